/*
 * Prepares kitchen and bar order data and turns it into printable ticket views for the K58 and K80
 * page types. Helpers read cached print data and settings from CachedPreferences, overlay a
 * kitchen's saved print options onto a copy of a PrintData, and reshape order details: material
 * descriptions, removal of material children, menu-category grouping, and a rank-based sort of
 * detail groups. printK58Orders and printK80Orders then walk the groups and, depending on
 * PrintInfo flags, append a whole-order ticket, a send-times ticket and per-item tickets to a
 * parent LinearLayout through addK58View or addK80View. The only shared state is the static
 * childrenByDetail map, which buildCombinedDescriptions creates on first use and then reads.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import cashdrawer.TextFormatter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PrintOptionService;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printorderview.v2.PrintOrderK80View;

/**
 * Holds only static helpers; every method works on the arguments it is given, except
 * buildCombinedDescriptions, which also reads the static map below.
 */
public class PrintOrderUtils {

    /**
     * Map from a parent detail to its child details, read by buildCombinedDescriptions. Nothing in
     * this class adds entries, so here it only ever starts out empty. When it has no entry for a
     * detail, the group's own child list is used instead.
     */
    private static HashMap<OrderDetail, List<OrderDetail>> childrenByDetail;

    /**
     * Collects the distinct area service IDs of all details. The HashSet drops duplicates and
     * keeps no order, and a null ID from any detail is added as a null element. The list itself
     * must not be null.
     */
    public static HashSet<String> getAreaServiceIDs(List<OrderDetail> orderDetails) {
        HashSet<String> result = new HashSet<>();
        for (OrderDetail orderDetail : orderDetails) {
            result.add(orderDetail.getAreaServiceID());
        }
        return result;
    }

    public static HashSet<String> getReturnAreaServiceIDs(List<OrderDetail> orderDetails) {
        HashSet<String> result = new HashSet<>();
        for (OrderDetail orderDetail : orderDetails) {
            // isNullOrBlank filters out null, empty and whitespace-only IDs, which
            // getAreaServiceIDs does not, so an order with no returns gives an empty set.
            if (!CommonUtils.isNullOrBlank(orderDetail.getReturnAreaServiceID())) {
                result.add(orderDetail.getReturnAreaServiceID());
            }
        }
        return result;
    }

