/*
 * Lets the user choose one or more dining tables for an order, either for a new order or when
 * moving an order to other tables, with one map page per top-level (grade 1) area. initView wires
 * the toolbar, the table search box, the note and guest-count controls, and the OK and cancel
 * buttons. onViewCreated then builds the pages through setupPages, which hands the same
 * selectedTables list to every page, so picks made on any page collect in one list that the caller
 * also holds. The setters for tables, order, listener and mode are read by initView and
 * setupPages, so they are expected before the view is built. OK passes the list to the IMapOnClick
 * listener, while cancel restores the snapshot taken in setSelectedTables.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.NoteTableMobileDialog;
import vn.com.cyretro.qlnh.mobile.dialog.PeopleKeyboardDialog;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.mobile.view.ViewLoading;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

/**
 * Screen for choosing tables. The chosen tables are handed back through the shared list and the
 * map click listener, not through a return value.
 */
public class SelectTableFragment2 extends BaseFragment {
    private ImageView backButton;
    private ViewPager viewPager;
    /**
     * Snapshot copy of the list given to setSelectedTables. It is used to restore on cancel, to
     * detect an area change on OK, to build the search query ids, and as the previous tables when
     * moving.
     */
    private List<DinningTableReference> originalTables;
    /**
     * The caller's own list instance, not a copy. Pages and this fragment change it in place, so
     * the caller sees every pick without a return value.
     */
    private List<DinningTableReference> selectedTables;
    /**
     * All areas loaded from the local store in initView, reused by every call to reloadPages; it
     * stays null if that load throws.
     */
    private List<Area> areas;
    /**
     * Filled in the same order as pagerAdapter.fragments, so index i is the top-level area shown
     * on page i; the search click uses it to find a table's page.
     */
    private List<Area> pageAreas;

    /**
     * Page adapter cho tung loai Section
     */
    private MapPagerAdapter pagerAdapter;
    /**
     * Text hiển thị tiêu đề
     */
    private TextView titleText;
    /**
     * Text hiển thị tiêu đề khi chọn bàn
     */
    private TextView tableTitleText;

    private ViewLoading loadingView;
    private TabLayout tabLayout;
    /**
     * Receives the final selection; its first argument is true only after the user accepts the
     * price-change confirmation.
     */
    private IMapOnClick mapClickListener;
    /**
     * Đơn hàng
     */
    private Order order;
    /**
     * Tìm tên bàn
     */
    private AutoCompleteTextView tableSearchInput;
    /**
     * Danh sách tất cả các đối tương Map
     */
    private List<MapObject> tableMapObjects;
    /**
     * Icon tương ứng với icon searchView
     */
    private ImageView searchActionIcon;
    /**
     * Layout note bàn
     */
    private LinearLayout noteLayout;
    /**
     * Số khách
     */
    private View peopleView;

