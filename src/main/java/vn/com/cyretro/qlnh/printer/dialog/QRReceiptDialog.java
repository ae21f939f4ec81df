/*
 * Shows a progress dialog that prints receipt images to the configured printer and reports the
 * result to a listener. After the first resume with a printer manager set, it either renders the
 * invoice in a child PrintInvoiceFragment and prints from that fragment's callback, or connects at
 * once. connectAndPrint then takes the ANYPOS USB path or connects through ReceiptPrinter and
 * prints the page bitmaps on a background thread. Background work reports back only through
 * PrintHandler messages, which close the dialog on success or dismiss it and call onPrintError on
 * failure. The printing flag is shared with a Bluetooth broadcast receiver, registered in initView
 * and unregistered in onDestroy, so an in-progress print is restarted when the adapter turns on or
 * the device bonds.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import cn.jaltevex.wtandroidjar.UsbPrinter;

import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import logging.AppLogger;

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
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.util_common.BluetoothUtils;

/**
 * In dữ liệu lên bill
 */
public class QRReceiptDialog extends BaseDialogFragment {
    /**
     * Host callback: onClose follows a successful print or the back key, and onPrintError follows
     * a failed print; when dialogListener is null nobody is told.
     */
    public interface IDialogListener {
        void onClose(QRReceiptDialog dialogFragment);

        void onPrintError();
    }

    /**
     * Message 0 means the print failed, message 1 means it succeeded.
     */
    private class PrintHandler extends Handler {
        /**
         * handleMessage returns without acting once this reference has been cleared.
         */
        private final WeakReference<QRReceiptDialog> dialogRef;

