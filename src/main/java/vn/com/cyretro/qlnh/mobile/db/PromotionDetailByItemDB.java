package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PromotionDetailByItemBase;

/**
 * Data access for the PromotionDetailByItem table, keyed by PromotionDetailID: the sync download
 * stores the rows the server sends here (SynchronizeController.callHandlerSyncData); the app reads
 * them as each promotion's items (SQLitePromotionBL).
 */
public class PromotionDetailByItemDB extends AbstractDao<PromotionDetailByItemBase> {

    private static PromotionDetailByItemDB instance;

    public PromotionDetailByItemDB() {
        TB_Name = "PromotionDetailByItem";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionDetailByItemBase>() {
            @Override
            public String getClause(PromotionDetailByItemBase entity) {
                return "PromotionDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPromotionDetailID()));
            }
        };
    }

    @Keep
    public static PromotionDetailByItemDB getInstance() {
        if (instance == null) {
            instance = new PromotionDetailByItemDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(final PromotionDetailByItemBase item) {
        ContentValues content = null;
        try {
            content = genericContentValues(item, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<PromotionDetailByItemBase> getClassType() {
        return PromotionDetailByItemBase.class;
    }

    @Override
    public Class<PromotionDetailByItemBase[]> getClassTypeList() {
        return PromotionDetailByItemBase[].class;
    }
}
