/*
 * Hosts two order-list tabs, the general order list and online orders, inside a ViewPager, and
 * adds a collapsible search bar, a "my orders / all orders" filter popup and an add-order button.
 * Typed text is normalised (accents removed, lower-cased) and debounced through a shared
 * SearchRunnable on the main-thread Handler, which then pushes the keyword to every child fragment
 * that implements ISearchPage. The filter choice is persisted in CachedPreferences under
 * "ORDER_ALL" and announced with an OnReloadDataChanged event. Views must be bound in initView
 * before any other method touches them, and they are unbound in onDestroy.
 */
package vn.com.cyretro.qlnh.module.orderonline.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import adapter.OrderMenuPopupAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewAnimationHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.order.OrderManagementFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.OrderOnlineManagementFragment;
import vn.com.cyretro.qlnh.object.FilterObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.CommonParam;

import pager.OrderPagerAdapter;

/**
 * Page index 0 is the order list and index 1 is the online-order list; updateOrderOnlineBadge and
 * setVisibleActionFilter both depend on this order.
 */
@SuppressLint("all")
public class MobileMainOrderOnlineFragment extends BaseFragment implements ISearchProvider, MainOrderOnlineDelegate {
    private Unbinder unbinder;
    @BindView(R.id.viewTitle)
    View viewTitle;
    @BindView(R.id.viewSearch)
    View viewSearch;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.imgBtnClear)
    View imgBtnClear;
    @BindView(R.id.ivArrow)
    View ivArrow;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;
    @BindView(R.id.llPopupFilter)
    View llPopupFilter;
    @BindView(R.id.lvPopupFilter)
    ListView lvPopupFilter;
    private OrderMenuPopupAdapter filterAdapter;
    /**
     * Backing rows of the filter popup: position 0 is "my orders" and position 1 is "all orders",
     * the same numbering onFilterByUser expects.
     */
    private final ArrayList<FilterObject> filterObjects = new ArrayList<>();
    /**
     * Runs the debounced search on the UI thread so the runnable can reach the child fragments.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance is reused so that removeCallbacks in search cancels the pending run before
     * a new one is posted.
     */
    private final SearchRunnable searchCallback = new SearchRunnable(this);

    @Override
    protected int getLayout() {
        return R.layout.mobile_fragment_order_online_main;
    }

    /**
     * Khởi tạo view
     */
    @Override
    protected void initView(View view) {
        // Binding must come first, because every @BindView field used below is null until this
        // call.
        unbinder = ButterKnife.bind(this, view);
        // Titles and fragments are added at matching indices, so title i labels fragment i.
        OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(getChildFragmentManager());
        orderPagerAdapter.fragments = new ArrayList<>();
        orderPagerAdapter.titles = new ArrayList<>();

        orderPagerAdapter.titles.add(getString(R.string.order_list_title));
        orderPagerAdapter.titles.add(getString(R.string.order_online_title));

        orderPagerAdapter.fragments.add(OrderManagementFragment.newInstance());
        orderPagerAdapter.fragments.add(OrderOnlineManagementFragment.newInstance());

        // A limit of 2 covers both pages, so neither page is torn down when the other one is
        // shown, and both can receive search keywords.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(orderPagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Replaces each tab with a custom view that has a title and a badge; the badge view
        // (tvBadge) is filled later by updateOrderOnlineBadge.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.view_tab_with_badge_white);
                if (tab.getCustomView() != null) {
                    TextView tvTitle = tab.getCustomView().findViewById(R.id.tvTitle);
                    tvTitle.setText(orderPagerAdapter.getPageTitle(i));
                }
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MobileMainOrderOnlineFragment.this.setVisibleActionFilter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initUserFilterView();
        try {
            // The connection-status fragment is looked up by tag first, so it is added only once
            // even when the view is re-created; commitAllowingStateLoss lets the add go through
            // after state has been saved.
            FragmentManager fm = getChildFragmentManager();
            NoConnectToServerFragment connectToServerDialog = (NoConnectToServerFragment) fm.findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (connectToServerDialog == null) {
                connectToServerDialog = new NoConnectToServerFragment();
                fm.beginTransaction()
                        .add(R.id.frmNoConnection, connectToServerDialog, NoConnectToServerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Khởi tạo view filter người dùng
     */
    private void initUserFilterView() {
        // A missing preference reads as false, which means "my orders" is the default.
        boolean isFilterAllOrderOnline = CachedPreferences.getInstance().getBooleanOrFalse("ORDER_ALL");
        changeFilterIcon(isFilterAllOrderOnline);
        filterObjects.clear();
        filterObjects.add(new FilterObject(getString(R.string.order_list_spn_my_order), !isFilterAllOrderOnline, R.drawable.ic_personal_dark, true));
        filterObjects.add(new FilterObject(getString(R.string.order_list_spn_all_order), isFilterAllOrderOnline, R.drawable.ic_global_dark, true));
        filterAdapter = new OrderMenuPopupAdapter(getActivity());
        filterAdapter.addAll(filterObjects);
        lvPopupFilter.setAdapter(filterAdapter);
        // Turns the popup into a single choice: every row is cleared, the clicked row is marked,
        // and then the filter is applied by position.
        lvPopupFilter.setOnItemClickListener((parent, view, position, id) -> {
            try {
                if (filterObjects.size() > position) {
                    for (FilterObject filterObject : filterObjects
                    ) {
                        filterObject.setSelected(false);
                    }
                    filterObjects.get(position).setSelected(true);
                    filterAdapter.notifyDataSetChanged();
                }
                hideUserFilterPopup();
                // Runs even when the position check above fails; onFilterByUser only treats 1 as
                // "all", so any other position means "my orders".
                onFilterByUser(position);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        });
    }

    public static MobileMainOrderOnlineFragment newInstance() {
        Bundle args = new Bundle();
        MobileMainOrderOnlineFragment fragment = new MobileMainOrderOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @OnClick(R.id.btn_add_order)
    void addOrder(View view) {
        // A null activity (fragment detached) stops here; an activity that does not implement
        // IPutContentToFragment would instead make the cast throw ClassCastException.
        IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) getActivity();
        if (iPutContentToFragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAnalytics().logEvent("ListOrder_AddOrder", bundle);
        // createOrder sets restaurant and serving defaults, and the next lines override them to a
        // delivery order that is not yet processed.
        Order order = createOrder();
        order.setEOrderType(OrderType.DELIVERY);
        order.setEOrderStatus(OrderStatus.NOT_PROCESS);
        order.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Card_Android);
        MobileOrderEditFragment orderEditFragment = new MobileOrderEditFragment();
        orderEditFragment.setOrder(order);
        iPutContentToFragment.putContentToFragment(orderEditFragment);


    }

    @NotNull
    @Override
    public String getKeyword() {
        try {
            // Normalises the text the same way search does, so callers get keywords in the same
            // form the pages receive; an error falls back to "".
            return etSearch.getText() != null ? CommonUtils.removeVietnameseAccents(etSearch.getText().toString()).toLowerCase() : "";
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return "";
    }

    @OnClick(R.id.btnHideSearchView)
    void hideSearchView() {
        try {
            viewSearch.setVisibility(View.GONE);
            viewTitle.setVisibility(View.VISIBLE);
            // Clearing the text fires the text watcher, so an empty keyword is dispatched after
            // the debounce delay and the pages drop their search filter.
            etSearch.setText("");
            etSearch.clearFocus();
            CommonUtils.hideKeyboard(etSearch, etSearch.getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ẩn popup filter người dùng
     */
    void hideUserFilterPopup() {
        // Only a visible popup is animated away, so a closed popup does not replay the hide
        // animation.
        if (llPopupFilter.getVisibility() == View.VISIBLE) {
            ViewAnimationHelper.hideWithAnimation(llPopupFilter);
        }
    }

    @OnClick(R.id.imgBtnClear)
    void onClearEdittext(View view) {
        try {
            // Like hideSearchView, this triggers search with an empty keyword through the text
            // watcher.
            etSearch.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getAnalytics().setCurrentScreen(getActivity(), "Màn hình danh sách order", "Màn hình danh sách order");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unbinder is null if initView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewStateRestored(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            // If the EditText got back text from saved state, the search bar is reopened so that
            // text is not hidden behind the title bar.
            if (etSearch.getText() != null && etSearch.getText().length() > 0) {
                showSearchView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnTextChanged(value = R.id.etSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void search(Editable content) {
        try {
            String keyword = "";
            if (content != null) {
                keyword = CommonUtils.removeVietnameseAccents(content.toString()).toLowerCase();
            }
            // The clear button is shown only while there is a keyword; INVISIBLE keeps its layout
            // space.
            if (TextUtils.isEmpty(keyword)) {
                imgBtnClear.setVisibility(View.INVISIBLE);
            } else {
                imgBtnClear.setVisibility(View.VISIBLE);
            }
            // Debounce: each change cancels the pending run and reschedules it 700 ms out. For
            // example, typing "p", "h", "o" at 200 ms intervals gives one dispatch of "pho", 700
            // ms after the last key.
            handler.removeCallbacks(searchCallback);
            searchCallback.keyword = keyword;
            handler.postDelayed(searchCallback, 700);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.ivSearch)
    void showSearchView() {
        try {
            viewTitle.setVisibility(View.GONE);
            viewSearch.setVisibility(View.VISIBLE);
            etSearch.requestFocus();
            CommonUtils.showKeyboard(etSearch, etSearch.getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateOrderOnlineBadge(int newOrderNumber) {
        try {
            // Tab 1 is the online-order tab.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab == null || tab.getCustomView() == null) {
                return;
            }
            TextView tvBadge = tab.getCustomView().findViewById(R.id.tvBadge);
            tvBadge.setText(String.valueOf(newOrderNumber));
            // A count of 0 or below hides the badge.
            tvBadge.setVisibility(newOrderNumber > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private Order createOrder() {
        Order order = new Order();
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setOrderID(CommonUtils.generateUuid());
        // The order date comes from the local Calendar, while the created date below comes from
        // the GMT helper.
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setNumberOfPeople(0);
        order.setNumberOfStudent(0);
        order.setNumberOfPWD(0);
        order.setEEditMode(EditMode.ADD);
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setEOrderType(OrderType.AT_RESTAURANT);
        // Branch and employee details come from the current common parameters.
        CommonParam commonParam = DetailHelper.getCommonParam();
        order.setBranchID(commonParam.getBranchID());
        order.setEmployeeID(commonParam.getUserID());
        order.setEmployeeName(commonParam.getUserName());
        order.setCreatedDate(CommonUtils.getCurrentGmtDate());
        return order;
    }

    /**
     * Show popup filter người dùng
     */
    @OnClick(R.id.ivFilter)
    void showUserFilterPopup() {
        ViewAnimationHelper.showWithAnimation(llPopupFilter);
    }

    /**
     * Thực hiện filter theo user
     * 0: của mình
     * 1: toàn bộ
     */
    private void onFilterByUser(int userType) {
        boolean isFilterAllOrderOnline = CachedPreferences.getInstance().getBooleanOrFalse("ORDER_ALL");
        // Does nothing when the choice is unchanged. For example, with "ORDER_ALL" false and
        // userType 0, (0 == 1) is false, which equals the stored value, so no reload is posted.
        if (isFilterAllOrderOnline == (userType == 1)) {
            return;
        }
        // The preference is written before the event is posted, so subscribers that reload can
        // read the new value.
        CachedPreferences.getInstance().putBoolean("ORDER_ALL", userType == 1);
        EventBus.getDefault().post(new OnReloadDataChanged());
        changeFilterIcon(userType == 1);

    }

    /**
     * Thay đổi icon fitler user theo id được chọn
     */
    private void changeFilterIcon(boolean isAllOrder) {
        if (isAllOrder) {
            ivFilter.setImageResource(R.drawable.ic_global_white_1);
        } else {
            ivFilter.setImageResource(R.drawable.ic_personal_white_1);
        }
    }

    /**
     * Static and holding only a WeakReference, so a callback still queued on the Handler does not
     * keep the fragment alive.
     */
    static class SearchRunnable implements Runnable {
        String keyword = "";
        /**
         * Last keyword actually dispatched; it starts as "" so an initial empty keyword triggers
         * nothing.
         */
        String oldKeyword = "";
        WeakReference<MobileMainOrderOnlineFragment> weakSelf;

        public SearchRunnable(MobileMainOrderOnlineFragment self) {
            this.weakSelf = new WeakReference<>(self);
        }

        @Override
        public void run() {
            try {

                // Skips a repeat. For example, typing "a", deleting it and retyping "a" within the
                // window dispatches nothing new.
                if (keyword.equals(oldKeyword)) {
                    return;
                }

                MobileMainOrderOnlineFragment self = weakSelf.get();

                if (self == null) {
                    return;
                }

                // Walks every child fragment, including the connection-status fragment, but only
                // those that implement ISearchPage receive the keyword.
                List<Fragment> fragments = self.getChildFragmentManager().getFragments();

                for (Fragment fragment : fragments) {
                    if (fragment instanceof ISearchPage) {
                        ((ISearchPage) fragment).search(keyword);
                    }
                }

                // Updated only after a complete dispatch; if an exception cuts the loop short, the
                // same keyword will be tried again next time.
                oldKeyword = keyword;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }

    /**
     * Thay đổi hiển thị của filter theo tab
     */
    private void setVisibleActionFilter() {
        // The user filter appears only on the first tab (order list). This runs only on page
        // changes, so the first-shown state comes from the layout.
        if (viewPager.getCurrentItem() > 0) {
            ivFilter.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        } else {
            ivFilter.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
        }
    }
}
