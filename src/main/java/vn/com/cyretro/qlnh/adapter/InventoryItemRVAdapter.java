/*
 * Shows inventory items in a RecyclerView grid, choosing once at construction between a photo card
 * layout and a text-only layout from the display-image option. Binding reads the list given to
 * setData. Prices come either from the item's own price or, when useOrderTypePrice is on, from the
 * order given to setOrder. Because product dialogs always read the order type, setOrder must be
 * called before any dialog opens, and before binding in order-type mode. Tapping a row reports its
 * adapter position to the OnItemClickListener. Tapping the info icon, the expand area or the text
 * row's price opens a product dialog, and a selection in that dialog replays the row click. Glide
 * preloading uses the same 180x120 options as the thumbnail loaded during binding.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Implements Glide's PreloadModelProvider so a ListPreloader attached to the list can fetch images
 * ahead of scrolling; the two preload methods below supply the items and the request to use.
 */
public class InventoryItemRVAdapter extends RecyclerView.Adapter<InventoryItemRVAdapter.BaseItemViewHolder> implements ListPreloader.PreloadModelProvider<InventoryItem> {
    private Context context;
    private List<InventoryItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Read from the database options once in the constructor, so later option changes do not reach
     * an existing adapter; it decides both the view type of every row and whether any preload
     * request is built.
     */
    boolean displayImage;
    private LayoutInflater inflater;
    /**
     * Selects between the order-type price and the item's plain price in both holders' bind.
     */
    private boolean useOrderTypePrice;

    /**
     * Captured in onAttachedToRecyclerView and used by the row click listener to turn a clicked
     * view into its adapter position, so row clicks rely on the adapter having been attached.
     */
    private RecyclerView recyclerView;

    /**
     * Three Glide builders shared by all rows: imageRequest does the main load with full disk
     * caching, thumbnailRequest is attached as the thumbnail of each main load, and preloadRequest
     * is a high-priority copy of the thumbnail builder used only for preloading.
     */
    private RequestBuilder<Drawable> imageRequest;
    private RequestBuilder<Drawable> thumbnailRequest;
    private RequestBuilder<Drawable> preloadRequest;
    /**
     * Taken from the layout manager's width when the adapter is attached; stays 0 if the layout
     * manager is null.
     */
    int itemWidth = 0;
    private Order order;

    public InventoryItemRVAdapter(Context context) {
        this.context = context;
        displayImage = CommonUtils.dbOptionValues.isDisplayImageMenu();
        inflater = LayoutInflater.from(context);
        // The main and thumbnail builders both crop to 180x120 with the food placeholder and no
        // animation; only the main one sets DiskCacheStrategy.ALL.
        imageRequest = Glide.with(context).asDrawable().placeholder(R.drawable.food_defaut_be).dontTransform().dontAnimate().centerCrop().override(180, 120).diskCacheStrategy(DiskCacheStrategy.ALL);
        thumbnailRequest = Glide.with(context).asDrawable().placeholder(R.drawable.food_defaut_be).dontTransform().dontAnimate().centerCrop().override(180, 120);
        // clone keeps the HIGH priority off thumbnailRequest while keeping its size and crop, so
        // preloaded images match what the thumbnail load in bind asks for.
        preloadRequest = thumbnailRequest.clone().priority(Priority.HIGH);
    }

    /**
     * Opens the info dialog for items.get(pos) under the order's type. A selection in the dialog
     * calls performClick on the row view, which re-enters the row listener from
     * attachClickListener, and that listener reports the row's current adapter position to
     * onItemClickListener.
     */
    private void showProductDialog(View view, int pos) {
        ProductInfoDialog productDialog = new ProductInfoDialog(context, items.get(pos), order.getEOrderType());
        productDialog.setOrderType(order.getEOrderType());
        productDialog.setOnSelectListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                try {
                    view.performClick();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        productDialog.dialog.show();
    }

    /**
     * Returns a subList view of up to 10 items starting at i, and i must not exceed the item
     * count. With 25 items and i = 20, end is min(30, 25) = 25 and five items are returned. With i
     * = 3, items 3 through 12 are returned.
     */
    @NonNull
    @Override
    public List<InventoryItem> getPreloadItems(int i) {
        int start = i;
        int end = start + 10 > items.size() ? items.size() : start + 10;
        return items.subList(start, end);
    }

    /**
     * Returns null when images are hidden; otherwise loads the item's image URL into the
     * high-priority preload builder.
     */
    @Nullable
    @Override
    public RequestBuilder<Drawable> getPreloadRequestBuilder(@NonNull InventoryItem inventoryItem) {
        if (displayImage) {
            String imageUrl = ImagePrintUtils.getInventoryItemImageUrl(inventoryItem);
            return preloadRequest.load(imageUrl);
        }
        return null;
    }


    /**
     * Stores the RecyclerView for click handling. The cast requires a GridLayoutManager, and any
     * other layout manager throws ClassCastException here.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
        if (glm != null) {
            itemWidth = glm.getWidth();
            Log.d("onRecyclerView", itemWidth + "");
        }
    }

    /**
     * View type 0 inflates the photo card and type 1 the text-only row. getItemViewType returns
     * the same type for every position, so one adapter never mixes the two layouts.
     */
    @NonNull
    @Override
    public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {

            View v = inflater.inflate(R.layout.item_product, parent, false);
            ImageItemViewHolder holder = new ImageItemViewHolder(v);
            return holder;
        } else {
            View v = inflater.inflate(R.layout.item_product_no_image, parent, false);
            TextItemViewHolder holder = new TextItemViewHolder(v);
            return holder;

        }

    }

