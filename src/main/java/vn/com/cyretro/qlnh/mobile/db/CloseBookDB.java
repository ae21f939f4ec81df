/*
 * Maps CloseBookBase entities to the CloseBook table by giving AbstractDao the table name and a
 * delete clause keyed on CloseBookID. It also converts an entity into ContentValues with dates
 * formatted through a callback, and reports the entity class and array class. updateClauseStragory
 * is left null. A shared instance comes from getInstance, though the public constructor also lets
 * callers create separate instances.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the CloseBook table, keyed by CloseBookID.
 */
public class CloseBookDB extends AbstractDao<CloseBookBase> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CloseBookDB instance;

    public CloseBookDB() {
        TB_Name = "CloseBook";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CloseBookBase>() {
            // sqlEscapeString quotes the id text and doubles any inner single quote, so an id of
            // B'1 gives CloseBookID='B''1'.
            @Override
            public String getClause(CloseBookBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "CloseBookID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getCloseBookID()));
            }
        };
    }

    @Keep
    public static CloseBookDB getInstance() {
        // Created only once; every later call returns the same object.
        if (instance == null) {
            instance = new CloseBookDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CloseBookBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // genericContentValues uses this callback for Date values. An exception is printed and
            // leaves content null for the caller.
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
     * The entity class and its array class are returned explicitly because AbstractDao can't read
     * its erased type argument at run time.
     */
    @Override
    public Class<CloseBookBase> getClassType() {
        return CloseBookBase.class;
    }

    @Override
    public Class<CloseBookBase[]> getClassTypeList() {
        return CloseBookBase[].class;
    }
}
