/*
 * Maps SAInvoiceEditCancel entities onto their table for the generic DAO. The constructor names
 * the table and installs a delete clause but no update clause. createContent flattens an entity
 * into ContentValues, with dates turned into text, and the Class getters report the element and
 * array types. Callers normally reach the object through getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceEditCancelBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAInvoiceEditCancel table, keyed by SAInvoiceEditCancelID.
 */
public class SAInvoiceEditCancelDB extends AbstractDao<SAInvoiceEditCancelBase> {

    /**
     * Filled lazily by getInstance and kept from then on.
     */
    private static SAInvoiceEditCancelDB instance;

    public SAInvoiceEditCancelDB() {
        TB_Name = "SAInvoiceEditCancel";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceEditCancelBase>() {
            // The clause is built from the entity's id alone and ignores its other fields; an id
            // of 42 gives SAInvoiceEditCancelID='42'.
            @Override
            public String getClause(SAInvoiceEditCancelBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "SAInvoiceEditCancelID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSAInvoiceEditCancelID()));
            }
        };
    }

    @Keep
    public static SAInvoiceEditCancelDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceEditCancelDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAInvoiceEditCancelBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Called with a Date and returns text despite the method name; this anonymous
                // parser is rebuilt on every createContent call.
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
    public Class<SAInvoiceEditCancelBase> getClassType() {
        return SAInvoiceEditCancelBase.class;
    }

    @Override
    public Class<SAInvoiceEditCancelBase[]> getClassTypeList() {
        return SAInvoiceEditCancelBase[].class;
    }
}
