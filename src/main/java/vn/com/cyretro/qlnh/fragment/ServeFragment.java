/*
 * Shows the order details that the database reports as waiting to be served, in two lists: the
 * left list groups them by item or by table/order, and the right list breaks down the entry
 * selected on the left. reloadData runs loadOrderDetails, which reads the details from SQLite,
 * keeps the top-level ones and groups them by the current tab mode. It then fills the left
 * adapter, selects row 0 and calls loadDetail, which builds the right list in a background task
 * through buildDisplayList and shows it with showItems. Serving a row goes through serveDetail,
 * which calls OrderServeHelper for each sub-order, updates both lists and posts
 * OnServedOrderDetail; refreshCount recomputes the tab badge in the background. The grouping mode
 * is read from CachedPreferences in onCreate and saved back in onDestroy, and EventBus events
 * either reload at once or mark the screen to reload on resume.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewServeMasterAdapter;
import vn.com.cyretro.qlnh.adapter.OrderDetailAdapter;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.OrderServeHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.asynctaks.MSRxAsyncTask;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.TabGroupMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SubOrder;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.event.OnServedOrderDetail;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class ServeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab menu va tieu de
     */
    private TextView tabItemText, tabTableText, titleText, itemTitleView;
    /**
     * View hien thi danh sach chi tiet, an di khi khong co chi tiet
     */
    private View rightPanel;
    /**
     * Truong hien thi mon an/ban an
     */
    private RecyclerView dishRecyclerView, tableAreaRecyclerView;
    /**
     * Adapter mon an
     */
    private RecycleViewServeMasterAdapter serveMasterAdapter;
    /**
     * Adapter ban an
     */
    private OrderDetailAdapter tableAreaAdapter;
    /**
     * Mang luu tru tat ca cac mon an
     */
    private List<OrderDetail> allOrderDetails;
    /**
     * Mang luu tru mon an dang hien thi
     */
    private List<OrderDetail> displayedDetails;
    /**
     * Quản lý hiển thị theo mặt hàng/ theo bàn của danh sách phiếu bán hàng
     */
    private TabGroupMode tabGroupMode;
    /**
     * Giao dien hien thi khi khong co du lieu
     */
    private LinearLayout noDataLayout;
    /**
     * Dung de hien thi van ban canh bao khong co du lieu
     */
    private TextView noDataText;
    /**
     * Biến đánh dấu cần refresh khi resume
     */
    private boolean needsReload = false;
    /**
     * Gộp danh sách chi tiết theo mặt hàng/ theo bàn
     */
    private OrderDetailGrouper detailGrouper;
    /**
     * Performs the serve writes and builds item descriptions; created in onCreate.
     */
    private OrderServeHelper serveBusiness;
    /**
     * Task connect database trong thread riêng
     */
    private CompositeDisposable loadTask;
    /**
     * Task load chi tiết
     */
    private Disposable detailDisposable;
    private MainActivity mainActivity;

    /**
     * Holds the latest count task; refreshCount disposes it before starting another, so only the
     * newest count reaches updateCount.
     */
    Disposable loadDisposable;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Hiển thị chi tiết phiếu
     *
     * @param orderDetail
     */
    private void showItems(OrderDetail orderDetail, List temp) {
        // Replaces the right list's contents with temp. A null temp, which buildDisplayList
        // returns on failure, leaves the list empty. refreshCount then also sets the right panel's
        // visibility from the new row count.
        try {
            tableAreaAdapter.clear();
            if (temp != null)
                tableAreaAdapter.addAll(temp);
            tableAreaAdapter.setTabMode(tabGroupMode);
            tableAreaAdapter.notifyDataSetChanged();
            refreshCount();
            itemTitleView.setText(OrderDetailHelper.getDisplayName(getContext(), orderDetail, serveMasterAdapter.getFilterType()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    /**
     * Đếm số lượng mặt hàng chờ phục vụ
     *
     * @return
     */
    private Integer countReturnedDetails() {
        // Queries the database on its own instead of reading the displayed list, and always groups
        // by inventory item whatever the tab mode, so the badge counts distinct items even in
        // table mode. For example, three top-level details where two share an item give a count of
        // 2 if the grouper merges those two. Returns 0 when the activity or adapter is missing, or
        // on any exception.
        int returnedCount = 0;
        try {
            if (mainActivity != null && serveMasterAdapter != null) {
                ArrayList<OrderDetail> temp = new ArrayList<OrderDetail>();
                List<OrderDetail> sqlList = SQLiteOrderBL.getInstance().getOrderDetailReturned(CommonUtils.getFirstBranchId(), MainActivity.commonParam);
                InventoryItemListUtils.fillTopLevelOrderDetails(sqlList, temp);
                returnedCount = detailGrouper.groupOrderDetailsByInventoryItem(temp).size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnedCount;
    }

    /**
     * Hiển thị số lượng
     *
     * @param returnedCount
     */
    private void updateCount(Integer returnedCount) {
        // Updates the tab badge, then shows the right panel only when the right list has rows;
        // INVISIBLE keeps the panel's layout space.
        try {
            mainActivity.updateTabNotificationCount(returnedCount);
            if (tableAreaAdapter != null && tableAreaAdapter.getItemCount() > 0) {
                rightPanel.setVisibility(View.VISIBLE);
            } else {
                rightPanel.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Phục vụ các món của chi tiết
     *
     * @param loc
     * @param fromServeMaster - Đang gọi từ listview mặt hàng hay ko (Nếu true gọi từ listview mặt hàng , false gọi từ listview chi tiết bàn)
     */
    private void serveDetail(OrderDetail detail, int loc, boolean fromServeMaster) {
        try {
            if (detail.getListSubOrders() != null) {
                // success starts false for an empty sub-order list, so nothing is removed from the
                // left list. Because each serve call sits before && success, every sub-order is
                // still attempted after an earlier one fails: with results true, false, true, all
                // three are served and success ends false.
                boolean success = !detail.getListSubOrders().isEmpty();

                for (SubOrder subOrder : detail.getListSubOrders()) {
                    String id = subOrder.getOrderDetailID();
                    if (subOrder.isBooking()) { //Nếu là bàn đặt
                        success = serveBusiness.serveBookingDetail(detail, id, loc) && success;

                    } else {
                        success = serveBusiness.serveOrderDetail(id) && success;

                    }
                }
                // Left-list path. After row loc is deleted, the selection is repaired. If the list
                // is now empty, the right list is cleared. If the deleted row was the selected
                // one, row 0 is selected and reloaded. If it lay before the selection, the
                // selection moves back one: with row 3 selected, deleting row 1 selects row 2,
                // which is the same entry. Rows after the selection need no change.
                if (fromServeMaster) {
                    if (success) {
                        showToast(R.string.serve_label_item_success);
                        serveMasterAdapter.delete(loc);
                        if (serveMasterAdapter.getItemCount() == 0) {
                            tableAreaAdapter.clear();
                            tableAreaAdapter.notifyDataSetChanged();
                        } else if (loc == serveMasterAdapter.getSelectedPosition()) {
                            serveMasterAdapter.setSelectedPosition(0);
                            loadDetail(serveMasterAdapter.getItem(serveMasterAdapter.getSelectedPosition()), serveMasterAdapter.getSelectedPosition());
                        } else if (loc <= serveMasterAdapter.getSelectedPosition()) {
                            if (loc < serveMasterAdapter.getSelectedPosition()) {
                                serveMasterAdapter.setSelectedPosition(serveMasterAdapter.getSelectedPosition() - 1);
                                loadDetail(serveMasterAdapter.getItem(serveMasterAdapter.getSelectedPosition()), serveMasterAdapter.getSelectedPosition());
                            }

                        }
                        serveMasterAdapter.notifyDataSetChanged();
                        // Posted only when every sub-order was served.
                        EventBus.getDefault().post(new OnServedOrderDetail());
                    }
                } else {
                    // Right-list path: on failure the row stays, but the empty check and the event
                    // below still run.
                    if (success) {
                        showToast(R.string.serve_label_item_success);
                        tableAreaAdapter.delete(loc);
                        tableAreaAdapter.notifyDataSetChanged();
                    }
                    // Once every right-hand row is served, the matching left row is deleted and
                    // the selection is set to -1; the right panel is later hidden by refreshCount.
                    if (tableAreaAdapter.getItemCount() == 0) {
                        //update lại danh sách bên trái nếu như lên listview chi tiết, người dùng tick đã phục vụ hết tất cả mặt hàng
                        int selectedItem = serveMasterAdapter.getSelectedPosition();
                        if (selectedItem >= 0) {
                            serveMasterAdapter.delete(selectedItem);
                            serveMasterAdapter.setSelectedPosition(-1);
                            serveMasterAdapter.notifyDataSetChanged();
                        }

                    } else { //Cộng số lượng đã trả vào recyclerview bên ngoài
                        // Cooked minus served, floored at zero: cooked 5 and served 2 give 3,
                        // while cooked 2 and served 3 give 0. A NaN result also becomes 0, because
                        // !(NaN > 0) is true.
                        Double itemPortion = detail.getCookedQuantity() - detail.getServedQuantity();
                        if (!(itemPortion > 0)) { //Không để số lượng âm
                            itemPortion = 0.0;
                        }
                        addServedQuantity(detail.getOrderDetailID(), itemPortion);
                    }
                    EventBus.getDefault().post(new OnServedOrderDetail());
                }
            }

            // Runs on every call, even when the detail has no sub-order list.
            refreshCount();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void setupDishList() {
        // The no-data view is set from the adapter's count at setup time; reloadData fills the
        // adapter afterwards.
        serveMasterAdapter = new RecycleViewServeMasterAdapter(getActivity());
        serveMasterAdapter.setData(displayedDetails);
        serveMasterAdapter.setFilterType(tabGroupMode);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        dishRecyclerView.setLayoutManager(layoutManager);

        serveMasterAdapter.setClickListener(new RecycleViewServeMasterAdapter.IClickOrderDetail() {
            @Override
            public void onClickServe(OrderDetail detail, int loc) {
                // Serving may delete the row, so the empty view is updated from the count
                // afterwards.
                serveDetail(detail, loc, true);
                if (serveMasterAdapter.getItemCount() == 0) {
                    showNoData();
                } else {
                    hideNoData();
                }

            }

            @Override
            public void onClickView(OrderDetail serveItem, int position) {
                try {
                    // Tapping a row loads its breakdown into the right list.
                    loadDetail(serveItem, position);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }


        });
        if (serveMasterAdapter.getItemCount() == 0) {
            showNoData();
        } else {
            hideNoData();
        }
        serveMasterAdapter.setNoDataView(noDataText);

        dishRecyclerView.setAdapter(serveMasterAdapter);
    }


    private void setupTableList() {
        tableAreaAdapter = new OrderDetailAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        tableAreaRecyclerView.setLayoutManager(layoutManager);
        tableAreaRecyclerView.setAdapter(tableAreaAdapter);

        tableAreaAdapter.setClickListener(new RecycleViewServeMasterAdapter.IClickOrderDetail() {
            @Override
            public void onClickServe(OrderDetail detail, int loc) {
                try {
                    serveDetail(detail, loc, false);
                    // Checks the left list's count, because the right-list path can delete the
                    // left row.
                    if (serveMasterAdapter.getItemCount() == 0) {
                        showNoData();
                    } else {
                        hideNoData();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }

            @Override
            public void onClickView(OrderDetail serveItem, int position) {

            }
        });
    }

    /**
     * Only restyles the tabs and sets the title; callers set tabGroupMode themselves.
     */
    private void selectItemTab() {
        try {
            tabItemText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tabTableText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
            tabItemText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_pressed);
            tabTableText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_not_pressed);
            titleText.setText(getString(R.string.serve_label_item));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void selectTableTab() {

        tabTableText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tabItemText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        tabTableText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_pressed);
        tabItemText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_not_pressed);
        titleText.setText(getString(R.string.serve_table_or_order));

    }


    /**
     * Cộng số lương đã phục vụ vào list món một list phục vụ
     *
     * @param id
     * @param quantity
     */
    private void addServedQuantity(String id, double quantity) {
        // Finds the first left row whose sub-orders contain id, removes that sub-order and adds
        // quantity to the row's served amount, then redraws only that row. Breaking out right
        // after remove keeps the for-each from hitting a ConcurrentModificationException. If no
        // row matches, nothing changes.
        if (id == null) {
            return;
        }
        boolean isFound = false;
        OrderDetail orderDetail;
        List<SubOrder> temp;
        for (int i = 0; i < serveMasterAdapter.getItemCount(); i++) {
            orderDetail = serveMasterAdapter.getItem(i);
            temp = orderDetail.getListSubOrders();
            if (temp != null && !temp.isEmpty()) {
                for (SubOrder item : temp) {
                    if (TextUtils.equals(id, item.getOrderDetailID())) {
                        temp.remove(item);
                        isFound = true;
                        break;
                    }
                }
            }

            if (isFound) {
                orderDetail.setServedQuantity(orderDetail.getServedQuantity() + quantity);

                serveMasterAdapter.notifyItemChanged(i);

                break;
            }
        }
    }

    /**
     * Hàm chuẩn bị gọi load chi tiết
     *
     * @param orderDetail
     * @param loc
     */
    private void loadDetail(OrderDetail orderDetail, int loc) {
        // Disposing the previous detail task keeps a slower, older load from overwriting the right
        // list after a newer row has been selected.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        detailDisposable = MSRxAsyncTask.createForList(() -> buildDisplayList(orderDetail))
                .subscribe(disposables, o -> showItems(orderDetail, o));
    }

    /**
     * Load list của các mặt hàng chờ phục vụ
     */
    private void loadOrderDetails() {
        try {
            // displayedDetails is cleared and then replaced by a new grouped list. If the database
            // read throws, allOrderDetails keeps its previous value and grouping goes on with
            // that; any later error is caught by the outer catch.
            if (displayedDetails != null) { //Load trước của DB vào
                displayedDetails.clear();
                try {
                    allOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailReturned(CommonUtils.getFirstBranchId(), MainActivity.commonParam);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                ArrayList<OrderDetail> temp = new ArrayList<OrderDetail>();

                InventoryItemListUtils.fillTopLevelOrderDetails(allOrderDetails, temp);


                // The mode is read when loading, which is why each tab switch calls reloadData.
                if (tabGroupMode == TabGroupMode.TAB_BY_ITEM) {
                    displayedDetails = detailGrouper.groupOrderDetailsByInventoryItem(temp);//Gộp mặt hàng lại có số lượng
                } else {
                    displayedDetails = detailGrouper.groupOrderDetailsByOrder(temp);//Gộp mặt hàng lại có số lượng theo bàn
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }


    }

    /**
     * Build list hiển thị mặt hàng chi tiết trong bàn
     *
     * @param orderDetail
     * @return
     */
    private List buildDisplayList(OrderDetail orderDetail) {
        // Picks from a shallow copy of allOrderDetails the details whose IDs belong to the
        // selected left entry and adds their descriptions. It then groups them along the other
        // axis: in item mode the right list is merged by order, in table mode by item. Any
        // exception makes it return null, which showItems treats as an empty list.
        List temp = null;
        try {
            temp = new ArrayList<OrderDetail>();
            InventoryItemListUtils.fillOrderDetailsByIds(new ArrayList<OrderDetail>(allOrderDetails), orderDetail.getListOrderDetailID(), temp);

            serveBusiness.buildDescriptions(temp);
            if (tabGroupMode == TabGroupMode.TAB_BY_ITEM) { //gộp nhóm theo bàn
                temp = detailGrouper.mergeOrderDetailsByOrder(temp);

            } else { //Lấy mảng gộp bên ngoài theo bàn , gộp bên trong mảng này theo mặt hàng
                temp = detailGrouper.mergeOrderDetailsByItem(temp);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            temp = null;
        }
        return temp;
    }

    /**
     * Cancels any count still in progress and starts a new one; its result goes to updateCount.
     */
    public void refreshCount() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = MSRxAsyncTask
                .create(() -> countReturnedDetails())
                .subscribe(disposables, (Integer returnedCount) -> updateCount(returnedCount));

    }

    @Override
    protected void initView(View v) {
        dishRecyclerView = v.findViewById(R.id.recycler_view_dish);
        tableAreaRecyclerView = v.findViewById(R.id.recycler_view_table_area);
        noDataText = v.findViewById(R.id.frag_serve_tvNodata);
        noDataLayout = v.findViewById(R.id.frag_serve_lnNodata);
        refreshLayout = v.findViewById(R.id.frag_serve_srlserve);
        rightPanel = v.findViewById(R.id.ln_serve_right);
        tabItemText = v.findViewById(R.id.tvTabItem);
        tabTableText = v.findViewById(R.id.tvTabTable);
        titleText = v.findViewById(R.id.tvTitle);
        itemTitleView = v.findViewById(R.id.tvItemTitle);
        tabItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Acts only when the mode actually changes, so tapping the active tab does not
                    // reload.
                    if (tabGroupMode == TabGroupMode.TAB_BY_TABLE) {
                        tabGroupMode = TabGroupMode.TAB_BY_ITEM;
                        selectItemTab();
                        reloadData();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        });
        tabTableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tabGroupMode == TabGroupMode.TAB_BY_ITEM) {
                        tabGroupMode = TabGroupMode.TAB_BY_TABLE;
                        selectTableTab();
                        reloadData();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        // Styles the tabs from the mode read in onCreate.
        if (tabGroupMode == TabGroupMode.TAB_BY_ITEM) {
            selectItemTab();
        } else {
            selectTableTab();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_serve;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapters must exist before reloadData, which returns early while either adapter is
        // null.
        setupDishList();
        setupTableList();
        refreshLayout.setColorSchemeResources(R.color.my_primary);
        reloadData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    reloadData();
                    refreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        //tắt rung khi update
        dishRecyclerView.setItemAnimator(null);
        refreshCount();

        // Keeps the no-data view in step whenever the left adapter's data changes.
        serveMasterAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int countItem) {
                if (countItem == 0) {
                    showNoData();
                } else {
                    hideNoData();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, mainActivity stays null: countReturnedDetails then returns 0, and
            // the error from updateCount's badge call is caught and logged.
            mainActivity = (MainActivity) activity;
        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // created lifetime.
        EventBus.getDefault().register(this);
        displayedDetails = new ArrayList<>();
        detailGrouper = new OrderDetailGrouper();
        serveBusiness = new OrderServeHelper();
        // Defaults to true, so item grouping is used until a mode has been saved.
        if (CachedPreferences.getInstance().getBoolean("CACHED_TAB_BY_ITEM_SELECTED", true)) {
            tabGroupMode = TabGroupMode.TAB_BY_ITEM;
        } else {
            tabGroupMode = TabGroupMode.TAB_BY_TABLE;
        }

        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình trả món", "Màn hình trả món");
    }

    @Override
    public void onDestroy() {

        try {
            if (loadTask != null) {
                loadTask.dispose();
            }
            EventBus.getDefault().unregister(this);

            // Saves the current mode for the next onCreate.
            CachedPreferences.getInstance().putBoolean("CACHED_TAB_BY_ITEM_SELECTED", tabGroupMode == TabGroupMode.TAB_BY_ITEM);


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Sư kiện thay đổi trong cài đặt đơn hàng
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnSettingMyOrderChange event) {
        try {
            reloadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // needsReload is set by OnChangeDetailOrder, so the data is refreshed once the screen
            // is back in front.
            if (needsReload) {
                reloadData();
                needsReload = false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }


    }

    /**
     * Tải lại dữ liệu
     */
    public void reloadData() {
        try {
            // Cleared first, so a reload from any source also covers a reload still pending for
            // resume.
            needsReload = false;
            // Before onActivityCreated the adapters are null, so event-driven reloads that arrive
            // earlier do nothing.
            if (serveMasterAdapter == null || tableAreaAdapter == null) {
                return;
            }
            if (loadTask != null)
                loadTask.dispose();
            // Each reload gets a fresh disposable container; the earlier one is disposed so its
            // work cannot finish into this one.
            loadTask = new CompositeDisposable();
            AsyncLoader.execute(loadTask, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        if (displayedDetails != null) {
                            // Replaces the left list, resets the selection to row 0 and loads that
                            // entry into the right panel. When the list is empty it shows the
                            // no-data view and clears the right list instead. The count is
                            // refreshed in both cases.
                            serveMasterAdapter.clear();
                            serveMasterAdapter.addAll(displayedDetails);
                            serveMasterAdapter.setFilterType(tabGroupMode);
                            serveMasterAdapter.setSelectedPosition(0);
                            serveMasterAdapter.notifyDataSetChanged();
                            if (serveMasterAdapter.getItemCount() > 0) {
                                int selectedPosition = serveMasterAdapter.getSelectedPosition();
                                OrderDetail orderDetail = serveMasterAdapter.getItem(selectedPosition);
                                if (selectedPosition != -1) {
                                    if (selectedPosition < serveMasterAdapter.getItemCount()) {

                                        loadDetail(orderDetail, selectedPosition);//load vao list ben phai
                                    }
                                }
                                hideNoData();
                            } else {
                                showNoData();
                                tableAreaAdapter.clear();
                                tableAreaAdapter.notifyDataSetChanged();
                            }
                        }
                        refreshCount();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        loadOrderDetails();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Cập nhật tên khách hàng khi phiếu đặt bàn thay đổi
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnOrderChanged event) {

        if (event != null) {
            try {
                // Nothing to update until details have been loaded.
                if (allOrderDetails == null || allOrderDetails.isEmpty())
                    return;

                Order order = event.getOrder();
                TableOrderAction action = event.getAction();

                if (order != null && action != null) {
                    // Only acts on a booking edited through CHANGE_BOOKING. Details whose order ID
                    // equals the booking ID take the new customer name when it is not blank, and a
                    // full reload follows.
                    if (action == TableOrderAction.CHANGE_BOOKING && order.getEOrderType() == OrderType.BOOKING
                            && order.getEEditMode() == EditMode.EDIT) {
                        OrderDetail temp;
                        int size = allOrderDetails.size();

                        for (int i = 0; i < size; i++) {
                            temp = allOrderDetails.get(i);
                            if (TextUtils.equals(temp.getOrderID(), order.getBookingID())) {
                                if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
                                    temp.setCustomerName(order.getCustomerName());
                                    tableAreaAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        //Cũng để reload việc table đặt trước có sửa
                        reloadData();
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


    }

    /**
     * Đánh dấu cần tải lại khi chi tiết phiếu thay đổi
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnChangeDetailOrder event) {

        try {
            // Only marks the screen; the reload itself happens in onResume.
            needsReload = true; //Tải lại khi resume
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * The null check covers calls made before initView has found the layout.
     */
    private void showNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }
}
