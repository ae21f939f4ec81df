/*
 * Hosts the order screens of one tab as child fragments in the frag_order_first_root container. At
 * start it puts in the add order screen when a cached preference flag is set, otherwise the role's
 * list: AllOrderFragment for the ORDER role, AllOrderCashierFragment for any other. Other screens
 * are added over it and found again by their class's simple name, used as tag; refreshOrderView
 * hides the role's list under a new screen and showCurrentOrderView shows it again. Only the order
 * detail screen goes on the back stack, which handleBack pops.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;

public class OrderFirstFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach; null if the host is not a MainActivity.
     */
    private MainActivity mainActivity;
    private boolean showAddOrder;
    /**
     * Key of the cached preference that onCreate reads into showAddOrder.
     */
    private String showAddOrderKey = "IS_SHOW_ADD_ORDER";

    private String selectedOrderId;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_first;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Hides the cashier list if one is attached, so a screen added on top is the one seen; does
     * nothing when no fragment has that tag.
     */
    private void showAllOrderCashier() {
        try {
            AllOrderCashierFragment allOrderCashierFragment = getAllOrderCashierFragment();
            if (allOrderCashierFragment != null)
                getChildFragmentManager().beginTransaction().hide(allOrderCashierFragment).commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the ORDER role's list in the same way, if it is attached.
     */
    private void showOrderList() {
        try {
            AllOrderFragment orderListFragment = getOrderListFragment();
            if (orderListFragment != null)
                getChildFragmentManager().beginTransaction().hide(orderListFragment).commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds a new cashier list for the given page; no existing instance is looked up, so each call
     * adds another one under the same tag.
     */
    public void showAllOrdersOfType(TableOrderState page) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.frag_order_first_root, new AllOrderCashierFragment(OrderFirstFragment2.this, page), AllOrderCashierFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Shows the hidden cashier list again; commitAllowingStateLoss lets this run after the state
     * is saved without throwing.
     */
    public void hideAllOrderCashier() {
        try {
            AllOrderCashierFragment allOrderCashierFragment = getAllOrderCashierFragment();
            if (allOrderCashierFragment != null)
                getChildFragmentManager().beginTransaction().show(allOrderCashierFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds a fresh order list over whatever the container already holds.
     */
    public void showNewOrderList() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_order_first_root, new AllOrderFragment(), AllOrderFragment.class.getSimpleName());
            transaction.commit();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The list for one page is built by AllOrderFragment.newInstance and added over the
     * container's contents.
     */
    public void showOrderListOfType(TableOrderState page) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_order_first_root, AllOrderFragment.newInstance(page), AllOrderFragment.class.getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void hideOrderList() {
        try {
            AllOrderFragment orderListFragment = getOrderListFragment();
            if (orderListFragment != null)
                getChildFragmentManager().beginTransaction().show(orderListFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds the product check for the order's ID, then hides the role's list under it. A null order
     * throws before anything is committed, and the exception is only logged.
     */
    public void showCheckProducts(Order order) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_order_first_root, CheckProductFragment.newInstance(order.getOrderID()), CheckProductFragment.class.getSimpleName());
            transaction.commit();
            refreshOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds the weigh screen when no fragment has its tag, otherwise shows it again: its own Back
     * only hides it.
     */
    public void toggleWeighItem() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            WeighItemFragment weighItemFragment = getWeighItemFragment();
            if (weighItemFragment == null) {
                transaction.add(R.id.frag_order_first_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                transaction.commit();
            } else {
                transaction.show(weighItemFragment);
                transaction.commit();
            }
            // mainActivity is null when the cast in onAttach failed, and this step is then
            // skipped.
            if (mainActivity != null) {
                mainActivity.hideNotificationLayout();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The only screen here that is made primary navigation fragment and put on the back stack
     * under its class name; handleBack needs both, and removeChildFragment pops by that same name.
     * orderPage is passed to OrderDetailFragment as given.
     */
    public void showOrderDetail(Order order, int orderPage) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment orderDetailFragment = OrderDetailFragment.newInstance(order.getOrderID(), orderPage);
            transaction.add(R.id.frag_order_first_root, orderDetailFragment, OrderDetailFragment.class.getSimpleName());
            transaction.setPrimaryNavigationFragment(orderDetailFragment);
            transaction.addToBackStack(OrderDetailFragment.class.getSimpleName());
            transaction.commit();
            refreshOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The caller builds the booking screen; it is added on top without hiding the list.
     */
    public void showAddBooking(AddBookingFragment addBookingFragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_order_first_root, addBookingFragment, AddBookingFragment.class.getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the role's list again, the reverse of refreshOrderView.
     */
    public void showCurrentOrderView() {
        try {
            if (AppController.currentRole == UserRole2.ORDER) {
                hideOrderList();
            } else {
                hideAllOrderCashier();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides rather than removes, so the openAddOrder methods find and reuse the same instance.
     */
    public void hideAddOrder() {
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment != null) {
            getChildFragmentManager().beginTransaction().hide(addOrderFragment).commit();
        }
    }

    /**
     * replace clears the container before the first screen goes in, and commitAllowingStateLoss
     * keeps a late call from throwing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // showAddOrder was read from the preference in onCreate; when set, the flag is written
            // back as true.
            if (showAddOrder) {
                CachedPreferences.getInstance().putBoolean(showAddOrderKey, true);
                transaction.replace(R.id.frag_order_first_root, new AddOrderFragment(true, null, null, SourceScreen.NONE), AddOrderFragment.class.getSimpleName());
            } else {
                if (AppController.currentRole == UserRole2.ORDER) {
                    transaction.replace(R.id.frag_order_first_root, new AllOrderFragment(), AllOrderFragment.class.getSimpleName());
                } else {
                    transaction.replace(R.id.frag_order_first_root, new AllOrderCashierFragment(OrderFirstFragment2.this), AllOrderCashierFragment.class.getSimpleName());
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity throws ClassCastException here; it is logged and
            // mainActivity stays null.
            mainActivity = (MainActivity) context;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Read here, before onActivityCreated, which uses it to choose the first screen.
            showAddOrder = CachedPreferences.getInstance().getBooleanOrFalse(showAddOrderKey);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Does not call super; no state is saved.
    }

    /**
     * Hides the role's list; called after a screen is added over it, so only the new screen shows.
     */
    public void refreshOrderView() {
        if (AppController.currentRole == UserRole2.ORDER) {
            showOrderList();
        } else {
            showAllOrderCashier();
        }
    }

    /**
     * Returns true only when a primary navigation fragment is set and the back stack has entries,
     * after asking for a pop; popBackStack runs later, so the fragment is still there when this
     * returns. False leaves Back to the caller.
     */
    public boolean handleBack() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.getPrimaryNavigationFragment() != null && childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the fragment, then pops, inclusive, the back stack entry named after its class; in
     * this class only showOrderDetail names such an entry. A null fragment does nothing.
     */
    public void removeChildFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commitAllowingStateLoss();
                getChildFragmentManager().popBackStack(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The first time, the screen is added and executePendingTransactions runs so it is attached
     * before showDeliveryInfo is called on it. Later, the hidden instance is reused: take away is
     * reset to false and the new values are set before reloadOrder, refreshView and
     * updateAssistantFragment are called, then it is shown. Either way the role's list is hidden
     * afterwards.
     */
    public void openAddOrderFull(boolean isFromBooking, Order order, OrderType orderType, MapObject mapObject, SourceScreen sourceScreen) {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            AddOrderFragment addOrderFragment = getAddOrderFragment();
            if (addOrderFragment == null) {
                addOrderFragment = new AddOrderFragment(isFromBooking, order, orderType, mapObject, sourceScreen);
                transaction.add(R.id.frag_order_first_root, addOrderFragment, AddOrderFragment.class.getSimpleName()).commit();
                childFragmentManager.executePendingTransactions();
                if (orderType == OrderType.DELIVERY) {
                    addOrderFragment.showDeliveryInfo();
                }
            } else {
                addOrderFragment.setFromBooking(isFromBooking);
                addOrderFragment.setTakeAway(false);
                addOrderFragment.setMapObject(mapObject);
                addOrderFragment.setSourceScreen(sourceScreen);
                addOrderFragment.setOrder(order);
                Order orderCurrent = addOrderFragment.getOrder();
                // For DELIVERY or BRING_HOME the reused order gets that type and status
                // NOT_PROCESS; any other OrderType value leaves the order as set.
                if (orderCurrent != null)
                    switch (orderType) {
                        case DELIVERY:
                            orderCurrent.setEOrderType(OrderType.DELIVERY);
                            orderCurrent.setEOrderStatus(OrderStatus.NOT_PROCESS);
                            break;
                        case BRING_HOME:
                            orderCurrent.setEOrderType(OrderType.BRING_HOME);
                            orderCurrent.setEOrderStatus(OrderStatus.NOT_PROCESS);
                            break;
                    }
                addOrderFragment.reloadOrder();
                addOrderFragment.refreshView();
                addOrderFragment.updateAssistantFragment();
                transaction.show(addOrderFragment).commit();
                if (orderType == OrderType.DELIVERY) {
                    addOrderFragment.showDeliveryInfo();
                }
            }
            refreshOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Like openAddOrderFull but with no source screen, order type or delivery info; on reuse
     * updateAssistantFragment is not called.
     */
    public void openAddOrderWithMap(boolean isFromBooking, Order order, MapObject mapObject) {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            AddOrderFragment addOrderFragment = getAddOrderFragment();
            if (addOrderFragment == null) {
                addOrderFragment = new AddOrderFragment(isFromBooking, order, mapObject);
                transaction.add(R.id.frag_order_first_root, addOrderFragment, AddOrderFragment.class.getSimpleName()).commit();
                childFragmentManager.executePendingTransactions();
            } else {
                addOrderFragment.setFromBooking(isFromBooking);
                addOrderFragment.setTakeAway(false);
                addOrderFragment.setMapObject(mapObject);
                addOrderFragment.setOrder(order);
                addOrderFragment.reloadOrder();
                addOrderFragment.refreshView();
                transaction.show(addOrderFragment).commit();
            }
            refreshOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Like openAddOrderFull without the order type step; it has no try/catch, so an exception
     * reaches the caller.
     */
    public void openAddOrderWithOrigin(boolean isFromBooking, Order order, MapObject mapObject, SourceScreen sourceScreen) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment == null) {
            addOrderFragment = new AddOrderFragment(isFromBooking, order, mapObject, sourceScreen);
            transaction.add(R.id.frag_order_first_root, addOrderFragment, AddOrderFragment.class.getSimpleName()).commit();
            childFragmentManager.executePendingTransactions();
        } else {
            addOrderFragment.setFromBooking(isFromBooking);
            addOrderFragment.setTakeAway(false);
            addOrderFragment.setMapObject(mapObject);
            addOrderFragment.setSourceScreen(sourceScreen);
            addOrderFragment.setOrder(order);
            addOrderFragment.reloadOrder();
            addOrderFragment.refreshView();
            addOrderFragment.updateAssistantFragment();
            transaction.show(addOrderFragment).commit();
        }
        refreshOrderView();
    }

    /**
     * Same as openAddOrderWithOrigin, plus setReadOnly(isFlag), set before the new fragment is
     * added or the reused one is refreshed.
     */
    public void openAddOrderWithFlag(boolean isFromBooking, Order order, MapObject mapObject, SourceScreen sourceScreen, boolean isFlag) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment == null) {
            addOrderFragment = new AddOrderFragment(isFromBooking, order, mapObject, sourceScreen);
            addOrderFragment.setReadOnly(isFlag);
            transaction.add(R.id.frag_order_first_root, addOrderFragment, AddOrderFragment.class.getSimpleName()).commit();
            childFragmentManager.executePendingTransactions();
        } else {
            addOrderFragment.setReadOnly(isFlag);
            addOrderFragment.setFromBooking(isFromBooking);
            addOrderFragment.setTakeAway(false);
            addOrderFragment.setMapObject(mapObject);
            addOrderFragment.setSourceScreen(sourceScreen);
            addOrderFragment.setOrder(order);
            addOrderFragment.reloadOrder();
            addOrderFragment.refreshView();
            addOrderFragment.updateAssistantFragment();
            transaction.show(addOrderFragment).commit();
        }
        refreshOrderView();
    }

    /**
     * Each getter looks a child up by its class's simple name, the tag it was added with, and
     * returns null when none is attached.
     */
    public CheckProductFragment getCheckProductFragment() {
        return (CheckProductFragment) getChildFragmentManager().findFragmentByTag(CheckProductFragment.class.getSimpleName());
    }

    public AddBookingFragment getAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    public OrderDetailFragment getOrderDetailFragment() {
        return (OrderDetailFragment) getChildFragmentManager().findFragmentByTag(OrderDetailFragment.class.getSimpleName());
    }

    public WeighItemFragment getWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
    }

    public AddOrderFragment getAddOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    public AllOrderFragment getOrderListFragment() {
        return (AllOrderFragment) getChildFragmentManager().findFragmentByTag(AllOrderFragment.class.getSimpleName());
    }

    public AllOrderCashierFragment getAllOrderCashierFragment() {
        return (AllOrderCashierFragment) getChildFragmentManager().findFragmentByTag(AllOrderCashierFragment.class.getSimpleName());
    }

    /**
     * Adds a cashier list with no page on top, also without checking for an existing one.
     */
    public void showDefaultAllOrders() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.frag_order_first_root, new AllOrderCashierFragment(OrderFirstFragment2.this), AllOrderCashierFragment.class.getSimpleName());
        transaction.commit();
    }

    private boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSelectedOrderId() {
        return selectedOrderId;
    }

    /**
     * Set by onAddOrderClosed and setNeedReload; no method in this class acts on it.
     */
    private boolean needReload;

    /**
     * Whether the order list must reload its data when it is shown again.
     */
    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    /**
     * The add order screen was closed: the list of the current role is shown again and reloads.
     */
    public void onAddOrderClosed() {
        needReload = true;
        showCurrentOrderView();
    }

    /**
     * Opens an order from the cashier list; the same screen as openAddOrderWithOrigin.
     */
    public void openOrder(boolean isFromBooking, Order order, MapObject mapObject, SourceScreen sourceScreen) {
        openAddOrderWithOrigin(isFromBooking, order, mapObject, sourceScreen);
    }

    /**
     * Check out from the cashier list opens the product check of the order.
     */
    public void checkOutOrder(Order order) {
        showCheckProducts(order);
    }

    /**
     * Same as checkOutOrder: opens the product check for the order.
     */
    public void checkOutItem(Order order) {
        showCheckProducts(order);
    }

    /**
     * Opens a booking from the cashier list; the same screen as showAddBooking.
     */
    public void addFragment(AddBookingFragment addBookingFragment) {
        showAddBooking(addBookingFragment);
    }
}
