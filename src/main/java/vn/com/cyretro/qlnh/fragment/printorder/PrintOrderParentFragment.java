package vn.com.cyretro.qlnh.fragment.printorder;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import butterknife.BindView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

import app.kitchen.rounds.KitchenRoundUtils;
import printlabel.PrintLabelJob;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.ReturnTiming;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.event.OnPrintDirectComplete;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.object.RemindKitchenPrintArgument;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintEachItemOrderCancelledK58View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintEachItemOrderCancelledK80View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintEachItemOrderProcessK58View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintEachItemOrderProcessK80View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderCancelledK58View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderCancelledK80View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderProcessK58View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderRecipesItemsK58View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderRecipesItemsK80View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderRemindK58View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnh.printer.printorderview.v2.PrintOrderK80View;
import vn.com.cyretro.qlnh.view.MISAToastPrint;

/**
 * Builds kitchen tickets (process, cancel, remind and recipe slips) as views inside lnRoot,
 * tagging each view with the data it was built from, and receives label-print callbacks.
 */
public class PrintOrderParentFragment extends BaseFragment implements PrintLabelBusiness.IPrintLabelCallBack {

    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;

    public Order order;
    public List<OrderDetail> orderDetails;
    private OrderChangedHistory orderChangedHistory;
    private IPrintOrderCompleted printCompletedListener;
    private List<PrintData> printDataList;
    private static List<Kitchen> kitchens;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Maps a parent order detail to its child details. Keys are OrderDetail instances, so lookups
     * depend on how OrderDetail defines equality.
     */
    private final HashMap<OrderDetail, List<OrderDetail>> childDetailsByParent = new HashMap<>();
    private boolean hasPendingPrint;
    /**
     * Timestamps used only to log how long each kitchen pass takes. They carry no printing state.
     */
    long startTime = 0, endTime = 0;//lưu cho thời gian chạy hàm

    /**
     * Set around each remind or K80 process view build, so the "PrintOrderTimes_Draw" log shows
     * the draw time in milliseconds.
     */
    long drawStartTime = 0, drawEndTime = 0;
    // lưu thời gian
    long collectStartMillis = 0, collectEndMillis = 0;
    /*******************************print recipes*********************************************/

