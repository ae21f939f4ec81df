/*
 * Removes the out-of-stock record for one item at one branch and kitchen. It deletes directly from
 * the database held by MSDBManager instead of going through a stored procedure.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;

public class SQLiteInventoryItemOutOfStockBL {
    private static SQLiteInventoryItemOutOfStockBL INSTANCE;
    private IDAL baseDao;

    private SQLiteInventoryItemOutOfStockBL() {
        MSDBManager.getSingleton();

        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteInventoryItemOutOfStockBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemOutOfStockBL();
        }
        return INSTANCE;
    }

    /**
     * The three IDs bind to the placeholders in order: item, branch, kitchen. Returns the count
     * reported by the delete call, or -1 after logging when anything in the block throws.
     */
    public int deleteInventoryItemOutOfStock(String inventoryItemID, String branchID, String kitchenID) {
        int idVal;
        try {
            List<String> listParamater = new ArrayList<>();
            listParamater.add(inventoryItemID);
            listParamater.add(branchID);
            listParamater.add(kitchenID);
            String strWhere = "InventoryItemID = ? AND BranchID = ? AND KitchenID = ?";
            idVal = MSDBManager.getSingleton().database.delete("InventoryItemOutOfStock ", strWhere, listParamater.toArray(new String[0]));
            return idVal;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return -1;
        }
    }
}
