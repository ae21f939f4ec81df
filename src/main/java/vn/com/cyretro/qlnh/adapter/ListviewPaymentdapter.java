/*
 * Renders each payment-receipt row for a MySAInvoiceDetail, which pairs a parent invoice line with
 * an optional list of child lines. getView recycles rows through ItemViewHolder, fills in the
 * parent line's name, quantity, unit price and amount, and then uses the first child to decide
 * whether to show a promotion row and a remaining-amount row. Later children are appended as extra
 * sub-rows built by createChildView. The child-description and time-based sections are shown or
 * hidden from the parent's item type and time flag. Tapping the edit icon passes the parent line
 * and row position to the IEditTimeCheckInListener given at construction, and any exception from
 * that callback is logged instead of thrown.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

/**
 * 
 * <p>
 * Description: Adapter Receipt
 * </p>
 * 
 */
public class ListviewPaymentdapter extends BaseArrayAdapter<MySAInvoiceDetail> {
    /**
     * Receives edit-icon taps. It is never null-checked, so with a null listener the call in
     * onEditTimeCheckIn throws, and the catch there logs it.
     */
    private IEditTimeCheckInListener listener;

    /**
     * The row layout id is handed to BaseArrayAdapter, and getView also inflates
     * item_payment_receipt directly for new rows.
     */
    public ListviewPaymentdapter(Context context, IEditTimeCheckInListener listener) {
        super(context, R.layout.item_payment_receipt);
        this.listener = listener;
    }

