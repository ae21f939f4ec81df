/*
 * Switches one container of the reservation screen between the incoming guest list and the add
 * booking form, each found by a tag equal to its class's simple name. The list is placed when the
 * view is created. Opening the form adds or reloads it, locks the activity's pager swipe and
 * removes the list. Going back re-creates the list and unlocks the swipe. The host activity must
 * be a ReservationActivity, since both switches cast to it.
 */
package vn.com.cyretro.qlnh.fragment.reservation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.fragment.AddBookingFragment;
import vn.com.cyretro.qlnh.fragment.IncomingGuestFragment;

public class ReservationContainerFragment extends BaseFragment {
    private boolean isFirstLoad = true;

    /**
     * Errors from the removal are only logged, so the form stays shown even if the list cannot be
     * taken out.
     */
    private void removeFirstFragment() {
        try {
            IncomingGuestFragment fragment = getOrderFirstFragment();
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public AddBookingFragment getAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    /**
     * Null when the list is not in the child manager, as after showAddBookingFragment removed it.
     */
    public IncomingGuestFragment getOrderFirstFragment() {
        return (IncomingGuestFragment) getChildFragmentManager().findFragmentByTag(IncomingGuestFragment.class.getSimpleName());
    }

    /**
     * Closes the add booking form and shows the guest list when the form is showing. Otherwise
     * returns false when there is no primary navigation fragment or the back stack is empty,
     * leaving back handling to the caller.
     */
    public boolean popBackStack() {
        AddBookingFragment form = getAddBookingFragment();
        if (form != null && form.isVisible()) {
            showOrderFirst();
            return true;
        }
        FragmentManager fm = getChildFragmentManager();
        // This class adds no back stack entries itself, so this branch pops only entries put on
        // the child manager elsewhere.
        if (fm.getPrimaryNavigationFragment() != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    public void showAddBookingFragment(String guestId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        AddBookingFragment newFragment = getAddBookingFragment();
        // On first opening, the form is added on top of the list. The pending transaction runs at
        // once so the next lookup by tag finds it and takes the reload branch.
        if (newFragment == null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_order_first_root, AddBookingFragment.newInstance(guestId, false), AddBookingFragment.class.getSimpleName()).commit();
            fm.executePendingTransactions();
        } else {
            // A form already there is pointed at the new guest and redrawn before it is shown
            // again.
            newFragment.loadBooking(guestId);
            newFragment.reloadView();
            transaction.show(newFragment).commit();
        }
        // Khóa swipe
        ((ReservationActivity) getActivity()).getViewPager().setAllowedSwipeDirection(SplitSide.NONE);

        // Xóa fragment trước đó
        removeFirstFragment();
    }

    public void showOrderFirst() {
        IncomingGuestFragment fragment = getOrderFirstFragment();
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // After the form opened the list is gone, so this branch runs; replace also takes the form
        // out of the container.
        if (fragment == null) {
            trans.replace(R.id.frag_order_first_root, IncomingGuestFragment.newInstance(isFirstLoad), IncomingGuestFragment.class.getSimpleName());
            trans.commit();
        } else {
            trans.show(fragment).commit();
        }
        // Mở swipe
        ((ReservationActivity) getActivity()).getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // Replace rather than add, so the container holds only this list even if child fragments
        // were kept from before.
        trans.replace(R.id.frag_order_first_root, IncomingGuestFragment.newInstance(isFirstLoad), IncomingGuestFragment.class.getSimpleName());
        trans.commit();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_first;
    }

    @Override
    protected void initView(View view) {

    }
}
