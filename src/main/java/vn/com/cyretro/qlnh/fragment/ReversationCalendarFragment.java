/*
 * Shows the reservation bookings as a pager with one page per calendar day, PAGE_COUNT pages
 * centred on today, and lets the user add a booking for the day currently on screen. newInstance
 * stores the receptionist flag in the arguments, onCreate reads it back, and the adapter passes it
 * to every day page it builds. Positions and dates are linked only through dayOf, so the pager,
 * the page titles and the add-booking button all agree on which day a position means.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.dialog.AddBookingDialog;
import vn.com.cyretro.qlnh.enums.BookingAction;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.object.ViewPageReversationPageItem;

/**
 * The booking list of the reservation screen: one page of bookings (ReversationDayFragment) per
 * day, swiped from day to day and opened on today; Add booking books a table on the day shown.
 */
public class ReversationCalendarFragment extends BaseFragment {

    /**
     * Days reachable before and after today.
     */
    private static final int DAYS_AROUND_TODAY = 365;
    /**
     * 365 days on each side plus today gives 731 pages, with today at index 365.
     */
    private static final int PAGE_COUNT = DAYS_AROUND_TODAY * 2 + 1;

    /**
     * Read from the arguments in onCreate, and false when the argument is absent or reading it
     * fails.
     */
    private boolean receptionist;

    public static ReversationCalendarFragment newInstance(boolean receptionist) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST", receptionist);
        ReversationCalendarFragment fragment = new ReversationCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getArguments is null when the fragment was not built through newInstance; the
            // exception is then logged and receptionist stays false.
            receptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST", false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_reversation_calendar;
    }

    @Override
    protected void initView(View view) {
        try {
            ViewPager vpDays = view.findViewById(R.id.vpDays);
            // The day pages are added to the manager this fragment belongs to, so their parent is
            // the OrderFirstFragment that opens bookings for them.
            vpDays.setAdapter(new DayPagerAdapter(getParentFragmentManager()));
            // Position DAYS_AROUND_TODAY gives an offset of zero in dayOf, which is today; false
            // skips the scroll animation on first show.
            vpDays.setCurrentItem(DAYS_AROUND_TODAY, false);
            view.findViewById(R.id.btnAddBooking).setOnClickListener(v -> {
                Calendar day = Calendar.getInstance();
                // The dialog gets the day of the page now shown, not today, so a user who swiped
                // ahead books on that day.
                day.setTime(dayOf(vpDays.getCurrentItem()));
                // The day pages reload on OnBookingChange, as after an edit.
                AddBookingDialog.newInstanceForDate(day, false, booking -> EventBus.getDefault()
                        .post(new OnBookingChange(booking, BookingAction.EDIT))).show(getChildFragmentManager());
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Maps a pager position to local midnight of a day, with offset = position -
     * DAYS_AROUND_TODAY: position 0 is 365 days ago, 365 is today and 730 is 365 days ahead. The
     * time fields are cleared before the days are added, and Calendar.add carries over month and
     * year boundaries.
     */
    private static Date dayOf(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, position - DAYS_AROUND_TODAY);
        return calendar.getTime();
    }

    private class DayPagerAdapter extends FragmentStatePagerAdapter {

        DayPagerAdapter(FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible day, while the
            // neighbours the pager keeps stay merely started; the state adapter may drop far pages
            // and rebuild them later through getItem.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page is built from its position alone and nothing is cached, so a rebuilt page
            // gets the same date as before.
            Date date = dayOf(position);
            ViewPageReversationPageItem item = new ViewPageReversationPageItem(DateUtils2.formatDateShort(date), position, date);
            return ReversationDayFragment.newInstance(position, item, PAGE_COUNT, date, receptionist);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same formatting as the item label in getItem, so the title matches its
            // page.
            return DateUtils2.formatDateShort(dayOf(position));
        }
    }
}
