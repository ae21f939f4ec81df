/*
 * Shows confirmed online orders for a chosen date range in a pull-to-refresh list with an order
 * count and a summed amount, and filters the loaded orders by customer name or phone. initView
 * binds the views, creates the presenter with this fragment as its view, and requests confirmed
 * orders for the current date filter. The IView callbacks displayOrderHasConfirm and
 * showErrorGetOrderOnlineHasConfirm render a result or an error, and showLoading and hideLoading
 * drive the refresh indicator. Picking a spinner entry stores its id and reloads.
 * searchOrderOnline works only on the cached last result, and onDestroyView releases the bindings
 * and the presenter.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail.MobileOrderOnlineDetailActivity;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.IMobileBookingDeliveryListContract;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryAdapter;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryPresenter;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;

/**
 * Implements the shared booking-delivery list contract but acts only on the confirmed-order,
 * empty, loading and web-detail callbacks; the other contract methods have empty bodies here.
 */
public class MobileOrderOnlineConfirmedListFragment extends BaseFragment implements IMobileBookingDeliveryListContract.IView {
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
    @BindView(R.id.spinner)
    MyUnderDropdownSpinner spinner;
    private Unbinder unbinder;
    /**
     * Created in initView before the first request and given this fragment; every list shown
     * reaches the screen through its setOrderOnlineList.
     */
    private MobileBookingDeliveryAdapter adapter;

    /**
     * Built from getItemSpinner; the selection listener reads the chosen ItemSpinner back from it
     * by position.
     */
    private ItemSpinnerAdapter2 mSpinnerAdapter;
    /**
     * Date range sent with every confirmed-order request: the first load, the swipe refresh and
     * each spinner pick. It starts at TODAY and takes the id of each selected entry, so a later
     * pull-to-refresh repeats the chosen range.
     */
    private int mDateTimeType = DateFilter.TODAY.getValue();
    private IMobileBookingDeliveryListContract.IPresenter mPresenter;
    /**
     * Holds the last loaded result and is never replaced by a filtered list. A search therefore
     * always runs over the full loaded data. An empty load replaces the previous list.
     */
    private List<OrderOnline> mOrderOnlineList;

    /**
     * Builds the entries in the order today, yesterday, seven days before, each carrying its
     * DateFilter value as id, so position 0 matches the default mDateTimeType.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> itemSpinnerList = new ArrayList<>();
        itemSpinnerList.add(new ItemSpinner(DateFilter.TODAY.getValue(), getString(R.string.common_label_today)));
        itemSpinnerList.add(new ItemSpinner(DateFilter.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
        itemSpinnerList.add(new ItemSpinner(DateFilter.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
        return itemSpinnerList;
    }

    public MobileOrderOnlineConfirmedListFragment() {

    }

    /**
     * Attaches an empty argument Bundle; this class reads no arguments from it.
     */
    public static MobileOrderOnlineConfirmedListFragment newInstance() {
        Bundle bundle = new Bundle();
        MobileOrderOnlineConfirmedListFragment fragment = new MobileOrderOnlineConfirmedListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The paged booking-delivery result is ignored; this screen renders only confirmed orders.
     */
    @Override
    public void displayOrder(List<BookingDelivery> data, boolean hasNextPage) {

    }

    @Override
    public void displayOrder(List<OrderOnline> data) {

    }

    /**
     * Shows the list area, hands data to the adapter and fills both totals. The count reads
     * "<total label>: N order", and the amount is the double sum of getTotalAmount; orders of
     * 120000 and 80000 give 200000, which CommonUtils.formatPrice turns into text. An exception,
     * for example from a null list, stops the update where it happened and is only logged.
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
        // Only the order id travels in the intent, under the ORDER_ONLINE_DATA key, not the
        // OrderOnline object itself.
        Intent intent = new Intent(getContext(), MobileOrderOnlineDetailActivity.class);
        intent.putExtra("ORDER_ONLINE_DATA", orderOnline.getOrderOnlineID());
        startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        try {
            mPresenter = new MobileBookingDeliveryPresenter(this);
            // Binding has to come before any use of swipe, rcvData or spinner, which stay null
            // until ButterKnife fills them.
            unbinder = ButterKnife.bind(this, view);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.getListOrderHasConfirm(mDateTimeType);
                }
            });
            // The adapter is attached before the first request so that displayOrderHasConfirm can
            // hand it the result.
            adapter = new MobileBookingDeliveryAdapter(this);
            rcvData.setAdapter(adapter);
            rcvData.setLayoutManager(new LinearLayoutManager(getContext()));
            // The first load uses the default TODAY filter.
            mPresenter.getListOrderHasConfirm(mDateTimeType);
            mSpinnerAdapter = new ItemSpinnerAdapter2(getContext(), getItemSpinner());
            spinner.setAdapter(mSpinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Maps the position back to its entry. A null entry is ignored; otherwise its
                    // id becomes the new filter and the list is reloaded for that range.
                    ItemSpinner itemSpinner = mSpinnerAdapter.getItem(i);
                    if (itemSpinner == null) {
                        return;
                    }
                    mDateTimeType = itemSpinner.getId();
                    mPresenter.getListOrderHasConfirm(mDateTimeType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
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
    }

    @Override
    public void showErrorGetOrderOnline() {

    }

    /**
     * Filters the cached list without replacing it. Nothing happens when no orders are cached, and
     * an empty keyword shows the full list again. An order matches when its lower-cased name
     * contains the keyword treated the same way, or else when its phone number contains the
     * keyword as typed. The else branch keeps each order in the result at most once. For example,
     * "LAN" matches the name "Lan", and "0903" matches the number "0903123456".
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
                // Both the stored name and the keyword have their accents removed.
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
                // Set after showEmptyView, which writes its own default message into tvEmpty.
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
        try {
            // Every result is cached, so an empty result also replaces the earlier list for
            // searches.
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

    @Override
    public void showErrorGetOrderOnlineHasConfirm() {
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
        return R.layout.fragment_order_online_has_confirm;
    }

    @Override
    protected String getTAG() {
        return MobileOrderOnlineConfirmedListFragment.class.getSimpleName();
    }

    @Override
    public void goToBookingDeliveryDetail(String bookingDeliveryID) {

    }
}
