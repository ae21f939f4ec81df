package vn.com.cyretro.qlnh.sync;

import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * For tests of the jobs behind the login: the server's replies come on the main looper, which
 * await runs; logIn saves the session that those jobs read, as the login's own calls do.
 */
public final class CloudSession {

    private CloudSession() {
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * The server login (SynchronizeController.startLogin, login type 0 at the stand-in's address)
     * and the sync token; the licence question is the login screen's and is not asked here.
     */
    public static void logIn(CloudStandIn cloud) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        // What the login screen sets as it opens (LoginV2Activity.onCreateData).
        CachedPreferences.getInstance().putBoolean(AppConfig.orderCacheKey, true);
        CommonUtils.enableNoConnectionView();
        SynchronizeController.getInstance().startLogin(0, cloud.address(), CloudStandIn.USER, CloudStandIn.PASSWORD,
                new IHandlerServiceLoginReponse() {
                    @Override
                    public void onSuccess(CommonInfoMobileManagerData data) {
                        outcome.set("ok");
                    }

                    @Override
                    public void onLoginCasher(UserLogin user, MISAServiceOutput output, CommonInfoMobileManagerData data,
                                              IHandlerServiceLoginReponse handlerFinish) {
                        outcome.set("several branches");
                    }

                    @Override
                    public void onError(int errorType, String message) {
                        outcome.set("error " + errorType + " " + message);
                    }

                    @Override
                    public void onStartApp() {
                        outcome.set("offline start");
                    }
                });
        await(() -> outcome.get() != null);
        if (!"ok".equals(outcome.get())) {
            fail("login: " + outcome.get());
        }
        // What the login screen keeps of the form (LoginV2Activity.saveLoginInfo), read by the later syncs.
        RuntimeEnvironment.getApplication().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE).edit()
                .putString("pref_username", CloudStandIn.USER).putString("pref_password", CloudStandIn.PASSWORD).commit();
        outcome.set(null);
        SynchronizeController.getInstance().startSyncGenerateToken(handler(outcome));
        await(() -> outcome.get() != null);
        if (!"ok".equals(outcome.get())) {
            fail("sync token: " + outcome.get());
        }
    }

    /**
     * The login, its first sync and the user's role read from it, as the login screen leaves them
     * before it opens the main screen (LoginV2Activity.startSyncData, starApp).
     */
    public static void startApp(CloudStandIn cloud) throws Exception {
        logIn(cloud);
        if (syncAll() != EnumSyncErrorType.Success.getValue()) {
            fail("first sync");
        }
        MyApplication.getInstance().refreshUserInfo();
    }

    /** Runs a whole sync (upload, then download) and gives the result that it broadcasts. */
    public static int syncAll() throws InterruptedException {
        AtomicInteger result = new AtomicInteger(-1);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result.set(intent.getIntExtra(SynchronizeController.SynchronizeResult, -2));
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(receiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        await(() -> result.get() != -1);
        manager.unregisterReceiver(receiver);
        return result.get();
    }

    /**
     * An order of the first two dishes of the menu (1 and 2 of each) on a table, kept on the server
     * as a device's sync leaves it there; the next sync brings it to this device.
     */
    public static void order(CloudStandIn cloud, String orderId, String orderNo, String table) {
        String tableId = null, areaId = null;
        for (JsonObject t : cloud.rows("MapObject")) {
            if (t.get("MapObjectName").getAsString().equals(table)) {
                tableId = t.get("MapObjectID").getAsString();
                areaId = t.get("AreaID").getAsString();
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("OrderID", orderId);
        order.addProperty("OrderNo", orderNo);
        order.addProperty("OrderStatus", 1);
        order.addProperty("OrderType", 1);
        order.addProperty("BranchID", cloud.getBranchId());
        order.addProperty("TableName", table);
        order.addProperty("OrderDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
        order.addProperty("EmployeeID", cloud.rows("Employee").get(0).get("EmployeeID").getAsString());
        order.addProperty("NumberOfPeople", 2);
        double total = 0;
        int line = 0;
        for (JsonObject item : cloud.rows("InventoryItem")) {
            if (line == 2) {
                break;
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("OrderDetailID", orderId + "-" + ++line);
            detail.addProperty("OrderID", orderId);
            detail.addProperty("ItemID", item.get("InventoryItemID").getAsString());
            detail.addProperty("InventoryItemID", item.get("InventoryItemID").getAsString());
            detail.addProperty("ItemName", item.get("InventoryItemName").getAsString());
            detail.addProperty("UnitName", "Cup");
            detail.addProperty("Quantity", line);
            detail.addProperty("UnitPrice", item.get("Price").getAsDouble());
            detail.addProperty("Amount", item.get("Price").getAsDouble() * line);
            detail.addProperty("OrderDetailStatus", 1);
            detail.addProperty("InventoryItemType", 1);
            detail.addProperty("SortOrder", line);
            total += item.get("Price").getAsDouble() * line;
            cloud.put("OrderDetail", "OrderDetailID", detail);
        }
        order.addProperty("TotalAmount", total);
        cloud.put("Order", "OrderID", order);
        JsonObject reference = new JsonObject();
        reference.addProperty("DinningTableReferenceID", orderId + "-t");
        reference.addProperty("RefID", orderId);
        reference.addProperty("RefType", 502);
        reference.addProperty("MapObjectID", tableId);
        reference.addProperty("DinningTableID", tableId);
        reference.addProperty("DinningTableName", table);
        reference.addProperty("AreaID", areaId);
        reference.addProperty("BranchID", cloud.getBranchId());
        reference.addProperty("OrderStatus", 1);
        cloud.put("DinningTableReference", "DinningTableReferenceID", reference);
    }

    /** A restaurant option turned on in the back office (a DBOption row of the branch), as the sync brings it down. */
    public static void option(CloudStandIn cloud, String id) {
        JsonObject option = new JsonObject();
        option.addProperty("DBOptionID", id);
        option.addProperty("OptionID", id);
        option.addProperty("OptionValue", "1");
        option.addProperty("BranchID", cloud.getBranchId());
        cloud.put("DBOption", "DBOptionID", option);
    }

    public static IHandlerServiceReponse handler(AtomicReference<String> outcome) {
        return new IHandlerServiceReponse() {
            @Override
            public void onSuccess() {
                outcome.set("ok");
            }

            @Override
            public void onError(int errorType, String message) {
                outcome.set("error " + errorType);
            }
        };
    }
}
