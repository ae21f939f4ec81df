/*
 * Builds kitchen and bar tickets from restaurant orders and bookings, sends them over the network
 * to a cashier PC print hub, and then records which detail lines were printed. Entry points load
 * or receive detail lines and may promote NOT_SEND lines to SENT. They convert the lines into
 * SimpleOrder and SimpleOrderDetail objects inside a kitchen-order wrapper and pass that to
 * sendPrintRequestViaPc or sendMobileOrderToPcAndSave. Those two read the cached print-via-PC
 * setting, post the request through CommonService and report through listener callbacks. On
 * success, unprinted lines get print status and one shared group ID and are saved locally or
 * handed back; on failure a retry dialog re-runs the same entry point with its original arguments.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.kitchen.rounds.KitchenRoundUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.PrintKitchenBarEventBuilder;
import vn.com.cyretro.qlnh.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.AreaService;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.object.TimeSendKitchen;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.PrintRequestMobileParam;
import vn.com.cyretro.qlnh.object.service.PrintRequestParam;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Holds no fields, so each call works only from its arguments, the SQLite singletons, cached
 * preferences, PermissionManager and static app state such as AppController.currentEmployee.
 */
public class KitchenPrintHelper {

    /**
     * Mobile-entity counterpart of sendPrintRequestViaPc. It posts a PrintRequestMobileParam
     * through doPrintMobile. On a failed response it forwards the response's own error type rather
     * than a fixed code, which lets sendMobileKitchenOrder choose a concurrency dialog. When the
     * multi-serve permission is off or the print-via-PC setting is incomplete, it returns before
     * building a request and the caller receives neither callback.
     */
    public static <T> void sendMobileOrderToPcAndSave(T data, String areaServiceId, final PrintType printType, final IPrintAndSaveOrderViaCashierPCListener listener) {
        boolean hasPermision = PermissionManager.getInstance().isMultiServeDishAllowed();
        if (!hasPermision)
            return;

        // The setting is stored as JSON under this key. If parsing yields null,
        // isPrintViaPcConfigured rejects it and the method exits before any request is built.
        String objSettingSaved = CachedPreferences.getInstance().getString("KEY_PRINT_ORDER_DATA_SETTING", "");
        PrintOrderDataSettingCache printOrderDataSettingCache = GsonHelper.getDefaultGson().fromJson(objSettingSaved, PrintOrderDataSettingCache.class);
        if (!isPrintViaPcConfigured(printOrderDataSettingCache)) {
            return;
        }

        PrintRequestMobileParam<T> printParam = new PrintRequestMobileParam<>();
        printParam.setPrintDataMobile(data);
        // A null area ID falls back to the kitchen area configured for PC printing.
        // sendMobileKitchenOrder always passes null, so its tickets go to that configured area; a
        // non-null ID overrides it for this one request.
        printParam.setAreaServiceID(areaServiceId == null ? printOrderDataSettingCache.getKitchenAreaIDPrintPC() : areaServiceId);
        printParam.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
        printParam.setPrintAction(printType.getValue());

        CommonService.getInstance()
                .doPrintMobile(printOrderDataSettingCache.getPrinterHubIPPC(),
                        printOrderDataSettingCache.getPrinterHubPortPC(),
                        printParam,
                        new IRequestListener<PrintRequestResult>() {

                            @Override
                            public void onResponse(PrintRequestResult response) {
                                // There are three outcomes. A null response and onError both
                                // report UNKNOW_EXCEPTION, a response with isSuccess false reports
                                // response.getErrorType(), and only a successful response reaches
                                // onResponsePrintComplete.
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        // The kitchen-bar event is best effort. If data is not an
                                        // ObjectKitchenOrder the cast throws, and any exception
                                        // here is logged, so the listener is still told the print
                                        // succeeded. The event carries the ticket's reference
                                        // number and the whole request serialized as JSON.
                                        try {
                                            if (printType == PrintType.KITCHEN) {
                                                ObjectKitchenOrder objectKitchenOrder = (ObjectKitchenOrder) data;
                                                new PrintKitchenBarEventBuilder(objectKitchenOrder.getOrderMaster().getRefNo(), GsonHelper.getDefaultGson().toJson(printParam)).send();
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                        // Reached even when the event step above threw.
                                        if (listener != null) {
                                            listener.onResponsePrintComplete(response);
                                        }
                                    } else {
                                        notifyPrintFailed(response.getErrorType());
                                    }
                                } else {
                                    notifyPrintFailed(ErrorType.UNKNOW_EXCEPTION.getValue());
                                }
                            }

                            // Helper local to this anonymous listener. It also catches exceptions
                            // thrown by the caller's error handler, so they never escape into the
                            // networking callback.
                            void notifyPrintFailed(int errorType) {
                                try {
                                    if (listener == null)
                                        return;

                                    listener.onResponsePrintError(errorType);
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onError(RequestError error, String stackTrace) {
                                notifyPrintFailed(ErrorType.UNKNOW_EXCEPTION.getValue());
                            }
                        });
    }

    /**
     * Send for an order or booking identified by the passed order. It reloads the record and its
     * lines from SQLite, builds the ticket and prints it via the PC hub; on success it saves print
     * status itself instead of returning the data. isMarkAsSent selects new lines, promoting
     * NOT_SEND to SENT when the kitchen lock applies; otherwise only canceled, unprinted lines are
     * sent. An empty ticket skips printing and calls onNoPrintActionAndContinue.
     */
    public static void sendOrderToKitchen(
            Context context,
            FragmentManager fragmentManager,
            Order order,
            TimeSendKitchen timeSendKitchen,
            boolean isMarkAsSent,
            boolean isBooking,
            boolean showProgress,
            IPrintOrderResultListener listener,
            @Nullable IRetryPrintOrderViaPCHandler handler) throws UnsupportedEncodingException {
        ObjectKitchenOrder orderKitchen = new ObjectKitchenOrder();

        List<BookingDetail> listBookingDetail = null;
        List<OrderDetail> orderDetails = null;
        Booking booking = null;
        Order modifyOrder = null;
        SimpleOrder orderMaster = null;
        List<SimpleOrderDetail> listOrderDetail = null;

        // One timestamp serves the whole call, so every line promoted to SENT below carries the
        // same send date.
        Date currentDate = new Date();

        // isLockKitchen decides whether NOT_SEND lines are promoted to SENT before printing.
        // Without it, lines are still printed but keep their status.
        boolean isTab = context.getResources().getBoolean(R.bool.isTab);
        boolean isLockKitchen = false;
        if (isTab) {
            isLockKitchen = MainActivity.checkKitchenAndBar();
        } else {
            isLockKitchen = MainActivity.checkKitchenAndBar();
        }
        if (isBooking) {
            // The booking's ID is read later, so a booking must exist for order.getBookingID() on
            // this path.
            booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
            if (isMarkAsSent) {
                listBookingDetail = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(order.getBookingID());
                if (isLockKitchen) {
                    for (BookingDetail bookingDetail : listBookingDetail) {
                        // The two checks reduce to one rule: a line of type OTHER_DIFFERENT is
                        // skipped only when it has no kitchen-bar printer ID. For example, an
                        // OTHER_DIFFERENT line with a printer ID is promoted, one without is left
                        // untouched, and lines of any other type are never skipped.
                        boolean isContainCodeKitchen = bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                !TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID());
                        if (bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isContainCodeKitchen) {
                            continue;
                        }
                        if (bookingDetail.geteBookingDetailStatus() == BookingDetailStatus.NOT_SEND) {
                            bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SENT);
                            bookingDetail.setSendKitchenBarDate(currentDate);
                        }
                    }
                }
            } else {
                // Without mark-as-sent, the ticket carries only lines that are canceled and not
                // yet printed. filterCanceledBookingDetails also turns a null list into an empty
                // one.
                listBookingDetail = filterCanceledBookingDetails(
                        SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(order.getBookingID())
                );
            }
            orderMaster = toSimpleOrderFromBooking(booking);
            listOrderDetail = toBookingSimpleDetails(booking.getBookingID(), listBookingDetail);
            orderKitchen.setOrderMaster(orderMaster);
            orderKitchen.setListOrderDetail(listOrderDetail);
        } else {
            // The order is read fresh from the database, but its guest check turn is replaced by
            // the value on the passed order before it is converted and later saved.
            modifyOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            if (isMarkAsSent) {
                modifyOrder.setGuestCheckTurn(order.getGuestCheckTurn());
                // This query supplies the candidate lines. When the weighing-balance feature is
                // available, OrderDetailHelper removes weighing items before any status change, so
                // they are neither promoted nor printed.
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(order.getOrderID());
                if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                    orderDetails = OrderDetailHelper.filterOutWeighingItems(orderDetails);
                }
                // A null or empty list skips the promotion loop. The round block below still
                // iterates orderDetails, so it needs a non-null list whenever a round is given.
                if (isLockKitchen && orderDetails != null && !orderDetails.isEmpty()) {
                    for (OrderDetail orderDetail : orderDetails) {
                        boolean isContainCodeKitchen =
                                orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                        !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isContainCodeKitchen) {
                            continue;
                        }
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setSendKitchenBarDate(currentDate);
                        }
                    }
                }
                // Round filtering applies only on the mark-as-sent order path and only when a
                // round is given; bookings and canceled-line sends ignore timeSendKitchen.
                if (timeSendKitchen != null) {
                    boolean isSendKitchenTimeSet = PermissionManager.getInstance().isSendKitchenTimeSet();
                    // round is KitchenRoundUtils.maxRound(orderDetails) plus one, or stays 0 when
                    // that call returns 0. Lines still at round 0 take it only when send-kitchen
                    // time is enabled. Example: maxRound returns 2, so round is 3 and a new line
                    // moves from 0 to 3; with getTimeName() equal to 2 that line is then removed,
                    // while lines of rounds 1 and 2 stay.
                    int round = KitchenRoundUtils.maxRound(orderDetails);
                    if (round > 0) {
                        round += 1;
                    }
                    Iterator<OrderDetail> iterator = orderDetails.iterator();
                    while (iterator.hasNext()) {
                        OrderDetail od = iterator.next();
                        if (isSendKitchenTimeSet && round > 0) {
                            if (od.getTimesToSendKitchenInOrder() == 0) {
                                od.setTimesToSendKitchenInOrder(round);
                            }
                        }
                        // Removal drops the line from the ticket and from the later save. The
                        // comparison covers lines whose round was already set, and a line left at
                        // round 0 is kept whenever the chosen round is 0 or more.
                        if (od.getTimesToSendKitchenInOrder() > timeSendKitchen.getTimeName()) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                // Without mark-as-sent, every line of the order is loaded and then reduced to the
                // canceled ones not yet printed.
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                if (orderDetails != null && !orderDetails.isEmpty()) {
                    orderDetails = filterCanceledOrderDetails(orderDetails);
                }
            }
            // modifyOrder's ID is read here, so the order must exist in SQLite.
            orderMaster = toSimpleOrder(modifyOrder);
            listOrderDetail = toSimpleOrderDetails(modifyOrder.getOrderID(), orderDetails);
            orderKitchen.setOrderMaster(orderMaster);
            orderKitchen.setListOrderDetail(listOrderDetail);
        }

