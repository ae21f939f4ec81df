/*
 * Loads every inventory-item category addition by running one stored procedure with no arguments
 * through the shared IDAL, held by a single lazily created instance.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.InventoryItemCategoryAddition;

public class SQLiteInventoryItemCategoryAdditionBL {
    private IDAL baseDao = null;
    private static SQLiteInventoryItemCategoryAdditionBL INSTANCE = null;

    private SQLiteInventoryItemCategoryAdditionBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * The first call builds the instance, and later calls return the same object.
     */
    @Keep
    public static SQLiteInventoryItemCategoryAdditionBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemCategoryAdditionBL();
        }
        return INSTANCE;
    }

    public List<InventoryItemCategoryAddition> getAllInventoryItemCategoryAddition() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        // Sends an empty parameter list and returns the mapped rows exactly as the DAL gives them.
        List<InventoryItemCategoryAddition> listResult = baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemCategoryAddition",
                listParam, InventoryItemCategoryAddition.class);
        return listResult;
    }

}
