/*
 * Lists tables in an AdapterView and lets the user mark one as selected. getView binds one holder
 * per row. bind draws the name and three status icons, highlights the row whose position equals
 * selectedPosition, and stores the position as the tag of the row's content layout. The content
 * layout's click handler reads that tag back, moves the selection, and refreshes the whole list
 * only when the selection changed. The first table stays selected until a click or
 * setSelectedPosition changes it.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Table;

/**
 * adapter hiển thị chuỗi bàn
 */
public class TableAdapter extends BaseAdapter {
    /**
     * Shared by every holder; the starting value of 0 selects the first row.
     */
    private int selectedPosition = 0;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount works before setTables is called.
     */
    private List<Table> tables = new ArrayList<>();

    public TableAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_table_template, parent, false);
            holder = new TableViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TableViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public Table getItem(int i) {
        return tables.get(i);
    }

    /**
     * Replaces the list as given without notifying, so callers refresh the view themselves.
     */
    public void setTables(List<Table> tables) {
        this.tables = tables;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only stores the index; the highlight moves after the next refresh.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class TableViewHolder {
        private LinearLayout contentLayout;
        private TextView chainNumberText;
        private ImageView freeIcon;
        private ImageView servingIcon;
        private ImageView bookingIcon;
        private ImageView selectedIcon;
        private View itemView;

        public TableViewHolder(View itemView) {
            this.itemView = itemView;
            contentLayout = itemView.findViewById(R.id.lnContent);
            chainNumberText = itemView.findViewById(R.id.tvNumberChain);
            freeIcon = itemView.findViewById(R.id.imgTableFree);
            servingIcon = itemView.findViewById(R.id.imgTableServing);
            bookingIcon = itemView.findViewById(R.id.imgTableBooking);
            selectedIcon = itemView.findViewById(R.id.imgSelected);
            // The listener is attached once per inflated view, so it cannot capture a position and
            // instead reads the tag that bind rewrites on every bind.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int lastPosition = selectedPosition;
                        // The tag holds the Integer set in bind; a missing tag fails on unboxing
                        // and is logged by the catch.
                        selectedPosition = (int) view.getTag();

                        // Clicking the already selected row skips redrawing every row.
                        if (lastPosition != selectedPosition)
                            notifyDataSetChanged();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        public void bind(Table table, int position) {
            chainNumberText.setText(table.getTableName());
            freeIcon.setImageResource(table.getTableFreeResourceId());
            servingIcon.setImageResource(table.getTableServingResourceId());
            bookingIcon.setImageResource(table.getTableBookingResourceId());
            // Both branches set the background and the tick, so recycled views show the right
            // state: with selectedPosition 2, only row 2 gets the selected background and a
            // visible tick.
            if (selectedPosition == position) {
                itemView.setBackgroundResource(R.drawable.bg_add_table_selected);
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackgroundColor(Color.WHITE);
                selectedIcon.setVisibility(View.GONE);
            }

            // Rewritten on every bind, so after recycling the click handler reports the row now
            // shown.
            contentLayout.setTag(position);
        }
    }
}
