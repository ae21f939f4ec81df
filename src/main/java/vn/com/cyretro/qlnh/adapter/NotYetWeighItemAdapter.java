/*
 * Feeds a RecyclerView of items waiting to be weighed. Rows are read from displayedItems, which
 * starts as the list passed in, is reset by setData and is replaced on the UI thread by the
 * filter's result. allItems stays the source that the filter scans. Each bound row fills a header
 * from table, order type and order number, plus the item name with an optional note. Taps on its
 * two action areas go to ActionNotWeighItemListener, and after each filter run the match count
 * goes to IOnSearchResult.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.WeighItem;

/**
 * Shows the items still waiting to be weighed, with an input-quantity action and an out-of-stock
 * action per row, and the same search as the confirm list.
 */
public class NotYetWeighItemAdapter extends RecyclerView.Adapter<NotYetWeighItemAdapter.NotWeighItemViewHolder> implements Filterable {

    /**
     * Source list the filter scans; it may be null until filtering replaces it with an empty list.
     */
    private List<WeighItem> allItems;
    /**
     * Rows currently shown; getItemCount treats null as zero rows.
     */
    private List<WeighItem> displayedItems;
    private Context context;
    /**
     * May be null, in which case the two click handlers do nothing.
     */
    private ActionNotWeighItemListener actionListener;
    private NotWeighItemFilter weighItemFilter;
    /**
     * Told the match count after each filter run; may be null.
     */
    private IOnSearchResult searchResultListener;

    public NotYetWeighItemAdapter(List<WeighItem> data, Context context, ActionNotWeighItemListener actionListener, IOnSearchResult searchResultListener) {
        allItems = data;
        // Both lists start as the same reference; only a filter run replaces the displayed list
        // with a new one.
        displayedItems = data;
        this.context = context;
        this.actionListener = actionListener;
        this.searchResultListener = searchResultListener;
    }

    @Override
    public Filter getFilter() {
        // Created once, so getFilter returns the same filter on every call.
        if (weighItemFilter == null) {
            weighItemFilter = new NotWeighItemFilter();
        }
        return weighItemFilter;
    }

