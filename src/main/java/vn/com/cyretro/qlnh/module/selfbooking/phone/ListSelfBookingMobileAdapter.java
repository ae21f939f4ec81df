/*
 * Shows a list of online self-booking orders and lets the user filter it by table name.
 * setDataOrigin stores the full list and displays all of it. search rebuilds dataDisplay as a
 * subset of dataOrigin without changing dataOrigin, and getItemCount and onBindViewHolder both
 * read dataDisplay. Tapping a row passes that row's order to the ItemClick callback supplied at
 * construction.
 */
package vn.com.cyretro.qlnh.module.selfbooking.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class ListSelfBookingMobileAdapter extends RecyclerView.Adapter<ListSelfBookingMobileAdapter.ListSelfBookingMobileHolder> {
    /**
     * Full, unfiltered list. search only reads it.
     */
    private List<OrderOnline> dataOrigin;
    /**
     * Either the same list object as dataOrigin (after setDataOrigin or a blank search) or a new
     * filtered list. When it is null, the adapter shows zero rows.
     */
    private List<OrderOnline> dataDisplay;

    @Override
    public int getItemCount() {
        if (dataDisplay != null) {
            return dataDisplay.size();
        }
        return 0;
    }

    /**
     * Keeps rows whose table name contains the keyword, case-sensitively, so "A1" matches "A10"
     * but not "a1". When dataOrigin is null or empty, this returns early and the current display
     * is left unchanged. A blank keyword restores the full list.
     */
    public void search(String keyword) {
        if (CommonUtils.isListEmpty(dataOrigin)) return;
        if (CommonUtils.isNullOrBlank(keyword)) {
            dataDisplay = dataOrigin;
        } else {
            List<OrderOnline> listOrderSearch = new ArrayList<>();
            for (OrderOnline item : dataOrigin) {
                // Rows without a table name can never match a non-blank keyword, so they are
                // skipped.
                if (CommonUtils.isNullOrBlank(item.getTableName())) continue;
                if (item.getTableName().contains(keyword)) {
                    listOrderSearch.add(item);
                }
            }
            dataDisplay = listOrderSearch;
        }
        notifyDataSetChanged();
    }

    public void setDataOrigin(List<OrderOnline> dataOrigin) {
        this.dataOrigin = dataOrigin;
        // Display starts unfiltered and shares the origin list object until the next non-blank
        // search.
        this.dataDisplay = dataOrigin;
        notifyDataSetChanged();
    }

    private final ItemClick itemClick;

    public ListSelfBookingMobileAdapter(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public ListSelfBookingMobileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking_mobile, parent, false);
        return new ListSelfBookingMobileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelfBookingMobileHolder holder, int position) {
        // Position indexes dataDisplay, not dataOrigin, matching getItemCount.
        OrderOnline item = dataDisplay.get(position);
        holder.tvTableName.setText(item.getTableName());
        holder.tvItemCount.setText(holder.parentView.getContext().getString(R.string.self_booking_total_food, CommonUtils.formatIntNumber(item.getTotalFood())));
        holder.tvTotalAmount.setText(CommonUtils.formatAmount(item.getTotalAmount()));
        // Visibility is set in both branches because holders are recycled: a row without a date
        // must not keep an earlier row's time.
        if (item.getCreatedDate() != null) {
            holder.tvTimeBooking.setVisibility(View.VISIBLE);
            String createdDept = CommonUtils.formatDateWithPattern(item.getCreatedDate(), "dd/MM/yyyy hh:mm a");
            holder.tvTimeBooking.setText(createdDept);
        } else
            holder.tvTimeBooking.setVisibility(View.GONE);
        // The listener captures this bind's item, so each rebind of a recycled holder replaces it.
        holder.parentView.setOnClickListener(v -> {
            if (itemClick != null)
                itemClick.onClick(item);
        });

    }

    /**
     * Caches the row's views once per inflated layout so binding avoids repeated lookups.
     */
    static class ListSelfBookingMobileHolder extends RecyclerView.ViewHolder {
        View parentView;
        TextView tvTableName, tvItemCount, tvTotalAmount, tvTimeBooking;

        public ListSelfBookingMobileHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parentView);
            tvTableName = itemView.findViewById(R.id.tvTableName);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvTimeBooking = itemView.findViewById(R.id.tvTimeBooking);
        }
    }

    public interface ItemClick {
        void onClick(OrderOnline orderOnline);
    }
}
