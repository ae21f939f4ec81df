/*
 * Prepares menu categories and inventory items for an ordering screen. It flattens a parent/child
 * category list into display order, filters wrapped items by an ID string, a menu group or a
 * category type, sorts them, and looks them up. A category's parent comes from its MISACode: a
 * code without '/' names a parent, and a code 'X/...' makes a child of X. The two flatten methods
 * change the categories they receive (child flag, child ID string, child list) and query the item
 * store once for each child category. The select methods clear destList and then fill it from
 * sourceList, which stays unchanged, so the caller owns both lists.
 */
package vn.com.cyretro.qlnh.mobile.common;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;

/**
 * Class loc InventoryItem
 * 
 */
public class InventoryItemFilter {

    /**
     * Ham lay danh sach ID InventoryItem khi select nhom mon an
     * 
     * @param menuCategoryListChild
     * @return
     */
    private static StringBuilder joinInventoryItemIds(
            List<OrderMenuCategory> menuCategoryListChild) {
        // Gathers the items of each given category with one store query per category, then writes
        // each item's ID followed by '_'. For example, children holding items with IDs a and b
        // give 'a_b_'. A null list gives an empty builder, and an empty list does too; any
        // exception is logged and null is returned.
        try {
            List<InventoryItem> lst = new ArrayList<InventoryItem>();
            StringBuilder sb = new StringBuilder();
            // Neu ko co danh sach item thi bo qua
            if (menuCategoryListChild != null) {
                for (OrderMenuCategory orderMenuCategory : menuCategoryListChild) {
                    lst.addAll(SQLiteInventoryItemBL.getInstance()
                            .GetAllInventoryItemByMenuCategoryID(orderMenuCategory.getID()));
                }
            }
            for (InventoryItem inventoryItem : lst) {
                sb.append(inventoryItem.getInventoryItemID()).append("_");
            }
            return sb;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Ham loc ra cac menu category dang hoat dong
     * 
     * @param menuCategoryListChild
     * @return
     */
    private static List<OrderMenuCategory> filterActiveCategories(
            List<OrderMenuCategory> menuCategoryListChild) {
        // Keeps, in input order, the categories whose inactive flag is false, and puts them in a
        // new list without changing the argument. The callers pass lists from the grouping map,
        // where every key found in the first pass maps to a list.
        List<OrderMenuCategory> lst = new ArrayList<>();
        for (OrderMenuCategory orderMenuCategory : menuCategoryListChild) {
            if (!orderMenuCategory.isInactive()) {
                lst.add(orderMenuCategory);
            }
        }
        return lst;
    }

    /**
     * Lay danh sach category theo cay (category cha-con)
     * 
     * @param lstCategoryByOrderID Danh sach category can duyet  
     */
    public static List<OrderMenuCategory> flattenCategoryTree(List<OrderMenuCategory> lstCategoryByOrderID) {
        // Works in three passes: group children under their parent code, attach the active
        // children and a joined item-ID string to each active parent, then emit each parent
        // followed by its children. For example, codes A, A/1, A/2 (inactive) and B give [A, A/1,
        // B]. A's ID string still covers the items of both A/1 and A/2, because the join runs on
        // the unfiltered child list.
        try {
            HashMap<String, List<OrderMenuCategory>> listChild = new HashMap<String, List<OrderMenuCategory>>();
            // Nhom cac category con theo category cha
            for (int i = 0; i < lstCategoryByOrderID.size(); i++) {
                OrderMenuCategory menuCategory = lstCategoryByOrderID.get(i);
                if (menuCategory.getMISACode() != null) {
                    // Only the text before the first '/' picks the parent, so a code such as
                    // 'A/1/x' is also filed under A.
                    String[] mcArr = menuCategory.getMISACode().split("/");
                    // day khong phai category con
                    if (mcArr.length == 1) {
                        // The containsKey check keeps any children already filed under this code,
                        // so a child listed before its parent is not lost and input order does not
                        // matter for grouping.
                        if (!listChild.containsKey(menuCategory.getMISACode())) {
                            listChild.put(menuCategory.getMISACode(),
                                    new ArrayList<OrderMenuCategory>());
                        }
                    } else {
                        // day la category con
                        menuCategory.setChild(true);
                        // xac dinh category cha
                        if (listChild.containsKey(mcArr[0])) {
                            // Children are appended in the order they appear in the input, and
                            // that order is kept in the output.
                            listChild.get(mcArr[0]).add(menuCategory);
                        } else {
                            List<OrderMenuCategory> child = new ArrayList<OrderMenuCategory>();
                            child.add(menuCategory);
                            listChild.put(mcArr[0], child);
                        }
                    }
                } else {
                    // A category with no code is keyed by its ID and has an empty child list, so
                    // it is emitted on its own.
                    listChild.put(menuCategory.getID(),
                            new ArrayList<OrderMenuCategory>());
                }
            }
            List<OrderMenuCategory> tmp = new ArrayList<OrderMenuCategory>();
            // chi add cac category cha
            for (int i = 0; i < lstCategoryByOrderID.size(); i++) {
                OrderMenuCategory menuCategory = lstCategoryByOrderID.get(i);
                if (menuCategory.getMISACode() != null) {
                    // category cha
                    if (!menuCategory.getMISACode().contains("/")) {
                        // An inactive parent is dropped, and its children go with it, because
                        // children are only emitted through a parent. A child whose parent code is
                        // absent from the input is never emitted either.
                        if (!menuCategory.isInactive()) {
                            List<OrderMenuCategory> menuCategoryListChild = filterActiveCategories(listChild.get(menuCategory.getMISACode()));
                            StringBuilder sb = joinInventoryItemIds(listChild.get(menuCategory.getMISACode()));
                            menuCategory.setListChildId(sb.toString());
                            menuCategory.setMenuCategoryListChild(menuCategoryListChild);
                            tmp.add(menuCategory);
                        }
                    }
                } else {
                    // Categories without a code are kept whatever their inactive flag, and they
                    // get an empty child list and an empty ID string.
                    List<OrderMenuCategory> menuCategoryListChild = filterActiveCategories(listChild.get(menuCategory.getID()));
                    StringBuilder sb = joinInventoryItemIds(listChild.get(menuCategory.getID()));
                    menuCategory.setListChildId(sb.toString());
                    menuCategory.setMenuCategoryListChild(menuCategoryListChild);
                    tmp.add(menuCategory);
                }
            }

            // add them cac category con vao
            List<OrderMenuCategory> result = new ArrayList<OrderMenuCategory>();
            // Parents come out in input order, each followed directly by its active children;
            // children are not emitted anywhere else.
            for (OrderMenuCategory menuCategory : tmp) {
                result.add(menuCategory);
                if (menuCategory.getMenuCategoryListChild().size() > 0) {
                    result.addAll(menuCategory.getMenuCategoryListChild());
                }
            }
            return result;
        } catch (Exception e) {
            // Any failure, such as a null input list, is logged, and an empty list is returned in
            // place of a partial result.
            CommonUtils.logException(e);
        }
        return new ArrayList<OrderMenuCategory>();
    }

    /**
     * Lay danh sach category theo cay (category cha-con)
     * (bao gom ca nhom cha inactive)
     * 
     * @param lstCategoryByOrderID Danh sach category can duyet
     */
    public static List<OrderMenuCategory> flattenCategoryTreeKeepInactive(
            List<OrderMenuCategory> lstCategoryByOrderID) {
        // Runs the same three passes as flattenCategoryTree, except that a parent with a code is
        // kept even when it is inactive. Its children are still filtered to the active ones, and
        // its ID string still covers all of them.
        try {
            HashMap<String, List<OrderMenuCategory>> listChild = new HashMap<String, List<OrderMenuCategory>>();
            // Nhom cac category con theo category cha
            for (int i = 0; i < lstCategoryByOrderID.size(); i++) {
                OrderMenuCategory menuCategory = lstCategoryByOrderID.get(i);
                if (menuCategory.getMISACode() != null) {
                    String[] mcArr = menuCategory.getMISACode().split("/");
                    // day khong phai category con
                    if (mcArr.length == 1) {
                        if (!listChild.containsKey(menuCategory.getMISACode())) {
                            listChild.put(menuCategory.getMISACode(),
                                    new ArrayList<OrderMenuCategory>());
                        }
                    } else {
                        // day la category con
                        menuCategory.setChild(true);
                        // xac dinh category cha
                        if (listChild.containsKey(mcArr[0])) {
                            listChild.get(mcArr[0]).add(menuCategory);
                        } else {
                            List<OrderMenuCategory> child = new ArrayList<OrderMenuCategory>();
                            child.add(menuCategory);
                            listChild.put(mcArr[0], child);
                        }
                    }
                } else {
                    listChild.put(menuCategory.getID(),
                            new ArrayList<OrderMenuCategory>());
                }
            }
            List<OrderMenuCategory> tmp = new ArrayList<OrderMenuCategory>();
            // chi add cac category cha
            for (int i = 0; i < lstCategoryByOrderID.size(); i++) {
                OrderMenuCategory menuCategory = lstCategoryByOrderID.get(i);
                if (menuCategory.getMISACode() != null) {
                    // category cha
                    if (!menuCategory.getMISACode().contains("/")) {
                        // Unlike flattenCategoryTree, there is no inactive check before this, so
                        // for codes A (inactive), A/1 and A/2 (inactive) the output is [A, A/1].
                        List<OrderMenuCategory> menuCategoryListChild = filterActiveCategories(listChild.get(menuCategory.getMISACode()));
                        StringBuilder sb = joinInventoryItemIds(listChild.get(menuCategory.getMISACode()));
                        menuCategory.setListChildId(sb.toString());
                        menuCategory.setMenuCategoryListChild(menuCategoryListChild);
                        tmp.add(menuCategory);
                    }
                } else {
                    List<OrderMenuCategory> menuCategoryListChild = filterActiveCategories(listChild.get(menuCategory.getID()));
                    StringBuilder sb = joinInventoryItemIds(listChild.get(menuCategory.getID()));
                    menuCategory.setListChildId(sb.toString());
                    menuCategory.setMenuCategoryListChild(menuCategoryListChild);
                    tmp.add(menuCategory);
                }
            }

            // add them cac category con vao
            List<OrderMenuCategory> result = new ArrayList<OrderMenuCategory>();
            for (OrderMenuCategory menuCategory : tmp) {
                result.add(menuCategory);
                if (menuCategory.getMenuCategoryListChild().size() > 0) {
                    result.addAll(menuCategory.getMenuCategoryListChild());
                }
            }
            return result;
        } catch (Exception ex) {
            // Failures are logged and give an empty list, as in flattenCategoryTree.
            CommonUtils.logException(ex);
        }
        return new ArrayList<OrderMenuCategory>();
    }


    /**
     * Ham thuc hien loc danh sach item theo 1 danh sach id cho truoc
     *
     * @param idParamsBulkDrinkItems Danh sach ID
     * @param sourceList             Danh sach chua item
     * @param destList               Danh sach dich
     */
    public void selectItemsById(final String idParamsBulkDrinkItems, List<InventoryWrapper> sourceList, List<InventoryWrapper> destList) {
        // Copies each item whose ID occurs anywhere inside idParamsBulkDrinkItems, keeping
        // sourceList order. The test is a substring match on the whole string, so the string is
        // never split into separate IDs.
        destList.clear();

        CollectionUtils.select(sourceList, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                InventoryItem ii = object.getInventoryItem();
                return idParamsBulkDrinkItems.contains(
                        (ii.getInventoryItemID()));
            }
        }, destList);
    }


