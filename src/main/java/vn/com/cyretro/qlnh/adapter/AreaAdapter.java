/*
 * Shows a list of areas in a RecyclerView, with each row indented by grade and marked with one of
 * four icons that depend on its grade and on whether any of its tables are free.
 * AbstractListAdapter supplies the backing list, inflater and context. onBindViewHolder passes
 * each item and its position to AreaViewHolder.bind, which paints the row and attaches a click
 * handler. A single selectedPosition, starting at the first row, decides which row is highlighted.
 * A click refreshes the old and new rows and then reports the position to the registered listener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.Area;

/**
 * adapter hiển thị danh sách khu vực
 */
@SuppressLint({})
public class AreaAdapter extends AbstractListAdapter<Area, AreaAdapter.AreaViewHolder> {
    // Receives the clicked position after the highlight has moved; while it is null, clicks only
    // change the highlight.
    private OnClickItemListener onItemClickListener;

    // Index of the highlighted row: 0 highlights the first area before any click, and a negative
    // value set through setSelectedPosition highlights none.
    private int selectedPosition = 0;

    public AreaAdapter(Context context) {
        super(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(mInflater.inflate(R.layout.item_area_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class AreaViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View itemView;
        private Area area;

        public AreaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            nameText = itemView.findViewById(R.id.item_area_tvName);
        }

        public void bind(Area item, final int position) {
            area = item;
            // A non-empty description is shown in preference to the area name.
            if (!TextUtils.isEmpty(item.getDescription())) {
                nameText.setText(area.getDescription());
            } else {
                nameText.setText(area.getAreaName());
            }
            int totalTableAvailableOfArea = area.getTotalTableAvailableOfArea();
            // indent child areas by their grade
            nameText.setPadding((area.getGrade() - 1) * 30, 0, 0, 0);
            // The padding above is (grade - 1) * 30, so grade 1 has none and grade 3 is indented
            // 60. Grade 1 rows get the plain floor icons and deeper grades get the circle
            // variants; in both cases a free-table count of zero picks the serving icon and any
            // other count picks the empty one.
            if (area.getGrade() == 1) {
                if (totalTableAvailableOfArea == 0) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_serving, 0, 0, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_empty, 0, 0, 0);
                }
            } else {
                if (totalTableAvailableOfArea == 0) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_serving_circle, 0, 0, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_empty_circle, 0, 0, 0);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The previous row is refreshed so its highlight clears; the negative
                        // check skips this when nothing was selected.
                        if (selectedPosition >= 0) {
                            notifyItemChanged(selectedPosition);
                        }
                        // The refresh is requested before selectedPosition changes, but
                        // RecyclerView rebinds on a later layout pass, so both rows read the new
                        // value.
                        notifyItemChanged(position);
                        selectedPosition = position;

                        if (onItemClickListener != null) {
                            onItemClickListener.onClickItem(position);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // Every branch sets both the background and the text colour, so a recycled view never
            // keeps another row's selected look.
            if (selectedPosition >= 0) {
                if (position == selectedPosition) {
                    itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selected_1);
                    nameText.setTextColor(context.getResources().getColor(R.color.color_background_button_organe));
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selector);
                    nameText.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_area_parent_selector);
                nameText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    // Only stores the index; the caller has to refresh the list for the highlight to move.
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.onItemClickListener = listener;
    }
}
