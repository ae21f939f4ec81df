/*
 * Builds a cash payment voucher and sends it to a receipt printer over whichever connection the
 * PrintInfo names: Wi-Fi, Bluetooth, SunMi, USB or Star. The constructor picks the driver and the
 * per-line character limits for K80 or K58 paper. printCashPayment writes formatting commands and
 * text into the driver's buffer between Begin and CutPaper, takes the buffered bytes, pairs them
 * with the page count and hands them to printData. connect2, disconnect2 and isConnected2 manage
 * the link on their own, branching on the driver's concrete type. connect2 may replace the shared
 * printDriver field with a StarPrintDriver, and every later call then uses that driver.
 */
package vn.com.cyretro.qlnh.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import androidx.core.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cashdrawer.TextFormatter;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.enums.TextSize;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * In phiếu chi tiền mặt.
 */
public class CashPaymentPrinter {

    /**
     * Used for driver construction, localized labels and error messages passed to connection
     * callbacks.
     */
    private Context context;
    /**
     * Holds connection type, address, port, paper type, template, display language and copy count;
     * this class reads it and never changes it.
     */
    private PrintInfo printInfo;

    /**
     * Starts as the driver chosen in the constructor, and connect2 can swap it for a
     * StarPrintDriver, so every print, connect and disconnect branch tests its runtime type.
     */
    private PrintDriver printDriver;

    /**
     * Maximum characters per line at text sizes 1, 2 and 3 for the selected paper width, used as
     * wrap limits and to work out column widths.
     */
    private int maxCharSize1, maxCharSize2, maxCharSize3;

    /**
     * K80 or K58; it decides the enlargement value and wrap limit for headings and the number of
     * signature columns.
     */
    private Printer printer;


