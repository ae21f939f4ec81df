/*
 * Shows a paged, selectable list of sales invoices that have not been released as e-invoices, and
 * lets the user publish the ones they select. initView sets up the adapter, pull-to-refresh,
 * scroll-triggered paging and the select-all checkbox, then starts the first load. requestPageLoad
 * sets isLoading and starts fetchInvoicePage on a new thread, which queries CommonService with a
 * date range, currentOffset and pageSize. showInvoices then replaces or appends rows, and
 * updateEmptyState keeps the counters, checkbox and buttons in step. Releasing runs
 * onClickRelease, then buildVatInvoices, a confirm dialog and releaseInvoices, and ends in a
 * reload from offset zero. The paging, refresh and EventBus paths share isLoading, currentOffset
 * and totalCount, and a refresh event that arrives during a load waits in refreshPending.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.mobile.event.OnRefreshInvoiceListEvent;
import org.json.JSONArray;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmReleaseInvoiceDialog;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.object.service.ESAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.InvoiceFilterParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Registers itself as the adapter's selection listener, so every row tick comes back through
 * onInvoiceSelectionChanged.
 */
public class InvoiceNotReleaseFragment extends BaseFragment implements InvoiceNotReleaseAdapter.OnInvoiceSelectedListener {

    /**
     * Set in onAttach only when the parent fragment is an InvoiceListServerFragment; while it is
     * null, fetchInvoicePage uses default dates.
     */
    public InvoiceListServerFragment parentListFragment;

    @BindView(R.id.rvInvoiceNotRelease)
    RecyclerView rvInvoiceNotRelease;

    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;

    @BindView(R.id.tvTotalInvoice)
    TextView tvTotalInvoice;

    @BindView(R.id.btnRelease)
    Button btnRelease;

