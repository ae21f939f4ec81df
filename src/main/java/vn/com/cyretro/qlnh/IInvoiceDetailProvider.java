/*
 * Interface through which the payment options reach the invoice being paid. Its getters expose the
 * invoice, the order, the current and deleted lines, the points payment and the time-slot prices.
 * The other members add or remove promotions, the coupon and points, then recalculate the invoice
 * and notify that it changed.
 */
package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * Hóa đơn đang thanh toán, as the payment screen hands it to the payment options: its lines, its
 * promotions, coupon and points, and the recalculation after each change.
 */
public interface IInvoiceDetailProvider {
    SAInvoice getSAInvoice();

    Order getOrder();

    List<SAInvoiceDetail> getISAInvoiceDetailList();

    List<SAInvoiceDetail> getIDeletedSAInvoiceDetailList();

    SAInvoicePayment getIUsePointPayment();

    List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot();

    boolean isApplySalePolicyByTimeSlot();

    boolean isEditInvoiceAfterPaid();

    boolean isINew();

    double getTotalItemAmountIgnoreItemApplyPromotion();

    /**
     * Two overloads. This one takes a promotion by ID, description, rate and amount. The other
     * takes a discount type and amount together with a Reason and a flag for lines that have no
     * promotion.
     */
    void addIPromotion(String promotionID, String description, double promotionRate, double promotionAmount);

    void addIPromotion(PaymentPromotionDialog.DiscountType discountType, double discountAmount, Reason reason, boolean applyForNoPromotion);

    void removeIDiscountInvoicePromotion();

    void calculateISAInvoice(boolean recalculate);

    void notifyIInvoiceUpdated();

    void onCouponApply(SAInvoiceCoupon coupon);

    void removeCoupon();

    void onCustomerSelected(boolean isCustomerSelected, boolean isAppliedCoupon);

    /**
     * Receives the available points and the points used, together with the payment record that
     * carries them.
     */
    void onUsePointAccept(double availablePoint, double usePoint, SAInvoicePayment saInvoicePayment);

    void removePoint();

    void onPaymentOptionInitialized();
}
