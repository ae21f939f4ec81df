/*
 * Connects the generic DAO to the Shift table. Its constructor is private, so code outside the
 * class can get an object only through getInstance, which builds one on first call. The
 * constructor sets the table name and a delete strategy but no update strategy. createContent
 * turns a shift into ContentValues through genericContentValues, and the Class getters give the
 * element and array types.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * DAO for the Shift table, which the sync fills; rows are deleted by ShiftID.
 */
public class ShiftDB extends AbstractDao<ShiftBase> {

    private static ShiftDB instance;

    private ShiftDB() {
        // Runs the base constructor before the inherited fields are assigned below.
        super();
        TB_Name = "Shift";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ShiftBase>() {
            @Override
            public String getClause(ShiftBase item) {
                // An id of 5 gives ShiftID='5'; quotes inside the id are doubled.
                return "ShiftID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getShiftID()));
            }
        };
    }

    @Override
    protected ContentValues createContent(ShiftBase item) {
        ContentValues values;
        // On any exception the trace is printed and null is returned in place of a throw.
        try {
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Dates become yyyy-MM-dd HH:mm:ss text.
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    @Keep
    public static ShiftDB getInstance() {
        if (instance == null) {
            instance = new ShiftDB();
        }
        return instance;
    }

    @Override
    public Class<ShiftBase> getClassType() {
        return ShiftBase.class;
    }

    @Override
    public Class<ShiftBase[]> getClassTypeList() {
        return ShiftBase[].class;
    }
}
