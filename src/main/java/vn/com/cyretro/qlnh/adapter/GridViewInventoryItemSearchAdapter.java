/*
 * Shows inventory items in a grid, narrows them with a text search, and lets permitted users mark
 * an item out of stock from its cell. setItems supplies the full source list and getFilter builds
 * a SearchFilter over it. The filter's results replace displayedItems, which getCount, getItem and
 * getView read. getView recycles cells through ItemViewHolder, whose bind sets role-based
 * enabling, colors and price text and rewires the click handlers for the current position. A stock
 * toggle is saved through SQLiteInventoryItemBL, and on success reload events are posted over
 * EventBus.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.event.OnReloadAddOrderFragment;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.event.OnReloadIncentoryFragment;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class GridViewInventoryItemSearchAdapter extends BaseArrayAdapter {
    LayoutInflater inflater2;
    Context context2;
    /**
     * Rows actually shown in the grid; publishResults and addItems fill it, and getCount, getItem
     * and getView read it.
     */
    private List<InventoryItem> displayedItems = new ArrayList<>();
    private IOnSearchChanged searchChangedListener;
    private int selectedIndex = -1;
    private OnClickItemListener onClickItemListener;
    /**
     * Points at the filter's own matchedItems list, not a copy, so a later run of that same filter
     * clears and refills what this returns.
     */
    private List<InventoryItem> filteredItems = new ArrayList<>();
    /**
     * Full source list that SearchFilter searches; it must be set through setItems before a filter
     * runs, because the filter reads it directly.
     */
    private List<InventoryItem> items;

    public void setItems(List<InventoryItem> items) {
        this.items = items;
    }

    /**
     * Keeps its own context and inflater; getView uses the inflater, and bind uses the context for
     * colors and dialogs.
     */
    public GridViewInventoryItemSearchAdapter(Context context, int resId) {
        super(context, R.layout.item_inventory_item);
        context2 = context;
        inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view = convertView;

        // Inflate and attach a holder only for a fresh cell; a recycled convertView already
        // carries its holder in its tag.
        if (convertView == null) {
            view = inflater2.inflate(R.layout.item_inventory_item, parent, false);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        holder.bind(getItem(position), position);

        return view;
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public InventoryItem getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different item after a new filter
        // result reorders the rows.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the current items, so a list set later through
        // setItems is used on the next filter request.
        return new SearchFilter(items);
    }

    @Override
    public void clear() {
        // Neither clear nor addItems calls notifyDataSetChanged, so the caller must do so for the
        // grid to redraw.
        displayedItems.clear();
    }

    public void addItems(List<InventoryItem> items) {
        displayedItems.addAll(items);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setOnSearchChangedListener(IOnSearchChanged listener) {
        this.searchChangedListener = listener;
    }

    public List<InventoryItem> getFilteredItems() {
        return filteredItems;
    }

    public interface OnClickItemListener {
        void onClickItem(int position);

        void onClickImage(View imageView, int position);
    }

    protected class SearchFilter extends Filter {
        private List<InventoryItem> sourceItems;
        private List<InventoryItem> matchedItems;

        public SearchFilter(List<InventoryItem> items) {
            sourceItems = items;
            matchedItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            matchedItems.clear();
            FilterResults results = new FilterResults();

            // Nếu chuỗi tìm kiếm rỗng, hiển thị toàn bộ danh sách
            if (searchText.length() == 0) {
                matchedItems.addAll(sourceItems);
            } else {
                // Whitespace-only text passes the length check above but trims to an empty string
                // here. Every string contains the empty string, so each non-null item matches on
                // the first test and the full list results.
                String search = CommonUtils.removeVietnameseAccents(searchText.toString().toLowerCase().trim());

                // Duyệt qua các mục để tìm theo tên hoặc mã mặt hàng; mục null được giữ lại
                for (InventoryItem item : sourceItems) {
                    if (item != null) {
                        // This is a case-insensitive substring match over the unaccented name, the
                        // accent-stripped display name and, when present, the accent-stripped
                        // code. For example, query "ca" matches an item whose code is "CA01",
                        // since that lowercases to "ca01".
                        boolean isMatch = item.getInventoryItemNameNonUnicode().toLowerCase().contains(search) ||
                                CommonUtils.removeVietnameseAccents(item.getInventoryItemName().toLowerCase()).contains(search) ||
                                (item.getInventoryItemCode() != null && CommonUtils.removeVietnameseAccents(item.getInventoryItemCode().toLowerCase()).contains(search));

                        if (isMatch) {
                            matchedItems.add(item);
                        }
                    } else {
                        matchedItems.add(item);
                    }
                }
            }

            // Gán kết quả tìm được cho results
            results.values = matchedItems;
            results.count = matchedItems.size();

            // The field is set during filtering, so getFilteredItems reflects this run even before
            // publishResults runs.
            filteredItems = matchedItems;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Copies the matches into displayedItems and redraws, then reports the new row count
            // to the search listener if one is set.
            displayedItems.clear();
            displayedItems.addAll(matchedItems);
            notifyDataSetChanged();

            if (searchChangedListener != null) {
                searchChangedListener.onSearchChanged(displayedItems.size());
            }
        }


    }

    /**
     * Caches a cell's child views so that a recycled cell is rebound without looking them up
     * again.
     */
    private class ItemViewHolder {
        private View itemView;
        private ImageView imageView;
        private TextView priceText;
        private TextView nameText;
        private TextView outOfStockText;
        private SwitchCompat outOfStockSwitch;
        private RelativeLayout outOfStockLayout;


        public ItemViewHolder(View inflateView) {
            this.itemView = inflateView;
            imageView = (ImageView) inflateView.findViewById(R.id.ivIcon);
            priceText = (TextView) inflateView.findViewById(R.id.tvPrice);
            nameText = (TextView) inflateView.findViewById(R.id.tvItemName);
            outOfStockText = (TextView) inflateView.findViewById(R.id.tvOutOfStock);
            outOfStockSwitch = (SwitchCompat) inflateView.findViewById(R.id.ivOutOfStock);
            outOfStockLayout = (RelativeLayout) inflateView.findViewById(R.id.relOutOfStock);

        }

        public void bind(InventoryItem item, int position) {
            // A null entry, which the filter keeps in its results, returns here without any
            // binding or listeners being set.
            if (item == null) {
                return;
            }
            ImagePrintUtils.loadInventoryImageDefault(imageView, item);
            // Every state and listener below is set on each bind, in both branches, because the
            // cell may be recycled from another row.
            outOfStockSwitch.setChecked(item.getIsOutOfStock());

            if (item.getIsOutOfStock()) {
                outOfStockText.setTextColor(ContextCompat.getColor(context2, R.color.color_out_of_stock));
            } else {
                outOfStockText.setTextColor(ContextCompat.getColor(context2, R.color.color_disable_out_of_stock));
            }


            if (item.isInactive()) {
                nameText.setTextColor(ContextCompat.getColor(context2, R.color.color_out_of_stock));
            } else {
                nameText.setTextColor(ContextCompat.getColor(context2, R.color.my_primary));
            }
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }
            // Order, cashier and reception roles can open an item only when canManageMenu is set;
            // every other role always can.
            if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.CASHIER || AppController.currentRole == UserRole2.RECEPTIONLIST) {
                if (AppController.canManageMenu) {
                    itemView.setEnabled(true);
                    itemView.setClickable(true);
                } else {
                    itemView.setEnabled(false);
                    itemView.setClickable(false);
                }
            } else {
                itemView.setEnabled(true);
                itemView.setClickable(true);
            }
            // Group dishes, sets, group drinks and combos always get a disabled stock toggle, with
            // both the switch and its label dimmed to 30% opacity.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.SET || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.COMBO) {
                outOfStockLayout.setEnabled(false);
                outOfStockLayout.setClickable(false);
                outOfStockSwitch.setAlpha(0.3F);
                outOfStockText.setAlpha(0.3F);
            } else {
                // For other types, only order and reception roles depend on canManageMenu. Cashier
                // falls to the else branch and keeps the toggle enabled, as any other role does.
                if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.RECEPTIONLIST) {
                    if (AppController.canManageMenu) {
                        outOfStockLayout.setEnabled(true);
                        outOfStockLayout.setClickable(true);
                        outOfStockSwitch.setAlpha(1.0F);
                        outOfStockText.setAlpha(1.0F);
                    } else {
                        outOfStockLayout.setEnabled(false);
                        outOfStockLayout.setClickable(false);
                        outOfStockSwitch.setAlpha(0.3F);
                        outOfStockText.setAlpha(0.3F);
                    }
                } else {

                    outOfStockLayout.setEnabled(true);
                    outOfStockLayout.setClickable(true);
                    outOfStockSwitch.setAlpha(1.0F);
                    outOfStockText.setAlpha(1.0F);
                }
            }
            StringBuilder price = new StringBuilder();
            // The three group-style types show no price, only the unit; combo is not in this test,
            // so it shows its price. For example, a set with unit "set" shows "/set", while a
            // plain item priced 25000 with unit "cup" shows the formatMoney text for 25000
            // followed by "/cup".
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.SET || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                price.append("");
            } else {

                price.append(CommonUtils.formatMoney(Double.valueOf(item.getPrice())));
            }

            if (item.getUnitName() != null) {
                price.append("/");
                price.append(item.getUnitName());
            }

            priceText.setText(price.toString());

            // These listeners are replaced on each bind so that they capture this row's item and
            // position.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An exception thrown by the listener is logged instead of propagating out
                        // of the click.
                        if (onClickItemListener != null)
                            onClickItemListener.onClickImage(imageView, position);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


            outOfStockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The new state is the opposite of what the switch shows, and it is written to
                    // the item before saving.
                    if (!outOfStockSwitch.isChecked()) {
                        item.setIsOutOfStock(true);
                    } else {
                        item.setIsOutOfStock(false);
                    }
                    // Saves the new flag. On success, the cell redraws from the item, and both the
                    // add-order and inventory screens are told to reload.
                    if (SQLiteInventoryItemBL.getInstance().isOutOfStock(item, item.isOutOfStock())) {
                        if (item.getIsOutOfStock()) {
                            new MessageDialog2(context2, context2.getString(R.string.inventory_item_msg_out_of_stock_success)).show();
                        } else {
                            new MessageDialog2(context2, context2.getString(R.string.inventory_item_msg_remain_success)).show();
                        }
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new OnReloadAddOrderFragment());
                        EventBus.getDefault().post(new OnReloadIncentoryFragment());
                    } else {
                        // Lưu thất bại: khôi phục lại trạng thái cũ
                        item.setIsOutOfStock(!item.isOutOfStock());
                        // The failure message is chosen from the flag after the revert above.
                        if (!item.getIsOutOfStock()) {
                            new MessageDialog2(context2, context2.getString(R.string.inventory_item_msg_out_of_stock_fail)).show();
                        } else {
                            new MessageDialog2(context2, context2.getString(R.string.inventory_item_msg_remain_fail)).show();
                        }

                    }
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.disableViewBriefly(v);
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItem(position);
                    }
                }
            });

        }
    }

    public interface IOnSearchChanged {
        void onSearchChanged(int count);
    }
}
