/*
 * Filters, groups, sorts and searches the lists behind menu, category, order, invoice and kitchen
 * screens, and keeps no state of its own. Most filters run a commons-collections Predicate through
 * CollectionUtils.select: some return a new list, the methods that take a result list clear it
 * first except filterInvoicesByStatus and the three fillOrderDetailsBy methods, which only append,
 * and the CollectionUtils.filter methods remove from the caller's list in place. Item categories
 * are ordered by parent id in arrangeCategoryTree, while menu categories are grouped by MISA codes
 * in which "P/C" names a child of "P", and buildCategoryTreeByMisaCode also reads item ids from
 * the SQLite store. Sorting runs in place, several sorts use a Collator for the current app
 * language, and several methods catch exceptions, log them through CommonUtils.logException and
 * then return an empty list or simply return. The last methods are aliases that delegate to the
 * ones above.
 */
package vn.com.cyretro.qlnh.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.MSC_UserJoinRoleBase;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.ProductType;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.Unit;
import vn.com.cyretro.qlnh.object.spinner.InventoryItemFilterSpinner;

public class InventoryItemListUtils {

    /**
     * Builds a new list of the items whose id occurs in itemIds and that pass matchesFilter for
     * the given spinner. Membership is String.contains on the whole id string, so an item matches
     * whenever its id appears anywhere inside it, as with the underscore-joined strings that
     * buildItemIdString produces; an item id that is a substring of another listed id also
     * matches. The input list is only read.
     */
    public static List<InventoryItem> selectItemsInIdsByFilter(String itemIds, List<InventoryItem> itemList, InventoryItemFilterSpinner inventoryItemFilterSpinner) {
        List<InventoryItem> result = new ArrayList<>();
        CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem inventoryItem) {
                // The id test runs first, so matchesFilter and its logging are reached only for
                // listed items; a null itemIds throws here.
                return itemIds.contains(inventoryItem.getInventoryItemID()) && matchesFilter(inventoryItem, inventoryItemFilterSpinner);
            }
        }, result);
        return result;
    }

    public static void fillVisibleItemsByIds(String itemIds, List<InventoryItem> itemList, List<InventoryItem> result) {
        // The caller's list is cleared first, so it ends holding only this call's matches, in
        // source order.
        result.clear();
        CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem inventoryItem) {
                // Hidden-in-menu items are dropped even when their id is listed.
                return !inventoryItem.isHideInMenu() && itemIds.contains(inventoryItem.getInventoryItemID());
            }
        }, result);
    }

    /**
     * Works like fillVisibleItemsByIds, but when includeMaterials is false it also drops
     * dish-by-material and material items; those two are compared by the raw int from
     * getInventoryItemType() against the enum's getValue(), not through getEInventoryItemType().
     */
    public static void fillSelectableItemsByIds(String itemIds, List<InventoryItem> itemList, List<InventoryItem> result, boolean includeMaterials) {
        result.clear();
        CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem inventoryItem) {
                if (includeMaterials) {
                    return !inventoryItem.isHideInMenu() && itemIds.contains(inventoryItem.getInventoryItemID());
                } else {
                    return !inventoryItem.isHideInMenu() && itemIds.contains(inventoryItem.getInventoryItemID()) && inventoryItem.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue() && inventoryItem.getInventoryItemType() != InventoryItemType.MATERIAL.getValue();
                }
            }
        }, result);
    }

    /**
     * Orders item categories so that each root is followed by its subcategories. Roots are those
     * with a null or blank parent id; they are pulled out of a copy of the input, then roots and
     * the rest are each sorted with CommonUtils.sortItemCategories. Each remaining category is
     * then inserted directly after its parent as found by findParentIndex, which also flags that
     * parent as having children. A category whose parent is not yet in the result is left out. Any
     * exception is logged and an empty list returned, so callers never get null.
     */
    @NonNull
    public static List<InventoryItemCategory> arrangeCategoryTree(List<InventoryItemCategory> originalList) {
        try {
            List<InventoryItemCategory> categories = new ArrayList<>(originalList) ;
            List<InventoryItemCategory> result = new ArrayList<>();
            int index = 0;
            // Walking backward lets categories.remove(i) run without shifting the indices still to
            // be visited; add(0, ...) keeps the roots in their input order before the sort.
            for (int i = categories.size() - 1; i >= 0; i--) {
                InventoryItemCategory category = categories.get(i);
                if (CommonUtils.isNullOrBlank(category.getParentID())) {
                    result.add(0, category);
                    categories.remove(i);
                }
            }
            CommonUtils.sortItemCategories(result);
            CommonUtils.sortItemCategories(categories);
            // Because every child goes to parentIndex + 1, siblings end up in reverse of their
            // sorted order: root A with sorted children a1, a2 gives [A, a1] and then [A, a2, a1].
            // A child of a subcategory attaches only if that subcategory was placed earlier in
            // this loop.
            while (index < categories.size()) {
                InventoryItemCategory subCategory = categories.get(index);
                int parentIndex = findParentIndex(result, subCategory.getParentID());
                if (parentIndex > -1) {
                    // When the parent is last, appending lands at the same position as parentIndex
                    // + 1; both branches put the child right after its parent.
                    if (parentIndex == result.size() - 1) {
                        result.add(subCategory);
                    } else {
                        result.add(parentIndex + 1, subCategory);
                    }
                }
                index++;
            }
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Clears result and fills it with visible items of the menu group: drinks are DRINK_BY_GROUP,
     * DRINK_BOTTLED and CONCOCTION, dishes include DISH_BY_MATERIAL, and SPECIAL means flagged as
     * feature whatever the type. Menu types without a case, such as FAVORITE, leave result empty,
     * and a null menuType throws from the switch.
     */
    public static void fillItemsByMenuType(MenuCategoryType menuType, List<InventoryItem> sourceList, List<InventoryItem> result) {
        result.clear();
        switch (menuType) {
            case DRINK:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return !item.isHideInMenu()
                                && (itemType == InventoryItemType.DRINK_BY_GROUP
                                || itemType == InventoryItemType.DRINK_BOTTLED
                                || itemType == InventoryItemType.CONCOCTION);
                    }
                }, result);
                break;
            case DISH:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return !item.isHideInMenu() && (itemType == InventoryItemType.DISH
                                        || itemType == InventoryItemType.DISH_BY_GROUP
                                        || itemType == InventoryItemType.DISH_BY_MATERIAL);
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return !item.isHideInMenu() && item.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, result);
                break;
            case SPECIAL:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return !item.isHideInMenu() && item.isIsFeature();
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        // OTHER, SET and OTHER_DIFFERENT items are all filtered by isHideInMenu().
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return !item.isHideInMenu() && (itemType == InventoryItemType.OTHER
                                || itemType == InventoryItemType.SET
                                || itemType == InventoryItemType.OTHER_DIFFERENT);
                    }
                }, result);
                break;
        }
    }

    /**
     * Fills result with visible items related to the current one, always excluding currentItemId.
     * When productType carries its own inventory item type, only items of exactly that type
     * qualify, whichever branch runs. Otherwise the current item's group decides: drinks offer
     * DRINK_BOTTLED, CONCOCTION and OTHER items, dishes offer DISH and OTHER items, and any other
     * type offers every visible item. A null currentItemId excludes nothing, since equals(null) is
     * false; item ids themselves must be non-null.
     */
    public static void fillRelatedItems(ProductType productType,  InventoryItemType itemType, String currentItemId, List<InventoryItem> sourceList, List<InventoryItem> result) {
        result.clear();
        switch (itemType) {
            case CONCOCTION:
            case DRINK_BOTTLED:
            case DRINK_BY_GROUP:
                if (productType != null && productType.getInventoryItemType() != null) {
                    CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            return !item.isHideInMenu()
                                    && item.getEInventoryItemType() == productType.getInventoryItemType()
                                    && !item.getInventoryItemID().equals(currentItemId);
                        }
                    }, result);
                } else {
                    CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            InventoryItemType targetType = item.getEInventoryItemType();
                            // DRINK_BY_GROUP items are not in this fallback set, even when the
                            // current item is one.
                            return !item.isHideInMenu()
                                    && (targetType == InventoryItemType.DRINK_BOTTLED || targetType == InventoryItemType.CONCOCTION || targetType == InventoryItemType.OTHER)
                                    && !item.getInventoryItemID().equals(currentItemId);
                        }
                    }, result);
                }
                break;
            case DISH:
            case DISH_BY_MATERIAL:
            case DISH_BY_GROUP:
                if (productType != null && productType.getInventoryItemType() != null) {
                    CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            return !item.isHideInMenu()
                                    && item.getEInventoryItemType() == productType.getInventoryItemType()
                                    && !item.getInventoryItemID().equals(currentItemId);
                        }
                    }, result);
                } else {
                    CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            InventoryItemType targetType = item.getEInventoryItemType();
                            // Only plain DISH and OTHER qualify here; DISH_BY_GROUP and
                            // DISH_BY_MATERIAL items are left out of the fallback.
                            return !item.isHideInMenu()
                                    && (targetType == InventoryItemType.DISH || targetType == InventoryItemType.OTHER)
                                    && !item.getInventoryItemID().equals(currentItemId);
                        }
                    }, result);
                }
                break;
            default:
                if (productType != null && productType.getInventoryItemType() != null) {
                    CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            return !item.isHideInMenu()
                                    && item.getEInventoryItemType() == productType.getInventoryItemType()
                                    && !item.getInventoryItemID().equals(currentItemId);
                        }
                    }, result);
                } else {
                    CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                        @Override
                        public boolean evaluate(InventoryItem item) {
                            return !item.isHideInMenu() && !item.getInventoryItemID().equals(currentItemId);
                        }
                    }, result);
                }
                break;
        }
    }

    /**
     * Clears filteredList and copies the area-price rows whose area id equals areaId. areaId must
     * be non-null; rows with a null area id never match.
     */
    public static void filterPriceByArea(String areaId, List<InventoryItemSalePriceByArea> historyList, List<InventoryItemSalePriceByArea> filteredList) {
        filteredList.clear();
        CollectionUtils.select(historyList, new Predicate<InventoryItemSalePriceByArea>() {
            @Override
            public boolean evaluate(InventoryItemSalePriceByArea item) {
                return areaId.equals(item.getAreaID());
            }
        }, filteredList);
    }

    /**
     * The time-slot counterpart of filterPriceByArea, with the same clearing and null rules.
     */
    public static void filterPriceByTimeSlot(String timeslotId, List<InventoryItemSalePriceByTimeSlot> historyList, List<InventoryItemSalePriceByTimeSlot> filteredList) {
        filteredList.clear();
        CollectionUtils.select(historyList, new Predicate<InventoryItemSalePriceByTimeSlot>() {
            @Override
            public boolean evaluate(InventoryItemSalePriceByTimeSlot item) {
                return timeslotId.equals(item.getTimeSlotID());
            }
        }, filteredList);
    }

    /**
     * Uses the same type groups as fillItemsByMenuType but without the hide-in-menu test, so
     * hidden items are included; unhandled menu types leave result empty.
     */
    public static void fillItemsByGroup(MenuCategoryType menuType, List<InventoryItem> itemList, List<InventoryItem> result) {
        result.clear();
        switch (menuType) {
            case DRINK:
                CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return itemType == InventoryItemType.DRINK_BY_GROUP || itemType == InventoryItemType.DRINK_BOTTLED || itemType == InventoryItemType.CONCOCTION;
                    }
                }, result);
                break;
            case DISH:
                CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return itemType == InventoryItemType.DISH
                                || itemType == InventoryItemType.DISH_BY_GROUP
                                || itemType == InventoryItemType.DISH_BY_MATERIAL;
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return item.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, result);
                break;
            case SPECIAL:
                CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return item.isIsFeature();
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(itemList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return itemType == InventoryItemType.OTHER
                                || itemType == InventoryItemType.SET
                                || itemType == InventoryItemType.OTHER_DIFFERENT;
                    }
                }, result);
                break;
        }
    }

    /**
     * A variant of the menu grouping with its own sets: FAVORITE keeps every item except
     * DISH_BY_MATERIAL, hidden or not; DISH leaves out DISH_BY_MATERIAL; OTHER leaves out SET. The
     * remaining cases match fillItemsByMenuType and still skip hidden items.
     */
    public static void fillMenuItemsByGroup(MenuCategoryType menuType, List<InventoryItem> sourceList, List<InventoryItem> result) {
        result.clear();
        switch (menuType) {
            case FAVORITE:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return item.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL;
                    }
                }, result);
                break;
            case DRINK:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return !item.isHideInMenu()
                                && (itemType == InventoryItemType.DRINK_BY_GROUP
                                || itemType == InventoryItemType.DRINK_BOTTLED
                                || itemType == InventoryItemType.CONCOCTION);
                    }
                }, result);
                break;
            case DISH:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        return !item.isHideInMenu() && (itemType == InventoryItemType.DISH
                                        || itemType == InventoryItemType.DISH_BY_GROUP);
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return !item.isHideInMenu() && item.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, result);
                break;
            case SPECIAL:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        return !item.isHideInMenu() && item.isIsFeature();
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(sourceList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        // As in fillItemsByMenuType, OTHER and OTHER_DIFFERENT items are both
                        // filtered by the hide flag.
                        return !item.isHideInMenu() && (itemType == InventoryItemType.OTHER
                                || itemType == InventoryItemType.OTHER_DIFFERENT);
                    }
                }, result);
                break;
        }
    }

    /**
     * Returns a new list of the kitchens that may serve the menu group: drinks go to BAR kitchens
     * and dishes and combos to KITCHEN ones, with ALL and NONE kitchens accepted for both. OTHER
     * accepts every kitchen; every other menu type, such as SPECIAL, accepts none.
     */
    public static List<Kitchen> filterKitchensByType(List<Kitchen> kitchens, MenuCategoryType menuType) {
        List<Kitchen> result = new ArrayList<>();
        CollectionUtils.select(kitchens, new Predicate<Kitchen>() {
            @Override
            public boolean evaluate(Kitchen kitchen) {
                switch (menuType) {
                    case DRINK:
                        return kitchen.getEKitchenType() == KitchenType.BAR || kitchen.getEKitchenType() == KitchenType.ALL || kitchen.getEKitchenType() == KitchenType.NONE;
                    case DISH:
                    case COMBO:
                        return kitchen.getEKitchenType() == KitchenType.KITCHEN || kitchen.getEKitchenType() == KitchenType.ALL || kitchen.getEKitchenType() == KitchenType.NONE;
                    case OTHER:
                        return true;
                }
                return false;
            }
        }, result);
        return result;
    }

    /**
     * Clears result and keeps the details for which the predicate is false, since selectRejected
     * inverts it. Because && binds tighter than ||, a detail is dropped when it has an addition
     * id, or when it has no parent and is a COMBO or DISH_BY_MATERIAL. So a parentless combo row
     * is removed while its child rows, which carry a parent id, stay; ordinary dish rows without
     * an addition stay too.
     */
    public static void fillTopLevelOrderDetails(List<OrderDetail> sourceList, List<OrderDetail> result) {
        result.clear();
        CollectionUtils.selectRejected(sourceList, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail item) {
                return item.getInventoryItemAdditionID() != null
                        || item.getParentID() == null
                        && (item.getEInventoryItemType() == InventoryItemType.COMBO
                        || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL);
            }
        }, result);
    }

    /**
     * Clears result and copies the categories whose type equals the requested one. A null type
     * returns with result empty; types outside the four cases also leave it empty.
     */
    public static void fillMenuCategoriesByType(CategoryType menuCategoryType, List<OrderMenuCategory> sourceList, List<OrderMenuCategory> result) {
        result.clear();
        if (menuCategoryType == null) {
            return;
        }
        switch (menuCategoryType) {
            case DRINK:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory menuCategory) {
                        return menuCategory.getECategoryType() == CategoryType.DRINK;
                    }
                }, result);
                break;
            case DISH:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory menuCategory) {
                        return menuCategory.getECategoryType() == CategoryType.DISH;
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory menuCategory) {
                        return menuCategory.getECategoryType() == CategoryType.COMBO;
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory menuCategory) {
                        return menuCategory.getECategoryType() == CategoryType.OTHER;
                    }
                }, result);
                break;
        }
    }

    /**
     * Builds a two-level tree from MISA codes, where "P/C" is a child of the category coded "P".
     * The first pass maps each parent code, or the id when the code is null, to a child list; the
     * second keeps active top-level categories plus every category with a null code. Each kept
     * parent gets its active children and an underscore-joined string of item ids from all its
     * children, read from the SQLite store. Parent objects from the input are modified. Any
     * exception, including a failed id lookup, is logged and gives an empty list.
     */
    @NonNull
    public static List<OrderMenuCategory> buildCategoryTreeByMisaCode(List<OrderMenuCategory> originalList) {
        try {
            Map<String, List<OrderMenuCategory>> categoryMap = new HashMap<>();
            for (int i = 0; i < originalList.size(); i++) {
                OrderMenuCategory category = originalList.get(i);
                String misaCode = category.getMISACode();
                if (misaCode != null) {
                    // String.split drops trailing empty parts, so "A/" yields one part and is
                    // registered under its full code; codes with three or more parts match no
                    // branch and are ignored.
                    String[] splitCode = misaCode.split("/");
                    if (splitCode.length == 1) {
                        // The containsKey test keeps a child list already created for this code by
                        // a child that came earlier in the input.
                        if (!categoryMap.containsKey(category.getMISACode())) {
                            categoryMap.put(category.getMISACode(), new ArrayList<>());
                        }
                    } else if (splitCode.length == 2) {
                        if (categoryMap.containsKey(splitCode[0])) {
                            categoryMap.get(splitCode[0]).add(category);
                        } else {
                            List<OrderMenuCategory> childCategories = new ArrayList<>();
                            childCategories.add(category);
                            categoryMap.put(splitCode[0], childCategories);
                        }
                    }
                } else {
                    // Keyed by id with put, so a later entry with the same id replaces any list
                    // already stored.
                    categoryMap.put(category.getID(), new ArrayList<>());
                }
            }

            List<OrderMenuCategory> result = new ArrayList<>();
            for (int i = 0; i < originalList.size(); i++) {
                OrderMenuCategory parent = originalList.get(i);
                String parentMisa = parent.getMISACode();
                if (parentMisa != null) {
                    // Inactive top-level categories are skipped here, while a null-code category
                    // is kept below even when inactive.
                    if (!parentMisa.contains("/") && !parent.isInactive()) {
                        // Pass one always stored an entry for this code, so the child list is
                        // never null here.
                        List<OrderMenuCategory> childGroup = categoryMap.get(parent.getMISACode());
                        List<OrderMenuCategory> filteredChild = keepActiveCategories(childGroup);
                        // The id string comes from all children, inactive ones included, while
                        // only active children are attached; a null builder from buildItemIdString
                        // throws on toString and lands in the catch.
                        StringBuilder itemIds = buildItemIdString(categoryMap.get(parent.getMISACode()));
                        parent.setListChildId(itemIds.toString());
                        parent.setMenuCategoryListChild(filteredChild);
                        result.add(parent);
                    }
                } else {
                    List<OrderMenuCategory> childGroup = categoryMap.get(parent.getID());
                    List<OrderMenuCategory> filteredChild = keepActiveCategories(childGroup);
                    StringBuilder itemIds = buildItemIdString(categoryMap.get(parent.getID()));
                    parent.setListChildId(itemIds.toString());
                    parent.setMenuCategoryListChild(filteredChild);
                    result.add(parent);
                }
            }
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Copies the active categories into a new list in input order; the argument must not be null.
     */
    private static List<OrderMenuCategory> keepActiveCategories(List<OrderMenuCategory> childCategories) {
        List<OrderMenuCategory> result = new ArrayList<>();
        for (OrderMenuCategory childCategory : childCategories) {
            if (!childCategory.isInactive()) {
                result.add(childCategory);
            }
        }
        return result;
    }

    /**
     * Groups as buildCategoryTreeByMisaCode does, but without the active filters and item ids. Any
     * code with a "/" attaches to its first segment, so "A/B/C" is a child of "A". Inactive
     * parents and children are kept, and each parent's child list is the very list held in the
     * map. Exceptions are logged and give an empty list.
     */
    @NonNull
    public static List<OrderMenuCategory> buildCategoryTreeSimple(List<OrderMenuCategory> originalList) {
        try {
            Map<String, List<OrderMenuCategory>> categoryMap = new HashMap<>();
            for (int i = 0; i < originalList.size(); i++) {
                OrderMenuCategory category = originalList.get(i);
                String misaCode = category.getMISACode();
                if (misaCode != null) {
                    String[] splitCode = misaCode.split("/");
                    if (splitCode.length == 1) {
                        if (!categoryMap.containsKey(category.getMISACode())) {
                            categoryMap.put(category.getMISACode(), new ArrayList<>());
                        }
                    } else if (categoryMap.containsKey(splitCode[0])) {
                        categoryMap.get(splitCode[0]).add(category);
                    } else {
                        List<OrderMenuCategory> childCategories = new ArrayList<>();
                        childCategories.add(category);
                        categoryMap.put(splitCode[0], childCategories);
                    }
                } else {
                    categoryMap.put(category.getID(), new ArrayList<>());
                }
            }

            List<OrderMenuCategory> result = new ArrayList<>();
            for (int i = 0; i < originalList.size(); i++) {
                OrderMenuCategory parent = originalList.get(i);
                String parentMisa = parent.getMISACode();
                if (parentMisa != null) {
                    if (!parentMisa.contains("/")) {
                        parent.setMenuCategoryListChild(categoryMap.get(parent.getMISACode()));
                        result.add(parent);
                    }
                } else {
                    parent.setMenuCategoryListChild(categoryMap.get(parent.getID()));
                    result.add(parent);
                }
            }
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Groups as buildCategoryTreeSimple does, marks every code with a "/" as a child, then returns
     * one flat list with each parent immediately followed by its children in input order. Input
     * "A", "A/1", "B", "A/2" gives A, A/1, A/2, B. A child whose prefix has no top-level entry
     * appears nowhere in the result. Exceptions are logged and give an empty list.
     */
    public static List<OrderMenuCategory> flattenCategoryTree(List<OrderMenuCategory> originalList) {
        try {
            Map<String, List<OrderMenuCategory>> categoryMap = new HashMap<>();
            for (int i = 0; i < originalList.size(); i++) {
                OrderMenuCategory category = originalList.get(i);
                String misaCode = category.getMISACode();
                if (misaCode != null) {
                    String[] splitCode = misaCode.split("/");
                    if (splitCode.length == 1) {
                        if (!categoryMap.containsKey(category.getMISACode())) {
                            categoryMap.put(category.getMISACode(), new ArrayList<>());
                        }
                    } else {
                        // The child flag is set on the input object before any parent is known, so
                        // it stays set even if the child is later left out.
                        category.setChild(true);
                        if (categoryMap.containsKey(splitCode[0])) {
                            categoryMap.get(splitCode[0]).add(category);
                        } else {
                            List<OrderMenuCategory> childCategories = new ArrayList<>();
                            childCategories.add(category);
                            categoryMap.put(splitCode[0], childCategories);
                        }
                    }
                } else {
                    categoryMap.put(category.getID(), new ArrayList<>());
                }
            }

            List<OrderMenuCategory> parentList = new ArrayList<>();
            for (int i = 0; i < originalList.size(); i++) {
                OrderMenuCategory parent = originalList.get(i);
                String parentMisa = parent.getMISACode();
                if (parentMisa != null) {
                    if (!parentMisa.contains("/")) {
                        parent.setMenuCategoryListChild(categoryMap.get(parent.getMISACode()));
                        parentList.add(parent);
                    }
                } else {
                    parent.setMenuCategoryListChild(categoryMap.get(parent.getID()));
                    parentList.add(parent);
                }
            }

            List<OrderMenuCategory> result = new ArrayList<>();
            for (OrderMenuCategory parent : parentList) {
                result.add(parent);
                // The child list comes from the map and is never null, so size() needs no guard.
                if (parent.getMenuCategoryListChild().size() > 0) {
                    result.addAll(parent.getMenuCategoryListChild());
                }
            }
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Returns a new list of categories of the given type; null or empty input gives an empty list.
     * The comparison is by enum identity, so a null categoryType keeps categories whose type is
     * null.
     */
    public static List<OrderMenuCategory> filterCategoriesByType(List<OrderMenuCategory> categories, CategoryType categoryType) {
        if (categories == null || categories.size() == 0) {
            return new ArrayList<>();
        }
        List<OrderMenuCategory> result = new ArrayList<>();
        for (OrderMenuCategory category : categories) {
            if (category.getECategoryType() == categoryType) {
                result.add(category);
            }
        }
        return result;
    }

    /**
     * Clears filteredList and copies the rows whose promotion id equals promotionId, which must be
     * non-null.
     */
    public static void fillPromotionDetailsByItem(String promotionId, List<PromotionDetailByItem> historyList, List<PromotionDetailByItem> filteredList) {
        filteredList.clear();
        CollectionUtils.select(historyList, new Predicate<PromotionDetailByItem>() {
            @Override
            public boolean evaluate(PromotionDetailByItem item) {
                return promotionId.equals(item.getPromotionID());
            }
        }, filteredList);
    }

    /**
     * Returns a new list of the units that are not inactive, in input order.
     */
    public static List<Unit> filterActiveUnits(List<Unit> units) {
        List<Unit> result = new ArrayList<>();
        CollectionUtils.select(units, new Predicate<Unit>() {
            @Override
            public boolean evaluate(Unit unit) {
                return !unit.isInactive();
            }
        }, result);
        return result;
    }

    /**
     * Linear search by category id with TextUtils.equals, which treats two nulls as equal. On a
     * match it sets haveChild on that category as a side effect, which arrangeCategoryTree relies
     * on; returns -1 when absent.
     */
    private static int findParentIndex(List<InventoryItemCategory> result, String parentId) {
        int index = 0;
        while (index < result.size()) {
            if (TextUtils.equals(result.get(index).getInventoryItemCategoryID(), parentId)) {
                result.get(index).setHaveChild(true);
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Sorts in place by sort order, then name, then price. A null list is ignored; an exception
     * from the comparison is logged, not rethrown.
     */
    public static void sortMaterialsBySortOrder(List<InventoryItemMaterial> materials) {
        if (materials == null) return;
        try {
            Collections.sort(materials, (a, b) -> {
                return compareBySortOrderNameAndPrice(a, b);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Names are accent-stripped and lowercased before comparing, so two materials with equal sort
     * order whose names differ only in case are ordered by price: prices 10 and 5 put the 5 first.
     */
    private static int compareBySortOrderNameAndPrice(InventoryItemMaterial a, InventoryItemMaterial b) {
        return new CompareToBuilder().append(a.getSortOrder(), b.getSortOrder())
                .append(CommonUtils.removeVietnameseAccents(a.getInventoryItemName()).toLowerCase(),
                        CommonUtils.removeVietnameseAccents(b.getInventoryItemName()).toLowerCase()).append(a.getPrice(), b.getPrice()).toComparison();
    }

    /**
     * Sorts in place by employee code, lowercased and compared with a Collator for the current app
     * language. When either code is null the comparator returns -1 whichever side it is on; an
     * exception raised by the sort is logged.
     */
    public static void sortEmployeesByCode(List<Employee> employees) {
        try {
            Locale locale = new Locale(LanguageManager.getInstance().getLanguageCode());
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(employees, new Comparator<Employee>() {
                @Override
                public int compare(Employee lhs, Employee rhs) {
                    if (lhs.getEmployeeCode() != null && rhs.getEmployeeCode() != null) {
                        return collator.compare(lhs.getEmployeeCode().toLowerCase(), rhs.getEmployeeCode().toLowerCase());
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sorts in place by trimmed, lowercased name with a Collator for the current language. Null
     * names go last and two nulls compare equal; an exception is logged.
     */
    public static void sortItemsByName(List<InventoryItem> items) {
        try {
            Locale locale = new Locale(LanguageManager.getInstance().getLanguageCode());
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(items, new Comparator<InventoryItem>() {
                @Override
                public int compare(InventoryItem lhs, InventoryItem rhs) {
                    if (lhs.getInventoryItemName() != null && rhs.getInventoryItemName() != null) {
                        return collator.compare(lhs.getInventoryItemName().toLowerCase().trim(), rhs.getInventoryItemName().toLowerCase().trim());
                    }
                    if (lhs.getInventoryItemName() == null) {
                        return rhs.getInventoryItemName() == null ? 0 : 1;
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * For each category, loads its items from the SQLite store and joins their ids, each followed
     * by "_": items "a" and "b" give "a_b_". A null list gives an empty builder; any exception is
     * logged and null returned.
     */
    private static StringBuilder buildItemIdString(List<OrderMenuCategory> categoryList) {
        try {
            List<InventoryItem> items = new ArrayList<>();
            StringBuilder listChildId = new StringBuilder();
            if (categoryList != null) {
                for (OrderMenuCategory category : categoryList) {
                    items.addAll(SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID()));
                }
            }
            for (InventoryItem item : items) {
                listChildId.append(item.getInventoryItemID());
                listChildId.append("_");
            }
            return listChildId;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }

    /**
     * Clears additionList and fills it with the additions not flagged inactive.
     */
    public static void fillActiveAdditions(List<InventoryItemDetailAddition> additions, List<InventoryItemDetailAddition> additionList) {
        additionList.clear();
        CollectionUtils.select(additions, new Predicate<InventoryItemDetailAddition>() {
            @Override
            public boolean evaluate(InventoryItemDetailAddition addition) {
                return !addition.isInActive();
            }
        }, additionList);
    }

    /**
     * Sorts in place by kitchen name with a Collator for the current language, without
     * lowercasing. If either name is null the comparator returns -1; exceptions are logged.
     */
    public static void sortKitchensByName(List<Kitchen> kitchens) {
        try {
            Locale locale = new Locale(LanguageManager.getInstance().getLanguageCode());
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(kitchens, new Comparator<Kitchen>() {
                @Override
                public int compare(Kitchen lhs, Kitchen rhs) {
                    if (lhs.getKitchenName() != null && rhs.getKitchenName() != null) {
                        return collator.compare(lhs.getKitchenName(), rhs.getKitchenName());
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Keeps the categories that have items, directly or through a child. Every category id maps to
     * FALSE, then every item's category id to TRUE; ids seen only on items are added as well. A
     * parent stays if its own id or any child id maps to TRUE, and its child list is narrowed to
     * those children. Parents with a null id are dropped. On an exception the source list is
     * returned as is, though parents already processed keep their narrowed children.
     */
    public static List<OrderMenuCategory> keepCategoriesWithItems(List<OrderMenuCategory> sourceCategories, List<InventoryItem> inventoryItems) {
        try {
            HashMap<String, Boolean> parentMap = new HashMap<>();
            for (OrderMenuCategory parent : sourceCategories) {
                parentMap.put(parent.getID(), Boolean.FALSE);
            }
            for (InventoryItem item : inventoryItems) {
                parentMap.put(item.getInventoryItemCategoryID(), Boolean.TRUE);
            }

            List<OrderMenuCategory> finalParents = new ArrayList<>();
            for (OrderMenuCategory parent : sourceCategories) {
                String parentId = parent.getID();
                if (parentId == null) continue;

                // Child ids were not seeded into the map, so a child with no items yields null
                // here and Boolean.TRUE.equals(null) counts it as having none.
                boolean parentHasItems = Boolean.TRUE.equals(parentMap.get(parentId));
                List<OrderMenuCategory> childCategories = parent.getMenuCategoryListChild();
                if (!CommonUtils.isListEmpty(childCategories)) {
                    List<OrderMenuCategory> filteredChildren = new ArrayList<>();
                    for (OrderMenuCategory child : childCategories) {
                        String childId = child.getID();
                        if (childId != null && Boolean.TRUE.equals(parentMap.get(childId))) {
                            parentHasItems = true;
                            filteredChildren.add(child);
                        }
                    }
                    // The parent's child list is replaced, changing the input object; an empty or
                    // null child list is left untouched.
                    parent.setMenuCategoryListChild(filteredChildren);
                }

                if (parentHasItems) {
                    finalParents.add(parent);
                }
            }
            return finalParents;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return sourceCategories;
        }
    }

    /**
     * Returns a new list of categories of the given type; includeInactive true also keeps inactive
     * ones. categoryType must be non-null, and types outside the four cases give an empty list.
     */
    public static List<InventoryItemCategory> filterCategoriesByTypeAndActive(List<InventoryItemCategory> sourceList, CategoryType categoryType, boolean includeInactive) {
        List<InventoryItemCategory> result = new ArrayList<>();
        switch (categoryType) {
            case DRINK:
                CollectionUtils.select(sourceList, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory category) {
                        return category.getECategoryType() == CategoryType.DRINK && (includeInactive || !category.isInactive());
                    }
                }, result);
                break;
            case DISH:
                CollectionUtils.select(sourceList, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory category) {
                        return category.getECategoryType() == CategoryType.DISH && (includeInactive || !category.isInactive());
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(sourceList, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory category) {
                        return category.getECategoryType() == CategoryType.COMBO && (includeInactive || !category.isInactive());
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(sourceList, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory category) {
                        return category.getECategoryType() == CategoryType.OTHER && (includeInactive || !category.isInactive());
                    }
                }, result);
                break;
        }
        return result;
    }

    /**
     * Sorts in place. Spinner id 1 sorts by used count, highest first: counts 5, 2, 9 become 9, 5,
     * 2. Any other id sorts by lowercased name with a Collator for the current language, null
     * names last. itemSpinner must be non-null, and unlike sortItemsByName there is no catch, so
     * errors propagate.
     */
    public static void sortItemsBySpinner(ItemSpinner itemSpinner, List<InventoryItem> items) {
        if (itemSpinner.getId() == 1) {
            Collections.sort(items, new Comparator<InventoryItem>() {
                @Override
                public int compare(InventoryItem lhs, InventoryItem rhs) {
                    return lhs.getUsedCount() > rhs.getUsedCount() ? -1 : (lhs.getUsedCount() == rhs.getUsedCount() ? 0 : 1);
                }
            });
        } else {
            Locale locale = new Locale(LanguageManager.getInstance().getLanguageCode());
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(items, new Comparator<InventoryItem>() {
                @Override
                public int compare(InventoryItem lhs, InventoryItem rhs) {
                    if (lhs.getInventoryItemName() != null && rhs.getInventoryItemName() != null) {
                        return collator.compare(lhs.getInventoryItemName().toLowerCase(), rhs.getInventoryItemName().toLowerCase());
                    }
                    if (lhs.getInventoryItemName() == null) {
                        return rhs.getInventoryItemName() == null ? 0 : 1;
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * Appends matching invoices to result without clearing it. The country from PermissionManager
     * changes two cases: for Germany the cancelled view holds only negative-amount invoices and
     * the all view drops status-cancelled ones, while elsewhere cancelled means a negative amount
     * or a cancelled status and the all view copies every invoice. The DEBIT, PAID and NOT_PAY
     * views take invoices of that status not flagged as negative amount. Any other status, or
     * null, adds nothing.
     */
    public static void filterInvoicesByStatus(InvoicePaymentStatus paymentStatus, List<SAInvoice> invoiceList, List<SAInvoice> result) {
        NationalLocale national = PermissionManager.getNational();
        if (paymentStatus == InvoicePaymentStatus.CANCELLED) {
            if (national == NationalLocale.GERMANY) {
                CollectionUtils.select(invoiceList, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.isNegativeInvoiceAmount();
                    }
                }, result);
            } else {
                CollectionUtils.select(invoiceList, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.isNegativeInvoiceAmount()
                                || invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue();
                    }
                }, result);
            }
        } else if (paymentStatus == InvoicePaymentStatus.DEBIT) {
            CollectionUtils.select(invoiceList, new Predicate<SAInvoice>() {
                @Override
                public boolean evaluate(SAInvoice invoice) {
                    return invoice.getPaymentStatus() == PaymentStatus.DEBIT.getValue()
                            && !invoice.isNegativeInvoiceAmount();
                }
            }, result);
        } else if (paymentStatus == InvoicePaymentStatus.PAID) {
            CollectionUtils.select(invoiceList, new Predicate<SAInvoice>() {
                @Override
                public boolean evaluate(SAInvoice invoice) {
                    return invoice.getPaymentStatus() == PaymentStatus.PAID.getValue()
                            && !invoice.isNegativeInvoiceAmount();
                }
            }, result);
        } else if (paymentStatus == InvoicePaymentStatus.NOT_PAY) {
            if (national == NationalLocale.GERMANY) {
                CollectionUtils.select(invoiceList, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.getPaymentStatus() == PaymentStatus.NOT_PAY.getValue()
                                && !invoice.isNegativeInvoiceAmount()
                                && invoice.getPaymentStatus() != PaymentStatus.CANCELLED.getValue();
                    }
                }, result);
            } else {
                CollectionUtils.select(invoiceList, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.getPaymentStatus() == PaymentStatus.NOT_PAY.getValue()
                                && !invoice.isNegativeInvoiceAmount();
                    }
                }, result);
            }
        } else if (paymentStatus == InvoicePaymentStatus.All) {
            if (national == NationalLocale.GERMANY) {
                CollectionUtils.select(invoiceList, new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice invoice) {
                        return invoice.getPaymentStatus() != PaymentStatus.CANCELLED.getValue();
                    }
                }, result);
            } else {
                result.addAll(invoiceList);
            }
        }
    }

    /**
     * Clears result and keeps the orders of the given employee; TextUtils.equals makes a null id
     * match orders without an employee.
     */
    public static void filterOrdersByEmployee(String employeeId, List<Order> orderList, List<Order> result) {
        result.clear();
        CollectionUtils.select(orderList, new Predicate<Order>() {
            @Override
            public boolean evaluate(Order order) {
                return TextUtils.equals(order.getEmployeeID(), employeeId);
            }
        }, result);
    }

    /**
     * Same as filterOrdersByEmployee, for kitchen and bar send history, with the id as the last
     * argument.
     */
    public static void filterKitchenBarOrdersByEmployee(List<OrderHistorySendKitchenBar> dataList, List<OrderHistorySendKitchenBar> result, String employeeId) {
        result.clear();
        CollectionUtils.select(dataList, new Predicate<OrderHistorySendKitchenBar>() {
            @Override
            public boolean evaluate(OrderHistorySendKitchenBar item) {
                return TextUtils.equals(item.getEmployeeID(), employeeId);
            }
        }, result);
    }

    /**
     * Returns only top-level categories, those with a non-empty code and no "/". With fromCombo,
     * inactive ones are dropped; otherwise the one whose id equals searchName is dropped and
     * inactive ones stay. Null or empty input gives an empty list.
     */
    public static List<OrderMenuCategory> filterCategoriesByNonUnicodeName(List<OrderMenuCategory> categoryList, String searchName, boolean fromCombo) {
        if (categoryList != null && categoryList.size() != 0) {
            List<OrderMenuCategory> result = new ArrayList<>();
            for (OrderMenuCategory category : categoryList) {
                if (!TextUtils.isEmpty(category.getMISACode()) && !category.getMISACode().contains("/")) {
                    if (fromCombo) {
                        if (!category.isInactive()) {
                            result.add(category);
                        }
                    } else if (!TextUtils.equals(category.getID(), searchName)) {
                        result.add(category);
                    }
                }
            }
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Returns a new list of items whose non-unicode name, name or code contains the search text
     * after lowercasing, trimming and accent stripping. searchText must be non-null, and an empty
     * search text matches every item, since contains("") is true. Null entries are kept as they
     * are.
     */
    public static List<InventoryItem> searchItemsByText(List<InventoryItem> items, String searchText) {
        List<InventoryItem> result = new ArrayList<>();
        String normalizedText = CommonUtils.removeVietnameseAccents(searchText.toLowerCase().trim());
        CollectionUtils.select(items, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                if (item == null) return true;
                // && binds tighter than ||, so the null check guards only the code test;
                // getInventoryItemNameNonUnicode and getInventoryItemName must return non-null
                // values.
                return item.getInventoryItemNameNonUnicode().toLowerCase().contains(normalizedText)
                        || CommonUtils.removeVietnameseAccents(item.getInventoryItemName().toLowerCase()).contains(normalizedText)
                        || item.getInventoryItemCode() != null
                        && CommonUtils.removeVietnameseAccents(item.getInventoryItemCode().toLowerCase()).contains(normalizedText);
            }
        }, result);
        return result;
    }

    /**
     * Returns a new list of items in the menu group, using the same groups as fillItemsByGroup,
     * that also pass matchesFilter. Hidden items are not excluded by type; the filter alone
     * decides that.
     */
    public static List<InventoryItem> filterItemsByTypeAndSpinner(MenuCategoryType menuType, List<InventoryItem> items, InventoryItemFilterSpinner itemFilter) {
        List<InventoryItem> result = new ArrayList<>();
        switch (menuType) {
            case DRINK:
                CollectionUtils.select(items, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        boolean isDrinkType = itemType == InventoryItemType.DRINK_BY_GROUP
                                || itemType == InventoryItemType.DRINK_BOTTLED
                                || itemType == InventoryItemType.CONCOCTION;
                        return isDrinkType && matchesFilter(item, itemFilter);
                    }
                }, result);
                break;
            case DISH:
                CollectionUtils.select(items, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        boolean isDishType = itemType == InventoryItemType.DISH
                                || itemType == InventoryItemType.DISH_BY_GROUP
                                || itemType == InventoryItemType.DISH_BY_MATERIAL;
                        return isDishType && matchesFilter(item, itemFilter);
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(items, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        boolean isComboType = item.getEInventoryItemType() == InventoryItemType.COMBO;
                        return isComboType && matchesFilter(item, itemFilter);
                    }
                }, result);
                break;
            case SPECIAL:
                CollectionUtils.select(items, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        boolean isSpecial = item.isIsFeature();
                        return isSpecial && matchesFilter(item, itemFilter);
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(items, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem item) {
                        InventoryItemType itemType = item.getEInventoryItemType();
                        boolean isOtherType = itemType == InventoryItemType.OTHER
                                || itemType == InventoryItemType.SET
                                || itemType == InventoryItemType.OTHER_DIFFERENT;
                        return isOtherType && matchesFilter(item, itemFilter);
                    }
                }, result);
                break;
        }
        return result;
    }

    /**
     * Maps the spinner's filter to an item flag: ALL passes everything, CHANGE_BY_TIME_SLOT tests
     * isIsSeftPrice, OUT_OF_STOCK the stock flag, IS_SHOW_IN_MENU keeps items whose hide-in-menu
     * flag is set, and IS_IN_ACTIVE keeps inactive items. Other filter values fail; any exception,
     * such as from a null spinner, is logged and the item rejected.
     */
    private static boolean matchesFilter(InventoryItem item, InventoryItemFilterSpinner filterSpinner) {
        try {
            switch (filterSpinner.getEInventoryItemFilter()) {
                case ALL:
                    return true;
                case CHANGE_BY_TIME_SLOT:
                    return item.isIsSeftPrice();
                case OUT_OF_STOCK:
                    return item.getIsOutOfStock();
                case IS_SHOW_IN_MENU:
                    return item.isHideInMenu();
                case IS_IN_ACTIVE:
                    return item.isInactive();
                default:
                    return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Appends, without clearing, the details whose id occurs in itemIds; as in
     * selectItemsInIdsByFilter this is a substring test on one string.
     */
    public static void fillOrderDetailsByIds(List<OrderDetail> orderDetails, String itemIds, List<OrderDetail> result) {
        CollectionUtils.select(orderDetails, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail item) {
                return itemIds.contains(item.getOrderDetailID());
            }
        }, result);
    }

    /**
     * Appends, without clearing, the details whose getTimesToSendKitchenInOrder value equals
     * timesToSent.
     */
    public static void fillOrderDetailsByTimesSent(int timesToSent, List<OrderDetail> orderDetails, List<OrderDetail> timesSentResult) {
        CollectionUtils.select(orderDetails, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail item) {
                return item.getTimesToSendKitchenInOrder() == timesToSent;
            }
        }, timesSentResult);
    }

    /**
     * Appends, without clearing, the details with a non-blank parent id equal to orderParentId; a
     * null orderParentId therefore matches nothing.
     */
    public static void fillOrderDetailsByParentId(String orderParentId, List<OrderDetail> orderDetails, List<OrderDetail> details) {
        CollectionUtils.select(orderDetails, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail parent) {
                return !CommonUtils.isNullOrBlank(parent.getParentID()) && TextUtils.equals(parent.getParentID(), orderParentId);
            }
        }, details);
    }

    /**
     * Sorts in place by accent-stripped, lowercased name, then price; a null list is ignored.
     * There is no catch, so a comparison error propagates, unlike in sortMaterialsBySortOrder.
     */
    public static void sortMaterialsByNameAndPrice(List<InventoryItemMaterial> materials) {
        if (materials != null) {
            Collections.sort(materials, (a, b) -> {
                return compareByNameAndPrice(a, b);
            });
        }
    }

    private static int compareByNameAndPrice(InventoryItemMaterial a, InventoryItemMaterial b) {
        return new CompareToBuilder().append(CommonUtils.removeVietnameseAccents(a.getInventoryItemName()).toLowerCase(),
                        CommonUtils.removeVietnameseAccents(b.getInventoryItemName()).toLowerCase())
                .append(a.getPrice(), b.getPrice()).toComparison();
    }

    /**
     * Sorts in place, largest first, by handing the pair to CompareToBuilder in reversed order: 3,
     * 9, 1 becomes 9, 3, 1.
     */
    public static void sortIntegersDescending(List<Integer> numbers) {
        Collections.sort(numbers, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return new CompareToBuilder().append(rhs, lhs).toComparison();
            }
        });
    }

    /**
     * Sorts in place by category type, then sort order, both ascending, then accent-stripped name
     * with String.compareTo, which is case-sensitive. Example: within one type, sort orders 3 and
     * 1 give 3 - 1 = 2, so the order-1 category comes first. A null list is ignored.
     */
    public static void sortCategoriesByTypeAndName(List<OrderMenuCategory> menuCategoryList) {
        if (menuCategoryList != null) {
            Collections.sort(menuCategoryList, new Comparator<OrderMenuCategory>() {
                @Override
                public int compare(OrderMenuCategory lhs, OrderMenuCategory rhs) {
                    if (lhs.getCategoryType() == rhs.getCategoryType()) {
                        if (lhs.getSortOrder() == rhs.getSortOrder()) {
                            String lhsName = CommonUtils.removeVietnameseAccents(lhs.getName());
                            String rhsName = CommonUtils.removeVietnameseAccents(rhs.getName());
                            return lhsName.compareTo(rhsName);
                        } else {
                            return lhs.getSortOrder() - rhs.getSortOrder();
                        }
                    }
                    // Subtraction gives the right sign only while the difference fits in an int.
                    return lhs.getCategoryType() - rhs.getCategoryType();
                }
            });
        }
    }

    /**
     * Removes in place every reason whose type differs from type; the list must allow removal.
     */
    public static void filterCancelReasonsByType(CancelReason2 type, List<CancelReason> reasons) {
        CollectionUtils.filter(reasons, new Predicate<CancelReason>() {
            @Override
            public boolean evaluate(CancelReason object) {
                return object.getETypeCancelReason() == type;
            }
        });
    }

    /**
     * Sorts in place by sort order ascending; Collections.sort is stable, so equal orders keep
     * their current relative order.
     */
    public static void sortOrderDetailsBySortOrder(List<OrderDetail> orderDetails) {
        Collections.sort(orderDetails, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail lhs, OrderDetail rhs) {
                return new CompareToBuilder().append(lhs.getSortOrder(), rhs.getSortOrder()).toComparison();
            }
        });
    }

    /**
     * Sorts in place by getSortInCheckProduct ascending, comparing explicitly rather than by
     * subtraction.
     */
    public static void sortOrderDetailsBySortInCheckProduct(List<OrderDetail> details) {
        Collections.sort(details, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail lhs, OrderDetail rhs) {
                return lhs.getSortInCheckProduct() < rhs.getSortInCheckProduct() ? -1
                        : (lhs.getSortInCheckProduct() == rhs.getSortInCheckProduct() ? 0 : 1);
            }
        });
    }

    /**
     * Sorts in place, newest send date first; a null send date throws.
     */
    public static void sortKitchenBarHistoryByDate(List<OrderHistorySendKitchenBar> history) {
        Collections.sort(history, new Comparator<OrderHistorySendKitchenBar>() {
            @Override
            public int compare(OrderHistorySendKitchenBar lhs, OrderHistorySendKitchenBar rhs) {
                return rhs.getSendDate().compareTo(lhs.getSendDate());
            }
        });
    }

    /**
     * Removes in place every material whose item id does not contain itemId as a substring;
     * material item ids must be non-null.
     */
    public static void filterMaterialsByItemId(String itemId, List<InventoryItemMaterial> materials) {
        CollectionUtils.filter(materials, new Predicate<InventoryItemMaterial>() {
            @Override
            public boolean evaluate(InventoryItemMaterial material) {
                return material.getInventoryItemID().contains(itemId);
            }
        });
    }

    /**
     * Sorts in place by role id, highest first, by swapping the arguments.
     */
    public static void sortUserRolesByRoleId(List<MSC_UserJoinRoleBase> userRoles) {
        Collections.sort(userRoles, new Comparator<MSC_UserJoinRoleBase>() {
            @Override
            public int compare(MSC_UserJoinRoleBase lhs, MSC_UserJoinRoleBase rhs) {
                return new CompareToBuilder().append(rhs.getRoleID(), lhs.getRoleID()).toComparison();
            }
        });
    }

    /**
     * Sorts in place by tax rate, highest first; a null list is ignored.
     */
    public static void sortTaxWrappersByRate(List<TaxWrapper> wrappers) {
        if (wrappers == null) {
            return;
        }
        Collections.sort(wrappers, (a, b) -> {
            return compareByTaxRate(a, b);
        });
    }

    /**
     * Wrappers lacking a tax or a rate sort after those with one: if only b has a rate the result
     * is 1, so a goes after b; if only a has one, -1; if neither, 0.
     */
    private static int compareByTaxRate(TaxWrapper a, TaxWrapper b) {
        if (b.getTax() != null && b.getTax().getTaxRate() != null) {
            return a.getTax() != null && a.getTax().getTaxRate() != null
                    ? new CompareToBuilder().append(b.getTax().getTaxRate(), a.getTax().getTaxRate()).toComparison()
                    : 1;
        } else {
            return a.getTax() != null && a.getTax().getTaxRate() != null ? -1 : 0;
        }
    }

    /**
     * Removes in place every detail whose status is CANCELED.
     */
    public static void removeCanceledOrderDetails(List<OrderDetail> orderDetails) {
        CollectionUtils.filter(orderDetails, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail detail) {
                return detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED;
            }
        });
    }

    /**
     * Returns the first item with the given id, or null when none matches; every item id must be
     * non-null.
     */
    public static InventoryItem findItemById(String itemId, List<InventoryItem> items) {
        return IterableUtils.find(items, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                return item.getInventoryItemID().equals(itemId);
            }
        });
    }

    /**
     * Returns the first price row for both the item and the time slot, or null. timeSlot must be
     * non-null, and the row ids are compared with equals, so they must be non-null.
     */
    public static InventoryItemSalePriceByTimeSlot findPriceByItemAndTimeSlot(String itemId, List<InventoryItemSalePriceByTimeSlot> priceList, TimeSlot timeSlot) {
        return IterableUtils.find(priceList, new Predicate<InventoryItemSalePriceByTimeSlot>() {
            @Override
            public boolean evaluate(InventoryItemSalePriceByTimeSlot item) {
                return item.getInventoryItemID().equals(itemId) && item.getTimeSlotID().equals(timeSlot.getTimeSlotID());
            }
        });
    }

    /**
     * Returns the first wrapper whose item has the id, or null; each wrapper must hold an item.
     */
    public static InventoryWrapper findWrapperByItemId(String itemId, List<InventoryWrapper> wrappers) {
        return IterableUtils.find(wrappers, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper wrapper) {
                return wrapper.getInventoryItem().getInventoryItemID().equals(itemId);
            }
        });
    }

    /**
     * True when any item is a COMBO; false for an empty list.
     */
    public static boolean hasComboItem(List<InventoryItem> items) {
        return IterableUtils.matchesAny(items, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                return item.getEInventoryItemType() == InventoryItemType.COMBO;
            }
        });
    }

    /**
     * True when any item is flagged as feature, the same test the SPECIAL group uses.
     */
    public static boolean hasFeatureItem(List<InventoryItem> items) {
        return IterableUtils.matchesAny(items, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                if (item.isIsFeature()) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * True when any item is OTHER or SET; OTHER_DIFFERENT items are not counted here, although the
     * OTHER filters include them.
     */
    public static boolean hasOtherItem(List<InventoryItem> items) {
        return IterableUtils.matchesAny(items, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem item) {
                return item.getEInventoryItemType() == InventoryItemType.OTHER || item.getEInventoryItemType() == InventoryItemType.SET;
            }
        });
    }

    // The same helpers under the names that other screens call them by.

    public static boolean hasSpecialItems(List<InventoryItem> items) {
        // Gives the same result as hasFeatureItem.
        return hasFeatureItem(items);
    }

    /**
     * Only sorts by sort order; nothing else about the details changes.
     */
    public static void normalizeDetails(List<OrderDetail> orderDetails) {
        sortOrderDetailsBySortOrder(orderDetails);
    }

    /**
     * Sorts by sort order, then name, then price, with errors logged.
     */
    public static void prepareComboMaterials(List<InventoryItemMaterial> materials) {
        sortMaterialsBySortOrder(materials);
    }

    /**
     * Sorts by name, then price, with errors propagating.
     */
    public static void prepareMaterials(List<InventoryItemMaterial> materials) {
        sortMaterialsByNameAndPrice(materials);
    }

    /**
     * This and filterByCategoryType both give exactly fillItemsByMenuType, so hidden items are
     * excluded.
     */
    public static void filterByCategory(MenuCategoryType menuType, List<InventoryItem> sourceList, List<InventoryItem> result) {
        fillItemsByMenuType(menuType, sourceList, result);
    }

    public static void filterByCategoryType(MenuCategoryType menuType, List<InventoryItem> sourceList, List<InventoryItem> result) {
        fillItemsByMenuType(menuType, sourceList, result);
    }

    /**
     * Uses the MISA-code tree with its active filters and item ids, so it queries the SQLite store
     * once per child category.
     */
    public static List<OrderMenuCategory> buildCategoryTree(List<OrderMenuCategory> originalList) {
        return buildCategoryTreeByMisaCode(originalList);
    }

    /**
     * The categories without the one of the given id, so that a category cannot become its own
     * parent; a new category has no id yet, so all are kept.
     */
    public static List<OrderMenuCategory> filterCategoriesExcludingId(List<OrderMenuCategory> categories, String categoryId,
                                                                      boolean isNew) {
        // Returns a new list; a null input gives an empty list, and a null categoryId keeps every
        // category.
        List<OrderMenuCategory> result = new ArrayList<>();
        if (categories == null) {
            return result;
        }
        for (OrderMenuCategory category : categories) {
            if (isNew || categoryId == null || !categoryId.equals(category.getID())) {
                result.add(category);
            }
        }
        return result;
    }
}
