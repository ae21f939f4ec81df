/*
 * Shows a list of Kitchen objects in a spinner. getView builds the closed-state row and
 * getDropDownView builds each row of the open list. Both build the label the same way: the kitchen
 * name alone, or, when showAreaName is set, the name joined by " - " to the area name or to a
 * common-area string. The setters only change flags that are read at draw time, so calling them
 * before the spinner is first shown keeps all rows consistent. The border flag in particular is
 * read only when a new view is inflated.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.object.Kitchen;

public class KitchenSpinnerAdapter3 extends BaseAdapter {
    /**
     * Backing list, held by reference. A null list counts as zero rows in getCount, but getItem
     * does not check it.
     */
    private List<Kitchen> kitchens;
    private LayoutInflater inflater;
    /**
     * Chooses right or left text gravity in both views. It is false by default, so text is left
     * aligned.
     */
    private boolean rightAligned;

    /**
     * Picks between the plain and the bordered closed-state layout. It is read only when
     * convertView is null.
     */
    private boolean withBorder = false;
    /**
     * When true, labels add an area part after " - ". When false, they show only the kitchen name.
     */
    private boolean showAreaName = false;
    public KitchenSpinnerAdapter3(Context context, List<Kitchen> items) {
        super();
        this.kitchens = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Kitchen getItem(int position) {
        return kitchens.get(position);
    }

    @Override
    public int getCount() {
        return kitchens != null && !kitchens.isEmpty() ? kitchens.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextView txtName;
        // A recycled view keeps the layout it was inflated with, so toggling withBorder later
        // leaves existing views unchanged.
        if (convertView != null) {
            view = convertView;
        } else {
            if (!withBorder) {
                view = inflater.inflate(R.layout.item_spinner_setting_send_kitchen, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_spinner_setting_send_kitchen_with_border, parent, false);
            }
        }

        txtName = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        if (rightAligned) {
            txtName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // Kitchens of type NONE show an empty closed-state label. The drop-down does not make this
        // exception and still shows their name.
        Kitchen kitchen = getItem(position);
        if (kitchen.getEKitchenType() == KitchenType.NONE) {
            txtName.setText("");
        } else {
            // Clearing first means a recycled view shows nothing, rather than the previous
            // kitchen's text, when the kitchen name is blank.
            txtName.setText("");
            if(showAreaName) {
                // The full label needs area ID, area name and kitchen name all non-blank; for
                // example "Bar" and "Floor 2" give "Bar - Floor 2".
                if (!CommonUtils.isNullOrBlank(kitchen.getAreaServiceID())
                        && !CommonUtils.isNullOrBlank(kitchen.getAreaServiceName())
                        && !CommonUtils.isNullOrBlank(kitchen.getKitchenName())) {
                    txtName.setText(kitchen.getKitchenName() + " - " + kitchen.getAreaServiceName());
                } else if(!CommonUtils.isNullOrBlank(kitchen.getKitchenName())){
                    String areaServiceName = "";
                    // If the area name is blank and the area ID is non-blank and differs from the
                    // fixed constant, the suffix stays empty, giving "Bar - ". A blank ID or one
                    // equal to the constant gets the string resource as suffix.
                    if(CommonUtils.isNullOrBlank(kitchen.getAreaServiceID())
                            || TextUtils.equals(kitchen.getAreaServiceID(), "00000000-0000-0000-0000-000000000000")) {
                        // The string resource is read through the application context, not the
                        // inflater's context.
                        areaServiceName = MyApplication.getAppContext().getResources().getString(R.string.print_order_label_area_common_all_branch);
                    }
                    txtName.setText(kitchen.getKitchenName() + " - " + areaServiceName);
                }
            } else {
                txtName.setText(kitchen.getKitchenName());
            }
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        UnitViewHolder unitViewHolder;
        View v;
        if (convertView == null) {
            unitViewHolder = new UnitViewHolder();
            v = inflater.inflate(R.layout.sp_item_unit, parent, false);
            unitViewHolder.titleView = (TextView) v.findViewById(R.id.sp_item_unit_txtName);
            v.setTag(unitViewHolder);
        } else {
            v = convertView;
            unitViewHolder = (UnitViewHolder) v.getTag();
        }

        Kitchen kitchen = getItem(position);
        if(showAreaName) {
            // Uses the same label rules as getView. The text is cleared first so a reused
            // drop-down row never keeps an older label.
            unitViewHolder.titleView.setText("");
            if (!CommonUtils.isNullOrBlank(kitchen.getAreaServiceID())
                    && !CommonUtils.isNullOrBlank(kitchen.getAreaServiceName())
                    && !CommonUtils.isNullOrBlank(kitchen.getKitchenName())) {
                unitViewHolder.titleView.setText(kitchen.getKitchenName() + " - " + kitchen.getAreaServiceName());
            } else if(!CommonUtils.isNullOrBlank(kitchen.getKitchenName())){
                String areaServiceName = "";
                if(CommonUtils.isNullOrBlank(kitchen.getAreaServiceID())
                        || TextUtils.equals(kitchen.getAreaServiceID(), "00000000-0000-0000-0000-000000000000")) {
                    areaServiceName = MyApplication.getAppContext().getResources().getString(R.string.print_order_label_area_common_all_branch);
                }
                unitViewHolder.titleView.setText(kitchen.getKitchenName() + " - " + areaServiceName);
            }
        } else {
            unitViewHolder.titleView.setText(kitchen.getKitchenName());
        }

        if (rightAligned) {
            unitViewHolder.titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            unitViewHolder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return v;
    }

    public void setShowAreaName(boolean showAreaName) {
        this.showAreaName = showAreaName;
    }

    public void setWithBorder(boolean withBorder) {
        this.withBorder = withBorder;
    }

    private class UnitViewHolder {
        TextView titleView;
    }
}
