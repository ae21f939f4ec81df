/*
 * Shows a list of VAT invoices filtered by a from/to date range and search text, with a detail
 * pane beside it, and starts creation of a new VAT invoice. Views are looked up in initView and
 * wired in onViewCreated, and the list fragment is attached half a second later. Every filter
 * change goes through reloadInvoiceList, which shows the loading layout and asks the list fragment
 * to load using the two shared calendars and the current search text. The add button opens a
 * reference-number search dialog; the found invoice is checked for debit payments before the
 * add-invoice screen starts. An EventBus subscription, held from onCreateData to onDestroy,
 * reloads the list whenever a ReloadVATInvoiceEvent is posted.
 */
package vn.com.cyretro.qlnh.module.vatinvoice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.event.ReloadVATInvoiceEvent;
import vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnh.module.vatinvoice.detail.DetailVATInvoiceFragment;
import vn.com.cyretro.qlnh.module.vatinvoice.list.ListVATInvoiceFragment;
import vn.com.cyretro.qlnh.module.vatinvoice.searchrefno.ISearchRefNoCallBack;
import vn.com.cyretro.qlnh.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnh.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;
import vn.com.cyretro.qlnh.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

public class ListVATInvoiceActivity extends BaseActivity {
    private ImageView btnLeft;
    private TextView titleToolbar;
    private RelativeLayout lnFromDate;
    private RelativeLayout lnToDate;
    private TextView tvFromDate;
    private TextView tvToDate;
    private EditTextConditionSearchView<ItemSearchTypeInvoice> edtSearch;
    private IconButton btnAddInvoice;
    private LoadingHolderLayout loadingHolderLayout;

    /**
     * Created on the first detail request and then reused, so later requests only change its ref
     * id and reload it instead of running a new transaction.
     */
    private DetailVATInvoiceFragment mDetailFragment;
    /**
     * Null until the delayed showListVATInvoiceFragment call runs; reloadInvoiceList does nothing
     * while it is null.
     */
    private ListVATInvoiceFragment mVATInvoiceListFragment;

    /**
     * Both calendars start at the current moment, so the default range is today to today. The
     * pickers change them in place, and the same objects are handed to the list fragment on every
     * load.
     */
    private Calendar mCalendarFromDate;
    private Calendar mCalendarToDate;
    /**
     * Debounce timer for search typing; replaced on each text change and cancelled in onDestroy.
     */
    private Timer mTimer;


    public ListVATInvoiceActivity() {
    }



