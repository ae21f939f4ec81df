/*
 * Sends print jobs to their printers, grouped by printer address. printAll calls groupByIp to
 * merge bitmaps and jobs per address, reset earlier results and count the jobs into totalCount.
 * ANYPOS addresses are then printed on a built-in USB printer in a PrintBitmapThread, while every
 * other address goes through ConnectAndPrint to connect, print and disconnect. connect chooses a
 * driver from the address (Star) or the connection type and stores it in drivers under that
 * address. Driver callbacks then use the address to find the driver and the pending jobs.
 * markSucceeded and markFailed record one outcome per job and fire IPrintProcessCallBack when
 * every counted job has one.
 */
package vn.com.cyretro.qlnh.printer;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import cn.jaltevex.wtandroidjar.UsbPrinter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.printer.AnyPosChecker;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Quản lý các PrinterDriver
 */
public class PrinterManager {

    /**
     * Receives both result lists once every counted job has an outcome; may be null, in which case
     * outcomes are only collected.
     */
    private final IPrintProcessCallBack callback;
    private HashMap<String, Object> extras;
    /**
     * Maps an ipMac to the driver most recently created for it by connect; printBitmaps and the
     * print callbacks look drivers up here by address.
     */
    private final HashMap<String, PrintDriver> drivers;
    /**
     * Number of jobs not skipped in the latest groupByIp; reset under this object's lock and
     * compared in the synchronized mark methods.
     */
    private int totalCount;
    private final List<Pair<PrintData, String>> successResults;
    private final List<Pair<PrintData, String>> failedResults;
    /**
     * Address to the jobs that share that address's single print run, so one success or failure is
     * recorded for all of them; null until groupByIp runs.
     */
    private HashMap<String, List<PrintData>> pendingByIp;

    public PrinterManager(IPrintProcessCallBack callback) {
        this.callback = callback;
        extras = new HashMap<>();
        drivers = new HashMap<>();
        successResults = new ArrayList<>();
        failedResults = new ArrayList<>();
    }