    @BindView(R.id.tvTotalInvoiceCount)
    TextView tvTotalInvoiceCount;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.cbSelectAll)
    CheckBox cbSelectAll;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.btnHide)
    Button btnHide;

    @BindView(R.id.llSelectAllContainer)
    View llSelectAllContainer;

    private InvoiceNotReleaseAdapter invoiceAdapter;

    /**
     * All rows loaded so far across pages; a reset replaces it with a copy of the page, and an
     * append grows it in place.
     */
    private List<ESAInvoice> invoices = new ArrayList<>();

    /**
     * Blocks a second requestPageLoad and the scroll trigger while a page is in flight;
     * showLoading writes it, so showLoading(false) is what ends a load.
     */
    boolean isLoading = false;
    /**
     * Set by onEvent when a refresh arrives mid-load; showLoading(false) consumes it and replays
     * the refresh once.
     */
    private boolean refreshPending = false;
    /**
     * Start index of the next page request; zero makes the result replace the list instead of
     * appending, and this class only ever resets it to zero.
     */
    int currentOffset = 0;
    /**
     * Compared with currentOffset by the scroll listener: paging continues only while
     * currentOffset < totalCount, so with both at zero no scroll load fires.
     */
    int totalCount = 0;
    /**
     * Page size sent with every request; the list grows by up to 15 rows per load.
     */
    private final int pageSize = 15;
    private ProgressDialog loadingDialog;
    /**
     * Number returned by countBuyerCompanyInvoices for the current selection, passed to the
     * confirm dialog.
     */
    int companyInvoiceCount = 0;
    /**
     * Snapshot of the adapter's selection taken when Release is tapped; buildVatInvoices and
     * releaseInvoices both read it, and the local of the same name in showInvoices is separate.
     */
    List<ESAInvoice> selectedInvoices = new ArrayList<>();

    /**
     * Rebuilt from selectedInvoices on each Release tap, one entry per selected invoice in the
     * same order.
     */
    List<VATSAInvoice> vatInvoices = new ArrayList<>();

    /**
     * The arguments bundle stays empty; the given list is assigned to the field by reference, so
     * it reaches the fragment only on this instance.
     */
    public static InvoiceNotReleaseFragment newInstance(List<ESAInvoice> invoiceList) {
        InvoiceNotReleaseFragment fragment = new InvoiceNotReleaseFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        fragment.invoices = invoiceList;
        return fragment;
    }

    public interface OnInvoiceReleaseListener {
        void onDismiss();
    }


    /**
     * With reset the list is replaced; otherwise the page is appended while selection and scroll
     * position are kept. On append, the selected refNos are collected before setInvoices and
     * reapplied with selectByRefNos, so ticks made before the append are restored.
     */
    final void showInvoices(List<ESAInvoice> newInvoices, boolean reset) {
        try {
            if (reset) {
                // Trường hợp reload full (pull to refresh)
                invoices = new ArrayList<>(newInvoices);
                // A fresh layout manager and adapter binding return the list to its top, which
                // suits a full reload.
                invoiceAdapter.setInvoices(invoices);
                rvInvoiceNotRelease.setLayoutManager(new LinearLayoutManager(getContext()));
                rvInvoiceNotRelease.setAdapter(invoiceAdapter);
            } else {
                // Trường hợp load more (infinite scroll)
                // Lưu vị trí scroll hiện tại
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvInvoiceNotRelease.getLayoutManager();
                // The first visible index and its pixel offset are captured before the data
                // changes, so the same row stays in place after the append.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                
                // Lấy view của item đầu tiên visible để giữ nguyên vị trí
                View firstVisibleView = rvInvoiceNotRelease.getChildAt(0);
                // The offset is measured from the padding edge; e.g. a child top of 40 with
                // padding 8 gives 32, restored later as
                // scrollToPositionWithOffset(firstVisibleItem, 32).
                int offset = firstVisibleView == null ? 0 : firstVisibleView.getTop() - rvInvoiceNotRelease.getPaddingTop();
                
                // Lưu refNo của các item đang được chọn
                List<String> selectedRefNos = new ArrayList<>();
                List<ESAInvoice> selectedInvoices = invoiceAdapter.getSelectedInvoices();
                for (SAInvoice selected : selectedInvoices) {
                    selectedRefNos.add(selected.getRefNo());
                }
                
                // Update data list
                invoices.addAll(newInvoices);
                
                // Hands the whole grown list to the adapter, not just the new page.
                invoiceAdapter.setInvoices(invoices);
                
                // Tự động tick các item đã được chọn trước đó
                if (!selectedRefNos.isEmpty()) {
                    invoiceAdapter.selectByRefNos(selectedRefNos);
                }
                
                // Khôi phục vị trí scroll
                layoutManager.scrollToPositionWithOffset(firstVisibleItem, offset);
            }

            // Runs on both paths so the total label, empty view, select-all checkbox and Release
            // button match the new list.
            updateEmptyState();
        } catch (Exception e) {
            // Errors are only logged, and the list keeps whatever state it reached.
            CommonUtils.logException(e);
        }
    }

    /**
     * Ends a load for both the dialog and the swipe spinner; fetchInvoicePage posts it to the main
     * looper because that method runs on a worker thread.
     */
    private void finishRefresh() {
        showLoading(false);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Thực hiện lấy một trang hoá đơn dựa trên tham số lọc hiện tại
     * và cập nhật UI sau khi nhận được kết quả.
     */
    private void fetchInvoicePage() {
        try {
            // Default dates apply unless the parent fragment supplies its own filter, which then
            // replaces the defaults entirely.
            InvoiceFilterParam parameters = new InvoiceFilterParam().initDefaultDates();

            if (parentListFragment != null && parentListFragment.getFilterParam() != null) {
                parameters = parentListFragment.getFilterParam();
            }

            // Decided before the request is sent: offset 0 means replace, and e.g. offset 15 means
            // append after the first 15 rows.
            boolean reset = currentOffset == 0;
            parameters.setStart(currentOffset);

            JSONArray callStatus = new JSONArray();
            callStatus.put(EInvoiceReleaseStatus.NOT_RELEASE.getValue());
            callStatus.put(EInvoiceReleaseStatus.RELEASE_ERROR.getValue());

            // Only the date range, offset and page size reach the service; the page callback
            // receives this fragment and the reset flag decided above.
            CommonService.getInstance().getNotReleasedSAInvoices(parameters.getFromDate(),
                    parameters.getToDate(),
                    currentOffset, pageSize,
                    new InvoiceNotReleaseFragmentPageCallback(this, reset));
        } catch (Exception e) {
            // If building or sending the request throws, isLoading is cleared here and the rest of
            // the cleanup is posted to the main thread.
            isLoading = false;
            CommonUtils.logException(e);
            new Handler(Looper.getMainLooper()).post(this::finishRefresh);
        }
    }

    @Override
    protected String getTAG() {
        return InvoiceNotReleaseFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.invoice_not_release_fragment;
    }

    @Override
    protected void initView(View view) {
        try {
            tvTitle.setText(getString(R.string.invoice_not_release));
            // Both counters start at zero until the first page arrives.
            tvTotalInvoiceCount.setText(getString(R.string.selected_total_invoice_count, 0));
            tvTotalInvoice.setText(getString(R.string.total_invoice_count_value, 0));

            InvoiceNotReleaseAdapter.OnInvoiceSelectedListener invoiceSelectedListener = this;
            // Khởi tạo RecyclerView với adapter rỗng
            invoiceAdapter = new InvoiceNotReleaseAdapter(getContext(), new ArrayList<>());
            invoiceAdapter.setOnInvoiceSelectedListener(invoiceSelectedListener);
            rvInvoiceNotRelease.setLayoutManager(new LinearLayoutManager(getContext()));
            rvInvoiceNotRelease.setAdapter(invoiceAdapter);

            // Thiết lập chức năng kéo để làm mới (refresh) danh sách
            refreshLayout.setOnRefreshListener(() -> {
                // Tải lại dữ liệu từ trang đầu tiên (reset offset và totalCount)
                invoices.clear();
                // Zeroing the offset makes the reloaded page a reset, and zeroing totalCount stops
                // scroll paging until the new page arrives.
                currentOffset = 0;
                totalCount = 0;
                // Ignored if a load is already running, because requestPageLoad returns early
                // while isLoading is set.
                requestPageLoad();
            });

            // Lắng nghe sự kiện cuộn để kích hoạt tải trang mới khi người dùng cuộn gần đến cuối danh sách
            rvInvoiceNotRelease.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Fires a load when scrolling down brings the last visible row within two of the
                // end, e.g. 15 rows with row 13 visible, as long as no load is running and
                // currentOffset < totalCount.
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Chỉ xử lý khi cuộn xuống (dy > 0)
                    if (dy <= 0) return;

                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Vị trí item cuối cùng đang hiển thị trên màn hình
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Tổng số item hiện có trong adapter
                        int totalItemCount = layoutManager.getItemCount();

                        // Kiểm tra điều kiện:
                        // 1. Không đang loading
                        // 2. Đã cuộn gần đến cuối danh sách (còn 2 item nữa)
                        // 3. Còn dữ liệu để tải (currentOffset < totalCount)
                        if (!isLoading &&
                                lastVisibleItem >= totalItemCount - 2 &&
                                currentOffset < totalCount) {
                            requestPageLoad();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // Thiết lập listener cho checkbox chọn tất cả
            cbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // User taps only; toggleAllInvoices ignores changes made in code.
                toggleAllInvoices(buttonView, isChecked);
            });

            // Tải trang hoá đơn đầu tiên ngay khi fragment được hiển thị
            requestPageLoad();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            // Paired with the unregister in onDestroyView, so the subscription lasts as long as
            // the view.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Only a parent of the expected type is kept; otherwise parentListFragment stays as it
        // was.
        if(getParentFragment() instanceof InvoiceListServerFragment){
            parentListFragment = (InvoiceListServerFragment)getParentFragment();
        }
    }

    /**
     * Load invoices from API
     */
    public void requestPageLoad() {
        // Called on the UI thread by initView, pull-to-refresh, the scroll listener, onEvent and
        // the release success handler; the isLoading check turns repeat calls during a load into
        // no-ops.
        try {
            if (isLoading) {
                return;
            }

            // Hiển thị dialog loading
            showLoading(true);

            // showLoading(true) has already set this flag; the network work then moves to a plain
            // background thread.
            isLoading = true;

            // Tạo và khởi chạy luồng riêng để thực hiện cuộc gọi API
            // Giúp không block UI thread
            new Thread(this::fetchInvoicePage).start();
        } catch (Exception e) {
            // Đảm bảo reset flag loading trong trường hợp có lỗi
            isLoading = false;
            // If the thread fails to start, the flag, dialog and spinner are all reset so a later
            // load can run.
            CommonUtils.logException(e);
            showLoading(false);
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Show/hide loading state
     */

    final void showLoading(boolean isLoading) {
        // Writes the shared isLoading field as well, so hiding the dialog is also what allows the
        // next page load.
        try {
            this.isLoading = isLoading;
            if (isLoading) {
                // Create and show loading dialog if it doesn't exist
                if (loadingDialog == null) {
                    // Built once and reused; it cannot be cancelled, so the user waits for each
                    // load or release to finish.
                    loadingDialog = new ProgressDialog(getContext());
                    loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();

                // Disable buttons during loading
                if (btnRelease != null) {
                    btnRelease.setEnabled(false);
                }
                if (btnHide != null) {
                    btnHide.setEnabled(false);
                }
            } else {
                // Dismiss loading dialog if showing
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // Hiding the dialog releases the buttons: Hide is always re-enabled, Release
                    // only when the adapter has a selection.
                    loadingDialog.dismiss();
                }

                // Re-enable buttons
                if (btnRelease != null) {
                    // Based on invoice selection
                    btnRelease.setEnabled(invoiceAdapter != null && !invoiceAdapter.getSelectedInvoices().isEmpty());
                }
                if (btnHide != null) {
                    btnHide.setEnabled(true);
                }
                // The deferred refresh is posted rather than run inline, so it starts after this
                // call has returned and isLoading is already false.
                if (refreshPending) {
                    refreshPending = false;
                    new Handler(Looper.getMainLooper()).post(() -> onEvent(null));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Leaves the screen by popping the activity's back stack; does nothing once detached.
     */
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


    /**
     * Hide behaves exactly like back.
     */
    @OnClick(R.id.btnHide)
    void onClickHide() {
        try {
            onClickBack();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Snapshots the selection, builds the VAT payloads, counts the invoices the counter flags, and
     * asks for confirmation; nothing is published until the dialog confirms.
     */
    @OnClick(R.id.btnRelease)
    void onClickRelease() {
        try {
            if (invoiceAdapter != null) {
                selectedInvoices = invoiceAdapter.getSelectedInvoices();
                if (!selectedInvoices.isEmpty()) {
                    // Must run before countBuyerCompanyInvoices, which reads vatInvoices rather
                    // than the selection.
                    buildVatInvoices();

                    companyInvoiceCount = countBuyerCompanyInvoices();
                    ConfirmReleaseInvoiceDialog dialog =
                            ConfirmReleaseInvoiceDialog.newInstance(selectedInvoices.size(), companyInvoiceCount);

                    // Cancelling leaves the selection and the built vatInvoices as they are.
                    dialog.setReleaseListener(new ConfirmReleaseInvoiceDialog.OnConfirmReleaseListener() {
                        @Override
                        public void onConfirmRelease() {
                            try {
                                releaseInvoices();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onCancelRelease() {
                        }
                    });
                    dialog.show(getChildFragmentManager(), "ConfirmReleaseDialog");
                } else {
                    // Shown when Release is tapped with nothing selected.
                    MessageDialog2 messageDialog = new MessageDialog2(getContext(), "Vui lòng chọn hoá đơn cần phát hành");
                    messageDialog.show();
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Build list of VATSAInvoice objects from selected invoices
     */

    public void buildVatInvoices() {
        try {
            vatInvoices.clear();
            if (selectedInvoices == null || selectedInvoices.isEmpty()) {
                return;
            }

            for (ESAInvoice selectedInvoice : this.selectedInvoices) {
                VATSAInvoice vatInvoice = new VATSAInvoice(false);

                // Customer name and receiver name always get the same value, either the invoice's
                // receiver name or the same fallback.
                if (!CommonUtils.isNullOrBlank(selectedInvoice.ReceiverEIvoiceName)) {
                    vatInvoice.setCustomerName(selectedInvoice.ReceiverEIvoiceName);
                    vatInvoice.setReceiverEIvoiceName(selectedInvoice.ReceiverEIvoiceName);
                } else {
                    vatInvoice.setCustomerName(LicenseChecker.isCukCukLiteLicense()
                            ? "Khách không yêu cầu lấy hóa đơn"
                            : CommonUtils.dbOptionValues.BuyerNameMeConfig);
                    vatInvoice.setReceiverEIvoiceName(LicenseChecker.isCukCukLiteLicense()
                            ? "Khách không yêu cầu lấy hóa đơn"
                            : CommonUtils.dbOptionValues.BuyerNameMeConfig);
                }

                if (!CommonUtils.isNullOrBlank(selectedInvoice.EInvoiceBuyerPhoneNumber)) {
                    vatInvoice.setTel(selectedInvoice.EInvoiceBuyerPhoneNumber);
                } else {
                    vatInvoice.setTel("");
                }

                if (!CommonUtils.isNullOrBlank(selectedInvoice.Email)) {
                    vatInvoice.setEmail(selectedInvoice.Email);
                } else {
                    vatInvoice.setEmail("");
                }

                // The company fallback under the configured path reuses the buyer name setting,
                // not a separate company setting.
                if (!CommonUtils.isNullOrBlank(selectedInvoice.CompanyName)) {
                    vatInvoice.setCompanyName(selectedInvoice.CompanyName);
                } else {
                    vatInvoice.setCompanyName(LicenseChecker.isCukCukLiteLicense()
                            ? "Khách lẻ"
                            : CommonUtils.dbOptionValues.BuyerNameMeConfig);
                }

                if (!CommonUtils.isNullOrBlank(selectedInvoice.EInvoiceBuyerTaxCode)) {
                    vatInvoice.setTaxCode(selectedInvoice.EInvoiceBuyerTaxCode);
                } else {
                    vatInvoice.setTaxCode("");
                }


                if (!CommonUtils.isNullOrBlank(selectedInvoice.CompanyAddress)) {
                    vatInvoice.setCompanyAddress(selectedInvoice.CompanyAddress);
                } else {
                    vatInvoice.setCompanyAddress(LicenseChecker.isCukCukLiteLicense()
                            ? "Khách lẻ"
                            : CommonUtils.dbOptionValues.BuyerAddressMeConfig);
                }

                // These buyer identity and bank fields are always sent empty.
                vatInvoice.setAccountObjectIdentificationNumber("");

                vatInvoice.setBuyerBankAccount("");

                vatInvoice.setBuyerBankName("");

                // Publishing flags are copied from the source invoice; the status flag is always
                // false.
                vatInvoice.setCalculatingMachinePublishing(selectedInvoice.IsCalculatingMachinePublishing);
                vatInvoice.setPublishNow(selectedInvoice.IsPublishNow);
                vatInvoice.setSendMail(selectedInvoice.IsSendMail);
                vatInvoice.setStatus(false);
                // The shared RefID ties each payload to its source invoice.
                vatInvoice.setRefID(selectedInvoice.getRefID());
                fillTemplate(vatInvoice);
                vatInvoices.add(vatInvoice);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Leaves the template fields unset when no templates are cached. If a default template ID is
     * configured, only a template with that exact ID is applied; when none matches, the method
     * returns without using the first-active rule below.
     */
    private void fillTemplate(VATSAInvoice vatInvoice) {
        if (CommonUtils.getCachedVatTemplates().isEmpty()) return;

        // Ưu tiên mẫu mặc định đã cấu hình
        if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())) {
            for (EInvoiceResponse.TemplateData t : CommonUtils.getCachedVatTemplates()) {
                if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                        && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), t.getIPTemplateID())) {
                    vatInvoice.setInvoiceTemplateID(t.getIPTemplateID());
                    vatInvoice.setInvoiceTemplateName(t.getTemplateName());
                    vatInvoice.setInvoiceType(String.valueOf(t.getInvoiceType()));
                    vatInvoice.setInvoiceSeries(t.getInvSeries());
                    vatInvoice.setTemplateCode(t.getInvTemplateNo());
                    break;
                }
            }
            return;
        }
        // With no default configured, the first cached template that is not inactive is used; if
        // every template is inactive, firstValid is null and nothing is set.
        EInvoiceResponse.TemplateData firstValid = CommonUtils.findFirstMatch(CommonUtils.getCachedVatTemplates(), new Predicate<EInvoiceResponse.TemplateData>() {
            @Override
            public boolean evaluate(EInvoiceResponse.TemplateData object) {
                return !object.isInactive();
            }
        });
        if (firstValid != null) {
            vatInvoice.setInvoiceTemplateID(firstValid.getIPTemplateID());
            vatInvoice.setInvoiceTemplateName(firstValid.getTemplateName());
            vatInvoice.setInvoiceType(String.valueOf(firstValid.getInvoiceType()));
            vatInvoice.setInvoiceSeries(firstValid.getInvSeries());
            vatInvoice.setTemplateCode(firstValid.getInvTemplateNo());
        }
    }

    /**
     * isPressed filters out programmatic setChecked calls, so the checkbox syncing in
     * updateSelectAllCheckbox does not select or clear every row.
     */
    private void toggleAllInvoices(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) { // chỉ xử lý khi người dùng click
            invoiceAdapter.selectAll(isChecked);
            updateSelectedCount();
        }
    }

    /**
     * Same behavior as toggleAllInvoices; this is the listener reattached by
     * updateSelectAllCheckbox.
     */
    private void toggleAllInvoicesFromView(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) { // chỉ xử lý khi người dùng click
            invoiceAdapter.selectAll(isChecked);
            updateSelectedCount();
        }
    }

    /**
     * Update checkbox "Select All" state
     */

    private void updateSelectAllCheckbox() {
        // Compares the selection with the rows loaded so far, not the server total: 15 loaded and
        // 15 selected ticks the box, 14 of 15 clears it, and zero rows disables it. The listener
        // is detached while the state is set, so the change does not feed back into selectAll.
        if (cbSelectAll == null || invoiceAdapter == null || invoices == null) return;

        // Lấy số lượng đã chọn và tổng số item
        int selectedCount = invoiceAdapter.getSelectedInvoices().size();
        int totalCount = invoices.size();

        // Tạm thời remove listener trước khi set checked/enabled
        cbSelectAll.setOnCheckedChangeListener(null);

        // Logic disable / enable
        if (totalCount == 0) {
            cbSelectAll.setEnabled(false);
            cbSelectAll.setChecked(false);
        } else {
            cbSelectAll.setEnabled(true);

            // Logic trạng thái check / uncheck
            boolean shouldCheck = selectedCount > 0 && selectedCount == totalCount;
            cbSelectAll.setChecked(shouldCheck);
        }

        // Gắn lại listener
        cbSelectAll.setOnCheckedChangeListener(this::toggleAllInvoicesFromView);
    }


    /**
     * Update selected count and release button state
     */

    private void updateSelectedCount() {
        // Release is enabled exactly when at least one row is selected, e.g. 3 selected shows 3 in
        // the label and enables it.
        try {
            int selectedCount = invoiceAdapter.getSelectedInvoices().size();
            tvTotalInvoiceCount.setText(getString(R.string.selected_total_invoice_count, selectedCount));
            btnRelease.setEnabled(selectedCount > 0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update empty state visibility
     */
    final void updateEmptyState() {
        // The total label is only rewritten when rows exist; both branches then refresh the
        // checkbox and the selection count.
        try {
            if (invoices == null || invoices.isEmpty()) {
                rvInvoiceNotRelease.setVisibility(View.GONE);
                tvEmptyView.setVisibility(View.VISIBLE);

                llSelectAllContainer.setVisibility(View.GONE);
            } else {
                tvTotalInvoice.setText(getString(R.string.total_invoice_count_value, invoices.size()));
                rvInvoiceNotRelease.setVisibility(View.VISIBLE);
                tvEmptyView.setVisibility(View.GONE);
                llSelectAllContainer.setVisibility(View.VISIBLE);
            }
            updateSelectAllCheckbox();
            updateSelectedCount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the dialog before the empty check, so the early return has to hide it again.
     */
    private void releaseInvoices() {
        try {
            showLoading(true);
            if (selectedInvoices == null || selectedInvoices.isEmpty()) {
                showLoading(false);
                return;
            }

            // Gọi API để phát hành hoá đơn
            EInvoiceService.getInstance().publishInvoicesPaired(getContext(), new ArrayList<>(selectedInvoices), vatInvoices, new IRequestListener<List<EInvoiceResponse.PublishInvoice>>() {
                @Override
                public void onResponse(List<EInvoiceResponse.PublishInvoice> result) {
                    showLoading(false);
                    MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_issue_success));
                    messageDialog.show();
                    invoices.clear();
                    currentOffset = 0;
                    totalCount = 0;
                    invoiceAdapter.clear();
                    updateEmptyState();
                    requestPageLoad();
                }

                @Override
                public void onError(RequestError error, String message) {
                    showLoading(false);
                    MessageDialog2 messageDialog = new MessageDialog2(getContext(),message);
                    messageDialog.show();
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while starting the request gets the same close-the-screen handling as
            // a service error, with a generic message.
            showLoading(false);
            CommonUtils.logException(e);

            MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
            messageDialog.show();

            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    }

    /**
     * Counts payloads whose customer name is blank or equals the fixed placeholder text and whose
     * company name is also blank; onClickRelease stores the result in the field of the same name
     * for the confirm dialog.
     */
    private int countBuyerCompanyInvoices() {
        boolean isRetailCustomer;
        int companyInvoiceCount = 0;
        try {
            if (vatInvoices == null || vatInvoices.isEmpty()) {
                return companyInvoiceCount;
            }
            for (VATSAInvoice invoice : vatInvoices) {
                String customerName = invoice.getCustomerName();
                isRetailCustomer = CommonUtils.isNullOrBlank(customerName)
                        || customerName.equals("Khách không yêu cầu lấy hóa đơn")
                        || customerName.equals("Khách không yêu cầu lấy hóa đơn");
                if (isRetailCustomer && CommonUtils.isNullOrBlank(invoice.getCompanyName())) {
                    companyInvoiceCount++;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return companyInvoiceCount;
    }

    /**
     * Runs on every row tick, keeping the Release button, the selected count and the select-all
     * checkbox in step.
     */
    @Override
    public void onInvoiceSelectionChanged() {
        updateSelectedCount();
        updateSelectAllCheckbox();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The dialog is dismissed and dropped only if it is still showing at destroy time.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * The event itself is never read, which lets showLoading replay a deferred refresh by passing
     * null. During a load the request is only recorded; otherwise the list is cleared and reloaded
     * from offset zero.
     */
    @Subscribe
    public void onEvent(OnRefreshInvoiceListEvent event) {
        try {
            if (isLoading) {
                refreshPending = true;
                return;
            }
            invoices.clear();
            currentOffset = 0;
            totalCount = 0;
            requestPageLoad();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


}
