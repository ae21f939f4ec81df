/*
 * Picks one of three transports from the address prefix given to connect, then reuses that choice
 * for every print. connect stores the caller's address and the model name, and turns the prefix
 * into the SDK port name (BT:, TCP: or USB:). Each print method branches on that stored port name,
 * so connect must run before any print call. USB prints write Star command bytes straight to the
 * monitor's StarIOPort inside a checked block, while Bluetooth and LAN prints go to the wrapped
 * driver. Callbacks report the caller's original address rather than the identifier the inner
 * driver passes.
 */
package vn.com.cyretro.printerlib.star;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.starmicronics.stario.StarIOPortException;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import printer.monitor.ConnectionCallback;
import printer.monitor.PrinterMonitor;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

/**
 * Star printer driver keyed by prefixed addresses: "SB:" Bluetooth, "SL:" LAN, "SU:" USB.
 * Bluetooth and LAN print through the library's own drivers, while USB goes through PrinterMonitor
 * and StarIOPort.
 */
public class StarPrintDriver extends PrintDriver {
    /**
     * Wrapped BluetoothPrintDriver or WifiPrintDriver; null on the USB path, which is what makes
     * disconnect and isConnected fall through to the monitor.
     */
    private PrintDriver mPrintDriver;
    /**
     * Created only on the USB path; disconnect closes it and sets it to null.
     */
    private PrinterMonitor mStarIoExtManager;
    private Context mContext;
    /**
     * Address exactly as passed to connect, prefix included; used as the identifier in callbacks.
     */
    private String mLogIP;
    /**
     * SDK-form port name: the SB:, SL: or SU: prefix is replaced by BT:, TCP: or USB: and the rest
     * is kept.
     */
    private String mPortName;
    private String mModelName;

    public StarPrintDriver(Context context) {
        mContext = context;
    }

    /**
     * Builds one complete document per bitmap: the image centred, then a partial cut with feed, so
     * each copy written is cut on its own.
     */
    private static byte[] convertBitmap2Byte(Bitmap bitmap, StarIoExt.Emulation emulation) {
        ICommandBuilder formatter = StarIoExt.createCommandBuilder(emulation);
        formatter.beginDocument();
        formatter.appendBitmapWithAlignment(bitmap, true, ICommandBuilder.AlignmentPosition.Center);
        formatter.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        formatter.endDocument();
        return formatter.getCommands();
    }

    /**
     * Wraps each Bluetooth search result so its port name carries the SB: prefix that connect
     * expects; search errors are thrown to the caller.
     */
    public static List<StarPrinterInfo> findBluetoothPrinter(Context context) throws StarIOPortException {
        List<StarPrinterInfo> printers = new ArrayList<>();
        List<PortInfo> btPortList = StarIOPort.searchPrinter("BT:", context);
        for (PortInfo portInfo : btPortList) {
            StarPrinterInfo printer = new StarPrinterInfo(portInfo);
            printers.add(printer);
        }

        return printers;
    }

    /**
     * Same as the Bluetooth search for TCP: ports, which StarPrinterInfo turns into SL: addresses.
     */
    public static List<StarPrinterInfo> findLANPrinter(Context context) throws StarIOPortException {
        List<StarPrinterInfo> printers = new ArrayList<>();
        List<PortInfo> lanPortList = StarIOPort.searchPrinter("TCP:", context);
        for (PortInfo portInfo : lanPortList) {
            StarPrinterInfo printer = new StarPrinterInfo(portInfo);
            printers.add(printer);
        }

        return printers;
    }

    /**
     * Same for USB: ports, which become SU: addresses.
     */
    public static List<StarPrinterInfo> findUSBPrinter(Context context) throws StarIOPortException {
        List<StarPrinterInfo> printers = new ArrayList<>();
        List<PortInfo> usbPortList = StarIOPort.searchPrinter("USB:", context);
        for (PortInfo portInfo : usbPortList) {
            StarPrinterInfo printer = new StarPrinterInfo(portInfo);
            printers.add(printer);
        }

        return printers;
    }

