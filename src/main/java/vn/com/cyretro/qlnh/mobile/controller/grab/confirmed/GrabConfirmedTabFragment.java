/*
 * Lists Grab orders in a tab layout and feeds a detail pane in its host activity. The date range
 * comes from TimeFilterChangedEvent, not from a local spinner. loadOrders takes an optional
 * ILoadDataSuccess callback that receives the first order after a load. Under a
 * GrabOrderActivityForTab host, a load marks the first order as selected, a row tap moves the
 * selection and shows that order in the activity, and every empty state also notifies the
 * activity. Text search goes through the adapter's filter, and the shared orders list is exposed
 * through getOrders.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.confirmed;

import android.os.Bundle;
import android.view.View;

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
import vn.com.cyretro.qlnh.business.GrabOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.event.OrderGrabChange;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderAdapterForTab;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderGrabParam;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

import events.TimeFilterChangedEvent;
import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GrabConfirmedTabFragment extends BaseFragment {
    RecyclerView recyclerView;
    LoadingHolderLayout loadingHolder;
    SwipeRefreshLayout swipeRefresh;
    GrabOrderAdapterForTab adapter;

    /**
     * The range loadOrders uses; only TimeFilterChangedEvent replaces it. Any value other than
     * TODAY or YESTERDAY gives the seven-day range.
     */
    private DateFilter dateFilter = DateFilter.TODAY;

    /**
     * The adapter is built on this object, so loads refill it in place; getOrders hands out this
     * same list.
     */
    List<OrderGrab> orders = new ArrayList<>();

    /**
     * Sync subscriptions of the latest load; cleared on each successful response and disposed in
     * onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_confirmed_tab;
    }

    /**
     * Builds the date bounds for dateFilter and requests the orders. iLoadDataSuccess may be null;
     * it is called only when at least one order arrives under a GrabOrderActivityForTab host, and
     * it receives the order that was just marked as selected.
     */
    private void loadOrders(ILoadDataSuccess iLoadDataSuccess) {
        try {
            String startDate = "";
            String endDate = "";
            Calendar calendar = Calendar.getInstance();
            if (dateFilter == DateFilter.TODAY) {
                startDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                endDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else if (dateFilter == DateFilter.YESTERDAY) {
                calendar.add(Calendar.DATE, -1);
                startDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                endDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else {
                // The end is formatted from today's date before the calendar moves back seven
                // days: a run on day 10 takes its start from day 3 and its end from day 10.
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
                                // Clearing before the null check also empties the list when the
                                // response is null.
                                orders.clear();
                                // Cancels the syncs of the previous load so their indices cannot
                                // redraw rows of this new list.
                                disposables.clear();
                                if (
                                        orderGrabResponse != null && orderGrabResponse.getListFoodOrderDelivery() != null) {
                                    // The list and its pending refreshes were cleared above, so an
                                    // empty or null result leaves no orders of an earlier load.
                                    orders.clear();
                                    orders.addAll(orderGrabResponse.getListFoodOrderDelivery());
                                    // The else branch covers both an empty list and a host that is
                                    // not GrabOrderActivityForTab; in either case the empty view
                                    // is shown and no sync starts.
                                    if (orders.size() > 0 && getActivity() instanceof GrabOrderActivityForTab) {
                                        // The first order becomes the selected row, and that is
                                        // the order the detail pane is asked to show.
                                        orders.get(0).setSelected(true);
                                        if (iLoadDataSuccess != null) {
                                            iLoadDataSuccess.onSuccess(orders.get(0));
                                        }
                                        // Under the INDO locale each order is synced in the
                                        // background; a true result redraws that order's row by
                                        // its position.
                                        if (PermissionManager.getNationalLocale() == NationalLocale.INDO) {
                                            for (int i = 0; i < orderGrabResponse.getListFoodOrderDelivery().size(); i++) {
                                                // Effectively final copy of i for the lambda, equal
                                                // to the order's position in orders.
                                                int index = i;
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
                                // One full redraw after either path, so the new rows and the
                                // selection mark appear.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        // Redraws one row, and only when its sync reported true.
                        private void refreshItem(int index, Boolean aBoolean) {
                            if (aBoolean) {
                                adapter.notifyItemChanged(index);
                            }
                        }

                        @Override
                        public void onFailed() {
                            loadingHolder.hideLoading();
                            showNoData();
                        }

                        // Wraps the sync error in an Exception so it can go through
                        // CommonUtils.logException.
                        private static void logError(Throwable throwable) {
                            Exception e = new Exception(throwable);
                            CommonUtils.logException(e);
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupRecyclerView() {
        try {
            // This callback receives both row taps and the adapter's report that filtering left no
            // rows.
            adapter = new GrabOrderAdapterForTab(orders, true, new GrabOrderAdapterForTab.IItemCallback() {
                @Override
                public void onClick(OrderGrab orderGrab) {
                    try {
                        loadingHolder.hideLoading();
                        // Each order whose FoodOrderDeliveryID matches the tapped one, ignoring
                        // case, becomes selected and every other order is cleared, so one
                        // selection remains when the ids are unique.
                        for (OrderGrab order : orders) {
                            boolean selected = order.getFoodOrderDeliveryID().equalsIgnoreCase(orderGrab.getFoodOrderDeliveryID());
                            order.setSelected(selected);
                        }
                        adapter.notifyDataSetChanged();
                        // Only a GrabOrderActivityForTab host shows the detail; any other host
                        // sees just the selection change.
                        if (getActivity() instanceof GrabOrderActivityForTab) {
                            ((GrabOrderActivityForTab) getActivity()).showOrderDetail(orderGrab, true);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFilterNoData() {
                    if (getActivity() instanceof GrabOrderActivityForTab) {
                        ((GrabOrderActivityForTab) getActivity()).showOrderDetail(null, true);
                    }
                    showNoData();
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static GrabConfirmedTabFragment newInstance() {
        Bundle args = new Bundle();
        GrabConfirmedTabFragment fragment = new GrabConfirmedTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the empty view with a retry that reloads without a callback and sets the gray Grab
     * logo. It also tells a GrabOrderActivityForTab host to show its own empty state.
     */
    private void showNoData() {
        try {
            loadingHolder.showEmpty(getString(R.string.common_no_data), this::onEmptyRetry);
            loadingHolder.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
            if (getActivity() instanceof GrabOrderActivityForTab) {
                ((GrabOrderActivityForTab) getActivity()).showNoData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View v) {
        try {
            // greenrobot EventBus throws when the same subscriber registers a second time, so
            // registration is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            recyclerView = v.findViewById(R.id.rcv);
            loadingHolder = v.findViewById(R.id.loadingHolderLayout);
            // The first load uses TODAY and no callback, so the first order is marked but the
            // detail pane is not asked to show it.
            loadOrders(null);
            setupRecyclerView();
            swipeRefresh = v.findViewById(R.id.swipeRefreshingLayout);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is hidden at once; the loading view from loadOrders takes
                    // its place.
                    swipeRefresh.setRefreshing(false);
                    // After a refresh the detail pane shows the first order; orders.get(0) is the
                    // same order handed to onSuccess, which runs only when the list is not empty.
                    loadOrders(new ILoadDataSuccess() {
                        @Override
                        public void onSuccess(OrderGrab orderGrab) {
                            if (getActivity() instanceof GrabOrderActivityForTab) {
                                ((GrabOrderActivityForTab) getActivity()).showOrderDetail(orders.get(0), true);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Passes the text to the adapter's Filter; Android filters do their work off the main thread
     * and publish results later, so the rows change after this method returns.
     */
    public void filterOrders(String textSearch) {
        try {
            adapter.getFilter().filter(textSearch);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Stops pending syncs and unsubscribes from events so that neither reaches the
            // destroyed fragment.
            disposables.dispose();
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeFilterChangedEvent event) {
        // Stores the new range and reloads; the detail pane then shows the first order of the new
        // range.
        dateFilter = event.getDateFilter();
        loadOrders(new ILoadDataSuccess() {
            @Override
            public void onSuccess(OrderGrab orderGrab) {
                if (getActivity() instanceof GrabOrderActivityForTab) {
                    ((GrabOrderActivityForTab) getActivity()).showOrderDetail(orderGrab, true);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderGrabChange event) {
        // An order change reloads with the current range but does not ask the detail pane to show
        // the first order.
        loadOrders(null);
    }

    /**
     * Retry handler for the empty view, passed as a method reference; reloads with the current
     * range and no callback.
     */
    private void onEmptyRetry(View view) {
        loadOrders(null);
    }

    /**
     * Returns the live list the adapter uses, not a copy; changes made through it reach the screen
     * only after the adapter is notified.
     */
    public List<OrderGrab> getOrders() {
        return orders;
    }
}
