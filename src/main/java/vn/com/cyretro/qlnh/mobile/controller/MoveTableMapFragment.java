/*
 * Shows the tables of one restaurant area as a three-column grid where the user ticks tables for
 * an order, and keeps a caller's reference list in step with the ticks. The host passes in the
 * areas, the order and the selected and original reference lists through setters. loadData picks
 * an area id, reads that area's map objects from the SQLite store, sorts them and wraps each one
 * with tick and original flags for the adapter. A tap comes back through onClickMap, which may
 * refuse a busy table; otherwise it flips the tick, adds or removes a reference and asks the
 * parent MoveTableMapFragment2 to refresh. Picking an area in the dialog, or an
 * OnReloadDialogDiagram event, reloads the grid.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import adapter.MapObjectAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class MoveTableMapFragment extends BaseFragment {

    private RecyclerView mapRecycler;
    private ImageView backgroundImage;
    private List<Area> areas;
    private ServiceOutputData serviceOutputData;
    private MapObjectAdapter mapAdapter;
    private TextView areaLabel;
    private IMapOnClick mapClickListener;
    /**
     * Area whose tables the grid shows. When it is null, initViews and loadData fall back to the
     * first entry of areas.
     */
    private Area selectedArea = null;
    /**
     * Set by setAreaData. Its id is used when areas is empty, and its description or name is
     * handed to the area picker as the current choice.
     */
    private Area defaultArea;
    /**
     * Tables ticked for the order. The list object comes from the host and addReference and
     * removeReference change it in place, so the host sees every tick. Tables in it start ticked
     * and also count as original.
     */
    private List<DinningTableReference> selectedReferences;
    /**
     * Passed with each newly ticked table to OrderConverter to build its reference.
     */
    private Order order;
    /**
     * Tables the order held before. They are flagged original, which lets them be ticked even
     * while they are serving.
     */
    private List<DinningTableReference> originalReferences;

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * A null id loads nothing and leaves the grid as it was. Failures, including a missing map
     * list, are printed and leave the grid empty.
     */
    private void loadServiceOutputData(String areaId) {
        if (areaId == null) return;
        try {
            serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByID(areaId);
            populateMapObjects(serviceOutputData.getListMapObject());
        } catch (Exception e) {
            e.printStackTrace();
            if (mapAdapter != null) {
                mapAdapter.setData(new ArrayList<MapObjectWrapper>());
            }
        }
    }


    /**
     * Needs initViews to have created mapAdapter. Sorts the given list in place, builds one
     * wrapper per map object and hands the new list to the adapter in place of what it showed.
     */
    public void populateMapObjects(List<MapObject> mapObjects) {
        // Numeric names sort by value, others fall back to text order
        Collections.sort(mapObjects, new Comparator<MapObject>() {
            @Override
            public int compare(MapObject left, MapObject right) {
                // Whole-number names come first and sort by value, so table 3 comes before
                // table 12. Other names follow in text order. A null name throws out of the sort.
                Integer leftValue = parseTableNumber(left.getMapObjectName());
                Integer rightValue = parseTableNumber(right.getMapObjectName());
                if (leftValue != null && rightValue != null) {
                    return leftValue.compareTo(rightValue);
                }
                if (leftValue != null) return -1;
                if (rightValue != null) return 1;
                // Example: names 12, 3, A10 and A2 sort as 3, 12, A10, A2, because text order
                // compares one character at a time.
                return left.getMapObjectName().compareTo(right.getMapObjectName());
            }
        });

        List<MapObjectWrapper> wrappers = new ArrayList<>();
        for (MapObject mapObject : mapObjects) {
            MapObjectWrapper wrapper = new MapObjectWrapper();
            // A table found here starts ticked and also counts as original. The break stops at the
            // first match.
            if (selectedReferences != null) {
                for (DinningTableReference selectedRef : selectedReferences) {
                    if (selectedRef.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        wrapper.setCheck(true);
                        wrapper.setOriginal(true);
                        break;
                    }
                }
            }
            // Example: if original holds tables 4 and 5 and selected holds 5, then 4 is shown
            // unticked but original, 5 is ticked and original, and other tables get neither flag.
            if (originalReferences != null) {
                for (DinningTableReference originalRef : originalReferences) {
                    if (originalRef.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        wrapper.setOriginal(true);
                    }
                }
            }
            wrapper.setMapObject(mapObject);
            wrappers.add(wrapper);
        }

        this.mapAdapter.setData(wrappers);
    }

    /**
     * Trims spaces before parsing, so " 7" gives 7. Names like "7A" give null, and so does
     * "99999999999", which is past the int range and makes parseInt throw. Such names sort as
     * text.
     */
    private static Integer parseTableNumber(String name) {
        try {
            return Integer.parseInt(name.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_move_table_map_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Binds the label, grid and area picker. Everything runs in one try, so a failure part way
     * through is logged and the views after it stay unset, which leaves mapAdapter null for later
     * loads.
     */
    @Override
    public void initViews(View v) {
        try {
            areaLabel = v.findViewById(R.id.tvArena);
            RelativeLayout layoutAreas = v.findViewById(R.id.layoutArenas);
            // With no areas the picker row is hidden, and loadData then falls back to the default
            // area.
            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                    areaLabel.setText(selectedArea.getDescription());
                } else {
                    areaLabel.setText(selectedArea.getAreaName());
                }
            } else {
                layoutAreas.setVisibility(View.GONE);
            }
            mapRecycler = v.findViewById(R.id.recyclerMapObject);
            backgroundImage = v.findViewById(R.id.imvBackground);
            // Three columns, scrolling vertically.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            mapRecycler.setLayoutManager(layoutManager);
            mapAdapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {
                @Override
                public void onClickChoisedMap(boolean isSubmit, List<DinningTableReference> dinningTableReferenceList) {
                    // Passes the adapter's choice on to the host listener, with isSubmit set to
                    // false whatever the adapter sent.
                    if (mapClickListener != null)
                        mapClickListener.onClickChoisedMap(false, dinningTableReferenceList);
                }

                @Override
                public void onClickMap(MapObjectWrapper mapWrapper, int ordinal) {
                    boolean isSupport = true;
                    // Refuses a table only when all three hold: it was not part of the order, it
                    // is serving, and merging tables is off in the option values. The user then
                    // sees a message with the table name and nothing changes.
                    if (!mapWrapper.isOriginal() && mapWrapper.getMapObject().getEStatus() == TableStatus2.SERVING && !CommonUtils.dbOptionValues.isOptionAllowMergeTable()) {
                        isSupport = false;
                        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), String.format(getString(R.string.create_order_msg_table_is_used), mapWrapper.getMapObject().getMapObjectName()));
                        messageDialog2.show();
                    }
                    if (isSupport) {
                        // Flips the tick first, then brings selectedReferences in line with it.
                        // The parent must be a MoveTableMapFragment2, or the cast throws after the
                        // list has already changed.
                        mapWrapper.setCheck(!mapWrapper.isCheck());
                        if (mapWrapper.isCheck()) {
                            addReference(mapWrapper);
                        } else {
                            removeReference(mapWrapper);
                        }
                        ((MoveTableMapFragment2)getParentFragment()).updateTitle();
                        ((MoveTableMapFragment2)getParentFragment()).updateNoteVisibility();
                    }
                }
            });
            mapRecycler.setAdapter(mapAdapter);
            layoutAreas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
                    // The picker is given the default area's label, with description preferred,
                    // rather than the selected area's. defaultArea must have been set through
                    // setAreaData before the row is tapped.
                    String areaName = !TextUtils.isEmpty(defaultArea.getDescription()) ? defaultArea.getDescription() : defaultArea.getAreaName();

                    final MobileSelectAreaDialog dialog = new MobileSelectAreaDialog(view.getContext(), areas, areaName);
                    dialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                        @Override
                        public void onSelected(Area area) {
                            // A pick without an area id is ignored, leaving the current area and
                            // grid.
                            if (area != null && area.getAreaID() != null) {
                                selectedArea = area;
                                if (!TextUtils.isEmpty(area.getDescription())) {
                                    areaLabel.setText(area.getDescription());
                                } else {
                                    areaLabel.setText(area.getAreaName());
                                }
                                // Reloads the grid for the new area. Ticks are rebuilt from
                                // selectedReferences, so tables chosen in other areas stay chosen.
                                loadAreaMapObjects(area.getAreaID());
                            }
                        }
                    });
                    dialog.dialog.show();
                }
            });

            TextView tvStatus3 = v.findViewById(R.id.tvStatus3);
            // A TextView must be in the selected state for marquee scrolling to run, if its layout
            // asks for it.
            tvStatus3.setSelected(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * nạp dữ liệu
     */
    public void loadData() {
        // Takes the selected area's id, setting it to the first of areas if unset; if areas is
        // empty it uses the default area's id. With none of these it passes null, which loads
        // nothing. Example: areas empty and a default id set, so the default area's tables load.
        try {
            String areaID = null;
            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                areaID = selectedArea.getAreaID();
            } else if (defaultArea != null && defaultArea.getAreaID() != null) {
                areaID = defaultArea.getAreaID();
            }
            loadAreaMapObjects(areaID);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy rather than only while the view exists, so
        // reload events arrive for the whole fragment life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, once the view exists.
        loadData();
    }

    @Subscribe
    public void onEvent(OnReloadDialogDiagram event) {
        try {
            loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public MapObjectAdapter getMapAdapter() {
        return mapAdapter;
    }

    public List<MapObjectWrapper> getMapObjectWrappers() {
        // Throws if called before initViews has built the adapter.
        return mapAdapter.getData();
    }

    protected void addReference(MapObjectWrapper mapWrapper) {
        // The reference is built even when selectedReferences is null, and is then dropped.
        DinningTableReference reference = OrderConverter.wrapperToTableReference(mapWrapper, order);
        if (selectedReferences != null) {
            selectedReferences.add(reference);
        }
    }

    protected void removeReference(MapObjectWrapper mapWrapper) {
        // Collects matches first and removes them afterwards, because removing from the list being
        // iterated would throw ConcurrentModificationException. Every reference with the table's
        // id goes, so duplicates are cleared too. References with a null id are skipped.
        List<DinningTableReference> removeList = new ArrayList<>();
        if (selectedReferences != null) {
            for (DinningTableReference selectedReference : selectedReferences) {
                if (selectedReference.getDinningTableID() != null && selectedReference.getDinningTableID().equals(mapWrapper.getMapObject().getMapObjectID())) {
                    removeList.add(selectedReference);
                }
            }
            for (DinningTableReference dinningTableReference : removeList) {
                selectedReferences.remove(dinningTableReference);
            }
        }
    }

    /**
     * Keeps the caller's list itself, so putting the default area at index 0 changes the caller's
     * list as well. A null defaultArea changes nothing. Example: areas B, C with a default A that
     * has a map becomes A, B, C. If A has no map the list stays B, C.
     */
    public void setAreaData(List<Area> areas, Area defaultArea) {
        if (defaultArea != null) {
            this.defaultArea = defaultArea;
            this.areas = areas;
            // The default area goes first when it has its own map
            if (this.areas.size() > 0 && defaultArea.isHasMap()) {
                this.areas.add(0, this.defaultArea);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return this.mapRecycler;
    }

    public TextView getAreaLabel() {
        return this.areaLabel;
    }

    public List<Area> getAreas() {
        return this.areas;
    }

    /**
     * Entry point used by the area picker. It goes through loadServiceOutputData, so a null id
     * does nothing.
     */
    public void loadAreaMapObjects(String areaID) {
        loadServiceOutputData(areaID);
    }

    /**
     * Set before initViews to start on an area other than the first.
     */
    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setOnMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public void setSelectedReferences(List<DinningTableReference> selectedReferences) {
        // The list is kept rather than copied, so ticks and unticks change the host's list
        // directly.
        this.selectedReferences = selectedReferences;
    }

    public void setOriginalReferences(List<DinningTableReference> originalReferences) {
        this.originalReferences = originalReferences;
    }
}
