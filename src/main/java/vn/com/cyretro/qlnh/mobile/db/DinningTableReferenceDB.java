/*
 * Maps DinningTableReferenceBase entities onto the DinningTableReference table through
 * AbstractDao. The constructor fills the inherited table name and a delete clause keyed on
 * DinningTableReferenceID. getInstance shares one object, built on first use. createContent
 * converts an entity into ContentValues, handing genericContentValues a formatter for Date values.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the DinningTableReference table, keyed by DinningTableReferenceID.
 */
public class DinningTableReferenceDB extends AbstractDao<DinningTableReferenceBase> {

    /**
     * Single shared object; stays null until getInstance first runs.
     */
    private static DinningTableReferenceDB instance;

    public DinningTableReferenceDB() {
        TB_Name = "DinningTableReference";
        // No update strategy is set for this table.
        updateClauseStragory = null;
        // For id ab'c the clause reads DinningTableReferenceID='ab''c', since the escaper quotes
        // the value and doubles inner quotes.
        deleteClauseStragory = new ClauseStragory<DinningTableReferenceBase>() {
            @Override
            public String getClause(DinningTableReferenceBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "DinningTableReferenceID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getDinningTableReferenceID()));
            }
        };
    }

    @Keep
    public static DinningTableReferenceDB getInstance() {
        if (instance == null) {
            instance = new DinningTableReferenceDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final DinningTableReferenceBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous IParserDateString is the Date-to-text callback for
            // genericContentValues; HH is the 24-hour field, so 2 pm becomes 14.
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
    public Class<DinningTableReferenceBase> getClassType() {
        return DinningTableReferenceBase.class;
    }

    @Override
    public Class<DinningTableReferenceBase[]> getClassTypeList() {
        return DinningTableReferenceBase[].class;
    }
}