    /**
     * Số khách
     */
    private TextView peopleText;
    /**
     * Tùy chọn gộp bàn
     */
    private boolean allowMergeTable = false;
    /**
     * Lắng nghe sự kiện thanh tìm kiếm bàn
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {

        @Override
        public void onItemClick(MapObject item) {
            // Finds the first grade-1 page area whose MISACode is a prefix of the table's, for
            // example area "A01" and table "A01003". It then opens that page, checks the table if
            // it is shown there, and otherwise switches to the child area whose id matches the
            // table's area id and checks it there.
            try {

                CommonUtils.hideKeyboard(tableSearchInput, getContext());
                tableSearchInput.dismissDropDown();
                // Clearing the text also makes the text watcher switch the action icon back to the
                // search icon.
                tableSearchInput.setText("");

                for (int i = 0; i < pageAreas.size(); i++) {
                    final Area area = pageAreas.get(i);
                    // Only grade-1 areas have pages, so a table is matched to its page by MISACode
                    // prefix, not by its own area id.
                    if (area.getGrade() == 1 && item.getMISACode().startsWith(area.getMISACode())) {
                        selectPage(i);

                        // The cast holds because setupPages adds only AddOrderSelectTableFragment
                        // pages, and selectPage has just made page i the current item.
                        AddOrderSelectTableFragment orderSelectTableFragment = (AddOrderSelectTableFragment) pagerAdapter
                                .getItem(viewPager.getCurrentItem());

                        List<MapObjectWrapper> listMapObjectWrapper = orderSelectTableFragment.getMapObjectWrappers();
                        boolean isExsit = false;
                        for (int j = 0; j < listMapObjectWrapper.size(); j++) {
                            MapObjectWrapper mapObjectWrapper = listMapObjectWrapper.get(j);
                            if (TextUtils.equals(mapObjectWrapper.getMapObject().getMapObjectID(), item.getMapObjectID())) {
                                isExsit = true;
                                // An already checked table is not added again, so picking a
                                // selected table from search leaves no duplicate in the shared
                                // list; either way the grid scrolls to it.
                                if (!mapObjectWrapper.isCheck()) {
                                    mapObjectWrapper.setCheck(true);
                                    orderSelectTableFragment.addSelectedMapObject(mapObjectWrapper);
                                    orderSelectTableFragment.getMapAdapter().notifyItemChanged(j);
                                }
                                orderSelectTableFragment.getRecyclerView().scrollToPosition(j);
                                tableTitleText.setText(selectedTables.size() + "");
                                break;
                            }

                        }
                        // The table is not among the tables shown for the page's current area, so
                        // it is looked for in the page's child areas.
                        if (!isExsit) {
                            // Bàn nằm ở khu vực con: chuyển sang khu vực con đó rồi chọn bàn
                            for (Area childArea : orderSelectTableFragment.getChildAreas()) {
                                if (TextUtils.equals(childArea.getAreaID(), item.getAreaID())) {
                                    orderSelectTableFragment.selectArea(childArea.getAreaID());

                                    // Wrappers are read again after selectArea, so the search runs
                                    // against the tables of the child area that is now shown.
                                    listMapObjectWrapper = orderSelectTableFragment.getMapObjectWrappers();
                                    for (int j = 0; j < listMapObjectWrapper.size(); j++) {
                                        MapObjectWrapper mapObjectWrapper = listMapObjectWrapper.get(j);
                                        if (TextUtils.equals(mapObjectWrapper.getMapObject().getMapObjectID(),
                                                item.getMapObjectID())) {
                                            if (!mapObjectWrapper.isCheck()) {
                                                mapObjectWrapper.setCheck(true);
                                                orderSelectTableFragment.addSelectedMapObject(mapObjectWrapper);
                                                orderSelectTableFragment.getMapAdapter().notifyItemChanged(j);
                                            }
                                            orderSelectTableFragment.getRecyclerView().scrollToPosition(j);
                                            // The area header is updated by hand to the child
                                            // area's description after switching.
                                            orderSelectTableFragment.getAreaTitleView().setText(childArea.getDescription());
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }

                        }
                        // Title and note visibility are refreshed after any of the paths above,
                        // since the selection may have grown.
                        refreshTableTitle();
                        updateNoteVisibility();
                        // Only the first matching top-level area is handled.
                        break;
                    }
                }

            } catch (Exception e) {
                // A failure is only logged, so the selection may be left half updated.
                CommonUtils.logException(e);
            }

        }
    };
    /**
     * Nút quay lại
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Briefly disables the button to ignore repeated taps.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.DELAY_SHORT);
            backButton.setImageResource(R.drawable.ic_previous);
            CommonUtils.hideKeyboardFromActivity(getActivity());
            // Unlike cancel, back does not restore originalTables, so picks already made stay in
            // the shared list.
            getActivity().onBackPressed();

        }
    };
    /**
     * Hình thức chọn bàn: chọn bàn/ chuyển bàn
     */
    private TableAction selectMode = TableAction.SELECT_TABLE;

