/*
 * Turns kitchen, bar, label, return and change-print events from the EventBus into printed
 * tickets. Each ticket handler loads an order or booking and its details, either from the local
 * store or from the event, into the shared order, orderDetails and printDataList fields. It then
 * filters the details per kitchen or bar and adds one rendered ticket view per ticket to lnRoot,
 * with that ticket's print settings in the view tag. Before adding views, a handler clears lnRoot
 * and installs one global-layout listener; after adding them it sets hasPendingPrint and
 * invalidates the root view. On the next layout pass the listener captures each child as a bitmap,
 * groups the bitmaps by kitchen ID and hands them to PrinterManager, whose callback marks details
 * printed, shows failed kitchens and notifies the completion listener, depending on the listener.
 * Label events skip the views and go straight to PrintLabelManager.
 */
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
import printlabel.LabelJob;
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
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import android.graphics.Bitmap;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.object.OrderSendKitchenBar;
import vn.com.cyretro.qlnh.printer.PrinterManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderEditK80View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderEditView;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import cashdrawer.TextFormatter;
import vn.com.cyretro.qlnh.business.OrderChangeDetector;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.db.PrintDataCacheDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintDataCacheBase;
import vn.com.cyretro.qlnh.object.PrintDataCache;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.util_common.BitmapUtils;
import android.os.Bundle;
import androidx.annotation.Nullable;
import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.enums.SendKitchenType;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.event.OnOrderSendKitchenBarPrint;
import vn.com.cyretro.qlnh.object.event.OnRePrintOrderChange;
import vn.com.cyretro.qlnh.object.event.OnRePrintOrderChangedHistory;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;



public class PrintOrderParentFragment extends BaseFragment implements PrintLabelBusiness.IPrintLabelCallBack {

    /**
     * Container for every ticket view of the current print. Each child carries its print settings
     * in its tag: an OrderPrintWrapper, or a RemindKitchenPrintArgument for remind tickets. The
     * capture step reads the tag back to pick the paper width and the kitchen group. Its child
     * count after building also serves as the test for whether anything was laid out at all.
     */
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;

    /**
     * Order being printed. Each event handler overwrites it and the view builders read it while
     * rendering, so a handler must finish building its views before the next event replaces it.
     * Bookings are converted into an Order typed BOOKING before they are stored here.
     */
    public Order order;
    /**
     * Details of the order being printed, replaced per event and sometimes cut down to one
     * kitchen's subset. setMaterialDescriptions, setSenderNames, printTempOrder and the round
     * check in printOrders read this field rather than the list they were handed, so it must be
     * set before those calls.
     */
    public List<OrderDetail> orderDetails;
    /**
     * Change history taken from the last PrintOrderData in multi-dish mode. printOrderItems passes
     * it to updateChangedHistory when nothing was laid out, and printOrder passes it to the layout
     * listener.
     */
    private OrderChangedHistory orderChangedHistory;
    /**
     * Completion callback. setPrintCompletedListener stores the same object here and in
     * iPrintOrderCompleted, so both fields always point to one listener.
     */
    private IPrintOrderCompleted printCompletedListener;
    /**
     * Printer settings, one PrintData per kitchen or bar, replaced by each handler from the cached
     * settings. findPrintDataByKitchen searches this list by kitchen ID, and a kitchen with no
     * entry here gets no ticket.
     */
    private List<PrintData> printDataList;
    /**
     * Every kitchen, shared by all instances because the field is static. It is loaded in
     * onViewCreated, and again by applyKitchenNames if still null, and is used only to turn
     * kitchen IDs into kitchen names.
     */
    private static List<Kitchen> kitchens;
    /**
     * The single global-layout listener installed on the root view. Every installer removes the
     * previous listener first, so only the action of the latest print job can fire.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Children of each parent, keyed by the cloned parent object made in buildPrintItems or
     * buildPrintItemsFromOrder. buildAdditionTexts looks children up here by each group's parent,
     * so it finds children only for groups built by those two methods. Only the first entry per
     * key is stored, and nothing in this class removes entries.
     */
    private final HashMap<OrderDetail, List<OrderDetail>> childDetailsByParent = new HashMap<>();
    
    /**
     * Gate for the layout listener. Handlers set it false while views are rebuilt and true just
     * before invalidate, so layout passes caused by adding views do not print a half-built set.
     * The listener clears it after printing, so later layout passes do not print the same views
     * again.
     */
    private boolean hasPendingPrint = false;
    /**
     * Timestamps used only for the PrintOrderTimes log lines; the draw and capture timestamps
     * below likewise only feed log output.
     */
    long startTime = 0, endTime = 0;
//lưu cho thời gian chạy hàm

    long drawStartTime = 0, drawEndTime = 0;
    // lưu thời gian
    long collectStartMillis = 0, collectEndMillis = 0;
    /*******************************print recipes*********************************************/

