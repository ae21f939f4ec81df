/*
 * Configures the generic DAO for the SAVATInfo table. It sets the table name and a delete strategy
 * built from each entity's VATID, and leaves the update strategy null. createContent converts an
 * entity to ContentValues with dates formatted as text. The Class getters expose the element and
 * array types, and getInstance returns a lazily made shared object.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SAVATInfo table, keyed by VATID.
 */
public class SAVATInfoDB extends AbstractDao<SAVATInfoBase> {

    /**
     * Null until getInstance builds it.
     */
    private static SAVATInfoDB instance;

    public SAVATInfoDB() {
        TB_Name = "SAVATInfo";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAVATInfoBase>() {
            // Matches rows on VATID alone; an id of 12 gives VATID='12'.
            @Override
            public String getClause(SAVATInfoBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "VATID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getVATID()));
            }
        };
    }

    @Keep
    public static SAVATInfoDB getInstance() {
        // The first call builds the instance, and later calls return the same one.
        if (instance == null) {
            instance = new SAVATInfoDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SAVATInfoBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Turns each Date field into text; this object is created anew on each
                // createContent call.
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
    public Class<SAVATInfoBase> getClassType() {
        return SAVATInfoBase.class;
    }

    @Override
    public Class<SAVATInfoBase[]> getClassTypeList() {
        return SAVATInfoBase[].class;
    }
}
