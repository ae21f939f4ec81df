/*
 * Binds KitchenBase entities to the Kitchen table through the generic AbstractDao base. The
 * private constructor fixes the table name and a delete condition on the kitchen id. createContent
 * converts an entity into column values with text dates, and the class getters report the concrete
 * type. All access goes through the single lazily created instance returned by getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.KitchenBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * DAO for the Kitchen table, which the sync fills; rows are deleted by KitchenID.
 */
public class KitchenDB extends AbstractDao<KitchenBase> {

    private static KitchenDB instance;

    private KitchenDB() {
        super();
        TB_Name = "Kitchen";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<KitchenBase>() {
            @Override
            public String getClause(KitchenBase item) {
                // The id is quoted by sqlEscapeString, so an id of 3 gives KitchenID='3'. Quotes
                // inside an id are doubled rather than ending the literal.
                return "KitchenID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getKitchenID()));
            }
        };
    }

    @Override
    protected ContentValues createContent(KitchenBase item) {
        ContentValues values;
        try {
            // Each Date becomes yyyy-MM-dd HH:mm:ss text before being put into the column values.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // values starts unassigned, so this assignment lets the method compile; the caller
            // gets null when conversion fails.
            values = null;
        }
        return values;
    }

    @Keep
    public static KitchenDB getInstance() {
        // The instance is created on the first call and shared by every later caller.
        if (instance == null) {
            instance = new KitchenDB();
        }
        return instance;
    }

    /**
     * Gives the generic base the concrete entity class; the method below gives its array class.
     */
    @Override
    public Class<KitchenBase> getClassType() {
        return KitchenBase.class;
    }

    @Override
    public Class<KitchenBase[]> getClassTypeList() {
        return KitchenBase[].class;
    }
}
