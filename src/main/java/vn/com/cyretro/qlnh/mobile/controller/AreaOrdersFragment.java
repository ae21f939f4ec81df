/*
 * Lists the open orders of one area, other than the current order, as a two-column grid whose
 * check marks follow a merge-order parent fragment. Callers supply the order, the parent and the
 * area list through setOrder, setMergeOrderFragment and initAreas before the view is created. They
 * must do so because onViewCreated at once calls loadData, which runs getOtherOrders,
 * filterOpenOrders and showOrders in turn. Picking an area in the area dialog updates selectedArea
 * and the title, then reloads the grid by the same path.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.MergeOrderAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.Order;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AreaOrdersFragment extends BaseFragment {

    /**
     * Area whose orders are shown. When it is still null and areas is non-empty, initViews and
     * loadData both fall back to the first entry.
     */
    private Area selectedArea = null;
    private TextView areaTitleText;
    /**
     * Area given to initAreas. Its label is the one passed to the selection dialog, and its ID is
     * used when there is no area list.
     */
    private Area initialArea;
    private List<Area> areas;
    private RecyclerView recyclerView;
    private MergeOrderAdapter mapAdapter;
    private Order order;
    private MergeOrderMainFragmentMobile mergeOrderFragment;

    /**
     * A null area ID loads the orders of every area. The list is walked from the end so that
     * removing a match does not shift entries not yet checked, and every entry with the current
     * order's ID is dropped. currentOrder must be non-null; otherwise the exception reaches the
     * catch in loadOrdersByArea and nothing is shown.
     */
    private List<Order> getOtherOrders(String areadId, Order currentOrder) {
        List<Order> orders = areadId != null ?
                SQLiteAreaBL.getInstance().getAllOrderForMergeOrder(areadId) : SQLiteAreaBL.getInstance().getAllOrderForMergeOrder();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (currentOrder.getOrderID().equals(orders.get(i).getOrderID())) {
                orders.remove(i);
            }
        }
        return orders;
    }

    /**
     * Keeps, in input order, every order whose status is neither CANCELED nor PAID, including any
     * order with a null status.
     */
    private List<Order> filterOpenOrders(List<Order> orders) {
        List<Order> listOutput = new ArrayList<>();
        for (Order order : orders) {
            if (order.getEOrderStatus() == OrderStatus.CANCELED || order.getEOrderStatus() == OrderStatus.PAID) {
                continue;
            }
            listOutput.add(order);
        }
        return listOutput;
    }

    private void loadOrdersByArea(String areaId) {
        try {
            List<Order> list = getOtherOrders(areaId, this.order);
            this.showOrders(list);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void initViews(View view) {
        areaTitleText = view.findViewById(R.id.tvArena);
        RelativeLayout layoutArenas = view.findViewById(R.id.layoutArenas);
        // areas is only assigned in initAreas, together with initialArea, so whenever this bar
        // stays visible the click handler below has a non-null initialArea.
        if (areas != null && areas.size() > 0) {
            if (selectedArea == null) {
                selectedArea = areas.get(0);
            }
            // The title uses the description and falls back to the area name when the description
            // is null or empty.
            if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                areaTitleText.setText(selectedArea.getDescription());
            } else {
                areaTitleText.setText(selectedArea.getAreaName());
            }

        } else {
            layoutArenas.setVisibility(View.GONE);
        }
        recyclerView =  view.findViewById(R.id.recyclerMapObject);
        View layoutDescription =  view.findViewById(R.id.layoutDescription);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        layoutDescription.setVisibility(View.GONE);
        layoutArenas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.DEFAULT_DISABLE_DURATION);
                String nameArea = "";
                if (!TextUtils.isEmpty(initialArea.getDescription())) {
                    nameArea = initialArea.getDescription();
                } else {
                    nameArea = initialArea.getAreaName();
                }
                MobileSelectAreaDialog dialogSelectArea = new MobileSelectAreaDialog(v.getContext(), areas, nameArea);
                dialogSelectArea.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                    @Override
                    public void onSelected(Area area) {
                        // A pick without an area ID is ignored and leaves the selection and the
                        // grid unchanged.
                        if (area == null || area.getAreaID() == null) return;
                        selectedArea = area;
                        if (!TextUtils.isEmpty(area.getDescription())) {
                            areaTitleText.setText(area.getDescription());
                        } else {
                            areaTitleText.setText(area.getAreaName());
                        }

                        reloadForArea(area.getAreaID());
                    }
                });
                dialogSelectArea.dialog.show();
            }
        });

        TextView tvStatus = view.findViewById(R.id.tvStatus3);
        tvStatus.setSelected(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_map_fragment;
    }

    /**
     * Chooses the area to load: the selected area (defaulting to the first listed one), else the
     * initial area's ID, else null, which getOtherOrders treats as all areas.
     */
    public void loadData() {
        String areaID;
        if (areas != null && areas.size() > 0) {
            if (selectedArea == null) {
                selectedArea = areas.get(0);
            }
            areaID = selectedArea.getAreaID();
        } else {
            if (initialArea != null && initialArea.getAreaID() != null) {
                areaID = initialArea.getAreaID();
            } else {
                areaID = null;
            }
        }
        reloadForArea(areaID);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs recyclerView from initViews, and needs order and mergeOrderFragment to have been
        // set already.
        loadData();
    }

    /**
     * Keeps the caller's list itself, so the insertion below also changes the caller's list. A
     * null selectedAreaInput leaves everything unset. When the list is non-empty and the area has
     * a map, that area goes to index 0 and becomes the default selection; calling this twice
     * inserts it twice.
     */
    public void initAreas(List<Area> allArea, Area selectedAreaInput) {
        if (selectedAreaInput != null) {
            this.initialArea = selectedAreaInput;
            this.areas = allArea;
            if (this.areas.size() > 0) {
                if (selectedAreaInput.isHasMap()) {
                    this.areas.add(0, this.initialArea);
                }
            }
        }
    }

    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    public void showOrders(List<Order> orders) {
        List<Order> orderList = filterOpenOrders(orders);
        // The adapter is built once and reused, so later area switches only replace its data.
        if (mapAdapter == null) {
            mapAdapter = new MergeOrderAdapter(getContext());
            mapAdapter.setOrderFragment(mergeOrderFragment);
        }
        List<OrderWrapper> orderWrappers = new ArrayList<>();
        for (Order order : orderList) {
            OrderWrapper wrapper = new OrderWrapper(order);
            // Each wrapper copies the check state of the parent's wrapper with the same order ID,
            // so ticks made in one area survive a switch to another. If several wrappers match,
            // the last one wins. Orders the parent lacks keep the wrapper's default state.
            if (mergeOrderFragment.getOrderWrappers() != null) {
                for (OrderWrapper orderWrapper : mergeOrderFragment.getOrderWrappers()) {
                    if (orderWrapper.getOrder().getOrderID().equals(order.getOrderID())) {
                        wrapper.setCheck(orderWrapper.isCheck());
                    }
                }
            }
            orderWrappers.add(wrapper);
        }
        mapAdapter.setData(orderWrappers);
        recyclerView.setAdapter(mapAdapter);
    }

    private void reloadForArea(String areadId) {
        loadOrdersByArea(areadId);
    }

    public void setMergeOrderFragment(MergeOrderMainFragmentMobile mergeOrderMainFragment) {
        this.mergeOrderFragment = mergeOrderMainFragment;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

}
