/*
 * Shows a list of orders as one-line titles and reports a tapped order to a listener. setOrders
 * supplies the list and redraws everything. Each bind builds the title from the order type, table,
 * order number and customer name, then attaches a click handler to the row root. getItemCount and
 * getOrder read the list directly, so setOrders must run before the RecyclerView first asks for
 * items.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.Order;

public class RecycleViewOutOfStockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference exactly as passed to setOrders; this class never copies or edits it.
     */
    private List<Order> orders;
    /**
     * Optional. It is read when the row is clicked, so a listener set after binding still receives
     * taps.
     */
    private IOrderOutOfStockListener listener;

    public interface IOrderOutOfStockListener {
        void onOrderSelectedItem(Order order);
    }

    public RecycleViewOutOfStockListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds the row title from the order type. A customer name that is blank or equals the
     * literal text "null" is left out. For example, a delivery order numbered 12 for customer
     * Guest gives the delivery label followed by " (Order: 12 - Guest)", while an order of another
     * type with no table gives just "Order: 12".
     */
    private String buildTitle(Order order) {
        StringBuilder sb = new StringBuilder();
        // A booking starts with the reserved label. The table text is added only when a table name
        // exists; otherwise the customer name alone goes in parentheses.
        if (order.getEOrderType() == OrderType.BOOKING) {
            sb.append(context.getString(R.string.common_label_reserved));
            if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                sb.append(" ");
                sb.append(context.getString(R.string.common_content_booking_table, order.getTableName()));
                if (!CommonUtils.isNullOrBlank(order.getCustomerName()) && !TextUtils.equals("null", order.getCustomerName())) {
                    sb.append(" - ");
                    sb.append(order.getCustomerName());
                    sb.append(")");
                }
            } else {
                if (!CommonUtils.isNullOrBlank(order.getCustomerName()) && !TextUtils.equals("null", order.getCustomerName())) {
                    sb.append(" (");
                    sb.append(order.getCustomerName());
                    sb.append(")");
                }
            }
        } else if (order.getEOrderType() == OrderType.BRING_HOME) {
            sb.append(context.getString(R.string.common_take_away));
            sb.append(" (");
            sb.append("Order: ");
            sb.append(order.getOrderNo());
            sb.append(")");
        } else if (order.getEOrderType() == OrderType.DELIVERY) {
            sb.append(context.getString(R.string.common_delivery));
            sb.append(" (");
            sb.append("Order: ");
            sb.append(order.getOrderNo());
            if (!CommonUtils.isNullOrBlank(order.getCustomerName()) && !TextUtils.equals("null", order.getCustomerName())) {
                sb.append(" - ");
                sb.append(order.getCustomerName());
            }
            sb.append(")");
        } else {
            if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                sb.append(context.getString(R.string.common_content_table, order.getTableName()));
                sb.append(" (");
                sb.append("Order: ");
                sb.append(order.getOrderNo());
                sb.append(")");
            } else {
                sb.append("Order: ");
                sb.append(order.getOrderNo());
            }
        }
        return sb.toString();
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        // Redraws every row because the new list may differ in size and order.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_order_invent_out_of_stock, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderViewHolder) holder).bind(getOrder(position));
    }

    public Order getOrder(int position) {
        return this.orders.get(position);
    }

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    public void setListener(IOrderOutOfStockListener listener) {
        this.listener = listener;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView titleView;

        public OrderViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.llRoot);
            titleView = itemView.findViewById(R.id.tvTitle);
        }

        /**
         * Sets a fresh click handler on each bind, so a recycled row always reports the order it
         * currently shows. Exceptions thrown by the listener are logged and not passed on.
         */
        void bind(Order order) {

            titleView.setText(buildTitle(order));

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (listener != null) {
                            listener.onOrderSelectedItem(order);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }
}
