/*
 * Shows suggested products as a horizontal strip of fixed-width cards, each with a name, a price
 * and an out-of-stock marker. One of two layouts is used, chosen by the image-display option read
 * once in the constructor. Card width comes from setAvailableWidth followed by computeItemWidth
 * and must be set before holders are created, because each holder fixes its card width at
 * construction. Tapping a card body reports its position to the click listener; tapping the info
 * icon or price opens a product info dialog whose selection reports the same position. setOrder
 * must be called before an info dialog opens or order-type pricing binds a row.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;

public class ProductSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before setData. setData later replaces this
     * reference with the caller's list.
     */
    private List<InventoryItem> items = new ArrayList<>();
    private Context context;
    private boolean useOrderTypePrice;
    private Order order;
    private int selectedIndex = 0;
    /**
     * Card width in pixels, one fifth of availableWidth; it stays 0 until computeItemWidth runs.
     */
    private int itemWidth;
    private int availableWidth;
    private boolean showImage;

    private OnClickItemListener clickListener;

    public ProductSuggestAdapter(Context context) {
        this.context = context;
        // The option is read only here, so changing it later does not change the layout this
        // adapter uses. onCreateViewHolder and onBindViewHolder both test this same flag, so the
        // cast in binding matches the holder type that was created.
        showImage = CommonUtils.dbOptionValues.isDisplayImageMenu();
    }

    /**
     * Opens the info dialog for the item at position, using the current order's type for pricing.
     * Choosing the item in the dialog reports the position to the click listener, just like
     * tapping the card body.
     */
    private void showProductInfo(int position) {
        ProductInfoDialog productInfoDialog = new ProductInfoDialog(this.context, this.items.get(position), this.order.getEOrderType());
        productInfoDialog.setOrderType(order.getEOrderType());
        productInfoDialog.setOnSelectListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                try {
                    if (clickListener != null) {
                        clickListener.onClickItem(position);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        productInfoDialog.dialog.show();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void computeItemWidth() {
        try {
            // Five cards fit across the available width, so 1000 pixels gives cards 200 pixels
            // wide. Errors are logged and the previous width is kept.
            itemWidth = (int) PreciseNumber.divide(availableWidth, 5.0).getValue();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Clears the list object held by the adapter, which after setData is the caller's own list.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast to the type that onCreateViewHolder made for the same showImage
        // value.
        if (showImage) {
            ProductImageViewHolder productImageViewHolder = (ProductImageViewHolder) holder;
            InventoryItem item = getItemAt(position);
            productImageViewHolder.bind(item, position);
        } else {
            ProductNoImageViewHolder productNoImageViewHolder = (ProductNoImageViewHolder) holder;
            InventoryItem item = getItemAt(position);
            productNoImageViewHolder.bind(item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (showImage) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_product_suggest, parent, false);
            return new ProductImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_product_no_image_suggest, parent, false);
            return new ProductNoImageViewHolder(view);
        }
    }

    /**
     * Stores the caller's list without copying it and redraws all rows.
     */
    public void setData(List<InventoryItem> dataItems) {
        items = dataItems;
        notifyDataSetChanged();
    }

    /**
     * Delegates to the default, so every row has the same view type and the layout depends only on
     * showImage.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public InventoryItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Card with a product image, a name, a price, a divider and an out-of-stock label.
     */
    class ProductImageViewHolder extends RecyclerView.ViewHolder {
        //Controls ==========================================
        private RelativeLayout detailLayout;
        private ImageView productImage;
        private ImageView infoIcon;
        private TextView nameText;
        private TextView outOfStockText;
        private TextView priceText;
        private FrameLayout cardView;
        private View divider;

        public ProductImageViewHolder(View view) {
            super(view);

            detailLayout = view.findViewById(R.id.item_product_layout_detail);
            productImage = view.findViewById(R.id.item_product_img);
            infoIcon = view.findViewById(R.id.item_product_imgInfo);
            nameText = view.findViewById(R.id.item_product_name);
            outOfStockText = view.findViewById(R.id.item_product_tvOutOfStock);
            priceText = view.findViewById(R.id.item_product_imgPrice);
            cardView = view.findViewById(R.id.cardview);
            divider = view.findViewById(R.id.divide);
            // The width is fixed when the holder is made, so a later computeItemWidth affects only
            // holders created afterwards.
            cardView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void bind(InventoryItem item, int position) {
            // Listeners are set before the null check, so a row with no item still responds to
            // taps with its position.
            this.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.disableViewBriefly(infoIcon);
                    showProductInfo(position);
                }
            });
            this.priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.disableViewBriefly(priceText);
                    showProductInfo(position);
                }
            });
            this.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickItem(position);
                    }
                }
            });

            Log.i("test", "** bind: " + position + " **");

            if (item == null) {
                return;
            }

            //Product image
            ImagePrintUtils.loadInventoryImageDefault(productImage, item);
            //Out of stock
            if (item.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }

            // Grouped dishes and drinks hide the price and its divider, and other types show both.
            // Both branches set visibility, so recycled cards are reset.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                priceText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }

            //Product name
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }

            //Price
            double price = useOrderTypePrice
                    ? item.getUnitPriceByTimeOrOrderType(order.getEOrderType())
                    : item.getPrice();

            // With useOrderTypePrice on, the price is the item's unit price for the current order
            // type, otherwise its base price; either is shown in the short denomination format.
            priceText.setText(CommonUtils.formatShortDenomination(price));
            // The row position is also kept in the tags of the price and info views, while the
            // click handlers use the position captured at bind.
            priceText.setTag(position);
            this.infoIcon.setTag(position);
        }
    }

    /**
     * Takes effect on the next bind. When true, setOrder must already have been given a non-null
     * order.
     */
    public void setUseOrderTypePrice(boolean useOrderTypePrice) {
        this.useOrderTypePrice = useOrderTypePrice;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Only stores the width; computeItemWidth must be called afterwards for the new width to
     * apply.
     */
    public void setAvailableWidth(int availableWidth) {
        this.availableWidth = availableWidth;
    }

    /**
     * Text-only card with a name, a price, an info icon and a layout tinted when out of stock.
     */
    class ProductNoImageViewHolder extends RecyclerView.ViewHolder {
        //Controls ==========================================
        private LinearLayout detailLayout;
        private TextView nameText;
        private TextView priceText;
        private LinearLayout outOfStockLayout;
        private ImageView infoIcon;
        private FrameLayout cardView;

        public ProductNoImageViewHolder(View view) {
            super(view);
            detailLayout = view.findViewById(R.id.item_product_layout_detail);
            nameText = view.findViewById(R.id.tvItemName);
            priceText = view.findViewById(R.id.tvPrice);
            outOfStockLayout = view.findViewById(R.id.lnOutOfStock);
            infoIcon = view.findViewById(R.id.ivInfo);
            cardView = view.findViewById(R.id.cardview);
            // As with the image card, the width is fixed here from the current itemWidth.
            cardView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void bind(InventoryItem item, int position) {
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.disableViewBriefly(infoIcon);
                    showProductInfo(position);
                }
            });
            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This briefly disables the price view that was tapped.
                    CommonUtils.disableViewBriefly(priceText);
                    showProductInfo(position);
                }
            });
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickItem(position);
                    }
                }
            });
            if (item == null) {
                return;
            }
            //Product name
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }

            //Out of stock
            if (item.getIsOutOfStock()) {
                // outOfStockLayout may be absent from the layout, hence the null checks. An
                // out-of-stock item tints it with the out-of-stock colour, and any other item
                // resets it to transparent.
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
                }
            } else {
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }

            //Price
            double price = useOrderTypePrice
                    ? item.getUnitPriceByTimeOrOrderType(order.getEOrderType())
                    : item.getPrice();

            // Pricing follows the same order-type rule as the image card.
            this.priceText.setText(CommonUtils.formatShortDenomination(price));

            // Grouped dishes, grouped drinks and sets show the info icon in place of the price.
            // Other items show the price and hide the icon, so for them tapping the price opens
            // the info dialog.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                this.infoIcon.setVisibility(View.VISIBLE);
                this.priceText.setVisibility(View.GONE);
            } else {

                this.infoIcon.setVisibility(View.GONE);
                this.priceText.setVisibility(View.VISIBLE);
            }

            this.infoIcon.setTag(position);
            this.priceText.setTag(position);
        }
    }

    /**
     * The same listener serves card-body taps and selections made in the info dialog.
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        clickListener = listener;
    }
}
