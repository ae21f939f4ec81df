package vn.com.cyretro.qlnh.fragment.printorder;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import butterknife.BindView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.object.OrderSendKitchenBar;
import vn.com.cyretro.qlnh.printer.PrinterManager;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

public class PrintOrderParentFragment extends BaseFragment
        implements PrintLabelBusiness.IPrintLabelCallBack {
    private static List<Kitchen> kitchenList;
    public Order order;
    private OrderChangedHistory orderChangedHistory;
    public List<OrderDetail> orderDetails;
    private List<PrintData> printDataList;
    private IPrintOrderCompleted printCompletedListener;
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;
    long startTime = 0, endTime = 0, drawEndTime = 0, collectStartMillis = 0;


    /**
     * In phiếu order
     */
    private boolean printOrderItems(boolean isOrder, List<OrderDetail> orderDetails,
                                    PrintOrderRequest printRequest, int orderIndex) {
        // A non-null request means this is a reprint. A reprint targets only the single kitchen
        // named by the request footer, not the kitchens derived from the details.
        boolean isReprint = printRequest != null;
        boolean isItemIdsEmpty = true;
        try {
            if (orderDetails == null || orderDetails.isEmpty()) return false;

            boolean enableRound = KitchenRoundUtils.hasAnyRound(orderDetails);

            HashSet<String> kitchens = new HashSet<>();
            if (!isReprint) {
                // get kitchen cần in dựa trên các khu vực đang phục vụ món
                kitchens = getItemIdSet(orderDetails);
            } else {
                kitchens.add(printRequest.getFooter());
            }
            List<PrintData> forPrint = new ArrayList<>();
            // user được phục vụ theo khu vực thì mới lấy kitchen theo khu vực, ngược lại lấy hết
            if (PermissionManager.getInstance().canServeMultiDish()) {
                List<String> areaIds = PrintOrderUtils.getAreaServiceIDs(orderDetails);
                for (String areaId : areaIds) {
                    List<Kitchen> mKitchen = KitchenPrintHelper.getKitchensByAreaId(areaId);
                    List<PrintData> addToForPrint = PrintOrderUtils.getPrintDatasForKitchens(printDataList, mKitchen);
                    forPrint.addAll(addToForPrint);
                }
            } else {
                forPrint.addAll(printDataList);
            }
            if (kitchens != null) {
                // The details are grouped once for all kitchens, keyed by the send-to-kitchen
                // round. Each kitchen then filters its own subset from this shared map.
                LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedDetailMap = KitchenRoundUtils.groupWrappersByRound(DetailHelper.groupOrderDetailsFlagged(orderDetails, true, true));
                int i = 0;
                //for qua từng kitchen
                for (String kitchenBarId : kitchens) {
                    //lấy data kitchen đang in
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(forPrint, kitchenBarId);
                    // This filter needs a show-in-same-time value even when this kitchen has no
                    // print data or print info. In that case it defaults to true.
                    LinkedHashMap<Integer, List<OrderDetailWrapper>> detailInKitchenBar = filterByKitchenBar(enableRound, groupedDetailMap, kitchenBarId, printData != null && printData.getPrintInfo() != null ? printData.getPrintInfo().isShowItemInSameTime() : true);
                    // The timing values are only written to the debug log. The first kitchen
                    // measures from the startTime left by an earlier run, which starts at 0.
                    if (i > 0) {
                        startTime = System.currentTimeMillis();
                    }
                    endTime = System.currentTimeMillis();
                    Log.d("PrintOrderTimes", (endTime - startTime) + " ms");
                    if (printData != null && detailInKitchenBar != null && !detailInKitchenBar.isEmpty()) {

                        // This uses the fragment field orderDetails, not the parameter that
                        // shadows it. The descriptions follow the display type of the kitchen
                        // currently being printed.
                        PrintOrderUtils.setMaterialDescriptions(getContext(), this.orderDetails, printData.getPrintInfo().getEDisplayItemType());

                        if (enableRound) {
                            removeNonPrintableGroups(detailInKitchenBar);
                            resetSameKitchenBarFlags(detailInKitchenBar);
                            if (hasSameKitchenBarItem(detailInKitchenBar)) {
                                isItemIdsEmpty = false;
                                // When items still carry the same-kitchen flag after the reset,
                                // this kitchen is skipped without laying out a ticket.
                                // isItemIdsEmpty is still cleared, so the order is not marked
                                // finished in this pass.
                                continue;
                            }
                            PrintOrderUtils.groupByMenuCategory(detailInKitchenBar);
                        }
                        // Only K58 and K80 page types produce views. Any other page type lays
                        // nothing out, yet isItemIdsEmpty is still cleared below.
                        if (printData.getPrintInfo().getEPageType() == PageType.K58) {
                            printK58Ticket(isOrder, orderIndex, printData, detailInKitchenBar, enableRound);
                        } else if (printData.getPrintInfo().getEPageType() == PageType.K80) {
                            printKitchenTickets(isOrder, orderIndex, printData, detailInKitchenBar, enableRound);
                        }
                        isItemIdsEmpty = false;
                    }
                    i++;
                }

                // Kitchens were matched and flagged as having items, but nothing was actually laid
                // out under the root view. In that case the run is treated as empty again, so the
                // order is finished below instead of sending blank pages to the printer.
                if (!isItemIdsEmpty && lnRoot != null && lnRoot.getChildCount() == 0) {
                    isItemIdsEmpty = true;
                }

            }

            // With nothing to print, the details are settled right away: the cancelled items are
            // updated and the change history is written. A reprint never takes this path, because
            // it must not change stored state.
            boolean isFinished = isItemIdsEmpty;
            // The order must be non-null here because its OrderID or BookingID picks the row to
            // update. isOrder chooses between the order store and the booking store.
            if (isFinished && !orderDetails.isEmpty() && !isReprint && order != null) {
                String orderId = "";
                if (isOrder) {
                    orderId = order.getOrderID();
                    SQLiteOrderBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(orderId);
                } else {
                    orderId = order.getBookingID();
                    SQLiteBookingBL.getInstance().updateOrderDetailAfterPrintWhenCancelOrder(orderId);
                }
                updateChangedHistory(orderId, orderChangedHistory, !isOrder);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
        // The result is true only when at least one ticket was laid out for printing. An empty
        // detail list, an exception, or a run where every kitchen was skipped or produced no views
        // all return false.
        return !isItemIdsEmpty;
    }

    /**
     * Prints the rendered pages, then marks the details of each order or booking as printed.
     */
    private void printKitchenBarOrders(List<OrderSendKitchenBar> bars) {
        // The callback below marks details as printed for every bar whether each page succeeded or
        // failed. Failed pages are only reported through a toast.
        ArrayList<Pair<PrintData, List<Bitmap>>> printSource = new ArrayList<>();
        try {
            // Pages are collected from the views already laid out under lnRoot. So the ticket
            // views must be added before this call, or nothing is sent to the printer.
            collectPageBitmaps(printSource, lnRoot);
            try {
                PrinterManager printerManager = new PrinterManager(new PrinterManager.IPrintProcessCallBack() {
                    @Override
                    public void onPrintProcess(List<Pair<PrintData, String>> successfulIndexes, List<Pair<PrintData, String>> failedIndexes) {
                        try {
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
        PrintInfo printInfo = printData.getPrintInfo();
        PrintData printDataCloned = null;
        // Up to three layouts can be produced from one kitchen's details in a single call. They
        // are: one ticket with all items, one ticket per send round, and one ticket per item. Each
        // print-info flag adds its own layout independently.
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
        // Per-round tickets only make sense when rounds are in use. The ALL_ITEM options are
        // reused from the one-ticket branch if that branch already built them.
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
        // Returning early here exits the whole method. This is fine because the once-item layout
        // is the last step.
        if (printInfo.isIsPrintOnceItem()) {
            if (detailInKitchenBar == null || detailInKitchenBar.isEmpty()) return;
            printDataCloned = PrintOrderUtils.applyPrintOptions(printData, PrintKitchenType.ONCE_ITEM);
            PrintInfo cloneInfo = printDataCloned.getPrintInfo();
            // Drink tickets are numbered as "n/total" across all rounds of this kitchen. For
            // example, with 3 unserved drinks the labels run 1/3, 2/3, 3/3, and drinkCountFrom
            // carries over between rounds.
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
                    // When rounds are enabled, only items still flagged for this kitchen are
                    // printed. This same check is repeated for each combo child.
                    if (isMultiTimesSendKitchen && !item.getOrderDetail().isPrintSameKitchenBar()) continue;
                    // for các món in riêng
                    if (cloneInfo.isIsPrintSplitItems()) {
                        OrderDetail focusedDetail = item.getOrderDetail();
                        List<PrintOrderDetailGroup> detailsToPrint = new ArrayList<>();
                        detailsToPrint.add(item);
                        List<OrderDetail> comboItems = item.getChildDetails();
                        // One ticket is made for each unserved unit, rounded to the nearest whole
                        // unit. For example, a quantity of 3 with 1 served gives 2 tickets.
                        // Fractional remainders below 0.5 give no ticket.
                        int quantity = (int) Math.round(focusedDetail.getQuantity() - focusedDetail.getServedQuantity());
                        if (quantity < 1) continue;
                        // Combo and material-based dishes print one ticket per child item instead
                        // of one for the parent. The parent is kept as the header, and the child's
                        // own unserved quantity sets the ticket count.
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

                                // This reassigns the parent's quantity variable. After the child
                                // loop starts, the parent value is no longer needed.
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
                                // Only template 1 needs the addition text rebuilt before layout.
                                // It is rebuilt once and reused for every copy.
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
                            // In one-ticket mode each combo child still gets its own ticket. It is
                            // labelled by its 1-based position in the child list, and quantity
                            // does not apply.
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
                            // Plain items get a single ticket that carries the round number and
                            // the number of items in that round.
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
        // When this is not a reprint, every detail in orderDetails is marked as check-printed and
        // saved as an edit. This happens after the printer callback, even when some pages failed.
        ArrayList<Pair<PrintData, List<Bitmap>>> printSource = new ArrayList<>();
        try {
            collectPageBitmaps(printSource, lnRoot);
            try {
                PrinterManager printerManager = new PrinterManager(new PrinterManager.IPrintProcessCallBack() {
                    @Override
                    public void onPrintProcess(List<Pair<PrintData, String>> successfulIndexes, List<Pair<PrintData, String>> failedIndexes) {
                        try {
                            if (!isReprint && orderDetails != null) {
                                List<OrderDetailBase> orderDetailList = new ArrayList<>();
                                for (OrderDetail detail : orderDetails) {
                                    detail.setPrintCheckOrderStatus(true);
                                    detail.setEEditMode(EditMode.EDIT);
                                    OrderDetailBase base = new OrderDetailBase();
                                    // The field values are copied into a base entity before
                                    // saving, so the database layer receives the plain base type.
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
                // onPrintError is reached only when setting up or starting the print throws. A
                // failure inside the callback is only logged and never reports completion.
                if (printCompletedListener != null) {
                    printCompletedListener.onPrintError();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
