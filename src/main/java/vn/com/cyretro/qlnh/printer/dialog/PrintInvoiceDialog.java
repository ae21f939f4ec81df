/*
 * Prints an invoice while a progress dialog is shown, using the PrintInfoWrapper handed to
 * setupPrint, which must run before the first onResume or nothing prints. On the first resume,
 * after a 300 ms delay, the dialog either connects and prints text through ReceiptPrinter, or
 * first has the child PrintInvoiceFragment render bitmaps and then prints them; the ANYPOS connect
 * type instead writes thresholded bitmaps straight to a UsbPrinter without connecting. Worker
 * threads report back by posting PRINT_FAILED or PRINT_SUCCEED to PrintHandler, which disconnects,
 * dismisses and notifies the listener. A Bluetooth receiver registered in initView can restart a
 * print left pending by connectAndPrint, using the shared bluetoothPending flag.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import cn.jaltevex.wtandroidjar.UsbPrinter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.printer.AnyPosChecker;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemHelper;
import vn.com.cyretro.util_common.BluetoothUtils;

public class PrintInvoiceDialog extends BaseDialogFragment {

    /**
     * Callback for the caller of setupPrint; exactly one of the two methods is reached per
     * finished print, from closeDialog or onPrintFailed.
     */
    public interface IDialogListener {
        /**
         * Closes the given dialog, used when print success or forced to close
         *
         * @param dialog
         */
        void onClose(PrintInvoiceDialog dialog);

        /**
         * Called when print error
         */
        void onPrintError();
    }

    /**
     * Result callback for printChecklist and printChecklistNote, which hand it straight to
     * PrintCheckListItemHelper rather than to this dialog's print flow.
     */
    public interface OnPrintListener {
        void onPrintSuccess();

        void onPrintError(String errorMessage);
    }

    private IDialogListener listener;
    /**
     * Created in setupPrint only when the wrapper carries print info; while it stays null,
     * onResume never schedules a print and the Bluetooth receiver ignores every broadcast.
     */
    private ReceiptPrinter printManager;

    /**
     * Whether the waiting dialog should be auto dismissed when print success
     */
    private boolean autoDismiss = true;

    private SAInvoiceCoupon invoiceCoupon;
    private VATSAInvoice vatInvoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private SAInvoice invoice;
    private boolean editInvoiceCancelled;
    private boolean payment;
    private boolean checkBill;
    private PrintInvoiceFragment fragment;
    private PrintInfoWrapper printInfoWrapper;

    /**
     * Created with the dialog, so it handles messages on the looper of the thread that builds the
     * dialog; worker threads post here to get results back onto that thread.
     */
    private final PrintHandler handler = new PrintHandler(this);

    /**
     * Body of the text-print thread started by onConnected; an exception thrown while starting the
     * print is turned into a PRINT_FAILED message so the dialog still closes.
     */
    private void runPrint() {
        try {
            sendToPrinter();
        } catch (Exception e) {
            CommonUtils.logException(e);
            handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
        }
    }

    public static PrintInvoiceDialog newInstance() {
        Bundle args = new Bundle();
        PrintInvoiceDialog fragment = new PrintInvoiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when the printer connection fails. With canRetry allowing one retry, the first
     * failure raises retryCount from 0 to 1 and reconnects, and the second finds 1 not below 1 and
     * posts PRINT_FAILED.
     */
    private void retryConnect() {
        try {
            if (canRetry()) {
                Log.i(TAG, "retry one more time");
                retryCount++;
                connectAndPrint();
            } else {
                handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Turns the integer message codes posted from background threads into calls to onPrintFailed
     * or onPrintSucceeded; codes other than these two are ignored.
     */
    private class PrintHandler extends Handler {

        private final WeakReference<PrintInvoiceDialog> dialogRef;

        public static final int PRINT_FAILED = 0;
        public static final int PRINT_SUCCEED = 1;

        public PrintHandler(PrintInvoiceDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the weak reference has been cleared, the message is dropped and no close or
            // error callback runs.
            PrintInvoiceDialog dialog = dialogRef.get();
            try {
                if (dialog == null)
                    return;
                switch (msg.what) {
                    case PRINT_FAILED:
                        onPrintFailed();
                        break;
                    case PRINT_SUCCEED:
                        onPrintSucceeded();
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Runs from onConnectionSuccess. PRINT_DEFAULT prints text on a new thread through
     * sendToPrinter; every other print type renders the bitmap pages and prints them in a
     * PrintThread.
     */
    private void onConnected() {
        try {
            if (printManager.getPrintInfo().getEPrintType() == PrintType2.PRINT_DEFAULT) {
                new Thread(() -> {
                    runPrint();
                }).start();
            } else {
                printInThread();
            }
        } catch (Exception e) {
            try {
                handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            CommonUtils.logException(e);
        }
    }

    /**
     * Holds the page list and printer passed in, so it keeps printing with them even if the
     * dialog's fields change after it starts.
     */
    private class PrintThread extends Thread {

        private final List<Pair<Bitmap, Integer>> bitmaps;
        private final ReceiptPrinter printManager;

        public PrintThread(List<Pair<Bitmap, Integer>> bitmaps, ReceiptPrinter printManager) {
            this.bitmaps = bitmaps;
            this.printManager = printManager;
        }

        @Override
        public void run() {
            try {
                super.run();
                ConnectType connectType = printManager.getPrintInfo().getEConnectType();
                if (connectType == ConnectType.USB) {
                }
                // printBitmaps reports the outcome through the callback, which posts one result
                // message; an exception here posts PRINT_FAILED from the catch instead.
                printManager.printBitmaps(bitmaps, new IPrintTextCallback() {
                    @Override
                    public void printError(String s, String s1) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
                    }

                    @Override
                    public void printSuccess(String s) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(PrintHandler.PRINT_SUCCEED);
                    }

                    @Override
                    public void prePrint(String s) {

                    }
                });
            } catch (Exception e) {
                handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * buildPrintBitmaps runs on the calling thread before the worker starts, so the fragment's
     * bitmaps are read here and not on the worker.
     */
    private void printInThread() {
        try {
            new PrintThread(buildPrintBitmaps(), printManager).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
            handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
        }
    }

    /**
     * Runs on its own thread for the ANYPOS connect type. When AppConfig.releaseBuild is false
     * nothing reaches the printer and success is posted straight away.
     */
    private void printAnyPos() {
        try {
            if(AppConfig.releaseBuild) {
                List<Pair<Bitmap, Integer>> bitmaps = buildPrintBitmaps();
                for (Pair<Bitmap, Integer> entry : bitmaps) {
                    Bitmap bitmapOrg = entry.first;
                    Bitmap grayBitmap = bitmapOrg;
                    int originalWidth, originalHeight;
                    originalWidth = grayBitmap.getWidth();
                    originalHeight = grayBitmap.getHeight();
                    int wpx = grayBitmap.getWidth() * grayBitmap.getHeight();
                    int[] pixelsByte = new int[wpx];
                    grayBitmap.getPixels(pixelsByte, 0, originalWidth, 0, 0, originalWidth, originalHeight);
                    // Threshold every pixel to pure black or white
                    for (int h = 0; h < originalHeight; h++) {
                        for (int w = 0; w < originalWidth; w++) {
                            // The mask keeps only the lowest byte of the ARGB pixel, the blue
                            // channel: 0xFF303030 gives 48, below 128, so it turns black, while
                            // 0xFFC0C0C0 gives 192 and turns white.
                            if ((grayBitmap.getPixel(w, h) & 0xff) < 128) {
                                grayBitmap.setPixel(w, h, Color.BLACK);
                            } else {
                                grayBitmap.setPixel(w, h, Color.WHITE);
                            }
                        }
                    }
                    UsbPrinter usbPrinter = new UsbPrinter(0x0483, 0x7540);
                    // The thresholded image is sliced once and the slices are reused for every
                    // copy.
                    List<Bitmap> splittedBitmaps = AnyPosChecker.splitBitmap(grayBitmap);
                    // The pair's second value is the copy count: each copy sends every slice and
                    // then calls finishPrint, and the paper is cut once after all copies of this
                    // bitmap.
                    for (int i = 0; i < entry.second.intValue(); i++) {
                        for (Bitmap item : splittedBitmaps) {
                            usbPrinter.PRN_PrintDotBitmap1(item, 0, 0);
                        }
                        AnyPosChecker.finishPrint(usbPrinter);
                    }
                    usbPrinter.PRN_CutPaper();
                }
            }
            handler.sendEmptyMessage(PrintHandler.PRINT_SUCCEED);
        } catch (Exception e) {
            CommonUtils.logException(e);
            handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
        }
    }

    /**
     * Text printing. When editInvoiceCancelled is set, the full invoice with details, coupon and
     * VAT data goes to printInvoice; otherwise printSavedInvoice gets only the invoice and VAT
     * invoice. Either way the callback posts exactly one result message.
     */
    private void sendToPrinter() {
        if (editInvoiceCancelled) {
            /**
             * Tinh them truong hop hoa don da huy luon
             */
            printManager.printInvoice(payment, checkBill, invoice, invoiceCoupon, vatInvoice, invoiceDetails, new IPrintTextCallback() {

                @Override
                public void prePrint(String s) {
                }

                @Override
                public void printError(String s, String s1) {
                    try {
                        handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void printSuccess(String s) {
                    try {
                        handler.sendEmptyMessage(PrintHandler.PRINT_SUCCEED);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else {
            /**
             * In hoa don da luu
             */
            printManager.printSavedInvoice(payment, checkBill, invoice, vatInvoice, new IPrintTextCallback() {

                @Override
                public void prePrint(String s) {
                }

                @Override
                public void printError(String s, String s1) {
                    try {
                        handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void printSuccess(String s) {
                    try {
                        handler.sendEmptyMessage(PrintHandler.PRINT_SUCCEED);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Success path: clears the pending Bluetooth print and releases the connection before the
     * dialog goes away. Dismissal depends on autoDismiss, but onClose is always called, so a
     * caller that turns autoDismiss off must close the dialog itself.
     */
    private void closeDialog() {
        try {
            bluetoothPending = false;
            if (printManager != null) {
                printManager.disconnect();
            }
            if (autoDismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClose(this);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The four connect types that go through printManager.connect; connectAndPrint treats ANYPOS
     * separately before this check.
     */
    private boolean isPrinterConnectType(ConnectType connectType) {
        return connectType == ConnectType.WIFI
                || connectType == ConnectType.BLUETOOTH
                || connectType == ConnectType.SUNMI
                || connectType == ConnectType.USB;
    }

    /**
     * Marks the print as pending for the Bluetooth receiver and then connects. A failure callback
     * leads to retryConnect, which may call back into this method once more.
     */
    private void connectAndPrint() {
        try {
            if (printManager != null) {
                bluetoothPending = true;
                PrintInfoBase printInfo = printManager.getPrintInfo();
                ConnectType connectType = printInfo.getEConnectType();
                // ANYPOS prints on a background thread without connecting first. Connect types
                // outside ANYPOS and isPrinterConnectType post no message at all, so the dialog
                // stays open.
                if (connectType == ConnectType.ANYPOS) {
                    new Thread(this::printAnyPos).start();
                } else if (isPrinterConnectType(connectType)) {
                    // These early failures skip connect entirely, and PRINT_FAILED then leads
                    // onPrintFailed to clear bluetoothPending.
                    if (connectType == ConnectType.WIFI && !ImagePrintUtils.isNetworkConnected(getActivity())) {
                        Log.i(TAG, "LAN printing: no connection");
                        handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
                        return;
                    } else if (connectType == ConnectType.BLUETOOTH) {
                        if (!BluetoothUtils.isEnabled(getContext())) {
                            Log.i(TAG, "Bluetooth printing: no connection");
                            handler.sendEmptyMessage(PrintHandler.PRINT_FAILED);
                            return;
                        }
                    }
                    Log.i(TAG, "connect to printer: " + printInfo.getIpMac());
                    printManager.connect(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String s) {
                        }

                        @Override
                        public void onConnectionSuccess(String s) {
                            try {
                                Log.i(TAG, "onConnectionSuccess");
                                onConnected();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String s, String s1) {
                            try {
                                Log.i(TAG, "onConnectionFailed");
                                retryConnect();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String s) {
                        }
                    });
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Permits a single retry, because retryCount is only ever raised from zero by retryConnect.
     */
    private boolean canRetry() {
        return retryCount < 1;
    }

    /**
     * Back closes the dialog through the normal success path, so the listener gets onClose and not
     * onPrintError; returning false leaves the key event unconsumed.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
        }
        return false;
    }

    /**
     * Builds the pages to print, each paired with its copy count. Any of the three QR scan send
     * types gives only the QR page. Otherwise the send type picks the invoice and/or entertain
     * pages, and a waiting note and voucher page may follow. For example, SEND_BILL with a page
     * count of 2 and a waiting note gives [(invoice, 2), (waiting note, 1)]. A send type matched
     * by no case can still end up with an empty list.
     */
    private List<Pair<Bitmap, Integer>> buildPrintBitmaps() {
        List<Pair<Bitmap, Integer>> bitmaps = new ArrayList<>();
        if (printInfoWrapper.getSendPrintType() == SendType.MOMO_QR_SCAN ||
                printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN ||
                printInfoWrapper.getSendPrintType() == SendType.VIETINBANK_QR_SCAN) {
            bitmaps.add(newBitmapPage(fragment.getQRBitmap(), 1));
        } else {
            switch (printInfoWrapper.getSendPrintType()) {
                case SEND_VAT_INVOICE_VIETNAM_MARKET:
                case SEND_BILL:
                case SEND_VAT_INVOICE_THAI_MARKET:
                    // Only the invoice page uses the configured page count; every other page is
                    // printed once.
                    bitmaps.add(newBitmapPage(fragment.getInvoiceBitmapBlackTitle(), printInfoWrapper.getPrintInfo().getPageNum()));
                    break;
                case SEND_ENTERTAIN:
                    bitmaps.add(newBitmapPage(fragment.getEntertainBitmap(), 1));
                    break;
                case SEND_BILL_AND_ENTERTAIN:
                    bitmaps.add(newBitmapPage(fragment.getInvoiceBitmapBlackTitle(), printInfoWrapper.getPrintInfo().getPageNum()));
                    bitmaps.add(newBitmapPage(fragment.getEntertainBitmap(), 1));
                    break;
            }
            if (printInfoWrapper.isPrintWaitingNote()) {
                bitmaps.add(newBitmapPage(fragment.getWaitingNoteBitmap(), 1));
            }
            if (printInfoWrapper.getVoucherCard() != null) {
                bitmaps.add(newBitmapPage(fragment.getVoucherBitmap(), 1));
            }
        }
        return bitmaps;
    }

    private Pair<Bitmap, Integer> newBitmapPage(Bitmap bitmap, int pageNum) {
        return new Pair<>(bitmap, pageNum);
    }

    /**
     * The dialog cannot be cancelled by touch or cancel, so it closes only through a print result
     * or the back key listener. The receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void initView(View rootView) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            //Register bluetooth broadcast intent filter
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);
            // This instance is replaced in onResume by the one looked up from the child fragment
            // manager before bitmaps are rendered.
            fragment = PrintInvoiceFragment.newInstance();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.viewContainerPrint, fragment, PrintInvoiceFragment.class.getSimpleName())
                    .commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (bluetoothReceiver != null) {
                getContext().unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        // Does nothing unless setupPrint succeeded, because printManager stays null when there is
        // no print info. The delayed start runs on the first resume only, so returning to this
        // dialog does not print again.
        super.onResume();
        try {
            // printScheduled is never cleared, so a second resume of this same dialog does not
            // start another print.
            if (printManager != null && !printScheduled) {
                printScheduled = true;
                // Start printing shortly after resuming; bitmap printing waits for the print view first
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (printManager.getPrintInfo().getEPrintType() == PrintType2.PRINT_BITMAP) {
                                fragment = (PrintInvoiceFragment) getChildFragmentManager()
                                        .findFragmentById(R.id.viewContainerPrint);
                                fragment.initPrintView(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                                    @Override
                                    public void onInitViewPrintSuccess() {
                                        try {
                                            connectAndPrint();
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                            } else {
                                connectAndPrint();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 300L);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return PrintInvoiceDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    /**
     * Besides storing the listener, it turns off preview, creates the ReceiptPrinter from the
     * wrapper and copies the invoice data that sendToPrinter reads. An exception here is only
     * logged, and printManager may then stay null.
     */
    public void setupPrint(PrintInfoWrapper printInfoWrapper, IDialogListener listener) {
        try {
            this.listener = listener;
            this.printInfoWrapper = printInfoWrapper;
            this.printInfoWrapper.setPreview(false);
            PrintInfo printInfo = this.printInfoWrapper.getPrintInfo();
            if (printInfo != null) {
                // A Bluetooth printer using template 2 with the default print type is switched to
                // bitmap printing, so onResume renders the print view first and onConnected takes
                // the PrintThread path.
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH &&
                        printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_2 &&
                        printInfo.getEPrintType() == PrintType2.PRINT_DEFAULT) {
                    printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
                }

                printManager = new ReceiptPrinter(MyApplication.getAppContext(), this.printInfoWrapper, this.printInfoWrapper.getSendPrintType());
                editInvoiceCancelled = this.printInfoWrapper.isEditInvoiceCancelled();
                payment = this.printInfoWrapper.isPayment();
                checkBill = this.printInfoWrapper.isCheckBill();
                invoice = this.printInfoWrapper.getInvoice();
                invoiceDetails = this.printInfoWrapper.getListDetail();
                invoiceCoupon = this.printInfoWrapper.getInvoiceCoupon();
                vatInvoice = this.printInfoWrapper.getVATInvoice();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Delegates checklist printing to the helper; if the helper throws, the listener receives the
     * exception message through onPrintError.
     */
    public void printChecklist(Context context, Order order, OnPrintListener listener) {
        try {
            PrintCheckListItemHelper.printCheckListItems(context, order, listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.onPrintError(e.getMessage());
        }
    }

    /**
     * Unlike printChecklist, an exception from the helper here is only logged and the listener is
     * not told.
     */
    public void printChecklistNote(Context context, Order order, OnPrintListener listener) {
        try {
            PrintCheckListItemHelper.printOrderViaPc(context, order, listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Dialog key listener
     */
    private final DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event);

    /**
     * Print process has successfully finished
     */
    private void onPrintSucceeded() {
        closeDialog();
    }

    /**
     * Print process has failed
     */
    private void onPrintFailed() {
        try {
            bluetoothPending = false;
            if (printManager != null) {
                printManager.disconnect();
            }
            dismiss();
            if (listener != null) {
                listener.onPrintError();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Forwards the flag as the printer's reload-invoice setting; it does nothing before setupPrint
     * has created printManager.
     */
    public void setPaused(boolean paused) {
        if (printManager != null) {
            printManager.setShouldReloadInvoice(paused);
        }
    }

    /**
     * Set by connectAndPrint and cleared by closeDialog, onPrintFailed and the receiver once it
     * restarts a print. While it is set, a Bluetooth adapter turning on or a device bonding calls
     * connectAndPrint again.
     */
    private boolean bluetoothPending = false;
    /**
     * Counts connection retries over the dialog's whole life; it is never reset, so a print
     * restarted by the receiver gets no further retry.
     */
    private int retryCount = 0;
    /**
     * Guards onResume so the delayed print start is scheduled once per dialog instance.
     */
    private boolean printScheduled = false;
    /**
     * Bluetooth broadcast receiver
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (printManager == null) {
                    return;
                }
                // Only Bluetooth printers react to these broadcasts.
                if (printManager.getPrintInfo().getEConnectType() != ConnectType.BLUETOOTH) { //Bluetooth events are ignored for other printers
                    return;
                }
                final String action = intent.getAction();
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.ERROR);
                        // Any state other than on, such as turning off, drops the printer
                        // connection. Turning on restarts a pending print, and with nothing
                        // pending it disconnects.
                        if (state == BluetoothAdapter.STATE_ON) { //Only when user turn bluetooth on
                            if (bluetoothPending) {
                                connectAndPrint();
                                bluetoothPending = false;
                            } else {
                                printManager.disconnect();
                            }
                        } else {
                            printManager.disconnect();
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        final BluetoothDevice btDevice =
                                intent.getParcelableExtra(
                                        BluetoothDevice.EXTRA_DEVICE);
                        // A bond change to BOND_BONDED resumes a print that connectAndPrint left
                        // pending, but only when the printer is not already connected. The
                        // printer's own unbonding drops the connection.
                        int bondState = btDevice.getBondState();
                        switch (bondState) {
                            case BluetoothDevice.BOND_BONDED:
                                // No device address is checked for a new bond, so any device
                                // bonding while a print is pending and the printer is disconnected
                                // restarts the connection.
                                if (!printManager.isPrinterConnected() && bluetoothPending) {
                                    connectAndPrint();
                                    bluetoothPending = false;
                                }
                                break;
                            default:
                                // For any other bond state, only the configured printer's address,
                                // compared without case, causes a disconnect.
                                if (btDevice.getAddress().equalsIgnoreCase(printManager.getPrintInfo().getIpMac())) {
                                    printManager.disconnect();
                                }
                                break;
                        }
                        break;
                    // ACTION_FOUND and the discovery start and finish broadcasts end up here and
                    // are ignored.
                    default:
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Must be set before the print finishes to affect closeDialog; it has no effect on the failure
     * path.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

}
