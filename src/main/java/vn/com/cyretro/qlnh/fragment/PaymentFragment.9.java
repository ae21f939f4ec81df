package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.CouponScopeType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance;
    Order order;
    SAInvoice invoice;
    SAInvoice originalInvoice;
    SAInvoiceCoupon coupon;
    public SAInvoicePayment currentPayment;
    public SAInvoicePayment onlinePayment;
    PaymentOptionFragment paymentOptionFragment;
    DetailAdapter adapter;
    private MobileConcurrencyDialog mobileConcurrencyDialog;
    Unbinder unbinder;
    private SAInvoice draftInvoice;
    enum PaymentAction2 {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }
    public List<DinningTableReference> dinningTables;
    PaymentActivity paymentActivity;
    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    private ProgressDialog progressDialog;
    String customerPhone;
    SAInvoice originalInvoice2;
    private boolean isProcessing = false;
    private double totalAmount = 0.0;
    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> allInvoiceDetails = new ArrayList<>();
    public boolean isEditingInvoice = false;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private boolean continuousRefNo = false;

    /**
     * Sums the pre-tax amount a coupon is spread over, by coupon scope. ALL takes every
     * non-promotion line; FEW takes only lines that have no per-dish promotion attached. For
     * example, with coefficient 0.9, a line of 100 and a gift line of 20 gives (100 - 20) * 0.9 =
     * 72.
     */
    private double calculatePromotionAllocAmount(double coefficient, boolean isVAT, CouponScopeType couponScopeType) {
        PreciseNumber couponAllAmountPreTaxPreciseNumber = PreciseNumber.createZero();
        PreciseNumber couponFewAmountPreTaxPreciseNumber = PreciseNumber.createZero();
        double couponValuePreTaxTotal = 0;
        try {
            // allocated amount of an item = (item amount - its promotion amount) * coefficient
            List<String> parentIDList = new ArrayList<>();
            // First pass: collect the parent IDs of per-dish promotion lines. A line whose ID is
            // in this list has a dish promotion attached to it.
            for (SAInvoiceDetail data : invoiceDetails) {
                if (data.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    parentIDList.add(data.getParentID());
                }
            }

            for (SAInvoiceDetail data : invoiceDetails) {
                // Promotion lines are only subtracted from the line they belong to; they are never
                // counted on their own.
                if (data.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                    // An index of -1 means the line has no gift line, so its promotion amount
                    // counts as 0.
                    int promotionDetailIndex = findPromotionDetailIndex(data);
                    SAInvoiceDetail giftDetail = promotionDetailIndex == -1 ? null : invoiceDetails.get(promotionDetailIndex);
                    double promotionAmount = giftDetail == null ? 0 : giftDetail.getAmount();
                    double pa = (data.getAmount() - promotionAmount) * coefficient;
                    // Addition lines are matched to a promotion through their parent ID. Main
                    // lines are matched through their own RefDetailID.
                    if (data.isInventoryItemAddition()) {
                        if (!parentIDList.contains(data.getParentID())) {
                            couponFewAmountPreTaxPreciseNumber.addValue(pa);
                        }
                    } else {
                        if (!parentIDList.contains(data.getRefDetailID())) {
                            couponFewAmountPreTaxPreciseNumber.addValue(pa);
                        }
                    }
                    // With VAT, a line that carries a dish promotion adds 0 to the ALL total. This
                    // happens after the FEW sum, which has already decided about the line on its
                    // own.
                    if (isVAT && parentIDList.contains(data.getRefDetailID())) {
                        pa = 0;
                    }
                    couponAllAmountPreTaxPreciseNumber.addValue(pa);
                }
            }

            // Any other scope type leaves the result at 0.
            switch (couponScopeType) {
                case ALL:
                    couponValuePreTaxTotal = couponAllAmountPreTaxPreciseNumber.getValue();
                    break;
                case FEW:
                    couponValuePreTaxTotal = couponFewAmountPreTaxPreciseNumber.getValue();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentFragment calculatePromotionAllocAmount");
        }
        return couponValuePreTaxTotal;
    }

    /**
     * When no online payment is stored, each call builds a new one with a fresh UUID. The new
     * payment is not kept in the field.
     */
    private SAInvoicePayment getPaymentOnline() {
        if (onlinePayment != null) {
            return onlinePayment;
        } else {
            return createOnlinePayment();
        }
    }

    /**
     * The guards run in this order: promotion limit, data conflict, auto e-invoice publishing,
     * then vouchers. When prepareAutoPublishEInvoice returns true, it has taken over the flow, so
     * nothing more happens here.
     */
    private void showTakeMoney() {
        if (!checkPromotionLimit()) return;
        if (checkInvoiceConflict()) {
            return;
        }
        if (prepareAutoPublishEInvoice()) {
            return;
        }
        if (!validateVoucherPayments()) {
            return;
        }
        // Any take-money dialog that is already open is dismissed first, so only one shows at a
        // time.
        if (takeMoneyDialog != null) {
            takeMoneyDialog.dismiss();
        }
        if (takeMoneyDialogInternational != null) {
            takeMoneyDialogInternational.dismiss();
        }

        confirmPublishEInvoice(new IChecCompanyNullWhenPublishInvoice() {
            @Override
            public void onChecked() {
                // The currency-conversion dialog is used only when conversion is enabled and the
                // invoice has no positive delivery promotion amount.
                if (CommonUtils.isCurrencyConversionEnabled() && !(invoice.getDeliveryPromotionAmount() > 0)) {
                    takeMoneyDialogInternational = new TakeMoneyDialogInternational(getActivity());

                    // This provider is the same as the one in the else branch. A change to either
                    // one must be made in both.
                    takeMoneyDialogInternational.setDataProvider(new ITakeMoneyDataProvider() {
                        @Override
                        public void checkToUpdatePreTaxAmount() {
                            checkAndPay();
                        }

                        @Override
                        public Customer getCustomer() {
                            return paymentOptionFragment.customer;
                        }

                        @Override
                        public List<DinningTableReference> getDinningTableRefList() {
                            return getDinningTables();
                        }

                        @Override
                        public List<SAInvoicePayment> getInvoicePaymentOldList() {
                            return getPendingPayments();
                        }

                        @Override
                        public Order getOrder() {
                            return PaymentFragment.this.getOrder();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailDeleteList() {
                            return getPendingOrderDetails();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailForSaveList() {
                            return getOrderDetails();
                        }

                        @Override
                        public Order getOrderForSave() {
                            return getSelectedOrder();
                        }

                        @Override
                        public PaymentParticularData getPaymentParticularData() {
                            return paymentActivity.getPaymentParticularData();
                        }

                        @Override
                        public SAInvoice getSAInvoice() {
                            return getCurrentInvoice();
                        }

                        @Override
                        public SAInvoiceCoupon getSAInvoiceCoupon() {
                            return getInvoiceCoupon();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                            return getAllInvoiceDetails();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                            return getInvoiceDetails();
                        }

                        @Override
                        public SAInvoice getSAInvoiceForSave() {
                            return getSelectedInvoice();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentOnline() {
                            return getPaymentOnline();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentPoint() {
                            return currentPayment;
                        }

                        @Override
                        public SAInvoice getSAOriginalInvoice() {
                            return originalInvoice2;
                        }

                        @Override
                        public VATSAInvoice getSAVATInfo() {
                            return getVatInvoice();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                            return getAllPayments();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentList() {
                            return getPayments();
                        }

                        @Override
                        public boolean hasInvoiceCoupon() {
                            // The coupon flag comes from hasValidCoupon, not from whether the
                            // coupon field is set.
                            return hasValidCoupon();
                        }

                        @Override
                        public boolean isConflictData() {
                            return checkInvoiceConflict();
                        }

                        @Override
                        public boolean isEditInvoiceAfterPaid() {
                            return isEditingInvoice;
                        }

                        @Override
                        public boolean isPaymentParticular() {
                            return paymentActivity.hasPaymentParticularData();
                        }
                    });
                    // Cancelling closes the activity only when payment was opened from the
                    // delivery book. In every other case the screen stays open.
                    takeMoneyDialogInternational.setCancelListener(() -> {
                        closeAfterCancelInternational();
                    });
                    takeMoneyDialogInternational.show(getChildFragmentManager());
                } else {
                    takeMoneyDialog = new TakeMoneyDialog(getActivity());

                    takeMoneyDialog.setDataProvider(new ITakeMoneyDataProvider() {
                        @Override
                        public void checkToUpdatePreTaxAmount() {
                            checkAndPay();
                        }

                        @Override
                        public Customer getCustomer() {
                            return paymentOptionFragment.customer;
                        }

                        @Override
                        public List<DinningTableReference> getDinningTableRefList() {
                            return getDinningTables();
                        }

                        @Override
                        public List<SAInvoicePayment> getInvoicePaymentOldList() {
                            return getPendingPayments();
                        }

                        @Override
                        public Order getOrder() {
                            return PaymentFragment.this.getOrder();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailDeleteList() {
                            return getPendingOrderDetails();
                        }

                        @Override
                        public List<OrderDetail> getOrderDetailForSaveList() {
                            return getOrderDetails();
                        }

                        @Override
                        public Order getOrderForSave() {
                            return getSelectedOrder();
                        }

                        @Override
                        public PaymentParticularData getPaymentParticularData() {
                            return paymentActivity.getPaymentParticularData();
                        }

                        @Override
                        public SAInvoice getSAInvoice() {
                            return getCurrentInvoice();
                        }

                        @Override
                        public SAInvoiceCoupon getSAInvoiceCoupon() {
                            return getInvoiceCoupon();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                            return getAllInvoiceDetails();
                        }

                        @Override
                        public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                            return getInvoiceDetails();
                        }

                        @Override
                        public SAInvoice getSAInvoiceForSave() {
                            return getSelectedInvoice();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentOnline() {
                            return getPaymentOnline();
                        }

                        @Override
                        public SAInvoicePayment getSAInvoicePaymentPoint() {
                            return currentPayment;
                        }

                        @Override
                        public SAInvoice getSAOriginalInvoice() {
                            return originalInvoice2;
                        }

                        @Override
                        public VATSAInvoice getSAVATInfo() {
                            return getVatInvoice();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                            return getAllPayments();
                        }

                        @Override
                        public List<SAInvoicePayment> getVoucherPaymentList() {
                            return getPayments();
                        }

                        @Override
                        public boolean hasInvoiceCoupon() {
                            return hasValidCoupon();
                        }

                        @Override
                        public boolean isConflictData() {
                            return checkInvoiceConflict();
                        }

                        @Override
                        public boolean isEditInvoiceAfterPaid() {
                            return isEditingInvoice;
                        }

                        @Override
                        public boolean isPaymentParticular() {
                            return paymentActivity.hasPaymentParticularData();
                        }
                    });
                    takeMoneyDialog.setCancelListener(() -> {
                        closeAfterCancel();
                    });
                    takeMoneyDialog.show(getChildFragmentManager());
                }

                // The detail list is refreshed once the dialog has been shown.
                adapter.notifyDataSetChanged();
            }

            private void closeAfterCancel() {
                // Failures while closing are logged and not rethrown, so a cancel never crashes
                // the screen.
                try {
                    if (paymentActivity.isFromActionPaymentDeliveryBook()) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            private void closeAfterCancelInternational() {
                try {
                    if (paymentActivity.isFromActionPaymentDeliveryBook()) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Returns the rounding difference and also stores it in totalAmount. It is 0 when auto
     * rounding is off or the total is 0 or less. On an exception the value left from the previous
     * call is returned.
     */
    private double calculateVatAmount(double total) {
        try {
            if (CommonUtils.isAutoRoundRemainAmount() && total > 0) {
                totalAmount = RoundingHelper.getInstance().getRoundingDifference(total);
            } else {
                totalAmount = 0;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return totalAmount;
    }

    /**
     * Builds a new online payment in ADD mode from the order's online payment fields and the
     * invoice's customer. It uses the main currency at rate 1, so the exchange amount equals the
     * order's online payment amount.
     */
    private SAInvoicePayment createOnlinePayment() {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        if (order != null) {
            payment.setPaymentType(order.getCardTypeOrderOnline());
            payment.setCardID(order.getCardIDOrderOnline());
            payment.setAmount(order.getPaymentAmountOrderOnline());
            payment.setPaymentName(order.getCardNameOrderOnline());
        }
        // Without an invoice, the RefID and customer fields stay unset.
        if (invoice != null) {
            payment.setRefID(invoice.getRefID());
            payment.setCustomerID(invoice.getCustomerID());
            payment.setCustomerName(invoice.getCustomerName());
        }
        payment.setPaymentOrderOnline(true);
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
        payment.setCurrencyID(CommonUtils.dbOptionValues.getMainCurrency());
        payment.setExchangeRate(1d);
        payment.setExchangeRateNew(1d);
        payment.setExchangeAmount(order.getPaymentAmountOrderOnline());
        return payment;
    }

    /**
     * Checks run in this order: empty details, confirmation, promotion limit, conflict. The empty
     * check shows its own message. An exception is logged and the method still returns true.
     */
    private boolean validateBackAndSave() {
        try {
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_save_draft_invoice)).show();
                return false;
            }

            // A pending confirmation blocks the action for now, so this returns false.
            if (needsConfirmBeforeAction(PaymentAction2.BACK_AND_SAVE)) {
                return false;
            }

            if (!checkPromotionLimit()) {
                return false;
            }

            if (checkInvoiceConflict()) {
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    /**
     * Records each line's quantity keyed by RefDetailID as the new baseline and clears the change
     * flags. Duplicate IDs keep the last quantity.
     */
    private void resetQuantityChange() {
        try {
            originalQuantities.clear();
            if (invoiceDetails != null) {
                for (SAInvoiceDetail detail : invoiceDetails) {
                    originalQuantities.put(detail.getRefDetailID(), detail.getQuantity());
                    detail.setChangeQuantity(false);
                }
                // Recipes are cleared only when the detail list exists.
                invoice.setOrderDetailRecipesList(null);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void openParticularPayment() {
        Intent intent = new Intent(getActivity(), PaymentParticularControlActivity.class);
        // The order is passed to the particular-payment screen as JSON under this key.
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getDefaultGson().toJson(order));
        startActivity(intent);
    }

    private void updateOrderOnlineStatus(String id, DeliveryConfirmStatus deliveryConfirmStatus) {
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(id);
        param.setConfirmStatus(deliveryConfirmStatus);
        // No callback is given, so the result of the status update is never observed here.
        CommonService.getInstance().updateOrderOnlineStatus(param, null);
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Saves the invoice through the server, then writes it locally without queueing. This needs a
     * network connection. The progress dialog shown below is hidden on every callback path.
     */
    private void checkAndSaveInvoice() {
        try {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            showProgressDialog();
            List<SAInvoiceDetail> allInvoiceDetails = getAllInvoiceDetails();
            int sortOrder = 0;
            // Sort order runs from 1 in list order. The outward amount is outward price times
            // quantity, for example 12.5 * 3 = 37.5.
            for (SAInvoiceDetail detail : allInvoiceDetails) {
                detail.setOutwardAmount(PreciseNumber.multiply2(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                sortOrder++;
                detail.setSortOrder(sortOrder);
            }
            // This is a copy, so the DELETE rows added below never reach the list returned by
            // getAllInvoiceDetails.
            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(allInvoiceDetails);
            List<SAInvoiceDetail> saveDeleteInvoiceDetails = new ArrayList<>();
            SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // When the stored invoice is flagged for refresh, all of its stored details are sent
            // again marked DELETE, together with the current ones. That way the server replaces
            // them instead of merging.
            if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldInvoiceDetails != null && !oldInvoiceDetails.isEmpty()) {
                    for (SAInvoiceDetail oldDetail : oldInvoiceDetails) {
                        oldDetail.setEEditMode(EditMode.DELETE);
                        saveDeleteInvoiceDetails.add(oldDetail);
                    }
                    saInvoiceDetails.addAll(saveDeleteInvoiceDetails);
                }
            }

            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            // The refresh flag is cleared before sending, so the saved invoice no longer requests
            // a refresh.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            // Payments sent are the stored non-voucher payments followed by every voucher payment.
            List<SAInvoicePayment> oldInvoicePaymentExceptVoucherList = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> saInvoicePaymentList = new ArrayList<>();
            if (oldInvoicePaymentExceptVoucherList != null && oldInvoicePaymentExceptVoucherList.size() > 0) {
                saInvoicePaymentList.addAll(oldInvoicePaymentExceptVoucherList);
            }
            List<SAInvoicePayment> voucherPaymentForSaveList = getAllPayments();
            if (voucherPaymentForSaveList != null && voucherPaymentForSaveList.size() > 0) {
                saInvoicePaymentList.addAll(voucherPaymentForSaveList);
            }
            List<SAInvoiceCoupon> coupons = new ArrayList<>();
            if (coupon != null) {
                // Earlier coupons of this invoice go first, then the current coupon. Without a
                // coupon, an empty list is sent.
                List<SAInvoiceCoupon> oldCouponForDeletes = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, coupon);
                if (oldCouponForDeletes != null && oldCouponForDeletes.size() > 0) {
                    coupons.addAll(oldCouponForDeletes);
                }
                coupons.add(coupon);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, saInvoicePaymentList,
                    order, orderDetails, dinningTables, coupons, InvoiceActionType.CHECK);
            List<SAInvoiceData> andCachedSAInvoiceDataList = new ArrayList<>();
            andCachedSAInvoiceDataList.add(saInvoiceData);
            PaymentBusiness.saveInvoiceViaServer(andCachedSAInvoiceDataList, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void error() {
                    try {
                        hideProgressDialog();
                        showSomethingWrongDialog();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        hideProgressDialog();
                        // The server error code is mapped to an OrderErrorType and handled against
                        // the current order.
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        handleOrderEvent2(orderErrorType, order);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {
                        hideProgressDialog();
                        // A null or empty result list only hides the progress dialog. No message
                        // is shown and payment does not finish.
                        if (saInvoiceResultList != null && saInvoiceResultList.size() > 0) {
                            SAInvoiceResult result = null;
                            for (SAInvoiceResult res : saInvoiceResultList) {
                                // The result for this invoice is found by RefID. The first match
                                // wins.
                                if (StringUtils.equals(res.getRefID(), invoice.getRefID())) {
                                    result = res;
                                    break;
                                }
                            }
                            if (null == result) {
                                showSomethingWrongDialog();
                            } else {
                                // The server-assigned RefNo must be set before the local save, so
                                // the stored invoice carries it.
                                invoice.setRefNo(result.getRefNo());
                                // The current details and the DELETE rows are passed separately.
                                // The payments and coupons are the same lists that were sent to
                                // the server.
                                boolean updateSAInvoiceResult = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, getAllInvoiceDetails(), saveDeleteInvoiceDetails,
                                        saInvoicePaymentList, coupons, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), PaymentAction.PRINT_PROVISIONAL_RECEIPT);
                                // Payment finishes only when the local save succeeds.
                                if (updateSAInvoiceResult) {
                                    finishPayment();
                                } else {
                                    showSomethingWrongDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while handling the result still hides the progress dialog
                        // and shows the error dialog.
                        hideProgressDialog();
                        showSomethingWrongDialog();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
