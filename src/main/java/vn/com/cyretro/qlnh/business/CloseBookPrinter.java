/*
 * Lays out a shift or day close-book report as printer commands and sends it to a receipt printer
 * over Wi-Fi, Bluetooth, USB, a SunMi device or a Star printer. The constructor picks one driver
 * from the connection settings and fixes column widths for the K80 or K58 page type, and each
 * later call dispatches on that driver's runtime class. Callers connect through connectPrinter.
 * printCloseBook then writes every report section into the driver's buffer through small row
 * helpers that share lineWidth and the column widths, and passes the buffered bytes to the driver
 * as one batch. Errors are logged; connection failures are also reported through the callback
 * instead of being thrown.
 */
package vn.com.cyretro.qlnh.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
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
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Print Close Book
 */
public class CloseBookPrinter {

    /**
     * Supplies the settings for this job: connection type, address, port, print template, display
     * language, page type, page count and model name are all read from here.
     */
    private PrintInfo printInfo;
    /**
     * Chosen once in the constructor, and connectPrinter may replace it with a StarPrintDriver. It
     * stays null when no connection type matches and the address is not a Star address. In that
     * case connecting and disconnecting do nothing, isPrinterConnected returns false, and
     * printCloseBook logs an exception and sends nothing.
     */
    private PrintDriver printDriver;
    /**
     * Characters per line at normal text size for the chosen model. Most label/value rows, section
     * titles and the dotted signature line are sized against it.
     */
    private int lineWidth;
    /**
     * Set to K80 or K58 from the page type. It also decides which enlarged width the report header
     * wraps at.
     */
    private Printer printerModel;
    private Context context;
    /**
     * Line width at the second text size. Only the K58 report header uses it.
     */
    private int enlargedLineWidth;
    /**
     * Line width at the third text size. Only the K80 report header uses it.
     */
    private int doubleEnlargedLineWidth;
    /**
     * Label column of a transaction row: 25 on K80, 13 on K58. Together with headerValueWidth and
     * rightColumnWidth, the three columns span 48 characters on K80 and 32 on K58.
     */
    private int leftColumnWidth;
    /**
     * Transaction-count column of a transaction row: 9 on K80, 5 on K58.
     */
    private int headerValueWidth;
    /**
     * Amount column of a transaction row, 14 on both models. printCollections also uses it to size
     * the amount header so the header sits over the amounts.
     */
    private int rightColumnWidth;

