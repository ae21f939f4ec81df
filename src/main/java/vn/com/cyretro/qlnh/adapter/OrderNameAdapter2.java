/*
 * Shows orders in a RecyclerView as a run of table labels and bill codes separated by semicolons.
 * Each bound row formats its table name with a prefix and adds a trailing semicolon unless it is
 * the last row. The bill code gets a leading blank and takes the semicolon itself when the order
 * has no table name. removeOrder edits the backing list in place.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Adapter hiển thi danh sách orderName (tên bàn)
 */
@SuppressLint({})
public class OrderNameAdapter2 extends AbstractListAdapter<Order, OrderNameAdapter2.OrderNameViewHolder> {
    private int mode;

    public OrderNameAdapter2(Context context) {
        super(context);
        mode = 1;
    }

    public void removeOrder(String orderId) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited. Every order with a matching id is removed, not just the first. No change
        // notification is sent here, so the caller triggers any refresh.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (mData.get(i).getOrderID().equals(orderId)) {
                mData.remove(i);
            }
        }
    }

    @Override
    public OrderNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderNameViewHolder(mInflater.inflate(R.layout.item_order_name, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderNameViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class OrderNameViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tableNameText;
        private TextView billCodeText;

        private Order order;

        public OrderNameViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            tableNameText = itemView.findViewById(R.id.txtName);
            billCodeText = itemView.findViewById(R.id.txtBillCode);
        }

        public void bind(Order item, int position) {
            order = item;

            if (!TextUtils.isEmpty(order.getTableName())) {
                // The last row leaves out the separator: with three orders, rows 0 and 1 end in
                // ';' and row 2 does not.
                if (position == getItemCount() - 1) {
                    tableNameText.setText(String.format(context.getString(R.string.common_label_group_double), context.getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
                } else {
                    tableNameText.setText(String.format(context.getString(R.string.common_label_group_double), context.getString(R.string.common_label_table_prefix), order.getTableNameShowed()) + ";");
                }
            } else {
                // Cleared explicitly so a recycled view does not keep the previous order's label.
                tableNameText.setText("");
            }

            if (!TextUtils.isEmpty(order.getOrderNo())) {
                // An order with no table name has no table text to carry the separator, so its
                // bill code ends with ';' instead, including on the last row.
                StringBuilder sb = new StringBuilder(CommonUtils.getBlankText() + order.getOrderNo());
                if (TextUtils.isEmpty(order.getTableName()))
                    sb.append(";");
                billCodeText.setText(sb.toString());
            } else {
                billCodeText.setText("");
            }
        }
    }
}
