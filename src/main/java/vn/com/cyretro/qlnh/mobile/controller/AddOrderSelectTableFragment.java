/*
 * Shows the tables of one restaurant area as a three-column grid and lets the user tick tables for
 * an order. The caller first hands over the areas, order, selected list and previous list through
 * the setters; then onViewCreated and each OnReloadDialogDiagram event run loadData. loadData goes
 * through selectArea and loadServiceOutput to setupMapObjects, which marks each table and fills
 * the adapter. Tapping a table toggles it and adds it to or removes it from the caller's
 * selectedTables list in place, then asks the parent SelectTableFragment2 to refresh its title and
 * note. The area header opens a dialog that reloads the grid for the chosen area.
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

public class AddOrderSelectTableFragment extends BaseFragment {
    /**
     * Area list shown in the picker; setAreas may insert defaultArea at index 0 of the list it is
     * given.
     */
    private List<Area> areas;
    /**
     * Stays null until set or defaulted; initView and loadData then fall back to the first entry
     * of areas.
     */
    private Area selectedArea = null;
    private TextView arenaNameText;
    private RecyclerView recyclerView;
    private ServiceOutputData serviceOutputData;
    private ImageView backgroundImage;
    private MapObjectAdapter mapAdapter;
    private IMapOnClick mapClickListener;
    /**
     * The caller's own list, changed in place by addSelectedMapObject and removeTableReference, so
     * the caller sees every toggle without a callback.
     */
    private List<DinningTableReference> selectedTables;
    /**
     * Tables the order already had, used only to mark wrappers as original.
     */
    private List<DinningTableReference> originalTables;
    /**
     * Passed to OrderConverter when a ticked table is turned into a DinningTableReference.
     */
    private Order order;
    /**
     * Area handed to setAreas; its description, or its name if the description is empty,
     * preselects the area dialog, and its ID is used when areas is empty.
     */
    private Area defaultArea;

    private void loadServiceOutput(String areaID) {
        try {
            // A null ID leaves the grid unchanged, for example when loadData finds neither areas
            // nor a default area ID.
            if (areaID != null) {
                serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByID(areaID);
                // A null result from the lookup throws here, and the catch below then empties the
                // grid so no tables from the previous area remain.
                setupMapObjects(serviceOutputData.getListMapObject());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            mapAdapter.setData(new ArrayList<MapObjectWrapper>());
        }
    }

    /**
     * Sorts the given list in place, so the list held by serviceOutputData is reordered too.
     */
    public void setupMapObjects(List<MapObject> mapObjects) {
        // Sort danh sách theo tên bàn (mapObjectName)
        Collections.sort(mapObjects, new Comparator<MapObject>() {
            // Numeric names come first in ascending order, then the rest in plain string order:
            // names "10", "A", "2" sort to "2", "10", "A", because comparing strings would put
            // "10" before "2".
            @Override
            public int compare(MapObject o1, MapObject o2) {
                // Chuyển đổi mapObjectName thành số nguyên để sắp xếp
                Integer num1 = parseTableNumber(o1.getMapObjectName());
                Integer num2 = parseTableNumber(o2.getMapObjectName());
                if (num1 != null && num2 != null) {
                    return num1.compareTo(num2);
                }
                if (num1 != null) return -1;
                if (num2 != null) return 1;
                // Nếu không phải số thì so sánh chuỗi bình thường
                return o1.getMapObjectName().compareTo(o2.getMapObjectName());
            }
        });

        List<MapObjectWrapper> wrappers = new ArrayList<MapObjectWrapper>();

        // Each table gets a fresh wrapper, so check and original flags never carry over from the
        // previous area.
        for (MapObject mapObject : mapObjects) {
            MapObjectWrapper mapObjectWrapper = new MapObjectWrapper();

            // A table already in the selection is shown ticked and also flagged original, so the
            // busy-table block in onClickMap does not stop it from being unticked.
            if (selectedTables != null) {
                for (DinningTableReference dinningTableReference : selectedTables) {
                    if (dinningTableReference.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        mapObjectWrapper.setCheck(true);
                        mapObjectWrapper.setOriginal(true);
                        break;
                    }
                }
            }


            // Tables from the previous list are flagged original but not ticked; without a break,
            // a duplicate ID only sets the same flag again.
            if (originalTables != null) {
                for (DinningTableReference originalTable : originalTables) {
                    if (originalTable.getDinningTableID().equals(mapObject.getMapObjectID())) {
                        mapObjectWrapper.setOriginal(true);
                    }
                }
            }

            mapObjectWrapper.setMapObject(mapObject);
            wrappers.add(mapObjectWrapper);
        }

        // Replaces the whole adapter data, so the grid shows only the current area's tables.
        mapAdapter.setData(wrappers);


    }

    /**
     * Trims before parsing, so " 7 " gives 7; a name that is not a plain integer, such as "A1",
     * gives null and is sorted after the numbers.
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
        return R.layout.mobile_fragment_add_order_select_table_item;
    }

    @Override
    public void initView(View view) {

        try {
            arenaNameText = (TextView) view.findViewById(R.id.tvArena);
            RelativeLayout layoutArenas = (RelativeLayout) view.findViewById(R.id.layoutArenas);
            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    this.selectedArea = areas.get(0);
                }
                if (!TextUtils.isEmpty(this.selectedArea.getDescription())) {
                    arenaNameText.setText(this.selectedArea.getAreaName());
                } else {
                    arenaNameText.setText(this.selectedArea.getAreaName());
                }
            } else {
                layoutArenas.setVisibility(View.GONE);
            }

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerMapObject);
            backgroundImage = (ImageView) view.findViewById(R.id.imvBackground);

            // Three tables per row, scrolling vertically.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            mapAdapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {
                @Override
                public void onClickChoisedMap(boolean bComfirm, List<DinningTableReference> dinningTableReferenceList) {
                    // Handle confirmation selected tables
                    if (mapClickListener != null) {
                        mapClickListener.onClickChoisedMap(false, dinningTableReferenceList);
                    }
                }

                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int position) {

                    // Table is being used
                    if ((!mapObjectWrapper.isOriginal()) &&
                            (mapObjectWrapper.getMapObject().getEStatus() == TableStatus2.SERVING) &&
                            (!CommonUtils.dbOptionValues.isOptionAllowMergeTable())) {
                        String format = getString(R.string.create_order_msg_table_is_used);
                        String message = String.format(format, mapObjectWrapper.getMapObject().getMapObjectName());
                        MessageDialog2 dialog2 = new MessageDialog2(getActivity(), message);
                        dialog2.show();
                        return;
                    }

                    // Toggle first, then change the shared list to match the new state, so the
                    // grid and selectedTables agree.
                    mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                    if (mapObjectWrapper.isCheck()) {
                        addSelectedMapObject(mapObjectWrapper);
                    } else {
                        removeTableReference(mapObjectWrapper);
                    }

                    // thay đổi title
                    ((SelectTableFragment2) getParentFragment()).refreshTableTitle();

                    // Cập nhật lại hiển thị note
                    ((SelectTableFragment2) getParentFragment()).updateNoteVisibility();
                }
            });


            recyclerView.setAdapter(mapAdapter);

            layoutArenas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Disables the header for a short time so a double tap does not open two
                    // dialogs.
                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);

                    // Show area name
                    String areaName = "";

                    if (!TextUtils.isEmpty(defaultArea.getDescription())) {
                        areaName = defaultArea.getDescription();
                    } else {
                        areaName = defaultArea.getAreaName();
                    }

                    MobileSelectAreaDialog selectAreaDialog = new MobileSelectAreaDialog(v.getContext(), areas, areaName);
                    selectAreaDialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                        @Override
                        public void onSelected(Area area) {
                            // A cancelled or empty choice leaves the current area and grid as they
                            // are.
                            if (area == null || area.getAreaID() == null) {
                                return;
                            }

                            // Stored so a later loadData, for example after a reload event, stays
                            // on this area and does not return to the first one.
                            selectedArea = area;

                            if (!TextUtils.isEmpty(area.getDescription())) {
                                arenaNameText.setText(area.getAreaName());
                            } else {
                                arenaNameText.setText(area.getAreaName());
                            }

                            selectArea(area.getAreaID());
                        }
                    });

                    selectAreaDialog.dialog.show();
                }
            });

            // Show selected
            TextView tvStatus3 = (TextView) view.findViewById(R.id.tvStatus3);
            tvStatus3.setSelected(true);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Load tat ca du lieu
     */
    public void loadData() {
        // Order of preference: the stored selected area, then the first area, then defaultArea
        // when the list is empty; with none of these the ID stays null and the grid is left as it
        // was.
        try {
            String selectedAreaId = null;

            if (areas != null && areas.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areas.get(0);
                }
                selectedAreaId = selectedArea.getAreaID();
            } else if (defaultArea != null && defaultArea.getAreaID() != null) {
                selectedAreaId = defaultArea.getAreaID();
            }

            selectArea(selectedAreaId);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }




    /**
     * The wrapper is converted with the current order; if no selected list was set, the table is
     * ticked on screen but recorded nowhere.
     */
    public void addSelectedMapObject(MapObjectWrapper mapObjectWrapper) {
        DinningTableReference dinningTableReference = OrderConverter.wrapperToTableReference(mapObjectWrapper, order);
        if (selectedTables != null) {
            selectedTables.add(dinningTableReference);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, and unregistered in onDestroy to match, so
        // reload events reach it even while its view is not created.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads the grid for the current area, so table status changes are shown without rebuilding
     * the fragment.
     */
    @Subscribe
    public void onEvent(OnReloadDialogDiagram onReloadDialogDiagram) {
        try {
            loadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The first load happens here, after initView has created mapAdapter, which setupMapObjects
     * needs.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }


    protected void removeTableReference(MapObjectWrapper mapObjectWrapper) {
        // Matches are gathered first and removed afterwards, because removing from selectedTables
        // during the for-each would throw ConcurrentModificationException; every entry with the
        // table's ID is removed, so duplicates go too.
        List<DinningTableReference> toBeRemove = new ArrayList<DinningTableReference>();

        if (this.selectedTables != null) {
            for (DinningTableReference dinningTableReference : selectedTables) {
                if (dinningTableReference.getDinningTableID() != null &&
                        dinningTableReference.getDinningTableID().equals(mapObjectWrapper.getMapObject().getMapObjectID())) {
                    toBeRemove.add(dinningTableReference);
                }
            }

            for (DinningTableReference dinningTableReference : toBeRemove) {
                selectedTables.remove(dinningTableReference);
            }
        }
    }

    /**
     * A null defaultArea makes the whole call do nothing and leaves the earlier areas in place.
     * The default area is put first only when the list has other areas and the default area has a
     * map of its own.
     */
    public void setAreas(List<Area> areas, Area defaultArea) {
        if (defaultArea == null) {
            return;
        }
        this.defaultArea = defaultArea;
        this.areas = areas;
        if (areas.size() > 0 && defaultArea.isHasMap()) {
            this.areas.add(0, this.defaultArea);
        }
    }

    public MapObjectAdapter getMapAdapter() {
        return mapAdapter;
    }

    /**
     * Needs initView to have run, since mapAdapter is created there.
     */
    public List<MapObjectWrapper> getMapObjectWrappers() {
        return mapAdapter.getData();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getAreaTitleView() {
        return arenaNameText;
    }

    public List<Area> getChildAreas() {
        return areas;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Public way to reload the grid for any area ID; it does not change selectedArea or the header
     * text.
     */
    public void selectArea(String areaID) {
        loadServiceOutput(areaID);
    }

    /**
     * Must be called before loadData to override the default of the first area.
     */
    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void setMapClickListener(IMapOnClick mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public void setSelectedTables(List<DinningTableReference> selectedTables) {
        this.selectedTables = selectedTables;
    }

    public void setPreviousTables(List<DinningTableReference> originalTables) {
        this.originalTables = originalTables;
    }
}
