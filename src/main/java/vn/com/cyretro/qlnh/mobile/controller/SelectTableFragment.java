/*
 * Shows the tables of one area in a three-column grid so the user can tick several of them for an
 * order, while the checked-table list supplied by the caller is kept in step. The caller supplies
 * the areas, the checked and original table references and the order through setters before the
 * view is built. onActivityCreated then picks an area and loads its map objects. Each load builds
 * a fresh wrapper list, flagging tables found in the checked or original references, and hands it
 * to the adapter. Picking another area in the area dialog reloads the grid. Each tick or untick
 * adds or removes a reference in the caller's list and asks the parent SplitOrderSelectFragment to
 * update its title.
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

import adapter.MapObjectAdapter;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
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
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Chọn nhiều bàn để tạo đơn ghép bàn, ghép đơn
 */
public class SelectTableFragment extends BaseFragment {
        private RecyclerView mapRecycler;
        private ImageView backgroundImage;
        private TextView arenaText;
        /**
         * Set by setSelectedArea, by the area dialog, or by default to the first entry of areaList
         * when the view is built or when data loads.
         */
        private Area selectedArea = null;
        private List<Area> areaList;
        private MapObjectAdapter mapAdapter;
        private Area mapArea;
        private ServiceOutputData serviceOutput;
        private IMapOnClick mapClickListener;
        /**
         * Replaced with a new list at the start of every load, so the adapter's list and this
         * field can differ while a load is running.
         */
        List<MapObjectWrapper> mapObjectWrappers = new ArrayList<>();
        /**
         * The caller's list is changed in place by ticks and unticks, so the caller reads the
         * selection back from its own list.
         */
        private List<DinningTableReference> checkedReferences;
        private List<DinningTableReference> originalReferences;
        private Order order;
        /**
         * Each load replaces it, and onDestroy disposes whichever one is current.
         */
        private CompositeDisposable loadDisposable;
    
    
        /**
         * A null id loads nothing and leaves the grid as it was, which is what happens when no
         * area is known. Exceptions are printed rather than logged.
         */
        private void loadMapObjectsSafely(String id) {
            if (id != null) {
                try {
                    loadMapObjects(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Ignored entirely when mapArea is null. Otherwise the caller's list itself gains the map
         * area at index 0, but only if the list is not empty and the map area has a map. For
         * example, areas [A, B] with a map area M that has a map become [M, A, B], so M is the
         * default selection.
         */
        public void setAreas(List<Area> areaList, Area mapArea) {
            if (mapArea != null) {
                this.mapArea = mapArea;
                this.areaList = areaList;
                if (areaList.size() > 0 && mapArea.isHasMap()) {
                    this.areaList.add(0, this.mapArea);
                }
            }
        }
    
        /**
         * Disposes the container left by any earlier call and creates a new one before starting,
         * so each call runs with its own container. loadData builds the wrapper list and fillData
         * passes it to the adapter.
         */
        public void loadMapObjects(String serviceOutputId) {
    
            try {
                if (loadDisposable != null) {
                    loadDisposable.dispose();
                }
                loadDisposable = new CompositeDisposable();
              AsyncLoader.execute(loadDisposable, new ILoadDataAsync() {
                  @Override
                  public void fillData() {
                      try {
                          mapAdapter.setData(mapObjectWrappers);
                      } catch (Exception e) {
                          CommonUtils.logException(e);
                      }
                  }
      
                  @Override
                  public void loadData() {
                      try {
                          mapObjectWrappers = new ArrayList<>();
                          // A null result, or a null object list, throws here and is only logged.
                          // fillData then shows the empty list, not the previous area's tables.
                          serviceOutput = SQLiteAreaBL.getInstance().getServiceOutputDataByID(serviceOutputId);
                          List<MapObject> mapObjectList = serviceOutput.getListMapObject();
                          sortMapObjects(mapObjectList);
                          for (MapObject mapObject : mapObjectList) {
                              MapObjectWrapper mw = new MapObjectWrapper();

                              // A table found among the checked references starts ticked and is
                              // also flagged original. Matching is by table id equal to map object
                              // id.
                              if (checkedReferences != null) {
                                  for (DinningTableReference dinningTableReference : checkedReferences) {
                                      if (dinningTableReference.getDinningTableID().equals(mapObject.getMapObjectID())) {
                                          mw.setCheck(true);
                                          mw.setOriginal(true);
                                          break;
                                      }
                                  }
                              }
                              // A table found only among the original references is flagged
                              // original but not ticked. For example, with T1 checked and T2
                              // original, T1 is ticked and original, T2 is original only, and T3
                              // is neither.
                              if (originalReferences != null) {
                                  for (DinningTableReference originalReference : originalReferences) {
                                      if (originalReference.getDinningTableID().equals(mapObject.getMapObjectID())) {
                                          mw.setOriginal(true);
                                      }
                                  }
                              }
                              mw.setMapObject(mapObject);
                              mapObjectWrappers.add(mw);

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
        public void initView(View view) {
            // With no areas the area picker row is hidden, so the area can only come from mapArea
            // during loading.
            arenaText = (TextView) view.findViewById(R.id.tvArena);
            RelativeLayout layoutArenas = view.findViewById(R.id.layoutArenas);
            if (areaList != null && areaList.size() > 0) {
                if (selectedArea == null) {
                    selectedArea = areaList.get(0);
                }
                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                    arenaText.setText(selectedArea.getAreaName());
                } else
                    arenaText.setText(selectedArea.getAreaName());
            } else {
                layoutArenas.setVisibility(View.GONE);
            }
            mapRecycler = view.findViewById(R.id.recyclerMapObject);
            backgroundImage = view.findViewById(R.id.imvBackground);
            // Three columns, scrolling vertically.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
    
            mapRecycler.setLayoutManager(gridLayoutManager);
            mapAdapter = new MapObjectAdapter(getActivity(), new IMapOnClick() {
                @Override
                public void onClickChoisedMap(boolean isChoised, List<DinningTableReference> mapObjectWrappers) {
                    if (mapClickListener != null) {
                        mapClickListener.onClickChoisedMap(false, mapObjectWrappers);
                    }
                }

                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int position) {
                    // A tap toggles the table if it was part of the order, if it is not being
                    // served, or if the merge-table option is on. A table in service that belongs
                    // to another order is refused with a message naming it.
                    if (mapObjectWrapper.isOriginal() || mapObjectWrapper.getMapObject().getEStatus() != TableStatus2.SERVING || CommonUtils.dbOptionValues.isOptionAllowMergeTable()) {
                        mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                        if (mapObjectWrapper.isCheck()) {
                            addCheckedTable(mapObjectWrapper);
                        } else {
                            removeCheckedTable(mapObjectWrapper);
                        }
                        ((SplitOrderSelectFragment) getParentFragment()).updateTitle();

                    } else {
                        new MessageDialog2(getActivity(), String.format(getString(R.string.create_order_msg_table_is_used), mapObjectWrapper.getMapObject().getMapObjectName())).show();
                    }

                }
            });

            mapRecycler.setAdapter(mapAdapter);
            layoutArenas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
                    // The dialog is opened with the map area's description as the current name, or
                    // its area name when the description is empty, whatever area is currently
                    // selected.
                    String currentAreaName = TextUtils.isEmpty(mapArea.getDescription()) ? mapArea.getAreaName() : mapArea.getDescription();
                    MobileSelectAreaDialog dialog = new MobileSelectAreaDialog(view.getContext(), areaList, currentAreaName);
                    dialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                        @Override
                        public void onSelected(Area area) {
                            // A choice with no area or no id is ignored, so the label and the grid
                            // stay unchanged.
                            if (area != null && area.getAreaID() != null) {
                                selectedArea = area;
                                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                                    arenaText.setText(area.getAreaName());
                                } else
                                    arenaText.setText(area.getAreaName());
                                loadTablesByArea(area.getAreaID());
                            }
                        }
                    });
                    dialog.dialog.show();
                }
            });
    
            TextView tvStatus3 = view.findViewById(R.id.tvStatus3);
            tvStatus3.setSelected(true);
        }
    
        /**
         * Chooses the id to load: the selected area, defaulting to the first listed area, or else
         * the map area's id. With neither, the id stays null and nothing is loaded.
         */
        public void loadData() {
            String id = null;
            try {
                if (areaList != null && areaList.size() > 0) {
                    if (selectedArea == null) {
                        selectedArea = areaList.get(0);
                    }
                    id = selectedArea.getAreaID();
                } else if (mapArea != null) {
                    if (mapArea.getAreaID() != null) {
                        id = mapArea.getAreaID();
                    }
                }
                loadTablesByArea(id);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
    
        }
    
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
    
            try {
                loadData();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
    
        }
    
        @Override
        public void onDestroy() {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            super.onDestroy();
        }
    
        /**
         * Builds the reference from the wrapper and the current order. When no checked list was
         * supplied, the tick only changes the wrapper.
         */
        protected void addCheckedTable(MapObjectWrapper mapObjectWrapper) {
            DinningTableReference table = OrderConverter.wrapperToTableReference(mapObjectWrapper, order);
            if (checkedReferences != null) {
                checkedReferences.add(table);
            }
        }

        /**
         * Matches are gathered first and removed afterwards, because removing inside a for-each
         * loop over the same list would throw ConcurrentModificationException. Every reference
         * with this table's id is removed, duplicates included; references with a null id are
         * skipped.
         */
        protected void removeCheckedTable(MapObjectWrapper mapObjectWrapper) {
            List<DinningTableReference> tableReferenceToRemove = new ArrayList<>();
            if (checkedReferences != null) {
                for (DinningTableReference dinningTableReference : checkedReferences) {
                    if (dinningTableReference.getDinningTableID() != null) {
                        if (dinningTableReference.getDinningTableID().equals(mapObjectWrapper.getMapObject().getMapObjectID())) {
                            tableReferenceToRemove.add(dinningTableReference);
                        }
                    }
                }
                for (DinningTableReference dinningTableReference : tableReferenceToRemove) {
                    checkedReferences.remove(dinningTableReference);
                }
            }
        }

        /**
         * Names that parse as whole numbers after trimming are ordered by value: "2" comes before
         * "10". If only one name parses, the number comes first. If neither parses, both are
         * compared as strings.
         */
        private void sortMapObjects(List<MapObject> mapObjectList) {
            // For example, names "10", "2" and "VIP" sort as "2", "10", "VIP".
            Collections.sort(mapObjectList, new Comparator<MapObject>() {
                @Override
                public int compare(MapObject o1, MapObject o2) {
    
                    Integer a = parseTableNumber(o1.getMapObjectName());
                    Integer b = parseTableNumber(o2.getMapObjectName());
                    if (a != null && b != null) {
                        return Integer.compare(a, b);
                    }
                    if (a != null || b != null) {
                        return a != null ? -1 : 1;
                    }
                    return o1.getMapObjectName().compareTo(o2.getMapObjectName());
                }
            });
        }

        /**
         * Any failure, including a null name, yields null rather than throwing, so the comparator
         * treats that name as non-numeric. For example, " 12 " gives 12 and "A1" gives null.
         */
        private Integer parseTableNumber(String name) {
            try {
                return Integer.parseInt(name.trim());
            } catch (Exception e) {
                return null;
            }
        }
    
        /**
         * All area loads go through the null check in loadMapObjectsSafely.
         */
        public void loadTablesByArea(String areaId) {
            loadMapObjectsSafely(areaId);
        }
    
        @Override
        protected void initData(Bundle bundle) {
    
        }
    
        @Override
        public int getLayoutId() {
            return R.layout.mobile_fragment_select_table_item;
        }
    
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
    
        }
    
        public void setSelectedArea(Area selectedArea) {
            this.selectedArea = selectedArea;
        }
        public void setMapClickListener(IMapOnClick mapClickListener) {
            this.mapClickListener = mapClickListener;
        }
    
        public void setCheckedReferences(List<DinningTableReference> checkedReferences) {
            this.checkedReferences = checkedReferences;
        }
    
        public void setOriginalReferences(List<DinningTableReference> originalReferences) {
            this.originalReferences = originalReferences;
        }

        public void setOrder(Order order) {
            this.order = order;
        }

        public MapObjectAdapter getMapAdapter() {
            return mapAdapter;
        }


        /**
         * Reads the list from the adapter rather than the field, so it reflects the last list
         * passed to the adapter, not a load still running. It needs initView to have run first, or
         * mapAdapter is null.
         */
        public List<MapObjectWrapper> getMapObjectWrappers() {
            return mapAdapter.getData();
        }

        public RecyclerView getMapRecycler() {
            return mapRecycler;
        }

        public TextView getArenaText() {
            return arenaText;
        }

        public List<Area> getAreaList() {
            return areaList;
        }
    }
