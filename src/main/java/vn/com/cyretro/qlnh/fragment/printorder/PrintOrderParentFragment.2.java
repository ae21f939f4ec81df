package vn.com.cyretro.qlnh.fragment.printorder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

/**
 * Print labels for order details to kitchens and printers.
 */
public class PrintOrderParentFragment extends BaseFragment implements PrintLabelBusiness.IPrintLabelCallBack {

    public Order order;
    public List<OrderDetail> orderDetails;
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;

    long endTime = 0;
    long drawEndTime = 0;
    long collectEndMillis = 0;
    
    private IPrintOrderCompleted printCompletedListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    
    private boolean hasPendingPrint = false;

    private static List<Kitchen> kitchens;

    private List<PrintData> printDataList;

    /**
     * Sets the kitchen name of an order detail from the kitchens it is printed to.
     */
    private void setKitchenNames(List<Kitchen> kitchens, OrderDetail orderDetail, boolean isPrintAll) {
        String kitchenID = null;
        if (isPrintAll) {
            // Items of the "other" type use only their own print bar ID and take the first
            // matching kitchen name.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                    kitchenID = orderDetail.getPrintKitchenBarID();
                }
                if (!CommonUtils.isNullOrBlank(kitchenID)) {
                    for (Kitchen kitchen : kitchens) {
                        if (TextUtils.equals(kitchenID, kitchen.getKitchenID())) {
                            orderDetail.setKitchenName(kitchen.getKitchenName());
                            break;
                        }
                    }
                }
            } else {
                // Other items list kitchen IDs separated by commas; the names of all matches are
                // joined with commas in ID order, and an unmatched list leaves the name unchanged.
                String kitchenIDs = orderDetail.getListKitchenID();
                StringBuilder stringBuilder = new StringBuilder();
                if (!CommonUtils.isNullOrBlank(kitchenIDs)) {
                    String[] kitchenIDArr = kitchenIDs.split(",");
                    if (kitchenIDArr.length > 0) {
                        for (String kitchenId : kitchenIDArr) {
                            for (Kitchen kitchen : kitchens) {
                                if (TextUtils.equals(kitchenId, kitchen.getKitchenID())) {
                                    if (!stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append(",");
                                    }
                                    stringBuilder.append(kitchen.getKitchenName());
                                }
                            }
                        }
                    }
                }
                String result = stringBuilder.toString();
                if (!result.isEmpty()) {
                    orderDetail.setKitchenName(result);
                }
            }
        } else {
            // Without multi-dish serving the first non-blank ID wins: print bar, then other print
            // bar, then the item's kitchen.
            if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()))
                kitchenID = orderDetail.getPrintKitchenBarID();
            if (CommonUtils.isNullOrBlank(kitchenID) && !TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID()))
                kitchenID = orderDetail.getOtherPrintKitchenBarID();
            if (CommonUtils.isNullOrBlank(kitchenID) && !TextUtils.isEmpty(orderDetail.getInventoryItemKitchenID()))
                kitchenID = orderDetail.getInventoryItemKitchenID();
            if (!CommonUtils.isNullOrBlank(kitchenID)) {
                for (Kitchen kitchen : kitchens) {
                    if (TextUtils.equals(kitchenID, kitchen.getKitchenID())) {
                        orderDetail.setKitchenName(kitchen.getKitchenName());
                        break;
                    }
                }
            }
        }
    }

    private void applyKitchenNames(List<PrintOrderDetailGroup> detailGroups) {
        try {
            if (detailGroups != null) {
                // The kitchen list is cached in a static field on first use and shared across
                // instances, so kitchens added later are not seen until it is reset.
                if (kitchens == null)
                    kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
                boolean isMultiDish = PermissionManager.getInstance().canServeMultiDish();
                for (PrintOrderDetailGroup group : detailGroups) {
                    OrderDetail orderDetailRoot = group.getOrderDetail();
                    // Combos and dishes by material name each child; other items are named only
                    // when not flagged for the same kitchen bar.
                    if (orderDetailRoot.getEInventoryItemType() != InventoryItemType.COMBO && orderDetailRoot.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                        if (!orderDetailRoot.isPrintSameKitchenBar())
                            setKitchenNames(kitchens, orderDetailRoot, isMultiDish);
                    } else {
                        List<OrderDetail> orderDetails = group.getOrderDetailList();
                        if (orderDetails != null && !orderDetails.isEmpty()) {
                            for (OrderDetail orderDetail : orderDetails) {
                                setKitchenNames(kitchens, orderDetail, isMultiDish);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCancelNames(List<OrderDetail> orderDetails) {
        // Without a current employee no cancel name is set.
        if (AppController.currentEmployee != null) {
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setCancelName(AppController.currentEmployee.getFullName());
            }
        }
    }

    private void setSenderNames() {
        if (orderDetails != null)
            for (OrderDetail orderDetail : orderDetails) {
                // Keeps an existing sender name; only blank ones get the current employee's name.
                if (CommonUtils.isNullOrBlank(orderDetail.getSenderName())) {
                    if (AppController.currentEmployee != null) {
                        orderDetail.setSenderName(AppController.currentEmployee.getFullName());
                    }
                }
            }
    }

    /**
     * Clears the merge and transfer flags of the stored change history of an order.
     */
    private void updateChangedHistory(String refID, OrderChangedHistory orderChangedHistory, boolean isPrintChanges) throws UnsupportedEncodingException {
        boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
        // Only acts when multi-dish serving is on now and change data saving is enabled.
        if (canServeMultiDish && CommonUtils.appSettings.isSaveDataForChangeOrder()) {
            OrderChangedHistory orderChangedHistoryFromDb = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refID);
            if (orderChangedHistoryFromDb != null && orderChangedHistory != null) {
                // Only merge or transfer histories are cleared; any other change history is left
                // as is.
                boolean isSelectChangedHistory = orderChangedHistory.isMergeOrder() || orderChangedHistory.isTranferItem();
                if (isSelectChangedHistory) {
                    orderChangedHistoryFromDb.setMergeOrder(false);
                    orderChangedHistoryFromDb.setTranferItem(false);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(refID, isPrintChanges, orderChangedHistoryFromDb, true);
                    // When not printing changes, the merged details are marked as printed and the
                    // order saved in edit mode so the next print shows no stale changes.
                    if (!isPrintChanges) {
                        List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(refID);
                        SendKitchenHistoryHelper.markMergeLastChangesPrinted(orderDetails);
                        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(refID);
                        order.setEEditMode(EditMode.EDIT);
                        SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
                    }
                }

            }
        }
    }


    /**
     * Shows a bottom separator on the last line before each change of send-to-kitchen round.
     */
    private void markTimesSeparators(boolean isDisplayBySendTimes, List<PrintOrderDetailGroup> detailGroups) {
        if (isDisplayBySendTimes) {
            int previousSequence = -1;
            for (int index = 0; index < detailGroups.size(); index++) {
                PrintOrderDetailGroup currentGroup = detailGroups.get(index);
                // At index 0 the previous group is the current one, but previousSequence is still
                // -1 so nothing is marked.
                PrintOrderDetailGroup previousGroup = index > 0
                        ? detailGroups.get(index - 1)
                        : detailGroups.get(0);
                OrderDetail currentDetail = currentGroup.getOrderDetail();
                // The separator goes on the last child of the previous group, or on the group's
                // own detail when it has no children.
                if (previousSequence != -1 && currentDetail.getTimesToSendKitchenInOrder() != previousSequence) {
                    List<OrderDetail> previousChildren = previousGroup.getOrderDetailList();
                    if (previousChildren != null && !previousChildren.isEmpty()) {
                        previousChildren.get(previousChildren.size() - 1)
                                .setVisibleBottomSeparateTimes(true);
                    } else {
                        previousGroup.getOrderDetail()
                                .setVisibleBottomSeparateTimes(true);
                    }
                }
                previousSequence = currentDetail.getTimesToSendKitchenInOrder();
            }
        }
    }

    /**
     * A parent with children none of which prints to the same kitchen bar is not printed there either.
     */
    private void resetSameKitchenBarFlags(LinkedHashMap<Integer, List<OrderDetailWrapper>> mapDetailBySendTimes) {
        for (Map.Entry<Integer, List<OrderDetailWrapper>> node : mapDetailBySendTimes.entrySet()) {
            List<OrderDetailWrapper> thisTimeWrappers = node.getValue();
            for (OrderDetailWrapper orderWrapper : thisTimeWrappers) {
                // A wrapper with a null child list keeps its own flag; an empty list clears it,
                // since no child prints to the bar.
                boolean notPrintSameKitchenBar = true;
                OrderDetail root = orderWrapper.getOrderDetail();
                List<OrderDetail> children = orderWrapper.getListChild();
                if (children != null) {
                    for (OrderDetail childDetail : children) {
                        boolean isItemInSameKitchenBar = childDetail.isPrintSameKitchenBar();
                        if (isItemInSameKitchenBar)
                            notPrintSameKitchenBar = false;
                    }
                    if (notPrintSameKitchenBar)
                        root.setPrintSameKitchenBar(false);
                }
            }
        }
    }

    /**
     * Listen for layout changes on root, and print after redrawing.
     */
    private void observeLayout(View root) {
        // Removes the previous listener first so repeated calls do not stack listeners and print
        // more than once.
        if (layoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag is cleared after printing, so later layout passes do not print again
                // until a new print is requested.
                if (hasPendingPrint) {
                    printAllViews();
                    hasPendingPrint = false;
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    /**
     * Builds the print views of the order details for each printer; returns whether anything was printed.
     */
    private boolean printOrders(List<OrderDetail> orderDetails, PrintOrderType printOrderType, PrintOrderRequest orderRequest, int numberTimes) throws UnsupportedEncodingException {
        boolean hasPrint;
        boolean isRequest = orderRequest != null;
        if (orderDetails != null && !orderDetails.isEmpty()) {
            hasPrint = false;
            // Round detection reads the fragment's orderDetails field, not the parameter, so it
            // reflects the whole order even when only a subset is printed.
            boolean hasTimesSendKitchen = KitchenRoundUtils.hasAnyRound(this.orderDetails);
            HashSet<String> itemIDs = new HashSet<>();
            // A normal print targets every kitchen or bar referenced by the details; a request
            // targets only the one ID carried in the request footer.
            if (!isRequest) {
                itemIDs = getItemIdSet(orderDetails);
            } else {
                itemIDs.add(orderRequest.getFooter());
            }
            List<PrintData> printDataList = new ArrayList<>();
            // With multi-dish serving, only the print data of kitchens in the service areas of
            // these details is used, so a kitchen can appear once per area that lists it.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                HashSet<String> areaIDs = new HashSet<>();
                areaIDs = PrintOrderUtils.getAreaServiceIDs(orderDetails);
                for (String areaID : areaIDs) {
                    List<Kitchen> kitchens = KitchenPrintHelper.getKitchensByAreaId(areaID);
                    printDataList.addAll(PrintOrderUtils.getPrintDatasForKitchens(this.printDataList, kitchens));
                }
            } else {
                printDataList.addAll(this.printDataList);
            }
            if (itemIDs != null) {
                // Works on a JSON round-trip copy of orderDetails, so the grouping never mutates
                // the caller's detail objects.
                List<OrderDetailWrapper> orderDetailWrappers = DetailHelper.groupOrderDetailsEdit((List<OrderDetail>) GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(orderDetails), new TypeToken<List<OrderDetail>>() {
                }.getType()), true);
                LinkedHashMap<Integer, List<OrderDetailWrapper>> mapDetailBySendTimes = KitchenRoundUtils.groupWrappersByRound(orderDetailWrappers);
                for (String itemID : itemIDs) {
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(printDataList, itemID);
                    // When no print data matches this kitchen or its print info is null, items
                    // sent in the same round are shown together by default.
                    LinkedHashMap<Integer, List<OrderDetailWrapper>> mapDetailByKitchen = filterByKitchenBar(hasTimesSendKitchen, mapDetailBySendTimes, itemID, printData != null && printData.getPrintInfo() != null ? printData.getPrintInfo().isShowItemInSameTime() : true);
                    if (printData != null && mapDetailByKitchen != null && !mapDetailByKitchen.isEmpty()) {
                        PrintOrderUtils.setWrapperMaterialDescriptions(orderDetailWrappers, printData.getPrintInfo().getEDisplayItemType());
                        if (hasTimesSendKitchen) {
                            resetSameKitchenBarFlags(mapDetailByKitchen);
                            removeNonPrintableGroups(mapDetailByKitchen);
                            // Skips this kitchen entirely when the round check finds a same-bar
                            // item.
                            if (hasSameKitchenBarItem(mapDetailByKitchen))
                                continue;
                            PrintOrderUtils.groupByMenuCategory(mapDetailByKitchen);
                        }
                        // Only K58 and K80 page types produce output; any other page type leaves
                        // hasPrint unchanged for this kitchen.
                        if (printData.getPrintInfo().getEPageType() == PageType.K58) {
                            printOnK58(isRequest, numberTimes, printData, mapDetailByKitchen, hasTimesSendKitchen, printOrderType);
                            hasPrint = true;
                        } else if (printData.getPrintInfo().getEPageType() == PageType.K80) {
                            buildPrintWrappers(isRequest, numberTimes, printData, mapDetailByKitchen, hasTimesSendKitchen, printOrderType);
                            hasPrint = true;
                        }

                    }

                }
            }

        } else {
            hasPrint = false;
        }
        return hasPrint;
    }

    /**
     * Builds the K58 labels: all items in one ticket, one ticket per send round, and one ticket per item.
     */
    private void printOnK58(boolean isRequest, int position, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> mapDetail, boolean hasTimesSendKitchen, PrintOrderType printOrderType) {
        PrintInfo printInfo = printData.getPrintInfo();
        PrintData copyDataAllItem = null;

        // One-ticket, per-round and per-item modes are independent flags, so one call can emit all
        // three kinds of label.
        if (printInfo.isIsPrintInOneTicket()) {
            copyDataAllItem = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);
            List<OrderDetail> details = flattenOrderDetails(mapDetail);
            List<PrintOrderDetailGroup> groups = getPrintLabelItems(details, copyDataAllItem.getPrintInfo().getEDisplayItemType(), false);
            markTimesSeparators(hasTimesSendKitchen, groups);
            if (hasTimesSendKitchen) {
                applyKitchenNames(groups);
            }
            OrderPrintWrapper orderPrintAllWrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), copyDataAllItem, order, hasTimesSendKitchen);
            addCancelledK58View(isRequest, position, orderPrintAllWrapper, groups, printOrderType);
        }


        // Per-round tickets reuse the all-item options; they are created here when one-ticket
        // printing is off.
        if (printInfo.isIsPrintOnceItemTimes() && hasTimesSendKitchen && !mapDetail.isEmpty()) {
            if (copyDataAllItem == null)
                copyDataAllItem = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);

            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : mapDetail.entrySet()) {
                int times = entry.getKey();
                List<OrderDetailWrapper> timesList = entry.getValue();
                if (timesList == null || timesList.isEmpty()) continue;
                List<OrderDetail> flat = flattenOrderDetailWrappers(timesList);
                if (flat == null || flat.isEmpty()) continue;
                List<PrintOrderDetailGroup> groupsTime = getPrintLabelItems(flat, copyDataAllItem.getPrintInfo().getEDisplayItemType(), true);
                // Always marks separators since this branch only runs when rounds exist.
                markTimesSeparators(true, groupsTime);
                applyKitchenNames(groupsTime);
                OrderPrintWrapper orderPrintTimesWrapper = new OrderPrintWrapper(PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN.getValue(), times, true, copyDataAllItem, order);
                addCancelledK58View(isRequest, position, orderPrintTimesWrapper, groupsTime, printOrderType);
            }
        }

        if (printInfo.isIsPrintOnceItem() && mapDetail != null && !mapDetail.isEmpty()) {
            PrintData copyData = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ONCE_ITEM);
            PrintInfo childPrintInfo = copyData.getPrintInfo();
            // The unserved drink count is computed once per call and shared by every round, so
            // "n/total" numbering runs across rounds, not within each.
            int unservedQty = countUnservedDrinks(mapDetail, childPrintInfo.isIsPrintSplitItems());
            // Starts at 1 and increases only for confirmation-type items; for example 3 unserved
            // drinks print as 1/3, 2/3 and 3/3.
            int globalIndex = 1;

            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : mapDetail.entrySet()) {
                int times = entry.getKey();
                List<OrderDetailWrapper> timesList = entry.getValue();
                if (timesList == null || timesList.isEmpty()) continue;

                int totalTimesWrapperChildDetail = timesList.size();
                List<OrderDetail> flat = flattenOrderDetailWrappers(timesList);
                List<PrintOrderDetailGroup> groupsTime = getPrintLabelItems(flat, childPrintInfo.getEDisplayItemType(), false);
                for (PrintOrderDetailGroup group : groupsTime) {
                    // In round mode a parent not marked for this kitchen bar is skipped together
                    // with all its children.
                    if (hasTimesSendKitchen && !group.getOrderDetail().isPrintSameKitchenBar()) continue;
                    OrderDetail parentOrderDetail = group.getOrderDetail();
                    List<PrintOrderDetailGroup> groups = new ArrayList<>();
                    groups.add(group);

                    List<OrderDetail> children = group.getOrderDetailList();
                    if (childPrintInfo.isIsPrintSplitItems()) {//tách từng món trong từng đơn
                        // Copies left to print are quantity minus served, rounded; for example
                        // quantity 3 and served 1 give 2 labels, and 0.4 rounds to 0 so nothing
                        // prints.
                        int down = (int) Math.round(parentOrderDetail.getQuantity() - parentOrderDetail.getServedQuantity());
                        if (down < 1) continue;
                        if (parentOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                                || parentOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            // A combo or dish-by-material with no children produces no labels.
                            if (children == null || children.isEmpty()) continue;
                            for (int i = 0; i < children.size(); i++) {
                                OrderDetail child = children.get(i);
                                if (hasTimesSendKitchen && !child.isPrintSameKitchenBar()) continue;

                                PrintOrderDetailGroup singleGroup = new PrintOrderDetailGroup();
                                // This is the same object as the parent, not a copy; changes made
                                // through the single group reach the original detail.
                                OrderDetail cloneParent = parentOrderDetail;
                                singleGroup.setOrderDetail(cloneParent);
                                List<OrderDetail> singleChild = new ArrayList<>();
                                singleChild.add(child);
                                singleGroup.setOrderDetailList(singleChild);

                                singleGroup.setLabel(group.getLabel());

                                List<PrintOrderDetailGroup> singleGroups = new ArrayList<>();
                                singleGroups.add(singleGroup);

                                int qtyDown = (int) Math.round(child.getQuantity() - child.getServedQuantity());
                                // Each child gets its own remaining quantity, independent of the
                                // parent's count.
                                if (qtyDown < 1) continue;
                                for (int downIdx = 0; downIdx < qtyDown; downIdx++) {
                                    // Decided from the child's original item type, whereas the
                                    // non-combo branch checks the parent's current type.
                                    boolean requireConfirmation =
                                            InventoryItemType.getInventoryItemType(child.getInventoryItemTypeOrigin())
                                                    == InventoryItemType.CONCOCTION
                                                    || InventoryItemType.getInventoryItemType(child.getInventoryItemTypeOrigin())
                                                    == InventoryItemType.DRINK_BOTTLED
                                                    || InventoryItemType.getInventoryItemType(child.getInventoryItemTypeOrigin())
                                                    == InventoryItemType.DRINK_BY_GROUP;

                                    OrderPrintWrapper wrapper = new OrderPrintWrapper(
                                            child.getItemID(),
                                            requireConfirmation
                                                    ? String.format("%d/%d", globalIndex, unservedQty)
                                                    : String.format("%d", downIdx + 1),
                                            PrintKitchenType.SPLIT_ITEM.getValue(),
                                            copyData,
                                            order);

                                    wrapper.setHasTimesSendKitchen(hasTimesSendKitchen);
                                    wrapper.setNumberTimesSendKitchen(times);
                                    wrapper.setNumberItemOfTimesSendKitchen(totalTimesWrapperChildDetail);
                                    addCancelledK58View(isRequest, position, wrapper, singleGroups, printOrderType);
                                    if (requireConfirmation) globalIndex++;
                                }
                            }

                        } else {

                            // Addition texts are built only for template 1; other templates print
                            // the group as is.
                            if (childPrintInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                groups = buildAdditionTexts(groups, childPrintInfo.getEDisplayItemType());
                            }
                            // Non-confirmation labels are numbered 1..down within this item only.
                            for (int i = 0; i < down; ++i) {
                                boolean requireConfirmation =
                                        parentOrderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                                || parentOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                                || parentOrderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;

                                OrderPrintWrapper wrapper = new OrderPrintWrapper(
                                        parentOrderDetail.getItemID(),
                                        requireConfirmation
                                                ? String.format("%d/%d", globalIndex, unservedQty)
                                                : String.format("%d", i + 1),
                                        PrintKitchenType.SPLIT_ITEM.getValue(),
                                        copyData,
                                        order);

                                wrapper.setHasTimesSendKitchen(hasTimesSendKitchen);
                                wrapper.setNumberTimesSendKitchen(times);
                                wrapper.setNumberItemOfTimesSendKitchen(totalTimesWrapperChildDetail);
                                addCancelledK58View(isRequest, position, wrapper, groups, printOrderType);
                                if (requireConfirmation) globalIndex++;
                            }
                        }
                    } else if (parentOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            || parentOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // món combo, món theo công thức
                        if (children == null || children.isEmpty()) continue;
                        // Without split printing each child gets one label numbered by its
                        // position, whatever its quantity.
                        for (int k = 0; k < children.size(); k++) {
                            OrderDetail child = children.get(k);
                            if (hasTimesSendKitchen && !child.isPrintSameKitchenBar()) continue;

                            PrintOrderDetailGroup singleGroup = new PrintOrderDetailGroup();
                            OrderDetail cloneParent = parentOrderDetail;
                            singleGroup.setOrderDetail(cloneParent);
                            List<OrderDetail> singleChild = new ArrayList<>();
                            singleChild.add(child);
                            singleGroup.setOrderDetailList(singleChild);

                            singleGroup.setLabel(group.getLabel());

                            List<PrintOrderDetailGroup> singleGroups = new ArrayList<>();
                            singleGroups.add(singleGroup);

                            OrderPrintWrapper wrapper = new OrderPrintWrapper(
                                    child.getItemID(),
                                    String.format("%d", k + 1),
                                    PrintKitchenType.ONCE_ITEM.getValue(),
                                    copyData,
                                    order);

                            wrapper.setHasTimesSendKitchen(hasTimesSendKitchen);
                            wrapper.setNumberTimesSendKitchen(times);
                            wrapper.setNumberItemOfTimesSendKitchen(totalTimesWrapperChildDetail);
                            addCancelledK58View(isRequest, position, wrapper, singleGroups, printOrderType);
                        }
                    } else {
                        // Plain items without split printing get one label for the whole group.
                        OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), copyData, order);
                        wrapper.setHasTimesSendKitchen(hasTimesSendKitchen);
                        wrapper.setNumberTimesSendKitchen(times);
                        wrapper.setNumberItemOfTimesSendKitchen(totalTimesWrapperChildDetail);
                        addCancelledK58View(isRequest, position, wrapper, groups, printOrderType);
                    }
                }
            }
        }
    }

    private void resetAndObserveLayout(String finalRefID, boolean isReprint, OrderChangedHistory orderChangedHistory, boolean isPrintAll, View root, boolean isSelectChangedHistory) {
        // Views are cleared before the listener is set so the next layout pass reflects only the
        // newly added content.
        lnRoot.removeAllViews();
        if (layoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Prints the change ticket with the values captured at setup, then clears the flag
                // so later layouts do not reprint.
                if (hasPendingPrint) {
                    printChangedOrder(finalRefID, orderChangedHistory, isReprint, isPrintAll, isSelectChangedHistory);
                    hasPendingPrint = false;
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
