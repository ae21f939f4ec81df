package vn.com.cyretro.qlnh.dialog;

import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Cash;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.mpos.MposRequest;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.DialogFragment;

/**
 * Payment dialog that collects cash, card, voucher and mPOS payments for an invoice. Change
 * returned to the customer is held in returnAmount, and a positive debitAmount shows an
 * outstanding debt.
 */
public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private double amountDue;
    private SAInvoice invoice;
    private List<SAInvoicePayment> invoicePayments;
    private double cashAmount = 0;
    private double cardAmount = 0;
    private double returnAmount = 0;
    private double debitAmount = 0;

    private boolean isUsingRefNoContinuous = false;
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    private PrintInfo printInfo;

    /** Payments detail view */
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private List<Card> cards;
    private CheckBox cbPrintEntertainment;
    private CheckBox cbCashPayment;
    private CheckBox cashCheckBox;
    private PrintInvoiceDialog printInvoiceDialog;
    private LinearLayout buttonLayout;
    boolean isConverting = false;
    private Context context;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;

    /**
     * Prints the voucher card under a progress dialog. If starting the print throws, doneListener
     * still runs so the caller's flow continues. Otherwise VoucherPrintListener is handed the
     * listener.
     */
    final void payByVoucher(final VoucherCard voucherCard, final OnDoneListener doneListener) {
        try {
            final PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            PrintDispatcher.printVoucherCard(true, voucherCard, new VoucherPrintListener(progressDialog, doneListener, voucherCard));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) doneListener.onDone();
        }
    }

    /**
     * A customer counts as a member only with a non-null, non-zero membership ID. A missing
     * customer or ID gives false.
     */
    final boolean isMemberCustomer() {
        final Customer customer = dataProvider.getCustomer();
        return customer != null
                && customer.getMemberShipID() != null
                && customer.getMemberShipID() != 0;
    }

    /**
     * Prints the waiting-number ticket only when three things hold: the waiting-number feature is
     * on, the waiting printer setting is on, and the invoice has a non-blank waiting number. In
     * every other path, including an exception, onDoneListener is called directly so the caller is
     * never left waiting.
     */
    private void printWaitingTicket(final SAInvoice invoice, final OnDoneListener onDoneListener) {
        try {
            if (PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                printInfoWrapper.setSendPrintType(SendType.NONE);
                // Repeats the condition of the enclosing if, so inside this branch the flag is
                // always true.
                printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                        && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
                printInfoWrapper.setInvoice(invoice);
                printInvoiceDialog = PrintInvoiceDialog.newInstance();
                // The dialog is not dismissed automatically. InvoicePrintCloseListener receives
                // the close and drives onDoneListener.
                printInvoiceDialog.setAutoDismiss(false);
                printInvoiceDialog.setupPrint(printInfoWrapper, new InvoicePrintCloseListener(onDoneListener, invoice));
                printInvoiceDialog.show(getChildFragmentManager());
            } else {
                if (onDoneListener != null)onDoneListener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Chooses the print path. With printing disabled it finishes at once. With printing through
     * the PC it sends the waiting note online. Otherwise it prints the waiting ticket locally.
     */
    final void printInvoice(SAInvoice invoice, OnDoneListener onDoneListener) {
        try {
            if (!CommonUtils.isPrinterSettingEnabled()) {
                // Unlike the other branches, this call has no null check, so onDoneListener must
                // not be null when printing is disabled.
                onDoneListener.onDone();
                return;
            }
            if (CommonUtils.isPrintInfoViaPc()) {
                printWaitingTicketOnline(invoice, onDoneListener);
                return;
            }
            printWaitingTicket(invoice, onDoneListener);
        } catch (Exception e) {
            // onDone is reached here only if logging the first exception itself throws.
            try {
                CommonUtils.logException(e);
            } catch (Exception ex) {
                if (onDoneListener != null) {
                    onDoneListener.onDone();
                }
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Online counterpart of printWaitingTicket, under the same three conditions. If any of them
     * fails, doneListener is called and nothing is printed.
     */
    final void printWaitingTicketOnline(final SAInvoice invoice, final OnDoneListener doneListener) {
        try {
            if (!PermissionManager.getInstance().isWaitingNoTsUsed() || !CachedPreferences.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                if (doneListener != null) doneListener.onDone();
                return;
            }
            PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            progressDialog.show();
            // The isTab resource flag tells the dispatcher whether the device uses the tablet
            // layout.
            PrintDispatcher.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), invoice, new PrintDoneListener(progressDialog, doneListener, invoice));
        } catch (Exception e) {
            if (doneListener != null) doneListener.onDone();
            CommonUtils.logException(e);
        }
    }

    /**
     * Invoices edited after payment skip the membership check and are saved directly. New payments
     * go through checkMembershipAndPay when either membership option is on, and print after
     * finishing.
     */
    private void setupPrintButton() {
        if (!dataProvider.isEditInvoiceAfterPaid()) {
            if (PermissionManager.getInstance().isMemberShipAllowed() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                checkMembershipAndPay(btnPrintAndFinish, () -> finishAndPrint());
            } else {
                savePaymentAndFinish(btnPrintAndFinish);
            }
        } else {
            savePaymentAndFinish(btnPrintAndFinish);
        }
    }

    /**
     * Builds an mPOS payment request and opens it as a deep link in the external mPOS app.
     */
    private void payWithMpos() {
        try {
            final double amount;
            // With continuous reference numbers, the whole amountDue must go through mPOS.
            // Vouchers, debt, or a cash deposit would split the payment, so each of these is
            // rejected with a warning.
            if (isContinuousRefNo()) {
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }
                if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }
                if (invoice.getDepositAmount() > 0
                        && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                }
                amount = amountDue;
            } else {
                // A negative returnAmount means money is still owed. Its absolute value is
                // charged: a returnAmount of -150000 gives an amount of 150000. Otherwise the full
                // amountDue is charged.
                if (returnAmount < 0) {
                    amount = Math.abs(returnAmount);
                } else {
                    amount = amountDue;
                }
            }
            // Zero or negative amounts are rejected before any request is built.
            if (amount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The cast truncates the fraction, so 150000.75 is sent as 150000.
            mposRequest.amount = (long) amount;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.uri_mpos_callback);

            String strRequest = GsonHelper.getDefaultGson().toJson(mposRequest);
            // The request JSON is Base64-encoded and appended to the mpos-vn scheme. If no app
            // handles the URI, startActivity throws ActivityNotFoundException and a toast is
            // shown.
            String encodedRequest = "mpos-vn://" + new BASE64Encoder().encode(strRequest.getBytes());

            Intent mposIntent = new Intent(Intent.ACTION_VIEW);
            mposIntent.setData(Uri.parse(encodedRequest));
            startActivity(mposIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Logs the selection as cash or bank card based on the card icon's capacity, then opens the
     * amount keyboard only if the payment method validates.
     */
    private void payByCard(Card card) {
        Bundle bundle = new Bundle();
        if (CardType2.getCapacity(card.getIcon()) == CardType2.CASH) {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectCash", bundle);
        } else {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectBankCard", bundle);
        }
        if (validatePaymentMethod(card)) {
            double remainingAmountWithoutVoucher = paymentsDetailAdapter.getRemainingAmount();
            // When nothing remains, or the remaining amount is negative, the keyboard defaults to
            // the full amountDue.
            if (remainingAmountWithoutVoucher <= 0) {
                remainingAmountWithoutVoucher = amountDue;
            }
            // Rounds up to the configured decimal digits, so the suggested amount never falls
            // below what is owed. For example, 10.234 with 2 digits becomes 10.24.
            remainingAmountWithoutVoucher = CommonUtils.roundDoubleWithMode(
                    remainingAmountWithoutVoucher,
                    CommonUtils.dbOptionValues.getAmountDecimalDigits(),
                    RoundingMode.UP);
            showCardKeyboardDialog(card, remainingAmountWithoutVoucher, CommonUtils.getMainCurrencyModel());
        }
    }

    private void showPrinterSettingDialog() {
        try {
            final ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                Intent printSettingIntent = new Intent(getContext(), PrintSettingActivity.class);
                                // CLEAR_TASK has effect only together with NEW_TASK, which is not
                                // set here.
                                printSettingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                printSettingIntent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                startActivity(printSettingIntent);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
            dialog.setShowCloseButton(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cash goes through a generated cash card so it passes the same validation and keyboard flow
     * as a card. The amount and currency converter come from the chosen cash item.
     */
    private void payByCash(Cash cash) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_SelectCash", bundle);
        Card card = CommonUtils.createCashCard();
        if (validatePaymentMethod(card)) {
            showCardKeyboardDialog(card, cash.getAmount(), cash.getConverterModel());
        }
    }

    /**
     * Recomputes the payment state after the payment list changes. It clears the cash checkboxes
     * and the per-method amounts, then takes returnAmount from the payment total. The debit row
     * stays hidden only when nothing is owed and there is no debt.
     */
    private void updatePaymentState() {
        try {
            isConverting = false;
            cbCashPayment.setChecked(false);
            cashCheckBox.setChecked(false);

            returnAmount = getPaymentTotal();
            cashAmount = 0;
            cardAmount = 0;

            setDebitVisibility(!(returnAmount >= 0 && debitAmount <= 0));

            // With a cash payment present, a shortfall shows the delivery partner option. Change
            // shows the checkout buttons and re-checks excess cash. An exact amount hides both.
            if (paymentsDetailAdapter.hasCashPayment()) {
                if (returnAmount < 0) {
                    setDeliveryPartnerVisible(true);
                    setCheckoutButtonsVisible(false);
                } else if (returnAmount > 0) {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(true);
                    checkExcessCash();
                } else {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(false);
                }
            } else {
                // Without a cash payment, a negative amountDue, such as a refund, goes straight to
                // checkout. An overpayment by card also locks the view to read-only.
                if (amountDue < 0) {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(true);
                    checkExcessCash();
                } else if (returnAmount > 0) {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(true);
                    setReadOnlyMode(true);
                } else if (returnAmount < 0) {
                    setDeliveryPartnerVisible(true);
                    setCheckoutButtonsVisible(false);
                } else {
                    setDeliveryPartnerVisible(false);
                    setCheckoutButtonsVisible(false);
                }
            }
            refreshAmountViews();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the contents of the list rather than the reference, because the field is final and
     * may be shared.
     */
    private void setCurrencyDenominations(List paymentDenominations) {
        currencyDenominations.clear();
        currencyDenominations.addAll(paymentDenominations);
    }

    /**
     * Saves a partial payment on the server. The payment order is sent as the invoice. The
     * remaining order is sent as an edited order with its details and cancelled details. After the
     * server confirms, it is saved locally.
     */
    private void saveParticularPayment(final SAInvoice invoice, final List<SAInvoiceDetail> saInvoiceDetails, final boolean isFinishing, final PaymentParticularData paymentParticularData,
                                       final SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            final List<SAInvoiceDetail> sAInvoiceDetailsForDelete = new ArrayList<>(saInvoiceDetails);
            final List<SAInvoiceDetail> sAInvoiceDetailsExists = new ArrayList<>();
            // For a root order already stored with the refresh flag set, the stored details are
            // collected so they are deleted both in the request and in the local save.
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                SAInvoice sAInvoiceExisted = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (sAInvoiceExisted != null && sAInvoiceExisted.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> sAInvoiceDetailsInDb = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (sAInvoiceDetailsInDb != null && !sAInvoiceDetailsInDb.isEmpty()) {
                        // Details already stored for the root order are sent again marked as deleted
                        for (SAInvoiceDetail saInvoiceDetail : sAInvoiceDetailsInDb) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            sAInvoiceDetailsExists.add(saInvoiceDetail);
                        }
                        sAInvoiceDetailsForDelete.addAll(sAInvoiceDetailsExists);
                    }
                }
            }

            PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();
            // These stay null when there is no remaining order, so no order data is sent for it.
            List<OrderBase> orderBases = null;
            List<OrderDetailBase> orderDetailBases = null;
            if (remainOrder != null) {
                orderBases = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    // The order is tagged with the cached device ID, which may be null.
                    remainOrder.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    orderBases.add(remainOrder.getOrder().buildOrderBase());
                }

                orderDetailBases = new ArrayList<>();
                if (remainOrder.getOrderDetailList() != null && remainOrder.getOrderDetailList().size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }
                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }
            PaymentParticularWrapper paymentOrder = paymentParticularData.getPaymentOrder();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, sAInvoiceDetailsForDelete, invoicePayments, paymentOrder.getOrder(), paymentOrder.getOrderDetailList(),
                    paymentOrder.getDinningTableReferenceList(), InvoiceActionType.INVOICE_PAYMENT);
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, orderBases, orderDetailBases, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        if (saInvoiceResults == null || saInvoiceResults.size() <= 0) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        SAInvoiceResult saInvoiceResult = null;
                        for (SAInvoiceResult invoiceResult : saInvoiceResults) {
                            // The invoice's result is matched by RefID. A missing match counts as
                            // failure even if other results came back.
                            if (StringUtils.equals(invoice.getRefID(), invoiceResult.getRefID())) {
                                saInvoiceResult = invoiceResult;
                                break;
                            }
                        }
                        if (saInvoiceResult == null) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        // The server supplies the reference number. It must be set before the
                        // voucher info and local save, which use the invoice.
                        invoice.setRefNo(saInvoiceResult.getRefNo());

                        final VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(invoice, saInvoiceData.getSaInvoicePayments(), false);
                        boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(paymentParticularData, sAInvoiceDetailsExists, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isUsingRefNoContinuous);
                        if (!isSuccess) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                        saveInvoicePrintEntertainment(invoice);
                        // Listeners are notified of the partial payment first. When finishing, the
                        // invoice is also announced as changed, saved as draft and paid. Otherwise
                        // it is only announced as changed.
                        EventBus.getDefault().post(new OnPartialOrderPaid(isFinishing, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                        if (isFinishing) {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                        } else {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                        }
                        // Local state is reset only after the server and local saves both succeed.
                        // Every failure path instead calls onFailed and shows an error.
                        resetState();
                        saveInvoiceChanges();
                        AuditLogHelper.logInvoicePayment(invoice, sAInvoiceDetailsForDelete, invoicePayments);
                        saveSAInvoiceListener.onSuccess(saInvoiceData);
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        // Server error codes are mapped to an OrderErrorType and handled against
                        // the original order.
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentParticularData.getOrderOriginal());
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Removes the payment line, then recalculates state. checkExcessCash runs again even though
     * updatePaymentState may already have called it.
     */
    private void onPaymentTypeSelected(PaymentTypeDetails paymentTypeDetails) {
        try {
            paymentsDetailAdapter.removeItem(paymentTypeDetails);
            updatePaymentState();
            checkExcessCash();
            updateBankAccountView();
            refreshCashList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
