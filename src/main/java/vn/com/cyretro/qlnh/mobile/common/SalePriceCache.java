package vn.com.cyretro.qlnh.mobile.common;

import java.util.List;

import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;

/**
 * Class de luu trang thai gia ban theo khung gio
 */
public class SalePriceCache {
    public static int timeSlotIndex;
    public static int timeSlotId;
    public static String timeSlotName;
    /**
     * Shared static state for the whole process; the fields are not synchronized.
     */
    public static List<InventoryItemSalePriceByTimeSlot> salePrices;

    /**
     * Luu thong tin ve muc gia ban theo khung gio vao memory
     *
     * @param salePrices
     */
    public static void setSalePrices(List<InventoryItemSalePriceByTimeSlot> salePrices) {
        // The first call keeps the caller's list itself, so later calls clear and refill that same
        // list, which the caller also sees.
        if (SalePriceCache.salePrices == null) {
            SalePriceCache.salePrices = salePrices;
        } else if (SalePriceCache.salePrices != salePrices) {
            SalePriceCache.salePrices.clear();
            SalePriceCache.salePrices.addAll(salePrices);
        }
    }
}
