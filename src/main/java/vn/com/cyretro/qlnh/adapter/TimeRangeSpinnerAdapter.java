/*
 * Shows time ranges in a spinner using the caller's list as given. Dropdown rows show the range
 * name plus a check mark driven by each item's check flag, while the closed view shows only the
 * name. The adapter reads that flag but never changes it, so the check marks follow the item
 * state.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.view.TimeRange;

public class TimeRangeSpinnerAdapter extends BaseAdapter {
    private List<TimeRange> timeRanges;
    private LayoutInflater inflater;

    public TimeRangeSpinnerAdapter(Context context, List<TimeRange> timeRanges) {
        this.timeRanges = timeRanges;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TimeRangeSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new TimeRangeSpinnerViewHolder();

            convertView = inflater.inflate(R.layout.sp_item_booking_unit, parent, false);
            // The check icon is cached with the name view so a recycled row can reset both.
            holder.nameView = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            holder.checkView = (ImageView) convertView.findViewById(R.id.imvCheck);
            convertView.setTag(holder);
        } else {
            holder = (TimeRangeSpinnerViewHolder) convertView.getTag();
        }
        holder.nameView.setText(getItem(position).getTimeRangeName());
        // Visibility is set both ways on every bind, so a recycled row never keeps another item's
        // check mark.
        holder.checkView.setVisibility(
                getItem(position).isCheck() ?
                        View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);

        // The closed view shows the name only, never the check mark.
        titleView.setText(getItem(position).getTimeRangeName());

        return convertView;
    }

    @Override
    public TimeRange getItem(int position) {
        return timeRanges.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (timeRanges != null && !timeRanges.isEmpty())
            return timeRanges.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    private class TimeRangeSpinnerViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
