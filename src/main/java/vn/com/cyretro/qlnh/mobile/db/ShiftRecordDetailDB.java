/*
 * Sets up the generic DAO for the ShiftRecordDetail table. Construction stores the table name,
 * leaves updates without a clause strategy and gives deletes a strategy built from one detail's
 * ShiftRecordDetailID. createContent converts an entity to ContentValues through
 * genericContentValues, formatting its dates via a callback. The Class getters supply the element
 * and array types, and getInstance offers a shared object made on first use.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the ShiftRecordDetail table, keyed by ShiftRecordDetailID.
 */
public class ShiftRecordDetailDB extends AbstractDao<ShiftRecordDetailBase> {

    /**
     * Cached instance; it is null before getInstance first runs.
     */
    private static ShiftRecordDetailDB instance;

    public ShiftRecordDetailDB() {
        TB_Name = "ShiftRecordDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ShiftRecordDetailBase>() {
            // The clause depends on the id alone; an id of 11 gives ShiftRecordDetailID='11'.
            @Override
            public String getClause(ShiftRecordDetailBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "ShiftRecordDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getShiftRecordDetailID()));
            }
        };
    }

    @Keep
    public static ShiftRecordDetailDB getInstance() {
        // Each call checks the field and creates the object only the first time.
        if (instance == null) {
            instance = new ShiftRecordDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final ShiftRecordDetailBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Date-to-text callback for genericContentValues; it is rebuilt on every
                // createContent call.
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
    public Class<ShiftRecordDetailBase> getClassType() {
        return ShiftRecordDetailBase.class;
    }

    @Override
    public Class<ShiftRecordDetailBase[]> getClassTypeList() {
        return ShiftRecordDetailBase[].class;
    }
}
