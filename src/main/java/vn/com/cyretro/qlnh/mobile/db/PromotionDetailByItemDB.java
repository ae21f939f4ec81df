/*
 * Supplies the AbstractDao base with the table name, the delete clause and the
 * entity-to-ContentValues conversion for PromotionDetailByItemBase. The class getters report the
 * concrete entity and array types. The constructor is private, so getInstance, which builds one
 * instance on first use, is the only way outside code obtains this DAO.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PromotionDetailByItemBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the PromotionDetailByItem table, keyed by PromotionDetailID: the sync download
 * stores the rows the server sends here (SynchronizeController.callHandlerSyncData); the app reads
 * them as each promotion's items (SQLitePromotionBL).
 */
public class PromotionDetailByItemDB extends AbstractDao<PromotionDetailByItemBase> {

    private static PromotionDetailByItemDB instance;

    private PromotionDetailByItemDB() {
        super();
        TB_Name = "PromotionDetailByItem";
        // No update strategy is set here, so updates depend on what the base does with null.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionDetailByItemBase>() {
            @Override
            public String getClause(PromotionDetailByItemBase entity) {
                // The key column is PromotionDetailID, not a name built from the table. An id of
                // 12 yields PromotionDetailID='12'.
                return "PromotionDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getPromotionDetailID()));
            }
        };
    }

    /**
     * Lazily creates the single instance and returns it on every call after that.
     */
    @Keep
    public static PromotionDetailByItemDB getInstance() {
        if (instance == null) {
            instance = new PromotionDetailByItemDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(PromotionDetailByItemBase item) {
        ContentValues values;
        try {
            // The callback formats every Date the base passes in as yyyy-MM-dd HH:mm:ss text.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // values has no initializer, so it must be set here too. Any exception during
            // conversion is printed and ends with a null result.
            values = null;
        }
        return values;
    }

    @Override
    public Class<PromotionDetailByItemBase> getClassType() {
        return PromotionDetailByItemBase.class;
    }

    /**
     * The PromotionDetailByItemBase[] class token, which the generic base cannot derive from its
     * erased T.
     */
    @Override
    public Class<PromotionDetailByItemBase[]> getClassTypeList() {
        return PromotionDetailByItemBase[].class;
    }
}
