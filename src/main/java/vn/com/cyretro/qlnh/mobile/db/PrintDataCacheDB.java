/*
 * Connects PrintDataCacheBase entities to the AbstractDao base. The constructor names the table
 * and builds the delete clause from each entity's id, createContent converts an entity to
 * ContentValues, and the class getters report the concrete entity and array types. A single lazily
 * created instance is shared through getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintDataCacheBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the PrintDataCache table, keyed by PrintDataCacheID.
 */
public class PrintDataCacheDB extends AbstractDao<PrintDataCacheBase> {

    private static PrintDataCacheDB instance;

    public PrintDataCacheDB() {
        TB_Name = "PrintDataCache";
        // Left null, so this DAO adds no update clause of its own.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrintDataCacheBase>() {
            @Override
            public String getClause(PrintDataCacheBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "PrintDataCacheID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPrintDataCacheID()));
            }
        };
    }

    /**
     * Returns the cached instance, creating it only when the field is still null.
     */
    @Keep
    public static PrintDataCacheDB getInstance() {
        if (instance == null) {
            instance = new PrintDataCacheDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final PrintDataCacheBase item) {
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
            // Conversion errors are printed rather than rethrown, so the caller gets null back
            // instead of an exception.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<PrintDataCacheBase> getClassType() {
        return PrintDataCacheBase.class;
    }

    /**
     * Array class token for code in the base that needs the PrintDataCacheBase[] type at run time.
     */
    @Override
    public Class<PrintDataCacheBase[]> getClassTypeList() {
        return PrintDataCacheBase[].class;
    }
}
