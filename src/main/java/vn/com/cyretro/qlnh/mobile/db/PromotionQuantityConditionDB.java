/*
 * Gives AbstractDao the table name, an id-based delete clause and the ContentValues conversion for
 * PromotionQuantityConditionBase. It also supplies the entity and array class tokens. Because the
 * constructor is private, outside code reaches the DAO only through getInstance, which creates a
 * single instance the first time it runs and then keeps returning it.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PromotionQuantityConditionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the PromotionQuantityCondition table, keyed by PromotionQuantityConditionID: the
 * sync download stores the rows the server sends here (SynchronizeController.callHandlerSyncData);
 * the app reads them as the quantities a promotion asks for (SQLitePromotionBL).
 */
public class PromotionQuantityConditionDB extends AbstractDao<PromotionQuantityConditionBase> {

    private static PromotionQuantityConditionDB instance;

    private PromotionQuantityConditionDB() {
        super();
        TB_Name = "PromotionQuantityCondition";
        // No update clause is supplied; the base class's handling of a null strategy applies.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionQuantityConditionBase>() {
            @Override
            public String getClause(PromotionQuantityConditionBase entity) {
                // sqlEscapeString quotes the id text and doubles inner quotes, so an id of 4 gives
                // PromotionQuantityConditionID='4'.
                return "PromotionQuantityConditionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPromotionQuantityConditionID()));
            }
        };
    }

    /**
     * Builds the instance only while the cached field is null; later calls get the same object.
     */
    @Keep
    public static PromotionQuantityConditionDB getInstance() {
        if (instance == null) {
            instance = new PromotionQuantityConditionDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(PromotionQuantityConditionBase item) {
        ContentValues values;
        try {
            // The anonymous callback is how the base turns each Date field into yyyy-MM-dd
            // HH:mm:ss text.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Required because values starts unassigned. A conversion exception is printed and the
            // method returns null instead of throwing.
            values = null;
        }
        return values;
    }

    @Override
    public Class<PromotionQuantityConditionBase> getClassType() {
        return PromotionQuantityConditionBase.class;
    }

    /**
     * Array class token the base needs at run time, since T is erased.
     */
    @Override
    public Class<PromotionQuantityConditionBase[]> getClassTypeList() {
        return PromotionQuantityConditionBase[].class;
    }
}
