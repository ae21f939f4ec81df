package vn.com.cyretro.qlnh.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.VoucherCardDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardDetailBase;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;

/**
 * Class tương tác với chi tiết áp dụng của 1 thẻ quà tặng ở sqlite
 *
 */
public class SQLiteVoucherCardDetailBL {
    private static SQLiteVoucherCardDetailBL instance;
    private IDAL baseDao;

    // Proc lấy về tất cả các mặt hàng áp dụng của thẻ quà tặng
    public static final String SelectVoucherCardDetail = "dbo.Proc_SelectVoucherCardDetailDetail";

    // Proc lấy về 1 chi tiết thẻ quà tặng bằng ID
    public static final String SelectVoucherCardDetail_ById = "dbo.Proc_SelectVoucherCardDetail_ById";

    // Proc thêm 1 chi tiết thẻ quà tặng
    public static final String InsertVoucherCardDetail = "dbo.Proc_InsertVoucherCardDetail";

    // Proc cập nhật 1 chi tiết thẻ quà tặng
    public static final String UpdateVoucherCardDetail = "dbo.Proc_UpdateVoucherCardDetail";

    // Proc xóa 1 chi tiết thẻ quà tặng theo ID
    public static final String DeleteVoucherCardDetail = "dbo.Proc_DeleteVoucherCardDetail";


    /**
     * getSingleton is called only for its side effects, before the default DAL is read.
     */
    private SQLiteVoucherCardDetailBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Lazily creates one shared instance, with no locking, the same as the voucher card class.
     */
    public static SQLiteVoucherCardDetailBL getInstance() {
        if (SQLiteVoucherCardDetailBL.instance == null) {
            SQLiteVoucherCardDetailBL.instance = new SQLiteVoucherCardDetailBL();
        }
        return SQLiteVoucherCardDetailBL.instance;
    }

    /**
     * lấy về tất cả chi tiết của các thẻ quà tặng
     *
     */
    public List<VoucherCardDetail> getAllVoucherCardDetail() {
        List<VoucherCardDetail> data = new ArrayList<>();
        ArrayList<String> paras = new ArrayList<>();
        try {
            data = baseDao.excuteDataTable(SelectVoucherCardDetail, paras, VoucherCardDetail.class);
            // A null result is mapped to an empty list, and a failure also yields an empty list.
            return data != null ? data : new ArrayList<>();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * lấy về thông tin chi tiết của thẻ quà tặng theo ID của chi tiết
     *
     */
    public VoucherCardDetail getVoucherCardDetailByVoucherCardDetailId(String voucherCardDetailId) {
        // This method never returns null. When there is no row or the query throws, callers get a
        // freshly constructed, empty VoucherCardDetail, so a missing detail has to be detected
        // from its fields.
        VoucherCardDetail data = new VoucherCardDetail();
        List<String> paras = new ArrayList<>();
        try {
            paras.add(voucherCardDetailId);
            List<VoucherCardDetail> list = baseDao.excuteDataTable(SelectVoucherCardDetail_ById, paras, VoucherCardDetail.class);
            // Only the first row is taken, and a null list is treated the same as an empty one.
            if (list != null && list.size() > 0) {
                data = list.get(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return data;
    }

    /**
     * Lưu 1 chi tiết của thẻ quà tặng
     *
     * @return boolean
     */
    public boolean saveVoucherCardDetail(VoucherCardDetail cardDetail) {
        boolean result = false;
        try {
            // The insert is wrapped in a transaction. It is marked successful unless an exception
            // is thrown, even when insert returns false.
            MSDBManager.getSingleton().database.beginTransaction();
            VoucherCardDetailBase cardDetailBase = new VoucherCardDetailBase();
            cardDetailBase = ObjectFieldCopier.copyFields(
                    cardDetailBase, cardDetail);
            VoucherCardDetailDB cardDetailDB = VoucherCardDetailDB.getInstance();
            result = cardDetailDB.insert(cardDetailBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            // The transaction is ended in finally on every path.
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
