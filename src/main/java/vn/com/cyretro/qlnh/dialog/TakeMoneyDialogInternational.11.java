package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    private LinearLayout buttonLayout;
    private LinearLayout depositLayout;
    private CheckBox cbCashPayment;
    private CheckBox cbPrintEntertainment;

	private double amountDue;
	private SAInvoice originalInvoice;
	private SAInvoice invoice;
    private List<Card> cards;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private Customer customer;
    private Context context;
    private double cashAmount = 0;
    private double cardAmount = 0;
    private double returnAmount = 0;
    private double debitAmount = 0;
    private String convertedText = "";
    private boolean isContinuousRefNo = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    String bankAccountId;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;
    ProgressDialog progressDialog;

    void processPayment(SaveSAInvoiceListener listener) {
        try {
            // A negative return amount means the payments fall short of the amount due. The dialog
            // then refuses to save.
            if (returnAmount < 0) {
                new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
                listener.onFailed();
            } else {
                // Change may not exceed the cash paid; without cash it must match the negative amount due
                if (returnAmount > 0 && ((paymentsDetailAdapter.hasCashPayment() && returnAmount > paymentsDetailAdapter.getCashAmount())
                        || (!paymentsDetailAdapter.hasCashPayment()
                        && !(amountDue < 0 && Math.abs(amountDue) == returnAmount + cardAmount)))) {
                    new MessageDialog2(getContext(),
                            getString(R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
                    listener.onFailed();
                    return;
                }

                // The work is done on a JSON copy, so the dialog's own invoice stays unchanged if
                // saving fails or is rejected later. The status starts as PAID and is changed to
                // DEBIT further down when part of the bill goes on the customer's account.
                SAInvoice copySAInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
                // The payment list is rebuilt from scratch on every attempt, so a retry does not
                // duplicate earlier rows.
                invoicePayments = new ArrayList<>();
                copySAInvoice.setEPaymentStatus(PaymentStatus.PAID);

                if (hasOnlinePayment()) {
                    invoicePayments.add(dataProvider.getSAInvoicePaymentOnline());
                }

                if (dataProvider.getSAInvoiceDetailList() != null) {
                    for (SAInvoiceDetail saInvoiceDetail : dataProvider.getSAInvoiceDetailList()) {
                        // Details still marked ADD keep that mode so they are inserted, not
                        // updated. All other details are marked EDIT.
                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                        }
                        saInvoiceDetail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                        saInvoiceDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                    }
                }

                // The debt is recorded against the selected customer. This branch reads from
                // `customer`, so a positive debit amount requires a customer to be set.
                if (debitAmount > 0) {
                    copySAInvoice.setCustomerID(customer.getCustomerID());
                    copySAInvoice.setCustomerName(customer.getCustomerName());
                    copySAInvoice.setCustomerTel(customer.getTel());
                    copySAInvoice.setEPaymentStatus(PaymentStatus.DEBIT);

                    SAInvoicePayment paymentDebit = new SAInvoicePayment();
                    paymentDebit.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    paymentDebit.setRefID(copySAInvoice.getRefID());
                    paymentDebit.setPaymentType(PaymentType.DEBIT.getValue());
                    paymentDebit.setAmount(debitAmount);
                    paymentDebit.setCustomerID(customer.getCustomerID());
                    paymentDebit.setCustomerName(customer.getCustomerName());
                    paymentDebit.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                    paymentDebit.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    paymentDebit.setCreatedBy(CommonUtils.getCachedUserFullName());
                    paymentDebit.setEEditMode(EditMode.ADD);
                    paymentDebit.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    paymentDebit.setModifiedBy(CommonUtils.getCachedUserFullName2());
                    invoicePayments.add(paymentDebit);
                }

                if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                    SAInvoicePayment saInvoicePayment;

                    for (PaymentTypeDetails paymentTypeDetails : paymentsDetailAdapter.getData()) {
                        saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(copySAInvoice.getRefID());

                        // Only the key "CASH" produces a cash payment. Every other key, including
                        // a null key, is stored as a card-type payment.
                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            saInvoicePayment.setPaymentType(PaymentType.CASH.getValue());
                        } else {
                            saInvoicePayment.setPaymentType(PaymentType.CARD.getValue());
                            // "CARD_NH" and "TRANSFER" leave no card ID. Any other key is itself
                            // used as the card ID.
                            if (paymentTypeDetails.getPaymentKey() != null
                                    && !paymentTypeDetails.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                                if (paymentTypeDetails.getPaymentKey().equals("TRANSFER")) {
                                    saInvoicePayment.setCardID(null);
                                } else {
                                    saInvoicePayment.setCardID(paymentTypeDetails.getPaymentKey());
                                }
                            }
                            if (paymentTypeDetails.getPaymentName() != null) {
                                saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
                            }
                        }

                        if (!TextUtils.isEmpty(copySAInvoice.getCustomerID())) {
                            saInvoicePayment.setCustomerID(copySAInvoice.getCustomerID());
                            saInvoicePayment.setCustomerName(copySAInvoice.getCustomerName());
                        }

                        if (paymentTypeDetails.getmPosInfomation() != null && paymentTypeDetails.getmPosInfomation().isMPOSPayment()) {
                            PaymentTypeDetails.MPosInfomation mPosInfomation = paymentTypeDetails.getmPosInfomation();
                            saInvoicePayment.setMPOSPayment(true);
                            saInvoicePayment.setMPOSDate(mPosInfomation.getMPOSDate());
                            // An mPOS payment always gets a date. The current time is used when
                            // the terminal did not supply one.
                            if (saInvoicePayment.getMPOSDate() == null) {
                                saInvoicePayment.setMPOSDate(new Date());
                            }
                            saInvoicePayment.setMPOSCode(mPosInfomation.getMPOSCode());
                            saInvoicePayment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                        }

                        saInvoicePayment.setPaymentName(paymentTypeDetails.getPaymentName());
                        saInvoicePayment.setAmount(paymentTypeDetails.getPaymentValue());
                        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName2());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        // A null or blank bank account is stored as an empty string, not null.
                        saInvoicePayment.setBankAccountID(CommonUtils.isNullOrBlank(bankAccountId) ? "" : bankAccountId);

                        // Card number and approval code are kept only when the permission to save
                        // card information is on.
                        if (PermissionManager.getInstance().isSaveCardInformation()) {
                            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
                            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
                        }

                        if (paymentTypeDetails.getCurrencyConverterModel() != null) {
                            CurrencyConverterModel converterModel = paymentTypeDetails.getCurrencyConverterModel();
                            saInvoicePayment.setCurrencyID(converterModel.getCurrencyID());
                            saInvoicePayment.setExchangeRate(converterModel.getExchangeRate());
                            // Both exchange-rate fields start out with the same rate from the
                            // converter.
                            saInvoicePayment.setExchangeRateNew(converterModel.getExchangeRate());
                            saInvoicePayment.setExchangeAmount(paymentTypeDetails.getConvertedAmount());
                        }

                        invoicePayments.add(saInvoicePayment);
                    }
                }

                // Take the change out of the first cash payment that covers it, otherwise out of another payment
                if (returnAmount > 0) {
                    boolean isReturnSet = false;

                    for (SAInvoicePayment payment : invoicePayments) {
                        if (payment.getPaymentType() == PaymentType.CASH.getValue() && payment.getAmount() >= returnAmount) {
                            // Change comes out of the first cash payment that can cover it, so the
                            // stored cash is the amount kept. For example, 100 cash against a 70
                            // due with 30 change is stored as 70.
                            PreciseNumber newAmount = PreciseNumber.subtract2(payment.getAmount(), returnAmount);
                            payment.setAmount(newAmount.getValue());
                            // The foreign-currency amount is recomputed from the reduced local
                            // amount, so both stay consistent. For example, 70 at an exchange rate
                            // of 25 gives 2.8. A zero rate means no currency conversion was
                            // applied, and it is skipped to avoid dividing by zero.
                            if (payment.getExchangeRate() != 0) {
                                PreciseNumber newExchange = PreciseNumber.divide2(newAmount.getValue(), payment.getExchangeRate());
                                payment.setExchangeAmount(newExchange.getValue());
                            }
                            isReturnSet = true;
                            break;
                        }
                    }

                    // This runs only when no single cash payment is large enough to absorb the
                    // change. The change then comes off the first non-cash payment that can cover
                    // it. If none can, the amounts stay as entered.
                    if (!isReturnSet) {
                        for (SAInvoicePayment payment : invoicePayments) {
                            if (payment.getPaymentType() != PaymentType.CASH.getValue() && payment.getAmount() >= returnAmount) {
                                PreciseNumber newAmount = PreciseNumber.subtract2(payment.getAmount(), returnAmount);
                                payment.setAmount(newAmount.getValue());
                                if (payment.getExchangeRate() != 0) {
                                    PreciseNumber newExchange = PreciseNumber.divide2(newAmount.getValue(), payment.getExchangeRate());
                                    payment.setExchangeAmount(newExchange.getValue());
                                }
                                break;
                            }
                        }
                    }
                }

                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                double invoiceDiscountAmount = saInvoiceCoupon != null ? saInvoiceCoupon.getInvoiceDiscountAmount() : 0;
                VATSAInvoice vatInfo = dataProvider.getSAVATInfo();

                // A positive cash amount is booked as an extra discount. The total is recomputed
                // as sale minus discounts minus the coupon's invoice discount, then rounded. For
                // example, sale 200, discount 10 and coupon 5 give a total of 185. The rounding
                // amount is added on top only when automatic rounding is enabled.
                if (cashAmount > 0) {
                    copySAInvoice.setOtherPromotionAmount(cashAmount);
                    copySAInvoice.setDiscountAmount(PreciseNumber.add2(copySAInvoice.getDiscountAmount(), cashAmount).getValue());
                    double totalAmountVal = CommonUtils.roundAmount(
                            PreciseNumber.subtract2(copySAInvoice.getSaleAmount(), copySAInvoice.getDiscountAmount())
                                    .subtractValue(invoiceDiscountAmount).getValue());
                    copySAInvoice.setTotalAmount(CommonUtils.isAutoRoundRemainAmount()
                            ? PreciseNumber.add2(totalAmountVal, copySAInvoice.getRoundingAmount()).getValue()
                            : totalAmountVal);
                    adjustPointPayment();
                } else {
                    // A card amount is booked as a tip. It is added as an express-cash line if
                    // none exists yet, and it raises the amount, the item total and the sale
                    // amount before the total is recomputed.
                    if (cardAmount > 0) {
                        boolean hasExpressDetail = false;
                        for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                            if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                                hasExpressDetail = true;
                                break;
                            }
                        }
                        // Checking for an existing express-cash line means repeated attempts add
                        // only one such line.
                        if (!hasExpressDetail) {
                            SAInvoiceDetail newDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(
                                    getContext(), copySAInvoice.getRefID(), cardAmount);
                            dataProvider.getSAInvoiceDetailList().add(newDetail);
                        }

                        copySAInvoice.setTipAmount(cardAmount);
                        copySAInvoice.setAmount(PreciseNumber.add2(copySAInvoice.getAmount(), cardAmount).getValue());
                        copySAInvoice.setTotalItemAmount(PreciseNumber.subtract2(copySAInvoice.getAmount(),
                                copySAInvoice.getPromotionItemsAmount()).getValue());
                        copySAInvoice.setSaleAmount(PreciseNumber.add2(copySAInvoice.getSaleAmount(), cardAmount).getValue());

                        double totalAmountVal = PreciseNumber.subtract2(copySAInvoice.getSaleAmount(), copySAInvoice.getDiscountAmount())
                                .subtractValue(invoiceDiscountAmount)
                                .addValue(copySAInvoice.getRoundingAmount()).getValue();
                        copySAInvoice.setTotalAmount(CommonUtils.isAutoRoundRemainAmount()
                                ? PreciseNumber.add2(totalAmountVal, copySAInvoice.getRoundingAmount()).getValue()
                                : totalAmountVal);
                        adjustPointPayment();
                    }
                }

                copySAInvoice.setReturnAmount(returnAmount);
                // A completed payment always leaves no remaining amount.
                copySAInvoice.setRemainAmount(0);
                if (copySAInvoice.getEEditMode() != EditMode.ADD) {
                    copySAInvoice.setEEditMode(EditMode.EDIT);
                }
                copySAInvoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
                copySAInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
                if (copySAInvoice.getEOrderType() == OrderType.DELIVERY) {
                    copySAInvoice.setShippingDate(CommonUtils.getCurrentGmtDate());
                }
                copySAInvoice.setEmployeeID(CommonUtils.getCachedUserId());
                copySAInvoice.setFullName(CommonUtils.getCachedUserFullName2());
                dataProvider.checkToUpdatePreTaxAmount();

                List<SAInvoiceDetail> saInvoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                assignSortOrder(saInvoiceDetails);
                // Voucher payments are appended after the change has been deducted, so change is
                // never taken out of a voucher.
                List<SAInvoicePayment> invoicePaymentsVoucher = dataProvider.getVoucherPaymentForSaveList();

                if (invoicePaymentsVoucher != null && !invoicePaymentsVoucher.isEmpty()) {
                    invoicePayments.addAll(invoicePaymentsVoucher);
                }

                // Editing an already-paid invoice sends its old payments and removed order lines
                // as DELETE rows in the same save, so the stored invoice is replaced rather than
                // merged.
                if (dataProvider.isEditInvoiceAfterPaid()) {
                    List<OrderDetail> orderDetailList = dataProvider.getOrderDetailForSaveList();
                    List<OrderDetail> orderDetailsDelete = dataProvider.getOrderDetailDeleteList();
                    Order order = dataProvider.getOrderForSave();
                    List<SAInvoicePayment> invoicePaymentOldList = dataProvider.getInvoicePaymentOldList();

                    for (SAInvoicePayment saInvoicePayment : invoicePaymentOldList) {
                        saInvoicePayment.setEEditMode(EditMode.DELETE);
                    }
                    invoicePayments.addAll(invoicePaymentOldList);
                    updatePaymentSortOrder(invoicePayments);
                    List<OrderDetail> totalOrderDetails = new ArrayList<>();

                    for (OrderDetail orderDetail : orderDetailsDelete) {
                        orderDetail.setEEditMode(EditMode.DELETE);
                    }

                    totalOrderDetails.addAll(orderDetailsDelete);
                    totalOrderDetails.addAll(orderDetailList);

                    Date modifiedDate = CommonUtils.getCurrentGmtDate();
                    copySAInvoice.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    copySAInvoice.setModifiedDate(modifiedDate);
                    copySAInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                    order.setAllowStoreDinningInOrderTemp(CommonUtils.AppSettings.isAllowDiningList());

                    // This setting chooses between issuing a new invoice for the edit and
                    // overwriting the existing one. In offline mode both paths read the old
                    // details and payments before saving, so the edit-cancel record can compare
                    // before and after.
                    if (PermissionManager.getInstance().isCreateNewInvoiceWhenEdit()) {
                        if (PermissionManager.getInstance().isOnlineMode()) {
                            saveEditedInvoice(order, totalOrderDetails, copySAInvoice, saInvoiceDetails, listener);
                        } else {
                            List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance()
                                    .getSAInvoiceDetailByRefID(copySAInvoice.getRefID());
                            List<SAInvoicePayment> oldPayments = SQLiteSAInvoiceBL.getInstance()
                                    .getSAInvoicePaymentByRefID(copySAInvoice.getRefID());
                            VoucherCardInfo vouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, invoicePayments, false);

                            boolean success = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrder(
                                    copySAInvoice, convertedText, saInvoiceDetails, invoicePayments, order,
                                    saInvoiceCoupon, vatInfo, totalOrderDetails, dataProvider.getDinningTableRefList(),
                                    vouchers.getVoucherCard(), vouchers.getVoucherCardDetail(), isContinuousRefNo);

                            if (success) {
                                // The edit-success event is posted again after a 2.5 second delay,
                                // in addition to the immediate post below.
                                new Handler().postDelayed(TakeMoneyDialogInternational::postEditInvoiceEvent, 2500);
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(copySAInvoice);
                                EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                                EventBus.getDefault().post(new OnSAInvoiceChanged(copySAInvoice.getOrderID(), true));
                                resetState();
                                listener.onSuccess(new SAInvoiceData(copySAInvoice, saInvoiceDetails, invoicePayments, null, null, null));

                                // No edit-cancel record is written when the national locale is
                                // Germany.
                                if (PermissionManager.getNationalLocale() != NationalLocale.GERMANY) {
                                    SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                                            originalInvoice, copySAInvoice, oldDetails, saInvoiceDetails, oldPayments, invoicePayments);
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                    } else {
                        List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoiceDetailByRefID(copySAInvoice.getRefID());
                        List<SAInvoicePayment> oldPayments = SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoicePaymentByRefID(copySAInvoice.getRefID());
                        VoucherCardInfo vouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, invoicePayments, false);

                        boolean success = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(
                                copySAInvoice, saInvoiceDetails, invoicePayments, order, saInvoiceCoupon,
                                vatInfo, totalOrderDetails, dataProvider.getDinningTableRefList(),
                                vouchers.getVoucherCard(), vouchers.getVoucherCardDetail());

                        if (success) {
                            // Voucher cards from the old payments are saved first. The new
                            // vouchers are processed only after that call returns, and any error
                            // goes to the save-failure report. The subscription is held in
                            // `disposables` so it can be cleared along with the dialog.
                            VoucherCardInfo oldVouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, oldPayments, true);
                            TakeMoneyDialogInternational fragment = TakeMoneyDialogInternational.this;

                            Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(oldVouchers)
                                    .l(Schedulers.io())
                                    .g(AndroidSchedulers.mainThread())
                                    .j(response -> fragment.processVoucherAndSave(
                                            oldVouchers, vouchers, copySAInvoice, listener,
                                            saInvoiceDetails, oldDetails, oldPayments, response),
                                            error -> reportSaveFailure(error));
                            disposables.a(disposable);
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    // When the provider reports conflicting data, the method stops without saving
                    // and without calling the listener. Only the progress dialog is closed.
                    if (dataProvider.isConflictData()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return;
                    }

                    copySAInvoice.setEditSAInvoice(false);
                    updatePaymentSortOrder(invoicePayments);
                    PaymentParticularData particularData = dataProvider.getPaymentParticularData();

                    // Partial payment of an order fills the particular-payment wrapper. In offline
                    // mode the whole order data is saved through it. Paid and draft events are
                    // posted only for the last part.
                    if (dataProvider.isPaymentParticular()) {
                        PaymentParticularWrapper wrapper = particularData.getPaymentOrder();
                        wrapper.setSAInvoice(copySAInvoice);
                        wrapper.setSAInvoiceDetailList(saInvoiceDetails);
                        wrapper.setSAInvoicePaymentList(invoicePayments);
                        wrapper.setSAInvoiceCoupon(saInvoiceCoupon);
                        boolean isLastOrder = particularData.isLastOrder();

                        if (PermissionManager.getInstance().isOnlineMode()) {
                            saveParticularPayment(copySAInvoice, saInvoiceDetails, isLastOrder, particularData, listener);
                        } else if (PermissionManager.getInstance().isServiceMode()) {
                            submitPaymentParticular(copySAInvoice, saInvoiceDetails, isLastOrder, particularData, listener);
                        } else {
                            boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticular(
                                    particularData, isContinuousRefNo, true);
                            if (success) {
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(copySAInvoice);
                                EventBus.getDefault().post(new OnPartialOrderPaid(isLastOrder,
                                        copySAInvoice.getOrderID(),
                                        particularData.getPaymentOrder().getId()));
                                EventBus.getDefault().post(new OnSAInvoiceChanged(copySAInvoice.getOrderID()));
                                if (isLastOrder) {
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(copySAInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(copySAInvoice.getOrderID()));
                                }
                                resetState();
                                saveInvoiceChanges();
                                AuditLogHelper.logInvoicePayment(copySAInvoice, saInvoiceDetails, invoicePayments);
                                listener.onSuccess(new SAInvoiceData(copySAInvoice, saInvoiceDetails, invoicePayments, null, null, null));
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                    } else {
                        // Quantity changes are applied and recipe lists are copied onto the
                        // invoice copy before any of the three save paths runs.
                        if (paymentFragment != null) {
                            paymentFragment.adjustChangedQuantities();
                        }
                        copySAInvoice.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());

                        if (PermissionManager.getInstance().isOnlineMode()) {
                            saveInvoiceContinuous(copySAInvoice, saInvoiceDetails, listener);
                        } else if (PermissionManager.getInstance().isServiceMode()) {
                            saveInvoiceWithCoupon(copySAInvoice, saInvoiceDetails, saInvoiceCoupon, listener);
                        } else {
                            VoucherCardInfo vouchers = NegativeInvoiceUtils.buildVoucherCardInfo(copySAInvoice, invoicePayments, false);
                            boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(
                                    copySAInvoice, null, saInvoiceDetails, invoicePayments, saInvoiceCoupon,
                                    vatInfo, isContinuousRefNo, PaymentAction.PAYMENT,
                                    vouchers.getVoucherCard(), vouchers.getVoucherCardDetail(), false);

                            if (success) {
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(copySAInvoice);
                                EventBus.getDefault().post(new OnSAInvoiceChanged(copySAInvoice.getOrderID(), true));
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(copySAInvoice.getOrderID()));
                                EventBus.getDefault().post(new OnSAInvoicePaid(copySAInvoice.getOrderID()));
                                resetState();
                                saveInvoiceChanges();
                                AuditLogHelper.logInvoicePayment(copySAInvoice, saInvoiceDetails, invoicePayments);
                                listener.onSuccess(new SAInvoiceData(copySAInvoice, saInvoiceDetails, invoicePayments, null, null, null));
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            listener.onFailed();
            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
            CommonUtils.logException(e);
        }
    }
}
