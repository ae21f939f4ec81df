package vn.com.cyretro.qlnh.mobile.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import java.util.ArrayList;
import java.util.List;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.WeighItemBuilder;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.interfaces.IAdapterNotification;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {
    List<DinningTableReference> tables;
    Order order;
    private SelfOrder selfOrder;
    private Booking booking;
    private View bottomBar;
    private ImageView ivSendBarDisable;
    private TextView numberOfPeopleTextView;
    private TextView orderInfoView;
    public Spinner spinner;
    private ImageView ivCalculate;
    TextView addItemText;
    private MobileOrderEditFragment dialogHolder;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private ProgressDialog progressDialog;
    View footerView;
    private ObservableRecyclerView recyclerView;
    AddOrderAdapterMobile adapter;
    private int timesSentToKitchen;
    private boolean canEditAll;
    public static int NO_POSITION = -1;
    private boolean editing;
    private final AdapterView.OnItemSelectedListener orderTypeSelectedListener;

    private void showApplyPolicyDialog() {
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                getString(R.string.common_btn_yes),
                getString(R.string.validate_table_when_apply_policy_area, order.getOrderNo()),
                false
        );
        messageDialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onOK() {

            }
        });
        messageDialog.show(getChildFragmentManager(), "MessageDialog");
    }

    public void reloadOrder() {
        try {
            // The adapter data is cleared first so that, if reloading throws, the list is left
            // empty rather than holding stale rows.
            adapter.getData().clear();
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            order.setEEditMode(EditMode.EDIT);
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            if (orderDetails != null && !orderDetails.isEmpty()) {
                canEditAll = true;
                for (OrderDetail orderDetail : orderDetails) {
                    // True only for an OTHER_DIFFERENT line that has a kitchen/bar print ID; such
                    // a line still blocks full editing like a normal item.
                    boolean isNotInventoryItem = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                    //nếu không phải hàng hóa thì vẫn cho sửa
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isNotInventoryItem) {
                        // One line that is SENT, PROCESSING or RETURNED is enough to turn off full
                        // editing for the whole order.
                        switch (orderDetail.getEOrderDetailStatus()) {
                            case PROCESSING:
                            case RETURNED:
                            case SENT: {
                                canEditAll = false;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
            }

            setWrappers(DetailHelper.groupOrderDetailsEdit(orderDetails, true));
            setTables(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID()));
            setOrder(order);
            bindOrderHeader(order);
            applySelectedTables();
            refreshOrderViews();
            // Pending additions are dropped because the reloaded database state replaces them.
            adapter.getAddedDetails().clear();
            adapter.getData().addAll(orderDetailWrappers);
            adapter.notifyDataSetChanged();

            //Set lại order cho thông tin giao hàng
            DeliveryOrderFragmentMobile deliveryFragment = MobileOrderEditFragment.instance.findFloorFragment();
            if (deliveryFragment != null) {
                deliveryFragment.setOrder(order);
                deliveryFragment.reloadData();
            }
            BookingInfoFragmentMobile bookingInfoFragment = MobileOrderEditFragment.instance.findBookingInfoFragment();
            if (bookingInfoFragment != null) {
                bookingInfoFragment.setOrder(order);
                bookingInfoFragment.updateView();
            }
            // A reload that finds the order canceled or paid elsewhere raises the matching
            // concurrency notice after the views are refreshed.
            if (order.getEOrderStatus() == OrderStatus.CANCELED) {
                MobileOrderEditFragment.instance.showConcurrency(PushEventType.ORDER_CANCEL);
            } else if (order.getEOrderStatus() == OrderStatus.PAID) {
                MobileOrderEditFragment.instance.showConcurrency(PushEventType.ORDER_PAID_BY_OTHER);
            }
            loadOrderDetailsFromDb();
            refreshView();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public boolean validateNumberOfPeople(SaveActionType saveActionType) {
        // A missing headcount blocks only AT_RESTAURANT orders, and only when the setting requires
        // one; a count of 0 or less counts as missing.
        if (PermissionManager.getInstance().isNumberOfPeopleRequired()) {
            //required
            if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                    && order.getNumberOfPeople() <= 0) {
                AcceptDialog acceptDialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                    @Override
                    public void onClickAccept(AcceptDialog dialog) {

                    }

                    @Override
                    public void onClickCancel(AcceptDialog dialog) {

                    }
                });
                acceptDialog.setTitle(getString(R.string.concurency_dialog_title));
                acceptDialog.show(getFragmentManager());
                return false;
            }
        }
        return true;
    }

    public void goToCustomerTabIfNeeded() {
        // Delivery orders with no customer jump to tab 2, the same tab used for incomplete
        // delivery info.
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && order.getCustomerID() == null) {
            MobileOrderEditFragment mobileOrderEditFragment = MobileOrderEditFragment.instance;
            if (mobileOrderEditFragment != null) {
                mobileOrderEditFragment.getViewPager().setCurrentItem(2);
            }
        }
    }

    public void showProgressDialog() {
        // A single dialog is created lazily and reused. It cannot be cancelled, so the user must
        // wait until it is dismissed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public boolean hasSentItems() {
        try {
            AbstractListAdapter adapter = this.adapter;
            // With no adapter an empty list is checked, so the result is false.
            List<OrderDetailWrapper> wrappers = adapter != null ? adapter.getData() : new ArrayList<>();
            for (OrderDetail orderDetail : flattenWrappersSafely(wrappers)) {
                // A round of -1 counts as sent, as does any positive round. Status must lie in
                // [SENT, RETURNED), so returned lines are not counted.
                if (orderDetail.getTimesToSendKitchenInOrder() == -1 ||
                        orderDetail.getTimesToSendKitchenInOrder() > 0) {
                    if (orderDetail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue()
                            && orderDetail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public void resetTableSpinner() {
        // The listener is detached while the selection is reset so that the programmatic change
        // does not fire a user order-type selection. It is then reattached.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(NO_POSITION);
        selectOrderType(NO_POSITION, false);
        spinner.setOnItemSelectedListener(orderTypeSelectedListener);
    }

    public void checkDuplicateTable(List<DinningTableReference> dinningTableReferences, AddOrderFragment.ICheckTableAvailable callback) {
        try {
            // ngàn đó là gói bao không validate bàn trùng
            if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
                callback.onCheckDuplicateTableResponse(true);
                return;
            }
            boolean isMergeTable = CommonUtils.dbOptionValues.isOptionAllowMergeTable();
            if (isMergeTable) {
                callback.onCheckDuplicateTableResponse(true);
                return;
            }

            // The remote duplicate check runs only when the server is flagged offline, the network
            // is available and the option is on. Every other case uses the local in-use check.
            if (AppController.isServerOffline) {
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    if (CommonUtils.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                        checkDuplicateTable2(dinningTableReferences, callback);
                    } else {
                        callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                    }
                } else {
                    callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                }
            } else {
                callback.onCheckDuplicateTableResponse(!checkTablesInUse());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void dismissChildDialogs() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    // dismissAllowingStateLoss lets dialogs close even after state has been saved,
                    // where dismiss would throw.
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismissAllowingStateLoss();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    void updateViewVisibility(boolean isVisible) {
        if (MobileTabMainActivity.isMapTabEnabled()) {
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        numberOfPeopleTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void cancelOrder(View view) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_Cancel", bundle);

        // The view is briefly disabled so that a double tap cannot trigger back navigation twice.
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        getActivity().onBackPressed();
    }

    public void openSalePolicy(View view, OrderDetail od, boolean applyAll) {
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        Intent intent = new Intent(getActivity(), SalePolicyActivityMobile.class);
        intent.putExtra("APPLY_ALL", applyAll);
        // Time-slot data is taken from the single line only when both time-slot options are on;
        // otherwise the order's slot is sent, and only if one is set.
        if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot() &&
                CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
            intent.putExtra("TIME_SLOT_ID", od.getTimeSlotID());
            intent.putExtra("ORDER_DETAIL_ID", od.getOrderDetailID());
        } else {
            if (order != null && order.getTimeSlotID() != null) {
                intent.putExtra("TIME_SLOT_ID", order.getTimeSlotID());
            }
        }
        startActivity(intent);
    }


    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    public void saveOrder12(boolean isRequestPayment, ISaveOrder
            callback) {
        try {

            // Returns early if the concurrency check reports a conflict.
            if (checkOrderConcurrency()) return;

            // An order with no lines cannot be saved.
            if (adapter.getData() == null || (adapter.getData() != null && adapter.getData().isEmpty())) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }

            // validate dữ liệu trước khi tạo hóa đơn.
            if (order.getEOrderType() == OrderType.DELIVERY || order.getEOrderType() == OrderType.BRING_HOME) {
                // Sự kiện nhấn Tạo hóa đơn giao hàng khi Số người è "0"
                this.order.setNumberOfPeople(0);
                this.order.setNumberOfPWD(0);
                this.order.setNumberOfStudent(0);
            }
            // Tạo hóa đơn và yêu cầu thanh toán khi thông tin giao hàng chưa đủ
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                return;
            }
            // Khi tạo hóa đơn giao hàng hoặc mang về không cần chọn bàn
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.isDinningTableEmpty(tables)) {
                    handleTableRequiredAction(OrderSaveAction.SAVE);
                    return;
                }
                if (!validateNumberOfPeople(SaveActionType.SAVE)) {
                    return;
                }
                updateOrderBeforeSave();
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !MobileOrderHelper.isSameArea(tables)) {
                    showApplyPolicyDialog();
                    return;
                }
            }
            // Auto-sending to the kitchen also requires the printable changes to be saveable.
            boolean doSendKitchenBar = PermissionManager.getInstance().isAutoSendKitchenOnChange()
                    && isPrintOrderChangedAndSaveable();
            this.order.setInventoryItemUnitPriceIncludedVAT(editing);
            saveOrder9(new SaveCommonHandler(this, isRequestPayment, callback, doSendKitchenBar));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void setupAdapterAndView(boolean runDetail) {
        try {
            // Footer, headcount and bottom bar are shown for a null order or for any order that is
            // neither take-away nor delivery.
            updateViewVisibility(order == null || (!this.order.getEOrderType().equals(OrderType.BRING_HOME)) && (!this.order.getEOrderType().equals(OrderType.DELIVERY)));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (tables != null && tables.size() > 0) {
            ImagePrintUtils.setOrderTableInfo(tables, order);
            String tableName = OrderTableNameFormatter.getOrderTableLabelOrPrompt(order);
            orderInfoView.setText(tableName);
        } else {
            applySelectedTables();
        }

        if (orderDetailWrappers == null)
            orderDetailWrappers = new ArrayList<>();
        adapter = new AddOrderAdapterMobile(getActivity(), recyclerView, order, this);

        adapter.setAdapterNotification(new IAdapterNotification() {

            @Override
            public void changeItem(OrderDetailWrapper item) {
                showAddInventoryDialog(item);
            }

            @Override
            public void actionAfterDataChanged() {
                refreshOrderViews();
            }
        });

        adapter.setListener(new AddOrderAdapterMobile.IListener() {
            @Override
            public void onShowEditCombo(OrderDetailWrapper order) {
                AddOrderFragmentMobile.this.showComboFoodDialog(order);
            }

            @Override
            public void onSetServiceTimes(OrderDetailWrapper od) {
                AddOrderFragmentMobile.this.showSetTimeSendKitchenDialog(od.getOrderDetail());
            }

            @Override
            public void onSetServeNow(OrderDetailWrapper od) {
                AddOrderFragmentMobile.this.resendDetailToKitchen(od.getOrderDetail());
            }

            @Override
            public void onChangeTimeSlot(OrderDetailWrapper od) {
                AddOrderFragmentMobile.this.openSalePolicy(null, od.getOrderDetail(), false);
            }

            @Override
            public void onRemindKitchen(OrderDetailWrapper od) {
                List<OrderDetail> orderDetails = new ArrayList<>();
                orderDetails.add(od.getOrderDetail());
                if (od.getListChild() != null) {
                    orderDetails.addAll(od.getListChild());
                }
                List<OrderDetail> sentInRound = KitchenRoundUtils.filterSentInRound(
                        orderDetails, od.getOrderDetail().getTimesToSendKitchenInOrder());
                AddOrderFragmentMobile.this.sendToKitchen(sentInRound, od.getOrderDetail().getTimesToSendKitchenInOrder(), "", true);
            }
        });

        // The adapter receives the wrappers plus the wrappers built by addFreeItemWrappers.
        adapter.setData(addFreeItemWrappers(orderDetailWrappers));

        recyclerView.setAdapter(adapter);
        if (runDetail) {
            checkMoneyConflict();
        }
        // The current kitchen round is the highest round among the selected details.
        timesSentToKitchen = KitchenRoundUtils.maxRound(getSelectedOrderDetails());
        canEditAll = true;
        try {
            List<OrderDetail> orderDetails = OrderConverter.flattenOrderDetails(this.orderDetailWrappers);
            for (OrderDetail orderDetail : orderDetails) {
                boolean isNotInventoryItem = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                //nếu không phải hàng hóa thì vẫn cho sửa
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isNotInventoryItem) {
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case PROCESSING:
                        case RETURNED:
                        case SENT: {
                            canEditAll = false;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }

            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        refreshOrderViews();
        loadSettings();
        addItemText.setText(Html.fromHtml("<big>+ </big>" + getString(R.string.create_order_label_add_item_cap)));

        bindOrderHeader(order);
        updateViewsByOrderType();
        String timeSlotID = null;
        // A booking's time slot takes precedence over the order's own slot.
        if (booking == null) {
            timeSlotID = this.order.getTimeSlotID();
        } else {
            timeSlotID = booking.getTimeSlotID();
        }

        order.setTimeSlotID(timeSlotID);
        refreshOrderInfo();

        showConcurrencyDialogIfPaid();
    }

    protected boolean trySaveOrder(Order order, List<OrderDetail> orderDetailsForSave,
                                   List<DinningTableReference> tables, boolean isPaid) {
        try {
            // Failures while saving to the database are logged and reported as false. This path
            // never saves the order as paid.
            return saveOrderToDatabase(order, orderDetailsForSave, tables, false, order.getEventType(), isPaid);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    protected boolean saveOrderToDatabase(Order order, List<OrderDetail> orderDetailsForSave, List<DinningTableReference> tables,
                                          boolean saveAsPaid, EnumEventType.EnumOrderEventType eventType, boolean isPaid) {
        // Only edits of an existing order reset the returned-invoice quantity to 0 on every detail
        // being saved; new orders keep their values.
        if (order.getEEditMode() != EditMode.ADD) {
            for (OrderDetail orderDetail : orderDetailsForSave) {
                orderDetail.setReturnSAInvoiceQuantity(0.0);
            }
        }
        List<WeighItem> weightedItems = null;
        // Weigh items are built before amounts are recalculated and before the save, but stored
        // only if the order save returns true and the list is non-empty.
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            weightedItems = WeighItemBuilder.buildWeighItems(order.getEEditMode() == EditMode.ADD
                            ? WeighItemBuilder.OrderAction.ADD_ORDER : WeighItemBuilder.OrderAction.EDIT_ORDER,
                    order, orderDetailsForSave);
        }
        calculateAmounts(orderDetailsForSave);
        boolean result;
        // Khi sửa đơn hàng ở trạng thái yêu cầu thanh toán mà có thay đổi thì cập nhật trạng thái đơn hàng thành thêm món
        if (!saveAsPaid && hasUnsavedChanges()) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.ADD_MORE);
            }
        }
        // DELIVERY không cần chọn bàn
        if (order.getEOrderType() == OrderType.BRING_HOME
                || order.getEOrderType() == OrderType.DELIVERY) {
            order.setTableName(null);
            if (tables != null) {
                tables.clear();
            }
        }
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        MobileOrderHelper.setOrderDinningList(order, tables);
        try {
            // A customer is linked only when a name is typed but no customer ID is set. With a
            // phone number, an existing customer with that number is reused first; otherwise a new
            // customer is created, and its ID is used only if it is non-empty.
            if (order.getCustomerName() != null && !order.getCustomerName().isEmpty() &&
                    (order.getCustomerID() == null || order.getCustomerID().isEmpty())) {
                // tạo khách hàng theo số điện thoại
                if (!TextUtils.isEmpty(order.getCustomerTel())) {
                    Customer customer = SQLiteCustomerBL.getInstance().findCustomerByTel(order.getCustomerTel());
                    if (customer != null) {
                        order.setCustomerID(customer.getCustomerID());
                    } else {
                        Customer customerNew = createNewCustomer();
                        if (!TextUtils.isEmpty(customerNew.getCustomerID())) {
                            order.setCustomerID(customerNew.getCustomerID());
                        }
                    }
                } else {
                    // tạo khách hàng bằng tên
                    Customer customer = createNewCustomer();
                    if (!TextUtils.isEmpty(customer.getCustomerID())) {
                        order.setCustomerID(customer.getCustomerID());
                    }
                }
            }
            result = SQLiteOrderBL.getInstance()
                    .saveOrder(order, orderDetailsForSave, tables, eventType, isPaid, dialogHolder.getOrderDetails());
            if (result) {
                if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable() && weightedItems != null && !weightedItems.isEmpty()) {
                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weightedItems);
                }
                // Used counts and the self-order link are updated only after the order save
                // succeeds.
                SQLiteOrderBL.getInstance().updateUsedCount(orderDetailsForSave);
                if (selfOrder != null) {
                    selfOrder.setOrderID(order.getOrderID());
                    SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                }
            }
        } catch (Exception ex) {
            // A save that throws after the order row may already be written still reports success,
            // so callers proceed as if saved; the exception is only logged.
            result = true;
            CommonUtils.logException(ex);
        }
        return result;
    }

    protected void saveOrderWithCallback(PrepareOrderData prepareOrderData, EnumEventType.EnumOrderEventType enumOrderEventType, boolean isSendKitchenBar, ISavingOrderResultCallback savingOrderResultCallback) {

        // ADD mode always wins: a new order is recorded as ADD_ORDER even when it is also sent to
        // the kitchen or bar.
        OrderActionType orderActionType = isSendKitchenBar ? OrderActionType.SEND_KITCHEN_BAR : OrderActionType.EDIT_ORDER;
        if (order.getEEditMode() == EditMode.ADD) {
            orderActionType = OrderActionType.ADD_ORDER;
        }
        // Captured before the asynchronous save so the success callback updates used counts for
        // exactly the details that were prepared.
        List orderDetailLocals = prepareOrderData.getPrepareOrderDetailDataResult().getOrderDetailLocalList();

        try {
            SaveOrderDataBussines.getInstance().saveOrderWithHistory(isSendKitchenBar, prepareOrderData, dialogHolder.getOrderDetails(), enumOrderEventType, orderActionType, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderSuccess(Order order, List<OrderDetail> savedDetails,
                        List<OrderDetail> orderDetails, EnumEventType.EnumOrderEventType eventType) {
                    try {
                        // Table references, the auto ID, used counts and the self-order link are
                        // written in one transaction; any exception skips
                        // setTransactionSuccessful, so endTransaction rolls all of them back
                        // together.
                        MSDBManager.getSingleton().database.beginTransaction();

                        if (tables != null) {
                            SQLiteOrderBL.getInstance().saveDinningTableReference(tables, AddOrderFragmentMobile.this.order.getOrderID(),
                                    !AddOrderFragmentMobile.this.order.isAllowStoreDinningInOrderTemp());
                        }

                        if (AddOrderFragmentMobile.this.order.getEEditMode() == EditMode.ADD) {
                            SQLiteOrderBL.getInstance().updateAutoID();
                        }
                        SQLiteOrderBL.getInstance().updateUsedCount(orderDetailLocals);
                        if (selfOrder != null) {
                            selfOrder.setOrderID(AddOrderFragmentMobile.this.order.getOrderID());
                            SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                        }

                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    } finally {
                        // endTransaction must always run, even after an exception, or the database
                        // would be left inside an open transaction.
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                    // Runs after the transaction ends whether or not the local writes committed,
                    // and before the caller's callback.
                    logTimeSlotChanged();
                    try {
                        if (savingOrderResultCallback != null) {
                            // The caller receives the fragment's order and the locally prepared
                            // details, not the order object handed back by the save.
                            savingOrderResultCallback.onSaveOrderSuccess(AddOrderFragmentMobile.this.order, orderDetailLocals, orderDetails, eventType);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSaveOrderFailed() {
                    if (savingOrderResultCallback != null) {
                        savingOrderResultCallback.onSaveOrderFailed();
                    }
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int typeError) {
                    if (savingOrderResultCallback != null) {
                        savingOrderResultCallback.onSaveOrderFailedWithErrorType(typeError);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
