/*
 * Shows a day-close summary: invoice amounts by order type and by item kind, tip totals split into
 * cash and card, one row per card tip, and voucher card issue and use totals. bindViews caches
 * every view and starts with the no-data message shown and the content hidden.
 * fillCloseBookDetails resets the figures to zero, walks the detail rows by their type code, and
 * then swaps to the content. showTotalsByOrderType separately fills the three order-type count
 * views from a map. Subclasses supply only the layout, so each layout has to provide every view id
 * looked up here.
 */
package app.closebook;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.CardType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;

public abstract class CloseBookExtraInfoBase extends BaseFragment {

    /**
     * Each order type and item kind has four views: a count, a pre-tax amount, a tax amount and an
     * after-tax amount. Detail rows fill only the item-kind counts. The order-type counts come
     * from showTotalsByOrderType.
     */
    private TextView tvInvoiceAtRestaurantOrderCount;
    private TextView tvInvoiceAtRestaurantPreTaxAmount;
    private TextView tvInvoiceAtRestaurantTaxAmount;
    private TextView tvInvoiceAtRestaurantAfterTaxAmount;
    private TextView tvInvoiceTakeHomeOrderCount;
    private TextView tvInvoiceTakeHomePreTaxAmount;
    private TextView tvInvoiceTakeHomeTaxAmount;
    private TextView tvInvoiceTakeHomeAfterTaxAmount;
    private TextView tvInvoiceDeliveryOrderCount;
    private TextView tvInvoiceDeliveryPreTaxAmount;
    private TextView tvInvoiceDeliveryTaxAmount;
    private TextView tvInvoiceDeliveryAfterTaxAmount;
    private TextView tvInvoiceFoodOrderCount;
    private TextView tvInvoiceFoodPreTaxAmount;
    private TextView tvInvoiceFoodTaxAmount;
    private TextView tvInvoiceFoodAfterTaxAmount;
    private TextView tvInvoiceDrinkOrderCount;
    private TextView tvInvoiceDrinkPreTaxAmount;
    private TextView tvInvoiceDrinkTaxAmount;
    private TextView tvInvoiceDrinkAfterTaxAmount;
    private TextView tvInvoiceOtherOrderCount;
    private TextView tvInvoiceOtherPreTaxAmount;
    private TextView tvInvoiceOtherTaxAmount;
    private TextView tvInvoiceOtherAfterTaxAmount;

    /**
     * The tip summary has a total, a card part and a cash part, plus a card count that comes from
     * the close book itself rather than from detail rows.
     */
    private TextView tvTotalTip;
    private TextView tvCardValue;
    private TextView tvRawMoneyValue;
    private TextView tvQuantityCard;

    private TextView tvNoData;
    private LinearLayout llContent;
    /**
     * Containers that receive one inflated row per card tip detail, split by card type. Both are
     * emptied at the start of each fill.
     */
    private LinearLayout llDetailTipCard, llDetailTipOther;
    /**
     * A LinearLayout wrapping the voucher card section. Its visibility follows the issue
     * permission, which is checked again on every fill.
     */
    private LinearLayout tvVoucherCard;
    /**
     * Voucher card issue and use totals, summed from detail types 25 and 24.
     */
    private TextView tvIssueMoney;
    private TextView tvUseMoney;

