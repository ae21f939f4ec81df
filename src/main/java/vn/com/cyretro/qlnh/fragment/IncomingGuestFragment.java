/*
 * Lists the current branch's bookings that still need handling and gives each row cancel, edit and
 * receive actions. Every refresh goes through updateView, which first runs loadBookings to replace
 * the bookings field from the local database for the cached branch id, then runs setupAdapter to
 * wrap that list in a new adapter. Refreshes start when the view is created, on swipe-to-refresh,
 * through the public reloadData, and whenever an OnBookingChange event arrives on the default
 * EventBus. The fragment registers with the bus in onCreate and unregisters in onDestroy. The
 * receptionist flag comes in through the arguments and is passed to the edit and receive actions.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BookingComingCustomerAdapter;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.object.Booking;

public class IncomingGuestFragment extends BaseFragment {

    private RecyclerView rcvBookings;

    /**
     * Replaced on each refresh. If the query throws, the previous list is kept and shown again; on
     * the very first load it stays null.
     */
    private List<Booking> bookings;
    /**
     * Set in onCreate from the "KEY_IS_RECEPTIONIST" argument. It stays false when there are no
     * arguments or the key is absent.
     */
    private boolean isReceptionist = false;


    /**
     * Builds a new adapter over whatever list bookings holds right now, rather than updating the
     * existing adapter, so it must run after loadBookings. The callbacks look up getContext and
     * getChildFragmentManager at click time, not at creation.
     */
    private void setupAdapter() {
        try {
            //4. tao 1 adapter gan vao recyclerview
            BookingComingCustomerAdapter adapter = new BookingComingCustomerAdapter(getActivity(), bookings);
            adapter.setListener(new BookingComingCustomerAdapter.IOnClickItemListener() {
                @Override
                public void onCancelBooking(Booking booking) {
                    // The fragment does not reload its list after a cancel here.
                    CancelFlowHelper.cancelBookingWithDepositCheck(getContext(), getChildFragmentManager(), booking);
                }

                // Tapping a row does nothing; only the row's action buttons do anything.
                @Override
                public void onItemClick(Booking booking) {

                }

                @Override
                public void onEditBooking(Booking booking) {
                    BookingBusiness.showEditBookingDialog(getChildFragmentManager(), booking, isReceptionist);
                }

                @Override
                public void onArrangeTable(Booking booking) {
                    // The arrange-table action hands the booking to receiveBooking, passing the
                    // receptionist flag.
                    BookingBusiness.receiveBooking(getContext(), booking, isReceptionist);
                }

            });
            rcvBookings.setAdapter(adapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadBookings() {
        // Any exception is logged and swallowed, leaving bookings unchanged.
        try {
            //3. load danh sach datban
            bookings = SQLiteBookingBL.getInstance().GetListBookingCustomerToDo(CommonUtils.getCachedBranchId());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The argument key must match the one read back in onCreate.
     */
    public static IncomingGuestFragment newInstance(boolean isRes) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST", isRes);
        IncomingGuestFragment fragment = new IncomingGuestFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Update view
     */
    private void updateView() {
        // Called from onViewCreated, the refresh listener, reloadData and onEvent. It queries the
        // database on the calling thread and then touches the RecyclerView.
        try {
            //2. load danh sach khach datban
            loadBookings();

            //5. gọi hàm tạo adapter databan
            setupAdapter();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void initView(final View view) {

        try {
            rcvBookings = (RecyclerView) view.findViewById(R.id.rcvWaitTable);

            //gán layout maneger vào recyclerview
            LinearLayoutManager verticalLayoutManagaer =
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rcvBookings.setLayoutManager(verticalLayoutManagaer);


            // The swipe layout lives in the same fragment layout as the list.
            final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_order_srlOrder);
            swipeRefreshLayout.setColorSchemeResources(R.color.my_primary);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                        @Override
                                                        public void onRefresh() {
                                                            try {
                                                                // The list reloads only while the layout is actually
                                                                // visible on screen.
                                                                if (swipeRefreshLayout.isShown()) {
                                                                    updateView();
                                                                    // Posting to the current thread's looper stops the
                                                                    // spinner only after this callback returns and the
                                                                    // new adapter is in place.
                                                                    new Handler().post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            swipeRefreshLayout.setRefreshing(false);
                                                                        }
                                                                    });
                                                                }
                                                            } catch (Exception ex) {
                                                                CommonUtils.logException(ex);
                                                            }

                                                        }
                                                    }
            );


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * reload lai data
     */
    public boolean reloadData() {
        try {

            // Public entry point so code outside the fragment can force a reload.
            updateView();
            return true;

        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_booking_coming_customer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //register EventBus
            EventBus.getDefault().register(this);
            // Registration happens first, so a missing-arguments exception here still leaves the
            // fragment registered. The onDestroy unregister therefore stays balanced.
            isReceptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST", false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onDestroy() {
        //unregister EventBus
        EventBus.getDefault().unregister(this);
        // Unregistering before super.onDestroy keeps events from reaching a fragment that is being
        // destroyed.
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens once the view exists; setCurrentScreen records this screen's name
        // with the app repository.
        updateView();
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình khách sắp đến",
                "Màn hình khách sắp đến");
    }

    /**
     * With no thread mode set, the handler runs on the posting thread. Because updateView changes
     * views, events are expected on the main thread. The isAdded check skips refreshes while the
     * fragment is detached.
     */
    @Subscribe
    public void onEvent(OnBookingChange event) {
        try {
            if (isAdded())
                updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


}
