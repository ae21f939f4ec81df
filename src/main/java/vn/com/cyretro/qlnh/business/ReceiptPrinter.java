/*
 * Turns a sales invoice and its detail rows into printer byte pages and sends them through one
 * PrintDriver, which the constructor picks from the printer's connect type. printInvoice and
 * printSavedInvoice set the unpaid, draft and online-paid flags, size the text columns in
 * initPrintSettings, pull the express-cash row out of the details, compute totalAmount and number
 * the promotions. buildPrintJobs then writes the header, the item list and every footer section
 * into the driver's buffer and hands the bytes to printReceiptData. These steps pass data through
 * instance fields (widths, printer model, coupon, VAT invoice, isNegative, totalAmount), so they
 * must run in that order for each print. QR-scan send types take the shorter printQrOnly path, and
 * connect, disconnect, isPrinterConnected and the send methods reach the concrete driver through
 * instanceof checks.
 */
package vn.com.cyretro.qlnh.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.core.util.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import cashdrawer.TextFormatter;

import print.invoice.RestaurantInfoView;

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
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.FooterPromotionType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.FooterPromotionReceipt;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.util_common.BitmapUtils;

// Printing Helper
public class ReceiptPrinter {
    /**
     * Supplies the PrintInfo, the send-print type, the VAT invoice used by the Thai layout, the
     * payment list, the preview and check-bill flags and, when reloading is switched off, the
     * invoice and details that printSavedInvoice prints.
     */
    private final PrintInfoWrapper printInfoWrapper;
    /**
     * Every write in this class goes to this driver. Its byte buffer collects everything between
     * Begin and CutPaper and is then read with toByteArray. It stays null when no connect type
     * matched, and connect may swap it for a StarPrintDriver.
     */
    private PrintDriver printDriver;


    // Printer configuration
    private Printer printer;
    /**
     * Assigned in the constructor from the wrapper, and assigned again by initPrintSettings, which
     * every public print entry calls with this same object.
     */
    private PrintInfo printInfo;
    /**
     * Characters per line at text sizes 1 to 4 for the current paper; all are zero until
     * initPrintSettings runs. Size 1 is the body width, sizes 2 and 3 are used for the enlarged
     * titles on K58 and K80, and size 4 for the enlarged waiting and order numbers.
     */
    private int maxCharsSize1;
    private int maxCharsSize2;
    private int maxCharsSize3;
    private int maxCharsSize4;

    /**
     * Item-row column widths. On K80 the four columns are 16, 5, 13 and 14, which add up to 48
     * characters. On K58 only the first three are set, to 5, 13 and 14 (32 characters), and they
     * hold quantity, unit price and amount on the line under the item name. The amount width is
     * read only on K80 paths.
     */
    private int itemColumnWidth;
    private int quantityColumnWidth;
    private int unitPriceColumnWidth;
    private int amountColumnWidth;
    private final Context context;
    /**
     * Picks the page layout in buildPrintJobs. For the two VAT market values it also changes which
     * company fields the header prints.
     */
    private final SendType sendType;
    /**
     * Written by updateTotalAmount and read by printPaymentSummary, so updateTotalAmount must run
     * first for each print.
     */
    private double totalAmount;
    /**
     * Set in buildPrintJobs only when the invoice has a RefID; otherwise it keeps whatever an
     * earlier call on this instance left. The totals, the VAT lines and the footer all read it.
     */
    private SAInvoiceCoupon coupon;
    /**
     * Loaded or assigned in buildPrintJobs under the same RefID rule as the coupon.
     * isVatInvoiceReleased and printVatReceipt both depend on it.
     */
    private VATSAInvoice vatInvoice;
    /**
     * Set only in printSavedInvoice, from isNegativeInvoiceAmount. While it is true, positive
     * money values print negated and negative quantities print positive: a unit price of 50,000
     * prints as -50,000 and a quantity of -2 prints as 2.
     */
    boolean isNegative;
    /**
     * When true, the online order payment is taken out of the card total and shown on its own paid
     * line, and the point summary is left off.
     */
    private boolean isOrderOnlinePaid = false;
    /**
     * Derived for each print as hasPayFooter() && unpaid. A draft gets the temporary title, the
     * pay footer instead of the order footer, no meInvoice QR and no point summary.
     */
    private boolean isDraft = false;
    /**
     * When true, the change, card, cash and debt lines are skipped and a remaining-amount line is
     * printed instead.
     */
    private boolean isUnpaid = false;
    /**
     * When true, printSavedInvoice reloads the invoice and its details from the database by RefID.
     * When false, it prints the invoice and details held by the wrapper.
     */
    private boolean shouldReloadInvoice = true;

    /**
     * Uses the plain bill layout.
     */
    public ReceiptPrinter(Context context, PrintInfoWrapper printInfoWrapper) {
        this(context, printInfoWrapper, SendType.SEND_BILL);
    }

