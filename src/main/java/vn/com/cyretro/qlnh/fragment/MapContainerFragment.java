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

/**
 * Host for the table map and the order, booking, check and weighing screens, all added as children
 * into frag_map_root and later found again by their class simple name used as the tag.
 */
public class MapContainerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * main activity
     */
    private MainActivity activity;

    /**
     * Does nothing when no order screen is attached.
     */
    public void removeAddOrderFragment() {
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment != null) {
            getChildFragmentManager().m()
                    .p(addOrderFragment)
                    .i();
        }
    }

    public void showMapFragment() {
        try {
            DiagramFragment mapFragment = getMapFragment();
            if (mapFragment != null) {
                getChildFragmentManager().m()
                        .p(mapFragment)
                        .j();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true only when a child back stack entry was popped, so the caller handles back
     * itself when false is returned.
     */
    public boolean handleBackPress() {
        FragmentManager fragmentManager = getChildFragmentManager();

        if (fragmentManager.u0() != null && fragmentManager.n0() > 0) {
            fragmentManager.Y0();
            return true;
        }
        return false;
    }

    /**
     * Shows the given fragment, then pops the back stack down to the entry named by its class
     * simple name, including that entry, since flag 1 is the inclusive pop.
     */
    public void replaceWithBackStack(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().m();
            if (fragment != null) {
                transaction.q(fragment);
                transaction.y(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.i();
                getChildFragmentManager().a1(fragment.getClass().getSimpleName(), 1);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The table map is added here, once the activity exists, under its class simple name
            // so getMapFragment can find it later.
            FragmentManager mapFragment = getChildFragmentManager();
            if (mapFragment != null) {
                FragmentTransaction mapTransaction = mapFragment.m();
                mapTransaction.s(R.id.frag_map_root, DiagramFragment.newInstance(false, null), DiagramFragment.class.getSimpleName());
                mapTransaction.j();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be MainActivity; any other host is logged and activity stays null.
            activity = (MainActivity) context;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String descriptionScr = "Màn hình sơ đồ bàn";

        MyApplication.getInstance().getAppRepository().trackScreen(getActivity(), descriptionScr, descriptionScr);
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

    /**
     * Left empty without calling super, so nothing about this fragment's state is written to the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * A null order leaves the screen unchanged; otherwise any existing order screen is replaced by
     * a new one opened from the payment screen.
     */
    public void showPaymentFragment(Order updatedOrder) {
        if (updatedOrder == null) {
            return;
        }
        try {
            FragmentTransaction transaction;
            AddOrderFragment addOrderFragment = getAddOrderFragment();
            transaction = getChildFragmentManager().m();
            if (addOrderFragment != null) {
                transaction.q(addOrderFragment);
            }

            transaction.c(R.id.frag_map_root, new AddOrderFragment(false, updatedOrder, null, SourceScreen.PAYMENT_FRAGMENT),
                    AddOrderFragment.class.getSimpleName());
            transaction.j();

            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reuses an existing order screen by resetting its fields and reloading it, so only one order
     * screen is ever attached.
     */
    public void showAddOrder(boolean isAddOrder, Order order,
                             MapObject bookingOrderAddOrderModel, SourceScreen currentScreen) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.m();

        AddOrderFragment fragment = getAddOrderFragment();
        if (fragment == null) {
            transaction.c(R.id.frag_map_root,
                    new AddOrderFragment(isAddOrder, order, bookingOrderAddOrderModel, currentScreen),
                    AddOrderFragment.class.getSimpleName()).i();
            // Runs the pending add right away, so a second call finds the fragment by tag instead
            // of adding a duplicate.
            getChildFragmentManager().f0();
        } else {
            fragment.setModified(false);
            fragment.setAddOrder(isAddOrder);
            fragment.setMapObject(bookingOrderAddOrderModel);
            fragment.setSourceScreen(currentScreen);
            fragment.setOrder(order);
            fragment.loadOrderData();
            fragment.refreshOrderView();
            transaction.z(fragment)
                    .i();
        }
        showMapFragment();
    }

    /**
     * Same as showAddOrder, but also passes isNop to the screen, both when it is created and when
     * it is reused.
     */
    public void showAddOrderWithFlag(boolean isAddOrder, Order order, MapObject bookingOrderAddOrderModel, SourceScreen currentScreen, boolean isNop) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.m();

        AddOrderFragment fragment = getAddOrderFragment();
        if (fragment == null) {
            AddOrderFragment fragment1 = new AddOrderFragment(isAddOrder, order, bookingOrderAddOrderModel, currentScreen);
            fragment1.setNop(isNop);
            transaction.c(R.id.frag_map_root, fragment1, AddOrderFragment.class.getSimpleName()).i();
            getChildFragmentManager().f0();
        } else {
            fragment.setNop(isNop);
            fragment.setModified(false);
            fragment.setAddOrder(isAddOrder);
            fragment.setMapObject(bookingOrderAddOrderModel);
            fragment.setSourceScreen(currentScreen);
            fragment.setOrder(order);
            fragment.loadOrderData();
            fragment.refreshOrderView();
            transaction.z(fragment)
                    .i();
        }
        showMapFragment();
    }

    public void showCheckProduct(Order currentOrder) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().m();
            transaction.y(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.c(R.id.frag_map_root, CheckProductFragment.newInstance(currentOrder.getOrderID()), CheckProductFragment.class.getSimpleName());
            transaction.i();
            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showWeighItem() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().m();
            WeighItemFragment weighItemFragment = getWeighItemFragment();
            if (weighItemFragment == null) {
                transaction.c(R.id.frag_map_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                transaction.i();
            } else {
                transaction.z(weighItemFragment);
                transaction.i();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showOrderDetail(Order currentOrder, int roomID) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().m();
            transaction.y(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Only the detail screen is put on the back stack, so back can return from it with
            // handleBackPress.
            transaction.c(R.id.frag_map_root, OrderDetailFragment.newInstance(currentOrder.getOrderID(), roomID), OrderDetailFragment.class.getSimpleName());
            transaction.g(OrderDetailFragment.class.getSimpleName());
            transaction.i();
            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void hideMapFragment() {
        try {
            DiagramFragment diagramFragment = getMapFragment();
            if (diagramFragment != null) {
                getChildFragmentManager().m()
                        .z(diagramFragment)
                        .j();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void showAddBooking(AddBookingFragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().m();
            transaction.c(R.id.frag_map_root, fragment, AddBookingFragment.class.getSimpleName());
            transaction.i();
            showMapFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public AddBookingFragment getAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().j0(AddBookingFragment.class.getSimpleName());
    }

    public AddOrderFragment getAddOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().j0(AddOrderFragment.class.getSimpleName());
    }

    public CheckProductFragment getCheckProductFragment() {
        return (CheckProductFragment) getChildFragmentManager().j0(CheckProductFragment.class.getSimpleName());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_map;
    }

    public OrderDetailFragment getOrderDetailFragment() {
        return (OrderDetailFragment) getChildFragmentManager().j0(OrderDetailFragment.class.getSimpleName());
    }

    public DiagramFragment getMapFragment() {
        return (DiagramFragment) getChildFragmentManager().j0(DiagramFragment.class.getSimpleName());
    }

    public WeighItemFragment getWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().j0(WeighItemFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {

    }
}
