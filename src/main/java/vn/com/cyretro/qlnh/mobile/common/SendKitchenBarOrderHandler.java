/*
 * Sends an order's unsent items to the kitchen and bar once the latest order data has come back
 * from the server. getOrderDataSuccessful loads the order's details from local SQLite and checks
 * the printer. For dine-in orders with unsent items it raises the guest-check turn, then works out
 * the next kitchen round. When more than one round could be chosen, a dialog asks for one and
 * sendDetailsToKitchenBar continues with it; otherwise the send runs at once. Both routes either
 * hand the order to PC printing, under multi-serve with PROCESS_PRINT, or save it through
 * saveOrderChanges; failures undo the turn increase and show a message.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.app.ProgressDialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.kitchen.rounds.KitchenRoundUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Gets its whole context from the constructor. The server-fetch callbacks below read these fields;
 * the round-chooser route also gets them again as arguments from the lambda.
 */
class SendKitchenBarOrderHandler implements SaveOrderDataBussines.GetOrderLatestViaSeverListener {
    final PrintCommon printCommon;
    final FragmentActivity hostActivity;
    /**
     * May be null. Each path that ends the send checks for null before dismissing it. On the
     * round-chooser route it stays visible until sendDetailsToKitchenBar's callbacks finish.
     */
    final ProgressDialog progressDialog;
    /**
     * Its guest-check turn is changed in place: it is raised before sending and lowered again on
     * the failure paths that test the same condition.
     */
    final Order currentOrder;
    /**
     * Forwarded unchanged to saveOrderChanges and to the order-updated event sent after a PC
     * print.
     */
    final EnumEventType.EnumOrderEventType eventType;
    /**
     * May be null. Success paths call onPrintCompleted; only the PC-print failure calls
     * onPrintError.
     */
    final IPrintOrderCompleted completedListener;
    /**
     * Decides how a selected print is started after a successful save: true opens the printing
     * dialog, false posts the PrintOrderData on the default EventBus.
     */
    final boolean useDialog;

    /**
     * Stores the references as given, without checks, so null activity or order only fails later
     * when a callback uses them.
     */
    SendKitchenBarOrderHandler(PrintCommon printCommon, FragmentActivity activity, ProgressDialog dialog, Order currentOrder, EnumEventType.EnumOrderEventType eventType, IPrintOrderCompleted completedListener, boolean useDialog) {
        this.printCommon = printCommon;
        this.hostActivity = activity;
        this.progressDialog = dialog;
        this.currentOrder = currentOrder;
        this.eventType = eventType;
        this.completedListener = completedListener;
        this.useDialog = useDialog;
    }

