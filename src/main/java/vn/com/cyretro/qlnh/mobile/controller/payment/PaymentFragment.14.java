package vn.com.cyretro.qlnh.mobile.controller.payment;
import android.os.Bundle;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.DeliveryPromotionType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;

public class PaymentFragment extends BaseFragment implements
        TaxInventoryItemListDialog.ITaxDataProvider {
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    List<SAInvoicePayment> payments = new ArrayList<>();
    Order order;
    public SAInvoicePayment invoicePayment;
    SAInvoiceCoupon invoiceCoupon;
    double amount;
    private double expressCashAmount = 0d;
    private boolean hasTaxPermission;
    private double discountRate;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasManyVatRates = false;

    public void calculateInvoiceAmounts(SAInvoice _invoice, List<SAInvoiceDetail> _details,
                                        boolean isApplyTaxWhenRequire, boolean isDeliveryInventoryItem,
                                        boolean assignTax) {
        if (_invoice == null || _details == null)
            return;
        List<String> parentIDs = new ArrayList<>();

        PreciseNumber totalPromotionAmount = PreciseNumber.of(0d),
                amount = PreciseNumber.of(0d), promotionItemAmount = PreciseNumber.of(0d);
        double couponAmount = 0d, promotionAmount, otherPromotion, vatAmount,
                remainAmount, returnAmount;

        // The empty check only skips the loops; an empty detail list still runs every step below
        // with zero totals, so the invoice gets zeroed amounts rather than being left alone.
        if (!_details.isEmpty()) {
            // The first pass collects the parents of every per-dish promotion line. It must finish
            // before the second pass, because the exclusion test there needs the full set no
            // matter where the promotion line sits in the list.
            for (SAInvoiceDetail detail : _details) {
                if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                    parentIDs.add(detail.getParentID());
            }

            for (SAInvoiceDetail detail : _details) {
                if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    promotionItemAmount.addValue(detail.getAmount());
                } else {

                    // An addition line is matched through its ParentID and an ordinary line
                    // through its own RefDetailID. Either way, a line whose dish already has a
                    // per-dish promotion stays out of the base used by "apply for no promotion"
                    // invoice discounts, but it still counts toward the gross amount.
                    if (detail.isInventoryItemAddition()) {
                        if (!parentIDs.contains(detail.getParentID())) {
                            totalPromotionAmount.addValue(detail.getAmount());
                        }
                    } else {
                        if (!parentIDs.contains(detail.getRefDetailID())) {
                            totalPromotionAmount.addValue(detail.getAmount());
                        }
                    }
                    amount.addValue(detail.getAmount());
                }
            }
        }

        double roundedPromotionItemAmount = CommonUtils.roundAmount(promotionItemAmount.getValue());

        // Tổng thành tiền
        double roundedAmount = CommonUtils.roundAmount(amount.getValue());
        _invoice.setAmount(roundedAmount);

        // Số tiền CK mặt hàng
        _invoice.setPromotionItemsAmount(roundedPromotionItemAmount);

        // Thành tiền sau CKMH
        double amountAfterPromotionItems = CommonUtils.roundAmount(PreciseNumber.subtract2(roundedAmount, roundedPromotionItemAmount).getValue());
        _invoice.setTotalItemAmount(amountAfterPromotionItems);
        // This writes to the invoice field, not to _invoice, so the value lands on the fragment's
        // own invoice even when another invoice object is passed in.
        invoice.setTotalItemAmountAfterTax(amountAfterPromotionItems);
        // Số tiền CKHD
        if (_invoice.getPromotionRate() > 0) {
            String promotionID = _invoice.getPromotionID();
            // A named promotion hands the amount to PromotionLimitManager, which gets both the
            // post-item-discount amount and the non-promoted base. The percentage fallback is used
            // only when there is no promotion ID.
            if (!CommonUtils.isNullOrBlank(promotionID)) {
                PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                _invoice.setPromotionAmount(promotionLimitManager.calculateInvoiceDiscount(promotionID, amountAfterPromotionItems, totalPromotionAmount.getValue(), _invoice));
            } else {
                if (_invoice.isApplyForNoPromotion()) {
                    // Example: a base of 250000 at a rate of 10 gives 25000 before rounding.
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply2(totalPromotionAmount.getValue(), _invoice.getPromotionRate()).divideBy(100d).getValue());
                } else {
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply2(amountAfterPromotionItems, _invoice.getPromotionRate()).divideBy(100d).getValue());
                }

                _invoice.setPromotionAmount(promotionAmount);
            }
        }

        promotionAmount = _invoice.getPromotionAmount();
        // The invoice discount can never exceed the amount left after item discounts. This keeps
        // the later coupon base and the total from going negative.
        if (promotionAmount > amountAfterPromotionItems) {
            _invoice.setPromotionAmount(amountAfterPromotionItems);
            promotionAmount = amountAfterPromotionItems;
        }

        // The coupon applies to what remains after item and invoice discounts, so it must be
        // computed after the promotion cap. Example: 200000 left at 15% gives 30000; with
        // DiscountMax 20000, the coupon becomes 20000.
        if (invoiceCoupon != null) {
            couponAmount = amountAfterPromotionItems - promotionAmount;
            if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                couponAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(couponAmount, invoiceCoupon.getDiscountPercent()).divideBy(100d).getValue());
                // A DiscountMax of zero or less means no cap on a percentage coupon.
                if (invoiceCoupon.getDiscountMax() > 0) {
                    if (couponAmount > invoiceCoupon.getDiscountMax()) {
                        couponAmount = invoiceCoupon.getDiscountMax();
                    }
                }
            } else {
                couponAmount = invoiceCoupon.getDiscountAmount();
            }

            // A fixed-amount coupon larger than the remaining amount is cut down to that
            // remainder, so the coupon alone never drives the total below zero.
            if (couponAmount > amountAfterPromotionItems - promotionAmount) {
                couponAmount = amountAfterPromotionItems - promotionAmount;
            }
            invoiceCoupon.setInvoiceDiscountAmount(couponAmount);
        }

        // Số tiền CKHĐ
        otherPromotion = _invoice.getOtherPromotionAmount();
        // DiscountAmount adds the capped invoice promotion, item discounts and other promotion.
        // The coupon is kept apart and is subtracted separately from the total.
        double discountAmount = CommonUtils.roundAmount(PreciseNumber.add2(promotionAmount, _invoice.getPromotionItemsAmount())
                .addValue(otherPromotion)
                .getValue());
        _invoice.setDiscountAmount(discountAmount);

        double _serviceAmount = _invoice.getServiceAmount();

        // Số tiền dịch vụ
        if ((_serviceAmount == 0d || assignTax) && isDeliveryInventoryItem) {
            PaymentBusiness.calculateServiceCharge(_invoice, _details, hasCoupon() ? Double.valueOf(invoiceCoupon.getInvoiceDiscountAmount()) : null);
        }

        double _deliveryAmount = _invoice.getDeliveryAmount();
        vatAmount = _invoice.getVATAmount();

        // The per-rate tax wrappers must be rebuilt before the VAT step, because
        // calculateVatTotals reads taxWrappers.
        if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
            calculateTaxes();
        }

        // Số tiền VAT
        if (vatAmount == 0d || assignTax) {
            if (isApplyTaxWhenRequire) {
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
                    // With many VAT rates the invoice-level rate is set to 0, because the total
                    // comes from the per-rate wrappers and not from one rate.
                    _invoice.setVATRate(0D);
                    vatAmount = PaymentBusiness.calculateVatTotals(taxWrappers, _invoice, _details, assignTax);
                } else {
                    _invoice.setVATRate(CommonUtils.appSetting.getVATRate());
                    double vatBasis;
                    // Tax-before-promotion adds the item discount back onto TotalItemAmount.
                    // Otherwise the basis drops both the invoice discount and the coupon. Example:
                    // 300000 - 20000 - 10000 = 270000.
                    if (PermissionManager.getInstance().isTaxBeforePromotion())
                        vatBasis = _invoice.getTotalItemAmount() + invoice.getPromotionItemsAmount();
                     else
                        vatBasis = CommonUtils.roundAmount(PreciseNumber.subtract2(_invoice.getTotalItemAmount(), _invoice.getPromotionAmount()).subtractValue(couponAmount).getValue());
                    if (PermissionManager.getInstance().isTaxForServiceCalculated())
                        vatBasis = CommonUtils.roundAmount(PreciseNumber.add2(vatBasis, _invoice.getServiceAmount()).getValue());

                    if (CommonUtils.appSetting.isVATForShip()) {
                        if (PermissionManager.getInstance().isInventoryTaxEnabled() && !CommonUtils.appSetting.isHasApplyManyVATRate()) {
                            Double deliveryRate = CommonUtils.appSetting.getVATRate();
                            // A negative configured rate turns into a null delivery tax rate and
                            // is treated as 0% for the delivery tax amount. The main VAT line
                            // below still uses the raw configured rate.
                            if (Double.compare(deliveryRate, 0D) == -1) {
                                deliveryRate = null;
                            }
                            double deliveryTaxAmount = PreciseNumber.multiply2(_invoice.getDeliveryAmount(), deliveryRate != null ? deliveryRate : 0).divideBy(100D).getValue();
                            _invoice.setDeliveryTaxRate(deliveryRate);
                            vatAmount = PreciseNumber.add2(CommonUtils.roundAmount(PreciseNumber.multiply2(vatBasis, CommonUtils.appSetting.getVATRate()).divideBy(100d).getValue()), deliveryTaxAmount).getValue();
                        } else {
                            // When delivery shares the single rate, delivery is folded into the
                            // basis before multiplying. Example: (270000 + 30000) at 10% = 30000.
                            double deliveryAmountBasis = CommonUtils.roundAmount(PreciseNumber.add2(vatBasis, _invoice.getDeliveryAmount()).getValue());
                            vatAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(deliveryAmountBasis, CommonUtils.appSetting.getVATRate()).divideBy(100d).getValue());
                        }
                    } else
                        vatAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(vatBasis, CommonUtils.appSetting.getVATRate()).divideBy(100d).getValue());
                }
            }


            _invoice.setApplyTaxWhenRequire(isApplyTaxWhenRequire);
            _invoice.setVATAmount(CommonUtils.roundAmount(vatAmount));
        }

        // Tổng tiền thanh toán
        double totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.add2(roundedAmount, _invoice.getServiceAmount())
                        .addValue(vatAmount)
                        .addValue(_deliveryAmount)
                        .getValue());
        _invoice.setSaleAmount(totalAmountPayment);

        totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.subtract2(totalAmountPayment, discountAmount)
                        .subtractValue(couponAmount)
                        .getValue());
        _invoice.setTotalAmount(totalAmountPayment);

        // Vouchers are applied first and floored at zero. The deposit is then subtracted without a
        // floor, so a deposit larger than the rest makes remainAmount negative, and that excess
        // becomes returnAmount. Example: total 100000, voucher 30000, deposit 90000 gives -20000,
        // so 20000 is returned.
        remainAmount = PreciseNumber.subtract2(
                Math.max(PreciseNumber.subtract2(totalAmountPayment, _invoice.getTotalVoucherAmount()).getValue(), 0),
                _invoice.getDepositAmount())
                .getValue();
        // discountRate is subtracted as an absolute amount here, not as a percentage.
        if (discountRate > 0d)
            remainAmount = PreciseNumber.subtract2(remainAmount, discountRate).getValue();

        boolean havePayment = invoicePayment != null
                && invoicePayment.getEditMode() != EditMode.DELETE.getValue();

        double _paymentAmount;
        if (havePayment)
            _paymentAmount = invoicePayment.getAmount();
        else
            _paymentAmount = 0;

        // A live payment is capped at what is still owed, and the owed amount is floored at zero
        // afterwards. Once a payment exists, returnAmount can only come from the deposit path when
        // the cap already saw a negative remainder.
        if (havePayment) {
            if (_paymentAmount > remainAmount) {
                _paymentAmount = remainAmount;
            }
            invoicePayment.setAmount(_paymentAmount);
            remainAmount = PreciseNumber.subtract2(remainAmount, _paymentAmount).getValue();
            remainAmount = Math.max(remainAmount, 0d);
        }

        if (remainAmount < 0) {
            returnAmount = -remainAmount;
            remainAmount = 0d;
        } else {
            returnAmount = 0d;
        }

        // Rounding is computed on the remainder and stored. It is overwritten further down by the
        // rounding of this.amount whenever that rounding is non-zero or zero, so the later value
        // is the one the invoice keeps.
        double roundingRemainAmount = calculateRoundingAmount(remainAmount);
        if (roundingRemainAmount != 0d) {
            remainAmount = CommonUtils.roundAmount(PreciseNumber.add2(remainAmount, roundingRemainAmount).getValue());
            _invoice.setRoundingAmount(roundingRemainAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        _invoice.setRemainAmount(remainAmount);
        _invoice.setReturnAmount(returnAmount);

        // this.amount is the amount shown as still to collect. It mirrors remainAmount but ignores
        // vouchers, and it floors the deposit case at zero.
        if (hasDeposit()) {
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                this.amount = 0d;
            } else {
                this.amount = invoice.getTotalAmount() - invoice.getDepositAmount();
            }
        } else {
            this.amount = invoice.getTotalAmount();
        }

        if (discountRate > 0)
            this.amount = PreciseNumber.subtract2(this.amount, discountRate).getValue();
        if (_paymentAmount > 0)
            this.amount = PreciseNumber.subtract2(this.amount, _paymentAmount).getValue();

        double roundingAmount = calculateRoundingAmount(this.amount);
        if (roundingAmount != 0d) {
            this.amount = CommonUtils.roundAmount(PreciseNumber.add2(this.amount, roundingAmount).getValue());
            // The rounding is also folded into TotalAmount, so the stored total matches the
            // rounded amount to collect.
            _invoice.setTotalAmount(CommonUtils.roundAmount(PreciseNumber.add2(totalAmountPayment, roundingAmount).getValue()));
            _invoice.setRoundingAmount(roundingAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        // A percentage delivery promotion is taken on the final total minus expressCashAmount,
        // floored at zero. A fixed-type promotion is copied as it is. When the value is zero or
        // less, the previous DeliveryPromotionAmount stays untouched.
        if (_invoice.getDeliveryPromotionValue() > 0) {
            if (_invoice.getDeliveryPromotionType() == DeliveryPromotionType.PERCENT.getValue()) {
                double amountAfterPromotionForDeliveryPromotion = Math.max(_invoice.getTotalAmount() - this.expressCashAmount, 0d);
                double expressPromotionAmount = PreciseNumber.multiply2(amountAfterPromotionForDeliveryPromotion, _invoice.getDeliveryPromotionValue()).divideBy(100d).getValue();
                _invoice.setDeliveryPromotionAmount(expressPromotionAmount);
            } else {
                _invoice.setDeliveryPromotionAmount(_invoice.getDeliveryPromotionValue());
            }
        }
    }

    /**
     * The isVATApplied flag is passed as assignTax, so toggling VAT forces the VAT and service
     * charge to be recomputed even when they are already non-zero.
     */
    public void recalculateInvoiceWithVat(boolean isVATApplied) {
        boolean serviceVatApplied = isVatApplied();
        boolean isDeliveryInventoryItemApplied = isServiceFeeApplied();
        if (hasTaxPermission) {
            calculateInvoiceAmountsByTax(invoice, invoiceDetails, serviceVatApplied, isDeliveryInventoryItemApplied, isVATApplied);
        } else {
            calculateInvoiceAmounts(invoice, invoiceDetails, serviceVatApplied, isDeliveryInventoryItemApplied, isVATApplied);
        }
    }

    /**
     * This is the tax-inclusive variant: detail amounts include tax. Amount stores the pre-tax
     * sum, while discounts and totals are based on the tax-inclusive sum.
     */
    public void calculateInvoiceAmountsByTax(SAInvoice _invoice, List<SAInvoiceDetail> _details,
                                             boolean isApplyTax, boolean isDeliveryInventoryItem,
                                             boolean assignTax) {

        if (_invoice == null || _details == null) {
            return;
        }
        List<String> parentIDs = new ArrayList<>();

        PreciseNumber totalPromotionAmount = PreciseNumber.of(0d),
                amount = PreciseNumber.of(0d),
                promotionItemAmount = PreciseNumber.of(0d),
                beforeTaxAmount = PreciseNumber.of(0d);
        double couponAmount = 0d, promotionAmount, otherPromotion, vatAmount,
                remainAmount, returnAmount;

        for (SAInvoiceDetail detail : _details) {
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                parentIDs.add(detail.getParentID());
        }

        for (SAInvoiceDetail detail : _details) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                promotionItemAmount.addValue(detail.getAmount());
            } else {
                // Tổng tiền chưa chiết khấu
                if (detail.isInventoryItemAddition()) {
                    if (!parentIDs.contains(detail.getParentID())) {
                        totalPromotionAmount.addValue(detail.getAmount());
                    }
                } else {
                    if (!parentIDs.contains(detail.getRefDetailID())) {
                        totalPromotionAmount.addValue(detail.getAmount());
                    }
                }
                // A null tax rate counts as 0%, so the line passes through unchanged.
                double taxRate = detail.getTaxRate() != null ? detail.getTaxRate() : 0;
                double taxRateValue = PreciseNumber.divide2(taxRate, 100D).getValue();
                // Hệ số 1 + thuế suất để tách tiền trước thuế
                double taxFactor = PreciseNumber.add2(1D, taxRateValue).getValue();
                // Each line is rounded separately before summing, so the pre-tax total can differ
                // by a few units from dividing the grand total once. Example: 110000 at 10% gives
                // 110000 / 1.1 = 100000.
                double taxSubtracted = CommonUtils.roundAmount(PreciseNumber.divide2(detail.getAmount(), taxFactor).getValue());
                amount.addValue(taxSubtracted);
                beforeTaxAmount.addValue(detail.getAmount());
            }
        }

        double roundedPromotionItemAmount = CommonUtils.roundAmount(promotionItemAmount.getValue());

        // Số tiền CK mặt hàng
        _invoice.setPromotionItemsAmount(roundedPromotionItemAmount);

        // Tổng thành tiền
        _invoice.setAmount(CommonUtils.roundAmount(amount.getValue()));

        double roundedBeforeTaxAmount = CommonUtils.roundAmount(beforeTaxAmount.getValue());
        // Thành tiền sau CKMH
        double amountAfterPromotionItems = CommonUtils.roundAmount(PreciseNumber.subtract2(roundedBeforeTaxAmount, roundedPromotionItemAmount).getValue());
        // Số tiền CKHD
        if (_invoice.getPromotionRate() > 0) {
            String promotionID = _invoice.getPromotionID();
            if (!CommonUtils.isNullOrBlank(promotionID)) {
                PromotionLimitManager promotionLimitManager = new PromotionLimitManager();
                // This passes the fragment's invoice, not _invoice, to the limit manager, unlike
                // the other variant.
                _invoice.setPromotionAmount(promotionLimitManager.calculateInvoiceDiscount(promotionID, amountAfterPromotionItems, totalPromotionAmount.getValue(), invoice));
            } else {
                if (_invoice.isApplyForNoPromotion()) {
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply2(totalPromotionAmount.getValue(), _invoice.getPromotionRate()).divideBy(100d).getValue());
                } else {
                    promotionAmount = CommonUtils.roundAmount(
                            PreciseNumber.multiply2(amountAfterPromotionItems, _invoice.getPromotionRate()).divideBy(100d).getValue());
                }
                _invoice.setPromotionAmount(promotionAmount);
            }
        }
        promotionAmount = _invoice.getPromotionAmount();
        if (promotionAmount > amountAfterPromotionItems) {
            _invoice.setPromotionAmount(amountAfterPromotionItems);
            promotionAmount = amountAfterPromotionItems;
        }
        // This is set after the cap. It uses the tax-inclusive amount after item discounts and
        // ignores the invoice promotion.
        invoice.setTotalItemAmountAfterTax(amountAfterPromotionItems);

        if (invoiceCoupon != null) {
            couponAmount = amountAfterPromotionItems - promotionAmount;
            if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                couponAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(couponAmount, invoiceCoupon.getDiscountPercent()).divideBy(100d).getValue());
                if (invoiceCoupon.getDiscountMax() > 0) {
                    if (couponAmount > invoiceCoupon.getDiscountMax()) {
                        couponAmount = invoiceCoupon.getDiscountMax();
                    }
                }
            } else {
                couponAmount = invoiceCoupon.getDiscountAmount();
            }

            if (couponAmount > amountAfterPromotionItems - promotionAmount) {
                couponAmount = amountAfterPromotionItems - promotionAmount;
            }

            invoiceCoupon.setInvoiceDiscountAmount(couponAmount);
        }

        // Số tiền CKHĐ
        otherPromotion = _invoice.getOtherPromotionAmount();
        double discountAmount = CommonUtils.roundAmount(PreciseNumber.add2(promotionAmount, _invoice.getPromotionItemsAmount())
                .addValue(otherPromotion)
                .getValue());
        _invoice.setDiscountAmount(discountAmount);

        double _serviceAmount = _invoice.getServiceAmount();
        if ((_serviceAmount == 0d || assignTax) && isDeliveryInventoryItem) {
            // This uses the fragment's invoiceDetails, not _details, for the service charge.
            PaymentBusiness.calculateServiceCharge(_invoice, invoiceDetails, hasCoupon() ? Double.valueOf(invoiceCoupon.getInvoiceDiscountAmount()) : null);
        }
        double _deliveryAmount = _invoice.getDeliveryAmount();
        vatAmount = _invoice.getVATAmount();

        // Số tiền VAT
        if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
            calculateTaxes();
        }
        if (vatAmount == 0d || assignTax) {
            if (isApplyTax) {
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
                    _invoice.setVATRate(0D);
                    vatAmount = CommonUtils.roundAmount(PaymentBusiness.calculateTaxTotals(taxWrappers, _invoice, _details, amountAfterPromotionItems, assignTax));
                } else {
                    _invoice.setVATRate(CommonUtils.appSetting.getVATRate());
                    // For Vietnam, VAT is taken from calculateCouponVat. When VAT on shipping is
                    // off outside Vietnam, vatAmount keeps its prior value, because there is no
                    // else branch here.
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        vatAmount = PaymentBusiness.calculateCouponVat(invoice, invoiceDetails, invoiceCoupon);
                    } else {
                        double vatBasis;
                        if (PermissionManager.getInstance().isTaxBeforePromotion())
                            vatBasis = _invoice.getTotalItemAmount() + _invoice.getPromotionItemsAmount();
                         else
                            vatBasis = CommonUtils.roundAmount(PreciseNumber.subtract2(_invoice.getTotalItemAmount(), _invoice.getPromotionAmount()).subtractValue(couponAmount).getValue());

                        if (PermissionManager.getInstance().isTaxForServiceCalculated())
                            vatBasis = CommonUtils.roundAmount(PreciseNumber.add2(vatBasis, _invoice.getServiceAmount()).getValue());


                        if (CommonUtils.appSetting.isVATForShip()) {
                            if (PermissionManager.getInstance().isInventoryTaxEnabled() && !CommonUtils.appSetting.isHasApplyManyVATRate()) {
                                Double deliveryRate = CommonUtils.appSetting.getVATRate();
                                if (Double.compare(deliveryRate, 0D) == -1) {
                                    deliveryRate = null;
                                }
                                double deliveryTaxAmount = PreciseNumber.multiply2(_invoice.getDeliveryAmount(), deliveryRate != null ? deliveryRate : 0).divideBy(100D).getValue();
                                _invoice.setDeliveryTaxRate(deliveryRate);
                                vatAmount = PreciseNumber.add2(CommonUtils.roundAmount(PreciseNumber.multiply2(vatBasis, CommonUtils.appSetting.getVATRate()).divideBy(100d).getValue()), deliveryTaxAmount).getValue();
                            } else {
                                double deliveryAmountBasis = CommonUtils.roundAmount(PreciseNumber.add2(vatBasis, _invoice.getDeliveryAmount()).getValue());
                                vatAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(deliveryAmountBasis, CommonUtils.appSetting.getVATRate()).divideBy(100d).getValue());
                            }
                        }
                    }
                }
            }


            _invoice.setApplyTaxWhenRequire(isApplyTax);
            _invoice.setVATAmount(CommonUtils.roundAmount(vatAmount));
        }
        // TotalItemAmount is replaced by the sum of the per-line PreTaxAmount after the tax step.
        // Anything that earlier read TotalItemAmount in this method saw the previous value.
        double taxSubtractedAmount = 0;
        double allocationAmountForTax = 0;
        for (SAInvoiceDetail detail : _details) {
            taxSubtractedAmount = PreciseNumber.add2(taxSubtractedAmount, detail.getPreTaxAmount()).getValue();
            allocationAmountForTax = PreciseNumber.add2(allocationAmountForTax, detail.getAllocationAmountForTax()).getValue();
        }

        _invoice.setTotalItemAmount(taxSubtractedAmount);
        _invoice.setTotalAllocationAmountForTax(allocationAmountForTax);

        // Tổng tiền thanh toán
        double totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.add2(roundedBeforeTaxAmount, _invoice.getServiceAmount())
                        .addValue(_deliveryAmount)
                        .getValue());

        if (PermissionManager.getNational() == NationalLocale.VIETNAM && isVatApplied()) {
            if (PermissionManager.getInstance().isTaxForServiceCalculated())
                totalAmountPayment = PreciseNumber.add2(totalAmountPayment, PaymentBusiness.calculateServiceTax(_invoice, _details)).getValue();

            if (CommonUtils.appSetting.isVATForShip())
                totalAmountPayment = PreciseNumber.add2(totalAmountPayment, PaymentBusiness.calculateVatOnAmount(_invoice.getDeliveryAmount())).getValue();
        }
        _invoice.setSaleAmount(totalAmountPayment);

        totalAmountPayment = CommonUtils.roundAmount(
                PreciseNumber.subtract2(totalAmountPayment, discountAmount)
                        .subtractValue(couponAmount)
                        .getValue());
        _invoice.setTotalAmount(totalAmountPayment);

        remainAmount = PreciseNumber.subtract2(
                Math.max(PreciseNumber.subtract2(totalAmountPayment, _invoice.getTotalVoucherAmount()).getValue(), 0),
                _invoice.getDepositAmount())
                .getValue();
        if (discountRate > 0d)
            remainAmount = PreciseNumber.subtract2(remainAmount, discountRate).getValue();

        boolean havePayment = invoicePayment != null
                && invoicePayment.getEditMode() != EditMode.DELETE.getValue();

        double _paymentAmount;
        if (havePayment)
            _paymentAmount = invoicePayment.getAmount();
        else
            _paymentAmount = 0;

        if (havePayment) {
            if (_paymentAmount > remainAmount) {
                _paymentAmount = remainAmount;
            }
            invoicePayment.setAmount(_paymentAmount);
            remainAmount = PreciseNumber.subtract2(remainAmount, _paymentAmount).getValue();
            remainAmount = Math.max(remainAmount, 0d);
        }

        if (remainAmount < 0) {
            returnAmount = -remainAmount;
            remainAmount = 0d;
        } else {
            returnAmount = 0d;
        }

        double roundingRemainAmount = calculateRoundingAmount(remainAmount);
        if (roundingRemainAmount != 0d) {
            remainAmount = CommonUtils.roundAmount(PreciseNumber.add2(remainAmount, roundingRemainAmount).getValue());
            _invoice.setRoundingAmount(roundingRemainAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        _invoice.setRemainAmount(remainAmount);
        _invoice.setReturnAmount(returnAmount);

        if (hasDeposit()) {
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                this.amount = 0d;
            } else {
                this.amount = invoice.getTotalAmount() - invoice.getDepositAmount();
            }
        } else {
            this.amount = invoice.getTotalAmount();
        }

        if (discountRate > 0)
            this.amount = PreciseNumber.subtract2(this.amount, discountRate).getValue();

        if (_paymentAmount > 0)
            this.amount = PreciseNumber.subtract2(this.amount, _paymentAmount).getValue();

        double roundingAmount = calculateRoundingAmount(this.amount);
        if (roundingAmount != 0d) {
            this.amount = CommonUtils.roundAmount(PreciseNumber.add2(this.amount, roundingAmount).getValue());
            _invoice.setTotalAmount(CommonUtils.roundAmount(PreciseNumber.add2(totalAmountPayment, roundingAmount).getValue()));
            _invoice.setRoundingAmount(roundingAmount);
        } else {
            _invoice.setRoundingAmount(0d);
        }

        if (_invoice.getDeliveryPromotionValue() > 0) {
            if (_invoice.getDeliveryPromotionType() == DeliveryPromotionType.PERCENT.getValue()) {
                double amountAfterPromotionForDeliveryPromotion = Math.max(_invoice.getTotalAmount() - this.expressCashAmount, 0d);
                double expressPromotionAmount = PreciseNumber.multiply2(amountAfterPromotionForDeliveryPromotion, _invoice.getDeliveryPromotionValue()).divideBy(100d).getValue();
                _invoice.setDeliveryPromotionAmount(expressPromotionAmount);
            } else {
                _invoice.setDeliveryPromotionAmount(_invoice.getDeliveryPromotionValue());
            }
        }
    }

    /**
     * assignTax is true unless the shop is online-order-only, so a normal recalculation forces VAT
     * and the service charge to be rebuilt.
     */
    public void recalculateInvoice() {
        boolean serviceVatApplied = isVatApplied();
        boolean isDeliveryInvenoryItemApplied = isServiceFeeApplied();
        if (hasTaxPermission) {
            calculateInvoiceAmountsByTax(invoice, invoiceDetails, serviceVatApplied, isDeliveryInvenoryItemApplied, !PermissionManager.getInstance().isOnlyOrderOnline());
        } else {
            calculateInvoiceAmounts(invoice, invoiceDetails, serviceVatApplied, isDeliveryInvenoryItemApplied, !PermissionManager.getInstance().isOnlyOrderOnline());
        }
    }

    public void loadOrder(String orderID) {
        try {
            // The order ID is passed through the arguments before initData, which is expected to
            // load order from them. The voucher step below runs only if that leaves order set.
            Bundle arguments = new Bundle();
            arguments.putString("KEY_ORDER", orderID);
            setArguments(arguments);

            initData();

            if (order != null) {
                String code;
                // An online-order voucher code takes priority over the order's coupon code, and an
                // empty result applies nothing.
                if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline()))
                    code = order.getVoucherCodeOrderOnline();
                else
                    code = order.getCouponCode();
                if (!TextUtils.isEmpty(code))
                    applyVoucherCode(code);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void applyPromotion(double totalAmount, double totalCardFee, String promotionCode) {
        try {
            if (getActivity() != null) {
                ((PaymentActivity) getActivity()).showPromotionFragment(totalAmount, totalCardFee, promotionCode);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * This sums only the payments list. invoicePayment is not counted here, unlike in
     * getAllPayments.
     */
    public double getTotalPaymentAmount() {
        double payment = 0D;
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment invoicePayment1 : payments) {
                payment = PreciseNumber.add2(payment, invoicePayment1.getAmount()).getValue();
            }
        }
        return payment;
    }

    /**
     * This returns a new list that also holds invoicePayment. The payment objects themselves are
     * shared, so the customer fields set below change the originals.
     */
    public List<SAInvoicePayment> getAllPayments() {
        List<SAInvoicePayment> paymentList = new ArrayList<>();
        if (!payments.isEmpty()) {
            paymentList.addAll(payments);
        }

        if (invoicePayment != null) {
            paymentList.add(invoicePayment);
        }

        if (!paymentList.isEmpty() && invoice.getCustomerID() != null) {
            for (SAInvoicePayment invoicePayment : paymentList) {
                invoicePayment.setCustomerID(invoice.getCustomerID());
                invoicePayment.setCustomerName(invoice.getCustomerName());
            }
        }
        return paymentList;
    }
}
