/*
 * Serves a view pager from two public parallel lists that callers fill directly: one holds the
 * fragments and one holds their titles. getCount follows the fragment list, so each fragment needs
 * a title at the same index. getItemPosition decides whether the pager keeps a page or rebuilds
 * it, matching order pages by their selected order id in the titles list.
 */
package vn.com.cyretro.qlnh.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.fragment.OrderFirstFragment2;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentPageAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    private boolean needsRefresh;

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // While needsRefresh is set, every page reports POSITION_NONE, so the pager recreates it.
        // The flag clears only when an order page whose id sits at the last title index is
        // checked.
        if (needsRefresh) {
            // force recreation of every page until the last tab is reached
            if (object instanceof OrderFirstFragment2) {
                String title = ((OrderFirstFragment2) object).getSelectedOrderId();
                int oldPosition = titles.indexOf(title);
                if (oldPosition == getCount() - 1) {
                    needsRefresh = false;
                }
            }
            return POSITION_NONE;
        }

        if (object instanceof OrderFirstFragment2) {
            String title = ((OrderFirstFragment2) object).getSelectedOrderId();
            int position = titles.indexOf(title);

            // An id missing from titles gives -1 from indexOf. That falls through to
            // POSITION_NONE, so the page is dropped or rebuilt.
            if (position >= 0) {
                return position;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


}
