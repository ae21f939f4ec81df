/*
 * Handles the MSC_UserJoinRole table through the generic AbstractDao base. It supplies the table
 * name, no update or delete condition, entity-to-column conversion with text dates, and the
 * concrete entity and array classes. One lazily created instance is shared via getInstance; the
 * public constructor still allows separate instances.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.MSC_UserJoinRoleBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the MSC_UserJoinRole table.
 */
public class MSC_UserJoinRoleDB extends AbstractDao<MSC_UserJoinRoleBase> {

    private static MSC_UserJoinRoleDB instance;

    public MSC_UserJoinRoleDB() {
        TB_Name = "MSC_UserJoinRole";
        updateClauseStragory = null;
        // Since no delete condition is set, this DAO offers no clause for removing a single row.
        deleteClauseStragory = null;
    }

    @Keep
    public static MSC_UserJoinRoleDB getInstance() {
        // The instance is created on the first call, and every later call reuses it.
        if (instance == null) {
            instance = new MSC_UserJoinRoleDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final MSC_UserJoinRoleBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // Each Date field is written as yyyy-MM-dd HH:mm:ss text by this callback.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The exception is only printed; the caller sees the failure as a null result.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Gives the generic base the entity class; the method below gives the array class.
     */
    @Override
    public Class<MSC_UserJoinRoleBase> getClassType() {
        return MSC_UserJoinRoleBase.class;
    }

    @Override
    public Class<MSC_UserJoinRoleBase[]> getClassTypeList() {
        return MSC_UserJoinRoleBase[].class;
    }
}
