/*
 * Pages through a caller-supplied list of fragments, passing the given behavior flag on to
 * FragmentStatePagerAdapter. The page count follows the list. The titles are fixed: print setting
 * for the first page, print preview for the second, and null for any later page.
 */
package adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * pager adapter cho fragment
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {


    private Context context;
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context, List<Fragment> fragments) {
        super(fm, behavior);
        this.context = context;
        this.fragments = fragments;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles depend only on the position, not on which fragment sits there.
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.print_setting);
            case 1:
                return context.getResources().getString(R.string.print_preview);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a page.
        return fragments != null? fragments.size() :0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
