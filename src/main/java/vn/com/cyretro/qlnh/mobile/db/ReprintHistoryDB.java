/*
 * Lets the AbstractDao base store and delete ReprintHistoryBase rows. The constructor sets the
 * table name and an id-based delete clause, createContent turns an entity into ContentValues with
 * dates as text, and the class getters supply the concrete entity and array types. getInstance
 * returns one lazily created shared instance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the ReprintHistory table, keyed by ReprintHistoryID.
 */
public class ReprintHistoryDB extends AbstractDao<ReprintHistoryBase> {

    private static ReprintHistoryDB instance;

    public ReprintHistoryDB() {
        TB_Name = "ReprintHistory";
        // No update strategy is supplied; the base class decides what null means for updates.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ReprintHistoryBase>() {
            @Override
            public String getClause(ReprintHistoryBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "ReprintHistoryID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getReprintHistoryID()));
            }
        };
    }

    /**
     * Caches the instance on the first call. The public constructor means other code can still
     * build its own.
     */
    @Keep
    public static ReprintHistoryDB getInstance() {
        if (instance == null) {
            instance = new ReprintHistoryDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final ReprintHistoryBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // This callback fixes only the text form of Dates; the base decides which fields are
            // Dates and passes them in.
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
    public Class<ReprintHistoryBase> getClassType() {
        return ReprintHistoryBase.class;
    }

    /**
     * The ReprintHistoryBase[] token, for code in the base that needs the array type at run time.
     */
    @Override
    public Class<ReprintHistoryBase[]> getClassTypeList() {
        return ReprintHistoryBase[].class;
    }
}
