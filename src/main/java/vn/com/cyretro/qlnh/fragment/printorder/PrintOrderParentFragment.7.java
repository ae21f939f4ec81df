package vn.com.cyretro.qlnh.fragment.printorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.kitchen.rounds.KitchenRoundUtils;
import cashdrawer.TextFormatter;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

public class PrintOrderParentFragment extends BaseFragment implements
        PrintLabelBusiness.IPrintLabelCallBack {

    public Order order;
    private List<PrintData> printDataList;
    public List<OrderDetail> orderDetails;
    private static List<Kitchen> kitchens;
    long startTime = 0;
    long drawEndTime = 0;
    private boolean hasPendingPrint;
    private final HashMap<OrderDetail, List<OrderDetail>> childDetailsByParent = new HashMap<>();


    /**
     * Thực hiện filter lấy danh sách món ăn thuộc bếp
     */
    public LinkedHashMap<Integer, List<OrderDetailWrapper>> filterByKitchenBar(boolean isPrintChangeOrder,
                                                                               LinkedHashMap<Integer, List<OrderDetailWrapper>> dictData,
                                                                               String kitchenBarID, boolean isAll) {
        try {
            LinkedHashMap<Integer, List<OrderDetailWrapper>> newDict = new LinkedHashMap<>();
            boolean isMultiKitchenBar = PermissionManager.getInstance().isMultiKitchenBar();
            if (dictData == null || dictData.isEmpty()) {
                return newDict;
            }
            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : dictData.entrySet()) {
                List<OrderDetailWrapper> listWrapper = entry.getValue();
                List<OrderDetailWrapper> printItemsDetailFilter = new ArrayList<>();
                List<OrderDetailWrapper> orderDetailWrapperListByKitchen = new ArrayList<>();
                List<OrderDetailWrapper> orderDetailWrapperListByAnother = new ArrayList<>();
                for (OrderDetailWrapper orderDetailWrapper : listWrapper) {
                    //Xử lý thông tin OrderDetail
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                    List<OrderDetail> subOrderDetailList = orderDetailWrapper.getListChild();
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                        // In multi-kitchen mode, or when AppController.isInitialized is set, an
                        // item matches by its kitchen ID list; otherwise it matches by printer
                        // IDs, falling back to the item's own kitchen.
                        if (isMultiKitchenBar || AppController.isInitialized) {
                            // OTHER_DIFFERENT items keep explicit printer IDs, so they match on
                            // either the main or the other printer ID; all other items match when
                            // the kitchen ID list contains this kitchen.
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT ?
                                    TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenBarID) || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenBarID) :
                                    !CommonUtils.isNullOrEmpty(orderDetail.getListKitchenID()) && orderDetail.getListKitchenID().contains(kitchenBarID)) {
                                // The same-kitchen flag is set on the parent and pushed down to
                                // every child, so the whole wrapper prints as one unit for this
                                // kitchen.
                                orderDetail.setPrintSameKitchenBar(true);
                                if (subOrderDetailList != null && !subOrderDetailList.isEmpty()) {
                                    for (OrderDetail orderDetail1 : subOrderDetailList) {
                                        orderDetail1.setPrintSameKitchenBar(true);
                                    }
                                }
                                orderDetailWrapperListByKitchen.add(orderDetailWrapper);
                            } else {
                                orderDetail.setPrintSameKitchenBar(false);
                                orderDetailWrapperListByAnother.add(orderDetailWrapper);
                            }
                        } else {
                            // Single-kitchen rule: a match on either printer ID wins, and the
                            // item's own kitchen is used only when both printer IDs are empty. For
                            // example, printer IDs "" and "" with item kitchen equal to
                            // kitchenBarID is a match.
                            if (TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenBarID)
                                    || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenBarID)
                                    || (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())
                                    && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())
                                    && TextUtils.equals(((OrderDetail) orderDetailWrapper.getOrderDetail()).getInventoryItemKitchenID(), kitchenBarID))) {
                                orderDetail.setPrintSameKitchenBar(true);
                                if (subOrderDetailList != null && !subOrderDetailList.isEmpty()) {
                                    for (OrderDetail orderDetail1 : subOrderDetailList) {
                                        orderDetail1.setPrintSameKitchenBar(true);
                                    }
                                }
                                orderDetailWrapperListByKitchen.add(orderDetailWrapper);
                            } else {
                                orderDetail.setPrintSameKitchenBar(false);
                                orderDetailWrapperListByAnother.add(orderDetailWrapper);
                            }
                        }
                    } else {
                        // Món combo / món theo nguyên liệu: lọc theo từng món con
                        if (subOrderDetailList != null && !subOrderDetailList.isEmpty()) {
                            List<OrderDetail> orderDetailListByKitchen = new ArrayList<>();
                            List<OrderDetail> orderDetailListByAnother = new ArrayList<>();
                            for (OrderDetail subOrderDetail : subOrderDetailList) {
                                if (isMultiKitchenBar || AppController.isInitialized) {
                                    if (!CommonUtils.isNullOrEmpty(subOrderDetail.getListKitchenID()) && subOrderDetail.getListKitchenID().contains(kitchenBarID)) {
                                        subOrderDetail.setPrintSameKitchenBar(true);
                                        orderDetailListByKitchen.add(subOrderDetail);
                                    } else {
                                        subOrderDetail.setPrintSameKitchenBar(false);
                                        orderDetailListByAnother.add(subOrderDetail);
                                    }
                                } else {
                                    if (TextUtils.equals(subOrderDetail.getPrintKitchenBarID(), kitchenBarID)
                                            || TextUtils.equals(subOrderDetail.getOtherPrintKitchenBarID(), kitchenBarID)
                                            || (TextUtils.isEmpty(subOrderDetail.getPrintKitchenBarID())
                                            && TextUtils.isEmpty(subOrderDetail.getOtherPrintKitchenBarID())
                                            && TextUtils.equals(subOrderDetail.getInventoryItemKitchenID(), kitchenBarID))) {
                                        subOrderDetail.setPrintSameKitchenBar(true);
                                        orderDetailListByKitchen.add(subOrderDetail);
                                    } else {
                                        subOrderDetail.setPrintSameKitchenBar(false);
                                        orderDetailListByAnother.add(subOrderDetail);
                                    }
                                }
                            }
                            // When printing all items of a changed order, children for other
                            // kitchens are appended after this kitchen's children instead of being
                            // dropped.
                            if (!orderDetailListByAnother.isEmpty() && isAll && isPrintChangeOrder) {
                                orderDetailListByKitchen.addAll(orderDetailListByAnother);
                            }
                            // A combo with no matching child is left out of both lists, so it
                            // never appears even when isAll is set.
                            if (!orderDetailListByKitchen.isEmpty()) {
                                orderDetail.setPrintSameKitchenBar(true);
                                OrderDetailWrapper item = new OrderDetailWrapper();
                                item.setOrderDetail(orderDetail);
                                item.setListChild(orderDetailListByKitchen);
                                // This reads the sort order from the new wrapper itself, so it
                                // copies nothing from the original wrapper.
                                item.setSortOrder(item.getSortOrder());
                                orderDetailWrapperListByKitchen.add(item);
                            }
                        }
                    }
                }
                // Same rule at wrapper level: other kitchens' items follow this kitchen's items
                // only for a full print of a changed order.
                if (!orderDetailWrapperListByAnother.isEmpty() && isAll && isPrintChangeOrder) {
                    orderDetailWrapperListByKitchen.addAll(orderDetailWrapperListByAnother);
                }
                if (!orderDetailWrapperListByKitchen.isEmpty()) {
                    printItemsDetailFilter.addAll(orderDetailWrapperListByKitchen);
                }
                // Every input key is kept, even when its list is empty, so callers see the same
                // group keys in the same insertion order.
                newDict.put(entry.getKey(), printItemsDetailFilter);
            }
            return newDict;
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
        // Any exception inside the loop yields null, not an empty map. Callers must handle both
        // cases.
        return null;
    }

    /**
     * Sums the unserved quantity of drink-type items (CONCOCTION, DRINK_BOTTLED, DRINK_BY_GROUP),
     * covering both parents and children. When isShowWater is false the map is never read and the
     * result is 0.
     */
    public int countUnservedDrinks(
            LinkedHashMap<Integer, List<OrderDetailWrapper>> dicInData, boolean isShowWater) {
        int quantityWarning = 0;
        if (isShowWater) {
            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : dicInData.entrySet()) {
                int key = entry.getKey();
                List<OrderDetailWrapper> listPrintItemDetail = entry.getValue();
                for (OrderDetailWrapper orderDetailWrapper : listPrintItemDetail) {
                    //Xử lý thông tin OrderDetail
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                    List<OrderDetail> subOrderDetailList = orderDetailWrapper.getListChild();
                    boolean isOrderDetailWarning = orderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                            || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                            || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;
                    if (isOrderDetailWarning) {
                        // Each line is rounded on its own before adding. For example, 2.5 - 0
                        // rounds to 3, and a line served beyond its quantity adds a negative
                        // amount.
                        quantityWarning += (Math.round(orderDetail.getQuantity() - orderDetail.getServedQuantity()));
                    }
                    if (subOrderDetailList != null && !subOrderDetailList.isEmpty()) {
                        for (OrderDetail subOrderDetail : subOrderDetailList) {
                            // Children are classed by their original inventory type, while parents
                            // use their effective type.
                            boolean isSubOrderDetailWarning = InventoryItemType.getInventoryItemType(subOrderDetail.getInventoryItemTypeOrigin()) == InventoryItemType.CONCOCTION
                                    || InventoryItemType.getInventoryItemType(subOrderDetail.getInventoryItemTypeOrigin()) == InventoryItemType.DRINK_BOTTLED
                                    || InventoryItemType.getInventoryItemType(subOrderDetail.getInventoryItemTypeOrigin()) == InventoryItemType.DRINK_BY_GROUP;
                            if (isSubOrderDetailWarning) {
                                quantityWarning += (Math.round(subOrderDetail.getQuantity() - subOrderDetail.getServedQuantity()));
                            }
                        }
                    }
                }
            }
        }
        return quantityWarning;
    }


    /**
     * Assigns a rank from the item type, or from the course type for plain dishes, and then sorts.
     * The send-kitchen round comes first and the rank second, so items from an earlier send always
     * stay ahead.
     */
    public void sortPrintItems(List<PrintOrderDetailGroup> positions) {
        if (positions != null && !positions.isEmpty()) {
            for (PrintOrderDetailGroup printDict : positions) {
                switch (printDict.getOrderDetail().getEInventoryItemType()) {
                    // The ranks put bottled drinks (1) first and desserts (10) near the end.
                    // Unknown course types go last (11).
                    case OTHER:
                        printDict.setSortOrder(3);
                        break;
                    case COMBO:
                        printDict.setSortOrder(5);
                        break;
                    case CONCOCTION:
                        printDict.setSortOrder(2);
                        break;
                    case DRINK_BOTTLED:
                        printDict.setSortOrder(1);
                        break;
                    case OTHER_DIFFERENT:
                        printDict.setSortOrder(9);
                        break;
                    default:
                        switch (printDict.getOrderDetail().getECourseType()) {
                            case APPETITE:
                                printDict.setSortOrder(4);
                                break;
                            case MAIN_DISH:
                                printDict.setSortOrder(6);
                                break;
                            case DESSERT_DISH:
                                printDict.setSortOrder(10);
                                break;
                            case NONE:
                                printDict.setSortOrder(7);
                                break;
                            case OTHER:
                                printDict.setSortOrder(8);
                                break;
                            default:
                                printDict.setSortOrder(11);
                                break;
                        }
                        break;
                }
            }
            // Collections.sort is stable, so items with an equal round and rank keep their input
            // order.
            Collections.sort(positions, new Comparator<PrintOrderDetailGroup>() {
                @Override
                public int compare(PrintOrderDetailGroup o1, PrintOrderDetailGroup o2) {
                    return new CompareToBuilder().append(o1.getOrderDetail().getTimesToSendKitchenInOrder(), o2.getOrderDetail().getTimesToSendKitchenInOrder())
                            .append(o1.getSortOrder(), o2.getSortOrder()).toComparison();
                }
            });
        }
    }

    /**
     * Rebuilds the print groups using children recorded earlier by buildPrintItemsFromOrder,
     * looked up by parent through childDetailsByParent. A parent that was never recorded gets no
     * addition text. Null or empty input returns null.
     */
    public List<PrintOrderDetailGroup> buildAdditionTexts(List<PrintOrderDetailGroup> printDicts, DisplayItemType displayItemType) {
        if (printDicts == null || printDicts.isEmpty()) {
            return null;
        }

        List<PrintOrderDetailGroup> printList = new ArrayList<>();
        // build additionText
        for (PrintOrderDetailGroup printDict : printDicts) {
            // lấy thông tin cha
            OrderDetail parent = printDict.getOrderDetail();
            String description = parent.getDescription();
            PrintOrderDetailGroup printDictChild = new PrintOrderDetailGroup();
            // lấy thông tin con
            List<OrderDetail> children = childDetailsByParent.get(parent);
            printDictChild.setOrderDetail(parent);
            if (children != null && !children.isEmpty()) {
                if (parent.getEInventoryItemType() == InventoryItemType.COMBO || parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    printDictChild.setListChild(children);
                } else {
                    StringBuilder items = new StringBuilder();
                    if (!TextUtils.isEmpty(printDictChild.getAdditionText())) {
                        items = new StringBuilder(printDictChild.getAdditionText());
                    }
                    //Bullet list
                    List<OrderDetail> listBulletItem = new ArrayList<>();
                    List<OrderDetail> listQuantityItem = new ArrayList<>();
                    for (OrderDetail orderDetail : children) {
                        // Children without an addition ID are not modifiers and are skipped in the
                        // text.
                        if (TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID()))
                            continue;
                        // Menu-based or priced modifiers are listed with a per-unit quantity; the
                        // rest are listed by name only.
                        boolean isQuantity = orderDetail.isMenu() || orderDetail.getAmount() != 0;
                        if (isQuantity) {
                            listQuantityItem.add(orderDetail);
                        } else {
                            listBulletItem.add(orderDetail);
                        }
                    }

                    if (!listBulletItem.isEmpty()) {
                        for (int index = 0; index < listBulletItem.size(); ++index) {
                            OrderDetail orderDetail = listBulletItem.get(index);
                            String itemName = TextFormatter.formatItemName(displayItemType, orderDetail.getInventoryItemCode(),
                                    PrintOrderUtils.getDisplayItemName(orderDetail));
                            // The separator test compares against the full children count, not the
                            // sublist size. So a trailing ", " can remain when some children were
                            // skipped or split into the other list.
                            if (index == children.size() - 1) {
                                items.append(itemName);
                            } else {
                                items.append(itemName).append(", ");
                            }
                        }
                    }
                    if (!listQuantityItem.isEmpty()) {
                        for (int index = 0; index < listQuantityItem.size(); ++index) {
                            OrderDetail orderDetail = listQuantityItem.get(index);
                            String itemName = TextFormatter.formatItemName(displayItemType, orderDetail.getInventoryItemCode(),
                                    PrintOrderUtils.getDisplayItemName(orderDetail));
                            if (index == children.size() - 1) {
                                // The per-unit figure is the child quantity divided by the parent
                                // quantity. For example, 4 toppings on a parent of 2 prints "name:
                                // 2".
                                items.append(String.format("%s: %s", itemName, CommonUtils.formatQuantity(PreciseNumber.divide(orderDetail.getQuantity(), parent.getQuantity()).doubleValue())));
                            } else {
                                items.append(String.format("%s: %s", itemName, CommonUtils.formatQuantity(PreciseNumber.divide(orderDetail.getQuantity(), parent.getQuantity()).doubleValue()))).append(", ");
                            }
                        }
                    }

                    String additionText = items.toString();
                    if (!TextUtils.isEmpty(description)) {
                        // The parent's description goes first, and the whole text is wrapped in
                        // parentheses.
                        additionText = String.format("%s, %s", description, additionText);
                    }
                    printDictChild.setAdditionText(String.format("(%s)", additionText));
                }
            }
            printList.add(printDictChild);
        }
        // sort printDicts
        sortPrintItems(printList);
        return printList;
    }

    /**
     * Builds one print group per parent line, either attaching combo children or turning modifier
     * children into "+ ..." lines. Null or empty input returns null.
     */
    public List<PrintOrderDetailGroup> buildPrintItemsFromOrder(
            List<OrderDetail> orderDetails,
            DisplayItemType displayItemType,
            boolean isCloneOrderDetail,
            boolean isReprint) {

        List<PrintOrderDetailGroup> printDicts = null;

        if (orderDetails != null && !orderDetails.isEmpty()) {
            printDicts = new ArrayList<>();
            Type listType = new TypeToken<List<OrderDetail>>() {
            }.getType();
            // A Gson round-trip gives deep copies, so the text building never changes the caller's
            // OrderDetail objects.
            String orderDetailName = GsonHelper.getGson().toJson(orderDetails);
            List<OrderDetail> listOrderDetail = GsonHelper.getGson().fromJson(orderDetailName, listType);
            boolean isCheck = false;
            // The material descriptions are copied back by index only when the copy has the same
            // size, because the positions must line up one to one.
            if (listOrderDetail.size() == orderDetails.size()) {
                isCheck = true;
            }
            for (int i = 0; i < listOrderDetail.size(); ++i) {
                OrderDetail parent = listOrderDetail.get(i);
                if (isCheck) {
                    parent.setDescriptionPrintMaterial(orderDetails.get(i).getDescriptionPrintMaterial());
                    parent.setDescriptionPrintOnceItemMaterial(orderDetails.get(i).getDescriptionPrintOnceItemMaterial());
                }
                if (!parent.isParent()) {
                    continue;
                }
                String description = parent.getDescription();
                PrintOrderDetailGroup printDict = new PrintOrderDetailGroup();
                List<OrderDetail> children = getChildDetails(listOrderDetail, parent);
                // Only the first child list recorded for a parent is kept. A later call with an
                // equal parent reuses the earlier children in buildAdditionTexts.
                if (!childDetailsByParent.containsKey(parent)) {
                    childDetailsByParent.put(parent, children);
                }
                printDict.setOrderDetail(parent);
                if (children != null && !children.isEmpty()) {
                    if (parent.getEInventoryItemType() == InventoryItemType.COMBO || parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        printDict.setListChild(children);
                    } else {
                        StringBuilder items = new StringBuilder();
                        if (!TextUtils.isEmpty(printDict.getAdditionText())) {
                            items = new StringBuilder(printDict.getAdditionText());
                        }
                        //Bullet list
                        List<OrderDetail> listBulletItem = new ArrayList<>();
                        List<OrderDetail> listQuantityItem = new ArrayList<>();
                        for (OrderDetail orderDetail : children) {
                            if (TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID()))
                                continue;
                            boolean isQuantity = orderDetail.isMenu() || orderDetail.getAmount() != 0;
                            if (isQuantity) {
                                listQuantityItem.add(orderDetail);
                            } else {
                                listBulletItem.add(orderDetail);
                            }
                        }
                        if (!listBulletItem.isEmpty()) {
                            for (int index = 0; index < listBulletItem.size(); ++index) {
                                OrderDetail orderDetail = listBulletItem.get(index);
                                String itemName = TextFormatter.formatItemName(displayItemType, orderDetail.getInventoryItemCode(),
                                        PrintOrderUtils.getDisplayItemName(orderDetail));
                                // The parent description is written once, before the first bullet
                                // modifier, and the remaining items are joined with ", ".
                                if (!TextUtils.isEmpty(description) && index == 0) {
                                    items.append("+ ").append(description);
                                }
                                if (!TextUtils.isEmpty(items.toString())) {
                                    items.append(", ").append(itemName);
                                } else {
                                    items.append("+ ").append(itemName);
                                }
                            }
                        } else if (!TextUtils.isEmpty(description)) {
                            items.append("+ ").append(description);
                        }
                        if (!listQuantityItem.isEmpty()) {
                            for (int index = 0; index < listQuantityItem.size(); ++index) {
                                OrderDetail orderDetail = listQuantityItem.get(index);
                                String itemName = TextFormatter.formatItemName(displayItemType, orderDetail.getInventoryItemCode(),
                                        PrintOrderUtils.getDisplayItemName(orderDetail));
                                // On reprint, the child's returned quantity is shown, but only
                                // when the parent has a return; otherwise 0 is shown. A normal
                                // print shows the per-unit share, for example 3 / 1.5 = 2.
                                double quantity = isReprint ? (parent.getReturnQuantity() > 0 ? orderDetail.getReturnQuantity() : 0) :
                                        PreciseNumber.divide(orderDetail.getQuantity(), parent.getQuantity()).doubleValue();
                                if (!TextUtils.isEmpty(items.toString())) {
                                    // Each quantity modifier goes on its own line as "qty
                                    // name/unit".
                                    items.append("\n").append("+ ").append(String.format("%s %s/%s", CommonUtils.formatQuantity(quantity), itemName, parent.getUnitName()));
                                } else {
                                    items.append("+ ").append(String.format("%s %s/%s", CommonUtils.formatQuantity(quantity), itemName, parent.getUnitName()));
                                }
                            }
                        }
                        printDict.setAdditionText(items.toString());
                    }
                } else {
                    if (parent.getDescription() != null && !parent.getDescription().isEmpty()) {
                        // A parent with no children gets its description on a new line below the
                        // item.
                        printDict.setAdditionText("\n" + parent.getDescription());
                    }
                }
                printDicts.add(printDict);
            }

            // When any line belongs to a kitchen round, the input order is kept and the type
            // ranking is skipped.
            if (!KitchenRoundUtils.hasAnyRound(orderDetails)) {
                sortPrintItems(printDicts);
            }
        }
        return printDicts;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the EventBus from holding this
        // fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The kitchen list is stored in a static field, so it is shared by every instance and
            // replaced on each view creation.
            kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * In báo bếp theo từng món
     *
     * @param orderDetailID chứa mã chi tiết order và mã order
     */
    @Subscribe
    public void onEvent(StringPair orderDetailID) {
        try {
            boolean isMultiKitchenBar = PermissionManager.getInstance().isPrintOrderMultiKitchen();
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(orderDetailID.getOrderID());
            if (order == null)
                return;
            if (isMultiKitchenBar) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen(orderDetailID.getOrderDetailID());
                PrintOrderDataSettingCache printOrderKitchenCache = PrintOrderUtils.getPrintOrderDataSettingCache();
                if (printOrderKitchenCache != null) {
                    printDataList = printOrderKitchenCache.getListPrintDataKitchen();
                }
            } else {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailAndChildByOrderDetailIDForPrint(orderDetailID.getOrderDetailID());
                printDataList = PrintOrderUtils.getListPrintData();
            }

            if (orderDetails == null || orderDetails.isEmpty())
                return;

            //Thực hiện update lịch sử gửi bếp
            if (PermissionManager.getInstance().isPrintOrderMultiKitchen()) {
                SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = SendKitchenHistoryHelper.buildSendKitchenHistoryChanged(order, orderDetails, null, true);
                if (sendKitchenHistoryPropertyChanged != null
                        && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null
                        && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                }
            }

            // The items are marked as sent to the kitchen before the print is built, so the status
            // changes even when there is no view to print from.
            KitchenDateManager.updateOrderDetailStatus(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);
            // hasPendingPrint is set to true only after the print section and details are built on
            // a live view.
            hasPendingPrint = false;
            View root = this.getView();
            if (root != null) {
                buildPrintSection(order.getOrderID(), false, null, false, root);
                printOrderDetails(orderDetails, PrintOrderType.ORDER_DETAIL);
                hasPendingPrint = true;
                root.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * In báo bếp sau khi hủy
     *
     * @param printTitleHolder orderID
     */
    @Subscribe
    public void onEvent(PrintTitleHolder printTitleHolder) {
        try {
            boolean isMultiKitchenBar = PermissionManager.getInstance().isPrintOrderMultiKitchen();
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(printTitleHolder.getOrderID());
            if (order == null)
                return;
            if (isMultiKitchenBar) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDWhenCancelOrderMultiKitchen(order.getOrderID());
                PrintOrderDataSettingCache printOrderKitchenCache = PrintOrderUtils.getPrintOrderDataSettingCache();
                if (printOrderKitchenCache != null) {
                    printDataList = printOrderKitchenCache.getListPrintDataKitchen();
                }
            } else {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDWhenCancelOrder(order.getOrderID());
                printDataList = PrintOrderUtils.getListPrintData();
            }
            if (orderDetails == null || orderDetails.isEmpty()) {
                return;
            }
            // The cancel names must be set before printOrderDetails renders the lines.
            setCancelNames(orderDetails);
            hasPendingPrint = false;
            View root = this.getView();
            if (root != null) {
                buildPrintSection(printTitleHolder.getOrderID(), false, null, false, root);
                printOrderDetails(orderDetails, PrintOrderType.ORDER);
                hasPendingPrint = true;
                root.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Override
    public void onPrintComplete(PrintLabelBusiness.PrintResult printResult) {
        try {
            // After printing, the cancelled-order details are updated only when
            // AppController.isInitialized is false.
            if (!AppController.isInitialized) {
                SQLiteOrderBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(printResult.getOrderID());
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("CUKCUK_LOG", PrintOrderParentFragment.class.getSimpleName() + " on resume!");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("CUKCUK_LOG", PrintOrderParentFragment.class.getSimpleName() + " on pause!");
    }


}
