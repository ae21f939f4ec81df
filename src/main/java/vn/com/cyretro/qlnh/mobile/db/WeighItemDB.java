/*
 * Maps WeighItemBase entities to rows of the WeighItem table, deletes by WeighItemID and writes
 * Date fields as yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class WeighItemDB extends AbstractDao<WeighItemBase> {
    private static WeighItemDB instance;

    private WeighItemDB() {
        super();
        TB_Name = "WeighItem";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<WeighItemBase>() {
            @Override
            public String getClause(WeighItemBase item) {
                // The ID is turned into text with String.valueOf and quoted with sqlEscapeString,
                // so W gives WeighItemID='W', and a single quote inside is doubled.
                return "WeighItemID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getWeighItemID()));
            }
        };
    }

    //region Override Dao
    @Override
    protected ContentValues createContent(WeighItemBase item) {
        ContentValues values;
        try {
            // The anonymous IParserDateString formats each Date field with the fixed pattern.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (java.lang.Exception ex) {
            // Any exception while building values is printed and the result is null.
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    @Keep
    public static WeighItemDB getInstance() {
        // Created on first use and then reused for all callers.
        if (instance == null) {
            instance = new WeighItemDB();
        }
        return instance;
    }

    /**
     * These Class objects let the base class refer to the entity and its array type.
     */
    @Override
    public Class<WeighItemBase> getClassType() {
        return WeighItemBase.class;
    }

    @Override
    public Class<WeighItemBase[]> getClassTypeList() {
        return WeighItemBase[].class;
    }
    //endregion
}
