/*
 * Shows a non-cancelable progress dialog that prints the payment held in a
 * PrintCashPaymentWrapper, either as text through CashPaymentPrinter or as a bitmap rendered by a
 * child PrintCashPaymentFragment. setPrintData must be called before the dialog resumes; otherwise
 * printerManager stays null and nothing is printed. After a 300 ms delay, onResume prepares the
 * child view when in bitmap mode, then connectPrinter checks the connection type and connects.
 * printAfterConnect then starts a text or bitmap print thread. Every outcome reaches DialogHandler
 * as message 0 (error) or 1 (success), which disconnects, dismisses and notifies the listener.
 * While the view exists, a broadcast receiver reconnects or disconnects on Bluetooth adapter and
 * bond changes.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.CashPaymentPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.printer.fragment.PrintCashPaymentFragment;
import vn.com.cyretro.qlnh.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.util_common.BluetoothUtils;

/**
 * Dialog hi·ªÉn th·ªã in H√ìA ƒê∆†N PHI·∫æU THU.
 */

public class CashPaymentPrintDialog extends BaseDialogFragment {

    /**
     * interface tho√°t dialog
     */
    public interface IDialogListener{
        /**
         * onClose is called after a successful print and onPrintError after a failed one; in both
         * cases the printer has already been disconnected and the dialog dismissed.
         */
        void onClose(CashPaymentPrintDialog cashPaymentPrintDialog);
        void onPrintError();
    }

    //region variables
    private IDialogListener dialogListener;
    /**
     * Created only in setPrintData, and only when the wrapper carries print info; while it is
     * null, onResume, connectPrinter and the receiver all return early.
     */
    private CashPaymentPrinter printerManager;
    private PrintInfo printInfo;
    private PrintCashPaymentWrapper printWrapper;  // ‚úÖ data object
    /**
     * Shared by the worker threads and printer callbacks to send their result back to the
     * handler's looper: what 0 means error and what 1 means success.
     */
    private final DialogHandler printHandler = new DialogHandler(this);
    /**
     * Set true by connectPrinter and cleared on close or error; the Bluetooth receiver reconnects
     * only while it is true.
     */
    private boolean printPending = false;
    /**
     * Lets onResume start printing once per dialog instance, so a later resume does not queue a
     * second print.
     */
    private boolean printStarted = false;
    //endregion

    //region static constructor
    public static CashPaymentPrintDialog newInstance() {
        // The bundle stays empty; all print data arrives afterwards through setPrintData.
        Bundle args = new Bundle();
        CashPaymentPrintDialog fragment = new CashPaymentPrintDialog();
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region XML binding
    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }
    //endregion

