/*
 * Backs a spinner of areas arranged by grade. The drop-down rows indent each description by its
 * grade, while the closed spinner shows the description alone. The list comes only from setAreas,
 * which must be called before the spinner counts or draws items, because getCount, getItem and
 * getView all read that field directly.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Area;

public class AreaSpinnerAdapter extends BaseArrayAdapter {

    private Context context;
    private List<Area> areas;
    /**
     * One holder field is reused across calls; it points only at the holder of the row being bound
     * in the current getDropDownView call.
     */
    private AreaHolder holder;

    public AreaSpinnerAdapter(Context context) {
        super(context, R.layout.sp_item_unit);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sp_item_unit, parent, false);
            holder = new AreaHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AreaHolder) convertView.getTag();
        }

        // getItem returns Object here, so the cast recovers the Area before binding.
        holder.bind((Area) getItem(position));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        text.setText(areas.get(position).getDescription());

        return convertView;

    }

    private class AreaHolder {

        private TextView nameView;
        public AreaHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.sp_item_unit_txtName);
        }

        void bind(Area area) {
            // A null entry leaves the recycled row showing whatever it held before.
            if (area != null) {
                // Left padding grows by 30 px for each grade above the first: grade 1 gives 15,
                // grade 2 gives 45 and grade 3 gives 75, while top, right and bottom stay at 10.
                nameView.setPadding((area.getGrade() - 1) * 30 + 15 , 10, 10, 10);
                nameView.setText(area.getDescription());
            }
        }
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change when the list is replaced or reordered.
        return position;
    }

}
