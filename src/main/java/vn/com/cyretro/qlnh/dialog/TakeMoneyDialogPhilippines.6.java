package vn.com.cyretro.qlnh.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    private boolean isContinuousRefNo = false;
    boolean isDebitSet = false;
    private PrintInfo printInfo;
    private SAInvoice invoice;
    private double totalAmount;// tổng
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;


    /**
     * Asks the user to open printer settings. A yes opens PrintSettingActivity for the current
     * connect type, and cancel does nothing.
     */
    private void showPrinterSettingDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes),
                    getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int type) {
                            try {
                                Intent screen = new Intent(getContext(), PrintSettingActivity.class);
                                // CLEAR_TASK has effect only together with NEW_TASK, which is not
                                // set here.
                                screen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                screen.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                startActivity(screen);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int type) {

                        }
                    });
            confirmDialog.setShowCloseButton(false);
            // The title uses the url_app string resource.
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Formats with grouping and at most getDecimalDigits() fraction digits. If no symbols are
     * given, the shared symbols are used. For example, 1234567.891 with 2 digits, comma grouping
     * and a dot decimal gives "1,234,567.89".
     */
    private String formatAmount(double totalAmount, DecimalFormatSymbols pDecimalFormatSymbols) {
        if (pDecimalFormatSymbols == null)
            pDecimalFormatSymbols = CommonUtils.decimalFormatSymbols;
        DecimalFormat mDecimalFormat = new DecimalFormat();
        mDecimalFormat.setDecimalFormatSymbols(pDecimalFormatSymbols);
        mDecimalFormat.setMaximumFractionDigits(getDecimalDigits());
        mDecimalFormat.setGroupingUsed(true);
        return mDecimalFormat.format(totalAmount);
    }

    /**
     * Rebuilds the tender state from scratch. Debit, card and bank amounts and the
     * delivery-partner and debit checkboxes are all cleared, and the change is recomputed from the
     * remaining amount. The debit option and deposit are then set according to whether cash is
     * among the payments and the sign of the change.
     */
    private void refreshPaymentState() {
        try {
            isDebitSet = false;
            cbDeliveryPartner.setChecked(false);
            cbDebit.setChecked(false);
            changeAmount = getRemainingAmount();// tính toán lại tiền thối
            cardAmount = 0;
            bankAmount = 0;
            // The debit section shows whenever money is still owed, either as negative change or
            // as a positive debit amount.
            if (changeAmount >= 0 && debitAmount <= 0) {
                updateDebitVisibility(false);
            } else {
                updateDebitVisibility(true); // công nợ
            }
            boolean hasCash = paymentsDetailAdapter.hasCashPayment();
            if (hasCash) { // tiền mặt
                if (changeAmount < 0) { // 10 - 4-> -6.
                    setDeliveryPartnerVisible(true);
                    setDebitEnabled(false);
                } else if (changeAmount > 0) { // 6 -4 -> 2
                    //Cài đặt hiển thị khách hàng còn nợ
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(true);
                    tryAcceptDeposit();
                } else { //8-4-4 ==> 0 // 6 - 6 = 0
                    //Cài đặt ẩn tùy chọn khách hàng còn nợ
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(false);
                }
            } else { // thẻ, chuyển khoản
                // With no cash, a negative total enables debit and tries a deposit instead of
                // showing change.
                if (totalAmount < 0) {
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(true);
                    tryAcceptDeposit();
                } else if (changeAmount > 0) {
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(true);
                    // With no cash, positive change keeps debit enabled but locked.
                    lockDebit(true);
                } else {
                    setDeliveryPartnerVisible(false);
                    setDebitEnabled(false);
                }
            }
            refreshViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private CheckBox cbDeliveryPartner, cbDebit;


    private List<BankAccount> bankAccounts;
    private BankAccountAdapter bankAccountAdapter;

    /**
     * Fills the list the adapter shows. An existing list is cleared and refilled rather than
     * replaced. On an empty result or any exception, the adapter gets an empty list, so it never
     * holds null.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccountList = (SQLiteBankAccountBL.getInstance().getAllBankAccount());
            if (bankAccountList != null && bankAccountList.size() > 0) {
                if (bankAccounts != null) bankAccounts.clear();
                else bankAccounts = new ArrayList<>();
                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setBankAccounts(bankAccounts);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(bankAccounts);
        }
    }

    PaymentFragmentPhilippines paymentFragment;
    TextView infoText;
    private double cardAmount = 0;// tiền thẻ
    private double bankAmount = 0;// tiền chuyển khoản
    private double changeAmount = 0;// tiền thối
    private double debitAmount = 0;// tiền nợ
    private List<Card> cards;
    private List<SAInvoicePayment> invoicePayments;

    /**
     * Records a partial payment. Saves it through the server first, then writes it locally with
     * the RefNo the server returns, and reports the result to saveSAInvoiceListener. Each failure
     * path calls onFailed and shows a generic message, except the error-type path, which passes
     * the error to the payment fragment.
     */
    private void savePartialPayment(final SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails1, final boolean isTicketPayment, PaymentParticularData paymentParticular, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // Works on a copy, so the DELETE rows added below never end up in the caller's list.
            final List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(saInvoiceDetails1);
            List<SAInvoiceDetail> saInvoiceDetailDeletes = new ArrayList<>();
            // Only the root order can carry stale stored details. When its stored invoice is
            // flagged for refresh, every old detail is sent back marked DELETE alongside the new
            // ones, so the saved invoice holds only the current lines.
            if (paymentParticular.getPaymentOrder().isRootOrder()) {
                SAInvoice oldSAInvoice = SQLiteSAInvoiceBL
                        .getInstance()
                        .getSAInvoiceByRefID(paymentParticular.getPaymentOrder().getSAInvoice().getRefID());
                if (oldSAInvoice != null && oldSAInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> oldSAInvoiceDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticular.getPaymentOrder().getSAInvoice().getRefID());
                    if (oldSAInvoiceDetail != null && !oldSAInvoiceDetail.isEmpty()) {
                        for (SAInvoiceDetail detail : oldSAInvoiceDetail) {
                            detail.setEEditMode(EditMode.DELETE);
                            saInvoiceDetailDeletes.add(detail);
                        }
                        saInvoiceDetails.addAll(saInvoiceDetailDeletes);
                    }
                }
            }
            // These stay null when there is no remaining order, and are passed that way to the
            // server save.
            List<OrderBase> listRemainOrderDB = null;
            List<OrderDetailBase> listRemainDetailDB = null;
            PaymentParticularWrapper remainOrder = paymentParticular.getRemainOrder();
            // A remaining order is the part left unpaid. It is flagged for refresh and sent as
            // EDIT so its stored details are rebuilt. Both active and cancelled details go in the
            // same list.
            if (remainOrder != null) {//check order gộp => làm mới order detail
                listRemainOrderDB = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    // The order is stamped with the cached device ID, which may be null if none
                    // was cached.
                    remainOrder.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    listRemainOrderDB.add(remainOrder.getOrder().buildOrderBase());
                }
                listRemainDetailDB = new ArrayList<>();
                if (remainOrder.getOrderDetailList() != null && !remainOrder.getOrderDetailList().isEmpty()) {
                    listRemainDetailDB.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }
                if (remainOrder.getOrderDetailCancelList() != null && !remainOrder.getOrderDetailCancelList().isEmpty()) {
                    listRemainDetailDB.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }
            PaymentParticularWrapper paymentOrder = paymentParticular.getPaymentOrder();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, invoicePayments, paymentOrder.getOrder(), paymentOrder.getOrderDetailList(), paymentOrder.getDinningTableReferenceList(), InvoiceActionType.INVOICE_PAYMENT);//audit nhật ký thanh toán
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            // Final copies so the asynchronous callbacks below can use them.
            final List<SAInvoiceDetail> finalSaInvoiceDetailDeletes = saInvoiceDetailDeletes;
            final PaymentParticularData finalPaymentParticular = paymentParticular;
            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, listRemainOrderDB, listRemainDetailDB, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        SAInvoiceResult saInvoiceResult = null;
                        // An empty or null result list counts as a failure. Only the result whose
                        // RefID matches this invoice is used.
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            for (SAInvoiceResult invoiceResult : saInvoiceResults) {
                                if (StringUtils.equals(invoice.getRefID(), invoiceResult.getRefID())) {
                                    saInvoiceResult = invoiceResult;
                                    break;
                                }
                            }
                            //đồng bộ dữ liệu thẻ về trạng thái đã dùng
                            if (saInvoiceResult != null) {
                                // The RefNo must come from the server result before the voucher
                                // info is built and the local save runs, so both use the number
                                // the server gave.
                                invoice.setRefNo(saInvoiceResult.getRefNo());
                                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(invoice, saInvoiceData.getSaInvoicePayments(), false);
                                boolean isPaymentSuccess = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(finalPaymentParticular, finalSaInvoiceDetailDeletes, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isContinuousRefNo);
                                if (isPaymentSuccess) {
                                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                    updatePrintEntertainment(invoice);
                                    // The partial-paid event is always posted. The extra changed,
                                    // draft and paid events go out only for ticket payments.
                                    EventBus.getDefault().post(new OnPartialOrderPaid(isTicketPayment, invoice.getOrderID(), finalPaymentParticular.getPaymentOrder().getId()));
                                    if (isTicketPayment) {
                                        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                        EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                        EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                    } else
                                        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                    // The listener is told of success only after the local save,
                                    // events and audit log are done.
                                    emptyAction();
                                    AuditLogHelper.logInvoicePayment(invoice, saInvoiceDetails, invoicePayments);
                                    saveSAInvoiceListener.onSuccess(saInvoiceData);
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                saveSAInvoiceListener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        OrderErrorType error = OrderErrorType.getErrorType(errorType);
                        // The error type from the server is turned into an OrderErrorType and
                        // handled by the payment fragment against the original order.
                        paymentFragment.handleOrderEvent(error, finalPaymentParticular.getOrderOriginal());
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
