package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.SelectInvoiceDetailTimeSlotPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VoucherCard;

/**
 * Payment screen for an invoice: shows the tax summary, auto-applies promotions and builds payment
 * records. It also supplies tax data to the tax item list dialog through ITaxDataProvider.
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    private IPromotionHandler promotionHandler;

    private ConcurrencyDialog concurrencyDialog;
    private List<Promotion> promotions;
    private List<BankAccount> bankAccounts;
    Order order;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails2;
    boolean canEdit = true;
    public SAInvoicePayment invoicePayment;

    String bankAccountId;
    PaymentTypeDetails paymentTypeDetails;

    private List<OrderDetail> orderDetails;
    private VoucherCard voucherCard;

    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;

    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.tvVatTax)
    TextView tvVatTax;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;

    @BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;

    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;

    RadioButton bankRadio = null;

    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;

    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;

    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;
    @BindView(R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;


    /**
     * Hiển thị thông tin thuế của SAInvoice theo các node thuế trong SAInvoiceDetail
     *
     * @param saInvoiceDetailList danh sách chi tiết hóa đơn
     * @param totalAmountBeforeTax thành tiền trước thuế
     */
    private void updateVatDisplay(List<SAInvoiceDetail> saInvoiceDetailList, double totalAmountBeforeTax) {
        // Every exception in the tax display is logged and swallowed. A failure part way through
        // can leave rows with the visibility they had before this call.
        try {
            // Set true when the per-rate display is not used (the feature is off or there are no
            // tax groups). The single summary line at the end is then shown instead.
            boolean isOnePercentNVAT = false;
            // Starts visible. Each branch below hides it again when there is nothing to show, so
            // this must run before the branches.
            lnTotalAmountBeforeVatAndVat.setVisibility(View.VISIBLE);
            List<SAInvoiceDetail> untaxedDetails;

            // Lấy danh sách TaxWrapper từ Business
            List<TaxWrapper> wrappers = PaymentBusiness.getTaxWrappers(invoice, saInvoiceDetailList);


            // Cần và ưu tiên hiển thị các thuế theo danh sách TaxWrapper
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && CommonUtils.settings.isHasApplyManyVATRate()) {
                // Lấy danh sách untaxedDetails
                untaxedDetails = PaymentBusiness.getUntaxedDetails(invoice, saInvoiceDetailList);

                // Reached only when inventory tax and multiple VAT rates are both enabled. Each
                // wrapper groups the invoice details that share one tax rate.
                if (!wrappers.isEmpty()) {
                    // cộng gộp amount (chưa tính thuế) theo từng mức thuế
                    PreciseNumber taxedAmountPN = PreciseNumber.ZERO(0.0);

                    // A single rate with no untaxed lines needs no per-rate breakdown, only the
                    // total before tax. That total row is shown only if it differs from the
                    // invoice amount and VAT is positive.
                    if (wrappers.size() == 1 && untaxedDetails.isEmpty()) {
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        tvTotalAmountBeforeVat.setText(formatAmount(totalAmountBeforeTax));
                        // This compares doubles exactly. Any rounding difference between the two
                        // amounts makes the row visible.
                        if (invoice.getAmount() != totalAmountBeforeTax && invoice.getVATAmount() > 0)
                            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        else
                            lnTotalAmountBeforeVAT.setVisibility(View.GONE);

                    } else {
                        // With several rates or some untaxed lines, the before-tax row is always
                        // shown. Its detail container is cleared so rows from an earlier call do
                        // not pile up.
                        lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        //Chưa gán vào view
                        for (TaxWrapper wrapper : wrappers) {
                            // Wrappers with no tax or no rate are skipped, so they add nothing to
                            // the total.
                            if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null) {
                                // A fresh accumulator for each rate. Pre-tax amounts are summed
                                // with PreciseNumber, which applies rounding to each addition.
                                PreciseNumber amountPN = PreciseNumber.ZERO(0.0);
                                List<SAInvoiceDetail> invoiceDetails = wrapper.getSAInvoiceDetail();
                                // cộng dồn tổng amount
                                if (invoiceDetails != null && !invoiceDetails.isEmpty() && wrapper.getTax() != null) {
                                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                        // Áp dụng làm tròn
                                        amountPN.addValue(invoiceDetail.getPreTaxAmount());
                                    }
                                    // The result is not used.
                                    amountPN.getValue();
                                }
                                // Adds this rate's subtotal to taxedAmountPN. The sum is not
                                // written to any view.
                                taxedAmountPN.addValue(amountPN.getValue());
                            }
                        }

                    }
                    // Cleared before either branch, so tax detail rows never repeat across
                    // refreshes.
                    lnVatTaxDetail.removeAllViews();
                    // sử dụng nhiều % thuế
                    if (wrappers.size() > 1) {
                        lnVatTax.setVisibility(View.GONE);

                        // Delivery orders keep the tax section even when VAT is zero. Other orders
                        // with zero VAT hide the whole before-tax-and-VAT block.
                        if (invoice.getVATAmount() > 0 || isDeliveryOrder()) {

                            // có nhiều thuế, đều phải hiển thị node Thuế
                            for (TaxWrapper wrapper : wrappers) {
                                List<SAInvoiceDetail> invoiceDetails;
                                // The per-rate VAT sum built here is not shown. The line displays
                                // invoice.getVATAmount() instead.
                                PreciseNumber vatAmountPNPN = PreciseNumber.ZERO(0.0);
                                if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null) {
                                    invoiceDetails = wrapper.getSAInvoiceDetail();

                                    // cộng dồn vatAmount
                                    if (invoiceDetails != null && !invoiceDetails.isEmpty() && wrapper.getTax() != null) {

                                        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                            // Áp dụng làm tròn
                                            vatAmountPNPN.addValue(invoiceDetail.getTaxAmount());
                                        }

                                    }

                                }
                            }
                            /*
                             * Có nhiều thuế thì đưa vào
                             * */
                            tvTotalAmountVAT.setText(formatAmount(invoice.getVATAmount()));
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            String taxTitle = getString(R.string.phone_invoice_tax_title);
                            tvTotalAmountVATTitle.setText(taxTitle);
                            lnVatTaxDetail.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                    } else {
                        //Hiển thị node có 1 mức thuế
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        tvTotalAmountVATTitle.setVisibility(View.VISIBLE);


                        // The list is not empty and its size is not above 1, so it holds exactly
                        // one wrapper here.
                        TaxWrapper wrapper = wrappers.get(0);
                        if (wrapper != null) {
                            // getTax() is not checked for null here, unlike in the loops above.
                            Double taxRate = wrapper.getTax().getTaxRate();
                            // With a null rate nothing is set in this branch, so the rows keep
                            // their earlier state.
                            if (taxRate != null) {
                                List<SAInvoiceDetail> invoiceDetails = wrapper.getSAInvoiceDetail();
                                PreciseNumber vatAmountPN = PreciseNumber.ZERO(0.0);
                                if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                        // Áp dụng làm tròn
                                        vatAmountPN.addValue(invoiceDetail.getTaxAmount());
                                    }
                                    // The result is discarded. The displayed amount comes from the
                                    // invoice.
                                    vatAmountPN.getValue();

                                    if (invoice.getVATAmount() > 0) {
                                        lnTotalAmountVAT.setVisibility(View.VISIBLE);
                                        String taxTitle = getString(R.string.phone_invoice_tax_title);
                                        // The percentage is added to the title only for a positive
                                        // rate with no untaxed lines and the VAT item box ticked.
                                        // Example: a rate of 10 gives the tax title followed by "
                                        // (10%)".
                                        if (taxRate > 0 && untaxedDetails != null && untaxedDetails.isEmpty() && cbVATTaxItem != null && cbVATTaxItem.isChecked())
                                            taxTitle += " (" + CommonUtils.formatCoefficient(taxRate) + "%)";
                                        tvTotalAmountVATTitle.setText(taxTitle);
                                    } else {
                                        // With zero VAT, delivery orders still show the tax title.
                                        // Other orders hide the VAT block.
                                        if (isDeliveryOrder()) {
                                            String taxTitle = getString(R.string.phone_invoice_tax_title);
                                            tvTotalAmountVATTitle.setText(taxTitle);
                                        } else {
                                            lnTotalAmountVAT.setVisibility(View.GONE);
                                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                                        }
                                    }

                                    // Runs whatever the VAT value is, so a hidden row still gets
                                    // current text.
                                    tvTotalAmountVAT.setText(formatAmount(invoice.getVATAmount()));
                                }
                            }
                        } else {
                            tvTotalAmountVATTitle.setVisibility(View.GONE);
                            lnTotalAmountVAT.setVisibility(View.GONE);
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                    }
                    // Checks the field taxWrappers, not the local wrappers. Primary colour and the
                    // arrow show when the VAT box is ticked and there are several stored wrappers
                    // or the locale is not Vietnam.
                    if (cbVATTaxItem.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNational() != NationalLocale.VIETNAM)) {
                        tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
                        tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
                        imgDetailTaxArrow.setVisibility(View.VISIBLE);
                    } else {
                        tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                        tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                        imgDetailTaxArrow.setVisibility(View.GONE);
                    }

                } else {
                    // không có thuế->set ẩn hết
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    lnVatTax.setVisibility(View.GONE);
                    // No tax groups at all falls through to the single-line display below.
                    isOnePercentNVAT = true;
                }


            } else {
                // không cần hiển thị
                isOnePercentNVAT = true;
            }
            if (isOnePercentNVAT) {
                // (1 % hoặc N% ) hoặc chỉ tích kinh doanh thuế + xuất kho
                // lúc này chỉ cần hiển thị duy nhất 1 dòng cuối cùng
                // ngoại trừ thuế 0%, taxWrapper.size() = 0
                boolean check1 = PermissionManager.getInstance().isInventoryTaxEnabled()
                        && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0 || isDeliveryOrder();
                // When neither VAT > 0 nor check1 holds, the whole block is hidden.
                if (invoice.getVATAmount() > 0 || check1) {

                    lnVatTaxDetail.setVisibility(View.GONE);


                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        // Nếu có chọn Kinh doanh thuế và xuât kho và có dính thuế không phải 0% mới hiển thị Thuế thì hiển thị
                        // Tìm trong các Item thuế chi phí nào có thuế suất khác 0%
                        boolean isExistTax = false;
                        if (wrappers != null) {
                            for (TaxWrapper wrapper : wrappers) {
                                // Double.compare returns a positive value when the rate is above
                                // 0, so >= 1 means "rate greater than zero". A 0% rate does not
                                // count as existing tax.
                                if (wrapper.getTax().getTaxRate() != null && Double.compare(wrapper.getTax().getTaxRate(), 0) >= 1) {
                                    isExistTax = true;
                                }
                            }
                        }
                        // With the multi-rate setting off, the line is shown even if every rate is
                        // 0%. With the setting on, it needs at least one positive rate.
                        if (isExistTax || !CommonUtils.settings.isHasApplyManyVATRate()) {
                            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
                            // chỉ có 1 % hoặc N% -> chỉ hiển thị duy nhất 1 dòng cuối => lấy số tiền cuối gán vào
                            lnVatTax.setVisibility(View.GONE);
                            lnVatTaxDetail.setVisibility(View.GONE);
                            // Only the final total VAT line is shown, so any per-rate detail rows
                            // stay hidden.
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            tvTotalAmountVAT.setText(formatAmount(invoice.getVATAmount()));
                            String taxTitle = getString(R.string.phone_invoice_tax_title);
                            if (invoice.getVATRate() > 0) {
                                // The percentage goes into the title only when the VAT item box is
                                // ticked. The provisional fee branch below adds it
                                // unconditionally.
                                if (cbVATTaxItem != null && cbVATTaxItem.isChecked())
                                    taxTitle += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                            }
                            tvTotalAmountVATTitle.setText(taxTitle);
                            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                        } else
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                    } else {
                        // Without inventory tax, VAT is shown on the provisional fee row
                        // (lnVatTax) and not on the total VAT row.
                        lnVatTax.setVisibility(View.VISIBLE);
                        lnTotalAmountVAT.setVisibility(View.GONE);
                        tvVatTax.setText(formatAmount(invoice.getVATAmount()));
                        String taxTitle = getString(R.string.provisional_fee_vat);
                        if (invoice.getVATRate() > 0) {
                            taxTitle += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                        }
                        tvVatTaxTitle.setText(taxTitle);
                    }
                } else {
                    lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);

                }


            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Xử lý thanh toán
     */
    private void confirmAcceptPayment(View view) {
        try {
            // Any exception from acceptPayment is logged and swallowed, so the caller never sees a
            // failure.
            acceptPayment(view);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Hiển thị dialog nhập thuế
     */
    private void showVatAmountDialog() {
        try {
            // The keypad opens with the current VAT amount. The second argument is passed as 0.0.
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), invoice.getVATAmount(),
                    0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double resultValue) {
                    try {
                        // Zero and negative entries are rejected. The dialog stays open so the
                        // user can correct the value.
                        if (resultValue <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        invoice.setVATAmount(resultValue);

                        // Recalculate before fillInvoiceInfo so the screen shows totals that
                        // include the new VAT.
                        recalculateInvoiceWithVat(false);
                        fillInvoiceInfo();
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double resultValue) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY);
            keyboardGeneralDialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * áp dụng các khuyến mại tự động và khuyến mại đơn hàng online
     */
    private void autoApplyPromotion() {
        try {
            // Auto-apply is skipped entirely in online-only order mode.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                return;
            }
            if (promotions == null || promotions.isEmpty()) {
                return;
            }
            boolean hasAppliedPromotion = false;
            List<Promotion> promotion4OrderOnline = promotionHandler.filterListPromotionOrderOnline(promotions, order);
            // Auto-apply promotions come first, then online-order promotions, in the order the
            // handler's sort returns. Earlier entries are applied first.
            List<Promotion> promotionPriority1 = promotionHandler.filterAndSortListPromotionAutoApply(promotions);
            List<Promotion> promotionsWithPriority = new ArrayList<>();
            // Gộp list khuyến mại đơn hàng online với khuyến mại tự động
            if (promotionPriority1 != null) {
                promotionsWithPriority.addAll(promotionPriority1);
            }
            if (promotion4OrderOnline != null) {
                promotionsWithPriority.addAll(promotion4OrderOnline);
            }
            for (Promotion promotion : promotionsWithPriority) {
                // The usage limit is checked per invoice and customer. A new PromotionLimitManager
                // is created on every pass through the loop.
                boolean isWithinLimit = new PromotionLimitManager().isWithinLimit(promotion, invoice.getRefID(), invoice.getCustomerID());
                boolean checkCondition = promotionHandler.checkPromotionCanApply(promotion, false) && isWithinLimit;

                //(Đơn vị tính) Mặc định: ở đây check xem promotion trong list invoiceDetail đang đc chọn có phù thuộc đơn vị tính k
                boolean checkUnitCondition = promotionHandler.checkSAInvoiceDetailCondition(promotion, false);
                //(Khuyến mại) Kiểm tra khuyến mại đã được áp dụng chưa
                boolean isPromotionApplied = promotionHandler.checkPromotionIsApplied(promotion);

                // A promotion is applied only when its conditions hold, its unit rules match and
                // it is not already applied. This keeps one promotion from being applied twice.
                if (checkCondition && checkUnitCondition && !isPromotionApplied) {
                    promotion.setChecked(true);
                    // A promotion with no type is still marked checked and counted as applied,
                    // even though nothing is applied for it.
                    if (promotion.getEPromotionType() != null) {
                        switch (promotion.getEPromotionType()) {
                            case DISCOUNT_ITEM:
                                promotionHandler.applyDiscountItemPromotion(promotion, true);
                                break;
                            case DISCOUNT_INVOICE:
                                promotionHandler.applyDiscountInvoicePromotion(promotion);
                                break;
                            case DISCOUNT_TIME_PRICED_SERVICE:
                                promotionHandler.applyPromotionForTimePricedItem(promotion, true);
                                break;
                            case DONATE:
                                try {
                                    promotionHandler.applyDonatePromotion(promotion, true);
                                } catch (Exception e) {
                                    CommonUtils.logExceptionWithMessage(e, "PaymentFragment autoApplyPromotion");
                                    // Không tặng được thì áp dụng như giảm giá món
                                    promotionHandler.applyDiscountItemPromotion(promotion, true);
                                }
                                break;
                        }
                    }
                    hasAppliedPromotion = true;
                }
            }

            // Time-slot pricing handles the promotion detail lines itself and always returns
            // early. The hasAppliedPromotion refresh at the end is then skipped.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                    && !CommonUtils.isListEmpty(promotionHandler.getPromotionInvoiceDetailList())) {
                List<SAInvoiceDetail> detailsToAdd = new ArrayList<>();
                for (SAInvoiceDetail invoiceDetail : promotionHandler.getPromotionInvoiceDetailList()) {
                    int count = 0;
                    SAInvoiceDetail invoiceDetailUitlity = null;
                    // Counts unpromoted lines with the same item. Only a single match can be
                    // attached automatically, because two or more would be ambiguous.
                    for (SAInvoiceDetail detail : invoiceDetails2) {
                        if (CommonUtils.isNullOrBlank(detail.getPromotionID())
                                && StringUtils.equals(invoiceDetail.getItemID(), detail.getItemID())) {
                            count++;
                            invoiceDetailUitlity = detail;
                        }
                    }
                    if (count == 1) {
                        // Chỉ tìm được 1 dòng mẹ --> detail khuyến mại là dòng con đc tạo 1 cách âm thầm cho dòng mẹ
                        invoiceDetail.setParentID(invoiceDetailUitlity.getRefDetailID());
                        invoiceDetail.setEEditMode(EditMode.ADD);
                        invoiceDetail.setItemID(null);
                        invoiceDetail.setUnitPrice(invoiceDetailUitlity.getUnitPrice());
                        invoiceDetail.setAmount(PreciseNumber
                                .multiply2(invoiceDetail.getQuantity(), invoiceDetailUitlity.getUnitPrice()).getValue());
                        detailsToAdd.add(invoiceDetail);
                    }
                }
                // Auto-attached lines are taken out of the handler's list, so the dialog only
                // shows lines that still need a choice from the user.
                promotionHandler.getPromotionInvoiceDetailList().removeAll(detailsToAdd);
                // Hiển thị các líst dòng mẹ & các dòng con thuộc phân bổ đã thiết lập -> chọn dòng cũ
                if (promotionHandler.getPromotionInvoiceDetailList().size() > 0) {
                    SelectInvoiceDetailTimeSlotPromotionDialog dialog = SelectInvoiceDetailTimeSlotPromotionDialog
                            .newInstance(promotionHandler.getPromotionInvoiceDetailList(), invoiceDetails2);
                    dialog.setOnSelectListener(new SelectInvoiceDetailTimeSlotPromotionDialog.ISelectTimeSlotPromotion() {
                        @Override
                        public void onSelectFinish(List<SAInvoiceDetail> detailsClient) {
                            try {
                                // Nếu user chọn thành công dòng con của mẹ -> ngầm sinh số lượng cho dòng detail đc chọn này
                                if (detailsToAdd.size() > 0) {
                                    // The auto-attached lines are merged with the user's choices,
                                    // so both kinds are inserted together.
                                    detailsClient.addAll(detailsToAdd);
                                }
                                // Old promotion detail lines are removed before the new ones are
                                // inserted, to avoid duplicates.
                                deletePromotionDetails(detailsClient);
                                if (!CommonUtils.isListEmpty(detailsClient)) {
                                    for (SAInvoiceDetail detail : detailsClient) {
                                        for (int k = 0; k < invoiceDetails2.size(); k++) {
                                            SAInvoiceDetail invoiceDetailInside = invoiceDetails2.get(k);
                                            if (CommonUtils.isNullOrBlank(invoiceDetailInside.getPromotionID())
                                                    && TextUtils.equals(invoiceDetailInside.getRefDetailID(), detail.getParentID())) {
                                                // Inserts the child just after its parent. The list
                                                // grows during the loop, so the next index checked
                                                // is the inserted child. It has a promotion ID, so
                                                // it does not match again.
                                                invoiceDetails2.add(k + 1, detail);
                                            }
                                        }
                                    }
                                }
                                // The handler's state is reset only after the lines are inserted,
                                // then totals and views are refreshed in that order.
                                promotionHandler.resetSAPromotionInvoiceDetail();

                                recalculateInvoice();
                                fillInvoiceInfo();
                                refreshReceiptList();
                                promotionHandler.resetCheckBoxPromotion(promotions);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "PromotionListFragment onSelectFinish");
                            }
                        }
                    });
                    // If no line needs a choice, the same insert and refresh run at once without
                    // the dialog.
                    dialog.show(getParentFragmentManager());
                } else {
                    if (detailsToAdd.size() > 0) {
                        deletePromotionDetails(detailsToAdd);
                        if (!CommonUtils.isListEmpty(detailsToAdd)) {
                            for (SAInvoiceDetail detail : detailsToAdd) {
                                for (int k = 0; k < invoiceDetails2.size(); k++) {
                                    SAInvoiceDetail invoiceDetailInside = invoiceDetails2.get(k);
                                    if (CommonUtils.isNullOrBlank(invoiceDetailInside.getPromotionID())
                                            && TextUtils.equals(invoiceDetailInside.getRefDetailID(), detail.getParentID())) {
                                        invoiceDetails2.add(k + 1, detail);
                                    }
                                }
                            }
                        }
                    }
                    promotionHandler.resetSAPromotionInvoiceDetail();

                    recalculateInvoice();
                    fillInvoiceInfo();
                    refreshReceiptList();
                    promotionHandler.resetCheckBoxPromotion(promotions);
                }
                return;
            }

            if (hasAppliedPromotion) {
                recalculateInvoice();
                fillInvoiceInfo();
                refreshReceiptList();
            }
            promotionHandler.resetCheckBoxPromotion(promotions);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Tạo thanh toán thẻ
     *
     * @param card thẻ thanh toán
     * @param amount số tiền thanh toán
     * @return thanh toán thẻ mới
     */
    private SAInvoicePayment createCardPayment(Card card, double amount) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        saInvoicePayment.setRefID(invoice.getRefID());
        saInvoicePayment.setPaymentType(PaymentType.CARD.getValue());

        // "TRANSFER" is a sentinel card ID, stored as a null card ID. A null card ID here would
        // throw.
        if (card.getCardID().equals("TRANSFER")) {
            saInvoicePayment.setCardID(null);
        } else {
            saInvoicePayment.setCardID(card.getCardID());
        }

        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            saInvoicePayment.setCustomerID(invoice.getCustomerID());
            saInvoicePayment.setCustomerName(invoice.getCustomerName());
        }
        saInvoicePayment.setPaymentName(card.getCardName());
        saInvoicePayment.setAmount(amount);
        saInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        saInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
        saInvoicePayment.setModifiedDate(vn.com.cyretro.qlnh.common.DateUtils2.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName2());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        // A missing bank account is stored as an empty string, not null. Only a non-blank ID is
        // remembered as the last one used.
        String bankAccountId = this.bankAccountId;
        if (bankAccountId == null)
            bankAccountId = "";
        saInvoicePayment.setBankAccountID(bankAccountId);
        if (!CommonUtils.isNullOrBlank(this.bankAccountId)) {
            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", this.bankAccountId);
        }

        // Card number, approval code and card name are copied only when present, so empty values
        // never overwrite the defaults.
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
        }

        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }

        // Set tên thẻ
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
        }

        /**
         * Set currency id và exchangeratenew cho SAInvoicePayment
         */
        saInvoicePayment.setCurrencyID(CommonUtils.settings.getMainCurrency());
        // The payment is always in the main currency at rate 1, so the exchange amount equals the
        // amount.
        saInvoicePayment.setExchangeRateNew(1.0);
        saInvoicePayment.setExchangeRate(1.0);
        saInvoicePayment.setExchangeAmount(amount);

        return saInvoicePayment;
    }


}
