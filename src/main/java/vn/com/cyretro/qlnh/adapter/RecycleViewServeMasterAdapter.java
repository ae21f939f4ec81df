package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.FilterMode;
import vn.com.cyretro.qlnh.enums.TabGroupMode;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * <p>
 * Adapter danh sach mon cho phuc vu
 */
public class RecycleViewServeMasterAdapter extends AbstractListAdapter<OrderDetail, RecycleViewServeMasterAdapter.ServeDetailViewHolder> {

    /**
     * Index of the highlighted row; the root view's click handler moves it, and rows matching it
     * get the primary-40 background.
     */
    private int selectedPosition = 0;
    private FilterMode filterType = FilterMode.FILTER_ITEM;
    private IClickOrderDetail clickListener;
    private TextView noDataView;

    /**
     * Ham khoi tao
     *
     * @param context
     */
    public RecycleViewServeMasterAdapter(Context context) {
        super(context);

    }

    /**
     * An text noDataView
     */
    public void hideEmptyView() {
        if (noDataView != null) {
            noDataView.setText(context.getString(R.string.common_no_data));
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Hien text noDataView
     */
    public void showEmptyView() {
        if (noDataView != null) {
            noDataView.setText(context.getString(R.string.common_no_data));
            noDataView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Tra ve bo loc
     */
    @Override
    public Filter getFilter() {
        // A new filter is created on every call and keeps a copy of the current mData.
        return new ServeMasterFilter(mData);
    }

    /**
     * Lay vi tri dang chon
     *
     * @return
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Lay kieu loc
     *
     * @return
     */
    public FilterMode getFilterType() {
        return filterType;
    }

    /**
     * Bind du lieu
     */
    @Override
    public void onBindViewHolder(@NonNull ServeDetailViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    /**
     * Create holder
     */
    @NonNull
    @Override
    public ServeDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServeDetailViewHolder(mInflater.inflate(R.layout.item_serve_detail_tablet, parent, false));
    }

    /**
     * Set filter
     *
     * @param mode
     */
    public void setFilterType(TabGroupMode mode) {
        // Any mode other than TAB_BY_ITEM, including null, falls back to FILTER_TABLE.
        filterType = (mode == TabGroupMode.TAB_BY_ITEM) ? FilterMode.FILTER_ITEM : FilterMode.FILTER_TABLE;
    }

    /**
     * Set click listener
     *
     * @param listener - listener
     */
    public void setClickListener(IClickOrderDetail listener) {
        this.clickListener = listener;
    }

    /**
     * Cập nhật vi tri
     *
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index and does not refresh rows; the caller must notify the affected
        // rows itself.
        this.selectedPosition = selectedPosition;
    }

    public void setNoDataView(TextView noDataView) {
        this.noDataView = noDataView;
    }

    public interface IClickOrderDetail {

        void onClickServe(OrderDetail orderDetail, int adapterPosition);

        void onClickView(OrderDetail orderDetail, int adapterPosition);
    }

    /**
     * Lop view holder cua MasterAdapter
     */
    public class ServeDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout serveLayout, rootLayout;
        TextView nameView, quantityView, descriptionView;
        ImageView expandIcon;
        private View rootView;

        /**
         * Ham khoi tao
         *
         * @param itemView
         */
        public ServeDetailViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            serveLayout = itemView.findViewById(R.id.ln_serve_tablet);
            rootLayout = itemView.findViewById(R.id.ln_root_tablet);
            nameView = itemView.findViewById(R.id.tv_name_tablet);
            expandIcon = itemView.findViewById(R.id.item_list_group_imgexpand);
            quantityView = itemView.findViewById(R.id.tv_quantity_tablet);
            descriptionView = itemView.findViewById(R.id.tv_Description);
        }

        /**
         * Bind data
         */
        public void bind(OrderDetail orderDetail, int adapterPosition) {
            // Reset first so a recycled row shows 0 if the formatting below throws.
            quantityView.setText("0");
            try {
                // So luong da che bien nhung chua phuc vu
                quantityView.setText(CommonUtils.formatQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity()));
                nameView.setText(OrderDetailHelper.getDisplayName(context, orderDetail, filterType));
                //Cap nhat mau nen
                if (selectedPosition == adapterPosition) {
                    rootLayout.setBackgroundResource(R.color.color_primary_40);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                }
                // The position is kept in the tag so the click handler reads the index this view
                // was last bound to.
                rootView.setTag(adapterPosition);
                serveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.disableViewBriefly(view);
                        if (clickListener != null)
                            clickListener.onClickServe(orderDetail, adapterPosition);
                    }
                });
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.disableViewBriefly(view);
                        int currentPosition = (int) view.getTag();
                        // Both the old and the new row are refreshed so only one row stays
                        // highlighted; clicking the selected row triggers no refresh.
                        if (selectedPosition != currentPosition) {
                            int lastPosition = selectedPosition;
                            selectedPosition = currentPosition;
                            notifyItemChanged(lastPosition);
                            notifyItemChanged(currentPosition);
                        }
                        if (clickListener != null) {
                            // This uses the position captured at bind time, which can differ from
                            // the tag if the row moved without a rebind.
                            clickListener.onClickView(orderDetail, adapterPosition);
                        }
                    }
                });
                descriptionView.setText(orderDetail.getGroupInventoryItem());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Bo loc tra ve toan bo danh sach
     */
    private class ServeMasterFilter extends Filter {
        private List<OrderDetail> originalList;
        private List<OrderDetail> filteredList;

        /**
         * Ham khoi tao
         *
         * @param orderList
         */
        ServeMasterFilter(List<OrderDetail> orderList) {
            this.originalList = new ArrayList<>(orderList);
            filteredList = new ArrayList<>();
        }

        /**
         * Thuc hien loc
         *
         * @param charSequence
         * @return
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // A new list is built on every pass, so each result is a full copy of the
            // source list whatever the constraint is.
            List<OrderDetail> resultList = new ArrayList<>(originalList);
            results.values = resultList;
            results.count = resultList.size();
            return results;
        }

        /**
         * Trả về kết quả
         *
         * @param charSequence
         * @param filterResults
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The list is cleared before it is refilled; the copy carried in filterResults is
            // what keeps the rows.
            @SuppressWarnings("unchecked")
            List<OrderDetail> resultList = (List<OrderDetail>) filterResults.values;
            mData.clear();
            mData.addAll(resultList);
            notifyDataSetChanged();
            // Kiem tra neu khong co data thi bao cho view biet
            if (resultList.size() == 0)
                showEmptyView();
            else
                hideEmptyView();
        }
    }
}
