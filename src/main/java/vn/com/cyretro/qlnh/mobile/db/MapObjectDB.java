/*
 * Connects MapObjectBase entities to the MapObject table through the generic AbstractDao base. The
 * constructor sets the table name and a delete condition built from the map object id.
 * createContent converts an entity into column values with text dates, and the two getters provide
 * the concrete types. getInstance lazily creates one shared instance, though the public
 * constructor can create others.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.MapObjectBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the MapObject table, keyed by MapObjectID.
 */
public class MapObjectDB extends AbstractDao<MapObjectBase> {

    private static MapObjectDB instance;

    public MapObjectDB() {
        TB_Name = "MapObject";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<MapObjectBase>() {
            @Override
            public String getClause(MapObjectBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "MapObjectID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getMapObjectID()));
            }
        };
    }

    @Keep
    public static MapObjectDB getInstance() {
        // The DAO is built only on the first call; afterwards the stored instance is returned.
        if (instance == null) {
            instance = new MapObjectDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final MapObjectBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // Dates are converted to yyyy-MM-dd HH:mm:ss text, a four-digit year on a 24-hour
            // clock.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The exception is printed and swallowed, so callers must check for the null result.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Tells the generic base the concrete entity class; the next method supplies the array class.
     */
    @Override
    public Class<MapObjectBase> getClassType() {
        return MapObjectBase.class;
    }

    @Override
    public Class<MapObjectBase[]> getClassTypeList() {
        return MapObjectBase[].class;
    }
}
