/*
 * Handles the InvoiceAutoID table through the generic AbstractDao base. It supplies the table
 * name, no update or delete condition, conversion of an entity into column values with text dates,
 * and the entity and array classes. A lazily created instance is shared through getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InvoiceAutoID table.
 */
public class InvoiceAutoIDDB extends AbstractDao<InvoiceAutoID> {

    private static InvoiceAutoIDDB instance;

    public InvoiceAutoIDDB() {
        TB_Name = "InvoiceAutoID";
        updateClauseStragory = null;
        // No delete condition is given, so this DAO adds no per-row delete clause.
        deleteClauseStragory = null;
    }

    @Keep
    public static InvoiceAutoIDDB getInstance() {
        // The instance is made on the first call and reused by every later one.
        if (instance == null) {
            instance = new InvoiceAutoIDDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InvoiceAutoID item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The callback turns each Date into yyyy-MM-dd HH:mm:ss text.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The failure is printed and swallowed, so the caller sees it only as the null return.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Names the concrete entity class and, below, its array class for the generic base.
     */
    @Override
    public Class<InvoiceAutoID> getClassType() {
        return InvoiceAutoID.class;
    }

    @Override
    public Class<InvoiceAutoID[]> getClassTypeList() {
        return InvoiceAutoID[].class;
    }
}
