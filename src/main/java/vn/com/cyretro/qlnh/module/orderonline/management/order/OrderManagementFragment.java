/*
 * Hosts the online-order management screen as a ViewPager with two child list pages, take-away at
 * position 0 and delivery at position 1, linked to a TabLayout. The fragment is subscribed to
 * EventBus from attach to detach. Each RefreshListOrder event switches to the tab for its order
 * type and asks that page to reload. Search keywords are read from the nearest host search
 * provider and pushed down to every child page that implements ISearchPage. Events that arrive
 * between onPause and onResume are dropped, not queued.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import pager.OrderPagerAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnh.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnh.module.orderonline.management.order.list.ListOrderFragment;

@SuppressLint({""})
public class OrderManagementFragment extends BaseFragment implements ISearchPage, ISearchProvider {

    public static OrderManagementFragment newInstance() {
        Bundle args = new Bundle();
        OrderManagementFragment fragment = new OrderManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Delegates to the host of type ISearchProvider found by CommonUtils.findHostOfType, and
    // returns an empty string when none is found so callers never get null.
    @Override
    @NotNull
    public String getKeyword() {
        ISearchProvider searchProvider = CommonUtils.findHostOfType(this, ISearchProvider.class);
        if (searchProvider != null) {
            return searchProvider.getKeyword();
        }
        return "";
    }

    private Unbinder unbinder;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_management;
    }

    @Override
    protected void initView(View rootView) {
        // Binding must come first because viewPager and tabLayout are injected here; the unbinder
        // is released again in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager());
        // Titles and fragments are added in the same order, so position 0 is take-away and
        // position 1 is delivery; onEvent relies on these indexes.
        adapter.fragments = new ArrayList<>();
        adapter.titles = new ArrayList<>();
        adapter.titles.add(getString(R.string.order_list_spn_take_away));
        adapter.titles.add(getString(R.string.order_list_spn_waiting_delivery));
        adapter.fragments.add(ListOrderFragment.newInstanceOfTakeAwayMode());
        adapter.fragments.add(ListOrderFragment.newInstanceOfDeliveryMode());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        try {
            // Paired with unregister in onDetach; a failure here, such as registering twice, is
            // only logged.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDetach();
    }

    // Set by onPause and cleared by onResume; while it is true, onEvent ignores refresh events.
    private boolean isPause = false;

    // A null or non-DELIVERY focus type selects tab 0, so a plain new RefreshListOrder() refreshes
    // the take-away list; the event's focusEnd flag is then handed to the visible page.
    @Subscribe
    public void onEvent(RefreshListOrder notifyGetListOrderSuccess) {
        if (isPause)
            return;

        if (notifyGetListOrderSuccess.getFocusOrderType() == OrderType.DELIVERY) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        reloadCurrentPage(notifyGetListOrderSuccess.isFocusEnd());
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPause = false;
        super.onResume();
    }

    // Takes the child fragment at the pager's current index in the child FragmentManager list,
    // which relies on that list following pager order. An index with no fragment throws and is
    // only logged, and a page that does not implement IOrderPage is skipped.
    public void reloadCurrentPage(boolean focusEnd) {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
            if (currentFragment instanceof IOrderPage) {
                ((IOrderPage) currentFragment).reloadPage(focusEnd);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Sends the keyword to every child fragment implementing ISearchPage, not just the visible
    // one, so both tabs filter together.
    @Override
    public void search(String keyword) {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ISearchPage) {
                    ((ISearchPage) fragment).search(keyword);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
