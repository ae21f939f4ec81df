/*
 * Builds and remembers, per area ID, item lists and InventoryWrapper lists with sale prices
 * applied by time slot, by area or by delivery partner. The four caches are static maps held on
 * MainActivity and MobileTabMainActivity. Each getter except getInventoryItems maps a blank area
 * to the all-zero ID, creates its map if null, and loads only on a miss, so an area's list stays
 * fixed until refreshAllCaches or a put overwrites it. Items come from either the active-item
 * query or the current menu book, and the apply methods price them in place after resetting each
 * one to its original price. Loaders log and swallow exceptions, so a failed load leaves no entry
 * and the getter returns null.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MenuBookManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByDeliveryPartner;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.MenuBook;

/**
 * Cache for inventory items and wrappers with sale prices applied.
 */
public class InventoryItemCache {

    /**
     * Returns the cached wrapper list for the given area, loading if needed.
     */
    public static List<InventoryWrapper> getInventoryWrappers(String areaID, SalePriceType priceType) {
        // Blank and null areas share the all-zero ID key, so every lookup without an area reads
        // one entry.
        if (CommonUtils.isNullOrBlank(areaID)) {
            areaID = "00000000-0000-0000-0000-000000000000";
        }
        // Entries are keyed by area alone, so priceType matters only on the first load of an area.
        // Despite its name, this map is filled by the Alt loaders from menu-book items for all
        // three price types.
        if (MobileTabMainActivity.timeSlotInventoryCache != null) {
            if (!MobileTabMainActivity.timeSlotInventoryCache.containsKey(areaID)) {
                if (priceType == SalePriceType.TIME_SLOT) {
                    loadTimeSlotWrappersAlt(areaID);
                } else if (priceType == SalePriceType.AREA) {
                    loadAreaWrappersAlt(areaID);
                } else {
                    loadPartnerWrappersAlt(areaID);
                }
            }
        } else {
            // The map is created before loading, so if the loader fails it stays empty rather than
            // null.
            MobileTabMainActivity.timeSlotInventoryCache = new HashMap<>();
            if (priceType == SalePriceType.TIME_SLOT) {
                loadTimeSlotWrappersAlt(areaID);
            } else if (priceType == SalePriceType.AREA) {
                loadAreaWrappersAlt(areaID);
            } else {
                loadPartnerWrappersAlt(areaID);
            }
        }
        // Null when the loader threw before storing, because the exception is only logged.
        return MobileTabMainActivity.timeSlotInventoryCache.get(areaID);
    }

    /**
     * Returns the cached item list for the given area, computing if needed.
     */
    public static List<InventoryItem> getInventoryItems(String areaID, SalePriceType priceType)
            throws UnsupportedEncodingException {
        // No blank-area normalization here: a null or blank area is looked up and cached under
        // that key as given. The map is the same one getCachedInventoryItems fills, so either
        // method may return an entry the other stored.
        if (!hasCachedInventoryItems(areaID)) {
            // A miss always queries the active items afresh, and the pricing below changes these
            // fresh objects before they are cached.
            List<InventoryItem> activeItems = getActiveInventoryItems();
            if (priceType == SalePriceType.AREA) {
                // An empty item list skips the price query but is still cached, so this area is
                // not queried again.
                if (activeItems.size() > 0) {
                    List<InventoryItemSalePriceByArea> areaPrices =
                            SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
                    applyAreaSalePrice(areaPrices, activeItems);
                }
                putInventoryItemCache(areaID, activeItems);
            } else if (priceType == SalePriceType.TIME_SLOT) {
                if (activeItems.size() > 0) {
                    ArrayList<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
                    // Time-slot prices come from the in-memory
                    // MainActivity.inventoryItemSalePrices, passed with the area to
                    // filterPriceByTimeSlot, which fills the new list.
                    InventoryItemListUtils.filterPriceByTimeSlot(
                            areaID, MainActivity.inventoryItemSalePrices, timeSlotPrices);
                    applyTimeSlotSalePrice(timeSlotPrices, activeItems);
                }
                putInventoryItemCache(areaID, activeItems);
            }
            // For DELIVERY_PARTNER or null, neither branch runs, so the active items are returned
            // without pricing and without caching, and the next call queries again.
            return activeItems;
        }
        return MainActivity.inventoryItemsByKey.get(areaID);
    }

