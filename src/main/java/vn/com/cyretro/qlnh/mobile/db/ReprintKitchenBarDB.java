/*
 * Hooks ReprintKitchenBarBase entities into the AbstractDao base. The constructor sets the table
 * name and a delete clause from each entity's id, createContent converts an entity to
 * ContentValues, writing dates as text, and the class getters name the concrete types. A single
 * instance is created on demand and shared via getInstance.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintKitchenBarBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the ReprintKitchenBar table, keyed by ReprintKitchenBarID.
 */
public class ReprintKitchenBarDB extends AbstractDao<ReprintKitchenBarBase> {

    private static ReprintKitchenBarDB instance;

    public ReprintKitchenBarDB() {
        TB_Name = "ReprintKitchenBar";
        // No update clause is given, so updates follow the base class's handling of a null
        // strategy.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ReprintKitchenBarBase>() {
            @Override
            public String getClause(ReprintKitchenBarBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "ReprintKitchenBarID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getReprintKitchenBarID()));
            }
        };
    }

    /**
     * Returns the cached instance and creates it only on the first call.
     */
    @Keep
    public static ReprintKitchenBarDB getInstance() {
        if (instance == null) {
            instance = new ReprintKitchenBarDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final ReprintKitchenBarBase item) {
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
            // Errors are printed, not rethrown. The null content goes back to the base-class
            // caller.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<ReprintKitchenBarBase> getClassType() {
        return ReprintKitchenBarBase.class;
    }

    /**
     * Array class token the generic base cannot obtain from T because of erasure.
     */
    @Override
    public Class<ReprintKitchenBarBase[]> getClassTypeList() {
        return ReprintKitchenBarBase[].class;
    }
}
