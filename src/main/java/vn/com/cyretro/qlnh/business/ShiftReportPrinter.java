/*
 * Builds a shift handover report as printer commands in the driver's byte buffer, then sends that
 * buffer to whichever driver type the job was set up with. printReport runs the sections in a
 * fixed order: header, cash summary, cash count (one table, or one per currency), unpaid orders,
 * CA payments and debit payments (narrow K58 or wide layouts), then signatures, page end and paper
 * cut. Figures come from the PrintDataWrapper, plus direct SQLiteSAInvoiceBL queries for invoices,
 * vouchers, cards, revenue and delivery partners. Each numbered section takes its prefix from
 * PrintShiftHandOverDialog.SECTION_PREFIXES at sectionIndex and then advances it, so skipped
 * sections shift the numbering of later ones. Column widths are fixed per paper size, and text is
 * padded so that table cells line up.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.PrintShiftHandOverDialog;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnh.object.DetailCardRevenue;
import vn.com.cyretro.qlnh.object.DetailRevenueSale;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrintDataWrapper;
import vn.com.cyretro.qlnh.object.RevenueDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;
import vn.com.cyretro.qlnh.object.Voucher;
import vn.com.cyretro.qlnh.object.service.Money;

/**
 * Prints shift report.
 */
public class ShiftReportPrinter extends PrintJobBase {
    /**
     * Holds both the report data and the per-section print flags (isPrintDetailTally,
     * isPrintCAPayment, isPrintOrderNotPayment and others). The flags decide whether optional
     * sections are emitted at all, and the sections skip before consuming a section number.
     */
    private PrintDataWrapper printData;
    /* Begin index for sections. */
    private int sectionIndex = 0;
    /* Whether detail rows are printed. */
    private boolean detailsEnabled = true;

    /**
     * printDriver, paperSize, printInfo, context and the maxCharsSize widths are not declared in
     * this class, so they come from PrintJobBase, which is built from the wrapper's print info.
     * The wrapper itself is kept for all later data reads.
     */
    public ShiftReportPrinter(Context context, PrintDataWrapper data) {
        super(context, data.getPrintInfo());
        this.printData = data;
    }

    /**
     * Writes every section into the driver's buffer in one pass and only then sends it, so nothing
     * reaches the printer until the whole report is built. The order of the calls below matters
     * beyond layout: each numbered section reads sectionIndex and advances it. sectionIndex is set
     * only by its initializer, so it starts at 0 for a new instance.
     */
    public void printReport(IPrintCallback callback) {
        // The shift record is shared by the header, the summary and the signatures. The
        // per-currency list is only read when currency conversion is enabled.
        ShiftRecord shiftRecord = printData.getShiftRecord();
        List<ShiftRecordByCurrency> shiftRecordByCurrencyList = printData.getShiftRecordByCurrencyList();

        // Begin print.
        printDriver.Begin();

        // Print header.
        printHeader(shiftRecord);

        // Print content.
        printShiftSummary(shiftRecord, shiftRecordByCurrencyList);

        // Print 'Cash Count'.
        if (!CommonUtils.isCurrencyConversionEnabled()) {
            // With conversion off, one denomination table is printed from getMoneyList. With
            // conversion on, one table per currency code is printed from getDetailCashCurrency.
            // printShiftSummary checks the same CommonUtils flag, so the summary and the cash
            // count follow the same currency mode.
            printCashCount(printData.getMoneyList());
        } else {
            printCashCountByCurrency(printData.getDetailCashCurrency());
        }

        // Print 'Unpaid Orders', 'Payments (CA)' and 'Payments (Debit Invoices)' by paper size.
        if (paperSize == PageType.K58) {
            // Only PageType.K58 takes the narrow layouts, whose columns add up to 32 characters.
            // Every other paper size uses the wide layouts, whose columns add up to 48.
            printUnpaidOrdersNarrow(printData.getOrderList());
            printCaPaymentNarrow(printData.getCaPaymentList());
            printDebitPaymentNarrow(printData.getSaInvoicePaymentDebitList());
        } else {
            printUnpaidOrdersWide(printData.getOrderList());
            printCaPaymentWide(printData.getCaPaymentList());
            printDebitPaymentWide(printData.getSaInvoicePaymentDebitList());
        }

        // Print signature.
        printSignatures(shiftRecord);

        // End print.
        printDriver.endPage();
        // After the cut, the buffer from getByteArrayOutputStream is passed to the print method of
        // the concrete driver class, together with callback. If the driver is none of the four
        // checked types, this method sends nothing and does not invoke callback.
        printDriver.CutPaper();

        // Do print.
        if (printDriver instanceof BluetoothPrintDriver) {
            ((BluetoothPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), 1, 3000L, callback);
        } else if (printDriver instanceof WifiPrintDriver) {
            ((WifiPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), 1, callback);
        } else if (printDriver instanceof SunMiPrintDriver) {
            ((SunMiPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), 1, callback);
        } else if (printDriver instanceof UsbPrintDriver) {
            ((UsbPrintDriver) printDriver).print(printDriver.getByteArrayOutputStream().toByteArray(), 1, callback);
        }
    }

    /**
     * Prints header.
     *
     * @param by The #ShiftRecord to get data.
     */
    private void printHeader(ShiftRecord by) {
        // -------------------------
        printDriver.SetDefaultSetting();
        // The restaurant name is printed bold with align mode 1 and wrapped at maxCharsSize1.
        // SetDefaultSetting at the top clears whatever state the driver had before.
        printDriver.SetBold((byte) 1);
        printDriver.SetAlignMode((byte) 1);
        writeTextBlock(printInfo.getResName(), maxCharsSize1);

        // Title.
        printDriver.SetFontEnlarge((byte) 16);
        // The title is wrapped at maxCharsSize2 instead of maxCharsSize1 while the enlarged font
        // set just above is active.
        writeTextBlock(context.getString(R.string.print_shift_handover_title), maxCharsSize2);

        // Shift info.
        if (by.getStartTime() != null && !TextUtils.isEmpty(by.getShiftName())) {
            // The shift line is written only when both the start time and the shift name are
            // present. It joins the shift name, the lowercased day label and the short start date
            // with single spaces.
            String shiftInfo = String.format(
                    "%s %s %s",
                    by.getShiftName(),
                    context.getString(R.string.common_label_day).toLowerCase(),
                    DateUtils2.formatDateShort(by.getStartTime())
            );

            // The enlargement is reset to 0 before the shift line, so it prints at normal size,
            // while the bold and alignment set for the title stay active.
            printDriver.SetFontEnlarge((byte) 0);
            writeTextBlock(shiftInfo, maxCharsSize1);
        }

        // A blank line separates the centred heading block from the labelled rows below.
        printDriver.CR();

        // Drawer.
        if (!TextUtils.isEmpty(by.getCashierName())) {
            // Each labelled row follows the same pattern: reset settings, write the title in bold,
            // reset again, then write the value through writeLinesWithRightColumn. The value gets
            // the width left after the title, with the title's length as the last argument. The
            // whole row is skipped when the value is null or empty.
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String title = context.getString(R.string.print_shift_handover_drawer);
            printDriver.BT_Write(title);

            printDriver.SetDefaultSetting();
            // For example, with maxCharsSize1 of 48 and a 10-character title, the cashier name
            // gets 38 characters per line.
            writeLinesWithRightColumn(by.getCashierName(), maxCharsSize1 - title.length(), title.length());
        }

        // Start time.
        if (by.getStartTime() != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String title = context.getString(R.string.print_shift_handover_opening_shift);
            printDriver.BT_Write(title);

            printDriver.SetDefaultSetting();
            // The opening time prints as the short date followed by the time in the format chosen
            // by DateUtils2.formatDateByPreference.
            String startTime = String.format("%s %s",
                    DateUtils2.formatDateShort(by.getStartTime()),
                    DateUtils2.formatDateByPreference(by.getStartTime()));
            writeLinesWithRightColumn(startTime, maxCharsSize1 - title.length(), title.length());
        }

        // End time.
        if (by.getEndTime() != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String title = context.getString(R.string.print_shift_handover_close_shift);
            printDriver.BT_Write(title);

            printDriver.SetDefaultSetting();
            // The closing time row mirrors the opening time row and appears only when getEndTime
            // is set, so a report for a shift that is still open omits it.
            String endTime = String.format("%s %s",
                    DateUtils2.formatDateShort(by.getEndTime()),
                    DateUtils2.formatDateByPreference(by.getEndTime()));
            writeLinesWithRightColumn(endTime, maxCharsSize1 - title.length(), title.length());
        }

        // Cashier name.
        if (!TextUtils.isEmpty(by.getCashierPersonName())) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String title = context.getString(R.string.print_shift_handover_person);
            printDriver.BT_Write(title);

            printDriver.SetDefaultSetting();
            // Despite its name, this local holds the cashier person's name, not a time.
            String endTime = by.getCashierPersonName();
            writeLinesWithRightColumn(endTime, maxCharsSize1 - title.length(), title.length());
        }

        // Takeover cashier name.
        if (!TextUtils.isEmpty(by.getHandOverEmployeeName())) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String title = context.getString(R.string.print_shift_handover_takeover_person);
            printDriver.BT_Write(title);

