/*
 * Ties the generic DAO to the SAInvoiceTemporary table. Unlike the keyed tables beside it, its
 * constructor leaves both clause strategies unset, so it supplies no per-row delete or update
 * clause. createContent converts an entity to ContentValues with formatted dates, and the Class
 * getters give the entity and array types.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAInvoiceTemporary table.
 */
public class SAInvoiceTemporaryDB extends AbstractDao<SAInvoiceTemporaryBase> {

    /**
     * Created by getInstance on first use.
     */
    private static SAInvoiceTemporaryDB instance;

    public SAInvoiceTemporaryDB() {
        TB_Name = "SAInvoiceTemporary";
        updateClauseStragory = null;
        // Left null like the update strategy, so no clause is built from any entity field.
        deleteClauseStragory = null;
    }

    @Keep
    public static SAInvoiceTemporaryDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceTemporaryDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAInvoiceTemporaryBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // genericContentValues gets the item plus this date callback.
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
    public Class<SAInvoiceTemporaryBase> getClassType() {
        return SAInvoiceTemporaryBase.class;
    }

    @Override
    public Class<SAInvoiceTemporaryBase[]> getClassTypeList() {
        return SAInvoiceTemporaryBase[].class;
    }
}
