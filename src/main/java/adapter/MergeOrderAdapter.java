/*
 * Shows open orders as selectable cards for merging, and more than one order can be checked at
 * once. Tapping a card flips the wrapper's check flag and rebinds the list, so the card's
 * highlight, check icon and title colour follow that flag. The tap then adds the wrapper to, or
 * removes it from, the list held by the MergeOrderMainFragmentMobile and reports the change
 * through onOrderSelectionChanged. The fragment must be supplied through setOrderFragment before
 * any row is tapped, because the listener calls it directly.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.controller.MergeOrderMainFragmentMobile;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;

public class MergeOrderAdapter extends AbstractListAdapter<OrderWrapper, MergeOrderAdapter.MergeOrderViewHolder> {
    /**
     * Holds the shared selection list; set after construction through setOrderFragment.
     */
    private MergeOrderMainFragmentMobile orderFragment;
    private Context context;
    public MergeOrderAdapter(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    public void onBindViewHolder(MergeOrderViewHolder holder, int position) {
        OrderWrapper order = mData.get(position);
        holder.bind(order, position);
    }

    @Override
    public MergeOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeOrderViewHolder(mInflater.inflate(R.layout.item_merger_order, parent, false));
    }

    public void setOrderFragment(MergeOrderMainFragmentMobile orderFragment) {
        this.orderFragment = orderFragment;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class MergeOrderViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private View detailLayout;
        private View spaceTop, spaceBottom;
        private View checkIcon;
        private TextView tableNameText;
        private TextView orderNoText;
        private TextView peopleText;

        public MergeOrderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            detailLayout = itemView.findViewById(R.id.layoutDetail);
            spaceTop = this.itemView.findViewById(R.id.viewSpace);
            spaceBottom = this.itemView.findViewById(R.id.viewSpace2);
            checkIcon = this.itemView.findViewById(R.id.ivCheck);
            tableNameText = this.itemView.findViewById(R.id.tvTableName);
            tableNameText.setSelected(true);
            orderNoText = this.itemView.findViewById(R.id.tvOrder);
            peopleText = this.itemView.findViewById(R.id.tvPeople);
        }

        public void bind(OrderWrapper order, int position) {
            if (order.isCheck()) {
                checkIcon.setVisibility(View.VISIBLE);
                detailLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
                // Checked cards use a grey detail area and the dark primary colour behind the
                // table name. Unchecked cards use white and the normal primary colour.
                tableNameText.setBackgroundColor(ContextCompat.getColor(MergeOrderAdapter.this.context, R.color.color_primary_dark));
            } else {
                detailLayout.setBackgroundColor(Color.WHITE);
                tableNameText.setBackgroundColor(ContextCompat.getColor(MergeOrderAdapter.this.context, R.color.color_primary));
                checkIcon.setVisibility(View.INVISIBLE);
            }
            tableNameText.setText(OrderTableNameFormatter.getOrderTableTitle(order.getOrder()));
            tableNameText.setEnabled(true);
            orderNoText.setText(order.getOrder().getOrderNo());
            // Concatenating with an empty string turns the number into text, so setText receives a
            // string rather than treating the int as a resource ID.
            peopleText.setText(order.getOrder().getNumberOfPeople() + "");

            // Odd positions show the bottom spacer and even positions the top one; for example,
            // position 1 gets the bottom spacer and position 2 the top.
            if (position % 2 == 1) {
                spaceTop.setVisibility(View.GONE);
                spaceBottom.setVisibility(View.VISIBLE);
            } else {
                spaceBottom.setVisibility(View.GONE);
                spaceTop.setVisibility(View.VISIBLE);
            }
            // The check icon only reflects state; taps are handled by the row's listener.
            checkIcon.setClickable(false);
            checkIcon.setEnabled(false);
            // A fresh listener per bind ties the tap to the order now shown in this row.
            itemView.setOnClickListener(new CheckClickListener(order));
        }

        private class CheckClickListener implements View.OnClickListener {
            private OrderWrapper order;

            public CheckClickListener(OrderWrapper order) {
                this.order = order;
            }

            @Override
            public void onClick(View view) {
                tableNameText.setEnabled(true);
                // The flag is flipped before the branch below, so the order is added when it
                // became checked and removed when it became unchecked.
                order.setCheck(!order.isCheck());
                notifyDataSetChanged();
                if (order.isCheck()) {
                    addOrder(order);
                } else {
                    removeOrder(order);
                }
                orderFragment.onOrderSelectionChanged(order,order.isCheck());
            }

            private void removeOrder(OrderWrapper order) {
                // Wrappers are matched by order ID rather than by reference, so another wrapper
                // for the same order also counts. Returning right after the removal ends the loop,
                // so only the first match is removed.
                if (orderFragment.getOrderWrappers() == null) return;
                for (OrderWrapper w : orderFragment.getOrderWrappers()) {
                    if (w.getOrder().getOrderID().equals(order.getOrder().getOrderID())) {
                        orderFragment.getOrderWrappers().remove(w);
                        return;
                    }
                }
            }

            private void addOrder(OrderWrapper order) {
                // Appends without checking for an existing entry with the same order ID.
                orderFragment.getOrderWrappers().add(order);
            }
        }
    }
}
