/*
 * Fills the K80 invoice layout by overriding the hooks of BasePrintInvoiceView. Each hook builds a
 * row view (PrintLineRow2, AmountDetailViewK80 or TaxDetailView), takes its label text from
 * TextFormatter using the print template and display language, and appends the row to an inherited
 * container such as lnTotalAmountBeforeVatAndVat. The invoice, invoiceCoupon, thaiMarket and
 * container fields are inherited state, while the four date-row fields are declared and bound
 * here. Rows are only ever appended, so the order in which the hooks are called sets their order
 * on paper.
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
import vn.com.cyretro.qlnh.fragment.printorder.AmountDetailViewK80;
import vn.com.cyretro.qlnh.fragment.printorder.PrintLineRow2;
import vn.com.cyretro.qlnh.fragment.printorder.TaxDetailView;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * Hiển thị phiếu in khổ K80
 */

public class PrintInvoiceViewK80 extends BasePrintInvoiceView {
    public PrintInvoiceViewK80(Context context, PrintInfoWrapper printInfo) {
        super(context, printInfo);
    }

    @Override
    protected int getInvoiceLayoutResId() {
        return R.layout.view_print_invoice_k80;
    }

    @Override
    public int getInvoiceWidth() {
        // The width is the configured paper size, not a fixed K80 value, so it follows whatever
        // size printInfo holds.
        return printInfo.getPaperSize();
    }

