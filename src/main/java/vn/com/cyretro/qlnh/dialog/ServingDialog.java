/*
 * Shows the orders that belong to one table of the floor map as a scrollable list inside a dialog.
 * Orders and the table arrive as JSON arguments. onCreate parses and sorts them, and
 * onActivityCreated builds the adapter and wires its callbacks to the parent DiagramFragment.
 * While the dialog is visible, EventBus reload events either drop a moved order from the list or
 * reload the area's orders from SQLite. The orders field and the adapter's data are kept in the
 * same order, because removal works on a shared index into both.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaListAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewOrderByMapObjectDynamicAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;

/**
 * Danh sách đơn hàng theo 1 ms/ mo
 */
public class ServingDialog extends BaseDialogFragment implements IHandleLoadingCallback {

    private View rootView;
    private View addOrderView;

    private TextView titleView;

    private RecyclerView orderRecyclerView;
    private LinearLayout rootLayout;

    /**
     * Current orders shown, in display order; replaced wholesale by onCreate, loadOrdersForArea
     * and refreshOrders.
     */
    private List<Order> orders;
    private MapObject mapObject;
    private RecycleViewOrderByMapObjectDynamicAdapter adapter;
    /**
     * Parent fragment when it is a DiagramFragment; every navigation and area reload goes through
     * it.
     */
    private DiagramFragment orderFragment;
    /**
     * Set only when the arguments carry AREA_OBJECT, a key newInstance does not write; while it is
     * null the reload-event branches that need it do nothing.
     */
    private Area area;
    /**
     * Created lazily on first showLoadingDialog and reused afterwards.
     */
    private ProgressDialog loadingDialog;
    private String tableName;
    /**
     * Last width computed by getDialogWidth.
     */
    private int dialogWidth;

