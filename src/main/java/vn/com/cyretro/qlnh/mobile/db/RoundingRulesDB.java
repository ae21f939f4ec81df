/*
 * Gives AbstractDao the table name, the delete clause and the ContentValues conversion for
 * RoundingRulesBase. The delete clause matches rows on LastValue rather than an ID column. The
 * class getters supply the concrete entity and array types, and getInstance shares one instance,
 * built on first use.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.RoundingRulesBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the RoundingRules table, keyed by LastValue.
 */
public class RoundingRulesDB extends AbstractDao<RoundingRulesBase> {

    private static RoundingRulesDB instance;

    public RoundingRulesDB() {
        TB_Name = "RoundingRules";
        // No update clause is supplied; the base class's treatment of null applies.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<RoundingRulesBase>() {
            @Override
            public String getClause(RoundingRulesBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "LastValue=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getLastValue()));
            }
        };
    }

    /**
     * The first call creates the instance and later calls reuse it. The public constructor still
     * permits other instances.
     */
    @Keep
    public static RoundingRulesDB getInstance() {
        if (instance == null) {
            instance = new RoundingRulesDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final RoundingRulesBase item) {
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

    /**
     * Class token that stands in for T, which is erased at run time.
     */
    @Override
    public Class<RoundingRulesBase> getClassType() {
        return RoundingRulesBase.class;
    }

    @Override
    public Class<RoundingRulesBase[]> getClassTypeList() {
        return RoundingRulesBase[].class;
    }
}
