/*
 * Lets the user choose or change the tables of an order on a paged map of restaurant areas, then
 * hands the result to a listener. Each top-grade area with map content becomes one
 * MoveTableMapFragment page, and every page gets the same selectedTables list, so a check made on
 * any page lands in one shared selection. The search box and the OK, Cancel, back, note and people
 * controls all read or edit that shared list. originalTables is a snapshot of that list, used to
 * restore it on leaving and to detect an area change. The static SalePriceCache.timeSlotIndex
 * always tracks the visible page. The order, the table list and the mode must be set before the
 * view is built, because initView and onViewCreated read them.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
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
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

/**
 * The view is wired in initView, and the map pages are built later from onViewCreated through
 * reloadMaps. The only result leaves through mapClickListener, or through in-place edits of the
 * caller's table list.
 */
public class MoveTableMapFragment2 extends BaseFragment {
    private ImageView leftButton;
    /**
     * selectedTables is the caller's own list instance and is edited in place. originalTables is a
     * separate copy taken in setSelectedTables and is never edited here.
     */
    private List<DinningTableReference> selectedTables, originalTables;
    private ImageView searchActionIcon;
    private TextView titleToolbar, subtitleText;
    private ViewLoading loadingView;
    /**
     * allAreas holds every area loaded in initView. areaList holds only the grade-1 areas that
     * received a page, appended in the same order as the pager fragments, so areaList index i is
     * pager position i.
     */
    private List<Area> allAreas, areaList;
    private ViewPager mapPager;
    /**
     * Read from the database option in initView. It is one of the conditions for showing the
     * table-note control.
     */
    private boolean mergeTableAllowed = false;
    private MapPagerAdapter mapAdapter;
    private TabLayout tabLayout;
    /**
     * Defaults to SELECT_TABLE. CHANGE_TABLE changes the toolbar title, makes the back button
     * restore the original tables, and empties the shared list when pages are built.
     */
    private TableAction selectMode = TableAction.SELECT_TABLE;
    /**
     * When true, the admin credential check in confirmPriceChange is skipped.
     */
    private boolean adminConfirmed;
    private Order order;
    private AutoCompleteTextView searchTableInput;
    /**
     * Filled by loadMapObjects and given to the autocomplete adapter as its suggestion source.
     */
    private List<MapObject> searchTableItems;
    private LinearLayout noteTableLayout;
    private View peopleLayout;
    private TextView peopleText;
    /**
     * Runs when a search suggestion is picked. It finds the page for that table, checks the table,
     * and scrolls the page to it. Example: a grade-1 area with MISA code "A1" matches an object
     * with code "A1.03". Only the first matching grade-1 area is used, because the loop returns
     * after handling it.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try {
                CommonUtils.hideKeyboard(searchTableInput, getContext());
                searchTableInput.dismissDropDown();
                searchTableInput.setText("");
                // The loop index doubles as the pager position, because areaList and the pager
                // fragments are filled in step.
                for (int i = 0; i < areaList.size(); i++) {
                    Area area = areaList.get(i);
                    if (area.getGrade() != 1)
                        continue;

                    // A table belongs to a top-level area when its MISA code starts with that
                    // area's code.
                    if (mapObject.getMISACode().startsWith(area.getMISACode()) == false)
                        continue;

                    selectMapPage(i);

                    // The cast holds because buildMapPages only adds MoveTableMapFragment pages.
                    // getCurrentItem already reflects the setCurrentItem call made just before.
                    MoveTableMapFragment currentFrag = (MoveTableMapFragment) mapAdapter.getItem(mapPager.getCurrentItem());

                    List<MapObjectWrapper> listObj = currentFrag.getMapObjectWrappers();

                    boolean isItem = false;
                    for (int j = 0; j < listObj.size(); j++) {
                        MapObjectWrapper item = listObj.get(j);
                        if (TextUtils.equals(item.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                            isItem = true;
                            // An already-checked item is not added again, so the same table never
                            // enters the shared list twice.
                            if (item.isCheck() == false) {
                                item.setCheck(true);
                                currentFrag.addReference(item);
                                currentFrag.getMapAdapter().notifyItemChanged(j);
                            }
                            // Scroll đến item vừa chọn
                            currentFrag.getRecyclerView().scrollToPosition(j);
                            break;
                        }
                    }

                    // The table is not in the sub-area the page shows right now. The page's areas
                    // are searched for the table's own area, that area is loaded, and the lookup
                    // is repeated.
                    if (isItem == false) {
                        for (int temIndex = 0; temIndex < currentFrag.getAreas().size(); temIndex++) {
                            Area itemArea = currentFrag.getAreas().get(temIndex);
                            if (TextUtils.equals(itemArea.getAreaID(), mapObject.getAreaID())) {
                                // Loading replaces the page's wrappers, so the list is fetched
                                // again afterwards rather than reusing listObj.
                                currentFrag.loadAreaMapObjects(itemArea.getAreaID());

                                List<MapObjectWrapper> listObj2 = currentFrag.getMapObjectWrappers();
                                for (int j = 0; j < listObj2.size(); j++) {
                                    MapObjectWrapper item = listObj2.get(j);
                                    if (TextUtils.equals(item.getMapObject().getMapObjectID(), mapObject.getMapObjectID())) {
                                        if (item.isCheck() == false) {
                                            item.setCheck(true);
                                            currentFrag.addReference(item);
                                            currentFrag.getMapAdapter().notifyItemChanged(j);
                                        }
                                        // Scroll đến item vừa chọn
                                        currentFrag.getRecyclerView().scrollToPosition(j);
                                        // The area label is switched to the newly loaded sub-area
                                        // so it matches the list now shown.
                                        currentFrag.getAreaLabel().setText(itemArea.getDescription());
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // The title and note control are refreshed, because the shared selection may
                    // have grown by one table.
                    updateTitle();
                    updateNoteVisibility();
                    return;
                }
            } catch (Exception ex) {
                // A failure midway is only logged, and any table checked before it stays selected.
                CommonUtils.logException(ex);
            }
        }
    };
    /**
     * Given to every page and called with the final selection. The first argument is false on the
     * direct OK path, and true after a price-change confirmation or a successful admin credential
     * check.
     */
    private IMapOnClick mapClickListener;
    /**
     * In CHANGE_TABLE mode the shared list is refilled from the snapshot, so the caller's list
     * ends as it started. In SELECT_TABLE mode the edits are kept. The Cancel button, by contrast,
     * restores in every mode.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tap is throttled for a short delay so a double tap cannot run the handler twice.
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            leftButton.setImageResource(R.drawable.ic_previous);
            CommonUtils.hideKeyboardFromActivity(getActivity());
            if (selectMode == TableAction.CHANGE_TABLE && selectedTables != null && originalTables != null) {
                selectedTables.clear();
                selectedTables.addAll(originalTables);
            }
            getActivity().onBackPressed();
        }
    };

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void goBack() {
        try {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Keeps the shared static page index in step with the pager when the page is changed from
     * code.
     */
    public void selectMapPage(int position) {
        try {
            mapPager.setCurrentItem(position);
            SalePriceCache.timeSlotIndex = position;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Kiểm tra view table merge có hiển thị hay không để bấm ghi chú
    public void updateNoteVisibility() {
        // The note control appears only for exactly one selected table, and only when the
        // merge-table option is on.
        if (selectedTables != null && selectedTables.size() == 1 && mergeTableAllowed) {
            noteTableLayout.setVisibility(View.VISIBLE);
        } else {
            noteTableLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds every map page from the given areas. It first works out which top-level area holds
     * the current selection, so that page can be opened first. In CHANGE_TABLE mode the shared
     * list is copied and emptied, and the copy is handed to each page as its original references.
     */
    private void buildMapPages(List<Area> areas) {
        mapAdapter.fragments.clear();

        // The adapter is set while its fragment list is empty. The pages are added afterwards and
        // announced by notifyDataSetChanged at the end.
        mapPager.setAdapter(mapAdapter);

        // chooseArea is the area MobileOrderHelper finds for the current selection.
        // allowChooseArea is the top area above it in the grade hierarchy, compared with each
        // page's area below.
        Area chooseArea = MobileOrderHelper.findAreaOfReferences(areas, selectedTables);
        Area allowChooseArea = MobileOrderHelper.getTopAreaOfGrade(areas, chooseArea);

        List<DinningTableReference> orginalChoosedTables = null;
        if (selectMode == TableAction.CHANGE_TABLE && selectedTables != null) {
            orginalChoosedTables = new ArrayList<>(selectedTables);
            selectedTables.clear();
        }


        int index = 0;
        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);

            if (area == null)
                continue;

            // Only grade-1 areas get their own page. Lower grades are reached inside a page
            // through areaHierachyList.
            if (area.getGrade() != 1)
                continue;

            List<Area> areaHierachyList = MobileOrderHelper.getAreasBelowWithMap(areas, area);
            // A grade-1 area is skipped when it has no map of its own and no lower area with a
            // map.
            if (area.isHasMap() == false && (areaHierachyList == null || areaHierachyList.size() == 0))
                continue;

            MoveTableMapFragment frgTabler = new MoveTableMapFragment();
            frgTabler.setOrder(order);
            frgTabler.setAreaData(areaHierachyList, area);
            frgTabler.setOnMapClickListener(mapClickListener);

            // The page index stored here counts only pages actually added, not raw positions in
            // areas. Example: if areas holds a skipped area A and then area B, B is at i=1 but
            // becomes index 0.
            if (allowChooseArea != null && allowChooseArea.getAreaID() != null && area.getAreaID().equals(allowChooseArea.getAreaID())) {
                SalePriceCache.timeSlotIndex = index;
                if (areaHierachyList != null && areaHierachyList.size() > 0) {
                    // The page is told which sub-area to open only when it has sub-areas to choose
                    // from.
                    frgTabler.setSelectedArea(chooseArea);
                }
            }
            // Every page receives the same list instance, which is what keeps one selection across
            // pages.
            frgTabler.setSelectedReferences(selectedTables);
            frgTabler.setOriginalReferences(orginalChoosedTables);

            mapAdapter.fragments.add(frgTabler);
            areaList.add(area);

            // The tab title uses the description, or the area name when the description is empty.
            if (!TextUtils.isEmpty(area.getDescription())) {
                mapAdapter.titles.add(area.getDescription());
            } else {
                mapAdapter.titles.add(area.getAreaName());
            }
            index++;
        }

        // Tab setup is posted to the tab layout's message queue instead of running during the
        // build.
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

        //trường hợp change table, đa tầng
        if (SalePriceCache.timeSlotIndex >= index) {
            // The stored index can exceed the pages built, for example index 3 when only 2 pages
            // exist, so it falls back to the first page.
            SalePriceCache.timeSlotIndex = 0;
        }
        mapPager.setCurrentItem(SalePriceCache.timeSlotIndex);

        mapAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the OK checks in a fixed order: order concurrency, print setup, the per-mode table
     * rule, and then area-based pricing. The first failing check returns and nothing is sent to
     * the listener. Only when every check passes is onClickChoisedMap called with false.
     */
    private void confirmSelection() {
        try {
            if (MobileOrderHelper.checkOrderConcurrency(getActivity(), order, getChildFragmentManager())) {
                return;
            }

            // The print check runs only when auto-sending to the kitchen on change is enabled and
            // a printer is configured.
            if (PermissionManager.getInstance().IsAutoSendKitchenOnChange() && PrintCommon.isPrinterConfigured() == true) {
                PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                    @Override
                    public void onPrintSetting(boolean success) {
                    }

                    @Override
                    public void onPrintOrderSetting(boolean isFromPrint) {
                        // When isFromPrint is true, the print settings screen is opened.
                        if (isFromPrint) {
                            try {
                                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }
                });
                PrintCommon.PrintStatus printStatus = printCommon.checkPrintOrder(getActivity(), getFragmentManager(), true);
                // When the printer still needs setting up, confirmation stops, and the user must
                // press OK again afterwards.
                if (printStatus == PrintCommon.PrintStatus.SETTING_PRINT) {
                    return;
                }
            }

            switch (selectMode) {
                case CHANGE_TABLE: {
                    // Changing tables always needs at least one selected table.
                    if (selectedTables == null || selectedTables.size() == 0) {
                        new MessageDialog2(getActivity(), getString(R.string.move_table_msg_please_select_table)).show();
                        return;
                    }
                    if (selectedTables != null && !selectedTables.isEmpty()) {
                        // Check bàn ghép có là đang phục vụ nữa hay không
                        if (AddOrderBusiness.isTableGroupInUse(selectedTables, order.getOrderID())) {
                            // Stops here, with no dialog of its own, when the helper reports that
                            // the selected table group is in use by another order.
                            return;
                        }
                    }
                }
                break;
                case SELECT_TABLE: {
                    // Selecting tables needs a table only when the main activity's setting
                    // requires one.
                    if (MobileTabMainActivity.isTableSelectRequired() == true) {
                        if (selectedTables == null || selectedTables.size() == 0) {
                            new MessageDialog2(getActivity(), getString(R.string.move_table_msg_please_select_table)).show();
                            return;
                        }
                    }
                }
                break;
            }

            // KHI ĐỔI BÀN/ GHÉP BÀN MÀ CHUYỂN SANG KHU VỰC KHÁC CÓ KHUNG GIỜ KHÁC THÌ PHẢI CẬP NHẬT LẠI GIÁ
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                // A change of area against the original tables takes the price-confirmation path
                // instead of the direct callback. Only when the area is unchanged is a selection
                // spanning several areas rejected.
                boolean isChangeArea = MobileOrderHelper.isAreaChanged(originalTables, selectedTables);
                if (isChangeArea) {
                    confirmPriceChange();
                    return;
                }

                boolean isSameArea = MobileOrderHelper.isSameArea(selectedTables);
                if (!isSameArea) {
                    showDifferentAreaMessage();
                    return;
                }

            }
            // This is the direct path, reached when no price confirmation was needed.
            mapClickListener.onClickChoisedMap(false, selectedTables);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the search suggestions. Each original table ID is followed by an underscore, so IDs
     * "t1" and "t2" give "t1_t2_". That string is passed to the query together with the merge
     * flag. setSelectedTables must run first, because a null originalTables throws here and leaves
     * searchTableItems null.
     */
    private void loadMapObjects() {
        try {
            StringBuilder table = new StringBuilder();
            for (DinningTableReference tb : originalTables) {
                table.append(tb.getMapObjectID() + "_");
            }

            // The merge flag here comes from MainActivity, not from the mergeTableAllowed field.
            searchTableItems = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isMergeTableAllowed(), table.toString());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tabs fill the available width and scroll when they do not fit. The annotation silences a
     * lint warning on the gravity constant.
     */
    @SuppressLint("WrongConstant")
    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Returns true only when the admin-confirm option is on, the user is not an admin, and a sales
     * invoice already exists for this order. Any exception is logged and treated as false.
     */
    private boolean isAdminConfirmRequired() {
        try {
            //Promt đăng nhập admin khi sửa hóa đơn bán hàng đã lập
            if (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && CommonUtils.isAdminUser() == false) {
                boolean bExistsReference = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
                if (bExistsReference) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return false;
    }

    /**
     * Used after a successful credential check. It always passes true as the first argument and
     * does nothing without a listener.
     */
    private void notifyMapChosen(List<DinningTableReference> selectedTables) {
        try {
            if (mapClickListener != null) {
                mapClickListener.onClickChoisedMap(true, selectedTables);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_move_table_map_main;
    }

    /**
     * Left empty because all setup happens in initView and onViewCreated.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used for the first build and for the loading view's retry button. Exceptions are only
     * printed.
     */
    private void reloadMaps() {
        try {
            buildMapPages(allAreas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows an information message only. Both callbacks are empty, so the selection and the screen
     * stay as they are for the user to adjust.
     */
    private void showDifferentAreaMessage() {
        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                getActivity().getString(R.string.notice_not_select_table_different_area), false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {
            }
        });

        dialog.show(getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Asks whether to accept new prices for the new area. Yes goes through editOrderConfirm when
     * admin confirmation is both pending and required, and otherwise notifies the listener with
     * true. No leaves the screen open with nothing sent.
     */
    private void confirmPriceChange() {
        ConfirmDialog dOrderConfirm = new ConfirmDialog(getActivity(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            if (adminConfirmed == false) {
                                if (isAdminConfirmRequired()) {
                                    editOrderConfirm(order, selectedTables);
                                    return;
                                }
                            }
                            if (mapClickListener != null) {
                                mapClickListener.onClickChoisedMap(true, selectedTables);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
        dOrderConfirm.show(getChildFragmentManager());
    }

    /**
     * Shows a credential dialog in EDIT_ORDER mode. The listener is notified only on
     * onCredentialSuccess, so a dismissed dialog sends nothing.
     */
    private void editOrderConfirm(Order mCurrentOrder, List<DinningTableReference> selectedTables) {
        ConfirmCancelOrderDialog pinDialog = ConfirmCancelOrderDialog.newInstance(mCurrentOrder.getOrderID(), mCurrentOrder.getOrderNo(), false, false,
                getContext().getString(R.string.confirm_edit_order_draff_bill),
                getContext().getString(R.string.confirm_edit_order_login_draff_bill));
        pinDialog.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
        pinDialog.setConfirmListener(new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
            @Override
            public void onCredentialSuccess() {
                notifyMapChosen(selectedTables);
            }
        });
        pinDialog.show(getChildFragmentManager());
    }

    /**
     * Rebuilds the subtitle from the order number and the selected tables. One table gives its
     * name, or "name.note", such as "T5.VIP", when it has a note. Several tables are joined as
     * "T1, T2, T3". An empty selection shows the order number alone. The multi-table branch
     * expects selectedTables to be non-null.
     */
    public void updateTitle() {
        StringBuilder sb = new StringBuilder();

        if (selectedTables != null && selectedTables.size() == 1) {
            String tableNote = selectedTables.get(0).getTableNote();
            if (tableNote == null || tableNote.isEmpty()) {
                sb.append(selectedTables.get(0).getDinningTableName());
            } else {
                sb.append(selectedTables.get(0).getDinningTableName() + "." + tableNote);
            }

        } else {
            for (int i = 0; i < selectedTables.size(); i++) {
                if (i == selectedTables.size() - 1) {
                    sb.append(selectedTables.get(i).getDinningTableName());
                    continue;
                }
                sb.append(selectedTables.get(i).getDinningTableName() + ", ");
            }
        }

        StringBuilder sb2 = new StringBuilder();
        sb2.append(CommonUtils.getBlankText()).append(order.getOrderNo());

        // The table part is added only when at least one table name was produced, formatted with
        // the table prefix string.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb2.append(" ")
                    .append(String.format(
                            MyApplication.getAppContext().getString(R.string.common_label_group_double),
                            MyApplication.getAppContext().getString(R.string.common_label_table_prefix), sb.toString()
                    ));
        }

        subtitleText.setText(sb2.toString());
    }

    /**
     * Reads options, loads areas, wires every control, and fills the search suggestions. It relies
     * on order and selectedTables already being set, and it does not build the map pages.
     */
    @Override
    public void initView(View v) {
        mergeTableAllowed = CommonUtils.dbOptionValues.isOptionAllowMergeTable();

        View btnGoMergeTable = v.findViewById(R.id.lnOptionMerge);
        // The merge-table option button is always hidden on this screen.
        btnGoMergeTable.setVisibility(View.GONE);

        try {
            allAreas = SQLiteAreaBL.getInstance().getAllAreaMobile();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        areaList = new ArrayList<>();
        mapPager = v.findViewById(R.id.viewpagerMap);

        titleToolbar = v.findViewById(R.id.title_toolbar);
        subtitleText = v.findViewById(R.id.title_toolbar2);
        loadingView = v.findViewById(R.id.viewLoading);
        ImageView settingIcon = v.findViewById(R.id.ivSetting);
        settingIcon.setVisibility(View.GONE);

        mapAdapter = new MapPagerAdapter(getChildFragmentManager());
        // ViewPager keeps up to 10 pages on each side of the current one alive, so pages and their
        // checked state are not recreated while swiping.
        mapPager.setOffscreenPageLimit(10);

        View btnOk = v.findViewById(R.id.btnOk);
        View btnCancel = v.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
                    CommonUtils.hideKeyboardFromActivity(getActivity());

                    confirmSelection();

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the shared static page index equal to the page the user swiped to.
                SalePriceCache.timeSlotIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
                CommonUtils.hideKeyboardFromActivity(getActivity());
                // Cancel always restores the caller's list from the snapshot, whatever the mode.
                selectedTables.clear();
                selectedTables.addAll(originalTables);

                getActivity().onBackPressed();
            }
        });

        leftButton = v.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(backClickListener);

        ImagePrintUtils.setOrderTableInfo(selectedTables, order);
        if (selectMode == TableAction.CHANGE_TABLE) {
            titleToolbar.setText(getString(R.string.move_table_label_title_phone));
        }
        // This is only the starting subtitle. updateTitle later replaces it with the order number
        // and table names.
        subtitleText.setText(order.getOrderNo());
        subtitleText.setVisibility(View.VISIBLE);

        tabLayout = v.findViewById(R.id.tabLayoutMap);
        setupTabs();

        //Setup Search Table
        settingIcon.setImageResource(R.drawable.ic_action_search_while);
        searchTableInput = v.findViewById(R.id.actTableName);

        //Data suggestion
        loadMapObjects();

        ListviewSearchTableAdapter adapterSearchTable = new ListviewSearchTableAdapter(getActivity(), 0, 0, searchTableItems);
        adapterSearchTable.setItemClickListener(tableClickListener);
        // Suggestions appear after the first typed character.
        searchTableInput.setThreshold(1);
        searchTableInput.setAdapter(adapterSearchTable);
        adapterSearchTable.notifyDataSetChanged();

        searchActionIcon = v.findViewById(R.id.ivSearchAction);
        noteTableLayout = v.findViewById(R.id.layout_note_table);
        noteTableLayout.setVisibility(View.GONE);

        searchActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The search icon doubles as a clear button. With empty text it focuses the
                    // box and opens the keyboard, and otherwise it clears the text.
                    if (TextUtils.equals(searchTableInput.getText(), "")) {
                        searchTableInput.requestFocus();
                        CommonUtils.showKeyboard(searchTableInput, getContext());
                    } else {
                        searchTableInput.setText("");
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        noteTableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoteTableMobileDialog noteTableDialog = new NoteTableMobileDialog();
                // The dialog opens with the existing note only when exactly one table is selected.
                if (selectedTables != null && selectedTables.size() == 1) {
                    String tableNote = selectedTables.get(0).getTableNote();
                    noteTableDialog.setInitialNote(tableNote);
                }

                noteTableDialog.setButtonListener(new NoteTableMobileDialog.IDialogButtonOnClick() {
                    @Override
                    public void onClickAccept(String note) {
                        // The size is checked again because the selection can change while the
                        // dialog is open.
                        if (selectedTables != null && selectedTables.size() == 1) {
                            selectedTables.get(0).setTableNote(note);
                            updateTitle();
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                noteTableDialog.show(getFragmentManager());
            }
        });

        searchTableInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The search icon shows a search glyph for empty text and a cancel glyph
                    // otherwise, matching what a tap on it will do.
                    if (TextUtils.equals(searchTableInput.getText(), "")) {
                        searchActionIcon.setImageResource(R.drawable.ic_search);
                    } else {
                        searchActionIcon.setImageResource(R.drawable.ic_cancel_grey600_36dp);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });


        try {
            // The no-connection fragment is added only if no fragment with its tag exists yet, so
            // a recreated view does not stack a second one.
            if ((NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName()) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(),
                        NoConnectToServerFragment.class.getSimpleName()).commit();
            }
        } catch (Exception ie) {
            CommonUtils.logException(ie);
        }


        peopleLayout = v.findViewById(R.id.viewPeople);
        peopleText = v.findViewById(R.id.tvPeople);

        peopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPeopleKeyboard();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        // Without an order, the people control is hidden instead of bound.
        if (this.order != null) {
            PhoneFormatter.bindPaxCount(peopleLayout, peopleText, this.order.getNumberOfPeople());
        } else {
            peopleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Edits the order's guest count directly. Values above 9999 are capped, so 12000 becomes 9999,
     * and intValue drops any fraction, so 3.7 becomes 3.
     */
    private void showPeopleKeyboard() {
        PeopleKeyboardDialog dNumber = new PeopleKeyboardDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()), new KeyboardDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double _numberofpeople) {
                try {
                    if (_numberofpeople > 9999) {
                        _numberofpeople = 9999d;
                    }
                    order.setNumberOfPeople(_numberofpeople.intValue());
                    PhoneFormatter.bindPaxCount(peopleLayout, peopleText, _numberofpeople.intValue());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel(Double aDouble) {

            }
        });
        // Shown through the activity's fragment manager rather than this fragment's child manager.
        dNumber.show(getActivity().getSupportFragmentManager(), "keyboard");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadingView is looked up in initView, which must have run before this point. The retry
        // button rebuilds the pages.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
                reloadMaps();
            }
        });

        reloadMaps();
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    /**
     * A null list becomes a new empty list. The snapshot is a copy, while selectedTables keeps the
     * caller's instance, so edits made on this screen show in the caller's list.
     */
    public void setSelectedTables(List<DinningTableReference> data) {
        if (data == null) {
            data = new ArrayList<>();
        }

        originalTables = new ArrayList<>();
        originalTables.addAll(data);
        selectedTables = data;
    }

    /**
     * Set true when the admin has already confirmed, so the price-change path does not ask again.
     */
    public void setAdminConfirmed(boolean adminConfirmed) {
        this.adminConfirmed = adminConfirmed;
    }

    /**
     * Must be set before the view is created, because initView and buildMapPages read it.
     */
    public void setTableAction(TableAction selectMode) {
        this.selectMode = selectMode;
    }


    public Order getOrder() {
        return order;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be set before the view is created. initView, updateTitle and the confirm paths read the
     * order without a null check, and only the people control handles a null order.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
