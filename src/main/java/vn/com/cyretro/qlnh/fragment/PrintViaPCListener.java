/*
 * Receives the result of a kitchen print request routed through the cashier PC for a booking. On
 * success it marks unprinted booking details as printed and stamps first-time kitchen and bar
 * items with a shared group ID. It then saves the booking, the print history and the kitchen
 * status, and starts a full sync. On error it closes the progress dialog and offers a retry
 * through PrintRetryDialogListener, which reads this object's fields.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

class PrintViaPCListener implements IPrintOrderViaCashierPCListener {
    final AddBookingFragment fragment;

    /**
     * Raw list that is expected to hold BookingDetail objects. Other element types cause a
     * ClassCastException in the loop, which the surrounding catch logs.
     */
    final List bookingDetails;

    final  boolean isSendKitchenBar;

    final boolean isReprint;

    final boolean sendToKitchen;

    final PrintProgressDialog progressDialog;

    final IPrintOrderResultListener listener;

    /**
     * Used only when the print is retried, as the items to print again.
     */
    final List detailsToPrint;

    PrintViaPCListener(AddBookingFragment fragment, List bookingDetails, boolean isSendKitchenBar, boolean isReprint, boolean sendToKitchen, PrintProgressDialog progressDialog, IPrintOrderResultListener listener, List detailsToPrint) {
        this.fragment = fragment;
        this.bookingDetails = bookingDetails;
        this.isSendKitchenBar = isSendKitchenBar;
        this.isReprint = isReprint;
        this.sendToKitchen = sendToKitchen;
        this.progressDialog = progressDialog;
        this.listener = listener;
        this.detailsToPrint = detailsToPrint;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            // One timestamp and one group ID are shared by every item updated in this response.
            // All items sent together therefore fall into the same kitchen and bar group.
            Date currentDate = CommonUtils.getCurrentGmtDate();
            String newGroupSendKitchenBarID = CommonUtils.generateUuid();
            List<ReprintHistoryBase> reprintHistories = new ArrayList<>();
            for (BookingDetail bookingDetail : (List<BookingDetail>) bookingDetails) {
                // Items already marked printed are left untouched. Only newly printed items are
                // switched to EDIT so that the save below writes them.
                if (!bookingDetail.isPrintStatus()) {
                    bookingDetail.setEEditMode(EditMode.EDIT);
                    bookingDetail.setPrintStatus(true);
                    // Gán lại mã group cho các item cần in để gửi bar
                    if (isSendKitchenBar && !isReprint) {
                        bookingDetail.setSendKitchenBarGroupID(newGroupSendKitchenBarID);
                        // thêm lịch sử in nếu là món cần gửi bar và là lần in đầu tiên
                        reprintHistories.add(ReprintHistoryUtils
                                .buildBookingReprintHistory(newGroupSendKitchenBarID,
                                        fragment.booking, bookingDetail, currentDate));
                    }
                }
            }
            fragment.order.setEditMode(EditMode.EDIT.getValue());
            // The whole detail list is saved, including items that were skipped above. Print
            // history, kitchen data and sync only happen if this save succeeds.
            boolean bookingSaveResult = SQLiteBookingBL
                    .getInstance()
                    .saveBooking(fragment.booking, bookingDetails, null);
            if (bookingSaveResult) {
                // Chỉ lưu lịch sử in khi trong món in có món cần gửi bar
                if (!reprintHistories.isEmpty() && !isReprint) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistories);
                }
                try {
                    // A failure while saving kitchen status is logged on its own, so the sync
                    // below still runs.
                    if (sendToKitchen) {
                        KitchenDateManager.saveBookingKitchenData(fragment.booking,
                                bookingDetails, KitchenItemStatus.SENT_KITCHEN);
                    }
                } catch (Exception e2) {
                    CommonUtils.logException(e2);
                }
                // Requests a full sync of every data type, not only bookings.
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            // If anything above throws, the exception is logged and the dialog is still
            // dismissed and the listener still called.
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            // Runs whether the work above succeeded, failed or was skipped, so the progress dialog
            // never stays open. The caller is told the PC print finished even when the save
            // failed.
            try {
                progressDialog.dismiss();
                listener.onPrintViaPCCompleted();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * The error code is not inspected: every error closes the progress dialog and offers a retry.
     * If dismissing or building the dialog throws, the error is logged and no retry dialog
     * appears.
     */
    @Override
    public void onResponsePrintError(int error) {
        try {
            progressDialog.dismiss();
            //Hiển thị dialog cho người dùng chọn in lại hoặc hủy in
            KitchenPrintHelper.showRetryPrintDialog(fragment.getContext(),
                    fragment.getChildFragmentManager(),
                    new PrintRetryDialogListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
