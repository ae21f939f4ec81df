/*
 * Maps CashierBase entities to the Cashier table for AbstractDao. It supplies the table name, a
 * delete clause that matches CashierID as an escaped string literal, and a conversion of an entity
 * into ContentValues with dates formatted by a callback, and it also reports the entity class and
 * array class. No update clause is set. The private constructor leaves getInstance as the only
 * source of the instance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CashierBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * DAO for the Cashier table, which the sync fills; rows are deleted by CashierID.
 */
public class CashierDB extends AbstractDao<CashierBase> {

    /**
     * The single instance, built lazily by getInstance.
     */
    private static CashierDB instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private CashierDB() {
        super();
        TB_Name = "Cashier";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CashierBase>() {
            @Override
            public String getClause(CashierBase item) {
                // The id becomes text before escaping, so an id of 3 yields CashierID='3' and is
                // compared as a string.
                return "CashierID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getCashierID()));
            }
        };
    }

    @Override
    protected ContentValues createContent(CashierBase item) {
        ContentValues values;
        try {
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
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
    public static CashierDB getInstance() {
        if (instance == null) {
            instance = new CashierDB();
        }
        return instance;
    }

    /**
     * The class objects are passed back because erasure hides the type argument from AbstractDao
     * at run time.
     */
    @Override
    public Class<CashierBase> getClassType() {
        return CashierBase.class;
    }

    @Override
    public Class<CashierBase[]> getClassTypeList() {
        return CashierBase[].class;
    }
}