    /**
     * Returns, without sending, the commands that drive peripheral channel 1 in the emulation
     * mapped from the model name.
     */
    public static byte[] getOpenCashBoxCode(String modelName) {
        ICommandBuilder formatter = StarIoExt.createCommandBuilder(StarPrinterModel.getEmulation(modelName));
        formatter.beginDocument();
        formatter.appendPeripheral(ICommandBuilder.PeripheralChannel.No1);
        formatter.endDocument();
        return formatter.getCommands();
    }

    /**
     * Strips an SB: or SL: prefix, e.g. "SB:xx" gives "xx"; SU: and unprefixed addresses come back
     * unchanged, and null throws from startsWith.
     */
    public static String getPrinterAddressStandard(String address) {
        if (address.startsWith("SB:")) {
            return address.substring(3);
        }
        if (address.startsWith("SL:")) {
            return address.substring(3);
        }
        return address;
    }

    public static boolean isStarPrinterAddress(String address) {
        if (address == null) {
            return false;
        }
        return address.startsWith("SB:") || address.startsWith("SL:") || address.startsWith("SU:");
    }

    /**
     * Turns each bitmap into command bytes and keeps its copy count, then hands over to
     * printDataViaMISA. A null bitmap becomes an empty array, so its entry still reaches the inner
     * driver.
     */
    private static void printBitmapViaMISA(String portName, String modelName, String logIP, PrintDriver printDriver, List<Pair<Bitmap, Integer>> list, final IPrintTextCallback callback) {
        List newBytes = new ArrayList();
        for (Pair p : list) {
            byte[] bytes;

            if (p.first != null) {
                bytes = convertBitmap2Byte((Bitmap) p.first, StarPrinterModel.getEmulation(modelName));
            } else {
                bytes = new byte[0];
            }
            newBytes.add(new Pair(bytes, p.second));
        }
        printDataViaMISA(portName, modelName, logIP, printDriver, newBytes, callback);
    }

