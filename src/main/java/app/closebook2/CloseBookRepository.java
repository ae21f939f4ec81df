/*
 * Hands out RxJava Single streams over the close-book data layer through one process-wide
 * repository that holds the SQLiteCloseBookBL singleton. Each public method wraps a private load
 * method in Single.create, and that load method queries the data layer and passes the result to
 * the emitter. Only the revenue load catches its own exceptions. Failures thrown by the other
 * loads still reach subscribers as errors, because Single.create catches exceptions thrown inside
 * its callback.
 */
package app.closebook2;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnh.object.PromotionCloseBook;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Wraps the close-book queries in deferred Single streams; each load runs only when the returned
 * stream is subscribed.
 */
public class CloseBookRepository {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * repository to other threads.
     */
    private static volatile CloseBookRepository instance;

    /**
     * Obtained once in the constructor and shared by every load.
     */
    private final SQLiteCloseBookBL bookBl;

    private CloseBookRepository() {
        bookBl = SQLiteCloseBookBL.getInstance();
    }

    /**
     * The first, unlocked check skips the lock once the instance exists. The second check inside
     * the lock stops two racing threads from each building a repository.
     */
    public static CloseBookRepository getInstance() {
        if (instance == null) {
            synchronized (CloseBookRepository.class) {
                if (instance == null) {
                    instance = new CloseBookRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The try/catch turns a failed revenue query into onError instead of letting it leave the
     * subscribe callback.
     */
    private void loadCommonRevenue(String createdDate, SingleEmitter<Map<String, Double>> observer) {
        try {
            var data = bookBl.getCommonRevenue(createdDate);
            observer.onSuccess(data);
        } catch (Exception ex) {
            observer.onError(ex);
        }
    }

    /**
     * A null list from the data layer reaches the subscriber as a NullPointerException error,
     * since RxJava 3 rejects null success values.
     */
    private void loadCloseBookDays(String fromDate, String toDate, String branchId, SingleEmitter<List<CloseBookBase>> observer) {
        var data = bookBl.getCloseBookDayList(fromDate, toDate, branchId);
        observer.onSuccess(data);
    }

    private void loadCloseBookDetails(String closeBookBaseId, SingleEmitter<List<CloseBookDetailBase>> observer) {
        var data = bookBl.getCloseBookDetailList(closeBookBaseId);
        observer.onSuccess(data);
    }

    private void loadCloseBookDay(boolean isLocal, SingleEmitter<Pair<CloseBookBase, List<CloseBookDetailBase>>> observer) {
        var data = bookBl.getDataForCloseBookDay(isLocal);
        observer.onSuccess(data);
    }

    private void loadPromotions(String createdDate, SingleEmitter<List<PromotionCloseBook>> observer) {
        var data = bookBl.getPromotionListForCloseBookDay(createdDate);
        observer.onSuccess(data);
    }

    private void loadSaInvoiceQuantity(String createdDate, SingleEmitter<Map<OrderType, Double>> observer) {
        var data = bookBl.getQuantitySAInvoice(createdDate);
        observer.onSuccess(data);
    }

    /**
     * Nothing is queried until subscription, and each new subscription runs the query again on
     * whatever thread subscribes.
     */
    public Single<List<CloseBookBase>> closeBookDays(String fromDate, String toDate, String branchId) {
        return Single.create(observer -> loadCloseBookDays(fromDate, toDate, branchId, observer));
    }

    public Single<List<CloseBookDetailBase>> closeBookDetails(String closeBookBaseId) {
        return Single.create(observer -> loadCloseBookDetails(closeBookBaseId, observer));
    }

    public Single<Map<String, Double>> commonRevenue(String createdDate) {
        return Single.create(observer -> loadCommonRevenue(createdDate, observer));
    }

    /**
     * The result pairs one CloseBookBase with its list of detail rows. isLocal is passed unchanged
     * to getDataForCloseBookDay.
     */
    public Single<Pair<CloseBookBase, List<CloseBookDetailBase>>> closeBookDay(boolean isLocal) {
        return Single.create(observer -> loadCloseBookDay(isLocal, observer));
    }

    public Single<List<PromotionCloseBook>> promotions(String createdDate) {
        return Single.create(observer -> loadPromotions(createdDate, observer));
    }

    public Single<Map<OrderType, Double>> saInvoiceQuantities(String createdDate) {
        return Single.create(observer -> loadSaInvoiceQuantity(createdDate, observer));
    }

}
