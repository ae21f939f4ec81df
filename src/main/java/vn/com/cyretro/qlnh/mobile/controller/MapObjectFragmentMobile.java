/*
 * Shows the tables of one area as a three-column grid and lets the user switch to another area of
 * the page. The pager's owner must call setPosition, setAreaData and setTableReferences before the
 * fragment is created, because onCreate and initView read them. onCreate registers the page in
 * instances, and initView picks the area, builds the adapter and loads once.
 * loadCurrentServiceOutput reads the area's tables and orders from SQLiteAreaBL and refills the
 * adapter. It runs after an area pick and when other code reaches the page through instances.
 * selectedArea is the state these loads share, and it outlives a view rebuild, so the user's pick
 * is kept.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.mobile.adapter.MapAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemHelper;

/**
 * One page of the phone floor map (FloorPlanFragment): the tables of one grade-1 area, or of an
 * area below it picked from the area list, as a three-column grid with their orders. Tapping a
 * table is handled by MapAdapterMobile. Each page is kept in instances under its pager position.
 */
public class MapObjectFragmentMobile extends BaseFragment {

    /** Live pages by pager position, for reloading the page that is shown. */
    public static HashMap<Integer, MapObjectFragmentMobile> instances = new HashMap<>();

    /**
     * Told only after loadCurrentServiceOutput has refilled the adapter. It is not called when the
     * load returns early or throws.
     */
    public interface ICallbackReload {
        void reloadDone();
    }

    /**
     * Key in instances. It must be set before onCreate, or the page registers under 0.
     */
    private int position;
    private List<Area> areas;
    private Area defaultArea;
    /**
     * The area whose tables are shown. initView sets it only while it is null, and the area dialog
     * changes it.
     */
    private Area selectedArea;
    /**
     * Handed to the adapter when initView builds it. A later setTableReferences does not reach an
     * adapter that already exists.
     */
    private List<DinningTableReference> tableReferences;
    private MapAdapterMobile adapter;
    private TextView areaLabel;

    public void setPosition(int position) {
        this.position = position;
    }

    /** The areas below the page's area that have a map; the page's own area comes first when it has one. */
    public void setAreaData(List<Area> areas, Area defaultArea) {
        this.defaultArea = defaultArea;
        this.areas = areas != null ? areas : new ArrayList<>();
        // Area.equals decides whether defaultArea is already listed. The given list is changed in
        // place, so the caller's list also gains defaultArea at its front. A null list is replaced
        // by a new one instead.
        if (defaultArea != null && defaultArea.isHasMap() && !this.areas.contains(defaultArea)) {
            this.areas.add(0, defaultArea);
        }
    }

    public void setTableReferences(List<DinningTableReference> tableReferences) {
        this.tableReferences = tableReferences;
    }

    public MapAdapterMobile getAdapter() {
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_object;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instances.put(position, this);
    }

