/*
 * Shows a tabbed pager of floor-plan maps, one page per top-level area that has something to draw.
 * After the view is created, fetchAreas runs a MobileCommunicateDataThread. Its getData callback
 * reads areas from SQLite and builds a fresh adapter through loadAreas, and its fillData callback
 * attaches that adapter in setupPager. The selected page is kept in SalePriceCache.timeSlotId.
 * Page changes, reload requests and OnOrderIDChanged events all reach the map fragment found in
 * MapObjectFragmentMobile.instances under the pager's current index. Reloads requested while the
 * fragment is stopped wait until onResume.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.mobile.common.MobileCommunicateDataThread;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnh.mobile.view.ViewLoading;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

public class FloorPlanFragment extends BaseFragment {
    private ImageView leftButton;
    private ViewPager viewPager;
    private MapPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView titleView;
    private ViewLoading loadingView;
    /**
     * True between onStart and onStop; requestReload uses it to choose between reloading now and
     * deferring.
     */
    private boolean started;
    // Set when a reload is requested while the fragment is not started; handled in onResume
    private boolean reloadPending;
    /**
     * Holds the last position passed to selectPage.
     */
    public static int selectedPage;
    /**
     * Static handle to the most recent fragment, reassigned in onCreate, onCreateView,
     * onActivityCreated, onViewStateRestored, initViews and onPageSelected.
     */
    public static FloorPlanFragment instance;
    /**
     * Handed to every map fragment built in loadAreas through setTableReferences.
     */
    private List<DinningTableReference> tables;
    /**
     * Replaced by each fetch with the list read from SQLite.
     */
    protected List<Area> areas;
    /**
     * Attaches whichever adapter loadAreas last built, links the tabs to it and restores the saved
     * page; any exception is logged so a failed attach does not crash the screen.
     */
    private void setupPager() {
        try {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Clamps a stale index: with 3 pages getCount() - 1 is 2, so a saved timeSlotId of 5
            // falls back to page 0.
            if (SalePriceCache.timeSlotId > pagerAdapter.getCount() - 1) {
                SalePriceCache.timeSlotId = 0;
            }
            this.viewPager.setCurrentItem(SalePriceCache.timeSlotId);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @SuppressLint({})
    private void setupTabs()
    {
        // Fill gravity combined with scrollable mode lets many area tabs scroll sideways instead
        // of being squeezed.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void
    initViews(View rootView) {
        try {
            // Assigned before the views are wired so that listeners and other code see this
            // fragment.
            instance = this;
            viewPager = rootView.findViewById(R.id.viewpagerMap);
            titleView = rootView.findViewById(R.id.title_toolbar_center);
            this.loadingView = rootView.findViewById(R.id.viewLoading);
            TextView titleSub2 = rootView.findViewById(R.id.title_toolbar2);
            ImageView ivSetting = rootView.findViewById(R.id.ivSetting);
            ivSetting.setVisibility(View.GONE);
            // A placeholder adapter; loadAreas replaces it once areas have been read.
            pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            View cancelButton = rootView.findViewById(R.id.btnCancel);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        FloorPlanFragment.instance = FloorPlanFragment.this;
                        // Writing the index into the shared cache lets setupPager reselect this
                        // page after the adapter is rebuilt; reloadCurrentMap then reads the new
                        // current item from the pager.
                        SalePriceCache.timeSlotId = i;
                        reloadCurrentMap();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Briefly disabling the button stops a quick double tap from sending two
                        // back presses.
                        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
                        getActivity().onBackPressed();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            leftButton = rootView.findViewById(R.id.btnLeft);
            leftButton.setVisibility(View.GONE);
            // The button is hidden and given a listener that does nothing.
            leftButton.setOnClickListener(emptyClickListener);
            setTitle(getString(R.string.common_tab_floor_plan));
            titleView.setText(getString(R.string.common_tab_floor_plan));
            titleSub2.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
            tabLayout = rootView.findViewById(R.id.tabLayoutMap);
            setupTabs();
            ivSetting.setImageResource(R.drawable.ic_action_search_while);
            rootView.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);
            try {
                // Looking up the tag first keeps a recreated view from adding a second
                // NoConnectToServerFragment, and commitAllowingStateLoss avoids an exception if
                // state was already saved.
                NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
                if (noConnectToServerFragment == null) {
                    getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }


    /**
     * Builds a new adapter and does nothing at all for null or empty input. Only grade-1 areas
     * become pages, and only when the area has its own map or getAreasBelowWithMap returns at
     * least one area. The counter i gives each map fragment its pager position and ends up equal
     * to the page count. A tab shows the description, or the area name when the description is
     * empty.
     */
    public void loadAreas(List<Area> results) {
        if (results != null && results.size() > 0) {

            pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            pagerAdapter.fragments.clear();
            int i = 0;
            for (Area item : results) {
                if (item != null && item.getGrade() == 1) {
                    List<Area> areaList = MobileOrderHelper.getAreasBelowWithMap(results, item);
                    if (item.isHasMap() || (areaList != null && areaList.size() > 0)) {
                        MapObjectFragmentMobile dest = new MapObjectFragmentMobile();
                        dest.setPosition(i);
                        dest.setAreaData(areaList, item);
                        dest.setTableReferences(this.tables);
                        pagerAdapter.fragments.add(dest);
                        if (!TextUtils.isEmpty(item.getDescription()))
                            pagerAdapter.titles.add(item.getDescription());
                        else
                            pagerAdapter.titles.add(item.getAreaName());
                        i++;
                    }
                }
            }
            // Only an index above the page count is reset here. With i = 2, a timeSlotId of 2
            // passes this check, and setupPager's tighter test against getCount() - 1 resets it
            // later.
            if (SalePriceCache.timeSlotId > i) {
                SalePriceCache.timeSlotId = 0;
            }
        }
    }

    /**
     * Looks up the map fragment stored under the current pager index, asks it to reload its
     * service output and refreshes its map adapter once the callback fires. If no instances exist
     * or no fragment is stored for that index, nothing happens. Exceptions are only printed.
     */
    public void reloadCurrentMap() {
        try{
            if (MapObjectFragmentMobile.instances != null){
                final MapObjectFragmentMobile mapFragment = MapObjectFragmentMobile.instances.get(viewPager.getCurrentItem());
                if (mapFragment != null) {
                    mapFragment.loadCurrentServiceOutput(new MapObjectFragmentMobile.ICallbackReload() {
                        @Override
                        public void reloadDone() {
                            mapFragment.getAdapter().refreshMap();
                        }
                    });
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reloads at once while started. Otherwise it sets a flag that onResume clears after
     * reloading, so several requests made while stopped lead to a single reload.
     */
    public void requestReload() {
        if (started) {
            reloadCurrentMap();
            return;
        }
        this.reloadPending = true;
    }

    /**
     * Called on first view creation and from the loading view's retry button. areas is made
     * non-null before the thread starts.
     */
    public void fetchAreas() {
        try {
            if (areas == null) {
                areas = new ArrayList<>();
            }

            new MobileCommunicateDataThread(getActivity(), new MobileCommunicateDataThread.ICommunicateData() {
                @Override
                public void getData() {
                    try {
                        areas = SQLiteAreaBL.getInstance().getAllAreaMobile();
                        // When the query returns null, loadAreas is skipped and the previous
                        // adapter stays in place.
                        if (areas != null) {
                            FloorPlanFragment.this.loadAreas(areas);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    setupPager();
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void selectPage(int pos) {
        try {

            // Setting the pager item also fires onPageSelected, which stores the index and reloads
            // that map.
            viewPager.setCurrentItem(pos);
            selectedPage = pos;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistering in onDestroy, so events are delivered for the
        // whole fragment lifetime, including while stopped.
        EventBus.getDefault().register(this);
        instance = this;
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình sơ đồ bàn", "Màn hình sơ đồ bàn");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(final OnOrderIDChanged event) {
        try {
            if (MapObjectFragmentMobile.instances != null){
                final MapObjectFragmentMobile mapFragment = MapObjectFragmentMobile.instances.get(viewPager.getCurrentItem());
                if (mapFragment != null) {
                    mapFragment.loadCurrentServiceOutput(new MapObjectFragmentMobile.ICallbackReload() {
                        @Override
                        public void reloadDone() {
                            try {
                                mapFragment.getAdapter().updateOrderIds(event.getList());
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Handles reloads that requestReload deferred while the fragment was stopped.
        if (this.reloadPending) {
            reloadCurrentMap();
            this.reloadPending = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;

    }

    @Override
    public void onStop() {
        // Cleared before the superclass call so that requests arriving during teardown are
        // deferred.
        this.started = false;
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button on the loading view runs the same fetch again and is throttled against
        // repeated taps.
        this.loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                fetchAreas();
            }
        });
        this.fetchAreas();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        instance = this;
    }

    /**
     * Keeps the hidden left button from reacting to taps.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Requires titleView to be bound, which initViews does before its own call.
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
