package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.FeatureApplyBase;

/**
 * Data access for the FeatureApply table (which feature applies to which country's language),
 * keyed by FeatureApplyID: the sync download stores the rows the server sends here
 * (SynchronizeController.callHandlerSyncData); PermissionManager reads them.
 */
public class FeatureApplyDB extends AbstractDao<FeatureApplyBase> {

    private static FeatureApplyDB instance;

    public FeatureApplyDB() {
        TB_Name = "FeatureApply";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<FeatureApplyBase>() {
            @Override
            public String getClause(FeatureApplyBase entity) {
                // Delete clause escapes the key as an SQL string literal.
                return "FeatureApplyID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getFeatureApplyID()));
            }
        };
    }

    @Keep
    public static FeatureApplyDB getInstance() {
        if (instance == null) {
            instance = new FeatureApplyDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(final FeatureApplyBase item) {
        ContentValues content = null;
        try {
            content = genericContentValues(item, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<FeatureApplyBase> getClassType() {
        return FeatureApplyBase.class;
    }

    @Override
    public Class<FeatureApplyBase[]> getClassTypeList() {
        return FeatureApplyBase[].class;
    }
}