    /**
     * Calls BluetoothDevice.createBond through reflection; any failure is printed and rethrown so
     * connect can report onConnectionFailed.
     */
    private void createBond(BluetoothDevice btDevice) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        try {
            Method m = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond");
            m.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Does nothing when callback is null. A Star address is checked first whatever its connection
     * type; otherwise the ConnectType picks the driver, and a type not listed here starts nothing
     * and calls no callback. Every exception before or during the driver's connect is reported as
     * onConnectionFailed with the generic error text.
     */
    public void connect(PrintInfo printInfo, IConnectCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                StarPrintDriver starPrintDriver = new StarPrintDriver(MyApplication.getAppContext());
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    // Drops the first three characters of the Star address to get the value
                    // PrinterUtil looks up as a Bluetooth device.
                    BluetoothDevice btDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac().substring(3));
                    if (btDevice == null) {
                        callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                        return;
                    }

                    // Only an unbonded device gets a bond request; connecting then goes ahead
                    // without waiting for the bond to finish.
                    if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            createBond(btDevice);
                        } catch (Exception e) {
                            callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                            CommonUtils.logException(e);
                            return;
                        }
                    }
                }
                // The driver is registered before connecting, so callbacks fired during connect
                // can find it in drivers by address.
                putDriver(printInfo.getIpMac(), starPrintDriver);
                starPrintDriver.connect(printInfo.getModelName(), printInfo.getIpMac(), callback);
            } else {
                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    WifiPrintDriver wifiPrintDriver = new WifiPrintDriver(MyApplication.getAppContext());
                    putDriver(printInfo.getIpMac(), wifiPrintDriver);
                    wifiPrintDriver.connect(printInfo.getIpMac(), printInfo.getPort(), callback);
                } else if (printInfo.getEConnectType() == ConnectType.USB) {
                    UsbPrintDriver usbPrintDriver = new UsbPrintDriver(MyApplication.getAppContext());
                    putDriver(printInfo.getIpMac(), usbPrintDriver);
                    usbPrintDriver.connect(usbPrintDriver.getUsbDeviceFromFakeAddress(printInfo.getIpMac()), callback);
                } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
                    // SunMi uses the driver's shared instance instead of a new object, so every
                    // SunMi address maps to the same driver.
                    SunMiPrintDriver sunMiPrintDriver = SunMiPrintDriver.getInstance();
                    putDriver(printInfo.getIpMac(), sunMiPrintDriver);
                    sunMiPrintDriver.connect(MyApplication.getAppContext(), callback);
                } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    BluetoothPrintDriver bluetoothPrintDriver = new BluetoothPrintDriver(MyApplication.getAppContext());
                    // Registered before the device lookup, so the driver stays in drivers even
                    // when the lookup below fails.
                    putDriver(printInfo.getIpMac(), bluetoothPrintDriver);
                    final BluetoothDevice btDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());
                    if (btDevice == null) {
                        callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                        return;
                    }
                    if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            createBond(btDevice);
                        } catch (Exception e) {
                            callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                            CommonUtils.logException(e);
                            return;
                        }
                    }

                    try {
                        bluetoothPrintDriver.connect(btDevice, callback);
                    } catch (Exception e) {
                        callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                        CommonUtils.logException(e);
                    }
                }

            }
        } catch (Exception e) {
            callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
            CommonUtils.logException(e);
        }
    }

    /**
     * Calls the disconnect of the driver's concrete type; SunMi also needs the app context. A null
     * or other driver type does nothing, and exceptions are only logged.
     */
    public void disconnect5(PrintDriver printDriver) {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).disconnect(MyApplication.getAppContext());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing when bitmaps or callback is null and uses the driver that connect registered
     * for the address. Star, SunMi and Bluetooth drivers take (bitmap, page number) pairs
     * directly. Other drivers first encode the images into their byte stream and send those bytes
     * in writeSuccess. If no driver is registered, the exception is only printed and callback is
     * never called.
     */
    public void printBitmaps(PrintInfo printInfo, List<Bitmap> bitmaps
            , IPrintTextCallback callback) {
        if (bitmaps == null || callback == null) {
            return;
        }
        try {
            PrintDriver printDriver = drivers.get(printInfo.getIpMac());
            if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                List<Pair<Bitmap, Integer>> bitmapPages = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    // Every bitmap is paired with the same getPageNum value from the PrintInfo.
                    bitmapPages.add(new Pair<>(bitmap, printInfo.getPageNum()));
                }
                starPrintDriver.printBitmapsInThread(bitmapPages, callback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                List<Pair<Bitmap, Integer>> bitmapPages = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    bitmapPages.add(new Pair<>(bitmap, printInfo.getPageNum()));
                }
                sunMiPrintDriver.printBitmaps(bitmapPages, callback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                List<Pair<Bitmap, Integer>> bitmapPages = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    bitmapPages.add(new Pair<>(bitmap, printInfo.getPageNum()));
                }
                bluetoothPrintDriver.printBitmaps(bitmapPages, 3000L, callback);
            } else {
                // Begin runs before printImages encodes the bitmaps, and writeSuccess then reads
                // the bytes collected in the driver's output stream.
                printDriver.Begin();
                printDriver.printImages(bitmaps, printInfo.getPageType(), new PrintDriver.IPrintImage() {
                    @Override
                    public void writeSuccess() {
                        try {
                            // Picks the print overload of the concrete driver type and passes it
                            // the encoded bytes, the page number and the caller's callback.
                            if (printDriver instanceof BluetoothPrintDriver) {
                                ((BluetoothPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), printInfo.getPageNum(), 3000L, callback);
                            } else if (printDriver instanceof WifiPrintDriver) {
                                ((WifiPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), printInfo.getPageNum(), callback);
                            } else if (printDriver instanceof UsbPrintDriver) {
                                ((UsbPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), printInfo.getPageNum(), callback);
                            } else if (printDriver instanceof SunMiPrintDriver) {
                                ((SunMiPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), printInfo.getPageNum(), callback);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Thuc hien print
     *
     * @param combinePos danh sách dữ liệu in kèm ảnh cần in
     */
    public void printAll(List<Pair<PrintData, List<Bitmap>>> combinePos) {
        // Any exception, for example from a null list, is logged and the remaining addresses are
        // not started.
        try {
            HashMap<String, List<Bitmap>> bitmaps = groupByIp(combinePos);
            for (String ip : bitmaps.keySet()) {
                // The first pending job's PrintInfo stands for the whole address, so its
                // connection type, port and model decide how every job there is printed.
                PrintInfo printInfo = pendingByIp.get(ip).get(0).getPrintInfo();
                List<Bitmap> bms = bitmaps.get(ip);
                if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    new PrintBitmapThread(ip, bms).start();
                } else {
                    new ConnectAndPrint(printInfo, bms).connectAndPrint();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * One instance handles one address for one printAll, and retryCount lives here so retries of
     * that address share it.
     */
    class ConnectAndPrint {
        private PrintInfo printInfo;
        private List<Bitmap> bitmaps;
        private int retryCount = 0;

        public ConnectAndPrint(PrintInfo printInfo, List<Bitmap> bitmaps) {
            this.printInfo = printInfo;
            this.bitmaps = bitmaps;
        }

        public void connectAndPrint() {
            // The macAddress passed back to these callbacks is used as the key into drivers and
            // pendingByIp, so it has to match the ipMac used by groupByIp.
            PrinterManager.this.connect(printInfo, new IConnectCallback() {
                @Override
                public void onStartConnecting(String macAddress) {
                }

                @Override
                public void onConnectionSuccess(String macAddress) {
                    try {
                        Log.i("PrinterManager", "onConnectionSuccess");
                        printBitmaps(printInfo, bitmaps, new IPrintTextCallback() {
                            @Override
                            public void prePrint(String macAddress) {

                            }

                            @Override
                            public void printSuccess(String macAddress) {
                                // Disconnects first, then records the outcome for every job
                                // pending at this address.
                                disconnect5(drivers.get(macAddress));
                                markSucceeded(pendingByIp.get(macAddress));
                            }

                            @Override
                            public void printError(String macAddress, String msg) {
                                disconnect5(drivers.get(macAddress));
                                markFailed(pendingByIp.get(macAddress), msg);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionCancelled(String macAddress) {

                }

                @Override
                public void onConnectionFailed(String macAddress, String msg) {
                    try {
                        Log.i("PrinterManager", "onConnectionFailed");
                        // Allows three reconnects: failures one to three raise retryCount to 3 and
                        // retry, and the fourth failure marks the jobs failed, so there are four
                        // attempts in all. Each retry goes through connect again and replaces the
                        // driver in drivers.
                        if (retryCount < 3) {
                            retryCount++;
                            Log.i("PrinterManager", "Retry connection= " + retryCount);
                            connectAndPrint();
                        } else {
                            Log.i("PrinterManager", "Stop Connection...");
                            disconnect5(drivers.get(macAddress));
                            markFailed(pendingByIp.get(macAddress), msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds pendingByIp, clears earlier results and sets totalCount to the number of entries not
     * skipped by isSkipPrint. Example: three entries, two for printer A and one skipped, give A two
     * pending entries while totalCount is 2.
     */
    @NonNull
    public HashMap<String, List<Bitmap>> groupByIp(List<Pair<PrintData, List<Bitmap>>> list) {
        HashMap<String, List<Bitmap>> bitmaps = new HashMap<>();
        pendingByIp = new HashMap<>();
        // The reset is done under the same lock as markSucceeded and markFailed, so a counting
        // check never sees half-cleared lists.
        synchronized (this) {
            successResults.clear();
            failedResults.clear();
            this.totalCount = 0;
        }
        for (Pair<PrintData, List<Bitmap>> i : list) {
            String ip = i.first.getPrintInfo().getIpMac();
            // Skipped entries enter neither map nor totalCount, so no outcome is ever recorded for
            // them.
            if (!i.first.getPrintInfo().isSkipPrint()) {
                // Builds a new list from the address's earlier bitmaps plus this entry's bitmaps,
                // which keeps bitmaps in input order for each address.
                List<Bitmap> bms = new ArrayList<>();
                List<PrintData> results = new ArrayList<>();
                if (bitmaps.containsKey(ip)) {
                    bms.addAll(bitmaps.get(ip));
                }
                bms.addAll(i.second);
                bitmaps.put(ip, bms);
                //Lưu lại trạng thái chưa in
                if (pendingByIp.containsKey(ip)) {
                    results.addAll(pendingByIp.get(ip));
                }
                results.add(i.first);
                pendingByIp.put(ip, results);
                this.totalCount++;
            }
        }
        return bitmaps;
    }

    /**
     * Fires the overall callback only when successes plus failures reach totalCount. The result
     * lists are cleared by groupByIp at the start of each printAll.
     */
    private synchronized void markSucceeded(List<PrintData> printDatas) {
        try {
            for (PrintData i : printDatas) {
                // A success pairs the job with its kitchen name, while markFailed pairs it with
                // the error message.
                successResults.add(new Pair<>(i, i.getKitchenName()));
            }
            // Threads from different printers reach this check one at a time.
            if (callback != null && successResults.size() + failedResults.size() == totalCount) {
                callback.onPrintProcess(successResults, failedResults);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Example: with totalCount 3, two jobs at one address succeeding bring the sum to 2 and fire
     * nothing; one failed job at another address brings it to 3 and fires the callback.
     */
    private synchronized void markFailed(List<PrintData> printDatas, String errorMsg) {
        try {
            for (PrintData i : printDatas) {
                failedResults.add(new Pair<>(i, errorMsg));
            }
            if (callback != null && successResults.size() + failedResults.size() == totalCount) {
                callback.onPrintProcess(successResults, failedResults);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs printImages off the calling thread so the USB print does not block printAll.
     */
    class PrintBitmapThread extends Thread {
        private String ipMac;
        private List<Bitmap> bitmaps;

        public PrintBitmapThread(String ipMac, List<Bitmap> bitmaps) {
            this.ipMac = ipMac;
            this.bitmaps = bitmaps;
        }

        @Override
        public void run() {
            super.run();
            printImages(ipMac, bitmaps);
        }
    }

    /**
     * Printing happens only when AppConfig.releaseBuild is set; otherwise, or when there are no
     * bitmaps, the jobs are marked succeeded without printing.
     */
    private void printImages(String ipMac, List<Bitmap> bitmaps) {
        try {
            if (AppConfig.releaseBuild) {
                if (bitmaps != null && !bitmaps.isEmpty()) {
                    UsbPrinter usbPrinter = new UsbPrinter(1155, 30016);
                    for (Bitmap i : bitmaps) {
                        // Each source bitmap is split into pieces by AnyPosChecker, the pieces are
                        // printed in order, and finishPrint runs once after each source bitmap.
                        List<Bitmap> bms = AnyPosChecker.splitBitmap(i);
                        for (Bitmap bm : bms) {
                            usbPrinter.PRN_PrintDotBitmap1(bm, 0, 0);
                        }
                        AnyPosChecker.finishPrint(usbPrinter);
                    }
                }
            }
            markSucceeded(pendingByIp.get(ipMac));
        } catch (Exception e) {
            // Any exception marks every job at this address failed with the exception's message.
            markFailed(pendingByIp.get(ipMac), e.getMessage());
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces any earlier driver stored for the same address without disconnecting it.
     */
    public void putDriver(String ipMac, PrintDriver driver) {
        drivers.put(ipMac, driver);
    }

    /**
     * Called from whichever thread finishes the last job, with the manager's own result lists,
     * which the next groupByIp clears.
     */
    public interface IPrintProcessCallBack {
        void onPrintProcess(List<Pair<PrintData, String>> resultSuccess, List<Pair<PrintData, String>> resultFail);
    }
}
