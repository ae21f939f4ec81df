/*
 * Handles the KitchenAreaReference table through the generic AbstractDao base. The table name is
 * set in the constructor, and no clause strategies are set. Entities are converted to column
 * values with dates as text, and the class getters supply the concrete types. getInstance lazily
 * creates and then reuses one shared instance; the public constructor still allows others.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.KitchenAreaReference;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the KitchenAreaReference table.
 */
public class KitchenAreaReferenceDB extends AbstractDao<KitchenAreaReference> {

    private static KitchenAreaReferenceDB instance;

    public KitchenAreaReferenceDB() {
        TB_Name = "KitchenAreaReference";
        updateClauseStragory = null;
        // With no delete condition given, this class supplies no way to single out one row for
        // deletion.
        deleteClauseStragory = null;
    }

    @Keep
    public static KitchenAreaReferenceDB getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new KitchenAreaReferenceDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final KitchenAreaReference item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // Date fields are stored as yyyy-MM-dd HH:mm:ss strings through this callback.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The exception is only printed, so a failed conversion reaches the caller as null.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Tells the generic base the entity class; the next method gives the array class.
     */
    @Override
    public Class<KitchenAreaReference> getClassType() {
        return KitchenAreaReference.class;
    }

    @Override
    public Class<KitchenAreaReference[]> getClassTypeList() {
        return KitchenAreaReference[].class;
    }
}
