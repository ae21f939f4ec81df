/*
 * Runs on the IntentService worker thread, one intent at a time, and handles the whole list in one
 * call. The list arrives as JSON and is parsed with Gson. Each order that has a reference goes to
 * the booking or the order sending code, and those that fail are dropped. A sent one is either
 * handed to the main thread for printing, with the worker waiting for that hand-off, or has its
 * history and kitchen state saved. The references of the sent ones are collected into a JSON
 * array, which is answered whenever a receiver is present, even when it is empty.
 */
package vn.com.cyretro.qlnh.appservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.SendKitchenResult;

/**
 * Gửi tất cả order / đặt chỗ chưa gửi xuống bếp, bar (KEY_BUNDLE_LIST_ORDER), off the screen. Each
 * is marked sent; with KEY_BUNDLE_IS_PRINT_PROCESS it is also printed, otherwise its send is
 * recorded. The receiver (SendAllKitchenBarResult) then gets 102 with the ones sent
 * (KEY_BUNDLE_LIST_ORDER_SENT).
 */
public class SendAllOrderKitchenBarIntentService extends IntentService {

    public SendAllOrderKitchenBarIntentService() {
        super("SendAllOrderKitchenBarIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // May be absent; the work then still runs but no answer is sent.
        ResultReceiver resultReceiver = intent.getParcelableExtra("SendAllKitchenBarResult");
        // Defaults to false, which takes the save-history path instead of printing.
        boolean isPrintProcess = intent.getBooleanExtra("KEY_BUNDLE_IS_PRINT_PROCESS", false);
        // Built before parsing so that a parse failure still yields an answer, with an empty
        // array.
        JsonArray sentOrders = new JsonArray();
        try {
            // A missing list extra gives a null string, which Gson turns into null rather than an
            // exception; the check below then skips the loop.
            List<OrderHistorySendKitchenBar> orders = GsonHelper.getDefaultGson().fromJson(
                    intent.getStringExtra("KEY_BUNDLE_LIST_ORDER"),
                    new TypeToken<List<OrderHistorySendKitchenBar>>() {
                    }.getType());
            if (orders != null) {
                // Read once for the whole batch rather than for each order.
                boolean useOrderChangedHistory = PermissionManager.getInstance().isUseOrderChangedHistory();
                for (OrderHistorySendKitchenBar order : orders) {
                    // Each order has its own catch, so a failure is logged and the rest of the
                    // list still goes out; the failed order is left out of the answer.
                    try {
                        String refID = order.getRefID();
                        if (TextUtils.isEmpty(refID)) {
                            continue;
                        }
                        // Fetched before the send and only when the setting is on; otherwise null
                        // is carried into the print data and the history step is skipped.
                        OrderChangedHistory orderChangedHistory = useOrderChangedHistory
                                ? SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refID) : null;
                        // Bookings and orders go through different stores; orders are sent with
                        // the Android card event type.
                        SendKitchenResult result = order.isBooking()
                                ? SQLiteBookingBL.getInstance().sendBookingToKitchen(refID)
                                : SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(refID,
                                EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);
                        // A null or unsuccessful result is skipped and not reported as sent.
                        if (result == null || !result.isSucess()) {
                            continue;
                        }
                        if (isPrintProcess) {
                            // the print screen draws the ticket: the print goes to the main thread, where the order
                            // screens post it, and the next document waits until it is handed on (one ticket drawn at a time)
                            PrintOrderData printOrderData = new PrintOrderData(refID, !order.isBooking(), orderChangedHistory);
                            CountDownLatch handedOn = new CountDownLatch(1);
                            new Handler(Looper.getMainLooper()).post(() -> {
                                EventBus.getDefault().post(printOrderData);
                                handedOn.countDown();
                            });
                            // Blocks the worker until the main thread has posted the event; an
                            // interrupt lands in the per-order catch, so that order is not
                            // reported.
                            handedOn.await();
                        } else {
                            if (useOrderChangedHistory) {
                                SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(result, orderChangedHistory);
                            }
                            // Marks the result's items as sent to the kitchen.
                            KitchenDateManager.saveKitchenResult(result, KitchenItemStatus.SENT_KITCHEN);
                        }
                        // Each entry looks like {"IsBooking":true,"RefID":"B1"} for a booking with
                        // reference B1.
                        JsonObject sent = new JsonObject();
                        sent.addProperty("IsBooking", order.isBooking());
                        sent.addProperty("RefID", refID);
                        sentOrders.add(sent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }
        } catch (Exception ex) {
            // Reached when the list cannot be parsed; the answer below still goes out with
            // whatever was collected.
            CommonUtils.logException(ex);
        }
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            // Two sent orders give a two-entry array string; none gives "[]".
            bundle.putString("KEY_BUNDLE_LIST_ORDER_SENT", sentOrders.toString());
            // the answer updates the history pages' views: it is handed on from the main thread, as the prints are
            new Handler(Looper.getMainLooper()).post(() -> resultReceiver.send(102, bundle));
        }
    }
}
