/*
 * Prints label images through one of several printer drivers, picked from the connection type and
 * address in a PrintLabelInfo. Jobs run one at a time. enqueue either starts a job at once or
 * queues it while printing is set. startPrint connects through connect, and on success a PrintTask
 * renders the LabelJob into bitmaps in the background, sends them through printLabel and then
 * disconnects. Each finished job calls printNext, which starts the next queued job or, when the
 * queue is empty, resets state and rebuilds the driver. Caller callbacks are held only weakly, so
 * a callback that has been collected silently gets no notifications.
 */
package vn.com.cyretro.qlnh.printer.business;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;

import printlabel.LabelJob;
import printlabel.PrintLabelView;

public class PrintLabelBusiness {
    /**
     * Jobs wait here while one is printing; poll returns null once it is empty, which is how
     * printNext detects the end of a run.
     */
    private final Queue<PrintJob> printQueue = new LinkedList<>();
    @NonNull
    private final PrintLabelInfo labelInfo;
    /**
     * Set by createDriver and replaced in connect for Star addresses; it can be null if the first
     * createDriver matched no type, in which case connect reports failure and printLabel returns
     * false.
     */
    private PrintDriver driver;
    private PrintTask printTask;
    /**
     * True from startPrint until resetPrinting; enqueue uses it to decide between queueing and
     * starting directly.
     */
    private boolean printing;

    public PrintLabelBusiness(@NonNull PrintLabelInfo labelInfo) {
        this.labelInfo = labelInfo;
        // Built up front so that isConnected, connect and disconnect have a driver to dispatch on.
        createDriver();
    }

