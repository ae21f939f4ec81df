/*
 * Lists orders as rows showing the order number, formatted total, table name and people count, and
 * tracks a single selection. Tapping a row stores that order and rebinds every row, so only the
 * chosen row shows the check mark. The owning dialog reads the choice through getOrderSelected.
 * The list is kept by reference, as passed in.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Adapter hiển thị danh sách các order để chọn
 */
public class ChooseOrderForSelfBookingAdapter extends RecyclerView.Adapter<ChooseOrderForSelfBookingAdapter.ChooseOrderForSelfBookingViewHolder> {
    private final List<Order> orders;
    /**
     * Compared by identity (==), so the selection only matches while the same Order instances stay
     * in the list; null means nothing has been chosen yet.
     */
    private Order orderSelected;

    /**
     * Constructor
     *
     * @param mOrders danh sách order
     */
    public ChooseOrderForSelfBookingAdapter(List<Order> mOrders) {
        // Stored as given; a null list is allowed, and getItemCount then reports 0.
        this.orders = mOrders;
    }

    @Override
    public int getItemCount() {
        if (orders != null) {
            return orders.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseOrderForSelfBookingViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.tvOrder.setText(order.getOrderNo());
        holder.tvTotalAmount.setText(CommonUtils.formatAmount(order.getTotalAmount()));
        holder.tvTableName.setText(MyApplication.getAppContext().getString(R.string.common_label_table_name_format, order.getTableName()));
        holder.tvCustomerQuantity.setText(String.valueOf(order.getNumberOfPeople()));

        if (orderSelected == order) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so row layout does not
            // shift when the selection changes.
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }

        // A full notifyDataSetChanged is needed because the previously checked row must also be
        // rebound to clear its mark.
        holder.layoutRoot.setOnClickListener(view -> {
            orderSelected = order;
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public ChooseOrderForSelfBookingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_in_self_booking, parent, false);
        return new ChooseOrderForSelfBookingViewHolder(view);
    }

    /**
     * @return order có trong danh sách được chọn
     */
    public Order getOrderSelected() {
        // Null until a row has been tapped.
        return this.orderSelected;
    }

    static class ChooseOrderForSelfBookingViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrder;
        TextView tvTotalAmount;
        TextView tvTableName;
        TextView tvCustomerQuantity;
        ImageView ivCheck;
        View layoutRoot;

        public ChooseOrderForSelfBookingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrder = itemView.findViewById(R.id.tvOrder);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvTableName = itemView.findViewById(R.id.tvTableName);
            tvCustomerQuantity = itemView.findViewById(R.id.tvCustomerQuantity);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            layoutRoot = itemView.findViewById(R.id.layoutRoot);
        }
    }
}