    /**
     * Continuation of the round-chooser dialog. It receives the round the user picked and the
     * state captured in getOrderDataSuccessful. It drops items from later rounds, then follows the
     * same prepare, print-or-save and rollback steps as the direct path. detailsToSend is modified
     * in place.
     */
    private void sendDetailsToKitchenBar(
            List<OrderDetail> detailsToSend,
            Order currentOrder,
            PrintCommon.PrintStatus printStatus, FragmentActivity hostActivity,
            String orderId, List<OrderDetail> tmpSendKitchen,
            EnumEventType.EnumOrderEventType eventType,
            IPrintOrderCompleted completedListener,
            ProgressDialog progressDialog,
            PrintCommon printCommon,
            OrderChangedHistory tmpOrderChangedHistory,
            boolean useDialog,
            int timesToSendKitchen
    ) {
        try {
            // The round fill-in below runs only when a send-kitchen time is set. Without it, items
            // with round 0 keep 0 and are never removed by the round filter.
            boolean isKitchenTime = PermissionManager.getInstance().isSendKitchenTimeSet();
            // Lấy số lần cao nhất +1 để gán cho các món chưa có số lần gửi bếp
            int maxRound = KitchenRoundUtils.maxRound(detailsToSend);
            // A maxRound of 0 stays 0, so nothing is assigned. Otherwise the value is moved one
            // past the highest. Example: rounds {1, 2, 0} give 2, which becomes 3, so the round-0
            // item is labelled round 3.
            if (maxRound > 0) ++maxRound;
            // An explicit Iterator is used so it.remove() can drop items during the loop without a
            // ConcurrentModificationException.
            for (Iterator it = detailsToSend.iterator(); it.hasNext(); ) {
                OrderDetail item = (OrderDetail) it.next();
                if (isKitchenTime && maxRound > 0 && item.getTimesToSendKitchenInOrder() == 0)
                    item.setTimesToSendKitchenInOrder(maxRound);
                // Remove out local list if round > chosen
                if (item.getTimesToSendKitchenInOrder() > timesToSendKitchen)
                    it.remove();
            }
            // B1: Lấy ra các ddh cần in và các ddh cần đẩy lên server
            SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().prepareToSendKitchenBarByDetailList(currentOrder, detailsToSend);
            boolean isSuccess = sendKitchenResult.isSucess();
            // Lấy ra các đối tượng lưu đẩy lên server và in
            OrderBase orderBase = sendKitchenResult.getOrderBase();
            List<OrderDetailBase> orderDetailBaseSyncList = sendKitchenResult.getOrderDetailSyncList();
            // orderDetailBases is what the PC print call receives. The uncopied
            // orderDetailBaseSyncList and the local list go to the listener and to
            // saveOrderChanges.
            List<OrderDetailBase> orderDetailBases = JsonMapper.getInstance().copyListAs(orderDetailBaseSyncList, OrderDetailBase.class);
            List<OrderDetailBase> listOrderDetailBaseLocal = sendKitchenResult.getOrderDetailBaseLocalList();
            // control flow variables
            boolean needsChangeDetector = true;
            if (isSuccess) {
                // Both permission checks must pass to enter the multi-serve handling. Otherwise
                // the flag stays true and the save path runs.
                if (PermissionManager.getInstance().canServeMultiDish() && PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    needsChangeDetector = false;
                    if (CommonUtils.isPrintOrderViaPc()) {
                        // When printing goes through the PC but the status is not PROCESS_PRINT,
                        // the order is saved as when multi-serve is off.
                        if (printStatus == PrintCommon.PrintStatus.PROCESS_PRINT) {
                            // Cleared on the header before it is sent for PC printing.
                            orderBase.setChangeInforOrder(false);
                            // The PC-print outcome goes to the listener objects, which are given
                            // this handler and all state needed to update the database or undo the
                            // turn.
                            KitchenPrintHelper.sendMobileKitchenOrder(false, hostActivity, true,
                                    orderBase, orderDetailBases, sendKitchenResult, null, null,
                                    new ManualPrintResultListener(this, orderBase,
                                            listOrderDetailBaseLocal, orderDetailBaseSyncList,
                                            orderId, currentOrder, tmpSendKitchen, sendKitchenResult,
                                            eventType, completedListener, progressDialog),
                                    new RetryPrintHandler(this, progressDialog));
                        } else {
                            needsChangeDetector = true;
                        }
                    } else {
                        CommonUtils.isDirectPrinterPrintOrder();
                        // Direct-printer setups under multi-serve fall back to the ordinary save
                        // path.
                        needsChangeDetector = true;
                    }
                }
                // Saving with SEND_KITCHEN_BAR. All follow-up work (print, events, listener,
                // dialog) happens in these callbacks, not after this call returns.
                if (needsChangeDetector)
                    SaveOrderDataBussines.getInstance().saveOrderChanges(eventType, orderBase,
                            orderDetailBaseSyncList, listOrderDetailBaseLocal,
                            OrderActionType.SEND_KITCHEN_BAR,
                            new ISavingOrderResultCallback() {
                                @Override
                                public void onSaveOrderSuccess(Order order, List<OrderDetail> listOrderDetail, List<OrderDetail> syncList, EnumEventType.EnumOrderEventType eventType) {
                                    try {
                                        // The print status is checked again after the save. The
                                        // printStatus argument only chose between PC printing and
                                        // saving above.
                                        PrintCommon.PrintStatus printStatusResult = printCommon.checkPrint(hostActivity, hostActivity.getSupportFragmentManager(), true);
                                        // A print is started only when selective printing is on
                                        // and the new check returns PROCESS_PRINT; otherwise the
                                        // send still completes without printing.
                                        if (CommonUtils.isSelectPrintOrderEnabled() && printStatusResult == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                            // tmpOrderChangedHistory is null unless multi-dish
                                            // serving was active when it was read in
                                            // getOrderDataSuccessful.
                                            PrintOrderData printOrderData = new PrintOrderData(currentOrder.getOrderID(), true, tmpOrderChangedHistory);
                                            if (useDialog) {
                                                // The dialog's own completion callbacks do nothing.
                                                // The send is reported to completedListener further
                                                // down, independent of the printing outcome.
                                                MobileOrderHelper.showPrintingDialog(
                                                        hostActivity.getSupportFragmentManager(),
                                                        printOrderData,
                                                        new IPrintOrderCompleted() {
                                                            @Override
                                                            public void onPrintCompleted() { }

                                                            @Override
                                                            public void onPrintError() { }
                                                        });
                                            } else EventBus.getDefault().post(printOrderData);
                                        }
                                        // Bắn event đẩy order đã gửi bếp
                                        PrintOrderHelper.postOrderSentEvent(currentOrder, tmpSendKitchen);
                                        // Wrapped on its own so an error here is logged without
                                        // skipping the detail recording, the listener call and the
                                        // dismissal that follow.
                                        try {
                                            KitchenDateManager.saveKitchenResult(sendKitchenResult, KitchenItemStatus.SENT_KITCHEN);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                        MobileOrderHelper.recordOrderDetails(currentOrder, sendKitchenResult.getOrderDetailList());
                                        // The listener is notified before the progress dialog is
                                        // dismissed.
                                        if (completedListener != null)
                                            completedListener.onPrintCompleted();
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onSaveOrderFailed() {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        // Undoes the turn raised in getOrderDataSuccessful under
                                        // the same condition. Example: a turn of 4 raised to 5
                                        // before sending is set back to 4. hasValidPrinter is
                                        // evaluated again here rather than remembered.
                                        if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT && tmpSendKitchen.size() > 0) { // hoàn lại lượt khách đã tăng
                                            currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() - 1);
                                        }
                                        new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onSaveOrderFailedWithErrorType(int errorType) {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT && tmpSendKitchen.size() > 0) { // hoàn lại lượt khách đã tăng
                                            currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() - 1);
                                        }
                                        new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
            } else {
                // Preparation failed, so nothing was saved or printed. The failure gets the same
                // rollback and message as a failed save.
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT && tmpSendKitchen.size() > 0) { // hoàn lại lượt khách đã tăng
                    currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() - 1);
                }
                new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
        } catch (Exception e) {
            // Errors thrown here are only logged, including those raised synchronously inside the
            // save or print calls.
            CommonUtils.logException(e);
        }
    }

    @Override
    public void error() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void getOrderDataFailedWithErrorType(int errorType) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void getOrderDataSuccessful(List<OrderDataLatestResponse> listOrderDataLatestViaSever) {
        try {
            // Stays PROCESS_PRINT when no printer is configured, so the multi-serve PC branch can
            // still be taken.
            PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.PROCESS_PRINT;
            // control flow variables
            boolean needsChangeDetector = true;
            // Only the first entry is used. An empty list throws, and the outer catch dismisses
            // the dialog and shows the failure message. A null first entry skips all further work.
            OrderDataLatestResponse orderDataLatestResponse = listOrderDataLatestViaSever.get(0);
            if (orderDataLatestResponse != null) {
                // Details are read from local SQLite by the returned order's ID. The direct path
                // sends this whole list, and the order's state decides which items actually go.
                final List<OrderDetail> detailsToSend = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderDataLatestResponse.getLatestOrder().getOrderID());
                if (!detailsToSend.isEmpty()) {
                    if (PrintCommon.isPrinterConfigured()) {
                        // Asks which print action applies. The returned status is captured for the
                        // branches and listeners below.
                        printStatus = printCommon.checkPrintOrder(hostActivity, hostActivity.getSupportFragmentManager(), true);
                        // Trường hợp SETTING_PRINT thì dừng lại để chọn máy in.
                        if (printStatus == PrintCommon.PrintStatus.SETTING_PRINT) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // Returning here leaves the guest-check turn untouched, because the
                            // increase happens only further down.
                            return;
                        }
                    }
                    // Note bien trong Lambda bat buoc phai la bien cuc bo final
                    final PrintCommon.PrintStatus printStatusResult = printStatus;
                    final String orderId = currentOrder.getOrderID();
                    // Phiếu tạm in bếp
                    final OrderChangedHistory tmpOrderChangedHistory = PermissionManager.getInstance().canServeMultiDishNow() ? SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderId) : null;
                    // Holds the NOT_SEND items. Its size decides both the turn increase and every
                    // matching rollback, and it is posted with the order-sent event.
                    final List<OrderDetail> tmpSendKitchen = new ArrayList<>();
                    if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT) {
                        if (detailsToSend.size() > 0) {
                            for (OrderDetail item : detailsToSend) {
                                if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    tmpSendKitchen.add(item);
                                }
                            }
                        }
                        // The turn rises by one per send, not per item. Example: three NOT_SEND
                        // items still raise it by exactly 1.
                        if (tmpSendKitchen.size() > 0)
                            currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() + 1);
                    }

