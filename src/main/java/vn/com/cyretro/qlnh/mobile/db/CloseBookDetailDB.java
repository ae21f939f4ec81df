/*
 * Maps CloseBookDetailBase entities onto the CloseBookDetail table through the AbstractDao base
 * class. The constructor fills the inherited table name and clause strategies. getInstance hands
 * out one shared object, built on first use. createContent turns an entity into ContentValues with
 * its dates written as text. The two class getters give the base class the entity type and its
 * array type.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the CloseBookDetail table, keyed by CloseBookDetailID.
 */
public class CloseBookDetailDB extends AbstractDao<CloseBookDetailBase> {

    /**
     * Shared object, null until the first getInstance call sets it.
     */
    private static CloseBookDetailDB instance;

    public CloseBookDetailDB() {
        TB_Name = "CloseBookDetail";
        // No update clause strategy is given; only the delete strategy below is filled in.
        updateClauseStragory = null;
        // For id ab'c the clause reads CloseBookDetailID='ab''c', because the escaper quotes the
        // value and doubles any quote inside it.
        deleteClauseStragory = new ClauseStragory<CloseBookDetailBase>() {
            @Override
            public String getClause(CloseBookDetailBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "CloseBookDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getCloseBookDetailID()));
            }
        };
    }

    @Keep
    public static CloseBookDetailDB getInstance() {
        if (instance == null) {
            instance = new CloseBookDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CloseBookDetailBase item) {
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

    @Override
    public Class<CloseBookDetailBase> getClassType() {
        return CloseBookDetailBase.class;
    }

    @Override
    public Class<CloseBookDetailBase[]> getClassTypeList() {
        return CloseBookDetailBase[].class;
    }
}