    /**
     * The driver is chosen by connect type. A Star printer is recognised only by its address, and
     * only when no earlier type matched. If nothing matches, printDriver stays null until connect
     * may replace it.
     */
    public ReceiptPrinter(Context context, PrintInfoWrapper printInfoWrapper, SendType sendType) {
        this.context = context;
        this.printInfoWrapper = printInfoWrapper;
        printInfo = printInfoWrapper.getPrintInfo();

        if (printInfo.getEConnectType() == ConnectType.WIFI) {
            printDriver = new WifiPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            printDriver = new BluetoothPrintDriver(context);
        } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
            // This branch reuses a shared driver from getInstance, while the other connect types
            // each get a new driver bound to the context.
            printDriver = SunMiPrintDriver.getInstance();
        } else if (printInfo.getEConnectType() == ConnectType.USB) {
            printDriver = new UsbPrintDriver(context);
        } else if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
            printDriver = new StarPrintDriver(context);
        }
        // The driver choice above does not read sendType, so the order of these assignments does
        // not matter.
        this.sendType = sendType;
    }

    /**
     * Only adds the seller tax code line under the company name in printCompanyHeader.
     */
    private boolean isVatVietnamMarket() {
        return sendType == SendType.SEND_VAT_INVOICE_VIETNAM_MARKET;
    }

    /**
     * Swaps the restaurant name, address and tax code in the header for the company fields. It
     * also makes buildPrintJobs print the VAT receipt header instead of the logo.
     */
    private boolean isVatThaiMarket() {
        return sendType == SendType.SEND_VAT_INVOICE_THAI_MARKET;
    }

    /**
     * Both options must be on before the meInvoice QR is offered on full licenses. Lite licenses
     * print the QR without this check.
     */
    private static boolean canCustomerFillMeInvoice() {
        return CommonUtils.dbOptionValues.isAllowCustomerFillMeInvoice() && CommonUtils.dbOptionValues.isExportVATBill();
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    /**
     * Prints the header, the QR text and the QR image as a single page with one copy. Any failure
     * is logged and reported through the callback.
     */
    private void printQrOnly(SAInvoice invoice, IPrintTextCallback iPrintTextCallback) {
        // A null invoice returns without calling the callback, so the caller gets neither success
        // nor error.
        if (invoice == null)
            return;

        try {
            // Holds a single page printed once; the copy count here is fixed at 1 instead of the
            // configured page number.
            List<Pair<byte[], Integer>> listData = new ArrayList<>();

            // Khởi tạo
            printDriver.Begin();

            // Writes the header, QR text, amount and QR bitmap into the driver buffer opened by
            // Begin just before.
            printInvoiceBody(invoice);

            // endPage and CutPaper must come before the buffer is read, or the bytes would lack
            // the page-end and cut commands.
            printDriver.endPage();
            printDriver.CutPaper();

            // A snapshot of everything written since Begin.
            byte[] billData = printDriver.getByteArrayOutputStream().toByteArray();
            listData.add(new Pair<>(billData, 1));

            printReceiptData(listData, iPrintTextCallback);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // The error path passes null as the first argument, together with the exception
            // message, which may itself be null.
            iPrintTextCallback.printError(null, ex.getMessage());
        }
    }

    /**
     * Builds the byte pages for one invoice according to sendType and sends them in one batch.
     * Coupon and VAT invoice arguments are used when given; otherwise they are looked up by RefID.
     * Only the bill layouts use the driver buffer; entertain pages come as bytes from
     * EntertainInvoicePrinter.
     */
    private void buildPrintJobs(SAInvoice invoice, SAInvoiceCoupon coupon, VATSAInvoice vatInvoice,
                                List<SAInvoiceDetail> sAInvoiceDetail, SAInvoiceDetail expressCashDetail,
                                List<FooterPromotionReceipt> listPromotion, IPrintTextCallback iPrintTextCallback) {
        // A null invoice or detail list returns without calling the callback.
        if (invoice == null || sAInvoiceDetail == null) {
            return;
        }

        List<Pair<byte[], Integer>> listData = new ArrayList<>();

        // Without a RefID neither lookup runs, so this.coupon and this.vatInvoice keep the values
        // left by earlier prints on this instance.
        if (!TextUtils.isEmpty(invoice.getRefID())) {
            // Load Coupon
            if (coupon == null) {
                try {
                    // A failed lookup is only printed to the stack trace; the coupon field stays
                    // unchanged and printing continues.
                    this.coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.coupon = coupon;
            }
            // Load VAT Invoice
            if (PermissionManager.getInstance().isMachinePublishingVietnam() && vatInvoice == null) {
                try {
                    // The VAT invoice is looked up only on a device that publishes Vietnamese
                    // e-invoices, and only when the caller passed none.
                    this.vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In every other case the argument is stored as it is, null included. For example,
                // a device that does not publish keeps whatever the caller passed.
                this.vatInvoice = vatInvoice;
            }
        }

        // Send types other than these four write nothing and leave listData empty, so nothing is
        // sent and the callback is never called.
        switch (sendType) {
            case SEND_BILL:
            case SEND_VAT_INVOICE_THAI_MARKET:
            case SEND_VAT_INVOICE_VIETNAM_MARKET:
                printDriver.Begin();
                // The Thai VAT layout replaces the logo and the normal header with the VAT receipt
                // header. The item list and the footer sections are the same for both layouts.
                if (isVatThaiMarket()) {
                    printVatInvoiceReceipt(invoice, printInfoWrapper.getVATInvoice());
                } else {
                    printLogoAndHeader(invoice);
                }
                printItemList(invoice, sAInvoiceDetail);
                printAllSections(invoice, sAInvoiceDetail, expressCashDetail, listPromotion);
                printDriver.endPage();
                printDriver.CutPaper();
                byte[] billData = printDriver.getByteArrayOutputStream().toByteArray();
                // The bill is queued with the configured page number as its copy count.
                listData.add(new Pair<>(billData, printInfo.getPageNum()));
                break;

            // Entertain only: no bill is built, and the entertain page is queued once, provided it
            // produced bytes.
            case SEND_ENTERTAIN:
                // nếu có hóa đơn mời
                EntertainInvoicePrinter entertainInvoicePrinter = new EntertainInvoicePrinter(context, invoice,
                        printInfo);
                byte[] muiHoaDon = entertainInvoicePrinter.toPrintBytes();
                if (muiHoaDon != null) {
                    listData.add(new Pair<>(muiHoaDon, 1));
                }
                break;
            // Queues the bill first and then the entertain page as two separate entries, so each
            // keeps its own copy count.
            case SEND_BILL_AND_ENTERTAIN:
                printDriver.Begin();
                printLogoAndHeader(invoice);
                printItemList(invoice, sAInvoiceDetail);
                printAllSections(invoice, sAInvoiceDetail, expressCashDetail, listPromotion);
                printDriver.endPage();
                printDriver.CutPaper();
                // The buffer is read before EntertainInvoicePrinter runs, so these bytes hold only
                // the bill.
                byte[] bill = printDriver.getByteArrayOutputStream().toByteArray();
                if (bill != null) {
                    listData.add(new Pair<>(bill, printInfo
                            .getPageNum()));
                }

                // nếu có hóa đơn mời
                EntertainInvoicePrinter entertainInvoicePrinter2 = new EntertainInvoicePrinter(context, invoice,
                        printInfo);
                byte[] muiHoaDon2 = entertainInvoicePrinter2.toPrintBytes();
                if (muiHoaDon2 != null) {
                    listData.add(new Pair<>(muiHoaDon2, 1));
                }
                break;
        }

        // One call sends every queued page, and the driver reports the outcome through the
        // callback.
        if (!listData.isEmpty())
            printReceiptData(listData, iPrintTextCallback);
    }

    /**
     * Writes the QR payment slip in order: company header, separator, a title chosen by send-print
     * type, order type, reference number, waiting number, dates, table, cashier, QR footer text,
     * amount and finally the QR bitmap. Every block after the separator requires a non-null
     * invoice.
     */
    private void printInvoiceBody(SAInvoice invoice) throws UnsupportedEncodingException {
        // Tên cty
        printCompanyHeader(invoice);

        // Dòng
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        // The CR after the dashes ends the separator line before the title block starts.
        printDriver.CR();

        if (invoice != null) {
            // Stays empty for send-print types other than the three QR scans; the empty title is
            // still passed to printWrappedText below.
            String scanQrOdered = "";
            if (printInfoWrapper.getSendPrintType() == SendType.MOMO_QR_SCAN) {
                scanQrOdered = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.scan_qr_momo_print, " - ");
            } else if (printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN) {
                scanQrOdered = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.scan_qr_tcb_print, " - ");
            } else if (printInfoWrapper.getSendPrintType() == SendType.VIETINBANK_QR_SCAN) {
                scanQrOdered = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.scan_qr_vtb_print, " - ");
            }
            // Hóa đơn bán hàng nếu là QR Code
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            // The title prints bold and centred, wrapped to the body width.
            printWrappedText(scanQrOdered, maxCharsSize1);

            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetBold((byte) 1);

            // Only delivery and take-away orders get a bracketed label; other order types print
            // nothing here.
            switch (invoice.getEOrderType()) {
                case DELIVERY:
                    String labelInvoiceDelivery = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_delivery, "/");

                    printWrappedText("(" + labelInvoiceDelivery + ")", maxCharsSize1);

                    break;
                case BRING_HOME:
                    String labelInvoiceTakeAway = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_take_away, "/");

                    printWrappedText("(" + labelInvoiceTakeAway + ")", maxCharsSize1);
                    break;
            }
            // Hóa đơn bán hàng
            if (invoice.getRefNo() != null) {
                // The localised string is a format with one placeholder, which is filled with the
                // reference number.
                String labelOrderNo = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.provisional_code_receipt, "/");
                printWrappedText(String.format(labelOrderNo, invoice.getRefNo()), maxCharsSize1);
                printDriver.CR();
                printDriver.LF();
            }

            // Số chờ
            boolean isVietnam = PermissionManager.getNational() == NationalLocale.VIETNAM;
            // The waiting number prints when the app controller is initialised or the
            // waiting-number feature is on, and only if the invoice has a waiting number.
            if ((AppController.isInitialized || PermissionManager.getInstance().isWaitingNoTsUsed())
                    && !TextUtils.isEmpty(invoice.getWaitingNumber())) {
                // Vietnam prints the label at normal size and then the number enlarged. Other
                // countries put the number inside the label text at body size.
                if (isVietnam) {
                    String waiting = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.invoice_detail_waiting_number_invoice, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetAlignMode((byte) 1);
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printDriver.BT_Write(waiting);
                    // Font enlarge 34 is set before the number, which wraps at maxCharsSize4, the
                    // line width for that large size.
                    printDriver.SetFontEnlarge((byte) 34);
                    printWrappedText(invoice.getWaitingNumber(), maxCharsSize4);
                    printDriver.CR();
                } else {
                    // This label is a format string with one placeholder for the waiting number.
                    String waiting = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_waiting_number_invoice_label, "/");
                    waiting = String.format(waiting, invoice.getWaitingNumber());
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printWrappedText(waiting, maxCharsSize1);
                }
            }

            // Ngày
            if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {

                // Needs both dates. With hasOrderDate the block prints entry and exit lines, or
                // only the order line for delivery. Without it, the layout depends on the order
                // type and on whether both dates fall on the same day.
                if (printInfo.hasOrderDate()) {

                    // Delivery orders show only when the order came in, as a date followed by the
                    // time in brackets.
                    if (invoice.getEOrderType() == OrderType.DELIVERY) {
                        String invoiceDateLabel = printLabel(R.string.print_common_order_date_in);
                        printIndentedText(
                                String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getOrderDate()),
                                        DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                maxCharsSize1 - invoiceDateLabel.length(), invoiceDateLabel.length());
                    } else {
                        // Ngày vào
                        String invoiceOrderDateLabel = printLabel(R.string.print_common_order_date_in);
                        // Each value wraps to the width left after its label, and continuation
                        // lines are indented by the label length so they sit under the value.
                        printIndentedText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getOrderDate()),
                                DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                        CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                maxCharsSize1 - invoiceOrderDateLabel.length(), invoiceOrderDateLabel.length());

                        // Ngày ra
                        String invoiceRefDateLabel = printLabel(R.string.print_order_date_out);
                        printIndentedText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()),
                                        DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                maxCharsSize1 - invoiceRefDateLabel.length(), invoiceRefDateLabel.length());
                    }

                } else {

                    // Delivery prints the reference date under the order-date label.
                    if (invoice.getEOrderType() == OrderType.DELIVERY) {
                        if (printInfo.hasOrderDate()) {
                            String invoiceDateLabel = printLabel(R.string.print_common_order_date);
                            printIndentedText(
                                    String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()),
                                            DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                    maxCharsSize1 - invoiceDateLabel.length(), invoiceDateLabel.length());
                        } else {
                            String invoiceDateLabel = printLabel(R.string.print_common_order_date);
                            printIndentedText(DateUtils2.formatDateShort(invoice.getRefDate()), maxCharsSize1 - invoiceDateLabel.length(),
                                    invoiceDateLabel.length());
                        }
                    } else if (DateUtils2.formatDateShort(invoice.getRefDate())
                            .equals(DateUtils2.formatDateShort(invoice.getOrderDate()))) {
                        // Same calendar day, judged by comparing the short date strings: one date
                        // followed by the in and out times, in the form "date (in - out)".
                        if (printInfo.hasOrderDate()) {
                            String invoiceDateLabel = printLabel(R.string.print_common_order_date);

                            printIndentedText(
                                    String.format("%s (%s - %s)", DateUtils2.formatDateShort(invoice.getRefDate()),
                                            DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true),
                                            DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                    maxCharsSize1 - invoiceDateLabel.length(), invoiceDateLabel.length());
                        } else {
                            String invoiceDateLabel = printLabel(R.string.print_common_order_date);

                            printIndentedText(DateUtils2.formatDateShort(invoice.getRefDate()), maxCharsSize1 - invoiceDateLabel.length(),
                                    invoiceDateLabel.length());
                        }
                    } else {
                        // Different days: both dates and times are written out as "date time -
                        // date time" in the configured formats.
                        if (printInfo.hasOrderDate()) {
                            String invoiceDateLabel = printLabel(R.string.print_common_order_date);

                            printIndentedText(String.format("%s %s - %s %s",
                                            DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                    CommonUtils.getDateFormatOption().getActualValue(), true),
                                            DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true),
                                            DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                    CommonUtils.getDateFormatOption().getActualValue(), true),
                                            DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                    maxCharsSize1 - invoiceDateLabel.length(), invoiceDateLabel.length());
                        } else {
                            String invoiceDateLabel = printLabel(R.string.print_common_order_date);

                            printIndentedText(DateUtils2.formatDateShort(invoice.getRefDate()), maxCharsSize1 - invoiceDateLabel.length(),
                                    invoiceDateLabel.length());
                        }
                    }
                }
            }

            // Tên bàn
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                // The label prints bold; settings are then reset so the table name next to it
                // prints plain.
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String tableLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_table_name, "/");
                printDriver.BT_Write(tableLabel);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getTableNameShowed(), maxCharsSize1 - tableLabel.length(),
                        tableLabel.length());
            }

            // Lấy tên nhân viên nếu không có
            if (CommonUtils.isNullOrBlank(invoice.getFullName()) && !CommonUtils.isNullOrBlank(invoice.getEmployeeID())) {
                // When the cashier name is blank, it is looked up by employee ID and written into
                // the invoice object, so later readers of this invoice see it too.
                Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(invoice.getEmployeeID());
                if (employee != null) {
                    invoice.setFullName(employee.getFullName());
                }
            }

            // Thu ngân
            if (invoice.getFullName() != null) {
                // Printed whenever the name is non-null, even when it is empty.
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String cashierLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_cashier, "/");
                String cashierLabel80 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_cashier_80, "/");
                // K58 uses the short cashier label; any other printer uses the 80 mm label.
                cashierLabel = printer == Printer.K58 ? cashierLabel : cashierLabel80;
                printDriver.BT_Write(cashierLabel);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getFullName(), maxCharsSize1 - cashierLabel.length(),
                        cashierLabel.length());
            }

            printDriver.CR();
            printDriver.LF();

            // QRScan
            if (printInfoWrapper.getSendPrintType() == SendType.MOMO_QR_SCAN) {
                // For MOMO_QR_SCAN the footer text depends on page type; the two bank scans share
                // one resource. The title variable is reused to hold the footer text.
                String QRScanText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        printInfoWrapper.getPrintInfo().getEPageType() == PageType.K58
                                ? R.string.scan_qr_momo_print_footer_K58
                                : R.string.scan_qr_momo_print_footer_K80,
                        "/");
                scanQrOdered = QRScanText;
            } else if (printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN) {
                String QRScanText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.ss_momo, " - ");
                scanQrOdered = QRScanText;
            } else if (printInfoWrapper.getSendPrintType() == SendType.VIETINBANK_QR_SCAN) {
                String QRScanText = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.ss_momo, " - ");
                scanQrOdered = QRScanText;
            }

            // Runs for every send-print type; for the others the string is still empty.
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            printWrappedText(scanQrOdered, maxCharsSize1);

            printDriver.CR();
            printDriver.LF();

            // Số tiền (Momo)
            if (printInfoWrapper.getAmountMoMo() != null) {
                // Printed only when the wrapper carries an amount; label and formatted amount
                // share one centred line.
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                printDriver.SetAlignMode((byte) 1);

                String payMoneyLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.collect_debt_bill_money, "/");
                String payMoneyPrint = payMoneyLabel + ": " + CommonUtils.formatAmountFixed(printInfoWrapper.getAmountMoMo());

                printDriver.BT_Write(payMoneyPrint);
            }

            //QRCode cho QR Momo
            printDriver.CR();
            printDriver.LF();

            // The QR payload is the wrapper's URL in every case; only the bitmap style changes.
            Bitmap qrCode;

            if (printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN) {
                // TECH_QR_SCAN gets the variant with a bank logo; both variants are requested at
                // size 300.
                qrCode = CommonUtils.createQrCodeWithBankLogo(printInfoWrapper.getUrlQRMoMo(), 300);
            } else {
                qrCode = CommonUtils.createQrCode(printInfoWrapper.getUrlQRMoMo(), 300);
            }

            // A null bitmap skips the image and leaves the text printed above it.
            if (qrCode != null) {
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printDriver.CR();
                printDriver.BT_WriteLogo(qrCode);
            }
        }
    }

    /**
     * Drops detail rows that should not print at zero price. An addition row (one with an addition
     * item ID) is removed when zero-price additions are hidden and its amount, or price ×
     * quantity, is zero. Any other row is removed when zero-price rows are hidden, its amount is
     * zero and no addition names it as parent. A null or empty list returns at once.
     */
    private void removeZeroPriceDetails(List<SAInvoiceDetail> sAInvoiceDetail, boolean isShowAdditionZeroPrice,
                                        boolean isShowZeroPrice) {
        if (sAInvoiceDetail == null || sAInvoiceDetail.isEmpty())
            return;

        // Walking from the end means a removal only shifts rows already visited, so no row is
        // skipped; both helpers remove the row at index i itself.
        for (int i = sAInvoiceDetail.size() - 1; i >= 0; i--) {
            SAInvoiceDetail detail = sAInvoiceDetail.get(i);
            if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                if (!isShowAdditionZeroPrice) {
                    removeEmptyDetail(sAInvoiceDetail, detail);
                }
            } else {
                if (!isShowZeroPrice) {
                    removeZeroAmountParent(sAInvoiceDetail, detail);
                }
            }
        }
    }

    /**
     * Build promotion receipts.
     */
    private List<FooterPromotionReceipt> buildPromotionReceipts(SAInvoice invoice, List<SAInvoiceDetail> sAInvoiceDetail) {
        // Returns null for null input; printFooter then skips the promotion notes.
        if (invoice == null || sAInvoiceDetail == null)
            return null;

        // Footnote numbers start at 1 and are written back onto each detail; printItemList prints
        // that number beside the promotion row.
        List<FooterPromotionReceipt> listPromotion = new ArrayList<>();
        int numPromotion = 1;
        for (SAInvoiceDetail saInvoiceDetail : sAInvoiceDetail) {
            // A row qualifies when it carries a promotion ID, or when it has none but is typed as
            // an item discount or an invitation.
            if (!TextUtils.isEmpty(saInvoiceDetail.getPromotionID())
                    || (TextUtils.isEmpty(saInvoiceDetail.getPromotionID())
                    && (saInvoiceDetail
                    .getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM
                    || saInvoiceDetail
                    .getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED))) {
                boolean isNotifyAddNew = true;

                // Rows sharing a promotion ID reuse the first row's number. Rows without an ID
                // never match, so each gets a new number. IDs P1, P2, P1 become 1, 2, 1, and an
                // ID-less discount row after them becomes 3.
                for (FooterPromotionReceipt footerPromotionReceipt : listPromotion) {
                    if (!TextUtils.isEmpty(saInvoiceDetail.getPromotionID())
                            && TextUtils.equals(footerPromotionReceipt.getPromotionID(),
                            saInvoiceDetail.getPromotionID())) {
                        saInvoiceDetail.setNumPromotion(footerPromotionReceipt.getNumPromotion());
                        isNotifyAddNew = false;
                        break;
                    }
                }

                if (isNotifyAddNew) {
                    FooterPromotionReceipt footerPromotionReceipt = new FooterPromotionReceipt();
                    footerPromotionReceipt.setNumPromotion(numPromotion);
                    // The receipt entry copies the detail's promotion type.
                    footerPromotionReceipt.setFooterPromotionReceiptType(saInvoiceDetail.getPromotionType());
                    footerPromotionReceipt.setPromotionID(saInvoiceDetail.getPromotionID());
                    footerPromotionReceipt.setPromotionName(saInvoiceDetail.getPromotionName());
                    saInvoiceDetail.setNumPromotion(numPromotion);

                    numPromotion++;
                    listPromotion.add(footerPromotionReceipt);
                }
            }
        }

        // An invoice-level promotion is added last as ORDER_OTHER with the next free number;
        // continuing the example above, it would be 4.
        if (!TextUtils.isEmpty(invoice.getPromotionID()) || !TextUtils.isEmpty(invoice.getPromotionName())) {

            FooterPromotionReceipt footerPromotionReceipt = new FooterPromotionReceipt();
            footerPromotionReceipt.setNumPromotion(numPromotion);
            footerPromotionReceipt.setEFooterPromotionReceiptType(FooterPromotionType.ORDER_OTHER);
            footerPromotionReceipt.setPromotionID(invoice.getPromotionID());
            footerPromotionReceipt.setPromotionName(invoice.getPromotionName());

            listPromotion.add(footerPromotionReceipt);
        }
        return listPromotion;
    }

    /**
     * Tách expressCashDetail ra
     */
    private SAInvoiceDetail extractExpressCashDetail(List<SAInvoiceDetail> sAInvoiceDetail) {
        // Always returns a new detail and never null. When the list has no express-cash row, the
        // returned detail keeps its default amount, so callers test getAmount() > 0.
        SAInvoiceDetail expressCashDetail = new SAInvoiceDetail();
        // Scanning from the end finds the last express-cash row, copies its ID and amount, and
        // removes it so it does not print as an item. Only that one row is taken, and the list
        // must not be null.
        for (int i = sAInvoiceDetail.size() - 1; i >= 0; i--) {
            if (sAInvoiceDetail.get(i).getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                expressCashDetail.setRefDetailID(sAInvoiceDetail.get(i).getRefDetailID());
                expressCashDetail.setAmount(sAInvoiceDetail.get(i).getAmount());
                sAInvoiceDetail.remove(i);
                break;
            }
        }
        return expressCashDetail;
    }

    /**
     * Calculate max characters based on settings
     */
    private void initPrintSettings(PrintInfo printInfo) {
        // Other methods read this.printInfo, so it is stored before the widths are derived.
        this.printInfo = printInfo;

        // Language type 0 switches the driver to its Vietnamese mode.
        printDriver.setLanguageVN(printInfo.getLanguageType() == 0);

        // Any page type other than K80 falls into the K58 layout.
        if (this.printInfo.getPageType() == PageType.K80.getValue()) {

            // 16 + 5 + 13 + 14 = 48 characters per item row.
            itemColumnWidth = 16;
            quantityColumnWidth = 5;
            unitPriceColumnWidth = 13;
            amountColumnWidth = 14;

            printer = Printer.K80;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printer);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printer);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printer);
            maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, printer);

        } else {

            // On K58 the item name takes its own lines, so these three widths hold quantity, unit
            // price and amount: 5 + 13 + 14 = 32 characters.
            itemColumnWidth = 5;
            quantityColumnWidth = 13;
            unitPriceColumnWidth = 14;

            printer = Printer.K58;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, printer);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, printer);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, printer);
            maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, printer);
        }
    }

    /**
     * Check if any tax wrapper has positive rate
     */
    private boolean hasPositiveTaxRate(List<TaxWrapper> taxWrappers) {
        // A null list gives false. Wrappers whose rate is null are skipped, and each wrapper's tax
        // is read without a null check.
        boolean result = false;
        if (taxWrappers != null) {
            for (TaxWrapper tw : taxWrappers) {
                // Double.compare returns a positive value only when the rate is above zero, so 0%
                // and negative rates do not count. The loop keeps going after a match, but the
                // result can only change to true.
                if (tw.getTax().getTaxRate() != null && Double.compare(tw.getTax().getTaxRate(), 0.0d) >= 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Print a single line with wrapping
     */
    private void printWrappedText(String text, int maxWidth) {
        // Each chunk from getArrayText is written on its own line, so 70 characters at width 32
        // print as lines of 32, 32 and 6.
        List<String> lines = PrinterUtil.getArrayText(text, maxWidth);
        for (String line : lines) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    /**
     * Print text with indentation for wrapped lines
     */
    private void printIndentedText(String text, int textWidth, int indentTab) {
        // Null or empty text is replaced by an empty string before it is split.
        List<String> arrText = PrinterUtil.getArrayText(TextUtils.isEmpty(text) ? "" : text, textWidth);
        for (int i = 0; i < arrText.size(); i++) {
            // Only continuation lines get the indent, because the first line follows a label
            // already written on the same line. After a 7-character label with wrap width 41, the
            // second line starts 7 spaces in.
            String content = i > 0 ? PrinterUtil.getContent(arrText.get(i), indentTab) : arrText.get(i);
            printDriver.BT_Write(content);
            printDriver.CR();
        }
    }

    /**
     * Print item row for K58 (item, qty, price, total aligned)
     */
    private void printItemRow(String name, String qty, String price, String total, int maxWidth, int indent) {
        // K58 layout: the name lines come first, each with the indent, then one line with
        // quantity, price and total.
        List<String> arrText = PrinterUtil.getArrayText(name, maxWidth);
        for (int i = 0; i < arrText.size(); i++) {
            String content = PrinterUtil.getContent(arrText.get(i), indent);
            printDriver.BT_Write(content);
            printDriver.CR();
        }

        // Each pad is the column width minus the text length, so the value ends at the column's
        // right edge. Quantity "2" in the 5-wide column gets a pad of 4; a total of "120,000" in
        // the 14-wide column gets 7.
        int width = itemColumnWidth - qty.length();
        String content = PrinterUtil.getContent(qty, width);
        printDriver.BT_Write(content);

        width = quantityColumnWidth - price.length();
        content = PrinterUtil.getContent(price, width);
        printDriver.BT_Write(content);

        width = unitPriceColumnWidth - total.length();
        content = PrinterUtil.getContent(total, width);
        printDriver.BT_Write(content);

        printDriver.CR();
    }

    /**
     * Print item row for K80 (detailed columns on first line)
     */
    private void printItemRowK80(String name, String qty, String price, String total, int maxWidth, int indent) {
        // K80 layout: the first name line also carries quantity, price and total, and any further
        // name lines stand alone.
        List<String> arrText = PrinterUtil.getArrayText(name, maxWidth);
        for (int i = 0; i < arrText.size(); i++) {
            String content = PrinterUtil.getContent(arrText.get(i), indent);
            printDriver.BT_Write(content);
            if (i == 0) {
                // The pad spans the item and quantity columns, less what the name line already
                // used. A 6-character name line with quantity "2" gives 16 + 5 − 6 − 1 = 14
                // spaces, so the quantity ends at column 21, the price at 34 and the total at 48.
                int width = itemColumnWidth + quantityColumnWidth - content.length() - qty.length();
                String strQuantity = PrinterUtil.getContent(qty, width);
                printDriver.BT_Write(strQuantity);

                width = unitPriceColumnWidth - price.length();
                String unitPrice = PrinterUtil.getContent(price, width);
                printDriver.BT_Write(unitPrice);

                width = amountColumnWidth - total.length();
                String amount = PrinterUtil.getContent(total, width);
                printDriver.BT_Write(amount);
            }
            printDriver.CR();
        }
    }

    /**
     * Print item note (combo description or item-by-time description)
     */
    private void printItemNote(SAInvoiceDetail detail, int indent) {
        // The description text depends on the display-item type configured for the printer.
        String description = detail.getListChildDescription(printInfo.getEDisplayItemType());
        // Combos and dishes made from materials print their child list as a note, but only when
        // that text is not empty.
        if ((detail.getEInventoryItemType() == InventoryItemType.COMBO
                || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                && !TextUtils.isEmpty(description)) {
            // The note template wraps to the body width minus the indent, and every line is
            // indented so the note sits under the item.
            List<String> arrayText = PrinterUtil.getArrayText(
                    String.format(context.getString(R.string.common_note_group), description), maxCharsSize1 - indent);
            for (String s : arrayText) {
                String content = PrinterUtil.getContent(s, indent);
                printDriver.BT_Write(content);
                printDriver.CR();
            }
        } else if (detail.isItemByTime()) {
            // Print mô tả sản phẩm nếu là sản phẩm tính giờ
            if (!CommonUtils.isNullOrBlank(detail.getDescriptionItemByTime())) {
                // Time-billed items print each line of their description separately, each wrapped
                // and indented.
                for (String row : detail.getDescriptionItemByTime().split("\n")) {
                    List<String> arrayText = PrinterUtil.getArrayText(row, maxCharsSize1 - indent);
                    for (String text : arrayText) {
                        String content = PrinterUtil.getContent(text, indent);
                        printDriver.BT_Write(content);
                        printDriver.CR();
                    }
                }
            }
        }
    }

    // ======================
    // Helper: Print label-value line (indented value in same line if possible)
    // ======================
    private void printLabelValueRow(String label, String value, int maxWidth, int indentTab) {
        // The label wraps to the width left after the indent, the value and one space of gap. With
        // width 48, indent 0 and value "120,000", the label wraps at 40 and "Total" gets a pad of
        // 48 − 5 − 7 = 36, so the value ends at column 48.
        int availableWidth = maxWidth - indentTab - value.length() - 1;
        List<String> arrText = PrinterUtil.getArrayText(label, availableWidth);
        for (int i = 0; i < arrText.size(); i++) {
            String content = PrinterUtil.getContent(arrText.get(i), indentTab);
            printDriver.BT_Write(content);
            if (i == 0) {
                // The value goes only on the first label line; later label lines stand alone.
                int width = maxWidth - content.length() - value.length();
                String strCustom = PrinterUtil.getContent(value, width);
                printDriver.BT_Write(strCustom);
            }
            printDriver.CR();
        }
    }

    /**
     * Chooses one title and writes it as a single line in the current enlarged font. Later checks
     * override earlier ones: an edit or cancel title replaces the reprint title, which replaces
     * the normal one.
     */
    private void printInvoiceTitle(SAInvoice invoice, int maxWidth) {
        String title;
        // The draft title needs an unpaid draft, the temporary-print option, and a print that is
        // not the delivery print.
        if (isDraft && CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()
                && !printInfoWrapper.isPrintWhenDelivery()) {
            title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_draff, "/");
        } else {
            // The normal title is wrapped at the given width only to count its lines; if it needs
            // more than one line, the short variant is used.
            List<String> titles = PrinterUtil.getArrayText(TextFormatter.getLocalizedText(context,
                    printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_bill_title, "/"), maxWidth);
            title = (titles.size() > 1) ? TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_bill_title_tiny, "/")
                    : TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_bill_title, "/");
            // A print count above 1, with the reprint option on, selects the reprint title.
            if (invoice.getPrintCount() > 1 && CommonUtils.dbOptionValues.isShowRePrintSAInvoice()) {
                title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_bill_reprint_title, "/");
            }
            // With edit/cancel info on, an invoice tied to an earlier one gets the cancel title
            // when it is negative or cancelled, and the edit title otherwise. An invoice not tied
            // to another changes title only when it is cancelled.
            if (printInfoWrapper.isPrintEditOrCancelInfo()) {
                if (!CommonUtils.isNullOrBlank(invoice.getReferenceRefID())) {
                    title = invoice.isNegativeInvoiceAmount()
                            || invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()
                            ? TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_draff, "/")
                            : TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_draff, "/");
                } else {
                    if (invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                        title = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_draff, "/");
                    }
                }
            }
        }
        // The title is not wrapped here, which is why the short variant is chosen above.
        printDriver.BT_Write(title);
        printDriver.CR();
    }

    /**
     * Prints the pre-tax and VAT lines. With inventory tax and the many-VAT-rate option it breaks
     * the totals down per tax rate. Cases the breakdown does not cover fall through to the common
     * lines at the end, which use the invoice's own VAT amount and rate.
     */
    private void printVatBreakdown(String grandTotalLabel, SAInvoice invoice, List<SAInvoiceDetail> details) {
        List<TaxWrapper> taxWrappers;
        // Philippine invoices group the details by tax rate; other markets use the general tax
        // wrappers.
        if (PermissionManager.getInstance().isPhilippines()) {
            taxWrappers = PaymentBusiness.groupDetailsByTaxRate(invoice, details, false);
        } else {
            taxWrappers = PaymentBusiness.getTaxWrappers(invoice, details);
        }
        // Computed before Vietnam's 0% group is dropped below; a 0% group does not make this true
        // either way.
        boolean hasPositiveRate = hasPositiveTaxRate(taxWrappers);
        boolean inventoryTaxEnabled = PermissionManager.getInstance().isInventoryTaxEnabled();
        // Whether the common VAT lines at the end still have to be printed
        boolean printCommonVat = true;
        boolean printedPreTax = false;
        // The per-rate breakdown applies only when items carry their own tax and several VAT rates
        // are allowed.
        if (inventoryTaxEnabled && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                // Bỏ nhóm thuế suất 0% đầu tiên
                Iterator<TaxWrapper> iterator = taxWrappers.iterator();
                // For Vietnam only the first 0% group is removed, so it gets no per-rate line of
                // its own.
                while (iterator.hasNext()) {
                    if (iterator.next().getTax().getTaxRate().doubleValue() == 0.0d) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // Details that fall under no tax rate; their pre-tax amounts get their own line below.
            List<SAInvoiceDetail> untaxedDetails =
                    PaymentBusiness.getUntaxedDetails(invoice, details);
            // If no groups are left, nothing is printed here and the common lines at the end take
            // over.
            if (!taxWrappers.isEmpty()) {
                // The pre-tax total after the invoice coupon: 1,000,000 before VAT with a 100,000
                // coupon gives 900,000.
                double preTaxTotal = invoice.getTotalAmountBeforeVAT() - (coupon == null ? 0.0d : coupon.getInvoiceDiscountAmount());
                // Outside Vietnam the breakdown always shows; in Vietnam only when unit prices are
                // entered after tax.
                boolean showPreTaxBreakdown = PermissionManager.getNational() != NationalLocale.VIETNAM
                        || PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam();
                // A per-rate breakdown is printed when there are several rates, or one rate plus
                // untaxed items.
                if (taxWrappers.size() != 1 || !untaxedDetails.isEmpty()) {
                    if (showPreTaxBreakdown) {
                        String preTaxLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(), R.string.print_common_pre_vat, "/");
                        printDriver.SetBold((byte) 1);
                        // A bold summary line comes first, then each rate at indent 3, such as a
                        // pre-tax 8% line and a pre-tax 10% line.
                        printLabelValueRow(preTaxLabel, CommonUtils.formatAmountFixed(preTaxTotal), maxCharsSize1, 0);
                        // Each group's pre-tax figure is the plain sum of its details' pre-tax
                        // amounts.
                        for (TaxWrapper wrapper : taxWrappers) {
                            if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null) {
                                List<SAInvoiceDetail> list = wrapper.getSAInvoiceDetail();
                                if (!(list == null || list.isEmpty() || wrapper.getTax() == null)) {
                                    double preTaxTotal2 = 0.0d;
                                    for (SAInvoiceDetail invoiceDetail : list) {
                                        preTaxTotal2 += invoiceDetail.getPreTaxAmount();
                                    }
                                    String preTaxLabel2 = String.format(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                            printInfo.getEPrintDisplayLanguageType(),
                                            R.string.print_common_before_vat_percent, "/"), CommonUtils.formatCoefficient(wrapper.getTax().getTaxRate()));
                                    printDriver.SetDefaultSetting();
                                    printLabelValueRow(preTaxLabel2, CommonUtils.formatAmountFixed(preTaxTotal2), maxCharsSize1, 3);
                                }
                            }
                        }
                        // Untaxed items are summed into one "no tax rate" line at the same indent
                        // as the rate lines.
                        if (untaxedDetails != null && !untaxedDetails.isEmpty()) {
                            PreciseNumber untaxedPreTax = PreciseNumber.of(0.0d);
                            for (SAInvoiceDetail untaxed : untaxedDetails) {
                                int promotionIndex = PaymentBusiness.findPromotionIndex(untaxed, details);
                                SAInvoiceDetail promotion = promotionIndex == -1 ? null : details.get(promotionIndex);
                                double promotionAmount = promotion == null ? 0.0d : promotion.getAmount();
                                double itemDiscounted = invoice.getTotalItemAmount();
                                double discount = PreciseNumber.divide(invoice.getPromotionAmount(), itemDiscounted).multiplyBy(PreciseNumber.subtract(untaxed.getAmount(), promotionAmount).getValue()).getValue();
                                double matchPromotion = PreciseNumber.subtract(untaxed.getAmount(), promotionAmount).subtractValue(discount).getValue();
                                // Only each untaxed detail's pre-tax amount is added to the
                                // printed sum.
                                untaxedPreTax.addValue(untaxed.getPreTaxAmount());
                            }
                            String untaxedLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                    printInfo.getEPrintDisplayLanguageType(),
                                    R.string.print_common_not_apply_tax_rate, "/");
                            printDriver.SetDefaultSetting();
                            printLabelValueRow(untaxedLabel, CommonUtils.formatAmountFixed(untaxedPreTax.getValue()), maxCharsSize1, 3);
                        }
                        // Records that the pre-tax line has printed, so the common part below does
                        // not repeat it.
                        printedPreTax = true;
                    }
                    // With several rates: a total VAT line taken from the invoice, then each
                    // rate's VAT as the sum of its details' tax amounts.
                    if (taxWrappers.size() > 1) {
                        String vatTotalLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(), R.string.provisional_title_vat_amount, "/");
                        printLabelValueRow(vatTotalLabel, CommonUtils.formatAmountFixed(invoice.getVATAmount()), maxCharsSize1, 0);
                        for (TaxWrapper wrapper : taxWrappers) {
                            // A new accumulator for each group, so each line shows only the tax
                            // for its own rate.
                            PreciseNumber vatPerRate = PreciseNumber.of(0.0d);
                            if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null) {
                                List<SAInvoiceDetail> list = wrapper.getSAInvoiceDetail();
                                if (!(list == null || list.isEmpty() || wrapper.getTax() == null)) {
                                    for (SAInvoiceDetail invoiceDetail : list) {
                                        vatPerRate.addValue(invoiceDetail.getTaxAmount());
                                    }
                                    double vatAmount = vatPerRate.getValue();
                                    String vatLabel = String.format(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                            printInfo.getEPrintDisplayLanguageType(),
                                            R.string.print_common_after_vat_percent, "/"), CommonUtils.formatCoefficient(wrapper.getTax().getTaxRate()));
                                    printDriver.SetDefaultSetting();
                                    printLabelValueRow(vatLabel, CommonUtils.formatAmountFixed(vatAmount), maxCharsSize1, 3);
                                }
                            }
                        }
                        // Both multi-group paths set this to false, so the common VAT lines are
                        // skipped.
                        printCommonVat = false;
                    } else if (taxWrappers.size() == 1) {
                        // One rate plus untaxed items gives a single bold VAT line, with the rate
                        // appended only when it is above zero.
                        TaxWrapper wrapper = taxWrappers.get(0);
                        if (wrapper != null) {
                            Double taxRate = wrapper.getTax().getTaxRate();
                            if (taxRate != null) {
                                List<SAInvoiceDetail> list = wrapper.getSAInvoiceDetail();
                                PreciseNumber vatPerRate = PreciseNumber.of(0.0d);
                                if (!(list == null || list.isEmpty())) {
                                    for (SAInvoiceDetail invoiceDetail : list) {
                                        vatPerRate.addValue(invoiceDetail.getTaxAmount());
                                    }
                                    double vatAmount = vatPerRate.getValue();
                                    String vatLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                            printInfo.getEPrintDisplayLanguageType(),
                                            R.string.provisional_title_vat_amount, "/");
                                    if (taxRate > 0.0d) {
                                        vatLabel = vatLabel + " (" + CommonUtils.formatCoefficient(taxRate) + "%)";
                                    }
                                    printDriver.SetBold((byte) 1);
                                    printLabelValueRow(vatLabel, CommonUtils.formatAmountFixed(vatAmount), maxCharsSize1, 0);
                                }
                            }
                        }
                        // The common VAT lines stay off even when this group's rate is null and no
                        // VAT line was printed.
                        printCommonVat = false;
                    }
                } else if (showPreTaxBreakdown && (invoice.getAmount() != preTaxTotal && invoice.getVATAmount() > 0.0d
                        || invoice.getAmount() != preTaxTotal && isNegative && invoice.getVATAmount() < 0.0d)) {
                    // One group and no untaxed items: only a pre-tax line is printed, and only
                    // when it differs from the amount and the VAT is positive (or negative on a
                    // negative invoice). The VAT line itself comes from the common part below.
                    String preTaxLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.print_common_pre_vat, "/");
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(preTaxLabel, CommonUtils.formatAmountFixed(preTaxTotal), maxCharsSize1, 0);
                    printedPreTax = true;
                }
            }
        }
        // Still true when the breakdown was off, when no groups were left, or when there was a
        // single group without untaxed items.
        if (printCommonVat) {
            // Covers invoices where tax applies on request but came out as zero, so the lines
            // still print and show zero VAT.
            boolean applyTaxWhenRequire = inventoryTaxEnabled && invoice.isApplyTaxWhenRequire()
                    && invoice.getVATAmount() == 0.0d;
            // VAT lines print for positive VAT, for the on-request case above, or for negative VAT
            // on a negative invoice.
            if (invoice.getVATAmount() > 0.0d || applyTaxWhenRequire
                    || isNegative && invoice.getVATAmount() < 0.0d) {
                double preTaxAmount2 = invoice.getTotalAmountBeforeVAT() - (coupon == null ? 0.0d : coupon.getInvoiceDiscountAmount());
                if (inventoryTaxEnabled) {
                    // With inventory tax, the lines need a positive-rate group or single-rate
                    // mode; otherwise nothing prints here.
                    if (hasPositiveRate || !CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                        // Skipped when already printed above, or when pre-tax equals the amount,
                        // since the line would only repeat the total.
                        if (!printedPreTax && preTaxAmount2 != invoice.getAmount()) {
                            String preTaxLabel3 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_pre_vat, "/");

                            printDriver.SetBold((byte) 1);
                            printLabelValueRow(preTaxLabel3, CommonUtils.formatAmountFixed(preTaxAmount2), maxCharsSize1, 0);
                        }
                        String printTotalVatAmount = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat_global, "/");
                        printDriver.SetBold((byte) 1);
                        // In many-rate mode the label shows a rate: the invoice rate, or the
                        // group's rate when exactly one group remains.
                        if (CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                            Double taxRate = invoice.getVATRate();
                            if (taxWrappers != null && taxWrappers.size() == 1) {
                                TaxWrapper wrapper = taxWrappers.get(0);
                                if (wrapper != null) {
                                    Double wrapperRate = wrapper.getTax().getTaxRate();
                                    if (wrapperRate != null) {
                                        taxRate = wrapperRate;
                                    }
                                }
                            }
                            if (taxRate > 0.0d) {
                                printTotalVatAmount = printTotalVatAmount + " (" + CommonUtils.formatCoefficient(taxRate) + "%)";
                            }
                        }
                        printLabelValueRow(printTotalVatAmount, CommonUtils.formatAmountFixed(invoice.getVATAmount()), maxCharsSize1, 0);
                    }
                } else {
                    // Without inventory tax the before-VAT label is used, and the VAT line shows
                    // the invoice rate when it is positive.
                    if (preTaxAmount2 != invoice.getAmount()) {
                        String preTaxLabel3 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_before_vat, "/");
                        printDriver.SetBold((byte) 1);
                        printLabelValueRow(preTaxLabel3, CommonUtils.formatAmountFixed(preTaxAmount2), maxCharsSize1, 0);
                    }
                    String printTotalVatAmount = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat, "/");
                    printDriver.SetDefaultSetting();
                    String vatLabel2 = invoice.getVATRate() > 0.0d ? printTotalVatAmount + " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)" : printTotalVatAmount;
                    printLabelValueRow(vatLabel2, CommonUtils.formatAmountFixed(invoice.getVATAmount()), maxCharsSize1, 0);
                }
            }
        }
    }

    /**
     * Sets the invoice's amount after tax to the sum of its non-promotion detail amounts, and
     * stores the payable total in totalAmount.
     */
    private void updateTotalAmount(SAInvoice invoice, SAInvoiceDetail expressCashDetail, List<SAInvoiceDetail> sAInvoiceDetail) {
        if (invoice == null)
            return;

        // This writes into the invoice object; printTotals later prints it as the subtotal.
        invoice.setAmountAfterTax(PaymentBusiness.sumNonPromotionAmounts(sAInvoiceDetail));
        totalAmount = invoice.getTotalAmount();

        // An express-cash reduction is subtracted: 500,000 − 20,000 = 480,000. Only when there is
        // none is a positive other-promotion amount added.
        if (expressCashDetail != null && expressCashDetail.getAmount() > 0) {
            totalAmount -= expressCashDetail.getAmount();
        } else if (invoice.getOtherPromotionAmount() > 0) {
            totalAmount += invoice.getOtherPromotionAmount();
        }
    }

    /**
     * Prints the subtotal, discounts, promotions, tax, service and delivery lines. Two settings
     * decide whether tax comes before or after the service charge, and whether delivery sits
     * before or after tax.
     */
    private void printTotals(SAInvoice invoice, List<SAInvoiceDetail> sAInvoiceDetail) {
        if (invoice == null)
            return;

        String subtotalLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_common_amount, "/");
        // When prices include VAT, an after-tax label is used: the long one on K80 and the short
        // one on other printers.
        if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
            subtotalLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_amount_after_tax_K80, "/");
            String subTotalInclusiveTax = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_amount_after_tax_K58, "/");
            subtotalLabel = printer == Printer.K80 ? subtotalLabel : subTotalInclusiveTax;
        }
        printDriver.SetBold((byte) 1);
        printDriver.SetFontEnlarge((byte) 0);
        // A positive subtotal on a negative invoice prints negated.
        double subtotal = invoice.getAmountAfterTax();
        printLabelValueRow(subtotalLabel,
                CommonUtils.formatAmountFixed(subtotal > 0 && isNegative ? subtotal * -1.0 : subtotal),
                maxCharsSize1, 0);

        // Student/PWD Discount
        double studentDiscountAmount = 0;
        // For the Philippines, the student discount, PWD discount and PWD tax are added into one
        // rounded figure. It prints when positive, or when negative on a negative invoice, and it
        // also feeds the after-promotion subtotal below.
        if (PermissionManager.getInstance().isPhilippines()) {
            double cdaAmount = invoice.getDiscountOfStudent();
            double pwdDiscount = invoice.getDiscountOfPWD();

            studentDiscountAmount = CommonUtils.roundAmount(PreciseNumber.add(cdaAmount, pwdDiscount)
                    .addValue(invoice.getTaxAmountOfPWD()).getValue());

            if (studentDiscountAmount > 0
                    || (isNegative && studentDiscountAmount < 0)) {
                String payTitleDiscount = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.discount_payment_title, "/");
                printLabelValueRow(payTitleDiscount, CommonUtils.formatAmountFixed(studentDiscountAmount), maxCharsSize1, 0);
            }
        }

        // Promotion
        double promotionAmount = invoice.getPromotionAmount();
        // Like the coupon and item promotions below, a positive value is negated on a negative
        // invoice before the parts are summed.
        if (promotionAmount > 0 && isNegative)
            promotionAmount *= -1;

        double couponAmount = coupon == null ? 0 : coupon.getInvoiceDiscountAmount();
        if (couponAmount > 0 && isNegative)
            couponAmount *= -1;

        double promotionItemsAmount = 0;
        // Item promotions count when positive, or when negative on a negative invoice; otherwise
        // they stay at 0.
        if (invoice.getPromotionItemsAmount() > 0 || (isNegative && invoice.getPromotionItemsAmount() < 0)) {
            promotionItemsAmount = invoice.getPromotionItemsAmount();
            if (isNegative && promotionItemsAmount > 0)
                promotionItemsAmount *= -1;
        }

        // One promotion line shows the sum: items 10,000 + invoice 20,000 + coupon 5,000 = 35,000.
        double totalPromotionAmount = promotionItemsAmount + promotionAmount + couponAmount;
        if (totalPromotionAmount > 0 || (isNegative && totalPromotionAmount < 0)) {
            String promotionAmountLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_amount, "/");
            printDriver.SetDefaultSetting();
            printLabelValueRow(promotionAmountLabel, CommonUtils.formatAmountFixed(totalPromotionAmount), maxCharsSize1, 0);
        }

        // The breakdown shows only when the sum exceeds every part, which for positive values
        // means at least two parts are non-zero: 10,000 alone prints no breakdown, while 10,000 +
        // 5,000 does. On a negative invoice the parts are negated, so the sum never exceeds them
        // and no breakdown lines print.
        if (totalPromotionAmount > promotionItemsAmount && totalPromotionAmount > promotionAmount
                && totalPromotionAmount > couponAmount) {
            if (promotionItemsAmount > 0 || (isNegative && promotionItemsAmount < 0)) {
                String promotionItemsLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_items_amount, "/");
                printDriver.SetDefaultSetting();
                printLabelValueRow(promotionItemsLabel, CommonUtils.formatAmountFixed(promotionItemsAmount), maxCharsSize1, 0);
            }
            if (promotionAmount > 0 || (isNegative && promotionAmount < 0)) {
                String promotionInvoiceLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_rate, "/");
                printDriver.SetDefaultSetting();
                // Appends the invoice promotion rate to the label in brackets with a percent sign.
                if (invoice.getPromotionRate() > 0) {
                    promotionInvoiceLabel += String.format(" (%s%%)", CommonUtils.formatQuantity(invoice.getPromotionRate()));
                }
                printLabelValueRow(promotionInvoiceLabel, CommonUtils.formatAmountFixed(promotionAmount), maxCharsSize1, 0);
            }
            if (couponAmount > 0 || (isNegative && couponAmount < 0)) {
                String couponLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_k80, "/");
                String couponLabel58 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_k58, "/");
                couponLabel = printer == Printer.K58 ? couponLabel58 : couponLabel;
                printDriver.SetDefaultSetting();
                // The coupon's discount percent is appended to its label the same way.
                if (coupon.getDiscountPercent() > 0) {
                    couponLabel += String.format(" (%s%%)", CommonUtils.formatQuantity(coupon.getDiscountPercent()));
                }
                printLabelValueRow(couponLabel, CommonUtils.formatAmountFixed(couponAmount), maxCharsSize1, 0);
            }
        }

        // Subtotal after promotion (if price includes tax)
        if (invoice.isInventoryItemUnitPriceIncludedVAT()
                && (totalPromotionAmount > 0 || (isNegative && totalPromotionAmount < 0))) {
            // With VAT-inclusive prices and any promotion, a subtotal after promotion is printed.
            // Absolute values make the subtraction work for negative invoices too, and the result
            // is negated back for printing.
            String subtotalAfterPromotionLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_subtotal_after_promotion_k80, "/");
            String subTotalAfterPromotionLabel58 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_subtotal_after_promotion_k58, "/");
            subtotalAfterPromotionLabel = printer == Printer.K80 ? subtotalAfterPromotionLabel : subTotalAfterPromotionLabel58;
            printDriver.SetDefaultSetting();
            // With an amount after tax of 200,000, promotions of 35,000 and no student discount,
            // the result is 165,000, printed as -165,000 on a negative invoice.
            double totalPromotion = isNegative ? Math.abs(totalPromotionAmount) : totalPromotionAmount;
            double amountAfterTax = isNegative ? Math.abs(invoice.getAmountAfterTax()) : invoice.getAmountAfterTax();
            double providedStudentDiscount = isNegative ? Math.abs(studentDiscountAmount) : studentDiscountAmount;
            double subtotalAfterPromotion = PreciseNumber.subtract(amountAfterTax, totalPromotion)
                    .subtractValue(providedStudentDiscount).getValue();
            printLabelValueRow(subtotalAfterPromotionLabel,
                    CommonUtils.formatAmountFixed(
                            subtotalAfterPromotion > 0 && isNegative ? subtotalAfterPromotion * -1 : subtotalAfterPromotion),
                    maxCharsSize1, 0);
        }

        // Tax handling
        boolean printTaxAfterService = PermissionManager.getInstance().isTaxForServiceCalculated();
        // Tax prints here, before service, unless the tax is also charged on the service amount.
        if (!printTaxAfterService) {
            // Vietnam, and markets with VAT-exclusive prices, use the VAT line layout; other
            // markets with VAT-inclusive prices get the tax table.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM
                    || !invoice.isInventoryItemUnitPriceIncludedVAT()) {
                printVatBreakdown(subtotalLabel, invoice, sAInvoiceDetail);
            } else {
                printTaxTotals(invoice, sAInvoiceDetail);
            }
        }

        // Service amount
        double serviceAmountTotal = invoice.getServiceAmount();
        // The service amount follows the same sign rule.
        if (serviceAmountTotal > 0 && isNegative)
            serviceAmountTotal *= -1;
        if (serviceAmountTotal > 0 || (isNegative && serviceAmountTotal < 0)) {
            String serviceAmountStr = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_service_amount, "/");
            serviceAmountStr += (invoice.getServiceRate() > 0) ? " (" + invoice.getServiceRate() + "%)" : "";
            printDriver.SetDefaultSetting();
            printLabelValueRow(serviceAmountStr, CommonUtils.formatAmountFixed(serviceAmountTotal), maxCharsSize1, 0);
        }

        // Delivery amount
        boolean vatForDelivery = MainActivity.isVatForShipAllowed();
        // When shipping carries VAT, delivery prints before the tax lines; otherwise it prints
        // after them.
        if (vatForDelivery) {
            double deliveryAmount = invoice.getDeliveryAmount();
            if (deliveryAmount > 0 && isNegative)
                deliveryAmount *= -1;
            // The test reads the raw value, while the printed value may be negated.
            if (invoice.getDeliveryAmount() > 0 || (isNegative && deliveryAmount < 0)) {
                String deliveryAmtStr = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_amount, "/");
                printDriver.SetDefaultSetting();
                printLabelValueRow(deliveryAmtStr, CommonUtils.formatAmountFixed(deliveryAmount), maxCharsSize1, 0);
            }
        }

        // Tax after service if configured
        if (printTaxAfterService) {
            // Same choice of tax layout as above, now placed after the service and delivery lines.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM
                    || !invoice.isInventoryItemUnitPriceIncludedVAT()) {
                printVatBreakdown(subtotalLabel, invoice, sAInvoiceDetail);
            } else {
                printTaxTotals(invoice, sAInvoiceDetail);
            }
        }

        // Delivery charge printed after tax when VAT does not apply to shipping
        if (!vatForDelivery) {
            // A delivery charge not subject to VAT closes the block, after the tax lines.
            double deliveryAmount = invoice.getDeliveryAmount();
            if (deliveryAmount > 0 && isNegative)
                deliveryAmount *= -1;
            if ((invoice.getDeliveryAmount() > 0) || (isNegative && deliveryAmount < 0)) {
                String deliveryAmountStr = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_amount, "/");
                printDriver.SetDefaultSetting();
                // This line prints the sign-flipped local value.
                printLabelValueRow(deliveryAmountStr, CommonUtils.formatAmountFixed(deliveryAmount), maxCharsSize1, 0);
            }
        }

    }

    /**
     * Removes the row when its amount is zero or its price × quantity is zero; List.remove(Object)
     * drops the first element equal to the row.
     */
    public static void removeEmptyDetail(List<SAInvoiceDetail> sAInvoiceDetail, SAInvoiceDetail detail) {
        // bỏ đi các món có thành tiền = 0 hoặc đơn giá x số lượng = 0
        if (detail.getAmount() == 0 || detail.getUnitPrice() * detail.getQuantity() == 0) {
            sAInvoiceDetail.remove(detail);
        }
    }

    /**
     * Philippines only: prints the device supplier copied in by applyAutoInvoiceNumbers, followed
     * by a blank line. Errors are logged and the page goes on.
     */
    private void printSupplierInfo(SAInvoice invoice) {
        try {
            if (!PermissionManager.getInstance().isPhilippines())
                return;

            String deviceSupplier = invoice.getDeviceSupplier();
            if (!CommonUtils.isNullOrBlank(deviceSupplier)) {
                printDriver.SetDefaultSetting();
                printDriver.BT_Write(deviceSupplier);
                printDriver.CR();
                printDriver.CR();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A zero-amount row is kept when any addition row names it as parent, whatever that addition's
     * own amount. A zero-amount row with no such addition is removed. Addition rows are expected
     * to have a non-null parent ID here.
     */
    public static void removeZeroAmountParent(List<SAInvoiceDetail> sAInvoiceDetail, SAInvoiceDetail detail) {
        // Không xóa món có món thêm đi kèm
        if (detail.getAmount() == 0) {
            String parentId = detail.getRefDetailID();

            boolean hasChildNotZero = false;

            for (SAInvoiceDetail childDetail : sAInvoiceDetail) {
                if (!CommonUtils.isNullOrBlank(childDetail.getInventoryItemAdditionID())
                        && childDetail.getParentID().equals(parentId)) {
                    hasChildNotZero = true;
                }
            }

            if (!hasChildNotZero) {
                sAInvoiceDetail.remove(detail);
            }
        }
    }

    /**
     * Philippines only: a fixed centred footer followed by a blank line.
     */
    private void printFooterPhilippines() {
        try {
            if (!PermissionManager.getInstance().isPhilippines())
                return;

            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1); // Center
            String filippinesFooter = context.getString(R.string.invoice_footer_philippines);

            printDriver.BT_Write(filippinesFooter);
            printDriver.CR();
            printDriver.CR();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Philippines only: blank fields for the customer to fill in, each printed as a label followed
     * by dashes to the end of the line.
     */
    private void printDraftBillFields() {
        try {
            if (!PermissionManager.getInstance().isPhilippines())
                return;

            printDriver.SetDefaultSetting();
            printDriver.CR();
            String fullNameLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.send_request_draft_bill_full_name, "/");
            // The dashes fill what the label leaves: a 10-character label on a 48-character line
            // gets 38 dashes.
            String fullNameLine = PrinterUtil.getLine('-', maxCharsSize1 - fullNameLabel.length());
            printDriver.BT_Write(fullNameLabel + fullNameLine);
            printDriver.CR();
            printDriver.CR();

            String cdaPWDIdLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_SC_PWD_ID, "/");
            String cdaPWDIdLine = PrinterUtil.getLine('-', maxCharsSize1 - cdaPWDIdLabel.length());
            printDriver.BT_Write(cdaPWDIdLabel + cdaPWDIdLine);
            printDriver.CR();
            printDriver.CR();

            String addressLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.collect_debt_title_address_debt, "/");
            String addressLine = PrinterUtil.getLine('-', maxCharsSize1 - addressLabel.length());
            printDriver.BT_Write(addressLabel + addressLine);
            printDriver.CR();
            printDriver.CR();

            String TINLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_TIN, "/");
            String TINLine = PrinterUtil.getLine('-', maxCharsSize1 - TINLabel.length());
            printDriver.BT_Write(TINLabel + TINLine);
            printDriver.CR();
            printDriver.CR();

            String businessStyleLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_business_style, "/");
            String businessStyleLine = PrinterUtil.getLine('-', maxCharsSize1 - businessStyleLabel.length());
            printDriver.BT_Write(businessStyleLabel + businessStyleLine);
            printDriver.CR();
            printDriver.CR();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prints the name, the optional seller tax code, the address, the Philippine VAT REG TIN and
     * the Thai tax code, each centred and wrapped, then ends with CR and LF. The Thai VAT layout
     * reads the company fields, falling back to option values; every other layout reads the
     * restaurant fields.
     */
    private void printCompanyHeader(SAInvoice invoice) {
        // Company name
        String companyName;

        boolean companyNameBold;
        // In the Thai VAT layout an empty company name falls back to the headquarters option.
        if (isVatThaiMarket()) {
            companyName = TextUtils.isEmpty(printInfo.getCompanyName()) ? CommonUtils.dbOptionValues.getPrintHeadquarters()
                    : printInfo.getCompanyName();
            companyNameBold = printInfo.isBoldCompanyName();
        } else {
            companyName = printInfo.getResName();
            companyNameBold = printInfo.isResNameStyle();
        }
        if (!TextUtils.isEmpty(companyName)) {
            printDriver.SetDefaultSetting();
            if (companyNameBold) {
                printDriver.SetBold((byte) 1);
            }
            printDriver.SetAlignMode((byte) 1);
            // The name prints enlarged: factor 32 with the size-3 width on K80, factor 16 with the
            // size-2 width on other printers.
            if (printer == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 32);
                printWrappedText(companyName, maxCharsSize3);
            } else {
                printDriver.SetFontEnlarge((byte) 16);
                printWrappedText(companyName, maxCharsSize2);
            }
        }

        // Only in the Vietnam VAT layout, and only when the wrapper's VAT invoice carries a seller
        // tax code.
        if (isVatVietnamMarket() && printInfoWrapper.getVATInvoice() != null && printInfoWrapper.getVATInvoice().getSellerTaxCode() != null) {
            String sellerTax = printInfoWrapper.getVATInvoice().getSellerTaxCode();
            if (!TextUtils.isEmpty(sellerTax)) {
                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(
                        String.format(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.label_vat_invoice_customer_tax, "/"), sellerTax),
                        maxCharsSize1);
            }
        }

        // Restaurant info (address)
        String restaurantAddress;
        boolean restaurantAddressBold;
        // The Thai VAT layout uses the company info, falling back to the VAT restaurant info
        // option when it is empty.
        if (isVatThaiMarket()) {
            restaurantAddress = TextUtils.isEmpty(printInfo.getCompanyInfo())
                    ? CommonUtils.dbOptionValues.getPrintRestaurantInfoVAT()
                    : printInfo.getCompanyInfo();
            restaurantAddressBold = printInfo.isBoldCompanyInfo();
        } else {
            restaurantAddress = printInfo.getResAddress();
            restaurantAddressBold = printInfo.isResAddressStyle();
        }
        if (!TextUtils.isEmpty(restaurantAddress)) {
            printDriver.SetDefaultSetting();
            if (restaurantAddressBold) {
                printDriver.SetBold((byte) 1);
            }
            printDriver.SetAlignMode((byte) 1);
            printWrappedText(restaurantAddress, maxCharsSize1);
        }

        // VAT REG TIN (Philippines)
        if (isVatThaiMarket() && PermissionManager.getInstance().isPhilippines() && !CommonUtils.isNullOrBlank(invoice.getVATREGTINCode())) {
            // The localised title is followed directly by the TIN code.
            String vatRegTinInfo = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.vat_reg_tin_title, "/") + invoice.getVATREGTINCode();
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            printWrappedText(vatRegTinInfo, maxCharsSize1);
        }

        // Mã số thuế (hóa đơn VAT thị trường Thái)
        String strTax;
        // The printer's company tax code is used when set; the option value is the fallback.
        if (!TextUtils.isEmpty(printInfo.getCompanyTaxCode())) {
            strTax = printInfo.getCompanyTaxCode();
        } else {
            strTax = CommonUtils.dbOptionValues.getPrintTaxCode();
        }
        // The tax code prints only in the Thai VAT layout.
        if (isVatThaiMarket() && !TextUtils.isEmpty(strTax)) {
            boolean companyTaxIsBold = printInfo.isBoldCompanyTaxCode();

            String taxCodeLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat_invoice_restaurant_tax_code, "/");
            taxCodeLabel += strTax;

            printDriver.SetDefaultSetting();
            if (companyTaxIsBold) {
                printDriver.SetBold((byte) 1);
            }

            printDriver.SetAlignMode((byte) 1);
            printWrappedText(taxCodeLabel, maxCharsSize1);
        }
        // CR and LF leave a gap before the next block.
        printDriver.CR();
        printDriver.LF();
    }

    /**
     * Print the "powered by" message
     */
    private void printPoweredBy() {
        // Centred line followed by three CRs, which leave space before the cut.
        try {
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            String poweredBy = context.getString(R.string.powered_by_cukcuk);
            printDriver.BT_Write(poweredBy);
            printDriver.CR();
            printDriver.CR();
            printDriver.CR();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Apply auto invoice numbers from cached InvoiceAutoID (Philippines)
     */
    private void applyAutoInvoiceNumbers(SAInvoice invoice) {
        // Copies the six Philippine numbering fields from the cached record into the invoice. With
        // no cached record the invoice is left unchanged, and errors are logged.
        try {
            InvoiceAutoID baseInfo = CommonUtils.getCachedInvoiceAutoId();
            if (baseInfo != null) {
                invoice.setMINCode(baseInfo.getMINCode());
                invoice.setVATREGTINCode(baseInfo.getVATREGTINCode());
                invoice.setSerialNumber(baseInfo.getSerialNumber());
                invoice.setRegisterNumber(baseInfo.getRegisterNumber());
                invoice.setDeviceSupplier(baseInfo.getDeviceSupplier());
                invoice.setAutoNumber(baseInfo.getAutoNumber());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prints the promotion notes and the coupon code, then the order footer (the pay footer for
     * drafts), and finally a no-VAT note when it applies.
     */
    private void printFooter(SAInvoice invoice, List<FooterPromotionReceipt> listPromotion) {
        boolean flag2;
        // A coupon line needs a coupon with a positive discount and a non-empty code.
        flag2 = coupon != null && coupon.getInvoiceDiscountAmount() > 0 && !TextUtils.isEmpty(coupon.getCouponCode());

        // The promotion block prints when there is at least one promotion note or a coupon line.
        if ((listPromotion != null && listPromotion.size() > 0) || flag2) {
            printDriver.CR();
            String strReceipt = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_receipt, "/");
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            printDriver.BT_Write(strReceipt);
            printDriver.CR();

            for (FooterPromotionReceipt footerPromotionReceipt : listPromotion) {

                String promo;
                // Invoice-level entries use a template with only the name; item entries also show
                // the footnote number printed beside the item.
                if (footerPromotionReceipt
                        .getEFooterPromotionReceiptType() == FooterPromotionType.ORDER_OTHER) {
                    promo = String.format(
                            TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                    printInfo.getEPrintDisplayLanguageType(),
                                    R.string.print_common_promotion_invoice, "/"),
                            footerPromotionReceipt.getPromotionName());
                } else {
                    promo = String.format(
                            TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                    printInfo.getEPrintDisplayLanguageType(),
                                    R.string.print_common_promotion_item, "/"),
                            footerPromotionReceipt.getNumPromotion(), footerPromotionReceipt.getPromotionName());
                }
                printDriver.SetDefaultSetting();
                // Two leading spaces, then the text wrapped at width − 2, with continuation lines
                // also indented by 2.
                printDriver.BT_Write(PrinterUtil.getLine(' ', 2));
                printIndentedText(promo, maxCharsSize1 - 2, 2);
            }

            // The coupon code is printed in upper case.
            if (flag2) {
                String couponStr = String.format(
                        TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_footer, "/"),
                        coupon.getCouponCode().toUpperCase());

                printDriver.SetDefaultSetting();
                printDriver.BT_Write(PrinterUtil.getLine(' ', 2));
                printIndentedText(couponStr, maxCharsSize1 - 2, 2);
            }
        }

        printDriver.CR();
        printDriver.LF();

        printDriver.SetDefaultSetting();
        // Finished bills print the order footer and an extra CR. Drafts print the pay footer, only
        // when it is enabled and set.
        if (!isDraft) {
            if (!TextUtils.isEmpty(printInfo.getOrderFooter())) {
                if (printInfo.isOrderFooterStyle()) {
                    printDriver.SetBold((byte) 1);
                }
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(printInfo.getOrderFooter(), maxCharsSize1);
            }
            printDriver.CR();
        } else {
            if (printInfo.hasPayFooter() && !TextUtils.isEmpty(printInfo.getPayFooter())) {
                if (printInfo.isPayFooterStyle()) {
                    printDriver.SetBold((byte) 1);
                }
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(printInfo.getPayFooter(), maxCharsSize1);
            }
        }

        // Nếu không có thuế GTGT thì ghi thêm dòng mô tả đối với các hóa đơn yêu cầu có
        if (PaymentBusiness.isVatApplicableWhenRequired(invoice.getOrderType()) && printInfo.hasNoTax()
                && invoice.getVATAmount() <= 0) {
            // Shown for order types where VAT applies on request, when the printer is set to note
            // missing tax and the invoice VAT is zero or less.
            printDriver.SetBold((byte) 1);
            printDriver.SetAlignMode((byte) 1);
            printWrappedText(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_no_vat_message, "/"), maxCharsSize1);
        }
    }

    /**
     * Prints a QR built from the invoice's request URL, with extra instruction text for Lite
     * licenses. Errors are logged and the page goes on.
     */
    private void printMeInvoiceQr(SAInvoice invoice) {
        try {
            String qrMeInVoice = CommonUtils.buildInvoiceUrl(invoice);
            Bitmap qrBitmap = CommonUtils.createQrCode(qrMeInVoice, 300);
            if (qrBitmap != null) {
                // Lite licenses add an instruction line above the QR, and below it a longer fixed
                // message placed before the printer's QR description.
                if (LicenseChecker.isLiteLicense()) {
                    printWrappedText(context.getString(R.string.qr_me_des_input), maxCharsSize1);
                }
                printDriver.SetAlignMode((byte) 1);
                printDriver.BT_WriteLogo(qrBitmap);
                printDriver.LF();

                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                if (LicenseChecker.isLiteLicense()) {
                    printWrappedText("Vui lòng gửi yêu cầu xuất hóa đơn trong vòng 3 giờ từ khi mua hàng và trước 23h cùng ngày. "
                                    + printInfo.getMeInvoiceQRDes(),
                            maxCharsSize1);
                } else {
                    printWrappedText(printInfo.getMeInvoiceQRDes(), maxCharsSize1);
                }

                printDriver.CR();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Needs both the delivery feature and the printer option; a null bitmap prints nothing.
     */
    private void printQrOrderDelivery() {
        try {
            if (!PermissionManager.getInstance().isDelivery5FoodEnabled() || !printInfo.isPrintQROrderDelivery5Food())
                return;
            Bitmap qrBitmap = CommonUtils.createFiveFoodQrCode();
            if (qrBitmap != null) {
                printDriver.SetAlignMode((byte) 1);
                printDriver.BT_WriteLogo(qrBitmap);
                printDriver.LF();

                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.booking_delivery_label_booking_delivery_title, "/"),
                        maxCharsSize1);
                printDriver.CR();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * True only on a device that publishes Vietnamese e-invoices, with a VAT invoice loaded, and
     * either in preview or with a status that counts as released.
     */
    private boolean isVatInvoiceReleased() {
        return PermissionManager.getInstance().isMachinePublishingVietnam() && vatInvoice != null
                && (printInfoWrapper.isPreview() || EInvoiceReleaseStatus.getStatus(vatInvoice.getStatusReleaseEInvoice())
                .isReleasedState());
    }

    /**
     * Needs both online ordering and the printer option; a null bitmap prints nothing.
     */
    private void printQrOrderOnline() {
        try {

            if (!PermissionManager.getInstance().isOrderOnlineUsed()
                    || !printInfo.isPrintQROrderOnline())
                return;

            Bitmap qrCode = CommonUtils.createOrderOnlineQrCode();

            if (qrCode != null) {

                printDriver.SetAlignMode((byte) 1);
                printDriver.BT_WriteLogo(qrCode);
                printDriver.LF();

                printDriver.SetDefaultSetting();
                printDriver.SetAlignMode((byte) 1);
                printWrappedText(
                        TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.delivery_order_online_from_web_title, "/"),
                        maxCharsSize1);
                printDriver.CR();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // ======================
    // Private Methods - Section Printing
    // ======================

    private void printBankTransferQr(SAInvoice invoice) {
        // Prints a bank transfer QR for an amount still to be paid. Tablets take the account from
        // the printer info; other devices read it from a cached JSON preference.
        try {
            BankBeneficialAccount bankBeneficialAccount;
            if (CommonUtils.isTablet()) {
                bankBeneficialAccount = printInfo.getBeneficialAccount();
            } else {
                String json = CachedPreferences.getInstance().getString(
                        "MOBILE_CACHED_PAYMENT_QR_TRANSFER", "");
                bankBeneficialAccount = GsonHelper.getDefaultGson().fromJson(json, BankBeneficialAccount.class);
            }
            // Vietnam only, with the printer option on and an account available.
            if (PermissionManager
                    .getNational() == NationalLocale.VIETNAM
                    && printInfo.isShowQRBankAccount() && bankBeneficialAccount != null) {
                double amount = 0;
                // On a check bill the amount is the invoice's remaining amount. Otherwise it is
                // the first card payment that has no card ID and is not an online order payment.
                if (printInfoWrapper.isCheckBill())
                    amount = invoice.getRemainAmount();
                else {
                    List<SAInvoicePayment> listPayment = printInfoWrapper.getListPayment();
                    if (listPayment != null && !listPayment.isEmpty()) {
                        for (SAInvoicePayment payment : listPayment) {
                            if (payment.getEPaymentType() == PaymentType.CARD
                                    && payment.getCardID() == null
                                    && !payment.isPaymentOrderOnline()) {
                                amount = payment.getAmount();
                                break;
                            }
                        }
                    }
                }

                // A zero or negative amount prints no QR.
                if (amount > 0) {
                    // The QR payload is built from the account, the invoice reference number and
                    // the amount, at size 300.
                    Bitmap qr = CommonUtils.createQrCodeWithLogo(
                            bankBeneficialAccount.getQRString(invoice.getRefNo(), amount), 300);
                    if (qr != null) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetAlignMode((byte) 1);
                        printWrappedText(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_invoice_qr_transfer_payment_title, "/"), maxCharsSize1);
                        printDriver.CR();
                        printDriver.BT_WriteLogo(qr);
                        // Each account detail prints on its own line, and only when it has text
                        // left after trimming.
                        String accountName = bankBeneficialAccount.getName();
                        if (accountName != null && !accountName.trim().isEmpty()) {
                            printWrappedText(accountName.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                        String accountNumber = bankBeneficialAccount.getAccountNumber();
                        if (accountNumber != null && !accountNumber.trim().isEmpty()) {
                            printWrappedText(accountNumber.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                        String holderName = bankBeneficialAccount.getHolderName();
                        if (holderName != null && !holderName.trim().isEmpty()) {
                            printWrappedText(holderName.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                        String additionalInfo = bankBeneficialAccount.getAdditionalInfo();
                        if (additionalInfo != null && !additionalInfo.trim().isEmpty()) {
                            printWrappedText(additionalInfo.trim(), maxCharsSize1);
                            printDriver.CR();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Philippines only: VATable sales, VAT amount and exempt sales as three label-value lines,
     * printed even when they are zero.
     */
    private void printVatSummary(SAInvoice invoice) {
        try {
            if (!PermissionManager.getInstance().isPhilippines())
                return;

            printDriver.SetDefaultSetting();

            String vatSaleLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_VATable_sale, "/");
            String vatSaleValue = CommonUtils.formatAmountFixed(invoice.getTotalAmountForTax());
            printLabelValueRow(vatSaleLabel, vatSaleValue, maxCharsSize1, 0);

            String vatableLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_VATAmount, "/");
            String vatableValue = CommonUtils.formatAmountFixed(invoice.getTotalTaxNotPWD());
            printLabelValueRow(vatableLabel, vatableValue, maxCharsSize1, 0);

            String ZeroRatedLabel = TextFormatter.getLocalizedText(context,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_VAT_exempt_sale, "/");
            String ZeroRatedValue = CommonUtils.formatAmountFixed(invoice.getTotalAmountExemptTax());
            printLabelValueRow(ZeroRatedLabel, ZeroRatedValue, maxCharsSize1, 0);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prints the payable total, currency conversions, online-paid and deposit lines, voucher,
     * points used, card, cash, debt, change, express cash, other promotion, rounding, remaining
     * amount and the point summary, in that order. The whole block sits in one try, so an
     * exception stops the rest of it while the caller still prints the later sections.
     */
    private void printPaymentSummary(SAInvoice invoice, SAInvoiceDetail expressCashDetail,
                                     List<FooterPromotionReceipt> listPromotion) {
        try {
            // Kiểm tra có sử dụng currency convert tỷ giá
            boolean isUsedMultiCurrency = CommonUtils.dbOptionValues.getCurrencyConverter() != null
                    && CommonUtils.dbOptionValues.getCurrencyConverter().size() > 0;
            // Starts from the totalAmount set by updateTotalAmount; with auto rounding the
            // rounding amount is taken off: 480,300 − 300 = 480,000.
            double paidAmount = totalAmount;
            if (CommonUtils.isAutoRoundRemainAmount() && invoice.getRoundingAmount() != 0)
                paidAmount = PreciseNumber.subtract(totalAmount, invoice.getRoundingAmount()).getValue();

            if (paidAmount > 0 && isNegative) {
                paidAmount = paidAmount * -1;
            }

            String totalLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(), R.string.print_common_total_amount, "/");

            // With several currencies the total label names the main currency and is not
            // underlined; with one currency it is underlined.
            if (isUsedMultiCurrency) {
                totalLabel = String.format("%s (%s)", totalLabel, CommonUtils.dbOptionValues.getMainCurrency());
            } else {
                printDriver.SetUnderline((byte) 2);
            }
            printDriver.SetBold((byte) 1);

            printLabelValueRow(totalLabel, CommonUtils.formatAmountFixed(paidAmount), maxCharsSize1, 0);

            // The wrapper's payments are used when present; a null or empty list falls back to the
            // stored payments for the RefID.
            List<SAInvoicePayment> allPayments = printInfoWrapper.getListPayment();

            if (allPayments == null || allPayments.isEmpty()) {
                allPayments = SQLiteSAInvoiceBL.getInstance()
                        .getSAInvoicePaymentByRefID(invoice.getRefID());
            }

            double amountCard = 0;
            double amountCash = 0;
            double amountDebit = 0;
            double amountVoucher = 0;
            double amountMembership = 0;
            double orderOnlinePaidAmount = 0;
            List<SAInvoicePayment> listCardPayment = new ArrayList<>();
            List<SAInvoicePayment> allCashPayment = new ArrayList<>();

            if (allPayments != null && allPayments.size() > 0) {
                for (SAInvoicePayment payment : allPayments) {
                    // Each payment is copied first, so the later setAmount on a cash payment
                    // changes the copy, not the caller's object.
                    SAInvoicePayment tempPayment = new SAInvoicePayment();
                    ObjectFieldCopier.copyFields(tempPayment, payment);

                    if (tempPayment.getPaymentType() == PaymentType.CASH.getValue()) {
                        amountCash += tempPayment.getAmount();
                        allCashPayment.add(tempPayment);
                    } else if (tempPayment.getPaymentType() == PaymentType.CARD.getValue()) {
                        amountCard += tempPayment.getAmount();
                        listCardPayment.add(tempPayment);
                    } else if (tempPayment.getPaymentType() == PaymentType.DEBIT.getValue()) {
                        amountDebit += tempPayment.getAmount();
                    } else if (tempPayment.getPaymentType() == PaymentType.VOUCHER.getValue()) {
                        amountVoucher += tempPayment.getAmount();
                    } else if (tempPayment.getPaymentType() == PaymentType.MEMBERSHIP.getValue()) {
                        // In ra option Điểm thành viên trong đơn hàng, hóa đơn
                        amountMembership += tempPayment.getAmount();
                    }

                    // With online-paid on, an online payment's amount is taken off the card total
                    // and its copy is dropped from the card list. If several exist, the last one's
                    // amount is kept for the paid line.
                    if (tempPayment.isPaymentOrderOnline() && isOrderOnlinePaid) {
                        orderOnlinePaidAmount = tempPayment.getAmount();
                        amountCard -= orderOnlinePaidAmount;
                        listCardPayment.remove(tempPayment);
                    }
                }
            }

            // Tính tiền quy đổi
            if (isUsedMultiCurrency && !isUnpaid) {
                // The converted amount due is the total less voucher, floored at 0, then less
                // deposit and points. For example, 500,000 − 100,000 − 0 − 0 = 400,000, which at
                // an exchange rate of 25,000 prints as 16.
                double amount = PreciseNumber.subtract(totalAmount, amountVoucher).getValue();

                amount = Math.max(amount, 0);
                amount = PreciseNumber.subtract(amount, invoice.getDepositAmount()).getValue();
                amount = PreciseNumber.subtract(amount, amountMembership).getValue();

                if (amount > 0) {
                    // If nothing was deducted, the converted lines use the total label. Otherwise
                    // they use the remaining label, and the remaining amount is first printed in
                    // the main currency.
                    int titleCurrency = amount == totalAmount ? R.string.print_common_total_amount
                            : R.string.print_common_remain_amount;
                    if (amount != totalAmount) {
                        String strNo = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(), R.string.print_common_remain_amount,
                                "/");

                        printDriver.SetBold((byte) 1);
                        printLabelValueRow(strNo, CommonUtils.formatAmountFixed(amount), maxCharsSize1, 0);
                    }
                    for (CurrencyConverterModel it : CommonUtils.dbOptionValues.getCurrencyConverter()) {
                        String strCurrentExchange = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                titleCurrency, "/");
                        strCurrentExchange = String.format("%s (%s)", strCurrentExchange, it.getCurrencyID());
                        printDriver.SetBold((byte) 1);
                        // Each converter divides the amount by its rate, and the result is negated
                        // on a negative invoice.
                        double moneyConvertTemp = PreciseNumber.divide(amount, it.getExchangeRate())
                                .getValue();
                        // nếu tiền quy đổi lớn hơn 0 và đang khách hàng đang trả
                        // nợ
                        if (moneyConvertTemp > 0 && this.isNegative) {
                            moneyConvertTemp = moneyConvertTemp * -1;
                        }
                        printLabelValueRow(strCurrentExchange, CommonUtils.formatAmountFixed(moneyConvertTemp),
                                maxCharsSize1, 0);
                    }
                }
            }

            // The online paid line shows only when such a payment was found and the online-paid
            // flag is on.
            if (orderOnlinePaidAmount > 0 && isOrderOnlinePaid) {
                printDriver.SetDefaultSetting();
                printDriver.SetUnderline((byte) 2);
                String paidLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.delivery_booking_state_paid, "/");
                printLabelValueRow(paidLabel, CommonUtils.formatAmountFixed(orderOnlinePaidAmount), maxCharsSize1, 0);
            }

            // The deposit follows the sign rule. It is underlined only for an unpaid print with
            // promotions, nothing left to pay and no voucher.
            double depositAmount = invoice.getDepositAmount();
            if (invoice.getDepositAmount() > 0
                    || (invoice.getDepositAmount() < 0 && isNegative)) {
                if (depositAmount > 0 && isNegative) {
                    depositAmount = depositAmount * -1;
                }
                printDriver.SetDefaultSetting();
                if (listPromotion != null && listPromotion.size() > 0
                        && invoice.getRemainAmount() <= 0 && amountVoucher <= 0
                        && isUnpaid) {
                    printDriver.SetUnderline((byte) 2);
                }

                String depositLabel = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_deposit_amount, "/");
                printLabelValueRow(depositLabel, CommonUtils.formatAmountFixed(depositAmount),
                        maxCharsSize1, 0);
            }

            // The voucher, card, cash and debt lines all need at least one payment.
            boolean isPaid = allPayments != null && allPayments.size() > 0;

            // The voucher prints when positive, or when negative on a negative invoice.
            if (isPaid && (amountVoucher > 0 || (amountVoucher < 0 && isNegative))) {
                if (amountVoucher > 0 && isNegative)
                    amountVoucher = amountVoucher * -1;

                printDriver.SetDefaultSetting();
                if (listPromotion != null && listPromotion.size() > 0
                        && invoice.getRemainAmount() <= 0 && isUnpaid) {
                    printDriver.SetUnderline((byte) 2);
                }

                String voucherLabel = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_voucher, "/");
                printLabelValueRow(voucherLabel, CommonUtils.formatAmountFixed(amountVoucher),
                        maxCharsSize1, 0);
            }

            // Để in thông tin tích điểm lên trên phần tổng tiền thanh toán
            if ((PermissionManager.getInstance().isMemberShipAllowed() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS())
                    && ((invoice.getUsedPoint() > 0 && amountMembership > 0)
                    || (amountMembership < 0 && isNegative))) {
                // Points used print when membership is on and points were spent; the point count
                // goes inside the label.
                if (amountMembership > 0 && isNegative)
                    amountMembership = amountMembership * -1;

                printDriver.SetDefaultSetting();
                String pointUsedLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.use_point_label_use_point_with_quantity_separate, "/");
                pointUsedLabel = String.format(pointUsedLabel, CommonUtils.formatPoint(invoice.getUsedPoint()));
                printLabelValueRow(pointUsedLabel, CommonUtils.formatAmountFixed(amountMembership),
                        maxCharsSize1, 0);
            }

            if (isPaid) {
                // Card lines are skipped for unpaid prints.
                if ((amountCard > 0 || (amountCard < 0 && isNegative)) && !isUnpaid) {
                    if (amountCard > 0 && isNegative)
                        amountCard = amountCard * -1;

                    printDriver.SetDefaultSetting();
                    String cardLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.invoice_detail_title_payment_card, "/");
                    printLabelValueRow(cardLabel, CommonUtils.formatAmountFixed(amountCard), maxCharsSize1, 0);

                    // With card recognition, each named card payment gets its own line at indent
                    // 3. Without it, every card payment prints under its payment name.
                    if (PermissionManager.getInstance().isCardRecognitionAllowed()) {

                        for (SAInvoicePayment payment : listCardPayment) {
                            if (!TextUtils.isEmpty(payment.getCardName())) {
                                printDriver.SetDefaultSetting();
                                // Format choice: no card number and no approval code gives the
                                // plain format. In preview, a missing number or a present approval
                                // code gives the approval format. Otherwise the card-number format
                                // is used. Only the card name and number are passed as arguments.
                                int cardFormatResId = R.string.format_card_have_card_no;
                                if (TextUtils.isEmpty(payment.getCardNo())
                                        && TextUtils.isEmpty(payment.getApprovalCode())) {
                                    cardFormatResId = R.string.format_card_normal;
                                } else if ((TextUtils.isEmpty(payment.getCardNo())
                                        || !TextUtils.isEmpty(payment.getApprovalCode()))
                                        && printInfoWrapper.isPreview()) {
                                    cardFormatResId = R.string.format_card_have_card_no_have_aproval_code;
                                }
                                String paymentLabel = String.format(
                                        TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                                printInfo.getEPrintDisplayLanguageType(),
                                                cardFormatResId,
                                                "/"),
                                        payment.getCardName(), payment.getCardNo());
                                printLabelValueRow(paymentLabel, CommonUtils.formatAmountFixed(payment.getAmount()),
                                        maxCharsSize1, 3);
                            }
                        }
                    } else {
                        for (SAInvoicePayment payment : listCardPayment) {
                            printLabelValueRow(payment.getPaymentName(),
                                    CommonUtils.formatAmountFixed(payment.getAmount()), maxCharsSize1, 3);
                        }
                    }
                }

                // Cash received includes the change given back: 480,000 paid + 20,000 change =
                // 500,000 received.
                amountCash = PreciseNumber.add(amountCash, invoice.getReturnAmount()).getValue();
                // Absolute values make the deposit check work the same way for negative invoices.
                double amountDeposit = Math.abs(depositAmount);
                double totalAmountTemp = Math.abs(totalAmount);
                // nếu payment status = chưa thanh toán thì không in tiền mặt nhận
                // nếu là trả trước và cả trả nhiều lần cho 1 hóa đơn thì ko
                // hiển thị
                // dòng tiền mặt nhận.
                if ((amountCash > 0 || (amountCash < 0 && isNegative)) && amountDeposit <= totalAmountTemp
                        && (invoice.getEPaymentStatus() == PaymentStatus.DEBIT
                        || invoice.getEPaymentStatus() == PaymentStatus.PAID)
                        && !isUnpaid) {
                    // Cash prints only when the deposit does not exceed the total, the invoice is
                    // paid or on debt, and the print is not an unpaid one.
                    if (amountCash > 0 && isNegative)
                        amountCash = amountCash * -1;

                    printDriver.SetDefaultSetting();
                    String cashRecivedLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_cash, "/");
                    printLabelValueRow(cashRecivedLabel, CommonUtils.formatAmountFixed(amountCash), maxCharsSize1, 0);

                    // When change was given, the first cash payment's copy gets the change added
                    // and its exchange amount recomputed, so the currency lines below show the
                    // cash actually handed over.
                    if (invoice.getReturnAmount() > 0 && !allCashPayment.isEmpty()) {
                        SAInvoicePayment cashPayment = allCashPayment.get(0);
                        // A zero exchange rate leaves the copy unchanged, so no division by zero
                        // takes place.
                        if (cashPayment.getExchangeRate() != 0) {
                            double calCualteAmount = PreciseNumber.add(cashPayment.getAmount(),
                                    invoice.getReturnAmount()).getValue();
                            double calCualteMoneyConvert = PreciseNumber
                                    .divide(calCualteAmount, cashPayment.getExchangeRate()).getValue();
                            cashPayment.setAmount(calCualteAmount);
                            cashPayment.setExchangeAmount(calCualteMoneyConvert);
                        }
                    }

                    // nếu không phải là thị trường Việt Nam
                    if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
                        // Outside Vietnam, each cash payment with a currency prints a line:
                        // main-currency payments show their exchange amount, others show "exchange
                        // (currency) - amount".
                        for (SAInvoicePayment payment : allCashPayment) {
                            if (payment.getCurrencyID() != null) {
                                if (payment.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
                                    printLabelValueRow(payment.getCurrencyID(),
                                            CommonUtils.formatAmountFixed(payment.getExchangeAmount()),
                                            maxCharsSize1, 3);
                                } else {
                                    String strExchange = String.format("%s (%s) - %s",
                                            CommonUtils.formatAmountFixed(payment.getExchangeAmount()),
                                            payment.getCurrencyID(),
                                            CommonUtils.formatAmountFixed(payment.getAmount()));
                                    printLabelValueRow(payment.getCurrencyID(), strExchange, maxCharsSize1, 3);
                                }
                            }
                        }
                    }
                }

                // Debt prints when positive, or when negative on a negative invoice, and never for
                // unpaid prints.
                if ((amountDebit > 0 || (amountDebit < 0 && isNegative)) && !isUnpaid) {
                    double debitAmountTemp = amountDebit;
                    if (debitAmountTemp > 0 && isNegative)
                        debitAmountTemp = debitAmountTemp * -1;

                    printDriver.SetDefaultSetting();
                    String debtLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_debit, "/");

                    // The debt line is underlined when there is no express cash, no other
                    // promotion and at least one promotion note. The two halves differ only in how
                    // they test the express-cash amount for negative and for positive invoices.
                    if ((isNegative && (expressCashDetail == null || expressCashDetail.getAmount() == 0)
                            && invoice.getOtherPromotionAmount() <= 0
                            && listPromotion != null && !listPromotion.isEmpty())
                            || (!isNegative && (expressCashDetail == null || expressCashDetail.getAmount() <= 0)
                            && invoice.getOtherPromotionAmount() <= 0
                            && listPromotion != null && !listPromotion.isEmpty())) {
                        printDriver.SetUnderline((byte) 2);
                    }
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(debtLabel, CommonUtils.formatAmountFixed(debitAmountTemp), maxCharsSize1, 0);
                }
            }

            // Bold stays on for the change lines that follow.
            printDriver.SetBold((byte) 1);
            if (!isUnpaid) {

                // The change line is underlined when promotion notes follow it.
                if (listPromotion != null && !listPromotion.isEmpty()) {
                    printDriver.SetUnderline((byte) 2);
                }

                // In tiền trả lại (nếu trả lại tiền thừa).
                if (!isNegative) {
                    // Change prints only when there is no positive debt, with a converted line
                    // added when the change is positive and a currency code is set.
                    if (amountDebit <= 0) {
                        String returnLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_return_amount, "/");
                        printLabelValueRow(returnLabel, CommonUtils.formatAmountFixed(invoice.getReturnAmount()),
                                maxCharsSize1, 0);
                        if (invoice.getReturnAmount() > 0
                                && invoice.getReturnMoneyCurrencyConvertCode() != null) {
                            printLabelValueRow(invoice.getReturnMoneyCurrencyConvertCode(),
                                    CommonUtils.formatAmountFixed(invoice.getReturnMoneyConvertedAmount()),
                                    maxCharsSize1, 4);
                        }
                    }
                } else if (!(amountDebit < 0)) {
                    // Khách hàng mua thêm thanh toán luôn
                    double returnAmount = invoice.getReturnAmount();
                    // On a negative invoice the change is shown as a negative value.
                    if (returnAmount > 0)
                        returnAmount = returnAmount * -1;
                    String returnLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_return_amount, "/");
                    printLabelValueRow(returnLabel, CommonUtils.formatAmountFixed(returnAmount), maxCharsSize1,
                            0);
                    // The converted change line is added only for a negative change with a
                    // currency code.
                    if (returnAmount < 0 && invoice.getReturnMoneyCurrencyConvertCode() != null) {
                        printLabelValueRow(invoice.getReturnMoneyCurrencyConvertCode(),
                                CommonUtils.formatAmountFixed(invoice.getReturnMoneyConvertedAmount()),
                                maxCharsSize1, 4);
                    }
                }
                // giảm tiền thì in số tiền đã giảm ra hóa đơn
                if (expressCashDetail != null && (expressCashDetail.getAmount() > 0
                        || (expressCashDetail.getAmount() < 0 && isNegative))) {
                    // An express-cash reduction prints after the change, with the usual sign rule.
                    double amountTemp = expressCashDetail.getAmount();
                    if (amountTemp > 0 && isNegative)
                        amountTemp = amountTemp * -1;
                    String expressLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_customer_ignore_express_cash, "/");
                    printLabelValueRow(expressLabel, CommonUtils.formatAmountFixed(amountTemp), maxCharsSize1, 0);
                }

                // Other promotion prints under the same rule.
                if (invoice.getOtherPromotionAmount() > 0 || (invoice.getOtherPromotionAmount() < 0 && isNegative)) {
                    double otherPromotionTemp = invoice.getOtherPromotionAmount();
                    if (otherPromotionTemp > 0 && isNegative)
                        otherPromotionTemp = otherPromotionTemp * -1;
                    String otherPromotionLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_other_promotion, "/");
                    printLabelValueRow(otherPromotionLabel, CommonUtils.formatAmountFixed(otherPromotionTemp),
                            maxCharsSize1, 0);
                }
            }
            // Làm tròn
            if (!isUnpaid && CommonUtils.isAutoRoundRemainAmount() && invoice.getRoundingAmount() != 0) {
                // Rounding shows on paid prints with auto rounding on and a non-zero rounding
                // amount, negated on a negative invoice.
                double roundingAmountTemp = invoice.getRoundingAmount();

                // chuyển sang số âm nếu là đang trả lại tiền (vì mặc định tiền
                // đang từ server luôn là +)
                if (roundingAmountTemp > 0 && isNegative)
                    roundingAmountTemp = roundingAmountTemp * -1;

                printDriver.SetDefaultSetting();
                String roundingLabel = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.phone_invoice_footer_round_amount, "/");
                printDriver.SetBold((byte) 1);
                printLabelValueRow(roundingLabel, CommonUtils.formatAmountFixed(roundingAmountTemp, true), maxCharsSize1,
                        0);
            }
            // nếu cần khách hàng thanh toán tiếp (dành cho hóa đơn còn nợ)
            if (isUnpaid) {
                // Unpaid prints show what is still due: the remaining amount less rounding when
                // auto rounding is on, e.g. 120,300 − 300 = 120,000.
                double remainAmountTemp = invoice.getRemainAmount();
                // nếu đang cấu hình tự động làm tròn tiền
                if (invoice.getRoundingAmount() != 0 && CommonUtils.isAutoRoundRemainAmount()) {
                    remainAmountTemp = PreciseNumber
                            .subtract(invoice.getRemainAmount(), invoice.getRoundingAmount()).getValue();
                }

                // nếu cần trả lại cho khách hàng
                if (remainAmountTemp > 0 && isNegative)
                    remainAmountTemp = remainAmountTemp * -1;

                // The remaining-amount line is underlined when promotion notes follow it.
                printDriver.SetDefaultSetting();
                if (listPromotion != null && listPromotion.size() > 0) {
                    printDriver.SetUnderline((byte) 2);
                }
                String remainLabel = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_remain_amount, "/");
                printDriver.SetBold((byte) 1);
                printLabelValueRow(remainLabel, CommonUtils.formatAmountFixed(remainAmountTemp), maxCharsSize1, 0);

                // nếu cấu hình tự động làm tròn tiền thì thêm dòng mô tả
                if (invoice.getRoundingAmount() != 0 && CommonUtils.isAutoRoundRemainAmount()) {

                    // With auto rounding, a rounding line and a line with the unrounded remaining
                    // amount follow.
                    double roundingAmountTemp = invoice.getRoundingAmount();

                    // chuyển sang số âm nếu là đang trả lại tiền (vì mặc định
                    // tiền
                    // đang từ server luôn là +)
                    if (roundingAmountTemp > 0 && isNegative)
                        roundingAmountTemp = roundingAmountTemp * -1;

                    printDriver.SetDefaultSetting();
                    String roundingLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.phone_invoice_footer_round_amount, "/");
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(roundingLabel, CommonUtils.formatAmountFixed(roundingAmountTemp, true),
                            maxCharsSize1, 0);

                    // chuyển sang số âm nếu là đang trả lại tiền (vì mặc định
                    // tiền
                    // đang từ server luôn là +)
                    remainAmountTemp = invoice.getRemainAmount();
                    // remainAmountTemp is set back to the unrounded amount here, and the currency
                    // lines below convert that value.
                    if (remainAmountTemp > 0 && isNegative)
                        remainAmountTemp = remainAmountTemp * -1;
                    printDriver.SetDefaultSetting();

                    String beforeRound = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_money_after_round, "/");
                    printDriver.SetBold((byte) 1);
                    printLabelValueRow(beforeRound, CommonUtils.formatAmountFixed(remainAmountTemp, true),
                            maxCharsSize1, 0);
                }

                // Conversions print only for a positive amount when several currencies are in use.
                if (remainAmountTemp > 0 && isUsedMultiCurrency) {
                    for (CurrencyConverterModel it : CommonUtils.dbOptionValues.getCurrencyConverter()) {

                        String strCurrentExchange = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_remain_amount, "/");
                        strCurrentExchange = String.format("%s (%s)", strCurrentExchange, it.getCurrencyID());
                        printDriver.SetBold((byte) 1);
                        double moneyConvertTemp = PreciseNumber.divide(remainAmountTemp, it.getExchangeRate())
                                .getValue();
                        // nếu tiền quy đổi lớn hơn 0 và đang khách hàng đang trả
                        // nợ
                        if (moneyConvertTemp > 0 && this.isNegative) {
                            moneyConvertTemp = moneyConvertTemp * -1;
                        }
                        printLabelValueRow(strCurrentExchange, CommonUtils.formatAmountFixed(moneyConvertTemp),
                                maxCharsSize1, 0);
                    }
                }
            }
            // The point summary prints only for prints that are neither online-paid nor drafts,
            // with membership on and the invoice allowing it.
            if (!isOrderOnlinePaid && !isDraft) {
                if (PermissionManager.getInstance().isMemberShipAllowed()
                        || CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                    if (invoice.isVisiblePointInfoPaymentFooter()) {
                        // Current points are clamped at zero: 100 + 20 − 50 = 70, while 10 + 0 −
                        // 30 prints 0.
                        int pointPrint = invoice.getAvailablePoint() + invoice.getAddPoint() - invoice.getUsedPoint();
                        pointPrint = pointPrint < 0 ? 0 : pointPrint;
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        String hasPointLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.use_point_label_print_point_stored, "/");
                        // The heading goes through the indented printer at full width with no
                        // indent, so a long heading simply wraps.
                        printIndentedText(hasPointLabel, maxCharsSize1, 0);

                        printDriver.SetDefaultSetting();
                        String initialPointLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.use_point_label_print_point_initial, "/");
                        String initialPoint = CommonUtils.formatPoint(invoice.getAvailablePoint());
                        printLabelValueRow(initialPointLabel, initialPoint, maxCharsSize1, 0);

                        // The added-points line appears only when points were earned.
                        if (invoice.getAddPoint() > 0) {
                            printDriver.SetDefaultSetting();
                            String pointPlusLabel = TextFormatter.getLocalizedText(context,
                                    printInfo.getEPrintTemplate(),
                                    printInfo.getEPrintDisplayLanguageType(),
                                    R.string.use_point_label_print_point_added, "/");
                            String pointPlus = CommonUtils.formatPoint(invoice.getAddPoint());
                            printLabelValueRow(pointPlusLabel, pointPlus, maxCharsSize1, 0);
                        }

                        printDriver.SetDefaultSetting();
                        String pointMinusLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.use_point_label_print_point_used, "/");
                        String pointMinus = CommonUtils.formatPoint(invoice.getUsedPoint());
                        printLabelValueRow(pointMinusLabel, pointMinus, maxCharsSize1, 0);

                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        String currentPointLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.use_point_label_print_current_point, "/");
                        String currentPoint = CommonUtils.formatPoint(pointPrint);
                        printLabelValueRow(currentPointLabel, currentPoint, maxCharsSize1, 0);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * When isVatInvoiceReleased allows it, prints the e-invoice block under a separator: each
     * buyer field that has a value, then the fixed invoice fields. Errors are logged and the page
     * goes on.
     */
    private void printVatReceipt() {
        if (!isVatInvoiceReleased())
            return;

        try {
            printDriver.SetDefaultSetting();
            printDriver.CR();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            // The title is upper-cased and enlarged with factor 16, but wrapped to the body width.
            String vatTitle = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.issue_vat_invoice_print_vat_receipt_title, "/");
            printWrappedText(vatTitle.toUpperCase(), maxCharsSize1);

            // Tên khách hàng
            if (!TextUtils.isEmpty(vatInvoice.getCustomerName())) {

                // For Lite licenses the name is skipped when it equals one fixed string.
                if (LicenseChecker.isLiteLicense()
                        && vatInvoice.getCustomerName().equals("Khách không yêu cầu lấy hóa đơn")) {
                    // Không cần cho gói Lite
                } else {
                    printLabeledField(R.string.issue_vat_invoice_print_buyer_name_title, vatInvoice.getCustomerName());
                }

            }

            // CCCD/hộ chiếu/thẻ căn cước/tài khoản
            if (!TextUtils.isEmpty(vatInvoice.getAccountObjectIdentificationNumber())) {
                // The identification number prints whenever it is set.
                printLabeledField(R.string.issue_vat_invoice_print_identification_title,
                        vatInvoice.getAccountObjectIdentificationNumber());
            }

            // Tên doanh nghiệp
            if (!TextUtils.isEmpty(vatInvoice.getCompanyName())) {

                // Lite licenses skip the company name when it equals one fixed string; the address
                // below follows the same rule.
                if (LicenseChecker.isLiteLicense()
                        && vatInvoice.getCompanyName().equals("Khách lẻ")) {
                    // Không cần cho gói Lite
                } else {
                    printLabeledField(R.string.issue_vat_invoice_print_company_name_title,
                            vatInvoice.getCompanyName());
                }

            }

            // Mã số thuế
            if (!TextUtils.isEmpty(vatInvoice.getTaxCode())) {
                // The buyer's tax code reuses the restaurant tax code label.
                printLabeledField(R.string.print_common_vat_invoice_restaurant_tax_code, vatInvoice.getTaxCode());
            }

            if (!TextUtils.isEmpty(vatInvoice.getCompanyAddress())) {

                if (LicenseChecker.isLiteLicense()
                        && vatInvoice.getCompanyAddress().equals("Khách lẻ")) {
                    // Không cần cho gói Lite
                } else {
                    printLabeledField(R.string.phone_invoice_header_address_label,
                            vatInvoice.getCompanyAddress());
                }

            }
            // Ký hiệu mẫu số
            printLabeledField(R.string.issue_vat_invoice_template_symbol_title, vatInvoice.getInvoiceSeries());

            // Số hóa đơn định dạng
            printLabeledField(R.string.issue_vat_invoice_print_ref_no_title, vatInvoice.getEInvoiceNumber());

            // Mã cơ quan thuế
            printLabeledField(R.string.issue_vat_invoice_print_tax_division_code_title, vatInvoice.getInvoiceCode());

            // Mã giao dịch
            printLabeledField(R.string.issue_vat_invoice_print_receipt_code_title, vatInvoice.getTransactionID());

            // Đường dẫn tra cứu
            printLabeledField(R.string.issue_vat_invoice_print_receipt_url_title, "receipt-lookup.example/tra-cuu");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prints the column header, then one block per parent row: the row itself, its promotion or
     * child rows, a joined line of zero-price additions, and a dashed separator. The whole list
     * sits in one try, so an error stops the list while the later sections still print.
     */
    private void printItemList(SAInvoice invoice, List<SAInvoiceDetail> sAInvoiceDetail) {
        try {
            // Groups the flat detail list into parent rows, each with its child rows.
            List<MySAInvoiceDetail> mySAInvoiceDetail = TextFormatter.buildInvoiceDetails(sAInvoiceDetail);

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);

            // The K80 header has four columns: item, quantity, unit price and amount.
            if (printer == Printer.K80) {
                String item = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_header_item_name, "/");
                // Header cells use the same widths as the value columns below them.
                String strQuantity = PrinterUtil.getStringHeader(item, itemColumnWidth);
                printDriver.BT_Write(strQuantity);

                String quantity = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_header_quantity, "/");
                strQuantity = PrinterUtil.getContent(quantity, quantityColumnWidth - quantity.length());
                printDriver.BT_Write(strQuantity);

                String amount = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_header_unit_price, "/");
                String strCustom = PrinterUtil.getContent(amount, unitPriceColumnWidth - amount.length());
                printDriver.BT_Write(strCustom);

                String total = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_preview_amount_80, "/");
                strCustom = PrinterUtil.getContent(total, amountColumnWidth - total.length());
                printDriver.BT_Write(strCustom);
            } else {
                // The K58 header has three columns over the value line: 7 + 13 + 12 = 32
                // characters.
                String quantity = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_header_quantity, "/");
                String strQuantity = PrinterUtil.getStringHeader(quantity, itemColumnWidth + 2);
                printDriver.BT_Write(strQuantity);

                String amount = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_header_unit_price, "/");
                strQuantity = PrinterUtil.getStringHeader(amount, quantityColumnWidth);
                printDriver.BT_Write(strQuantity);

                String total = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_header_amount, "/");
                strQuantity = PrinterUtil.getStringHeader(total, unitPriceColumnWidth - 2);
                printDriver.BT_Write(strQuantity);
            }
            printDriver.CR();

            // Print body
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Running item number, printed as "1.", "2." and so on when the printer shows food
            // indexes.
            int number = 0;
            for (MySAInvoiceDetail mySaDetail : mySAInvoiceDetail) {

                SAInvoiceDetail parentDetail = mySaDetail.getParentInvoiceDetail();
                List<SAInvoiceDetail> listChild = mySaDetail.getListChildInvoiceDetail();
                number++;

                printDriver.SetDefaultSetting();
                // Sign rule: a negative quantity prints positive on a negative invoice, while a
                // positive price or amount prints negative.
                double quantityTemp = parentDetail.getQuantity();
                if (quantityTemp < 0 && isNegative)
                    quantityTemp = quantityTemp * -1;

                double unitPriceTemp = parentDetail.getUnitPrice();
                if (unitPriceTemp > 0 && isNegative)
                    unitPriceTemp = unitPriceTemp * -1;

                double amountTemp = parentDetail.getAmount();
                if (amountTemp > 0 && isNegative)
                    amountTemp = amountTemp * -1;

                String quantity = CommonUtils.formatQuantity(quantityTemp);
                String amount = CommonUtils.formatAmountFixed(unitPriceTemp);
                String total = CommonUtils.formatAmountFixed(amountTemp);
                // The name is combined with the item code according to the display-item type.
                String itemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                        parentDetail.getInventoryItemCode(), parentDetail.getItemName());
                if (printInfo.isDisplayFoodIndex()) {
                    itemName = String.format("%d.%s", number, itemName);
                }
                // K80 keeps the values on the first name line; K58 prints them on a line below the
                // name.
                if (printer == Printer.K80) {
                    printItemRowK80Detail(parentDetail, itemName, quantity, amount, total, itemColumnWidth, 0);
                } else {
                    printDetailRow(parentDetail, itemName, quantity, amount, total, maxCharsSize1, 0);
                }

                // Zero-price additions are collected here and printed together after the other
                // children.
                List<SAInvoiceDetail> listZeroPrice = new ArrayList<>();

                // Sub item
                if (listChild != null && !listChild.isEmpty()) {
                    // Children are printed in order; the first may be a promotion row.
                    for (int i = 0; i < listChild.size(); i++) {
                        SAInvoiceDetail child = listChild.get(i);

                        // Zero-price additions go to the joined line instead of getting rows of
                        // their own.
                        if (child.isAdditionZeroPrice()) {
                            listZeroPrice.add(child);
                        } else {
                            if (i == 0) {
                                // A first child that is not an addition is treated as the parent's
                                // promotion: a promotion label with its footnote number, followed
                                // by a remaining-amount line.
                                if (!child.isInventoryItemAddition()) {
                                    StringBuilder promotionBuilder = new StringBuilder();
                                    promotionBuilder.append(TextFormatter.getLocalizedText(context,
                                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                            R.string.print_common_label_promotion, "/"));
                                    promotionBuilder.append(child.getNumPromotion());

                                    // A percentage promotion prints as the label with its rate,
                                    // and its amount at the end of the line.
                                    if (child.getPromotionRate() > 0) {
                                        promotionBuilder.append(" ("
                                                + CommonUtils
                                                .formatQuantity(child.getPromotionRate())
                                                + "%)");

                                        double totalCal = child.getAmount();
                                        if (totalCal > 0 && isNegative) {
                                            totalCal = totalCal * -1;
                                        }
                                        String strTotal = CommonUtils.formatAmountFixed(totalCal);
                                        if (printer == Printer.K80) {
                                            printDriver.BT_Write(
                                                    PrinterUtil.getContent(promotionBuilder.toString(), 2));
                                            // total is reused as a width string: line width minus
                                            // the amount minus the label, parsed back with
                                            // Integer.valueOf, so the amount ends at the end of
                                            // the line.
                                            total = maxCharsSize1 - strTotal.length() - PrinterUtil
                                                    .getContent(promotionBuilder.toString(), 2).length()
                                                    + "";
                                            String width = PrinterUtil.getContent(strTotal, Integer.valueOf(total));
                                            printDriver.BT_Write(width);

                                        } else {
                                            printDriver.BT_Write(promotionBuilder.toString());
                                            total = maxCharsSize1 - strTotal.length()
                                                    - promotionBuilder.toString().length() + "";
                                            String width = PrinterUtil.getContent(strTotal, Integer.valueOf(total));
                                            printDriver.BT_Write(width);
                                        }
                                        printDriver.CR();
                                    } else {
                                        // A promotion without a percentage prints as a full item
                                        // row with quantity, price and amount.
                                        double quantityDetailTemp = child.getQuantity();
                                        if (quantityDetailTemp < 0 && isNegative)
                                            quantityDetailTemp = quantityDetailTemp * -1;

                                        double priceDetailTemp = child.getUnitPrice();
                                        if (priceDetailTemp > 0 && isNegative)
                                            priceDetailTemp = priceDetailTemp * -1;

                                        double totalDetailTemp = child.getAmount();
                                        if (totalDetailTemp > 0 && isNegative)
                                            totalDetailTemp = totalDetailTemp * -1;

                                        String strQuantity = "";
                                        String strAmount = "";

                                        // The quantity stays blank unless it is positive, and the
                                        // price stays blank when the unit price is zero.
                                        if (quantityDetailTemp > 0) {
                                            strQuantity = CommonUtils.formatQuantity(quantityDetailTemp);
                                        }
                                        if (child.getUnitPrice() != 0) {
                                            strAmount = CommonUtils.formatMoney(priceDetailTemp);
                                        }
                                        String strChildAmount = CommonUtils
                                                .formatAmountFixed(totalDetailTemp);
                                        if (printer == Printer.K80) {

                                            printItemRowK80(promotionBuilder.toString(), strQuantity,
                                                    strAmount, strChildAmount,
                                                    itemColumnWidth, 2);

                                        } else {
                                            printItemRow(promotionBuilder.toString(), strQuantity,
                                                    strAmount, strChildAmount,
                                                    maxCharsSize1, 0);
                                        }
                                    }

                                    // The remaining line shows the parent amount less the
                                    // promotion, using absolute values and negated on negative
                                    // invoices: a parent of 100,000 and a promotion of -20,000
                                    // give 80,000.
                                    String promotionRemain = TextFormatter.getLocalizedText(context,
                                            printInfo.getEPrintTemplate(),
                                            printInfo.getEPrintDisplayLanguageType(),
                                            R.string.print_common_label_remain, "/");
                                    Double moneyRemain = Math.abs(parentDetail.getAmount())
                                            - Math.abs(child.getAmount());

                                    if (isNegative) {
                                        moneyRemain = -moneyRemain;
                                    }
                                    String strMoneyRemain = CommonUtils.formatAmountFixed(moneyRemain);

                                    // On K80 the amount ends at the end of the line. On K58 the
                                    // label is right-aligned across the first two columns and the
                                    // amount within the third.
                                    if (printer == Printer.K80) {
                                        printDriver.BT_Write(PrinterUtil.getContent(promotionRemain, 2));
                                        total = maxCharsSize1 - PrinterUtil.getContent(promotionRemain, 2).length()
                                                - strMoneyRemain.length() + "";
                                        String width = PrinterUtil.getContent(strMoneyRemain, Integer.valueOf(total));
                                        printDriver.BT_Write(width);
                                        printDriver.CR();
                                    } else {
                                        // With widths 5 and 13 and a 6-character label, the pad is
                                        // 12.
                                        total = itemColumnWidth + quantityColumnWidth - promotionRemain.length() + "";
                                        String width = PrinterUtil.getContent(promotionRemain, Integer.valueOf(total));
                                        printDriver.BT_Write(width);

                                        total = unitPriceColumnWidth - strMoneyRemain.length() + "";
                                        width = PrinterUtil.getContent(strMoneyRemain, Integer.valueOf(total));
                                        printDriver.BT_Write(width);

                                        printDriver.CR();
                                    }
                                } else {
                                    // Additions, and every child after the first, print as
                                    // ordinary item rows indented by 2.
                                    printChildItem(child);
                                }

                            } else {
                                printChildItem(child);
                            }
                        }
                    }
                }

                // The joined line prints only when the printer shows zero-price additions.
                if (printInfo.isShowAdditionZeroPrice() && listZeroPrice.size() > 0) {
                    SAInvoiceDetail sAInvoiceDetailTemp = new SAInvoiceDetail();
                    StringBuilder strItemName = new StringBuilder();
                    StringBuilder strInventoryCode = new StringBuilder();
                    // Names and codes are joined with ", " and formatted like a single item name,
                    // indented by 2.
                    for (int i = 0; i < listZeroPrice.size(); i++) {
                        SAInvoiceDetail child = listZeroPrice.get(i);
                        strItemName.append(child.getItemName());
                        strInventoryCode.append(child.getInventoryItemCode());
                        if (i != listZeroPrice.size() - 1) {
                            strItemName.append(", ");
                            strInventoryCode.append(", ");
                        }
                    }
                    sAInvoiceDetailTemp.setItemName(strItemName.toString());
                    sAInvoiceDetailTemp.setInventoryItemCode(strInventoryCode.toString());
                    String zeroPriceItemName = TextFormatter.formatItemName(
                            printInfo.getEDisplayItemType(),
                            sAInvoiceDetailTemp.getInventoryItemCode(), sAInvoiceDetailTemp.getItemName());
                    String provisional = PrinterUtil.getContent(
                            zeroPriceItemName, 2);

                    printDriver.BT_Write(provisional);
                    printDriver.CR();
                }
                // A separator closes every parent block.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs the sections after the item list in a fixed order; each section can skip itself through
     * its own checks.
     */
    private void printAllSections(SAInvoice invoice, List<SAInvoiceDetail> sAInvoiceDetail,
                                  SAInvoiceDetail expressCashDetail,
                                  List<FooterPromotionReceipt> listPromotion) {

        printTotals(invoice, sAInvoiceDetail);

        printPaymentSummary(invoice, expressCashDetail, listPromotion);

        printFooter(invoice, listPromotion);

        printVatSummary(invoice);

        printDraftBillFields();

        printQrOrderDelivery();

        printQrOrderOnline();

        printBankTransferQr(invoice);

        // The meInvoice QR is skipped for drafts and when the VAT receipt block will print. Lite
        // licenses always get it; other licenses need the customer-fill option.
        if (!isDraft && !isVatInvoiceReleased()) {
            if (LicenseChecker.isLiteLicense()) {
                printMeInvoiceQr(invoice);
            } else if (canCustomerFillMeInvoice()) {
                printMeInvoiceQr(invoice);
            }
        }

        printSupplierInfo(invoice);

        printFooterPhilippines();

        printVatReceipt();

        // A cached preference can hide the powered-by line.
        if (!CachedPreferences.getInstance().getBoolean("CACHE_HIDE_BILL_FOOTER", false)) {
            printPoweredBy();
        }
    }

    /**
     * Prints the logo and restaurant info as configured, then the title, order type, reference
     * numbers, Philippine numbers, edit/cancel details, waiting and order numbers, dates, and the
     * customer, staff and delivery fields. Only the logo part is inside the try.
     */
    private void printLogoAndHeader(SAInvoice invoice) {
        try {
            int logoWidth = printInfo.getLogoWidth();
            int logoHeight = printInfo.getLogoHeight();

            // hack
            if (logoWidth % 50 == 0) {
                // Logo sizes whose width is a multiple of 50 grow by one in both directions: 200 ×
                // 100 becomes 201 × 101.
                logoWidth += 1;
                logoHeight += 1;
            }
            // With both the logo and the branch name enabled, the logo location decides the order;
            // LEFT and RIGHT draw both together as one image.
            if (printInfo.isCustomLogoEnable() && printInfo.isDisplayBranchNameEnable()) {
                Bitmap logo = MediaUtils.loadScaledLogo(logoWidth, logoHeight);
                switch (printInfo.getLogoLocation()) {
                    case TOP:
                        if (logo != null) {
                            printDriver.SetAlignMode((byte) 1);
                            printDriver.BT_WriteLogo(logo);
                            printDriver.CR();
                            printDriver.LF();

                        }

                        printCompanyHeader(invoice);
                        break;

                    case BOTTOM:
                        printCompanyHeader(invoice);

                        if (logo != null) {
                            printDriver.SetAlignMode((byte) 1);
                            printDriver.BT_WriteLogo(logo);
                            printDriver.CR();
                            printDriver.LF();
                        }
                        break;

                    case LEFT:
                    case RIGHT:
                        // The view is laid out at exactly the paper width with unconstrained
                        // height, then drawn into a bitmap at its measured width.
                        LinearLayout logoView = new RestaurantInfoView(context, printInfo, sendType);
                        logoView.setLayoutParams(
                                new LinearLayout.LayoutParams(printInfo.getPaperSize(), ViewGroup.LayoutParams.WRAP_CONTENT));
                        logoView.measure(View.MeasureSpec.makeMeasureSpec(printInfo.getPaperSize(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        printDriver.SetAlignMode((byte) 1);
                        printDriver.BT_WriteLogo(
                                BitmapUtils.getBitmapFromView(logoView, logoView.getMeasuredWidth()));
                        printDriver.CR();
                        printDriver.LF();
                        break;
                }
            } else if (printInfo.isCustomLogoEnable()) {
                // Logo only, without the restaurant text.
                Bitmap logo = MediaUtils.loadScaledLogo(logoWidth, logoHeight);

                if (logo != null) {
                    printDriver.SetAlignMode((byte) 1);
                    printDriver.BT_WriteLogo(logo);
                    printDriver.CR();
                    printDriver.LF();
                }
            } else if (printInfo.isDisplayBranchNameEnable()) {
                // Restaurant text only, without a logo.
                printCompanyHeader(invoice);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        // Everything below needs an invoice; a null invoice leaves only the logo part on the page.
        if (invoice != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            // Both paper sizes use enlarge 16; K80 wraps the title at the size-3 width and other
            // printers at the size-2 width.
            if (printer == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize3);
            } else {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize2);
            }

            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetBold((byte) 1);
            switch (invoice.getEOrderType()) {
                case DELIVERY:
                    String labelInvoiceDelivery = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_delivery, "/");
                    printWrappedText("(" + labelInvoiceDelivery + ")", maxCharsSize1);
                    break;
                case BRING_HOME:
                    String labelInvoiceTakeAway = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.common_take_away, "/");

                    printWrappedText("(" + labelInvoiceTakeAway + ")", maxCharsSize1);
                    break;
            }

            // The reference number prints outside the Philippines when it is set and does not
            // contain "Temp", except for cancelled edits in Germany.
            if (!PermissionManager.getInstance().isPhilippines() && !CommonUtils.isNullOrBlank(invoice.getRefNo())
                    && !StringUtils.contains(invoice.getRefNo(), "Temp")
                    && (PermissionManager.getNational() != NationalLocale.GERMANY
                    || !printInfoWrapper.isEditInvoiceCancelled())) {
                String labelOrderNo = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.provisional_code_receipt, "/");
                printWrappedText(String.format(labelOrderNo, invoice.getRefNo()), maxCharsSize1);

                printDriver.CR();
                printDriver.LF();
            }

            // Số hóa đơn và số quyển Philippines
            if (PermissionManager.getInstance().isPhilippines()) {

                // Số hóa đơn
                if (!CommonUtils.isNullOrBlank(invoice.getRefNo()) && !isDraft) {

                    // Philippine receipts print the reference number twice, under the
                    // invoice-receipt label and under the OR number label, but not on drafts.
                    String invoiceReceiptLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.invoice_receipt_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(invoiceReceiptLabel);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getRefNo(), maxCharsSize1 - invoiceReceiptLabel.length(),
                            invoiceReceiptLabel.length());

                    // Số hóa đơn theo OR code
                    String invoiceOrLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.invoice_OR_number_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(invoiceOrLabel);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getRefNo(), maxCharsSize1 - invoiceOrLabel.length(),
                            invoiceOrLabel.length());
                }

                // Số MIN
                if (!CommonUtils.isNullOrBlank(invoice.getMINCode())) {

                    // The MIN, serial and register numbers each print only when set; for the
                    // Philippines printSavedInvoice fills them from the cached record.
                    String invoiceNumberLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.invoice_MIN_number_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(invoiceNumberLabel);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getMINCode(), maxCharsSize1 - invoiceNumberLabel.length(),
                            invoiceNumberLabel.length());
                }

                // Số sê ri
                if (!CommonUtils.isNullOrBlank(invoice.getSerialNumber())) {

                    String serialNumberLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.invoice_serial_number_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(serialNumberLabel);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getSerialNumber(), maxCharsSize1 - serialNumberLabel.length(),
                            serialNumberLabel.length());
                }

                // Số đăng ký
                if (!CommonUtils.isNullOrBlank(invoice.getRegisterNumber())) {

                    String registerNumberLabel = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.invoice_register_number_title, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.BT_Write(registerNumberLabel);
                    printDriver.SetDefaultSetting();
                    printIndentedText(invoice.getRegisterNumber(), maxCharsSize1 - registerNumberLabel.length(),
                            registerNumberLabel.length());
                }
            }

            // With edit/cancel info on, the labels follow the same rule as the title: a tied
            // invoice gets cancel labels when it is negative or cancelled and edit labels
            // otherwise, while an untied one gets labels only when cancelled.
            if (printInfoWrapper.isPrintEditOrCancelInfo()) {
                String fromInvoiceLabel = "";
                String reasonLabel = "";
                String invoiceNameLabel = "";
                boolean isSetting = false;
                if (!CommonUtils.isNullOrBlank(invoice.getReferenceRefID())) {
                    if (invoice.isNegativeInvoiceAmount()
                            || invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                        fromInvoiceLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_from_invoice, "/");
                        reasonLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_invoice_reason, "/");
                        invoiceNameLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                    } else {
                        fromInvoiceLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_edit_from_invoice, "/");
                        reasonLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_edit_invoice_reason, "/");
                        invoiceNameLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_edit_invoice_by_employee, "/");
                    }
                    isSetting = true;
                } else {
                    if (invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                        fromInvoiceLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_from_invoice, "/");
                        reasonLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_invoice_reason, "/");
                        invoiceNameLabel = TextFormatter.getLocalizedText(context,
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                        isSetting = true;
                    }
                }

                // Each field prints only when the invoice has a value for it.
                if (isSetting) {
                    if (!CommonUtils.isNullOrBlank(invoice.getSourceEditDeleteRefNo())) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        printDriver.BT_Write(fromInvoiceLabel);
                        printDriver.SetDefaultSetting();
                        printIndentedText(invoice.getSourceEditDeleteRefNo(),
                                maxCharsSize1 - fromInvoiceLabel.length(), fromInvoiceLabel.length());
                    }

                    if (!CommonUtils.isNullOrBlank(invoice.getCancelReason())) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        printDriver.BT_Write(reasonLabel);
                        printDriver.SetDefaultSetting();
                        printIndentedText(invoice.getCancelReason(), maxCharsSize1 - reasonLabel.length(),
                                reasonLabel.length());
                    }

                    if (!CommonUtils.isNullOrBlank(invoice.getModifiedBy())) {
                        printDriver.SetDefaultSetting();
                        printDriver.SetBold((byte) 1);
                        printDriver.BT_Write(invoiceNameLabel);
                        printDriver.SetDefaultSetting();
                        printIndentedText(invoice.getModifiedBy(), maxCharsSize1 - invoiceNameLabel.length(),
                                invoiceNameLabel.length());
                    }
                }
            }

            boolean isVietnam = PermissionManager
                    .getNational() == NationalLocale.VIETNAM;
            // Same waiting-number rule as in printInvoiceBody.
            if ((AppController.isInitialized || PermissionManager.getInstance().isWaitingNoTsUsed())
                    && !TextUtils.isEmpty(invoice.getWaitingNumber())) {
                if (isVietnam) {
                    String waiting = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.invoice_detail_waiting_number_invoice, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetAlignMode((byte) 1);
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printDriver.BT_Write(waiting);
                    printDriver.SetFontEnlarge((byte) 34);
                    printWrappedText(invoice.getWaitingNumber(), maxCharsSize4);
                    printDriver.CR();
                } else {
                    String waiting = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_waiting_number_invoice_label, "/");
                    waiting = String.format(waiting, invoice.getWaitingNumber());
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printWrappedText(waiting, maxCharsSize1);
                }
            }

            // The order number uses the same layout: enlarged in Vietnam, inside a format string
            // elsewhere.
            String orderNo = invoice.getOrderNo();
            if (!TextUtils.isEmpty(orderNo)) {
                if (isVietnam) {
                    String waiting = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.print_common_order_no, "/");
                    printDriver.SetDefaultSetting();
                    printDriver.SetAlignMode((byte) 1);
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printDriver.BT_Write(waiting);
                    printDriver.SetFontEnlarge((byte) 34);
                    printWrappedText(orderNo, maxCharsSize4);
                    printDriver.CR();
                } else {
                    String waiting = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.provisional_code_order, "/");
                    waiting = String.format(waiting, orderNo);
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);
                    printDriver.SetFontEnlarge((byte) 0);
                    printWrappedText(waiting, maxCharsSize1);
                }
            }

            // Without a reference date only two blank lines are printed.
            if (invoice.getRefDate() != null) {
                String invoiceTimeLabel;
                if (printer == Printer.K80) {
                    // On K80 a single line carries the date and, with hasOrderDate, the times.
                    invoiceTimeLabel = printLabel(R.string.print_common_order_date);
                    if (invoice.getEOrderType() == OrderType.DELIVERY) {
                        if (printInfo.hasOrderDate()) {
                            printIndentedText(
                                    String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()),
                                            DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                    maxCharsSize1 - invoiceTimeLabel.length(), invoiceTimeLabel.length());
                        } else {
                            printIndentedText(DateUtils2.formatDateShort(invoice.getRefDate()), maxCharsSize1 - invoiceTimeLabel.length(),
                                    invoiceTimeLabel.length());
                        }
                    } else if (invoice.getOrderDate() != null) {
                        // Same day: one date with the "in - out" times. Different days: two full
                        // date-time values.
                        if (DateUtils2.formatDateShort(invoice.getRefDate())
                                .equals(DateUtils2.formatDateShort(invoice.getOrderDate()))) {
                            if (printInfo.hasOrderDate()) {

                                printIndentedText(
                                        String.format("%s (%s - %s)",
                                                DateUtils2.formatDateShort(invoice.getRefDate()),
                                                DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true),
                                                DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                        maxCharsSize1 - invoiceTimeLabel.length(), invoiceTimeLabel.length());
                            } else {

                                printIndentedText(DateUtils2.formatDateShort(invoice.getRefDate()), maxCharsSize1 - invoiceTimeLabel.length(),
                                        invoiceTimeLabel.length());
                            }
                        } else {
                            if (printInfo.hasOrderDate()) {
                                printIndentedText(
                                        String.format("%s %s - %s %s",
                                                DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                        CommonUtils.getDateFormatOption().getActualValue(), true),
                                                DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true),
                                                DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                        CommonUtils.getDateFormatOption().getActualValue(), true),
                                                DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                        maxCharsSize1 - invoiceTimeLabel.length(), invoiceTimeLabel.length());
                            } else {
                                printIndentedText(DateUtils2.formatDateShort(invoice.getRefDate()), maxCharsSize1 - invoiceTimeLabel.length(),
                                        invoiceTimeLabel.length());
                            }
                        }
                    } else {
                        // With no order date: the reference date, plus its time when hasOrderDate
                        // is set.
                        if (printInfo.hasOrderDate()) {
                            printIndentedText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()),
                                            DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                    maxCharsSize1 - invoiceTimeLabel.length(), invoiceTimeLabel.length());
                        } else {
                            printIndentedText(DateUtils2.formatDateShort(invoice.getRefDate()), maxCharsSize1 - invoiceTimeLabel.length(),
                                    invoiceTimeLabel.length());
                        }
                    }
                } else {
                    // On K58 the date and time are split: first a date line, then, with
                    // hasOrderDate, a separate time line.
                    if (invoice.getEOrderType() == OrderType.DELIVERY) {
                        invoiceTimeLabel = printLabel(R.string.print_common_order_date);

                        printIndentedText(String.format("%s",
                                        DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                CommonUtils.getDateFormatOption().getActualValue(), true)),
                                maxCharsSize1 - invoiceTimeLabel.length(),
                                invoiceTimeLabel.length());
                    } else if (invoice.getOrderDate() != null) {
                        if (DateUtils2.formatDateShort(invoice.getRefDate())
                                .equals(DateUtils2.formatDateShort(invoice.getOrderDate()))) {
                            invoiceTimeLabel = printLabel(R.string.print_common_order_date);

                            printIndentedText(String.format("%s",
                                            DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                    CommonUtils.getDateFormatOption().getActualValue(), true)),
                                    maxCharsSize1 - invoiceTimeLabel.length(),
                                    invoiceTimeLabel.length());
                        } else {
                            // Different days with hasOrderDate: the entry date and time print
                            // under the in-label, and the exit line follows below.
                            if (printInfo.hasOrderDate()) {
                                invoiceTimeLabel = printLabel(R.string.print_common_order_date_in);
                                printIndentedText(String.format("%s %s",
                                                DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                        CommonUtils.getDateFormatOption().getActualValue(), true),
                                                DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                        maxCharsSize1 - invoiceTimeLabel.length(),
                                        invoiceTimeLabel.length());
                            } else {
                                invoiceTimeLabel = printLabel(R.string.print_common_order_date);

                                printIndentedText(String.format("%s", DateUtils2.formatDateShort(invoice.getRefDate())),
                                        maxCharsSize1 - invoiceTimeLabel.length(),
                                        invoiceTimeLabel.length());
                            }
                        }
                    } else {
                        invoiceTimeLabel = printLabel(R.string.print_common_order_date);

                        printIndentedText(String.format("%s",
                                        DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                CommonUtils.getDateFormatOption().getActualValue(), true)),
                                maxCharsSize1 - invoiceTimeLabel.length(),
                                invoiceTimeLabel.length());
                    }
                    // The time line: delivery shows the reference time, the same day shows "in -
                    // out", different days show the exit date and time, and no order date shows
                    // the reference time.
                    if (printInfo.hasOrderDate()) {
                        if (invoice.getEOrderType() == OrderType.DELIVERY) {
                            invoiceTimeLabel = printLabel(R.string.print_common_order_hour);
                            printIndentedText(String.format("%s",
                                            DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                    CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                    maxCharsSize1 - invoiceTimeLabel.length(),
                                    invoiceTimeLabel.length());
                        } else if (invoice.getOrderDate() != null) {
                            if (DateUtils2.formatDateShort(invoice.getRefDate())
                                    .equals(DateUtils2.formatDateShort(invoice.getOrderDate()))) {
                                invoiceTimeLabel = printLabel(R.string.print_common_order_hour);

                                printIndentedText(String.format("%s - %s",
                                                DateUtils2.formatWithLocale(invoice.getOrderDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true),
                                                DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                        maxCharsSize1 - invoiceTimeLabel.length(),
                                        invoiceTimeLabel.length());

                            } else {
                                invoiceTimeLabel = printLabel(R.string.print_order_date_out);

                                printIndentedText(String.format("%s %s",
                                                DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                        CommonUtils.getDateFormatOption().getActualValue(), true),
                                                DateUtils2.formatWithLocale(invoice.getRefDate(),
                                                        CommonUtils.getTimeFormatOption().getActualValue(), true)),
                                        maxCharsSize1 - invoiceTimeLabel.length(),
                                        invoiceTimeLabel.length());
                            }
                        } else {
                            invoiceTimeLabel = printLabel(R.string.print_common_order_hour);
                            printIndentedText(DateUtils2.formatWithLocale(invoice.getRefDate(),
                                            CommonUtils.getTimeFormatOption().getActualValue(), true),
                                    maxCharsSize1 - invoiceTimeLabel.length(),
                                    invoiceTimeLabel.length());
                        }
                    }
                }
            } else {
                printDriver.CR();
                printDriver.CR();
            }

            // Table name with its label; the value wraps and indents as usual, as do the fields
            // below.
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String tableLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_table_name, "/");
                printDriver.BT_Write(tableLabel);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getTableNameShowed(), maxCharsSize1 - tableLabel.length(),
                        tableLabel.length());
            }

            // The guest count prints only when enabled and above zero; both label variants here
            // come from the same resource.
            if (printInfo.isDisplayGuessQuantity() && invoice.getNumberOfPeople() > 0) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelQuantity = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_guess_quantity, "/");
                String labelQuantity80 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_guess_quantity, "/");
                labelQuantity = printer == Printer.K58 ? labelQuantity : labelQuantity80;
                printDriver.BT_Write(labelQuantity);
                printDriver.SetDefaultSetting();
                printIndentedText(String.valueOf(invoice.getNumberOfPeople()), maxCharsSize1 - labelQuantity.length(),
                        labelQuantity.length());
            }

            // The waiter prints only when the printer has service enabled.
            if (printInfo.hasService() && !TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelWaiterEmployeeName = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_waiter_employee, "/");
                String labelWaiterEmployeeName80 = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_waiter_employee_80, "/");
                labelWaiterEmployeeName = printer == Printer.K58 ? labelWaiterEmployeeName
                        : labelWaiterEmployeeName80;
                printDriver.BT_Write(labelWaiterEmployeeName);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getWaiterEmployeeName(),
                        maxCharsSize1 - labelWaiterEmployeeName.length(), labelWaiterEmployeeName.length());
            }

            // In Thu ngân
            if (invoice.getFullName() != null) {

                // The cashier label differs between K58 and other printers.
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);
                String cashierLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_cashier, "/");
                String cashierLabel80 = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_cashier_80, "/");
                cashierLabel = printer == Printer.K58 ? cashierLabel : cashierLabel80;
                printDriver.BT_Write(cashierLabel);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getFullName(), maxCharsSize1 - cashierLabel.length(),
                        cashierLabel.length());
            }

            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelDeliveryEmployeeName = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_delivery_employee, "/");
                String labelDeliveryEmployeeName80 = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_delivery_employee_80, "/");
                labelDeliveryEmployeeName = printer == Printer.K58 ? labelDeliveryEmployeeName
                        : labelDeliveryEmployeeName80;
                printDriver.BT_Write(labelDeliveryEmployeeName);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getDeliveryEmployeeName(),
                        maxCharsSize1 - labelDeliveryEmployeeName.length(), labelDeliveryEmployeeName.length());
            }

            // Customer name, member level and phone each need the customer-info option and a
            // value.
            if (printInfo.hasCusInfo() && !TextUtils.isEmpty(invoice.getCustomerName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelCustomerName = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_customer_name, "/");
                printDriver.BT_Write(labelCustomerName);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getCustomerName(), maxCharsSize1 - labelCustomerName.length(),
                        labelCustomerName.length());
            }

            if (printInfo.hasCusInfo() && !TextUtils.isEmpty(invoice.getMemberLevelName())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelCustomerTel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_customer_card, "/");
                printDriver.BT_Write(labelCustomerTel);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getMemberLevelName(), maxCharsSize1 - labelCustomerTel.length(),
                        labelCustomerTel.length());
            }

            if (printInfo.hasCusInfo() && !TextUtils.isEmpty(invoice.getCustomerTel())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelCustomerTel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_customer_tel, "/");
                printDriver.BT_Write(labelCustomerTel);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getCustomerTel(), maxCharsSize1 - labelCustomerTel.length(),
                        labelCustomerTel.length());
            }

            // K80 shows the delivery date and time on one line; K58 uses two lines.
            if (invoice.getShippingDueDate() != null) {
                if (printer == Printer.K80) {
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);

                    String labelDeliveryDateTime = TextFormatter.getLocalizedText(context,
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_delivery_date_time, "/");
                    printDriver.BT_Write(labelDeliveryDateTime);
                    printDriver.SetDefaultSetting();
                    printIndentedText(
                            String.format("%s %s",
                                    DateUtils2.formatWithLocale(invoice.getShippingDueDate(),
                                            CommonUtils.getDateFormatOption().getActualValue(), true),
                                    DateUtils2.formatWithLocale(invoice.getShippingDueDate(),
                                            CommonUtils.getTimeFormatOption().getActualValue(), true)),
                            maxCharsSize1 - labelDeliveryDateTime.length(), labelDeliveryDateTime.length());
                } else {

                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);

                    String labelDeliveryDate = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_date, "/");
                    printDriver.BT_Write(labelDeliveryDate);
                    printDriver.SetDefaultSetting();
                    printIndentedText(DateUtils2.formatDateShort(invoice.getShippingDueDate()),
                            maxCharsSize1 - labelDeliveryDate.length(), labelDeliveryDate.length());

                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);

                    String labelDeliveryTime = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(), R.string.print_common_delivery_time, "/");
                    printDriver.BT_Write(labelDeliveryTime);
                    printDriver.SetDefaultSetting();
                    printIndentedText(String.format("(%s)",
                                    DateUtils2.formatWithLocale(invoice.getShippingDueDate(),
                                            CommonUtils.getTimeFormatOption().getActualValue(), true)),
                            maxCharsSize1 - labelDeliveryTime.length(), labelDeliveryTime.length());
                }
            }

            if (!TextUtils.isEmpty(invoice.getShippingAddress())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelShippingAddress = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_address, "/");
                printDriver.BT_Write(labelShippingAddress);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getShippingAddress(), maxCharsSize1 - labelShippingAddress.length(),
                        labelShippingAddress.length());
            }

            // The partner order code needs the printer option.
            if (printInfo.isShowOrderPartnerCode() && !TextUtils.isEmpty(invoice.getOrderPartnerCode())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelShippingAddress = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(), R.string.print_common_order_partner_code, "/");
                printDriver.BT_Write(labelShippingAddress);
                printDriver.SetDefaultSetting();
                printIndentedText(invoice.getOrderPartnerCode(), maxCharsSize1 - labelShippingAddress.length(),
                        labelShippingAddress.length());
            }

            // The SA description is used when present; otherwise the payment notes and the request
            // description are joined.
            String requestDescription = invoice.getSADescription();
            if (TextUtils.isEmpty(requestDescription)) {
                requestDescription = PaymentBusiness.joinNotes(invoice.getPaymentNote(),
                        invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }

            // Notes show only when enabled and when the invoice is not tied to an earlier one.
            if (printInfo.isDisplayBillNote() && !TextUtils.isEmpty(requestDescription)
                    && CommonUtils.isNullOrBlank(invoice.getReferenceRefID())) {
                printDriver.SetDefaultSetting();
                printDriver.SetBold((byte) 1);

                String labelRequestDescription = TextFormatter.getLocalizedText(context,
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_request_description, "/");
                printDriver.BT_Write(labelRequestDescription);
                printDriver.SetDefaultSetting();
                printIndentedText(requestDescription, maxCharsSize1 - labelRequestDescription.length(),
                        labelRequestDescription.length());
            }

            // A reprint can add the print time and the employee who printed it.
            if (invoice.getPrintCount() > 1 && CommonUtils.dbOptionValues.isShowRePrintSAInvoice()) {
                if (CommonUtils.dbOptionValues.isShowTimeRePrintSAInvoice()) {
                    printDriver.SetDefaultSetting();
                    printDriver.SetBold((byte) 1);

                    String datePrintLabel = printLabel(R.string.print_common_date_print);
                    printIndentedText(String.format(" %s (%s)",
                                    DateUtils2.formatDateShort(Calendar.getInstance().getTime()),
                                    DateUtils2.formatWithLocale(Calendar.getInstance().getTime(),
                                            CommonUtils.getTimeFormatOption().getActualValue(), true)),
                            maxCharsSize1 - datePrintLabel.length(), datePrintLabel.length());
                }

                if (CommonUtils.dbOptionValues.isShowEmployeeRePrintSAInvoice()) {

                    String printAccountName = printLabel(R.string.print_common_account_print);
                    printDriver.SetDefaultSetting();

                    // The employee line needs a cached employee.
                    if (CommonUtils.getCachedEmployee() != null) {
                        printIndentedText(String.format(" %s", CommonUtils.getCachedEmployee().getFullName()),
                                maxCharsSize1 - printAccountName.length(), printAccountName.length());
                    }
                }
            }
        }
    }

    /**
     * Writes a localised label in bold, resets the style and returns the label, so callers can use
     * its length for the value's width and indent.
     */
    private String printLabel(int titleResId) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String label = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), titleResId, "/");
        printDriver.BT_Write(label);
        printDriver.SetDefaultSetting();
        return label;
    }

    /**
     * Prints a three-column tax row: label, pre-tax and tax. Widths are 8/12/12 on K58 (32
     * characters) and 16/16/16 on other printers (48).
     */
    private void printTaxRow(String arrText, String taxText, String taxText2) {
        int width1, width2, width3;
        width1 = printer == Printer.K58 ? 8 : 16;
        width2 = printer == Printer.K58 ? 12 : 16;
        width3 = printer == Printer.K58 ? 12 : 16;

        List<String> arrTaxReceipt = PrinterUtil.getArrayText(arrText, width1);
        for (int i = 0; i < arrTaxReceipt.size(); i++) {
            String content = arrTaxReceipt.get(i);
            // Only the first label line carries the numbers; the label is left-aligned and padded
            // to fill its column.
            if (i == 0) {
                String width = content + PrinterUtil.getLine(' ', width1 - content.length());
                printDriver.BT_Write(width);

                // The trailing space keeps the middle value from running into the last column.
                taxText = String.format("%s ", taxText);
                width = PrinterUtil.getContent(taxText, width2 - taxText.length());
                printDriver.BT_Write(width);

                width = PrinterUtil.getContent(taxText2, width3 - taxText2.length());
                printDriver.BT_Write(width);
            } else {
                // Later label lines are written on their own.
                printDriver.BT_Write(content);
            }
            printDriver.CR();
        }
        // Resets the style so a caller's bold does not carry over.
        printDriver.SetDefaultSetting();
    }

    /**
     * Prints a bold label and then the value, wrapped to the width left after the label, with
     * continuation lines indented by the label length.
     */
    private void printLabeledField(@StringRes int labelResId, String value) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String label = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), labelResId, "/");
        printDriver.BT_Write(label);
        printDriver.SetDefaultSetting();
        printIndentedText(value, maxCharsSize1 - label.length(), label.length());
    }

    /**
     * Prints the tax table for markets with VAT-inclusive prices: a header, one row per rate with
     * its totals, an exempt row for the Philippines, and a total row.
     */
    private void printTaxTotals(SAInvoice invoice, List<SAInvoiceDetail> details) {
        List<TaxWrapper> taxWrappers = PaymentBusiness.buildTaxWrappers(invoice, details);

        // No groups means no table.
        if (taxWrappers == null || taxWrappers.isEmpty())
            return;

        printDriver.SetBold((byte) 1);
        String noTaxLabel = "";
        String preTaxLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.tax_title_total_amount_before_VAT, "/");
        String taxLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat_global, "/");

        // The header row leaves the first column blank.
        printTaxRow(noTaxLabel, preTaxLabel, taxLabel);

        double totalTax2 = 0d;
        double totalPreTax2 = 0d;
        for (TaxWrapper wrapper : taxWrappers) {

            Pair<Double, Double> totalPreTaxAndTaxAmount = wrapper.getTotalPreTaxAndTaxAmount();
            // The totals include every group, even those skipped below for having no details.
            totalPreTax2 = PreciseNumber.add(totalPreTax2, totalPreTaxAndTaxAmount.first).getValue();
            totalTax2 = PreciseNumber.add(totalTax2, totalPreTaxAndTaxAmount.second).getValue();

            if (wrapper.getSAInvoiceDetail() == null || wrapper.getSAInvoiceDetail().isEmpty())
                continue;

            Double taxRate = wrapper.getTax().getTaxRate();
            String percentLabel = "";
            // A null rate uses the no-tax-rate label, and 0% in the Philippines uses the
            // zero-rated label. Other rates print as the rate followed by % on K58, or through the
            // localised percent label on other printers.
            if (taxRate == null) {
                percentLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_not_apply_tax_rate, "/");
            } else if (PermissionManager.getInstance().isPhilippines() && taxRate == 0) {
                percentLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_zero_rated_sale, "/");
            } else {
                percentLabel = printer == Printer.K58
                        ? String.format("%s%%", CommonUtils.formatCoefficient(taxRate))
                        : String.format(TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_tax_rate_percent, "/"), CommonUtils.formatCoefficient(taxRate));
            }
            // Nếu không có thuế thì k cần in dòng này theo như yêu cầu
            if (totalPreTaxAndTaxAmount.first > 0 || totalPreTaxAndTaxAmount.second > 0 ||
                    (isNegative && (totalPreTaxAndTaxAmount.first < 0 || totalPreTaxAndTaxAmount.second < 0))) {
                // A rate row prints only when one of its sums is positive, or negative on a
                // negative invoice.
                printTaxRow(percentLabel, CommonUtils.formatAmountFixed(totalPreTaxAndTaxAmount.first),
                        CommonUtils.formatAmountFixed(totalPreTaxAndTaxAmount.second));
            }
        }

        // Philippine exempt sales get a row with zero tax, and the exempt amount is added to the
        // pre-tax total.
        if (PermissionManager.getInstance().isPhilippines() && (invoice.getTotalAmountExemptTax() > 0 ||
                (isNegative && invoice.getTotalAmountExemptTax() < 0))) {

            String ZeroRatedLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_VAT_exempt_sale, "/");
            printDriver.SetDefaultSetting();
            printTaxRow(ZeroRatedLabel, CommonUtils.formatAmountFixed(invoice.getTotalAmountExemptTax()), CommonUtils.formatAmountFixed(0.0));
            totalPreTax2 = CommonUtils.roundAmount(PreciseNumber.add(totalPreTax2, invoice.getTotalAmountExemptTax()).getValue());
        }

        // K58 leaves the total row's label blank.
        String amountLabel = printer != Printer.K58 ? TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(), R.string.printer_setting_label_total, "/") : noTaxLabel;
        printDriver.SetBold((byte) 1);

        // The total row follows the same non-zero rule.
        if (totalPreTax2 > 0 || totalTax2 > 0 || (isNegative && (totalPreTax2 < 0 || totalTax2 < 0))) {
            printTaxRow(amountLabel, CommonUtils.formatAmountFixed(totalPreTax2), CommonUtils.formatAmountFixed(totalTax2));
        }
    }

    /**
     * Header for the Thai VAT layout: company header, restaurant name, title, then each VAT
     * invoice field that has a value. Needs both objects; errors are logged.
     */
    private void printVatInvoiceReceipt(SAInvoice invoice, VATSAInvoice vatInvoice) {
        if (invoice == null || vatInvoice == null)
            return;

        try {
            printCompanyHeader(invoice);
            // The restaurant name prints under the company header.
            printWrappedText(printInfo.getResName(), maxCharsSize1);
            printDriver.SetDefaultSetting();
            printDriver.SetAlignMode((byte) 1);

            if (printer == Printer.K80) {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize3);
            } else {
                printDriver.SetFontEnlarge((byte) 16);
                printInvoiceTitle(invoice, maxCharsSize2);
            }

            // ORDER_DATE
            if (invoice.getRefDate() != null) {
                // The date prints as the short date plus the date formatted by preference.
                printLabeledField(R.string.print_common_order_date, String.format("%s %s",
                        DateUtils2.formatDateShort(invoice.getRefDate()),
                        DateUtils2.formatDateByPreference(invoice.getRefDate())));
            }

            if (!TextUtils.isEmpty(vatInvoice.getFullReceiptNo())) {
                printLabeledField(R.string.print_common_vat_invoice_full_ref_no, vatInvoice.getFullReceiptNo());
            }

            if (!TextUtils.isEmpty(invoice.getRefNo())) {
                printLabeledField(R.string.print_common_vat_invoice_ref_no, invoice.getRefNo());
            }

            // CUSTOMER_NAME
            if (!TextUtils.isEmpty(vatInvoice.getCustomerName())) {
                printLabeledField(R.string.print_common_customer_name, vatInvoice.getCustomerName());
            }

            // TAX_CODE
            if (!TextUtils.isEmpty(vatInvoice.getTaxCode())) {
                printLabeledField(R.string.print_common_vat_invoice_tax_code, vatInvoice.getTaxCode());
            }

            // ADDRESS
            if (!TextUtils.isEmpty(vatInvoice.getCompanyAddress())) {
                printLabeledField(R.string.print_common_shipping_address, vatInvoice.getCompanyAddress());
            }

            //ZIP_CODE
            if (!TextUtils.isEmpty(vatInvoice.getZipCode())) {
                printLabeledField(R.string.print_common_vat_invoice_zip_code, vatInvoice.getZipCode());
            }

            // CUSTOMER_TEL
            if (!TextUtils.isEmpty(vatInvoice.getTel())) {
                printLabeledField(R.string.print_common_customer_tel, vatInvoice.getTel());
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // ======================
    // Private Methods - Bluetooth Pairing
    // ======================

    private void pairBluetoothDevice(BluetoothDevice bluetoothDevice)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            // createBond is reached by reflection. Failures are logged and rethrown so connect
            // reports them through the callback.
            Class<?> cl = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = cl.getMethod("createBond");
            // createBond starts pairing and returns without waiting for it to finish, and connect
            // then goes straight on to open the connection.
            createBondMethod.invoke(bluetoothDevice);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            throw ex;
        }
    }

    /**
     * Prints an addition, or any child after the first, as an item row indented by 2, with the
     * usual sign rule, in the K80 or K58 layout.
     */
    private void printChildItem(SAInvoiceDetail child) {
        double quantity = child.getQuantity();
        if (quantity < 0 && isNegative)
            quantity = quantity * -1;

        double amount = child.getUnitPrice();
        if (amount > 0 && isNegative)
            amount = amount * -1;

        double total = child.getAmount();
        if (total > 0 && isNegative)
            total = total * -1;

        String strQuantity = CommonUtils.formatQuantity(quantity);
        String strAmount = CommonUtils.formatMoney(amount);

        String itemTotal = CommonUtils.formatAmountFixed(total);
        String itemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                child.getInventoryItemCode(), child.getItemName());
        if (printer == Printer.K80) {
            printItemRowK80(itemName, strQuantity, strAmount, itemTotal, itemColumnWidth, 2);
        } else {
            printItemRow(itemName, strQuantity, strAmount, itemTotal, maxCharsSize1, 2);
        }
    }

    /**
     * Hands the queued pages to the concrete driver; the Bluetooth path also passes 3000L. If the
     * driver matches no known type, nothing is sent and the callback is never called. Exceptions
     * are only logged.
     */
    public void printReceiptData(List<Pair<byte[], Integer>> listData,
                                 IPrintTextCallback iPrintTextCallback) {
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                bluetoothPrintDriver.printDatas(listData, 3000L, iPrintTextCallback);

            } else if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver wifiPrintDriver = (WifiPrintDriver) printDriver;
                wifiPrintDriver.printDatas(listData, iPrintTextCallback);

            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                sunMiPrintDriver.printDatas(listData, iPrintTextCallback);

            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                usbPrintDriver.printDatas(listData, iPrintTextCallback);
            } else if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                starPrintDriver.printDatas(listData, iPrintTextCallback);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns false for a null or unknown driver, or when the check throws.
     */
    public boolean isPrinterConnected() {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver wifiPrintDriver = (WifiPrintDriver) printDriver;
                return wifiPrintDriver.isConnected();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                return bluetoothPrintDriver.isConnected();
            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                return sunMiPrintDriver.isConnect();
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                return usbPrintDriver.isConnected();
            } else if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                return starPrintDriver.isConnected();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * In chi tiết sản phẩm
     */
    protected void printDetailRow(SAInvoiceDetail detail, String itemName, String quantity, String amount,
                                  String total, int maxChars, int indentTab) {
        // K58 item: the name lines, then the note, then the values on one line.
        List<String> arrText = PrinterUtil.getArrayText(itemName, maxChars);
        for (int i = 0; i < arrText.size(); i++) {
            String content = PrinterUtil.getContent(arrText.get(i), indentTab);
            printDriver.BT_Write(content);
            printDriver.CR();
        }

        // The note goes between the name and the value line.
        printItemNote(detail, indentTab);

        int width = itemColumnWidth - quantity.length();
        String strQuantity = PrinterUtil.getContent(quantity, width);
        printDriver.BT_Write(strQuantity);

        width = quantityColumnWidth - amount.length();
        String strCustom = PrinterUtil.getContent(amount, width);
        printDriver.BT_Write(strCustom);

        width = unitPriceColumnWidth - total.length();
        strCustom = PrinterUtil.getContent(total, width);
        printDriver.BT_Write(strCustom);
        printDriver.CR();
    }

    /**
     * In chi tiết sản phẩm K80
     */
    protected void printItemRowK80Detail(SAInvoiceDetail detail, String itemName, String quantity, String amount,
                                         String total, int maxChars, int indentTab) {
        // K80 item: the values go on the first name line, and the note comes after all name lines.
        List<String> arrText = PrinterUtil.getArrayText(itemName, maxChars);
        for (int i = 0; i < arrText.size(); i++) {
            String content = PrinterUtil.getContent(arrText.get(i), indentTab);
            printDriver.BT_Write(content);
            if (i == 0) {
                int width = itemColumnWidth + quantityColumnWidth - content.length() - quantity.length();
                String strQuantity = PrinterUtil.getContent(quantity, width);
                printDriver.BT_Write(strQuantity);

                width = unitPriceColumnWidth - amount.length();
                String amountStr = PrinterUtil.getContent(amount, width);
                printDriver.BT_Write(amountStr);

                width = amountColumnWidth - total.length();
                String totalStr = PrinterUtil.getContent(total, width);
                printDriver.BT_Write(totalStr);
            }
            printDriver.CR();
        }
        printItemNote(detail, indentTab);
    }

    /**
     * Prints an invoice held in memory. The flags are set and the widths sized, then express cash,
     * the total and the promotions are prepared before buildPrintJobs runs. This path leaves
     * isNegative unchanged and does not filter zero-price rows.
     */
    public void printInvoice(boolean isUnPaid, boolean isOrderOnlinePaid, SAInvoice invoice, SAInvoiceCoupon coupon,
                             VATSAInvoice vatInvoice, List<SAInvoiceDetail> sAInvoiceDetail,
                             IPrintTextCallback iPrintTextCallback) {
        try {
            this.isUnpaid = isUnPaid;
            this.isOrderOnlinePaid = isOrderOnlinePaid;
            // A draft needs both the pay footer and an unpaid print.
            this.isDraft = printInfo.hasPayFooter() && isUnPaid;

            // Must run before anything is written, because every width and the printer model come
            // from it.
            initPrintSettings(printInfo);

            // Removes the express-cash row from the caller's list.
            SAInvoiceDetail expressCashDetail = extractExpressCashDetail(sAInvoiceDetail);
            updateTotalAmount(invoice, expressCashDetail, sAInvoiceDetail);
            List<FooterPromotionReceipt> listPromotion = buildPromotionReceipts(invoice, sAInvoiceDetail);

            if (invoice != null) {
                buildPrintJobs(invoice, coupon, vatInvoice,
                        sAInvoiceDetail, expressCashDetail, listPromotion, iPrintTextCallback);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            iPrintTextCallback.printError(null, ex.getMessage());
        }
    }

    /**
     * Prints a stored invoice. QR send types print the QR slip instead. Otherwise the invoice and
     * details come from the database or from the wrapper, zero-price rows are filtered out, the
     * sign mode is set and the pages are built.
     */
    public void printSavedInvoice(boolean isUnPaid, boolean isOrderOnlinePaid, SAInvoice invoice, VATSAInvoice vatInvoice,
                                  IPrintTextCallback iPrintTextCallback) {

        try {

            this.isUnpaid = isUnPaid;
            this.isOrderOnlinePaid = isOrderOnlinePaid;
            this.isDraft = printInfo.hasPayFooter() && isUnPaid;

            initPrintSettings(printInfo);

            // QR scans end here, after the slip.
            if (sendType == SendType.MOMO_QR_SCAN || sendType == SendType.TECH_QR_SCAN
                    || sendType == SendType.VIETINBANK_QR_SCAN) {
                printQrOnly(invoice, iPrintTextCallback);

                return;
            }

            // When reloading, only the RefID of the invoice passed in is used; its return-money
            // fields are copied over later.
            String refID = invoice.getRefID();

            SAInvoice saInvoice;
            List<SAInvoiceDetail> sAInvoiceDetail = null;

            if (shouldReloadInvoice) {
                saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(refID);

                // For the Philippines the numbering fields are applied before printing.
                if (PermissionManager.getInstance().isPhilippines()) {
                    applyAutoInvoiceNumbers(saInvoice);
                }
                // The print count from the extension decides the reprint title and the reprint
                // lines.
                SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(saInvoice.getRefID());
                if (saInvoiceExtension != null)
                    saInvoice.setPrintCount(saInvoiceExtension.getPrintCount());

                sAInvoiceDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(refID);
                if (sAInvoiceDetail != null && sAInvoiceDetail.size() > 0) {
                    for (SAInvoiceDetail iSAInvoiceDetail : sAInvoiceDetail) {
                        // Time-billed rows get their description filled before printing.
                        if (iSAInvoiceDetail.isItemByTime()) {
                            NegativeInvoiceUtils.fillItemByTimeDetail(iSAInvoiceDetail, false);
                        }
                    }
                }
            } else {
                saInvoice = printInfoWrapper.getInvoice();
                sAInvoiceDetail = printInfoWrapper.getListDetail();
            }

            // Không in item giá 0
            removeZeroPriceDetails(sAInvoiceDetail, printInfo.isShowAdditionZeroPrice(), printInfo.isShowZeroPrice());
            // The sign mode for the whole page comes from this invoice.
            isNegative = saInvoice.isNegativeInvoiceAmount();
            SAInvoiceDetail expressCashDetail = extractExpressCashDetail(sAInvoiceDetail);
            updateTotalAmount(saInvoice, expressCashDetail, sAInvoiceDetail);
            List<FooterPromotionReceipt> listPromotion = buildPromotionReceipts(saInvoice, sAInvoiceDetail);
            // The return-money conversion fields are copied from the invoice passed in onto the
            // one being printed.
            saInvoice.setReturnMoneyConvertedAmount(invoice.getReturnMoneyConvertedAmount());
            saInvoice.setReturnMoneyCurrencyConvertCode(invoice.getReturnMoneyCurrencyConvertCode());
            // Passing a null coupon makes buildPrintJobs look it up by RefID.
            buildPrintJobs(saInvoice, null, vatInvoice,
                    sAInvoiceDetail, expressCashDetail, listPromotion, iPrintTextCallback);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            iPrintTextCallback.printError(null, ex.getMessage());
        }
    }

    /**
     * Prints a voucher card from the wrapper as a single page.
     */
    public void printVoucherCard(IPrintTextCallback iPrintTextCallback) {
        try {
            initPrintSettings(printInfo);

            if (printInfoWrapper.getVoucherCard() != null) {
                List<Pair<byte[], Integer>> listData = new ArrayList<>();
                byte[] data = new VoucherCardPrinter(context,
                        printInfoWrapper.getVoucherCard(), printInfo).getPrintData();
                if (data != null) {
                    listData.add(new Pair<>(data, 1));
                    printReceiptData(listData, iPrintTextCallback);
                    return;
                }
            }
            // No card, or no bytes, reports an error with both arguments null.
            iPrintTextCallback.printError(null, null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            iPrintTextCallback.printError(null, ex.getMessage());
        }
    }

    /**
     * Connects the driver for the configured address; every failure goes to onConnectionFailed. A
     * null callback returns without connecting.
     */
    public void connect(IConnectCallback connectCallback) {
        if (connectCallback == null)
            return;

        try {
            // A Star address always gets the Star driver, whatever the connect type picked.
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())
                    && !(printDriver instanceof StarPrintDriver)) {
                printDriver = new StarPrintDriver(context);
            }

            if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver printDriverWifi = (WifiPrintDriver) printDriver;
                printDriverWifi.connect(printInfo.getIpMac(), printInfo.getPort(), connectCallback);

            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver printDriverBluetooth = (BluetoothPrintDriver) printDriver;
                // The Bluetooth device is looked up by address; if none is found, failure is
                // reported.
                BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());

                if (bluetoothDevice == null) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(),
                            context.getString(R.string.print_common_message_error));
                    return;
                }

                // An unbonded device is paired first; a pairing error reports failure and stops.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        pairBluetoothDevice(bluetoothDevice);
                    } catch (Exception ex) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(),
                                context.getString(R.string.print_common_message_error));
                        CommonUtils.logException(ex);
                        return;
                    }
                }

                try {
                    printDriverBluetooth.connect(bluetoothDevice, connectCallback);
                } catch (Exception ex) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(),
                            context.getString(R.string.print_common_message_error));
                    CommonUtils.logException(ex);
                }

            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                sunMiPrintDriver.connect(MyApplication.getAppContext(), connectCallback);

            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                // USB resolves the device from the stored address; if none is found, failure is
                // reported with a null message.
                UsbDevice usbDevice = usbPrintDriver.getUsbDeviceFromFakeAddress(printInfo.getIpMac());
                if (usbDevice == null) {
                    connectCallback.onConnectionFailed(printInfo.getIpMac(), null);
                    return;
                } else {
                    usbPrintDriver.connect(usbDevice, connectCallback);
                }
            } else if (printDriver instanceof StarPrintDriver) {
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    // For a Star Bluetooth address the first three characters are dropped before
                    // the device lookup.
                    BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac().substring(3));

                    if (bluetoothDevice == null) {
                        connectCallback.onConnectionFailed(printInfo.getIpMac(),
                                context.getString(R.string.print_common_message_error));
                        return;
                    }

                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            pairBluetoothDevice(bluetoothDevice);
                        } catch (Exception ex) {
                            connectCallback.onConnectionFailed(printInfo.getIpMac(),
                                    context.getString(R.string.print_common_message_error));
                            CommonUtils.logException(ex);
                            return;
                        }
                    }
                }

                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                // Connects with the model name and the full address.
                starPrintDriver.connect(printInfo.getModelName(), printInfo.getIpMac(), connectCallback);
            }

        } catch (Exception ex) {
            // Any other failure reports the generic error message.
            connectCallback.onConnectionFailed(printInfo.getIpMac(),
                    context.getString(R.string.print_common_message_error));
            CommonUtils.logException(ex);
        }
    }

    /**
     * Closes whichever driver is in use; errors are logged.
     */
    public void disconnect() {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver printDriverWifi = (WifiPrintDriver) printDriver;
                printDriverWifi.disconnect();

            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver printDriverBluetooth = (BluetoothPrintDriver) printDriver;
                printDriverBluetooth.disconnect();

            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                sunMiPrintDriver.disconnect(MyApplication.getAppContext());

            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                usbPrintDriver.disconnect();
            } else if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                starPrintDriver.disconnect();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends bitmaps through the same driver dispatch; the Bluetooth path also passes 3000L.
     */
    public void printBitmaps(List<Pair<Bitmap, Integer>> listData,
                              IPrintTextCallback callback) {
        try {
            if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver bluetoothPrintDriver = (BluetoothPrintDriver) printDriver;
                bluetoothPrintDriver.printBitmaps(listData, 3000L, callback);

            } else if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver wifiPrintDriver = (WifiPrintDriver) printDriver;
                wifiPrintDriver.printBitmaps(listData, callback);

            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                sunMiPrintDriver.printBitmaps(listData, callback);

            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                usbPrintDriver.printBitmaps(listData, callback);
            } else if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                starPrintDriver.printBitmaps(listData, callback);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Set to false to make printSavedInvoice print the wrapper's invoice instead of reloading it.
     */
    public void setShouldReloadInvoice(boolean shouldReloadInvoice) {
        this.shouldReloadInvoice = shouldReloadInvoice;
    }
}
