/*
 * Shows the sales invoices for the current trading period and, for cashiers whose revenue is
 * hidden, lets them search invoices on the server instead. When revenue is shown, loadData reads
 * the trade start time, adjusts it, and loads rows either from the server or from the local SQLite
 * store, depending on national locale and e-invoice support. It then sorts the rows, fills the
 * shared adapter and sums the totals in updateView. When revenue is hidden, a spinner picks the
 * search type and the search button calls searchInvoiceOnline. For customer searches, a debounced
 * text watcher first looks up local customers and fills selectedCustomer from a popup. searchType,
 * selectedCustomer, shouldSearch, customers and progressDialog are shared between these UI
 * callbacks and the request callbacks.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import async.AsyncLoader;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.GuestRequestFilter;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.controller.closeshift.IncomeInShiftAdapter;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.ListSAInvoiceSearchOnlineResponse;
import vn.com.cyretro.qlnh.service.entites.SAInvoiceListResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.EditTextInput;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;
import vn.com.cyretro.qlnh.enums.SearchType;

public class InvoiceListFragment extends BaseFragment {
    @BindView(R.id.etSearch)
    EditTextInput edtSearch;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.layoutTotalSAInvoiceAmount)
    LinearLayout layoutTotalSAInvoiceAmount;
    @BindView(R.id.lnHeader)
    LinearLayout lnHeader;
    @BindView(R.id.viewSearch)
    LinearLayout lnSearch;
    @BindView(R.id.lnTotal)
    LinearLayout lnTotal;
    @BindView(R.id.rcvSAInvoice)
    RecyclerView rcvSAInvoice;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.spnType)
    Spinner spnType;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvResultErrorOrEmpty;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTotalQuantitySAInvoice)
    TextView tvTotalQuantitySAInvoice;
    @BindView(R.id.tvTotalSAInvoiceAmount)
    TextView tvTotalSAInvoiceAmount;
    /**
     * Current search mode; the spinner listener sets it, and it decides both the request key and
     * whether typing triggers a customer lookup.
     */
    SearchType searchType = SearchType.SEARCH_INVOICE;
    /**
     * Single adapter reused by every load path; it is created in initAdapter, so that must run
     * before any load or search fills it.
     */
    private IncomeInShiftAdapter invoiceAdapter;
    /**
     * Result of the last customer keyword lookup; it is replaced wholesale by searchCustomers and
     * handed to the popup.
     */
    private List<Customer> customers = new ArrayList<>();
    /**
     * Customer last picked in the popup; searchInvoiceOnline uses its ID only while the box still
     * shows its name.
     */
    Customer selectedCustomer = null;
    /**
     * One-shot flag that lets the text watcher skip a single customer lookup; the watcher sets it
     * back to true after every emission.
     */
    boolean shouldSearch = true;
    /**
     * Holds the dialog from the latest showLoading call so the request callbacks can dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Queries the server for invoices matching the search box, using selectedDate as both the
     * start and the end of the range. On success it replaces the adapter data and totals. An empty
     * or missing list shows the empty-date message, and transport or service errors show a generic
     * error.
     */
    private void searchInvoiceOnline(Date selectedDate) {
        try {
            String customerID = selectedCustomer == null || !edtSearch.getText().toString().equals(selectedCustomer.getCustomerName()) ? null : selectedCustomer.getCustomerID();
            // For customer search, the key is the chosen customer's ID, not the typed text. If no
            // customer was picked from the popup, or the box no longer shows that customer's name,
            // the key is null and nothing is sent. Other types send the trimmed box text.
            String key = searchType == SearchType.SEARCH_CUSTOMER ? customerID : edtSearch.getText().toString().trim();
            // A blank key, such as a customer search with no matching picked customer, sends no
            // request and shows no loading dialog.
            if (!CommonUtils.isNullOrBlank(key)) {
                showLoading();
                // Release status and guest-request filters are both fixed to ALL, so only date,
                // search type and key narrow the results.
                CommonService.getInstance().searchOnlineInvoices(selectedDate, selectedDate, searchType,key, EInvoiceReleaseStatus.ALL.getValue(), GuestRequestFilter.ALL.getValue(), new CommunicateService() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Each terminal callback dismisses the dialog opened by showLoading before
                        // changing the view.
                        progressDialog.dismiss();
                        showErrorMessage(R.string.common_msg_something_were_wrong);
                    }

                    @Override
                    public void onErrorService(String error) {
                        progressDialog.dismiss();
                        showErrorMessage(R.string.common_msg_something_were_wrong);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResponse(JSONObject responseObject) {
                        try {
                            progressDialog.dismiss();
                            if (responseObject != null) {
                                // The raw JSON is parsed with the shared Gson instance; a parse
                                // failure lands in the catch below and is only logged.
                                ListSAInvoiceSearchOnlineResponse response = GsonHelper.getGson().fromJson(responseObject.toString(), ListSAInvoiceSearchOnlineResponse.class);
                                if (response != null && response.getSaInvoiceList() != null && response.getSaInvoiceList().size() > 0) {
                                    List<SAInvoice> items = response.getSaInvoiceList();
                                    if (items != null && items.size() != 0) {
                                        tvResultErrorOrEmpty.setVisibility(View.GONE);
                                        rcvSAInvoice.setVisibility(View.VISIBLE);
                                        // Rows are sorted before setData, so the adapter receives
                                        // them already in display order.
                                        sortInvoicesByRefNo(items);
                                        invoiceAdapter.setData(items);
                                        // A fresh layout manager and the adapter are attached on
                                        // every result, so the list is rebuilt rather than
                                        // patched.
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                        rcvSAInvoice.setLayoutManager(linearLayoutManager);
                                        rcvSAInvoice.setAdapter(invoiceAdapter);
                                        // Totals are recomputed here because the adapter data has
                                        // just changed.
                                        updateView();
                                        return;
                                    }
                                    // Both this branch and the ones below show the same empty
                                    // message for a null response, a null list or an empty list.
                                    showErrorMessage(R.string.list_bill_label_date_empty);
                                    return;
                                }
                                showErrorMessage(R.string.list_bill_label_date_empty);
                                return;
                            }
                            showErrorMessage(R.string.list_bill_label_date_empty);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens a dropdown of the current customers list under the search bar. Picking a customer
     * stores it and writes its name into the box, with the cursor moved to the end.
     */
    private void showCustomerPopup() {
        try {
            CustomerPopupWindow customerPopupWindow = new CustomerPopupWindow(getActivity(), customers, new CustomerPopupWindow.IPopupCallback() {
                @Override
                public void onChooseCustomer(Customer customer) {
                    selectedCustomer = customer;
                    // Compared before setText so the flag below can tell whether the watcher will
                    // see a new value at all.
                    boolean textChanged = !edtSearch.getText().toString().equals(selectedCustomer.getCustomerName());
                    edtSearch.setText(selectedCustomer.getCustomerName());
                    // Must be set here, after setText: the watcher sees the customer name and
                    // skips one lookup. If the text did not change, no emission follows.
                    shouldSearch = !textChanged;
                    edtSearch.setSelection(edtSearch.getText().length());
                }
            });
            // Anchored to the search row and offset horizontally by the normal margin.
            customerPopupWindow.showAsDropDown(lnSearch, getResources().getDimensionPixelSize(R.dimen.margin_normal), 0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sorts in place by reference number, but only in the German locale; every other locale keeps
     * the order the source returned. A comparator error is logged and treated as equal, so that
     * pair stays unsorted rather than aborting the sort.
     */
    private void sortInvoicesByRefNo(List<SAInvoice> invoices) {
        try {
            if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                Collections.sort(invoices, new Comparator<SAInvoice>() {
                    @Override
                    public int compare(SAInvoice invoice1, SAInvoice invoice2) {
                        try {
                            return ImagePrintUtils.compareVietnameseStrings(invoice1.getRefNo(), invoice2.getRefNo(), false);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                            return 0;
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Copies the six device and registration fields of the cached auto-ID record onto every
     * invoice in the list. When nothing is cached, the invoices are left unchanged.
     */
    private void fillInvoiceAutoIdInfo(List<SAInvoice> invoices) {
        try {
            InvoiceAutoID cachedInvoiceAutoId = CommonUtils.getCachedInvoiceAutoId();
            if (cachedInvoiceAutoId != null) {
                for (SAInvoice invoice : invoices) {
                    invoice.setMINCode(cachedInvoiceAutoId.getMINCode());
                    invoice.setVATREGTINCode(cachedInvoiceAutoId.getVATREGTINCode());
                    invoice.setSerialNumber(cachedInvoiceAutoId.getSerialNumber());
                    invoice.setRegisterNumber(cachedInvoiceAutoId.getRegisterNumber());
                    invoice.setDeviceSupplier(cachedInvoiceAutoId.getDeviceSupplier());
                    invoice.setAutoNumber(cachedInvoiceAutoId.getAutoNumber());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * An empty box makes the search icon non-clickable, non-focusable and dimmed to 40% opacity;
     * any text restores it to fully enabled.
     */
    private void updateSearchButtonState(String text) {
        try {
            if (text.isEmpty()) {
                imgSearch.setClickable(false);
                imgSearch.setFocusable(false);
                imgSearch.setAlpha(0.4f);
            } else {
                imgSearch.setClickable(true);
                imgSearch.setFocusable(true);
                imgSearch.setAlpha(1.0f);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the clear icon only when there is text, and widens the box's end padding at that
     * moment so typed text does not run under the icon.
     */
    private void updateClearButtonAndPadding(@NonNull String text) {
        try {
            ivClear.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
            int defaultPadding = getResources().getDimensionPixelSize(R.dimen.padding_hafl_screen);
            if (text.isEmpty()) {
                edtSearch.setPadding(defaultPadding, 0, defaultPadding, 0);
            } else {
                int paddingEnd = getResources().getDimensionPixelSize(R.dimen.starter_image_text_padding_top);
                edtSearch.setPadding(defaultPadding, 0, paddingEnd, 0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Entry point for the non-search mode and for pull-to-refresh. It does nothing when no trade
     * start time is stored, but it still refreshes total visibility and the summary.
     */
    private void loadData() {
        try {
            Date lastCloseBookEndDate = SQLiteDBOptionBL.getInstance().getStartTimeTrade();
            if (lastCloseBookEndDate != null) {
                // A start time in the future is pulled back one day before any locale rule is
                // applied.
                Date adjustedStartDate = getStartDateAdjusted(lastCloseBookEndDate);
                // Only Germany and the Philippines apply the close-book rule and may use the
                // server; every other locale reads the adjusted start date locally.
                if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.PHILIPPINES) {
                    Date effectiveStartDate = getEffectiveStartDate(adjustedStartDate);
                    if (PermissionManager.getInstance().isEInvoiceCountry()) {
                        loadInvoicesFromServer(effectiveStartDate);
                    } else {
                        loadInvoicesFromLocal(effectiveStartDate);
                    }
                } else {
                    loadInvoicesFromLocal(adjustedStartDate);
                }
            }
            // updateView runs right after the load call starts; the server path calls it again
            // once its rows arrive.
            updateTotalAmountVisibility();
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hides the total amount block whenever revenue is hidden for the cashier role, and shows it
     * otherwise.
     */
    private void updateTotalAmountVisibility() {
        if (PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            layoutTotalSAInvoiceAmount.setVisibility(View.GONE);
        } else {
            layoutTotalSAInvoiceAmount.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Takes the current time in the GMT calendar, truncates it to 00:00:00.000 and adds one day.
     * For example, 15:20 today becomes 00:00 tomorrow, which is used as the exclusive-looking end
     * of the server range.
     */
    private Date getTomorrowMidnight() {
        Calendar calendar = CommonUtils.getGmtCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * For non-admins, a close-book date equal to the default also wins, because the check is "not
     * before" rather than "after". An exception falls back to the default date.
     */
    private Date getEffectiveStartDate(Date defaultStartDate) {
        try {
            // Non-admin users: use last close book date if it's more recent
            if (!CommonUtils.hasAdminRole()) {
                Date lastCloseBookDate = CommonUtils.getLastCloseBookDate();
                if (lastCloseBookDate != null && !lastCloseBookDate.before(defaultStartDate)) {
                    return lastCloseBookDate; // Use last close book date
                }
            }
            return defaultStartDate; // Admin or no valid last close book date
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return defaultStartDate;
        }
    }

    /**
     * Creates and shows a new non-cancelable wait dialog each time and stores it in
     * progressDialog, replacing any earlier reference.
     */
    private void showLoading() {
        try {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Requests all invoices of every payment status from startDate to tomorrow's midnight. The
     * employee filter is a fixed constant ID for admins and the cached user ID for everyone else.
     */
    private void loadInvoicesFromServer(Date startDate) {
        try {
            Date endDate = getTomorrowMidnight();
            String employeeId = AppController.defaultRole == UserRole2.ADMIN
                    ? "00000000-0000-0000-0000-000000000000"
                    : CommonUtils.getCachedUserId();
            showLoading();
            CommonService.getInstance().getListSAInvoice("",
                    InvoicePaymentStatus.All.getValueForRequestGetListSAInvoice(),
                    employeeId, startDate, endDate,
                    new IRequestListener<SAInvoiceListResponse>() {
                        @Override
                        public void onResponse(SAInvoiceListResponse response) {
                            try {
                                // The dismiss is wrapped separately so that a failure closing the
                                // dialog still lets the list update run.
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                            try {
                                if (response != null) {
                                    List<SAInvoice> items = response.getSaInvoiceList();
                                    if (items != null && items.size() != 0) {
                                        tvResultErrorOrEmpty.setVisibility(View.GONE);
                                        rcvSAInvoice.setVisibility(View.VISIBLE);
                                        sortInvoicesByRefNo(items);
                                        invoiceAdapter.setData(items);
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                        rcvSAInvoice.setLayoutManager(linearLayoutManager);
                                        rcvSAInvoice.setAdapter(invoiceAdapter);
                                        updateView();
                                        return;
                                    }
                                    // An empty list shows the empty message; a null response
                                    // leaves the view as it was.
                                    showErrorMessage(R.string.list_bill_label_date_empty);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        // Any request error shows the generic message, and the message argument is
                        // not displayed.
                        @Override
                        public void onError(RequestError error, String message) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                            try {
                                showErrorMessage(R.string.common_msg_something_were_wrong);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Loads invoices from SQLite that start at or after startDate for the same employee filter as
     * the server path. It then fills and sorts them and binds them to the list, updating
     * visibility.
     */
    private void loadInvoicesFromLocal(Date startDate) {
        try {
            // The query takes the start time as text in this pattern, so the date must be
            // formatted first.
            String formattedStartDate = DateUtils2.formatDate(startDate, "yyyy-MM-dd HH:mm:ss");
            String employeeId = AppController.defaultRole == UserRole2.ADMIN
                    ? "00000000-0000-0000-0000-000000000000"
                    : CommonUtils.getCachedUserId();
            List<SAInvoice> invoices = SQLiteSAInvoiceBL.getInstance()
                    .getAllSAInvoiceByByStartTimeForPhone(formattedStartDate, employeeId);
            // A null result becomes an empty list so the adapter is still reset and old rows
            // disappear.
            if (invoices == null) {
                invoices = new ArrayList<>();
            }
            // Philippine invoices get the cached device and registration fields before display.
            if (PermissionManager.getInstance().isPhilippines() && !invoices.isEmpty()) {
                fillInvoiceAutoIdInfo(invoices);
            }
            sortInvoicesByRefNo(invoices);
            invoiceAdapter.setData(invoices);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            rcvSAInvoice.setLayoutManager(linearLayoutManager);
            rcvSAInvoice.setAdapter(invoiceAdapter);
            // The adapter is bound even when empty; only visibility differs, with the empty
            // message shown in place of the list.
            if (invoices.size() == 0) {
                showErrorMessage(R.string.list_bill_label_date_empty);
            } else {
                tvResultErrorOrEmpty.setVisibility(View.GONE);
                rcvSAInvoice.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the adapter's row count and the sum of invoice amounts, using pre-tip totals in
     * Germany and plain totals elsewhere. A delivery promotion is subtracted unless cash was
     * received with it, and each invoice is clamped at zero. For example, 100 with a 30 promotion
     * adds 70, and 100 with a 120 promotion adds 0.
     */
    private void updateView() {
        try {
            tvTotalQuantitySAInvoice.setText(String.format(getString(R.string.income_in_shift_label_total_sainvoice), invoiceAdapter.getItemCount()));
            double totalAmount = 0.0d;
            for (SAInvoice invoice : invoiceAdapter.getData()) {
                double amount;
                if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                    amount = invoice.getTotalAmountPreTip();
                } else {
                    amount = invoice.getTotalAmount();
                }
                if (invoice.getDeliveryPromotionAmount() > 0.0d && !invoice.isReceiveCashWithPromotion()) {
                    amount -= invoice.getDeliveryPromotionAmount();
                    if (amount < 0.0d) {
                        amount = 0.0d;
                    }
                }
                totalAmount += amount;
            }
            tvTotalSAInvoiceAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(totalAmount)));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The order of these items must match the position switch in the spinner listener: 0 invoice,
     * 1 customer, 2 table number, 3 order number.
     */
    private List<ItemSpinner> createSpinnerItems() {
        List<ItemSpinner> items = new ArrayList<>();
        items.add(new ItemSpinner(SearchType.SEARCH_INVOICE.getValue(), getString(R.string.income_in_shift_label_bill), ""));
        items.add(new ItemSpinner(SearchType.SEARCH_CUSTOMER.getValue(), getString(R.string.sale_label_guest), ""));
        items.add(new ItemSpinner(SearchType.SEARCH_TABLE_NO.getValue(), getString(R.string.area_fast_setting_label_number_table), ""));
        items.add(new ItemSpinner(SearchType.SEARCH_ORDER_NO.getValue(), getString(R.string.order_not_payment_order_no), ""));
        return items;
    }

    /**
     * Moves a start time that lies ahead of the current GMT time back by exactly one day
     * (86,400,000 ms). For example, a start three hours in the future becomes 21 hours in the
     * past. Note that it changes the passed Date object itself as well as returning it.
     */
    @NotNull
    private Date getStartDateAdjusted(Date originalDate) {
        try {
            Date currentDate = DateUtils2.getCurrentGmtDate();
            if (originalDate.getTime() > currentDate.getTime()) {
                originalDate.setTime(originalDate.getTime() - 86400000);
            }
            return originalDate;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return originalDate;
        }
    }

    /**
     * The adapter opens the invoice detail when a row is tapped.
     */
    private void initAdapter() {
        try {
            invoiceAdapter = new IncomeInShiftAdapter(getContext());
            invoiceAdapter.setOpenDetailOnClick(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Watches the search box on the main thread: duplicates are dropped, values are debounced by
     * 250 ms, and the first value that gets through is skipped, which is normally the box's
     * initial text emitted on subscribe.
     */
    private void setupSearchTextWatcher() {
        RxTextView.textChanges(edtSearch)
                .map(CharSequence::toString)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(250L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1L)
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String text) {
                        try {
                            updateClearButtonAndPadding(text);
                            updateSearchButtonState(text);
                            // A customer lookup runs only in customer mode, for non-empty text,
                            // and when the popup has not just written the name.
                            if (searchType == SearchType.SEARCH_CUSTOMER && shouldSearch && !text.isEmpty()) {
                                searchCustomers(edtSearch.getText().toString().trim());
                            }
                            // Re-armed after every emission, so a popup pick suppresses at most
                            // one lookup.
                            shouldSearch = true;
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Looks up local customers whose data matches the keyword, then shows the popup, or a
     * not-found dialog when the lookup returns null. Blank input shows an invalid-name dialog
     * instead. A modal wait dialog covers the lookup.
     */
    private void searchCustomers(String searchText) {
        if (!CommonUtils.isNullOrBlank(searchText)) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.coupon_msg_please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // The keyword is lowercased and stripped of Vietnamese accents before the
                        // query, so "Đức" and "duc" search alike.
                        customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(searchText.toLowerCase()));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        dialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        dialog.dismiss();
                        // A non-null list, even an empty one, opens the popup; only null counts as
                        // not found.
                        if (customers != null) {
                            CommonUtils.hideKeyboardFromActivity(getActivity());
                            showCustomerPopup();
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        dialog.dismiss();
                    }
                }
            });
            return;
        }
        new MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
    }

    /**
     * Shows the given message in place of the list by hiding the RecyclerView.
     */
    void showErrorMessage(int msgID) {
        try {
            tvResultErrorOrEmpty.setVisibility(View.VISIBLE);
            tvResultErrorOrEmpty.setText(getString(msgID));
            rcvSAInvoice.setVisibility(View.GONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Pull-to-refresh is enabled for e-invoice countries or when revenue is visible; otherwise it
     * is disabled.
     */
    @Override
    protected void initView(View view) {
        try {
            if (PermissionManager.getInstance().isEInvoiceCountry() || !PermissionManager.getInstance().isRevenueHiddenForCashier()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            loadData();
                            // Posting the stop to the handler ends the refresh spinner after the
                            // current message finishes, rather than inside the refresh callback.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                return;
            }
            refreshLayout.setEnabled(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets up either search mode or list mode. In search mode no data is loaded until the user
     * searches, and in list mode loadData runs at once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            tvTitle.setText(getString(R.string.sliding_menu_item_list_bill));
            initAdapter();
            // Revenue-hidden cashiers get the search bar and no totals or header.
            if (PermissionManager.getInstance().isRevenueHiddenForCashier()) {
                lnTotal.setVisibility(View.GONE);
                lnHeader.setVisibility(View.GONE);
                lnSearch.setVisibility(View.VISIBLE);
                spnType.setAdapter(new UnitSpinnerAdapter(getActivity(), createSpinnerItems()));
                spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }

                    @Override
                    public void onItemSelected(
                            AdapterView<?> adapterView, View view, int position, long id
                    ) {
                        String hint;
                        switch (position) {
                            case 1: // SEARCH_CUSTOMER
                                searchType = SearchType.SEARCH_CUSTOMER;
                                hint = getString(R.string.list_bill_hint_find_customer);
                                break;

                            case 2: // SEARCH_TABLE_NO
                                searchType = SearchType.SEARCH_TABLE_NO;
                                hint = getString(R.string.map_setting_title_keyboard_enter_number_table);
                                break;

                            case 3: // SEARCH_ORDER_NO
                                searchType = SearchType.SEARCH_ORDER_NO;
                                hint = getString(R.string.list_bill_hint_find_order);
                                break;

                            case 0: // SEARCH_INVOICE
                                searchType = SearchType.SEARCH_INVOICE;
                                hint = getString(R.string.input_invoice_id_hint);
                                break;

                            default:
                                hint = "";
                                break;
                        }
                        // Clearing the box on every type change makes the watcher hide the clear
                        // icon and disable search, and the empty text starts no customer lookup.
                        edtSearch.setText("");
                        edtSearch.setHint(hint);
                    }
                });
                setupSearchTextWatcher();
                return;
            }
            lnSearch.setVisibility(View.GONE);
            loadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Closes the hosting activity, leaving this screen.
     */
    @OnClick({2131297783})
    void onClickBack() {
        try {
            getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Searches only when the box has text, using the adjusted trade start time as the single-day
     * range for the server query.
     */
    @OnClick({2131297556})
    void onSearchInvoiceOnline() {
        try {
            if (!edtSearch.getText().toString().isEmpty()) {
                CommonUtils.hideKeyboardFromActivity(getActivity());
                searchInvoiceOnline(getStartDateAdjusted(SQLiteDBOptionBL.getInstance().getStartTimeTrade()));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.invoice_list_fragment_mobile;
    }

    /**
     * The tag is the simple class name.
     */
    @Override
    protected String getTAG() {
        return InvoiceListFragment.class.getSimpleName();
    }


    /**
     * Emptying the box lets the watcher reset the clear icon, padding and search button.
     */
    @OnClick(R.id.ivClear)
    void onClearText() {
        edtSearch.setText("");
    }

}