            // The takeover person name.
            printDriver.SetDefaultSetting();
            // The takeover employee name shares the same title-plus-value layout. This name also
            // reappears under the second signature column in printSignatures.
            String cashierPersonName = by.getHandOverEmployeeName();
            writeLinesWithRightColumn(cashierPersonName, maxCharsSize1 - title.length(), title.length());
        }

        // This final blank line ends the header. The summary heading starts right after it.
        printDriver.CR();
        // -------------------------
    }

    /**
     * Prints summary data.
     *
     * @param shiftRecord         Data to print.
     * @param shiftRecordByCurrency Data by currency, used when currency conversion is enabled.
     */
    private void printShiftSummary(ShiftRecord shiftRecord, List<ShiftRecordByCurrency> shiftRecordByCurrency) {
        // Half of the line is given to the label column. printLabelValue wraps labels within it
        // and right-aligns values in the rest. With maxCharsSize1 of 48, labels wrap at 24
        // characters minus the left padding.
        int labelColumnSize = maxCharsSize1 / 2;
        // Indented rows get 3 leading characters on wide paper. K58 uses 0 to save width on its
        // narrower lines.
        int paddingLeft = 3;

        if (paperSize == PageType.K58) {
            paddingLeft = 0;
        }

        // The voucher list is loaded once and only tested for emptiness. If the query throws, it
        // stays null and both the voucher amount and voucher quantity rows are skipped.
        List<Voucher> voucherList = null;
        try {
            voucherList = SQLiteSAInvoiceBL.getInstance().getAllVoucher();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Begin print.
        // -------------------------
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        printDriver.SetAlignMode((byte) 1);
        // The content heading is bold and uses align mode 1, unlike the numbered section headings,
        // which go through writeLines.
        writeTextBlock(context.getString(R.string.print_shift_handover_content), maxCharsSize1);

        // -------------------------
        // Grand total.
        if (!PermissionManager.getInstance().isRevenueHiddenForCashier() ||
                PermissionManager.getNational() != NationalLocale.VIETNAM) {
            // The grand total block runs when revenue is not hidden for the cashier, or when the
            // locale is not Vietnam. Inside it, a null shift record returns from the whole
            // summary, so none of the cash rows below are printed.
            if (shiftRecord != null) {
                try {
                    // Both queries, the summation and the printing share one try block. If any
                    // step throws, the exception is logged and the grand total row is left out,
                    // while the rest of the summary continues.
                    List<SAInvoice> invoiceList = SQLiteSAInvoiceBL.getInstance().GetAllSAInvoiceByShiftRecordID(shiftRecord.getShiftRecordID());
                    List<SAInvoiceDetail> invoiceDetailList = SQLiteSAInvoiceBL.getInstance().getAllSAInvoiceDetailByShiftRecordID(shiftRecord.getShiftRecordID());

                    // If either list comes back null, the arithmetic is skipped and the row still
                    // prints with a grand total of 0.
                    double grandTotal = 0;
                    // Add roundingAmount
                    double totalRoundingAmount = 0;

                    if (invoiceList != null && invoiceDetailList != null) {
                        for (SAInvoice saInvoice : invoiceList) {
                            // Invoice rounding amounts are summed separately with PreciseNumber
                            // and added only after the revenue formula.
                            double roundingAmount = saInvoice.getRoundingAmount();
                            totalRoundingAmount = PreciseNumber.add(totalRoundingAmount, roundingAmount).getValue();
                        }

                        // Compute summary for revenue /Doanh thu.
                        RevenueDetail revenueDetail = InvoiceRevenueBusiness.summarizeRevenue(invoiceList, invoiceDetailList);

                        // The service, shipping, VAT, refund-change and delivery-discount amounts
                        // come from InvoiceRevenueBusiness.summarizeRevenue over this shift's
                        // invoices and their details.
                        double serviceAmount = revenueDetail.getServiceAmount();
                        double shipAmount = revenueDetail.getShipAmount();
                        double vatAmount = revenueDetail.getVatAmount();
                        double customerRefundChange = revenueDetail.getCustomerRefundChange();
                        double deliveryDiscountAmount = revenueDetail.getDeliveryDiscountAmount();

                        // Income by item.
                        double incomeByItem = 0;
                        // Item incomes are summed with plain double addition before entering the
                        // PreciseNumber chain. Worked example: item income 100000, service 5000,
                        // ship 10000, VAT 8000, refund change 0 and delivery discount 3000 give a
                        // grand total of 120000.
                        for (SAInvoiceDetail invoiceDetail : revenueDetail.getListDetails()) {
                            incomeByItem += invoiceDetail.getIncomeByItem();
                        }

                        // GrandTotal = sum(incomeByItem) + serviceAmount + shipAmount + vatAmount + customerRefundChange - deliveryDiscountAmount
                        grandTotal = PreciseNumber.createZero()
                                .addValue(incomeByItem)
                                .addValue(serviceAmount)
                                .addValue(shipAmount)
                                .addValue(vatAmount)
                                .addValue(customerRefundChange)
                                .subtractValue(deliveryDiscountAmount)
                                .getValue();

                        // Add roundingAmount
                        if (totalRoundingAmount != 0) {
                            // Rounding is applied only when non-zero. Continuing the example, a
                            // total rounding of -500 turns 120000 into 119500.
                            grandTotal = PreciseNumber.add(grandTotal, totalRoundingAmount).getValue();
                        }
                    }

                    // Print grand total.
                    printDriver.SetDefaultSetting();
                    // The grand total row is bold with a left padding of 0, like the other
                    // top-level section totals.
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    printDriver.SetBold((byte) 1);
                    printLabelValue(
                            context.getString(R.string.print_sale_report_grand_total),
                            CommonUtils.formatAmountFixed(grandTotal),
                            labelColumnSize, 0);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                // Shift record is null.
                return;
            }
        }

        // -------------------------
        printDriver.SetDefaultSetting();
        // The cash heading always takes the current section prefix, so it is numbered first within
        // the summary.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
        // The prefix is read before sectionIndex is incremented. The next section that prints uses
        // the following entry of SECTION_PREFIXES.
        String cashLabel =  PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.print_shift_handover_cash);
        sectionIndex ++;
        printDriver.SetBold((byte) 1);
        writeLines(cashLabel, maxCharsSize1);
        printDriver.SetDefaultSetting();

        // -------------------------
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Without currency conversion, all cash figures come straight from the ShiftRecord. With
        // it, each ShiftRecordByCurrency is printed by printCurrencySection instead.
        if (!CommonUtils.isCurrencyConversionEnabled()) {
            // Opening cash.
            String openingCash = CommonUtils.formatAmountFixed(shiftRecord.getOpeningCash());
            // Opening cash is printed whatever the revenue-hidden setting. The sales, payout and
            // closing figures below are shown only when revenue is visible to the cashier.
            printLabelValue(context.getString(R.string.print_shift_handover_opening_shift_value),
                    openingCash,
                    labelColumnSize, paddingLeft);

            // Revenue details are shown only when not hidden for the cashier.
            if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
                // Shift sales.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                // Shift sales add sale cash, cash collected on debts and cash deposits. For
                // example, 500000 + 100000 + 50000 gives 650000.
                double shiftSales = shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount() + shiftRecord.getDepositCashAmount();
                if (shiftSales > 0) {
                    // Bold is set only for a positive total. SetDefaultSetting right after the row
                    // clears it, so the following rows print plain.
                    printDriver.SetBold((byte) 1);
                }
                printLabelValue(context.getString(R.string.print_shift_handover_shift_sales),
                        CommonUtils.formatAmountFixed(shiftSales),
                        labelColumnSize, paddingLeft);
                printDriver.SetDefaultSetting();

                double cashAmount = shiftRecord.getRealMoneyAmount();
                double debitCashAmount = shiftRecord.getDebitCashAmount();
                double depositedCashAmount = shiftRecord.getDepositCashAmount();

                // The partner amounts are queried whenever revenue is shown, even if the sales
                // breakdown ends up not being printed.
                List<DeliveryPartnerAmountByShiftRecord> partnerList =
                        SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(shiftRecord.getShiftRecordID());

                // The breakdown needs isPrintShiftSalesDetail and a positive combined amount. Each
                // sub-row then also needs its own amount to be above zero. For example, with sale
                // cash 0 and debt cash 100000, only the debt collection row appears.
                if (printData.isPrintShiftSalesDetail() && (cashAmount + debitCashAmount + depositedCashAmount) > 0) {
                    // Sales cash (tien mat ban hang).
                    if (cashAmount > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();

                        String shiftSalesCash = context.getString(R.string.shift_report_label_sale);
                        printLabelValue(
                                "  " + shiftSalesCash,
                                CommonUtils.formatAmountFixed(shiftRecord.getRealMoneyAmount()),
                                labelColumnSize, paddingLeft);

                        // Print list delivery partner.
                        if (partnerList != null && partnerList.size() > 0) {
                            // A self-selling entry, valued from getSellByRestaurantAmount, is
                            // built only when at least one delivery partner exists. With no
                            // partners, no self-selling row is printed either.
                            DeliveryPartnerAmountByShiftRecord selfSale = new DeliveryPartnerAmountByShiftRecord(
                                    context.getString(R.string.self_selling),
                                    shiftRecord.getSellByRestaurantAmount());
                            // Inserting at index 0 makes the self-selling row print ahead of the
                            // partners. The insertion changes the list object returned by the
                            // query.
                            partnerList.add(0, selfSale);

                            for (DeliveryPartnerAmountByShiftRecord partner : partnerList) {
                                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                                printDriver.CR();

                                // Partner rows are indented by 4 spaces, deeper than the 2-space
                                // sales sub-rows, so they read as parts of the sale cash line.
                                printLabelValue(
                                        "    " + partner.getDeliveryPartnerName(),
                                        CommonUtils.formatAmountFixed(partner.getDeliveryAmountByPartner()),
                                        labelColumnSize, paddingLeft);
                            }
                        }
                    }

                    // Collect debit cash amount (Tien mat thu no).
                    if (debitCashAmount > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();

                        String shiftCollectDebit = context.getString(R.string.shift_report_label_collect_debt);
                        printLabelValue(
                                "  " + shiftCollectDebit,
                                CommonUtils.formatAmountFixed(shiftRecord.getDebitCashAmount()),
                                labelColumnSize, paddingLeft);
                    }

                    // Collect deposit cash amount (Tien mat coc).
                    if (depositedCashAmount > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();

                        String shiftCollectDeposit = context.getString(R.string.shift_report_label_deposit);
                        printLabelValue(
                                "  " + shiftCollectDeposit,
                                CommonUtils.formatAmountFixed(shiftRecord.getDepositCashAmount()),
                                labelColumnSize, paddingLeft);
                    }
                }

                // Payout adds the cash payout to the negated returned-deposit cash. For example, a
                // payout of 200000 with a returned deposit amount of -50000 gives 200000 + 50000 =
                // 250000.
                double payoutCash = shiftRecord.getCashPayoutAmount() + PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), (double)-1).getValue();

                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                String shiftPayment = context.getString(R.string.print_shift_handover_payout_in_shift);

                if (payoutCash > 0) {
                    // As with shift sales, only a positive payout is bold, and the following
                    // SetDefaultSetting keeps the sub-rows plain.
                    printDriver.SetBold((byte) 1);
                }
                printLabelValue(
                        shiftPayment,
                        CommonUtils.formatAmountFixed(payoutCash),
                        labelColumnSize, paddingLeft);
                printDriver.SetDefaultSetting();

                // Print detail payout CA. Print CA Payment Voucher (Chi CA)
                if (printData.isPrintCAPayment() && payoutCash > 0) {
                    // Print refund deposit money.
                    if (PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), (double)-1).getValue() > 0) {
                        // Detail rows need isPrintCAPayment and a positive payout. The refund row
                        // appears only when the negated returned-deposit amount is positive, that
                        // is when the stored amount is negative.
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();

                        String refundDepositCash = context.getString(R.string.shift_report_label_refund_deposit);
                        printLabelValue(
                                "  " + refundDepositCash,
                                CommonUtils.formatAmountFixed(PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), (double)-1).getValue()),
                                labelColumnSize, paddingLeft);
                    }

                    // Print cash payout.
                    if (shiftRecord.getCashPayoutAmount() > 0) {
                        // The cash payout row appears only for a positive payout amount, so a
                        // payout made up entirely of deposit refunds shows only the refund row.
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();
                        printLabelValue(
                                "  " + context.getString(R.string.cash_payment),
                                CommonUtils.formatAmountFixed(shiftRecord.getCashPayoutAmount()),
                                labelColumnSize, paddingLeft);
                    }
                }
            }

            // Revenue details are shown only when not hidden for the cashier.
            if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
                // Closing cash is hidden together with the other revenue figures when revenue is
                // hidden for the cashier.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                // Close shift.
                String closeShiftLabel = context.getString(R.string.print_shift_handover_close_shift_value);
                String closeShift = CommonUtils.formatAmountFixed(shiftRecord.getClosedCash());
                printLabelValue(closeShiftLabel, closeShift,
                        labelColumnSize, paddingLeft);
            }

            // Details.
            if (detailsEnabled) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();

                // The actual-balance label has separate K58 and K80 string resources, so it can be
                // worded to fit each paper width.
                String actualIncomeLabel = paperSize == PageType.K58
                        ? context.getString(R.string.print_shift_handover_actual_balance_k58)
                        : context.getString(R.string.print_shift_handover_actual_balance_k80);

                // Actual income.
                String actual = CommonUtils.formatAmountFixed(shiftRecord.getActualIncome());
                // Actual income is printed whenever details are enabled, even when revenue is
                // hidden. The difference row below also needs revenue to be visible.
                printLabelValue(actualIncomeLabel, actual,
                        labelColumnSize, paddingLeft);

                if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();

                    // Difference.
                    String differenceLabel = context.getString(R.string.print_shift_handover_difference);
                    // The difference comes from ShiftRecord.getUnequal as stored. It is not
                    // recomputed here from the closing and actual figures.
                    String difference = CommonUtils.formatAmountFixed(shiftRecord.getUnequal());
                    printLabelValue(differenceLabel, difference,
                            labelColumnSize, paddingLeft);
                }
            }

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Put in cash.
            printBoldLabelValue(context.getString(R.string.print_shift_handover_amount),
                    CommonUtils.formatAmountFixed(shiftRecord.getPutInCash()),
                    labelColumnSize, paddingLeft);
        } else {
            // This counter places a separator between currency blocks but not after the last one.
            // For three currencies, separators follow the first and second blocks only.
            int i = 0;

            for (ShiftRecordByCurrency currency : shiftRecordByCurrency) {
                // labelColumnSize and paddingLeft are passed down so the per-currency rows line up
                // with the rest of the summary.
                printCurrencySection(shiftRecord, currency, labelColumnSize, paddingLeft);
                i++;

                if (i != shiftRecordByCurrency.size()) {
                    printDriver.SetDefaultSetting();
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                }
            }
        }

        // The card, transfer and voucher sections are all gated by the revenue-hidden setting.
        // Promotion and points further down are not.
        if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            // Card amount.
            double cardMoney = PreciseNumber.add(shiftRecord.getCardMoneyAmount(), shiftRecord.getDebitCardAmount())
                    .addValue(shiftRecord.getDepositCardAmount())
                    .getValue();
            // The card total is card sales + card debt collection + card deposits, for example
            // 300000 + 0 + 50000 = 350000. The section and its number are used only when the total
            // is positive.
            if (cardMoney > 0) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                // -------------------------
                String cardLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                        context.getString(R.string.print_shift_handover_total_amount_card);
                sectionIndex ++;
                printDriver.SetBold((byte) 1);
                // The printed total is recomputed with the same PreciseNumber chain as cardMoney,
                // so the printed value equals the checked one.
                printLabelValue(cardLabel,
                        CommonUtils.formatAmountFixed(PreciseNumber.add(shiftRecord.getCardMoneyAmount(), shiftRecord.getDebitCardAmount())
                                .addValue(shiftRecord.getDepositCardAmount())
                                .getValue()),
                        labelColumnSize, 0);
                printDriver.SetDefaultSetting();

                // The card breakdown is looked up by the shift start time formatted as yyyy-MM-dd
                // HH:mm:ss, the cached user id and the shift id. A failure is logged and leaves
                // the card total printed without its detail rows.
                if (printData.isPrintPaymentCard()) {
                    try {
                        // Get detail card.
                        List<DetailCardRevenue> cardRevenueList = SQLiteSAInvoiceBL.getInstance().
                                getDetailRevenueByCard(DateUtils2.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"),
                                        CommonUtils.getCachedUserId(),
                                        shiftRecord.getShiftRecordID());
                        // Each card name prints with its own total, indented like the other
                        // sub-rows.
                        for (DetailCardRevenue detailCardRevenue : cardRevenueList) {
                            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                            printDriver.CR();
                            printLabelValue(detailCardRevenue.getCardName(),
                                    CommonUtils.formatAmountFixed(detailCardRevenue.getTotalAmount()), labelColumnSize, paddingLeft);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }

            // The transfer total includes deposit transfers and returned-deposit transfers.
            // Because the test is != 0, a negative net transfer is printed too.
            double transferMoney = shiftRecord.getTransferMoneyAmount() + shiftRecord.getDepositTransferAmount()
                    + shiftRecord.getReturnDepositTransferAmount();

            if (transferMoney != 0) {
                //  -------------------------
                // write line.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();

                //  -------------------------
                printDriver.SetBold((byte) 1);
                String payoutLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                        context.getString(R.string.print_shift_handover_payin_transfer_amount);
                sectionIndex ++;
                String payoutAmount = CommonUtils.formatAmountFixed(transferMoney);
                // The label is bold from the SetBold before it, and printBoldLabelValue writes the
                // value bold as well. Its final reset turns bold off before the next section.
                printBoldLabelValue(payoutLabel, payoutAmount, labelColumnSize, 0);
                printDriver.SetDefaultSetting();
            }

            // The voucher section needs details to be enabled and at least one voucher to exist in
            // the database. Once shown, it prints the shift's voucher amount even when that amount
            // is 0.
            if (detailsEnabled && voucherList != null && !voucherList.isEmpty()) {
                //  -------------------------
                // write line.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();

                //  -------------------------
                // Voucher revenue.
                printDriver.SetBold((byte) 1);
                String voucherLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                        context.getString(R.string.print_shift_handover_vouchers);
                sectionIndex ++;

                String voucherAmount = CommonUtils.formatAmountFixed(shiftRecord.getVoucherMoneyAmount());
                printLabelValue(voucherLabel, voucherAmount, labelColumnSize, 0);
                printDriver.SetDefaultSetting();
            }
        }

        // -------------------------
        // Promotion.
        if (shiftRecord.getSAInvoicePromotionAmount() > 0) {
            //  -------------------------
            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            // Promotion appears only for a positive promotion amount and does not depend on the
            // revenue-hidden setting.
            printDriver.CR();

            //  -------------------------
            printDriver.SetBold((byte) 1);
            String promotionLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                    context.getString(R.string.printer_setting_label_promotion);
            sectionIndex ++;
            String saInvoiceCashAmount = CommonUtils.formatAmountFixed(shiftRecord.getSAInvoicePromotionAmount());
            printLabelValue(promotionLabel, saInvoiceCashAmount, labelColumnSize, 0);
            printDriver.SetDefaultSetting();
        }

        // -------------------------
        // Point.
        if (detailsEnabled && PermissionManager.getInstance().isMemberShipAllowed()) {
            // Write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            // The points section is printed whenever details are enabled and membership is
            // allowed, including when the used-point amount is 0.
            printDriver.CR();
            // Point used.
            printDriver.SetBold((byte) 1);
            String pointLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                    context.getString(R.string.print_shift_handover_use_point);
            sectionIndex ++;
            String saInvoiceCashAmount = CommonUtils.formatAmountFixed(shiftRecord.getSAInvoiceUsedPointAmount());
            printLabelValue(pointLabel, saInvoiceCashAmount, labelColumnSize, 0);
            printDriver.SetDefaultSetting();
        }

        // -------------------------
        // Write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        // This separator is written whether or not the optional sections above produced output.
        printDriver.CR();

        // -------------------------
        // Revenue.
        if (PermissionManager.getNational() != NationalLocale.GERMANY &&
                PermissionManager.getNational() != NationalLocale.VIETNAM &&
                !PermissionManager.getInstance().isRevenueHiddenForCashier()) {

            try {
                // Revenue before and after tax is shown only for locales other than Germany and
                // Vietnam, and only while revenue is visible. If this query throws, the heading is
                // never written and no section number is used.
                DetailRevenueSale detailRevenueSale = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID());

                //  -------------------------
                String revenueLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                        context.getString(R.string.print_shift_handover_revenue);
                sectionIndex ++;

                printDriver.SetBold((byte) 1);
                writeLines(revenueLabel, maxCharsSize1);
                printDriver.SetDefaultSetting();

                //  -------------------------
                // Amount before tax.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                String taxLabel = context.getString(R.string.close_book_amount_before_tax);
                String taxAmount = CommonUtils.formatAmountFixed(detailRevenueSale.getTotalAmountBeforeVAT());
                // The three revenue rows come from the one DetailRevenueSale object: the amount
                // before VAT, the VAT amount and the total amount.
                printLabelValue(taxLabel, taxAmount, labelColumnSize, paddingLeft);

                // Amount send to tax.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                String saleLabel = context.getString(R.string.close_book_amount_tax_send);
                String saleAmount = CommonUtils.formatAmountFixed(detailRevenueSale.getVATAmount());
                printLabelValue(saleLabel, saleAmount, labelColumnSize, paddingLeft);

                // Amount after tax.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                String saleAfterLabel = context.getString(R.string.close_book_amount_after_tax);
                String saleAfterAmount = CommonUtils.formatAmountFixed(detailRevenueSale.getTotalAmount());
                printLabelValue(saleAfterLabel, saleAfterAmount, labelColumnSize, paddingLeft);

                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // -------------------------
        // Add promotion debit info
        double debitPromotionCash = shiftRecord.getDeliveryPromotionDebitCashAmount();
        // The unpaid delivery promotion row has no section number and appears only when its amount
        // is positive.
        if (debitPromotionCash > 0) {
            printDriver.SetDefaultSetting();
            String promotionDebitAmountLabel = context.getString(R.string.delivery_unpaid_promotion_amount_title);
            String promotionDebitAmount = CommonUtils.formatAmountFixed(debitPromotionCash);
            printLabelValue(promotionDebitAmountLabel, promotionDebitAmount, labelColumnSize, paddingLeft);

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // -------------------------
        // Quantity of SAInvoice (hoa don), card, voucher.
        // -------------------------
        String othersLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.print_shift_handover_others);
        // The others section is written unconditionally, so it always takes a section number, even
        // when details are disabled and only the order count follows.
        sectionIndex ++;
        printDriver.SetBold((byte) 1);
        writeLines(othersLabel, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -------------------------

        if (detailsEnabled) {
            //  -------------------------
            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Quantity SAInvoice.
            String saInvoiceQuantity = String.valueOf(shiftRecord.getSAInvoiceQuantity());
            String invoiceQuantityLabel = context.getString(R.string.print_shift_handover_qty_bills);
            // The invoice count is printed only while details are enabled. The card-slip and
            // unpaid-order counts below do not depend on that flag.
            printLabelValue(invoiceQuantityLabel, saInvoiceQuantity, labelColumnSize, paddingLeft);

        }

        // Quantity card.
        if (shiftRecord.getCardQuantity() > 0) {
            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Card slips are counted only when there is at least one. A shift without card
            // payments omits this row.
            String cardQuantity = String.valueOf(shiftRecord.getCardQuantity());
            String cardQuantityLabel = context.getString(R.string.print_shift_handover_qty_card_slips);
            printLabelValue(cardQuantityLabel, cardQuantity, labelColumnSize, paddingLeft);
        }

        // Only when details are enabled and vouchers exist.
        if (detailsEnabled && voucherList != null && !voucherList.isEmpty()) {
            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // The voucher count uses the same condition as the voucher amount section, so both
            // appear or disappear together.
            String voucherQuantity = String.valueOf(shiftRecord.getVoucherQuantity());
            String voucherQuantityLabel = context.getString(R.string.print_shift_handover_qty_vouchers);
            printLabelValue(voucherQuantityLabel, voucherQuantity, labelColumnSize, paddingLeft);
        }

        // Quantity order (don hang chua thanh toan).
        // -------------------------
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        List<Order> listOrder = printData.getOrderList();
        int orderSize = 0;

        if (listOrder != null) {
            // The unpaid-order count comes from the wrapper's order list and is 0 when that list
            // is null. It is printed even when isPrintOrderNotPayment turns the unpaid-order table
            // off.
            orderSize = listOrder.size();
        }

        String orderQuantityText = String.valueOf(orderSize);
        String orderQuantityLabel = context.getString(R.string.print_shift_handover_qty_unpaid_orders);
        printLabelValue(orderQuantityLabel, orderQuantityText, labelColumnSize, paddingLeft);

        // Quantity order Cancel.
        if (PermissionManager.getNational() != NationalLocale.GERMANY &&
                PermissionManager.getNational() != NationalLocale.VIETNAM) {
            try {
                //  -------------------------
                // write line.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();

                // Cancelled invoices are counted only outside Germany and Vietnam. If the query
                // throws, the separator above has already been written, and the count row is
                // missing after it.
                int cancelOrderSize = SQLiteSAInvoiceBL.getInstance().getTotalSAInvoiceCancel(shiftRecord.getShiftRecordID());
                String cancelOrderText = String.valueOf(cancelOrderSize);
                String cancelOrderLabel = context.getString(R.string.close_shift_total_order_cancel);
                printLabelValue(cancelOrderLabel, cancelOrderText, labelColumnSize, paddingLeft);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // -------------------------
        // Opening/Closing balance note.
        String note = shiftRecord.getNote();
        if (!TextUtils.isEmpty(note)) {
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            // The note is printed through printNote, which puts a bold label in front of the
            // wrapped text.
            printNote(note);
        }

        // -------------------------
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        // This closing separator ends the summary, so the cash count section starts on a fresh
        // ruled line.
        printDriver.CR();
    }

    /**
     * Prints cash counted data.
     *
     * @param moneyList Money list to print.
     */
    private void printCashCount(List<Money> moneyList) {
        // Both early returns happen before the label is built, so a skipped table does not use a
        // section number.
        if (!printData.isPrintDetailTally()) {
            return;
        }

        // Check empty or null.
        if (moneyList == null || moneyList.isEmpty()) {
            return;
        }

        double totalMoneyCount = 0;
        int totalQuantity = 0;
        // The wide columns add up to 19 + 10 + 19 = 48 characters, and the K58 columns to 10 + 6 +
        // 16 = 32.
        int column1Size = 19;
        int column2Size = 10;
        int column3Size = 19;

        if (paperSize == PageType.K58) {
            column1Size = 10;
            column2Size = 6;
            column3Size = 16;
        }

        // -------------------------
        String countedLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.print_shift_handover_checking_details);
        // The counted-cash heading is the next numbered section after whatever the summary used.
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(countedLabel, maxCharsSize1);
        printDriver.SetDefaultSetting();

        // -------------------------
        // write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Header.
        printDriver.SetBold((byte) 1);
        String faceValueLabel = context.getString(R.string.print_shift_handover_col_face_value);

        // Header cells are centred: the free space is split with the smaller half first. For
        // example, a 10-character label in a 19-wide column leaves 9, so 4 spaces go before and 5
        // after.
        int padding = column1Size - faceValueLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(faceValueLabel, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        String quantityLabel = context.getString(R.string.print_shift_handover_col_qty);
        padding = column2Size - quantityLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(quantityLabel, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        String totalLabel = context.getString(R.string.print_shift_handover_col_amount);
        padding = column3Size - totalLabel.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalLabel, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        // List data.
        for (Money money : moneyList) {
            int quantity = money.getCount();
            double amountValue = money.getValue();
            // Each row's total is count times face value. For example, 5 notes of 200000 give
            // 1000000, which is added to the table total while 5 is added to the total count.
            double total = quantity * amountValue;
            totalMoneyCount += total;
            totalQuantity += quantity;

            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Money value.
            String amount = CommonUtils.formatAmountFixed(amountValue);
            padding = column1Size - amount.length();
            // Value cells are right-aligned: the padding is the column width minus the text
            // length, so padding and text together fill the column.
            printDriver.BT_Write(PrinterUtil.getContent(amount, padding));

            // Quantity.
            int count = quantity;
            String unit = String.valueOf(count);
            padding = column2Size - unit.length();
            printDriver.BT_Write(PrinterUtil.getContent(unit, padding));

            // Total.
            String totalText = CommonUtils.formatAmountFixed(total);
            padding = column3Size - totalText.length();
            printDriver.BT_Write(PrinterUtil.getContent(totalText, padding));
            printDriver.CR();
        }

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);
        // Total quantity & amount.
        String totalText;
        if (paperSize == PageType.K58) {
            totalText = context.getString(R.string.print_shift_handover_col_total_k58);
        } else {
            totalText = context.getString(R.string.print_shift_handover_col_total_k80);
        }
        String totalAmount = CommonUtils.formatAmountFixed(totalMoneyCount);

        // The summed count and amount go into a footer row laid out by printTotalRow, using the
        // same three column widths as the data rows.
        printTotalRow(totalText, String.valueOf(totalQuantity), totalAmount,
                column1Size, column2Size, column3Size);

        printDriver.SetDefaultSetting();
        // -------------------------
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Prints cash counted section by currency.
     *
     * @param mapMoneyList Money map to print.
     */
    private void printCashCountByCurrency(Map<String, List<Money>> mapMoneyList) {
        // The same print-tally flag as the single-currency table decides whether this section
        // appears at all.
        if (!printData.isPrintDetailTally()) {
            return;
        }

        // An empty map returns before the heading, so no section number is used.
        if (mapMoneyList.isEmpty()) {
            return;
        }

        // The column widths match the single-currency table, so both modes share the same layout.
        int column1Size = 19;
        int column2Size = 10;
        int column3Size = 19;

        if (paperSize == PageType.K58) {
            column1Size = 10;
            column2Size = 6;
            column3Size = 16;
        }

        String countedLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.print_shift_handover_checking_details);
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(countedLabel, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Each currency gets its own title, header, rows and footer. Totals restart at zero for
        // each entry, and the currencies print in the map's iteration order.
        for (Map.Entry<String, List<Money>> entry : mapMoneyList.entrySet()) {
            String currencyCode = entry.getKey();
            double totalMoneyCount = 0;
            int totalQuantity = 0;

            // -------------------------
            // Currency title.
            printDriver.SetBold((byte) 1);
            // The currency code is substituted into the close_shift_detail_cash_currency string
            // resource to form each block's title.
            String cashTitle = context.getString(R.string.close_shift_detail_cash_currency, currencyCode);
            writeLines(cashTitle, maxCharsSize1);
            printDriver.SetDefaultSetting();
            // -------------------------
            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Header.
            printDriver.SetBold((byte) 1);
            String faceValueLabel = context.getString(R.string.print_shift_handover_col_face_value);

            int padding = column1Size - faceValueLabel.length();
            // Header cells are centred the same way as in printCashCount, with the smaller half of
            // the free space placed before the label.
            printDriver.BT_Write(PrinterUtil.getContent(faceValueLabel, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

            String quantityLabel = context.getString(R.string.print_shift_handover_col_qty);
            padding = column2Size - quantityLabel.length();
            printDriver.BT_Write(PrinterUtil.getContent(quantityLabel, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

            String totalLabel = context.getString(R.string.print_shift_handover_col_amount);
            padding = column3Size - totalLabel.length();
            printDriver.BT_Write(PrinterUtil.getContent(totalLabel, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
            printDriver.CR();
            printDriver.SetDefaultSetting();

            // List data.
            for (Money money : entry.getValue()) {
                // Every denomination is added to the totals, but rows with a count of 0 are left
                // out of the table. A zero count adds nothing to either total.
                int quantity = money.getCount();
                double amountValue = money.getValue();
                double total = quantity * amountValue;
                totalMoneyCount += total;
                totalQuantity += quantity;

                // Only print rows with a non-zero count.
                if (quantity != 0) {
                    // write line.
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();

                    // Money value.
                    String amount = CommonUtils.formatAmountFixed(amountValue);
                    padding = column1Size - amount.length();
                    // As in the flat table, each value is right-aligned by padding it with the
                    // column width minus its length.
                    printDriver.BT_Write(PrinterUtil.getContent(amount, padding));

                    // Quantity.
                    int count = quantity;
                    String unit = String.valueOf(count);
                    padding = column2Size - unit.length();
                    printDriver.BT_Write(PrinterUtil.getContent(unit, padding));

                    // Total.
                    String totalText = CommonUtils.formatAmountFixed(total);
                    padding = column3Size - totalText.length();
                    printDriver.BT_Write(PrinterUtil.getContent(totalText, padding));
                    printDriver.CR();
                }
            }

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            printDriver.SetBold((byte) 1);
            // Total quantity & amount.
            String totalText;
            if (paperSize == PageType.K58) {
                totalText = context.getString(R.string.print_shift_handover_col_total_k58);
            } else {
                totalText = context.getString(R.string.print_shift_handover_col_total_k80);
            }
            String totalAmount = CommonUtils.formatAmountFixed(totalMoneyCount);
            // The footer shows this currency's totals only. No grand total across currencies is
            // printed.
            printTotalRow(totalText, String.valueOf(totalQuantity), totalAmount,
                    column1Size, column2Size, column3Size);

            printDriver.SetDefaultSetting();
            // -
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * Prints the cash section for one currency.
     */
    private void printCurrencySection(ShiftRecord shiftRecord, ShiftRecordByCurrency currency, int labelColumnSize, int paddingLeft) {
        // Only the main currency carries the shift-wide debt cash, deposit cash, partner rows and
        // payout, so those figures appear once. For example, with VND as the main currency, a USD
        // block shows only its own sale cash.
        boolean isMainCurrency = currency.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency());

        // Write label currency.
        String label = context.getString(R.string.close_shift_cash_currency, currency.getCurrencyID()) ;
        printDriver.SetBold((byte) 1);
        // The currency heading is not numbered. Only the enclosing cash section in
        // printShiftSummary took a prefix.
        writeLines(label, maxCharsSize1);
        printDriver.SetDefaultSetting();

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Opening currency.
        printLabelValue(context.getString(R.string.print_shift_handover_opening_shift_value),
                CommonUtils.formatAmountFixed(currency.getOpeningCash()),
                labelColumnSize, paddingLeft);

        if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            // Shift sales.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            // Shift sales for a currency come from getReceiveInShift rather than being added up
            // from its parts, and are bold only when positive.
            if (currency.getReceiveInShift() > 0) {
                printDriver.SetBold((byte) 1);
            }
            printLabelValue(context.getString(R.string.print_shift_handover_shift_sales),
                    CommonUtils.formatAmountFixed(currency.getReceiveInShift()),
                    labelColumnSize, paddingLeft);
            printDriver.SetDefaultSetting();

            double cashAmount = currency.getSAInvoiceCashAmount();
            // For other currencies these amounts are forced to 0, so their debt and deposit rows
            // never print and they do not count toward the breakdown condition.
            double debitCashAmount = isMainCurrency ? shiftRecord.getDebitCashAmount() : 0;
            double depositedCashAmount = isMainCurrency ? shiftRecord.getDepositCashAmount() : 0;

            // The partner amounts are queried again for each currency block with the same shift
            // id.
            List<DeliveryPartnerAmountByShiftRecord> partnerList =
                    SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(shiftRecord.getShiftRecordID());

            if (printData.isPrintShiftSalesDetail() && (cashAmount + debitCashAmount + depositedCashAmount) > 0) {
                if (cashAmount > 0) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();

                    // Sales cash.
                    String shiftSalesCash = context.getString(R.string.shift_report_label_sale);
                    printLabelValue(
                            "  " + shiftSalesCash,
                            CommonUtils.formatAmountFixed(cashAmount),
                            labelColumnSize, paddingLeft);

                    if (partnerList != null && partnerList.size() > 0) {
                        DeliveryPartnerAmountByShiftRecord selfSale = new DeliveryPartnerAmountByShiftRecord(
                                context.getString(R.string.self_selling),
                                currency.getSellByRestaurantAmount());
                        // The self-selling entry uses this currency's getSellByRestaurantAmount
                        // and is inserted for every currency. The partner rows, including it, are
                        // printed only for the main currency.
                        partnerList.add(0, selfSale);

                        // Only main currency prints the partner list.
                        if (isMainCurrency) {
                            for (DeliveryPartnerAmountByShiftRecord partner : partnerList) {
                                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                                printDriver.CR();

                                printLabelValue(
                                        "    " + partner.getDeliveryPartnerName(),
                                        CommonUtils.formatAmountFixed(partner.getDeliveryAmountByPartner()),
                                        labelColumnSize, paddingLeft);
                            }
                        }
                    }
                }

                // Collect debit cash amount.
                if (debitCashAmount > 0) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();

                    String shiftCollectDebit = context.getString(R.string.shift_report_label_collect_debt);
                    // The debt row prints the shift-wide amount, which for the main currency is
                    // the same value as debitCashAmount.
                    printLabelValue(
                            "  " + shiftCollectDebit,
                            CommonUtils.formatAmountFixed(shiftRecord.getDebitCashAmount()),
                            labelColumnSize, paddingLeft);
                }

                // Collect deposit cash amount.
                if (depositedCashAmount > 0) {
                    printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                    printDriver.CR();
                    String shiftCollectDeposit = context.getString(R.string.shift_report_label_deposit);
                    printLabelValue(
                            "  " + shiftCollectDeposit,
                            CommonUtils.formatAmountFixed(shiftRecord.getDepositCashAmount()),
                            labelColumnSize, paddingLeft);
                }
            }

            // Only in main currency
            if (isMainCurrency) {
                // The payout rule matches the single-currency branch: payout plus negated
                // returned-deposit cash, for example 200000 + 50000 = 250000 when the returned
                // amount is -50000.
                double payoutCash = shiftRecord.getCashPayoutAmount() + PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), (double)-1).getValue();

                // Payout Cash In Shift.
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();
                String shiftPayment = context.getString(R.string.print_shift_handover_payout_in_shift);

                if (payoutCash > 0) {
                    printDriver.SetBold((byte) 1);
                }
                printLabelValue(
                        shiftPayment,
                        CommonUtils.formatAmountFixed(payoutCash),
                        labelColumnSize, paddingLeft);
                printDriver.SetDefaultSetting();

                // Payout detail rows need isPrintCAPayment and a positive payout, the same
                // condition as in the single-currency branch.
                if (printData.isPrintCAPayment() && payoutCash > 0) {
                    // Refund deposit money.
                    if (PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), (double)-1).getValue() > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();
                        String refundDepositCash = context.getString(R.string.shift_report_label_refund_deposit);
                        printLabelValue(
                                "  " + refundDepositCash,
                                CommonUtils.formatAmountFixed(PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), (double)-1).getValue()),
                                labelColumnSize, paddingLeft);
                    }

                    // Cash payout money.
                    if (shiftRecord.getCashPayoutAmount() > 0) {
                        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                        printDriver.CR();
                        printLabelValue(
                                "  " + context.getString(R.string.cash_payment),
                                CommonUtils.formatAmountFixed(shiftRecord.getCashPayoutAmount()),
                                labelColumnSize, paddingLeft);
                    }
                }
            }
        }

        // Closing cash, actual income and difference use the per-currency values, not the
        // shift-wide ShiftRecord ones.
        if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
            // Closed shift.
            String closeShiftLabel = context.getString(R.string.print_shift_handover_close_shift_value);
            String closeShift = CommonUtils.formatAmountFixed(currency.getClosedCash());
            printLabelValue(closeShiftLabel, closeShift,
                    labelColumnSize, paddingLeft);
        }

        // Detail.
        if (detailsEnabled) {
            // Like the single-currency branch, actual income depends only on detailsEnabled, and
            // the difference also needs revenue to be visible.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            String actualIncomeLabel = paperSize == PageType.K58
                    ? context.getString(R.string.print_shift_handover_actual_balance_k58)
                    : context.getString(R.string.print_shift_handover_actual_balance_k80);

            // Actual income.
            String actual = CommonUtils.formatAmountFixed(currency.getActualIncome());
            printLabelValue(actualIncomeLabel, actual,
                    labelColumnSize, paddingLeft);

            if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
                printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                printDriver.CR();

                // Difference.
                String differenceLabel = context.getString(R.string.print_shift_handover_difference);
                String difference = CommonUtils.formatAmountFixed(currency.getUnequal());
                printLabelValue(differenceLabel, difference,
                        labelColumnSize, paddingLeft);
            }
        }

        // Put-in cash for each currency is the last row of its block. The separators between
        // blocks are written by the caller.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Put in cash.
        printBoldLabelValue(context.getString(R.string.print_shift_handover_amount),
                CommonUtils.formatAmountFixed(currency.getPutInCash()),
                labelColumnSize, paddingLeft);
    }

    /**
     * Prints a label, and a value at right aligned.
     *
     * @param label        The label text to print.
     * @param value        The value text to print.
     * @param columnSize   Width to print.
     * @param paddingRight The left padding.
     */
    private void printLabelValue(String label, String value, int columnSize, int paddingRight) {
        // Labels are wrapped at columnSize minus the padding. The parameter named paddingRight is
        // the value callers pass as paddingLeft, and it is applied to the front of each label
        // line.
        List<String> line1List = PrinterUtil.getArrayText(label, columnSize - paddingRight);

        for (int i = 0; i < line1List.size(); i++) {
            String lineContent = line1List.get(i);
            String lineContent1Fix = PrinterUtil.getContent(lineContent, paddingRight);

            // Label.
            printDriver.BT_Write(lineContent1Fix);

            // The value appears only on the first label line and fills the rest of the line. For
            // example, with a 48-character line, a padded label line of 10 characters and a
            // 9-character value, the padding is 48 - 10 - 9 = 29.
            if (i == 0) {
                // Value.
                value = PrinterUtil.getContent(value, maxCharsSize1 - lineContent1Fix.length() - value.length());
                printDriver.BT_Write(value);
            }

            // New line.
            printDriver.CR();
        }
    }

    /**
     * Prints a label, and a bold value at right aligned.
     *
     * @param label        The label text to print.
     * @param value        The value text to print.
     * @param columnSize   Width to print.
     * @param paddingRight The left padding.
     */
    private void printBoldLabelValue(String label, String value, int columnSize, int paddingRight) {
        // Same layout as printLabelValue, but the value is written bold.
        List<String> line1List = PrinterUtil.getArrayText(label, columnSize - paddingRight);

        for (int i = 0; i < line1List.size(); i++) {
            String lineContent = line1List.get(i);
            String lineContent1Fix = PrinterUtil.getContent(lineContent, paddingRight);
            printDriver.BT_Write(lineContent1Fix);

            if (i == 0) {
                printDriver.SetBold((byte) 1);
                value = PrinterUtil.getContent(value, maxCharsSize1 - lineContent1Fix.length() - value.length());
                printDriver.BT_Write(value);

                // The reset after the value also clears any bold the caller set for the label, so
                // continuation label lines and later rows print plain.
                printDriver.SetDefaultSetting();
            }
            printDriver.CR();
        }
    }

    /**
     * Print note for opening/closing balance.
     *
     * @param note The note content to print.
     */
    private void printNote(String note) {
        String label = context.getString(R.string.print_shift_handover_note);
        // The note is shifted by the label's length before wrapping, so the first wrapped line
        // leaves room for the label at full width.
        List<String> line1List = PrinterUtil.getArrayText(PrinterUtil.getContent(note, label.length()), maxCharsSize1);

        for (int i = 0; i < line1List.size(); i++) {
            String lineContent = line1List.get(i);

            // Continuation lines are written as wrapped, while the first line is trimmed and
            // placed right after the bold label.
            if (i > 0) {
                printDriver.BT_Write(lineContent);
            } else {
                printDriver.SetBold((byte) 1);
                printDriver.BT_Write(label);
                printDriver.SetDefaultSetting();
                lineContent = lineContent.trim();
                printDriver.BT_Write(lineContent);
            }

            // New line.
            printDriver.CR();
        }
    }

    /**
     * Bold is set once and not reset within this method, so the titles, names and head-signature
     * line all inherit it.
     */
    private void printSignatures(ShiftRecord shiftRecord) {
        printDriver.SetBold((byte) 1);

        // Print messages.
        String title1 = paperSize == PageType.K58
                ? context.getString(R.string.print_shift_handover_person_signal_k58)
                : context.getString(R.string.print_shift_handover_person_signal_k80);
        // Both column titles have separate K58 and K80 string resources, so they can be worded to
        // fit each paper width.
        String title2 = paperSize == PageType.K58
                ? context.getString(R.string.print_shift_handover_takeover_person_signal_k58)
                : context.getString(R.string.print_shift_handover_takeover_person_signal_k80);
        printSignatureRow(title1, title2);

        // Advance line.
        printDriver.CR();
        // Four blank lines separate the titles from the names, leaving empty space under each
        // title.
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();

        // Sign name.
        String signName1 = TextUtils.isEmpty(shiftRecord.getCashierPersonName()) ? " " : shiftRecord.getCashierPersonName();
        // A name that is null or empty is replaced by a single space, so the row is still laid out
        // with both columns.
        String signName2 = TextUtils.isEmpty(shiftRecord.getHandOverEmployeeName()) ? " " : shiftRecord.getHandOverEmployeeName();
        printSignatureRow(signName1, signName2);

        // The head-signature line is written with align mode 1 after the two-column rows.
        printDriver.SetAlignMode((byte) 1);
        printDriver.BT_Write(context.getString(R.string.print_shift_handover_head_signal));
        printDriver.CR();

        // Advance line.
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();
        printDriver.CR();
    }

    /**
     * Prints a row: column1/2
     *
     * @param col1 Text for the left column.
     * @param col2 Text for the right column.
     */
    private void printSignatureRow(String col1, String col2) {
        // Print signature1, signature2.
        int widthColumn = maxCharsSize1 / 2;
        // The right column wraps one character narrower because a space is put before each of its
        // lines. With a 48-character line, the left column is 24 and the right wraps at 23, so
        // both cells are 24 wide.
        int widthColumn2 = widthColumn - 1;

        List<String> line1List = PrinterUtil.getArrayText(col1, widthColumn);
        List<String> line2List = PrinterUtil.getArrayText(col2, widthColumn2);

        int line1Size = line1List.size();
        int line2Size = line2List.size();
        // The row count is the longer of the two wrapped texts. The shorter column is filled with
        // empty strings for the extra rows.
        int maxSize = line1Size > line2Size ? line1Size : line2Size;

        // Print each row.
        for (int i = 0; i < maxSize; i++) {
            String line1 = "";
            String line2 = "";

            // Get content
            if (line1Size > i) {
                line1 = line1List.get(i);
            }

            if (line2Size > i) {
                line2 = " " + line2List.get(i);
            }

            // Print left column.
            int padding = widthColumn - line1.length();

            // An exhausted left column is replaced by widthColumn spaces, so the right column
            // stays at its position.
            if (!TextUtils.isEmpty(line1)) {
                printDriver.BT_Write(PrinterUtil.getContent(line1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
            } else {
                printDriver.BT_Write(PrinterUtil.getLine(' ', widthColumn));
            }

            // Print right column.
            if (!TextUtils.isEmpty(line2)) {
                // The right cell gets only leading padding, half of its free space. Nothing after
                // it is needed because the line ends there.
                padding = widthColumn - line2.length();
                printDriver.BT_Write(PrinterUtil.getContent(line2, padding / 2));
            }

            // Advance line.
            printDriver.CR();
        }
    }

    /**
     * Print Footer for cash counted data.
     *
     * @param title Text title need to write.
     * @param quantity Text quantity of one kind of cash money number.
     * @param totalMoneyAmount Text amount of one kind of cash money number.
     * @param column1Size The first column start from [0, size).
     * @param column2Size The second column start from [size1, size2).
     * @param column3Size The third column start from [size2, size3).
     */
    private void printTotalRow(String title,
                               String quantity, String totalMoneyAmount,
                               int column1Size,
                               int column2Size,
                               int column3Size) {
        //Print total row
        int padding;
        // The title wraps inside the first column. Count and amount are written only on its first
        // line.
        List<String> totalLineList = PrinterUtil.getArrayText(title, column1Size);

        for (int i = 0; i < totalLineList.size(); i++) {
            String line = totalLineList.get(i);
            printDriver.BT_Write(line);

            if (i == 0) {
                // Total quantity.
                padding = column1Size + column2Size - line.length() - quantity.length();
                line = PrinterUtil.getContent(quantity, padding);
                printDriver.BT_Write(line);

                // Total amount.
                padding = column3Size - totalMoneyAmount.length();
                // The amount is right-aligned within the third column, just as the data rows above
                // are.
                line = PrinterUtil.getContent(totalMoneyAmount, padding);
                printDriver.BT_Write(line);
            }

            // Advance line.
            printDriver.CR();
        }
    }

    /**
     * Narrow paper (K58): print 'Unpaid Orders'.
     *
     * @param listOfOrder The unpaid orders.
     */
    private void printUnpaidOrdersNarrow(List<Order> listOfOrder) {
        // Check.
        if (!printData.isPrintOrderNotPayment() || listOfOrder == null || listOfOrder.isEmpty()) {
            // The flag and an empty or null list both return before the heading, so no section
            // number is used.
            return;
        }

        double orderTotalValue = 0;
        // The narrow columns for number, order number and value add up to 5 + 11 + 16 = 32
        // characters.
        int numberSize = 5;
        int orderSize = 11;
        int amountSize = 16;

        // Table:
        String label = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.print_shift_handover_unpaid_orders);
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(label, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Header.
        printDriver.SetBold((byte) 1);
        String header1 = context.getString(R.string.print_shift_handover_col_no);
        int padding = numberSize - header1.length();
        printDriver.BT_Write(PrinterUtil.getContent(header1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        String header3 = context.getString(R.string.print_shift_handover_col_order_no);
        padding = orderSize - header3.length();

        // Order name.
        printDriver.BT_Write(PrinterUtil.getContent(header3, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Value.
        String header2 = context.getString(R.string.print_shift_handover_col_order_value);
        padding = amountSize - header2.length();
        printDriver.BT_Write(PrinterUtil.getContent(header2, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        // List data.
        for (int i = 0; i < listOfOrder.size(); i++) {
            Order order = listOfOrder.get(i);

            // Order name.
            String orderName = TextUtils.isEmpty(order.getOrderNo()) ? " " : order.getOrderNo();

            // Order value.
            double orderValue = order.getTotalAmount();
            orderTotalValue += orderValue;

            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Order name.
            // -------------------------
            List<String> line1List = PrinterUtil.getArrayText(orderName, orderSize);
            for (int j = 0; j < line1List.size(); j++) {
                String lineContent = line1List.get(j);

                if (j == 0) {
                    // STT.
                    int number = i + 1;
                    // Row numbers start at 1 and carry a trailing space. For example, "3 " is 2
                    // characters in a 5-wide cell, so 1 space goes before it and 2 after.
                    String numberText = String.format("%d ", number);
                    padding = numberSize - numberText.length();
                    printDriver.BT_Write(PrinterUtil.getContent(numberText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // The first segment of the order number is centred in its column, and the
                    // value is right-aligned after it.
                    int size = orderSize - lineContent.length();
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, size / 2) + PrinterUtil.getLine(' ', size - size / 2));

                    // Order value.
                    String orderAmount = CommonUtils.formatAmountFixed(orderValue);
                    padding = amountSize - orderAmount.length();
                    printDriver.BT_Write(PrinterUtil.getContent(orderAmount, padding));
                } else {
                    int size = orderSize - lineContent.length();
                    // Continuation segments are pushed past the number column by adding numberSize
                    // to the centring padding. No CR is written between segments, only one after
                    // the whole entry.
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, numberSize + size / 2) + PrinterUtil.getLine(' ', size - size / 2));
                }
            }

            // Advance line.
            printDriver.CR();
        }

        // write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Total quantity & amount.
        printDriver.SetBold((byte) 1);
        String totalText = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across the number and order columns combined, and the total
        // amount sits in the value column.
        padding = numberSize + orderSize - totalText.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        String totalAmount = CommonUtils.formatAmountFixed(orderTotalValue);
        padding = amountSize - totalAmount.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalAmount, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Wide paper: print 'Unpaid Orders'.
     *
     * @param listOfOrder The given data.
     */
    private void printUnpaidOrdersWide(List<Order> listOfOrder) {
        // Check.
        if (!printData.isPrintOrderNotPayment() || listOfOrder == null || listOfOrder.isEmpty()) {
            return;
        }

        double orderTotalValue = 0;
        // The wide columns add a table column: 5 + 12 + 12 + 19 = 48 characters.
        int numberSize = 5;
        int orderSize = 12;
        int tableNoSize = 12;
        int amountSize = 19;

        // Table:
        String label = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.print_shift_handover_unpaid_orders);
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(label, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Header.
        printDriver.SetBold((byte) 1);
        String header1 = context.getString(R.string.print_shift_handover_col_no);
        int padding = numberSize - header1.length();
        printDriver.BT_Write(PrinterUtil.getContent(header1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        String header3 = context.getString(R.string.print_shift_handover_col_order_no);
        padding = orderSize - header3.length();

        // Order name.
        printDriver.BT_Write(PrinterUtil.getContent(header3, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Table or queue number.
        String header33 = AppConfig.debugMode ? context.getString(R.string.qs_order_list_queue_number)
                : context.getString(R.string.print_shift_handover_col_table_no);
        // The third header shows the queue-number label when AppConfig.debugMode is set, and the
        // table-number label otherwise.
        padding = tableNoSize - header33.length();
        printDriver.BT_Write(PrinterUtil.getContent(header33, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Value.
        String header2 = context.getString(R.string.print_shift_handover_col_order_value);
        padding = amountSize - header2.length();
        printDriver.BT_Write(PrinterUtil.getContent(header2, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        // List data.
        for (int i = 0; i < listOfOrder.size(); i++) {
            Order order = listOfOrder.get(i);

            // Order name.
            String orderName = TextUtils.isEmpty(order.getOrderNo()) ? " " : order.getOrderNo();

            // Table name.
            String tableName = ImagePrintUtils.getOrderTypeDisplayName(context, order);
            // An empty display name from ImagePrintUtils is replaced by a single space, so the
            // table column still has content to wrap.
            tableName = TextUtils.isEmpty(tableName) ? " " : tableName;

            // Order value.
            double orderValue = order.getTotalAmount();
            orderTotalValue += orderValue;

            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            List<String> line1List = PrinterUtil.getArrayText(orderName, orderSize);
            // Table text wraps one character narrower because a space is prepended at each
            // segment, keeping every cell within 12 characters.
            List<String> tableLineList = PrinterUtil.getArrayText(tableName, tableNoSize - 1);

            int size1 = line1List.size();
            int size2 = tableLineList.size();
            // Each order takes as many lines as the longer of its order-number and table wraps.
            // The missing side of a line is an empty string.
            int maxSize2 = size1 > size2 ? size1 : size2;

            // Print each row.
            for (int j = 0; j < maxSize2; j++) {
                String line1 = "";
                String line2 = "";

                // Get content
                if (size1 > j) {
                    line1 = line1List.get(j);
                }

                if (size2 > j) {
                    line2 = " " + tableLineList.get(j);
                }

                // -------------------------
                if (j == 0) {
                    // STT.
                    int number = i + 1;
                    String numberText = String.format("%d ", number);
                    padding = numberSize - numberText.length();
                    printDriver.BT_Write(PrinterUtil.getContent(numberText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    padding = orderSize - line1.length();

                    // Order name.
                    printDriver.BT_Write(PrinterUtil.getContent(line1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Table name.
                    padding = tableNoSize - line2.length();
                    printDriver.BT_Write(PrinterUtil.getContent(line2, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Order value.
                    String orderAmount = CommonUtils.formatAmountFixed(orderValue);
                    padding = amountSize - orderAmount.length();
                    printDriver.BT_Write(PrinterUtil.getContent(orderAmount, padding));
                } else {
                    // Order name.
                    if (!TextUtils.isEmpty(line1)) {
                        padding = orderSize - line1.length();
                        printDriver.BT_Write(PrinterUtil.getContent(line1, numberSize + padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
                    } else {
                        // When the order number has run out, orderSize + 5 spaces cover the number
                        // column and the order column, so the table segment still lines up.
                        printDriver.BT_Write(PrinterUtil.getLine(' ', orderSize + 5));
                    }

                    // Table name.
                    if (!TextUtils.isEmpty(line2)) {
                        padding = tableNoSize - line2.length();
                        printDriver.BT_Write(PrinterUtil.getContent(line2, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
                    }
                }

                // Advance line.
                printDriver.CR();
            }
        }

        // write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Total quantity & amount.
        printDriver.SetBold((byte) 1);
        String totalText = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across the number, order and table columns, 29 characters on
        // wide paper.
        padding = numberSize + orderSize + tableNoSize - totalText.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        String totalAmount = CommonUtils.formatAmountFixed(orderTotalValue);
        padding = amountSize - totalAmount.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalAmount, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Disables 'Summary' information.
     */
    public void disableDetails() {
        // Must be called before printReport to have any effect. It hides the actual income and
        // difference rows, the voucher and points sections, and the invoice and voucher counts.
        this.detailsEnabled = false;
    }

    /**
     * Wide paper: print 'Payment (CA)'.
     *
     * @param caPaymentDebitList The given data.
     */
    private void printCaPaymentWide(List<ShiftRecordExtension> caPaymentDebitList) {
        // Check.
        if (!printData.isPrintCAPayment() || caPaymentDebitList == null || caPaymentDebitList.isEmpty()) {
            // Like the other tables, the flag and list checks run before the heading, so a skipped
            // table uses no section number.
            return;
        }

        double ca_paymentTotalValue = 0;

        // Table:
        String label = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.text_print_ca_payment);
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(label, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Header.
        printDriver.SetBold((byte) 1);
        String header1 = context.getString(R.string.print_shift_handover_col_no);

        // The wide CA columns add up to 5 + 31 + 12 = 48 characters.
        int numberSize = 5;
        int ca_paymentSize = 31;
        int amountSize = 12;
        int padding = numberSize - header1.length();
        printDriver.BT_Write(PrinterUtil.getContent(header1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        String header33 = context.getString(R.string.print_shift_handover_col_description);
        padding = ca_paymentSize - header33.length();

        // Description.
        printDriver.BT_Write(PrinterUtil.getContent(header33, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Value.
        String header2 = context.getString(R.string.print_shift_handover_col_ca_payment_value);
        padding = amountSize - header2.length();
        printDriver.BT_Write(PrinterUtil.getContent(header2, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        // List data.
        for (int i = 0; i < caPaymentDebitList.size(); i++) {
            ShiftRecordExtension extension = caPaymentDebitList.get(i);

            // Reason.
            String content = extension.getReason();

            // Line breaks inside a reason become spaces, so the reason wraps only at the column
            // width.
            if (content.contains("\n")) {
                content = content.replaceAll("\n", " ");
            }

            // Payment value.
            double value = extension.getAmount();

            // Total.
            ca_paymentTotalValue += value;

            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // -------------------------
            List<String> line1List = PrinterUtil.getArrayText(content, ca_paymentSize);
            for (int j = 0; j < line1List.size(); j++) {
                String lineContent = line1List.get(j);

                if (j == 0) {
                    // STT.
                    int number = i + 1;
                    String numberText = String.format("%d ", number);
                    padding = numberSize - numberText.length();

                    // Row number.
                    printDriver.BT_Write(PrinterUtil.getContent(numberText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    padding = ca_paymentSize - lineContent.length();

                    // Reason.
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Payment value.
                    String orderAmount = CommonUtils.formatAmountFixed(value);
                    padding = amountSize - orderAmount.length();
                    printDriver.BT_Write(PrinterUtil.getContent(orderAmount, padding));

                } else {
                    padding = ca_paymentSize - lineContent.length();

                    // Continuation lines start after the number column and are padded to the full
                    // width. For example, a 20-character segment gets 5 + 20 + (31 - 20 + 12) = 48
                    // characters.
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, numberSize) + PrinterUtil.getLine(' ', padding + amountSize));
                }

                // Advance line.
                printDriver.CR();
            }
        }

        // write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Total quantity & amount.
        printDriver.SetBold((byte) 1);
        String totalText = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across the number and description columns, and the amount is
        // right-aligned in the last 12.
        padding = numberSize + ca_paymentSize - totalText.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        String totalAmount = CommonUtils.formatAmountFixed(ca_paymentTotalValue);
        padding = amountSize - totalAmount.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalAmount, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Narrow paper (K58): print 'Payment (CA)'.
     *
     * @param caPaymentList The given data list to print.
     */
    private void printCaPaymentNarrow(List<ShiftRecordExtension> caPaymentList) {
        // Check.
        if (!printData.isPrintCAPayment() || caPaymentList == null || caPaymentList.isEmpty()) {
            // Same early-return rule as the wide variant, using the isPrintCAPayment flag.
            return;
        }

        double ca_paymentTotalValue = 0;

        // Table:
        String label = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.text_print_ca_payment);
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(label, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -

        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Header.
        printDriver.SetBold((byte) 1);
        String header1 = context.getString(R.string.print_shift_handover_col_no);

        // The narrow CA columns add up to 5 + 16 + 11 = 32 characters.
        int numberSize = 5;
        int ca_paymentSize = 16;
        int amountSize = 11;
        int padding = numberSize - header1.length();
        printDriver.BT_Write(PrinterUtil.getContent(header1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        String header33 = context.getString(R.string.print_shift_handover_col_description);
        padding = ca_paymentSize - header33.length();

        // Description.
        printDriver.BT_Write(PrinterUtil.getContent(header33, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Value.
        String header3 = context.getString(R.string.print_shift_handover_col_ca_payment_value);
        padding = amountSize - header3.length();
        printDriver.BT_Write(PrinterUtil.getContent(header3, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        // List data.
        for (int i = 0; i < caPaymentList.size(); i++) {
            ShiftRecordExtension extension = caPaymentList.get(i);

            // Reason.
            String content = extension.getReason();

            // As on wide paper, line breaks in the reason are flattened to spaces before wrapping.
            if (content.contains("\n")) {
                content = content.replaceAll("\n", " ");
            }
            // Payment value.
            double value = extension.getAmount();


            // Total.
            ca_paymentTotalValue += value;

            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // -------------------------
            List<String> line1List = PrinterUtil.getArrayText(content, ca_paymentSize);

            for (int j = 0; j < line1List.size(); j++) {
                String lineContent = line1List.get(j);

                if (j == 0) {
                    // STT.
                    int number = i + 1;
                    String numberText = String.format("%d ", number);
                    padding = numberSize - numberText.length();

                    // Row number.
                    printDriver.BT_Write(PrinterUtil.getContent(numberText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    padding = ca_paymentSize - lineContent.length();

                    // Reason.
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Payment value.
                    String orderAmount = CommonUtils.formatAmountFixed(value);
                    padding = amountSize - orderAmount.length();
                    printDriver.BT_Write(PrinterUtil.getContent(orderAmount, padding));
                } else {
                    padding = ca_paymentSize - lineContent.length();

                    // Unlike the wide variant, segments of one reason are written without a CR
                    // between them. Each is padded to 32 characters, and a single CR follows the
                    // whole entry.
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, numberSize) + PrinterUtil.getLine(' ', padding + amountSize));
                }
            }

            // Advance line.
            printDriver.CR();
        }

        // write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Total quantity & amount.
        printDriver.SetBold((byte) 1);
        String totalText = context.getString(R.string.print_shift_handover_col_order_total);
        padding = numberSize + ca_paymentSize - totalText.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        String totalAmount = CommonUtils.formatAmountFixed(ca_paymentTotalValue);
        padding = amountSize - totalAmount.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalAmount, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Narrow paper (K58): print 'Payment (Debit Invoices)'.
     *
     * @param saInvoicePaymentDebitList The given data list to print.
     */
    private void printDebitPaymentNarrow(List<ShiftRecordExtension> saInvoicePaymentDebitList) {
        // Check.
        if (!printData.isPrintPaymentDebit() || saInvoicePaymentDebitList == null || saInvoicePaymentDebitList.isEmpty()) {
            // Debit tables use isPrintPaymentDebit rather than the CA flag, with the same early
            // return before the heading.
            return;
        }

        double ca_paymentTotalValue = 0;

        // Title: Payments (Debit Invoices).
        String label = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.text_print_sainvoice_payment_debit);
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(label, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Header.
        printDriver.SetBold((byte) 1);

        // The narrow debit columns add up to 5 + 11 + 16 = 32 characters.
        int numberSize = 5;
        int customerNameSize = 11;
        int amountSize = 16;

        // STT.
        String header1 = context.getString(R.string.print_shift_handover_col_no);
        int padding = numberSize - header1.length();
        printDriver.BT_Write(PrinterUtil.getContent(header1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Customer name.
        String header12 = context.getString(R.string.collect_debt_label_guest);
        padding = customerNameSize - header12.length();
        printDriver.BT_Write(PrinterUtil.getContent(header12, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Unpaid amount.
        String header3 = context.getString(R.string.collect_debt_label_unpaid_amount);
        padding = amountSize - header3.length();

        printDriver.BT_Write(PrinterUtil.getContent(header3, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        // List data.
        for (int i = 0; i < saInvoicePaymentDebitList.size(); i++) {
            ShiftRecordExtension extension = saInvoicePaymentDebitList.get(i);

            // Customer and phone.
            String content = extension.getCustomer();
            // Narrow paper has no phone column, so a non-empty phone is joined to the customer
            // name as "name - phone" and wrapped with it.
            if (!TextUtils.isEmpty(extension.getTel())) {
                content = String.format("%s - %s", content, extension.getTel());
            }

            // Unpaid value.
            double value = extension.getAmount();

            // Total.
            ca_paymentTotalValue += value;

            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // -------------------------
            List<String> line1List = PrinterUtil.getArrayText(content, customerNameSize);
            for (int j = 0; j < line1List.size(); j++) {
                String lineContent = line1List.get(j);

                if (j == 0) {
                    // STT.
                    int number = i + 1;
                    String numberText = String.format("%d ", number);
                    padding = numberSize - numberText.length();

                    // Row number.
                    printDriver.BT_Write(PrinterUtil.getContent(numberText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Customer name.
                    padding = customerNameSize - lineContent.length();
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Unpaid value.
                    String orderAmount = CommonUtils.formatAmountFixed(value);
                    padding = amountSize - orderAmount.length();
                    printDriver.BT_Write(PrinterUtil.getContent(orderAmount, padding));
                } else {
                    // Continuation segments start after the number column and are padded through
                    // the amount column, with no CR until the entry ends.
                    padding = customerNameSize - lineContent.length();

                    // Customer name.
                    printDriver.BT_Write(PrinterUtil.getContent(lineContent, numberSize) + PrinterUtil.getLine(' ', padding + amountSize));

                }
            }

            // Advance line.
            printDriver.CR();
        }

        // write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Total quantity & amount.
        printDriver.SetBold((byte) 1);
        String totalText = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across the number and customer columns.
        padding = numberSize + customerNameSize - totalText.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        String totalAmount = CommonUtils.formatAmountFixed(ca_paymentTotalValue);
        padding = amountSize - totalAmount.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalAmount, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }

    /**
     * Wide paper: print 'Payment (Debit)'.
     *
     * @param saInvoicePaymentDebitList The given data list to print.
     */
    private void printDebitPaymentWide(List<ShiftRecordExtension> saInvoicePaymentDebitList) {
        // Check.
        if (!printData.isPrintPaymentDebit() || saInvoicePaymentDebitList == null || saInvoicePaymentDebitList.isEmpty()) {
            // Same flag and list checks as the narrow debit table.
            return;
        }

        double ca_paymentTotalValue = 0;

        // Title: Payments (Debit Invoices).
        String label = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] +
                context.getString(R.string.text_print_sainvoice_payment_debit);
        sectionIndex ++;

        printDriver.SetBold((byte) 1);
        writeLines(label, maxCharsSize1);
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Header.
        printDriver.SetBold((byte) 1);

        // The wide debit columns add up to 5 + 12 + 13 + 18 = 48 characters.
        int numberSize = 5;
        int customerNameSize = 12;
        int customerPhoneSize = 13;
        int amountSize = 18;

        // STT.
        String header1 = context.getString(R.string.print_shift_handover_col_no);
        int padding = numberSize - header1.length();
        printDriver.BT_Write(PrinterUtil.getContent(header1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Customer name.
        String header12 = context.getString(R.string.collect_debt_label_guest);
        padding = customerNameSize - header12.length();
        printDriver.BT_Write(PrinterUtil.getContent(header12, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Customer phone.
        String header13 = context.getString(R.string.collect_debt_label_tel);
        padding = customerPhoneSize - header13.length();
        printDriver.BT_Write(PrinterUtil.getContent(header13, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

        // Unpaid amount.
        String header3 = context.getString(R.string.collect_debt_label_unpaid_amount);
        padding = amountSize - header3.length();

        printDriver.BT_Write(PrinterUtil.getContent(header3, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();

        // List data.
        for (int i = 0; i < saInvoicePaymentDebitList.size(); i++) {
            ShiftRecordExtension extension = saInvoicePaymentDebitList.get(i);

            // Customer and phone.
            String content = extension.getCustomer();
            String tel = extension.getTel();

            // Unpaid value.
            double value = extension.getAmount();

            // Total.
            ca_paymentTotalValue += value;

            // write line.
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            List<String> line1List = PrinterUtil.getArrayText(content, customerNameSize);
            // The phone wraps at 12 because a space is prepended to each phone segment, keeping
            // each cell within 13 characters.
            List<String> line_list = PrinterUtil.getArrayText(tel, customerPhoneSize - 1);

            int size1 = line1List.size();
            int size2 = line_list.size();
            // Each customer takes as many lines as the longer of the name and phone wraps.
            int maxSize2 = size1 > size2 ? size1 : size2;

            // Print each row.
            for (int j = 0; j < maxSize2; j++) {
                String line1 = "";
                String line2 = "";

                // Get content
                if (size1 > j) {
                    line1 = line1List.get(j);
                }

                if (size2 > j) {
                    line2 = " " + line_list.get(j);
                }

                // -------------------------
                if (j == 0) {
                    // STT.
                    int number = i + 1;
                    String numberText = String.format("%d ", number);
                    padding = numberSize - numberText.length();

                    // Row number.
                    printDriver.BT_Write(PrinterUtil.getContent(numberText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Customer name.
                    padding = customerNameSize - line1.length();
                    printDriver.BT_Write(PrinterUtil.getContent(line1, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Customer phone.
                    padding = customerPhoneSize - line2.length();
                    printDriver.BT_Write(PrinterUtil.getContent(line2, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));

                    // Unpaid value.
                    String orderAmount = CommonUtils.formatAmountFixed(value);
                    padding = amountSize - orderAmount.length();
                    printDriver.BT_Write(PrinterUtil.getContent(orderAmount, padding));
                } else {
                    // Customer name.
                    if (!TextUtils.isEmpty(line1)) {
                        padding = customerNameSize - line1.length();
                        printDriver.BT_Write(PrinterUtil.getContent(line1, numberSize + padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
                    } else {
                        // When the name has run out, customerNameSize + 5 spaces cover the number
                        // and name columns, so the phone segment stays aligned.
                        printDriver.BT_Write(PrinterUtil.getLine(' ', customerNameSize + 5));
                    }

                    // Customer phone.
                    if (!TextUtils.isEmpty(line2)) {
                        padding = customerPhoneSize - line2.length();
                        printDriver.BT_Write(PrinterUtil.getContent(line2, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
                    }
                }

                // Advance line.
                printDriver.CR();
            }
        }

        // write line.
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Total quantity & amount.
        printDriver.SetBold((byte) 1);
        String totalText = context.getString(R.string.print_shift_handover_col_order_total);
        // The total label is centred across the number, name and phone columns, 30 characters, and
        // the amount is right-aligned in the last 18.
        padding = numberSize + customerNameSize + customerPhoneSize - totalText.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalText, padding / 2) + PrinterUtil.getLine(' ', padding - padding / 2));
        String totalAmount = CommonUtils.formatAmountFixed(ca_paymentTotalValue);
        padding = amountSize - totalAmount.length();
        printDriver.BT_Write(PrinterUtil.getContent(totalAmount, padding));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        // -
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();
    }
}
