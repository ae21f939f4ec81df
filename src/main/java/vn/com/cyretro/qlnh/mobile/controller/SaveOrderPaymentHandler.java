/*
 * Saves the order as part of payment, and may also send it to the kitchen or force a kitchen
 * print. Setting sentToKitchen or forcePrint switches to the full detail list, kitchen-sendable
 * filtering and the SENT_KITCHEN action. Otherwise the collected details are saved under the
 * PAYMENT action. onLocal saves locally, may count a guest check turn, then passes a
 * SaveOrderPaymentPrintListener to sendToKitchenAndPrint; onService checks network and permission
 * before the fragment's service save paths, which receive paymentCallback. detailsToSave is
 * cleared and refilled here and later posted or used by the print listener to undo the turn.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * hasPendingItems lets a kitchen send count a turn and print even when no current detail is
 * sendable.
 */
class SaveOrderPaymentHandler implements AddOrderFragmentMobile.HandlerSaveCommon {
    final AddOrderFragmentMobile fragment;
    final AddOrderFragmentMobile.ISaveOrderPayment paymentCallback;
    final boolean sentToKitchen;
    final boolean forcePrint;
    final boolean hasPendingItems;

    SaveOrderPaymentHandler(AddOrderFragmentMobile fragment,
                            AddOrderFragmentMobile.ISaveOrderPayment paymentCallback,
                            boolean sentToKitchen, boolean forcePrint, boolean hasPendingItems) {
        this.fragment = fragment;
        this.paymentCallback = paymentCallback;
        this.sentToKitchen = sentToKitchen;
        this.forcePrint = forcePrint;
        this.hasPendingItems = hasPendingItems;
    }