        public PrintHandler(QRReceiptDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        /**
         * Runs on the looper of the thread that created the handler, so the dialog callbacks below
         * run there even when the message was sent from a print thread; codes other than 0 and 1
         * are ignored and any exception is logged instead of reaching the looper.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                QRReceiptDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }

                switch (message.what) {
                    case 1:
                        onPrintSucceeded();
                        break;
                    case 0:
                        onPrintFailed();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Prints the prepared pages through ReceiptPrinter.printBitmaps off the calling thread;
     * printError becomes message 0, printSuccess becomes message 1, and an exception thrown by the
     * call is also reported as message 0.
     */
    private class PrintThread extends Thread {
        /**
         * Each pair holds a bitmap and how many copies of it to print, as built by
         * buildPrintPages.
         */
        private List<Pair<Bitmap, Integer>> pages;
        private ReceiptPrinter printerManager;

        public PrintThread(List<Pair<Bitmap, Integer>> pages, ReceiptPrinter printer) {
            this.pages = pages;
            this.printerManager = printer;
        }

        @Override
        public void run() {
            try {
                super.run();
                printerManager.getPrintInfo().getEConnectType();
                printerManager.printBitmaps(pages, new IPrintTextCallback() {
                    @Override
                    public void printError(String message, String type) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void printSuccess(String message) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void prePrint(String message) {
                    }
                });
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Initialised as a field, so the no-argument Handler constructor binds it to the looper of the
     * thread that creates the dialog; every print result from background threads is routed through
     * it.
     */
    private final PrintHandler handler = new PrintHandler(this);

    private PrintInfoWrapper printInfoWrapper;

    private IDialogListener dialogListener;

    /**
     * True from connectAndPrint until the dialog closes or fails; the Bluetooth receiver reads it
     * to decide between restarting the print and just disconnecting.
     */
    private boolean printing = false;

    /**
     * Guards onResume so the print is scheduled at most once, even if the dialog is paused and
     * resumed.
     */
    private boolean printScheduled = false;

    private ReceiptPrinter printerManager;

    private PrintInvoiceFragment printInvoiceFragment;

    /**
     * Counts connection retries for the whole life of the dialog; it is never reset, so together
     * with canRetry at most one retry happens.
     */
    private int retryCount = 0;

    /**
     * With retryCount 0 this returns true, handleConnectFailure raises it to 1, and the next
     * failure gets false.
     */
    private boolean canRetry() {
        return retryCount < 1;
    }

    private void onDefaultPrintDone() {
    }

    /**
     * Pairs a page bitmap with its copy count; for example (invoice, 2) makes the print paths
     * print that bitmap twice.
     */
    private Pair<Bitmap, Integer> createPrintPage(Bitmap bitmap, int pageCount) {
        return new Pair<>(bitmap, pageCount);
    }



    /**
     * ANYPOS is absent because connectAndPrint handles it before this check.
     */
    private boolean isSupportedConnectType(ConnectType connectType) {
        return connectType == ConnectType.WIFI
                || connectType == ConnectType.BLUETOOTH
                || connectType == ConnectType.SUNMI
                || connectType == ConnectType.USB;
    }

    /**
     * Success shares closeDialog with the back key, so it disconnects, dismisses when
     * dismissOnClose is set, and calls onClose.
     */
    private void onPrintSucceeded() {
        closeDialog();
    }

    /**
     * Unlike closeDialog, this dismisses regardless of dismissOnClose and reports onPrintError
     * instead of onClose.
     */
    private void onPrintFailed() {
        try {
            printing = false;
            if (printerManager != null) {
                printerManager.disconnect();
            }
            dismiss();
            if (dialogListener != null) {
                dialogListener.onPrintError();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Makes the dialog non-cancelable so only the key listener and print results close it,
     * registers the Bluetooth receiver, and puts a new PrintInvoiceFragment into
     * viewContainerPrint for renderThenPrint to find later; any failure is only logged.
     */
    @Override
    protected void initView(View view) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Balanced by the unregisterReceiver call in onDestroy.
            getContext().registerReceiver(bluetoothReceiver, filter);

            printInvoiceFragment = PrintInvoiceFragment.newInstance();
            // commit is asynchronous, so the fragment is attached later; renderThenPrint looks it
            // up again by container id rather than relying only on this reference.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.viewContainerPrint, printInvoiceFragment, PrintInvoiceFragment.class.getSimpleName())
                    .commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * logged and swallowed here.
     */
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
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (printerManager != null && !printScheduled) {
                // The short delay runs renderThenPrint after the dialog is resumed, and only when
                // a printer manager has been set; only the first resume schedules a print.
                printScheduled = true;
                new Handler().postDelayed(this::renderThenPrint, 300);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Handed to PrintInvoiceFragment.initPrintView as its callback; it only starts connectAndPrint
     * under a logging catch.
     */
    private void reconnectAndPrint() {
        try {
            connectAndPrint();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Bitmap printing needs the invoice laid out first, so the fragment gets the wrapper and
     * reconnectAndPrint; other print types go straight to connectAndPrint. A null printerManager
     * or fragment throws here and is only logged, so nothing prints.
     */
    private void renderThenPrint() {
        try {
            PrintType2 printType = printerManager
                    .getPrintInfo().getEPrintType();
            if (printType == PrintType2.PRINT_BITMAP) {
                printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.viewContainerPrint);
                printInvoiceFragment
                        .initPrintView(printInfoWrapper, this::reconnectAndPrint);
            } else {
                connectAndPrint();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called from the connect callback; the first failure reconnects through connectAndPrint, and
     * a later one sends message 0 so PrintHandler runs onPrintFailed.
     */
    private void handleConnectFailure() {
        try {
            if (canRetry()) {
                Log.i(TAG, "retry one more time");
                retryCount++;
                connectAndPrint();
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * PRINT_DEFAULT runs runDefaultPrint on a new thread, while every other type prints the page
     * bitmaps on a PrintThread; if reading the print type throws, message 0 is sent so the dialog
     * still ends as failed.
     */
    private void handleConnectSuccess() {
        try {
            PrintType2 printType2 = printerManager.getPrintInfo().getEPrintType();
            if (printType2 == PrintType2.PRINT_DEFAULT) {
                new Thread(this::runDefaultPrint).start();
            } else {
                startPrintThread();
            }
        } catch (Exception e) {
            try {
                handler.sendEmptyMessage(0);
            } catch (Exception innerE) {
                CommonUtils.logException(innerE);
            }
            CommonUtils.logException(e);
        }
    }

    /**
     * buildPrintPages runs on the calling thread before the thread starts, so the fragment bitmaps
     * are read here and not inside PrintThread.
     */
    private void startPrintThread() {
        try {
            PrintThread thread = new PrintThread(buildPrintPages(), printerManager);
            thread.start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs on its own thread from connectAndPrint and drives the USB printer directly, one page
     * entry at a time: threshold, slice, print the slices once per copy with a paper feed after
     * each copy, then cut once.
     */
    private void printAnyPos() {
        try {
            if (AppConfig.releaseBuild) {
                for (Pair<Bitmap, Integer> page : buildPrintPages()) {
                    Bitmap bitmap = page.first;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    // Threshold every pixel to pure black or white for the dot printer
                    for (int i = 0; i < height; i++) {
                        for (int j = 0; j < width; j++) {
                            int currentColor = bitmap.getPixel(j, i);
                            // In Android's ARGB int the low byte is the blue channel, so only blue
                            // decides the result: blue 127 becomes black 0xFF000000 and blue 128
                            // becomes white 0xFFFFFFFF.
                            int low8Bit = currentColor & 0xFF;
                            bitmap.setPixel(j, i, low8Bit < 128 ? 0xFF000000 : 0xFFFFFFFF);
                        }
                    }
                    UsbPrinter usbPrinter = new UsbPrinter(1155, 30016);
                    List<Bitmap> slicedBitmaps = ImagePrintUtils.slice(bitmap);

                    // Example: page.second of 2 with three slices gives six PRN_PrintDotBitmap1
                    // calls, two feeds and one cut.
                    for (int i = 0; i < page.second; i++) {
                        for (Bitmap image : slicedBitmaps) {
                            usbPrinter.PRN_PrintDotBitmap1(image, 0, 0);
                        }
                        ImagePrintUtils.feedPaper(usbPrinter);
                    }
                    usbPrinter.PRN_CutPaper();
                }
            }
            // Success is reported only after every page has been printed, because the pages are
            // printed in order on this same thread rather than on a PrintThread.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            // Any failure, including from the USB printer calls, stops the remaining pages and
            // reports failure through message 0.
            CommonUtils.logException(e);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Shared by print success and the back key; printing is cleared first so a later Bluetooth
     * broadcast disconnects instead of restarting the print.
     */
    private void closeDialog() {
        try {
            printing = false;
            if (printerManager != null) {
                printerManager.disconnect();
            }
            if (dismissOnClose) {
                dismiss();
            }
            if (dialogListener != null) {
                dialogListener.onClose(this);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Entry point for every print attempt, including the retry and Bluetooth-triggered restarts.
     * It sets printing, then checks the link the connect type needs; WIFI without a network or
     * BLUETOOTH with the adapter off fails at once with message 0 and no retry.
     */
    private void connectAndPrint() {
        try {
            if (printerManager == null) {
                return;
            }
            printing = true;
            PrintInfoBase printInfo = printerManager.getPrintInfo();
            ConnectType connectType = printInfo.getEConnectType();
            // ANYPOS skips the connect callback and prints on a background thread through the USB printer.
            if (connectType == ConnectType.ANYPOS) {
                new Thread(this::printAnyPos).start();
            } else if (isSupportedConnectType(connectType)) {
                if (connectType == ConnectType.WIFI && !NetworkUtils.isNetworkConnected(getActivity())) {
                    AppLogger.log("LAN printing: no connection");
                    handler.sendEmptyMessage(0);
                } else if (connectType == ConnectType.BLUETOOTH && !BluetoothUtils.isEnabled(getContext())) {
                    AppLogger.log("Bluetooth printing: no connection");
                    handler.sendEmptyMessage(0);
                } else {
                    AppLogger.log("connect to printer: " + printInfo.getIpMac());
                    // Success leads to handleConnectSuccess and failure to handleConnectFailure,
                    // while the cancel and start-connecting callbacks do nothing.
                    printerManager.connect(new IConnectCallback() {
                        @Override
                        public void onConnectionFailed(String message, String type) {
                            try {
                                AppLogger.log("onConnectionFailed");
                                handleConnectFailure();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionSuccess(String message) {
                            try {
                                AppLogger.log("onConnectionSuccess");
                                handleConnectSuccess();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String message) {
                        }

                        @Override
                        public void onStartConnecting(String message) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return QRReceiptDialog.class.getSimpleName();
    }

    /**
     * Reads bitmaps from printInvoiceFragment, so that fragment must already have rendered them.
     * With page number 2 and SEND_BILL_AND_ENTERTAIN the list is [(invoice, 2), (entertain, 1)];
     * an unlisted send type gives an empty list.
     */
    private List<Pair<Bitmap, Integer>> buildPrintPages() {
        List<Pair<Bitmap, Integer>> list = new ArrayList<>();
        switch (printInfoWrapper.getSendPrintType()) {
            case SEND_BILL_AND_ENTERTAIN:
                list.add(createPrintPage(
                        printInvoiceFragment.getInvoiceBitmap(),
                        printInfoWrapper.getPrintInfo().getPageNum()
                ));
                list.add(createPrintPage(printInvoiceFragment.getEntertainBitmap(), 1));
                break;
            // Thai VAT invoices print like a plain bill, with only the invoice bitmap.
            case SEND_VAT_INVOICE_THAI_MARKET:
            case SEND_BILL:
                list.add(createPrintPage(
                        printInvoiceFragment.getInvoiceBitmap(),
                        printInfoWrapper.getPrintInfo().getPageNum()
                ));
                break;
            case SEND_ENTERTAIN:
                list.add(createPrintPage(printInvoiceFragment.getEntertainBitmap(), 1));
                break;
            default:
                break;
        }
        return list;
    }

    private void runDefaultPrint() {
        try {
            onDefaultPrintDone();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Read only by closeDialog; onPrintFailed dismisses regardless.
     */
    private boolean dismissOnClose = true;

    /**
     * Registered in initView for five Bluetooth actions, but acts only on adapter state and bond
     * state changes.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Bluetooth broadcasts are ignored for non-Bluetooth printers and before a printer
                // manager is set, since printerManager is dereferenced below.
                if (printerManager == null || printerManager.getPrintInfo().getEConnectType() != ConnectType.BLUETOOTH) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // When the adapter turns on during a print, the print is restarted; if
                        // idle, or whenever the adapter is in any state other than STATE_ON, the
                        // printer is disconnected.
                        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                            if (printing) {
                                connectAndPrint();
                                printing = false;
                            } else {
                                printerManager.disconnect();
                            }
                        } else {
                            printerManager.disconnect();
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        // A null device makes the calls below throw, which the outer catch logs.
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // A newly bonded device restarts an in-progress print only when the
                        // printer is not already connected; losing the bond disconnects only when
                        // the address matches the configured printer, compared without case.
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (!printerManager.isPrinterConnected()) {
                                if (printing) {
                                    connectAndPrint();
                                    printing = false;
                                }
                            }
                        } else if (device.getAddress().equalsIgnoreCase(printerManager.getPrintInfo().getIpMac())) {
                            printerManager.disconnect();
                        }
                        break;
                    default:
                        // Any other registered action (device found, discovery started or
                        // finished) is ignored.
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Back calls closeDialog; returning false leaves the event unconsumed, and because the dialog
     * is non-cancelable the close comes only from closeDialog.
     */
    private boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
        }
        return false;
    }

    /**
     * Installed on the dialog in initView.
     */
    private final DialogInterface.OnKeyListener keyListener = this::handleKey;
}
