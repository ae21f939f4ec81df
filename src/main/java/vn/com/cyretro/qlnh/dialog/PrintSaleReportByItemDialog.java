/*
 * Full-screen dialog that prints a sale-by-item report and then closes itself. After the first
 * resume it waits 100 ms and takes one of two paths. In the bitmap path it renders the report into
 * a view in the K58 or K80 container, captures that container as a bitmap and sends it to a
 * ReceiptPrinter or to the AnyPos device. In the default path it hands the report to
 * SaleReportPrinter. Printer callbacks arrive off the main thread and report back by sending
 * message 0 (error) or 1 (success) to PrintResultHandler, which shows the toast where needed and
 * closes the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.lang.ref.WeakReference;

import app.printer.AnyPosChecker;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.business.SaleReportPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.object.PrintSaleReport;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printorderview.PrintSaleReportByItemView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;

public class PrintSaleReportByItemDialog extends BaseDialogFragment {


    /**
     * Created with no looper argument, so the handler is bound to the looper of the thread that
     * constructs the dialog. It is package-visible so that TextPrintCallback and the worker
     * threads can post results to it.
     */
    final PrintResultHandler handler = new PrintResultHandler(this);
    private PrintSaleReport printSaleReport;
    /**
     * Package-visible because ReceiptPrintThread reads printer and printInfo directly; both are
     * assigned before that thread starts.
     */
    ReceiptPrinter printer;
    PrintInfo printInfo;
    private SaleReportPrinter printJob;
    @BindView(R.id.lnContainerK58)
    LinearLayout lnContainerK58;
    @BindView(R.id.lnContainerK80)
    LinearLayout lnContainerK80;
    private PrintSaleReportByItemView printView;
    /**
     * Guards onResume so that the print flow starts only once, even if the dialog is resumed
     * again.
     */
    private boolean printStarted;
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back closes the dialog and disconnects, since the dialog is not cancelable;
            // returning false leaves the key event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeDialog();
            }
            return false;
        }
    };

    private void printViewAsBitmap() {
        try {
            Bitmap bitmap = ImagePrintUtils.captureView
                    (printInfo.getEPageType() == PageType.K58 ? lnContainerK58 : lnContainerK80);
            if (bitmap == null) return;
            // A height that is a multiple of 10 gets stretched by one pixel in each direction,
            // e.g. 384x400 becomes 385x401; other sizes pass through unchanged.
            if (bitmap.getHeight() % 10 == 0) {
                bitmap = Bitmap.createScaledBitmap
                        (bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
            }

            // Every connect type except ANYPOS goes through ReceiptPrinter: it connects first, and
            // BitmapConnectCallback starts the print thread on success.
            if (printInfo.getEConnectType() != ConnectType.ANYPOS) {
                PrintInfoWrapper wrapper = new PrintInfoWrapper();
                wrapper.setPrintInfo(printInfo);
                printer = new ReceiptPrinter(getContext(), wrapper);

                printer.connect(new BitmapConnectCallback(this, bitmap));

            } else {
                // print directly on the AnyPos device
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                // convert each pixel to pure black or white
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        bitmap.setPixel(x, y, (bitmap.getPixel(x, y) & 0x000000FF) < 128 ? Color.BLACK : Color.WHITE);
                    }
                }
                // The AnyPos path closes as soon as printBitmap returns, without a handler
                // message.
                AnyPosChecker.printBitmap(bitmap);
                closeDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            showErrorToast();
            closeDialog();
        }
    }

    /**
     * Dismisses first, then disconnects the default-print job and the bitmap printer if each was
     * created. An exception in any step is logged, and the remaining steps are skipped.
     */
    final void closeDialog() {
        try {
            dismiss();
            if (printJob != null) {
                printJob.disconnect3();
            }
            if (printer != null) {
                printer.disconnect();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The arguments bundle is empty; the report must be supplied through setPrintSaleReport before
     * the dialog resumes.
     */
    public static PrintSaleReportByItemDialog newInstance() {
        Bundle args = new Bundle();
        PrintSaleReportByItemDialog dialog = new PrintSaleReportByItemDialog();
        dialog.setArguments(args);
        return dialog;
    }

    final void showErrorToast() {
        try {
            final String message = getString(R.string.print_common_message_error);
            new MISAToastPrint(MyApplication.getAppContext(), message).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setOnKeyListener(keyListener);
            // With cancel and outside-touch closing turned off, only the back-key listener and the
            // print and error paths close the dialog.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume runs on every return to the foreground; the flag keeps a second resume from
            // printing twice.
            if (printStarted) return;
            printStarted = true;
            // Printing starts 100 ms after the first resume, on the main looper. printSaleReport
            // must already be set by then, because getPrintInfo is read inside this runnable.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    printInfo = printSaleReport.getPrintInfo();
                    // Only PRINT_BITMAP and PRINT_DEFAULT start a print; any other type does
                    // nothing here.
                    if (printInfo.getEPrintType() == PrintType2.PRINT_BITMAP) {
                        printView = new PrintSaleReportByItemView(getContext());
                        printView.bindReport(printSaleReport);
                        if (printInfo.getEPageType() == PageType.K58) {
                            lnContainerK58.addView(printView);
                            // Posting to the container defers the capture to a later main-thread
                            // message instead of capturing in the same pass as addView.
                            lnContainerK58.post(new Runnable() {
                                @Override
                                public void run() {
                                    printViewAsBitmap();
                                }
                            });
                        } else {
                            lnContainerK80.addView(printView);
                            lnContainerK80.post(new Runnable() {
                                @Override
                                public void run() {
                                    printViewAsBitmap();
                                }
                            });
                        }
                    } else if (printInfo.getEPrintType() == PrintType2.PRINT_DEFAULT) {
                        printDefault();
                    }
                }
            }, 100);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Makes the window fill the screen in both directions; this is set in onStart, once
            // the dialog's window exists.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void printDefault() {
        // Default path: SaleReportPrinter connects with connect3, then a new thread runs
        // printReport and reports 0 or 1 to the handler.
        printJob = new SaleReportPrinter(getContext(), printSaleReport);
        printJob.connect3(new IConnectCallback() {
            @Override
            public void onStartConnecting(String address) {

            }

            @Override
            public void onConnectionSuccess(String address) {
                try {
                    // printReport runs on its own thread, and its callbacks reach the UI only
                    // through handler messages.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            printJob.printReport(new IPrintCallback() {
                                @Override
                                public void prePrint(String address) {

                                }

                                @Override
                                public void printError(String address, String message) {
                                    handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void printSuccess(String address) {
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }
                    }.start();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    showErrorToast();
                    closeDialog();
                }
            }

            @Override
            public void onConnectionFailed(String address, String message) {
                showErrorToast();
                closeDialog();
            }

            @Override
            public void onConnectionCancelled(String address) {

            }
        });
    }


    @Override
    protected int getDialogWidth() {
        return CommonUtils.getScreenWidth(getActivity());
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_print_invoice_detail;
    }

    @Override
    public String getTAG() {
        return PrintSaleReportByItemDialog.class.getSimpleName();
    }

    public void setPrintSaleReport(PrintSaleReport printSaleReport) {
        this.printSaleReport = printSaleReport;
    }


    /**
     * Static, with a weak reference, so that a pending message does not keep the dialog alive; if
     * the dialog has been collected, the message is dropped.
     */
    static class PrintResultHandler extends Handler {

        private final WeakReference<PrintSaleReportByItemDialog> dialogRef;

        public PrintResultHandler(PrintSaleReportByItemDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                final PrintSaleReportByItemDialog dialog = dialogRef.get();
                if (dialog == null) return;
                // 0: print error, 1: print success
                switch (msg.what) {
                    // Both outcomes close the dialog; only the error also shows the toast.
                    case 0:
                        dialog.showErrorToast();
                        dialog.closeDialog();
                        break;
                    case 1:
                        dialog.closeDialog();
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


}
