package vn.com.cyretro.qlnh.business;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.service.CommonService;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Repository to manage currency denominations with caching functionality.
 */
public class CurrencyDenominationRepository {
    private static final String KEY_CURRENCY_DENOMINATION = "KEY_CURRENCY_DENOMINATION";

    private static volatile CurrencyDenominationRepository instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CurrencyDenominationRepository getInstance() {
        if (instance == null) {
            synchronized (CurrencyDenominationRepository.class) {
                if (instance == null) {
                    instance = new CurrencyDenominationRepository();
                }
            }
        }
        return instance;
    }

    private CurrencyDenominationRepository() {
    }

    /**
     * Saves currency denominations to shared preferences.
     *
     * @param denominations List of currency denominations to save
     */
    private static void saveToCache(List<CurrencyDenomination> denominations) {
        // An empty list is not written, so a previously cached list stays in place.
        if (denominations.isEmpty()) {
            return;
        }
        CachedPreferences.getInstance().putString(KEY_CURRENCY_DENOMINATION,
            GsonHelper.getDefaultGson().toJson(denominations));
    }

    /**
     * Asynchronously loads currency denominations from the service and caches them.
     */
    public void loadCurrencyDenominationsAsync() {
        // Fetches on a background scheduler and stores the result on the main thread; errors are
        // only logged.
        Single.fromCallable(CurrencyDenominationRepository::fetchCurrencyDenominations)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        CurrencyDenominationRepository::saveToCache,
                        CurrencyDenominationRepository::logError
                );
    }

    /**
     * Loads currency denominations from cache or the service if cache is empty.
     *
     * @return List of currency denominations
     */
    private List<CurrencyDenomination> loadFromCache() {
        String cachedData = CachedPreferences.getInstance().getStringOrNull(KEY_CURRENCY_DENOMINATION);
        if (cachedData == null) {
            // Cache is empty, load from the service
            List<CurrencyDenomination> denominations = CommonService.getInstance().getCurrencyDenominations();
            CachedPreferences.getInstance().putString(KEY_CURRENCY_DENOMINATION,
                GsonHelper.getDefaultGson().toJson(denominations));
            return denominations;
        }

        // The TypeToken keeps the generic element type so Gson rebuilds CurrencyDenomination
        // objects rather than plain maps.
        Type listType = new TypeToken<List<CurrencyDenomination>>() {
        }.getType();
        return GsonHelper.getDefaultGson().fromJson(cachedData, listType);
    }

    private static List<CurrencyDenomination> fetchCurrencyDenominations() {
        return CommonService.getInstance().getCurrencyDenominations();
    }

    private static void logError(Throwable e) {
        CommonUtils.logException(new Exception(e));
    }

    /**
     * Gets the currency denominations lazily, from cache or the service.
     *
     * @return deferred source of currency denominations
     */
    public Single<List<CurrencyDenomination>> getCurrencyDenominationsObservable() {
        // Deferred: nothing is read until subscription, and the subscriber chooses the thread the
        // cache or service read runs on.
        return Single.fromCallable(this::loadFromCache);
    }
}
