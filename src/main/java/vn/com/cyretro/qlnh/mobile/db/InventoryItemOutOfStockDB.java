/*
 * Connects InventoryItemOutOfStock entities to their table through the generic AbstractDao base.
 * The constructor sets the table name and a delete condition built from the entity's id.
 * createContent converts an entity into column values, and the two getters name the handled entity
 * and array types. getInstance hands out one lazily created shared instance. Because the
 * constructor is public, other code can still build separate instances apart from that shared one.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemOutOfStock table, keyed by InventoryItemOutOfStockID.
 */
public class InventoryItemOutOfStockDB extends AbstractDao<InventoryItemOutOfStockBase> {

    private static InventoryItemOutOfStockDB instance;

    public InventoryItemOutOfStockDB() {
        TB_Name = "InventoryItemOutOfStock";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemOutOfStockBase>() {
            @Override
            public String getClause(InventoryItemOutOfStockBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "InventoryItemOutOfStockID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemOutOfStockID()));
            }
        };
    }

    @Keep
    public static InventoryItemOutOfStockDB getInstance() {
        // The instance is created on the first call, and the same object is returned after that.
        if (instance == null) {
            instance = new InventoryItemOutOfStockDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemOutOfStockBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous formatter supplies the only date handling; every other field is
            // converted by genericContentValues itself.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The exception is printed and swallowed, so a failure shows only as the null return.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Tells the generic base which concrete class this DAO handles; the next method gives its
     * array form.
     */
    @Override
    public Class<InventoryItemOutOfStockBase> getClassType() {
        return InventoryItemOutOfStockBase.class;
    }

    @Override
    public Class<InventoryItemOutOfStockBase[]> getClassTypeList() {
        return InventoryItemOutOfStockBase[].class;
    }
}
