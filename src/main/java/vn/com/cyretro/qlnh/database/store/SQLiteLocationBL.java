/*
 * Serves address data. Province, district and commune lists and name-to-ID lookups come from
 * stored procedures run through the IDAL. Bulk loading and the emptiness check go through
 * LocationDB on the Location table directly.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.AddressLevel;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.db.LocationDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.LocationBase;
import vn.com.cyretro.qlnh.object.Location;

public class SQLiteLocationBL {
    private static SQLiteLocationBL INSTANCE;
    private IDAL baseDao;

    private SQLiteLocationBL() {
        MSDBManager.getSingleton();

        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteLocationBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteLocationBL();
        }
        return INSTANCE;
    }

    /**
     * Communes and districts share one procedure. Only the second argument differs: the
     * AddressLevel value converted to a string, while the first argument is the ID passed in.
     */
    public List<Location> getListCommune(String provinceID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(provinceID);
        listParamater.add(String.valueOf(AddressLevel.COMMUNE.getValue()));
        String storeName = "dbo.Proc_GetListLocationByKindAndLocationID";
        return baseDao.excuteDataTable(storeName, listParamater, Location.class);
    }

    public List<Location> getListDistrict(String provinceID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(provinceID);
        listParamater.add(String.valueOf(AddressLevel.DISTRICT.getValue()));
        String storeName = "dbo.Proc_GetListLocationByKindAndLocationID";
        return baseDao.excuteDataTable(storeName, listParamater, Location.class);
    }

    /**
     * Returns the ID of the first matching row, or null when nothing matches or the query throws.
     * The kind goes to the procedure as its decimal string, so 2 is sent as "2".
     */
    public String getLocationIDByLocationName(String locationName, int locationKind) {
        try {
            List<String> listParamater = new ArrayList<>();
            listParamater.add(locationName);
            listParamater.add(String.valueOf(locationKind));

            String storeName = "dbo.Proc_GetLocationByLocationNameAndKind";
            List<Location> allLocation = baseDao.excuteDataTable(storeName, listParamater, Location.class);
            if (allLocation != null && !allLocation.isEmpty()) {
                return allLocation.get(0).getLocationID();
            }
            return null;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Converts the whole list to LocationBase rows and inserts them in one transaction. The
     * success mark is reached only if insertSync returns without throwing, and endTransaction in
     * finally then closes the transaction either way. A thrown exception is logged and not
     * rethrown, so the caller gets no sign of it.
     */
    public void insertListLocations(List<Location> locations) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            LocationDB.getInstance().insertSync(OrderConverter.toLocationBases(locations));
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().database.endTransaction();
        }
    }

    /**
     * The query reads at most one row, which keeps the check cheap on a large table. Any exception
     * is logged and reported as empty.
     */
    public boolean isEmpty() {
        try {
            List<LocationBase> basesList = LocationDB.getInstance().getAll("SELECT LocationID FROM Location LIMIT 1");
            return CommonUtils.isListEmpty(basesList);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    public List<Location> getListProvinceCity() throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        String storeName = "dbo.Proc_GetListProvinceCity";
        return baseDao.excuteDataTable(storeName, listParamater, Location.class);
    }

    /**
     * Same shape as getListProvinceCity, but reads a separate location list procedure.
     */
    public List<Location> getListProvinceCityAhaMove() throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        String storeName = "dbo.Proc_GetListLocationAhamove";
        return baseDao.excuteDataTable(storeName, listParamater, Location.class);
    }
}
