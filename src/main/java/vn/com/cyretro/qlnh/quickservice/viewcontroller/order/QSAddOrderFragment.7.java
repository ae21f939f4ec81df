package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.VatRateOption;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.RelativePopupWindow;

/**
 * mô tả giao diện cập nhật đơn hàng
 */
@SuppressLint({"SimpleDateFormat", "InvalidAnalytics"})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange,
    TaxInventoryItemListDialog.ITaxDataProvider {
    private ImageView emptyImage;
    private OrderType orderType;
    private PrintInfo printInfo;
    OrderWrapper orderWrapper;
    private TextView infoText;
    private SAInvoicePayment payment;
    SAInvoiceCoupon invoiceCoupon;
    private TextView remainAmountText;
    private TextView roundedText;
    private CheckBox vatCheckBox;
    private boolean collageFirstColumn;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private DepositTakeMoneyObject depositTakeMoney;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    List<SAInvoiceDetail> invoiceDetails;
    private List<OrderDetailWrapper> deletedDetails;
    private boolean isViewReset;
    private List<Promotion> promotions;
    private VatRateOption vatRateMode;
    private double vatRate;
    private boolean isFromDeliveryBook;
    /**
     * biến để biết hóa đơn có nhiều thuế suất hay không
     */
    private boolean hasManyVATRate;
    private boolean isDeleting;
    private boolean isLoading;

    /**
     * cập nhật thông tin hóa đơn
     */
    private void updateInvoiceTotals(boolean isNotUpdateOrder) {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (saInvoice == null) {
                return;
            }

            // The old list is emptied before the field is pointed at a fresh list of top-level
            // details, so nothing from the previous pass is counted twice.
            invoiceDetails.clear();
            invoiceDetails = getTopLevelInvoiceDetails();
            List<String> listPromotion = new ArrayList<>();
            PreciseNumber mDiscountAmount = PreciseNumber.of(0);
            PreciseNumber mDiscountItemAmount = PreciseNumber.of(0);
            PreciseNumber mAmount = PreciseNumber.of(0);
            PreciseNumber totalItemAmount = PreciseNumber.of(0);
            PreciseNumber totalPretaxAmount = PreciseNumber.of(0);
            double totalAllocationAmountForTax = 0;
            // With no details, all sums stay 0 and the invoice-level steps below still run on
            // zeros.
            if (invoiceDetails != null) {
                //nếu là chiết khấu theo giá trị thì loại dịch vụ ra
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                        listPromotion.add(invoiceDetail.getParentID());
                    }
                }
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        mDiscountAmount.addValue(saInvoiceDetail.getAmount());
                    } else {
                        if (saInvoiceDetail.isInventoryItemAddition()) {
                            // An addition row counts toward the "no promotion" base only when its
                            // parent dish has no per-dish promotion.
                            if (!listPromotion.contains(saInvoiceDetail.getParentID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        } else {
                            // A normal dish is matched against the collected parent IDs by its own
                            // RefDetailID.
                            if (!listPromotion.contains(saInvoiceDetail.getRefDetailID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        }
                        // Pre-tax amount is amount / (1 + rate / 100). For example, 110000 at a
                        // 10% rate gives 110000 / 1.1 = 100000. A null rate counts as 0, so the
                        // amount is kept as is.
                        double vatRate = saInvoiceDetail.getTaxRate() == null ? 0 : saInvoiceDetail.getTaxRate().doubleValue();
                        vatRate = PreciseNumber.divide2(vatRate, 100).getValue();
                        vatRate = PreciseNumber.add2(1, vatRate).getValue();
                        // Each line is rounded before it is summed, so the invoice Amount is a sum
                        // of rounded lines, not a rounded sum.
                        mAmount.addValue(CommonUtils.roundAmount(PreciseNumber.divide2(saInvoiceDetail.getAmount(), vatRate).getValue()));

                        totalItemAmount.addValue(saInvoiceDetail.getAmount());
                    }

                    // Pre-tax and tax-allocation sums include promotion rows too, unlike the item
                    // totals above.
                    totalPretaxAmount.addValue(saInvoiceDetail.getPreTaxAmount());
                    totalAllocationAmountForTax = PreciseNumber.add2(totalAllocationAmountForTax, saInvoiceDetail.getAllocationAmountForTax())
                        .getValue();
                }
            }

            // Both sums are rounded once here so the subtraction below works on rounded values.
            mDiscountAmount = PreciseNumber.of(CommonUtils.roundAmount(mDiscountAmount.getValue()));

            totalItemAmount = PreciseNumber.of(CommonUtils.roundAmount(totalItemAmount.getValue()));

            saInvoice.setAmount(CommonUtils.roundAmount(mAmount.getValue()));
            saInvoice.setPromotionItemsAmount(mDiscountAmount.getValue());
            // TotalItemAmount takes the pre-tax sum here, while the Lite variant stores the amount
            // after per-dish promotions instead.
            saInvoice.setTotalItemAmount(totalPretaxAmount.getValue());
            saInvoice.setTotalAllocationAmountForTax(totalAllocationAmountForTax);
            // Example: items 500000 minus per-dish promotions 50000 gives 450000 as the base for
            // the invoice discount.
            double amountAfterPromotion = CommonUtils.roundAmount(
                PreciseNumber.subtract2(totalItemAmount.getValue(), mDiscountAmount.getValue()).getValue());

            saInvoice.setTotalItemAmountAfterTax(amountAfterPromotion);

            String promotionID;
            // The invoice percentage discount is recomputed only when a rate is set. Otherwise the
            // stored PromotionAmount is kept and only capped below.
            if (saInvoice.getPromotionRate() > 0) {
                promotionID = saInvoice.getPromotionID();
                if (!CommonUtils.isNullOrBlank(promotionID)) {
                    //chiết khấu % theo hóa đơn có áp dụng chương trình khuyến mại
                    PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                    // With a promotion program, PromotionLimitManager decides the amount from both
                    // the full base and the base of dishes without promotions.
                    double promotionAmount = promotionLimitManager.calculateInvoiceDiscount(promotionID, amountAfterPromotion,
                        mDiscountItemAmount.getValue(), saInvoice);
                    saInvoice.setPromotionAmount(promotionAmount);
                } else {
                    //kiểm tra s tiền có áp dụng ngoài chiết khấu ck % ngoài
                    double amount = amountAfterPromotion;
                    // With ApplyForNoPromotion the percentage applies only to dishes that have no
                    // per-dish promotion.
                    if (saInvoice.isApplyForNoPromotion()) {
                        amount = mDiscountItemAmount.getValue();
                    }
                    // Example: base 450000 at rate 10 gives 45000 before rounding.
                    double promotionAmount = PreciseNumber.multiply2(amount, saInvoice.getPromotionRate()).divideBy(100).getValue();
                    saInvoice.setPromotionAmount(CommonUtils.roundAmount(promotionAmount));
                }
            }

            // nếu số tiền chiết khấu lớn hơn tổng tiên thi mặc định là lấy bằng tổng tiền
            double promotionAmount = saInvoice.getPromotionAmount();
            // Caps the discount at the base so the amount after promotion never goes below 0.
            if (promotionAmount > amountAfterPromotion) {
                promotionAmount = amountAfterPromotion;
                saInvoice.setPromotionAmount(promotionAmount);
            }
            amountAfterPromotion = amountAfterPromotion - promotionAmount;
            double couponDiscountAmout = 0;
            // The coupon is applied after the invoice promotion. A percentage coupon uses the
            // amount already reduced by it.
            if (isCouponActive()) {
                couponDiscountAmout = invoiceCoupon.getDiscountAmount();
                if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                    // Example: 405000 after promotion with a 10% coupon gives 40500.
                    couponDiscountAmout = PreciseNumber.multiply2(amountAfterPromotion, invoiceCoupon.getDiscountPercent()).divideBy(100).getValue();
                    couponDiscountAmout = CommonUtils.roundAmount(couponDiscountAmout);
                }
                // A fixed coupon larger than what is left is cut down to what is left.
                if (couponDiscountAmout > amountAfterPromotion) {
                    couponDiscountAmout = amountAfterPromotion;
                }
                invoiceCoupon.setInvoiceDiscountAmount(couponDiscountAmout);
            }

            // Total discount = invoice promotion + per-dish promotions + other promotions. The
            // coupon is kept apart and subtracted separately from the sale amount.
            double totalDiscountAmount = PreciseNumber.add2(promotionAmount, saInvoice.getPromotionItemsAmount()).addValue(saInvoice.getOtherPromotionAmount()).getValue();
            totalDiscountAmount = CommonUtils.roundAmount(totalDiscountAmount);

            saInvoice.setDiscountAmount(totalDiscountAmount);

            //thuế dịch vụ
            if (isCheckBoxSelected()) {
                updatePayment();
            } else {
                PaymentBusiness.clearServiceCharges(saInvoice, invoiceDetails);
            }
            double deliveryAmount = saInvoice.getDeliveryAmount();

            // The VAT stored earlier is kept unless the conditions below recalculate it.
            double vatAmount = saInvoice.getVATAmount();
            // VAT is recalculated only when a VAT mode or after-tax pricing applies, and either
            // the mode always has VAT, the checkbox is on outside a no-update call, or the order
            // comes from the delivery book.
            if (((PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam() || vatRateMode == VatRateOption.HAS_VAT_RATE
                || vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE))
                && (vatRateMode == VatRateOption.HAS_VAT_RATE || vatCheckBox.isChecked() && !isNotUpdateOrder || isFromDeliveryBook)) {
                // With several tax rates on one invoice, the invoice-level rate is set to 0 and
                // tax is worked out per detail.
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVATRate) {
                    vatRate = 0;
                    saInvoice.setVATRate(vatRate);
                    PaymentBusiness.applyTaxRatesToDetails(orderWrapper.getOrder(), getTopLevelInvoiceDetails());
                    calculateTaxes(getTopLevelInvoiceDetails());
                    if (vatCheckBox.isChecked()) {
                        vatAmount = calculateInvoiceVat(true);
                    }
                } else {
                    saInvoice.setVATRate(vatRate);
                    // Outside Vietnam the VAT comes from calculateTotalAmount, even when the
                    // checkbox is off.
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        if (vatCheckBox.isChecked()) {
                            vatAmount = PaymentBusiness.calculateVatAmount(orderWrapper.getSaInvoice(), invoiceDetails, invoiceCoupon);
                        }
                    } else {
                        vatAmount = calculateTotalAmount();
                    }
                }
            }

            saInvoice.setVATAmount(vatAmount);

            // Tổng trước chiết khấu
            double saleAmount = CommonUtils.roundAmount(
                PreciseNumber.add2(totalItemAmount.getValue(), saInvoice.getServiceAmount()).addValue(deliveryAmount).getValue());

            // For Vietnam with a ship fee, service tax and ship VAT are added onto the sale amount
            // when their settings are on.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM && isShipFeeApplicable()) {
                if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                    saleAmount = PreciseNumber.add2(saleAmount, PaymentBusiness.calculateServiceTax(saInvoice, invoiceDetails)).getValue();
                }
                if (CommonUtils.AppSettings.isVATForShip()) {
                    saleAmount = PreciseNumber.add2(saleAmount, PaymentBusiness.calculateVatOnAmount(saInvoice.getDeliveryAmount())).getValue();
                }
            }

            saInvoice.setSaleAmount(saleAmount);
            // A payment marked DELETE counts as no payment.
            boolean hasPayment = payment != null && payment.getEditMode() != EditMode.DELETE.getValue();
            double payAmount = hasPayment ? payment.getAmount() : 0;

            // Tổng trả
            double totalSA = PreciseNumber.subtract2(saleAmount, totalDiscountAmount).subtractValue(couponDiscountAmout).getValue();
            totalSA = CommonUtils.roundAmount(totalSA);

            saInvoice.setTotalAmount(totalSA);

            double depositAmount = 0;
            if (saInvoice.getDepositAmount() > 0) {
                // When depositTakeMoney is present, its deposit amount replaces the one stored on
                // the invoice.
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            } else if (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0) {
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            }

            double totalPaymentAmountOrderOnline = isPaidOnline() ? orderWrapper.getOrder().getPaymentAmountOrderOnline() : 0;

            // Vouchers can bring the total down to 0 at most, never below.
            double totalSAbeforeDeposit = Math.max(PreciseNumber.subtract2(totalSA, saInvoice.getTotalVoucherAmount()).getValue(), 0);
            //danh sách còn phải trả = tổng trả - đặt cọc - thanh toán online
            double totalSABeforePayment = PreciseNumber.subtract2(totalSAbeforeDeposit, depositAmount).subtractValue(totalPaymentAmountOrderOnline)
                .getValue();

            //giá trị remainAmount hiện tại
            double remainAmount = totalSABeforePayment;
            //Tiền thừa
            double returnAmount = 0;
            // A negative balance becomes change and leaves nothing remaining.
            if (totalSABeforePayment < 0) {
                returnAmount = -totalSABeforePayment;

                remainAmount = 0;
            }
            if (hasPayment) {
                // Payment is capped at the remaining amount, so any overpayment is lowered on the
                // payment object itself.
                if (payAmount > remainAmount) {
                    payAmount = remainAmount;
                }
                payment.setAmount(payAmount);
                remainAmount = Math.max(PreciseNumber.subtract2(remainAmount, payAmount).getValue(), 0);
            }

            // The rounding adjustment is added both to what remains and to the invoice total so
            // the two stay consistent. The rounded-amount label is shown only when the adjustment
            // is non-zero.
            double roundedAmount = getRoundingAdjustment(remainAmount);
            if (roundedAmount != 0) {
                remainAmount = PreciseNumber.add2(remainAmount, roundedAmount).getValue();
                totalSA = PreciseNumber.add2(totalSA, roundedAmount).getValue();
                saInvoice.setTotalAmount(totalSA);
                saInvoice.setRoundingAmount(roundedAmount);
                roundedText.setVisibility(View.VISIBLE);
            } else {
                saInvoice.setRoundingAmount(0);
                roundedText.setVisibility(View.GONE);
            }

            saInvoice.setRemainAmount(remainAmount);
            saInvoice.setReturnAmount(returnAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xóa chi tiết con của detail truyền vào
     */
    private void removeChildDetail(OrderDetail orderDetail, OrderDetail childOfDetail) {
        for (int j = detailAdapter.getItemCount() - 1; j >= 0; j--) {
            OrderDetailWrapper currItem = detailAdapter.getItem(j);
            // Null rows are skipped.
            if (currItem == null) {
                continue;
            }
            if (currItem.getOrderDetail().isChild(childOfDetail) && TextUtils.equals(currItem.getOrderDetail().getOrderDetailID(),
                orderDetail.getOrderDetailID())) {
                currItem.setEEditMode(EditMode.DELETE);
                deletedDetails.add(detailAdapter.getItem(j));
                detailAdapter.delete(j);
                break;
            }
        }
    }

    /**
     * cập nhập giao diện menu
     */
    private void refreshMenuToggle() {
        try {
            if (menuCategoryAdapter != null && menuCategoryAdapter.getItemCount() > 0) {
                showPlaceholder();
                if (!collageFirstColumn && isViewReset) {
                    showContainer();
                }
                if (!collageFirstColumn) {
                    emptyImage.setImageResource(R.drawable.ic_right_menu_collage);
                } else {
                    emptyImage.setImageResource(R.drawable.ic_right_menu_expanable);
                }
                // The reset flag is consumed so the container is reopened only once per reset.
                isViewReset = false;
            } else {
                hideSelectionLayout();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cập nhật thông tin hóa đơn lite
     */
    private void updateInvoiceTotalsLite(boolean isNotUpdateOrder) {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (saInvoice == null) {
                return;
            }

            invoiceDetails.clear();
            invoiceDetails = getTopLevelInvoiceDetails();
            List<String> listPromotion = new ArrayList<>();
            PreciseNumber mDiscountAmount = PreciseNumber.of(0);
            PreciseNumber mDiscountItemAmount = PreciseNumber.of(0);
            PreciseNumber totalItemAmount = PreciseNumber.of(0);
            if (invoiceDetails != null) {
                //nếu là chiết khấu theo giá trị thì loại dịch vụ ra
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                        listPromotion.add(invoiceDetail.getParentID());
                    }
                }
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        mDiscountAmount.addValue(saInvoiceDetail.getAmount());
                    } else {
                        if (saInvoiceDetail.isInventoryItemAddition()) {
                            if (!listPromotion.contains(saInvoiceDetail.getParentID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        } else {
                            if (!listPromotion.contains(saInvoiceDetail.getRefDetailID())) {
                                mDiscountItemAmount.addValue(saInvoiceDetail.getAmount());
                            }
                        }

                        totalItemAmount.addValue(saInvoiceDetail.getAmount());
                    }

                }
            }

            mDiscountAmount = PreciseNumber.of(CommonUtils.roundAmount(mDiscountAmount.getValue()));
            totalItemAmount = PreciseNumber.of(CommonUtils.roundAmount(totalItemAmount.getValue()));

            saInvoice.setAmount(totalItemAmount.getValue());
            saInvoice.setPromotionItemsAmount(mDiscountAmount.getValue());
            // TotalItemAmount stores the amount after per-dish promotions.
            double amountAfterPromotion = CommonUtils.roundAmount(
                PreciseNumber.subtract2(totalItemAmount.getValue(), mDiscountAmount.getValue()).getValue());
            saInvoice.setTotalItemAmount(amountAfterPromotion);

            String promotionID;
            if (saInvoice.getPromotionRate() > 0) {
                promotionID = saInvoice.getPromotionID();
                if (!CommonUtils.isNullOrBlank(promotionID)) {
                    //chiết khấu % theo hóa đơn có áp dụng chương trình khuyến mại
                    PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                    double promotionAmount = promotionLimitManager.calculateInvoiceDiscount(promotionID,
                        amountAfterPromotion, mDiscountItemAmount.getValue(), saInvoice);
                    saInvoice.setPromotionAmount(promotionAmount);
                } else {
                    //kiểm tra s tiền có áp dụng ngoài chiết khấu ck % ngoài
                    double amount = amountAfterPromotion;
                    if (saInvoice.isApplyForNoPromotion()) {
                        amount = mDiscountItemAmount.getValue();
                    }
                    double promotionAmount = PreciseNumber.multiply2(amount, saInvoice.getPromotionRate()).divideBy(100).getValue();
                    saInvoice.setPromotionAmount(CommonUtils.roundAmount(promotionAmount));
                }
            }

            // nếu số tiền chiết khấu lớn hơn tổng tiên thi mặc định là lấy bằng tổng tiền
            double promotionAmount = saInvoice.getPromotionAmount();
            if (promotionAmount > amountAfterPromotion) {
                promotionAmount = amountAfterPromotion;
                saInvoice.setPromotionAmount(promotionAmount);
            }
            amountAfterPromotion = amountAfterPromotion - promotionAmount;
            double couponDiscountAmout = 0;
            if (isCouponActive()) {
                couponDiscountAmout = invoiceCoupon.getDiscountAmount();
                if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                    couponDiscountAmout = PreciseNumber.multiply2(amountAfterPromotion, invoiceCoupon.getDiscountPercent()).divideBy(100).getValue();
                    couponDiscountAmout = CommonUtils.roundAmount(couponDiscountAmout);
                }
                if (couponDiscountAmout > amountAfterPromotion) {
                    couponDiscountAmout = amountAfterPromotion;
                }
                invoiceCoupon.setInvoiceDiscountAmount(couponDiscountAmout);
            }

            double totalDiscountAmount = PreciseNumber.add2(promotionAmount, saInvoice.getPromotionItemsAmount()).addValue(saInvoice.getOtherPromotionAmount()).getValue();
            totalDiscountAmount = CommonUtils.roundAmount(totalDiscountAmount);

            saInvoice.setDiscountAmount(totalDiscountAmount);

            //thuế dịch vụ
            if (isCheckBoxSelected()) {
                updatePayment();
            } else {
                PaymentBusiness.clearServiceCharges(saInvoice, invoiceDetails);
            }
            double deliveryAmount = saInvoice.getDeliveryAmount();

            double vatAmount = saInvoice.getVATAmount();
            if (((PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam() || vatRateMode == VatRateOption.HAS_VAT_RATE
                || vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE))
                && (vatRateMode == VatRateOption.HAS_VAT_RATE || vatCheckBox.isChecked() && !isNotUpdateOrder || isFromDeliveryBook)) {
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVATRate) {
                    vatRate = 0;
                    saInvoice.setVATRate(vatRate);
                    PaymentBusiness.applyTaxRatesToDetails(orderWrapper.getOrder(), getTopLevelInvoiceDetails());
                    calculateTaxes(getTopLevelInvoiceDetails());
                    if (vatCheckBox.isChecked()) {
                        vatAmount = calculateInvoiceVat(true);
                    }
                } else if (vatCheckBox.isChecked()) {
                    saInvoice.setVATRate(vatRate);
                    vatAmount = calculateTotalAmount();
                }
            }

            saInvoice.setVATAmount(vatAmount);
            // Sale amount = items + service + VAT + delivery.
            PreciseNumber preciseNumber = PreciseNumber.add2(totalItemAmount.getValue(), saInvoice.getServiceAmount()).addValue(vatAmount)
                .addValue(deliveryAmount);

            // Tổng trước chiết khấu
            double saleAmount = CommonUtils.roundAmount(preciseNumber.getValue());
            saInvoice.setSaleAmount(saleAmount);
            boolean hasPayment = payment != null && payment.getEditMode() != EditMode.DELETE.getValue();
            double payAmount = hasPayment ? payment.getAmount() : 0;

            // Tổng trả
            double totalSA = PreciseNumber.subtract2(saleAmount, totalDiscountAmount).subtractValue(couponDiscountAmout).getValue();
            totalSA = CommonUtils.roundAmount(totalSA);

            saInvoice.setTotalAmount(totalSA);

            double depositAmount = 0;
            if (saInvoice.getDepositAmount() > 0) {
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            } else if (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0) {
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
            }

            double totalPaymentAmountOrderOnline = isPaidOnline() ? orderWrapper.getOrder().getPaymentAmountOrderOnline() : 0;

            double totalSAbeforeDeposit = Math.max(PreciseNumber.subtract2(totalSA, saInvoice.getTotalVoucherAmount()).getValue(), 0);
            //danh sách còn phải trả = tổng trả - đặt cọc - thanh toán online
            double totalSABeforePayment = PreciseNumber.subtract2(totalSAbeforeDeposit, depositAmount).subtractValue(totalPaymentAmountOrderOnline)
                .getValue();

            //giá trị remainAmount hiện tại
            double remainAmount = totalSABeforePayment;
            //Tiền thừa
            double returnAmount = 0;
            if (totalSABeforePayment < 0) {
                returnAmount = -totalSABeforePayment;

                remainAmount = 0;
            }
            if (hasPayment) {
                if (payAmount > remainAmount) {
                    payAmount = remainAmount;
                }
                payment.setAmount(payAmount);
                remainAmount = Math.max(PreciseNumber.subtract2(remainAmount, payAmount).getValue(), 0);
            }

            double roundedAmount = getRoundingAdjustment(remainAmount);
            if (roundedAmount != 0) {
                remainAmount = PreciseNumber.add2(remainAmount, roundedAmount).getValue();
                totalSA = PreciseNumber.add2(totalSA, roundedAmount).getValue();
                saInvoice.setTotalAmount(totalSA);
                saInvoice.setRoundingAmount(roundedAmount);
                roundedText.setVisibility(View.VISIBLE);
            } else {
                saInvoice.setRoundingAmount(0);
                roundedText.setVisibility(View.GONE);
            }

            saInvoice.setRemainAmount(remainAmount);
            saInvoice.setReturnAmount(returnAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lấy ra các chi tiết con của detail truyền vào
     */
    private List<OrderDetail> getChildDetails(OrderDetail detail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (int j = detailAdapter.getItemCount() - 1; j >= 0; j--) {
            OrderDetailWrapper currItem = detailAdapter.getItem(j);
            OrderDetail orderDetail = currItem.getOrderDetail();
            if (orderDetail != null && orderDetail.isChild(detail)) {
                childDetails.add(orderDetail);
            }
        }
        return childDetails;
    }

    /**
     * xóa chi tiết hóa đơn truyền vào
     */
    private void deleteDetailItem(OrderDetailWrapper detailWrapper, int position) {
        if (detailWrapper != null) {
            OrderDetail orderDetail = detailWrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            if (detailWrapper.getEEditMode() != EditMode.ADD) {
                detailWrapper.setEEditMode(EditMode.DELETE);
            }
            if (orderDetail != null) {
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.DELETE);
                }
            }
            if (invoiceDetail != null) {
                if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                    invoiceDetail.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(detailWrapper);
                }
                if (promotions != null && !promotions.isEmpty()) {
                    // Every promotion with the same ID as the deleted detail is dropped. The loop
                    // runs backwards so removal does not skip entries.
                    for (int i = promotions.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(promotions.get(i).getPromotionID(), invoiceDetail.getPromotionID())) {
                            promotions.remove(i);
                        }
                    }
                }

            }
            detailAdapter.delete(position);

            detailAdapter.notifyDataSetChanged();

            refreshDetailList();

        }
    }

    /**
     * Hiện popup chuyển đổi tiền tệ
     */
    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyConverterModels, double totalAmount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View layout = inflater.inflate(R.layout.layout_currency_convert, null, true);
            final RelativePopupWindow popupWindow = new RelativePopupWindow(
                layout, (int)getResources().getDimension(R.dimen.width_popup_currency_convert), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            Drawable shape = getResources().getDrawable(android.R.drawable.picture_frame);
            popupWindow.setBackgroundDrawable(shape);
            RecyclerView rcvContent = layout.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            CurrencyConverterAdapter currencyConverterAdapter = new CurrencyConverterAdapter(getContext(), currencyConverterModels,
                CommonUtils.AppSettings.getMainCurrency(), totalAmount);
            rcvContent.setAdapter(currencyConverterAdapter);
            popupWindow.showOnAnchor(remainAmountText, 1, 4, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
