/*
 * Binds the generic DAO to the ShiftRecord table. The constructor sets the table name and a delete
 * strategy that quotes one record's ShiftRecordID, with no update strategy. createContent passes
 * the record and a date-formatting callback to genericContentValues to get its ContentValues. The
 * two Class getters name the entity and array types, and getInstance returns a shared instance
 * built on first call.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the ShiftRecord table, keyed by ShiftRecordID.
 */
public class ShiftRecordDB extends AbstractDao<ShiftRecordBase> {

    /**
     * Null until the first getInstance call sets it.
     */
    private static ShiftRecordDB instance;

    public ShiftRecordDB() {
        TB_Name = "ShiftRecord";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ShiftRecordBase>() {
            // Example: ShiftRecordID of r'1 becomes ShiftRecordID='r''1', with the inner quote
            // doubled.
            @Override
            public String getClause(ShiftRecordBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "ShiftRecordID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getShiftRecordID()));
            }
        };
    }

    @Keep
    public static ShiftRecordDB getInstance() {
        // Lazily built; the public constructor can still create other instances.
        if (instance == null) {
            instance = new ShiftRecordDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final ShiftRecordBase item) {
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
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<ShiftRecordBase> getClassType() {
        return ShiftRecordBase.class;
    }

    @Override
    public Class<ShiftRecordBase[]> getClassTypeList() {
        return ShiftRecordBase[].class;
    }
}
