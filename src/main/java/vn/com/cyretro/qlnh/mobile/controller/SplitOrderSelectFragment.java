/*
 * Lets the user pick dining tables for an order, one map page per top-level area, and shows the
 * order number and chosen table names in the toolbar subtitle. populatePages builds a
 * SelectTableFragment for each grade-1 area that has a map or lower areas. Every page gets the
 * same selectedTables list, so a check on any page changes that shared selection. The search box
 * jumps to the page and area of a picked table and checks it there. setOrder and
 * setTableReferences must be called before the view is created, because initView reads order and
 * selectedTables; SalePriceCache.timeSlotIndex carries the current page index across rebuilds.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.mobile.view.ViewLoading;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnReloadSplitOrder;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

public class SplitOrderSelectFragment extends BaseFragment {
    private ImageView backButton;
    private ViewPager viewPager;
    private MapPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView titleView;
    private TextView subtitleView;
    private ViewLoading loadingView;
    private List<Area> areas;
    private List<Area> visibleAreas;
    private List<MapObject> tableMapObjects;
    private AutoCompleteTextView searchTableInput;
    private ImageView searchActionIcon;

    /**
     * Holds the very list passed to setTableReferences, not a copy, and is handed to every page.
     * Clearing it here also empties the caller's list.
     */
    private List<DinningTableReference> selectedTables;
    /**
     * Snapshot of the selection taken the first time pages are built in CHANGE_TABLE mode.
     * setTableReferences resets it to null so that the next build takes a new snapshot.
     */
    private List<DinningTableReference> originalTables;
    /**
     * Private copy of the references, read only by loadMapObjects to build the id string for the
     * search list.
     */
    private List<DinningTableReference> tableReferences;
    private IMapOnClick mapClickListener;
    private Order order;
    /**
     * CHANGE_TABLE swaps the toolbar title and makes pages start with an empty selection while
     * keeping the old tables as originals.
     */
    private TableAction selectMode = TableAction.SELECT_TABLE;

    /**
     * Runs when a table is picked in the search dropdown. It clears the search box, finds the
     * grade-1 visible area whose MISACode is a prefix of the table's MISACode, and switches to
     * that page. It then checks the table on that page, loading the table's own lower area first
     * if it is not already shown.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try {
                CommonUtils.hideKeyboard(searchTableInput, getContext());
                searchTableInput.dismissDropDown();
                searchTableInput.setText("");
                for (int i = 0; i < visibleAreas.size(); i++) {
                    Area grade = visibleAreas.get(i);
                    // Prefix match: an area with code AB matches a table whose code begins with
                    // AB. Only grade-1 areas are tested; the loop index i is used as the page
                    // index.
                    if (grade.getGrade() == 1 && mapObject.getMISACode().startsWith(grade.getMISACode())) {
                        selectPage(i);
                        // setCurrentItem updates the current item at once, so this reads the page
                        // just selected.
                        SelectTableFragment fragment = (SelectTableFragment) pagerAdapter.getItem(viewPager.getCurrentItem());

                        // look for the table in the area currently shown on the page
                        boolean found = false;
                        List<MapObjectWrapper> wrappers = fragment.getMapObjectWrappers();
                        for (int j = 0; j < wrappers.size(); j++) {
                            MapObjectWrapper wrapper = wrappers.get(j);
                            if (TextUtils.equals(wrapper.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                // The check is skipped when already set, so addCheckedTable is not
                                // called twice for the same table; the list still scrolls to it.
                                if (!wrapper.isCheck()) {
                                    wrapper.setCheck(true);
                                    fragment.addCheckedTable(wrapper);
                                    fragment.getMapAdapter().notifyItemChanged(j);
                                }
                                fragment.getMapRecycler().scrollToPosition(j);
                                found = true;
                                break;
                            }
                        }

                        // otherwise switch to the lower area that holds the table
                        if (!found) {
                            // Looked up by area ID among the page's own areas; when none matches,
                            // nothing is checked but the subtitle is still rebuilt.
                            Area targetArea = null;
                            for (Area area : fragment.getAreaList()) {
                                if (TextUtils.equals(area.getAreaID(), mapObject.getAreaID())) {
                                    targetArea = area;
                                    break;
                                }
                            }
                            if (targetArea != null) {
                                // Loading the area replaces the page's wrappers, so they are read
                                // again below before searching.
                                fragment.loadTablesByArea(targetArea.getAreaID());
                                List<MapObjectWrapper> areaWrappers = fragment.getMapObjectWrappers();
                                for (int j = 0; j < areaWrappers.size(); j++) {
                                    MapObjectWrapper wrapper = areaWrappers.get(j);
                                    if (TextUtils.equals(wrapper.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                        if (!wrapper.isCheck()) {
                                            wrapper.setCheck(true);
                                            fragment.addCheckedTable(wrapper);
                                            fragment.getMapAdapter().notifyItemChanged(j);
                                        }
                                        fragment.getMapRecycler().scrollToPosition(j);
                                        // The area label is set to the loaded area's description
                                        // so it matches the tables now shown.
                                        fragment.getArenaText().setText(targetArea.getDescription());
                                        break;
                                    }
                                }
                            }
                        }
                        // Rebuilt so the subtitle shows the current contents of selectedTables.
                        updateTitle();
                        // Stops at the first matching grade-1 area, so at most one page is changed
                        // per pick.
                        break;
                    }
                }
            } catch (Exception ex) {
                // Any failure is logged and swallowed, which can leave the page switched but the
                // table unchecked.
                CommonUtils.logException(ex);
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The short disable stops a double tap from sending two back presses.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            backButton.setImageResource(R.drawable.ic_previous);
            CommonUtils.hideKeyboardFromActivity(getActivity());
            getActivity().onBackPressed();
        }
    };

    /**
     * Also stores the index in the static page slot, so a later rebuild reopens this tab.
     */
    public void selectPage(int current) {
        try {
            viewPager.setCurrentItem(current);
            SalePriceCache.timeSlotIndex = current;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tableReferences gets a copy, but selectedTables keeps the given list itself. A null argument
     * becomes one new empty list, used by both fields.
     */
    public void setTableReferences(List<DinningTableReference> tableReferences) {
        if (tableReferences == null) {
            tableReferences = new ArrayList<>();
        }
        List<DinningTableReference> listTemp = new ArrayList<>();
        listTemp.addAll(tableReferences);
        this.tableReferences = listTemp;

        selectedTables = tableReferences;
        // Forces populatePages in CHANGE_TABLE mode to snapshot the new selection.
        originalTables = null;
    }

    /**
     * populate map pages based on lower area
     */
    private void populatePages(List<Area> grades) {
        // Pages are dropped and the adapter is set again before rebuilding, so old page fragments
        // are not reused.
        pagerAdapter.fragments.clear();
        viewPager.setAdapter(pagerAdapter);

        // checkedArea is found from the current selection and topArea from it; the page whose area
        // ID equals topArea's becomes the starting page.
        Area checkedArea = MobileOrderHelper.findAreaOfReferences(grades, selectedTables);
        Area topArea = MobileOrderHelper.getTopAreaOfGrade(grades, checkedArea);

        int index = 0;
        TableAction mode = selectMode;
        List<DinningTableReference> originalReferences = null;
        // In CHANGE_TABLE mode the selection is snapshotted once, each page gets a copy of that
        // snapshot, and the live list is emptied. Example: selection [T1, T2] gives originalTables
        // [T1, T2], selectedTables [], and every page receives originals [T1, T2]. A later rebuild
        // keeps [T1, T2] as originals because the snapshot is not null.
        if (mode == TableAction.CHANGE_TABLE && selectedTables != null) {
            if (originalTables == null) {
                originalTables = new ArrayList<>(selectedTables);
            }
            originalReferences = new ArrayList<>(originalTables);
            selectedTables.clear();
        }

        for (int i = 0; i < grades.size(); i++) {
            Area grade = grades.get(i);
            if (grade == null) continue;

            // Only grade-1 areas become pages, and only when they have their own map or a
            // non-empty list of lower areas.
            if (grade.getGrade() == 1) {
                List<Area> areasBelow = MobileOrderHelper.getAreasBelowWithMap(grades, grade);
                if (grade.isHasMap() || (areasBelow != null && areasBelow.size() > 0)) {
                    SelectTableFragment fragment = new SelectTableFragment();
                    fragment.setOrder(order);
                    fragment.setAreas(areasBelow, grade);
                    fragment.setMapClickListener(mapClickListener);

                    // select page of checked area
                    if (topArea != null && topArea.getAreaID() != null && grade.getAreaID().equals(topArea.getAreaID())) {
                        // index counts pages actually made, not grades scanned, so it matches the
                        // pager position even when grades are skipped.
                        SalePriceCache.timeSlotIndex = index;

                        if (areasBelow != null && areasBelow.size() > 0) {
                            // The checked area is preselected only on pages that have lower areas
                            // to choose from.
                            fragment.setSelectedArea(checkedArea);
                        }
                    }

                    // Every page receives the same list object, so checks made on one page are
                    // visible to the others and to updateTitle.
                    fragment.setCheckedReferences(selectedTables);
                    fragment.setOriginalReferences(originalReferences);

                    pagerAdapter.fragments.add(fragment);
                    visibleAreas.add(grade);
                    // The tab title uses the description and falls back to the area name when the
                    // description is empty.
                    if (!TextUtils.isEmpty(grade.getDescription())) {
                        pagerAdapter.titles.add(grade.getDescription());
                    } else {
                        pagerAdapter.titles.add(grade.getAreaName());
                    }

                    index++;
                }
            }
        }

        // Posted to the tab layout's message queue, so it runs after the pages are added and the
        // adapter is notified below.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.setupWithViewPager(viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reset lại trang được chọn nếu số tầng ít hơn tầng máy nhớ
        if (SalePriceCache.timeSlotIndex >= index) {
            // Example: a stored index of 3 with only 2 pages built becomes 0.
            SalePriceCache.timeSlotIndex = 0;
        }
        viewPager.setCurrentItem(SalePriceCache.timeSlotIndex);

        // Needed so the pager sees the fragments added after setAdapter.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds each reference's map object ID followed by an underscore (IDs a and b give "a_b_")
     * and loads the table map objects for the search list with the merge-table flag. On failure
     * the field keeps its old value, which is null on first use.
     */
    private void loadMapObjects() {
        try {
            StringBuilder tableMapObjectIds = new StringBuilder();
            for (DinningTableReference reference : tableReferences) {
                tableMapObjectIds.append(reference.getMapObjectID() + "_");
            }
            tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isMergeTableAllowed(), tableMapObjectIds.toString());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint({})
    private void configureTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Exceptions here are only printed, not passed to CommonUtils.logException.
     */
    private void refreshPages() {
        try {
            populatePages(areas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_split_select_order;
    }

    @Override
    protected void initData(Bundle mBundle) {

    }

    @Override
    public void initView(View rootView) {
        try {
            // If loading fails, areas stays null and the first populatePages throws on
            // grades.size(), which refreshPages catches.
            areas = SQLiteAreaBL.getInstance().getAllAreaMobile();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        this.visibleAreas = new ArrayList<>();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerMap);
        titleView = (TextView) rootView.findViewById(R.id.title_toolbar);
        subtitleView = (TextView) rootView.findViewById(R.id.title_toolbar2);
        loadingView = (ViewLoading) rootView.findViewById(R.id.viewLoading);
        final ImageView ivSetting = (ImageView) rootView.findViewById(R.id.ivSetting);
        ivSetting.setVisibility(View.GONE);

        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to 10 pages on each side alive, so page fragments keep their state when the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping also updates the stored index, so a rebuild returns to the last viewed
                // tab.
                SalePriceCache.timeSlotIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton = (ImageView) rootView.findViewById(R.id.btnLeft);
        backButton.setOnClickListener(backClickListener);

        setTitle(getString(R.string.title_booking_arrange_table));
        // Reads selectedTables and order, so both must be set before the view is created.
        ImagePrintUtils.setOrderTableInfo(selectedTables, order);

        TableAction mode = selectMode;
        if (mode == TableAction.CHANGE_TABLE) {
            titleView.setText(getString(R.string.order_list_btn_move_table));
        }

        // Needs subtitleView found above, a non-null selectedTables and a non-null order.
        updateTitle();
        subtitleView.setVisibility(View.VISIBLE);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayoutMap);
        configureTabs();

        ivSetting.setImageResource(R.drawable.ic_action_search_while);
        searchTableInput = (AutoCompleteTextView) rootView.findViewById(R.id.actTableName);

        loadMapObjects();
        ListviewSearchTableAdapter adapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableMapObjects);
        adapter.setItemClickListener(tableClickListener);
        // The dropdown opens after one typed character.
        searchTableInput.setThreshold(1);
        searchTableInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        searchActionIcon = (ImageView) rootView.findViewById(R.id.ivSearchAction);
        searchActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With an empty box the icon focuses the input and opens the keyboard;
                    // otherwise it clears the text and acts as a reset.
                    if (TextUtils.equals(searchTableInput.getText(), "")) {
                        searchTableInput.requestFocus();
                        CommonUtils.showKeyboard(searchTableInput, getContext());
                    } else {
                        searchTableInput.setText("");
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        searchTableInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The icon shows search for an empty box and cancel otherwise, matching the
                    // click handling above.
                    if (TextUtils.equals(searchTableInput.getText(), "")) {
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    } else {
                        searchActionIcon.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Returns the live shared list, so changes made by the pages show up here.
     */
    public List<DinningTableReference> getSelectedTables() {
        return selectedTables;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes effect only if called before initView and populatePages, which read it.
     */
    public void setSelectMode(TableAction mode) {
        this.selectMode = mode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. It clears the shared selection, which also empties the
     * caller's list, and rebuilds every page; in CHANGE_TABLE mode the existing snapshot is kept
     * as originals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnReloadSplitOrder event) {
        try {
            selectedTables.clear();
            refreshPages();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button rebuilds all pages, with the same click throttle as the back button.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                refreshPages();
            }
        });
        // Pages are first built here, once the view and pager exist.
        refreshPages();
    }

    /**
     * Joins table names with ", " and puts them after the blank text and the order number.
     * Example: tables T1 and T2 give "T1, T2", passed with the table prefix label to the grouping
     * format string. With no tables only the blank text and order number are shown.
     */
    public void updateTitle() {
        StringBuilder strTableNames = new StringBuilder();
        for (int i = 0; i < selectedTables.size(); i++) {
            if (i == selectedTables.size() - 1) {
                strTableNames.append(selectedTables.get(i).getDinningTableName());
            } else {
                strTableNames.append(selectedTables.get(i).getDinningTableName() + ", ");
            }
        }
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(CommonUtils.getBlankText());
        titleBuilder.append(order.getOrderNo());

        if (!TextUtils.isEmpty(strTableNames.toString())) {
            titleBuilder.append(" ");
            titleBuilder.append(String.format(MyApplication.getAppContext().getString(R.string.common_label_group_double),
                    MyApplication.getAppContext().getString(R.string.common_label_table_prefix), strTableNames.toString()));
        }
        subtitleView.setText(titleBuilder.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
