/*
 * Loads detail additions for inventory items through stored procedures on the shared IDAL, and for
 * rows that are not menus it overwrites the after-tax prices with the plain price before returning
 * them. The list lookup can also pass its rows through InventoryItemListUtils.fillActiveAdditions
 * for menu use, while the single-row lookup applies a narrower price rule. One lazily created
 * instance holds the DAL.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

public class SQLiteInventoryItemDetailAdditionBL {
    private IDAL baseDao = null;
    private static SQLiteInventoryItemDetailAdditionBL INSTANCE = null;

    private SQLiteInventoryItemDetailAdditionBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * The first call builds the instance, and later calls return the same object.
     */
    @Keep
    public static SQLiteInventoryItemDetailAdditionBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemDetailAdditionBL();
        }
        return INSTANCE;
    }

    public InventoryItemDetailAddition getInventoryItemDetailAdditionByDescription(String branchID,
                                                                                   String description) throws UnsupportedEncodingException {
        //Kiểm tra Description có tồn tại hay không
        List<String> listParam = new ArrayList<>();
        // Branch ID goes first and description second; the method returns the first match, or null
        // when the result is null or empty.
        listParam.add(branchID);
        listParam.add(description);
        List<InventoryItemDetailAddition> listResult = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemDetailAdditionByDescription",
                listParam, InventoryItemDetailAddition.class);
        if (listResult != null && !listResult.isEmpty()) {
            return listResult.get(0);
        }
        return null;
    }

    /**
     * Adjusts the prices in place on the queried rows, then either returns those rows as they are
     * or copies them through the menu filter, depending on isForMenu.
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID,
                                                                                             boolean isForMenu) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemID);
        List<InventoryItemDetailAddition> listDetailAddition = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemDetailAdditionByInventoryItemID", listParam,
                InventoryItemDetailAddition.class);
        if (listDetailAddition != null) {
            for (InventoryItemDetailAddition itemDetailAddition : listDetailAddition) {
                if (!itemDetailAddition.isMenu()) {
                    // For a row that is not a menu, the three after-tax prices are overwritten
                    // with Price when the row has no category addition ID or the
                    // unit-price-after-tax permission is on. A row priced 30 then reads 30 for
                    // take-away, serve-at-restaurant and delivery.
                    if ((itemDetailAddition.getInventoryItemCategoryAdditionID() == null || PermissionManager.getInstance().isInventoryUnitPriceAfterTax())) {
                        itemDetailAddition.setUnitPriceAfterTaxTakeAwayTaxRate(itemDetailAddition.getPrice());
                        itemDetailAddition.setUnitPriceAfterTaxServeAtRestaurantTaxRate(itemDetailAddition.getPrice());
                        itemDetailAddition.setUnitPriceAfterTaxDeliveryTaxRate(itemDetailAddition.getPrice());
                    }
                }
            }
        }
        List<InventoryItemDetailAddition> listResult = new ArrayList<>();
        // When isForMenu is true, the adjusted rows go to fillActiveAdditions, which fills the new
        // list. When it is false, the adjusted query list itself is returned, even if it is null.
        if (isForMenu) {
            InventoryItemListUtils.fillActiveAdditions(listDetailAddition, listResult);
        } else {
            return listDetailAddition;
        }
        return listResult;
    }


    /**
     * Defaults isForMenu to true.
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) throws UnsupportedEncodingException {
        return getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID, true);
    }

    public InventoryItemDetailAddition getInventoryItemDetailFullByInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemDetailAdditionID);
        List<InventoryItemDetailAddition> listDetailAddition = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemDetailFullByInventoryItemDetailAdditionID", listParam,
                InventoryItemDetailAddition.class);
        if (listDetailAddition != null && !listDetailAddition.isEmpty()) {
            InventoryItemDetailAddition itemDetailAddition = listDetailAddition.get(0);
            // Narrower than the list method: only a missing category addition ID triggers the
            // price copy, and the permission is not consulted.
            if (!itemDetailAddition.isMenu() && itemDetailAddition.getInventoryItemCategoryAdditionID() == null) {
                itemDetailAddition.setUnitPriceAfterTaxTakeAwayTaxRate(itemDetailAddition.getPrice());
                itemDetailAddition.setUnitPriceAfterTaxServeAtRestaurantTaxRate(itemDetailAddition.getPrice());
                itemDetailAddition.setUnitPriceAfterTaxDeliveryTaxRate(itemDetailAddition.getPrice());
            }

            return itemDetailAddition;

        }

        return null;
    }

    public String getInventoryItemIDByInventoryItemAdditionID(String inventoryItemDetailAdditionID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();

        listParam.add(inventoryItemDetailAdditionID);
        // Reads one scalar and casts it to String, so any other scalar type fails the cast.
        String inventoryItemID = (String) baseDao.excuteScalar("dbo.Proc_GetSourceInventoryItemIDByInventoryItemDetailAdditionID", listParam, null);
        return inventoryItemID;
    }

}
