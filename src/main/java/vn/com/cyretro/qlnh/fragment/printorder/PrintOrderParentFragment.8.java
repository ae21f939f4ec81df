package vn.com.cyretro.qlnh.fragment.printorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.kitchen.rounds.KitchenRoundUtils;
import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

import printlabel.LabelJob;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderChangeDetector;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SendKitchenType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.PrintDataCacheDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintDataCacheBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.OrderSendKitchenBar;
import vn.com.cyretro.qlnh.object.PrintDataCache;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.event.OnOrderSendKitchenBarPrint;
import vn.com.cyretro.qlnh.object.event.OnRePrintOrderChange;
import vn.com.cyretro.qlnh.object.event.OnRePrintOrderChangedHistory;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

public class PrintOrderParentFragment extends BaseFragment implements PrintLabelBusiness.IPrintLabelCallBack {

    public Order order;
    public List<OrderDetail> orderDetails;
    private List<PrintData> printDataList;
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;
    private boolean isPrint;

    private IPrintOrderCompleted iPrintOrderCompleted;

    long startTime = 0L;
    long endTime = 0L;

    long startTimeBase = 0L;
    long endTimeBase = 0L;

    /**
     * Builds and prints the kitchen ticket for one send event. It overwrites the shared order,
     * orderDetails and printDataList fields, so any other handler that runs later sees this
     * event's data.
     */
    @Subscribe
    public void onEvent(SendKitchenPrintEvent event) {
        try {
            startTime = System.currentTimeMillis();
            boolean hasOrder;
            // A non-null order means a normal order. Otherwise the booking is converted and tagged
            // BOOKING, and hasOrder stays false so the details also come from the booking.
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
                orderDetails = OrderConverter.toOrderDetailsFromBooking(event.getBookingDetails(), order);
            }
            // The reprint history is created before the event's info is applied and before
            // sorting. Sorting last means the printed order reflects the final detail values.
            ReprintHistoryUtils.createReprintHistory(order, orderDetails);
            ReprintHistoryUtils.applyEventInfo(event, orderDetails);
            ReprintHistoryUtils.sortOrderDetails(orderDetails);
            List<OrderDetail> currentDetails = orderDetails;
            // An empty or null detail list returns here, before any layout is reset, so nothing is
            // printed.
            if (currentDetails == null || currentDetails.isEmpty()) return;
            List<OrderDetailWrapper> wrappers = DetailHelper.wrapOrderDetails(orderDetails, true);
            // With multi-dish serving, the layout data comes from the cached order-data setting.
            // If that cache is null, printDataList keeps whatever the previous event left in it.
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            if (canServeMultiDish) {
                PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderDataSettingCache != null) {
                    printDataList = printOrderDataSettingCache.getListPrintDataKitchen();
                }
            } else {
                printDataList = PrintOrderUtils.getCachedPrintDatas();
            }
            // isPrint stays false while the views are rebuilt. It is set true only after every
            // section is added, just before invalidate asks for a redraw.
            isPrint = false;
            int reprintCount = event.getReprintCount();
            View view = getView();
            if (view != null) {
                // A recipe send filters the wrappers down to the event's kitchen and prints recipe
                // lines instead of the sent and cancelled sections.
                if (SendKitchenType.getESendType(event.getSendType()) == SendKitchenType.RECIPES_ITEMS) {
                    orderDetails = filterOrderDetailWrappers(wrappers, true, event.getKitchenID());
                    resetRecipeLayout(event.getRefID(), true, view);
                    printRecipeDetails(orderDetails, event, reprintCount);
                } else {
                    // Details are filtered per kitchen only when the order has no kitchen rounds
                    // and the print-all-items permission is off. Otherwise every unwrapped detail
                    // is printed.
                    if (!KitchenRoundUtils.hasKitchenRounds(orderDetails)
                            && !PermissionManager.getInstance().isPrintAllItems()) {
                        orderDetails = filterMultiKitchenDetails(canServeMultiDish, wrappers, event.getKitchenID());
                    } else {
                        orderDetails = unwrapOrderDetails(wrappers);
                    }
                    // The last flag is the opposite of isResend, so a resend is laid out
                    // differently from a first send.
                    buildPrintSection(event.getRefID(), true, null, !event.isResend(), view);
                    new ArrayList<>();
                    // Sent items are printed first, then the cancelled items in a separate
                    // section.
                    printOrderItems(hasOrder, getSentDetails(orderDetails), event, reprintCount);
                    List<OrderDetail> canceledDetails = getCanceledDetails(orderDetails);
                    // send type 3 prints the cancelled items as a whole order
                    if (event.getSendType() == 3) {
                        printOrders(canceledDetails, PrintOrderType.ORDER, event, reprintCount);
                    } else {
                        printOrders(canceledDetails, PrintOrderType.ORDER_DETAIL, event, reprintCount);
                    }
                }
                isPrint = true;
                view.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(PrintNoteHolder printNoteHolder) {
        printReturnOrder(printNoteHolder);
    }

    @Subscribe
    public void onEvent(final OrderPrintGroup orderPrintGroup) {
        try {
            // Label printing is skipped entirely when no printer IP is configured anywhere.
            boolean hasOrderNoPrinterIp = !PrintLabelManager.isAnyPrinterIpConfigured();
            if (hasOrderNoPrinterIp) return;
            // When the group already carries an order and details, JsonMapper copies are printed
            // and the database is not read.
            if (orderPrintGroup.getOrder() != null && !CommonUtils.isListEmpty(orderPrintGroup.getOrderDetails())) {
                Order orderTemp = JsonMapper.getInstance().copyObject(orderPrintGroup.getOrder(), Order.class);
                List orderDetailList = JsonMapper.getInstance().copyListAs(orderPrintGroup.getOrderDetails(), OrderDetail.class);
                ReprintHistoryUtils.createReprintHistory(orderTemp, orderDetailList);
                printLabelsForKitchens(orderTemp, orderDetailList);
                return;
            }
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(
                    orderPrintGroup.getName());
            if (order == null) return;
            if (canServeMultiDish) {
                // The detail query depends on whether AppController is initialized and on the
                // multi-dish permission, giving four different lookups.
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

    @Subscribe
    public void onEvent(final PrintLabelEvent printLabelEvent) {
        try {
            boolean hasPrinterIp = PrintLabelManager.isAnyPrinterIpConfigured();
            if (!hasPrinterIp) return;
            PrintLabelData printLabelData = PrintLabelManager.findPrintLabelByKitchen(printLabelEvent.getKitchenId());
            // No label is printed when the kitchen has no label setting or its setting is marked
            // to skip printing.
            if (printLabelData != null && !printLabelData.getPrintInfo().isSkipPrint()) {
                PrintLabelInfo printLabelInfo = printLabelData.getPrintInfo();
                // The true flag limits the groups to stamp food items only.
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
     * Prints a queued kitchen job from copies of its order and details. The completion listener is
     * called on the null-order, no-view and exception paths, and after a print that reported no
     * error. A print that reports an error never calls it.
     */
    @Subscribe
    public void onEvent(PrintOrderJob job) {
        try {
            order = JsonMapper.getInstance().copyObject(job.getOrder(), Order.class);
            List list = orderDetails = JsonMapper.getInstance().copyListAs(job.getOrderDetails(), OrderDetail.class);
            // The reprint history is created before the null check, so it also runs with a null
            // order.
            ReprintHistoryUtils.createReprintHistory(order, list);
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
            isPrint = false;
            View view = getView();
            if (view != null) {
                // Old views are removed before observeLayout starts watching for the new layout.
                lnRoot.removeAllViews();
                observeLayout(view);
                boolean hasError = false;

                List<OrderDetail> itemChangeList = getSentDetails(orderDetails);
                // printKitchenTickets returns true when printing failed.
                if (printKitchenTickets(job.getTitle(), job.getCopies(), itemChangeList)) {
                    hasError = true;
                }

                isPrint = true;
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
        printOrder(printOrderData);
    }

    /**
     * Sends each kitchen/bar item to print. The kitchen history and change cache are still saved
     * when there is no view; only the drawing needs one.
     */
    @Subscribe
    public void onEvent(OnOrderSendKitchenBarPrint onOrderSendKitchenBarPrint) {
        try {
            if (onOrderSendKitchenBarPrint == null || onOrderSendKitchenBarPrint.getItemOrderList() == null)
                return;
            // The kitchen bars are shown once for the whole list, before the per-item loop.
            View view2 = getView();
            if (view2 != null) {
                showKitchenBarsAfterLayout(onOrderSendKitchenBarPrint.getItemOrderList(), view2);
            }
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            boolean isSaveDataChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
            for (final OrderSendKitchenBar bar : onOrderSendKitchenBarPrint.getItemOrderList()) {
                // Reset for every item, so change data from one item is never printed with the
                // next.
                List<DataContentCache> dataContentCacheList = null;
                // Bookings are read by booking ID and their details reset for the kitchen. Normal
                // orders are read by order ID.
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
                    // In multi-dish mode the direct-print layout data is used instead of the plain
                    // cached print datas.
                    PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                    if (printOrderDataSettingCache != null) {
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
                // In multi-dish mode the changes come from the send-kitchen history. The histories
                // are saved whenever there are any, but the change content is kept only when the
                // save-change-data option is on.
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
                    // Outside multi-dish mode the changes come from the order history. That
                    // history is marked printed before the changes are built.
                    if (isSaveDataChangeOrder) {
                        OrderChangeDetector orderChangeDetector = new OrderChangeDetector(bar.getRefID(), bar.isBooking(),
                                !TextUtils.isEmpty(order.getBookingID()), order.getBookingID());
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(bar.getRefID());
                        dataContentCacheList = orderChangeDetector.buildDataChanges();
                        if (dataContentCacheList != null && !dataContentCacheList.isEmpty()) {
                            // The change list is serialized to JSON under the first entry's order
                            // history ID, so a later reprint can read it back without rebuilding
                            // it.
                            PrintDataCache printDataCache = OrderHistoryHelper.createPrintDataCache(
                                    dataContentCacheList.get(0).getOrderHistoryID(),
                                    GsonHelper.getDefaultGson().toJson(dataContentCacheList));
                            // copy
                            PrintDataCacheBase printDataCacheTemp = new PrintDataCacheBase();
                            // The fields are copied into a PrintDataCacheBase because that is the
                            // type PrintDataCacheDB inserts.
                            ObjectFieldCopier.copyFields(printDataCacheTemp, printDataCache);
                            PrintDataCacheDB.getInstance().insert(printDataCacheTemp);
                        }
                    }
                }
                // The kitchen data is saved as SENT_KITCHEN before printing, so the status is
                // recorded even if a print call then throws.
                KitchenDateManager.saveOrderKitchenData(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);

                printOrderList(true, getSentDetails(orderDetails));
                // Cancelled items are printed only when debug mode is off.
                if (!AppConfig.debugMode) {
                    printOrderDetails(getCanceledDetails(orderDetails), PrintOrderType.ORDER_DETAIL);
                }

                // Change data is drawn last, under the sent and cancelled sections, using the
                // order carried by the first cache entry.
                if (dataContentCacheList != null && !dataContentCacheList.isEmpty()) {
                    printChangeData(dataContentCacheList, dataContentCacheList.get(0).getOrder());
                }
            }

            isPrint = false;
            if (view2 != null) {
                isPrint = true;
                view2.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reprints one send-kitchen history entry. The original sender is kept, and the current
     * employee is recorded as resender. Nothing is printed when there are no property changes.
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
            ReprintHistoryUtils.createReprintHistory(orderTemp, orderDetailListTemp);
            SendKitchenHistory currentSendKitchenHistory = event.getSendKitchenHistory();
            // Each rebuilt detail takes the sender, resender, cancel name and send date from the
            // history entry. The inventory type enum is restored from its stored value.
            for (OrderDetail orderDetail : orderDetailListTemp) {
                orderDetail.setResenderName(currentSendKitchenHistory.getResenderName());
                orderDetail.setSenderName(currentSendKitchenHistory.getSenderName());
                orderDetail.setCancelName(currentSendKitchenHistory.getCancelName());
                orderDetail.setSendKitchenBarDate(currentSendKitchenHistory.getSendDate());
                orderDetail.setEInventoryItemType(InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType()));
            }
            // The details are sorted before the caches are built, so lines appear in the same
            // order as on the original ticket.
            ReprintHistoryUtils.sortOrderDetails(orderDetailListTemp);
            List<DataContentCache> dataContentCacheList = SendKitchenHistoryHelper.buildDataContentCaches(orderTemp, orderDetailListTemp, propertyChangedList, kitchenIDSelected);
            if (dataContentCacheList != null) {
                // When no employee is logged in, the resender names are left as built.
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
            if (dataContentCacheList != null
                    && !dataContentCacheList.isEmpty()) {
                addChangedOrderViews(dataContentCacheList, dataContentCacheList.get(0).getOrder(), true, reprint);
            }
            // printDataList is set after the views are added and before isPrint is set, so the
            // draw uses the plain cached print datas.
            printDataList = PrintOrderUtils.getCachedPrintDatas();

            isPrint = false;
            if (view != null) {
                isPrint = true;
                view.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Reprints an order change. Nothing happens unless the save-change-data option is on and an
     * order history is given.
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
            // A cached JSON copy of the change list is reused when one exists. Only the resender
            // name is refreshed to the current employee.
            if (printDataCache != null) {
                String printContent = printDataCache.getDataContent();
                Type type = new TypeToken<List<DataContentCache>>() {
                }.getType();
                dataContentCacheList = GsonHelper.getDefaultGson().fromJson(printContent, type);
                if (dataContentCacheList != null) {
                    if (AppController.currentEmployee != null) {
                        for (DataContentCache dataContentCache : dataContentCacheList) {
                            dataContentCache.setResenderName(AppController.currentEmployee.getFullName());
                        }
                    }
                }
            } else {
                // With no cache, the changes are rebuilt from the history and stored as a new
                // cache. This way the next reprint of the same history takes the cached path.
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
            if (dataContentCacheList != null
                    && !dataContentCacheList.isEmpty()) {
                // The reprint count comes from the order history and is passed on to the printed
                // change section.
                addChangedOrderViews(dataContentCacheList, dataContentCacheList.get(0).getOrder(), true, orderHistory.getReprintCount());
            }
            printDataList = PrintOrderUtils.getCachedPrintDatas();
            isPrint = false;
            if (view != null) {
                isPrint = true;
                view.invalidate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Prints the details without an event and with a reprint count of 0.
     */
    private boolean printOrderDetails(List<OrderDetail> orderDetails, PrintOrderType printOrderType) throws UnsupportedEncodingException {
        return printOrders(orderDetails, printOrderType, null, 0);
    }

    /**
     * Always passes false as the final flag of resetAndObserveLayout.
     */
    private void buildPrintSection(final String orderId, boolean isObserve, OrderChangedHistory history, boolean isRePrint, View view) {
        resetAndObserveLayout(orderId, isObserve, history, isRePrint, view, false);
    }

    /**
     * Draws the change sections as a first print: not a reprint, with a count of 0.
     */
    private boolean printChangeData(List<DataContentCache> dataContentCacheList, Order order) {
        return addChangedOrderViews(dataContentCacheList, order, false, 0);
    }

    private boolean printOrderList(boolean isObserve, List<OrderDetail> orderDetails) {
        return printOrderItems(isObserve, orderDetails, null, 0);
    }

    private void printDetailItems(List<OrderDetail> orderDetails) {
        printRecipeDetails(orderDetails, null, 0);
    }

    /**
     * Returns the print kitchen IDs with the flag set to false.
     */
    public HashSet<String> getItemIdSet(List<OrderDetail> orderDetails) {
        return getPrintKitchenIds(orderDetails, false);
    }

    public List<OrderDetail> filterOrderDetails(List<OrderDetailWrapper> orderDetails, String kitchenId) {
        return filterOrderDetailWrappers(orderDetails, false, kitchenId);
    }

    public void setPrintCompletedListener(IPrintOrderCompleted listener) {
        this.iPrintOrderCompleted = listener;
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
     * The final false flag is fixed here. Only the stamp-food flag and the display type vary
     * between callers.
     */
    public List<PrintOrderDetailGroup> getPrintLabelItems(List<OrderDetail> orderDetails, DisplayItemType displayItemType, boolean isOnlyPrintStampFood) {
        return buildPrintItemsFromOrder(orderDetails, displayItemType, isOnlyPrintStampFood, false);
    }
}
