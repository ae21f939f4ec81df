/*
 * Keeps one shared NationalDB that turns a National entity into column values for the National
 * table, writes each Date field as text in the pattern yyyy-MM-dd HH:mm:ss, and matches rows to
 * delete on the Language column. No update clause is set here.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnh.object.National;

/**
 * Data access for the National table (the restaurant's country), keyed by Language: the sync
 * download stores the row the server sends here (SynchronizeController.callHandlerSyncData).
 */
public class NationalDB extends AbstractDao<National> {

    private static NationalDB instance;

    public NationalDB() {
        TB_Name = "National";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<National>() {
            @Override
            public String getClause(National entity) {
                // Delete clause escapes the key as an SQL string literal.
                return "Language=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getLanguage()));
            }
        };
    }

    @Keep
    public static NationalDB getInstance() {
        // The object is made on the first call and the same one is returned by every later call.
        if (instance == null) {
            instance = new NationalDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(final National item) {
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // The year comes first and the hour uses a 24-hour clock, so the stored text
                    // sorts in time order.
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // On failure content is still null, so null is returned and the caller gets no column
            // values.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<National> getClassType() {
        return National.class;
    }

    @Override
    public Class<National[]> getClassTypeList() {
        return National[].class;
    }
}
