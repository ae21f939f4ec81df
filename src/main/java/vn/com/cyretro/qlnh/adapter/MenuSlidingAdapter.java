/*
 * Renders the entries of a sliding side menu. Each row holds two alternative groups: an icon value
 * of -1 shows the text-only group, and any other value is used as a drawable resource and shows
 * the icon-and-title group. The trial flag then sets the background and title colour, and the
 * selected flag overrides the background after that. View lookups are kept in a holder tag so
 * recycled rows reuse them.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.MenuSlidingItem;

public class MenuSlidingAdapter extends BaseArrayAdapter<MenuSlidingItem> {

    public MenuSlidingAdapter(Context context) {
        super(context, R.layout.tablet_item_menu);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder;
        if (convertView == null) {
            // With a null parent, the inflater ignores the layout parameters declared on the
            // layout's root.
            convertView = inflater.inflate(R.layout.tablet_item_menu, null);
            holder = new MenuItemViewHolder();

            holder.titleText = convertView.findViewById(R.id.tvMenu);
            holder.iconView = convertView.findViewById(R.id.ivIcon);
            holder.group1 = convertView.findViewById(R.id.group1);
            holder.group2 = convertView.findViewById(R.id.group2);
            holder.menuText = convertView.findViewById(R.id.tvMenuText);
            convertView.setTag(holder);
        } else
            holder = (MenuItemViewHolder) convertView.getTag();
        MenuSlidingItem item = getItem(position);

        // -1 marks a text-only entry; the other group is hidden explicitly because a recycled row
        // may have shown the other kind.
        if (item.getIcon() == -1) {
            holder.group1.setVisibility(View.VISIBLE);
            holder.group2.setVisibility(View.GONE);
            holder.menuText.setText(item.getMenu());
        } else {
            holder.group2.setVisibility(View.VISIBLE);
            holder.group1.setVisibility(View.GONE);
            holder.iconView.setImageResource(item.getIcon());
            try {

                // Only this one logo is tinted; every other icon has its filter cleared so a
                // recycled row does not keep the tint.
                if (item.getIcon() == R.drawable.ic_logo_cukcuk_memu) {
                    holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.mobile_main), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.iconView.clearColorFilter();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            holder.titleText.setText(item.getMenu());

        }
        // Trial entries get the buy-now background with white title text; the others get the
        // normal background with black text.
        if (item.isTrialVersion()) {
            holder.group2.setBackgroundResource(R.drawable.bg_item_menu_sliding_tablet_selector_buy_now);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.group2.setBackgroundResource(R.drawable.bg_item_menu_sliding_tablet_selector);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
        }
        // This runs after the trial check, so a selected row always gets the solid highlight
        // colour and an unselected row always ends on the normal selector, replacing the buy-now
        // background. Only the title colour from the trial check remains. Both apply to the icon
        // group, which is hidden on text-only rows.
        if (item.isSelected()) {
            holder.group2.setBackgroundColor(context.getResources().getColor(R.color.color_primary_40));
        } else {
            holder.group2.setBackgroundResource(R.drawable.bg_item_menu_sliding_tablet_selector);
        }

        return convertView;
    }

    private static class MenuItemViewHolder {
        TextView titleText;
        TextView menuText;
        public ImageView iconView;
        View group1;
        View group2;
    }
}
