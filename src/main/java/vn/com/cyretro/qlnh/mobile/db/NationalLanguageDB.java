/*
 * Maps NationalLanguageBase entities to the NationalLanguage table through the generic AbstractDao
 * base. The constructor names the table and builds a delete condition from the row's id.
 * createContent produces column values with dates as text, and the class getters give the base its
 * concrete types. getInstance returns one lazily created shared instance, while the public
 * constructor still allows other instances.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NationalLanguageBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the NationalLanguage table, keyed by NationalLanguageID.
 */
public class NationalLanguageDB extends AbstractDao<NationalLanguageBase> {

    private static NationalLanguageDB instance;

    public NationalLanguageDB() {
        TB_Name = "NationalLanguage";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<NationalLanguageBase>() {
            @Override
            public String getClause(NationalLanguageBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "NationalLanguageID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getNationalLanguageID()));
            }
        };
    }

    @Keep
    public static NationalLanguageDB getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new NationalLanguageDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final NationalLanguageBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The callback formats each Date as yyyy-MM-dd HH:mm:ss before it is stored.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Only a stack trace is printed, so the failure reaches the caller as null.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Supplies the concrete entity class to the generic base; the method below supplies the array
     * class.
     */
    @Override
    public Class<NationalLanguageBase> getClassType() {
        return NationalLanguageBase.class;
    }

    @Override
    public Class<NationalLanguageBase[]> getClassTypeList() {
        return NationalLanguageBase[].class;
    }
}
