/*
 * Full-screen dialog that prints a shift hand-over report, then closes and tells an optional
 * IPrintOrderCompleted listener whether printing succeeded. After the first resume it waits 100 ms
 * and takes one of two paths. Either it lays the report out in a PrintShiftHandOverView in the K58
 * or K80 container and prints a bitmap of it through ReceiptPrinter, or it prints through
 * ShiftReportPrinter. The reprint flag, set by enableReprint before the dialog is shown, turns off
 * details in whichever path runs. Worker threads report message 0 (error) or 1 (success) to
 * ShiftPrintResultHandler, which closes the dialog and notifies the listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import butterknife.BindView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.business.ShiftReportPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.object.PrintDataWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printorderview.PrintShiftHandOverView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintShiftHandOverDialog extends BaseDialogFragment {
    public static final String[] SECTION_PREFIXES = new String[]{
            "I. ", "II. ", "III. ", "IV. ", "V. ", "VI. ",
            "VII. ", "VIII. ", "IX. ", "X. ",
            "XI. ", "XII. ", "XIII. ", "XIV. "
    };
    @BindView(R.id.lnContainerK58)
    LinearLayout lnContainerK58;
    @BindView(R.id.lnContainerK80)
    LinearLayout lnContainerK80;
    private ReceiptPrinter printer;
    private ShiftReportPrinter printJob;
    /**
     * Optional; if it is null, results only close the dialog.
     */
    private IPrintOrderCompleted printCompletedListener;
    private PrintShiftHandOverView printView;
    private PrintDataWrapper printData;
    private PrintInfo printInfo;
    /**
     * Bound to the looper of the thread that constructs the dialog; ShiftBitmapPrintThread and the
     * print callbacks post their results here.
     */
    private final Handler handler = new ShiftPrintResultHandler(this);
    /**
     * Set only by enableReprint and read when the print view or print job is built, so it must be
     * set before the first resume's delayed runnable runs.
     */
    private boolean reprint = false;
    /**
     * Limits the print flow to a single start across repeated resumes.
     */
    private boolean printStarted = false;
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes and disconnects, since the dialog is not cancelable; returning false
                // leaves the key event unconsumed.
                closeDialog();
            }
            return false;
        }
    };

    private void printBitmapFromView() {
        try {
            // Captures the container that matches the page type, which is where onResume placed
            // the print view.
            final Bitmap bitmap = BitmapUtils.getBitmapFromView
                    (printInfo.getEPageType() == PageType.K58 ? lnContainerK58 : lnContainerK80);
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            // The printer is stored in the field before connecting, so that ShiftBitmapPrintThread
            // and closeDialog can reach it.
            printer = new ReceiptPrinter(getContext(), wrapper);
            printer.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String address) {

                }

                @Override
                public void onConnectionSuccess(String address) {
                    try {
                        // Printing runs on a new thread; the connect callback only starts it.
                        new ShiftBitmapPrintThread(bitmap).start();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        showErrorToast();
                        closeDialog();
                    }
                }

                @Override
                public void onConnectionFailed(String address, String message) {
                    // Message 0 shows the toast, closes the dialog and tells the listener
                    // about the error.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onConnectionCancelled(String address) {

                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
            // A failure while capturing or connecting also goes through the handler, so the
            // listener hears of the error.
            handler.sendEmptyMessage(0);
        }
    }



    /**
     * Dismisses first, then disconnects the default-print job and the bitmap printer when each
     * exists. An exception is logged and skips whatever remains.
     */
    private void closeDialog() {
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
     * The arguments are empty; the caller must supply data with setPrintData, plus an optional
     * listener and enableReprint, before the dialog resumes.
     */
    public static PrintShiftHandOverDialog newInstance() {
        Bundle args = new Bundle();
        PrintShiftHandOverDialog dialog = new PrintShiftHandOverDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void showErrorToast() {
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
            getDialog().setCancelable(false);
            // With cancel and outside-touch closing turned off, the back-key listener and the
            // print results are what close the dialog.
            getDialog().setCanceledOnTouchOutside(false);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume runs again each time the dialog returns to the foreground; only the first
            // call starts printing.
            if (printStarted) {
                return;
            }
            printStarted = true;
            // Delays the start by 100 ms on the main looper; printData must be set by then, since
            // getPrintInfo is read inside the runnable.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    printInfo = printData.getPrintInfo();
                    if (printInfo.getEPrintType() == PrintType2.PRINT_BITMAP) {
                        printView = new PrintShiftHandOverView(getContext());
                        if (reprint) {
                            // disableDetails is called before populate fills the view.
                            printView.disableDetails();
                        }
                        printView.populate(printData);
                        // The width comes from the print info's paper size and the height wraps
                        // the content.
                        printView.setLayoutParams(new LinearLayout.LayoutParams(printData.getPrintInfo().getPaperSize(), LinearLayout.LayoutParams.WRAP_CONTENT));
                        if (printInfo.getEPageType() == PageType.K58) {
                            lnContainerK58.addView(printView);
                            // Posting defers the capture to a later main-thread message instead of
                            // the same pass as addView.
                            lnContainerK58.post(new Runnable() {
                                @Override
                                public void run() {
                                    printBitmapFromView();
                                }
                            });
                        } else {
                            lnContainerK80.addView(printView);
                            lnContainerK80.post(new Runnable() {
                                @Override
                                public void run() {
                                    printBitmapFromView();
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
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void printDefault() {
        // Default path: the job connects with connect3, then a new thread runs printReport and
        // reports 0 or 1 through the handler.
        printJob = new ShiftReportPrinter(getContext(), printData);
        // In reprint mode, details are turned off on the job before it connects.
        if (reprint) printJob.disableDetails();
        printJob.connect3(new IConnectCallback() {
            @Override
            public void onStartConnecting(String address) {

            }

            @Override
            public void onConnectionSuccess(String address) {
                try {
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
                    // On this path the dialog closes directly, without a handler message, so the
                    // listener is not called.
                    CommonUtils.logException(e);
                    showErrorToast();
                    closeDialog();
                }
            }

            @Override
            public void onConnectionFailed(String address, String message) {
                // Message 0 shows the toast, closes the dialog and the listener gets
                // onPrintError.
                handler.sendEmptyMessage(0);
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
        return PrintShiftHandOverDialog.class.getSimpleName();
    }

    /**
     * The handler calls onPrintError or onPrintCompleted on this listener after the dialog closes.
     */
    public void setPrintCompletedListener(IPrintOrderCompleted printCompletedListener) {
        this.printCompletedListener = printCompletedListener;
    }

    public void setPrintData(PrintDataWrapper printData) {
        this.printData = printData;
    }


    /**
     * Must be called before the dialog resumes for it to affect the printout.
     */
    public void enableReprint() {
        reprint = true;
    }


    /**
     * Static, with a weak reference, so that queued messages do not keep the dialog alive; once
     * the dialog is collected, messages are ignored.
     */
    private static class ShiftPrintResultHandler extends Handler {

        private final WeakReference<PrintShiftHandOverDialog> dialogRef;

        public ShiftPrintResultHandler(PrintShiftHandOverDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                final PrintShiftHandOverDialog dialog = dialogRef.get();
                if (dialog == null) return;
                // 0: print error, 1: print success
                switch (msg.what) {
                    case 0:
                        // Closes before notifying, so the listener runs after dismiss and
                        // disconnect.
                        dialog.showErrorToast();
                        dialog.closeDialog();
                        if (dialog.printCompletedListener != null) {
                            dialog.printCompletedListener.onPrintError();
                        }
                        break;
                    case 1:
                        dialog.closeDialog();
                        if (dialog.printCompletedListener != null) {
                            dialog.printCompletedListener.onPrintCompleted();
                        }
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Inner thread that reads the dialog's printer, printInfo and handler. It prints one bitmap
     * and forwards the outcome as message 0 or 1.
     */
    private class ShiftBitmapPrintThread extends Thread {
        private Bitmap bitmap;

        public ShiftBitmapPrintThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                super.run();
                // If printer is null, nothing is printed and no message is sent.
                if (printer != null) {
                    final List<Pair<Bitmap, Integer>> bitmapList = new ArrayList<>();
                    // The list holds one entry, the bitmap paired with printInfo's getPageNum
                    // value; for example, a value of 2 gives the single pair (bitmap, 2).
                    bitmapList.add(new Pair<>(bitmap, printInfo.getPageNum()));
                    printer.printBitmaps(bitmapList, new IPrintTextCallback() {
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
            } catch (Exception e) {
                // An exception here is only logged; no message reaches the handler.
                CommonUtils.logException(e);
            }
        }
    }


}
