package app.closebook2;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Map;

import r3.j_2;
import r3.k_2;

import vn.com.cyretro.qlnh.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnh.object.PromotionCloseBook;

/**
 * Wraps the close-book queries in deferred j_2 streams; each load runs only when the returned
 * stream is subscribed.
 */
public class CloseBookRepository {

    private static volatile CloseBookRepository instance;

    private final SQLiteCloseBookBL bookBl;

    private CloseBookRepository() {
        bookBl = SQLiteCloseBookBL.getInstance();
    }

    public static CloseBookRepository getInstance() {
        // Double-checked locking; the volatile field stops another thread from seeing a partly
        // built instance.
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
     * Only this load sends query failures to onError; the other loads send only success, so their
     * exceptions propagate out of the subscribe callback instead.
     */
    private void loadCommonRevenue(String createdDate, k_2<Map<String, Double>> observer) {
        try {
            var data = bookBl.getCommonRevenue(createdDate);
            observer.onSuccess(data);
        } catch (Exception ex) {
            observer.onError(ex);
        }
    }

    private void loadCloseBookDays(String fromDate, String toDate, String branchId, k_2<List<CloseBookBase>> observer) {
        var data = bookBl.getCloseBookDayList(fromDate, toDate, branchId);
        observer.onSuccess(data);
    }

    private void loadCloseBookDetails(String closeBookBaseId, k_2<List<CloseBookDetailBase>> observer) {
        var data = bookBl.getCloseBookDetailList(closeBookBaseId);
        observer.onSuccess(data);
    }

    private void loadCloseBookDay(boolean isLocal, k_2<Pair<CloseBookBase, List<CloseBookDetailBase>>> observer) {
        var data = bookBl.getDataForCloseBookDay(isLocal);
        observer.onSuccess(data);
    }

    private void loadPromotions(String createdDate, k_2<List<PromotionCloseBook>> observer) {
        var data = bookBl.getPromotionListForCloseBookDay(createdDate);
        observer.onSuccess(data);
    }

    private void loadSaInvoiceQuantity(String createdDate, k_2<Map<OrderType, Double>> observer) {
        var data = bookBl.getQuantitySAInvoice(createdDate);
        observer.onSuccess(data);
    }

    public j_2<List<CloseBookBase>> closeBookDays(String fromDate, String toDate, String branchId) {
        // The dates and branch are captured now, but the query runs again on every subscription,
        // so resubscribing gives fresh data.
        return j_2.b(observer -> loadCloseBookDays(fromDate, toDate, branchId, observer));
    }

    public j_2<List<CloseBookDetailBase>> closeBookDetails(String closeBookBaseId) {
        return j_2.b(observer -> loadCloseBookDetails(closeBookBaseId, observer));
    }

    public j_2<Map<String, Double>> commonRevenue(String createdDate) {
        return j_2.b(observer -> loadCommonRevenue(createdDate, observer));
    }

    public j_2<Pair<CloseBookBase, List<CloseBookDetailBase>>> closeBookDay(boolean isLocal) {
        return j_2.b(observer -> loadCloseBookDay(isLocal, observer));
    }

    public j_2<List<PromotionCloseBook>> promotions(String createdDate) {
        return j_2.b(observer -> loadPromotions(createdDate, observer));
    }

    public j_2<Map<OrderType, Double>> saInvoiceQuantities(String createdDate) {
        return j_2.b(observer -> loadSaInvoiceQuantity(createdDate, observer));
    }

}
