/*
 * Lists topping categories as single-select rows: the row at selectedPosition gets a highlight
 * colour and the others a selector background. Each bind stores the row's position in its view
 * tag, and the click handler reads it back to report the position to an OnClickItemListener. A tap
 * does not move the selection itself; the listener must call setSelectedPosition to move the
 * highlight.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.InventoryItemCategoryAddition;

/**
 * Mục đích: Hiển thị danh sách mục topping
 */
public class RecycleViewCategoryAdditionAdapter extends AbstractListAdapter<InventoryItemCategoryAddition, RecycleViewCategoryAdditionAdapter.ViewHolder> {
    /**
     * Defaults to 0, so the first row is highlighted until told otherwise; a value outside the
     * list highlights nothing.
     */
    private int selectedPosition = 0;

    /**
     * Set selected position
     *
     * @param selectedPosition position
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is refreshed because both the old and the new selected row must redraw.
        notifyDataSetChanged();
    }

    /**
     * get selected position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvCategoryName)
        TextView tvCategoryName;

        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tag is the adapter position stored by bind.
                        listener.onClickItem((Integer) v.getTag());
                    }
                }
            });
            // The listener above relies only on the root view and its tag, not on the bound field,
            // so binding afterwards is fine.
            ButterKnife.bind(this, itemView);
        }

        /**
         * bind data
         *
         * @param item
         */
        public void bind(InventoryItemCategoryAddition item, int position) {
            tvCategoryName.setText(item.getInventoryItemCategoryAdditionName());
            if (selectedPosition == position) {
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary_40));
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }
            // The position is stored on every bind because a recycled holder moves between
            // positions.
            rootView.setTag(position);
        }

    }

    /**
     * Optional; while null, row taps do nothing.
     */
    private OnClickItemListener listener;

    public RecycleViewCategoryAdditionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_category_addition, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }
}
