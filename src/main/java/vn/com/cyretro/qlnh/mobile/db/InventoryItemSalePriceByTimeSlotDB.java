/*
 * Keeps an item's sale prices per time slot in their table through the generic AbstractDao base. A
 * row is identified by the pair of item id and time slot id, and the delete condition targets
 * exactly that pair. createContent converts an entity into column values with text dates, and the
 * two getters give the base its concrete types. A single lazily created instance, reached through
 * getInstance, is shared by all callers.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemSalePriceByTimeSlotBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemSalePriceByTimeSlot table, keyed by InventoryItemID and
 * TimeSlotID: the sync download stores the rows the server sends here
 * (SynchronizeController.callHandlerSyncData); the app reads them as an item's sale price in a time
 * slot (Proc_GetAllInventoryItemSalePriceByTimeSlot).
 */
public class InventoryItemSalePriceByTimeSlotDB extends AbstractDao<InventoryItemSalePriceByTimeSlotBase> {

    private static InventoryItemSalePriceByTimeSlotDB instance;

    private InventoryItemSalePriceByTimeSlotDB() {
        super();
        TB_Name = "InventoryItemSalePriceByTimeSlot";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemSalePriceByTimeSlotBase>() {
            @Override
            public String getClause(InventoryItemSalePriceByTimeSlotBase entity) {
                // Each part is quoted separately and the parts are joined with AND, so item I1 in
                // slot S3 gives InventoryItemID='I1' AND TimeSlotID='S3'. The same item's price in
                // any other slot keeps its row.
                return "InventoryItemID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getInventoryItemID())) + " AND TimeSlotID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getTimeSlotID()));
            }
        };
    }

    @Keep
    public static InventoryItemSalePriceByTimeSlotDB getInstance() {
        // The DAO is built on the first call only; afterwards the stored object is returned.
        if (instance == null) {
            instance = new InventoryItemSalePriceByTimeSlotDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemSalePriceByTimeSlotBase item) {
        ContentValues values;
        try {
            // Date values are written as yyyy-MM-dd HH:mm:ss text through this anonymous
            // formatter.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // The catch must assign the unassigned variable for the return to compile; a
            // conversion failure therefore surfaces as null.
            values = null;
        }
        return values;
    }

    /**
     * Tells the generic base which concrete entity class it works with; the next method gives the
     * array class.
     */
    @Override
    public Class<InventoryItemSalePriceByTimeSlotBase> getClassType() {
        return InventoryItemSalePriceByTimeSlotBase.class;
    }

    @Override
    public Class<InventoryItemSalePriceByTimeSlotBase[]> getClassTypeList() {
        return InventoryItemSalePriceByTimeSlotBase[].class;
    }
}
