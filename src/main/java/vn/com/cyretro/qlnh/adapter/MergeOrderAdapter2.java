/*
 * Lists open orders for merging in a RecyclerView and lets the user tick orders on and off and
 * narrow the list with a text filter. The full list is set through setListOriginal, while the rows
 * shown come from the base class data list. Each filter run copies the matching orders from the
 * full list into that data list. Tapping a row flips the order's own selected flag, redraws that
 * row and then tells the item listener. An optional label, given by setEmptyLabel or
 * showNoDataLabel(TextView), is shown when a filter run leaves no rows and hidden otherwise.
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

@SuppressLint("ValidFragment")
public class MergeOrderAdapter2 extends AbstractListAdapter<Order, MergeOrderAdapter2.MergeOrderHolder> {

    private OnClickItemListener itemClickListener;
    /**
     * Set to the tapped row's position on each click.
     */
    private int selectedPosition = 1;
    private TextView emptyLabel;
    /**
     * By default the filter matches on table and customer fields; SearchType.ORDER switches it to
     * match order numbers only.
     */
    private SearchType searchType = SearchType.TABLE;
    /**
     * Starts as an empty list, so a filter made before setListOriginal is called yields no rows.
     */
    private List<Order> listOriginal = new ArrayList<>();

    public MergeOrderAdapter2(Context context) {
        super(context);
    }

    /**
     * The text is reset when the label is hidden, so it holds the no-data message the next time it
     * is shown.
     */
    public void hideNoDataLabel() {
        if (emptyLabel != null) {
            emptyLabel.setText(context.getString(R.string.merge_order_label_no_data));
            emptyLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the label that shows when the filter leaves no order.
     */
    public void showNoDataLabel(TextView emptyLabel) {
        this.emptyLabel = emptyLabel;
    }

    public void showNoDataLabel() {
        if (emptyLabel != null) {
            emptyLabel.setText(context.getString(R.string.merge_order_label_no_data));
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(MergeOrderHolder holder, final int position) {
        // Binds from the base class data list, which holds the filtered rows rather than
        // listOriginal.
        holder.bind(mData.get(position), position);
    }

    @Override
    public MergeOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeOrderHolder(mInflater.inflate(
                R.layout.item_table_merge_order, parent, false));
    }

    public class MergeOrderHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView billCodeText;
        private TextView nameText;
        private TextView quantityText;
        private ImageView checkIcon;
        private Order order;

        public MergeOrderHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView
                    .findViewById(R.id.item_merge_order_txtName);
            billCodeText = (TextView) itemView
                    .findViewById(R.id.item_table_txtBillCode);
            quantityText = (TextView) itemView.findViewById(R.id.item_table_txtQuantityCustomer);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_merge_order_ivCheck);
        }

        /**
         * The click handler uses the position captured here, so the row must be rebound whenever
         * positions shift; notifyItemChanged and notifyDataSetChanged both rebind.
         */
        public void bind(final Order order, final int position) {
            this.order = order;
            // getTableName is used only to test for emptiness; the text shown is the table prefix
            // string followed by getTableNameShowed.
            if (!TextUtils.isEmpty(order.getTableName())) {
                nameText.setText(String.format("%s %s",
                        context.getString(R.string.common_label_table_prefix),
                        this.order.getTableNameShowed()));
            } else {
                nameText.setText("");
            }
            if (order.getOrderNo() != null) {
                // The result of getBlankText is placed directly before the order number, with no
                // separator in the format.
                billCodeText.setText(String.format("%s%s",CommonUtils.getBlankText(), this.order.getOrderNo()));
            } else {
                billCodeText.setText("");
            }

            if (order.isIsSelected()) {
                checkIcon.setBackgroundResource(R.drawable.checkbox_selected);
            } else {
                // Resource id 0 clears the background, so a recycled row does not keep the check
                // mark of an earlier selected order.
                checkIcon.setBackgroundResource(0);
            }
            quantityText.setText(String.format("%s", order.getNumberOfPeople()));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The selection lives on the Order object, so it survives filtering and
                        // rebinding; only the tapped row is redrawn before the listener is told.
                        selectedPosition = position;
                        MergeOrderHolder.this.order.setIsSelected(!MergeOrderHolder.this.order.isIsSelected());
                        notifyItemChanged(position);
                        if (itemClickListener != null)
                            itemClickListener.onClickItem(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    public void setOnClickItemListener(OnClickItemListener itemListener) {
        this.itemClickListener = itemListener;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter around the listOriginal reference held at that moment, and
        // building it hides the empty label straight away.
        return new MergeOrderFilter(listOriginal);
    }

    @SuppressWarnings("unchecked")
    public class MergeOrderFilter extends Filter {

        private List<Order> filtered;
        private List<Order> source;

        public MergeOrderFilter(List<Order> source) {
            this.source = source;
            filtered = new ArrayList<>();
            MergeOrderAdapter2.this.hideNoDataLabel();
        }

        @Override
        protected FilterResults performFiltering(CharSequence data) {
            filtered.clear();
            FilterResults res = new FilterResults();
            // An empty query keeps every source order, so clearing the search box brings back the
            // full list.
            if (data.length() == 0) {
                filtered.addAll(source);
            } else {
                // The query is lowercased with the default locale, trimmed and passed through
                // removeVietnameseAccents; the table branch applies the same steps to each field
                // before calling contains, so both sides are compared in the same form.
                data = CommonUtils.removeVietnameseAccents(data.toString().toLowerCase(
                        Locale.getDefault()).trim());
                for (Order table : source) {
                    // In ORDER mode the order number is compared as stored, without lowercasing or
                    // accent removal, and null orders are skipped.
                    if (searchType == SearchType.ORDER) {
                        if (table != null) {
                            if (table.getOrderNo() != null
                                    && table.getOrderNo().contains(data)) {
                                filtered.add(table);
                            }
                        }
                    } else {
                        // In the default mode an order matches if its table name, customer name,
                        // customer phone or displayed table name contains the query; null fields
                        // are passed over.
                        if ((table.getTableName() != null && CommonUtils.removeVietnameseAccents(
                                table.getTableName().toLowerCase(
                                        Locale.getDefault())).contains(data))
                                || (table.getCustomerName() != null && CommonUtils
                                .removeVietnameseAccents(
                                        table.getCustomerName().toLowerCase(
                                                Locale.getDefault()))
                                .contains(data))
                                || (table.getCustomerTel() != null && CommonUtils
                                .removeVietnameseAccents(
                                        table.getCustomerTel().toLowerCase(
                                                Locale.getDefault()))
                                .contains(data))
                                || (table.getTableNameShowed() != null && CommonUtils
                                .removeVietnameseAccents(
                                        table.getTableNameShowed().toLowerCase(
                                                Locale.getDefault()))
                                .contains(data))) {
                            filtered.add(table);
                        }
                    }
                }
            }
            res.values = filtered;
            res.count = filtered.size();

            return res;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // The visible data is replaced from the filter's own list rather than from
            // results.values, which points to the same list.
            getData().clear();
            getData().addAll(filtered);
            MergeOrderAdapter2.this.notifyDataSetChanged();
            // Zero matches shows the label; any match hides it.
            if (filtered.size() == 0) {
                MergeOrderAdapter2.this.showNoDataLabel();
            } else {
                MergeOrderAdapter2.this.hideNoDataLabel();
            }
        }
    }

    public void setEmptyLabel(TextView emptyLabel) {
        this.emptyLabel = emptyLabel;
    }

    public void setSearchType(SearchType searchType) {
        // Takes effect on the next filter run; rows already shown stay until then.
        this.searchType = searchType;
    }

    public void setListOriginal(List<Order> listOriginal) {
        // Kept by reference and read by filters created after this call.
        this.listOriginal = listOriginal;
    }
}
