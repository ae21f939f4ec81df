/*
 * Maps EmployeeBase entities onto the Employee table through AbstractDao. The constructor sets the
 * inherited table name and a delete clause keyed on EmployeeID. getInstance returns one shared
 * object, created on first use. createContent converts an entity into ContentValues with dates
 * formatted as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the Employee table, keyed by EmployeeID: the staff that the sync downloads.
 */
public class EmployeeDB extends AbstractDao<EmployeeBase> {

    /**
     * Shared object, filled in by the first getInstance call.
     */
    private static EmployeeDB instance;

    public EmployeeDB() {
        TB_Name = "Employee";
        updateClauseStragory = null;
        // If getEmployeeID returns a null reference, String.valueOf gives the text null and the
        // clause becomes EmployeeID='null'.
        deleteClauseStragory = new ClauseStragory<EmployeeBase>() {
            @Override
            public String getClause(EmployeeBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "EmployeeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getEmployeeID()));
            }
        };
    }

    @Keep
    public static EmployeeDB getInstance() {
        if (instance == null) {
            instance = new EmployeeDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final EmployeeBase item) {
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
            // Printing is the only handling; the caller sees no exception.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<EmployeeBase> getClassType() {
        return EmployeeBase.class;
    }

    /**
     * Array class of the entity; the name says List but the value is an array type.
     */
    @Override
    public Class<EmployeeBase[]> getClassTypeList() {
        return EmployeeBase[].class;
    }
}
