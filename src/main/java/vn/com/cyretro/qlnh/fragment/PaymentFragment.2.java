package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Pair;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.CouponScopeType;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDiscountType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.event.OnEditInvoiceDetail;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.TaxWrapper;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {


    Unbinder unbinder;
    Order order;
    PaymentAction currentAction;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    SAInvoice invoice;
    private SAInvoice originalInvoice;
    SAInvoiceCoupon coupon;
    private ProgressDialog progressDialog;
    private boolean hasDiscountPermission;
    public boolean isEditingInvoice = false;

    // Danh sách thuế và chi tiết thuế tương ứng
    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    /**
     * Allocates the invoice discount and coupon across the tax-bearing lines, writes per-line
     * pre-tax and tax amounts, refreshes each TaxWrapper, and returns the VAT total. When
     * taxWrappers is null, it returns 0 and nothing is touched.
     */
    private double calculateVatTotal(boolean isReCalculate, double amountExcludingPromotion) {
        if (this.taxWrappers == null) return 0.0;

        PreciseNumber totalTaxAll = PreciseNumber.of(0.0);

        List<SAInvoiceDetail> merged = new ArrayList<>();
        List<SAInvoiceDetail> inventoryItemAdditionDetails = new ArrayList<>();

        for (TaxWrapper tw : this.taxWrappers) {
            Tax tax = tw.getTax();
            if (tax == null) continue;
            List<SAInvoiceDetail> details = tw.getSAInvoiceDetail();

            // Xác định khi nào dùng luồng "thuế chung"
            boolean isAllTax =
                    (tax.getTaxRate() != null &&
                            ((invoice.getServiceTaxRate() != null && Double.compare(tax.getTaxRate(), invoice.getServiceTaxRate()) == 0)
                                    || (invoice.getDeliveryTaxRate() != null && Double.compare(tax.getTaxRate(), invoice.getDeliveryTaxRate()) == 0)));

            // True only when the tax rate is null or negative and the invoice's service and
            // delivery rates are not both present and non-negative.
            boolean isTaxAll2 = !(tax.getTaxRate() != null && Double.compare(tax.getTaxRate(), 0d) != -1)
                    && !(invoice.getServiceTaxRate() != null && Double.compare(invoice.getServiceTaxRate(), 0d) != -1
                    && invoice.getDeliveryTaxRate() != null && Double.compare(invoice.getDeliveryTaxRate(), 0d) != -1);

            // Both branches move addition lines out of the wrapper's own list into
            // inventoryItemAdditionDetails, so each wrapper's detail list is changed in place.
            if (isAllTax || isTaxAll2 || invoice.isTaxForServiceEachInventoryItem()) {

                // Tính tổng tiền & tiền trước thuế cho nhóm thuế này
                Pair<Double, Double> taxPair = sumTaxAndPreTax(details);
                // These group totals are set here and later increased again by the per-rate sums
                // from merged in the update loop below.
                tw.setTotalPreVATAmount(taxPair.first);
                tw.setTotalVATAmount(taxPair.second);
                // Copy vào merged
                List<SAInvoiceDetail> sortedDetails = new ArrayList<>();
                // Xóa các details của Món hỗ trợ
                for (final Iterator<SAInvoiceDetail> iterator = details.iterator(); iterator.hasNext(); ) {
                    SAInvoiceDetail detail = iterator.next();
                    // Surcharge rows carrying the all-zero ref ID stay in the wrapper but are kept
                    // out of merged, so no discount is allocated to them.
                    if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000"))
                        continue;
                    if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                        inventoryItemAdditionDetails.add(detail);
                        iterator.remove();
                    } else
                        sortedDetails.add(detail);
                }
                merged.addAll(sortedDetails);

            } else {
                List<SAInvoiceDetail> sortedDetails = new ArrayList<>();
                for (final Iterator<SAInvoiceDetail> iterator = details.iterator(); iterator.hasNext(); ) {
                    SAInvoiceDetail sadetail = iterator.next();
                    if (!CommonUtils.isNullOrBlank(sadetail.getInventoryItemAdditionID())) {
                        inventoryItemAdditionDetails.add(sadetail);
                        iterator.remove();
                    } else
                        sortedDetails.add(sadetail);
                }
                merged.addAll(sortedDetails);
            }
        }

        if (!merged.isEmpty()) {
            // Sort theo stt
            Collections.sort(merged, PaymentFragment::compareBySortOrder);
        }
        // Without recalculation, the lines keep their stored pre-tax and tax amounts, and only the
        // wrapper totals are refreshed from them.
        if (isReCalculate) {
            double totalCoupon = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0d;
            double totalOtherPromotion = invoice.getOtherPromotionAmount();
            double totalPromotion = invoice.getPromotionAmount();
            if (!merged.isEmpty()) {
                // Các khoản phân bổ cộng dồn qua các dòng (để fix lệch khi phân bổ theo tỷ lệ)
                PreciseNumber totalDiscountDistributed = PreciseNumber.of(0.0);
                PreciseNumber totalPreTaxAmount = PreciseNumber.of(0.0);
                PreciseNumber totalCouponDistributed = PreciseNumber.of(0.0);
                final int detailsSize = merged.size();

                boolean isApplyForNoPromotion = invoice.isApplyForNoPromotion();
                for (int idx = 0; idx < detailsSize; idx++) {
                    SAInvoiceDetail detail = merged.get(idx);
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;

                    PreciseNumber taxPromotionDistributed = PreciseNumber.of(0.0);
                    // Thành tiền chi tiết (gộp addition)
                    double distAmount = PaymentBusiness.distributeDetailAmount(detail, inventoryItemAdditionDetails);
                    double taxRate = detail.getTaxRate() == null ? 0d : detail.getTaxRate();
                    // Tax-inclusive factor: a 10% rate gives 1 + 10/100 = 1.1, so an amount of
                    // 110,000 splits into 100,000 pre-tax and 10,000 tax.
                    double taxFactor = PreciseNumber.add2(1d, PreciseNumber.divide2(taxRate, 100d).getValue()).getValue(); // 1 + taxRate/100
                    // --- Lấy giá gốc (preTax) ---
                    double preTaxAmount = CommonUtils.roundAmount(PreciseNumber.divide2(distAmount, taxFactor).getValue());
                    totalPreTaxAmount.addValue(preTaxAmount);

                    int index = findPromotionDetailIndex(detail);
                    SAInvoiceDetail promotionDetail = index == -1 ? null : invoiceDetails.get(index);
                    double saDetailAmount = promotionDetail == null ? 0d : CommonUtils.roundAmount(promotionDetail.getAmount());
                    // The amount the line still owes after removing its per-dish promotion row.
                    double addAmount = PreciseNumber.subtract2(distAmount, saDetailAmount).getValue();

                    double saPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.divide2(saDetailAmount, taxFactor).getValue());

                    // Tổng chiết khấu hóa đơn (được phân bổ)
                    double totalInvoiceDisCountTmp = PreciseNumber.add2(totalOtherPromotion, totalPromotion).getValue();
                    // The tax part of the promotion row, so the tax allocated to this line
                    // reflects the promotion.
                    taxPromotionDistributed.addValue(PreciseNumber.subtract2(saDetailAmount, saPreTaxAmount).getValue());
                    // Tỷ lệ chiết khấu cho dòng này
                    double rate;
                    // Recomputed on every iteration; its value is the same each time unless that
                    // helper reads per-line state.
                    double sumAmountExcludingPromotion = sumAmountExcludingPromotion();

                    if (isApplyForNoPromotion) {
                        // Guards against division by zero or a negative base: a non-positive total
                        // means no invoice discount rate.
                        if (!(sumAmountExcludingPromotion > 0)) rate = 0;
                        else
                            rate = PreciseNumber.divide2(totalInvoiceDisCountTmp, sumAmountExcludingPromotion).getValue();
                    } else {
                        if (!(amountExcludingPromotion > 0)) rate = 0;
                        else
                            rate = PreciseNumber.divide2(totalInvoiceDisCountTmp, amountExcludingPromotion).getValue();
                    }
                    // Tính toán totalDiscountTmp (tổng chiết khấu áp dụng cho dòng hiện tại)
                    double totalDiscountTmp;
                    // With "apply for no promotion", a line that has a matching promotion row at a
                    // position above zero in invoiceDetails gets no invoice discount; an index of
                    // -1 or 0 still takes its share.
                    if (isApplyForNoPromotion && (index > 0)) {
                        totalDiscountTmp = 0;
                    } else if (idx >= detailsSize - 1 && detailsSize != 1) {
                        // Dòng cuối nhận phần còn lại
                        totalDiscountTmp = CommonUtils.roundAmount(PreciseNumber.subtract2(totalInvoiceDisCountTmp, totalDiscountDistributed.getValue()).getValue());
                    } else {
                        totalDiscountTmp = CommonUtils.roundAmount(PreciseNumber.multiply2(PreciseNumber.add2(distAmount, 0d).subtractValue(saDetailAmount).getValue(), rate).getValue());
                        totalDiscountDistributed.addValue(totalDiscountTmp);
                    }
                    // Xử lý Coupon nếu có
                    double totalDiscountTmp1;
                    if (this.coupon != null) {
                        // Coupon áp dụng trước chiết khấu hóa đơn thì chưa tính khuyến mại khác
                        if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                            // The invoice discount is zeroed here and recomputed below, after the
                            // coupon share is known.
                            rate = 0;
                            totalDiscountTmp = 0;
                        }

                        double rate1;
                        // Xác định phạm vi áp dụng của coupon
                        double sumAmountExcludingRefPromotion = calculatePromotionAllocAmount(rate, isApplyForNoPromotion, coupon.getEScopeApply() != null ? coupon.getEScopeApply() : CouponScopeType.ALL);

                        if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW) {

                            double sumAmountExcludingRefPromotionOnly = sumAmountExcludingRefPromotion;
                            // A FEW-scope coupon is spread only over the amount outside the
                            // excluded portion; when nothing remains, the rate is 0 to avoid
                            // dividing by zero or a negative base.
                            if (sumAmountExcludingPromotion > sumAmountExcludingRefPromotionOnly) {
                                // Tính toán tỷ lệ coupon dựa trên phạm vi đã xác định
                                rate1 = PreciseNumber.divide2(totalCoupon, PreciseNumber.subtract2(sumAmountExcludingPromotion, sumAmountExcludingRefPromotionOnly).getValue()).getValue();
                            } else {
                                rate1 = 0;
                            }
                        } else {
                            double sumAmountExcludingRefPromotionOnly = sumAmountExcludingRefPromotion;

                            if (amountExcludingPromotion > sumAmountExcludingRefPromotionOnly) {
                                // Tính toán tỷ lệ coupon
                                rate1 = PreciseNumber.divide2(totalCoupon, PreciseNumber.subtract2(amountExcludingPromotion, sumAmountExcludingRefPromotionOnly).getValue()).getValue();
                            } else {
                                rate1 = 0;
                            }
                        }
                        // Kiểm tra và xác định tổng chiết khấu coupon của món
                        if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW && (index > 0)) {
                            totalDiscountTmp1 = 0;
                        } else if (idx >= detailsSize - 1 && detailsSize != 1) {
                            totalDiscountTmp1 = CommonUtils.roundAmount(PreciseNumber.subtract2(totalCoupon, totalCouponDistributed.getValue()).getValue());
                        } else {
                            totalDiscountTmp1 = CommonUtils.roundAmount(
                                    PreciseNumber.multiply2(
                                            PreciseNumber.add2(distAmount, 0d)
                                                    .subtractValue(saDetailAmount)
                                                    .subtractValue(totalDiscountTmp)
                                                    .getValue(),
                                            rate1
                                    ).getValue()
                            );
                            totalCouponDistributed.addValue(totalDiscountTmp1);
                        }
                        // When the coupon applies before the invoice discount, the coupon share is
                        // computed first on the full line amount, and the invoice discount rate is
                        // then rebuilt on the base left after the coupon allocation.
                        if (this.coupon != null && this.coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                            CouponScopeType scope = CouponScopeType.ALL;
                            if (isApplyForNoPromotion) scope = CouponScopeType.FEW;
                            double sumAmountExcludingPromotion1 = calculatePromotionAllocAmount(rate1, coupon.getEScopeApply() == CouponScopeType.FEW, scope);
                            if (isApplyForNoPromotion) {
                                if (sumAmountExcludingPromotion > sumAmountExcludingPromotion1) {
                                    rate = PreciseNumber.divide2(totalInvoiceDisCountTmp, PreciseNumber.subtract2(sumAmountExcludingPromotion, sumAmountExcludingPromotion1).getValue()).getValue();
                                } else {
                                    rate = 0;
                                }
                            } else {
                                if (amountExcludingPromotion > 0) {
                                    // This base is only checked to be positive; the amount left
                                    // after subtracting the allocation is not checked, so its sign
                                    // is not guarded here.
                                    rate = PreciseNumber.divide2(totalInvoiceDisCountTmp, PreciseNumber.subtract2(amountExcludingPromotion, sumAmountExcludingPromotion1).getValue()).getValue();

                                } else {
                                    rate = 0;
                                }
                            }
                            // Unlike the earlier check, index 0 also counts here, so any line with
                            // a matching promotion row gets no invoice discount in this branch.
                            if (isApplyForNoPromotion && index >= 0) {
                                totalDiscountTmp = 0;
                            } else {
                                // This value is not rounded, unlike the rate-based share above,
                                // and it does not feed totalDiscountDistributed.
                                totalDiscountTmp = PreciseNumber.multiply2(rate, PreciseNumber.subtract2(distAmount, saDetailAmount).subtractValue(totalDiscountTmp1).getValue()).getValue();
                            }
                        }
                    } else {
                        totalDiscountTmp1 = 0;
                    }
                    // Tính chiết khấu chưa thuế và tiền thuế sau chiết khấu
                    double discountAmount = PreciseNumber.add2(totalDiscountTmp, totalDiscountTmp1).getValue();
                    double amountAfterDiscount = PreciseNumber.subtract2(addAmount, discountAmount).getValue();
                    double discountPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.divide2(discountAmount, taxFactor).getValue());
                    taxPromotionDistributed.addValue(PreciseNumber.subtract2(discountAmount, discountPreTaxAmount).getValue());
                    // Pre-tax equals the original pre-tax minus the promotion pre-tax minus the
                    // discount pre-tax. Tax is taken as the remainder, so pre-tax plus tax always
                    // equals the amount after discount.
                    double preTaxAmount_Final = PreciseNumber.subtract2(preTaxAmount, saPreTaxAmount).subtractValue(discountPreTaxAmount).getValue();
                    double taxAmount_Final = PreciseNumber.subtract2(amountAfterDiscount, preTaxAmount_Final).getValue();

                    // --- Cập nhật vào detail ---
                    detail.setPreTaxAmount(preTaxAmount_Final);           // Giá trước thuế sau khuyến mại
                    detail.setTaxAmount(taxAmount_Final);                         // Thuế sau giảm giá

                    detail.setAllocationAmountForTax(taxPromotionDistributed.getValue());
                    detail.setPreTaxAmountBeforePromotion(preTaxAmount);
                }
                // The invoice amount becomes the sum of line pre-tax amounts before any promotion.
                this.invoice.setAmount(totalPreTaxAmount.getValue());
            }
        }
        // Cập nhật TaxWrapper
        for (final Iterator<TaxWrapper> iterator = this.taxWrappers.iterator(); iterator.hasNext(); ) {
            TaxWrapper tw = iterator.next();

            Tax tax = tw.getTax();
            if (tax == null) continue;
            List<SAInvoiceDetail> details = tw.getSAInvoiceDetail();
            if (details != null && !details.isEmpty()) {
                PreciseNumber totalTax = PreciseNumber.of(0.0);
                PreciseNumber totalPreTax = PreciseNumber.of(0.0);
                for (SAInvoiceDetail d : merged) {
                    // Lines are matched to a wrapper by an exact tax rate; lines with a null rate
                    // are never counted in any wrapper.
                    if (d.getTaxRate() != null && tax.getTaxRate() != null
                            && Double.compare(d.getTaxRate(), tax.getTaxRate()) == 0) {
                        totalTax.addValue(d.getTaxAmount());
                        totalPreTax.addValue(d.getPreTaxAmount());
                    }
                }
                tw.setTotalVATAmount(PreciseNumber.add2(tw.getTotalVATAmount(), totalTax.getValue()).getValue());
                tw.setTotalPreVATAmount(PreciseNumber.add2(tw.getTotalPreVATAmount(), totalPreTax.getValue()).getValue());
                totalTaxAll.addValue(tw.getTotalVATAmount());
            } else {
                iterator.remove();
            }
        }

        return totalTaxAll.getValue();
    }

    private void reloadInvoiceDetails() {
        try {

            // A copy is passed so removal can change invoiceDetails without affecting the list
            // being iterated.
            removeInvalidDetails(new ArrayList<>(this.invoiceDetails));

            printInvoice(false, isEditingInvoice);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tax-exclusive variant: the tax is pre-tax amount times rate/100, so 100,000 at 10% gives
     * 10,000. Each wrapper's VAT total is overwritten rather than added to.
     */
    private double recalculateTaxAmounts(boolean isReCalculate) {
        PreciseNumber totalTaxSum = PreciseNumber.of(0.0);
        for (TaxWrapper tw : this.taxWrappers) {
            if (tw.getTax() == null) continue;
            List<SAInvoiceDetail> details = tw.getSAInvoiceDetail();
            PreciseNumber taxSumPerTaxRate = PreciseNumber.of(0.0);
            double invoiceDiscountAmount = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0d;

            if (details != null && !details.isEmpty()) {
                boolean isApplyWithoutDiscount = invoice.isApplyForNoPromotion();

                for (int i = 0; i < details.size(); i++) {
                    SAInvoiceDetail saDetail = details.get(i);

                    if (saDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;

                    // Addition rows carry no tax of their own, because their amount is folded into
                    // the parent line below.
                    if (saDetail.isInventoryItemAddition()) {
                        saDetail.setPreTaxAmount(0d);
                        saDetail.setTaxAmount(0d);
                        saDetail.setTaxServiceAmount(0d);
                        continue;
                    }
                    double saDetailAmount;
                    // TH thuế dịch vụ/ vận chuyển ko tính lại
                    if (TextUtils.equals("00000000-0000-0000-0000-000000000000", saDetail.getRefDetailID())) {
                        // phụ thu
                        saDetailAmount = CommonUtils.roundAmount(saDetail.getTaxAmount());
                    } else {
                        if (!isReCalculate) {
                            saDetailAmount = saDetail.getTaxAmount();
                        } else {

                            double detailAmount = saDetail.getAmount();
                            double detailAmountAddition = 0d;
                            // Additions are expected to follow their parent directly; the scan
                            // stops at the first row whose parent ID differs.
                            for (int j = i + 1; j < details.size(); j++) {
                                SAInvoiceDetail addition = details.get(j);
                                if (!saDetail.getRefDetailID().equals(addition.getParentID())) {
                                    break;
                                }
                                if (addition.isInventoryItemAddition()) {
                                    detailAmountAddition += addition.getAmount();
                                }
                            }
                            detailAmount += detailAmountAddition;

                            int index = findPromotionDetailIndex(saDetail);
                            SAInvoiceDetail promotionDetail = index == -1 ? null : invoiceDetails.get(index);
                            double saDetailAmountBK = promotionDetail == null ? 0 : promotionDetail.getAmount();
                            double amountExcludingPromotion = sumAmountExcludingPromotion(); // Tổng chi phí sau khi phân bổ

                            double sumAmountExcludingPromotion;

                            if (isApplyWithoutDiscount)
                                sumAmountExcludingPromotion = amountExcludingPromotion;
                            else
                                sumAmountExcludingPromotion = invoice.getTotalItemAmount();

                            // If the base is zero, this division still happens, but the result is
                            // only used when the base is positive.
                            double originRate = PreciseNumber.divide2(invoice.getPromotionAmount(), sumAmountExcludingPromotion).getValue();
                            double promotionAmountItem;
                            if ((!isApplyWithoutDiscount || index <= 0) && sumAmountExcludingPromotion > 0)
                                promotionAmountItem = PreciseNumber.multiply2(originRate, PreciseNumber.subtract2(detailAmount, saDetailAmountBK).getValue()).getValue();
                            else
                                promotionAmountItem = 0;
                            double couponItemAmount1;
                            if (coupon != null) {
                                if (coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                                    promotionAmountItem = 0;
                                    originRate = 0;
                                }
                                double sumCouponAmount = calculatePromotionAllocAmount(originRate, isApplyWithoutDiscount, this.coupon.getEScopeApply() != null ? this.coupon.getEScopeApply() : CouponScopeType.ALL);
                                double rateItem;
                                if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW) {
                                    if (amountExcludingPromotion > sumCouponAmount) {
                                        rateItem = PreciseNumber.divide2(invoiceDiscountAmount, PreciseNumber.subtract2(amountExcludingPromotion, sumCouponAmount).getValue()).getValue();
                                    } else {
                                        rateItem = 0;
                                    }
                                } else {
                                    if (invoice.getTotalItemAmount() > sumCouponAmount) {
                                        rateItem = PreciseNumber.divide2(invoiceDiscountAmount, PreciseNumber.subtract2(invoice.getTotalItemAmount(), sumCouponAmount).getValue()).getValue();
                                    } else {
                                        rateItem = 0;
                                    }
                                }
                                if (this.coupon != null && this.coupon.getEScopeApply() == CouponScopeType.FEW && index > 0) {
                                    couponItemAmount1 = 0;
                                } else {
                                    couponItemAmount1 = PreciseNumber.multiply2(rateItem, PreciseNumber.subtract2(detailAmount, saDetailAmountBK).subtractValue(promotionAmountItem).getValue()).getValue();
                                }
                                if (this.coupon != null && this.coupon.getEOrderApply() == OrderDiscountType.BEFORE_DISCOUNT_INVOICE) {
                                    CouponScopeType scope = CouponScopeType.ALL;
                                    if (isApplyWithoutDiscount) scope = CouponScopeType.FEW;
                                    double sumPromotionAmount = calculatePromotionAllocAmount(rateItem, this.coupon.getEScopeApply() == CouponScopeType.FEW, scope);
                                    double rateOtherPromotionItem = PreciseNumber.divide2(invoice.getPromotionAmount(), PreciseNumber.subtract2(sumAmountExcludingPromotion, sumPromotionAmount).getValue()).getValue();
                                    if ((isApplyWithoutDiscount &&
                                            (index >= 0))
                                            ||
                                            !(sumAmountExcludingPromotion > 0)) {
                                        promotionAmountItem = 0;
                                    } else {
                                        promotionAmountItem = PreciseNumber.multiply2(rateOtherPromotionItem, PreciseNumber.subtract2(detailAmount, saDetailAmountBK).subtractValue(couponItemAmount1).getValue()).getValue();
                                    }
                                }
                            } else {
                                couponItemAmount1 = 0;
                            }
                            double saPreDetailAmount = PreciseNumber.subtract2(detailAmount, saDetailAmountBK)
                                    .addValue(0d)
                                    .subtractValue(promotionAmountItem)
                                    .subtractValue(couponItemAmount1).getValue();
                            saDetailAmount = PreciseNumber.multiply2(saPreDetailAmount, (saDetail.getTaxRate() == null ? 0 : saDetail.getTaxRate()))
                                    .divideBy(100d).getValue();
                            // Cập nhật lại giá trước thuế cho chi tiết
                            saPreDetailAmount = PreciseNumber.subtract2(detailAmount, saDetailAmountBK)
                                    .subtractValue(promotionAmountItem)
                                    .subtractValue(couponItemAmount1).getValue();
                            // A negative pre-tax amount is clamped to 0, but the tax computed just
                            // above from the unclamped value is not.
                            if (saPreDetailAmount < 0) saPreDetailAmount = 0;
                            saDetail.setPreTaxAmount(CommonUtils.roundAmount(saPreDetailAmount));
                            saDetail.setTaxAmount(CommonUtils.roundAmount(saDetailAmount));
                        }
                    }

                    // Cập nhật thuế sau khi round
                    taxSumPerTaxRate.addValue(saDetailAmount);
                }
            }
            tw.setTotalVATAmount(taxSumPerTaxRate.getValue());
            totalTaxSum.addValue(taxSumPerTaxRate.getValue());
        }
        return totalTaxSum.getValue();
    }

    private void sendEditInvoiceEvents() {
        try {
            EventBus.getDefault().post(new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(this.invoice.getOrderID()), true));
            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(this.invoice.getOrderID()));

            dismissDialogs();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Bắt đầu quá trình giao hàng cho đơn hàng đang mở
     */
    private void startDelivery() {
        try {
            // Delivery does not start when voucher payment validation fails.
            if (!validateVoucherPayments()) return;

            // Only orders waiting for delivery, not yet processed, or already sent to the delivery
            // service are moved to DELIVERING. An order in NONE edit mode is flagged EDIT so the
            // status change is saved.
            if (this.order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() ||
                    this.order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()
                    || this.order.getEOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND) {
                this.order.setEOrderStatus(OrderStatus.DELIVERING);
                if (this.order.getEditMode() == EditMode.NONE.getValue()) {
                    this.order.setEEditMode(EditMode.EDIT);
                }
            }
            if (this.invoice != null)
                this.invoice.setShippingDate(CommonUtils.getCurrentGmtDate());
            this.currentAction = PaymentAction.DELIVERY;
            // Delivery-service and online-order notifications, and printing, run only after the
            // draft has been saved.
            savePaymentWithDraft(new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        if (!CommonUtils.isNullOrBlank(order.getBookingDeliveryID())) {
                            OrderChangeChecker.notifyDeliveryDelivering(order);
                        }
                        if (PaymentFragment.this.order != null && !TextUtils.isEmpty(order.getOrderOnlineID()))
                            updateOrderOnlineStatus(PaymentFragment.this.order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);
                        if (CommonUtils.isPrinterSettingEnabled()) {
                            printInvoiceByConfig(false, false);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {

                }
            }, true, true, false);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    enum PaymentAction {
        PRINT_INVOICE,
        PRINT_CHECK,
        SEND_INVOICE,
        SEND_CHECK,
        DELIVERY,
        SEND_AHAMOVE
    }

}
