/*
 * Feeds a spinner with area-service entries and shows each entry's name in two layouts: a compact
 * title view for the closed spinner (getView) and a list row for the open drop-down
 * (getDropDownView). Both read the same list through getItem and share the alignRight flag.
 * Calling setAlignRight before the spinner draws makes both views right- or left-aligned, and the
 * text stays vertically centred either way.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.AreaService;

public class AreaServiceSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show once the
     * spinner is redrawn.
     */
    private List<AreaService> areaServices;
    private boolean alignRight;

    public AreaServiceSpinnerAdapter(Context context, List<AreaService> areaServices) {
        this.areaServices = areaServices;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        AreaServiceHolder holder;
        if (convertView == null) {
            holder = new AreaServiceHolder();
            // Inflated with attachToRoot false, so the row gets the parent's layout params but the
            // spinner adds the row itself.
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (AreaServiceHolder) convertView.getTag();
        }

        holder.nameText.setText(getItem(position).getAreaServiceName());
        // Gravity is set on every bind, not only at inflate, because a recycled row may have been
        // aligned under the other flag value.
        if (alignRight) {
            holder.nameText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        } else {
            holder.nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
        return (convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        if (alignRight) {
            text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        } else {
            text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
        AreaService area = getItem(position);
        text.setText(area.getAreaServiceName());
        return convertView;
    }

    @Override
    public AreaService getItem(int position) {
        return areaServices.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner shows nothing when no list was given.
        return (areaServices == null || areaServices.isEmpty()) ? 0 : areaServices.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode rather than its position, so it follows the object
        // and not where it sits in the list.
        return getItem(position).hashCode();
    }

    private class AreaServiceHolder {

       TextView nameText;
    }

    /**
     * Affects only views bound after the call; rows already on screen keep their gravity until
     * they are redrawn.
     */
    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }
}
