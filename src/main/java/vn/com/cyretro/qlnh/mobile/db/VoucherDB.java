/*
 * Maps VoucherBase entities to rows of the Voucher table, deletes by VoucherID and writes dates as
 * yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class VoucherDB extends AbstractDao<VoucherBase> {

    private static VoucherDB instance;

    private VoucherDB() {
        super();
        TB_Name = "Voucher";
        updateClauseStragory = null;
        // The anonymous ClauseStragory returns the WHERE text for one voucher. The ID passes
        // through String.valueOf and sqlEscapeString, so V gives VoucherID='V'.
        deleteClauseStragory = new ClauseStragory<VoucherBase>() {
            @Override
            public String getClause(VoucherBase item) {
                return "VoucherID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getVoucherID()));
            }
        };
    }

    //region Override Dao
    @Override
    protected ContentValues createContent(VoucherBase item) {
        ContentValues values;
        try {
            // Every Date field goes through this callback and becomes fixed-pattern text.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception ex) {
            // Exceptions are printed and null is returned.
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    @Keep
    public static VoucherDB getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new VoucherDB();
        }
        return instance;
    }

    /**
     * These Class objects let the base class refer to VoucherBase and its array type.
     */
    @Override
    public Class<VoucherBase> getClassType() {
        return VoucherBase.class;
    }

    @Override
    public Class<VoucherBase[]> getClassTypeList() {
        return VoucherBase[].class;
    }
    //endregion

}
