/*
 * Singleton that answers feature-flag and national queries by running stored queries from
 * StoreConfig through the default data-access layer. getInstance first creates the instance, then
 * fills baseDao on first need by calling MSDBManager.getSingleton before fetching the default DAL.
 * Both steps use double-checked locking on the class.
 */
package vn.com.cyretro.qlnh.database;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.StoreConfig;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.object.National;

/**
 * Business logic của feature sqlite
 */
public class SQLiteFeatureBL {
    /**
     * volatile so that a thread which sees INSTANCE as non-null without taking the lock also sees
     * the constructed object.
     */
    private volatile static SQLiteFeatureBL INSTANCE;

    private volatile IDAL baseDao;

    @Keep
    public static SQLiteFeatureBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteFeatureBL.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SQLiteFeatureBL();
                }
            }
        }

        // baseDao is checked apart from the instance, so if the default DAL comes back null the
        // lookup is tried again on a later call.
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteFeatureBL.class) {
                if (INSTANCE.baseDao == null) {
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDefaultDal();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Falls back to the Vietnam locale when localeCode is null or blank; the scalar result is cast
     * straight to Integer.
     */
    public int checkFeatureApplyByCodeAndLang(SystemFeatureFlag featureFlag, String localeCode) throws UnsupportedEncodingException {
        List<String> parameters = new ArrayList<>();
        parameters.add(featureFlag.getValue());
        if (CommonUtils.isNullOrBlank(localeCode)) {
            parameters.add(NationalLocale.VIETNAM.getValue());
        } else {
            parameters.add(localeCode);
        }

        Object check = baseDao.excuteScalar(StoreConfig.CheckFeatureApplyByCodeAndLang, parameters, null);

        return (Integer) check;
    }

    public National getMyNational() throws UnsupportedEncodingException {
        List<National> mListData = baseDao.excuteDataTable(StoreConfig.GetMyNational, null, National.class);
        if (mListData == null || mListData.isEmpty())
            return null;

        return mListData.get(0);
    }
}
