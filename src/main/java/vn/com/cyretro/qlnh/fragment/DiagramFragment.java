/*
 * Shows the restaurant floor plan: a list of areas, the tables of the selected area drawn in a
 * MyViewGroup over a background image, and labels with available and total tables and free seats.
 * loadAreas is the central refresh: it pulls area statistics, refills the adapter, restores the
 * selected area from MapObjectCache.selectedMapName, updates the labels and then loads that area's
 * map objects, either rebuilding the map or updating table views in place. Lifecycle callbacks,
 * EventBus events and the needsReload flag all lead into that method. Tapping a free table starts
 * an order through the parent fragment, while tapping a serving or booked table opens a
 * ServingDialog. The public methods for payment, printing, merging and moving tables act on orders
 * from there. Most steps catch and log their own exceptions, so a failure leaves the previous
 * screen state in place.
 */
package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaListAdapter;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MapObjectCache;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.ServingDialog;
import vn.com.cyretro.qlnh.dialog.MergeOrderDialog;
import vn.com.cyretro.qlnh.dialog.MoveTableDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.listener.MoveTableListener;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.event.OnReloadServingDialog;
import vn.com.cyretro.qlnh.object.event.OnStatusNetworkViewChanged;
import vn.com.cyretro.qlnh.view.MyViewGroup;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Runs in two modes set through newInstance: embedded, with the table-state legend shown, or
 * inside a dialog, where the legend is hidden and the tables passed in are marked as selected on
 * the map.
 */