    /**
     * Loc danh sach items theo nhom mon
     *
     * @param menuCategoryType Nhom mon
     * @param sourceList       Danh sach chua item
     * @param destList         Danh sach dich
     */
    public void selectItemsByGroup(MenuCategoryType menuCategoryType, List<InventoryWrapper> sourceList, List<InventoryWrapper> destList) {
        // destList is cleared first, so a group value with no case below leaves it empty.
        destList.clear();

        switch (menuCategoryType) {
            case DRINK:
                CollectionUtils.select(sourceList, new Predicate<InventoryWrapper>() {
                    @Override
                    public boolean evaluate(InventoryWrapper object) {

                        InventoryItem ii = object.getInventoryItem();

                        // The drink group covers three item types: drinks by group, bottled drinks
                        // and concoctions.
                        return ii.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                                || ii.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                || InventoryItemType.CONCOCTION == ii.getEInventoryItemType();
                    }
                }, destList);

                break;
            case DISH:
                CollectionUtils.select(sourceList, new Predicate<InventoryWrapper>() {
                    @Override
                    public boolean evaluate(InventoryWrapper object) {
                        InventoryItem ii = object.getInventoryItem();

                        return ii.getEInventoryItemType() == InventoryItemType.DISH
                                || ii.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                                || ii.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL;
                    }
                }, destList);
                break;
            case COMBO:
                CollectionUtils.select(sourceList, new Predicate<InventoryWrapper>() {
                    @Override
                    public boolean evaluate(InventoryWrapper object) {
                        InventoryItem ii = object.getInventoryItem();

                        // Combo items hidden in the menu are skipped; the drink, dish and other
                        // groups do not check that flag.
                        return !ii.isHideInMenu() && ii.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, destList);
                break;
            case SPECIAL:
                CollectionUtils.select(sourceList, new Predicate<InventoryWrapper>() {
                    @Override
                    public boolean evaluate(InventoryWrapper object) {
                        InventoryItem ii = object.getInventoryItem();

                        // The special group picks items by the feature flag alone, whatever their
                        // item type, so an item can appear here and in its type's group.
                        return !ii.isHideInMenu() && ii.isIsFeature();
                    }
                }, destList);
                break;
            case OTHER:
                CollectionUtils.select(sourceList, new Predicate<InventoryWrapper>() {
                    @Override
                    public boolean evaluate(InventoryWrapper object) {
                        InventoryItem ii = object.getInventoryItem();

                        // The other group covers three types: OTHER, SET and OTHER_DIFFERENT.
                        return ii.getEInventoryItemType() == InventoryItemType.OTHER || ii.getEInventoryItemType() == InventoryItemType.SET
                                || ii.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT;
                    }
                }, destList);
                break;
        }
    }

    /**
     * Lay danh sach category theo loai mon
     *
     * @param categoryType
     * @param sourceList
     * @param destList
     */
    public void selectCategoriesByType(CategoryType categoryType, List<OrderMenuCategory> sourceList, List<OrderMenuCategory> destList) {
        // Copies, in sourceList order, the categories whose category type equals the requested
        // one; destList is cleared first, and a type with no case leaves it empty.
        destList.clear();
        switch (categoryType) {
            case DRINK:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory object) {
                        return object.getECategoryType() == CategoryType.DRINK;
                    }
                }, destList);
                break;

            case DISH:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory object) {
                        return object.getECategoryType() == CategoryType.DISH;
                    }
                }, destList);
                break;
            case COMBO:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory object) {
                        return object.getECategoryType() == CategoryType.COMBO;
                    }
                }, destList);
                break;
            case OTHER:
                CollectionUtils.select(sourceList, new Predicate<OrderMenuCategory>() {
                    @Override
                    public boolean evaluate(OrderMenuCategory object) {
                        return object.getECategoryType() == CategoryType.OTHER;
                    }
                }, destList);
                break;
        }
    }

    /**
     * Sap xep danh sach item theo so lan su dung hoac theo ten
     *
     * @param sortGroup cach sap xep
     * @param rawList   danh sach can sap xep
     */
    public void sortItems(int sortGroup, List<InventoryWrapper> rawList) {
        // A sortGroup of 1 sorts by used count, highest first, and any other value sorts by name.
        // Both sort rawList in place.
        if (sortGroup == 1) {
            Collections.sort(rawList, new Comparator<InventoryWrapper>() {
                @Override
                public int compare(InventoryWrapper o1, InventoryWrapper o2) {
                    // Ties return 0, and Collections.sort is stable, so items with equal counts
                    // keep their earlier order. For example, counts 3, 5, 3 become 5, 3, 3, with
                    // the two 3s in their original order.
                    if (o1.getInventoryItem().getUsedCount() > o2.getInventoryItem().getUsedCount()) {
                        return -1;
                    } else if (o1.getInventoryItem().getUsedCount() == o2.getInventoryItem().getUsedCount()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            // The collator follows the app's current language code, so names compare by that
            // language's rules rather than by char values. Lowering both names first removes case
            // from the comparison.
            final Collator coll = Collator.getInstance(new Locale(LanguageManager.getInstance().getLanguageCode()));
            Collections.sort(rawList, new Comparator<InventoryWrapper>() {
                @Override
                public int compare(InventoryWrapper lhs, InventoryWrapper rhs) {
                    if (lhs.getInventoryItem().getInventoryItemName() != null && rhs.getInventoryItem().getInventoryItemName() != null) {
                        return coll.compare(lhs.getInventoryItem().getInventoryItemName().toLowerCase(), rhs.getInventoryItem().getInventoryItemName().toLowerCase());
                    }
                    // Items with a null name sort after items that have a name, as on the tablet.
                    if (lhs.getInventoryItem().getInventoryItemName() == null) {
                        return rhs.getInventoryItem().getInventoryItemName() == null ? 0 : 1;
                    }
                    // Reached only when lhs has a name and rhs has none, so the named item goes
                    // first.
                    return -1;
                }
            });
        }
    }

    /**
     * Tim InventoryItemWrraper theo ID
     *
     * @param id            Id can tim
     * @param inventoryList Danh sach item dong
     * @return InventoryItemWrapper object
     */
    public InventoryWrapper findItemById(final String id, List<InventoryWrapper> inventoryList) {
        // IterableUtils.find returns the first item whose ID equals id, or null when none matches,
        // so callers must handle null.
        InventoryWrapper item = IterableUtils.find(inventoryList, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().getInventoryItemID().equals(id);
            }
        });

        return item;
    }

    /**
     * Kiem tra trong danh sach item hien tai co mon combo khong
     *
     * @param allItems danh sach item
     * @return True neu co va nguoc lai
     */
    public boolean hasComboItem(List<InventoryWrapper> allItems) {
        // Returns true as soon as one item has type COMBO and false for an empty list. Unlike the
        // combo group filter, hidden items count here.
        return IterableUtils.matchesAny(allItems, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO;
            }
        });
    }

    /**
     * Checks the feature flag only, without the hide-in-menu test that the special group filter
     * applies.
     */
    public boolean hasFeatureItem(List<InventoryWrapper> allItems) {
        return IterableUtils.matchesAny(allItems, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().isIsFeature();
            }
        });
    }

    /**
     * Kiem tra trong danh sach co cac InventoryItemType sau hay ko
     *
     * @param allItems danh sach duyet
     * @return
     */
    public boolean hasOtherItem(List<InventoryWrapper> allItems) {
        // Matches OTHER and SET only. OTHER_DIFFERENT, which the other group filter includes, does
        // not count here.
        return IterableUtils.matchesAny(allItems, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().getEInventoryItemType() == InventoryItemType.OTHER || object.getInventoryItem().getEInventoryItemType() == InventoryItemType.SET;
            }
        });
    }
}
