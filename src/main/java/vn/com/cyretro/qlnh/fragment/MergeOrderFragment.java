/*
 * Lets the user pick another open order to merge with the order passed in through newInstance.
 * Orders come from the local database, either for all restaurants or, when sync is enabled, for
 * one area chosen in a side list. Each load goes through filterOrders, which drops the current
 * order and marks the earlier pick again, then replaces the adapter's original list and clears the
 * search text. The grid's search box filters by table or by order, as the spinner sets, and
 * getSelectedOrder returns the pick.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.adapter.MergeOrderAdapter;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.ServiceOutputData;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

public class MergeOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private MergeOrderAdapter orderAdapter;
    private RecyclerView orderRecycler;
    private TextView infoText;
    private LinearLayout allRestaurantLayout;
    private LinearLayout areaLayout;
    /**
     * currentOrder is the order being merged, decoded from the ORDER argument; selectedOrder is
     * the order picked in the grid, or null when nothing is picked.
     */
    private Order currentOrder, selectedOrder;
    private RecyclerView areaRecycler;
    private AreaAdapter areaAdapter;
    private List<Area> areaList;
    /**
     * Holds the last list loaded from the database, after filterOrders, and is passed to the order
     * adapter as its original list.
     */
    private List<Order> orderList;
    private Spinner searchSpinner;
    private ItemSpinnerAdapter3 searchTypeAdapter;
    private AutoCompleteForRecycleViewAllOrder searchView;
    private ImageView clearButton;

    @Override
    protected int getLayout() {
        return R.layout.fragment_exists_order;
    }

    /**
     * Runs only through showAreaLayout, when sync is enabled, so otherwise areaAdapter stays null
     * and loadAreas uses that to skip areas; the adapter is attached to the RecyclerView later, in
     * loadAreas.
     */
    private void setupAreaList() {
        areaAdapter = new AreaAdapter(getActivity());
        areaAdapter.setData(areaList);
        areaRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        areaAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int i) {
                // The orders on screen are cleared before the tapped area's orders are loaded.
                String areaID = areaAdapter.getData().get(i).getAreaID();
                orderAdapter.getData().clear();
                loadOrdersForArea(areaID);
            }
        });
        areaRecycler.setHasFixedSize(true);
    }

    /**
     * If the query throws, the empty ServiceOutputData made above is used; whenever getListOrder
     * returns null, orderList keeps its previous list and that list is handed to the adapter
     * again. Clearing the search text drops any filter left from the last list.
     */
    private void loadOrdersForArea(String areaId) {
        //Lấy đơn hàng theo khu vực
        ServiceOutputData serviceOutputData = new ServiceOutputData();
        try {
            serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTabletMergeOrder(areaId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (serviceOutputData.getListOrder() != null) {
            orderList = serviceOutputData.getListOrder();
            filterOrders(orderList);
        }
        orderAdapter.setListOriginal(orderList);
        searchView.setText("");
        orderAdapter.notifyDataSetChanged();

    }

    /**
     * Without an area adapter (sync off) it loads all restaurants and returns. When a current
     * order is set, both branches below reset the selection to -1, so the all-restaurant orders
     * are loaded; an area's orders load only when a selection above -1 remains.
     */
    private void loadAreas() {
        try {
            if (areaAdapter == null) {
                loadAllRestaurantOrders();
                return;
            }
            List<Area> listArea = AreaStatistics.getAreas();
            if (listArea != null && !listArea.isEmpty()) {
                // Clears the adapter and refills it with every area after the first; with a single
                // area the adapter ends up empty.
                areaAdapter.clear();
                // bỏ phần tử đầu tiên
                areaAdapter.addAll(listArea.subList(1, listArea.size()));
                if (currentOrder != null) {
                    if (areaAdapter.getData() != null && !areaAdapter.getData().isEmpty()) {


                        for (int i = 0; i < areaAdapter.getData().size(); i++) {
                            areaAdapter.setSelectedPosition(-1);
                        }
                    } else {
                        areaAdapter.setSelectedPosition(-1);
                    }
                }
                if (areaAdapter.getSelectedPosition() > -1) {
                    loadOrdersForArea(areaAdapter.getItem(areaAdapter.getSelectedPosition()).getAreaID());
                } else {
                    loadAllRestaurantOrders();
                }
            } else {
                //Không có khu vực thì bỏ chọn và tải tất cả
                areaAdapter.setSelectedPosition(-1);
                loadAllRestaurantOrders();
            }
            // The area adapter is attached to its RecyclerView only here, after its data is in
            // place.
            areaAdapter.notifyDataSetChanged();
            areaRecycler.setAdapter(areaAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * The table search comes first with id 1 and the order search second with id 0; onItemSelected
     * switches on these ids, not on positions. If anything throws, searchTypeAdapter stays null.
     */
    private void setupSearchSpinner() {
        try {
            List<ItemSpinner> spinnerItems = new ArrayList<>();
            spinnerItems.add(new ItemSpinner(1, getString(R.string.move_item_label_find_table), getString(R.string.move_item_hint_find_by_table)));
            spinnerItems.add(new ItemSpinner(0, getString(R.string.move_item_label_find_order), getString(R.string.move_item_hint_find_by_order)));
            searchTypeAdapter = new ItemSpinnerAdapter3(getActivity(), spinnerItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo fragment, lưu ORDER và ORDER_DETAIL trong bundle
     */

    public static MergeOrderFragment newInstance(Order order, OrderDetail orderDetail) {
        // Both objects are stored as JSON from GsonHelper's default Gson; initView reads back only
        // ORDER.
        MergeOrderFragment fragment = new MergeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", GsonHelper.getDefaultGson().toJson(order));
        bundle.putString("ORDER_DETAIL", GsonHelper.getDefaultGson().toJson(orderDetail));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View v) {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Without arguments currentOrder stays null; filterOrders then logs the exception
                // from its first step and leaves the list as loaded.
                currentOrder = GsonHelper.getDefaultGson().fromJson(bundle.getString("ORDER"), Order.class);
            }
            areaList = new ArrayList<>();
            orderAdapter = new MergeOrderAdapter(getActivity());
            orderList = new ArrayList<>();
            orderRecycler = v.findViewById(R.id.dialog_mergo_order_recycleview);
            areaRecycler = v.findViewById(R.id.dialog_mergo_order_recycleview_area);
            allRestaurantLayout = v.findViewById(R.id.dialog_merge_order_layoutAllRestaurant);
            areaLayout = v.findViewById(R.id.dialog_mergo_order_layout_recycleview_area);
            clearButton = v.findViewById(R.id.frag_all_product_imgClear);
            clearButton.setOnClickListener(this);
            searchView = v.findViewById(R.id.frag_all_product_txtSearch);
            orderRecycler.setItemAnimator(new DefaultItemAnimator());
            v.findViewById(R.id.dialog_merge_order_allRestaurant).setOnClickListener(this);
            searchSpinner = v.findViewById(R.id.spnChooseAllOrder);
            infoText = v.findViewById(R.id.dialog_mergo_order_tvInfo);
        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }
    }

    /**
     * updateLayoutForMode must run before loadAreas, since only it creates the area adapter that
     * loadAreas checks; loadAreas fills orderList, which is handed to the adapter again before the
     * grid and search box are wired.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {


            setupSearchSpinner();
            //Lấy order hiện tại
            List<Order> orderCurrent = new ArrayList<>();
            Order orderTable = currentOrder;
            orderCurrent.add(orderTable);
            //set visible recycle , lấy các nhà hàng
            updateLayoutForMode();
            //Tải danh sách Khu vực
            loadAreas();
            orderAdapter.setListOriginal(orderList);
            orderAdapter.setEmptyLabel(infoText);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
            orderRecycler.setLayoutManager(gridLayoutManager);
            searchView.setRecyclerView(orderRecycler);
            searchView.setAdapter(orderAdapter);
            searchView.setupSearch(true, this, getActivity());
            orderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int i) {
                    Order order = orderAdapter.getData().get(i);
                    // Reads the selected flag on the tapped order: a selected order becomes the
                    // pick, an unselected one clears it.
                    if (order.isIsSelected()) {
                        selectedOrder = order;
                    } else {
                        selectedOrder = null;
                    }
                }
            });
            searchSpinner.setAdapter(searchTypeAdapter);
            searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The old query is cleared so it is not applied under the new search type.
                        searchView.clearText();
                        ItemSpinner item = searchTypeAdapter.getItem(i);
                        // Ids other than 0 and 1 change neither the hint nor the search type.
                        switch (item.getId()) {
                            case 0:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.ORDER);
                                break;
                            case 1://tìm băng bàn
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.TABLE);
                                break;
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Quản lí ẩn hiện các phần tử View
     */
    private void updateLayoutForMode() {
        // With sync on, the area panel is shown and the area adapter made, and the hint offers
        // table or order; with sync off, the panel is hidden and the hint asks for an order only.
        try {
            if (MainActivity.isSyncEnabled()) {
                showAreaLayout();
                searchView.setHint(R.string.merge_order_hint_enter_table_or_order);
            } else {
                hideAreaLayout();
                searchView.setHint(R.string.merge_order_hint_enter_order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showAreaLayout() {
        try {
            allRestaurantLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
            setupAreaList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Edits the list in place. The loop runs backwards so a removal does not shift an unvisited
     * element, and every entry with currentOrder's ID is dropped. The earlier pick is then marked
     * selected by ID, first match only, so it stays highlighted after switching between an area
     * and all restaurants. Example: [A, B, C] with current B and pick C becomes [A, C] with C
     * marked.
     */
    private void filterOrders(List<Order> singleOrder) {
        try {
            // bỏ order hiện tại khỏi danh sách
            for (int i = singleOrder.size() - 1; i >= 0; i--) {
                if (currentOrder.getOrderID().equals(singleOrder.get(i).getOrderID())) {
                    singleOrder.remove(i);
                }
            }
            if (selectedOrder != null) {
                for (int i = 0; i < singleOrder.size(); i += 1) {
                    Order order = singleOrder.get(i);
                    //Cập nhật trạng thái isSelected của order trên giao diện
                    if (selectedOrder.getOrderID().equals(order.getOrderID())) {
                        order.setIsSelected(true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void hideAreaLayout() {
        allRestaurantLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
    }

    /**
     * Lấy Order theo tất cả nhà hàng
     */
    private void loadAllRestaurantOrders() {
        // Clears the area selection too, so no area stays highlighted; on any exception the grid
        // keeps its old list.
        try {
            List<Order> singleOrder = SQLiteAreaBL.getInstance().getListOrderAllRestaurantForSplitOrder(); //local
            orderList = singleOrder;
            filterOrders(orderList);
            orderAdapter.setListOriginal(orderList);
            searchView.setText("");
            if (areaAdapter != null) {
                areaAdapter.setSelectedPosition(-1);
                areaAdapter.notifyDataSetChanged();
            }
            orderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onFinish(int finish) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_merge_order_allRestaurant:
                try {
                    onAllRestaurantClick();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                break;
            case R.id.frag_all_product_imgClear:
                try {
                    // With an empty box the button acts as search: it focuses the box and posts
                    // the keyboard call so it runs after focus has moved; with text it clears the
                    // box.
                    if (TextUtils.isEmpty(searchView.getText().toString())) {
                        searchView.requestFocus();
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showKeyboard(searchView, getActivity());
                            }
                        });
                    } else {
                        searchView.clearText();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                break;
        }
    }

    private void onAllRestaurantClick() {
        try {
            loadAllRestaurantOrders();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void textSearchAction(int keyCode, String key) {
        // Keeps the icon in step with onClick: cancel while there is text, search when empty.
        if (!TextUtils.isEmpty(key)) {
            clearButton.setImageResource(R.drawable.ic_action_cancel);
        } else {
            clearButton.setImageResource(R.drawable.ic_search);
        }
    }

    /**
     * Returns the order picked in the grid, or null when none is picked.
     */
    public Order getSelectedOrder() {
        return selectedOrder;
    }
}
