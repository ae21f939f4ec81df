/*
 * Adapts ReasonBase entities to the AbstractDao base. The constructor sets the table name and a
 * delete clause keyed on the id, createContent converts an entity to ContentValues with text
 * dates, and the class getters reveal the concrete types. getInstance keeps one shared instance,
 * created on first use.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReasonBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the Reason table, keyed by ReasonID.
 */
public class ReasonDB extends AbstractDao<ReasonBase> {

    private static ReasonDB instance;

    public ReasonDB() {
        TB_Name = "Reason";
        // Left null, so this DAO adds no update clause.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ReasonBase>() {
            @Override
            public String getClause(ReasonBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "ReasonID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getReasonID()));
            }
        };
    }

    /**
     * The first call creates the instance and later calls return it. Since the constructor is
     * public, new can still create separate instances.
     */
    @Keep
    public static ReasonDB getInstance() {
        if (instance == null) {
            instance = new ReasonDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final ReasonBase item) {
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
            // The trace is printed and the exception is swallowed, so the caller sees only the
            // null result.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Gives the generic base the ReasonBase class, which erasure of T would otherwise hide at run
     * time.
     */
    @Override
    public Class<ReasonBase> getClassType() {
        return ReasonBase.class;
    }

    @Override
    public Class<ReasonBase[]> getClassTypeList() {
        return ReasonBase[].class;
    }
}
