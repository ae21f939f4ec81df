/*
 * Hosts three online-order list pages (waiting for confirmation, confirmed and complete) in a
 * ViewPager whose tabs carry badge views. The child lists call back through the delegate methods
 * to set tab badges and to open an order's detail, whose variant is chosen from the current page.
 * Search keywords are pushed down to every child fragment that is a search page, and the keyword
 * is read from a search-providing host. The badge methods rely on tab positions 0 and 1, and
 * gotoDetail compares the position with EListOrderOnlineMode values.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnh.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.OrderOnlineDetailFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.EListOrderOnlineMode;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.ListOrderOnlineFragment;
import vn.com.cyretro.qlnh.object.OrderOnline;

import pager.OrderPagerAdapter;

@SuppressLint({"ValidFragment"})
public class OrderOnlineManagementFragment extends BaseFragment implements OrderOnlineManagementDelegate, ISearchPage, ISearchProvider {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    private Unbinder unbinder;

    public OrderOnlineManagementFragment() {
        super();
    }

    // The argument bundle is empty; each child list's mode is set by its own factory method in
    // initView.
    public static OrderOnlineManagementFragment newInstance() {
        Bundle args = new Bundle();
        OrderOnlineManagementFragment fragment = new OrderOnlineManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String getTAG() {
        return null;
    }


    @NotNull
    @Override
    public String getKeyword() {
        // Returns an empty string when no ISearchProvider host is found, so the result is never
        // null.
        ISearchProvider searchProvider = CommonUtils.findHostOfType(this, ISearchProvider.class);
        return searchProvider == null ? "" : searchProvider.getKeyword();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_management;
    }

    @Override
    public void gotoDetail(OrderOnline orderOnline) {
        try {
            // If the activity does not implement IPutContentToFragment, the cast throws and the
            // error is only logged.
            IPutContentToFragment homeLayout = (IPutContentToFragment) getActivity();
            if (homeLayout == null) return;
            // The current page decides the detail variant. The unconfirmed mode value opens the
            // unconfirmed detail, the confirmed value opens the confirmed one, and any other page
            // opens the complete one.
            int index = viewPager.getCurrentItem();
            if (index == EListOrderOnlineMode.UNCONFIRMED_MODE.value) {
                homeLayout.putContentToFragment(OrderOnlineDetailFragment.newInstanceOfUnConfirm(orderOnline.getOrderOnlineID()));
            } else if (index == EListOrderOnlineMode.CONFIRMED_MODE.value) {
                homeLayout.putContentToFragment(OrderOnlineDetailFragment.newInstanceOfConfirmed(orderOnline.getOrderOnlineID()));
            } else {
                homeLayout.putContentToFragment(OrderOnlineDetailFragment.newInstanceOfComplete(orderOnline.getOrderOnlineID()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager());
        // Titles and fragments are added in matching order, so index i pairs a title with its
        // list.
        adapter.fragments = new ArrayList<>();
        adapter.titles = new ArrayList<>();
        adapter.titles.add(getString(R.string.label_waiting_confirm));
        adapter.titles.add(getString(R.string.label_had_confirmed));
        adapter.titles.add(getString(R.string.common_complete));
        adapter.fragments.add(ListOrderOnlineFragment.newInstanceOfUnconfirmedMode());
        adapter.fragments.add(ListOrderOnlineFragment.newInstanceOfConfirmedMode());
        adapter.fragments.add(ListOrderOnlineFragment.newInstanceOfCompleteMode());
        // With three pages, a limit of two keeps every page alive from any position, so each list
        // can receive searches and report badges while off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // update lại custom view theo title
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // setupWithViewPager creates the tabs from the adapter titles. Each tab then gets the
            // badge layout, and its title is set again because the custom view replaces the
            // default tab text.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            tab.setCustomView(R.layout.view_tab_with_badge);
            if (tab.getCustomView() == null) continue;
            TextView tvTitle = tab.getCustomView().findViewById(R.id.tvTitle);
            tvTitle.setText(adapter.getPageTitle(i));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if initView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void search(String keyword) {
        try {
            // Only fragments currently added to the child manager receive the keyword; fragments
            // that are not search pages are skipped.
            List<Fragment> list = getChildFragmentManager().getFragments();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof ISearchPage) {
                    ISearchPage searchPage = (ISearchPage) list.get(i);
                    searchPage.search(keyword);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateConfirmedBadge(int value) {
        try {
            // Tab 1 holds the confirmed list. A zero or negative count hides the badge, while for
            // example 3 shows "3".
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab == null || tab.getCustomView() == null) return;
            TextView tvBadge = tab.getCustomView().findViewById(R.id.tvBadge);
            tvBadge.setText(String.valueOf(value));
            tvBadge.setVisibility(value > 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateUnconfirmedBadge(int value) {
        try {
            // Tab 0 holds the unconfirmed list, and its badge follows the same show-when-positive
            // rule.
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null && tab.getCustomView() != null) {
                TextView tvBadge = tab.getCustomView().findViewById(R.id.tvBadge);
                tvBadge.setText(String.valueOf(value));
                tvBadge.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
            }

            // The unconfirmed count is also forwarded to a MainOrderOnlineDelegate host, even when
            // the tab view is missing.
            MainOrderOnlineDelegate delegate = CommonUtils.findHostOfType(this, MainOrderOnlineDelegate.class);
            if (delegate != null) {
                delegate.updateOrderOnlineBadge(value);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


}
