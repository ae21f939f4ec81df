/*
 * Lists Grab orders for a chosen date range, fetched through CommonService, and opens a detail
 * screen when a row is tapped. A spinner picks today, yesterday or the last seven days. Picking,
 * pull-to-refresh, the empty view's retry and an OrderGrabChange event all rerun loadOrders with
 * the current filter. Each load refills the shared orders list in place and notifies the adapter;
 * under the INDO locale it also starts one background sync per order, and each result can redraw a
 * single row. disposables holds those sync jobs so a new load or onDestroy can cancel them.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.confirmed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.GrabOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.event.OrderGrabChange;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderAdapter;
import vn.com.cyretro.qlnh.mobile.controller.grab.detail.MobileDetailOrderGrabActivity;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderGrabParam;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GrabConfirmedFragment extends BaseFragment {
    RecyclerView recyclerView;
    GrabOrderAdapter adapter;
    LoadingHolderLayout loadingHolder;
    public MyUnderDropdownSpinner spinner;
    View layoutSpinner;
    /**
     * The adapter is built on this same list object, so loads refill it in place with clear and
     * addAll instead of assigning a new list.
     */
    List<OrderGrab> orders = new ArrayList<>();

    /**
     * Holds the DateFilter value of the spinner choice; loadOrders treats any value other than
     * TODAY or YESTERDAY as the seven-day range.
     */
    private int selectedFilter = DateFilter.TODAY.getValue();

    SwipeRefreshLayout swipeRefresh;


    /**
     * Holds the per-order sync subscriptions of the latest load; cleared on each successful
     * response and disposed in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_confirmed;
    }

    /**
     * Spinner entries in display order; each id is the DateFilter value that is later copied into
     * selectedFilter.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> data = new ArrayList<>();
        data.add(new ItemSpinner(DateFilter.TODAY.getValue(), getString(R.string.common_label_today)));
        data.add(new ItemSpinner(DateFilter.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
        data.add(new ItemSpinner(DateFilter.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
        return data;
    }

    /**
     * Builds the start and end timestamps for selectedFilter, shows the loading view and requests
     * the orders; the result arrives later in the listener below.
     */
    private void loadOrders() {
        try {
            String startDate = "";
            String endDate = "";
            Calendar calendar = Calendar.getInstance();
            // TODAY and YESTERDAY both use a single calendar day, moved back by one for YESTERDAY;
            // every bound is formatted with the same pattern string.
            if (selectedFilter == DateFilter.TODAY.getValue()) {
                startDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                endDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else if (selectedFilter == DateFilter.YESTERDAY.getValue()) {
                calendar.add(Calendar.DATE, -1);
                startDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                endDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else {
                // The end is formatted from today's date before the calendar moves back seven
                // days, and the start from the moved date: a run on day 10 takes its start from
                // day 3 and its end from day 10.
                endDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                calendar.add(Calendar.DATE, -7);
                startDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            }
            loadingHolder.showLoading();
            CommonService.getInstance()
                    .getListOrderGrab(new GetListOrderGrabParam(true, startDate, endDate), new ICommonListener<OrderGrabResponse>() {
                        @Override
                        public void onSuccess(OrderGrabResponse orderGrabResponse) {
                            try {
                                loadingHolder.hideLoading();
                                // Clearing before the null check means a null response or a null
                                // list still empties whatever an earlier load showed.
                                orders.clear();
                                // Cancels the sync jobs of the previous load, whose captured
                                // indices point into the list that was just cleared.
                                disposables.clear();
                                if (
                                        orderGrabResponse != null && orderGrabResponse.getListFoodOrderDelivery() != null) {
                                    // An empty result shows the empty view; the list was already
                                    // cleared above, so no orders of an earlier load remain.
                                    if (orderGrabResponse.getListFoodOrderDelivery().size() > 0) {
                                        orders.clear();
                                        orders.addAll(orderGrabResponse.getListFoodOrderDelivery());
                                        // Orders are synced only under the INDO locale; the rows
                                        // are already filled, and a sync that reports true redraws
                                        // its row.
                                        if (PermissionManager.getNationalLocale() == NationalLocale.INDO) {
                                            for (int i = 0; i < orderGrabResponse.getListFoodOrderDelivery().size(); i++) {

                                                // Effectively final copy of i for the lambda; it
                                                // equals the order's position in orders, because
                                                // orders was filled from the same list in the same
                                                // order.
                                                int index = i;
                                                // syncGrabOrder runs on the io scheduler, and its
                                                // result is delivered on the main thread, where the
                                                // adapter calls are made.
                                                disposables.add(GrabOrderBusiness
                                                        .syncGrabOrder(orderGrabResponse.getListFoodOrderDelivery().get(i))
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(aBoolean -> {
                                                            refreshItem(index, aBoolean);
                                                        }, throwable -> {
                                                            logError(throwable);
                                                        }));
                                            }
                                        }
                                    } else {
                                        showNoData();
                                    }
                                } else {
                                    showNoData();
                                }
                                // One full redraw after the list changes, on both the data path
                                // and the empty path.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        // Redraws only the row at index, and only when the sync reported true;
                        // false leaves the row as it was drawn.
                        private void refreshItem(int index, Boolean aBoolean) {
                            if (aBoolean) {
                                adapter.notifyItemChanged(index);
                            }
                        }

                        @Override
                        public void onFailed() {
                            // A failed request leaves orders as the last load filled it; only the
                            // empty view is shown over it.
                            loadingHolder.hideLoading();
                            showNoData();
                        }

                        // Wraps the sync error in an Exception so it goes through the same
                        // CommonUtils.logException path as other failures.
                        private static void logError(Throwable throwable) {
                            Exception e = new Exception(throwable);
                            CommonUtils.logException(e);
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the spinner from getItemSpinner; choosing an entry stores its id and reloads. Inside
     * this method the local adapter shadows the recycler adapter field.
     */
    private void setupSpinner() {
        try {
            ItemSpinnerAdapter2 adapter = new ItemSpinnerAdapter2(getContext(), getItemSpinner());
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ItemSpinner item = adapter.getItem(i);
                    // A null item leaves both the filter and the list unchanged.
                    if (item != null) {
                        selectedFilter = item.getId();
                        loadOrders();
                    }
                }

                // When nothing is selected, the previous filter stays and no reload happens.
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupRecyclerView() {
        try {
            // Built on the shared orders list; a row tap passes its OrderGrab to openOrderDetail.
            adapter = new GrabOrderAdapter(true, orders, foodOrderDelivery -> {
                openOrderDetail(foodOrderDelivery);
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Passes the order to MobileDetailOrderGrabActivity as a Gson JSON string under
     * ORDER_GRAB_DATA, with IS_CONFIRMED set to true.
     */
    private void openOrderDetail(OrderGrab foodOrderDelivery) {
        try {
            Intent intent = new Intent(getActivity(), MobileDetailOrderGrabActivity.class);
            intent.putExtra("ORDER_GRAB_DATA", GsonHelper.getDefaultGson().toJson(foodOrderDelivery));
            intent.putExtra("IS_CONFIRMED", true);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static GrabConfirmedFragment newInstance() {
        Bundle args = new Bundle();
        GrabConfirmedFragment fragment = new GrabConfirmedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the empty view with a retry click that reloads using the current filter, and sets its
     * image to the gray Grab logo.
     */
    private void showNoData() {
        try {
            loadingHolder.showEmpty(getString(R.string.common_no_data), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadOrders();
                }
            });
            loadingHolder.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View v) {
        try {
            // greenrobot EventBus throws if the same subscriber registers twice, so registration
            // is skipped when it has already been done.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            layoutSpinner = v.findViewById(R.id.layoutSpinner);
            spinner = v.findViewById(R.id.spinner);
            loadingHolder = v.findViewById(R.id.loadingHolderLayout);

            recyclerView = v.findViewById(R.id.rvData);

            swipeRefresh = v.findViewById(R.id.swipeRefreshingLayout);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is hidden at once; loadOrders shows its own loading view
                    // instead.
                    swipeRefresh.setRefreshing(false);
                    loadOrders();
                }
            });

            setupSpinner();
            // The first load uses the default TODAY filter.
            loadOrders();
            setupRecyclerView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Cancels any running sync so no result redraws rows after destruction; unregistering
            // stops OrderGrabChange events from reaching this fragment.
            disposables.dispose();
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Delivered on the main thread; any order change reloads the list with the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderGrabChange event) {
        loadOrders();
    }

}
