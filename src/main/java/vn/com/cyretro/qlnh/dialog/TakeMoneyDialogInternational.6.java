package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Cash;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    ITakeMoneyDataProvider dataProvider;
    private SAInvoice invoice;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    PaymentFragment paymentFragment;
    private boolean isContinuousRefNo = false;
    private Context context;
 /**
     * Lưu kết quả thanh toán riêng của hóa đơn
     *
     */
    private void saveInvoiceContinuous(final SAInvoice saInvoice, final List<SAInvoiceDetail> saInvoiceDetails,
                                       final SaveSAInvoiceListener listener) {
        try {

            // Working copy sent to the server; it gains the DELETE-marked details, while the
            // caller's list stays as passed and is what the local save receives.
            final List<SAInvoiceDetail> t = new ArrayList<>(saInvoiceDetails);

            final List<SAInvoiceDetail> deletedSAInvoiceDetails = new ArrayList<>();
            //xu ly de xoa chi tiet truoc khi them moi
            final SAInvoice invoiceFromDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            // When the stored invoice is flagged for refresh, every detail already saved for this
            // RefID is resent with EditMode.DELETE so the server drops the old lines before taking
            // the new ones; the local save gets the deleted list separately.
            if (invoiceFromDB != null && invoiceFromDB.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldSAInvoiceDetailList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (oldSAInvoiceDetailList != null && !oldSAInvoiceDetailList.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : oldSAInvoiceDetailList) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedSAInvoiceDetails.add(saInvoiceDetail);
                    }
                    t.addAll(deletedSAInvoiceDetails);
                }
            }
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            final Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            //lấy thêm ds recipes công thức
            List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
            if (orderDetails == null || orderDetails.size() == 0)
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
            // The order is dereferenced right after this call, so a missing order throws and is
            // only logged by the outer catch; the listener is never called in that case.
            AddOrderBusiness.prepareOrder(order);
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            List<SAInvoicePayment> listPaymentForInvoice = new ArrayList<>();
            // Payments already stored for this invoice (voucher payments excluded by the helper)
            // come first, then the payments taken in this dialog, so the server receives the full
            // set rather than only the new ones.
            List<SAInvoicePayment> oldPayment = getNonVoucherPayments(saInvoice.getRefID());
            if (oldPayment != null && oldPayment.size() > 0) {
                listPaymentForInvoice.addAll(oldPayment);
            }
            if (invoicePayments != null && invoicePayments.size() > 0) {
                listPaymentForInvoice.addAll(invoicePayments);
            }
            List<DinningTableReference> listDinningTableReference = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());
            final SAInvoiceData saInvoiceDataForSendToSever = new SAInvoiceData(saInvoice, t, listPaymentForInvoice, order, orderDetails, listDinningTableReference,
                    InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceDataForSendToSever);
            // The server call runs first and local SQLite is written only inside saveSuccessful,
            // so a failed or rejected save leaves the local invoice and its payments untouched.
            PaymentBusiness.saveInvoiceDataWithAction(saInvoiceDataList, BillActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {

                        if (saInvoiceResultList != null && saInvoiceResultList.size() > 0) {
                            SAInvoiceResult saInvoiceResult = null;
                            // Only the result whose RefID matches this invoice is used; if none
                            // matches, the save is reported as failed even when the list is not
                            // empty.
                            for (SAInvoiceResult invoiceResult : saInvoiceResultList) {
                                if (StringUtils.equals(invoiceResult.getRefID(), saInvoice.getRefID())) {
                                    saInvoiceResult = invoiceResult;
                                    break;
                                }
                            }
                            if (saInvoiceResult != null) {
                                // The RefNo comes from the server result, which is why the local
                                // save happens only after the server replies.
                                saInvoice.setRefNo(saInvoiceResult.getRefNo());
                                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(saInvoice, saInvoiceDataForSendToSever.getSaInvoicePayments(), false);
                                // A false return here means the server accepted the payment but
                                // the local write did not; the user sees the generic error and the
                                // listener gets onFailed.
                                if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(saInvoice, saInvoiceDetails, deletedSAInvoiceDetails, listPaymentForInvoice, null,
                                        voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), PaymentAction.PAYMENT)) {
                                    listener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                            .show();
                                } else {
                                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success))
                                            .show();
                                    saveInvoicePrintEntertainment(saInvoice);
                                    // Events are posted only after the local save succeeded, so
                                    // listeners reading the database see the paid invoice.
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                    // Reset các form về trạng thái mặc định
                                    resetState();
                                    saveInvoiceChanges();
                                    AuditLogHelper.logInvoicePayment(saInvoice, t, listPaymentForInvoice);
                                    listener.onSuccess(saInvoiceDataForSendToSever);
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                        .show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                    .show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }


                @Override
                public void error() {
                    try {

                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    // A server-side business error is mapped to an OrderErrorType and handed to
                    // the payment fragment, which decides how to show it; only if that handling
                    // throws is the generic message shown.
                    try {

                        listener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorCode);
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentFragment.getOrder());
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
private LinearLayout buttonLayout;
    private void addPaymentDetail(final PaymentTypeDetails newPayment) {
        // Cash, transfer, or any payment when card recognition is not allowed goes straight into
        // the list; other payment types first ask for a card number and are added only if the user
        // accepts that dialog.
        if (TextUtils.equals(newPayment.getPaymentKey(), "CASH")
                || TextUtils.equals(newPayment.getPaymentKey(), "TRANSFER")
                || !PermissionManager.getInstance().isCardRecognitionAllowed()) {
            paymentsDetailAdapter.addPayment(newPayment);
            updatePaymentState();
            updateBankAccountView();
            return;
        }

        InputCardNumberDialog cardNumberDialog = new InputCardNumberDialog(newPayment);
        cardNumberDialog.setCallBack(new InputCardNumberDialog.CallBack() {
            @Override
            public void onAccept(PaymentTypeDetails paymentDetail) {
                paymentsDetailAdapter.addPayment(paymentDetail);
                updatePaymentState();
                updateBankAccountView();
            }
        });
        cardNumberDialog.show(getFragmentManager(), cardNumberDialog.getTag());
    }
private CheckBox cbCashPayment;
private CheckBox cbPrintEntertainment;
    /**
     * Lưu kết quả thanh toán riêng của hóa đơn
     */
    private void saveInvoiceWithCoupon(final SAInvoice saInvoice, final List<SAInvoiceDetail> invoiceDetails, final SAInvoiceCoupon coupon,
                                       final SaveSAInvoiceListener listener) {
        try {

            final List<SAInvoiceDetail> t = new ArrayList<>(invoiceDetails);
            final List<SAInvoiceDetail> deletedSaInvoiceDetails = new ArrayList<>();
            //xu ly de xoa chi tiet truoc khi them moi
            final SAInvoice invoiceFromDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            if (invoiceFromDB != null && invoiceFromDB.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldSAInvoiceDetailList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (oldSAInvoiceDetailList != null && !oldSAInvoiceDetailList.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : oldSAInvoiceDetailList) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedSaInvoiceDetails.add(saInvoiceDetail);
                    }
                    t.addAll(deletedSaInvoiceDetails);
                }
            }
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            final Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            //lấy thêm ds recipes công thức
            List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
            if (orderDetails == null || orderDetails.size() == 0)
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
            AddOrderBusiness.prepareOrder(order);
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            List<DinningTableReference> listDinningTableReference = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());
            List<SAInvoiceCoupon> listCoupon = new ArrayList<>();
            // The refresh flag is cleared on the invoice object before it is sent and saved, so
            // the next save does not resend DELETE rows for these details.
            saInvoice.setRefreshSAInvoice(false);
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            List<SAInvoicePayment> listPaymentForInvoice = new ArrayList<>();
            List<SAInvoicePayment> oldPayment = getNonVoucherPayments(saInvoice.getRefID());
            if (oldPayment != null && oldPayment.size() > 0) {
                listPaymentForInvoice.addAll(oldPayment);
            }
            if (invoicePayments != null && invoicePayments.size() > 0) {
                listPaymentForInvoice.addAll(invoicePayments);
            }
            // When a coupon is applied, any older coupon found for this invoice is sent along with
            // the new one so it can be replaced; with no coupon the coupon list is sent empty.
            if (coupon != null) {
                List<SAInvoiceCoupon> oldCoupon = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(saInvoice, coupon);
                if (oldCoupon != null && oldCoupon.size() > 0) {
                    listCoupon.addAll(oldCoupon);
                }
                listCoupon.add(coupon);
            }
            final SAInvoiceData saInvoiceDataForSendToSever = new SAInvoiceData(saInvoice, t, listPaymentForInvoice, order, orderDetails, listDinningTableReference,
                    listCoupon, InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceDataForSendToSever);
            PaymentBusiness.saveInvoiceData(saInvoiceDataList, BillActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {

                        // Unlike the continuous-RefNo save, this path does not match a result by
                        // RefID and keeps the invoice's own RefNo; any non-empty result counts as
                        // success.
                        if (saInvoiceResultList == null || saInvoiceResultList.size() <= 0) {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                    .show();
                            return;
                        }
                        // The isContinuousRefNo field is passed through so the local store decides
                        // how the RefNo is handled.
                        if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(saInvoice, invoiceDetails, deletedSaInvoiceDetails, listPaymentForInvoice, listCoupon, isContinuousRefNo, PaymentAction.PAYMENT)) {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                    .show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success))
                                    .show();
                            saveInvoicePrintEntertainment(saInvoice);
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                            // Reset các form về trạng thái mặc định
                            resetState();
                            saveInvoiceChanges();
                            AuditLogHelper.logInvoicePayment(saInvoice, t, listPaymentForInvoice);
                            listener.onSuccess(saInvoiceDataForSendToSever);
                        }

                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }


                @Override
                public void error() {
                    try {

                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    try {

                        listener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorCode);
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentFragment.getOrder());
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))
                                .show();
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật lại sortOrder cho các khoản thanh toán
     */
    private void updatePaymentSortOrder(List<SAInvoicePayment> newPayments) {
        // Sort orders are 1-based and follow list position, e.g. three payments get 1, 2, 3.
        for (int i = 0; i < newPayments.size(); i++) {
            newPayments.get(i).setSortOrder(i + 1);
        }
    }

    /**
     * Cập nhật lại suggestMoneyAdapter
     */
    private void refreshSuggestMoneyList(final List newSuggestMoneyList) {
        suggestMoneyAdapter.clear();
        suggestMoneyAdapter.addAll(newSuggestMoneyList);
        suggestMoneyAdapter.notifyDataSetChanged();
    }

    private void addCardPayment(final Card card, final double inputAmount, CurrencyConverterModel selectedCurrency) {
        // The entered amount is in the selected currency and is converted to the main currency by
        // the exchange rate, e.g. 20 at rate 25000 becomes 500000.
        double inputAmountConverted = PreciseNumber.multiply2(inputAmount, selectedCurrency.getExchangeRate()).getValue();
        double amountFromDelivery = 0;
        // With delivery promotion on, the first existing payment's value is kept and the whole
        // list is cleared, so the card takes over that amount instead of adding a second line.
        if (isDeliveryPromotionAllowed() && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
            amountFromDelivery = paymentsDetailAdapter.getData().get(0).getPaymentValue();
            paymentsDetailAdapter.removeAll();
        }
        // A zero amount means the card should take an existing amount: the delivery amount if
        // positive, otherwise the single existing line's value; with more than one line nothing is
        // added.
        if (inputAmountConverted == 0) {
            if (isDeliveryPromotionAllowed()) {
                if (amountFromDelivery > 0) {
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), amountFromDelivery, card.getCardType(),
                            selectedCurrency, inputAmount));
                }
            } else if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                // While money is still owed, the amount is copied only when the cash-payment box
                // is checked and exactly one line exists.
                if (cbCashPayment.isChecked() && paymentsDetailAdapter.getItemCount() == 1)
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(),
                            selectedCurrency, inputAmount));
            } else {
                if (paymentsDetailAdapter.getItemCount() == 1) {
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(),
                            selectedCurrency, inputAmount));
                }
            }
        } else {
            addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), inputAmountConverted, card.getCardType(),
                    selectedCurrency, inputAmount));
        }
        updatePaymentState();
        updateBankAccountView();
        refreshCashList();
    }

    private List<Cash> buildCashList(double changeValue, double returnValue) {
        List<CurrencyConverterModel> currencyConverters = new ArrayList(CommonUtils.restaurantSetting.getCurrencyConverter());
        List<Cash> cashList = new ArrayList<>();
        for (CurrencyConverterModel selectedCurrency : currencyConverters) {
            // Change is converted into each configured currency and rounded up to the restaurant's
            // decimal digits, so the customer is never given less, e.g. 55000 at rate 25000 with 2
            // digits gives 2.20.
            double cashAmount = CommonUtils.roundDoubleWithMode(PreciseNumber.divide2(changeValue, selectedCurrency.getExchangeRate()).getValue(),
                    CommonUtils.restaurantSetting.getAmountDecimalDigits(), RoundingMode.UP);
            cashList.add(new Cash(cashAmount, selectedCurrency));
        }
        // The main-currency entry (rate 1) is put first and carries returnValue unconverted and
        // unrounded.
        cashList.add(0, new Cash(returnValue, new CurrencyConverterModel(CommonUtils.restaurantSetting.getMainCurrency(), 1, true)));
        return cashList;
    }

    private void sendIntroduceMessage(String phoneNumber) {
        try {
            // Any failure, including a missing invoice, is caught and logged so the payment flow
            // is not interrupted.
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            // The SMS request is sent only once per customer; the customer is marked as sent only
            // after a response arrives, so an error leaves the flag unset and a later payment
            // tries again.
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendRequest(phoneNumber, new CommunicateService() {
                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        updateCustomerSmsStatus(customer, jsonObject.toString());
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onErrorService(String s) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Lấy số tiền nhận từ khách
     */
    private double getPaymentTotal() {
        double returnAmount = 0;
        try {
            // The remaining amount is negative when the customer paid more than owed; negating it
            // gives the change to return, e.g. remaining -15000 gives 15000. Zero is returned
            // unchanged, and 0 is returned if reading the adapter throws.
            returnAmount = paymentsDetailAdapter.getRemainingAmount();
            if (returnAmount != 0)
                returnAmount = BigDecimalUtils.multiply3(returnAmount, -1);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return returnAmount;
    }
}
