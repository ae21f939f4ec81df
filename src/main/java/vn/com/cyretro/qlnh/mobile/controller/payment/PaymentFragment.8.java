package vn.com.cyretro.qlnh.mobile.controller.payment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.ObjectCopier;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Màn hình thanh toán
 */


public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    SAInvoice invoice;
    private double paidAmount;
    private List<Card> cards;
    private PaymentActivity paymentActivity;
    private ConcurrencyDialog concurrencyDialog;
    Order order;
    SAInvoiceCoupon invoiceCoupon;
    private List<BankAccount> bankAccounts;
    private BankAccountAdapter bankAccountAdapter;
    private IPromotionHandler promotionHandler;
    private List<SAInvoiceDetail> invoiceDetails2;
    View contentView = null;
    boolean isContinueUpdate = true;
    LinearLayout paymentLayout = null;
    RadioButton rbCash = null;
    RadioButton rbPayByBank = null;
    VATSAInvoice vatInvoice = null;
    String bankAccountId;

    //Payment sau khi thanh toán online
    SAInvoicePayment payment;
    public SAInvoicePayment invoicePayment;
    double amount;

    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> payments2 = new ArrayList<>();
    private double discountRate;
    private double expressCashAmount = 0.0;
    boolean continuousRefNo = false;
    private double customerDebtAmount;

    final void saveInvoice(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // Work on a copy so the totals and status changes below do not touch the screen's
            // invoice if saving fails.
            SAInvoice invoice = ObjectCopier.getInstance().copyObject(this.invoice, SAInvoice.class);
            initInvoiceData(invoice, false);
            invoice.setTipAmount(0d);
            // Express cash is folded in only when positive; a zero or negative amount leaves the
            // copied invoice's totals as they are, with tip already reset to zero.
            if (expressCashAmount > 0.0) {
                boolean hasFoundExpressCash = false;
                // The scan only decides whether an express-cash line already exists, so repeated
                // saves on the same list add at most one such line.
                for (SAInvoiceDetail item : invoiceDetails2) {
                    if (item.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        hasFoundExpressCash = true;
                    }
                }

                if (!hasFoundExpressCash) {
                    SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail()
                            .initSaInvoiceDetailExpressCash(getContext(), invoice.getRefID(), expressCashAmount);
                    invoiceDetails2.add(saInvoiceDetail);
                }

                invoice.setTipAmount(expressCashAmount);
                // Amount, item total, sale amount and tip all grow by the same express cash, e.g.
                // amount 200,000 plus 20,000 gives 220,000; item total is that minus the promotion
                // items amount.
                invoice.setAmount(PreciseNumber.add2(invoice.getAmount(), expressCashAmount)
                        .getValue());
                invoice.setTotalItemAmount(PreciseNumber.subtract2(invoice.getAmount(), invoice.getPromotionItemsAmount())
                        .getValue());
                invoice.setSaleAmount(PreciseNumber.add2(invoice.getSaleAmount(), expressCashAmount)
                        .getValue());

                final double invoiceDiscountAmount = invoiceCoupon != null
                        ? invoiceCoupon.getInvoiceDiscountAmount()
                        : 0;

                // Total = sale amount − invoice discount − coupon discount (+ rounding when
                // non-zero), e.g. 220,000 − 10,000 − 5,000 + 500 = 205,500.
                double totalAmount = PreciseNumber.subtract2(invoice.getSaleAmount(), invoice.getDiscountAmount())
                        .subtractValue(invoiceDiscountAmount)
                        .getValue();
                if (invoice.getRoundingAmount() != 0d) {
                    totalAmount = PreciseNumber.add2(totalAmount, invoice.getRoundingAmount())
                            .getValue();
                }
                invoice.setTotalAmount(totalAmount);

                if (invoice.getDeliveryPromotionValue() > 0d) {
                    if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                        // A percent delivery promotion is taken on the total without the express
                        // cash, floored at zero, e.g. (205,500 − 20,000) × 10 / 100 = 18,550.
                        invoice.setDeliveryPromotionAmount(PreciseNumber.multiply2(Math.max(invoice.getTotalAmount() - expressCashAmount, 0d), invoice.getDeliveryPromotionValue())
                                .divideBy(100.0)
                                .getValue());
                    } else {
                        // Any other promotion type uses the stored value as a fixed amount.
                        invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
                    }
                }
            }

            fillDetailDates();

            // The payment list is rebuilt from scratch on every save so retries do not add
            // duplicate entries.
            payments.clear();
            // A positive debt amount marks the invoice as debit and records the debt as its own
            // payment line, tied to the screen invoice's customer.
            if (customerDebtAmount > 0d) {
                invoice.setEPaymentStatus(PaymentStatus.DEBIT);
                SAInvoicePayment payment = new SAInvoicePayment();
                payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                payment.setRefID(invoice.getRefID());
                payment.setPaymentType(PaymentType.DEBIT.getValue());
                payment.setAmount(customerDebtAmount);
                payment.setCustomerID(this.invoice.getCustomerID());
                payment.setCustomerName(this.invoice.getCustomerName());
                payment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                payment.setEEditMode(EditMode.ADD);
                payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
                payments.add(payment);
            }

            // With a positive discount rate the built payment is added only for a positive amount,
            // and an online payment is always added, either the stored one or a new one; otherwise
            // the built payment is always added, even for a zero amount.
            if (discountRate > 0d) {
                if (amount > 0d) {
                    SAInvoicePayment onlinePayment = buildPayment(amount);
                    payments.add(onlinePayment);
                }
                if (payment != null) {
                    payments.add(payment);
                } else {
                    payments.add(createOrderOnlinePayment());
                }
            } else {
                SAInvoicePayment onlinePayment = buildPayment(amount);
                payments.add(onlinePayment);
            }

            if (invoicePayment != null) {
                payments.add(invoicePayment);
            }

            if (payments2 != null && !payments2.isEmpty()) {
                payments.addAll(payments2);
            }
            // The remaining amount is cleared before saving and the old value kept, so the failure
            // branch can restore it and the remote path receives it.
            double remainAmountTemp = invoice.getRemainAmount();
            invoice.setRemainAmount(0.0);

            // Take a snapshot of the details before the branches below, so later additions to the
            // live list do not reach the save.
            List<SAInvoiceDetail> invoiceDetailsClone = new ArrayList<>(invoiceDetails2);
            //lấy payment particular data, có nghĩa là order đã thanh toán 1 phần.
            PaymentParticularData paymentParticularData = paymentActivity.getPaymentParticularData();
            //kiểm tra activity có particular data hay không, nếu có thì lưu vào local
            if (paymentActivity.hasParticularData()) {
                //set thông tin hóa đơn
                paymentParticularData.getPaymentOrder().setSAInvoice(invoice);
                //set thông tin chi tiết hóa đơn
                paymentParticularData.getPaymentOrder().setSAInvoiceDetailList(invoiceDetails2);
                //set thông tin thanh toán
                paymentParticularData.getPaymentOrder().setSAInvoicePaymentList(payments);
                boolean isLastOrder = paymentParticularData.isLastOrder();
                // Without permission to save the mobile order the save stays local, and success
                // shows the message, records promotion limits, writes the audit log and posts the
                // events.
                if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    boolean result = SQLiteSAInvoiceBL.getInstance()
                            .saveSAInvoiceForPaymentParticular(paymentParticularData, continuousRefNo, true);
                    if (result) {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success));
                        dialog.show();

                        PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                        promotionLimitManager.saveLimitOption(invoice);

                        AuditLogHelper.logInvoicePayment(invoice, invoiceDetails2, payments);
                        EventBus.getDefault()
                                .post(new PaymentEmptyMarkerTwo());
                        EventBus.getDefault()
                                .post(new OnPartialOrderPaid(isLastOrder, invoice.getOrderID(), paymentParticularData.getPaymentOrder()
                                        .getId()));
                        if (saveSAInvoiceListener != null) {
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(invoice, invoiceDetails2, payments, null, null, null));
                        }
                    } else {
                        // This branch calls the listener without a null check, unlike the success
                        // branch.
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(MyApplication.getAppContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        // The restore acts on the copy, not on the screen's invoice.
                        invoice.setRemainAmount(remainAmountTemp);
                    }
                } else {
                    payInvoice(paymentParticularData, invoice, isLastOrder, remainAmountTemp, saveSAInvoiceListener);
                }

            } else {
                // Orders not partly paid go to the server when saving is allowed; otherwise the
                // e-invoice is issued first and the local save runs in its callback.
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    savePaymentRemote(invoice, invoiceDetailsClone, remainAmountTemp, saveSAInvoiceListener);
                } else {
                    issueEInvoice(invoice, vatInvoice, payments, invoiceDetails2, invoiceVAT -> {
                        saveInvoiceAndPayments(invoice, invoiceDetailsClone, saveSAInvoiceListener, remainAmountTemp, invoiceVAT);
                    });
                }
            }
        } catch (Exception ex) {
            // Any exception reports failure to the listener; a null listener would throw again
            // here.
            saveSAInvoiceListener.onFailed();
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xác nhận thanh toán đơn hàng
     */
    private void confirmPayment(boolean isOnlyHasShift) {
        try {
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickOk", new Bundle());
            // The status is set to paid before the reference number check, so every callback
            // continues with a paid invoice.
            invoice.setEPaymentStatus(PaymentStatus.PAID);
            continuePaymentSave(new vn.com.cyretro.qlnh.fragment.PaymentFragment.IPaymentCallback() {
                @Override
                public void onGetPaymentContinuousError() {
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        continuousRefNo = true;
                        processPaymentWithShift(isOnlyHasShift);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        dismissProgressDialog();
                        // On a reference number conflict the order is saved locally as paid before
                        // the conflict dialog shows.
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance()
                                .saveOrder(order, false);

                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onContinueSavePayment(boolean continuousRefNo) {
                    try {
                        PaymentFragment.this.continuousRefNo = continuousRefNo;
                        processPaymentWithShift(isOnlyHasShift);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
            CommonUtils.logException(e);
        }
    }

    /**
     * The paidAmount parameter carries the remaining amount kept by saveInvoice, not the screen's
     * paidAmount field.
     */
    final void savePaymentRemote(SAInvoice invoice,
                                 List<SAInvoiceDetail> nonTemporaryOrderDetails,
                                 double paidAmount,
                                 SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            invoice.setDeviceID(CommonUtils.getAndroidId());
            // The order is read by the invoice's order ID and used directly; a missing order ends
            // in the exception handler.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            List<DinningTableReference> tableRef = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            int sortOrder = 0;
            // Outward amount is price × quantity, e.g. 3 × 15,000 = 45,000; sort order is numbered
            // from 1 in list order.
            for (SAInvoiceDetail detail : nonTemporaryOrderDetails) {
                detail.setOutwardAmount(PreciseNumber.multiply2(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                sortOrder++;
                detail.setSortOrder(sortOrder);
            }

            List<SAInvoiceDetail> detailRemoteList = new ArrayList<>(nonTemporaryOrderDetails);
            List<SAInvoiceDetail> deletedDetailList = new ArrayList<>();

            SAInvoice invoiceTemp = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(this.invoice.getRefID());
            // For an invoice flagged for refresh, every stored detail is sent marked for delete
            // along with the new ones, and the flag is cleared before sending.
            if (invoiceTemp != null && invoiceTemp.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(this.invoice.getRefID());
                if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedDetailList.add(saInvoiceDetail);
                    }
                    detailRemoteList.addAll(deletedDetailList);
                }
            }
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            List<SAInvoicePayment> saInvoicePaymentRemoteList;
            // Payments go in a fixed order: those returned by getNonVoucherPayments, then
            // payments2, then the ones built in saveInvoice.
            List<SAInvoicePayment> vouchers = getNonVoucherPayments(invoice.getRefID());
            saInvoicePaymentRemoteList = new ArrayList<>();
            if (vouchers != null && vouchers.size() > 0) {
                saInvoicePaymentRemoteList.addAll(vouchers);
            }

            if (payments2 != null && payments2.size() > 0) {
                saInvoicePaymentRemoteList.addAll(payments2);
            }

            if (payments != null && payments.size() > 0) {
                saInvoicePaymentRemoteList.addAll(payments);
            }
            SAInvoiceData invoiceRemote = new SAInvoiceData(invoice, detailRemoteList, saInvoicePaymentRemoteList, order, orderDetails, tableRef, InvoiceActionType.INVOICE_PAYMENT);
            if (invoiceCoupon != null) {
                List<SAInvoiceCoupon> invoiceCoupons = new ArrayList<>();
                invoiceCoupons.add(invoiceCoupon);
                invoiceRemote.setSaInvoiceCoupons(invoiceCoupons);
            }
            List<SAInvoiceData> saInvoiceData = new ArrayList<>();
            saInvoiceData.add(invoiceRemote);
            PaymentBusiness.saveInvoiceData(saInvoiceData, BillActionType.PAYMENT, new SaveSAInvoiceServerListener(this, invoice, nonTemporaryOrderDetails, deletedDetailList, saInvoicePaymentRemoteList, detailRemoteList, saveSAInvoiceListener, invoiceRemote, paidAmount));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Discard các payment mới, với các payment không phải mới thì đánh dấu xóa
     */
    private void discardNewPayments() {
        try {
            // Payments not yet saved are simply dropped; saved ones are kept but marked for delete
            // and also listed in deletedPayments.
            if (payments2.isEmpty()) {
                return;
            }
            for (Iterator<SAInvoicePayment> it = payments2.iterator(); it.hasNext(); ) {
                SAInvoicePayment payment = it.next();
                if (payment.getEditMode() != EditMode.ADD.getValue()) {
                    payment.setEditMode(EditMode.DELETE.getValue());
                    payment.setEEditMode(EditMode.DELETE);
                    deletedPayments.add(payment);
                } else {
                    it.remove();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    List<SAInvoicePayment> deletedPayments = new ArrayList<>();

    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The listener keeps the chosen account ID and stores it as the last used
                    // account; the position must fall inside bankAccounts.
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources()
                                .getColor(R.color.my_blue));
                        bankAccountId = bankAccounts.get(position)
                                .getBankAccountID();
                        CachedPreferences.getInstance()
                                .putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gửi dữ liệu hóa đơn tới hệ thống 5Food
     *
     * @param saInvoiceData - dữ liệu hóa đơn sau khi sinh ra
     */
    final void sendFoodInvoice(SAInvoiceData saInvoiceData, IRequestListener<FiveFoodServiceOutput> requestListener) throws UnsupportedEncodingException, JSONException {
        SAInvoice saInvoice = saInvoiceData.getSaInvoice();
        // Without an order the customer is looked up by an empty ID.
        SAInvoice5Food sAInvoice5Food = SAInvoiceFoodConverter.createFoodInvoice(saInvoice, SQLiteCustomerBL.getInstance()
                .getCustomerById(order != null
                        ? order.getCustomerID()
                        : ""), saInvoiceData.getSaInvoiceDetails(), saInvoiceData.getSaInvoicePayments(), invoiceCoupon);
        // Nothing is sent when the converter returns null.
        if (sAInvoice5Food != null) {
            CommonService.getInstance()
                    .sendInvoiceTo5Food(sAInvoice5Food, requestListener);
        }
    }

    /**
     * Xóa các chi tiết khuyến mại gắn với các chi tiết trong danh sách
     *
     * @param detailRemoteList - danh sách chi tiết hóa đơn
     */
    private void deletePromotionDetails(List<SAInvoiceDetail> detailRemoteList) {
        try {
            List<SAInvoiceDetail> invoiceDetailDelete = new ArrayList<>();
            if (detailRemoteList != null && detailRemoteList.size() > 0) {
                // A promotion line is removed when its parent ID matches the parent ID of any
                // given detail; StringUtils.equals treats two null IDs as equal.
                for (SAInvoiceDetail hdCT : detailRemoteList) {
                    for (int i = 0; i < this.promotionHandler.getSAInvoiceDetailList()
                            .size(); i++) {
                        SAInvoiceDetail iv = this.promotionHandler.getSAInvoiceDetailList()
                                .get(i);
                        if (iv.getPromotionID() != null && StringUtils.equals(iv.getParentID(), hdCT.getParentID())) {
                            iv.setEEditMode(EditMode.DELETE);
                            invoiceDetailDelete.add(iv);
                        }
                    }
                }
            }
            // Removal runs after the scan so the list is not changed while being indexed.
            if (!invoiceDetailDelete.isEmpty()) {
                for (SAInvoiceDetail invoiceDetail : invoiceDetailDelete) {
                    this.promotionHandler.getSAInvoiceDetailList()
                            .remove(invoiceDetail);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentFragment deletePromotionInvoiceDetail");
        }
    }

}
