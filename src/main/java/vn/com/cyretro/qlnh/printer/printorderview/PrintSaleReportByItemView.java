/*
 * Builds the on-screen layout of a sales report grouped by item, ready to be printed, inside a
 * LinearLayout inflated from a fixed layout. bindReport runs three stages in order. The header
 * stage fills the shift, cashier, opening-time and print-time lines. The item stage fills a list
 * adapter and sums quantity and amount into fields, and the optional footer stage appends one
 * inflated row per charge, tax and total to lnFooter. The footer stage relies on state left by
 * earlier steps: totalAmount from the item stage, footerLayoutParams set at its own start, and the
 * hasTaxedFee and hasManyVatRates flags raised by helper calls it makes before the rows that read
 * them.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.PrintSaleReportAdapter;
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
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.view.NonScrollListView;

public class PrintSaleReportByItemView extends LinearLayout {
    /**
     * Passed as the width argument to PrinterUtil.getContent for the italic per-rate labels; it is
     * static, so every instance shares it.
     */
    private static int contentWidth = 2;

    @BindView(R.id.tvShiftName)
    TextView tvShiftName;
    @BindView(R.id.tvCashier)
    TextView tvCashier;
    @BindView(R.id.tvOpenShift)
    TextView tvOpenShift;
    @BindView(R.id.tvPrintTime)
    TextView tvPrintTime;
    @BindView(R.id.tvSaleReportUnit)
    TextView tvSaleReportUnit;
    @BindView(R.id.tvSaleReportTotalLabel)
    TextView tvSaleReportTotalLabel;
    @BindView(R.id.tvSaleReportTotalQuantity)
    TextView tvSaleReportTotalQuantity;
    @BindView(R.id.tvSaleReportTotalAmount)
    TextView tvSaleReportTotalAmount;
    @BindView(R.id.lnFooter)
    LinearLayout lnFooter;
    @BindView(R.id.lvSaleReport)
    NonScrollListView lvSaleReport;
    @BindView(R.id.layoutDeliveryDiscountAmount)
    LinearLayout layoutDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;

    /**
     * Zero-width weighted params for each footer name cell; set at the start of addFooter, so
     * every footer helper must run after that point.
     */
    private LinearLayout.LayoutParams footerLayoutParams;

    private PrintSaleReportAdapter saleReportAdapter;

    /**
     * Running sums filled by fillItemsAndTotals; addFooter later starts its before-tax total from
     * totalAmount, so the item stage must run first. They start at zero and are only ever added
     * to.
     */
    private double totalQuantity = 0;
    private double totalAmount = 0;
    /**
     * Raised by calcVatAmount when any invoice carries a taxed fee; read afterwards in addFooter
     * to decide whether the before-tax row appears.
     */
    private boolean hasTaxedFee;
    /**
     * Set by addVatRateFooters when more than one wrapper has a tax rate; addVatFooter reads it to
     * add per-rate VAT rows, so the rate rows must be built first.
     */
    private boolean hasManyVatRates = false;

    LayoutInflater inflater;

    public PrintSaleReportByItemView(Context context) {
        super(context);
        // The layout must be inflated into this view before ButterKnife.bind, since binding looks
        // up the child views by id and fails on a missing one.
        inflate(getContext(), R.layout.view_print_sale_report, this);
        // Kept for the footer helpers, which inflate a fresh row for each footer line.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this);
    }

    public void bindReport(PrintSaleReport printSaleReport) {
        // An exception in any stage is logged and stops the later stages; text and rows set before
        // it stay in place.
        try {
            bindHeader(printSaleReport);
            fillItemsAndTotals(printSaleReport);
            // Footer rows are added only when the report asks for them, while the header and item
            // list are always filled.
            if (printSaleReport.isPrintFooter())
                addFooter(printSaleReport);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sums each invoice's VAT with PreciseNumber. It also sets hasTaxedFee when an invoice has a
     * positive service amount with both the service-fee and tax flags on, or a positive delivery
     * amount with the tax flag on; the flag is never reset here.
     */
    private double calcVatAmount(List<SAInvoice> lstSAInvoice) {
        double vatAmount = 0;
        for (SAInvoice saInvoice : lstSAInvoice) {
            vatAmount = PreciseNumber.add(vatAmount, saInvoice.getVATAmount()).getValue();
            if ((saInvoice.getServiceAmount() > 0 && saInvoice.isApplyServiceFeeWhenRequire() && saInvoice.isApplyTaxWhenRequire()) || (saInvoice.getDeliveryAmount() > 0 && saInvoice.isApplyTaxWhenRequire())) {
                hasTaxedFee = true;
            }
        }
        return vatAmount;
    }

    /**
     * Adds one italic row per tax wrapper with its pre-tax total, labelled by rate, or by a
     * no-rate label when the rate is null. Wrappers that are null, lack a tax or have no details
     * get no row, though a row view is inflated for them first. Returns at once when the store
     * option for many VAT rates is off, leaving hasManyVatRates unchanged.
     */
    private void addVatRateFooters(List<TaxWrapper> taxes, PageType pageType) {
        //Kiểm tra xem cửa hàng có hỗ trợ nhiều thuế suất ko
        if (!CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
            return;
        }

        //Đếm số lượng taxes có áp dụng tax rate
        int countTaxWrapperRate = 0;

        for (TaxWrapper taxWrapper : taxes) {
            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvAmount = view.findViewById(R.id.tvAmount);
            tvName.setLayoutParams(footerLayoutParams);

            tvName.setTypeface(tvName.getTypeface(), Typeface.ITALIC);

            if (taxWrapper == null || taxWrapper.getTax() == null) {
                continue;
            }
            Tax tax = taxWrapper.getTax();
            List<SAInvoiceDetail> invoices = taxWrapper.getSAInvoiceDetail();
            double totalAmountBeforeTax = 0;
            if (invoices == null || invoices.isEmpty()) {
                continue;
            }
            // Plain double addition here, unlike the PreciseNumber sums elsewhere; details of
            // 50000 and 30000 give a row of 80000.
            for (SAInvoiceDetail invoiceDetail : invoices) {
                totalAmountBeforeTax += invoiceDetail.getPreTaxAmount();
            }
            String vatRateText = "";
            if (tax.getTaxRate() == null) {
                vatRateText = getResources().getString(R.string.print_sale_report_not_apply_tax_rate);
            } else {
                // K58 and K80 pages use different label strings, both filled with the formatted
                // rate.
                vatRateText = pageType == PageType.K58 ?
                        getResources().getString(R.string.print_sale_report_before_vat_k58, CommonUtils.formatCoefficient(taxWrapper.getTax().getTaxRate())) :
                        getResources().getString(R.string.print_sale_report_before_vat_k80, CommonUtils.formatCoefficient(taxWrapper.getTax().getTaxRate()));
                // Only wrappers with a rate are counted; with rates of 8 and 10 the count reaches
                // 2, so per-rate VAT rows will follow.
                countTaxWrapperRate++;
            }

            tvName.setText(PrinterUtil.getContent(vatRateText, contentWidth));
            tvAmount.setText(CommonUtils.formatAmountFixed(totalAmountBeforeTax));
            lnFooter.addView(view);
        }

        if (countTaxWrapperRate > 1) {
            hasManyVatRates = true;
        }
    }

    /**
     * Fills the item list, writes the summed quantity and amount, sizes the total label, and shows
     * the delivery discount row only when that amount is above zero.
     */
    private void fillItemsAndTotals(PrintSaleReport printSaleReport) {
        PrintInfoBase printInfoBase = printSaleReport.getPrintInfo();
        List<SAInvoiceDetail> invoiceDetailList = printSaleReport.getSaInvoiceDetailList();
        // The unit column is hidden on K58 and shown for any other page type.
        tvSaleReportUnit.setVisibility(printInfoBase.getEPageType() == PageType.K58 ? View.GONE : View.VISIBLE);

        lvSaleReport.setDivider(null);
        // A new adapter is built on each call, tied to the page type so rows match the paper
        // width.
        saleReportAdapter = new PrintSaleReportAdapter(this.getContext(), printInfoBase.getEPageType());
        lvSaleReport.setAdapter(saleReportAdapter);
        saleReportAdapter.addAll(invoiceDetailList);
        saleReportAdapter.notifyDataSetChanged();

        // Per-item totals: for example, quantities 2 and 3.5 give 5.5. The amount sum also feeds
        // addFooter.
        for (SAInvoiceDetail sAInvoiceDetail : invoiceDetailList) {
            totalQuantity = PreciseNumber.add(totalQuantity, sAInvoiceDetail.getTotalQuantityByItem()).getValue();
            totalAmount = PreciseNumber.add(totalAmount, sAInvoiceDetail.getIncomeByItem()).getValue();
        }
        tvSaleReportTotalQuantity.setText(CommonUtils.formatQuantity(totalQuantity));
        tvSaleReportTotalAmount.setText(CommonUtils.formatAmountFixed(totalAmount));

        int weight;
        if (printInfoBase.getEPageType() == PageType.K58) {
            weight = getResources().getInteger(R.integer.weight_sale_report_total_label_k58);
        } else {
            weight = getResources().getInteger(R.integer.weight_sale_report_total_label_k80);
        }
        // Width 0 with a weight lets the parent LinearLayout split space by weight; the weight
        // comes from a page-type integer resource.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        tvSaleReportTotalLabel.setLayoutParams(layoutParams);

        // A zero or negative delivery discount hides the whole row.
        if (printSaleReport.getDeliveryDiscountAmount() > 0) {
            layoutDeliveryDiscountAmount.setVisibility(View.VISIBLE);
            int weightLabel;
            if (printInfoBase.getEPageType() == PageType.K58) {
                weightLabel = getResources().getInteger(R.integer.weight_sale_report_label_k58);
            } else {
                weightLabel = getResources().getInteger(R.integer.weight_sale_report_label_k80);
            }
            LinearLayout.LayoutParams lpNumber = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weightLabel);
            tvDeliveryDiscountTitle.setLayoutParams(lpNumber);
            tvDeliveryDiscountAmount.setText(CommonUtils.formatAmountFixed(printSaleReport.getDeliveryDiscountAmount()));
        } else {
            layoutDeliveryDiscountAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the row for customer change that was not paid back, showing the amount as given.
     */
    private void addIgnoredExpressCashFooter(double amount) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);

        tvName.setText(getResources().getString(R.string.print_sale_report_customer_ignore_express_cash));
        tvAmount.setText(CommonUtils.formatAmountFixed(amount));
        lnFooter.addView(view);
    }

    /**
     * Builds the footer rows in a fixed order: service, shipping, total before tax, per-rate
     * pre-tax totals, VAT with optional per-rate VAT, ignored change, rounding, then the grand
     * total. The layout params must be set first, and calcVatAmount must run before the before-tax
     * check because it raises hasTaxedFee.
     */
    private void addFooter(PrintSaleReport printSaleReport) {
        int weight;
        PrintInfoBase printInfoBase = printSaleReport.getPrintInfo();
        if (printInfoBase.getEPageType() == PageType.K58) {
            weight = getResources().getInteger(R.integer.weight_sale_report_label_k58);
        } else {
            weight = getResources().getInteger(R.integer.weight_sale_report_label_k80);
        }
        footerLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);

        RevenueDetail revenueDetail = printSaleReport.getRevenueDetail();
        double serviceAmount = revenueDetail.getServiceAmount();
        double shipAmount = revenueDetail.getShipAmount();
        double ignoreExpressCash = revenueDetail.getCustomerRefundChange();
        double roundingAmount = 0;
        List<SAInvoice> saInvoices = printSaleReport.getSaInvoiceList();
        double vatAmount = calcVatAmount(saInvoices);
        boolean isAutoRoundRemainAmount = CommonUtils.isAutoRoundRemainAmount();
        // Rounding is summed only when auto-rounding is on and invoices exist; otherwise it stays
        // 0, and neither the rounding row nor a rounding-only grand total appears.
        if (saInvoices != null && !saInvoices.isEmpty() && isAutoRoundRemainAmount) {
            for (SAInvoice invoice : saInvoices) {
                roundingAmount = PreciseNumber.add(roundingAmount, invoice.getRoundingAmount()).getValue();
            }
        }
        List<TaxWrapper> taxWrappers = printSaleReport.getTaxWrapperList();
        InventoryItemListUtils.sortTaxWrappersByRate(taxWrappers);

        if (serviceAmount > 0) {
            addServiceAmountFooter(serviceAmount);
        }

        if (shipAmount > 0) {
            addShippingFooter(shipAmount);
        }

        // Starts from the item total of fillItemsAndTotals: items 100000, service 10000 and
        // shipping 5000 give 115000.
        double totalAmountBeforeTax = totalAmount;

        totalAmountBeforeTax = PreciseNumber.add(totalAmountBeforeTax, serviceAmount).getValue();
        totalAmountBeforeTax = PreciseNumber.add(totalAmountBeforeTax, shipAmount).getValue();

        boolean isApplyTaxInventory = PermissionManager.getInstance().isApplyTaxInventory();
        //Nếu có áp dụng tax hoặc thuế
        boolean isCheckIfExistSomethingTaxedFee = !taxWrappers.isEmpty() || hasTaxedFee;
        // The before-tax row needs both some taxed content, meaning any tax wrapper or a taxed
        // fee, and the tax-inventory permission.
        if (isCheckIfExistSomethingTaxedFee && isApplyTaxInventory) {
            addTotalBeforeTaxFooter(totalAmountBeforeTax);
        }

        // Per-rate pre-tax rows need positive VAT and at least two wrappers; this call also
        // decides hasManyVatRates, so it must stay before addVatFooter.
        if (vatAmount > 0 && taxWrappers.size() > 1) {
            addVatRateFooters(taxWrappers, printInfoBase.getEPageType());
        }

        if (vatAmount > 0) {
            addVatFooter(taxWrappers, vatAmount);
        }

        if (ignoreExpressCash > 0) {
            addIgnoredExpressCashFooter(ignoreExpressCash);
        }

        // A negative rounding amount also shows, since the test is for any nonzero value.
        if (isAutoRoundRemainAmount && roundingAmount != 0) {
            addRoundAmountFooter(roundingAmount);
        }

        // A plain sum used only to test whether anything beyond items was charged; with items
        // alone the grand total would equal the item total, so no row is added.
        double receivableAmount = serviceAmount + shipAmount + vatAmount + ignoreExpressCash;

        // A rounding-only case still adds the row: items 200000 with rounding -300 and no other
        // charges give 199700.
        if (receivableAmount > 0 || roundingAmount != 0) {
            // Grand total = before-tax total + VAT + ignored change + rounding. Rounding is shown
            // in its own row and is also added. For example, 115000 + 11500 + 500 = 127000.
            double grandTotalAmount = PreciseNumber.add(totalAmountBeforeTax, vatAmount).getValue();
            grandTotalAmount = PreciseNumber.add(grandTotalAmount, ignoreExpressCash).getValue();
            grandTotalAmount = PreciseNumber.add(grandTotalAmount, roundingAmount).getValue();
            addGrandTotalFooter(grandTotalAmount);
        }

    }

    /**
     * Adds the grand total row in bold, larger text.
     */
    private void addGrandTotalFooter(double grandTotalAmount) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);

        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        // getDimensionPixelSize already returns pixels, so the size is set in px units to avoid
        // scaling it a second time.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));

        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
        tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));

        tvName.setText(getResources().getString(R.string.print_sale_report_grand_total));
        tvAmount.setText(CommonUtils.formatAmountFixed(grandTotalAmount));
        lnFooter.addView(view);
    }

    /**
     * Fills the four header lines from the shift record; every line except print time is hidden
     * when its data is missing.
     */
    private void bindHeader(PrintSaleReport printSaleReport) {
        ShiftRecord shiftRecord = printSaleReport.getShiftRecord();

        // The shift name needs both a start time and a non-empty name; its text is the name, the
        // lowercased day word, then the short start date.
        if (shiftRecord.getStartTime() == null || TextUtils.isEmpty(shiftRecord.getShiftName())) {
            tvShiftName.setVisibility(View.GONE);
        } else {
            String caFormat = String.format("%s %s %s", shiftRecord.getShiftName(), getResources().getString(R.string.common_label_day).toLowerCase(), DateUtils2.formatDateShort(shiftRecord.getStartTime()));
            tvShiftName.setText(caFormat);
        }

        if (TextUtils.isEmpty(shiftRecord.getFullName())) {
            tvCashier.setVisibility(View.GONE);
        } else {
            String cashierLabel = getResources().getString(R.string.print_sale_report_cashier);
            StringBuilder cashier = new StringBuilder(cashierLabel);
            cashier.append(shiftRecord.getFullName());
            SpannableStringBuilder spannableCashier = new SpannableStringBuilder(cashier.toString());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The label opens the builder, so indexOf gives 0 and the bold span covers exactly the
            // label, leaving the name plain.
            int startIndex = cashier.indexOf(cashierLabel);
            int endIndex = startIndex + cashierLabel.length();
            spannableCashier.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvCashier.setText(spannableCashier);
        }

        if (shiftRecord.getStartTime() == null) {
            tvOpenShift.setVisibility(View.GONE);
        } else {
            String openShiftLabel = getResources().getString(R.string.print_sale_report_opening_shift);
            StringBuilder openShift = new StringBuilder(openShiftLabel);
            // Opening time is shown as the short date followed by the time formatted by
            // preference.
            openShift.append(String.format("%s %s", DateUtils2.formatDateShort(shiftRecord.getStartTime()), DateUtils2.formatDateByPreference(shiftRecord.getStartTime())));
            SpannableStringBuilder spannableOpenShift = new SpannableStringBuilder(openShift.toString());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int startIndex = openShift.indexOf(openShiftLabel);
            int endIndex = startIndex + openShiftLabel.length();
            spannableOpenShift.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvOpenShift.setText(spannableOpenShift);
        }

        String printTimeLabel = getResources().getString(R.string.print_sale_report_print_time);
        StringBuilder printTime = new StringBuilder(printTimeLabel);
        // Print time is read from the current clock when the header is bound, not from the report.
        printTime.append(String.format("%s %s", DateUtils2.formatDateShort(new Date()), DateUtils2.formatDateByPreference(new Date())));
        SpannableStringBuilder spannablePrintTime = new SpannableStringBuilder(printTime.toString());
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        int startIndex = printTime.indexOf(printTimeLabel);
        int endIndex = startIndex + printTimeLabel.length();
        spannablePrintTime.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvPrintTime.setText(spannablePrintTime);
    }

    /**
     * Adds the rounding row, styled like the grand total; the amount may be negative.
     */
    private void addRoundAmountFooter(double amount) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);

        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));

        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
        tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));

        tvName.setText(getResources().getString(R.string.phone_invoice_footer_round_amount));
        tvAmount.setText(CommonUtils.formatAmountFixed(amount));
        lnFooter.addView(view);
    }

    /**
     * Adds the service charge row; addFooter calls it only for a positive amount.
     */
    private void addServiceAmountFooter(double serviceAmount) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);

        tvName.setText(getResources().getString(R.string.print_sale_report_service_amount));
        tvAmount.setText(CommonUtils.formatAmountFixed(serviceAmount));
        lnFooter.addView(view);
    }

    /**
     * Adds the shipping row; addFooter calls it only for a positive amount.
     */
    private void addShippingFooter(double shippingAmount) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);

        tvName.setText(getResources().getString(R.string.print_sale_report_shipping_charge));
        tvAmount.setText(CommonUtils.formatAmountFixed(shippingAmount));
        lnFooter.addView(view);
    }

    /**
     * Adds the VAT total row. Only when hasManyVatRates is set, it then adds one italic row per
     * wrapper that has a rate, showing that wrapper's own VAT total.
     */
    private void addVatFooter(List<TaxWrapper> taxes, double vatAmount) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);

        // The label depends on the tax-inventory permission, which picks between two VAT wordings.
        tvName.setText(PermissionManager.getInstance().isApplyTaxInventory() ? getResources().getString(R.string.print_sale_report_vat_amount) : getResources().getString(R.string.printer_setting_label_vat));
        tvName.setTypeface(tvName.getTypeface(), Typeface.NORMAL);
        tvAmount.setText(CommonUtils.formatAmountFixed(vatAmount));
        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.NORMAL);
        lnFooter.addView(view);
        if (hasManyVatRates) {
            for (TaxWrapper taxWrapper : taxes) {
                if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
                    continue;
                }
                Tax tax = taxWrapper.getTax();
                @SuppressLint("InflateParams")
                View vatView = inflater.inflate(R.layout.item_print_sale_report_footer, null);

                TextView tvVatName = vatView.findViewById(R.id.tvName);
                TextView tvVatAmount = vatView.findViewById(R.id.tvAmount);
                tvVatName.setLayoutParams(footerLayoutParams);

                tvVatName.setTypeface(tvVatName.getTypeface(), Typeface.ITALIC);
                String vatText = getResources().getString(R.string.print_sale_report_vat, CommonUtils.formatCoefficient(tax.getTaxRate()));
                tvVatName.setText(PrinterUtil.getContent(vatText, contentWidth));
                tvVatAmount.setText(CommonUtils.formatAmountFixed(taxWrapper.getTotalVATAmount()));
                lnFooter.addView(vatView);
            }
        }

    }

    /**
     * Adds the bold total-before-tax row, whose amount already includes service and shipping.
     */
    private void addTotalBeforeTaxFooter(double totalAmountBeforeTax) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.item_print_sale_report_footer, null);

        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);

        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
        tvName.setText(getResources().getString(R.string.print_sale_report_total_before_tax));
        tvAmount.setText(CommonUtils.formatAmountFixed(totalAmountBeforeTax));
        lnFooter.addView(view);
    }
}
