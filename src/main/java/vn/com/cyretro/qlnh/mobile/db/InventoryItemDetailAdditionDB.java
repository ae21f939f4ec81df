/*
 * Maps InventoryItemDetailAdditionBase entities onto the InventoryItemDetailAddition table through
 * AbstractDao. The constructor sets the inherited table name and a delete clause keyed on
 * InventoryItemDetailAdditionID. getInstance returns one shared object, created on first use.
 * createContent converts an entity into ContentValues with dates formatted as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemDetailAdditionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemDetailAddition table, keyed by InventoryItemDetailAdditionID.
 */
public class InventoryItemDetailAdditionDB extends AbstractDao<InventoryItemDetailAdditionBase> {

    /**
     * Holds the one instance that getInstance creates when first asked.
     */
    private static InventoryItemDetailAdditionDB instance;

    public InventoryItemDetailAdditionDB() {
        TB_Name = "InventoryItemDetailAddition";
        // Left null, so this class only supplies a delete clause.
        updateClauseStragory = null;
        // For id ab'c the clause reads InventoryItemDetailAdditionID='ab''c'; if the getter
        // returns a null reference, String.valueOf makes it 'null'.
        deleteClauseStragory = new ClauseStragory<InventoryItemDetailAdditionBase>() {
            @Override
            public String getClause(InventoryItemDetailAdditionBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "InventoryItemDetailAdditionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemDetailAdditionID()));
            }
        };
    }

    @Keep
    public static InventoryItemDetailAdditionDB getInstance() {
        // Only a call made while instance is still null constructs the object; the public
        // constructor still allows separate instances.
        if (instance == null) {
            instance = new InventoryItemDetailAdditionDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemDetailAdditionBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous IParserDateString is the Date-to-text callback for
            // genericContentValues; HH is 24-hour, so 2 pm becomes 14.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<InventoryItemDetailAdditionBase> getClassType() {
        return InventoryItemDetailAdditionBase.class;
    }

    @Override
    public Class<InventoryItemDetailAdditionBase[]> getClassTypeList() {
        return InventoryItemDetailAdditionBase[].class;
    }
}
