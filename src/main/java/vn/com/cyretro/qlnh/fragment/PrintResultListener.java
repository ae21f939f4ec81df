/*
 * Receives the outcome of a kitchen print sent through the cashier PC for one order or booking,
 * and updates local data to match. On completion it marks the loaded details as printed and sent
 * and saves the master with its details. After a successful save it records reprint history under
 * one shared label ID when enabled, updates change info and kitchen data, and starts a full sync.
 * It then removes the entry from the fragment's list and closes the progress dialog. On error it
 * closes the dialog and offers a retry; all state comes in through the constructor from
 * printAndSendOrder.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Holds the snapshot the fragment took before printing. Nothing is reloaded here, so the objects
 * saved are the ones loaded in printAndSendOrder.
 */
class PrintResultListener implements IPrintOrderViaCashierPCListener {
    final ListOrderNotSendKitchenBarFragment fragment;
    final boolean booking;
    final Booking currentBooking;
    final List bookingDetails;
    final boolean hasOrderHistoryStorage;
    /**
     * Set from PermissionManager.isUseOrderChangedHistory by the fragment. When true, no reprint
     * history is built or saved.
     */
    final boolean canServeMultiDishNow;
    final Order order;
    final List orderDetails;
    final String refID;
    /**
     * Receives the same Order object as order from printAndSendOrder. Together with printDetails
     * it feeds postOrderSentEvent.
     */
    final Order printOrder;
    final List printDetails;
    final OrderHistorySendKitchenBar bar;
    final PrintProgressDialog progressDialog;

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            // One timestamp and one label ID are shared by every reprint history row of this
            // print, tying the rows to a single print run.
            Date printedAt = CommonUtils.getCurrentGmtDate();
            String printLabelId = CommonUtils.generateUuid();
            List<ReprintHistoryBase> reprintHistories = new ArrayList<>();
            boolean isSuccess = false;
            if (this.booking) {
                final Booking booking;
                // Details are updated only when both the booking and its details were loaded. The
                // save below runs either way, with whatever the fields hold.
                if ((booking = this.currentBooking) != null && bookingDetails != null) {
                    for (BookingDetail detail : (List<BookingDetail>) bookingDetails) {
                        detail.setPrintStatus(true);
                        detail.setEEditMode(EditMode.EDIT);
                        // Only NOT_SEND details move to SENT. Details in other states keep their
                        // status but are still marked printed and set to EDIT mode.
                        if (detail.getBookingDetailStatus() == BookingDetailStatus.NOT_SEND.getValue()) {
                            detail.setBookingDetailStatus(BookingDetailStatus.SENT.getValue());
                        }

                        if (this.hasOrderHistoryStorage && !this.canServeMultiDishNow) {
                            reprintHistories.add(ReprintHistoryUtils.buildBookingReprintHistory(printLabelId, booking, detail, printedAt));
                        }
                    }

                    this.currentBooking.setEditMode(EditMode.EDIT.getValue());
                }

                isSuccess = SQLiteBookingBL.getInstance().saveBooking(this.currentBooking, this.bookingDetails, null);
            } else {
                if (this.order != null && this.orderDetails != null) {
                    for (OrderDetail detail : (List<OrderDetail>) orderDetails) {
                        detail.setPrintStatus(true);
                        detail.setEEditMode(EditMode.EDIT);
                        if (detail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            detail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }

                        if (this.hasOrderHistoryStorage && !this.canServeMultiDishNow) {
                            reprintHistories.add(ReprintHistoryUtils.buildOrderReprintHistory(printLabelId, this.order, detail, printedAt));
                        }
                    }

                    SendKitchenHistoryHelper.markMergeLastChangesPrinted(this.orderDetails);
                    this.order.setEditMode(EditMode.EDIT.getValue());
                }
                isSuccess = SQLiteOrderBL.getInstance().saveOrder(this.order, this.orderDetails);
            }

            // The follow-up writes, events and sync happen only after a successful save. Kitchen
            // data errors are caught and logged on their own, so they do not stop the sync.
            if (isSuccess) {
                if (!reprintHistories.isEmpty() && !this.canServeMultiDishNow) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistories);
                }

                if (this.booking) {
                    SQLiteBookingBL.getInstance().updateChangeInfoBooking(this.refID, this.canServeMultiDishNow, true);

                    try {
                        KitchenDateManager.saveBookingKitchenData(this.currentBooking, this.bookingDetails, KitchenItemStatus.SENT_KITCHEN);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(this.refID, this.canServeMultiDishNow, true);
                    PrintOrderHelper.postOrderSentEvent(this.printOrder, this.printDetails);

                    try {
                        KitchenDateManager.saveOrderKitchenData(this.order, this.orderDetails, KitchenItemStatus.SENT_KITCHEN);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }

            // Runs outside the isSuccess check, so the entry is removed and the dialog closed
            // whatever the save returned.
            this.fragment.removeSentItem(this.bar);
            this.progressDialog.dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // Closes the dialog first, then shows the retry dialog with a
            // RetryPrintResultDialogListener built from this instance. The entry stays in the
            // fragment's list.
            this.progressDialog.dismiss();
            KitchenPrintHelper.showRetryPrintDialog(this.fragment.getContext(), this.fragment.getChildFragmentManager(), new RetryPrintResultDialogListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Stores every argument as given, without copying the lists or checking for nulls.
     */
    PrintResultListener(final ListOrderNotSendKitchenBarFragment fragment, final boolean booking, final Booking currentBooking, final List bookingDetails, final boolean hasOrderHistoryStorage, final boolean canServeMultiDishNow, final Order order, final List orderDetails, final String refID, final Order printOrder, final List printDetails, final OrderHistorySendKitchenBar bar, final PrintProgressDialog progressDialog) {
        this.fragment = fragment;
        this.booking = booking;
        this.currentBooking = currentBooking;
        this.bookingDetails = bookingDetails;
        this.hasOrderHistoryStorage = hasOrderHistoryStorage;
        this.canServeMultiDishNow = canServeMultiDishNow;
        this.order = order;
        this.orderDetails = orderDetails;
        this.refID = refID;
        this.printOrder = printOrder;
        this.printDetails = printDetails;
        this.bar = bar;
        this.progressDialog = progressDialog;
    }
}
