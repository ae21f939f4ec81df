/*
 * Hosts the table-map screen as a container whose child fragment manager stacks screens inside the
 * R.id.frag_map_root view. When the activity is created it puts a DiagramFragment there, and the
 * show methods then add or reuse order, payment, product-check, order-detail, weighing and booking
 * fragments on top of it. Most of them then call showMapFragment, which hides the diagram
 * underneath. Every child is tagged with its class simple name, and the get...Fragment lookups
 * depend on that tag. Only order-detail transactions join the back stack, which handleBackPress
 * and replaceWithBackStack pop.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;

public class MapContainerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * main activity
     */
    private MainActivity activity;

    /**
     * Hides the add-order fragment but does not remove it, so it stays registered under its tag
     * and a later showAddOrder finds and reuses it. When no such fragment exists, nothing happens.
     */
    public void removeAddOrderFragment() {
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .hide(addOrderFragment)
                    .commit();
        }
    }

    /**
     * Hides the DiagramFragment so the screen just added over frag_map_root is the only visible
     * one. commitAllowingStateLoss lets this run after state has been saved, at the cost of the
     * hide being lost if that state is restored.
     */
    public void showMapFragment() {
        try {
            DiagramFragment mapFragment = getMapFragment();
            if (mapFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .hide(mapFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true after popping a child back-stack entry, so the caller can stop its own back
     * handling. It returns false when the stack is empty, which is the case unless showOrderDetail
     * added an entry. The pop is asynchronous, so the entry goes only when the manager runs its
     * pending work.
     */
    public boolean handleBackPress() {
        FragmentManager fragmentManager = getChildFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Removes the given fragment with a close transition, then pops the back-stack entry named
     * after its class simple name. Flag 1 is POP_BACK_STACK_INCLUSIVE, so that entry and every
     * entry above it go. This matches the naming showOrderDetail uses. A null fragment does
     * nothing.
     */
    public void replaceWithBackStack(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();
                getChildFragmentManager().popBackStack(fragment.getClass().getSimpleName(), 1);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Installs the DiagramFragment as the base child under the tag getMapFragment looks for.
     * replace clears anything else in frag_map_root, so screens added earlier by the show methods
     * would be dropped.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentManager mapFragment = getChildFragmentManager();
            if (mapFragment != null) {
                FragmentTransaction mapTransaction = mapFragment.beginTransaction();
                mapTransaction.replace(R.id.frag_map_root, DiagramFragment.newInstance(false, null), DiagramFragment.class.getSimpleName());
                mapTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Keeps the host as MainActivity. Any other host makes the cast throw, which is logged and
     * leaves activity null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (MainActivity) context;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String descriptionScr = "Màn hình sơ đồ bàn";

        // Reports this screen to the app repository, passing the same description string for both
        // screen values.
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), descriptionScr, descriptionScr);
    }

    @Override
    public void onDestroy() {
        Log.d(className, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d(className, "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Swaps any existing add-order fragment for a fresh one built for the updated order, with
     * isAddOrder false and source screen PAYMENT_FRAGMENT, then hides the diagram. The remove and
     * add share one transaction, so the tag never matches two fragments. A null order returns
     * before any transaction starts.
     */
    public void showPaymentFragment(Order updatedOrder) {
        if (updatedOrder == null) {
            return;
        }
        try {
            FragmentTransaction transaction;
            AddOrderFragment addOrderFragment = getAddOrderFragment();
            transaction = getChildFragmentManager().beginTransaction();
            if (addOrderFragment != null) {
                transaction.remove(addOrderFragment);
            }

            transaction.add(R.id.frag_map_root, new AddOrderFragment(false, updatedOrder, null, SourceScreen.PAYMENT_FRAGMENT),
                    AddOrderFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();

            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the add-order screen, building it only the first time and otherwise reusing the tagged
     * instance. executePendingTransactions runs the add at once, so getAddOrderFragment returns
     * the new fragment straight after, not null.
     */
    public void showAddOrder(boolean isAddOrder, Order order,
                             MapObject bookingOrderAddOrderModel, SourceScreen currentScreen) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        AddOrderFragment fragment = getAddOrderFragment();
        if (fragment == null) {
            transaction.add(R.id.frag_map_root,
                    new AddOrderFragment(isAddOrder, order, bookingOrderAddOrderModel, currentScreen),
                    AddOrderFragment.class.getSimpleName()).commit();
            getChildFragmentManager().executePendingTransactions();
        } else {
            // On reuse, take-away is always reset to false. All setters run before loadOrderData
            // and refreshOrderView, so those calls come after the new order, map object and source
            // screen are set. show then undoes a hide from removeAddOrderFragment.
            fragment.setTakeAway(false);
            fragment.setAddOrder(isAddOrder);
            fragment.setMapObject(bookingOrderAddOrderModel);
            fragment.setSourceScreen(currentScreen);
            fragment.setOrder(order);
            fragment.loadOrderData();
            fragment.refreshOrderView();
            transaction.show(fragment)
                    .commit();
        }
        showMapFragment();
    }

    /**
     * Same path as showAddOrder, plus the isNop read-only flag, which is set on both a new and a
     * reused fragment before it is shown.
     */
    public void showAddOrderWithFlag(boolean isAddOrder, Order order, MapObject bookingOrderAddOrderModel, SourceScreen currentScreen, boolean isNop) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        AddOrderFragment fragment = getAddOrderFragment();
        if (fragment == null) {
            AddOrderFragment fragment1 = new AddOrderFragment(isAddOrder, order, bookingOrderAddOrderModel, currentScreen);
            fragment1.setReadOnly(isNop);
            transaction.add(R.id.frag_map_root, fragment1, AddOrderFragment.class.getSimpleName()).commit();
            getChildFragmentManager().executePendingTransactions();
        } else {
            fragment.setReadOnly(isNop);
            fragment.setTakeAway(false);
            fragment.setAddOrder(isAddOrder);
            fragment.setMapObject(bookingOrderAddOrderModel);
            fragment.setSourceScreen(currentScreen);
            fragment.setOrder(order);
            fragment.loadOrderData();
            fragment.refreshOrderView();
            transaction.show(fragment)
                    .commit();
        }
        showMapFragment();
    }

    /**
     * Always adds a new CheckProductFragment for the order's ID, even when one is already tagged,
     * and keeps it off the back stack. A null order throws inside the try and is logged, and
     * nothing is committed.
     */
    public void showCheckProduct(Order currentOrder) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_map_root, CheckProductFragment.newInstance(currentOrder.getOrderID()), CheckProductFragment.class.getSimpleName());
            transaction.commit();
            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the tagged WeighItemFragment if there is one, or adds a new one. Unlike the other show
     * methods it leaves the diagram visible.
     */
    public void showWeighItem() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            WeighItemFragment weighItemFragment = getWeighItemFragment();
            if (weighItemFragment == null) {
                transaction.add(R.id.frag_map_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                transaction.commit();
            } else {
                transaction.show(weighItemFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds an order-detail screen for the order and room over the map and records it on the back
     * stack under its class name, so back press or replaceWithBackStack can pop it.
     */
    public void showOrderDetail(Order currentOrder, int roomID) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_map_root, OrderDetailFragment.newInstance(currentOrder.getOrderID(), roomID), OrderDetailFragment.class.getSimpleName());
            transaction.addToBackStack(OrderDetailFragment.class.getSimpleName());
            transaction.commit();
            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Makes the DiagramFragment visible again; onAddOrderClosed calls this to bring the map back.
     */
    public void hideMapFragment() {
        try {
            DiagramFragment diagramFragment = getMapFragment();
            if (diagramFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .show(diagramFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Adds the booking fragment built by the caller under the tag getAddBookingFragment uses, then
     * hides the diagram. Each call adds another instance.
     */
    public void showAddBooking(AddBookingFragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.frag_map_root, fragment, AddBookingFragment.class.getSimpleName());
            transaction.commit();
            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * These lookups use the class-simple-name tags given when adding; each returns null when no
     * fragment with that tag is in the child manager.
     */
    public AddBookingFragment getAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    public AddOrderFragment getAddOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    public CheckProductFragment getCheckProductFragment() {
        return (CheckProductFragment) getChildFragmentManager().findFragmentByTag(CheckProductFragment.class.getSimpleName());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_map;
    }

    public OrderDetailFragment getOrderDetailFragment() {
        return (OrderDetailFragment) getChildFragmentManager().findFragmentByTag(OrderDetailFragment.class.getSimpleName());
    }

    /**
     * Returns the base map installed in onActivityCreated; it is null until that transaction has
     * run.
     */
    public DiagramFragment getMapFragment() {
        return (DiagramFragment) getChildFragmentManager().findFragmentByTag(DiagramFragment.class.getSimpleName());
    }

    public WeighItemFragment getWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The add order screen was closed: the table map is shown again with fresh areas.
     */
    public void onAddOrderClosed() {
        hideMapFragment();
        DiagramFragment diagramFragment = getMapFragment();
        if (diagramFragment != null) {
            // Skipped when no diagram is present, for example before the transaction from
            // onActivityCreated has run.
            diagramFragment.reloadAreas();
        }
    }
}