    /**
     * build view quầy phụ
     * 
     * @param invoiceDetail
     * @return
     */
    private View createChildView(SAInvoiceDetail invoiceDetail) {
        // Inflated with no parent and added by getView to the row's subAdditionLayout. A new view
        // is built for each shown child line on every bind, because getView clears that layout
        // first.
        View view = inflater.inflate(R.layout.item_payment_receipt_child, null);
        TextView tvItemName = (TextView) view.findViewById(R.id.tvSubName);
        TextView tvQuantity = (TextView) view.findViewById(R.id.tvSubQuantity);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvSubPrice);
        TextView tvAmount = (TextView) view.findViewById(R.id.tvSubMoney);
        // Quantity, unit price and amount go through three different CommonUtils formatters, the
        // same three that getView uses for the parent line, so child rows line up in format with
        // it.
        tvItemName.setText(invoiceDetail.getItemName());
        tvQuantity.setText(CommonUtils.formatQuantity(invoiceDetail.getQuantity()));
        tvPrice.setText(CommonUtils.formatMoney(invoiceDetail.getUnitPrice()));
        tvAmount.setText(CommonUtils.formatAmountFixed(invoiceDetail.getAmount()));
        return view;
    }

    private void onEditTimeCheckIn(SAInvoiceDetail invoiceDetail, int position, View v) {
        // An exception thrown by the listener, including one from a null listener, is logged and
        // swallowed so it does not escape the row's click handler.
        try {
            listener.upDateTimeCheckIn(invoiceDetail, position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        // A new row is inflated only when no recycled view is passed in. Its subviews are looked
        // up once and cached in the tag, and later binds reuse them through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payment_receipt, parent, false);

            holder = new ItemViewHolder();
            holder.itemNameView = (TextView) convertView.findViewById(R.id.tvItemName);
            holder.quantityView = (TextView) convertView.findViewById(R.id.tvQuantity);
            holder.priceView = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.bottomLineView = convertView.findViewById(R.id.iBottomLine);

            holder.promotionNameView = (TextView) convertView.findViewById(R.id.tvPromotionName);
            holder.promotionQuantityView = (TextView) convertView.findViewById(R.id.tvPromotionQuantity);
            holder.promotionPriceView = (TextView) convertView.findViewById(R.id.tvPromotionPrice);
            holder.promotionMoneyView = (TextView) convertView.findViewById(R.id.tvPromotionMoney);
            holder.childDescriptionView = (TextView) convertView.findViewById(R.id.tvChildDescription);
            holder.remainMoneyView = (TextView) convertView.findViewById(R.id.tvRemainMoney);

            holder.promotionLayout = (LinearLayout) convertView.findViewById(R.id.layout_promotion);
            holder.childDescriptionLayout = (LinearLayout) convertView.findViewById(R.id.lnChildDescription);
            holder.remainLayout = (LinearLayout) convertView.findViewById(R.id.layout_remain);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout_root);
            holder.subAdditionLayout = (LinearLayout) convertView.findViewById(R.id.layout_sub_addition);
            holder.itemByTimeLayout = (LinearLayout) convertView.findViewById(R.id.rlDescriptionItemByTime);
            holder.descriptionItemByTimeView = (TextView) convertView.findViewById(R.id.tvDescriptionItemByTime);
            holder.editTimeCheckInIcon = (ImageView)convertView.findViewById(R.id.ivEditTimeCheckIn);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        MySAInvoiceDetail mySaInvoiceDetail = getItem(position);
        // nếu ko phải là item cuối danh sách:bg_item_receipt_left_right_bottom
        if (position != getCount() - 1) {
            // With three items, positions 0 and 1 show the separator and the bordered background,
            // while position 2, the last, hides the separator and gets the _1 background. Both
            // branches set both values, so a recycled row never keeps the wrong style.
            holder.bottomLineView.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
        } else {
            holder.bottomLineView.setVisibility(View.GONE);
            holder.rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
        }

        // The parent detail is final because the edit-icon lambda below captures it. The child
        // list may be null or empty, and that is checked before the loop.
        final SAInvoiceDetail parentInvoiceDetail = mySaInvoiceDetail.getParentInvoiceDetail();
        List<SAInvoiceDetail> listChildInvoiceDetail = mySaInvoiceDetail.getListChildInvoiceDetail();
        holder.itemNameView.setText(parentInvoiceDetail.getItemName());
        holder.quantityView.setText(CommonUtils.formatQuantity(parentInvoiceDetail.getQuantity()));
        holder.priceView.setText(CommonUtils.formatMoney(parentInvoiceDetail.getUnitPrice()));
        holder.moneyView.setText(CommonUtils.formatAmountFixed(parentInvoiceDetail.getAmount()));

        // The grouped note appears only for COMBO and DISH_BY_MATERIAL items whose description is
        // not empty, placed into the common_note_group format string. Every other case sets the
        // layout to GONE, which is needed because a recycled row may still have it visible.
        String listChildDescription =
                parentInvoiceDetail.getListChildDescription();
        if (parentInvoiceDetail.getEInventoryItemType() == InventoryItemType.COMBO
                || parentInvoiceDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            if (!TextUtils.isEmpty(listChildDescription)) {
                holder.childDescriptionLayout.setVisibility(View.VISIBLE);
                holder.childDescriptionView.setText(String.format(context.getString(R.string.common_note_group),
                        listChildDescription));
            } else {
                holder.childDescriptionLayout.setVisibility(View.GONE);
            }
        } else {
            holder.childDescriptionLayout.setVisibility(View.GONE);
        }
        // Time-based items show their description section. A null or blank description is written
        // as an empty string so a recycled row does not keep the previous item's text.
        if(parentInvoiceDetail.isItemByTime()){
            holder.itemByTimeLayout.setVisibility(View.VISIBLE);
            if(CommonUtils.isNullOrBlank(parentInvoiceDetail.getDescriptionItemByTime())){
                holder.descriptionItemByTimeView.setText("");
            }else{
                holder.descriptionItemByTimeView.setText(parentInvoiceDetail.getDescriptionItemByTime());
            }
            
        }else{
            holder.itemByTimeLayout.setVisibility(View.GONE);
        }
       
        // The listener is attached again on every bind so a recycled row reports its current
        // position and parent line, not those of the item it showed before. It is attached whether
        // or not the time section is visible.
        holder.editTimeCheckInIcon.setOnClickListener(view -> {
            onEditTimeCheckIn(parentInvoiceDetail, position, view);
            
        });
        // Clearing the sub-rows first is required: the loop below only adds views, so a recycled
        // row would otherwise keep the child rows of its earlier item.
        holder.subAdditionLayout.removeAllViews();

        // Only the child at index 0 decides the promotion and remaining rows. Each later child
        // becomes a plain sub-row unless it is a zero-price addition, which is skipped.
        if (listChildInvoiceDetail != null && !listChildInvoiceDetail.isEmpty()) {
            for (int i = 0; i < listChildInvoiceDetail.size(); i++) {
                SAInvoiceDetail childInvoiceDetail = listChildInvoiceDetail.get(i);
                if (i == 0) {// nếu là quầy chính
                    if (childInvoiceDetail.isAdditionZeroPrice()) {// nếu quầy
                                                                   // chính add
                                                                   // thêm khuyến
                                                                   // mại thì
                                                                   // ẩn dòng
                                                                   // khuyến mại
                                                                   // đi
                        holder.promotionLayout.setVisibility(View.GONE);
                        holder.remainLayout.setVisibility(View.GONE);

                    } else if (childInvoiceDetail.isInventoryItemAddition()) {// nếu
                                                                              // quầy
                                                                              // chính
                                                                              // là
                                                                              // hàng
                                                                              // bán
                                                                              // kèm
                                                                              // hoặc
                                                                              // quầy
                                                                              // phụ
                                                                              // add
                                                                              // thêm

                        holder.promotionLayout.setVisibility(View.GONE);
                        holder.remainLayout.setVisibility(View.GONE);
                        View childView = createChildView(childInvoiceDetail);
                        holder.subAdditionLayout.addView(childView);
                    } else {
                        // In this case the first child is shown as a promotion on the parent line.
                        // The remaining amount is the parent amount minus the promotion amount;
                        // for example, a parent of 100000 and a promotion of 20000 show 80000
                        // before formatting.
                        holder.promotionLayout.setVisibility(View.VISIBLE);
                        holder.remainLayout.setVisibility(View.VISIBLE);
                        holder.promotionNameView.setText(childInvoiceDetail.getPromotionName());
                        // Promotion quantity and price are shown only when positive. INVISIBLE is
                        // used instead of GONE so they keep their space in the layout.
                        if (childInvoiceDetail.getQuantity() > 0) {
                            holder.promotionQuantityView.setText(CommonUtils.formatQuantity(childInvoiceDetail.getQuantity()));
                            holder.promotionQuantityView.setVisibility(View.VISIBLE);
                        } else {
                            holder.promotionQuantityView.setVisibility(View.INVISIBLE);
                        }
                        if (childInvoiceDetail.getUnitPrice() > 0) {
                            holder.promotionPriceView.setText(CommonUtils.formatMoney(childInvoiceDetail.getUnitPrice()));
                            holder.promotionPriceView.setVisibility(View.VISIBLE);
                        } else {
                            holder.promotionPriceView.setVisibility(View.INVISIBLE);
                        }

                        // giá trị khuyến mại:
                        holder.promotionMoneyView.setText(CommonUtils.formatAmountFixed(childInvoiceDetail.getAmount()));
                        // tổng giá trị còn lại:
                        holder.remainMoneyView.setText(CommonUtils.formatAmountFixed(parentInvoiceDetail.getAmount()
                                - childInvoiceDetail.getAmount()));
                    }

                }
                // còn lại quầy phụ
                else {
                    // For children after the first, zero-price additions are not drawn at all. The
                    // rest are built by createChildView and appended in list order.
                    if (childInvoiceDetail.isAdditionZeroPrice()) {// nếu là
                                                                   // khuyến mại
                                                                   // thì continue
                        continue;
                    }
                    View childView = createChildView(childInvoiceDetail);
                    holder.subAdditionLayout.addView(childView);
                }
            }
        } else {
            // hide layout promotion
            holder.promotionLayout.setVisibility(View.GONE);
            // With no child lines, both rows are hidden explicitly, because a recycled row may
            // have shown them for an earlier item.
            holder.remainLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * <p>
     * Description: View Holder
     * </p>
     * 
     */
    private static class ItemViewHolder {
        private TextView itemNameView; // tên item
        private TextView quantityView; // số lượng
        private TextView priceView; // giá bán
        private TextView moneyView; // thành tiền
        /**
         * tên khuyến mại
         */
        private TextView promotionNameView;
        /**
         * số lượng khuyến mại
         */
        private TextView promotionQuantityView;

        /**
         * giá bán của sản phẩm được khuyến mại
         */
        private TextView promotionPriceView;
        /**
         * thành tiền khuyến mại
         */
        private TextView promotionMoneyView;
        /**
         * tổng giá trị còn lại
         */
        private TextView remainMoneyView;

        /**
         * Shows the grouped child note. Its visibility is controlled through
         * childDescriptionLayout, not through this view.
         */
        private TextView childDescriptionView;

        /**
         * line under
         */

        public View bottomLineView;
        /**
         * layout promotion
         */
        private LinearLayout promotionLayout;
        /**
         * The remaining-amount row. Every branch of getView shows or hides it together with
         * promotionLayout.
         */
        private LinearLayout remainLayout;
        private LinearLayout rootLayout;
        /**
         * Container for the child sub-rows, cleared and filled again on every bind.
         */
        private LinearLayout subAdditionLayout;
        private LinearLayout childDescriptionLayout;
        private LinearLayout itemByTimeLayout;
        private TextView descriptionItemByTimeView;
        /**
         * icon sửa time check in
         */
        private ImageView editTimeCheckInIcon;
    
    
    }
    /**
     * Called with the parent invoice line and the row position when the edit-time icon is tapped.
     */
    public interface IEditTimeCheckInListener{
         void upDateTimeCheckIn(SAInvoiceDetail saInvoiceDetail, int position);
    }
}
