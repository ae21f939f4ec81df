/*
 * Lists orders in a RecyclerView, lets the user filter them by text and keeps at most one marked
 * as selected. Two lists are involved. originalOrders is the full set supplied by setListOriginal;
 * the filter searches it and its orders hold the selection flags. The displayed data is what
 * onBindViewHolder reads and what the filter's publishResults replaces. A click clears the flag on
 * any other selected order in the full list, toggles the clicked order and passes the displayed
 * position to the listener. The empty label, when set, is shown after a filter pass with no
 * matches and hidden otherwise.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.object.Order;

@SuppressLint("UseSparseArrays")
public class MergeOrderAdapter extends AbstractListAdapter<Order, MergeOrderAdapter.MergeOrderViewHolder> {

    /**
     * Optional; the show and hide methods do nothing while it is null.
     */
    private TextView emptyLabel;
    private OnClickItemListener listener;
    /**
     * Full, unfiltered list. setListOriginal replaces it by reference, and the click handler reads
     * and clears selection flags on its orders.
     */
    private List<Order> originalOrders = new ArrayList<>();
    /**
     * Decides which fields the filter matches: order numbers for ORDER, and table, customer and
     * phone fields for any other type.
     */
    private SearchType searchType = SearchType.TABLE;
    private int selectedPosition = 1;

    public MergeOrderAdapter(Context context) {
        super(context);
    }

    /**
     * Linear scan that returns the index of the first selected order in the full list, or -1 if
     * none is selected; for example, flags false,true,true give 1.
     */
    private int findSelectedIndex() {
        int selectedIndex = -1;
        for (int i = 0; i < originalOrders.size(); i++) {
            if (originalOrders.get(i).isIsSelected()) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * ẩn label không có kết quả tìm kiếm
     */
    public void hideEmptyLabel() {
        if (emptyLabel != null) {
            // Resets the text too, so the label shows the no-data string whichever method ran
            // last.
            emptyLabel.setText(context.getString(R.string.merge_order_label_no_data));
            emptyLabel.setVisibility(View.GONE);
        }
    }

    /**
     * hiển thị label không có kết quả tìm kiếm
     */
    public void showEmptyLabel() {
        if (emptyLabel != null) {
            emptyLabel.setText(context.getString(R.string.merge_order_label_no_data));
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * lấy filter
     */
    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the list set at that moment. A later setListOriginal
        // does not reach a filter that already exists.
        return new MergeOrderFilter(originalOrders);
    }

    /**
     * Bind data
     */
    @Override
    public void onBindViewHolder(MergeOrderViewHolder holder, int position) {
        // Binds from the displayed list, so position indexes the filtered rows, not
        // originalOrders.
        holder.bind(mData.get(position), position);
    }

    /**
     * Tạo view holder
     */
    @Override
    public MergeOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeOrderViewHolder(this.mInflater.inflate(R.layout.item_table_merge_order, parent, false));
    }

    /**
     * Gán textview label empty result khi ko tìm thấy kết quả
     */
    public void setEmptyLabel(TextView emptyLabel) {
        this.emptyLabel = emptyLabel;
    }

    public void setListOriginal(List<Order> originalOrders) {
        this.originalOrders = originalOrders;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public class MergeOrderFilter extends Filter {

        /**
         * Reused across passes: it is cleared at the start of each performFiltering and read
         * directly in publishResults instead of results.values.
         */
        private List<Order> filtered;
        private List<Order> source;

        public MergeOrderFilter(List<Order> tables) {
            source = tables;
            filtered = new ArrayList<>();

            // A new filter starts with the empty label hidden.
            hideEmptyLabel();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filtered.clear();
            FilterResults results = new FilterResults();
            // An empty query restores the whole source list.
            if (constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                // The query is lowercased with the default locale, trimmed, then passed through
                // removeVietnameseAccents. Each candidate field gets the same lowercasing and
                // accent removal, but no trim, before a substring test.
                String filterPattern = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                for (Order aSource : source) {
                    // Order-number search compares normalized order numbers against the normalized
                    // query.
                    if (searchType == SearchType.ORDER) {
                        if (aSource != null) {
                            if (aSource.getOrderNo() != null && CommonUtils.removeVietnameseAccents(aSource.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern)) {
                                filtered.add(aSource);
                            }
                        }
                    } else {
                        // An order matches when any one of the four fields is non-null and
                        // contains the pattern. Null fields are skipped, so an order with only a
                        // customer phone can still match.
                        if ((aSource.getTableName() != null
                                && CommonUtils.removeVietnameseAccents(aSource.getTableName().toLowerCase(Locale.getDefault())).contains(filterPattern))
                                || (aSource.getCustomerName() != null
                                && CommonUtils.removeVietnameseAccents(aSource.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern))
                                || (aSource.getCustomerTel() != null
                                && CommonUtils.removeVietnameseAccents(aSource.getCustomerTel().toLowerCase(Locale.getDefault())).contains(filterPattern))
                                || (aSource.getTableNameShowed() != null
                                && CommonUtils.removeVietnameseAccents(aSource.getTableNameShowed().toLowerCase(Locale.getDefault())).contains(filterPattern))
                        ) {
                            filtered.add(aSource);
                        }
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs after performFiltering. It replaces the shown rows with the matches and redraws
            // the whole list.
            getData().clear();
            getData().addAll(filtered);
            notifyDataSetChanged();

            if (filtered.size() == 0) {
                showEmptyLabel();
            } else {
                hideEmptyLabel();
            }
        }
    }

    public class MergeOrderViewHolder extends RecyclerView.ViewHolder {
        private Order order;
        private View itemView;
        private TextView nameView;
        private TextView billCodeView;
        private TextView quantityView;
        private ImageView checkView;

        public MergeOrderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            nameView = (TextView) itemView.findViewById(R.id.item_merge_order_txtName);
            billCodeView = (TextView) itemView.findViewById(R.id.item_table_txtBillCode);
            quantityView = (TextView) itemView.findViewById(R.id.item_table_txtQuantityCustomer);
            checkView = (ImageView) itemView.findViewById(R.id.item_merge_order_ivCheck);
        }

        public void bind(Order order, final int position) {
            this.order = order;
            // The check uses getTableName while the text uses getTableNameShowed, prefixed by the
            // table-prefix string. An order without a table name shows an empty name.
            if (!TextUtils.isEmpty(order.getTableName())) {
                nameView.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed()));
            } else {
                nameView.setText("");
            }

            if (this.order.getOrderNo() != null) {
                // The order number is prefixed with CommonUtils.getBlankText(). A null number
                // clears the view so a recycled row does not keep older text.
                this.billCodeView.setText(String.format("%s%s", CommonUtils.getBlankText(), this.order.getOrderNo()));
            } else {
                this.billCodeView.setText("");
            }

            if (this.order.isIsSelected()) {
                checkView.setBackgroundResource(R.drawable.checkbox_selected);
            } else {
                // Resource 0 removes the check background for unselected orders.
                checkView.setBackgroundResource(0);
            }

            quantityView.setText(String.format("%s", this.order.getNumberOfPeople()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Selection index comes from the full list while position is in the
                        // displayed list, so the selected order is compared by reference.
                        int selectedIndex = findSelectedIndex();
                        if (selectedIndex != -1) {
                            // Only a different order is cleared here. The clicked order is left
                            // for the toggle below, so clicking an already selected order
                            // deselects it.
                            Order selectedOrder = originalOrders.get(selectedIndex);
                            if (selectedOrder != MergeOrderViewHolder.this.order) {
                                selectedOrder.setIsSelected(false);
                                int displayedIndex = mData.indexOf(selectedOrder);
                                if (displayedIndex != -1) {
                                    notifyItemChanged(displayedIndex);
                                }
                            }
                        }
                        // position is the value captured when this row was bound, so it refers to
                        // the displayed list.
                        selectedPosition = position;
                        MergeOrderViewHolder.this.order.setIsSelected(!MergeOrderViewHolder.this.order.isIsSelected());
                        notifyItemChanged(position);
                        if (listener != null) {
                            // The listener receives the displayed position after the flags have
                            // changed.
                            listener.onClickItem(position);
                        }

                    } catch (Exception ex) {
                        // Any exception during click handling is logged and swallowed, so the
                        // listener may not be called.
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }
}
