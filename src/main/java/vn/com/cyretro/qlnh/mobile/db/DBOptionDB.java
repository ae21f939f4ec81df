/*
 * Maps DBOptionBase entities onto the DBOption table through AbstractDao. The constructor sets the
 * table name and a delete clause keyed on DBOptionID. getInstance returns one shared object, built
 * on first use. createContent turns an entity into ContentValues with dates written in a fixed
 * text pattern.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the DBOption table, keyed by DBOptionID.
 */
public class DBOptionDB extends AbstractDao<DBOptionBase> {

    /**
     * Holds the single instance that getInstance creates on demand.
     */
    private static DBOptionDB instance;

    public DBOptionDB() {
        TB_Name = "DBOption";
        // Left null, so only deletes get a clause from this class.
        updateClauseStragory = null;
        // For id ab'c the clause is DBOptionID='ab''c'; the escaper wraps the value in quotes and
        // doubles any quote inside.
        deleteClauseStragory = new ClauseStragory<DBOptionBase>() {
            @Override
            public String getClause(DBOptionBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "DBOptionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getDBOptionID()));
            }
        };
    }

    @Keep
    public static DBOptionDB getInstance() {
        if (instance == null) {
            instance = new DBOptionDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final DBOptionBase item) {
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
    public Class<DBOptionBase> getClassType() {
        return DBOptionBase.class;
    }

    @Override
    public Class<DBOptionBase[]> getClassTypeList() {
        return DBOptionBase[].class;
    }
}
