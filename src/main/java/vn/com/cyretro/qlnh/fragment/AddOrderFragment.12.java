package vn.com.cyretro.qlnh.fragment;
import android.util.SparseArray;
import android.view.View;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AuditLogBusiness;
import vn.com.cyretro.qlnh.business.KitchenItemBusiness;
import vn.com.cyretro.qlnh.business.ReprintHistoryBusiness;
import vn.com.cyretro.qlnh.business.WeighItemBuilder;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintLabelEvent;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderEvent;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printlabelsetting.LabelPrintSetting;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderViewHelper;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Screen for creating or editing an order. It holds the working detail list, the deleted lines,
 * the deposit and the table links until saveOrder writes them in one pass.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private MobileConcurrencyDialog concurrencyDialog;
    private DepositTakeMoneyObject depositTakeMoney;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<OrderDetail> deletedOrderDetails;
    private List<InventoryItem> inventoryItems;
    private boolean depositSaved;
    private MainActivity mainActivity;
    private CompositeDisposable disposableManager;
    private Customer customer;
    PrintCommon printCommon;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    private List<InventoryItem> filteredInventoryItems = new ArrayList<>();
    public boolean isLoaded = false;
    private List<TypeOrder> orderTypes = null;
    private boolean isSearchMode = false;
    private int currentPage = 0;
    private final int pageSize;
    private boolean isProcessing;
    private double totalAmount;
    private boolean isFirstLoad;
    private List<OrderDetail> orderDetailsBeforeChange;
    private boolean printedOnPayment;
    private String selectedCategoryID;
    private String searchKeyword;
    boolean isNewOrder;
    Order order;
    private boolean isCopiedOrder;
    List<DinningTableReference> tableReferences;

    /**
     * Lưu order và xử lý in/gửi bếp theo hành động người dùng chọn
     */
    private boolean saveOrder(SaveActionType action, TimeSendKitchenInfo sendKitchenInfo, boolean closeAfterSave, boolean skipEvent) {
        // action is never reassigned. This copy names the user's choice for the order-history
        // entry, which records SENT_KITCHEN instead whenever the save also sends to the kitchen.
        SaveActionType originalAction = action;
        boolean saved = false;
        try {
            // On an edited order, both current and deleted lines have their returned-invoice
            // quantity cleared before saving.
            if (!isNewOrder) {
                for (OrderDetail detail : deletedOrderDetails) {
                    detail.setReturnSAInvoiceQuantity(0.0);
                }
                for (OrderDetail detail : detailBillAdapter.getOrderDetails()) {
                    detail.setReturnSAInvoiceQuantity(0.0);
                }
            }
            List<OrderDetail> allDetails = new ArrayList<>();
            Order currentOrder = order;
            boolean defaultValue = true;
            // Every save marks the order so its sales invoice is rebuilt.
            currentOrder.setRefreshSAInvoice(true);
            Iterator<OrderDetail> iterator = detailBillAdapter.getOrderDetails().iterator();
            // Sort order is renumbered 1, 2, 3… in adapter order on every save, so gaps left by
            // deleted lines close up.
            int sortOrder = 1;
            while (iterator.hasNext()) {
                OrderDetail detail = iterator.next();
                int nextSortOrder = sortOrder + 1;
                detail.setSortOrder(sortOrder);
                // Lines still in ADD mode keep it. Other lines recompute their edit mode from
                // their own state.
                if (detail.getEEditMode() != EditMode.ADD) {
                    detail.updateEditMode();
                }
                detail.setBranchID(MainActivity.currentBranch.getBranchID());
                // For this item type the amount is always rebuilt from quantity and price. For
                // example, 3 × 12500 = 37500 before money rounding.
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    detail.setAmount(CommonUtils.roundMoney(detail.getQuantity() * detail.getUnitPrice()));
                }
                sortOrder = nextSortOrder;
            }
            // Deleted lines are flagged only after the loop, so they get no new sort order or
            // branch.
            for (OrderDetail detail : deletedOrderDetails) {
                detail.setEEditMode(EditMode.DELETE);
            }
            List<WeighItem> weighItems = null;
            // Weigh items are built from current and deleted lines together, so removed weighed
            // items are included. They are written only after the order save succeeds.
            if (PermissionManager.getInstance().isUseWeighItem()) {
                List weighDetails = new ArrayList<>(detailBillAdapter.getOrderDetails());
                weighDetails.addAll(deletedOrderDetails);
                weighItems = WeighItemBuilder.build(isNewOrder ? WeighItemBuilder.Source.ADD_ORDER : WeighItemBuilder.Source.EDIT_ORDER, order, weighDetails);
            }
            // Current lines come first and deleted lines follow. Both the send filters and the
            // save use this combined list.
            allDetails.addAll(detailBillAdapter.getOrderDetails());
            allDetails.addAll(deletedOrderDetails);
            EnumEventType.EnumOrderEventType type = getOrderEventType();
            // When skipEvent is set, the order is saved without raising an order event.
            EnumEventType.EnumOrderEventType eventType = skipEvent ? EnumEventType.EnumOrderEventType.NONE : type;
            DepositTakeMoneyObject depositObject = depositTakeMoney;
            // A deposit is saved only when it has a customer name and pending changes. On failure
            // the method stops before the order is touched and returns false, without calling
            // onSaveOrderFinished.
            if (depositObject != null && !CommonUtils.isNullOrEmpty(depositObject.getCustomerName())) {
                EditMode editMode = depositTakeMoney.getEditMode();
                EditMode noneMode = EditMode.NONE;
                if (editMode != noneMode) {
                    if (!saveDepositTakeMoney(SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID(), order)) {
                        new MessageDialog2(getContext(),
                                getString(vn.com.cyretro.qlnh.R.string.reservation_book_msg_save_deposit_take_money_failed))
                                .show();
                        return false;
                    }
                    // Resetting to NONE stops the next save from writing the same deposit again.
                    depositTakeMoney.setEditMode(noneMode);
                    depositSaved = true;
                }
            }
            MobileOrderHelper.updateOrderTables(order, tableReferences);
            List sendKitchenDetails = new ArrayList<>();
            boolean sendByTurn = CommonUtils.isSendKitchenByTurn();
            boolean sendKitchenOnPayment = CommonUtils.isSendKitchenWhenPayment(order.getOrderType());
            boolean hasUnsent = hasUnsentOrderDetail();
            int autoSendKitchen;
            // Auto-send needs both the permission and at least one line not yet sent. It stays 0
            // otherwise.
            if (PermissionManager.getInstance().isAutoSendKitchenWhenSave() && hasUnsent) {
                autoSendKitchen = 1;
            } else {
                autoSendKitchen = 0;
            }
            // && binds tighter than ||, so this reads (guest-check counting AND at-restaurant AND
            // (send-kitchen, or payment with send-on-payment)) OR auto-send. Auto-send alone is
            // enough to enter, even for takeaway orders or when counting is off.
            if (CommonUtils.isCountGuestCheckTurn(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
                    && (action == SaveActionType.SENT_KITCHEN || sendKitchenOnPayment && action == SaveActionType.PAYMENT) || autoSendKitchen != 0) {
                // By turn, lines are taken if they are not deleted, are unsent, and have a turn at
                // or below the requested upper turn. A null sendKitchenInfo takes every unsent
                // line.
                if (sendByTurn) {
                    for (OrderDetail detail : allDetails) {
                        if (detail.getEEditMode() != EditMode.DELETE
                                && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                && (sendKitchenInfo == null || detail.getTimesToSendKitchenInOrder() <= sendKitchenInfo.getToTime())) {
                            sendKitchenDetails.add(detail);
                        }
                    }
                } else {
                    // Otherwise, lines are taken if they are not deleted, have a status at or
                    // below SENT, and carry the recently-sent flag.
                    for (OrderDetail detail : allDetails) {
                        if (detail.getEEditMode() != EditMode.DELETE
                                && detail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue()
                                && detail.isRecentlySendKitchen()) {
                            sendKitchenDetails.add(detail);
                        }
                    }
                }
                // In non-turn mode the guest check turn goes up here, before the order is stored,
                // so the new value is saved with it. In by-turn mode it goes up only after a
                // successful save, further down.
                if (!sendByTurn && !sendKitchenDetails.isEmpty()) {
                    Order orderToCount = order;
                    orderToCount.setGuestCheckTurn(orderToCount.getGuestCheckTurn() + 1);
                    // Reprint history is stored only for lines already in SENT status that carry a
                    // reprint record.
                    for (OrderDetail detail : allDetails) {
                        ReprintHistoryBase reprintHistoryBase = detail.getReprintHistoryBase();
                        if (reprintHistoryBase != null && detail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                            ReprintHistoryBusiness.saveReprintHistory(reprintHistoryBase, order, detail);
                        }
                    }
                }
            }
            PrepareOrderData data = new PrepareOrderData();
            if (PermissionManager.getInstance().isLogAuditing()) {
                data.setOrder(order);
                PrepareOrderDetailDataResult result = new PrepareOrderDetailDataResult();
                result.setOrderDetailLocalList(allDetails);
                data.setPrepareOrderDetailDataResult(result);
                // The before-change snapshot must be read from the database before saveOrderTablet
                // overwrites the rows. For a new order (edit mode ADD) there is nothing to read,
                // so the audit entry carries no "before" data.
                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderForLogAuditingByOrderID = SQLiteOrderBL.getInstance()
                            .getOrderForLogAuditingByOrderID(order.getOrderID());
                    List<OrderDetail> orderDetailForLogAuditingByOrderID = SQLiteOrderBL.getInstance()
                            .getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    data.setOrderBeforeChange(orderForLogAuditingByOrderID);
                    data.setListOrderDetailBeforeChange(orderDetailForLogAuditingByOrderID);
                }
            }
            SQLiteOrderTabletBL instance = SQLiteOrderTabletBL.getInstance();
            Order orderToSave = order;
            List<DinningTableReference> tables = tableReferences;
            List<OrderDetail> detailsBeforeChange = orderDetailsBeforeChange;
            PrepareOrderData auditData = data;
            // This is the single write of order, lines, tables and event. Every follow-up below
            // depends on it returning true.
            saved = instance.saveOrderTablet(orderToSave, allDetails, tables, eventType, action, detailsBeforeChange);
            if (saved) {
                boolean saveSendKitchenHistory = PermissionManager.getInstance().isSaveSendKitchenHistory();
                boolean saveDataForChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
                if (weighItems != null && weighItems.size() > 0) {
                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                }
                updateTableStatus();
                clearCachedData();
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                if (customer != null) {
                    SQLiteCustomerBL.getInstance().saveOrder(customer);
                }
                // Only the first close-after-save of a new or copied order takes a new auto ID.
                // Clearing both flags makes later saves of this order count as edits.
                if (closeAfterSave && (isNewOrder || isCopiedOrder)) {
                    isCopiedOrder = false;
                    isNewOrder = false;
                    SQLiteOrderTabletBL.getInstance().updateAutoID();
                }
                updateBookingAfterSave(action);
                notifyOrderSaved(action);
                List currentDetails = new ArrayList<>(detailBillAdapter.getOrderDetails());
                // A payment with send-on-payment, or auto-send, prints every kitchen line.
                // Otherwise only changed lines are printed.
                List kitchenDetails = sendKitchenOnPayment && action == SaveActionType.PAYMENT || autoSendKitchen != 0
                        ? KitchenPrintHelper.getAllDetailsToSendKitchen(currentDetails)
                        : KitchenPrintHelper.getChangedDetailsToSendKitchen(currentDetails);
                // By-turn counting happens after the save, so the stored row keeps the old turn.
                // The increment only changes the in-memory order used by later prints and saves.
                if (sendByTurn && CommonUtils.isCountGuestCheckTurn(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && !sendKitchenDetails.isEmpty()) {
                    Order orderToCount = order;
                    orderToCount.setGuestCheckTurn(orderToCount.getGuestCheckTurn() + 1);
                }
                boolean hasKitchenDetails;
                if (kitchenDetails != null && !kitchenDetails.isEmpty()) {
                    hasKitchenDetails = true;
                } else {
                    hasKitchenDetails = false;
                }
                boolean isSendKitchen;
                // Sending to the kitchen is true when auto-send applies. It is also true for a
                // payment with send-on-payment when there are changed lines or any unsent line.
                // Every other case is false, including a plain SENT_KITCHEN action, which has its
                // own branch.
                if (autoSendKitchen == 0 && (!sendKitchenOnPayment || action != SaveActionType.PAYMENT || !hasKitchenDetails && !hasUnsent)) {
                    isSendKitchen = false;
                } else {
                    isSendKitchen = true;
                }
                // With send-kitchen history on, history is written inside the print callbacks
                // instead. With it off, the order history is written once here, before any
                // printing.
                if (!saveSendKitchenHistory && saveDataForChangeOrder) {
                    SQLiteOrderTabletBL.getInstance().saveOrderHistory(order, isSendKitchen ? SaveActionType.SENT_KITCHEN : originalAction, orderDetailsBeforeChange);
                }
                List labelDetails = new ArrayList<>();
                // Label lines are captured once, before printing, and reused by every callback.
                if (LabelPrintSetting.isLabelPrintEnabled()) {
                    labelDetails.addAll(KitchenPrintHelper.getLabelPrintDetails(currentDetails));
                }
                // Each action finishes through its print listener. The audit log is written there
                // and not on print failure.
                switch (action) {
                    case SENT_KITCHEN:
                        {
                            List sendDetails = currentDetails;
                            // This sends every current line, not just the filtered
                            // sendKitchenDetails. sendKitchenDetails is only used to mark lines as
                            // printed.
                            printOrder(SaveActionType.SENT_KITCHEN, sendDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        if (LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onSendKitchenCompleted(true, closeAfterSave, sendKitchenInfo);
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if (LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    try {
                                        if (saveSendKitchenHistory) {
                                            OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                    .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                            SendKitchenHistoryPropertyChanged changed = SendKitchenHistoryHelper.buildSendKitchenHistory(AddOrderFragment.this.order,
                                                    sendDetails, orderChangedHistoryByRefID, false);
                                            if (changed != null && changed.getSendKitchenHistoryList() != null
                                                    && !changed.getSendKitchenHistoryList().isEmpty()) {
                                                SQLiteSendKitchenHistoryBL.getInstance()
                                                        .saveSendKitchenHistoryList(changed.getSendKitchenHistoryList());
                                            }
                                            OrderChangeFormatter.syncOrderChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                        }
                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, sendDetails, KitchenItemStatus.SENT_KITCHEN);
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.onSendKitchenCompleted(true, closeAfterSave, sendKitchenInfo);
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if (saveSendKitchenHistory) {
                                            OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                    .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                            OrderChangeFormatter.syncOrderChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                            if (CommonUtils.isPrintKitchenDirect()) {
                                                EventBus.getDefault()
                                                        .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                        true, orderChangedHistoryByRefID));
                                            }
                                        } else if (CommonUtils.isPrintKitchenDirect()) {
                                            EventBus.getDefault()
                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                    true));
                                        }
                                        try {
                                            if (LabelPrintSetting.isAutoPrintLabel()) {
                                                EventBus.getDefault()
                                                        .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                        labelDetails));
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.handleException(ex);
                                        }
                                        try {
                                            KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, sendDetails,
                                                    KitchenItemStatus.SENT_KITCHEN);
                                        } catch (Exception ex) {
                                            CommonUtils.handleException(ex);
                                        }
                                        PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order, sendKitchenDetails);
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.onSendKitchenCompleted(true, closeAfterSave, sendKitchenInfo);
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                }

                                @Override
                                public void onPrintFailed() {
                                    // A failed print reports the send as unsuccessful. No audit
                                    // log is written.
                                    AddOrderFragment.this.onSendKitchenCompleted(false, closeAfterSave, sendKitchenInfo);
                                }
                            });
                            break;
                        }
                    case SAVE:
                        {
                            // If the save also sends to the kitchen, it prints as SENT_KITCHEN.
                            SaveActionType printAction = isSendKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE;
                            boolean hasChanged = hasKitchenDetails;
                            boolean sendKitchen = isSendKitchen;
                            printOrder(printAction, currentDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        // Labels print only when something changed or goes to the
                                        // kitchen.
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onSaveCompleted(closeAfterSave);
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintCommon.isPrintGuestCheckEnabled()) {
                                            PrintCommon.PrintAction printResult = PrintCommon.PrintAction.CANCEL_PRINT;
                                            if (AddOrderFragment.this.printCommon != null) {
                                                printResult = AddOrderFragment.this.printCommon.checkPrintSetting(AddOrderFragment.this.getActivity(),
                                                        AddOrderFragment.this.getChildFragmentManager(), true);
                                            }
                                            // If the user is sent to printer settings, this
                                            // returns early. The audit log and onSaveCompleted are
                                            // then skipped for this save.
                                            if (printResult == PrintCommon.PrintAction.SETTING_PRINT) {
                                                return;
                                            }
                                            if (printResult == PrintCommon.PrintAction.PROCESS_PRINT) {
                                                if (sendKitchen) {
                                                    if (saveSendKitchenHistory) {
                                                        OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                                .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                                        OrderChangeFormatter.syncOrderChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                                        if (CommonUtils.isPrintKitchenDirect()) {
                                                            EventBus.getDefault()
                                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                    true, orderChangedHistoryByRefID));
                                                        }
                                                    } else if (CommonUtils.isPrintKitchenDirect()) {
                                                        EventBus.getDefault()
                                                                .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                true));
                                                    }
                                                    try {
                                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                                KitchenItemStatus.SENT_KITCHEN);
                                                    } catch (Exception ex) {
                                                        CommonUtils.handleException(ex);
                                                    }
                                                    PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order,
                                                            sendKitchenDetails);
                                                } else {
                                                    // If nothing goes to the kitchen, the posted event
                                                    // only updates the printed view.
                                                    PrintOrderEvent printEvent = new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                            true);
                                                    printEvent.setUpdateOnly(true);
                                                    EventBus.getDefault().post(printEvent);
                                                }
                                            }
                                        }
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.onSaveCompleted(closeAfterSave);
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                        if (sendKitchen) {
                                            try {
                                                KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                        KitchenItemStatus.SENT_KITCHEN);
                                            } catch (Exception ex) {
                                                CommonUtils.handleException(ex);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onSaveCompleted(closeAfterSave);
                                }

                                @Override
                                public void onPrintFailed() {
                                    AddOrderFragment.this.onSaveCompleted(closeAfterSave);
                                }
                            });
                            break;
                        }
                    case SAVE_AND_ADD:
                        {
                            SaveActionType printAction = isSendKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE_AND_ADD;
                            boolean hasChanged = hasKitchenDetails;
                            boolean sendKitchen = isSendKitchen;
                            printOrder(printAction, currentDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onSaveAndAddCompleted();
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintCommon.isPrintGuestCheckEnabled()) {
                                            PrintCommon.PrintAction printResult = PrintCommon.PrintAction.CANCEL_PRINT;
                                            // Unlike the SAVE branch, a SETTING_PRINT result here
                                            // falls through. The audit log and completion still
                                            // run.
                                            if ((AddOrderFragment.this.printCommon != null
                                                    ? AddOrderFragment.this.printCommon.checkPrintSetting(AddOrderFragment.this.getActivity(),
                                                    AddOrderFragment.this.getChildFragmentManager(), false) : printResult)
                                                    == PrintCommon.PrintAction.PROCESS_PRINT) {
                                                if (sendKitchen) {
                                                    if (saveSendKitchenHistory) {
                                                        OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                                .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                                        OrderChangeFormatter.syncOrderChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                                        if (CommonUtils.isPrintKitchenDirect()) {
                                                            EventBus.getDefault()
                                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                    true, orderChangedHistoryByRefID));
                                                        }
                                                    } else if (CommonUtils.isPrintKitchenDirect()) {
                                                        EventBus.getDefault()
                                                                .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                true));
                                                    }
                                                    try {
                                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                                KitchenItemStatus.SENT_KITCHEN);
                                                    } catch (Exception ex) {
                                                        CommonUtils.handleException(ex);
                                                    }
                                                    PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order,
                                                            sendKitchenDetails);
                                                } else {
                                                    PrintOrderEvent printEvent = new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                            true);
                                                    printEvent.setUpdateOnly(true);
                                                    EventBus.getDefault().post(printEvent);
                                                }
                                            }
                                        }
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.onSaveAndAddCompleted();
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                        if (sendKitchen) {
                                            try {
                                                KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                        KitchenItemStatus.SENT_KITCHEN);
                                            } catch (Exception ex) {
                                                CommonUtils.handleException(ex);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onSaveAndAddCompleted();
                                }

                                @Override
                                public void onPrintFailed() {
                                    AddOrderFragment.this.onSaveAndAddCompleted();
                                }
                            });
                            break;
                        }
                    case PAYMENT:
                        {
                            // The payment completes with true when send-on-payment or auto-send
                            // applies, or when there are kitchen lines.
                            boolean sendOnPayment = sendKitchenOnPayment || autoSendKitchen != 0;
                            boolean hasItemsToSend = kitchenDetails == null || kitchenDetails.size() <= 0 ? false : defaultValue;
                            SaveActionType printAction = isSendKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.PAYMENT;
                            boolean hasChanged = hasKitchenDetails;
                            boolean sendKitchen = isSendKitchen;
                            boolean paymentSendKitchen = sendOnPayment;
                            boolean paymentHasItems = hasItemsToSend;
                            printOrder(printAction, currentDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onPaymentCompleted(paymentSendKitchen || paymentHasItems);
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    try {
                                        boolean changed = hasChanged;
                                        boolean noSend = false;
                                        if ((changed || sendKitchen) && PrintCommon.isPrintGuestCheckEnabled()) {
                                            PrintCommon.PrintAction printResult = PrintCommon.PrintAction.CANCEL_PRINT;
                                            if ((AddOrderFragment.this.printCommon != null
                                                    ? AddOrderFragment.this.printCommon.checkPrintSetting(AddOrderFragment.this.getActivity(),
                                                    AddOrderFragment.this.getChildFragmentManager(), false) : printResult)
                                                    == PrintCommon.PrintAction.PROCESS_PRINT) {
                                                if (sendKitchen) {
                                                    if (saveSendKitchenHistory) {
                                                        OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                                .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                                        OrderChangeFormatter.syncOrderChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                                        if (CommonUtils.isPrintKitchenDirect()) {
                                                            EventBus.getDefault()
                                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                    true, orderChangedHistoryByRefID));
                                                        }
                                                    } else if (CommonUtils.isPrintKitchenDirect()) {
                                                        EventBus.getDefault()
                                                                .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                true));
                                                    }
                                                    try {
                                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                                KitchenItemStatus.SENT_KITCHEN);
                                                    } catch (Exception ex) {
                                                        CommonUtils.handleException(ex);
                                                    }
                                                    PrintOrderViewHelper.savePrintedDetails(AddOrderFragment.this.order,
                                                            sendKitchenDetails);
                                                } else {
                                                    PrintOrderEvent printEvent = new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                            true);
                                                    printEvent.setUpdateOnly(true);
                                                    EventBus.getDefault().post(printEvent);
                                                }
                                            }
                                            // Set whenever the guest-check print path was entered,
                                            // even if printing did not go ahead.
                                            AddOrderFragment.this.printedOnPayment = true;
                                        }
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        // noSend is always false, so this passes the same value as
                                        // the other callbacks.
                                        AddOrderFragment.this.onPaymentCompleted(paymentSendKitchen || paymentHasItems ? true : noSend);
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && LabelPrintSetting.isAutoPrintLabel()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                        if (sendKitchen) {
                                            try {
                                                KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                        KitchenItemStatus.SENT_KITCHEN);
                                            } catch (Exception ex) {
                                                CommonUtils.handleException(ex);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.handleException(ex);
                                    }
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onPaymentCompleted(paymentSendKitchen || paymentHasItems);
                                }

                                @Override
                                public void onPrintFailed() {
                                    AddOrderFragment.this.onPaymentCompleted(paymentSendKitchen || paymentHasItems);
                                }
                            });
                            break;
                        }
                    default:
                        break;
                }
                // The order list is refreshed right after printOrder returns, whichever branch
                // ran.
                mainActivity.refreshOrderList();
            } else {
                if (action == SaveActionType.SENT_KITCHEN) {
                    showToast(vn.com.cyretro.qlnh.R.string.create_order_msg_send_kitchen_bar_failed);
                } else {
                    showToast(vn.com.cyretro.qlnh.R.string.create_order_msg_save_order_failed_mobile);
                }
                // A failed save in non-turn mode takes one turn back off the in-memory order. This
                // runs whether or not the increment above happened.
                if (!sendByTurn) {
                    Order orderToCount = order;
                    orderToCount.setGuestCheckTurn(orderToCount.getGuestCheckTurn() - 1);
                }
            }
            // This runs after both a successful and a failed order save. It is skipped on the
            // deposit-failure return and when an exception is thrown.
            onSaveOrderFinished();
        } catch (Exception ex) {
            // Exceptions are handled here. The return value keeps whatever saved held when the
            // exception happened.
            CommonUtils.handleException(ex);
        }
        return saved;
    }
}
