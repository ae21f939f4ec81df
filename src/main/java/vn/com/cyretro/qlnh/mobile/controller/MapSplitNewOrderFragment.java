/*
 * Shows a two-column grid of orders other than the given order, so one can be picked, and lets the
 * user switch the area the orders come from. The caller supplies the order, the selection holder
 * and the area data through setters before the view is built. initView fills the area header, and
 * onActivityCreated attaches the adapter and calls loadData. loadData runs reloadOrders, which
 * runs fetchCandidateOrders and then displayOrders, and displayOrders drops canceled and paid
 * orders and wraps the rest through AsyncLoader. Picking an area in the dialog runs the same
 * reload for that area.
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

import adapter.OrderWrapperAdapter;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.MobileSelectAreaDialog;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.Order;

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class MapSplitNewOrderFragment extends BaseFragment {

    /**
     * Falls back to the first entry of areas in initView or loadData while null, and is replaced
     * only by a dialog selection with a non-null area ID.
     */
    private Area currentArea = null;
    /**
     * Assigned a fresh list on every background load, then handed to the adapter in fillData.
     */
    List<OrderWrapper> orderWrappers = new ArrayList<>();

    private OrderWrapperAdapter mapAdapter;
    private RecyclerView recyclerMap;
    /**
     * One per displayOrders run; the previous one is disposed before a new run starts and again in
     * onDestroy.
     */
    private CompositeDisposable disposable;
    private List<Area> areas;
    private Area rootArea;
    private TextView arenaText;

    private Order order;

    public void setOrder(Order order) {
        this.order = order;
    }

    private MergeOrderMapFragment selectionHolder;

    public void setSelectionHolder(MergeOrderMapFragment selectionHolder) {
        this.selectionHolder = selectionHolder;
    }

    /**
     * Any exception is only printed, so the grid keeps its previous contents; a null order, for
     * example, fails inside fetchCandidateOrders and ends here.
     */
    private void reloadOrders(String areaID) {
        try {
            List<Order> rawOrders = fetchCandidateOrders(areaID, order);
            displayOrders(rawOrders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A null areaID selects the whole-restaurant list instead of one area's list. The loop walks
     * backwards so that removing index i does not shift an unvisited element into it, and it drops
     * every entry whose ID matches the given order.
     */
    private List<Order> fetchCandidateOrders(String areaID, Order order) {
        List<Order> listOrder;

        if (areaID != null) {
            listOrder = SQLiteAreaBL.getInstance().getAllOrderForMergeOrder(areaID);
        } else {
            listOrder = SQLiteAreaBL.getInstance().getListOrderAllRestaurantForSplitOrder();
        }

        // Exclude the given order itself from the candidates
        for (int i = listOrder.size() - 1; i >= 0; i--) {
            if (order.getOrderID().equals(listOrder.get(i).getOrderID())) {
                listOrder.remove(i);
            }
        }
        return listOrder;
    }

    /**
     * Builds a new list and leaves the input unchanged; an order with a null status passes,
     * because only two statuses are excluded.
     */
    private List<Order> filterActiveOrders(List<Order> orders) {
        List<Order> activeOrders = new ArrayList<>();
        for (Order o : orders) {
            if (o.getEOrderStatus() != OrderStatus.CANCELED &&
                    o.getEOrderStatus() != OrderStatus.PAID) {
                activeOrders.add(o);
            }
        }
        return activeOrders;
    }

    public void setCurrentArea(Area currentArea) {
        this.currentArea = currentArea;
    }

    @Override
    public void initView(View rootView) {
        arenaText = rootView.findViewById(R.id.tvArena);
        RelativeLayout layoutArenas = rootView.findViewById(R.id.layoutArenas);

        // The header prefers the area description and falls back to its name; with no areas the
        // selector row is hidden and cannot be clicked.
        if (areas != null && areas.size() > 0) {
            if (currentArea == null) currentArea = areas.get(0);
            if (!TextUtils.isEmpty(currentArea.getDescription())) {
                arenaText.setText(currentArea.getDescription());
            } else {
                arenaText.setText(currentArea.getAreaName());
            }
        } else {
            layoutArenas.setVisibility(View.GONE);
        }
        recyclerMap = (RecyclerView) rootView.findViewById(R.id.recyclerMapObject);
        View layoutDescription = rootView.findViewById(R.id.layoutDescription);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerMap.setLayoutManager(gridLayoutManager);
        layoutDescription.setVisibility(View.GONE);

        layoutArenas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);

                // areas is only ever set when rootArea is non-null, and this row is visible only
                // when areas is non-empty, so rootArea is set here; the dialog gets rootArea's
                // label, not the current area's.
                String area = !TextUtils.isEmpty(rootArea.getDescription()) ? rootArea.getDescription() : rootArea.getAreaName();

                MobileSelectAreaDialog dialog = new MobileSelectAreaDialog(v.getContext(), areas, area);
                dialog.setSelectListener(new MobileSelectAreaDialog.ISelectAreaListener() {
                    @Override
                    public void onSelected(Area selectedArea) {
                        // A selection that is null or has a null ID is ignored, which leaves both
                        // the header and the list unchanged.
                        if (selectedArea != null) {
                            if (selectedArea.getAreaID() != null) {
                                currentArea = selectedArea;
                                if (!TextUtils.isEmpty(selectedArea.getDescription())) {
                                    arenaText.setText(selectedArea.getDescription());
                                } else {
                                    arenaText.setText(selectedArea.getAreaName());
                                }
                                reloadOrders(selectedArea.getAreaID());
                            }
                        }
                    }
                });
                dialog.dialog.show();
            }
        });
        TextView tvStatus3 = rootView.findViewById(R.id.tvStatus3);
        tvStatus3.setSelected(true);
    }

    public void loadData() {
        // The ID is chosen in order: the current area's ID when areas exist, else rootArea's ID,
        // else null for the whole restaurant. With no areas and a rootArea whose ID is "A1", the
        // A1 orders load.
        String areaID = null;
        if (areas != null && areas.size() > 0) {
            if (currentArea == null) currentArea = areas.get(0);
            areaID = currentArea.getAreaID();
        } else if (rootArea != null) {
            if (rootArea.getAreaID() != null) areaID = rootArea.getAreaID();
        }
        reloadOrders(areaID);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The adapter is created once and kept across view recreation, and its listener is set
            // only then, so setSelectionHolder must run before the first onActivityCreated.
            if (mapAdapter == null) {
                mapAdapter = new OrderWrapperAdapter(getActivity());
                mapAdapter.setSelectionListener(this.selectionHolder);
            }
            recyclerMap.setAdapter(mapAdapter);
            loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }

    public void setAreaData(List<Area> areas, Area rootArea) {
        // A null rootArea makes the call do nothing, and areas stays null. The caller's list is
        // stored and changed in place: for [B, C] and a rootArea R that has a map, it becomes [R,
        // C] with R in front, that is [R, B, C], and R becomes the default area.
        if (rootArea != null) {
            this.rootArea = rootArea;
            this.areas = areas;
            if (areas.size() > 0 && rootArea.isHasMap()) this.areas.add(0, this.rootArea);
        }
    }

    public void displayOrders(List<Order> rawOrders) {
        // A null list returns early, so the previous grid stays shown.
        if (rawOrders == null) return;
        if (disposable != null) disposable.dispose();
        disposable = new CompositeDisposable();

        AsyncLoader.execute(disposable, new ILoadDataAsync() {
            @Override
            public void loadData() {
                try {
                    List<Order> orders = filterActiveOrders(rawOrders);
                    orderWrappers = new ArrayList<>();

                    for (Order o : orders) {
                        OrderWrapper ow = new OrderWrapper(o);
                        // If the holder's wrapper refers to this order's ID, its check flag is
                        // copied over so the selection survives the reload.
                        if (selectionHolder.getOrderWrapper() != null
                                && selectionHolder.getOrderWrapper().getOrder().getOrderID().equals(o.getOrderID())) {
                            ow.setCheck(selectionHolder.getOrderWrapper().isCheck());
                        }
                        orderWrappers.add(ow);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void fillData() {
                try {
                    // If loadData threw partway through, orderWrappers holds only the wrappers
                    // added before the failure, and those are what get shown.
                    mapAdapter.setData(orderWrappers);
                    mapAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_split_new_order;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