    /**
     * Returns the cached wrapper list of active items for the given area, loading if needed.
     */
    public static List<InventoryWrapper> getCachedInventoryWrappers(String areaID, SalePriceType priceType) {
        // Same lookup shape as getInventoryWrappers, but on areaInventoryCache, whose loaders
        // start from active items rather than menu-book items. Its TIME_SLOT loader prices every
        // area, the all-zero one too, while the area and partner loaders leave the all-zero area
        // unpriced.
        if (CommonUtils.isNullOrBlank(areaID)) {
            areaID = "00000000-0000-0000-0000-000000000000";
        }
        if (MobileTabMainActivity.areaInventoryCache != null) {
            if (!MobileTabMainActivity.areaInventoryCache.containsKey(areaID)) {
                if (priceType == SalePriceType.TIME_SLOT) {
                    loadTimeSlotWrappers(areaID);
                } else if (priceType == SalePriceType.AREA) {
                    loadAreaWrappers(areaID);
                } else {
                    loadPartnerWrappers(areaID);
                }
            }
        } else {
            MobileTabMainActivity.areaInventoryCache = new HashMap<>();
            if (priceType == SalePriceType.TIME_SLOT) {
                loadTimeSlotWrappers(areaID);
            } else if (priceType == SalePriceType.AREA) {
                loadAreaWrappers(areaID);
            } else {
                loadPartnerWrappers(areaID);
            }
        }
        // As in getInventoryWrappers, this is null when loading failed.
        return MobileTabMainActivity.areaInventoryCache.get(areaID);
    }

    /**
     * Returns the cached active item list for the given area, loading if needed.
     */
    public static List<InventoryItem> getCachedInventoryItems(String areaID) {
        // Whatever policy is in force, entries loaded here are priced by time slot, and the
        // all-zero ID gets unpriced items.
        if (CommonUtils.isNullOrBlank(areaID)) {
            areaID = "00000000-0000-0000-0000-000000000000";
        }
        if (MainActivity.inventoryItemsByKey != null) {
            if (!MainActivity.inventoryItemsByKey.containsKey(areaID)) {
                loadTimeSlotItems(areaID);
            }
        } else {
            MainActivity.inventoryItemsByKey = new HashMap<>();
            loadTimeSlotItems(areaID);
        }
        return MainActivity.inventoryItemsByKey.get(areaID);
    }

