/*
 * Renders the detail rows of a provisional receipt for printing, picking K58 or K80 layouts from
 * the page type in PrintInfo. Each list item pairs a parent invoice detail with optional child
 * details. getView recycles row views through ViewHolder, and bind fills the parent line first. It
 * then turns the first child into either a promotion and remain block or a sub-item row, and adds
 * later children as italic sub-item rows built by createSubItemView. Zero-price additions are
 * merged into one names-only row. The reverseSign flag is applied the same way everywhere, and
 * after binding some print settings restyle the row and pass it to TextFormatter.translateViews.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cashdrawer.TextFormatter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DiacriticType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class ProvisionalReceiptAdapter extends BaseArrayAdapter<MySAInvoiceDetail> {
    /**
     * Shared with every ViewHolder. It supplies the page type, how item names are displayed, the
     * print language and template, the connect type and the print type used by all rendering
     * decisions.
     */
    private PrintInfo printInfo;
    /**
     * When true, negative quantities become positive and positive unit prices and amounts become
     * negative, while values already of the target sign are left alone. For example, quantity -2,
     * price 50000 and amount 100000 become 2, -50000 and -100000.
     */
    private boolean reverseSign;

    public ProvisionalReceiptAdapter(Context context, PrintInfo printInfo, boolean reverseSign) {
        // getView inflates its own K58 or K80 layout, so the layout passed here is not the one
        // getView uses for rows.
        super(context, R.layout.item_print_provisional_receipt_k80);
        this.printInfo = printInfo;
        this.reverseSign = reverseSign;
    }

    /**
     * Builds one detached sub-item row for a child detail. It is inflated with a null parent, so
     * the caller must add it to layoutSubAddition. Quantity, price and amount get the same
     * reverseSign rules as the parent row.
     */
    private View createSubItemView(SAInvoiceDetail detail) {
        int temp = R.layout.item_print_sub_item_provisional_k80;
        if (printInfo.getEPageType() == PageType.K58) {
            temp = R.layout.item_print_sub_item_provisional_k58;
        }
        View view = inflater.inflate(temp, null);

        TextView tvSubName = (TextView) view.findViewById(R.id.tvSubName);
        TextView tvSubQuantity = (TextView) view.findViewById(R.id.tvSubQuantity);
        TextView tvSubPrice = (TextView) view.findViewById(R.id.tvSubPrice);
        TextView tvSubMoney = (TextView) view.findViewById(R.id.tvSubMoney);
        tvSubName.setText(TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(),
                detail.getInventoryItemCode(),
                detail.getItemName()));
        // Keeps the inflated typeface and only adds italic, which sets sub rows apart from the
        // parent line.
        tvSubName.setTypeface(tvSubName.getTypeface(), Typeface.ITALIC);
        double quantity = detail.getQuantity();
        if (quantity < 0 && reverseSign) quantity *= -1;
        double price = detail.getUnitPrice();
        if (price > 0 && reverseSign) price *= -1;
        tvSubQuantity.setText(CommonUtils.formatQuantity(quantity));
        tvSubPrice.setText(CommonUtils.formatMoney(price));
        double money = detail.getAmount();
        if (money > 0 && reverseSign) money *= -1;
        // Amounts use formatAmountFixed, while unit prices use formatMoney, matching the parent
        // row's columns.
        tvSubMoney.setText(CommonUtils.formatAmountFixed(money));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PageType ePageType = this.printInfo.getEPageType();
        // A layout is inflated only when there is no recycled view. A recycled view keeps the
        // layout and ViewHolder created when it was first inflated.
        if (convertView == null) {
            int temp = R.layout.item_print_provisional_receipt_k80;
            if (ePageType == PageType.K58) {
                temp = R.layout.item_print_provisional_receipt_k58;
            }
            convertView = inflater.inflate(temp, parent, false);
            holder = new ViewHolder(convertView, this.printInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getCount is passed so bind can tell whether this row is the last one and adjust its
        // bottom line.
        holder.bind(getItem(position), position, getCount());
        return convertView;
    }

    /**
     * Caches the row's child views so bind does not repeat findViewById on every recycle.
     */
    private class ViewHolder {
        private PrintInfo printInfo;
        private TextView name;
        private TextView quantity;
        private TextView price;
        private TextView money;
        private View bottomLine;
        private TextView promotionName, promotionQuantity, promotionPrice;
        private TextView promotionMoney;
        private TextView childDescription;
        // only present in the K58 layout
        private TextView promotionMoneyK58;
        /**
         * Looked up only for K58, like promotionMoneyK58. For K80 both stay null, so every use in
         * bind is guarded by the same page-type check.
         */
        private LinearLayout subPromotionLayout;

        private TextView remainName;
        private TextView remainMoney;

        private LinearLayout layoutPromotion, layoutRemain, layoutRoot, layoutSubAddition;

        public ViewHolder(View view, PrintInfo printInfo) {
            this.printInfo = printInfo;
            this.name = (TextView) view.findViewById(R.id.tvItemName);
            this.quantity = (TextView) view.findViewById(R.id.tvQuantity);
            this.price = (TextView) view.findViewById(R.id.tvPrice);
            this.money = (TextView) view.findViewById(R.id.tvMoney);
            this.bottomLine = view.findViewById(R.id.iBottomLine);
            this.promotionName = (TextView) view.findViewById(R.id.tvPromotionName);
            this.promotionQuantity = (TextView) view.findViewById(R.id.tvPromotionQuantity);
            this.promotionPrice = (TextView) view.findViewById(R.id.tvPromotionPrice);
            this.promotionMoney = (TextView) view.findViewById(R.id.tvPromotionMoney);
            this.childDescription = (TextView) view.findViewById(R.id.tvChildDescription);
            // These two views are only looked up for K58 pages; for K80 the fields remain null.
            if (this.printInfo.getEPageType() == PageType.K58) {
                this.promotionMoneyK58 = (TextView) view.findViewById(R.id.tvPromotionMoneyK58);
                this.subPromotionLayout = (LinearLayout) view.findViewById(R.id.lnSubPromotion);
            }
            this.remainName = (TextView) view.findViewById(R.id.tvRemainName);
            this.remainMoney = (TextView) view.findViewById(R.id.tvRemainMoney);
            this.layoutPromotion = (LinearLayout) view.findViewById(R.id.layout_promotion);
            this.layoutRemain = (LinearLayout) view.findViewById(R.id.layout_remain);
            this.layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
            this.layoutSubAddition = (LinearLayout) view.findViewById(R.id.layout_sub_addition);
        }


        public void bind(MySAInvoiceDetail item, int index, int maxSize) {
            // Every row except the last shows its bottom line with one background, and the last
            // row hides it and uses the _1 variant. With maxSize 3, indexes 0 and 1 get the line
            // and index 2 does not. The block at the end of bind may override this.
            if (index != maxSize - 1) {
                this.bottomLine.setVisibility(View.VISIBLE);
                this.layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            } else {
                this.bottomLine.setVisibility(View.GONE);
                this.layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            // The parent is the main priced line. Children are additions or a promotion, and they
            // are handled in list order below.
            SAInvoiceDetail detail = item.getParentInvoiceDetail();
            List<SAInvoiceDetail> addition = item.getListChildInvoiceDetail();

            String itemName = TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(),
                    detail.getInventoryItemCode(),
                    detail.getItemName());
            if (this.printInfo.isDisplayFoodIndex()) {
                // Numbering is one-based, so position 0 prints as "1. " followed by the item name.
                name.setText(String.format("%d. %s", index + 1, itemName));
            } else {
                name.setText(itemName);
            }
            double quantityValue = detail.getQuantity();
            if (quantityValue < 0 && reverseSign) quantityValue *= -1;
            double priceValue = detail.getUnitPrice();
            if (priceValue > 0 && reverseSign) priceValue *= -1;

            double moneyValue = detail.getAmount();
            if (moneyValue > 0 && reverseSign) moneyValue *= -1;

            quantity.setText(CommonUtils.formatQuantity(quantityValue));
            price.setText(CommonUtils.formatMoney(priceValue));
            this.money.setText(CommonUtils.formatAmountFixed(moneyValue));

            String descriptionForGroup = detail.getListChildDescription(this.printInfo.getEDisplayItemType());
            // A group note is shown only for combos and dishes by material that have a non-empty
            // child description, wrapped in the localized common_note_group format. Otherwise an
            // item-by-time description is shown if it is not blank. Every branch sets visibility
            // so a recycled row never keeps a stale note.
            if ((detail.getEInventoryItemType() == InventoryItemType.COMBO || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                    && !TextUtils.isEmpty(descriptionForGroup)) {
                childDescription.setVisibility(View.VISIBLE);
                String formatDescription = String.format(getContext().getString(R.string.common_note_group), descriptionForGroup);
                childDescription.setText(formatDescription);
            } else {
                if (detail.isItemByTime() && !CommonUtils.isNullOrBlank(detail.getDescriptionItemByTime())) {
                    childDescription.setVisibility(View.VISIBLE);
                    childDescription.setText(detail.getDescriptionItemByTime());
                } else {
                    childDescription.setVisibility(View.GONE);
                }
            }
            // The recycled holder still holds sub rows from the previous item. Without clearing
            // them, rows would pile up across binds.
            layoutSubAddition.removeAllViews();
            // Zero-price additions are not drawn one by one. They are collected here and merged
            // into a single row after the loop.
            List<SAInvoiceDetail> listItemZeroPrices = new ArrayList<>();
            if (addition != null && !addition.isEmpty()) {
                for (int i = 0; i < addition.size(); i++) {
                    SAInvoiceDetail invoiceDetail = addition.get(i);
                    if (invoiceDetail.isAdditionZeroPrice()) {
                        listItemZeroPrices.add(invoiceDetail);
                        // A zero-price first child means there is no promotion, so both blocks are
                        // hidden.
                        if (i == 0) {
                            this.layoutPromotion.setVisibility(View.GONE);
                            this.layoutRemain.setVisibility(View.GONE);
                        }
                    } else {
                        // Only the first child (i == 0) can fill the promotion and remain block.
                        // If it is an inventory-item addition, it becomes an ordinary sub row
                        // instead and both blocks are hidden. Every i == 0 branch sets the block
                        // visibility, which resets recycled state.
                        if (i == 0) {
                            if (invoiceDetail.isInventoryItemAddition()) {
                                this.layoutPromotion.setVisibility(View.GONE);
                                this.layoutRemain.setVisibility(View.GONE);
                                View view = createSubItemView(invoiceDetail);
                                layoutSubAddition.addView(view);
                            } else {
                                this.layoutPromotion.setVisibility(View.VISIBLE);
                                this.layoutRemain.setVisibility(View.VISIBLE);
                                StringBuilder promotionBuilder = new StringBuilder();
                                // The label is the localized promotion text, followed by
                                // getNumPromotion and then, only when the rate is positive, the
                                // rate formatted by formatQuantity in parentheses with a percent
                                // sign.
                                promotionBuilder.append(TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_promotion, "/"));
                                promotionBuilder.append(invoiceDetail.getNumPromotion());
                                if (invoiceDetail.getPromotionRate() > 0) {
                                    String promotionRate = CommonUtils.formatQuantity(invoiceDetail.getPromotionRate());
                                    promotionBuilder.append(" (" + promotionRate + "%)");
                                }
                                double quantityPromotion = invoiceDetail.getQuantity();
                                if (quantityPromotion < 0 && reverseSign) quantityPromotion *= -1;
                                double unitPricePromotion = invoiceDetail.getUnitPrice();
                                if (unitPricePromotion > 0 && reverseSign) unitPricePromotion *= -1;
                                double amountPromotion = invoiceDetail.getAmount();
                                if (amountPromotion > 0 && reverseSign) amountPromotion *= -1;
                                this.promotionName.setText(promotionBuilder.toString());
                                // A zero quantity or unit price is made INVISIBLE rather than
                                // GONE, so the view keeps its column space and the money column
                                // stays aligned.
                                if (quantityPromotion != 0) {
                                    String quantityPromotionString = CommonUtils.formatQuantity(quantityPromotion);
                                    this.promotionQuantity.setText(quantityPromotionString);
                                    this.promotionQuantity.setVisibility(View.VISIBLE);
                                } else {
                                    this.promotionQuantity.setVisibility(View.INVISIBLE);
                                }
                                if (unitPricePromotion != 0) {
                                    String priceString = CommonUtils.formatMoney(unitPricePromotion);
                                    this.promotionPrice.setText(priceString);
                                    this.promotionPrice.setVisibility(View.VISIBLE);
                                } else {
                                    this.promotionPrice.setVisibility(View.INVISIBLE);
                                }
                                String moneyPromotionString = CommonUtils.formatAmountFixed(amountPromotion);
                                promotionMoney.setText(moneyPromotionString);

                                // On K58, a positive promotion quantity shows the money inside
                                // subPromotionLayout and hides the standalone K58 money view.
                                // Otherwise the standalone view is shown and the sub layout is
                                // hidden.
                                if (this.printInfo.getEPageType() == PageType.K58) {
                                    String moneyPromotionStringK58 = CommonUtils.formatAmountFixed(amountPromotion);
                                    this.promotionMoneyK58.setText(moneyPromotionStringK58);
                                    if (quantityPromotion > 0) {
                                        this.promotionMoneyK58.setVisibility(View.GONE);
                                        this.subPromotionLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        this.promotionMoneyK58.setVisibility(View.VISIBLE);
                                        this.subPromotionLayout.setVisibility(View.GONE);
                                    }
                                }
                                this.remainName.setText(TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_remain, "/"));
                                // Both amounts are compared by absolute value, so reverseSign
                                // cannot upset the subtraction, and the sign is reapplied
                                // afterwards. Parent 100000 and promotion 20000 give 80000, which
                                // prints as -80000 when reverseSign is set.
                                double remainValue = Math.abs(moneyValue) - Math.abs(amountPromotion);
                                if (reverseSign) {
                                    this.remainMoney.setText(CommonUtils.formatAmountFixed(-remainValue));
                                } else {
                                    this.remainMoney.setText(CommonUtils.formatAmountFixed(remainValue));
                                }
                            }
                        } else {
                            // Children after the first that are not zero-price always become
                            // sub-item rows, even if they are promotions.
                            View view = createSubItemView(invoiceDetail);
                            layoutSubAddition.addView(view);
                        }

                    }
                }
                // The merge runs only when PrintInfo asks for zero-price additions and at least
                // one was collected. Names and codes are joined into a fresh SAInvoiceDetail so
                // formatItemName can show either one. The numeric views are then hidden, leaving
                // only the joined name; for example, items A and B give "A, B".
                if (this.printInfo.isShowAdditionZeroPrice() && listItemZeroPrices.size() > 0) {
                    SAInvoiceDetail detail1 = new SAInvoiceDetail();

                    StringBuilder itemNameTemp = new StringBuilder();
                    StringBuilder itemCodeTemp = new StringBuilder();
                    for (int i = 0; i < listItemZeroPrices.size(); i++) {
                        SAInvoiceDetail detailCode = listItemZeroPrices.get(i);
                        itemNameTemp.append(detailCode.getItemName());
                        itemCodeTemp.append(detailCode.getInventoryItemCode());
                        // The separator is appended between entries but not after the last one.
                        if (i != listItemZeroPrices.size() - 1) {
                            itemNameTemp.append(", ");
                            itemCodeTemp.append(", ");
                        }
                    }
                    detail1.setItemName(itemNameTemp.toString());
                    detail1.setInventoryItemCode(itemCodeTemp.toString());
                    View view = createSubItemView(detail1);
                    view.findViewById(R.id.tvSubQuantity).setVisibility(View.GONE);
                    view.findViewById(R.id.tvSubPrice).setVisibility(View.GONE);
                    view.findViewById(R.id.tvSubMoney).setVisibility(View.GONE);
                    layoutSubAddition.addView(view);
                }
            } else {
                // With no children, both blocks are hidden; the sub-item layout was already
                // cleared above.
                this.layoutPromotion.setVisibility(View.GONE);
                this.layoutRemain.setVisibility(View.GONE);
            }
            // For connect types other than ANYPOS with PRINT_DEFAULT printing, this overrides the
            // earlier last-row choice: the bottom line is always shown with
            // bg_item_receipt_bottom. It runs after all text is set, so translateViews sees the
            // final content. That happens for WIFI always, and for other connections only when the
            // language type is NO_DIACRITIC.
            if (this.printInfo.getEConnectType() != ConnectType.ANYPOS) {
                if (this.printInfo.getEPrintType() == PrintType2.PRINT_DEFAULT) {
                    this.bottomLine.setVisibility(View.VISIBLE);
                    this.layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_bottom);
                    if (this.printInfo.getEConnectType() == ConnectType.WIFI) {
                        TextFormatter.translateViews(layoutRoot);
                    } else {
                        if (this.printInfo.getELanguageType() == DiacriticType.NO_DIACRITIC) {
                            TextFormatter.translateViews(layoutRoot);
                        }
                    }
                }
            }
        }
    }
}