    /**
     * The position is looked up at click time rather than captured at bind, so it follows item
     * moves. Positions outside 0..size-1, such as RecyclerView.NO_POSITION (-1) for a detached
     * view, are ignored.
     */
    private void attachClickListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position >= 0 && position < items.size()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The concrete holder type, and so the bind that runs, follows the view type chosen in
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return displayImage ? 0 : 1;
    }

    /**
     * No bounds check; position must be a valid index in the current list.
     */
    public InventoryItem getItem(int position) {
        return items.get(position);
    }


    public boolean isImageDisplayed() {
        return displayImage;
    }

    /**
     * Common base so onBindViewHolder can call bind without knowing which layout the holder wraps.
     */
    public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

        public BaseItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bind(InventoryItem item, int position);
    }


    /**
     * Holder for the photo card. The whole row gets the position-reporting click, while the info
     * icon and expand area read the position stored in their tag by the last bind and open the
     * product dialog.
     */
    public class ImageItemViewHolder extends BaseItemViewHolder {

        public ImageView productImage;
        ImageView infoImage;
        AppCompatTextView nameText;
        AppCompatTextView outOfStockText;
        TextView priceText;
        LinearLayout expandLayout;
        View divider;

        public ImageItemViewHolder(View view) {
            super(view);
            attachClickListener(view);
            //Ánh xạ các view tương ứng
            this.productImage = view.findViewById(R.id.item_product_img);
            this.infoImage = view.findViewById(R.id.item_product_imgInfo);
            this.nameText = view.findViewById(R.id.item_product_name);
            this.outOfStockText = view.findViewById(R.id.item_product_tvOutOfStock);
            this.priceText = view.findViewById(R.id.item_product_imgPrice);
            this.expandLayout = view.findViewById(R.id.llExpand);
            this.divider = view.findViewById(R.id.divide);

            //Gán sự kiện tương ứng

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.disableViewBriefly(infoImage);
                        // The tag comes from the last bind; a missing tag makes the unboxing cast
                        // throw, and the catch below logs it.
                        int position = (int) v.getTag();
                        showProductDialog(view, position);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.disableViewBriefly(expandLayout);
                        int position = (int) v.getTag();
                        showProductDialog(view, position);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        @Override
        void bind(InventoryItem item, int position) {
            if (item.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }

            //Check các loại đặc biệt
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {

                // Grouped dishes, sets and grouped drinks show no price and no divider on the
                // card.
                priceText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }

            //Nếu sản phẩm không có tên thì lấy ""
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }
            double price;

            //Lấy giá tùy theo bảng giá nếu sử dụng
            if (useOrderTypePrice) {
                // In this mode order must be non-null by the time a row binds.
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            //Format giá
            priceText.setText(CommonUtils.formatShortDenomination(price));

            //set tag để check ấn vào
            priceText.setTag(position);
            // Tags are rewritten on every bind because a recycled holder still carries the tags of
            // the row it showed before.
            infoImage.setTag(position);
            expandLayout.setTag(position);

            //Load ảnh
            String imageUrl = ImagePrintUtils.getInventoryItemImageUrl(item);
            // The thumbnail request loads the same URL alongside the main one, and into() on a
            // recycled ImageView replaces that view's earlier load, so a fast scroll does not
            // leave an old image on a reused card.
            imageRequest.load(imageUrl).thumbnail(thumbnailRequest.load(imageUrl)).into(productImage);
            Log.d("CukCuk", "Bind: " + position);
        }

    }

    /**
     * Holder for the text-only row. Out-of-stock items get a tinted background instead of a label,
     * and grouped or set items show an info icon in place of the price. Both the icon and the
     * price open the product dialog for the tagged position.
     */
    public class TextItemViewHolder extends BaseItemViewHolder {
        TextView nameText;
        TextView priceText;
        LinearLayout outOfStockLayout;
        ImageView infoImage;

        public TextItemViewHolder(View view) {
            super(view);
            attachClickListener(view);
            nameText = view.findViewById(R.id.tvItemName);
            priceText = view.findViewById(R.id.tvPrice);
            outOfStockLayout = view.findViewById(R.id.lnOutOfStock);
            infoImage = view.findViewById(R.id.ivInfo);
            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.disableViewBriefly(infoImage);
                    int pos = (int) v.getTag();
                    showProductDialog(view, pos);
                }
            });

            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Briefly disables the price text that was clicked.
                    CommonUtils.disableViewBriefly(priceText);
                    int pos = (int) v.getTag();
                    showProductDialog(view, pos);
                }
            });
        }

        @Override
        void bind(InventoryItem item, int position) {
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }

            //Check hết hàng để set màu
            if (item.getIsOutOfStock()) {
                // The null check lets layouts without the lnOutOfStock container still bind.
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
                }
            } else {
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }
            double price;
            //Lấy giá tùy theo bảng giá nếu sử dụng
            if (useOrderTypePrice) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            //Format giá
            priceText.setText(CommonUtils.formatShortDenomination(price));

            //Check các loại đặc biệt
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {

                infoImage.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            } else {
                infoImage.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            }

            //set tag để check ấn vào
            infoImage.setTag(position);
            priceText.setTag(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public void setUseOrderTypePrice(boolean useOrderTypePrice) {
        this.useOrderTypePrice = useOrderTypePrice;
    }

    /**
     * Keeps the given list by reference without copying or notifying, so the caller must trigger a
     * notify for the grid to refresh.
     */
    public void setData(List<InventoryItem> data) {
        this.items = data;
    }

    /**
     * Supplies the order type used by every product dialog and, in order-type mode, by row prices.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
