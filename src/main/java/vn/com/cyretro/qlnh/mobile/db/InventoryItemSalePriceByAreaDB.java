/*
 * Handles the InventoryItemSalePriceByArea table through the generic AbstractDao base. It supplies
 * the table name, entity-to-column conversion with text dates, and the entity and array classes.
 * getInstance returns one lazily created shared instance, though the public constructor also
 * allows other instances.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemSalePriceByArea table.
 */
public class InventoryItemSalePriceByAreaDB extends AbstractDao<InventoryItemSalePriceByArea> {

    private static InventoryItemSalePriceByAreaDB instance;

    public InventoryItemSalePriceByAreaDB() {
        TB_Name = "InventoryItemSalePriceByArea";
        updateClauseStragory = null;
        // Unlike the id-keyed DAOs in this package, this class sets no delete condition, so it
        // provides no per-row delete clause.
        deleteClauseStragory = null;
    }

    @Keep
    public static InventoryItemSalePriceByAreaDB getInstance() {
        // The first call creates the instance, and later calls reuse it.
        if (instance == null) {
            instance = new InventoryItemSalePriceByAreaDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemSalePriceByArea item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The callback is used only for Date fields, which are stored as text with a
            // four-digit year and a 24-hour clock.
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The error is only printed, so the caller learns of it solely through the null
            // result.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Names the concrete entity class for the generic base; the next method names the array class.
     */
    @Override
    public Class<InventoryItemSalePriceByArea> getClassType() {
        return InventoryItemSalePriceByArea.class;
    }

    @Override
    public Class<InventoryItemSalePriceByArea[]> getClassTypeList() {
        return InventoryItemSalePriceByArea[].class;
    }
}
