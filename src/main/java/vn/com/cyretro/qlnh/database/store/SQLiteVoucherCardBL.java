package vn.com.cyretro.qlnh.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.VoucherCardDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardBase;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.VoucherCard;

/**
 * Class tương tác với thẻ quà tặng ở sqlite
 *
 */
public class SQLiteVoucherCardBL {
    private static SQLiteVoucherCardBL instance;
    private final IDAL baseDao;

    // Proc lấy về tất cả các thẻ quà tặng
    public static final String SelectVoucherCard = "dbo.Proc_SelectVoucherCard";

    // Proc lấy về 1 thẻ quà tặng bằng ID
    public static final String SelectVoucherCard_ById = "dbo.Proc_SelectVoucherCard_ByID";

    // Proc thêm 1 thẻ quà tặng
    public static final String InsertVoucherCard = "dbo.Proc_InsertVoucherCard";

    // Proc cập nhật 1 thẻ quà tặng
    public static final String UpdateVoucherCard = "dbo.Proc_UpdateVoucherCard";

    // Proc xóa 1 thẻ quà tặng theo ID
    public static final String DeleteVoucherCard = "dbo.Proc_DeleteVoucherCard";

    // Proc validate code thẻ quà tặng tạm thời
    public static final String GetVoucherByVoucherCode = "dbo.Proc_GetVoucherByVoucherCode";

    // Proc validate số điện thoại thẻ quà tặng tạm thời
    public static final String GetVoucherByPhoneNumber = "dbo.Proc_GetVoucherByPhoneNumber";

    // Proc lấy về tất cả các voucher tạm thời của chi nhánh
    public static final String GetAllVoucherTemporary = "dbo.Proc_GetAllVoucherTemporary";

    // Proc lấy về tất cả các voucher tạm thời của chi nhánh theo mã code
    public static final String GetVoucherTemporaryByVoucherCode = "dbo.Proc_GetVoucherTemporaryByVoucherCode";

    // Proc lấy về voucher tạm thời của chi nhánh theo mã code chính xác 100%
    public static final String GetVoucherTemporaryByVoucherCodeExactly = "dbo.Proc_GetVoucherTemporaryByVoucherCodeExactly";

    /**
     * The result of MSDBManager.getSingleton() is discarded. The call runs for its side effects
     * and happens before the default DAL is read.
     */
    private SQLiteVoucherCardBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Lazily creates one shared instance on first call. There is no locking, so two threads
     * calling this at the same time the first time could each build an instance.
     */
    public static SQLiteVoucherCardBL getInstance() {
        if (SQLiteVoucherCardBL.instance == null) {
            SQLiteVoucherCardBL.instance = new SQLiteVoucherCardBL();
        }
        return SQLiteVoucherCardBL.instance;
    }

