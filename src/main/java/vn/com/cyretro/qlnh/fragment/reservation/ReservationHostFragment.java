/*
 * Switches one container of the reservation screen between the list of bookings waiting for a
 * table and the add booking form, each looked up by a tag equal to its class's simple name. The
 * waiting list goes in when the view is created. Opening the form adds or reloads it, locks the
 * activity's pager swipe and removes the list. Leaving the form rebuilds the list and unlocks the
 * swipe. Both switches cast the host activity to ReservationActivity.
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
import vn.com.cyretro.qlnh.fragment.BookingWaitTableFragment;

public class ReservationHostFragment extends BaseFragment {
    private boolean isFirstLoad = true;

    public AddBookingFragment getAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    public BookingWaitTableFragment getOrderSecondFragment() {
        return (BookingWaitTableFragment) getChildFragmentManager().findFragmentByTag(BookingWaitTableFragment.class.getSimpleName());
    }

    /**
     * A failure during removal is logged and ignored, leaving the form as it is.
     */
    public void removeSecondFragment() {
        try {
            BookingWaitTableFragment fragment = getOrderSecondFragment();
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Closes the add booking form and shows the waiting table list when the form is showing.
     * Otherwise returns true only when a primary navigation fragment exists and an entry was popped.
     */
    public boolean popBackStack() {
        AddBookingFragment form = getAddBookingFragment();
        // A visible form is closed by rebuilding the waiting list, which counts as a handled back
        // press.
        if (form != null && form.isVisible()) {
            showOrderSecond();
            return true;
        }
        FragmentManager fm = getChildFragmentManager();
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
        // The form goes on top of the list in the same container. executePendingTransactions makes
        // it findable by tag at once, so a repeat call reloads it instead of adding a second one.
        if (newFragment == null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frag_order_first_root, AddBookingFragment.newInstance(guestId, false), AddBookingFragment.class.getSimpleName()).commit();
            fm.executePendingTransactions();
        } else {
            // An existing form loads the new guest and redraws before being shown.
            newFragment.loadBooking(guestId);
            newFragment.reloadView();
            transaction.show(newFragment).commit();
        }
        // Khóa swipe
        ((ReservationActivity) getActivity()).getViewPager().setAllowedSwipeDirection(SplitSide.NONE);

        // Xóa fragment trước đó
        removeSecondFragment();
    }

    public void showOrderSecond() {
        BookingWaitTableFragment fragment = getOrderSecondFragment();
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // Normally null here, since opening the form removed the list; replace then also clears
        // the form from the container.
        if (fragment == null) {
            trans.replace(R.id.frag_order_first_root, BookingWaitTableFragment.newInstance(isFirstLoad), BookingWaitTableFragment.class.getSimpleName());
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
        // Replace keeps a single waiting list in the container even when restored child fragments
        // are already there.
        trans.replace(R.id.frag_order_first_root, BookingWaitTableFragment.newInstance(isFirstLoad), BookingWaitTableFragment.class.getSimpleName());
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
