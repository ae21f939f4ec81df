/*
 * Shows child menu categories as a single-selection list built on CommonBaseAdapter.
 * selectedPosition holds the chosen row, with -1 meaning none. Tapping a row that is not selected
 * moves the selection, rebinds the old and new rows, and passes that category to the listener.
 * Tapping the selected row again does nothing. Each row's position is stored in its tag during
 * bind, and the click handler reads it from there.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;

public class CategoryChildAdapter extends CommonBaseAdapter<OrderMenuCategory>{

    private OnClickChildCategory listener;
    private Context context;

    /**
     * -1 means nothing is selected. clearSelection and setDataSource both reset to this value.
     */
    private int selectedPosition = -1;

    public CategoryChildAdapter(Context context, List<OrderMenuCategory> orderMenuCategories) {
        super(context, orderMenuCategories);
        this.context = context;
    }


    @Override
    protected void onBindDataToView(ItemViewHolder holder, OrderMenuCategory item, final int position) {

        TextView tvLabel = (TextView) holder.findCachedView(R.id.tvChildCategoryLabel);
        tvLabel.setText(item.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the position written at the end of the last bind, so it reflects
                // the row's current position.
                final int currentPs = (int) view.getTag();
                if (selectedPosition != currentPs) {

                    // The old index is saved before overwriting, so both the old and the new row
                    // are rebound to swap their highlight.
                    final int lastSelected = selectedPosition;
                    selectedPosition = currentPs;
                    notifyItemChanged(lastSelected);
                    notifyItemChanged(currentPs);

                    // The listener is called without a null check, so setListener must come before
                    // the first tap.
                    listener.onClick(mData.get(currentPs));
                }
            }
        });
        // The selected row gets the selected state and white text, and the others get the
        // order-code colour. Both branches set it because rows are recycled.
        if (position == selectedPosition){
            holder.itemView.setSelected(true);
            TextView tvChildCategoryLabel = (TextView) holder.findCachedView(R.id.tvChildCategoryLabel);
            tvChildCategoryLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        }else {
            holder.itemView.setSelected(false);
            TextView tvChildCategoryLabel = (TextView) holder.findCachedView(R.id.tvChildCategoryLabel);
            tvChildCategoryLabel.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
        }
        // The tag is refreshed on every bind so a recycled view reports its new position.
        holder.itemView.setTag(position);
    }

    /**
     * Unlike setDataSource, this redraws immediately.
     */
    public void clearSelection(){
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This cast assumes the RecyclerView uses a SimpleItemAnimator, such as the default one.
        // Turning off change animations stops the highlight swap from cross-fading.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_category_child;
    }

    public interface OnClickChildCategory{
        void onClick(OrderMenuCategory orderMenuCategory);
    }

    public void setListener(OnClickChildCategory listener) {
        this.listener = listener;
    }

    /**
     * Replaces the child categories and clears the selection; callers refresh the list.
     */
    public void setDataSource(List<OrderMenuCategory> orderMenuCategories) {
        this.mData = orderMenuCategories;
        // Resetting the selection stops an index from the old data from highlighting an unrelated
        // category in the new data.
        this.selectedPosition = -1;
    }
}
