/*
 * Shows a restaurant floor diagram for choosing tables: a list of areas, a map view of the chosen
 * area's map objects, a table-name search box, an optional note and a customer count. reloadAreas
 * loads the area list in the background. The first entry of that list holds whole-restaurant
 * totals, and the remaining entries fill the area adapter. reloadAreas then resolves which area to
 * show from MapObjectCache.selectedMapName and loads that area's map objects into mapObjects,
 * which the map view draws. Picking an area or a search result routes through selectArea, which
 * reloads that area synchronously and records its ID in the cache. An EventBus reload event
 * refreshes both the areas and the search list.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.popup.TableListPopup;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaListAdapter;
import vn.com.cyretro.qlnh.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MapObjectCache;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.ServingDialog;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MyViewGroup;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Callers read the outcome back through getMapView, getNoteText and getCustomerQuantity.
 * setShowInMoveTable and setCustomerQuantity only take effect if called before the view is built,
 * because initView and onViewCreated read those fields.
 */
public class DiagramMoveTableFragment extends BaseFragment {

    /**
     * Built in code in initView and added to the frame layout, rather than inflated; every
     * selection and drawing step goes through it.
     */
    private MyViewGroup mapView;
    private ImageView backgroundImage;
    /**
     * Param
     */
    private static String ARG_IS_SHOW_IN_DIALOG = "IS_SHOW_IN_DIALOG";
    /**
     * Bundle key under which newInstance stores the preselected map objects as JSON; onCreate
     * reads the same key back.
     */
    private static String ARG_LIST_MAP_OBJECT = "LIST_MAP_OBJECT";
    /**
     * Danh sách các mapobject đã chọn
     */
    private List<MapObject> selectedMapObjects;
    /**
     * Danh sách mapobjects
     */
    private List<MapObject> mapObjects;
    /**
     * Source list for the search drop-down, filled by loadTableMapObjects and handed to the
     * adapter in loadTableList.
     */
    private List<MapObject> tableMapObjects;
    /**
     * Danh sách các order
     */
    private List<Order> orders;
    /**
     * Danh sách cac area
     */
    private List<Area> areas;
    /**
     * resyle view
     */
    private AreaListAdapter areaAdapter;
    /**
     * Its adapter is attached in onViewCreated, after the first reloadAreas call has already been
     * queued.
     */
    private RecyclerView areaRecyclerView;

    private AutoCompleteTextView tableNameInput;
    private MISAEditText noteEditText;
    private TextView selectedTablesText;

