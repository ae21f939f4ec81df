/*
 * Lets the user browse a restaurant floor plan area by area and pick tables. It runs in the main
 * diagram, inside a dialog, or against a booking time window. onCreate reads the arguments, loads
 * the searchable tables and registers for reload events. initView builds the drawing view and
 * inputs, and onActivityCreated then loads the areas and wires the listeners and autocomplete
 * search. reloadAreas fills the area tabs and passes the chosen area to refreshArea, which loads
 * that area's tables and orders and redraws them. The drawing view holds the selections, which
 * drive the names label, the note field and getNoteText, while the static lastAreaId carries the
 * chosen area across instances.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.popup.TableListPopup;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaListAdapter;
import vn.com.cyretro.qlnh.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.ServingDialog;
import vn.com.cyretro.qlnh.enums.MapObjectType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MyViewGroup;

/**
 * Three flags shape its behaviour: isShowInDialog, timeRangeMode and fromEditSaInvoice. They
 * decide which tables are loaded, whether the caller's selection is drawn, whether taps open
 * actions and which seat counts are shown.
 */
public class DiagramSelectTableFragment extends BaseFragment {
    /**
     * Argument keys that newInstance writes and onCreate reads. newInstanceWithTime sets its state
     * through setters and leaves these keys out, so both flags read as false for it.
     */
    private static String ARG_SHOW_IN_DIALOG = "IS_SHOW_IN_DIALOG";
    private static String ARG_IS_FOR_EDIT_SA_INVOICE = "IS_FOR_EDIT_SA_INVOICE";
    private static String ARG_LIST_MAP_OBJECT = "LIST_MAP_OBJECT";

    /**
     * onCreate clears this flag, so onResume calls refresh on every resume, including the first
     * one right after onActivityCreated.
     */
    private boolean firstLoad = true;
    /**
     * Objects of the area on screen as loaded by refreshArea. resetMapObjectStatus also resets the
     * tables in this list.
     */
    private List<MapObject> mapObjects;
    /**
     * Tables that feed the autocomplete search; loadMapObjects fills them in onCreate and on
     * reload events.
     */
    private List<MapObject> tableObjects;
    /**
     * Orders of the shown area, loaded only outside time range mode. They are filtered per table
     * when a serving or booked table is tapped, and start as an empty list from onCreate.
     */
    private List<Order> orders;
    private List<Area> areas;
    /**
     * Static, so the area last chosen in any instance is preselected by the next reloadAreas.
     * selectArea sets it, and so does initView from the first preselected table in dialog or time
     * range mode.
     */
    public static String lastAreaId;

    //view main
    private RecyclerView recyclerView;
    private ImageView backgroundImage;
    private MyViewGroup diagramView;
    private AreaListAdapter areaAdapter;
    private TextView totalChairsText, chairsByAreaText;
    private LinearLayout loadingLayout;
    private LinearLayout tableStatusLayout;
    private TableListPopup tableListPopup;
    private RelativeLayout topLayout;
    /**
     * When true, areas, tables and counts are computed for the startTime to endTime window, and
     * tapping a table never opens order actions.
     */
    private boolean timeRangeMode = false;
    private boolean autoPaxMode = false;
    /**
     * Tables preselected by the caller, from the JSON argument or setSelectedObjects. They reach
     * the drawing view only in dialog or time range mode, and their ids feed the query in
     * loadMapObjects.
     */
    private List<MapObject> selectedObjects;
    private boolean isShowInDialog;
    /**
     * Pax count shown beside its icon. The keypad dialog edits it and caps it at 9999.
     */
    private int customerCount;
    private boolean selectTableMode;

    private AutoCompleteTextView searchInput;
    private ImageView searchButton;
    private ListviewSearchTableAdapter tableSearchAdapter;

    private TextView selectedTableText;

    private MISAEditText noteInput;

