/*
 * Shows one tab of online orders (unconfirmed, confirmed or complete) in a swipe-refreshable list
 * and forwards taps to a host that opens the order details. The mode is read from the arguments in
 * onAttach and decides which model the presenter is attached with. The presenter loads the data
 * and calls back into displayListOrderOnline, showEmptyView, showErrorView and the loading
 * methods. Hosts are found by interface through CommonUtils.findHostOfType and supply the search
 * keyword, the state counter, the badges and the order to focus. Reloads come from view creation,
 * swipe, resume on phones, search, outside loadData calls and order-list change events from
 * EventBus.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.OrderOnlineManagementDelegate;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model.ListOrderOnlineCompleteModel;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model.ListOrderOnlineConfirmedModel;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model.ListOrderOnlineUnConfirmModel;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.presenter.ListOrderOnlinePresenter;
import vn.com.cyretro.qlnh.module.orderonline.tablet.OrderOnlineStateDelegate;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;

/**
 * View của chức năng lấy danh sách đơn hàng
 *
 */
@SuppressLint({})
public class ListOrderOnlineFragment extends BaseFragment implements
        IListOrderOnlineContact.View, ICallback<OrderOnline>, IListOrderOnlinePage {
    // These view fields are filled when initView binds the layout and are set back to null by the
    // unbinder in onDestroy.
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(R.id.vEmpty)
    View vEmpty;

    @BindView(R.id.vLoading)
    View vLoading;

    private Unbinder unbinder;

    // Final and created with the fragment, so it outlives any recreation of the view; row taps
    // come back through invoke.
    private final ListOrderOnlineAdapter adapter = new ListOrderOnlineAdapter(this);

    private IListOrderOnlineContact.Presenter presenter;

    // Unconfirmed until onAttach reads ARG_MODE; it also decides which badge updateTotalOrderCount
    // updates.
    private EListOrderOnlineMode mode = EListOrderOnlineMode.UNCONFIRMED_MODE;

    // Stays null until the first outside loadData call; onEvent passes whatever value it holds.
    private DateFilter dateTimeType = null;

    // Set in onPause and cleared in onResume, so change events that arrive while paused start no
    // reload.
    private boolean isPause = false;
    // createPresenter returns null unless this is true.
    private boolean isAttached = false;

    // The order to select after the next load; it is taken from the host in onAttach and cleared
    // once a row matches.
    private String focusOrderID;

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_online;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    // Returns null when the fragment is not attached, so callers must check. Otherwise it detaches
    // the current presenter, then builds a new one bound to this view and to the model for the
    // mode. Any mode other than the two confirmation states gets the complete model.
    private IListOrderOnlineContact.Presenter createPresenter(EListOrderOnlineMode mode) {
        if (!isAttached) {
            return null;
        }

        if (presenter != null) {
            presenter.onDetach();
        }
        IListOrderOnlineContact.Presenter newPresenter = new ListOrderOnlinePresenter();
        if (mode == EListOrderOnlineMode.UNCONFIRMED_MODE) {
            newPresenter.onAttach(this, new ListOrderOnlineUnConfirmModel());
        } else if (mode == EListOrderOnlineMode.CONFIRMED_MODE) {
            newPresenter.onAttach(this, new ListOrderOnlineConfirmedModel());
        } else {
            newPresenter.onAttach(this, new ListOrderOnlineCompleteModel());
        }

        return newPresenter;
    }

    // Called only on tablets with non-empty data. With no focus ID it opens the first order at
    // once; otherwise it looks for the matching ID. If no row matches, nothing opens and the ID is
    // kept for the next load. Any exception is logged, not thrown.
    private void focusToNotificationOrder(List<OrderOnline> data) {
        try {
            /*
            - Khi notification eOrder có orderId thì select item đó, nếu không thì mở đơn hàng đầu tiên
             */
            if (CommonUtils.isNullOrBlank(focusOrderID)) {
                OrderOnline orderOnline = data.get(0);
                invoke(orderOnline);
                return;
            }

            for (int index = 0; index < data.size(); index++) {
                OrderOnline orderOnline = data.get(index);
                if (focusOrderID.equals(orderOnline.getOrderOnlineID())) {
                    //noinspection UnnecessaryLocalVariable
                    int point = index;
                    // Posting puts this behind the adapter.setData runnable posted in
                    // displayListOrderOnline, so the row already exists. For example, a match at
                    // index 2 of 5 selects row 2, opens it and scrolls to it.
                    recyclerView.post(() -> {
                        adapter.setPositionSelected(point);
                        invoke(orderOnline);
                        recyclerView.scrollToPosition(point);
                    });

                    // Cleared so that later reloads open the first order instead of selecting this
                    // one again.
                    focusOrderID = null;
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tìm tới fragment or activity để lấy keyword search
     *
     * @return String
     */
    private String getKeyword() {
        // Returns an empty string when no host provides a keyword.
        ISearchProvider provider = CommonUtils.findHostOfType(this, ISearchProvider.class);
        return (provider != null) ? provider.getKeyword() : "";
    }

    /**
     * Tạo instance mới của ListOrderOnlineFragment
     *
     * @param mode mode
     * @return ListOrderOnlineFragment
     */
    private static ListOrderOnlineFragment newInstance(EListOrderOnlineMode mode) {
        Bundle bundle = new Bundle();
        // The key must match the one onAttach reads.
        bundle.putSerializable("ARG_MODE", mode);

        ListOrderOnlineFragment fragment = new ListOrderOnlineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hiển thị dữ liệu lên recyclerview
     *
     * @param data List<OrderOnline>
     */
    @Override
    public void displayListOrderOnline(List<OrderOnline> data) {
        try {
            // Posted to the view's message queue, so it runs before any selection that
            // focusToNotificationOrder posts after it.
            recyclerView.post(() -> adapter.setData(data));

            //  Nếu là tablet và có dữ liệu => hiển thị chi tiết đơn hàng được thông báo hoặc đơn hàng đầu tiên
            if (CommonUtils.isTablet() && !data.isEmpty()) {
                focusToNotificationOrder(data);
            }

            // The host gets the row count; showEmptyView reports 0 through the same call.
            OrderOnlineStateDelegate stateDelegate = CommonUtils.findHostOfType(this, OrderOnlineStateDelegate.class);
            if (stateDelegate != null) {
                stateDelegate.updateStateSuccessful(data.size());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void hideLoading() {
        try {
            vEmpty.setVisibility(View.GONE);
            vLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        // The unbinder is kept so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Passes the mode that onAttach has already read from the arguments.
        adapter.setMode(mode);
        recyclerView.setAdapter(adapter);

        // A swipe reloads with the current keyword and a true flag, through the overload that
        // takes no date filter.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadData(getKeyword(), true));
    }

    @Override
    public void loadData(EListOrderOnlineMode mode, DateFilter dateTimeType, String keyword) {
        try {
            // A new presenter with the matching model is built only when the mode changes; the
            // same mode keeps the existing one. createPresenter can return null when detached, and
            // the check below allows for that.
            this.presenter = (this.mode == mode) ? presenter : createPresenter(mode);
            this.mode = mode;
            this.dateTimeType = dateTimeType;

            adapter.setMode(mode);
            if (presenter != null) {
                // Passes false here, where swipe, resume and change-event reloads pass true.
                presenter.loadData(dateTimeType, keyword, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set before createPresenter below, which returns null unless the fragment is attached.
        isAttached = true;

        try {
            // Registration lets onEvent receive order-list change events until onDetach
            // unregisters.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        /*
         Nhận tham số truyền vào của fragment -> tìm model phù hợp với mode truyền vào
         */
        if (getArguments() != null) {
            // Replaces the default mode with the one stored by newInstance.
            mode = (EListOrderOnlineMode) getArguments().getSerializable("ARG_MODE");
        }
        presenter = createPresenter(mode);

        // Takes the order ID to focus from a host that provides one; if there is none,
        // focusOrderID keeps its value.
        OrderOnlineNotificationProvider notificationProvider = CommonUtils.findHostOfType(this, OrderOnlineNotificationProvider.class);
        if (notificationProvider != null) {
            focusOrderID = notificationProvider.getFocusOrderID();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Releases the views bound in initView so the fragment keeps no references to them.
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        // Cleared first, so from here on createPresenter returns null.
        isAttached = false;
        super.onDetach();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // The presenter is detached and dropped; the next onAttach builds a new one.
        if (presenter != null) {
            presenter.onDetach();
        }

        presenter = null;
    }

    /*
      Tải lại danh sách khi danh sách đơn hàng thay đổi
     */
    @Subscribe
    public void onEvent(OnEventOrderOnlineListChanged event) {
        try {
            // Events are ignored while paused; on phones, onResume reloads anyway.
            if (isPause) return;

            swipeRefreshLayout.setRefreshing(true);
            // Uses the date filter from the last loadData call, which may still be null.
            presenter.loadData(dateTimeType, getKeyword(), true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clearing isPause lets change events reload again. Tablets skip the reload below.
            isPause = false;             //  Nếu là Mobile: load dữ liệu mới nhất.

            if (!CommonUtils.isTablet()) {
                swipeRefreshLayout.setRefreshing(true);
                presenter.loadData(getKeyword(), true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load, with a false flag and no date filter.
        presenter.loadData(getKeyword(), false);
    }

    // Tìm kiếm nhanh đơn hàng
    @Override
    public void search(String keyword) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            // The spinner turned on here is turned off by hideLoading, showEmptyView or
            // showErrorView.
            presenter.search(keyword);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showEmptyView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.label_empty_order_online_list);
            swipeRefreshLayout.setRefreshing(false);

            // Reports zero orders so the host's state matches the empty list.
            OrderOnlineStateDelegate stateDelegate = CommonUtils.findHostOfType(this, OrderOnlineStateDelegate.class);
            if (stateDelegate != null) {
                stateDelegate.updateStateSuccessful(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showErrorView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.message_error_get_order_online);
            swipeRefreshLayout.setRefreshing(false);

            OrderOnlineStateDelegate stateDelegate = CommonUtils.findHostOfType(this, OrderOnlineStateDelegate.class);
            if (stateDelegate != null) {
                // The host is told about the failure instead of getting a count.
                stateDelegate.updateStateError();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoading() {
        try {
            // Only the loading view changes; the empty view keeps whatever visibility it had.
            vLoading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update lên badge của tabMode nếu tìm được OrderOnlineManagementDelegate
     *
     * @param total
     */
    @Override
    public void updateTotalOrderCount(int total) {
        try {
            OrderOnlineManagementDelegate delegate = CommonUtils.findHostOfType(this, OrderOnlineManagementDelegate.class);
            if (delegate != null) {
                // Complete mode has no badge, so the total is not passed on in that mode.
                if (mode == EListOrderOnlineMode.UNCONFIRMED_MODE) {
                    delegate.updateUnconfirmedBadge(total);

                } else if (mode == EListOrderOnlineMode.CONFIRMED_MODE) {
                    delegate.updateConfirmedBadge(total);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //////////////////////////////////////////// Callback từ recyclerview ////////////////////////////////////////////

    @Override
    public void invoke(OrderOnline item) {
        // Called by the adapter when a row is tapped and by focusToNotificationOrder; does nothing
        // if no host implements the delegate.
        OrderOnlineManagementDelegate delegate = CommonUtils.findHostOfType(this, OrderOnlineManagementDelegate.class);
        if (delegate != null) {
            delegate.gotoDetail(item);
        }
    }

    /*
     Tạo mới fragment theo mode "Hoàn thành"
     */
    public static ListOrderOnlineFragment newInstanceOfCompleteMode() {
        return newInstance(EListOrderOnlineMode.COMPLETE_MODE);
    }

    /*
     Tạo mới fragment theo mode "Đã xác nhận"
     */
    public static ListOrderOnlineFragment newInstanceOfConfirmedMode() {
        return newInstance(EListOrderOnlineMode.CONFIRMED_MODE);
    }

    /*
     Tạo mới fragment theo mode "Chưa xác nhận"
     */
    public static ListOrderOnlineFragment newInstanceOfUnconfirmedMode() {
        return newInstance(EListOrderOnlineMode.UNCONFIRMED_MODE);
    }
}