                    // Lấy ra các item chưa gửi hoặc chỉ gửi bếp 1 phần
                    final List<OrderDetail> orderDetailListForSendKitchenBar = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(currentOrder.getOrderID());
                    // Tính xem lần tiếp theo mà gửi bếp là lần bao nhiêu
                    int currentRound = KitchenRoundUtils.getNextRoundNumber(orderDetailListForSendKitchenBar);
                    int maxReturnedRound = KitchenRoundUtils.maxReturnedRound(orderDetailListForSendKitchenBar);
                    // Lấy ra solần của các con đã đẩy trong orderDetail
                    final List<Integer> fullySentRound = KitchenRoundUtils.getFullySentRounds(currentRound, orderDetailListForSendKitchenBar);

                    // Shows the chooser only when both gaps exceed one. Example: currentRound 3,
                    // maxReturnedRound 1, one fully sent round gives 2 > 1 and 2 > 1, so the
                    // dialog appears. With currentRound 2 and maxReturnedRound 1 the gap is 1, so
                    // the send runs directly.
                    if ((currentRound - maxReturnedRound) > 1 && (currentRound - fullySentRound.size()) > 1) {
                        BaseDialogFragment timesToSendKitchenInOrderDialog;
                        // The lambda runs only after the user picks a round. Until then the
                        // progress dialog and the raised turn stay as they are.
                        timesToSendKitchenInOrderDialog = new ChooseTimeSendKitchenDialog(currentRound, maxReturnedRound, fullySentRound, currentOrder.getOrderNo(),
                                (timesToSendKitchenInOrder) -> {
                                    sendDetailsToKitchenBar(orderDetailListForSendKitchenBar, currentOrder, printStatusResult, hostActivity, orderId, tmpSendKitchen, eventType, completedListener, progressDialog, printCommon, tmpOrderChangedHistory, useDialog, timesToSendKitchenInOrder);
                                });
                        timesToSendKitchenInOrderDialog.show(hostActivity.getSupportFragmentManager());
                    } else {
                        // B1: Lấy ra các ddh cần in và các ddh cần đẩy lên server
                        SendKitchenResult sendKitchenResult = SQLiteOrderBL.getInstance().prepareToSendKitchenBarByDetailList(currentOrder, detailsToSend);
                        boolean isSuccess = sendKitchenResult.isSucess();
                        // Lấy ra các đối tượng lưu đẩy lên server và in
                        OrderBase orderBase = sendKitchenResult.getOrderBase();
                        List<OrderDetailBase> orderDetailBaseSyncList = sendKitchenResult.getOrderDetailSyncList();
                        List<OrderDetailBase> orderDetailBases = JsonMapper.getInstance().copyListAs(orderDetailBaseSyncList, OrderDetailBase.class);
                        List<OrderDetailBase> listOrderDetailBaseLocal = sendKitchenResult.getOrderDetailBaseLocalList();
                        if (isSuccess) {
                            // Same gating as sendDetailsToKitchenBar: PC printing with
                            // PROCESS_PRINT replaces the save, and every other case falls through
                            // to saveOrderChanges.
                            if (PermissionManager.getInstance().canServeMultiDish() && PermissionManager.getInstance().isMultiServeDishAllowed()) {
                                needsChangeDetector = false;
                                if (CommonUtils.isPrintOrderViaPc()) {
                                    if (printStatusResult == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                        orderBase.setChangeInforOrder(false);
                                        // Unlike sendDetailsToKitchenBar, the result listener and
                                        // retry handler here are inline classes capturing these
                                        // locals.
                                        KitchenPrintHelper.sendMobileKitchenOrder(false, hostActivity, true,
                                                orderBase, orderDetailBases, sendKitchenResult, null, null,
                                                new IPrintOrderBaseByManualHandleResultListener() {
                                                    @Override
                                                    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
                                                        try {
                                                            // Becomes true only once setTransactionSuccessful
                                                            // has run. It decides whether the post-commit work
                                                            // runs or the failure path takes over.
                                                            boolean saved = false;
                                                            try {
                                                                // All local writes below commit together.
                                                                // endTransaction in the finally block rolls them
                                                                // back if an exception skips
                                                                // setTransactionSuccessful.
                                                                MSDBManager.getSingleton().database.beginTransaction();
                                                                // Update lại value Database:
                                                                orderBase.setEditMode(EditMode.EDIT.getValue());
                                                                for (OrderDetailBase orderDetailBaseLocal : listOrderDetailBaseLocal) {
                                                                    orderDetailBaseLocal.setEditMode(EditMode.EDIT.getValue());
                                                                    // Only NOT_SEND items move to SENT; items already in
                                                                    // another state keep it.
                                                                    if (orderDetailBaseLocal.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                                                        orderDetailBaseLocal.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                                                    }
                                                                    // Copies print status, send date and group ID from
                                                                    // the sync item with the same ID. The loop stops at
                                                                    // the first match, and local items with no match
                                                                    // keep their values.
                                                                    for (OrderDetailBase orderDetailBaseSync : orderDetailBaseSyncList) {
                                                                        if (TextUtils.equals(orderDetailBaseLocal.getOrderDetailID(), orderDetailBaseSync.getOrderDetailID())) {
                                                                            orderDetailBaseLocal.setPrintStatus(orderDetailBaseSync.isPrintStatus());
                                                                            orderDetailBaseLocal.setSendKitchenBarDate(orderDetailBaseSync.getSendKitchenBarDate());
                                                                            orderDetailBaseLocal.setSendKitchenBarGroupID(orderDetailBaseSync.getSendKitchenBarGroupID());
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                // Writes the updated header and local details inside
                                                                // the open transaction.
                                                                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, listOrderDetailBaseLocal, null, false);
                                                                // The change-info flag is updated through a
                                                                // different call depending on multi-dish permission
                                                                // at this moment.
                                                                if (PermissionManager.getInstance().canServeMultiDish()) {
                                                                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(orderId, true, false);
                                                                } else {
                                                                    SQLiteOrderBL.getInstance().updateChangeInforOrder(orderId, false);
                                                                }
                                                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                                                                saved = true;
                                                                // Bắn event đẩy order đã gửi bếp
                                                                PrintOrderHelper.postOrderSentEvent(currentOrder, tmpSendKitchen);
                                                            } catch (Exception ex) {
                                                                CommonUtils.logException(ex);
                                                            } finally {
                                                                MSDBManager.getSingleton().database.endTransaction();
                                                            }
                                                            if (!saved) {
                                                                // A failed database update is treated as a failed
                                                                // print: the turn is undone and completedListener
                                                                // gets onPrintError.
                                                                onPrintFailed();
                                                                return;
                                                            }
                                                            // Each opens a transaction of its own, so they run after the handler's has ended.
                                                            try {
                                                                KitchenDateManager.saveKitchenResult(sendKitchenResult, KitchenItemStatus.SENT_KITCHEN);
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                            // Runs after the transaction has ended, like the
                                                            // kitchen result save above.
                                                            MobileOrderHelper.recordOrderDetails(currentOrder, sendKitchenResult.getOrderDetailList());
                                                            // Bắn event cập nhật order
                                                            try {
                                                                // The order update event has its own try. It runs
                                                                // after the transaction has committed, and it loads
                                                                // the order by ID with details and tables.
                                                                OrderEventBuilder.create()
                                                                        .loadOrderById(orderId)
                                                                        .setIncludeOrderDetails(true)
                                                                        .setIncludeDinningTables(true)
                                                                        .withEventType(eventType)
                                                                        .withEmployee(AppController.currentEmployee)
                                                                        .sendAsync();
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                            // Reached only after a committed update, so
                                                            // listeners see the send as complete only when the
                                                            // local data was stored.
                                                            if (completedListener != null)
                                                                completedListener.onPrintCompleted();
                                                            if (progressDialog != null)
                                                                progressDialog.dismiss();
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void onNoPrintActionAndContinue() {
                                                        // Only dismisses the dialog: the turn is not undone
                                                        // and completedListener is not called.
                                                        if (progressDialog != null)
                                                            progressDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onPrintDirectAndContinue() {
                                                        if (progressDialog != null)
                                                            progressDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onPrintFailed() {
                                                        // Unlike the save failures, this path shows no
                                                        // message dialog. It reports through
                                                        // completedListener.onPrintError instead.
                                                        try {
                                                            if (progressDialog != null)
                                                                progressDialog.dismiss();
                                                            if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT && tmpSendKitchen.size() > 0) { // hoàn lại lượt khách đã tăng
                                                                currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() - 1);
                                                            }
                                                            // Bắn event gửi bếp lỗi
                                                            if (completedListener != null)
                                                                completedListener.onPrintError();
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }
                                                },
                                                new IRetryPrintOrderViaPCHandler() {
                                                    @Override
                                                    public void onPrintRetry() { }

                                                    @Override
                                                    public void onClose() {
                                                        if (progressDialog != null)
                                                            progressDialog.dismiss();
                                                    }
                                                });
                                    } else {
                                        // PC printing was chosen but the status is not
                                        // PROCESS_PRINT, so the order is saved as in the
                                        // non-multi-serve case.
                                        needsChangeDetector = true;
                                    }
                                } else {
                                    CommonUtils.isDirectPrinterPrintOrder();
                                    needsChangeDetector = true;
                                }
                            }
                            // Same save and callbacks as in sendDetailsToKitchenBar, applied to
                            // the unfiltered detail list.
                            if (needsChangeDetector)
                                SaveOrderDataBussines.getInstance().saveOrderChanges(eventType, orderBase,
                                        orderDetailBaseSyncList, listOrderDetailBaseLocal,
                                        OrderActionType.SEND_KITCHEN_BAR,
                                        new ISavingOrderResultCallback() {
                                            @Override
                                            public void onSaveOrderSuccess(Order order, List<OrderDetail> listOrderDetail, List<OrderDetail> syncList, EnumEventType.EnumOrderEventType eventType) {
                                                try {
                                                    // Printing depends on this fresh check, not on
                                                    // printStatusResult from before the save, which this
                                                    // local shadows.
                                                    PrintCommon.PrintStatus printStatusResult = printCommon.checkPrint(hostActivity, hostActivity.getSupportFragmentManager(), true);
                                                    if (CommonUtils.isSelectPrintOrderEnabled() && printStatusResult == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                                        PrintOrderData printOrderData = new PrintOrderData(currentOrder.getOrderID(), true, tmpOrderChangedHistory);
                                                        if (useDialog) {
                                                            MobileOrderHelper.showPrintingDialog(
                                                                    hostActivity.getSupportFragmentManager(),
                                                                    printOrderData,
                                                                    new IPrintOrderCompleted() {
                                                                        @Override
                                                                        public void onPrintCompleted() {
                                                                        }

                                                                        @Override
                                                                        public void onPrintError() {
                                                                        }
                                                                    });
                                                        } else EventBus.getDefault().post(printOrderData);
                                                    }
                                                    // Bắn event đẩy order đã gửi bếp
                                                    PrintOrderHelper.postOrderSentEvent(currentOrder, tmpSendKitchen);
                                                    try {
                                                        // Kept in its own try so an error here does not skip
                                                        // recording, notification and dismissal.
                                                        KitchenDateManager.saveKitchenResult(sendKitchenResult, KitchenItemStatus.SENT_KITCHEN);
                                                    } catch (Exception e) {
                                                        CommonUtils.logException(e);
                                                    }
                                                    MobileOrderHelper.recordOrderDetails(currentOrder, sendKitchenResult.getOrderDetailList());
                                                    if (completedListener != null)
                                                        completedListener.onPrintCompleted();
                                                    if (progressDialog != null)
                                                        progressDialog.dismiss();
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }

                                            @Override
                                            public void onSaveOrderFailed() {
                                                try {
                                                    if (progressDialog != null)
                                                        progressDialog.dismiss();
                                                    // Same rollback condition as the increase, evaluated
                                                    // again at failure time.
                                                    if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT && tmpSendKitchen.size() > 0) { // hoàn lại lượt khách đã tăng
                                                        currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() - 1);
                                                    }
                                                    new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }

                                            @Override
                                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                                try {
                                                    if (progressDialog != null)
                                                        progressDialog.dismiss();
                                                    if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT && tmpSendKitchen.size() > 0) { // hoàn lại lượt khách đã tăng
                                                        currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() - 1);
                                                    }
                                                    new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        });
                        } else {
                            // Preparation reported failure, so nothing was saved; the raised turn
                            // is undone and the message shown.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            if (CommonUtils.hasValidPrinter(false) && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT && tmpSendKitchen.size() > 0) { // hoàn lại lượt khách đã tăng
                                currentOrder.setGuestCheckTurn(currentOrder.getGuestCheckTurn() - 1);
                            }
                            new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Unlike the catch in sendDetailsToKitchenBar, this one also dismisses the dialog and
            // shows the failure message. The turn is not rolled back here.
            if (progressDialog != null)
                progressDialog.dismiss();
            new MessageDialog2(hostActivity, hostActivity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            CommonUtils.logException(e);
        }
    }
}
