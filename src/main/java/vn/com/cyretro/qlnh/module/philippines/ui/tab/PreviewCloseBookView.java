/*
 * Renders a close-book report, either per shift or per day, into an inflated Android layout for
 * on-screen preview or for printing. A constructor or updateData stores the CloseBook, the invoice
 * list used for promotion detail and the print flag. initLayout then inflates one of two layouts
 * depending on that flag, binds every child view to a field and calls fillData. fillData is the
 * only method that writes values. It switches the header rows on the close-book type, formats
 * amounts through CommonUtils, hides optional rows whose amount is not positive and rebuilds the
 * per-promotion rows. scrollToTop lets callers reset the scroll position after a refill.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.CloseBookHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Extends LinearLayout, and initLayout inflates with this view as the root, so the chosen layout's
 * content becomes this view's children.
 */
public class PreviewCloseBookView extends LinearLayout {

    /**
     * Kept from the constructor for inflation and string lookups. The promotion rows in fillData
     * use getContext() instead, which returns the same Context that was passed to super.
     */
    private Context context;
    /**
     * Report being displayed. With the three standard view constructors it stays null until
     * updateData supplies one, and while it is null fillData writes nothing.
     */
    private CloseBook closeBook;
    /**
     * Found by the same id in both layouts; only scrollToTop uses it.
     */
    private ScrollView scrollView;
    /**
     * Value fields bound once in initLayout; every call to fillData overwrites their text.
     */
    private TextView tvCloseBookNumber;
    private TextView tvCloseTimeValue;
    private TextView tvRegisterValue;
    private TextView tvStoreValue;
    private TextView tvVatRegTinValue;
    private TextView tvMinValue;
    private TextView tvPosSerialNoValue;
    private TextView tvCashierName;
    private TextView tvGrossSalesValue;
    private TextView tvLessDiscountValue;
    private TextView tvLessRefundValue;
    private TextView tvLessVoidCancel;
    private TextView tvVatFromSCPWDValue;
    private TextView tvNetSalesValue;
    private TextView tvCashTransactionValue;
    private TextView tvBankCardTransactionValue;
    private TextView tvVoucherTransactionValue;
    private TextView tvPointsTransactionAmount;
    private TextView tvTotalTransactionValue;
    private TextView tvCashAmountValue;
    private TextView tvBankCardAmountValue;
    private TextView tvVoucherAmountValue;
    private TextView tvPointAmountValue;
    private TextView tvTotalPaymentAmountValue;
    private TextView tvVATableSaleAmountValue;
    private TextView tvVATExemptSalesAmountVale;
    private TextView tvVATAmountValue;
    private TextView tvZeroRatedSalesAmountVale;
    private TextView tvSCDiscountAmountValue;
    private TextView tvPWDDiscountAmountValue;
    private TextView tvRegularDiscountAmountValue;
    private TextView tvTotalDiscountAmountValue;
    private TextView tvBegORValue;
    private TextView tvEndOrValue;
    private TextView tvTotalInvoiceIssuedVale;
    /**
     * Row containers whose visibility fillData toggles per report. Each branch sets both VISIBLE
     * and GONE, so refilling with a different report never leaves a stale row showing.
     */
    private LinearLayout layoutBankCardAmount;
    private LinearLayout layoutVoucherAmount;
    private LinearLayout layoutPointsAmount;
    private LinearLayout layoutCloseTime;
    private LinearLayout layoutStore;
    private LinearLayout layoutZCount;
    private LinearLayout layoutVatRegTin;
    private LinearLayout layoutMIN;
    private LinearLayout layoutPosSerialNo;
    private LinearLayout layoutCashier;
    private LinearLayout layoutOldGross;
    private LinearLayout layoutAccumulatedGrandTotalSales;
    private TextView tvZCountValue;
    private TextView tvTotalAmount;
    private TextView tvOldGrossAmountValue;
    private TextView tvAccumulatedGrandTotalSalesValue;
    /**
     * Picks the print or preview layout in initLayout. In fillData it decides which signature
     * blocks show and which row layout the promotion details use. initLayout reads it before any
     * setter runs, so only the four-argument constructor can make the initial layout the print
     * one.
     */
    private boolean isPrint;
    private LinearLayout lnSignatureCashier;
    private LinearLayout lnSignatureManager;
    private LinearLayout layoutServiceDeliveryAmount;
    private LinearLayout layoutRoundingAmount;
    private TextView tvServiceDeliveryAmount;
    private TextView tvRoundAmount;
    private LinearLayout layoutTipAmount;
    private TextView tvTipAmount;
    private TextView tvDebitTransaction;
    private TextView tvDebitAmount;
    private LinearLayout layoutDetailOtherDiscount;
    private LinearLayout layoutRegisterNumber;
    private LinearLayout layoutDebitAmount;
    /**
     * Passed unchanged to CloseBookHelper.filterOthersDiscountInvoices. The filtered result is
     * checked for null or empty before any rows are added.
     */
    private List<SAInvoice> listPromotionDetail;

