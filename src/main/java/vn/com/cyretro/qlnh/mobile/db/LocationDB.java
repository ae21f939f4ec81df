/*
 * Links LocationBase entities to the Location table through the generic AbstractDao base. The
 * constructor sets the table name and a delete condition keyed on the location id. createContent
 * turns an entity into column values with dates as text, and the class getters supply the concrete
 * types. getInstance returns a lazily created shared instance, although the public constructor
 * lets other code make more.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.LocationBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the Location table, keyed by LocationID.
 */
public class LocationDB extends AbstractDao<LocationBase> {

    private static LocationDB instance;

    public LocationDB() {
        TB_Name = "Location";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<LocationBase>() {
            @Override
            public String getClause(LocationBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "LocationID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getLocationID()));
            }
        };
    }

    @Keep
    public static LocationDB getInstance() {
        // The first call builds the DAO; later calls return that same object.
        if (instance == null) {
            instance = new LocationDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final LocationBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous formatter handles only Date fields, writing them as yyyy-MM-dd
            // HH:mm:ss.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The error is printed and not rethrown, so only the null return signals the failure.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Names the concrete entity class for the generic base, and the next method names its array
     * class.
     */
    @Override
    public Class<LocationBase> getClassType() {
        return LocationBase.class;
    }

    @Override
    public Class<LocationBase[]> getClassTypeList() {
        return LocationBase[].class;
    }
}
