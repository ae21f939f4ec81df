/*
 * Renders one day's close-book report into a fragment whose layout and per-row layout come from a
 * subclass. bindViews must run first: it caches every view the bind methods write to and starts in
 * the no-data state. bindCloseBook fills the header and cancel totals from the CloseBookBase. It
 * then walks the detail list, inflating child rows into the tax-rate, card, other-payment and
 * debit sections and summing each section's amounts, and those sums decide which sections are
 * visible. bindPromotions and bindRevenueDish fill the discount and dish-revenue parts separately.
 * The VAT-rate permission decides which columns and single-value rows each method fills.
 */
package app.closebook;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.ReportDetailType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnh.object.PromotionCloseBook;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Subclasses supply the fragment layout and the child-row layout; each ID looked up in bindViews
 * and in the row-building code has to exist in those layouts.
 */
public abstract class CloseBookDayInfoBase extends BaseFragment {
    private TextView otherAfterTax;
    private TextView totalCancel;
    private TextView totalCancelAmount;
    private TextView totalInvoiceCancel;
    private TextView totalInvoiceCancelAmount;
    private TextView totalOrderCancel;
    private TextView totalOrderCancelAmount;
    private TextView totalDishCancel;
    private TextView totalDishCancelAmount;
    private TextView totalDiscount;
    private TextView totalDiscountAmount;
    private TextView totalInvoice;
    private TextView noData;
    private TextView numberOfInvoice;
    private TextView computerName;
    private TextView totalDebitAmount;
    private TextView revenueDish;
    private TextView discountAmount;
    private TextView serviceAmount;
    private TextView deliveryAmount;
    private TextView totalRoundMoney;
    private LinearLayout contentLayout;
    private LinearLayout taxLayout;
    private LinearLayout cardLayout;
    private LinearLayout otherLayout;
    private LinearLayout discountLayout;
    private LinearLayout rawMoneyLayout;
    private LinearLayout cancelLayout;
    private LinearLayout cardTitleLayout;
    private LinearLayout otherTitleLayout;
    private LinearLayout invoiceCancelLayout;
    private LinearLayout orderCancelLayout;
    private LinearLayout dishCancelLayout;
    private LinearLayout discountTitleLayout;
    private LinearLayout debitLayout;
    private LinearLayout debitTitleLayout;
    private LinearLayout revenueDishLayout;
    private TextView fromDate;
    private LinearLayout revenueServiceLayout;
    private LinearLayout revenueDiscountLayout;
    private TextView firstRefNo;
    private LinearLayout roundMoneyLayout;
    private LinearLayout revenueDeliveryLayout;
    private TextView toDate;
    private LinearLayout taxTotalLayout;
    private TextView lastRefNo;
    private TextView totalRevenuePreTax;
    private TextView totalTaxAmount;
    private TextView totalRevenueAfterTax;
    private TextView rawMoneyTaxAmount;
    private TextView rawMoneyAfterTax;
    private TextView rawMoneyPreTax;
    private TextView cardPreTax;
    private TextView cardTaxAmount;
    private TextView cardAfterTax;
    private TextView otherPreTax;
    private TextView otherTaxAmount;
    /**
     * Holds the CloseBookBase from the last bindCloseBook call; it is replaced on every call.
     */
    private CloseBookBase closeBook;
    /**
     * Holds the card-name lookups started by bindCloseBook so they can be dropped when the report
     * is rebound or the view is destroyed.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private double revenueTotalValue = 0.0;
    /**
     * Set only by bindRevenueDish from the "DishAmount" entry; it keeps its old value whenever the
     * VAT-rate permission is on.
     */
    private double dishAmount = 0.0;
    /**
     * Set by bindPromotions to the summed promotion amount, or to 0 when the summed count is not
     * positive.
     */
    private double promotionAmount = 0.0;
    /**
     * The next three fields are set by bindCloseBook from detail types 10, 21 and 20 when the
     * VAT-rate permission is off; if no such detail arrives they keep their earlier values.
     */
    private double deliveryAmountValue = 0.0;
    private double serviceAmountValue = 0.0;
    private double taxTotalValue = 0.0;
    /**
     * Set from the type 13 detail in the same non-VAT pass.
     */
    private double roundMoneyValue = 0.0;

