/*
 * Maps InventoryItemMaterial entities to their SQLite table through the generic AbstractDao base.
 * The constructor names the table and builds a delete condition from the entity's id.
 * createContent turns an entity into column values, with dates rendered as text. The two class
 * getters tell the base which concrete type it handles. getInstance lazily creates one shared
 * instance, and the private constructor forces callers to go through it.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemMaterialBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemMaterial table, keyed by InventoryItemMaterialID: the sync
 * download stores the rows the server sends here (SynchronizeController.callHandlerSyncData); the
 * app reads them as the recipe lines (child items) of menu items (SQLiteInventoryItemMaterialBL).
 */
public class InventoryItemMaterialDB extends AbstractDao<InventoryItemMaterialBase> {

    private static InventoryItemMaterialDB instance;

    private InventoryItemMaterialDB() {
        super();
        TB_Name = "InventoryItemMaterial";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemMaterialBase>() {
            @Override
            public String getClause(InventoryItemMaterialBase entity) {
                // sqlEscapeString wraps the id in single quotes and doubles any quote inside it,
                // so an id of ab'c yields InventoryItemMaterialID='ab''c' and the statement stays
                // well formed.
                return "InventoryItemMaterialID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemMaterialID()));
            }
        };
    }

    @Keep
    public static InventoryItemMaterialDB getInstance() {
        // The object is built on the first call only; every later call returns that same DAO.
        if (instance == null) {
            instance = new InventoryItemMaterialDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemMaterialBase item) {
        ContentValues values;
        try {
            // Each Date field goes through this callback and is stored as yyyy-MM-dd HH:mm:ss text
            // (four-digit year, 24-hour clock).
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // values has no initial value, so the catch must assign it for the return to compile;
            // a failed conversion therefore reaches the caller as null.
            values = null;
        }
        return values;
    }

    /**
     * Gives the generic base the concrete entity class; the method below gives the matching array
     * class.
     */
    @Override
    public Class<InventoryItemMaterialBase> getClassType() {
        return InventoryItemMaterialBase.class;
    }

    @Override
    public Class<InventoryItemMaterialBase[]> getClassTypeList() {
        return InventoryItemMaterialBase[].class;
    }
}
