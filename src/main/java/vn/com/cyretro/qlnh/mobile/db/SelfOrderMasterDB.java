/*
 * Wires the generic DAO to the SelfOrderMaster table. The constructor names the table, sets no
 * update clause strategy and installs a delete strategy keyed on an entity's MasterID.
 * createContent converts a master entity into ContentValues, passing genericContentValues a
 * callback that formats dates. The Class getters report the single and array types, and
 * getInstance returns a shared object built on first use.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SelfOrderMaster table, keyed by MasterID.
 */
public class SelfOrderMasterDB extends AbstractDao<SelfOrderMasterBase> {

    /**
     * Set by the first getInstance call and reused afterwards.
     */
    private static SelfOrderMasterDB instance;

    public SelfOrderMasterDB() {
        TB_Name = "SelfOrderMaster";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfOrderMasterBase>() {
            // Builds the clause from MasterID only; an id of m'2 becomes MasterID='m''2'.
            @Override
            public String getClause(SelfOrderMasterBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "MasterID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getMasterID()));
            }
        };
    }

    @Keep
    public static SelfOrderMasterDB getInstance() {
        // Lazy creation here; the constructor is public, so separate instances can also exist.
        if (instance == null) {
            instance = new SelfOrderMasterDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SelfOrderMasterBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Given a Date, returns its text in the pattern below.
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
    public Class<SelfOrderMasterBase> getClassType() {
        return SelfOrderMasterBase.class;
    }

    @Override
    public Class<SelfOrderMasterBase[]> getClassTypeList() {
        return SelfOrderMasterBase[].class;
    }
}
