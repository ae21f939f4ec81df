/*
 * Gives the generic DAO what it needs for the SAInvoicePayment table. It supplies the table name,
 * a delete clause made from a payment's id and no update clause. createContent converts a payment
 * into ContentValues, writing dates as formatted text, and the Class getters report the single and
 * array entity types. A shared instance is created on the first getInstance call.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAInvoicePayment table, keyed by SAInvoicePaymentID.
 */
public class SAInvoicePaymentDB extends AbstractDao<SAInvoicePaymentBase> {

    /**
     * Cached instance; it stays null until getInstance first runs.
     */
    private static SAInvoicePaymentDB instance;

    public SAInvoicePaymentDB() {
        TB_Name = "SAInvoicePayment";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoicePaymentBase>() {
            // An id of a'b comes out as SAInvoicePaymentID='a''b', with the embedded quote doubled
            // by sqlEscapeString.
            @Override
            public String getClause(SAInvoicePaymentBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "SAInvoicePaymentID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSAInvoicePaymentID()));
            }
        };
    }

    @Keep
    public static SAInvoicePaymentDB getInstance() {
        if (instance == null) {
            instance = new SAInvoicePaymentDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAInvoicePaymentBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Receives a Date and returns its text form; a fresh callback object is made per
                // createContent call.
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
    public Class<SAInvoicePaymentBase> getClassType() {
        return SAInvoicePaymentBase.class;
    }

    @Override
    public Class<SAInvoicePaymentBase[]> getClassTypeList() {
        return SAInvoicePaymentBase[].class;
    }
}
