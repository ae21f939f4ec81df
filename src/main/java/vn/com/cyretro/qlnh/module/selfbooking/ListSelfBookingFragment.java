/*
 * Shows the self-service orders fetched by CommonService in a vertical list and reports back to
 * the host through SelfBookingCallBack, which learns whether the list is empty and which order to
 * show in detail. loadData drives every refresh: onResume, a swipe, an
 * OnEventSelfBookingListChanged on EventBus and reloadData all call it. The ICallback wraps each
 * request in a loading indicator. initView must run first, since it creates the adapter that
 * loadData and search use.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class ListSelfBookingFragment extends BaseFragment {
    private Unbinder unbinder;

    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.swRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * loadData and search call both callbacks without null checks, so they expect the non-null
     * callbacks passed to newInstance.
     */
    private final SelfBookingCallBack selfBookingCallBack;
    private final SelfBookingActivity.ICallback loading;
    private ListSelfBookingAdapter listSelfBookingAdapter;

    /**
     * The app makes instances only through newInstance. Callbacks live in fields rather than
     * arguments and are not restored if the system recreates the fragment.
     */
    private ListSelfBookingFragment(SelfBookingCallBack selfBookingCallBack, SelfBookingActivity.ICallback iCallback) {
        this.selfBookingCallBack = selfBookingCallBack;
        this.loading = iCallback;
    }

    /**
     * The system recreates the fragment through this constructor, without callbacks; the
     * recreated SelfBookingActivity replaces it with a new one.
     */
    public ListSelfBookingFragment() {
        this(null, null);
    }

    private void loadData() {
        loading.startLoading();
        CommonService.getInstance().getListSelfOrder(new IRequestListener<List<OrderOnline>>() {
            // On failure the adapter keeps its previous rows, and only the empty view is shown.
            @Override
            public void onError(RequestError error, String message) {
                loading.finishLoading();
                selfBookingCallBack.updateEmptyView(true);
            }

            @Override
            public void onResponse(List<OrderOnline> data) {
                loading.finishLoading();
                // The adapter takes the response even when it is null or empty. With three orders,
                // the empty view is hidden and the first order is sent to the detail pane.
                listSelfBookingAdapter.setDataOrigin(data);
                if (data == null || data.isEmpty()) {
                    selfBookingCallBack.updateEmptyView(true);
                } else {
                    selfBookingCallBack.updateEmptyView(false);
                    selfBookingCallBack.selected(data.get(0));
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroyView, so list-change events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        listSelfBookingAdapter = new ListSelfBookingAdapter(orderOnline -> {
            if (selfBookingCallBack != null) {
                selfBookingCallBack.selected(orderOnline);
            }
        });
        rvData.setAdapter(listSelfBookingAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is hidden at once because loadData shows its own progress through
            // the loading callback.
            swipeRefreshLayout.setRefreshing(false);
            loadData();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(OnEventSelfBookingListChanged event) {
        // Exceptions from a reload are logged here rather than passed back to EventBus.
        try {
            loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so the list is fresh after returning to this
        // screen.
        loadData();
    }

    public void search(String keyword) {
        // Like loadData, it reports empty results to the host and otherwise selects the first
        // match for the detail pane.
        List<OrderOnline> results = listSelfBookingAdapter.search(keyword);
        if (results == null || results.isEmpty()) {
            selfBookingCallBack.updateEmptyView(true);
        } else {
            selfBookingCallBack.updateEmptyView(false);
            selfBookingCallBack.selected(results.get(0));
        }
    }

    /**
     * How the fragment talks to its host: toggling the empty view, clearing the search box and
     * choosing the order to show.
     */
    public interface SelfBookingCallBack {
        void updateEmptyView(boolean isEmpty);

        void clearSearchView();

        void selected(OrderOnline orderOnline);
    }

    public static ListSelfBookingFragment newInstance(SelfBookingCallBack
                                                              selfBookingCallBack, SelfBookingActivity.ICallback iCallback) {
        return new ListSelfBookingFragment(selfBookingCallBack, iCallback);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_self_booking;
    }

    @Override
    protected String getTAG() {
        return ListSelfBookingFragment.class.getSimpleName();
    }

    public void reloadData() {
        loadData();
    }
}
