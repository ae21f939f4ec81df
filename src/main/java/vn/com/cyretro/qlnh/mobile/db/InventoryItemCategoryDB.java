/*
 * Maps InventoryItemCategory objects from the object package onto the InventoryItemCategory table
 * through AbstractDao. The constructor names the table and sets no clause strategies. getInstance
 * shares one object, created on first use. createContent builds ContentValues with dates in a
 * fixed text pattern.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemCategory table.
 */
public class InventoryItemCategoryDB extends AbstractDao<InventoryItemCategory> {

    private static InventoryItemCategoryDB instance;

    public InventoryItemCategoryDB() {
        TB_Name = "InventoryItemCategory";
        updateClauseStragory = null;
        // Both strategies are null, so no key-based clause comes from this class.
        deleteClauseStragory = null;
    }

    @Keep
    public static InventoryItemCategoryDB getInstance() {
        // Built on the first call only and reused after.
        if (instance == null) {
            instance = new InventoryItemCategoryDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemCategory item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous IParserDateString is the Date-to-text callback for
            // genericContentValues; HH is 24-hour, so 2 pm gives 14.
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
    public Class<InventoryItemCategory> getClassType() {
        return InventoryItemCategory.class;
    }

    @Override
    public Class<InventoryItemCategory[]> getClassTypeList() {
        return InventoryItemCategory[].class;
    }
}
