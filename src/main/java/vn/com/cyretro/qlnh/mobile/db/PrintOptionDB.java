/*
 * Adapts PrintOptionBase entities to the AbstractDao base. The constructor sets the table name and
 * an id-based delete clause, createContent turns an entity into ContentValues and formats its
 * dates as text, and the class getters hand over the concrete types. getInstance shares one
 * instance, created on first call.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the PrintOption table, keyed by PrintOptionID.
 */
public class PrintOptionDB extends AbstractDao<PrintOptionBase> {

    private static PrintOptionDB instance;

    public PrintOptionDB() {
        TB_Name = "PrintOption";
        // No update strategy is given here; the base class decides what a null one means.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrintOptionBase>() {
            @Override
            public String getClause(PrintOptionBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "PrintOptionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPrintOptionID()));
            }
        };
    }

    /**
     * Lazy: the instance is created on the first call and reused afterwards. The public
     * constructor can still create others.
     */
    @Keep
    public static PrintOptionDB getInstance() {
        if (instance == null) {
            instance = new PrintOptionDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final PrintOptionBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous IParserDateString is the hook through which the base turns each Date
            // field into text.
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
     * Returns the element class the generic base cannot recover from T because of erasure.
     */
    @Override
    public Class<PrintOptionBase> getClassType() {
        return PrintOptionBase.class;
    }

    @Override
    public Class<PrintOptionBase[]> getClassTypeList() {
        return PrintOptionBase[].class;
    }
}
