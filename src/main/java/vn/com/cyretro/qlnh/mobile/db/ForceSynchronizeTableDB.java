/*
 * Connects the ForceSynchronizeTable table to AbstractDao with plain Object as the entity type.
 * The constructor names the table and sets no update or delete clause. getInstance shares one
 * object, built on first use. createContent hands any object to genericContentValues together with
 * a date formatter.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;

import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the ForceSynchronizeTable table.
 */
public class ForceSynchronizeTableDB extends AbstractDao<Object> {

    private static ForceSynchronizeTableDB instance;

    public ForceSynchronizeTableDB() {
        TB_Name = "ForceSynchronizeTable";
        updateClauseStragory = null;
        // Both strategies are null, so this class gives no key-based clause.
        deleteClauseStragory = null;
    }

    @Keep
    public static ForceSynchronizeTableDB getInstance() {
        // Created on the first call only.
        if (instance == null) {
            instance = new ForceSynchronizeTableDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final Object item) {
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

    /**
     * The entity class is plain Object, so this class fixes no concrete row type.
     */
    @Override
    public Class<Object> getClassType() {
        return Object.class;
    }

    @Override
    public Class<Object[]> getClassTypeList() {
        return Object[].class;
    }
}