    /**
     * lấy về tất cả các thẻ quà tặng
     *
     */
    public List<VoucherCard> getAllVoucherCard() {
        List<VoucherCard> data = new ArrayList<>();
        ArrayList<String> paras = new ArrayList<>();
        try {
            data = baseDao.excuteDataTable(SelectVoucherCard, paras, VoucherCard.class);
            // A null table from the DAL becomes an empty list, so this method never returns null.
            return data != null ? data : new ArrayList<>();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * trả về danh sách voucher tạm thời của chi nhánh
     */
    public List<VoucherCard> getAllVoucherTemporary(String branchId) {
        // The result is always a new list, never null. A failed or null query leaves it empty.
        List<VoucherCard> data = new ArrayList<>();
        try {
            List<String> paras = new ArrayList<>();
            paras.add(branchId);
            // The branch id is the only positional parameter.
            List<VoucherCard> vouchers = baseDao.excuteDataTable(GetAllVoucherTemporary, paras, VoucherCard.class);
            if (vouchers != null) {
                data.addAll(vouchers);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return data;
    }

    /**
     * trả về voucher tạm thời của chi nhánh theo mã code chính xác 100%
     */
    public VoucherCard getVoucherTemporaryByCodeExactly(String code) {
        try {
            List<String> paras = new ArrayList<>();
            paras.add(code);
            List<VoucherCard> vouchers = baseDao.excuteDataTable(GetVoucherTemporaryByVoucherCodeExactly, paras, VoucherCard.class);
            // Only the first row is returned and any extra rows are ignored. An empty result gives
            // null. An exception is logged and also gives null.
            return !vouchers.isEmpty()  ? vouchers.get(0) : null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * trả về voucher tạm thời của chi nhánh theo mã code
     */
    public List<VoucherCard> searchVoucherTemporaryByCode(String code, String branchId) {
        // Parameter order is code, then branch id, and it must match the stored procedure's
        // parameters. Returns an empty list on no match or failure.
        List<VoucherCard> data = new ArrayList<>();
        try {
            List<String> paras = new ArrayList<>();
            paras.add(code);
            paras.add(branchId);
            List<VoucherCard> vouchers = baseDao.excuteDataTable(GetVoucherTemporaryByVoucherCode, paras, VoucherCard.class);
            if (vouchers != null) {
                data.addAll(vouchers);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return data;
    }

    /**
     * lấy về 1 thẻ quà tặng bằng ID
     *
     */
    public VoucherCard getVoucherCardByID(String voucherCardID) {
        try {
            List<String> paras = new ArrayList<>();
            paras.add(voucherCardID);
            List<VoucherCard> data = baseDao.excuteDataTable(SelectVoucherCard_ById, paras, VoucherCard.class);
            // An empty result or a logged exception both give null, so callers cannot tell "not
            // found" from "query failed".
            return data.isEmpty() ? null : data.get(0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * đồng bộ 1 thẻ quà tặng về
     */
    public boolean insertSyncVoucherCard(VoucherCard voucherCard) {
        try {
            VoucherCardBase voucherCardBase = new VoucherCardBase();
            // Fields are copied into the base entity type that VoucherCardDB.insert takes.
            voucherCardBase = ObjectFieldCopier.copyFields(voucherCardBase, voucherCard);
            VoucherCardDB voucherCardDB = VoucherCardDB.getInstance();
            return voucherCardDB.insert(voucherCardBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * lưu 1 thẻ quà tặng
     *
     * @return boolean
     */
    public boolean saveVoucherCard(VoucherCard card) {
        boolean result = false;
        try {
            // The insert runs inside a transaction on the shared database. It is marked successful
            // whenever insert returns without throwing, even if it returns false. If an exception
            // is thrown, setTransactionSuccessful is skipped and the transaction is not committed.
            MSDBManager.getSingleton().database.beginTransaction();
            VoucherCardBase voucherCardBase = new VoucherCardBase();
            voucherCardBase = ObjectFieldCopier.copyFields(
                    voucherCardBase, card);
            VoucherCardDB voucherCardDB = VoucherCardDB.getInstance();
            result = voucherCardDB.insert(voucherCardBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            // The transaction is closed in finally, so it ends on both the success and the
            // exception path.
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Tìm kiếm người duyệt chiếu khấu. Chỉ lấy các nhân viên là quản lý
     */
    public List<Employee> searchEmployeeManagerActiveByKeyword(String keyword) {
        // Returns whatever the DAL returns, unchanged. On an exception the stack trace is printed
        // rather than logged with CommonUtils, and the method returns null rather than an empty
        // list.
        try {
            List<Employee> data = new ArrayList<>();
            ArrayList<String> paras = new ArrayList<>();
            paras.add(keyword);
            data = baseDao.excuteDataTable("dbo.Proc_GetAllEmployeeActiveHasRoleManager", paras, Employee.class);
            return data;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * validate số điện thoại thẻ quà tặng tạm thời
     */
    public List<VoucherCard> searchVoucherByPhoneNumber(String phoneNumber, String branchId) {
        // Parameter order is phone number, then branch id. Returns an empty list, never null.
        List<VoucherCard> data = new ArrayList<>();
        try {
            List<String> paras = new ArrayList<>();
            paras.add(phoneNumber);
            paras.add(branchId);
            List<VoucherCard> vouchers = baseDao.excuteDataTable(GetVoucherByPhoneNumber, paras, VoucherCard.class);
            if (vouchers != null) {
                data.addAll(vouchers);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return data;
    }

    /**
     * validate code thẻ quà tặng tạm thời
     */
    public List<VoucherCard> searchVoucherByCode(String code, String branchId) {
        // Parameter order is code, then branch id. Returns an empty list, never null.
        List<VoucherCard> data = new ArrayList<>();
        try {
            List<String> paras = new ArrayList<>();
            paras.add(code);
            paras.add(branchId);
            List<VoucherCard> vouchers = baseDao.excuteDataTable(GetVoucherByVoucherCode, paras, VoucherCard.class);
            if (vouchers != null) {
                data.addAll(vouchers);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return data;
    }
}
