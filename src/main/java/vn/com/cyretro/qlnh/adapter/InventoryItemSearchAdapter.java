/*
 * Lists inventory items for a search screen and filters them by the typed query. Callers supply
 * the full list through setOriginalItems, and getFilter builds a SearchFilter over that list. The
 * filter's background pass collects matching visible items, and its publish step copies them into
 * filteredItems, which getCount, getItem and getView read. Each row uses a photo or text layout
 * depending on the current display-image option. Tapping the info, expand or price area opens a
 * product dialog whose selection reports the position to the click listener. A query can also be
 * passed on once to a barcode listener when scanning was enabled before filtering.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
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
 * Count, item, id and clear are overridden here to work on filteredItems.
 */
public class InventoryItemSearchAdapter extends BaseArrayAdapter
{
    private int selectedIndex = -1;
    private OnClickItemListener onItemClickListener;
    LayoutInflater inflater3;
    Context context3;
    /**
     * originalItems is the unfiltered source and is replaced by reference in setOriginalItems.
     * filteredItems is what the list shows and is changed in place only by publishResults and
     * clear.
     */
    List<InventoryItem> originalItems = new ArrayList<>();
    List<InventoryItem> filteredItems = new ArrayList<>();
    private IOnBarcodeDetectedListener barcodeListener;
    /**
     * Set by the caller before a scan-driven search and reset to false at the end of every
     * publishResults, so each enable is cleared once the next result is published.
     */
    private boolean barcodeScanEnabled = false;
    private TextView noDataText;
    private IOnSearchChanged searchChangedListener;
    private Order order;
    private boolean useOrderTypePrice;

