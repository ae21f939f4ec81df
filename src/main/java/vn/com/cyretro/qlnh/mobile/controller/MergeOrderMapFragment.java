/*
 * Shows a floor-plan picker for merging orders: a ViewPager with an "all" tab plus one
 * MapSplitNewOrderFragment tab per grade-1 area that has a map or has descendant areas with maps.
 * Each page gets the same order and this fragment as its selection holder. Areas are read from the
 * local database by loadAreas on view creation, on retry and on each OnReloadSplitOrder event, and
 * the pager opens on the tab whose top area contains the tables in dinningTableReferences.
 * setOrder and setTables must be called before the view is built, because the subtitle and the
 * starting tab read them. Selecting a page calls loadData on that page.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.view.ViewLoading;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnReloadSplitOrder;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

public class MergeOrderMapFragment extends BaseFragment {
    private ImageView btnLeft;
    private ViewPager viewPager;
    private MapPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView titleText;
    private Order order;
    private ViewLoading loadingView;
    private List<DinningTableReference> dinningTableReferences;
    private OrderWrapper orderWrapper;

    /**
     * Throttles repeated taps, resets the icon, then hands the press to the activity's back
     * handling.
     */
    private android.view.View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            btnLeft.setImageResource(R.drawable.ic_previous);
            getActivity().onBackPressed();
        }
    };

    /**
     * Rebuilds the tab list. tabIndex only counts tabs that were actually added. Example: grade-1
     * areas A (has map), B (no map, no mapped descendants) and C (no map, one mapped child) give
     * tabs All=0, A=1, C=2. B is skipped without shifting the indices, so an order whose tables
     * lie under C opens on index 2.
     */
    private void setupTabs(List<Area> allAreaMobile) {
        // Fragments and titles are both cleared so each reload starts from an empty set of tabs.
        pagerAdapter.fragments.clear();
        pagerAdapter.titles.clear();
        // currentArea is where the order's tables are. firstArea is the area compared against each
        // grade-1 area below to pick the starting tab.
        Area currentArea = MobileOrderHelper.findAreaOfReferences(allAreaMobile, dinningTableReferences);
        Area firstArea = MobileOrderHelper.getTopAreaOfGrade(allAreaMobile, currentArea);
        MapSplitNewOrderFragment allFragment = new MapSplitNewOrderFragment();
        allFragment.setOrder(order);
        allFragment.setSelectionHolder(this);
        // The "all" tab gets no area list and no top area, unlike the per-area tabs.
        allFragment.setAreaData(null, null);
        pagerAdapter.fragments.add(allFragment);
        pagerAdapter.titles.add(getString(R.string.move_item_tab_all));
        int selectedIndex = 0;
        if (MobileTabMainActivity.isMapTabEnabled()) {
            if (allAreaMobile != null) {
                int tabIndex = 1;
                for (int i = 0; i < allAreaMobile.size(); i++) {
                    Area topArea = allAreaMobile.get(i);
                    // Only grade-1 areas become tabs. Null entries are skipped.
                    if (topArea == null || topArea.getGrade() != 1) continue;
                    List<Area> desendants = MobileOrderHelper.getAreasBelowWithMap(allAreaMobile,topArea);
                    // An area without its own map still gets a tab if at least one area below it
                    // has a map.
                    boolean isValid = topArea.isHasMap();
                    if (!isValid){
                        isValid = desendants != null && desendants.size() > 0;
                    }
                    if (isValid) {
                        MapSplitNewOrderFragment fragment = new MapSplitNewOrderFragment();
                        fragment.setOrder(order);
                        fragment.setAreaData(desendants, topArea);
                        // The area holding the order's tables is found and its tab index saved,
                        // and the pager is moved to that tab once the adapter is attached.
                        if (firstArea != null && firstArea.getAreaID() != null && topArea.getAreaID().equals(firstArea.getAreaID())) {
                            selectedIndex = tabIndex;
                            // The table's own area is passed only when the top area has mapped
                            // descendants. A top area that only has its own map needs no sub-area
                            // selection.
                            if (desendants != null && desendants.size() > 0) {
                                //da chon va trung area thi set lai table
                                fragment.setCurrentArea(currentArea);
                            }
                        }
                        fragment.setSelectionHolder(this);
                        pagerAdapter.fragments.add(fragment);
                        // The tab title prefers the description and falls back to the area name
                        // when the description is null or empty.
                        if (!TextUtils.isEmpty(topArea.getDescription())) {
                            pagerAdapter.titles.add(topArea.getDescription());
                        } else {
                            pagerAdapter.titles.add(topArea.getAreaName());
                        }
                        tabIndex++;
                    }
                }
            }
            viewPager.setCurrentItem(selectedIndex);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // With map tabs disabled only the "all" tab exists and selectedIndex stays 0.
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(0);
        // Posting defers the binding until after this method returns, so the TabLayout reads the
        // adapter set just below rather than an unset one.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // The saved tab is applied after the adapter is attached and without animation. Earlier
        // setCurrentItem calls are overridden by this one.
        viewPager.setCurrentItem(selectedIndex, false);
    }

    private void setupTabLayout() {
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * For each entry in deletedTables, removes at most the first entry of listTable with the same
     * map object ID. The break stops the scan before the shifted index could skip an element.
     * Example: list [m1, m2, m1] with deleted [m1] becomes [m2, m1].
     */
    private void removeMatchingTables(List<DinningTableReference> listTable, List<DinningTableReference> deletedTables) {
        for (DinningTableReference otherObj : deletedTables) {
            for (int i = 0; i < listTable.size(); i++) {
                if (isSameMapObject(otherObj, listTable.get(i))) {
                    listTable.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Failures are only logged, leaving the pager with whatever tabs it had before.
     */
    private void loadAreas() {
        try {
            List<Area> allAreaMobile = SQLiteAreaBL.getInstance().getAllAreaMobile();
            setupTabs(allAreaMobile);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must run before loadAreas, which needs pagerAdapter, viewPager and tabLayout. titleText is
     * looked up before setTitle is called, since setTitle writes to it.
     */
    @Override public void initView(View view) {
        viewPager = view.findViewById(R.id.viewpagerMap);
        titleText = view.findViewById(R.id.title_toolbar);
        loadingView = view.findViewById(R.id.viewLoading);
        TextView subtitleText = view.findViewById(R.id.title_toolbar2);
        ImageView btnSetting = view.findViewById(R.id.ivSetting);
        btnSetting.setVisibility(View.GONE);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to ten pages on each side alive, so swiping between area tabs does not recreate
        // their fragments.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change reloads the newly shown page's data.
                loadCurrentPageData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.btnLeft = view.findViewById(R.id.btnLeft);
        this.btnLeft.setOnClickListener(backClickListener);
        setTitle(getString(R.string.common_tab_floor_plan));
        this.btnLeft.setImageResource(R.drawable.ic_previous);
        subtitleText.setVisibility(View.VISIBLE);
        // Reads this.order, so setOrder must have been called before the view was created.
        subtitleText.setText(OrderTableNameFormatter.getOrderTitle(this.order));
        // Overrides the floor-plan title set a few lines above, so the merge label is what is
        // shown.
        titleText.setText(getString(R.string.merge_order_label_title));
        tabLayout = view.findViewById(R.id.tabLayoutMap);
        setupTabLayout();
        btnSetting.setImageResource(R.drawable.ic_action_search_while);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode is needed because loadAreas rebuilds views and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnReloadSplitOrder event) {
        try {
            loadAreas();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button on the loading view reruns the same area load as the initial one.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                loadAreas();
            }
        });
        loadAreas();
    }

    /**
     * Every page the adapter holds is a MapSplitNewOrderFragment, so the cast matches. Any
     * failure, such as an empty adapter, is logged.
     */
    public void loadCurrentPageData() {
        try {
            ((MapSplitNewOrderFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the table references of the given order from the database. With isAdd true they are
     * appended to dinningTableReferences, or become the list when none exists yet. With isAdd
     * false, entries with matching map object IDs are removed. Example: current [m1, m2], order
     * tables [m2], isAdd false gives [m1]. Errors are printed and leave the list as it was. A null
     * order does nothing.
     */
    public void updateTables(OrderWrapper order, boolean isAdd) {
        if (order != null) {
            try {
                List<DinningTableReference> dinningTableRefs = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrder().getOrderID());
                if (isAdd) {
                    //truong hop them ban vao list
                    if (dinningTableReferences != null) {
                        dinningTableReferences.addAll(dinningTableRefs);
                    } else {
                        dinningTableReferences = dinningTableRefs;
                    }
                } else {
                    //xoa ban theo id_
                    removeMatchingTables(dinningTableReferences, dinningTableRefs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches only when the first reference has a table ID and both share a non-null map object
     * ID. Table IDs themselves are not compared.
     */
    private boolean isSameMapObject(DinningTableReference otherObj,
                                    DinningTableReference second) {
        if (otherObj.getDinningTableID() != null) {
            if (otherObj.getMapObjectID() != null
                    && otherObj.getMapObjectID()
                    .equals(second.getMapObjectID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_split_exists_order;
    }

    public OrderWrapper getOrderWrapper() {
        return orderWrapper;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The list is kept by reference, so updateTables' additions and removals also change the
     * caller's list.
     */
    public void setTables(List<DinningTableReference> list) {
        dinningTableReferences = list;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderWrapper(OrderWrapper orderWrapper) {
        this.orderWrapper = orderWrapper;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