    @NonNull
    @Override
    public NotWeighItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not read.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_not_weigh_item, parent, false);
        return new NotWeighItemViewHolder(view);
    }

    /**
     * Replacing data drops any active filter result; the full list is shown again until the filter
     * runs again.
     */
    public void setData(List<WeighItem> data) {
        allItems = data;
        displayedItems = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null data shows an empty list instead of failing.
        return displayedItems != null ? displayedItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull NotWeighItemViewHolder holder, int position) {
        WeighItem weighItem = displayedItems.get(position);
        // The position is passed to bind only to pick the row background.
        holder.bind(weighItem, position);
    }

    public interface ActionNotWeighItemListener {
        void actionInputQuantity(WeighItem weighItem);

        void actionNoticeOutOfStock(WeighItem weighItem);
    }

    /**
     * Holds the row's views, found once per inflated row and reused on every bind.
     */
    class NotWeighItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView tableOrderNameText;
        TextView itemNameText;
        LinearLayout inputQuantityLayout;
        LinearLayout outOfStockLayout;
        NotWeighItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layoutRoot);
            tableOrderNameText = itemView.findViewById(R.id.tvTableOrderName);
            itemNameText = itemView.findViewById(R.id.tvItemNameAndNote);
            inputQuantityLayout = itemView.findViewById(R.id.layoutInputQuantity);
            outOfStockLayout = itemView.findViewById(R.id.layoutOutOfStock);
        }

        void bind(final WeighItem weighItem, int position) {
            // Any exception while binding is logged and swallowed, so a bad item leaves the row
            // partly filled instead of stopping the list.
            try {
                // Alternating backgrounds come from the bound position, e.g. rows 0, 2, 4 use the
                // first drawable and rows 1, 3 the second.
                if (position % 2 == 0) {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                // The header falls back in order: table name with order number, then order-type
                // name with order number, then order number alone.
                if (!CommonUtils.isNullOrBlank(weighItem.getTableName())) {
                    tableOrderNameText.setText(String.format(context.getString(R.string.table_order_name), weighItem.getTableName(), weighItem.getOrderNo()));
                } else {
                    String tableorderName = CommonUtils.getOrderTypeName(weighItem.getOrderType());
                    if(!CommonUtils.isNullOrBlank(tableorderName)){
                        tableOrderNameText.setText(String.format(context.getString(R.string.split_order_title_order_with_order_type), weighItem.getOrderNo(), tableorderName));
                    }else{
                        tableOrderNameText.setText(String.format(context.getString(R.string.split_order_title_order), weighItem.getOrderNo()));
                    }
                }
                if (!CommonUtils.isNullOrBlank(weighItem.getNote())) {
                    // The item name, and the note when present, go into a format string that is
                    // rendered as HTML, so markup in that string sets the text style.
                    itemNameText.setText(Html.fromHtml(String.format(context.getString(R.string.item_name_and_note), weighItem.getInventoryItemName(), weighItem.getNote())));
                } else {
                    itemNameText.setText(Html.fromHtml(String.format(context.getString(R.string.item_name), weighItem.getInventoryItemName())));
                }
                // Listeners are set on each bind, so a recycled row acts on the item now bound
                // rather than an earlier one.
                inputQuantityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CommonUtils.disableViewBriefly(v);
                            if (actionListener != null) {
                                actionListener.actionInputQuantity(weighItem);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                outOfStockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CommonUtils.disableViewBriefly(v);
                            if (actionListener != null) {
                                actionListener.actionNoticeOutOfStock(weighItem);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }


    /**
     * Matches the query against order number, table name and item name. performFiltering runs on a
     * worker thread and publishResults on the UI thread, as with any Filter.
     */
    private class NotWeighItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // A null source list is replaced with an empty one so filtering can go on; this also
            // changes the adapter's own field.
            if (allItems == null) {
                allItems = new ArrayList<>();
            }
            // An empty or null query returns a copy of every item; otherwise query and fields are
            // compared without accents and in lowercase.
            if (constraint != null && constraint.length() != 0) {

                String query = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                List<WeighItem> listSrc = allItems;
                // Example: for the query "b2", an item with order number "A01" and table name "B2"
                // fails the order-number test and is added once through the table-name branch.
                final int count = listSrc.size();
                // Sized to the source, so even a full match needs no growth.
                final ArrayList<WeighItem> newValues = new ArrayList<WeighItem>(count);

                for (int i = 0; i < count; i++) {
                    WeighItem item = listSrc.get(i);
                    String orderNo = item.getOrderNo();
                    String tableName = item.getTableName();
                    String itemName = item.getInventoryItemName();
                    // The else-if chain adds an item once even when several fields match; empty
                    // fields are skipped.
                    if (!TextUtils.isEmpty(orderNo) && CommonUtils.removeVietnameseAccents(orderNo).toLowerCase(Locale.getDefault()).contains(query)) {
                        newValues.add(item);
                    } else if (!TextUtils.isEmpty(tableName) && CommonUtils.removeVietnameseAccents(tableName).toLowerCase(Locale.getDefault()).contains(query)) {
                        newValues.add(item);
                    } else if (!TextUtils.isEmpty(itemName) && CommonUtils.removeVietnameseAccents(itemName).toLowerCase(Locale.getDefault()).contains(query)) {
                        newValues.add(item);
                    }
                }
                result.values = newValues;
                result.count = newValues.size();
            } else {
                // A copy, so the list later shown as displayedItems is a different object from
                // allItems.
                List<WeighItem> list = new ArrayList<>(allItems);
                result.values = list;
                result.count = list.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // The cast holds because performFiltering stores an ArrayList in values in both
                // branches.
                displayedItems = (ArrayList<WeighItem>) results.values;
            } else {
                displayedItems = new ArrayList<>();
            }
            // The whole list is redrawn first, then the listener receives the match count, for
            // example 0 when nothing matched.
            notifyDataSetChanged();
            if (searchResultListener != null) {
                searchResultListener.onFinish(results.count);
            }
        }
    }
}
