/*
 * Shows a read-only breakdown of one shift's takings when the shift is being closed: sales by
 * payment type, debt collected, deposits and their refunds, cash paid out, promotions, vouchers
 * and an optional per-currency cash split. onCreateView inflates the layout, initView finds the
 * views and sets visibility from PermissionManager flags, then bindShiftData fills every amount
 * from the ShiftRecord given to the constructor. When currency conversion is on, the per-currency
 * records load on an RxJava io thread. They are drawn on the main thread by renderCurrencyRows.
 * The subscription lives in a CompositeDisposable that onDestroy disposes.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.view.ListCardRevenueView;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * chi tiết doanh thu kết ca
 */

public class DetailIncomeCloseShiftDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Holds the host activity: passed to the two-argument constructor and taken again in
     * onCreateView, so a dialog made again after a rotation uses its new activity.
     */
    private Activity activity;
    /**
     * Source of every amount shown. It is null when the framework re-creates the dialog through
     * the no-argument constructor, and bindShiftData then shows a no-data message and dismisses.
     */
    private ShiftRecord shiftRecord;
    private TextView refundDepositTotalText, totalTitle1Text, totalTitle2Text, totalTitle3Text;
    private ListCardRevenueView cardRevenueList, debitCardRevenueList, depositCardRevenueList;
    private TextView refundCashDepositText, refundTransferDepositText;
    private ImageView totalIncomeSellIcon;
    /**
     * Holds the currency-loading subscription so onDestroy can cancel it. Once the fragment is
     * destroyed, no result reaches views that are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LinearLayout reportCashCurrencyLayout;
    private TextView mainCurrencyText;
    private TextView incomeMainCurrencyText;
    private LinearLayout totalCashCurrencyLayout;
    private TextView totalText;
    private TextView totalCashCurrencyTitleText;
    private FrameLayout issueVoucherCardLayout;
    private FrameLayout useVoucherCardLayout;
    private TextView voucherPurchaseText;
    private TextView voucherPurchaseCashText;
    private TextView voucherPurchaseCardText;
    private TextView voucherUseText;
    TextView cashPaymentTotalText, cashTotalText, deliveryDiscountDebitText, promotionTotalText;
    private TextView titleText;
    private TextView totalIncomeSellText;
    private TextView incomeMoneyText;
    private TextView incomeTransferText;
    private TextView incomeVoucherText;
    private TextView incomeDebtText;
    private TextView totalDebtText;
    private TextView debtMoneyText;
    private TextView debtTransferText;
    private TextView totalDepositText;
    private TextView depositMoneyText;
    private TextView depositTransferText;
    private TextView totalIncomeText;
    private TextView pointText;
    FrameLayout promotionLayout;

    /**
     * The framework calls this no-argument constructor when it re-creates the fragment after the
     * process was ended. A dialog built this way has no shiftRecord: it says there is no data and
     * closes. A rotation keeps the instance (setRetainInstance), with its shiftRecord.
     */
    public DetailIncomeCloseShiftDialog() {}

    /**
     * khởi tạo class
     */
    @SuppressLint("ValidFragment")
    public DetailIncomeCloseShiftDialog(Activity activity, ShiftRecord shiftRecord) {
        // setRetainInstance(true) keeps this same instance, with its shiftRecord, across a
        // configuration change instead of building a new one without data.
        try {
            this.activity = activity;
            this.shiftRecord = shiftRecord;
            setRetainInstance(true);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * khởi tạo view
     */
    public void initView(View view) {
        // Assigns every view field that bindShiftData and renderCurrencyRows later write to. It
        // must run first, or those methods would hit null fields.
        ImageView ivClose = view.findViewById(R.id.imgClose);
        titleText = view.findViewById(R.id.txtTitle);
        totalIncomeSellText = view.findViewById(R.id.txtTotalIncomeSell);
        incomeMoneyText = view.findViewById(R.id.txtIncomeMoney);
        incomeTransferText = view.findViewById(R.id.txtIncomeTransfer);
        incomeVoucherText = view.findViewById(R.id.txtIncomeVoucher);
        incomeDebtText = view.findViewById(R.id.txtIncomeDebt);
        totalDebtText = view.findViewById(R.id.txtTotalDebt);
        debtMoneyText = view.findViewById(R.id.txtDebtMoney);
        debtTransferText = view.findViewById(R.id.txtDebtMoneyTransfer);
        totalDepositText = view.findViewById(R.id.txtTotalDeposit);
        depositMoneyText = view.findViewById(R.id.txtDepositMoney);
        depositTransferText = view.findViewById(R.id.txtDepositTranfer);
        totalIncomeText = view.findViewById(R.id.txtTotalIncome);
        pointText = view.findViewById(R.id.txtPoint);
        TextView title16= view.findViewById(R.id.tv16);

        Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        refundDepositTotalText = view.findViewById(R.id.tvRefundDepositTotalAmount);
        refundCashDepositText = view.findViewById(R.id.tvRefundCashDepositAmount);
        refundTransferDepositText = view.findViewById(R.id.tvRefundTransferDepositAmount);
        totalIncomeSellIcon = view.findViewById(R.id.ivTotalIncomeSell);
        cardRevenueList = view.findViewById(R.id.listCardRevenue);
        debitCardRevenueList = view.findViewById(R.id.listCardRevenueDebit);
        depositCardRevenueList = view.findViewById(R.id.listCardRevenueDeposit);
        cashPaymentTotalText = view.findViewById(R.id.tvCashPaymentTotalValue);
        cashTotalText = view.findViewById(R.id.tvCashTotalValue);
        deliveryDiscountDebitText = view.findViewById(R.id.tvDeliveryDiscountDebitAmount);
        promotionLayout = view.findViewById(R.id.lnPromotion);
        promotionTotalText = view.findViewById(R.id.tvPromotionTotalAmount);
        // The promotion row keeps the visibility set in the layout unless promotions are enabled.
        // This method only ever shows it and never hides it.
        if (PermissionManager.getInstance().isPromotionEnabled()) {
            promotionLayout.setVisibility(View.VISIBLE);
        }
        reportCashCurrencyLayout = view.findViewById(R.id.llReportCashCurrency);
        mainCurrencyText = view.findViewById(R.id.tvMainCurrency);
        incomeMainCurrencyText = view.findViewById(R.id.txtIncomeMainCurrency);
        totalCashCurrencyLayout = view.findViewById(R.id.llTotalCashCurrency);
        totalText = view.findViewById(R.id.tvTotal);
        totalCashCurrencyTitleText = view.findViewById(R.id.tvTotalCashCurrencyTitle);
        // The accept button is relabelled as a close button and the cancel button is hidden, so
        // the dialog offers a single way out besides the close icon.
        btnAccept.setText(getString(R.string.common_close));
        btnCancel.setVisibility(View.GONE);
        ivClose.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        totalIncomeSellText.setOnClickListener(this);
        // The point-payment row and its label (tv16) are shown only for the Vietnam locale and
        // hidden otherwise.
        if (PermissionManager.getInstance().isVietnamNational()) {
            title16.setVisibility(View.VISIBLE);
            pointText.setVisibility(View.VISIBLE);
        }
        else{
            title16.setVisibility(View.GONE);
            pointText.setVisibility(View.GONE);
        }
        issueVoucherCardLayout = view.findViewById(R.id.flIssueVoucherCard);
        useVoucherCardLayout = view.findViewById(R.id.flUseVoucherCard);
        // With voucher cards enabled, the two voucher-card blocks replace the plain voucher block
        // (llVoucher). Without them, the card blocks are hidden and llVoucher keeps its layout
        // visibility.
        if (PermissionManager.getInstance().isVoucherCardEnabled()) {
            issueVoucherCardLayout.setVisibility(View.VISIBLE);
            useVoucherCardLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.llVoucher).setVisibility(View.GONE);
        } else {
            issueVoucherCardLayout.setVisibility(View.GONE);
            useVoucherCardLayout.setVisibility(View.GONE);
        }
        voucherPurchaseText = view.findViewById(R.id.tvVoucherPurchaseAmount);
        voucherPurchaseCashText = view.findViewById(R.id.tvVoucherPurchaseCashAmount);
        voucherPurchaseCardText = view.findViewById(R.id.tvVoucherPurchaseCardAmount);
        voucherUseText = view.findViewById(R.id.tvVoucherUseAmount);
    }

    @Override
    public void onClick(View v) {
        // Accept and the close icon both dismiss the dialog. A tap on the total-sales amount opens
        // the per-shift sales detail; bindShiftData makes that text clickable only outside Germany
        // and Vietnam.
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                dismiss();
                break;
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.txtTotalIncomeSell:
                // The sales detail is queried synchronously for this shift's ID and shown in a new
                // dialog. A failure is only logged, and this dialog stays open.
                try {
                    if (shiftRecord != null) {
                        DetailRevenueSaleDialog dialog = new DetailRevenueSaleDialog(SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID()));
                        dialog.show(getFragmentManager());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed here, before the dialog's content view is set, as
        // Window.requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The activity is taken again from the fragment, so the inflater and getString calls in
        // bindShiftData use the current host.
        activity = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_detail_income_close_shift, container, false);
        try {
            initView(rootView);

            final View llCollectDebt = rootView.findViewById(R.id.llCollectDebt);
            final View llVoucher = rootView.findViewById(R.id.llVoucher);
            final View llDeposit = rootView.findViewById(R.id.llDeposit);
            final View llCashExpend = rootView.findViewById(R.id.llCashExpend);

            View tvDeliveryDiscountDebitAmountLabel = rootView.findViewById(R.id.tvDeliveryDiscountDebitAmountLabel);
            View tvDeliveryDiscountDebitAmount = rootView.findViewById(R.id.tvDeliveryDiscountDebitAmount);

            View tv15 = rootView.findViewById(R.id.tv15);

            View txtIncomeDebt = rootView.findViewById(R.id.txtIncomeDebt);

            // In limited-feature mode, the debt, deposit and cash-expense sections become
            // INVISIBLE and keep their space. The delivery-discount, voucher, tv15 and debt-sales
            // views become GONE and collapse. This runs after initView, so it overrides the
            // llVoucher visibility chosen there.
            if (PermissionManager.getInstance().isLimitedFeatureMode()) {
                llCollectDebt.setVisibility(View.INVISIBLE);
                llDeposit.setVisibility(View.INVISIBLE);
                llCashExpend.setVisibility(View.INVISIBLE);
                tvDeliveryDiscountDebitAmount.setVisibility(View.GONE);
                tvDeliveryDiscountDebitAmountLabel.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                tv15.setVisibility(View.GONE);
                txtIncomeDebt.setVisibility(View.GONE);
            }

            // Values are bound only after all visibility is settled. With no shiftRecord, this
            // call dismisses the dialog before the view is returned.
            bindShiftData();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here cancels a currency query still running on the io thread, so
        // onCurrenciesLoaded never runs for a destroyed fragment.
        disposables.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The dialog width is 98% of AppConfig.screenWidth, which is used here as the
                // available width in pixels. For example, 1000 gives a width of 980.
                int width = (int) (AppConfig.screenWidth * 0.98);
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside touches do not close the dialog. Only the accept button and
            // the close icon dismiss it.
            setCancelable(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * gán giá trị vào view
     */
    private void bindShiftData() {
        try {
            if (shiftRecord != null) {
                // The title's time range runs from the shift's start time to the current clock
                // time (new Date()), both formatted as 12-hour "hh:mm a".
                titleText.setText(String.format(activity.getString(R.string.detail_income_close_shift_title), shiftRecord.getShiftName() + " " + DateUtils2.formatDate(shiftRecord.getStartTime(),
                        "hh:mm a") + " - " + DateUtils2.formatDate(new Date(), "hh:mm a")));

                // Total sales sums cash, card, transfer, voucher, debt and loyalty-point amounts.
                // For example, 500 + 300 + 100 + 50 + 40 + 10 gives 1000. The rows below show each
                // part, and card sales go to cardRevenueList further down.
                double totalIncomeSell = shiftRecord.getRealMoneyAmount() + shiftRecord.getCardMoneyAmount()
                        + shiftRecord.getTransferMoneyAmount() + shiftRecord.getVoucherMoneyAmount()
                        + shiftRecord.getDebitAmount() + shiftRecord.getSAInvoiceUsedPointAmount();
                totalIncomeSellText.setText(CommonUtils.formatAmountFixed(totalIncomeSell));
                incomeMoneyText.setText(CommonUtils.formatAmountFixed(shiftRecord.getRealMoneyAmount()));
                incomeTransferText.setText(CommonUtils.formatAmountFixed(shiftRecord.getTransferMoneyAmount()));
                incomeVoucherText.setText(CommonUtils.formatAmountFixed(shiftRecord.getVoucherMoneyAmount()));
                incomeDebtText.setText(CommonUtils.formatAmountFixed(shiftRecord.getDebitAmount()));
                pointText.setText(CommonUtils.formatAmountFixed(shiftRecord.getSAInvoiceUsedPointAmount()));

                // Debt collected is cash + card + transfer. Only cash and transfer have their own
                // text rows; the card share is shown through debitCardRevenueList.
                double totalDebt = shiftRecord.getDebitCashAmount() + shiftRecord.getDebitCardAmount() + shiftRecord.getDebitTransferAmount();
                totalDebtText.setText(CommonUtils.formatAmountFixed(totalDebt));
                debtMoneyText.setText(CommonUtils.formatAmountFixed(shiftRecord.getDebitCashAmount()));
                debtTransferText.setText(CommonUtils.formatAmountFixed(shiftRecord.getDebitTransferAmount()));

                // Deposits received add cash, card and transfer in the same way. The card share
                // goes to depositCardRevenueList.
                double totalDeposit = shiftRecord.getDepositCashAmount() + shiftRecord.getDepositCardAmount() + shiftRecord.getDepositCreditTransfer();
                totalDepositText.setText(CommonUtils.formatAmountFixed(totalDeposit));
                depositMoneyText.setText(CommonUtils.formatAmountFixed(shiftRecord.getDepositCashAmount()));
                depositTransferText.setText(CommonUtils.formatAmountFixed(shiftRecord.getDepositCreditTransfer()));

                // Refunded deposits are summed with PreciseNumber and then negated so they read as
                // outflows. For example, cash 30 and transfer 20 give a total of -50, with rows of
                // -30 and -20.
                double depositRefundsValue = PreciseNumber.add(shiftRecord.getReturnDepositCashAmount(), shiftRecord.getReturnDepositCreditTransfer()).getValue();
                double depositRefundsAmount = PreciseNumber.multiply(depositRefundsValue, -1.0).getValue();
                refundDepositTotalText.setText(CommonUtils.formatAmountFixed(depositRefundsAmount));

                double depositCashRefundsAmount = PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1.0).getValue();
                refundCashDepositText.setText(CommonUtils.formatAmountFixed(depositCashRefundsAmount));

                double depositCashTransferRefundsAmount = PreciseNumber.multiply(shiftRecord.getReturnDepositCreditTransfer(), -1.0).getValue();
                refundTransferDepositText.setText(CommonUtils.formatAmountFixed(depositCashTransferRefundsAmount));

                // tổng thu = Số tiền thực tế + Đặt cọc + Trả nợ - Trả khách (đặt cọc) -  Chi phí trả lại.
                double totalIncome = shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount() +
                        shiftRecord.getDepositCashAmount() - shiftRecord.getReturnDepositCashAmount() - shiftRecord.getCashPayoutAmount();

                // Card, transfer, voucher, debt and point amounts stay out of this total. For
                // example, real cash 1000 + debt cash 200 + deposit cash 300 - refunded cash 100 -
                // payout 50 gives 1350.
                totalIncomeText.setText(CommonUtils.formatAmountFixed(totalIncome));

                // For Germany and Vietnam, the card lists get only their totals (null breakdown),
                // and the total-sales text is plain black with no icon and no tap action.
                if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    cardRevenueList.setCardRevenue(shiftRecord.getCardMoneyAmount(), null);
                    debitCardRevenueList.setCardRevenue(shiftRecord.getDebitCardAmount(), null);
                    depositCardRevenueList.setCardRevenue(shiftRecord.getDepositCardAmount(), null);
                    totalIncomeSellIcon.setVisibility(View.GONE);
                    totalIncomeSellText.setTextColor(Color.BLACK);
                    totalIncomeSellText.setClickable(false);
                } else {
                    // Elsewhere, each card list gets a per-card breakdown queried synchronously on
                    // the main thread: sales by shift ID, debt and deposits by the shift start
                    // time ("yyyy-MM-dd HH:mm:ss") and the cached user ID.
                    cardRevenueList.setCardRevenue(shiftRecord.getCardMoneyAmount(), SQLiteSAInvoiceBL.getInstance().getDetailRevenueSaleByCard(shiftRecord.getShiftRecordID()));
                    debitCardRevenueList.setCardRevenue(shiftRecord.getDebitCardAmount(), SQLiteSAInvoiceBL.getInstance().getDetailRevenueDebitByCard(DateUtils2.formatDate(shiftRecord.getStartTime(),
                            "yyyy-MM-dd HH:mm:ss"), CommonUtils.getCachedUserId()));
                    depositCardRevenueList.setCardRevenue(shiftRecord.getDepositCardAmount(), SQLiteSAInvoiceBL.getInstance().getDetailRevenueDepositByCard(DateUtils2.formatDate(shiftRecord.getStartTime(),
                            "yyyy-MM-dd HH:mm:ss"), CommonUtils.getCachedUserId()));
                    totalIncomeSellIcon.setVisibility(View.VISIBLE);
                    totalIncomeSellText.setTextColor(getResources().getColor(R.color.color_primary));
                    totalIncomeSellText.setClickable(true);
                }

                // Cash payouts are shown as negative amounts in both payout rows. For example, 50
                // paid out displays as -50.
                cashTotalText.setText(CommonUtils.formatAmountFixed(-shiftRecord.getCashPayoutAmount()));
                cashPaymentTotalText.setText(CommonUtils.formatAmountFixed(-shiftRecord.getCashPayoutAmount()));
                deliveryDiscountDebitText.setText(CommonUtils.formatAmountFixed(shiftRecord.getDeliveryPromotionDebitCashAmount()));
                // The promotion total is also negated so it reads as a deduction.
                promotionTotalText.setText(CommonUtils.formatAmountFixed(-shiftRecord.getSAInvoicePromotionAmount()));
                if (CommonUtils.isCurrencyConversionEnabled()) {
                    // The currency records are read and sorted on Schedulers.io(), then delivered
                    // to the main thread for onCurrenciesLoaded. Any exception in the query or the
                    // sort goes to logError instead.
                    disposables.add(Single.fromCallable(this::loadCurrencyRecords)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onCurrenciesLoaded, DetailIncomeCloseShiftDialog::logError));
                }
                // These voucher rows are filled right away, without waiting for the currency load
                // above. The purchase total is cash + card, added with PreciseNumber.
                voucherPurchaseCashText.setText(CommonUtils.formatAmountFixed(shiftRecord.getVoucherPurchaseCashAmount()));
                voucherPurchaseCardText.setText(CommonUtils.formatAmountFixed(shiftRecord.getVoucherPurchaseCardAmount()));
                voucherPurchaseText.setText(CommonUtils.formatAmountFixed(PreciseNumber.add(shiftRecord.getVoucherPurchaseCashAmount(), shiftRecord.getVoucherPurchaseCardAmount()).getValue()));
                voucherUseText.setText(CommonUtils.formatAmountFixed(shiftRecord.getVoucherMoneyAmount()));
            } else {
                new MessageDialog2(activity, getString(R.string.common_no_data)).show();
                dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<ShiftRecordByCurrency> loadCurrencyRecords() {
        // Runs on the io thread and reads only the shiftRecord ID, so it writes no views.
        List<ShiftRecordByCurrency> records = SQLiteSAInvoiceBL.getInstance().getShiftRecordCurrencyByShiftRecordID(shiftRecord.getShiftRecordID());
        // Collections.sort is stable, so pairs that compare as 0 keep the order the query
        // returned.
        Collections.sort(records, DetailIncomeCloseShiftDialog::compareCurrencies);
        return records;
    }

    private void onCurrenciesLoaded(List<ShiftRecordByCurrency> records) {
        // An empty result changes nothing: the single-currency total rows set in bindShiftData
        // stay visible.
        if (records != null && !records.isEmpty()) {
            renderCurrencyRows(records);
        }
    }

    private void renderCurrencyRows(List<ShiftRecordByCurrency> records) {
        try {
            // Switches the layout to per-currency mode: the main-currency label and amount appear,
            // and the single total row and its label are hidden.
            mainCurrencyText.setVisibility(View.VISIBLE);
            incomeMainCurrencyText.setVisibility(View.VISIBLE);
            totalCashCurrencyTitleText.setVisibility(View.VISIBLE);
            totalText.setVisibility(View.GONE);
            totalIncomeText.setVisibility(View.GONE);
            for (ShiftRecordByCurrency shiftRecordByCurrency : records) {
                // Each record adds one total-cash row. Rows are appended to whatever the layout
                // already holds.
                View viewTotalCash = LayoutInflater.from(requireContext()).inflate(R.layout.item_total_cash_currency,
                        totalCashCurrencyLayout, false);
                TextView tvTotalCashCurrency = viewTotalCash.findViewById(R.id.tvTotalCashCurrency);
                double totalCashCurrency;
                // The main currency replaces the cash row with its own cash amount. Its total adds
                // the shift's card, transfer, voucher, debt and point amounts, like total sales.
                // For example, 400 cash + 600 of other payments gives 1000.
                if (shiftRecordByCurrency.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
                    totalCashCurrency = shiftRecordByCurrency.getSAInvoiceCashAmount() + shiftRecord.getCardMoneyAmount() +
                            shiftRecord.getTransferMoneyAmount() + shiftRecord.getVoucherMoneyAmount() +
                            shiftRecord.getDebitAmount() + shiftRecord.getSAInvoiceUsedPointAmount();
                    incomeMainCurrencyText.setText(CommonUtils.formatAmountFixed(totalCashCurrency));
                    incomeMoneyText.setText(CommonUtils.formatAmountFixed(shiftRecordByCurrency.getSAInvoiceCashAmount()));
                    mainCurrencyText.setText(shiftRecordByCurrency.getCurrencyID());
                } else {
                    // Every other currency gets its own cash row in reportCashCurrencyLayout. Only
                    // the main currency gets the total plus the other payment types.
                    View viewReportCash = LayoutInflater.from(requireContext()).inflate(R.layout.item_report_cash_currency,
                            reportCashCurrencyLayout, false);
                    TextView tvCurrency = viewReportCash.findViewById(R.id.tvCurrency);
                    TextView tvIncomeMoney = viewReportCash.findViewById(R.id.tvIncomeMoney);
                    tvCurrency.setText(shiftRecordByCurrency.getCurrencyID());
                    // A positive amount shows both the foreign amount and its value in the main
                    // currency: cash 10 at rate 25 displays as "10 - 250" followed by the main
                    // currency code. Zero or negative amounts display as 0, and that 0 is also
                    // used in the total row.
                    if (shiftRecordByCurrency.getSAInvoiceCashAmount() > 0) {
                        totalCashCurrency = shiftRecordByCurrency.getSAInvoiceCashAmount();
                        String s1 = CommonUtils.formatAmountFixed(shiftRecordByCurrency.getSAInvoiceCashAmount());
                        String s2 = CommonUtils.formatAmountFixed(PreciseNumber.multiply(shiftRecordByCurrency.getSAInvoiceCashAmount(), shiftRecordByCurrency.getExchangeRate()).getValue());
                        String s3 = CommonUtils.dbOptionValues.getMainCurrency();
                        tvIncomeMoney.setText(String.format("%s - %s %s", s1, s2, s3));
                    } else {
                        totalCashCurrency = 0.0;
                        tvIncomeMoney.setText(CommonUtils.formatAmountFixed(totalCashCurrency));
                    }
                    reportCashCurrencyLayout.addView(viewReportCash);
                }
                // The total row combines the currency ID with the total worked out above for that
                // record.
                tvTotalCashCurrency.setText(getString(R.string.detail_income_total_cash_currency, shiftRecordByCurrency.getCurrencyID(), CommonUtils.formatAmountFixed(totalCashCurrency)));
                totalCashCurrencyLayout.addView(viewTotalCash);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // moves the main currency to the front of the list
    private static int compareCurrencies(ShiftRecordByCurrency first, ShiftRecordByCurrency second) {
        // Returns -1 only when the first record is the main currency and 0 in every other case,
        // including when only the second one is.
        if (first.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            return -1;
        }
        return 0;
    }

    private static void logError(Throwable throwable) {
        // The throwable is wrapped in an Exception before it is passed to
        // CommonUtils.logException.
        CommonUtils.logException(new Exception(throwable));
    }
}
