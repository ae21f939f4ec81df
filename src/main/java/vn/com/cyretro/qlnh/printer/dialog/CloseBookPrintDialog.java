/*
 * Shows a non-cancelable progress dialog that prints a close-book report once and then closes
 * itself with the result. setup must run first to build the CloseBookPrinter from the wrapper. On
 * the first resume, after 300 ms, the dialog either renders the PrintCloseBookFragment (bitmap
 * printing) or goes straight to connectAndPrint, which checks the connection type, connects and
 * calls startPrint. startPrint prints text or a captured bitmap on a background thread and posts
 * results to the handler as what 0 (error) or 1 (success); the handler closes the dialog and calls
 * IDialogListener.onPrintError or onClose. A Bluetooth receiver registered in initView retries a
 * pending print when the adapter turns on or a device bonds.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.business.CloseBookPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.fragment.PrintCloseBookFragment;
import vn.com.cyretro.qlnh.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.util_common.BluetoothUtils;

public class CloseBookPrintDialog extends BaseDialogFragment {
    /**
     * Receives what 0 to close with an error and what 1 to close after a successful print.
     * Background threads and connect callbacks send these messages instead of closing the dialog
     * themselves.
     */
    private final CloseBookPrintHandler handler = new CloseBookPrintHandler(this);
    private IDialogListener listener;
    private PrintInfo printInfo;
    /**
     * True from the moment connectAndPrint starts until the dialog closes or the receiver consumes
     * it. The Bluetooth receiver only retries connectAndPrint while it is set.
     */
    private boolean pendingPrint = false;
    /**
     * Makes onResume schedule the print only on the first resume, so returning to the screen does
     * not print the report again.
     */
    private boolean printStarted = false;
    /**
     * Built in setup only when the wrapper carries print info. While it is null, onResume and
     * connectAndPrint do nothing and the receiver ignores broadcasts.
     */
    private CloseBookPrinter printer;

    /**
     * Called from the connect-success callback. PRINT_DEFAULT prints the close book and its
     * promotion list as text on a new thread; every other print type goes through the bitmap
     * thread. Exceptions from the print call or from reading the type become an error message to
     * the handler.
     */
    private void startPrint() {
        try {
            if (printer.getPrintInfo().getEPrintType() == PrintType2.PRINT_DEFAULT) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            printText(wrapper.getCloseBook(), wrapper.getListPromotionDetail());
                        } catch (Exception ex) {
                            handler.sendEmptyMessage(0);
                            CommonUtils.logException(ex);
                        }
                    }
                }).start();
            } else {
                // image
                startBitmapThread();
            }
        } catch (Exception ex) {
            // invoke error handler
            try {
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            CommonUtils.logException(ex);
        }

    }

    /**
     * Captures the fragment's bitmap on the calling thread and hands it to a CloseBookPrintThread.
     * An exception while starting is logged without sending a message to the handler.
     */
    private void startBitmapThread() {
        try {
            new CloseBookPrintThread(buildBitmapList(), printer).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Success path. It clears the pending flag first so a late Bluetooth broadcast will not call
     * connectAndPrint again. It then disconnects, dismisses and reports onClose to the listener.
     */
    private void closeDialog() {
        try {
            pendingPrint = false;
            if (printer != null) {
                printer.disconnectPrinter();
            }

            dismiss();
            if (listener != null) {
                listener.onClose(this);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Marks a print as pending, then decides by connection type. ANYPOS skips connecting entirely.
     * WIFI, BLUETOOTH, SUNMI and USB connect after a quick availability check, and any other type
     * does nothing. For example, a BLUETOOTH printer with the adapter off sends what 0, and the
     * dialog closes with an error.
     */
    private void connectAndPrint() {
        try {
            if (printer != null) {
                pendingPrint = true;
                // This local named printer is the PrintInfoBase; the CloseBookPrinter field is
                // reached as this.printer below.
                PrintInfoBase printer = this.printer.getPrintInfo();
                ConnectType connectType = printer.getEConnectType();

                if (connectType == ConnectType.ANYPOS) {
                    // nothing to connect for ANYPOS
                } else {
                    if (isConnectable(connectType)) {
                        // check connection before connecting
                        // - lan printer: getActivity() have not active wifi connection
                        boolean isLanConnectFailed = (connectType == ConnectType.WIFI && !ImagePrintUtils.isNetworkConnected(getActivity()));
                        // - bluetooth printer: bluetooth is not enabled
                        boolean isBluetoothInactive = (connectType == ConnectType.BLUETOOTH && !BluetoothUtils.isEnabled(getContext()));
                        if (isLanConnectFailed) {
                            Log.i(TAG, "LAN printing: no connection");
                            handler.sendEmptyMessage(0);
                        } else if (isBluetoothInactive) {
                            Log.i(TAG, "Bluetooth printing: no connection");
                            handler.sendEmptyMessage(0);
                        } else {
                            Log.i(TAG, "connect to printer: " + printer.getIpMac());
                            // Connection results arrive through this callback: failure posts what
                            // 0 via notifyPrintFailed, and success starts printing. Start and
                            // cancel events are ignored.
                            this.printer.connectPrinter(new IConnectCallback() {
                                @Override
                                public void onStartConnecting(String ipMac) {

                                }

                                // connect failed
                                @Override
                                public void onConnectionFailed(String ipMac, String msg) {
                                    try {
                                        Log.i(TAG, "onConnectionFailed");
                                        notifyPrintFailed();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                // connect success -> do print here
                                @Override
                                public void onConnectionSuccess(String ipMac) {
                                    try {
                                        Log.i(TAG, "onConnectionSuccess");
                                        startPrint();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onConnectionCancelled(String ipMac) {

                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reacts to Bluetooth adapter and bonding broadcasts while the dialog is registered. Any
     * action other than a state change or a bond change, such as discovery events, falls to the
     * default branch and is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // LAN printers ignore these broadcasts
                if (printer == null || printer.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                    return;
                }

                String action = intent.getAction();
                if (action != null) {
                    // Maps the action string to 0 (adapter state) or 1 (bond state). Anything else
                    // stays -1 and reaches the default branch.
                    int switcher = -1;
                    switch (action) {
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            switcher = 0;
                            break;
                        case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                            switcher = 1;
                            break;
                    }

                    switch (switcher) {
                        case 0:
                            // EXTRA_STATE falls back to ERROR when absent, which is treated like
                            // any non-ON state and disconnects.
                            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                            if (state == BluetoothAdapter.STATE_ON) {
                                if (pendingPrint) {
                                    connectAndPrint();
                                    // connectAndPrint sets the flag to true again, so clearing it
                                    // afterwards means a later STATE_ON broadcast disconnects
                                    // instead of reconnecting.
                                    pendingPrint = false; // reset pending
                                } else {
                                    printer.disconnectPrinter();
                                }
                            } else {
                                printer.disconnectPrinter();
                            }
                            break;
                        case 1:
                            // The bonded branch reacts to any device's bond and only checks that
                            // the printer is not connected. Other bond states disconnect only when
                            // the device address matches the printer's ipMac, compared ignoring
                            // case.
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            int bondState = device.getBondState();
                            if (bondState == BluetoothDevice.BOND_BONDED) {
                                boolean isDisconnected = !printer.isPrinterConnected();
                                if (isDisconnected) {
                                    // try to connect if pending print exists
                                    if (pendingPrint) {
                                        connectAndPrint();
                                        pendingPrint = false; // reset pending
                                    }
                                }
                            } else if (device.getAddress().equalsIgnoreCase(printer.getPrintInfo().getIpMac())) {
                                printer.disconnectPrinter();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        }
    };

    /**
     * Always returns a list. If capturing the fragment's view throws, for example because fragment
     * is still null, the error is logged and the list comes back empty.
     */
    private List<Pair<Bitmap, Integer>> buildBitmapList() {
        List<Pair<Bitmap, Integer>> bitmaps = new ArrayList<>();

        try {
            bitmaps.add(wrapBitmap(fragment.getPrintBitmap()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return bitmaps;
    }

    /**
     * Same teardown as closeDialog, but reports onPrintError to the listener instead of onClose.
     */
    private void closeWithError() {
        try {
            pendingPrint = false;
            if (printer != null) {
                printer.disconnectPrinter();
            }

            dismiss();
            if (listener != null) {
                listener.onPrintError();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Routes a connection failure through the handler as what 0, so the close happens in
     * handleMessage rather than inside the connect callback.
     */
    private void notifyPrintFailed() {
        try {
            handler.sendEmptyMessage(0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Holds the dialog weakly and drops messages once it has been collected. what values other
     * than 0 and 1 are ignored.
     */
    @SuppressLint({"HandlerLeak"})
    private class CloseBookPrintHandler extends Handler {
        private final WeakReference<CloseBookPrintDialog> dialogRef;

        CloseBookPrintHandler(CloseBookPrintDialog dialog) {
            dialogRef = new WeakReference<CloseBookPrintDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                final CloseBookPrintDialog dialog = dialogRef.get();
                if (dialog != null) {
                    switch (msg.what) {
                        case 0: // error
                            closeWithError();
                            break;
                        case 1: // succeeded
                            closeAfterSuccess();
                            break;
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        }
    }

    /**
     * Pairs the bitmap with 1, the value the bitmap printing call receives alongside each image.
     */
    private Pair<Bitmap, Integer> wrapBitmap(Bitmap bitmap) {
        return new Pair<>(bitmap, 1);
    }

    private void closeAfterSuccess() {
        closeDialog();
    }

    /**
     * Only WIFI, BLUETOOTH, SUNMI and USB count as connectable. ANYPOS is handled before this
     * check in connectAndPrint, and every other type yields false, so nothing is printed for it.
     */
    private boolean isConnectable(ConnectType connectType) {
        boolean result = false;
        if (connectType == ConnectType.WIFI
                || connectType == ConnectType.BLUETOOTH
                || connectType == ConnectType.SUNMI
                || connectType == ConnectType.USB) {
            result = true;
        }
        return result;
    }

    /**
     * Makes the dialog non-cancelable so back presses and outside touches do not close it
     * mid-print. It registers the Bluetooth receiver and commits the PrintCloseBookFragment into
     * viewContainerPrint, where onResume later finds it by id.
     */
    @Override
    protected void initView(View view) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Paired with the unregister call in onDestroyView, so the receiver stays active for
            // the dialog's whole view lifetime.
            getContext().registerReceiver(receiver, filter);

            fragment = PrintCloseBookFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.viewContainerPrint, fragment, PrintCloseBookFragment.class.getSimpleName()).commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * If initView failed before registering, unregisterReceiver throws IllegalArgumentException,
     * which is logged before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        try {
            getContext().unregisterReceiver(receiver);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Runs only once per dialog, and only when setup built a printer.
            if (printer != null && !printStarted) {
                printStarted = true;
                // After a 300 ms delay, bitmap printing first renders the report into the child
                // fragment and connects from its onInitViewPrintSuccess callback, so the view
                // exists before it is captured. Other print types connect at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (printer.getPrintInfo().getEPrintType() == PrintType2.PRINT_BITMAP) {
                                PrintCloseBookFragment fragment = (PrintCloseBookFragment) getChildFragmentManager().findFragmentById(R.id.viewContainerPrint);
                                fragment.initPrintView(wrapper, new PrintCloseBookFragment.IPrintListener() {
                                    @Override
                                    public void onInitViewPrintSuccess() {
                                        try {
                                            connectAndPrint();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                            } else {
                                connectAndPrint();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }, 300); // 300 ms
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Must be called before the dialog resumes so onResume finds a printer. The printer is built
     * with the application context and stays null when the wrapper has no print info.
     */
    public void setup(PrintCloseBookWrapper wrapper, IDialogListener listener) {
        try {
            this.listener = listener;
            this.wrapper = wrapper;
            printInfo = wrapper.getPrintInfo();
            if (printInfo != null) {
                printer = new CloseBookPrinter(MyApplication.getAppContext(), wrapper);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thuc hien in bill
     *
     * @param saInvoice enity
     * @param items     list detail
     */
    private void printText(CloseBook saInvoice, List<SAInvoice> items) {
        // Success posts what 1 and error posts what 0, so the handler decides whether the listener
        // hears onClose or onPrintError.
        printer.printCloseBook(saInvoice, items, new IPrintTextCallback() {
            @Override
            public void prePrint(String printerIp) {
            }

            @Override
            public void printSuccess(String printerIp) {
                try {
                    handler.sendEmptyMessage(1);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void printError(String printerIp, String errorMsg) {
                try {
                    handler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Sends the captured bitmaps on its own thread through printBitmaps3, using its own reference
     * to the printer. The callback and any thrown exception report back through the outer handler
     * as what 1 or 0.
     */
    private class CloseBookPrintThread extends Thread {
        private CloseBookPrinter printer;
        private List<Pair<Bitmap, Integer>> bitmaps;

        CloseBookPrintThread(List<Pair<Bitmap, Integer>> bitmaps, CloseBookPrinter printer) {
            this.bitmaps = bitmaps;
            this.printer = printer;
        }

        @Override
        public void run() {
            try {
                super.run();

                printer.printBitmaps3(bitmaps, new IPrintTextCallback() {

                    @Override
                    public void prePrint(String printerIp) {
                    }

                    @Override
                    public void printSuccess(String printerIp) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void printError(String printerIp, String error) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }
                });
            } catch (Exception ex) {
                handler.sendEmptyMessage(0);

                CommonUtils.logException(ex);
            }
        }
    }

    // get tag
    @Override
    public String getTAG() {
        return CashPaymentPrintDialog.class.getName();
    }

    /**
     * onClose follows a successful print and onPrintError a failed one; both are called after
     * dismiss().
     */
    public interface IDialogListener {
        void onClose(CloseBookPrintDialog dialog);

        void onPrintError();
    }

    /**
     * Set in initView and read by buildBitmapList when capturing the bitmap to print.
     */
    PrintCloseBookFragment fragment;

    /**
     * Set in setup. It supplies the close book and promotion list for text printing, and the data
     * the fragment renders for bitmap printing.
     */
    private PrintCloseBookWrapper wrapper;

}
