/*
 * Lists stored close books of one type and opens the detail or add screens from that list.
 * onCreateData reads the type from the intent, and initView wires the views and registers with
 * EventBus. The list is reloaded on every resume and after each OnSyncCompletedEvent; an
 * OnSaveCloseBookSuccess only starts a transaction sync, and the reload follows when the
 * sync-completed event arrives. Database reads, total calculation and JSON building run on the io
 * scheduler, and results come back on the main thread. Every subscription is held in
 * compositeDisposable, which onDestroy disposes together with unregistering from EventBus.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.phone;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.CloseBookHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.event.OnSaveCloseBookSuccess;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.module.philippines.adapter.MobileCloseBookByShiftAdapter;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.CloseBookDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Danh sách khóa sổ (theo ngày hoặc theo ca, KEY_CLOSE_BOOK_TYPE) trên điện thoại, lấy từ dữ liệu
 * khóa sổ lưu trên máy; thu ngân chỉ thấy khóa sổ của mình. Chọn một dòng để xem chi tiết; với
 * khóa sổ ngày có nút thêm khóa sổ ngày mới.
 */
public class MobileCloseBookActivity extends BaseActivity {

    /**
     * Intent extra that holds the CloseBookType value; it is read in onCreateData.
     */
    public static final String KEY_CLOSE_BOOK_TYPE = "KEY_CLOSE_BOOK_TYPE";

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvNoData;
    private Button btnAdd;
    private RecyclerView rvData;
    private MobileCloseBookByShiftAdapter adapter;
    /**
     * Used when the intent carries no type extra, and also if initView runs before onCreateData.
     */
    private CloseBookType closeBookType = CloseBookType.CLOSE_BOOK_DAY;
    /**
     * Holds every background job so that onDestroy can stop them all at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_close_book;
    }

    @Override
    public void onCreateData() {
        // If the extra is missing, the CLOSE_BOOK_DAY value is used as the default.
        closeBookType = CloseBookType.getEnumFromValue(getIntent().getIntExtra(KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_DAY.getValue()));
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvNoData = findViewById(R.id.tvNoData);
        btnAdd = findViewById(R.id.btnAdd);
        rvData = findViewById(R.id.rvData);
        tvTitle.setText(closeBookType == CloseBookType.CLOSE_BOOK_SHIFT ? R.string.close_book_on_shift : R.string.close_book_on_day);
        // Chỉ khóa sổ ngày được thêm từ màn hình này; khóa sổ ca lập khi đóng ca
        btnAdd.setVisibility(closeBookType == CloseBookType.CLOSE_BOOK_DAY ? View.VISIBLE : View.GONE);
        // Starts empty; rows arrive through loadData, and a row tap calls openCloseBookDetail.
        adapter = new MobileCloseBookByShiftAdapter(new ArrayList<>(), this, this::openCloseBookDetail);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(adapter);
        ivBack.setOnClickListener(v -> finish());
        btnAdd.setOnClickListener(v -> {
            CommonUtils.disableViewBriefly(v);
            openAddCloseBookByDay();
        });
        // Paired with unregister in onDestroy; events posted before this call are not received.
        EventBus.getDefault().register(this);
    }

    /** A saved day's close book comes down with the sync (DoCloseBook keeps it on the server). */
    @Subscribe
    public void onEvent(OnSaveCloseBookSuccess event) {
        // This subscriber has no thread mode, so it runs on the thread that posted the event; it
        // only requests the sync, and the list refreshes later through the sync-completed event.
        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSyncCompletedEvent event) {
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means returning from the add or detail screens shows the latest
        // stored data.
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing drops any load still running, so the adapter is not touched after the activity
        // is destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Đọc các khóa sổ cùng loại, mới nhất trước
     */
    private void loadData() {
        compositeDisposable.add(Single.fromCallable(() -> {
                    // The type value is bound as a string parameter; the rows come newest first by
                    // CreatedDate.
                    List<CloseBookBase> baseList = CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBookType = ? ORDER BY CreatedDate DESC",
                            String.valueOf(closeBookType.getValue()));
                    List<CloseBook> closeBooks = new ArrayList<>();
                    // A null result from the database is treated as no rows.
                    if (baseList != null) {
                        for (CloseBookBase base : baseList) {
                            closeBooks.add(ObjectFieldCopier.copyFields(new CloseBook(), base));
                        }
                    }
                    // The helper's filter decides which rows remain; a null result from it becomes
                    // an empty list, so isEmpty below never sees null.
                    List<CloseBook> result = CloseBookHelper.filterCashierCloseBooks(closeBooks);
                    return result != null ? result : new ArrayList<CloseBook>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(closeBooks -> {
                    adapter.setData(closeBooks);
                    // The empty-state text shows only when no rows remain after filtering.
                    tvNoData.setVisibility(closeBooks.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> CommonUtils.logException(new Exception(throwable))));
    }

    private void openCloseBookDetail(CloseBook closeBook) {
        // The close book ID serves both to fetch its details and as the promotion filter, so the
        // invoices are those of this close book. The totals are computed onto closeBook in the
        // callable, before it is serialized on the main thread.
        compositeDisposable.add(Single.fromCallable(() -> calculateTotals(closeBook,
                        SQLiteCloseBookBL.getInstance().getCloseBookDetailList(closeBook.getCloseBookID()), closeBook.getCloseBookID()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promotions -> {
                    Intent intent = new Intent(this, MobileCloseBookDetailActivity.class);
                    // Both extras are JSON strings that the detail screen must parse back.
                    intent.putExtra(MobileCloseBookDetailActivity.KEY_CLOSE_BOOK_DATA, GsonHelper.getDefaultGson().toJson(closeBook));
                    intent.putExtra(MobileCloseBookDetailActivity.KEY_PROMOTION_DATA, GsonHelper.getDefaultGson().toJson(promotions));
                    startActivity(intent);
                }, throwable -> CommonUtils.logException(new Exception(throwable))));
    }

    /**
     * Lập dữ liệu khóa sổ ngày từ các khóa sổ ca chưa khóa ngày rồi mở màn hình thêm khóa sổ ngày
     */
    private void openAddCloseBookByDay() {
        compositeDisposable.add(Single.fromCallable(() -> {
                    // Reads the data for a close book that is not yet saved; a null pair or a null
                    // first element leads to no close book below.
                    Pair<CloseBookBase, List<CloseBookDetailBase>> data = SQLiteCloseBookBL.getInstance().getDataForCloseBookDay(false);
                    CloseBook closeBook = data == null || data.first == null ? null : ObjectFieldCopier.copyFields(new CloseBook(), data.first);
                    // Khóa sổ ngày chưa lưu: khuyến mại của các khóa sổ ca chưa khóa ngày
                    List<SAInvoice> promotions = closeBook == null ? null : calculateTotals(closeBook, data.second, null);
                    // The pair carries the close book JSON first and the promotions JSON second;
                    // with no data, both extras are empty text. Serializing here keeps the Gson
                    // work off the main thread.
                    return new Pair<>(closeBook == null ? "" : GsonHelper.getDefaultGson().toJson(closeBook),
                            closeBook == null ? "" : GsonHelper.getDefaultGson().toJson(promotions));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    Intent intent = new Intent(this, MobileAddCloseBookByDayActivity.class);
                    intent.putExtra(MobileAddCloseBookByDayActivity.KEY_CLOSE_BOOK_DATA, json.first);
                    intent.putExtra(MobileAddCloseBookByDayActivity.KEY_PROMOTION_DATA, json.second);
                    startActivity(intent);
                }, throwable -> CommonUtils.logException(new Exception(throwable))));
    }

    /**
     * Tính các số tổng của khóa sổ từ chi tiết và các hóa đơn khuyến mại của nó; trả về các hóa đơn đó
     */
    private List<SAInvoice> calculateTotals(CloseBook closeBook, List<CloseBookDetailBase> details, String closeBookDayID) {
        // A null closeBookDayID is passed when a new day close book is built; the result depends
        // on how the business layer treats that value.
        List<SAInvoice> promotions = SQLiteCloseBookBL.getInstance().getPromotionSAInvoice(closeBookDayID);
        // details are copied into CloseBookDetail objects through a raw list cast. Any return
        // value of the helper is ignored, so callers use closeBook itself after this call.
        CloseBookHelper.calculateCloseBookTotals(closeBook, JsonMapper.getInstance().copyListAs((List) details, CloseBookDetail.class), promotions);
        // A null list becomes an empty one, so the JSON sent on is an empty array rather than
        // null.
        return promotions != null ? promotions : new ArrayList<>();
    }
}
