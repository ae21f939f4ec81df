/*
 * Shows the paged booking-delivery list for the mobile screen and acts as the view that the
 * presenter drives. initView creates the presenter, binds the views, wires pull-to-refresh and the
 * adapter, subscribes to the event bus and starts the first load. The presenter then calls back
 * into displayOrder, showEmptyView or onErrorLoadData, which switch between the list and an empty
 * panel and update the order count and total amount. onDestroyView undoes the binding, the
 * presenter's view reference and the event-bus subscription.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.IMobileBookingDeliveryListContract;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryAdapter;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryPresenter;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class MobileBookingDeliveryListFragment extends BaseFragment implements IMobileBookingDeliveryListContract.IView {
    @BindView(R.id.rcvData)
    RecyclerView rcvData;
    @BindView(R.id.tvTotalOrder)
    TextView tvTotalOrder;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;

    /**
     * Set by ButterKnife.bind in initView and used in onDestroyView to clear the bound fields.
     */
    private Unbinder unbinder;
    private MobileBookingDeliveryAdapter adapter;
    /**
     * Created in initView before any listener that uses it can fire.
     */
    private IMobileBookingDeliveryListContract.IPresenter mPresenter;

    public static MobileBookingDeliveryListFragment newInstance() {
        Bundle args = new Bundle();
        MobileBookingDeliveryListFragment fragment = new MobileBookingDeliveryListFragment();
        // Attaches an empty argument bundle; the fragment reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTAG() {
        return MobileBookingDeliveryListFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_delivery_booking;
    }

    @Override
    protected void initView(View view) {
        try {
            mPresenter = new MobileBookingDeliveryPresenter(this);
            // The @BindView fields stay null until this call, so swipe and rcvData cannot be
            // touched before it.
            unbinder = ButterKnife.bind(this, view);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pulling to refresh always reloads from the first page and discards the
                    // paging token.
                    mPresenter.getListBookingDelivery(false);
                }
            });
            adapter = new MobileBookingDeliveryAdapter(this);
            rcvData.setAdapter(adapter);
            rcvData.setLayoutManager(new LinearLayoutManager(getContext()));
            // Must be balanced by the unregister in onDestroyView, or the bus keeps a reference to
            // the destroyed fragment.
            EventBus.getDefault().register(this);
            mPresenter.getListBookingDelivery(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is cleared after the views are unbound, so responses still in flight see a
        // null view and skip the UI.
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
            if (mPresenter != null) {
                mPresenter.clear();
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoading() {
        // The swipe layout's own refresh indicator doubles as the loading spinner.
        swipe.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadOrderListEvent(OnEventBookingDeliveryListChanged event) {
        mPresenter.getListBookingDelivery(false);
    }

    @Override
    public void displayOrder(List<OrderOnline> orders) {

    }

    @Override
    public void showErrorGetOrderOnline() {

    }

    @Override
    public void displayOrderHasConfirm(List<OrderOnline> orders) {

    }

    @Override
    public void showErrorGetOrderOnlineHasConfirm() {

    }

    @Override
    public void goToBookingDeliveryDetailWeb(OrderOnline order) {

    }

    @Override
    public void displayOrder(List<BookingDelivery> bookingDeliveries, boolean isLoadMore) {
        try {
            if (bookingDeliveries != null && !bookingDeliveries.isEmpty()) {
                llEmpty.setVisibility(View.GONE);
                rcvData.setVisibility(View.VISIBLE);
                if (isLoadMore) {
                    adapter.addData(bookingDeliveries);
                } else {
                    adapter.setData(bookingDeliveries);
                }
                String totalOrder = String.format(getString(R.string.booking_delivery_label_total_booking_delivery), String.valueOf(bookingDeliveries.size()));
                tvTotalOrder.setText(totalOrder);
                double totalAmount = 0;
                for (BookingDelivery bookingDelivery : bookingDeliveries) {
                    totalAmount += bookingDelivery.getTotalAmount();
                }
                tvTotalAmount.setText(CommonUtils.formatPrice(totalAmount));
            } else {
                showEmptyView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onErrorLoadData() {
        try {
            // showEmptyView sets the no-bookings message, so the error text has to be written
            // after it to win.
            showEmptyView();
            tvEmpty.setText(R.string.common_msg_something_were_wrong);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showEmptyView() {
        try {
            llEmpty.setVisibility(View.VISIBLE);
            rcvData.setVisibility(View.GONE);
            tvEmpty.setText(R.string.booking_delivery_label_no_booking_delivery);
            String totalOrder = String.format(getString(R.string.booking_delivery_label_total_booking_delivery), "0");
            tvTotalOrder.setText(totalOrder);
            // The zero total is written as the plain string "0", not through formatPrice.
            tvTotalAmount.setText("0");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void goToBookingDeliveryDetail(String id) {
        Intent intent = new Intent(getContext(), MobileBookingDeliveryDetailActivity.class);
        // The detail screen receives the booking id as a string under this key.
        intent.putExtra("BOOKING_DELIVERY_ID", id);
        startActivity(intent);
    }


}
