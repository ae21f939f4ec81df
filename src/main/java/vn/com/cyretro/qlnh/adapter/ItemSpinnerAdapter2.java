/*
 * Feeds a spinner from a list of ItemSpinner entries, putting each entry's name into both the
 * closed view and the dropdown rows. The setters for disabled, noPadding and iconBackground pick
 * which layout and background a newly inflated closed view gets. fillBackground and alignRight are
 * applied on every getView call. Item ids come from ItemSpinner.getId.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.ItemSpinner;

public class ItemSpinnerAdapter2 extends BaseAdapter {

    private List<ItemSpinner> items;

    /**
     * Chooses between the disabled and the normal spinner layouts; it is read only when a closed
     * view is first inflated.
     */
    private boolean disabled = false;
    /**
     * When false, the inner layout_spinner_item background is made transparent; when true, that
     * background is left as the layout defines it.
     */
    private boolean fillBackground = true;
    /**
     * Chooses between the drawable spinner background and a plain one (the disabled colour, or
     * transparent), only at inflation time.
     */
    private boolean iconBackground = true;
    /**
     * Picks the no_padding variant of whichever layout is inflated.
     */
    private boolean noPadding = false;
    /**
     * Sets right or left text gravity on both the closed view and the dropdown rows, with vertical
     * centring in both cases.
     */
    private boolean alignRight;

    private LayoutInflater inflater;

    public ItemSpinnerAdapter2(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the two-argument constructor but lets the caller turn off the inner background fill
     * from the start.
     */
    public ItemSpinnerAdapter2(Context context, List<ItemSpinner> items, boolean fillBackground) {
        this.items = items;
        this.fillBackground = fillBackground;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class SpinnerHolder {
        TextView nameView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // reuse views
        SpinnerHolder holder;
        if (convertView == null) {
            holder = new SpinnerHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = convertView.findViewById(R.id.sp_item_unit_txtName);

            convertView.setTag(holder);
        } else {
            holder = (SpinnerHolder) convertView.getTag();
        }
        // bind data from selected element to view through view holder
        holder.nameView.setText(getItem(position).getName());
        // Gravity is set on every bind because a recycled row may last have been laid out with the
        // other alignment.
        if (alignRight) {
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        return convertView;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View result = convertView;
        // Layout and background are chosen only for new views, so changing disabled, noPadding or
        // iconBackground after views exist has no effect on recycled ones.
        if (result == null) {
            if (disabled) {
                if (noPadding) {
                    result = inflater.inflate(R.layout.view_unit_spinner_disable_no_padding, parent, false);
                } else {
                    result = inflater.inflate(R.layout.view_unit_spinner_disable, parent, false);
                }
                if (iconBackground) {
                    result.setBackgroundResource(R.drawable.bg_spinner_disable);
                }else{
                    result.setBackgroundResource(R.color.my_disabled);
                }

            } else {
                if (noPadding) {
                    result = inflater.inflate(R.layout.view_unit_spinner_no_padding, parent, false);
                } else {
                    result = inflater.inflate(R.layout.view_unit_spinner, parent, false);
                }
                if (iconBackground){
                    result.setBackgroundResource(R.drawable.bg_spinner);
                }else{
                    result.setBackgroundColor(Color.TRANSPARENT);
                }

            }
        }

        TextView textView = result.findViewById(R.id.view_spinner_txtTitle);
        RelativeLayout relativeLayout = result.findViewById(R.id.layout_spinner_item);

        // The inner layout is only ever changed when fillBackground is false; a true value leaves
        // it untouched.
        if (!fillBackground) {
            relativeLayout.setBackgroundColor(result.getResources().getColor(R.color.transparent));
        }
        if (alignRight) {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        textView.setText(getItem(pos).getName());
        return result;
    }

    public ItemSpinner getItem(int i) {
        return this.items.get(i);
    }

    public void setAlignRight(boolean align) {
        this.alignRight = align;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setFillBackground(boolean fillBackground) {
        this.fillBackground = fillBackground;
    }

    public void setItems(List<ItemSpinner> items) {
        this.items = items;
    }

    public void setNoPadding(boolean noPadding) {
        this.noPadding = noPadding;
    }

    public void setIconBackground(boolean iconBackground) {
        this.iconBackground = iconBackground;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of throwing.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id rather than its position, so ids follow the data.
        return getItem(position).getId();
    }
}
