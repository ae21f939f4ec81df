/*
 * Prices, sorts, filters and checks inventory items and order details for order entry. Sale prices
 * by area, delivery partner or time slot are applied by first restoring each item's original price
 * and then overlaying a matching policy price; composite items also reload their materials from
 * the local database and get the same overlay. Order detail lists are flat sequences in which a
 * parent row is followed by its child rows, so several methods scan forward from a parent until
 * the first row that is not its child. Other helpers count drink quantities, test send status,
 * check table use and build the sync payload.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.common.InventoryItemFilter;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByDeliveryPartner;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddOrderBusiness {
    /**
     * Keeps only items whose sort order lies strictly between 0 and 999, the ones placed by the
     * user, and returns them ascending by sort order in a new list. The input list is not changed.
     * Items with exactly 0 or 999 go to selectUnsortedItems, so sortInventoryItems ends with only
     * items whose sort order is within 0..999.
     */
    private static List<InventoryItem> filterAndSortBySortOrder(List<InventoryItem> inventoryItemList) {
        List<InventoryItem> result = new ArrayList<>();

        CollectionUtils.select(inventoryItemList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem object) {
                return object.getSortOrder() > 0 && object.getSortOrder() < 999;
            }
        }, result);

        // Collections.sort is a stable sort, so items sharing one sort order keep their relative
        // input order.
        Collections.sort(result, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem lhs, InventoryItem rhs) {
                return new CompareToBuilder()
                        .append(lhs.getSortOrder(), rhs.getSortOrder())
                        .toComparison();
            }
        });

        return result;
    }

    /**
     * Same selection and ordering as filterAndSortBySortOrder, but the sort order is read from
     * each wrapper's inventory item and the wrappers themselves are returned.
     */
    private static List<InventoryWrapper> filterAndSortByWrapperSortOrder(List<InventoryWrapper> inventoryWrapperList) {
        List<InventoryWrapper> result = new ArrayList<>();

        CollectionUtils.select(inventoryWrapperList, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().getSortOrder() > 0 && object.getInventoryItem().getSortOrder() < 999;
            }
        }, result);

        Collections.sort(result, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper lhs, InventoryWrapper rhs) {
                return new CompareToBuilder()
                        .append(lhs.getInventoryItem().getSortOrder(), rhs.getInventoryItem().getSortOrder())
                        .toComparison();
            }
        });

        return result;
    }

    /**
     * Picks wrappers whose item has sort order exactly 0 or 999 and orders them by used count,
     * highest first, then by accent-free, lower-cased name. Example: used counts 5 and 2 put the 5
     * first; two items both used 3 times named "Bánh" and "bia" compare as "banh" and "bia", so
     * "Bánh" comes first.
     */
    private static List<InventoryWrapper> selectUnsortedWrappers(List<InventoryWrapper> inventoryWrapperList) {
        List<InventoryWrapper> result = new ArrayList<>();

        CollectionUtils.select(inventoryWrapperList, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().getSortOrder() == 999 || object.getInventoryItem().getSortOrder() == 0;
            }
        }, result);

        Collections.sort(result, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper lhs, InventoryWrapper rhs) {
                // The name is only needed when the used counts tie. The accent-free search name is
                // computed on first need and stored on the item, so later comparisons and sorts
                // reuse it.
                if (lhs.getInventoryItem().getUsedCount() == rhs.getInventoryItem().getUsedCount()) {
                    String string1 = lhs.getInventoryItem().getInventoryItemNameForSearch();
                    String string2 = rhs.getInventoryItem().getInventoryItemNameForSearch();

                    if (string1 == null) {
                        String itemName = lhs.getInventoryItem().getInventoryItemName();
                        if (itemName != null) {
                            string1 = CommonUtils.removeVietnameseAccents(itemName);
                            lhs.getInventoryItem().setInventoryItemNameForSearch(string1);
                        }
                    }

                    if (string2 == null) {
                        String itemName = rhs.getInventoryItem().getInventoryItemName();
                        if (itemName != null) {
                            string2 = CommonUtils.removeVietnameseAccents(itemName);
                            rhs.getInventoryItem().setInventoryItemNameForSearch(string2);
                        }
                    }

                    // CompareToBuilder yields a negative value when lhs sorts first, which gives
                    // ascending alphabetical order among equally used items.
                    return new CompareToBuilder()
                            .append(string1.toLowerCase(), string2.toLowerCase())
                            .toComparison();
                }

                // Used counts differ here, so the higher count sorts first: lhs used 7 times
                // against rhs used 3 times returns -1.
                int result;
                if (lhs.getInventoryItem().getUsedCount() > rhs.getInventoryItem().getUsedCount()) {
                    result = -1;
                } else if (lhs.getInventoryItem().getUsedCount() == rhs.getInventoryItem().getUsedCount()) {
                    result = 0;
                } else {
                    result = 1;
                }
                return result;
            }
        });

        return result;
    }

    /**
     * For combo, dish-by-material, dish-by-group, set and drink-by-group items, loads the item's
     * materials from the database, sets each one's original price to its loaded price, clears its
     * policy price, and then gives it the sale price of the first area entry whose item ID equals
     * the material's child item ID. The materials are sorted and attached as the wrapper's
     * children. Other item types leave the wrapper as it is.
     */
    private static void applyAreaPriceToMaterials(List<InventoryItemSalePriceByArea> areaPrices, InventoryWrapper wrapper) {
        try {
            InventoryItem parent = wrapper.getInventoryItem();
            if (parent.getEInventoryItemType() == InventoryItemType.COMBO ||
                    parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                    parent.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    parent.getEInventoryItemType() == InventoryItemType.SET ||
                    parent.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                List<InventoryItemMaterial> materials = null;

                try {
                    // A failed load is logged and leaves the list null, so no children are
                    // attached; the wrapper methods clear the children beforehand, so such a
                    // wrapper ends with none.
                    materials = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(parent.getInventoryItemID());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                if (materials != null) {
                    for (InventoryItemMaterial material : materials) {
                        // The original price is taken from the freshly loaded value before any
                        // overlay, which lets a later reset restore it.
                        material.setOriginalPrice(material.getPrice());
                        material.setPriceSalePolicy(null);

                        for (InventoryItemSalePriceByArea price : areaPrices) {
                            if (TextUtils.equals(material.getChildItemID(), price.getInventoryItemID())) {
                                material.setPriceSalePolicy(price.getSalePrice());
                                material.setPrice(price.getSalePrice());
                                break;
                            }
                        }
                    }

                    // Group and combo materials keep their configured order; dish-by-material and
                    // set materials are ordered by name and price instead.
                    if (parent.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || parent.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                            || parent.getEInventoryItemType() == InventoryItemType.COMBO) {
                        InventoryItemListUtils.sortMaterialsBySortOrder(materials);
                    } else {
                        InventoryItemListUtils.sortMaterialsByNameAndPrice(materials);
                    }
                    wrapper.setListChild(materials);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same steps as applyAreaPriceToMaterials, with delivery partner sale prices as the overlay.
     */
    private static void applyDeliveryPartnerPriceToMaterials(List<InventoryItemSalePriceByDeliveryPartner> deliveryPartnerPrices, InventoryWrapper wrapper) {
        try {
            InventoryItem parent = wrapper.getInventoryItem();
            if (parent.getEInventoryItemType() == InventoryItemType.COMBO ||
                    parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                    parent.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    parent.getEInventoryItemType() == InventoryItemType.SET ||
                    parent.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                List<InventoryItemMaterial> materials = null;

                try {
                    materials = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(parent.getInventoryItemID());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                if (materials != null) {
                    for (InventoryItemMaterial material : materials) {
                        material.setOriginalPrice(material.getPrice());
                        material.setPriceSalePolicy(null);

                        for (InventoryItemSalePriceByDeliveryPartner price : deliveryPartnerPrices) {
                            if (TextUtils.equals(material.getChildItemID(), price.getInventoryItemID())) {
                                material.setPriceSalePolicy(price.getSalePrice());
                                material.setPrice(price.getSalePrice());
                                break;
                            }
                        }
                    }

                    if (parent.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || parent.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                            || parent.getEInventoryItemType() == InventoryItemType.COMBO) {
                        InventoryItemListUtils.sortMaterialsBySortOrder(materials);
                    } else {
                        InventoryItemListUtils.sortMaterialsByNameAndPrice(materials);
                    }
                    wrapper.setListChild(materials);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same steps as applyAreaPriceToMaterials, with time slot sale prices as the overlay.
     */
    private static void applyTimeSlotPriceToMaterials(List<InventoryItemSalePriceByTimeSlot> timeSlotPrices, InventoryWrapper wrapper) {
        try {
            InventoryItem inventoryItem = wrapper.getInventoryItem();
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.SET ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                List<InventoryItemMaterial> materials = null;

                try {
                    materials = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                if (materials != null) {
                    for (InventoryItemMaterial material : materials) {
                        material.setOriginalPrice(material.getPrice());
                        material.setPriceSalePolicy(null);

                        for (InventoryItemSalePriceByTimeSlot price : timeSlotPrices) {
                            if (TextUtils.equals(material.getChildItemID(), price.getInventoryItemID())) {
                                material.setPriceSalePolicy(price.getSalePrice());
                                material.setPrice(price.getSalePrice());
                                break;
                            }
                        }
                    }

                    if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                        InventoryItemListUtils.sortMaterialsBySortOrder(materials);
                    } else {
                        InventoryItemListUtils.sortMaterialsByNameAndPrice(materials);
                    }
                    wrapper.setListChild(materials);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gives every table reference the same order status and booking status; a null list is
     * ignored.
     */
    public static void setTableStatus(List<DinningTableReference> tableReferences, int orderStatus,
                                      BookingStatus bookingStatus) {
        if (tableReferences != null) {
            for (DinningTableReference tableReference : tableReferences) {
                tableReference.setOrderStatus(orderStatus);
                tableReference.setEBookingStatus(bookingStatus);
            }
        }
    }

    // Children inherit the parent ID and item type of the nearest preceding parent
    private static void propagateParentInfo(List<OrderDetail> list) {
        // Child rows that come before the first parent get an empty parent ID and type 0 rather
        // than null.
        String parentID = "";
        int parentType = 0;
        if (list != null) {
            for (OrderDetail item : list) {
                // A child's own item type is overwritten with its parent's type, so children of a
                // combo afterwards report the combo type.
                if (!item.isParent()) {
                    item.setParentID(parentID);
                    item.setInventoryItemType(parentType);
                } else {
                    parentType = item.getInventoryItemType();
                    parentID = item.getOrderDetailID();
                }
            }
        }
    }

    /**
     * Restores the original price and clears the policy before matching, so a price from an
     * earlier policy never carries over. The first entry with the same item ID sets both the price
     * and the policy price; with a null or empty list, or no match, the item stays at its original
     * price with a null policy.
     */
    private static void applyAreaSalePrice(InventoryItem inventoryItem, List<InventoryItemSalePriceByArea> salePrices) {
        inventoryItem.setPrice(inventoryItem.getOriginalPrice());
        inventoryItem.setPriceSalePolicy(null);

        if (salePrices != null && !salePrices.isEmpty()) {
            for (InventoryItemSalePriceByArea salePrice : salePrices) {
                if (!TextUtils.equals(salePrice.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    continue;
                }

                inventoryItem.setPrice(salePrice.getSalePrice());
                inventoryItem.setPriceSalePolicy(salePrice.getSalePrice());
                break;
            }
        }
    }

    /**
     * Same as applyAreaSalePrice, using delivery partner entries.
     */
    private static void applyDeliveryPartnerSalePrice(InventoryItem inventoryItem, List<InventoryItemSalePriceByDeliveryPartner> salePrices) {
        inventoryItem.setPrice(inventoryItem.getOriginalPrice());
        inventoryItem.setPriceSalePolicy(null);

        if (salePrices != null && !salePrices.isEmpty()) {
            for (InventoryItemSalePriceByDeliveryPartner salePrice : salePrices) {
                if (!TextUtils.equals(salePrice.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    continue;
                }

                inventoryItem.setPrice(salePrice.getSalePrice());
                inventoryItem.setPriceSalePolicy(salePrice.getSalePrice());
                break;
            }
        }
    }

    /**
     * Same as applyAreaSalePrice, using time slot entries.
     */
    private static void applyTimeSlotSalePrice(InventoryItem inventoryItem, List<InventoryItemSalePriceByTimeSlot> salePrices) {
        inventoryItem.setPrice(inventoryItem.getOriginalPrice());
        inventoryItem.setPriceSalePolicy(null);

        if (salePrices != null && !salePrices.isEmpty()) {
            for (InventoryItemSalePriceByTimeSlot salePrice : salePrices) {
                if (!TextUtils.equals(salePrice.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    continue;
                }

                inventoryItem.setPrice(salePrice.getSalePrice());
                inventoryItem.setPriceSalePolicy(salePrice.getSalePrice());
                break;
            }
        }
    }

    /**
     * Resets every item to its original price, then prices only items flagged to use time slot
     * sale prices, with the first entry whose ID matches. Example: original 50000 and an entry of
     * 45000 give price and policy 45000 when the flag is on; with the flag off the item stays at
     * 50000 with a null policy.
     */
    public static void applyTimeSlotSalePrices(List<InventoryItemSalePriceByTimeSlot> salePrices,
                                               List<InventoryItem> inventoryItems) {
        for (InventoryItem item : inventoryItems) {
            item.setPrice(item.getOriginalPrice());
            item.setPriceSalePolicy(null);

            if (salePrices == null || salePrices.isEmpty()) {
                continue;
            }

            for (InventoryItemSalePriceByTimeSlot price : salePrices) {
                if (!item.isUsedSalePriceByTimeSlot()) {
                    continue;
                }

                if (!TextUtils.equals(price.getInventoryItemID(), item.getInventoryItemID())) {
                    continue;
                }

                item.setPrice(price.getSalePrice());
                item.setPriceSalePolicy(price.getSalePrice());
                break;
            }
        }
    }

    /**
     * For each wrapper, clears its children, prices the item, and reloads its materials with time
     * slot prices. Combos then get a second pass over their children. Any exception is logged and
     * stops the loop, so later wrappers are left unpriced.
     */
    static void applyTimeSlotSalePriceToWrappers(String table, List<InventoryItemSalePriceByTimeSlot> salePrices, List<InventoryWrapper> inventoryWrappers) {
        try {
            new ArrayList<>();
            for (InventoryWrapper wrapper : inventoryWrappers) {
                InventoryItem inventoryItem = wrapper.getInventoryItem();
                // Clearing first means that a type without materials, or a failed material load,
                // ends with null children rather than children from a previous pricing.
                wrapper.setListChild(null);
                applyTimeSlotSalePrice(inventoryItem, salePrices);
                applyTimeSlotPriceToMaterials(salePrices, wrapper);
                // This second pass resets each combo child to its original price and applies every
                // matching entry without stopping, so with two entries for one child the later one
                // wins.
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO && wrapper.getListChild() != null) {
                    for (InventoryItemMaterial material : wrapper.getListChild()) {
                        material.setPrice(material.getOriginalPrice());
                        material.setPriceSalePolicy(null);
                        for (InventoryItemSalePriceByTimeSlot salePrice : salePrices) {
                            if (TextUtils.equals(material.getChildItemID(), salePrice.getInventoryItemID())) {
                                material.setPrice(salePrice.getSalePrice());
                                material.setPriceSalePolicy(salePrice.getSalePrice());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow as applyTimeSlotSalePriceToWrappers for area prices, but without an outer try, so
     * an exception from this loop reaches the caller.
     */
    static void applyAreaSalePriceToWrappers(List<InventoryItemSalePriceByArea> salePrices, List<InventoryWrapper> inventoryWrappers) {
        for (InventoryWrapper wrapper : inventoryWrappers) {
            InventoryItem inventoryItem = wrapper.getInventoryItem();
            wrapper.setListChild(null);
            applyAreaSalePrice(inventoryItem, salePrices);
            applyAreaPriceToMaterials(salePrices, wrapper);
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO && wrapper.getListChild() != null) {
                for (InventoryItemMaterial material : wrapper.getListChild()) {
                    material.setPrice(material.getOriginalPrice());
                    material.setPriceSalePolicy(null);
                    for (InventoryItemSalePriceByArea salePrice : salePrices) {
                        if (TextUtils.equals(material.getChildItemID(), salePrice.getInventoryItemID())) {
                            material.setPrice(salePrice.getSalePrice());
                            material.setPriceSalePolicy(salePrice.getSalePrice());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as applyAreaSalePriceToWrappers for delivery partner prices.
     */
    static void applyDeliveryPartnerSalePriceToWrappers(List<InventoryItemSalePriceByDeliveryPartner> salePrices, List<InventoryWrapper> inventoryWrappers) {
        for (InventoryWrapper wrapper : inventoryWrappers) {
            InventoryItem inventoryItem = wrapper.getInventoryItem();
            wrapper.setListChild(null);
            applyDeliveryPartnerSalePrice(inventoryItem, salePrices);
            applyDeliveryPartnerPriceToMaterials(salePrices, wrapper);
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO && wrapper.getListChild() != null) {
                for (InventoryItemMaterial material : wrapper.getListChild()) {
                    material.setPrice(material.getOriginalPrice());
                    material.setPriceSalePolicy(null);
                    for (InventoryItemSalePriceByDeliveryPartner salePrice : salePrices) {
                        if (TextUtils.equals(material.getChildItemID(), salePrice.getInventoryItemID())) {
                            material.setPrice(salePrice.getSalePrice());
                            material.setPriceSalePolicy(salePrice.getSalePrice());
                        }
                    }
                }
            }
        }
    }

    /**
     * First copies parent ID and type onto children, then visits each root row. A root with
     * additions scans forward until the next row with a null parent ID; it is flagged as having
     * additions when one of its children is found, and when the root has been served those
     * children are flagged parent-served. Any other root scans until the next parent row and is
     * flagged child-served when one of its combo or dish-by-material children has a served
     * quantity above zero.
     */
    public static void markServedChildren(List<OrderDetail> list) {
        propagateParentInfo(list);
        for (int i = 0; i < list.size(); i++) {
            OrderDetail mRootItem = list.get(i);
            // Only rows with a null parent ID act as roots; after propagateParentInfo children
            // carry at least an empty string, so they are never roots.
            if (mRootItem.getParentID() == null) {
                if (mRootItem.isHaveAddition()) {
                    for (int j = i + 1; j < list.size(); j++) {
                        OrderDetail item = list.get(j);
                        if (item.getParentID() == null) {
                            break;
                        }
                        if (item.isChild(mRootItem)) {
                            mRootItem.setHadAddition(true);
                            if (mRootItem.getServedQuantity() > 0) {
                                item.setParentServed(true);
                            }
                        }
                    }
                } else {
                    for (int j = i + 1; j < list.size(); j++) {
                        OrderDetail item = list.get(j);
                        if (item.isParent()) {
                            break;
                        }
                        // Each child's type was overwritten with its parent's type by
                        // propagateParentInfo, so this tests the type the child inherited from its
                        // parent.
                        switch (item.getEInventoryItemType()) {
                            case COMBO:
                            case DISH_BY_MATERIAL:
                                if (item.isChild(mRootItem) && item.getServedQuantity() > 0) {
                                    mRootItem.setChildServed(true);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the order's details from the database by order ID and passes them on; a null order
     * does nothing, and database errors are logged.
     */
    public static void loadAndUpdateNumberOfPeople(Order order) {
        if (order != null) {
            try {
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                updateNumberOfPeople(order, orderDetails);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Fills in the head count only when the order has none yet and customer-number tracking is
     * enabled, using the drink count from sumOrderQuantity. Example: two bottled drinks of
     * quantity 2 and 1 give 3 people. An order in add mode stays in add mode; any other order is
     * switched to edit so the change is saved.
     */
    public static void updateNumberOfPeople(Order order, List<OrderDetail> listOrderDetail) {
        if (order != null && order.getNumberOfPeople() == 0 && PermissionManager.getInstance().isTrackCustomerNumber()) {
            if (listOrderDetail != null) {
                order.setNumberOfPeople(sumOrderQuantity(listOrderDetail));
                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }
        }
    }

    // Adds the surcharge of exchanged combo children to the combo's unit price
    public static void updateComboPrices(List<OrderDetail> listOrderDetail, IUpdatePriceByPolicy mUpdatePriceByPolicy) {
        // The list must hold each combo row directly followed by its children. Only exchanged
        // children count, that is, children that accept exchange and whose item differs from the
        // original one, and only when they cost more than the original item found through the
        // callback. Example: a combo with quantity 2 and unit price 100000 whose child of quantity
        // 2 was swapped from a 20000 item to a 30000 item collects 20000 and ends at 100000 +
        // 20000 / 2 = 110000.
        for (int i = 0; i < listOrderDetail.size(); i++) {
            OrderDetail orderDetail = listOrderDetail.get(i);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && orderDetail.isParent()) {
                double mCurrentChildPriceFactor = 0;
                for (int j = i + 1; j < listOrderDetail.size(); j++) {
                    OrderDetail child = listOrderDetail.get(j);
                    if (child.isChild(orderDetail)) {
                        if (child.isAcceptExchange() && !TextUtils.equals(child.getOriginalItemID(), child.getItemID())) {
                            InventoryItem originalItem = mUpdatePriceByPolicy.findInventoryItemByItemID(child.getOriginalItemID());
                            if (originalItem != null) {
                                double priceDiff = child.getUnitPrice() - originalItem.getPrice();
                                if (priceDiff > 0) {
                                    mCurrentChildPriceFactor += priceDiff * child.getQuantity();
                                }
                            }
                        }
                    } else {
                        // When the first non-child row is found, the outer index is set just
                        // before it. With the outer loop's own i++, the parent scan resumes at
                        // that non-child row.
                        i = j - 1;
                        break;
                    }
                }

                // The result builds on the current unit price, so calling this twice on the same
                // rows adds the surcharge twice; unit price and price receive the same value.
                double price = orderDetail.getUnitPrice() + mCurrentChildPriceFactor / orderDetail.getQuantity();
                orderDetail.setUnitPrice(price);
                orderDetail.setPrice(price);
            }
        }
    }

    /**
     * For each combo parent booking row, sets unit price and price to the unit price plus a
     * surcharge term that is zero here, so the unit price keeps its value and price is set equal
     * to it.
     */
    static void updateBookingComboPrices(List<BookingDetail> listBookingDetail) {
        double mCurrentChildPriceFactor;
        for (int i = 0; i < listBookingDetail.size(); i++) {
            BookingDetail orderDetail = listBookingDetail.get(i);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && orderDetail.isParent()) {
                mCurrentChildPriceFactor = 0;

                double price = orderDetail.getUnitPrice() + mCurrentChildPriceFactor / orderDetail.getQuantity();
                orderDetail.setUnitPrice(price);
                orderDetail.setPrice(price);
            }
        }
    }

    /**
     * Wrapper form of updateComboPrices: each order detail wrapper already holds its children, so
     * no index scan is needed. The original item of an exchanged child is found among
     * mInventoryWrappers by its original item ID, and the same surcharge formula applies.
     */
    public static void updateComboPricesFromWrappers(List<InventoryWrapper> mInventoryWrappers, List<OrderDetailWrapper> orderDetailWrappers) {
        for (OrderDetailWrapper wrapper : orderDetailWrappers) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                double currentChildPriceBuffer = 0;
                if (wrapper.getListChild() != null) {
                    for (OrderDetail child : wrapper.getListChild()) {
                        if (child.isAcceptExchange() && !TextUtils.equals(child.getOriginalItemID(), child.getItemID())) {

                            InventoryWrapper originalWrapper = new InventoryItemFilter().findItemById(child.getOriginalItemID(), mInventoryWrappers);

                            InventoryItem originalItem = originalWrapper.getInventoryItem();
                            double priceDiff = child.getUnitPrice() - originalItem.getPrice();
                            if (priceDiff > 0) {
                                currentChildPriceBuffer += priceDiff * child.getQuantity();
                            }
                        }
                    }
                }

                double price = orderDetail.getUnitPrice() + currentChildPriceBuffer / orderDetail.getQuantity();
                orderDetail.setUnitPrice(price);
                orderDetail.setPrice(price);
            }
        }
    }

    /**
     * Refreshes price, unit price and tax rate of each order detail for the given order type from
     * the inventory lists. A null detail list does nothing. A row without a matching item keeps
     * its current values.
     */
    public static void updateOrderDetailPrices(List<InventoryItem> inventoryItemList,
                                               List<InventoryItem> otherItems,
                                               OrderType orderType,
                                               List<OrderDetail> orderDetailList) throws UnsupportedEncodingException {
        if (orderDetailList == null) {
            return;
        }

        boolean isUnitPriceAfterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        for (OrderDetail detail : orderDetailList) {
            // Because && binds tighter than ||, this skips every other-different row, plus combo
            // children that carry an original item ID.
            if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    || detail.getEInventoryItemType() == InventoryItemType.COMBO
                    && !detail.isParent()
                    && detail.getOriginalItemID() != null) continue;
            // Rows that come from an addition are repriced here only when unit prices include tax:
            // a menu addition, once first run is done, takes the price and tax of its source
            // inventory item, and any other addition takes its own. These rows then skip the
            // lookup below. When prices exclude tax, addition rows fall through to the plain item
            // ID lookup.
            if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID()) && isUnitPriceAfterTax) {
                InventoryItemDetailAddition detailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                        .getInventoryItemDetailFullByInventoryItemDetailAdditionID(detail.getInventoryItemAdditionID());
                if (detailAddition != null && !CommonUtils.isNullOrBlank(detailAddition.getInventoryItemID())) {
                    if (detailAddition.isMenu() && AppConfig.firstRunDone) {
                        for (InventoryItem inventoryItem : inventoryItemList) {
                            if (TextUtils.equals(inventoryItem.getInventoryItemID(), detailAddition.getSourceInventoryItemID())) {
                                double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
                                Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(orderType);
                                detail.setPrice(unitPrice);
                                detail.setUnitPrice(unitPrice);
                                detail.setTaxRate(taxRate);

                                break;
                            }
                        }

                    } else {
                        double unitPrice = detailAddition.getUnitPriceByTimeOrOrderType(orderType);
                        Double taxRate = detailAddition.getTaxRateByTimeOrOrderType(orderType);
                        detail.setPrice(unitPrice);
                        detail.setUnitPrice(unitPrice);
                        detail.setTaxRate(taxRate);
                    }
                }
                continue;
            }

            // Under the Germany locale the extra items are searched after the main list, so a main
            // item with the same ID wins. The first item whose ID matches the row's inventory item
            // ID sets price, unit price and tax rate.
            List<InventoryItem> allItems = new ArrayList<>(inventoryItemList);
            if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                if (otherItems != null) {
                    allItems.addAll(otherItems);
                }
            }
            for (InventoryItem inventoryItem : allItems) {
                if (TextUtils.equals(inventoryItem.getInventoryItemID(), detail.getInventoryItemID())) {
                    double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
                    Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(orderType);
                    detail.setPrice(unitPrice);
                    detail.setUnitPrice(unitPrice);
                    detail.setTaxRate(taxRate);
                    break;
                }
            }
        }
    }

    /**
     * Reprices one order detail wrapper: the parent by item ID from the item wrappers (plus the
     * extra wrappers under the Germany locale), then its addition children. It returns early for
     * other-different rows, combo children with an original item ID, an empty wrapper list, or no
     * matching parent. Exceptions are logged.
     */
    public static void updateWrapperDetailPrices(OrderType orderType, OrderDetailWrapper wrapper,
                                                 List<InventoryWrapper> itemWrapper, List<InventoryWrapper> otherDifItemWrapper) {
        try {
            OrderDetail detail = wrapper.getOrderDetail();
            boolean isUnitPriceAfterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    || detail.getEInventoryItemType() == InventoryItemType.COMBO
                    && !detail.isParent()
                    && detail.getOriginalItemID() != null) {
                return;
            }
            if (itemWrapper == null || itemWrapper.size() <= 0) {
                return;
            }

            List<InventoryWrapper> allWrappers = new ArrayList<>(itemWrapper);
            if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                if (otherDifItemWrapper != null) {
                    allWrappers.addAll(otherDifItemWrapper);
                }
            }
            boolean isMatched = false;
            for (InventoryWrapper inventoryWrapper : allWrappers) {
                InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
                if (detail.getItemID() != null && TextUtils.equals(detail.getItemID(),
                        inventoryItem.getInventoryItemID())) {
                    double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
                    Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(orderType);
                    detail.setPrice(unitPrice);
                    detail.setUnitPrice(unitPrice);
                    detail.setTaxRate(taxRate);
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched) {
                return;
            }
            if (wrapper.getListChild() == null || wrapper.getListChild().isEmpty()) {
                return;
            }
            for (OrderDetail child : wrapper.getListChild()) {
                // Only children that came from an addition and have a parent ID are repriced, and
                // only when unit prices include tax; children from non-menu additions keep their
                // price.
                if (CommonUtils.isNullOrBlank(child.getInventoryItemAdditionID()) || CommonUtils.isNullOrBlank(child.getParentID())) {
                    continue;
                }
                if (CommonUtils.isNullOrBlank(child.getInventoryItemAdditionID()) || !isUnitPriceAfterTax) {
                    continue;
                }
                InventoryItemDetailAddition detailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                        .getInventoryItemDetailFullByInventoryItemDetailAdditionID(child.getInventoryItemAdditionID());
                if (detailAddition == null || CommonUtils.isNullOrBlank(detailAddition.getInventoryItemID())) {
                    continue;
                }
                if (detailAddition.isMenu()) {
                    if (AppConfig.firstRunDone) {
                        // The source item is looked up only in itemWrapper, not in the extra
                        // wrappers added for the Germany locale.
                        for (InventoryWrapper inventoryWrapper : itemWrapper) {
                            InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
                            if (TextUtils.equals(detailAddition.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                                double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
                                Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(orderType);
                                child.setUnitPrice(unitPrice);
                                child.setPrice(unitPrice);
                                child.setTaxRate(taxRate);
                                break;
                            }
                        }
                    } else {
                        // Before first run is done, the addition's own tax-inclusive price for the
                        // order type is used instead.
                        double unitPrice = detailAddition.getUnitPriceIncludeVAT(orderType);
                        Double taxRate = detailAddition.getTaxRateByTimeOrOrderType(orderType);
                        child.setPrice(unitPrice);
                        child.setUnitPrice(unitPrice);
                        child.setTaxRate(taxRate);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same scan and surcharge formula as updateComboPrices, with original items looked up in the
     * item list held by MainActivity.
     */
    public static void updateComboPricesFromCache(List<OrderDetail> listOrderDetail) {
        for (int i = 0; i < listOrderDetail.size(); i++) {
            OrderDetail orderDetail = listOrderDetail.get(i);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && orderDetail.isParent()) {
                double currentChildPriceBuffer = 0;
                for (int j = i + 1; j < listOrderDetail.size(); j++) {
                    OrderDetail child = listOrderDetail.get(j);
                    if (child.isChild(orderDetail)) {
                        if (child.isAcceptExchange() && !TextUtils.equals(child.getOriginalItemID(), child.getItemID())) {
                            InventoryItem originalItem = InventoryItemListUtils.findItemById(child.getOriginalItemID(),
                                    MainActivity.inventoryItems);
                            if (originalItem != null) {
                                double priceDiff = child.getUnitPrice() - originalItem.getPrice();
                                if (priceDiff > 0) {
                                    currentChildPriceBuffer += priceDiff * child.getQuantity();
                                }
                            }
                        }
                    } else {
                        // Same as in updateComboPrices: the scan resumes at the first non-child
                        // row.
                        i = j - 1;
                        break;
                    }
                }

                double price = orderDetail.getUnitPrice() + currentChildPriceBuffer / orderDetail.getQuantity();
                orderDetail.setUnitPrice(price);
                orderDetail.setPrice(price);
            }
        }
    }

    /**
     * Reprices an order's details from the per-table inventory lists, keyed by table ID, and then
     * adds combo surcharges. The time slot list is copied first; if the table has none, building
     * the copy throws, the exception is logged and nothing is repriced. Area wrappers are appended
     * after, so a time slot wrapper with the same ID matches first for root rows.
     */
    public static void updateOrderDetailPricesForTable(String tableId, Order order, List<OrderDetail> orderDetailList) {
        try {
            List<InventoryWrapper> timeSlotItems =
                    MobileTabMainActivity.timeSlotInventoryCache.get(tableId);
            List<InventoryWrapper> areaItems =
                    MobileTabMainActivity.areaInventoryCache.get(tableId);

            List<InventoryWrapper> allItems = new ArrayList<>(timeSlotItems);
            if (areaItems != null && !areaItems.isEmpty()) {
                allItems.addAll(areaItems);
            }

            // The tax-inclusive setting is read from the database option values here, not from the
            // permission manager as in the other pricing methods.
            boolean isUnitPriceAfterTax = CommonUtils.dbOptionValues.isInventoryItemUnitPriceIncludedVAT();
            for (OrderDetail orderDetail : orderDetailList) {

                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }

                boolean pricedUpdated = false;
                for (InventoryWrapper itemWrapper : allItems) {
                    InventoryItem addableItem = itemWrapper.getInventoryItem();
                    String orderDetailItemID = orderDetail.getItemID();
                    // Root rows match on item ID. With tax-inclusive prices they take the price
                    // and tax for the order type; otherwise they take the item's sale price and a
                    // null tax rate.
                    if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                        if (orderDetailItemID != null && orderDetailItemID.equals(addableItem.getInventoryItemID())) {
                            if (isUnitPriceAfterTax) {
                                double unitPrice = addableItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                Double taxRate = addableItem.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                orderDetail.setUnitPrice(unitPrice);
                                orderDetail.setPrice(unitPrice);
                                orderDetail.setTaxRate(taxRate);
                            } else {
                                double unitPrice = addableItem.getPrice();
                                orderDetail.setUnitPrice(unitPrice);
                                orderDetail.setPrice(unitPrice);
                                orderDetail.setTaxRate(null);
                            }
                            pricedUpdated = true;
                            break;
                        }
                    } else {
                        // Child rows are priced only when they come from an addition and prices
                        // include tax. This runs once per wrapper, so the addition is read from
                        // the database on each pass. A menu addition, once first run is done,
                        // takes the price of the wrapper whose ID equals its source item; any
                        // other addition takes its own price. The row counts as updated once the
                        // addition is found, even if no wrapper matched its source.
                        if (!CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID()) &&
                                !CommonUtils.isNullOrBlank(orderDetail.getParentID()) && isUnitPriceAfterTax) {
                            InventoryItemDetailAddition detailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                    .getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                            if (detailAddition == null || CommonUtils.isNullOrBlank(detailAddition.getInventoryItemID())) {
                                continue;
                            }
                            pricedUpdated = true;
                            if (!detailAddition.isMenu() || !AppConfig.firstRunDone) {
                                double unitPrice = detailAddition.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                Double taxRate = detailAddition.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                orderDetail.setUnitPrice(unitPrice);
                                orderDetail.setPrice(unitPrice);
                                orderDetail.setTaxRate(taxRate);
                            } else {
                                if (TextUtils.equals(detailAddition.getSourceInventoryItemID(), addableItem.getInventoryItemID())) {
                                    double unitPrice = addableItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                    Double taxRate = addableItem.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                    orderDetail.setUnitPrice(unitPrice);
                                    orderDetail.setPrice(unitPrice);
                                    orderDetail.setTaxRate(taxRate);
                                }
                            }
                        }
                    }
                }
                // Each repriced row that was not newly added is switched to edit mode so the
                // change is saved.
                if (pricedUpdated) {
                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                }
            }

            // The same merged wrapper list serves as the source of original prices for exchanged
            // combo children; a missing wrapper yields null, which adds no surcharge.
            updateComboPrices(orderDetailList, new IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String itemID) {
                    InventoryWrapper wrapper = InventoryItemListUtils.findWrapperByItemId(itemID, allItems);
                    InventoryItem item = null;
                    if (wrapper != null) {
                        item = wrapper.getInventoryItem();
                    }
                    return item;
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * With sale entries, clears the children and reprices the item and its reloaded materials,
     * without the combo second pass that the list method adds. With null or empty entries, resets
     * the item and any existing children to their original prices and clears their policies,
     * keeping the children list. Exceptions are logged.
     */
    public static void updateWrapperTimeSlotPrice(InventoryWrapper wrapper, List<InventoryItemSalePriceByTimeSlot> salePrices) {
        try {
            if (salePrices != null && salePrices.size() > 0) {
                wrapper.setListChild(null);
                applyTimeSlotSalePrice(wrapper.getInventoryItem(), salePrices);
                applyTimeSlotPriceToMaterials(salePrices, wrapper);
            } else {
                wrapper.getInventoryItem().setPrice(wrapper.getInventoryItem().getOriginalPrice());
                wrapper.getInventoryItem().setPriceSalePolicy(null);
                if (wrapper.getListChild() != null && wrapper.getListChild().size() > 0) {
                    for (InventoryItemMaterial material : wrapper.getListChild()) {
                        material.setPrice(material.getOriginalPrice());
                        material.setPriceSalePolicy(null);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderBusiness updateSalePriceByTimeSlotForInventoryItem");
        }
    }

    /**
     * Returns true when both lists have the same size and each material's child item ID equals
     * some detail's item ID. This checks containment, not one-to-one pairing: materials [A, A]
     * against details [A, B] count two matches and return true.
     */
    public static boolean isMaterialsMatchingDetails(List<InventoryItemMaterial> innerList, List<OrderDetail> children) {
        if (innerList.size() == children.size()) {
            int matches = 0;
            for (int i = 0; i < innerList.size(); i++) {
                InventoryItemMaterial material = innerList.get(i);
                for (OrderDetail detail : children) {
                    if (material.getChildItemID().equals(detail.getItemID())) {
                        matches++;
                        break;
                    }
                }
            }
            if (matches == innerList.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups materials under the inventory item that owns them, matching keys by case-insensitive
     * item ID because the keys are item objects. For an existing key the material's quantity is
     * raised by totalQuantity and the material appended; otherwise the owning item from
     * MainActivity's list gets quantity 1 and becomes a new key, and the material's quantity is
     * set to totalQuantity. Example: a material of quantity 2 with totalQuantity 3 becomes 5 under
     * an existing key, 3 under a new one.
     */
    public static void addMaterialToMap(HashMap<InventoryItem, List<InventoryItemMaterial>> materialMap,
                                        InventoryItemMaterial material, float totalQuantity) {
        boolean isExisted = false;
        for (Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : materialMap.entrySet()) {
            InventoryItem itemKey = entry.getKey();
            if (itemKey.getInventoryItemID().equalsIgnoreCase(material.getInventoryItemID())) {
                double quantity = material.getQuantity() + totalQuantity;
                material.setQuantity(quantity);

                List<InventoryItemMaterial> existingMaterials = entry.getValue();
                existingMaterials.add(material);
                isExisted = true;
            }
        }

        if (!isExisted) {
            InventoryItem mInventoryItem = findInventoryItemById(material.getInventoryItemID());

            mInventoryItem.setQuantity(1.0);

            List<InventoryItemMaterial> materials = new ArrayList<>();
            material.setQuantity(totalQuantity);
            materials.add(material);
            materialMap.put(mInventoryItem, materials);
        }
    }

    /**
     * Runs only when both arguments are non-empty and merging tables is not allowed. It asks the
     * database for the name of a serving table among the given IDs; if one is found, it shows a
     * message naming that table and returns true. Any exception is logged and gives false.
     */
    public static boolean isTableInUse(String tableIds, String branchId) {
        try {
            if (!TextUtils.isEmpty(tableIds) && !TextUtils.isEmpty(branchId) &&
                    !CommonUtils.dbOptionValues.isOptionAllowMergeTable()) {
                String tableName = SQLiteOrderBL.getInstance().getTableNameIsServing(tableIds, branchId);
                if (!TextUtils.isEmpty(tableName)) {
                    new MessageDialog2(MyApplication.getAppContext(),
                            String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used), tableName.trim())).show();
                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Joins the table IDs with each one prefixed by an underscore, so tables T1 and T2 become
     * "_T1_T2". An empty list yields an empty string, which isTableInUse treats as not in use.
     */
    public static boolean isTableGroupInUse(List<DinningTableReference> tableReferences, String branchId) {
        try {
            if (!CommonUtils.dbOptionValues.isOptionAllowMergeTable() && tableReferences != null) {
                StringBuilder tables = new StringBuilder();
                for (DinningTableReference tableReference : tableReferences) {
                    tables.append("_").append(tableReference.getDinningTableID());
                }
                return isTableInUse(tables.toString(), branchId);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Raises the used count of the first listed item whose ID equals each detail's item ID, once
     * per row regardless of quantity; two rows of one dish add 2. These counts drive the
     * usage-first sorts below.
     */
    public static void increaseUsedCounts(List<InventoryItem> List, List<OrderDetail> listOrderDetail) {
        if (List != null && listOrderDetail != null) {
            for (OrderDetail detail : listOrderDetail) {
                if (detail.getItemID() != null) {
                    for (InventoryItem itemInCache : List) {
                        if (detail.getItemID().equals(itemInCache.getInventoryItemID())) {
                            int usedCount = itemInCache.getUsedCount();
                            itemInCache.setUsedCount(++usedCount);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a delivery partner entry with no ID, a localized name, a fixed code and the
     * delivery-partner source type; nothing is saved.
     */
    public static DeliveryPartner createAhamoveDeliveryPartner() {
        DeliveryPartner deliveryPartner = new DeliveryPartner();
        deliveryPartner.setDeliveryPartnerID(null);
        deliveryPartner.setDeliveryPartnerName(MyApplication.getAppContext().getResources().getString(R.string.label_btn_ahamove_partner));
        deliveryPartner.setDeliveryPartnerCode("AHM");
        deliveryPartner.setDeliveryPartnerType(OrderSourceType2.DELIVERY_PARTNER.getValue());
        return deliveryPartner;
    }

    /**
     * Builds the entry for the all-partners choice with a localized name and a fixed ID; no
     * partner type is set.
     */
    public static DeliveryPartner createAllDeliveryPartner() {
        DeliveryPartner allDeliveryPartner = new DeliveryPartner();
        allDeliveryPartner.setDeliveryPartnerName(MyApplication.getAppContext().getString(R.string.all_delivery_partner));
        allDeliveryPartner.setDeliveryPartnerID("00000000-0000-0000-0000-000000000000");
        return allDeliveryPartner;
    }

    /**
     * Builds the restaurant's own delivery entry with no ID and the delivery-partner source type.
     */
    public static DeliveryPartner createRestaurantDeliveryPartner() {
        DeliveryPartner restaurantDeliveryPartner = new DeliveryPartner();
        restaurantDeliveryPartner.setDeliveryPartnerName(MyApplication.getAppContext().getString(R.string.delivery_restaurant));
        restaurantDeliveryPartner.setDeliveryPartnerID(null);
        restaurantDeliveryPartner.setDeliveryPartnerType(OrderSourceType2.DELIVERY_PARTNER.getValue());

        return restaurantDeliveryPartner;
    }

    /**
     * Returns a new list of the items for one menu category. FAVORITE sorts a copy by usage and
     * name and keeps at most the first 30, without checking the hidden flag. The other listed
     * categories keep non-hidden items of the matching types in input order; a category not
     * handled by the switch gives an empty list.
     */
    public static List<InventoryItem> filterMenuItemsByCategory(final MenuCategoryType type, List<InventoryItem> inventoryItems) {
        List<InventoryItem> filteredInventoryItems = new ArrayList<>();

        switch (type) {
            case FAVORITE: {
                List<InventoryItem> items = new ArrayList<>();
                items.addAll(inventoryItems);

                sortByUsageAndName(items);

                // Example: 45 items give the 30 most used; 12 items give all 12.
                if (items.size() >= 30) {
                    filteredInventoryItems.addAll(items.subList(0, 30));
                } else {
                    filteredInventoryItems.addAll(items);
                }
                break;
            }
            case DRINK: {
                CollectionUtils.select(inventoryItems, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        InventoryItemType itemType = object.getEInventoryItemType();
                        return !object.isHideInMenu() && (itemType == InventoryItemType.DRINK_BY_GROUP ||
                                itemType == InventoryItemType.DRINK_BOTTLED ||
                                itemType == InventoryItemType.CONCOCTION);
                    }
                }, filteredInventoryItems);
                break;
            }
            case DISH: {
                CollectionUtils.select(inventoryItems, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        InventoryItemType itemType = object.getEInventoryItemType();
                        return !object.isHideInMenu() && (itemType == InventoryItemType.DISH ||
                                itemType == InventoryItemType.DISH_BY_GROUP ||
                                itemType == InventoryItemType.DISH_BY_MATERIAL);
                    }
                }, filteredInventoryItems);
                break;
            }
            case COMBO: {
                CollectionUtils.select(inventoryItems, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        return !object.isHideInMenu() && object.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, filteredInventoryItems);
                break;
            }
            case SPECIAL: {
                CollectionUtils.select(inventoryItems, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        // SPECIAL selects featured items regardless of their type.
                        return !object.isHideInMenu() && object.isIsFeature();
                    }
                }, filteredInventoryItems);
                break;
            }
            case OTHER: {
                CollectionUtils.select(inventoryItems, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        InventoryItemType itemType = object.getEInventoryItemType();
                        // OTHER, SET and OTHER_DIFFERENT items are all filtered by isHideInMenu().
                        return !object.isHideInMenu() && (itemType == InventoryItemType.OTHER || itemType == InventoryItemType.SET
                                || itemType == InventoryItemType.OTHER_DIFFERENT);
                    }
                }, filteredInventoryItems);
                break;
            }
        }

        return filteredInventoryItems;
    }

    /**
     * Adds up the capacity of every table; a null or empty list gives 0.
     */
    public static int sumTableCapacity(List<DinningTableReference> tableReferences) {
        int sumTableCapacity = 0;
        if (tableReferences != null) {
            int capacity = 0;
            for (DinningTableReference tableReference : tableReferences) {
                capacity = capacity + tableReference.getCapacity();
            }
            if (capacity != 0) {
                sumTableCapacity = capacity;
            }
        }

        return sumTableCapacity;
    }

    /**
     * Linear, case-insensitive search of MainActivity's item list; returns null when no ID
     * matches.
     */
    private static InventoryItem findInventoryItemById(String itemId) {
        for (InventoryItem mInventoryItem : MainActivity.inventoryItems) {
            if (itemId.equalsIgnoreCase(mInventoryItem.getInventoryItemID())) {
                return mInventoryItem;
            }
        }
        return null;
    }

    /**
     * Same selection and order as selectUnsortedWrappers, but the accent-free name is recomputed
     * on each tied comparison rather than stored on the item.
     */
    private static List<InventoryItem> selectUnsortedItems(List<InventoryItem> inventoryItemList) {
        List<InventoryItem> unSortedItems = new ArrayList<>();
        CollectionUtils.select(inventoryItemList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem object) {
                return object.getSortOrder() == 999 || object.getSortOrder() == 0;
            }
        }, unSortedItems);

        Collections.sort(unSortedItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem lhs, InventoryItem rhs) {
                if (lhs.getUsedCount() == rhs.getUsedCount()) {
                    String inventoryItemName1 = CommonUtils.removeVietnameseAccents(lhs.getInventoryItemName()).toLowerCase();
                    String inventoryItemName2 = CommonUtils.removeVietnameseAccents(rhs.getInventoryItemName()).toLowerCase();
                    return new CompareToBuilder()
                            .append(inventoryItemName1, inventoryItemName2)
                            .toComparison();
                }

                int result;
                if (lhs.getUsedCount() > rhs.getUsedCount()) {
                    result = -1;
                } else if (lhs.getUsedCount() == rhs.getUsedCount()) {
                    result = 0;
                } else {
                    result = 1;
                }
                return result;
            }
        });
        return unSortedItems;
    }

    /**
     * Collects the children that directly follow the parent at startIndex, stopping at the first
     * row that is not its child, so children placed after another row are not collected.
     */
    public static List<OrderDetail> getChildDetails(List<OrderDetail> list, OrderDetail parentDetail, int startIndex) {
        List<OrderDetail> mChildOrderDetail = new ArrayList<>();
        for (int i = startIndex + 1; i < list.size(); i++) {
            OrderDetail mServedChild = list.get(i);
            if (mServedChild.isChild(parentDetail)) {
                mChildOrderDetail.add(mServedChild);
            } else {
                break;
            }
        }
        return mChildOrderDetail;
    }

    /**
     * Counts rows, not quantities, whose item ID matches and whose status is not sent; two such
     * rows with quantities 3 and 1 give 2.
     */
    public static int countNotSentItems(List<OrderDetail> orderDetails, String searchItemID) {
        int total = 0;
        for (OrderDetail orderDetail : orderDetails) {
            if (orderDetail.getItemID() != null && orderDetail.getItemID().equals(searchItemID)) {
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Counts drinks for the head count, skipping deleted and canceled rows. Top-level drink rows
     * without an addition ID count, and so do combo rows with a parent ID whose own item, read
     * from the database, is a drink type. The compound addition truncates each step to int:
     * quantities 1.5 and 1.5 give 1, then 2.
     */
    public static int sumOrderQuantity(List<OrderDetail> listOrderDetail) {
        int sumQuantity = 0;

        if (listOrderDetail != null) {
            for (OrderDetail mOrderDetail : listOrderDetail) {
                if (mOrderDetail.getEditMode() != EditMode.DELETE.getValue() &&
                        mOrderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                    if ((mOrderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION ||
                            mOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED ||
                            mOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)
                            && CommonUtils.isNullOrBlank(mOrderDetail.getInventoryItemAdditionID())) {
                        sumQuantity += mOrderDetail.getQuantity();
                    } else if (mOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                            && !CommonUtils.isNullOrBlank(mOrderDetail.getParentID())) {
                        try {
                            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(
                                    SQLiteOrderBL.getInstance().getInventoryItemTypeByItemID(mOrderDetail.getItemID()));
                            if (inventoryItemType == InventoryItemType.CONCOCTION ||
                                    inventoryItemType == InventoryItemType.DRINK_BOTTLED ||
                                    inventoryItemType == InventoryItemType.DRINK_BY_GROUP) {
                                sumQuantity += mOrderDetail.getQuantity();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
            }
        }

        return sumQuantity;
    }

    /**
     * Unwraps the quick-service wrappers, dropping those without an order detail, and counts the
     * rest with sumOrderQuantity; a null list gives 0.
     */
    public static int sumOrderQuantityFromWrappers(List<vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper> listOrderDetail) {
        List<OrderDetail> list = new ArrayList<>();
        if (listOrderDetail != null) {
            for (vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper wrapper : listOrderDetail) {
                OrderDetail orderDetail = wrapper.getOrderDetail();
                if (orderDetail != null) {
                    list.add(orderDetail);
                }
            }
        }
        return sumOrderQuantity(list);
    }

    /**
     * True unless some counted row is sent, processing or returned. Other-different rows count
     * only when they carry a kitchen or bar print ID. A null or empty list gives true, and an
     * exception during the scan is logged and also gives true.
     */
    public static boolean isNotSentOrderDetailBases(List<OrderDetailBase> orderDetails) {
        boolean result = true;
        try {
            if(orderDetails != null) {
                for (OrderDetailBase orderDetail : orderDetails) {
                    boolean isAddingItemFromKitchenBar = orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                            && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());

                    if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                            && !isAddingItemFromKitchenBar) continue;

                    OrderDetailStatus status = OrderDetailStatus.getOrderDetailStatus(orderDetail.getOrderDetailStatus());
                    switch (status) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED: {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Same test as isNotSentOrderDetailBases on order details; a null list throws inside the try,
     * which is logged and gives true.
     */
    public static boolean isNotSentOrderDetails(List<OrderDetail> orderDetails) {
        boolean result = true;
        try {
            for (OrderDetail orderDetail : orderDetails) {
                boolean isAddingItemFromKitchenBar = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                        && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());

                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                        && !isAddingItemFromKitchenBar) continue;

                OrderDetailStatus status = orderDetail.getEOrderDetailStatus();
                switch (status) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED: {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Only combo and dish-by-material items are checked. The scan runs from the next row until a
     * row with a null parent ID, so rows of another parent do not stop it, and it returns true at
     * the first child of this item with a served quantity above zero.
     */
    public static boolean hasServedChild(List<OrderDetail> list, OrderDetail item, int startIndex) {
        switch (item.getEInventoryItemType()) {
            case COMBO:
            case DISH_BY_MATERIAL:
                for (int j = startIndex + 1; j < list.size(); j++) {
                    OrderDetail child = list.get(j);
                    if (child.getParentID() == null) {
                        break;
                    }
                    if (child.isChild(item) && child.getServedQuantity() > 0) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Reads the item from the database, using an empty string in place of a null ID. Any
     * exception, including a failed lookup, is logged and gives false.
     */
    public static boolean isCustomComboItem(String inventoryItemID) {
        boolean isCustomComboItem = false;
        try {
            isCustomComboItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID == null
                    ? "" : inventoryItemID).isCustomCombo();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderBusiness isCustomCombo");
        }

        return isCustomComboItem;
    }

    /**
     * Callback through which updateComboPrices resolves an item ID to the item whose price counts
     * as the original; returning null makes that child add no surcharge.
     */
    public interface IUpdatePriceByPolicy {
        InventoryItem findInventoryItemByItemID(String id);
    }

    /**
     * Returns true when both lists have the same size and every table in the first has its ID in
     * the second, in any order: [T1, T2] and [T2, T1] match.
     */
    public static boolean isSameTableSet(List<DinningTableReference> tableList, List<DinningTableReference> table2List) {
        if (tableList.size() == table2List.size()) {
            int matches = 0;
            for (int i = 0; i < tableList.size(); i++) {
                DinningTableReference dt1 = tableList.get(i);
                for (DinningTableReference dt2 : table2List) {
                    if (dt1.getDinningTableID().equals(dt2.getDinningTableID())) {
                        matches++;
                        break;
                    }
                }
            }

            return matches == tableList.size();
        }
        return false;
    }

    /**
     * Always returns a single entry pairing the order with its changed details, updated ones
     * before deleted ones. An order in no-edit mode is switched to edit so it syncs even when only
     * details changed. Without a detail result the detail list is empty.
     */
    public static List<OrderData> buildOrderSyncData(PrepareOrderData mPrepareOrderData) {
        List<OrderData> orderDataList = new ArrayList<>();
        List<OrderDetailBase> detailOrderBase = new ArrayList<>();

        OrderBase mOrderBase = mPrepareOrderData.getOrderBaseToSync();
        if (mOrderBase.getEditMode() == EditMode.NONE.getValue()) {
            mOrderBase.setEditMode(EditMode.EDIT.getValue());
        }

        List<OrderDetailBase> detailUpdateSyncList = null;
        List<OrderDetailBase> detailDeleteSyncList = null;
        PrepareOrderDetailDataResult resultData = mPrepareOrderData.getPrepareOrderDetailDataResult();
        if (resultData != null) {
            resultData = mPrepareOrderData.getPrepareOrderDetailDataResult();
            detailUpdateSyncList = resultData.getDetailUpdateSyncList();
            detailDeleteSyncList = resultData.getDetailDeleteSyncList();
        }

        if (detailUpdateSyncList != null && detailUpdateSyncList.size() > 0) {
            detailOrderBase.addAll(detailUpdateSyncList);
        }

        if (detailDeleteSyncList != null && detailDeleteSyncList.size() > 0) {
            detailOrderBase.addAll(detailDeleteSyncList);
        }

        orderDataList.add(new OrderData(mOrderBase, detailOrderBase));

        return orderDataList;
    }

    /**
     * Sorts the list in place. With the organize-by-user option, items placed by the user come
     * first in ascending sort order, followed by those with sort order 0 or 999 ordered by usage
     * and name; otherwise the whole list is ordered by usage and name. Exceptions are logged.
     */
    public static void sortInventoryItems(List<InventoryItem> result) {
        try {
            boolean organizeByUser = CommonUtils.dbOptionValues.isOrganizeByUser();
            if (organizeByUser) {
                if (!result.isEmpty()) {
                    List<InventoryItem> unSortedItems = selectUnsortedItems(result);
                    List<InventoryItem> sortedItems = filterAndSortBySortOrder(result);

                    // Both helpers returned new lists, so clearing the input here does not empty
                    // them.
                    result.clear();
                    result.addAll(sortedItems);
                    result.addAll(unSortedItems);
                }
            } else {
                sortByUsageAndName(result);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Wrapper form of sortInventoryItems. When the organize-by-user option is off, the list is
     * sorted only if byName is true; otherwise it keeps its order.
     */
    private static void sortWrappersIfNeeded(List<InventoryWrapper> result, boolean byName) {
        try {
            boolean organizeByUser = CommonUtils.dbOptionValues.isOrganizeByUser();
            if (organizeByUser) {
                if (!result.isEmpty()) {
                    List<InventoryWrapper> unSortedItems = selectUnsortedWrappers(result);
                    List<InventoryWrapper> sortedItems = filterAndSortByWrapperSortOrder(result);

                    result.clear();
                    result.addAll(sortedItems);
                    result.addAll(unSortedItems);
                }
            } else if (byName) {
                sortWrappersByNameAndUsage(result);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Orders by used count, highest first, and breaks ties by accent-free, lower-cased name. The
     * accent-free name is computed before the count test and stored on each item.
     */
    public static void sortWrappersByNameAndUsage(List<InventoryWrapper> result) {
        Collections.sort(result, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper lhs, InventoryWrapper rhs) {
                String string1 = lhs.getInventoryItem().getInventoryItemNameForSearch();
                String string2 = rhs.getInventoryItem().getInventoryItemNameForSearch();

                if (string1 == null) {
                    String itemName = lhs.getInventoryItem().getInventoryItemName();
                    if (itemName != null) {
                        string1 = CommonUtils.removeVietnameseAccents(itemName);
                        lhs.getInventoryItem().setInventoryItemNameForSearch(string1);
                    }
                }

                if (string2 == null) {
                    String itemName = rhs.getInventoryItem().getInventoryItemName();
                    if (itemName != null) {
                        string2 = CommonUtils.removeVietnameseAccents(itemName);
                        rhs.getInventoryItem().setInventoryItemNameForSearch(string2);
                    }
                }

                if (lhs.getInventoryItem().getUsedCount() == rhs.getInventoryItem().getUsedCount()) {
                    return new CompareToBuilder()
                            .append(string1.toLowerCase(), string2.toLowerCase())
                            .toComparison();
                } else {
                    int result;
                    if (lhs.getInventoryItem().getUsedCount() > rhs.getInventoryItem().getUsedCount()) {
                        result = -1;
                    } else if (lhs.getInventoryItem().getUsedCount() == rhs.getInventoryItem().getUsedCount()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                    return result;
                }
            }
        });
    }

    /**
     * Applies the combo surcharges with original items resolved from MainActivity's item list.
     */
    public static void updateComboPricesByCurrentItems(List<OrderDetail> listOrderDetail) {
        updateComboPrices(listOrderDetail, new IUpdatePriceByPolicy() {
            @Override
            public InventoryItem findInventoryItemByItemID(String id) {
                return InventoryItemListUtils.findItemById(id, MainActivity.inventoryItems);
            }
        });
    }

    /**
     * Undoes any sale policy on every item by restoring the original price and clearing the policy
     * price.
     */
    public static void resetSalePrices(List<InventoryItem> list) {
        IteratorUtils.forEach(list.iterator(), new Closure<InventoryItem>() {
            @Override
            public void execute(InventoryItem i) {
                i.setPrice(i.getOriginalPrice());
                i.setPriceSalePolicy(null);
            }
        });
    }

    /**
     * Clears the time slot whose sale policy priced the order, so the order no longer names one.
     */
    public static void resetSalePolicy(Order order) {
        // A null order is ignored; item prices are not changed here, which resetSalePrices does.
        if (order != null) {
            order.setTimeSlotID(null);
        }
    }

    /**
     * Sorts in place by used count, highest first, then by accent-free, lower-cased name,
     * recomputing the accent-free names on each tied comparison.
     */
    public static void sortByUsageAndName(final List<InventoryItem> list) {
        Collections.sort(list, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem lhs, InventoryItem rhs) {
                if (lhs.getUsedCount() == rhs.getUsedCount()) {
                    String inventoryItemName1 = CommonUtils.removeVietnameseAccents(lhs.getInventoryItemName()).toLowerCase();
                    String inventoryItemName2 = CommonUtils.removeVietnameseAccents(rhs.getInventoryItemName()).toLowerCase();
                    return new CompareToBuilder()
                            .append(inventoryItemName1, inventoryItemName2)
                            .toComparison();
                } else {
                    if (lhs.getUsedCount() > rhs.getUsedCount()) {
                        return -1;
                    } else if (lhs.getUsedCount() == rhs.getUsedCount()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        });
    }

    /**
     * Passes byName as true, so the wrappers are sorted either by user order or by usage and name.
     */
    public static void sortInventoryWrappers(List<InventoryWrapper> result) {
        sortWrappersIfNeeded(result, true);
    }
}