    /**
     * For each DISH_BY_MATERIAL detail, finds its children in the same list and, when there are at
     * least two, writes two strings onto that parent: a count line from the
     * print_common_description_material resource and a parenthesised list of child names and
     * quantities. Details of other types, and material dishes with zero or one child, are left
     * unchanged. Works in place on the given details; a null list is ignored.
     */
    public static void setMaterialDescriptions(Context context, List<OrderDetail> orderDetails, DisplayItemType displayItemType) {
        if (orderDetails == null) return;
        for (OrderDetail orderDetail : orderDetails) {
            // nếu là dạng chế biến thì: lấy số lượng chế biến, tên....
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // đây là dạng chế biến nên sẽ lấy hết list theo id parent id
                List<OrderDetail> orderDetailChilds = getChildDetails(orderDetails, orderDetail);
                // Both arguments are non-null here, so getChildDetails returns a list, possibly
                // empty; a lone child gives nothing worth listing, so the parent keeps whatever
                // descriptions it already had.
                if (orderDetailChilds == null || orderDetailChilds.size() <= 1) {
                    // bỏ qua khi list bị null hoặc chỉ có 1 item
                    continue;
                }

                // nếu lớn hơn 1 thì vào đây lấy số lượng (Đ/v)
                String description = "";
                // The resource string is used as a format pattern with the child count as its
                // argument, so three children fill its placeholder with 3.
                description = String.format(context.getString(R.string.print_common_description_material), orderDetailChilds.size());
                orderDetail.setDescriptionPrintMaterial(description);

                // set thêm description: lấy tên, số lượng, tính toán....
                StringBuffer stringBuffer = new StringBuffer();
                // Builds one entry per child as name, colon, quantity and an optional unit. For
                // children named Beef (quantity 2, unit kg) and Rice (quantity 1, no unit), as
                // formatItemName returns those names, the final string is (Beef: 2 kg, Rice: 1).
                for (int i = 0; i < orderDetailChilds.size(); i++) {
                    OrderDetail item = orderDetailChilds.get(i);
                    // The display type and item code go along with the kitchen-or-item name so
                    // formatItemName can lay out the entry; the exact text is up to that method.
                    stringBuffer.append(TextFormatter.formatItemName(displayItemType, item.getInventoryItemCode(), getDisplayItemName(item)));
                    stringBuffer.append(": ");
                    double quantity = item.getQuantity();
                    // Whole quantities print without a decimal part, so 2.0 becomes 2; any other
                    // value goes through formatFixedDecimals.
                    if (CommonUtils.isWholeNumber(quantity)) {
                        stringBuffer.append((int) quantity);
                    } else {
                        stringBuffer.append(CommonUtils.formatFixedDecimals(quantity));
                    }
                    if (!TextUtils.isEmpty(item.getUnitName())) {
                        stringBuffer.append(" ").append(item.getUnitName());
                    }
                    // No separator is appended after the last child, so the list never ends with a
                    // trailing comma.
                    if (i != orderDetailChilds.size() - 1) {
                        stringBuffer.append(", ");
                    }
                }
                // The joined list is stored as a second string, separate from the count line set
                // above, and wrapped in parentheses.
                description = String.format("(%s)", stringBuffer.toString());
                orderDetail.setDescriptionPrintOnceItemMaterial(description);
            }
        }
    }

    /**
     * Produces the same two strings as setMaterialDescriptions, but each parent's children come
     * from its wrapper's own child list instead of a scan of sibling details, and the resource is
     * read through the application context, so no Context argument is needed. A null wrapper list
     * is ignored; each wrapper's detail must be non-null.
     */
    public static void setWrapperMaterialDescriptions(List<OrderDetailWrapper> listMainDetails, DisplayItemType displayItemType) {
        if (listMainDetails == null) return;
        for (OrderDetailWrapper detailWrapper : listMainDetails) {
            OrderDetail orderDetail = detailWrapper.getOrderDetail();
            // nếu là dạng chế biến thì: lấy số lượng chế biến, tên....
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // The wrapper's list is taken as given, so the children must already be attached
                // to the wrapper; nothing here searches other wrappers.
                List<OrderDetail> orderDetailChilds = detailWrapper.getListChild();
                if (orderDetailChilds == null || orderDetailChilds.size() <= 1) {
                    // bỏ qua khi list bị null hoặc chỉ có 1 item
                    continue;
                }

                // nếu lớn hơn 1 thì vào đây lấy số lượng (Đ/v)
                String description = "";
                description = String.format(MyApplication.getAppContext().getString(R.string.print_common_description_material), orderDetailChilds.size());
                orderDetail.setDescriptionPrintMaterial(description);

                // set thêm description: lấy tên, số lượng, tính toán....
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < orderDetailChilds.size(); i++) {
                    OrderDetail item = orderDetailChilds.get(i);
                    stringBuffer.append(TextFormatter.formatItemName(displayItemType, item.getInventoryItemCode(), getDisplayItemName(item)));
                    stringBuffer.append(": ");
                    double quantity = item.getQuantity();
                    if (CommonUtils.isWholeNumber(quantity)) {
                        stringBuffer.append((int) quantity);
                    } else {
                        stringBuffer.append(CommonUtils.formatFixedDecimals(quantity));
                    }
                    if (!TextUtils.isEmpty(item.getUnitName())) {
                        stringBuffer.append(" ").append(item.getUnitName());
                    }
                    if (i != orderDetailChilds.size() - 1) {
                        stringBuffer.append(", ");
                    }
                }
                description = String.format("(%s)", stringBuffer.toString());
                orderDetail.setDescriptionPrintOnceItemMaterial(description);
            }
        }
    }

    /*
     * Lấy danh sách detail là con của detail cha
     * */
    private static List<OrderDetail> getChildDetails(List<OrderDetail> orderDetails, OrderDetail parent) {
        // Returns null only when an argument is null; otherwise a new list, possibly empty, of
        // every detail for which isChild(parent) is true, in list order.
        if (orderDetails == null || parent == null)
            return null;
        List<OrderDetail> childs = new ArrayList<>();
        // The parent is part of the same list, so whether it counts as its own child is left to
        // isChild.
        for (OrderDetail detail : orderDetails) {
            if (detail.isChild(parent)) {
                childs.add(detail);
            }
        }
        return childs;
    }

    /**
     * Picks the item's kitchen name and falls back to the plain item name when the kitchen name is
     * null, empty or only whitespace. A null detail, or an exception from either getter, gives
     * null after the exception is logged.
     */
    public static String getDisplayItemName(OrderDetail orderDetail) {
        if (orderDetail == null) {
            return null;
        }
        try {
            String kitchenName = orderDetail.getInventoryItemNameForKitchen();
            String originName = orderDetail.getItemName();
            // trim() makes a name made only of spaces count as missing, so it falls back to the
            // item name.
            if (kitchenName == null || TextUtils.isEmpty(kitchenName.trim())) {
                kitchenName = originName;
            }
            return kitchenName;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Reads the print data list stored as JSON under CACHED_LIST_PRINT_INFO, parses it with Gson
     * into a PrintInfoList and keeps only entries whose PrintInfo is not marked to skip printing.
     * Returns null when nothing is stored, the stored text is empty or the parse yields null;
     * otherwise a new ArrayList the caller may change.
     */
    public static List<PrintData> getCachedPrintDatas() {
        String json = CachedPreferences.getInstance().getStringOrNull("CACHED_LIST_PRINT_INFO");
        if (!TextUtils.isEmpty(json)) {
            PrintInfoList list = GsonHelper.getDefaultGson().fromJson(json, PrintInfoList.class);
            if (list != null) {
                // CollectionUtils.select builds a new collection of the elements that pass the
                // predicate, in iteration order; every PrintData here must carry a non-null
                // PrintInfo for the predicate to run.
                Collection<PrintData> result = CollectionUtils.select(list.getPrintDatas(), new Predicate<PrintData>() {
                    @Override
                    public boolean evaluate(PrintData object) {
                        // Entries marked skip are dropped at this point, so later lookups such as
                        // findPrintDataByKitchen never see them.
                        return !object.getPrintInfo().isSkipPrint();
                    }
                });
                return new ArrayList<>(result);
            }
        }
        return null;
    }

    /**
     * Returns a PrintData from copyObject with the kitchen's saved print options written into its
     * PrintInfo. ALL_ITEM reads the one-ticket options and sets the OneTicket fields; any other
     * kitchen type reads the per-item options and sets the OnceItem fields. Options for both page
     * types are fetched, but only the set matching the copy's page type is applied. Any exception,
     * such as a non-numeric size value, is logged and gives null instead of a partly updated
     * result.
     */
    public static PrintData applyPrintOptions(
            PrintData printData,
            PrintKitchenType ePrintKitchenType
    ) {
        try {
            // The kitchen ID is read from the argument and picks which kitchen's options the
            // service returns for each page type below.
            String kitchenID = printData.getKitchenID();
            // Every setter below works on the PrintInfo of the object copyObject returns, not on
            // the argument passed in.
            PrintData result = JsonMapper.getInstance().copyObject(printData, PrintData.class);
            PrintInfo printInfo = result.getPrintInfo();
            List<PrintOptionDetailBase> listPrintOption;
            PrintOptionService printOptionService = PrintOptionService.getInstance();
            // In this branch the service is asked with false and the keys carry no ByItem part;
            // the other branch asks with true and matches the ByItem keys.
            if (ePrintKitchenType == PrintKitchenType.ALL_ITEM) {
                listPrintOption = new ArrayList<>();
                listPrintOption.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenID, PageType.K58.getValue(), false));
                // A K80 copy skips this loop entirely. Options are applied in list order, so if a
                // key appeared twice the later value would win.
                if (listPrintOption.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                    for (PrintOptionDetailBase option : listPrintOption) {
                        switch (option.getOptionkey()) {
                            case "IsDisplayOrderDate58":
                                // Boolean options are true for any stored value other than the
                                // exact string 0; a null value throws, and the method then returns
                                // null.
                                printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustom58":
                                printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServer58":
                                printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenName58":
                                printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));
                                break;

                            case "IsDisplaySenderNameAllInOne58":
                                printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeader58":
                                printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContent58":
                                printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));
                                break;

                            case "SizeTypeHeader58":
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // value, which the outer catch turns into a null result for the
                                // whole call.
                                printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeContent58":
                                printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "OrderViewItemTypeAllInOne58":
                                // All four option blocks write the same display item type field,
                                // so the page type and kitchen type together decide which saved
                                // option fills it.
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                        }
                    }
                }

                // A fresh list is built for the K80 options; this loop and the K58 loop above
                // never both act on one copy, because the copy has a single page type.
                listPrintOption = new ArrayList<>();
                listPrintOption.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenID, PageType.K80.getValue(), false));
                // Mirrors the K58 block with keys ending in 80, writing the same OneTicket fields.
                if (listPrintOption.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                    for (PrintOptionDetailBase option : listPrintOption) {
                        switch (option.getOptionkey()) {
                            case "IsDisplayOrderDate80":
                                printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustom80":
                                printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServer80":
                                printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenName80":
                                printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));
                                break;

                            case "IsDisplaySenderNameAllInOne80":
                                printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeader80":
                                printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContent80":
                                printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));
                                break;

                            case "SizeTypeHeader80":
                                printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeContent80":
                                printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;

                            case "OrderViewItemTypeAllInOne80":
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                        }
                    }
                }
            } else {
                // The per-item blocks also read IsDisplayOrderByDrink, which only this branch
                // handles, setting the drink position flag.
                listPrintOption = new ArrayList<>();
                listPrintOption.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenID, PageType.K58.getValue(), true));
                if (listPrintOption.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                    for (PrintOptionDetailBase option : listPrintOption) {
                        switch (option.getOptionkey()) {
                            case "IsDisplayOrderDateByItem58":
                                printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustomByItem58":
                                printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServerByItem58":
                                printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenNameByItem58":
                                printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));
                                break;

                            case "IsDisplaySenderNameByItem58":
                                printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeaderByItem58":
                                printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContentByItem58":
                                printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));
                                break;

                            case "SizeTypeHeaderByItem58":
                                printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeContentByItem58":
                                printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;

                            case "IsDisplayOrderByDrink58":
                                printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "OrderViewItemTypeByItem58":
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                        }
                    }
                }

                listPrintOption = new ArrayList<>();
                listPrintOption.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenID, PageType.K80.getValue(), true));
                if (listPrintOption.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                    for (PrintOptionDetailBase option : listPrintOption) {
                        switch (option.getOptionkey()) {
                            case "IsDisplayOrderDateByItem80":
                                printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustomByItem80":
                                printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServerByItem80":
                                printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenNameByItem80":
                                printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));
                                break;

                            case "IsDisplaySenderNameByItem80":
                                printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeaderByItem80":
                                printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContentByItem80":
                                printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));
                                break;

                            case "SizeTypeHeaderByItem80":
                                printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeContentByItem80":
                                printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;

                            case "IsDisplayOrderByDrink80":
                                printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "OrderViewItemTypeByItem80":
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                        }
                    }
                }
            }
            // Reached only when every option was parsed; callers must handle the null returned
            // from the catch path.
            return result;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Keeps the kitchens' order: for each kitchen, the first PrintData with the same kitchen ID is
     * added, and kitchens without a match add nothing. A null or empty printDatas gives an empty
     * list; two kitchens with the same ID add the same PrintData twice.
     */
    public static List<PrintData> getPrintDatasForKitchens(List<PrintData> printDatas, List<Kitchen> kitchens) {
        List<PrintData> result = new ArrayList<>();
        for (Kitchen kitchen : kitchens) {
            PrintData printData = findPrintDataByKitchen(printDatas, kitchen.getKitchenID());
            if (printData != null) {
                result.add(printData);
            }
        }
        return result;
    }

    /**
     * Linear search that returns the first PrintData whose kitchen ID equals the given one,
     * skipping null elements. A null list or null ID gives null before any comparison is made.
     */
    public static PrintData findPrintDataByKitchen(List<PrintData> printDatas, String kitchenid) {
        if (printDatas == null || kitchenid == null) {
            return null;
        }
        for (PrintData printData : printDatas) {
            if (printData == null) continue;
            if (TextUtils.equals(kitchenid, printData.getKitchenID())) {
                return printData;
            }
        }
        return null;
    }

    /**
     * Lấy về setting in order
     */
    public static PrintOrderDataSettingCache getCachedOrderDataSetting() {
        // getString falls back to an empty string, so a missing key and a blank stored value both
        // give null; otherwise Gson's parse result is returned as is.
        String json = CachedPreferences.getInstance().getString("KEY_PRINT_ORDER_DATA_SETTING", "");
        if (!CommonUtils.isNullOrBlank(json)) {
            return GsonHelper.getDefaultGson().fromJson(json, PrintOrderDataSettingCache.class);
        }
        return null;
    }

    /**
     * Counts how many split tickets the drink-like items will need; the print methods use it as
     * the denominator of index/total labels. Only CONCOCTION, DRINK_BOTTLED and DRINK_BY_GROUP
     * count, at their rounded unserved quantity, and the result is 0 when isSplit is false. A
     * bottled drink group with quantity 3 and served 1, plus a concoction child with quantity 2
     * and served 0, gives 2 + 2 = 4.
     */
    public static int countItemsToPrint(List<PrintOrderDetailGroup> detailGroups, boolean isSplit) {
        int total = 0;
        if (isSplit) {
            for (PrintOrderDetailGroup group : detailGroups) {
                OrderDetail mainOrderDetail = group.getOrderDetail();
                List<OrderDetail> mainItems = group.getOrderDetailList();
                // The group's own detail is classified by its current type, while the children
                // below are classified by their origin type.
                InventoryItemType itemType = mainOrderDetail.getEInventoryItemType();
                boolean isSplit2 = itemType == InventoryItemType.CONCOCTION
                        || itemType == InventoryItemType.DRINK_BOTTLED
                        || itemType == InventoryItemType.DRINK_BY_GROUP;

                if (isSplit2) {
                    // Math.round gives a long, which the compound assignment narrows back to int.
                    // Partly served amounts round to nearest, so 2.5 unserved counts as 3 and 0.4
                    // counts as 0.
                    total += Math.round(mainOrderDetail.getQuantity() - mainOrderDetail.getServedQuantity());
                }
                // Children count even when the group detail itself is not drink-like, so drinks
                // inside a combo add to the total.
                if (mainItems == null || mainItems.isEmpty()) {
                    continue;
                }
                for (OrderDetail item : mainItems) {
                    itemType = InventoryItemType.getInventoryItemType(item.getInventoryItemTypeOrigin());
                    isSplit2 = itemType == InventoryItemType.CONCOCTION
                            || itemType == InventoryItemType.DRINK_BOTTLED
                            || itemType == InventoryItemType.DRINK_BY_GROUP;
                    if (isSplit2) {
                        total += Math.round(item.getQuantity() - item.getServedQuantity());
                    }
                }
            }
        }
        return total;
    }

    /**
     * Removes, in place, every DISH_BY_MATERIAL detail that has a parent ID, leaving parents and
     * all other details. Walking from the end keeps the indices of elements not yet visited valid
     * after each removal.
     */
    public static void removeMaterialChildren(List<OrderDetail> orderDetails) {
        for (int i = orderDetails.size() - 1; i >= 0; i--) {
            OrderDetail orderDetail = orderDetails.get(i);
            // The raw type value is compared with DISH_BY_MATERIAL's value; because i is an int,
            // remove(i) deletes by position rather than by equality.
            if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                    && !CommonUtils.isNullOrBlank(orderDetail.getParentID())
            ) {
                orderDetails.remove(i);
            }
        }
    }

    /**
     * Ghi thứ tự in của các nhóm item
     * 1. DrinkBottled           = 1,
     * 2. Concoction             = 2,
     * 3. Other                  = 3,
     * 4. Appetite               = 4,
     * 5. Combo                  = 5,
     * 6. MainDish               = 6,
     * 7. NONE                   = 7
     */
    public static void assignPrintOrderAndSort(List<PrintOrderDetailGroup> printOrderDetailGroups) {
        // Null or empty input is left as it is, since there is nothing to rank or sort.
        if (printOrderDetailGroups == null || printOrderDetailGroups.isEmpty()) {
            return;
        }
        for (PrintOrderDetailGroup orderDetailGroup : printOrderDetailGroups) {
            // The inventory type is tried first; the five types matched below set a rank and move
            // on, and any other type is ranked by course type instead.
            InventoryItemType eType = orderDetailGroup.getOrderDetail().getEInventoryItemType();
            switch (eType) {
                case DRINK_BOTTLED:
                    // continue here jumps to the next group of the for loop, not just out of the
                    // switch, so the course-type switch is skipped for these types.
                    orderDetailGroup.setCount(1);
                    continue;
                case CONCOCTION:
                    orderDetailGroup.setCount(2);
                    continue;
                case OTHER:
                    orderDetailGroup.setCount(3);
                    continue;
                case COMBO:
                    orderDetailGroup.setCount(5);
                    continue;
                case OTHER_DIFFERENT:
                    orderDetailGroup.setCount(9);
                    continue;
                default:
                    break;
            }
            // Course ranks fill the gaps between the inventory ranks: APPETITE at 4 sits between
            // OTHER items at 3 and COMBO at 5, and any unlisted course type goes last at 11.
            // getECourseType must not return null, as a switch on a null enum throws.
            switch (orderDetailGroup.getOrderDetail().getECourseType()) {
                case APPETITE:
                    orderDetailGroup.setCount(4);
                    break;
                case MAIN_DISH:
                    orderDetailGroup.setCount(6);
                    break;
                case OTHER:
                    orderDetailGroup.setCount(8);
                    break;
                case DESSERT_DISH:
                    orderDetailGroup.setCount(10);
                    break;
                case NONE:
                    orderDetailGroup.setCount(7);
                    break;
                default:
                    orderDetailGroup.setCount(11);
                    break;
            }
        }
        // Collections.sort is stable, so groups with equal rank keep their input order; two
        // MAIN_DISH groups at 6 stay in the order they arrived, after every COMBO group at 5.
        Collections.sort(printOrderDetailGroups, new Comparator<PrintOrderDetailGroup>() {
            @Override
            public int compare(PrintOrderDetailGroup group1, PrintOrderDetailGroup group2) {
                // Double.compare widens the ranks and orders them numerically, so the lowest rank
                // comes first.
                return Double.compare(group1.getCount(), group2.getCount());
            }
        });
    }

    /**
     * Builds a new list with one new group per input group, each pointing at the same parent
     * detail. COMBO and DISH_BY_MATERIAL groups keep their children as a list, while other groups
     * turn their children into a single parenthesised label. Returns null for null or empty input,
     * otherwise the new list sorted by assignPrintOrderAndSort; the input list is not reordered.
     */
    public static List<PrintOrderDetailGroup> buildCombinedDescriptions(List<PrintOrderDetailGroup> printOrderDetailGroups) {
        List<PrintOrderDetailGroup> collectionOrderDetailGroups = null;
        if (printOrderDetailGroups == null || printOrderDetailGroups.isEmpty()) {
            return collectionOrderDetailGroups;
        }
        collectionOrderDetailGroups = new ArrayList<>();
        for (PrintOrderDetailGroup orderDetailGroup : printOrderDetailGroups) {
            // The parent's description is read up front and used only when building a label for
            // non-combo, non-material groups.
            OrderDetail parentOrderDetail = orderDetailGroup.getOrderDetail();
            String parentDescription = parentOrderDetail.getDescription();

            PrintOrderDetailGroup collectionOrderDetailGroup = new PrintOrderDetailGroup();

            // The map is created on the first call and kept for every later call.
            if (childrenByDetail == null) {
                childrenByDetail = new HashMap<>();
            }

            // Lookup by parent detail relies on OrderDetail's equals and hashCode.
            List<OrderDetail> childrenDetails = childrenByDetail.get(parentOrderDetail);
            if (childrenDetails == null) {
                childrenDetails = orderDetailGroup.getOrderDetailList();
            }

            // The new group holds the same parent detail object as the input group.
            collectionOrderDetailGroup.setOrderDetail(parentOrderDetail);

            // A group without children keeps only its parent detail: no child list and no label.
            if (childrenDetails != null && !childrenDetails.isEmpty()) {

                if (parentOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO ||
                        parentOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    // The child list object is passed on as is, shared with the input group or the
                    // map.
                    collectionOrderDetailGroup.setOrderDetailList(childrenDetails);
                } else {
                    StringBuilder strBuilder;
                    if (!TextUtils.isEmpty(collectionOrderDetailGroup.getLabel())) {
                        strBuilder = new StringBuilder(collectionOrderDetailGroup.getLabel());
                    } else {
                        strBuilder = new StringBuilder();
                    }

                    // Only children that carry an addition ID take part in the label. Menu items
                    // and children with a non-zero amount go to the priced list and print with a
                    // quantity; the rest print by name only. Children without an addition ID are
                    // left out entirely.
                    List<OrderDetail> itemsNoPrice = new ArrayList<>();
                    List<OrderDetail> itemsHasPrice = new ArrayList<>();
                    for (OrderDetail details : childrenDetails) {
                        if (!TextUtils.isEmpty(details.getInventoryItemAdditionID())) {
                            // The amount is compared with 0 exactly, so any non-zero amount,
                            // positive or negative, counts as priced.
                            if (details.isMenu() || details.getAmount() != 0) {
                                itemsHasPrice.add(details);
                            } else {
                                itemsNoPrice.add(details);
                            }
                        }
                    }
                    // Unpriced names are appended before any priced entry, whatever their order in
                    // the child list.
                    if (!itemsNoPrice.isEmpty()) {
                        for (int a0 = 0; a0 < itemsNoPrice.size(); a0++) {
                            OrderDetail childDetail = itemsNoPrice.get(a0);
                            if (a0 == childrenDetails.size() - 1) {// item cuối cùng
                                strBuilder.append(getDisplayItemName(childDetail));
                            } else {
                                strBuilder.append(getDisplayItemName(childDetail));
                                strBuilder.append(", ");
                            }
                        }
                    }
                    if (!itemsHasPrice.isEmpty()) {
                        String format = "%s: %s";
                        for (int a0 = 0; a0 < itemsHasPrice.size(); a0++) {
                            OrderDetail childDetail = itemsHasPrice.get(a0);
                            if (a0 == childrenDetails.size() - 1) {// item cuối cùng
                                // The quantity shown is per one parent. For example, a child of 4
                                // on a parent of 2 prints as "Name: 2". This depends on
                                // PreciseNumber.divide handling a zero parent quantity.
                                strBuilder.append(String.format(format, getDisplayItemName(childDetail),
                                        CommonUtils.formatQuantity(PreciseNumber.divide(childDetail.getQuantity(), parentOrderDetail.getQuantity()).getValue())));
                            } else {
                                strBuilder.append(String.format(format, getDisplayItemName(childDetail),
                                        CommonUtils.formatQuantity(PreciseNumber.divide(childDetail.getQuantity(), parentOrderDetail.getQuantity()).getValue())));
                                strBuilder.append(", ");
                            }
                        }
                    }
                    // The parent's description, when present, comes first, so a description Less
                    // ice and children text Sugar give Less ice, Sugar before wrapping.
                    String format = "%s, %s";
                    String childrenLabel = strBuilder.toString();
                    if (!TextUtils.isEmpty(parentDescription)) {
                        childrenLabel = String.format(format, parentDescription, childrenLabel);
                    }

                    // The label is always wrapped in parentheses, giving (Less ice, Sugar) in that
                    // example, or () when no child had an addition ID and there is no description.
                    format = "(%s)";
                    collectionOrderDetailGroup.setLabel(String.format(format, childrenLabel));
                }
            }
            collectionOrderDetailGroups.add(collectionOrderDetailGroup);
        }
        // The rebuilt groups are ranked and sorted before returning, so passing one group returns
        // a one-element list.
        assignPrintOrderAndSort(collectionOrderDetailGroups);
        return collectionOrderDetailGroups;
    }

    /**
     * Rewrites the list of each map entry: wrappers are gathered by menu category in first-seen
     * category order, uncategorised ones follow as one block, and then wrappers whose detail
     * prints at the same kitchen bar move ahead of the rest, each part keeping that order. Entries
     * with a key of 0 or less, or a null list, are left untouched, and the map's keys and their
     * order never change.
     */
    public static void groupByMenuCategory(LinkedHashMap<Integer, List<OrderDetailWrapper>> mapKitchenBarPrinter) {
        if (mapKitchenBarPrinter == null || mapKitchenBarPrinter.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : mapKitchenBarPrinter.entrySet()) {
            // Keys of 0 or below are skipped, so their lists keep their original order.
            if (entry.getKey() <= 0) {
                continue;
            }
            List<OrderDetailWrapper> detailWrappers = entry.getValue();
            if (detailWrappers == null) {
                continue;
            }
            // LinkedHashMap keeps categories in the order their first item appears, which decides
            // the order of category blocks.
            LinkedHashMap<String, List<OrderDetailWrapper>> mapCate = new LinkedHashMap<>();
            List<OrderDetailWrapper> detailNoCates = new ArrayList<>();
            // chia ra thành các nhóm category và item không nằm trong category nào
            for (OrderDetailWrapper wrapper : detailWrappers) {
                OrderDetail detail = wrapper.getOrderDetail();
                String cateID = detail.getInventoryItemMenuCategoryID();
                if (!CommonUtils.isNullOrBlank(detail.getInventoryItemMenuCategoryID())) {
                    if (mapCate.containsKey(cateID)) {
                        List<OrderDetailWrapper> orderTmp = mapCate.get(cateID);
                        orderTmp.add(wrapper);
                    } else {
                        List<OrderDetailWrapper> wrapperInCates = new ArrayList<>();
                        wrapperInCates.add(wrapper);
                        mapCate.put(cateID, wrapperInCates);
                    }
                } else {
                    // A null, empty or blank category ID all count as uncategorised.
                    detailNoCates.add(wrapper);
                }
            }
            if (!detailNoCates.isEmpty()) {
                // Put in after the loop, so in the LinkedHashMap the uncategorised block follows
                // every category seen above.
                mapCate.put("00000000-0000-0000-0000-000000000000", detailNoCates);
            }
            // Empty only when the entry's list was empty; such an entry keeps its original list.
            if (mapCate.isEmpty()) {
                continue;
            }
            // Concatenates the category blocks in map order, flattening the grouping back into one
            // list.
            List<OrderDetailWrapper> tmp = new ArrayList<>();
            // ghi vào list chung
            for (Map.Entry<String, List<OrderDetailWrapper>> item : mapCate.entrySet()) {
                tmp.addAll(item.getValue());
            }
            // Two-pass partition that keeps category order inside each part. Wrappers A (category
            // 1, not same bar), B (category 2, same bar) and C (category 1, same bar) become A, C,
            // B after grouping and C, B, A after this split.
            List<OrderDetailWrapper> tmpHasPrinter = new ArrayList<>();
            List<OrderDetailWrapper> tmpNoPrinter = new ArrayList<>();

            // item nào được set in trong bếp thì cho lên đầu danh sách
            for (OrderDetailWrapper wrapper : tmp) {
                if (wrapper.getOrderDetail().isPrintSameKitchenBar()) {
                    tmpHasPrinter.add(wrapper);
                } else {
                    tmpNoPrinter.add(wrapper);
                }
            }

            // Same-bar items first, then the rest; the new list always holds as many wrappers as
            // the entry started with.
            List<OrderDetailWrapper> finalData = new ArrayList<>();
            finalData.addAll(tmpHasPrinter);
            finalData.addAll(tmpNoPrinter);
            if (!finalData.isEmpty()) {
                // Map.Entry.setValue may be called while iterating the entry set, since it
                // replaces a value without changing the map's structure.
                entry.setValue(finalData);
            }
        }
    }

    /**
     * Appends K58 ticket views to parentView in up to three independent passes chosen by PrintInfo
     * flags: one ticket for the whole order, one send-times ticket when both the permission and
     * its flag are set, and per-item tickets. Per-item tickets either split by unserved quantity
     * into one ticket per unit or print one ticket per group, and COMBO or DISH_BY_MATERIAL groups
     * print per child. Views are added in the order they are created.
     */
    public static void printK58Orders(
                Context context,
                LinearLayout parentView,
                boolean isRePrintOrder,
                int printTimes,
                PrintData printData,
                List<PrintOrderDetailGroup> collectionOrderDetailGroups,
                Order order
            ) {
        PrintInfo printInfo = printData.getPrintInfo();
        // Read once per call, so every ticket of this call shows or hides the send-kitchen time
        // the same way.
        boolean isDisplaySendKitchenTime = PermissionManager.getInstance().isSendKitchenTimeSet();
        // The one-ticket pass hands the full group list to a single view.
        if (printInfo.isIsPrintInOneTicket()) {
            // in tất cả trong 1 phiếu
            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, order);
            orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
            addK58View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, collectionOrderDetailGroups);
        }
        if (isDisplaySendKitchenTime && printInfo.isIsPrintOnceItemTimes()) {
            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN.getValue(), 1, true, printData, order);
            // Only the first group goes to the view; subList throws on an empty list, so this pass
            // needs at least one group.
            List<PrintOrderDetailGroup> printOrderDetailGroupsByNoteSendKitchen = collectionOrderDetailGroups.subList(0, 1);
            addK58View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroupsByNoteSendKitchen);
        }
        // Runs regardless of the two passes above, so a PrintInfo with several flags set yields
        // several kinds of tickets in one call.
        if (printInfo.isIsPrintOnceItem()) {
            // total and index are shared by all groups, so drink-like tickets are numbered from
            // 1/total upward across the whole order rather than per group.
            int total = countItemsToPrint(collectionOrderDetailGroups, printInfo.isIsPrintSplitItems());
            int index = 1;
            for (PrintOrderDetailGroup detailGroup : collectionOrderDetailGroups) {
                List<PrintOrderDetailGroup> printOrderDetailGroups = new ArrayList<>();
                printOrderDetailGroups.add(detailGroup);
                OrderDetail mainOrderDetail = detailGroup.getOrderDetail();
                List<OrderDetail> mainItems = detailGroup.getOrderDetailList();

                // Split mode prints one ticket per unserved unit; otherwise one ticket per group,
                // or per child for combo and material groups.
                if (printInfo.isIsPrintSplitItems()) {
                    // Rounded unserved quantity of the group's detail; when it rounds below 1 the
                    // group gets no tickets, even if its children still have units left.
                    int quantity = (int) Math.round(mainOrderDetail.getQuantity() - mainOrderDetail.getServedQuantity()); // số lượng cần in

                    if (quantity < 1) {
                        continue;
                    }

                    // Combo and material groups print per child: each child gets a one-child copy
                    // of the group, with the parent detail and label, and as many tickets as its
                    // own unserved quantity.
                    if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            mainOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (mainItems == null || mainItems.isEmpty()) {
                            continue;
                        }
                        OrderDetail mainItem;
                        PrintOrderDetailGroup printOrderDetailGroupChild;
                        List<PrintOrderDetailGroup> printOrderDetailGroupChildren;
                        for (int i = 0; i < mainItems.size(); i++) {
                            mainItem = mainItems.get(i);
                            printOrderDetailGroupChild = new PrintOrderDetailGroup();
                            // Each child ticket carries the parent detail as its group detail,
                            // with exactly one child in its list.
                            printOrderDetailGroupChild.setOrderDetail(mainOrderDetail);
                            List<OrderDetail> tempMainItems = new ArrayList<>();
                            tempMainItems.add(mainItem);
                            printOrderDetailGroupChild.setOrderDetailList(tempMainItems);
                            printOrderDetailGroupChild.setLabel(detailGroup.getLabel());

                            printOrderDetailGroupChildren = new ArrayList<>();
                            printOrderDetailGroupChildren.add(printOrderDetailGroupChild);

                            // The quantity variable is reused for the child, replacing the
                            // parent's value checked above.
                            quantity = (int) Math.round(mainItem.getQuantity() - mainItem.getServedQuantity()); // số lượng cần in
                            if (quantity < 1) {
                                continue;
                            }
                            InventoryItemType itemType = InventoryItemType.getInventoryItemType(mainItem.getInventoryItemTypeOrigin());
                            // Children are classified by origin type, as in countItemsToPrint, so
                            // their tickets follow the same index/total numbering.
                            boolean isSplit = itemType == InventoryItemType.CONCOCTION
                                    || itemType == InventoryItemType.DRINK_BOTTLED
                                    || itemType == InventoryItemType.DRINK_BY_GROUP;
                            // tách: in theo số lượng
                            OrderPrintWrapper orderPrintWrapper;
                            // A child with 2.6 ordered and 0 served rounds to 3, giving three
                            // tickets.
                            for (int a0 = 0; a0 < quantity; a0++) {
                                String itemID = mainItem.getItemID();
                                // Drink-like tickets take the running number, such as 2/5; others
                                // restart at 1 for each child, so a child with 3 unserved units
                                // gives 1, 2 and 3.
                                String recordIndex = isSplit ? String.format("%d/%d", index, total) : String.format("%d", a0 + 1);

                                orderPrintWrapper = new OrderPrintWrapper(itemID,
                                        recordIndex,
                                        PrintKitchenType.SPLIT_ITEM.getValue(),
                                        printData,
                                        order);
                                orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                                orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                                addK58View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroupChildren);
                                if (isSplit) {
                                    index++;
                                }
                            }
                        }
                    } else {
                        // trường hợp item bình thường
                        if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {// cấu hình in theo mẫu 1
                            // Template 1 swaps the single group for its rebuilt copy with the
                            // combined label built from the group's child list.
                            printOrderDetailGroups = PrintOrderUtils.buildCombinedDescriptions(printOrderDetailGroups);
                        }
                        //tách: in theo số lượng
                        for (int a0 = 0; a0 < quantity; a0++) {
                            // isSplit depends only on the group's detail and is the same on every
                            // pass; only drink-like types advance the shared index.
                            boolean isSplit = mainOrderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                    || mainOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                    || mainOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;
                            String itemID = mainOrderDetail.getItemID();
                            String recordIndex = isSplit ? String.format("%d/%d", index, total) : String.format("%d", a0 + 1);
                            // Every ticket of one group shares the item ID and the same group
                            // list; only the record index changes between them.
                            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(itemID, recordIndex, PrintKitchenType.SPLIT_ITEM.getValue(), printData, order);
                            orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                            orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                            orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                            addK58View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroups);
                            if (isSplit) {
                                index++;
                            }
                        }
                    }
                } else {// không tách
                    // Without splitting, combo and material groups still get one ONCE_ITEM ticket
                    // per child, whatever its quantity; served quantities are not checked in this
                    // branch.
                    if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            mainOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (mainItems == null || mainItems.isEmpty()) {
                            continue;
                        }
                        for (int i = 0; i < mainItems.size(); i++) {
                            OrderDetail mainItem = mainItems.get(i);
                            PrintOrderDetailGroup printOrderDetailGroupChild = new PrintOrderDetailGroup();
                            printOrderDetailGroupChild.setOrderDetail(mainOrderDetail);
                            List<OrderDetail> tempMainItems = new ArrayList<>();
                            tempMainItems.add(mainItem);
                            printOrderDetailGroupChild.setOrderDetailList(tempMainItems);
                            printOrderDetailGroupChild.setLabel(detailGroup.getLabel());

                            List<PrintOrderDetailGroup> printOrderDetailGroupChildren = new ArrayList<>();
                            printOrderDetailGroupChildren.add(printOrderDetailGroupChild);

                            String itemID = mainItem.getItemID();
                            // Numbering follows child position from 1, so the third child is
                            // always labelled 3.
                            String recordIndex = String.format("%d", i + 1);
                            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(itemID,
                                    recordIndex,
                                    PrintKitchenType.ONCE_ITEM.getValue(),
                                    printData,
                                    order);
                            orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                            orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                            orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                            addK58View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroupChildren);
                        }
                    } else {
                        // là trường hợp item bình thường
                        OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), printData, order);
                        orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                        orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                        orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                        // Other groups get exactly one ONCE_ITEM ticket holding the whole
                        // one-group list, built with the constructor that takes no item ID or
                        // record index.
                        addK58View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroups);
                    }
                }
            }
        }
    }

    /**
     * Same passes, numbering and branching as printK58Orders, with the views built by addK80View;
     * the template 1 rebuild of ordinary split items happens here too.
     */
    public static void printK80Orders(
                Context context,
                LinearLayout parentView,
                boolean isRePrintOrder,
                int printTimes,
                PrintData printData,
                List<PrintOrderDetailGroup> collectionOrderDetailGroups,
                Order order
            ) {
        PrintInfo printInfo = printData.getPrintInfo();
        boolean isDisplaySendKitchenTime = PermissionManager.getInstance().isSendKitchenTimeSet();
        if (printInfo.isIsPrintInOneTicket()) {
            // in tất cả trong 1 phiếu
            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, order);
            orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
            addK80View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, collectionOrderDetailGroups);
        }
        // Like the K58 send-times pass, this needs a non-empty group list because of subList(0,
        // 1).
        if (isDisplaySendKitchenTime && printInfo.isIsPrintOnceItemTimes()) {
            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN.getValue(), 1, true, printData, order);
            List<PrintOrderDetailGroup> printOrderDetailGroupsByNoteSendKitchen = collectionOrderDetailGroups.subList(0, 1);
            addK80View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroupsByNoteSendKitchen);
        }
        if (printInfo.isIsPrintOnceItem()) {
            // As in printK58Orders, total is 0 when splitting is off, and only the split branch
            // reads it.
            int total = countItemsToPrint(collectionOrderDetailGroups, printInfo.isIsPrintSplitItems());
            int index = 1;
            for (PrintOrderDetailGroup detailGroup : collectionOrderDetailGroups) {
                List<PrintOrderDetailGroup> printOrderDetailGroups = new ArrayList<>();
                printOrderDetailGroups.add(detailGroup);
                OrderDetail mainOrderDetail = detailGroup.getOrderDetail();
                List<OrderDetail> mainItems = detailGroup.getOrderDetailList();

                if (printInfo.isIsPrintSplitItems()) {
                    int quantity = (int) Math.round(mainOrderDetail.getQuantity() - mainOrderDetail.getServedQuantity()); // số lượng cần in

                    if (quantity < 1) {
                        continue;
                    }

                    if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            mainOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (mainItems == null || mainItems.isEmpty()) {
                            continue;
                        }
                        OrderDetail mainItem;
                        PrintOrderDetailGroup printOrderDetailGroupChild;
                        List<PrintOrderDetailGroup> printOrderDetailGroupChildren;
                        for (int i = 0; i < mainItems.size(); i++) {
                            mainItem = mainItems.get(i);
                            printOrderDetailGroupChild = new PrintOrderDetailGroup();
                            printOrderDetailGroupChild.setOrderDetail(mainOrderDetail);
                            List<OrderDetail> tempMainItems = new ArrayList<>();
                            tempMainItems.add(mainItem);
                            printOrderDetailGroupChild.setOrderDetailList(tempMainItems);
                            printOrderDetailGroupChild.setLabel(detailGroup.getLabel());

                            printOrderDetailGroupChildren = new ArrayList<>();
                            printOrderDetailGroupChildren.add(printOrderDetailGroupChild);

                            quantity = (int) Math.round(mainItem.getQuantity() - mainItem.getServedQuantity()); // số lượng cần in
                            if (quantity < 1) {
                                continue;
                            }
                            InventoryItemType itemType = InventoryItemType.getInventoryItemType(mainItem.getInventoryItemTypeOrigin());
                            boolean isSplit = itemType == InventoryItemType.CONCOCTION
                                    || itemType == InventoryItemType.DRINK_BOTTLED
                                    || itemType == InventoryItemType.DRINK_BY_GROUP;
                            // tách: in theo số lượng
                            OrderPrintWrapper orderPrintWrapper;
                            for (int a0 = 0; a0 < quantity; a0++) {
                                String itemID = mainItem.getItemID();
                                String recordIndex = isSplit ? String.format("%d/%d", index, total) : String.format("%d", a0 + 1);
                                orderPrintWrapper = new OrderPrintWrapper(itemID,
                                        recordIndex,
                                        PrintKitchenType.SPLIT_ITEM.getValue(),
                                        printData,
                                        order);
                                orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                                orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                                addK80View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroupChildren);
                                if (isSplit) {
                                    index++;
                                }
                            }
                        }
                    } else {
                        // trường hợp item bình thường
                        if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {// cấu hình in theo mẫu 1
                            // Under template 1 the one-group list is replaced by its rebuilt copy,
                            // so the tickets below carry the combined label rather than the
                            // original group.
                            printOrderDetailGroups = PrintOrderUtils.buildCombinedDescriptions(printOrderDetailGroups);
                        }
                        //tách: in theo số lượng
                        for (int a0 = 0; a0 < quantity; a0++) {
                            boolean isSplit = mainOrderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                    || mainOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                    || mainOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;
                            String itemID = mainOrderDetail.getItemID();
                            String recordIndex = isSplit ? String.format("%d/%d", index, total) : String.format("%d", a0 + 1);
                            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(itemID, recordIndex, PrintKitchenType.SPLIT_ITEM.getValue(), printData, order);
                            orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                            orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                            orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                            addK80View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroups);
                            if (isSplit) {
                                index++;
                            }
                        }
                    }
                } else {// không tách
                    if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            mainOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (mainItems == null || mainItems.isEmpty()) {
                            continue;
                        }
                        OrderDetail mainItem;
                        PrintOrderDetailGroup printOrderDetailGroupChild;
                        List<PrintOrderDetailGroup> printOrderDetailGroupChildren;
                        for (int i = 0; i < mainItems.size(); i++) {
                            mainItem = mainItems.get(i);
                            printOrderDetailGroupChild = new PrintOrderDetailGroup();
                            printOrderDetailGroupChild.setOrderDetail(mainOrderDetail);
                            List<OrderDetail> tempMainItems = new ArrayList<>();
                            tempMainItems.add(mainItem);
                            printOrderDetailGroupChild.setOrderDetailList(tempMainItems);
                            printOrderDetailGroupChild.setLabel(detailGroup.getLabel());

                            printOrderDetailGroupChildren = new ArrayList<>();
                            printOrderDetailGroupChildren.add(printOrderDetailGroupChild);

                            String itemID = mainItem.getItemID();
                            String recordIndex = String.format("%d", i + 1);
                            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(itemID,
                                    recordIndex,
                                    PrintKitchenType.ONCE_ITEM.getValue(),
                                    printData,
                                    order);
                            orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                            orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                            orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                            addK80View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroupChildren);
                        }
                    } else {
                        // là trường hợp item bình thường
                        OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), printData, order);
                        orderPrintWrapper.setHasTimesSendKitchen(isDisplaySendKitchenTime);
                        orderPrintWrapper.setNumberTimesSendKitchen(mainOrderDetail.getTimesToSendKitchenInOrder());
                        orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);

                        addK80View(context, parentView, isRePrintOrder, printTimes, orderPrintWrapper, printOrderDetailGroups);
                    }
                }
            }
        }
    }

    /**
     * Picks the view class by ticket kind: ALL_ITEM and SPLIT_ITEMS_TIMES_SEND_KITCHEN use the
     * whole-order K58 view, every other kind the per-item K58 view. The wrapper is stored as the
     * view's tag, so code reading parentView can recover each ticket's settings. A null view is
     * not added.
     */
    private static void addK58View(
                Context context,
                LinearLayout parentView,
                boolean isRePrintOrder,
                int printTimes,
                OrderPrintWrapper orderPrintWrapper,
                List<PrintOrderDetailGroup> printOrderDetailGroups) {
        View orderView;
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM ||
                orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            orderView = new PrintOrderProcessK58View(context, isRePrintOrder, printTimes, orderPrintWrapper).getView(orderPrintWrapper.getOrder(), printOrderDetailGroups);
        } else {
            orderView = new PrintEachItemOrderProcessK58View(context, isRePrintOrder, printTimes,orderPrintWrapper).getView(orderPrintWrapper.getOrder(), printOrderDetailGroups);
        }
        if (orderView != null) {
            // Tagging before adding means a view never sits in parentView without its wrapper.
            orderView.setTag(orderPrintWrapper);
            parentView.addView(orderView);
        }
    }

    /**
     * K80 counterpart of addK58View: the whole-order case uses PrintOrderK80View from the v2
     * package and the per-item case PrintEachItemOrderProcessK80View, with the same tagging and
     * null handling.
     */
    private static void addK80View(
                Context context,
                LinearLayout parentView,
                boolean isRePrintOrder,
                int printTimes,
                OrderPrintWrapper orderPrintWrapper,
                List<PrintOrderDetailGroup> printOrderDetailGroups) {
        View orderView;
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM ||
                orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            orderView = new PrintOrderK80View(context, isRePrintOrder, printTimes, orderPrintWrapper).getView(orderPrintWrapper.getOrder(), printOrderDetailGroups);
        } else {
            orderView = new PrintEachItemOrderProcessK80View(context, isRePrintOrder, printTimes, orderPrintWrapper).getView(orderPrintWrapper.getOrder(), printOrderDetailGroups);
        }
        // A null from getView adds nothing, so parentView simply ends up with one ticket fewer.
        if (orderView != null) {
            orderView.setTag(orderPrintWrapper);
            parentView.addView(orderView);
        }
    }
}
