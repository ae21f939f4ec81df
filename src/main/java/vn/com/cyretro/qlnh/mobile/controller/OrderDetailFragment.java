/*
 * Shows one order's detail rows on a mobile screen and reacts to changes that arrive while it is
 * open. The caller hands in the Order with setOrder and the edit flag with setEditable before
 * initView runs, because initView passes both into the adapter's constructor and fills the header
 * from the order through bindOrderInfo. onViewCreated then loads the rows from the local SQLite
 * store into the adapter, and refreshStateIcon picks the header icon from the order status and
 * those rows. EventBus registration spans onCreate to onDestroy. An OrderChangedEvent goes to
 * showDialogConflictOnSync, which either merges the changed rows quietly or shows a
 * ConcurrencyDialog, using pendingConflict to hold back a repeat dialog of the same kind.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapter.OrderDetailAdapter2;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.view.ViewLoading;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class OrderDetailFragment extends BaseFragment {
    private ImageView backButton;
    private TextView titleToolbar;
    private ImageView stateIcon;
    private TextView tableNameView;
    private TextView peopleView;
    private TextView timeView;
    private OrderDetailAdapter2 adapter;
    private Order order;

    private ConcurrencyDialog concurrencyDialog;
    /**
     * Event type of the conflict dialog currently on screen, or null when none is pending; it is
     * cleared by OK, Cancel or a failure while showing the dialog.
     */
    private PushEventType pendingConflict;
    private ViewLoading loadingView;
    private boolean editable;

    /**
     * Walks the adapter rows and returns false at the first row, other than an OTHER-type item,
     * that is still NOT_SEND, SENT, PROCESSING or RETURNED. For example, rows [SERVED, PROCESSING]
     * give false, and [SERVED, an OTHER item still SENT] give true. An empty list also gives true.
     */
    private boolean isAllServed() {
        for (OrderDetail orderDetail : adapter.getData()) {
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER)
                continue;
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED)
            return false;
        }
        return true;
    }

    private void bindOrderInfo() {
        // The title is set only when there is an order; with no order the table label is emptied
        // below.
        if (order != null)
            setTitle(CommonUtils.getBlankText() + order.getOrderNo());

        if (order != null) {
            tableNameView.setText(OrderTableNameFormatter.getOrderTableLabel(order));
            peopleView.setText(String.valueOf(order.getNumberOfPeople()));
            if (order != null) {
                // Delivery orders show the minutes between now and the shipping due date, while
                // other orders show the first part of the range from the order date to now. A
                // missing date leaves whatever text the view already holds.
                if (order.getEOrderType() == OrderType.DELIVERY) {
                    if (order.getShippingDueDate() != null) {
                        timeView.setText(CommonUtils.formatMinutesDifference(
                                CommonUtils.getCurrentGmtDate(), order.getShippingDueDate()));
                    }
                } else {
                    if (order.getOrderDate() != null) {
                        timeView.setText(CommonUtils.formatTimeRange(order.getOrderDate(),
                                CommonUtils.getCurrentGmtDate()).first);
                    }
                }
            }
        } else {
            tableNameView.setText("");
        }
        tableNameView.setSelected(true);
    }

    /**
     * Reads all detail rows of the order from the store, marks each one as being edited and sets
     * its pending quantity to quantity minus served quantity (for example 5 ordered and 2 served
     * gives 3). It then swaps them into the adapter, hides the loading view and refreshes the
     * icon. If any step throws, the exception is only logged and the loading view keeps its
     * current state.
     */
    private void loadOrderDetails(String orderID) {
        try {
            List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);

            // cập nhật số lượng chờ mang về
            for (OrderDetail orderDetail : orderDetailList) {
                if (orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                        || orderDetail.getInventoryItemType() == InventoryItemType.MATERIAL.getValue())
                    continue;
                orderDetail.setTempServedQuantity(orderDetail.getQuantity()
                        - orderDetail.getServedQuantity());
            }

            // cập nhật trạng thái của order detail
            adapter.getData().clear();
            for (OrderDetail detail : orderDetailList) {
                detail.setEEditMode(EditMode.EDIT);
                detail.setTempServedQuantity(detail.getQuantity() - detail.getServedQuantity());
            }

            // The adapter list was cleared just above, so a reload replaces the rows instead of
            // appending to them.
            adapter.getData().addAll(orderDetailList);
            adapter.notifyDataSetChanged();

            loadingView.setVisibility(View.GONE);
            refreshStateIcon();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_order_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Only read when initView builds the adapter, so it has to be set before the view is created;
     * a later call does not reach the adapter.
     */
    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
    }

    /**
     * The adapter starts with an empty list. Rows are added only by loadOrderDetails, so until
     * that runs the recycler stays empty.
     */
    @Override
    public void initView(View view) {
        RecyclerView recycler = view.findViewById(R.id.recycler);
        titleToolbar = (TextView) view.findViewById(R.id.title_toolbar);
        tableNameView = (TextView) view.findViewById(R.id.tvTableName);
        peopleView = (TextView) view.findViewById(R.id.tvPeople);
        timeView = (TextView) view.findViewById(R.id.tvTime);
        loadingView = (ViewLoading) view.findViewById(R.id.layoutLoading);

        stateIcon = (ImageView) view.findViewById(R.id.ivSearch);

        backButton = view.findViewById(R.id.btnLeft);
        TouchFeedback.applyFadeOnTouch(backButton);
        backButton.setImageResource(R.drawable.ic_previous);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.disableViewBriefly(view);
                getActivity().onBackPressed();
            }
        });
        // The retry button reloads by the current order's ID, so it assumes an order was set.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.disableViewBriefly(view);
                loadOrderDetails(order.getOrderID());
            }
        });

        // The header is filled here from the order passed to setOrder. It is filled again only
        // after the user confirms a conflict dialog.
        bindOrderInfo();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        adapter = new OrderDetailAdapter2(getActivity(), order, this, editable);
        adapter.setData(new ArrayList<OrderDetail>());
        recycler.setAdapter(adapter);

        MyApplication.getInstance().getTracker().setCurrentScreen(getActivity(), "Màn hình chi tiết order", "Màn hình chi tiết order");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not only while it is started, so events
        // also arrive while the screen is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnChangeDetailOrder item) {
        try {
            refreshStateIcon();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            // The helper turns the event into a conflict type for this order. A null result means
            // there is nothing to show, because showDialogConflictOnSync returns on null.
            showDialogConflictOnSync(OrderDetailHelper.checkOrderChange(order, event));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an order or with a blank ID nothing is loaded, so the list stays empty and the
        // loading view stays as laid out.
        if (order != null && !CommonUtils.isNullOrBlank(order.getOrderID())) {
            loadOrderDetails(order.getOrderID());
        }
    }

    public void setTitle(String title) {
        titleToolbar.setText(title);
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * A payment request takes precedence over the serving state. With no order or no status, the
     * icon is left unchanged.
     */
    public void refreshStateIcon() {
        if (order != null  && order.getEOrderStatus() != null) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                stateIcon.setImageResource(R.drawable.ic_state_calculating);
            } else {
                if (isAllServed()) {
                    stateIcon.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateIcon.setImageResource(R.drawable.ic_state_eating);
                }
            }
        }
    }

    /**
     * For ORDER_CHANGE, the changed rows are first merged into the adapter through the callback.
     * If the helper reports no synced rows and the order itself is unchanged, the total is
     * recomputed and the method returns without a dialog. Every other case goes through the
     * pendingConflict check and may open a dialog.
     */
    public void showDialogConflictOnSync(PushEventType eventType) {
        if (eventType == null) return;
        try {
            if (eventType == PushEventType.ORDER_CHANGE) {
                boolean hasSync = MobileOrderHelper.checkOrderDetailsChanged(
                        order.getOrderID(), adapter.getData(), new UpdateOrderStatusOnCheckChanged() {
                            @Override
                            public void onUpdatedCompleted() {

                            }

                            @Override
                            public void updated(String orderDetailID, OrderDetail orderDetail) {
                                try {
                                    if (adapter.getData() == null)
                                        return;

                                    for (int i = 0; i < adapter.getData().size(); i++) {
                                        OrderDetail orderDetail_Item = adapter.getData().get(i);
                                        if(orderDetail_Item.getOrderDetailID().equalsIgnoreCase(orderDetailID)) {
                                            orderDetail_Item.setEOrderDetailStatus(OrderDetailStatus
                                                    .getOrderDetailStatus(orderDetail.getOrderDetailStatus()));

                                            OrderDetailHelper.syncDetailExceptQuantity(orderDetail_Item, orderDetail);

                                            // A row that became SERVED marks its parent as having
                                            // a served child. The search walks backwards from the
                                            // row itself and refreshes each index it visits. For
                                            // example, a row at index 4 whose parent is at index 2
                                            // refreshes 4, 3 and 2, then stops. If no parent
                                            // matches, the walk goes down to index 0.
                                            if (orderDetail_Item.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                                boolean needUpdateMaster = true;
                                                int masterIndex = i;

                                                while (needUpdateMaster && masterIndex >= 0) {
                                                    OrderDetail master = adapter.getData().get(masterIndex);

                                                    if (master.getOrderDetailID().equalsIgnoreCase(orderDetail_Item.getParentID())) {
                                                        master.setChildServed(true);
                                                        needUpdateMaster = false;
                                                    }
                                                    adapter.notifyItemChanged(masterIndex);
                                                    masterIndex--;
                                                }
                                            }
                                            adapter.notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });

                boolean hasOrderChange = MobileOrderHelper.isOrderChanged(order);
                if (!hasSync && !hasOrderChange) {
                    // The total is taken from the current adapter rows and rounded before it is
                    // stored on the order.
                    order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(adapter.getData())));
                    loadingView.setVisibility(View.GONE);
                    refreshStateIcon();
                    return;
                }
            }

            // A second event of the same type while its dialog is pending is dropped. A different
            // type replaces the pending one and opens a new dialog in place of the old one.
            if (pendingConflict == null) {
                pendingConflict = eventType;
            } else {
                if (pendingConflict == eventType) {
                    return;
                } else {
                    pendingConflict = eventType;
                }
            }

            // With no attached activity, no dialog is shown, but pendingConflict stays set. A
            // later event of the same type is then ignored until something clears it.
            if (getActivity() != null) {
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                concurrencyDialog = new ConcurrencyDialog(getActivity(), eventType, order.getOrderNo(),
                        new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onOK(PushEventType eventType) {
                                pendingConflict = null;
                                // Confirming a change or status conflict reloads the rows and the
                                // order from the store and redraws the header and icon. Any other
                                // conflict type leaves the screen.
                                if ((eventType == PushEventType.ORDER_CHANGE || eventType == PushEventType.ORDER_STATUS)) {
                                    try {
                                        loadOrderDetails(order.getOrderID());

                                        // The order is read again from the store after the rows
                                        // are loaded. It is handed to the adapter so the adapter
                                        // and this fragment refer to the same object.
                                        order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                                        adapter.setOrder(order);
                                        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(adapter.getData())));

                                        bindOrderInfo();
                                        refreshStateIcon();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                } else {
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onCancel(PushEventType eventType) {
                                pendingConflict = null;
                                // Cancelling a change or status conflict keeps the data already
                                // shown. Any other type still leaves the screen.
                                if ((eventType == PushEventType.ORDER_CHANGE || eventType == PushEventType.ORDER_STATUS)) {
                                } else {
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            pendingConflict = null;
            CommonUtils.logException(e);
        }
    }
}
