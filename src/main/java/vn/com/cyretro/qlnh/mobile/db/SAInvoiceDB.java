/*
 * Connects SAInvoiceBase entities to the AbstractDao base. The constructor names the table and
 * builds the delete clause from the entity's RefID, createContent turns an entity into
 * ContentValues with dates as text, and the class getters report the concrete entity and array
 * types. getInstance shares one lazily built instance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAInvoice table, keyed by RefID.
 */
public class SAInvoiceDB extends AbstractDao<SAInvoiceBase> {

    private static SAInvoiceDB instance;

    public SAInvoiceDB() {
        TB_Name = "SAInvoice";
        // No update clause is set; updates depend on how the base handles a null strategy.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceBase>() {
            @Override
            public String getClause(SAInvoiceBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "RefID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getRefID()));
            }
        };
    }

    /**
     * Creates the instance only while the field is null and then always returns it. The public
     * constructor still lets callers build their own.
     */
    @Keep
    public static SAInvoiceDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAInvoiceBase item) {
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
            // The failure is printed and swallowed, so the caller gets only the null content.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Gives the base the SAInvoiceBase class, which it cannot read from its erased T.
     */
    @Override
    public Class<SAInvoiceBase> getClassType() {
        return SAInvoiceBase.class;
    }

    @Override
    public Class<SAInvoiceBase[]> getClassTypeList() {
        return SAInvoiceBase[].class;
    }
}
