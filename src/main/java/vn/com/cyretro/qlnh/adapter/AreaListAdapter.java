/*
 * Renders a RecyclerView list of areas, one row per Area taken from the base class's mData, with a
 * single highlighted row. Each bind builds the row label from the area's description, or its name
 * when the description is empty, plus a table count. It also indents the row by the area's grade
 * and picks an icon from the grade and the free-table count. A row tap stores its position and
 * rebinds every row so only that row stays highlighted, then forwards the position to the listener
 * set by setOnClickItemListener. setShowTotal and setSelectedPosition change how rows look only on
 * the next bind.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.Area;

@SuppressLint({})
public class AreaListAdapter extends AbstractListAdapter<Area, AreaListAdapter.AreaViewHolder> {
    // Index of the highlighted row. Starting at 0 highlights the first area, and any negative
    // value leaves every row unhighlighted because bind checks for a value of at least 0.
    private int selectedPosition = 0;
    private OnClickItemListener clickListener;
    // When true, labels show the area's total table count; when false, only the count of free
    // tables.
    private boolean showTotal = false;
    public AreaListAdapter(Context context) {
        super(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        // mData is filled by the base class, and the position passed here is also what a tap on
        // this row reports.
        Area area = mData.get(position);
        holder.bind(area, position);
    }


    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_area_parent, parent, false);
        return new AreaListAdapter.AreaViewHolder(view);
    }

    // Affects only rows bound after the call; rows already shown keep their old count until the
    // list is rebound.
    public void setShowTotal(boolean showTotal) {
        this.showTotal = showTotal;
    }

    public class AreaViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameText;
        private Area area;

        public AreaViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = view.findViewById(R.id.item_area_tvName);
        }

        public void bind(Area area, int position) {
            this.area = area;
            // The label is one format string filled with a name and a count, and the description
            // wins over the area name whenever it is non-empty. For example, an area with
            // description "Floor 2" and 5 of 8 tables free is labelled with "Floor 2" and 5 by
            // default, or with 8 when showTotal is set.
            String areaName = "";
            if(!TextUtils.isEmpty(area.getDescription())){
                if(showTotal) {
                    areaName = String.format(context.getString(R.string.move_table_label_title_area), area.getDescription(),
                            area.getTotalTableOfArea());
                }
                else {
                    areaName = String.format(context.getString(R.string.move_table_label_title_area), area.getDescription(),
                            area.getTotalTableAvailableOfArea());
                }
            }else {
                if(showTotal) {
                    areaName = String.format(context.getString(R.string.move_table_label_title_area), area.getAreaName(),
                            area.getTotalTableOfArea());
                }else {
                    areaName = String.format(context.getString(R.string.move_table_label_title_area), area.getAreaName(),
                            area.getTotalTableAvailableOfArea());
                }
            }
            // The formatted string is parsed as HTML, so markup in the resource string or in area
            // names is rendered rather than shown as text.
            nameText.setText(Html.fromHtml(areaName));
            // Both branches set the background and text colour, so a recycled row never keeps the
            // highlight of the row it showed before.
            if (selectedPosition >= 0
                    && position == selectedPosition) {
                rootView.setBackgroundResource(R.drawable.bg_item_area_parent_selected_1);
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_background_button_organe));
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_area_parent_selector);
                nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            int totalTableAvailableOfArea = area.getTotalTableAvailableOfArea();
            // The indent grows by 30 pixels per level below the top: grade 1 gets 0 and grade 3
            // gets 60.
            nameText.setPadding((area.getGrade() - 1) * 30, 0, 0, 0);
            // icon bên trái theo cấp khu vực và tình trạng còn bàn trống
            if(area.getGrade() == 1) {
                // Top-level areas get the square floor icons and sub-areas the circle ones. Within
                // each, no free tables selects the serving icon and any free table selects the
                // empty icon.
                if (totalTableAvailableOfArea == 0) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_serving, 0, 0, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_empty, 0, 0, 0);
                }
            }else  {
                if (totalTableAvailableOfArea == 0) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_serving_circle, 0, 0, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_floor_empty_circle, 0, 0, 0);
                }
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is the one captured at bind time. notifyDataSetChanged
                        // rebinds all rows so the old highlight is cleared before the listener
                        // runs.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (clickListener != null) {
                            clickListener.onClickItem(position);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }

    // Does not refresh the list itself; call notifyDataSetChanged afterwards for the highlight to
    // move.
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener){
        clickListener = onClickItemListener;
    }
}