    /**
     * Tạo các trang cho khu vực
     *
     * @param parentAreas danh sách khu vực
     */
    private void setupPages(List<Area> parentAreas) {
        // Clear adapter
        pagerAdapter.fragments.clear();
        // The adapter is set on the pager again right after its fragment list is emptied, before
        // the new pages are added.
        viewPager.setAdapter(pagerAdapter);
        Area checkSaleMantisMobile;
        // Area holding the currently selected tables; the area returned for it on the next line is
        // matched by id against the grade-1 areas to choose the page that opens first.
        checkSaleMantisMobile = MobileOrderHelper.findAreaOfReferences(parentAreas, selectedTables);
        Area CommobAreaSame = MobileOrderHelper.getTopAreaOfGrade(parentAreas, checkSaleMantisMobile);

        // Stays null in select mode; in change mode it gets a copy of the original tables, passed
        // to each page as the previous tables.
        List<DinningTableReference> selectedTableSameArea = null;
        // When moving tables, the original tables are copied out as "previous" and the shared list
        // is emptied while it still holds them, so each page starts with nothing chosen while still
        // able to mark the old tables. This must happen before the loop, which hands the same two
        // lists to every page.
        if (selectMode == TableAction.CHANGE_TABLE && selectedTables != null) {
            selectedTableSameArea = new ArrayList<DinningTableReference>(originalTables);
            // Clearing happens only while the list still equals the originals, so a rebuild from
            // the retry button keeps new picks. Example: originals [T1] are cleared to [], the
            // user picks T5, and on retry [T5] differs from [T1] so it is kept.
            if (selectedTables.equals(originalTables)) {
                selectedTables.clear();
            }
        }

        // Counts only pages actually added, so it is the page index and not the index in
        // parentAreas. Example: [A grade 1, A1 grade 2, B grade 1] puts B on page 1.
        int areaPosition = 0;
        for (int i = 0; i < parentAreas.size(); i++) {
            Area parentArea = parentAreas.get(i);
            if (parentArea == null) {
                continue;
            }
            // Lower-grade areas get no page of their own; they are passed to their top-level page
            // through getAreasBelowWithMap.
            if (parentArea.getGrade() != 1) {
                continue;
            }
            List<Area> areas = MobileOrderHelper.getAreasBelowWithMap(parentAreas, parentArea);
            // A top-level area with no map and no mapped sub-areas would show an empty page, so it
            // is skipped.
            if (!parentArea.isHasMap() && (areas == null || areas.size() <= 0)) {
                continue;
            }
            AddOrderSelectTableFragment orderSelectTableFragment = new AddOrderSelectTableFragment();
            orderSelectTableFragment.setOrder(order);
            orderSelectTableFragment.setAreas(areas, parentArea);
            orderSelectTableFragment.setMapClickListener(mapClickListener);

            // This is the page holding the current tables: its page index becomes the tab to open,
            // and its sub-area is preselected when the page has sub-areas.
            if (CommobAreaSame != null && CommobAreaSame.getAreaID() != null && parentArea.getAreaID().equals(CommobAreaSame.getAreaID())) {
                SalePriceCache.timeSlotIndex = areaPosition;
                if (areas != null && areas.size() > 0) {
                    orderSelectTableFragment.setSelectedArea(checkSaleMantisMobile);
                }

            }
            // Every page gets the same list instance, so a table picked on any page lands in one
            // selection.
            orderSelectTableFragment.setSelectedTables(selectedTables);
            orderSelectTableFragment.setPreviousTables(selectedTableSameArea);

            pagerAdapter.fragments.add(orderSelectTableFragment);
            // Added together with the fragment so pageAreas and the pager's pages keep the same
            // indexes.
            pageAreas.add(parentArea);
            // Tab title uses the description and falls back to the area name when the description
            // is empty.
            if (!TextUtils.isEmpty(parentArea.getDescription())) {
                pagerAdapter.titles.add(parentArea.getDescription());
            } else {
                pagerAdapter.titles.add(parentArea.getAreaName());
            }
            areaPosition++;
        }

        // Posted to the UI thread's queue, so the tabs are attached after this method has added
        // all pages and notified the adapter.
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

        // A stale index from an earlier screen can point past the last page. Any value equal to
        // or greater than the page count falls back to the first tab.
        if (SalePriceCache.timeSlotIndex >= areaPosition) {
            // Example: index 3 kept from an earlier screen with only 2 pages built here resets to
            // page 0.
            SalePriceCache.timeSlotIndex = 0;
        }
        viewPager.setCurrentItem(SalePriceCache.timeSlotIndex);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Đổ dữ liệu cho ô nhập tên bàn
     */
    private void loadTableMapObjects() {
        try {
            // Builds the ids of the original tables, each followed by "_", for example "id1_id2_",
            // and passes them with the merge option to the table query.
            StringBuilder refIds = new StringBuilder();
            for (DinningTableReference tableReference : originalTables) {
                refIds.append(tableReference.getMapObjectID() + "_");
            }
            tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(
                    MainActivity.isMergeTableAllowed(), refIds.toString());
        } catch (Exception e) {
            // On failure tableMapObjects keeps its earlier value, which is null the first time,
            // and the search adapter is built from it.
            CommonUtils.logException(e);
        }
    }

    /**
     * Cấu hình set up layout khu vực
     */
    @SuppressLint("NewApi")
    private void configureTabLayout() {
        // Tabs fill the width but scroll when there are too many areas to fit.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void reloadPages() {
        // Any failure while building pages is printed, not thrown; called when the view is created
        // and by the retry button of the loading view.
        try {
            setupPages(areas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChangePriceConfirm() {

        // Shown on OK when the sale policy depends on the area and the tables moved to another
        // area. Accepting passes true with the selection; declining leaves the screen open
        // unchanged.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getActivity().getString(R.string.message_confirm_change_price_when_move_to_other_area),
                new OnClickDialogListener() {

                    @Override
                    public void clickButtonPositive(int whichButton) {
                        try {
                            if (mapClickListener != null) {
                                mapClickListener.onClickChoisedMap(true, selectedTables);
                            }

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int whichButton) {

                    }
                });
        dialog.show(getChildFragmentManager());
    }

    private void showPeopleKeyboard() {
        // The keypad starts from the order's current guest count.
        PeopleKeyboardDialog keyboardDialog = new PeopleKeyboardDialog(getActivity(), (double) order.getNumberOfPeople(),
                new KeyboardDialog.OnClickKeyboardDialog() {

                    @Override
                    public void onClickCancel(Double value) {

                    }

                    @Override
                    public void onClickAccept(Double value) {
                        try {
                            // The accepted value is capped at 9999 and then cut to an int.
                            // Example: 12345.7 becomes 9999, and 3.9 becomes 3.
                            if (value > 9999) {
                                value = 9999.0;
                            }
                            order.setNumberOfPeople(value.intValue());
                            // Shows the new guest count in the people view.
                            PhoneFormatter.bindPaxCount(peopleView, peopleText, value.intValue());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
        keyboardDialog.show(getActivity().getSupportFragmentManager(), "keyboard");
    }

    /**
     * Hiện lên dialog thông báo không thể chọn 2 bàn nằm ở 2 khu vực
     */
    private void showDifferentAreaMessage() {
        // Information only: both listener callbacks are empty, so closing it just returns to the
        // map.
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                getActivity().getString(R.string.notice_not_select_table_different_area), false);
        messageDialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {
            }
        });
        messageDialog.show(getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Also stores the page in SalePriceCache.timeSlotIndex, so a later rebuild of the pages opens
     * this same tab.
     */
    public void selectPage(int position) {
        try {

            viewPager.setCurrentItem(position);
            SalePriceCache.timeSlotIndex = position;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void updateNoteVisibility() {
        // The note is only offered for exactly one selected table and only when the merge option
        // is on; the note click reads the first table, which relies on this.
        if (selectedTables != null && selectedTables.size() == 1 && allowMergeTable) {
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }

    public void setSelectedTables(List<DinningTableReference> tableReferences) {
        // A null list is replaced by a new empty list so later code can add to it; the caller then
        // no longer shares that list.
        if (tableReferences == null) {
            tableReferences = new ArrayList<DinningTableReference>();
        }
        // The snapshot is a separate copy taken now, while selectedTables stays the caller's live
        // list; cancel and the area check compare the two.
        originalTables = new ArrayList<DinningTableReference>();
        originalTables.addAll(tableReferences);
        selectedTables = tableReferences;
    }

    public void refreshTableTitle() {
        // One table gives its name, or name plus "." plus note (T1 with note Window gives
        // "T1.Window"); several give names joined by ", " ("T1, T2"). An empty list leaves only
        // the order number.
        StringBuilder tableNames = new StringBuilder();
        if (selectedTables != null && selectedTables.size() == 1) {
            String tableName = selectedTables.get(0).getTableNote();
            if (tableName == null || tableName.isEmpty()) {
                tableNames.append(selectedTables.get(0).getDinningTableName());
            } else {
                tableNames.append(selectedTables.get(0).getDinningTableName() + "." + tableName);
            }
        } else {
            for (int i = 0; i < selectedTables.size(); i++) {
                if (i == selectedTables.size() - 1) {
                    tableNames.append(selectedTables.get(i).getDinningTableName());
                } else {
                    tableNames.append(selectedTables.get(i).getDinningTableName() + ", ");
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtils.getBlankText());
        sb.append(order.getOrderNo());
        if (!TextUtils.isEmpty(tableNames.toString())) {
            sb.append(" ");
            // The table part is added only when there are table names, formatted with the table
            // prefix through the group label resource.
            sb.append(String.format(MyApplication.getAppContext().getString(R.string.common_label_group_double),
                    MyApplication.getAppContext().getString(R.string.common_label_table_prefix), tableNames.toString()));
        }

        tableTitleText.setText(sb.toString());
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_add_order_select_table_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View v) {
        // Read once here; updateNoteVisibility uses it later.
        allowMergeTable = CommonUtils.dbOptionValues.isOptionAllowMergeTable();
        // The merge option row is always hidden on this screen.
        v.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);

        try {
            // A failure is logged and areas stays null, so the later page build fails inside
            // reloadPages.
            areas = SQLiteAreaBL.getInstance().getAllAreaMobile();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        pageAreas = new ArrayList<Area>();
        viewPager = (ViewPager) v.findViewById(R.id.viewpagerMap);
        titleText = (TextView) v.findViewById(R.id.title_toolbar);
        tableTitleText = (TextView) v.findViewById(R.id.title_toolbar2);
        loadingView = (ViewLoading) v.findViewById(R.id.viewLoading);
        ImageView ivSetting = (ImageView) v.findViewById(R.id.ivSetting);
        ivSetting.setVisibility(View.GONE);
        noteLayout = (LinearLayout) v.findViewById(R.id.layout_note_table);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to 10 pages on each side alive, so pages and their checked state survive
        // swiping between areas.
        viewPager.setOffscreenPageLimit(10);

        // ok or cancel
        View btnChooseTime = v.findViewById(R.id.btnOk);
        View btnCancel = v.findViewById(R.id.btnCancel);
        btnChooseTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.DELAY_SHORT);
                CommonUtils.hideKeyboardFromActivity(getActivity());
                try {
                    // Stops here when the order concurrency check returns true.
                    if (MobileOrderHelper.checkOrderConcurrency(getActivity(), order, getChildFragmentManager())) {
                        return;
                    }

                    // Moving always needs at least one table; a new order needs one only when the
                    // app requires table selection.
                    switch (selectMode) {
                        case CHANGE_TABLE:
                            if (selectedTables == null || selectedTables.size() == 0) {
                                new MessageDialog2(getActivity(),
                                        getString(R.string.create_order_msg_not_select_table)).show();
                                return;
                            }
                            break;

                        case SELECT_TABLE:
                            if (MobileTabMainActivity.isTableSelectRequired()
                                    && (selectedTables == null || selectedTables.size() == 0)) {
                                new MessageDialog2(getActivity(),
                                        getString(R.string.create_order_msg_not_select_table)).show();
                                return;
                            }
                            break;

                        default:
                            break;
                    }

                    // With the area-based sale policy, an area change asks to confirm the price
                    // change, and otherwise all chosen tables must be in the same area.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                        if (MobileOrderHelper.isAreaChanged(originalTables, selectedTables)) {
                            showChangePriceConfirm();
                            return;
                        } else {
                            if (!MobileOrderHelper.isSameArea(selectedTables)) {
                                showDifferentAreaMessage();
                                return;
                            }
                        }
                    }

                    // Normal confirm: passes false, meaning no price-change confirmation was
                    // involved.
                    mapClickListener.onClickChoisedMap(false, selectedTables);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }

        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Remembers the tab so the next page build opens on it.
                SalePriceCache.timeSlotIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.DELAY_SHORT);
                CommonUtils.hideKeyboardFromActivity(getActivity());
                // Restored in place, not replaced, because the caller holds this same list
                // instance.
                selectedTables.clear();
                selectedTables.addAll(originalTables);
                getActivity().onBackPressed();
            }
        });
        backButton = (ImageView) v.findViewById(R.id.btnLeft);
        backButton.setOnClickListener(backClickListener);
        setToolbarTitle(getString(R.string.create_order_select_table_name));

        ImagePrintUtils.setOrderTableInfo(selectedTables, order);
        if (selectMode == TableAction.CHANGE_TABLE) {
            titleText.setText(getString(R.string.order_list_btn_move_table));
        }

        // Needs order and selectedTables to be set already, since the title uses the order number
        // and table names.
        refreshTableTitle();
        updateNoteVisibility();
        tableTitleText.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayoutMap);
        configureTabLayout();

        ivSetting.setImageResource(R.drawable.ic_action_search_while);
        tableSearchInput = (AutoCompleteTextView) v.findViewById(R.id.actTableName);

        // Must run before the adapter below is created, since the adapter is built from
        // tableMapObjects.
        loadTableMapObjects();

        ListviewSearchTableAdapter tableAdapter = new ListviewSearchTableAdapter(getActivity(),
                0, 0, tableMapObjects);
        tableAdapter.setItemClickListener(tableClickListener);
        // Suggestions appear after the first typed character.
        tableSearchInput.setThreshold(1);
        tableSearchInput.setAdapter(tableAdapter);
        tableAdapter.notifyDataSetChanged();

        searchActionIcon = (ImageView) v.findViewById(R.id.ivSearchAction);
        searchActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon toggles: with empty text it focuses the box and shows the keyboard,
                    // otherwise it clears the text and restores the search icon.
                    if (TextUtils.equals(tableSearchInput.getText(), "")) {
                        tableSearchInput.requestFocus();
                        CommonUtils.showKeyboard(tableSearchInput, getContext());
                    } else {
                        tableSearchInput.setText("");
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        tableSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The icon shows search while the box is empty and a cancel mark once text is
                    // typed.
                    if (TextUtils.equals(tableSearchInput.getText(), "")) {
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    } else {
                        searchActionIcon.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        // Chức năng note table
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteTableMobileDialog noteTableMobileDialog = new NoteTableMobileDialog();
                // Uses the first table, since the note layout is only visible when exactly one
                // table is selected.
                noteTableMobileDialog.setInitialNote(selectedTables.get(0).getTableNote());
                noteTableMobileDialog.setButtonListener(new NoteTableMobileDialog.IDialogButtonOnClick() {
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickAccept(String value) {
                        // The note is stored on the reference in the shared list, so the caller
                        // gets it, and the title then shows "name.note".
                        selectedTables.get(0).setTableNote(value);
                        refreshTableTitle();
                    }
                });
                noteTableMobileDialog.show(getFragmentManager());
            }
        });

        try {
            // Fragment hiển thị "Kết nối lại"
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager()
                    .findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            // Added only if not already present under its tag, so a recreated view with restored
            // child fragments gets no second copy.
            if (noConnectToServerFragment == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.frmNoConnection, new NoConnectToServerFragment(),
                                NoConnectToServerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        peopleView = v.findViewById(R.id.viewPeople);
        peopleText = (TextView) v.findViewById(R.id.tvPeople);
        peopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPeopleKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // Without an order there is no guest count to show, so the people view is hidden.
        if (order != null) {
            PhoneFormatter.bindPaxCount(peopleView, peopleText, order.getNumberOfPeople());
        } else {
            peopleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The retry button of the loading view rebuilds all pages.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.DELAY_SHORT);
                reloadPages();
            }
        });

        // Pages are first built here, once the fields set up in initView exist.
        reloadPages();
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public void setToolbarTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Read in initView and setupPages, so it takes effect only if set before the view is built.
     */
    public void setSelectMode(TableAction mode) {
        this.selectMode = mode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