    /**
     * Nothing is connected here. The constructor only builds the driver object and computes
     * widths, so connectPrinter must be called before printing.
     */
    public CloseBookPrinter(Context ctx, PrintCloseBookWrapper printInfoWrapper) {
        this.context = ctx;
        this.printInfo = printInfoWrapper.getPrintInfo();
        // The connection type is checked before the Star address. An address that is a Star
        // address but has a WIFI, BLUETOOTH, SUNMI or USB type first gets the generic driver, and
        // connectPrinter swaps it for a StarPrintDriver later.
        if (printInfo.getEConnectType() == ConnectType.WIFI) {
            this.printDriver = new WifiPrintDriver(ctx);
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            this.printDriver = new BluetoothPrintDriver(ctx);
        } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
            // SunMi uses the shared instance from getInstance, unlike the other drivers, which are
            // created per printer with this context.
            this.printDriver = SunMiPrintDriver.getInstance();
        } else if (printInfo.getEConnectType() == ConnectType.USB) {
            this.printDriver = new UsbPrintDriver(ctx);
        } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
            this.printDriver = new StarPrintDriver(ctx);
        }

        // Any page type other than K80 falls back to the K58 layout.
        if (printInfo.getPageType() == PageType.K80.getValue()) {
            leftColumnWidth = 25;
            headerValueWidth = 9;
            rightColumnWidth = 14;
            printerModel = Printer.K80;
            // The widths come from the printer library for each text size, so changing
            // printerModel changes every derived line width.
            lineWidth = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printerModel);
            enlargedLineWidth = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printerModel);
            doubleEnlargedLineWidth = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printerModel);
        } else {
            leftColumnWidth = 13;
            headerValueWidth = 5;
            rightColumnWidth = 14;
            printerModel = Printer.K58;
            lineWidth = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printerModel);
            enlargedLineWidth = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printerModel);
            doubleEnlargedLineWidth = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printerModel);
        }
    }

    /**
     * Writes a localized label in bold and then restores the default settings, so the value that
     * follows prints plain. It returns the label text so the caller can subtract its length from
     * lineWidth to get the value's wrap width. For example, a 12-character label on a 32-character
     * line leaves 20 characters for the value.
     */
    private String printTemplateText(int key) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String field = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), key, "/");
        printDriver.BT_Write(field);
        printDriver.SetDefaultSetting();
        return field;
    }

    /**
     * Prints a bold header row followed by one row per payment method. Exceptions are logged here,
     * so a failure skips the rest of this table while printCloseBook goes on to the next section.
     */
    private void printCollections(CloseBook closeBook) {
        try {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);

            String transactionTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.transactions, "/");
            String amountPhpTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.amount_php_title, "/");
            // Pads the amount title out to rightColumnWidth so it lines up over the amount column
            // of the rows below.
            String amountPhp = PrinterUtil.getContent(amountPhpTitle, rightColumnWidth - amountPhpTitle.length());
            // The leading padding is whatever is left of the line after the transaction title and
            // the padded amount header. For example, with a 48-character line, a 12-character
            // title and a 14-character amount header, 22 characters of padding come first, which
            // pushes both headers to the right edge.
            printDriver.BT_Write(PrinterUtil.getContent("", lineWidth - transactionTitle.length() - amountPhp.length()));
            printDriver.BT_Write(transactionTitle);
            printDriver.BT_Write(amountPhp);
            printDriver.CR();
            printDriver.SetDefaultSetting();

            // The cash row is printed only when its transaction count is above zero. The other
            // payment methods are printed only when their amount is above zero, so a method with a
            // zero or negative amount is left off.
            if (closeBook.getCashTransaction() > 0) {
                String title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.cash, "/");
                String transactions = String.valueOf(closeBook.getCashTransaction());
                String amount = CommonUtils.formatAmountFixed(closeBook.getCashAmount());
                printTransactionRow(title, transactions, amount, false);
            }

            if (closeBook.getBankCardAmount() > 0) {
                String title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.bank_card, "/");
                String transactions = String.valueOf(closeBook.getBankCardTransaction());
                String amount = CommonUtils.formatAmountFixed(closeBook.getBankCardAmount());
                printTransactionRow(title, transactions, amount, false);
            }

            if (closeBook.getVoucherAmount() > 0) {
                String title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.shift_report_label_voucher, "/");
                String transactions = String.valueOf(closeBook.getVoucherTransaction());
                String amount = CommonUtils.formatAmountFixed(closeBook.getVoucherAmount());
                printTransactionRow(title, transactions, amount, false);
            }

            if (closeBook.getPointAmount() > 0) {
                String title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.point, "/");
                String transactions = String.valueOf(closeBook.getPointTransaction());
                String amount = CommonUtils.formatAmountFixed(closeBook.getPointAmount());
                printTransactionRow(title, transactions, amount, false);
            }

            if (closeBook.getDebitAmount() > 0) {
                String title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.detail_income_bebt, "/");
                String transactions = String.valueOf(closeBook.getDebitTransaction());
                String amount = CommonUtils.formatAmountFixed(closeBook.getDebitAmount());
                printTransactionRow(title, transactions, amount, false);
            }

            // The total row is always printed and is bold, even when every payment-method row was
            // skipped.
            String title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.total_collection, "/");
            String transactions = String.valueOf(closeBook.getTotalTransaction());
            String amount = CommonUtils.formatAmountFixed(closeBook.getTotalCollections());
            printTransactionRow(title, transactions, amount, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Starts pairing by calling BluetoothDevice.createBond through reflection. Exceptions are
     * logged and rethrown, so connectPrinter can report the failure and stop before trying to
     * connect.
     */
    private void bondDevice(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class<?> cls = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBond = cls.getMethod("createBond");
            createBond.invoke(device);
        } catch (Exception exc) {
            CommonUtils.logException(exc);
            throw exc;
        }
    }

    /**
     * Sends the assembled byte pages through the driver that matches printDriver's class; only the
     * Bluetooth driver also receives the 3000L argument. If no class matches, nothing is sent and
     * the callback is never called. Exceptions are logged without notifying the callback.
     */
    private void sendDataToDriver(List<Pair<byte[], Integer>> datas, IPrintTextCallback mCallback) {
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printDatas(datas, 3000L, mCallback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printDatas(datas, mCallback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printDatas(datas, mCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printDatas(datas, mCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                ((StarPrintDriver) printDriver).printDatas(datas, mCallback);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Splits the text into pieces no longer than maxLineWidth using PrinterUtil.getArrayText and
     * ends each piece with a carriage return, so the output always finishes on a new line.
     * Continuation pieces start at the left margin, even when the first piece followed a label on
     * the same line.
     */
    private void printWrappedLines(String text, int maxLineWidth) {
        List<String> lines = PrinterUtil.getArrayText(text, maxLineWidth);
        for (String line : lines) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    /**
     * Prints the label on the left and the value against the right edge on the first line. The
     * label wraps at lineWidth minus the value length minus one, which keeps at least a one-column
     * gap. For example, with a 32-character line and the 8-character value "1,250.00", the label
     * wraps at 23. A 16-character label then fits on one line, and the value's padding count is 32
     * - 16 - 8 = 8. Default settings are restored first, so only isBold decides the weight; bold
     * set by the caller beforehand is cleared.
     */
    private void printLabelValue(String label, String value, boolean isBold) {
        try {
            printDriver.SetDefaultSetting();
            if (isBold) {
                printDriver.SetBold((byte) 1);
            }
            int labelWidth = lineWidth - value.length() - 1;
            List<String> lines = PrinterUtil.getArrayText(label, labelWidth);
            for (int i = 0; i < lines.size(); i++) {
                String line = PrinterUtil.getContent(lines.get(i), 0);
                printDriver.BT_Write(line);
                if (i == 0) {
                    // Only the first wrapped piece carries the value. Its padding is computed from
                    // that piece's actual length so that the value ends at lineWidth.
                    String padded = PrinterUtil.getContent(value, lineWidth - line.length() - value.length());
                    printDriver.BT_Write(padded);
                }
                printDriver.CR();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Produces the same layout as printLabelValue with isBold set to true. The report uses it only
     * for the Net Sales line.
     */
    private void printBoldLabelValue(String label, String value) {
        try {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            int labelWidth = lineWidth - value.length() - 1;
            List<String> lines = PrinterUtil.getArrayText(label, labelWidth);
            for (int i = 0; i < lines.size(); i++) {
                String line = PrinterUtil.getContent(lines.get(i), 0);
                printDriver.BT_Write(line);
                if (i == 0) {
                    String padded = PrinterUtil.getContent(value, lineWidth - line.length() - value.length());
                    printDriver.BT_Write(padded);
                }
                printDriver.CR();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prints a three-column row: wrapped label, transaction count and amount. It has no catch of
     * its own, so an exception propagates to printCollections, which logs it and drops the rest of
     * the table.
     */
    private void printTransactionRow(String label, String transactions, String amount, boolean isBold) {
        printDriver.SetDefaultSetting();
        if (isBold) {
            printDriver.SetBold((byte) 1);
        }
        List<String> lines = PrinterUtil.getArrayText(label, leftColumnWidth);
        for (int i = 0; i < lines.size(); i++) {
            // Fills the label column to leftColumnWidth. On K80, "Cash" (4 characters) gets a
            // padding count of 21 to make up the 25-character column.
            String leftText = PrinterUtil.getContentRight(lines.get(i), leftColumnWidth - lines.get(i).length());
            printDriver.BT_Write(leftText);
            if (i == 0) {
                // Pads the count to headerValueWidth. For example, "3" gets 8 on K80, or 4 on K58.
                String transactionStr = PrinterUtil.getStringHeader(transactions, headerValueWidth - transactions.length());
                printDriver.BT_Write(transactionStr);
                // Pads the amount to the 14-character column. For example, "150.00" gets 8, so a
                // K80 row totals 25 + 9 + 14 = 48 characters.
                String amountStr = PrinterUtil.getContent(amount, rightColumnWidth - amount.length());
                printDriver.BT_Write(amountStr);
            }
            printDriver.CR();
        }
    }

    /**
     * Kết nối máy in
     *
     * @param mCallback
     */
    public void connectPrinter(IConnectCallback mCallback) {
        // With no callback there is no way to report a result, so the method returns without
        // attempting a connection.
        if (mCallback == null) {
            return;
        }
        try {
            // Replaces the driver chosen in the constructor when the stored address is a Star
            // address. This covers Star printers whose connection type matched one of the generic
            // drivers.
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac()) && !(this.printDriver instanceof StarPrintDriver)) {
                this.printDriver = new StarPrintDriver(context);
            }
            if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).connect(printInfo.getIpMac(), printInfo.getPort(), mCallback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                // Looks up the paired or known device by its address. If nothing is found, the
                // failure is reported at once and no connection is attempted.
                BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());
                if (bluetoothDevice == null) {
                    mCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    return;
                } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        bondDevice(bluetoothDevice);
                    } catch (Exception ex) {
                        mCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        CommonUtils.logException(ex);
                        return;
                    }
                }
                try {
                    // Connect is called right after the bond request in the same call. The driver
                    // reports the result through mCallback, and a thrown exception is turned into
                    // onConnectionFailed.
                    bluetoothPrintDriver.connect(bluetoothDevice, mCallback);
                } catch (Exception ex) {
                    mCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                    CommonUtils.logException(ex);
                    return;
                }
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).connect(MyApplication.getAppContext(), mCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                // The driver resolves the USB device from the stored address string before
                // connecting.
                usbPrintDriver.connect(usbPrintDriver.getUsbDeviceFromFakeAddress(printInfo.getIpMac()), mCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                // For a Bluetooth Star printer, the first three characters of the stored address
                // are stripped before the device lookup. The full address is still passed to
                // StarPrintDriver.connect below.
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac().substring(3));
                    if (bluetoothDevice == null) {
                        mCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                        return;
                    } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            bondDevice(bluetoothDevice);
                        } catch (Exception ex) {
                            mCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
                            CommonUtils.logException(ex);
                            return;
                        }
                    }
                }
                ((StarPrintDriver) printDriver).connect(printInfo.getModelName(), printInfo.getIpMac(), mCallback);
            }

        } catch (Exception ex) {
            // Exceptions from the Wi-Fi, SunMi, USB or Star connect calls, and from the driver
            // swap, are all reported with the same generic error message and the stored address.
            mCallback.onConnectionFailed(printInfo.getIpMac(), context.getString(R.string.print_common_message_error));
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ngắt kết nối máy in
     */
    public void disconnectPrinter() {
        // Disconnects through the driver matching the current class; SunMi again needs the
        // application context. Errors are only logged, and with no matching driver nothing
        // happens.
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
     * Prints pre-rendered bitmaps, each paired with an integer, through the same per-driver
     * dispatch as sendDataToDriver. Unlike there, the Star branch is chosen by the stored address
     * rather than by the driver's class. Exceptions are logged and the callback is not notified.
     */
    public void printBitmaps3(List<Pair<Bitmap, Integer>> pageList, IPrintTextCallback mCallback) {
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) printDriver).printBitmaps(pageList, 3000L, mCallback);
            } else if (printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) printDriver).printBitmaps(pageList, mCallback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) printDriver).printBitmaps(pageList, mCallback);
            } else if (printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) printDriver).printBitmaps(pageList, mCallback);
            } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                ((StarPrintDriver) printDriver).printBitmaps(pageList, mCallback);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra máy in đã kết nối hay chưa?
     *
     * @return true: đã kết nối, false: chưa kết nối
     */
    public boolean isPrinterConnected() {
        // The SunMi driver exposes its status as isConnect. Every other path returns the driver's
        // isConnected result.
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
        // Reached when no driver class matches, including a null driver, or when a status check
        // throws.
        return false;
    }

    /**
     * Print Close Book
     *
     * @param closeBook              Gross sales Information
     * @param saInvoices             Order list
     * @param iPrintTextMultiCallback callback
     */
    public void printCloseBook(CloseBook closeBook, List<SAInvoice> saInvoices, IPrintTextCallback iPrintTextMultiCallback) {
        // Builds the whole report in the driver's buffer, then sends it once at the end. The
        // printer should already be connected through connectPrinter. Sections follow a fixed
        // order, and shift and day closes differ only in the fields and signature blocks guarded
        // by getCloseBookType.
        try {
            List<Pair<byte[], Integer>> dataList = new ArrayList<>();
            // Begin is called before any write. Every write that follows accumulates in the
            // driver's byte stream, which is read back after CutPaper instead of being sent line
            // by line.
            printDriver.Begin();
            // Print header
            String closeBookType = closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue() ?
                    TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.close_book_on_shift, "/") :
                    TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.close_book_on_day, "/");
            // The report title is the localized shift or day label followed by the close-book
            // number in brackets. For example, number 7 gives the label then "(7)".
            String dayEndText = closeBookType + "(" + closeBook.getCloseBookNo() + ")";
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);

            // Header font size
            if (printerModel == Printer.K80) {
                // Both models use the same enlarge byte. Only the wrap width differs: the
                // text-size-3 width on K80, the text-size-2 width on K58.
                printDriver.SetFontEnlarge((byte) 0x10);
                printWrappedLines(dayEndText, doubleEnlargedLineWidth);
            } else {
                printDriver.SetFontEnlarge((byte) 0x10);
                printWrappedLines(dayEndText, enlargedLineWidth);
            }
            printDriver.CR();

            // Summary Report ==============================================================
            // Close time
            String closeTime;
            Date dCloseTime = closeBook.getToDate();
            // The close time appears only when getToDate is not null. It is formatted as a date
            // alone, with no time part: 5 March 2024 prints as "05/03/2024".
            if (dCloseTime != null) {
                String field = printTemplateText(R.string.close_time);
                closeTime = DateUtils2.formatDate(dCloseTime, "dd/MM/yyyy");
                // The label and value share the first line, so the value wraps at whatever width
                // remains after the label.
                int closeTimeWidth = lineWidth - field.length();
                printWrappedLines(closeTime, closeTimeWidth);
            }

            // zcount
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_DAY.getValue()) {
                String field = printTemplateText(R.string.zcount_title);
                int zcountWidth = lineWidth - field.length();
                String zcount = String.valueOf(closeBook.getZCount());
                printWrappedLines(zcount, zcountWidth);
            }

            // register name
            if (!CommonUtils.isNullOrBlank(closeBook.getRegisterNumber())) {
                String field = printTemplateText(R.string.register_title);
                int registerNameWidth = lineWidth - field.length();
                String value = closeBook.getRegisterNumber();
                printWrappedLines(value, registerNameWidth);
            }

            // store name
            if (!CommonUtils.isNullOrBlank(closeBook.getStoreName())) {
                String field = printTemplateText(R.string.store_title);
                int storeNameWidth = lineWidth - field.length();
                String value = closeBook.getStoreName();
                printWrappedLines(value, storeNameWidth);
            }

            // VAT REG TIN, MIN, POS serial number and cashier name are printed only on a shift
            // close, and each is skipped when blank.
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                // VAT REG TIN
                if (!CommonUtils.isNullOrBlank(closeBook.getVATREGTIN())) {
                    String field = printTemplateText(R.string.vat_reg_tin_title);
                    int vatRegTinWidth = lineWidth - field.length();
                    String value = closeBook.getVATREGTIN();
                    printWrappedLines(value, vatRegTinWidth);
                }

                if (!CommonUtils.isNullOrBlank(closeBook.getMINCode())) {
                    String field = printTemplateText(R.string.invoice_MIN_number_title);
                    int terminalNoWidth = lineWidth - field.length();
                    String value = closeBook.getMINCode();
                    printWrappedLines(value, terminalNoWidth);
                }

                if (!CommonUtils.isNullOrBlank(closeBook.getSerialNumber())) {
                    String field = printTemplateText(R.string.pos_serial_no_title);
                    int posSerialNoWidth = lineWidth - field.length();
                    String value = closeBook.getSerialNumber();
                    printWrappedLines(value, posSerialNoWidth);
                }

                if (!CommonUtils.isNullOrBlank(closeBook.getCashierName())) {
                    String field = printTemplateText(R.string.print_sale_report_cashier);
                    int posSerialNoWidth = lineWidth - field.length();
                    String value = closeBook.getCashierName();
                    printWrappedLines(value, posSerialNoWidth);
                }
            }
            printDriver.CR();

            // Gross Sales =============================================================
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String amountPhpTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.amount_php_title, "/");
            // Pads the amount header by the leftover line width, the same pattern used for
            // right-hand values, so it sits above the amount column.
            amountPhpTitle = PrinterUtil.getContent(amountPhpTitle, lineWidth - amountPhpTitle.length());
            printDriver.BT_Write(amountPhpTitle);
            printDriver.CR();
            printDriver.SetDefaultSetting();

            // Gross Sales
            String labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.gross_sales, "/");
            String grossSale = CommonUtils.formatAmountFixed(closeBook.getGrossSales());
            // Gross sales, less discount, less refund and less void/cancel always print, even at
            // zero. Service delivery and rounding below print only when they are above zero.
            printLabelValue(labelText, grossSale, false);

            // Less Discount
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.less_discount_title, "/");
            String lessDiscount = CommonUtils.formatAmountFixed(closeBook.getLessDiscount());
            printLabelValue(labelText, lessDiscount, false);

            // Less Refund
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.less_refund_title, "/");
            String lessRefund = CommonUtils.formatAmountFixed(closeBook.getLessRefund());
            printLabelValue(labelText, lessRefund, false);

            // Less Void/Cancel
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.less_void_cancel, "/");
            String lessVoidCancel = CommonUtils.formatAmountFixed(closeBook.getTotalCancelAmount());
            printLabelValue(labelText, lessVoidCancel, false);

            // Service Delivery
            if (closeBook.getServiceDeliveryAmount() > 0) {
                labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.service_delivery_amount, "/");
                String serviceDelivery = CommonUtils.formatAmountFixed(closeBook.getServiceDeliveryAmount());
                printLabelValue(labelText, serviceDelivery, false);
            }

            // Round
            if (closeBook.getRoundingAmount() > 0) {
                labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.round_amount_title, "/");
                String round = CommonUtils.formatAmountFixed(closeBook.getRoundingAmount());
                printLabelValue(labelText, round, false);
            }

            // VAT (SC / PWD / Others)
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.vat_sc_pwd_others, "/");
            String vatScPwdOthers = CommonUtils.formatAmountFixed(closeBook.getVATFromScPwdOthers());
            printLabelValue(labelText, vatScPwdOthers, false);


            // Net Sales
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.net_sales, "/");
            String netSales = CommonUtils.formatAmountFixed(closeBook.getNetSales());
            // Net Sales is the only row here printed bold through printBoldLabelValue.
            printBoldLabelValue(labelText, netSales);

            printDriver.CR();

            // Collection =================================================
            printDriver.SetDefaultSetting();
            String title = TextFormatter.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.collections,
                    "/"
            );
            title = title.toUpperCase();
            // Section titles are upper-cased and wrapped at the full line width, with no
            // label/value split.
            printWrappedLines(title, lineWidth);

            // Print collections
            printCollections(closeBook);

            printDriver.CR();

            // Other Information
            printDriver.SetDefaultSetting();
            title = TextFormatter.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.other_info,
                    "/"
            );
            title = title.toUpperCase();
            printWrappedLines(title, lineWidth);

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            // The amount header is repeated before each section that lists amounts.
            amountPhpTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.amount_php_title, "/");
            amountPhpTitle = PrinterUtil.getContent(amountPhpTitle, lineWidth - amountPhpTitle.length());
            printDriver.BT_Write(amountPhpTitle);
            printDriver.CR();

            // Vatable Sale
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_VATable_sale, "/");
            String vatableSale = CommonUtils.formatAmountFixed(closeBook.getVATableSales());
            printLabelValue(labelText, vatableSale, false);

            // VAT Amount
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_VATAmount, "/");
            String vatAmount = CommonUtils.formatAmountFixed(closeBook.getVATAmount());
            printLabelValue(labelText, vatAmount, false);

            // VAT Exempt Sale
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_VAT_exempt_sale, "/");
            String exemptSale = CommonUtils.formatAmountFixed(closeBook.getVATExemptSales());
            printLabelValue(labelText, exemptSale, false);

            // Tip
            if (closeBook.getTipAmount() > 0) {
                labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.tip_amount_title, "/");
                String tip = CommonUtils.formatAmountFixed(closeBook.getTipAmount());
                printLabelValue(labelText, tip, false);
            }

            // Total
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.total, "/");
            String total = CommonUtils.formatAmountFixed(closeBook.getTotal());
            // printLabelValue resets the settings, so the bold set just above is cleared and
            // re-applied through the true flag.
            printLabelValue(labelText, total, true);

            printDriver.CR();

            // Discount
            printDriver.SetDefaultSetting();
            title = TextFormatter.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.discount,
                    "/"
            );
            title = title.toUpperCase();
            printWrappedLines(title, lineWidth);

            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            amountPhpTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.amount_php_title, "/");
            amountPhpTitle = PrinterUtil.getContent(amountPhpTitle, lineWidth - amountPhpTitle.length());
            printDriver.BT_Write(amountPhpTitle);
            printDriver.CR();

            // SC Discount
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.sc_discount, "/");
            String scDiscount = CommonUtils.formatAmountFixed(closeBook.getSCDiscount());
            printLabelValue(labelText, scDiscount, false);

            // PWD Discount
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.pwd_discount, "/");
            String pwdDiscount = CommonUtils.formatAmountFixed(closeBook.getPWDDiscount());
            printLabelValue(labelText, pwdDiscount, false);

            // Regular Discount (Header)
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.regular_discount, "/");
            String regularDiscount = CommonUtils.formatAmountFixed(closeBook.getOthersDiscount());
            printLabelValue(labelText, regularDiscount, false);

            // Detail Regular Discounts
            List<SAInvoice> othersList = CloseBookHelper.filterOthersDiscountInvoices(saInvoices);
            if (othersList != null && othersList.size() > 0) {
                for (SAInvoice invoice : othersList) {
                    String promotionLabel = "    " + invoice.getPromotionName();
                    String promotionValue = CommonUtils.formatAmountFixed(invoice.getPromotionAmount());
                    printLabelValue(promotionLabel, promotionValue, false);
                }
            }

            // Total Discount
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.total_discount, "/");
            String totalDiscount = CommonUtils.formatAmountFixed(closeBook.getTotalDiscount());
            printLabelValue(labelText, totalDiscount, true);
            printDriver.CR();

            // Summary
            printDriver.SetDefaultSetting();
            title = TextFormatter.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.summary,
                    "/"
            );
            title = title.toUpperCase();
            printWrappedLines(title, lineWidth);

            // Begin OR#
            String begOr = TextFormatter.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.beg_or,
                    "/"
            );
            // The reference numbers are printed as stored. printLabelValue reads the value's
            // length, so a null number is caught inside it and that row is not printed.
            printLabelValue(begOr, closeBook.getFirstRefNo(), false);

            // End OR#
            String endOr = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.end_or, "/");
            printLabelValue(endOr, closeBook.getLastRefNo(), false);

            // Total Invoice Issued
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.total_invoice_issued, "/");
            total = String.valueOf(closeBook.getTotalSAInvoice());
            // printLabelValue resets the settings and receives false, so this count prints in
            // normal weight despite the bold set just above. Like the two day-close figures below,
            // it is printed with String.valueOf rather than formatAmountFixed.
            printLabelValue(labelText, total, false);

            // The old gross sales and accumulated grand total appear only on a day close.
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_DAY.getValue()) {
                // Old Gross Sales
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.old_gross, "/");
                total = String.valueOf(closeBook.getOldGrossSale());
                printLabelValue(labelText, total, false);

                // Accumulated Grand Total Sales
                labelText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.accumulated_grand_total_sales, "/");
                total = String.valueOf(closeBook.getGrandTotalSale());
                printLabelValue(labelText, total, false);
            }

            // Print Signature
            String signatureLine = PrinterUtil.getLine('.', lineWidth);
            // A shift close gets a cashier signature block. The manager block after it is printed
            // for both close types.
            if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                printDriver.CR();
                printDriver.SetBold((byte) 1);
                title = TextFormatter.getLocalizedText(
                        context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.cashier,
                        "/"
                );
                printWrappedLines(title, lineWidth);

                printDriver.CR();
                printWrappedLines(signatureLine, lineWidth);
            }

            printDriver.CR();
            printDriver.SetBold((byte) 1);
            title = TextFormatter.getLocalizedText(
                    context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.manager,
                    "/"
            );
            printWrappedLines(title, lineWidth);

            printDriver.CR();
            printWrappedLines(signatureLine, lineWidth);

            /* Cat Giay */
            printDriver.CR();
            // Five carriage returns in total feed blank paper before the page end and the cut.
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();

            printDriver.endPage();
            printDriver.CutPaper();
            // The whole report becomes one byte array, paired with getPageNum(), which gives a
            // one-element batch for sendDataToDriver.
            byte[] byteArray = printDriver.getByteArrayOutputStream().toByteArray();
            if (byteArray != null) {
                dataList.add(new Pair<>(byteArray, printInfo.getPageNum()));
            }
            if (!dataList.isEmpty()) {
                sendDataToDriver(dataList, iPrintTextMultiCallback);
            }
        } catch (Exception ex) {
            // Any exception while building the report is logged and ends the method. Nothing is
            // sent, and the callback is not called from here.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the PrintInfo that the constructor read from the wrapper.
     */
    public PrintInfo getPrintInfo() {
        return printInfo;
    }
}
