package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import base.MapPagerAdapter;

/**
 * The order screens' pager: fragments with their titles, as MapPagerAdapter.
 */
public class OrderPagerAdapter extends MapPagerAdapter {

    public OrderPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }
}
