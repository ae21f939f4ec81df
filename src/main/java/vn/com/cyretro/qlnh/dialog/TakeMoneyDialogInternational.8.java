package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Currency;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    private LinearLayout debitLayout;
    private CheckBox cbPrintReceipt;
    private CheckBox cashCheckBox;
    private PrintInfo printInfo;
    private boolean hasEntertainment;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;
    private boolean isResendInvoice5Food;
    private CurrencyConverterModel currencyConverter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private SAInvoice invoice;
    private List<Card> cards;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private Customer customer;
    private double amountDue;
    private TextView cashAmountText;
    private TextView cardAmountText;
    private TextView payablesView;
    private TextView amountText;
    private TextView changeText;
    private double cashAmount = 0.0;
    private double cardAmount = 0.0;
    private double returnAmount = 0.0;
    private double debitAmount = 0.0;
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    boolean isConverting = false;
    private Context context;

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    private void updateCheckoutButtons() {
        try {
            // Amount and change keys are editable only while the cash option is both shown and
            // checked; in every other state both keys are disabled and their background is
            // cleared.
            if (cashCheckBox.getVisibility() == View.VISIBLE && cashCheckBox.isChecked()) {
                // During a currency conversion the amount key stays locked even with cash
                // selected, while the change key remains editable.
                if (this.isConverting) {
                    this.amountText.setEnabled(false);
                    this.amountText.setBackgroundColor(0);
                } else {
                    this.amountText.setEnabled(true);
                    this.amountText.setBackgroundResource(R.drawable.bg_key);
                }

                this.changeText.setEnabled(true);
                this.changeText.setBackgroundResource(R.drawable.bg_key);
            } else {
                this.amountText.setEnabled(false);
                this.changeText.setEnabled(false);
                this.amountText.setBackgroundColor(0);
                this.changeText.setBackgroundColor(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Commits the coupon from the data provider against the given invoice; nothing is sent when
     * there is no coupon or it is marked for deletion.
     */
    final void commitCouponIfNeeded(SAInvoice invoice) {
        SAInvoiceCoupon coupon = dataProvider.getSAInvoiceCoupon();

        if (coupon == null || coupon.getEditMode() == EditMode.DELETE.getValue()) {
            return;
        }

        commitCoupon(coupon, invoice);
    }

    // Loads suggested cash amounts for the given currency in the background
    private void loadSuggestedMoney(final Currency currency) {
        try {
            // Without loaded denominations there is nothing to build suggestions from, so the list
            // is left as it is.
            if (currencyDenominations.isEmpty()) {
                return;
            }
            // Converts the amount due into the selected currency by dividing by its exchange rate,
            // e.g. 200000 due at a rate of 25000 gives 8; nothing is suggested when the result is
            // zero or negative.
            final double amountInOriginCurrency = PreciseNumber.divide2(amountDue, currency.getModel().getExchangeRate()).getValue();
            if (amountInOriginCurrency <= 0) {
                return;
            }
            // Only the first denomination whose currency ID matches is used; the loop returns
            // right after subscribing, so later matches are ignored.
            for (final CurrencyDenomination denomination : currencyDenominations) {
                if (denomination.getCurrencyID().equals(currency.getModel().getCurrencyID())) {
                    // Suggestions are computed off the calling thread and the result is delivered
                    // through the scheduler passed to g; a failure is routed to
                    // reportRequestFailure instead of the catch below.
                    Disposable disposable = Single.e(() -> getDenominationSuggestions(denomination, amountInOriginCurrency))
                            .l(Schedulers.computation())
                            .g(AndroidSchedulers.mainThread())
                            .j(
                                    list -> refreshSuggestMoneyList(list),
                                    error -> reportRequestFailure(error)
                            );
                    // The subscription is kept in the shared container so it can be disposed
                    // together with the others.
                    disposables.a(disposable);
                    return;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Asks whether to resend the invoice; either answer ends by calling listener.onNextAction, and
     * only "yes" sets the resend flag and reprocesses the saved invoice first.
     */
    final void confirmResendInvoice5Food(IConfirmResendInvoice5FoodListener listener, SAInvoice savedInvoice) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int which) {
                        try {
                            if (listener != null) {
                                listener.onNextAction();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            // The flag is set before handleInvoiceAfterPayment so that call sees
                            // the resend request.
                            TakeMoneyDialogInternational.this.isResendInvoice5Food = true;
                            TakeMoneyDialogInternational.this.handleInvoiceAfterPayment(savedInvoice);
                            if (listener != null) {
                                listener.onNextAction();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    private void acceptPayment(final View v) {
        try {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickOk", new Bundle());
            // In bank mode the conflict check runs on the original order from the payment data
            // rather than the order currently shown in the payment fragment.
            final Order order = paymentFragment.isBankMode ? dataProvider.getPaymentParticularData().getOrderOriginal() : paymentFragment.getOrder();

            checkOrderConflict(order, new ConflictResult() {
                // Membership checking is skipped when editing an already paid invoice, or when
                // neither the membership permission nor the LOMAS membership option is on; in
                // those cases payment is saved and printed directly.
                private void confirmMembership(View clickView) {
                    if (!dataProvider.isEditInvoiceAfterPaid()) {
                        if (!PermissionManager.getInstance().isMemberShipAllowed()
                                && !CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                            savePaymentWithPrint(clickView);
                        } else {
                            checkMembershipAndPay(clickView, () -> savePayment(clickView));
                        }
                    } else {
                        savePaymentWithPrint(clickView);
                    }
                }

                @Override
                public void success() {
                    try {
                        // With continuous invoice reference numbers in use, saving is refused
                        // while offline.
                        if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() && !CommonUtils.isNetworkAvailable(getContext())) {
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                            messageDialog2.show();
                            return;
                        }

                        // Plain accept clears hasEntertainment, whereas printAndAccept sets it;
                        // the flag is set before the coupon is locked so later steps see the right
                        // mode.
                        hasEntertainment = false;
                        // The coupon is locked first and membership is confirmed only in its
                        // callback.
                        lockCoupon(() -> confirmMembership(v));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void conflict(PushEventType eventType) {
                    try {
                        // On a conflict the payment fragment is told about the changed order and
                        // no payment is saved.
                        paymentFragment.onOrderChanged(eventType, order, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                private void savePayment(final View clickView) {
                    savePaymentWithPrint(clickView);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true when a warning was shown and the unpaid toggle must not go ahead; otherwise it
     * toggles the unpaid (debit) state and returns false.
     */
    private boolean checkUnpaidPayment() {
        if (this.isDeliveryPromotionAllowed()) {
            // With delivery promotion allowed, voucher payments, then a deposit, then any existing
            // payment line each block the toggle, checked in that order.
            if (this.hasVoucherPayments()) {
                MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_voucher_payment_required));
                messageDialog2.show();
                return true;
            }

            if (this.hasDeposit()) {
                // The warning depends on the deposit type; a deposit of any other type still
                // blocks the toggle, only with no message.
                if (this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_cash_payment_required));
                    messageDialog2.show();
                } else if (this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_card_payment_required));
                    messageDialog2.show();
                } else if (this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_transfer_payment_required));
                    messageDialog2.show();
                }

                return true;
            }

            if (this.paymentsDetailAdapter.getData() != null && !this.paymentsDetailAdapter.getData().isEmpty()) {
                // Only the first payment line decides the warning: a "CASH" key asks for cash, any
                // other key asks for card.
                PaymentTypeDetails type = (PaymentTypeDetails) this.paymentsDetailAdapter.getData().get(0);
                if (type != null) {
                    if (TextUtils.equals(type.getPaymentKey(), "CASH")) {
                        new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        return true;
                    }

                    new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return true;
                }
            }
        }

        // An unchecked box opens the debit dialog to mark the remainder as unpaid; a checked box
        // clears the debit and the customer.
        if (!this.cbPrintReceipt.isChecked()) {
            PaymentDebitDialog debitDialog = new PaymentDebitDialog();
            debitDialog.setDebitAmount(this.paymentsDetailAdapter.getRemainingAmount());
            // A customer chosen in this dialog overrides the invoice's customer ID because it is
            // set afterwards.
            if (!TextUtils.isEmpty(this.invoice.getCustomerID())) {
                debitDialog.setCustomerId(this.invoice.getCustomerID());
            }

            if (this.customer != null) {
                debitDialog.setCustomerId(this.customer.getCustomerID());
            }

            debitDialog.setPaymentListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double amount) {
                    TakeMoneyDialogInternational.this.customer = customer;
                    TakeMoneyDialogInternational.this.debitAmount = amount;
                    // The debit amount is applied as an offset, and the new payment total becomes
                    // the amount still to return; cash and card are reset to zero.
                    TakeMoneyDialogInternational.this.paymentsDetailAdapter.setOffset(amount);
                    TakeMoneyDialogInternational.this.returnAmount = getPaymentTotal();
                    TakeMoneyDialogInternational.this.cashAmount = 0.0;
                    TakeMoneyDialogInternational.this.cardAmount = 0.0;
                    // The delivery partner option is hidden unless the remaining total is
                    // negative.
                    if (!(TakeMoneyDialogInternational.this.returnAmount < 0.0)) {
                        setDeliveryPartnerVisible(false);
                    }

                    TakeMoneyDialogInternational.this.refreshCashList();
                    TakeMoneyDialogInternational.this.refreshAmountViews();
                    // The box is checked only after the debit is confirmed; cancelling leaves it
                    // unchecked.
                    TakeMoneyDialogInternational.this.cbPrintReceipt.setChecked(true);
                }

                @Override
                public void cancelDebit() {

                }
            });
            debitDialog.show(this.getChildFragmentManager(), getTAG());
        } else {
            this.customer = null;
            this.cbPrintReceipt.setChecked(false);
            this.debitAmount = 0.0;
            this.paymentsDetailAdapter.setOffset(0.0);
            this.refreshCashList();
            this.updatePaymentState();
        }

        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        return false;
    }

    private void showConvertCurrencyDialog() {
        // The dialog gets the configured converter list, the current selection and the amount to
        // return, and the accepted choice is stored through setCurrencyConverter.
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(CommonUtils.dbOptionValues.getCurrencyConverter(), this.currencyConverter, this.returnAmount);
        TakeMoneyDialogInternational international = this;
        dialog.setAcceptListener(international::setCurrencyConverter);
        dialog.show(this.getChildFragmentManager(), dialog.getTAG());
    }

    private void printAndAccept() {
        try {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintAndAccept", new Bundle());
            final Order order = this.paymentFragment.isBankMode ? this.dataProvider.getPaymentParticularData().getOrderOriginal() : this.paymentFragment.getOrder();

            this.checkOrderConflict(order, new ConflictResult() {
                @Override
                public void conflict(PushEventType eventType) {
                    try {
                        paymentFragment.onOrderChanged(eventType, order, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void success() {
                    try {
                        if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() && !CommonUtils.isNetworkAvailable(getContext())) {
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                            messageDialog2.show();
                        } else {
                            hasEntertainment = true;
                            // Printers connected through ANYPOS print on the device itself; every
                            // other connection type goes through a connection check first.
                            if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                                printInvoiceViaDevice();
                            } else {
                                printInvoiceWithConnectionCheck();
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

    private void showChangeKeyboardDialog() {
        try {
            new KeyboardGeneralDialog(getContext(), CommonUtils.parseMoney(changeText.getText().toString()), 0.0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                // The entered value is taken as the card part, capped at the
                                // payment total, and the rest is returned, e.g. total 100 and
                                // input 30 gives card 30 and return 70, while input 150 gives card
                                // 100 and return 0.
                                returnAmount = getPaymentTotal();
                                if (value > returnAmount) {
                                    cardAmount = returnAmount;
                                    returnAmount = 0.0;
                                } else {
                                    cardAmount = value;
                                    returnAmount = returnAmount - cardAmount;
                                }
                                amountText.setText(getRemainAmountText());
                                changeText.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardAmount)));
                                refreshAmountViews();
                                // The converted return amount is refreshed after the views so it
                                // follows the new split.
                                updateReturnMoneyConversion();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCardKeyboardDialog(Card card, double suggestedAmount, CurrencyConverterModel currencyConverter) {
        try {
            KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog onConfirmKeyboardDialog = new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                @Override
                public void onAcceptDialog(BaseDialogFragment dialogFragment, double value) {
                    try {
                        dialogFragment.dismiss();
                        // Zero or negative entries are discarded, and nothing is processed when no
                        // card is given.
                        if (value <= 0) {
                            return;
                        }
                        if (card != null) {
                            processCardPayment(card, value, currencyConverter);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancelDialog(BaseDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                }
            };
            KeyboardTakeMoneyDialog keyboardTakeMoneyDialog = KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(), suggestedAmount, onConfirmKeyboardDialog);
            keyboardTakeMoneyDialog.show(getChildFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showEnterMoneyDialog() {
        try {
            new KeyboardGeneralDialog(getContext(), Double.valueOf(returnAmount), 0.0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                // Here the entered value is the amount to return and the rest goes
                                // to card, e.g. total 100 and input 30 gives return 30 and card
                                // 70; an input above the total keeps return equal to the total and
                                // sets card to 0.
                                returnAmount = getPaymentTotal();
                                if (value > returnAmount) {
                                    cardAmount = 0.0;
                                } else {
                                    cardAmount = returnAmount - value;
                                    returnAmount = value;
                                }
                                amountText.setText(getRemainAmountText());
                                changeText.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardAmount)));
                                refreshAmountViews();
                                updateReturnMoneyConversion();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Debit payment is hidden for delivery orders that have a delivery partner
    private void updateDebitLayoutVisibility(boolean isVisible) {
        try {
            // Debit is shown only when requested and the debit payment type is enabled in the
            // options.
            if (isVisible && CommonUtils.dbOptionValues.isUsedPaymentTypeByDebit()) {
                Order order = dataProvider.getOrder();
                if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue()
                        && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                    debitLayout.setVisibility(View.GONE);
                } else {
                    debitLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Hiding debit also unchecks the unpaid box so a hidden debit state cannot stay
                // active.
                debitLayout.setVisibility(View.GONE);
                cbPrintReceipt.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void disableAmountText() {
        amountText.setEnabled(false);
        amountText.setBackgroundColor(0);
    }

    /**
     * The coupon is sent with the invoice's order ID, reference ID and reference number; the
     * result is only logged and neither success nor error changes any state here.
     */
    private void commitCoupon(SAInvoiceCoupon coupon, SAInvoice invoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(coupon.getCouponCode());
        param.setCouponCodeId(coupon.getCouponID());
        param.setOrderId(invoice.getOrderID());
        param.setSARefId(invoice.getRefID());
        param.setSARefNo(invoice.getRefNo());
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                if (response != null) {
                    try {
                        Log.d("CommitCoupon", response.isSuccess() + "");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }

            @Override
            public void onError(RequestError error, String errorCode) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }
}
