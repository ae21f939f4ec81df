package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemPriceByTimeBase;

/**
 * Data access for the InventoryItemPriceByTime table, keyed by InventoryItemPriceByTimeID: the sync
 * download stores the rows the server sends here (SynchronizeController.callHandlerSyncData); the
 * app reads them as an item's prices by time of day
 * (Proc_GetListInventoryItemPriceTimeByInventoryItemID).
 */
public class InventoryItemPriceByTimeDB extends AbstractDao<InventoryItemPriceByTimeBase> {

    private static InventoryItemPriceByTimeDB instance;

    public InventoryItemPriceByTimeDB() {
        TB_Name = "InventoryItemPriceByTime";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemPriceByTimeBase>() {
            @Override
            public String getClause(InventoryItemPriceByTimeBase entity) {
                return "InventoryItemPriceByTimeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemPriceByTimeID()));
            }
        };
    }

    @Keep
    public static InventoryItemPriceByTimeDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemPriceByTimeDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemPriceByTimeBase item) {
        ContentValues content = null;
        try {
            content = genericContentValues(item, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<InventoryItemPriceByTimeBase> getClassType() {
        return InventoryItemPriceByTimeBase.class;
    }

    @Override
    public Class<InventoryItemPriceByTimeBase[]> getClassTypeList() {
        return InventoryItemPriceByTimeBase[].class;
    }
}
