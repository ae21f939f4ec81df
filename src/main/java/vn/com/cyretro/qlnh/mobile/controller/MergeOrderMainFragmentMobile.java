/*
 * Runs a screen where the user picks other orders to fold into one receiving order and chooses the
 * tables the combined order will occupy. Each AreaOrdersFragment page is given this fragment
 * through setMergeOrderFragment, and onOrderSelectionChanged and getOrderWrappers are the public
 * entry points for picked orders, while the table map picker feeds onTablesSelected; both keep
 * selectedTables or keptTables and the table label in step. Pressing OK runs submitMerge, which
 * validates and may ask for an area price confirmation, an admin login or manager approval before
 * calling mergeOrders. mergeOrders either merges straight into local SQLite or, when mobile saving
 * goes through the server, fetches the latest data, merges it, posts the result, mirrors it
 * locally in one transaction and publishes order events.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.CheckDifferentByAreaResult;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PriceConflictType;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.mobile.view.ViewLoading;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MergerOrderDataResult;
import vn.com.cyretro.qlnh.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMergeWrapper;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

/**
 * The order, callback and preselected tables are expected through setOrder, setCallback and
 * setTables before the view is built, because initViews and onViewCreated read order and
 * selectedTables directly.
 */
public class MergeOrderMainFragmentMobile extends BaseFragment {
    private ImageView leftButton;
    /**
     * Substituted by mergeOrders whenever the area id it receives is null or blank, so both merge
     * routines always get a non-blank area id.
     */
    private static final String DEFAULT_AREA_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * Orders picked for merging into order; submitMerge only reads it, and getOrderWrappers hands
     * out this same list, so entries are added and removed by whoever holds it.
     */
    private List<OrderWrapper> orderWrappers = new ArrayList<>();
    /**
     * Its public fragments and titles lists are filled directly by showAreaTabs; both must stay
     * the same length so each page has a title.
     */
    private MapPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleText;
    /**
     * Notified after a successful merge on either path; may stay null, so every use is
     * null-checked.
     */
    ICallback callback;
    private TextView tableListText;
    private ViewLoading loadingView;
    /**
     * Table label of order captured in initViews; the Cancel button writes it back, undoing the
     * table name that onTablesSelected and buildTableNameText write into order.
     */
    private String tableName;
    /**
     * Store the dinningTableReferenceId before bring in operations
     * Use case: select many tables and move tables to single table
     */
    private List<DinningTableReference> keptTables;

    /**
     * Receiving order that the picked orders are merged into; set through setOrder and
     * dereferenced in initViews, so it must be set first.
     */
    Order order;