    @Override
    public void onDestroy() {
        // The entry is removed only if it still points at this page, since a newer page at the
        // same position may already have taken its place in the map.
        if (instances.get(position) == this) {
            instances.remove(position);
        }
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        try {
            areaLabel = view.findViewById(R.id.tvArena);
            RelativeLayout layoutAreas = view.findViewById(R.id.layoutArenas);
            // An area picked earlier is kept. Otherwise the first listed area is used, and with no
            // list the default area is used, which may itself be null and leaves the grid empty.
            if (selectedArea == null && areas != null && !areas.isEmpty()) {
                selectedArea = areas.get(0);
            } else if (selectedArea == null) {
                selectedArea = defaultArea;
            }
            // With zero or one area there is nothing to switch to, so the picker row is hidden.
            if (areas == null || areas.size() <= 1) {
                layoutAreas.setVisibility(View.GONE);
            }
            showAreaName();
            layoutAreas.setOnClickListener(v -> {
                // Blocks repeat taps for a short time, so one tap opens one dialog.
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                // The current name, chosen by the same description-or-name rule as showAreaName,
                // lets the dialog mark the area now shown.
                String areaName = selectedArea == null ? "" : (!TextUtils.isEmpty(selectedArea.getDescription()) ? selectedArea.getDescription() : selectedArea.getAreaName());
                MobileSelectAreaDialog dialog = new MobileSelectAreaDialog(v.getContext(), areas, areaName);
                dialog.setSelectListener(area -> {
                    // An area without an ID is ignored, since the load looks the area up by its
                    // ID.
                    if (area != null && area.getAreaID() != null) {
                        selectedArea = area;
                        showAreaName();
                        loadCurrentServiceOutput(null);
                    }
                });
                dialog.dialog.show();
            });

            RecyclerView recycler = view.findViewById(R.id.recyclerMapObject);
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
            // The adapter's print callback prints the item check list for the order it is given.
            adapter = new MapAdapterMobile(getActivity(), this, null, tableReferences,
                    order -> PrintCheckListItemHelper.printCheckListByPrintType(getContext(), order, getFragmentManager()));
            recycler.setAdapter(adapter);
            // The first load must come after the adapter is set, because the load does nothing
            // while the adapter is null.
            loadCurrentServiceOutput(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showAreaName() {
        if (selectedArea != null && areaLabel != null) {
            areaLabel.setText(!TextUtils.isEmpty(selectedArea.getDescription()) ? selectedArea.getDescription() : selectedArea.getAreaName());
        }
    }

    /**
     * Reads the tables and orders of the selected area again, puts them in the adapter and then
     * calls the callback (if any).
     */
    public void loadCurrentServiceOutput(ICallbackReload callback) {
        try {
            // Before initView has run, or with no area ID, nothing is loaded and the callback is
            // skipped.
            if (adapter == null || selectedArea == null || selectedArea.getAreaID() == null) {
                return;
            }
            ServiceOutputData data = SQLiteAreaBL.getInstance().getServiceOutputDataByID(selectedArea.getAreaID());
            List<MapObjectWrapper> wrappers = new ArrayList<>();
            if (data != null && data.getListMapObject() != null) {
                // Sorting a copy leaves the order of the list held by the data object untouched.
                List<MapObject> mapObjects = new ArrayList<>(data.getListMapObject());
                // Names that are whole numbers come first in numeric order, then the rest as text.
                // For example, "10", "2", "B1", "A" becomes "2", "10", "A", "B1", so "10" follows
                // "2" rather than text order putting it before.
                Collections.sort(mapObjects, (left, right) -> {
                    Integer leftValue = parseTableNumber(left.getMapObjectName());
                    Integer rightValue = parseTableNumber(right.getMapObjectName());
                    if (leftValue != null && rightValue != null) {
                        return leftValue.compareTo(rightValue);
                    }
                    if (leftValue != null) return -1;
                    if (rightValue != null) return 1;
                    // Two non-numeric names compare as plain text, so case counts.
                    return left.getMapObjectName().compareTo(right.getMapObjectName());
                });
                for (MapObject mapObject : mapObjects) {
                    MapObjectWrapper wrapper = new MapObjectWrapper();
                    wrapper.setMapObject(mapObject);
                    wrappers.add(wrapper);
                }
            }
            // Orders are set before the tables so the single refresh below shows both together.
            // When no data was read, null is passed.
            adapter.setOrders(data != null ? data.getListOrder() : null);
            // The adapter's own list is emptied and refilled in place, and one full refresh
            // redraws every cell.
            adapter.getData().clear();
            adapter.getData().addAll(wrappers);
            adapter.notifyDataSetChanged();
            if (callback != null) {
                callback.reloadDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Trims spaces before parsing, so " 12 " gives 12. "12A", an empty name and numbers beyond int
     * range such as "3000000000" give null and are sorted as text.
     */
    private static Integer parseTableNumber(String name) {
        try {
            return Integer.parseInt(name.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
