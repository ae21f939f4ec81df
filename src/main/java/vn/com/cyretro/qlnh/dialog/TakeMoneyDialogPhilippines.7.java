package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    /**
     * Dữ liêụ hoá đơn
     */
    private SAInvoice invoice;
    /**
     * Tổng tiền hoá đơn
     */
    TextView totalText;

    private RecyclerView denominationRecycler;

    /**
     * Danh sách thẻ thanh toán
     */
    private List<Card> cards;

    /**
     * Số tiền
     */
    private double amount = 0.0;

    /**
     * Ô nhập số tiền.
     */
    private MISAEditTextCalculator amountCalculator;
    /**
     * Lưu các đối tượng {@link Disposable} đang chạy
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Dữ liệu các chi tiết thẻ thanh toán đã nhập.
     */
    private List<SAInvoicePayment> invoicePayments;

    private CheckBox cbDeliveryPartner;

    /**
     * Adapter danh sách chi tiết thanh toán
     */
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    ITakeMoneyDataProvider dataProvider;

    PaymentFragmentPhilippines paymentFragment;

    private TextView labelText;

    private Context context;

    /**
     * Check xem hoá đơn này có phiếu quà tặng hay không?
     *
     * @return true: có phiếu quà tặng.
     */
    private boolean hasVoucherPayments() {
        // A null list counts the same as an empty one.
        List<SAInvoicePayment> voucherPaymentList = dataProvider.getVoucherPaymentList();
        return voucherPaymentList != null && !voucherPaymentList.isEmpty();
    }

    /**
     * Lưu lại hoá đơn, phân đoạn thanh toán
     *
     * @param invoice        {@link SAInvoice}
     * @param invoiceDetails List<{@link SAInvoiceDetail}>
     * @param listener       {@link SaveSAInvoiceListener}
     */
    private void saveInvoicePayment(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, SaveSAInvoiceListener listener) {
        try {
            //Chi tiết thực đơn
            List<SAInvoiceDetail> listDetail = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> listDetailsDelete = new ArrayList<>();
            //Lấy hoá đơn thực từ database theo refID
            SAInvoice invoiceDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            //Nếu hoá đơn cần làm mới thì đánh dấu xoá các chi tiết đã lưu
            if (invoiceDB != null && invoiceDB.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> savedDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (savedDetails != null && !savedDetails.isEmpty()) {
                    for (SAInvoiceDetail detail : savedDetails) {
                        detail.setEEditMode(EditMode.DELETE);
                        listDetailsDelete.add(detail);
                    }
                    listDetail.addAll(listDetailsDelete);
                }
            }

            //Gắn ID thiết bị cho hoá đơn
            invoice.setDeviceID(CommonUtils.getAndroidId());
            //Lấy order của hoá đơn
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());

            List<OrderDetail> orderDetails = invoice.getOrderDetailRecipesList();

            // Falls back to the database when the invoice carries no recipe details, both for null
            // and for an empty list.
            if (orderDetails == null || orderDetails.size() == 0) {
                //Nếu danh sách cũ = null lấy từ database
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }

            // The order is refreshed before its number of people is copied onto the invoice; a
            // missing order here throws and ends in the outer catch, which only logs and never
            // calls the listener.
            AddOrderBusiness.refreshOrder(order);

            invoice.setNumberOfPeople(order.getNumberOfPeople());

            // Payments already saved for this RefID come first, then the payments entered in this
            // dialog, so the server and local save both receive the full payment set.
            List<SAInvoicePayment> savedPayments = getInvoicePaymentsByRefID(invoice.getRefID());
            List<SAInvoicePayment> allSAInvoicePayments = new ArrayList<>();

            if (savedPayments != null && savedPayments.size() > 0) {
                allSAInvoicePayments.addAll(savedPayments);
            }
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                allSAInvoicePayments.addAll(this.invoicePayments);
            }

            List<DinningTableReference> dinningTableList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());

            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, listDetail, allSAInvoicePayments, order, orderDetails,
                    dinningTableList, InvoiceActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> lsSaInvoiceData = new ArrayList<>();
            lsSaInvoiceData.add(saInvoiceData);

            PaymentBusiness.saveInvoiceDataWithAction(lsSaInvoiceData, BillActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> list) {
                    try {
                        if (list != null && list.size() > 0) {
                            SAInvoiceResult saInvoiceResult = null;
                            // The result for this invoice is picked by RefID; a non-empty list
                            // without a matching entry is treated as a failure.
                            for (SAInvoiceResult result : list) {
                                if (StringUtils.equals(result.getRefID(), invoice.getRefID())) {
                                    saInvoiceResult = result;
                                    break;
                                }
                            }
                            if (saInvoiceResult != null) {
                                invoice.setRefNo(saInvoiceResult.getRefNo());

                                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(
                                        invoice, saInvoiceData.getSaInvoicePayments(), false);
                                // The local save only happens after the server returns a RefNo, so
                                // the stored invoice always carries the server-assigned number.
                                if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(
                                        invoice, invoiceDetails, listDetailsDelete,
                                        allSAInvoicePayments, null, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), PaymentAction.PAYMENT)) {
                                    listener.onFailed();

                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                } else {
                                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                    updatePrintEntertainment(invoice);
                                    //publish sự kiện
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                    //publish sự sự kiện SaveInvoice
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                    //publish sự kiện invoice paid
                                    EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                    // Input is cleared before the audit log and listener run, so
                                    // both see the invoice after the dialog state has been reset.
                                    emptyAction();
                                    //ghi nhan log
                                    AuditLogHelper.logInvoicePayment(invoice, listDetail, allSAInvoicePayments);
                                    listener.onSuccess(saInvoiceData);
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {

                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        // Typed order errors are passed to the payment fragment to handle against
                        // its current order instead of showing the generic message.
                        OrderErrorType enumError = OrderErrorType.getErrorType(errorType);
                        paymentFragment.handleOrderEvent(enumError, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Xử lý khi chọn thẻ thanh toán
     *
     * @param creditCard {@link Card}
     */
    private void applyCardPayment(Card creditCard) {
        double typedNumber = CommonUtils.parseDouble(amountCalculator.getText().toString());
        double customerTransferredMoney = 0;

        // When delivery confirmation is required, only one payment line is kept: the existing
        // first line's value is taken over and the list is cleared, so choosing a card replaces
        // the earlier method.
        if (requiresDeliveryConfirm()) {
            if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                customerTransferredMoney = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                paymentsDetailAdapter.removeAll();
            }
        }

        //Số tiền nhập vào bằng 0
        if (typedNumber == 0) {
            if (requiresDeliveryConfirm()) {
                // With delivery confirmation, the carried-over value moves to the new card; if
                // there was no earlier line nothing is added.
                if (customerTransferredMoney > 0) {
                    addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), customerTransferredMoney));
                }
            } else {
                //-- Số tiền cần thanh toán còn lại.
                double remainingAmount = paymentsDetailAdapter.getRemainingAmount();
                if (remainingAmount > 0) {
                    // With the delivery partner ticked and exactly one line, the card takes that
                    // line's value; otherwise the remaining amount is put into the input for the
                    // user to confirm.
                    if (cbDeliveryPartner.isChecked()
                            && paymentsDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                    } else {
                        //Cập nhật lại số tiền còn thiếu lên màn hình tính toán nhập
                        amountCalculator.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                    }
                } else if (paymentsDetailAdapter.getItemCount() == 1) {
                    addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                }
            }
        } else {
            // A typed amount is always used as entered, even if it exceeds what remains.
            addPaymentDetail(new PaymentTypeDetails(creditCard.getCardID(), creditCard.getCardName(), typedNumber));
        }
        // Totals and the bank account view are refreshed on every path, including when no line was
        // added.
        refreshPaymentState();
        updateBankAccountView();
    }

    /**
     * Lưu hoá đơn chỉnh sửa: gửi hoá đơn âm của hoá đơn gốc cùng hoá đơn mới lên server, sau đó lưu xuống local
     */
    private void saveEditedInvoice(final Order order, final List<OrderDetail> orderDetails, final SAInvoice invoice, final List<SAInvoiceDetail> invoiceDetails, final SaveSAInvoiceListener listener) {
        try {
            // Trước tiên, build hoá đơn âm từ hoá đơn gốc
            SAInvoiceData saInvoiceNegativeData = NegativeInvoiceUtils.buildNegativeInvoiceData(paymentFragment.getOriginalInvoice());

            // The number of people is recomputed from the order details before the new invoice is
            // built, then copied onto it because the built invoice does not take it from the
            // order.
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);

            // Kế tiếp, build hoá đơn tiếp theo từ hoá đơn chỉnh sửa
            SAInvoiceData saInvoiceDataTemp = PaymentBusiness.buildSaveInvoiceData(order, orderDetails, dataProvider.getDinningTableRefList(),
                    invoice, invoiceDetails, invoicePayments);
            saInvoiceDataTemp.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            SAInvoiceData saInvoiceNewData = new SAInvoiceData(
                    saInvoiceDataTemp.getSaInvoice(),
                    saInvoiceDataTemp.getSaInvoiceDetails(),
                    saInvoiceDataTemp.getSaInvoicePayments(),
                    saInvoiceDataTemp.getOrder(),
                    saInvoiceDataTemp.getOrderDetails(),
                    saInvoiceDataTemp.getDinningTableReferences(),
                    InvoiceActionType.INVOICE_EDIT);
            // Push 2 hoá đơn lên server
            List<SAInvoiceData> lsSaInvoiceData = new ArrayList<>();
            // The negative invoice is put first and the edited invoice second; the local save of
            // the edited invoice relies on the second result.
            lsSaInvoiceData.add(saInvoiceNegativeData);
            lsSaInvoiceData.add(saInvoiceNewData);
            PaymentBusiness.saveInvoiceDataWithAction(lsSaInvoiceData, BillActionType.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> list) {
                    try {
                        // The edit save pushes exactly two invoices, the negative of the original
                        // and the edited one, so fewer than two results means the server did not
                        // accept both and the whole edit is treated as failed.
                        if (list.size() >= 2) {
                            SAInvoiceResult negativeInvoiceResult = null;
                            for (SAInvoiceResult result : list) {
                                if (StringUtils.equals(saInvoiceNegativeData.getSaInvoice().getRefID(), result.getRefID())) {
                                    negativeInvoiceResult = result;
                                    break;
                                }
                            }

                            SAInvoiceResult newInvoiceResult = null;
                            for (SAInvoiceResult result : list) {
                                if (StringUtils.equals(saInvoiceNewData.getSaInvoice().getRefID(), result.getRefID())) {
                                    newInvoiceResult = result;
                                    break;
                                }
                            }

                            // Both results must be matched by RefID rather than by position; each
                            // supplies the RefNo assigned by the server, and a missing one would
                            // leave a local invoice without its number.
                            if (negativeInvoiceResult != null && newInvoiceResult != null) {
                                saInvoiceNegativeData.getSaInvoice().setRefNo(negativeInvoiceResult.getRefNo());
                                invoice.setRefNo(newInvoiceResult.getRefNo());

                                VoucherCardInfo voucherCardInfoNegative = NegativeInvoiceUtils.buildVoucherCardInfo(
                                        saInvoiceNegativeData.getSaInvoice(), saInvoiceNegativeData.getSaInvoicePayments(), true);
                                // Lưu hoá đơn (Dữ liệu hoá đơn âm)
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(
                                        saInvoiceNegativeData.getOrder(), saInvoiceNegativeData.getOrderDetails(),
                                        saInvoiceNegativeData.getDinningTableReferences(),
                                        saInvoiceNegativeData.getSaInvoice(), saInvoiceNegativeData.getSaInvoiceDetails(),
                                        saInvoiceNegativeData.getSaInvoicePayments(), null, null,
                                        voucherCardInfoNegative.getVoucherCard(), voucherCardInfoNegative.getVoucherCardDetail(), false)) {

                                    // The RefNo is copied onto the invoice inside the temporary
                                    // data as well, because that object, not the one passed in, is
                                    // what gets saved and used for the voucher info below.
                                    saInvoiceDataTemp.getSaInvoice().setRefNo(newInvoiceResult.getRefNo());
                                    VoucherCardInfo voucherCardInfoNew = NegativeInvoiceUtils.buildVoucherCardInfo(
                                            saInvoiceDataTemp.getSaInvoice(), saInvoiceNewData.getSaInvoicePayments(), false);
                                    // Lưu hoá đơn lần chỉnh sửa
                                    if (SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(saInvoiceDataTemp, voucherCardInfoNew.getVoucherCard(),
                                            voucherCardInfoNew.getVoucherCardDetail(), list.get(1))) {

                                        // Lưu thông tin voucher của hoá đơn gốc, sau đó xử lý thanh toán voucher
                                        Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(voucherCardInfoNegative)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(result -> onVoucherCardSaved(voucherCardInfoNegative, voucherCardInfoNew,
                                                        saInvoiceDataTemp, saInvoiceNewData, listener, result),
                                                        throwable -> logVoucherCardError(throwable));
                                        subscriptions.add(disposable);
                                    } else {
                                        listener.onFailed();
                                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    listener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                private static void postEditInvoiceEvent() {
                    EventBus.getDefault().post(new EditInvoiceEvent());
                }

                private static void logVoucherCardError(Throwable throwable) {
                    CommonUtils.logException(new Exception(throwable));
                }

                private void onEditInvoiceSaved(SAInvoiceData saInvoiceData, SaveSAInvoiceListener listener) {
                    // Bắn sự kiện EditInvoiceEvent sau 2,5 giây
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500L);
                    // Hiển thị thông báo cho user
                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                    updatePrintEntertainment(saInvoiceData.getSaInvoice());
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());
                    emptyAction();
                    listener.onSuccess(saInvoiceData);
                }

                private void onVoucherCardSaved(VoucherCardInfo voucherCardInfoNegative, VoucherCardInfo voucherCardInfoNew,
                               SAInvoiceData saInvoiceDataTemp, SAInvoiceData saInvoiceNewData, SaveSAInvoiceListener listener, Boolean result) {
                    // Điều kiện 1: Tồn tại voucher còn số dư trong hoá đơn gốc
                    boolean existOriginalVoucher = (voucherCardInfoNegative.getVoucherCard() != null
                            && voucherCardInfoNegative.getVoucherCard().getRemainAmount() > 0);

                    // Điều kiện 2: Tồn tại voucher trong hoá đơn chỉnh sửa
                    boolean existEditVoucher = (voucherCardInfoNew.getVoucherCard() != null);

                    // Điều kiện 3: Voucher gốc và voucher chỉnh sửa cùng thẻ
                    boolean equalVoucher = true;

                    if (existOriginalVoucher && existEditVoucher) {
                        equalVoucher = (voucherCardInfoNegative.getVoucherCard().getVoucherCardID()
                                .equals(voucherCardInfoNew.getVoucherCard().getVoucherCardID()));
                    }

                    // Voucher handling is needed only when the original invoice had a voucher with
                    // a remaining balance and the edit either dropped the voucher or switched to a
                    // different card. equalVoucher defaults to true so that when either side lacks
                    // a voucher it does not trigger this path by itself.
                    boolean doWithVoucher = ((existOriginalVoucher && !existEditVoucher) || (existOriginalVoucher && existEditVoucher && !equalVoucher));

                    // onEditInvoiceSaved runs as the completion callback, so success events and
                    // listener.onSuccess only fire after the voucher payment step finishes.
                    processVoucherPayment(saInvoiceDataTemp.getSaInvoice(), voucherCardInfoNegative.getVoucherCard(), doWithVoucher, () -> onEditInvoiceSaved(saInvoiceNewData, listener));
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gửi giới thiệu 5Food cho khách hàng của hoá đơn nếu khách chưa được gửi SMS
     *
     * @param data dữ liệu gửi lên service
     */
    private void sendIntroduceFiveFood(String data) {
        try {
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            // The introduction is sent only once per customer; a customer that cannot be found is
            // skipped.
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendIntroduceFiveFood(data, new CommunicateService() {
                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {}

                    @Override
                    public void onErrorService(String message) {}

                    @Override
                    public void onFinish() {}

                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a successful response body is examined; error callbacks are left
                        // empty, so a failed send leaves the customer unmarked and it may be sent
                        // again later.
                        handleIntroduceFiveFoodResponse(customer, response.toString());
                    }

                    @Override
                    public void onStartService() {}
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Đánh dấu khách hàng đã được gửi SMS khi service trả về thành công
     *
     * @param customer {@link Customer}
     * @param response kết quả trả về dạng JSON
     */
    private void handleIntroduceFiveFoodResponse(Customer customer, String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                FiveFoodServiceOutput output = GsonHelper.getGson().fromJson(response, FiveFoodServiceOutput.class);
                // The customer is marked and saved only when the service output reports success;
                // an empty or unparsable response changes nothing.
                if (output != null && output.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
