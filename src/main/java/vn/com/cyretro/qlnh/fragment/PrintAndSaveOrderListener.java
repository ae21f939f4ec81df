/*
 * Handles the cashier PC's reply to a combined print-and-save request for a batch of order
 * details. On completion it marks each unprinted detail as printed under the given kitchen/bar
 * group id, may append reprint history entries to the caller's list, and passes the updated data
 * to the result listener. On error the error code decides the next step: a retry dialog, a
 * save-error report, or a rollback of print status followed by a concurrency check or a retry
 * callback. Exceptions in either path are logged and reported to the listener as a print failure.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintAndSaveOrderListener implements IPrintAndSaveOrderViaCashierPCListener {
    final AddOrderFragment fragment;
    final List orderDetails;
    final SaveActionType saveActionType;
    final String kitchenBarGroupId;
    final PrepareOrderData prepareOrderData;
    final List extraList;
    final List reprintHistoryList;
    final IPrintOrderWithSaveOrderByManualHandleResultListener resultListener;
    final boolean skipHistory;

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            // One timestamp is taken before the loop, so every history entry built from this
            // response shares the same send date.
            Date sendKitchenBarDate = CommonUtils.getCurrentGmtDate();
            boolean newReprintHistoryFunctionFlag = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            // This filter runs before the loop changes any print flags, so it sees the details in
            // the state they had when the print was sent.
            List<OrderDetail> orderDetailListForPrintCheckItem = KitchenPrintHelper.filterSentOrNotSentOrderDetails(this.orderDetails);
            for (OrderDetail orderDetail : (List<OrderDetail>) this.orderDetails) {
                // Only details not yet printed are touched; already printed ones keep their
                // earlier group id and get no new history entry.
                if (!orderDetail.getPrintStatus()) {
                    orderDetail.setPrintStatus(true);
                    orderDetail.setSendKitchenBarGroupID(this.kitchenBarGroupId);
                    // History is recorded only when the order-history-storage option is on and the
                    // caller did not set skipHistory.
                    if (newReprintHistoryFunctionFlag && !this.skipHistory) {
                        // Entries go into the list handed to the constructor, so the caller's list
                        // grows as a side effect, and that same list is passed on as the reprint
                        // history below.
                        this.reprintHistoryList.add(ReprintHistoryUtils.buildOrderReprintHistory(this.kitchenBarGroupId, this.fragment.order, orderDetail, sendKitchenBarDate));
                    }
                }
            }
            // Reporting and dismissing the progress dialog both happen only inside this null
            // check. Without a listener, the updated flags stay on the detail objects and nothing
            // else happens here.
            if (this.resultListener != null) {
                PrintDataUpdated printDataUpdated = new PrintDataUpdated();
                printDataUpdated.setPrintLabelData(orderDetailListForPrintCheckItem);
                printDataUpdated.setReprintHistoryBaseList(this.reprintHistoryList);
                printDataUpdated.setOrderDetailListAssigned(this.orderDetails);
                this.resultListener.onPrintViaPCCompleted(printDataUpdated);
                this.fragment.dismissProgressDialog();
            }
        } catch (Exception ex) {
            this.fragment.dismissProgressDialog();
            CommonUtils.logException(ex);
            if (this.resultListener != null) {
                this.resultListener.onPrintFailed();
            }
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // The flag is set before branching, so it is on whichever branch follows.
            this.fragment.isCheckingDuplicate = true;
            this.fragment.dismissProgressDialog();
            ErrorType errorType = ErrorType.getErrorTypeByValue(errorCode);
            // Print-side failures (bad print data, unsupported print type, print exception,
            // unknown exception) get a retry dialog whose listener wraps this instance.
            if (errorType == ErrorType.DATA_PRINT_NOT_CORRECT || errorType == ErrorType.PRINT_TYPE_NOT_SUPPORT || errorType == ErrorType.EXCEPTION_PRINT || errorType == ErrorType.UNKNOW_EXCEPTION) {
                KitchenPrintHelper.showRetryPrintDialog(this.fragment.getContext(), this.fragment.getChildFragmentManager(), new PrintDialogClickListener(this));
            } else if (errorCode == ErrorType.SERVER_EXCEPTION.getValue() || errorCode == ErrorType.ORDER_EXIST.getValue()) {
                // Server exceptions and "order exists" errors are reported as save errors for this
                // action type, and print status is left unchanged.
                this.fragment.reportSaveOrderError(this.saveActionType);
            } else {
                // Any other code first rolls back print status for these details. Then, if the
                // code maps to a push event type, a concurrency check runs; otherwise the listener
                // receives the raw code so it can retry.
                this.fragment.resetPrintStatus(this.saveActionType, this.prepareOrderData, this.orderDetails);
                PushEventType eventType = CommonUtils.toPaymentErrorResult(errorCode);
                if (eventType != null) {
                    this.fragment.checkConcurrency(eventType);
                } else if (this.resultListener != null) {
                    this.resultListener.onRetryAction(errorCode);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            this.fragment.dismissProgressDialog();
            if (this.resultListener != null) {
                this.resultListener.onPrintFailed();
            }
        }
    }

    PrintAndSaveOrderListener(AddOrderFragment addOrderFragment, List list, String str, boolean z, List list2, IPrintOrderWithSaveOrderByManualHandleResultListener iPrintOrderWithSaveOrderByManualHandleResultListener, SaveActionType saveActionType, PrepareOrderData prepareOrderData, List list3) {
        this.fragment = addOrderFragment;
        this.orderDetails = list;
        this.kitchenBarGroupId = str;
        this.skipHistory = z;
        this.reprintHistoryList = list2;
        this.resultListener = iPrintOrderWithSaveOrderByManualHandleResultListener;
        this.saveActionType = saveActionType;
        this.prepareOrderData = prepareOrderData;
        this.extraList = list3;
    }
}
