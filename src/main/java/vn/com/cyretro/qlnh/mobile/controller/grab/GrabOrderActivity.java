/*
 * Shows a back arrow and a two-page pager of delivery-partner orders, with tab titles taken from
 * the pager adapter. The inner adapter builds the unconfirmed-order list for page 0 and the
 * confirmed list for page 1.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.controller.grab.confirmed.GrabConfirmedFragment;
import vn.com.cyretro.qlnh.mobile.controller.grab.unconfirm.ListOrderGrabUnconfirmFragment;

/**
 * Phone screen of the delivery-partner orders: two tabs, the orders still to confirm and the
 * confirmed ones. A tapped order opens its own detail screen.
 */
public class GrabOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_order);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        ViewPager viewPager = findViewById(R.id.vp);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    class OrderPagerAdapter extends FragmentPagerAdapter {
        OrderPagerAdapter(@NonNull FragmentManager fm) {
            // With this behaviour only the page on screen is resumed; the other stays started, so
            // work done on resume happens only for the visible tab.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager holds no page for this position yet, so pages
            // are not rebuilt on each swipe. Any position other than 0 gives the confirmed list.
            return position == 0 ? ListOrderGrabUnconfirmFragment.newInstance() : GrabConfirmedFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "To confirm" : "Confirmed";
        }
    }
}
