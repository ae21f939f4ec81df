/*
 * Maps VoucherCardBase entities to rows of the table named by SynchronizeController.VoucherCard,
 * deletes by VoucherCardID and writes dates as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardBase;
import vn.com.cyretro.qlnh.sync.SynchronizeController;

public class VoucherCardDB extends AbstractDao<VoucherCardBase> {
    private static VoucherCardDB instance;

    private VoucherCardDB() {
        TB_Name = SynchronizeController.VoucherCard;
        updateClauseStragory = null;
        // ClauseStragory accepts a lambda here, so the delete strategy is buildVoucherCardClause
        // applied to each entity.
        deleteClauseStragory = item -> buildVoucherCardClause(item);
    }

    /**
     * Hàm set giá trị theo base entity
     *
     * @param item : đối tượng nguồn
     * @return ContentValues
     */
    @Override
    protected ContentValues createContent(VoucherCardBase item) {
        ContentValues values;
        try {
            // The static method reference serves as the IParserDateString callback for Date
            // fields.
            values = genericContentValues(item, VoucherCardDB::formatDateTime);

        } catch (Exception ex) {
            // Errors are printed and the method returns null.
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
        // In the yyyy-MM-dd HH:mm:ss pattern the year comes first and the clock runs to 24 hours,
        // so the values sort as text in time order.
        return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    //region build condition
    /**
     * Xây dựng condiction xóa dữ liệu
     */
    private static String buildVoucherCardClause(VoucherCardBase item) {
        // For example, an ID V becomes VoucherCardID='V'. String.valueOf runs before
        // sqlEscapeString, which quotes the text and doubles any inner single quotes.
        return "VoucherCardID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getVoucherCardID()));
    }
    //endregion

    //region Override db
    @Keep
    public static VoucherCardDB getInstance() {
        if (instance == null) {
            instance = new VoucherCardDB();
        }
        return instance;
    }

    @Override
    public Class<VoucherCardBase> getClassType() {
        return VoucherCardBase.class;
    }

    @Override
    public Class<VoucherCardBase[]> getClassTypeList() {
        return VoucherCardBase[].class;
    }
    //endregion

}
