/*
 * Reads print options from the local store through two stored queries. Each query gets its
 * parameters as an ordered list of strings. Both methods print the stack trace of any exception
 * and return null.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;

public class SQLitePrintOptionBL {
    /**
     * Created lazily on the first getInstance call. baseDao is read from the application when that
     * instance is built.
     */
    private static SQLitePrintOptionBL mInstance;
    private IDAL baseDao = MyApplication.getInstance().getDefaultDal();

    @Keep
    public static SQLitePrintOptionBL getInstance() {
        if (mInstance == null) {
            mInstance = new SQLitePrintOptionBL();
        }
        return mInstance;
    }

    public List<PrintOptionDetailBase> getListOptionByKey(List<String> lstKey, String language) {
        List<String> lstValue = new ArrayList<>();
        // Language is the first parameter, then all keys joined with a trailing asterisk. For
        // example, keys k1 and k2 give k1*k2*, and an empty key list gives an empty string.
        lstValue.add(language);
        //Chuyển listKey thành chuỗi : idKitchen1*idKitchen2*idKitchen3*
        StringBuilder str = new StringBuilder();
        for (String key :
                lstKey) {
            str.append(key + "*");
        }
        lstValue.add(str.toString());
        try {
            return baseDao.excuteDataTable(StoreConfig.GetListPrintOptionByListKey, lstValue, PrintOptionDetailBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lấy danh sách mã in cho 1 bếp/bar/quầy theo 1 loại in nhất định
     *
     * @param kBId        id bếp/bar/quầy
     * @param printType   kiểu in
     * @param printerType loại máy in
     */
    public List<PrintOptionBase> getPrintOptionByKitchenBarAndType(String kBId, int printType, int printerType) {
        List<String> lstValue = new ArrayList<>();
        // Values go in the order kBId, printType, printerType, with both numbers as decimal text.
        // For example, printType 2 becomes "2".
        lstValue.add(kBId);
        lstValue.add(printType + "");
        lstValue.add(printerType + "");
        try {
            return baseDao.excuteDataTable(StoreConfig.GetPrintOptionByKitchenBarAndType, lstValue, PrintOptionBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