public class DiagramFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; the map-object list travels
     * as a Gson JSON string.
     */
    private static String KEY_SHOW_IN_DIALOG = "IS_SHOW_IN_DIALOG";
    private static String KEY_LIST_MAP_OBJECT = "LIST_MAP_OBJECT";
    /**
     * Starts true and is cleared in onCreate, so once onCreate has passed that point every
     * onResume reloads the areas.
     */
    private boolean isCreated = true;
    /**
     * Tables of the selected area; the loader's loadData step writes this field and fillData hands
     * it to mapView, so it is the hand-off between the two steps.
     */
    private List<MapObject> mapObjects;
    private boolean isShowInDialog;
    private boolean isTimeRangeMode = false;
    private AreaListAdapter areaAdapter;
    private RecyclerView areaRecyclerView;
    private TextView totalChairsLabel, areaChairsLabel;
    private ImageView backgroundImage;
    /**
     * Handler bound to the looper of the thread that constructs the fragment, used only by
     * reloadRunnable.
     */
    private Handler handler = new Handler();
    private MainActivity mainActivity;
    /**
     * Tables to mark as selected in dialog mode, decoded from the arguments; stays null when none
     * were passed.
     */
    private List<MapObject> selectedMapObjects;
    private LinearLayout tableStateLayout;
    private MyViewGroup mapView;
    private RelativeLayout topLayout;
    /**
     * Marks the map as stale; onHiddenChanged consumes it when the fragment becomes visible, and
     * loadAreas clears it on every call.
     */
    private boolean needsReload;
    /**
     * Set by setPaymentNoteDialog; refreshServingDialog closes it once its order is paid,
     * cancelled or no longer on the table.
     */
    private PaymentNoteDialog paymentNoteDialog;

    /**
     * Each run only logs, and only when the menu is visible and the fragment is not in a dialog,
     * then reposts itself after R.integer.time_reload milliseconds, so once posted it repeats
     * until removed from handler.
     */
    private Runnable reloadRunnable = new Runnable() {
        @SuppressLint({})
        @Override
        public void run() {
            if (isMenuVisible() && !isShowInDialog) {
                Log.d("GetAllArea", "reload");
            }
            handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };

    public DiagramFragment() {
    }

    /**
     * A null list leaves the key unset, so onCreate keeps selectedMapObjects null. Storing the
     * list as JSON in the arguments bundle keeps it across fragment recreation.
     */
    public static DiagramFragment newInstance(boolean isShowInDialog, List<MapObject> listMapObject) {
        DiagramFragment fragment = new DiagramFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_IN_DIALOG, isShowInDialog);
        if (listMapObject != null) {
            args.putString(KEY_LIST_MAP_OBJECT, GsonHelper.getDefaultGson().toJson(listMapObject));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_diagram;
    }

    /**
     * Reads isShowInDialog and selectedMapObjects, which onCreate fills from the arguments, so it
     * has to run after onCreate.
     */
    @Override
    protected void initView(View view) {
        try {
            FrameLayout frameLayout = view.findViewById(R.id.frag_diagram_my_area_view);

            backgroundImage = view.findViewById(R.id.imvBackground);

            areaRecyclerView = view.findViewById(R.id.frag_diagram_recycleview);

            totalChairsLabel = view.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);

            areaChairsLabel = view.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            // A TextView only runs marquee scrolling while selected, so this lets a long area
            // label scroll if the layout enables marquee.
            areaChairsLabel.setSelected(true);

            tableStateLayout = view.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = view.findViewById(R.id.frag_diagram_top);

            areaRecyclerView.setItemAnimator(new DefaultItemAnimator());

            mapView = new MyViewGroup(getContext());
            mapView.setDialog(isShowInDialog || isTimeRangeMode);
            mapView.setShowInMoveTable(false);
            if (isShowInDialog || isTimeRangeMode) {
                if (selectedMapObjects != null && selectedMapObjects.size() > 0) {
                    // Storing the first selected table's area ID makes the next loadAreas select
                    // that area, so the dialog opens on the area holding the passed tables.
                    MapObjectCache.selectedMapName = selectedMapObjects.get(0).getAreaID();
                }
                mapView.setListSelecteds(selectedMapObjects);
            } else {
                mapView.setListSelecteds(null);
            }
            // MATCH_PARENT in both directions lets the map fill the whole frame container.
            frameLayout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Sets the layout manager before reloadAreas, because loadAreas attaches the adapter and posts
     * a scroll to the selected row.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            areaRecyclerView.setHasFixedSize(true);

            reloadAreas();
            setupListeners();

            showTopLayout();
            if (isShowInDialog || isTimeRangeMode) {
                hideTableStateLayout();
            } else {
                showTableStateLayout();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void hideTableStateLayout() {
        if (tableStateLayout != null) {
            tableStateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a reference only for a MainActivity host; switchToMainTab dereferences it and so
        // needs that host.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so events arrive for the whole
     * span between the two, even while the fragment is hidden.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            List<Area> areas = new ArrayList<>();
            mapObjects = new ArrayList<>();
            // The adapter starts empty; loadAreas fills it.
            areaAdapter = new AreaListAdapter(getActivity());
            areaAdapter.setData(areas);
            isCreated = false;

            Bundle bundle = getArguments();
            if (bundle != null) {
                isShowInDialog = bundle.getBoolean(KEY_SHOW_IN_DIALOG);
                Type type = new TypeToken<List<MapObject>>() {
                }.getType();
                Gson gson = GsonHelper.getDefaultGson();
                String data = bundle.getString(KEY_LIST_MAP_OBJECT);
                // An absent or empty JSON string leaves selectedMapObjects unchanged.
                if (!TextUtils.isEmpty(data)) {
                    selectedMapObjects = gson.fromJson(data, type);
                }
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

    /**
     * Refreshes without forcing a rebuild: the map updates table views in place unless the
     * selected area changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnStatusNetworkViewChanged event) {
        try {
            loadAreas(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reloads the areas when the fragment is shown again and a reload is pending.
     *
     * @param hidden whether the fragment is now hidden
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                if (needsReload) {
                    loadAreas(false);
                    needsReload = false;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Forces a full rebuild on each resume once onCreate has cleared isCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!isCreated) {
                reloadAreas();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Khởi tạo Listeners.
     */
    private void setupListeners() {
        // Taps on tables already selected are ignored, and in time range mode every tap is
        // ignored.
        mapView.setOnClickMapObject(new MyViewGroup.OnClickMapObject() {
            @Override
            public void onClick(MapObject mapObject, View view, boolean isSelected) {
                try {
                    if (!isSelected && !isTimeRangeMode) { // Only handle clicks when not in time range mode
                        onMapObjectClicked(mapObject, view);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    // Cập nhật số bàn được chọn
                    Area area = areaAdapter.getItem(position);
                    areaAdapter.notifyDataSetChanged();

                    // A tapped area always gets a full rebuild, because its tables replace the
                    // ones drawn.
                    loadAreaMapObjects(area);

                    updateAreaChairs(area);
                    // Saving the area ID lets later loadAreas calls reselect this area by ID even
                    // if the row order or count changes.
                    MapObjectCache.selectedMapName = area.getAreaID();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Handle map object click
     *
     * @param mapObject clicked map object
     */
    private void onMapObjectClicked(MapObject mapObject, View tableView) {
        // EMPTY starts a new order, SERVING and BOOKING show the table's orders, and any other
        // status does nothing.
        switch (mapObject.getEStatus()) {
            // Empty status is calling order fragment
            case EMPTY:
                navigateToOrder(mapObject);
                break;
            // Serving or booking status is showing detail information
            case SERVING:
            case BOOKING:
                try {
                    // Loads both orders and bookings of this table; with none, no dialog opens.
                    List<Order> orders = SQLiteOrderBL.getInstance().getListOrderAndBookingByMapObjectForOrderMap(mapObject.getMapObjectID());
                    if (!(orders == null || orders.isEmpty())) {
                        ServingDialog dialog = ServingDialog.newInstance(orders, mapObject.getMapObjectName(), mapObject);
                        dialog.show(getChildFragmentManager());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Update lại admin order dialog khi có các order list thay đổi
     */
    private void refreshServingDialog(List<String> listOrderID) {
        // Looks the dialog up in this fragment's child manager by its class simple name as tag, so
        // only a ServingDialog added there under that tag is found.
        try {
            ServingDialog dialog = (ServingDialog) getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
            if (dialog != null && dialog.isVisible()) {
                MapObject currentMapObject = dialog.getMapObject();
                if (currentMapObject != null) {
                    // The dialog's list adapter is reloaded only when one of the changed order IDs
                    // belongs to an order it shows.
                    if (containsAnyOrderId(listOrderID, dialog.getOrders())
                            && dialog.getAdapter() != null) {
                        dialog.getAdapter().reloadData();
                    }
                    // The table's orders are then reread from the database in every case, so
                    // orders added to the table since the dialog opened also appear.
                    List<Order> orders = SQLiteOrderBL.getInstance().getListOrderAndBookingByMapObjectForOrderMap(currentMapObject.getMapObjectID());
                    if (!(orders == null || orders.isEmpty())) {
                        boolean isFinishPayment = false;
                        // Finished state is checked against the fresh list before the dialog
                        // refreshes. Example: the payment note is open for order X and X is now
                        // PAID, so the payment note, the confirm-cancel dialog and the cancel
                        // dialog all close while the serving dialog stays.
                        if (paymentNoteDialog != null && paymentNoteDialog.isVisible()) {
                            isFinishPayment = isOrderFinished(orders, paymentNoteDialog.getOrder().getOrderID());
                        }
                        dialog.refreshOrders(orders);
                        if (isFinishPayment) {
                            if (paymentNoteDialog != null && paymentNoteDialog.isVisible()) {
                                paymentNoteDialog.dismiss();
                            }
                            dismissPaymentDialog();
                            // Hide cancel dialog
                            dismissCancelDialog(dialog);
                        }
                    } else {
                        // No orders left on the table: the serving dialog and every dialog opened
                        // for its orders are closed.
                        dialog.dismiss();
                        if (paymentNoteDialog != null && paymentNoteDialog.isVisible()) {
                            paymentNoteDialog.dismiss();
                        }
                        dismissPaymentDialog();
                        dismissCancelDialog(dialog);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * True when some order in listOrder has an ID exactly equal to one in listOrderID; a null or
     * empty list on either side gives false.
     */
    private boolean containsAnyOrderId(List<String> listOrderID, List<Order> listOrder) {
        if (listOrderID == null || listOrder == null) return false;
        for (Order order : listOrder) {
            for (String orderID : listOrderID) {
                if (TextUtils.equals(orderID, order.getOrderID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the merge dialog after admin agreement; requestMergeOrder opens the same dialog
     * directly when no confirmation is needed.
     */
    private void showOrderDialog(Order currentOrder) {
        try {
            MergeOrderDialog mergeOrderDialog = MergeOrderDialog.newInstance(currentOrder.getOrderID());
            mergeOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the admin confirmation with merge text and hands onAgreedListener to the dialog to
     * continue the merge.
     */
    private void confirmMergeOrder(Order currentOrder, ConfirmCancelOrderDialog.IConfirmOrderDialog onAgreedListener) {
        try {
            String title = getString(R.string.concurency_dialog_title);
            String content = getString(R.string.confirm_admin_when_merge_order);
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(currentOrder.getOrderID(), currentOrder.getOrderNo(), false, true, title, content);
            dialog.setConfirmListener(onAgreedListener);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Used on the confirmed path; it builds the dialog with newInstanceConfirmed, while the direct
     * path in moveTable uses newInstance.
     */
    private void showMoveTableDialog(Order currentOrder, MoveTableListener moveTableListener) {
        try {
            MoveTableDialog confirmDialog = MoveTableDialog.newInstanceConfirmed(currentOrder.getOrderID(), true);
            confirmDialog.setMoveTableListener(moveTableListener);
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same confirmation dialog as confirmMergeOrder, with move-table text.
     */
    private void confirmMoveTable(Order currentOrder, ConfirmCancelOrderDialog.IConfirmOrderDialog onAgreedListener) {
        try {
            String title = getString(R.string.concurency_dialog_title);
            String content = getString(R.string.confirm_admin_when_move_table);
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(currentOrder.getOrderID(), currentOrder.getOrderNo(), false, true, title, content);
            dialog.setConfirmListener(onAgreedListener);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showTableStateLayout() {
        if (tableStateLayout != null) {
            tableStateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showTopLayout() {
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the restaurant-wide label from the area's available tables, total tables and available
     * seats, in that order. With no area or an empty list it shows 0, 0, 0. Only a missing
     * resource is caught here.
     */
    private void updateTotalChairs(Area area) {
        try {
            if (area != null && areaAdapter.getItemCount() > 0) {
                totalChairsLabel.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, area.getTotalTableAvailableOfArea(), area.getTotalTableOfArea(), area.getTotalCapacityAvailableOfArea())));
            } else {
                totalChairsLabel.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
            }
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Used for area taps, so the map is always rebuilt.
     */
    private void loadAreaMapObjects(Area area) {
        try {
            loadMapObjects(area, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadMapObjects(final Area area, final boolean needRebuild) {
        try {
            // The background image is loaded at once, before the table data arrives through
            // AsyncLoader.
            ImagePrintUtils.loadAreaImage(backgroundImage, area);
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Time range mode asks for the area's tables within filterStartTime,
                        // filterEndTime and filterDate; otherwise every table of the area is
                        // fetched.
                        if (isTimeRangeMode) {
                            mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(
                                area.getAreaID(), filterStartTime, filterEndTime, filterDate);
                        } else {
                            mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(area.getAreaID());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        mapView.setListMapObjects(mapObjects);
                        try {
                            // needRebuild recreates every table view; otherwise the existing views
                            // are updated from the new list.
                            if (needRebuild) {
                                mapView.rebuildTables();
                            } else {
                                mapView.updateTableViews(mapObjects);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        // Invalidates even when the rebuild or update threw, so the view redraws
                        // whatever state it reached.
                        mapView.invalidate();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * True when the order with orderId, compared ignoring case, is PAID or CANCELED, or when no
     * order in the list has that ID. Example: X listed as SERVING gives false, X as PAID gives
     * true, X missing gives true.
     */
    private boolean isOrderFinished(List<Order> orders, String orderId) {
        boolean isEmpty = true;
        for (Order order : orders) {
            if (order.getOrderID().equalsIgnoreCase(orderId)) {
                isEmpty = false;
                if ((order.getEOrderStatus() == OrderStatus.PAID
                    || order.getEOrderStatus() == OrderStatus.CANCELED)) {
                    return true;
                }
            }
        }
        return isEmpty;
    }

    /**
     * The cancel dialog is looked up in the ServingDialog's own child manager, not in this
     * fragment's.
     */
    private void dismissCancelDialog(ServingDialog dialog) {
        if (dialog == null) return;
        try {
            CancelOrderDialog cancelOrderDialog = (CancelOrderDialog) dialog.getChildFragmentManager().findFragmentByTag(CancelOrderDialog.class.getSimpleName());
            if (cancelOrderDialog != null && cancelOrderDialog.isVisible()) {
                cancelOrderDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Closes the ConfirmCancelDialog found in this fragment's child manager under its class simple
     * name, if it is visible.
     */
    private void dismissPaymentDialog() {
        ConfirmCancelDialog confirmCancelDialog = (ConfirmCancelDialog) getChildFragmentManager().findFragmentByTag(ConfirmCancelDialog.class.getSimpleName());
        if (confirmCancelDialog != null && confirmCancelDialog.isVisible()) {
            confirmCancelDialog.dismiss();
        }
    }

    /**
     * Posts AutoLogoutEvent when auto logout is set for this action type; the logout itself is
     * left to the event's subscribers.
     */
    private void checkAutoLogout(PosActionType posActionType) {
        if (CommonUtils.isAutoLogoutSelected(posActionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * When hasResultSendKitchenBar is false the common send message is shown; when true the
     * failure dialog is shown. The flag is stored on the order as 1 or 0 before OnOrderChanged is
     * posted, so subscribers receive the updated value.
     */
    public void onSendKitchenBarResult(final Order order, boolean hasResultSendKitchenBar) {
        // gửi bếp đã có kết quả trả về
        // cập nhật lại dữ liệu
        if (!hasResultSendKitchenBar) {
            CommonUtils.showSendKitchenBarMessage();
        } else {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        }
        order.setEnableSendKitchen(hasResultSendKitchenBar ? 1 : 0);

        //reload trạng thái
        EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.SENT_KITCHEN_BAR));
        // Reloads without a forced rebuild so the table states update in place.
        loadAreas(false);
        checkAutoLogout(PosActionType.SEND_KITCHEN_BAR);
    }

    /**
     * Forced reload: the map is rebuilt even when the selected area is unchanged.
     */
    public void reloadAreas() {
        try {
            loadAreas(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears needsReload first, since this call is the reload a pending flag asks for.
     */
    public void loadAreas(boolean forceReload) {
        needsReload = false;
        try {
            if (areaAdapter != null) {
                List<Area> areas = null;
                if (isTimeRangeMode) {
                    areas = AreaStatistics.getAreasWithTableStats(
                        isTimeRangeMode, filterStartTime, filterEndTime, filterDate
                    );
                } else {
                    areas = AreaStatistics.getAreas();
                }
                if (areas != null && !areas.isEmpty()) {
                    areaAdapter.clear();
                    // The first area holds the restaurant-wide totals and feeds only the top
                    // label; the rest become rows. Example: [all, A, B] gives rows A and B, with
                    // totals from all.
                    areaAdapter.addAll(areas.subList(1, areas.size()));
                    areaRecyclerView.setAdapter(areaAdapter);
                    boolean isChangeSelectedMap = false;
                    try {
                        // Checked before the selection moves: the flag is set when the row at the
                        // old selected position no longer has the cached area ID. Example: old
                        // position 1, new rows [A, B], cache A; row 1 is B, so the flag is set and
                        // the loop below selects row 0.
                        if (areaAdapter.getItemCount() > areaAdapter.getSelectedPosition()
                            && areaAdapter.getSelectedPosition() >= 0) {
                            String selectedName = MapObjectCache.selectedMapName;
                            if (!TextUtils.equals(selectedName, areaAdapter.getItem(areaAdapter.getSelectedPosition()).getAreaID())) {
                                isChangeSelectedMap = true;
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // Selects the first row whose area ID matches the cache; with no match the
                    // previous position stays.
                    for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                        String mapName = areaAdapter.getItem(i).getAreaID();
                        if (TextUtils.equals(MapObjectCache.selectedMapName, mapName)) {
                            areaAdapter.setSelectedPosition(i);
                            break;
                        }
                    }

                    areaAdapter.notifyDataSetChanged();
                    try {
                        // Posted so the scroll runs after the list has handled the new rows.
                        areaRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    areaRecyclerView.scrollToPosition(areaAdapter.getSelectedPosition());
                                } catch (Exception e) {

                                    CommonUtils.logException(e);
                                }
                            }
                        });


                    } catch (Exception e) {
                        CommonUtils.logException(e);

                    }
                    if (areaAdapter.getItemCount() > 0) {
                        Area selectedArea = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                        if (areas.get(0) != null) {
                            updateTotalChairs(areas.get(0));
                        }
                        updateAreaChairs(selectedArea);

                        // Without force the map is rebuilt only when the selected area changed; a
                        // forced load always rebuilds.
                        if (!forceReload) {
                            loadMapObjects(selectedArea, isChangeSelectedMap);
                        } else {
                            loadMapObjects(selectedArea, forceReload);
                        }
                    } else {
                        updateTotalChairs(null);
                        updateAreaChairs(null);
                    }
                    // More than one area row turns menu mode off; one row or none turns it on.
                    if (areaAdapter.getItemCount() > 1) {
                        AppController.setMenuMode(false);
                    } else {
                        AppController.setMenuMode(true);
                    }
                }


                // This check also runs when no areas came back; the adapter then keeps its old
                // rows, and the map is cleared only if the adapter holds no rows.
                if (areaAdapter != null && areaAdapter.getItemCount() == 0) {
                    if (mapView != null) {
                        // reset screen
                        mapView.removeAllViews();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);

        }


    }

    /**
     * Prefixes the counts with the area's description, or its name when the description is empty,
     * through diagram_label_area_format with ":". With no area only the zero counts are shown,
     * without a prefix.
     */
    private void updateAreaChairs(Area selectedArea) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            if (selectedArea != null && areaAdapter.getItemCount() > 0) {
                String numberOfChair = String.format(getString(R.string.diagram_label_number_chair_with_area), selectedArea.getTotalTableAvailableOfArea() + "", selectedArea.getTotalTableOfArea() + "", selectedArea.getTotalCapacityAvailableOfArea() + "");
                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                    stringBuilder.append(String.format(getString(R.string.diagram_label_area_format), selectedArea.getDescription(), ":")).append(numberOfChair);
                } else {
                    stringBuilder.append(String.format(getString(R.string.diagram_label_area_format), selectedArea.getAreaName(), ":")).append(numberOfChair);
                }
                areaChairsLabel.setText(Html.fromHtml(stringBuilder.toString()));
            } else {
                String numberOfChair = String.format(getString(R.string.diagram_label_number_chair_with_area), 0 + "", 0 + "", 0 + "");
                areaChairsLabel.setText(Html.fromHtml(stringBuilder.append(numberOfChair).toString()));
            }
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rereads the order by ID and saves that stored copy, not the caller's instance, as
     * REQUEST_PAYMENT. Any exception is logged and false is returned without a message.
     */
    public boolean requestPayment(Order order, EnumEventType.EnumOrderEventType eEventType) {
        boolean success = false;
        try {
            Order mainOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            mainOrder.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            success = SQLiteOrderBL.getInstance().saveOrder(mainOrder, eEventType, false);
            if (success) {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
            } else {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return success;
    }

    /**
     * Only the order's ID is used, through SaveOrderDataBussines.requestPaymentById. The
     * non-cancelable progress dialog stays until a callback dismisses it. saveOrderListener is
     * told only on success; both failure callbacks show the same failure message.
     */
    public void saveOrder(Order order, final ISaveOrder saveOrderListener) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            progressDialog.show();

            SaveOrderDataBussines.getInstance().requestPaymentById(order.getOrderID(), new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderSuccess(Order orderNew, List<OrderDetail> listOrderDetailNew, List<OrderDetail> listOrderDetailRemove, EnumEventType.EnumOrderEventType eEventType) {
                    try {
                        progressDialog.dismiss();
                        new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                        if (saveOrderListener != null) {
                            saveOrderListener.onSaveOrderSuccess();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSaveOrderFailed() {
                    try {
                        progressDialog.dismiss();
                        new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int errorCode) {
                    try {
                        progressDialog.dismiss();
                        new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adapts the PC print listener to PrintCallback; with a null callback each result only logs an
     * exception.
     */
    public void printOrder(Order order, final PrintCallback callback) {
        try {
            MobileOrderHelper.printOrderKitchenSimple(order, getActivity(), getChildFragmentManager(), new KitchenBarPrinter.PcPrintListener() {
                @Override
                public void printViaPCSuccess() {
                    try {
                        callback.onSuccess();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void printViaPCFailed() {
                    try {
                        callback.onFailed();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * What opens depends on the parent: OrderFirstFragment2 opens a new order for the table and
     * switches to the first tab, MapContainerFragment shows its add-order screen, and any other
     * parent or none does nothing.
     */
    public void navigateToOrder(MapObject mapObject) {
        try {
            Fragment parent = getParentFragment();
            if (parent != null) {
                if (parent instanceof OrderFirstFragment2) {
                    ((OrderFirstFragment2) parent).openAddOrderWithOrigin(true, null, mapObject, SourceScreen.DIAGRAM_FRAGMENT);
                    // Switch to main tab
                    switchToMainTab();
                } else if (parent instanceof MapContainerFragment) {
                    ((MapContainerFragment) parent).showAddOrder(true, null, mapObject, SourceScreen.DIAGRAM_FRAGMENT);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same routing as navigateToOrder, but passes false together with the existing order.
     */
    public void openOrderForMapObject(Order order, MapObject mapObject) {
        try {
            Fragment parent = getParentFragment();
            if (parent != null) {
                if (parent instanceof OrderFirstFragment2) {
                    ((OrderFirstFragment2) parent).openAddOrderWithOrigin(false, order, mapObject, SourceScreen.DIAGRAM_FRAGMENT);
                    // Switch to main tab
                    switchToMainTab();
                } else if (parent instanceof MapContainerFragment) {
                    ((MapContainerFragment) parent).showAddOrder(false, order, mapObject, SourceScreen.DIAGRAM_FRAGMENT);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * When the merge-confirmation setting is on and the user is not an admin, admin agreement
     * comes first and the lambda opens the merge dialog afterwards.
     */
    public void requestMergeOrder(Order currentOrder) {
        if (PermissionManager.getInstance().isConfirmAdminWhenMergeOrder()
            && !PermissionManager.getInstance().isAdmin()) {
            confirmMergeOrder(currentOrder, () -> showOrderDialog(currentOrder));
        } else {
            MergeOrderDialog mergeOrderDialog = MergeOrderDialog.newInstance(currentOrder.getOrderID());
            mergeOrderDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Same permission gate as requestMergeOrder, using the move-table setting; both paths attach
     * moveTableListener to the move dialog.
     */
    public void moveTable(Order currentOrder, MoveTableListener moveTableListener) {
        try {
            if (PermissionManager.getInstance().isConfirmAdminWhenMoveTable()
                && !PermissionManager.getInstance().isAdmin()) {
                confirmMoveTable(currentOrder, () -> showMoveTableDialog(currentOrder, moveTableListener));
            } else {
                MoveTableDialog moveTableDialog = MoveTableDialog.newInstance(currentOrder.getOrderID());
                moveTableDialog.setMoveTableListener(moveTableListener);
                moveTableDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public boolean isNeedsReload() {
        return needsReload;
    }

    /**
     * The stored flag triggers a reload on the next onHiddenChanged with hidden false, unless an
     * earlier loadAreas call clears it.
     */
    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    public void setPaymentNoteDialog(PaymentNoteDialog paymentNoteDialog) {
        this.paymentNoteDialog = paymentNoteDialog;
    }

    /**
     * Jumps to the first tab without smooth scrolling; needs a MainActivity host, since
     * mainActivity is null otherwise.
     */
    public void switchToMainTab() {
        mainActivity.getViewPager().setCurrentItem(mainActivity.getFirstTabIndex(), false);
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; the dialog work in
     * refreshServingDialog expects that to be the main thread.
     */
    @Subscribe
    public void onEvent(final OnReloadServingDialog event) {
        try {
            refreshServingDialog(event.getListOrderID());
        } catch (Exception e) {
            CommonUtils.logException(e);

        }
    }

    /**
     * Returns the adapter itself, so callers work on the same rows and selection shown here.
     */
    public AreaListAdapter getAreaAdapter() {
        return areaAdapter;
    }

    // Time range mode variables
    private String filterStartTime;
    /**
     * Passed unchanged to the time range queries in loadAreas and loadMapObjects when
     * isTimeRangeMode is set.
     */
    private String filterEndTime;
    private String filterDate;

}