        // A ticket with no lines is not sent. In that case the listener is called without a null
        // check, so callers must pass one.
        if (orderKitchen.getListOrderDetail() != null && !orderKitchen.getListOrderDetail().isEmpty()) {
            final PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            // Both flags are read once, before the request. The callbacks use these captured
            // values even if the settings change while the print is in flight.
            boolean hasOrderHistoryStorage = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            boolean isMultiServeDishEnabled = PermissionManager.getInstance().canServeMultiDishNow();
            if (showProgress)
                progressDialog.show();
            // Effectively-final copies let the anonymous listener use these locals. The lists hold
            // the same line objects the ticket was built from, so stamps made in the callback land
            // on the printed lines.
            final boolean finalIsBooking = isBooking;
            final Booking finalBooking = booking;
            final List<BookingDetail> finalBookingDetails = listBookingDetail;
            final Order finalOrder = modifyOrder;
            final List<OrderDetail> finalOrderDetails = orderDetails;
            printViaPc(orderKitchen, PrintType.KITCHEN, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult response) {
                    try {
                        // One group ID is generated per successful print. Every line newly marked
                        // printed here gets it, and each reprint history row refers to it. Lines
                        // already printed keep their earlier group ID and produce no history.
                        Date savingDate = CommonUtils.getCurrentGmtDate();
                        String refGroupID = CommonUtils.generateUuid();
                        List<ReprintHistoryBase> historyList = new ArrayList<>();
                        boolean ableSave = false;
                        if (finalIsBooking) {
                            for (BookingDetail bookingDetail : finalBookingDetails) {
                                if (!bookingDetail.isPrintStatus()) {
                                    // Unlike buildPrintDataUpdated, which only promotes an edit
                                    // mode of NONE, this path sets EDIT on every newly printed
                                    // line whatever its current mode.
                                    bookingDetail.setEEditMode(EditMode.EDIT);
                                    bookingDetail.setPrintStatus(true);
                                    bookingDetail.setSendKitchenBarGroupID(refGroupID);

                                    // History rows are collected only when order history storage
                                    // is on and multi-serve is off. They are written only after
                                    // the booking or order save succeeds.
                                    if (hasOrderHistoryStorage && !isMultiServeDishEnabled) {
                                        historyList.add(ReprintHistoryUtils.buildBookingReprintHistory(refGroupID, finalBooking, bookingDetail, savingDate));
                                    }
                                }
                            }
                            // The parent booking is also set to EDIT and saved with its lines in
                            // one saveBooking call. Its result decides whether the follow-up steps
                            // run.
                            finalBooking.setEditMode(EditMode.EDIT.getValue());
                            ableSave = SQLiteBookingBL.getInstance().saveBooking(finalBooking, finalBookingDetails, null);
                        } else {

                            for (OrderDetail orderDetail : finalOrderDetails) {
                                if (!orderDetail.getPrintStatus()) {
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setSendKitchenBarGroupID(refGroupID);

                                    if (hasOrderHistoryStorage && !isMultiServeDishEnabled) {
                                        ReprintHistoryBase history = ReprintHistoryUtils.buildOrderReprintHistory(refGroupID, finalOrder, orderDetail, savingDate);
                                        historyList.add(history);
                                    }
                                }
                            }
                            // Runs after the lines are stamped and before saveOrder, so whatever
                            // it changes on the lines is written by that save.
                            SendKitchenHistoryHelper.markMergeLastChangesPrinted(finalOrderDetails);
                            finalOrder.setEditMode(EditMode.EDIT.getValue());
                            ableSave = SQLiteOrderBL.getInstance().saveOrder(finalOrder, finalOrderDetails);
                        }

                        // When the save fails, history, kitchen data, change info and sync are all
                        // skipped, but the progress dialog is still dismissed and
                        // onPrintViaPCCompleted is still called.
                        if (ableSave) {
                            if (!historyList.isEmpty() && !isMultiServeDishEnabled) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(historyList);
                            }

                            // Kitchen data is written only for mark-as-sent sends. An exception
                            // there is logged and does not stop the change-info update that
                            // follows.
                            if (isMarkAsSent) {
                                if (finalIsBooking) {
                                    try {
                                        KitchenDateManager.saveBookingKitchenData(finalBooking, finalBookingDetails, KitchenItemStatus.SENT_KITCHEN);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }

                                    SQLiteBookingBL.getInstance().updateChangeInfoBooking(order.getBookingID(), isMultiServeDishEnabled, true);
                                } else {
                                    try {
                                        KitchenDateManager.saveOrderKitchenData(finalOrder, finalOrderDetails, KitchenItemStatus.SENT_KITCHEN);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(order.getOrderID(), isMultiServeDishEnabled, true);
                                }
                            }
                            // A full sync runs after every successful save, whether or not the
                            // send marked lines as sent.
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        }

                        if (showProgress && progressDialog != null)
                            progressDialog.dismiss();
                        // If any step above throws, the exception is logged and neither the
                        // dismissal nor this callback runs.
                        if (listener != null)
                            listener.onPrintViaPCCompleted();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorType) {
                    // On failure the progress dialog is dismissed and a message dialog built on
                    // the application context is shown. The retry dialog then decides between
                    // giving up and re-running.
                    try {
                        if (showProgress && progressDialog != null)
                            progressDialog.dismiss();
                        new MessageDialog2(MyApplication.getAppContext(),
                                MyApplication.getAppContext().getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                        // Cancel ends the attempt with onPrintFailed and handler.onClose. Try
                        // again calls handler.onPrintRetry and then repeats the whole send.
                        showRetryPrintDialog(context, fragmentManager, new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int type) {
                                if (listener != null)
                                    listener.onPrintFailed();
                                if (handler != null)
                                    handler.onClose();
                            }

                            @Override
                            public void clickButtonPositive(int type) {
                                try {
                                    if (handler != null)
                                        handler.onPrintRetry();
                                    // The retry re-reads everything from SQLite and goes through
                                    // sendOrderToKitchenDefault. It therefore always shows
                                    // progress and carries no handler, so the dialog of a second
                                    // failure reaches only the listener.
                                    sendOrderToKitchenDefault(context, fragmentManager, order, timeSendKitchen, isMarkAsSent, isBooking, listener);
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } else {
            listener.onNoPrintActionAndContinue();
        }
    }

    /**
     * List-based send that writes nothing to the database. It prints the given lines and, on
     * success, returns the stamped order or booking and its lines as PrintDataUpdated through the
     * listener, for the caller to save. Under mark-as-sent the lines are copied into a new list,
     * but the elements are the caller's own objects, so status, date and print stamps change the
     * caller's lines too.
     */
    public static void sendKitchenFromLists(
            FragmentManager fragmentManager,
            Context context,
            boolean isMarkAsSent,
            final boolean isBooking,
            Order order,
            List<OrderDetail> orderDetailList,
            final Booking booking,
            List<BookingDetail> bookingDetailList,
            final IPrintOrderByManualHandleResultListener listener
    ) {
        // Both lists start empty, so a null input list under mark-as-sent leaves the ticket empty
        // and leads to onNoPrintActionAndContinue.
        List<OrderDetail> orderDetails = new ArrayList<>();
        List<BookingDetail> bookingDetails = new ArrayList<>();
        final ObjectKitchenOrder orderKitchen = new ObjectKitchenOrder();
        Date currentDate = new Date();
        boolean isLockKitchen = false;
        // Tablet layouts ask MainActivity, and phone layouts ask MobileTabMainActivity, whether
        // the kitchen lock applies.
        boolean isTab = context.getResources().getBoolean(R.bool.isTab);
        if (isTab) {
            isLockKitchen = MainActivity.checkKitchenAndBar();
        } else {
            isLockKitchen = MobileTabMainActivity.checkKitchenAndBar();
        }
        if (isBooking) {
            if (isMarkAsSent) {
                if (bookingDetailList != null) {
                    bookingDetails.addAll(bookingDetailList);
                    if (isLockKitchen) {
                        for (BookingDetail bookingDetail : bookingDetails) {
                            boolean isContainCodeKitchen = bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                    !TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID());
                            if (bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isContainCodeKitchen) {
                                continue;
                            }
                            if (bookingDetail.geteBookingDetailStatus() == BookingDetailStatus.NOT_SEND) {
                                bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SENT);
                                bookingDetail.setSendKitchenBarDate(currentDate);
                            }
                        }
                    }
                }
            } else {
                bookingDetails = filterCanceledBookingDetails(bookingDetailList);
            }
            // The booking's ID is read here, so it must be non-null on this path.
            SimpleOrder orderMaster = toSimpleOrderFromBooking(booking);
            List<SimpleOrderDetail> listOrderDetail = toBookingSimpleDetails(booking.getBookingID(), bookingDetails);
            orderKitchen.setOrderMaster(orderMaster);
            orderKitchen.setListOrderDetail(listOrderDetail);
        } else {
            if (isMarkAsSent) {
                if (orderDetailList != null) {
                    orderDetails.addAll(orderDetailList);
                    if (isLockKitchen) {
                        boolean isContainCodeKitchen = false;
                        for (OrderDetail orderDetail : orderDetails) {
                            isContainCodeKitchen = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                    !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isContainCodeKitchen) {
                                continue;
                            }
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setSendKitchenBarDate(currentDate);
                            }
                        }
                    }
                }
            } else {
                // A null or empty list leaves orderDetails as the empty list created above.
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    orderDetails = filterCanceledOrderDetails(orderDetailList);
                }
            }

            // The order must be non-null on this path; sendKitchenFromIds passes the copy it
            // loaded from SQLite.
            orderKitchen.setOrderMaster(toSimpleOrder(order));
            orderKitchen.setListOrderDetail(toSimpleOrderDetails(order.getOrderID(), orderDetails));
        }

        // Here the progress dialog is shown for every non-empty ticket; there is no option to hide
        // it.
        if (orderKitchen.getListOrderDetail() != null && !orderKitchen.getListOrderDetail().isEmpty()) {
            final PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            progressDialog.show();
            final List<OrderDetail> orderDetailForPrint = orderDetails;
            final List<BookingDetail> bookingDetailForPrint = bookingDetails;
            printViaPc(orderKitchen, PrintType.KITCHEN, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult response) {
                    PrintDataUpdated data = null;
                    try {
                        progressDialog.dismiss();
                        // buildPrintDataUpdated stamps the lines in memory. The dialog is
                        // dismissed first, so an exception while building still leaves it closed,
                        // but the listener is then not called.
                        data = buildPrintDataUpdated(isBooking, order, booking, orderDetailForPrint, bookingDetailForPrint);
                        if (listener != null)
                            listener.onPrintViaPCCompleted(data);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorType) {
                    try {
                        // Unlike sendOrderToKitchen, no message dialog is shown here; the retry
                        // dialog alone reports the failure.
                        progressDialog.dismiss();
                        showRetryPrintDialog(context, fragmentManager, new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int type) {
                                if (listener != null)
                                    listener.onPrintFailed();
                            }

                            @Override
                            public void clickButtonPositive(int type) {
                                try {
                                    // The retry passes the original input lists rather than the
                                    // filtered copies, so filtering and promotion run again. Lines
                                    // already promoted to SENT stay SENT, because only NOT_SEND
                                    // lines change.
                                    sendKitchenFromLists(fragmentManager, context, isMarkAsSent, isBooking, order, orderDetailList, booking, bookingDetailList, listener);
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } else {
            listener.onNoPrintActionAndContinue();
        }
    }

    /**
     * Loads the record and lines for the passed order from SQLite and hands them to
     * sendKitchenFromLists. On the booking path the order passed on is null, and on the order path
     * the booking is null; this matches the branch the list method takes.
     */
    public static void sendKitchenFromIds(
            FragmentManager fragmentManager,
            Context context,
            boolean isMarkAsSent,
            boolean isBooking,
            Order order,
            IPrintOrderByManualHandleResultListener listener) throws UnsupportedEncodingException {
        List<BookingDetail> listBookingDetail = null;
        List<OrderDetail> orderDetails = null;
        Booking booking = null;
        Order modifyOrder = null;
        if (isBooking) {
            booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
            listBookingDetail = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(order.getBookingID());
        } else {
            modifyOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
        }
        // isBooking picks which record and list are read downstream, so the other pair is never
        // touched.
        sendKitchenFromLists(fragmentManager, context, isMarkAsSent, isBooking, modifyOrder, orderDetails, booking, listBookingDetail, listener);
    }

    /**
     * Phone-entity send in which one request both prints the ticket and carries a save-order
     * payload with the synced lines. isOrder selects all given lines, or else only canceled,
     * unprinted ones. sendKitchenResult's sync list is stamped as printed before the request is
     * sent. On success the listener gets PrintDataUpdated built from the ticket lines; errors that
     * map to a push event open the concurrency dialog, and all other failures open the retry
     * dialog.
     */
    public static void sendMobileKitchenOrder(
            boolean isMarkAsSent,
            final FragmentActivity context,
            boolean isOrder,
            final OrderBase order,
            List<OrderDetailBase> orderDetailList,
            SendKitchenResult sendKitchenResult,
            final BookingBase booking,
            List<BookingDetailBase> bookingDetailList,
            final IPrintOrderBaseByManualHandleResultListener listener,
            final IRetryPrintOrderViaPCHandler handler
    ) {
        List<OrderDetailBase> orderDetails = new ArrayList<>();
        final List<BookingDetailBase> bookingDetails = new ArrayList<>();
        // This wrapper carries the ticket and, set below, the save-order parameter, so a single
        // request covers both.
        final ObjectKitchenOrderMobile orderKitchen = new ObjectKitchenOrderMobile();
        Date currentDate = new Date();
        boolean isTab = context.getResources().getBoolean(R.bool.isTab);
        boolean isLockKitchen = false;
        if (isTab) {
            isLockKitchen = MainActivity.checkKitchenAndBar();
        } else {
            isLockKitchen = MobileTabMainActivity.checkKitchenAndBar();
        }
        // Generated before any stamping. The sync-list lines marked below and the ticket lines
        // stamped after success by buildMobilePrintDataUpdated therefore share this group ID.
        final String groupId = CommonUtils.generateUuid();
        // When isOrder is set, all given items are printed; otherwise only the canceled ones.
        if (isOrder) {
            if (orderDetailList != null) {
                orderDetails.addAll(orderDetailList);
                // Promotion and sync-list stamping run only when the given list is non-null and
                // the kitchen lock applies. Otherwise all given lines are printed unchanged and
                // the sync list is left as it is.
                if (isLockKitchen) {
                    for (OrderDetailBase orderDetail : orderDetails) {
                        boolean isContainCodeKitchen = orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() &&
                                !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                        if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !isContainCodeKitchen) {
                            continue;
                        }
                        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            orderDetail.setSendKitchenBarDate(currentDate);
                        }
                    }

                    // Update printStatus = true for all synced items not printed yet.
                    for (OrderDetailBase orderDetail : sendKitchenResult.getOrderDetailSyncList()) {
                        boolean isContainCodeKitchen = orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() &&
                                !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                        if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !isContainCodeKitchen) {
                            continue;
                        }
                        if (orderDetail.isPrintStatus())
                            continue;

                        // Only an edit mode of NONE becomes EDIT; every other mode is kept.
                        if (orderDetail.getEditMode() == EditMode.NONE.getValue()) {
                            orderDetail.setEditMode(EditMode.EDIT.getValue());
                        }
                        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            orderDetail.setSendKitchenBarDate(currentDate);
                        }

                        // Lines are marked printed before the request is sent, so the save-order
                        // payload already shows them as printed. A retry generates a new groupId,
                        // but lines stamped in the first attempt are skipped by the print-status
                        // check and keep the first attempt's group ID.
                        orderDetail.setPrintStatus(true);
                        orderDetail.setSendKitchenBarGroupID(groupId);
                    }
                }
            }
        } else {
            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                // A null or empty list leaves orderDetails empty, so the ticket is empty and
                // onNoPrintActionAndContinue is called. The canceled sync-list lines below are
                // still stamped first.
                orderDetails = filterCanceledMobileDetails(orderDetailList);
            }

            // Update printStatus = true for all canceled synced items not printed yet.
            for (OrderDetailBase orderDetail : sendKitchenResult.getOrderDetailSyncList()) {
                // This loop runs whether or not the kitchen lock applies and stamps only canceled
                // lines not yet printed. Status and send date are not changed here.
                if (orderDetail.isPrintStatus()
                        || orderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue())
                    continue;

                if (orderDetail.getEditMode() == EditMode.NONE.getValue()) {
                    orderDetail.setEditMode(EditMode.EDIT.getValue());
                }

                orderDetail.setPrintStatus(true);
                orderDetail.setSendKitchenBarGroupID(groupId);
            }
        }

        // orderDetails is never null here, since it is either the empty list or a filter result.
        // toMobileSimpleOrderDetails leaves out lines in DELETE edit mode, so a list holding only
        // such lines yields an empty ticket.
        SimpleOrder orderMaster = toSimpleOrderFromMobile(order);
        List<SimpleOrderDetail> listOrderDetail = toMobileSimpleOrderDetails(order.getOrderID(), orderDetails);
        orderKitchen.setOrderMaster(orderMaster);
        orderKitchen.setListOrderDetail(listOrderDetail);

        // The save payload wraps the order with the whole sync list, not just the printed lines,
        // together with the cached device ID, the web view version and the send-kitchen-bar action
        // code.
        OrderData sendKitchenOrder = new OrderData(order, sendKitchenResult.getOrderDetailSyncList());
        List<OrderData> sendKitchenList = new ArrayList<>();
        sendKitchenList.add(sendKitchenOrder);
        String deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        String webViewVersion = AppConfig.webViewVersion;
        orderKitchen.setSaveOrderParam(new SaveOrderServerParam(sendKitchenList, deviceId, webViewVersion,
                OrderActionType.SEND_KITCHEN_BAR.getValue()));

        // The progress dialog is shown only for mark-as-sent sends, and each callback dismisses it
        // under the same condition.
        if (orderKitchen.getListOrderDetail() != null && !orderKitchen.getListOrderDetail().isEmpty()) {
            final PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            if (isMarkAsSent)
                progressDialog.show();
            final List<OrderDetailBase> orderDetailForPrint = orderDetails;
            final IPrintAndSaveOrderViaCashierPCListener fListener = new IPrintAndSaveOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult response) {
                    try {
                        if(isMarkAsSent) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                        // Always called with isBooking false, so only the order branch runs;
                        // bookingDetails is the empty list created above and only travels into the
                        // result. The shared groupId keeps ticket lines matched with the sync-list
                        // stamps. A null result from an exception inside is still passed to the
                        // listener.
                        PrintDataUpdated data = buildMobilePrintDataUpdated(false, order, booking, orderDetailForPrint, bookingDetails, groupId);

                        // After success, NOT_SEND ticket lines become SENT when
                        // MobileTabMainActivity reports the kitchen lock, using the same skip rule
                        // for OTHER_DIFFERENT lines without a printer ID. This runs after the
                        // result object is built, on the same line objects.
                        if (isOrder && MobileTabMainActivity.checkKitchenAndBar()) {
                            for (OrderDetailBase orderDetail : orderDetailForPrint) {
                                boolean isContainCodeKitchen = orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() &&
                                        !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                                if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !isContainCodeKitchen) {
                                    continue;
                                }
                                if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                    orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                    orderDetail.setSendKitchenBarDate(currentDate);
                                }
                            }
                        }

                        if (listener != null)
                            listener.onPrintViaPCCompleted(data);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorType) {
                    try {
                        if(isMarkAsSent) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                        // An error type that toPaymentErrorResult maps to a push event opens the
                        // concurrency dialog, and any other opens the retry dialog. The
                        // distinction works because sendMobileOrderToPcAndSave forwards the
                        // server's own error type.
                        PushEventType errorResult = CommonUtils.toPaymentErrorResult(errorType);
                        if (errorResult != null) {
                            showConcurrencyConflictDialog(context, errorResult, order, listener, handler);
                        } else {
                            showRetryPrintDialog(context, context.getSupportFragmentManager(), new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int type) {
                                    if (listener != null)
                                        listener.onPrintFailed();
                                    if (handler != null)
                                        handler.onClose();
                                }

                                @Override
                                public void clickButtonPositive(int type) {
                                    try {
                                        if (handler != null)
                                            handler.onPrintRetry();
                                        // The retry re-enters with the original lists and sync
                                        // result, so filtering and stamping repeat under a new
                                        // groupId.
                                        sendMobileKitchenOrder(isMarkAsSent, context, isOrder, order, orderDetailList, sendKitchenResult, booking, bookingDetailList, listener, handler);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            };

            // A null area ID sends the ticket to the kitchen area configured for PC printing.
            sendMobileOrderToPcAndSave(orderKitchen, null, PrintType.KITCHEN, fListener);
        } else {
            // The listener is called without a null check here, so callers must pass one.
            listener.onNoPrintActionAndContinue();
        }
    }

    /**
     * Shown for error types that map to a push event. OK updates the local copy:
     * ORDER_NOT_EXIST_OR_MERGED_BY_OTHER marks the order DELETE, ORDER_IS_PAID sets status PAID
     * and ORDER_IS_CANCEL sets CANCELED; each is saved through OrderDB, and onPrintFailed and
     * handler.onClose follow. Any other event type skips the local update but still calls both
     * callbacks. Cancel does nothing, so neither callback fires.
     */
    static void showConcurrencyConflictDialog(
            final FragmentActivity activity,
            final PushEventType errorType,
            final OrderBase order,
            final IPrintOrderBaseByManualHandleResultListener listener,
            final IRetryPrintOrderViaPCHandler handler) {
        try {
            MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(activity, errorType, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType eventType) {
                }

                @Override
                public void onOK(PushEventType eventType) {
                    // Update the local order to match the conflict reported by the server.
                    try {
                        if (errorType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                            // Each branch reloads the order from SQLite instead of using the
                            // passed OrderBase. If the order is no longer there, nothing is saved,
                            // but the callbacks below still run.
                            Order orderGetFromDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            if (orderGetFromDB != null) {
                                OrderBase orderBase = new OrderBase();
                                orderGetFromDB.setEEditMode(EditMode.DELETE);
                                ObjectFieldCopier.copyFields(orderBase, orderGetFromDB);
                                List<OrderBase> listOrder = new ArrayList<>();
                                listOrder.add(orderBase);
                                OrderDB.getInstance().saveData(listOrder, false);
                            }
                        } else if (errorType == PushEventType.ORDER_IS_PAID) {
                            Order orderGetFromDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            if (orderGetFromDB != null) {
                                OrderBase orderBase = new OrderBase();
                                orderGetFromDB.setEEditMode(EditMode.EDIT);
                                orderGetFromDB.setEOrderStatus(OrderStatus.PAID);
                                ObjectFieldCopier.copyFields(orderBase, orderGetFromDB);
                                List<OrderBase> listOrder = new ArrayList<>();
                                listOrder.add(orderBase);
                                OrderDB.getInstance().saveData(listOrder, false);
                            }
                        } else if (errorType == PushEventType.ORDER_IS_CANCEL) {
                            Order orderGetFromDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            if (orderGetFromDB != null) {
                                OrderBase orderBase = new OrderBase();
                                orderGetFromDB.setEEditMode(EditMode.EDIT);
                                orderGetFromDB.setEOrderStatus(OrderStatus.CANCELED);
                                ObjectFieldCopier.copyFields(orderBase, orderGetFromDB);
                                List<OrderBase> listOrder = new ArrayList<>();
                                listOrder.add(orderBase);
                                OrderDB.getInstance().saveData(listOrder, false);
                            }
                        }

                        if (listener != null)
                            listener.onPrintFailed();
                        if (handler != null)
                            handler.onClose();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // The tag names this dialog in the activity's fragment manager. Any exception while
            // building or showing it is logged, and no callback is made.
            concurrencyDialog.show(activity.getSupportFragmentManager(), "SaveOrderConflict");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Positive maps to Try again and negative to Cancel, with both labels upper-cased; the
     * caller's listener decides what each does.
     */
    public static void showRetryPrintDialog(Context context, FragmentManager fragmentManager, OnClickDialogListener l) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context,
                context.getString(R.string.send_multi_serve_dish_label_send_kitchen_bar_via_pc_not_success_pls_try_again),
                context.getString(R.string.common_label_try_again).toUpperCase(),
                context.getString(R.string.common_btn_cancel).toUpperCase(),
                l);
        confirmDialog.show(fragmentManager);
    }

    /**
     * In-memory counterpart of the save step in sendOrderToKitchen. It stamps unprinted lines with
     * print status and a new group ID, collects reprint history when history storage is on and
     * multi-serve is off, and returns everything without writing to the database. Edit mode
     * changes only from NONE to EDIT, so a line or parent already in another mode keeps it. Lines
     * already printed are left untouched and produce no history.
     */
    public static PrintDataUpdated buildPrintDataUpdated(boolean isBooking,
                                                         Order finalOrder,
                                                         Booking finalBooking,
                                                         List<OrderDetail> finalOrderDetails,
                                                         List<BookingDetail> finalBookingDetails) {
        boolean hasOrderHistoryStorage = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
        boolean isMultiServeDishEnabled = PermissionManager.getInstance().canServeMultiDishNow();
        Date savingDate = CommonUtils.getCurrentGmtDate();
        String refGroupID = CommonUtils.generateUuid();
        List<ReprintHistoryBase> historyList = new ArrayList<>();

        if (isBooking) {
            for (BookingDetail bookingDetail : finalBookingDetails) {
                if (!bookingDetail.isPrintStatus()) {
                    if (bookingDetail.getEEditMode() == EditMode.NONE) {
                        bookingDetail.setEEditMode(EditMode.EDIT);
                    }
                    bookingDetail.setPrintStatus(true);
                    bookingDetail.setSendKitchenBarGroupID(refGroupID);

                    if (hasOrderHistoryStorage && !isMultiServeDishEnabled) {
                        historyList.add(ReprintHistoryUtils.buildBookingReprintHistory(refGroupID, finalBooking, bookingDetail, savingDate));
                    }
                }
            }
            // finalBooking must be non-null on the booking path, and finalOrder on the order path,
            // because their edit modes are read.
            if (finalBooking.getEEditMode() == EditMode.NONE) {
                finalBooking.setEditMode(EditMode.EDIT.getValue());
            }
        } else {
            for (OrderDetail orderDetail : finalOrderDetails) {
                if (!orderDetail.getPrintStatus()) {
                    if (orderDetail.getEEditMode() == EditMode.NONE) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail.setPrintStatus(true);
                    orderDetail.setSendKitchenBarGroupID(refGroupID);

                    if (hasOrderHistoryStorage && !isMultiServeDishEnabled) {
                        ReprintHistoryBase history = ReprintHistoryUtils.buildOrderReprintHistory(refGroupID, finalOrder, orderDetail, savingDate);
                        historyList.add(history);
                    }
                }
            }

            // Runs after the stamping loop, on the full list including lines printed earlier.
            SendKitchenHistoryHelper.markMergeLastChangesPrinted(finalOrderDetails);

            if (finalOrder.getEEditMode() == EditMode.NONE) {
                finalOrder.setEditMode(EditMode.EDIT.getValue());
            }
        }

        // Both parents and both lists are passed through whichever branch ran; the unused ones are
        // returned exactly as the caller gave them.
        return new PrintDataUpdated(finalOrder, finalBooking,
                finalOrderDetails, finalBookingDetails, historyList);
    }

    /**
     * Phone-entity version of buildPrintDataUpdated, working on OrderBase and BookingBase with
     * integer edit modes. The given groupId is reused when present, so lines match those stamped
     * before the request; a null or blank one is replaced by a new ID. Any exception is logged and
     * turns the result into null, so callers must allow for a null result.
     */
    static PrintDataUpdated buildMobilePrintDataUpdated(boolean isBooking,
                                                        OrderBase finalOrder,
                                                        BookingBase finalBooking,
                                                        List<OrderDetailBase> finalOrderDetails,
                                                        List<BookingDetailBase> finalBookingDetails,
                                                        String groupId) {
        try {
            boolean hasOrderHistoryStorage = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            boolean isMultiServeDishEnabled = PermissionManager.getInstance().canServeMultiDishNow();
            Date savingDate = CommonUtils.getCurrentGmtDate();
            String refGroupID = groupId;
            if (CommonUtils.isNullOrBlank(refGroupID)) {
                refGroupID = CommonUtils.generateUuid();
            }

            List<ReprintHistoryBase> historyList = new ArrayList<>();

            if (isBooking) {
                for (BookingDetailBase bookingDetail : finalBookingDetails) {
                    if (!bookingDetail.isPrintStatus()) {
                        if (bookingDetail.getEditMode() == EditMode.NONE.getValue()) {
                            bookingDetail.setEditMode(EditMode.EDIT.getValue());
                        }
                        bookingDetail.setPrintStatus(true);
                        bookingDetail.setSendKitchenBarGroupID(refGroupID);

                        if (hasOrderHistoryStorage && !isMultiServeDishEnabled) {
                            historyList.add(ReprintHistoryUtils.buildBookingBaseReprintHistory(refGroupID, finalBooking, bookingDetail, savingDate));
                        }
                    }
                }
                if (finalBooking.getEditMode() == EditMode.NONE.getValue()) {
                    finalBooking.setEditMode(EditMode.EDIT.getValue());
                }
            } else {
                // Same rule as the full-entity version: only unprinted lines are stamped and
                // produce history, and NONE is the only edit mode changed.
                for (OrderDetailBase orderDetail : finalOrderDetails) {
                    if (!orderDetail.isPrintStatus()) {
                        if (orderDetail.getEditMode() == EditMode.NONE.getValue()) {
                            orderDetail.setEditMode(EditMode.EDIT.getValue());
                        }
                        orderDetail.setPrintStatus(true);
                        orderDetail.setSendKitchenBarGroupID(refGroupID);

                        if (hasOrderHistoryStorage && !isMultiServeDishEnabled)
                        {
                            ReprintHistoryBase history = ReprintHistoryUtils.buildOrderDetailReprintHistory(refGroupID, finalOrder, orderDetail, savingDate);
                            historyList.add(history);
                        }
                    }
                }

                SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(finalOrderDetails);

                if (finalOrder.getEditMode() == EditMode.NONE.getValue()) {
                    finalOrder.setEditMode(EditMode.EDIT.getValue());
                }
            }

            return new PrintDataUpdated(finalOrder, finalBooking,
                    finalOrderDetails, finalBookingDetails, historyList);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Inverse of toSimpleOrderDetail for a non-null list; the simple detail's print kitchen ID
     * becomes the line's print kitchen-bar ID. Fields not set here keep whatever a new OrderDetail
     * holds.
     */
    public static List<OrderDetail> toOrderDetails(List<SimpleOrderDetail> listSimpleOrderDetail) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        for (SimpleOrderDetail simpleDetail : listSimpleOrderDetail) {
            OrderDetail detail = new OrderDetail();
            detail.setOrderDetailID(simpleDetail.getRefDetailID());
            detail.setOrderID(simpleDetail.getRefID());
            detail.setOrderDetailStatus(simpleDetail.getRefDetailStatus());
            detail.setSortOrder(simpleDetail.getSortOrder());
            detail.setParentID(simpleDetail.getParentID());
            detail.setItemID(simpleDetail.getItemID());
            detail.setItemName(simpleDetail.getItemName());
            detail.setInventoryItemNameForKitchen(simpleDetail.getInventoryItemNameForKitchen());
            detail.setInventoryItemCode(simpleDetail.getInventoryItemCode());
            detail.setInventoryItemType(simpleDetail.getInventoryItemType());
            detail.setInventoryItemAdditionID(simpleDetail.getInventoryItemAdditionID());
            detail.setUnitName(simpleDetail.getUnitName());
            detail.setQuantity(simpleDetail.getQuantity());
            detail.setServedQuantity(simpleDetail.getServedQuantity());
            detail.setDescription(simpleDetail.getDescription());
            detail.setAmount(simpleDetail.getAmount());
            detail.setUnitPrice(simpleDetail.getUnitPrice());
            detail.setSenderName(simpleDetail.getSenderName());
            detail.setResenderName(simpleDetail.getResenderName());
            detail.setCancelName(simpleDetail.getCancelName());
            detail.setTimesToSendKitchenInOrder(simpleDetail.getTimesToSendKitchenInOrder());
            detail.setTakeAwayItem(simpleDetail.isTakeAwayItem());
            detail.setSendKitchenBarDate(simpleDetail.getSendKitchenBarDate());
            detail.setPrintKitchenBarID(simpleDetail.getPrintKitchenID());
            detail.setLastChangeInfo(simpleDetail.getLastChangeInfo());
            detail.setPrintStatus(simpleDetail.isPrintStatus());
            detail.setReturnAreaServiceID(simpleDetail.getReturnAreaServiceID());
            detail.setReturnQuantity(simpleDetail.getReturnQuantity());
            detail.setReturnSAInvoiceQuantity(simpleDetail.getReturnSAInvoiceQuantity());
            detail.setAreaServiceID(simpleDetail.getAreaServiceID());
            detail.setReturnAreaServiceID(simpleDetail.getReturnAreaServiceID());

            orderDetailList.add(detail);
        }
        return orderDetailList;
    }

    /**
     * Rebuilds an Order from a ticket header. The reference ID and number become the order ID and
     * number, and the reference type is mapped back through OrderType.getOrderType. The
     * order-entity flag is inverted into the booking flag, so a header built from a booking gives
     * isBooking true.
     */
    public static Order toOrder(SimpleOrder simpleOrder) {
        Order order = new Order();
        order.setOrderID(simpleOrder.getRefID());
        order.setEmployeeID(simpleOrder.getEmployeeID());
        order.setOrderNo(simpleOrder.getRefNo());
        order.setTableName(simpleOrder.getTableName());
        order.setCustomerName(simpleOrder.getCustomerName());
        order.setCustomerTel(simpleOrder.getCustomerTel());
        order.setEmployeeName(simpleOrder.getEmployeeName());
        order.setNumberOfPeople(simpleOrder.getNumberOfPeople());
        order.setRequestDescription(simpleOrder.getRequestDescription());
        order.setFromTime(simpleOrder.getFromTime());
        order.setShippingDueDate(simpleOrder.getShippingDueDate());
        order.setOrderStatus(simpleOrder.getRefStatus());
        order.setWaitingNumber(simpleOrder.getWaitingNumber());
        order.setEOrderType(OrderType.getOrderType(simpleOrder.getRefType()));
        order.setGuestCheckTurn(simpleOrder.getPrintGuestCheckTurn());
        order.setOrderPartnerCode(simpleOrder.getOrderPartnerCode());
        order.setDeliveryPartnerName(simpleOrder.getDeliveryPartnerName());
        if (simpleOrder.isOrderEntity()) {
            order.setIsBooking(false);
        } else {
            order.setIsBooking(true);
        }
        return order;
    }

    /**
     * Converts each line with the booking ID as reference. The input list must be non-null because
     * it is iterated directly.
     */
    public static List<SimpleOrderDetail> toBookingSimpleDetails(String refId, List<BookingDetail> listBookingDetail) {
        List<SimpleOrderDetail> listSimpleOrderDetail = new ArrayList<>();
        for (BookingDetail bookingDetail : listBookingDetail) {
            SimpleOrderDetail simpleDetail = toBookingSimpleDetail(refId, bookingDetail);
            listSimpleOrderDetail.add(simpleDetail);
        }
        return listSimpleOrderDetail;
    }

    /**
     * For booking lines, take-away is fixed to false and last change info to null. The other
     * fields copy across, with the booking detail status as the reference status.
     */
    public static SimpleOrderDetail toBookingSimpleDetail(String refId, BookingDetail bookingDetail) {
        SimpleOrderDetail simpleDetail = new SimpleOrderDetail();
        simpleDetail.setRefID(refId);
        simpleDetail.setRefDetailID(bookingDetail.getBookingDetailID());
        simpleDetail.setRefDetailStatus(bookingDetail.getBookingDetailStatus());
        simpleDetail.setSortOrder(bookingDetail.getSortOrder());
        simpleDetail.setParentID(bookingDetail.getParentID());
        simpleDetail.setItemID(bookingDetail.getItemID());
        simpleDetail.setItemName(bookingDetail.getItemName());
        simpleDetail.setInventoryItemNameForKitchen(bookingDetail.getInventoryItemNameForKitchen());
        simpleDetail.setInventoryItemCode(bookingDetail.getInventoryItemCode());
        simpleDetail.setInventoryItemType(bookingDetail.getInventoryItemType());
        simpleDetail.setInventoryItemAdditionID(bookingDetail.getInventoryItemAdditionID());
        simpleDetail.setUnitName(bookingDetail.getUnitName());
        simpleDetail.setQuantity(bookingDetail.getQuantity());
        simpleDetail.setServedQuantity(bookingDetail.getServedQuantity());
        simpleDetail.setDescription(bookingDetail.getDescription());
        simpleDetail.setAmount(bookingDetail.getAmount());
        simpleDetail.setUnitPrice(bookingDetail.getUnitPrice());
        simpleDetail.setSenderName(bookingDetail.getSenderName());
        simpleDetail.setResenderName(bookingDetail.getResenderName());
        simpleDetail.setCancelName(bookingDetail.getCancelName());
        simpleDetail.setTimesToSendKitchenInOrder(bookingDetail.getTimesToSendKitchenInOrder());
        simpleDetail.setTakeAwayItem(false);
        simpleDetail.setSendKitchenBarDate(bookingDetail.getSendKitchenBarDate());
        simpleDetail.setPrintKitchenID(bookingDetail.getPrintKitchenBarID());
        simpleDetail.setLastChangeInfo(null);
        simpleDetail.setAreaServiceID(bookingDetail.getAreaServiceID());
        simpleDetail.setPrintStatus(bookingDetail.isPrintStatus());
        return simpleDetail;
    }

    /**
     * Same header mapping as toSimpleOrder but from OrderBase, without the order partner code or
     * delivery partner name. The sender is the current employee, so AppController.currentEmployee
     * must be set, and the send date is the moment of conversion.
     */
    public static SimpleOrder toSimpleOrderFromMobile(OrderBase order) {
        SimpleOrder simpleOrder = new SimpleOrder();
        simpleOrder.setRefID(order.getOrderID());
        simpleOrder.setRefDate(order.getOrderDate());
        simpleOrder.setRefNo(order.getOrderNo());
        simpleOrder.setRefType(order.getOrderType());
        simpleOrder.setTableName(order.getTableName());
        simpleOrder.setCustomerName(order.getCustomerName());

        simpleOrder.setFromTime(order.getFromTime());
        simpleOrder.setCustomerTel(order.getCustomerTel());
        simpleOrder.setEmployeeID(order.getEmployeeID());
        simpleOrder.setCustomerID(order.getCustomerID());
        simpleOrder.setEmployeeName(order.getEmployeeName());
        simpleOrder.setEmployeeName(order.getEmployeeName());
        simpleOrder.setNumberOfPeople(order.getNumberOfPeople());
        simpleOrder.setRequestDescription(order.getRequestDescription());
        simpleOrder.setShippingDueDate(order.getShippingDueDate());
        simpleOrder.setWaitingNumber(order.getWaitingNumber());
        // An order of type BOOKING is flagged as not an order entity and every other type as one;
        // toOrder reads this back as the booking flag.
        if (order.getOrderType() == OrderType.BOOKING.getValue())
            simpleOrder.setOrderEntity(false);
        else simpleOrder.setOrderEntity(true);
        simpleOrder.setSenderName(AppController.currentEmployee.getFullName());
        simpleOrder.setRefStatus(order.getOrderStatus());
        simpleOrder.setSendDate(new Date());
        simpleOrder.setPrintGuestCheckTurn(order.getGuestCheckTurn());
        return simpleOrder;
    }


    /**
     * Booking header. The kitchen-bar request goes into the request description, the employee name
     * comes from the cached user name while the sender is the current employee, and shipping due
     * date and waiting number are cleared. The type is always BOOKING, the header is never an
     * order entity, and no guest check turn is set.
     */
    public static SimpleOrder toSimpleOrderFromBooking(Booking booking) {
        SimpleOrder simpleOrder = new SimpleOrder();
        simpleOrder.setRefID(booking.getBookingID());
        simpleOrder.setRefDate(booking.getBookingDate());
        simpleOrder.setRefNo("");
        simpleOrder.setRefType(OrderType.BOOKING.getValue());
        simpleOrder.setTableName(booking.getTableName());
        simpleOrder.setCustomerName(booking.getCustomerName());
        simpleOrder.setCustomerTel(booking.getCustomerTel());
        simpleOrder.setEmployeeID(booking.getEmployeeID());
        simpleOrder.setCustomerID(booking.getCustomerID());
        simpleOrder.setEmployeeName(CommonUtils.getCachedUserFullName());
        simpleOrder.setNumberOfPeople(booking.getNumberOfPeople());
        simpleOrder.setRequestDescription(booking.getRequestKitchenBar());
        simpleOrder.setFromTime(booking.getFromTime());
        simpleOrder.setShippingDueDate(null);
        simpleOrder.setWaitingNumber(null);
        simpleOrder.setOrderEntity(false);
        simpleOrder.setSenderName(AppController.currentEmployee.getFullName());
        simpleOrder.setRefStatus(booking.getBookingStatus());
        simpleOrder.setSendDate(new Date());
        return simpleOrder;
    }

    /**
     * Full-entity header. For DELIVERY orders with a partner ID, the partner name is looked up in
     * SQLite and left unset if not found. Without a partner ID, a delivery form equal to "AHM"
     * gets one string resource and any other form gets the restaurant-delivery string. Other order
     * types get no partner name.
     */
    public static SimpleOrder toSimpleOrder(Order order) {
        SimpleOrder simpleOrder = new SimpleOrder();
        simpleOrder.setRefID(order.getOrderID());
        simpleOrder.setRefDate(order.getOrderDate());
        simpleOrder.setRefNo(order.getOrderNo());
        simpleOrder.setRefType(order.getOrderType());
        simpleOrder.setTableName(order.getTableName());
        simpleOrder.setCustomerName(order.getCustomerName());
        simpleOrder.setFromTime(order.getFromTime());
        simpleOrder.setCustomerTel(order.getCustomerTel());
        simpleOrder.setEmployeeID(order.getEmployeeID());
        simpleOrder.setCustomerID(order.getCustomerID());
        simpleOrder.setEmployeeName(order.getEmployeeName());
        simpleOrder.setEmployeeName(order.getEmployeeName());
        simpleOrder.setNumberOfPeople(order.getNumberOfPeople());
        simpleOrder.setRequestDescription(order.getRequestDescription());
        simpleOrder.setShippingDueDate(order.getShippingDueDate());
        simpleOrder.setWaitingNumber(order.getWaitingNumber());
        if (order.getOrderType() == OrderType.BOOKING.getValue())
            simpleOrder.setOrderEntity(false);
        else simpleOrder.setOrderEntity(true);
        simpleOrder.setSenderName(AppController.currentEmployee.getFullName());
        simpleOrder.setRefStatus(order.getOrderStatus());
        simpleOrder.setSendDate(new Date());
        simpleOrder.setPrintGuestCheckTurn(order.getGuestCheckTurn());
        simpleOrder.setOrderPartnerCode(order.getOrderPartnerCode());
        if (order.getEOrderType() == OrderType.DELIVERY) {
            if (!TextUtils.isEmpty(order.getDeliveryPartnerID())) {
                DeliveryPartner deliveryPartnerChosen =
                        SQLiteDeliveryPartnerBL.getInstance().getDeliveryPartnerByID(order.getDeliveryPartnerID());
                if (deliveryPartnerChosen != null) {
                    simpleOrder.setDeliveryPartnerName(deliveryPartnerChosen.getDeliveryPartnerName());
                }
            } else {
                if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                    simpleOrder.setDeliveryPartnerName(MyApplication.getAppContext()
                            .getString(R.string.label_btn_ahamove_partner));
                } else {
                    simpleOrder.setDeliveryPartnerName(MyApplication.getAppContext()
                            .getString(R.string.delivery_restaurant));
                }
            }
        }

        return simpleOrder;
    }

    /**
     * Null or empty input gives an empty list, and every line is converted whatever its edit mode.
     */
    public static List<SimpleOrderDetail> toSimpleOrderDetails(String refId, List<OrderDetail> listOrderDetail) {
        List<SimpleOrderDetail> listSimpleOrderDetail = new ArrayList<>();
        if (listOrderDetail != null && listOrderDetail.size() > 0) {
            for (OrderDetail orderDetail : listOrderDetail) {
                SimpleOrderDetail simpleDetail = toSimpleOrderDetail(refId, orderDetail);
                listSimpleOrderDetail.add(simpleDetail);
            }
        }
        return listSimpleOrderDetail;
    }

    public static SimpleOrderDetail toSimpleOrderDetail(String refId, OrderDetail orderDetail) {
        SimpleOrderDetail simpleDetail = new SimpleOrderDetail();
        simpleDetail.setRefID(refId);
        simpleDetail.setRefDetailID(orderDetail.getOrderDetailID());
        simpleDetail.setRefDetailStatus(orderDetail.getOrderDetailStatus());
        simpleDetail.setSortOrder(orderDetail.getSortOrder());
        simpleDetail.setParentID(orderDetail.getParentID());
        simpleDetail.setItemID(orderDetail.getItemID());
        simpleDetail.setItemName(orderDetail.getItemName());
        simpleDetail.setInventoryItemNameForKitchen(orderDetail.getInventoryItemNameForKitchen());
        simpleDetail.setInventoryItemCode(orderDetail.getInventoryItemCode());
        simpleDetail.setInventoryItemType(orderDetail.getInventoryItemType());
        simpleDetail.setInventoryItemAdditionID(orderDetail.getInventoryItemAdditionID());
        simpleDetail.setUnitName(orderDetail.getUnitName());
        simpleDetail.setQuantity(orderDetail.getQuantity());
        simpleDetail.setServedQuantity(orderDetail.getServedQuantity());
        simpleDetail.setDescription(orderDetail.getDescription());
        simpleDetail.setAmount(orderDetail.getAmount());
        simpleDetail.setUnitPrice(orderDetail.getUnitPrice());
        simpleDetail.setSenderName(orderDetail.getSenderName());
        simpleDetail.setResenderName(orderDetail.getResenderName());
        simpleDetail.setCancelName(orderDetail.getCancelName());
        simpleDetail.setTimesToSendKitchenInOrder(orderDetail.getTimesToSendKitchenInOrder());
        simpleDetail.setTakeAwayItem(orderDetail.isTakeAwayItem());
        simpleDetail.setSendKitchenBarDate(orderDetail.getSendKitchenBarDate());
        simpleDetail.setPrintKitchenID(orderDetail.getPrintKitchenBarID());
        simpleDetail.setOtherPrintKitchenBarID(orderDetail.getOtherPrintKitchenBarID());
        simpleDetail.setLastChangeInfo(orderDetail.getLastChangeInfo());
        simpleDetail.setPrintStatus(orderDetail.getPrintStatus());
        simpleDetail.setPrintCheckOrderCount(orderDetail.getPrintCheckOrderCount());
        simpleDetail.setPrintCheckOrderStatus(orderDetail.isPrintCheckOrderStatus());
        simpleDetail.setReturnSAInvoiceQuantity(orderDetail.getReturnSAInvoiceQuantity());
        simpleDetail.setReturnQuantity(orderDetail.getReturnQuantity());
        simpleDetail.setAreaServiceID(orderDetail.getAreaServiceID());
        simpleDetail.setReturnAreaServiceID(orderDetail.getReturnAreaServiceID());
        // Set only for a line that has a split-order description, is already printed and has
        // status SENT. For example, the same split line while still NOT_SEND, or not yet printed,
        // gets false.
        simpleDetail.setSendKitchenBar(!CommonUtils.isNullOrBlank(orderDetail.getSplitOrderDescription())
                && orderDetail.getPrintStatus()
                && orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue());
        simpleDetail.setPromotionID(orderDetail.getPromotionID());
        simpleDetail.setTimesToRemindKitchen(orderDetail.getTimesToRemindKitchen());
        simpleDetail.setOrderDetailIDSendKitchen(orderDetail.getOrderDetailIDSendKitchen());
        return simpleDetail;
    }

    /**
     * Unlike toSimpleOrderDetails, there is no null guard, so the list must be non-null, and edit
     * mode decides which lines are included.
     */
    public static List<SimpleOrderDetail> toMobileSimpleOrderDetails(String refId, List<OrderDetailBase> listOrderDetail) {
        List<SimpleOrderDetail> listSimpleOrderDetail = new ArrayList<>();

        for (OrderDetailBase orderDetailBase : listOrderDetail) {
            if (orderDetailBase.getEditMode() == EditMode.DELETE.getValue())
                continue; // Skip items marked as deleted.
            SimpleOrderDetail simpleDetail = toMobileSimpleOrderDetail(refId, orderDetailBase);
            listSimpleOrderDetail.add(simpleDetail);
        }
        return listSimpleOrderDetail;
    }

    /**
     * Same field mapping as toSimpleOrderDetail, including the send-kitchen-bar rule, except that
     * the promotion ID, times to remind kitchen and the send-kitchen line ID are not copied.
     */
    public static SimpleOrderDetail toMobileSimpleOrderDetail(String refId, OrderDetailBase orderDetailBase) {
        SimpleOrderDetail simpleDetail = new SimpleOrderDetail();
        simpleDetail.setRefID(refId);
        simpleDetail.setRefDetailID(orderDetailBase.getOrderDetailID());
        simpleDetail.setRefDetailStatus(orderDetailBase.getOrderDetailStatus());
        simpleDetail.setSortOrder(orderDetailBase.getSortOrder());
        simpleDetail.setParentID(orderDetailBase.getParentID());
        simpleDetail.setItemID(orderDetailBase.getItemID());
        simpleDetail.setItemName(orderDetailBase.getItemName());
        simpleDetail.setInventoryItemNameForKitchen(orderDetailBase.getInventoryItemNameForKitchen());
        simpleDetail.setInventoryItemCode(orderDetailBase.getInventoryItemCode());
        simpleDetail.setInventoryItemType(orderDetailBase.getInventoryItemType());
        simpleDetail.setInventoryItemAdditionID(orderDetailBase.getInventoryItemAdditionID());
        simpleDetail.setUnitName(orderDetailBase.getUnitName());
        simpleDetail.setQuantity(orderDetailBase.getQuantity());
        simpleDetail.setServedQuantity(orderDetailBase.getServedQuantity());
        simpleDetail.setDescription(orderDetailBase.getDescription());
        simpleDetail.setAmount(orderDetailBase.getAmount());
        simpleDetail.setUnitPrice(orderDetailBase.getUnitPrice());
        simpleDetail.setSenderName(orderDetailBase.getSenderName());
        simpleDetail.setResenderName(orderDetailBase.getResenderName());
        simpleDetail.setCancelName(orderDetailBase.getCancelName());
        simpleDetail.setTimesToSendKitchenInOrder(orderDetailBase.getTimesToSendKitchenInOrder());
        simpleDetail.setTakeAwayItem(orderDetailBase.isTakeAwayItem());
        simpleDetail.setSendKitchenBarDate(orderDetailBase.getSendKitchenBarDate());
        simpleDetail.setPrintKitchenID(orderDetailBase.getPrintKitchenBarID());
        simpleDetail.setOtherPrintKitchenBarID(orderDetailBase.getOtherPrintKitchenBarID());
        simpleDetail.setLastChangeInfo(orderDetailBase.getLastChangeInfo());
        simpleDetail.setPrintStatus(orderDetailBase.isPrintStatus());
        simpleDetail.setPrintCheckOrderCount(orderDetailBase.getPrintCheckOrderCount());
        simpleDetail.setPrintCheckOrderStatus(orderDetailBase.isPrintCheckOrderStatus());
        simpleDetail.setReturnSAInvoiceQuantity(orderDetailBase.getReturnSAInvoiceQuantity());
        simpleDetail.setReturnQuantity(orderDetailBase.getReturnQuantity());
        simpleDetail.setAreaServiceID(orderDetailBase.getAreaServiceID());
        simpleDetail.setReturnAreaServiceID(orderDetailBase.getReturnAreaServiceID());
        simpleDetail.setSendKitchenBar(!CommonUtils.isNullOrBlank(orderDetailBase.getSplitOrderDescription())
                && orderDetailBase.isPrintStatus()
                && orderDetailBase.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue());
        return simpleDetail;
    }

    /**
     * Returns a kitchen area for printing only when both multi-serve checks pass; otherwise it
     * returns null. With no saved setting it returns the same fixed ID that
     * getAreaServicesWithAllBranch gives its common area. Via-PC mode returns the PC kitchen area,
     * direct-printer mode returns the direct kitchen area, and any other mode returns null.
     */
    public static String getPrintKitchenAreaId() {
        boolean haveServingPermission = PermissionManager.getInstance().isMultiServeDishAllowed();
        boolean usingServingSoftware = PermissionManager.getInstance().canServeMultiDish();
        if (haveServingPermission && usingServingSoftware) {
            PrintOrderDataSettingCache printOrderSetting = PrintCommon.getPrintOrderSetting();
            if (printOrderSetting == null) {
                return "00000000-0000-0000-0000-000000000000";
            } else if (printOrderSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                return printOrderSetting.getKitchenAreaIDPrintPC();
            } else if (printOrderSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                return printOrderSetting.getKitchenAreaIDPrintDirect();
            } else
                return null;
        }
        return null;
    }

    /**
     * The common all-branch entry is always placed first, with the cached branch ID. A null result
     * from SQLite yields a list holding only that entry; otherwise the entry is inserted into the
     * list SQLite returned.
     */
    public static List<AreaService> getAreaServicesWithAllBranch() throws UnsupportedEncodingException {
        List<AreaService> areaServices = SQLiteOrderBL.getInstance().getAllAreaService();
        if (areaServices == null) {
            areaServices = new ArrayList<>();
        }

        AreaService areaCommon = new AreaService();
        areaCommon.setAreaServiceID("00000000-0000-0000-0000-000000000000");
        areaCommon.setAreaServiceName(MyApplication.getAppContext().getResources().getString(R.string.print_order_label_area_common_all_branch));
        areaCommon.setBranchID(CommonUtils.getCachedBranchId());
        areaServices.add(0, areaCommon);
        return areaServices;
    }

    /**
     * Keeps unprinted lines whose booking status equals the CANCELED value of OrderDetailStatus.
     * Null or empty input gives an empty list.
     */
    public static List<BookingDetail> filterCanceledBookingDetails(List<BookingDetail> yourList) {
        List<BookingDetail> resultList = new ArrayList<>();
        if (yourList == null || yourList.size() <= 0)
            return resultList;
        for (BookingDetail orderDetail : yourList) {
            if (orderDetail.isPrintStatus())
                continue;
            if (orderDetail.getBookingDetailStatus() != OrderDetailStatus.CANCELED.getValue())
                continue;
            resultList.add(orderDetail);
        }
        return resultList;
    }

    /**
     * A null or blank area ID returns the kitchens of every area rather than none.
     */
    public static List<Kitchen> getKitchensByAreaId(String areaId) throws UnsupportedEncodingException {
        if (CommonUtils.isNullOrBlank(areaId))
            return SQLiteOrderBL.getInstance().getAllKitchenAllArea();

        return SQLiteOrderBL.getInstance().getAllKitchenByAreaServiceID(areaId);
    }

    /**
     * Mobile counterpart of filterCanceledOrderDetails, without the null guard. The integer status
     * is mapped to the enum before comparing.
     */
    public static List<OrderDetailBase> filterCanceledMobileDetails(List<OrderDetailBase> yourList) {
        List<OrderDetailBase> resultList = new ArrayList<>();
        for (OrderDetailBase orderDetail : yourList) {
            OrderDetailStatus status = OrderDetailStatus.getOrderDetailStatus(orderDetail.getOrderDetailStatus());
            if (orderDetail.isPrintStatus())
                continue;
            if (status != OrderDetailStatus.CANCELED)
                continue;
            resultList.add(orderDetail);
        }
        return resultList;
    }

    /**
     * Keeps unprinted lines that are SENT, NOT_SEND or CANCELED. Unlike filterSendableOrderDetails
     * it keeps weighing items, and the list must be non-null.
     */
    public static List<OrderDetailBase> filterSendableMobileDetails(List<OrderDetailBase> yourList) {
        List<OrderDetailBase> resultList = new ArrayList<>();
        for (OrderDetailBase orderDetail : yourList) {
            OrderDetailStatus status = OrderDetailStatus.getOrderDetailStatus(orderDetail.getOrderDetailStatus());
            if (orderDetail.isPrintStatus())
                continue;
            if (status != OrderDetailStatus.SENT
                    && status != OrderDetailStatus.NOT_SEND
                    && status != OrderDetailStatus.CANCELED)
                continue;
            resultList.add(orderDetail);
        }
        return resultList;
    }

    public static List<OrderDetail> filterCanceledOrderDetails(List<OrderDetail> yourList) {
        List<OrderDetail> resultList = new ArrayList<>();
        if (yourList == null || yourList.size() <= 0)
            return resultList;
        for (OrderDetail orderDetail : yourList) {
            if (orderDetail.getPrintStatus())
                continue;
            if (orderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue())
                continue;
            resultList.add(orderDetail);
        }
        return resultList;
    }

    /**
     * Keeps unprinted lines that are SENT, NOT_SEND or CANCELED, but drops weighing items unless
     * they are canceled. For example, an unprinted NOT_SEND weighing item is dropped, the same
     * item once CANCELED is kept, and any printed line is dropped.
     */
    public static List<OrderDetail> filterSendableOrderDetails(List<OrderDetail> yourList) {
        List<OrderDetail> resultList = new ArrayList<>();
        for (OrderDetail orderDetail : yourList) {
            if (orderDetail.getPrintStatus())
                continue;
            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SENT
                    && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                    && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED)
                continue;
            if ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND)
                    &&
                    orderDetail.isRequireWeighingItem())
                continue;
            resultList.add(orderDetail);
        }
        return resultList;
    }

    /**
     * Like filterSendableOrderDetails without canceled lines: unprinted SENT or NOT_SEND lines,
     * minus weighing items. The list must be non-null.
     */
    public static List<OrderDetail> filterSentOrNotSentOrderDetails(List<OrderDetail> yourList) {
        List<OrderDetail> resultList = new ArrayList<>();
        for (OrderDetail orderDetail : yourList) {
            if (orderDetail.getPrintStatus())
                continue;
            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SENT
                    && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND)
                continue;
            if ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND)
                    && orderDetail.isRequireWeighingItem())
                continue;
            resultList.add(orderDetail);
        }
        return resultList;
    }

    /**
     * Sets the select-print-order flag to true only when both multi-serve checks pass and the key
     * was never written; an existing value, false included, is never overwritten. The write is
     * asynchronous.
     */
    public static void ensureSelectPrintOrderSetting() {
        boolean haveServingPermission = PermissionManager.getInstance().canServeMultiDish();
        boolean usingServingSoftware = PermissionManager.getInstance().isMultiServeDishAllowed();
        if (haveServingPermission && usingServingSoftware && !CachedPreferences.getInstance().contains("KEY_SELECT_PRINT_ORDER")) {
            CachedPreferences.getInstance().putBooleanAsync("KEY_SELECT_PRINT_ORDER", true);
        }
    }

    /**
     * All five checks must pass: a parsed setting, via-PC mode, and a non-blank hub IP, hub port
     * and PC kitchen area. For example, a via-PC setting with a blank port returns false, which
     * makes both senders return without sending a request.
     */
    public static boolean isPrintViaPcConfigured(PrintOrderDataSettingCache printOrderDataSettingCache) {
        if (printOrderDataSettingCache == null)
            return false;

        if (printOrderDataSettingCache.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC)
            return false;

        if (CommonUtils.isNullOrBlank(printOrderDataSettingCache.getPrinterHubIPPC()))
            return false;

        if (CommonUtils.isNullOrBlank(printOrderDataSettingCache.getPrinterHubPortPC()))
            return false;

        if (CommonUtils.isNullOrBlank(printOrderDataSettingCache.getKitchenAreaIDPrintPC()))
            return false;

        return true;
    }

    /**
     * Full-entity sender used by printViaPc. It builds a PrintRequestParam, posts it through
     * doPrint to the configured hub, and on success records a kitchen-bar event for kitchen
     * tickets before calling onResponsePrintComplete. Every failure is reported as
     * UNKNOW_EXCEPTION: a null response, isSuccess false or a transport error. Like the mobile
     * sender, it returns with no callback when the multi-serve permission is off or the setting is
     * incomplete.
     */
    public static <T> void sendPrintRequestViaPc(T data, String areaServiceId, final PrintType printType, final IPrintOrderViaCashierPCListener listener) {
        boolean hasPermision = PermissionManager.getInstance().isMultiServeDishAllowed();
        if (!hasPermision)
            return;

        String objSettingSaved = CachedPreferences.getInstance().getString("KEY_PRINT_ORDER_DATA_SETTING", "");
        PrintOrderDataSettingCache printOrderDataSettingCache = GsonHelper.getDefaultGson().fromJson(objSettingSaved, PrintOrderDataSettingCache.class);
        if (!isPrintViaPcConfigured(printOrderDataSettingCache)) {
            return;
        }

        PrintRequestParam<T> printParam = new PrintRequestParam<>();
        printParam.setPrintData(data);
        printParam.setAreaServiceID(areaServiceId == null ? printOrderDataSettingCache.getKitchenAreaIDPrintPC() : areaServiceId);
        printParam.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
        printParam.setPrintAction(printType.getValue());

        CommonService.getInstance()
                .doPrint(printOrderDataSettingCache.getPrinterHubIPPC(),
                        printOrderDataSettingCache.getPrinterHubPortPC(),
                        printParam,
                        new IRequestListener<PrintRequestResult>() {

                            @Override
                            public void onResponse(PrintRequestResult response) {
                                if (response != null && response.isSuccess()) {
                                    try {
                                        if (printType == PrintType.KITCHEN) {
                                            ObjectKitchenOrder objectKitchenOrder = (ObjectKitchenOrder) data;
                                            new PrintKitchenBarEventBuilder(objectKitchenOrder.getOrderMaster().getRefNo(), GsonHelper.getDefaultGson().toJson(printParam)).send();
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    if (listener != null) {
                                        listener.onResponsePrintComplete(response);
                                    }
                                } else {
                                    notifyPrintError();
                                }
                            }

                            // Unlike the mobile sender's helper, this one does not catch
                            // exceptions from the listener.
                            void notifyPrintError() {
                                if (listener == null)
                                    return;

                                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                            }

                            @Override
                            public void onError(RequestError error, String stackTrace) {
                                notifyPrintError();
                            }
                        });
    }

    /**
     * Sends to the configured PC kitchen area by passing a null area ID.
     */
    public static <T> void printViaPc(T data, final PrintType printType, final IPrintOrderViaCashierPCListener listener) {
        sendPrintRequestViaPc(data, null, printType, listener);
    }

    /**
     * Used by the retry path of sendOrderToKitchen; it always shows progress and passes no retry
     * handler.
     */
    public static void sendOrderToKitchenDefault(
            Context context,
            FragmentManager fragmentManager,
            Order order,
            TimeSendKitchen timeSendKitchen,
            boolean isMarkAsSent,
            boolean isBooking,
            IPrintOrderResultListener listener
    ) throws UnsupportedEncodingException {
        sendOrderToKitchen(context, fragmentManager, order, timeSendKitchen, isMarkAsSent, isBooking, true, listener, null);
    }

    /**
     * A null group ID makes buildMobilePrintDataUpdated generate a fresh one.
     */
    public static PrintDataUpdated buildMobilePrintDataUpdatedDefault(
            boolean isBooking,
            OrderBase finalOrder,
            BookingBase finalBooking,
            List<OrderDetailBase> finalOrderDetails,
            List<BookingDetailBase> finalBookingDetails) {
        return buildMobilePrintDataUpdated(isBooking, finalOrder, finalBooking, finalOrderDetails, finalBookingDetails, null);
    }

    /**
     * True only when both multi-serve checks pass. The senders themselves check only the first of
     * these, plus the saved setting.
     */
    public static boolean canPrintViaPc() {
        return PermissionManager.getInstance().isMultiServeDishAllowed()
                && PermissionManager.getInstance().canServeMultiDish();
    }

    /**
     * Booking lines not printed yet that are SENT, NOT_SEND or CANCELED, as for orders. Null or
     * empty input gives an empty list.
     */
    public static List<BookingDetail> filterDetailsToPrint(List<BookingDetail> bookingDetails) {
        List<BookingDetail> resultList = new ArrayList<>();
        if (bookingDetails == null) {
            return resultList;
        }
        for (BookingDetail bookingDetail : bookingDetails) {
            if (bookingDetail.isPrintStatus()) {
                continue;
            }
            // Booking statuses are compared against OrderDetailStatus values, and unlike
            // filterSendableOrderDetails no weighing check is made.
            int status = bookingDetail.getBookingDetailStatus();
            if (status != OrderDetailStatus.SENT.getValue()
                    && status != OrderDetailStatus.NOT_SEND.getValue()
                    && status != OrderDetailStatus.CANCELED.getValue()) {
                continue;
            }
            resultList.add(bookingDetail);
        }
        return resultList;
    }
}
