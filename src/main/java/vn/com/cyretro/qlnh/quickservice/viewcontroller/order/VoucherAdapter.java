/*
 * Shows a searchable list of inventory items using the same two row layouts, tag-based click
 * handling and pricing rules as InventoryItemAdapter, picked by the menu image option. The adapter
 * keeps two lists: the source list supplied by setSourceItems, and a displayed list that only a
 * filter run fills. getFilter builds a ProductFilter over the source list held at that moment.
 * Running the filter keeps only the items not hidden in the menu whose search fields contain the
 * typed text, then replaces the displayed items and notifies the view. Until a filter run
 * publishes, the displayed list stays empty and the adapter shows no rows.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Overrides getCount, getItem, getItemId, clear and getFilter, so what is shown comes from this
 * class's own lists rather than from anything handed to the superclass.
 */
public class VoucherAdapter extends BaseArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Order order;

    /**
     * The layout given to super is not used for rows, because getView inflates its own two
     * layouts. useTimePricing is assigned here even though the field's declaration appears further
     * down.
     */
    public VoucherAdapter(@NonNull Context context, boolean useTimePricing) {
        super(context, R.layout.item_qs_product_detail);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.useTimePricing = useTimePricing;
    }

    /**
     * The source item list
     */
    private List<InventoryItem> sourceItems = new ArrayList<>();

    /**
     * The filtered item list
     */
    private List<InventoryItem> items = new ArrayList<>();
    private int selectedIndex = -1;
    private OnClickItemListener itemClickListener;
    private boolean useTimePricing;

    /**
     * The position indexes the displayed, filtered list, not the source list. The dialog's select
     * action forwards that same index to the listener and logs any exception the listener throws.
     */
    private void showProductInfo(final int position) {
        final ProductInfoDialog productInfoAlert = new ProductInfoDialog(context, items.get(position));
        productInfoAlert.setOnSelectListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        productInfoAlert.dialog.show();
    }

    /**
     * Same recycling rule as InventoryItemAdapter. The image option is read on every call, and a
     * recycled row whose tag holds the other holder type is replaced with a freshly inflated one.
     */
    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductImageHolder imageHolder = null;
        ProductPlainHolder plainHolder = null;
        if (convertView == null) {
            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                convertView = inflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                imageHolder = new ProductImageHolder(convertView);
                convertView.setTag(imageHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                plainHolder = new ProductPlainHolder(convertView);
                convertView.setTag(plainHolder);
            }
        } else {
            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                if (!(convertView.getTag() instanceof ProductImageHolder)) {
                    convertView = inflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                    imageHolder = new ProductImageHolder(convertView);
                    convertView.setTag(imageHolder);
                } else {
                    imageHolder = (ProductImageHolder) convertView.getTag();
                }
            } else {
                if (!(convertView.getTag() instanceof ProductPlainHolder)) {
                    convertView = inflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                    plainHolder = new ProductPlainHolder(convertView);
                    convertView.setTag(plainHolder);
                } else {
                    plainHolder = (ProductPlainHolder) convertView.getTag();
                }
            }
        }
        // The option is read again to choose which of the two holders, set above, is bound.
        if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
            if (imageHolder != null) {
                imageHolder.bind(getItem(position), position);
            }
        } else {
            if (plainHolder != null) {
                plainHolder.bind(getItem(position), position);
            }
        }
        return convertView;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        // Counts the displayed items, so it is zero until a filter run has published.
        return items.size();
    }

    @Override
    @Nullable
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever filtering changes the order of
        // the items.
        return position;
    }

    /**
     * Returns a new filter on every call, tied to the source list object held right now. A later
     * setSourceItems call does not reach a filter that was obtained earlier.
     */
    @Override
    public Filter getFilter() {
        return new ProductFilter(sourceItems);
    }

    public void setItemClickListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    /**
     * The order is read only at bind time. Rows already on screen change price only after they are
     * redrawn.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Object hold component
     */
    private class ProductImageHolder {
        private RelativeLayout detailLayout;
        private TextView priceView;
        private TextView outOfStockView;
        private TextView nameView;
        private ImageView imageView;
        private ImageView infoIcon;

        /**
         * Attaches each listener once, when a row is inflated. Each listener reads the position
         * from the tag that bind sets on the clicked view. Unlike the image holder in
         * InventoryItemAdapter, a row click here does not hide the keyboard.
         */
        ProductImageHolder(View convertView) {
            priceView = convertView.findViewById(R.id.tvProductPrice);
            nameView = convertView.findViewById(R.id.tvProductName);
            imageView = convertView.findViewById(R.id.imgProductImage);
            infoIcon = convertView.findViewById(R.id.imgInfoProduct);
            outOfStockView = convertView.findViewById(R.id.item_product_tvOutOfStock);
            detailLayout = convertView.findViewById(R.id.item_product_layout_detail);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                }
            });
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    CommonUtils.disableViewBriefly(infoIcon);
                    showProductInfo(position);
                }
            });
            priceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        CommonUtils.disableViewBriefly(priceView);
                        showProductInfo(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        void bind(InventoryItem item, int position) {
            if (item == null) {
                return;
            }
            priceView.setTag(position);
            detailLayout.setTag(position);
            infoIcon.setTag(position);
            // Items of the two group types show the info icon and hide the price; all other types
            // do the reverse. Both views are set each time because the row may have been used for
            // another type before.
            if ((item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP)
                    || (item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)) {
                infoIcon.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);
            } else {
                infoIcon.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);
            }
            ImagePrintUtils.loadInventoryImageDefault(imageView, item);
            // Set in both directions so a reused row never keeps the previous item's out-of-stock
            // badge.
            if (item.getIsOutOfStock()) {
                outOfStockView.setVisibility(View.VISIBLE);
            } else {
                outOfStockView.setVisibility(View.GONE);
            }

            if (item.getInventoryItemName() != null) {
                nameView.setText(item.getInventoryItemName());
            } else {
                nameView.setText("");
            }

            // Example: with an order set and useTimePricing true, the time or order-type price is
            // shown. If either condition fails, the item's base price is shown.
            double price;
            if (order != null) {
                if (useTimePricing) {
                    price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                } else {
                    price = item.getPrice();
                }
            } else {
                price = item.getPrice();
            }
            
            priceView.setText(CommonUtils.formatShortDenomination(price));
        }
    }

    /**
     * Object hold component
     */
    private class ProductPlainHolder {
        private RelativeLayout detailLayout;
        private TextView priceView;
        private LinearLayout outOfStockLayout;
        private TextView nameView;
        private ImageView infoIcon;

        /**
         * Holder for the layout without images, using the same listener and tag scheme as
         * ProductImageHolder. Out of stock is shown by a background tint on a layout instead of a
         * badge.
         */
        ProductPlainHolder(View convertView) {
            priceView = convertView.findViewById(R.id.tvProductPrice);
            nameView = convertView.findViewById(R.id.tvProductName);
            detailLayout = convertView.findViewById(R.id.item_product_layout_detail);
            infoIcon = convertView.findViewById(R.id.imgInfoProduct);
            outOfStockLayout = convertView.findViewById(R.id.lnOutOfStock);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                }
            });
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    CommonUtils.disableViewBriefly(infoIcon);
                    showProductInfo(position);
                }
            });
            priceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        CommonUtils.disableViewBriefly(priceView);
                        showProductInfo(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        void bind(InventoryItem item, int position) {
            if (item == null) {
                return;
            }
            priceView.setTag(position);
            detailLayout.setTag(position);
            infoIcon.setTag(position);
            if ((item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP)
                    || (item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)) {
                infoIcon.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);
            } else {
                infoIcon.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);
            }
            // The tint is reset to transparent for in-stock items so that a recycled row does not
            // stay highlighted.
            if (item.getIsOutOfStock()) {
                outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
            } else {
                outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }

            if (item.getInventoryItemName() != null) {
                nameView.setText(item.getInventoryItemName());
            } else {
                nameView.setText("");
            }

            double price;
            if (order != null) {
                if (useTimePricing) {
                    price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                } else {
                    price = item.getPrice();
                }
            } else {
                price = item.getPrice();
            }
            
            priceView.setText(CommonUtils.formatShortDenomination(price));
        }
    }

    /**
     * Filter for product item
     */
    protected class ProductFilter extends Filter {
        /**
         * This is the same list object the adapter held as sourceItems when the filter was built.
         * It is read on each run, never copied or changed.
         */
        private List<InventoryItem> source;
        /**
         * Reused across runs: it is cleared at the start of each performFiltering and read
         * directly by publishResults.
         */
        private List<InventoryItem> filtered;

        ProductFilter(List<InventoryItem> source) {
            this.source = source;
            filtered = new ArrayList<>();
        }

        /**
         * Android runs this off the main thread, and constraint must not be null. An empty
         * constraint returns every source item not hidden in the menu. Any other text also
         * excludes hidden items.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filtered.clear();
            FilterResults results = new FilterResults();
            // An empty constraint skips the lower-casing, accent removal and matching below, and
            // keeps just the hide-in-menu check.
            if (constraint.length() == 0) {
                for (InventoryItem proItem : source) {
                    if (!proItem.isHideInMenu()) {
                        filtered.add(proItem);
                    }
                }
            } else {
                long start = Calendar.getInstance().getTimeInMillis();
                // convert to lower case to search
                String patterns = constraint.toString().toLowerCase().trim();
                // convert to non-accent string
                patterns = CommonUtils.removeVietnameseAccents(patterns);
                // Example: the input " Tra " becomes "tra" after lower-casing and trimming. A
                // visible item is kept when its non-Unicode name, its search name or its search
                // code contains "tra", ignoring case.
                for (InventoryItem proItem : source) {
                    // add only items shown in menu whose name or code matches the pattern
                    if (!proItem.isHideInMenu()) {
                        if (StringUtils.containsIgnoreCase(proItem.getInventoryItemNameNonUnicode(), patterns)
                                || StringUtils.containsIgnoreCase(proItem.getInventoryItemNameForSearch(), patterns)
                                || StringUtils.containsIgnoreCase(proItem.getInventoryItemCodeForSearch(), patterns)) {
                            filtered.add(proItem);
                        }
                    }
                }
                long end = Calendar.getInstance().getTimeInMillis();
                Log.e("time filter", String.valueOf(end - start));
            }
            // Both fields are filled, but publishResults takes its rows from the shared filtered
            // list, not from results.values.
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        /**
         * Android calls this on the main thread. It copies the filtered list's contents into the
         * displayed list and then redraws. The copy matters because the next performFiltering run
         * clears filtered.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items.clear();
            items.addAll(filtered);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not refresh the display. Call it before
     * getFilter, because each filter is bound to the source list held when the filter is created.
     */
    public void setSourceItems(List<InventoryItem> sourceItems) {
        this.sourceItems = sourceItems;
    }

}
