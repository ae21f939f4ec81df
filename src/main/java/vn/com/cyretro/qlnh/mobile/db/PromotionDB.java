/*
 * Gives the generic AbstractDao the table name, the delete clause and the entity conversion for
 * PromotionBase. It exposes the concrete entity and array types to the base. Callers obtain one
 * lazily created instance from getInstance, the only route because the constructor is private.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PromotionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the Promotion table, keyed by PromotionID: the sync download stores the rows the
 * server sends here (SynchronizeController.callHandlerSyncData); the app reads them as the
 * promotions the payment offers and applies (SQLitePromotionBL).
 */
public class PromotionDB extends AbstractDao<PromotionBase> {

    private static PromotionDB instance;

    private PromotionDB() {
        super();
        TB_Name = "Promotion";
        // No update clause is supplied; updates follow the base class's handling of a null
        // strategy.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionBase>() {
            @Override
            public String getClause(PromotionBase entity) {
                // The id text is quoted by sqlEscapeString, so an id of 5 yields PromotionID='5'
                // and ab'c yields PromotionID='ab''c'.
                return "PromotionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPromotionID()));
            }
        };
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    @Keep
    public static PromotionDB getInstance() {
        if (instance == null) {
            instance = new PromotionDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(PromotionBase item) {
        ContentValues values;
        try {
            // Each Date field the base meets is written with the pattern yyyy-MM-dd HH:mm:ss
            // through this callback.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Both branches must assign values because it has no initializer, so a conversion
            // failure returns null after the trace is printed.
            values = null;
        }
        return values;
    }

    @Override
    public Class<PromotionBase> getClassType() {
        return PromotionBase.class;
    }

    /**
     * Array class token for code in the base that needs PromotionBase[] at run time.
     */
    @Override
    public Class<PromotionBase[]> getClassTypeList() {
        return PromotionBase[].class;
    }
}