    //region view init
    @Override
    protected void initView(View view) {
        try {
            // ƒê·∫∑t style
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);

            // Setup
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            // Registered on the context here and unregistered in onDestroyView, so broadcasts are
            // only handled while the view exists.
            getContext().registerReceiver(connectionReceiver, filter);
            // Kept in a field because buildBitmapList reads its bitmap, while onResume finds the
            // same fragment again by its container id.
            printFragment = PrintCashPaymentFragment.newInstance();

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.viewContainerPrint, printFragment, PrintCashPaymentFragment.class.getSimpleName())
                    .commit();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //region onResume
    @Override
    public void onResume() {
        super.onResume();
        try {
            // No print data, or printing already begun, means there is nothing to start.
            if (printerManager == null || printStarted) {
                return;
            }
            printStarted = true;

            // The 300 ms delay gives the child transaction, committed asynchronously in initView,
            // time to attach before findFragmentById is called on it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only bitmap printing needs the child fragment to lay out the payment
                        // first; connecting waits for its onInitViewPrintSuccess callback.
                        if (printerManager.getPrintInfo().getEPrintType() == PrintType2.PRINT_BITMAP) {
                            // ch·ªâ khi in Bitmap m·ªõi c·∫ßn g·ªçi init view tr∆∞·ªõc
                            ((PrintCashPaymentFragment) getChildFragmentManager().findFragmentById(R.id.viewContainerPrint)).initPrintView(printWrapper, new PrintCashPaymentFragment.IPrintListener() {
                                @Override
                                public void onInitViewPrintSuccess() {
                                    try {
                                        connectPrinter();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        } else {
                            // Text and other modes connect right away without preparing the view.
                            connectPrinter();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 300);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion

    @Override
    public void onDestroyView() {
        try {
            getContext().unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroyView();
    }

    @Override
    protected int getDialogWidth() {
        // -1 is the numeric value of ViewGroup.LayoutParams.MATCH_PARENT.
        return -1;
    }

    @Override
    public String getTAG() {
        return CashPaymentPrintDialog.class.getName();
    }
    //endregion

    //region data setup
    // h√†m n√†y d√πng ƒë·ªÉ set d·ªØ li·ªáu cho dialog ngay khi g·ªçi
    public void setPrintData(PrintCashPaymentWrapper printWrapper, IDialogListener listener) {
        // If printWrapper is null, getPrintInfo throws, the exception is logged and printerManager
        // stays null, so the dialog shows but never prints or closes by itself.
        try {
            this.dialogListener = listener;
            this.printWrapper = printWrapper; // ‚úÖ luu wrapper
            this.printInfo = printWrapper.getPrintInfo();
            if (printInfo != null) {
                printerManager = new CashPaymentPrinter(MyApplication.getAppContext(), printWrapper);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //endregion
    private PrintCashPaymentFragment printFragment;

    //endregion

    //region xu l√Ω data

    //region callback
    /**
     * g·ª≠i tin nh·∫Øn in kh√¥ng th√†nh c√¥ng
     */
    private void sendFailureMessage() {
        try {
            // Message 0 routes to handlePrintError on the handler's looper, which is safe to call
            // from worker threads.
            printHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * in sau khi ƒë√£ k·∫øt n·ªëi
     */
    private void printAfterConnect() {
        try {

            // PRINT_DEFAULT prints text through printPayment on a new thread; any other type
            // prints the fragment bitmap through PrintThread.
            if (printerManager.getPrintInfo().getEPrintType() == PrintType2.PRINT_DEFAULT) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            printPayment(printWrapper.getCaPayment());
                        } catch (Exception ex) {
                            sendFailureMessage();
                            CommonUtils.logException(ex);
                        }
                    }
                }).start();
            } else {
                startPrintThread();
            }
        } catch (Exception ex) {
            // Any exception while choosing or starting a thread still reports an error, so the
            // dialog does not stay open.
            try {
                printHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            CommonUtils.logException(ex);
        }
    }

    /**
     * B·∫Øt ƒë·∫ßu thread in
     */
    private void startPrintThread() {
        try {
            // buildBitmapList runs on the thread that delivered the connection callback, before
            // the print thread starts.
            new PrintThread(buildBitmapList(), printerManager).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion
    //region qu·∫£n l√Ω tr·∫°ng th√°i in & ƒë√≥ng dialog
    /**
     * x·ª≠ l√Ω khi in th√†nh c√¥ng
     */
    private void handlePrintSuccess() {
        // Success shares the close path with onClose, so the listener sees the printer already
        // disconnected.
        closeDialog();
    }

    /**
     * x·ª≠ l√Ω khi in th·∫•t b·∫°i
     */
    private void handlePrintError() {
        try {
            // Clearing printPending first stops later Bluetooth broadcasts from reconnecting after
            // the error; then the printer disconnects, the dialog dismisses and the listener is
            // told.
            printPending = false;
            if (printerManager != null) {
                printerManager.disconnect2();
            }
            dismiss();
            if (dialogListener != null) {
                dialogListener.onPrintError();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * ƒë√≥ng dialog
     */
    private void closeDialog() {
        try {
            // Same order as the error path, but the listener gets onClose with this dialog instead
            // of onPrintError.
            printPending = false;
            if (printerManager != null) {
                printerManager.disconnect2();
            }
            dismiss();
            if (dialogListener != null) {
                dialogListener.onClose(this);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion

    //region üì° K·∫øt n·ªëi m√°y in
    private void connectPrinter() {
        try {
            if (printerManager == null) return;

            // Set before the checks below, so a Bluetooth turn-on broadcast can retry the
            // connection if it arrives in time.
            printPending = true;  // ƒë√°nh d·∫•u ƒëang ƒë·ª£i m√°y in k·∫øt n·ªëi xong
            PrintInfoBase printInfo = printerManager.getPrintInfo();
            ConnectType connectType = printInfo.getEConnectType();

            // b·ªè qua v·ªõi ANYPOS
            // Nothing here prints to ANYPOS or an unknown type, so the dialog closes with an error.
            if (connectType == ConnectType.ANYPOS || !isConnectable(connectType)) {
                // Message 0 closes the dialog through handlePrintError.
                printHandler.sendEmptyMessage(0);
                return;
            }

            // For WIFI, ImagePrintUtils must report a network connection, otherwise printing fails
            // at once.
            if (connectType == ConnectType.WIFI && !ImagePrintUtils.isNetworkConnected(getActivity())) {
                Log.i(TAG, "LAN printing: no connection");
                printHandler.sendEmptyMessage(0);
                return;
            }

            // For BLUETOOTH the adapter must be enabled; SUNMI and USB skip both of these checks.
            if (connectType == ConnectType.BLUETOOTH && !BluetoothUtils.isEnabled(getContext())) {
                Log.i(TAG, "Bluetooth printing: no connection");
                printHandler.sendEmptyMessage(0);
                return;
            }

            Log.i(TAG, "connect to printer: " + printInfo.getIpMac());
            // connect2 reports through callbacks: success goes on to printAfterConnect and failure
            // sends error message 0. Cancellation does nothing, so the dialog stays open in that
            // case.
            printerManager.connect2(new IConnectCallback() {
                @Override
                public void onStartConnecting(String ipOrMac) { }

                @Override
                public void onConnectionSuccess(String ipOrMac) {
                    try {
                        Log.i(TAG, "onConnectionSuccess");
                        printAfterConnect();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String status, String message) {
                    try {
                        Log.i(TAG, "onConnectionFailed");
                        sendFailureMessage();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String ipOrMac) {
                    // phi·∫øt b·ªè qua
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion

    //region üì¶ X·ª≠ l√Ω bitmap in
// x·ª≠ l√Ω bitmap in
    private List<Pair<Bitmap, Integer>> buildBitmapList() {
        // Returns one entry normally; if getPrintBitmap throws, the list is returned empty and
        // still passed to printBitmaps2.
        List<Pair<Bitmap, Integer>> bitmaps = new ArrayList<>();
        try {
            Bitmap bitmap = printFragment.getPrintBitmap();
            bitmaps.add(wrapBitmap(bitmap));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return bitmaps;
    }

    private Pair<Bitmap, Integer> wrapBitmap(Bitmap bitmap) {
        // Each bitmap is paired with the integer 1 as the second value expected by printBitmaps2.
        return new Pair<>(bitmap, 1);
    }
    //endregion

    //region helper
    private boolean isConnectable(ConnectType connectType) {
        // ANYPOS and any other enum value give false, which makes connectPrinter fail immediately.
        return connectType == ConnectType.WIFI ||
                connectType == ConnectType.BLUETOOTH ||
                connectType == ConnectType.SUNMI ||
                connectType == ConnectType.USB;
    }
    //endregion

    //region BroadcastReceiver k·∫øt n·ªëi Bluetooth
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (printerManager == null) return;
                // Only WIFI printers ignore these broadcasts; BLUETOOTH, SUNMI and USB connections
                // still react to them.
                if (printerManager.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                    return;
                }

                String action = intent.getAction();
                if (action == null) return;

                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra yields BluetoothAdapter.ERROR, which is treated like any
                        // non-ON state and disconnects.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        if (state == BluetoothAdapter.STATE_ON) {
                            // When the adapter comes on with a print pending, the connection is
                            // retried; otherwise the existing link is dropped.
                            if (printPending) {
                                connectPrinter();
                                printPending = false;
                            } else {
                                printerManager.disconnect2();
                            }
                        } else {
                            printerManager.disconnect2();
                        }
                        break;

                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        // Bonding to any device triggers a reconnect if a print is pending and the
                        // printer is not yet connected.
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        int bondState = device.getBondState();
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            if (!printerManager.isConnected2() && printPending) {
                                connectPrinter();
                                printPending = false;
                            }
                        } else if (printerManager.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH
                                && device.getAddress().equalsIgnoreCase(printerManager.getPrintInfo().getIpMac())) {
                            printerManager.disconnect2();
                        }
                        break;

                    // Any other registered action (discovery started or finished, device found)
                    // is ignored and does not affect the printer connection.
                    default:
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    //endregion

    //region thread in
    private class PrintThread extends Thread {
        /**
         * These fields hide the outer printerManager; the thread prints with the instance passed
         * to its constructor.
         */
        private List<Pair<Bitmap, Integer>> bitmaps;
        private CashPaymentPrinter printerManager;

        PrintThread(List<Pair<Bitmap, Integer>> bitmapArray, CashPaymentPrinter pm) {
            this.bitmaps = bitmapArray;
            this.printerManager = pm;
        }

        @Override
        public void run() {
            try {
                super.run();
                // The callbacks may fire on any thread, so they only send handler messages;
                // dismissing and notifying happen on the handler's looper.
                this.printerManager.printBitmaps2(bitmaps, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String ipOrMac) { }

                    @Override
                    public void printSuccess(String ipOrMac) {
                        Log.i("PrintDialog", "printSuccess");
                        printHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void printError(String status, String message) {
                        Log.i("PrintDialog", "printError");
                        printHandler.sendEmptyMessage(0);
                    }
                });
            } catch (Exception e) {
                printHandler.sendEmptyMessage(0);
                CommonUtils.logException(e);
            }
        }
    }
    //endregion

    //region handler
    @SuppressLint("HandlerLeak")
    private class DialogHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the dialog alive; handleMessage
         * does nothing once it has been collected.
         */
        private final WeakReference<CashPaymentPrintDialog> dialogRef;

        DialogHandler(CashPaymentPrintDialog dlg) {
            this.dialogRef = new WeakReference<>(dlg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                CashPaymentPrintDialog dialog = dialogRef.get();
                if (dialog == null) return;

                // Only what 0 and what 1 are acted on; any other message is ignored.
                switch (msg.what) {
                    case 0:
                        handlePrintError();
                        break;
                    case 1:
                        handlePrintSuccess();
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Called on the worker thread started by printAfterConnect; its result reaches the dialog only
     * through handler messages 1 (success) and 0 (error).
     */
    private void printPayment(CAPayment caPayment){
        printerManager.printCashPayment(caPayment, new IPrintTextCallback() {
            @Override
            public void prePrint(String s) {
                // Kh√¥ng c·∫ßn x·ª≠ l√Ω g√¨
            }

            @Override
            public void printSuccess(String s) {
                try {
                    printHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void printError(String s, String s1) {
                try {
                    printHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    //endregion
}
