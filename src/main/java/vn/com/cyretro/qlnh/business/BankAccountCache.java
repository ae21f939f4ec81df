/*
 * Supplies the list of beneficiary bank accounts and prefers a JSON copy kept in cached
 * preferences over a service request. loadBankAccounts answers from the stored JSON when there is
 * one. Otherwise it asks CommonService for the bank list, and cacheAndInvoke stores a non-empty
 * reply before passing it to the caller. refreshBankAccounts requests the list again and only
 * overwrites the stored copy, without notifying anyone. A single lazily created instance is shared
 * through getInstance.
 */
package vn.com.cyretro.qlnh.business;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.service.CommonService;

public class BankAccountCache {
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BankAccountCache instance;
    private static final String KEY_BANK_BENEFICIAL_ACCOUNT_LIST = "KEY_BANK_BENEFICIAL_ACCOUNT_LIST";

    public static BankAccountCache getInstance() {
        if (instance == null) {
            synchronized (BankAccountCache.class) {
                if (instance == null) {
                    instance = new BankAccountCache();
                }
            }
        }
        return instance;
    }

    public void loadBankAccounts(ICallback<List<BankBeneficialAccount>> callback) {
        // Null means nothing has been stored yet. Once a value exists it is returned without
        // contacting the service, so the cached list stays until refreshBankAccounts replaces it.
        String cachedData = CachedPreferences.getInstance().getStringOrNull(KEY_BANK_BENEFICIAL_ACCOUNT_LIST);
        if (cachedData == null) {
            ICallback<List<BankBeneficialAccount>> result = new ICallback<List<BankBeneficialAccount>>() {
                @Override
                public void invoke(List<BankBeneficialAccount> bankBeneficialAccounts) {
                    cacheAndInvoke(callback, bankBeneficialAccounts);
                }
            };
            CommonService.getInstance().getVietQRBankList(result);
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // BankBeneficialAccount objects rather than generic maps.
            Type type = new TypeToken<List<BankBeneficialAccount>>() {}.getType();
            List<BankBeneficialAccount> bankBeneficialAccounts = GsonHelper.getDefaultGson().fromJson(cachedData, type);
            callback.invoke(bankBeneficialAccounts);
        }
    }

    private static void cacheAndInvoke(ICallback<List<BankBeneficialAccount>> callback, List<BankBeneficialAccount> bankBeneficialAccounts) {
        try {
            // Null or empty replies are not stored, so a failed fetch leaves the earlier cached
            // list in place. The caller still receives the reply, even when it is null.
            if (bankBeneficialAccounts != null && !bankBeneficialAccounts.isEmpty()) {
                CachedPreferences.getInstance().putString(KEY_BANK_BENEFICIAL_ACCOUNT_LIST, GsonHelper.getDefaultGson().toJson(bankBeneficialAccounts));
            }
            callback.invoke(bankBeneficialAccounts);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void cacheBankAccounts(List<BankBeneficialAccount> bankBeneficialAccounts) {
        try {
            if (bankBeneficialAccounts != null && !bankBeneficialAccounts.isEmpty()) {
                CachedPreferences.getInstance().putString(KEY_BANK_BENEFICIAL_ACCOUNT_LIST, GsonHelper.getDefaultGson().toJson(bankBeneficialAccounts));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void refreshBankAccounts() {
        // Unlike loadBankAccounts, the fetched list only updates the cache and is not passed to
        // anyone.
        CommonService.getInstance().getVietQRBankList(bankBeneficialAccounts -> cacheBankAccounts(bankBeneficialAccounts));
    }

    private BankAccountCache() {
    }
}
