/*
 * Fills a list of menu items and chooses a layout for each row from the shared option
 * CommonUtils.dbOptionValues.isDisplayImageMenu(): an image layout or a text-only one. Items
 * arrive through addItems and are dropped by clear. The price shown is either the item's plain
 * price or, after setUsePriceByTime(true), the price for the current order's type. setOrder must
 * therefore come before any bind in that mode and before any info tap. Tapping an info view opens
 * a product dialog, and a choice in that dialog passes the row position to the item listener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ProductAdapter2 extends BaseAdapter {
    Context context;
    /**
     * Starts empty and is appended to by addItems; neither addItems nor clear notifies the
     * adapter, so the caller must do it after changing the list.
     */
    List<InventoryItem> items = new ArrayList<>();
    LayoutInflater inflater;
    private OnClickItemListener itemClickListener;
    private Order order;
    private int selectedIndex = -1;
    public ProductAdapter2(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * False by default, so prices come from getPrice until setUsePriceByTime(true) is called.
     */
    private boolean usePriceByTime;

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductImageHolder holder = null;
        ProductTextHolder holderNoImage = null;
        if (convertView == null) {
            // The option is read on every call, so changing it takes effect as rows are rebound,
            // without recreating the adapter.
            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                convertView = inflater.inflate(R.layout.item_product, parent,
                        false);
                holder = new ProductImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                convertView = inflater.inflate(R.layout.item_product_no_image,
                        parent, false);
                holderNoImage = new ProductTextHolder(convertView);
                convertView.setTag(holderNoImage);
            }

        } else {
            // A recycled view is reused only if its tag holds the holder for the current mode;
            // otherwise a new row of the right layout is inflated. For example, after the image
            // option is turned off, an image row is replaced by a text row.
            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                if (convertView.getTag() instanceof ProductImageHolder) {
                    holder = (ProductImageHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.item_product,
                            parent, false);
                    holder = new ProductImageHolder(convertView);
                    convertView.setTag(holder);
                }
            } else {
                if (convertView.getTag() instanceof ProductTextHolder) {
                    holderNoImage = (ProductTextHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(
                            R.layout.item_product_no_image, parent, false);
                    holderNoImage = new ProductTextHolder(convertView);
                    convertView.setTag(holderNoImage);
                }
            }
        }

        // The option is checked again here, and each branch binds only if the matching holder was
        // set above.
        if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
            if (holder != null)
                holder.bind(getItem(position), position);
        } else {
            if (holderNoImage != null)
                holderNoImage.bind(getItem(position), position);
        }

        return convertView;
    }

    public void addItems(List<InventoryItem> items) {
        // Appends rather than replaces, so clear must be called first to show a new set of items.
        this.items.addAll(items);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    // Shows the product info dialog for the item at the given position
    private void showProductDialog(final int position) {
        // The order must already be set, because its type goes to the dialog both in the
        // constructor and through setOrderType. A choice in the dialog reports the position
        // captured here, not the item.
        ProductInfoDialog productInfoDialog = new ProductInfoDialog(context,
                items.get(position), order.getEOrderType());
        productInfoDialog.setOrderType(order.getEOrderType());
        productInfoDialog.setOnSelectListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                if (itemClickListener != null) {
                    itemClickListener.onClickItem(position);
                }
            }
        });
        productInfoDialog.dialog.show();
    }

    /**
     * Defers to BaseAdapter, which gives 0 for every position, so both row layouts share one
     * recycling pool and getView tells them apart by the tag.
     */
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public void setUsePriceByTime(boolean usePriceByTime) {
        this.usePriceByTime = usePriceByTime;
    }

    public void setOnClickItemListener(OnClickItemListener itemListener) {
        this.itemClickListener = itemListener;
    }

    public void setOrder(Order order) {
        this.order = order;
    }


    class ProductTextHolder {
        private TextView nameText, priceText;
        private LinearLayout outOfStockLayout;
        private ImageView infoIcon;

        public ProductTextHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.tvItemName);
            priceText = (TextView) convertView.findViewById(R.id.tvPrice);
            outOfStockLayout = (LinearLayout) convertView.findViewById(R.id.lnOutOfStock);
            infoIcon = (ImageView) convertView.findViewById(R.id.ivInfo);
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in bind, so the click reports the row as
                    // it was last bound, even after recycling.
                    int position = (Integer) v.getTag();
                    // Briefly disabling the icon keeps a quick second tap from opening the dialog
                    // twice.
                    CommonUtils.disableViewBriefly(infoIcon);
                    showProductDialog(position);
                }
            });
            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // This disables priceText, so the price view is not clickable during the
                    // brief pause.
                    CommonUtils.disableViewBriefly(priceText);
                    showProductDialog(position);
                }
            });
        }

        public void bind(InventoryItem item, int position) {
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }
            // Both branches set the colour, so a recycled row does not keep an earlier
            // out-of-stock shade.
            if (item.getIsOutOfStock()) {
                if (outOfStockLayout != null)
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
            } else {
                if (outOfStockLayout != null)
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }

            double price;
            if (usePriceByTime) {
                // In price-by-time mode the unit price depends on the order type, so the same item
                // can show different prices for different orders.
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }

            priceText.setText(CommonUtils.formatShortDenomination(price));

            // Group dishes, sets and group drinks show the info icon in place of a price; every
            // other type shows the price and hides the icon.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                infoIcon.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            } else {
                infoIcon.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            }
            // Tags are refreshed on every bind because the click handlers, created once per
            // holder, read the current position from them.
            infoIcon.setTag(position);
            priceText.setTag(position);
        }

    }

    class ProductImageHolder {
        private ImageView productImage;
        private TextView nameText, priceText;
        private TextView outOfStockText;
        private final View divider;
        private ImageView infoButton;
        LinearLayout expandLayout;

        public ProductImageHolder(View convertView) {
            this.productImage = (ImageView) convertView
                    .findViewById(R.id.item_product_img);
            infoButton = (ImageView) convertView
                    .findViewById(R.id.item_product_imgInfo);
            nameText = (TextView) convertView
                    .findViewById(R.id.item_product_name);
            outOfStockText = (TextView) convertView.findViewById(R.id.item_product_tvOutOfStock);
            priceText = (TextView) convertView
                    .findViewById(R.id.item_product_imgPrice);
            expandLayout = (LinearLayout) convertView.findViewById(R.id.llExpand);
            divider = convertView.findViewById(R.id.divide);

            // Listeners are attached once, when the holder is made, and read the position from the
            // view tag at click time.
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    CommonUtils.disableViewBriefly(infoButton);
                    showProductDialog(position);
                }
            });

            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    CommonUtils.disableViewBriefly(expandLayout);
                    showProductDialog(position);
                }
            });
        }

        public void bind(InventoryItem item, int position) {
            Log.i("test", "** bind: " + position + " **");
            // A null item leaves the recycled row as it was, including its old tags.
            if (item == null) {
                return;
            }
            ImagePrintUtils.loadInventoryImageDefault(productImage, item);

            if (item.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }

            // For group dishes, sets and group drinks the price and its divider are hidden; this
            // layout never changes the info button's visibility.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                priceText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }

            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }

            double price;
            if (usePriceByTime) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            priceText.setText(CommonUtils.formatShortDenomination(price));
            // All three views get the position, though only the info button and the expand area
            // have click handlers in this holder.
            priceText.setTag(position);
            infoButton.setTag(position);
            expandLayout.setTag(position);
        }
    }
}
