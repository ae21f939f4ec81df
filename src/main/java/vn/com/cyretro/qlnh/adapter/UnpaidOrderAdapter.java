/*
 * Lists unpaid orders in a RecyclerView, one row each, showing a running number, the order number,
 * a table or waiting label, and the formatted total. The base adapter supplies the list and
 * inflater, and onBindViewHolder passes each order and its position to the holder's bind. The
 * table or waiting label comes from ImagePrintUtils, so the list shows the same order-type text
 * that helper produces.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.object.Order;

public class UnpaidOrderAdapter extends AbstractListAdapter<Order, UnpaidOrderAdapter.UnpaidOrderViewHolder> {
    /**
     * Kept here as well as passed to the base constructor; bind uses it to build the order-type
     * label.
     */
    private Context context;

    public UnpaidOrderAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(UnpaidOrderViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public UnpaidOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UnpaidOrderViewHolder(mInflater.inflate(R.layout.item_order_not_payment, parent, false));
    }

    public class UnpaidOrderViewHolder extends RecyclerView.ViewHolder {
        private TextView countText;
        private TextView orderNoText;
        private TextView tableText;
        private TextView amountText;
        private View itemView;

        public UnpaidOrderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            countText = itemView.findViewById(R.id.tvItemCount);
            orderNoText = itemView.findViewById(R.id.tvOrderNo);
            tableText = itemView.findViewById(R.id.tvTableOrWaitingNo);
            amountText = itemView.findViewById(R.id.tvAmount);
        }

        public void bind(Order order, int position) {
            // The count is one-based, so position 0 shows 1.
            countText.setText(String.valueOf(position + 1));
            orderNoText.setText(order.getOrderNo());
            // The helper decides from the order whether a table name or a waiting label is shown.
            String tableOrWaitingNo = ImagePrintUtils.getOrderTypeDisplayName(context, order);
            tableText.setText(tableOrWaitingNo);
            amountText.setText(CommonUtils.formatAmount(order.getTotalAmount()));

            // Rows are striped: even positions use the first selector and odd positions the
            // second.
            if ((position % 2) == 0) {
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }
        }
    }
}
