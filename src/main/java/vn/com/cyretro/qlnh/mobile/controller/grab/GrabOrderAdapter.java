/*
 * Binds a list of partner orders to rows of item_grab_order. The adapter keeps the list by
 * reference in shownOrders; getItem and getItemCount both read that field, so a subclass can swap
 * it and the change shows after a notify. Each bind fills the five text views, highlights the row
 * when the order is selected, and routes a tap on the row to the click listener.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderGrab;

/**
 * Rows of the delivery-partner orders: order number, customer, time, total and the partner's
 * state (or the error of the order). The list is the caller's own, so its changes show after a
 * notify; a tap hands the row's order to the click listener.
 */
public class GrabOrderAdapter extends RecyclerView.Adapter<GrabOrderAdapter.Holder> {

    public interface IItemClick {
        void onClick(OrderGrab orderGrab);
    }

    protected final boolean confirmed;
    /** The rows shown; the caller's list unless a subclass filters it. */
    protected List<OrderGrab> shownOrders;
    /**
     * May be null, in which case taps are ignored.
     */
    private final IItemClick itemClick;

    public GrabOrderAdapter(boolean confirmed, List<OrderGrab> orders, IItemClick itemClick) {
        this.confirmed = confirmed;
        this.shownOrders = orders;
        this.itemClick = itemClick;
    }

    public OrderGrab getItem(int position) {
        return shownOrders.get(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grab_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so getItem is never reached for it.
        return shownOrders == null ? 0 : shownOrders.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final TextView tvOrderNumber;
        private final TextView tvCustomerName;
        private final TextView tvOrderDate;
        private final TextView tvTotalAmount;
        private final TextView tvOrderState;

        Holder(View itemView) {
            super(itemView);
            tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvOrderState = itemView.findViewById(R.id.tvOrderState);
        }

        void bind(OrderGrab order) {
            try {
                // Falls back to the bill number when the short order number is null or blank.
                tvOrderNumber.setText(CommonUtils.isNullOrBlank(order.getShortOrderNumber())
                        ? order.getBillNo() : order.getShortOrderNumber());
                tvCustomerName.setText(order.getCustomerName());
                // A missing date leaves the cell empty; otherwise it shows hours and minutes, then
                // day, month and year, formatted with the device locale.
                tvOrderDate.setText(order.getOrderDate() == null ? ""
                        : new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(order.getOrderDate()));
                tvTotalAmount.setText(CommonUtils.formatAmount(order.getTotalAmount()));
                // An error message, when present, replaces the partner state, so a failed order
                // shows why it failed.
                tvOrderState.setText(CommonUtils.isNullOrBlank(order.getErrorMessage())
                        ? order.getPartnerOrderState() : order.getErrorMessage());
                itemView.setBackgroundColor(order.isSelected() ? Color.parseColor("#FFE3F2FD") : Color.TRANSPARENT);
                // Set on every bind, so a recycled row always reports the order it currently
                // shows.
                itemView.setOnClickListener(v -> {
                    if (itemClick != null) {
                        itemClick.onClick(order);
                    }
                });
            } catch (Exception e) {
                // A failure while binding is logged and the rest of the row is left as it was,
                // which in a recycled row can mean the previous order's values.
                CommonUtils.logException(e);
            }
        }
    }
}