    /**
     * Decides how to continue once a reference number was found. It returns without opening
     * anything when the response is null or has no payments, asks for confirmation when any
     * payment is DEBIT, and otherwise opens the add screen directly. Example: with three payments
     * whose second is DEBIT, the loop stops at the second entry and the warning dialog is shown.
     */
    private void handleAfterSearchInvoice(SAInvoiceResponse dataObj) {
        if (dataObj == null) return;
        try {
            List<SAInvoicePayment> listPayments = dataObj.getSaInvoicePayments();
            if (listPayments == null || listPayments.isEmpty()) return;
            boolean haveDebit = false;
            for (SAInvoicePayment pm : listPayments) {
                if (pm.getEPaymentType() == PaymentType.DEBIT) {
                    haveDebit = true;
                    break;
                }
            }

            if (haveDebit) {
                // The positive button continues to the add screen with the same response; the
                // negative handler does nothing.
                showConfirmDialogBeforeCreateVATInvoice(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        showAddVATInvoice(dataObj);
                    }

                    @Override
                    public void clickButtonNegative(int type) {
                    }
                });
            } else {
                showAddVATInvoice(dataObj);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets both dates to today, shows them as dd/MM/yyyy and makes each date row open its picker.
     * The null checks let this run even when the layout lacks one of these views.
     */
    private void initTimePicker() {
        try {
            mCalendarFromDate = Calendar.getInstance();
            mCalendarToDate = Calendar.getInstance();
            if (tvFromDate != null) {
                tvFromDate.setText(DateUtils2.formatDate(mCalendarFromDate.getTime(), "dd/MM/yyyy"));
            }
            if (tvToDate != null) {
                tvToDate.setText(DateUtils2.formatDate(mCalendarToDate.getTime(), "dd/MM/yyyy"));
            }
            if (lnFromDate != null) {
                lnFromDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            handleCLickFromDate();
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
                            handleCLickToDate();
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

    private void registerSearchEvent() {
        if (edtSearch != null) {
            edtSearch.setTextChangedListener(new EditTextConditionSearchView.IOnTextWatchChanged() {
                @Override
                public void onTextChanged(final String text) {
                    // Cancelling the previous timer drops its pending search. Typing "abc" within
                    // a second therefore triggers one reload for "abc" rather than three.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's background thread, but the reload
                            // touches views and the fragment, so it is moved to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        reloadInvoiceList(text);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }, 1000);
                }
            });
            // Submit reloads at once with the box's current text. A timer still pending from
            // typing is not cancelled here and reloads again when it fires.
            edtSearch.setSearchSubmit(new EditTextConditionSearchView.IOnSearchSubmit() {
                @Override
                public void onSearchSubmit(String searchText) {
                    try {
                        reloadInvoiceList(edtSearch.getEditext().getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Single path for refreshing the list: it shows the loading state and passes the shared
     * calendars and the text to the list fragment. Before the list fragment exists it is a no-op,
     * and no loading indicator appears.
     */
    private void reloadInvoiceList(String text){
        if (mVATInvoiceListFragment != null){
            if (loadingHolderLayout != null){
                loadingHolderLayout.showLoading();
            }
            mVATInvoiceListFragment.loadData(mCalendarFromDate, mCalendarToDate, text);
        }
    }

    /**
     * Opens the add-invoice screen with the ref number under REF_NO and the whole response
     * serialised by Gson under INVOICE_INFO, so the receiving screen must read these same keys. A
     * response without an SA invoice throws inside the try and is only logged.
     */
    private void showAddVATInvoice(SAInvoiceResponse dataObj) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("REF_NO", dataObj.getSaInvoice().getRefNo());
            bundle.putString("INVOICE_INFO", GsonHelper.getDefaultGson().toJson(dataObj));
            Intent intent = new Intent(this,
                    AddVATInvoiceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Warns that the invoice has a debit payment. The close button is turned off, leaving only the
     * create and cancel buttons.
     */
    private void showConfirmDialogBeforeCreateVATInvoice(OnClickDialogListener onClickDialogListener){
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.message_warning_debit_invoice),
                getString(R.string.label_btn_create_vat_invoice),
                getString(R.string.common_dialog_btn_cancel), onClickDialogListener);
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens a date picker preset to the current from-date. A pick whose date is unchanged passes
     * only through the isSameDate clause. Example: with from 10/03 and to 15/03, re-confirming
     * 10/03 changes nothing and does not reload. With both dates on 15/03, re-confirming 15/03 is
     * accepted and reloads.
     */
    public void handleCLickFromDate() {
        try {
            // Calendar.MONTH is zero-based, as DatePickerDialog expects and returns, so the values
            // pass through without adjustment.
            int yearBefore = mCalendarFromDate.get(Calendar.YEAR);
            int monthBefore = mCalendarFromDate.get(Calendar.MONTH);
            int dayBefore = mCalendarFromDate.get(Calendar.DATE);
            DatePickerDialog tpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // Accept a changed date before the to-date, or a date equal to the to-date
                        boolean check = (!((year == yearBefore) && (monthOfYear == monthBefore) && (dayOfMonth == dayBefore)) && DateUtils2.isBeforeDate(mCalendarToDate, year, monthOfYear, dayOfMonth))
                                || DateUtils2.isSameDate(mCalendarToDate, year, monthOfYear, dayOfMonth);
                        if (check) {
                            // Only the date fields change; the time of day captured when the
                            // calendar was created is kept.
                            mCalendarFromDate.set(year, monthOfYear, dayOfMonth);
                            tvFromDate.setText(DateUtils2.formatDate(mCalendarFromDate.getTime(), "dd/MM/yyyy"));
                            reloadInvoiceList(edtSearch.getEditext().getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, yearBefore, monthBefore, dayBefore);
            tpd.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Mirrors handleCLickFromDate for the to-date, checking the picked date against the from-date
     * instead.
     */
    public void handleCLickToDate() {
        try {
            int yearBefore = mCalendarToDate.get(Calendar.YEAR);
            int monthBefore = mCalendarToDate.get(Calendar.MONTH);
            int dayBefore = mCalendarToDate.get(Calendar.DATE);
            DatePickerDialog tpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // Accept a changed date after the from-date, or a date equal to the from-date
                        boolean check = (!((year == yearBefore) && (monthOfYear == monthBefore) && (dayOfMonth == dayBefore)) && DateUtils2.isAfterDate(mCalendarFromDate, year, monthOfYear, dayOfMonth))
                                || DateUtils2.isSameDate(mCalendarFromDate, year, monthOfYear, dayOfMonth);
                        if (check) {
                            mCalendarToDate.set(year, monthOfYear, dayOfMonth);
                            tvToDate.setText(DateUtils2.formatDate(mCalendarToDate.getTime(), "dd/MM/yyyy"));
                            reloadInvoiceList(edtSearch.getEditext().getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, yearBefore, monthBefore, dayBefore);
            tpd.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the reference-number search dialog; only a result reported through onSearchRefNoValid
     * moves on to the debit check.
     */
    public void handleClickAddInvoice(){
        SearchRefNoDialog searchRefNoDialog = new SearchRefNoDialog();
        searchRefNoDialog.setCallBack(new ISearchRefNoCallBack() {
            @Override
            public void onSearchRefNoValid(String refNo, SAInvoiceResponse dataObj) {
                handleAfterSearchInvoice(dataObj);
            }
        });
        searchRefNoDialog.show(getSupportFragmentManager());
    }


    @Override
    public void initView() {
        // Most of the later wiring checks these views for null before using them.
        btnLeft = findViewById(R.id.btnLeft);
        titleToolbar = findViewById(R.id.title_toolbar);
        lnFromDate = findViewById(R.id.lnFromDate);
        lnToDate = findViewById(R.id.lnToDate);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        edtSearch = findViewById(R.id.edtSearch);
        btnAddInvoice = findViewById(R.id.btnAddInvoice);
        loadingHolderLayout = findViewById(R.id.loadingHolderLayout);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_vat_invoice_list;
    }

    @Override
    public void onCreateData() {
        // Pairs with the unregister in onDestroy; onReloadInvoiceEvent is delivered only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending debounced search from running after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default EventBus thread mode, this runs on the thread that posted the event. When
     * the search view exists it reloads through reloadInvoiceList with the current text; otherwise
     * it asks the fragment for the date range alone.
     */
    @Subscribe
    public void onReloadInvoiceEvent(ReloadVATInvoiceEvent event) {
        if (edtSearch != null) {
            reloadInvoiceList(edtSearch.getEditext().getText().toString());
        } else {
            mVATInvoiceListFragment.loadData(mCalendarFromDate, mCalendarToDate);
        }
    }

    @Override
    public void onViewCreated() {
        try {
            if (btnLeft != null) {
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
            if (titleToolbar != null) {
                titleToolbar.setText(R.string.label_title_list_vat_invoice);
            }
            if (loadingHolderLayout != null) {
                loadingHolderLayout.getIvEmpty().setImageResource(R.drawable.ic_empty_invoice);
            }

            // Pickers and search are wired before the list fragment exists, so any reload they
            // trigger in between does nothing.
            initTimePicker();
            registerSearchEvent();

            if (btnAddInvoice != null) {
                btnAddInvoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            handleClickAddInvoice();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            // The list fragment is attached 500 ms after the views are set up, through the current
            // thread's looper; until then mVATInvoiceListFragment stays null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showListVATInvoiceFragment();
                }
            }, 500);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The detail pane is a single fragment in frmDetail. The first call creates it with the ref id
     * and commits it, even if state was already saved; later calls set the new ref id and reload
     * the same instance.
     */
    public void showDetailVATInvoiceFragment(String refId) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (mDetailFragment == null) {
                mDetailFragment = DetailVATInvoiceFragment.newInstance(refId);
                fragmentTransaction.replace(R.id.frmDetail, mDetailFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                mDetailFragment.setRefID(refId);
                mDetailFragment.loadData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the empty-state message; tapping it retries with the current search text and dates.
     */
    public void showEmptyState() {
        if (loadingHolderLayout != null){
            loadingHolderLayout.showEmpty(getString(R.string.list_bill_label_date_empty), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reloadInvoiceList(edtSearch.getEditext().getText().toString());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Same retry as the empty state, but it skips the reload when the search view is missing.
     */
    public void showError(){
        if (loadingHolderLayout != null){
            loadingHolderLayout.showError(getString(R.string.common_msg_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (edtSearch != null){
                            reloadInvoiceList(edtSearch.getEditext().getText().toString());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    public void hideLoading(){
        if (loadingHolderLayout != null){
            loadingHolderLayout.hideLoading();
        }
    }

    /**
     * Each call builds a new list fragment and replaces whatever is in frmContent, so the field
     * points at the fragment being shown.
     */
    public void showListVATInvoiceFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mVATInvoiceListFragment = new ListVATInvoiceFragment();
        fragmentTransaction.replace(R.id.frmContent, mVATInvoiceListFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Bound to btnLeft by ListVATInvoiceActivity_ViewBinding; onViewCreated also gives btnLeft a
     * listener, and both lead to onBackPressed.
     */
    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        onBackPressed();
    }

}