    /**
     * Looks up the card name for a debit detail with a parameterised query and returns the first
     * row's CardName. It returns an empty string when no card matches. It closes the cursor on
     * both paths and runs on the io scheduler, not on the main thread.
     */
    private static String queryCardName(CloseBookDetailBase item) {
        Cursor cursor = MyApplication.getInstance().getDefaultDal().getCurrentDatabase().rawQuery("SELECT CardName FROM Card WHERE CardID = ?", new String[]{String.valueOf(item.getCardID())});
        if (cursor.moveToFirst()) {
            String cardName = cursor.getString(0);
            cursor.close();
            return cardName;
        }
        cursor.close();
        return "";
    }

    /**
     * Row layout inflated for every child row in the tax, card, other, debit and discount
     * sections; the code reads tvName, tvPreTax, tvTax and tvAfterTax from it.
     */
    abstract int getItemLayoutRes();

    /**
     * Runs on the main thread after the card-name lookup finishes. The row's after-tax amount was
     * already set before the lookup, so this only fills the name and appends the row. Rows added
     * this way land after the rows added synchronously, so the debit rows may not follow the list
     * order.
     */
    private void addDebitRow(TextView tvName, View view, String value) {
        tvName.setText(value);
        debitLayout.addView(view);
    }

    /**
     * Caches all report views; every bind method dereferences these fields, so it has to run
     * before any of them.
     */
    @Override
    public void bindViews(View view) {
        this.fromDate = (TextView) view.findViewById(R.id.tvFromDate);
        this.firstRefNo = (TextView) view.findViewById(R.id.tvFirstRefNo);
        this.toDate = (TextView) view.findViewById(R.id.tvToDate);
        this.lastRefNo = (TextView) view.findViewById(R.id.tvLastRefNo);
        this.totalRevenuePreTax = (TextView) view.findViewById(R.id.tvTotalRevenueBeforeTax);
        this.totalTaxAmount = (TextView) view.findViewById(R.id.tvTotalTaxAmount);
        this.totalRevenueAfterTax = (TextView) view.findViewById(R.id.tvTotalRevenueAfterTax);
        this.rawMoneyPreTax = (TextView) view.findViewById(R.id.tvRawMoneyBeforeTax);
        this.rawMoneyTaxAmount = (TextView) view.findViewById(R.id.tvRawMoneyTaxAmount);
        this.rawMoneyAfterTax = (TextView) view.findViewById(R.id.tvRawMoneyAfterTax);
        this.cardPreTax = (TextView) view.findViewById(R.id.tvCardBeforeTax);
        this.cardTaxAmount = (TextView) view.findViewById(R.id.tvCardTaxAmount);
        this.cardAfterTax = (TextView) view.findViewById(R.id.tvCardAfterTax);
        this.otherPreTax = (TextView) view.findViewById(R.id.tvOtherBeforeTax);
        this.otherTaxAmount = (TextView) view.findViewById(R.id.tvOtherTaxAmount);
        this.otherAfterTax = (TextView) view.findViewById(R.id.tvOtherAfterTax);
        this.totalCancel = (TextView) view.findViewById(R.id.tvTotalCancel);
        this.totalCancelAmount = (TextView) view.findViewById(R.id.tvTotalCancelAmount);
        this.totalInvoiceCancel = (TextView) view.findViewById(R.id.tvTotalInvoiceCancel);
        this.totalInvoiceCancelAmount = (TextView) view.findViewById(R.id.tvTotalInvoiceCancelAmout);
        this.totalOrderCancel = (TextView) view.findViewById(R.id.tvTotalOrderCancel);
        this.totalOrderCancelAmount = (TextView) view.findViewById(R.id.tvTotalOrderCancelAmout);
        this.totalDishCancel = (TextView) view.findViewById(R.id.tvTotalDishCancel);
        this.totalDishCancelAmount = (TextView) view.findViewById(R.id.tvTotalDishCancelAmout);
        this.totalDiscount = (TextView) view.findViewById(R.id.tvTotalDiscount);
        this.totalDiscountAmount = (TextView) view.findViewById(R.id.tvTotalDiscountAmount);
        this.totalInvoice = (TextView) view.findViewById(R.id.tvTotalInvoice);
        this.numberOfInvoice = (TextView) view.findViewById(R.id.tvNumberOfInvoice);
        this.computerName = (TextView) view.findViewById(R.id.tvComputerName);
        this.revenueDish = (TextView) view.findViewById(R.id.tvRevenueDish);
        this.discountAmount = (TextView) view.findViewById(R.id.tvDiscountAmount);
        this.serviceAmount = (TextView) view.findViewById(R.id.tvServiceAmount);
        this.deliveryAmount = (TextView) view.findViewById(R.id.tvDeliveryAmount);
        this.totalRoundMoney = (TextView) view.findViewById(R.id.tvTotalRoundMoney);
        this.taxLayout = (LinearLayout) view.findViewById(R.id.llTax);
        this.cardLayout = (LinearLayout) view.findViewById(R.id.llCard);
        this.otherLayout = (LinearLayout) view.findViewById(R.id.llOther);
        this.discountLayout = (LinearLayout) view.findViewById(R.id.llDiscount);
        this.noData = (TextView) view.findViewById(R.id.tvNoData);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
        this.rawMoneyLayout = (LinearLayout) view.findViewById(R.id.llRawMoney);
        this.cancelLayout = (LinearLayout) view.findViewById(R.id.llCancel);
        this.cardTitleLayout = (LinearLayout) view.findViewById(R.id.llCardTitle);
        this.otherTitleLayout = (LinearLayout) view.findViewById(R.id.llOtherTitle);
        this.invoiceCancelLayout = (LinearLayout) view.findViewById(R.id.llSAInvoiceCancel);
        this.orderCancelLayout = (LinearLayout) view.findViewById(R.id.llOrderCancel);
        this.dishCancelLayout = (LinearLayout) view.findViewById(R.id.llDishCancel);
        this.discountTitleLayout = (LinearLayout) view.findViewById(R.id.llDiscountTitle);
        this.totalDebitAmount = (TextView) view.findViewById(R.id.tvTotalDebitAmount);
        this.debitLayout = (LinearLayout) view.findViewById(R.id.llDebit);
        this.taxTotalLayout = (LinearLayout) view.findViewById(R.id.llTaxTotal);
        this.debitTitleLayout = (LinearLayout) view.findViewById(R.id.llDebitTitle);
        this.revenueDishLayout = (LinearLayout) view.findViewById(R.id.llRevenueDish);
        this.revenueDiscountLayout = (LinearLayout) view.findViewById(R.id.llRevenueDiscount);
        this.revenueServiceLayout = (LinearLayout) view.findViewById(R.id.llRevenueService);
        this.revenueDeliveryLayout = (LinearLayout) view.findViewById(R.id.llRevenueDelivery);
        this.roundMoneyLayout = (LinearLayout) view.findViewById(R.id.llRoundMoney);
        // The fragment starts showing the no-data message; only a bindCloseBook call that reaches
        // its end swaps in the content.
        this.noData.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Disposes pending card-name lookups so none of them appends a row to a view that is being
        // torn down. clear, unlike dispose, leaves the container usable if the view is created
        // again.
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Rebuilds the whole close-book section from the header object and its details. Any exception
     * is logged, and the views stay as far as the fill got. If that happens before the end, the
     * no-data message stays visible and the content stays hidden.
     */
    public void bindCloseBook(CloseBookBase closeBook, List<CloseBookDetailBase> list) {
        try {
            // Drops lookups from an earlier bind before the debit rows are cleared, so a late
            // lookup cannot add a stale row to the new report.
            subscriptions.clear();
            // The dynamic sections are emptied first because every detail below appends to them;
            // without this, rebinding would duplicate rows.
            this.taxLayout.removeAllViews();
            this.cardLayout.removeAllViews();
            this.otherLayout.removeAllViews();
            this.debitLayout.removeAllViews();
            this.closeBook = closeBook;
            Date fromDate = closeBook.getFromDate();
            // Each date is shown as its short date followed by the preference-based format,
            // separated by a space.
            this.fromDate.setText(DateUtils2.formatDateShort(fromDate) + " " + DateUtils2.formatDateByPreference(fromDate));
            Date toDate = closeBook.getToDate();
            this.toDate.setText(DateUtils2.formatDateShort(toDate) + " " + DateUtils2.formatDateByPreference(toDate));
            this.firstRefNo.setText(closeBook.getFirstRefNo());
            this.lastRefNo.setText(closeBook.getLastRefNo());
            // The invoice count is formatted as a quantity, the same value written to totalInvoice
            // near the end.
            this.numberOfInvoice.setText(CommonUtils.formatQuantity(Double.valueOf(closeBook.getTotalSAInvoice())));
            this.computerName.setText(closeBook.getComputerName());
            
            // The pre-tax total is written only under VAT-rate management; otherwise the view
            // keeps whatever text it already has.
            if (PermissionManager.getInstance().isVatRateManaged()) {
                this.totalRevenuePreTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(closeBook.getTotalRevenuePreTaxAmount())));
            }
            this.totalTaxAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(closeBook.getTotalTaxAmount())));
            this.totalRevenueAfterTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(closeBook.getTotalRevenueAfterTaxAmount())));
            // These running sums exist only for this call; the after-tax sum of each group decides
            // below whether that group's section is shown.
            double cashPreTaxTotal = 0.0;
            double cashTaxTotal = 0.0;
            double cashAfterTaxTotal = 0.0;
            double cardPreTaxTotal = 0.0;
            double cardTaxTotal = 0.0;
            double cardAfterTaxTotal = 0.0;
            double otherPreTaxTotal = 0.0;
            double otherTaxTotal = 0.0;
            double otherAfterTaxTotal = 0.0;
            double debitAmountTotal = 0.0;
            // Each detail can feed the day sections (if it is a CLOSE_DETAIL_DAY detail) and,
            // independently, the non-VAT single-value rows further down.
            for (CloseBookDetailBase detail : list) {
                if (detail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_DAY.getValue()) {
                    PaymentType paymentType = null;
                    // Maps payment codes 1 to 6 onto PaymentType. Any other code, such as 0 or -2,
                    // leaves paymentType null, so the cash, card and other branches all skip that
                    // detail.
                    switch (detail.getPaymentType()) {
                        case 1:
                            paymentType = PaymentType.CASH;
                            break;
                        case 2:
                            paymentType = PaymentType.CARD;
                            break;
                        case 3:
                            paymentType = PaymentType.DEBIT;
                            break;
                        case 4:
                            paymentType = PaymentType.VOUCHER;
                            break;
                        case 5:
                            paymentType = PaymentType.PREPAY;
                            break;
                        case 6:
                            paymentType = PaymentType.MEMBERSHIP;
                            break;
                    }
                    double revenuePreTax = detail.getRevenuePreTaxAmount();
                    double taxAmount = detail.getTaxAmount();
                    double revenueAfterTax = detail.getRevenueAfterTaxAmount();
                    // A tax-rate row is built only when VAT is managed, the detail's sort order is
                    // 1 and its payment code is 0. Those details never reach the payment branches
                    // because code 0 maps to no type.
                    if (PermissionManager.getInstance().isVatRateManaged() && detail.getSortOrder() == 1 && detail.getPaymentType() == 0) {
                        View childView = LayoutInflater.from(getContext()).inflate(getItemLayoutRes(), taxLayout, false);
                        TextView tvChildName = childView.findViewById(R.id.tvName);
                        TextView tvChildPreTax = childView.findViewById(R.id.tvPreTax);
                        TextView tvChildTax = childView.findViewById(R.id.tvTax);
                        TextView tvChildAfterTax = childView.findViewById(R.id.tvAfterTax);
                        // A null tax rate shows the no-tax label; otherwise the rate is formatted
                        // as a quantity with " %" appended, e.g. a rate of 10 shows as "10 %" per
                        // formatQuantity.
                        if (detail.getTaxRate() == null) {
                            tvChildName.setText(getString(R.string.close_book_day_no_tax));
                        } else {
                            tvChildName.setText(CommonUtils.formatQuantity(detail.getTaxRate()) + " %");
                        }
                        tvChildPreTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(revenuePreTax)));
                        tvChildTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(taxAmount)));
                        tvChildAfterTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(revenueAfterTax)));
                        taxLayout.addView(childView);
                    }
                    // Cash only adds to totals and builds no child row; its figures appear in the
                    // fixed raw-money row.
                    if (paymentType == PaymentType.CASH) {
                        cashPreTaxTotal += revenuePreTax;
                        cashTaxTotal += taxAmount;
                        cashAfterTaxTotal += revenueAfterTax;
                    }
                    // Each card detail adds to the card totals and gets its own row named by the
                    // detail's payment name.
                    if (paymentType == PaymentType.CARD) {
                        cardPreTaxTotal += revenuePreTax;
                        cardTaxTotal += taxAmount;
                        cardAfterTaxTotal += revenueAfterTax;
                        detail.getQuantity();
                        View childView2 = LayoutInflater.from(getContext()).inflate(getItemLayoutRes(), cardLayout, false);
                        TextView tvChildName2 = childView2.findViewById(R.id.tvName);
                        TextView tvChildPreTax2 = childView2.findViewById(R.id.tvPreTax);
                        TextView tvChildTax2 = childView2.findViewById(R.id.tvTax);
                        TextView tvChildAfterTax2 = childView2.findViewById(R.id.tvAfterTax);
                        tvChildName2.setText(detail.getPaymentName());
                        // Child rows get a pre-tax value only under VAT management, matching the
                        // header columns.
                        if (PermissionManager.getInstance().isVatRateManaged()) {
                            tvChildPreTax2.setText(CommonUtils.formatAmountFixed(Double.valueOf(revenuePreTax)));
                        }
                        tvChildTax2.setText(CommonUtils.formatAmountFixed(Double.valueOf(taxAmount)));
                        tvChildAfterTax2.setText(CommonUtils.formatAmountFixed(Double.valueOf(revenueAfterTax)));
                        cardLayout.addView(childView2);
                    }
                    // Debit, voucher, prepay and membership details are pooled into one "other"
                    // total but keep one row each.
                    if (paymentType == PaymentType.DEBIT || paymentType == PaymentType.VOUCHER || paymentType == PaymentType.PREPAY || paymentType == PaymentType.MEMBERSHIP) {
                        otherPreTaxTotal += revenuePreTax;
                        otherTaxTotal += taxAmount;
                        otherAfterTaxTotal += revenueAfterTax;
                        detail.getQuantity();
                        View childView3 = LayoutInflater.from(getContext()).inflate(getItemLayoutRes(), otherLayout, false);
                        TextView tvChildName3 = childView3.findViewById(R.id.tvName);
                        TextView tvChildPreTax3 = childView3.findViewById(R.id.tvPreTax);
                        TextView tvChildTax3 = childView3.findViewById(R.id.tvTax);
                        TextView tvChildAfterTax3 = childView3.findViewById(R.id.tvAfterTax);
                        if (PermissionManager.getInstance().isVatRateManaged()) {
                            tvChildPreTax3.setText(CommonUtils.formatAmountFixed(Double.valueOf(revenuePreTax)));
                        }
                        tvChildTax3.setText(CommonUtils.formatAmountFixed(Double.valueOf(taxAmount)));
                        tvChildAfterTax3.setText(CommonUtils.formatAmountFixed(Double.valueOf(revenueAfterTax)));
                        // The label is chosen by payment type. Only the four pooled types reach
                        // this switch, so each of them replaces the initial resource.
                        int resId = R.string.close_book_day_other;
                        switch (paymentType) {
                            case DEBIT:
                                resId = R.string.close_book_day_debit;
                                break;
                            case VOUCHER:
                                resId = R.string.close_book_day_voucher;
                                break;
                            case PREPAY:
                                resId = R.string.close_book_day_prepay;
                                break;
                            case MEMBERSHIP:
                                resId = R.string.close_book_day_membership;
                                break;
                        }
                        tvChildName3.setText(getString(resId));
                        otherLayout.addView(childView3);
                    }
                    // Payment code -2 details form the debit section and add their after-tax
                    // amount to its total. Their tax and pre-tax columns are left as inflated.
                    if (detail.getPaymentType() == -2) {
                        debitAmountTotal += revenueAfterTax;
                        View childView4 = LayoutInflater.from(getContext()).inflate(getItemLayoutRes(), debitLayout, false);
                        TextView tvChildName4 = childView4.findViewById(R.id.tvName);
                        TextView tvChildPreTax4 = childView4.findViewById(R.id.tvPreTax);
                        TextView tvChildTax4 = childView4.findViewById(R.id.tvTax);
                        TextView tvChildAfterTax4 = childView4.findViewById(R.id.tvAfterTax);
                        tvChildAfterTax4.setText(CommonUtils.formatAmountFixed(Double.valueOf(revenueAfterTax)));
                        // With no card ID the row gets the raw-money label and is added at once.
                        // Otherwise the name comes from a database lookup and the row is added
                        // only when the lookup delivers.
                        if (detail.getCardID() == null) {
                            tvChildName4.setText(getString(R.string.close_book_day_raw_money));
                            debitLayout.addView(childView4);
                        } else {
                            // Card name is read off the main thread, then the row is added on the main thread
                            Disposable disposable = Single.fromCallable(() -> queryCardName(detail))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(value -> addDebitRow(tvChildName4, childView4, value));
                            subscriptions.add(disposable);
                        }
                    }
                }
                // This block runs for every detail, whatever its detail type, but only when the
                // VAT-rate permission is off. If a type appears more than once, the last detail
                // wins.
                if (!PermissionManager.getInstance().isVatRateManaged()) {
                    // Detail type 13 fills the round-money row, and a zero amount hides it.
                    if (detail.getCloseBookDetailType() == 13) {
                        this.totalRoundMoney.setText(CommonUtils.formatAmountFixed(Double.valueOf(detail.getRevenueAfterTaxAmount())));
                        this.roundMoneyValue = detail.getRevenueAfterTaxAmount();
                        if (detail.getRevenueAfterTaxAmount() != 0.0) {
                            roundMoneyLayout.setVisibility(View.VISIBLE);
                        } else {
                            roundMoneyLayout.setVisibility(View.GONE);
                        }
                    } else if (detail.getCloseBookDetailType() == 10) {
                        deliveryAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(detail.getRevenueAfterTaxAmount())));
                        deliveryAmountValue = detail.getRevenueAfterTaxAmount();
                        if (detail.getRevenueAfterTaxAmount() != 0.0) {
                            revenueDeliveryLayout.setVisibility(View.VISIBLE);
                        } else {
                            revenueDeliveryLayout.setVisibility(View.GONE);
                        }
                    } else if (detail.getCloseBookDetailType() == 21) {
                        serviceAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(detail.getRevenueAfterTaxAmount())));
                        serviceAmountValue = detail.getRevenueAfterTaxAmount();
                        if (detail.getRevenueAfterTaxAmount() != 0.0) {
                            revenueServiceLayout.setVisibility(View.VISIBLE);
                        } else {
                            revenueServiceLayout.setVisibility(View.GONE);
                        }
                    } else if (detail.getCloseBookDetailType() == 20) {
                        totalTaxAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(detail.getTaxAmount())));
                        taxTotalValue = detail.getTaxAmount();
                        if (detail.getTaxAmount() != 0.0) {
                            taxTotalLayout.setVisibility(View.VISIBLE);
                        } else {
                            taxTotalLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Each section is shown only when its after-tax sum is above zero. A zero or negative
            // sum hides the section even if child rows were added. Example: two card rows of 100
            // and -100 sum to 0, so the card title and rows are hidden.
            if (cashAfterTaxTotal > 0.0) {
                this.rawMoneyLayout.setVisibility(View.VISIBLE);
                if (PermissionManager.getInstance().isVatRateManaged()) {
                    this.rawMoneyPreTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(cashPreTaxTotal)));
                }
                this.rawMoneyTaxAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(cashTaxTotal)));
                this.rawMoneyAfterTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(cashAfterTaxTotal)));
            } else {
                this.rawMoneyLayout.setVisibility(View.GONE);
            }
            if (cardAfterTaxTotal > 0.0) {
                this.cardTitleLayout.setVisibility(View.VISIBLE);
                this.cardLayout.setVisibility(View.VISIBLE);
                if (PermissionManager.getInstance().isVatRateManaged()) {
                    this.cardPreTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardPreTaxTotal)));
                }
                this.cardTaxAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardTaxTotal)));
                this.cardAfterTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardAfterTaxTotal)));
            } else {
                this.cardTitleLayout.setVisibility(View.GONE);
                this.cardLayout.setVisibility(View.GONE);
            }
            if (otherAfterTaxTotal > 0.0) {
                this.otherTitleLayout.setVisibility(View.VISIBLE);
                this.otherLayout.setVisibility(View.VISIBLE);
                if (PermissionManager.getInstance().isVatRateManaged()) {
                    this.otherPreTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(otherPreTaxTotal)));
                }
                this.otherTaxAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(otherTaxTotal)));
                this.otherAfterTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(otherAfterTaxTotal)));
            } else {
                this.otherTitleLayout.setVisibility(View.GONE);
                this.otherLayout.setVisibility(View.GONE);
            }
            // The debit total counts rows still waiting on a card-name lookup, so the total can be
            // visible before all of its rows appear.
            if (debitAmountTotal > 0.0) {
                this.debitLayout.setVisibility(View.VISIBLE);
                this.debitTitleLayout.setVisibility(View.VISIBLE);
                this.totalDebitAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(debitAmountTotal)));
            } else {
                this.debitLayout.setVisibility(View.GONE);
                this.debitTitleLayout.setVisibility(View.GONE);
            }
            // Each cancel row is shown only when its count is positive; a non-zero amount with a
            // zero count stays hidden.
            if (closeBook.getTotalCancelQuantity() > 0.0) {
                this.cancelLayout.setVisibility(View.VISIBLE);
                this.totalCancel.setText(CommonUtils.formatQuantity(Double.valueOf(closeBook.getTotalCancelQuantity())));
                this.totalCancelAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(closeBook.getTotalCancelAmount())));
            } else {
                this.cancelLayout.setVisibility(View.GONE);
            }
            if (closeBook.getTotalSAInvoiceCancel() > 0.0) {
                this.invoiceCancelLayout.setVisibility(View.VISIBLE);
                this.totalInvoiceCancel.setText(CommonUtils.formatQuantity(Double.valueOf(closeBook.getTotalSAInvoiceCancel())));
                this.totalInvoiceCancelAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(closeBook.getTotalSAInvoiceCancelAmount())));
            } else {
                this.invoiceCancelLayout.setVisibility(View.GONE);
            }
            if (closeBook.getTotalOrderCancel() > 0.0) {
                this.orderCancelLayout.setVisibility(View.VISIBLE);
                this.totalOrderCancel.setText(CommonUtils.formatQuantity(Double.valueOf(closeBook.getTotalOrderCancel())));
                this.totalOrderCancelAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(closeBook.getTotalOrderCancelAmount())));
            } else {
                this.orderCancelLayout.setVisibility(View.GONE);
            }
            if (closeBook.getTotalBookingCancel() > 0.0) {
                this.dishCancelLayout.setVisibility(View.VISIBLE);
                this.totalDishCancel.setText(CommonUtils.formatQuantity(Double.valueOf(closeBook.getTotalBookingCancel())));
                // The amount is formatted with formatAmountFixed, as the other cancel amounts are.
                this.totalDishCancelAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(closeBook.getTotalBookingCancelAmount())));
            } else {
                this.dishCancelLayout.setVisibility(View.GONE);
            }
            // Reaching this point means the whole fill succeeded, so the content replaces the
            // no-data message.
            this.totalInvoice.setText(CommonUtils.formatQuantity(Double.valueOf(closeBook.getTotalSAInvoice())));
            this.noData.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the discount section with one row per promotion: the name, the count in the pre-tax
     * column, and the amount in the after-tax column. requireContext throws when the fragment is
     * detached, and the catch logs that like any other failure.
     */
    public void bindPromotions(List<PromotionCloseBook> list) {
        try {
            this.discountLayout.removeAllViews();
            double promotionAmountTotal = 0.0;
            int promotionCountTotal = 0;
            for (PromotionCloseBook promo : list) {
                View childView = LayoutInflater.from(requireContext()).inflate(getItemLayoutRes(), discountLayout, false);
                TextView tvChildName = childView.findViewById(R.id.tvName);
                TextView tvChildPreTax = childView.findViewById(R.id.tvPreTax);
                TextView tvChildTax = childView.findViewById(R.id.tvTax);
                TextView tvChildAfterTax = childView.findViewById(R.id.tvAfterTax);
                tvChildName.setText(promo.getPromotionName());
                tvChildPreTax.setText(String.valueOf(promo.getPromotionCount()));
                tvChildAfterTax.setText(CommonUtils.formatAmountFixed(Double.valueOf(promo.getPromotionAmount())));
                discountLayout.addView(childView);
                // Example: promotions with counts 2 and 3 and amounts 50,000 and 20,000 give a
                // count of 5 and an amount of 70,000.
                promotionAmountTotal += promo.getPromotionAmount();
                promotionCountTotal += promo.getPromotionCount();
            }
            // Visibility follows the summed count, not the amount. Promotions with a zero total
            // count hide the section and reset promotionAmount, even if their amounts are
            // non-zero.
            if (promotionCountTotal > 0) {
                discountTitleLayout.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.VISIBLE);
                // The revenue-discount line exists only in the non-VAT summary, so it is touched
                // only when the VAT-rate permission is off.
                if (!PermissionManager.getInstance().isVatRateManaged()) {
                    revenueDiscountLayout.setVisibility(View.VISIBLE);
                    discountAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(promotionAmountTotal)));
                }
                totalDiscount.setText(String.valueOf(promotionCountTotal));
                totalDiscountAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(promotionAmountTotal)));
                promotionAmount = promotionAmountTotal;
            } else {
                promotionAmount = 0.0;
                discountTitleLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                if (!PermissionManager.getInstance().isVatRateManaged()) {
                    revenueDiscountLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Under VAT-rate management this does nothing, leaving the dish row and dishAmount as they
     * were.
     */
    public void bindRevenueDish(Map<String, Double> map) {
        try {
            if (!PermissionManager.getInstance().isVatRateManaged()) {
                Double value = map.get("DishAmount");
                // A missing "DishAmount" key and a zero value are treated alike: the row is hidden
                // and dishAmount is reset to 0.
                if (value == null || value.doubleValue() == 0.0) {
                    this.revenueDishLayout.setVisibility(View.GONE);
                    dishAmount = 0.0;
                } else {
                    // The boxed value is passed straight to the formatter, and its primitive value
                    // is kept in dishAmount.
                    this.revenueDishLayout.setVisibility(View.VISIBLE);
                    this.revenueDish.setText(CommonUtils.formatAmountFixed(value));
                    dishAmount = value.doubleValue();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
