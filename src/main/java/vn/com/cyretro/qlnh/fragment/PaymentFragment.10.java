package vn.com.cyretro.qlnh.fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.OrderDiscountType;
import vn.com.cyretro.qlnh.enums.CouponScopeType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import app.promotion.PromotionLimitManager;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    private static final String KEY_REF_DETAIL_ID = "00000000-0000-0000-0000-000000000000";
    @BindView(R.id.imgBtnEditInvoice)
    View imgBtnEditInvoice;

    @BindView(R.id.btnPaymentParticular)
    Button btnPaymentParticular;
    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;
    @BindView(R.id.btnSaveBillDraft)
    IconButton btnSaveBillDraft;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;

    public static PaymentFragment instance;
    Unbinder unbinder;

    public boolean isBankMode = false;

    public SAInvoicePayment currentPayment;
    SAInvoice invoice;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();


    public List<DinningTableReference> dinningTables;
    SAInvoiceCoupon coupon;
    private MobileConcurrencyDialog concurrencyDialog;
    private PrintInfo printInfo;
    private double deductionAmount;
    PaymentActivity paymentActivity;
    Order order;
    String customerPhone;
    SyncErrorDialog.SyncErrorDialogManager syncErrorManager;
    private boolean isProcessing = false;
    private boolean applyPromotion = false;

    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Sums tax and pre-tax only for rows whose ref-detail ID equals KEY_REF_DETAIL_ID. The Pair
     * holds pre-tax first and tax second. A null or empty list gives (0, 0).
     */
    private Pair<Double, Double> sumTaxAndPreTax(List<SAInvoiceDetail> details) {
        PreciseNumber sumTaxAmount = PreciseNumber.of(0.0);
        PreciseNumber sumPreTaxAmount = PreciseNumber.of(0.0);
        if (details == null || details.isEmpty()) {
            return new Pair<>(sumPreTaxAmount.getValue(), sumTaxAmount.getValue());
        }
        for (SAInvoiceDetail detail : details) {
            if (TextUtils.equals(detail.getRefDetailID(), KEY_REF_DETAIL_ID)) {
                sumTaxAmount.addValue(detail.getTaxAmount());
                sumPreTaxAmount.addValue(detail.getPreTaxAmount());
            }
        }
        return new Pair<>(sumPreTaxAmount.getValue(), sumTaxAmount.getValue());
    }

    /**
     * Saves the invoice to the server with a CHECK action, then stores it locally using the
     * returned RefNo. It needs a network connection and stops with a message if there is none.
     */
    private void submitInvoice() {
        try {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                msg.show();
                return;
            }
            showProgressDialog();
            List<SAInvoiceDetail> details = getAllInvoiceDetails();
            int index = 0;
            // Outward amount is recomputed as price × quantity, and sort order is renumbered from
            // 1 in list order.
            for (SAInvoiceDetail detail : details) {
                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                detail.setSortOrder(++index);
            }
            List<SAInvoiceDetail> combined = new ArrayList<>(details);
            List<SAInvoiceDetail> listDetailToDelete = new ArrayList<>();
            SAInvoice invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // When the stored invoice is flagged for refresh, all of its stored details are sent
            // marked DELETE along with the new ones, so the server replaces the old rows.
            if (invoiceOld != null && invoiceOld.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> deletes = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (deletes != null && !deletes.isEmpty()) {
                    for (SAInvoiceDetail del : deletes) {
                        del.setEEditMode(EditMode.DELETE);
                        listDetailToDelete.add(del);
                    }
                    combined.addAll(listDetailToDelete);
                }
            }
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // An at-restaurant order moves to REQUEST_PAYMENT once its invoice is checked.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }
            // Existing non-voucher payments come first, then the payments from this screen; both
            // are sent and saved together.
            List<SAInvoicePayment> listPayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> listPaymentSave = new ArrayList<>();
            if (listPayments != null && listPayments.size() > 0) {
                listPaymentSave.addAll(listPayments);
            }
            List<SAInvoicePayment> payments = getAllPayments();
            if (payments != null && payments.size() > 0) {
                listPaymentSave.addAll(payments);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, combined, listPaymentSave, order, listOrderDetail, dinningTables,
                    InvoiceActionType.CHECK);
            List<SAInvoiceData> listData = new ArrayList<>();
            listData.add(saInvoiceData);
            PaymentBusiness.saveInvoiceDataWithAction(listData, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResult) {
                    try {
                        hideProgressDialog();
                        if (listSAInvoiceResult != null && listSAInvoiceResult.size() > 0) {
                            SAInvoiceResult saInvoiceResult = null;
                            for (SAInvoiceResult item : listSAInvoiceResult) {
                                // Only the result whose RefID matches this invoice is used. If
                                // there is none, or the list is empty, the save is treated as
                                // failed, except that an empty or null list shows no dialog.
                                if (StringUtils.equals(item.getRefID(), invoice.getRefID())) {
                                    saInvoiceResult = item;
                                    break;
                                }
                            }
                            if (saInvoiceResult != null) {
                                invoice.setRefNo(saInvoiceResult.getRefNo());
                                // The local save uses the server RefNo. Payment finishes only if
                                // this succeeds.
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(invoice, details, listDetailToDelete, listPaymentSave, coupon, null, null, PaymentAction.PRINT_PROVISIONAL_RECEIPT)) {
                                    finishPayment();
                                } else {
                                    showSomethingWrongDialog();
                                }
                                return;
                            }
                            showSomethingWrongDialog();
                        }
                    } catch (Exception ex) {
                        hideProgressDialog();
                        showSomethingWrongDialog();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int pErrorType) {
                    try {
                        hideProgressDialog();
                        OrderErrorType errorType = OrderErrorType.getErrorType(pErrorType);
                        handleOrderEvent2(errorType, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        hideProgressDialog();
                        showSomethingWrongDialog();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateButtonStates() {
        // Bank mode disables and dims the edit, partial-payment and draft buttons. Leaving bank
        // mode restores them.
        if (isBankMode) {
            btnPaymentParticular.setEnabled(false);
            btnPaymentParticular.setAlpha(0.3f);
            btnPrintBillDraft.setEnabled(false);
            btnPrintBillDraft.setAlpha(0.3f);
            btnSaveBillDraft.setEnabled(false);
            btnSaveBillDraft.setAlpha(0.3f);
            imgBtnEditInvoice.setEnabled(false);
            imgBtnEditInvoice.setAlpha(0.3f);
        } else {
            btnPaymentParticular.setEnabled(true);
            btnPaymentParticular.setAlpha(1.0f);
            btnPrintBillDraft.setEnabled(true);
            btnPrintBillDraft.setAlpha(1.0f);
            btnSaveBillDraft.setEnabled(true);
            btnSaveBillDraft.setAlpha(1.0f);
            imgBtnEditInvoice.setEnabled(true);
            imgBtnEditInvoice.setAlpha(1.0f);
        }
        // Editing is hidden for delivery orders that are on the way or delivered, or for "AHM"
        // deliveries that already have a bill number. It is also hidden when the screen was opened
        // from a delivery-book action. It is never shown again here once hidden.
        boolean isDeliveryOrder = order != null
                && order.getEOrderType() == OrderType.DELIVERY
                && (order.getEOrderStatus() == OrderStatus.DELIVERING || order.getEOrderStatus() == OrderStatus.DELIVERED || TextUtils.equals(order.getDeliveryForm(), "AHM") && !TextUtils.isEmpty(order.getBillNo()));
        if (paymentActivity.isFromActionDeliveringDeliveryBook() || paymentActivity.isFromActionPaymentDeliveryBook() || isDeliveryOrder) {
            imgBtnEditInvoice.setVisibility(View.GONE);
        }
    }

    private void recalculateInvoice2(boolean forceReCalService) {
        try {
            // Collects the parent IDs of PROMOTION_BY_DISH rows. Items in these groups are left
            // out of the "not include promotion item" total below.
            List<String> applyGroupIdList = new ArrayList<>();
            if (!invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail row : invoiceDetails) {
                    if (row.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        applyGroupIdList.add(row.getParentID());
                    }
                }
            }

            PreciseNumber sumPromotionItemAmount = PreciseNumber.of(0.0);
            PreciseNumber sumTotalItemAmount = PreciseNumber.of(0.0);
            PreciseNumber sumTotalItemAmountDetail = PreciseNumber.of(0.0);

            if (!invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail d : invoiceDetails) {
                    if (d.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        sumPromotionItemAmount.addValue(d.getAmount());
                    } else {
                        // An addition row belongs to its parent item, so it is matched by parent
                        // ID. A main item is matched by its own ref-detail ID, because that ID is
                        // what promotion rows store as their parent.
                        if (d.isInventoryItemAddition()) {
                            if (!applyGroupIdList.contains(d.getParentID())) {
                                sumTotalItemAmount.addValue(d.getAmount());
                            }
                        } else {
                            if (!applyGroupIdList.contains(d.getRefDetailID())) {
                                sumTotalItemAmount.addValue(d.getAmount());
                            }
                        }
                        // Every non-promotion row counts toward the gross amount, whether or not a
                        // dish promotion covers it.
                        sumTotalItemAmountDetail.addValue(d.getAmount());
                    }
                }
            }

            double itemPromotionAmount = CommonUtils.roundAmount(sumPromotionItemAmount.getValue());
            double amount = CommonUtils.roundAmount(sumTotalItemAmountDetail.getValue());
            invoice.setAmount(amount);
            invoice.setPromotionItemsAmount(itemPromotionAmount);
            // Item total net of dish promotions, e.g. amount 500000 minus promotion items 50000
            // gives 450000.
            double totalItemAmount = CommonUtils.roundAmount(
                    PreciseNumber.subtract(amount, itemPromotionAmount).getValue());
            invoice.setTotalItemAmount(totalItemAmount);
            invoice.setTotalItemAmountAfterTax(totalItemAmount);
            invoice.setTotalItemAmountAfterTax(totalItemAmount);
            invoice.setTotalItemNotIncludePromotionItem(sumTotalItemAmount.getValue());
            double promotionAmount = invoice.getPromotionAmount();
            if (invoice.getPromotionRate() > 0) {
                String promotionId = invoice.getPromotionID();
                if (!CommonUtils.isNullOrBlank(promotionId)) {
                    double calTotalItemIgnorePromotion = sumTotalItemAmount.getValue();
                    promotionAmount = new PromotionLimitManager().calculateInvoiceDiscount(promotionId, totalItemAmount, calTotalItemIgnorePromotion, invoice);
                } else {
                    // Without a promotion ID the discount is a plain percentage. With
                    // applyForNoPromotion it is taken only on items not covered by a dish
                    // promotion, e.g. 200000 at 10 gives 20000; otherwise it is taken on the whole
                    // item total.
                    promotionAmount = invoice.isApplyForNoPromotion() ? CommonUtils.roundAmount(Double.valueOf(PreciseNumber.multiply(sumTotalItemAmount.getValue(), (invoice.getPromotionRate())).divideBy(100.0).getValue())) : CommonUtils.roundAmount(Double.valueOf(PreciseNumber.multiply(totalItemAmount, (invoice.getPromotionRate())).divideBy(100.0).getValue()));
                }
            }
            // The invoice promotion is capped at the item total, so it can never exceed the value
            // of the items.
            invoice.setPromotionAmount(Math.min(promotionAmount, totalItemAmount));
            double invoiceDiscountAmount;
            if (hasValidCoupon()) {
                double originalDiscountAmount = coupon.getDiscountAmount();
                PreciseNumber sumForCouponAll = PreciseNumber.createZero();
                PreciseNumber sumForCouponAllPromotion = PreciseNumber.createZero();
                double priceForCouponBefore = 0;
                switch (coupon.getEOrderApply()) {
                    case AFTER_DISCOUNT_INVOICE:
                        // The coupon applies after the invoice promotion, so the promotion is
                        // spread over the rows first. The per-row allocated sums below then
                        // measure how much of the promotion falls on the coupon's scope.
                        allocatePromotionAmounts(promotionAmount, totalItemAmount, sumTotalItemAmount.getValue(), invoice.isApplyForNoPromotion());
                        for (SAInvoiceDetail row : invoiceDetails) {
                            if (row.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                if (row.isInventoryItemAddition()) {
                                    if (!applyGroupIdList.contains(row.getParentID())) {
                                        sumForCouponAllPromotion.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                    }
                                } else {
                                    if (!applyGroupIdList.contains(row.getRefDetailID())) {
                                        sumForCouponAllPromotion.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                    }
                                }
                                sumForCouponAll.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                            }
                        }

                        // ALL scope uses the allocation over every item row. FEW uses only rows
                        // not covered by a dish promotion.
                        switch (coupon.getEScopeApply()) {
                            case ALL:
                                priceForCouponBefore = sumForCouponAll.getValue();
                                break;
                            case FEW:
                                priceForCouponBefore = sumForCouponAllPromotion.getValue();
                                break;
                        }
                        break;
                }
                double priceForCouponAfter = 0;
                // The coupon base is the scope total before the promotion share
                // (priceForCouponBefore) is removed. Under BEFORE_DISCOUNT_INVOICE that share
                // stays 0, so the coupon works on the full scope total.
                switch (coupon.getEScopeApply()) {
                    case ALL:
                        priceForCouponAfter = totalItemAmount;
                        break;
                    case FEW:
                        priceForCouponAfter = sumTotalItemAmount.getValue();
                        break;
                }
                // A percent coupon is recomputed on the base left after the promotion share, e.g.
                // (450000 - 45000) at 10 gives 40500. It is then capped by discountMax only when
                // discountMax is positive.
                if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                    originalDiscountAmount = CommonUtils.roundAmount(PreciseNumber.multiply((priceForCouponAfter - priceForCouponBefore), coupon.getDiscountPercent()).divideBy(100.0).getValue());
                    if (coupon.getDiscountMax() > 0) {
                        originalDiscountAmount = Math.min(originalDiscountAmount, coupon.getDiscountMax());
                    }
                }

                // The coupon can never discount more than its own base. This also holds for
                // fixed-amount coupons.
                invoiceDiscountAmount = Math.min(originalDiscountAmount, priceForCouponAfter - priceForCouponBefore);
                coupon.setInvoiceDiscountAmount(invoiceDiscountAmount);
                // The coupon applies before the invoice promotion, so the coupon amount is spread
                // over the rows. The promotion is then recomputed on what the coupon leaves.
                if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                    double tempTotalPromotionAmount = invoiceDiscountAmount;
                    double total = totalItemAmount;
                    // The last flag limits the spread to non-dish-promoted rows when the coupon
                    // scope is FEW.
                    allocatePromotionAmounts(tempTotalPromotionAmount, total, sumTotalItemAmount.getValue(), coupon.getEScopeApply() == CouponScopeType.FEW);
                    double promotionAmountCal = invoice.getPromotionAmount();
                    PreciseNumber sumItemAmountAllocatedPromotion = PreciseNumber.createZero();
                    PreciseNumber sumItemAmountAllocatedPromotionFew = PreciseNumber.of(0.0);
                    for (SAInvoiceDetail row : invoiceDetails) {
                        if (row.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                            if (row.isInventoryItemAddition()) {
                                if (!applyGroupIdList.contains(row.getParentID())) {
                                    sumItemAmountAllocatedPromotionFew.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            } else {
                                if (!applyGroupIdList.contains(row.getRefDetailID())) {
                                    sumItemAmountAllocatedPromotionFew.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            }
                            sumItemAmountAllocatedPromotion.addValue(row.getAllocationInvoicePromotionAmountAfterTax());
                        }
                    }
                    double amountCal = 0;
                    // This mirrors the percentage rule above. With applyForNoPromotion the
                    // promotion base excludes dish-promoted items; both bases are reduced by the
                    // coupon share that was allocated to them.
                    if (invoice.isApplyForNoPromotion()) {
                        amountCal = sumTotalItemAmount.getValue() - sumItemAmountAllocatedPromotionFew.getValue();
                    } else {
                        amountCal = totalItemAmount - sumItemAmountAllocatedPromotion.getValue();
                    }
                    if (invoice.getPromotionRate() > 0) {
                        String promotionId = invoice.getPromotionID();
                        if (!CommonUtils.isNullOrBlank(promotionId)) {
                            double total1 = totalItemAmount - sumItemAmountAllocatedPromotion.getValue();
                            double calTotalItemIgnorePromotion1 = sumTotalItemAmount.getValue() - sumItemAmountAllocatedPromotionFew.getValue();
                            promotionAmountCal = new PromotionLimitManager().calculateInvoiceDiscount(promotionId, total1, calTotalItemIgnorePromotion1, invoice);
                        } else {
                            promotionAmountCal = PreciseNumber.multiply(amountCal, invoice.getPromotionRate()).divideBy(100.0).getValue();
                        }
                    }
                    // The recomputed promotion is capped at its own base and replaces the earlier
                    // value used in totalDiscountAmount.
                    invoice.setPromotionAmount(Math.min(promotionAmountCal, amountCal));
                    promotionAmount = invoice.getPromotionAmount();
                }
            } else {
                invoiceDiscountAmount = 0;
            }

            // The total discount is the invoice promotion plus dish promotions plus other
            // promotions. The coupon discount is kept apart and subtracted separately from the
            // sale amount.
            double totalDiscountAmount = CommonUtils.roundAmount(
                    PreciseNumber.add(promotionAmount, invoice.getPromotionItemsAmount())
                            .addValue(invoice.getOtherPromotionAmount())
                            .getValue());
            invoice.setDiscountAmount(totalDiscountAmount);
            // Service charge is recomputed only when none is set yet or a recalculation is forced,
            // so an amount already present is otherwise kept. The coupon discount is passed only
            // when a valid coupon exists.
            if (((invoice.getServiceAmount() == 0) || forceReCalService)) {
                if (isServiceChargeApplied()) {
                    PaymentBusiness.calculateServiceCharge(invoice, invoiceDetails, hasValidCoupon() ? Double.valueOf(coupon.getInvoiceDiscountAmount()) : null);
                } else {
                    PaymentBusiness.clearServiceCharges(invoice, invoiceDetails);
                }
            }
            double deliveryAmount = invoice.getDeliveryAmount();
            // With inventory tax enabled and applyPromotion set, tax and service are recomputed
            // per item before the VAT step.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                calculateTaxAndService();
            }
            double vatAmount = invoice.getVATAmount();
            // VAT follows the same rule as service charge: it is recomputed only when zero or
            // forced. In the per-item tax mode the invoice rate is set to 0, because tax comes
            // from the items rather than one invoice rate.
            if (vatAmount == 0 || forceReCalService) {
                if (isVatApplied()) {
                    if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                        invoice.setVATRate(0.0);
                        vatAmount = calculateVat(true);
                    } else {
                        invoice.setVATRate(CommonUtils.AppSettings.getVATRate());
                        vatAmount = calculateTotal();
                    }
                } else {
                    vatAmount = 0;
                }
                invoice.setVATAmount(vatAmount);
            } else {
                if (chkVatAmount != null && chkVatAmount.isChecked()) {
                    if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
                        // The existing VAT amount is kept; the result is not used here
                        calculateVat(false);
                    }
                }
            }
            // The sale amount is the gross amount plus service, VAT and delivery, before any
            // discount.
            double saleAmount =
                    CommonUtils.roundAmount(PreciseNumber.add(amount, invoice.getServiceAmount())
                            .addValue(vatAmount)
                            .addValue(deliveryAmount).getValue());
            invoice.setSaleAmount(saleAmount);
            // Total = sale amount - promotion discounts - coupon discount.
            double totalAmount = CommonUtils.roundAmount(
                    PreciseNumber.subtract(saleAmount, totalDiscountAmount)
                            .subtractValue(invoiceDiscountAmount).getValue());
            invoice.setTotalAmount(totalAmount);

            boolean hasCurrentPayment = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
            double paymentAmount = hasCurrentPayment ? currentPayment.getAmount() : 0;
            // Vouchers cannot push the payable amount below zero.
            double totalFinishAmount = Math.max(PreciseNumber.subtract(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0.0);
            double remainAmount = (PreciseNumber.subtract(totalFinishAmount, invoice.getDepositAmount()).getValue());
            if (deductionAmount > 0) {
                remainAmount = PreciseNumber.subtract(remainAmount, deductionAmount).getValue();
            }
            double totalReturnAmount = 0;
            // A negative remainder means deposit and deduction exceed what is owed; the excess
            // becomes the return amount and the remainder is clamped to 0.
            if (remainAmount < 0) {
                totalReturnAmount = -remainAmount;
                remainAmount = 0;
            }
            // A live payment is capped at the remaining amount, e.g. remain 100000 and payment
            // 120000 stores 100000. A payment marked DELETE is ignored.
            if (hasCurrentPayment) {
                paymentAmount = paymentAmount > remainAmount ? remainAmount : paymentAmount;
                currentPayment.setAmount(paymentAmount);
                remainAmount = Math.max(PreciseNumber.subtract(remainAmount, paymentAmount).getValue(), 0.0);
            }
            // A non-zero result is added as a rounding amount to both the remainder and the total,
            // and is recorded on the invoice; otherwise any earlier rounding amount is reset to 0.
            double amountExceeded = calculateVatAmount(remainAmount);
            if (amountExceeded != 0) {
                remainAmount =
                        CommonUtils.roundAmount(PreciseNumber.add(remainAmount, amountExceeded).getValue());
                invoice.setRoundingAmount(amountExceeded);
                totalAmount = PreciseNumber.add(totalAmount, amountExceeded).getValue();
                invoice.setTotalAmount(totalAmount);
            } else {
                invoice.setRoundingAmount(0.0);
            }
            invoice.setRemainAmount(remainAmount);
            invoice.setReturnAmount(totalReturnAmount);
            // The delivery promotion is worked out from the final total, including rounding. A
            // percent type multiplies the total; any other type uses the value as a fixed amount.
            if (invoice.getDeliveryPromotionValue() > 0) {
                if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    invoice.setDeliveryPromotionAmount(PreciseNumber.multiply(invoice.getTotalAmount(), invoice.getDeliveryPromotionValue()).divideBy(100.0).getValue());
                } else {
                    invoice.setDeliveryPromotionAmount((invoice.getDeliveryPromotionValue()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Marks the invoice unpaid and stamps the modifier before printing. With temporary printing
     * on, ANYPOS printers reload the details first, while other printers print by config. Without
     * a printer setting the provisional receipt opens instead.
     */
    private void printInvoice() {
        try {
            invoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            if (CommonUtils.AppSettings.isHasPrintSAInvoiceTemporary()) {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                        reloadInvoiceDetails();
                    } else {
                        printInvoiceByConfig(true, true);
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            } else {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (!PaymentBusiness.isOffPromotionCode(invoice.getRefNo())) {
                        MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.take_bill_msg_invoice_message_success));
                        msg.show();
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * The VAT method depends on whether unit prices already include tax. After-tax prices derive
     * VAT from the after-tax item total; otherwise tax amounts are recomputed per item.
     */
    private double calculateVat(boolean applyRate) {
        if (invoice.isInventoryItemUnitPriceAfterTax()) {
            return calculateVatTotal(applyRate, invoice.getTotalItemAmountAfterTax());
        } else {
            return recalculateTaxAmounts(applyRate);
        }
    }


}
