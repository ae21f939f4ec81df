package vn.com.cyretro.qlnh.fragment;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.promotion.PromotionLimitManager;
import app.promotion.PromotionLimitResult;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.CouponScopeType;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDiscountType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Userinterface fragment-payment
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    public SAInvoicePayment currentPayment;
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedInvoicePayments = new ArrayList<>();
    private boolean isPointUsed = false;
    @BindView(R.id.cbIssueVatInvoice)
    CheckBox cbIssueVatInvoice;
    private double deductionAmount;

    public boolean isBankMode = false;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private List<OrderDetail> orderDetails3 = new ArrayList<>();
    SAInvoice invoice;
    Order order;
    SAInvoiceCoupon coupon;
    PaymentOptionFragment paymentOptionFragment;
    private boolean applyPromotion = false;
    public static PaymentFragment instance;
    SyncErrorDialog.SyncErrorDialogManager syncErrorManager;
    PrintInvoiceDialog printInvoiceDialog;

    /**
     * Tính lại tiền invoice
     */
    public void recalculateInvoice(boolean isForceTax) {
        PreciseNumber totalPromotionItemAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmountBeforeTax = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmountAfterTax = PreciseNumber.of(0.0);

        // Collects the parent IDs of the per-dish promotion lines. An item whose ID (or, for an
        // add-on, whose parent ID) is in this list already has a dish promotion, so it is left out
        // of the base used for "no promotion" discounts.
        List<String> listPromotionID = new ArrayList<>();
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                listPromotionID.add(detail.getParentID());
            }
        }
        //Tiền hàng + tiền khuyến mãi theo mặt hàng
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            // Dish promotion lines are summed apart and skipped for the item totals, so their
            // amount is not counted as goods.
            if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                totalPromotionItemAmount.add(invoiceDetail.getAmount());
                continue;
            }
            // An add-on is judged by its parent's ID, a main item by its own detail ID. Either way
            // the line only counts toward totalItemAmount when it has no dish promotion.
            if (invoiceDetail.isInventoryItemAddition()) {
                if (!listPromotionID.contains(invoiceDetail.getParentID())) {
                    totalItemAmount.add(invoiceDetail.getAmount());
                }
            } else if (!listPromotionID.contains(invoiceDetail.getRefDetailID())) {
                totalItemAmount.add(invoiceDetail.getAmount());
            }

            // Converts a percent rate into a divisor. For example, a 10 rate gives 1.1, and an
            // amount of 110,000 gives 100,000 before tax. A null rate counts as 0, so the divisor
            // is 1.
            double taxRate = PreciseNumber.sum(1, PreciseNumber.quotient(invoiceDetail.getTaxRate() == null ? 0 : invoiceDetail.getTaxRate(), 100).doubleValue()).doubleValue();
            PreciseNumber itemAmountBeforeTax = PreciseNumber.quotient(invoiceDetail.getAmount(), taxRate);
            // Each line is rounded before it is added, so the pre-tax total is a sum of rounded
            // lines. It can differ from rounding the overall sum.
            totalItemAmountBeforeTax.add(CommonUtils.roundMoney(itemAmountBeforeTax.doubleValue()));
            totalItemAmountAfterTax.add(invoiceDetail.getAmount());
        }
        double promotionItemAmount = CommonUtils.roundMoney(totalPromotionItemAmount.doubleValue());
        invoice.setPromotionItemsAmount(promotionItemAmount);

        invoice.setAmount(CommonUtils.roundMoney(totalItemAmountBeforeTax.doubleValue()));

        double amountAfterTax = CommonUtils.roundMoney(totalItemAmountAfterTax.doubleValue());
        invoice.setAmountAfterTax(amountAfterTax);

        // totalAmount is the after-tax goods amount minus the dish promotions. It is the base for
        // the invoice promotion and for an ALL-scope coupon.
        double totalAmount = CommonUtils.roundMoney(PreciseNumber.difference(amountAfterTax, promotionItemAmount).doubleValue());
        //Set tổng tiền sau thuế chưa khuyến mãi ở mặt hàng
        double subTotalAmountForPromotion = CommonUtils.roundMoney(totalItemAmount.doubleValue());
        // Keeps the stored promotion amount when promotionRate is not positive, so a fixed-amount
        // promotion is carried through unchanged.
        double promotionAmount = invoice.getPromotionAmount();
        //Tính khuyến mãi
        if (invoice.getPromotionRate() > 0) {
            String promotionID = invoice.getPromotionID();
            if (!CommonUtils.isNullOrBlank(promotionID)) {
                // A promotion with an ID goes through PromotionLimitManager, which is given both
                // bases. A manual rate uses either the base without dish promotions or the full
                // base, as isApplyForNoPromotion chooses.
                promotionAmount = new PromotionLimitManager().calculateInvoiceDiscount(promotionID, totalAmount, subTotalAmountForPromotion, invoice);
            } else {
                if (invoice.isApplyForNoPromotion()) {
                    promotionAmount = CommonUtils.roundMoney(PreciseNumber.product(subTotalAmountForPromotion, invoice.getPromotionRate()).divide(100).doubleValue());
                } else {
                    promotionAmount = CommonUtils.roundMoney(PreciseNumber.product(totalAmount, invoice.getPromotionRate()).divide(100).doubleValue());
                }
            }
        }

        //Tiền KM không bị vượt quá tiền hàng sau khi tính khuyến mãi mặt hàng
        invoice.setPromotionAmount(Math.min(promotionAmount, totalAmount));
        // discountAmount uses the promotionAmount computed above, not the capped value stored on
        // the line before. The cap only applies to what is saved on invoice.
        double discountAmount = PreciseNumber.sum(promotionItemAmount, promotionAmount).doubleValue();
        invoice.setTotalItemAmountAfterTax(totalAmount);

        double promotionDiscountAmount = 0;
        // The coupon branch works out how much the coupon takes off. Its base depends on whether
        // the coupon applies after or before the invoice promotion, and on its scope.
        if (hasValidCoupon()) {
            promotionDiscountAmount = coupon.getDiscountAmount();
            PreciseNumber promotionLimit = PreciseNumber.create();
            PreciseNumber allocationTotalPromotion = PreciseNumber.create();
            // Phần khuyến mãi hóa đơn đã phân bổ, trừ khỏi tiền áp dụng coupon
            double allocatedPromotion = 0;

            switch (coupon.getEOrderApply()) {
                case AFTER_DISCOUNT_INVOICE:
                    // When the coupon comes after the invoice discount, the invoice promotion is
                    // first spread over the lines. The part spread onto lines within the coupon's
                    // scope is then taken off the coupon base. For example, a base of 500,000 with
                    // 50,000 allocated leaves 450,000 for a percent coupon.
                    allocatePromotionAmounts(promotionAmount, totalAmount, subTotalAmountForPromotion, invoice.isApplyForNoPromotion());
                    for (SAInvoiceDetail detail : invoiceDetails) {
                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                            continue;
                        if (detail.isInventoryItemAddition()) {
                            if (!listPromotionID.contains(detail.getParentID())) {
                                allocationTotalPromotion.add(detail.getAllocationInvoicePromotionAmountAfterTax());
                            }
                        } else {
                            if (!listPromotionID.contains(detail.getRefDetailID())) {
                                allocationTotalPromotion.add(detail.getAllocationInvoicePromotionAmountAfterTax());
                            }
                        }
                        // promotionLimit adds up the allocation on every non-promotion line.
                        // allocationTotalPromotion only counts lines without a dish promotion,
                        // which matches the FEW base.
                        promotionLimit.add(detail.getAllocationInvoicePromotionAmountAfterTax());
                    }
                    switch (coupon.getEScopeApply()) {
                        case ALL:
                            allocatedPromotion = promotionLimit.doubleValue();
                            break;
                        case FEW:
                            allocatedPromotion = allocationTotalPromotion.doubleValue();
                            break;
                    }
                    break;
            }

            // An ALL coupon uses totalAmount. A FEW coupon uses only the items that have no dish
            // promotion.
            double couponBaseAmount = 0;
            switch (coupon.getEScopeApply()) {
                case ALL:
                    couponBaseAmount = totalAmount;
                    break;
                case FEW:
                    couponBaseAmount = subTotalAmountForPromotion;
                    break;
            }

            // A percent coupon applies to the base less the allocated promotion, capped by
            // discountMax when that is positive. For example, 10% of 450,000 is 45,000, and a cap
            // of 30,000 brings it to 30,000.
            if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                promotionDiscountAmount = CommonUtils.roundMoney(PreciseNumber.product(couponBaseAmount - allocatedPromotion, coupon.getDiscountPercent()).divide(100).doubleValue());
                //Nếu có tiền giảm tối đa
                if (coupon.getDiscountMax() > 0) {
                    promotionDiscountAmount = Math.min(promotionDiscountAmount, coupon.getDiscountMax());
                }
            }
            // Whatever the type, the coupon never takes off more than its remaining base. This
            // also limits fixed-amount coupons.
            promotionDiscountAmount = Math.min(promotionDiscountAmount, couponBaseAmount - allocatedPromotion);
            coupon.setInvoiceDiscountAmount(promotionDiscountAmount);

            // Tính lại khuyến mãi cho phiếu nếu có kiểu giảm giá sau coupon
            if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                allocatePromotionAmounts(promotionDiscountAmount, totalAmount, subTotalAmountForPromotion, coupon.getEScopeApply() == CouponScopeType.FEW);
                double promotionTemp = invoice.getPromotionAmount();
                PreciseNumber promotionAll = PreciseNumber.create();
                PreciseNumber promotionFew = PreciseNumber.of(0);
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;
                    if (detail.isInventoryItemAddition()) {
                        if (!listPromotionID.contains(detail.getParentID())) {
                            promotionFew.add(detail.getAllocationInvoicePromotionAmountAfterTax());
                        }
                    } else {
                        if (!listPromotionID.contains(detail.getRefDetailID())) {
                            promotionFew.add(detail.getAllocationInvoicePromotionAmountAfterTax());
                        }
                    }
                    promotionAll.add(detail.getAllocationInvoicePromotionAmountAfterTax());
                }
                double promotionBaseAmount = invoice.isApplyForNoPromotion() ? subTotalAmountForPromotion - promotionFew.doubleValue() : totalAmount - promotionAll.doubleValue();

                // Tính lại khuyến mãi
                if (invoice.getPromotionRate() > 0) {
                    String promotionID = invoice.getPromotionID();
                    if (!CommonUtils.isNullOrBlank(promotionID)) {
                        // The limit manager gets both reduced bases, so it can choose as the
                        // promotion needs, like the first calculation does.
                        promotionTemp = new PromotionLimitManager().calculateInvoiceDiscount(promotionID, totalAmount - promotionAll.doubleValue(), subTotalAmountForPromotion - promotionFew.doubleValue(), invoice);
                    } else {
                        // Unlike the first calculation, this percent result is not rounded here.
                        promotionTemp = PreciseNumber.product(promotionBaseAmount, invoice.getPromotionRate()).divide(100).doubleValue();
                    }
                }
                // The promotion is capped at its own reduced base, and discountAmount is rebuilt
                // from that capped value.
                invoice.setPromotionAmount(Math.min(promotionTemp, promotionBaseAmount));
                discountAmount = PreciseNumber.sum(promotionItemAmount, invoice.getPromotionAmount()).doubleValue();
            }
        }

        //Phí dịch vụ
        if (invoice.getServiceAmount() == 0 || isForceTax) {
            if (isServiceFeeApplied()) {
                PaymentBusiness.calculateServiceAmount(invoice, invoiceDetails, hasValidCoupon() ? Double.valueOf(coupon.getInvoiceDiscountAmount()) : null);
            } else {
                PaymentBusiness.resetServiceAmount(invoice, invoiceDetails);
            }
        }


        // In apply-tax-when-required mode with a promotion applied, tax and service are
        // recalculated by calculateTaxAndService before the VAT step.
        if (PermissionManager.getInstance().isApplyTaxWhenRequire() && applyPromotion) {
            calculateTaxAndService();
        }

        //Thuế VAT
        double taxAmount = invoice.getVATAmount();
        // VAT is likewise only recomputed when it is zero or forced. If VAT is not applied,
        // taxAmount keeps the stored value, which is 0 in the non-forced case.
        if (taxAmount == 0 || isForceTax) {
            // Nếu VAT áp dụng
            if (isVatApplied()) {
                // In apply-tax-when-required mode the invoice-level VAT rate is cleared to 0 and
                // the amount is totalled from the lines instead.
                if (PermissionManager.getInstance().isApplyTaxWhenRequire() && applyPromotion) {
                    invoice.setVATRate(0);
                    taxAmount = calculateVatTotal(true, totalAmount);
                    taxAmount = CommonUtils.roundMoney(taxAmount);
                    invoice.setApplyTaxWhenRequire(true);
                } else {
                    invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                    // Vietnam uses the PaymentBusiness VAT rule, which takes the coupon into
                    // account. Other countries use calculateTotal.
                    if (PermissionManager.getCountry() == NationalLocale.VIETNAM) {
                        taxAmount = PaymentBusiness.calculateVATAmount(invoice, invoiceDetails, coupon);
                    } else {
                        taxAmount = calculateTotal();
                    }
                }
            }
            invoice.setVATAmount(taxAmount);
        } else {
            // A VAT amount that is already stored is only refreshed from the checkbox in
            // apply-tax-when-required mode with a promotion applied.
            if (chkVatAmount != null && chkVatAmount.isChecked() && PermissionManager.getInstance().isApplyTaxWhenRequire() && applyPromotion) {
                calculateVat(false);
            }
        }

        double totalItemAmountClone = 0;
        double totalAllocationClone = 0;
        // These totals are taken after the service and tax steps, because those steps set each
        // line's pre-tax and allocation amounts.
        for (SAInvoiceDetail detail : invoiceDetails) {
            totalItemAmountClone = PreciseNumber.sum(totalItemAmountClone, detail.getPreTaxAmount()).doubleValue();
            totalAllocationClone = PreciseNumber.sum(totalAllocationClone, detail.getAllocationAmountForTax()).doubleValue();
        }

        invoice.setTotalItemAmount(totalItemAmountClone);

        //Set tính tổng CK sau thuế của HĐ
        invoice.setTotalAllocationAmountForTax(totalAllocationClone);
        // The total discount is the dish promotions, plus the invoice promotion, plus the other
        // promotions. The coupon is taken off on its own further down.
        double totalInvoicePromotionAmount = PreciseNumber.sum(discountAmount, invoice.getOtherPromotionAmount()).doubleValue();
        discountAmount = CommonUtils.roundMoney(totalInvoicePromotionAmount);
        invoice.setDiscountAmount(discountAmount);
        double deliveryAmount = invoice.getDeliveryAmount();

        // Tổng tiền bán hàng
        double saleAmount = PreciseNumber.sum(amountAfterTax, invoice.getServiceAmount()).add(deliveryAmount).doubleValue();
        saleAmount = CommonUtils.roundMoney(saleAmount);
        if (PermissionManager.getCountry() == NationalLocale.VIETNAM) {
            if (isVatApplied()) {
                if (PermissionManager.getInstance().isItemTaxEnabled()) {
                    double itemTax = PaymentBusiness.calculateItemTaxAmount(invoice, invoiceDetails);
                    saleAmount = PreciseNumber.sum(saleAmount, itemTax).doubleValue();
                }
                if (CommonUtils.dbOptionValues.isVATForShip()) {
                    double shipTax = PaymentBusiness.calculateDeliveryTaxAmount(invoice.getDeliveryAmount());
                    saleAmount = PreciseNumber.sum(saleAmount, shipTax).doubleValue();
                }
            }
        }
        invoice.setSaleAmount(saleAmount);

        // Tổng tiền
        double totalAmountTax = PreciseNumber.difference(saleAmount, discountAmount).subtract(promotionDiscountAmount).doubleValue();
        totalAmountTax = CommonUtils.roundMoney(totalAmountTax);
        invoice.setTotalAmount(totalAmountTax);

        //Tính tiền thừa thiếu = tổng tiền - chưa thừa thiếu - đặt cọc
        double remainingAmount = PreciseNumber.difference(
                Math.max(PreciseNumber.difference(totalAmountTax, invoice.getTotalVoucherAmount()).doubleValue(), 0),
                invoice.getDepositAmount()).doubleValue();
        if (deductionAmount > 0) {
            remainingAmount = PreciseNumber.difference(remainingAmount, deductionAmount).doubleValue();
        }
        double changeAmount = 0;
        // A negative remainder becomes change to return, and the remainder is set to 0.
        if (remainingAmount < 0) {
            changeAmount = -remainingAmount;
            remainingAmount = 0;
        }
        // The payment being edited (unless it is marked deleted) is trimmed so it never exceeds
        // what is still owed. It is written back to currentPayment, and the remainder stays at 0
        // or more.
        boolean isPaymentDeleting = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
        double tempAmount = isPaymentDeleting ? currentPayment.getAmount() : 0;
        if (isPaymentDeleting) {
            tempAmount = Math.min(tempAmount, remainingAmount);
            currentPayment.setAmount(tempAmount);
            remainingAmount = Math.max((PreciseNumber.difference(remainingAmount, tempAmount).doubleValue()), 0);
        }

        // Tính tiền làm tròn
        double change = calculateVatAmount(remainingAmount);
        if (change != 0) {
            remainingAmount = CommonUtils.roundMoney(PreciseNumber.sum(remainingAmount, change).doubleValue());
            invoice.setRoundingAmount(change);
            totalAmountTax = PreciseNumber.sum(totalAmountTax, change).doubleValue();
            invoice.setTotalAmount(totalAmountTax);
        } else {
            invoice.setRoundingAmount(0);
        }
        invoice.setRemainAmount(remainingAmount);
        invoice.setReturnAmount(changeAmount);
        // The delivery promotion percent is based on the final total, after rounding. A
        // non-percent type is stored as a fixed value.
        if (invoice.getDeliveryPromotionValue() > 0) {
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                invoice.setDeliveryPromotionAmount(PreciseNumber.product(invoice.getTotalAmount(), invoice.getDeliveryPromotionValue()).divide(100).doubleValue());
            } else {
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
            }
        }
    }

    public interface IPaymentCallback {
        void onContinueSavePayment(boolean isOrder);

        void onSavePaymentBillDraft(boolean isPrint);

        void onConflictWhenGetRefNo();

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();
    }


    /**
     * Sums the listed payments, leaving out MEMBERSHIP ones. Returns 0 for an empty list.
     */
    public double getTotalPaymentAmount() {
        double totalAmount = 0;
        if (!payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                if (payment.getEPaymentType() == PaymentType.MEMBERSHIP)
                    continue;
                totalAmount = PreciseNumber.sum(totalAmount, payment.getAmount()).doubleValue();
            }
        }
        return totalAmount;
    }

    /**
     * The voucher total must be stored before updateTotalsByTaxMode so that the recalculation sees
     * it. Exceptions are logged and not rethrown.
     */
    public void refreshTotalVoucher() {
        try {
            double totalVoucherAmount = getTotalPaymentAmount();
            invoice.setTotalVoucherAmount(totalVoucherAmount);
            updateTotalsByTaxMode(false);
            updatePaymentDisplay();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns active, then deleted, then current payments, so deleted ones can still be saved.
     * When a customer is selected, it is stamped onto every returned payment, and those objects
     * are changed in place.
     */
    public List<SAInvoicePayment> getAllPayments() {
        List<SAInvoicePayment> tempPayments = new ArrayList<>();
        if (!payments.isEmpty()) {
            tempPayments.addAll(payments);
        }
        if (!deletedInvoicePayments.isEmpty()) {
            tempPayments.addAll(deletedInvoicePayments);
        }
        if (currentPayment != null)
            tempPayments.add(currentPayment);
        if (tempPayments.size() != 0 && paymentOptionFragment.customer != null) {
            for (SAInvoicePayment payment : tempPayments) {
                payment.setCustomerID(paymentOptionFragment.customer.getCustomerID());
                payment.setCustomerName(paymentOptionFragment.customer.getCustomerName());
            }
        }
        return tempPayments;
    }

    /**
     * @return true: hợp lệ
     * kiểm tra khuyến mãi có hợp lệ không
     */
    public boolean checkPromotionLimit() {
        try {
            PromotionLimitResult line = null;
            String promotionID = invoice.getPromotionID();
            if (CommonUtils.isNullOrBlank(promotionID))
                return true;

            String customerId = paymentOptionFragment.customer != null ? paymentOptionFragment.customer.getCustomerID() : null;
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            PromotionLimitManager limitManager = new PromotionLimitManager();

            line = limitManager.checkLimit(promotion, invoice.getRefID(), customerId);
            if (line != null) {
                if (line instanceof PromotionLimitResult.InvoiceLimitExceeded) {
                    PromotionLimitResult.InvoiceLimitExceeded limitExceeded = (PromotionLimitResult.InvoiceLimitExceeded) line;
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limitExceeded.limit)), false)
                            .show(getChildFragmentManager(), "MessageDialog");
                } else if (line instanceof PromotionLimitResult.CustomerLimitExceeded) {
                    PromotionLimitResult.CustomerLimitExceeded limitExceeded = (PromotionLimitResult.CustomerLimitExceeded) line;
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limitExceeded.limit)), false)
                            .show(getChildFragmentManager(), "MessageDialog");
                } else if (line instanceof PromotionLimitResult.NoCustomerLimit) {
                    MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_customer_is_empty), false)
                            .show(getChildFragmentManager(), "MessageDialog");
                } else {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                            getString(R.string.common_msg_error));
                    dialog.show();
                    return false;
                }
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    @Override
    public void addIPromotion(String promotionID, String description, double promotionRate, double promotionAmount) {
        setPromotion(promotionID, description, promotionRate, promotionAmount, invoice.isApplyForNoPromotion());
    }

    @Override
    public void addIPromotion(PaymentPromotionDialog.DiscountOption discountType, double discountAmount, Reason reason, boolean applyForNoPromotion) {
        applyDiscount(discountType, discountAmount, reason, applyForNoPromotion);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            if (!isBankMode) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    isPointUsed = true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static class OrderChangedEvent {
        private String[] orderIDs;
        private List<OrderBase> orders;

        public OrderChangedEvent(String[] orderIDs, List<OrderBase> orders) {
            this.orderIDs = orderIDs;
            // A null ID array is replaced with an empty one, so getOrderIDs never returns null.
            if (this.orderIDs == null)
                this.orderIDs = new String[0];
            this.orders = orders;
        }

        public String[] getOrderIDs() {
            return orderIDs;
        }

        public List<OrderBase> getOrders() {
            return orders;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderChangedEvent table) {
        Log.d("OnOrderChanged", "OnOrderChanged");
        if (table != null) {
            try {
                if (table.getOrderIDs() != null && table.getOrderIDs().length > 0)
                    for (int i = 0; i < table.getOrderIDs().length; i++) {
                        if (order.getOrderID().equalsIgnoreCase(table.getOrderIDs()[i])) {
                            checkOrderPaymentAllowed(PushEventType.INVOICE_DELETE, order);
                            return;
                        }
                    }
                List<OrderBase> orderInSyncDownLoad = table.getOrders();
                if (orderInSyncDownLoad != null && orderInSyncDownLoad.size() > 0) {
                    PushEventType pushEventType = null;
                    for (OrderBase orderBase : orderInSyncDownLoad) {
                        if (order != null) {
                            if (order.getOrderID().equals(orderBase.getOrderID())) {
                                pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(orderBase, order);
                                if (pushEventType == null)
                                    pushEventType = PushEventType.INVOICE_CHANGED;
                            }
                            // pushEventType is not reset between loop passes, so once a match is
                            // found every later downloaded order triggers the check again.
                            if (pushEventType != null)
                                checkOrderPaymentAllowed(pushEventType, order);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSyncCompletedEvent event) {
        if (event.isSuccess()) {
            if (syncErrorManager != null) {
                if (event.getStartSyncDate() != null && event.getEndSyncDate() != null) {
                    if (syncErrorManager.getDateShowErrorDialog().before(event.getStartSyncDate()) && syncErrorManager.getDateShowErrorDialog().before(event.getEndSyncDate())) {
                        syncErrorManager.checkToDimissDialog(
                                (event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue()));
                    }
                } else {
                    syncErrorManager.checkToDimissDialog(
                            (event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue()));
                }
            }
        }
    }


    private boolean isPaymentInProgress() {
        return currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
    }

    private void clickIssueVatInvoice(View view) {
        cbIssueVatInvoice.performClick();
    }

    /**
     * Sorts in place, by quantity ascending.
     */
    private void sortOrderDetails(List<OrderDetail> orderDetailList) {
        Collections.sort(orderDetailList, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail o1, OrderDetail o2) {
                return new CompareToBuilder().append(o1.getQuantity(), o2.getQuantity())
                        .toComparison();
            }
        });
    }

    /**
     * Both save callbacks reload the screen by the current mode, and a ref-number conflict marks
     * the order paid.
     */
    private void confirmSavePayment() {
        checkPaymentConditions(true, new IPaymentCallback() {
            @Override
            public void onContinueSavePayment(boolean isOrder) {
                try {
                    loadByMode();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isPrint) {
                try {
                    loadByMode();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {
                markOrderPaid();
            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {

            }

            @Override
            public void onGetPaymentContinuousError() {
            }
        });
    }

}
