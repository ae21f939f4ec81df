/*
 * Binds the generic DAO to the SAInvoiceDetail table. The constructor fills the inherited table
 * name and clause strategies. createContent converts an entity to column values through
 * genericContentValues, using a fixed date pattern. The two Class getters name the entity type and
 * its array type, and getInstance hands out a shared instance made on first use.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAInvoiceDetail table, keyed by RefDetailID.
 */
public class SAInvoiceDetailDB extends AbstractDao<SAInvoiceDetailBase> {

    /**
     * Shared instance; it is null until the first getInstance call.
     */
    private static SAInvoiceDetailDB instance;

    public SAInvoiceDetailDB() {
        TB_Name = "SAInvoiceDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceDetailBase>() {
            // Example: an id of abc gives RefDetailID='abc'. A quote inside the id is doubled by
            // sqlEscapeString, so it cannot end the literal early.
            @Override
            public String getClause(SAInvoiceDetailBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "RefDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getRefDetailID()));
            }
        };
    }

    @Keep
    public static SAInvoiceDetailDB getInstance() {
        if (instance == null) {
            // Built once here and returned as is afterwards; the public constructor still allows
            // separate instances to be made.
            instance = new SAInvoiceDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAInvoiceDetailBase item) {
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
    public Class<SAInvoiceDetailBase> getClassType() {
        return SAInvoiceDetailBase.class;
    }

    @Override
    public Class<SAInvoiceDetailBase[]> getClassTypeList() {
        return SAInvoiceDetailBase[].class;
    }
}
