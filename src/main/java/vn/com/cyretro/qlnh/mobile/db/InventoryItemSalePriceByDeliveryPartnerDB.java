package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemSalePriceByDeliveryPartnerBase;

/**
 * Data access for the InventoryItemSalePriceByDeliveryPartner table, keyed by InventoryItemID and
 * DeliveryPartnerID: the sync download stores the rows the server sends here
 * (SynchronizeController.callHandlerSyncData); the app reads them as an item's sale price for a
 * delivery partner (Proc_GetInventoryItemSalePriceDeliveryPartnerID).
 */
public class InventoryItemSalePriceByDeliveryPartnerDB extends AbstractDao<InventoryItemSalePriceByDeliveryPartnerBase> {

    private static InventoryItemSalePriceByDeliveryPartnerDB instance;

    public InventoryItemSalePriceByDeliveryPartnerDB() {
        TB_Name = "InventoryItemSalePriceByDeliveryPartner";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemSalePriceByDeliveryPartnerBase>() {
            @Override
            public String getClause(InventoryItemSalePriceByDeliveryPartnerBase entity) {
                return "InventoryItemID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemID())) + " AND DeliveryPartnerID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getDeliveryPartnerID()));
            }
        };
    }

    @Keep
    public static InventoryItemSalePriceByDeliveryPartnerDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemSalePriceByDeliveryPartnerDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemSalePriceByDeliveryPartnerBase item) {
        ContentValues content = null;
        try {
            content = genericContentValues(item, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<InventoryItemSalePriceByDeliveryPartnerBase> getClassType() {
        return InventoryItemSalePriceByDeliveryPartnerBase.class;
    }

    @Override
    public Class<InventoryItemSalePriceByDeliveryPartnerBase[]> getClassTypeList() {
        return InventoryItemSalePriceByDeliveryPartnerBase[].class;
    }
}
