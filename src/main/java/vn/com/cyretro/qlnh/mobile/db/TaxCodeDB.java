package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.sync.SynchronizeController;

/**
 * DAO for the TaxCode table; rows are deleted by TaxCodeID.
 */
public class TaxCodeDB extends AbstractDao<TaxCodeBase> {
    private static TaxCodeDB instance;

    private TaxCodeDB() {
        TB_Name = SynchronizeController.TaxCode;
        // A null update strategy leaves update matching to whatever AbstractDao does when no
        // strategy is set.
        updateClauseStragory = null;
        deleteClauseStragory = item -> buildTaxCodeClause(item);
    }

    /**
     * Hàm set giá trị theo base entity
     *
     * @param item : đối tượng nguồn
     * @return ContentValues
     */
    @Override
    protected ContentValues createContent(TaxCodeBase item) {
        ContentValues values;
        try {
            // Dates are stored as "yyyy-MM-dd HH:mm:ss" text; a failure returns null values
            // instead of throwing.
            values = genericContentValues(item, TaxCodeDB::formatDateTime);

        } catch (Exception ex) {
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

    //region Build Condictions

    /**
     * Xây dựng condiction xóa dữ liệu
     */
    private static String buildTaxCodeClause(TaxCodeBase base) {
        // String.valueOf turns a null ID into the text "null", which is then quoted and matches no
        // real ID.
        return "TaxCodeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(base.getTaxCodeID()));
    }
    //endregion

    //region Override Dao
    @Keep
    public static TaxCodeDB getInstance() {
        // Lazy singleton without synchronization.
        if (instance == null) {
            instance = new TaxCodeDB();
        }
        return instance;
    }

    @Override
    public Class<TaxCodeBase> getClassType() {
        return TaxCodeBase.class;
    }

    @Override
    public Class<TaxCodeBase[]> getClassTypeList() {
        return TaxCodeBase[].class;
    }
    //endregion
}
