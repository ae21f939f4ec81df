/*
 * Shows the detail lines of a bill in a RecyclerView, one row per OrderDetailWrapper, and picks
 * one of four row layouts from what the wrapper holds: an order detail with or without a parent
 * ID, an addition ID, or a promotion-by-dish invoice detail. Every holder extends one base class.
 * The base class tags the root layout with the bound position, paints the selected or alternating
 * background, and hands field binding to the subclass. Taps on rows, quantity text, the more
 * button and the delete or cancel buttons go to the one listener set by the caller. The adapter
 * itself changes only selectedPosition, and each row click rebinds the old and new selected rows.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;

public class QSRecyclerViewDetailBillAdapter extends AbstractListAdapter<OrderDetailWrapper, QSRecyclerViewDetailBillAdapter.BaseViewHolder> {
    /**
     * FLAT_VIEW_TYPE has no case of its own in onCreateViewHolder, so it falls to the default
     * branch and gets a ParentViewHolder with the parent layout.
     */
    private static final int FLAT_VIEW_TYPE = 0;
    private static final int PARENT_VIEW_TYPE = 1;
    private static final int CHILD_VIEW_TYPE = 2;
    private static final int ADDITION_VIEW_TYPE = 3;
    private static final int PROMOTION_BY_DISH_VIEW_TYPE = 4;

    private OnClickItemDetailBillListener listener;

    /**
     * Returns -1 while no row has been selected by a click or by setSelectedPosition.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Shared by the row click handler, which updates it, and bindItem, which reads it. At -1 no
     * bound position matches, so no row gets the selected background.
     */
    private int selectedPosition = -1;

    /**
     * Used only by AdditionViewHolder to find an addition row's parent among mData.
     */
    private OrderDetailHelper orderDetailBusiness;

    /**
     * The helper is created once per adapter and reused for every addition row bind.
     */
    public QSRecyclerViewDetailBillAdapter(Context context) {
        super(context);
        orderDetailBusiness = new OrderDetailHelper();
    }

    public void setListener(OnClickItemDetailBillListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so a line with a parent ID and an addition ID is an addition
        // row even if its invoice detail is a promotion. A null wrapper, or one holding neither
        // detail, falls through to FLAT_VIEW_TYPE.
        OrderDetailWrapper wrapper = mData.get(position);
        if (wrapper != null) {
            OrderDetail item = wrapper.getOrderDetail();
            SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();
            if (item != null) {
                if (item.getParentID() != null) {
                    if (item.getInventoryItemAdditionID() != null) {
                        return ADDITION_VIEW_TYPE;
                    }
                    // A promotion-by-dish is matched either by the enum getter or by the raw
                    // numeric type, so either field alone is enough. Example: parent ID set, no
                    // addition ID, raw type equal to PROMOTION_BY_DISH.getValue() gives
                    // PROMOTION_BY_DISH_VIEW_TYPE.
                    if (saInvoiceDetail != null && (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || saInvoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())) {
                        return PROMOTION_BY_DISH_VIEW_TYPE;
                    }
                    return CHILD_VIEW_TYPE;
                } else {
                    // A top-level line with no addition ID is a parent row. A top-level line that
                    // carries an addition ID still uses the addition layout.
                    if (item.getInventoryItemAdditionID() == null) {
                        return PARENT_VIEW_TYPE;
                    }
                    return ADDITION_VIEW_TYPE;
                }
            } else {
                // A wrapper with only an invoice detail is a promotion row when its type is
                // promotion-by-dish, and a flat row otherwise.
                if (saInvoiceDetail != null && (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || saInvoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())) {
                    return PROMOTION_BY_DISH_VIEW_TYPE;
                }
            }
        }
        return FLAT_VIEW_TYPE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Each view type maps to its own layout and holder class. Every layout must contain the
        // name text and root layout ids that BaseViewHolder looks up.
        switch (viewType) {
            case PARENT_VIEW_TYPE: {
                viewHolder = new ParentViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_parent, parent, false));
                break;
            }
            case CHILD_VIEW_TYPE: {
                viewHolder = new ChildViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_child, parent, false));
                break;
            }
            case ADDITION_VIEW_TYPE: {
                viewHolder = new AdditionViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_additon, parent, false));
                break;
            }
            case PROMOTION_BY_DISH_VIEW_TYPE: {
                viewHolder = new PromotionViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_promotion, parent, false));
                break;
            }
            default: {
                viewHolder = new ParentViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_parent, parent, false));
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // bindItem is private to the inner holder class, but Java lets the enclosing adapter call
        // it.
        holder.bindItem(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * An inner, non-static class, so every holder reads the adapter's listener, selectedPosition,
     * mData and context directly.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameText;
        protected LinearLayout rootLayout;

        public BaseViewHolder(View itemView) {
            super(itemView);
            //init view
            nameText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtName);
            //root layout
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llBillInventoryItemRoot);
            // One click handler per holder, set once at creation. It relies on the position tag
            // that bindItem refreshes on each bind.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the position stored at the last bind, not getAdapterPosition. A
                        // missing tag makes the unboxing throw, and the catch below logs it.
                        int newPosition = (int) v.getTag();
                        // Only a change of selection rebinds rows. The old row is rebound so it
                        // loses the highlight, and the new row so it gains it. A repeat click on
                        // the selected row skips both, but the listener is still told.
                        if (selectedPosition != newPosition) {
                            int oldPosition = selectedPosition;
                            selectedPosition = newPosition;
                            notifyItemChanged(oldPosition);
                            notifyItemChanged(newPosition);
                        }
                        if (listener != null) {
                            listener.onClickView(rootLayout, newPosition);
                        }
                    } catch (Exception ex) {
                        // Any failure in the handler, including in the listener, is logged and
                        // swallowed, so a tap never crashes the list.
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        private void bindItem(OrderDetailWrapper wrapper, int position) {
            // Holders are recycled, so the tag must be rewritten on every bind or a click would
            // report the row this view showed before.
            rootLayout.setTag(position);
            // Selection beats the stripes. Example: with position 4 selected, row 4 gets
            // color_primary_40, row 6 gets the _0 selector and row 5 the _1 selector.
            if (selectedPosition == position) {
                rootLayout.setBackgroundResource(R.color.color_primary_40);
            } else if (position % 2 == 0) {
                rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            } else {
                rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            }
            bindDetails(wrapper, position);
        }

        /**
         * bind details from detail bill model
         */
        abstract void bindDetails(OrderDetailWrapper wrapper, int position);
    }

    /**
     * Used for parent and flat rows: name, quantity, amount, description and a more button. The
     * quantity and more taps go to the listener.
     */
    private class ParentViewHolder extends BaseViewHolder {

        private TextView quantityText;
        private TextView moneyText;
        private TextView descriptionText;
        private ImageView moreButton;

        public ParentViewHolder(View itemView) {
            super(itemView);
            quantityText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            moneyText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtMoney);
            descriptionText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtDescription);
            moreButton = (ImageView) itemView.findViewById(R.id.imgMoreButton);
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // newQuantity is whatever the quantity TextView shows at tap time, while
                        // oldQuantity comes from the bound model. Both are passed on for the
                        // listener to compare.
                        Double newQuantity = CommonUtils.parseTextViewNumber(quantityText);
                        //get model
                        OrderDetailWrapper wrapper = (OrderDetailWrapper) v.getTag();
                        if (wrapper != null) {
                            // If the wrapper holds no order detail, reading its quantity throws
                            // and the exception is logged.
                            OrderDetail orderDetail = wrapper.getOrderDetail();
                            if (listener != null) {
                                listener.onEnterQuantity(wrapper, getAdapterPosition(), orderDetail.getQuantity(), newQuantity);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position tag is read only when a listener is set.
                        int position = (int) v.getTag();
                        listener.onClickMenuMore(moreButton, position);
                    }
                }
            });
        }

        @Override
        void bindDetails(OrderDetailWrapper wrapper, int position) {
            // Set even for a null wrapper, in which case the quantity tap handler does nothing.
            quantityText.setTag(wrapper);
            // The more button is tagged with the position argument, the same bound position the
            // root layout carries.
            moreButton.setTag(position);
            if (wrapper != null) {
                OrderDetail item = wrapper.getOrderDetail();
                if (item != null) {
                    //amount
                    if (item.getPromotionID() != null) {
                        moneyText.setText("0");
                    } else {
                        moneyText.setText(CommonUtils.formatAmountFixed(item.getUnitPrice() * item.getQuantity()));
                    }
                    //name
                    StringBuilder nameBuilder = new StringBuilder();
                    nameBuilder.append(item.getItemName());
                    if (!TextUtils.isEmpty(item.getUnitName())) {
                        // For ordinary items the unit name is added with the common_label_group
                        // format. For COMBO, DISH_BY_GROUP, DRINK_BY_GROUP and DISH_BY_MATERIAL it
                        // is left out, and those names are shown bold below instead.
                        if (item.getEInventoryItemType() != InventoryItemType.COMBO && item.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP && item.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP && item.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                            nameBuilder.append(" ");
                            nameBuilder.append(String.format(context.getString(R.string.common_label_group), item.getUnitName()));
                        }
                    } else {
                        // Appending an empty string leaves the name as it is.
                        nameBuilder.append("");
                    }
                    //check if bind name and combo = style bold
                    SpannableString spannableString = new SpannableString(nameBuilder.toString());
                    // The same four item types get a bold span over the whole name. Spans live in
                    // the text, so the next setText on a recycled view replaces it.
                    if (item.getEInventoryItemType() == InventoryItemType.COMBO || item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        StyleSpan bss = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(bss, 0, nameBuilder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nameText.setText(spannableString);
                    //quantity
                    quantityText.setText(CommonUtils.formatQuantity(item.getQuantity()));
                    //description
                    switch (item.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SENT:
                        case PROCESSING:
                        case SERVED:
                        case RETURNED: {
                            if (item.getParentID() == null) {
                                if (!TextUtils.isEmpty(item.getDescription())) {
                                    descriptionText.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                                    descriptionText.setVisibility(View.VISIBLE);
                                } else {
                                    descriptionText.setVisibility(View.GONE);
                                }
                            } else {
                                if (!TextUtils.isEmpty(item.getDescription())) {
                                    descriptionText.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                                    descriptionText.setVisibility(View.VISIBLE);
                                } else {
                                    descriptionText.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                        default: {
                            descriptionText.setVisibility(View.GONE);
                            break;
                        }
                    }
                    //bind text = custom
                    nameText.setTypeface(null, Typeface.NORMAL);
                    quantityText.setTypeface(null, Typeface.NORMAL);
                    moneyText.setTypeface(null, Typeface.NORMAL);
                    // Active statuses clear strike-through and use the normal color, and CANCELED
                    // strikes through in the canceled color. Any status not listed keeps whatever
                    // paint flags and colors the recycled view last had.
                    switch (item.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SENT:
                        case PROCESSING:
                        case SERVED:
                        case RETURNED: {
                            nameText.setPaintFlags(0);
                            //quantityText
                            quantityText.setPaintFlags(0);
                            //moneytext
                            moneyText.setPaintFlags(0);
                            // setPaintFlags(0) above also cleared the anti-alias flag, so it is
                            // turned back on for each view.
                            nameText.getPaint().setAntiAlias(true);
                            quantityText.getPaint().setAntiAlias(true);
                            moneyText.getPaint().setAntiAlias(true);
                            nameText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                            quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                            moneyText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                            break;
                        }
                        case CANCELED: {
                            //name
                            nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            //quantityText
                            quantityText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            //moneytext
                            moneyText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            // Setting only the strike-through flag replaced every other paint
                            // flag, so anti-aliasing is restored here too.
                            nameText.getPaint().setAntiAlias(true);
                            quantityText.getPaint().setAntiAlias(true);
                            moneyText.getPaint().setAntiAlias(true);
                            nameText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                            quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                            moneyText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Used for sub-lines under a parent: name with unit and quantity only, with no amount, more
     * button or tap handlers beyond the base row click.
     */
    private class ChildViewHolder extends BaseViewHolder {

        private TextView quantityText;
        private TextView descriptionText;

        public ChildViewHolder(View itemView) {
            super(itemView);
            quantityText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            //description
            descriptionText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtDescription);
        }

        /**
         * bind details from detail bill model
         */
        void bindDetails(OrderDetailWrapper wrapper, int position) {
            if (wrapper != null) {
                OrderDetail item = wrapper.getOrderDetail();
                if (item != null) {
                    // This matches the rule getItemViewType used to choose CHILD_VIEW_TYPE, so it
                    // holds for rows bound here.
                    if (item.getParentID() != null && item.getInventoryItemAdditionID() == null) {
                        // Example: item name Rice with unit bowl is shown as Rice (bowl).
                        nameText.setText(String.format("%s (%s)", item.getItemName(), item.getUnitName()));
                        //quantity
                        quantityText.setText(CommonUtils.formatQuantity(item.getQuantity()));
                        //description
                        switch (item.getEOrderDetailStatus()) {
                            case NOT_SEND:
                            case SENT:
                            case PROCESSING:
                            case SERVED:
                            case RETURNED: {
                                // Inside this block the parent ID is already known to be non-null,
                                // so only the second branch runs.
                                if (item.getParentID() == null) {
                                    if (!TextUtils.isEmpty(item.getDescription())) {
                                        descriptionText.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                                        descriptionText.setVisibility(View.VISIBLE);
                                    } else {
                                        descriptionText.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(item.getDescription())) {
                                        descriptionText.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                                        descriptionText.setVisibility(View.VISIBLE);
                                    } else {
                                        descriptionText.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            }
                            default: {
                                descriptionText.setVisibility(View.GONE);
                                break;
                            }
                        }
                        // Always true here for the same reason, so the status styling always runs
                        // for child rows.
                        if (item.getParentID() != null) {
                            //bind text = custom
                            nameText.setTypeface(nameText.getTypeface(), Typeface.NORMAL);
                            quantityText.setTypeface(nameText.getTypeface(), Typeface.NORMAL);
                            switch (item.getEOrderDetailStatus()) {
                                case NOT_SEND:
                                case SENT:
                                case PROCESSING:
                                case SERVED:
                                case RETURNED: {
                                    nameText.setPaintFlags(0);
                                    //quantityText
                                    quantityText.setPaintFlags(0);
                                    nameText.getPaint().setAntiAlias(true);
                                    quantityText.getPaint().setAntiAlias(true);
                                    nameText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                                    quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                                    break;
                                }
                                case CANCELED: {
                                    //name
                                    nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    //quantityText
                                    quantityText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    nameText.getPaint().setAntiAlias(true);
                                    quantityText.getPaint().setAntiAlias(true);
                                    nameText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                                    quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used for addition lines: name, amount and a delete button. The quantity is tappable only
     * when the parent's quantity is 1.
     */
    private class AdditionViewHolder extends BaseViewHolder {

        private TextView moneyText;
        private TextView quantityText;
        private ImageView deleteAdditionButton;
        private LinearLayout quantityLayout;

        /**
         * Held in a field so bindDetails can attach it to or detach it from the quantity text on
         * each bind as the parent's state requires.
         */
        private View.OnClickListener quantityClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Double newQuantity = CommonUtils.parseTextViewNumber(quantityText);
                    //get model
                    OrderDetailWrapper wrapper = (OrderDetailWrapper) v.getTag();
                    if (wrapper != null) {
                        OrderDetail orderDetail = wrapper.getOrderDetail();
                        if (listener != null) {
                            // As in the parent row, the new value is parsed from the shown text
                            // and the old one is read from the model.
                            listener.onEnterQuantity(wrapper, getAdapterPosition(), orderDetail.getQuantity(), newQuantity);
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        };

        public AdditionViewHolder(View itemView) {
            super(itemView);
            moneyText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtMoney);
            quantityText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            deleteAdditionButton = (ImageView) itemView.findViewById(R.id.imgDeleteAddition);
            quantityLayout = (LinearLayout) itemView.findViewById(R.id.lnQuantity);
            deleteAdditionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = getAdapterPosition();
                        // The position is read from the adapter at click time; if it is unknown,
                        // mData.get throws, and the exception is only logged.
                        OrderDetailWrapper wrapper = mData.get(position);
                        if (listener != null) {
                            listener.onDeleted(wrapper, position);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // This first attachment lasts only until bindDetails, which sets or clears the
            // listener on every bind.
            quantityText.setOnClickListener(quantityClickListener);
        }

        @Override
        void bindDetails(OrderDetailWrapper wrapper, int position) {
            if (wrapper != null) {
                // The delete tap reads getAdapterPosition, not this tag.
                deleteAdditionButton.setTag(position);
                quantityText.setTag(wrapper);
                OrderDetail orderDetail = wrapper.getOrderDetail();
                if (orderDetail != null) {
                    //item name
                    nameText.setText(orderDetail.getItemName());
                    //money
                    moneyText.setText(orderDetail.getAmount() > 0 || orderDetail.isMenu() ? CommonUtils.formatAmountFixed(orderDetail.getAmount()) : "");
                    //set visibility of quantity
                    OrderDetailWrapper parentWrapper = orderDetailBusiness.findParentWrapper(mData, wrapper);
                    if (parentWrapper != null) {
                        quantityLayout.setVisibility(View.VISIBLE);
                        // When the parent's quantity is not 1, e.g. 3, the addition's quantity is
                        // plain text. setOnClickListener(null) does not undo setClickable(true),
                        // so the text takes taps but nothing happens.
                        if (parentWrapper.getOrderDetail().getQuantity() != 1) {
                            quantityText.setBackgroundResource(android.R.color.transparent);
                            // The quantity is visible when both quantity and amount are positive,
                            // or when the line is a menu.
                            if ((orderDetail.getQuantity() > 0 && orderDetail.getAmount() > 0) || orderDetail.isMenu()) {
                                quantityText.setVisibility(View.VISIBLE);
                            } else {
                                quantityText.setVisibility(View.GONE);
                            }
                            quantityText.setClickable(true);
                            quantityText.setOnClickListener(null);
                        } else {
                            // With a parent quantity of exactly 1, the quantity gets the selector
                            // background, and a tap opens quantity entry while it is visible.
                            quantityText.setBackgroundResource(R.drawable.bg_quantity_selector);
                            if ((orderDetail.getQuantity() > 0 && orderDetail.getAmount() > 0) || orderDetail.isMenu()) {
                                quantityText.setVisibility(View.VISIBLE);
                                quantityText.setOnClickListener(quantityClickListener);
                            } else {
                                quantityText.setVisibility(View.GONE);
                                quantityText.setOnClickListener(null);
                            }
                        }
                    } else {
                        // With no parent found, INVISIBLE keeps the quantity area's space so
                        // columns stay aligned, and the text itself is hidden and made
                        // unclickable.
                        quantityLayout.setVisibility(View.INVISIBLE);
                        quantityText.setVisibility(View.GONE);
                        quantityText.setClickable(false);
                        quantityText.setOnClickListener(null);
                    }
                    // Written in every case, even when hidden, so the text is current if a later
                    // bind shows it.
                    quantityText.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                }
            }
        }
    }


    /**
     * Used for promotion-by-dish lines, bound from the invoice detail rather than the order
     * detail. They are shown in italics with a plus prefix and a negated amount.
     */
    public class PromotionViewHolder extends BaseViewHolder {

        private TextView moneyText;
        private TextView quantityText;
        private ImageView deletePromotionButton;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            moneyText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtMoney);
            quantityText = (TextView) itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            deletePromotionButton = (ImageView) itemView.findViewById(R.id.imgDeletePromotion);
            deletePromotionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The wrapper is read from mData at tap time. An invalid adapter position
                        // makes get throw, and the exception is logged.
                        int position = getAdapterPosition();
                        OrderDetailWrapper wrapper = mData.get(position);
                        if (listener != null) {
                            listener.onCancelPromotion(wrapper, position);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        @Override
        void bindDetails(OrderDetailWrapper wrapper, int position) {
            if (wrapper != null) {
                // Not read by the cancel tap, which uses getAdapterPosition.
                deletePromotionButton.setTag(position);
                SAInvoiceDetail item = wrapper.getSaInvoiceDetail();
                if (item != null) {
                    //bind text = custom
                    nameText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);
                    quantityText.setTypeface(quantityText.getTypeface(), Typeface.ITALIC);
                    moneyText.setTypeface(moneyText.getTypeface(), Typeface.ITALIC);
                    //name
                    nameText.setText(String.format("+ %s", item.getItemName()));
                    //quantity
                    if (item.getEPromotionTypeSAInvoiceDetail() != PromotionWithInvitationType.DISCOUNT_ITEM) {
                        quantityText.setVisibility(View.VISIBLE);
                        quantityText.setText(item.getQuantity() > 0 ? CommonUtils.formatQuantity(item.getQuantity()) : "");
                    } else {
                        quantityText.setVisibility(View.INVISIBLE);
                    }
                    // The amount is negated before formatting, e.g. 10000 is shown as the
                    // formatted value of -10000.
                    moneyText.setText(CommonUtils.formatAmountFixed(-item.getAmount()));
                }
            }
        }
    }

    /**
     * Stores the value only and notifies nothing, so highlights change when rows are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * All row events go out through this callback. The adapter reports positions and wrappers, and
     * the caller decides what changes in the data.
     */
    public interface OnClickItemDetailBillListener {
        //on click menu more, normally view = imageview
        void onClickMenuMore(View view, int position);

        //on click view
        void onClickView(View view, int position);

        //update quantity
        void onEnterQuantity(OrderDetailWrapper wrapper, int position, final Double oldQuantity, final Double newQuantity);

        //delete inventory item
        void onDeleted(OrderDetailWrapper wrapper, int position);

        //cancel promotion
        void onCancelPromotion(OrderDetailWrapper wrapper, int position);
    }


}
