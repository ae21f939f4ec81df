/*
 * Prints a booking slip. printBooking picks the first enabled bill setting from the cached print
 * list, builds a K80 booking view and hands it to printViewAsync. printViewAsync captures that
 * view to a bitmap off the main thread. printBitmap wraps the setting in a ReceiptPrinter and
 * connects, and ConnectCallback carries the job on from the connection result. Each entry point
 * catches and logs its own exceptions, so failures before the connection callbacks run are only
 * logged and never reach the listener.
 */
package vn.com.cyretro.qlnh.printer.printbooking;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BookingPrinter {

    /**
     * Success handler for printViewAsync, run on the main thread once printView returns; the print
     * outcome reaches the listener through the callbacks, not here.
     */
    private static void onPrintDone() {
    }

    /**
     * Returns null after logging if building the view throws; callers get that null as-is.
     */
    public static View createBookingView(Context context, PrintInfo printInfo, Booking booking, List<BookingDetail> items) {
        View view = null;
        try {
            // Only the K80 layout is built here, whatever printInfo holds.
            view = new BookingViewK80(context, printInfo, booking, items).getView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return view;
    }

    public static void printBitmap(Context context, Bitmap bitmap, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // ReceiptPrinter takes a wrapper, so the single setting is placed in a fresh one.
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);

            ReceiptPrinter displayPrinter = new ReceiptPrinter(context, printInfoWrapper);
            // The callback keeps the bitmap and listener; it sends the bitmap after a successful
            // connection, or reports a generic error and disconnects on failure.
            displayPrinter.connect(new ConnectCallback(bitmap, displayPrinter, onPrintListener, context));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private static void printView(View printView, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            Bitmap bitmap = ImagePrintUtils.captureView(printView);
            printBitmap(printView.getContext(), bitmap, printInfo, onPrintListener);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public static void printBooking(Context context, Booking booking, List<BookingDetail> items, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            PrintInfo printInfo = null;
            // A null cached list ends the call without printing and without calling the listener.
            PrintInfoList printInfoList = CommonUtils.getCachedPrintDataBills();
            if (printInfoList == null) return;

            if (printInfoList != null && printInfoList.getPrintDatas() != null) {
                for (PrintData printData : printInfoList.getPrintDatas()) {
                    // A setting qualifies only if it is present, switched on and of type
                    // SEND_BILL, and the first match in list order wins; with entries [disabled
                    // SEND_BILL, enabled other type, enabled SEND_BILL] the third is used.
                    if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint() && printData.getESendType() == SendType.SEND_BILL) {
                        printInfo = printData.getPrintInfo();
                        break;
                    }
                }
            }

            // With no qualifying setting nothing prints and the listener is never called.
            if (printInfo != null) {
                //Tạo bảng biểu in
                View printView = createBookingView(context, printInfo, booking, items);
                //Print m hóa đơn
                printViewAsync(printView, printInfo, onPrintListener);
            }
            return;
        } catch (
                Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void printViewAsync(final View printView, final PrintInfo printInfo, final PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // fromAction runs capture and connect on Schedulers.io(), and observeOn moves both
            // handlers back to the main thread; printView catches its own Exceptions, so the error
            // handler sees only throwables that escape it.
            Completable.fromAction(() -> printView(printView, printInfo, onPrintListener))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> onPrintDone(), (e) -> logError(e));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private static void logError(Throwable ex) {
        CommonUtils.logException(new Exception(ex));
    }

}
