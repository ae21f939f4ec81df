package vn.com.cyretro.qlnh.mobile.controller;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CheckDuplicateTableResult;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {

    public static AddOrderFragmentMobile instance;
    List<DinningTableReference> tables;
    Order order;
    AddOrderAdapterMobile adapter;
    private boolean isNewOrder;
    private OrderType orderType;
    private List<OrderDetail> originalDetails;
    HashMap<String, OrderDetail> orderDetailMap;
    List<OrderDetail> detailsToSave;
    private Order savedOrder;
    private TimeSlot timeSlot;
    private Booking booking;
    private SelfOrder selfOrder;
    private double totalAmount;
    private int count;
    private double amountOne;
    private double amountTwo;
    private double amountThree;

    ////UI

    public Spinner spinner;
    private AlertDialog alertDialog;
    private TextView numberOfPeopleTextView;
    private View contentView;
    TextView addItemText;
    View footerView;
    private View bottomBar;

    private void showConfirmEditOrderDialog(final Order order, final SaveActionType saveActionType) {
        ConfirmCancelOrderDialog.IConfirmOrderDialog listener =
                () -> handleSaveAction(saveActionType);
        // With manager confirmation enabled, a remote approval request is sent with the current
        // adapter details. Otherwise a local confirmation dialog is shown. Both paths call
        // handleSaveAction only after confirmation.
        if (PermissionManager.getInstance().isOnAppManagerConfirm()) {
            List<OrderDetail> editedDetails = new ArrayList<>();
            for (OrderDetailWrapper wrapper : adapter.getData()) {
                editedDetails.add(wrapper.getOrderDetail());
            }
            requestConfirmSaveDraft(order, editedDetails, listener);
        } else {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, false, getContext().getString(R.string.confirm_edit_order_draff_bill),
                    getContext().getString(R.string.confirm_edit_order_login_draff_bill));
            confirmCancelOrderDialog.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        }
    }

    private void checkDuplicateTable2(List<DinningTableReference> dinningTableReferences, final AddOrderFragment.ICheckTableAvailable callback) {
        CommonService.getInstance().validateDuplicateTable(dinningTableReferences,
                order.getOrderID(), new CommunicateService() {
                    @Override
                    public String getTag() {
                        return "checkValidateDuplicateTableOnCukCukServer";
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject responseData) {
                        try {
                            boolean isAvailable = true;
                            // An empty response, or one that cannot be parsed into a result,
                            // leaves isAvailable true. A failed result without a table name falls
                            // back to the local database check.
                            if (!CommonUtils.isNullOrBlank(responseData.toString())) {
                                CheckDuplicateTableResult corpDuplicateTableResult = GsonHelper.getDefaultGson()
                                        .fromJson(responseData.toString(), CheckDuplicateTableResult.class);
                                if (corpDuplicateTableResult != null) {
                                    if (corpDuplicateTableResult.isSuccess()) {
                                        isAvailable = true;
                                    } else {
                                        if (!CommonUtils.isNullOrBlank(corpDuplicateTableResult.getTableNameToMessage())) {
                                            new MessageDialog2(MyApplication.getAppContext(),
                                                    String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used),
                                                            corpDuplicateTableResult.getTableNameToMessage())).show();
                                            isAvailable = false;
                                        } else {
                                            isAvailable = !checkTablesInUse();
                                        }
                                    }
                                }
                            }
                            callback.onCheckDuplicateTableResponse(isAvailable);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    // When the server cannot be reached, availability is decided by the local
                    // database alone.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(String ex) {
                        try {
                            callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void showOpenShiftDialog() {
        try {
            final OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, ShiftRecord shiftRecord, boolean isOpenShiftSuccess) {
                    try {
                        if (isOpenShiftSuccess) {
                            AppController.setOpenShift(true);
                            openShiftDialog.dismiss();
                            // The table check runs only after the shift has opened successfully;
                            // payment is saved and the payment screen opened only if the tables
                            // are free.
                            checkDuplicateTable(tables, isAvailable -> {
                                onTablesChecked(isAvailable);
                            });
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                private void onPaymentSaved() {
                    openPaymentActivity();
                }

                private void onTablesChecked(boolean isAvailable) {
                    if (isAvailable) {
                        savePayment(() -> onPaymentSaved());
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    openShiftDialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {

                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void calculateMaterialQuantities(InventoryWrapper inventoryWrapper, OrderDetailWrapper orderDetailWrapper) {
        for (int i = 0; i < inventoryWrapper.getListChild().size(); i++) {
            InventoryItemMaterial item = (InventoryItemMaterial) inventoryWrapper.getListChild().get(i);
            double quantity = 0;
            boolean exist = false;

            // Tìm thành phần tương ứng với ChildItemID trong danh sách món con
            for (OrderDetail child : orderDetailWrapper.getListChild()) {
                if (TextUtils.equals(child.getInventoryItemID(), item.getChildItemID())) {
                    quantity = child.getQuantity();
                    exist = true;
                    break;
                }
            }

            // A material that has no matching child in the order is reset to 0, so stale
            // quantities do not carry over.
            if (!exist)
                item.setQuantity(0.0);
            else
                item.setQuantity(quantity / orderDetailWrapper.getOrderDetail().getQuantity());
        }
    }

    final boolean hasSendPermission() {
        return PermissionManager.getInstance().canServeMultiDish()
                && CommonUtils.isPrintOrderViaPc();
    }

    final void sendOrderToKitchen(final int timesToSendKitchen) {
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String bookingId = CommonUtils.generateUuid();
        Date sendDate = CommonUtils.getCurrentGmtDate();
        boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
        boolean isMultiServeDishAllowed = PermissionManager.getInstance().isMultiServeDishAllowed();
        // Reprint history is built whenever multi-dish serving is not fully enabled, or orders are
        // not printed via a PC.
        boolean needReprint = (!canServeMultiDish || !isMultiServeDishAllowed) || !CommonUtils.isPrintOrderViaPc();
        String selectedAreaId = KitchenPrintHelper.getPrintKitchenAreaId();
        boolean isAllowCheckTimesSendKitchen = PermissionManager.getInstance().isSendKitchenTimeSet();

        int i = 0;
        String branchID = DetailHelper.getCommonParam().getBranchID();
        boolean istimesAllow = true; // mac dinh cho in trong truong hop ko kiem tra
        for (OrderDetailWrapper wrapper : adapter.getData()) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            // Parents and children share one running counter, so sort orders follow display order:
            // a parent at 1 with two children gives 2 and 3, and the next parent gets 4.
            orderDetail.setSortOrder(++i);
            orderDetail.setOrderID(order.getOrderID());
            orderDetail.setBranchID(branchID);

            // Once any item has been sent more times than timesToSendKitchen, istimesAllow stays
            // false for every later item in the loop, so items after it are neither sent nor
            // marked SENT; items earlier in the list were already processed.
            if (isAllowCheckTimesSendKitchen && orderDetail.getTimesToSendKitchenInOrder() > timesToSendKitchen) {
                istimesAllow = false;
            }

            // An item counts as already handled (and keeps its own area) unless it is NOT_SEND, or
            // SENT but not yet printed; weighed and by-time items always count as handled. Only
            // unhandled items are redirected to the currently selected kitchen print area.
            boolean isAllowPrintDish = (!(orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                    || orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))
                    || orderDetail.isRequireWeighingItem() || orderDetail.isItemByTime();

            if (!isAllowPrintDish) {
                orderDetail.setAreaServiceID(selectedAreaId);
            }

            if (istimesAllow) {
                sendWrapperToKitchen(sendOrderByArea, bookingId, sendDate, wrapper, needReprint, canServeMultiDish);
            }

            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.updateEditMode();
            }

            List<OrderDetail> listChild = wrapper.getListChild();
            if (listChild != null) {
                for (OrderDetail childDetail : listChild) {
                    childDetail.setOrderID(order.getOrderID());
                    childDetail.setSortOrder(++i);
                    childDetail.setParentID(orderDetail.getOrderDetailID());
                    childDetail.setInventoryItemType(orderDetail.getInventoryItemType());
                    if (!isAllowPrintDish) {
                        childDetail.setAreaServiceID(selectedAreaId);
                    }

                    boolean isVendorService = childDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                            && !TextUtils.isEmpty(childDetail.getPrintKitchenBarID()); //In khi khong phai dich vu nha cung cap;
                    if (istimesAllow) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isVendorService) {
                            // A child is marked SENT only when its parent is neither a weighed
                            // item nor a by-time item and the child has not been sent yet (status
                            // NOT_SEND or the raw value 0).
                            if (!orderDetail.isRequireWeighingItem()
                                    && (childDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                    || childDetail.getOrderDetailStatus() == 0)
                                    && !orderDetail.isItemByTime()) {
                                // This condition requires isRequireWeighingItem(), which the
                                // enclosing check has already ruled out, so inside this branch it
                                // is never true.
                                if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable() && orderDetail.isRequireWeighingItem()) {
                                    childDetail.setRequireWeighingItem(true);
                                }

                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                                childDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                childDetail.setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                                if (!canServeMultiDish) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(childDetail, sendOrderByArea);
                                    childDetail.setSendKitchenBarGroupID(bookingId);
                                }
                                if (needReprint) {
                                    childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                                }
                                // The map is created lazily, so it stays null when no child has
                                // been sent during this fragment's lifetime.
                                if (orderDetailMap == null) {
                                    orderDetailMap = new HashMap<>();
                                }
                                orderDetailMap.put(childDetail.getOrderDetailID(), childDetail);
                            } else if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                if (needReprint) {
                                    childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                                }
                            } else if (orderDetail.isRequireWeighingItem()) {
                                childDetail.setRequireWeighingItem(true);
                            }
                        }
                    }

                    childDetail.setBranchID(branchID);
                    if (childDetail.getEEditMode() != EditMode.ADD) {
                        childDetail.updateEditMode();
                    }
                }
            }
        }

        // Details removed from the adapter are flagged DELETE so that the save step removes them
        // instead of keeping them.
        List<OrderDetail> addedDetails = adapter.getAddedDetails();
        if (addedDetails != null) {
            for (OrderDetail addedDetail : addedDetails) {
                addedDetail.setEEditMode(EditMode.DELETE);
            }
        }
    }

    private void showPaymentDialog() {
        try {
            calculateQuantityTotals();
            String averagePrice = null;
            // The average price is shown only when count is non-zero, which avoids dividing by
            // zero; otherwise null is passed to the dialog. The three amounts are truncated to int
            // for display.
            if (count != 0) {
                totalAmount = order.getTotalAmount();
                averagePrice = CommonUtils.formatShortDenomination(totalAmount / count);
            }
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), averagePrice, (int) amountOne, (int) amountTwo, (int) amountThree, new DialogUtils.ICreateDialog() {
                @Override
                public void onCreateDialog(AlertDialog dialog) {
                    alertDialog = dialog;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A detail whose ID is missing from releaseData is new and becomes ADD. A detail that is
     * present becomes EDIT only when child is in EDIT mode, otherwise ADD. A releaseData entry
     * that no longer appears in details is marked DELETE and queued in the adapter's added list.
     */
    private void updateEditModes(List<OrderDetail> details, List<OrderDetail> releaseData, OrderDetail child) {
        for (int i = 0; i < details.size(); i++) {
            OrderDetail ors = details.get(i);
            boolean newDate = true;
            for (int j = 0; j < releaseData.size(); j++) {
                OrderDetail od = releaseData.get(j);
                if (TextUtils.equals(ors.getOrderDetailID(), od.getOrderDetailID())) {
                    newDate = false;
                    break;
                }
            }
            // Item đc thêm moi
            if (newDate) {
                ors.setEditMode(EditMode.ADD.getValue());
                ors.setEEditMode(EditMode.ADD);
            } else {
                if (child.getEEditMode() != EditMode.EDIT) {
                    ors.setEditMode(EditMode.ADD.getValue());
                    ors.setEEditMode(EditMode.ADD);
                } else {
                    ors.setEditMode(EditMode.EDIT.getValue());
                    ors.setEEditMode(EditMode.EDIT);
                }
            }
        }
        for (OrderDetail ors : releaseData) {
            boolean deleted = true;
            for (int i = 0; i < details.size(); i++) {
                OrderDetail od = details.get(i);
                if (TextUtils.equals(ors.getOrderDetailID(), od.getOrderDetailID())) {
                    deleted = false;
                    break;
                }
            }
            if (deleted) {
                ors.setEditMode(EditMode.DELETE.getValue());
                ors.setEEditMode(EditMode.DELETE);
                // This assumes getAddedDetails() is non-null here, unlike in the send methods,
                // which check it first.
                adapter.getAddedDetails().add(ors);
            }
        }

    }

    /**
     * Returns true when a table is already served by another order, and shows a toast naming it.
     * Any exception is treated as "not in use". The table IDs are concatenated without a separator
     * before the local lookup.
     */
    private boolean checkTablesInUse() {
        try {
            if (tables != null) {
                StringBuilder builder = new StringBuilder();
                for (DinningTableReference reference : tables) {
                    builder.append(reference.getDinningTableID());
                }
                String tableNameIsServing = SQLiteOrderBL.getInstance().getTableNameIsServing(builder.toString(), order.getOrderID());
                if (!TextUtils.isEmpty(tableNameIsServing)) {
                    showToast(String.format(getString(R.string.create_order_msg_table_is_used), tableNameIsServing.trim()));
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    final void prepareOrderDetails() {
        try {
            int sorder = 0;
            try {
                // A non-numeric people count throws NumberFormatException before any detail is
                // touched, so the whole preparation is skipped and only logged.
                order.setNumberOfPeople(Integer.parseInt(numberOfPeopleTextView.getText().toString()));
                List<OrderDetailWrapper> releaseData = adapter.getData();
                SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
                String bookingId = CommonUtils.generateUuid();
                Date sendDate = CommonUtils.getCurrentGmtDate();
                String branchID = DetailHelper.getCommonParam().getBranchID();
                KitchenPrintHelper.getPrintKitchenAreaId();
                for (OrderDetailWrapper child : releaseData) {
                    child.getOrderDetail().setOrderID(order.getOrderID());
                    child.getOrderDetail().setSortOrder(++sorder);

                    child.getOrderDetail().setBranchID(branchID);
                    updateSendKitchenStatus(sendOrderByArea, bookingId, sendDate, child);

                    if (child.getOrderDetail().getEEditMode() != EditMode.ADD) {
                        child.getOrderDetail().updateEditMode();
                    }
                    if (child.getListChild() == null) {
                        continue;
                    }

                    List<OrderDetail> listChild = child.getListChild();
                    for (OrderDetail childDetail : listChild) {
                        childDetail.setOrderID(order.getOrderID());
                        childDetail.setSortOrder(++sorder);
                        childDetail.setParentID(child.getOrderDetail().getOrderDetailID());
                        childDetail.setInventoryItemType(child.getOrderDetail().getInventoryItemType());
                        childDetail.setBranchID(branchID);
                        // A new order only initialises unset children to NOT_SEND. An existing
                        // order sends pending children right away: it marks them SENT, routes them
                        // by area and groups them under one generated bookingId.
                        if (isNewOrder) {
                            if (childDetail.getOrderDetailStatus() == 0) {
                                childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                                // Hủy thì không cần update nữa mà gắn thêm để insert xuống bảng lịch sử thực đơn
                            } else if (childDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                            }
                        } else {
                            if (childDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND ||
                                    childDetail.getOrderDetailStatus() == 0) {
                                childDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                childDetail.setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());

                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(childDetail, sendOrderByArea);
                                childDetail.setSendKitchenBarGroupID(bookingId);

                                childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                            } else if (childDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                            }
                        }

                        if (childDetail.getEEditMode() != EditMode.ADD) {
                            childDetail.updateEditMode();
                        }
                    }
                }
                List<OrderDetail> addedDetails = adapter.getAddedDetails();
                if (addedDetails != null) {
                    for (OrderDetail addedDetail : addedDetails) {
                        addedDetail.setEEditMode(EditMode.DELETE);
                    }
                }
            } catch (NumberFormatException e) {
                CommonUtils.logException(e);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private PrepareOrderData prepareOrderDataForSave(boolean isShowWaitingDialog, List<OrderDetail> orderDetails) throws UnsupportedEncodingException {
        // For an existing order, returned quantities are reset to 0 before the amounts are
        // recalculated.
        if (order.getEEditMode() != EditMode.ADD) {
            // Order đã có => reset số lượng trả lại = 0
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setReturnSAInvoiceQuantity(0d);
            }
        }
        calculateAmounts(orderDetails);

        // Changing an order that has requested payment moves it back to ADD_MORE, so the pending
        // payment request no longer applies.
        if (hasUnsavedChanges()) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.ADD_MORE);
            }
        }

        // Take-away and delivery orders carry no tables; the list is cleared before it is written
        // to the order's dining list.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            order.setTableName(null);
            if (tables != null) {
                tables.clear();
            }
        }

        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

        MobileOrderHelper.setOrderDinningList(order, tables);

        Order orderForLogAudit = null;
        List<OrderDetail> orderDetailForLog = null;
        // The audit snapshots are read before prepareOrderDataBeforeSaveForMobile runs, so they
        // hold the state before the change. The same condition is checked again so that they are
        // attached only when they were read.
        if (PermissionManager.getInstance().isUnrestricted() && order.getEditMode() != EditMode.ADD.getValue()) {
            orderForLogAudit = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
            orderDetailForLog = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
        }
        PrepareOrderData prepareOrderData = SQLiteOrderBL.getInstance().prepareOrderDataBeforeSaveForMobile(isShowWaitingDialog, order, orderDetails, null);
        if (PermissionManager.getInstance().isUnrestricted() && order.getEditMode() != EditMode.ADD.getValue()) {
            prepareOrderData.setOrderBeforeChange(orderForLogAudit);
            prepareOrderData.setListOrderDetailBeforeChange(orderDetailForLog);
        }
        return prepareOrderData;
    }

    private void requestConfirmSaveDraft(Order order, List<OrderDetail> orderDetails, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft data = NegativeInvoiceUtils.buildConfirmEditOrderDraft(timeSlot, order, orderDetails,
                    savedOrder, originalDetails);

            RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ORDER,
                    GsonHelper.getDefaultGson().toJson(data));
            requestManagerConfirmDialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, order.getOrderNo());
            requestManagerConfirmDialog.setConfirmListener(listener);
            requestManagerConfirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showConcurrencyDialogIfPaid() {
        // Only for an existing order that has already been paid
        if (order.getEditMode() != EditMode.ADD.getValue() && order.getEOrderStatus() == OrderStatus.PAID) {
            new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_PAID_BY_OTHER, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType pushEventType) {
                    getActivity().onBackPressed();
                }

                @Override
                public void onOK(PushEventType pushEventType) {
                    getActivity().onBackPressed();
                }
            }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
        }
    }
}
