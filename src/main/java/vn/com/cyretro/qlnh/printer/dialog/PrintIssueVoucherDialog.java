/*
 * Prints the current invoice, entertainment bill, waiting note and voucher card on the configured
 * printer while a progress layout is shown. setPrintData must run before onResume, because it
 * builds the ReceiptPrinter that every later step needs. On the first resume the dialog waits 300
 * ms, renders the pages in a PrintInvoiceFragment when bitmap printing is selected, and then calls
 * connectAndPrint. Connection results lead either to printing on a worker thread or to a single
 * retry. Worker threads report back by posting success or error codes to a handler, which closes
 * the dialog and notifies IDialogListener. The shared fields pendingPrint and retryCount carry
 * state across these callbacks and the Bluetooth receiver.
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

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.util_common.BluetoothUtils;
import app.printer.AnyPosChecker;

/**
 * A non-cancelable dialog fragment; the only ways out are the back-key listener, a posted success
 * message or a posted error message.
 */
public class PrintIssueVoucherDialog extends BaseDialogFragment {
    // ─────────────────────────────────────────────────────────────────────────
    // Handler
    // ─────────────────────────────────────────────────────────────────────────

    private static final int MSG_PRINT_ERROR = 0;
    /**
     * These message codes are sent with sendEmptyMessage from worker threads and printer
     * callbacks. They are handled on the looper of the thread that built the handler at field
     * initialisation.
     */
    private static final int MSG_PRINT_SUCCESS = 1;

    // ─────────────────────────────────────────────────────────────────────────
    // Inner Classes & Interfaces
    // ─────────────────────────────────────────────────────────────────────────

    private static class PrintDialogHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a dismissed dialog alive; once the
         * dialog has been collected, the message is dropped.
         */
        private final WeakReference<PrintIssueVoucherDialog> dialogRef;

