package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

@SuppressLint({"UseCompatLoadingForDrawables"})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
    List<SAInvoiceDetail> invoiceDetails;
    private List<OrderDetailWrapper> deletedDetails;
    private List<SAInvoicePayment> payments;
    private List<SAInvoicePayment> deletedPayments;
    List<SAInvoicePayment> invoicePayments;
    private List<Promotion> promotions;
    private List<TaxWrapper> taxWrappers;
    OrderWrapper orderWrapper;
    SAInvoiceCoupon invoiceCoupon;

    private String branchId;
    private boolean hasNumberOfPeople;

    private boolean isNewOrder;
    boolean isInitialized;
    boolean isPromotionApplied;
    private boolean isAdditionEmpty;
    private boolean hasManyVATRate;
    private boolean isDeleting;

    private OrderDetailWrapperBusiness detailWrapperHelper;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private InventoryItemAdapter itemAdapter;
    private VoucherAdapter billAdapter;

    private OrderType orderType;

    private TextView amountLabel;
    private LinearLayout contentLayout, footerRow;
    private CheckBox serviceCheckBox;

    private OnViewReadyListener viewReadyListener;

    // Returns the first discount-item, discount-invoice or buy-N-donate-M promotion whose quantity
    // conditions name this item, or, for buy-N-donate-M only, the item's category. Returns null if
    // none matches or if a lookup fails.
    public String findPromotionId(SAInvoiceDetail sAInvoiceDetail) {
        if (sAInvoiceDetail != null) {
            try {
                List<Promotion> list = this.promotions;
                if (list != null && !list.isEmpty()) {
                    for (Promotion promotion : this.promotions) {
                        if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM || promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE || promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                            try {
                                List<PromotionQuantityCondition> promotionQuantityConditionByPromotionID = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                                if (promotionQuantityConditionByPromotionID != null && !promotionQuantityConditionByPromotionID.isEmpty()) {
                                    for (PromotionQuantityCondition promotionQuantityCondition : promotionQuantityConditionByPromotionID) {
                                        if (TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                                            return promotion.getPromotionID();
                                        }
                                        if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M && containsInventoryItemInCategory(promotionQuantityCondition.getInventoryItemCategoryID(), sAInvoiceDetail.getItemID())) {
                                            return promotion.getPromotionID();
                                        }
                                    }
                                    // The promotion's conditions did not match, so the next
                                    // promotion is tried.
                                    continue;
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                CommonUtils.logException(e2);
            }
        }
        return null;
    }

    // Non-delivery orders always pass. A delivery order, or a null order, needs customer, phone,
    // address and due date on both the order and the invoice. Any exception counts as invalid.
    public boolean isDeliveryInfoValid() {
        try {
            Order order = getOrderWrapper().getOrder();
            SAInvoice saInvoice = getOrderWrapper().getSaInvoice();
            if (order == null || order.getEOrderType() == OrderType.DELIVERY) {
                if (order == null || saInvoice == null || TextUtils.isEmpty(order.getCustomerID()) || TextUtils.isEmpty(order.getCustomerName()) || TextUtils.isEmpty(order.getCustomerTel()) || TextUtils.isEmpty(order.getShippingAddress()) || order.getShippingDueDate() == null || TextUtils.isEmpty(saInvoice.getCustomerID()) || TextUtils.isEmpty(saInvoice.getCustomerName()) || TextUtils.isEmpty(saInvoice.getCustomerTel()) || TextUtils.isEmpty(saInvoice.getShippingAddress()) || saInvoice.getShippingDueDate() == null) {
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public void refreshAfterChange(List<SAInvoiceDetail> list) {
        try {
            // Per-rate taxes are reapplied only when inventory tax is enabled and the order has
            // several VAT rates.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && this.hasManyVATRate) {
                PaymentBusiness.applyTaxRatesToDetails(this.orderWrapper.getOrder(), getTopLevelInvoiceDetails());
                calculateTaxes(list);
            }
            updateAdditionViews(this.isAdditionEmpty);
            updateTotalAmount();
            refreshData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void loadOrder(String str) {
        try {
            if (!CommonUtils.isNullOrBlank(str)) {
                OrderWrapper loadOrderWrapper = this.detailWrapperHelper.loadOrderWrapper(str, this.branchId);
                this.orderWrapper = loadOrderWrapper;
                if (loadOrderWrapper != null) {
                    Order order = loadOrderWrapper.getOrder();
                    this.orderWrapper.getOrder().cloneObject();
                    this.isNewOrder = false;
                    // isDeleting is held true while loading so that updatePayment does not
                    // recalculate the service charge. It is cleared at the end of the load.
                    if (this.orderWrapper.getSaInvoice().getServiceAmount() > 0.0d) {
                        this.isDeleting = true;
                        this.serviceCheckBox.setChecked(true);
                    }
                    this.payments = new ArrayList<>();
                    this.invoicePayments = new ArrayList<>();
                    this.invoiceDetails = new ArrayList<>();
                    this.deletedPayments = new ArrayList<>();
                    this.deletedDetails = new ArrayList<>();
                    if (order.getNumberOfPeople() > 0) {
                        this.hasNumberOfPeople = true;
                    }
                    initDepositObject(order);
                    reloadTimeSlotPrices();
                    loadSAInvoicePayments();
                    this.itemAdapter.notifyDataSetChanged();
                    this.billAdapter.notifyDataSetChanged();
                    refreshOrderNo();
                    finishSaveInvoice();
                    loadPromotions();
                    this.isDeleting = false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void clearPromotion(SAInvoice sAInvoice) {
        try {
            sAInvoice.setPromotionID(null);
            sAInvoice.setPromotionRate(0.0d);
            sAInvoice.setPromotionAmount(0.0d);
            sAInvoice.setPromotionName(null);
            // INVISIBLE keeps the promotion rows' space in the layout, unlike GONE.
            contentLayout.setVisibility(View.INVISIBLE);
            footerRow.setVisibility(View.INVISIBLE);
            refreshDetailList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Reports a change when the order is flagged changed, when anything was deleted, or when any
    // row is in EDIT or ADD mode.
    public boolean hasUnsavedChanges() {
        OrderWrapper orderWrapper = this.orderWrapper;
        if (orderWrapper == null) {
            return false;
        }
        if (orderWrapper.getOrder() == null || !this.orderWrapper.getOrder().isChanged()) {
            List<OrderDetailWrapper> list = this.deletedDetails;
            if (list == null || list.isEmpty()) {
                AbstractListAdapter abstractListAdapter = this.detailAdapter;
                if (abstractListAdapter == null || abstractListAdapter.getItemCount() <= 0) {
                    return false;
                }
                for (OrderDetailWrapper orderDetailWrapper : this.detailAdapter.getData()) {
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                    SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
                    if (orderDetail != null && (orderDetail.getEEditMode() == EditMode.EDIT || orderDetail.getEEditMode() == EditMode.ADD)) {
                        return true;
                    }
                    if (saInvoiceDetail != null && (saInvoiceDetail.getEEditMode() == EditMode.EDIT || saInvoiceDetail.getEEditMode() == EditMode.ADD)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return true;
    }

    public boolean hasPromotionDetail(String str) {
        try {
            List<SAInvoiceDetail> topLevelInvoiceDetails = getTopLevelInvoiceDetails();
            if (str != null && this.orderWrapper.getSaInvoice() != null && topLevelInvoiceDetails != null && !topLevelInvoiceDetails.isEmpty()) {
                for (SAInvoiceDetail sAInvoiceDetail : topLevelInvoiceDetails) {
                    if (sAInvoiceDetail != null && TextUtils.equals(str, sAInvoiceDetail.getPromotionID())) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    void updatePayment() {
        SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
        if (!this.isDeleting) {
            // A freshly applied promotion skips one service-charge recalculation and resets the
            // flag, so the next call recalculates.
            if (this.isPromotionApplied) {
                this.isPromotionApplied = false;
            } else {
                PaymentBusiness.calculateServiceCharge(saInvoice, this.invoiceDetails, isCouponActive() ? Double.valueOf(this.invoiceCoupon.getInvoiceDiscountAmount()) : null);
            }
        }
    }

    // Removes a promotion-linked row next to a detail, or the promotion itself. A row not yet
    // saved (ADD) is just dropped; a saved one is marked DELETE and kept in deletedDetails so the
    // removal can be persisted.
    public void removeDetail(OrderDetailWrapper orderDetailWrapper, List<SAInvoiceDetail> list, int position, int detailIndex, double quantity, double amount) {
        SAInvoiceDetail detail = list.get(detailIndex);
        if (detail != null) {
            String promotionID = detail.getPromotionID();
            if (promotionID == null) {
                // Remove the first following row that refers to the same detail
                OrderDetailWrapper item;
                SAInvoiceDetail saInvoiceDetail;
                do {
                    position++;
                    if (position >= this.detailAdapter.getItemCount()) {
                        return;
                    }
                    item = this.detailAdapter.getItem(position);
                    saInvoiceDetail = item.getSaInvoiceDetail();
                } while (!TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getRefDetailID()));
                if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                    saInvoiceDetail.setEEditMode(EditMode.DELETE);
                    this.deletedDetails.add(item);
                }
                this.detailAdapter.delete(position);
                this.detailAdapter.notifyItemRemoved(position);
                return;
            }
            // For buy-N-donate-M child rows, the first later matching row is removed, then the
            // promotion is removed and every promotion entry with that id.
            if (detail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M && !CommonUtils.isNullOrBlank(detail.getParentID())) {
                while (true) {
                    position++;
                    if (position >= this.detailAdapter.getItemCount()) {
                        break;
                    }
                    OrderDetailWrapper item = this.detailAdapter.getItem(position);
                    SAInvoiceDetail saInvoiceDetail = item.getSaInvoiceDetail();
                    if (!TextUtils.equals(saInvoiceDetail.getRefDetailID(), detail.getRefDetailID())) {
                        continue;
                    }
                    if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        this.deletedDetails.add(item);
                    }
                    this.detailAdapter.delete(position);
                    this.detailAdapter.notifyItemRemoved(position);
                    break;
                }
                if (!TextUtils.isEmpty(promotionID)) {
                    removePromotion(promotionID);
                }
                List<Promotion> list2 = this.promotions;
                if (list2 != null && !list2.isEmpty()) {
                    // Iterates backwards so that removing by index doesn't skip the next element.
                    for (int size = this.promotions.size() - 1; size >= 0; size--) {
                        if (TextUtils.equals(this.promotions.get(size).getPromotionID(), promotionID)) {
                            this.promotions.remove(size);
                        }
                    }
                }
                return;
            }
            removePromotion(promotionID);
        }
    }

    // Recomputes per-rate tax totals on taxWrappers and returns their rounded VAT sum; returns 0
    // when taxWrappers is null. When allocatePromotion is true it also spreads invoice-level
    // promotion and coupon discount across item rows and writes each row's pre-tax and tax
    // amounts.
    public double calculateTax(boolean allocatePromotion) {
        if (this.taxWrappers == null) {
            return 0.0d;
        }
        SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
        PreciseNumber totalVATAmount = PreciseNumber.of(0.0d);
        List<SAInvoiceDetail> itemDetails = new ArrayList<>();
        List<SAInvoiceDetail> additionDetails = new ArrayList<>();
        Iterator<TaxWrapper> taxIterator = this.taxWrappers.iterator();
        while (taxIterator.hasNext()) {
            TaxWrapper taxWrapper = taxIterator.next();
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> taxDetails = taxWrapper.getSAInvoiceDetail();
                // True when this wrapper's rate equals the invoice service or delivery tax rate; a
                // null wrapper rate is never a match.
                boolean isServiceOrDeliveryRate = (tax.getTaxRate() == null || (saInvoice.getServiceTaxRate() == null || Double.compare(tax.getTaxRate().doubleValue(), saInvoice.getServiceTaxRate().doubleValue()) != 0) && (saInvoice.getDeliveryTaxRate() == null || Double.compare(tax.getTaxRate().doubleValue(), saInvoice.getDeliveryTaxRate().doubleValue()) != 0)) ? false : true;
                // True when the wrapper rate is null or negative and the service and delivery
                // rates are not both present and non-negative.
                boolean hasNoValidRate = !((tax.getTaxRate() != null && Double.compare(tax.getTaxRate().doubleValue(), 0.0d) != -1) || (saInvoice.getServiceTaxRate() != null && Double.compare(saInvoice.getServiceTaxRate().doubleValue(), 0.0d) != -1 && saInvoice.getDeliveryTaxRate() != null && Double.compare(saInvoice.getDeliveryTaxRate().doubleValue(), 0.0d) != -1));
                // These wrappers keep the sums already on their rows as a starting total, and rows
                // with the all-zero RefDetailID are left out of allocation. The totals added later
                // are summed on top of this base.
                if (isServiceOrDeliveryRate || hasNoValidRate || saInvoice.isTaxForServiceEachInventoryItem()) {
                    Pair<Double, Double> sumTaxAmounts = sumTaxAmounts(taxDetails);
                    taxWrapper.setTotalPreVATAmount(((Double) sumTaxAmounts.first).doubleValue());
                    taxWrapper.setTotalVATAmount(((Double) sumTaxAmounts.second).doubleValue());
                    List<SAInvoiceDetail> mainDetails = new ArrayList<>();
                    Iterator<SAInvoiceDetail> detailIterator = taxDetails.iterator();
                    while (detailIterator.hasNext()) {
                        SAInvoiceDetail taxDetail = detailIterator.next();
                        if (!TextUtils.equals(taxDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            if (!CommonUtils.isNullOrBlank(taxDetail.getInventoryItemAdditionID())) {
                                additionDetails.add(taxDetail);
                                // Addition rows leave the wrapper list here, so they are not
                                // summed again in the second pass; distributeDetailAmount receives
                                // them through additionDetails instead.
                                detailIterator.remove();
                            } else {
                                mainDetails.add(taxDetail);
                            }
                        }
                    }
                    itemDetails.addAll(mainDetails);
                } else {
                    List<SAInvoiceDetail> mainDetails = new ArrayList<>();
                    Iterator<SAInvoiceDetail> detailIterator = taxDetails.iterator();
                    while (detailIterator.hasNext()) {
                        SAInvoiceDetail taxDetail = detailIterator.next();
                        if (!CommonUtils.isNullOrBlank(taxDetail.getInventoryItemAdditionID())) {
                            additionDetails.add(taxDetail);
                            detailIterator.remove();
                        } else {
                            mainDetails.add(taxDetail);
                        }
                    }
                    itemDetails.addAll(mainDetails);
                }
            }
        }
        if (!itemDetails.isEmpty()) {
            // Sorting fixes which row comes last, and the last row absorbs the rounding remainder,
            // so a different order can move cents between rows.
            Collections.sort(itemDetails, (first, second) -> compareBySortOrder(first, second));
        }
        if (allocatePromotion) {
            double invoiceDiscountAmount = isCouponActive() ? this.invoiceCoupon.getInvoiceDiscountAmount() : 0.0d;
            double otherPromotionAmount = saInvoice.getOtherPromotionAmount();
            double promotionAmount = saInvoice.getPromotionAmount();
            if (!itemDetails.isEmpty()) {
                boolean isApplyForNoPromotion = saInvoice.isApplyForNoPromotion();
                PreciseNumber allocatedPromotion = PreciseNumber.of(0.0d);
                PreciseNumber allocatedDiscount = PreciseNumber.of(0.0d);
                PreciseNumber totalPreTaxAmount = PreciseNumber.of(0.0d);
                int size = itemDetails.size();
                for (int i = 0; i < size; i++) {
                    SAInvoiceDetail detail = itemDetails.get(i);
                    // Promotion-by-dish rows are the promotion itself, so they receive no share of
                    // the allocation.
                    if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        PreciseNumber allocationAmount = PreciseNumber.of(0.0d);
                        double detailAmount = PaymentBusiness.distributeDetailAmount(detail, additionDetails);
                        // Converts a percentage rate into a gross-to-net divisor, e.g. a rate of
                        // 10 gives 1.1, so 110 divides down to 100 pre-tax; a null rate counts as
                        // 0.
                        double taxFactor = PreciseNumber.add2(1.0d, PreciseNumber.divide2(detail.getTaxRate() == null ? 0.0d : detail.getTaxRate().doubleValue(), 100.0d).getValue()).getValue();
                        double preTaxAmountBeforePromotion = CommonUtils.roundAmount(PreciseNumber.divide2(detailAmount, taxFactor).getValue());
                        totalPreTaxAmount.addValue(preTaxAmountBeforePromotion);
                        int promotionDetailIndex = indexOfPromotionDetail(this.invoiceDetails, detail);
                        SAInvoiceDetail promotionDetail = promotionDetailIndex == -1 ? null : this.invoiceDetails.get(promotionDetailIndex);
                        double itemPromotionAmount = promotionDetail == null ? 0.0d : CommonUtils.roundAmount(promotionDetail.getAmount());
                        double amountAfterItemPromotion = PreciseNumber.subtract2(detailAmount, itemPromotionAmount).getValue();
                        double itemPromotionPreTax = CommonUtils.roundAmount(PreciseNumber.divide2(itemPromotionAmount, taxFactor).getValue());
                        // The invoice-level reduction to spread is other promotion plus invoice
                        // promotion plus the coupon discount when a coupon is active.
                        double invoicePromotionAmount = PreciseNumber.add2(otherPromotionAmount, promotionAmount).addValue(invoiceDiscountAmount).getValue();
                        allocationAmount.addValue(PreciseNumber.subtract2(itemPromotionAmount, itemPromotionPreTax).getValue());
                        double totalItemAmountAfterTax = saInvoice.getTotalItemAmountAfterTax();
                        double promotionRatio;
                        // With isApplyForNoPromotion the ratio is taken over only the amount that
                        // excludes promoted rows, and rows with their own promotion get no share
                        // further down.
                        if (isApplyForNoPromotion) {
                            double amountExcludingPromotion = PaymentBusiness.sumAmountExcludingPromotion(this.invoiceDetails);
                            promotionRatio = amountExcludingPromotion > 0.0d ? PreciseNumber.divide2(invoicePromotionAmount, amountExcludingPromotion).getValue() : 0.0d;
                        } else {
                            // A zero or negative base gives a ratio of 0 instead of dividing by
                            // zero.
                            promotionRatio = totalItemAmountAfterTax > 0.0d ? PreciseNumber.divide2(invoicePromotionAmount, totalItemAmountAfterTax).getValue() : 0.0d;
                        }
                        // The last item takes the remainder so the allocated parts add up to the total
                        double detailPromotionAmount;
                        if (isApplyForNoPromotion && promotionDetailIndex >= 0) {
                            detailPromotionAmount = 0.0d;
                        } else if (i >= size - 1 && size != 1) {
                            detailPromotionAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(invoicePromotionAmount, allocatedPromotion.getValue()).getValue());
                        } else {
                            // Share = (row amount − own item promotion) × ratio, rounded, then
                            // added to the running allocated total for the remainder step.
                            detailPromotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(PreciseNumber.add2(detailAmount, 0.0d).subtractValue(itemPromotionAmount).getValue(), promotionRatio).getValue());
                            allocatedPromotion.addValue(detailPromotionAmount);
                        }
                        // The discount base is the after-tax item total minus the invoice
                        // promotion. When that base is not positive the ratio falls back to 0.
                        double discountRatio = totalItemAmountAfterTax > promotionAmount ? PreciseNumber.divide2(invoiceDiscountAmount, PreciseNumber.subtract2(totalItemAmountAfterTax, promotionAmount).getValue()).getValue() : 0.0d;
                        double detailDiscountAmount;
                        if (i >= size - 1 && size != 1) {
                            detailDiscountAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(invoiceDiscountAmount, allocatedDiscount.getValue()).getValue());
                        } else {
                            // The coupon discount applies to what is left after the item promotion
                            // and this row's promotion share.
                            detailDiscountAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(PreciseNumber.add2(detailAmount, 0.0d).subtractValue(itemPromotionAmount).subtractValue(detailPromotionAmount).getValue(), discountRatio).getValue());
                            allocatedDiscount.addValue(detailDiscountAmount);
                        }
                        double detailReduction = PreciseNumber.add2(detailPromotionAmount, detailDiscountAmount).getValue();
                        double amountAfterReduction = PreciseNumber.subtract2(amountAfterItemPromotion, detailReduction).getValue();
                        double reductionPreTax = CommonUtils.roundAmount(PreciseNumber.divide2(detailReduction, taxFactor).getValue());
                        // allocationAmount collects the tax part of each reduction, i.e. gross
                        // minus pre-tax, for both the item promotion and the invoice share.
                        allocationAmount.addValue(PreciseNumber.subtract2(detailReduction, reductionPreTax).getValue());
                        double preTaxAmount = PreciseNumber.subtract2(preTaxAmountBeforePromotion, itemPromotionPreTax).subtractValue(reductionPreTax).getValue();
                        // Tax is taken as gross after reduction minus pre-tax, so the pair always
                        // sums back to the gross amount rather than being rounded on its own.
                        double taxAmount = PreciseNumber.subtract2(amountAfterReduction, preTaxAmount).getValue();
                        detail.setPreTaxAmount(preTaxAmount);
                        detail.setTaxAmount(taxAmount);
                        detail.setAllocationAmountForTax(allocationAmount.getValue());
                        detail.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotion);
                    }
                }
                // The invoice amount becomes the sum of pre-tax amounts before any promotion.
                saInvoice.setAmount(totalPreTaxAmount.getValue());
            }
        }
        Iterator<TaxWrapper> wrapperIterator = this.taxWrappers.iterator();
        while (wrapperIterator.hasNext()) {
            TaxWrapper taxWrapper = wrapperIterator.next();
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> taxDetails = taxWrapper.getSAInvoiceDetail();
                // Wrappers left with no rows after additions are moved out are dropped from
                // taxWrappers entirely.
                if (taxDetails == null || taxDetails.isEmpty()) {
                    wrapperIterator.remove();
                } else {
                    PreciseNumber sumTaxAmount = PreciseNumber.of(0.0d);
                    PreciseNumber sumPreTaxAmount = PreciseNumber.of(0.0d);
                    for (SAInvoiceDetail itemDetail : itemDetails) {
                        // Rows are matched to a wrapper by exact rate equality; rows whose rate is
                        // null are never counted.
                        if (itemDetail.getTaxRate() != null && tax.getTaxRate() != null && Double.compare(itemDetail.getTaxRate().doubleValue(), tax.getTaxRate().doubleValue()) == 0) {
                            sumTaxAmount.addValue(itemDetail.getTaxAmount());
                            sumPreTaxAmount.addValue(itemDetail.getPreTaxAmount());
                        }
                    }
                    taxWrapper.setTotalVATAmount(PreciseNumber.add2(taxWrapper.getTotalVATAmount(), sumTaxAmount.getValue()).getValue());
                    taxWrapper.setTotalPreVATAmount(PreciseNumber.add2(taxWrapper.getTotalPreVATAmount(), sumPreTaxAmount.getValue()).getValue());
                    totalVATAmount.addValue(taxWrapper.getTotalVATAmount());
                }
            }
        }
        return CommonUtils.roundAmount(totalVATAmount.getValue());
    }

    // If the id is the invoice-level promotion, only the invoice promotion is cleared. Otherwise
    // rows carrying it are removed from the end, so indexes still to visit stay valid.
    public void removePromotion(String str) {
        if (TextUtils.equals(this.orderWrapper.getSaInvoice().getPromotionID(), str)) {
            clearPromotion(this.orderWrapper.getSaInvoice());
            return;
        }
        for (int itemCount = this.detailAdapter.getItemCount() - 1; itemCount >= 0; itemCount--) {
            OrderDetailWrapper item = this.detailAdapter.getItem(itemCount);
            if (item != null) {
                SAInvoiceDetail saInvoiceDetail = item.getSaInvoiceDetail();
                OrderDetail orderDetail = item.getOrderDetail();
                if (saInvoiceDetail != null && TextUtils.equals(saInvoiceDetail.getPromotionID(), str)) {
                    if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        if (orderDetail != null) {
                            orderDetail.setEEditMode(EditMode.DELETE);
                        }
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        this.deletedDetails.add(item);
                    }
                    this.detailAdapter.delete(itemCount);
                    this.detailAdapter.notifyItemRemoved(itemCount);
                }
            }
        }
        List<Promotion> list = this.promotions;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int size = this.promotions.size() - 1; size >= 0; size--) {
            if (TextUtils.equals(this.promotions.get(size).getPromotionID(), str)) {
                this.promotions.remove(size);
            }
        }
    }

    public List<OrderDetail> getChildDetails2(OrderDetail orderDetail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (OrderDetailWrapper orderDetailWrapper : this.detailAdapter.getData()) {
            if (orderDetailWrapper != null) {
                OrderDetail wrappedDetail = orderDetailWrapper.getOrderDetail();
                if (wrappedDetail != null && wrappedDetail.isChild(orderDetail)) {
                    childDetails.add(wrappedDetail);
                }
            }
        }
        return childDetails;
    }
}
