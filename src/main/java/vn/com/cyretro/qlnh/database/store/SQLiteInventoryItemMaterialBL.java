/*
 * Reads material rows for inventory items by running named stored procedures through the shared
 * IDAL and mapping each row to InventoryItemMaterial. A single lazily created instance holds the
 * IDAL, taken from the application when the instance is built. The two item-scoped lookups run
 * their procedure, then load the parent item through SQLiteInventoryItemBL to pick an ordering.
 * Items of type DISH_BY_GROUP, DRINK_BY_GROUP or COMBO are sorted by sort order, and anything else
 * by name and price.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;

public class SQLiteInventoryItemMaterialBL {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static SQLiteInventoryItemMaterialBL INSTANCE;
    private IDAL baseDao;

    private SQLiteInventoryItemMaterialBL() {
        // The returned manager is discarded; the call only makes sure the database manager
        // singleton exists before the IDAL is fetched.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteInventoryItemMaterialBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemMaterialBL();
        }
        return INSTANCE;
    }

    public List<InventoryItemMaterial> getAllInventoryItemMaterial() throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        String storeName = "dbo.Proc_GetAllInventoryItemMaterial";
        return baseDao.excuteDataTable(storeName, listParamater, InventoryItemMaterial.class);
    }

    /**
     * The ID is the only procedure argument and is also used to load the parent item. When that
     * item is not found, the name-and-price sort is used, so a COMBO item gets sort order while an
     * unknown ID falls back to name and price.
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(inventoryItemID);

        String storeName = "dbo.Proc_GetInventoryItemMaterialByInventoryItemID";
        List<InventoryItemMaterial> lstMaterials = baseDao.excuteDataTable(storeName, listParamater, InventoryItemMaterial.class);
        InventoryItem selectedItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);

        if (selectedItem != null && lstMaterials != null &&
                (selectedItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || selectedItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                        selectedItem.getEInventoryItemType() == InventoryItemType.COMBO)) {
            InventoryItemListUtils.sortMaterialsBySortOrder(lstMaterials);
        } else {
            InventoryItemListUtils.sortMaterialsByNameAndPrice(lstMaterials);
        }
        return lstMaterials;
    }

    /**
     * Same lookup and ordering rule as getInventoryItemMaterialByInventoryItemID, but reads the
     * menu variant of the procedure.
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemIDForMenu(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(inventoryItemID);

        String storeName = "dbo.Proc_GetInventoryItemMaterialByInventoryItemIDForMenu";
        List<InventoryItemMaterial> lstMaterials = baseDao.excuteDataTable(storeName, listParamater, InventoryItemMaterial.class);
        InventoryItem selectedItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);

        if (selectedItem != null && lstMaterials != null &&
                (selectedItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || selectedItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                        selectedItem.getEInventoryItemType() == InventoryItemType.COMBO)) {
            InventoryItemListUtils.sortMaterialsBySortOrder(lstMaterials);
        } else {
            InventoryItemListUtils.sortMaterialsByNameAndPrice(lstMaterials);
        }
        return lstMaterials;
    }
}