    @Override
    public void bindViews(View view) {
        tvInvoiceAtRestaurantOrderCount = view.findViewById(R.id.tvSAInvoiceAtRestaurant);
        tvInvoiceAtRestaurantPreTaxAmount = view.findViewById(R.id.tvSAInvoiceAtRestaurantPreTax);
        tvInvoiceAtRestaurantTaxAmount = view.findViewById(R.id.tvSAInvoiceAtRestaurantTaxAmount);
        tvInvoiceAtRestaurantAfterTaxAmount = view.findViewById(R.id.tvSAInvoiceAtRestaurantAfterTax);
        tvInvoiceTakeHomeOrderCount = view.findViewById(R.id.tvSAInvoiceTakeAway);
        tvInvoiceTakeHomePreTaxAmount = view.findViewById(R.id.tvSAInvoiceTakeAwayPreTax);
        tvInvoiceTakeHomeTaxAmount = view.findViewById(R.id.tvSAInvoiceTakeAwayTaxAmount);
        tvInvoiceTakeHomeAfterTaxAmount = view.findViewById(R.id.tvSAInvoiceTakeAwayAfterTax);
        tvInvoiceDeliveryOrderCount = view.findViewById(R.id.tvSAInvoiceDelivery);
        tvInvoiceDeliveryPreTaxAmount = view.findViewById(R.id.tvSAInvoiceDeliveryPreTax);
        tvInvoiceDeliveryTaxAmount = view.findViewById(R.id.tvSAInvoiceDeliveryTaxAmount);
        tvInvoiceDeliveryAfterTaxAmount = view.findViewById(R.id.tvSAInvoiceDeliveryAfterTax);
        tvInvoiceFoodOrderCount = view.findViewById(R.id.tvSAInvoiceFood);
        tvInvoiceFoodPreTaxAmount = view.findViewById(R.id.tvSAInvoiceFoodPreTax);
        tvInvoiceFoodTaxAmount = view.findViewById(R.id.tvSAInvoiceFoodTaxAmount);
        tvInvoiceFoodAfterTaxAmount = view.findViewById(R.id.tvSAInvoiceFoodAfterTax);
        tvInvoiceDrinkOrderCount = view.findViewById(R.id.tvSAInvoiceDrink);
        tvInvoiceDrinkPreTaxAmount = view.findViewById(R.id.tvSAInvoiceDrinkPreTax);
        tvInvoiceDrinkTaxAmount = view.findViewById(R.id.tvSAInvoiceDrinkTaxAmount);
        tvInvoiceDrinkAfterTaxAmount = view.findViewById(R.id.tvSAInvoiceDrinkAfterTax);
        tvInvoiceOtherOrderCount = view.findViewById(R.id.tvSAInvoiceOther);
        tvInvoiceOtherPreTaxAmount = view.findViewById(R.id.tvSAInvoiceOtherPreTax);
        tvInvoiceOtherTaxAmount = view.findViewById(R.id.tvSAInvoiceOtherTaxAmount);
        tvInvoiceOtherAfterTaxAmount = view.findViewById(R.id.tvSAInvoiceOtherAfterTax);
        tvTotalTip = view.findViewById(R.id.tvTotalTipMoney);
        tvCardValue = view.findViewById(R.id.tvCardTipAmount);
        tvRawMoneyValue = view.findViewById(R.id.tvRawMoneyTipAmount);
        tvQuantityCard = view.findViewById(R.id.tvNumberOfCard);

        tvNoData = view.findViewById(R.id.tvNoData);
        llContent = view.findViewById(R.id.llContent);
        llDetailTipCard = view.findViewById(R.id.llDetailTipCard);
        llDetailTipOther = view.findViewById(R.id.llDetailTipOther);
        tvVoucherCard = view.findViewById(R.id.llVoucherCard);
        tvIssueMoney = view.findViewById(R.id.tvIssueMoneyAmount);
        tvUseMoney = view.findViewById(R.id.tvUseMoneyAmount);

        // Starts in the empty state. Only a fill that completes without an exception swaps to the
        // content.
        tvNoData.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
    }

