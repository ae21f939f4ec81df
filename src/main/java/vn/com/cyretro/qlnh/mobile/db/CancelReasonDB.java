/*
 * Maps CancelReasonBase entities to the CancelReason table. It configures AbstractDao with the
 * table name and a delete clause keyed on CancelReasonID, builds ContentValues through
 * genericContentValues with a date-formatting callback, and reports the entity class and array
 * class. No update clause is set. getInstance gives a shared instance, while the public
 * constructor permits additional ones.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CancelReasonBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the CancelReason table, keyed by CancelReasonID.
 */
public class CancelReasonDB extends AbstractDao<CancelReasonBase> {

    /**
     * Shared instance, filled in lazily by getInstance.
     */
    private static CancelReasonDB instance;

    public CancelReasonDB() {
        TB_Name = "CancelReason";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CancelReasonBase>() {
            // The id is turned into text and escaped as an SQL literal, so an id of 12 becomes
            // CancelReasonID='12' and matches as a string.
            @Override
            public String getClause(CancelReasonBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "CancelReasonID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getCancelReasonID()));
            }
        };
    }

    @Keep
    public static CancelReasonDB getInstance() {
        // Only the first call creates the object, and later calls reuse it.
        if (instance == null) {
            instance = new CancelReasonDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CancelReasonBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // genericContentValues calls this callback to format each Date. An exception during
            // conversion is printed and content remains null.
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
     * Class objects are supplied explicitly because the generic type argument is erased at run
     * time.
     */
    @Override
    public Class<CancelReasonBase> getClassType() {
        return CancelReasonBase.class;
    }

    @Override
    public Class<CancelReasonBase[]> getClassTypeList() {
        return CancelReasonBase[].class;
    }
}
