/*
 * Lists invoices fetched from the server a page at a time, with totals, status counters, a search
 * box and a filter dialog. Every list load goes through loadInvoices, which reads the shared
 * filterParam and searchText, tracks paging in loadedCount and totalCount, and passes each page to
 * displayInvoices, which either replaces the list or appends to it depending on loadingMore.
 * loadInvoiceCounts separately fills the not-released and rejected counters. Typing, the clear
 * button, the filter dialog, swipe-to-refresh, scrolling to the last row and an
 * OnRefreshInvoiceListEvent each reset or advance the paging and then call one or both loaders.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.mobile.event.OnRefreshInvoiceListEvent;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.DateTimeType;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.InvoiceRequestFilter;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.InvoiceCountResponse;
import vn.com.cyretro.qlnh.service.entites.InvoiceFilterParam;
import vn.com.cyretro.qlnh.service.entites.SAInvoiceListResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.EditTextInput;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

public class InvoiceListServerFragment extends BaseFragment {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.rcvSAInvoice)
    RecyclerView rcvSAInvoice;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etSearchToolbar)
    EditTextInput etSearchToolbar;
    @BindView(R.id.ivClearSearch)
    ImageView ivClearSearch;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvResultErrorOrEmpty;
    @BindView(R.id.tvTotalQuantitySAInvoice)
    TextView tvTotalQuantitySAInvoice;
    @BindView(R.id.tvTotalSAInvoiceAmount)
    TextView tvTotalSAInvoiceAmount;
    @BindView(R.id.layoutTotalSAInvoiceAmount)
    LinearLayout layoutTotalSAInvoiceAmount;
    @BindView(R.id.lnInvoiceList)
    LinearLayout lnInvoiceList;
    @BindView(R.id.lnInvoiceNotRelease)
    LinearLayout lnInvoiceNotRelease;
    @BindView(R.id.lnInvoiceNotValid)
    LinearLayout lnInvoiceNotValid;
    @BindView(R.id.tvReceivedCount)
    TextView tvReceivedCount;
    @BindView(R.id.tvFailedCount)
    TextView tvFailedCount;
    @BindView(R.id.lnStatusInvoice)
    LinearLayout lnStatusInvoice;
    @BindView(R.id.lnTotal)
    LinearLayout lnTotal;
    @BindView(R.id.lnSearchToolbar)
    LinearLayout lnSearchToolbar;
    @BindView(R.id.ivFilter)
    ImageView ivFilter;

    private InvoiceListServerAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Rows asked for per request; the next page starts at loadedCount, which grows by the size of
     * each returned page.
     */
    private int pageSize = 15;
    /**
     * True from sending a list request until its response or error arrives; the scroll listener
     * checks it so no second page request goes out while one is pending.
     */
    private boolean requesting = false;
    /**
     * Total matching records reported by the last list response; paging stops once loadedCount
     * reaches it.
     */
    private int totalCount = 0;
    /**
     * Rows received since the last reset, used as the start offset of the next page.
     */
    private int loadedCount = 0;
    /**
     * Set by loadInvoices and read when the response arrives, so displayInvoices knows whether to
     * replace the list or append to it.
     */
    private boolean loadingMore;
    /**
     * Runs searchRunnable on the looper of the thread that created the fragment; calling
     * removeCallbacks before each post keeps at most one search pending.
     */
    private Handler searchHandler = new Handler();
    private Runnable searchRunnable;
    private Disposable searchDisposable;
    /**
     * Current search text, sent with both the list request and the count request.
     */
    private String searchText = "";
    /**
     * Shared filter state (dates, payment, release and request status, start offset) read by both
     * loaders, passed to the filter dialog and replaced by applyFilter.
     */
    private InvoiceFilterParam filterParam;
    /**
     * Filled in lazily by loadInvoices and sent as the owner id of the list request.
     */
    String ownerId = null;

    /**
     * Init adapter
     */
    private void initAdapter() {
        try {
            adapter = new InvoiceListServerAdapter(getContext());
            // Must be set here, before any rows exist, because each holder reads the flag only
            // once in its constructor.
            adapter.setDetailClickEnabled(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupSearch() {
        // Restarts paging from offset 0 with the current searchText; it reloads the list only, not
        // the counters.
        searchRunnable = () -> {
            loadedCount = 0;
            totalCount = 0;
            filterParam.setStart(0);
            filterParam.setTextSearch(searchText);
            loadInvoices(false);
        };

        etSearchToolbar.setOnEditorActionListener(this::onSearchEditorAction);

        // skip(1) drops the emission of the current text that RxTextView makes on subscription, so
        // opening the screen does not start a search. Each later change waits for 300 ms of quiet
        // in debounce and then 500 ms in the handler, so a search runs about 800 ms after the last
        // keystroke.
        searchDisposable = RxTextView.textChanges(etSearchToolbar)
                .skip(1L)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CharSequence>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onNext(@NonNull CharSequence charSequence) {
                        searchText = charSequence.toString();
                        setClearSearchVisible(charSequence.length() > 0);
                        searchHandler.removeCallbacks(searchRunnable);
                        searchHandler.postDelayed(searchRunnable, 500);
                    }
                });

        setClearSearchVisible(false);
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled; returning false for other actions leaves
        // them to default handling. The text is trimmed here but not in onNext.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchText = etSearchToolbar.getText().toString().trim();
            searchHandler.removeCallbacks(searchRunnable);
            searchHandler.postDelayed(searchRunnable, 500);
            return true;
        }
        return false;
    }

    private void applyFilter(InvoiceFilterParam param) {
        // The dialog's param replaces the shared one outright, and the adapter is emptied before
        // reloading so rows from the old filter are not left on screen.
        filterParam = param;
        loadedCount = 0;
        adapter.clear();
        loadInvoices(false);
        loadInvoiceCounts();
    }

    private void loadInvoiceCounts() {
        try {
            // Creates a default filter when the counts are requested before filterParam exists.
            if (filterParam == null) {
                filterParam = new InvoiceFilterParam();
                filterParam.initDefaultDates();
            }

            // Non-admin users are counted by their cached user id, while ADMIN sends a fixed id;
            // this local value is separate from the ownerId field.
            String ownerId = AppController.defaultRole != AppUserRole.ADMIN
                    ? CommonUtils.getCachedUserId()
                    : "00000000-0000-0000-0000-000000000000";

            // The counts always cover every release and request status over a window of 0 to 1000,
            // so those two filter choices do not narrow them; dates, payment status, search text
            // and sort do apply.
            CommonService.getInstance().countEInvoicesByStatus(
                    ownerId,
                    filterParam.getFromDate(),
                    filterParam.getToDate(),
                    filterParam.getPaymentStatusValue(),
                    searchText,
                    0, 1000,
                    filterParam.getSort(),
                    EInvoiceReleaseStatus.ALL.getValue(),
                    InvoiceRequestFilter.ALL.getValue(),
                    new IRequestListener<InvoiceCountResponse>() {
                        @Override
                        public void onResponse(InvoiceCountResponse response) {
                            if (response != null && response.getData() != null) {
                                InvoiceCountResponse.InvoiceCountData data = response.getData();
                                if (tvReceivedCount != null) {
                                    // The received counter shows not-released plus release-error
                                    // invoices, so 3 and 2 give 5; the failed counter shows the
                                    // rejected count.
                                    tvReceivedCount.setText(String.valueOf(
                                            data.getNotReleaseCount() + data.getReleaseErrorCount()));
                                }
                                if (tvFailedCount != null) {
                                    tvFailedCount.setText(String.valueOf(data.getRejectedCodeCount()));
                                }
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            // On a failed request both counters are set to 0 rather than left with
                            // old values.
                            if (tvReceivedCount != null) tvReceivedCount.setText("0");
                            if (tvFailedCount != null) tvFailedCount.setText("0");
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (tvReceivedCount != null) tvReceivedCount.setText("0");
            if (tvFailedCount != null) tvFailedCount.setText("0");
        }
    }

    private void setClearSearchVisible(boolean visible) {
        // Looked up from the fragment's root view rather than through the bound ivClearSearch
        // field.
        ImageView ivClear = (ImageView) getView().findViewById(R.id.ivClearSearch);
        if (ivClear != null) {
            ivClear.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showTotals(int totalRecord, double totalAmount) {
        try {
            // Count and amount come from the server response, so they describe all matching
            // records, not only the pages loaded so far.
            tvTotalQuantitySAInvoice.setText(String.format(getString(R.string.income_in_shift_label_total_sainvoice), totalRecord));
            tvTotalSAInvoiceAmount.setText(CommonUtils.formatAmountFixed(totalAmount));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showLoading() {
        try {
            // A new dialog is created on every load. Only the latest one is held, so an earlier
            // one is dismissed before the field is replaced.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            // Not cancelable, so the user cannot close it; it is closed by the list request's
            // response or error callback, or by the next call here.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Display invoice data in adapter
     */
    private void displayInvoices(List<SAInvoice> items) {
        try {
            // A fresh load replaces the data and sets a new layout manager and the adapter, which
            // puts the list back at the top.
            if (!loadingMore) {
                adapter.setData(items);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                rcvSAInvoice.setLayoutManager(layoutManager);
                rcvSAInvoice.setAdapter(adapter);
            } else {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rcvSAInvoice.getLayoutManager();
                // Saves the first visible position and its pixel offset from the padded top;
                // position 10 with a child top of 30 and a top padding of 8 gives an offset of 22,
                // so after appending the list returns to that same spot.
                int oldPos = layoutManager.findFirstVisibleItemPosition();
                View view = rcvSAInvoice.getChildAt(0);
                int top = view != null ? (view.getTop() - rcvSAInvoice.getPaddingTop()) : 0;

                // A new list is built from the current rows plus the new page and passed to
                // setData, instead of adding to the adapter's own list.
                List<SAInvoice> updatedEntries = new ArrayList<>(adapter.getData());
                updatedEntries.addAll(items);
                adapter.setData(updatedEntries);

                layoutManager.scrollToPositionWithOffset(oldPos, top);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void loadInvoices(boolean loadMore) {
        try {
            loadingMore = loadMore;
            // A fresh load starts at offset 0; load more starts at loadedCount, for example 15
            // after a first page of 15.
            if (!loadMore) {
                loadedCount = 0;
                filterParam.setStart(0);
            } else {
                filterParam.setStart(loadedCount);
            }

            showLoading();

            requesting = true;

            // Resolved only on the first load and reused for every later request.
            if (ownerId == null) {
                if (AppController.defaultRole == AppUserRole.ADMIN) {
                    // Admin
                    ownerId = "00000000-0000-0000-0000-000000000000";
                } else {
                    ownerId = CommonUtils.getCachedUserId();
                }
            }
            // The list is always sorted newest first by RefDate, unlike the counts, which use
            // filterParam's sort.
            CommonService.getInstance().getSAInvoiceListBetween(
                    ownerId,
                    filterParam.getFromDate(),
                    filterParam.getToDate(),
                    filterParam.getPaymentStatusValue(),
                    searchText,
                    filterParam.getStart(),
                    pageSize,
                    "[RefDate] DESC",
                    filterParam.getReleaseStatusValue(),
                    filterParam.getRequestStatusValue(),
                    new IRequestListener<SAInvoiceListResponse>() {
                        @Override
                        public void onResponse(SAInvoiceListResponse response) {
                            try {
                                requesting = false;
                                progressDialog.dismiss();

                                if (response != null) {
                                    final List<SAInvoice> saInvoiceList = response.getSaInvoiceList();
                                    // Paging example with pageSize 15 and a total of 40: pages
                                    // return 15, 15 and 10 rows, loadedCount becomes 15, 30 and
                                    // then 40, and the scroll listener stops requesting once it
                                    // equals totalCount.
                                    loadedCount += saInvoiceList.size();
                                    totalCount = response.getTotalRecord();

                                    if (!saInvoiceList.isEmpty()) {
                                        tvResultErrorOrEmpty.setVisibility(View.GONE);
                                        rcvSAInvoice.setVisibility(View.VISIBLE);
                                        displayInvoices(saInvoiceList);
                                    } else {
                                        // An empty page hides the list and shows the empty-date
                                        // message.
                                        showEmptyMessage(R.string.list_bill_label_date_empty);
                                    }
                                    showTotals(response.getTotalRecord(), response.getTotalAmount());
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            try {
                                requesting = false;
                                progressDialog.dismiss();
                                // Any request error hides the list and shows a generic error
                                // message.
                                showEmptyMessage(R.string.common_msg_something_were_wrong);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            progressDialog.dismiss();
            CommonUtils.logException(e);
        }
    }

    public void ensureFilterParam() {
        // Creates defaults only when none exist; unlike initView and getFilterParam it does not
        // set the date type or the statuses.
        if (filterParam == null) {
            filterParam = new InvoiceFilterParam();
            filterParam.initDefaultDates();
        }
    }

    void showEmptyMessage(int res) {
        try {
            tvResultErrorOrEmpty.setVisibility(View.VISIBLE);
            tvResultErrorOrEmpty.setText(getString(res));
            rcvSAInvoice.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.invoice_list_server_fragment_mobile;
    }

    @Override
    protected void initView(View view) {
        // Default filter: today's dates, every release status and every request status.
        filterParam = new InvoiceFilterParam();
        filterParam.initDefaultDates();
        filterParam.setDateTimeType(DateTimeType.TODAY);
        filterParam.setReleaseStatus(EInvoiceReleaseStatus.ALL);
        filterParam.setRequestStatus(InvoiceRequestFilter.ALL);
        try {
            // Swipe-to-refresh
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        loadInvoices(false);
                        loadInvoiceCounts();
                        // Posting hides the swipe spinner on the next pass of the message loop,
                        // since progress is shown by the dialog from showLoading.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // Scroll to bottom - load more
            rcvSAInvoice.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = adapter.getItemCount();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        Log.d("initLoadMore", "onScrolled: " + totalItemCount + "/" + lastPosition);
                        // Loads the next page only when no request is pending and the last row is
                        // visible; for example, with 15 rows loaded, the last visible position 14
                        // equals 15 minus 1.
                        if (!requesting && lastPosition == totalItemCount - 1) {
                            // Điều kiện lấy thêm item chưa lấy(Vẫn còn item tổng > item đã lấy)
                            if (loadedCount < totalCount) {
                                loadInvoices(true);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Setup search with EditTextInput
        setupSearch();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            tvTitle.setText(getString(R.string.sliding_menu_item_list_bill));
            try {
                // Registration errors are caught on their own so the loads below still run.
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // The adapter must exist before loadInvoices reaches displayInvoices, and filterParam
            // must exist before either loader reads it.
            initAdapter();
            ensureFilterParam();
            loadInvoiceCounts();
            loadInvoices(false);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the text stream and any pending search so no reload fires against views that are
        // being destroyed; EventBus is unregistered to match the registration in
        // onActivityCreated.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchHandler.removeCallbacks(searchRunnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.ivClearSearch)
    void onClearSearch() {
        // Clearing the text also emits through the text stream, which posts the search again after
        // its debounce; removeCallbacks keeps only the latest run pending.
        etSearchToolbar.setText("");
        setClearSearchVisible(false);
        searchText = "";
        searchHandler.removeCallbacks(searchRunnable);
        searchHandler.postDelayed(searchRunnable, 300);
    }

    @OnClick(R.id.ivFilter)
    void onClickIVFilter() {
        try {
            // Same defaults as initView, used if filterParam is still null.
            if (filterParam == null) {
                filterParam = new InvoiceFilterParam();
                filterParam.initDefaultDates();
                filterParam.setDateTimeType(DateTimeType.TODAY);
                filterParam.setReleaseStatus(EInvoiceReleaseStatus.ALL);
                filterParam.setRequestStatus(InvoiceRequestFilter.ALL);
            }
            InvoiceFilterDialog dialog = InvoiceFilterDialog.newInstance(filterParam);
            // The dialog starts from the current filter and, when the user applies it, calls
            // applyFilter with the new one.
            dialog.setOnFilterAppliedListener(this::applyFilter);
            dialog.show(getChildFragmentManager(), "InvoiceFilterDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnInvoiceNotValid)
    void onClickInvoiceNotValid() {
        try {
            // The screen is added over the activity's frContent container, which is made visible
            // first, and it goes on the back stack so Back removes it; it gets this fragment as
            // parentServerFragment.
            InvoiceNotValidFragment mFragment = InvoiceNotValidFragment.newInstance(new ArrayList<>());
            mFragment.parentServerFragment = this;
            if (getActivity() != null) {
                View frContent = getActivity().findViewById(R.id.frContent);
                if (frContent != null) {
                    frContent.setVisibility(View.VISIBLE);
                }
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frContent, mFragment).addToBackStack(null).commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnInvoiceNotRelease)
    void onClickReleaseInvoice() {
        try {
            InvoiceNotReleaseFragment mFragment = InvoiceNotReleaseFragment.newInstance(new ArrayList<>());
            // Same as for the not-valid screen, but the back-stack entry is named with
            // InvoiceNotReleaseFragment's simple class name.
            mFragment.parentListFragment = this;
            if (getActivity() != null) {
                View frContent = getActivity().findViewById(R.id.frContent);
                if (frContent != null) {
                    frContent.setVisibility(View.VISIBLE);
                }
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frContent, mFragment).addToBackStack(InvoiceNotReleaseFragment.class.getSimpleName()).commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reloads the list from offset 0 and the counts whenever a OnRefreshInvoiceListEvent is posted,
     * because the fragment is registered with EventBus in onActivityCreated.
     */
    @Subscribe
    public void onEvent(OnRefreshInvoiceListEvent bus) {
        try {
            loadInvoices(false);
            loadInvoiceCounts();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public InvoiceFilterParam getFilterParam() {
        // Builds the same default filter as initView, so callers never receive null.
        if (filterParam == null) {
            filterParam = new InvoiceFilterParam();
            filterParam.initDefaultDates();
            filterParam.setDateTimeType(DateTimeType.TODAY);
            filterParam.setReleaseStatus(EInvoiceReleaseStatus.ALL);
            filterParam.setRequestStatus(InvoiceRequestFilter.ALL);
        }
        return filterParam;
    }

    @Override
    protected String getTAG() {
        return "InvoiceListServerFragment";
    }
}
