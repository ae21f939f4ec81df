/*
 * Lists unconfirmed delivery orders in a pane beside the detail view of the hosting
 * GrabOrderActivityForTab. Each successful load refills the shared orders list, marks the first
 * order as selected and asks the host to show its detail. Tapping a row moves the selection to
 * that order and shows it, while an empty list or an empty filter result clears the host's detail
 * and shows no-data. The host can read the live list through getOrders, narrow the rows by invoice
 * number through filterOrders, and reload through loadData, whose optional callback receives the
 * first order. Under the INDO setting each order is synced in the background as in the phone list.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.unconfirm;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.GrabOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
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

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ListOrderGrabUnconfirmFragmentForTab extends BaseFragment {

    RecyclerView recyclerView;
    GrabOrderAdapterForTab adapter;
    LoadingHolderLayout loadingHolder;
    SwipeRefreshLayout swipeRefresh;

    /**
     * getOrders returns this live list, so callers see and can change the very rows the adapter
     * shows.
     */
    List<OrderGrab> orders = new ArrayList<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    public List<OrderGrab> getOrders()
    {
        return orders;
    }

    private void initAdapter() {
        try {
            adapter = new GrabOrderAdapterForTab(this.orders, false, new GrabOrderAdapterForTab.IItemCallback() {
                @Override
                public void onClick(OrderGrab orderGrab) {
                    try {
                        // Selection is exclusive: rows whose ID matches the tapped one, ignoring
                        // case, are selected and all others cleared. For example, with IDs A, B
                        // and C, a tap on B leaves only B selected.
                        for (OrderGrab order : orders) {
                            order.setSelected(order.getFoodOrderDeliveryID().equalsIgnoreCase(orderGrab.getFoodOrderDeliveryID()));
                        }
                        adapter.notifyDataSetChanged();
                        if(getActivity() instanceof GrabOrderActivityForTab)
                        {
                            ((GrabOrderActivityForTab)getActivity()).showOrderDetail(orderGrab, false);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onFilterNoData() {
                    if(getActivity() instanceof GrabOrderActivityForTab)
                    {
                        ((GrabOrderActivityForTab)getActivity()).showOrderDetail(null, false);
                    }
                    showEmptyState();
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public static ListOrderGrabUnconfirmFragmentForTab newInstance() {
        Bundle args = new Bundle();
        ListOrderGrabUnconfirmFragmentForTab listOrderFragment = new ListOrderGrabUnconfirmFragmentForTab();
        listOrderFragment.setArguments(args);
        return listOrderFragment;
    }

    private void showEmptyState() {
        try {
            loadingHolder.showEmpty(getString(R.string.common_no_data), v -> {
                onEmptyRetry(v);
            });
            loadingHolder.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
            // Besides the local empty view, the host is told to show its own no-data state.
            if(getActivity() instanceof GrabOrderActivityForTab)
            {
                ((GrabOrderActivityForTab)getActivity()).showNoData();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_unconfirm_tab;
    }

    @Override
    public void initView(View v) {
        try {
            loadingHolder = (LoadingHolderLayout) v.findViewById(R.id.loadingHolderLayout);
            recyclerView = v.findViewById(R.id.rcv);
            // The adapter is built before the first load because the response handler notifies it.
            initAdapter();
            loadData(null);

            swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshingLayout);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefresh.setRefreshing(false);
                    // The callback is invoked only in the non-empty branch of loadData, so
                    // orders.get(0) exists here.
                    loadData(new ILoadDataSuccess() {
                        @Override
                        public void onSuccess(OrderGrab orderGrab) {
                            if(getActivity() instanceof GrabOrderActivityForTab)
                            {
                                ((GrabOrderActivityForTab)getActivity()).showOrderDetail(orders.get(0), false);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderGrabChange orderGrabChange) {
        // The reload passes no callback; loadData still shows the first order's detail by itself.
        loadData(null);
    }



    /**
     * Public so the host can reload the list; loadDataSuccess may be null.
     */
    public void loadData(ILoadDataSuccess loadDataSuccess) {
        try {
            loadingHolder.showLoading();
            CommonService.getInstance().getListOrderGrab(
                    new GetListOrderGrabParam(false), new ICommonListener<OrderGrabResponse>() {
                        @Override
                        public void onSuccess(OrderGrabResponse result) {
                            try {
                                // The pull spinner is stopped on both success and failure.
                                swipeRefresh.setRefreshing(false);
                                loadingHolder.hideLoading();
                                if (result != null && result.getListFoodOrderDelivery() != null) {
                                    // Pending syncs are cancelled before the rows change, so an
                                    // index from the earlier list can no longer notify a row of
                                    // the new one.
                                    disposables.clear();
                                    orders.clear();
                                    orders.addAll(result.getListFoodOrderDelivery());

                                    // If the host is not GrabOrderActivityForTab, even a non-empty
                                    // list goes to showEmptyState and no sync is started.
                                    if (orders.size() > 0 && getActivity() instanceof GrabOrderActivityForTab) {
                                        // Only the first order is set as selected here; the other
                                        // orders keep the selected flags they arrived with.
                                        orders.get(0).setSelected(true);
                                        ((GrabOrderActivityForTab) getActivity()).showOrderDetail(orders.get(0), false);
                                        if(loadDataSuccess!=null)
                                        {
                                            loadDataSuccess.onSuccess(orders.get(0));
                                        }

                                        // Sync each order in the background and refresh its row when it changed
                                        if (PermissionManager.getNational() == NationalLocale.INDO) {
                                            for (int i = 0; i < result.getListFoodOrderDelivery().size(); i++) {
                                                // The loop variable is copied into a final local so
                                                // the lambda can capture it. The position is the one
                                                // at subscribe time, so a later filter can make it
                                                // point at a different row.
                                                int index = i;
                                                disposables.add(GrabOrderBusiness.syncGrabOrder(result.getListFoodOrderDelivery().get(i))
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(isChanged -> {
                                                            if (isChanged) {
                                                                adapter.notifyItemChanged(index);
                                                            }
                                                        }, throwable -> CommonUtils.logException(new Exception(throwable))));
                                            }
                                        }
                                    } else {
                                        showEmptyState();
                                    }
                                } else {
                                    showEmptyState();
                                }
                                // Redraws after every successful response, including the empty and
                                // null cases.
                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onFailed() {
                            // On failure the earlier rows stay in orders, but the empty state and
                            // the host's showNoData are shown.
                            swipeRefresh.setRefreshing(false);
                            loadingHolder.hideLoading();
                            showEmptyState();
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void filterOrders(String saleInvoiceNumber) {
        try {
            // The adapter's Filter runs with the invoice number as its constraint; Android filters
            // run asynchronously, so the rows change after this call returns.
            adapter.getFilter().filter(saleInvoiceNumber);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onEmptyRetry(View view) {
        // A retry from the empty state reloads without a callback.
        loadData(null);
    }

    @Override
    public void onDestroy() {
        try {
            // Only the sync subscriptions are released here, and super.onDestroy runs even if
            // dispose throws.
            disposables.dispose();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Receives the first order after a successful, non-empty load under the tablet host.
     */
    public interface ILoadDataSuccess {
        void onSuccess(OrderGrab orderGrab);
    }
}
