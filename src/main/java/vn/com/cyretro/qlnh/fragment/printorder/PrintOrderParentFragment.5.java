package vn.com.cyretro.qlnh.fragment.printorder;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.object.RemindKitchenPrintArgument;
import vn.com.cyretro.qlnh.printer.PrinterManager;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import cashdrawer.TextFormatter;
import app.kitchen.rounds.KitchenRoundUtils;

public class PrintOrderParentFragment extends BaseFragment implements PrintLabelBusiness.IPrintLabelCallBack {

    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;

    public Order order;

    public List<OrderDetail> orderDetails;

    private IPrintOrderCompleted printCompletedListener;

    private List<PrintData> printDataList;

    /** Child details cached by their parent OrderDetail */
    private final HashMap<OrderDetail, List<OrderDetail>> childDetailsByParent = new HashMap<>();

    long printStartMillis = 0L;
    long collectStartMillis = 0L;
    long collectEndMillis = 0L;

    /**
     * Queues K80 kitchen tickets for one kitchen into the root layout. Any combination of three
     * layouts may be produced: a single ticket with all items, one ticket per send round, and
     * once-per-item tickets that can be split per unit. summary maps each send-round number to its
     * items, in insertion order.
     */
    private void printKitchenTickets(boolean reprint, int requestCode, PrintData kitchenPrintData, LinkedHashMap<Integer, List<OrderDetailWrapper>> summary, boolean isSendKitchenMoreThanOneTime) {
        PrintInfo config = kitchenPrintData.getPrintInfo();
        PrintData mergedPrintData = null;
        // The all-items ticket is built first. If the once-per-round option is also on, its
        // adjusted print data is reused there instead of being computed again.
        if (config.isIsPrintInOneTicket()) {
            mergedPrintData = PrintOrderUtils.applyPrintOptions(kitchenPrintData, PrintKitchenType.ALL_ITEM);
            List<PrintOrderDetailGroup> printItems = getPrintLabelItems(flattenOrderDetails(summary), mergedPrintData.getPrintInfo().getEDisplayItemType(), true);
            // Round separators are marked before kitchen names are applied. Kitchen names are
            // added only when there is more than one send round.
            markTimesSeparators(isSendKitchenMoreThanOneTime, printItems);
            if (isSendKitchenMoreThanOneTime) {
                applyKitchenNames(printItems);
            }
            addProcessK80View(reprint,requestCode, new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), mergedPrintData, order,isSendKitchenMoreThanOneTime), printItems);
        }
        // A separate ticket per send round is printed only when the order has really been sent
        // more than once. Rounds with no items, or whose flattened list is empty, are skipped.
        if (config.isIsPrintOnceItemTimes() && isSendKitchenMoreThanOneTime && !summary.isEmpty()) {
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
        // Once-per-item tickets get their own ONCE_ITEM print options, separate from the all-items
        // data built above.
        if (config.isIsPrintOnceItem() && summary != null && !summary.isEmpty()) {
            PrintData finalPrintData = PrintOrderUtils.applyPrintOptions(kitchenPrintData, PrintKitchenType.ONCE_ITEM);
            PrintInfo printConfig = finalPrintData.getPrintInfo();
            int totalIndex = 1;
            // totalNumber is taken once, before the loop, so each "n/total" label on a drink
            // ticket has the same denominator. It has to agree with how many times totalIndex is
            // advanced below, or the labels will not end at "total/total".
            int totalNumber = this.countUnservedDrinks(summary, printConfig.isIsPrintSplitItems());
            for (Map.Entry<Integer, List<OrderDetailWrapper>> entry : summary.entrySet()) {
                int numberTimes = entry.getKey();
                List<OrderDetailWrapper> entryItems = entry.getValue();
                if (entryItems == null || entryItems.isEmpty()) {
                    continue;
                }
                // numberOfItems counts the wrapper entries in this round, not the flattened
                // details, and each ticket carries it as the round's item count.
                int numberOfItems = entryItems.size();
                List<OrderDetail> orderDetails = this.flattenOrderDetailWrappers(entryItems);
                List<PrintOrderDetailGroup> listOrderDetailGroups = getPrintLabelItems(orderDetails,
                        printConfig.getEDisplayItemType(), true);
                for (PrintOrderDetailGroup group : listOrderDetailGroups) {
                    // When the order is sent to the kitchen more than once, only lines flagged to
                    // print at the same kitchen or bar get their own ticket. The component loops
                    // below apply the same check.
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
                        // Plain items are split into tickets by the product's own quantity. Combos
                        // and dishes made from materials are split per component, each by that
                        // component's unserved quantity.
                        if (product.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && product.getEInventoryItemType() != InventoryItemType.COMBO) {
                            if (printConfig.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                // Addition texts are rebuilt only for template 1. The same grouped
                                // list is then reused for every split ticket of this product.
                                listProductGroup = buildAdditionTexts(listProductGroup, printConfig.getEDisplayItemType());
                            }
                            for (int index = 0; index < totalAllIndexItem; ++index) {
                                boolean isDrinkOrCocktail = product.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                        || product.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                        || product.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;
                                // Drink-type items share one running counter, totalIndex, across
                                // every item and send round, printed against totalNumber (so 2 of
                                // 5 reads "2/5"). Other items restart at 1 for each product and
                                // print only the bare number.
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
                                // The per-component ticket count uses the component's quantity,
                                // not the parent's. A component with less than half a unit left to
                                // serve is skipped entirely.
                                int totalAllIndexItemUsedByMaterial = (int) Math.round(detail.getQuantity() - detail.getServedQuantity());
                                if (totalAllIndexItemUsedByMaterial < 1) {
                                    continue;
                                }
                                // The drink test reads the component's original inventory type, so
                                // a drink inside a combo still shares the running drink counter.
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
                            addProcessK80View(reprint,requestCode, new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), numberTimes, numberOfItems, isSendKitchenMoreThanOneTime, finalPrintData, order), listProductGroup);
                        } else if (components != null && !components.isEmpty()) {
                            // Without splitting, each component of a combo or material dish still
                            // gets its own ticket, labelled with its 1-based position among the
                            // components. Skipped components still use up a position number.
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
     * Renders every queued child view of lnRoot to a bitmap and groups the bitmaps by kitchen ID,
     * keeping the order in which each kitchen first appears. It then hands all groups to the
     * printer manager in one call.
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
                    // Every child view must carry a RemindKitchenPrintArgument tag; any other tag
                    // makes the cast throw and the outer catch abandons the whole print.
                    RemindKitchenPrintArgument argument = (RemindKitchenPrintArgument) view.getTag();
                    PrintData data = argument.getPrintData();
                    boolean addKitchenPrintData = false;
                    int height = view.getMeasuredHeight();
                    int width = 0;
                    try {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        if (params != null) {
                            // The view width is forced to the printer's paper size before capture,
                            // so each bitmap matches that kitchen's paper. If the layout params
                            // cannot be set, width stays 0.
                            params.width = data.getPrintInfo().getPaperSize();
                            view.setLayoutParams(params);
                            width = params.width;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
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
                            // The completion listener is told only after the error toast; if
                            // either step throws, the listener gets onPrintError instead.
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
     * the request footer, instead of every kitchen the details map to.
     */
    private void printOrderDetails(List<OrderDetail> orderDetailList, PrintOrderRequest request, int requestCode) {
        boolean reprint = false;
        if (request != null) {
            reprint = true;
        }
        try {
            // With nothing to print, the listener is still told the print completed, so the caller
            // is never left waiting.
            if (orderDetailList == null || orderDetailList.isEmpty()) {
                if (printCompletedListener != null){
                    printCompletedListener.onPrintCompleted();
                }
                return;
            }
            HashSet<String> printOrderDetailLabelItems = null;
            if (!reprint) {
                boolean isPrintAllKitchen = true;
                printOrderDetailLabelItems = getPrintKitchenIds(orderDetailList, isPrintAllKitchen);
            } else {
                String footer = request.getFooter();
                printOrderDetailLabelItems = new HashSet<String>();
                printOrderDetailLabelItems.add(footer);
            }

            // filter all kitchen print by areas.
            List<PrintData> filteredPrintDataList = new ArrayList<>();
            // With multi-dish serving allowed, print data is limited to kitchens in the areas the
            // details return to. If no kitchen matches, nothing is printed and completion is
            // reported below.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                HashSet<String> areaIDList = new HashSet<>();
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
            for (String kitchenID : printOrderDetailLabelItems) {
                PrintData kitchenPrintData = PrintOrderUtils.findPrintDataByKitchen(filteredPrintDataList, kitchenID);
                List<OrderDetail> listOrderDetail = filterOrderDetails(summary, kitchenID);
                if (kitchenPrintData != null && listOrderDetail != null && !listOrderDetail.isEmpty()) {
                    // Material descriptions are written on the fragment's orderDetails field, not
                    // on this kitchen's filtered list.
                    PrintOrderUtils.setMaterialDescriptions(getContext(), orderDetails, kitchenPrintData.getPrintInfo().getEDisplayItemType());
                    PrintOrderUtils.removeMaterialChildren(listOrderDetail);
                    // Only K58 and K80 page types print. Any other page type still sets
                    // hasPrinted, so completion then depends only on whether lnRoot ended up with
                    // children.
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
                if (printCompletedListener != null){
                    printCompletedListener.onPrintCompleted();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void printK58Ticket(boolean reprint, int requestCode, PrintData kitchenPrintData, List<OrderDetail> orderDetails) {
        PrintKitchenType type = kitchenPrintData.getPrintInfo().isIsPrintInOneTicket() ? PrintKitchenType.ALL_ITEM : PrintKitchenType.ONCE_ITEM;
        // The print data always gets ALL_ITEM options, while the wrapper type follows the
        // one-ticket setting.
        PrintData newKitchenPrintData = PrintOrderUtils.applyPrintOptions(kitchenPrintData, PrintKitchenType.ALL_ITEM);
        if (newKitchenPrintData != null) {
            List<PrintOrderDetailGroup> printItems = buildPrintItemsFromOrder(orderDetails,
                    newKitchenPrintData.getPrintInfo().getEDisplayItemType(), false, true);
            addRecipesItemsK58View(reprint,requestCode, new OrderPrintWrapper(type.getValue(), newKitchenPrintData, order, false), printItems);
        }
    }

    /**
     * Returns one group per parent line, with children turned into text or attached as a list. It
     * returns null, not an empty list, for null or empty input.
     */
    public List<PrintOrderDetailGroup> buildPrintItems(List<OrderDetail> items, DisplayItemType displayItemType) {
        if (items != null && !items.isEmpty()) {
            List<PrintOrderDetailGroup> printItems = new ArrayList<>();
            // deep copy through a JSON round trip
            Type token = new TypeToken<List<OrderDetail>>() {}.getType();
            // The JSON copy keeps edits such as the added amounts below off the caller's details.
            // The material description fields are copied back by index only when both lists are
            // the same size.
            List<OrderDetail> clonedItems = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(items), token);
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
                    // The cache is keyed by the cloned detail, and the first list stored for a key
                    // is kept.
                    if (!this.childDetailsByParent.containsKey(data)) {
                        this.childDetailsByParent.put(data, childrenItems);
                    }
                    printOrderDetailGroup.setOrderDetail(data);
                    if (childrenItems != null && !childrenItems.isEmpty()) {
                        // For plain items, add-ons become addition text. Combos and material
                        // dishes keep their children as a list so they can be printed per
                        // component.
                        if (data.getEInventoryItemType() != InventoryItemType.COMBO && data.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                            StringBuilder additionText = !TextUtils.isEmpty(printOrderDetailGroup.getAdditionText()) ? new StringBuilder(printOrderDetailGroup.getAdditionText()) : new StringBuilder();
                            List<OrderDetail> nonPrintAdditions = new ArrayList<>();
                            List<OrderDetail> printAdditions = new ArrayList<>();
                            for (OrderDetail child : childrenItems) {
                                if (!TextUtils.isEmpty(child.getInventoryItemAdditionID())) {
                                    // Add-ons that are menu items or carry a price are listed with
                                    // their per-unit quantity, each on its own line. Free non-menu
                                    // add-ons are joined into one comma-separated line after the
                                    // description.
                                    if (child.isMenu() || child.getAmount() != 0.0) {
                                        printAdditions.add(child);
                                    } else {
                                        nonPrintAdditions.add(child);
                                    }
                                }
                            }
                            String text;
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
                                    double ratio = PreciseNumber.divide2(detail.getQuantity(), data.getQuantity()).getValue();
                                    if (!TextUtils.isEmpty(additionText.toString())) {
                                        additionText.append("\n");
                                    }
                                    String unitName = data.getUnitName();
                                    text = TextUtils.isEmpty(unitName) ?
                                            String.format("+ %s %s", CommonUtils.formatQuantity(Double.valueOf(ratio)), inventoryName) :
                                            String.format("+ %s %s/%s", CommonUtils.formatQuantity(Double.valueOf(ratio)), inventoryName, unitName);
                                    additionText.append(text);
                                    data.setAmount(data.getAmount() + detail.getAmount());
                                }
                            }
                            printOrderDetailGroup.setAdditionText(additionText.toString());
                        } else {
                            printOrderDetailGroup.setChildren(childrenItems);
                        }
                    } else if (data.getDescription() != null && !data.getDescription().isEmpty()) {
                        String text = String.format("\n%s", data.getDescription());
                        printOrderDetailGroup.setAdditionText(text);
                    }
                    printItems.add(printOrderDetailGroup);
                }
            }
            // Groups are sorted only when the items have no kitchen rounds; otherwise the input
            // order is kept.
            if (!KitchenRoundUtils.hasAnyRound(items)) {
                sortPrintItems(printItems);
            }
            return printItems;
        } else {
            return null;
        }
    }

}