    private View customerQuantityView;
    private View customerButtonView;
    private ImageView customerQuantityIcon;
    private TextView customerQuantityText;
    private Calendar calendar;
    /**
     * Window bounds formatted "yyyy-MM-dd HH:mm:ss" by newInstanceWithTime, plus a filter passed
     * unchanged to the area and map object queries.
     */
    private String startTime, endTime, extraFilter;
    private MainActivity mainActivity;
    private TextView arrangeToText;
    private boolean fromEditSaInvoice = false;
    /**
     * Sum of table capacities over all areas from calculateTotalCapacity. It is shown as the seat
     * total only in edit invoice mode.
     */
    private int totalChairs = 0;
    /**
     * Note copied into the note field when the view is built, unless it is null or empty.
     */
    private String initialNote = null;
    /**
     * Read from the database options in onCreate. It controls whether the note field can appear
     * and whether getNoteText returns its text.
     */
    private boolean mergeTableAllowed = false;
    private boolean showInTableMove;

    /**
     * Only swaps the label and search hint text in initView, so it has an effect only when set
     * before the view is built.
     */
    public void setSelectTableMode(boolean b) {
        this.selectTableMode = b;
    }

    private void hideTableStateLayout() {
        if (tableStatusLayout != null) {
            tableStatusLayout.setVisibility(View.GONE);
        }
    }

