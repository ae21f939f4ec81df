/*
 * Keeps an item's delivery-partner sale prices in their table through the generic AbstractDao
 * base. A row is identified by the pair of item id and partner id, and the delete condition is
 * built from that pair. createContent converts an entity into column values with dates as text,
 * and the class getters tell the base its concrete type. One instance, created lazily and
 * reachable only through getInstance, is shared by all callers.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemSalePriceByDeliveryPartnerBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemSalePriceByDeliveryPartner table, keyed by InventoryItemID and
 * DeliveryPartnerID: the sync download stores the rows the server sends here
 * (SynchronizeController.callHandlerSyncData); the app reads them as an item's sale price for a
 * delivery partner (Proc_GetInventoryItemSalePriceDeliveryPartnerID).
 */
public class InventoryItemSalePriceByDeliveryPartnerDB extends AbstractDao<InventoryItemSalePriceByDeliveryPartnerBase> {

    private static InventoryItemSalePriceByDeliveryPartnerDB instance;

    private InventoryItemSalePriceByDeliveryPartnerDB() {
        super();
        TB_Name = "InventoryItemSalePriceByDeliveryPartner";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemSalePriceByDeliveryPartnerBase>() {
            @Override
            public String getClause(InventoryItemSalePriceByDeliveryPartnerBase entity) {
                // Both key parts are quoted with sqlEscapeString and joined with AND, so item I1
                // with partner P2 gives InventoryItemID='I1' AND DeliveryPartnerID='P2'. Only a
                // row matching both parts is selected, and other partners' prices for the same
                // item stay untouched.
                return "InventoryItemID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemID())) + " AND DeliveryPartnerID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getDeliveryPartnerID()));
            }
        };
    }

    @Keep
    public static InventoryItemSalePriceByDeliveryPartnerDB getInstance() {
        // The instance is created on the first call, and every later call returns that object.
        if (instance == null) {
            instance = new InventoryItemSalePriceByDeliveryPartnerDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemSalePriceByDeliveryPartnerBase item) {
        ContentValues values;
        try {
            // Dates in the entity become yyyy-MM-dd HH:mm:ss strings through this callback.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Required because values starts unassigned; after a failure the caller receives null
            // instead of column values.
            values = null;
        }
        return values;
    }

    /**
     * Gives the generic base the entity class; the method below gives the matching array class.
     */
    @Override
    public Class<InventoryItemSalePriceByDeliveryPartnerBase> getClassType() {
        return InventoryItemSalePriceByDeliveryPartnerBase.class;
    }

    @Override
    public Class<InventoryItemSalePriceByDeliveryPartnerBase[]> getClassTypeList() {
        return InventoryItemSalePriceByDeliveryPartnerBase[].class;
    }
}
