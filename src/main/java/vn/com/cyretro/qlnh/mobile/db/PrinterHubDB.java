/*
 * Lets AbstractDao persist PrinterHubBase entities. The constructor sets the table name and a
 * delete clause built from the entity's id, createContent converts an entity to ContentValues with
 * text dates, and the class getters give the base its concrete types. One instance is shared
 * through getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrinterHubBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the PrinterHub table, keyed by PrinterHubID.
 */
public class PrinterHubDB extends AbstractDao<PrinterHubBase> {

    private static PrinterHubDB instance;

    public PrinterHubDB() {
        TB_Name = "PrinterHub";
        // Left null; this DAO supplies no update clause.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrinterHubBase>() {
            @Override
            public String getClause(PrinterHubBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "PrinterHubID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPrinterHubID()));
            }
        };
    }

    /**
     * The first call builds the instance and later calls return the cached one. The public
     * constructor still allows separate instances.
     */
    @Keep
    public static PrinterHubDB getInstance() {
        if (instance == null) {
            instance = new PrinterHubDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final PrinterHubBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The date callback is handed to genericContentValues, so the base decides which
            // fields are Dates and this class only fixes their text form.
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
     * Class token the base uses in place of T, whose type is erased at run time.
     */
    @Override
    public Class<PrinterHubBase> getClassType() {
        return PrinterHubBase.class;
    }

    @Override
    public Class<PrinterHubBase[]> getClassTypeList() {
        return PrinterHubBase[].class;
    }
}
