/*
 * Gives the AbstractDao base what it needs to store and delete PrintOptionDetailBase rows. The
 * constructor sets the table name and a delete clause keyed on the entity's id, createContent
 * builds ContentValues with dates written as text, and the class getters name the concrete entity
 * and array types. getInstance returns one shared instance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the PrintOptionDetail table, keyed by PrintOptionDetailID.
 */
public class PrintOptionDetailDB extends AbstractDao<PrintOptionDetailBase> {

    private static PrintOptionDetailDB instance;

    public PrintOptionDetailDB() {
        TB_Name = "PrintOptionDetail";
        // No update clause is set, so update behaviour falls to the base class's handling of null.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrintOptionDetailBase>() {
            @Override
            public String getClause(PrintOptionDetailBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "PrintOptionDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPrintOptionDetailID()));
            }
        };
    }

    /**
     * Creates the instance on first use; later calls return it unchanged. The constructor is
     * public, so direct construction bypasses this cache.
     */
    @Keep
    public static PrintOptionDetailDB getInstance() {
        if (instance == null) {
            instance = new PrintOptionDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final PrintOptionDetailBase item) {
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
            // The exception is only printed. The null content then goes back to the caller in the
            // base class.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<PrintOptionDetailBase> getClassType() {
        return PrintOptionDetailBase.class;
    }

    /**
     * Supplies the PrintOptionDetailBase[] class token, which the generic base cannot build from T
     * alone.
     */
    @Override
    public Class<PrintOptionDetailBase[]> getClassTypeList() {
        return PrintOptionDetailBase[].class;
    }
}
