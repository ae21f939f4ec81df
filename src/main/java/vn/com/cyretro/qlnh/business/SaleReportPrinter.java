/*
 * Builds and sends a shift sales report to a receipt printer in one pass: header, item table,
 * optional money summary, then page end and paper cut. Each section writes commands into
 * printDriver, which buffers them. printReport then hands the buffered bytes to the matching
 * Bluetooth, Wi-Fi, SunMi or USB driver. Layout is fixed-width text whose column widths depend on
 * paperSize: K58 tables use 32 columns and the others use 48. The item table adds to totalIncome
 * and totalQuantity as it prints, and printSummary reads totalIncome afterwards, so the item table
 * must be printed before the summary.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.PrintSaleReport;
import vn.com.cyretro.qlnh.object.RevenueDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.TaxWrapper;

/**
 * Lớp xử lí in sale_report
 */
public class SaleReportPrinter extends PrintJobBase {

    /**
     * Running totals added to by printItemsK58/K80 for each item. They are never reset, so calling
     * printItems again on the same instance adds to them again.
     */
    private double totalIncome = 0;
    private double totalQuantity = 0;


    /**
     * Set by sumVatAmount when an invoice has a taxed service fee or a taxed delivery charge. It
     * makes the "total before tax" line print even when taxWrapperList is empty.
     */
    private boolean hasTaxableItem;
    /**
     * Left indent, in characters, for the per-rate rows in the summary, passed to printLabelValue
     * as labelStartIndex.
     */
    private static int indent = 2;
    private PrintSaleReport report;

    /**
     * The print settings come from the report itself, and the report is kept for printReport and
     * the delivery discount line.
     */
    public SaleReportPrinter(Context context, PrintSaleReport report) {
        super(context, report.getPrintInfo());
        this.report = report;
    }

