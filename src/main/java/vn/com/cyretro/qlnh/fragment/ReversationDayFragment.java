/*
 * Shows one day of reservations as 24 hourly rows, with each booking for that day placed in the
 * row of its start hour. loadData hands loadBookings and a fill callback to AsyncLoader;
 * loadBookings replaces the bookings field from SQLite for the date, and the fill step calls
 * renderDay to rebuild every row from that list. Each booking row has three tap targets: receive,
 * select table, and a More menu that leads to order, deposit, edit, print and cancel flows.
 * Reloads come from the swipe gesture, reload(), the first view creation and OnBookingChange
 * events, and reloadOnFill decides whether the next render scrolls to the current hour. The
 * fragment registers on EventBus in onCreate and unregisters in onDestroy.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.ReversationActivity;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.DepositTakeMoneyHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.DepositTakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.BookingAction;
import vn.com.cyretro.qlnh.enums.BookingButtonType;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.mobile.event.OnRefreshBookingChange;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ViewPageReversationPageItem;
import vn.com.cyretro.qlnh.popup.BookingButtonPopup;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printbooking.BookingPrinter;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

@SuppressWarnings("unchecked")
public class ReversationDayFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives one inflated row per hour, 24 in all, and is emptied at the start of every render.
     */
    private LinearLayout dayContainer;
    /**
     * Null until the first load finishes; each successful load replaces it with a new list, and a
     * failed load keeps the previous one.
     */
    private List<Booking> bookings;
    /**
     * The day on screen. newInstance sets it directly, and onCreate restores it from the arguments
     * when the fragment is recreated. renderDay and onEvent both need it to be non-null.
     */
    private Date date;
    private ScrollView scrollView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created on first use and cleared before each load and in onDestroy, which disposes whatever
     * the previous load added to it.
     */
    CompositeDisposable bookingLoader;
    /**
     * True after the first view creation and after a swipe refresh, so the render scrolls to the
     * current hour. onEvent sets it to false for a change on the same day, which keeps the user's
     * scroll position. Other events leave it unchanged.
     */
    private boolean reloadOnFill;
    /**
     * Read from the KEY_IS_RECEPTIONIST argument. It removes the deposit item from the More menu,
     * picks the order path, and is passed on to the receive and edit flows.
     */
    boolean receptionist;
    /**
     * Set in onViewCreated and used only by the receptionist branch of onOrder.
     */
    OrderFirstFragment parentFragment;

    /**
     * Posts AutoLogoutEvent only when auto logout is selected for the given action type.
     * Exceptions are logged here, so a failure never interrupts the deposit flow that calls this.
     */
    private void checkAutoLogout(PosActionType posActionType) {
        try {
            if (CommonUtils.isAutoLogoutSelected(posActionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Turns on the refresh spinner, then gives AsyncLoader two callbacks: one that fills bookings
     * and one that renders them and turns the spinner off. The same CompositeDisposable is reused
     * across calls.
     */
    private void loadData() {
        try {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
            if (bookingLoader == null) {
                bookingLoader = new CompositeDisposable();
            }
            // Clearing disposes what the previous call registered, so only the newest request is
            // kept in the composite.
            bookingLoader.clear(); // hủy đi cái cũ
            final ILoadDataAsync loadDataAsync = new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // Rows are rebuilt only while the fragment is visible. Otherwise the old
                        // rows stay until the next load, although bookings already holds the new
                        // list.
                        if (isVisible()) {
                            renderDay(reloadOnFill);
                        }
                        // Posted whether or not a render happened, so listeners hear about every
                        // completed load.
                        EventBus.getDefault().post(new OnRefreshBookingChange());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        // The spinner is also stopped when rendering throws, so it does not keep
                        // spinning.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // The boolean result is not used. On failure the list simply stays as it
                        // was.
                        loadBookings();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            };
            AsyncLoader.execute(bookingLoader, loadDataAsync);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Empties the container and sorts bookings. It then builds rows for hours 0 through 23, and
     * for each hour scans the whole list for bookings whose start hour matches. Cancelled bookings
     * are skipped. Every other booking gets a row view with its text, action strip, click
     * listeners and status colours. When doScroll is true, the row for the current hour is
     * scrolled to the top after a delay.
     */
    private void renderDay(boolean doScroll) {
        try {
            dayContainer.removeAllViews();
            Collections.sort(bookings);
            // Taken once before the loop, so a render that crosses an hour boundary still scrolls
            // to the hour in which it started.
            int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 6);
            Calendar cal2 = Calendar.getInstance();
            final String labelAm = MyApplication.getAppContext().getResources().getString(R.string.common_label_am_symbol);
            final String labelPm = MyApplication.getAppContext().getResources().getString(R.string.common_label_pm_symbol);
            for (int i = 0; i < 24; i++) {
                final View hourView = getActivity().getLayoutInflater().inflate(R.layout.item_revesation_day, null);
                TextView textView = (TextView) hourView.findViewById(R.id.tvHour);
                cal2.set(Calendar.HOUR_OF_DAY, i);
                cal2.set(Calendar.MINUTE, 0);
                // The time is formatted with "hh'h'mm a", and the SH, AM, CH and PM markers are
                // replaced by the app's own labels so the label does not depend on the locale's
                // marker. For example, i = 13 gives "01h00 PM", which becomes "01h00 " followed by
                // labelPm.
                textView.setText(DateUtils2.formatDate(cal2.getTime(), "hh'h'mm a").replace("SH", labelAm).replace("AM", labelAm).replace("CH", labelPm).replace("PM", labelPm));
                // Runs over the whole list once per hour, 24 times in all. Because the list was
                // sorted first, bookings within one hour appear in sorted order.
                for (int j = 0; j < bookings.size(); j++) {
                    Booking booking = bookings.get(j);
                    int bookingHour = DateUtils2.getHourOfDay(booking.getFromTime());
                    if (i == bookingHour) {
                        // The check comes before inflation, so a cancelled booking gets no view at
                        // all.
                        if (booking.getBookingStatus() == BookingStatus.CANCEL.getValue()) {
                            continue;
                        }
                        View view = getActivity().getLayoutInflater().inflate(R.layout.item_reversation, null);
                        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                        final LinearLayout lnBackground = (LinearLayout) view.findViewById(R.id.lnBackground);
                        final TextView txtReplication = (TextView) view.findViewById(R.id.txtReplication);
                        final TextView txtRanked = (TextView) view.findViewById(R.id.txtRanked);
                        final ImageView imgMore = (ImageView) view.findViewById(R.id.imgMore);
                        final LinearLayout lnAction = view.findViewById(R.id.lnAction);

                        View vStatus = view.findViewById(R.id.vStatus);
                        // Each listener keeps its own booking reference, so a tap acts on the
                        // booking of that row even after a later load replaces the list.
                        txtReplication.setOnClickListener(new BookingDetailClickListener(booking, view));
                        txtRanked.setOnClickListener(new BookingRankClickListener(booking));
                        imgMore.setOnClickListener(new BookingMoreClickListener(booking));

                        // With a table name, the template with a table placeholder is used.
                        // Otherwise the shorter template without it is used. Null customer name
                        // and phone become empty strings in both.
                        if (!CommonUtils.isNullOrBlank(booking.getTableName())) {
                            CharSequence message = getString(R.string.reservation_book_label_reservation_have_table_item,
                                    booking.getCustomerName() == null ? "" : booking.getCustomerName(),
                                    booking.getCustomerTel() == null ? "" : booking.getCustomerTel(),
                                    String.valueOf(booking.getNumberOfPeople()), booking.getTableName(),
                                    DateUtils2.formatTime(booking.getFromTime()).replace("SH", labelAm)
                                            .replace("AM", labelAm)
                                            .replace("CH", labelPm)
                                            .replace("PM", labelPm)
                            );
                            // The AM/PM swap runs only on the formatted time, so customer and
                            // table names are shown as typed.
                            message = Html.fromHtml(message.toString());

                            tvContent.setText(message);
                        } else {
                            CharSequence message = getString(R.string.reservation_book_label_reservation_item,
                                    booking.getCustomerName() == null ? "" : booking.getCustomerName(),
                                    booking.getCustomerTel() == null ? "" : booking.getCustomerTel(),
                                    String.valueOf(booking.getNumberOfPeople()),
                                    DateUtils2.formatTime(booking.getFromTime()).replace("SH", labelAm)
                                            .replace("AM", labelAm)
                                            .replace("CH", labelPm)
                                            .replace("PM", labelPm)
                            );
                            // The string resource contains HTML markup, so it is parsed before it
                            // is shown.
                            tvContent.setText(Html.fromHtml(message.toString()));
                        }
                        // The booking row goes inside the row of its hour, under the hour label.
                        final LinearLayout lnDayContent = (LinearLayout) hourView.findViewById(R.id.lnDayContent);
                        lnDayContent.addView(view);

                        // A received booking hides its action strip. Every other status that is
                        // not cancelled shows it.
                        if (booking.getBookingStatus() == BookingStatus.RECEIVED.getValue()) {
                            lnAction.setVisibility(View.GONE);
                        } else
                            lnAction.setVisibility(View.VISIBLE);

                        // bookings already past and not yet received are shown in red
                        final Calendar calBookingDate = Calendar.getInstance();
                        // Reads the date field. A null date makes this throw, and the catch below
                        // then ends the whole render, leaving the container partly filled.
                        calBookingDate.setTime(date);
                        final Calendar calNow = Calendar.getInstance();
                        // Both sides are reduced to the start of their day, so this is true only
                        // when the shown day is strictly earlier than today. On such a day, every
                        // booking that was not received is red.
                        if (CommonUtils.toStartOfDay(calBookingDate).before(CommonUtils.toStartOfDay(calNow))) {
                            if (booking.getBookingStatus() != BookingStatus.RECEIVED.getValue()) {
                                vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.red));
                                lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.red_light));
                            } else {
                                vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.color_primary));
                                lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.blue_light));
                            }
                        } else if (DateUtils2.isSameDay(calBookingDate, calNow)) {
                            // For today, a booking is red only when its hour is strictly earlier
                            // than the current hour. At 14:20, a booking at 13:45 that was not
                            // received turns red, while one at 14:05 stays blue even though its
                            // time has passed.
                            final int nowIsHH = DateUtils2.getHourOfDay(new Date());
                            if (i < nowIsHH) {
                                if (booking.getBookingStatus() != BookingStatus.RECEIVED.getValue()) {
                                    vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.red));
                                    lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.red_light));
                                } else {
                                    vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.color_primary));
                                    lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.blue_light));
                                }
                            } else {
                                vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.color_primary));
                                lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.blue_light));
                            }
                        } else {
                            // For future days, every booking keeps the normal colours whatever its
                            // status.
                            vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.color_primary));
                            lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.blue_light));
                        }
                    }
                }
                // Added even when it has no bookings, so the day always shows all 24 hours.
                dayContainer.addView(hourView);
                if (doScroll) {
                    if (nowHour == i) {
                        // getTop is read when the runnable runs, 500 ms later, rather than while
                        // the row has just been added and not laid out yet.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    scrollView.scrollTo(0, hourView.getTop());
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 500);
                    }
                }
            }
            dayContainer.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Loads the bookings of the selected date for the current branch into the bookings field. It
     * returns true on success and false when anything throws, leaving the old list in place.
     */
    private boolean loadBookings() {
        try {
            // Only MainActivity's parameters are loaded here, although the branch below may read
            // ReservationActivity's instead.
            if (MainActivity.commonParam == null) {
                // make sure the common parameters are loaded
                MainActivity.loadCommonParam();
            }
            // When the host is ReversationActivity, the branch comes from
            // MainActivity.commonParam. Any other host reads ReservationActivity.commonParam.
            if (getActivity() instanceof ReversationActivity) {
                bookings = SQLiteBookingBL.getInstance().getAllListBookingByDate(MainActivity.commonParam.getBranchID(), date);
            } else {
                bookings = SQLiteBookingBL.getInstance().getAllListBookingByDate(ReservationActivity.commonParam.getBranchID(), date);
            }
            return true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Handles a tap on a booking's rank label by opening the table selection dialog for that
     * booking.
     */
    private class BookingRankClickListener implements View.OnClickListener {

        private Booking booking;

        BookingRankClickListener(Booking booking) {
            this.booking = booking;
        }

        @Override
        public void onClick(View v) {
            try {
                // Briefly disables the tapped view so a quick double tap does not open the dialog
                // twice.
                ViewClickThrottle.disableViewBriefly(v);
                BookingBusiness.showSelectTableDialog(getActivity(), getFragmentManager(), booking);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Handles a tap on the booking text by starting the receive flow in BookingBusiness, with the
     * receptionist flag passed along.
     */
    private class BookingDetailClickListener implements View.OnClickListener {

        private Booking booking;
        private View bookingView;

        BookingDetailClickListener(Booking booking, View view) {
            this.booking = booking;
            this.bookingView = view;
        }

        @Override
        public void onClick(View v) {
            try {
                ViewClickThrottle.disableViewBriefly(v);
                BookingBusiness.receiveBooking(getContext(), booking, receptionist);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Builds and shows the More popup for one booking. The items depend on the receptionist flag
     * and on whether a deposit exists, and each selection goes to a BookingMenuListener bound to
     * this listener's booking.
     */
    class BookingMoreClickListener implements View.OnClickListener {

        Booking booking;

        BookingMoreClickListener(Booking booking) {
            this.booking = booking;
        }

        @Override
        public void onClick(View v) {
            try {
                ViewClickThrottle.disableViewBriefly(v);
                // Only a deposit of zero or less allows taking one. For example, a deposit of 0
                // gives a non-receptionist five items including TAKE_DEPOSIT, while a deposit of
                // 200000 gives four items.
                final boolean canTakeDeposit = booking.getDepositAmount() <= 0d;
                List<BookingButtonType> items;
                if (!receptionist && canTakeDeposit) {
                    items = Arrays.asList(
                            BookingButtonType.ORDER,
                            BookingButtonType.TAKE_DEPOSIT,
                            BookingButtonType.EDIT_BOOKING,
                            BookingButtonType.PRINT_BOOKING,
                            BookingButtonType.CANCEL_BOOKING
                    );
                } else {
                    items = Arrays.asList(
                            BookingButtonType.ORDER,
                            BookingButtonType.EDIT_BOOKING,
                            BookingButtonType.PRINT_BOOKING,
                            BookingButtonType.CANCEL_BOOKING
                    );
                }

                final BookingButtonPopup bookingButtonPopup = new BookingButtonPopup(requireContext(), v);
                bookingButtonPopup.setItems(items);
                BookingButtonPopup.MenuReversetionListener menuReversetionListener = new BookingMenuListener(this);
                // The popup position indexes the same items list, so menu order and the switch
                // below stay in step only as long as the popup lists items in that order.
                bookingButtonPopup.setOnItemClickListener((parent, view, position, id) -> {
                    try {
                        BookingButtonType selectedItem = items.get(position);
                        switch (selectedItem) {
                            case ORDER:
                                menuReversetionListener.onOrder();
                                break;
                            case TAKE_DEPOSIT:
                                menuReversetionListener.onCollect();
                                break;
                            case EDIT_BOOKING:
                                menuReversetionListener.onEdit();
                                break;
                            case PRINT_BOOKING:
                                menuReversetionListener.onPrint();
                                break;
                            case CANCEL_BOOKING:
                                menuReversetionListener.onCancel();
                                break;
                        }
                        // Dismissed after the action has started, including for items that open
                        // their own dialogs.
                        bookingButtonPopup.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                });
                if (bookingButtonPopup.isShowing()) {
                    bookingButtonPopup.dismiss();
                } else {
                    bookingButtonPopup.show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Runs the More menu actions. It reaches the booking through the enclosing click listener
         * it was given.
         */
        class BookingMenuListener implements BookingButtonPopup.MenuReversetionListener {

            final BookingMoreClickListener moreClickListener;

            BookingMenuListener(BookingMoreClickListener moreClickListener) {
                this.moreClickListener = moreClickListener;
            }

            @Override
            public void onOrder() {
                try {
                    // A receptionist whose current role is RECEPTIONLIST opens the booking through
                    // the parent's showAddBooking. Everyone else replaces the parent's content
                    // with AddBookingFragment for the booking ID, which requires the parent to be
                    // OrderFirstFragment.
                    if (receptionist && AppController.currentRole == UserRole2.RECEPTIONLIST) {
                        parentFragment.showAddBooking(moreClickListener.booking.getBookingID());
                    } else {
                        ((OrderFirstFragment) getParentFragment()).replaceFragment(
                                AddBookingFragment.newInstance(moreClickListener.booking.getBookingID(), false));
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onCollect() {
                try {
                    // An admin outside table mode must first open a shift. Once that succeeds,
                    // table mode is set and later collections go straight to takeDeposit.
                    if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                        openShiftThenTakeDeposit(moreClickListener.booking);
                    } else {
                        takeDeposit(moreClickListener.booking);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onEdit() {
                try {
                    BookingBusiness.showEditBookingDialog(getFragmentManager(), moreClickListener.booking, receptionist);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onCancel() {
                try {
                    // Cancelling, including any check on an existing deposit, is handled entirely
                    // by CancelFlowHelper.
                    CancelFlowHelper.cancelBookingWithDepositCheck(
                            getContext(),
                            getChildFragmentManager(),
                            moreClickListener.booking);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            /**
             * Finds the first cached print entry that has print info, is switched on and sends
             * bills, and asks ImagePrintUtils whether that printer is ready. When it is, the
             * booking details are read on an io thread and printed on the main thread.
             */
            @Override
            public void onPrint() {
                try {
                    PrintInfoList printInfoList = CommonUtils.getCachedPrintDataBills();
                    if (printInfoList != null) {
                        PrintInfo printInfo = null;
                        if (printInfoList.getPrintDatas() != null) {
                            for (PrintData printData : printInfoList.getPrintDatas()) {
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()
                                        && printData.getESendType() == SendType.SEND_BILL) {
                                    printInfo = printData.getPrintInfo();
                                    break;
                                }
                            }
                        }
                        if (ImagePrintUtils.checkPrinterReady(requireActivity(), getChildFragmentManager(), printInfo)) {
                            Single.fromCallable(this::loadSortedBookingDetails)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(this::printBookingDetails, (Throwable error) -> logError(error));
                        }
                    } else {
                        // Without cached print data, the check runs with null info. Its result is
                        // ignored and nothing is printed.
                        ImagePrintUtils.checkPrinterReady(requireActivity(), getChildFragmentManager(), null);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            /**
             * Returns the booking's details with each top-level item followed by its modifiers in
             * sortOrder. Example: the rows A, M2 (parent A, order 2), M1 (parent A, order 1) and B
             * come out as A, M1, M2, B. A modifier whose parent ID matches no top-level detail in
             * the list is left out.
             */
            private List loadSortedBookingDetails() throws UnsupportedEncodingException {
                List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance()
                        .getBookingDetailByBookingID(moreClickListener.booking.getBookingID());
                Map<String, List<BookingDetail>> modifierMap = new HashMap<>();
                for (BookingDetail bookingDetail : bookingDetails) {
                    // A non-null parent ID marks a modifier. Modifiers are grouped under that ID,
                    // which is matched against getBookingDetailID below.
                    if (bookingDetail.getParentID() != null) {
                        List<BookingDetail> modifiers = modifierMap.get(bookingDetail.getParentID());
                        if (modifiers == null) {
                            modifiers = new ArrayList<>();
                        }
                        modifiers.add(bookingDetail);
                        // The group is re-sorted after each insertion, so it is always in
                        // ascending sortOrder.
                        Collections.sort(modifiers, (first, second) -> first.getSortOrder() - second.getSortOrder());
                        modifierMap.put(bookingDetail.getParentID(), modifiers);
                    }
                }
                List<BookingDetail> sortedBookingDetails = new ArrayList<>();
                for (BookingDetail bookingDetail : bookingDetails) {
                    // Top-level items keep the order the database returned them in. Only the
                    // modifiers are reordered.
                    if (bookingDetail.getParentID() == null) {
                        sortedBookingDetails.add(bookingDetail);
                        List<BookingDetail> modifiers = modifierMap.get(bookingDetail.getBookingDetailID());
                        if (modifiers != null) {
                            sortedBookingDetails.addAll(modifiers);
                        }
                    }
                }
                return sortedBookingDetails;
            }

            /**
             * Sends the ordered details to BookingPrinter. Both result callbacks are empty, so
             * success and failure produce no feedback here.
             */
            private void printBookingDetails(List bd) {
                try {
                    BookingPrinter.printBooking(requireContext(), moreClickListener.booking, bd,
                            new PrintInvoiceDialog.OnPrintListener() {
                                @Override
                                public void onPrintSuccess() {
                                }

                                @Override
                                public void onPrintError(String message) {
                                }
                            });
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            /**
             * Wraps the Throwable from the Rx error path so that it can go to the shared exception
             * logger.
             */
            private void logError(Throwable error) {
                CommonUtils.logException(new Exception(error));
            }
        }
    }

    /**
     * Binds the container, scroll view and refresh layout, then starts the first load. A layout
     * without the refresh view still loads, just without a spinner.
     */
    @Override
    protected void initView(View v) {
        try {
            dayContainer = (LinearLayout) v.findViewById(R.id.llDay);
            scrollView = (ScrollView) v.findViewById(R.id.scMain);

            swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeMain);
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(this);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.blue),
                        getResources().getColor(R.color.color_text_green),
                        getResources().getColor(R.color.orange),
                        getResources().getColor(R.color.red));
            }
            // Set before the first load so the first render scrolls to the current hour.
            reloadOnFill = true;
            loadData();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Registers for booking change events and reads the receptionist flag and date from the
     * arguments. Missing arguments make this throw, the exception is logged, and receptionist
     * stays false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            this.receptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST", false);
            // The field is already set when newInstance created this instance, so the argument is
            // used only after recreation.
            if (date == null && getArguments().containsKey("selectedDate")) {
                date = new Date(getArguments().getLong("selectedDate"));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Unregisters from EventBus and disposes the last load before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bookingLoader != null) {
            bookingLoader.clear();
        }
        super.onDestroy();
    }

    /**
     * Called by the swipe gesture. It reloads and scrolls back to the current hour.
     */
    @Override
    public void onRefresh() {
        try {
            reloadOnFill = true;
            loadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws if the parent is not an OrderFirstFragment.
        this.parentFragment = (OrderFirstFragment) getParentFragment();
    }

    /**
     * Reloads after any booking change, whichever day it belongs to, and keeps the scroll position
     * only when the change falls on the shown day.
     */
    @Subscribe
    public void onEvent(OnBookingChange event) {
        try {
            Calendar calDay = Calendar.getInstance();
            calDay.setTime(date);
            Calendar calEvent = Calendar.getInstance();
            calEvent.setTime(event.booking.getBookingDate());
            if (DateUtils2.isSameDay(calDay, calEvent)) {
                reloadOnFill = false; // keep the current scroll position
            }
            // The reload is posted to the main looper with a 500 ms delay instead of running
            // inside the event delivery.
            new Handler(Looper.getMainLooper()).postDelayed(this::loadData, 500);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        // The layout must contain llDay and scMain. swipeMain is optional.
        return R.layout.fragment_revesation_day;
    }

    /**
     * The index, page size and page item are only stored in the arguments. The date is set
     * directly on the field and also kept in the arguments, so it is restored if the fragment
     * is recreated.
     */
    public static ReversationDayFragment newInstance(int index, ViewPageReversationPageItem itemViewPage,
                                                     int pageSize, Date selectedDate, boolean receptionist) {
        ReversationDayFragment fragment = new ReversationDayFragment();
        Bundle args = new Bundle();
        args.putInt("indexPage", index);
        args.putInt("pageSize", pageSize);
        args.putParcelable("itemViewPage", itemViewPage);
        args.putBoolean("KEY_IS_RECEPTIONIST", receptionist);
        // A null date stores no argument, so onCreate also leaves the field null.
        fragment.date = selectedDate;
        if (selectedDate != null) {
            args.putLong("selectedDate", selectedDate.getTime());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the deposit dialog for the booking. On confirmation, it records the deposit against
     * the current shift and saves the booking, then opens the cash box, notifies listeners and
     * checks auto logout. If the save fails or anything throws, the user sees the failure message.
     */
    final void takeDeposit(Booking booking) {
        try {
            DepositTakeMoneyObject depositTakeMoneyObject = new DepositTakeMoneyObject();
            depositTakeMoneyObject.setCustomerName(booking.getCustomerName());
            DepositTakeMoneyDialog dialog = DepositTakeMoneyDialog.newInstanceForOrder(depositTakeMoneyObject, AppController.isInitialized,
                    DepositAction.TAKE_DEPOSIT_MONEY, false,
                    new DepositTakeMoneyDialog.IDepositTakeMoneyDialog() {
                        @Override
                        public void depositTakeMoney(DepositTakeMoneyObject data) {
                            try {
                                // The current shift must exist, or this throws and the user is
                                // told that the deposit was not taken.
                                String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
                                // From here on the method works on the object returned by
                                // copyObject, not on the booking passed in. That returned object
                                // is what gets saved and sent with the event.
                                Booking useCopy = JsonMapper.getInstance().copyObject(booking, Booking.class);
                                DepositTakeMoneyHelper.depositForBooking(shiftRecordID,
                                        useCopy.getCustomerID(),
                                        useCopy, data, false);
                                // The booking's existing table links are read back and passed to
                                // saveBooking together with the booking.
                                List<DinningTableReference> listDinningTableReferences =
                                        SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(useCopy.getBookingID());
                                // A booking still marked ADD keeps that mode. Every other mode is
                                // saved as EDIT.
                                if (useCopy.getEEditMode() != EditMode.ADD) {
                                    useCopy.setEEditMode(EditMode.EDIT);
                                }
                                if (SQLiteBookingBL.getInstance().saveBooking(useCopy, null, listDinningTableReferences)) {
                                    // A card ID of exactly "CASH" always opens the cash box. Any
                                    // other card ID, or null data, opens it only when the setting
                                    // allows.
                                    if (data != null && !TextUtils.isEmpty(data.getCardID()) && TextUtils.equals(data.getCardID(), "CASH")) {
                                        CommonUtils.openCashBox(getContext());
                                    } else {
                                        CommonUtils.openCashBoxIfEnabled(getContext());
                                    }
                                    // This fragment's own onEvent receives this and reloads the
                                    // day, keeping the scroll position when the booking is on the
                                    // shown day.
                                    EventBus.getDefault().post(new OnBookingChange(useCopy, BookingAction.EDIT));
                                    checkAutoLogout(PosActionType.COLLECT_DEPOSIT);
                                } else {
                                    MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_take_money_deposit));
                                    messageDialog.show();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_take_money_deposit));
                                messageDialog.show();
                            }
                        }
                    });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the open shift dialog, and after a successful open turns on table mode and continues
     * into takeDeposit for the same booking.
     */
    final void openShiftThenTakeDeposit(Booking booking) {
        final OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog view, boolean isSuccess, ShiftRecord shiftRecord) {
                if (isSuccess) {
                    AppController.setTableMode(true);
                    view.dismiss();
                    takeDeposit(booking);
                } else {
                    // On failure the shift dialog stays open and only a generic error message is
                    // shown.
                    MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                    messageDialog.show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog view) {
                try {
                    view.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            // A forced finish takes no action here.
            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * A public way to reload that keeps the current reloadOnFill value, so whether it scrolls
     * depends on what triggered the last reload.
     */
    public void reload() {
        loadData();
    }


}