    /**
     * Destination tables for the merged order. Filled by setTables, by the map picker through
     * onTablesSelected, or by onOrderSelectionChanged when keep-one-table mode is off; submitMerge
     * refuses to merge while it is null or empty.
     */
    List<DinningTableReference> selectedTables;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabling the view briefly stops a double tap from going back twice.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            getActivity().onBackPressed();
        }
    };

    /**
     * Show dialog trying again network connection
     *
     * @param onClickDialogListener
     */
    final void showRetryConnectionDialog(OnClickDialogListener onClickDialogListener) {
        // Button handling is left to the listener; every caller in this class passes one that
        // re-runs mergeOrders with the same arguments on retry and goes back on cancel. Any
        // exception while building or showing the dialog is only logged, and then no dialog
        // appears.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);
            String localIp = getString(R.string.more_setting_product_info_label_url_app);
            confirmDialog.setTitleText(localIp);
            // Shown on getFragmentManager, unlike the other dialogs here, which use the child
            // fragment manager.
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Merge order
     *
     * @param orderWrapperList
     * @param tableAreaId
     */
    final void mergeOrders(List<Order> orderWrapperList, String tableAreaId, boolean isConfirmAdmin) {
        // isConfirmAdmin is passed unchanged to the merge routines; it is true only on the
        // price-change routes that went through admin or manager confirmation.
        try {
            // Null or blank area ids, as passed by mergeOrdersWithoutArea, become DEFAULT_AREA_ID
            // before either path runs; a retry re-enters with the already substituted value.
            if (CommonUtils.isNullOrBlank(tableAreaId)) {
                tableAreaId = DEFAULT_AREA_ID;
            }

            // trường hợp lưu trên máy
            if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                // valid and merge orders
                NotifyWhenMergeOrder notifyWhenMergeOrder = SQLiteOrderBL.getInstance().mergeOderMobile(order, orderWrapperList, selectedTables, tableAreaId, isConfirmAdmin);
                switch (notifyWhenMergeOrder.getNotifyMergeOrder()) {
                    case SUCCESS: {
                        // log để gộp đơn
                        AuditLogHelper.logOrderMerge(orderWrapperList, order);

                        // OrderListFragment.instance is a static reference that may be null, hence
                        // the check before refreshing its current tab.
                        OrderListFragment orderListFragment = OrderListFragment.instance;
                        if (null != orderListFragment) {
                            orderListFragment.refreshCurrentTab();
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_success));
                        dialog.show();
                        // The success message is built on the activity, so it is shown before this
                        // fragment is popped.
                        getActivity().onBackPressed();
                        break;
                    }
                    case NOT_SUCCESS: {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_fail));
                        dialog.show();
                        break;
                    }
                    case APPLY_DIFFERENT_TIME_SLOT: {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_different_time_slot));
                        dialog.show();
                        break;
                    }
                    case SAME_INVENTORY_ITEM: {
                        // The name carried by the result fills the placeholder of the format
                        // string.
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), String.format(getString(R.string.merge_order_msg_not_allow_merge_order),
                                notifyWhenMergeOrder.getName()));
                        dialog.show();
                        break;
                    }
                }
            } else {
                // check if network is available
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    // A non-cancelable indeterminate progress dialog blocks input while the server
                    // is contacted; the callbacks below dismiss it before showing their own
                    // result.
                    final ProgressDialog dialog = new ProgressDialog(getActivity());
                    dialog.setIndeterminate(true);
                    dialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();

                    // Only the ids of the picked orders go in this list; the receiving order's id
                    // is passed separately as the first argument.
                    final List<String> orderIds = new ArrayList<>();
                    for (Order mergeOrder : orderWrapperList) {
                        orderIds.add(mergeOrder.getOrderID());
                    }

                    // Copied into a final local so the anonymous listeners can capture it, since
                    // tableAreaId is reassigned above and is therefore not effectively final.
                    final String areaId = tableAreaId;
                    // get current order data & order details data
                    SaveOrderDataBussines.getInstance().getLatestOrderForMerge(order.getOrderID(), orderIds, new SaveOrderDataBussines.GetOrderLatestForMergeOrderViaSeverListener() {
                        @Override
                        public void error() {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Final copies for the nested retry listener; retrying re-runs all
                                // of mergeOrders, including the network check and a fresh fetch.
                                final String areaIdTemp = areaId;
                                final List<Order> orderWrapperTemps = orderWrapperList;
                                final boolean isConfirmAdminFinal = isConfirmAdmin;
                                showRetryConnectionDialog(new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int which) {
                                        try {
                                            mergeOrders(orderWrapperTemps, areaIdTemp, isConfirmAdminFinal);
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            getActivity().onBackPressed();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            try {
                                // A typed error from the fetch is treated as a plain merge
                                // failure, with no retry offered.
                                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_fail));
                                messageDialog.show();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void getOrderDataSuccessful(OrderDataLatestResponse latestOrderMainTableCache, List<OrderDataLatestResponse> orderDataList) {
                            try {
                                // The merge works on the server's latest detail list of the
                                // receiving order and the latest data of each picked order,
                                // together with the local order object, selectedTables and the
                                // area id.
                                List<OrderDetail> orderDetailList = latestOrderMainTableCache.getOrderDetailList();
                                MergerOrderDataResult mergerOrderDataResult = SQLiteOrderBL.getInstance().mergeOrderMobileWithOutput(order, orderDetailList, orderDataList, orderWrapperList, selectedTables, areaId, isConfirmAdmin);

                                NotifyWhenMergeOrder notifyWhenMergeOrder = mergerOrderDataResult.getNotifyWhenMergeOrder();
                                switch (notifyWhenMergeOrder.getNotifyMergeOrder()) {
                                    case SUCCESS: {
                                        // Everything posted goes in this list: the receiving order
                                        // first, with its details as the merge returned them, then
                                        // each picked order marked DELETE together with all of its
                                        // details, so one request carries the whole merge.
                                        List<OrderData> orderDataDeleteList = new ArrayList<>();
                                        // main order cache
                                        OrderData mainOrderCache = new OrderData(mergerOrderDataResult.getSourceOrder().getOrder(), mergerOrderDataResult.getSourceOrder().getOrderDetailList());
                                        orderDataDeleteList.add(mainOrderCache);
                                        // With a null merger list only the receiving order is
                                        // posted.
                                        if (mergerOrderDataResult.getOrderMergerList() != null) {
                                            // iterate and get sub order cache
                                            for (OrderMergeWrapper orderMergeWrapper : mergerOrderDataResult.getOrderMergerList()) {
                                                OrderBase orderBase = orderMergeWrapper.getOrder();
                                                orderBase.setEditMode(EditMode.DELETE.getValue());
                                                if (orderMergeWrapper.getOrderDetailList() != null && orderMergeWrapper.getOrderDetailList().size() > 0) {
                                                    for (OrderDetailBase od : orderMergeWrapper.getOrderDetailList()) {
                                                        //Xóa chitieu
                                                        od.setEditMode(EditMode.DELETE.getValue());
                                                    }
                                                }
                                                // The picked order's detail list goes in as it is,
                                                // already marked, even when it is null or empty.
                                                orderDataDeleteList.add(new OrderData(orderBase, orderMergeWrapper.getOrderDetailList()));
                                            }
                                        }

                                        // Event type used for the picked orders: Sub_Map by
                                        // default, Sub_Card when the receiving order carries the
                                        // Main_Card event type.
                                        EnumEventType.EnumOrderEventType miniAppEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Map_Android;
                                        if (order.getEventType() == EnumEventType.EnumOrderEventType.MergeOrder_Main_Card_Android) {
                                            miniAppEventType = EnumEventType.EnumOrderEventType.MergeOrder_Sub_Card_Android;
                                        }

                                        // save order to Server
                                        SaveOrderDataBussines.getInstance().postOrderDataToServer(orderDataDeleteList, OrderActionType.MERGE_ORDER, miniAppEventType, new ISavingOrderResultCallback() {
                                            // The order parameter here shadows the field, so the
                                            // field is reached as
                                            // MergeOrderMainFragmentMobile.this.order below; the
                                            // callback's own arguments are not used, the code
                                            // works from the data built above.
                                            @Override
                                            public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailList, List<OrderDetail> orderDetailDeleteList, EnumEventType.EnumOrderEventType miniAppEventType) {
                                                try {
                                                    // Ids and numbers for the invoice flag, history and
                                                    // events come from the server's latest copy of the
                                                    // receiving order.
                                                    Order latestOrder = latestOrderMainTableCache.getLatestOrder();

                                                    try {
                                                        // One SQLite transaction covers order rows, details,
                                                        // the invoice refresh flag and history;
                                                        // endTransaction in finally commits only if
                                                        // setTransactionSuccessful was reached, so an
                                                        // exception logged in the catch rolls back all of
                                                        // it.
                                                        MSDBManager.getSingleton().database.beginTransaction();

                                                        for (OrderData orderData : orderDataDeleteList) {
                                                            if (orderData.getOrder() != null) {
                                                                // Every order row is saved, including the picked
                                                                // orders that now carry the DELETE edit mode; only
                                                                // details are physically deleted.
                                                                OrderDB.getInstance().saveData(orderData.getOrder());
                                                                if (orderData.getOrderDetailList() != null && orderData.getOrderDetailList().size() > 0) {
                                                                    for (OrderDetailBase orderDetailBase : orderData.getOrderDetailList()) {
                                                                        // Details with the DELETE edit mode are removed from
                                                                        // the local table, all others are saved.
                                                                        if (orderDetailBase.getEditMode() != EditMode.DELETE.getValue()) {
                                                                            OrderDetailDB.getInstance().saveData(orderDetailBase);
                                                                        } else {
                                                                            OrderDetailDB.getInstance().delete(orderDetailBase);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // The invoice refresh flag is set for the receiving
                                                        // order's latest id.
                                                        SQLiteOrderBL.getInstance().updateRefreshSAInvoice(latestOrder.getOrderID());
                                                        // Which history store is written depends on
                                                        // canServeMultiDishNow: changed-order info when it
                                                        // is on, the plain order history list when it is
                                                        // off; each is skipped when the merge produced none.
                                                        if (PermissionManager.getInstance().canServeMultiDishNow()) {
                                                            if (mergerOrderDataResult.getOrderChangedHistoryForSave() != null) {
                                                                SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(latestOrder.getOrderID(),
                                                                        false, false, mergerOrderDataResult.getOrderChangedHistoryForSave(), false);
                                                            }
                                                        } else if (mergerOrderDataResult.getOrderHistoryList() != null && !mergerOrderDataResult.getOrderHistoryList().isEmpty()) {
                                                            SQLiteOrderHistoryBL.getInstance().saveOrderHistory(mergerOrderDataResult.getOrderHistoryList(), false);
                                                        }

                                                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                                                    } catch (Exception e) {
                                                        CommonUtils.logException(e);
                                                    } finally {
                                                        MSDBManager.getSingleton().database.endTransaction();
                                                    }

                                                    // 1. Publish event:    ghi log gộp đơn
                                                    AuditLogHelper.logOrderMerge(orderWrapperList, MergeOrderMainFragmentMobile.this.order);

                                                    // 2. Publish event:    ghi lịch sử tác động kỉ luật lên hóa đơn gốc
                                                    List<OrderReference> orderReferences = new ArrayList<>();
                                                    // append source order info
                                                    OrderReference sourceRef = new OrderReference();
                                                    // The receiving order is the single reference
                                                    // attached to each picked order's event.
                                                    sourceRef.setOrderID(latestOrder.getOrderID());
                                                    sourceRef.setOrderNo(latestOrder.getOrderNo());
                                                    orderReferences.add(sourceRef);
                                                    // Collected during the loop so the receiving order's
                                                    // event can reference every picked order.
                                                    List<OrderReference> mergedOrderRef = new ArrayList<>();
                                                    for (OrderMergeWrapper orderMerge : mergerOrderDataResult.getOrderMergerList()) {
                                                        OrderBase orderBase = orderMerge.getOrder();
                                                        OrderReference orderReference = new OrderReference();
                                                        orderReference.setOrderID(orderBase.getOrderID());
                                                        orderReference.setOrderNo(orderBase.getOrderNo());
                                                        mergedOrderRef.add(orderReference);

                                                        // One event per picked order is sent with send,
                                                        // while the receiving order's event below uses
                                                        // sendAsync and includes its details and tables.
                                                        OrderEventBuilder.create().withOrder(orderBase)
                                                                .withOrderReferences(orderReferences)
                                                                .withEventType(miniAppEventType)
                                                                .withEmployee(AppController.currentEmployee)
                                                                .send();
                                                    }
                                                    // 3. Publish event:    ghi log cập nhật mới cho hóa đơn gốc
                                                    OrderEventBuilder.create()
                                                            .withOrderData(latestOrder)
                                                            .setIncludeOrderDetails(true)
                                                            .setIncludeDinningTables(true)
                                                            .withOrderReferences(mergedOrderRef)
                                                            .withEventType(latestOrder.getEventType())
                                                            .withEmployee(AppController.currentEmployee)
                                                            .sendAsync();

                                                    // The progress dialog must be dismissed before the
                                                    // local MessageDialog2 named dialog is declared;
                                                    // from that declaration on the name refers to the
                                                    // message, so these lines must keep their order.
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }

                                                    // Same finishing steps as the local path: refresh
                                                    // the order list tab, notify callback, show success
                                                    // and go back.
                                                    OrderListFragment orderListFragment = OrderListFragment.instance;
                                                    if (null != orderListFragment) {
                                                        orderListFragment.refreshCurrentTab();
                                                    }
                                                    if (callback != null) {
                                                        callback.onSuccess();
                                                    }
                                                    MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_success));
                                                    dialog.show();
                                                    getActivity().onBackPressed();

                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }

                                            // A typed save error ends the attempt with a failure
                                            // message and no retry.
                                            @Override
                                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_fail));
                                                dialog.show();
                                            }

                                            // An untyped save failure offers a retry, which
                                            // restarts mergeOrders from the network check and
                                            // fetch.
                                            @Override
                                            public void onSaveOrderFailed() {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                final String areaIdTemp = areaId;
                                                final List<Order> orderWrapperTemps = orderWrapperList;
                                                final boolean isConfirmAdminFinal = isConfirmAdmin;
                                                showRetryConnectionDialog(new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int which) {
                                                        try {
                                                            mergeOrders(orderWrapperTemps, areaIdTemp, isConfirmAdminFinal);
                                                        } catch (Exception ex) {
                                                            CommonUtils.logException(ex);
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int which) {
                                                        try {
                                                            getActivity().onBackPressed();
                                                        } catch (Exception ex) {
                                                            CommonUtils.logException(ex);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        break;
                                    }
                                    // Non-success outcomes of the merge post nothing to the
                                    // server; each dismisses the progress dialog and shows its
                                    // message.
                                    case NOT_SUCCESS: {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_fail));
                                        dialog.show();
                                        break;
                                    }
                                    case APPLY_DIFFERENT_TIME_SLOT: {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_different_time_slot));
                                        dialog.show();
                                        break;
                                    }
                                    case SAME_INVENTORY_ITEM: {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        MessageDialog2 dialog = new MessageDialog2(getActivity(), String.format(getString(R.string.merge_order_msg_not_allow_merge_order),
                                                notifyWhenMergeOrder.getName()));
                                        dialog.show();
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else {
                    // No network: offer the retry dialog without contacting the server.
                    final String areaIdTemp = tableAreaId;
                    final List<Order> orderWrapperTemps = orderWrapperList;
                    final boolean isConfirmAdminFinal = isConfirmAdmin;
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                mergeOrders(orderWrapperTemps, areaIdTemp, isConfirmAdminFinal);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int which) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Build the area tabs
     */
    private void showAreaTabs(List<Area> listArea) {
        //Remove on Viewpager
        pagerAdapter.fragments.clear();
        // Clearing both lists and setting the adapter again drops pages from an earlier load, so a
        // second call, as from the loading view's retry button, rebuilds the tabs instead of
        // appending to them.
        pagerAdapter.titles.clear();
        viewPager.setAdapter(pagerAdapter);

        //Tìm khu vực của bàn đang gọi món
        Area areaMain = MobileOrderHelper.findAreaOfReferences(listArea, selectedTables);
        // areaMain is the area of the selected tables and parentAreaMainMap its top-grade
        // ancestor; the tab whose grade 1 area matches that ancestor becomes the starting page.
        Area parentAreaMainMap = MobileOrderHelper.getTopAreaOfGrade(listArea, areaMain);

        // Tab 0 is always the all-orders page, built with no areas.
        AreaOrdersFragment itemAll = new AreaOrdersFragment();
        itemAll.setOrder(order);
        itemAll.setMergeOrderFragment(this);

        // full list
        itemAll.initAreas(null, null);
        pagerAdapter.fragments.add(itemAll);
        pagerAdapter.titles.add(getString(R.string.merge_order_tab_all));

        // index is the page to open and indexMain the position the next map tab will take,
        // starting after the all tab. Example: grade 1 areas X (has a map), Y (no map and no
        // mapped sub-area, skipped) and Z (ancestor of the selected tables) put X at 1 and Z at 2,
        // so index ends at 2; with no match it stays 0.
        int index = 0, indexMain = 1;
        if (MobileTabMainActivity.isMapTabEnabled()) {
            for (int i = 0; i < listArea.size(); i++) {
                Area parentArea = listArea.get(i);
                // Only grade 1 areas get a tab, and only if they have a map themselves or some
                // area below them has one.
                if (parentArea != null && parentArea.getGrade() == 1) {
                    List<Area> list = MobileOrderHelper.getAreasBelowWithMap(listArea, parentArea);
                    if (parentArea.isHasMap() || (list != null && list.size() > 0)) {
                        AreaOrdersFragment mapFragment = new AreaOrdersFragment();
                        mapFragment.setOrder(order);
                        mapFragment.initAreas(list, parentArea);
                        // areaMain is preselected only when the matching tab has mapped sub-areas;
                        // a tab that is just its own map opens without a preselected area.
                        if (parentAreaMainMap != null && parentAreaMainMap.getAreaID() != null && parentArea.getAreaID().equals(parentAreaMainMap.getAreaID())) {
                            if (list != null && (list.size() > 0)) {
                                mapFragment.setSelectedArea(areaMain);
                            }
                            index = indexMain;
                        }
                        mapFragment.setMergeOrderFragment(this);
                        pagerAdapter.fragments.add(mapFragment);
                        indexMain += 1;

                        // The tab title prefers the description and falls back to the area name.
                        if (!TextUtils.isEmpty(parentArea.getDescription())) {
                            pagerAdapter.titles.add(parentArea.getDescription());
                        } else {
                            pagerAdapter.titles.add(parentArea.getAreaName());
                        }
                    }
                }
            }
            viewPager.setCurrentItem(index);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Runs in both branches; with map tabs off index is still 0, the all tab.
        viewPager.setCurrentItem(index);
        // Posted to the tab layout's queue so it runs after this method returns, when
        // notifyDataSetChanged below has already run and the new titles are in place.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Deduplicates the given tables by map object, then, only when selectedTables is non-empty,
     * writes their table info into order and formats the shown name from it; otherwise returns an
     * empty string and leaves order alone. The caller's list is not changed, since the parameter
     * is reassigned to a new deduplicated list.
     */
    private String buildTableNameText(List<DinningTableReference> desTables) {
        desTables = removeDuplicateTables(desTables);
        String text = "";
        if (selectedTables != null && selectedTables.size() > 0) {
            ImagePrintUtils.setOrderTableInfo(desTables, order);
            text = OrderTableNameFormatter.getShowedTableName(order);
        }
        return text;
    }

    /**
     * Entry point of the OK button. Checks in order that some orders are picked, destination
     * tables are chosen, the concurrency check passes and the table group is not in use, then
     * branches on whether sale prices apply by area. Any failing check returns without merging.
     */
    private void submitMerge() {
        try {
            if (null == orderWrappers || 0 == orderWrappers.size()) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_not_select_order_phone));
                dialog.show();
                return;
            }

            if (!MobileOrderHelper.isNullOrEmptyList(selectedTables)) {
                List<Order> orderWrapList = new ArrayList<>();
                for (OrderWrapper orderWrapper : orderWrappers) {
                    // Wrappers without an order are skipped, so the merged list can be shorter
                    // than orderWrappers.
                    if (orderWrapper.getOrder() != null) {
                        orderWrapList.add(orderWrapper.getOrder());
                    }
                }

                // A true result from the concurrency check stops the merge here.
                if (MobileOrderHelper.checkOrdersConcurrency(getActivity(), order, orderWrapList, true)) {
                    return;
                }

                // Ids are joined with no separator, receiving order first, then each picked order;
                // for example ids A, B and C give ABC, and that string goes to isTableGroupInUse
                // with selectedTables.
                StringBuilder ids = new StringBuilder(order.getOrderID());
                for (Order orderWrapper : orderWrapList) {
                    ids.append(orderWrapper.getOrderID());
                }

                if (AddOrderBusiness.isTableGroupInUse(selectedTables, ids.toString())) {
                    return;
                }

                // With area pricing on, the area check decides whether a notice or a price
                // confirmation comes first; otherwise the merge goes to manager confirmation and
                // then mergeOrders with no area id.
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                    checkAreaPriceAndMerge(orderWrapList);
                } else {
                    requestManagerConfirm(orderWrapList, () -> mergeOrdersWithoutArea(orderWrapList));
                }
            } else {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_please_select_table));
                dialog.show();
                // After the message the table map opens so the user can pick destination tables;
                // the merge is not retried automatically.
                showTableMap(order);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * In keep-one-table mode the area check runs on keptTables, otherwise on selectedTables. In
     * that mode a many-area conflict is relaxed to a price confirmation and the result's area
     * becomes the area of the first selected table, since the merged order ends at one table. The
     * outcomes are a notice with no merge, a price confirmation, or manager confirmation followed
     * by merging with the result's area.
     */
    private void checkAreaPriceAndMerge(List<Order> orderWrapList) throws UnsupportedEncodingException {
        //Nếu áp dụng bảng giá theo khu vực, kiêm tra điều kiện khi gộp đơn khác khu vực
        List<DinningTableReference> desTables = CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()
                ? keptTables
                : selectedTables;
        CheckDifferentByAreaResult result = SQLiteOrderBL.getInstance()
                .isApplyDifferentByArea(order, orderWrapList, desTables);
        PriceConflictType notifyMergeOrder = result.getNotifyMergeOrder();

        // Merge về 1 bàn chỉ có 1 khu vực, nên get được result kiểu này thì gán luôn khu vực = khu vực bàn
        if (CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()) {
            if (notifyMergeOrder == PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER) {
                notifyMergeOrder = PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA;
            }
            // With no selected table the area returned by the check is kept.
            if (selectedTables != null && !selectedTables.isEmpty()) {
                result.setAreaID(selectedTables.get(0).getAreaID());
            }
        }
        switch (notifyMergeOrder) {
            case ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER:
                showDifferentAreaNotice();
                break;
            case CONFIRM_UPDATE_PRICE_ORDER_BY_AREA:
                confirmPriceChangeAndMerge(result.getAreaID(), orderWrapList);
                break;
            default:
                requestManagerConfirm(orderWrapList, () -> mergeOrdersInArea(orderWrapList, result));
                break;
        }
    }

    /**
     * Merge not allow apply price in area
     *
     * @param orderWrapList
     */
    private void mergeOrdersWithoutArea(List orderWrapList) {
        try {
            // The null area id is replaced by DEFAULT_AREA_ID inside mergeOrders; false means no
            // admin confirmation took place.
            mergeOrders(orderWrapList, null, false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Merge allow apply price in area
     *
     * @param orderWrapList
     * @param result
     */
    private void mergeOrdersInArea(List orderWrapList, CheckDifferentByAreaResult result) {
        try {
            // Uses the area chosen by the area check, with the admin confirmation flag false.
            mergeOrders(orderWrapList, result.getAreaID(), false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Confirm price change and merge
     *
     * @param areaID
     * @param orderWrapList
     */
    private void confirmPriceChangeAndMerge(String areaID, List<Order> orderWrapList) {
        // Both confirmed routes merge with isConfirmAdmin true. When admin confirmation is
        // required the admin dialog takes the place of manager confirmation; otherwise manager
        // confirmation is requested first. Declining does nothing, leaving the selection as it is.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
            // Kept on the listener so the lambda below can call it; exceptions from the merge are
            // logged.
            private void mergeWithArea(List orderWrappers, String areaID) {
                try {
                    mergeOrders(orderWrappers, areaID, true);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonPositive(int which) {
                try {
                    if (isAdminConfirmRequired()) {
                        confirmEditOrderAndMerge(order, areaID, orderWrapList);
                    } else {
                        requestManagerConfirm(orderWrapList, () -> mergeWithArea(orderWrapList, areaID));
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int which) {
            }
        });
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Opens the edit-order credential dialog for the receiving order; only its confirm listener
     * continues, calling mergeOrders with the area id and isConfirmAdmin true.
     */
    private void confirmEditOrderAndMerge(Order order, String areaID, List<Order> orderWrapList) {
        // show input dialog
        ConfirmCancelOrderDialog confirmAdminDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                getContext().getString(R.string.confirm_edit_order_draff_bill), getContext().getString(R.string.confirm_edit_order_login_draff_bill));
        confirmAdminDialog.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
        confirmAdminDialog.setConfirmListener(() -> mergeOrdersAfterConfirm(orderWrapList, areaID));
        confirmAdminDialog.show(getChildFragmentManager());
    }

    /**
     * Used as the confirm listener; it catches nothing itself, but mergeOrders wraps its whole
     * body in a try.
     */
    private void mergeOrdersAfterConfirm(List orderWrapList, String areaID) {
        mergeOrders(orderWrapList, areaID, true);
    }

    /**
     * Show notice when merging orders on different areas
     */
    private void showDifferentAreaNotice() {
        // Notice only: both listener methods are empty, so dismissing it returns to the screen
        // with nothing merged.
        String mes = getString(R.string.notice_not_select_table_different_area);
        MessageDialog messageOkDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                mes, false);
        messageOkDialog.setListener(new MessageDialog.IOKListener() {

            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {
            }
        });
        messageOkDialog.show(getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Check exists SAInvoice when merge order
     */
    private boolean isAdminConfirmRequired() {
        // True only when isConfirmAdminWhenEditSAInvoice is on, the current user is not an admin
        // and an SAInvoice exists for the receiving order; any exception yields false, which sends
        // the flow to manager confirmation instead.
        try {
            return CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice()
                    && !CommonUtils.isAdminUser()
                    && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Merge request manager confirm
     *
     * @param orderWrappers   list combined orders
     * @param onAfterConfirm confirm callback
     */
    private void requestManagerConfirm(List<Order> orderWrappers, ConfirmCancelOrderDialog.IConfirmOrderDialog onAfterConfirm) {
        try {
            // Manager approval is needed only when both combine-order confirmation and on-app
            // manager confirmation are enabled; otherwise the continuation runs at once,
            // synchronously, as if approved.
            final boolean isRequestManagerConfirm = PermissionManager.getInstance().isCombineOrderConfirm() && PermissionManager.getInstance().isOnAppManagerConfirm();
            if (!isRequestManagerConfirm) {
                onAfterConfirm.onCredentialSuccess();
            } else {
                // The request payload carries the receiving order's number and table name plus the
                // picked orders, serialised to JSON with the default Gson instance.
                RequestConfirmManagerParam.RequestConfirmCombineOrder combineOrderRequestConfirmParam = new RequestConfirmManagerParam.RequestConfirmCombineOrder(order.getOrderNo(), order.getTableName(), orderWrappers);
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.COMBINE_ORDER,
                        GsonHelper.getDefaultGson().toJson(combineOrderRequestConfirmParam));

                // The receiving title gets a table suffix listing the shown names of
                // selectedTables joined by a comma, only when there is at least one.
                String receiveOrderTitle = getString(R.string.split_order_title_order, order.getOrderNo());
                List<String> receivedTableNames = new ArrayList<>();
                if (selectedTables != null && !selectedTables.isEmpty()) {
                    for (DinningTableReference dtr : selectedTables) {
                        receivedTableNames.add(dtr.getShowedNameInOrder());
                    }
                }
                if (!receivedTableNames.isEmpty()) {
                    receiveOrderTitle += " (" + getString(R.string.common_content_table, TextUtils.join(", ", receivedTableNames)) + ")";
                }
                // Each picked order gets its own title, with a table suffix only if its table name
                // is not empty; for two orders where the second has no table, the first title
                // carries a suffix and the second does not, and they are joined by a comma.
                List<String> combinedOrderTitles = new ArrayList<>();
                for (Order o : orderWrappers) {
                    String combineOrderTitle = getString(R.string.split_order_title_order, o.getOrderNo());
                    if (!TextUtils.isEmpty(o.getTableName())) {
                        combineOrderTitle += " (" + getString(R.string.common_content_table, o.getTableName()) + ")";
                    }
                    combinedOrderTitles.add(combineOrderTitle);
                }
                requestManagerConfirmDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_merge_order,
                        TextUtils.join(", ", combinedOrderTitles),
                        receiveOrderTitle);
                // The dialog runs the same continuation once approved, so callers supply the merge
                // step once for both cases.
                requestManagerConfirmDialog.setConfirmListener(onAfterConfirm);
                requestManagerConfirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads all areas from SQLite and rebuilds the tabs; an error only prints the stack trace, and
     * the loading view's retry button calls this again.
     */
    private void loadAreas() {
        try {
            List<Area> listArea = SQLiteAreaBL.getInstance().getAllAreaMobile();
            showAreaTabs(listArea);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupTabLayout() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets any number of area tabs fit in one row.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * show table map
     */
    public void showTableMap(Order order) {
        try {
            // The hosting activity must implement IPutContentToFragment; otherwise the cast fails
            // and the exception is only logged.
            IPutContentToFragment activity = (IPutContentToFragment) getActivity();
            MobileSelectTableFragment mapFragment = new MobileSelectTableFragment();
            mapFragment.setMode(TableAction.SHOW_TABLE);
            mapFragment.setOrder(order);
            // The picker starts from the current selectedTables.
            mapFragment.setSelectedTables(selectedTables);
            mapFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int pos) {
                    // Taps only toggle the object's check flag; the choice takes effect when
                    // onClickChoisedMap delivers the chosen tables.
                    if (mapObjectWrapper.isCheck()) {
                        mapObjectWrapper.setCheck(false);
                    } else {
                        mapObjectWrapper.setCheck(true);
                    }
                }

                @Override
                public void onClickChoisedMap(boolean isSameTableChoice, List<DinningTableReference> desTables) {
                    // isSameTableChoice is ignored; the chosen list replaces selectedTables or,
                    // when empty, clears the order's table info.
                    onTablesSelected(desTables);
                }
            });
            activity.putContentToFragment(mapFragment);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Binds views and listeners and reads order, so setOrder must have been called first. The
     * search icon is set, but that view stays hidden.
     */
    @Override
    public void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpagerMap);
        titleText = (TextView) view.findViewById(R.id.title_toolbar);
        loadingView = (ViewLoading) view.findViewById(R.id.viewLoading);

        TextView titleToolbar2 = (TextView) view.findViewById(R.id.title_toolbar2);
        ImageView settingToolbar = (ImageView) view.findViewById(R.id.ivSetting);
        settingToolbar.setVisibility(View.GONE);

        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Up to 10 pages on each side of the current one are kept alive, so area pages keep their
        // state while the user swipes.
        viewPager.setOffscreenPageLimit(10);
        View button_ok = view.findViewById(R.id.btnOk);
        View button_cancel = view.findViewById(R.id.btnCancel);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Briefly disabled so a double tap cannot start two merges.
                CommonUtils.disableViewBriefly(v);
                submitMerge();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every time a page is selected its orders are reloaded, so a tab shows current
                // data.
                reloadCurrentTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        //Button Cancel Edit Table.
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                // Restores the order's table name to the value captured below before leaving,
                // undoing the name written into order on this screen.
                order.setTableName(tableName);
                getActivity().onBackPressed();
            }
        });
        // Set left button event
        leftButton = (ImageView) view.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(backClickListener);
        leftButton.setImageResource(R.drawable.ic_previous);

        View layoutBottom = view.findViewById(R.id.layoutBottom);
        // Layout bottom
        layoutBottom.setVisibility(View.VISIBLE);
        titleToolbar2.setVisibility(View.VISIBLE);
        titleToolbar2.setText(OrderTableNameFormatter.getOrderTitle(order));

        //Edit previous table.
        tableName = order.getTableNameShowed();
        titleText.setText(getString(R.string.merge_order_label_title));

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutMap);
        setupTabLayout();

        //Search option menu
        settingToolbar.setImageResource(R.drawable.ic_action_search_while);
        tableListText = view.findViewById(R.id.tvTableList);
        // The map picker option exists only when map tabs are enabled; without it tables come from
        // the picked orders or from setTables.
        if (MobileTabMainActivity.isMapTabEnabled()) {
            view.findViewById(R.id.lnOptionMerge).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvSelectMap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                    showTableMap(order);
                }
            });
        } else {
            view.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);
        }
        try {
            // Looked up by tag first so a re-created view does not add a second
            // NoConnectToServerFragment; commitAllowingStateLoss lets the add go through even
            // after state has been saved.
            NoConnectToServerFragment fragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (null == fragment) {
                fragment = new NoConnectToServerFragment();
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, fragment, NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reload current tab
     */
    public void reloadCurrentTab() {
        try {
            // Every page built by showAreaTabs is an AreaOrdersFragment, so the cast matches those
            // pages; any error is logged.
            int currentItem = viewPager.getCurrentItem();
            AreaOrdersFragment currentFragment = (AreaOrdersFragment) pagerAdapter.getItem(currentItem);
            currentFragment.loadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Nhận kết quả khi ddwioj chọn bàn
     *
     * @param desTables
     */
    private void onTablesSelected(List<DinningTableReference> desTables) {
        // A non-empty choice gives order the area of the first table, becomes selectedTables and
        // has its table info written into order. An empty choice clears area, table name and
        // description while selectedTables keeps its entries, and updateTableListText then runs on
        // those entries.
        try {
            if (desTables != null && desTables.size() > 0) {
                DinningTableReference table = desTables.get(0);
                order.setAreaID(table.getAreaID());
                selectedTables = desTables;
                ImagePrintUtils.setOrderTableInfo(desTables, order);
            } else {
                order.setAreaID(null);
                order.setTableName(null);
                order.setTableDescription(null);
            }
            updateTableListText();
        } catch (Exception ex) {
            // On an exception the order is left without area and table name.
            order.setAreaID(null);
            order.setTableName(null);
        }
    }

    /**
     * Add the table to the list if it is not there yet
     *
     * @param exitsTables
     * @param table
     */
    private void addTableIfAbsent(List<DinningTableReference> exitsTables, DinningTableReference table) {
        // Membership is by dinning table reference id, not object identity; the loop does not stop
        // at the first match, but the result is the same.
        boolean isExits = false;
        for (DinningTableReference t : exitsTables) {
            if (isSameTable(t, table)) isExits = true;
        }
        if (!isExits) {
            exitsTables.add(table);
        }
    }

    private boolean isSameTable(DinningTableReference t1, DinningTableReference t2) {
        // Compares reference ids; the first table's id must not be null.
        return t1.getDinningTableReferenceID().equals(t2.getDinningTableReferenceID());
    }

    /**
     * Check if table reference is a same map object?
     *
     * @param t1
     * @param t2
     * @return
     */
    private boolean isSameMapObject(DinningTableReference t1, DinningTableReference t2) {
        // Same map object when t1 has a dinning table id and a map object id equal to t2's; a t1
        // without a dinning table id never matches, so the relation is not symmetric.
        return (t1.getDinningTableID() != null && t1.getMapObjectID() != null && t1.getMapObjectID().equals(t2.getMapObjectID()));
    }

    /**
     * Remove duplicate table references (compare mapObjectID)
     *
     * @param list
     * @return
     */
    public List<DinningTableReference> removeDuplicateTables(List<DinningTableReference> list) {
        // Keeps the first entry of each map object and drops later ones. Each entry is compared
        // with every later one, later matches go into duplicateList, then entries identical to a
        // duplicate are left out. Example: [A(m1), B(m2), C(m1)] puts C in duplicateList and
        // returns [A, B]. Null or empty input gives an empty list, and the input itself is never
        // changed.
        List<DinningTableReference> duplicateList = new ArrayList<>();
        List<DinningTableReference> uniqueList = new ArrayList<>();
        if (list == null || list.size() < 1) {
            return uniqueList;
        }

        int i = 0;
        // Find duplicates
        while (i < list.size() - 1) {
            DinningTableReference t1 = list.get(i);
            i++;
            int j = i;
            while (j < list.size()) {
                DinningTableReference t2 = list.get(j);
                // t1 and t2 is duplicated
                if (isSameMapObject(t1, t2)) {
                    addTableIfAbsent(duplicateList, t2);
                }
                j++;
            }
        }

        // Iterate in the list, remove duplicates
        for (DinningTableReference tl : list) {
            boolean isFound = false;
            for (DinningTableReference d : duplicateList) {
                // Identity, not equals, so only the exact objects found as later duplicates are
                // dropped.
                if (tl == d) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                uniqueList.add(tl);
            }
        }
        return uniqueList;
    }

    /**
     * Thêm các bàn được chọn vào danh sách bàn
     *
     * @param tables
     */
    public void setTables(List<DinningTableReference> tables) {
        // Stores the given list itself, not a copy; onOrderSelectionChanged may later add to it,
        // and onViewCreated copies it into keptTables.
        this.selectedTables = tables;
    }

    public List<OrderWrapper> getOrderWrappers() {
        return orderWrappers;
    }

    public void onOrderSelectionChanged(OrderWrapper orderWrapper, boolean isAdd) {
        // Loads the toggled order's table references and adds or removes them in keptTables when
        // keep-one-table mode is on, else in selectedTables, then refreshes the label. When the
        // target list is null it adopts the loaded list itself. Repeated entries can accumulate;
        // buildTableNameText drops later entries of the same map object when showing them.
        try {
            if (orderWrapper == null) {
                return;
            }
            // This local order is the toggled one and shadows the field for the rest of the
            // method.
            Order order = orderWrapper.getOrder();
            List<DinningTableReference> tableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            if (CommonUtils.dbOptionValues.isKeepOneTableAfterMerge()) {
                // Lưu lại bàn cho từng đơn
                if (isAdd) {
                    if (keptTables != null) {
                        keptTables.addAll(tableReferenceList);
                    } else {
                        keptTables = tableReferenceList;
                    }
                } else {
                    removeTables(keptTables, tableReferenceList);
                }
            } else {
                // Lưu lại bàn chung cho tất cả đơn
                if (isAdd) {
                    if (selectedTables != null) {
                        selectedTables.addAll(tableReferenceList);
                    } else {
                        selectedTables = tableReferenceList;
                    }
                } else {
                    removeTables(selectedTables, tableReferenceList);
                }
            }
            updateTableListText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void updateTableListText() {
        // The label is built from selectedTables even in keep-one-table mode, where picks go into
        // keptTables; building it also writes table info into order.
        tableListText.setText(buildTableNameText(selectedTables));
    }

    private void removeTables(List<DinningTableReference> desTables, List<DinningTableReference> sourceTables) {
        // For each source table only the first matching destination entry is removed, using
        // DinningTableReference.compare; the break avoids skipping the element that shifts into
        // index i. Example: destination [T1, T2, T1b] and source [T1], where T1b also matches,
        // ends as [T2, T1b].
        for (DinningTableReference source : sourceTables) {
            for (int i = 0; i < desTables.size(); i++) {
                DinningTableReference desTable = desTables.get(i);
                if (source.compare(desTable)) {
                    desTables.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_main;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                loadAreas();
            }
        });
        // keptTables is reset to a copy of the tables known now, so keep-one-table mode starts
        // from the preselected tables and later picks are added to this copy, not to
        // selectedTables.
        keptTables = new ArrayList<>();
        if (selectedTables != null && !selectedTables.isEmpty()) {
            keptTables.addAll(selectedTables);
        }
        // Tabs are built before the label; the loading view's retry button reloads the areas only.
        loadAreas();
        updateTableListText();
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * onSuccess is called by both merge paths after a successful merge, before the success message
     * and leaving the screen.
     */
    public interface ICallback {
        void onSuccess();

        void onFaild();
    }
}
