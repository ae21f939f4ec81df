package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.List;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MomoSuccessToast;
import vn.com.cyretro.qlnh.view.TCBSuccessToast;
import vn.com.cyretro.qlnh.view.VTBSuccessToast;

/**
 * Payment dialog for quick-service orders: collects the amounts paid per card or cash, saves the
 * invoice, then prints it and closes. amountGiven and amountDebt hold the split between what the
 * customer handed over and what is still owed.
 */
public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {
    private double amountGiven = 0d;
    private double amountDebt = 0d;

    private TextView textViewTotal;

    private TextView moneyReturnText;

    private LinearLayout closeButtonLayout;

    private MISAEditTextCalculator edtAmount;

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    private boolean continueSavePayment = false;

    private RecyclerView paymentsRecyclerView;

    private CheckBox cbCardPayment;

    private boolean hasBankAccount;

    SAInvoice invoice;

    private Order order;

    List<SAInvoicePayment> invoicePayments;

    private SAInvoiceCoupon coupon;

    private SAInvoicePayment currentPayment;

    private ProgressDialog loadingDialog;

    private ProgressDialog progressDialog;

    private TextView excessCashValueText;

    private boolean isCreatingVAT;

    private VATSAInvoice vatInvoice;

    private Dialog dialog;

    private PrintInfo printInfo;

    @BindView(R.id.btnCancel)
    View btnCancel;

    private String bankAccountId;

    ESignResult eSignResult;
    BaseFragment appConfigHolder;

    private double debitAmount = 0d;

    public interface IPaymentCallback {
        void onDismiss();

        void onFinish(TakeMoneyDialogQS dialog);

        boolean onSaveSAInvoice(SAInvoice invoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments,
                SAInvoiceCoupon coupon, Customer customer, boolean isPrintInvoice, boolean isContinueSavePayment);
    }

    /**
     * Caps the current payment at the amount left after vouchers and deposit.
     */
    private void clampCurrentPayment() {
        // A payment marked for deletion counts as absent, so its amount is neither read nor
        // capped.
        boolean hasPayment = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
        double current = hasPayment ? currentPayment.getAmount() : 0;

        // The net due is floored at zero twice. A voucher larger than the total must not make a
        // negative base, and a deposit larger than the rest must not leave a negative cap. For
        // example, total 100, voucher 30 and deposit 80 give 70, then -10, then 0.
        double net = PreciseNumber.subtract2(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue();
        net = Math.max(net, 0d);
        net = PreciseNumber.subtract2(net, invoice.getDepositAmount()).getValue();
        if (net < 0) net = 0;

        // The amount is only ever lowered here, never raised. A payment of 50 against a net of 70
        // stays at 50.
        if (hasPayment) {
            double next = current;
            if (next > net) next = net;
            currentPayment.setAmount(next);
        }
    }


    /**
     * Function: enter the amount given by the customer.
     */
    private void inputGivenAmount() {
        try {
            final KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(excessCashValueText.getText().toString()),
                    0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                                // The given amount is measured against the total of the current
                                // payments, not the invoice total.
                                amountDebt = getPaymentsTotal();
                                // An amount above what is owed is capped. With a total of 200 and
                                // an entry of 500, amountGiven becomes 200 and amountDebt becomes
                                // 0.
                                if(value > amountDebt){
                                    amountGiven = amountDebt;
                                    amountDebt = 0;
                                }else {
                                    // With a total of 200 and an entry of 150, amountGiven is 150
                                    // and amountDebt is 50.
                                    amountGiven = value;
                                    amountDebt = amountDebt - amountGiven;
                                }
                                // The returned-amount text is rebuilt after both fields change, so
                                // it always reflects the new split.
                                moneyReturnText.setText(getAmountText());

                                excessCashValueText.setText(CommonUtils.formatAmountFixed(amountGiven));

                                refreshPaymentView();
                                refreshConvertedAmount();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);
            keyboardDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Function: enter the returned amount.
     */
    private void inputReturnedAmount() {
        try {
            final KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(moneyReturnText.getText().toString()),
                    0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                                // Here the entry is the amount still owed, and given is derived
                                // from it. With a total of 200 and an entry of 50, amountGiven is
                                // 150 and amountDebt is 50.
                                amountDebt = getPaymentsTotal();
                                // If the entry exceeds the total, amountGiven is set to 0 and
                                // amountDebt keeps the full total.
                                if(value > amountDebt){
                                    amountGiven = 0;
                                }else {
                                    amountGiven = amountDebt - value ;
                                    amountDebt = value;
                                }

                                moneyReturnText.setText(getAmountText());

                                excessCashValueText.setText(CommonUtils.formatAmountFixed(amountGiven));

                                refreshPaymentView();
                                refreshConvertedAmount();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);
            keyboardDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật lại trạng thái đơn online là đã thanh toán
     *
     * @param order
     */
    private void confirmOnlineOrderDone(Order order) {
        try {
            //Neu don hang online, cap nhat lai trang thai online
            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                param.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);
                param.setOrderOnlineID(order.getOrderOnlineID());
                CommonService.getInstance().updateOrderOnlineStatus(param, null);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Luu phieu thanh toan
     */
    private void confirmAndSaveInvoice(boolean isPrintOrder) {
        // The progress dialog is closed before the continue-save prompt, so the prompt is not
        // hidden behind it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        OrderDetailWrapperBusiness.notifyContinueSavePayment(getActivity(), invoice, isCreatingVAT, new PaymentFragment.IPaymentCallback() {
            @Override
            public void onContinueSavePayment(boolean isContinueSavePayment) {
                try {
                    // The answer is stored before saving, because the save path reads
                    // continueSavePayment.
                    continueSavePayment = isContinueSavePayment;
                    saveInvoiceAndFinish(isPrintOrder);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {

            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {

            }

            @Override
            public void onSavePaymentBillDraft(boolean isDraft) {

            }
        });
    }

    /**
     * In hóa đơn
     */
    private void printInvoice() {
        try {
            // The printer-cache state is read once, before printing starts. It later decides
            // whether the order print event is posted now or only after the print dialog closes.
            boolean isPrinterInCache = isPrinterInCache();
            // The finish buttons stay disabled while printing, so the invoice cannot be finished
            // twice.
            setFinishButtonsEnabled(false);

            // Details and payments are reloaded from the database by RefID, so the printout shows
            // what was saved rather than the in-memory lists.
            List<SAInvoiceDetail> list = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            // When the checkbox is ticked, the bill and the entertainment slip are both sent.
            if (isCheckBoxChecked()) {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            }

            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(list);
            printInfoWrapper.setListPayment(listPayment);
            printInfoWrapper.setInvoiceCoupon(coupon);
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            try {
                // A failure to read the e-invoice is only logged, so the bill still prints without
                // it.
                VATSAInvoice vatSAInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());
                if (invoice.isRequestEinvoice() && vatSAInvoice.isPublishNow()) {
                    printInfoWrapper.setVATInvoice(vatInvoice);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(listPayment);
            if (voucherCard != null) {
                printInfoWrapper.setVoucherCard(voucherCard);
            }

            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {

                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        // The follow-up is posted to the main looper, so the voucher payment and
                        // the dialog teardown run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {

                                // The VAT save is started inside the voucher callback, and
                                // finishDialog runs straight after without waiting for the VAT
                                // callback.
                                payWithVoucher(invoice, () -> {
                                    saveVATInvoice(() -> {
                                    });
                                    finishDialog();
                                });
                                // When the printer is cached, the order print is posted only after
                                // the bill dialog closes. The not-cached case is posted right
                                // after the dialog is shown.
                                if (CommonUtils.isSelectPrintOrderEnabled() && isPrinterInCache) {
                                    EventBus.getDefault().post(new PrintOrderData(invoice.getOrderID(), true));
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    // Retrying calls printInvoice again, which reloads the invoice
                                    // data and opens a new print dialog.
                                    printInvoice();

                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    // Skipping the print still completes the voucher payment and
                                    // the VAT save, so the sale is finalized without a printout.
                                    payWithVoucher(invoice, () -> {
                                        saveVATInvoice(() -> {
                                        });
                                        finishDialog();
                                    });


                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            printInvoiceDialog.show(getChildFragmentManager());
                /*
                    post call print label sau khi thanh toán thành công
                 */
            if (CommonUtils.isSelectPrintOrderEnabled() && !isPrinterInCache) {
                EventBus.getDefault().post(new PrintOrderData(invoice.getOrderID(), true));
            }
            //post call in tem
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                EventBus.getDefault().post(new OrderPrintGroup(invoice.getOrderID()));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Function: Luu hoa don
     */
    private void confirmAndFinishInvoice() {
        // This is the same pre-prompt step as confirmAndSaveInvoice, but a confirmed answer leads
        // to confirmPayment instead of saving and printing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        OrderDetailWrapperBusiness.notifyContinueSavePayment(getActivity(), invoice, isCreatingVAT, new PaymentFragment.IPaymentCallback() {
            @Override
            public void onContinueSavePayment(boolean isContinueSavePayment) {
                try {
                    continueSavePayment = isContinueSavePayment;
                    confirmPayment();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {

            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {

            }

            @Override
            public void onSavePaymentBillDraft(boolean isDraft) {

            }
        });
    }

    /**
     * Function: check input number
     *
     * @return boolean
     */
    private boolean canAddDecimalSeparator() {
        try {
            // Only one decimal separator is allowed. It uses the locale's symbol, and any error
            // counts as "cannot add".
            if (edtAmount.getText().toString().contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
        return true;
    }

    private void addPaymentByCard(Card card) {
        try {
            double money = CommonUtils.parseDouble(edtAmount.getText().toString());
            double debitOld = 0d;
            //Nếu được trả sau mà đã chọn hình thức thanh toán thì cộng dồn số tiền trả sau vào
            boolean checkCardDebt = PermissionManager.getInstance().isDisabled();
            if (checkCardDebt && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                debitOld = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                paymentsDetailAdapter.removeAll();
            }

            // An empty entry means "fill automatically": take the remaining amount or copy the
            // single existing line's value.
            if (money == 0) {
                if (checkCardDebt) {
                    //Nếu là trả sau mà đã có tiền thì add thẻ vào
                    if (debitOld > 0) {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), debitOld)
                        );
                    }
                } else {
                    if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                        if (cbCardPayment.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                            PaymentTypeDetails paymentTypeDetails = paymentsDetailAdapter.getItem(0);
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(),
                                    paymentTypeDetails.getPaymentValue())
                            );
                        } else {
                            // When no card can be added yet, the field is pre-filled with the
                            // remaining amount, and the user must confirm again to add it.
                            edtAmount.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                        }
                    } else {
                        // With nothing left to pay, a second method is only added when exactly one
                        // line exists. It copies that line's value.
                        if (paymentsDetailAdapter.getItemCount() == 1) {
                            //Nếu hết bật chức năng MoMo thì không cho thanh toán đa phương thức nữa, ngược lại thì cho phép
                            if (PermissionManager.getInstance().isMoMoUsed()) {
                                // While MoMo is enabled, a single MoMo line blocks adding a second
                                // method.
                                if (!Objects.equals(paymentsDetailAdapter.getItem(0).getPaymentName(), "MoMo")) {
                                    paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(),
                                            card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                                }
                            } else paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                        }
                    }
                }
            } else {
                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), money));
            }

            refreshPaymentState();
            updateBankAccountView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Add payment by card
     *
     * @param card
     */
    private void addCardPaymentWithAmount(Card card, Double money) {
        try {
            double debitOld = 0;
            boolean checkCardDebt = PermissionManager.getInstance().isDisabled();
            // The checks below return before any change, so a rejected card leaves the payment
            // list as it was.
            if (checkCardDebt) {
                if (hasVoucherPayment()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }
                if (hasDeposit()) {
                    // Card id "CASH" marks cash. The deposit's own method must match: a transfer
                    // or card deposit rejects cash, and a cash deposit rejects any non-cash card.
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                            return;
                        }
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return;
                        }
                    } else {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            return;
                        }
                    }
                } else if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }
                //Nếu được trả sau mà đã chọn hình thức thanh toán thì cộng dồn số tiền trả sau vào

                if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                    debitOld = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                    paymentsDetailAdapter.removeAll();
                }
            }

            if (money == 0) {
                if (checkCardDebt) {
                    //Nếu là trả sau mà đã có tiền thì add thẻ vào
                    if (debitOld > 0) {
                        paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), debitOld, card.getCardType(), card.getIcon())
                        );
                    }
                } else {
                    if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                        if (cbCardPayment.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                            PaymentTypeDetails paymentTypeDetails = paymentsDetailAdapter.getItem(0);
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(),
                                    paymentTypeDetails.getPaymentValue(), card.getCardType(), card.getIcon())
                            );
                        } else {
                            edtAmount.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                        }
                    } else {
                        if (paymentsDetailAdapter.getItemCount() == 1) {
                            paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(), card.getIcon()));
                        }
                    }
                }
            } else {
                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), money, card.getCardType(), card.getIcon()));
            }
            refreshPaymentState();
            updateBankAccountView();
            // Success toasts are chosen by the card's icon value, not its id.
            if (card.getIcon() == CardType2.MOMO.getValue()) {
                new MomoSuccessToast(getContext(), String.format(getContext().getString(R.string.order_payment_momo_success), invoice.getOrderNo())).show();
            }
            if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
                new TCBSuccessToast(getContext(), String.format(getContext().getString(R.string.order_payment_techcombank_success), invoice.getOrderNo())).show();
            }
            if (card.getIcon() == CardType2.VIETINBANK.getValue()) {
                new VTBSuccessToast(getContext(), String.format(getContext().getString(R.string.order_payment_vtb_success), invoice.getOrderNo())).show();
            }
            // Once a card payment is added, cancel, close and the back key are all disabled, so
            // the dialog cannot be dismissed with a payment half recorded.
            btnCancel.setEnabled(false);
            closeButtonLayout.setEnabled(false);
            dialog.setOnKeyListener(TakeMoneyDialogQS::isBackKey);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Function: load the bank account of the invoice's deposit
     */
    private void loadDepositBankAccount() {
        try {
            // A blank deposit reference clears the flag but keeps any earlier bankAccountId. A
            // deposit that cannot be found resets the id to an empty string.
            if (CommonUtils.isNullOrBlank(invoice.getDepositRefID())) {
                hasBankAccount = false;
            } else {
                BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (baDeposit != null) {
                    bankAccountId = baDeposit.getBankAccountID();
                    hasBankAccount = true;
                } else {
                    bankAccountId = "";
                    hasBankAccount = false;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Function: Save invoice, and close dialog
     */
    private void saveInvoiceAndFinish(boolean isPrintOrder) {
        // The stored invoice is read before saving, so the promotion limits can compare the old
        // state with the new. If the read fails, null is passed.
        SAInvoice invoicePreSave = null;
        try {
            invoicePreSave = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        boolean isSaved = canSave();
        // Every side effect below, including the online status, the last bank account, print
        // events and the voucher payment, happens only when canSave succeeds.
        if (isSaved) {
            new PromotionLimitManager().updateLimitOnChange(invoicePreSave, invoice);
            confirmOnlineOrderDone(order);
            // The bank account is remembered only when it is not blank, so an empty id never
            // overwrites the last one used.
            if (!CommonUtils.isNullOrBlank(bankAccountId))
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            /*
            * post call print label sau khi thanh toán thành công
             */
            if (isPrintOrder) {
                EventBus.getDefault().post(new PrintOrderData(invoice.getOrderID(), true));
            }
            //post call in tem
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                EventBus.getDefault().post(new OrderPrintGroup(invoice.getOrderID()));
            }
            // Saving and closing are chained after the voucher payment completes.
            payWithVoucher(invoice, this::saveAndFinish);
        }
    }
}
