/*
 * Hosts a reservation calendar list and a booking editor as child fragments in one container,
 * R.id.frag_order_first_root, and switches between them with child fragment transactions. onCreate
 * reads the receptionist flag that newInstance stores in the arguments, and onActivityCreated then
 * places a new calendar list in the container. showAddBooking adds or reuses the editor, locks the
 * host pager's swipes and hides the list; showOrderList shows the list again and allows swipes in
 * all directions. Child fragments are found by tags equal to their class simple names.
 * replaceFragment and addFragment use the activity's fragment manager and its back stack instead.
 */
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
     * Read from the arguments in onCreate and false when absent; it is passed to each new calendar
     * list and checked in handleBackPressed.
     */
    private boolean receptionist;




    /**
     * Hides the list rather than removing it, so showOrderList can show the same instance again;
     * does nothing when no list is attached under its tag.
     */
    private void removeOrderList() {
        try {
            ReversationCalendarFragment isOrderListFragment = getOrderListFragment();
            if (isOrderListFragment != null) {
                getChildFragmentManager().beginTransaction().hide(isOrderListFragment).commit();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * The flag travels in the arguments under "KEY_IS_RECEPTIONIST" so that it is still there when
     * the fragment is recreated; onCreate reads it back.
     */
    public static OrderFirstFragment newInstance(boolean isReceptionist) {

        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST", isReceptionist);

        OrderFirstFragment fragment = new OrderFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AddBookingFragment getAddBookingFragment() {
        // Null until showAddBooking has added the editor under this tag.
        return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    public ReversationCalendarFragment getOrderListFragment() {
        return (ReversationCalendarFragment) getChildFragmentManager().findFragmentByTag(ReversationCalendarFragment.class.getSimpleName());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_first;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Returns true only when the role is RECEPTIONLIST, the receptionist flag is set, and the
     * child manager has a primary navigation fragment and at least one back stack entry, which is
     * popped. For any other role or flag it forwards the press to the activity and returns false;
     * a receptionist with nothing to pop also gets false, without forwarding.
     */
    public boolean handleBackPressed() {
        if (AppController.currentRole == AppUserRole.RECEPTIONLIST && receptionist) {
            FragmentManager fm = getChildFragmentManager();
            if (fm.getPrimaryNavigationFragment() != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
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
            FragmentTransaction ft = fm.beginTransaction();
            AddBookingFragment addBookingFragment = getAddBookingFragment();
            if (addBookingFragment == null) {
                // create new fragment
                ft.setTransition(4097);
                ft.add(R.id.frag_order_first_root, AddBookingFragment.newInstance(orderId, false), AddBookingFragment.class.getSimpleName());
                ft.commit();
                // Runs the add immediately, so a later getAddBookingFragment call finds the editor
                // by its tag instead of creating a second one.
                fm.executePendingTransactions();
            } else {
                // old fragment
                addBookingFragment.loadBooking(orderId);
                addBookingFragment.reloadView();
                addBookingFragment.updateAssistantFragment();
                // The existing editor is refreshed for the new order id and then shown, so only
                // one instance lives under this tag.
                ft.show(addBookingFragment).commit();
            }
            // The cast expects a ReservationActivity host; any other host throws
            // ClassCastException, which the catch logs, and removeOrderList is then skipped.
            ReservationActivity homeActivity = (ReservationActivity) getActivity();
            if (homeActivity != null && homeActivity.getViewPager() != null) {
                homeActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
            }
            // The list is hidden only after the editor has been committed and swipes have been
            // locked.
            removeOrderList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public void showOrderList() {
        try {
            ReversationCalendarFragment orderFragment = getOrderListFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // With no list attached, replace puts a new one in the container and drops whatever
            // else is there. An existing list is only shown; the editor is not hidden on that
            // path.
            if (orderFragment == null) {
                ft.replace(R.id.frag_order_first_root, ReversationCalendarFragment.newInstance(receptionist), ReversationCalendarFragment.class.getSimpleName());
                ft.commit();
            } else {
                ft.show(orderFragment).commit();
            }
            ReservationActivity homeActivity = (ReservationActivity) getActivity();
            if (homeActivity != null && homeActivity.getViewPager() != null) {
                // Undoes the NONE lock set by showAddBooking.
                homeActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Works on the activity's manager, not the child manager. With nothing in the container it
     * falls back to addFragment. Otherwise it hides the current fragment, adds the new one on top
     * and records a back stack entry named after the new fragment's class, so popping it shows the
     * hidden fragment again.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment previousFragment = fm.findFragmentById(R.id.frag_order_first_root);
        if (previousFragment == null) {
            addFragment(fragment);
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(previousFragment);
            ft.setTransition(4097);
            ft.add(R.id.frag_order_first_root, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }
    }

    /**
     * replace clears the container in the activity's manager, and the unnamed back stack entry
     * lets back undo it.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frag_order_first_root, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Without arguments getArguments returns null, the call throws, the catch logs it, and
            // receptionist stays false.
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
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.frag_order_first_root, ReversationCalendarFragment.newInstance(receptionist), ReversationCalendarFragment.class.getSimpleName());
            ft.commit();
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
