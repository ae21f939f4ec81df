package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConvertCurrencyDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardTakeMoneyDialog;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.DenominationHasConfig;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.RelativePopupWindow;

public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {
    private TextView moneyReturnText;
    private TextView tvPaidAmount;
    private TextView excessCashValueText;
    private LinearLayout debtLayout;
    private MISAEditTextCalculator edtAmount;
    private ImageView ivCollapse;
    private ImageView ivExpand;
    private RecyclerView paymentsRecycler;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView recycler;
    private CheckBox cbDebit;
    private CheckBox cbCardPayment;
    private CheckBox cbKeyboardMode;
    private RecyclerView denominationRecycler;
    private LinearLayout keyBoardLayout;
    private View denominationTitleView;

    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    ESignResult eSignResult;
    private boolean isConfirmed;
    BaseFragment appConfigHolder;
    private ProgressDialog loadingDialog;
    private ProgressDialog progressDialog;

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;

    private List<Card> cards;
    private BankAccountAdapter bankAccountAdapter;

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    private List<BankAccount> bankAccounts;
    private CurrencyConverterModel currencyConverter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private RecycleViewDenominationMoneyAdapter denominationAdapter;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private double totalAmount;
    private double amountPaid = 0;
    private double amountDebt = 0;
    private double debitAmount = 0;
    SAInvoice invoice;
    private Order order;
    List<SAInvoicePayment> invoicePayments;
    private SAInvoiceCoupon coupon;
    private String bankAccountId;

    interface IGetSigningDeviceCallback {
        void onGetSigningDeviceSuccess();
    }

    /**
     * Fetches signing-device data for this invoice's RefID and stores it in eSignResult. The
     * callback means "finished", not "succeeded".
     */
    private void loadESignResult(IGetSigningDeviceCallback callback) {
        CommonService.getInstance().getEinvoiceDevices(this.invoice.getRefID(), new CommunicateService() {
            @Override
            public void onStartService() {
            }

            @Override
            public void onErrorService(String errorMessage) {
            }

            @SuppressLint({"StaticFieldLeak"})
            @Override
            public void onResponse(final JSONObject obj) {
                try {
                    // The callback runs whether the response parses or not, so the caller always
                    // moves on. On a parse failure eSignResult keeps its earlier value.
                    eSignResult = GsonHelper.getDefaultGson().fromJson(CommonUtils.decompressBase64(obj.getString("Data")), ESignResult.class);
                    callback.onGetSigningDeviceSuccess();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onGetSigningDeviceSuccess();
                }
            }

            @Override
            public String getTag() {
                return "";
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                // A network error also counts as done, so the flow continues without
                // signing-device data.
                callback.onGetSigningDeviceSuccess();
            }
        });
    }

    private void finishPayment() {
        try {
            // isConfirmed is set before the coupon lock request, so the lock step sees a confirmed
            // payment.
            this.isConfirmed = true;
            requestCouponLock();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void setFinishButtonsEnabled(boolean enabled) {
        try {
            // While a Momo payment is in the list, Cancel is left as it is. Only the two finish
            // buttons follow the flag.
            if (this.paymentsDetailAdapter.findMomoPayment() == null) {
                this.btnCancel.setEnabled(enabled);
            }
            this.btnFinish.setEnabled(enabled);
            this.btnPrintAndFinish.setEnabled(enabled);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void refreshConvertedAmount() {
        if (!currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            // In a foreign currency the return amount is amountDebt divided by the rate. For
            // example, 230000 at a rate of 23000 stores 10.
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide2(amountDebt, currencyConverter.getExchangeRate()).getValue());
        } else {
            // In the main currency there is no conversion code, and the converted amount equals
            // amountDebt unchanged.
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(amountDebt);
        }
    }

    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    for (int i = 0, n = this.bankAccounts.size(); i < n; i++) {
                        String bankAccountID = this.bankAccounts.get(i).getBankAccountID();
                        if (TextUtils.equals(bankAccountId, bankAccountID)) {
                            spnBankAccount.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // Fall back to the last bank account used
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                    // If the cached ID matches no account, the spinner selection is not changed,
                    // but bankAccountId still holds the cached ID.
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        for (int i = 0, n = this.bankAccounts.size(); i < n; i++) {
                            String bankAccountID = this.bankAccounts.get(i).getBankAccountID();
                            if (TextUtils.equals(bankAccountId, bankAccountID)) {
                                spnBankAccount.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        bankAccountId = this.bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                // With no bank accounts the whole bank-account row is hidden.
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateKeyButtons() {
        try {
            if (cbKeyboardMode.getVisibility() == View.VISIBLE && cbKeyboardMode.isChecked()) {
                // The return and excess-cash texts act as keys only while keyboard mode is both
                // visible and checked.
                this.moneyReturnText.setEnabled(true);
                this.excessCashValueText.setEnabled(true);
                this.moneyReturnText.setBackgroundResource(R.drawable.bg_key);
                this.excessCashValueText.setBackgroundResource(R.drawable.bg_key);
            } else {
                this.moneyReturnText.setEnabled(false);
                this.excessCashValueText.setEnabled(false);
                // A color of 0 is transparent, so disabled texts lose their key look.
                this.moneyReturnText.setBackgroundColor(0);
                this.excessCashValueText.setBackgroundColor(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean hasVoucherPayment() {
        // A null or empty payment list counts as having no voucher.
        if (this.invoicePayments == null || this.invoicePayments.isEmpty()) {
            return false;
        }
        for (SAInvoicePayment payment : this.invoicePayments) {
            if (payment.getEPaymentType() == PaymentType.VOUCHER) {
                return true;
            }
        }
        return false;
    }

    private void showCurrencyConvertDialog() {
        // The converter dialog works on the current debt. Its accept result replaces
        // currencyConverter through setCurrencyConverter.
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(CommonUtils.dbOptionValues.getCurrencyConverter(), currencyConverter, amountDebt);
        dialog.setAcceptListener(this::setCurrencyConverter);
        dialog.show(getChildFragmentManager(), dialog.getTAG());
    }

    private void initCardAdapter() {
        try {
            // Item order is cash, if enabled, then the transfer entry, then the stored cards.
            // initPaymentsDetail depends on this order.
            cardAdapter = new RecycleViewCardAdapter(getContext(), this::handleCardSelection);
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card card = new Card();
                card.setCardID("CASH");
                card.setCardName(getString(R.string.shift_report_label_cash));
                card.setIcon(CardType2.CASH.getValue());
                cardAdapter.add(card);
            }
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                Card card = new Card();
                card.setCardID("TRANSFER");
                card.setCardName(getString(R.string.take_money_item_title_tranfer));
                cardAdapter.add(card);
                this.cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(this.cards);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            paymentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The arrows are greyed out when the first or last item is fully visible,
                    // meaning there is nothing more to scroll that way.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        ivCollapse.setImageResource(R.drawable.ic_collapsed_disable);
                    } else {
                        ivCollapse.setImageResource(R.drawable.ic_collapsed_enable);
                    }
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == cardAdapter.getItemCount() - 1) {
                        ivExpand.setImageResource(R.drawable.ic_expand_disable);
                    } else {
                        ivExpand.setImageResource(R.drawable.ic_expand_enable);
                    }
                }

            });
            paymentsRecycler.setLayoutManager(layoutManager);
            paymentsRecycler.setAdapter(cardAdapter);
            paymentsRecycler.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setDebitPaymentVisible(boolean visible) {
        try {
            // Debit is shown only if the caller asks for it and debit payment is enabled in the
            // options.
            if (visible && CommonUtils.dbOptionValues.isUsedPaymentTypeByDebit()) {
                debtLayout.setVisibility(View.VISIBLE);
            } else {
                debtLayout.setVisibility(View.GONE);
                // Hiding debit also unchecks it, so no debit choice remains while the option is
                // off.
                cbDebit.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupDenominations() {
        try {
            List<DenominationHasConfig> denominationHasConfigs = CommonUtils.dbOptionValues.getDenominationHasConfigs();
            final boolean hasDenominations = !CollectionUtils.isEmpty(denominationHasConfigs);
            if (hasDenominations) {
                // Configured denominations replace the numeric keyboard layout. Without them only
                // the keyboard is shown.
                keyBoardLayout.setVisibility(View.GONE);
                denominationRecycler.setVisibility(View.VISIBLE);
                denominationTitleView.setVisibility(View.VISIBLE);
                denominationAdapter = new RecycleViewDenominationMoneyAdapter(getContext(), money -> {
                    // With this permission state, an existing voucher, a bank-card or transfer
                    // deposit, or a debit amount forces another payment type, so the denomination
                    // tap is refused. A cash deposit falls through and is allowed.
                    if (PermissionManager.getInstance().isDisabled()) {
                        if (hasVoucherPayment()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                            return;
                        } else if (hasDeposit()) {
                            // A deposit already fixes the payment type
                            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                                return;
                            } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                                return;
                            }
                        } else if (debitAmount > 0) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                            return;
                        }
                    }
                    // An order already fully paid online leaves nothing to collect in cash.
                    if (isPaidOnline() && this.totalAmount == 0) {
                        String messageFormat = String.format(getString(R.string.take_money_msg_warn_order_paid_all), TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                        new MessageDialog2(getActivity(), messageFormat).show();
                        return;
                    }
                    // Denomination cash cannot sit beside other payment lines here. Any non-cash
                    // line clears the list and restarts the cash total from zero.
                    if (PermissionManager.getInstance().isDisabled() && (!this.paymentsDetailAdapter.onlyKey("CASH"))) {
                        this.paymentsDetailAdapter.removeAll();
                        this.amountPaid = 0;
                    }
                    // Taps add up. For example, 50000 and then 100000 make a cash line of 150000.
                    this.amountPaid += money;
                    this.paymentsDetailAdapter.setCash(this.amountPaid);
                    refreshPaymentState();
                });
                denominationAdapter.addAll(denominationHasConfigs);
                // Denomination buttons are laid out three per row, and the spacing decoration uses
                // the same column count.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
                denominationRecycler.setLayoutManager(gridLayoutManager);
                denominationRecycler.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                denominationRecycler.setAdapter(denominationAdapter);
            } else {
                keyBoardLayout.setVisibility(View.VISIBLE);
                denominationRecycler.setVisibility(View.GONE);
                denominationTitleView.setVisibility(View.GONE);
            }
            if (hasDenominations) {
                // With denominations shown, a typed amount comes from a popup keyboard opened by
                // tapping the field.
                edtAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The brief disable stops a double tap from opening two keyboard dialogs.
                        ViewClickThrottle.disableViewBriefly(view);
                        // Selecting all of the text lets a new amount replace the old one instead
                        // of being appended.
                        edtAmount.setSelection(0, edtAmount.getText().toString().length());
                        KeyboardTakeMoneyDialog.createDefaultDialog(getActivity(),
                                CommonUtils.parseDouble(edtAmount.getText().toString()),
                                new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                                    @Override
                                    public void onAcceptDialog(BaseDialogFragment base, double money) {
                                        try {
                                            base.dismiss();
                                            // The amount is written back in fixed format and fully
                                            // selected again, ready for the next entry.
                                            edtAmount.setText(CommonUtils.formatAmountFixed(money));
                                            edtAmount.setSelection(0, edtAmount.getText().toString().length());
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onCancelDialog(BaseDialogFragment base) {
                                        base.dismiss();
                                    }
                                }).show(getFragmentManager(), "KeyboardTakeMoneyDialog");
                    }
                });
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setKeyboardModeVisible(boolean visible) {
        try {
            if (visible) {
                cbKeyboardMode.setVisibility(View.VISIBLE);
                excessCashValueText.setVisibility(View.VISIBLE);
            } else {
                cbKeyboardMode.setVisibility(View.GONE);
                excessCashValueText.setVisibility(View.GONE);
                // Unchecking while hidden stops keyboard mode from staying active with no visible
                // switch.
                cbKeyboardMode.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initWaitDialog() {
        // The dialog is created once and reused. It cannot be dismissed by the user, so only code
        // can close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    private void setCardPaymentVisible(boolean visible) {
        try {
            if (visible) {
                cbCardPayment.setVisibility(View.VISIBLE);
                tvPaidAmount.setVisibility(View.VISIBLE);
            } else {
                cbCardPayment.setVisibility(View.GONE);
                tvPaidAmount.setVisibility(View.GONE);
                // Unchecking when hidden keeps card payment from staying selected without its
                // checkbox.
                cbCardPayment.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initPaymentsDetail(double initMoney) {
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(getContext(), initMoney, new RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                @Override
                public void deleteItem(PaymentTypeDetails item) {
                    try {
                        paymentsDetailAdapter.removeItemByKey(item.getPaymentKey());
                        // Removing the cash line resets the running cash total, so later
                        // denomination taps start from zero.
                        if (TextUtils.equals(item.getPaymentKey(), "CASH")) {
                            amountPaid = 0;
                        }
                        refreshPaymentState();
                        updateBankAccountView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

            });
            // A positive initMoney prefills one payment line. Zero or less leaves the list empty.
            if (initMoney > 0) {
                if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                    if (PermissionManager.getInstance().isDisabled()) {
                        // With a deposit, the cash prefill happens only if that deposit was made
                        // in cash.
                        if (!this.hasDeposit() || this.invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", getActivity().getString(R.string.take_money_item_title_cash), initMoney));
                        }
                    } else {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", getActivity().getString(R.string.take_money_item_title_cash), initMoney));
                    }
                } else if (!CommonUtils.dbOptionValues.isUsedPaymentTypeByCash() && CommonUtils.dbOptionValues.isUsedPaymentTypeByCard() && this.cardAdapter.getData().size() > 0) {
                    if (PermissionManager.getInstance().isDisabled()) {
                        // With a deposit, the card prefill happens only if that deposit was made
                        // by bank card.
                        if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), initMoney));
                        }
                    } else {
                        Card data = cardAdapter.getItem(0);
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails(data.getCardID(), data.getCardName(), initMoney));

                    }
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCurrencyPopup(List<CurrencyConverterModel> currencies, double amount) {
        try {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popupWindow = new RelativePopupWindow(popupView,
                    (int) getResources().getDimension(R.dimen.width_popup_currency_convert), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView recycler = (RecyclerView) popupView.findViewById(R.id.rcvContent);
            recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            CurrencyConverterAdapter currencyConverterAdapter = new CurrencyConverterAdapter(getContext(), currencies, CommonUtils.dbOptionValues.getMainCurrency(), amount);
            recycler.setAdapter(currencyConverterAdapter);
            // The currency list pops up next to the convert icon and closes on an outside touch.
            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                        // Spinner positions are taken to be the same as indexes in bankAccounts. A
                        // mismatch or a missing child is caught and logged.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