    /**
     * Recreated on every loadTableList fill, so it always wraps the latest tableMapObjects.
     */
    private ListviewSearchTableAdapter tableSearchAdapter;
    private TextView totalChairsText;
    private TextView chairsByAreaText;
    private LinearLayout tableStateLayout;
    private LinearLayout loadingLayout;
    private RelativeLayout topLayout;
    private TextView areaNameText;
    private ImageView searchActionButton;
    private View customerQuantityView;
    private View customerButtonView;
    private TextView customerQuantityText;
    private ImageView customerQuantityIcon;
    private TableListPopup dialog;
    /**
     * Each loader is cleared before it is reused and again in onDestroy, so only the latest queued
     * load of its kind is kept.
     */
    private CompositeDisposable tableLoader;
    private CompositeDisposable areaLoader;
    /**
     * show in dialog
     */
    private boolean showInDialog;
    /**
     * Cleared in onCreate. onResume reloads only while this is false and then clears it again.
     */
    private boolean initialLoadPending = true; // cờ để biết đã load xong chưa
    /**
     * When true, areas and map objects are queried with startTime, endTime and timeRangeType, and
     * the map runs in its dialog mode.
     */
    private boolean timeRangeMode = false; // cờ để biết đây là dialog khoảng thời gian
    /**
     * Read from the database options in onCreate. It controls whether the note box can appear and
     * whether getNoteText returns anything.
     */
    private boolean allowMergeTable = false;
    private String startTime;
    private String endTime;
    private String timeRangeType;
    /**
     * Whole number of guests, capped at 9999 by the keypad dialog. Shown in the pax label when the
     * view is built and after each accepted entry.
     */
    private int customerQuantity;
    /**
     * Hides the top layout and turns off setShowInfirst on the map; it must be set before the view
     * is created.
     */
    private boolean showInMoveTable;
    private MainActivity mainActivity;
    /**
     * Handles a pick from the search drop-down by switching to the table's area if needed and then
     * marking that table on the map.
     */
    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {

        @Override
        public void onItemClick(MapObject item) {
            try {
                CommonUtils.hideKeyboardFromView(tableNameInput, getContext());
                // The text is cleared and the drop-down dismissed first, so the suggestion list
                // does not stay open over the map.
                tableNameInput.dismissDropDown();
                tableNameInput.setText("");
                // tìm khu vực chứa bàn được chọn
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    Area area = areaAdapter.getItem(i);
                    // Area IDs are matched against adapter positions. If no area matches, nothing
                    // is selected, but the labels below are still refreshed.
                    if (TextUtils.equals(area.getAreaID(), item.getAreaID())) {
                        if (i != areaAdapter.getSelectedPosition()) {
                            // selectArea reloads mapObjects for the new area synchronously, so the
                            // table exists in the map view's list before selectMapObject searches
                            // it.
                            selectArea(i);
                            selectMapObject(item);
                        } else {
                            selectMapObject(item);
                        }
                        break;
                    }
                }

                updateSelectedTableNames();
                updateNoteVisibility();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private Handler handler = new Handler();
    /**
     * Each run reposts itself after the time_reload integer resource delay, so once posted it
     * keeps repeating. Its only visible action is a log line, written when no popup is showing,
     * the menu is visible and the fragment is not in a dialog.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            if ((dialog == null || !dialog.isShowing()) && isMenuVisible() && !showInDialog) {
                Log.d("GetAllArea", "reload");
            }
            handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };

    /**
     * ẩn layout chọn trạng thái bàn
     */
    private void hideTableStateLayout() {
        if (tableStateLayout != null) {
            tableStateLayout.setVisibility(View.GONE);
        }
    }

    private void hideTopLayout() {
        if (topLayout != null) {
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an underscore-terminated ID string from the preselected objects, for example IDs A
     * and B give "A_B_", or an empty string when there are none. It passes that string together
     * with the merge-table option to the table query.
     */
    private void loadTableMapObjects() {
        // lấy dữ liệu mapobject
        try {
            StringBuilder builder = new StringBuilder();
            if (selectedMapObjects != null) {
                for (MapObject mapObject : selectedMapObjects) {
                    builder.append(mapObject.getMapObjectID() + "_");
                }
            }
            tableMapObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isMergeTableAllowed(), builder.toString());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * load bàn từ db
     */
    private void loadTableList() {
        // fillData reads tableMapObjects, which loadData sets, so the adapter is built from the
        // freshly queried list.
        try {
            if (tableLoader == null) {
                tableLoader = new CompositeDisposable();
            }
            // Clearing first drops any earlier table load still pending, so an older result cannot
            // overwrite a newer one.
            tableLoader.clear();
            AsyncLoader.execute(tableLoader, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {

                        tableSearchAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableMapObjects);
                        tableSearchAdapter.setItemClickListener(tableClickListener);
                        // A threshold of 1 makes suggestions appear after the first typed
                        // character.
                        tableNameInput.setThreshold(1);
                        tableNameInput.setAdapter(tableSearchAdapter);
                        tableSearchAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void loadData() {
                    try {
                        loadTableMapObjects();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /*
     * load dữ liệu cho area được chọn
     */
    private void loadAreaData(Area area) {
        // Called synchronously from selectArea. Database errors are logged, and the map is still
        // redrawn with whatever mapObjects already held.
        try {
            // load ảnh nền
            ImagePrintUtils.loadAreaImage(backgroundImage, area);
            // load dữ liệu khu vực
            if (!timeRangeMode) {
                ServiceOutputData serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTablet(area.getAreaID());
                // Lists are replaced only when the service output has them, so a null list leaves
                // the previous orders or map objects in place.
                if (serviceOutputData.getListOrder() != null) {
                    orders = serviceOutputData.getListOrder();
                }
                if (serviceOutputData.getListMapObject() != null) {
                    mapObjects = serviceOutputData.getListMapObject();
                }
            } else {
                mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(area.getAreaID(), startTime, endTime, timeRangeType);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        try {
            if (showInMoveTable) {
                mapView.setShowInfirst(false);
            }
            // load maphb sớm
            mapView.setListMapObjects(mapObjects);
            // tìm dialog
            ServingDialog dialog = (ServingDialog) getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
            // nếu có
            if (dialog != null) {
                // lấy mapojc
                MapObject dialogMapObj = dialog.getMapObject();
                // If the table shown in an open serving dialog now has a different status in the
                // fresh data, that dialog is dismissed so it does not act on stale state.
                if (dialogMapObj != null) {
                    // reload mapobj
                    for (MapObject mapObject : mapObjects) {
                        // nếu trạng thái thay đổi
                        if (dialogMapObj.equals(mapObject) && dialogMapObj.getEStatus() != mapObject.getEStatus()) {
                            // đóng dialog cũ
                            dialog.dismiss();
                            break;
                        }
                    }

                }
            }
            try {
                // A failed rebuild is logged on its own, so invalidate still runs.
                mapView.rebuildTables();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            mapView.invalidate();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The preselected list travels as a JSON string in the arguments. A null list writes no key,
     * and onCreate then leaves selectedMapObjects null.
     */
    public static DiagramMoveTableFragment newInstance(
            boolean isShowInDialog, List<MapObject> selectedMapObjects) {
        DiagramMoveTableFragment fragment = new DiagramMoveTableFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SHOW_IN_DIALOG, isShowInDialog);
        if (selectedMapObjects != null) {
            args.putString(ARG_LIST_MAP_OBJECT, GsonHelper.getDefaultGson().toJson(selectedMapObjects));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * set sự kiện click cho map
     */
    private void setupListeners() {
        // A tap on the map changes the map view's own selection, so the selected-names label and
        // note visibility are recomputed from it afterwards.
        mapView.setOnClickMapObject(new MyViewGroup.OnClickMapObject() {
            @Override
            public void onClick(MapObject mapObject, View v, boolean isLongClick) {
                try {
                    CommonUtils.hideKeyboardFromView(v, getContext());
                    updateSelectedTableNames();
                    updateNoteVisibility();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });


        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int i) {
                try {
                    CommonUtils.hideKeyboard(getActivity());
                    // Area selection hides the keyboard first, then reloads the map for the tapped
                    // position.
                    selectArea(i);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });

    }

    /*
     * chọn area
     */
    private void selectArea(int position) {
        // Storing the area ID in MapObjectCache.selectedMapName lets a later reloadAreas keep this
        // area selected even if positions shift.
        try {
            areaAdapter.setSelectedPosition(position);
            areaAdapter.notifyDataSetChanged();
            Area area = areaAdapter.getItem(position);
            loadAreaData(area);
            updateChairsByAreaText(area);
            MapObjectCache.selectedMapName = area.getAreaID();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Draws mapObjects for an area that is already loaded. When rebuild is true all table views
     * are recreated; otherwise the existing views are updated in place from the list.
     */
    private void updateAreaView(Area area, boolean rebuild) {
        // load ảnh nền
        ImagePrintUtils.loadAreaImage(backgroundImage, area);
        if (showInMoveTable) {
            mapView.setShowInfirst(false);
        }
        // load maphb sớm
        mapView.setListMapObjects(mapObjects);
        try {
            if (rebuild) {
                mapView.rebuildTables();
            } else {
                mapView.updateTableViews(mapObjects);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        mapView.invalidate();
    }

    /**
     * cập nhật trạng thái hiển thị của layout note
     */
    private void updateNoteVisibility() {
        // The note box is shown only for exactly one selected table with merging allowed. For
        // example, two selected tables, or merging off, hide it.
        if (mapView.getListSelecteds().size() == 1 && allowMergeTable) {
            noteEditText.setVisibility(View.VISIBLE);
        } else {
            noteEditText.setVisibility(View.GONE);
        }
    }

    /**
     * mở dialog nhập số lượng khách
     *
     * @param view
     */
    private void clickCustomerQuantity(View view) {
        try {
            // The view is briefly disabled before the dialog is built.
            CommonUtils.disableViewBriefly(view);
            // The keypad starts from the current customerQuantity converted to a Double.
            KeyboardNumberPersonDialog keyboardNumberPersonDialog = new KeyboardNumberPersonDialog(getActivity(),
                    Double.valueOf(customerQuantity), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(Double numberPerson) {
                    try {
                        // Values above 9999 are clamped. intValue then drops any fraction, so
                        // 12000 becomes 9999 and 3.7 becomes 3.
                        if (numberPerson > 9999) {
                            numberPerson = 9999d;
                        }
                        customerQuantity = numberPerson.intValue();
                        PhoneFormatter.bindPaxCountWithIcon(customerQuantityView, customerQuantityIcon, customerQuantityText, customerQuantity);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void onClickCancel(Double numberPerson) {

                }
            });
            keyboardNumberPersonDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_diagram_move_table;
    }

    /**
     * hien thi layout chon trang thai ban
     */
    private void showTableStateLayout() {
        if (tableStateLayout != null) {
            tableStateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            FrameLayout layoutMyView = (FrameLayout) view.findViewById(R.id.frag_diagram_my_area_view);
            backgroundImage = view.findViewById(R.id.imvBackground);
            areaRecyclerView = (RecyclerView) view.findViewById(R.id.frag_diagram_recycleview);
            totalChairsText = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
            chairsByAreaText = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            chairsByAreaText.setSelected(true);
            loadingLayout = (LinearLayout) view.findViewById(R.id.frag_diagram_layout_loading_grid);
            tableStateLayout = (LinearLayout) view.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = (RelativeLayout) view.findViewById(R.id.frag_diagram_top);
            areaNameText = view.findViewById(R.id.frag_diagram_tvAreaName);

            areaRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // add view của map
            mapView = new MyViewGroup(getContext());
            // The map enters dialog mode both when shown in a dialog and in time-range mode. The
            // same pair of flags decides below whether the preselected tables are applied.
            mapView.setDialog(showInDialog || timeRangeMode);
            mapView.setShowInMoveTable(showInMoveTable);
            // list các mapobject đã đc chọn
            if (showInDialog || timeRangeMode) {
                if (selectedMapObjects != null && selectedMapObjects.size() > 0) {
                    // Storing the first preselected object's area ID in the cache makes the first
                    // reloadAreas open that area instead of the first one.
                    MapObjectCache.selectedMapName = selectedMapObjects.get(0).getAreaID();
                }
                mapView.setListSelecteds(selectedMapObjects);
            } else {
                // Outside dialog modes the map starts with no preselection, even if the arguments
                // carried some.
                mapView.setListSelecteds(null);
            }

            layoutMyView.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            tableNameInput = (AutoCompleteTextView) view.findViewById(R.id.actTableName);
            selectedTablesText = (TextView) view.findViewById(R.id.tvTableSelected);

            noteEditText = (MISAEditText) view.findViewById(R.id.edt_note_table);
            noteEditText.setHint(getResources().getString(R.string.input_table_note));
            // The note is limited to three characters, entered in capitals.
            noteEditText.setMaxLength(3);
            noteEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            noteEditText.getEtSearch().setImeOptions(EditorInfo.IME_ACTION_DONE);//hien thi nut xong tren ban phim o trang thai da bat mode enter
            noteEditText.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        CommonUtils.hideKeyboard(getActivity());
                    }
                    // Returning false leaves the editor's default handling of the action in place
                    // after the keyboard is hidden.
                    return false;
                }
            });
            searchActionButton = (ImageView) view.findViewById(R.id.ivSearchAction);
            customerQuantityView = view.findViewById(R.id.viewCustomerQuantity);
            customerButtonView = view.findViewById(R.id.viewBtnCustomer);
            customerQuantityText = view.findViewById(R.id.tvCustomerQuantity);
            customerQuantityIcon = view.findViewById(R.id.imgCustomerQuantity);
            customerButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickCustomerQuantity(v);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // hien thi icon va so khach
            PhoneFormatter.bindPaxCountWithIcon(
                    customerQuantityView,
                    customerQuantityIcon,
                    customerQuantityText,
                    customerQuantity
            );
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity stays null when the host activity is not a MainActivity.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy, so reload events reach this fragment
            // for its whole lifetime, even while its view is gone.
            EventBus.getDefault().register(this);
            allowMergeTable = CommonUtils.dbOptionValues.isOptionAllowMergeTable();
            List<Area> areaList = new ArrayList<>();
            mapObjects = new ArrayList<>();
            orders = new ArrayList<>();
            // The adapter is created empty here, before any view exists, so reloadAreas and the
            // listeners always find a non-null adapter.
            areaAdapter = new AreaListAdapter(getActivity());
            areaAdapter.setData(areaList);
            initialLoadPending = false;
            Bundle arguments = getArguments();
            if (arguments != null) {
                showInDialog = arguments.getBoolean(ARG_IS_SHOW_IN_DIALOG);
                // A TypeToken is needed so Gson rebuilds a List of MapObject instead of generic
                // maps.
                Type typeList = new TypeToken<List<MapObject>>() {
                }.getType();
                Gson gson = GsonHelper.getDefaultGson();
                String json = arguments.getString(ARG_LIST_MAP_OBJECT);
                if (!TextUtils.isEmpty(json)) {
                    selectedMapObjects = gson.fromJson(json, typeList);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            // Clearing the loaders drops pending loads, so they do not touch views of a destroyed
            // fragment.
            if (areaLoader != null) {
                areaLoader.clear();
            }
            if (tableLoader != null) {
                tableLoader.clear();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadDialogDiagram onReloadDialogDiagram) {
        try {
            // Passing false updates existing table views instead of rebuilding them, and the
            // search list is reloaded too, so new statuses show in both places.
            reloadAreas(false);
            loadTableList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Skips the reload only when the flag is still set; the flag is cleared after every
            // resume.
            if (!initialLoadPending) {
                reloadAreasWithSelection();
            }
            initialLoadPending = false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStop() {
        // bỏ focus edittext
        CommonUtils.hideKeyboard(getActivity());
        SoftKeyboardHelper.hideSoftKeyboard(getActivity());
        CommonUtils.hideKeyboardFromView(tableNameInput, getContext());
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // khởi tạo dữ liệu ban đầu
        reloadAreasWithSelection();


        // set sự kiện cho các view
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        areaRecyclerView.setAdapter(areaAdapter);
        setupListeners();

        // Move-table mode hides the top bar, while dialog and time-range modes hide the
        // table-state layout.
        if (showInMoveTable) {
            hideTopLayout();
        } else {
            showTopLayout();
        }

        if (showInDialog || timeRangeMode) {
            hideTableStateLayout();
        } else {
            showTableStateLayout();
        }
        loadTableList();
        searchActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The same button opens the search when the box is empty and clears it when it
                    // is not; clearing also resets the icon.
                    if (TextUtils.equals(tableNameInput.getText(), "")) {
                        tableNameInput.requestFocus();
                        CommonUtils.showKeyboard(tableNameInput, getContext());
                    } else {
                        tableNameInput.setText("");
                        searchActionButton.setImageResource(R.drawable.ic_search);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        tableNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Keeps the icon in step with the text: search when empty, cancel when there
                    // is text to clear.
                    if (TextUtils.equals(tableNameInput.getText(), "")) {
                        searchActionButton.setImageResource(R.drawable.ic_search);
                    } else {
                        searchActionButton.setImageResource(R.drawable.ic_action_cancel);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }


    /**
     * reload dữ liệu của area và table/chair của area đc chọn
     * chỉ hiển thị những area đã đc hỗ trợ trong khoảng tg
     *
     * @param isAreaSelected true: dựng lại toàn bộ bàn trên sơ đồ; false: chỉ cập nhật các bàn
     */
    public void reloadAreas(final boolean isAreaSelected) {
        // Only works once areaAdapter exists, which onCreate ensures. Each call cancels the
        // previous pending area load.
        try {
            Log.i("Test", "reloadDataArea");
            if (areaAdapter != null) {
                if (areaLoader == null) {
                    areaLoader = new CompositeDisposable();
                }
                areaLoader.clear();
                AsyncLoader.execute(areaLoader, new ILoadDataAsync() {
                    @Override
                    public void fillData() {
                        try {
                            if (areas != null && !areas.isEmpty()) {
                                areaAdapter.clear();
                                // Index 0 of areas holds the restaurant totals, so adapter
                                // position p corresponds to areas index p + 1. A list with only
                                // the totals entry leaves the adapter empty.
                                areaAdapter.addAll(areas.subList(1, areas.size()));
                                areaAdapter.notifyDataSetChanged();
                                areaRecyclerView.scrollToPosition(areaAdapter.getSelectedPosition());
                            }

                            if (areaAdapter.getItemCount() > 0) {
                                // The selected position was validated in loadData against the same
                                // areas list, so it points at a real adapter row.
                                Area currentArea = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                                // hiển thị tổng chổ
                                if (areas.get(0) != null) {
                                    // The totals entry at index 0 feeds the restaurant-wide label,
                                    // and the selected area feeds the per-area label.
                                    updateTotalChairsText(areas.get(0));
                                }
                                updateChairsByAreaText(currentArea);
                                // isAreaSelected chooses between a full rebuild and an in-place
                                // update of the table views.
                                updateAreaView(currentArea, isAreaSelected);
                            } else {
                                updateTotalChairsText(null);
                                updateChairsByAreaText(null);
                            }

                            // Menu mode is turned on when there is at most one area and off when
                            // there are two or more.
                            if (areaAdapter.getItemCount() > 1) {
                                AppController.setMenuMode(false);
                            } else {
                                AppController.setMenuMode(true);
                            }

                            // With no areas, stale table views are removed so the map does not
                            // keep showing a previous area.
                            if (areaAdapter != null && areaAdapter.getItemCount() == 0 && mapView != null) {
                                mapView.removeAllViews();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void loadData() {
                        try {
                            // load area nằm trong khoảng tgian đến tgina đi
                            if (timeRangeMode) {
                                areas = AreaStatistics.getAreasWithTableStats(timeRangeMode, startTime, endTime, timeRangeType);
                            } else {
                                // load area không cần xét tgian
                                areas = AreaStatistics.getAreas();
                            }
                            // nếu danh sách areas có
                            if (areas != null && areas.size() > 1) {
                                // kiểm tra xem phần tử đang được chọn có nằm trong
                                // danh sách
                                if (areaAdapter.getSelectedPosition() > areas.size() - 2) {
                                    areaAdapter.setSelectedPosition(0);
                                }
                                // lấy id của khu vực đã được lựa chọn
                                String selectedAreaId = areas.get(areaAdapter.getSelectedPosition() + 1).getAreaID();
                                // nếu khu vực chưa refresh bị xóa mất trong danh sách =>
                                // phải chọn khu vực khác
                                if (!TextUtils.isEmpty(MapObjectCache.selectedMapName)) {
                                    // When the cached area differs from the area at the current
                                    // position, the first real area is the default. The loop then
                                    // looks for the cached ID from index 2 onward; for example, a
                                    // match at index 3 selects adapter position 2.
                                    if (!TextUtils.equals(selectedAreaId, MapObjectCache.selectedMapName)) {
                                        selectedAreaId = areas.get(1).getAreaID();
                                        areaAdapter.setSelectedPosition(0);

                                        // duyệt danh sách tìm xem có id của khu vực
                                        // vừa click để refresh hay không => cần kiểm tra
                                        // vì có khu vực bị xóa => mặc định chọn khu
                                        // vực đầu tiên
                                        for (int i = 2; i < areas.size(); i++) {
                                            if (TextUtils.equals(areas.get(i).getAreaID(), MapObjectCache.selectedMapName)) {
                                                selectedAreaId = areas.get(i).getAreaID();
                                                // vị trí trong adapter lệch 1 so với danh sách areas
                                                areaAdapter.setSelectedPosition(i - 1);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // lấy dữ liệu mapobject
                                loadMapObjectsByAreaId(selectedAreaId);

                            }

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }
                });

            }
        } catch (

                Exception e)

        {
            CommonUtils.logException(e);
        }

    }

    /**
     * Chooses the plain or the time-range query by mode. On failure mapObjects keeps its previous
     * list, and the error is logged.
     */
    void loadMapObjectsByAreaId(String areaId) {
        Log.i("Test", "loadMapObjectByAreaId");
        try {
            if (!timeRangeMode) {
                mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(areaId);
            } else {
                mapObjects = SQLiteAreaBL.getInstance()
                        .getMapObjectsByAreaIdAndTimeRange(areaId, startTime, endTime, timeRangeType);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public MyViewGroup getMapView() {
        return mapView;
    }


    /**
     * With merging off this always returns an empty string, whatever text the hidden note box
     * holds.
     */
    public String getNoteText() {
        if (!allowMergeTable) {
            return "";
        }
        return noteEditText.getText();
    }

    public int getCustomerQuantity() {
        return customerQuantity;
    }


    /**
     * Full-rebuild reload, used on view creation and on resume.
     */
    public void reloadAreasWithSelection() {
        reloadAreas(true);
    }


    /**
     * Only stores the value; the label is bound from it when initView runs.
     */
    public void setCustomerQuantity(int customerQuantity) {
        this.customerQuantity = customerQuantity;
    }


    public void setShowInMoveTable(boolean showInMoveTable) {
        this.showInMoveTable = showInMoveTable;
    }



    /**
     * đánh dấu lựa chọn table được chọn
     *
     * @param selectedMapObject
     */

    private void selectMapObject(MapObject selectedMapObject) {
        // Matches by map object ID in the map view's own list. An already selected table is left
        // as is, so repeated picks never unselect it.
        if (mapObjects != null) {
            for (int i = 0; i < mapView.getListMapObjects().size(); i++) {
                MapObject mapObject = mapView.getListMapObjects().get(i);
                if (TextUtils.equals(mapObject.getMapObjectID(), selectedMapObject.getMapObjectID())) {
                    if (!mapObject.isIsSelected()) {
                        mapObject.setIsSelected(true);
                        mapView.updateSelection(mapObject);
                        // The matching child view is found through its view_key_mapobject_id tag.
                        // Its second child is taken as the checkbox image that shows the
                        // selection.
                        for (int j = 0; j < mapView.getChildCount(); j++) {
                            View v = mapView.getChildAt(j);
                            if (TextUtils.equals(v.getTag(R.id.view_key_mapobject_id).toString(),
                                    mapObject.getMapObjectID())) {
                                RelativeLayout parent = (RelativeLayout) v;
                                ImageView imageView = (ImageView) parent.getChildAt(1);
                                if (mapObject.isIsSelected()) {
                                    imageView.setBackgroundResource(R.drawable.ic_checkbox_selected);
                                } else {
                                    imageView.setBackgroundResource(0);
                                }
                                break;
                            }
                        }
                    }
                    // Stops after the first ID match, so duplicate IDs past the first are not
                    // touched.
                    break;
                }
            }
        }
    }


    /**
     * update text selected table names
     */
    private void updateSelectedTableNames() {
        // Joins the display names with ", " and no trailing separator, so three tables give "T1,
        // T2, T3" and none give an empty label.
        StringBuilder tableNameSelected = new StringBuilder();
        List<MapObject> selectedMapObjects = mapView.getListSelecteds();
        for (int i = 0; i < selectedMapObjects.size(); i++) {
            if (i == selectedMapObjects.size() - 1) {
                tableNameSelected.append(selectedMapObjects.get(i).getTableNameShowed());
            } else {
                tableNameSelected.append(selectedMapObjects.get(i).getTableNameShowed() + ", ");
            }
        }
        selectedTablesText.setText(tableNameSelected.toString());
    }

    /*
     * hiển thị tổng bàn ghế cho dialog
     *chỉ hiển thị cho những khu vực đc hỗ trợ
     */
    private void updateTotalChairsText(Area area) {
        // Fills the HTML label with available tables, total tables and available seats. It falls
        // back to zeros when there is no totals entry or no area rows.
        try {
            if (area != null && areaAdapter.getItemCount() > 0) {
                totalChairsText.setText(
                        Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
                                area.getTotalTableAvailableOfArea(), area.getTotalTableOfArea(),
                                area.getTotalCapacityAvailableOfArea())));
            } else {
                totalChairsText.setText(
                        Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
            }
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /*
     * hien thi ban/ghe chi dinh cho khu vuc truoc cau noi
     */
    private void updateChairsByAreaText(Area area) {
        // Prefixes the counts with the area's description, or with its name when the description
        // is empty, followed by a colon. The zero fallback has no area prefix.
        try {
            StringBuilder stringBuffer = new StringBuilder();
            if (area != null && areaAdapter.getItemCount() > 0) {
                String chairText = String.format(getString(R.string.diagram_label_number_chair_with_area),
                        "" + area.getTotalTableAvailableOfArea(),
                        "" + area.getTotalTableOfArea(), "" + area.getTotalCapacityAvailableOfArea());
                if (!TextUtils.isEmpty(area.getDescription())) {
                    stringBuffer.append(String.format(getString(R.string.diagram_label_area_format), area.getDescription(), ":"));
                } else {
                    stringBuffer.append(String.format(getString(R.string.diagram_label_area_format), area.getAreaName(), ":"));
                }
                stringBuffer.append(chairText);
                chairsByAreaText.setText(Html.fromHtml(stringBuffer.toString()));
            } else {
                stringBuffer.append(String.format(getString(R.string.diagram_label_number_chair_with_area),
                        "0", "0", "0"));
                chairsByAreaText.setText(Html.fromHtml(stringBuffer.toString()));
            }

        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Nothing beyond the default pause handling; no loaders or listeners are stopped here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * show layout top
     */
    private void showTopLayout() {
        // Null-checked because it can be called before the view is built.
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
    }
}