    /**
     * Expects non-null arguments. A null entity throws at the loop, and a null closeBook throws at
     * the card count. Either exception is caught below, so the content stays hidden.
     */
    public void fillCloseBookDetails(CloseBookBase closeBook, List<CloseBookDetailBase> entity) {
        try {
            // Clearing the per-card rows first stops a repeated call from adding duplicate rows.
            llDetailTipCard.removeAllViews();
            llDetailTipOther.removeAllViews();
            tvVoucherCard.setVisibility(PermissionManager.getInstance().isVoucherCardIssueAllowed() ? View.VISIBLE : View.GONE);
            // Order-type and item-kind amounts and item-kind counts start at zero because a
            // missing row for a type should read as zero, not keep a value from an earlier call.
            String pretax = CommonUtils.formatAmountFixed(0.0);
            tvInvoiceAtRestaurantPreTaxAmount.setText(pretax);
            tvInvoiceAtRestaurantTaxAmount.setText(pretax);
            tvInvoiceAtRestaurantAfterTaxAmount.setText(pretax);

            tvInvoiceTakeHomePreTaxAmount.setText(pretax);
            tvInvoiceTakeHomeTaxAmount.setText(pretax);
            tvInvoiceTakeHomeAfterTaxAmount.setText(pretax);

            tvInvoiceDeliveryPreTaxAmount.setText(pretax);
            tvInvoiceDeliveryTaxAmount.setText(pretax);
            tvInvoiceDeliveryAfterTaxAmount.setText(pretax);

            // Item-kind counts are reset here as well. Order-type counts are left untouched, so
            // values already set by showTotalsByOrderType survive this call.
            String zeroQuantity = CommonUtils.formatQuantity(Double.valueOf(0.0));
            tvInvoiceFoodOrderCount.setText(zeroQuantity);
            tvInvoiceFoodPreTaxAmount.setText(pretax);
            tvInvoiceFoodTaxAmount.setText(pretax);
            tvInvoiceFoodAfterTaxAmount.setText(pretax);

            tvInvoiceDrinkOrderCount.setText(zeroQuantity);
            tvInvoiceDrinkPreTaxAmount.setText(pretax);
            tvInvoiceDrinkTaxAmount.setText(pretax);
            tvInvoiceDrinkAfterTaxAmount.setText(pretax);

            tvInvoiceOtherOrderCount.setText(zeroQuantity);
            tvInvoiceOtherPreTaxAmount.setText(pretax);
            tvInvoiceOtherTaxAmount.setText(pretax);
            tvInvoiceOtherAfterTaxAmount.setText(pretax);

            double deduction = 0.0;
            double rawMoneyAmount = 0.0;
            double totalTip = 0.0;
            double cardValue = 0.0;
            double issueMoney = 0.0;
            double useMoney = 0.0;

            // Each row is dispatched by its detail type code, and rows with other codes are
            // ignored. For types 5 and 3, a later row with the same order type or item kind
            // overwrites the earlier row's text instead of adding to it.
            for (CloseBookDetailBase detail : entity) {
                int closeBookDetailType = detail.getCloseBookDetailType();
                int orderType = detail.getOrderType();
                // The item kind (1, 2 or 3) is read from the payment type field of the row.
                int foodType = detail.getPaymentType();
                // These strings are formatted for every row, but only types 5 and 3 use them.
                String preTaxAmount = CommonUtils.formatAmountFixed(detail.getRevenuePreTaxAmount());
                String taxAmount = CommonUtils.formatAmountFixed(detail.getTaxAmount());
                String afterTaxAmount = CommonUtils.formatAmountFixed(detail.getRevenueAfterTaxAmount());
                String quantity = CommonUtils.formatQuantity(detail.getQuantity());

                // 5: invoices by order type
                if (closeBookDetailType == 5) {
                    if (orderType == OrderType.AT_RESTAURANT.getValue()) {
                        tvInvoiceAtRestaurantPreTaxAmount.setText(preTaxAmount);
                        tvInvoiceAtRestaurantTaxAmount.setText(taxAmount);
                        tvInvoiceAtRestaurantAfterTaxAmount.setText(afterTaxAmount);
                    } else if (orderType == OrderType.BRING_HOME.getValue()) {
                        tvInvoiceTakeHomePreTaxAmount.setText(preTaxAmount);
                        tvInvoiceTakeHomeTaxAmount.setText(taxAmount);
                        tvInvoiceTakeHomeAfterTaxAmount.setText(afterTaxAmount);
                    } else if (orderType == OrderType.DELIVERY.getValue()) {
                        tvInvoiceDeliveryPreTaxAmount.setText(preTaxAmount);
                        tvInvoiceDeliveryTaxAmount.setText(taxAmount);
                        tvInvoiceDeliveryAfterTaxAmount.setText(afterTaxAmount);
                    }
                } else if (closeBookDetailType == 3) {
                    // 3: invoices by item kind (1 food, 2 drink, 3 other)
                    if (foodType == 1) {
                        tvInvoiceFoodOrderCount.setText(quantity);
                        tvInvoiceFoodPreTaxAmount.setText(preTaxAmount);
                        tvInvoiceFoodTaxAmount.setText(taxAmount);
                        tvInvoiceFoodAfterTaxAmount.setText(afterTaxAmount);
                    } else if (foodType == 2) {
                        tvInvoiceDrinkOrderCount.setText(quantity);
                        tvInvoiceDrinkPreTaxAmount.setText(preTaxAmount);
                        tvInvoiceDrinkTaxAmount.setText(taxAmount);
                        tvInvoiceDrinkAfterTaxAmount.setText(afterTaxAmount);
                    } else if (foodType == 3) {
                        tvInvoiceOtherOrderCount.setText(quantity);
                        tvInvoiceOtherPreTaxAmount.setText(preTaxAmount);
                        tvInvoiceOtherTaxAmount.setText(taxAmount);
                        tvInvoiceOtherAfterTaxAmount.setText(afterTaxAmount);
                    }
                } else if (closeBookDetailType == 16) {
                    // Type 16 adds to the total and to the cash part, and type 17 adds to the
                    // total and to the card part. Before any deduction, the total is therefore
                    // cash plus card. For example, cash 50 and card 30 give a total of 80.
                    totalTip += detail.getRevenueAfterTaxAmount();
                    rawMoneyAmount += detail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 17) {
                    totalTip += detail.getRevenueAfterTaxAmount();
                    cardValue += detail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 13) {
                    // Type 13 assigns instead of adding, so when several rows of this type appear,
                    // only the last one counts.
                    deduction = detail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 23) {
                    // Rows with a zero or negative amount produce no entry in either list.
                    if(detail.getRevenueAfterTaxAmount()>0.0){
                        View child = getLayoutInflater().inflate(R.layout.item_detail_tip_card, llDetailTipCard, false);
                        TextView tvCardName = child.findViewById(R.id.tvCardName);
                        TextView tvAmount = child.findViewById(R.id.tvAmount);
                        tvCardName.setText(detail.getPaymentName());
                        tvAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(detail.getRevenueAfterTaxAmount())));
                        // Common card rows go to the card list, and any other card type goes to
                        // the other list.
                        if (detail.getCardType() == CardType.COMMON_CARD.cardType) {
                            llDetailTipCard.addView(child);
                        } else {
                            llDetailTipOther.addView(child);
                        }
                    }
                } else if (closeBookDetailType == 24) {
                    useMoney += detail.getRevenueAfterTaxAmount();
                } else if (closeBookDetailType == 25) {
                    issueMoney += detail.getRevenueAfterTaxAmount();
                }
            }

