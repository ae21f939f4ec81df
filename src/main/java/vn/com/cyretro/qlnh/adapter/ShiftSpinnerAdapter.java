/*
 * Feeds a spinner with shifts and shows each shift's name both in the closed title view and in the
 * drop-down rows, each built from its own layout. Items are read from the list passed to the
 * constructor, which is kept by reference, so later changes by the caller show once the spinner is
 * redrawn.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Shift;

public class ShiftSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Shift> shifts;

    public ShiftSpinnerAdapter(Context context, List<Shift> shifts) {
        this.shifts = shifts;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ShiftHolder {
        TextView nameText;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        ShiftHolder holder;
        if (convertView == null) {
            holder = new ShiftHolder();
            convertView = inflater.inflate(R.layout.item_spinner_shift, parent,
                    false);
            // The drop-down layout uses the same name id as the unit spinner rows, so it must
            // contain a TextView with that id.
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (ShiftHolder) convertView.getTag();
        }
        holder.nameText.setText(getItem(position).getShiftName());
        return (convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner_shift,
                    parent, false);
        }
        // Looked up on every call because the title view keeps no holder.
        TextView text = (TextView) convertView
                .findViewById(R.id.view_spinner_txtTitle);
        Shift shift = getItem(position);
        // A null name clears the recycled view's old text.
        if (shift.getShiftName() != null) {
            text.setText(shift.getShiftName());
        } else {
            text.setText("");
        }
        return convertView;
    }

    @Override
    public Shift getItem(int position) {
        return shifts.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero.
        return (shifts != null && !shifts.isEmpty()) ? shifts.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every shift reports id 0, so the spinner can tell entries apart only by position.
        return 0;
    }

}