    /**
     * These four views are filled by PrintInvoiceViewK80_ViewBinding from the K80 layout and are
     * used only by bindAdditionalRows.
     */
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnReceiptTime)
    LinearLayout lnReceiptTime;
    @BindView(R.id.lnReceiptDateIn)
    LinearLayout lnReceiptDateIn;
    @BindView(R.id.lnReceiptDateOut)
    LinearLayout lnReceiptDateOut;

    @Override
    protected void addVatRateRow(TaxWrapper m, double taxRate) {
        PrintLineRow2 row = new PrintLineRow2(getContext());
        // The label is a localized format string whose placeholder gets the tax's own rate,
        // formatted as a coefficient. The taxRate argument is what fills the amount column of the
        // row.
        row.setAmount(
                String.format(
                        TextFormatter.getLocalizedText(
                                getContext(),
                                printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.provisional_title_after_vat_percent,
                                "/"),
                        CommonUtils.formatCoefficient(m.getTax()
                                .getTaxRate())), taxRate, isExtendedTemplate());
        lnAfterVATDetail.addView(row);
    }

    @Override
    protected void addBeforeVatRow(double amount, String extraInfo) {
        PrintLineRow2 line = new PrintLineRow2(getContext());
        // extraInfo becomes the row title and amount becomes its value; each call adds one more
        // line to the before-VAT block.
        line.setAmount(extraInfo, amount, isExtendedTemplate());
        lnBeforeVATDetail.addView(line);
    }

    @Override
    protected void addCardRows(List<SAInvoicePayment> list) {
        for (SAInvoicePayment payment : list) {
            // TextUtils.isEmpty treats null and "" alike, so a payment without a card name never
            // produces a row.
            if (TextUtils.isEmpty(payment.getCardName())) {
                continue;
            }
            AmountDetailViewK80 view = new AmountDetailViewK80(getContext());
            // The title text depends on isPreview, so a preview and a real print can label the
            // same payment differently.
            view.setAmount(payment.getDisplayString(isPreview()), payment.getAmount(), isExtendedTemplate());
            lnCardAmountReceiptDetail.addView(view);
        }
    }

    @Override
    protected void addPaymentDetailRows(List<SAInvoicePayment> list, PaymentType paymentType) {
        for (SAInvoicePayment p : list) {
            // && binds tighter than ||, so a payment is skipped if it has no currency while
            // conversion is on, or if this is a CARD list and the payment has no card ID. For
            // example, a cash payment with a null currency is kept when conversion is off.
            if (p.getCurrencyID() == null && CommonUtils.isCurrencyConversionEnabled() || (paymentType == PaymentType.CARD) && p.getCardID() == null) {
                continue;
            }

            AmountDetailViewK80 view = new AmountDetailViewK80(getContext());

            if (paymentType == PaymentType.CASH) {
                // A payment in the main currency, or any payment while conversion is off, gets a
                // plain row titled with its currency ID. The else branch covers only foreign
                // currency with conversion on, and prints the exchanged amount, the currency ID
                // and the amount in the form "exchanged (currency) - amount".
                if (p.getCurrencyID() != null && p.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency()) || !CommonUtils.isCurrencyConversionEnabled()) {
                    view.setAmount(p.getCurrencyID(), p.getAmount(), false);
                } else {
                    // Foreign currency: exchanged amount (currency) - amount
                    view.setTitleAndAmount(p.getCurrencyID(),
                            String.format("%s (%s) - %s",
                                    CommonUtils.formatAmountFixed(p.getExchangeAmount()),
                                    p.getCurrencyID(),
                                    CommonUtils.formatAmountFixed(p.getAmount())

                            ));
                }
            } else {
                // Non-cash payments are titled with their payment name, whatever their currency.
                view.setAmount(p.getPaymentName(), p.getAmount(), false);
            }

            // Only CASH and CARD have a target container; for any other payment type the row is
            // built but never attached.
            switch (paymentType) {
                case CASH:
                    llCashDetail.addView(view);
                    break;
                case CARD:
                    llCardDetail.addView(view);
                    break;
            }
        }
    }

    @Override
    protected void addPromotionRow(TextView tv) {
        // Promotion rows reuse the K58 text style and are indented by 30 pixels on the left, which
        // sets them apart from the order lines.
        tv.setTextAppearance(getContext(), R.style.TextViewInvoiceNormalReceiptK58);
        tv.setPadding(30, 0, 0, 0);

        lnOrderPromotion.addView(tv);
    }

    @Override
    public void addExemptTaxRow(double tbo) {
        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);
        String title = TextFormatter.getLocalizedText(
                getContext(),
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.print_VAT_exempt_sale,
                "/");

        // The whole tbo goes into the pre-tax column with zero tax. Unlike addTaxWrapperRow, this
        // row is added even when tbo is zero.
        Pair<Double, Double> data = new Pair<>(tbo, 0.0);
        taxDetailView.setTaxValues(
                title,
                data.first,
                data.second,
                isExtendedTemplate());
        lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
    }

    @Override
    protected void showCouponRow() {
        String appendLabel = TextFormatter.getLocalizedText(
                getContext(),
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.print_common_coupon_k80,
                "/"
        );

        // In a percent coupon the formatted percent is appended in brackets; "%%" prints a literal
        // percent sign after it. Any other discount type shows the label alone.
        if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
            tvCouponTitle.setText(String.format("%s (%s%%)",
                    appendLabel,
                    CommonUtils.formatQuantity(invoiceCoupon.getDiscountPercent())));
        } else {
            tvCouponTitle.setText(appendLabel);
        }
    }


    @Override
    protected void bindAdditionalRows() {
        // Both dates are needed by every branch below. If either is null the method returns before
        // hiding anything, so the date rows keep whatever visibility the layout gave them.
        if (invoice.getRefDate() == null || invoice.getOrderDate() == null) {
            return;
        }

        // All date rows are hidden first, so only the one row chosen below is shown, and with
        // thaiMarket set none is.
        setVisibilityAll(
                View.GONE,
                lnReceiptDate,
                lnReceiptTime,
                lnReceiptDateIn,
                lnReceiptDateOut
        );

        if (thaiMarket) {
            return;
        }

        // A delivery order shows only the ref date: the short form, plus the preference form in
        // brackets when hasOrderDate is set.
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            if (printInfo.hasOrderDate()) {
                tvReceiptDate.setText(String.format("%s (%s)",
                        DateUtils2.formatDateShort(invoice.getRefDate()),
                        DateUtils2.formatDateByPreference(invoice.getRefDate())));
            } else {
                tvReceiptDate.setText(DateUtils2.formatDateShort(invoice.getRefDate()));
            }

            lnReceiptDate.setVisibility(View.VISIBLE);
        } else if (DateUtils2.formatDateShort(invoice.getRefDate()).equals(DateUtils2.formatDateShort(invoice.getOrderDate()))) {
            // The same-day test compares the short-formatted strings, so an order and ref on the
            // same short-format day take this branch even if their times differ. The text then
            // reads "ref (order - ref)", with both ends in preference form.
            if (printInfo.hasOrderDate()) {
                tvReceiptDate.setText(
                        String.format("%s (%s - %s)",
                                DateUtils2.formatDateShort(invoice.getRefDate()),
                                DateUtils2.formatDateByPreference(invoice.getOrderDate()),
                                DateUtils2.formatDateByPreference(invoice.getRefDate())
                        )
                );
            } else {
                tvReceiptDate.setText(DateUtils2.formatDateShort(invoice.getRefDate()));
            }

            lnReceiptDate.setVisibility(View.VISIBLE);
        } else {
            // The dates differ, so each date is printed in full as "order-short order-pref -
            // ref-short ref-pref". In all three branches, turning off hasOrderDate reduces the
            // text to the short ref date.
            if (printInfo.hasOrderDate()) {
                tvReceiptDate.setText(
                        String.format("%s %s - %s %s",
                                DateUtils2.formatDateShort(invoice.getOrderDate()),
                                DateUtils2.formatDateByPreference(invoice.getOrderDate()),
                                DateUtils2.formatDateShort(invoice.getRefDate()),
                                DateUtils2.formatDateByPreference(invoice.getRefDate())
                        )
                );
            } else {
                tvReceiptDate.setText(DateUtils2.formatDateShort(invoice.getRefDate()));
            }

            lnReceiptDate.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void resetAmountRows() {
        // The invoice null check guards the call. The amount label is switched to the after-tax
        // text only when unit prices include VAT; otherwise it is left as it was.
        if (invoice != null && invoice.isInventoryItemUnitPriceIncludedVAT()) {
            setLabelText(
                    tvLabelMoney,
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_amount_after_tax_K80,
                    "/");
        }
    }

    @Override
    public void addTaxWrapperRow(TaxWrapper m) {
        // A null wrapper or one with no invoice details produces no row at all.
        if (m != null && m.getSAInvoiceDetail() != null && !m.getSAInvoiceDetail().isEmpty()) {
            TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);
            Double taxPercent = m.getTax().getTaxRate();

            // label
            String taxRateLabel;

            // The null check comes first, so the unboxing in taxPercent == 0 never meets a null.
            // The label order is: no rate gives the not-applicable text, a zero rate in the
            // Philippines gives the zero-rated text, and anything else goes into the percent
            // format.
            if (taxPercent == null) {
                // no tax
                taxRateLabel = TextFormatter.getLocalizedText(
                        getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_not_apply_tax_rate,
                        "/");
            } else if (PermissionManager.getInstance().isPhilippines() && taxPercent == 0) {
                // Tax rate 0
                taxRateLabel = TextFormatter.getLocalizedText(
                        getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_zero_rated_sale,
                        "/");
            } else {
                taxRateLabel = String.format(TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_tax_rate_percent,
                        "/"), CommonUtils.formatCoefficient(taxPercent));
            }

            // The pair holds the pre-tax total in first and the tax amount in second; the row
            // shows them as its two columns.
            Pair<Double, Double> data = m.getTotalPreTaxAndTaxAmount();
            taxDetailView.setTaxValues(
                    taxRateLabel,
                    data.first,
                    data.second, isExtendedTemplate()
            );

            // The view is filled either way but attached only when one amount is positive, so a
            // rate whose totals are (0, 0) leaves no line.
            if (data.first > 0 || data.second > 0) {
                lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
            }
        }
    }

    @Override
    public void clearTaxRows() {
        // header row: amount before VAT / VAT
        TaxDetailView taxView = new TaxDetailView(getContext(), PageType.K80);

        // This builds the column header row, with the before-VAT total title and the VAT title.
        // Existing rows are not removed, and the header comes first only if this runs before the
        // rate rows are added.
        taxView.setTexts(TextFormatter.getLocalizedText(
                getContext(),
                printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.tax_title_total_amount_before_VAT,
                "/"
        ),
                TextFormatter.getLocalizedText(
                        getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_vat_global,
                        "/"
                )
        );

        lnTotalAmountBeforeVatAndVat.addView(taxView);
    }

    @Override
    public void bindTaxTotals(double amt, double amtAfter) {
        // The bold total row is added only when one of the two sums is positive; with both at zero
        // the block has no total line.
        if (amt > 0 || amtAfter > 0) {
            TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);

            taxDetailView.setBoldTaxValues(TextFormatter.getLocalizedText(
                    getContext(),
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.printer_setting_label_total,
                    "/"
            ),
                    amt,
                    amtAfter, isExtendedTemplate());
            lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
        }
    }

    @Override
    public void renderExtras() {
        // Any exception from bindAll is logged and swallowed, so a failure leaves a partly filled
        // view instead of aborting the print.
        try {
            bindAll();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
