/*
 * Maps InventoryItemAdditionBase entities onto the InventoryItemAddition table through
 * AbstractDao. The constructor sets the inherited table name and a delete clause keyed on
 * InventoryItemAdditionID. getInstance returns one shared object, built on first use.
 * createContent turns an entity into ContentValues with dates formatted as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemAdditionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemAddition table, keyed by InventoryItemAdditionID.
 */
public class InventoryItemAdditionDB extends AbstractDao<InventoryItemAdditionBase> {

    /**
     * Shared object, null until getInstance first creates it.
     */
    private static InventoryItemAdditionDB instance;

    public InventoryItemAdditionDB() {
        TB_Name = "InventoryItemAddition";
        // No update strategy is supplied; only deletes get a clause here.
        updateClauseStragory = null;
        // For id ab'c the clause reads InventoryItemAdditionID='ab''c'; a null reference id would
        // instead give the text 'null'.
        deleteClauseStragory = new ClauseStragory<InventoryItemAdditionBase>() {
            @Override
            public String getClause(InventoryItemAdditionBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "InventoryItemAdditionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemAdditionID()));
            }
        };
    }

    @Keep
    public static InventoryItemAdditionDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemAdditionDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemAdditionBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        // The formatter passes each Date to DateUtils2.formatDate with a 24-hour pattern, so 2 pm
        // is written as 14.
        try {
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
    public Class<InventoryItemAdditionBase> getClassType() {
        return InventoryItemAdditionBase.class;
    }

    @Override
    public Class<InventoryItemAdditionBase[]> getClassTypeList() {
        return InventoryItemAdditionBase[].class;
    }
}
