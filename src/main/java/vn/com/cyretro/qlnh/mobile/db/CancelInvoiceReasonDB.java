/*
 * Maps CancelInvoiceReasonBase entities to the CancelInvoiceReason table for AbstractDao. It
 * supplies the table name, a delete clause that matches CancelInvoiceID as an escaped string
 * literal, a conversion of an entity into ContentValues with dates formatted by a callback, and
 * the entity class and array class. The update clause is left null. One shared instance is handed
 * out by getInstance, although the public constructor allows others.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CancelInvoiceReasonBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the CancelInvoiceReason table, keyed by CancelInvoiceID.
 */
public class CancelInvoiceReasonDB extends AbstractDao<CancelInvoiceReasonBase> {

    /**
     * Shared instance, created on the first call to getInstance.
     */
    private static CancelInvoiceReasonDB instance;

    public CancelInvoiceReasonDB() {
        TB_Name = "CancelInvoiceReason";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CancelInvoiceReasonBase>() {
            // sqlEscapeString quotes the text and doubles inner single quotes, so an id of C'2
            // yields CancelInvoiceID='C''2' and cannot end the literal early.
            @Override
            public String getClause(CancelInvoiceReasonBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "CancelInvoiceID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getCancelInvoiceID()));
            }
        };
    }

    @Keep
    public static CancelInvoiceReasonDB getInstance() {
        // The instance is made only once; later calls return the same object.
        if (instance == null) {
            instance = new CancelInvoiceReasonDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CancelInvoiceReasonBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The date callback is passed into genericContentValues, which calls it for Date
            // values. Any exception is printed and leaves content null for the caller.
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
     * These return the entity class and its array class, which AbstractDao can't read from its
     * erased type argument.
     */
    @Override
    public Class<CancelInvoiceReasonBase> getClassType() {
        return CancelInvoiceReasonBase.class;
    }

    @Override
    public Class<CancelInvoiceReasonBase[]> getClassTypeList() {
        return CancelInvoiceReasonBase[].class;
    }
}
