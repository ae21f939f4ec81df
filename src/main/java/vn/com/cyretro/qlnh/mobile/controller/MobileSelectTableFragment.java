/*
 * Lets the user pick one or more dining tables for an order from area maps, with one pager tab per
 * top-level (grade 1) area, a search box, a note row and a guest-count control. The caller sets
 * the order, mode, selected tables and map listener; then initViews loads areas and searchable
 * tables from SQLite and wires the buttons, and onViewCreated builds the tabs through reloadAreas
 * and populateTabs. The selectedTables list is the caller's own list and is handed by reference to
 * every child map fragment, which add to it as tables are tapped. A snapshot of tables and notes
 * taken in setSelectedTables lets back and cancel undo those changes. The current page index lives
 * in the static SalePriceCache.timeSlotIndex, so reopening returns to the same tab.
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
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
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
 * Not retained across recreation by any code here: all inputs arrive through setters, so a new
 * instance starts with nulls until the caller sets them again.
 */
public class MobileSelectTableFragment extends BaseFragment {
    private ImageView leftButton;
    private TabLayout tabLayout;
    private IMapOnClick mapClickListener;
    /**
     * Every area loaded from SQLite in initViews; stays null if that load throws.
     */
    private List<Area> allAreas;
    /**
     * Each page added by populateTabs appends its grade 1 area here, in the same order as the
     * pager fragments, so the search handler can turn an area into a page index.
     */
    private List<Area> tabAreas;
    private ViewPager mapPager;
    private MapPagerAdapter pagerAdapter;
    private ViewLoading loadingView;
    private TextView titleView, subtitleView;
    private AutoCompleteTextView tableSearchInput;
    private ImageView searchButton;
    /**
     * Table map objects shown in the search dropdown; stays null if loadMapObjects fails.
     */
    private List<MapObject> mapObjects;
    private LinearLayout noteLayout;
    /**
     * Copy of the selection taken on entry; back and cancel refill selectedTables from it.
     */
    private List<DinningTableReference> initialTables;
    /**
     * Note text of each entry table at the same index as initialTables, so restoreInitialNotes can
     * undo edits made through the note dialog.
     */
    private List<String> initialNotes;
    /**
     * The list object passed to setSelectedTables, not a copy; it is mutated in place so the
     * caller and the child fragments see the same selection.
     */
    private List<DinningTableReference> selectedTables;
    private Order order;
    private View peopleView;
    private TextView peopleCountText;
    /**
     * Read from the database options in initViews; here it only decides whether the note row can
     * show.
     */
    private boolean mergeEnabled = false;
    /**
     * Handles a pick in the search dropdown by switching to the right tab and checking the table
     * there. The tab is found by code prefix: a tab coded "A1" matches a table coded "A1.03". If
     * the table is not in the wrappers currently shown, it lies in another sub-area, which is
     * loaded first.
     */
    private ListviewSearchTableAdapter.ITableClick  tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try{
                // Hiding the keyboard and clearing the text closes the search UI before the map
                // scrolls.
                CommonUtils.hideKeyboard(tableSearchInput,getContext());
                tableSearchInput.dismissDropDown();
                tableSearchInput.setText("");
                for (int i = 0 ; i <tabAreas.size();i++){
                    Area tabArea = tabAreas.get(i);
                    // The first grade 1 tab whose code prefixes the table's code wins; later tabs
                    // are not checked.
                    if (tabArea.getGrade()==1&&mapObject.getMISACode().startsWith(tabArea.getMISACode())){
                        selectPage(i);
                        // Read after selectPage, so the current item is the page just chosen.
                        SelectTableMapFragment fragment = (SelectTableMapFragment) pagerAdapter.getItem(mapPager.getCurrentItem());
                        List<MapObjectWrapper> mapObjectWrappers = fragment.getMapObjectWrappers();
                        boolean isAdded = false;
                        for (int j = 0 ; j<  mapObjectWrappers.size();j++){
                            MapObjectWrapper wrapper = mapObjectWrappers.get(j);
                            if (TextUtils.equals(wrapper.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                isAdded =true;
                                // Only an unchecked wrapper is checked and added, so searching the
                                // same table twice does not add it twice; in both cases the list
                                // scrolls to it.
                                if (!wrapper.isCheck()) {
                                    wrapper.setCheck(true);
                                    fragment.addReference(wrapper);
                                    fragment.getMapAdapter().notifyItemChanged(j);
                                }
                                fragment.getRecyclerView().scrollToPosition(j);
                                break;
                            }
                        }
                        // The table sits in a sub-area that this page is not showing yet.
                        if (!isAdded){
                            for (Area area : fragment.getAreas()){
                                if (TextUtils.equals(area.getAreaID(),mapObject.getAreaID())){
                                    // Loading replaces the page's wrapper list, so the list is
                                    // fetched again on the next line rather than reusing the old
                                    // one.
                                    fragment.loadAreaMapObjects(area.getAreaID());
                                    List<MapObjectWrapper> objs = fragment.getMapObjectWrappers();
                                    for (int k  = 0 ;k< objs.size();k++){
                                        MapObjectWrapper wrapper = objs.get(k);
                                        if (TextUtils.equals(wrapper.getMapObject().getMapObjectID(),mapObject.getMapObjectID())){
                                            if(!wrapper.isCheck()) {
                                                wrapper.setCheck(true);
                                                fragment.addReference(wrapper);
                                                fragment.getMapAdapter().notifyItemChanged(k);
                                            }
                                            fragment.getRecyclerView().scrollToPosition(k);
                                            // The area label follows the switch so it names the
                                            // sub-area now displayed.
                                            fragment.getAreaLabel().setText(area.getDescription());
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Title and note row are refreshed because the selection may have grown by
                        // one table.
                        updateTableTitle();
                        updateNoteVisibility();
                        // Stops after the matching tab; if no tab matches, nothing is selected and
                        // the views are not refreshed.
                        return;
                    }
                }
            }
            catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }
    };
    /**
     * Back arrow: discards every change made on this screen and leaves.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            leftButton.setImageResource(R.drawable.ic_previous);
            CommonUtils.hideKeyboardFromActivity(getActivity());
            // Notes are restored before the list is reset because initialTables holds the same
            // table objects whose notes the dialog may have changed.
            restoreInitialNotes();
            // Clear and refill, rather than assigning a new list, so the caller's list object ends
            // up holding the entry selection again.
            selectedTables.clear();
            selectedTables.addAll(initialTables);
            getActivity().onBackPressed();
        }
    };
    /**
     * SELECT_TABLE unless setMode is called before the view is built; initViews and populateTabs
     * read it.
     */
    private TableAction selectMode = TableAction.SELECT_TABLE;

    /**
     * Lấy data lại màn hình danh sách bàn
     */
    private void reloadAreas() {
        // Rebuilds the tabs from the areas already loaded; it does not query the database again.
        try {
            populateTabs(allAreas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiển thị dialog bàn phím số lượng khách
     */
    private void showPeopleDialog() {
        // The keypad opens with the order's current guest count; cancel leaves the count
        // unchanged.
        PeopleKeyboardDialog dialog = new PeopleKeyboardDialog(this.getActivity(),
                (double) order.getNumberOfPeople(),new KeyboardDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double number) {
                try {
                    // Caps the count, so 12000 becomes 9999; intValue then drops any fraction, so
                    // 3.7 is stored as 3.
                    if (number > 9999)
                        number = 9999.0;
                    order.setNumberOfPeople(number.intValue());
                    PhoneFormatter.bindPaxCount(peopleView, peopleCountText, number.intValue());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel(Double number) {

            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "keyboard");
    }

    /**
     * Khởi tại pager chứa các map
     */
    private void populateTabs(List<Area> areaList) {
        pagerAdapter.fragments.clear();
        // Reattaching the adapter after clearing its fragments makes the pager drop the old pages.
        mapPager.setAdapter(pagerAdapter);
        // The sub-area holding the current tables, and its grade 1 ancestor, decide the starting
        // page and the preselected sub-area.
        Area subArea = MobileOrderHelper.findAreaOfReferences(areaList, selectedTables);
        Area areaLevel1 = MobileOrderHelper.getTopAreaOfGrade(areaList, subArea);
        List<DinningTableReference> changeTableOriginalTable = null;
        // Khi chuyển bàn: giữ lại các bàn ban đầu và bỏ chọn tất cả
        if (selectMode == TableAction.CHANGE_TABLE && selectedTables != null) {
            changeTableOriginalTable = new ArrayList<>(initialTables);
            selectedTables.clear();
        }
        // Counts pages actually created; it differs from j because skipped areas produce no page.
        int i2 = 0;
        for (int j = 0; j < areaList.size(); j++) {
            Area area = areaList.get(j);
            // Only grade 1 areas become tabs; lower grades appear inside their parent's page.
            if (area == null || area.getGrade() != 1) continue;
            List<Area> areaList2 = MobileOrderHelper.getAreasBelowWithMap(areaList, area);
            if (area.isHasMap() || (areaList2 != null && areaList2.size() > 0)) {
                SelectTableMapFragment fragment = new SelectTableMapFragment();
                fragment.setOrder(order);
                fragment.setAreaData(areaList2, area);
                fragment.setOnMapClickListener(mapClickListener);
                // The page index, not the area index, is stored: if only areas 0 and 2 get pages,
                // area 2 is page 1.
                if (areaLevel1 != null && areaLevel1.getAreaID() != null && area.getAreaID().equals(areaLevel1.getAreaID())) {
                    SalePriceCache.timeSlotIndex = i2;
                    // A sub-area is preselected only when this tab has mapped sub-areas to choose
                    // from.
                    if (areaList2 != null && areaList2.size() > 0) {
                        fragment.setSelectedArea(subArea);
                    }
                }
                // Every page gets the same list object, so a tap on any page updates the one
                // shared selection.
                fragment.setSelectedReferences(selectedTables);
                fragment.setOriginalReferences(changeTableOriginalTable);
                pagerAdapter.fragments.add(fragment);
                tabAreas.add(area);
                // Tab title uses the description, falling back to the area name when it is empty.
                if (!TextUtils.isEmpty(area.getDescription()))
                    pagerAdapter.titles.add(area.getDescription());
                else
                    pagerAdapter.titles.add(area.getAreaName());
                i2 += 1;
            }
        }
        // Posted, so the tabs are bound to the pager after the current UI work finishes.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.setupWithViewPager(mapPager);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // A stored index past the last page is reset to the first page.
        if (SalePriceCache.timeSlotIndex >= i2)
            SalePriceCache.timeSlotIndex = 0;
        // Opens the page found above, the page saved from earlier use, or the first page.
        mapPager.setCurrentItem(SalePriceCache.timeSlotIndex);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Lấy danh sách object của các bàn trên map
     */
    private void loadMapObjects() {
        // Builds a key of the entry tables' map object ids, each followed by an underscore (ids
        // "7" and "9" give "7_9_"), and passes it with the merge flag to the table query.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (DinningTableReference table : initialTables) {
                stringBuilder.append(table.getMapObjectID() + "_");
            }
            mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isMergeTableAllowed(), stringBuilder.toString());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo tab view
     */
    @SuppressLint("ResourceAsColor")
    private void setupTabBar() {
        // Tabs fill the width but scroll when there are too many to fit.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Di chuyển đến page index
     */
    public void selectPage(int index) {
        // Also saves the index to the static cache, so the next rebuild opens on this page.
        try {
            mapPager.setCurrentItem(index);
            SalePriceCache.timeSlotIndex = index;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update layout mục ghi chú bàn
     */
    public void updateNoteVisibility() {
        // The note row shows only with exactly one selected table and the merge option on; an
        // empty or multi-table selection hides it.
        boolean isVisible = false;
        if (selectedTables != null && selectedTables.size() == 1) {
            if (mergeEnabled)
                isVisible = true;
        }
        noteLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Call before the view is created. A null argument becomes a fresh empty list, and the entry
     * tables and their notes are snapshotted in matching order.
     */
    public void setSelectedTables(List<DinningTableReference> selectedTables) {
        if (selectedTables == null)
            selectedTables = new ArrayList<>();
        initialTables = new ArrayList<>();
        initialTables.addAll(selectedTables);
        initialNotes = new ArrayList<>();
        for (DinningTableReference table : selectedTables)
            initialNotes.add(table.getTableNote());
        this.selectedTables = selectedTables;
    }

    /**
     * Pairs notes to tables by index; both lists are built together in setSelectedTables, so their
     * lengths match.
     */
    private void restoreInitialNotes() {
        for (int i = 0; i < initialTables.size(); i++) {
            initialTables.get(i).setTableNote(initialNotes.get(i));
        }
    }

    /**
     * Writes the subtitle as the blank text, then the order number, then the tables. One table
     * with a note gives "T5.VIP"; several give "T1, T2, T3" with notes left out. With no tables
     * only the order number is shown.
     */
    public void updateTableTitle() {
        StringBuilder tableString = new StringBuilder();
        String noteString;
        if (selectedTables != null && selectedTables.size() == 1) {
            noteString = selectedTables.get(0).getTableNote();
            if (noteString != null && !noteString.isEmpty()) {
                tableString.append(selectedTables.get(0).getDinningTableName() + "." + noteString);
            } else {
                tableString.append(selectedTables.get(0).getDinningTableName());
            }
        } else {
            for (int i = 0; i < selectedTables.size(); i++) {
                if (i == selectedTables.size() - 1) {
                    tableString.append(selectedTables.get(i).getDinningTableName());
                } else {
                    tableString.append(selectedTables.get(i).getDinningTableName() + ", ");
                }
            }
        }
        StringBuilder finalText = new StringBuilder();
        finalText.append(CommonUtils.getBlankText());
        finalText.append(order.getOrderNo());
        if (!TextUtils.isEmpty(tableString.toString())) {
            finalText.append(" ");
            finalText.append(String.format(MyApplication.getAppContext().getString(R.string.common_label_group_double), MyApplication.getAppContext().getString(R.string.common_label_table_prefix), tableString.toString()));
        }
        subtitleView.setText(finalText.toString());
    }
    @Override
    public void initViews(View view) {
        //Đinh nghĩa dữ liệu cần xử lý
        mergeEnabled = CommonUtils.dbOptionValues.isOptionAllowMergeTable();
        //Chỉnh bỏ chức năng ghép bàn
        view.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);
        //Khởi tạo các view
        try {
            // A failure is only logged; allAreas then stays null.
            allAreas = SQLiteAreaBL.getInstance().getAllAreaMobile();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        tabAreas = new ArrayList<>();
        mapPager = view.findViewById(R.id.viewpagerMap);
        titleView = view.findViewById(R.id.title_toolbar);
        subtitleView = view.findViewById(R.id.title_toolbar2);
        loadingView = view.findViewById(R.id.viewLoading);
        ImageView settingView = view.findViewById(R.id.ivSetting);
        noteLayout = view.findViewById(R.id.layout_note_table);
        settingView.setVisibility(View.GONE);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to 10 pages on each side alive, so off-screen map fragments are not destroyed
        // while the user switches tabs.
        mapPager.setOffscreenPageLimit(10);
        //Xử lý sự kiện On/Off View
        View confirmButton = view.findViewById(R.id.btnOk);
        View cancelButton = view.findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                CommonUtils.hideKeyboardFromActivity(getActivity());
                try {
                    // A true result from the concurrency check ends the confirm without returning
                    // a selection.
                    if (MobileOrderHelper.checkOrderConcurrency(getActivity(),order, getChildFragmentManager()))
                        return;
                    switch (selectMode) {
                        // Moving tables always needs a target; an empty or null selection shows a
                        // message and stays on screen.
                        case CHANGE_TABLE: {  //Nếu là màn hình Chuyển bàn thì bắt buộc phải chọn bàn
                            if (selectedTables != null && selectedTables.size() != 0)
                                break;
                            MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_please_select_table));
                            messageDialog.show();
                            return;
                        }
                        case SELECT_TABLE:
                            // Plain selection needs a table only when the main activity requires
                            // one; otherwise an empty selection is accepted.
                            if (MobileTabMainActivity.isTableSelectRequired() && (selectedTables == null || selectedTables.size() == 0)) {
                                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.merge_order_msg_please_select_table));
                                messageDialog.show();
                                return;
                            }
                            break;
                    }
                    // Hands the shared list to the listener, then closes the screen.
                    mapClickListener.onClickChoisedMap(false, selectedTables);
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the static page index current, as selectPage does.
                SalePriceCache.timeSlotIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Cancel undoes changes exactly as the back arrow does.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                CommonUtils.hideKeyboardFromActivity(getActivity());
                restoreInitialNotes();
                selectedTables.clear();
                selectedTables.addAll(initialTables);
                getActivity().onBackPressed();
            }
        });
        leftButton = view.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(backClickListener);
        // Edits the note of the first selected table; the row is shown only when exactly one table
        // is selected.
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoteTableMobileDialog dialog = new NoteTableMobileDialog();
                dialog.setInitialNote(selectedTables.get(0).getTableNote());
                dialog.setButtonListener(new NoteTableMobileDialog.IDialogButtonOnClick() {
                    @Override
                    public void onClickAccept(String content) {
                        selectedTables.get(0).setTableNote(content);
                        // The subtitle is redrawn so the new note appears as "name.note".
                        updateTableTitle();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.show(getFragmentManager());
            }
        });

        //Thay đổi hiển thị theo dữ liệu của view
        setTitleText(getString(R.string.merge_order_label_arrange_table));
        // Runs before the subtitle is built, with the selection as passed in.
        ImagePrintUtils.setOrderTableInfo(selectedTables, order);
        if (selectMode == TableAction.CHANGE_TABLE) {
            titleView.setText(getString(R.string.move_table_label_title_phone));
        }
        updateTableTitle();
        updateNoteVisibility();
        subtitleView.setVisibility(View.VISIBLE);
        // Assigned here, before onViewCreated calls populateTabs, which posts work to it.
        tabLayout = view.findViewById(R.id.tabLayoutMap);
        setupTabBar();
        settingView.setImageResource(R.drawable.ic_action_search_while);
        //Khởi tạo danh sách tìm kiến bàn
        tableSearchInput = (AutoCompleteTextView) view.findViewById(R.id.actTableName);
        // Runs before the adapter is created so the dropdown gets the loaded table list.
        loadMapObjects();
        ListviewSearchTableAdapter adapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, mapObjects);
        adapter.setItemClickListener(tableClickListener);
        // Suggestions appear after one typed character.
        tableSearchInput.setThreshold(1);
        tableSearchInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        searchButton = (ImageView) view.findViewById(R.id.ivSearchAction);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // One button toggles: with no text it focuses the field and opens the
                    // keyboard; with text it clears the field.
                    if (TextUtils.equals(tableSearchInput.getText(), "")) {
                        tableSearchInput.requestFocus();
                        CommonUtils.showKeyboard(tableSearchInput, getContext());
                    } else {
                        tableSearchInput.setText("");
                        searchButton.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        // Keeps the button icon in step with the text: search when empty, cancel otherwise.
        tableSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (TextUtils.equals(tableSearchInput.getText(), "")) {
                        searchButton.setImageResource(R.drawable.ic_search);
                    } else {
                        searchButton.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        });
        //Hiển thị màn hình kết nối không có mạng
        try {
            // Adds the no-connection fragment only when the child manager does not already hold
            // one under that tag, so a restored instance is not added twice.
            NoConnectToServerFragment fragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (fragment == null) {
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commit();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        peopleView = view.findViewById(R.id.viewPeople);
        peopleCountText = view.findViewById(R.id.tvPeople);
        peopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showPeopleDialog();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        // Without an order the guest-count control is hidden.
        if (order != null) {
            PhoneFormatter.bindPaxCount(peopleView, peopleCountText, order.getNumberOfPeople());
        } else {
            peopleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gán event click cho các view tự động load lại khi không có mạng
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                // The retry button rebuilds the tabs from the already loaded areas.
                reloadAreas();
            }
        });
        // First build of the map tabs, after all views exist.
        reloadAreas();
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    /**
     * Needs titleView from initViews, so calling it before the view is built fails.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMode(TableAction selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_select_table_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The same order object is given to every map page in populateTabs and read for the title and
     * guest count.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
