/*
 * Shows VAT invoices for a date range, filtered by a search key, and passes item taps and the add
 * action to whichever of the two host activities contains it. initViews sets both dates to the
 * current day, wires the controls and asks the presenter for the list. The presenter reports back
 * through onLoading, displayInvoiceList and onErrorLoadData. The from-date, to-date and search-key
 * fields are the shared query state: the date pickers, the debounced search box and loadData
 * change it and refetch, while swipe-refresh, retry taps and reloadData rerun it unchanged. On
 * tablets, the empty, error and first-item-detail states go to the host activity; on phones they
 * appear in the loading holder inside the fragment.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.list;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils;
import vn.com.cyretro.qlnh.module.vatinvoice.ListVATInvoiceActivity;
import vn.com.cyretro.qlnh.module.vatinvoice.MobileListVATInvoiceActivity;
import vn.com.cyretro.qlnh.object.IClickRecycleListener;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

public class ListVATInvoiceFragment extends MvpFragmentBase<IListVATInvoiceView> implements IListVATInvoiceView {

    private LoadingHolderLayout loadingHolderLayout;
    private ListVATInvoiceAdapter adapter;
    private IListVATInvoicePresenter mPresenter;
    private SwipeRefreshLayout swipe;

    /**
     * Starts true, so an onLoading(true) call returns early until an onLoading(false) has cleared
     * this flag.
     */
    private boolean mIsLoading = true;
    private RecyclerView rcvData;
    /**
     * While true, onLoading shows the full-screen loading holder instead of the swipe spinner.
     */
    private boolean mIsFirstInit = true;

    /**
     * The two Calendars form the query range. The presenter widens it to whole days, so only the
     * date part matters. initViews sets both to the current time.
     */
    private Calendar mToDate;
    private Calendar mFromDate;

    private ImageButton ivBack;
    private ImageButton ivSearch;
    private TextView tvTitle;
    private EditText edtSearch;
    private ImageButton btnClearSearch;
    private Button btnCancelSearch;
    private LinearLayout llSearch;
    private TextView tvFromDate;
    private TextView tvToDate;
    private RelativeLayout lnFromDate;
    private RelativeLayout lnToDate;
    private FloatingActionButton fabAddVATInvoice;

    /**
     * Read from the isTab boolean resource in initViews. It decides whether empty, error and
     * first-item-detail states go to the host activity or stay in this fragment.
     */
    private boolean mIsTablet = false;
    /**
     * Last key stored by loadData. It is null until loadData first runs, and refresh and retry
     * taps reuse it as is.
     */
    private String mKeySearch;

    /**
     * Looks up every child view from mRootView. Any of them can be null if the layout lacks that
     * id, which is why most later setup checks the view before using it.
     */
    private void findIds() {
        swipe = mRootView.findViewById(R.id.swipe);
        rcvData = mRootView.findViewById(R.id.rcvData);

        loadingHolderLayout = mRootView.findViewById(R.id.loadingHolderLayout);
        ivBack = mRootView.findViewById(R.id.ivBack);
        ivSearch = mRootView.findViewById(R.id.ivSearch);
        tvTitle = mRootView.findViewById(R.id.tvTitle);
        edtSearch = mRootView.findViewById(R.id.edtSearch);
        btnClearSearch = mRootView.findViewById(R.id.btnClearSearch);
        btnCancelSearch = mRootView.findViewById(R.id.btnCancelSearch);
        llSearch = mRootView.findViewById(R.id.llSearch);
        tvFromDate = mRootView.findViewById(R.id.tvFromDate);
        tvToDate = mRootView.findViewById(R.id.tvToDate);
        lnFromDate = mRootView.findViewById(R.id.lnFromDate);
        lnToDate = mRootView.findViewById(R.id.lnToDate);
        fabAddVATInvoice = mRootView.findViewById(R.id.fabAddVATInvoice);
    }

    /**
     * Builds the adapter. An item tap marks that invoice's RefID as selected, redraws the list and
     * asks the host activity to show that invoice's detail.
     */
    private void initAdapter() {
        try {
            // With no RecyclerView there is nothing to attach to, so adapter stays null.
            if (rcvData == null) return;
            adapter = new ListVATInvoiceAdapter();
            adapter.setListener(new IClickRecycleListener<VATSAInvoice>() {
                @Override
                public void onClickItem(VATSAInvoice action) {
                    adapter.setRefIDSelected(action.getRefID());
                    // Rebinds every row, so all rows are redrawn against the new selected RefID,
                    // not only the tapped one.
                    adapter.notifyDataSetChanged();
                    if (getActivity() != null) {
                        // Only the two known host activity types get the detail request; any other
                        // host gets nothing.
                        if (getActivity() instanceof ListVATInvoiceActivity) {
                            ((ListVATInvoiceActivity) getActivity()).showDetailVATInvoiceFragment(action.getRefID());
                        } else if (getActivity() instanceof MobileListVATInvoiceActivity) {
                            ((MobileListVATInvoiceActivity) getActivity()).showDetailVATInvoiceFragment(action.getRefID());
                        }
                    }
                }
            });
            rcvData.setAdapter(adapter);
            rcvData.setLayoutManager(new LinearLayoutManager(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the add action to the host activity. It does nothing when detached or when hosted by
     * any other activity type.
     */
    private void onClickAddVATInvoice() {
        if (getActivity() == null) return;
        if (getActivity() instanceof ListVATInvoiceActivity) {
            ((ListVATInvoiceActivity) getActivity()).handleClickAddInvoice();
        } else if (getActivity() instanceof MobileListVATInvoiceActivity) {
            ((MobileListVATInvoiceActivity) getActivity()).handleClickAddInvoice();
        }
    }

    /**
     * Opens a picker showing the current from-date. The year, month and day are captured before
     * the dialog opens, so the listener can compare the pick with the value shown at that moment.
     */
    private void onClickFromDate() {
        try {
            if (getContext() == null) return;
            final int yearBefore = mFromDate.get(Calendar.YEAR);
            final int monthBefore = mFromDate.get(Calendar.MONTH);
            final int dayOfMonthBefore = mFromDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // Because && binds tighter than ||, a pick is accepted when it differs
                        // from the opening date and DateUtils.isBeforeDate holds against the
                        // to-date, or whenever it falls on the to-date's day. For example,
                        // re-picking the unchanged from-date is still accepted when it equals the
                        // to-date.
                        boolean isOkey = !(year == yearBefore && monthOfYear == monthBefore && dayOfMonth == dayOfMonthBefore)
                                && DateUtils.isBeforeDate(mToDate, year, monthOfYear, dayOfMonth)
                                || DateUtils.isSameDate(mToDate, year, monthOfYear, dayOfMonth);
                        if (isOkey) {
                            // DatePickerDialog months are zero-based like Calendar.MONTH, so they
                            // are set directly. The Calendar is changed in place, and loadData
                            // then stores the same object and refetches with the current key.
                            mFromDate.set(year, monthOfYear, dayOfMonth);
                            tvFromDate.setText(DateUtils.formatDate(mFromDate.getTime(), "dd/MM/yyyy"));
                            loadData(mFromDate, mToDate, mKeySearch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, yearBefore, monthBefore, dayOfMonthBefore);
            dialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mirror of onClickFromDate for the end of the range, seeded with the current to-date.
     */
    private void onClickToDate() {
        try {
            if (getContext() == null) return;
            final int yearBefore = mToDate.get(Calendar.YEAR);
            final int monthBefore = mToDate.get(Calendar.MONTH);
            final int dayOfMonthBefore = mToDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // Same rule with the roles swapped: accepted when changed and
                        // DateUtils.isAfterDate holds against the from-date, or whenever the pick
                        // matches the from-date's day.
                        boolean isOkey = !(year == yearBefore && monthOfYear == monthBefore && dayOfMonth == dayOfMonthBefore)
                                && DateUtils.isAfterDate(mFromDate, year, monthOfYear, dayOfMonth)
                                || DateUtils.isSameDate(mFromDate, year, monthOfYear, dayOfMonth);
                        if (isOkey) {
                            mToDate.set(year, monthOfYear, dayOfMonth);
                            tvToDate.setText(DateUtils.formatDate(mToDate.getTime(), "dd/MM/yyyy"));
                            loadData(mFromDate, mToDate, mKeySearch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, yearBefore, monthBefore, dayOfMonthBefore);
            dialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Wires the back, search and date-range controls, each only if its view was found. It then
     * calls registerSearchEvent for the add button and the search box.
     */
    private void registerClick() {
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getActivity() != null)
                            getActivity().onBackPressed();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        if (ivSearch != null)
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opening search shows the bar, enables and focuses the field, and raises
                        // the keyboard.
                        llSearch.setVisibility(View.VISIBLE);
                        edtSearch.setEnabled(true);
                        edtSearch.requestFocus();
                        CommonUtils.showKeyboard(edtSearch, getContext());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

        if (btnCancelSearch != null) {
            btnCancelSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.hideKeyboard(edtSearch, getContext());
                        llSearch.setVisibility(View.GONE);
                        // Clearing the text fires the watcher, which schedules a refetch with an
                        // empty key, so cancelling also drops the filter.
                        edtSearch.setText("");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        if (btnClearSearch != null) {
            btnClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        edtSearch.clearFocus();
                        // Like cancel, this triggers the debounced reload with an empty key, but
                        // the search bar stays open.
                        edtSearch.setText("");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        if (lnFromDate != null) {
            lnFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onClickFromDate();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        if (lnToDate != null) {
            lnToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onClickToDate();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        registerSearchEvent();
    }

    /**
     * Sets the add button's handler and the search field's text watcher.
     */
    private void registerSearchEvent() {
        if (fabAddVATInvoice != null)
            fabAddVATInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onClickAddVATInvoice();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

        if (edtSearch != null)
            edtSearch.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    // Captured as final, so the delayed task searches for the text as it was at
                    // this change.
                    final String keySearch = edtSearch.getText().toString();
                    // INVISIBLE keeps the clear button's space in the layout while the field is
                    // empty.
                    if (!TextUtils.isEmpty(keySearch))
                        btnClearSearch.setVisibility(View.VISIBLE);
                    else btnClearSearch.setVisibility(View.INVISIBLE);
                    // Cancelling drops the previous pending search. A cancelled java.util.Timer
                    // cannot schedule again, so each change creates a new one.
                    if (mTimer != null) mTimer.cancel();
                    // Debounce: search only after typing pauses for one second
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread rather than the UI thread. It goes
                            // through loadData, so the typed key becomes the stored key.
                            loadData(mFromDate, mToDate, keySearch);
                        }
                    }, 1000);
                }
            });

    }

    /**
     * Tablets delegate to the host, but only when it is a ListVATInvoiceActivity. Phones show the
     * empty message in the holder, where a tap refetches the stored range and key.
     */
    private void showEmpty() {
        try {
            if (mIsTablet) {
                if (getActivity() != null && getActivity() instanceof ListVATInvoiceActivity) {
                    ((ListVATInvoiceActivity) getActivity()).showEmptyState();
                }
            } else {
                loadingHolderLayout.showEmpty(getString(R.string.list_bill_label_date_empty), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Pending debounce timer. It is null until the first text change and is cancelled on each
     * later change and in onDestroyView.
     */
    private Timer mTimer;

    @Override
    public void displayInvoiceList(List<VATSAInvoice> data) {
        try {
            // A null response is treated like an empty list. Loading state is cleared before the
            // empty state is shown, so the holder's hide does not remove it.
            if (data == null || data.isEmpty()) {
                onLoading(false);
                showEmpty();
                return;
            }
            loadingHolderLayout.hide();
            adapter.addAllItems(data, true);
            // On tablets the first invoice is selected and its detail opened, so the detail pane
            // follows each successful load.
            if (mIsTablet) {
                if (getActivity() != null && getActivity() instanceof ListVATInvoiceActivity) {
                    ListVATInvoiceActivity activity = (ListVATInvoiceActivity) getActivity();
                    activity.hideLoading();
                    VATSAInvoice firstInvoice = data.get(0);
                    adapter.setRefIDSelected(firstInvoice.getRefID());
                    activity.showDetailVATInvoiceFragment(firstInvoice.getRefID());
                }
            }
            // Runs after the list update so the swipe spinner and the holder are cleared on
            // success as well.
            onLoading(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vat_invoice_list;
    }

    @Override
    public IListVATInvoiceView getMvpView() {
        return this;
    }

    /**
     * Creates the presenter. getPresenter hands it to the base class through a raw BasePresenter
     * cast, so the presenter type must extend BasePresenter.
     */
    @Override
    protected void initData() {
        mPresenter = new ListVATInvoicePresenter();
    }

    @Override
    protected BasePresenter<IListVATInvoiceView> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    /**
     * Order matters here. The Calendars must exist before the date labels are formatted and before
     * any fetch, and the views must be found before listeners and the adapter are attached.
     */
    @Override
    protected void initViews() {
        try {
            mIsTablet = getResources().getBoolean(R.bool.isTab);
            mFromDate = Calendar.getInstance();
            mToDate = Calendar.getInstance();
            findIds();
            registerClick();

            if (tvTitle != null)
                tvTitle.setText(R.string.label_title_list_vat_invoice);

            if (tvToDate != null)
                tvToDate.setText(DateUtils.formatDate(mToDate.getTime(), "dd/MM/yyyy"));

            if (tvFromDate != null)
                tvFromDate.setText(DateUtils.formatDate(mFromDate.getTime(), "dd/MM/yyyy"));

            if (edtSearch != null)
                edtSearch.setHint(R.string.label_hint_search_vat_invoice);

            // Pull-to-refresh reruns the current query without changing the range or key.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
                }
            });

            initAdapter();

            loadingHolderLayout.setUseAnimation(true);
            loadingHolderLayout.getIvEmpty().setImageResource(R.drawable.ic_empty_invoice);
            // First load covers the current day only, with a null key, since no search has run
            // yet.
            mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the query state and refetches. The Calendars are stored by reference, so later
     * changes made through the caller's objects change this fragment's range too.
     */
    public void loadData(Calendar fromDate, Calendar toDate, String keySearch) {
        mFromDate = fromDate;
        mToDate = toDate;
        mKeySearch = keySearch;
        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), keySearch);
    }

    @Override
    public void onErrorLoadData() {
        if (mIsTablet) {
            if (getActivity() != null && getActivity() instanceof ListVATInvoiceActivity) {
                ((ListVATInvoiceActivity) getActivity()).showError();
            }
        } else {
            loadingHolderLayout.showMessage(getString(R.string.common_msg_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        try {
            if (isLoading) {
                if (mIsLoading) return;
                mIsLoading = true;
                if (mIsFirstInit) {
                    loadingHolderLayout.showLoading();
                } else {
                    swipe.setRefreshing(true);
                }
            } else {
                mIsLoading = false;
                swipe.setRefreshing(false);
                loadingHolderLayout.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant without a key argument. It reads the key from the search field, or uses an empty
     * string when the field is missing, and stores it as the current key.
     */
    public void loadData(Calendar fromDate, Calendar toDate) {
        mFromDate = fromDate;
        mToDate = toDate;
        String key = edtSearch != null ? edtSearch.getText().toString() : "";
        mKeySearch = key;
        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), key);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending debounced search so it cannot fire after the view is gone.
        if (mTimer != null) mTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Reruns the stored range and key without changing them.
     */
    public void reloadData() {
        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
    }
}