    /**
     * On any exception the failure is logged and an empty list is returned.
     */
    public static List<InventoryItem> getActiveInventoryItems() {
        List<InventoryItem> items = new ArrayList<>();
        try {
            items = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemHideInMenuAndActive();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return items;
    }

    /**
     * Price-aware item retrieval from the current menu book.
     */
    public static List<InventoryItem> getCachedSaleItems(String areaID, SalePriceType priceType) {
        if (CommonUtils.isNullOrBlank(areaID)) {
            areaID = "00000000-0000-0000-0000-000000000000";
        }
        // Same lazy pattern as the other getters, over inventoryItemMapFirst, whose entries are
        // menu-book items priced by loadSaleItemsCache or by the load*SaleItems methods.
        if (MainActivity.inventoryItemMapFirst != null) {
            if (!MainActivity.inventoryItemMapFirst.containsKey(areaID)) {
                loadSaleItemsCache(areaID, priceType);
            }
        } else {
            MainActivity.inventoryItemMapFirst = new HashMap<>();
            loadSaleItemsCache(areaID, priceType);
        }
        return MainActivity.inventoryItemMapFirst.get(areaID);
    }

    /**
     * A linear search that returns the first item with a matching ID, or null if none matches or
     * any lookup throws. Each list it consults may be loaded and cached as a side effect.
     */
    static InventoryItem findInventoryItemByID(String inventoryItemID, String areaID, SalePriceType priceType, boolean fromPriceCache) {
        try {
            if (fromPriceCache) {
                // Price-cache path: the menu-book sale items are checked first, then the active
                // items from getInventoryItems.
                List<InventoryItem> cachedItems = getCachedSaleItems(areaID, priceType);
                if (cachedItems != null && cachedItems.size() > 0) {
                    for (InventoryItem item : cachedItems) {
                        if (StringUtils.equals(item.getInventoryItemID(), inventoryItemID)) {
                            return item;
                        }
                    }
                }
                // getInventoryItems does not normalize the area, so a blank areaID here is looked
                // up and cached under the blank key.
                List<InventoryItem> allItems = getInventoryItems(areaID, priceType);
                if (allItems != null && allItems.size() > 0) {
                    for (InventoryItem item : allItems) {
                        if (StringUtils.equals(item.getInventoryItemID(), inventoryItemID)) {
                            return item;
                        }
                    }
                }
            } else {
                // Wrapper path: menu-book wrappers from getInventoryWrappers first, then
                // active-item wrappers from getCachedInventoryWrappers. The wrapped item is
                // returned, not the wrapper.
                List<InventoryWrapper> wrappers = getInventoryWrappers(areaID, priceType);
                if (wrappers != null && wrappers.size() > 0) {
                    for (InventoryWrapper wrapper : wrappers) {
                        if (StringUtils.equals(wrapper.getInventoryItem().getInventoryItemID(), inventoryItemID)) {
                            return wrapper.getInventoryItem();
                        }
                    }
                }
                List<InventoryWrapper> cachedWrappers = getCachedInventoryWrappers(areaID, priceType);
                if (cachedWrappers != null && cachedWrappers.size() > 0) {
                    for (InventoryWrapper wrapper : cachedWrappers) {
                        if (StringUtils.equals(wrapper.getInventoryItem().getInventoryItemID(), inventoryItemID)) {
                            return wrapper.getInventoryItem();
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    public static List<InventoryItem> getMenuBookInventoryItems() {
        List<InventoryItem> items = new ArrayList<>();
        try {
            MenuBook menuBook = MenuBookManager.getInstance().getMenuBookLiveData().getValue();
            // With no menu book set, the all-zero ID selects the query for every item of the
            // cached branch.
            String menuBookID = menuBook == null ? "00000000-0000-0000-0000-000000000000" : menuBook.getMenuBookID();
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                items = SQLiteInventoryItemBL.getInstance().getAllInventoryItems(CommonUtils.getCachedBranchId());
            } else {
                items = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook(CommonUtils.getCachedBranchId(), menuBookID);
            }
            InventoryItemHelper.fillSearchFields(items);
        } catch (Exception e) {
            // If a query throws, the empty list is returned; if only fillSearchFields throws, the
            // loaded list is returned.
            CommonUtils.logException(e);
        }
        return items;
    }
    public static List<InventoryItem> getLimitedInventoryItems() {
        List<InventoryItem> items = new ArrayList<>();
        try{
            items = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsLimit("1");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return items;
    }

    /**
     * Replaces any entry for the area and stores the list object itself, so later in-place changes
     * to that list are seen through the cache.
     */
    public static void putSaleItemCache(String areaID, List<InventoryItem> items) {
        if (MainActivity.inventoryItemMapFirst == null) {
            MainActivity.inventoryItemMapFirst = new HashMap<>();
        }
        MainActivity.inventoryItemMapFirst.put(areaID, items);
    }

    /**
     * Creates the map lazily and follows the same replace-and-share rule as putSaleItemCache.
     */
    public static void putInventoryItemCache(String areaID, List<InventoryItem> items) {
        if (MainActivity.inventoryItemsByKey == null) {
            MainActivity.inventoryItemsByKey = new HashMap<>();
        }
        MainActivity.inventoryItemsByKey.put(areaID, items);
    }

    /**
     * This is the main wrapper map, read by getCachedInventoryWrappers.
     */
    private static void putInventoryWrapperCache(String areaID, List<InventoryWrapper> wrappers) {
        if (MobileTabMainActivity.areaInventoryCache == null) {
            MobileTabMainActivity.areaInventoryCache = new HashMap<>();
        }
        MobileTabMainActivity.areaInventoryCache.put(areaID, wrappers);
    }

    /**
     * This is the Alt wrapper map, read by getInventoryWrappers.
     */
    private static void putAltWrapperCache(String areaID, List<InventoryWrapper> wrappers) {
        if (MobileTabMainActivity.timeSlotInventoryCache == null) {
            MobileTabMainActivity.timeSlotInventoryCache = new HashMap<>();
        }
        MobileTabMainActivity.timeSlotInventoryCache.put(areaID, wrappers);
    }

    /**
     * Fills the caller's list in place. inventoryItemMapFirst must already exist; if it is null,
     * the resulting exception is logged and items is left unchanged.
     */
    public static void loadAreaSaleItems(String areaID, List<InventoryItem> items) {
        try {
            if (MainActivity.inventoryItemMapFirst.containsKey(areaID)) {
                // The copy is taken before clear, so passing the cached list itself as items does
                // not empty it before addAll runs.
                List<InventoryItem> cachedItems = new ArrayList<>(MainActivity.inventoryItemMapFirst.get(areaID));
                items.clear();
                items.addAll(cachedItems);
            } else {
                List<InventoryItemSalePriceByArea> priceList = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
                // With no area prices the apply step is skipped, so items keep whatever prices
                // they already had instead of being reset to original prices.
                if (!priceList.isEmpty()) {
                    applyAreaSalePrice(priceList, items);
                }
                // Caches the caller's list object, so from here on the caller and the cache share
                // it.
                putSaleItemCache(areaID, items);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow as loadAreaSaleItems, with delivery-partner prices.
     */
    public static void loadPartnerSaleItems(String areaID, List<InventoryItem> items) {
        try {
            if (MainActivity.inventoryItemMapFirst.containsKey(areaID)) {
                items.clear();
                items.addAll(MainActivity.inventoryItemMapFirst.get(areaID));
            } else {
                List<InventoryItemSalePriceByDeliveryPartner> priceList =
                        SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(areaID);
                if (!priceList.isEmpty()) {
                    applyPartnerSalePrice(priceList, items);
                }
                putSaleItemCache(areaID, items);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow with time-slot prices, but without a try block: a null inventoryItemMapFirst or a
     * pricing failure reaches the caller.
     */
    public static void loadTimeSlotSaleItems(String areaID, List<InventoryItem> items) {
        if (MainActivity.inventoryItemMapFirst.containsKey(areaID)) {
            List<InventoryItem> cachedItems = new ArrayList<>(MainActivity.inventoryItemMapFirst.get(areaID));
            items.clear();
            items.addAll(cachedItems);
        } else {
            List<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
            InventoryItemListUtils.filterPriceByTimeSlot(areaID, MainActivity.inventoryItemSalePrices, timeSlotPrices);
            if (!timeSlotPrices.isEmpty()) {
                applyTimeSlotSalePrice(timeSlotPrices, items);
            }
            // Caches the caller's list object, as in loadAreaSaleItems.
            putSaleItemCache(areaID, items);
        }
    }

    /**
     * Also writes accent-stripped search fields onto the items themselves, leaving a field
     * untouched when its source is null. A null list yields an empty wrapper list.
     */
    private static ArrayList<InventoryWrapper> wrapInventoryItems(List<InventoryItem> items) {
        ArrayList<InventoryWrapper> wrappers = new ArrayList<>();
        if (items != null) {
            for (InventoryItem item : items) {
                InventoryWrapper wrapper = new InventoryWrapper();
                String itemName = item.getInventoryItemName();
                if (itemName != null) {
                    item.setInventoryItemNameForSearch(CommonUtils.removeVietnameseAccents(itemName));
                }
                if (item.getInventoryItemCode() != null) {
                    item.setInventoryItemCodeForSearch(CommonUtils.removeVietnameseAccents(item.getInventoryItemCode()));
                }
                if (item.getBarcode() != null) {
                    item.setBarcodeForSearch(CommonUtils.removeVietnameseAccents(item.getBarcode()));
                }
                wrapper.setInventoryItem(item);
                wrappers.add(wrapper);
            }
        }
        return wrappers;
    }

    /**
     * useMainCache picks the target map: true means areaInventoryCache, false means the Alt map
     * timeSlotInventoryCache.
     */
    private static void buildAreaWrappers(List<InventoryItem> allItems, String areaID, boolean useMainCache) {
        try {
            ArrayList<InventoryWrapper> wrappers = wrapInventoryItems(allItems);
            // A null or all-zero area gets unpriced wrappers cached under the all-zero key; any
            // other area is priced from its SQLite area prices.
            if (areaID != null && !TextUtils.equals(areaID, "00000000-0000-0000-0000-000000000000")) {
                List<InventoryItemSalePriceByArea> areaPrices =
                        SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
                AddOrderBusiness.applyAreaSalePriceToWrappers(areaPrices, wrappers);
                if (useMainCache) {
                    putInventoryWrapperCache(areaID, wrappers);
                } else {
                    putAltWrapperCache(areaID, wrappers);
                }
            } else {
                if (useMainCache) {
                    putInventoryWrapperCache("00000000-0000-0000-0000-000000000000", wrappers);
                } else {
                    putAltWrapperCache("00000000-0000-0000-0000-000000000000", wrappers);
                }
            }
        } catch (Exception e) {
            // A thrown exception leaves no entry for the area, so the getter returns null and
            // tries loading again on its next call.
            CommonUtils.logException(e);
        }
    }

    /**
     * Mirrors buildAreaWrappers, using delivery-partner prices.
     */
    private static void buildPartnerWrappers(List<InventoryItem> allItems, String areaID, boolean useMainCache) {
        try {
            ArrayList<InventoryWrapper> wrappers = wrapInventoryItems(allItems);
            if (areaID != null && !TextUtils.equals(areaID, "00000000-0000-0000-0000-000000000000")) {
                List<InventoryItemSalePriceByDeliveryPartner> partnerPrices =
                        SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(areaID);
                AddOrderBusiness.applyDeliveryPartnerSalePriceToWrappers(partnerPrices, wrappers);
                if (useMainCache) {
                    putInventoryWrapperCache(areaID, wrappers);
                } else {
                    putAltWrapperCache(areaID, wrappers);
                }
            } else {
                if (useMainCache) {
                    putInventoryWrapperCache("00000000-0000-0000-0000-000000000000", wrappers);
                } else {
                    putAltWrapperCache("00000000-0000-0000-0000-000000000000", wrappers);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Unlike the area and partner builders, this prices every area, the all-zero one included, and
     * always writes the main map. It also replaces the shared SalePriceCache prices with this
     * area's filtered list, so that cache holds the prices of whichever area was built last.
     */
    private static void buildTimeSlotWrappers(List<InventoryItem> allItems, String areaID) {
        try {
            ArrayList<InventoryWrapper> wrappers = wrapInventoryItems(allItems);
            ArrayList<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
            // A null area is the no-area case: it is priced as the all-zero area (no time-slot
            // prices) and cached under the all-zero key, which the getters read.
            if (areaID == null) {
                areaID = "00000000-0000-0000-0000-000000000000";
            }
            // Reads the in-memory MobileTabMainActivity.salePricesByTimeSlot, not the MainActivity
            // list that the item loaders use.
            InventoryItemListUtils.filterPriceByTimeSlot(areaID, MobileTabMainActivity.salePricesByTimeSlot, timeSlotPrices);
            AddOrderBusiness.applyTimeSlotSalePriceToWrappers(areaID, timeSlotPrices, wrappers);
            SalePriceCache.setSalePrices(timeSlotPrices);
            putInventoryWrapperCache(areaID, wrappers);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds both wrapper maps for the area with no cache check, replacing their entries; the
     * two item maps are left as they are. The area is not normalized, and the builders file a null
     * area under the all-zero key.
     */
    public static void refreshAllCaches(String areaID, SalePriceType priceType) {
        if (priceType == SalePriceType.TIME_SLOT) {
            loadTimeSlotWrappersAlt(areaID);
            loadTimeSlotWrappers(areaID);
        } else if (priceType == SalePriceType.AREA) {
            loadAreaWrappersAlt(areaID);
            loadAreaWrappers(areaID);
        } else {
            // DELIVERY_PARTNER or null priceType.
            loadPartnerWrappersAlt(areaID);
            loadPartnerWrappers(areaID);
        }
    }

    // --- Private loaders ------------------------------------------------------

    private static void loadTimeSlotWrappers(String areaID) {
        try {
            // Main-map loaders read the active-item query, which gives an empty list rather than
            // throwing when it fails.
            List<InventoryItem> activeItems = getActiveInventoryItems();
            buildTimeSlotWrappers(activeItems, areaID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadAreaWrappers(String areaID) {
        try {
            List<InventoryItem> activeItems = getActiveInventoryItems();
            buildAreaWrappers(activeItems, areaID, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadPartnerWrappers(String areaID) {
        try {
            List<InventoryItem> activeItems = getActiveInventoryItems();
            buildPartnerWrappers(activeItems, areaID, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadTimeSlotItems(String areaID) {
        try {
            List<InventoryItem> activeItems = getActiveInventoryItems();
            // A blank area is also sent to the all-zero key here, where the items stay unpriced.
            if (!CommonUtils.isNullOrBlank(areaID) && !TextUtils.equals(areaID, "00000000-0000-0000-0000-000000000000")) {
                ArrayList<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
                InventoryItemListUtils.filterPriceByTimeSlot(areaID, MainActivity.inventoryItemSalePrices, timeSlotPrices);
                // Applied even when no prices match, which resets the items to their original
                // prices.
                applyTimeSlotSalePrice(timeSlotPrices, activeItems);
                putInventoryItemCache(areaID, activeItems);
            } else {
                putInventoryItemCache("00000000-0000-0000-0000-000000000000", activeItems);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadTimeSlotWrappersAlt(String areaID) {
        try {
            // Alt loaders start from the current menu book's items, or from the whole branch when
            // none is set. They skip the fillSearchFields step; wrapInventoryItems sets the search
            // fields instead.
            MenuBook menuBook = MenuBookManager.getInstance().getMenuBookLiveData().getValue();
            String menuBookID = menuBook == null ? "00000000-0000-0000-0000-000000000000" : menuBook.getMenuBookID();
            List<InventoryItem> menuItems;
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                menuItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems(CommonUtils.getCachedBranchId());
            } else {
                menuItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook(CommonUtils.getCachedBranchId(), menuBookID);
            }
            buildTimeSlotWrappersAlt(menuItems, areaID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadAreaWrappersAlt(String areaID) {
        try {
            MenuBook menuBook = MenuBookManager.getInstance().getMenuBookLiveData().getValue();
            String menuBookID = menuBook == null ? "00000000-0000-0000-0000-000000000000" : menuBook.getMenuBookID();
            List<InventoryItem> menuItems;
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                menuItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems(CommonUtils.getCachedBranchId());
            } else {
                menuItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook(CommonUtils.getCachedBranchId(), menuBookID);
            }
            buildAreaWrappers(menuItems, areaID, false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadPartnerWrappersAlt(String areaID) {
        try {
            MenuBook menuBook = MenuBookManager.getInstance().getMenuBookLiveData().getValue();
            String menuBookID = menuBook == null ? "00000000-0000-0000-0000-000000000000" : menuBook.getMenuBookID();
            List<InventoryItem> menuItems;
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                menuItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems(CommonUtils.getCachedBranchId());
            } else {
                menuItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook(CommonUtils.getCachedBranchId(), menuBookID);
            }
            buildPartnerWrappers(menuItems, areaID, false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadSaleItemsCache(String areaID, SalePriceType priceType) {
        try {
            // Menu-book items with search fields filled; the pricing below follows the same
            // three-way choice as the getters.
            List<InventoryItem> menuItems = getMenuBookInventoryItems();
            // Blank or all-zero areas are cached unpriced under the all-zero key.
            if (!CommonUtils.isNullOrBlank(areaID) && !TextUtils.equals(areaID, "00000000-0000-0000-0000-000000000000")) {
                if (priceType == SalePriceType.TIME_SLOT) {
                    ArrayList<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(areaID, MainActivity.inventoryItemSalePrices, timeSlotPrices);
                    applyTimeSlotSalePrice(timeSlotPrices, menuItems);
                    putSaleItemCache(areaID, menuItems);
                } else if (priceType == SalePriceType.AREA) {
                    List<InventoryItemSalePriceByArea> areaPrices =
                            SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
                    // Unlike loadAreaSaleItems, the apply runs even for an empty price list, which
                    // resets every item to its original price.
                    applyAreaSalePrice(areaPrices, menuItems);
                    putSaleItemCache(areaID, menuItems);
                } else {
                    List<InventoryItemSalePriceByDeliveryPartner> partnerPrices =
                            SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(areaID);
                    applyPartnerSalePrice(partnerPrices, menuItems);
                    putSaleItemCache(areaID, menuItems);
                }
            } else {
                putSaleItemCache("00000000-0000-0000-0000-000000000000", menuItems);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static boolean hasCachedInventoryItems(String areaID) {
        // Null-safe: a missing map counts as a miss.
        return MainActivity.inventoryItemsByKey != null
                && MainActivity.inventoryItemsByKey.containsKey(areaID);
    }

    private static void buildTimeSlotWrappersAlt(List<InventoryItem> allItems, String areaID) {
        try {
            ArrayList<InventoryWrapper> wrappers = wrapInventoryItems(allItems);
            ArrayList<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
            // As in buildTimeSlotWrappers, a null area is priced and cached as the all-zero area.
            if (areaID == null) {
                areaID = "00000000-0000-0000-0000-000000000000";
            }
            InventoryItemListUtils.filterPriceByTimeSlot(
                    areaID,
                    MobileTabMainActivity.salePricesByTimeSlot,
                    timeSlotPrices);
            AddOrderBusiness.applyTimeSlotSalePriceToWrappers(areaID, timeSlotPrices, wrappers);
            SalePriceCache.setSalePrices(timeSlotPrices);
            // Writes the Alt map, unlike buildTimeSlotWrappers; SalePriceCache is replaced here
            // too.
            putAltWrapperCache(areaID, wrappers);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // --- Static price application helpers -------------------------------------

    public static void applyAreaSalePrice(List<InventoryItemSalePriceByArea> areaPrices,
                                           List<InventoryItem> items) {
        // Each item is first reset to its original price with no policy price, so pricing for a
        // new area keeps nothing from the previous one. An item takes the first price entry that
        // matches its ID and is marked used, and only if the item allows area prices. Example:
        // original 50000, a used entry for its ID at 45000 and the item flag set give price and
        // policy price 45000. With the flag off, the item stays at 50000 with a null policy price.
        for (InventoryItem item : items) {
            item.setPrice(item.getOriginalPrice());
            item.setPriceSalePolicy(null);
            if (areaPrices != null && !areaPrices.isEmpty()) {
                for (InventoryItemSalePriceByArea areaPrice : areaPrices) {
                    if (item.isUsedSalePriceByArea()
                            && TextUtils.equals(areaPrice.getInventoryItemID(), item.getInventoryItemID())
                            && areaPrice.isUsed()) {
                        double price = areaPrice.getSalePrice();
                        item.setPrice(price);
                        item.setPriceSalePolicy(price);
                        break;
                    }
                }
            }
        }
    }

    public static void applyTimeSlotSalePrice(List<InventoryItemSalePriceByTimeSlot> timeSlotPrices,
                                               List<InventoryItem> items) {
        for (InventoryItem item : items) {
            item.setPrice(item.getOriginalPrice());
            item.setPriceSalePolicy(null);
            if (timeSlotPrices != null && !timeSlotPrices.isEmpty()) {
                for (InventoryItemSalePriceByTimeSlot timeSlotPrice : timeSlotPrices) {
                    // There is no isUsed check on time-slot entries: the item's own time-slot flag
                    // and a matching ID decide, and the first match wins.
                    if (item.isUsedSalePriceByTimeSlot()
                            && TextUtils.equals(timeSlotPrice.getInventoryItemID(), item.getInventoryItemID())) {
                        item.setPrice(timeSlotPrice.getSalePrice());
                        item.setPriceSalePolicy(timeSlotPrice.getSalePrice());
                        break;
                    }
                }
            }
        }
    }

    public static void applyPartnerSalePrice(List<InventoryItemSalePriceByDeliveryPartner> partnerPrices,
                                              List<InventoryItem> items) {
        for (InventoryItem item : items) {
            item.setPrice(item.getOriginalPrice());
            item.setPriceSalePolicy(null);
            if (partnerPrices != null && !partnerPrices.isEmpty()) {
                for (InventoryItemSalePriceByDeliveryPartner partnerPrice : partnerPrices) {
                    // There is no item flag here: any entry with the item's ID applies, and the
                    // first match wins.
                    if (TextUtils.equals(partnerPrice.getInventoryItemID(), item.getInventoryItemID())) {
                        double price = partnerPrice.getSalePrice();
                        item.setPrice(price);
                        item.setPriceSalePolicy(price);
                        break;
                    }
                }
            }
        }
    }

    /** Sale price policy types. */
    public enum SalePriceType {
        /**
         * Choices compare with ==, and in each three-way choice any value that is neither
         * TIME_SLOT nor AREA, null included, takes the delivery-partner branch.
         */
        TIME_SLOT(0),
        AREA(1),
        DELIVERY_PARTNER(2);

        int value;

        SalePriceType(int value) {
            this.value = value;
        }
    }
}
