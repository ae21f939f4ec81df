package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;

    SAInvoice invoice;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;

    List<MySAInvoiceDetail> invoiceDetailList;
    private List<SAInvoiceDetail> saInvoiceDetails;
    ListView listView;
    private ListviewPaymentdapter paymentAdapter;
    private double totalAmount, returnAmount;
    private PaymentStep paymentMode;
    Order order;
    private Card card;
    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;
    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;
    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;
    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    private Reason reason;
    private BSPaymentOptionDialog paymentOptionDialog;
    private double expressCashAmount = 0;
    private boolean isPrintingDraft;
    private List<Card> cards;
    private boolean hasBankAccount = false;
    private boolean isAmountAccepted;
    private boolean isLoadingData = false;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean isProcessing = false;

    private SAInvoicePayment createCashPayment(double amount) {
        SAInvoicePayment model = new SAInvoicePayment();
        model.setSAInvoicePaymentID(CommonUtils.generateUuid());
        model.setRefID(invoice.getRefID());
        model.setPaymentType(PaymentType.CASH.getValue());
        model.setAmount(amount);
        model.setCustomerID(invoice.getCustomerID());
        model.setCustomerName(invoice.getCustomerName());
        model.setPaymentName(getString(R.string.take_money_item_title_cash));
        model.setCreatedDate(CommonUtils.getCurrentGmtDate());
        model.setCreatedBy(CommonUtils.getCachedUserFullName());
        model.setEEditMode(EditMode.ADD);
        model.setModifiedDate(DateUtils2.getCurrentGmtDate());
        model.setModifiedBy(CommonUtils.getCachedUserFullName2());
        return model;
    }

    private void showTakeMoneyDialog() {
        try {
            // The dialog opens at the amount the customer has already handed over. The second
            // argument is what is still due after the deposit is taken off. For example, a 650
            // total with a 200 deposit passes 450.
            TakeMoneyDialogPhilippines takeMoneyDialog = TakeMoneyDialogPhilippines.newInstance(totalAmount, invoice.getTotalAmount() - invoice.getDepositAmount());
            takeMoneyDialog.setOnAcceptListener(new TakeMoneyDialogPhilippines.IOnClickListener() {
                @Override
                public void onAceept(double totalAmountCustomerTake) {
                    try {
                        // This is set before totalAmount changes, so that refreshPaymentState sees
                        // the new amount as one the user has confirmed.
                        isAmountAccepted = true;
                        totalAmount = totalAmountCustomerTake;
                        tvMoneyCustomerTake.setText(formatCurrency(totalAmountCustomerTake));
                        isPrintingDraft = true;
                        paymentAdapter.notifyDataSetChanged();
                        // The adapter is attached again, and not just notified, so the list
                        // redraws with isPrintingDraft set to true.
                        listView.setAdapter(paymentAdapter);
                        // With a card payment, cash taken above what is due cannot be handed back
                        // as change. So when there is any change or tip, the excess is treated as
                        // a tip: the ignore-change box is ticked, and both the tip views and the
                        // change views are locked.
                        if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            returnAmount = calculateReturnAmount();
                            if (returnAmount > 0 || expressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                updateTipSelection(true);
                                disableCustomerTipViews();
                                disableReturnMoneyViews();
                            }
                        }
                        refreshPaymentState(false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            takeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showVatAmountKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(), Double.valueOf(invoice.getVATAmount()), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double currentNumber) {

                    try {
                        // A VAT amount of zero or below is rejected and the keyboard stays open.
                        // Only a positive value is written to the invoice.
                        if (currentNumber <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        invoice.setVATAmount(currentNumber);
                        // The invoice totals are recalculated before the receipt is redrawn, so
                        // the receipt shows totals based on the new VAT amount.
                        recalculateInvoice(false);
                        renderReceipt();
                        dialog.dismiss();

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double currentNumber) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY).show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private double calculateReturnAmount() {
        double returnAmountValue = 0;
        try {
            // Change owed to the customer is cash taken plus the deposit minus the invoice total.
            // For example, 500 taken with a 200 deposit on a 650 total gives 50 back. Doing this
            // through PreciseNumber avoids the small double rounding errors that would show up in
            // the printed change.
            returnAmountValue = PreciseNumber.add2(totalAmount, invoice.getDepositAmount()).subtractValue(invoice.getTotalAmount()).getValue();
            // A shortfall is never shown as negative change. Any result below zero is clamped to
            // 0, and so is any failure in the calculation, so callers can always treat the value
            // as 0 or more.
            if (returnAmountValue < 0) {
                returnAmountValue = 0;
            }
        } catch (Exception ex) {
            returnAmountValue = 0;
            CommonUtils.logException(ex);
        }
        return returnAmountValue;
    }

    private void confirmPromotion(final double percentage, final double money, final String reasonText) {
        try {
            // A user with the manager role must confirm, on the concurrency dialog, before the
            // amounts are passed on. Any other user goes straight to the discount dialog. The
            // check depends only on the role, so the two branches must not be swapped.
            if (PermissionManager.getInstance().hasManagerRole()) {
                ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
                confirmCancelOrderDialog.setConfirmListener(() -> notifyAmounts(percentage, money, reasonText));
                confirmCancelOrderDialog.show(getChildFragmentManager());
            } else {
                showPromotionDialog(percentage, money, reasonText);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private SAInvoicePayment createPayment(double amount) {
        SAInvoicePayment payment;
        if (card == null) {
            // A cash payment always records the remaining invoice amount, not the amount passed
            // in. Any tip in expressCashAmount is added on top, so the stored cash equals what the
            // invoice still owes plus the tip. The amount argument is only used for card payments.
            double paymentAmount = invoice.getRemainAmount();
            if (expressCashAmount > 0){
                paymentAmount = PreciseNumber.add2(paymentAmount, expressCashAmount).getValue();
            }
            payment = createCashPayment(paymentAmount);
        } else {
            payment = createCardPayment(card, amount);
        }
        return payment;
    }

    private void showPromotionDialog(double percentage, double money, String reasonText) {
        try {
            PaymentPromotionDialog dialog = new PaymentPromotionDialog();
            dialog.setPercentage(percentage);
            dialog.setMoney(money);
            dialog.setReasonText(reasonText);
            dialog.setTitle(getString(R.string.discount_by_bill_dialog_title));
            dialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
                @Override
                public void onDone(PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reason, boolean isPrintCookingChit) {
                    // The chosen reason is kept on the fragment before the promotion is applied,
                    // so that later steps can read the same reason.
                    PaymentFragmentPhilippines.this.reason = reason;
                    applyPromotion(discountType, discountValue, reason);
                }
            });
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void showRetryDialog(OnClickDialogListener completetion) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), completetion);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Chứa logic luồng thanh toán
    private void reloadData() {
        // The payment step is put back to the start before anything is reloaded. Code that runs
        // during the reload then sees a fresh payment, not a card step left over from before.
        paymentMode = PaymentStep.START_PAYMENT;
        initData();
        // The shared detail list is emptied and loaded again, then copied into the adapter.
        // Skipping the clear would add every line a second time on each reload.
        invoiceDetailList.clear();
        loadInvoiceDetails();
        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetailList);
        paymentAdapter.notifyDataSetChanged();
        renderReceipt();
        // The buttons and payment state are refreshed last, after the receipt is drawn, so they
        // reflect the reloaded invoice.
        updatePaymentButtons();
        refreshPaymentState(false);
    }

    /**
     * Áp dụng số tiền người dùng nhập
     */
    private void applyTakeMoneyAmount(double amount) {
        try {
            totalAmount = amount;
            tvMoneyCustomerTake.setText(formatCurrency(amount));

            isPrintingDraft = true;
            paymentAdapter.notifyDataSetChanged();
            listView.setAdapter(paymentAdapter);

            // This follows the same rule as the take-money dialog. In the final card step, any
            // change or tip is folded into the tip and the related views are locked. The two paths
            // must stay in step, or card payments will behave differently depending on how the
            // amount was entered.
            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                returnAmount = calculateReturnAmount();
                if (returnAmount > 0 || expressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);

                    updateTipSelection(true);
                    disableCustomerTipViews();
                    disableReturnMoneyViews();
                }
            }

            refreshPaymentState(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật hiển thị các nút trên màn
     */
    private void updatePaymentButtons() {
        if(CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }
        // This assumes the fragment is hosted by PaymentActivity. Under any other activity, the
        // cast throws.
        boolean hasParticular = ((PaymentActivity) getActivity()).hasParticularData();
        // Partial payment is offered only when the permission allows it, no partial data exists
        // yet, and the order is not a delivery order.
        if (PermissionManager.getInstance().isPaymentParticularEnabled() && !hasParticular && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }

        // The function row is always shown here, even when card payment is turned off. Accept and
        // print stay hidden until a payment step reveals them.
        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        updatePrintVisibility(false);
    }

    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int numberButton) {

                    }

                    @Override
                    public void clickButtonPositive(int numberButton) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Hiển thị thông tin phải thu
     */
    private void showReceivableAmount(double remainAmount) {
        try {
            int labelString;
            // The receivable row and the "remaining" label appear only when the amount due differs
            // from the invoice total, for example after a deposit or a partial payment. Otherwise
            // the subtotal label is used.
            if (remainAmount != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(CommonUtils.formatDecimal(remainAmount));
                labelString = R.string.print_common_remain_amount;
            } else {
                lnReceivable.setVisibility(View.GONE);
                labelString = R.string.phone_invoice_footer_subtotal_amount;
            }
            // remove view chuyển đổi tiền
            try {
                // Old conversion rows are removed first, so that calling this again does not stack
                // duplicate currency lines.
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (remainAmount > 0) {
                // Lấy danh sách tiền chuyên đổi
                List<CurrencyConverterModel> currencyConverter = CommonUtils.dbOptionValues.getCurrencyConverter();
                if (currencyConverter == null || currencyConverter.size() <= 0) {
                    lnConvertedAmount.setVisibility(View.GONE);
                } else {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    // hiển thị thông tin chuyển đổi tiền
                    boolean hasView = false;
                    for (CurrencyConverterModel item : currencyConverter) {
                        double rate = item.getExchangeRate();
                        // A rate of zero or below is skipped, so the division below never uses a
                        // zero or negative rate.
                        if (rate <= 0) {
                            continue;
                        }
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                        TextView tvLabelConvertedAmount = (TextView) view.findViewById(R.id.tvLabelConvertedAmount);
                        TextView tvConvertAmount = (TextView) view.findViewById(R.id.tvConvertAmount);
                        tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(labelString), item.getCurrencyID()));
                        // The amount in the foreign currency is the amount due divided by the
                        // rate. For example, 1,000 due at a rate of 50 shows 20.
                        double payableAmount = PreciseNumber.divide2(remainAmount, rate).getValue(); // số tiền khách cần trả thay đổi
                        tvConvertAmount.setText(CommonUtils.formatCurrency2(payableAmount, false));
                        lnConvertedAmount.addView(view);
                        hasView = true;
                    }
                    // The total label gains the main currency suffix only when at least one
                    // conversion row was actually added.
                    if (hasView) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                    }

                }
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm thông tin cấu hình hóa đơn điện tử
     */
    private void fillInvoiceTaxInfo(SAInvoice saInvoice) {
        try {
            InvoiceAutoID invoiceAutoID = CommonUtils.getCachedInvoiceAutoId();
            // If no cached tax setup exists, the invoice keeps whatever tax fields it already had.
            if (invoiceAutoID != null) {
                saInvoice.setMINCode(invoiceAutoID.getMINCode());
                saInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                saInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                saInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                saInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                saInvoice.setAutoNumber(invoiceAutoID.getAutoNumber());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khôi phục lại giá trị khởi tạo
     */
    private void resetPaymentView() {
        try {
            tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
            // When the deposit already covers the total, nothing more is collected, so the tip and
            // change views stay locked.
            if (isDepositOverTotal()) {
                disableCustomerTipViews();
                disableReturnMoneyViews();
            } else {
                tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
                // Starting over clears any tip that was taken from change earlier, and puts the
                // change and tip amounts back on screen.
                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    updateTipSelection(false);
                    enableCustomerTipViews();
                    disableReturnMoneyViews();
                    tvReturnMoney.setText(formatCurrency(returnAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
                } else {
                    disableReturnMoneyViews();
                }
            }
            lnTotalAmountVAT.setOnClickListener(taxDialogClickListener);
            lnCustomerTake.setClickable(true);
            imgCustomerTakeMoney.setVisibility(View.VISIBLE);
            lnTotalAmountVAT.setClickable(true);
            imgDetailTaxArrow.setVisibility(View.VISIBLE);
            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
            // Clearing the card makes createPayment fall back to a cash payment until a card is
            // chosen again.
            card = null;
            isPrintingDraft = true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Load danh sách thẻ nếu có
     */
    private void loadCards() {
        try {
            // The list starts empty, so it is never null when card payment is turned off. Bank
            // accounts are loaded only when card payment is in use.
            cards = new ArrayList<>();
            if(CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                loadBankAccounts();
                updateBankAccountView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


}
