/*
 * Lists weigh items that wait for confirmation and lets the user confirm or re-weigh each one
 * through ActionConfirmWeighItemListener. Rows use either the tablet or the phone layout, chosen
 * by a flag fixed at construction. Two list references share state: allItems holds the full data
 * set and displayedItems holds what the list shows. Both point to the same list after construction
 * or setData, and the filter replaces displayedItems with a new list. Searching goes through
 * getFilter: performFiltering builds the matching items off the UI thread, and publishResults
 * swaps them in, refreshes the list and reports the count to IOnSearchResult.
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
import android.widget.ImageView;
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

public class ConfirmWeighItemAdapter extends RecyclerView.Adapter<ConfirmWeighItemAdapter.WeighItemViewHolder> implements Filterable {

    /**
     * Full data set that every search starts from; setData replaces it, and the filter never
     * removes from it.
     */
    private List<WeighItem> allItems;
    /**
     * Rows currently bound; positions passed to onBindViewHolder refer to this list, not to
     * allItems.
     */
    private List<WeighItem> displayedItems;
    private Context context;
    private ActionConfirmWeighItemListener actionListener;
    /**
     * Created lazily in getFilter and then reused, so every search runs through one Filter
     * instance.
     */
    private WeighItemFilter weighItemFilter;
    private IOnSearchResult searchResultListener;
    /**
     * Chooses both the layout that is inflated and which set of holder views is looked up. It is
     * only set in the constructor, so all holders of one adapter use the same layout.
     */
    private boolean isTabletLayout;

    public ConfirmWeighItemAdapter(List<WeighItem> data, Context context, ActionConfirmWeighItemListener actionListener, IOnSearchResult searchResultListener, boolean isTabletLayout) {
        // Both fields start as the same list object, so until a search runs, changes to the
        // caller's list show in allItems and displayedItems alike.
        allItems = data;
        displayedItems = data;
        this.context = context;
        this.actionListener = actionListener;
        this.searchResultListener = searchResultListener;
        this.isTabletLayout = isTabletLayout;
    }

    @Override
    public Filter getFilter() {
        if (weighItemFilter == null) {
            weighItemFilter = new WeighItemFilter();
        }
        return weighItemFilter;
    }

    @NonNull
    @Override
    public WeighItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The tablet and phone layouts have different view ids, and the holder constructor looks
        // up only the ids of the layout chosen here.
        View view = isTabletLayout ?
                LayoutInflater.from(context).inflate(R.layout.layout_confirm_weight_item, parent, false) :
                LayoutInflater.from(context).inflate(R.layout.layout_confirm_weight_item_phone, parent, false);
        return new WeighItemViewHolder(view);
    }

    /**
     * Resets any active search: both fields point to the new list and the whole list is redrawn,
     * so a filtered view is lost until the filter runs again.
     */
    public void setData(List<WeighItem> data) {
        try {
            allItems = data;
            displayedItems = data;
            notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public int getItemCount() {
        return displayedItems != null ? displayedItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull WeighItemViewHolder holder, int position) {
        WeighItem weighItem = displayedItems.get(position);
        holder.bind(weighItem, position);
    }

    /**
     * Both callbacks receive the WeighItem that the tapped row was last bound to.
     */
    public interface ActionConfirmWeighItemListener {
        void confirm(WeighItem weighItem);

        void reWeight(WeighItem weighItem);
    }

    /**
     * Only one of the two view sets below is filled, according to isTabletLayout; the other stays
     * null. bind dispatches on the same flag, so it never touches the null set.
     */
    class WeighItemViewHolder extends RecyclerView.ViewHolder {
        // Tablet
        LinearLayout rootLayout;
        TextView tableOrderNameText;
        TextView itemNameText;
        TextView weightText;
        TextView confirmButton;
        TextView reWeightButton;
        // Phone
        LinearLayout phoneRootLayout;
        TextView phoneTableOrderNameText;
        TextView phoneItemNameText;
        TextView phoneItemNoteText;
        TextView phoneWeightText;
        ImageView phoneConfirmImage;
        ImageView phoneReWeighImage;

        WeighItemViewHolder(View itemView) {
            super(itemView);
            if (isTabletLayout) {
                rootLayout = itemView.findViewById(R.id.layoutRoot);
                tableOrderNameText = itemView.findViewById(R.id.tvTableOrderName);
                itemNameText = itemView.findViewById(R.id.tvItemNameAndNote);
                weightText = itemView.findViewById(R.id.tvWeightQuantity);
                confirmButton = itemView.findViewById(R.id.btnConfirm);
                reWeightButton = itemView.findViewById(R.id.btnReWeighting);
            } else {
                phoneRootLayout = itemView.findViewById(R.id.layoutRootPhone);
                phoneTableOrderNameText = itemView.findViewById(R.id.tvTableOrderNamePhone);
                phoneItemNameText = itemView.findViewById(R.id.tvItemNamePhone);
                phoneItemNoteText = itemView.findViewById(R.id.tvItemNotePhone);
                phoneWeightText = itemView.findViewById(R.id.tvWeightQuantityPhone);
                phoneConfirmImage = itemView.findViewById(R.id.ivConfirmPhone);
                phoneReWeighImage = itemView.findViewById(R.id.ivReWeighPhone);
            }

        }

        private void bindPhoneItem(final WeighItem weighItem, int position) {
            try {
                // Even positions get bg_item_check_product_0 and odd ones get
                // bg_item_check_product_1, which gives alternating stripes; position 3, for
                // example, gets the _1 background.
                if (position % 2 == 0) {
                    phoneRootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    phoneRootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                // When a table name is set, the heading comes from table_order_name with the table
                // name and the order number. Without one, the order type name from
                // CommonUtils.getOrderTypeName is used if it is not blank; otherwise only the
                // order number is shown.
                if (!CommonUtils.isNullOrBlank(weighItem.getTableName())) {
                    phoneTableOrderNameText.setText(String.format(context.getString(R.string.table_order_name), weighItem.getTableName(), weighItem.getOrderNo()));
                } else {
                    String tableorderName = CommonUtils.getOrderTypeName(weighItem.getOrderType());
                    if(!CommonUtils.isNullOrBlank(tableorderName)){
                        phoneTableOrderNameText.setText(String.format(context.getString(R.string.split_order_title_order_with_order_type), weighItem.getOrderNo(), tableorderName));
                    }else{
                        phoneTableOrderNameText.setText(String.format(context.getString(R.string.split_order_title_order), weighItem.getOrderNo()));
                    }
                }
                phoneItemNameText.setText(weighItem.getInventoryItemName());
                // The phone row has its own note line. It is hidden when the note is blank, so no
                // empty line is left, and it is shown again if a recycled row gets an item with a
                // note.
                if (!CommonUtils.isNullOrBlank(weighItem.getNote())) {
                    phoneItemNoteText.setText(weighItem.getNote());
                    phoneItemNoteText.setVisibility(View.VISIBLE);
                } else {
                    phoneItemNoteText.setVisibility(View.GONE);
                }
                // The quantity as formatted by CommonUtils.formatQuantity, followed by the unit
                // name and separated from it by a space.
                phoneWeightText.setText(String.format("%s %s",
                        CommonUtils.formatQuantity(weighItem.getQuantity()), weighItem.getUnitName()));

                // Listeners are set again at each bind because the holder is recycled. Each one
                // captures the item of this bind, and the keyboard is hidden before the callback
                // runs.
                phoneConfirmImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.hideKeyboard(v, context);
                        if (actionListener != null) {
                            actionListener.confirm(weighItem);
                        }
                    }
                });

                phoneReWeighImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.hideKeyboard(v, context);
                        if (actionListener != null) {
                            actionListener.reWeight(weighItem);
                        }
                    }
                });

            } catch (Exception ex) {
                // Any failure while binding is logged, and the row keeps whatever was set before
                // the failure.
                CommonUtils.logException(ex);
            }
        }

        private void bindTabletItem(final WeighItem weighItem, int position) {
            try {
                if (position % 2 == 0) {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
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
                // On tablet the name and the note share one text view, built from string resources
                // and rendered as HTML by Html.fromHtml.
                if (!CommonUtils.isNullOrBlank(weighItem.getNote())) {
                    itemNameText.setText(Html.fromHtml(String.format(context.getString(R.string.item_name_and_note), weighItem.getInventoryItemName(), weighItem.getNote())));
                } else {
                    itemNameText.setText(Html.fromHtml(String.format(context.getString(R.string.item_name), weighItem.getInventoryItemName())));
                }
                weightText.setText(String.format("%s %s",
                        CommonUtils.formatQuantity(weighItem.getQuantity()), weighItem.getUnitName()));

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.hideKeyboard(v, context);
                        if (actionListener != null) {
                            actionListener.confirm(weighItem);
                        }
                    }
                });

                reWeightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.hideKeyboard(v, context);
                        if (actionListener != null) {
                            actionListener.reWeight(weighItem);
                        }
                    }
                });

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Branches on the same flag that chose the layout, so each holder is only bound with the
         * views it found.
         */
        void bind(final WeighItem weighItem, int position) {
            if (isTabletLayout) {
                bindTabletItem(weighItem, position);
            } else {
                bindPhoneItem(weighItem, position);
            }
        }
    }

    /**
     * Matches a query against the order number, the table name and the inventory item name of each
     * item in allItems.
     */
    private class WeighItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // A null data set is replaced with an empty list, so the copy and the loop below
            // always have a list to read.
            if (allItems == null) {
                allItems = new ArrayList<>();
            }
            // An empty or null query means no filter: the result is a new copy of allItems. After
            // a search is cleared, displayedItems is therefore a separate list from allItems.
            if (constraint != null && constraint.length() != 0) {

                // The query is lowercased and then passed through
                // CommonUtils.removeVietnameseAccents. Each field gets the same two steps, in the
                // opposite order, before the substring test.
                String query = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                List<WeighItem> listSrc = allItems;
                final int count = listSrc.size();
                final ArrayList<WeighItem> newValues = new ArrayList<WeighItem>(count);

                for (int i = 0; i < count; i++) {
                    WeighItem item = listSrc.get(i);
                    String orderNo = item.getOrderNo();
                    String tableName = item.getTableName();
                    String itemName = item.getInventoryItemName();
                    // The checks are chained with else-if, so an item is added at most once even
                    // when several fields match. With the query "12", an item with order number
                    // "0012" and table "12" is added through the first branch only. Empty fields
                    // are skipped.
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
                // Both branches of performFiltering store an ArrayList in values, so this cast
                // holds for results produced by this filter.
                displayedItems = (ArrayList<WeighItem>) results.values;
            } else {
                displayedItems = new ArrayList<>();
            }
            // The list is told of every result, an empty one too, so no row of an earlier search
            // stays; the listener is told the count, 0 included.
            notifyDataSetChanged();
            if (searchResultListener != null) {
                searchResultListener.onFinish(results.count);
            }
        }
    }
}
