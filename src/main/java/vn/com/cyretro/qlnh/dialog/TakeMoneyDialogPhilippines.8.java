package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.DenominationHasConfig;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    TextView titleView;
    PaymentFragmentPhilippines paymentFragment;
    ITakeMoneyDataProvider dataProvider;
    private RecycleViewCardAdapter cardAdapter;
    private LinearLayout keyboardLayout;
    private MISAEditTextCalculator amountCalculator;

    ProgressDialog progressDialog;

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private LinearLayout layoutPaymentInfo;
    private View denominationTitleView;
    private boolean hasDenominationConfigs;
    private RecyclerView rcvVouchers;
    private List<Card> cards;
    private BankAccountAdapter bankAccountAdapter;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    private List<BankAccount> bankAccounts;
    String bankAccountId;
    private Context context;
    private SAInvoice invoice;
    private List<SAInvoicePayment> invoicePayments;
    private TextView suggestMoneyTitleText;
    private TextView customerDetailText;
    private boolean isInvoiceReady;
    private double totalAmount;
    private double amount = 0;

    private RecyclerView paymentsRecycler, paymentDetailsRecycler;
    private ImageView imageScrollUp, imageScrollDown;
    private RecyclerView denominationRecycler;
    private double debitAmount = 0;


    private void initCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, new RecycleViewCardAdapter.ICardOnHandler() {
                @Override
                public void selectedItem(Card card) {
                    final Bundle analyticProps = new Bundle();
                    // CardType2 is looked up from the card's icon value, while the cash check
                    // further down compares the card ID with "CASH"; the cash entry built in this
                    // method sets both, so the two tests agree for it.
                    final CardType2 type = CardType2.getCapacity(card.getIcon());
                    if (type == CardType2.CASH)
                        MyApplication.getInstance().getAppRepository()
                                .logEvent("GetPayment_SelectCash", analyticProps);
                    else {
                        MyApplication.getInstance().getAppRepository()
                                .logEvent("GetPayment_SelectBankCard", analyticProps);
                    }
                    // Selecting the cash entry resets the accumulated denomination amount, so taps
                    // made before this selection do not carry over into the new cash payment.
                    final boolean isCash = TextUtils.equals(card.getCardID(), "CASH");
                    if (isCash) {
                        amount = 0;
                    }
                    if (validatePayment(card)) {
                        // With denomination configs in Germany, a non-cash card opens the amount keyboard
                        if (PermissionManager.getNational() == NationalLocale.GERMANY
                                && hasDenominationConfigs) {
                            if (card.getIcon() != CardType2.CASH.getValue()) {
                                // This local amount shadows the field of the same name, so the
                                // accumulated cash total is left untouched while the keyboard is
                                // prefilled.
                                double amount = 0;
                                // With nothing left to pay and exactly one payment row, the
                                // keyboard is prefilled with that row's value; with nothing left
                                // and zero or several rows it opens at 0; otherwise it opens with
                                // the remaining amount.
                                if (paymentsDetailAdapter.getRemainingAmount() <= 0)
                                    if (paymentsDetailAdapter.getData() != null &&
                                            paymentsDetailAdapter.getData().size() == 1) {
                                        amount = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                                        showCardKeyboard(card, amount);
                                    } else {
                                        showCardKeyboard(card, 0);
                                    }
                                else {
                                    amount = paymentsDetailAdapter.getRemainingAmount();
                                    showCardKeyboard(card, amount);
                                }
                            } else {
                                payWithCard(card);
                            }
                        } else {
                            payWithCard(card);
                        }
                    }
                }
            });
            // The cash entry is always added first when cash is enabled, so card rows follow it;
            // initPaymentDetails relies on index 0 being a real card only when cash is disabled.
            if (CommonUtils.settings.isUsedPaymentTypeByCash()) {
                Card cashCard = new Card();
                cashCard.setCardID("CASH");
                cashCard.setCardName(context.getString(R.string.take_money_item_title_cash));
                cashCard.setIcon(CardType2.CASH.getValue());
                cardAdapter.add(cashCard);
            }
            if (CommonUtils.settings.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            paymentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The up and down arrows are disabled when the first or last item is fully
                    // visible. findFirst/LastCompletelyVisibleItemPosition returns -1 when no item
                    // is fully shown, which enables both arrows.
                    int curr = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (curr == 0) {
                        imageScrollUp.setImageResource(R.drawable.ic_collapsed_disable);
                    } else {
                        imageScrollUp.setImageResource(R.drawable.ic_collapsed_enable);
                    }
                    curr = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (curr == cardAdapter.getItemCount() - 1) {
                        imageScrollDown.setImageResource(R.drawable.ic_expand_disable);
                    } else {
                        imageScrollDown.setImageResource(R.drawable.ic_expand_enable);
                    }
                }
            });
            paymentsRecycler.setLayoutManager(layoutManager);
            paymentsRecycler.setAdapter(cardAdapter);
            paymentsRecycler.addItemDecoration(new GridSpacingItemDecoration(1, context.
                    getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void saveInvoice2(final SAInvoice saInvoice) {
        try {
            // Invoices are only sent on when the invoice is ready, the customer is a member and
            // the payment fragment reports no pending save.
            if (isInvoiceReady && isMemberCustomer() && !paymentFragment.isSaveRequired()) {
                boolean isOnlyForLoyalty = true;
                final Order order = dataProvider.getOrder();
                if (order != null) {
                    // A delivery order with a non-empty booking delivery ID is saved together with
                    // the order and is then not also sent as a loyalty-only invoice.
                    if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                        if (order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
                            isOnlyForLoyalty = false;
                            saveInvoiceWithOrder(saInvoice, order);
                        }
                    }
                }
                if (PermissionManager.getInstance().isMemberShipAllowed()
                        && isOnlyForLoyalty) {
                    final List<SAInvoiceDetail> saInvoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                    paymentFragment.sendInvoiceTo5Food(
                            saInvoice,
                            saInvoiceDetails,
                            invoicePayments,
                            paymentFragment.getInvoiceCoupon());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initDenominations() {
        try {
            final List<DenominationHasConfig> denominations = CommonUtils.settings.getDenominationHasConfigs();
            // A null or empty denomination list counts as having no configs, so the numeric
            // keyboard is shown instead of the denomination grid.
            hasDenominationConfigs = !CollectionUtils.isEmpty(denominations);
            if (hasDenominationConfigs) {
                keyboardLayout.setVisibility(View.GONE);
                denominationRecycler.setVisibility(View.VISIBLE);
                denominationTitleView.setVisibility(View.VISIBLE);

                RecycleViewDenominationMoneyAdapter adapter = new RecycleViewDenominationMoneyAdapter(context,
                        new RecycleViewDenominationMoneyAdapter.ISuggestMoneyOnHandler() {
                            @Override
                            public void getSuggestValue(double suggestedValue) {
                                // Under delivery confirmation, a prepaid part (vouchers, a card or
                                // transfer deposit, or an outstanding debit) must be settled by
                                // its own payment type, so a cash tap is refused with a message
                                // and nothing changes.
                                final boolean deliveryConfirm = requiresDeliveryConfirm();
                                if (deliveryConfirm) {
                                    if (hasVoucherPayments()) {
                                        new MessageDialog2(getActivity(),
                                                getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                        return;
                                    }
                                    if (hasDeposit()) {
                                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                            new MessageDialog2(getActivity(),
                                                    getString(R.string.take_money_msg_warn_card_payment_required))
                                                    .show();
                                            return;
                                        } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                            new MessageDialog2(getActivity(),
                                                    getString(R.string.take_money_msg_warn_transfer_payment_required))
                                                    .show();
                                            return;
                                        }
                                    } else if (debitAmount > 0) {
                                        new MessageDialog2(getActivity(),
                                                getString(R.string.take_money_msg_warn_debit_payment_required))
                                                .show();
                                        return;
                                    }
                                }

                                // When delivery confirmation is required, any non-cash payment
                                // rows are cleared and the running cash amount reset, so a
                                // denomination tap never mixes cash with a card or other payment
                                // already listed.
                                if (deliveryConfirm && (!paymentsDetailAdapter.onlyKey("CASH"))) {
                                    paymentsDetailAdapter.removeAll();
                                    amount = 0;
                                }
                                // Denomination taps accumulate into the cash amount
                                amount += suggestedValue;
                                paymentsDetailAdapter.setCash(amount);
                                refreshPaymentState();
                                tryAcceptDeposit();
                            }
                        });
                adapter.addAll(denominations);
                final GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                denominationRecycler.setLayoutManager(layoutManager);
                denominationRecycler.addItemDecoration(new GridSpacingItemDecoration(3, context.
                        getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                denominationRecycler.setAdapter(adapter);
            } else {
                keyboardLayout.setVisibility(View.VISIBLE);
                denominationRecycler.setVisibility(View.GONE);
                denominationTitleView.setVisibility(View.GONE);
            }
            // Only when denomination configs exist does tapping the amount field open the keyboard
            // with no card and a zero amount; the brief disable guards against double taps opening
            // it twice.
            if (hasDenominationConfigs) {
                amountCalculator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickThrottle.disableViewBriefly(v);
                        showCardKeyboard(null, 0);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initProgressDialog() {
        // The dialog is created once and reused; it cannot be dismissed by touch or back, so it
        // has to be closed by the code that shows it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * The parameter amount shadows the cash accumulator field; it seeds the adapter's total and
     * the default payment row.
     */
    private void initPaymentDetails(double amount) {
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context, amount, new
                    RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                        @Override
                        public void deleteItem(PaymentTypeDetails paymentTypeDetails) {
                            try {
                                paymentsDetailAdapter.removeItemByKey(paymentTypeDetails.getPaymentKey());
                                // Removing the cash row also resets the accumulated cash amount,
                                // so later denomination taps start again from zero.
                                if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")) {
                                    TakeMoneyDialogPhilippines.this.amount = 0;
                                }
                                refreshPaymentState();
                                tryAcceptDeposit();
                                updateBankAccountView();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
            // A positive amount gets one default payment row: cash when cash is enabled, otherwise
            // the first card. Under delivery confirmation the row is added only when there is no
            // deposit, or when the deposit was made the same way.
            if (amount > 0) {
                if (CommonUtils.settings.isUsedPaymentTypeByCash()) {
                    if (requiresDeliveryConfirm()) {
                        if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", context.getString(
                                    R.string.take_money_item_title_cash), amount));
                        }
                    } else {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails("CASH", context.getString(
                                R.string.take_money_item_title_cash), amount));
                    }
                } else if (!CommonUtils.settings.isUsedPaymentTypeByCash() && CommonUtils.settings.isUsedPaymentTypeByCard()) {
                    // With cash disabled, index 0 of the card list is the first stored card; with
                    // an empty card list no default row is added.
                    if (cardAdapter.getData().size() > 0) {
                        if (requiresDeliveryConfirm()) {
                            if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.
                                        getItem(0).getCardName(), amount));
                            }
                        } else {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.
                                    getItem(0).getCardName(), amount));
                        }
                    }
                }
            }
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * All three action buttons are toggled together, so Cancel is locked as well while an
     * operation runs.
     */
    final void setButtonsEnabled(final boolean isEnable) {
        try {
            btnCancel.setEnabled(isEnable);
            btnFinish.setEnabled(isEnable);
            btnPrintAndFinish.setEnabled(isEnable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initBankAccounts() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        bankAccountId = bankAccounts.get(i).getBankAccountID();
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

    private void initSuggestMoney(double amount) {
        try {
            if (CommonUtils.settings.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                // A null or empty denomination setting yields an empty list, which is passed on to
                // the suggestion calculation.
                if (CommonUtils.settings.getDenominations() != null && CommonUtils.settings.getDenominations().size() > 0) {
                    denominations.addAll(CommonUtils.settings.getDenominations());
                }
                RecycleViewSuggestMoneyAdapter adapter = new RecycleViewSuggestMoneyAdapter(context, new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double suggestedValue) {
                        if (requiresDeliveryConfirm()) {
                            if (hasVoucherPayments()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                return;
                            }
                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required))
                                            .show();
                                    return;
                                }
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required))
                                            .show();
                                    return;
                                }
                            } else if (debitAmount > 0) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required))
                                        .show();
                                return;
                            }
                            // Under delivery confirmation, existing non-cash rows are dropped
                            // before cash is set, but only after the voucher, deposit and debit
                            // checks above have passed.
                            if (!paymentsDetailAdapter.onlyKey("CASH"))
                                paymentsDetailAdapter.removeAll();
                        }

                        // Unlike the denomination grid, a suggested value replaces the cash row
                        // outright and resets the accumulated amount to 0, so a later denomination
                        // tap starts counting from zero instead of adding to it.
                        paymentsDetailAdapter.setCash(suggestedValue);
                        TakeMoneyDialogPhilippines.this.amount = 0;
                        refreshPaymentState();
                    }
                });
                // Suggestions are generated only for a positive amount; at zero the grid stays
                // empty but is still laid out.
                if (amount > 0) {
                    adapter.addAll(MoneyDenominationUtils.calculateAmountsDefault(denominations, amount));
                }
                final GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                rcvVouchers.setLayoutManager(layoutManager);
                rcvVouchers.addItemDecoration(new GridSpacingItemDecoration(3, context.
                        getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvVouchers.setAdapter(adapter);
            } else {
                suggestMoneyTitleText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
