/*
 * Lists products in the change-product dialog with a checkbox, price and quantity per row, plus
 * text search. A row tap toggles the item's selected flag, and tapping the quantity opens a
 * keyboard dialog through ProductQuantityClickListener; both paths change the InventoryItem in
 * place, redraw the row and report the item to the IRecyclerviewChangeProduct listener. getFilter
 * builds a ProductFilter over originalItems, which replaces the shown data with the matches and
 * toggles the empty view. The dialog and listener fields are package-visible and are read by the
 * quantity helper classes.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnh.object.InventoryItem;

/**
 * Mục đích: Hiển thị danh sách sp để đổi trong popup đổi sp
 */
public class RecycleViewChangeProductAdapter extends AbstractListAdapter<InventoryItem, RecycleViewChangeProductAdapter.ChangeProductViewHolder> {
    ChangeProductDialog dialog;
    IRecyclerviewChangeProduct listener;
    /**
     * Source list for every filter run; setListOriginal replaces it, and it is held by reference,
     * not copied.
     */
    private List<InventoryItem> originalItems;
    private List<InventoryItem> filteredItems;
    private TextView emptyView;
    private int selectedPosition = -1;

    //Contructor
    public RecycleViewChangeProductAdapter(Context context, List<InventoryItem> listInventoryItems, IRecyclerviewChangeProduct listener, ChangeProductDialog dialog) {
        super(context);
        this.originalItems = listInventoryItems;
        this.listener = listener;
        this.filteredItems = new ArrayList<>();
        this.dialog = dialog;
    }

    /**
     * Hàm ẩn dòng hiển thị emptyView
     */
    public void hideEmptyView() {
        if (emptyView != null) {
            // Both show and hide reset the text to the no-data string before changing visibility.
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hàm hiển thị dòng hiển thị emptyView
     */
    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lấy danh sách sau khi lọc
     *
     * @return Danh sách InventoryItem
     */
    public List<InventoryItem> getFilteredItems() {
        return filteredItems;
    }

    @Override
    public void onBindViewHolder(ChangeProductViewHolder holder, int position) {
        // Binds from mData, the displayed list that the filter refills; originalItems is never
        // shown directly.
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        // A new filter is built per call and captures originalItems as it is at that moment, so a
        // later setListOriginal only affects filters created afterwards.
        return new ProductFilter(this.originalItems);
    }

    @Override
    public ChangeProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_change_product_detail, parent, false);
        return new ChangeProductViewHolder(view);
    }

    public class ChangeProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adapter reference read by ProductQuantityClickListener and QuantityDialogCallback to
         * reach the context, the dialog and the listener.
         */
        final RecycleViewChangeProductAdapter adapter = RecycleViewChangeProductAdapter.this;
        private LinearLayout rowLayout;
        private CheckBox checkBox;
        private TextView nameView;
        private TextView priceView;
        /**
         * Package-visible because ProductQuantityClickListener parses the current quantity from
         * its text.
         */
        TextView quantityView;

        public ChangeProductViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.ll_change_product_item);
            checkBox = itemView.findViewById(R.id.cbx_item);
            nameView = itemView.findViewById(R.id.tv_change_product_name);
            priceView = itemView.findViewById(R.id.tv_change_product_price);
            quantityView = itemView.findViewById(R.id.tv_quantity);
        }

        public void bind(final InventoryItem item, final int position) {
            // Backgrounds alternate by position: rows 0, 2, 4 use the odd-row selector and rows 1,
            // 3, 5 the even-row one.
            if (position % 2 == 0) {
                rowLayout.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                rowLayout.setBackgroundResource(R.drawable.selector_even_row);
            }
            nameView.setText(item.getInventoryItemName());
            priceView.setText(CommonUtils.formatPrice(item.getPrice()));
            // A zero quantity is written back to the item as 1 during bind, so a row never shows
            // 0; this matches the value QuantityDialogCallback resets to on an entry of 0.
            if (item.getQuantity() == 0) {
                item.setQuantity(1.0);
            }
            quantityView.setText(CommonUtils.formatQuantity(item.getQuantity()));
            checkBox.setChecked(item.isSelected());
            // The checkbox only mirrors item.isSelected; taps are handled by the whole row
            // instead.
            checkBox.setClickable(false);

            // Click vào số lượng -> mở bàn phím nhập số lượng
            quantityView.setOnClickListener(new ProductQuantityClickListener(this, item, position));
            // Click vào cả dòng -> tick vào checkbox
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles in place, redraws this row and reports with isShowDialog false,
                        // unlike the quantity path, which passes true.
                        item.setSelected(!item.isSelected());
                        notifyItemChanged(position);
                        listener.notifyDataInventoryItemChange(item, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Interface change sp
     */
    public interface IRecyclerviewChangeProduct {
        /**
         * isShowDialog is true after a quantity entry and false after a row toggle.
         */
        void notifyDataInventoryItemChange(InventoryItem inventoryItem, boolean isShowDialog);
    }

    public void setFilteredItems(List<InventoryItem> filteredItems) {
        this.filteredItems = filteredItems;
    }

    public void setListOriginal(List<InventoryItem> listOriginal) {
        this.originalItems = listOriginal;
    }

    /**
     * Filter data
     */
    protected class ProductFilter extends Filter {
        private List<InventoryItem> resultItems;
        private List<InventoryItem> sourceItems;

        public ProductFilter(List<InventoryItem> sourceItems) {
            super();
            this.sourceItems = sourceItems;
            resultItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // resultItems is reused across runs of the same filter, so it is cleared first;
            // publishResults reads this field rather than results.values.
            resultItems.clear();
            final FilterResults results = new FilterResults();
            // An empty query shows the whole source list.
            if (constraint.length() == 0) {
                resultItems.addAll(sourceItems);
            } else {
                // The query is lowercased, trimmed and passed through removeVietnameseAccents;
                // each item then matches by substring on its non-Unicode name, its name or its
                // code, the last two passed through the same step.
                String filterString = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase().trim());
                for (InventoryItem enu : sourceItems) {
                    // A null entry is kept in the results rather than tested.
                    if (enu == null
                            || enu.getInventoryItemNameNonUnicode().toLowerCase().contains(filterString)
                            || CommonUtils.removeVietnameseAccents(enu.getInventoryItemName().toLowerCase()).contains(filterString)
                            || CommonUtils.removeVietnameseAccents(enu.getInventoryItemCode().toLowerCase()).contains(filterString)) {
                        resultItems.add(enu);
                    }
                }
            }
            results.values = resultItems;
            results.count = resultItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            (getData()).clear();
            (getData()).addAll(resultItems);
            notifyDataSetChanged();
            if (resultItems.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }
}
