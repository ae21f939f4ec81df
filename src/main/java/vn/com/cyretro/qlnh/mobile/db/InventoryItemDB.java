/*
 * Maps InventoryItemBase entities onto the InventoryItem table through AbstractDao. The
 * constructor sets the inherited table name and a delete clause keyed on InventoryItemID.
 * getInstance returns one shared object, built on first use. createContent converts an entity into
 * ContentValues with date fields formatted as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItem table, keyed by InventoryItemID.
 */
public class InventoryItemDB extends AbstractDao<InventoryItemBase> {

    /**
     * Shared object, null until the first getInstance call.
     */
    private static InventoryItemDB instance;

    public InventoryItemDB() {
        TB_Name = "InventoryItem";
        // No update strategy is set; only the delete one is.
        updateClauseStragory = null;
        // The id is made a String first, so even a numeric id is quoted: 7 gives
        // InventoryItemID='7', and ab'c gives InventoryItemID='ab''c'.
        deleteClauseStragory = new ClauseStragory<InventoryItemBase>() {
            @Override
            public String getClause(InventoryItemBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "InventoryItemID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemID()));
            }
        };
    }

    @Keep
    public static InventoryItemDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Printing is the only handling; nothing reaches the caller but the null result.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<InventoryItemBase> getClassType() {
        return InventoryItemBase.class;
    }

    @Override
    public Class<InventoryItemBase[]> getClassTypeList() {
        return InventoryItemBase[].class;
    }
}
