/*
 * Pages through the fragments held in the public fragments list and builds matching custom tab
 * views from the tabs list. createTabView inflates one of three tab layouts by style, then sets up
 * the title colours, the optional icons and the notification badge. Callers fill both lists in
 * step, since getCount counts fragments while createTabView indexes tabs. Returning POSITION_NONE
 * makes the pager rebuild its pages whenever the data set changes.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.TabLayoutCustom;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * hien thi cac tab trong 1 view pager
 */

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Callers add pages here directly; the page count is the size of this list.
     */
    public ArrayList<Fragment> fragments;
    /**
     * Tab details for each page, indexed by the same position as fragments.
     */
    public List<TabLayoutCustom> tabs;
    private Context context;
    /**
     * Defaults to STYLE_1 when the two-argument constructor is used.
     */
    private PagerStyle style = PagerStyle.STYLE_1;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fragments = new ArrayList<>();
        this.tabs = new ArrayList<>();
    }

    public TabPagerAdapter(FragmentManager fm, Context context, PagerStyle style) {
        super(fm);
        this.context = context;
        this.fragments = new ArrayList<>();
        this.tabs = new ArrayList<>();
        this.style = style;
    }

    public View createTabView(final int position) {
        View tab = null;
        // STYLE_1 and STYLE_3 have their own layouts; any other style falls back to the style_2
        // layout.
        if (style == PagerStyle.STYLE_1) {
            tab = LayoutInflater.from(context).inflate(R.layout.item_custom_tab_layout, null);
        } else if (style == PagerStyle.STYLE_3) {
            tab = LayoutInflater.from(context).inflate(R.layout.item_custom_tab_layout_style_3, null);
        } else {
            tab = LayoutInflater.from(context).inflate(R.layout.item_custom_tab_layout_style_2, null);
        }
        TextView tv = (TextView) tab.findViewById(R.id.tv_tablayout_name);
        tv.setText(this.tabs.get(position).getTitle());
        //set mau la tang
        int[][] stateSelected = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled}
        };
        // STYLE_2 and STYLE_3 both use white for the selected tab and the primary text colour
        // otherwise, while STYLE_1 uses the primary colour for the selected tab and white
        // otherwise.
        int[] color = style == PagerStyle.STYLE_2 ?
                new int[]{ContextCompat.getColor(context, R.color.my_white), ContextCompat.getColor(context, R.color.my_text_primary)}
                : style == PagerStyle.STYLE_3 ? new int[]{ContextCompat.getColor(context, R.color.my_white), ContextCompat.getColor(context, R.color.my_text_primary)} :
                new int[]{ContextCompat.getColor(context, R.color.my_primary), ContextCompat.getColor(context, R.color.white)};

        ColorStateList colorStateList = new ColorStateList(stateSelected, color);
        tv.setTextColor(colorStateList);


        ImageView imageView = tab.findViewById(R.id.img_left_tablayout);
        // A selected icon of -1 means the tab has no icon, so the image view is hidden.
        if (this.tabs.get(position).getSelectedIcon() != -1) {
            imageView.setVisibility(View.VISIBLE);

            StateListDrawable res = new StateListDrawable();
            VectorDrawableCompat st = VectorDrawableCompat.create(context.getResources(), tabs.get(position).getSelectedIcon(), null);
            VectorDrawableCompat disable = VectorDrawableCompat.create(context.getResources(), tabs.get(position).getEnableIcon(), null);
            // The selected state is added before the enabled state so that a selected tab, which
            // is also enabled, shows the selected icon.
            res.addState(new int[]{android.R.attr.state_selected}, st);
            res.addState(new int[]{android.R.attr.state_enabled}, disable);
            imageView.setImageDrawable(res);

        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView notification = (TextView) tab.findViewById(R.id.tv_tablayout_notification);
        // The count is always written, but the badge is visible only when it is above zero.
        notification.setText(String.valueOf(tabs.get(position).getNotification()));
        if (tabs.get(position).getNotification() > 0) {
            notification.setVisibility(View.VISIBLE);
        } else {
            notification.setVisibility(View.GONE);
        }
        return tab;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager drop and recreate its fragments on
        // notifyDataSetChanged, so changes to the fragments list take effect.
        return POSITION_NONE;
    }

    /**
     * Selects the tab layout and colour scheme used by createTabView.
     */
    public enum PagerStyle {
        STYLE_1, STYLE_2, STYLE_3
    }
}