    /**
     * Creates the view without data. closeBook is null here, so the fillData call inside
     * initLayout leaves the layout's default texts until updateData is called.
     */
    public PreviewCloseBookView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    /**
     * Path used for XML inflation. attrs go only to LinearLayout and are not read by this class.
     */
    public PreviewCloseBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    /**
     * defStyleAttr also goes only to the superclass. isPrint is still false here, so the preview
     * layout is inflated.
     */
    public PreviewCloseBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    /**
     * The fields must be assigned before initLayout, because initLayout reads isPrint to pick the
     * layout and then calls fillData, which reads closeBook and listPromotionDetail.
     */
    public PreviewCloseBookView(Context context, CloseBook closeBook, List<SAInvoice> listPromotionDetail,
                                boolean isPrint) {
        super(context);
        this.context = context;
        this.closeBook = closeBook;
        this.listPromotionDetail = listPromotionDetail;
        this.isPrint = isPrint;
        initLayout();
    }

    /**
     * Returns the report last stored by the four-argument constructor or updateData, or null if
     * none was given.
     */
    public CloseBook getCloseBook() {
        return closeBook;
    }

    /**
     * Copies every value of closeBook into the bound views and sets row visibility. Any exception
     * is logged and swallowed, so the views after the failing step keep their previous text and
     * visibility. It must run after initLayout has bound the fields.
     */
    private void fillData() {
        try {
            if (this.closeBook != null) {
                // Shift reports show the terminal identity rows and the cashier, and hide the Z
                // count and the cumulative totals. Any other type value falls into the day branch.
                if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                    // The format "%s(%s)" joins label and number with no space: a label L with
                    // close-book number 12 becomes L(12).
                    tvCloseBookNumber.setText(
                            String.format("%s(%s)", context.getString(R.string.close_book_on_shift),
                                    closeBook.getCloseBookNo()));
                    layoutZCount.setVisibility(View.GONE);
                    layoutVatRegTin.setVisibility(View.VISIBLE);
                    tvVatRegTinValue.setText(closeBook.getVATREGTIN());
                    layoutMIN.setVisibility(View.VISIBLE);
                    tvMinValue.setText(closeBook.getMINCode());
                    layoutPosSerialNo.setVisibility(View.VISIBLE);
                    tvPosSerialNoValue.setText(closeBook.getSerialNumber());
                    layoutCashier.setVisibility(View.VISIBLE);
                    // The cashier row stays visible only when the name is neither null nor blank;
                    // otherwise it is hidden and its text is left untouched.
                    if (!CommonUtils.isNullOrBlank(closeBook.getCashierName())) {
                        layoutCashier.setVisibility(View.VISIBLE);
                        tvCashierName.setText(closeBook.getCashierName());
                    } else {
                        layoutCashier.setVisibility(View.GONE);
                    }

                    layoutOldGross.setVisibility(View.GONE);
                    layoutAccumulatedGrandTotalSales.setVisibility(View.GONE);
                    // On shift printouts both the cashier and manager signature blocks appear; on
                    // screen neither appears.
                    if (isPrint) {
                        lnSignatureCashier.setVisibility(View.VISIBLE);
                        lnSignatureManager.setVisibility(View.VISIBLE);
                    } else {
                        lnSignatureCashier.setVisibility(View.GONE);
                        lnSignatureManager.setVisibility(View.GONE);
                    }
                } else {
                    tvCloseBookNumber.setText(
                            String.format("%s(%s)", context.getString(R.string.close_book_on_day),
                                    closeBook.getCloseBookNo()));
                    // The Z count goes through String.valueOf, not amount formatting, so 7 shows
                    // as 7.
                    tvZCountValue.setText(String.valueOf(closeBook.getZCount()));
                    layoutZCount.setVisibility(View.VISIBLE);
                    layoutVatRegTin.setVisibility(View.GONE);
                    layoutMIN.setVisibility(View.GONE);
                    layoutPosSerialNo.setVisibility(View.GONE);
                    layoutCashier.setVisibility(View.GONE);
                    // Day reports show the previous gross and the accumulated grand total, both
                    // formatted like the other amounts.
                    layoutOldGross.setVisibility(View.VISIBLE);
                    tvOldGrossAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getOldGrossSale()));
                    layoutAccumulatedGrandTotalSales.setVisibility(View.VISIBLE);
                    tvAccumulatedGrandTotalSalesValue.setText(CommonUtils.formatAmountFixed(closeBook.getGrandTotalSale()));
                    // Day printouts carry only the manager signature.
                    if (isPrint) {
                        lnSignatureCashier.setVisibility(View.GONE);
                        lnSignatureManager.setVisibility(View.VISIBLE);
                    } else {
                        lnSignatureCashier.setVisibility(View.GONE);
                        lnSignatureManager.setVisibility(View.GONE);
                    }
                }
                // The pattern uses hh and a, a 12-hour clock with an AM/PM marker, so a time of
                // 14:05 shows as 02:05 PM. A null toDate hides the whole close-time row.
                if (closeBook.getToDate() != null) {
                    tvCloseTimeValue.setText(DateUtils2.formatDate(closeBook.getToDate(), "dd/MM/yyyy hh:mm a"));
                    layoutCloseTime.setVisibility(View.VISIBLE);
                } else {
                    layoutCloseTime.setVisibility(View.GONE);
                }

