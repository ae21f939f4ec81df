package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Fragment thanh toán hóa đơn
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    /**
     * Context
     */
    private Context context;

    /**
     * Hóa đơn bán hàng
     */
    private SAInvoice invoice;
    private List<Card> cards;
    private LinearLayout debtLayout;

    /**
     * Tổng tiền hóa đơn cần thanh toán
     */
    private double totalAmount;

    /**
     * TextView tổng tiền cần thanh toán
     */
    private TextView payablesText;

    private RecyclerView denominationRecycler;

    private RecyclerView paymentDetailsRecycler;

    /**
     * Adapter cho recycle view chi tiết thanh toán
     */
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    private RecycleViewCardAdapter cardAdapter;

    /**
     * Danh sách thanh toán của hóa đơn
     */
    private List<SAInvoicePayment> invoicePayments;

    private double amount = 0;
    private double cardAmount = 0;
    private double bankAmount = 0;
    /**
     * Tiền thối lại
     */
    private double changeAmount = 0;

    /**
     * Tiền ghi nợ
     */
    private double debitAmount = 0;

    /**
     * Cung cấp dữ liệu khi thanh toán
     */
    private ITakeMoneyDataProvider dataProvider;
    /**
     * Customer
     */
    private Customer customer;

    private final CompositeDisposable subscriptions = new CompositeDisposable();


    @BindView(R.id.btnScanCard)
    View btnScanCard;

    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;

    TextView infoText;

    /**
     * Dialog tiến trình
     */
    ProgressDialog progressDialog;

    String bankAccountId;

    PaymentFragmentPhilippines paymentFragment;



    /**
     * Hàm xác nhận thanh toán
     *
     * @param saveSAInvoiceListener callback xử la thanh toan
     */
    void submitPayment(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // A negative change means the entered payments do not yet cover the invoice total, so
            // saving is refused and the listener is told it failed.
            if (changeAmount < 0) {
                // Nếu tiền thối lại < 0 tức là tiền chưa thanh toán cho đủ order, show notify - không cho thanh toán
                new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
                saveSAInvoiceListener.onFailed();
            } else {
                if (changeAmount > 0) {
                    // Positive change is allowed only when it can be handed back in cash: with
                    // cash payment the change may not exceed the cash entered; without cash
                    // payment it is allowed only for a negative total whose absolute value equals
                    // change plus bankAmount. Any non-cash payment on a total of zero or more with
                    // change left over is rejected.
                    if ((paymentsDetailAdapter.isCashPayment() &&
                            changeAmount > paymentsDetailAdapter.getCashAmount())
                            || (!paymentsDetailAdapter.isCashPayment() && totalAmount < 0 && Math.abs(totalAmount) != changeAmount + bankAmount)
                            || (!paymentsDetailAdapter.isCashPayment() && totalAmount >= 0)) {
                        new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
                        saveSAInvoiceListener.onFailed();
                        return;
                    }
                }
                // k có bất kỳ đơn nào chưa thanh toán đủ => lưu hóa đơn
                // tạo mới hóa đơn
                SAInvoice saInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
                // The payment list is rebuilt from scratch on every submit, so a second press does
                // not add the same payments twice.
                invoicePayments = new ArrayList<>();
                saInvoice.setEPaymentStatus(PaymentStatus.PAID);
                // get mã hóa đơn từ dịch vụ
                applyInvoiceAutoId(saInvoice);
                if (dataProvider.getSAInvoiceDetailList() != null) {
                    for (SAInvoiceDetail saInvoiceDetail : dataProvider.getSAInvoiceDetailList()) {
                        // Details already marked ADD keep that mode so they are inserted; every
                        // other detail is marked EDIT so its modified stamp is written back.
                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD)
                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                        saInvoiceDetail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                        saInvoiceDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                    }
                }

                // tổng tiền đã thanh toán ngoài tiền mặt
                double cashAmount = 0;
                // ghi nợ
                if (debitAmount > 0) {
                    // The debit branch reads customer directly, so a debitAmount above zero
                    // requires a customer to have been set.
                    saInvoice.setCustomerID(customer.getCustomerID());
                    saInvoice.setCustomerName(customer.getCustomerName());
                    saInvoice.setCustomerTel(customer.getTel());
                    saInvoice.setEPaymentStatus(PaymentStatus.DEBIT);
                    SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                    saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    saInvoicePayment.setRefID(saInvoice.getRefID());
                    saInvoicePayment.setPaymentType(PaymentType.DEBIT.getValue());
                    saInvoicePayment.setAmount(debitAmount);
                    saInvoicePayment.setCustomerID(customer.getCustomerID());
                    saInvoicePayment.setCustomerName(customer.getCustomerName());
                    saInvoicePayment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                    saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                    saInvoicePayment.setEEditMode(EditMode.ADD);
                    saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName2());
                    invoicePayments.add(saInvoicePayment);
                    // BigDecimalUtils is used instead of plain double addition so that sums such
                    // as 0.1 + 0.2 do not pick up floating point error.
                    cashAmount = BigDecimalUtils.add3(cashAmount, debitAmount);
                }
                if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                    // update thông tin
                    for (PaymentTypeDetails paymentDetail : paymentsDetailAdapter.getData()) {
                        // Cash rows are skipped here because the cash payment is built separately
                        // below from what is left of the total. For that reason the CASH branch
                        // just below is never reached in this loop.
                        if (paymentDetail.getPaymentKey() != null && paymentDetail.getPaymentKey().equals("CASH")) continue;
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(saInvoice.getRefID());
                        if (paymentDetail.getPaymentKey() != null && paymentDetail.getPaymentKey().equals("CASH")) {
                            saInvoicePayment.setPaymentType(PaymentType.CASH.getValue());
                        } else {
                            saInvoicePayment.setPaymentType(PaymentType.CARD.getValue());
                            // CARD_NH rows are stored as card payments without a card ID; every
                            // other non-null key is treated as the card ID.
                            if(paymentDetail.getPaymentKey()!= null && !paymentDetail.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                                saInvoicePayment.setCardID(paymentDetail.getPaymentKey());
                            }
                            if (paymentDetail.getPaymentName() != null)
                                saInvoicePayment.setCardName(paymentDetail.getPaymentName());
                        }
                        if (!TextUtils.isEmpty(saInvoice.getCustomerID())) {
                            saInvoicePayment.setCustomerID(saInvoice.getCustomerID());
                            saInvoicePayment.setCustomerName(saInvoice.getCustomerName());
                        }
                        // thẻ MPOS
                        if (paymentDetail.getmPosInfomation() != null && paymentDetail.getmPosInfomation().isMPOSPayment()) {
                            PaymentTypeDetails.MPosInfomation mPosInfomation = paymentDetail.getmPosInfomation();
                            saInvoicePayment.setMPOSPayment(true);
                            saInvoicePayment.setMPOSDate(mPosInfomation.getMPOSDate());
                            // An MPOS payment with no transaction date gets the current time so
                            // the saved record always has a date.
                            if (saInvoicePayment.getMPOSDate() == null) {
                                saInvoicePayment.setMPOSDate(new Date());
                            }
                            saInvoicePayment.setMPOSCode(mPosInfomation.getMPOSCode());
                            saInvoicePayment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                        }
                        saInvoicePayment.setPaymentName(paymentDetail.getPaymentName());
                        saInvoicePayment.setAmount(paymentDetail.getPaymentValue());
                        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName2());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        // A blank bank account is saved as an empty string instead of null.
                        saInvoicePayment.setBankAccountID(CommonUtils.isNullOrBlank(bankAccountId) ? "" : bankAccountId);
                        // Card number and approval code are stored only when the card recognition
                        // permission is on.
                        if (PermissionManager.getInstance().isCardRecognitionAllowed()) {
                            saInvoicePayment.setCardNo(paymentDetail.getCardNo());
                            saInvoicePayment.setApprovalCode(paymentDetail.getAuthenCode());
                        }
                        invoicePayments.add(saInvoicePayment);
                        cashAmount = BigDecimalUtils.add3(cashAmount, paymentDetail.getPaymentValue());
                    }
                }

                if (paymentsDetailAdapter.isCashPayment()) {
                    // số tiền cần thanh toán bằng tiền mặt
                    cashAmount = BigDecimalUtils.subtract3(totalAmount, cashAmount);

                    // cardAmount acts as a further deduction and bankAmount as an addition; they
                    // are handled as exclusive, and cardAmount wins when both are set.
                    if (cardAmount > 0)
                        cashAmount = BigDecimalUtils.subtract3(cashAmount, cardAmount);
                    else if (bankAmount > 0) {
                        cashAmount = BigDecimalUtils.add3(cashAmount,bankAmount);
                    }

                    // No cash row is written when nothing is left for cash, so an invoice fully
                    // covered by card or debit has no zero-amount cash line.
                    if (cashAmount > 0) {
                        SAInvoicePayment payment = new SAInvoicePayment();
                        payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        payment.setRefID(saInvoice.getRefID());
                        payment.setPaymentType(PaymentType.CASH.getValue());
                        if (!TextUtils.isEmpty(saInvoice.getCustomerID())) {
                            payment.setCustomerID(saInvoice.getCustomerID());
                            payment.setCustomerName(saInvoice.getCustomerName());
                        }
                        payment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                        payment.setAmount(cashAmount);
                        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
                        payment.setEEditMode(EditMode.ADD);
                        invoicePayments.add(payment);
                    }
                }

                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                // sum Coupon amount to order
                double amountCouponToOrder = 0d;
                if (saInvoiceCoupon != null)
                    amountCouponToOrder = saInvoiceCoupon.getInvoiceDiscountAmount();

                // cardAmount is saved as an extra promotion on top of the existing discount, and
                // the payable total is recomputed: sale minus discount, coupon, PWD discount,
                // student discount and PWD tax, then rounded, with the rounding amount added when
                // auto-rounding is on.
                if (cardAmount > 0) {
                    saInvoice.setOtherPromotionAmount(cardAmount);
                    saInvoice.setDiscountAmount(PreciseNumber.add2(saInvoice.getDiscountAmount(), cardAmount).getValue());
                    double totalAmountRounded = CommonUtils.roundAmount(PreciseNumber.subtract2(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtractValue(amountCouponToOrder).subtractValue(saInvoice.getDiscountOfPWD()).subtractValue(saInvoice.getDiscountOfStudent()).subtractValue(saInvoice.getTaxAmountOfPWD()).getValue());
                    totalAmountRounded = CommonUtils.isAutoRoundRemainAmount() ? PreciseNumber.add2(totalAmountRounded, saInvoice.getRoundingAmount()).getValue() : totalAmountRounded;
                    // Tổng phải thanh toán
                    saInvoice.setTotalAmount(totalAmountRounded);
                    clampPaymentAmount();
                }
                else if (bankAmount > 0) {
                    // Only one EXPRESS_CASH detail line may exist, so a new one is added only when
                    // the list has none.
                    boolean isReturnCashExists = false;
                    // This loop expects getSAInvoiceDetailList() to be non-null, unlike the null
                    // check made earlier on the same list.
                    for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                        if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                            isReturnCashExists = true;
                            break;
                        }
                    }
                    if (!isReturnCashExists) {
                        SAInvoiceDetail returnCash = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(),saInvoice.getRefID(),bankAmount);
                        dataProvider.getSAInvoiceDetailList().add(returnCash);
                    }
                    // bankAmount is saved as a tip and added to amount and sale amount. The
                    // rounding amount is added once in the formula and again when auto-rounding is
                    // on.
                    saInvoice.setTipAmount(bankAmount);
                    saInvoice.setAmount(PreciseNumber.add2(saInvoice.getAmount(), bankAmount).getValue());
                    saInvoice.setTotalItemAmount(PreciseNumber.subtract2(saInvoice.getAmount(), saInvoice.getPromotionItemsAmount()).getValue());
                    saInvoice.setSaleAmount(PreciseNumber.add2(saInvoice.getSaleAmount(), bankAmount).getValue());
                    double totalAmountRounded = PreciseNumber.subtract2(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtractValue(amountCouponToOrder).addValue(saInvoice.getRoundingAmount()).subtractValue(saInvoice.getDiscountOfPWD()).subtractValue(saInvoice.getDiscountOfStudent()).subtractValue(saInvoice.getTaxAmountOfPWD()).getValue();
                    totalAmountRounded = CommonUtils.isAutoRoundRemainAmount() ? PreciseNumber.add2(totalAmountRounded, saInvoice.getRoundingAmount()).getValue() : totalAmountRounded;
                    saInvoice.setTotalAmount(totalAmountRounded);
                    clampPaymentAmount();
                }

                // Lưu tiền thối lại
                saInvoice.setReturnAmount(changeAmount);
                // The remainder is forced to zero because this path saves only a fully paid or
                // debited invoice.
                saInvoice.setRemainAmount(0d);

                if (saInvoice.getEEditMode() != EditMode.ADD)
                    saInvoice.setEEditMode(EditMode.EDIT);

                saInvoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
                saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
                if (saInvoice.getEOrderType() == OrderType.DELIVERY) {
                    // Lưu ngày giờ shipping
                    saInvoice.setShippingDate(CommonUtils.getCurrentGmtDate());
                }
                saInvoice.setEmployeeID(CommonUtils.getCachedUserId());
                saInvoice.setFullName(CommonUtils.getCachedUserFullName2());

                // Pre-tax amounts have to be updated before the detail list is fetched for saving,
                // so that the saved details hold the updated values.
                dataProvider.checkToUpdatePreTaxAmount();

                List<SAInvoiceDetail> saInvoiceDetailList = dataProvider.getSAInvoiceDetailForSaveList();

                updateSortOrder(saInvoiceDetailList);

                List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentForSaveList();
                // Voucher payments are added after the cash calculation, so they do not reduce the
                // cash remainder computed above.
                if (voucherPayments != null && !voucherPayments.isEmpty()) {
                    invoicePayments.addAll(voucherPayments);
                }
                // kiểm tra nếu đang sửa hóa đơn đã thanh toán
                if (dataProvider.isEditInvoiceAfterPaid()) {
                    // edit order
                    List<OrderDetail> orderDetailList = dataProvider.getOrderDetailForSaveList();
                    List<OrderDetail> orderDetailDeleteList = dataProvider.getOrderDetailDeleteList();
                    Order order = dataProvider.getOrderForSave();
                    List<SAInvoicePayment> oldPayments = dataProvider.getInvoicePaymentOldList();
                    // set xóa các thanh toán cũ
                    for (SAInvoicePayment payment : oldPayments) {
                        payment.setEEditMode(EditMode.DELETE);
                    }
                    invoicePayments.addAll(oldPayments);
                    List<OrderDetail> listDetail = new ArrayList<>();
                    // set xóa các chi tiết order cũ
                    for (OrderDetail orderDetail : orderDetailDeleteList) {
                        orderDetail.setEEditMode(EditMode.DELETE);
                    }
                    // Deleted order details come before the current ones in the combined list
                    // passed to the save.
                    listDetail.addAll(orderDetailDeleteList);
                    listDetail.addAll(orderDetailList);
                    // lưu ngày lưu CSDL là ngày hiện tại
                    Date now = CommonUtils.getCurrentGmtDate();
                    // Created and modified dates are both reset to now, because the edited invoice
                    // is saved as of the current date.
                    saInvoice.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    saInvoice.setModifiedDate(now);
                    saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
                    order.setAllowStoreDinningInOrderTemp(CommonUtils.AppSettings.isAllowDiningList());
                    if (PermissionManager.getInstance().isCreateInvoiceOnEdit()) {
                        saveEditedInvoice(order, listDetail, saInvoice, saInvoiceDetailList, saveSAInvoiceListener);
                    } else {
                        // The stored details and payments are read before the save that replaces
                        // them, so the old values can be passed to processVoucherPayment.
                        List<SAInvoiceDetail> saInvoiceDetailOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                        List<SAInvoicePayment> saInvoicePaymentOld = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
                        // The voucher info from the new payments is built with false and saved
                        // together with the invoice. The info from the old payments, built with
                        // true, is saved afterwards and only if the first save worked.
                        VoucherCardInfo negativeVoucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(saInvoice, invoicePayments, false);
                        boolean saveSuccess = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(saInvoice, saInvoiceDetailList,
                                invoicePayments, order, saInvoiceCoupon, null, listDetail
                                , dataProvider.getDinningTableRefList(),
                                negativeVoucherCardInfo.getVoucherCard(),
                                negativeVoucherCardInfo.getVoucherCardDetail());
                        if (!saveSuccess) {
                            saveSAInvoiceListener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(saInvoice, saInvoicePaymentOld, true);
                        Disposable disposableSave = VoucherCardBusiness
                                .getInstance()
                                .saveVoucherCardInfo(voucherCardInfo)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(result -> {
                                    processVoucherPayment(voucherCardInfo, negativeVoucherCardInfo, saInvoice, saveSAInvoiceListener, saInvoiceDetailList, saInvoiceDetailOld, saInvoicePaymentOld, result);
                                }, error -> {
                                    logError(error);
                                });
                        // The subscription is kept so that the manager can dispose of it.
                        subscriptions.add(disposableSave);
                    }
                } else {
                    // new order
                    if (!dataProvider.isConflictData()) {
                        saInvoice.setEditSAInvoice(false);
                        PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                        if (dataProvider.isPaymentParticular()) {
                            // thanh toán tách hóa đơn
                            PaymentParticularWrapper payment = paymentParticularData.getPaymentOrder();
                            payment.setSAInvoice(saInvoice);
                            payment.setSAInvoiceDetailList(saInvoiceDetailList);
                            payment.setSAInvoicePaymentList(invoicePayments);
                            payment.setSAInvoiceCoupon(saInvoiceCoupon);
                            savePartialPayment(saInvoice, saInvoiceDetailList, paymentParticularData.isLastOrder(), paymentParticularData, saveSAInvoiceListener);
                        } else {
                            //save data
                            if (paymentFragment != null) {
                                // Quantities are updated on the payment fragment before saving,
                                // when that fragment is attached.
                                paymentFragment.updateInvoiceDetailQuantities();
                            }
                            saInvoice.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());
                            saveInvoicePayment(saInvoice, saInvoiceDetailList, saveSAInvoiceListener);
                        }
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            saveSAInvoiceListener.onFailed();
            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the amount to pay minus voucher and membership payments that are not marked DELETE.
     * Example: 500 to pay with a 120 voucher returns 380. The result is not floored at zero.
     */
    public double getAmountAfterVouchers() {
        List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentForSaveList();
        double amountVoucher = 0;
        if (voucherPayments != null && !voucherPayments.isEmpty()) {
            for (SAInvoicePayment saInvoicePayment : voucherPayments) {
                if (saInvoicePayment.getEEditMode() != EditMode.DELETE
                        && (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER || saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP))
                    amountVoucher += saInvoicePayment.getAmount();
            }
        }
        double totalAmountToPay = getTotalAmountToPay();
        return totalAmountToPay - amountVoucher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // Without an invoice the dialog has nothing to show, so it resets the payment fragment
            // and closes itself.
            if (invoice == null) {
                //Reset object;
                if (paymentFragment != null)
                    paymentFragment.reset();
                dismiss();
                return;
            }
            // dataProvider is required by every step below, so a missing one fails here with a
            // clear message.
            if (dataProvider == null) {
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            }
            // Init order matters: suggestions, cards and payment details have to exist before
            // refreshPaymentState reads them.
            initSuggestMoney(totalAmount);
            initCardList();
            initPaymentDetails(totalAmount);
            refreshPaymentState();
            initDenominations();

            // A negative total, as in a refund, is shown as zero payable.
            if (totalAmount > 0) {
                payablesText.setText(CommonUtils.formatAmountFixed(totalAmount));
                updateConvertAmount(totalAmount);
            } else {
                payablesText.setText(CommonUtils.formatAmountFixed(0d));
                updateConvertAmount(0d);
            }

            tryAcceptDeposit();
            // The print-points option applies only to a Vietnam member customer with a non-zero
            // membership ID, while the server is online and the invoice is not being edited after
            // payment, and only if a printer is enabled.
            if (dataProvider.getCustomer() != null
                    && dataProvider.getCustomer().getMemberShipID() != null && dataProvider.getCustomer().getMemberShipID() != 0
                    && PermissionManager.getNational() == NationalLocale.VIETNAM
                    && !AppController.isServerOffline
                    && !dataProvider.isEditInvoiceAfterPaid()
                    ) {
                lnPrintPoint.setVisibility(CommonUtils.isPrinterSettingEnabled() ?  View.VISIBLE : View.GONE);
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }

            // The scan-card button shows only when cards exist and the MPOS setting is on.
            if (cards == null || cards.size() <= 0) {
                btnScanCard.setVisibility(View.GONE);
            } else {
                if(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Using_MPOS")){
                    btnScanCard.setVisibility(View.VISIBLE);
                }else{
                    btnScanCard.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
