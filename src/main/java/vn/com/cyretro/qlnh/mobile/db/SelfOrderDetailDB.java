/*
 * Sets up the generic DAO for the SelfOrderDetail table. Construction stores the table name,
 * leaves the update strategy null and adds a delete strategy that quotes one detail row's
 * SelfOrderDetailID. createContent converts a detail entity into ContentValues through
 * genericContentValues, with dates rendered by a pattern callback. The Class getters provide the
 * entity and array types, and getInstance offers a lazily built shared instance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SelfOrderDetail table, keyed by SelfOrderDetailID.
 */
public class SelfOrderDetailDB extends AbstractDao<SelfOrderDetailBase> {

    /**
     * Cached instance for getInstance; null until first requested.
     */
    private static SelfOrderDetailDB instance;

    public SelfOrderDetailDB() {
        TB_Name = "SelfOrderDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfOrderDetailBase>() {
            // Uses only the entity's SelfOrderDetailID; an id of 3 gives SelfOrderDetailID='3'.
            @Override
            public String getClause(SelfOrderDetailBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "SelfOrderDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSelfOrderDetailID()));
            }
        };
    }

    @Keep
    public static SelfOrderDetailDB getInstance() {
        // Checked on each call; the object is created only while the field is still null.
        if (instance == null) {
            instance = new SelfOrderDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SelfOrderDetailBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Maps a Date to its text form for genericContentValues; a new callback is built
                // on every createContent call.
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
    public Class<SelfOrderDetailBase> getClassType() {
        return SelfOrderDetailBase.class;
    }

    @Override
    public Class<SelfOrderDetailBase[]> getClassTypeList() {
        return SelfOrderDetailBase[].class;
    }
}
