package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    private RecyclerView rcvVouchers;
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.btnFinish)
    View btnFinish;
    private LinearLayout debtLayout, layoutPaymentInfo;
    private CheckBox cbUnpaid;
    private CheckBox cbDeliveryPartner;
    private CheckBox cbDebit;
    private TextView debtValueText;
    private TextView penceValueText;
    private TextView excessCashValueText;
    private TextView payablesText;
    private TextView confirmButton;
    private TextView customerDetailText;

    private MISAEditTextCalculator amountCalculator;
    private ImageView imageScrollUp;
    private ImageView imageScrollDown;
    private RecyclerView paymentsRecycler;
    private RecyclerView paymentDetailsRecycler;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecyclerView denominationRecycler;
    private View denominationTitleView;
    private LinearLayout keyboardLayout;


    private Context context;
    private TextView suggestMoneyTitleText;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    // tổng tiền hóa đơn
    private double totalAmount = 0;
    // tiền đã nhập
    private double amount = 0;
    // tiền trả lại
    private double changeAmount = 0;
    /**
     * Data Provider
     */
    ITakeMoneyDataProvider dataProvider;
    /**
     * Payment fragment
     */
    PaymentFragmentPhilippines paymentFragment;
    boolean isDebitSet = false;
    private boolean isInvoiceReady;
    boolean isFinishing;
    private SAInvoice invoice;
    ProgressDialog progressDialog;
    /**
     * cancel listener
     */
    private IActionCancel actionCancelListener;

    /**
     * bank account
     */
    private List<BankAccount> bankAccounts;
    private BankAccountAdapter bankAccountAdapter;
    String bankAccountId;
    /**
     * Print entertainment note CheckBox
     */
    private CheckBox printEntertainCheckBox;

    private PrintInfo printInfo;

    /**
     * "000" key
     */
    TextView btnKey000;

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean success);
    }

    /**
     * Picks the spinner row for bankAccountId. If bankAccountId is blank, it falls back to the
     * account saved under LAST_BANKACCOUNT_ID, and then to the first account. With an empty or
     * null list, the bank account row is hidden and nothing is selected.
     */
    private void restoreBankAccountSelection() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    boolean hasSelect = false;
                    for (int i = 0, n = bankAccounts.size(); i < n; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            hasSelect = true;
                            break;
                        }
                    }
                    // An explicit bankAccountId that matches no account empties the adapter
                    // instead of falling back to the first account, so the spinner shows nothing
                    // selectable.
                    if (!hasSelect) {
                        bankAccountAdapter.setBankAccounts(new ArrayList<>());
                    }
                } else {
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");

                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        boolean hasSelect = false;
                        for (int i = 0, n = bankAccounts.size(); i < n; i++) {
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                hasSelect = true;
                                break;
                            }
                        }
                        // The saved id no longer matches any account, so the first account is used
                        // and saved back. The next restore then finds it directly.
                        if (!hasSelect) {
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            spnBankAccount.setSelection(0);
                            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                        }
                    } else {
                        // With no saved id, the first account is selected but not written to
                        // preferences. Only a stale saved id causes a write.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The confirm button and excess-cash value are only usable while cbDebit is visible and
     * checked. Once isDebitSet is true, the confirm button stays disabled, while the excess-cash
     * value stays editable. A background colour of 0 is fully transparent, which visually removes
     * the key frame from a disabled control.
     */
    private void updateReturnButtons() {
        try {
            if (cbDebit.getVisibility() == View.VISIBLE && cbDebit.isChecked()) {
                if (isDebitSet) {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundColor(0);
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.bg_key);
                }
                excessCashValueText.setEnabled(true);
                excessCashValueText.setBackgroundResource(R.drawable.bg_key);
            } else {
                confirmButton.setEnabled(false);
                excessCashValueText.setEnabled(false);
                confirmButton.setBackgroundColor(0);
                excessCashValueText.setBackgroundColor(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    /**
     * Asks whether to resend the invoice. On Yes, isInvoiceReady is set before saveInvoice2 runs,
     * and then the listener continues. On No, the listener continues without saving. Both paths
     * call onNextAction, so callers proceed either way.
     */
    final void confirmResendInvoice(IConfirmResendInvoice5FoodListener resendListener, final SAInvoice invoice) {
        ConfirmDialog messageDialog2 = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int messageDialog) {
                try {
                    if (resendListener != null) {
                        resendListener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonPositive(int messageDialog) {
                try {

                    // Must be set before saveInvoice2, which runs on the same call.
                    isInvoiceReady = true;
                    saveInvoice2(invoice);
                    if (resendListener != null) {
                        resendListener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        messageDialog2.setTitleText(getString(R.string.url_app));
        messageDialog2.show(getChildFragmentManager());
    }

    /**
     * Opens the numeric keypad seeded with amountDefault, or with the amount currently typed when
     * amountDefault is exactly 0. For example, a default of 0 with "150" in the field opens the
     * keypad at 150.
     */
    private void showCardKeyboard(final Card card, final double amountDefault) {
        try {
            double amountInit = CommonUtils.parseDouble(amountCalculator.getText()
                    .toString());
            amountCalculator.setSelection(0, amountCalculator.getText().toString().length());
            KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), amountDefault == 0 ? amountInit : amountDefault, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                @Override
                public void onAcceptDialog(BaseDialogFragment dialog, double amountEntered) {
                    try {
                        dialog.dismiss();
                        // The entered value is written back formatted, and the whole text is
                        // selected so the next key press replaces it.
                        amountCalculator.setText(CommonUtils.formatAmountFixed(amountEntered));
                        amountCalculator.setSelection(0, amountCalculator.getText().toString().length());

                        // A card payment is only started when a card was passed in. A null card
                        // just updates the amount.
                        if (card != null) {
                            payWithCard(card);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancelDialog(BaseDialogFragment dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only a DELIVERING order is moved to DONE before continuing. Every other status, including
     * DONE, reports success at once. The listener must be non-null for those statuses.
     */
    void handleDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus deliveryStatus, final ICommonListener<Object> listener) {
        try {
            if (deliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, listener);
            } else if (deliveryStatus == EBookingDeliveryStatus.DONE) {
                listener.onSuccess(true);
            } else {
                listener.onSuccess(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * dismiss the progress dialog and report the coupon as saved
     */
    void notifyCouponSaved(SAInvoiceCoupon invoiceCoupon, ICommitCouponListener commitCouponListener) {
        // With no listener, the progress dialog is left showing. The dismiss only happens when
        // someone will be told of the result.
        if (commitCouponListener == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        commitCouponListener.onSAInvoiceSaved(true);

    }

    /**
     * check and lock accept deposit
     */
    public void tryAcceptDeposit() {
        if (hasDeposit() && hasExcessAmount() && (invoice.getDepositAmount() > totalAmount)) {
            lockDebit(true);
            disableConfirmButton();
        }
    }

    /***
     * Tab hủy bỏ
     *
     * @param view
     */
    @OnClick({R.id.btnCancel, R.id.btnBack})
    void clickCancel(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("GetPayment_ClickCancel", bundle);

            // The payment screen is reset before dismissing, so a reopened dialog does not keep
            // the half-entered payment. The cancel listener is told last, after the dialog is
            // gone.
            if (paymentFragment != null) {
                paymentFragment.reset();
            }
            this.dismiss();
            if (actionCancelListener != null) {
                actionCancelListener.onCancel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * Tab hoàn thành thanh toán ( không in hóa đơn )
     *
     * @param view
     */
    @OnClick(R.id.btnFinishPayment)
    void clickFinishPayment(View view) {
        try {
            // The button is blocked for 3000 ms to stop a double submit while the conflict check
            // is running.
            ViewUtils.disableViewTemporary(view, 3000);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("GetPayment_ClickOk", bundle);

            final Order orderToCheck;
            // A read-only payment checks the original order from the data provider, because the
            // fragment's order is not the one being settled then.
            if (paymentFragment.isReadOnly) {
                orderToCheck = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                orderToCheck = paymentFragment.getOrder();
            }
            checkOrderConflict(orderToCheck, new ConflictHandler(this, view, orderToCheck));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * thanh toán qua mPOS
     *
     * @param view
     */
    @OnClick({R.id.lnkSameAmount})
    void clickPaymentWithMPos(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            startMposPayment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * Tab hoàn thành thanh toán ( có in hóa đơn )
     *
     * @param view
     */
    @OnClick(R.id.btnPaymentPrint)
    void clickPrintAndFinishPayment(View view) {
        try {
            ViewUtils.disableViewTemporary(view, 3000);
            // Without printer settings, the settings dialog is shown and neither the cash box nor
            // the payment is touched.
            if (!CommonUtils.isPrinterSettingEnabled()) {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
                return;
            }

            // mở ngăn kéo đựng tiền
            openCashBox();
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("GetPayment_PrintAndAccept", bundle);

            final Order orderToCheck;
            if (paymentFragment.isReadOnly) {
                orderToCheck = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                orderToCheck = paymentFragment.getOrder();
            }

            // A conflicting push event hands the order back to the payment screen instead of
            // finishing it.
            checkOrderConflict(orderToCheck, new ConflictResult() {

                @Override
                public void conflict(PushEventType type) {
                    try {
                        paymentFragment.onOrderChanged(type, orderToCheck, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void success() {
                    try {
                        boolean results = true;
                        // Printing and finishing need a network connection. Without one, a message
                        // is shown and isFinishing stays unchanged.
                        if (!CommonUtils.isNetworkAvailable(getContext())) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            results = false;
                        }

                        if (results) {
                            // isFinishing is set only once the payment is really going ahead.
                            isFinishing = true;
                            // áp dụng cho anypos
                            if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                                printAndFinish();
                            } else {
                                printReceipt();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lock Coupon before saving invoice
     */
    void lockCoupon(final ILockCouponListener couponLock) {
        try {
            initProgressDialog();
            if (dataProvider == null) {
                invokeCanSave(couponLock);
                return;
            }
            // lock invoice coupon
            if (progressDialog != null) {
                progressDialog.show();
            }
            final SAInvoiceCoupon invoiceCoupon = dataProvider.getSAInvoiceCoupon();
            if (isCouponActive(invoiceCoupon)) {
                checkCouponAndSave(couponLock, invoiceCoupon);
            } else {
                invokeCanSave(couponLock);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // On failure, the save still goes ahead, so a coupon error never blocks payment.
            if (couponLock != null) {
                couponLock.onSAInvoiceCanSave();
            }
        }
    }

    /***
     * initView
     */
    protected void initView(View view) {
        // All four action buttons get the same 120 dp minimum width, so the bottom row lines up.
        try {
            /// scan card
            btnScanCard.setMinimumWidth(CommonUtils.dpToPx(120f));

            // cancel

            btnCancel.setMinimumWidth(CommonUtils.dpToPx(120f));

            // print and accept
            btnPrintAndFinish.setMinimumWidth(CommonUtils.dpToPx(120f));

            // accept
            btnFinish.setMinimumWidth(CommonUtils.dpToPx(120f));
            TextView dialogTitleText = (TextView) view.findViewById(R.id.tv_dialog_title);
            payablesText = (TextView) view.findViewById(R.id.tv_payables);
            customerDetailText = (TextView) view.findViewById(R.id.tv_customer_detail);
            debtValueText = (TextView) view.findViewById(R.id.tv_debt_value);
            confirmButton = (TextView) view.findViewById(R.id.tv_money_return);
            penceValueText = (TextView) view.findViewById(R.id.tv_pence_value);
            excessCashValueText = (TextView) view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitleText = (TextView) view.findViewById(R.id.tv_title_suggest_money);

            debtLayout = (LinearLayout) view.findViewById(R.id.ln_Debt);
            layoutPaymentInfo = (LinearLayout) view.findViewById(R.id.lnTip);
            amountCalculator = (MISAEditTextCalculator) view.findViewById(R.id.txt_money);
            imageScrollUp = (ImageView) view.findViewById(R.id.img_payments_scroll_top);
            imageScrollDown = (ImageView) view.findViewById(R.id.img_payments_scroll_bottom);
            denominationRecycler = (RecyclerView) view.findViewById(R.id.rcvDenomination);
            denominationTitleView = view.findViewById(R.id.tvDenominationTitle);
            keyboardLayout = (LinearLayout) view.findViewById(R.id.lnKeyBoard);
            LinearLayout printEntertainLayout = (LinearLayout) view.findViewById(R.id.lnPrintEntertain);
            printEntertainCheckBox = (CheckBox) view.findViewById(R.id.cbPrintEntertain);
            paymentsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments);
            paymentDetailsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments_details);
            rcvVouchers = (RecyclerView) view.findViewById(R.id.rcv_suggest_money);
            cbUnpaid = (CheckBox) view.findViewById(R.id.cb_debt);
            cbDeliveryPartner = (CheckBox) view.findViewById(R.id.cb_pence);
            cbDebit = (CheckBox) view.findViewById(R.id.cb_excess_cash);
            // decimal key shows the current decimal separator

            ((TextView) view.findViewById(R.id.dialog_key_btnKeyComma)).setText(String
                    .valueOf(CommonUtils.decimalFormatSymbols
                            .getDecimalSeparator()));

            dialogTitleText.setText(context.getString(R.string.take_money_label_take_money));
            imageScrollUp.setOnClickListener(this);
            imageScrollDown.setOnClickListener(this);
            debtLayout.setOnClickListener(this);
            cbDeliveryPartner.setOnClickListener(this);
            cbDebit.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            excessCashValueText.setOnClickListener(this);
            printEntertainCheckBox.setOnClickListener(this);
            btnKey000 = (TextView) view.findViewById(R.id.dialog_key_btnKey000);
            btnKey000.setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keyClickListener);
            int decimalDigit = getDecimalDigits();
            // With zero or fewer decimal digits configured, the decimal key is disabled, so
            // whole-unit amounts cannot get a fraction.
            if (decimalDigit <= 0) {
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            try {
                // Forced invoice printing leaves only "print and finish". Finish without printing
                // is hidden, and the entertainment note option depends on its feature flag.
                if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                    // bắt buộc in hóa đơn hiện nút In và hoàn thành
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    printEntertainLayout.setVisibility(PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else if (CommonUtils.isPrinterSettingEnabled()) {
                    // có thiết lập in thì hiện nút In và hoàn thành
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    printEntertainLayout.setVisibility(PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else {
                    // ẩn nút In và hoàn thành đi
                    btnPrintAndFinish.setVisibility(View.GONE);
                    printEntertainLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // The amount text is filled before the bank accounts load, so the dialog opens showing
            // the money value.
            updateAmountText(ValueType.MONEY);

            // check và hiển thị danh sách tài khoản ngân hàng
            initBankAccounts();
            // Bank accounts are loaded before their view is updated, because the update depends on
            // the list just built.
            updateBankAccountView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface IActionCancel {
        void onCancel();
    }
}
