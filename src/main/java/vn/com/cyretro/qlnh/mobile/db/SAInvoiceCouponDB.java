/*
 * Lets the AbstractDao base persist SAInvoiceCouponBase entities. The constructor sets the table
 * name and a delete clause keyed on the entity's id, createContent turns an entity into
 * ContentValues with text dates, and the class getters hand over the concrete types. getInstance
 * provides one shared instance, created lazily.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAInvoiceCoupon table, keyed by SAInvoiceCouponID.
 */
public class SAInvoiceCouponDB extends AbstractDao<SAInvoiceCouponBase> {

    private static SAInvoiceCouponDB instance;

    public SAInvoiceCouponDB() {
        TB_Name = "SAInvoiceCoupon";
        // Left null, so this DAO supplies no update clause of its own.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceCouponBase>() {
            @Override
            public String getClause(SAInvoiceCouponBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "SAInvoiceCouponID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSAInvoiceCouponID()));
            }
        };
    }

    /**
     * Builds the instance the first time and returns the same object on every later call.
     */
    @Keep
    public static SAInvoiceCouponDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceCouponDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAInvoiceCouponBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous IParserDateString is the hook the base calls to turn each Date field
            // into text.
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
    public Class<SAInvoiceCouponBase> getClassType() {
        return SAInvoiceCouponBase.class;
    }

    /**
     * SAInvoiceCouponBase[] token for code in the base that needs the array type at run time.
     */
    @Override
    public Class<SAInvoiceCouponBase[]> getClassTypeList() {
        return SAInvoiceCouponBase[].class;
    }
}