    private void printRecipesForPrintData(boolean isReprint, int times, PrintData printData, List<OrderDetail> orderDetails) {
        // Nếu in theo bếp chung bàn, sẽ in 1 phiếu
        PrintKitchenType ePrintKitchenType4Print = (printData.getPrintInfo().isIsPrintInOneTicket()) ? PrintKitchenType.ALL_ITEM : PrintKitchenType.ONCE_ITEM;
        // The options are always applied as ALL_ITEM, whatever the ticket layout is. The chosen
        // layout is passed separately through the wrapper below.
        PrintData tmpPrintData = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);
        // applyPrintOptions may yield null, in which case no recipe slip is added for this
        // printer.
        if (tmpPrintData != null) {
            // lấy danh sách tên nguyên liệu
            List<PrintOrderDetailGroup> listItems = buildPrintItemsFromOrder(orderDetails, tmpPrintData.getPrintInfo().getEDisplayItemType(), false, true);

            // The wrapper carries the one-ticket or per-item choice made above. Views read it back
            // through getEPrintKitchenType.
            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(ePrintKitchenType4Print.getValue(), tmpPrintData, order);
            addRecipesItemsK80View(isReprint, times, orderPrintWrapper, listItems);
        }
    }

    /**
     * Adds a K58 recipe slip to lnRoot. A null view from the builder adds nothing.
     */
    private void addRecipesItemsK58View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems) {
        View view = new PrintOrderRecipesItemsK58View(getContext(), isReprint, times, orderPrintWrapper).getView(order, listItems);
        if (view != null) {
            // The tag keeps the print settings with the view, so whoever later walks lnRoot can
            // tell which printer and options each child belongs to.
            view.setTag(orderPrintWrapper);
            lnRoot.addView(view);
        }
    }

    private void addRecipesItemsK80View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems) {
        View view = new PrintOrderRecipesItemsK80View(getContext(), isReprint, times, orderPrintWrapper).getView(order, listItems);
        if (view != null) {
            view.setTag(orderPrintWrapper);
            lnRoot.addView(view);
        }
    }

    /**
     * Adds a remind slip. The tag here is the RemindKitchenPrintArgument, not an
     * OrderPrintWrapper, so code reading tags must handle both types.
     */
    private void addRemindK58View(RemindKitchenPrintArgument remindKitchenPrintArgument, Order order, List<PrintOrderDetailGroup> listItems) {
        drawStartTime = System.currentTimeMillis(); // Bắt đầu đo
        View view = new PrintOrderRemindK58View(getContext(), remindKitchenPrintArgument).getView(order, listItems);
        if (view != null) {
            view.setTag(remindKitchenPrintArgument);
            lnRoot.addView(view);

            drawEndTime = System.currentTimeMillis();  // Kết thúc đo
            long duration = (drawEndTime - drawStartTime);
            Log.d("PrintOrderTimes_Draw", duration + " ms");
        }
    }


    private void addProcessK58View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems) {

        View view;
        // ALL_ITEM and SPLIT_ITEMS_TIMES_SEND_KITCHEN share the whole-ticket layout. Every other
        // type prints one block per item.
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM || orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            view = new PrintOrderProcessK58View(getContext(), isReprint, times, orderPrintWrapper).getView(order, listItems);
        } else {
            // Mỗi món là 1 khối
            view = new PrintEachItemOrderProcessK58View(getContext(), isReprint, times, orderPrintWrapper).getView(order, listItems);
        }
        if (view != null) {
            view.setTag(orderPrintWrapper);
            lnRoot.addView(view);
        }
    }

    private void addCancelledK58View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems, PrintOrderType printOrderType) {

        View view;
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM || orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            view = new PrintOrderCancelledK58View(getContext(), printOrderType, isReprint, times, orderPrintWrapper).getView(order, listItems);
        } else {
            // Mỗi món là 1 khối
            view = new PrintEachItemOrderCancelledK58View(getContext(), printOrderType, isReprint, times, orderPrintWrapper).getView(order, listItems);
        }
        if (view != null) {
            view.setTag(orderPrintWrapper);
            lnRoot.addView(view);
        }
    }

    private void addProcessK80View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems) {

        // Timing covers only this build. For example, a start of 1000 and an end of 1045 logs "45
        // ms".
        drawStartTime = System.currentTimeMillis(); // Bắt đầu đo

        View view;
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM || orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            view = new PrintOrderK80View(getContext(), isReprint, times, orderPrintWrapper).getView(order, listItems);
        } else {
            // Mỗi món là 1 khối
            view = new PrintEachItemOrderProcessK80View(getContext(), isReprint, times, orderPrintWrapper).getView(order, listItems);
        }
        if (view != null) {
            view.setTag(orderPrintWrapper);
            lnRoot.addView(view);

            drawEndTime = System.currentTimeMillis();  // Kết thúc đo
            long duration = (drawEndTime - drawStartTime);
            Log.d("PrintOrderTimes_Draw", duration + " ms");
        }

    }

    private void addCancelledK80View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems, PrintOrderType printOrderType) {

        View view;
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM || orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            view = new PrintOrderCancelledK80View(getContext(), printOrderType, isReprint, times, orderPrintWrapper).getView(order, listItems);
        } else {
            // Mỗi món là 1 khối
            view = new PrintEachItemOrderCancelledK80View(getContext(), printOrderType, isReprint, times, orderPrintWrapper).getView(order, listItems);
        }
        if (view != null) {
            view.setTag(orderPrintWrapper);
            lnRoot.addView(view);
        }
    }

    /**
     * Returns true only when at least one kitchen produced a remind view in lnRoot. Null or empty
     * details, a null kitchen set, or any exception all return false.
     */
    private boolean printKitchenTickets(String receivedOrderID, int numberOfPrint, List<OrderDetail> currentDetails) {
        try {
            boolean isPrintNothing = (currentDetails == null || currentDetails.isEmpty());
            if (isPrintNothing) {
                return false;
            }

            // Danh sách bếp cần in
            HashSet<String> printKitchenIds = new HashSet<>();
            // The empty set created above is replaced at once. The result may be null, and that
            // case is handled further down.
            printKitchenIds = getItemIdSet(currentDetails);

            // Lấy danh sách các máy in
            List<PrintData> printDatas = new ArrayList<>();
            // With multi-dish serving, only the printers of kitchens in the details' service areas
            // take part. Otherwise every configured printer does.
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
            if (canServeMultiDish) {
                List<String> areaServiceIds = PrintOrderUtils.getAreaServiceIDs(currentDetails);
                for (String areaServiceId : areaServiceIds) {
                    List<Kitchen> kitchenList = KitchenPrintHelper.getKitchensByAreaId(areaServiceId);
                    // A printer may be collected more than once if it serves several areas.
                    // findPrintDataByKitchen picks one entry per kitchen.
                    List<PrintData> kitchenPrintDatas = PrintOrderUtils.getPrintDatasForKitchens(printDataList, kitchenList);
                    printDatas.addAll(kitchenPrintDatas);
                }
            } else {
                printDatas.addAll(printDataList);
            }

            if (printKitchenIds != null) {
                // Details are grouped into parent/child wrappers once, outside the loop, then
                // split by round, so each kitchen filters the same grouping.
                List<OrderDetailWrapper> wrappers = DetailHelper.groupOrderDetailsFlagged(currentDetails, true, true);
                LinkedHashMap<Integer, List<OrderDetailWrapper>> wrapperGroups = KitchenRoundUtils.groupWrappersByRound(wrappers);
                // Reset to true, and cleared only when some kitchen has both a printer and items
                // left after filtering.
                isPrintNothing = true;
                int times = 0;
                for (String kitchenId : printKitchenIds) {
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(printDatas, kitchenId);
                    // Mặc định hiển thị món cùng lúc khi không có thông tin in
                    boolean showItemInSameTime = printData == null || printData.getPrintInfo() == null || printData.getPrintInfo().isShowItemInSameTime();
                    LinkedHashMap<Integer, List<OrderDetailWrapper>> filteredWrapperGroups = filterByKitchenBar(true, wrapperGroups, kitchenId, showItemInSameTime);
                    if (times++ > 0) {
                        startTime = System.currentTimeMillis();
                    }
                    endTime = System.currentTimeMillis();
                    Log.d("PrintOrderTimes", (endTime - startTime) + " ms");
                    // Kitchens with no printer or no items for them are skipped, so they do not
                    // clear isPrintNothing.
                    if (printData == null || filteredWrapperGroups == null || filteredWrapperGroups.isEmpty()) {
                        continue;
                    }

                    isPrintNothing = false;

                    // Material descriptions are written onto the fragment's orderDetails field,
                    // not onto currentDetails, using this printer's display type.
                    PrintOrderUtils.setMaterialDescriptions(getContext(), orderDetails, printData.getPrintInfo().getEDisplayItemType());

                    // nhung mon sau ko in cung bep
                    resetSameKitchenBarFlags(filteredWrapperGroups);

                    // Order matters: flags are reset first, then rounds with no flagged detail are
                    // dropped, then the remaining check decides whether to skip.
                    removeNonPrintableGroups(filteredWrapperGroups);
                    if (hasSameKitchenBarItem(filteredWrapperGroups)) continue;
                    // nhom mon theo category
                    PrintOrderUtils.groupByMenuCategory(filteredWrapperGroups);


                    // Only K58 and K80 pages get a ticket. Any other page type adds nothing, even
                    // though isPrintNothing is already false.
                    if (printData.getPrintInfo().getEPageType() == PageType.K58) {
                        printRemindK58(receivedOrderID, numberOfPrint, printData, filteredWrapperGroups);
                    } else if (printData.getPrintInfo().getEPageType() == PageType.K80) {
                        printRemindK80(receivedOrderID, numberOfPrint, printData, filteredWrapperGroups);
                    }
                }

                // A kitchen can pass the filters and still yield no view, for example when the
                // view builder returns null. An empty lnRoot therefore counts as nothing printed.
                if (!isPrintNothing && (lnRoot != null && lnRoot.getChildCount() == 0)) {
                    isPrintNothing = true;
                }

            } else {
                isPrintNothing = true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
        return !isPrintNothing;
    }

    /**
     * Drops every round in which neither a wrapper's detail nor any of its children has the
     * print-same-kitchen-bar flag. This changes the map in place.
     */
    private void removeNonPrintableGroups(LinkedHashMap<Integer, List<OrderDetailWrapper>> filteredWrapperGroups) {
        Set<Integer> emptyGroupKeys = new HashSet<>();

        for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : filteredWrapperGroups.entrySet()) {
            boolean hasFlag = false;
            List<OrderDetailWrapper> currentRound = entry.getValue();

            for (OrderDetailWrapper wrapper : currentRound) {
                OrderDetail detail = wrapper.getOrderDetail();

                // A wrapper with no child list is checked only on its own detail. A wrapper with
                // children counts if the parent or any child is flagged.
                if (wrapper.getListChild() == null) {
                    if (detail.isPrintSameKitchenBar()) {
                        hasFlag = true;
                    }
                } else {
                    if (detail.isPrintSameKitchenBar()) {
                        hasFlag = true;
                    }

                    for (OrderDetail childDetail : wrapper.getListChild()) {
                        if (childDetail.isPrintSameKitchenBar()) {
                            hasFlag = true;
                        }
                    }
                }
            }

            if (!hasFlag) {
                emptyGroupKeys.add(entry.getKey());
            }
        }

        // Sau khi duyệt xong, mới xóa
        if (!emptyGroupKeys.isEmpty()) {
            for (Integer key : emptyGroupKeys) {
                filteredWrapperGroups.remove(key);
            }
        }

    }

    private boolean hasSameKitchenBarItem(LinkedHashMap<Integer, List<OrderDetailWrapper>> filteredWrapperGroups) {
        for (Map.Entry<Integer, List<OrderDetailWrapper>> group : filteredWrapperGroups.entrySet()) {
            List<OrderDetailWrapper> wrapperList = group.getValue();

            for (OrderDetailWrapper wrapper : wrapperList) {

                OrderDetail orderDetail = wrapper.getOrderDetail();

                if (wrapper.getListChild() == null) {
                    if (orderDetail.isPrintSameKitchenBar()) {
                        return false;
                    }

                } else {
                    if (orderDetail.isPrintSameKitchenBar()) {
                        return false;
                    }

                    for (OrderDetail childDetail : wrapper.getListChild()) {
                        if (childDetail.isPrintSameKitchenBar()) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Prints every detail of the filtered rounds, parents followed by their children, as one
     * remind slip. times is the print count passed in by the caller.
     */
    private void printRemindK80(String receivedOrderID, int times, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedByRound) {
        List<PrintOrderDetailGroup> listItems;
        PrintData tmpPrintData = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);

        // lấy danh sách tên nguyên liệu
        listItems = getPrintLabelItems(flattenOrderDetails(groupedByRound), tmpPrintData.getPrintInfo().getEDisplayItemType(), true);
        // Thời gian báo chế biến

        markTimesSeparators(true, listItems);

        // Tên bếp
        applyKitchenNames(listItems);

        RemindKitchenPrintArgument remindKitchenPrintArgument = new RemindKitchenPrintArgument(tmpPrintData, receivedOrderID, times);

        addRemindK58View(remindKitchenPrintArgument, order, listItems);

    }

    private void printRemindK58(String receivedOrderID, int times, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedByRound) {
        List<PrintOrderDetailGroup> listItems;

        PrintData tmpPrintData = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);

        // lấy danh sách tên nguyên liệu
        listItems = getPrintLabelItems(flattenOrderDetails(groupedByRound), tmpPrintData.getPrintInfo().getEDisplayItemType(), true);
        // Thời gian báo chế biến

        markTimesSeparators(true, listItems);

        // Tên bếp
        applyKitchenNames(listItems);

        RemindKitchenPrintArgument remindKitchenPrintArgument = new RemindKitchenPrintArgument(tmpPrintData, receivedOrderID, times);

        addRemindK58View(remindKitchenPrintArgument, order, listItems);

    }

    /**
     * Flattens the rounds in map order. Each parent detail comes just before its children, and a
     * null round list is skipped.
     */
    private List<OrderDetail> flattenOrderDetails(LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedByRound) {
        List<OrderDetail> details = new ArrayList<>();
        for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : groupedByRound.entrySet()) {
            List<OrderDetailWrapper> wrappers = entry.getValue();
            if (wrappers != null) {
                for (OrderDetailWrapper wrapper : wrappers) {
                    details.add(wrapper.getOrderDetail());
                    if (wrapper.getListChild() != null) {
                        details.addAll(wrapper.getListChild());
                    }
                }
            }
        }
        return details;
    }

    /**
     * Same flattening for a single list. A null wrappers list throws here.
     */
    private List<OrderDetail> flattenOrderDetailWrappers(List<OrderDetailWrapper> wrappers) {
        List<OrderDetail> details = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            details.add(wrapper.getOrderDetail());
            if (wrapper.getListChild() != null) {
                details.addAll(wrapper.getListChild());
            }
        }
        return details;
    }

    /**
     * Adds to printKitchenIds the kitchen(s) a detail prints to, and may store them back on the
     * detail. Returns true only when the detail already had a child print kitchen ID. Every other
     * path, including an exception, returns false.
     */
    private boolean fillKitchenIdsForDetail(HashSet<String> printKitchenIds, OrderDetail orderDetail, List<OrderDetail> currentDetails) {
        try {
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
            // A kitchen ID already set on a child detail wins, and the database is not queried.
            if (!CommonUtils.isNullOrBlank(orderDetail.getChildPrintKitchenBarID())) {
                printKitchenIds.add(orderDetail.getChildPrintKitchenBarID());
                return true;
            } else {
                if (!CommonUtils.isNullOrBlank(orderDetail.getChildItemID())) {
                    String kitchenId = null;
                    if (canServeMultiDish) {
                        List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance()
                                .getExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen(orderDetail.getChildItemID());
                        if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                            // Only the first row is used. Its comma-separated kitchen list is
                            // added whole and copied onto the detail.
                            OrderDetail orderDetailLast = listOrderDetail.get(0);
                            if (orderDetailLast != null && !CommonUtils.isNullOrBlank(orderDetailLast.getListKitchenID())) {
                                String[] listKitchenIDid = orderDetailLast.getListKitchenID().split(",");
                                if (listKitchenIDid.length > 0) {
                                    List<String> listKitchenIDs = Arrays.asList(listKitchenIDid);
                                    printKitchenIds.addAll(listKitchenIDs);
                                }
                                orderDetail.setListKitchenID(orderDetailLast.getListKitchenID());

                            }
                        }
                    } else {
                        List<Kitchen> list = SQLiteInventoryItemBL.getInstance()
                                .getKitchenListByInventoryItemID(orderDetail.getChildItemID());
                        if (list != null && !list.isEmpty()) {
                            // Without multi-dish serving, a child item prints to just the first
                            // kitchen found. That ID is cached on the detail for later calls.
                            kitchenId = list.get(0).getKitchenID();
                        }
                        if (kitchenId != null) {
                            printKitchenIds.add(kitchenId);
                            orderDetail.setChildPrintKitchenBarID(kitchenId);
                        }
                    }

                } else {
                    // => la thong tin mon cha
                    if (canServeMultiDish) {
                        // Collects the item IDs of this parent's children as a ';'-joined list,
                        // for example "a;b", to query their kitchens in one call.
                        String inventoryItemIds = "";
                        for (OrderDetail orderDetail1 : currentDetails) {
                            if (TextUtils.equals(orderDetail1.getParentID(), orderDetail.getOrderDetailID())) {
                                if (!CommonUtils.isNullOrBlank(inventoryItemIds)) {
                                    inventoryItemIds += ";";
                                }
                                inventoryItemIds += orderDetail1.getItemID();
                            }
                        }
                        if (!CommonUtils.isNullOrBlank(inventoryItemIds)) {
                            List<InventoryItemByKitchen> listPrintKitchenIds =
                                    SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(inventoryItemIds);
                            if (listPrintKitchenIds != null && !listPrintKitchenIds.isEmpty()) {
                                StringBuilder listKitchenID = new StringBuilder();

                                for (InventoryItemByKitchen kitchen : listPrintKitchenIds) {
                                    // Rows for other items are skipped. The contains check keeps
                                    // the kitchen list free of repeats, but it is a substring
                                    // match on the joined text.
                                    if (!TextUtils.equals(orderDetail.getItemID(), kitchen.getInventoryItemID())
                                            || listKitchenID.toString().contains(kitchen.getKitchenID())) continue;
                                    if (!listKitchenID.toString().isEmpty()) listKitchenID.append(",");
                                    listKitchenID.append(kitchen.getKitchenID());
                                    // A blank service area is treated as the all-zero area ID.
                                    String areaID = (CommonUtils.isNullOrBlank(kitchen.getAreaServiceID()))
                                            ? "00000000-0000-0000-0000-000000000000"
                                            : kitchen.getAreaServiceID();

                                    // A kitchen is printed to only if its area matches the
                                    // detail's area or is the all-zero area. The stored list still
                                    // holds every kitchen found for the item.
                                    if ((TextUtils.equals(orderDetail.getAreaServiceID(), areaID)
                                            || TextUtils.equals(areaID, "00000000-0000-0000-0000-000000000000"))) {
                                        printKitchenIds.add(kitchen.getKitchenID());
                                    }
                                }
                                orderDetail.setListKitchenID(listKitchenID.toString());

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return false;
    }

    /**
     * Runs after a print job. Except when only the cash box was opened, it marks details printed
     * in the order or booking tables, records history and posts OnPrintDirectComplete. Errors then
     * show, and the listener is notified.
     */
    private void onPrintFinished(boolean isOpenCashBox, boolean isBooking, String receivedOrderID, OrderChangedHistory orderChangedHistory, boolean isShowToNotifyWeighing, List valuesInTicket, List printDataErrors) {
        try {
            if (!isOpenCashBox) {
                if (!isBooking) {
                    SQLiteOrderBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(receivedOrderID);
                } else {
                    SQLiteBookingBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(receivedOrderID);
                }

                updateChangedHistory(receivedOrderID, orderChangedHistory, isBooking);
                EventBus.getDefault().post(new OnPrintDirectComplete());
            }
            showPrintErrorToast(printDataErrors);
            if (printCompletedListener != null)
                printCompletedListener.onPrintCompleted();
            if (isShowToNotifyWeighing) {
                // yêu cầu cân món ăn
                Handler handler = new Handler();
                // Delayed by one second on the current thread's Handler. The notifier is given
                // this fragment.
                handler.postDelayed(new WeighStatusNotifier(this), 1000);
            }
        } catch (Exception ex) {
            // Any exception during completion is reported to the listener as a print error
            // instead.
            if (printCompletedListener != null)
                printCompletedListener.onPrintError();
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends one label job per kitchen of the order. Bookings never print labels.
     */
    private void printLabelsForKitchens(Order order, List<OrderDetail> orderDetails) {
        try {
            if (order.isBooking())
                return;

            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
            HashSet<String> printKitchenIds4PrintLabel = getPrintKitchenIds(orderDetails, true);

            if (printKitchenIds4PrintLabel != null && !printKitchenIds4PrintLabel.isEmpty()) {
                List<OrderDetailWrapper> wrappers = DetailHelper.groupOrderDetailsFlagged(orderDetails, true, true);
                for (String printKitchenId : printKitchenIds4PrintLabel) {
                    Kitchen kitchen = SQLiteInventoryItemBL.getInstance().getKitchenByKitchenID(printKitchenId);
                    // Kitchens set to print labels after return are skipped here.
                    if (kitchen != null && kitchen.getPrintStampTime() == ReturnTiming.AFTER_RETURN.getValue())
                        continue;
                    PrintLabelData printLabelData = PrintLabelManager.findPrintLabelByKitchen(printKitchenId);
                    // Kitchens with no label printer, or one set to skip, get no job.
                    if (printLabelData == null || printLabelData.getPrintInfo().isSkipPrint())
                        continue;
                    PrintLabelInfo printLabelInfo = printLabelData.getPrintInfo();
                    List<OrderDetail> filteredDetails = filterDetailsByKitchen(canServeMultiDish, wrappers, printKitchenId);
                    List<PrintOrderDetailGroup> listItems = buildPrintItems(filteredDetails, printLabelInfo.getDisplayItemType());

                    PrintLabelJob printLabelJob = new PrintLabelJob(order.getOrderID(), printLabelInfo, CommonUtils.AppSettings.getRestaurantTel(), CommonUtils.AppSettings.getRestaurantName(), order, listItems);

                    // The job runs asynchronously, and this fragment receives the
                    // IPrintLabelCallBack results.
                    PrintLabelManager.getInstance().printLabel(printLabelJob, this);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows one toast listing the kitchens whose printers failed. Entries with no kitchen name are
     * left out. Tapping the toast opens the print settings screen.
     */
    private void showPrintErrorToast(List<Pair<PrintData, String>> printDataErrors) {
        if (printDataErrors == null || printDataErrors.isEmpty()) return;

        StringBuilder errMsg = new StringBuilder();
        for (int i = 0; i < printDataErrors.size(); i++) {
            Pair<PrintData, String> printDataErr = printDataErrors.get(i);
            if (printDataErr.first.getKitchenName() == null) continue;

            errMsg.append(printDataErr.first.getKitchenName());
            if (i != printDataErrors.size() - 1)
                errMsg.append(", ");
        }

        MISAToastPrint toastPrint = new MISAToastPrint(getContext(), String.format(getString(R.string.print_common_print_kitchen_message_error), errMsg.toString()));
        toastPrint.show();
        toastPrint.setClickToastListener(new MISAToastPrint.IClickToastPrint() {
            @Override
            public void onClickToast(MISAToastPrint disable) {
                try {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        // SettingsActivity reads this extra to open straight on the print
                        // settings.
                        intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

}
