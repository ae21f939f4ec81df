/*
 * Lists extra items (additions) with a checkbox, a price and, for items the user added by hand, a
 * delete button. It filters them by category and by a search text. The full list comes from
 * setListOriginal, while the rows shown come from mData. ItemFilter rebuilds mData from that full
 * list and reports the match to IItemPublishResult. Each holder binds one of two ways: with an
 * editable price, when the national setting is Germany and the user is admin or special, and
 * otherwise with a read-only price. Row clicks toggle the checked flag on the item object itself,
 * so getCheckedItems sees the checks even for rows the filter hides.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

public class RecycleViewOtherOrderItemsAdapter extends AbstractListAdapter<InventoryItemDetailAddition, RecycleViewOtherOrderItemsAdapter.ItemViewHolder> {

    /**
     * Gets delete clicks from rows of items added by hand.
     */
    private IItemAdditionFunction additionFunction;
    private IItemPublishResult publishResultListener;
    /**
     * The unfiltered list. Filtering and getCheckedItems read it, so setListOriginal must be
     * called before either of them.
     */
    private List<InventoryItemDetailAddition> items;
    /**
     * When true, prices come from getUnitPriceByTimeOrOrderType(priceType). Otherwise they come
     * from getPrice.
     */
    private boolean useTimeOrOrderTypePrice;
    private OrderType priceType;
    private int selectedPosition = -1;
    private String categoryFilter;
    private boolean tabletLayout;
    private FragmentManager fragmentManager;

    public RecycleViewOtherOrderItemsAdapter(Context context, FragmentManager fragmentManager) {
        super(context);
        // The category filter starts as the localized "all" label. ItemFilter treats that exact
        // string as "no category restriction".
        categoryFilter = this.context.getString(R.string.common_label_all);
        // Read once here, and used by bindWithPrice to choose between a read-only price and a
        // tap-to-enter price.
        tabletLayout = context.getResources().getBoolean(R.bool.isTab);
        this.fragmentManager = fragmentManager;
    }

    /**
     * This walks the full list rather than mData, so checked items hidden by the current search
     * are still returned. If nothing is checked, the result is an empty list.
     */
    public List<InventoryItemDetailAddition> getCheckedItems() {
        List<InventoryItemDetailAddition> checkedItems = new ArrayList<>();

        for (InventoryItemDetailAddition item : items) {
            if (item.isChecked()) {
                checkedItems.add(item);
            }
        }

        return checkedItems;
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on each call and keeps a reference to the current full list. If
        // setListOriginal later passes in a different list, only filters created after that call
        // see it.
        return new ItemFilter(items);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        InventoryItemDetailAddition other = mData.get(position);
        holder.bind(other, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_other_order_item, parent, false);
        return new RecycleViewOtherOrderItemsAdapter.ItemViewHolder(view);
    }

    public void setUseTimeOrOrderTypePrice(boolean useTimeOrOrderTypePrice) {
        this.useTimeOrOrderTypePrice = useTimeOrOrderTypePrice;
    }

    public void setCategoryFilter(String categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public void setItemAdditionFunction(IItemAdditionFunction itemAdditionFunction) {
        this.additionFunction = itemAdditionFunction;
    }

    public void setItemPublishResult(IItemPublishResult itemPublishResult) {
        this.publishResultListener = itemPublishResult;
    }

    /**
     * Set item addition
     */
    public void setListOriginal(List<InventoryItemDetailAddition> items) {
        // The list is kept by reference. Changes the caller makes to it later show up in the next
        // filter pass and in getCheckedItems.
        this.items = items;
    }

    public void setPriceType(OrderType type) {
        this.priceType = type;
    }

    /**
     * It works on the filter's own result list, filterArr, which performFiltering refills and
     * publishResults then copies into mData.
     */
    private class ItemFilter extends Filter {
        private List<InventoryItemDetailAddition> items;
        private List<InventoryItemDetailAddition> filterArr;

        public ItemFilter(List<InventoryItemDetailAddition> mList) {
            this.items = mList;
            this.filterArr = new ArrayList<InventoryItemDetailAddition>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            try {
                filterArr.clear();
                // An empty query with the "all" category copies every item without checking
                // anything, so items with no description appear too.
                if (charSequence.length() == 0 && TextUtils.equals(categoryFilter, context.getString(R.string.common_label_all))) {
                    filterArr.addAll(items);
                } else {
                    for (InventoryItemDetailAddition food : items) {
                        boolean isDisplay = false;

                        // An item passes the category check when the filter is "all" or when its
                        // category addition ID equals the filter string.
                        if (TextUtils.equals(categoryFilter, context.getString(R.string.common_label_all))
                                || TextUtils.equals(categoryFilter, food.getInventoryItemCategoryAdditionID())) {
                            isDisplay = true;
                        }

                        if (isDisplay) {
                            if (charSequence.length() > 0) {
                                // Both the query and the description go through
                                // removeVietnameseAccents and are lowercased, and the query is
                                // also trimmed. For example, a query of "  Tea " becomes "tea" and
                                // matches a description of "Iced tea". Items with a null
                                // description never match a non-empty query.
                                String filterPattern =
                                        CommonUtils.removeVietnameseAccents(charSequence.toString().toLowerCase(Locale.getDefault()).trim());
                                if (food.getDescription() != null
                                        && CommonUtils.removeVietnameseAccents(food.getDescription()).toLowerCase().contains(filterPattern)) {
                                    filterArr.add(food);
                                }
                            } else {
                                filterArr.add(food);
                            }
                        }
                    }
                }

                // If an exception occurs above, these two lines are skipped and the results stay
                // empty. publishResults, however, reads filterArr directly, not the results.
                results.values = filterArr;
                results.count = filterArr.size();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            try {
                // mData is replaced with the filter's working list rather than
                // filterResults.values. The listener gets that same list instance, and the next
                // filter pass clears it.
                mData.clear();
                mData.addAll(filterArr);
                notifyDataSetChanged();

                if (publishResultListener != null) {
                    publishResultListener.onSearchResult(filterArr);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private InventoryItemDetailAddition item;
        private View rootView;
        private TextView nameText, priceText;
        private CheckBox checkBox;
        private LinearLayout deleteLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_change_product_name);
            priceText = (TextView) itemView.findViewById(R.id.tvPrice);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbx_item);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.lnDeleteAddition);

            // Delete item addition
            if (deleteLayout != null) {
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The tag is the item stored by bind when it is a hand-added one. Rows
                            // without that tag do nothing when clicked.
                            InventoryItemDetailAddition orderDetail = (InventoryItemDetailAddition) v.getTag();
                            if (orderDetail != null && additionFunction != null) {
                                // The position is read at click time, so it reflects moves that
                                // happened after the row was bound.
                                additionFunction.onDeleteAddition(orderDetail, getAdapterPosition());
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }


        }

        /**
         * Binds the read-only variant. Hand-added items show the delete button and no price. Other
         * items show their price only when it is positive or the item is a menu, so a menu item
         * priced 0 shows a formatted zero.
         */
        private void bindWithoutPrice(InventoryItemDetailAddition item, int position) {
            this.item = item;
            checkBox.setChecked(item.isChecked());

            // Item name
            nameText.setText(this.item.getDescription());

            // Background color
            if (position % 2 == 0 && !context.getResources().getBoolean(R.bool.isTab)) {
                // even position
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                // odd position or tablet
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            // User add manual --> show delete, hide price
            if (item.isUserAddManual()) {
                deleteLayout.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
                deleteLayout.setTag(this.item);
            } else {
                deleteLayout.setVisibility(View.GONE);

                // Price
                double price = 0;
                if (useTimeOrOrderTypePrice) {
                    price = this.item.getUnitPriceByTimeOrOrderType(priceType);
                } else {
                    price = this.item.getPrice();
                }

                if (price > 0 || this.item.isMenu()) {
                    priceText.setText(CommonUtils.formatAmountFixed(price));
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.GONE);
                }
            }

            // Click row
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setChecked(!item.isChecked());
                    notifyItemChanged(position);
                }
            });
        }

        /**
         * Binds the editable variant. Hand-added items show the delete button and a price. On
         * phones a zero price becomes a "more" label that opens a keyboard dialog for entering the
         * price. Items not added by hand behave as in bindWithoutPrice.
         */
        private void bindWithPrice(InventoryItemDetailAddition item, int position) {
            this.item = item;
            checkBox.setChecked(item.isChecked());

            // Item name
            nameText.setText(this.item.getDescription());

            // Background color
            if (position % 2 == 0 && !context.getResources().getBoolean(R.bool.isTab)) {
                // even position
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                // odd position or tablet
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            // User add manual --> show delete
            if (item.isUserAddManual()) {
                deleteLayout.setVisibility(View.VISIBLE);
                deleteLayout.setTag(this.item);

                // Price
                double price = 0;
                if (useTimeOrOrderTypePrice) {
                    price = this.item.getUnitPriceByTimeOrOrderType(priceType);
                } else {
                    price = this.item.getPrice();
                }

                // On tablets the price is never editable here, and a zero price is hidden.
                if (tabletLayout) {
                    priceText.setOnClickListener(null);
                    if (price > 0) {
                        priceText.setText(CommonUtils.formatAmountFixed(price));
                        priceText.setVisibility(View.VISIBLE);
                    } else {
                        priceText.setVisibility(View.GONE);
                    }
                    deleteLayout.setTag(this.item);
                } else {
                    priceText.setVisibility(View.VISIBLE);
                    if (price > 0) { // Set price
                        priceText.setText(CommonUtils.formatAmountFixed(price));
                        // The listener is cleared because holders are reused, and a recycled view
                        // may still carry the dialog listener from an earlier zero-price bind.
                        priceText.setOnClickListener(null);
                    } else { // Add price
                        priceText.setText(context.getResources().getString(R.string.payment_more));
                        priceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The dialog's starting value is parsed from whatever priceText
                                // currently shows, which for a zero price is the "more" label.
                                KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getOuterAdapter().context, CommonUtils.parseTextViewDouble(priceText), 0.0, context.getResources().getString(R.string.add_other_product_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                                    @Override
                                    public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                                        try {
                                            // The amount is formatted, parsed back from the view
                                            // and rounded, then shown again in the fixed format.
                                            // The stored value therefore matches the displayed
                                            // one.
                                            priceText.setText(CommonUtils.formatPrice(amount));
                                            double value = CommonUtils.roundAmount(CommonUtils.parseTextViewNumber(priceText));
                                            priceText.setText(CommonUtils.formatAmountFixed(value));

                                            // Set price
                                            item.setPrice(value);
                                            item.setUnitPriceAfterTaxDeliveryTaxRate(value);
                                            item.setUnitPriceAfterTaxServeAtRestaurantTaxRate(value);
                                            item.setUnitPriceAfterTaxTakeAwayTaxRate(value);
                                            item.setServeAtRestaurantTaxAmount(value);
                                            item.setTakeAwayTaxAmount(value);
                                            item.setDeliveryTaxAmount(value);

                                            // Dismiss dialog
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                                        dialog.dismiss();
                                    }
                                }, ValueType.UNIT_PRICE);
                                dialog.show(fragmentManager, dialog.getTag());
                            }
                        });

                    }
                    priceText.setTextColor(context.getResources().getColor(R.color.my_primary));
                }
            } else {
                // The colour and click listener are reset because a recycled holder may still
                // carry the primary colour and the dialog listener from a hand-added row.
                deleteLayout.setVisibility(View.GONE);
                priceText.setTextColor(context.getResources().getColor(R.color.color_order_code));
                priceText.setOnClickListener(null);
                // Price
                double price = 0;
                if (useTimeOrOrderTypePrice) {
                    price = this.item.getUnitPriceByTimeOrOrderType(priceType);
                } else {
                    price = this.item.getPrice();
                }

                if (price > 0 || this.item.isMenu()) {
                    priceText.setText(CommonUtils.formatAmountFixed(price));
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.GONE);
                }
            }

            // Click row
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setChecked(!item.isChecked());
                    notifyItemChanged(position);
                }
            });
        }

        public void bind(InventoryItemDetailAddition item, int position) {
            // This check runs on every bind, so a change to the national setting or the user's
            // permission takes effect as rows are rebound.
            if (PermissionManager.getNational() == NationalLocale.GERMANY && PermissionManager.getInstance().isAdminOrSpecial()) {
                this.bindWithPrice(item, position);
            } else {
                this.bindWithoutPrice(item, position);
            }
        }

        /**
         * This gives the anonymous dialog callback in bindWithPrice a way to reach the adapter's
         * context.
         */
        final RecycleViewOtherOrderItemsAdapter getOuterAdapter() {
            return RecycleViewOtherOrderItemsAdapter.this;
        }
    }

    public interface IItemAdditionFunction {
        void onDeleteAddition(InventoryItemDetailAddition orderDetail, int position);
    }

    /**
     * This receives the list that publishResults copied into mData after each filter pass.
     */
    public interface IItemPublishResult {
        void onSearchResult(List<InventoryItemDetailAddition> orderTypes);
    }


}
