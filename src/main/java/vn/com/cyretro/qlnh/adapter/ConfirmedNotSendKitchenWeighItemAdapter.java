/*
 * Lists weigh items that are confirmed but not yet sent to the kitchen, one row each. Each row has
 * a print area that hands the item to ConfirmedNotSendKitchenActionListener.sendKitchen. The
 * adapter keeps two lists: allItems is the full set and displayedItems holds the rows shown, and
 * both point to one list after construction or setData. getFilter returns one lazily created
 * filter. Its performFiltering builds the matches off the UI thread, and its publishResults swaps
 * them in and reports the count to IOnSearchResult.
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
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.WeighItem;

public class ConfirmedNotSendKitchenWeighItemAdapter extends RecyclerView.Adapter<ConfirmedNotSendKitchenWeighItemAdapter.ConfirmedNotSendKitchenViewHolder> implements Filterable {

    /**
     * Source of every search; the filter reads it but never removes items from it.
     */
    private List<WeighItem> allItems;
    /**
     * Positions passed to onBindViewHolder refer to this list, not to allItems.
     */
    private List<WeighItem> displayedItems;
    private Context context;
    private ConfirmedNotSendKitchenActionListener actionListener;
    private ConfirmedNotSendKitchenFilter weighItemFilter;
    private IOnSearchResult searchResultListener;

    public ConfirmedNotSendKitchenWeighItemAdapter(List<WeighItem> data, Context context, ConfirmedNotSendKitchenActionListener actionListener, IOnSearchResult searchResultListener) {
        // Both fields start as the same list object, so until a search runs they show the same
        // contents.
        allItems = data;
        displayedItems = data;
        this.context = context;
        this.actionListener = actionListener;
        this.searchResultListener = searchResultListener;
    }

    @Override
    public Filter getFilter() {
        if (weighItemFilter == null) {
            weighItemFilter = new ConfirmedNotSendKitchenFilter();
        }
        return weighItemFilter;
    }

    @NonNull
    @Override
    public ConfirmedNotSendKitchenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_confirmed_not_send_kitchen_weight_item, parent, false);
        return new ConfirmedNotSendKitchenViewHolder(view);
    }

    /**
     * Both fields take the new list, so any active search result is dropped and the full list is
     * redrawn.
     */
    public void setData(List<WeighItem> data) {
        allItems = data;
        displayedItems = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayedItems != null ? displayedItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmedNotSendKitchenViewHolder holder, int position) {
        WeighItem weighItem = displayedItems.get(position);
        holder.bind(weighItem, position);
    }

    public interface ConfirmedNotSendKitchenActionListener {
        void sendKitchen(WeighItem weighItem);
    }

    /**
     * This holder has a single layout, and in place of confirm and re-weigh buttons it has a print
     * area.
     */
    class ConfirmedNotSendKitchenViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView tableOrderNameText;
        TextView itemNameText;
        TextView weightText;
        LinearLayout printLayout;
        ConfirmedNotSendKitchenViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layoutRoot);
            tableOrderNameText = itemView.findViewById(R.id.tvTableOrderName);
            itemNameText = itemView.findViewById(R.id.tvItemNameAndNote);
            weightText = itemView.findViewById(R.id.tvWeightQuantity);
            printLayout = itemView.findViewById(R.id.layoutPrint);
        }

        void bind(final WeighItem weighItem, int position) {
            try {
                // The print area follows the static AppController.isDefaultSuggestOn flag, which
                // is read at each bind. A change to the flag shows on rows only as they are
                // rebound.
                if(AppController.isDefaultSuggestOn){
                    this.printLayout.setVisibility(View.VISIBLE);
                }else{
                    this.printLayout.setVisibility(View.GONE);
                }
                // Even positions use bg_item_check_product_0 and odd ones use
                // bg_item_check_product_1; position 4, for example, gets the _0 background.
                if (position % 2 == 0) {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                // The heading shows the table name with the order number when a table name is set.
                // Otherwise it shows the order number with the order type name, or the order
                // number alone when that name is blank.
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
                    itemNameText.setText(Html.fromHtml(String.format(context.getString(R.string.item_name_and_note), weighItem.getInventoryItemName(), weighItem.getNote())));
                } else {
                    itemNameText.setText(Html.fromHtml(String.format(context.getString(R.string.item_name), weighItem.getInventoryItemName())));
                }
                // Only the formatted quantity is shown here, with no unit name.
                weightText.setText(CommonUtils.formatQuantity(weighItem.getQuantity()));
                // Set at each bind because the holder is recycled, and the listener captures this
                // bind's item. CommonUtils.disableViewBriefly is called on the tapped view before
                // sendKitchen, and any failure during the tap is logged.
                printLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CommonUtils.disableViewBriefly(v);
                            if (actionListener != null) {
                                actionListener.sendKitchen(weighItem);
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
     * Matches each item in allItems on its order number, then its table name, then its inventory
     * item name.
     */
    private class ConfirmedNotSendKitchenFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            if (allItems == null) {
                allItems = new ArrayList<>();
            }
            // A null or empty query yields a fresh copy of allItems. After a search is cleared,
            // displayedItems no longer shares a list with allItems.
            if (constraint != null && constraint.length() != 0) {

                // The query is lowercased and then passed through
                // CommonUtils.removeVietnameseAccents; each field gets the same two steps in the
                // opposite order.
                String query = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                List<WeighItem> listSrc = allItems;
                final int count = listSrc.size();
                final ArrayList<WeighItem> newValues = new ArrayList<WeighItem>(count);

                for (int i = 0; i < count; i++) {
                    WeighItem item = listSrc.get(i);
                    String orderNo = item.getOrderNo();
                    String tableName = item.getTableName();
                    String itemName = item.getInventoryItemName();
                    // Chaining with else-if keeps each item in the result at most once. With the
                    // query "b1", an item whose order number and table name both contain it is
                    // added by the first test only.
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
                List<WeighItem> list = new ArrayList<>(allItems);
                result.values = list;
                result.count = list.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // Both branches of performFiltering store an ArrayList, so this cast holds for
                // this filter's results.
                displayedItems = (ArrayList<WeighItem>) results.values;
            } else {
                displayedItems = new ArrayList<>();
            }
            // The list is told of every result, an empty one too, so no row of an earlier search
            // stays; the listener still receives 0.
            notifyDataSetChanged();
            if (searchResultListener != null) {
                searchResultListener.onFinish(results.count);
            }
        }
    }
}
