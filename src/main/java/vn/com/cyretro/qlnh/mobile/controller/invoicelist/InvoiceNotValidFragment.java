/*
 * Runs the screen for invoices that are not yet successful. initView sets up the list,
 * pull-to-refresh and scroll paging, then startLoading shows a blocking progress dialog and calls
 * loadInvoices on a new thread. loadInvoices requests one page using the parent fragment's date
 * filter, telling the callback whether offset is 0. onDataLoaded either replaces the list or
 * appends the page while keeping the scroll position, then updateEmptyState toggles the empty view
 * and count. The loading, offset and totalCount fields are shared by the scroll listener, the
 * refresh paths and the loaders, and showProgress(false) is what clears loading.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.mobile.event.OnRefreshInvoiceListEvent;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.InvoiceFilterParam;

/**
 * Pages the not-valid invoice list from the server, pageSize items at a time, reloading on
 * pull-to-refresh or OnRefreshInvoiceListEvent.
 */
public class InvoiceNotValidFragment extends BaseFragment {

    @BindView(R.id.rvInvoiceNotValid) RecyclerView rvInvoiceNotValid;
    @BindView(R.id.tvEmptyView) TextView tvEmptyView;

    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvTotalInvoiceCount) TextView tvTotalInvoiceCount;
    @BindView(R.id.lnCountInvoice) LinearLayout lnCountInvoice;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;

    private InvoiceNotValidAdapter adapter;

    private ProgressDialog progressDialog;

    /**
     * Holds the list passed to newInstance by reference, so a refresh that clears it also clears
     * the caller's list, until onDataLoaded replaces it with a new list.
     */
    private List<SAInvoice> invoices = new ArrayList<SAInvoice>();

    /**
     * loading blocks overlapping requests; offset is sent as the start index, and further pages
     * load only while offset < totalCount; all are reset to 0 on refresh.
     */
    boolean loading = false;
    int offset = 0;
    int totalCount = 0;
    private int pageSize = 15;

    public InvoiceListServerFragment parentServerFragment;

    public static InvoiceNotValidFragment newInstance(List<SAInvoice> invoices) {
        InvoiceNotValidFragment fragment = new InvoiceNotValidFragment();
        Bundle bundle = new Bundle();
        // The arguments bundle is empty and the invoices live only in the field, so a fragment the
        // system recreates starts from a new empty list.
        fragment.setArguments(bundle);
        fragment.invoices = invoices;
        return fragment;
    }

    @Override
    protected void initView(View view) {
        try {
            tvTitle.setText(getString(R.string.not_successful_yet));
            tvTotalInvoiceCount.setText(getString(R.string.total_invoice_count_value, 0));

            adapter = new InvoiceNotValidAdapter(getContext());
            rvInvoiceNotValid.setLayoutManager(new LinearLayoutManager(getContext()));
            rvInvoiceNotValid.setAdapter(adapter);

            // Pull-to-refresh rewinds paging so the next request starts at offset 0, which the
            // load treats as a first page to replace rather than append.
            refreshLayout.setOnRefreshListener(() -> {
                invoices.clear();
                offset = 0;
                totalCount = 0;
                startLoading();
            });

            rvInvoiceNotValid.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can reach the end of the list, so upward and zero
                    // movement is ignored.
                    if (dy > 0) {
                        try {
                            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                            int totalItemCount = layoutManager.getItemCount();

                            // Load the next page when scrolled near the end and more items remain
                            if (!loading) {
                                // Triggers within the last two rows: with 15 items loaded, last
                                // visible position 13 satisfies 13 >= 15 - 2 and loads the next
                                // page.
                                if (lastVisibleItemPosition >= totalItemCount - 2) {
                                    if (offset < totalCount) {
                                        startLoading();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
            });

            startLoading();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        try {
            // Paired with unregister in onDestroyView, so events reach the fragment only while it
            // has a view to update.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.invoice_not_valid_fragment;
    }

    @Override
    protected String getTAG() {
        return InvoiceNotValidFragment.class.getSimpleName();
    }

    private void stopLoading() {
        showProgress(false);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadInvoices() {
        try {
            // Default dates apply when no parent server fragment is attached or it has no filter.
            // Otherwise the parent's filter object itself is used, and its start is overwritten
            // with this fragment's offset.
            InvoiceFilterParam dateFilter = new InvoiceFilterParam().initDefaultDates();
            if (parentServerFragment != null && parentServerFragment.getFilterParam() != null) {
                dateFilter = parentServerFragment.getFilterParam();
            }
            dateFilter.setStart(offset);
            // The callback receives whether offset is 0, marking this page as the start of the
            // list.
            CommonService.getInstance().getNotValidInvoices(
                    dateFilter.getFromDate(), dateFilter.getToDate(),
                    offset, pageSize,
                    new InvoiceNotValidFragment$LoadInvoiceCallback(this, offset == 0)
            );
        } catch (Exception e) {
            loading = false;
            CommonUtils.logException(e);
            // This runs on a worker thread, so hiding the dialog and spinner is posted to the main
            // thread; loading is cleared directly here as well.
            new Handler(Looper.getMainLooper()).post(this::stopLoading);
        }
    }

    final void onDataLoaded(
            List<SAInvoice> data,
            boolean needReset) {
        try {
            List<SAInvoice> updated;
            if (needReset) {
                updated = new ArrayList<>(data);
                this.invoices = updated;
                adapter.setData(updated);
                // Setting the layout manager and adapter again returns the list to the top for a
                // fresh first page.
                rvInvoiceNotValid.setLayoutManager(new LinearLayoutManager(getContext()));
                rvInvoiceNotValid.setAdapter(adapter);
            } else {
                // Append the page while keeping the current scroll position
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvInvoiceNotValid.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleItem = rvInvoiceNotValid.getChildAt(0);
                // This local offset shadows the paging field and leaves it unchanged. It is the
                // pixel distance of the first visible row's top from the padding; for example, -40
                // when that row is scrolled 40 pixels out of view.
                int offset = firstVisibleItem == null ? 0 : firstVisibleItem.getTop() - rvInvoiceNotValid.getPaddingTop();
                // The page is appended to a new list copied from the adapter, and that list also
                // becomes invoices.
                updated = new ArrayList<>(adapter.getData());
                updated.addAll(data);
                this.invoices = updated;
                adapter.setData(updated);
                layoutManager.scrollToPositionWithOffset(firstItemPosition, offset);
            }
            updateEmptyState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void showProgress(boolean show) {
        try {
            // loading mirrors the dialog, so showProgress(false) is also what allows the next
            // request.
            loading = show;

            if (show) {
                // Created once and reused; it is not cancelable, so the user waits until the load
                // ends.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    progressDialog.setCancelable(false);
                }

                progressDialog.show();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateCountText() {
        try {
            if (this.invoices != null) {
                // Counts only rows loaded so far: after two pages of 15 it shows 30.
                tvTotalInvoiceCount.setText(String.format("%d Hóa đơn", this.invoices.size()));
            } else {
                tvTotalInvoiceCount.setText("0 Hóa đơn");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * reset replaces the list with the page; otherwise the page is appended to it.
     */
    final void showInvoices(List<SAInvoice> page, boolean reset) {
        if (reset) {
            // Unlike onDataLoaded, this edits the current list in place and hands that same list
            // to the adapter.
            invoices.clear();
        }
        invoices.addAll(page);
        adapter.setData(invoices);
        updateEmptyState();
    }

    final void updateEmptyState() {
        try {
            if (this.invoices == null || this.invoices.isEmpty()) {
                rvInvoiceNotValid.setVisibility(View.GONE);
                lnCountInvoice.setVisibility(View.GONE);
                tvEmptyView.setVisibility(View.VISIBLE);
            } else {
                rvInvoiceNotValid.setVisibility(View.VISIBLE);
                lnCountInvoice.setVisibility(View.VISIBLE);
                tvEmptyView.setVisibility(View.GONE);
            }
            updateCountText();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing at destruction is dismissed so its window is not leaked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The parent is captured only if it is an InvoiceListServerFragment; otherwise
        // loadInvoices falls back to default dates.
        if (getParentFragment() instanceof InvoiceListServerFragment) {
            parentServerFragment = ((InvoiceListServerFragment) getParentFragment());
        }
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        try {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void startLoading() {
        try {
            // Ignores calls while a load is in progress, so scroll events and refreshes cannot
            // start a second request.
            if (loading) return;
            showProgress(true);
            loading = true;
            // Each load gets a new thread, which is why loadInvoices posts any view work back to
            // the main thread.
            new Thread(this::loadInvoices).start();
        } catch (Exception e) {
            loading = false;
            CommonUtils.logException(e);
            showProgress(false);
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, and startLoading
     * then touches the dialog from that thread.
     */
    @Subscribe
    public void onEvent(OnRefreshInvoiceListEvent event) {
        try {
            // Same reset as pull-to-refresh: clear the list, rewind paging and reload from the
            // first page.
            this.invoices.clear();
            offset = 0;
            totalCount = 0;
            startLoading();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
