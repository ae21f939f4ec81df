package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;

public class SQLiteOrderMenuCategoryBL {
    /**
     * Unsynchronized lazy singleton; the DAL is fetched once in the constructor and never
     * refreshed.
     */
    private static SQLiteOrderMenuCategoryBL INSTANCE;
    private IDAL baseDao;

    /**
     * phương thức lấy instance
     */
    @Keep
    public static SQLiteOrderMenuCategoryBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteOrderMenuCategoryBL();
        }
        return INSTANCE;
    }


    /**
     * Hàm khởi tạo
     */
    private SQLiteOrderMenuCategoryBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Lấy toàn bộ nhóm hàng
     *
     * @throws UnsupportedEncodingException
     */
    public List<InventoryItemCategory> getAllInventoryItemCategory() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemCategory", listParam, InventoryItemCategory.class);
    }

    /**
     * Lấy toàn bộ danh mục thực đơn
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderMenuCategory> getAllOrderMenuCategory() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllOrderMenuCategory", listParam, OrderMenuCategory.class);
    }

    /**
     * Lấy toàn bộ danh mục thực đơn cho màn hình Menu
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderMenuCategory> getAllOrderMenuCategoryForMenu() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        // Despite the method name, this reads the inventory-item category procedure but maps rows
        // to OrderMenuCategory.
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemCategoryForMenu", listParam, OrderMenuCategory.class);
    }

    /**
     * Lấy toàn bộ danh mục hàng kèm theo các nhóm hàng con
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderMenuCategory> getAllOrderMenuCategoryWithChildCategory() throws UnsupportedEncodingException {

        List<String> listParam = new ArrayList<>();
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllOrderMenuCategoryWithChildCategory", listParam, OrderMenuCategory.class);
    }

    /**
     * Lấy toàn bộ danh mục hàng kèm theo các nhóm hàng con bao gồm cả trường NotActive
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderMenuCategory> getAllOrderMenuCategoryWithChildCategoryAndInActive() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllOrderMenuCategoryWithChildCategoryAndInActive", listParam, OrderMenuCategory.class);
    }

    /**
     * Lấy toàn bộ các nhóm hàng Cha
     *
     * @throws UnsupportedEncodingException
     */
    public List<InventoryItemCategory> getAllParentInventoryItemCategory() throws UnsupportedEncodingException {

        List<String> param = new ArrayList<>();
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllParentInventoryItemCategory", param, InventoryItemCategory.class);
    }

    /**
     * Lấy toàn bộ các danh mục hàng Cha
     *
     * @throws UnsupportedEncodingException
     */
    public List<OrderMenuCategory> getAllParentOrderMenuCategory() throws UnsupportedEncodingException {

        List<String> listParam = new ArrayList<>();
        return this.baseDao.excuteDataTable("dbo.Proc_GetAllParentOrderMenuCategory", listParam, OrderMenuCategory.class);
    }

    /**
     * Lấy list nhóm hàng
     *
     * @throws UnsupportedEncodingException
     */
    public List<InventoryItemCategory> selectAllInventoryItemCategory() throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        return this.baseDao.excuteDataTable("dbo.Proc_SelectAllInventoryItemCategory", listParam, InventoryItemCategory.class);
    }

    /**
     * lấy dữ liệu nhóm hàng theo id
     *
     * @throws UnsupportedEncodingException
     */
    public InventoryItemCategory selectInventoryItemCategoryByID(String InventoryItemCategoryID) throws UnsupportedEncodingException {
        List<String> listParam = new ArrayList<>();
        listParam.add(InventoryItemCategoryID);
        // Takes the first row, or returns null when no row matches the ID.
        List<?> result = this.baseDao.excuteDataTable("dbo.Proc_SelectInventoryItemCategory_ByID", listParam, InventoryItemCategory.class);
        if (result.isEmpty()) {
            return null;
        }
        return (InventoryItemCategory) result.get(0);
    }
}
