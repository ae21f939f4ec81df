/*
 * Maps InventoryItemCategoryAddition objects from the object package onto the
 * InventoryItemCategoryAddition table through AbstractDao. The constructor names the table and
 * leaves both clause strategies null. getInstance shares one object, built on first use.
 * createContent converts an object into ContentValues with dates rendered as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.InventoryItemCategoryAddition;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemCategoryAddition table.
 */
public class InventoryItemCategoryAdditionDB extends AbstractDao<InventoryItemCategoryAddition> {

    private static InventoryItemCategoryAdditionDB instance;

    public InventoryItemCategoryAdditionDB() {
        TB_Name = "InventoryItemCategoryAddition";
        updateClauseStragory = null;
        // With both strategies null, this class supplies no key-based update or delete clause.
        deleteClauseStragory = null;
    }

    @Keep
    public static InventoryItemCategoryAdditionDB getInstance() {
        // Created only on the first call; later calls return the same object.
        if (instance == null) {
            instance = new InventoryItemCategoryAdditionDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemCategoryAddition item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        // Any exception here ends in a printed stack trace and a null result.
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

    /**
     * Entity class given to the base class; getClassTypeList returns its array form.
     */
    @Override
    public Class<InventoryItemCategoryAddition> getClassType() {
        return InventoryItemCategoryAddition.class;
    }

    @Override
    public Class<InventoryItemCategoryAddition[]> getClassTypeList() {
        return InventoryItemCategoryAddition[].class;
    }
}
