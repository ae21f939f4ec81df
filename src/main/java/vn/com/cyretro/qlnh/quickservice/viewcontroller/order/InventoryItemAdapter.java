/*
 * Shows inventory items as rows built from one of two layouts, with or without an image, chosen on
 * each call by the menu image option in CommonUtils.dbOptionValues. getView reuses a recycled row
 * only when its tag holds the holder type for the layout now in use. The holder's bind then writes
 * the name, price and stock state into the row's views, and stores the row position in the
 * clickable views' tags. Tapping a row sends that position straight to the OnClickItemListener.
 * Tapping the price or info icon first opens a product info dialog, and that dialog's select
 * action reports the same position. Callers set the items, listener and order; the adapter never
 * calls notifyDataSetChanged itself.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Adapter to display products
 */
public class InventoryItemAdapter extends BaseAdapter {
    /**
     * Kept for building the product info dialog and, in PlainItemHolder, for resolving background
     * colors.
     */
    private Context context;
    private List<InventoryItem> items = new ArrayList<>();
    private int selectedIndex = -1;
    private OnClickItemListener itemClickListener;
    /**
     * Only takes effect while an order is set. Then prices come from the item's rule for the
     * order's type instead of its base price.
     */
    private boolean useTimePricing;
    private LayoutInflater inflater;
    /**
     * Optional. While it is null, every row shows the base price whatever useTimePricing says.
     */
    private Order order;
    
    public InventoryItemAdapter(Context context, boolean useTimePricing) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.useTimePricing = useTimePricing;
    }

    /**
     * Builds the dialog from the item at this index of items, so the index must be valid when the
     * tap happens. The dialog's select action passes the same index to the item listener.
     * Exceptions thrown by the listener there are logged, not rethrown.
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

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Exactly one of these ends up non-null below: the one that matches the layout chosen by
        // the image option.
        ImageItemHolder imageHolder = null;
        PlainItemHolder plainHolder = null;
        if (convertView == null) {
            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                convertView = inflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                imageHolder = new ImageItemHolder(convertView);
                convertView.setTag(imageHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                plainHolder = new PlainItemHolder(convertView);
                convertView.setTag(plainHolder);
            }
        } else {
            // The option is read on every call, so a recycled row built with the other layout is
            // not reused. A fresh row of the right layout is inflated and tagged with the new
            // holder instead.
            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                if (!(convertView.getTag() instanceof ImageItemHolder)) {
                    convertView = inflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                    imageHolder = new ImageItemHolder(convertView);
                    convertView.setTag(imageHolder);
                } else {
                    imageHolder = (ImageItemHolder) convertView.getTag();
                }
            } else {
                if (!(convertView.getTag() instanceof PlainItemHolder)) {
                    convertView = inflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                    plainHolder = new PlainItemHolder(convertView);
                    convertView.setTag(plainHolder);
                } else {
                    plainHolder = (PlainItemHolder) convertView.getTag();
                }
            }
        }
        // The option is checked again here so that bind is called on the holder that was filled in
        // above.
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

    /**
     * Does not notify observers. Call notifyDataSetChanged after changing the items so the list
     * redraws.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Appends to the current items rather than replacing them, so call clearItems first to show a
     * new set. A null argument makes addAll throw NullPointerException.
     */
    public void addItems(List<InventoryItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular item, once the
        // list changes.
        return position;
    }

    /**
     * Returns the adapter's own list, not a copy. Changing it changes what the adapter shows after
     * the next notify.
     */
    public List<InventoryItem> getItems() {
        return items;
    }

    @Nullable
    @Override
    public InventoryItem getItem(int position) {
        // Goes straight to the list, so a position outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    public void setItemClickListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    /**
     * The order is read only when a row is bound. Rows already drawn keep their old prices until
     * the list is refreshed.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Holds the views of the image layout. Click listeners are attached once, when the row is
     * inflated. Each reads its position from the tag of the view that was clicked, and bind
     * rewrites that tag every time the row is reused.
     */
    private class ImageItemHolder {
        private RelativeLayout detailLayout;
        private TextView priceView;
        private TextView outOfStockView;
        private TextView nameView;
        private ImageView imageView;
        private ImageView infoIcon;

        ImageItemHolder(View convertView) {
            priceView = convertView.findViewById(R.id.tvProductPrice);
            nameView = convertView.findViewById(R.id.tvProductName);
            imageView = convertView.findViewById(R.id.imgProductImage);
            infoIcon = convertView.findViewById(R.id.imgInfoProduct);
            outOfStockView = convertView.findViewById(R.id.item_product_tvOutOfStock);
            detailLayout = convertView.findViewById(R.id.item_product_layout_detail);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the position stored by the latest bind, so a recycled row reports
                    // the item it shows now.
                    int position = (int) v.getTag();
                    CommonUtils.hideKeyboardFromView(v);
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

        /**
         * Returns early on a null item, leaving the views as they were. Otherwise every view state
         * is set explicitly, because the same views may still hold a different item's values.
         */
        void bind(InventoryItem item, int position) {
            if (item == null) {
                return;
            }
            priceView.setTag(position);
            detailLayout.setTag(position);
            infoIcon.setTag(position);
            // Items of the two group types hide the price and show the info icon; every other type
            // does the reverse. Both views are set in each branch so that a reused row drops the
            // previous item's state.
            if ((item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP)
                    || (item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)) {
                infoIcon.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);
            } else {
                infoIcon.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);
            }
            ImagePrintUtils.loadInventoryImageDefault(imageView, item);
            // The badge is set both ways so that a recycled row does not keep an earlier item's
            // out-of-stock label.
            if (item.getIsOutOfStock()) {
                outOfStockView.setVisibility(View.VISIBLE);
            } else {
                outOfStockView.setVisibility(View.GONE);
            }

            // A null name becomes empty text rather than leaving the previous item's name in a
            // reused row.
            if (item.getInventoryItemName() != null) {
                nameView.setText(item.getInventoryItemName());
            } else {
                nameView.setText("");
            }

            // Example: with an order set and useTimePricing true, the price comes from
            // getUnitPriceByTimeOrOrderType for that order's type. With no order, or with the flag
            // false, getPrice is used.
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
     * Holder for the layout without images. It uses the same tag-based click scheme as
     * ImageItemHolder, except that a row click does not hide the keyboard. Out of stock is shown
     * by tinting a layout's background rather than by a badge.
     */
    private class PlainItemHolder {
        private RelativeLayout detailLayout;
        private TextView priceView;
        private LinearLayout outOfStockLayout;
        private TextView nameView;
        private ImageView infoIcon;

        PlainItemHolder(View convertView) {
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
            // Both colors are set on every bind, so a recycled row loses the tint when the new
            // item is in stock.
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
}
