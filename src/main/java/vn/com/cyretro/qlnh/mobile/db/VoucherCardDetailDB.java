/*
 * Maps VoucherCardDetailBase entities to rows of the table named by
 * SynchronizeController.VoucherCardDetail. It deletes one row at a time by VoucherCardDetailID and
 * stores Date fields as yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardDetailBase;
import vn.com.cyretro.qlnh.sync.SynchronizeController;

public class VoucherCardDetailDB extends AbstractDao<VoucherCardDetailBase> {
    private static VoucherCardDetailDB instance;

    private VoucherCardDetailDB() {
        TB_Name = SynchronizeController.VoucherCardDetail;
        updateClauseStragory = null;
        // The lambda is the delete ClauseStragory: for each entity it returns the WHERE text built
        // by buildVoucherCardDetailClause.
        deleteClauseStragory = item -> buildVoucherCardDetailClause(item);
    }

    /**
     * Hàm set giá trị theo base entity
     *
     * @param item : đối tượng nguồn
     * @return ContentValues
     */
    @Override
    protected ContentValues createContent(VoucherCardDetailBase item) {
        ContentValues values;
        try {
            // VoucherCardDetailDB::formatDateTime is passed as the date callback and is used for
            // every Date field of the entity.
            values = genericContentValues(item, VoucherCardDetailDB::formatDateTime);

        } catch (Exception ex) {
            // A failure yields a printed trace and null.
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    /**
     * Format ngày thành chuỗi
     *
     * @param date Ngày
     * @return Chuỗi
     */
    private static String formatDateTime(Date date) {
        return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    //region build condition
    /**
     * Xây dựng condiction xóa dữ liệu
     */
    private static String buildVoucherCardDetailClause(VoucherCardDetailBase item) {
        // String.valueOf first turns the ID into text; sqlEscapeString then wraps it in single
        // quotes and doubles any inside, so D'1 becomes VoucherCardDetailID='D''1'.
        return "VoucherCardDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getVoucherCardDetailID()));
    }
    //endregion

    //region Override db
    @Keep
    public static VoucherCardDetailDB getInstance() {
        // Built on the first call, then reused.
        if (instance == null) {
            instance = new VoucherCardDetailDB();
        }
        return instance;
    }

    @Override
    public Class<VoucherCardDetailBase> getClassType() {
        return VoucherCardDetailBase.class;
    }

    @Override
    public Class<VoucherCardDetailBase[]> getClassTypeList() {
        return VoucherCardDetailBase[].class;
    }
    //endregion

}
