package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnh.enums.DepositRefType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageToast;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    private LinearLayout debtLayout;
    private MISAEditTextCalculator amountCalculator;
    private LinearLayout layoutPaymentInfo;
    private TextView customerDetailText;
    private TextView payablesText;
    private TextView penceValueText;
    private TextView excessCashValueText;
    private TextView confirmButton;
    private TextView deliveryPartnerLabelText;
    private TextView debitLabelText;
    private LinearLayout tabContainer;
    private CheckBox printEntertainCheckBox;
    private CheckBox cbUnpaid;
    private CheckBox cbDeliveryPartner;

    private double amount = 0;
    private double cardAmount = 0;

    private double bankAmount = 0;
    private double changeAmount = 0;
    private double debitAmount = 0;

    private String currentKey = "";

    private RecyclerView rcvVouchers;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    String bankAccountId;
    private boolean isBankAccountLocked = false;

    private CheckBox cbDebit;
    TextView suggestMoneyTitleText;
    private RecyclerView paymentsRecycler;
    private RecyclerView denominationRecycler;
    private ImageView imageScrollUp;
    private ImageView imageScrollDown;

    private SAInvoice invoice;
    private Customer customer;

    private RecyclerView paymentDetailsRecycler;

    private List<Card> cards;
    private RecycleViewCardAdapter cardAdapter;
    private boolean isDebitSet_unused_guard;
    private List<SAInvoicePayment> invoicePayments;
    boolean isInvoiceReady;
    private boolean isContinuousRefNo;
    private final CompositeDisposable disposableManager = new CompositeDisposable();
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.dialog_key_btnKey1:
                    case R.id.dialog_key_btnKey2:
                    case R.id.dialog_key_btnKey3:
                    case R.id.dialog_key_btnKey4:
                    case R.id.dialog_key_btnKey5:
                    case R.id.dialog_key_btnKey6:
                    case R.id.dialog_key_btnKey7:
                    case R.id.dialog_key_btnKey8:
                    case R.id.dialog_key_btnKey9:
                    case R.id.dialog_key_btnKey0:
                    case R.id.dialog_key_btnKey000:
                        // The candidate text is built by appending the key's label, so "000" adds
                        // three zeros at once; a leading minus sign is ignored by taking the
                        // absolute value before validation.
                        String inputTxt = amountCalculator.getText().toString() +
                                ((TextView) view).getText().toString();
                        // A digit is accepted if the amount stays valid after appending it, or if
                        // the whole field is selected, since the typed key then replaces the text
                        // instead of extending it.
                        if (isAmountValid(Math.abs(CommonUtils.parseNegativeNumber(inputTxt)))
                                || (amountCalculator.getSelectionStart() == 0
                                && amountCalculator.getSelectionEnd() == amountCalculator.getText().length())) {
                            inputKey(((TextView) view).getText().toString());
                        }
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        clearInput();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // The separator comes from the shared decimal format symbols, so it
                        // follows the configured locale rather than always being a comma, and is
                        // added only when canAddDecimalSeparator allows it.
                        if (canAddDecimalSeparator()) {
                            inputKey(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View keyboardContainer;
    ITakeMoneyDataProvider dataProvider;
    private PrintInvoiceDialog printInvoiceDialog;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private double totalAmount;
    private boolean isSAInvoiceSharing = false;
    private boolean isSAInvoiceSharingNoChange;

    ProgressDialog progressDialog;
    private Context context;
    boolean isDebitSet = false;
    private PrintInfo printInfo;
    private SAInvoice originalInvoice;
    private IActionCancel actionCancelListener;
    PaymentFragmentPhilippines paymentFragment;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    public TakeMoneyDialogPhilippines() {

    }

    /**
     * True only for a customer with a non-null, non-zero membership ID; a customer without
     * membership counts as a non-member.
     */
    final boolean isMemberCustomer() {
        Customer customer = dataProvider.getCustomer();
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0L;
    }

    /**
     * The debt option is shown only when debt is requested and the debit payment type is enabled,
     * and not for a delivery order that already has a delivery partner; hiding it also unchecks
     * the unpaid box so no hidden debt stays selected.
     */
    private void updateDebitVisibility(boolean isDebt) {
        try {
            if (isDebt && CommonUtils.dbOptionValues.isUsedPaymentTypeByDebit()) {
                Order order = dataProvider.getOrder();
                if (order == null
                        || order.getOrderType() != OrderType.DELIVERY.getValue()
                        || CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                    debtLayout.setVisibility(View.VISIBLE);
                } else {
                    debtLayout.setVisibility(View.GONE);
                }
            } else {
                debtLayout.setVisibility(View.GONE);
                cbUnpaid.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Order matters here: the success toast and events go out first, then emptyAction resets the
     * dialog state before the listener receives the saved data.
     */
    private void finishPayment(SAInvoice saInvoice, SaveSAInvoiceListener listener, List invoiceDetails,
                               List deletedSaDetails, List deletedInvoicePayments) {
        MessageToast messageDialog = new MessageToast(getContext(), getString(R.string.take_money_msg_payment_success));
        messageDialog.show();
        updatePrintEntertainment(saInvoice);
        // gửi event cập nhật danh sách order pos
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
        emptyAction();
        // The listener gets the invoicePayments field, not a parameter, so that field must hold
        // the final payment list before this runs.
        listener.onSuccess(new SAInvoiceData(saInvoice, invoiceDetails, invoicePayments, null, null, null));
        // The edit and cancel history is recorded for every locale except Germany, comparing
        // originalInvoice with the saved invoice and the deleted details and payments.
        if (PermissionManager.getNationalLocale() != NationalLocale.GERMANY) {
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                    originalInvoice,
                    saInvoice,
                    deletedSaDetails,
                    invoiceDetails,
                    deletedInvoicePayments,
                    invoicePayments
            );
        }
    }

    /**
     * Cho phép chỉnh sửa công nợ
     */
    private void setDebitEnabled(boolean isEnable) {
        try {
            if (isEnable) {
                layoutPaymentInfo.setEnabled(true);
                layoutPaymentInfo.setAlpha(1f);
                layoutPaymentInfo.setClickable(true);
                cbDebit.setClickable(true);
                debitLabelText.setClickable(true);
                cbDebit.setVisibility(View.VISIBLE);
                debitLabelText.setVisibility(View.VISIBLE);
            } else {
                // Disabling hides the debit checkbox and label and unchecks it, but leaves
                // layoutPaymentInfo's enabled and alpha state as a previous lock set them.
                cbDebit.setVisibility(View.GONE);
                debitLabelText.setVisibility(View.GONE);
                cbDebit.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processVoucherAfterSave(VoucherCardInfo cardInfo, VoucherCardInfo oldCardInfo, SAInvoice saInvoice,
                                         SaveSAInvoiceListener listener, List invoiceDetails,
                                         List deletedSaDetails, List deletedInvoicePayments,
                                         Boolean isContinuousRefNo) {
        VoucherCard voucherCard = cardInfo.getVoucherCard();
        // The voucher is processed only when it still has a balance and is not the one already applied
        processVoucherPayment(saInvoice, cardInfo.getVoucherCard(),
                voucherCard != null && cardInfo.getVoucherCard().getRemainAmount() > 0
                        && (oldCardInfo.getVoucherCard() == null
                        || !cardInfo.getVoucherCard().getVoucherCardID().equals(oldCardInfo.getVoucherCard().getVoucherCardID())),
                () -> {
                    // finishPayment runs from the callback, so it happens after voucher processing
                    // completes whether or not the voucher needed processing.
                    finishPayment(saInvoice, listener, invoiceDetails,
                            deletedSaDetails, deletedInvoicePayments);
                }
        );
    }

    /**
     * For a delivery order that already has a partner, the partner checkbox stays hidden and
     * unchecked even when visibility is requested, because a partner cannot be chosen twice.
     */
    private void setDeliveryPartnerVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // getOrder is not null-checked here, unlike updateDebitVisibility; a null order
                // falls into the catch and only gets logged.
                if (dataProvider.getOrder().getOrderType() == OrderType.DELIVERY.getValue()
                        && !CommonUtils.isNullOrBlank(dataProvider.getOrder().getDeliveryPartnerID())) {
                    cbDeliveryPartner.setVisibility(View.GONE);
                    deliveryPartnerLabelText.setVisibility(View.GONE);
                    cbDeliveryPartner.setChecked(false);
                } else {
                    cbDeliveryPartner.setVisibility(View.VISIBLE);
                    deliveryPartnerLabelText.setVisibility(View.VISIBLE);
                }
            } else {
                cbDeliveryPartner.setVisibility(View.GONE);
                deliveryPartnerLabelText.setVisibility(View.GONE);
                cbDeliveryPartner.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> data, double payAmount) {
        try {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popupWindow = new RelativePopupWindow(contentView, (int) getResources().getDimension(R.dimen.width_popup_currency_convert), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView rcv = contentView.findViewById(R.id.rcvContent);
            LinearLayout lnDeliveryAmount = contentView.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout lnPartnerRemainCheckout = contentView.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = contentView.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainAmount = contentView.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvCurrencyTitle = contentView.findViewById(R.id.tvConvertCurrencyTitle);
            // The delivery rows appear only when cash is not received with promotion and a
            // delivery promotion exists; the partner remainder is clamped at zero, e.g. total 500
            // minus promotion 600 shows 0.
            if (invoice.isReceiveCashWithPromotion() != true) {
                if (invoice.getDeliveryPromotionAmount() > 0) {
                    lnDeliveryAmount.setVisibility(View.VISIBLE);
                    lnPartnerRemainCheckout.setVisibility(View.VISIBLE);
                    tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
                    double remain = totalAmount - invoice.getDeliveryPromotionAmount();
                    tvDeliveryPartnerRemainAmount.setText(CommonUtils.formatAmount(remain >= 0 ? remain : 0d));
                } else {
                    lnDeliveryAmount.setVisibility(View.GONE);
                    lnPartnerRemainCheckout.setVisibility(View.GONE);
                }
            } else {
                lnDeliveryAmount.setVisibility(View.GONE);
                lnPartnerRemainCheckout.setVisibility(View.GONE);
            }

            // The conversion list is shown only with more than one currency, since a single entry
            // would just repeat the main currency.
            if (data != null && data.size() > 1) {
                tvCurrencyTitle.setVisibility(View.VISIBLE);
                rcv.setVisibility(View.VISIBLE);
                rcv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                CurrencyConverterAdapter adapter = new CurrencyConverterAdapter(getContext(), data,
                        CommonUtils.dbOptionValues.getMainCurrency(), payAmount);
                rcv.setAdapter(adapter);
            } else {
                tvCurrencyTitle.setVisibility(View.GONE);
                rcv.setVisibility(View.GONE);
            }
            // The popup is anchored to the currency icon; the numeric arguments set its placement
            // relative to that view.
            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The order of steps is kept: other screens are told to reload, the order is refreshed, then
     * printing, customer phone filling and the auto-logout check run on the saved invoice.
     */
    private void onInvoiceSaved(SAInvoiceData saInvoiceData) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        refreshOrder();
        printAfterPayment(saInvoiceData.getSaInvoice());
        fillCustomerPhone(saInvoiceData.getSaInvoice());
        checkAutoLogout(PosActionType.PAYMENT_INVOICE);
    }

    private void showRetryConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialogConfirmPrint = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel)
                    , listener);
            dialogConfirmPrint.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialogConfirmPrint.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The debit checkbox is always checked, even when not locking; locking also greys out the
     * payment area and disables the confirm button so the debit cannot be undone.
     */
    private void lockDebit(boolean isLock) {
        cbDebit.setChecked(true);
        if (isLock) {
            layoutPaymentInfo.setEnabled(false);
            layoutPaymentInfo.setAlpha(0.5f);
            cbDebit.setClickable(false);
            debitLabelText.setClickable(false);
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(0);
        }
        // isDebitSet must be set before toggleCash so the cash state is recalculated with debit
        // applied.
        isDebitSet = true;
        toggleCash();
    }

    final void saveInvoice(SAInvoiceData saInvoiceData) {
        try {
            // Saving goes through voucher processing first; onInvoiceSaved runs only from its
            // callback.
            processVoucherCard(saInvoiceData, () -> {
                onInvoiceSaved(saInvoiceData);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true to block the action when a delivery confirmation is required and a voucher
     * payment, deposit or first payment line would conflict with it; the matching warning is shown
     * first.
     */
    private boolean checkPaymentInvalid() {
        if (requiresDeliveryConfirm()) {
            if (hasVoucherPayments()) {
                MessageToast messageDialog = new MessageToast(getActivity(),
                        getString(R.string.take_money_msg_warn_voucher_payment_required));
                messageDialog.show();
                return true;
            } else if (hasDeposit()) {
                if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_CASH.getValue()) {
                    MessageToast messageDialog = new MessageToast(getActivity(),
                            getString(R.string.take_money_msg_warn_cash_payment_required));
                    messageDialog.show();
                } else if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    MessageToast messageDialog = new MessageToast(getActivity(),
                            getString(R.string.take_money_msg_warn_card_payment_required));
                    messageDialog.show();
                } else if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {

                    MessageToast messageDialog = new MessageToast(getActivity(),
                            getString(R.string.take_money_msg_warn_transfer_payment_required));
                    messageDialog.show();
                }
                return true;
            } else if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                PaymentTypeDetails paymentTypeDetails = (PaymentTypeDetails) paymentsDetailAdapter.getData().get(0);
                if (paymentTypeDetails != null) {
                    // Only the first payment line is checked; a "CASH" key gets the cash warning
                    // and any other key gets the card warning.
                    if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")) {
                        MessageToast messageDialog = new MessageToast(getActivity(),
                                getString(R.string.take_money_msg_warn_cash_payment_required));
                        messageDialog.show();
                        return true;
                    } else {
                        MessageToast messageDialog = new MessageToast(getActivity(),
                                getString(R.string.take_money_msg_warn_card_payment_required));
                        messageDialog.show();
                        return true;
                    }
                }
            }
        }
        // A checked unpaid box acts as a toggle off: the customer and debit amount are cleared and
        // the payment state recomputed.
        if (cbUnpaid.isChecked()) {
            customer = null;
            cbUnpaid.setChecked(false);
            debitAmount = 0;
            paymentsDetailAdapter.setOffset(debitAmount);
            refreshPaymentState();
        } else {
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            // The debit dialog starts with the amount still unpaid; a customer already chosen in
            // this dialog overrides the invoice's customer ID.
            paymentDebitDialog.setDebitAmount(paymentsDetailAdapter.getRemainingAmount());
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
            }
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
            }
            paymentDebitDialog.setPaymentListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double totalDebit) {
                    TakeMoneyDialogPhilippines.this.customer = customer;
                    debitAmount = totalDebit;
                    paymentsDetailAdapter.setOffset(debitAmount);
                    // After debit is applied, the remaining amount becomes the change, and card
                    // and bank amounts reset to zero so only cash and debit stay.
                    changeAmount = getRemainingAmount();
                    cardAmount = 0d;
                    bankAmount = 0d;
                    // A negative remainder shows 0 in the input instead of a negative amount; the
                    // delivery partner option is hidden only when the remainder is zero or more.
                    if (changeAmount < 0) {
                        amountCalculator.setText(CommonUtils.formatAmountFixed(0d));
                    } else {
                        amountCalculator.setText(CommonUtils.formatAmountFixed(changeAmount));
                        setDeliveryPartnerVisible(false);
                    }
                    refreshViews();
                    // The unpaid box is checked only after the debit dialog confirms; cancelling
                    // leaves it unchecked.
                    cbUnpaid.setChecked(true);
                }

                @Override
                public void cancelDebit() {
                }
            });
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        }

        // The click is logged for both the clear and the open-dialog branch; reaching this point
        // always returns false.
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        return false;
    }

    private void checkCouponAndSave(ILockCouponListener lockCouponListener, SAInvoiceCoupon saInvoiceCoupon) {
        // Coupons need the network; without it the progress dialog is dismissed and the finish
        // button re-enabled so the user can retry.
        if (!CommonUtils.isNetworkAvailable(context)) {
            MessageToast messageDialog2 = new MessageToast(context,
                    getString(R.string.coupon_msg_coupon_feature_require_internet));
            messageDialog2.show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }
            return;
        }
        // Only a coupon whose date and time have expired is revalidated; otherwise saving proceeds
        // at once.
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            validateCoupon(saInvoiceCoupon, lockCouponListener);
        } else {
            lockCouponListener.onSAInvoiceCanSave();
        }
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

}