    /**
     * Writes each bitmap's commands as many times as its count, between beginCheckedBlock and
     * endCheckedBlock. Returns false if the port is null, the printer is offline at the start, any
     * write fails, or the end status shows cover open, paper empty or offline. If the start or end
     * status cannot be read, this is only logged and does not fail the print.
     */
    private static boolean printBitmapViaSDK(String modelName, StarIOPort port, List<Pair<Bitmap, Integer>> list) {
        if (port == null) {
            return false;
        }
        try {
            if (port.beginCheckedBlock().offline) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            boolean printSuccess = true;
            boolean itemSuccess;
            // The update step copies itemSuccess into printSuccess, and a successful item copies
            // printSuccess back. So one failure keeps the result false while later items are still
            // written: ok, fail, ok gives false.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); printSuccess = itemSuccess) {
                Pair p = (Pair) iterator.next();
                byte[] bytes;

                if (p.first != null) {
                    bytes = convertBitmap2Byte((Bitmap) p.first, StarPrinterModel.getEmulation(modelName));
                } else {
                    bytes = new byte[0];
                }
                try {
                    int i;

                    // A count of zero or less writes nothing; a null count throws on unboxing,
                    // which fails only that item.
                    for (i = 0; i < (Integer) p.second; i++) {
                        port.writePort(bytes, 0, bytes.length);
                        // The pause follows every copy, so 4 copies take at least 2 seconds.
                        Thread.sleep(500L);
                    }
                    itemSuccess = printSuccess;
                } catch (Exception e) {
                    itemSuccess = false;
                }
            }
            try {
                // Waiting for the end status is limited by the shared timeout setting.
                port.setEndCheckedBlockTimeoutMillis(StarPrinterSettings.END_CHECKED_BLOCK_TIMEOUT);
                StarPrinterStatus paperStatus = port.endCheckedBlock();
                boolean hasError = paperStatus.coverOpen || paperStatus.receiptPaperEmpty || paperStatus.offline;
                if (hasError) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return printSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends by SDK port name: BT: goes to the Bluetooth driver with a 500 ms gap argument, and
     * TCP: goes to the Wi-Fi driver. Any other prefix sends nothing and calls no callback. The
     * wrapper callbacks swap in logIP and drop the inner error text, so errors always arrive with
     * an empty message.
     */
    private static void printDataViaMISA(String portName, String modelName, final String logIP, PrintDriver printDriver, List<Pair<byte[], Integer>> list, final IPrintTextCallback callBacks) {
        if (portName.startsWith("BT:")) {
            ((BluetoothPrintDriver) printDriver).printDatas(list, 500L, new IPrintTextCallback() {
                public void prePrint(String s) {
                    callBacks.prePrint(logIP);
                }

                public void printError(String s, String s1) {
                    callBacks.printError(logIP, "");
                }

                public void printSuccess(String s) {
                    callBacks.printSuccess(logIP);
                }
            });
        } else if (portName.startsWith("TCP:")) {
            ((WifiPrintDriver) printDriver).printDatas(list, new IPrintTextCallback() {
                public void prePrint(String s) {
                    callBacks.prePrint(logIP);
                }

                public void printError(String s, String s1) {
                    callBacks.printError(logIP, "");
                }

                public void printSuccess(String s) {
                    callBacks.printSuccess(logIP);
                }
            });
        }
    }


    /**
     * Same checked-block loop as printBitmapViaSDK, but the byte arrays are sent as given. A null
     * array is sent as empty, so its copies write nothing but still wait.
     */
    private static boolean printDataViaSDK(StarIOPort port, List<Pair<byte[], Integer>> list) {
        if (port == null) {
            return false;
        }
        try {
            if (port.beginCheckedBlock().offline) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            boolean printSuccess = true;
            boolean itemSuccess;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); printSuccess = itemSuccess) {
                Pair p = (Pair) iterator.next();
                byte[] bytes;

                if (p.first != null) {
                    bytes = (byte[]) p.first;
                } else {
                    bytes = new byte[0];
                }
                try {
                    int i;

                    for (i = 0; i < (Integer) p.second; i++) {
                        port.writePort(bytes, 0, bytes.length);
                        Thread.sleep(500L);
                    }
                    itemSuccess = printSuccess;
                } catch (Exception e) {
                    itemSuccess = false;
                }
            }
            try {
                port.setEndCheckedBlockTimeoutMillis(StarPrinterSettings.END_CHECKED_BLOCK_TIMEOUT);
                StarPrinterStatus paperStatus = port.endCheckedBlock();
                boolean hasError = paperStatus.coverOpen || paperStatus.receiptPaperEmpty || paperStatus.offline;
                if (hasError) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return printSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If a connection is live and the stored port name differs from the new address, the old one
     * is closed first; errors there are only logged. The address and model are then stored and the
     * transport is chosen by prefix. Results arrive later through the callback, and an address
     * with none of the three prefixes stores the fields but reports nothing.
     */
    public void connect(final String modelName, final String logIP, final IConnectCallback callback) {
        try {
            if ((isConnected()) && (!mPortName.equals(logIP))) {
                disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mLogIP = logIP;
            mModelName = modelName;
            // Starts as the raw address and is rewritten in each prefixed branch below.
            mPortName = logIP;
            if (logIP.startsWith("SB:")) {
                mPrintDriver = new BluetoothPrintDriver(mContext);
                // The Bluetooth device is looked up by the address with its prefix removed.
                BluetoothDevice device = PrinterUtil.getBluetoothDevice(getPrinterAddressStandard(logIP));
                ((BluetoothPrintDriver) mPrintDriver).connect(device, new IConnectCallback() {
                    public void onConnectionCancelled(String s) {
                        callback.onConnectionCancelled(mLogIP);
                    }

                    // The inner identifier is replaced by the caller's address, but the failure
                    // message is passed through, unlike the print wrappers.
                    public void onConnectionFailed(String s, String s1) {
                        callback.onConnectionFailed(mLogIP, s1);
                    }

                    public void onConnectionSuccess(String s) {
                        callback.onConnectionSuccess(mLogIP);
                    }

                    public void onStartConnecting(String s) {
                        callback.onStartConnecting(mLogIP);
                    }
                });
                // Set only after the connect call returns, so the BT: form exists from then on.
                mPortName = ("BT:" + logIP.substring(3));
                return;
            }
            if (logIP.startsWith("SL:")) {
                mPrintDriver = new WifiPrintDriver(mContext);
                // Set before connecting; the socket targets port 9100 on the address after its SL:
                // prefix.
                mPortName = "TCP:" + logIP.substring(3);
                ((WifiPrintDriver) mPrintDriver).connect(getPrinterAddressStandard(logIP), 9100, new IConnectCallback() {
                    public void onConnectionCancelled(String s) {
                        callback.onConnectionCancelled(mLogIP);
                    }

                    public void onConnectionFailed(String s, String s1) {
                        callback.onConnectionFailed(mLogIP, s1);
                    }

                    public void onConnectionSuccess(String s) {
                        callback.onConnectionSuccess(mLogIP);
                    }

                    public void onStartConnecting(String s) {
                        callback.onStartConnecting(mLogIP);
                    }
                });
                return;

            }
            if (logIP.startsWith("SU:")) {
                // Clearing the wrapped driver routes disconnect and isConnected to the monitor.
                mPrintDriver = null;
                if (mStarIoExtManager != null) {
                    // Any earlier monitor is closed before a new one replaces it.
                    mStarIoExtManager.close(new ConnectionCallback());
                }
                mPortName = "USB:" + logIP.substring(3);
                // The monitor gets the USB: port name, the port settings for the model, and the
                // shared timeout.
                mStarIoExtManager = new PrinterMonitor(PrinterMonitor.ConnectionMode.Standard, mPortName, StarPrinterModel.getPortSettings(mModelName), StarPrinterSettings.TIMEOUT, mContext);
                // Only the USB path reports through PrinterMonitor. A null callback is tolerated
                // here and in the outer catch.
                mStarIoExtManager.open(new ConnectionCallback() {
                    public void onConnected(boolean success, int stateType) {
                        try {
                            if (callback == null) {
                                return;
                            }
                            // stateType is not used; a failure is reported with an empty message.
                            if (success) {
                                callback.onConnectionSuccess(mLogIP);
                            } else {
                                callback.onConnectionFailed(mLogIP, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A null callback is skipped; the failure is reported with the raw address.
            if (callback != null) {
                callback.onConnectionFailed(logIP, "");
            }
            e.printStackTrace();
        }
    }

    /**
     * Closes whichever transport is active, chosen by the wrapped driver's type. Only the USB
     * branch clears the monitor, address, port name and model; after a Bluetooth or LAN disconnect
     * those keep their values. Errors are only logged.
     */
    public void disconnect() {
        try {
            if ((mPrintDriver instanceof WifiPrintDriver)) {
                ((WifiPrintDriver) mPrintDriver).disconnect();
            } else if ((mPrintDriver instanceof BluetoothPrintDriver)) {
                ((BluetoothPrintDriver) mPrintDriver).disconnect();
            } else {
                if (mStarIoExtManager != null) {
                    mStarIoExtManager.close(new ConnectionCallback());
                    mStarIoExtManager = null;
                    mLogIP = null;
                    mPortName = null;
                    mModelName = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For USB, connected means the monitor exists and reports Online; with neither a driver nor a
     * monitor the result is false.
     */
    public boolean isConnected() {
        if ((mPrintDriver instanceof WifiPrintDriver)) {
            return ((WifiPrintDriver) mPrintDriver).isConnected();
        }
        if ((mPrintDriver instanceof BluetoothPrintDriver)) {
            return ((BluetoothPrintDriver) mPrintDriver).isConnected();
        }
        return (mStarIoExtManager != null) && (mStarIoExtManager.getPrinterState() == PrinterMonitor.PrinterState.Online);
    }


    /**
     * Prints on the calling thread. On USB, printing happens only when a callback is given, and a
     * missing port reports an error before prePrint. Bluetooth and LAN go to printBitmapViaMISA.
     * Any exception, including a null port name when connect has not run, is reported as an error
     * with an empty message.
     */
    public void printBitmaps(List<Pair<Bitmap, Integer>> bitmapPairList, final IPrintTextCallback callback) {
        try {
            if (mPortName.startsWith("USB:")) {
                if (callback != null) {
                    StarIOPort port = mStarIoExtManager.getPort();
                    if (port == null) {
                        callback.printError(mLogIP, "");
                        return;
                    }
                    callback.prePrint(mLogIP);

                    boolean suss = printBitmapViaSDK(mModelName, port, bitmapPairList);
                    if (suss) {
                        callback.printSuccess(mLogIP);
                    } else {
                        callback.printError(mLogIP, "");
                    }
                }

            } else {
                printBitmapViaMISA(mPortName, mModelName, mLogIP, mPrintDriver, bitmapPairList, callback);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.printError(mLogIP, "");
            }
            e.printStackTrace();
        }
    }

    /**
     * Prints off the calling thread: USB through PrintViaSDKTask, the others on a new thread whose
     * callbacks are posted to the main looper. The new thread reads the fields only when it runs,
     * so a connect or disconnect in between changes where it prints. The callback must be non-null
     * here.
     */
    public void printBitmapsInThread(List<Pair<Bitmap, Integer>> bitmapPairList, final IPrintTextCallback callback) {
        try {
            if (mPortName.startsWith("USB:")) {
                new PrintViaSDKTask(mStarIoExtManager, mPortName, mModelName, mLogIP, bitmapPairList, callback).execute();
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        printBitmapViaMISA(mPortName, mModelName, mLogIP, mPrintDriver, bitmapPairList, new IPrintTextCallback() {
                            public void prePrint(final String ipMac) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    public void run() {
                                        callback.prePrint(ipMac);
                                    }
                                });
                            }

                            public void printError(final String ipMac, String errorMessage) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    public void run() {
                                        callback.printError(ipMac, "");
                                    }
                                });
                            }

                            public void printSuccess(final String ipMac) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    public void run() {
                                        callback.printSuccess(ipMac);
                                    }
                                });
                            }
                        });
                    }
                }).start();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same routing as printBitmaps, for command bytes that are already built, each with its copy
     * count.
     */
    public void printDatas(List<Pair<byte[], Integer>> byteTimesPairList, final IPrintTextCallback callback) {
        try {
            if (mPortName.startsWith("USB:")) {
                if (callback != null) {
                    StarIOPort port = mStarIoExtManager.getPort();
                    if (port == null) {
                        callback.printError(mLogIP, "");
                        return;
                    }
                    callback.prePrint(mLogIP);

                    boolean suss = printDataViaSDK(port, byteTimesPairList);
                    if (suss) {
                        callback.printSuccess(mLogIP);
                    } else {
                        callback.printError(mLogIP, "");
                    }
                }

            } else {
                printDataViaMISA(mPortName, mModelName, mLogIP, mPrintDriver, byteTimesPairList, callback);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.printError(mLogIP, "");
            }
            e.printStackTrace();
        }
    }

    /**
     * Prefix test only; a null address throws, unlike isStarPrinterAddress.
     */
    public static boolean isBluetoothPrinter(String address) {
        return address.startsWith("SB:");
    }

    /**
     * True when StarPrinterModel.getModel returns anything other than -1; null gives false.
     */
    public static boolean isStarPrinter(String printerAddress) {
        if (printerAddress == null) {
            return false;
        }

        return StarPrinterModel.getModel(printerAddress) != -1;
    }


    /**
     * Runs printBitmapViaSDK in the background and reports through AsyncTask's main-thread hooks:
     * prePrint before it starts, then success or error. It keeps its own references to the
     * monitor, names and list, taken when the task is created.
     */
    static class PrintViaSDKTask extends AsyncTask<Void, Void, Boolean> {
        private PrinterMonitor mStarIoExtManager;
        private String mPortName;
        private String mModelName;
        private String mLogIP;
        List<Pair<Bitmap, Integer>> bitmapPairList;
        IPrintTextCallback callback;

        PrintViaSDKTask(PrinterMonitor starIoExtManager, String portName, String modelName, String logIP, List<Pair<Bitmap, Integer>> bitmapPairList, IPrintTextCallback callback) {
            this.mStarIoExtManager = starIoExtManager;
            this.mPortName = portName;
            this.mModelName = modelName;
            this.mLogIP = logIP;
            this.bitmapPairList = bitmapPairList;
            this.callback = callback;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            callback.prePrint(mLogIP);
        }

        protected Boolean doInBackground(Void... params) {
            // The port is read on the background thread; a null port makes the print return false,
            // which is reported as an error.
            return printBitmapViaSDK(mModelName, mStarIoExtManager.getPort(), bitmapPairList);
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                callback.printSuccess(mLogIP);
            } else {
                callback.printError(mLogIP, "");
            }
        }
    }
}