    public InventoryItemSearchAdapter(Context context, int layout) {
        // The superclass always gets item_product_detail; getView inflates the real rows from
        // item_product or item_product_no_image.
        super(context, R.layout.item_product_detail);
        context3 = context;
        inflater3 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Opens the info dialog for filteredItems.get(position) under the order's type. A selection in
     * the dialog reports that same filtered position to onItemClickListener, so order must be set
     * before any row icon is tapped.
     */
    private void showProductDialog(final int position) {
        ProductInfoDialog productInfoDialog = new ProductInfoDialog(
                context3, filteredItems.get(position), order.getEOrderType());
        productInfoDialog.setOrderType(order.getEOrderType());
        productInfoDialog.setOnSelectListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(position);
                }
            }
        });
        productInfoDialog.dialog.show();
    }

    /**
     * The display-image option is read on every call rather than cached, so the layout follows the
     * current setting. The holder is kept in the row view's tag for reuse.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewSelected = convertView;

        ImageSearchViewHolder holderImage = null;
        TextSearchViewHolder holderText = null;

        if (viewSelected == null) {

            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                viewSelected = inflater3.inflate(R.layout.item_product, parent, false);
                holderImage = new ImageSearchViewHolder(viewSelected);
                viewSelected.setTag(holderImage);
            } else {
                viewSelected = inflater3.inflate(R.layout.item_product_no_image, parent, false);
                holderText = new TextSearchViewHolder(viewSelected);
                viewSelected.setTag(holderText);
            }

        } else {
            // A recycled convertView is reused only when its tag holds the holder for the current
            // mode. For example, after the option switches from images to text, an old photo card
            // arriving here fails the TextSearchViewHolder check and a fresh text row is inflated.
            if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
                if (viewSelected.getTag() instanceof ImageSearchViewHolder) {
                    holderImage = (ImageSearchViewHolder) viewSelected.getTag();
                } else {
                    viewSelected = inflater3.inflate(R.layout.item_product, parent, false);
                    holderImage = new ImageSearchViewHolder(viewSelected);
                    viewSelected.setTag(holderImage);
                }
            } else {
                if (viewSelected.getTag() instanceof TextSearchViewHolder) {
                    holderText = (TextSearchViewHolder) viewSelected.getTag();
                } else {
                    viewSelected = inflater3.inflate(R.layout.item_product_no_image, parent, false);
                    holderText = new TextSearchViewHolder(viewSelected);
                    viewSelected.setTag(holderText);
                }
            }

        }

        // The option is read again here, and the holder created or recovered for that mode above
        // is the one bound.
        if (CommonUtils.dbOptionValues.isDisplayImageMenu()) {
            if (holderImage != null) {
                holderImage.bind(getItem(position), position);
            }
        } else {
            if (holderText != null) {
                holderText.bind(getItem(position), position);
            }
        }
        return viewSelected;
    }

    /**
     * Both empty-view methods reset the text to the no-data string and do nothing while noDataText
     * is null.
     */
    public void hideEmptyView() {
        if (noDataText != null) {
            noDataText.setText(context3.getString(R.string.common_no_data));
            noDataText.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        if (noDataText != null) {
            noDataText.setText(context3.getString(R.string.common_no_data));
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for the photo layout. The info icon and expand area read the position tagged at bind
     * and open the product dialog; this holder itself attaches no whole-row click.
     */
    class ImageSearchViewHolder {
        private final ImageView productImage;
        private final ImageView infoImage;
        private final TextView nameText;
        private final TextView outOfStockText;
        private final TextView priceText;
        private final LinearLayout expandLayout;
        private final View divider;

        public ImageSearchViewHolder(View view) {

            this.productImage = view.findViewById(R.id.item_product_img);
            this.infoImage = view.findViewById(R.id.item_product_imgInfo);
            this.nameText = view.findViewById(R.id.item_product_name);
            this.outOfStockText = view.findViewById(R.id.item_product_tvOutOfStock);
            this.priceText = view.findViewById(R.id.item_product_imgPrice);
            this.expandLayout = view.findViewById(R.id.llExpand);
            this.divider = view.findViewById(R.id.divide);

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    CommonUtils.disableViewBriefly(infoImage);
                    showProductDialog(position);

                }
            });
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    CommonUtils.disableViewBriefly(expandLayout);
                    showProductDialog(position);
                }
            });
        }

        /**
         * Returns early for a null item, leaving the recycled view showing its previous content.
         */
        public void bind(InventoryItem item, int position) {
            Log.i("test", "** bind: " + position + " **");
            if (item == null) {
                return;
            }
            // Images load through ImagePrintUtils here, not through the Glide builders used by the
            // recycler adapter.
            ImagePrintUtils.loadInventoryImageDefault(productImage, item);

            if (item.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }

            //Check các loại đặc biệt
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET) {

                // Grouped dishes, grouped drinks and sets show neither price nor divider.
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
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            //Format giá
            priceText.setText(CommonUtils.formatShortDenomination(price));

            //set tag để check ấn vào
            priceText.setTag(position);
            infoImage.setTag(position);
            expandLayout.setTag(position);
        }
    }

    /**
     * Holder for the text layout. Out-of-stock rows tint lnOutOfStock when it is present, and
     * grouped or set items swap the price for an info icon. Both the icon and the price open the
     * product dialog.
     */
    class TextSearchViewHolder {
        private TextView nameText;
        private TextView priceText;
        private LinearLayout outOfStockLayout;
        private ImageView infoImage;

        public TextSearchViewHolder(View view) {
            nameText = view.findViewById(R.id.tvItemName);
            priceText = view.findViewById(R.id.tvPrice);
            outOfStockLayout = view.findViewById(R.id.lnOutOfStock);
            infoImage = view.findViewById(R.id.ivInfo);

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    CommonUtils.disableViewBriefly(infoImage);
                    showProductDialog(pos);
                }
            });

            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Briefly disables the price text that was clicked.
                    CommonUtils.disableViewBriefly(priceText);
                    showProductDialog(pos);
                }
            });


        }

        /**
         * Unlike the photo holder's bind there is no null check, so item must be non-null.
         */
        public void bind(InventoryItem item, int position) {
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }
            //Check hết hàng để set màu
            if (item.getIsOutOfStock()) {
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context3, R.color.bg_out_of_stock));
                }
            } else {
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context3, R.color.transparent));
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

    /**
     * Receives the number of filtered items after each published result.
     */
    public interface IOnSearchChanged {
        void onSearchChanged(int size);
    }


    /**
     * Empties only the visible list and sends no change notification; originalItems is untouched,
     * so a later filter pass restores rows.
     */
    @Override
    public void clear() {
        filteredItems.clear();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }
    /**
     * A new SearchFilter is created per call and bound to the originalItems reference at that
     * moment, so a later setOriginalItems does not change a filter already obtained.
     */
    @Override
    public Filter getFilter() {
        return new SearchFilter(originalItems);
    }
    /**
     * The id is the position within filteredItems, so it changes whenever the results change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public InventoryItem getItem(int position) {
        return filteredItems.get(position);
    }

    public void setUseOrderTypePrice(boolean useOrderTypePrice) {
        this.useOrderTypePrice = useOrderTypePrice;
    }
    public void setBarcodeScanEnabled(boolean barcodeScanEnabled) {
        this.barcodeScanEnabled = barcodeScanEnabled;
    }
    /**
     * Stores the reference without filtering; the list shows nothing new until a filter pass runs.
     */
    public void setOriginalItems(List<InventoryItem> data) {
        this.originalItems = data;
    }
    public void setBarcodeListener(IOnBarcodeDetectedListener listener) {
        this.barcodeListener = listener;
    }
    public interface IOnBarcodeDetectedListener {

        void onBarcodeDetected(String barcode);
    }


    public void setOnItemClickListener(OnClickItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * resultItems is reused across passes of the same filter. publishResults reads it directly
     * instead of results.values, and both refer to the same list.
     */
    private class SearchFilter extends Filter {
        private List<InventoryItem> sourceItems;
        private List<InventoryItem> resultItems;
        public SearchFilter(List<InventoryItem> sourceItems
        ) {

            this.sourceItems = sourceItems;

            resultItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Clearing first stops results from piling up across passes, since
            // CollectionUtils.select appends matches to the given output list.
            resultItems.clear();
            FilterResults results = new FilterResults();

            // An empty query returns every source item not hidden in the menu, as a non-empty
            // query does. A null constraint throws here.
            if (constraint.length() == 0) {
                for (InventoryItem inventoryItem : sourceItems) {
                    if (inventoryItem != null && !inventoryItem.isHideInMenu()) {
                        resultItems.add(inventoryItem);
                    }
                }
            } else {
                Calendar now = Calendar.getInstance();
                long nowTime = now.getTimeInMillis();
                // The query is lowercased, trimmed and passed through removeVietnameseAccents
                // before matching.
                final String newText = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase().trim());

                // performFiltering runs on the Filter's worker thread, so the barcode callback is
                // posted to the main looper. The callback gets the raw trimmed text, not the
                // normalized query, and matching below still runs in the same pass.
                if (CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode() && barcodeScanEnabled && barcodeListener != null) {
                    final String textScaned = constraint.toString().trim();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                barcodeListener.onBarcodeDetected(textScaned);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }

                // An item matches when it is non-null, not hidden in the menu, and its
                // non-accented name, search name or search code contains the query ignoring case.
                // The barcode field is also tried, but only while barcode management is on. For
                // example, query "ca" matches an item whose search code contains "CA".
                CollectionUtils.select(sourceItems, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem inventoryItem) {

                        return inventoryItem != null && !inventoryItem.isHideInMenu() &&
                                (
                                        StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemNameNonUnicode(), newText)
                                                || StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemNameForSearch(), newText)
                                                || StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemCodeForSearch(), newText)
                                                || (CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode()
                                                && StringUtils.containsIgnoreCase(inventoryItem.getBarcodeForSearch(), newText))
                                );
                    }
                }, resultItems);
                // Logs the matching time in milliseconds.
                Log.e("time filter", String.valueOf(Calendar.getInstance().getTimeInMillis() - nowTime));
            }
            results.values = resultItems;
            results.count = resultItems.size();
            return results;
        }

        /**
         * Runs on the main thread after performFiltering. It copies resultItems into filteredItems
         * in place, notifies, toggles the empty view by result count and reports the new size. For
         * example, a query matching nothing shows the no-data view and reports 0 to
         * searchChangedListener.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.e("filter", "publishResults");
            filteredItems.clear();
            filteredItems.addAll(resultItems);
            notifyDataSetChanged();
            if (resultItems.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }

            if (searchChangedListener != null) {
                searchChangedListener.onSearchChanged(filteredItems.size());
            }
            // A scan must enable the flag again before its query is filtered, or no barcode
            // callback is posted.
            barcodeScanEnabled = false;
        }

    }
    public void setSearchChangedListener(IOnSearchChanged searchChangedListener) {
        this.searchChangedListener = searchChangedListener;
    }

    /**
     * Supplies the order type used by the product dialog and, in order-type mode, by row prices,
     * so it must be set before either is used.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
