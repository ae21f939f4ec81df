/*
 * Shows the list of self-order requests read from the local SQLite store, and reloads it on
 * pull-to-refresh, on an OnSelfOrderNotificationChange event and after a request is confirmed or
 * rejected in its detail screen. initView binds the views, then builds the adapter, attaches it to
 * the RecyclerView and loads the data, in that order, since each step uses the field the one
 * before it set. populateList clears and refills the shared selfOrders list and toggles between
 * the list and the no-data view. When the host is FiveFoodSelfOrderActivity, details open in that
 * activity; otherwise a detail fragment is pushed through IPutContentToFragment.
 */
package vn.com.cyretro.qlnh.mobile.controller.selforder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapter.SelfOrderAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;

import vn.com.cyretro.qlnh.base.BaseFragment;

/**
 * Fragment hiển thị danh sách yêu cầu đặt hàng từ khách
 */
public class FiveFoodSelfOrderListFragmentMobile extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rcSelfOrderList)
    RecyclerView rcSelfOrderList;

    @BindView(R.id.toolBar)
    Toolbar toolBar;

    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;

    @BindView(R.id.swpSelfOrderList)
    SwipeRefreshLayout swpSelfOrderList;

    /**
     * Shown instead of rcSelfOrderList when the query returns nothing; populateList always sets
     * both visibilities together.
     */
    @BindView(R.id.viewNoData)
    LinearLayout viewNoData;

    /**
     * Header used on tablets in place of toolBar, chosen in initView from the isTab resource.
     */
    @BindView(R.id.llTitleTable)
    LinearLayout llTitleTable;

    /**
     * Created once in setupAdapter and then cleared and refilled in place by populateList; the
     * click listener reads it by adapter position, so it must stay in the same order as the rows
     * shown.
     */
    private List<SelfOrderMaster> selfOrders;

    /**
     * Adapter set cho danh sách yêu cầu đặt hàng
     */
    private SelfOrderAdapter adapter;

    /**
     * Mã y/c đặt hàng cần được chọn mặc định
     */
    private String selfOrderId;

    /**
     * Có cho phép tự động chọn phần tử đầu tiên làm mặc định hay k
     */
    private boolean autoSelectFirst = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_five_food_self_order_list;
    }


    /**
     * Đánh dấu phiếu đầu tiên của mỗi nhóm liên tiếp có cùng SelfOrderID là phiếu mới
     */
    private void markNewCalls(List<SelfOrderMaster> selfOrderMasters) {

        // Only consecutive runs share a flag, compared without case: ids A, A, B, A mark items 1,
        // 3 and 4 and leave item 2 untouched.
        try {
            if (selfOrderMasters != null && !selfOrderMasters.isEmpty()) {
                String currentNewCallId = "";
                for (SelfOrderMaster selfOrderMaster : selfOrderMasters) {
                    if (!currentNewCallId.equalsIgnoreCase(selfOrderMaster.getSelfOrderID())) {
                        currentNewCallId = selfOrderMaster.getSelfOrderID();
                        selfOrderMaster.setIsNewCall(true);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


    }

    /**
     * Cấu hình, giao diện cho recyclerview
     */
    private void setupRecyclerView() {

        // Content changes will not resize the RecyclerView itself, so notifyDataSetChanged does
        // not trigger a relayout of its parent.
        rcSelfOrderList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rcSelfOrderList.setLayoutManager(linearLayoutManager);
        // Relies on setupAdapter having run first; otherwise a null adapter is attached.
        rcSelfOrderList.setAdapter(adapter);
    }

    /**
     * Khởi tạo dữ liệu cho adapter, set sự kiện click cho từng phần tử trong danh sách
     */
    private void setupAdapter() {

        try {
            selfOrders = new ArrayList<>();
            adapter = new SelfOrderAdapter(getActivity(), selfOrders);
            // Preselects the row whose id was given to newInstance, before any data is loaded.
            adapter.setSelectedMasterId(selfOrderId);
            adapter.setListener(new CommonBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    try {
                        SelfOrderMaster selfOrderMaster = selfOrders.get(position);
                        // Highlights the tapped row; the redraw happens through
                        // notifyDataSetChanged once the detail has been opened.
                        adapter.setSelectedMasterId(selfOrderMaster.getMasterID());

                        if (getActivity() != null) {
                            FragmentActivity activity = getActivity();

                            // The self-order activity shows the detail itself. Any other host must
                            // implement IPutContentToFragment, or the cast throws and the
                            // exception is only logged.
                            if (activity instanceof FiveFoodSelfOrderActivity) {
                                ((FiveFoodSelfOrderActivity) activity).showOrderDetail(selfOrderMaster);
                            } else {
                                FiveFoodDetailSelfOrderFragmentMobile fragment = FiveFoodDetailSelfOrderFragmentMobile.newInstance(selfOrderMaster);
                                fragment.setCallBack(new FiveFoodDetailSelfOrderFragmentMobile.ICallBack() {

                                    @Override
                                    public void onConfirmOrRejectSelfOrder() {
                                        // Re-reads the store so the list reflects the request that
                                        // was just handled.
                                        loadData();

                                    }
                                });
                                ((IPutContentToFragment) getActivity()).putContentToFragment(fragment);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            adapter.setDataSource(selfOrders);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Load data từ DB
     */
    private void populateList() {

        try {
            // Cleared before the query, so an empty or null result leaves no stale rows in the
            // list.
            selfOrders.clear();
            List<SelfOrderMaster> data = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            // Runs before addAll so the flags are already set when the adapter draws the rows; it
            // accepts null.
            markNewCalls(data);

            if (data != null && data.size() != 0) {
                selfOrders.addAll(data);
                viewNoData.setVisibility(View.GONE);
                rcSelfOrderList.setVisibility(View.VISIBLE);

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (activity instanceof FiveFoodSelfOrderActivity) {
                        // Only the first non-empty load opens the first request automatically;
                        // later reloads keep the user's selection unless setAutoSelectFirst(true)
                        // is called again.
                        if (autoSelectFirst) {
                            // chỉ tự động hiển thị detail cho phần tử đầu tiên 1 lần
                            autoSelectFirst = false;
                            // Index 0 exists because this branch requires a non-empty list.
                            SelfOrderMaster masterFirst = data.get(0);
                            adapter.setSelectedMasterId(masterFirst.getMasterID());
                            ((FiveFoodSelfOrderActivity) activity).showOrderDetail(masterFirst);
                        }

                        ((FiveFoodSelfOrderActivity) activity).hideLoading();
                    }
                }

                adapter.notifyDataSetChanged();

            } else {
                // Empty result: the activity is told to show its empty state instead of
                // hideLoading.
                viewNoData.setVisibility(View.VISIBLE);
                rcSelfOrderList.setVisibility(View.GONE);

                if (getActivity() != null) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof FiveFoodSelfOrderActivity) {
                        ((FiveFoodSelfOrderActivity) activity).showEmptyState();
                    }
                }

            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The id is kept in a field and read by setupAdapter, so it must be set before initView runs.
     */
    public static FiveFoodSelfOrderListFragmentMobile newInstance(String selfOrderId) {
        FiveFoodSelfOrderListFragmentMobile fragment = new FiveFoodSelfOrderListFragmentMobile();
        fragment.selfOrderId = selfOrderId;
        return fragment;
    }

    @Override
    public void initView(View view) {

        // Must come first: every step below uses the bound view fields.
        ButterKnife.bind(this, view);

        try {
            imgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            if (getResources().getBoolean(R.bool.isTab)) {
                toolBar.setVisibility(View.GONE);
                llTitleTable.setVisibility(View.VISIBLE);
            } else {
                toolBar.setVisibility(View.VISIBLE);
                llTitleTable.setVisibility(View.GONE);
            }

            swpSelfOrderList.setOnRefreshListener(this);

            setupAdapter();

            setupRecyclerView();

            loadData();


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Tải lại danh sách khi có thông báo thay đổi yêu cầu đặt hàng
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSelfOrderNotificationChange event) {
        try {
            loadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kéo để refresh, tải lại danh sách
     */
    @Override
    public void onRefresh() {
        try {

            // The spinner is stopped right away because loadData reads the store and updates the
            // list synchronously on this thread.
            if (swpSelfOrderList.isRefreshing()) {
                swpSelfOrderList.setRefreshing(false);
            }

            loadData();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Single reload entry point shared by the event handler, pull-to-refresh and the detail
     * callback.
     */
    public void loadData() {
        populateList();
    }

    public void setAutoSelectFirst(boolean autoSelectFirst) {
        this.autoSelectFirst = autoSelectFirst;
    }
}