    @Override
    public void onLocal() {
        try {
            // A new order gets the current time as its order date, and updateAutoID runs before
            // anything is saved.
            if (fragment.order.getEEditMode() == EditMode.ADD) {
                fragment.order.setOrderDate(Calendar.getInstance().getTime());
                SQLiteOrderBL.getInstance().updateAutoID();
            }

            // Either flag selects every detail; a payment-only save uses
            // collectOrderDetailsToSave.
            List<OrderDetail> listOrderDetail = sentToKitchen || forcePrint
                    ? fragment.getOrderDetails()
                    : fragment.collectOrderDetailsToSave();
            PrepareOrderData data = new PrepareOrderData();
            // Audit data is gathered only for unrestricted users; an existing order's stored state
            // is read before trySaveOrder so it reflects the order before this save.
            if (PermissionManager.getInstance().isUnrestricted()) {
                data.setOrder(fragment.order);
                if (fragment.order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderBeforeChange = SQLiteOrderBL.getInstance().
                            getOrderForLogAuditingByOrderID(fragment.order.getOrderID());
                    List<OrderDetail> oldOrderDetailList = SQLiteOrderBL.getInstance().
                            getOrderDetailForLogAuditingByOrderID(fragment.order.getOrderID());
                    data.setOrderBeforeChange(orderBeforeChange);
                    data.setListOrderDetailBeforeChange(oldOrderDetailList);
                }
            }
            // Cleared first so a value from an earlier save cannot change the guest check turn
            // below or in the print listener.
            fragment.detailsToSave.clear();
            if (CommonUtils.hasValidPrinter(false)
                    && fragment.order != null
                    && fragment.order.getEOrderType() == OrderType.AT_RESTAURANT) {
                // Without either flag this filters canceled details, but the condition below is
                // then false, so that list goes unused.
                List<OrderDetail> sendableDetails = sentToKitchen || forcePrint
                        ? KitchenPrintHelper.filterSendableOrderDetails(listOrderDetail)
                        : KitchenPrintHelper.filterCanceledOrderDetails(listOrderDetail);

                // && binds tighter than ||, so this reads forcePrint || (sentToKitchen && (...)).
                // Example: sentToKitchen true, no sendable details and hasPendingItems true gives
                // true; with both flags false it is false and detailsToSave stays empty.
                if (forcePrint || sentToKitchen && (!sendableDetails.isEmpty() || hasPendingItems)) {
                    fragment.detailsToSave = PrintOrderHelper.filterSendableDetails(sendableDetails);
                    // a new guest check turn is counted only when something goes to the kitchen
                    if (!fragment.detailsToSave.isEmpty()) {
                        fragment.order.setGuestCheckTurn(fragment.order.getGuestCheckTurn() + 1);
                    }
                }
            }
            // Same as passing (sentToKitchen || forcePrint) as trySaveOrder's last argument.
            boolean isSaved = sentToKitchen || forcePrint
                    ? fragment.trySaveOrder(fragment.order, listOrderDetail, fragment.tables, true)
                    : fragment.trySaveOrder(fragment.order, listOrderDetail, fragment.tables, false);
            if (isSaved) {
                fragment.loadBookingInfo();
                fragment.logTimeSlotChanged();

                // A failure here is only logged, so the saved order still goes on to printing.
                try {
                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(fragment.order);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                List<OrderDetail> selectedOrderDetails = fragment.getSelectedOrderDetails();
                // Selected details plus those the adapter removed make up the audit list, so
                // deletions are logged.
                if (PermissionManager.getInstance().isUnrestricted()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();
                    List<OrderDetail> listOrderDetailToLog = new ArrayList<>(selectedOrderDetails);
                    if (fragment.adapter.getRemovedOrderDetails() != null && !fragment.adapter.getRemovedOrderDetails().isEmpty()) {
                        listOrderDetailToLog.addAll(fragment.adapter.getRemovedOrderDetails());
                    }
                    prepareOrderDetailDataResult.setOrderDetailLocalList(listOrderDetailToLog);
                    data.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
                }

                // Recomputed from the selected details after the save, not from listOrderDetail;
                // it reaches the listener as hasSendable.
                boolean hasPrintableItems = !(sentToKitchen || forcePrint
                        ? KitchenPrintHelper.filterSendableOrderDetails(selectedOrderDetails)
                        : KitchenPrintHelper.filterCanceledOrderDetails(selectedOrderDetails)).isEmpty();
                // Same grouping as the turn condition: forcePrint alone, or sentToKitchen with
                // printable or pending items. Example: forcePrint true with nothing printable
                // still gives true.
                boolean shouldPrintNow =
                        forcePrint || sentToKitchen && (hasPrintableItems || hasPendingItems);

                boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
                fragment.sendToKitchenAndPrint(
                        sentToKitchen || forcePrint ? SaveActionType.SENT_KITCHEN : SaveActionType.PAYMENT,
                        selectedOrderDetails,
                        new SaveOrderPaymentPrintListener(this, sentToKitchen || forcePrint, shouldPrintNow, data, hasPrintableItems, canServeMultiDish)
                );
            } else {
                // Undoes the turn added above; a non-empty detailsToSave is exactly the case where
                // it was added.
                if (!fragment.detailsToSave.isEmpty()) {
                    fragment.order.setGuestCheckTurn(fragment.order.getGuestCheckTurn() - 1);
                }
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        } catch (Exception ex) {
            // Any failure is rethrown unchecked to the caller.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onService() {
        try {
            // Without network, a no-network dialog with a LeaveOrRetryPaymentListener wrapping
            // this handler is shown and nothing is saved.
            if (!CommonUtils.isNetworkAvailable(fragment.getActivity())) {
                fragment.showNoNetworkDialog(new LeaveOrRetryPaymentListener(this));
                return;
            }
            if (fragment.hasSendPermission()) {
                List<OrderDetail> selectedOrderDetails = fragment.getSelectedOrderDetails();
                // Null when either flag is set; the short-circuit in hasSendableItems means it is
                // read only when both flags are false.
                List<OrderDetail> orderDetailList = sentToKitchen || forcePrint
                        ? null
                        : KitchenPrintHelper.filterCanceledOrderDetails(selectedOrderDetails);
                boolean hasSendableItems = sentToKitchen || forcePrint || !orderDetailList.isEmpty();

                // If a print dialog is shown, this call ends before the progress dialog or any
                // save.
                if (hasSendableItems && fragment.showPrintDialogIfNeeded()) {
                    return;
                }

                fragment.showProgressDialog();
                // The kitchen path saves through prepareAndSaveOrder with the PAYMENT action, no
                // save callback and false, handing paymentCallback on; otherwise
                // saveOrderBeforePayment is used.
                if (sentToKitchen || forcePrint) {
                    fragment.refreshAllItems();
                    List<OrderDetail> changedOrderDetails = fragment.getChangedOrderDetails();
                    fragment.prepareAndSaveOrder(changedOrderDetails, SaveActionType.PAYMENT,
                            null, false, paymentCallback, null);
                } else {
                    fragment.prepareOrderDetails();
                    List<OrderDetail> changedOrderDetails = fragment.getChangedOrderDetails();
                    fragment.saveOrderBeforePayment(changedOrderDetails, paymentCallback);
                }
            } else {
                fragment.showNoPermissionDialog();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
