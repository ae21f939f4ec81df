/*
 * Fills in the K58-specific parts of a printed invoice on top of BasePrintInvoiceView: it chooses
 * the layout and builds the tax, promotion, payment, VAT and date rows. Each override creates a
 * small row view (TaxDetailView, AmountDetailView58 or PrintLineRow) and fills it with titles
 * localized through TextFormatter, using the template and language from printInfo. It then appends
 * the row to a container field inherited from the base view. The inherited state printInfo,
 * invoice, invoiceCoupon and thaiMarket decides what is shown. renderExtras runs bindAll and logs
 * any exception instead of passing it on.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import butterknife.BindView;

import java.util.List;

import cashdrawer.TextFormatter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.fragment.printorder.AmountDetailView58;
import vn.com.cyretro.qlnh.fragment.printorder.PrintLineRow;
import vn.com.cyretro.qlnh.fragment.printorder.TaxDetailView;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class PrintInvoiceViewK58 extends BasePrintInvoiceView {

    /**
     * These fields are filled by PrintInvoiceViewK58_ViewBinding as required views, so every id
     * must exist in the inflated invoice layout.
     */
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.tvReceiptTime)
    TextView tvReceiptTime;
    @BindView(R.id.lnReceiptTime)
    LinearLayout lnReceiptTime;
    @BindView(R.id.tvReceiptDateIn)
    TextView tvReceiptDateIn;
    @BindView(R.id.lnReceiptDateIn)
    LinearLayout lnReceiptDateIn;
    @BindView(R.id.tvReceiptDateOut)
    TextView tvReceiptDateOut;
    @BindView(R.id.lnReceiptDateOut)
    LinearLayout lnReceiptDateOut;
    @BindView(R.id.tvLabelMoney)
    TextView tvLabelMoney;

    public PrintInvoiceViewK58(Context context, PrintInfoWrapper printInfo) {
        super(context, printInfo);
    }

    @Override
    protected int getInvoiceLayoutResId() {
        return R.layout.view_print_invoice_k58;
    }

    @Override
    public void addExemptTaxRow(double amountWithoutTax) {
        TaxDetailView tax = new TaxDetailView(getContext(), PageType.K58);
        tax.setTaxValues(
                TextFormatter.getLocalizedText(
                        getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_VAT_exempt_sale,
                        "/"),
                amountWithoutTax,
                0.0,
                isExtendedTemplate());
        lnTotalAmountBeforeVatAndVat.addView(tax);
    }

    @Override
    public void addTaxWrapperRow(TaxWrapper taxWrapper) {
        // A null wrapper, or one whose invoice detail list is null or empty, adds no row.
        if (taxWrapper == null || taxWrapper.getSAInvoiceDetail() == null || taxWrapper.getSAInvoiceDetail().isEmpty())
            return;
        TaxDetailView tax = new TaxDetailView(getContext(), PageType.K58);
        Double taxRate = taxWrapper.getTax().getTaxRate();
        String taxRateString;
        // The rate title is chosen in three steps. A null rate gives the not-applicable text. A
        // 0.0 rate gives the zero-rated text, but only when that permission is on; with it off,
        // 0.0 falls through to the percent form. Any other rate is formatted with a literal
        // percent sign, so a coefficient of 8 reads "8%".
        if (taxRate == null) {
            taxRateString = TextFormatter.getLocalizedText(
                    getContext(),
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_not_apply_tax_rate,
                    "/");
        } else if (PermissionManager.getInstance().isZeroRatedSaleEnabled() && taxRate == 0.0) {
            taxRateString = TextFormatter.getLocalizedText(
                    getContext(),
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_zero_rated_sale,
                    "/");
        } else {
            taxRateString = String.format("%s%%", CommonUtils.formatCoefficient(taxRate));
        }
        // first and second are passed to setTaxValues as the pre-tax amount and the tax amount.
        Pair<Double, Double> totalPreTaxAndTaxAmount = taxWrapper.getTotalPreTaxAndTaxAmount();
        tax.setTaxValues(
                taxRateString,
                totalPreTaxAndTaxAmount.first,
                totalPreTaxAndTaxAmount.second,
                isExtendedTemplate());
        // The row is always built but is attached only when either total is positive; when both
        // are zero or negative it is dropped.
        if (totalPreTaxAndTaxAmount.first > 0 || totalPreTaxAndTaxAmount.second > 0) {
            lnTotalAmountBeforeVatAndVat.addView(tax);
        }
    }

    @Override
    public void clearTaxRows() {
        TaxDetailView tax = new TaxDetailView(getContext(), PageType.K58);
        tax.setTexts(TextFormatter.getLocalizedText(
                getContext(),
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.tax_title_total_amount_before_VAT,
                "/"), TextFormatter.getLocalizedText(
                getContext(),
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.print_common_vat_global,
                "/"));
        lnTotalAmountBeforeVatAndVat.addView(tax);
    }

    @Override
    public void bindTaxTotals(double totalAmountBeforeVat, double totalVatAmount) {
        // The bold totals row, with an empty title, appears only when at least one total is
        // positive.
        if (totalAmountBeforeVat > 0 || totalVatAmount > 0) {
            TaxDetailView tax = new TaxDetailView(getContext(), PageType.K58);
            tax.setBoldTaxValues("", totalAmountBeforeVat, totalVatAmount, isExtendedTemplate());
            lnTotalAmountBeforeVatAndVat.addView(tax);
        }
    }

    @Override
    protected void addPromotionRow(TextView tv) {
        // The K80 text style and a 30-pixel left padding indent each promotion line before it is
        // added to the promotion container.
        tv.setTextAppearance(getContext(), R.style.TextViewInvoiceNormalReceiptK80);
        tv.setPadding(30, 0, 0, 0);
        lnOrderPromotion.addView(tv);
    }

    @Override
    protected void bindAdditionalRows() {
        // When either date is missing, the method returns before the date rows are hidden, so they
        // keep the visibility the layout gave them.
        if (invoice.getRefDate() == null || invoice.getOrderDate() == null)
            return;
        // All four date rows are hidden first, so each branch starts from a known state; in the
        // Thai market they stay hidden.
        setVisibilityAll(View.GONE, lnReceiptDate, lnReceiptTime, lnReceiptDateIn, lnReceiptDateOut);

        if (thaiMarket)
            return;

        // Delivery orders show only the ref date, plus its time when printInfo has the order date
        // enabled.
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            tvReceiptDate.setText(String.format("%s", DateUtils2.formatDateShort(invoice.getRefDate())));
            tvReceiptTime.setText(String.format("%s", DateUtils2.formatDateByPreference(invoice.getRefDate())));
            lnReceiptDate.setVisibility(View.VISIBLE);
            lnReceiptTime.setVisibility(printInfo.hasOrderDate() ? View.VISIBLE : View.GONE);
            lnReceiptDateIn.setVisibility(View.GONE);
            lnReceiptDateOut.setVisibility(View.GONE);
        } else if (DateUtils2.formatDateShort(invoice.getRefDate()).equals(DateUtils2.formatDateShort(invoice.getOrderDate()))) {
            tvReceiptDate.setText(String.format("%s", DateUtils2.formatDateShort(invoice.getRefDate())));
            tvReceiptTime.setText(String.format(
                    "%s - %s",
                    DateUtils2.formatDateByPreference(invoice.getOrderDate()),
                    DateUtils2.formatDateByPreference(invoice.getRefDate())
            ));
            lnReceiptDate.setVisibility(View.VISIBLE);
            lnReceiptTime.setVisibility(printInfo.hasOrderDate() ? View.VISIBLE : View.GONE);
            lnReceiptDateIn.setVisibility(View.GONE);
            lnReceiptDateOut.setVisibility(View.GONE);
        } else {
            tvReceiptDate.setText(DateUtils2.formatDateShort(invoice.getRefDate()));
            tvReceiptDateIn.setText(String.format("%s %s", DateUtils2.formatDateShort(invoice.getOrderDate()), DateUtils2.formatDateByPreference(invoice.getOrderDate())));
            tvReceiptDateOut.setText(String.format("%s %s", DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
            lnReceiptDate.setVisibility(printInfo.hasOrderDate() ? View.GONE : View.VISIBLE);
            lnReceiptTime.setVisibility(View.GONE);
            lnReceiptDateIn.setVisibility(printInfo.hasOrderDate() ? View.VISIBLE : View.GONE);
            lnReceiptDateOut.setVisibility(printInfo.hasOrderDate() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void addCardRows(List<SAInvoicePayment> saInvoicePaymentList) {
        // Payments with a null or empty card name are skipped, because TextUtils.isEmpty covers
        // both. The row text depends on whether this is a preview.
        for (SAInvoicePayment saInvoicePayment : saInvoicePaymentList) {
            if (TextUtils.isEmpty(saInvoicePayment.getCardName()))
                continue;
            AmountDetailView58 amountDetailView = new AmountDetailView58(getContext());
            amountDetailView.setAmount(saInvoicePayment.getDisplayString(isPreview()), saInvoicePayment.getAmount(), isExtendedTemplate());
            lnCardAmountReceiptDetail.addView(amountDetailView);
        }
    }

    @Override
    protected void addPaymentDetailRows(List<SAInvoicePayment> paymentList, PaymentType type) {
        for (SAInvoicePayment payment : paymentList) {
            // With currency conversion on, a payment without a currency id is skipped; a CARD
            // payment without a card id is always skipped.
            if (payment.getCurrencyID() == null && CommonUtils.isCurrencyConversionEnabled())
                continue;
            if (type == PaymentType.CARD && payment.getCardID() == null)
                continue;
            AmountDetailView58 amountDetailView = new AmountDetailView58(getContext());
            if (type == PaymentType.CASH) {
                // && binds tighter than ||, so the plain amount form is used when the payment is
                // in the main currency or when conversion is off. For example, with conversion on
                // and a payment in another currency, the title shows "exchange amount (currency) -
                // amount".
                if (payment.getCurrencyID() != null
                        && payment.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())
                        || !CommonUtils.isCurrencyConversionEnabled()) {
                    amountDetailView.setAmount(payment.getCurrencyID(), payment.getAmount(), false);
                } else {
                    amountDetailView.setTitleAndAmount(payment.getCurrencyID(), String.format("%s (%s) - %s",
                            CommonUtils.formatAmountFixed(payment.getExchangeAmount()),
                            payment.getCurrencyID(),
                            CommonUtils.formatAmountFixed(payment.getAmount())));
                }
            } else {
                amountDetailView.setAmount(payment.getPaymentName(), payment.getAmount(), false);
            }
            // Only CASH and CARD rows are attached; for any other type the row is built and then
            // discarded.
            switch (type) {
                case CASH:
                    llCashDetail.addView(amountDetailView);
                    break;
                case CARD:
                    llCardDetail.addView(amountDetailView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void addVatRateRow(TaxWrapper taxWrapper, double amount) {
        PrintLineRow printLineRow = new PrintLineRow(getContext());
        printLineRow.setAmount(
                String.format(
                        TextFormatter.getLocalizedText(
                                getContext(),
                                printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.provisional_title_after_vat_percent,
                                "/"),
                        CommonUtils.formatCoefficient(taxWrapper.getTax().getTaxRate())),
                amount,
                isExtendedTemplate());
        lnAfterVATDetail.addView(printLineRow);
    }

    @Override
    protected void addBeforeVatRow(double amount, String title) {
        PrintLineRow printLineRow = new PrintLineRow(getContext());
        printLineRow.setAmount(title, amount, isExtendedTemplate());
        lnBeforeVATDetail.addView(printLineRow);
    }

    @Override
    protected void resetAmountRows() {
        SAInvoice invoice = this.invoice;
        if (invoice != null && invoice.isInventoryItemUnitPriceIncludedVAT()) {
            setLabelText(tvLabelMoney, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_amount_after_tax_K58, "/");
        }
    }

    @Override
    protected void showCouponRow() {
        String title = TextFormatter.getLocalizedText(
                getContext(),
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.print_common_coupon_k58,
                "/");
        if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
            tvCouponTitle.setText(String.format("%s (%s%%)", title, CommonUtils.formatQuantity(invoiceCoupon.getDiscountPercent())));
        } else {
            tvCouponTitle.setText(title);
        }
    }

    @Override
    public void renderExtras() {
        try {
            bindAll();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getInvoiceWidth() {
        return printInfo.getPaperSize();
    }
}
