/*
 * Adapts the generic DAO to the SelfOrder table. The constructor sets the table name, leaves
 * updates without a clause strategy and gives deletes one that quotes the entity's SelfOrderID.
 * createContent converts an entity into ContentValues, with dates rendered as text, and the two
 * Class getters identify the entity and its array type. A shared instance is created on demand by
 * getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SelfOrder table, keyed by SelfOrderID.
 */
public class SelfOrderDB extends AbstractDao<SelfOrderBase> {

    /**
     * Shared object, assigned on the first getInstance call.
     */
    private static SelfOrderDB instance;

    public SelfOrderDB() {
        TB_Name = "SelfOrder";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfOrderBase>() {
            // Example: SelfOrderID of x1 becomes SelfOrderID='x1'; any single quote in the id is
            // doubled before quoting.
            @Override
            public String getClause(SelfOrderBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "SelfOrderID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSelfOrderID()));
            }
        };
    }

    @Keep
    public static SelfOrderDB getInstance() {
        if (instance == null) {
            instance = new SelfOrderDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SelfOrderBase item) {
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
    public Class<SelfOrderBase> getClassType() {
        return SelfOrderBase.class;
    }

    @Override
    public Class<SelfOrderBase[]> getClassTypeList() {
        return SelfOrderBase[].class;
    }
}
