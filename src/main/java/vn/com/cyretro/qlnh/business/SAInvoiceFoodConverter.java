/*
 * Builds an SAInvoice5Food from an invoice, its detail lines, payments, coupon and customer, then
 * stamps it with the cached branch, company, user and employee. Express-cash lines are first
 * stripped from the details and their amount becomes the tip. Payments are then totalled by type,
 * and delivery orders override that payment state afterwards, so applyPaymentAmounts must run
 * before the delivery block. The payable amount is derived last, from the total, voucher and
 * membership-point figures already set.
 */
package vn.com.cyretro.qlnh.business;

import java.util.List;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.enums.EnumDeviceType;

/**
 * Chuyen tu SaInvivce soang SaInvoice5Food
 **/
public class SAInvoiceFoodConverter {

    /**
     * Any exception is logged and swallowed. The caller gets null if the first conversion failed,
     * or a partly filled object if a later step threw.
     */
    public static SAInvoice5Food createFoodInvoice(SAInvoice saInvoice, Customer customer, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> payments, SAInvoiceCoupon coupon) {
        SAInvoice5Food sa = null;
        try {
            sa = OrderConverter.toSAInvoice5Food(saInvoice);

            List<SAInvoiceDetail> details = JsonMapper.getInstance().copyListAs(saInvoiceDetails, SAInvoiceDetail.class);
            //Lấy paid amount đối với express cash
            double paidExpressCash = extractExpressCashAmount(details);


            // thông tin chi tiết
            sa.setDetail(   OrderConverter.toSAInvoiceDetail5Foods(details));
            // thông tin coupon
            if (coupon != null)
            {
                sa.setCouponAmount(coupon.getDiscountAmount());
                sa.setCouponRate(coupon.getDiscountPercent());
                sa.setCouponCode(coupon.getCouponCode());
            }
            // set trường express cash => số tiền đã thanh toán
            sa.setTipAmount(paidExpressCash);
            sa.setTotalAmountBeforeRate(saInvoice.getTotalAmountBeforeVAT());
            // Sets the cash, card, debit and voucher totals. It must come before the delivery
            // block, which zeroes cash and card, and before the payment-amount formula, which
            // reads the voucher total.
            applyPaymentAmounts(sa, payments);

            //truong hop don giao hang
            if (sa.getOrderType() == OrderType.DELIVERY.getValue()) {
                // Delivery orders are marked unpaid and delivering whatever payments exist. Only
                // cash and card are cleared; the debit and voucher totals stay as summed.
                sa.setPaymentStatus(PaymentStatus.NOT_PAY.getValue());
                sa.setOrderStatus(OrderStatus.DELIVERING.getValue());
                sa.setCashAmount(0);
                sa.setCardAmount(0);
            }

            if (customer != null) {
                sa.setMembershipCardName(customer.getMemberLevelName());
                sa.setMembershipCode(customer.getMemberShipCode());
                sa.setMembershipId(customer.getMemberShipID());
            }

            // The VAT text is shown when the invoice carries VAT. It is also shown with zero VAT
            // when inventory tax is enabled and the invoice applies tax on request.
            boolean isDisplayTextTax = PermissionManager.getInstance().isInventoryTaxEnabled() && saInvoice.isApplyTaxWhenRequire() && saInvoice.getVATAmount() == 0;
            boolean isDisplayTXVATFood = saInvoice.getVATAmount() > 0 || isDisplayTextTax;

            sa.setDisplayTextVAT(isDisplayTXVATFood);

            // Stays 0 when payments is null or empty or holds no live membership entry, so no
            // points are deducted below.
            double redeemedScore = 0;
            if (payments != null && !payments.isEmpty()) {
                for (SAInvoicePayment item : payments
                ) {
                    if (item.getEEditMode() != EditMode.DELETE && item.getPaymentType() == PaymentType.MEMBERSHIP.getValue()) {
                        // Only the first membership payment not in DELETE edit mode counts, as
                        // with the sums in applyPaymentAmounts.
                        redeemedScore = item.getAmount();
                        break;
                    }
                }
            }
            sa.setUsedPoint(saInvoice.getUsedPoint());
            sa.setUsedPointAmount(redeemedScore);
            sa.setAvailablePoint(saInvoice.getAvailablePoint());
            sa.setAddPoint(saInvoice.getAddPoint());


            // The payable amount is the total minus the voucher and point amounts, done through
            // PreciseNumber rather than plain double arithmetic. For example, a total of 500,
            // voucher 100 and points 50 gives 350.
            sa.setPaymentAmount(PreciseNumber.subtract(sa.getTotalAmount(), PreciseNumber.add(sa.getVoucherAmount(), sa.getUsedPointAmount()).getValue()).getValue());

            // With no cached branch, the restaurant name, address, phone and branch id keep
            // whatever the converter set.
            Branch branch = CommonUtils.getCachedBranch();
            if (branch != null) {
                sa.setRestaurantName(branch.getBranchName());
                sa.setRestaurantAddress(branch.getAddress());
                sa.setRestaurantTel(branch.getTel());
                sa.setBranchId(branch.getBranchID());
            }
            sa.setCompanyCode(CommonUtils.getCompanyCode());
            sa.setDeviceType(EnumDeviceType.SmartPhone.getValue());
            sa.setFEVersion(AppConfig.webViewVersion);
            sa.setUserId(CommonUtils.getCachedUserId());
            EmployeeBase login = CommonUtils.getCachedEmployee();
            if (login != null) {
                sa.setEmployeeId(login.getEmployeeID());
                sa.setEmployeeName(login.getFullName());
            }


        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return sa;
    }

    /**
     * Removes every EXPRESS_CASH line from the given list in place and returns one of their
     * amounts, or 0 when none is live.
     */
    private static double extractExpressCashAmount(List<SAInvoiceDetail> details) {

        // Walks from the end so that removing an item does not shift the indices still to be
        // visited.
        int count = details.size() - 1;
        double paidExpressCash = 0;
        while (count >= 0) {
            if (details.get(count).getERefDetailType() == RefDetailType.EXPRESS_CASH) {

                if (details.get(count).getEEditMode() != EditMode.DELETE) {
                    // Because the walk runs backwards, the lowest-index live line wins. For
                    // example, live lines of 30 at index 4 and 50 at index 1 give 50.
                    paidExpressCash = details.get(count).getAmount();
                }
                // Deleted express-cash lines are removed too, so none reach the 5Food detail list.
                details.remove(count);
            }
            count--;
        }
        return paidExpressCash;
    }

    /**
     * Sums payment amounts per type, skipping entries in DELETE edit mode. Types other than the
     * four listed, such as membership, are ignored here.
     */
    private static void applyPaymentAmounts(SAInvoice5Food saInvoice5Food, List<SAInvoicePayment> payments) {
        double cashAmount = 0, cardAmount = 0, debitAmount = 0, voucherAmount = 0;
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment item : payments
            ) {
                if (item.getEEditMode() == EditMode.DELETE) {
                    continue;
                } else if (item.getPaymentType() == PaymentType.CASH.getValue()) {
                    cashAmount += item.getAmount();
                } else if (item.getPaymentType() == PaymentType.CARD.getValue()) {
                    cardAmount += item.getAmount();
                } else if (item.getPaymentType() == PaymentType.DEBIT.getValue()) {
                    debitAmount += item.getAmount();
                } else if (item.getPaymentType() == PaymentType.VOUCHER.getValue()) {
                    voucherAmount += item.getAmount();
                }

            }
        }


        // These setters run even for a null or empty list, so all four fields are then reset to 0.
        saInvoice5Food.setVoucherAmount(voucherAmount);
        saInvoice5Food.setCardAmount(cardAmount);
        saInvoice5Food.setCashAmount(cashAmount);
        saInvoice5Food.setDebitAmount(debitAmount);

    }
}
