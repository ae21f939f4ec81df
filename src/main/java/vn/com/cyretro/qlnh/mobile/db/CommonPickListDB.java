/*
 * Connects CommonPickListBase entities to the CommonPickList table via AbstractDao. Construction
 * sets the inherited table name and a delete clause built from the id. getInstance keeps one
 * shared instance. createContent converts an entity into ContentValues, using a date formatter
 * passed into genericContentValues.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CommonPickListBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the CommonPickList table, keyed by CommonPickListID.
 */
public class CommonPickListDB extends AbstractDao<CommonPickListBase> {

    /**
     * Set once by getInstance and reused by every later call.
     */
    private static CommonPickListDB instance;

    public CommonPickListDB() {
        TB_Name = "CommonPickList";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CommonPickListBase>() {
            @Override
            public String getClause(CommonPickListBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "CommonPickListID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getCommonPickListID()));
            }
        };
    }

    @Keep
    public static CommonPickListDB getInstance() {
        // Only a call made while instance is still null builds the object; the constructor is
        // public, so new can still make separate ones.
        if (instance == null) {
            instance = new CommonPickListDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CommonPickListBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous IParserDateString is the Date-to-text callback handed to
            // genericContentValues; HH is the 24-hour field, so 2 pm is written as 14.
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
    public Class<CommonPickListBase> getClassType() {
        return CommonPickListBase.class;
    }

    @Override
    public Class<CommonPickListBase[]> getClassTypeList() {
        return CommonPickListBase[].class;
    }
}
