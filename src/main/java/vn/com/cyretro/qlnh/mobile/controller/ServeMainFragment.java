/*
 * Lists returned order details waiting to be served, grouped either by inventory item or by order.
 * The grouping mode is read from and saved to CachedPreferences. loadOrderDetails reads the
 * returned details for the first branch, keeps the top-level ones and groups them for the current
 * mode, then refreshList fills the adapter and posts the item count. A load asked for while the
 * fragment is not started only sets needsReload, and onResume replays it. Tapping serve saves the
 * booking and order details of the row's sub orders and removes the row. Tapping the row opens
 * ServeDetailFragment with its details regrouped the other way.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.OrderServeHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.TabGroupMode;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.mobile.adapter.ServeAdaperMobile;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerveCountChange;
import vn.com.cyretro.qlnh.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SubOrder;

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class ServeMainFragment extends BaseFragment {
    private ImageView btnLeft;
    private TextView titleToolbarCenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ObservableRecyclerView recyclerView;
    /**
     * Ungrouped returned details from the latest load. openOrderDetail expands a grouped row back
     * into these.
     */
    private List<OrderDetail> returnedOrderDetails;
    private InventoryItemListUtils orderDetailUtils;
    /**
     * Grouped rows for the current mode, copied into the adapter by refreshList.
     */
    private List<OrderDetail> displayedOrderDetails;
    private OrderDetailGrouper tabFilter;
    private OrderServeHelper subOrderDetailBL;
    private ServeAdaperMobile adapter;
    /**
     * True between onStart and onStop. loadOrderDetails only loads while it is set.
     */
    private boolean isStarted;
    /**
     * Set when a load is asked for while not started, and cleared once a load is launched.
     * onResume checks it.
     */
    private boolean needsReload;
    /**
     * Tracks the running load. It is replaced on each load and disposed in onDestroy.
     */
    private CompositeDisposable disposable;
    private TextView noDataText;
    private TextView tabItemText;
    private TextView tabTableText;
    private TabGroupMode tabType;
    /**
     * Assigned to the hidden back button so a tap on it does nothing.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Static reference set in setupView and cleared in onDestroy while it still points at this
     * fragment.
     */
    public static ServeMainFragment instance;

    /**
     * The saved preference defaults to true, so a first run opens grouped by item.
     */
    @Override
    public void initViews(View view) {
        instance = this;
        if (CachedPreferences.getInstance().getBoolean("CACHED_TAB_BY_ITEM_SELECTED", true)) {
            this.tabType = TabGroupMode.TAB_BY_ITEM;
        } else {
            this.tabType = TabGroupMode.TAB_BY_TABLE;
        }
        titleToolbarCenter = view.findViewById(R.id.title_toolbar_center);
        this.btnLeft = view.findViewById(R.id.btnLeft);
        swipeRefreshLayout = view.findViewById(R.id.swipeMain);
        this.recyclerView = view.findViewById(R.id.recycler);
        this.noDataText = view.findViewById(R.id.tvNoData);
        this.tabFilter = new OrderDetailGrouper();
        this.orderDetailUtils = new InventoryItemListUtils();
        displayedOrderDetails = new ArrayList<>();
        this.subOrderDetailBL = new OrderServeHelper();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new ServeAdaperMobile(getActivity());
        this.adapter.setData(new ArrayList<OrderDetail>());
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only when the first row is fully visible, so swiping
                // up in the middle of the list scrolls instead of refreshing.
                int visibility = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (visibility == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }

            }
        });
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadOrderDetails();
                }
            });
            swipeRefreshLayout.setRefreshing(false);
        }
        btnLeft.setVisibility(View.GONE);
        btnLeft.setOnClickListener(emptyClickListener);
        this.titleToolbarCenter.setText(getString(R.string.common_tab_serve));
        this.adapter.setClickListener(new ServeAdaperMobile.IClickOrderDetail() {
            @Override
            public void onClickServe(final OrderDetail orderDetail, final int position) {
                try {
                    serveOrderDetail(orderDetail, position);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickView(OrderDetail orderDetail, int position) {
                try {
                    openOrderDetail(orderDetail, position);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        try {
            // Looking the fragment up by tag first means a recreated fragment manager does not get
            // a second no-connection fragment.
            NoConnectToServerFragment frgNoConnection = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (frgNoConnection == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
            tabItemText = view.findViewById(R.id.tvTabItem);
            tabTableText = view.findViewById(R.id.tvTabTable);
            // Only switching away from the table mode reloads. Tapping the already selected tab
            // does nothing.
            tabItemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (tabType == TabGroupMode.TAB_BY_TABLE) {
                            tabType = TabGroupMode.TAB_BY_ITEM;
                            selectItemTab();
                            loadOrderDetails();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            tabTableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (tabType == TabGroupMode.TAB_BY_ITEM) {
                            tabType = TabGroupMode.TAB_BY_TABLE;
                            selectTableTab();
                            loadOrderDetails();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            if (tabType == TabGroupMode.TAB_BY_ITEM) {
                selectItemTab();
            } else {
                selectTableTab();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * select tab mon an
     */
    private void selectItemTab() {
        try {
            tabItemText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tabTableText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
            tabItemText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_pressed);
            tabTableText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_not_pressed);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Select tab ban
     */
    private void selectTableTab() {
        tabTableText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tabItemText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        tabTableText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_pressed);
        tabItemText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_not_pressed);
    }

    /**
     * Thực hiện refresh lại danh sách mon an
     */
    private void refreshList() {
        try {
            //set ListData
            this.adapter.getData().clear();
            this.adapter.getData().addAll(displayedOrderDetails);
            adapter.setTabType(this.tabType);  //set tab
            this.adapter.notifyDataSetChanged();
            if (this.displayedOrderDetails == null || this.displayedOrderDetails.size() == 0)
                this.noDataText.setVisibility(View.VISIBLE);
            else
                this.noDataText.setVisibility(View.GONE);

            // The count is recomputed from a fresh database query by countReturnedItems, not taken
            // from the displayed list.
            EventBus.getDefault().post(new OnOrderDetailRerveCountChange(countReturnedItems()));
            //load xong tắt icon caì đặt đang load đi
            if (swipeRefreshLayout != null) {
                // The spinner is stopped after a 500 ms delay, and the null check runs again when
                // the delayed task fires.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy dữ liệu danh sách cần phục vụ
     */
    private void loadOrderDetails() {
        try {
            // Requests made while stopped are deferred rather than lost, and onResume replays
            // them.
            if (!isStarted) {
                needsReload = true;
                return;
            }
            // The previous load's CompositeDisposable is disposed before a new one replaces it,
            // and onDestroy disposes whichever is current.
            if (this.disposable != null)
                this.disposable.dispose();
            this.disposable = new CompositeDisposable();
            AsyncLoader.execute(this.disposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // loadData stores both the raw and the grouped lists in fields, and
                        // fillData then shows the grouped one. An exception here is logged and
                        // fillData still calls refreshList with whatever displayedOrderDetails
                        // holds.
                        returnedOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailReturned(CommonUtils.getFirstBranchId());
                        List<OrderDetail> listReturnedTopOrders = new ArrayList<>();
                        orderDetailUtils.fillTopLevelOrderDetails(returnedOrderDetails, listReturnedTopOrders);
                        if (tabType == TabGroupMode.TAB_BY_ITEM) {
                            displayedOrderDetails = tabFilter.groupOrderDetailsByInventoryItem(listReturnedTopOrders);
                        } else {
                            displayedOrderDetails = tabFilter.groupOrderDetailsByOrder(listReturnedTopOrders);
                        }


                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    //load sucess
                    refreshList();
                }
            });
            // Cleared as soon as a load is launched, not when it finishes.
            needsReload = false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Collects the raw details whose IDs the grouped row lists, from a copy of
     * returnedOrderDetails. It then groups them the opposite way to the list: by order in item
     * mode and by item in table mode. The title is built from the row and the adapter's filter
     * mode, and the result is pushed through the activity, which must implement
     * IPutContentToFragment.
     */
    private void openOrderDetail(OrderDetail orderDetail, int count) {
        try {
            List<OrderDetail> realTableBackDetails = new ArrayList<>();
            orderDetailUtils.fillOrderDetailsByIds(new ArrayList<>(returnedOrderDetails),
                    orderDetail.getListOrderDetailID(), realTableBackDetails);
            subOrderDetailBL.buildDescriptions(realTableBackDetails);
            List<OrderDetail> tabDetails;
            if (tabType == TabGroupMode.TAB_BY_ITEM) {
                tabDetails = tabFilter.mergeOrderDetailsByOrder(realTableBackDetails);
            } else {
                tabDetails = tabFilter.mergeOrderDetailsByItem(realTableBackDetails);
            }
            IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) getActivity();

            ServeDetailFragment serveDetailFragment = new ServeDetailFragment();
            serveDetailFragment.setOrderDetails(tabDetails);
            serveDetailFragment.setTabMode(tabType);
            final String strTitle = OrderDetailHelper.getDisplayName(getContext(), orderDetail, adapter.getFilterMode());
            serveDetailFragment.setTitleOverride(strTitle);
            iPutContentToFragment.putContentToFragment(serveDetailFragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Each sub order of the row is handled by its kind. Booking sub orders add booking details to
     * save, and the rest add order details. Booking details are saved first. The row is removed
     * and the count reposted only when saving the order details reports success. A row with no
     * sub-order list does nothing.
     */
    private void serveOrderDetail(OrderDetail data, int position) {
        try {
            if (data.getListSubOrders() != null) {
                List<OrderDetail> savedOrderDetails = new ArrayList<>();
                List<BookingDetail> savedBookingDetails = new ArrayList<>();
                for (int index = 0; index < data.getListSubOrders().size(); index++) {
                    SubOrder vo = data.getListSubOrders().get(index);
                    final String OrderDetailID = vo.getOrderDetailID();
                    if (vo.isBooking()) {
                        savedBookingDetails.addAll(subOrderDetailBL.collectBookingDetailsToServe(data, OrderDetailID, position));
                    } else {
                        savedOrderDetails.addAll(subOrderDetailBL.collectOrderDetailsToServe(data, OrderDetailID, position));
                    }
                }

                //commit data booking detail
                SQLiteBookingBL.getInstance().saveListBookingDetail(savedBookingDetails);

                boolean isSucess = SQLiteOrderBL.getInstance().saveOrderDetails(savedOrderDetails, true);
                if (isSucess) {
                    this.adapter.delete(position);
                    this.adapter.notifyItemRemoved(position);
                    this.adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new OnOrderDetailRerveCountChange(countReturnedItems()));
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_serve_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Disposes the running load, unregisters from EventBus and clears the static instance only if
     * it still points here. The current grouping mode is then saved so the next initViews restores
     * it.
     */
    @Override
    public void onDestroy() {
        try {
            if (this.disposable != null)
                this.disposable.dispose();
            EventBus.getDefault().unregister(this);
            if (instance == this)
                instance = null;
            //save tab
            CachedPreferences.getInstance().putBoolean("CACHED_TAB_BY_ITEM_SELECTED", tabType == TabGroupMode.TAB_BY_ITEM);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEvent(OnOrderDetailRerve event) {
        try {
            loadOrderDetails();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replays a load that was deferred while the fragment was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.needsReload)
            loadOrderDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before onResume runs, so a deferred reload replayed there passes the isStarted
        // check.
        this.isStarted = true;
    }

    @Override
    public void onStop() {
        this.isStarted = false;
        super.onStop();
    }

    /**
     * onViewCreated runs before onStart, so on first creation isStarted is still false. This call
     * therefore only sets needsReload, and the real load happens in onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //loadoaddata
        loadOrderDetails();
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(),"Màn hình trả món","Màn hình trả món");
    }

    /**
     * Always groups by inventory item, whatever the current mode, so the posted count does not
     * change when the tabs are switched. It returns 0 if the query or grouping throws.
     */
    public int countReturnedItems() {
        try {
            List<OrderDetail> listReturnedOrdersTamp = SQLiteOrderBL.getInstance().getOrderDetailReturned(CommonUtils.getFirstBranchId());
            List<OrderDetail> listReturnedTopOrders = new ArrayList<>();
            this.orderDetailUtils.fillTopLevelOrderDetails(listReturnedOrdersTamp, listReturnedTopOrders);
            List<OrderDetail> list = this.tabFilter.groupOrderDetailsByInventoryItem(listReturnedTopOrders);
            return list.size();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }

    /**
     * A change to the my-order setting reloads the list through the same path as other refreshes.
     */
    @Subscribe
    public void onEvent(OnSettingMyOrderChange event) {
        try {
            loadOrderDetails();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

}