    /**
     * The four connection types are tested first, and the Star address test runs only when none of
     * them matches. An address that passes the Star test but has, say, a WIFI type gets a
     * WifiPrintDriver here; connect2 swaps it later.
     */
    public CashPaymentPrinter(Context context, PrintCashPaymentWrapper printCashPaymentWrapper) {
        this.context = context;
        this.printInfo = printCashPaymentWrapper.getPrintInfo();
        if (printInfo.getEConnectType() == ConnectType.WIFI) {
            printDriver = new WifiPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            printDriver = new BluetoothPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
            printDriver = SunMiPrintDriver.getInstance();
        } else if (printInfo.getEConnectType() == ConnectType.USB) {
            printDriver = new UsbPrintDriver(context);
        } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
            printDriver = new StarPrintDriver(context);
        }
        // Only the exact K80 page value selects K80; every other value, including unknown ones, is
        // treated as K58.
        if (printInfo.getPageType() == PageType.K80.getValue()) {
            this.printer = Printer.K80;
            maxCharSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printer);
            maxCharSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printer);
            maxCharSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printer);
        } else {
            this.printer = Printer.K58;
            maxCharSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printer);
            maxCharSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printer);
            maxCharSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printer);
        }
    }

    /**
     * Writes the localized label in bold, then resets to default settings without a line feed. The
     * value the caller writes next therefore lands on the same line in normal weight. The label is
     * returned so the caller can subtract its length from the line width.
     */
    private String getTemplateText(int resourceId) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String text = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), resourceId, "/");
        printDriver.BT_Write(text);
        printDriver.SetDefaultSetting();
        return text;
    }

    /**
     * Ghép đôi máy in không dây.
     */
    private void bondDevice(BluetoothDevice mmDevice) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Method method;
        try {
            // Calls createBond through reflection on the device.
            method = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond");
            method.invoke(mmDevice);
        } catch (Exception e) {
            // The stack trace is printed and the exception is rethrown, so connect2 can report the
            // failure to its callback.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * In dữ liệu Bytes.
     * <p>
     * Nhận thêm trường số lượng bản in (copies).
     */
    private void printData(List<Pair<byte[], Integer>> byteDatas, IPrintTextCallback callback) {
        // Each pair is a byte block and its copy count. Only the Bluetooth driver gets the extra
        // 3000L argument. Any exception is only logged; nothing is reported through the callback
        // from here.
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printDatas(byteDatas, 3000L, callback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printDatas(byteDatas, callback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printDatas(byteDatas, callback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printDatas(byteDatas, callback);
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).printDatas(byteDatas, callback);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the empty string when count is zero or negative, so callers can pass a computed
     * shortfall without a check.
     */
    private String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
            sb.append(" ");
        return sb.toString();
    }

    /**
     * Kết nối máy in.
     *
     * @param connectCallback Callback
     */
    public void connect2(IConnectCallback connectCallback) {
        // Every outcome is reported through the callback, so without one the method does nothing
        // at all.
        if (connectCallback == null)
            return;
        try {
            // Makes sure a Star-format address is always driven by StarPrintDriver, whatever
            // driver the constructor picked from the connection type.
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac()) && !(printDriver instanceof StarPrintDriver)) {
                printDriver = new StarPrintDriver(context);
            }
            if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).connect(printInfo.getIpMac(), printInfo.getPort(), connectCallback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                // A device that cannot be resolved from the stored address is reported as a
                // failure before any bonding or connect attempt.
                BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());
                if (bluetoothDevice == null) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    return;
                }
                // Pairing is started only for an unbonded device. Devices that are bonded or
                // bonding go straight to connect. A bonding error ends the attempt with a failure
                // callback.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        bondDevice(bluetoothDevice);
                    } catch (Exception ex) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        CommonUtils.logException(ex);
                        return;
                    }
                }
                try {
                    ((BluetoothPrintDriver) printDriver).connect(bluetoothDevice, connectCallback);
                } catch (Exception ex) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    CommonUtils.logException(ex);
                }
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).connect(MyApplication.getAppContext(), connectCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                // The USB device is resolved from the stored address by the driver itself before
                // connecting.
                UsbDevice usbDevice = ((UsbPrintDriver) printDriver).getUsbDeviceFromFakeAddress(printInfo.getIpMac());
                ((UsbPrintDriver) printDriver).connect(usbDevice, connectCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                // For a Star Bluetooth printer, the first three characters of the address are
                // dropped before the Bluetooth lookup. The full address is still passed to the
                // Star connect call and to failure callbacks.
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac().substring(3));
                    if (bluetoothDevice == null) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        return;
                    }
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            bondDevice(bluetoothDevice);
                        } catch (Exception ex) {
                            connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                            CommonUtils.logException(ex);
                            return;
                        }
                    }
                }
                ((StarPrintDriver) printDriver).connect(printInfo.getModelName(), printInfo.getIpMac(), connectCallback);
            }
        } catch (Exception ex) {
            // Catches anything the branches did not handle, such as a bad address, and turns it
            // into a failure callback plus a log entry.
            connectCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ngắt kết nối máy in.
     */
    public void disconnect2() {
        // Branches on the current driver type, so it disconnects whichever driver connect2 used,
        // including a swapped-in Star driver. Errors are logged and not rethrown.
        try {
            if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).disconnect(MyApplication.getAppContext());
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).disconnect();
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).disconnect();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * In dữ liệu dạng Bitmap.
     * <p>
     * @param byteDatas Mảng các Bitmap và số lượng.
     *                  <p>
     * @param callback  Kết quả in.
     */
    public void printBitmaps2(List<Pair<Bitmap, Integer>> byteDatas, final IPrintTextCallback callback) {
        // Each pair is a bitmap and its copy count. Unlike the other methods, the Star case here
        // is chosen by the address test, not by the driver type. Exceptions are only logged.
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printBitmaps(byteDatas, 3000L, callback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printBitmaps(byteDatas, callback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printBitmaps(byteDatas, callback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printBitmaps(byteDatas, callback);
            } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                ((StarPrintDriver) printDriver).printBitmaps(byteDatas, callback);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra máy in đã kết hay chưa.
     *
     * @return true nếu đã kết nối, false nếu chưa (hoặc có lỗi)
     */
    public boolean isConnected2() {
        // Returns false when no branch matches or the driver throws, so callers cannot tell an
        // error from a closed link. The SunMi driver's method is named isConnect.
        try {
            if (printDriver instanceof WifiPrintDriver) {
                return ((WifiPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                return ((BluetoothPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof SunMiPrintDriver) {
                return ((SunMiPrintDriver) printDriver).isConnect();
            } else if (printDriver instanceof UsbPrintDriver) {
                return ((UsbPrintDriver) printDriver).isConnected();
            } else if (printDriver instanceof StarPrintDriver) {
                return ((StarPrintDriver) printDriver).isConnected();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * PrinterUtil.getArrayText splits the value into pieces of at most charLimit characters, and
     * each piece is written followed by a line feed.
     */
    private void writeWrappedText(String value, int charLimit) {
        for (String line : PrinterUtil.getArrayText(value, charLimit)) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    /**
     * Sections print in order: restaurant name, address, title, date, reference number, five
     * label/value rows, then signature columns. Failures anywhere are logged, and nothing is sent.
     */
    public void printCashPayment(CAPayment cashPayment, IPrintTextCallback printResult) {
        try {
            List<Pair<byte[], Integer>> byteDatas = new ArrayList<>();
            // Begin starts a new command buffer; everything up to CutPaper accumulates in it and
            // is read out as one byte array.
            printDriver.Begin();

            // The restaurant name is printed only when it is not blank, bold, centered and
            // enlarged. It wraps at the size-3 limit on K80 and the size-2 limit on K58, to match
            // the enlargement value set for each paper.
            String restaurantName = CommonUtils.getRestaurantName();
            if (!CommonUtils.isNullOrBlank(restaurantName)) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printDriver.SetAlignMode((byte) 1);
                if (printer == Printer.K80) {
                    printDriver.SetFontEnlarge((byte) 0x20);
                    writeWrappedText(restaurantName, maxCharSize3);
                } else {
                    printDriver.SetFontEnlarge((byte) 0x10);
                    writeWrappedText(restaurantName, maxCharSize2);
                }
            }

            // The restaurant address, when present, is centered in normal size and wraps at the
            // size-1 limit.
            String restaurantAddress = CommonUtils.getRestaurantAddress();
            if (!CommonUtils.isNullOrBlank(restaurantAddress)) {
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                writeWrappedText(restaurantAddress, maxCharSize1);
            }

            // A blank line separates the header from the title. The title uses the same
            // enlargement as the restaurant name but is written without wrapping.
            printDriver.CR();
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);

            if (printer == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 0x20);
            } else {
                printDriver.SetFontEnlarge((byte) 0x10);
            }
            String title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_cash_payment_label_title, "/");
            printDriver.BT_Write(title);
            printDriver.CR();

            // The date line is skipped entirely when the payment has no reference date; otherwise
            // it is printed bold and centered as day/month/year.
            if (cashPayment.getRefDate() != null) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printDriver.SetAlignMode((byte) 1);
                writeWrappedText(DateUtils2.formatDate(cashPayment.getRefDate(), "dd/MM/yyyy"), maxCharSize1);
            }

            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            // The localized string is used as a format pattern, with the reference number filled
            // in, then centered and wrapped at the size-1 limit.
            String refNo = String.format(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.phone_invoice_ref_no, "/"), cashPayment.getRefNo());
            writeWrappedText(refNo, maxCharSize1);

            // From here the rows are left-aligned, since getTemplateText resets settings. Each
            // value gets a leading space and wraps at the width left after its label. For example,
            // with a 32-character line and a 12-character label, the value wraps every 20
            // characters. A blank value produces an empty string.
            printDriver.CR();
            String objectHandoverTitle = getTemplateText(R.string.object_receive_title_print);
            String objectHandover = cashPayment.getObjectName();
            String objectHandoverLine = (!CommonUtils.isNullOrBlank(objectHandover) ? " " + objectHandover : "");
            writeWrappedText(objectHandoverLine, maxCharSize1 - objectHandoverTitle.length());

            String receiverTitle = getTemplateText(R.string.receiver_title_print);
            String receiver = cashPayment.getContactName();
            String receiverLine = (!CommonUtils.isNullOrBlank(receiver) ? " " + receiver : "");
            writeWrappedText(receiverLine, maxCharSize1 - receiverTitle.length());

            String objectAddressTitle = getTemplateText(R.string.phone_invoice_header_address_label);
            String objectAddress = cashPayment.getAddress();
            String objectAddressLine = (!CommonUtils.isNullOrBlank(objectAddress)) ? " " + objectAddress : "";
            writeWrappedText(objectAddressLine, maxCharSize1 - objectAddressTitle.length());

            String reasonPaymentTitle = getTemplateText(R.string.reason_payment_title_print);
            String reasonPayment = cashPayment.getReason();
            String reasonPaymentLine = (!CommonUtils.isNullOrBlank(reasonPayment)) ? " " + reasonPayment : "";
            writeWrappedText(reasonPaymentLine, maxCharSize1 - reasonPaymentTitle.length());

            String totalMoneyTitle = getTemplateText(R.string.total_payment_cash_amount_title_print);
            // The amount is always printed, even when zero. Its formatting depends on whether the
            // template is the first one.
            String totalMoney = TextFormatter.formatMoney(cashPayment.getTotalAmount(), isTemplateNotDefault());
            String totalMoneyLine = (" " + totalMoney);
            writeWrappedText(totalMoneyLine, maxCharSize1 - totalMoneyTitle.length());

            // Signature headings are bold and laid out as fixed-width columns on one line.
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            if (printer == Printer.K80) {
                // K80 gets three columns of a third of the line each, using integer division. A
                // 48-character line gives 16-character columns.
                int columnWidth = maxCharSize1 / 3;
                String title1 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_shift_handover_takeover_person_signal_k58, "/");
                String title2 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.creater_receipt_cash_payment_title, "/");
                String title3 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.cashier_title, "/");

                // A title shorter than the column is padded with spaces, so a 10-character title
                // in a 16-wide column gets 6 spaces. A title as long as the column or longer is
                // written as is and pushes the next columns right.
                title1 = title1.length() < columnWidth ? (title1 + spaces(columnWidth - title1.length())) : title1;
                printDriver.BT_Write(title1);

                title2 = title2.length() < columnWidth ? (title2 + spaces(columnWidth - title2.length())) : title2;
                printDriver.BT_Write(title2);

                title3 = title3.length() < columnWidth ? (title3 + spaces(columnWidth - title3.length())) : title3;
                printDriver.BT_Write(title3);
                printDriver.CR();
                printDriver.SetDefaultSetting();

                String nameTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.sign_name, "/");
                nameTitle = nameTitle.length() < columnWidth ? (nameTitle + spaces(columnWidth - nameTitle.length())) : nameTitle;
                // The same padded sign-name hint is written once under each of the three columns.
                printDriver.BT_Write(nameTitle);
                printDriver.BT_Write(nameTitle);
                printDriver.BT_Write(nameTitle);
            } else {
                // K58 gets only two signature columns, each half the line, without the cashier
                // column.
                int columnWidth = maxCharSize1 / 2;
                String title1 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_shift_handover_takeover_person_signal_k58, "/");
                String title2 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.creater_receipt_cash_payment_title, "/");

                title1 = title1.length() < columnWidth ? (title1 + spaces(columnWidth - title1.length())) : title1;
                printDriver.BT_Write(title1);

                title2 = title2.length() < columnWidth ? (title2 + spaces(columnWidth - title2.length())) : title2;
                printDriver.BT_Write(title2);
                printDriver.CR();
                printDriver.SetDefaultSetting();

                String nameTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.sign_name, "/");
                nameTitle = nameTitle.length() < columnWidth ? (nameTitle + spaces(columnWidth - nameTitle.length())) : nameTitle;
                printDriver.BT_Write(nameTitle);
                printDriver.BT_Write(nameTitle);
            }


            // Five line feeds advance the paper past the signature area before the page ends and
            // the paper is cut.
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();

            printDriver.endPage();
            printDriver.CutPaper();
            byte[] printDatas;
            // The whole buffered command stream becomes one byte block.
            printDatas = printDriver.getByteArrayOutputStream().toByteArray();
            // The PrintInfo page number is used as that block's copy count.
            if (printDatas != null) byteDatas.add(new Pair<>(printDatas, printInfo.getPageNum()));

            if (!byteDatas.isEmpty()) printData(byteDatas, printResult);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy thông tin in.
     */
    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    /**
     * Returns false only for PRINT_TEMPLATE_1 and true for every other template. The result is
     * passed to money formatting.
     */
    protected boolean isTemplateNotDefault() {
        if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) return false;
        return true;
    }
}