    /**
     * in khu vực các mặt hàng
     */
    private void printItems(List<SAInvoiceDetail> items) {
        // Null or empty item lists print nothing at all, not even the headers. totalIncome then
        // stays 0 for the summary.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (paperSize == PageType.K58) {
            printItemsK58(items);
        } else {
            printItemsK80(items);
        }
    }

    /**
     * in khu vực mặt hàng với mẫu K58
     */
    private void printItemsK58(List<SAInvoiceDetail> items) {
        // K58 table layout: item 15, quantity 5, amount 12, which adds up to 32 columns. Each item
        // name is wrapped to 15 characters.
        printDriver.SetDefaultSetting();
        // dòng phân cách
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);

        // các tiêu đề cột
        String itemCol = context.getString(R.string.print_sale_report_item_col);
        // Each header is centred in its column: half the spare width goes to getContent and the
        // rest becomes trailing spaces. An 8-character title in the 15-wide column leaves 7 spare
        // columns, split 3 before and 4 after.
        int tempLength = 15 - itemCol.length();
        printDriver.BT_Write(PrinterUtil.getContent(itemCol, tempLength/2) + PrinterUtil.getLine(' ', tempLength - tempLength/2));
        String quantityCol = context.getString(R.string.print_sale_report_quantity_col);
        int quantityColLength = 5 - quantityCol.length();
        printDriver.BT_Write(PrinterUtil.getContent(quantityCol, quantityColLength/2) + PrinterUtil.getLine(' ', quantityColLength - quantityColLength/2));
        String amountCol = context.getString(R.string.print_sale_report_amount_col);
        int amountColLength = 12 - amountCol.length();
        printDriver.BT_Write(PrinterUtil.getContent(amountCol, amountColLength/2) + PrinterUtil.getLine(' ', amountColLength - amountColLength/2));
        printDriver.CR();

        printDriver.SetDefaultSetting();
        // lần lượt in ra từng mặt hàng
        for (SAInvoiceDetail item : items) {
            // The totals are added here, while printing, so the TOTAL row and the summary reflect
            // exactly the items listed.
            double itemQuantity = item.getTotalQuantityByItem();
            double income       = item.getIncomeByItem();

            totalQuantity += itemQuantity;
            totalIncome   += income;

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            // Only the first wrapped piece of the name shares its row with quantity and amount;
            // later pieces print alone on their own lines.
            List<String> itemNames = PrinterUtil.getArrayText(item.getItemName(), 15);

            for (int index = 0; index < itemNames.size(); index++) {
                String iName = itemNames.get(index);

                if (index == 0) {
                    printDriver.BT_Write(iName + PrinterUtil.getLine(' ', 15 - iName.length()));

                    // The trailing space keeps the quantity from running into the right-aligned
                    // amount in the next column.
                    String itemQuantityStr = String.format("%s ", CommonUtils.formatQuantity(itemQuantity));
                    printDriver.BT_Write(PrinterUtil.getContent(itemQuantityStr, (5 - itemQuantityStr.length())));

                    String incomeStr = CommonUtils.formatAmountFixed(income);
                    printDriver.BT_Write(PrinterUtil.getContent(incomeStr, (12 - incomeStr.length())));
                } else {
                    printDriver.BT_Write(iName);
                }

                printDriver.CR();
            }
        }
        // phân cách tiêu đề và công dòng hiển thị tổng cộng
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);

        // in dòng TỔNG CỘNG
        String totalLabel = context.getResources().getString(R.string.print_sale_report_total);
        // The total label is padded to the 15-wide item column, so the totals line up under the
        // item quantity and amount columns.
        printDriver.BT_Write(totalLabel + PrinterUtil.getLine(' ', 15-totalLabel.length()));

        // tổng số lượng
        String totalQuantityStr = String.format("%s ", CommonUtils.formatQuantity(totalQuantity));
        printDriver.BT_Write(PrinterUtil.getContent(totalQuantityStr, 5 - totalQuantityStr.length()));

        // tổng doanh thu
        String totalIncomeStr = CommonUtils.formatAmountFixed(totalIncome);
        printDriver.BT_Write(PrinterUtil.getContent(totalIncomeStr, 12 - totalIncomeStr.length()));
        printDriver.CR();
        printDriver.SetDefaultSetting();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        // Only a positive delivery discount gets a row. Its label is padded to 20 and its amount
        // to 12, matching the 20/12 label-value widths used in the K58 summary.
        if (report.getDeliveryDiscountAmount() > 0) {
            List<String> discountTitles = PrinterUtil.getArrayText(context.getResources().getString(R.string.delivery_paid_promotion_amount_title), 15);
            for (int index = 0 ; index < discountTitles.size(); index++) {
                String strTemp = discountTitles.get(index);
                if (index == 0) {
                    printDriver.BT_Write(strTemp + PrinterUtil.getLine(' ', 20 - strTemp.length()));

                    String strTempAmount = CommonUtils.formatAmountFixed(report.getDeliveryDiscountAmount());
                    printDriver.BT_Write(PrinterUtil.getContent(strTempAmount, 12 - strTempAmount.length()));
                } else {
                    printDriver.BT_Write(strTemp);
                }

                printDriver.CR();
            }

            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * in khu vực mặt hàng với mẫu K80
     */
    private void printItemsK80(List<SAInvoiceDetail> items) {
        // K80 layout: item 18, unit 8, quantity 6, amount 16, which adds up to 48 columns. Item
        // names wrap at 18.
        printDriver.SetDefaultSetting();
        // dòng phân cách
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);

        // các tiêu đề cột
        String itemCol = context.getString(R.string.print_sale_report_item_col);
        int tempLength = 18 - itemCol.length();
        printDriver.BT_Write(PrinterUtil.getContent(itemCol, tempLength/2) + PrinterUtil.getLine(' ', tempLength - tempLength/2));
        String unitCol = context.getString(R.string.print_sale_report_unit_col);
        int unitColLength = 8 - unitCol.length();
        printDriver.BT_Write(PrinterUtil.getContent(unitCol, unitColLength/2) + PrinterUtil.getLine(' ', unitColLength - unitColLength/2));
        String quantityCol = context.getString(R.string.print_sale_report_quantity_col);
        int quantityColLength = 6 - quantityCol.length();
        printDriver.BT_Write(PrinterUtil.getContent(quantityCol, quantityColLength/2) + PrinterUtil.getLine(' ', quantityColLength - quantityColLength/2));
        String amountCol = context.getString(R.string.print_sale_report_amount_col);
        int amountColLength = 16 - amountCol.length();
        printDriver.BT_Write(PrinterUtil.getContent(amountCol, amountColLength/2) + PrinterUtil.getLine(' ', amountColLength - amountColLength/2));
        printDriver.CR();

        printDriver.SetDefaultSetting();
        // lần lượt in ra từng mặt hàng
        for (SAInvoiceDetail item : items) {
            double itemQuantity = item.getTotalQuantityByItem();
            double income       = item.getIncomeByItem();

            totalQuantity += itemQuantity;
            totalIncome   += income;

            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            List<String> itemNames = PrinterUtil.getArrayText(item.getItemName(), 18);

            for (int index = 0; index < itemNames.size(); index++) {
                String iName = itemNames.get(index);

                if (index == 0) {
                    printDriver.BT_Write(iName + PrinterUtil.getLine(' ', 18 - iName.length()));

                    // The leading space separates the unit from the item name. Items without a
                    // unit get a blank unit column.
                    String unitName = String.format(" %s", TextUtils.isEmpty(item.getUnitName()) ? "" : item.getUnitName());
                    printDriver.BT_Write(unitName + PrinterUtil.getLine(' ', 8 - unitName.length()));

                    String itemQuantityStr = String.format("%s ", CommonUtils.formatQuantity(itemQuantity));
                    printDriver.BT_Write(PrinterUtil.getContent(itemQuantityStr, (6 - itemQuantityStr.length())));

                    String incomeStr = CommonUtils.formatAmountFixed(income);
                    printDriver.BT_Write(PrinterUtil.getContent(incomeStr, (16 - incomeStr.length())));
                } else {
                    printDriver.BT_Write(iName);
                }

                printDriver.CR();
            }
        }
        // phân cách tiêu đề và công dòng hiển thị tổng cộng
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        printDriver.SetBold((byte) 1);

        // in dòng TỔNG CỘNG
        String totalLabel = context.getResources().getString(R.string.print_sale_report_total);
        // 26 spans the item and unit columns (18 + 8), so the totals fall under the quantity and
        // amount columns.
        printDriver.BT_Write(totalLabel + PrinterUtil.getLine(' ', 26-totalLabel.length()));

        // tổng số lượng
        String totalQuantityStr = String.format("%s ", CommonUtils.formatQuantity(totalQuantity));
        printDriver.BT_Write(PrinterUtil.getContent(totalQuantityStr, 6 - totalQuantityStr.length()));

        // tổng doanh thu
        String totalIncomeStr = CommonUtils.formatAmountFixed(totalIncome);
        printDriver.BT_Write(PrinterUtil.getContent(totalIncomeStr, 16 - totalIncomeStr.length()));

        printDriver.SetDefaultSetting();
        printDriver.CR();
        printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
        printDriver.CR();

        if (report.getDeliveryDiscountAmount() > 0) {
            List<String> discountTitles = PrinterUtil.getArrayText(context.getResources().getString(R.string.delivery_paid_promotion_amount_title), 18);
            for (int index = 0 ; index < discountTitles.size(); index++) {
                String strTemp = discountTitles.get(index);
                if (index == 0) {
                    // 32 + 16 matches the K80 summary's label and value widths, so this row lines
                    // up with the rows printed later by printSummary.
                    printDriver.BT_Write(strTemp + PrinterUtil.getLine(' ', 32 - strTemp.length()));

                    String strTempAmount = CommonUtils.formatAmountFixed(report.getDeliveryDiscountAmount());
                    printDriver.BT_Write(PrinterUtil.getContent(strTempAmount, 16 - strTempAmount.length()));
                } else {
                    printDriver.BT_Write(strTemp);
                }

                printDriver.CR();
            }

            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * in phần thông tin chung về báo cáo
     */
    private void printSummary(PrintSaleReport report) {

        /* Bind Summary */
        boolean hasTax = PermissionManager.getInstance().isInventoryTaxEnabled();
        // The widths mirror the item tables: 20 + 12 = 32 for K58 and 32 + 16 = 48 otherwise.
        int labelWidth = paperSize == PageType.K58 ? 20 : 32;
        int valueWidth = paperSize == PageType.K58 ? 12 : 16;

        RevenueDetail revenueDetail = report.getRevenueDetail();
        double serviceAmount = revenueDetail.getServiceAmount();
        double shipAmount = revenueDetail.getShipAmount();
        double customerRefundChange = revenueDetail.getCustomerRefundChange();

        // With tax enabled, several VAT rates allowed and prices entered after tax, the tax-fee
        // values replace the plain service and delivery amounts in every line and total below.
        if (hasTax && CommonUtils.dbOptionValues.isHasApplyManyVATRate() && PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
            serviceAmount = revenueDetail.getServiceTaxFee();
            shipAmount = revenueDetail.getDeliveryTaxFee();
        }

        List<TaxWrapper> taxWrapperList = report.getTaxWrapperList();
        // Sorting happens in place on the report's own list, so both the before-tax rows and the
        // per-rate VAT rows print in rate order.
        InventoryItemListUtils.sortTaxWrappersByRate(taxWrapperList);
        List<SAInvoice> saInvoiceList = report.getSaInvoiceList();
        // Must run before the "total before tax" check below, because it also sets hasTaxableItem.
        double vatAmount   = sumVatAmount(saInvoiceList);

        if (serviceAmount > 0) {
            printLabelValue(context.getString(R.string.print_sale_report_service_amount),
                    CommonUtils.formatAmountFixed(serviceAmount), labelWidth, valueWidth, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        if (shipAmount > 0) {
            printLabelValue(context.getString(R.string.print_sale_report_shipping_charge),
                    CommonUtils.formatAmountFixed(shipAmount), labelWidth, valueWidth, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // PreciseNumber.add is used instead of plain + to keep the money sum from picking up
        // floating-point error; totalIncome here is the value gathered while printing items.
        double totalBeforeVat = PreciseNumber.add(PreciseNumber.add(totalIncome, serviceAmount).getValue(), shipAmount).getValue();

        /* Tong dong truoc thue */
        if ((!taxWrapperList.isEmpty() || hasTaxableItem) && hasTax) {
            printDriver.SetBold((byte) 1);
            printLabelValue(context.getString(R.string.print_sale_report_total_before_tax),
                    CommonUtils.formatAmountFixed(totalBeforeVat), labelWidth, valueWidth, 0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        /* VAT amount duoi dang chung */
        boolean isVatMultipleTax = false;
        if (vatAmount > 0) {
            /* VAT duoi dang chi tiet tung loai thue suat */
            if (taxWrapperList.size() > 1 && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                int countTaxName = 0;

                for (TaxWrapper wrapper : taxWrapperList) {
                    if (wrapper != null && wrapper.getTax() != null) {

                        Tax tax = wrapper.getTax(); //thue suat
                        List<SAInvoiceDetail> inventoryItems = wrapper.getSAInvoiceDetail();

                        if (inventoryItems != null && !inventoryItems.isEmpty()) {
                            // tong thanh tien truoc thue
                            double sumBeforeVat = 0;

                            for (SAInvoiceDetail item : inventoryItems) {
                                sumBeforeVat += item.getPreTaxAmount();
                            }

                            String beforeVatName;
                            // A group without a rate is labelled "not applied" and is not counted
                            // in countTaxName.
                            if (tax.getTaxRate() == null) {
                                // khong ap dung
                                beforeVatName = context.getString(R.string.print_sale_report_not_apply_tax_rate);
                            } else {
                                // co ap dung, bo sung them so %
                                beforeVatName = paperSize == PageType.K58 ?
                                        context.getString(R.string.print_sale_report_before_vat_k58, CommonUtils.formatCoefficient(wrapper.getTax().getTaxRate())) :
                                            context.getString(R.string.print_sale_report_before_vat_k80, CommonUtils.formatCoefficient(wrapper.getTax().getTaxRate()));
                                countTaxName += 1;
                            }

                            printLabelValue(beforeVatName, CommonUtils.formatAmountFixed(sumBeforeVat), labelWidth, valueWidth, indent);
                            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                            printDriver.CR();
                        }

                    }
                }

                // The per-rate VAT lines follow only when at least two groups with a real rate
                // were printed. A single taxed rate needs no breakdown beyond the total VAT line.
                if (countTaxName > 1) {
                    isVatMultipleTax = true;
                }
            }

            printDriver.SetDefaultSetting();
            // The label is chosen by whether inventory tax is enabled, but the amount is the same
            // invoice VAT sum either way.
            printLabelValue(context.getString(hasTax ? R.string.print_sale_report_vat_amount : R.string.printer_setting_label_vat),
                    CommonUtils.formatAmountFixed(vatAmount), labelWidth, valueWidth, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();

            /* VAT amount duoi dang chung => in ra chi tiet tung loai */
            if (isVatMultipleTax) {
                for (TaxWrapper wrapper : taxWrapperList) {
                    // Rate-less groups are left out here because they carry no VAT to break down.
                    if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null) {
                        List<SAInvoiceDetail> items = wrapper.getSAInvoiceDetail();
                        if (items != null && !items.isEmpty() && wrapper.getTax() != null) {
                            Tax tax = wrapper.getTax();
                            printLabelValue(String.format(context.getString(R.string.print_sale_report_vat), CommonUtils.formatCoefficient(tax.getTaxRate())),
                                    CommonUtils.formatAmountFixed(wrapper.getTotalVATAmount()), labelWidth, valueWidth, indent);
                            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
                            printDriver.CR();
                        }
                    }
                }
            }

        }

        if (customerRefundChange > 0) {
            printLabelValue(context.getString(R.string.print_sale_report_customer_ignore_express_cash),
                    CommonUtils.formatAmountFixed(customerRefundChange), labelWidth, valueWidth, 0);
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // không có phiếu bán => rounding = 0
        double rounding = 0;

        // Rounding is summed over all invoices with PreciseNumber. A null or empty list leaves it
        // at 0.
        if (saInvoiceList != null && !saInvoiceList.isEmpty()) {
            for (SAInvoice invoice : saInvoiceList) {
                rounding = PreciseNumber.add(invoice.getRoundingAmount(), rounding).getValue();
            }
        }

        // The rounding line prints only when automatic rounding is on and the summed rounding is
        // non-zero.
        if (CommonUtils.isAutoRoundRemainAmount() && rounding != 0) {
            printLabelValue(context.getString(R.string.phone_invoice_footer_round_amount),
                            CommonUtils.formatAmountFixed(rounding), labelWidth, valueWidth, 0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }

        // The grand total prints only when something beyond the item income was added, or rounding
        // is non-zero. Example: 115000 before tax + 11500 VAT + 0 refund = 126500, and rounding of
        // -500 gives 126000.
        if ((serviceAmount + shipAmount + vatAmount + customerRefundChange) > 0 || rounding != 0) {
            printDriver.SetBold((byte) 1);
            String grandTotal = context.getString(R.string.print_sale_report_grand_total);
            double sumTotal = PreciseNumber.add(PreciseNumber.add(totalBeforeVat, vatAmount).getValue(), customerRefundChange).getValue();
            // cộng thêm số làm tròn nếu có
            printLabelValue(grandTotal, CommonUtils.formatAmountFixed(rounding != 0 ? PreciseNumber.add(sumTotal, rounding).getValue() : sumTotal),
                    labelWidth, valueWidth, 0);
            printDriver.SetDefaultSetting();
            printDriver.BT_Write(PrinterUtil.getLine('-', maxCharsSize1));
            printDriver.CR();
        }
    }

    /**
     * in header
     */
    private void printHeader(ShiftRecord shiftRecord) {
        // The header prints the centred enlarged title, the shift line, then bold labels with
        // their values: cashier, shift opening time and print time.
        printDriver.SetDefaultSetting();

        // in header info
        printDriver.SetBold((byte) 1);

        // tieu de bao cao
        printDriver.SetAlignMode((byte) 1);
        printDriver.SetFontEnlarge((byte) 16);
        writeTextBlock(context.getString(R.string.print_sale_report_title), maxCharsSize2);

        // ten ca lam viec, ngay dau ca
        if (shiftRecord.getStartTime() != null && !TextUtils.isEmpty(shiftRecord.getShiftName())) {
            // The shift name line needs both a start time and a non-empty name. The "day" word is
            // lowercased to read inside the sentence.
            String shiftName = String.format("%s %s %s", shiftRecord.getShiftName(), context.getString(R.string.common_label_day).toLowerCase()
                    , DateUtils2.formatDateShort(shiftRecord.getStartTime()));
            printDriver.SetFontEnlarge((byte) 0);
            writeTextBlock(shiftName, maxCharsSize1);
        }

        printDriver.CR();

        if (shiftRecord.getFullName() != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String cashier = context.getString(R.string.print_sale_report_cashier);
            printDriver.BT_Write(cashier);
            printDriver.SetDefaultSetting();
            // The label is written bold, then the value gets the remaining width (maxCharsSize1
            // minus the label length) and the label length as its offset.
            writeLinesWithRightColumn(shiftRecord.getFullName(), maxCharsSize1 - cashier.length(), cashier.length());
        }

        if (shiftRecord.getStartTime() != null) {
            printDriver.SetDefaultSetting();
            printDriver.SetBold((byte) 1);
            String openShift = context.getString(R.string.print_sale_report_opening_shift);
            printDriver.BT_Write(openShift);
            printDriver.SetDefaultSetting();
            writeLinesWithRightColumn(String.format("%s %s", DateUtils2.formatDateShort(shiftRecord.getStartTime()), DateUtils2.formatDateByPreference(shiftRecord.getStartTime())),
                    maxCharsSize1 - openShift.length(), openShift.length());
        }

        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String printTime = context.getString(R.string.print_sale_report_print_time);
        printDriver.BT_Write(printTime);
        printDriver.SetDefaultSetting();
        // The print time is the current device time, taken when the header is built.
        writeLinesWithRightColumn(String.format("%s %s", DateUtils2.formatDateShort(new Date()), DateUtils2.formatDateByPreference(new Date())),
                maxCharsSize1 - printTime.length(), printTime.length());
        printDriver.CR();
    }

    /*
    * tong thue cua cac phieu ban
    */
    private double sumVatAmount(List<SAInvoice> invoices) {
        // Adds up invoice VAT with PreciseNumber and, as a side effect, sets hasTaxableItem. A
        // service fee counts only if both its fee-on-demand and tax-on-demand flags are set; a
        // delivery charge needs only the tax flag.
        double vatAmount = 0;

        for (SAInvoice invoice : invoices) {
            vatAmount = PreciseNumber.add(vatAmount, invoice.getVATAmount()).getValue();

            if ((invoice.getServiceAmount() > 0 && invoice.isApplyServiceFeeWhenRequire() && invoice.isApplyTaxWhenRequire()) ||
                    (invoice.getDeliveryAmount() > 0 && invoice.isApplyTaxWhenRequire())) {
                hasTaxableItem = true;
            }
        }

        return vatAmount;
    }

    /**
     * hàm in cụm label - value trên các số
     */
    private void printLabelValue(String labelText, String valueText, int labelColumnWidth, int valueColumnWidth, int labelStartIndex) {
        // The label wraps within its column minus the indent. With K58 and indent 2, pieces are 18
        // characters wide, each shifted by 2 and padded back to 20. The value is written only
        // after the first piece.
        List<String> labels = PrinterUtil.getArrayText(labelText, labelColumnWidth - labelStartIndex);
        for (int index = 0; index < labels.size(); index++) {
            String str = PrinterUtil.getContent(labels.get(index), labelStartIndex);
            printDriver.BT_Write(str + PrinterUtil.getLine(' ', labelColumnWidth - str.length()));
            if (index == 0) {
                printDriver.BT_Write(PrinterUtil.getContent(valueText, valueColumnWidth - valueText.length()));
            }
            printDriver.CR();
        }
    }

    /**
     * Order matters: the sections go into the driver's buffer, and only after endPage and CutPaper
     * are the collected bytes sent. If printDriver is none of the four listed driver types,
     * nothing is sent and callback is not called here.
     */
    public void printReport(IPrintCallback callback) {
        printDriver.Begin();

        /* In header */
        printHeader(report.getShiftRecord());

        /* In danh sach mat hang */
        printItems(report.getSaInvoiceDetailList());

        /* In summary */
        boolean isPrintSummary = report.isPrintFooter();

        // Without the footer flag the report ends after the item table, and the totals gathered
        // there go unused.
        if (isPrintSummary) {
            printSummary(report);
        }

        /* Endpage */
        printDriver.endPage();

        /* Cut Paper */
        printDriver.CutPaper();

        // Each driver type is cast and fed its own buffered bytes. The Bluetooth path takes an
        // extra 3000L argument that the other drivers do not.
        if (printDriver instanceof BluetoothPrintDriver) {
            BluetoothPrintDriver btDrv = (BluetoothPrintDriver) printDriver;
            btDrv.print(
                    btDrv.getByteArrayOutputStream().toByteArray(),
                    1,
                    3000L,
                    callback);
        } else if (printDriver instanceof WifiPrintDriver) {
            WifiPrintDriver wifiDrv = (WifiPrintDriver) printDriver;
            wifiDrv.print(
                    wifiDrv.getByteArrayOutputStream().toByteArray(),
                    1,
                    callback);
        } else if (printDriver instanceof SunMiPrintDriver) {
            SunMiPrintDriver sunMiDrv = (SunMiPrintDriver) printDriver;
            sunMiDrv.print(
                    sunMiDrv.getByteArrayOutputStream().toByteArray(),
                    1,
                    callback);
        } else if (printDriver instanceof UsbPrintDriver) {
            UsbPrintDriver usbPrintDrv = (UsbPrintDriver) printDriver;
            usbPrintDrv.print(
                    usbPrintDrv.getByteArrayOutputStream().toByteArray(),
                    1,
                    callback);
        }
    }
}
