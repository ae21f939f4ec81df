/*
 * Maps UnitBase entities to rows of the Unit table, deletes by UnitID and writes dates as
 * yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.UnitBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class UnitDB extends AbstractDao<UnitBase> {

    private static UnitDB instance;

    private UnitDB() {
        super();
        TB_Name = "Unit";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<UnitBase>() {
            @Override
            public String getClause(UnitBase item) {
                // The ID goes through String.valueOf and sqlEscapeString, so a unit ID U yields
                // UnitID='U', and quotes inside it are doubled.
                return "UnitID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getUnitID()));
            }
        };
    }

    //region Override Dao
    @Override
    protected ContentValues createContent(UnitBase item) {
        ContentValues values;
        try {
            // The anonymous IParserDateString formats every Date field with the fixed pattern.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // On any exception the trace is printed and the method returns null.
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    @Keep
    public static UnitDB getInstance() {
        // A single instance, built on the first call.
        if (instance == null) {
            instance = new UnitDB();
        }
        return instance;
    }

    @Override
    public Class<UnitBase> getClassType() {
        return UnitBase.class;
    }

    @Override
    public Class<UnitBase[]> getClassTypeList() {
        return UnitBase[].class;
    }
    //endregion
}
