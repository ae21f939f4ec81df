/*
 * Persists MapObject records inside a transaction opened on the MSDBManager database. Each one's
 * fields are copied into a MapObjectBase, which is then saved through MapObjectDB.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.MapObjectDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.MapObjectBase;
import vn.com.cyretro.qlnh.object.MapObject;

public class SQLiteMapObjectBL {
    private static SQLiteMapObjectBL INSTANCE;
    private IDAL baseDao;

    private SQLiteMapObjectBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteMapObjectBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteMapObjectBL();
        }
        return INSTANCE;
    }

    /**
     * Saves in list order and stops at the first save that returns false. The result is that of
     * the last save attempted, and false for an empty list because the loop never runs. The
     * success mark is set after the loop whether or not it stopped early, so rows saved before the
     * failing one are kept.
     */
    public boolean saveListMapObject(List<MapObject> mapObjects) {
        boolean recordId = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // One MapObjectBase is reused, and copyFields refills it on each pass.
            MapObjectBase mapObjectBase = new MapObjectBase();
            for (MapObject mapObject : mapObjects) {
                ObjectFieldCopier.copyFields(mapObjectBase, mapObject);
                recordId = MapObjectDB.getInstance().saveData(mapObjectBase);
                if (!recordId) {
                    break;
                }
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            CommonUtils.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }
        return recordId;
    }

    /**
     * Single-object form of saveListMapObject; returns false when an exception is thrown before
     * saveData returns.
     */
    public boolean saveMapObject(MapObject mapObject) {
        boolean recordId = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            MapObjectBase mapObjectBase = new MapObjectBase();
            ObjectFieldCopier.copyFields(mapObjectBase, mapObject);
            recordId = MapObjectDB.getInstance().saveData(mapObjectBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            CommonUtils.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }
        return recordId;
    }
}