            // The deduction is taken from both cash and total only when it is nonzero and cash
            // covers it. Otherwise both keep their summed values. For example, cash 50, card 30
            // and deduction 20 give cash 30, total 60 and card 30. A deduction of 60 instead
            // leaves cash 50 and total 80.
            if (deduction != 0.0 && rawMoneyAmount >= deduction) {
                rawMoneyAmount -= deduction;
                totalTip -= deduction;
            }
            tvRawMoneyValue.setText(CommonUtils.formatAmountFixed(Double.valueOf(rawMoneyAmount)));
            tvTotalTip.setText(CommonUtils.formatAmountFixed(Double.valueOf(totalTip)));
            tvCardValue.setText(CommonUtils.formatAmountFixed(Double.valueOf(cardValue)));
            tvQuantityCard.setText(CommonUtils.formatQuantity(Double.valueOf(closeBook.getTotalQuantityCard())));
            // Issue and use totals go through the quantity formatter, not the amount formatter.
            tvIssueMoney.setText(CommonUtils.formatQuantity(Double.valueOf(issueMoney)));
            tvUseMoney.setText(CommonUtils.formatQuantity(Double.valueOf(useMoney)));
            List<TextView> listPrice = new ArrayList<>(Arrays.asList(
                    tvInvoiceAtRestaurantPreTaxAmount,
                    tvInvoiceAtRestaurantTaxAmount,
                    tvInvoiceAtRestaurantAfterTaxAmount,

                    tvInvoiceTakeHomePreTaxAmount,
                    tvInvoiceTakeHomeTaxAmount,
                    tvInvoiceTakeHomeAfterTaxAmount,

                    tvInvoiceDeliveryPreTaxAmount,
                    tvInvoiceDeliveryTaxAmount,
                    tvInvoiceDeliveryAfterTaxAmount,

                    tvInvoiceFoodPreTaxAmount,
                    tvInvoiceFoodTaxAmount,
                    tvInvoiceFoodAfterTaxAmount,

                    tvInvoiceDrinkPreTaxAmount,
                    tvInvoiceDrinkTaxAmount,
                    tvInvoiceDrinkAfterTaxAmount,

                    tvInvoiceOtherPreTaxAmount,
                    tvInvoiceOtherTaxAmount,
                    tvInvoiceOtherAfterTaxAmount,

                    tvTotalTip,
                    tvCardValue,
                    tvRawMoneyValue,
                    tvIssueMoney,
                    tvUseMoney)
            );

