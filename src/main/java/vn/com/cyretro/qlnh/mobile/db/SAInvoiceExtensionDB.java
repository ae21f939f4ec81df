/*
 * Adapts the generic DAO to the SAInvoiceExtension table. Construction sets the table name and a
 * delete strategy that builds a clause from one entity's id, with no update strategy.
 * createContent hands the entity and a date-to-text callback to genericContentValues. The Class
 * getters report the entity and array types, and getInstance supplies a shared object created on
 * first use.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAInvoiceExtension table, keyed by SAInvoiceExtensionID.
 */
public class SAInvoiceExtensionDB extends AbstractDao<SAInvoiceExtensionBase> {

    /**
     * Holds the instance getInstance creates; it is null before the first call.
     */
    private static SAInvoiceExtensionDB instance;

    public SAInvoiceExtensionDB() {
        TB_Name = "SAInvoiceExtension";
        updateClauseStragory = null;
        // Anonymous strategy that turns an entity into the clause text matching its own row.
        deleteClauseStragory = new ClauseStragory<SAInvoiceExtensionBase>() {
            // With an id of 7 the result is SAInvoiceExtensionID='7', because the value is quoted
            // as text even when it is numeric.
            @Override
            public String getClause(SAInvoiceExtensionBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "SAInvoiceExtensionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSAInvoiceExtensionID()));
            }
        };
    }

    @Keep
    public static SAInvoiceExtensionDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceExtensionDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAInvoiceExtensionBase item) {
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
    public Class<SAInvoiceExtensionBase> getClassType() {
        return SAInvoiceExtensionBase.class;
    }

    /**
     * Array form of the entity Class returned above.
     */
    @Override
    public Class<SAInvoiceExtensionBase[]> getClassTypeList() {
        return SAInvoiceExtensionBase[].class;
    }
}