    // Starts pairing through the hidden BluetoothDevice.createBond method
    private void pairBluetoothDevice(BluetoothDevice bluetoothDevice) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class btDeviceInstance = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = btDeviceInstance.getMethod("createBond");
            createBondMethod.invoke(bluetoothDevice);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Rethrown after logging so that connect can report the failure to its callback and
            // stop before trying to connect.
            throw ex;
        }
    }

    /**
     * Chooses the driver from the connection type; the SunMi driver comes from getInstance instead
     * of being constructed. For any other type only a Star address gets a driver, and otherwise
     * the field keeps whatever driver it held before.
     */
    private void createDriver() {
        if (labelInfo.getEConnectType() == ConnectType.WIFI) {
            this.driver = new WifiPrintDriver(MyApplication.getAppContext());
        } else if (labelInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            this.driver = new BluetoothPrintDriver(MyApplication.getAppContext());
        } else if (labelInfo.getEConnectType() == ConnectType.SUNMI) {
            this.driver = SunMiPrintDriver.getInstance();
        } else if (labelInfo.getEConnectType() == ConnectType.USB) {
            this.driver = new UsbPrintDriver(MyApplication.getAppContext());
        } else {
            if (StarPrintDriver.isStarPrinterAddress(labelInfo.getIpMac())) {
                this.driver = new StarPrintDriver(MyApplication.getAppContext());
            }
        }
    }

    /**
     * Runs after each job completes; an empty queue ends the run through resetPrinting, so the
     * next enqueue starts printing directly again.
     */
    private void printNext() {
        try {
            PrintJob nextJob = printQueue.poll();
            if (nextJob != null) {
                startPrint(nextJob);
            } else {
                resetPrinting();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            resetPrinting();
        }
    }

    private void startPrint(PrintJob job) {
        printing = true;
        // The wrapper callback drives the queue before it forwards events to the caller's callback
        // from the job.
        connectAndPrint(job.label, new IPrintLabelCallBack() {
            @Override
            public void onPrintComplete(PrintResult result) {
                // Called before the caller is notified, so the next job's connection is already
                // started when the caller sees this result.
                printNext();
                IPrintLabelCallBack callBack;
                try {
                    // Null if the caller's callback was garbage collected, and then the result is
                    // dropped.
                    callBack = job.callbackRef.get();
                    if (callBack != null) {
                        callBack.onPrintComplete(result);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onPrePrint() {
                IPrintLabelCallBack callBack;
                try {
                    callBack = job.callbackRef.get();
                    if (callBack != null) {
                        callBack.onPrePrint();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Jobs still in the queue are discarded without any callback; the driver is disconnected and
     * rebuilt so the next job starts from a fresh connection.
     */
    private void resetPrinting() {
        try {
            printing = false;
            printQueue.clear();
            disconnect();
            createDriver();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reports through the callback instead of throwing: a null callback means nothing is
     * attempted, and every failure path calls onConnectionFailed with the label's address and a
     * null message.
     */
    public void connect(IConnectCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            // Already connected means success is reported at once with no new connection, which
            // lets connectAndPrint go straight to printing.
            if (isConnected()) {
                callback.onConnectionSuccess(labelInfo.getIpMac());
                return;
            }
            // A Star address overrides the driver chosen by connection type, for example a
            // WiFi-typed label whose address is a Star address.
            if (StarPrintDriver.isStarPrinterAddress(labelInfo.getIpMac())) {
                if (!(driver instanceof StarPrintDriver)) {
                    this.driver = new StarPrintDriver(MyApplication.getAppContext());
                }
            }
            if (driver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) driver).connect(labelInfo.getIpMac(), labelInfo.getPort(), callback);
            } else if (driver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) driver;
                // The address is looked up as a Bluetooth MAC; an unknown device fails
                // immediately.
                BluetoothDevice d = PrinterUtil.getBluetoothDevice(labelInfo.getIpMac());
                if (d == null) {
                    callback.onConnectionFailed(labelInfo.getIpMac(), null);
                    return;
                }
                // Only unbonded devices are paired; the connect below runs right after createBond
                // returns, without waiting for the bond to finish.
                if (d.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        pairBluetoothDevice(d);
                    } catch (Exception ex) {
                        callback.onConnectionFailed(labelInfo.getIpMac(), null);
                        CommonUtils.logException(ex);
                        return;
                    }
                }
                try {
                    bluetoothPrintDriver.connect(d, callback);
                } catch (Exception ex) {
                    callback.onConnectionFailed(labelInfo.getIpMac(), null);
                    CommonUtils.logException(ex);
                }
            } else if (driver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) driver).connect(MyApplication.getAppContext(), callback);
            } else if (driver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) driver;
                // The stored address is resolved to a UsbDevice by the driver; no match means
                // failure.
                UsbDevice d = usbPrintDriver.getUsbDeviceFromFakeAddress(labelInfo.getIpMac());
                if (d == null) {
                    callback.onConnectionFailed(labelInfo.getIpMac(), null);
                    return;
                }
                usbPrintDriver.connect(d, callback);
            } else if (driver instanceof StarPrintDriver) {

                // Only Star Bluetooth printers need the lookup and pairing; every Star printer
                // then connects with the model name and the full, prefixed address.
                if (StarPrintDriver.isBluetoothPrinter(labelInfo.getIpMac())) {
                    // Skip the 3-character prefix of the Star address to get the MAC
                    BluetoothDevice md = PrinterUtil.getBluetoothDevice(labelInfo.getIpMac().substring(3));
                    if (md == null) {
                        callback.onConnectionFailed(labelInfo.getIpMac(), null);
                        return;
                    }
                    if (md.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            pairBluetoothDevice(md);
                        } catch (Exception ex) {
                            callback.onConnectionFailed(labelInfo.getIpMac(), null);
                            CommonUtils.logException(ex);
                            return;
                        }
                    }
                }
                ((StarPrintDriver) driver).connect(labelInfo.getModelName(), labelInfo.getIpMac(), callback);
            } else {
                // Reached when driver is null or of an unhandled type.
                callback.onConnectionFailed(labelInfo.getIpMac(), null);
            }
        } catch (Exception ex) {
            // Any exception from a driver becomes a connection failure, so the callback chain
            // still completes.
            callback.onConnectionFailed(labelInfo.getIpMac(), null);
            CommonUtils.logException(ex);
        }
    }

    /**
     * Dispatches to the concrete driver; a null driver does nothing and exceptions are only
     * logged.
     */
    public void disconnect() {
        try {
            if (driver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) driver).disconnect();
            } else if (driver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) driver).disconnect();
            } else if (driver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) driver).disconnect(MyApplication.getAppContext());
            } else if (driver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) driver).disconnect();
            } else if (driver instanceof StarPrintDriver) {
                ((StarPrintDriver) driver).disconnect();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns false for a null driver, an unhandled driver type or any exception; the SunMi
     * driver's method is named isConnect.
     */
    public boolean isConnected() {
        try {
            if (driver instanceof WifiPrintDriver) {
                return ((WifiPrintDriver) driver).isConnected();
            }
            if (driver instanceof BluetoothPrintDriver) {
                return ((BluetoothPrintDriver) driver).isConnected();
            }
            if (driver instanceof SunMiPrintDriver) {
                return ((SunMiPrintDriver) driver).isConnect();
            }
            if (driver instanceof UsbPrintDriver) {
                return ((UsbPrintDriver) driver).isConnected();
            }
            if (driver instanceof StarPrintDriver) {
                return ((StarPrintDriver) driver).isConnected();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * The total width covers every column: a label 40 wide with 3 columns gives width 120, sent
     * with the label's height, gap and pixel offsets. Star drivers are not handled here, so
     * printing through one returns false.
     */
    public boolean printLabel(PrintLabelInfo info, List<Pair<Bitmap, Integer>> bitmapList) {
        int width = info.getLabelWidth() * info.getColumnCount();
        int height = info.getLabelHeight();
        int gap = info.getDistanceBetween2Label();
        int offsetX = info.getLeftOffsetPX();
        int offsetY = info.getTopOffsetPX();
        if (driver instanceof WifiPrintDriver) {
            return ((WifiPrintDriver) driver).printLabel(width, height, gap, offsetX, offsetY, bitmapList);
        }
        if (driver instanceof BluetoothPrintDriver) {
            return ((BluetoothPrintDriver) driver).printLabel(width, height, gap, offsetX, offsetY, bitmapList);
        }
        if (driver instanceof SunMiPrintDriver) {
            return ((SunMiPrintDriver) driver).printLabel(width, height, gap, offsetX, offsetY, bitmapList);
        }
        if (driver instanceof UsbPrintDriver) {
            return ((UsbPrintDriver) driver).printLabel(width, height, gap, offsetX, offsetY, bitmapList);
        }
        return false;
    }

    /**
     * Called by users of the class; an exception while starting resets printing, which also drops
     * every queued job.
     */
    public void enqueue(PrintJob job) {
        try {
            if (printing) {
                printQueue.add(job);
            } else {
                startPrint(job);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            resetPrinting();
        }
    }

    /**
     * Maps connection events onto print events: the start of connecting becomes onPrePrint, and
     * failure or cancellation completes the job as unsuccessful with a null address.
     */
    private void connectAndPrint(LabelJob label, IPrintLabelCallBack callback) {
        connect(new IConnectCallback() {
            @Override
            public void onStartConnecting(String address) {
                if (callback != null) {
                    callback.onPrePrint();
                }
            }

            @Override
            public void onConnectionSuccess(String address) {
                try {
                    // Any earlier task is cancelled so only one PrintTask holds a reference as
                    // printTask.
                    if (printTask != null) {
                        printTask.cancel(true);
                        printTask = null;
                    }
                    printTask = new PrintTask(PrintLabelBusiness.this, callback);
                    printTask.execute(label);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onConnectionFailed(String address, String errorMessage) {
                try {
                    // The driver is rebuilt so the next job does not reuse the failed driver
                    // instance; the callback then lets startPrint move on to the next queued job.
                    createDriver();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                if (callback != null) {
                    callback.onPrintComplete(new PrintResult(null, false));
                }
            }

            @Override
            public void onConnectionCancelled(String address) {
                if (callback != null) {
                    callback.onPrintComplete(new PrintResult(null, false));
                }
            }
        });
    }

    /**
     * Both references are weak, so a pending task keeps neither the business object nor the
     * callback alive.
     */
    private static class PrintTask extends AsyncTask<LabelJob, Void, PrintResult> {

        private final WeakReference<PrintLabelBusiness> businessRef;
        private final WeakReference<IPrintLabelCallBack> callbackRef;

        public PrintTask(PrintLabelBusiness business, IPrintLabelCallBack callback) {
            this.businessRef = new WeakReference<>(business);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected PrintResult doInBackground(LabelJob... labelJobs) {
            PrintLabelBusiness business = businessRef.get();
            // A collected business object or an empty argument list gives a failed result with a
            // null address.
            if (business == null || labelJobs.length <= 0) {
                return new PrintResult(null, false);
            }

            boolean isSuccess = false;
            try {
                // Only the first LabelJob is used; its view renders the label into a list of
                // bitmaps.
                PrintLabelView printView = new PrintLabelView(MyApplication.getAppContext(), labelJobs[0]);
                List<Bitmap> bitmaps = printView.getListBitmap();
                List<Pair<Bitmap, Integer>> bitmapList = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    // Each bitmap is paired with the value 1 to match the list type printLabel
                    // takes.
                    bitmapList.add(new Pair<>(bitmap, 1));
                }
                isSuccess = business.printLabel(labelJobs[0].getInfo(), bitmapList);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            } finally {
                // Disconnecting after every print means each job opens a new connection through
                // connect.
                business.disconnect();
            }
            // The result's address field carries the job's label, not the printer address.
            return new PrintResult(labelJobs[0].getLabel(), isSuccess);
        }

        @Override
        protected void onPostExecute(PrintResult result) {
            // AsyncTask runs this on the main thread; if the task was cancelled, AsyncTask calls
            // onCancelled instead and this callback does not fire.
            IPrintLabelCallBack callback = callbackRef.get();
            if (callback != null) {
                callback.onPrintComplete(result);
            }
        }
    }

    /**
     * onPrePrint fires when connecting starts; onPrintComplete fires once per job, with success or
     * failure.
     */
    public interface IPrintLabelCallBack {
        void onPrintComplete(PrintResult result);

        void onPrePrint();
    }

    public static class PrintJob {
        LabelJob label;
        /**
         * Held weakly, so callers must keep their own strong reference to the callback to receive
         * results.
         */
        WeakReference<IPrintLabelCallBack> callbackRef;

        public PrintJob(LabelJob label, IPrintLabelCallBack callback) {
            this.label = label;
            this.callbackRef = new WeakReference<>(callback);
        }
    }

    public static class PrintResult {
        /**
         * Holds the job's label after a print attempt and null when the connection failed, was
         * cancelled or the task had nothing to print.
         */
        String address;
        boolean success;

        public PrintResult(String address, boolean success) {
            this.address = address;
            this.success = success;
        }

        public String getAddress() {
            return address;
        }

        public boolean isSuccess() {
            return success;
        }

        /** The label of the job, which the callers set to the order's ID. */
        public String getOrderID() {
            return address;
        }
    }
}
