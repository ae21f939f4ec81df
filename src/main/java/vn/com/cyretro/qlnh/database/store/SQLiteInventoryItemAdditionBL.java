package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.InventoryItemAddition;

/**
 * Mục đích: Class SQLiteInventoryItemAdditionBL. truy vấn dữ liệu vật liệu topping
 * Tham số: INSTANCE: singelton của class; baseDao: IDAL tác động dữ liệu
 */
public class SQLiteInventoryItemAdditionBL {
    private static SQLiteInventoryItemAdditionBL INSTANCE;
    private IDAL baseDao;

    private SQLiteInventoryItemAdditionBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Lazy singleton without locking; the data-access object is taken from the application at
     * first use.
     */
    @Keep
    public static SQLiteInventoryItemAdditionBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemAdditionBL();
        }
        return INSTANCE;
    }

    /**
     * Mục đích :Lấy ra topping bằng id
     *
     * @param InventoryItemAdditionID
     * @return InventoryItemAddition
     */
    public InventoryItemAddition getInventoryItemAdditionByID(String InventoryItemAdditionID) throws UnsupportedEncodingException {

        List<String> param = new ArrayList<>();
        param.add(InventoryItemAdditionID);
        List<InventoryItemAddition> itemAdditionList = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemAdditionByID", param, InventoryItemAddition.class);
        // A null or empty result becomes null, so callers get one item or null.
        if (CommonUtils.isListEmpty(itemAdditionList)) {
            return null;
        }
        return itemAdditionList.get(0);
    }

    /**
     * Mục đích: Tìm kiếm topping trong danh mục topping
     *
     * @param textSearch
     * @param CategoryID
     * @return List<InventoryItemAddition></>
     */
    public List<InventoryItemAddition> searchInventoryItemAddition(String textSearch, String CategoryID) throws UnsupportedEncodingException {
        List<String> param = new ArrayList<>();
        // Category id comes first and the keyword second, matching the procedure's parameter
        // order, the reverse of this method's arguments.
        param.add(CategoryID);
        param.add(textSearch);

        List<InventoryItemAddition> listItem = baseDao.excuteDataTable("dbo.Proc_SearchInventoryItemAdditionByCategoryAndKeyword",
                param, InventoryItemAddition.class);

        return listItem;
    }
}
