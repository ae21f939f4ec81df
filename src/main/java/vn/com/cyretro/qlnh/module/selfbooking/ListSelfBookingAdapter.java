/*
 * Shows online orders as rows with alternating backgrounds, each with table name, food count,
 * amount and creation time, and highlights one selected order by ID. setDataOrigin sets both the
 * full list and the shown list and preselects the first order; search filters the full list by
 * table name into the shown list. A row tap updates the selected ID, rebinds all rows and forwards
 * the order to ItemClick. Because selection is kept by ID, the highlight survives filtering and
 * reloads that keep the same IDs.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderOnline;

/**
 * Adapter hiển thị danh sách các order online
 */
public class ListSelfBookingAdapter extends RecyclerView.Adapter<ListSelfBookingAdapter.ListSelfBookingHolder> {
    /**
     * The full list from setDataOrigin; search always filters from it.
     */
    private List<OrderOnline> dataOrigin;
    /**
     * The rows actually shown: either the same reference as dataOrigin or a filtered list.
     */
    private List<OrderOnline> dataDisplay;
    private final ItemClick itemClick;
    private String orderOnlineIDSelected;


    /**
     * @param itemClick event click từng item
     */
    public ListSelfBookingAdapter(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        if (dataDisplay != null) {
            return dataDisplay.size();
        }
        return 0;
    }

    /**
     * tìm kiếm order online theo tên bàn
     *
     * @param keyword từ khoá search
     * @return danh sách tìm được
     */
    public List<OrderOnline> search(String keyword) {
        // A null or blank keyword restores the full list. Matching is a case-sensitive substring
        // test: keyword "1" matches tables "Bàn 1" and "Bàn 10", but "bàn" does not match "Bàn 1".
        if (CommonUtils.isNullOrBlank(keyword)) {
            dataDisplay = dataOrigin;
        } else {
            List<OrderOnline> dataTmp = new ArrayList<>();
            for (OrderOnline onlineOrder : dataOrigin) {
                // Orders with a blank table name are left out whenever a keyword is given.
                if (!CommonUtils.isNullOrBlank(onlineOrder.getTableName()) && onlineOrder.getTableName().contains(keyword)) {
                    dataTmp.add(onlineOrder);
                }
            }
            dataDisplay = dataTmp;
        }
        notifyDataSetChanged();
        return dataDisplay;
    }

    /**
     * gán data cho adapter
     *
     * @param onlineOrderList danh sách các order online
     */
    public void setDataOrigin(List<OrderOnline> onlineOrderList) {
        this.dataOrigin = onlineOrderList;
        this.dataDisplay = onlineOrderList;

        // Preselects the first order; with a null or empty list, the previous selected ID is kept.
        if (onlineOrderList != null && !onlineOrderList.isEmpty()) {
            orderOnlineIDSelected = onlineOrderList.get(0).getOrderOnlineID();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelfBookingHolder holder, int position) {
        // Even rows get the _0 background and odd rows the _1 background. The background is set on
        // every bind because row views are recycled.
        if (position % 2 == 0) {
            holder.parentView.setBackgroundResource(R.drawable.bg_item_check_product_0);
        } else {
            holder.parentView.setBackgroundResource(R.drawable.bg_item_check_product_1);
        }

        OrderOnline item = dataDisplay.get(position);

        // The selected row's background replaces the stripe just set.
        if (StringUtils.equals(orderOnlineIDSelected, item.getOrderOnlineID())) {
            holder.parentView.setBackgroundResource(R.drawable.line_gray_setting_selected);
        }

        holder.tvTableName.setText(item.getTableName());
        holder.tvItemCount.setText(String.valueOf(item.getTotalFood()));
        holder.tvTotalAmount.setText(CommonUtils.formatAmount(item.getTotalAmount()));

        // A missing date hides the time view with GONE; the pattern uses a 12-hour clock with an
        // AM/PM marker.
        if (item.getCreatedDate() != null) {
            holder.tvTimeBooking.setVisibility(View.VISIBLE);
            holder.tvTimeBooking.setText(CommonUtils.formatDateWithPattern(item.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
        } else {
            holder.tvTimeBooking.setVisibility(View.GONE);
        }

        // The selection is updated and rows rebound before the callback, so the highlight is
        // already current when the callback runs.
        holder.parentView.setOnClickListener(view -> {
            orderOnlineIDSelected = item.getOrderOnlineID();
            notifyDataSetChanged();
            if (itemClick != null) itemClick.onClick(item);
        });
    }

    @NonNull
    @Override
    public ListSelfBookingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking, parent, false);
        return new ListSelfBookingHolder(view);
    }

    /**
     * Callback click vào item
     */
    public interface ItemClick {
        void onClick(OrderOnline onlineOrder);
    }

    static class ListSelfBookingHolder extends RecyclerView.ViewHolder {
        View parentView;
        TextView tvTableName;
        TextView tvItemCount;
        TextView tvTotalAmount;
        TextView tvTimeBooking;

        public ListSelfBookingHolder(@NonNull View itemView) {
            super(itemView);

            parentView = itemView.findViewById(R.id.parentView);
            tvTableName = itemView.findViewById(R.id.tvTableName);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvTimeBooking = itemView.findViewById(R.id.tvTimeBooking);
        }
    }
}
