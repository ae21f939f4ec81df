/*
 * Shows a list of restaurant areas and a floor diagram of the selected area, and lets the user
 * select tables by tapping the diagram or by picking them from an autocomplete search. Areas come
 * from AreaStatistics.getAreas, whose first element feeds the all-areas totals and is left out of
 * the list; each area's orders and map objects are read from SQLiteAreaBL and handed to a
 * MyViewGroup. The current selection is echoed as a comma-separated list of table names. Two
 * EventBus events reload the areas and the search candidates. onActivityCreated depends on the
 * views and the diagram that initView assigns, and on the adapter and search data built in
 * onCreate.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnh.adapter.AreaListAdapter;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.ServingDialog;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnh.object.event.OnReloadSplitOrder;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;
import vn.com.cyretro.qlnh.view.MyViewGroup;

public class TableDiagramFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the order as Gson JSON.
     */
    private static final String KEY_ORDER = "ORDER";

    /**
     * Created in initView and given selectedMapObjects as its selection list.
     */
    private MyViewGroup diagramView;

    private AreaListAdapter areaAdapter;

    private MainActivity mainActivity;

    // Tables offered in the search box
    private List<MapObject> tableObjects;
    // Map objects of the selected area
    private List<MapObject> mapObjects;
    private List<MapObject> selectedMapObjects = new ArrayList<>();// list of selected map objects
    // Orders of the selected area
    private List<Order> orders;

    private AutoCompleteTextView tableNameInput;
    private ListviewSearchTableAdapter searchAdapter;// autocomplete adapter for search table
    /**
     * Parsed from the arguments in initView; stays null when there are no arguments.
     */
    private Order order;

    private RecyclerView areaRecycler; //recycle view list area name
    private ImageView backgroundImage; //hinh nen cua area
    private TextView searchSelectedTablesText; //view show list name table selected
    private TextView totalChairsText; //view display total number of table on all areas
    private TextView areaChairsText; //view display total number of table in one area
    private LinearLayout loadingLayout;
    private LinearLayout tableStateLayout;
    private RelativeLayout topLayout;
    private ImageView searchActionIcon; // clear search input

    /**
     * Used only to post and cancel reloadRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Seeded in initView from the grandparent AddOrderFragment, changed by selectArea, and matched
     * by reloadAreas to reselect the same area after a reload.
     */
    private String currentAreaId;// id of the selected area

    public static TableDiagramFragment newInstance(Order order) {
        TableDiagramFragment fragment = new TableDiagramFragment();
        Bundle args = new Bundle();
        // The order is stored as a JSON string because the Bundle carries it as plain text;
        // initView parses it back with the same Gson instance.
        args.putString(KEY_ORDER, GsonHelper.getDefaultGson().toJson(order));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_new_order;
    }

    @Override
    protected void initView(View view) {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                order = GsonHelper.getDefaultGson().fromJson(bundle.getString(KEY_ORDER), Order.class);
            }
            try {
                // When the fragment has no parent, getParentFragment returns null and the chained
                // call throws; this inner catch logs it so the rest of the view setup still runs.
                if (getParentFragment().getParentFragment() instanceof AddOrderFragment) {
                    List<DinningTableReference> listMapObjects = ((AddOrderFragment) getParentFragment().getParentFragment()).getTableReferences();
                    if (listMapObjects != null && !listMapObjects.isEmpty()) {
                        // Only the first table reference decides the area the diagram opens on; an
                        // empty list leaves currentAreaId unchanged.
                        currentAreaId = listMapObjects.get(0).getAreaID();
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            FrameLayout myAreaView = (FrameLayout) view.findViewById(R.id.frag_diagram_my_area_view);
            backgroundImage = (ImageView) view.findViewById(R.id.imvBackground);
            areaRecycler = (RecyclerView) view.findViewById(R.id.frag_diagram_recycleview);
            totalChairsText = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
            areaChairsText = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairByArea);
            areaChairsText.setSelected(true);
            loadingLayout = (LinearLayout) view.findViewById(R.id.frag_diagram_layout_loading_grid);
            tableStateLayout = (LinearLayout) view.findViewById(R.id.frag_diagram_layoutTableState);
            topLayout = (RelativeLayout) view.findViewById(R.id.frag_diagram_top);
            // area list
            areaRecycler.setItemAnimator(new DefaultItemAnimator());
            // diagram of area
            diagramView = new MyViewGroup(getContext());
            diagramView.setDialog(true);
            diagramView.setShowInMoveTable(false);
            // The diagram receives the same list object that loadTableObjects reads when it builds
            // its id string.
            diagramView.setListSelecteds(selectedMapObjects);
            LinearLayout.LayoutParams layoutParamsArea = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            myAreaView.addView(diagramView, layoutParamsArea);

            // Init search table handle
            tableNameInput = (AutoCompleteTextView) view.findViewById(R.id.actTableName);
            searchSelectedTablesText = (TextView) view.findViewById(R.id.tvTableSelected);
            searchActionIcon = (ImageView) view.findViewById(R.id.ivSearchAction);
            // Fills the label from the diagram's selection as soon as the view exists.
            updateSelectedTableNames();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            reload();
            areaRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            setListeners();
            // tableObjects was loaded in onCreate; if that load failed, it is still null here.
            searchAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, tableObjects);
            searchAdapter.setItemClickListener(tableClickListener);
            // The dropdown opens after a single typed character.
            tableNameInput.setThreshold(1);
            tableNameInput.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
            // Handle when user click clear search button
            searchActionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The icon has two roles: with empty input it focuses the field and opens
                        // the keyboard; with text it clears the input and switches back to the
                        // search icon.
                        if (TextUtils.equals(tableNameInput.getText(), "")) {
                            tableNameInput.requestFocus();
                            CommonUtils.showKeyboard(tableNameInput, getContext());
                        } else {
                            tableNameInput.setText("");
                            searchActionIcon.setImageResource(R.drawable.ic_search);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // detect edit text change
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
                        // Keeps the icon in step with the input: cancel while there is text,
                        // search when it is empty.
                        if (TextUtils.equals(tableNameInput.getText(), "")) {
                            searchActionIcon.setImageResource(R.drawable.ic_search);
                        } else {
                            searchActionIcon.setImageResource(R.drawable.ic_action_cancel);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host leaves mainActivity null.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // for event bus
            EventBus.getDefault().register(this);
            List<Area> areas = new ArrayList<>();
            mapObjects = new ArrayList<>();
            orders = new ArrayList<>();
            // Starts with an empty list so that setListeners and reloadAreas always have an
            // adapter; reloadAreas fills it.
            areaAdapter = new AreaListAdapter(getActivity());
            areaAdapter.setData(areas);
            // No table is selected yet at this point, so the id string passed to the query is
            // empty.
            loadTableObjects();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            // Cancels any pending reloadRunnable so it cannot run after destruction.
            handler.removeCallbacks(reloadRunnable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();

    }

    @Subscribe
    public void onEvent(OnReloadSplitOrder event) {
        try {
            // Rebuilds the areas with init set, then refreshes the search candidates, which may
            // now include the current selection's ids.
            reload();
            loadTableObjects();
            searchAdapter.setOriginalItems(tableObjects);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStop() {
        try {
            // Hides the soft keyboard three ways before stopping, so it does not stay open over
            // the next screen.
            CommonUtils.hideKeyboardFromActivity(getActivity());
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
            CommonUtils.hideKeyboard(tableNameInput, getContext());
            super.onStop();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the area list and redraws the selected area. For example, if getAreas returns
     * [totals, A, B], the adapter holds [A, B]; with currentAreaId equal to B's id, position 1 is
     * selected, otherwise position 0. The totals line uses element 0, while the info line and the
     * diagram use the selected area. A null or empty result leaves the list as it was.
     */
    public void reloadAreas(final boolean initLoad) {
        try {
            if (areaAdapter != null) {
                List<Area> areaList = AreaStatistics.getAreas();
                if (areaList != null && !areaList.isEmpty()) {
                    areaAdapter.clear();
                    // subList(1, size) drops element 0, which is used only for the totals.
                    areaAdapter.addAll(areaList.subList(1, areaList.size()));
                    areaRecycler.setAdapter(areaAdapter);
                    // reselect the previously selected area
                    boolean isSelected = false;//cờ hiệu nếu dánh dấu có chọn 1 Area nào đó rồi thì ko chọn Area đầu tiên nữa
                    for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                        String areaID = areaAdapter.getItem(i).getAreaID();
                        // Checking currentAreaId for null first keeps equals from being called
                        // with no area chosen yet.
                        if ((currentAreaId != null) && areaID.equals(currentAreaId)) {
                            isSelected = true;
                            areaAdapter.setSelectedPosition(i);
                            areaRecycler.scrollToPosition(i);
                            break;
                        }
                    }
                    // Falls back to the first area when nothing was chosen before or the chosen
                    // area is no longer in the list.
                    if (!isSelected) {
                        areaAdapter.setSelectedPosition(0);//chọn area đầu tiên
                        areaRecycler.scrollToPosition(0);
                    }
                    areaAdapter.notifyDataSetChanged();
                    // A result with only the totals element leaves the adapter empty, and both
                    // labels then show zeros.
                    if (areaAdapter.getItemCount() > 0) {
                        Area area = areaAdapter.getItem(areaAdapter.getSelectedPosition());
                        if (areaList.get(0) != null) {
                            showTotalChairs(areaList.get(0));
                        }
                        showAreaInfo(area);
                        showArea(area, initLoad);
                    } else {
                        showTotalChairs(null);
                        showAreaInfo(null);
                    }
                    // Hiển thị hoặc ẩn phần menu
                    if (areaAdapter.getItemCount() > 1) {
                        AppController.setMenuMode(false);
                    } else {
                        AppController.setMenuMode(true);
                    }
                }
                // The diagram is cleared when no area is left, so tables of an area that has been
                // removed stop showing.
                if (areaAdapter != null && areaAdapter.getItemCount() == 0) {
                    if (diagramView != null) {
                        diagramView.removeAllViews();//nếu  k có các area thì xóa hết các view của method rebule
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reload the areas and the tables of the search box.
     */
    @Subscribe
    public void onEvent(OnReloadDialogDiagram event) {
        try {
            reloadAreas(false);
            loadTableObjects();
            // searchAdapter is assigned in onActivityCreated; if an event arrives earlier, this
            // call throws and is logged.
            searchAdapter.setOriginalItems(tableObjects);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Joins the ids of the current selection, each followed by "_", and passes them with the
     * merge-table flag to the table query. For example, ids 5 and 9 give "5_9_"; with no selection
     * the string is empty. If the query throws, tableObjects keeps its previous value.
     */
    private void loadTableObjects() {
        try {
            StringBuilder mapObjectIDS = new StringBuilder("");
            for (MapObject mapObject : selectedMapObjects) {
                mapObjectIDS.append(mapObject.getMapObjectID() + "_");
            }
            tableObjects = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.isMergeTableAllowed(), mapObjectIDS.toString());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void refreshArea(Area area) {
        // Always renders with init set to true; it is used when the user switches areas.
        showArea(area, true);
    }

    private void showArea(final Area area, final boolean init) {
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Runs right away through run() on the calling thread, not on the handler.
                    ImagePrintUtils.loadAreaImage(backgroundImage, area);

                }
            };
            r.run();
            try {
                ServiceOutputData dataService = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTablet(area.getAreaID());
                // If the query throws or returns null lists, orders and mapObjects keep their
                // earlier values, and the diagram then redraws from those.
                if (dataService.getListOrder() != null) {
                    orders = dataService.getListOrder();
                }
                if (dataService.getListMapObject() != null) {
                    mapObjects = dataService.getListMapObject();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Sits outside the try, so the diagram always gets the list, even when loading failed.
        diagramView.setListMapObjects(mapObjects);
        // Close the serving dialog when the status of its table has changed.
        ServingDialog servingDialog = (ServingDialog) getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
        if (servingDialog != null) {
            MapObject servingMapObject = servingDialog.getMapObject();
            if (servingMapObject != null) {
                for (MapObject mapObject :
                        mapObjects) {
                    // A dialog open on a table whose status changed in the new data is dismissed;
                    // objects are matched with equals, and the loop stops at the first match.
                    if (servingMapObject.equals(mapObject) && servingMapObject.getEStatus() != mapObject.getEStatus()) {
                        servingDialog.dismiss();
                        break;
                    }
                }
            }
        }

        try {
            // The tables are rebuilt from the new list first, and then invalidate redraws the
            // view.
            diagramView.rebuildTables();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        diagramView.invalidate();
    }

    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Only logs when the menu is visible, then schedules itself again after the
            // time_reload integer resource, so once posted it repeats until onDestroy removes it.
            if (isMenuVisible()) {
                Log.d("GetAllArea", "reload");
            }
            handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };

    public void reload() {
        reloadAreas(true);
    }

    private void setListeners() {
        // Choose object
        diagramView.setOnClickMapObject(new MyViewGroup.OnClickMapObject() {

            @Override
            public void onClick(MapObject mapObject, View view, boolean forceShowToolbar) {
                try {
                    CommonUtils.hideKeyboard(view, getContext());
                    updateSelectedTableNames();
                } catch (Exception e) {
                    CommonUtils.logException(e);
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
     * Marks the area in the list and stores its id so that a later reloadAreas keeps it selected,
     * then redraws the diagram and the info line. A position outside the adapter throws, and the
     * catch logs it.
     */
    private void selectArea(int position) {
        try {
            areaAdapter.setSelectedPosition(position);
            areaRecycler.scrollToPosition(position);
            areaAdapter.notifyDataSetChanged();
            Area area = areaAdapter.getItem(position);
            currentAreaId = area.getAreaID();
            refreshArea(area);
            showAreaInfo(area);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Searches the diagram's current objects for the given id, so the table's area must already be
     * shown. It only selects, never deselects: an object that is already selected is left as is.
     * The matching child view is found by its view_key_mapobject_id tag and must be a
     * RelativeLayout whose second child is the checkbox ImageView.
     */
    private void selectTable(MapObject mapObject) {
        if (mapObjects != null) {
            for (int i = 0; i < diagramView.getListMapObjects().size(); i++) {
                MapObject mapObjectLoop = diagramView.getListMapObjects().get(i);
                if (TextUtils.equals(mapObjectLoop.getMapObjectID(), mapObject.getMapObjectID())) {
                    if (!mapObjectLoop.isIsSelected()) {
                        mapObjectLoop.setIsSelected(true);
                        // The diagram is told about the change before the checkbox drawable is
                        // updated by hand.
                        diagramView.updateSelection(mapObjectLoop);
                        for (int j = 0; j < diagramView.getChildCount(); j++) {
                            View view = diagramView.getChildAt(j);
                            if (TextUtils.equals(view.getTag(R.id.view_key_mapobject_id).toString(), mapObjectLoop.getMapObjectID())) {
                                RelativeLayout itemParent = (RelativeLayout) view;
                                ImageView imageView = (ImageView) itemParent.getChildAt(1);
                                if (mapObjectLoop.isIsSelected()) {
                                    imageView.setBackgroundResource(R.drawable.ic_checkbox_selected);
                                } else {
                                    imageView.setBackgroundResource(0);
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    public List<MapObject> getSelectedMapObjects() {
        // Returns whatever list the diagram holds as its selection.
        return diagramView.getListSelecteds();
    }

    /**
     * Joins the shown names with ", " and no trailing separator; for example T1, T2 and T3 give
     * "T1, T2, T3", and no selection gives an empty label.
     */
    private void updateSelectedTableNames() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < diagramView.getListSelecteds().size(); i++) {
            if (i == diagramView.getListSelecteds().size() - 1) {
                stringBuilder.append(diagramView.getListSelecteds().get(i).getTableNameShowed());
            } else {
                stringBuilder.append(diagramView.getListSelecteds().get(i).getTableNameShowed()).append(", ");
            }
        }
        searchSelectedTablesText.setText(stringBuilder.toString());
    }

    /**
     * Update the total number of table and others on all Areas
     */
    private void showTotalChairs(Area area) {
        try {
            // The three values fill the format in order: available tables, total tables, then
            // available capacity. Html.fromHtml renders any markup in the string resource, and a
            // null area or an empty adapter shows zeros.
            if (area != null && areaAdapter.getItemCount() > 0) {
                totalChairsText.setText(Html.fromHtml(String.format(getString(R.string.move_item_label_number_chair_with_area),
                        area.getTotalTableAvailableOfArea() + "", area.getTotalTableOfArea() + "", area.getTotalCapacityAvailableOfArea() + "")));
            } else {
                totalChairsText.setText(Html.fromHtml(String.format(getString(R.string.move_item_label_number_chair_with_area), "0", "0", "0")));
            }
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update the total number of table and others on one Area
     */
    private void showAreaInfo(Area area) {
        try {
            StringBuilder builNumberChair = new StringBuilder();
            if (area != null && areaAdapter.getItemCount() > 0) {
                String labelAssignNumberChair = (String.format(getString(R.string.move_item_label_number_chair_with_area), area.getTotalTableAvailableOfArea() + "",
                        area.getTotalTableOfArea() + "", area.getTotalCapacityAvailableOfArea() + ""));
                // A non-empty description is used as the area's label; otherwise the area name is
                // used. The counts are then appended after that label.
                if (!TextUtils.isEmpty(area.getDescription())) {
                    builNumberChair.append(String.format(getString(R.string.move_item_label_area), area.getDescription(), ":"));
                } else {
                    builNumberChair.append(String.format(getString(R.string.move_item_label_area), area.getAreaName(), ":"));
                }
                builNumberChair.append(labelAssignNumberChair);
                areaChairsText.setText(Html.fromHtml(builNumberChair.toString()));
            } else {
                // With no area, only the zero counts are shown, without an area label.
                builNumberChair.append(String.format(getString(R.string.move_item_label_number_chair_with_area), "0", "0", "0"));
                areaChairsText.setText(Html.fromHtml(builNumberChair.toString()));
            }
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Listens for clicks on the search dropdown

    private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
        @Override
        public void onItemClick(MapObject mapObject) {
            try {
                // The keyboard, the dropdown and the typed text are cleared before the selection
                // changes.
                CommonUtils.hideKeyboard(tableNameInput, getContext());
                tableNameInput.dismissDropDown();
                tableNameInput.setText("");
                // Change to table selected
                for (int i = 0; i < areaAdapter.getItemCount(); i++) {
                    String areaID = areaAdapter.getItem(i).getAreaID();
                    if (TextUtils.equals(areaID, mapObject.getAreaID())) {
                        if (i != areaAdapter.getSelectedPosition()) {
                            selectArea(i);
                            selectTable(mapObject);
                            break;
                        } else {
                            selectTable(mapObject);
                        }
                        break;
                    }
                }
                // Runs whether or not a table was selected, so the label always matches the
                // diagram's selection.
                updateSelectedTableNames();

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
}