                // The register and store rows follow the same rule as the cashier row: text is set
                // and the row shown only for a non-blank value.
                if (!CommonUtils.isNullOrBlank(closeBook.getRegisterNumber())) {
                    tvRegisterValue.setText(closeBook.getRegisterNumber());
                    layoutRegisterNumber.setVisibility(View.VISIBLE);
                } else {
                    layoutRegisterNumber.setVisibility(View.GONE);
                }

                if (!CommonUtils.isNullOrBlank(closeBook.getStoreName())) {
                    tvStoreValue.setText(closeBook.getStoreName());
                    layoutStore.setVisibility(View.VISIBLE);
                } else {
                    layoutStore.setVisibility(View.GONE);
                }


                // Amounts pass through CommonUtils.formatAmountFixed. Counts use String.valueOf,
                // so transaction counts appear without amount formatting.
                tvGrossSalesValue.setText(CommonUtils.formatAmountFixed(closeBook.getGrossSales()));
                tvLessDiscountValue.setText(CommonUtils.formatAmountFixed(closeBook.getLessDiscount()));
                tvLessRefundValue.setText(CommonUtils.formatAmountFixed(closeBook.getLessRefund()));
                tvLessVoidCancel.setText(CommonUtils.formatAmountFixed(closeBook.getTotalCancelAmount()));
                tvVatFromSCPWDValue.setText(CommonUtils.formatAmountFixed(closeBook.getVATFromScPwdOthers()));
                tvNetSalesValue.setText(CommonUtils.formatAmountFixed(closeBook.getNetSales()));