        PrintDialogHandler(PrintIssueVoucherDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                PrintIssueVoucherDialog dialog = dialogRef.get();
                if (dialog == null) return;
                // Any other code is ignored.
                switch (msg.what) {
                    case MSG_PRINT_SUCCESS:
                        dialog.closeOnSuccess();
                        break;
                    case MSG_PRINT_ERROR:
                        dialog.handlePrintError();
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    public interface IDialogListener {
        void onClose(PrintIssueVoucherDialog dialog);

        void onPrintError();
    }

    public interface OnPrintListener {
        void onPrintSuccess();

        void onPrintError(String message);
    }

    /**
     * Background thread — isolates long printing operations from the UI thread.
     */
    private class PrintJobThread extends Thread {
        /**
         * The printer and the (bitmap, copies) list are fixed when the thread is built and handed
         * unchanged to printBitmaps.
         */
        private ReceiptPrinter printer;
        private List<Pair<Bitmap, Integer>> pages;

        PrintJobThread(List<Pair<Bitmap, Integer>> pages, ReceiptPrinter printer) {
            this.pages = pages;
            this.printer = printer;
        }

        @Override
        public void run() {
            try {
                super.run();
                // Both branches pass the same pages and callbacks of the same behaviour, so USB
                // and non-USB printers end in the same messages.
                ConnectType connectType = printer.getPrintInfo().getEConnectType();
                if (connectType == ConnectType.USB) {
                    printer.printBitmaps(pages, new IPrintTextCallback() {
                        @Override
                        public void prePrint(String productLot) {
                        }

                        @Override
                        public void printError(String productLot, String err) {
                            Log.i("PrintDialog", "printError");
                            // The result is posted rather than handled here because this callback
                            // can run off the main thread, and handlePrintError touches the
                            // dialog.
                            handler.sendEmptyMessage(MSG_PRINT_ERROR);
                        }

                        @Override
                        public void printSuccess(String productLot) {
                            Log.i("PrintDialog", "printSuccess");
                            handler.sendEmptyMessage(MSG_PRINT_SUCCESS);
                        }
                    });
                } else {
                    printer.printBitmaps(pages, new IPrintTextCallback() {
                        @Override
                        public void prePrint(String productLot) {
                        }

                        @Override
                        public void printError(String productLot, String err) {
                            Log.i("PrintDialog", "printError");
                            handler.sendEmptyMessage(MSG_PRINT_ERROR);
                        }

                        @Override
                        public void printSuccess(String productLot) {
                            Log.i("PrintDialog", "printSuccess");
                            handler.sendEmptyMessage(MSG_PRINT_SUCCESS);
                        }
                    });
                }
            } catch (Exception e) {
                // An exception thrown while printing is reported the same way as a printer error,
                // so the dialog still closes through handlePrintError.
                handler.sendEmptyMessage(MSG_PRINT_ERROR);
                CommonUtils.logException(e);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // State
    // ─────────────────────────────────────────────────────────────────────────

    private final PrintDialogHandler handler = new PrintDialogHandler(this);
    /**
     * Set by connectAndPrint and cleared on close or error. While it is true, the Bluetooth
     * receiver can restart the job after the adapter turns on or a bond completes.
     */
    private boolean pendingPrint = false;
    private PrintInvoiceFragment invoiceFragment;
    private IDialogListener listener;
    private ReceiptPrinter printer;
    private PrintInfoWrapper printInfoWrapper;
    /**
     * Counts reconnect attempts; canRetry allows exactly one retry after the first failed
     * connection.
     */
    private int retryCount = 0;
    /**
     * Makes onResume schedule printing only once per dialog instance, even when the fragment is
     * resumed again.
     */
    private boolean printScheduled = false;

    /**
     * Registered in initView and unregistered in onDestroy, so it only reacts while the dialog
     * exists.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only Bluetooth printers react to Bluetooth broadcasts; with no printer there is
                // nothing to connect or disconnect.
                if (printer == null || printer.getPrintInfo().getEConnectType() != ConnectType.BLUETOOTH) {
                    return;
                }
                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // When the extra is missing, ERROR is not STATE_ON, so the printer is
                        // disconnected.
                        int btAdapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        if (btAdapterState == BluetoothAdapter.STATE_ON) {
                            if (pendingPrint) {
                                // connectAndPrint sets pendingPrint to true again, and the next
                                // line resets it, so the flag ends false.
                                connectAndPrint();
                                pendingPrint = false;
                            } else {
                                printer.disconnect();
                            }
                        } else {
                            printer.disconnect();
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        // The bonded case accepts any device, but the unbonding case disconnects
                        // only when the device address matches the printer's getIpMac value,
                        // compared case-insensitively.
                        BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        int bondState = remoteDevice.getBondState();
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            // Bonding finished while a print was waiting and no link exists yet;
                            // the printer's own unbonding drops the connection.
                            if (!printer.isPrinterConnected() && pendingPrint) {
                                connectAndPrint();
                                pendingPrint = false;
                            }
                        } else if (remoteDevice.getAddress().equalsIgnoreCase(printer.getPrintInfo().getIpMac())) {
                            printer.disconnect();
                        }
                        break;
                    // The filter also delivers discovery and device-found actions, which are
                    // ignored.
                    default:
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * closeDialog calls dismiss only while this is true; handlePrintError dismisses regardless of
     * it.
     */
    private boolean dismissOnClose = true;
    /**
     * Cleared by disableBackKey; after that the back key does nothing, because the dialog is also
     * set non-cancelable.
     */
    private boolean backKeyEnabled = true;
    private final DialogInterface.OnKeyListener keyListener = this::onDialogKey;

    /**
     * Returns false so the key event is not consumed. Back closes through closeDialog, which
     * notifies onClose just as a successful print does.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyEnabled) {
            closeDialog();
        }
        return false;
    }

    /**
     * Runs on the thread started in handleConnectSuccess; an exception thrown while starting the
     * voucher-card print is only logged here.
     */
    private void startPrintWithCallback() {
        try {
            registerPrintCallback();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The arguments bundle is empty; all print data arrives later through setPrintData.
     */
    public static PrintIssueVoucherDialog newInstance() {
        final Bundle args = new Bundle();
        final PrintIssueVoucherDialog fragment = new PrintIssueVoucherDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Connection
    // ─────────────────────────────────────────────────────────────────────────

    private void handleConnectFailure() {
        try {
            // Example: on the first failure retryCount is 0, canRetry is true, the count becomes 1
            // and the connection is retried. On a second failure 1 < 1 is false, so
            // MSG_PRINT_ERROR is posted.
            if (canRetry()) {
                Log.i(TAG, "retry one more time");
                retryCount++;
                connectAndPrint();
            } else {
                handler.sendEmptyMessage(MSG_PRINT_ERROR);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handleConnectSuccess() {
        try {
            // The default print type prints the voucher card through printVoucherCard on a new
            // thread. Every other type prints the rendered page bitmaps through PrintJobThread.
            if (printer.getPrintInfo().getEPrintType() == PrintType2.PRINT_DEFAULT) {
                new Thread(this::startPrintWithCallback).start();
            } else {
                printWithThread();
            }
        } catch (Exception e) {
            // A separate try block, so a failure while posting the error message is logged without
            // hiding the original exception.
            try {
                handler.sendEmptyMessage(MSG_PRINT_ERROR);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            CommonUtils.logException(e);
        }
    }

    /**
     * Spawns a {@link PrintJobThread} to print off the main thread.
     */
    private void printWithThread() {
        try {
            // buildPrintList runs on the caller's thread, here the connect callback, and reads
            // bitmaps from the child fragment before the worker starts.
            new PrintJobThread(buildPrintList(), printer).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Prints directly on the built-in USB printer without connect, posting success even when the
     * feature flag is off and nothing is printed.
     */
    private void printAnyPos() {
        try {
            // This path needs no connection, network or Bluetooth check, and it prints on the
            // calling worker thread.
            if (AppConfig.anyPosPrintEnabled) {
                List<Pair<Bitmap, Integer>> pages = buildPrintList();
                for (Pair<Bitmap, Integer> pair : pages) {
                    Bitmap bitmap = pair.first;
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    int[] pixels = new int[bitmapWidth * bitmapHeight];
                    bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                    // Threshold every pixel to pure black or white
                    for (int i = 0; i < bitmapHeight; i++) {
                        for (int j = 0; j < bitmapWidth; j++) {
                            // The low byte of the ARGB pixel is its blue channel. For example,
                            // 0xFF7F7F7F gives 127 and becomes black, while 0xFF808080 gives 128
                            // and becomes white.
                            int c = bitmap.getPixel(j, i) & 0xFF;
                            bitmap.setPixel(j, i, c < 128 ? Color.BLACK : Color.WHITE);
                        }
                    }
                    // A new USB printer handle is created for each page.
                    UsbPrinter usbPrinter = new UsbPrinter(1155, 30016);
                    // The page is split into strips and all strips are printed in order for each
                    // copy. finishPrint runs after every copy, and the paper is cut once after all
                    // copies of the page.
                    List<Bitmap> drawBitmaps = AnyPosChecker.splitBitmap(bitmap);
                    for (int i = 0; i < pair.second; i++) {
                        for (Bitmap drawBitmap : drawBitmaps) {
                            usbPrinter.PRN_PrintDotBitmap1(drawBitmap, 0, 0);
                        }
                        AnyPosChecker.finishPrint(usbPrinter);
                    }
                    usbPrinter.PRN_CutPaper();
                }
            }
            handler.sendEmptyMessage(MSG_PRINT_SUCCESS);
        } catch (Exception e) {
            CommonUtils.logException(e);
            handler.sendEmptyMessage(MSG_PRINT_ERROR);
        }
    }

    /**
     * pendingPrint is cleared first so a later Bluetooth broadcast cannot restart printing. The
     * printer is disconnected before dismissing, and the listener is told last.
     */
    private void closeDialog() {
        try {
            pendingPrint = false;
            if (printer != null) printer.disconnect();
            if (dismissOnClose) dismiss();
            if (listener != null) listener.onClose(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The printer's connect type decides the path. ANYPOS prints directly on a new thread. Wi-Fi
     * and Bluetooth first check connectivity. Supported types connect and continue in
     * handleConnectSuccess or handleConnectFailure. With a null printer nothing happens.
     */
    private void connectAndPrint() {
        try {
            if (printer != null) {
                // Set before branching, so every path, including a failed connectivity check,
                // leaves the flag set until close or error clears it.
                pendingPrint = true;
                PrintInfoBase printInfo = printer.getPrintInfo();
                final ConnectType connectType = printInfo.getEConnectType();
                // ANYPOS is tested before isSupportedConnectType, which does not list it.
                if (connectType == ConnectType.ANYPOS) {
                    new Thread(this::printAnyPos).start();
                } else if (isSupportedConnectType(connectType)) {
                    // A missing network or a disabled adapter posts an error at once; no
                    // connection is attempted and no retry is used.
                    if (connectType == ConnectType.WIFI && !ImagePrintUtils.isNetworkConnected(getActivity())) {
                        Log.i(TAG, "LAN printing: no connection");
                        handler.sendEmptyMessage(MSG_PRINT_ERROR);
                    } else if (connectType == ConnectType.BLUETOOTH && !BluetoothUtils.isEnabled(getContext())) {
                        Log.i(TAG, "Bluetooth printing: no connection");
                        handler.sendEmptyMessage(MSG_PRINT_ERROR);
                    } else {
                        Log.i(TAG, "connect to printer: " + printInfo.getIpMac());
                        // Cancel and start-connecting events are ignored; only failure and success
                        // move the job on.
                        printer.connect(new IConnectCallback() {
                            @Override
                            public void onConnectionFailed(String productLot, String err) {
                                try {
                                    Log.i(TAG, "onConnectionFailed");
                                    handleConnectFailure();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onConnectionCancelled(String productLot) {
                            }

                            @Override
                            public void onConnectionSuccess(String productLot) {
                                try {
                                    Log.i(TAG, "onConnectionSuccess");
                                    handleConnectSuccess();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onStartConnecting(String productLot) {
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    private List<Pair<Bitmap, Integer>> buildPrintList() {
        // Pages are added in this order: invoice or bill, entertainment bill, waiting note,
        // voucher card. For example, SEND_BILL_AND_ENTERTAIN with pageNum 2, a waiting note and a
        // voucher card gives [(invoice,2), (entertain,1), (note,1), (voucher,1)]. The invoice
        // fragment must already hold these bitmaps.
        List<Pair<Bitmap, Integer>> printBitmaps = new ArrayList<>();

        // Invoice / entertain bill
        switch (printInfoWrapper.getSendPrintType()) {
            case SEND_VAT_INVOICE_THAI_MARKET:
            case SEND_VAT_INVOICE_VIETNAM_MARKET:
            case SEND_BILL:
                printBitmaps.add(createPageItem(invoiceFragment.getInvoiceBitmapBlackTitle(),
                        printInfoWrapper.getPrintInfo().getPageNum()));
                break;
            case SEND_ENTERTAIN:
                printBitmaps.add(createPageItem(invoiceFragment.getEntertainBitmap(), 1));
                break;
            case SEND_BILL_AND_ENTERTAIN:
                printBitmaps.add(createPageItem(invoiceFragment.getInvoiceBitmapBlackTitle(),
                        printInfoWrapper.getPrintInfo().getPageNum()));
                printBitmaps.add(createPageItem(invoiceFragment.getEntertainBitmap(), 1));
                break;
            default:
                break;
        }

        // Waiting note
        if (printInfoWrapper.isPrintWaitingNote()) {
            printBitmaps.add(createPageItem(invoiceFragment.getWaitingNoteBitmap(), 1));
        }


        // Voucher card
        if (printInfoWrapper.getVoucherCard() != null) {
            printBitmaps.add(createPageItem(invoiceFragment.getVoucherBitmap(), 1));
        }

        return printBitmaps;
    }

    /**
     * Unlike closeDialog, this always dismisses and calls onPrintError instead of onClose.
     */
    private void handlePrintError() {
        try {
            pendingPrint = false;
            if (printer != null) printer.disconnect();
            dismiss();
            if (listener != null) listener.onPrintError();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Must be called before the dialog resumes. The printer is built only when the wrapper holds a
     * PrintInfo; otherwise onResume schedules nothing and the dialog stays open.
     */
    public void setPrintData(PrintInfoWrapper printInfoWrapper, IDialogListener listener) {
        try {
            this.listener = listener;
            this.printInfoWrapper = printInfoWrapper;
            this.printInfoWrapper.setPreview(false);
            PrintInfo printInfo = printInfoWrapper.getPrintInfo();
            if (printInfo != null) {
                // Bluetooth with template 2 is switched from default to bitmap printing. onResume
                // then renders the pages before connecting, and handleConnectSuccess uses
                // PrintJobThread instead of printVoucherCard.
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH
                        && printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_2
                        && printInfo.getEPrintType() == PrintType2.PRINT_DEFAULT) {
                    printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
                }
                // Built with the application context rather than the activity.
                printer = new ReceiptPrinter(MyApplication.getAppContext(), this.printInfoWrapper,
                        this.printInfoWrapper.getSendPrintType());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Takes effect on the next back-key press, because onDialogKey reads the flag at that moment.
     */
    public void disableBackKey() {
        backKeyEnabled = false;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // UI lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    public String getTAG() {
        return PrintIssueVoucherDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View v) {
        try {
            // Makes the window transparent and non-cancelable, registers the Bluetooth receiver,
            // and adds the invoice fragment that renders the pages.
            getDialog().getWindow().setBackgroundDrawableResource(vn.com.cyretro.qlnh.R.color.transparent);
            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The discovery and device-found actions are also delivered, but the receiver ignores
            // them.
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);

            invoiceFragment = PrintInvoiceFragment.newInstance();
            // commit is asynchronous, so onResume looks the fragment up again by container id
            // after its delay instead of relying on this field.
            getChildFragmentManager().beginTransaction().replace(R.id.viewContainerPrint, invoiceFragment, PrintInvoiceFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registerReceiver call in initView. If that registration failed, the
            // exception thrown here is caught and logged.
            if (bluetoothReceiver != null) getContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // printScheduled is set before posting, so a resume during the 300 ms delay does not
            // schedule a second print.
            if (printer != null && !printScheduled) {
                printScheduled = true;
                // Waits 300 ms after the first resume before printing. Bitmap printing first renders the
                // pages in the child fragment and connects only once that view reports it is
                // ready.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For bitmap printing, connectAndPrint waits until the fragment
                            // reports that its print view is ready. Other print types connect
                            // straight away.
                            if (printer.getPrintInfo().getEPrintType() == PrintType2.PRINT_BITMAP) {
                                invoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.viewContainerPrint);
                                invoiceFragment.initPrintView(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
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
                }, 300);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A successful print closes like the back key does, so the listener sees onClose, not a
     * separate success call.
     */
    private void closeOnSuccess() {
        closeDialog();
    }

    /**
     * ANYPOS is absent here because connectAndPrint handles it first. Any other type falls through
     * connectAndPrint without printing or posting a message.
     */
    private boolean isSupportedConnectType(final ConnectType connectType) {
        return connectType == ConnectType.WIFI
                || connectType == ConnectType.BLUETOOTH
                || connectType == ConnectType.SUNMI
                || connectType == ConnectType.USB;
    }

    /**
     * With retryCount starting at 0, this allows one reconnect.
     */
    private boolean canRetry() {
        return retryCount < 1;
    }

    /**
     * The voucher-card print reports through the same handler messages as bitmap printing;
     * prePrint is ignored.
     */
    private void registerPrintCallback() {
        printer.printVoucherCard(new IPrintTextCallback() {
            @Override
            public void printSuccess(String s) {
                try {
                    handler.sendEmptyMessage(MSG_PRINT_SUCCESS);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void printError(String s, String s1) {
                try {
                    handler.sendEmptyMessage(MSG_PRINT_ERROR);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void prePrint(String s) {
            }
        });
    }

    /**
     * Copies is the number of times the page is sent, for example the invoice's pageNum.
     */
    private Pair<Bitmap, Integer> createPageItem(Bitmap bitmap, int copies) {
        return new Pair<>(bitmap, copies);
    }
}
