/*
 * Reads and writes inventory-item, kitchen, unit and tax data. Most methods put their arguments
 * into a List<String> and run a named stored procedure through the shared IDAL, which maps the
 * rows onto InventoryItem, Kitchen, Unit, Tax or similar classes. A few methods bypass the DAL:
 * the barcode and ID lookups build SQL text for InventoryItemDB, and the out-of-stock cleanup
 * deletes directly through MSDBManager's database. The out-of-stock marks and detail-addition
 * saves run inside a transaction opened on MSDBManager's database and closed in a finally block
 * through MSDBManager.endTransaction. One lazily created instance holds the DAL for all callers.
 */
package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDetailAdditionDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemOutOfStockDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemDetailAdditionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.Unit;

public class SQLiteInventoryItemBL {
    /**
     * Set once in the constructor; every stored-procedure call in this class goes through it.
     */
    private IDAL baseDao = null;
    private static SQLiteInventoryItemBL INSTANCE = null;

    private SQLiteInventoryItemBL() {
        // The result is discarded, so this call is made only for its effect on MSDBManager before
        // the default DAL is read.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteInventoryItemBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemBL();
        }
        return INSTANCE;
    }

    public List<InventoryItem> getAllInventoryItems(String branchID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(branchID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForOrder", listParam,
                InventoryItem.class);
    }

    /**
     * Differs from getAllInventoryItems only in the procedure name it runs.
     */
    public List<InventoryItem> getAllInventoryItemsLimit(String branchID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(branchID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForOrderLimit20", listParam,
                InventoryItem.class);
    }

    /**
     * The branch comes from the cached branch ID rather than a parameter, so the result follows
     * whichever branch is cached at call time.
     */
    public List<Kitchen> getAllKitchen() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(CommonUtils.getCachedBranchId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllKitchen", listParam,
                Kitchen.class);
    }

    public List<Kitchen> getAllKitchenForArea() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(CommonUtils.getCachedBranchId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllKitchenForSendKitchenArea", listParam,
                Kitchen.class);
    }

    /**
     * Returns true when the send-to-kitchen list holds at most one DISH kitchen and at most one
     * DRINK kitchen. For example, 1 dish and 0 drink kitchens gives true, while 1 dish and 2 drink
     * kitchens gives false. A null list or any exception leaves the default false.
     */
    public boolean isHaveOneKitchenOrBar() {
        boolean isHaveOneKitchenOrBar = false;
        try {
            List<Kitchen> listKitchen = getAllKitchenForArea();
            if (listKitchen != null) {
                List<Kitchen> listKitchenDish = InventoryItemListUtils.filterKitchensByType(listKitchen, MenuCategoryType.DISH);
                List<Kitchen> listKitchenDrink = InventoryItemListUtils.filterKitchensByType(listKitchen, MenuCategoryType.DRINK);
                if (listKitchenDish.size() > 1 || listKitchenDrink.size() > 1) {
                    isHaveOneKitchenOrBar = false;
                } else {
                    isHaveOneKitchenOrBar = true;
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return isHaveOneKitchenOrBar;
    }

    public List<Kitchen> getKitchenListByKitchenID(String kitchenID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(kitchenID);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenByKitchenID", listParam,
                Kitchen.class);
    }

    public List<Unit> getAllUnit() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllUnit", listParam,
                Unit.class);
    }

    /**
     * Returns the first row of the procedure result, or null when the result is null or empty.
     */
    public InventoryItem getInventoryItemByItemID(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemID);
        List<InventoryItem> listItem = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemByID", listParam,
                InventoryItem.class);
        if (listItem != null && listItem.size() > 0) {
            return listItem.get(0);
        }
        return null;
    }

    /**
     * Queries the local InventoryItem table through InventoryItemDB with SQL text instead of a
     * procedure, and returns the raw InventoryItemBase entity. LIMIT 1 keeps at most one row, and
     * no match gives null.
     */
    public InventoryItemBase getInventoryItemByBarcode(String inventoryItemBarcode) {
        // The barcode goes through escapeSql before it is placed between the quotes, so a value
        // such as a'b is written as a''b.
        String sql = "SELECT * FROM InventoryItem WHERE Barcode = '" + escapeSql(inventoryItemBarcode) + "' LIMIT 1;";
        List<InventoryItemBase> listBase = InventoryItemDB.getInstance().getAll(sql);
        if (listBase != null) {
            if (listBase.size() > 0) {
                return listBase.get(0);
            }
        }

        return null;
    }

    /**
     * Same pattern as the barcode lookup but without LIMIT; when several rows share the ID, only
     * the first one returned is used.
     */
    public InventoryItemBase getInventoryItemByID(String inventoryItemID) {
        String sql = "SELECT * FROM InventoryItem where InventoryItemId = '" + escapeSql(inventoryItemID) + "'";
        List<InventoryItemBase> inventoryItems = InventoryItemDB.getInstance().getAll(sql);
        if (inventoryItems != null && inventoryItems.size() > 0) {
            return inventoryItems.get(0);
        }
        return null;
    }

    /**
     * Same first-row-or-null shape as getInventoryItemByItemID, but it runs the MultiKitchen
     * procedure.
     */
    public InventoryItem getInventoryItemByIDMultiKitchen(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemID);
        List<InventoryItem> listItem = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemByIDMultiKitchen", listParam,
                InventoryItem.class);
        if (listItem != null && listItem.size() > 0) {
            return listItem.get(0);
        }
        return null;
    }

    /**
     * All the IDs travel together as one string parameter, and the procedure name comes from
     * StoreConfig.
     */
    public List<InventoryItem> getInventoryItemListByItemID(String inventoryItemIDs) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemIDs);
        return baseDao.excuteDataTable(StoreConfig.GetInventoryItemListByItemID, listParam,
                InventoryItem.class);
    }


    public String GetDateTimeStart(String branchID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(branchID);
        // The scalar is cast to String, so a scalar of any other type fails with
        // ClassCastException.
        String dateTimeStart = (String) baseDao.excuteScalar("dbo.Proc_GetDateTimeStart", listParam, null);
        return dateTimeStart;
    }

    /**
     * Deletes this branch's out-of-stock rows created before a cutoff that SQLite computes, and
     * returns whatever the delete call returns.
     */
    public int DeleteInventoryItemOutOfStockExpired(String branchID, String dateTimeStart) {
        List<String> listParam = new ArrayList<String>();
        listParam.add(branchID);
        listParam.add(dateTimeStart);
        String safeDateTimeStart = escapeSql(dateTimeStart);
        // If local time is still before dateTimeStart, the cutoff is dateTimeStart minus one day;
        // otherwise it is dateTimeStart itself. With a start of 06:00 today, a run at 03:00
        // removes rows older than 06:00 yesterday, and a run at 09:00 removes rows older than
        // 06:00 today. Both values are quote-doubled first.
        String whereClause = "BranchID = '" + escapeSql(branchID) + "' AND CreatedDate <  ( case when DateTime('now','localtime')<  '" + safeDateTimeStart + "' Then "
                + "Datetime('" + safeDateTimeStart + "','-1 days') Else  '" + safeDateTimeStart + "' END)";
        // The delete goes directly through MSDBManager's database, outside the IDAL. Every value
        // is already in the where clause, so no bind arguments are passed.
        return MSDBManager.getSingleton().database.delete("InventoryItemOutOfStock ", whereClause, null);
    }

    public List<Kitchen> getKitchenAndAreaByListKitchenID(String kitchenID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(kitchenID);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenAndAreaByListKitchenID", listParam,
                Kitchen.class);
    }

    public List<Kitchen> getKitchenAndAreaListByInventoryItemID(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenAndAreaListByInventoryItemID", listParam,
                Kitchen.class);
    }

    /**
     * Maps each kitchen row to an InventoryItemByKitchen, copying the kitchen ID, item ID, area
     * service ID and area service name, and keeps the query order.
     */
    public List<InventoryItemByKitchen> getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(
            String inventoryItemID) throws UnsupportedEncodingException {
        List<Kitchen> listKitchenBase = getKitchenAndAreaListByInventoryItemID(inventoryItemID);
        List<InventoryItemByKitchen> listResult = new ArrayList<>();
        for (Kitchen kitchen : listKitchenBase) {
            InventoryItemByKitchen inventory = new InventoryItemByKitchen();
            inventory.setKitchenID(kitchen.getKitchenID());
            inventory.setInventoryItemID(kitchen.getInventoryItemID());
            inventory.setAreaServiceID(kitchen.getAreaServiceID());
            inventory.setAreaServiceName(kitchen.getAreaServiceName());
            listResult.add(inventory);
        }

        return listResult;

    }

    public Kitchen getKitchenByKitchenID(String kitchenID) throws UnsupportedEncodingException {
        //Lấy kitchen từ kitchenID
        List<String> listParam = new ArrayList<String>();
        listParam.add(kitchenID);
        List<Kitchen> listKitchen = baseDao.excuteDataTable("dbo.Proc_SelectKitchen_ByID", listParam,
                Kitchen.class);
        // Returns the first matching kitchen, or null when the result is empty.
        if (!listKitchen.isEmpty())
            return listKitchen.get(0);

        return null;
    }

    /**
     * When isOutOfStock is true, inserts one out-of-stock row for the item; when false, deletes
     * every out-of-stock row the procedure finds for the item ID. Both paths run in one
     * transaction. The result is the insert or delete outcome, and it stays false when the lookup
     * returns null or an exception is logged before the write finishes.
     */
    public boolean isOutOfStock(InventoryItem inventoryItem, boolean isOutOfStock) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            if (isOutOfStock) {
                InventoryItemOutOfStockBase inventoryItemOutOfStockBase = new InventoryItemOutOfStockBase();
                // Each mark gets a fresh UUID, the cached branch ID and the current GMT time as
                // its created date.
                inventoryItemOutOfStockBase.setInventoryItemOutOfStockID(CommonUtils.generateUuid());
                inventoryItemOutOfStockBase.setBranchID(CommonUtils.getCachedBranchId());
                inventoryItemOutOfStockBase.setInventoryItemID(inventoryItem.getInventoryItemID());
                // A null or empty kitchen ID is stored as the fixed all-zero GUID instead, so this
                // insert never writes an empty kitchen ID.
                if (TextUtils.isEmpty(inventoryItem.getKitchenID())) {
                    inventoryItemOutOfStockBase.setKitchenID("00000000-0000-0000-0000-000000000000");
                } else {
                    inventoryItemOutOfStockBase.setKitchenID(inventoryItem.getKitchenID());
                }

                inventoryItemOutOfStockBase.setCreatedDate(DateUtils2.getCurrentGmtDate());
                isSuccess = InventoryItemOutOfStockDB.getInstance().insert(inventoryItemOutOfStockBase);
            } else {
                List<InventoryItemOutOfStockBase> listItemOutOfStocks = GetInventoryItemOutOfStockByInventoryItemID(inventoryItem.getInventoryItemID());
                if (listItemOutOfStocks != null) {
                    isSuccess = InventoryItemOutOfStockDB.getInstance().delete(listItemOutOfStocks);
                }
            }
            // Reached only when nothing above threw, so any failure leaves the transaction
            // unmarked as successful.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            // Runs in finally so the transaction opened above is ended even after an exception.
            MSDBManager.getSingleton().endTransaction();

        }
        return isSuccess;
    }

    /**
     * Helper for the un-mark path of isOutOfStock. It returns rows as InventoryItemOutOfStockBase
     * so they can be passed directly to InventoryItemOutOfStockDB.delete.
     */
    private List<InventoryItemOutOfStockBase> GetInventoryItemOutOfStockByInventoryItemID(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_GetInventoryItemOutOfStockByInventoryItemID", listParam,
                InventoryItemOutOfStockBase.class);
    }

    /**
     * Takes two ordered procedure arguments: branch ID first, then menu book ID.
     */
    public List<InventoryItem> getAllInventoryItemsMenuBook(String branchID,
                                                            String menuBookID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(branchID);
        listParam.add(menuBookID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForOrderMenuBook", listParam,
                InventoryItem.class);
    }

    public List<InventoryItem> getAllInventoryItemForMenuMobile(String branchID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(branchID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForMenuMobile", listParam,
                InventoryItem.class);
    }

    public List<InventoryItem> getAllInventoryItemForMenu() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        // Passes the fixed argument "1" instead of a branch or any other caller value.
        listParam.add("1");
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemForMenu", listParam,
                InventoryItem.class);
    }

    public List<InventoryItem> getAllInventoryItemByMenuCategoryIDForMenu(String menuCategoryIDs) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(menuCategoryIDs);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemByMenuCategoryIDForMenu", listParam,
                InventoryItem.class);
    }

    public boolean checkExitInventoryItemCode(String inventoryItemCode) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        int count = 0;
        listParam.add(inventoryItemCode);
        // The procedure returns a count, which the cast unboxes to int; any count above zero means
        // the code exists.
        count = (int) baseDao.excuteScalar("dbo.Proc_CheckExitInventoryItemCode", listParam, null);
        return count > 0;
    }

    public boolean checkExitUnit(String unitID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        int count = 0;
        listParam.add(unitID);
        // Same count-above-zero test, applied to a unit ID.
        count = (int) baseDao.excuteScalar("dbo.Proc_CheckExitUnit", listParam, null);
        return count > 0;
    }

    public List<Unit> selectUnitByInventoryItemID(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        listParam.add(inventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_SelectUnitByInventoryItemID", listParam,
                Unit.class);
    }

    public boolean saveInventoryItemDetailAddition(InventoryItemDetailAddition itemAddition) {
        // Starts true, and an exception sets it to false. A failure thrown before saveData
        // returns therefore reports failure, and the transaction is rolled back.
        boolean isSuccess = true;
        try {
            // The edit mode is set on the caller's object before the copy, so the new base entity
            // carries ADD; the caller's object also keeps that change.
            itemAddition.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            InventoryItemDetailAdditionBase itemDetailAdditionBase = new InventoryItemDetailAdditionBase();
            ObjectFieldCopier.copyFields(itemDetailAdditionBase, itemAddition);
            isSuccess = InventoryItemDetailAdditionDB.getInstance().saveData(itemDetailAdditionBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Batch version of the save. Each item is marked ADD and copied into a new base entity, and
     * all of them are saved by one saveData call inside one transaction. A null or empty list
     * skips saveData and still returns true.
     */
    public boolean saveInventoryItemDetailAddition(List<InventoryItemDetailAddition> listItemAddition) {
        boolean isSuccess = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            List<InventoryItemDetailAdditionBase> listAdditionBase = new ArrayList<>();
            if (listItemAddition != null && !listItemAddition.isEmpty()) {
                for (InventoryItemDetailAddition inventoryItemDetailAddition : listItemAddition) {
                    inventoryItemDetailAddition.setEditMode(EditMode.ADD.getValue());
                    InventoryItemDetailAdditionBase inventoryItemDetailAdditionBase = new InventoryItemDetailAdditionBase();
                    ObjectFieldCopier.copyFields(inventoryItemDetailAdditionBase, inventoryItemDetailAddition);
                    listAdditionBase.add(inventoryItemDetailAdditionBase);
                }
            }

            // Skipping the call for an empty list leaves isSuccess at its starting value of true.
            if (!listAdditionBase.isEmpty()) {
                isSuccess = InventoryItemDetailAdditionDB.getInstance().saveData(listAdditionBase);
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception, including one thrown from the copy loop, reports false.
            isSuccess = false;
            e.printStackTrace();
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    public List<InventoryItem> getAllInventoryItemsInActive() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemInactive", listParam,
                InventoryItem.class);
    }

    public List<InventoryItem> getAllInventoryItemIsMaterial() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemIsMaterial", listParam,
                InventoryItem.class);
    }

    public List<InventoryItem> GetAllInventoryItemHideInMenuAndActive() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<String>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemHideInMenuAndActive", listParam,
                InventoryItem.class);
    }

    public List<Kitchen> getKitchenListByInventoryItemID(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(inventoryItemID);
        return baseDao.excuteDataTable("dbo.Proc_GetKitchenListByInventoryItemID", listParam, Kitchen.class);
    }

    /**
     * Maps rows directly to InventoryItemByKitchen, whereas
     * getKitchenAndAreaListByInventoryItemIDForPrintOrderChange builds those objects from Kitchen
     * rows.
     */
    public List<InventoryItemByKitchen> getListKitchenByItemID(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(inventoryItemID);
        return baseDao.excuteDataTable(StoreConfig.GetListKitchenByItemID, listParam, InventoryItemByKitchen.class);
    }

    public List<InventoryItem> GetAllInventoryItemByMenuCategoryID(String menuCategoryID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(menuCategoryID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemByMenuCategoryID", listParam, InventoryItem.class);
    }

    /**
     * Runs the tax-rate procedure named in StoreConfig with the item ID text as its only argument,
     * and maps the rows onto InventoryItem.
     */
    public List<InventoryItem> getTaxRateByItemIDList(String inventoryItemID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(inventoryItemID);
        return baseDao.excuteDataTable(StoreConfig.GetTaxRateByItemIDList, listParam, InventoryItem.class);
    }

    public List<Tax> getAllTax() throws UnsupportedEncodingException {
        // Passes null instead of an empty parameter list, unlike the other lookups here that take
        // no arguments.
        List<Tax> listTax = baseDao.excuteDataTable(StoreConfig.SelectAllTax, null, Tax.class);
        return listTax;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // A null value stays null, and string concatenation then places the text null between the
        // quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
