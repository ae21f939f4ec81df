/*
 * Displays the lines of one self-service order in a RecyclerView. Lines without a parent ID get a
 * main-item row, and all others get a child row. setData swaps in the list and redraws it.
 * onCreateViewHolder picks one of four layouts by view type and by whether CommonUtils reports a
 * tablet, and each holder subclass fills the shared views in bindData. Taps on a row's delete icon
 * go back to the owner through IActionHandle, with the row's position and line.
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
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;

public class ListSelfBookingDetailAdapter extends RecyclerView.Adapter<ListSelfBookingDetailAdapter.ListSelfBookingDetailHolder> {

    /**
     * Holds the list passed to setData by reference, without copying it. It stays null until
     * setData runs, which getItemCount reports as zero rows.
     */
    private List<OrderOnlineDetail> data;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder. Any other
     * value, such as the default 0 returned for a null line, gets a child row.
     */
    private final int VIEW_INVENTORY_ITEM = 1;
    private final int VIEW_CHILD_INVENTORY_ITEM = 2;
    /**
     * May be null, in which case delete taps do nothing.
     */
    private final IActionHandle actionHandle;

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public ListSelfBookingDetailAdapter(IActionHandle actionHandle) {
        this.actionHandle = actionHandle;
    }

    public interface IActionHandle {
        /**
         * Receives the position the row was bound at and the line at that position when the row's
         * delete icon is tapped.
         */
        public void onDeleteItem(int pos, OrderOnlineDetail orderOnlineDetail);
    }

    @Override
    public int getItemViewType(int position) {
        OrderOnlineDetail item = data.get(position);
        if (item != null) {
            // Items without a parent are main items, the rest are additions of a main item
            if (CommonUtils.isNullOrBlank(item.getParentID())) {
                return VIEW_INVENTORY_ITEM;
            } else {
                return VIEW_CHILD_INVENTORY_ITEM;
            }
        }
        return super.getItemViewType(position);
    }

    public void setData(List<OrderOnlineDetail> orderDetailModels) {
        // Redraws every row because the whole list may have changed; passing null leaves the list
        // with no rows.
        this.data = orderDetailModels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelfBookingDetailHolder holder, int position) {
        // Holders are reused, so the click listener is replaced on every bind to point at the
        // current position.
        holder.bindData(data.get(position));
        holder.btnDelete.setOnClickListener(v -> {
            if (actionHandle != null) {
                actionHandle.onDeleteItem(position, data.get(position));
            }
        });
    }

    @NonNull
    @Override
    public ListSelfBookingDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Phones and tablets use separate layouts for both row types. Each layout must hold all
        // six ids the holder looks up, since binding uses those views without null checks.
        if (CommonUtils.isTablet()) {
            if (viewType == VIEW_INVENTORY_ITEM) {
                return new ListSelfBookingDetailParentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking_detail_parent, parent, false));
            }
            return new ListSelfBookingDetailChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking_detail_child, parent, false));
        } else {
            if (viewType == VIEW_INVENTORY_ITEM) {
                return new ListSelfBookingDetailParentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking_detail_mobile_parent, parent, false));
            }
            return new ListSelfBookingDetailChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking_detail_mobile_child, parent, false));
        }

    }

    public interface ItemClick {
        public void onClick(OrderOnline orderDetailModel);
    }

    /**
     * Looks up the six row views once per holder, so bindData can reuse them on each rebind.
     */
    static abstract class ListSelfBookingDetailHolder extends RecyclerView.ViewHolder {

        TextView tvItemName;
        TextView tvNote;
        TextView tvPriceDescription;
        TextView tvQuantity;
        TextView tvTotalAmount;
        ImageView btnDelete;

        public ListSelfBookingDetailHolder(@NonNull View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvNote = itemView.findViewById(R.id.tvNote);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }

        abstract void bindData(OrderOnlineDetail orderDetail);
    }

    static class ListSelfBookingDetailParentHolder extends ListSelfBookingDetailHolder {

        public ListSelfBookingDetailParentHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Main-item rows show the note only when it has text and always show the total, which is
         * quantity times price computed with PreciseNumber. For quantity 2 and price 15000, the
         * total is 30000 before formatting. The delete icon keeps whatever visibility the layout
         * gives it.
         */
        @Override
        void bindData(OrderOnlineDetail orderDetail) {
            tvItemName.setText(orderDetail.getItemName());
            if (!CommonUtils.isNullOrBlank(orderDetail.getNote())) {
                tvNote.setText(orderDetail.getNote());
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvNote.setVisibility(View.GONE);
            }
            tvPriceDescription.setText(CommonUtils.formatPrice(orderDetail.getPrice()));
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            tvTotalAmount.setText(CommonUtils.formatAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getPrice()).getValue()));
        }
    }

    static class ListSelfBookingDetailChildHolder extends ListSelfBookingDetailHolder {

        public ListSelfBookingDetailChildHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void bindData(OrderOnlineDetail orderDetail) {
            tvItemName.setText(orderDetail.getItemName());
            if (!CommonUtils.isNullOrBlank(orderDetail.getNote())) {
                tvNote.setText(orderDetail.getNote());
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvNote.setVisibility(View.GONE);
            }
            tvPriceDescription.setText(CommonUtils.formatPrice(orderDetail.getPrice()));
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            // The amount and the delete icon are cleared first because holders are recycled.
            // Otherwise a row that last showed an addition would keep its amount and icon.
            tvTotalAmount.setText("");
            btnDelete.setVisibility(View.GONE);
            // Only additions show their own amount and can be deleted
            if (!CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID())) {
                tvTotalAmount.setText(CommonUtils.formatAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getPrice()).getValue()));
                btnDelete.setVisibility(View.VISIBLE);
            }
        }
    }
}