    private void hideTopBar() {
        if (topLayout != null) {
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills tableObjects for the search box. In time range mode it loads all tables; otherwise it
     * loads tables matching the activity's map object filter, passed together with the ids of the
     * preselected tables. A failing query is logged and leaves the previous list in place.
     */
    private void loadMapObjects() {
        try {
            if (timeRangeMode) {
                List<MapObject> listMapObject = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
                this.tableObjects = listMapObject;
            } else {
                StringBuilder idString = new StringBuilder();

                // selectedObjects may be null here; a missing selection gives an empty id string.
                // Ids are joined with a trailing underscore, e.g. ids A and B give "A_B_".
                if (selectedObjects != null) {
                    for (MapObject mapobject : selectedObjects) {
                        idString.append(mapobject.getMapObjectID() + "_");
                    }
                }
                List<MapObject> listMapObject = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.getMapObjectFilter(), idString.toString());
                this.tableObjects = listMapObject;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Reloads the areas and rebuilds the table views from scratch, unlike the event path, which
     * only updates the existing views.
     */
    public void refresh() {
        reloadAreas(true);
    }

    /**
     * Khởi tạo layout
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        try {
            FrameLayout frameLayout = view.findViewById(R.id.frag_diagram_my_area_view);
            backgroundImage = view.findViewById(R.id.imvBackground);
            recyclerView = view.findViewById(R.id.frag_diagram_recycleview);
            totalChairsText = view.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
            chairsByAreaText = view.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            chairsByAreaText.setSelected(true);
            loadingLayout = view.findViewById(R.id.frag_diagram_layout_loading_grid);
            tableStatusLayout = view.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = view.findViewById(R.id.frag_diagram_top);
            recyclerView.setItemAnimator(new DefaultItemAnimator());


            // The drawing view is created in code. It must exist before refreshSelectedTableNames
            // and updateNoteVisibility below, because both read its selection list.
            diagramView = new MyViewGroup(getContext());
            // Dialog styling applies in both dialog and time range mode. The caller's preselected
            // tables are drawn only in those modes, so the main diagram starts with nothing
            // selected.
            diagramView.setDialog(isShowInDialog || timeRangeMode);
            diagramView.setShowInMoveTable(showInTableMove);
            if (isShowInDialog || timeRangeMode) {
                if (selectedObjects != null && selectedObjects.size() > 0) {
                    lastAreaId = selectedObjects.get(0).getAreaID();
                }
                diagramView.setListSelecteds(selectedObjects);
            } else {
                diagramView.setListSelecteds(null);
            }

            //add view group to draw map objects
            frameLayout.addView(diagramView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            searchInput = view.findViewById(R.id.actTableName);
            selectedTableText = view.findViewById(R.id.tvTableSelected);

            noteInput = view.findViewById(R.id.edt_note_table);
            noteInput.setHint(getResources().getString(R.string.input_table_note));
            // The note takes at most three characters, typed in capitals. Pressing Done only hides
            // the keyboard, and returning false lets the field handle the action as usual.
            noteInput.setMaxLength(3);
            noteInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            noteInput.getEtSearch().setImeOptions(EditorInfo.IME_ACTION_DONE);
            noteInput.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        CommonUtils.hideKeyboardFromActivity(getActivity());
                    }
                    return false;
                }
            });

            searchButton = view.findViewById(R.id.ivSearchAction);
            arrangeToText = view.findViewById(R.id.tvArrangeTableTo);
            refreshSelectedTableNames();
            updateNoteVisibility();

            if (initialNote != null && !initialNote.isEmpty()) {
                noteInput.setText(initialNote);
            }

            try {
                // In table picking mode the label and search hint switch to the select-table
                // wording. A failure here is logged without stopping the rest of the setup.
                if (selectTableMode) {
                    arrangeToText.setText(getString(R.string.create_order_select_table_name));
                    searchInput.setHint(getString(R.string.create_order_select_table_name_search_hint));
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            // Init customer quantity view
            customerQuantityView = view.findViewById(R.id.viewCustomerQuantity);
            customerButtonView = view.findViewById(R.id.viewBtnCustomer);
            customerQuantityText = view.findViewById(R.id.tvCustomerQuantity);
            customerQuantityIcon = view.findViewById(R.id.imgCustomerQuantity);

            customerButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickCustomerQuantity(v);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


            // The pax row is hidden in time range mode. In auto pax mode the database option
            // decides instead, overriding that rule.
            PhoneFormatter.bindPaxCountWithIcon(customerQuantityView, customerQuantityIcon, customerQuantityText, customerCount);
            customerQuantityView.setVisibility(isTimeRangeMode() ? View.GONE : View.VISIBLE);
            if (isAutoPaxMode()) {
                if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    customerQuantityView.setVisibility(View.GONE);
                } else {
                    customerQuantityView.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refresh();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setListeners();

        // The top bar is hidden when the fragment is used for moving tables. The status legend is
        // hidden in dialog and time range mode.
        if (showInTableMove) {
            hideTopBar();
        } else {
            showTopBar();
        }

        if (isShowInDialog || timeRangeMode) {
            hideTableStateLayout();
        } else {
            showTableStateLayout();
        }

        // adapter for autocomplete search
        tableSearchAdapter = new ListviewSearchTableAdapter(getActivity(), 0,
                0, tableObjects);
        // Suggestions come from tableObjects and appear after one typed character. Picking one
        // goes through tableClickListener.
        tableSearchAdapter.setItemClickListener(tableClickListener);
        searchInput.setThreshold(1);
        searchInput.setAdapter(tableSearchAdapter);
        tableSearchAdapter.notifyDataSetChanged();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The button searches when the box is empty, focusing it and opening the
                    // keyboard, and clears the text otherwise. The text watcher below keeps its
                    // icon in step with the text.
                    if (TextUtils.equals(searchInput.getText(), "")) {
                        searchInput.requestFocus();
                        CommonUtils.showKeyboard(searchInput, getContext());
                    } else {
                        searchInput.setText("");
                        searchButton.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (TextUtils.equals(searchInput.getText(), "")) {
                        searchButton.setImageResource(R.drawable.ic_search);
                    } else {
                        searchButton.setImageResource(R.drawable.ic_action_cancel);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity stays null under any other host, and switchToDiagramTab uses it without a
        // check.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    /**
     * Handles a table picked from the search suggestions. It clears the search and finds the tab
     * of the table's area. If that tab is not already shown it switches to it first, so the
     * drawing view holds that area's tables before the table is marked. If no area matches,
     * nothing is selected, but the label and note field are still refreshed.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try {
                CommonUtils.hideKeyboard(searchInput, getContext());
                searchInput.dismissDropDown();
                searchInput.setText("");

                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    Area area = areaAdapter.getItem(i);

                    if (TextUtils.equals(area.getAreaID(), mapObject.getAreaID())) {
                        if (i != areaAdapter.getSelectedPosition()) {
                            selectArea(i);
                            selectTableInList(mapObject);
                        } else {
                            selectTableInList(mapObject);
                        }
                        break;
                    }
                }

                refreshSelectedTableNames();
                updateNoteVisibility();

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy, so reload events reach the fragment
            // for its whole lifetime.
            EventBus.getDefault().register(this);

            mergeTableAllowed = CommonUtils.dbOptionValues.isOptionAllowMergeTable();

            areas = new ArrayList<>();
            mapObjects = new ArrayList<>();
            orders = new ArrayList<>();
            // The adapter is given the areas list, which calculateTotalCapacity later iterates to
            // total the seats.
            areaAdapter = new AreaListAdapter(getActivity());
            areaAdapter.setData(areas);
            firstLoad = false;
            Bundle bundle = getArguments();

            if (bundle != null) {
                isShowInDialog = bundle.getBoolean(ARG_SHOW_IN_DIALOG);
                fromEditSaInvoice = bundle.getBoolean(ARG_IS_FOR_EDIT_SA_INVOICE);
                areaAdapter.setShowTotal(fromEditSaInvoice); // if come from edit sa invoice then show total

                // The preselected tables arrive as JSON written by newInstance and are read back
                // as a typed list. A missing or empty string leaves selectedObjects as set by
                // setSelectedObjects, or null.
                Type listType = new TypeToken<List<MapObject>>() {
                }.getType();
                Gson mGson = GsonHelper.getDefaultGson();
                String orderItemData = bundle.getString(ARG_LIST_MAP_OBJECT);
                if (!TextUtils.isEmpty(orderItemData)) {
                    selectedObjects = mGson.fromJson(orderItemData, listType);
                }
            }

            loadMapObjects();
            resetMapObjectStatus(); //status default for call loadMapObjects
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadDialogDiagram model) {
        try {
            reloadAreas(false);
            loadMapObjects();
            resetMapObjectStatus(); // must status default for call loadMapObjects

            tableSearchAdapter.setOriginalItems(tableObjects);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!firstLoad) {
                refresh();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Hides the soft keyboard through the activity, the helper and the search field, so none
        // stays open once the fragment stops.
        CommonUtils.hideKeyboardFromActivity(getActivity());
        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        CommonUtils.hideKeyboard(searchInput, getContext());
        super.onStop();
    }

    /**
     * Load lại Area, rebuild các view theo Area
     *
     * @param areaItem
     */
    private void reloadArea(Area areaItem) {
        // Switching areas always rebuilds the table views, because the new area has a different
        // set of tables.
        refreshArea(areaItem, true);
    }

    /**
     * Đổ layout tương ứng với số lượng bàn của từng Area vào Adapter
     */
    public void reloadAreas(boolean rebuildTable) {
        try {
            if (areaAdapter != null) {
                if (tableListPopup != null && tableListPopup.isShowing()) {
                    tableListPopup.dismiss();
                }
                List<Area> coreList;
                // Time range mode asks for per-area table statistics over the booking window;
                // otherwise the plain area list is used.
                if (timeRangeMode) {
                    coreList = AreaStatistics.getAreasWithTableStats(timeRangeMode, startTime, endTime, extraFilter);
                } else {
                    coreList = AreaStatistics.getAreas();
                }

                // When no data comes back, the tabs, labels and drawing keep their previous
                // content.
                if (coreList == null || coreList.isEmpty()) {
                    // do nothing
                } else {
                    areaAdapter.clear();
                    // The first entry of coreList summarises all areas. It is kept out of the tabs
                    // but supplies the restaurant totals; for example, [summary, Hall, Garden]
                    // shows two tabs, and the totals come from the summary.
                    areaAdapter.addAll(coreList.subList(1, coreList.size())); // ignore khu vực tổng hợp ngay từ ban đầu
                    recyclerView.setAdapter(areaAdapter);

                    // set default selected area
                    for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                        String areaId = areaAdapter.getItem(i).getAreaID();
                        if (lastAreaId != null && areaId.equals(lastAreaId)) {
                            areaAdapter.setSelectedPosition(i);
                            recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                    areaAdapter.notifyDataSetChanged();

                    // get selected items
                    if (areaAdapter.getItemCount() > 0) {
                        // calculateTotalCapacity runs before updateTotalChairs, because edit
                        // invoice mode shows the totalChairs it computes.
                        Area selectedItem = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                        if (coreList.get(0) != null) {
                            calculateTotalCapacity();
                            updateTotalChairs(coreList.get(0));
                        }
                        updateChairsByArea(selectedItem);
                        refreshArea(selectedItem, rebuildTable);
                    } else {
                        calculateTotalCapacity();
                        updateTotalChairs(null);
                        updateChairsByArea(null);
                    }

                    //check area -> show toggle menu
                    if (areaAdapter.getItemCount() > 1) {//co ca khu vuc
                        AppController.setMenuMode(false);
                    } else {
                        AppController.setMenuMode(true);
                    }
                }

                // With no areas the drawing view is emptied, so the tables of an earlier area do
                // not remain.
                if (areaAdapter != null && areaAdapter.getItemCount() == 0) {
                    if (diagramView != null) {
                        diagramView.removeAllViews();
                    }
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * gắn lại dữ liệu của list bàn cho view Area, and re-draw
     */
    private void refreshArea(final Area areaItem, boolean rebuildTable) {
        try {
            ImagePrintUtils.loadAreaImage(backgroundImage, areaItem);
            // In normal mode both the area's tables and its orders are reloaded. In time range
            // mode only the tables for the window are loaded, and orders keep their previous
            // content. If a query fails, mapObjects keeps its earlier list.
            if (!timeRangeMode) {
                List<MapObject> list = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(areaItem.getAreaID());
                mapObjects = list;
                orders = SQLiteAreaBL.getInstance().getAllOrderByID(areaItem.getAreaID());
            } else {
                List<MapObject> list = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(areaItem.getAreaID(), startTime, endTime, extraFilter);
                mapObjects = list;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        if (showInTableMove) {
            diagramView.setShowInfirst(false);
        }
        // luôn luôn reload lại các object mới threo area để đúng mapobjects
        diagramView.setListMapObjects(mapObjects);

        // update table status interval select time - update realtime this dialog
        ServingDialog viewServingDialog = (ServingDialog) getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
        // An open serving dialog is closed when its table's status in the fresh data differs from
        // the status it was opened with, so it never shows an outdated state. The search ends at
        // the first table equal to the dialog's.
        if (viewServingDialog != null) {
            MapObject mapObject = viewServingDialog.getMapObject();
            if (mapObject != null) {
                for (MapObject item : mapObjects) {
                    if (mapObject.equals(item)) {
                        if (mapObject.getEStatus() != item.getEStatus()) {
                            viewServingDialog.dismiss();
                            break;
                        }
                    }
                }
            }
        }

        try {
            // A rebuild recreates the table views, while the update path refreshes the existing
            // views with the new objects.
            if (rebuildTable) {
                diagramView.rebuildTables();
            } else {
                diagramView.updateTableViews(mapObjects);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        diagramView.invalidate();
    }

    /**
     * Set onclick cho các bàn và các khu vực
     */
    private void setListeners() {
        // A tap opens actions only for a table that was not already selected, and only outside
        // time range mode. The selected-names label and note field are refreshed on every tap.
        diagramView.setOnClickMapObject(new MyViewGroup.OnClickMapObject() {
            @Override
            public void onClick(MapObject mapObject, View view, boolean isSelected) {
                try {
                    CommonUtils.hideKeyboard(view, getContext());
                    if (!isSelected && !timeRangeMode) {
                        onMapObjectClicked(mapObject, view);
                    }
                    refreshSelectedTableNames();
                    updateNoteVisibility();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    CommonUtils.hideKeyboardFromActivity(getActivity());
                    selectArea(position);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Marks and scrolls to the tab, rebuilds that area's tables, updates the area seat label and
     * stores the area id in lastAreaId for later reloads.
     */
    private void selectArea(int position) {
        try {
            areaAdapter.setSelectedPosition(position);
            recyclerView.scrollToPosition(position);
            areaAdapter.notifyDataSetChanged();
            Area areaItem = areaAdapter.getItem(position);
            reloadArea(areaItem);
            updateChairsByArea(areaItem);
            lastAreaId = areaItem.getAreaID();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Serving and booked tables open a dialog with that table's orders taken from orders. An empty
     * table starts a new order, and any other status is ignored.
     */
    private void onMapObjectClicked(MapObject mapObject, View view) {
        switch (mapObject.getEStatus()) {
            case SERVING:
            case BOOKING:
                List<Order> listDetailsOfMapObject = OrderConverter.filterOrdersByTable(mapObject, orders);
                ServingDialog servingDialog = ServingDialog.newInstance(listDetailsOfMapObject, mapObject.getMapObjectName(), mapObject);
                servingDialog.show(getChildFragmentManager());
                break;
            case EMPTY:
                openOrderOnEmptyTable(mapObject);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a new order on an empty table through whichever parent hosts this fragment, and only
     * the OrderFirstFragment2 path also switches the pager to the diagram tab. With no matching
     * parent nothing happens.
     */
    public void openOrderOnEmptyTable(MapObject mapObject) {
        Fragment parentFragment = getParentFragment();

        if (parentFragment != null) {
            if (parentFragment instanceof OrderFirstFragment2) {
                ((OrderFirstFragment2) parentFragment).openAddOrderWithOrigin(true, null, mapObject, SourceScreen.DIAGRAM_FRAGMENT);
                switchToDiagramTab();
            } else if (parentFragment instanceof MapContainerFragment) {
                    ((MapContainerFragment) parentFragment).showAddOrder(true, null, mapObject, SourceScreen.DIAGRAM_FRAGMENT);
            }
        }

    }

    /**
     * Reset lại trạng thái của các bàn về mặc định
     */
    private void resetMapObjectStatus() {
        // Acts only in edit invoice mode. Every searchable table, and every table-type object of
        // the shown area, is marked empty so any table can be chosen; other object types keep
        // their status.
        if (fromEditSaInvoice)
        {
            if (tableObjects != null && !tableObjects.isEmpty()) {
                for (MapObject listMapObject : tableObjects) {
                    listMapObject.setEStatus(TableStatus2.EMPTY);
                }
            }
            if (mapObjects != null && !mapObjects.isEmpty()) {
                for (MapObject mapobject : mapObjects) {
                    if (mapobject.getEMapObjectType() == MapObjectType.TABLE) {
                        mapobject.setEStatus(TableStatus2.EMPTY);
                        mapobject.setStatus(0);
                    }
                }
            }
        }
    }

    private void updateNoteVisibility() {
        // if selected quantity = 1
        if (diagramView.getListSelecteds().size() == 1 && mergeTableAllowed) {
            noteInput.setVisibility(View.VISIBLE);
        } else {
            noteInput.setVisibility(View.GONE);
        }
    }

    private void showTableStateLayout() {
        if (tableStatusLayout != null) {
            tableStatusLayout.setVisibility(View.VISIBLE);
        }
    }
    private void showTopBar() {
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks a table from the drawing view's list as selected and ticks its check image. A table
     * that is already selected is left unchanged, so this never deselects.
     */
    private void selectTableInList(MapObject mapObject) {
        if (mapObjects == null) {
            return;
        }

        for (int i = 0; i < diagramView.getListMapObjects().size(); i++) {
            final MapObject item = diagramView.getListMapObjects().get(i);

            if (TextUtils.equals(item.getMapObjectID(), mapObject.getMapObjectID())) {
                if (item.isIsSelected() == false) {
                    item.setIsSelected(!item.isIsSelected());
                    diagramView.updateSelection(item);
                    for (int j = 0; j < diagramView.getChildCount(); j++) {
                        final View view = diagramView.getChildAt(j);
                        // Each table view carries its map object id as a tag, and its second child
                        // is the image that receives the checkbox drawable.
                        Object tag = view.getTag(R.id.view_key_mapobject_id);
                        if (!TextUtils.equals(tag.toString(), item.getMapObjectID())) {
                            continue;
                        }

                        ImageView ivSelected = (ImageView) ((RelativeLayout) view).getChildAt(1);
                        if (item.isIsSelected()) {

                            ivSelected.setBackgroundResource(R.drawable.ic_checkbox_selected);

                        } else {
                            ivSelected.setBackgroundResource(0);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Joins the displayed names of the selected tables with a comma and space. For example, T1, T2
     * and T3 give "T1, T2, T3", and no selection gives an empty label.
     */
    private void refreshSelectedTableNames() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < diagramView.getListSelecteds().size(); i++) {
            if (i == diagramView.getListSelecteds().size() - 1) {
                names.append(diagramView.getListSelecteds().get(i).getTableNameShowed());
            } else {
                names.append(diagramView.getListSelecteds().get(i).getTableNameShowed() + ", ");
            }
        }

        selectedTableText.setText(names.toString());
    }


    private void clickCustomerQuantity(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            // The keypad opens with the current count, and cancelling leaves the count unchanged.
            KeyboardNumberPersonDialog keyboardNumberPersonDialog = new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(customerCount), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(Double numberPerson) {
                    try {
                        // Values above 9999 are capped and decimals are dropped: 12000 becomes
                        // 9999 and 3.7 becomes 3.
                        if (numberPerson.doubleValue() > 9999) {
                            numberPerson = 9999.0;
                        }
                        customerCount = numberPerson.intValue();
                        PhoneFormatter.bindPaxCountWithIcon(customerQuantityView, customerQuantityIcon, customerQuantityText, customerCount);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(Double v) {

                }
            });
            keyboardNumberPersonDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm cập nhật tổng chỗ ngồi
     */
    private void updateTotalChairs(Area allAreas) {
        try {
            // In edit invoice mode the seat figure is totalChairs, the capacity ignoring current
            // arrangements; otherwise the summary's available capacity is shown. With no summary
            // area or no tabs, the label shows zeros.
            if (allAreas != null && areaAdapter.getItemCount() > 0) {
                if (fromEditSaInvoice) {
                    totalChairsText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, allAreas.getTotalTableAvailableOfArea(), allAreas.getTotalTableOfArea(), totalChairs)));
                } else {
                    totalChairsText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
                            allAreas.getTotalTableAvailableOfArea(), allAreas.getTotalTableOfArea(), allAreas.getTotalCapacityAvailableOfArea())));
                }
            } else {
                totalChairsText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
            }
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm cập nhật tổng chỗ ngồi trong area
     */
    private void updateChairsByArea(Area areaItem) {
        try {
            StringBuilder htmlContent = new StringBuilder();
            String content;
            // The area's description is used as the heading when present, and its name otherwise.
            // The third number is the capacity without arranged tables in edit invoice mode and
            // the available capacity otherwise. With no area the label shows only zero counts.
            if (areaItem != null && areaAdapter.getItemCount() > 0) {
                if (fromEditSaInvoice) {
                    content = String.format(getString(R.string.diagram_label_number_chair_with_area), areaItem.getTotalTableAvailableOfArea() + "", areaItem.getTotalTableOfArea() + "", areaItem.getTotalCapacityWithoutArrangedTable() + "");
                    if (!TextUtils.isEmpty(areaItem.getDescription())) {
                        htmlContent.append(String.format(getString(R.string.diagram_label_area_format), areaItem.getDescription(), ":"));
                    } else {
                        htmlContent.append(String.format(getString(R.string.diagram_label_area_format), areaItem.getAreaName(), ":"));
                    }
                    htmlContent.append(content);
                } else {
                    content = String.format(getString(R.string.diagram_label_number_chair_with_area), areaItem.getTotalTableAvailableOfArea() + "", areaItem.getTotalTableOfArea() + "", areaItem.getTotalCapacityAvailableOfArea() + "");
                    if (!TextUtils.isEmpty(areaItem.getDescription())) {
                        htmlContent.append(String.format(getString(R.string.diagram_label_area_format), areaItem.getDescription(), ":"));
                    } else {
                        htmlContent.append(String.format(getString(R.string.diagram_label_area_format), areaItem.getAreaName(), ":"));
                    }
                    htmlContent.append(content);
                }
                chairsByAreaText.setText(Html.fromHtml(htmlContent.toString()));
            } else {
                content = String.format(getString(R.string.diagram_label_number_chair_with_area), "0", "0", "0");
                htmlContent.append(content);
                chairsByAreaText.setText(Html.fromHtml(htmlContent.toString()));
            }
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sums table capacities per area by testing whether each table's code starts with the area
     * code. It stores the sum on the area and adds it to the restaurant total; for example, an
     * area coded K1 with tables K1-01 of 4 seats and K1-02 of 6 seats gets 10.
     */
    private void calculateTotalCapacity() {
        int totalCapacityAllRest = 0;
        List<TableStatus> tableList = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();

        for (Area areaHasTable : areas) {
            int areaCapacity = 0;
            String areaCode = areaHasTable.getMISACode();
            for (TableStatus tableStatusItem : tableList) {
                if (tableStatusItem.getMISACode().startsWith(areaCode)) {
                    areaCapacity += tableStatusItem.getCapacity();
                }
            }
            areaHasTable.setTotalCapacityWithoutArrangedTable(areaCapacity);
            totalCapacityAllRest += areaHasTable.getTotalCapacityWithoutArrangedTable();
        }
        this.totalChairs = totalCapacityAllRest;
    }

    /**
     * Builds a picker for a booking window that starts at calendar and lasts the configured
     * customer stay, given in hours. For example, a stay of 2.5 hours from 18:00:00 gives 150
     * minutes and an end of 20:30:00. State is set on the instance, and the bundle stays empty.
     */
    public static DiagramSelectTableFragment newInstanceWithTime(List<MapObject> selectedMapObjects, boolean isTimeRangeMode, Calendar calendar, String extraFilter, String note) {
        Bundle bundle = new Bundle();
        DiagramSelectTableFragment fragment = new DiagramSelectTableFragment();
        fragment.setCalendar(calendar);
        fragment.setTimeRangeMode(isTimeRangeMode);
        fragment.setSelectedObjects(selectedMapObjects);
        String originTime = DateUtils2.formatWithZone(calendar.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());

        Calendar currentTime = CommonUtils.getCalendar(TimeZone.getDefault());
        currentTime.setTime(calendar.getTime());
        // The minute count is cut to an int, so 1.26 hours gives 75.6 and then 75 minutes.
        currentTime.add(Calendar.MINUTE, (int)BigDecimalUtils.multiply(60.0, CommonUtils.dbOptionValues.getTimeCustomer()));//gio khach o
        String endTime = DateUtils2.formatWithZone(currentTime.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
        fragment.setStartTime(originTime);
        fragment.setEndTime(endTime);
        fragment.setExtraFilter(extraFilter);
        fragment.initialNote = note;

        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setExtraFilter(String filter) {
        this.extraFilter = filter;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSelectedObjects(List<MapObject> selectedObjects) {
        this.selectedObjects = selectedObjects;
    }

    /**
     * Pax count set by setCustomerCount or by the keypad dialog.
     */
    public int getCustomerCount() {
        return customerCount;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_diagram_select_table;
    }

    /**
     * Stores the dialog and edit invoice flags in the arguments and writes the preselected tables
     * as JSON for onCreate to read back. A null list leaves that key out.
     */
    public static DiagramSelectTableFragment newInstance(boolean showInDialog, List<MapObject> select, boolean isForEditSaInvoice, String note) {
        DiagramSelectTableFragment fragment = new DiagramSelectTableFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_IN_DIALOG, showInDialog);
        bundle.putBoolean(ARG_IS_FOR_EDIT_SA_INVOICE, isForEditSaInvoice);
        if (select != null) {
            Gson gson = GsonHelper.getDefaultGson();
            String listObjectData = gson.toJson(select);
            bundle.putString(ARG_LIST_MAP_OBJECT, listObjectData);
        }

        fragment.initialNote = note;
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A count set before the view is built is shown at first; after that the keypad dialog updates
     * both the value and its display.
     */
    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }

    public void setTimeRangeMode(boolean timeRangeMode) {
        this.timeRangeMode = timeRangeMode;
    }
    public void setAutoPaxMode(boolean b) {
        this.autoPaxMode = b;
    }

    public boolean isAutoPaxMode() {
        return autoPaxMode;
    }

    public boolean isTimeRangeMode() {
        return timeRangeMode;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Jumps the activity's pager to its first tab index without a smooth scroll.
     */
    public void switchToDiagramTab() {
        mainActivity.getViewPager().setCurrentItem(mainActivity.getFirstTabIndex(), false);
    }

    /**
     * Callers read the chosen tables from the returned view's selection list.
     */
    public MyViewGroup getTableView() {
        return diagramView;
    }

    /**
     * Returns an empty string when merging is not allowed, the note text otherwise, and null if
     * reading the note fails.
     */
    public String getNoteText() {
        try {
            if (!mergeTableAllowed) {
                return "";
            }
            return noteInput.getText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }
}