                // Cash amount and count are always shown, unlike the other tenders below.
                tvCashAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getCashAmount()));
                tvCashTransactionValue.setText(String.valueOf(closeBook.getCashTransaction()));

                // The test is strictly positive, so an amount of zero or below hides the whole
                // row, count included. For example, a bank card amount of 0 with 3 transactions
                // shows nothing.
                if (closeBook.getBankCardAmount() > 0) {
                    layoutBankCardAmount.setVisibility(View.VISIBLE);
                    tvBankCardAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getBankCardAmount()));
                    tvBankCardTransactionValue.setText(String.valueOf(closeBook.getBankCardTransaction()));
                } else {
                    layoutBankCardAmount.setVisibility(View.GONE);
                }

                if (closeBook.getVoucherAmount() > 0) {
                    layoutVoucherAmount.setVisibility(View.VISIBLE);
                    tvVoucherAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getVoucherAmount()));
                    tvVoucherTransactionValue.setText(String.valueOf(closeBook.getVoucherTransaction()));
                } else {
                    layoutVoucherAmount.setVisibility(View.GONE);
                }

                if (closeBook.getPointAmount() > 0) {
                    layoutPointsAmount.setVisibility(View.VISIBLE);
                    tvPointAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getPointAmount()));
                    tvPointsTransactionAmount.setText(String.valueOf(closeBook.getPointTransaction()));
                } else {
                    layoutPointsAmount.setVisibility(View.GONE);
                }

                // The debit row uses the same positive-only rule as the other non-cash tenders.
                if (closeBook.getDebitAmount() > 0) {
                    layoutDebitAmount.setVisibility(View.VISIBLE);
                    tvDebitAmount.setText(CommonUtils.formatAmountFixed(closeBook.getDebitAmount()));
                    tvDebitTransaction.setText(String.valueOf(closeBook.getDebitTransaction()));
                } else {
                    layoutDebitAmount.setVisibility(View.GONE);
                }

                // Totals come straight from closeBook rather than being summed from the rows
                // above, so hiding a tender row does not change them.
                tvTotalPaymentAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getTotalCollections()));
                tvTotalTransactionValue.setText(String.valueOf(closeBook.getTotalTransaction()));
                tvVATableSaleAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getVATableSales()));
                tvVATAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getVATAmount()));
                tvVATExemptSalesAmountVale.setText(CommonUtils.formatAmountFixed(closeBook.getVATExemptSales()));
                tvZeroRatedSalesAmountVale.setText(CommonUtils.formatAmountFixed(closeBook.getZeroRatedSales()));
                tvTotalAmount.setText(CommonUtils.formatAmountFixed(closeBook.getTotal()));
                // SC, PWD and other discount amounts are always shown, even when they are zero.
                tvSCDiscountAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getSCDiscount()));
                tvPWDDiscountAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getPWDDiscount()));
                tvPWDDiscountAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getPWDDiscount()));
                tvRegularDiscountAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getOthersDiscount()));

                // Clears the rows left by a previous fillData, so repeated updateData calls do not
                // stack duplicate promotion rows.
                layoutDetailOtherDiscount.removeAllViews();

                // One row per promotion under the other-discount total
                List<SAInvoice> list = CloseBookHelper.filterOthersDiscountInvoices(listPromotionDetail);
                // A null or empty filtered list adds no rows, leaving the container empty after
                // the clear above.
                if(list != null && list.size() > 0){
                    for (SAInvoice invoice: list) {
                        View view;
                        // The row layout follows the current isPrint, not the main layout chosen
                        // at construction. The row is inflated with a null parent, so layout
                        // attributes on its XML root are not applied as layout params when addView
                        // attaches it.
                        if (isPrint) {
                            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_other_promotion_print, null);
                        } else {
                            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_other_promotion_preview, null);
                        }
                        TextView tvPromotionTitle = (TextView) view.findViewById(R.id.tvTitleOtherPromotion);
                        TextView tvPromotionAmount = (TextView)view.findViewById(R.id.tvOtherPromotionValue);
                        // Each row pairs the invoice's promotion name with its formatted promotion
                        // amount, in the order the helper returned them.
                        tvPromotionTitle.setText(invoice.getPromotionName());
                        tvPromotionAmount.setText(CommonUtils.formatAmountFixed(invoice.getPromotionAmount()));
                        layoutDetailOtherDiscount.addView(view);
                    }
                }

                // Total discount is read from closeBook, not summed from the SC, PWD, other and
                // promotion rows above.
                tvTotalDiscountAmountValue.setText(CommonUtils.formatAmountFixed(closeBook.getTotalDiscount()));

                // Reference numbers are set as they are. A null value gives TextView an empty text
                // rather than hiding the row.
                tvBegORValue.setText(closeBook.getFirstRefNo());
                tvEndOrValue.setText(closeBook.getLastRefNo());
                tvTotalInvoiceIssuedVale.setText(String.valueOf(closeBook.getTotalSAInvoice()));

                // Service delivery, rounding and tip use the same positive-only rule. A negative
                // rounding amount, for instance, hides the rounding row.
                if (closeBook.getServiceDeliveryAmount() > 0) {
                    layoutServiceDeliveryAmount.setVisibility(View.VISIBLE);
                    tvServiceDeliveryAmount.setText(CommonUtils.formatAmountFixed(closeBook.getServiceDeliveryAmount()));
                } else {
                    layoutServiceDeliveryAmount.setVisibility(View.GONE);
                }

                if (closeBook.getRoundingAmount() > 0) {
                    layoutRoundingAmount.setVisibility(View.VISIBLE);
                    tvRoundAmount.setText(CommonUtils.formatAmountFixed(closeBook.getRoundingAmount()));
                } else {
                    layoutRoundingAmount.setVisibility(View.GONE);
                }

                if (closeBook.getTipAmount() > 0) {
                    layoutTipAmount.setVisibility(View.VISIBLE);
                    tvTipAmount.setText(CommonUtils.formatAmountFixed(closeBook.getTipAmount()));
                } else {
                    layoutTipAmount.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Only logs the exception; nothing is shown to the user and the view stays partly
            // filled.
            CommonUtils.logException(e);
        }
    }

    /**
     * Inflates into this view, binds the fields by id and fills them. Every constructor calls it,
     * so isPrint must already hold its initial value. Both layouts are read with the same ids, so
     * an id missing from one leaves its field null, and fillData's write to that field lands in
     * its catch and stops the later steps.
     */
    private void initLayout() {
        if (isPrint) {
            LayoutInflater.from(context).inflate(R.layout.layout_print_close_book, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_preview_close_book, this);
        }
        // All lookups must come before fillData, which writes through these fields.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvCloseBookNumber = (TextView) findViewById(R.id.tvCloseBookNumber);
        tvCloseTimeValue = (TextView) findViewById(R.id.tvCloseTimeValue);
        tvRegisterValue = (TextView) findViewById(R.id.tvRegisterValue);
        tvStoreValue = (TextView) findViewById(R.id.tvStoreValue);
        tvVatRegTinValue = (TextView) findViewById(R.id.tvVatRegTinValue);
        tvMinValue = (TextView) findViewById(R.id.tvMinValue);
        tvPosSerialNoValue = (TextView) findViewById(R.id.tvPosSerialNoValue);
        tvCashierName = (TextView) findViewById(R.id.tvCashierName);
        tvGrossSalesValue = (TextView) findViewById(R.id.tvGrossSalesValue);
        tvLessDiscountValue = (TextView) findViewById(R.id.tvLessDiscountValue);
        tvLessRefundValue = (TextView) findViewById(R.id.tvLessRefundValue);
        tvLessVoidCancel = (TextView) findViewById(R.id.tvLessVoidCancel);
        tvVatFromSCPWDValue = (TextView) findViewById(R.id.tvVatFromSCPWDValue);
        tvNetSalesValue = (TextView) findViewById(R.id.tvNetSalesValue);
        tvCashTransactionValue = (TextView) findViewById(R.id.tvCashTransactionValue);
        tvBankCardTransactionValue = (TextView) findViewById(R.id.tvBankCardTransactionValue);
        tvVoucherTransactionValue = (TextView) findViewById(R.id.tvVoucherTransactionValue);
        tvPointsTransactionAmount = (TextView) findViewById(R.id.tvPointsTransactionAmount);
        tvTotalTransactionValue = (TextView) findViewById(R.id.tvTotalTransactionValue);
        tvCashAmountValue = (TextView) findViewById(R.id.tvCashAmountValue);
        tvBankCardAmountValue = (TextView) findViewById(R.id.tvBankCardAmountValue);
        tvVoucherAmountValue = (TextView) findViewById(R.id.tvVoucherAmountValue);
        tvPointAmountValue = (TextView) findViewById(R.id.tvPointAmountValue);
        tvTotalPaymentAmountValue = (TextView) findViewById(R.id.tvTotalPaymentAmountValue);
        tvVATableSaleAmountValue = (TextView) findViewById(R.id.tvVATableSaleAmountValue);
        tvVATExemptSalesAmountVale = (TextView) findViewById(R.id.tvVATExemptSalesAmountVale);
        tvVATAmountValue = (TextView) findViewById(R.id.tvVATAmountValue);
        tvZeroRatedSalesAmountVale = (TextView) findViewById(R.id.tvZeroRatedSalesAmountVale);
        tvSCDiscountAmountValue = (TextView) findViewById(R.id.tvSCDiscountAmountValue);
        tvPWDDiscountAmountValue = (TextView) findViewById(R.id.tvPWDDiscountAmountValue);
        tvRegularDiscountAmountValue = (TextView) findViewById(R.id.tvRegularDiscountAmountValue);
        tvTotalDiscountAmountValue = (TextView) findViewById(R.id.tvTotalDiscountAmountValue);
        tvEndOrValue = (TextView) findViewById(R.id.tvEndOrValue);
        tvTotalInvoiceIssuedVale = (TextView) findViewById(R.id.tvTotalInvoiceIssuedValue);
        layoutBankCardAmount = (LinearLayout) findViewById(R.id.layoutBankCardAmount);
        layoutVoucherAmount = (LinearLayout) findViewById(R.id.layoutVoucherAmount);
        layoutPointsAmount = (LinearLayout) findViewById(R.id.layoutPointsAmount);
        layoutCloseTime = (LinearLayout) findViewById(R.id.layoutCloseTime);
        layoutStore = (LinearLayout) findViewById(R.id.layoutStore);
        layoutZCount = (LinearLayout) findViewById(R.id.layoutZCount);
        layoutVatRegTin = (LinearLayout) findViewById(R.id.layoutVatRegTin);
        tvBegORValue = (TextView) findViewById(R.id.tvBegORValue);
        layoutMIN = (LinearLayout) findViewById(R.id.layoutMIN);
        layoutPosSerialNo = (LinearLayout) findViewById(R.id.layoutPosSerialNo);
        layoutCashier = (LinearLayout) findViewById(R.id.layoutCashier);
        layoutOldGross = (LinearLayout) findViewById(R.id.layoutOldGross);
        layoutAccumulatedGrandTotalSales = (LinearLayout) findViewById(R.id.layoutAccumulatedGrandTotalSales);
        tvZCountValue = (TextView) findViewById(R.id.tvZCountValue);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        tvOldGrossAmountValue = (TextView) findViewById(R.id.tvOldGrossAmountValue);
        tvAccumulatedGrandTotalSalesValue = (TextView) findViewById(R.id.tvAccumulatedGrandTotalSalesValue);
        lnSignatureCashier = (LinearLayout) findViewById(R.id.lnSignatureCashier);
        lnSignatureManager = (LinearLayout) findViewById(R.id.lnSignatureManager);
        layoutServiceDeliveryAmount = (LinearLayout) findViewById(R.id.layoutServiceDeliveryAmount);
        layoutRoundingAmount = (LinearLayout) findViewById(R.id.layoutRoundingAmount);
        tvServiceDeliveryAmount = (TextView) findViewById(R.id.tvServiceDeliveryAmount);
        tvRoundAmount = (TextView) findViewById(R.id.tvRoundAmount);
        layoutTipAmount = (LinearLayout) findViewById(R.id.layoutTipAmount);
        tvTipAmount = (TextView) findViewById(R.id.tvTipAmount);
        tvDebitTransaction = (TextView) findViewById(R.id.tvDebitTransaction);
        tvDebitAmount = (TextView) findViewById(R.id.tvDebitAmount);
        layoutDetailOtherDiscount = (LinearLayout) findViewById(R.id.layoutDetailOtherDiscount);
        layoutRegisterNumber = (LinearLayout) findViewById(R.id.layoutRegisterNumber);
        layoutDebitAmount = (LinearLayout) findViewById(R.id.layoutDebitAmount);
        // With closeBook still null, as after the three standard constructors, this call only
        // checks the null and returns.
        fillData();
    }

    /**
     * Replaces the report data and refills the existing views in place. The main layout stays the
     * one inflated at construction, so a new isPrint here only changes signature visibility and
     * the promotion row layout.
     */
    public void updateData(CloseBook closeBook, List<SAInvoice> listPromotionDetail, boolean isPrint) {
        this.closeBook = closeBook;
        this.listPromotionDetail = listPromotionDetail;
        this.isPrint = isPrint;
        fillData();
    }

    /**
     * Posts the scroll with a 300 ms delay instead of scrolling at once, so it runs after work
     * already queued on the UI thread, such as layout triggered by a fresh fillData.
     */
    public void scrollToTop() {
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Scrolls to x 0, y 0, which is the top-left of the scroll content.
                scrollView.scrollTo(0, 0);
            }
        }, 300);
    }

}
