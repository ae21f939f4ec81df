/*
 * Maps TaxCodeDetailBase entities to rows of the table named by
 * SynchronizeController.TaxCodeDetail, deletes rows by TaxCodeDetailID and writes dates as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeDetailBase;
import vn.com.cyretro.qlnh.sync.SynchronizeController;

public class TaxCodeDetailDB extends AbstractDao<TaxCodeDetailBase> {
    private static TaxCodeDetailDB instance;

    private TaxCodeDetailDB() {
        TB_Name = SynchronizeController.TaxCodeDetail;
        updateClauseStragory = null;
        // The lambda acts as a ClauseStragory: it takes one entity and returns the WHERE clause
        // that selects its row.
        deleteClauseStragory = item -> buildTaxCodeDetailClause(item);
    }

    /**
     * Hàm set giá trị theo base entity
     *
     * @param item : đối tượng nguồn
     * @return ContentValues
     */
    @Override
    protected ContentValues createContent(TaxCodeDetailBase item) {
        ContentValues values;
        try {
            // The method reference supplies the IParserDateString callback, so every Date field is
            // stored as yyyy-MM-dd HH:mm:ss text.
            values = genericContentValues(item, TaxCodeDetailDB::formatDateTime);

        } catch (Exception ex) {
            // On failure the stack trace is printed and null returned instead of throwing.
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
    private static String buildTaxCodeDetailClause(TaxCodeDetailBase base) {
        // String.valueOf turns the ID into text before sqlEscapeString quotes it, so an ID X gives
        // TaxCodeDetailID='X'.
        return "TaxCodeDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(base.getTaxCodeDetailID()));
    }
    //endregion

    //region Override Dao
    @Keep
    public static TaxCodeDetailDB getInstance() {
        // Created on first use and reused after that.
        if (instance == null) {
            instance = new TaxCodeDetailDB();
        }
        return instance;
    }

    @Override
    public Class<TaxCodeDetailBase> getClassType() {
        return TaxCodeDetailBase.class;
    }

    @Override
    public Class<TaxCodeDetailBase[]> getClassTypeList() {
        return TaxCodeDetailBase[].class;
    }
    //endregion
}
