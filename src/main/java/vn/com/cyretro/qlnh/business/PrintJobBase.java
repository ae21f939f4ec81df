package vn.com.cyretro.qlnh.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.enums.TextSize;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DiacriticType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Class PrintJobBase.java
 * In đơn hàng
 *
 */
public abstract class PrintJobBase {
    // Driver máy in đang dùng
    protected PrintDriver printDriver;
    // Máy in
    protected PrintInfo printInfo;
    // Context
    protected Context context;
    // Bluetooth device được chọn
    protected BluetoothDevice btDevice;
    // Khổ giấy
    protected PageType paperSize;
    /**
     * Kept so every connection failure path can report back; set only when connect3 gets a
     * non-null callback.
     */
    protected IConnectCallback connectCallback;


    /**
     * Characters per line for each text size on the chosen paper width, filled by setupPrinter
     * from PrinterUtil.getMaxCharacter; size 1 is the width used for the label/value rows of
     * receipts.
     */
    protected int maxCharsSize1;
    protected int maxCharsSize2;
    protected int maxCharsSize3;
    protected int maxCharsSize4;

    /**
     * Khởi tạo
     *
     * @param context     : Context
     * @param mPrintInfo: Thông tin máy in
     */
    public PrintJobBase(Context context, PrintInfo mPrintInfo) {
        //Khởi tạo context
        this.context = context;
        this.printInfo = mPrintInfo;
        // Any exception here, including a missing driver, is only logged, so the object can come
        // out of construction with printDriver null and the width fields left at 0.
        try {
            // Khởi tạo Driver theo kiểu kết nối
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                printDriver = new WifiPrintDriver(context);
            } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                printDriver = new BluetoothPrintDriver(context);
            } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
                // SunMi uses a shared instance rather than a new driver per job, so clearDataPrint
                // below also clears data held from any earlier job on that instance.
                printDriver = SunMiPrintDriver.getInstance();
            } else if (printInfo.getEConnectType() == ConnectType.USB) {
                printDriver = new UsbPrintDriver(context);
            } else {
                // Các kiểu kết nối còn lại: dùng máy in Star nếu địa chỉ là của máy in Star
                if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                    // When the address is not a Star address no driver is assigned, printDriver
                    // stays null and the clearDataPrint call below throws into the catch.
                    printDriver = new StarPrintDriver(context);
                }
            }
            //Xóa dữ liệu in cũ nếu còn lưu trữ trong driver.
            printDriver.clearDataPrint();
            // Thiết lập các thông số theo PrintInfo
            setupPrinter(printInfo);
        } catch (Exception ex) {
            // Swallowed on purpose to keep the constructor from failing; later calls on
            // printDriver must cope with it being null.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ghép nối thiết bị Bluetooth
     *
     * @param mDevice: Thiết bị Bluetooth
     */
    private void bondDevice(BluetoothDevice mDevice) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // createBond is reached by reflection on BluetoothDevice; the exception is printed and
        // rethrown so the caller in connect3 can report the failure.
        try {
            Class bluetoothClass = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = bluetoothClass.getMethod("createBond");
            createBondMethod.invoke(mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Thiết lập các thông số cho Printer theo PrinterInfo
     *
     * @param mInfo
     */
    private void setupPrinter(PrintInfo mInfo) {
        // setupPrinter must run after printDriver is created because it sets the language on the
        // driver.
        this.printInfo = mInfo;

        //Set language
        printDriver.setLanguageVN(printInfo.getELanguageType() == DiacriticType.DIACRITIC);

        //Nếu khổ giấy là 80 thì dùng K80, còn lại dùng K58
        if (printInfo.getEPageType() == PageType.K80) {
            // Any page type other than K80 falls back to K58 widths, so unknown types print at the
            // narrow width.
            paperSize = PageType.K80;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, Printer.K80);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, Printer.K80);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, Printer.K80);
            maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, Printer.K80);
        } else {
            paperSize = PageType.K58;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, Printer.K58);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, Printer.K58);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, Printer.K58);
            maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, Printer.K58);
        }
    }

    /**
     * Kết nối tới máy in
     */
    public void connect3(IConnectCallback connectCallback3) {
        //Kiểm tra callback
        if (connectCallback3 == null) {
            // Without a callback there is no way to report success or failure, so nothing is
            // attempted.
            return;
        }
        this.connectCallback = connectCallback3;
        try {
            //Kết nối tới driver in
            if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver wifiPrintDriver = (WifiPrintDriver) printDriver;
                wifiPrintDriver.connect(printInfo.getIpMac(), printInfo.getPort(), connectCallback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                btDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());
                // No device for this address: the failure is reported at once instead of letting
                // the driver fail later.
                if (btDevice == null) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    return;
                }
                // An unpaired device is bonded first; a bond that is already in progress or done
                // is left as it is and the connect goes ahead.
                if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        bondDevice(btDevice);
                    } catch (Exception exception) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        CommonUtils.logException(exception);
                        return;
                    }
                }
                try {
                    bluetoothPrintDriver.connect(btDevice, connectCallback);
                } catch (Exception exception) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    CommonUtils.logException(exception);
                }
            } else if (printDriver instanceof SunMiPrintDriver) {
                // Nếu là máy in của SunMi và kết nối qua dạng nội bộ
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                sunMiPrintDriver.connect(MyApplication.getAppContext(), connectCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                // USB printers are stored with an address string that is mapped back to a
                // UsbDevice here.
                UsbDevice usbDevice = usbPrintDriver.getUsbDeviceFromFakeAddress(printInfo.getIpMac());
                usbPrintDriver.connect(usbDevice, connectCallback);
            } else {
                // Không khởi tạo được driver: báo lỗi kết nối. A Star driver, which these jobs
                // neither connect nor print through, fails the same way.
                connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
            }
        } catch (Exception exception) {
            // Any other error still reaches the callback.
            connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
            CommonUtils.logException(exception);
        }
    }

    /**
     * Ngắt kết nối tới máy in
     */
    public void disconnect3() {
        try {
            // Star drivers have no branch here, so disconnect3 does nothing for them.
            if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver wifiPrintDriver = (WifiPrintDriver) printDriver;
                wifiPrintDriver.disconnect();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                bluetoothPrintDriver.disconnect();
            } else if (printDriver instanceof SunMiPrintDriver) {
                // Nếu là máy in của SunMi và kết nối qua dạng nội bộ
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                sunMiPrintDriver.disconnect(MyApplication.getAppContext());
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                usbPrintDriver.disconnect();
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * In Sting với font chữ, canh lề và kích thước chữ cố định
     *
     * @param text
     * @param maxChar
     */
    protected void writeLines(String text, int maxChar) {
        // The text is split into pieces of at most maxChar characters by PrinterUtil and each
        // piece is printed on its own line.
        List<String> texts = PrinterUtil.getArrayText(text, maxChar);
        for (String value : texts) {
            //Ghi nội dung in
            printDriver.BT_Write(value);
            //Xuống dòng
            printDriver.CR();
        }
    }

    /**
     * In Sting theo cột bên phải, các dòng sau dòng đầu được thụt vào maxRightCharacter ký tự
     *
     * @param text
     * @param maxChar
     * @param maxRightCharacter
     */
    protected void writeLinesWithRightColumn(String text, int maxChar, int maxRightCharacter) {
        // Only the first piece prints as it is, because it sits right after a label already
        // written on the same line; the later pieces go through getContent so they line up under
        // the value column.
        List<String> texts = PrinterUtil.getArrayText(text, maxChar);
        for (int i = 0; i < texts.size(); i++) {
            String value = texts.get(i);
            if (i > 0) {
                value = PrinterUtil.getContent(texts.get(i), maxRightCharacter);
            }
            //Ghi nội dung in
            printDriver.BT_Write(value);
            //Xuống dòng
            printDriver.CR();
        }
    }

    /**
     * In Blockstring với các thuộc tính hiện tại của driver
     *
     * @param text
     * @param maxChar
     */
    protected void writeTextBlock(String text, int maxChar) {
        // Same output as writeLines; the driver's current bold, align and font settings carry over
        // to every line.
        List<String> texts = PrinterUtil.getArrayText(text, maxChar);
        for (String value : texts) {
            //Ghi nội dung in
            printDriver.BT_Write(value);
            //Xuống dòng
            printDriver.CR();
        }
    }
}
