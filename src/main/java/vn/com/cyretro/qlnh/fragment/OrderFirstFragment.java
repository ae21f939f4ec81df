package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;

public class OrderFirstFragment extends BaseFragment {
    /**
     * Set from arguments in onCreate; false when the key is absent.
     */
    private boolean receptionist;




    private void removeOrderList() {
        try {
            ReversationCalendarFragment isOrderListFragment = getOrderListFragment();
            if (isOrderListFragment != null) {
                getChildFragmentManager().m().p(isOrderListFragment).i();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    public static OrderFirstFragment newInstance(boolean isReceptionist) {

        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST", isReceptionist);

        OrderFirstFragment fragment = new OrderFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AddBookingFragment getAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().j0(AddBookingFragment.class.getSimpleName());
    }

    public ReversationCalendarFragment getOrderListFragment() {
        return (ReversationCalendarFragment) getChildFragmentManager().j0(ReversationCalendarFragment.class.getSimpleName());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_first;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Returns true only when a receptionist pops the child back stack; in every other case the
     * activity handles back and false is returned.
     */
    public boolean handleBackPressed() {
        if (AppController.currentRole == AppUserRole.RECEPTIONLIST && receptionist) {
            FragmentManager fm = getChildFragmentManager();
            // Pops only when the child manager has a primary navigation fragment and a non-empty
            // back stack.
            if (fm.u0() != null && fm.n0() > 0) {
                fm.Y0();
                return true;
            }
        } else {
            getActivity().onBackPressed();
        }
        return false;
    }

    public void showAddBooking(String orderId) {
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.m();
            AddBookingFragment addBookingFragment = getAddBookingFragment();
            // The booking fragment is looked up by its simple class name tag, so only one instance
            // is ever added here.
            if (addBookingFragment == null) {
                // create new fragment
                ft.y(4097);
                ft.c(R.id.frag_order_first_root, AddBookingFragment.newInstance(orderId, false), AddBookingFragment.class.getSimpleName());
                ft.i();
                // Pending transactions run right away so the new booking fragment exists before
                // the order list is removed below.
                fm.f0();
            } else {
                // old fragment
                addBookingFragment.loadBooking(orderId);
                addBookingFragment.reloadView();
                addBookingFragment.updateAssistantFragment();
                ft.z(addBookingFragment).i();
            }
            ReservationActivity homeActivity = (ReservationActivity) getActivity();
            if (homeActivity != null && homeActivity.getViewPager() != null) {
                // Swiping is blocked while a booking is open and allowed again when the order list
                // returns.
                homeActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
            }
            // The order list is removed after the booking is shown, so showOrderList must recreate
            // it.
            removeOrderList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public void showOrderList() {
        try {
            ReversationCalendarFragment orderFragment = getOrderListFragment();
            FragmentTransaction ft = getChildFragmentManager().m();
            if (orderFragment == null) {
                ft.s(R.id.frag_order_first_root, ReversationCalendarFragment.newInstance(receptionist), ReversationCalendarFragment.class.getSimpleName());
                ft.i();
            } else {
                ft.z(orderFragment).i();
            }
            ReservationActivity homeActivity = (ReservationActivity) getActivity();
            if (homeActivity != null && homeActivity.getViewPager() != null) {
                homeActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Uses the activity's fragment manager, not the child manager used by the booking and order
     * list methods.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment previousFragment = fm.i0(R.id.frag_order_first_root);
        if (previousFragment == null) {
            addFragment(fragment);
        } else {
            FragmentTransaction ft = fm.m();
            ft.p(previousFragment);
            ft.y(4097);
            ft.b(R.id.frag_order_first_root, fragment);
            // Added to the back stack under the class name, so back returns to the previous
            // fragment.
            ft.g(fragment.getClass().getName());
            ft.i();
        }
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().m();
        ft.r(R.id.frag_order_first_root, fragment);
        ft.g(null);
        ft.i();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle bundle = getArguments();
            receptionist = bundle.getBoolean("KEY_IS_RECEPTIONIST", false);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // show the order list
            FragmentTransaction ft = getChildFragmentManager().m();
            // Tagged with the simple class name so getOrderListFragment can find it later.
            ft.s(R.id.frag_order_first_root, ReversationCalendarFragment.newInstance(receptionist), ReversationCalendarFragment.class.getSimpleName());
            ft.i();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();



    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
