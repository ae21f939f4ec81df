package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PromotionBase;

/**
 * Data access for the Promotion table, keyed by PromotionID: the sync download stores the rows the
 * server sends here (SynchronizeController.callHandlerSyncData); the app reads them as the
 * promotions the payment offers and applies (SQLitePromotionBL).
 */
public class PromotionDB extends AbstractDao<PromotionBase> {

    private static PromotionDB instance;

    public PromotionDB() {
        TB_Name = "Promotion";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionBase>() {
            @Override
            public String getClause(PromotionBase entity) {
                return "PromotionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPromotionID()));
            }
        };
    }

    @Keep
    public static PromotionDB getInstance() {
        if (instance == null) {
            instance = new PromotionDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(final PromotionBase item) {
        ContentValues content = null;
        try {
            content = genericContentValues(item, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<PromotionBase> getClassType() {
        return PromotionBase.class;
    }

    @Override
    public Class<PromotionBase[]> getClassTypeList() {
        return PromotionBase[].class;
    }
}
