/*
 * Shows the cached branch's bookings that have no table arranged yet, narrowed to a period the
 * user picks in a spinner. Data flows from loadBookings through applyTimeRange and filterByDate
 * into filteredBookings, and then setupAdapter builds a new list adapter over that list. The
 * adapter's item callbacks open the edit, cancel or table-selection flows. A full reload runs when
 * the view is created, on swipe-to-refresh, from refresh() and on each OnBookingChange event; the
 * default EventBus registration lasts from onCreate to onDestroy. setupTimeSpinner must run before
 * the first updateView so that the first load is already narrowed to the default range.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BookingWaitTableAdapter;
import vn.com.cyretro.qlnh.adapter.TimeRangeSpinnerAdapter;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateRangeUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.view.TimeRange;

public class BookingWaitTableFragment extends BaseFragment {

	private RecyclerView waitTableView;
	/**
	 * Unfiltered rows from the last database load; replaced on each loadBookings and only read by
	 * the filter step.
	 */
	private List<Booking> bookings;
	/**
	 * The six ranges offered in the spinner, in display order; the spinner position is used
	 * directly as an index into this list.
	 */
	private ArrayList<TimeRange> timeRanges;
	private Spinner timeSpinner;
	/**
	 * Range currently marked checked; while it is null, applyTimeRange shows every loaded booking.
	 */
	private TimeRange selectedRange;
	/**
	 * Read from the fragment arguments in onCreate and passed on to the edit-booking dialog.
	 */
	private boolean isReceptionist;
	/**
	 * What the list shows; each filter pass replaces it with a new list, so an adapter keeps the
	 * list it was built with until setupAdapter runs again.
	 */
	private List<Booking> filteredBookings;
	/**
	 * Builds a new adapter over filteredBookings each time instead of notifying the old one, so it
	 * must run after the filter has produced the current list.
	 */
	private void setupAdapter() {
		try {
			BookingWaitTableAdapter adapter = new BookingWaitTableAdapter(getActivity(), filteredBookings);
			adapter.setListener(new BookingWaitTableAdapter.IOnClickItemListener() {
				@Override
				public void onItemClick(Booking booking) {
					BookingBusiness.showEditBookingDialog(getChildFragmentManager(), booking, isReceptionist);
				}

				@Override
				public void onCancelBooking(Booking booking) {
					// Cancellation goes through the deposit-aware flow, and errors are only
					// logged; the list is not reloaded from here.
					try {
						CancelFlowHelper.cancelBookingWithDepositCheck(
								getContext(),
								getChildFragmentManager(),
								booking
						);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				// Opens table selection for a booking that still has no table.
				@Override
				public void onArrangeTable(Booking booking) {
					BookingBusiness.showSelectTableDialog(
							getActivity(),
							getChildFragmentManager(),
							booking
					);
				}

				@Override
				public void onEditBooking(Booking booking) {
					BookingBusiness.showEditBookingDialog(getChildFragmentManager(), booking, isReceptionist);
				}
			});
			waitTableView.setAdapter(adapter);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Keeps bookings whose booking time lies inside the range, with both ends inclusive, compared
	 * as epoch milliseconds. For example, with a range ending at 23:59:59.999, a booking at
	 * exactly that instant is kept and one a millisecond later is dropped. filteredBookings is
	 * reset to an empty list first, so a null bookings list gives an empty result.
	 */
	private void filterByDate(Date fromDate, Date toDate) {
		filteredBookings = new ArrayList<>();
		try {
			if (bookings != null) {
				org.apache.commons.collections4.CollectionUtils.select(
						bookings,
						new org.apache.commons.collections4.Predicate<Booking>() {
							@Override
							public boolean evaluate(Booking b) {
								// A booking with a null date throws here; the catch below logs it
								// and leaves only the matches found so far.
								return b.getBookingDate().getTime() >= fromDate.getTime() && b.getBookingDate().getTime() <= toDate.getTime();
							}
						},
						filteredBookings);
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * A null range, or one missing either endpoint (for example an all-time range built that way),
	 * means no filtering: a full copy of the loaded list is used.
	 */
	private void applyTimeRange(TimeRange range) {
		try {
			if (range == null || range.getFromDate() == null || range.getToDate() == null) {
				filteredBookings = new ArrayList<>(bookings);
				return;
			}
			filterByDate(range.getFromDate(), range.getToDate());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void loadBookings() {
		try {
			// Only bookings not yet arranged onto a table, for the branch id cached in
			// CommonUtils.
			bookings = SQLiteBookingBL.getInstance().getListBookingNotArrangedTable(CommonUtils.getCachedBranchId());
			// Reapplies the current selection so that reloads keep the user's chosen period.
			applyTimeRange(selectedRange);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void setupTimeSpinner() {
        try {
			timeRanges = new ArrayList<>();
			timeRanges.add(DateRangeUtils.todayRange());
			timeRanges.add(DateRangeUtils.tomorrowRange());
			timeRanges.add(DateRangeUtils.thisWeekRange());
			timeRanges.add(DateRangeUtils.nextWeekRange());
			timeRanges.add(DateRangeUtils.thisMonthRange());
			timeRanges.add(DateRangeUtils.allTimeRange());
			// The first entry is selected and checked by default, which matches the spinner's
			// initial position 0.
			selectedRange = timeRanges.get(0);
			selectedRange.setCheck(true);

			TimeRangeSpinnerAdapter spinnerAdapter = new TimeRangeSpinnerAdapter(getActivity(), timeRanges);
			timeSpinner.setAdapter(spinnerAdapter);
			timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						selectedRange = timeRanges.get(position);
						// cập nhật checkbox
						for (TimeRange range : timeRanges) range.setCheck(false);
						selectedRange.setCheck(true);
						// Filters the list that is already loaded without querying the database
						// again, then rebuilds the adapter over the new result.
						applyTimeRange(selectedRange);
						setupAdapter();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	/**
	 * Passes the role through the arguments so it survives re-creation of the fragment; onCreate
	 * reads it back, with false as the default.
	 */
	public static BookingWaitTableFragment newInstance(boolean isReceptionist) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_IS_RECEPTIONIST", isReceptionist);
		BookingWaitTableFragment fragment = new BookingWaitTableFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void updateView() {
		try {
			loadBookings();
			setupAdapter();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_booking_wait_table;
	}

	@Override
	protected void initView(View v) {
		try {
			timeSpinner = v.findViewById(R.id.spnTime);
			waitTableView = v.findViewById(R.id.rcvWaitTable);
			LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
			waitTableView.setLayoutManager(manager);
			// Refresh reloads synchronously on the UI thread; turning the spinner off is posted to
			// the main looper, so it runs after this callback returns.
			SwipeRefreshLayout swipeRefresh = v.findViewById(R.id.frag_order_srlOrder);
			swipeRefresh.setColorSchemeResources(R.color.my_primary);
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					try {
						if (swipeRefresh.isShown()) {
							updateView();
							Handler handler = new Handler();
							handler.post(new Runnable() {
								@Override
								public void run() {
									swipeRefresh.setRefreshing(false);
								}
							});
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}

				}
			});

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Registered for the fragment's whole life rather than only while its view exists,
			// which is why onEvent checks isAdded.
			EventBus.getDefault().register(this);
			// If there are no arguments, this lookup throws; the exception is logged and
			// isReceptionist stays false.
			isReceptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST", false);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The spinner goes first so that selectedRange is set before the initial load filters the
		// list.
		setupTimeSpinner();
		updateView();
		MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(),"M\u00e0n h\u00ecnh ch\u1edd x\u1ebfp b\u00e0n", "M\u00e0n h\u00ecnh ch\u1edd x\u1ebfp b\u00e0n");
	}

	/**
	 * Returns true once a reload has been attempted; updateView catches and logs its own failures,
	 * so those still return true.
	 */
	public boolean refresh() {
		try {
			updateView();
			return true;
		} catch (Exception e) {
			CommonUtils.logException(e);
			return false;
		}

	}

	/**
	 * With EventBus's default posting mode, this runs on whichever thread posted the change and
	 * reloads the list there.
	 */
	@Subscribe
	public void onEvent(OnBookingChange data) {
		try {
			// Events can arrive after the fragment is detached but before onDestroy unregisters
			// it; this check skips the reload in that window.
			if (!isAdded()) {
				return;
			}
			updateView();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

	}

}
