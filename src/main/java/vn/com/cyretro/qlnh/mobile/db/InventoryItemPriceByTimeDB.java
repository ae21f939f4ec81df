/*
 * Stores and removes InventoryItemPriceByTime rows through the generic AbstractDao base. The
 * private constructor fixes the table name and a delete condition keyed on the row id.
 * createContent renders an entity as column values with text dates. The class getters let the base
 * work with the concrete type. All callers reach the same lazily built instance through
 * getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemPriceByTimeBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemPriceByTime table, keyed by InventoryItemPriceByTimeID: the sync
 * download stores the rows the server sends here (SynchronizeController.callHandlerSyncData); the
 * app reads them as an item's prices by time of day
 * (Proc_GetListInventoryItemPriceTimeByInventoryItemID).
 */
public class InventoryItemPriceByTimeDB extends AbstractDao<InventoryItemPriceByTimeBase> {

    private static InventoryItemPriceByTimeDB instance;

    private InventoryItemPriceByTimeDB() {
        super();
        TB_Name = "InventoryItemPriceByTime";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemPriceByTimeBase>() {
            @Override
            public String getClause(InventoryItemPriceByTimeBase entity) {
                // The id is turned into text and quoted by sqlEscapeString, so an id of 12 gives
                // InventoryItemPriceByTimeID='12'. Embedded quotes are doubled rather than ending
                // the literal.
                return "InventoryItemPriceByTimeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemPriceByTimeID()));
            }
        };
    }

    @Keep
    public static InventoryItemPriceByTimeDB getInstance() {
        // The DAO is created on first use only, and every later call shares it.
        if (instance == null) {
            instance = new InventoryItemPriceByTimeDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemPriceByTimeBase item) {
        ContentValues values;
        try {
            // Dates are formatted as yyyy-MM-dd HH:mm:ss text before they become column values.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // The variable starts unassigned, so the catch must set it for the method to compile;
            // callers see a failed conversion as null.
            values = null;
        }
        return values;
    }

    /**
     * Supplies the concrete entity class to the generic base, and the method below supplies its
     * array class.
     */
    @Override
    public Class<InventoryItemPriceByTimeBase> getClassType() {
        return InventoryItemPriceByTimeBase.class;
    }

    @Override
    public Class<InventoryItemPriceByTimeBase[]> getClassTypeList() {
        return InventoryItemPriceByTimeBase[].class;
    }
}