    private void printRecipesForPrintData(boolean isReprint, int times, PrintData printData, List<OrderDetail> orderDetails) {
        // Nếu in theo bếp chung bàn, sẽ in 1 phiếu
        PrintKitchenType ePrintKitchenType4Print = (printData.getPrintInfo().isIsPrintInOneTicket()) ? PrintKitchenType.ALL_ITEM : PrintKitchenType.ONCE_ITEM;
        // Lays out a K80 recipe ticket for one kitchen. Options are always applied as ALL_ITEM,
        // while the wrapper's kitchen type follows the one-ticket flag: ALL_ITEM when set,
        // ONCE_ITEM otherwise. applyPrintOptions may return null, in which case this kitchen adds
        // no view.
        PrintData tmpPrintData = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);
        if (tmpPrintData != null) {
            // lấy danh sách tên nguyên liệu
            List<PrintOrderDetailGroup> listItems = buildPrintItemsFromOrder(orderDetails, tmpPrintData.getPrintInfo().getEDisplayItemType(), false, true);

            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(ePrintKitchenType4Print.getValue(), tmpPrintData, order);
            addRecipesItemsK80View(isReprint, times, orderPrintWrapper, listItems);
        }
    }

    /**
     * Adds a K58 recipe ticket. The view builder may return null, and then nothing is added, so
     * callers cannot count on one child per call; the K80 method below behaves the same.
     */
    private void addRecipesItemsK58View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems) {
        View view = new PrintOrderRecipesItemsK58View(getContext(), isReprint, times, orderPrintWrapper).getView(order, listItems);
        if (view != null) {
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
     * Adds a remind ticket tagged with its RemindKitchenPrintArgument rather than an
     * OrderPrintWrapper. printAllViews, the action installed by observeLayout, casts every tag to
     * that type, so remind tickets must not share lnRoot with the other kinds. Both the K58 and
     * the K80 remind paths land here, and the draw time is logged only when a view comes back.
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


    /**
     * Lays out a K58 process ticket. ALL_ITEM and SPLIT_ITEMS_TIMES_SEND_KITCHEN wrappers get one
     * view listing every group; ONCE_ITEM and SPLIT_ITEM wrappers get the per-item view. The view
     * is tagged with its wrapper so collectPageBitmaps can read the paper size and kitchen.
     */
    private void addProcessK58View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems) {

        View view;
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

    /**
     * Cancelled-item counterpart of addProcessK58View. printOrderType, ORDER or ORDER_DETAIL, is
     * handed to the view together with the reprint flag and copy count.
     */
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

    /**
     * K80 process ticket; the combined case uses the v2 PrintOrderK80View and the per-item case
     * the per-item K80 view. The draw time is logged only when a view is returned and added.
     */
    private void addProcessK80View(boolean isReprint, int times, OrderPrintWrapper orderPrintWrapper, List<PrintOrderDetailGroup> listItems) {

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

    /**
     * K80 counterpart of addCancelledK58View, with the same choice between the combined and the
     * per-item view.
     */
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
     * Builds remind tickets for the sent details of a PrintOrderJob, one per kitchen the details
     * map to. Returns true when at least one ticket view ended up on lnRoot; false when the list
     * was empty, no kitchen applied, nothing was added, or an exception was thrown and logged.
     */
    private boolean printKitchenTickets(String receivedOrderID, int numberOfPrint, List<OrderDetail> currentDetails) {
        boolean isPrintNothing;
        try {
            isPrintNothing = (currentDetails == null || currentDetails.isEmpty());
            if (isPrintNothing) {
                return false;
            }

            // Danh sách bếp cần in
            HashSet<String> printKitchenIds = new HashSet<>();
            // Kitchen IDs come from getPrintKitchenIds without child resolution, so a parent built
            // from materials does not pull kitchens from its children on this path.
            printKitchenIds = getItemIdSet(currentDetails);

            // Lấy danh sách các máy in
            List<PrintData> printDatas = new ArrayList<>();
            // In multi-dish mode only printers of kitchens that serve the details' areas are
            // candidates; otherwise every configured printer is. A kitchen with no candidate
            // printer is skipped below.
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
            if (canServeMultiDish) {
                HashSet<String> areaServiceIds = PrintOrderUtils.getAreaServiceIDs(currentDetails);
                for (String areaServiceId : areaServiceIds) {
                    List<Kitchen> kitchenList = KitchenPrintHelper.getKitchensByAreaId(areaServiceId);
                    List<PrintData> kitchenPrintDatas = PrintOrderUtils.getPrintDatasForKitchens(printDataList, kitchenList);
                    printDatas.addAll(kitchenPrintDatas);
                }
            } else {
                printDatas.addAll(printDataList);
            }

            if (printKitchenIds != null) {
                // Parents are wrapped together with their children, then the wrappers are split by
                // send-to-kitchen round, keeping round order in the LinkedHashMap.
                List<OrderDetailWrapper> wrappers = DetailHelper.groupOrderDetailsFlagged(currentDetails, true, true);
                LinkedHashMap<Integer, List<OrderDetailWrapper>> wrapperGroups = KitchenRoundUtils.groupWrappersByRound(wrappers);
                // Starts true and is cleared by the first kitchen that has both a printer entry
                // and filtered details.
                isPrintNothing = true;
                int times = 0;
                for (String kitchenId : printKitchenIds) {
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(printDatas, kitchenId);
                    // Mặc định hiển thị món cùng lúc khi không có thông tin in
                    boolean showItemInSameTime = printData == null || printData.getPrintInfo() == null || printData.getPrintInfo().isShowItemInSameTime();
                    // isPrintChangeOrder is true, so other kitchens' items are appended to this
                    // kitchen's rounds whenever show-in-same-time applies. filterByKitchenBar also
                    // writes each detail's same-kitchen flag, which every later step reads.
                    LinkedHashMap<Integer, List<OrderDetailWrapper>> filteredWrapperGroups = filterByKitchenBar(true, wrapperGroups, kitchenId, showItemInSameTime);
                    // From the second kitchen on, startTime is reset just before endTime is read,
                    // so those log lines show only the gap between the two reads; the first line
                    // measures from whatever startTime was stored last.
                    if (times++ > 0) {
                        startTime = System.currentTimeMillis();
                    }
                    endTime = System.currentTimeMillis();
                    Log.d("PrintOrderTimes", (endTime - startTime) + " ms");
                    // The filtered map keeps every round key, so it is non-empty whenever the
                    // order had rounds; empty rounds are dropped later by
                    // removeNonPrintableGroups.
                    if (printData == null || filteredWrapperGroups == null || filteredWrapperGroups.isEmpty()) {
                        continue;
                    }

                    isPrintNothing = false;

                    // Material descriptions are written on the orderDetails field for this
                    // printer's display type; currentDetails is the sent subset of that field.
                    PrintOrderUtils.setMaterialDescriptions(getContext(), orderDetails, printData.getPrintInfo().getEDisplayItemType());

                    // nhung mon sau ko in cung bep
                    resetSameKitchenBarFlags(filteredWrapperGroups);

                    // Runs after resetSameKitchenBarFlags, so a round whose only flagged entry was
                    // a parent without flagged children is dropped here as well.
                    removeNonPrintableGroups(filteredWrapperGroups);
                    // After the removal, this is true exactly when no round survived, and the
                    // kitchen then gets no ticket although isPrintNothing was already cleared.
                    if (hasSameKitchenBarItem(filteredWrapperGroups)) continue;
                    // nhom mon theo category
                    PrintOrderUtils.groupByMenuCategory(filteredWrapperGroups);


                    // Page type picks the remind builder; a printer with any other page type adds
                    // no view.
                    if (printData.getPrintInfo().getEPageType() == PageType.K58) {
                        printRemindK58(receivedOrderID, numberOfPrint, printData, filteredWrapperGroups);
                    } else if (printData.getPrintInfo().getEPageType() == PageType.K80) {
                        printRemindK80(receivedOrderID, numberOfPrint, printData, filteredWrapperGroups);
                    }
                }

                // A kitchen can pass every check yet add no view when the builder returns null, so
                // an empty lnRoot turns the result back to nothing printed.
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
     * Drops every round in which neither a parent nor any child still carries the same-kitchen
     * flag; an empty round has no flag and is dropped too. Keys are collected first and removed
     * after the walk, since removing from a LinkedHashMap while iterating its entry set throws
     * ConcurrentModificationException. Example: round 1 holds only an unflagged drink and round 2
     * a flagged soup, so round 1 is removed and round 2 kept.
     */
    private void removeNonPrintableGroups(LinkedHashMap<Integer, List<OrderDetailWrapper>> filteredWrapperGroups) {
        Set<Integer> emptyGroupKeys = new HashSet<>();

        for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : filteredWrapperGroups.entrySet()) {
            boolean hasFlag = false;
            List<OrderDetailWrapper> currentRound = entry.getValue();

            for (OrderDetailWrapper wrapper : currentRound) {
                OrderDetail detail = wrapper.getOrderDetail();

                // A wrapper without a child list is judged by its own flag; a wrapper with
                // children counts when the parent or any child is flagged.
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

    /**
     * Returns false as soon as any parent or child carries the same-kitchen flag and true when
     * none does, including for an empty map. Callers read true as "skip this kitchen"; after
     * removeNonPrintableGroups that happens only when every round was removed.
     */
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
        return true;
    }

    /**
     * Remind ticket for a K80 printer. The details of all rounds are flattened in round order,
     * grouped, separated by round and given kitchen names, then laid out through addRemindK58View,
     * the same builder the K58 path uses.
     */
    private void printRemindK80(String receivedOrderID, int times, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedByRound) {
        List<PrintOrderDetailGroup> listItems;
        // Options are applied as ALL_ITEM so the whole kitchen's items go on one remind ticket.
        // getPrintLabelItems then deep-copies the details, so the separator flags and kitchen
        // names set next land on the copies, not on orderDetails.
        PrintData tmpPrintData = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);

        // lấy danh sách tên nguyên liệu
        listItems = getPrintLabelItems(flattenOrderDetails(groupedByRound), tmpPrintData.getPrintInfo().getEDisplayItemType(), true);
        // Thời gian báo chế biến

        markTimesSeparators(true, listItems);

        // Tên bếp
        applyKitchenNames(listItems);

        // receivedOrderID is the job title and times the copy count taken from the PrintOrderJob.
        RemindKitchenPrintArgument remindKitchenPrintArgument = new RemindKitchenPrintArgument(tmpPrintData, receivedOrderID, times);

        addRemindK58View(remindKitchenPrintArgument, order, listItems);

    }

    private void printRemindK58(String receivedOrderID, int times, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedByRound) {
        List<PrintOrderDetailGroup> listItems;

        // K58 remind ticket, built exactly like printRemindK80, including the single ALL_ITEM
        // ticket per kitchen.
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
     * Flattens rounds into one list: each parent followed by its children, rounds in map order;
     * null rounds are skipped. Example: round 1 {Combo[Burger, Fries]}, round 2 {Tea} gives Combo,
     * Burger, Fries, Tea.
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
     * Same flattening for a single round's wrappers, parent then children; the list itself must
     * not be null.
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
     * Resolves kitchens for a top-level dish built from materials, adds them to printKitchenIds
     * and stores what it found back on the detail. Returns true only when the detail already had a
     * child print kitchen ID; every other path returns false even after adding IDs, so
     * getPrintKitchenIds also applies its item-kitchen fallback.
     */
    private boolean fillKitchenIdsForDetail(HashSet<String> printKitchenIds, OrderDetail orderDetail, List<OrderDetail> currentDetails) {
        try {
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
            // A child print kitchen ID found here may have been stored by an earlier call through
            // the single-dish branch below, which makes repeated calls cheap.
            if (!CommonUtils.isNullOrBlank(orderDetail.getChildPrintKitchenBarID())) {
                printKitchenIds.add(orderDetail.getChildPrintKitchenBarID());
                return true;
            } else {
                // A detail with a child item ID looks up the kitchens of that item.
                if (!CommonUtils.isNullOrBlank(orderDetail.getChildItemID())) {
                    String kitchenId = null;
                    if (canServeMultiDish) {
                        // Multi-dish: the first row returned supplies a comma list of kitchen IDs;
                        // every ID in it is added, and the list is copied onto the detail so later
                        // kitchen filters can match on it.
                        List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance()
                                .getExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen(orderDetail.getChildItemID());
                        if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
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
                        // Single-dish: only the item's first kitchen is used, and it is stored as
                        // the child print kitchen ID so the next call takes the early return.
                        List<Kitchen> list = SQLiteInventoryItemBL.getInstance()
                                .getKitchenListByInventoryItemID(orderDetail.getChildItemID());
                        if (list != null && !list.isEmpty()) {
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
                        // A parent in multi-dish mode: the item IDs of its children in
                        // currentDetails are joined with ';' for one query. Example: children with
                        // items I1 and I2 give "I1;I2". A single-dish parent adds nothing here.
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

                                // Only rows for the parent's own item are used, each kitchen once.
                                // Every such kitchen goes into the detail's kitchen list, but only
                                // kitchens whose area matches the detail's area, or rows with a
                                // blank or all-zero area, go into the print set.
                                for (InventoryItemByKitchen kitchen : listPrintKitchenIds) {
                                    if (!TextUtils.equals(orderDetail.getItemID(), kitchen.getInventoryItemID())
                                            || listKitchenID.toString().contains(kitchen.getKitchenID())) continue;
                                    if (!listKitchenID.toString().isEmpty()) listKitchenID.append(",");
                                    listKitchenID.append(kitchen.getKitchenID());
                                    String areaID = (CommonUtils.isNullOrBlank(kitchen.getAreaServiceID()))
                                            ? "00000000-0000-0000-0000-000000000000"
                                            : kitchen.getAreaServiceID();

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
            // Errors are logged and the method still returns false, so the item-kitchen fallback
            // in getPrintKitchenIds applies.
            CommonUtils.logException(e);
        }

        return false;
    }

    /**
     * Runs from the PrinterManager callback after a changed-order print. When isOpenCashBox is
     * false it marks the details of receivedOrderID printed in the order or booking table, clears
     * merge and transfer flags through updateChangedHistory, and posts OnPrintDirectComplete. It
     * then shows failed kitchens, notifies the listener and, when asked, schedules
     * WeighStatusNotifier. valuesInTicket holds the successful prints and printDataErrors the
     * failed ones.
     */
    private void onPrintFinished(boolean isOpenCashBox, boolean isBooking, String receivedOrderID, OrderChangedHistory orderChangedHistory, boolean isShowToNotifyWeighing, List valuesInTicket, List printDataErrors) {
        try {
            if (!isOpenCashBox) {
                if (!isBooking) {
                    SQLiteOrderBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(receivedOrderID);
                } else {
                    SQLiteBookingBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(receivedOrderID);
                }

                // isBooking is passed as updateChangedHistory's isPrintChanges, so for an order
                // (false) that method also marks merged changes printed and re-saves the order.
                updateChangedHistory(receivedOrderID, orderChangedHistory, isBooking);
                EventBus.getDefault().post(new OnPrintDirectComplete());
            }
            showPrintErrorToast(printDataErrors);
            if (printCompletedListener != null)
                printCompletedListener.onPrintCompleted();
            if (isShowToNotifyWeighing) {
                // yêu cầu cân món ăn
                Handler handler = new Handler();
                // The no-argument Handler binds to the calling thread's Looper; the weighing
                // notice runs one second later on that thread.
                handler.postDelayed(new WeighStatusNotifier(this), 1000);
            }
        } catch (Exception ex) {
            // An exception above turns the outcome into onPrintError instead of onPrintCompleted.
            if (printCompletedListener != null)
                printCompletedListener.onPrintError();
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends sticker labels per kitchen for the order's details; bookings are skipped. Kitchens
     * whose stamp timing is AFTER_RETURN, kitchens without label settings and kitchens whose label
     * settings say skip are passed over. Each job goes to PrintLabelManager with this fragment as
     * callback, so onPrintComplete runs per job.
     */
    private void printLabelsForKitchens(Order order, List<OrderDetail> orderDetails) {
        try {
            if (order.isBooking())
                return;

            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
            // Child resolution is on here, so parents built from materials contribute their
            // children's kitchens.
            HashSet<String> printKitchenIds4PrintLabel = getPrintKitchenIds(orderDetails, true);

            if (printKitchenIds4PrintLabel != null && !printKitchenIds4PrintLabel.isEmpty()) {
                // Wrapped once, then filtered per kitchen; filterDetailsByKitchen keeps a combo or
                // material-dish parent only together with the children that match.
                List<OrderDetailWrapper> wrappers = DetailHelper.groupOrderDetailsFlagged(orderDetails, true, true);
                for (String printKitchenId : printKitchenIds4PrintLabel) {
                    Kitchen kitchen = SQLiteInventoryItemBL.getInstance().getKitchenByKitchenID(printKitchenId);
                    if (kitchen != null && kitchen.getPrintStampTime() == ReturnTiming.AFTER_RETURN.getValue())
                        continue;
                    PrintLabelData printLabelData = PrintLabelManager.findPrintLabelByKitchen(printKitchenId);
                    if (printLabelData == null || printLabelData.getPrintInfo().isSkipPrint())
                        continue;
                    PrintLabelInfo printLabelInfo = printLabelData.getPrintInfo();
                    List<OrderDetail> filteredDetails = filterDetailsByKitchen(canServeMultiDish, wrappers, printKitchenId);
                    // buildPrintItems returns null for an empty filtered list, and the LabelJob
                    // receives that null.
                    List<PrintOrderDetailGroup> listItems = buildPrintItems(filteredDetails, printLabelInfo.getDisplayItemType());

                    LabelJob printLabelJob = new LabelJob(order.getOrderID(), printLabelInfo, CommonUtils.dbOptionValues.getRestaurantTel(), CommonUtils.dbOptionValues.getRestaurantName(), order, listItems);

                    PrintLabelManager.getInstance().printLabel(printLabelJob, this);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Joins the names of failed kitchens with ", " and shows them in a print toast; entries
     * without a kitchen name are skipped. Example: failures for Grill and Bar give "Grill, Bar"
     * inside the error string resource. Tapping the toast opens the print settings through
     * SettingsActivity with the PRINT_SETTING extra. Nothing is shown for a null or empty list.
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
        toastPrint.setClickListener(new MISAToastPrint.IClickToastPrint() {
            @Override
            public void onClickToast(MISAToastPrint disable) {
                try {
                    // The fragment may already be detached when the toast is tapped, so the
                    // activity is checked before starting the settings screen.
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Sets the kitchen name of an order detail from the kitchens it is printed to.
     */
    private void setKitchenNames(List<Kitchen> kitchens, OrderDetail orderDetail, boolean isPrintAll) {
        // isPrintAll is the multi-dish flag passed in by applyKitchenNames. In that mode an
        // OTHER_DIFFERENT item is named after its print kitchen, and any other item gets the names
        // of every kitchen in its comma list, in list order. Example: list "k1,k2" with k1 named
        // Hot and k2 named Cold gives "Hot,Cold".
        String kitchenID = null;
        if (isPrintAll) {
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
                // An empty result, such as a list of unknown IDs, leaves the existing kitchen name
                // untouched.
                if (!result.isEmpty()) {
                    orderDetail.setKitchenName(result);
                }
            }
        } else {
            // Single mode: the first non-blank of print kitchen, other print kitchen and item
            // kitchen is used, and the first kitchen with that ID supplies the name.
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

    /**
     * Fills kitchen names shown on tickets with several rounds. A plain item is named only when
     * its same-kitchen flag is false, that is when filterByKitchenBar placed it among other
     * kitchens' items. For combos and dishes from materials every child is named, flagged or not.
     * An exception is logged and the remaining groups stay unnamed.
     */
    private void applyKitchenNames(List<PrintOrderDetailGroup> detailGroups) {
        try {
            if (detailGroups != null) {
                // Loaded here only while the static list is still null, for example when the load
                // in onViewCreated threw.
                if (kitchens == null)
                    kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
                boolean isMultiDish = PermissionManager.getInstance().canServeMultiDish();
                for (PrintOrderDetailGroup group : detailGroups) {
                    OrderDetail orderDetailRoot = group.getOrderDetail();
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

    /**
     * Overwrites the cancel name on every given detail with the current employee's full name;
     * without a logged-in employee nothing changes.
     */
    private void setCancelNames(List<OrderDetail> orderDetails) {
        if (AppController.currentEmployee != null) {
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setCancelName(AppController.currentEmployee.getFullName());
            }
        }
    }

    /**
     * Sets the sender name only where it is blank, on the orderDetails field, using the current
     * employee's full name.
     */
    private void setSenderNames() {
        if (orderDetails != null)
            for (OrderDetail orderDetail : orderDetails) {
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
        // Runs only when multi-dish serving applies now and change data is saved, and only when
        // both the stored and the passed history exist and the passed one marks a merge or an item
        // transfer.
        boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
        if (canServeMultiDish && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
            OrderChangedHistory orderChangedHistoryFromDb = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refID);
            if (orderChangedHistoryFromDb != null && orderChangedHistory != null) {
                boolean isSelectChangedHistory = orderChangedHistory.isMergeOrder() || orderChangedHistory.isTranferItem();
                if (isSelectChangedHistory) {
                    orderChangedHistoryFromDb.setMergeOrder(false);
                    orderChangedHistoryFromDb.setTranferItem(false);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(refID, isPrintChanges, orderChangedHistoryFromDb, true);
                    // For an order (isPrintChanges false) the merged changes are also marked
                    // printed, and the order is reloaded and re-saved in EDIT mode with its
                    // details.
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
        // Example: groups with rounds 1, 1, 2, 3 mark the second group (end of round 1) and the
        // third (end of round 2). A group's last child gets the flag when it has children,
        // otherwise the group's own detail. Nothing is marked when isDisplayBySendTimes is false
        // or every group is in one round.
        if (isDisplayBySendTimes) {
            int previousSequence = -1;
            for (int index = 0; index < detailGroups.size(); index++) {
                PrintOrderDetailGroup currentGroup = detailGroups.get(index);
                // At index 0 previousGroup is the first group itself, but previousSequence is
                // still -1 then, so it is never marked there.
                PrintOrderDetailGroup previousGroup = index > 0
                        ? detailGroups.get(index - 1)
                        : detailGroups.get(0);
                OrderDetail currentDetail = currentGroup.getOrderDetail();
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
        // Only wrappers with a child list are touched, and the parent flag is only cleared, never
        // set. Example: a combo kept by filterByKitchenBar's show-in-same-time rule although all
        // its children belong to other kitchens loses its flag here.
        for (Map.Entry<Integer, List<OrderDetailWrapper>> node : mapDetailBySendTimes.entrySet()) {
            List<OrderDetailWrapper> thisTimeWrappers = node.getValue();
            for (OrderDetailWrapper orderWrapper : thisTimeWrappers) {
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
        // Installs the listener used by the PrintOrderJob handler; when it fires with a print
        // pending it runs printAllViews, which accepts only remind tickets on lnRoot.
        if (layoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered after printing; hasPendingPrint alone stops later
                // layout passes from printing again.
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
        // Lays out cancelled-item tickets, or a cancelled order's ticket per printOrderType, for
        // each kitchen. A non-null request limits the print to the request's kitchen and marks the
        // views as reprints. Returns true when at least one kitchen with a K58 or K80 printer
        // received a layout call, even if its builder returned no view.
        boolean hasPrint;
        boolean isRequest = orderRequest != null;
        if (orderDetails != null && !orderDetails.isEmpty()) {
            hasPrint = false;
            // The round check reads the orderDetails field, not the parameter, so a handler must
            // set the field before calling this.
            boolean hasTimesSendKitchen = KitchenRoundUtils.hasAnyRound(this.orderDetails);
            HashSet<String> itemIDs = new HashSet<>();
            // A normal print targets every kitchen or bar referenced by the details; a request
            // targets only the kitchen ID carried in the request.
            if (!isRequest) {
                itemIDs = getItemIdSet(orderDetails);
            } else {
                itemIDs.add(orderRequest.getKitchenID());
            }
            List<PrintData> printDataList = new ArrayList<>();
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
                // The details are deep-copied through a Gson round trip before wrapping, so the
                // same-kitchen flags filterByKitchenBar writes do not reach the caller's objects.
                List<OrderDetailWrapper> orderDetailWrappers = DetailHelper.groupOrderDetailsEdit((List<OrderDetail>) GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(orderDetails), new TypeToken<List<OrderDetail>>() {
                }.getType()), true);
                LinkedHashMap<Integer, List<OrderDetailWrapper>> mapDetailBySendTimes = KitchenRoundUtils.groupWrappersByRound(orderDetailWrappers);
                for (String itemID : itemIDs) {
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(printDataList, itemID);
                    // hasTimesSendKitchen doubles as isPrintChangeOrder, so other kitchens' items
                    // are appended only when the order has rounds and show-in-same-time is on, or
                    // there are no print settings.
                    LinkedHashMap<Integer, List<OrderDetailWrapper>> mapDetailByKitchen = filterByKitchenBar(hasTimesSendKitchen, mapDetailBySendTimes, itemID, printData != null && printData.getPrintInfo() != null ? printData.getPrintInfo().isShowItemInSameTime() : true);
                    if (printData != null && mapDetailByKitchen != null && !mapDetailByKitchen.isEmpty()) {
                        // Descriptions are written onto every wrapper for this kitchen's display
                        // type just before its tickets are built.
                        PrintOrderUtils.setWrapperMaterialDescriptions(orderDetailWrappers, printData.getPrintInfo().getEDisplayItemType());
                        // Without rounds no flag cleanup, round removal or category grouping is
                        // done, and every filtered item prints.
                        if (hasTimesSendKitchen) {
                            resetSameKitchenBarFlags(mapDetailByKitchen);
                            removeNonPrintableGroups(mapDetailByKitchen);
                            // Skips this kitchen entirely when the round check finds no same-bar
                            // item.
                            if (hasSameKitchenBarItem(mapDetailByKitchen))
                                continue;
                            PrintOrderUtils.groupByMenuCategory(mapDetailByKitchen);
                        }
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
        // Three independent modes can each add tickets: one ticket for everything, one per round,
        // and per-item tickets; copy count and reprint flag go to every view.
        PrintInfo printInfo = printData.getPrintInfo();
        PrintData copyDataAllItem = null;

        // One-ticket mode puts every filtered item on a single ticket, with round separators and
        // kitchen names only when the order has rounds.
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


        // Per-round mode applies only to orders with rounds: one SPLIT_ITEMS_TIMES_SEND_KITCHEN
        // ticket per non-empty round, reusing the ALL_ITEM options.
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
                markTimesSeparators(true, groupsTime);
                applyKitchenNames(groupsTime);
                OrderPrintWrapper orderPrintTimesWrapper = new OrderPrintWrapper(PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN.getValue(), times, true, copyDataAllItem, order);
                addCancelledK58View(isRequest, position, orderPrintTimesWrapper, groupsTime, printOrderType);
            }
        }

        // Per-item mode. Drinks (CONCOCTION, DRINK_BOTTLED, DRINK_BY_GROUP) are numbered across
        // the whole kitchen as "n/total", with total from countUnservedDrinks; other items restart
        // at 1 per item. Example with split on: a cocktail of quantity 2 and a bottled drink of 1
        // give "1/3", "2/3", "3/3", and a soup of quantity 2 gives "1" and "2".
        if (printInfo.isIsPrintOnceItem() && mapDetail != null && !mapDetail.isEmpty()) {
            PrintData copyData = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ONCE_ITEM);
            PrintInfo childPrintInfo = copyData.getPrintInfo();
            int unservedQty = countUnservedDrinks(mapDetail, childPrintInfo.isIsPrintSplitItems());
            int globalIndex = 1;

            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : mapDetail.entrySet()) {
                int times = entry.getKey();
                List<OrderDetailWrapper> timesList = entry.getValue();
                if (timesList == null || timesList.isEmpty()) continue;

                // The round's wrapper count, not the flattened detail count, is passed as the
                // number of items in this round.
                int totalTimesWrapperChildDetail = timesList.size();
                List<OrderDetail> flat = flattenOrderDetailWrappers(timesList);
                List<PrintOrderDetailGroup> groupsTime = getPrintLabelItems(flat, childPrintInfo.getEDisplayItemType(), false);
                for (PrintOrderDetailGroup group : groupsTime) {
                    // With rounds, groups whose parent is not flagged for this kitchen get no
                    // ticket.
                    if (hasTimesSendKitchen && !group.getOrderDetail().isPrintSameKitchenBar()) continue;
                    OrderDetail parentOrderDetail = group.getOrderDetail();
                    List<PrintOrderDetailGroup> groups = new ArrayList<>();
                    groups.add(group);

                    List<OrderDetail> children = group.getOrderDetailList();
                    if (childPrintInfo.isIsPrintSplitItems()) {//tách từng món trong từng đơn
                        // Split mode prints one ticket per unserved unit, rounding the difference:
                        // 2.4 ordered with 0 served gives 2 tickets, and 0.4 gives none.
                        int down = (int) Math.round(parentOrderDetail.getQuantity() - parentOrderDetail.getServedQuantity());
                        if (down < 1) continue;
                        if (parentOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                                || parentOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            // A combo or dish from materials gets one ticket per unit of each
                            // flagged child, each ticket showing the parent with that single
                            // child; the drink test uses the child's original item type.
                            if (children == null || children.isEmpty()) continue;
                            for (int i = 0; i < children.size(); i++) {
                                OrderDetail child = children.get(i);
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

                                int qtyDown = (int) Math.round(child.getQuantity() - child.getServedQuantity());
                                if (qtyDown < 1) continue;
                                for (int downIdx = 0; downIdx < qtyDown; downIdx++) {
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

                            // Template 1 replaces the group with one carrying a parenthesised
                            // addition text built from childDetailsByParent before the copies are
                            // printed.
                            if (childPrintInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                groups = buildAdditionTexts(groups, childPrintInfo.getEDisplayItemType());
                            }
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
                        // Without split, each flagged child of a combo gets one ticket numbered by
                        // its position in the full child list: children A, B, C with only A and C
                        // flagged print "1" and "3".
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
                        // Any other item gets one ONCE_ITEM ticket for the whole group, whatever
                        // its quantity.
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

    /**
     * Clears lnRoot and installs the listener that prints the laid-out views through
     * printChangedOrder. The arguments are forwarded in order, so isReprint reaches
     * onPrintFinished as isOpenCashBox (true skips every database update), isPrintAll as isBooking
     * (picks the booking table) and isSelectChangedHistory as the weighing-notice flag.
     */
    private void resetAndObserveLayout(String finalRefID, boolean isReprint, OrderChangedHistory orderChangedHistory, boolean isPrintAll, View root, boolean isSelectChangedHistory) {
        lnRoot.removeAllViews();
        if (layoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hasPendingPrint) {
                    printChangedOrder(finalRefID, orderChangedHistory, isReprint, isPrintAll, isSelectChangedHistory);
                    hasPendingPrint = false;
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    /**
     * K80 cancelled-item tickets, laid out with the same three independent modes as printOnK58:
     * one ticket for everything, one per round when there are rounds, and per-item tickets.
     * isDistributeItemsBySendKitchens is the reprint flag and numberTimes the copy count, both
     * handed to every view unchanged.
     */
    private void buildPrintWrappers(boolean isDistributeItemsBySendKitchens, int numberTimes, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> orderDetails, boolean printInDifferentTimes, PrintOrderType printOrderType) {
        PrintInfo printInfo = printData.getPrintInfo();
        PrintData printData1 = null;
        // One-ticket mode; separators and kitchen names are applied only when the order was sent
        // in several rounds.
        if (printInfo.isIsPrintInOneTicket()) {
            PrintKitchenType printKitchenType = PrintKitchenType.ALL_ITEM;
            printData1 = PrintOrderUtils.applyPrintOptions(printData, printKitchenType);
            List<OrderDetail> orderDetailList = flattenOrderDetails(orderDetails);
            List<PrintOrderDetailGroup> printOrderDetailsGroup = getPrintLabelItems(orderDetailList, printData1.getPrintInfo().getEDisplayItemType(), false
            );
            markTimesSeparators(printInDifferentTimes, printOrderDetailsGroup);
            if (printInDifferentTimes) {
                applyKitchenNames(printOrderDetailsGroup);
            }
            OrderPrintWrapper wrapper = new OrderPrintWrapper(printKitchenType.getValue(), printData1, order, printInDifferentTimes
            );
            addCancelledK80View(isDistributeItemsBySendKitchens, numberTimes, wrapper, printOrderDetailsGroup, printOrderType);
        }

        // Per-round mode reuses the ALL_ITEM options of the one-ticket mode, or applies them now
        // when that mode is off.
        if (printInfo.isIsPrintOnceItemTimes() && printInDifferentTimes && !orderDetails.isEmpty()) {
            if (printData1 == null) {
                PrintKitchenType printKitchenType = PrintKitchenType.ALL_ITEM;
                printData1 = PrintOrderUtils.applyPrintOptions(printData, printKitchenType);
            }
            for (Map.Entry<Integer, List<OrderDetailWrapper>> orderDetail : orderDetails.entrySet()) {
                int index = orderDetail.getKey();
                List<OrderDetailWrapper> orderDetailObjects = orderDetail.getValue();
                if (orderDetailObjects == null || orderDetailObjects.isEmpty()) {
                    continue;
                }
                List<OrderDetail> orderDetailList = flattenOrderDetailWrappers(orderDetailObjects);
                if (orderDetailList == null || orderDetailList.isEmpty()) {
                    continue;
                }

                List<PrintOrderDetailGroup> printOrderDetailsGroup = getPrintLabelItems(orderDetailList, printData1.getPrintInfo().getEDisplayItemType(
                ), true);
                markTimesSeparators(true, printOrderDetailsGroup);
                applyKitchenNames(printOrderDetailsGroup);
                OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN.getValue(), index, true, printData1, order);
                addCancelledK80View(isDistributeItemsBySendKitchens, numberTimes, wrapper, printOrderDetailsGroup, printOrderType);
            }
        }

        if (printInfo.isIsPrintOnceItem() && orderDetails != null && !orderDetails.isEmpty()) {
            PrintKitchenType printKitchenType = PrintKitchenType.ONCE_ITEM;
            PrintData printData2 = PrintOrderUtils.applyPrintOptions(printData, printKitchenType);
            PrintInfo printInfo2 = printData2.getPrintInfo();
            // The drink total is counted once for the kitchen; presentDrink then runs across all
            // rounds and groups, so drink numbers never restart.
            int totalDrinks = countUnservedDrinks(orderDetails, printInfo2.isIsPrintSplitItems());

            int presentDrink = 1;
            for (Map.Entry<Integer, List<OrderDetailWrapper>> orderDetail : orderDetails.entrySet()) {
                int index = orderDetail.getKey();
                List<OrderDetailWrapper> orderDetailObjects = orderDetail.getValue();
                if (orderDetailObjects == null || orderDetailObjects.isEmpty()) {
                    continue;
                }
                int countOrderDetailObject = orderDetailObjects.size();
                List<OrderDetail> orderDetailList = flattenOrderDetailWrappers(orderDetailObjects);
                List<PrintOrderDetailGroup> printOrderDetailsGroup =
                        getPrintLabelItems(orderDetailList, printInfo2.getEDisplayItemType(), false);
                for (PrintOrderDetailGroup printOrderDetailGroup : printOrderDetailsGroup) {
                    // Without rounds every group prints; with rounds only groups whose parent is
                    // flagged for this kitchen do.
                    if (!printInDifferentTimes || printOrderDetailGroup.getOrderDetail().isPrintSameKitchenBar()) {
                        List<PrintOrderDetailGroup> orderDetailGroupsTarget = new ArrayList<>();
                        orderDetailGroupsTarget.add(printOrderDetailGroup);
                        OrderDetail orderDetail1 = printOrderDetailGroup.getOrderDetail();
                        List<OrderDetail> orderDetails1 = printOrderDetailGroup.getOrderDetailList();
                        if (!printInfo2.isIsPrintSplitItems()) {
                            // Non-split combo or dish from materials: one ONCE_ITEM ticket per
                            // qualifying child, numbered by the child's position in the list.
                            if (orderDetail1.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail1.getEInventoryItemType() == InventoryItemType.COMBO) {
                                if (orderDetails1 == null || orderDetails1.isEmpty()) {
                                    continue;
                                }
                                for (int i = 0; i < orderDetails1.size(); i++) {
                                    OrderDetail subOrderDetail = orderDetails1.get(i);
                                    if (!printInDifferentTimes || subOrderDetail.isPrintSameKitchenBar()) {
                                        PrintOrderDetailGroup printOrderDetailGroupTarget = new PrintOrderDetailGroup();
                                        printOrderDetailGroupTarget.setOrderDetail(orderDetail1);
                                        List<OrderDetail> orderDetailTargets = new ArrayList<>();
                                        orderDetailTargets.add(subOrderDetail);
                                        printOrderDetailGroupTarget.setOrderDetailList(orderDetailTargets);
                                        printOrderDetailGroupTarget.setLabel(printOrderDetailGroup.getLabel());
                                        List<PrintOrderDetailGroup> orderDetailGroupsTarget2 = new ArrayList<>();
                                        orderDetailGroupsTarget2.add(printOrderDetailGroupTarget);
                                        OrderPrintWrapper wrapper = new OrderPrintWrapper(
                                                subOrderDetail.getItemID(),
                                                String.format("%d", i + 1),
                                                PrintKitchenType.ONCE_ITEM.getValue(),
                                                printData2,
                                                order
                                        );
                                        wrapper.setHasTimesSendKitchen(printInDifferentTimes);
                                        wrapper.setNumberTimesSendKitchen(index);
                                        wrapper.setNumberItemOfTimesSendKitchen(countOrderDetailObject);
                                        addCancelledK80View(
                                                isDistributeItemsBySendKitchens,
                                                numberTimes,
                                                wrapper,
                                                orderDetailGroupsTarget2,
                                                printOrderType);
                                    }
                                }
                            } else {
                                // Non-split plain item: one ticket for the whole group, carrying
                                // the round number and the round's wrapper count.
                                OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), printData2, order);
                                wrapper.setHasTimesSendKitchen(printInDifferentTimes);
                                wrapper.setNumberTimesSendKitchen(index);
                                wrapper.setNumberItemOfTimesSendKitchen(countOrderDetailObject);
                                addCancelledK80View(isDistributeItemsBySendKitchens, numberTimes, wrapper, orderDetailGroupsTarget, printOrderType);
                            }
                        } else {
                            // Split mode: one ticket per unserved unit, difference rounded; below
                            // one unit nothing prints. Example: 3 ordered and 1 served gives
                            // tickets "1" and "2", or "n/total" for drinks.
                            int quantity = (int) Math.round(orderDetail1.getQuantity() - orderDetail1.getServedQuantity());
                            if (quantity < 1) {
                                continue;
                            }
                            if (orderDetail1.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail1.getEInventoryItemType() == InventoryItemType.COMBO) {
                                if (orderDetails1 == null || orderDetails1.isEmpty()) {
                                    continue;
                                }
                                for (OrderDetail subOrderDetail : orderDetails1) {
                                    if (!printInDifferentTimes || subOrderDetail.isPrintSameKitchenBar()) {
                                        PrintOrderDetailGroup printOrderDetailGroupTarget = new PrintOrderDetailGroup();
                                        printOrderDetailGroupTarget.setOrderDetail(orderDetail1);
                                        List<OrderDetail> orderDetailTargets = new ArrayList<>();
                                        orderDetailTargets.add(subOrderDetail);
                                        printOrderDetailGroupTarget.setOrderDetailList(orderDetailTargets);
                                        printOrderDetailGroupTarget.setLabel(printOrderDetailGroup.getLabel());
                                        List<PrintOrderDetailGroup> orderDetailGroupsTarget2 = new ArrayList<>();
                                        orderDetailGroupsTarget2.add(printOrderDetailGroupTarget);
                                        // Each child's own unserved quantity drives its ticket
                                        // count, independent of the parent's quantity.
                                        int subQuantity = (int) Math.round(subOrderDetail.getQuantity()
                                                - subOrderDetail.getServedQuantity());

                                        if (subQuantity < 1) {
                                            continue;
                                        }
                                        for (int k = 0; k < subQuantity; k++) {
                                            boolean isDrinkInventory = false;
                                            InventoryItemType inventoryItemType =
                                                    InventoryItemType.getInventoryItemType(subOrderDetail.getInventoryItemTypeOrigin());
                                            if (inventoryItemType == InventoryItemType.CONCOCTION
                                                    || inventoryItemType == InventoryItemType.DRINK_BOTTLED
                                                    || inventoryItemType == InventoryItemType.DRINK_BY_GROUP) {
                                                isDrinkInventory = true;
                                            }
                                            OrderPrintWrapper wrapper = new OrderPrintWrapper(
                                                    subOrderDetail.getItemID(),
                                                    isDrinkInventory ? String.format("%d/%d", presentDrink, totalDrinks)
                                                            : String.format("%d", k + 1),
                                                    PrintKitchenType.SPLIT_ITEM.getValue(),
                                                    printData2,
                                                    order
                                            );
                                            wrapper.setHasTimesSendKitchen(printInDifferentTimes);
                                            wrapper.setNumberTimesSendKitchen(index);
                                            wrapper.setNumberItemOfTimesSendKitchen(countOrderDetailObject);
                                            addCancelledK80View(
                                                    isDistributeItemsBySendKitchens,
                                                    numberTimes,
                                                    wrapper,
                                                    orderDetailGroupsTarget2,
                                                    printOrderType
                                            );
                                            if (isDrinkInventory) {
                                                presentDrink++;
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Template 1 swaps the group for one with the parenthesised
                                // addition text before the loop, so every copy shares that text.
                                if (printInfo2.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                    orderDetailGroupsTarget = buildAdditionTexts(orderDetailGroupsTarget, printInfo2.getEDisplayItemType());
                                }
                                for (int j = 0; j < quantity; j++) {
                                    boolean isDrinkInventory = false;
                                    if (orderDetail1.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                            || orderDetail1.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                            || orderDetail1.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                                        isDrinkInventory = true;
                                    }
                                    OrderPrintWrapper wrapper = new OrderPrintWrapper(
                                            orderDetail1.getItemID(),
                                            isDrinkInventory ? String.format("%d/%d", presentDrink, totalDrinks)
                                                    : String.format("%d", j + 1),
                                            PrintKitchenType.SPLIT_ITEM.getValue(),
                                            printData2,
                                            order
                                    );
                                    wrapper.setHasTimesSendKitchen(printInDifferentTimes);
                                    wrapper.setNumberTimesSendKitchen(index);
                                    wrapper.setNumberItemOfTimesSendKitchen(countOrderDetailObject);
                                    addCancelledK80View(isDistributeItemsBySendKitchens, numberTimes, wrapper, orderDetailGroupsTarget, printOrderType);
                                    if (isDrinkInventory) {
                                        presentDrink++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used by the send-kitchen-bar handler: clears lnRoot and installs a listener that prints
     * every laid-out view through printKitchenBarOrders for the whole list of bars.
     */
    private void showKitchenBarsAfterLayout(List<OrderSendKitchenBar> orderSendKitchenBars, View view) {
        lnRoot.removeAllViews();
        if (layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener); // xóa cũ nếu có
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hasPendingPrint) {
                    printKitchenBarOrders(orderSendKitchenBars);
                    hasPendingPrint = false;
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Used by printReturnOrder: clears lnRoot and installs a listener that prints through
     * printTempOrder, which receives isBold as its isReprint argument; the caller passes false, so
     * the details are marked printed afterwards.
     */
    private void showMessageAfterLayout(String message, boolean isBold, View view) {
        lnRoot.removeAllViews();
        if (layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener); // xóa cũ nếu có
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hasPendingPrint) {
                    printTempOrder(message, isBold);
                    hasPendingPrint = false;
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Lays out one change ticket per cached change set, for kitchens that have print settings. A
     * set with exactly one property change is skipped when the printer's modes say that kind of
     * change is not shown; a set with two is skipped only when neither may be shown; other sizes
     * always print. Returns true when at least one view was added; an exception is logged and ends
     * the loop.
     */
    private boolean addChangedOrderViews(List<DataContentCache> dataContentCache, Order order, boolean isReprint, int copyCount) {
        boolean hasData = false;
        try {
            if (dataContentCache != null && !dataContentCache.isEmpty()) {
                List<OrderPropertyChanged> orderPropertyChangedList = null;
                for (DataContentCache content : dataContentCache) {
                    String kitchenId = content.getKitchenID();
                    orderPropertyChangedList = content.getListOrderPropertyChangeds();
                    // Change sets for kitchens without print settings are skipped without any
                    // message.
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(printDataList, kitchenId);
                    if (printData == null) continue;
                    PrintInfo printInfo = printData.getPrintInfo();
                    // Material descriptions are written on the orderDetails field for this
                    // kitchen's display type.
                    PrintOrderUtils.setMaterialDescriptions(getContext(), orderDetails, printData.getPrintInfo().getEDisplayItemType());
                    // Example: a single CHANGE_EMPLOYEE_SERVE change on a one-ticket-only printer
                    // whose one-ticket service flag is off is skipped. When both modes are on, the
                    // change is skipped only if neither mode's flag allows it; other change kinds
                    // always pass.
                    if (orderPropertyChangedList.size() == 1) {
                        OrderPropertyChanged orderPropertyChanged = orderPropertyChangedList.get(0);
                        if (!printInfo.isIsPrintInOneTicket() || !printInfo.isIsPrintOnceItem()) {
                            if (printInfo.isIsPrintInOneTicket()) {
                                if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE) {
                                    if (!printInfo.ismIsDisplayServiceOneTicket()) {
                                        continue;
                                    }
                                } else {
                                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER) {
                                        if (!printInfo.ismIsDisplayGuessQuantityOneTicket()) {
                                            continue;
                                        }
                                    }
                                }
                            } else if (printInfo.isIsPrintOnceItem()) {
                                if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE) {
                                    if (!printInfo.ismIsDisplayServiceOnceItem()) {
                                        continue;
                                    }
                                } else {
                                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER) {
                                        if (!printInfo.isIsDisplayGuessQuantityOnceItem()) {
                                            continue;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE) {
                                if (!printInfo.ismIsDisplayServiceOneTicket() && !printInfo.ismIsDisplayServiceOnceItem()) {
                                    continue;
                                }
                            } else {
                                if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER) {
                                    if (!printInfo.ismIsDisplayGuessQuantityOneTicket() && !printInfo.isIsDisplayGuessQuantityOnceItem()) {
                                        continue;
                                    }
                                }
                            }
                        }

                    } else if (orderPropertyChangedList.size() == 2) {
                        // Each flag starts true and is overwritten only by a change of its own
                        // kind, so a pair made of a hidden serve change and some other change is
                        // still printed.
                        boolean canService = true, canQuantity = true;
                        for (OrderPropertyChanged orderPropertyChangedCheck : orderPropertyChangedList) {
                            if (orderPropertyChangedCheck.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE) {
                                if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
                                    canService = printInfo.ismIsDisplayServiceOneTicket() || printInfo.ismIsDisplayServiceOnceItem();
                                } else if (printInfo.isIsPrintInOneTicket()) {
                                    canService = printInfo.ismIsDisplayServiceOneTicket();
                                } else if (printInfo.isIsPrintOnceItem()) {
                                    canService = printInfo.ismIsDisplayServiceOnceItem();
                                }
                            }
                            if (orderPropertyChangedCheck.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER) {
                                if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
                                    canQuantity = printInfo.ismIsDisplayGuessQuantityOneTicket() || printInfo.isIsDisplayGuessQuantityOnceItem();

                                } else if (printInfo.isIsPrintInOneTicket()) {
                                    canQuantity = printInfo.ismIsDisplayGuessQuantityOneTicket();
                                } else if (printInfo.isIsPrintOnceItem()) {
                                    canQuantity = printInfo.isIsDisplayGuessQuantityOnceItem();
                                }
                            }
                        }
                        if (!canService && !canQuantity) {
                            continue;
                        }
                    }
                    // The view renders the parameter order while its wrapper and tag use
                    // this.order; collectPageBitmaps reads the tag for paper width and kitchen
                    // grouping.
                    if (printInfo.getEPageType() == PageType.K58) {
                        View childLayout = new PrintOrderEditView(getContext(), isReprint, copyCount, content, new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, this.order)).getView(order, null);
                        if (childLayout == null) continue;
                        OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, this.order);
                        childLayout.setTag(orderPrintWrapper);
                        lnRoot.addView(childLayout);
                        hasData = true;

                    } else if (printInfo.getEPageType() == PageType.K80) {
                        View childLayout = new PrintOrderEditK80View(getContext(), isReprint, copyCount, content, new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, this.order)).getView(order, null);
                        if (childLayout == null) continue;
                        OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, this.order);
                        childLayout.setTag(orderPrintWrapper);
                        lnRoot.addView(childLayout);
                        hasData = true;
                    }
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return hasData;

    }

    /**
     * Captures every child of lnRoot for printing and groups the bitmaps by kitchen ID in
     * first-seen order; every tag must be an OrderPrintWrapper. Example: children for kitchens A,
     * B, A give [(A, [first, third]), (B, [second])], and each group keeps the PrintData of its
     * first view.
     */
    private void collectPageBitmaps(List<Pair<PrintData, List<Bitmap>>> Pairs, LinearLayout lnRoot) {
        if (lnRoot.getChildCount() > 0) {
            for (int j = 0; j < lnRoot.getChildCount(); j++) {
                View view = lnRoot.getChildAt(j);
                Object tag = view.getTag();
                OrderPrintWrapper orderPrintWrapper = (OrderPrintWrapper) tag;
                PrintData printData = orderPrintWrapper.getPrintData();
                // Height comes from the last measure pass, read before the width is changed to the
                // paper size below.
                int viewHeight = view.getMeasuredHeight();
                int viewWidth = 0;
                try {
                    LinearLayout.LayoutParams layouts = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (layouts != null) {
                        // The layout width is set to the printer's paper size and used as the
                        // bitmap width, so each page matches its printer.
                        view.getLayoutParams().width = printData.getPrintInfo().getPaperSize();
                        view.setLayoutParams(view.getLayoutParams());
                        viewWidth = view.getLayoutParams().width;
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                boolean didFindItSameKitchen = false;
                for (int i = 0; i < Pairs.size(); i++) {
                    Pair pair = (Pair) Pairs.get(i);
                    if (TextUtils.equals(((PrintData) pair.first).getKitchenID(), printData.getKitchenID())) {
                        Bitmap viewBitmap = captureViewBitmap(view, viewWidth, viewHeight);
                        ((List) pair.second).add(viewBitmap);
                        didFindItSameKitchen = true;
                        break;
                    }

                }
                // A kitchen seen for the first time starts a new group with this view's PrintData.
                if (!didFindItSameKitchen) {
                    List<Bitmap> bitmaps = new ArrayList<>();
                    Bitmap viewBitmap = captureViewBitmap(view, viewWidth, viewHeight);
                    bitmaps.add(viewBitmap);
                    Pairs.add(new Pair<>(printData, bitmaps));
                }

            }
        }

    }

    /**
     * Action of the listener installed by resetAndObserveLayout. The parameter names differ from
     * what is passed: kitchenName holds the reference ID, firstPrint the reprint flag,
     * isCancelOrderItem the booking flag and isDistributedKitchen the weighing-notice flag, all
     * handed on in the order onPrintFinished expects.
     */
    private void printChangedOrder(String kitchenName, OrderChangedHistory orderChangedHistory, boolean firstPrint, boolean isCancelOrderItem, boolean isDistributedKitchen) {
        List<Pair<PrintData, List<Bitmap>>> printPlans = new ArrayList<>();
        try {
            collectStartMillis = System.currentTimeMillis();
            // Chụp childview -> Bitmap
            collectPageBitmaps(printPlans, lnRoot);
            collectEndMillis = System.currentTimeMillis();
            // Gọi PrinterManager
            try {
                // The callback receives the successful and the failed prints; onPrintFinished uses
                // the failed list for the error toast.
                new PrinterManager((successes, failedPrintPlans) -> {
                    onPrintFinished(firstPrint, isCancelOrderItem, kitchenName, orderChangedHistory, isDistributedKitchen, successes, failedPrintPlans);
                }).printAll(printPlans);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private static List<Kitchen> kitchenList;


    /**
     * In phiếu order
     */
    private boolean printOrderItems(boolean isOrder, List<OrderDetail> orderDetails,
                                    PrintOrderRequest printRequest, int orderIndex) {
        // A non-null request means this is a reprint. A reprint targets only the single kitchen
        // named by the request's kitchen ID, not the kitchens derived from the details.
        boolean isReprint = printRequest != null;
        // A non-null request limits printing to its kitchen. isItemIdsEmpty stays true until some
        // kitchen is laid out or skipped by the round check, and decides both the result and the
        // database update below.
        boolean isItemIdsEmpty = true;
        try {
            if (orderDetails == null || orderDetails.isEmpty()) return false;

            // Rounds on the given details switch on flag cleanup, round removal, category grouping
            // and round separators.
            boolean enableRound = KitchenRoundUtils.hasAnyRound(orderDetails);

            // This local set of kitchen IDs hides the static kitchens field inside this method.
            HashSet<String> kitchens = new HashSet<>();
            if (!isReprint) {
                // get kitchen cần in dựa trên các khu vực đang phục vụ món
                kitchens = getItemIdSet(orderDetails);
            } else {
                kitchens.add(printRequest.getKitchenID());
            }
            List<PrintData> forPrint = new ArrayList<>();
            // user được phục vụ theo khu vực thì mới lấy kitchen theo khu vực, ngược lại lấy hết
            if (PermissionManager.getInstance().canServeMultiDish()) {
                HashSet<String> areaIds = PrintOrderUtils.getAreaServiceIDs(orderDetails);
                for (String areaId : areaIds) {
                    List<Kitchen> mKitchen = KitchenPrintHelper.getKitchensByAreaId(areaId);
                    List<PrintData> addToForPrint = PrintOrderUtils.getPrintDatasForKitchens(printDataList, mKitchen);
                    forPrint.addAll(addToForPrint);
                }
            } else {
                forPrint.addAll(printDataList);
            }
            if (kitchens != null) {
                // Details are wrapped and split by round once; each kitchen filters that same map,
                // and filterByKitchenBar rewrites the flags on the shared detail objects for every
                // kitchen in turn.
                LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedDetailMap = KitchenRoundUtils.groupWrappersByRound(DetailHelper.groupOrderDetailsFlagged(orderDetails, true, true));
                int i = 0;
                //for qua từng kitchen
                for (String kitchenBarId : kitchens) {
                    //lấy data kitchen đang in
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(forPrint, kitchenBarId);
                    LinkedHashMap<Integer, List<OrderDetailWrapper>> detailInKitchenBar = filterByKitchenBar(enableRound, groupedDetailMap, kitchenBarId, printData != null && printData.getPrintInfo() != null ? printData.getPrintInfo().isShowItemInSameTime() : true);
                    if (i > 0) {
                        startTime = System.currentTimeMillis();
                    }
                    endTime = System.currentTimeMillis();
                    Log.d("PrintOrderTimes", (endTime - startTime) + " ms");
                    if (printData != null && detailInKitchenBar != null && !detailInKitchenBar.isEmpty()) {

                        // Descriptions are written on the orderDetails field for this kitchen's
                        // display type before its tickets are built.
                        PrintOrderUtils.setMaterialDescriptions(getContext(), this.orderDetails, printData.getPrintInfo().getEDisplayItemType());

                        if (enableRound) {
                            resetSameKitchenBarFlags(detailInKitchenBar);
                            removeNonPrintableGroups(detailInKitchenBar);
                            if (hasSameKitchenBarItem(detailInKitchenBar)) {
                                isItemIdsEmpty = false;
                                // When no item still carries the same-kitchen flag after the
                                // reset, this kitchen is skipped without laying out a ticket.
                                // isItemIdsEmpty is still cleared, so the order is not marked
                                // finished in this pass.
                                continue;
                            }
                            PrintOrderUtils.groupByMenuCategory(detailInKitchenBar);
                        }
                        // K58 goes to printK58Ticket and K80 to the five-argument
                        // printKitchenTickets; other page types add no view but still clear
                        // isItemIdsEmpty.
                        if (printData.getPrintInfo().getEPageType() == PageType.K58) {
                            printK58Ticket(isOrder, orderIndex, printData, detailInKitchenBar, enableRound);
                        } else if (printData.getPrintInfo().getEPageType() == PageType.K80) {
                            printKitchenTickets(isOrder, orderIndex, printData, detailInKitchenBar, enableRound);
                        }
                        isItemIdsEmpty = false;
                    }
                    i++;
                }

                // An empty lnRoot means nothing printed, whatever the loop concluded.
                if (!isItemIdsEmpty && lnRoot != null && lnRoot.getChildCount() == 0) {
                    isItemIdsEmpty = true;
                }

            }

            // When nothing was laid out on a first print, the details are marked printed and the
            // change history updated here, the same updates onPrintFinished makes after a print;
            // reprints never write.
            boolean isFinished = isItemIdsEmpty;
            if (isFinished && !orderDetails.isEmpty() && !isReprint && order != null) {
                String orderId = "";
                if (isOrder) {
                    orderId = order.getOrderID();
                    SQLiteOrderBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(orderId);
                } else {
                    orderId = order.getBookingID();
                    SQLiteBookingBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(orderId);
                }
                // !isOrder is passed as isPrintChanges, so for an order the merged changes are
                // also marked printed and the order re-saved.
                updateChangedHistory(orderId, orderChangedHistory, !isOrder);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
        return !isItemIdsEmpty;
    }

    /**
     * Prints the rendered pages, then marks the details of each order or booking as printed.
     */
    private void printKitchenBarOrders(List<OrderSendKitchenBar> bars) {
        ArrayList<Pair<PrintData, List<Bitmap>>> printSource = new ArrayList<>();
        try {
            collectPageBitmaps(printSource, lnRoot);
            try {
                PrinterManager printerManager = new PrinterManager(new PrinterManager.IPrintProcessCallBack() {
                    @Override
                    public void onPrintProcess(List<Pair<PrintData, String>> successfulIndexes, List<Pair<PrintData, String>> failedIndexes) {
                        try {
                            // Every bar is marked printed whether its tickets succeeded or failed;
                            // failures only show in the toast, and no completion listener is
                            // called on this path.
                            for (OrderSendKitchenBar data : bars) {
                                if (!data.isBooking()) {
                                    SQLiteOrderBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(data.getRefID());
                                } else {
                                    SQLiteBookingBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(data.getRefID());
                                }
                            }
                            showPrintErrorToast(failedIndexes);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                printerManager.printAll(printSource);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Lays out the K58 ticket views of one kitchen/bar according to its print options.
    private void printK58Ticket(boolean isOrder, int orderIndex, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> detailInKitchenBar, boolean isMultiTimesSendKitchen) {
        // Three independent modes as in printOnK58, but with process views; every group list comes
        // from getPrintLabelItems, so the views work on copies of the details.
        PrintInfo printInfo = printData.getPrintInfo();
        PrintData printDataCloned = null;
        // One-ticket mode: every item of this kitchen on one ticket, with separators and kitchen
        // names only when the order was sent in several rounds.
        if (printInfo.isIsPrintInOneTicket()) {
            PrintKitchenType printKitchenType = PrintKitchenType.ALL_ITEM;
            printDataCloned = PrintOrderUtils.applyPrintOptions(printData, printKitchenType);
            List<OrderDetail> orderDetails = flattenOrderDetails(detailInKitchenBar);
            List<PrintOrderDetailGroup> items = getPrintLabelItems(orderDetails, printDataCloned.getPrintInfo().getEDisplayItemType(), true);
            markTimesSeparators(isMultiTimesSendKitchen, items);
            if (isMultiTimesSendKitchen) {
                applyKitchenNames(items);
            }
            OrderPrintWrapper wrapper = new OrderPrintWrapper(printKitchenType.getValue(), printDataCloned, order, isMultiTimesSendKitchen);
            addProcessK58View(isOrder, orderIndex, wrapper, items);
        }
        // Per-round mode, only with rounds: one ticket per non-empty round, reusing the ALL_ITEM
        // options.
        if (printInfo.isIsPrintOnceItemTimes() && isMultiTimesSendKitchen && !detailInKitchenBar.isEmpty()) {
            if (printDataCloned == null) {
                printDataCloned = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ALL_ITEM);
            }
            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : detailInKitchenBar.entrySet()) {
                int orderDetailCounterId = entry.getKey();
                List<OrderDetailWrapper> wrapperDetails = entry.getValue();
                if (wrapperDetails == null || wrapperDetails.isEmpty()) continue;
                List<OrderDetail> detailsForPrint = flattenOrderDetailWrappers(wrapperDetails);
                if (detailsForPrint == null || detailsForPrint.isEmpty()) continue;
                List<PrintOrderDetailGroup> items = getPrintLabelItems(detailsForPrint, printDataCloned.getPrintInfo().getEDisplayItemType(), true);
                markTimesSeparators(true, items);
                applyKitchenNames(items);
                OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN.getValue(), orderDetailCounterId, true, printDataCloned, order);
                addProcessK58View(isOrder, orderIndex, wrapper, items);
            }
        }
        if (printInfo.isIsPrintOnceItem()) {
            // Returns rather than skipping a block, but both earlier modes have already run by
            // now.
            if (detailInKitchenBar == null || detailInKitchenBar.isEmpty()) return;
            printDataCloned = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ONCE_ITEM);
            PrintInfo cloneInfo = printDataCloned.getPrintInfo();
            // Drink total for the kitchen; drinks are numbered "drinkCountFrom/total" across all
            // rounds, other items from 1 per item.
            int amountGrinkPrinting = countUnservedDrinks(detailInKitchenBar, cloneInfo.isIsPrintSplitItems());
            int drinkCountFrom = 1;
            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : detailInKitchenBar.entrySet()) {
                int orderDetailCounterId = entry.getKey();
                List<OrderDetailWrapper> wrapperDetails = entry.getValue();
                if (wrapperDetails == null || wrapperDetails.isEmpty()) continue;
                int numberItemOfTimesSendKitchen = wrapperDetails.size();
                List<OrderDetail> orderDetails = flattenOrderDetailWrappers(wrapperDetails);
                List<PrintOrderDetailGroup> labelItems = getPrintLabelItems(orderDetails, cloneInfo.getEDisplayItemType(), true);
                for (PrintOrderDetailGroup item : labelItems) {
                    if (isMultiTimesSendKitchen && !item.getOrderDetail().isPrintSameKitchenBar()) continue;
                    // for các món in riêng
                    if (cloneInfo.isIsPrintSplitItems()) {
                        OrderDetail focusedDetail = item.getOrderDetail();
                        List<PrintOrderDetailGroup> detailsToPrint = new ArrayList<>();
                        detailsToPrint.add(item);
                        List<OrderDetail> comboItems = item.getChildDetails();
                        // Example: quantity 3 with 1 served gives 2 tickets; with less than one
                        // unserved unit the item is skipped.
                        int quantity = (int) Math.round(focusedDetail.getQuantity() - focusedDetail.getServedQuantity());
                        if (quantity < 1) continue;
                        if (focusedDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || focusedDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            if (comboItems == null || comboItems.isEmpty()) continue;
                            for (OrderDetail comboItem : comboItems) {
                                if (isMultiTimesSendKitchen && !comboItem.isPrintSameKitchenBar()) continue;
                                PrintOrderDetailGroup details = new PrintOrderDetailGroup();
                                details.setOrderDetail(focusedDetail);
                                List<OrderDetail> temp = new ArrayList<>();
                                temp.add(comboItem);
                                details.setChildDetails(temp);
                                details.setAdditionText(item.getAdditionText());
                                List<PrintOrderDetailGroup> comboDetails = new ArrayList<>();
                                comboDetails.add(details);

                                // From here quantity holds each child's own unserved count, so the
                                // parent's count no longer applies.
                                quantity = (int) Math.round(comboItem.getQuantity() - comboItem.getServedQuantity());
                                if (quantity < 1) continue;
                                InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(comboItem.getInventoryItemTypeOrigin());
                                boolean hasCounter = inventoryItemType == InventoryItemType.CONCOCTION
                                        || inventoryItemType == InventoryItemType.DRINK_BOTTLED
                                        || inventoryItemType == InventoryItemType.DRINK_BY_GROUP;
                                for (int i = 0; i < quantity; i++) {
                                    OrderPrintWrapper wrapper = new OrderPrintWrapper(comboItem.getItemID(),
                                            hasCounter ? String.format("%d/%d", drinkCountFrom, amountGrinkPrinting) : String.format("%d", i + 1),
                                            PrintKitchenType.SPLIT_ITEM.getValue(),
                                            printDataCloned, order);
                                    wrapper.setHasTimesSendKitchen(isMultiTimesSendKitchen);
                                    wrapper.setNumberTimesSendKitchen(orderDetailCounterId);
                                    wrapper.setNumberItemOfTimesSendKitchen(numberItemOfTimesSendKitchen);
                                    addProcessK58View(isOrder, orderIndex, wrapper, comboDetails);
                                    if (hasCounter) {
                                        drinkCountFrom++;
                                    }
                                }
                            }
                        } else {
                            if (cloneInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                detailsToPrint = buildAdditionTexts(detailsToPrint, cloneInfo.getEDisplayItemType());
                            }
                            for (int i = 0; i < quantity; i++) {
                                InventoryItemType inventoryItemType = focusedDetail.getEInventoryItemType();
                                boolean hasCounter = inventoryItemType == InventoryItemType.CONCOCTION
                                        || inventoryItemType == InventoryItemType.DRINK_BOTTLED
                                        || inventoryItemType == InventoryItemType.DRINK_BY_GROUP;
                                OrderPrintWrapper wrapper = new OrderPrintWrapper(focusedDetail.getItemID(),
                                        hasCounter ? String.format("%d/%d", drinkCountFrom, amountGrinkPrinting) : String.format("%d", i + 1),
                                        PrintKitchenType.SPLIT_ITEM.getValue(),
                                        printDataCloned, order);
                                wrapper.setHasTimesSendKitchen(isMultiTimesSendKitchen);
                                wrapper.setNumberTimesSendKitchen(orderDetailCounterId);
                                wrapper.setNumberItemOfTimesSendKitchen(numberItemOfTimesSendKitchen);
                                addProcessK58View(isOrder, orderIndex, wrapper, detailsToPrint);
                                if (hasCounter) {
                                    drinkCountFrom++;
                                }
                            }
                        }
                    }
                    // for các món in một phiếu
                    else {
                        OrderDetail focusedDetail = item.getOrderDetail();
                        List<PrintOrderDetailGroup> detailsToPrint = new ArrayList<>();
                        detailsToPrint.add(item);
                        if (focusedDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || focusedDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            List<OrderDetail> comboItems = item.getChildDetails();
                            if (comboItems == null || comboItems.isEmpty()) continue;
                            for (int j = 0; j < comboItems.size(); j++) {
                                OrderDetail comboItem = comboItems.get(j);
                                if (isMultiTimesSendKitchen && !comboItem.isPrintSameKitchenBar()) continue;
                                PrintOrderDetailGroup details = new PrintOrderDetailGroup();
                                details.setOrderDetail(focusedDetail);
                                List<OrderDetail> temp = new ArrayList<>();
                                temp.add(comboItem);
                                details.setChildDetails(temp);
                                details.setAdditionText(item.getAdditionText());
                                List<PrintOrderDetailGroup> comboDetails = new ArrayList<>();
                                comboDetails.add(details);
                                OrderPrintWrapper wrapper = new OrderPrintWrapper(comboItem.getItemID(),
                                        String.format("%d", j + 1),
                                        PrintKitchenType.ONCE_ITEM.getValue(),
                                        printDataCloned, order);
                                wrapper.setHasTimesSendKitchen(isMultiTimesSendKitchen);
                                wrapper.setNumberTimesSendKitchen(orderDetailCounterId);
                                wrapper.setNumberItemOfTimesSendKitchen(numberItemOfTimesSendKitchen);
                                addProcessK58View(isOrder, orderIndex, wrapper, comboDetails);
                            }
                        } else {
                            // Non-split plain item: one ONCE_ITEM ticket carrying the round
                            // number, the round's wrapper count and the rounds flag.
                            OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), orderDetailCounterId, numberItemOfTimesSendKitchen, isMultiTimesSendKitchen, printDataCloned, order);
                            addProcessK58View(isOrder, orderIndex, wrapper, detailsToPrint);
                        }
                    }
                }
            }
        }

    }

    /**
     * Prints the rendered pages; unless reprinting, marks the order details as printed afterwards.
     */
    private void printTempOrder(String footer, boolean isReprint) {
        // The footer argument is not read below; isReprint alone decides whether details are saved
        // after the print.
        ArrayList<Pair<PrintData, List<Bitmap>>> printSource = new ArrayList<>();
        try {
            collectPageBitmaps(printSource, lnRoot);
            try {
                PrinterManager printerManager = new PrinterManager(new PrinterManager.IPrintProcessCallBack() {
                    @Override
                    public void onPrintProcess(List<Pair<PrintData, String>> successfulIndexes, List<Pair<PrintData, String>> failedIndexes) {
                        try {
                            // When not a reprint, every detail in the orderDetails field is
                            // flagged as check-printed, set to EDIT and saved in one batch as
                            // OrderDetailBase copies, whether its printer succeeded or failed.
                            if (!isReprint && orderDetails != null) {
                                List<OrderDetailBase> orderDetailList = new ArrayList<>();
                                for (OrderDetail detail : orderDetails) {
                                    detail.setPrintCheckOrderStatus(true);
                                    detail.setEEditMode(EditMode.EDIT);
                                    OrderDetailBase base = new OrderDetailBase();
                                    ObjectFieldCopier.copyFields(base, detail);
                                    orderDetailList.add(base);
                                }
                                if (!orderDetailList.isEmpty()) {
                                    OrderDetailDB.getInstance().saveData(orderDetailList);
                                }
                            }
                            showPrintErrorToast(failedIndexes);
                            if (printCompletedListener != null) {
                                printCompletedListener.onPrintCompleted();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                printerManager.printAll(printSource);
            } catch (Exception e) {
                CommonUtils.logException(e);
                // An exception from printAll itself reports onPrintError; exceptions inside the
                // callback are only logged.
                if (printCompletedListener != null) {
                    printCompletedListener.onPrintError();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    long printStartMillis = 0L;

    /**
     * K80 process tickets for one kitchen, in the same three modes as printK58Ticket: one ticket
     * for everything, one per round when there are rounds, and per-item tickets. reprint and
     * requestCode, the copy count, go to every view unchanged.
     */
    private void printKitchenTickets(boolean reprint, int requestCode, PrintData kitchenPrintData, LinkedHashMap<Integer, List<OrderDetailWrapper>> summary, boolean isSendKitchenMoreThanOneTime) {
        PrintInfo config = kitchenPrintData.getPrintInfo();
        PrintData mergedPrintData = null;
        if (config.isIsPrintInOneTicket()) {
            mergedPrintData = PrintOrderUtils.applyPrintOptions(kitchenPrintData, PrintKitchenType.ALL_ITEM);
            List<PrintOrderDetailGroup> printItems = getPrintLabelItems(flattenOrderDetails(summary), mergedPrintData.getPrintInfo().getEDisplayItemType(), true);
            markTimesSeparators(isSendKitchenMoreThanOneTime, printItems);
            if (isSendKitchenMoreThanOneTime) {
                applyKitchenNames(printItems);
            }
            addProcessK80View(reprint,requestCode, new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), mergedPrintData, order,isSendKitchenMoreThanOneTime), printItems);
        }
        if (config.isIsPrintOnceItemTimes() && isSendKitchenMoreThanOneTime && !summary.isEmpty()) {
            // Per-round mode reuses the ALL_ITEM options from the one-ticket mode when present,
            // otherwise applies them now.
            PrintData remaining = mergedPrintData != null ? mergedPrintData : PrintOrderUtils.applyPrintOptions(kitchenPrintData, PrintKitchenType.ALL_ITEM);
            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : summary.entrySet()) {
                int numberTimes = entry.getKey();
                List<OrderDetailWrapper> entryItems = entry.getValue();
                if (entryItems == null || entryItems.isEmpty()) {
                    continue;
                }
                List<OrderDetail> flattened = flattenOrderDetailWrappers(entryItems);
                if (flattened == null || flattened.isEmpty()) {
                    continue;
                }
                List<PrintOrderDetailGroup> printItems = getPrintLabelItems(flattened,
                        remaining.getPrintInfo().getEDisplayItemType(), true);
                markTimesSeparators(true, printItems);
                applyKitchenNames(printItems);
                addProcessK80View(reprint,requestCode, new OrderPrintWrapper(PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN.getValue(), numberTimes, true, remaining, order), printItems);
            }
        }
        if (config.isIsPrintOnceItem() && summary != null && !summary.isEmpty()) {
            PrintData finalPrintData = PrintOrderUtils.applyPrintOptions(kitchenPrintData, PrintKitchenType.ONCE_ITEM);
            PrintInfo printConfig = finalPrintData.getPrintInfo();
            // Drink tickets share one counter for the whole kitchen; totalNumber is the kitchen's
            // unserved drink count from countUnservedDrinks, which is zero when split mode is off.
            int totalIndex = 1;
            int totalNumber = this.countUnservedDrinks(summary, printConfig.isIsPrintSplitItems());
            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : summary.entrySet()) {
                int numberTimes = entry.getKey();
                List<OrderDetailWrapper> entryItems = entry.getValue();
                if (entryItems == null || entryItems.isEmpty()) {
                    continue;
                }
                int numberOfItems = entryItems.size();
                List<OrderDetail> orderDetails = this.flattenOrderDetailWrappers(entryItems);
                List<PrintOrderDetailGroup> listOrderDetailGroups = getPrintLabelItems(orderDetails,
                        printConfig.getEDisplayItemType(), true);
                for (PrintOrderDetailGroup group : listOrderDetailGroups) {
                    if (isSendKitchenMoreThanOneTime && !group.getOrderDetail().isPrintSameKitchenBar()) {
                        continue;
                    }
                    List<PrintOrderDetailGroup> listProductGroup = new ArrayList<>();
                    listProductGroup.add(group);
                    OrderDetail product = group.getOrderDetail();
                    List<OrderDetail> components = group.getChildren();
                    if (printConfig.isIsPrintSplitItems()) {
                        // one ticket per unserved unit, quantity rounded to a whole number
                        int totalAllIndexItem = (int) Math.round(product.getQuantity() - product.getServedQuantity());
                        if (totalAllIndexItem < 1) {
                            continue;
                        }
                        if (product.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && product.getEInventoryItemType() != InventoryItemType.COMBO) {
                            if (printConfig.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                listProductGroup = buildAdditionTexts(listProductGroup, printConfig.getEDisplayItemType());
                            }
                            for (int index = 0; index < totalAllIndexItem; ++index) {
                                boolean isDrinkOrCocktail = product.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                        || product.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                        || product.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;
                                // Example: with 3 unserved drinks in the kitchen, a cocktail of
                                // quantity 2 prints "1/3" and "2/3" and the next drink continues
                                // at "3/3"; a dish of quantity 2 prints "1" and "2".
                                int indexItem = isDrinkOrCocktail ? totalIndex : (index + 1);
                                String indexItemString = isDrinkOrCocktail
                                        ? String.format("%d/%d", indexItem, totalNumber)
                                        : String.format("%d", indexItem);
                                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(product.getItemID(),
                                        indexItemString, PrintKitchenType.SPLIT_ITEM.getValue(), finalPrintData, order);
                                orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenMoreThanOneTime);
                                orderPrintWrapper.setNumberTimesSendKitchen(numberTimes);
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(numberOfItems);
                                addProcessK80View(reprint,requestCode, orderPrintWrapper, listProductGroup);
                                if (isDrinkOrCocktail) {
                                    ++totalIndex;
                                }
                            }
                        } else if (components != null && !components.isEmpty()) {
                            // Split-mode combo or dish from materials: each flagged child gets its
                            // own tickets, counted from its own unserved quantity and tested as a
                            // drink by its original item type.
                            for (OrderDetail detail : components) {
                                if (isSendKitchenMoreThanOneTime && !detail.isPrintSameKitchenBar()) {
                                    continue;
                                }
                                PrintOrderDetailGroup groupMaterial = new PrintOrderDetailGroup();
                                groupMaterial.setOrderDetail(product);
                                List<OrderDetail> listDetail = new ArrayList<>();
                                listDetail.add(detail);
                                groupMaterial.setChildren(listDetail);
                                groupMaterial.setAdditionText(group.getAdditionText());
                                List<PrintOrderDetailGroup> listGroupMaterial = new ArrayList<>();
                                listGroupMaterial.add(groupMaterial);
                                int totalAllIndexItemUsedByMaterial = (int) Math.round(detail.getQuantity() - detail.getServedQuantity());
                                if (totalAllIndexItemUsedByMaterial < 1) {
                                    continue;
                                }
                                InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(detail.getInventoryItemTypeOrigin());
                                boolean isDrinkOrCocktail = inventoryItemType == InventoryItemType.CONCOCTION || inventoryItemType == InventoryItemType.DRINK_BOTTLED || inventoryItemType == InventoryItemType.DRINK_BY_GROUP;
                                for (int index = 0; index < totalAllIndexItemUsedByMaterial; ++index) {
                                    int indexItem = isDrinkOrCocktail ? totalIndex : (index + 1);
                                    String indexItemString = isDrinkOrCocktail
                                            ? String.format("%d/%d", indexItem, totalNumber)
                                            : String.format("%d", indexItem);
                                    OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(detail.getItemID(),
                                            indexItemString, PrintKitchenType.SPLIT_ITEM.getValue(), finalPrintData, order);
                                    orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenMoreThanOneTime);
                                    orderPrintWrapper.setNumberTimesSendKitchen(numberTimes);
                                    orderPrintWrapper.setNumberItemOfTimesSendKitchen(numberOfItems);
                                    addProcessK80View(reprint,requestCode, orderPrintWrapper, listGroupMaterial);
                                    if (isDrinkOrCocktail) {
                                        ++totalIndex;
                                    }
                                }
                            }
                        }
                    } else {
                        if (product.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && product.getEInventoryItemType() != InventoryItemType.COMBO) {
                            // Non-split plain item: one ONCE_ITEM ticket with the round number and
                            // the round's wrapper count.
                            addProcessK80View(reprint,requestCode, new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), numberTimes, numberOfItems, isSendKitchenMoreThanOneTime, finalPrintData, order), listProductGroup);
                        } else if (components != null && !components.isEmpty()) {
                            // Non-split combo or dish from materials: one ticket per flagged
                            // child, numbered by its position in the child list.
                            for (int index = 0; index < components.size(); ++index) {
                                OrderDetail detail = components.get(index);
                                if (isSendKitchenMoreThanOneTime && !detail.isPrintSameKitchenBar()) {
                                    continue;
                                }
                                PrintOrderDetailGroup groupMaterial = new PrintOrderDetailGroup();
                                groupMaterial.setOrderDetail(product);
                                List<OrderDetail> listDetail = new ArrayList<>();
                                listDetail.add(detail);
                                groupMaterial.setChildren(listDetail);
                                groupMaterial.setAdditionText(group.getAdditionText());
                                List<PrintOrderDetailGroup> listGroupMaterial = new ArrayList<>();
                                listGroupMaterial.add(groupMaterial);
                                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(detail.getItemID(),
                                        String.format("%d", (index + 1)), PrintKitchenType.ONCE_ITEM.getValue(), finalPrintData, order);
                                orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenMoreThanOneTime);
                                orderPrintWrapper.setNumberTimesSendKitchen(numberTimes);
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(numberOfItems);
                                addProcessK80View(reprint,requestCode, orderPrintWrapper, listGroupMaterial);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Action of observeLayout. Captures every child of lnRoot, sets its width to the paper size,
     * groups the bitmaps by kitchen ID in first-seen order and sends them to PrinterManager. Every
     * tag must be a RemindKitchenPrintArgument, so only remind tickets may be on lnRoot when this
     * runs. The callback shows failed kitchens and notifies the completion listener; no database
     * state changes here.
     */
    private void printAllViews() {
        // create dictionary map with key is kitchenID and value hold list drawer of kitchen
        List<Pair<PrintData, List<Bitmap>>> printDataList = new ArrayList<>();
        try {
            // Đánh dấu thời điểm BẮT ĐẦU vẽ view con ra list.
            collectStartMillis = System.currentTimeMillis();
            if (lnRoot.getChildCount() > 0) {
                for (int index = 0; index < lnRoot.getChildCount(); ++index) {
                    View view = lnRoot.getChildAt(index);
                    // The cast matches the tags set by addRemindK58View; the local bitmap list
                    // above hides the printDataList field in this method.
                    RemindKitchenPrintArgument argument = (RemindKitchenPrintArgument) view.getTag();
                    PrintData data = argument.getPrintData();
                    boolean addKitchenPrintData = false;
                    int height = view.getMeasuredHeight();
                    int width = 0;
                    try {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        if (params != null) {
                            params.width = data.getPrintInfo().getPaperSize();
                            view.setLayoutParams(params);
                            width = params.width;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    // A kitchen already collected receives the new bitmap in its existing group,
                    // keeping page order within the kitchen.
                    for (Pair<PrintData, List<Bitmap>> drawerItem : printDataList) {
                        // neu da co bep A
                        if (TextUtils.equals(drawerItem.first.getKitchenID(), data.getKitchenID())) {
                            List<Bitmap> hold = drawerItem.second;
                            hold.add(this.captureViewBitmap(view, width, height));
                            addKitchenPrintData = true;
                            break;
                        }
                    } // for drawerItem
                    // nguoc lai chua co
                    if (!addKitchenPrintData) {
                        List<Bitmap> hold = new ArrayList<>();
                        hold.add(this.captureViewBitmap(view, width, height));
                        // them 1 doi tuong
                        printDataList.add(new Pair<PrintData, List<Bitmap>>(data, hold));
                    }
                } // for view
            } // if count
            // Vẽ xong toàn bộ view con → đánh dấu điểm kết thúc bước 1.
            collectEndMillis = System.currentTimeMillis();
            // send to printers
            try {
                PrinterManager printerManager = new PrinterManager(new PrinterManager.IPrintProcessCallBack() {
                    @Override
                    public void onPrintProcess(List<Pair<PrintData, String>> succPrint, List<Pair<PrintData, String>> errList) {
                        try {
                            showPrintErrorToast(errList);

                            if (printCompletedListener != null) {
                                printCompletedListener.onPrintCompleted();
                            }
                        } catch (Exception ex) {
                            if (printCompletedListener != null) {
                                printCompletedListener.onPrintError();
                            }
                            CommonUtils.logException(ex);
                        }
                    }
                });
                printerManager.printAll(printDataList);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A non-null request marks a reprint. A reprint prints only to the single kitchen ID held in
     * the request, instead of every kitchen the details map to.
     */
    private void printOrderDetails(List<OrderDetail> orderDetailList, PrintOrderRequest request, int requestCode) {
        // A non-null request turns this into a reprint for the request's kitchen only.
        boolean reprint = false;
        if (request != null) {
            reprint = true;
        }
        try {
            // With nothing to print the listener is told at once, since no view will be added and
            // no print callback follows.
            if (orderDetailList == null || orderDetailList.isEmpty()) {
                if (printCompletedListener != null){
                    printCompletedListener.onPrintCompleted();
                }
                return;
            }
            HashSet<String> printOrderDetailLabelItems = null;
            if (!reprint) {
                boolean isPrintAllKitchen = true;
                // Child resolution is on, so a parent built from materials brings in its
                // children's kitchens.
                printOrderDetailLabelItems = getPrintKitchenIds(orderDetailList, isPrintAllKitchen);
            } else {
                String kitchenID = request.getKitchenID();
                printOrderDetailLabelItems = new HashSet<String>();
                printOrderDetailLabelItems.add(kitchenID);
            }

            // filter all kitchen print by areas.
            List<PrintData> filteredPrintDataList = new ArrayList<>();
            if (PermissionManager.getInstance().canServeMultiDish()) {
                HashSet<String> areaIDList = new HashSet<>();
                // Area IDs come from getReturnAreaServiceIDs here, unlike the other paths, which
                // use getAreaServiceIDs.
                areaIDList = PrintOrderUtils.getReturnAreaServiceIDs(orderDetailList);
                for (String areaID : areaIDList) {
                    List<Kitchen> kitchens = KitchenPrintHelper.getKitchensByAreaId(areaID);
                    List<PrintData> filteredItem = PrintOrderUtils.getPrintDatasForKitchens(this.printDataList, kitchens);
                    filteredPrintDataList.addAll(filteredItem);
                }
            } else {
                filteredPrintDataList.addAll(this.printDataList);
            }

            if (printOrderDetailLabelItems == null || printOrderDetailLabelItems.isEmpty()) {
                if (printCompletedListener != null){
                    printCompletedListener.onPrintCompleted();
                }
                return;
            }
            boolean isAllItems = true;
            // flat to print kitchen
            List<OrderDetailWrapper> summary = DetailHelper.groupOrderDetailsFlagged(orderDetailList, isAllItems, isAllItems);
            boolean hasPrinted = false;
            // Each kitchen is filtered from the same wrappers by filterOrderDetails, which keeps a
            // combo parent only with matching children.
            for (String kitchenID : printOrderDetailLabelItems) {
                PrintData kitchenPrintData = PrintOrderUtils.findPrintDataByKitchen(filteredPrintDataList, kitchenID);
                List<OrderDetail> listOrderDetail = filterOrderDetails(summary, kitchenID);
                if (kitchenPrintData != null && listOrderDetail != null && !listOrderDetail.isEmpty()) {
                    PrintOrderUtils.setMaterialDescriptions(getContext(), orderDetails, kitchenPrintData.getPrintInfo().getEDisplayItemType());
                    // Material children are removed from the kitchen's list before the recipe
                    // ticket is built.
                    PrintOrderUtils.removeMaterialChildren(listOrderDetail);
                    // K58 uses the four-argument printK58Ticket and K80 printRecipesForPrintData;
                    // both render recipe views with return quantities.
                    if (kitchenPrintData.getPrintInfo().getEPageType() == PageType.K58) {
                        printK58Ticket(reprint,requestCode, kitchenPrintData, listOrderDetail);
                    } else if (kitchenPrintData.getPrintInfo().getEPageType() == PageType.K80) {
                        printRecipesForPrintData(reprint,requestCode,kitchenPrintData, listOrderDetail);
                    }
                    hasPrinted = true;
                }
            }
            // nothing printed, or nothing was queued in the root layout
            if ((!hasPrinted || (lnRoot != null && lnRoot.getChildCount() == 0)) && !orderDetailList.isEmpty()) {
                // When nothing was laid out the listener is told here; otherwise completion comes
                // from the print callback of the installed layout listener.
                if (printCompletedListener != null){
                    printCompletedListener.onPrintCompleted();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void printK58Ticket(boolean reprint, int requestCode, PrintData kitchenPrintData, List<OrderDetail> orderDetails) {
        // K58 recipe ticket for one kitchen: options are always applied as ALL_ITEM, the wrapper
        // type follows the one-ticket flag, and the rounds flag on the wrapper is false.
        PrintKitchenType type = kitchenPrintData.getPrintInfo().isIsPrintInOneTicket() ? PrintKitchenType.ALL_ITEM : PrintKitchenType.ONCE_ITEM;
        PrintData newKitchenPrintData = PrintOrderUtils.applyPrintOptions(kitchenPrintData, PrintKitchenType.ALL_ITEM);
        if (newKitchenPrintData != null) {
            List<PrintOrderDetailGroup> printItems = buildPrintItemsFromOrder(orderDetails,
                    newKitchenPrintData.getPrintInfo().getEDisplayItemType(), false, true);
            addRecipesItemsK58View(reprint,requestCode, new OrderPrintWrapper(type.getValue(), newKitchenPrintData, order, false), printItems);
        }
    }

    /**
     * Builds label groups from deep copies of the details: only parents become groups, each
     * holding its children from the copied list. Returns null for a null or empty list. The groups
     * are sorted by round and item kind only when no detail has a send round.
     */
    public List<PrintOrderDetailGroup> buildPrintItems(List<OrderDetail> items, DisplayItemType displayItemType) {
        if (items != null && !items.isEmpty()) {
            List<PrintOrderDetailGroup> printItems = new ArrayList<>();
            // deep copy through a JSON round trip
            Type token = new TypeToken<List<OrderDetail>>() {}.getType();
            List<OrderDetail> clonedItems = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(items), token);
            // The copies' two print-material descriptions are restored from the originals by
            // index, and only when the copy has as many items.
            boolean isCloned = clonedItems.size() == items.size();
            for (int index = 0; index < clonedItems.size(); ++index) {
                OrderDetail data = clonedItems.get(index);
                if (isCloned) {
                    data.setDescriptionPrintMaterial(items.get(index).getDescriptionPrintMaterial());
                    data.setDescriptionPrintOnceItemMaterial(items.get(index).getDescriptionPrintOnceItemMaterial());
                }
                if (data.isParent()) {
                    String description = data.getDescription();
                    PrintOrderDetailGroup printOrderDetailGroup = new PrintOrderDetailGroup();
                    List<OrderDetail> childrenItems = getChildDetails(clonedItems, data);
                    // Only the first children list per parent object is kept in
                    // childDetailsByParent.
                    if (!this.childDetailsByParent.containsKey(data)) {
                        this.childDetailsByParent.put(data, childrenItems);
                    }
                    printOrderDetailGroup.setOrderDetail(data);
                    if (childrenItems != null && !childrenItems.isEmpty()) {
                        // Plain items with children get an addition text; combos and dishes from
                        // materials keep their children as a list instead.
                        if (data.getEInventoryItemType() != InventoryItemType.COMBO && data.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                            StringBuilder additionText = !TextUtils.isEmpty(printOrderDetailGroup.getAdditionText()) ? new StringBuilder(printOrderDetailGroup.getAdditionText()) : new StringBuilder();
                            List<OrderDetail> nonPrintAdditions = new ArrayList<>();
                            List<OrderDetail> printAdditions = new ArrayList<>();
                            for (OrderDetail child : childrenItems) {
                                // Only children with an addition ID count. Those that are menu
                                // items or carry a non-zero amount are printed with a quantity;
                                // the rest are listed by name only.
                                if (!TextUtils.isEmpty(child.getInventoryItemAdditionID())) {
                                    if (child.isMenu() || child.getAmount() != 0.0) {
                                        printAdditions.add(child);
                                    } else {
                                        nonPrintAdditions.add(child);
                                    }
                                }
                            }
                            String text;
                            // Example: description "less ice" with name-only additions Pearl and
                            // Jelly gives "+ less ice, Pearl, Jelly"; without a description it is
                            // "+ Pearl, Jelly". Names go through TextFormatter for the display
                            // type.
                            if (!nonPrintAdditions.isEmpty()) {
                                for (int index2 = 0; index2 < nonPrintAdditions.size(); ++index2) {
                                    OrderDetail detail = nonPrintAdditions.get(index2);
                                    String inventoryName = TextFormatter.formatItemName(displayItemType, detail.getInventoryItemCode(), detail.getItemName());
                                    if (!TextUtils.isEmpty(description) && index2 == 0) {
                                        additionText.append("+ ").append(description);
                                    }
                                    if (!TextUtils.isEmpty(additionText.toString())) {
                                        text = String.format(", %s", inventoryName);
                                        additionText.append(text);
                                    } else {
                                        text = String.format("+ %s", inventoryName);
                                        additionText.append(text);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(description)) {
                                text = String.format("+ %s", description);
                                additionText.append(text);
                            }
                            if (!printAdditions.isEmpty()) {
                                for (int childIndex = 0; childIndex < printAdditions.size(); ++childIndex) {
                                    OrderDetail detail = printAdditions.get(childIndex);
                                    String inventoryName = TextFormatter.formatItemName(displayItemType, detail.getInventoryItemCode(), detail.getItemName());
                                    // addition quantity per one unit of the parent
                                    double ratio = PreciseNumber.divide(detail.getQuantity(), data.getQuantity()).getValue();
                                    if (!TextUtils.isEmpty(additionText.toString())) {
                                        additionText.append("\n");
                                    }
                                    // Example: a child of quantity 4 under a parent of 2 prints
                                    // the ratio 2 as "+ 2 Sugar/cup" when the parent's unit is
                                    // cup, or "+ 2 Sugar" without a unit; each such line starts on
                                    // a new line.
                                    String unitName = data.getUnitName();
                                    text = TextUtils.isEmpty(unitName) ?
                                            String.format("+ %s %s", CommonUtils.formatQuantity(Double.valueOf(ratio)), inventoryName) :
                                            String.format("+ %s %s/%s", CommonUtils.formatQuantity(Double.valueOf(ratio)), inventoryName, unitName);
                                    additionText.append(text);
                                    // The child's amount is added to the copied parent's amount;
                                    // the caller's details are not touched.
                                    data.setAmount(data.getAmount() + detail.getAmount());
                                }
                            }
                            printOrderDetailGroup.setAdditionText(additionText.toString());
                        } else {
                            printOrderDetailGroup.setChildren(childrenItems);
                        }
                    } else if (data.getDescription() != null && !data.getDescription().isEmpty()) {
                        // A parent without children gets its description on a new line as addition
                        // text.
                        String text = String.format("\n%s", data.getDescription());
                        printOrderDetailGroup.setAdditionText(text);
                    }
                    printItems.add(printOrderDetailGroup);
                }
            }
            if (!KitchenRoundUtils.hasAnyRound(items)) {
                sortPrintItems(printItems);
            }
            return printItems;
        } else {
            return null;
        }
    }

    /**
     * Prints the send-to-kitchen tickets for one order or booking named by the event's label: sent
     * items, cancelled items and, where change data exists, change tickets, all on lnRoot and
     * printed together when the listener fires. isPrintable picks an order (true) or a booking
     * (false). The listener is told at once when the order is missing, there is no view, nothing
     * was laid out, or an exception occurs.
     */
    public void printOrder(PrintOrderData printOrderData) {
        try {

            startTime = System.currentTimeMillis();
            // canServeMultiDishNow, not canServeMultiDish, decides the queries, the history steps
            // and the printer settings for this print.
            boolean multiDish = PermissionManager.getInstance().canServeMultiDishNow();

            boolean isSaveDataForChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();

            List<DataContentCache> dataContentCaches = null;
            WeighItem weighItem = null;

            boolean isOrder = printOrderData.isPrintable();

            if (isOrder) {
                //lay thong tin hoá don
                order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(printOrderData.getLabel());
            } else {
                //lay thong tin dat trước
                order = OrderConverter.toOrderFromBooking(SQLiteOrderBL.getInstance().getBookingByBookingIDForPrintProcessOrCancelled(printOrderData.getLabel()));
                // Bookings are converted and typed BOOKING so the shared builders can treat them
                // as orders.
                order.setEOrderType(OrderType.BOOKING);
            }

            //kiem tra null
            if (order == null) {
                if (printCompletedListener != null)
                    printCompletedListener.onPrintCompleted();
                return;
            }

            //lay danh sach mon đa bếp hoac mon dan
            if (multiDish) {
                if (printOrderData.isPrintable())
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(order.getOrderID());
                else
                    orderDetails = OrderConverter.resetOrderDetailsForKitchen(SQLiteOrderBL.getInstance().getBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen(printOrderData.getLabel()), printOrderData.getLabel());
            } else {
                if (printOrderData.isPrintable())
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelled(order.getOrderID());
                else
                    orderDetails = OrderConverter.resetOrderDetailsForKitchen(SQLiteOrderBL.getInstance().getBookingDetailByBookingIDForPrintProcessOrCancelled(printOrderData.getLabel()), printOrderData.getLabel());
            }

            //chi la lan in dau tien
            boolean isFirstPrint = !printOrderData.isChecked() && !printOrderData.isPrinted();

            // A first print is one that was neither checked nor printed before; in multi-dish mode
            // the history builder receives the opposite flag.
            if (multiDish) {

                orderChangedHistory = printOrderData.getOrderChangedHistory();
                //tao danh sach lich su gui bep khi in bep
                SendKitchenHistoryPropertyChanged sendKitchenHistoryWrapper = SendKitchenHistoryHelper.buildOrderPropertyChanges(order, orderDetails, orderChangedHistory, !isFirstPrint);
                // A send-kitchen history is built and saved; with a weigh item, the item gets the
                // first history ID as its reprint ID and is saved in EDIT mode.
                if (sendKitchenHistoryWrapper != null) {
                    weighItem = printOrderData.getWeighItem();
                    if (sendKitchenHistoryWrapper.getSendKitchenHistoryList() != null && !sendKitchenHistoryWrapper.getSendKitchenHistoryList().isEmpty()) {
                        SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryWrapper.getSendKitchenHistoryList());

                        if (weighItem != null) {
                            //cap nhat reprint id
                            weighItem.setReprintID(sendKitchenHistoryWrapper.getSendKitchenHistoryList().get(0).getSendKitchenHistoryID());
                            weighItem.setEEditMode(EditMode.EDIT);
                            SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                        }
                    }

                    // Change data to print comes from the history builder only when change data is
                    // saved.
                    if (isSaveDataForChangeOrder) { //chạy vào việc kiểm tra các sản phẩm thay đổi
                        if (sendKitchenHistoryWrapper.getDataContentCacheList() != null && !sendKitchenHistoryWrapper.getDataContentCacheList().isEmpty()) {
                            dataContentCaches = sendKitchenHistoryWrapper.getDataContentCacheList();
                        }
                    }
                }
            }

            //cập nhật dữ liệu quản lý bếp cho danh sách món ăn được chọn
            KitchenDateManager.saveOrderKitchenData(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);

            //tao du lieu in thay doi va luu
            if (isFirstPrint && isSaveDataForChangeOrder && !multiDish)
            {
                // Single-dish first print with change saving: changes are detected from order
                // history, the history is marked printed, and the change set is cached as JSON in
                // PrintDataCache under the first change's history ID.
                OrderChangeDetector orderChangeDetector = new OrderChangeDetector(printOrderData.getLabel(), !printOrderData.isPrintable(), !TextUtils.isEmpty(order.getBookingID()), order.getBookingID());

                SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(printOrderData.getLabel());

                dataContentCaches = orderChangeDetector.buildDataChanges();
                if (dataContentCaches != null && !dataContentCaches.isEmpty()) {
                    PrintDataCache printDataCache = OrderHistoryHelper.createPrintDataCache(dataContentCaches.get(0).getOrderHistoryID(), GsonHelper.getDefaultGson().toJson(dataContentCaches));
                    PrintDataCacheBase cacheBase = new PrintDataCacheBase();
                    ObjectFieldCopier.copyFields(cacheBase, printDataCache);
                    PrintDataCacheDB.getInstance().insert(cacheBase);
                }
            }

            //danh sach may in
            if (multiDish) {
                // Printer settings come from the cached order-data setting in multi-dish mode,
                // left unchanged when that cache is null, and from the cached print datas
                // otherwise.
                PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderDataSettingCache != null)
                    printDataList = printOrderDataSettingCache.getListPrintDataKitchen();
            } else
                printDataList = PrintOrderUtils.getCachedPrintDatas();

            //hien thi cac noi dung tren layout
            hasPendingPrint = false;
            View view = getView();
            if (view != null) {
                // A weigh item turns on the weighing notice after the print; !isPrintable sends
                // the printed marks to the booking table.
                if (weighItem != null)
                {
                    resetAndObserveLayout(printOrderData.getLabel(), false, orderChangedHistory, !printOrderData.isPrintable(), view, true);
                } else //che do mac dinh
                {
                    resetAndObserveLayout(printOrderData.getLabel(), false, orderChangedHistory, !printOrderData.isPrintable(), view, false);
                }
                //in danh sach mon da gui
                boolean isPrintCanceledOrderList = printOrderList(isOrder, getSentDetails(orderDetails));

                //in mon huy
                boolean isPrintDishCancelled = AppConfig.debugMode ? false : printOrderDetails(getCanceledDetails(orderDetails), PrintOrderType.ORDER_DETAIL);

                //in mon da gui dc thay doi so luong
                boolean isPrinMinusSentItem = dataContentCaches != null ? printChangeData(dataContentCaches, order) : false;

                // Only now, with every section built, may the listener print; invalidate requests
                // the layout pass that fires it.
                hasPendingPrint = true;
                view.invalidate();
                //cap nhat trang thai in
                if (printCompletedListener != null && !isPrintCanceledOrderList && !isPrintDishCancelled && !isPrinMinusSentItem)
                    printCompletedListener.onPrintCompleted();
            } else {
                if (printCompletedListener != null)
                    printCompletedListener.onPrintCompleted();
            }
        } catch (Exception e) {
            if (printCompletedListener != null)
                printCompletedListener.onPrintCompleted();
            CommonUtils.logException(e);
        }
    }

    //region In hoá đn trả lại
    public void printReturnOrder(PrintNoteHolder printNoteHolder) {
        // Prints recipe tickets for a returned order named by the holder's note. Multi-dish mode
        // also saves a send-kitchen history for the return. The views are printed by the
        // printTempOrder listener, which marks the details printed. A missing order or view ends
        // the call without notifying the completion listener.
        try {
            boolean multiDish = PermissionManager.getInstance().canServeMultiDishNow();

            String orderId = printNoteHolder.getNote();
            //lay du lieu hoa don
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(orderId);

            //Neu order null thi return
            if (order == null) return;

            //lay thong tin hoá dơn
            if (multiDish) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
                //danh sach may in
                PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderDataSettingCache != null)
                    printDataList = printOrderDataSettingCache.getListPrintDataKitchen();
            } else {
                orderDetails = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
                //danh sach may in
                printDataList = PrintOrderUtils.getCachedPrintDatas();
            }

            //tao danh sach lich su gui bep dang tra lai hoa don khi in bep
            if (multiDish) {
                // The return history is built with both trailing flags true; only its history list
                // is saved on this path.
                SendKitchenHistoryPropertyChanged sendKitchenHistoryWrapper = SendKitchenHistoryHelper.buildOrderSendHistoryPropertyChanged(order, orderDetails, null, true, true);
                if (sendKitchenHistoryWrapper != null && sendKitchenHistoryWrapper.getSendKitchenHistoryList() != null && !sendKitchenHistoryWrapper.getSendKitchenHistoryList().isEmpty())
                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryWrapper.getSendKitchenHistoryList());
            }

            //cập nhật dữ liệu quản lý bếp cho danh sách món ăn được chọn
            KitchenDateManager.saveOrderKitchenData(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);

            hasPendingPrint = false;
            View view = getView();
            if (view != null) {
                // Listener first, then sender names and views, then the pending flag and
                // invalidate; setting the flag earlier could print before the views exist.
                showMessageAfterLayout(orderId, false, view);
                setSenderNames();
                printDetailItems(orderDetails);

                hasPendingPrint = true;

                view.invalidate();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion

    //region Util
    public Bitmap captureViewBitmap(View view, int viewWidth, int viewHeight) {

        // Renders a view to a bitmap at the given width through BitmapUtils.
        List<Bitmap> subBitmaps = new ArrayList<>();
        return BitmapUtils.getBitmapFromView(view, viewWidth);
    }

    /**
     * Returns the details whose parent ID equals the parent's detail ID, in list order; an empty
     * list when none match and null for null input. Each call scans the whole list, so grouping n
     * details costs about n squared comparisons.
     */
    public List<OrderDetail> getChildDetails(List<OrderDetail> orderDetails, OrderDetail parentOrderDetail) {
        if (orderDetails == null || parentOrderDetail == null)
            return null;

        List<OrderDetail> childDetails = new ArrayList<>();

        for (OrderDetail item : orderDetails) {
            if (TextUtils.equals(item.getParentID(), parentOrderDetail.getOrderDetailID()))
                childDetails.add(item);
        }

        return childDetails;
    }

    /**
     * Collects the kitchen and bar IDs the details print to, or null for a null list. A detail
     * that got none from the rules below falls back to its item's kitchen. Example: a kitchen list
     * "k1,k2" adds k1 and k2.
     */
    public HashSet<String> getPrintKitchenIds(List<OrderDetail> orderDetails, boolean checkChildKitchenID) {
        if (orderDetails == null)
            return null;
        HashSet<String> kitchenIds = new HashSet<>();
        boolean isMultiDishNow = PermissionManager.getInstance().canServeMultiDish();
        for (OrderDetail orderDetail : orderDetails) {

            boolean hasAfterDeterminePrintKitchenID = false;

            //che do mot bep: lay bep in va bep in khac cua mon
            if (!isMultiDishNow && !AppController.isInitialized) {
                // Single-kitchen mode, when neither multi-dish nor AppController.isInitialized
                // applies: each detail's print and other-print kitchens are taken.
                if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                    kitchenIds.add(orderDetail.getPrintKitchenBarID());
                    hasAfterDeterminePrintKitchenID = true;
                }

                if (!TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                    kitchenIds.add(orderDetail.getOtherPrintKitchenBarID());
                    hasAfterDeterminePrintKitchenID = true;
                }

            } else //che do nhieu bep
            {
                // Otherwise an OTHER_DIFFERENT item takes its print kitchen and any other item
                // every ID in its comma list.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    kitchenIds.add(orderDetail.getPrintKitchenBarID());
                    hasAfterDeterminePrintKitchenID = true;
                } else {
                    String listKitchenId = orderDetail.getListKitchenID();
                    if (!CommonUtils.isNullOrBlank(listKitchenId)) {
                        String[] kitchenArr = listKitchenId.split(",");
                        if (kitchenArr.length > 0) {
                            kitchenIds.addAll(Arrays.asList(kitchenArr));
                            hasAfterDeterminePrintKitchenID = true;
                        }
                    }
                }
            }

            //mon bang nguyen lieu khong co mon cha: xac dinh bep theo cac mon con
            if (checkChildKitchenID && !kitchenIds.contains(orderDetail.getChildPrintKitchenBarID()) && orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // With checkChildKitchenID, a top-level dish from materials whose child kitchen is
                // not yet collected resolves kitchens through fillKitchenIdsForDetail; its result
                // replaces the earlier flag, so the item-kitchen fallback below can still apply.
                if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                    hasAfterDeterminePrintKitchenID = fillKitchenIdsForDetail(kitchenIds, orderDetail, orderDetails);
                }
            }

            if (!hasAfterDeterminePrintKitchenID && !TextUtils.isEmpty(orderDetail.getInventoryItemKitchenID())) {
                kitchenIds.add(orderDetail.getInventoryItemKitchenID());
            }
        }
        return kitchenIds;
    }

    /**
     * Kitchen filter for the recipe paths; whether multi-dish applies comes from
     * PermissionManager. In multi-dish mode matching is a substring test on the detail's comma
     * list of kitchen IDs; in single mode a detail matches on its print or other-print kitchen, or
     * on its item kitchen when both are empty. Returns null if an exception is thrown.
     */
    public List<OrderDetail> filterWrappersByKitchen(List<OrderDetailWrapper> wrappers, boolean isMultiDishNow, String kitchenId) {
        try {
            List<OrderDetail> results = new ArrayList<>();
            boolean canServeMultiDishNow = PermissionManager.getInstance().canServeMultiDish();
            //lay tat ca cac mon it nhat di kem 1 mon con meu mon con do dc tach ra tu mon cha cho vao danh sach de in
            if (wrappers != null && !wrappers.isEmpty()) {
                for (OrderDetailWrapper detailWrapper : wrappers) {
                    OrderDetail orderDetail = detailWrapper.getOrderDetail();
                    List<OrderDetail> childDetails = detailWrapper.getListChild();

                    //Neu la mon combo thi duyet danh sach mon con
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // A combo keeps its parent only together with its matching children,
                        // parent first.
                        if (childDetails != null && !childDetails.isEmpty()) {
                            List<OrderDetail> childFilterResults = new ArrayList<>();
                            if (canServeMultiDishNow) {
                                for (OrderDetail item : childDetails) {
                                    if (!CommonUtils.isNullOrBlank(item.getListKitchenID()) && item.getListKitchenID().contains(kitchenId))
                                        childFilterResults.add(item);
                                }
                            } else {
                                for (OrderDetail item : childDetails) {
                                    if (TextUtils.equals(item.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(item.getOtherPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(item.getPrintKitchenBarID()) && TextUtils.isEmpty(item.getOtherPrintKitchenBarID()) && TextUtils.equals(item.getInventoryItemKitchenID(), kitchenId)))
                                        childFilterResults.add(item);
                                }
                            }

                            if (!childFilterResults.isEmpty()) //it nhat 1 mon con dc filter thoa man
                            {
                                results.add(orderDetail); //add mon cha vao danh sach ket qua
                                results.addAll(childFilterResults); //add cac mon con dc filter vao danh sach ket qua
                            }
                        }
                    }
                    //khong phai la mon combo
                    else {
                        if (canServeMultiDishNow) {
                            //neu la mon bang nguyen lieu khac voi mon combo
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                                // Multi-dish: a dish from materials is filtered like a combo.
                                List<OrderDetail> childFilterResults = new ArrayList<>();
                                if (childDetails != null && !childDetails.isEmpty()) {
                                    for (OrderDetail item : childDetails) {
                                        if (!CommonUtils.isNullOrBlank(item.getListKitchenID()) && item.getListKitchenID().contains(kitchenId))
                                            childFilterResults.add(item);
                                    }
                                }
                                if (!childFilterResults.isEmpty()) //it nhat 1 mon con dc filter thoa man
                                {

                                    results.add(orderDetail); //add mon cha vao danh sach ket qua
                                    results.addAll(childFilterResults); //add cac mon con dc filter vao danh sach ket qua
                                }
                            }
                            //khong phai mon bang nguyen lieu
                            else {
                                // Other items need their own match; their children are kept when
                                // they match the list or the item kitchen.
                                if (!CommonUtils.isNullOrBlank(orderDetail.getListKitchenID()) && orderDetail.getListKitchenID().contains(kitchenId)) {
                                    results.add(orderDetail);
                                    if (childDetails != null && !childDetails.isEmpty()) {
                                        for (OrderDetail item : childDetails) {
                                            if ((!CommonUtils.isNullOrBlank(item.getListKitchenID()) && item.getListKitchenID().contains(kitchenId)) || TextUtils.equals(item.getInventoryItemKitchenID(), kitchenId)) //neu trung bep
                                                results.add(item);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Single mode also matches the child print kitchen and then keeps
                            // every child.
                            if (TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenId) || TextUtils.equals(orderDetail.getChildPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()) && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID()) && TextUtils.equals(orderDetail.getInventoryItemKitchenID(), kitchenId))) {
                                results.add(orderDetail);
                                if (childDetails != null && !childDetails.isEmpty())
                                    results.addAll(childDetails);
                            }
                        }
                    }
                }

            }
            return results;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Like filterWrappersByKitchen, but the multi-dish choice comes from the parameter, dishes
     * from materials are filtered like combos in both modes, and a matching plain item keeps all
     * its children. Used by label printing and reprints; returns null if an exception is thrown.
     */
    public List<OrderDetail> filterDetailsByKitchen(boolean isMultiDishNow, List<OrderDetailWrapper> orderDetailWrappers, String kitchenId) {
        try {
            List<OrderDetail> results = new ArrayList<>();
            //lay tat ca cac mon it nhat di kem 1 mon con meu mon con do dc tach ra tu mon cha cho vao danh sach de in
            if (orderDetailWrappers != null && !orderDetailWrappers.isEmpty()) {
                for (OrderDetailWrapper item : orderDetailWrappers) {
                    OrderDetail orderDetail = item.getOrderDetail();
                    List<OrderDetail> childDetails = item.getListChild();

                    //Neu la mon combo Hoac la mon bang nguyen lieu thi duyet danh sach mon con
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        //Neu mon co mon con
                        if (childDetails != null && !childDetails.isEmpty()) {
                            List<OrderDetail> childFilterResults = new ArrayList<>();
                            if (isMultiDishNow) {
                                //loc riêng list cac mon con
                                for (OrderDetail detail : childDetails) {
                                    if (!CommonUtils.isNullOrBlank(detail.getListKitchenID()) && detail.getListKitchenID().contains(kitchenId))
                                        childFilterResults.add(detail);
                                }
                            } else {
                                //loc riêng list cac mon con
                                for (OrderDetail detail : childDetails) {
                                    if (TextUtils.equals(detail.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(detail.getOtherPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(detail.getPrintKitchenBarID()) && TextUtils.isEmpty(detail.getOtherPrintKitchenBarID()) && TextUtils.equals(detail.getInventoryItemKitchenID(), kitchenId)))
                                        childFilterResults.add(detail);
                                }
                            }
                            //chi them mon cha khi co it nhat mot mon con thoa man
                            if (!childFilterResults.isEmpty()) {
                                //add mon cha vao danh sach ket qua
                                results.add(orderDetail);
                                //add cac mon con dc filter vao danh sach ket qua
                                results.addAll(childFilterResults);
                            }
                        }
                    }
                    //khong phai la mon combo va khong bang nguyen lieu
                    else {
                        if (isMultiDishNow) {
                            if (!CommonUtils.isNullOrBlank(orderDetail.getListKitchenID()) && orderDetail.getListKitchenID().contains(kitchenId)) {
                                results.add(orderDetail);
                                //neu mon do co danh sach mon con
                                if (childDetails != null && !childDetails.isEmpty())
                                    results.addAll(childDetails);
                            }
                        } else {
                            if (TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()) && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID()) && TextUtils.equals(orderDetail.getInventoryItemKitchenID(), kitchenId))) {

                                results.add(orderDetail);
                                if (childDetails != null && !childDetails.isEmpty())
                                    results.addAll(childDetails);
                            }
                        }
                    }
                }

            }
            return results;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }


    //lay danh sach mon bi huy
    public List<OrderDetail> getCanceledDetails(List<OrderDetail> orderDetails) {
        // Details with CANCELED status, the same objects as in the input; a null input gives an
        // empty list.
        try {
            List<OrderDetail> details = new ArrayList<>();
            if (orderDetails != null) {
                for (OrderDetail item : orderDetails) {
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        details.add(item);
                    }
                }
            }
            return details;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    //lay danh sach mon đa goi
    public List<OrderDetail> getSentDetails(List<OrderDetail> orderDetails) {
        // Details with SENT status, the same objects as in the input; a null input gives an empty
        // list.
        try {
            List<OrderDetail> details = new ArrayList<>();
            if (orderDetails != null) {
                for (OrderDetail item : orderDetails) {
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                        details.add(item);
                    }
                }
            }
            return details;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }


    /**
     * Thực hiện filter lấy danh sách món ăn thuộc bếp
     */
    public LinkedHashMap<Integer, List<OrderDetailWrapper>> filterByKitchenBar(boolean isPrintChangeOrder,
                                                                               LinkedHashMap<Integer, List<OrderDetailWrapper>> dictData,
                                                                               String kitchenBarID, boolean isAll) {
        // Returns a new map with every round key of dictData, each holding this kitchen's
        // wrappers, possibly an empty list, so a non-empty input never yields an empty map;
        // removeNonPrintableGroups drops empty rounds later. Matching writes the same-kitchen flag
        // on the given detail objects. When isAll and isPrintChangeOrder are both true, other
        // kitchens' items follow the kitchen's own, flagged false. Returns null if an exception is
        // thrown.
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
                    // Plain items match on their own IDs. Multi-kitchen or quick-service:
                    // OTHER_DIFFERENT by print or other-print kitchen, others by a substring test
                    // on the comma list; otherwise by the print kitchens, or the item kitchen when
                    // both are empty. A match flags the parent and all its children.
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                        if (isMultiKitchenBar || AppController.isInitialized) {
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT ?
                                    TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenBarID) || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenBarID) :
                                    !CommonUtils.isNullOrEmpty(orderDetail.getListKitchenID()) && orderDetail.getListKitchenID().contains(kitchenBarID)) {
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
                            if (TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenBarID)
                                    || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenBarID)
                                    || (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())
                                    && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())
                                    && TextUtils.equals(orderDetailWrapper.getOrderDetail().getInventoryItemKitchenID(), kitchenBarID))) {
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
                            // Each child is matched on its own; a combo with no children is
                            // dropped entirely.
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
                            // Unmatched children join the kept ones under the same isAll and
                            // isPrintChangeOrder rule as plain items.
                            if (!orderDetailListByAnother.isEmpty() && isAll && isPrintChangeOrder) {
                                orderDetailListByKitchen.addAll(orderDetailListByAnother);
                            }
                            // The combo gets a new wrapper holding only the kept children, with
                            // the parent flagged; the input wrapper is not changed.
                            if (!orderDetailListByKitchen.isEmpty()) {
                                orderDetail.setPrintSameKitchenBar(true);
                                OrderDetailWrapper item = new OrderDetailWrapper();
                                item.setOrderDetail(orderDetail);
                                item.setListChild(orderDetailListByKitchen);
                                item.setSortOrder(item.getSortOrder());
                                orderDetailWrapperListByKitchen.add(item);
                            }
                        }
                    }
                }
                // Example with isAll and isPrintChangeOrder: a round with Soup for this kitchen
                // and Tea for the bar yields [Soup, Tea], Tea flagged false, so applyKitchenNames
                // later names the bar next to it.
                if (!orderDetailWrapperListByAnother.isEmpty() && isAll && isPrintChangeOrder) {
                    orderDetailWrapperListByKitchen.addAll(orderDetailWrapperListByAnother);
                }
                if (!orderDetailWrapperListByKitchen.isEmpty()) {
                    printItemsDetailFilter.addAll(orderDetailWrapperListByKitchen);
                }
                newDict.put(entry.getKey(), printItemsDetailFilter);
            }
            return newDict;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Counts unserved drink units across all rounds; the result is 0 unless isShowWater, the
     * split-items flag, is set. A parent counts by its item type, each child by its original item
     * type, and each unserved quantity is rounded on its own. Example: a cocktail of 2 with 0
     * served and a bottle of 1.6 with 0.5 served give 2 + round(1.1) = 3.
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
                        quantityWarning += (Math.round(orderDetail.getQuantity() - orderDetail.getServedQuantity()));
                    }
                    if (subOrderDetailList != null && !subOrderDetailList.isEmpty()) {
                        for (OrderDetail subOrderDetail : subOrderDetailList) {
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
     * Ranks each group, then sorts by send round and rank; Collections.sort is stable, so equal
     * keys keep their order. Ranks: bottled drink 1, concoction 2, OTHER 3, combo 5,
     * OTHER_DIFFERENT 9; other kinds by course: appetizer 4, main 6, no course 7, other course 8,
     * dessert 10, anything else 11. Example: in one round a dessert, a combo and a bottled drink
     * come out drink, combo, dessert.
     */
    public void sortPrintItems(List<PrintOrderDetailGroup> positions) {
        if (positions != null && !positions.isEmpty()) {
            for (PrintOrderDetailGroup printDict : positions) {
                switch (printDict.getOrderDetail().getEInventoryItemType()) {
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
     * Rebuilds groups for template 1: each becomes a new group on the same parent, with children
     * taken from childDetailsByParent; without stored children it carries no addition text. Combos
     * and dishes from materials get them as a child list; other parents get one parenthesised
     * text, prefixed by the description. Returns null for empty input and sorts the result.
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
                // Name-only additions come first, then quantity additions as "name: per-unit
                // quantity", and children without an addition ID are left out.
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
                            // Example: a single name-only child Pearl under a parent described
                            // "hot" gives "(hot, Pearl)".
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
                                // Example: Sugar of quantity 2 under a parent of quantity 1 shows
                                // as "Sugar: 2", formatted by CommonUtils.formatQuantity.
                                items.append(String.format("%s: %s", itemName, CommonUtils.formatQuantity(PreciseNumber.divide(orderDetail.getQuantity(), parent.getQuantity()).doubleValue())));
                            } else {
                                items.append(String.format("%s: %s", itemName, CommonUtils.formatQuantity(PreciseNumber.divide(orderDetail.getQuantity(), parent.getQuantity()).doubleValue()))).append(", ");
                            }
                        }
                    }

                    String additionText = items.toString();
                    if (!TextUtils.isEmpty(description)) {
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
     * Builds ticket groups from deep copies of the details, like buildPrintItems, but names come
     * from PrintOrderUtils.getDisplayItemName, every quantity line reads "+ qty name/unit",
     * amounts are not summed, and isReprint switches quantities to return quantities. Returns null
     * for a null or empty list; groups are sorted only when no detail has a send round.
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
            String orderDetailName = GsonHelper.getGson().toJson(orderDetails);
            // The Gson round trip means the groups hold copies, so flags and separators set on
            // them later leave the caller's details alone.
            List<OrderDetail> listOrderDetail = GsonHelper.getGson().fromJson(orderDetailName, listType);
            boolean isCheck = false;
            if (listOrderDetail.size() == orderDetails.size()) {
                isCheck = true;
            }
            for (int i = 0; i < listOrderDetail.size(); ++i) {
                OrderDetail parent = listOrderDetail.get(i);
                if (isCheck) {
                    // The two print-material descriptions are copied back by index, and only when
                    // the copy has as many items as the original.
                    parent.setDescriptionPrintMaterial(orderDetails.get(i).getDescriptionPrintMaterial());
                    parent.setDescriptionPrintOnceItemMaterial(orderDetails.get(i).getDescriptionPrintOnceItemMaterial());
                }
                if (!parent.isParent()) {
                    continue;
                }
                String description = parent.getDescription();
                PrintOrderDetailGroup printDict = new PrintOrderDetailGroup();
                List<OrderDetail> children = getChildDetails(listOrderDetail, parent);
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
                                // Example: description "no onion" with name-only additions Egg and
                                // Ham gives "+ no onion, Egg, Ham".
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
                                // Reprint: the child's return quantity when the parent has a
                                // return quantity, else 0. Otherwise the per-unit ratio: a child
                                // of 4 under a parent of 2 shows "+ 2 name/unit".
                                double quantity = isReprint ? (parent.getReturnQuantity() > 0 ? orderDetail.getReturnQuantity() : 0) :
                                        PreciseNumber.divide(orderDetail.getQuantity(), parent.getQuantity()).doubleValue();
                                if (!TextUtils.isEmpty(items.toString())) {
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
                        // A parent without children shows its description on its own line.
                        printDict.setAdditionText("\n" + parent.getDescription());
                    }
                }
                printDicts.add(printDict);
            }

            if (!KitchenRoundUtils.hasAnyRound(orderDetails)) {
                sortPrintItems(printDicts);
            }
        }
        return printDicts;
    }

    /**
     * Registers for EventBus events for the fragment's whole life. With EventBus's default POSTING
     * mode each handler runs on the posting thread, and the handlers here touch views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base class is torn down, matching the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Loads the static kitchen list once the view exists; a failure is logged and leaves
            // the previous list.
            kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In báo bếp theo từng món
     *
     * @param orderDetailID chứa mã chi tiết order và mã order
     */
    @Subscribe
    public void onEvent(StringPair orderDetailID) {
        // Loads the order and one detail with its children, using multi-kitchen queries when the
        // multi-kitchen print permission is on, saves send-kitchen history and kitchen data, and
        // lays the details out through printOrders as ORDER_DETAIL. Nothing happens when the order
        // or its details are missing.
        try {
            boolean isMultiKitchenBar = PermissionManager.getInstance().isPrintOrderMultiKitchen();
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(orderDetailID.getOrderID());
            if (order == null)
                return;
            if (isMultiKitchenBar) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen(orderDetailID.getOrderDetailID());
                PrintOrderDataSettingCache printOrderKitchenCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderKitchenCache != null) {
                    printDataList = printOrderKitchenCache.getListPrintDataKitchen();
                }
            } else {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailAndChildByOrderDetailIDForPrint(orderDetailID.getOrderDetailID());
                printDataList = PrintOrderUtils.getCachedPrintDatas();
            }

            if (orderDetails == null || orderDetails.isEmpty())
                return;

            //Thực hiện update lịch sử gửi bếp
            if (PermissionManager.getInstance().isPrintOrderMultiKitchen()) {
                SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = SendKitchenHistoryHelper.buildOrderPropertyChanges(order, orderDetails, null, true);
                if (sendKitchenHistoryPropertyChanged != null
                        && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null
                        && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                }
            }

            KitchenDateManager.saveOrderKitchenData(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);
            hasPendingPrint = false;
            View root = this.getView();
            if (root != null) {
                // buildPrintSection with false for both flags leads onPrintFinished to mark the
                // order's details printed in the order table after the print.
                buildPrintSection(order.getOrderID(), false, null, false, root);
                printOrderDetails(orderDetails, PrintOrderType.ORDER_DETAIL);
                hasPendingPrint = true;
                root.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In báo bếp sau khi hủy
     *
     * @param printTitleHolder orderID
     */
    @Subscribe
    public void onEvent(PrintTitleHolder printTitleHolder) {
        // Prints a cancelled order: loads the order's details for cancel printing, stamps the
        // current employee as canceller, and lays them out through printOrders as ORDER. No
        // send-kitchen history is written on this path.
        try {
            boolean isMultiKitchenBar = PermissionManager.getInstance().isPrintOrderMultiKitchen();
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(printTitleHolder.getOrderID());
            if (order == null)
                return;
            if (isMultiKitchenBar) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDWhenCancelOrderMultiKitchen(order.getOrderID());
                PrintOrderDataSettingCache printOrderKitchenCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderKitchenCache != null) {
                    printDataList = printOrderKitchenCache.getListPrintDataKitchen();
                }
            } else {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDWhenCancelOrder(order.getOrderID());
                printDataList = PrintOrderUtils.getCachedPrintDatas();
            }
            if (orderDetails == null || orderDetails.isEmpty()) {
                return;
            }
            setCancelNames(orderDetails);
            hasPendingPrint = false;
            View root = this.getView();
            if (root != null) {
                // As for a single detail, the print callback marks the details printed in the
                // order table.
                buildPrintSection(printTitleHolder.getOrderID(), false, null, false, root);
                printOrderDetails(orderDetails, PrintOrderType.ORDER);
                hasPendingPrint = true;
                root.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Label-print callback from PrintLabelManager: outside quick service
     * (AppController.isInitialized false) the job's order details are marked printed.
     */
    @Override
    public void onPrintComplete(PrintLabelBusiness.PrintResult printResult) {
        try {
            if (!AppController.isInitialized) {
                SQLiteOrderBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(printResult.getOrderID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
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

    /**
     * Same listener as printCompletedListener; the PrintOrderJob handler reports through this
     * field.
     */
    private IPrintOrderCompleted iPrintOrderCompleted;

    long startTimeBase = 0L;
    long endTimeBase = 0L;

    /**
     * Reprints a history entry for the request's kitchen. The order and details come from the
     * event, a booking being converted, and are enriched, completed and sorted. Recipe sends
     * reprint recipe tickets; other sends reprint sent items through printOrderItems and cancelled
     * items through printOrders, all for the request's kitchen only and without database updates.
     */
    @Subscribe
    public void onEvent(PrintOrderRequest event) {
        try {
            startTime = System.currentTimeMillis();
            boolean hasOrder;
            if (event.getOrder() != null) {
                order = event.getOrder();
                hasOrder = true;
            } else {
                (order = OrderConverter.toOrderFromBooking(event.getBooking())).setEOrderType(OrderType.BOOKING);
                hasOrder = false;
            }
            if (order == null) return;
            if (hasOrder) {
                orderDetails = event.getOrderDetails();
            } else {
                orderDetails = OrderConverter.toOrderDetailsFromBookingDetails(event.getBookingDetails(), order);
            }
            // Enrich, fill missing values and sort before wrapping, so the wrappers see the final
            // order of details.
            ReprintHistoryUtils.enrichOrderDetails(order, orderDetails);
            ReprintHistoryUtils.updateMissingValues(event, orderDetails);
            ReprintHistoryUtils.sortOrderDetails(orderDetails);
            List<OrderDetail> currentDetails = orderDetails;
            if (currentDetails == null || currentDetails.isEmpty()) return;
            // Wrapped once here; every branch below filters or flattens from these wrappers.
            List<OrderDetailWrapper> wrappers = DetailHelper.wrapOrderDetails(orderDetails, true);
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            if (canServeMultiDish) {
                PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderDataSettingCache != null) {
                    printDataList = printOrderDataSettingCache.getListPrintDataKitchen();
                }
            } else {
                printDataList = PrintOrderUtils.getCachedPrintDatas();
            }
            // hasPendingPrint stays false while the views are rebuilt. It is set true only after every
            // section is added, just before invalidate asks for a redraw.
            hasPendingPrint = false;
            int reprintCount = event.getReprintCount();
            View view = getView();
            if (view != null) {
                // Recipe sends keep only this kitchen's details, then print them as recipe
                // tickets.
                if (SendKitchenType.getESendType(event.getSendType()) == SendKitchenType.RECIPES_ITEMS) {
                    orderDetails = filterWrappersByKitchen(wrappers, true, event.getKitchenID());
                    buildPrintSection(event.getRefID(), true, null, false, view);
                    printOrderDetails(orderDetails, event, reprintCount);
                } else {
                    // Without rounds, and unless all items print on every ticket, the details are
                    // cut to this kitchen; otherwise every detail stays and filterByKitchenBar
                    // decides per kitchen.
                    if (!KitchenRoundUtils.hasAnyRound(orderDetails)
                            && !PermissionManager.getInstance().isPrintAllItems()) {
                        orderDetails = filterDetailsByKitchen(canServeMultiDish, wrappers, event.getKitchenID());
                    } else {
                        orderDetails = flattenOrderDetailWrappers(wrappers);
                    }
                    // isReprint true stops onPrintFinished from writing; !isResend arrives there
                    // as the booking flag.
                    buildPrintSection(event.getRefID(), true, null, !event.isResend(), view);
                    new ArrayList<>();
                    printOrderItems(hasOrder, getSentDetails(orderDetails), event, reprintCount);
                    List<OrderDetail> canceledDetails = getCanceledDetails(orderDetails);
                    // DELETE_ORDER prints the cancelled items as a whole order
                    if (event.getSendType() == SendKitchenType.DELETE_ORDER.getValue()) {
                        printOrders(canceledDetails, PrintOrderType.ORDER, event, reprintCount);
                    } else {
                        printOrders(canceledDetails, PrintOrderType.ORDER_DETAIL, event, reprintCount);
                    }
                }
                hasPendingPrint = true;
                view.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returned orders go to printReturnOrder unchanged.
     */
    @Subscribe
    public void onEvent(PrintNoteHolder printNoteHolder) {
        printReturnOrder(printNoteHolder);
    }

    /**
     * Label printing for an order. Does nothing when no label printer has an IP. A group carrying
     * an order and details prints those; otherwise the order named by the group is loaded, with
     * quick-service queries when AppController.isInitialized is set.
     */
    @Subscribe
    public void onEvent(final OrderPrintGroup orderPrintGroup) {
        try {
            boolean hasOrderNoPrinterIp = !PrintLabelManager.isAnyPrinterIpConfigured();
            if (hasOrderNoPrinterIp) return;
            if (orderPrintGroup.getOrder() != null && !CommonUtils.isListEmpty(orderPrintGroup.getOrderDetails())) {
                // The group's order and details go through JsonMapper before enrichment, and the
                // shared order fields are left alone on this path.
                Order orderTemp = JsonMapper.getInstance().copyObject(orderPrintGroup.getOrder(), Order.class);
                List orderDetailList = JsonMapper.getInstance().copyListAs(orderPrintGroup.getOrderDetails(), OrderDetail.class);
                ReprintHistoryUtils.enrichOrderDetails(orderTemp, orderDetailList);
                printLabelsForKitchens(orderTemp, orderDetailList);
                return;
            }
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(
                    orderPrintGroup.getName());
            if (order == null) return;
            if (canServeMultiDish) {
                if (!AppController.isInitialized) {
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(
                            order.getOrderID());
                } else {
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService(
                            order.getOrderID());
                }
            } else {
                if (!AppController.isInitialized) {
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelled(
                            order.getOrderID());
                } else {
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintLabelQuickService(
                            order.getOrderID());
                }
            }

            printLabelsForKitchens(order, orderDetails);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Prints one label job for the event's kitchen and details, when a label printer has an IP and
     * the kitchen's label settings do not skip; the single-argument printLabel is used, without
     * this fragment as callback.
     */
    @Subscribe
    public void onEvent(final PrintLabelEvent printLabelEvent) {
        try {
            boolean hasPrinterIp = PrintLabelManager.isAnyPrinterIpConfigured();
            if (!hasPrinterIp) return;
            PrintLabelData printLabelData = PrintLabelManager.findPrintLabelByKitchen(printLabelEvent.getKitchenId());
            if (printLabelData != null && !printLabelData.getPrintInfo().isSkipPrint()) {
                PrintLabelInfo printLabelInfo = printLabelData.getPrintInfo();
                List<PrintOrderDetailGroup> printOrderDetailGroupList = getPrintLabelItems(
                        printLabelEvent.getOrderDetails(),
                        printLabelInfo.getDisplayItemType(), true);
                LabelJob job = new LabelJob(printLabelInfo,
                        CommonUtils.dbOptionValues.getRestaurantTel(),
                        CommonUtils.dbOptionValues.getRestaurantName(),
                        printLabelEvent.getOrder(),
                        printOrderDetailGroupList);
                PrintLabelManager.getInstance().printLabel(job);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Prints remind tickets for the job's sent details with the cached multi-kitchen print
     * settings. The listener is installed through observeLayout before the views are built, so
     * printAllViews handles them. The completion listener is called at once unless
     * printKitchenTickets laid out a ticket, in which case printAllViews' callback reports
     * instead.
     */
    @Subscribe
    public void onEvent(PrintOrderJob job) {
        try {
            order = JsonMapper.getInstance().copyObject(job.getOrder(), Order.class);
            List list = orderDetails = JsonMapper.getInstance().copyListAs(job.getOrderDetails(), OrderDetail.class);
            ReprintHistoryUtils.enrichOrderDetails(order, list);
            if (order == null) {
                if (iPrintOrderCompleted != null) {
                    iPrintOrderCompleted.onPrintCompleted();
                }
                return;
            }
            PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
            if (printOrderDataSettingCache != null) {
                printDataList = printOrderDataSettingCache.getListPrintDataKitchen();
            }
            hasPendingPrint = false;
            View view = getView();
            if (view != null) {
                lnRoot.removeAllViews();
                observeLayout(view);
                boolean hasError = false;

                List<OrderDetail> itemChangeList = getSentDetails(orderDetails);
                // A true result means a remind ticket is on lnRoot, so completion is left to the
                // print callback.
                if (printKitchenTickets(job.getTitle(), job.getCopies(), itemChangeList)) {
                    hasError = true;
                }

                hasPendingPrint = true;
                view.invalidate();

                if (iPrintOrderCompleted != null && !hasError) {
                    iPrintOrderCompleted.onPrintCompleted();
                }
            } else {
                if (iPrintOrderCompleted != null) {
                    iPrintOrderCompleted.onPrintCompleted();
                }
            }
        } catch (Exception e) {
            if (iPrintOrderCompleted != null) {
                iPrintOrderCompleted.onPrintCompleted();
            }
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(PrintOrderData printOrderData) {
        // an update-only event (a save that sent nothing new) sends nothing to a printer
        if (printOrderData instanceof PrintOrderEvent && ((PrintOrderEvent) printOrderData).isUpdateOnly()) {
            return;
        }
        printOrder(printOrderData);
    }

    /**
     * Prints several orders or bookings in one pass: one listener, printKitchenBarOrders, for the
     * whole list; then for each bar the order and details are loaded into the shared fields,
     * history or change data saved, and sent, cancelled and change views added to lnRoot. A single
     * invalidate at the end prints all of them together.
     */
    @Subscribe
    public void onEvent(OnOrderSendKitchenBarPrint onOrderSendKitchenBarPrint) {
        try {
            if (onOrderSendKitchenBarPrint == null || onOrderSendKitchenBarPrint.getItemOrderList() == null)
                return;
            View view2 = getView();
            if (view2 != null) {
                // Installed before the loop and clearing lnRoot, so views from every bar
                // accumulate; without a view the loop still builds views but nothing prints.
                showKitchenBarsAfterLayout(onOrderSendKitchenBarPrint.getItemOrderList(), view2);
            }
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            boolean isSaveDataChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
            for (final OrderSendKitchenBar bar : onOrderSendKitchenBarPrint.getItemOrderList()) {
                List<DataContentCache> dataContentCacheList = null;
                if (bar.isBooking()) {
                    order = OrderConverter.toOrderFromBooking(SQLiteOrderBL.getInstance().getBookingByBookingIDForPrintProcessOrCancelled(bar.getRefID()));
                    order.setEOrderType(OrderType.BOOKING);
                } else {
                    order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(
                            bar.getRefID());
                }
                if (canServeMultiDish) {
                    if (!bar.isBooking()) {
                        orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(
                                order.getOrderID());
                    } else {
                        List<OrderDetail> orderDetails1 = SQLiteOrderBL.getInstance().getBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen(
                                bar.getRefID());
                        orderDetails1 = OrderConverter.resetOrderDetailsForKitchen(orderDetails1, bar.getRefID());
                        orderDetails = orderDetails1;
                    }
                    PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                    if (printOrderDataSettingCache != null) {
                        // Multi-dish mode uses the direct-print settings from the cache.
                        printDataList = printOrderDataSettingCache.getPrintDataForDirectPrint();
                    }

                } else {
                    if (!bar.isBooking()) {
                        orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelled(
                                order.getOrderID());
                    } else {
                        List<OrderDetail> orderDetails1 = SQLiteOrderBL.getInstance().getBookingDetailByBookingIDForPrintProcessOrCancelled(
                                bar.getRefID());
                        orderDetails1 = OrderConverter.resetOrderDetailsForKitchen(orderDetails1, bar.getRefID());
                        orderDetails = orderDetails1;
                    }

                    printDataList = PrintOrderUtils.getCachedPrintDatas();
                }
                if (canServeMultiDish) {
                    SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged =
                            SendKitchenHistoryHelper.buildOrderPropertyChanges(order, orderDetails, bar.getOrderChangedHistory(), false);
                    if (sendKitchenHistoryPropertyChanged != null) {
                        if (sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null &&
                                !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                            SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(
                                    sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());

                        }
                        if (isSaveDataChangeOrder) {
                            if (sendKitchenHistoryPropertyChanged.getDataContentCacheList() != null &&
                                    !sendKitchenHistoryPropertyChanged.getDataContentCacheList().isEmpty()) {
                                dataContentCacheList = sendKitchenHistoryPropertyChanged.getDataContentCacheList();
                            }
                        }

                    }
                } else {
                    if (isSaveDataChangeOrder) {
                        // Single-dish with change saving: changes are detected, the history marked
                        // printed and the change set cached as JSON.
                        OrderChangeDetector orderChangeDetector = new OrderChangeDetector(bar.getRefID(), bar.isBooking(),
                                !TextUtils.isEmpty(order.getBookingID()), order.getBookingID());
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(bar.getRefID());
                        dataContentCacheList = orderChangeDetector.buildDataChanges();
                        if (dataContentCacheList != null && !dataContentCacheList.isEmpty()) {
                            PrintDataCache printDataCache = OrderHistoryHelper.createPrintDataCache(
                                    dataContentCacheList.get(0).getOrderHistoryID(),
                                    GsonHelper.getDefaultGson().toJson(dataContentCacheList));
                            // copy
                            PrintDataCacheBase printDataCacheTemp = new PrintDataCacheBase();
                            ObjectFieldCopier.copyFields(printDataCacheTemp, printDataCache);
                            PrintDataCacheDB.getInstance().insert(printDataCacheTemp);
                        }
                    }
                }
                KitchenDateManager.saveOrderKitchenData(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);

                // isOrder is passed as true for bookings as well.
                printOrderList(true, getSentDetails(orderDetails));
                if (!AppConfig.debugMode) {
                    printOrderDetails(getCanceledDetails(orderDetails), PrintOrderType.ORDER_DETAIL);
                }

                if (dataContentCacheList != null && !dataContentCacheList.isEmpty()) {
                    // Change tickets use the order stored in the first cache entry.
                    printChangeData(dataContentCacheList, dataContentCacheList.get(0).getOrder());
                }
            }

            hasPendingPrint = false;
            if (view2 != null) {
                hasPendingPrint = true;
                view2.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reprints a stored change ticket for the selected kitchen. A temporary order and details are
     * rebuilt from the event, stamped with the history's sender, resender, canceller and send
     * date, sorted and turned into change sets; each set shows the history's sender and the
     * current employee as resender. The listener installed through buildPrintSection prints
     * without database writes.
     */
    @Subscribe
    public void onEvent(OnRePrintOrderChangedHistory event) {
        try {
            int reprint = event.getSendKitchenHistory().getReprintCount();
            SimpleOrder simpleOrder = event.getSimpleOrder();
            List<SimpleOrderDetail> simpleOrderDetailList = event.getSimpleOrderDetailList();
            List<OrderPropertyChanged> propertyChangedList = event.getOrderPropertyChangedList();
            String kitchenIDSelected = event.getKitchenIDSelected();
            if (propertyChangedList == null || propertyChangedList.isEmpty()) return;
            Order orderTemp = KitchenPrintHelper.toOrder(simpleOrder);
            List<OrderDetail> orderDetailListTemp = KitchenPrintHelper.toOrderDetails(simpleOrderDetailList);
            ReprintHistoryUtils.enrichOrderDetails(orderTemp, orderDetailListTemp);
            SendKitchenHistory currentSendKitchenHistory = event.getSendKitchenHistory();
            for (OrderDetail orderDetail : orderDetailListTemp) {
                orderDetail.setResenderName(currentSendKitchenHistory.getResenderName());
                orderDetail.setSenderName(currentSendKitchenHistory.getSenderName());
                orderDetail.setCancelName(currentSendKitchenHistory.getCancelName());
                orderDetail.setSendKitchenBarDate(currentSendKitchenHistory.getSendDate());
                // The enum item type is set from the stored numeric type for each detail.
                orderDetail.setEInventoryItemType(InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType()));
            }
            ReprintHistoryUtils.sortOrderDetails(orderDetailListTemp);
            List<DataContentCache> dataContentCacheList = SendKitchenHistoryHelper.buildDataContentCaches(orderTemp, orderDetailListTemp, propertyChangedList, kitchenIDSelected);
            if (dataContentCacheList != null) {
                if (AppController.currentEmployee != null) {
                    for (DataContentCache dataContentCache : dataContentCacheList) {
                        dataContentCache.setSenderName(currentSendKitchenHistory.getSenderName());
                        dataContentCache.setResenderName(AppController.currentEmployee.getFullName());
                    }
                }
            }

            View view = getView();
            if (view != null) {
                buildPrintSection(simpleOrder.getRefID(),
                        true,
                        null,
                        false,
                        view
                );
            }
            // printDataList is set before the views are added and before hasPendingPrint is set, so the
            // views and the draw use the plain cached print datas.
            printDataList = PrintOrderUtils.getCachedPrintDatas();
            if (dataContentCacheList != null
                    && !dataContentCacheList.isEmpty()) {
                // isReprint true and the history's reprint count go to every change view.
                addChangedOrderViews(dataContentCacheList, dataContentCacheList.get(0).getOrder(), true, reprint);
            }

            hasPendingPrint = false;
            if (view != null) {
                hasPendingPrint = true;
                view.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Reprints the change ticket of an order-history entry, only when change data is saved. The
     * cached JSON is used when present; otherwise the changes are rebuilt, the history marked
     * printed and the result cached. Either way the current employee becomes the resender, and the
     * listener installed through buildPrintSection prints without database writes.
     */
    @Subscribe
    public void onEvent(OnRePrintOrderChange event) {
        boolean isSaveDataChange = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
        OrderHistory orderHistory = event.getOrderHistory();
        if (orderHistory == null || !isSaveDataChange) return;
        try {
            PrintDataCache printDataCache = SQLiteOrderHistoryBL.getInstance().getPrintDataCacheByObjectID(
                    orderHistory.getOrderHistoryID()
            );
            View view = getView();
            if (view != null) {
                buildPrintSection(orderHistory.getRefID(), true, null, false, view);
            }
            List<DataContentCache> dataContentCacheList;
            if (printDataCache != null) {
                String printContent = printDataCache.getDataContent();
                Type type = new TypeToken<List<DataContentCache>>() {
                }.getType();
                // The cached content is the JSON list written with the default Gson instance by
                // this class's change-caching paths.
                dataContentCacheList = GsonHelper.getDefaultGson().fromJson(printContent, type);
                if (dataContentCacheList != null) {
                    if (AppController.currentEmployee != null) {
                        for (DataContentCache dataContentCache : dataContentCacheList) {
                            dataContentCache.setResenderName(AppController.currentEmployee.getFullName());
                        }
                    }
                }
            } else {
                // No cache yet: changes are rebuilt from the history entry, which is then marked
                // printed.
                OrderChangeDetector orderChangeDetector = new OrderChangeDetector(orderHistory);
                SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(orderHistory.getRefID());
                dataContentCacheList = orderChangeDetector.buildDataChanges();
                if (dataContentCacheList != null && !dataContentCacheList.isEmpty()) {
                    if (AppController.currentEmployee != null) {
                        for (DataContentCache dataContentCache : dataContentCacheList) {
                            dataContentCache.setResenderName(AppController.currentEmployee.getFullName());
                        }
                    }
                    PrintDataCache printDataCacheTemp = OrderHistoryHelper.createPrintDataCache(
                            dataContentCacheList.get(0).getOrderHistoryID(),
                            GsonHelper.getDefaultGson().toJson(dataContentCacheList));
                    // copy
                    PrintDataCacheBase printDataCache1Base = new PrintDataCacheBase();
                    ObjectFieldCopier.copyFields(printDataCache1Base, printDataCacheTemp);
                    PrintDataCacheDB.getInstance().insert(printDataCache1Base);
                }
            }
            printDataList = PrintOrderUtils.getCachedPrintDatas();
            if (dataContentCacheList != null
                    && !dataContentCacheList.isEmpty()) {
                addChangedOrderViews(dataContentCacheList, dataContentCacheList.get(0).getOrder(), true, orderHistory.getReprintCount());
            }
            hasPendingPrint = false;
            if (view != null) {
                hasPendingPrint = true;
                view.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Cancelled-item print with no request: not a reprint, copy count 0, every kitchen the details
     * map to.
     */
    private boolean printOrderDetails(List<OrderDetail> orderDetails, PrintOrderType printOrderType) throws UnsupportedEncodingException {
        return printOrders(orderDetails, printOrderType, null, 0);
    }

    /**
     * Parameter names shift here: isObserve becomes the reprint flag and isRePrint the booking
     * flag of the eventual onPrintFinished, and the weighing notice is always off.
     */
    private void buildPrintSection(final String orderId, boolean isObserve, OrderChangedHistory history, boolean isRePrint, View view) {
        resetAndObserveLayout(orderId, isObserve, history, isRePrint, view, false);
    }

    /**
     * Change tickets for a first print: isReprint false and copy count 0.
     */
    private boolean printChangeData(List<DataContentCache> dataContentCacheList, Order order) {
        return addChangedOrderViews(dataContentCacheList, order, false, 0);
    }

    /**
     * isObserve is passed as printOrderItems' isOrder flag, choosing the order or booking table
     * for the printed marks.
     */
    private boolean printOrderList(boolean isObserve, List<OrderDetail> orderDetails) {
        return printOrderItems(isObserve, orderDetails, null, 0);
    }

    /**
     * Recipe tickets with no request, so every kitchen the details map to is printed.
     */
    private void printDetailItems(List<OrderDetail> orderDetails) {
        printOrderDetails(orderDetails, (PrintOrderRequest) null, 0);
    }

    /**
     * Kitchen IDs without child resolution for materials dishes.
     */
    public HashSet<String> getItemIdSet(List<OrderDetail> orderDetails) {
        return getPrintKitchenIds(orderDetails, false);
    }

    public List<OrderDetail> filterOrderDetails(List<OrderDetailWrapper> orderDetails, String kitchenId) {
        return filterWrappersByKitchen(orderDetails, false, kitchenId);
    }

    /**
     * Stores the same listener in both completion fields, so every print path reports to it.
     */
    public void setPrintCompletedListener(IPrintOrderCompleted listener) {
        this.iPrintOrderCompleted = listener;
        this.printCompletedListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_order_parent;
    }

    @Override
    protected String getTAG() {
        return PrintOrderParentFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPrePrint() {
    }

    /**
     * Ticket and label groups for a first print: quantity lines show per-unit ratios, not return
     * quantities.
     */
    public List<PrintOrderDetailGroup> getPrintLabelItems(List<OrderDetail> orderDetails, DisplayItemType displayItemType, boolean isOnlyPrintStampFood) {
        return buildPrintItemsFromOrder(orderDetails, displayItemType, isOnlyPrintStampFood, false);
    }

}
