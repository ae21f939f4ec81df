/*
 * Prints a kitchen check list of an order's items in one of two ways. Either it renders the items
 * into a K58 or K80 view, captures that view as a bitmap and sends it to a network receipt
 * printer, or it hands a simplified order to the cashier PC. printCheckListByPrintType is the
 * entry point: it reads the cached item-checking setting, picks direct or PC mode, shows a waiting
 * dialog and starts the matching path. On the direct path, capture and print run on a worker
 * thread, and SendInvoiceConnectCallback and InvoicePrintCallback carry the outcome back to the
 * listener. sortItems and fillOrderInfo are standalone helpers that adjust items and orders in
 * place.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import androidx.fragment.app.FragmentManager;

public class PrintCheckListItemHelper {

    /**
     * Builds the printable view for the paper width. The K80 page type gets the K80 layout, and
     * every other value, including null, gets K58. Returns null when building throws;
     * printViewWithCallback then fails on that null inside its try and reports onPrintError.
     */
    public static View createPrintView(Context context, PrintInfo printInfo, Order order, List<PrintOrderDetailGroup> items) {
        View result = null;
        try {
            if (printInfo.getEPageType() == PageType.K80) {
                PrintCheckListItemK80View fragmentK80 = new PrintCheckListItemK80View(context, printInfo, order, items);
                result = fragmentK80.getView();
            } else {
                PrintCheckListItemK58View fragmentK58 = new PrintCheckListItemK58View(context, printInfo, order, items);
                result = fragmentK58.getView();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return result;
    }

    /**
     * Fire-and-forget print: a new ReceiptPrinter is built from the wrapper, and the work
     * continues in SendBitmapConnectCallback once connect succeeds. The caller gets no result;
     * failures surface only as toasts or log entries.
     */
    public static void printBitmap(Context context, Bitmap printBmp, PrintInfo printInfo) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            ReceiptPrinter receiptPrinterBuilder = new ReceiptPrinter(context, printInfoWrapper);
            SendBitmapConnectCallback connectCallback = new SendBitmapConnectCallback(printBmp, receiptPrinterBuilder, context);
            receiptPrinterBuilder.connect(connectCallback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same flow as printBitmap, but routed through SendInvoiceConnectCallback so the listener
     * learns the outcome. An exception thrown here is only logged, and the listener hears nothing.
     */
    public static void printBitmapWithCallback(Context context, Bitmap printBmp, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener listener) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            ReceiptPrinter receiptPrinterBuilder = new ReceiptPrinter(context, printInfoWrapper);
            SendInvoiceConnectCallback connectCallback = new SendInvoiceConnectCallback(printBmp, receiptPrinterBuilder, listener, context);
            receiptPrinterBuilder.connect(connectCallback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs on the thread started by printViewAsync. A capture or setup failure reports
     * onPrintError with an empty IP, since no printer was reached.
     */
    private static void printViewWithCallback(View printView, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener listener) {
        try {
            Bitmap viewBitmap = ImagePrintUtils.captureView(printView);
            printBitmapWithCallback(printView.getContext(), viewBitmap, printInfo, listener);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            listener.onPrintError("");
        }
    }

    /**
     * Listener-less counterpart used by printViewWithDialog; errors are only logged.
     */
    private static void printView(View printView, PrintInfo printInfo) {
        try {
            Bitmap viewBitmap = ImagePrintUtils.captureView(printView);
            printBitmap(printView.getContext(), viewBitmap, printInfo);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Orders items by getSortPriority, then by item name ignoring case. An item whose current type
     * is OTHER_DIFFERENT ranks by that type; any other item ranks by its origin type. Example: a
     * combo (4) against a drink (1) returns 1, so the drink comes first; two drinks fall through
     * to the name comparison.
     */
    private static int compareListItems(PrintOrderDetailGroup o1, PrintOrderDetailGroup o2) {
        int item1 = o1.getOrderDetail().getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() ? getSortPriority(InventoryItemType.OTHER_DIFFERENT)
                : getSortPriority(InventoryItemType.getInventoryItemType(o1.getOrderDetail().getInventoryItemTypeOrigin()));
        int item2 = o2.getOrderDetail().getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() ? getSortPriority(InventoryItemType.OTHER_DIFFERENT)
                : getSortPriority(InventoryItemType.getInventoryItemType(o2.getOrderDetail().getInventoryItemTypeOrigin()));

        if (item1 > item2) {
            return 1;
        }
        if (item1 < item2) {
            return -1;
        }
        return o1.getOrderDetail().getItemName().compareToIgnoreCase(o2.getOrderDetail().getItemName());
    }

    /**
     * Loads the order's items from the local database, drops some lines, groups the rest and
     * prints them through the chosen printer on a worker thread.
     */
    public static void printCheckListItems(Context context, Order order, PrintInvoiceDialog.OnPrintListener listener) {
        try {
            List<OrderDetail> items = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            for (Iterator<OrderDetail> iterator = items.iterator(); iterator.hasNext(); ) {
                OrderDetail orderDetail = iterator.next();
                // Time-billed items and canceled lines never appear on the check list. Removal
                // goes through the iterator, so the loop does not hit a
                // ConcurrentModificationException.
                if (orderDetail.isItemByTime()) {
                    iterator.remove();
                } else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    iterator.remove();
                }
            }

            List<PrintOrderDetailGroup> filteredList = ImagePrintUtils.buildPrintOrderItems(items);
            // Having nothing left to print counts as success, so the caller shows no error; the
            // toast tells the user why no slip came out.
            if (filteredList.size() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.empty_check_list_item_to_print), Toast.LENGTH_SHORT).show();
                listener.onPrintSuccess();
                return;
            }

            PrintInfo selectedPrintInfo = null;
            // Tablets use the first entry of the cached check-list print data. This assumes that
            // list is non-empty, because get(0) throws otherwise and the listener gets an error. Other devices
            // use the first selected printer instead.
            if (CommonUtils.isTablet()) {
                PrintInfoList printInfoList = CommonUtils.getCachedPrintCheckListItems();
                PrintData printData = printInfoList.getPrintDatas().get(0);
                selectedPrintInfo = printData.getPrintInfo();
            } else {
                PrintInforList printInforList = CommonUtils.getCachedPrintItemCheckingSetting();
                // A null printer list throws here and ends in onPrintError. A list with no
                // selected entry yields null.
                selectedPrintInfo = getSelectedPrintInfo(printInforList.getPrintInfoList());
            }
            // When no printer is chosen, nothing prints and the listener is never called.
            if (selectedPrintInfo != null) {
                View printView = createPrintView(context, selectedPrintInfo, order, filteredList);
                printViewAsync(printView, selectedPrintInfo, listener);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Any failure before the worker thread starts reports an error with an empty IP.
            listener.onPrintError("");
        }
    }

    /**
     * Shows a waiting dialog and closes it after a fixed 1.2 seconds, while a new thread prints
     * without a listener. The dialog's lifetime does not depend on whether printing finished or
     * failed.
     */
    public static void printViewWithDialog(View printView, PrintInfo printInfo, FragmentManager fragmentManage) {
        try {
            PrintInvoiceDialog waitingDialog = new PrintInvoiceDialog();
            waitingDialog.show(fragmentManage);

            // Counts 1200 ms in 10 ms ticks. The ticks do nothing; only onFinish matters.
            // CountDownTimer posts through a Handler on the thread that creates it, so the caller
            // needs a looper.
            CountDownTimer timer = new CountDownTimer(1200, 10) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        waitingDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };

            timer.start();

            new Thread(() -> printView(printView, printInfo)).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Capture and printing leave the calling thread, so listener callbacks arrive on background
     * threads rather than on the caller's.
     */
    public static void printViewAsync(View printView, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener listener) {
        try {
            new Thread(() -> printViewWithCallback(printView, printInfo, listener)).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends the order to the cashier PC instead of a local printer. It reloads the order and its
     * items and applies the same time-billed and canceled filter as printCheckListItems.
     */
    public static void printOrderViaPc(Context context, Order order, PrintInvoiceDialog.OnPrintListener listener) {
        try {
            final Order orderData = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            List<OrderDetail> items = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            for (Iterator<OrderDetail> iterator = items.iterator(); iterator.hasNext(); ) {
                OrderDetail orderDetail = iterator.next();
                if (orderDetail.isItemByTime()) {
                    iterator.remove();
                } else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    iterator.remove();
                }
            }

            // The stored order, not the passed one, is what gets converted to SimpleOrder.
            SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(orderData);
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), items);
            // An empty list is again treated as success, with the same toast.
            if (simpleOrderDetails.size() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.empty_check_list_item_to_print), Toast.LENGTH_SHORT).show();
                listener.onPrintSuccess();
            } else {
                //thuc hien printOrderViaPC
                PrintDispatcher.printKitchenOrder(new ObjectKitchenOrder(simpleOrder, simpleOrderDetails), new IPrintOrderViaCashierPCListener() {
                    @Override
                    public void onResponsePrintComplete(PrintRequestResult result) {
                        // A null result counts as failure; only an explicit success reaches
                        // onPrintSuccess.
                        if (result != null && result.isSuccess()) {
                            listener.onPrintSuccess();
                        } else {
                            listener.onPrintError("");
                        }
                    }

                    @Override
                    public void onResponsePrintError(int errorStatus) {
                        listener.onPrintError("");
                    }
                });
            }
        } catch (Exception ex) {
            // Exceptions here are only logged; the listener is not told.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the first selected entry in list order. Returns null when none is selected or the
     * list is empty; a null list throws.
     */
    public static PrintInfo getSelectedPrintInfo(List<PrintInfo> listPrintInfo) {
        for (PrintInfo printInfo : listPrintInfo) {
            if (printInfo.isSelected()) {
                return printInfo;
            }
        }

        return null;
    }

    /**
     * Entry point for printing a check list. Each branch either starts printing behind a 1.2 s
     * waiting dialog, or shows a toast and opens PrintSettingActivity so the user can configure
     * printing. The listeners it passes on stay silent on success and toast the printer-connection
     * message on error.
     */
    public static void printCheckListByPrintType(Context context, Order order, FragmentManager fragmentManage) {
        try {
            // When item checking is off, the else branch sends the user to the print settings.
            if (CommonUtils.isPrintItemChecking()) {
                PrintInforList printInforList = CommonUtils.getCachedPrintItemCheckingSetting();
                // A null setting, or a mode other than the two handled below, does nothing and
                // shows no toast.
                if (printInforList != null) {
                    if (printInforList.getPrintOrderType().getValue() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER.getValue()) {
                        //thuc hien printOrderDirect
                        List<PrintInfo> printInfoList = printInforList.getPrintInfoList();
                        // Direct mode only needs a non-empty printer list, even if no entry is
                        // selected; printCheckListItems then prints nothing on non-tablets. An
                        // empty or null list leads to the settings screen instead.
                        if (printInfoList != null && printInfoList.size() > 0) {
                            PrintInvoiceDialog waitingDialog = new PrintInvoiceDialog();
                            waitingDialog.show(fragmentManage);

                            CountDownTimer timer = new CountDownTimer(1200, 10) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    try {
                                        waitingDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            };

                            timer.start();

                            PrintCheckListItemHelper.printCheckListItems(context, order, new PrintInvoiceDialog.OnPrintListener() {
                                @Override
                                public void onPrintSuccess() {

                                }

                                @Override
                                public void onPrintError(String printerIp) {
                                    new MISAToastPrint(context, context.getString(R.string.take_bill_msg_connect_printer_failed)).show();
                                }
                            });
                        } else {
                            new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.enable_print_check_list_item_confirm_setting_printer)).show();
                            Intent intent = new Intent(context, PrintSettingActivity.class);
                            context.startActivity(intent);
                        }
                    } else if (printInforList.getPrintOrderType().getValue() == PrintOrderMode.PRINT_ORDER_VIA_PC.getValue()) {
                        // PC mode needs the hub ID, IP and port; if any of them is null, the user
                        // is sent to settings.
                        if (printInforList.getPrinterHubIPIDPC() != null && printInforList.getPrinterHubIPPC() != null && printInforList.getPrinterHubPortPC() != null) {
                            PrintInvoiceDialog waitingDialog = new PrintInvoiceDialog();
                            waitingDialog.show(fragmentManage);

                            CountDownTimer timer = new CountDownTimer(1200, 10) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    try {
                                        waitingDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            };

                            timer.start();

                            PrintCheckListItemHelper.printOrderViaPc(context, order, new PrintInvoiceDialog.OnPrintListener() {
                                @Override
                                public void onPrintSuccess() {

                                }

                                @Override
                                public void onPrintError(String printerIp) {
                                    new MISAToastPrint(context, context.getString(R.string.take_bill_msg_connect_printer_failed)).show();
                                }
                            });
                        } else {
                            // This fallback uses a different message resource from the direct-mode
                            // fallback.
                            new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_check_list_item_confirm_setting_printer)).show();
                            Intent intent = new Intent(context, PrintSettingActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            } else {
                new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.enable_print_check_list_item_confirm_setting_printer)).show();
                Intent intent = new Intent(context, PrintSettingActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Fills course types first, then sorts the list in place using only type priority and name.
     * Null or empty input is a no-op.
     */
    public static void sortItems(List<PrintOrderDetailGroup> items) {
        try {
            if (items != null && items.size() > 0) {
                fillCourseTypes(items);
                Collections.sort(items, (o1, o2) -> compareListItems(o1, o2));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills only the order's blank table and waiter names from the stored order, changing the
     * passed object; values already set stay. The waiter name comes from the stored order's
     * employee name.
     */
    public static void fillOrderInfo(Order order) {
        try {
            if (order != null && order.getOrderID() != null) {
                Order orderDetail = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (orderDetail != null) {
                    if (TextUtils.isEmpty(order.getTableName())) {
                        order.setTableName(orderDetail.getTableName());
                    }

                    if (TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                        order.setWaiterEmployeeName(orderDetail.getEmployeeName());
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Copies each item's course type from the resend data, matched by item ID, using one database
     * query for the whole list.
     */
    private static void fillCourseTypes(List<PrintOrderDetailGroup> items) {
        try {
            if (items != null && items.size() > 0) {
                StringBuilder allInventoryItemIds = new StringBuilder();
                for (PrintOrderDetailGroup item : items) {
                    OrderDetail orderDetail = item.getOrderDetail();
                    if (orderDetail != null && !CommonUtils.isNullOrBlank(orderDetail.getItemID())) {
                        // IDs are joined with a trailing separator, so items A and B give "A;B;".
                        // Null or blank IDs are left out.
                        allInventoryItemIds.append(orderDetail.getItemID()).append(";");
                    }
                }

                if (!CommonUtils.isNullOrBlank(allInventoryItemIds.toString())) {
                    List<OrderDetail> resendItems = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemID(allInventoryItemIds.toString());
                    if (resendItems != null && resendItems.size() > 0) {
                        for (PrintOrderDetailGroup item : items) {
                            OrderDetail orderDetail = item.getOrderDetail();
                            if (orderDetail != null) {
                                for (OrderDetail dResend : resendItems) {
                                    // The first matching row wins; items without a match keep
                                    // their current course type.
                                    if (StringUtils.equals(orderDetail.getItemID(), dResend.getItemID())) {
                                        orderDetail.setCourseType(dResend.getCourseType());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Maps a type to its print rank: the drink-like types get 1, OTHER 2, COMBO 4 and
     * OTHER_DIFFERENT 5. Any type not named falls to 3, so drinks print first, OTHER_DIFFERENT
     * last, and unlisted types sit in the middle.
     */
    private static int getSortPriority(InventoryItemType type) {
        switch (type) {
            case CONCOCTION:
            case DRINK:
            case DRINK_BY_GROUP:
            case DRINK_BOTTLED:
                return 1;
            case OTHER:
                return 2;
            case COMBO:
                return 4;
            case OTHER_DIFFERENT:
                return 5;
        }
        return 3;
    }

}
