/*
 * Shows online orders fetched through the presenter's getListBookingFromWeb in a pull-to-refresh
 * list with an order count and a summed amount, and filters the loaded orders by customer name or
 * phone. initView binds the views, creates the presenter with this fragment as its view, registers
 * on the default EventBus and starts the first load. The same request repeats on each swipe and
 * whenever an OnEventOrderOnlineListChanged event arrives on the main thread.
 * displayOrder(List<OrderOnline>) caches and renders a result, and onDestroyView releases the
 * bindings, the presenter and the EventBus registration.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.IMobileBookingDeliveryListContract;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryAdapter;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryPresenter;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;

/**
 * Of the shared contract, only the plain order list, its error, the empty view, loading and the
 * web-detail callbacks do work here. The confirmed-order, paged-booking, onErrorLoadData and
 * goToBookingDeliveryDetail callbacks have empty bodies.
 */
public class MobileOrderOnlineListFragment extends BaseFragment implements IMobileBookingDeliveryListContract.IView {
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
    private Unbinder unbinder;
    private MobileBookingDeliveryAdapter adapter;
    /**
     * Created in initView. The swipe listener and the EventBus handler both use it to call
     * getListBookingFromWeb.
     */
    private IMobileBookingDeliveryListContract.IPresenter mPresenter;
    /**
     * Holds the last loaded result, and searchOrderOnline filters this list. An empty load clears
     * it.
     */
    private List<OrderOnline> mOrderOnlineList;

    public MobileOrderOnlineListFragment() {

    }

    public static MobileOrderOnlineListFragment newInstance() {
        Bundle bundle = new Bundle();
        MobileOrderOnlineListFragment fragment = new MobileOrderOnlineListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void displayOrder(List<BookingDelivery> data, boolean hasNextPage) {
        //do nothing
    }

    @Override
    public void displayOrder(List<OrderOnline> data) {
        try {
            // The list is cached on every load, so searching after an empty reload finds nothing.
            mOrderOnlineList = data;
            if (data == null || data.isEmpty()) {
                showEmptyView();
            } else {
                showOrderOnlineList(data);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Makes the list visible, passes data to the adapter and fills the totals. The count reads
     * "<total label>: N order", and the amount is the double sum of getTotalAmount; three orders
     * of 50000 give 150000 before CommonUtils.formatPrice formats it.
     */
    private void showOrderOnlineList(List<OrderOnline> data) {
        try {
            llEmpty.setVisibility(View.GONE);
            rcvData.setVisibility(View.VISIBLE);
            adapter.setOrderOnlineList(data);
            String totalOrder = String.format("%s: %s order", getString(R.string.sale_report_by_item_label_total), String.valueOf(data.size()));
            tvTotalOrder.setText(totalOrder);
            double totalAmount = 0;
            for (OrderOnline order : data) {
                totalAmount += order.getTotalAmount();
            }
            tvTotalAmount.setText(CommonUtils.formatPrice(Double.valueOf(totalAmount)));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void goToBookingDeliveryDetailWeb(OrderOnline orderOnline) {
        try {
            Intent intent = new Intent(getContext(), MobileBookingDeliveryDetailActivity.class);
            intent.putExtra("ORDER_ONLINE_DATA", orderOnline.getOrderOnlineID());
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            mPresenter = new MobileBookingDeliveryPresenter(this);
            unbinder = ButterKnife.bind(this, view);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.getListBookingFromWeb();
                }
            });
            adapter = new MobileBookingDeliveryAdapter(this);
            rcvData.setAdapter(adapter);
            rcvData.setLayoutManager(new LinearLayoutManager(getContext()));
            // Registered after binding and after the presenter exists, because the event handler
            // calls the presenter. onDestroyView removes the registration.
            EventBus.getDefault().register(this);
            mPresenter.getListBookingFromWeb();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs over mOrderOnlineList without replacing it. With nothing cached it returns at once, and
     * an empty keyword shows the whole list. The name is compared after removeVietnameseAccents
     * and lower-casing on both sides; only when that fails is the phone number checked for the
     * keyword as typed. So "0903" matches "0903123456", and each order is added at most once.
     */
    public void searchOrderOnline(String keyword) {
        try {
            List<OrderOnline> res = new ArrayList<>();
            if (mOrderOnlineList == null || mOrderOnlineList.isEmpty()) return;
            if (TextUtils.isEmpty(keyword)) {
                showOrderOnlineList(mOrderOnlineList);
                return;
            }
            for (OrderOnline orderOnline : mOrderOnlineList) {
                String customerName = CommonUtils.removeVietnameseAccents(orderOnline.getCustomerName());
                String phoneNumber = orderOnline.getCustomerTel();
                if (customerName.toLowerCase().contains(CommonUtils.removeVietnameseAccents(keyword).toLowerCase())) {
                    res.add(orderOnline);
                } else {
                    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains(keyword)) {
                        res.add(orderOnline);
                    }
                }
            }
            if (res.isEmpty()) {
                showEmptyView();
                // Must follow showEmptyView, which resets tvEmpty to the default empty-list text.
                tvEmpty.setText(getString(R.string.label_empty_search));
            } else {
                showOrderOnlineList(res);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void showEmptyView() {
        try {
            llEmpty.setVisibility(View.VISIBLE);
            rcvData.setVisibility(View.GONE);
            tvEmpty.setText(R.string.label_empty_order_online_list);
            String totalOrder = String.format(getString(R.string.qs_order_list_order_serving), "0");
            tvTotalOrder.setText(totalOrder);
            tvTotalAmount.setText("0");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onErrorLoadData() {
    }

    @Override
    public void displayOrderHasConfirm(List<OrderOnline> data) {

    }

    @Override
    public void showErrorGetOrderOnlineHasConfirm() {

    }

    @Override
    public void showErrorGetOrderOnline() {
        try {
            showEmptyView();
            tvEmpty.setText(R.string.message_error_get_order_online);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoading() {
        swipe.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe.setRefreshing(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_delivery_booking;
    }

    @Override
    protected String getTAG() {
        return MobileOrderOnlineListFragment.class.getSimpleName();
    }

    @Override
    public void goToBookingDeliveryDetail(String bookingDeliveryID) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadOrderListWebEvent(OnEventOrderOnlineListChanged event) {
        mPresenter.getListBookingFromWeb();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
