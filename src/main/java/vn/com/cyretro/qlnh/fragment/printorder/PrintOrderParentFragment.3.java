package vn.com.cyretro.qlnh.fragment.printorder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import butterknife.BindView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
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
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderEditK80View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderEditView;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

public class PrintOrderParentFragment extends BaseFragment implements PrintLabelBusiness.IPrintLabelCallBack {

    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private List<PrintData> printDataList;
    public List<OrderDetail> orderDetails;
    private static List<Kitchen> kitchens;
    private boolean hasPendingPrint;

    long drawStartTime = 0L;
    long drawEndTime = 0L;
    long collectStartMillis = 0L;
    long collectEndMillis = 0L;
    public Order order;


    /**
     * Adds print views for one kitchen's print data in up to three forms, each governed by its own
     * PrintInfo flag. The forms are a single ticket with all items, one ticket per send-time, and
     * one ticket per item or per unit. All views go through addCancelledK80View with the same
     * distribution settings. orderDetails is keyed by send-time index and walked in insertion
     * order.
     */
    private void buildPrintWrappers(boolean isDistributeItemsBySendKitchens, int numberTimes, PrintData printData, LinkedHashMap<Integer, List<OrderDetailWrapper>> orderDetails, boolean printInDifferentTimes, PrintOrderType printOrderType) {
        PrintInfo printInfo = printData.getPrintInfo();
        PrintData printData1 = null;
        // The single-ticket form flattens every send-time into one list. When send-times are used,
        // separators and kitchen names are added so the times can still be told apart on one
        // ticket.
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

        // The per-send-time form needs send-times and at least one entry. It reuses the ALL_ITEM
        // print data from the single-ticket form if that was built, and builds it here otherwise.
        if (printInfo.isIsPrintOnceItemTimes() && printInDifferentTimes && !orderDetails.isEmpty()) {
            if (printData1 == null) {
                PrintKitchenType printKitchenType = PrintKitchenType.ALL_ITEM;
                printData1 = PrintOrderUtils.applyPrintOptions(printData, printKitchenType);
            }
            for (Map.Entry<Integer, List<OrderDetailWrapper>> orderDetail : orderDetails.entrySet()) {
                int index = orderDetail.getKey();
                List<OrderDetailWrapper> orderDetailObjects = orderDetail.getValue();
                // Send-times with no wrappers, or with nothing left after flattening, are skipped,
                // so no empty ticket is made.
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

        // The once-item form uses ONCE_ITEM print options. Whether each item is split into one
        // label per unserved unit depends on isIsPrintSplitItems.
        if (printInfo.isIsPrintOnceItem() && orderDetails != null && !orderDetails.isEmpty()) {
            PrintKitchenType printKitchenType = PrintKitchenType.ONCE_ITEM;
            PrintData printData2 = PrintOrderUtils.applyPrintOptions(printData, printKitchenType);
            PrintInfo printInfo2 = printData2.getPrintInfo();
            // totalDrinks is the denominator for the "n/total" drink numbering below. presentDrink
            // starts at 1 and goes up once for each drink label added. The two only agree if
            // countUnservedDrinks counts by the same rules the loops use to print.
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
                    // When printing in different send-times, only groups whose detail is marked
                    // isPrintSameKitchenBar are printed one item at a time. Without send-times,
                    // every group is printed.
                    if (!printInDifferentTimes || printOrderDetailGroup.getOrderDetail().isPrintSameKitchenBar()) {
                        List<PrintOrderDetailGroup> orderDetailGroupsTarget = new ArrayList<>();
                        orderDetailGroupsTarget.add(printOrderDetailGroup);
                        OrderDetail orderDetail1 = printOrderDetailGroup.getOrderDetail();
                        List<OrderDetail> orderDetails1 = printOrderDetailGroup.getOrderDetailList();
                        if (!printInfo2.isIsPrintSplitItems()) {
                            // Combos and material-based dishes print one wrapper per sub-item, not
                            // one for the parent. A parent with no sub-items prints nothing.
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
                                        // Without split items, each sub-item prints once. Its
                                        // label is its 1-based position among the parent's
                                        // sub-items.
                                        OrderPrintWrapper wrapper = new OrderPrintWrapper(
                                                subOrderDetail.getItemID(),
                                                String.format("%d", i + 1),
                                                PrintKitchenType.ONCE_ITEM.getValue(),
                                                printData2,
                                                order
                                        );
                                        wrapper.setHasTimesSendKitchen(printInDifferentTimes);
                                        wrapper.setNumberTimesSendKitchen(index);
                                        // countOrderDetailObject is the number of wrappers in this
                                        // send-time before flattening, not the number of labels
                                        // printed.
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
                                OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), printData2, order);
                                wrapper.setHasTimesSendKitchen(printInDifferentTimes);
                                wrapper.setNumberTimesSendKitchen(index);
                                wrapper.setNumberItemOfTimesSendKitchen(countOrderDetailObject);
                                addCancelledK80View(isDistributeItemsBySendKitchens, numberTimes, wrapper, orderDetailGroupsTarget, printOrderType);
                            }
                        } else {
                            // Items left to print are the ordered quantity minus the served
                            // quantity, rounded to a whole number. For example, 3.0 ordered with
                            // 1.0 served gives 2 labels. 2.4 ordered with 2.0 served rounds down
                            // to 0, so no label is printed.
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
                                        // A sub-item of a combo or material-based dish gets its
                                        // own unserved count, separate from the parent's. The
                                        // parent having units left does not guarantee its
                                        // sub-items do.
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
                                            // Drink labels are numbered across the whole batch as
                                            // "present/total", for example "3/5", using
                                            // presentDrink and totalDrinks. Other items restart at
                                            // "1" for each sub-item.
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
                                            // presentDrink is only advanced after the wrapper has
                                            // been built with the current value. Moving this
                                            // increment above the constructor would make drink
                                            // numbering start at 2.
                                            if (isDrinkInventory) {
                                                presentDrink++;
                                            }
                                        }
                                    }
                                }

                            } else {
                                // With template 1 the group list is rebuilt once before the
                                // quantity loop. Every copy of this item then shares the same
                                // prepared list.
                                if (printInfo2.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                    orderDetailGroupsTarget = prepareTemplateOneItems(orderDetailGroupsTarget, printInfo2.getEDisplayItemType());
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
                                    // Same rule as for sub-items: the drink counter is shared by
                                    // every drink label in this call, so numbering carries on
                                    // across send-times and groups.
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
     * Clears the root and replaces any earlier layout listener, so only one pending print callback
     * stays attached to this view. Printing runs on a later layout pass, once views added after
     * this have been measured. hasPendingPrint must be set for printing to run, and it is cleared
     * afterwards so that later layout passes do not print again. The listener itself stays
     * registered.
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
     * Same pattern as showKitchenBarsAfterLayout, but this one prints a temporary message when
     * layout has finished.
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
     * Adds one edit view per cached kitchen change whose kitchen has print data. It returns true
     * if at least one view was added. Exceptions are logged, and the views added so far are kept.
     */
    private boolean addChangedOrderViews(List<DataContentCache> dataContentCache, Order order, boolean isReprint, int copyCount) {
        boolean hasData = false;
        try {
            if (dataContentCache != null && !dataContentCache.isEmpty()) {
                List<OrderPropertyChanged> orderPropertyChangedList = null;
                for (DataContentCache content : dataContentCache) {
                    String kitchenId = content.getKitchenID();
                    orderPropertyChangedList = content.getListOrderPropertyChangeds();
                    PrintData printData = PrintOrderUtils.findPrintDataByKitchen(printDataList, kitchenId);
                    if (printData == null) continue;
                    PrintInfo printInfo = printData.getPrintInfo();
                    PrintOrderUtils.setMaterialDescriptions(getContext(), orderDetails, printData.getPrintInfo().getEDisplayItemType());
                    // When only one property changed, the ticket is skipped if the display option
                    // for that change is off for the active print modes. When both modes are on,
                    // either mode's option is enough. Changes other than employee serve or
                    // customer quantity are never filtered out.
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
                    // Only K58 and K80 page types produce a view. Other page types add nothing for
                    // this kitchen.
                    if (printInfo.getEPageType() == PageType.K58) {
                        View childLayout = new PrintOrderEditView(getContext(), isReprint, copyCount, content, new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, this.order)).getView(order, null);
                        if (childLayout == null) continue;
                        OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, this.order);
                        // The tag is read back as an OrderPrintWrapper by collectPageBitmaps to
                        // find the print data. Every child of lnRoot must carry one.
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
     * Captures each child of lnRoot as a bitmap and groups the bitmaps by kitchen ID, keeping the
     * order in which kitchens first appear. The child's width is forced to the paper size before
     * capture. Its height is the one already measured, so this must run after layout.
     */
    private void collectPageBitmaps(List<Pair<PrintData, List<Bitmap>>> Pairs, LinearLayout lnRoot) {
        if (lnRoot.getChildCount() > 0) {
            for (int j = 0; j < lnRoot.getChildCount(); j++) {
                View view = lnRoot.getChildAt(j);
                Object tag = view.getTag();
                OrderPrintWrapper orderPrintWrapper = (OrderPrintWrapper) tag;
                PrintData printData = orderPrintWrapper.getPrintData();
                int viewHeight = view.getMeasuredHeight();
                // If the layout params cannot be set, the width stays 0 and the bitmap is captured
                // at that width.
                int viewWidth = 0;
                try {
                    LinearLayout.LayoutParams layouts = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (layouts != null) {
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
     * Turns the laid-out views into bitmaps and sends them to PrinterManager. The result is
     * reported through onPrintFinished with the lists of successful and failed plans. The
     * timestamps bracket only the capture step.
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

}
