/*
 * Shows inventory items in a selectable list inside DialogChangeInventoryItem: tapping a row
 * toggles its selection, and tapping the quantity opens a numeric keyboard to change it. Both
 * kinds of change are written straight into the InventoryItem. Each is then reported through
 * IMobileChangeProduct, with true after a quantity edit and false after a selection toggle. A
 * ProductFilter built over listOriginal narrows the shown data by an accent-insensitive name match
 * and turns the empty-state text on or off.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.annotation.SuppressLint;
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
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.dialog.DialogChangeInventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItem;

@SuppressLint({})
public class MobileChangeInventoryAdapter extends AbstractListAdapter<InventoryItem, MobileChangeInventoryAdapter.ChangeItemViewHolder> {
    // Source list for each new ProductFilter. setListOriginal replaces it, but filters already
    // built keep the list they were given.
    private List<InventoryItem> listOriginal;

    private TextView emptyView;
    private IMobileChangeProduct changeListener;
    private int selectedIndex = -1;

    private List<InventoryItem> filteredList;
    // Host dialog whose child fragment manager is used to show the quantity keyboard.
    private DialogChangeInventoryItem dialog;


    public MobileChangeInventoryAdapter(Context context, List<InventoryItem> listOriginal, IMobileChangeProduct onSearchScanChangeResult, DialogChangeInventoryItem dialog) {
        super(context);
        this.listOriginal = listOriginal;
        this.changeListener = onSearchScanChangeResult;
        filteredList = new ArrayList<>();
        this.dialog = dialog;
    }

    // Opens the keyboard seeded with the current quantity. On accept it updates the row text and
    // the item, notifies the listener with true, then dismisses. Because dismiss comes after those
    // steps inside the try, a throw in any of them leaves the keyboard open and the error is only
    // logged. Cancel does nothing, so the item keeps its old quantity.
    private void showQuantityKeyboard(final TextView tvQuantity, double quantity, final InventoryItem item) {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), quantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double data) {
            }

            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double data) {
                try {
                    tvQuantity.setText(CommonUtils.formatQuantity(data));
                    item.setQuantity(data);
                    changeListener.notifyDataInventoryItemChange(item, true);
                    keyboardDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, ValueType.QUANTITY);

        // this.dialog is required because the local variable named dialog shadows the field. The
        // keyboard is shown through the host dialog's child fragment manager.
        dialog.show(this.dialog.getChildFragmentManager(), "keyboard");
    }

    // Both empty-state methods do nothing while emptyView is null, so the filter can call them
    // safely at any time.
    public void hideNoData() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showNoData() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public interface IMobileChangeProduct {
        void notifyDataInventoryItemChange(InventoryItem item, boolean increaseQuantity);
    }

    // Holds one row's views. bind rewires all listeners each time because a holder is reused for
    // other items.
    public class ChangeItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        CheckBox checkBox;
        TextView nameView;
        TextView priceView;
        TextView quantityView;

        public ChangeItemViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.ll_change_product_item);
            this.checkBox = itemView.findViewById(R.id.cbx_item);
            this.nameView = itemView.findViewById(R.id.tv_change_product_name);
            this.priceView = itemView.findViewById(R.id.tv_change_product_price);
            this.quantityView = itemView.findViewById(R.id.tv_quantity);
        }

        public void bind(InventoryItem item, int position) {

            // Zero-based parity picks the stripe: positions 0, 2 and 4 get selector_odd_row, and
            // positions 1 and 3 get selector_even_row.
            if (position % 2 == 0) {
                layout.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                layout.setBackgroundResource(R.drawable.selector_even_row);
            }

            this.nameView.setText(item.getInventoryItemName());
            this.priceView.setText(CommonUtils.formatPrice(item.getPrice()));

            // A zero quantity is set to 1 on the item itself during bind, so a newly shown item
            // counts as one unit before the user edits it.
            if (item.getQuantity() == 0) item.setQuantity(1.0);
            quantityView.setText(CommonUtils.formatQuantity(item.getQuantity()));
            this.checkBox.setChecked(item.isSelected());
            // The checkbox only mirrors item.isSelected(). With its clicks off, selection changes
            // only through the row click below.
            this.checkBox.setClickable(false);
            quantityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showQuantityKeyboard(quantityView, item.getQuantity(), item);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Flips selection on the model first, then redraws the row from it. The
                        // listener gets false, which marks a selection change rather than a
                        // quantity edit.
                        item.setSelected(!item.isSelected());
                        notifyItemChanged(position);
                        changeListener.notifyDataInventoryItemChange(item, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    public List<InventoryItem> getFilteredList() {
        return filteredList;
    }


    // Works on the list reference given at construction. As android.widget.Filter does,
    // performFiltering runs off the main thread and publishResults runs on it.
    protected class ProductFilter extends Filter {
        private List<InventoryItem> originalItems;
        private List<InventoryItem> filteredItems;

        public ProductFilter(List<InventoryItem> items) {
            originalItems = items;
            filteredItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredItems.clear();
            FilterResults results = new FilterResults();

            // An empty constraint copies every item back, which restores the full list.
            if (constraint.length() == 0) {
                filteredItems.addAll(originalItems);
            } else {
                // The pattern is lowercased, trimmed and stripped of accents. An item then matches
                // if either its non-Unicode name or its accent-stripped name contains the pattern.
                // For example, "  Ca " becomes "ca" before any comparison.
                String filterPattern = constraint.toString().toLowerCase().trim();
                filterPattern = CommonUtils.removeVietnameseAccents(filterPattern);
                for (InventoryItem item : originalItems) {
                    if (item == null || item.getInventoryItemNameNonUnicode().toLowerCase().contains(filterPattern) || CommonUtils.removeVietnameseAccents(item.getInventoryItemName().toLowerCase()).contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                }
            }
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the adapter's own data with the matches read from filteredItems and redraws
            // everything. It then shows the empty text when nothing matched.
            getData().clear();
            getData().addAll(filteredItems);
            notifyDataSetChanged();
            if (filteredItems.size() == 0) {
                showNoData();
            } else {
                hideNoData();
            }
        }
    }
    @Override
    public void onBindViewHolder(ChangeItemViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    // Each call creates a fresh ProductFilter over the current listOriginal.
    @Override
    public Filter getFilter() {
        return new ProductFilter(listOriginal);
    }

    @Override
    public ChangeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChangeItemViewHolder(mInflater.inflate(R.layout.item_change_product_detail, parent, false));
    }

    public void setFilteredList(List<InventoryItem> filteredList) {
        this.filteredList = filteredList;
    }

    public void setListOriginal(List<InventoryItem> listOriginal) {
        this.listOriginal = listOriginal;
    }
}
