/*
 * Reads and writes weigh items in the local SQLite store. Query methods pass string parameters to
 * named stored procedures through the shared data-access object and map the rows to WeighItem.
 * Save methods copy each WeighItem into a WeighItemBase and hand it to WeighItemDB. The lazily
 * built singleton must be obtained through getInstance, which also fills in the data-access object
 * before any query runs. Query exceptions are logged and turned into 0 or null, and several list
 * queries return null rather than an empty list when nothing matches.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.WeighItemDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.WeighItem;

public class SQLiteWeighItemBL {
    /**
     * Both fields are volatile so that the double-checked locking in getInstance shows fully built
     * values to other threads.
     */
    private static volatile SQLiteWeighItemBL INSTANCE;
    private volatile IDAL baseDao;

    @Keep
    public static SQLiteWeighItemBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteWeighItemBL.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SQLiteWeighItemBL();
                }
            }
        }
        // The data-access object is checked apart from the instance, so if getDefaultDal gave null
        // on an earlier call, it is fetched again on the next call.
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteWeighItemBL.class) {
                if (INSTANCE.baseDao == null) {
                    // Its result is discarded; the call only runs before getDefaultDal so that
                    // whatever it does on first access happens first.
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDefaultDal();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Hàm lấy số lượng mặt hàng chờ chế biến
     **/
    public int getCountWeighItemForConfirmedWeighing(boolean hasPrint) {
        try {
            List<String> list = new ArrayList<>();
            // The first parameter is the canPrintViaPc flag as "1" or "0". For example, hasPrint
            // true with canPrintViaPc false sends ["0", "1"].
            list.add(KitchenPrintHelper.canPrintViaPc() ? "1" : "0");
            list.add(hasPrint ? "1" : "0");
            // The scalar is cast to Integer and unboxed; a null or non-Integer result throws, and
            // the catch turns that into 0.
            return (Integer) baseDao.excuteScalar("dbo.Proc_GetCountWeighItemForConfirmedWeighing", list, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Hàm lấy số lượng mặt hàng chưa chế biến
     **/
    public int getCountWeighItemForNotWeigh() {
        try {
            ArrayList<String> list = new ArrayList<>();
            // The empty list means the procedure is called with no arguments.
            return (Integer) baseDao.excuteScalar("dbo.Proc_GetCountWeighItemForNotWeigh", list, null);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Lấy list weighItem theo OrderID
     */

    public List<WeighItem> getListWeighItemByOrderId(String orderId) {
        try {
            List<String> list = new ArrayList<>();
            list.add(orderId);
            List<WeighItem> data = baseDao.excuteDataTable(
                    "dbo.Proc_GetWeighItemByOrderID", list, WeighItem.class);
            // Returns null, not an empty list, when no rows match. A null from excuteDataTable
            // throws NullPointerException here and also ends in null, so callers must check for
            // null.
            if (data.size() > 0)
                return data;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy list weighItem theo trạng thái
     */
    public List<WeighItem> getListWeighItemByStatus(int status) {
        try {
            List<String> list = new ArrayList<>();
            // The status goes as a decimal string; for example, 2 becomes "2".
            list.add(String.valueOf(status));
            List<WeighItem> data = baseDao.excuteDataTable(
                    "dbo.Proc_GetAllWeighItemByStatus", list, WeighItem.class);
            if (data.size() > 0)
                return data;
            else
                return null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy list weighItem Chưa in bếp
     */
    public List<WeighItem> getListWeighItemConfirmedNotSendKitchen() {
        try {
            List<WeighItem> data;
            List<String> list = new ArrayList<>();
            list.add(KitchenPrintHelper.canPrintViaPc() ? "1" : "0");
            // Unlike getListWeighItemConfirmedSentKitchen, which sends the same flag, this calls
            // the procedure for items not yet sent; an empty result becomes null.
            data = baseDao.excuteDataTable(
                    "dbo.Proc_GetWeighItemForConfirmedAndNotSentWeighing", list, WeighItem.class);
            if (data.size() > 0)
                return data;
            else
                return null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy list weighItem ĐÃ in bếp
     */
    public List<WeighItem> getListWeighItemConfirmedSentKitchen() {
        try {
            List<WeighItem> data;
            List<String> list = new ArrayList<>();
            list.add(KitchenPrintHelper.canPrintViaPc() ? "1" : "0");
            data = baseDao.excuteDataTable(
                    "dbo.Proc_GetWeighItemForConfirmedAndSentWeighing", list, WeighItem.class);
            if (data.size() > 0)
                return data;
            else
                return null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    public List<WeighItem> getListWeighItemNotWeight() {
        try {
            List<WeighItem> data;
            ArrayList<String> list = new ArrayList<>();

            data = baseDao.excuteDataTable(
                    "dbo.Proc_GetWeighItemForNotWeigh", list, WeighItem.class);
            if (data.size() > 0)
                return data;
            else
                return null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy thông tin phiếu cân theo ID của SQLITE
     */

    public WeighItem getWeighItemByWeighItemID(String weighItemId) {
        try {
            List<String> list = new ArrayList<>();
            list.add(weighItemId);
            List<WeighItem> data = baseDao.excuteDataTable(
                    "dbo.Proc_SelectWeighItem_ByID", list, WeighItem.class);
            if (data.size() > 0)
                return data.get(0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lưu list phiếu cân xuống dưới sqlite
     */
    public boolean saveListWeighItem(List<WeighItem> weighItems) {
        // A null or empty list counts as success, and nothing is written.
        boolean result = true;

        if (weighItems != null && weighItems.size() > 0) {
            List<WeighItemBase> weighItemBases = new ArrayList<>();

            for (WeighItem weighItem : weighItems) {
                WeighItemBase weighItemBase = new WeighItemBase();
                // The copied fields are read from weighItemBase itself; the object copyFields
                // returns is not used.
                ObjectFieldCopier.copyFields(weighItemBase, weighItem);
                weighItemBases.add(weighItemBase);
            }

            WeighItemDB weighItemDB = WeighItemDB.getInstance();
            // The whole batch goes to WeighItemDB in one saveData call, and its boolean becomes
            // the result. Exceptions are not caught here.
            result = weighItemDB.saveData(weighItemBases);
        }
        return result;
    }

    /**
     * Lưu Weighitem xuống sqlite
     */
    public boolean saveWeighItem(WeighItem weighItem) {
        // A null item also returns true without touching the database.
        boolean result = true;

        if (weighItem != null) {
            WeighItemBase weighItemBase = new WeighItemBase();
            ObjectFieldCopier.copyFields(weighItemBase, weighItem);
            WeighItemDB weighItemDB = WeighItemDB.getInstance();
            result = weighItemDB.saveData(weighItemBase);
        }

        return result;
    }

    /**
     * Cập nhật thông tin TableName khi đổi bàn
     */
    public void updateTableInforWhenChangeTable(Order currentOrder) {
        try {
            // A null currentOrder throws here and is only logged.
            List<WeighItem> weighItemList = getListWeighItemByOrderId(currentOrder.getOrderID());

            if (weighItemList != null && weighItemList.size() > 0) {
                for (WeighItem weighItem : weighItemList) {
                    // Each weigh item of the order takes the order's current table name and is
                    // marked EditMode.EDIT before being saved back as one batch.
                    weighItem.setTableName(currentOrder.getTableName());
                    weighItem.setEEditMode(EditMode.EDIT);
                }
                // The boolean from saveListWeighItem is ignored; an exception from it is logged by
                // the catch below.
                saveListWeighItem(weighItemList);

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
