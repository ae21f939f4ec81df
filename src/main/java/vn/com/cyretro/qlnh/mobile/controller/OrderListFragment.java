/*
 * Shows restaurant orders in a five-page pager of serving, request payment, take away, delivery
 * and reservation lists, with a title popup to jump between pages and a filter popup that switches
 * the shared ORDER_ALL preference between my orders and all orders. A page index becomes an order
 * list type through getTabOrderType, and refreshes look the matching child list up in
 * OrderListFragment2.fragmentsByType and reload it. Refresh requests that arrive while the
 * fragment is stopped only set pendingRefresh, and onStart replays them. The add button builds a
 * new Order and hands it, inside a MobileOrderEditFragment, to the hosting activity. EventBus
 * order change events can dismiss a payment note dialog registered by other code.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import adapter.OrderMenuPopupAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.ShowCaseAddOrderDialog;
import vn.com.cyretro.qlnh.enums.OrderListType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewAnimationHelper;
import vn.com.cyretro.qlnh.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.FilterObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.CommonParam;

import vn.com.cyretro.qlnh.base.BaseFragment;
import pager.OrderPagerAdapter;

public class OrderListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Floating add button, wired to this fragment's onClick in onViewCreated.
     */
    FloatingActionButton addOrderButton;

    /**
     * Static handle to the live fragment, set again in onCreate, onCreateView, onViewCreated,
     * onViewStateRestored, onResume and on every page change, and cleared in onDestroy only while
     * it still points at this object.
     */
    public static OrderListFragment instance;

    private TextView toolbarTitle;

    private OrderPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private PaymentNoteDialog paymentNoteDialog;

    /**
     * True between onStart and onStop; while false, refreshCurrentTab and refreshOnStart defer
     * their work by setting pendingRefresh.
     */
    private boolean isStarted;

    /**
     * Set when a refresh is asked for while stopped, then consumed once by onStart.
     */
    private boolean pendingRefresh;

    private View filterButton;
    private View filterPopup;
    /**
     * popupMenu lists the pages and filterPopup lists the order filters; popupMenuContainer is the
     * overlay behind both, and a tap on it closes whichever is open.
     */
    private View popupMenu;
    private LinearLayout popupMenuContainer;
    private ImageView filterIcon;
    private TextView titleText;

    private OrderMenuPopupAdapter filterAdapter;

    /**
     * Two entries in fixed order, my orders at 0 and all orders at 1; applyOrderAllFilter relies
     * on index 1 meaning all orders.
     */
    private ArrayList<FilterObject> filterItems;

    /**
     * One listener shared by the title layout, the title text and the filter button, told apart by
     * view id.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lnTitle:
                case R.id.tvTitleOrder:
                    showPopupMenu();
                    break;
                case R.id.lnFilter:
                    showFilterPopup();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set again here because the view can be rebuilt for a fragment object that is already in
        // memory.
        instance = this;
        View rootView = getView();
        if (rootView != null) {
            addOrderButton = rootView.findViewById(R.id.btn_add_order);
            addOrderButton.setOnClickListener(this);
            setupPopupMenu(rootView);
            // filterIcon must be found before setupFilterPopup runs, because that method calls
            // updateFilterIcon straight away.
            filterIcon = rootView.findViewById(R.id.ivFilter);
            filterButton = rootView.findViewById(R.id.lnFilter);
            setupFilterPopup(rootView);
            titleText = rootView.findViewById(R.id.tvTitleOrder);
            if (filterButton != null) {
                filterButton.setOnClickListener(titleClickListener);
            }

            View titleLayout = rootView.findViewById(R.id.lnTitle);
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setOnClickListener(titleClickListener);
            titleText.setOnClickListener(titleClickListener);

            viewPager = rootView.findViewById(R.id.viewpager);
            // A limit of 10 exceeds the five pages, so every child list stays alive when the user
            // swipes away.
            viewPager.setOffscreenPageLimit(10);

            toolbarTitle = rootView.findViewById(R.id.title_toolbar);

            pagerAdapter = new OrderPagerAdapter(getChildFragmentManager());

            // Fills the adapter's fragments and titles; it has to run before setAdapter and before
            // titles.get(0) is read.
            setupTabs();

            viewPager.setAdapter(pagerAdapter);
            titleText.setText(pagerAdapter.titles.get(0));

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Claims the static handle again, then syncs the title, reloads the new page
                    // and shows or hides the filter button for it.
                    instance = OrderListFragment.this;
                    titleText.setText(pagerAdapter.titles.get(position));
                    refreshCurrentTab();
                    setVisibleActionFilter();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            pagerAdapter.notifyDataSetChanged();

            // Adds the no-connection child only when none with that tag exists, so a rebuilt view
            // does not stack duplicates; commitAllowingStateLoss lets the commit go through even
            // after state has been saved.
            try {
                NoConnectToServerFragment fragment = (NoConnectToServerFragment) getChildFragmentManager()
                        .findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
                if (fragment == null) {
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.frmNoConnection, new NoConnectToServerFragment(),
                                    NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Builds the page-picker popup. Its five items must stay in the same order as the pages in
     * setupTabs, since a tapped position is used directly as the pager index.
     */
    private void setupPopupMenu(View view) {
        popupMenu = view.findViewById(R.id.lnPopupMenu);
        popupMenuContainer = view.findViewById(R.id.lnPopup);
        popupMenuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopups();
            }
        });

        ArrayList<FilterObject> items = new ArrayList<>();
        items.add(new FilterObject(getString(R.string.order_list_spn_serving), false, -1, false));
        items.add(new FilterObject(getString(R.string.order_list_spn_request_payment_mobile), false, -1, false));
        items.add(new FilterObject(getString(R.string.order_list_spn_take_away), false, -1, false));
        items.add(new FilterObject(getString(R.string.order_list_spn_waiting_delivery), false, -1, false));
        items.add(new FilterObject(getString(R.string.order_list_spn_reserved), false, -1, false));

        ListView listView = view.findViewById(R.id.lvPopupMenu);

        final OrderMenuPopupAdapter popupAdapter = new OrderMenuPopupAdapter(getActivity());
        popupAdapter.addAll(items);
        listView.setAdapter(popupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The analytics event name is chosen by comparing the tapped item's text with each
                // string resource, so it keeps working even if positions shift.
                try {
                    Bundle bundle = new Bundle();
                    String itemName = popupAdapter.getItem(position).getName();

                    if (itemName.equals(getString(R.string.order_list_spn_serving))) {
                        MyApplication.getInstance().getAppRepository().logEvent("ListOrder_Serving", bundle);
                    } else if (itemName.equals(getString(R.string.order_list_spn_request_payment_mobile))) {
                        MyApplication.getInstance().getAppRepository().logEvent("ListOrder_RequestPayment", bundle);
                    } else if (itemName.equals(getString(R.string.order_list_spn_take_away))) {
                        MyApplication.getInstance().getAppRepository().logEvent("ListOrder_TakeAway", bundle);
                    } else if (itemName.equals(getString(R.string.order_list_spn_waiting_delivery))) {
                        MyApplication.getInstance().getAppRepository().logEvent("ListOrder_WaitingDelivery", bundle);
                    } else if (itemName.equals(getString(R.string.order_list_spn_reserved))) {
                        MyApplication.getInstance().getAppRepository().logEvent("ListOrder_Reservation", bundle);
                    }

                    // The position goes to the pager unchanged; for example, tapping the fourth
                    // item (position 3) opens the delivery page.
                    viewPager.setCurrentItem(position);
                    setVisibleActionFilter();
                    hidePopups();
                    refreshCurrentTab();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        });
    }

    /**
     * Saves the filter choice and reloads only when it actually changes. Example: with ORDER_ALL
     * false, tapping position 1 gives shouldShowAll true, so true is stored, an
     * OnReloadDataChanged for the current page's list type is posted and the icon becomes the
     * global one; tapping position 1 again changes nothing.
     */
    private void applyOrderAllFilter(int index) {
        boolean isShowAll = CachedPreferences.getInstance().getBooleanOrFalse("ORDER_ALL");
        boolean shouldShowAll = (index == 1);
        if (isShowAll != shouldShowAll) {
            CachedPreferences.getInstance().putBoolean("ORDER_ALL", shouldShowAll);
            final OrderListType lastSelectedTab = OrderListType.getOrderListType(getTabOrderType(viewPager.getCurrentItem()));
            // getOrderListType can return null, for example when the page index maps to -1, and
            // then no reload is posted.
            if (lastSelectedTab != null) {
                EventBus.getDefault().post(new OnReloadDataChanged(lastSelectedTab));
            }
            updateFilterIcon(shouldShowAll);
        }
    }

    /**
     * Logs the event, fills defaults through initNewOrder and then overrides the type. Any type
     * other than AT_RESTAURANT starts as NOT_PROCESS instead of the default SERVING. The hosting
     * activity must implement IPutContentToFragment, because the cast is unchecked.
     */
    private void addOrder(OrderType type) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("ListOrder_AddOrder", bundle);

        Order order = new Order();
        initNewOrder(order);
        order.setEOrderType(type);
        if (type != OrderType.AT_RESTAURANT) {
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
        }

        order.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Card_Android);

        final IPutContentToFragment activity = (IPutContentToFragment) getActivity();
        final MobileOrderEditFragment fragment = new MobileOrderEditFragment();
        fragment.setOrder(order);
        activity.putContentToFragment(fragment);
    }

    /**
     * Returns the host activity's tab widget height for use as the dialog's bottom offset, or 0 if
     * the activity is not a MobileTabMainActivity or the call throws.
     */
    private int getCurrentTabIndex() {
        try {
            return ((MobileTabMainActivity) getActivity()).getTabWidgetHeight();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return 0;
    }

    private void onAddOrderClick(final View view) {
        try {
            // Disables the tapped view for a short time so a double tap does not open two editors;
            // each dialog callback does the same before adding.
            CommonUtils.disableViewBriefly(view);

            // When the preference is unset, its default is the result of
            // CommonUtils.isGermanyCountry(). When the value is true, a picker offers three order
            // types; otherwise an at-restaurant order is created directly.
            if (CachedPreferences.getInstance().getBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", CommonUtils.isGermanyCountry())) {
                final ShowCaseAddOrderDialog dialog = new ShowCaseAddOrderDialog();
                dialog.setFullScreen(true);
                dialog.setBottomOffset(getCurrentTabIndex());
                dialog.setListener(new ShowCaseAddOrderDialog.IAddOrderClickListener() {
                    @Override
                    public void clickAddOrderBringHome() {
                        CommonUtils.disableViewBriefly(view);
                        addOrder(OrderType.BRING_HOME);
                    }

                    @Override
                    public void clickAddOrderAtRestaurant() {
                        CommonUtils.disableViewBriefly(view);
                        addOrder(OrderType.AT_RESTAURANT);
                    }

                    @Override
                    public void clickAddOrderDelivery() {
                        CommonUtils.disableViewBriefly(view);
                        addOrder(OrderType.DELIVERY);
                    }
                });
                dialog.show(getFragmentManager());

            } else {
                addOrder(OrderType.AT_RESTAURANT);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setupFilterPopup(View view) {
        filterPopup = view.findViewById(R.id.lnPopupFilter);
        ListView listView = view.findViewById(R.id.lvPopupFilter);
        filterItems = new ArrayList<>();

        // The stored ORDER_ALL value decides which of the two entries starts selected and which
        // icon is shown, so the popup matches any earlier choice.
        boolean isShowAll = CachedPreferences.getInstance().getBooleanOrFalse("ORDER_ALL");
        updateFilterIcon(isShowAll);

        filterItems.add(new FilterObject(getString(R.string.order_list_spn_my_order), !isShowAll, R.drawable.ic_personal_dark, true));
        filterItems.add(new FilterObject(getString(R.string.order_list_spn_all_order), isShowAll, R.drawable.ic_global_dark, true));

        filterAdapter = new OrderMenuPopupAdapter(getActivity());
        filterAdapter.addAll(filterItems);
        listView.setAdapter(filterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    // Leaves exactly one entry selected; the size check skips highlighting for a
                    // position outside the list, but the filter is still applied below.
                    if (filterItems != null && filterItems.size() > position) {
                        for (FilterObject item : filterItems) {
                            item.setSelected(false);
                        }

                        filterItems.get(position).setSelected(true);
                        filterAdapter.notifyDataSetChanged();
                    }


                    hidePopups();
                    applyOrderAllFilter(position);

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        });
    }


    /**
     * Hides the filter button on page 4, the reservation page, and shows it on every other page.
     */
    public void setVisibleActionFilter() {

        if (viewPager.getCurrentItem() == 4) // Tab Reserve
        {
            filterButton.setVisibility(View.GONE);

        } else {
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page order here sets the indices that getTabOrderType, selectTabForOrder,
     * setVisibleActionFilter and the page-picker popup all assume: 0 serving, 1 request payment, 2
     * take away, 3 delivery, 4 reservation.
     */
    private void setupTabs() {
        // Order at restaurant
        OrderListFragment2 fragment1 = new OrderListFragment2();
        fragment1.setOrderListType(OrderListType.SERVING);
        pagerAdapter.fragments.add(fragment1);
        pagerAdapter.titles.add(getString(R.string.order_list_spn_serving));

        // request payment
        OrderListFragment2 fragment6 = new OrderListFragment2();
        pagerAdapter.fragments.add(fragment6);
        pagerAdapter.titles.add(getString(R.string.order_list_spn_request_payment_mobile));
        fragment6.setOrderListType(OrderListType.RESQUEST_PAYMENT);


        // bring home
        OrderListFragment2 fragment2 = new OrderListFragment2();
        pagerAdapter.fragments.add(fragment2);
        pagerAdapter.titles.add(getString(R.string.order_list_spn_take_away));
        fragment2.setOrderListType(OrderListType.BRING_HOME);
        fragment2.setSearchHint(getString(R.string.order_list_hint_find_take_away));

        // delivery
        OrderListFragment2 fragment3 = new OrderListFragment2();
        pagerAdapter.fragments.add(fragment3);
        pagerAdapter.titles.add(getString(R.string.order_list_spn_waiting_delivery));
        fragment3.setOrderListType(OrderListType.DELIVERY);
        fragment3.setSearchHint(getString(R.string.order_list_hint_find_delivery));

        //table reservation
        OrderListFragment2 fragment4 = new OrderListFragment2();
        pagerAdapter.fragments.add(fragment4);
        pagerAdapter.titles.add(getString(R.string.order_list_spn_reserved));
        fragment4.setOrderListType(OrderListType.BOOKING);
        fragment4.setSearchHint(getString(R.string.order_list_hint_find_by_customer_info));

    }

    /**
     * Gives the order a reference number from the local store, a fresh UUID, the current date,
     * zero guest counts, ADD edit mode, and the branch and employee from DetailHelper's common
     * parameters. The status and type set here are defaults that addOrder may replace.
     */
    private void initNewOrder(Order order) {
        String refNo = SQLiteOrderBL.getInstance().getRefNo();

        order.setOrderNo(refNo);
        order.setOrderID(CommonUtils.generateUuid());
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setNumberOfPeople(0);
        order.setNumberOfStudent(0);
        order.setNumberOfPWD(0);
        order.setEEditMode(EditMode.ADD); // Them tam bill
        order.setEOrderStatus(OrderStatus.SERVING); // Them tam bill
        order.setEOrderType(OrderType.AT_RESTAURANT); // Them tam bill

        CommonParam param = DetailHelper.getCommonParam();
        order.setBranchID(param.getBranchID());
        order.setEmployeeID(param.getUserID());
        order.setEmployeeName(param.getUserName());
        order.setCreatedDate(CommonUtils.getCurrentGmtDate());
    }

    /**
     * The white variants go on the toolbar icon, while the dark variants are used inside the popup
     * list.
     */
    private void updateFilterIcon(boolean showAll) {
        if (showAll) {
            filterIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_global_white_1));

        } else {
            filterIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_personal_white_1));

        }
    }

    /**
     * Runs the replayed refresh through reloadOrdersOf with true, which differs from
     * refreshCurrentTab's reloadByType. Any exception, such as no list registered for the type, is
     * swallowed.
     */
    public void refreshOnStart() {
        try {
            if (isStarted) {
                int type = getTabOrderType(viewPager.getCurrentItem());
                Log.d("Type", String.valueOf(type));
                OrderListFragment2 fragment = OrderListFragment2.fragmentsByType.get(type);
                fragment.reloadOrdersOf(OrderListType.getOrderListType(type), true);
            } else {
                pendingRefresh = true;
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Both popups reveal the same overlay, so hidePopups can close either one with a single tap on
     * it.
     */
    protected void showFilterPopup() {
        ViewAnimationHelper.showWithAnimation(filterPopup);
        popupMenuContainer.setVisibility(View.VISIBLE);
    }

    protected void showPopupMenu() {
        ViewAnimationHelper.showWithAnimation(popupMenu);
        popupMenuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the list for the current page. While stopped it only records a pending refresh, and
     * any exception is swallowed without logging.
     */
    public void refreshCurrentTab() {
        try {
            if (isStarted) {
                int type = getTabOrderType(viewPager.getCurrentItem());
                Log.d("Type", String.valueOf(type));
                OrderListFragment2 fragment = OrderListFragment2.fragmentsByType.get(type);
                fragment.reloadByType(OrderListType.getOrderListType(type));
            } else {
                pendingRefresh = true;
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Each popup is animated out only if it is currently visible, so calling this with both closed
     * has no effect.
     */
    protected void hidePopups() {
        if (popupMenu.getVisibility() == View.VISIBLE) {
            ViewAnimationHelper.hideWithAnimation(popupMenu);
            popupMenuContainer.setVisibility(View.GONE);
        }
        if (filterPopup.getVisibility() == View.VISIBLE) {
            ViewAnimationHelper.hideWithAnimation(filterPopup);
            popupMenuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a page index to its OrderListType value, for example 2 gives BRING_HOME's value; an
     * index outside 0 to 4 yields -1.
     */
    public int getTabOrderType(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return OrderListType.SERVING.getValue();
            case 1:
                return OrderListType.RESQUEST_PAYMENT.getValue();
            case 2:
                return OrderListType.BRING_HOME.getValue();
            case 3:
                return OrderListType.DELIVERY.getValue();
            case 4:
                return OrderListType.BOOKING.getValue();
        }
        return -1;
    }



    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_order_main;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so events stop reaching the fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        // The check keeps a newer fragment that already took the static handle from being cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and not in onStart, so OnOrderIDChanged events arrive even
        // while the fragment is stopped.
        EventBus.getDefault().register(this);
        instance = this;

        // log screen load
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình danh sách order", "Màn hình danh sách order");
    }

    /**
     * Dismisses the payment note dialog when its order is named in the event, compared ignoring
     * case, and the local status shows the order is paid, canceled, delivering or delivered. A
     * status of -1 from the store skips the check.
     */
    @Subscribe
    public void onEvent(OnOrderIDChanged event) {
        try {
            if (paymentNoteDialog != null && paymentNoteDialog.getOrder() != null
                    && paymentNoteDialog.isVisible()) {
                String orderID = paymentNoteDialog.getOrder().getOrderID();
                int statusOrder = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(orderID);
                if (statusOrder != -1) {
                    for (String textF : event.getList()) {
                        if (orderID.equalsIgnoreCase(textF)) {
                            if (statusOrder == OrderStatus.PAID.getValue()
                                    || statusOrder == OrderStatus.CANCELED.getValue()
                                    || statusOrder == OrderStatus.DELIVERING.getValue()
                                    || statusOrder == OrderStatus.DELIVERED.getValue()
                                    ) {
                                paymentNoteDialog.dismiss();
                                paymentNoteDialog = null;
                            }
                        }
                    }

                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        instance = this;
        // onStart has already set isStarted by this point, so this refresh reloads straight away
        // instead of being deferred.
        refreshCurrentTab();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        // Replays a refresh that was asked for while stopped, and clears the flag first so it runs
        // only once.
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshOnStart();
        }
    }

    @Override
    public void onStop() {
        // From here until the next onStart, refresh requests are only recorded.
        isStarted = false;
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_add_order:
                    onAddOrderClick(view);
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        instance = this;
    }

    /**
     * Moves to the page for the order's type and reloads it. No order type leads to page 1, and
     * any type not listed falls back to page 0; failures are printed, not logged.
     */
    public void selectTabForOrder(Order dataLocal) {
        try {
            switch (dataLocal.getEOrderType()) {
                case AT_RESTAURANT:
                    viewPager.setCurrentItem(0);
                    break;
                case BRING_HOME:
                    viewPager.setCurrentItem(2);
                    break;
                case DELIVERY:
                    viewPager.setCurrentItem(3);
                    break;
                case BOOKING:
                    viewPager.setCurrentItem(4);
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    break;
            }
            refreshCurrentTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the dialog that onEvent watches; onEvent sets it back to null after dismissing it.
     */
    public void setPaymentNoteDialog(PaymentNoteDialog paymentNoteDialog) {
        this.paymentNoteDialog = paymentNoteDialog;
    }
}