            // Any amount view left blank shows a formatted zero so no cell is empty.
            for (TextView textView : listPrice) {
                if (textView.getText() == null || textView.getText().toString().isEmpty())
                    textView.setText(CommonUtils.formatAmountFixed(Double.valueOf(0.0)));
            }

            // Order-type counts are still blank here if showTotalsByOrderType has not yet run. In
            // that case they get a formatted zero, and so does the card count.
            List<TextView> listQuantity = new ArrayList<>(Arrays.asList(
                    tvInvoiceAtRestaurantOrderCount,
                    tvInvoiceTakeHomeOrderCount,
                    tvInvoiceDeliveryOrderCount,
                    tvInvoiceFoodOrderCount,
                    tvInvoiceDrinkOrderCount,
                    tvInvoiceOtherOrderCount,
                    tvQuantityCard)
            );

            for (TextView textView : listQuantity) {
                if (textView.getText() == null || textView.getText().toString().isEmpty())
                    textView.setText(CommonUtils.formatQuantity(Double.valueOf(0.0)));
            }

            // Reached only if every step above succeeded. Any exception skips this swap, so the
            // no-data message stays visible.
            tvNoData.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller gets no signal, and the views
            // may be left partly updated.
            CommonUtils.logException(e);
        }
    }

    /**
     * Although the locals are named as amounts, their values fill the order-count views through
     * the quantity formatter. A missing key or a null value shows zero, and a null map throws,
     * which is logged. This method can run before or after fillCloseBookDetails, because neither
     * method resets the order counts set by the other.
     */
    public void showTotalsByOrderType(Map<OrderType, Double> totalAmountMap) {
        try {
            Double amountAtRestaurant = totalAmountMap.get(OrderType.AT_RESTAURANT);
            Double amountTakeAway = totalAmountMap.get(OrderType.BRING_HOME);
            Double amountDelivery = totalAmountMap.get(OrderType.DELIVERY);
            //Số lượng hóa đơn
            tvInvoiceAtRestaurantOrderCount.setText(CommonUtils.formatQuantity(Double.valueOf(amountAtRestaurant == null ? 0.0 : amountAtRestaurant.doubleValue())));
            tvInvoiceTakeHomeOrderCount.setText(CommonUtils.formatQuantity(Double.valueOf(amountTakeAway == null ? 0.0 : amountTakeAway.doubleValue())));
            tvInvoiceDeliveryOrderCount.setText(CommonUtils.formatQuantity(Double.valueOf(amountDelivery == null ? 0.0 : amountDelivery.doubleValue())));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
