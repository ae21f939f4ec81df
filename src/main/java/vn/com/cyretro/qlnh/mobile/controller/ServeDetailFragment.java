/*
 * Shows a list of order detail rows waiting to be served and lets the user serve each one from its
 * row button. The caller supplies the rows with setOrderDetails before the view is built, and may
 * also set a title override and a grouping mode. reloadData copies the held list into the adapter.
 * serveDetail saves the served booking and order rows, posts an OnOrderDetailRerve event, removes
 * the entry from the held list and leaves the screen once that list is empty.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderServeHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.TabGroupMode;
import vn.com.cyretro.qlnh.mobile.adapter.ServeDetailAdaperMobile;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SubOrder;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class ServeDetailFragment extends BaseFragment {
    private ImageView backButton;
    private TextView titleToolbar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Stores the list reference passed to setOrderDetails, so the remove in serveDetail also
     * changes the caller's list.
     */
    private List<OrderDetail> orderDetails;
    private ServeDetailAdaperMobile adapter;
    private ObservableRecyclerView recyclerView;
    private OrderServeHelper detailBL;
    private TabGroupMode tabType;
    private String title;

    /**
     * Rows are grouped by item until setTabMode chooses another mode.
     */
    public ServeDetailFragment() {
        super();
        this.tabType = TabGroupMode.TAB_BY_ITEM;
    }

    /**
     * Only entries that have a sub-order list are handled. For each sub-order, the helper collects
     * either booking details or order details to serve, and all of them are saved together at the
     * end. Removing the entry, closing the screen and reloading happen only when the order-detail
     * save returns true. Any exception is logged.
     */
    private void serveDetail(final OrderDetail orderDetail,
                                   final int position) {
        try {
            if (orderDetail.getListSubOrders() != null) {
                // gộp thành 1 mảng orderDetail, bookingDetail để thực hiện lưu một lần
                List<OrderDetail> detailSaves = new ArrayList<>();
                List<BookingDetail> bookingDetailSaves = new ArrayList<>();
                for (int i = 0; i < orderDetail.getListSubOrders().size(); i++) {
                    SubOrder subOrder = orderDetail.getListSubOrders().get(i);
                    String oldOrderDetailID = subOrder.getOrderDetailID();

                    if (subOrder.isBooking()) {
                        bookingDetailSaves.addAll(detailBL.collectBookingDetailsToServe(orderDetail, oldOrderDetailID, position));
                    } else {
                        detailSaves.addAll(detailBL.collectOrderDetailsToServe(orderDetail, oldOrderDetailID, position));
                    }
                }
                // Booking rows are saved first; what follows depends only on the result of the
                // order-detail save.
                SQLiteBookingBL.getInstance().saveListBookingDetail(bookingDetailSaves);
                if (SQLiteOrderBL.getInstance().saveOrderDetails(detailSaves, true)) {
                    EventBus.getDefault().post(new OnOrderDetailRerve(orderDetail));

                    getOrderDetails().remove(orderDetail);
                    // When the last entry is served the screen is closed, and reloadData still
                    // runs afterwards on the now empty list.
                    if (getOrderDetails() == null || getOrderDetails().size() == 0) {
                        getActivity().onBackPressed();
                    }
                    reloadData();
                }
            }


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Copies the held list into the adapter, applies the current grouping mode and turns off the
     * pull-to-refresh spinner after 500 ms. A null held list makes addAll throw, which is caught
     * here, and the adapter is left unchanged.
     */
    private void reloadData() {
        try {
            List<OrderDetail> orderDetailList = new ArrayList<>();
            orderDetailList.addAll(getOrderDetails());
            adapter.getData().clear();
            adapter.getData().addAll(orderDetailList);
            adapter.setTabType(this.tabType);
            adapter.notifyDataSetChanged();
            if (this.swipeRefresh != null) {
                this.swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_serve_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        try {
            this.titleToolbar = (TextView) view.findViewById(R.id.title_toolbar);
            this.backButton = (ImageView) view.findViewById(R.id.btnLeft);
            this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeMain);
            this.recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recycler);

            this.detailBL = new OrderServeHelper();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            this.recyclerView.setLayoutManager(layoutManager);
            this.adapter = new ServeDetailAdaperMobile(getActivity());
            adapter.setData(new ArrayList<OrderDetail>());
            this.recyclerView.setAdapter(adapter);

            // Pulling to refresh only copies the held list again; it does not read the database.
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadData();
                    }
                });
                this.swipeRefresh.setRefreshing(false);
            }

            backButton.setImageResource(R.drawable.ic_previous);
            backButton.setOnClickListener(backClickListener);
            // The default title is the item name of the first row, so the list must be non-empty.
            // Otherwise the exception is logged and the rest of the setup, including the serve
            // click handler, is skipped.
            this.titleToolbar.setText(orderDetails.get(0).getItemName());

            // A non-empty override set through setTitleOverride replaces the default title.
            if (!TextUtils.isEmpty(title)) {
                titleToolbar.setText(title);
            }

            this.adapter.setClickListener(new ServeDetailAdaperMobile.IClickOrderDetail() {
                @Override
                public void onClickServe(OrderDetail orderDetail, int position) {
                    try {
                        serveDetail(orderDetail, position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            MyApplication.getInstance().getTracker().setCurrentScreen(getActivity(), "Màn hình trả món", "Màn hình trả món");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the adapter from the held list once the view exists.
        reloadData();
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * Takes effect on the next reloadData, which passes the mode to the adapter.
     */
    public void setTabMode(TabGroupMode tabType) {
        this.tabType = tabType;
    }

    public void setTitleOverride(String tile) {
        this.title = tile;
    }
}