    /**
     * khởi tạo 1 dialog view đồng thời truyền dữ liệu
     *
     * @param orders
     * @param tableName
     */
    public static ServingDialog newInstance(List<Order> orders, String tableName, MapObject mapObject) {
        // Data travels as JSON strings in the arguments Bundle so it can be recreated with the
        // fragment; null orders or mapObject simply leave their key out.
        ServingDialog dialog = new ServingDialog();
        Bundle bundle = new Bundle();
        if (mapObject != null)
            bundle.putString("MAP_OBJECT", GsonHelper.getGson().toJson(mapObject));
        if (orders != null)
            bundle.putString("LIST_ORDER", GsonHelper.getGson().toJson(orders));
        bundle.putString("TABLE_NAME", tableName);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Removes the first list entry matching the given order, from both orders and the adapter data
     * at the same index i. Bookings match on bookingID, and a blank bookingID is first filled from
     * the orderID on both sides, which mutates the passed order and the list entry. Other orders
     * match on orderID.
     */
    private void removeOrder(Order order) {
        if (adapter == null || orders == null || orders.size() <= 0) {
            return;
        }
        for (int i = 0; i < orders.size(); i++) {
            if (order.getEOrderType() == OrderType.BOOKING) {
                if (CommonUtils.isNullOrBlank(order.getBookingID())) {
                    order.setBookingID(order.getOrderID());
                }
                if (CommonUtils.isNullOrBlank(orders.get(i).getBookingID())) {
                    orders.get(i).setBookingID(orders.get(i).getOrderID());
                }
                if (TextUtils.equals(order.getBookingID(), orders.get(i).getBookingID())) {
                    orders.remove(i);
                    adapter.getData().remove(i);
                    adapter.notifyItemRemoved(i);

                    // Checked after removal: e.g. three orders minus the moved one leaves two and
                    // the dialog stays; two minus one leaves one and the dialog closes.
                    if (orders.size() == 1) {
                        dismiss();
                    }
                    break;
                }
            } else {
                if (TextUtils.equals(order.getOrderID(), orders.get(i).getOrderID())) {
                    orders.remove(i);
                    adapter.getData().remove(i);
                    adapter.notifyItemRemoved(i);

                    if (orders.size() == 1) {
                        dismiss();
                    }
                    break;
                }
            }
        }
    }

    /**
     * sap xep order theo trang thai
     *
     * @param orders
     */
    private void sortOrders(List<Order> orders) {
        // Sorts in place by priority ascending, then by order date. Example: payment request (0),
        // serving at 09:50 (1), serving at 10:05 (1), booking (2) come out in that order.
        if (orders == null) {
            return;
        }
        try {
            for (Order order : orders) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    order.setPriority(2);
                } else {
                    // Statuses other than these three keep whatever priority the Order already
                    // had.
                    switch (order.getEOrderStatus()) {
                        case ADD_MORE:
                        case SERVING:
                            order.setPriority(1);
                            break;
                        case REQUEST_PAYMENT:
                            order.setPriority(0);
                            break;
                        default:
                            break;

                    }
                }
            }
            Collections.sort(orders, new Comparator<Order>() {
                @Override
                public int compare(Order left, Order right) {
                    if (left.getPriority() > right.getPriority()) {
                        return 1;
                    } else if (left.getPriority() == right.getPriority()) {
                        try {
                            // Equal priorities fall back to order time, earliest first; if a date
                            // is missing the exception is logged and left is treated as smaller.
                            return Double.compare(left.getOrderDate().getTime(), right.getOrderDate().getTime());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Needs the views found in initView and the data parsed in onCreate, so it runs from
     * onActivityCreated. The adapter exists only when a DiagramFragment parent was found in
     * onCreate.
     */
    private void updateView() {
        // Title is the table prefix string, CommonUtils.getEmptyString() and the displayed table
        // name, joined by the format "%s %s%s".
        titleView.setText(String.format("%s %s%s", getString(R.string.common_label_table_prefix), CommonUtils.getEmptyString(), mapObject.getTableNameShowed()));

        // khoi tao adapter
        if (orderFragment != null) {
            // The MapContainerFragment is passed only when it is the DiagramFragment's parent;
            // otherwise the adapter receives null for it.
            if (orderFragment.getParentFragment() instanceof MapContainerFragment) {
                MapContainerFragment mapFragment = (MapContainerFragment) orderFragment.getParentFragment();
                adapter = new RecycleViewOrderByMapObjectDynamicAdapter(getActivity(), orderFragment, mapFragment, this);
            } else {
                adapter = new RecycleViewOrderByMapObjectDynamicAdapter(getActivity(), orderFragment, null, this);
            }
        }
        adapter.setLoadingCallback(this);
        adapter.addAll(orders);

        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // callback menu
        adapter.setOrderButtonMenuPopup(new IOrderButtonMenuPopup() {
            @Override
            public void onPopupViewChange(boolean shouldShowMenu) {
                // Do nothing
            }
        });

        /**
         * Callback order adapter
         */
        adapter.setOrderItemMapListener(new RecycleViewOrderByMapObjectDynamicAdapter.IOrderItemMapListener() {
            @Override
            public void onOrderItemClicker(View view, Order order) {
                try {
                    if (order.getEOrderType() == OrderType.BOOKING) {
                        order.setBookingID(order.getOrderID());
                    }
                    // Bookings are opened with their orderID copied into bookingID before the
                    // parent opens the order; the dialog closes afterwards.
                    orderFragment.openOrderForMapObject(order, null);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onButtonOrderCardClicker(Order order) {
                try {
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            /**
             * load lai list order
             * @param order
             * @param type
             */
            @Override
            public void onReloadOrderList(Order order, OrderReloadType type) {
                try {
                    // Payment-related reloads refresh the area list first, so that table states
                    // change on the map too.
                    if (type == OrderReloadType.REQUEST_PAYMENT || type == OrderReloadType.REQUEST_PAYMENT_NOTE) {
                        orderFragment.reloadAreas();
                    }
                    AreaListAdapter areaListAdapter = orderFragment.getAreaAdapter();
                    if (areaListAdapter != null) {
                        // When an area is selected in the parent's area list, its orders are
                        // reloaded from the store and the layout step below is skipped.
                        Area area = areaListAdapter.getItem(areaListAdapter.getSelectedPosition());
                        if (area != null) {
                            loadOrdersForArea(area);
                            return;
                        }
                    }

                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() > 3) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        orderRecyclerView.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        orderRecyclerView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        // With more than three orders the list gets a fixed height of 345dp and scrolls; with
        // three or fewer it keeps the height set in the layout.
        if (adapter.getItemCount() > 3) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.dpToPixels(345));
            orderRecyclerView.setLayoutParams(params);
        }
        orderRecyclerView.setItemViewCacheSize(1024 * 1024);
        orderRecyclerView.setAdapter(adapter);

        // "Add order" is offered for booked tables, and for other tables only when the merge-table
        // option is on.
        if (mapObject.getEStatus() == TableStatus2.BOOKING) {
            addOrderView.setVisibility(View.VISIBLE);
        } else {
            if (CommonUtils.dbOptionValues.isOptionAllowMergeTable()) {
                addOrderView.setVisibility(View.VISIBLE);
            } else {
                addOrderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        final TypedValue value = new TypedValue();
        getActivity().getResources().getValue(R.dimen.width_dialog_serving, value, true);
        // The dimension resource is read as a float fraction of the screen width, e.g. 0.6 × 1280
        // px gives 768 px.
        return dialogWidth = (int) (value.getFloat() * AppConfig.screenWidth);
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View rootView) {
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        // Keeps the current typeface family and only adds bold.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        rootView.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addOrderView = rootView.findViewById(R.id.popup_serving_tvAddOrder);
        orderRecyclerView = rootView.findViewById(R.id.recyclerViewOrder);

        // Both views route clicks to onClick. Only the add-order id is handled there, so taps on
        // the root layout reach the default branch and do nothing.
        addOrderView.setOnClickListener(this);
        rootLayout = rootView.findViewById(R.id.popup_serving_root_layout);
        rootLayout.setOnClickListener(this);
    }

    /**
     * Reloads the area's orders from the local store. If the store returns no list, the previous
     * orders are kept. The result is narrowed to this dialog's table, then sorted before it
     * replaces the adapter contents. The field orders then holds the same filtered, sorted list.
     */
    public void loadOrdersForArea(Area area) {
        try {
            ServiceOutputData outputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTablet(area.getAreaID());
            if (outputData.getListOrder() != null) {
                orders = outputData.getListOrder();
            }
            // Narrows to this dialog's table, using the fresh list or, when the store returned
            // none, the previous orders.
            List<Order> listOrder = OrderConverter.filterOrdersByTable(mapObject, orders);
            sortOrders(listOrder);
            orders = listOrder;
            adapter.clear();
            adapter.addAll(listOrder);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Takes the caller's list as is, sorting it in place and keeping a reference to it; unlike
     * loadOrdersForArea it applies no table filter.
     */
    public void refreshOrders(List<Order> orders) {
        try {
            this.orders = orders;
            sortOrders(orders);
            adapter.clear();
            adapter.addAll(orders);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the list only after the base class has created the views.
        updateView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_serving_tvAddOrder:
                try {
                    // The analytics event is logged with an empty parameter Bundle before the
                    // parent navigates to the order screen for this table and the dialog closes.
                    Bundle params = new Bundle();
                    MyApplication.getInstance().getAppRepository().logEvent("ListOrder_AddOrder", params);
                    orderFragment.navigateToOrder(mapObject);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy, so events reach the dialog for the
            // fragment's whole lifetime; onEvent itself ignores them while the dialog is not
            // visible.
            EventBus.getDefault().register(this);
            if (getParentFragment() instanceof DiagramFragment) {
                this.orderFragment = (DiagramFragment) getParentFragment();
            }
            Bundle bundle = getArguments();
            if (bundle != null) {
                Gson gson = GsonHelper.getGson();
                String orderStr = bundle.getString("LIST_ORDER");
                if (!TextUtils.isEmpty(orderStr)) {
                    // A TypeToken is needed so Gson builds a List<Order> rather than a list of
                    // generic maps.
                    orders = gson.fromJson(orderStr, new TypeToken<List<Order>>() {
                    }.getType());
                }
                // Runs before mapObject is parsed; sortOrders returns at once when no order list
                // was passed.
                sortOrders(orders);

                String objectStr = bundle.getString("MAP_OBJECT");
                if (!TextUtils.isEmpty(objectStr)) {
                    mapObject = gson.fromJson(objectStr, MapObject.class);
                }
                String areaStr = bundle.getString("AREA_OBJECT");
                if (!TextUtils.isEmpty(areaStr)) {
                    area = gson.fromJson(areaStr, Area.class);
                }
                tableName = bundle.getString("TABLE_NAME");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(OnReloadOrderDiagramListDialog onReloadOrderDiagramListDialog) {
        try {
            if (!isVisible() || onReloadOrderDiagramListDialog == null || onReloadOrderDiagramListDialog.getOrder() == null) {
                return;
            }
            if (onReloadOrderDiagramListDialog.getType() == OrderReloadType.MOVE_TABLE_DIALOG) {
                removeOrder(onReloadOrderDiagramListDialog.getOrder());
            } else if (onReloadOrderDiagramListDialog.getType() == OrderReloadType.MERGE_TABLE_DIALOG) {
                if (orders.size() == 0) {
                    dismiss();
                } else if (area != null) {
                    loadOrdersForArea(area);
                }
            } else if (onReloadOrderDiagramListDialog.getType() == OrderReloadType.SPLIT_ORDER) {
                if (area != null) {
                    loadOrdersForArea(area);
                }
            } else {
                if (area != null) {
                    loadOrdersForArea(area);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        } else {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager) {
        try {
            super.show(manager);
            // Runs the pending show transaction now, so the dialog is attached when this method
            // returns; failures such as showing after state was saved are logged.
            manager.executePendingTransactions();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the live list the dialog is displaying, not a copy.
     */
    public List<Order> getOrders() {
        return orders;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_serving;
    }

    @Override
    public String getTAG() {
        return ServingDialog.class.getSimpleName();
    }

    public MapObject getMapObject() {
        return mapObject;
    }

    /**
     * inteface clcik dialog
     */
    public interface OnClickDialogListener {
        /**
         * Click dialog positive
         *
         * @param mDialog
         */
        public void clickButtonPositive(ServingDialog mDialog);

        /**
         * Click dialog negative
         *
         * @param mDialog
         */
        public void clickButtonNegative(ServingDialog mDialog);
    }

    /**
     * Exposes the adapter built in updateView; it is null before onActivityCreated or when no
     * DiagramFragment parent exists.
     */
    public RecycleViewOrderByMapObjectDynamicAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
