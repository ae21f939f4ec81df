/*
 * Lists the close books of one type (day or shift, read from the intent extra) whose end date
 * falls in a chosen range, narrows them by register number and search text, previews the selected
 * one with recalculated totals and promotions, and prints it. onCreateData sets the range from the
 * first of the current month to the end of today. onResume and every OnSyncCompletedEvent reload
 * the list on an IO thread, then rebind the adapter, the register spinner and the filter on the
 * main thread. The adapter's selection and count callbacks both lead to showPreview, which
 * recomputes totals off the main thread, and printing reads the close book held by the preview
 * view. Pull-to-refresh and the add-day dialog's callback both start a transaction sync, and its
 * completion event triggers the reload.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.tab;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.SerialDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.CloseBookHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.module.philippines.adapter.CloseBookAdapter;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.CloseBookDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnh.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

/**
 * Danh sách khóa sổ (ngày hoặc ca, KEY_CLOSE_BOOK_TYPE) trên tablet: lọc theo khoảng ngày, máy
 * tính tiền và từ khóa; khóa sổ đang chọn hiện ở khung xem trước và in được.
 */
public class CloseBookActivity extends BaseActivity {

    /**
     * Intent extra carrying the CloseBookType value; when the intent has none, the screen lists
     * day close books.
     */
    public static final String KEY_CLOSE_BOOK_TYPE = "KEY_CLOSE_BOOK_TYPE";
    /**
     * Mã "tất cả máy tính tiền" của bộ lọc CloseBookAdapter
     */
    private static final String ALL_REGISTER_ID = "00000000-0000-0000-0000-000000000000";

    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.layoutCloseBook)
    LinearLayout layoutCloseBook;
    @BindView(R.id.lnFromDate)
    RelativeLayout lnFromDate;
    @BindView(R.id.lnToDate)
    RelativeLayout lnToDate;
    @BindView(R.id.spnCloseBookFilter)
    Spinner spnCloseBookFilter;
    @BindView(R.id.atcSearchCloseBook)
    MISAAutoCompleteTextViewSearch atcSearchCloseBook;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.previewCloseBookView)
    PreviewCloseBookView previewCloseBookView;
    @BindView(R.id.btnPrint)
    Button btnPrint;
    @BindView(R.id.tvFromDate)
    TextView tvFromDate;
    @BindView(R.id.tvToDate)
    TextView tvToDate;
    @BindView(R.id.layoutTitle)
    LinearLayout layoutTitle;
    @BindView(R.id.layoutDivide)
    View layoutDivide;
    @BindView(R.id.layoutPreview)
    RelativeLayout layoutPreview;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.tvPreviewError)
    TextView tvPreviewError;
    @BindView(R.id.swRefresh)
    SwipeRefreshLayout swRefresh;
    @BindView(R.id.tvCloseBooktypeTitle)
    TextView tvCloseBooktypeTitle;

    /**
     * Replaced in onCreateData from the intent; the title, the SQL filter in loadData and the add
     * button's visibility all read it.
     */
    private CloseBookType closeBookType = CloseBookType.CLOSE_BOOK_DAY;
    private CloseBookAdapter adapter;
    /**
     * Runs parallel to the spinner labels: index 0 is ALL_REGISTER_ID for the "all" label, and
     * each later index holds the register number shown at that spinner position, so a spinner
     * position maps straight to a filter id.
     */
    private final List<String> registerIds = new ArrayList<>();
    /**
     * Inclusive bounds of the date range, changed in place by the date picker and by
     * startOfDay/endOfDay; loadData copies them into Dates before leaving the main thread.
     */
    private final Calendar fromDate = Calendar.getInstance();
    private final Calendar toDate = Calendar.getInstance();
    /**
     * Holds the list loads and the add-dialog preparation; onDestroy disposes all of them.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds only the latest preview job: set() disposes the previous one, so a slow recalculation
     * for an earlier selection cannot overwrite the preview of the current one.
     */
    private final SerialDisposable previewDisposable = new SerialDisposable();

    @Override
    public int getLayout() {
        return R.layout.activity_close_book;
    }

    @Override
    public void onCreateData() {
        // If the extra is absent, the day type's value is used as the default.
        closeBookType = CloseBookType.getEnumFromValue(getIntent().getIntExtra(KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_DAY.getValue()));
        // Mặc định từ đầu tháng đến hết hôm nay
        fromDate.set(Calendar.DAY_OF_MONTH, 1);
        // Zeroing the time keeps books ending any time on the 1st, because the lower bound becomes
        // 00:00:00.000; toDate keeps today's date and is pushed to 23:59:59.999.
        startOfDay(fromDate);
        endOfDay(toDate);
    }

    @Override
    public void initView() {
        // Binds the @BindView fields; every view access below depends on this call.
        ButterKnife.bind(this);
        int titleRes = closeBookType == CloseBookType.CLOSE_BOOK_SHIFT ? R.string.close_book_on_shift : R.string.close_book_on_day;
        tvTitle.setText(titleRes);
        tvCloseBooktypeTitle.setText(titleRes);
        // The adapter calls showPreview when an item is selected; the second callback gets a row
        // count, shows the no-data label when it is 0 and otherwise re-previews the adapter's
        // selected item.
        adapter = new CloseBookAdapter(new ArrayList<>(), this, this::showPreview, count -> {
            tvNoData.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
            if (count > 0) {
                // Reads the adapter field, which is assigned once this constructor call returns;
                // showPreview ignores a null selection.
                showPreview(adapter.getItemSelected());
            }
        });
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(adapter);
        imgBtnBack.setOnClickListener(v -> finish());
        // The day's close books come down with the sync (DoCloseBook keeps them on the server)
        swRefresh.setOnRefreshListener(this::syncData);
        // true resets the picked day to its start, false to its last millisecond.
        lnFromDate.setOnClickListener(v -> pickDate(fromDate, true));
        lnToDate.setOnClickListener(v -> pickDate(toDate, false));
        ivSearch.setOnClickListener(v -> filter());
        // Every text change re-filters at once, so the search icon only triggers the same filter
        // explicitly.
        atcSearchCloseBook.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        spnCloseBookFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A change of register re-filters using the new spinner position.
                filter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Hidden when printer settings are off; printCloseBook still returns early when there is
        // no preview book or no cached bill info.
        btnPrint.setVisibility(CommonUtils.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
        btnPrint.setOnClickListener(v -> {
            // Disables the button briefly to guard against repeated taps that would start several
            // print dialogs.
            CommonUtils.disableViewBriefly(v);
            printCloseBook();
        });
        showDates();
        // Registered here and unregistered in onDestroy, so sync completions reload the list for
        // the activity's whole life, paused or not.
        EventBus.getDefault().register(this);
        // Only the day's close book is made here; a shift's is made when the shift closes.
        View btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setVisibility(closeBookType == CloseBookType.CLOSE_BOOK_DAY ? View.VISIBLE : View.GONE);
        btnAdd.setOnClickListener(v -> {
            CommonUtils.disableViewBriefly(v);
            openAddCloseBookByDay();
        });
    }

    /**
     * Lập dữ liệu khóa sổ ngày từ các khóa sổ ca chưa khóa ngày rồi mở hộp thoại thêm khóa sổ ngày
     */
    private void openAddCloseBookByDay() {
        // Builds the pending day close book on an IO thread: getDataForCloseBookDay(false) gives
        // the header and detail rows, the header is copied into a CloseBook, totals are calculated
        // from the details and the promotions, and the dialog then opens on the main thread.
        compositeDisposable.add(Single.fromCallable(() -> {
                    Pair<CloseBookBase, List<CloseBookDetailBase>> data = SQLiteCloseBookBL.getInstance().getDataForCloseBookDay(false);
                    // A null pair or a null header gives a null close book, which skips the
                    // promotion query and the totals; the dialog still opens, with null and an
                    // empty list.
                    CloseBook closeBook = data == null || data.first == null ? null : ObjectFieldCopier.copyFields(new CloseBook(), data.first);
                    // Khóa sổ ngày chưa lưu: khuyến mại của các khóa sổ ca chưa khóa ngày
                    List<SAInvoice> promotions = closeBook == null ? null : SQLiteCloseBookBL.getInstance().getPromotionSAInvoice(null);
                    if (closeBook != null) {
                        // The raw List cast lets copyListAs take the base detail rows and return
                        // them as CloseBookDetail.
                        CloseBookHelper.calculateCloseBookTotals(closeBook, JsonMapper.getInstance().copyListAs((List) data.second, CloseBookDetail.class), promotions);
                    }
                    // Null promotions become an empty list; the dialog gets syncData as its
                    // callback, and the sync's completion reloads this list.
                    return new Pair<>(closeBook, promotions != null ? promotions : new ArrayList<SAInvoice>());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> new AddCloseShiftByDayDialog(data.first, data.second, this::syncData).show(getSupportFragmentManager()),
                        throwable -> CommonUtils.logException(new Exception(throwable))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen shows the current database contents
        // for the current range.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops a late sync event from starting a load; disposing then cancels
        // pending loads and previews so their callbacks don't touch the views of a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        compositeDisposable.dispose();
        previewDisposable.dispose();
        super.onDestroy();
    }

    private void syncData() {
        // The refresh spinner is turned off only by loadData's success or error handler, which
        // runs once the completion event reloads the list.
        swRefresh.setRefreshing(true);
        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
    }

    /**
     * Delivered on the main thread, so loadData starts from the main thread here as it does
     * everywhere else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSyncCompletedEvent event) {
        loadData();
    }

    private void loadData() {
        // The bounds are captured before the callable runs, so a date picked during the load does
        // not change the range this load filters by.
        Date from = fromDate.getTime();
        Date to = toDate.getTime();
        compositeDisposable.add(Single.fromCallable(() -> {
                    // Reads every close book of the current type, newest first; the date range is
                    // then applied in memory to each book's end date.
                    List<CloseBookBase> baseList = CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBookType = ? ORDER BY CreatedDate DESC",
                            String.valueOf(closeBookType.getValue()));
                    List<CloseBook> closeBooks = new ArrayList<>();
                    if (baseList != null) {
                        for (CloseBookBase base : baseList) {
                            CloseBook closeBook = ObjectFieldCopier.copyFields(new CloseBook(), base);
                            Date date = closeBook.getToDate();
                            // Inclusive on both ends: with from = the 1st at 00:00:00.000 and to =
                            // the 31st at 23:59:59.999, a book ending exactly at either bound is
                            // kept; a book with no end date is always kept.
                            if (date == null || (!date.before(from) && !date.after(to))) {
                                closeBooks.add(closeBook);
                            }
                        }
                    }
                    // CloseBookHelper narrows the dated list further, and a null result is treated
                    // as an empty list.
                    List<CloseBook> result = CloseBookHelper.filterCashierCloseBooks(closeBooks);
                    return result != null ? result : new ArrayList<CloseBook>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(closeBooks -> {
                    // setData comes before bindRegisterFilter and filter, so the spinner is built
                    // from the new rows and the filter runs on them.
                    swRefresh.setRefreshing(false);
                    adapter.setData(closeBooks);
                    bindRegisterFilter(closeBooks);
                    filter();
                }, throwable -> {
                    swRefresh.setRefreshing(false);
                    CommonUtils.logException(new Exception(throwable));
                }));
    }

    /**
     * Bộ lọc máy tính tiền: "Tất cả" và các số máy có trong danh sách
     */
    private void bindRegisterFilter(List<CloseBook> closeBooks) {
        // Keeps the current choice by register id, not position, before registerIds is rebuilt;
        // position 0 or an out-of-range position means all.
        String selected = spnCloseBookFilter.getSelectedItemPosition() > 0 && spnCloseBookFilter.getSelectedItemPosition() < registerIds.size()
                ? registerIds.get(spnCloseBookFilter.getSelectedItemPosition()) : ALL_REGISTER_ID;
        registerIds.clear();
        registerIds.add(ALL_REGISTER_ID);
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.common_label_all));
        // Adds registers in list order (newest first) and skips blank and repeated numbers; for
        // example, rows with registers 2, 1, 2 and blank give the labels All, 2, 1.
        for (CloseBook closeBook : closeBooks) {
            String register = closeBook.getRegisterNumber();
            if (!CommonUtils.isNullOrBlank(register) && !registerIds.contains(register)) {
                registerIds.add(register);
                labels.add(register);
            }
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCloseBookFilter.setAdapter(spinnerAdapter);
        // When the earlier register no longer appears, indexOf returns -1 and the selection falls
        // back to All.
        int index = registerIds.indexOf(selected);
        spnCloseBookFilter.setSelection(Math.max(index, 0));
    }

    private void filter() {
        // Returns when called before initView has created the adapter.
        if (adapter == null) {
            return;
        }
        int position = spnCloseBookFilter.getSelectedItemPosition();
        // Position 0, a position past the list, or -1 for no selection all map to the all-register
        // id.
        String registerId = position > 0 && position < registerIds.size() ? registerIds.get(position) : ALL_REGISTER_ID;
        // Passes the search text and register id to the adapter's filter; the matching rules are
        // in CloseBookAdapter.
        adapter.getFilter().performFiltering(atcSearchCloseBook.getText(), registerId);
    }

    private void showPreview(CloseBook closeBook) {
        // Ignores a null selection, which happens when the adapter has nothing selected.
        if (closeBook == null) {
            return;
        }
        // Recalculates totals on an IO thread from the book's stored detail rows and promotions,
        // changing the passed CloseBook in place before the view shows it.
        previewDisposable.set(Single.fromCallable(() -> {
                    List<SAInvoice> promotions = SQLiteCloseBookBL.getInstance().getPromotionSAInvoice(closeBook.getCloseBookID());
                    CloseBookHelper.calculateCloseBookTotals(closeBook, JsonMapper.getInstance().copyListAs(
                            (List) SQLiteCloseBookBL.getInstance().getCloseBookDetailList(closeBook.getCloseBookID()), CloseBookDetail.class), promotions);
                    // Null promotions become an empty list before they reach the preview view.
                    return promotions != null ? promotions : new ArrayList<SAInvoice>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promotions -> {
                    // Success hides any earlier error label; a failure shows it and leaves the
                    // previous preview content as it was.
                    tvPreviewError.setVisibility(View.GONE);
                    previewCloseBookView.updateData(closeBook, promotions, false);
                    previewCloseBookView.scrollToTop();
                }, throwable -> {
                    tvPreviewError.setVisibility(View.VISIBLE);
                    CommonUtils.logException(new Exception(throwable));
                }));
    }

    private void printCloseBook() {
        try {
            // Prints the close book held by the preview view, not the list selection; with no book
            // or no cached bill info, it returns without opening a dialog.
            CloseBook closeBook = previewCloseBookView.getCloseBook();
            PrintInfo printInfo = PrintCommon.getCachedBillInfo();
            if (closeBook == null || printInfo == null) {
                return;
            }
            PrintCloseBookWrapper wrapper = new PrintCloseBookWrapper();
            wrapper.setPrintInfo(printInfo);
            wrapper.setCloseBook(closeBook);
            CloseBookPrintDialog printDialog = new CloseBookPrintDialog();
            printDialog.setup(wrapper, new CloseBookPrintDialog.IDialogListener() {
                @Override
                public void onClose(CloseBookPrintDialog dialog) {
                }

                @Override
                public void onPrintError() {
                }
            });
            printDialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void pickDate(Calendar calendar, boolean isFrom) {
        // The picker opens on the calendar's current day; the picked date replaces only year,
        // month and day, the time is then reset, and the labels and list refresh.
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            if (isFrom) {
                startOfDay(calendar);
            } else {
                endOfDay(calendar);
            }
            showDates();
            // Nothing keeps from before to: a from date after the to date leaves only books with
            // no end date in the list.
            loadData();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDates() {
        tvFromDate.setText(DateUtils2.formatDateShort(fromDate.getTime()));
        tvToDate.setText(DateUtils2.formatDateShort(toDate.getTime()));
    }

    /**
     * Changes the calendar in place to 00:00:00.000 on its current date.
     */
    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Sets the last millisecond of the day, so the inclusive check in loadData keeps books that
     * end at any time on that day.
     */
    private static void endOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }
}
