/*
 * Shows the unconfirmed delivery orders fetched with GetListOrderGrabParam(false), and opens a
 * detail screen for a tapped order. initView binds the views, registers on the event bus, builds
 * the adapter over the shared orders list and then loads. Swipe-to-refresh, the empty-state retry
 * button and each OrderGrabChange event all call loadData again. loadData replaces the contents of
 * orders in place, so the adapter built once in initAdapter sees every reload without being
 * recreated. When the national setting is INDO, each loaded order is synced in the background and
 * its row redrawn if the sync reports a change; those subscriptions stay in disposables until the
 * next reload or onDestroy.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.unconfirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.GrabOrderBusiness;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.event.OrderGrabChange;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderAdapter;
import vn.com.cyretro.qlnh.mobile.controller.grab.detail.MobileDetailOrderGrabActivity;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderGrabParam;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ListOrderGrabUnconfirmFragment extends BaseFragment {
    /**
     * The adapter holds this same list object, so only its contents are ever replaced and the
     * reference is kept.
     */
    List<OrderGrab> orders = new ArrayList<>();
    /**
     * Holds the per-order sync subscriptions; it is cleared on each usable list response and
     * disposed in onDestroy.
     */
    private CompositeDisposable disposables  = new CompositeDisposable();

    RecyclerView recyclerView;
    LoadingHolderLayout loadingHolder;
    GrabOrderAdapter adapter;
    SwipeRefreshLayout swipeRefresh ;

    private void initAdapter(){
        // Row taps are forwarded to openDetail with the tapped order.
        adapter = new GrabOrderAdapter(false ,orders, orderGrab -> {
           openDetail(orderGrab);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void openDetail(OrderGrab orderGrab){
        try{
            Intent intent  = new Intent(getActivity(), MobileDetailOrderGrabActivity.class);
            // The order is serialized to JSON with the shared Gson instance and sent under
            // ORDER_GRAB_DATA; IS_CONFIRMED is sent as false for this list.
            intent.putExtra("ORDER_GRAB_DATA", GsonHelper.getDefaultGson().toJson(orderGrab));
            intent.putExtra("IS_CONFIRMED", false);
            startActivity(intent);
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    public static ListOrderGrabUnconfirmFragment newInstance() {
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        ListOrderGrabUnconfirmFragment listOrderFragment = new ListOrderGrabUnconfirmFragment();
        listOrderFragment.setArguments(args);
        return listOrderFragment;
    }

    private void showEmptyState() {
        try{
            // Replaces the loading view with a no-data message whose button reruns loadData; a
            // failure, such as getString on a detached fragment, is only logged.
            loadingHolder.showEmpty(getString(R.string.common_no_data), v -> {
                onEmptyRetry(v);
            });
            loadingHolder.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_unconfirm;
    }

    @Override
    public void initView(View v) {
        try{
            // Registered here and unregistered in onDestroy. If initView runs again without a
            // destroy in between, the existing registration is kept.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            loadingHolder = v.findViewById(R.id.loadingHolderLayout);
            recyclerView = v.findViewById(R.id.rvData);
            swipeRefresh = v.findViewById(R.id.swipeRefreshingLayout);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The pull spinner is stopped at once because loadData shows its own loading
                    // indicator instead.
                    swipeRefresh.setRefreshing(false);
                    loadData();
                }
            });
            // The adapter must exist before loadData runs, since the response handler calls
            // notifyDataSetChanged and notifyItemChanged on it.
            initAdapter();

            loadData();
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    private void loadData() {
        try {
            // Every load starts with the loading view, and both callbacks hide it.
            loadingHolder.showLoading();
            CommonService.getInstance().getListOrderGrab(
                    new GetListOrderGrabParam(false), new ICommonListener<OrderGrabResponse>() {
                        @Override
                        public void onSuccess(OrderGrabResponse result) {
                            try {
                                loadingHolder.hideLoading();
                                // A null response or a null list is treated like an empty one, but
                                // in that case orders keeps its earlier rows.
                                if (result != null && result.getListFoodOrderDelivery() != null) {
                                    // Earlier rows and their pending syncs are dropped before the
                                    // new list is applied; an empty list shows the empty state.
                                    orders.clear();
                                    disposables.clear();
                                    if (result.getListFoodOrderDelivery().size() > 0) {
                                        orders.addAll(result.getListFoodOrderDelivery());
                                        // Sync each order in the background and refresh its row when it changed
                                        if (PermissionManager.getNational() == NationalLocale.INDO) {
                                            for (int i = 0; i < result.getListFoodOrderDelivery().size(); i++) {
                                                // The index is captured when the sync is subscribed;
                                                // a reload cancels syncs that have not finished.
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
                                // Runs for every successful response, including the empty and null
                                // cases, so the list redraws after orders was cleared or refilled.
                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onFailed() {
                            // On failure the previous rows stay in orders, but the empty state is
                            // shown over them.
                            loadingHolder.hideLoading();
                            showEmptyState();
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onEmptyRetry(View view) {
        loadData();
    }

    @Override
    public void onDestroy() {
        try {
            // Disposing cancels syncs still running, so their callbacks cannot touch the adapter
            // after the fragment is gone.
            disposables.dispose();
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderGrabChange orderGrabChange) {
        loadData();
    }
}
