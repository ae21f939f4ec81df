/*
 * Keeps a socket.io websocket connection open to a push server and turns its messages into local
 * work. initSocket builds the URL from the chosen scheme and a cached sub-domain, registers the
 * listeners and connects. onConnect then asks to join a room named from the cached company code
 * and branch ID, and the ClientAuthenticated reply attaches the data-change listener. Data-change
 * and payment messages are parsed into ChangedTablesResponse and passed to the handler given to
 * setDataHandler, and data changes from other devices also trigger a debounced full sync. The
 * DataChanged field, shared by the listeners, drops a payload that repeats the one just handled,
 * and onDetroy detaches the handler and activity and closes the connection.
 */
package vn.com.cyretro.qlnh.sync;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.event.OrderGrabChange;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TableBase;
import vn.com.cyretro.qlnh.object.event.OnDomainChanged;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Quản lý kết nối socket nhận thông báo thay đổi dữ liệu
 */
public class MISASocket {
    /**
     * Used only to run follow-up work on the UI thread; onDetroy sets it to null.
     */
    private Activity activity;
    private Socket mSocket;
    /**
     * Scheme-and-host prefixes; initSocket appends the cached sub-domain to one of them depending
     * on isUseHTTP.
     */
    private String ROOT_URL = "http://push";
    private String ROOT_URLS = "https://push";
    private String SOCKET_URL;
    private IDataHandle mDataHandler;
    private Timer timer;
    /**
     * Set by ClientAuthenticated or by a PaymentSuccess message, and cleared on disconnect or
     * connection error; onConnect sends AuthentRequest only while it is false.
     */
    private boolean IsAuthenticated;
    private static final String CLIENT_DATA_CHANGED = "ClientDataChanged";
    private static final String PAYMENT_SUCCESS = "PaymentSuccess";
    private boolean mIsHttp;
    /**
     * Raw JSON of the last message passed to the handler, used to drop an immediate repeat: the
     * first copy is handled and stored, an identical second copy clears it and is ignored, and a
     * third identical copy would be handled again. Also cleared on connect, on connection error
     * and one second after a data-change sync is scheduled.
     */
    private String DataChanged;
    /**
     * Loaded once in the constructor; if that lookup throws, the constructor only prints the
     * trace, timer and activity are already assigned, and this field stays null.
     */
    private List<TableBase> listTableDownload;

    /**
     * Contructor
     */
    public MISASocket(Activity activity) {
        try {
            DataChanged = "";
            this.timer = new Timer();
            this.activity = activity;
            this.listTableDownload = SQLiteSynchronizeConfig.getInstance().checkTableIsDownload();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs initSocket to have created mSocket. Disconnects first, then removes listeners; the
     * single-argument off calls drop every listener for PaymentSuccess and ClientAuthenticated,
     * including the lambdas added in initSocket.
     */
    private void disconnectSocket() {
        IsAuthenticated = false;
        mSocket.disconnect();
        mSocket.off("connect", onConnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("disconnect", onConnectError);
        mSocket.off(CLIENT_DATA_CHANGED, clientDataChanged);
        mSocket.off(PAYMENT_SUCCESS);
        mSocket.off("ClientAuthenticated");
    }

    /**
     * Handles PaymentSuccess messages. At most one branch can match a message because each tests a
     * different provider code: Logistic and Grab compare case-sensitively (Grab also posts
     * OrderGrabChange before the handler runs), the others ignore case. Each branch applies the
     * DataChanged repeat check before calling the handler.
     */
    private final Emitter.Listener paymentSuccessListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject object = (JSONObject) args[0];
                ChangedTablesResponse changedTablesResponse = GsonHelper.getDefaultGson().fromJson(object.toString(), ChangedTablesResponse.class);

                if (mDataHandler != null
                        && (TextUtils.equals(changedTablesResponse.getProviderCode(), "Logistic")
                        || TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab"))) {
                    if (TextUtils.equals(DataChanged, object.toString())) {
                        DataChanged = "";
                        return;
                    }
                    DataChanged = object.toString();
                    if (TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab")) {
                        EventBus.getDefault().post(new OrderGrabChange());
                    }
                    mDataHandler.onHasChangeData(changedTablesResponse);
                }
                // equalsIgnoreCase needs a non-null provider code; a null one throws here and ends
                // in the catch block, after the Logistic/Grab test has been evaluated without
                // error by TextUtils.equals.
                if (mDataHandler != null && changedTablesResponse.getProviderCode().equalsIgnoreCase("MoMo")) {
                    if (TextUtils.equals(DataChanged, object.toString())) {
                        DataChanged = "";
                        return;
                    }
                    DataChanged = object.toString();
                    mDataHandler.onHasChangeData(changedTablesResponse);
                }
                if (mDataHandler != null && changedTablesResponse.getProviderCode().equalsIgnoreCase("TECHCOMBANKVIETQR")) {
                    if (TextUtils.equals(DataChanged, object.toString())) {
                        DataChanged = "";
                        return;
                    }
                    DataChanged = object.toString();
                    mDataHandler.onHasChangeData(changedTablesResponse);
                }

                if (mDataHandler != null && changedTablesResponse.getProviderCode().equalsIgnoreCase("VIETINBANK")) {
                    if (TextUtils.equals(DataChanged, object.toString())) {
                        DataChanged = "";
                        return;
                    }
                    DataChanged = object.toString();
                    mDataHandler.onHasChangeData(changedTablesResponse);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * True when the name matches one of the listed SynchronizeController names ignoring case, or
     * contains "aspnet" or "MSC" case-sensitively, e.g. "MSCConfig" matches but "mscConfig" does
     * not. A null name throws inside the try and yields true.
     */
    private boolean isNeedSyncAllData(String tableName) {
        try {
            return (tableName.equalsIgnoreCase(SynchronizeController.Employee)
                    || tableName.equalsIgnoreCase(SynchronizeController.Customer)
                    || tableName.contains("aspnet")
                    || tableName.contains("MSC")
                    || tableName.equalsIgnoreCase(SynchronizeController.MapObject)
                    || tableName.equalsIgnoreCase(SynchronizeController.Shift)
                    || tableName.equalsIgnoreCase(SynchronizeController.Area)
                    || tableName.equalsIgnoreCase(SynchronizeController.Cashier)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItem)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemBranchApply)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemCategory)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemCategoryReference)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemDetailAddition)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemMaterial)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemUnitConvert)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemOutOfStock)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemForKitchen)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemAddition)
                    || tableName.equalsIgnoreCase(SynchronizeController.Promotion)
                    || tableName.equalsIgnoreCase(SynchronizeController.DBOption)
                    || tableName.equalsIgnoreCase(SynchronizeController.Tax));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * Đồng bộ bảng
     */
    private void syncData() {
        // Debounces sync requests: each call cancels the pending timer and schedules a new one 500
        // ms ahead, so three messages arriving 100 ms apart produce one sync about 500 ms after
        // the last. A cancelled Timer cannot schedule again, which is why a fresh one is created
        // after cancel.
        try {
            if (timer == null) {
                timer = new Timer();
            }
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Runs on the Timer's background thread and requests an ALL-type sync.
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

            }, 500);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo socket
     *
     * @param isUseHTTP true nếu kết nối qua http, false nếu qua https
     */
    public void initSocket(boolean isUseHTTP) {
        try {
            this.mIsHttp = isUseHTTP;
            SOCKET_URL = isUseHTTP ? this.ROOT_URL : this.ROOT_URLS;
            SOCKET_URL = String.format("%s%s", SOCKET_URL, CachedPreferences.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".posapp.example"));


            // This socket is replaced by the one built with options below whenever that call
            // succeeds; if building with options throws, this plain socket is kept and used.
            mSocket = IO.socket(SOCKET_URL);


            try {
                IO.Options options = new IO.Options();
                // Forces the websocket transport, skipping HTTP long-polling.
                options.transports = new String[]{"websocket"};
                options.secure = true;
                mSocket = IO.socket(this.SOCKET_URL, options);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }


            // Both failure events and an ordinary disconnect share onConnectError, so any drop
            // resets authentication and may trigger the HTTPS fallback.
            mSocket.on("connect", onConnect);
            mSocket.on("connect_error", onConnectError);
            mSocket.on("connect_timeout", onConnectError);
            mSocket.on("disconnect", onConnectError);
            // Removing clientDataChanged before adding it keeps a single registration even when
            // the server authenticates the client again after a reconnect, so each data change is
            // delivered once.
            mSocket.on("ClientAuthenticated", args -> {
                try {
                    Log.d("Socket", "Authen success");
                    IsAuthenticated = true;
                    mSocket.off(CLIENT_DATA_CHANGED, clientDataChanged);
                    mSocket.on(CLIENT_DATA_CHANGED, clientDataChanged);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });
            // A PaymentSuccess message also counts as authentication, which stops onConnect from
            // re-sending AuthentRequest on the next connect.
            mSocket.on(PAYMENT_SUCCESS, args -> {
                try {
                    IsAuthenticated = true;
                    paymentSuccessListener.call(args);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });
            mSocket.connect();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


    }

    /**
     * Khi điện thoại có dữ liệu mới
     */
    private final Emitter.Listener clientDataChanged = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject object = (JSONObject) args[0];
                ChangedTablesResponse changedTablesResponse = GsonHelper.getDefaultGson().fromJson(object.toString(), ChangedTablesResponse.class);

                // Changes whose device ID equals this device's cached ID are ignored, so a device
                // does not react to its own writes; a null device ID in the message throws and is
                // logged.
                String mDeviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
                if (!changedTablesResponse.getDeviceID().equals(mDeviceId)) {
                    int typeEventChange = changedTablesResponse.getEventType();

                    // The handler is called for any non-zero event type, or for Logistic or Grab
                    // regardless of type. A repeated payload returns from the whole listener, so
                    // the sync below is skipped as well.
                    if (mDataHandler != null && (typeEventChange != 0
                            || TextUtils.equals(changedTablesResponse.getProviderCode(), "Logistic")
                            || TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab"))) {
                        if (TextUtils.equals(DataChanged, object.toString())) {
                            DataChanged = "";
                            return;
                        }

                        DataChanged = object.toString();
                        mDataHandler.onHasChangeData(changedTablesResponse);
                        if (TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab")) {
                            EventBus.getDefault().post(new OrderGrabChange());
                        }
                    }

                    // The sync is scheduled even when no handler is set or the event type is zero.
                    // Running on the UI thread means the Handler created below binds to the main
                    // looper.
                    activity.runOnUiThread(() -> {

                        try {
                            int loginType;
                            try {
                                // A read failure falls back to 0, which takes the plain-sync
                                // branch instead of the -1 branch.
                                loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                loginType = 0;
                            }

                            if (loginType == -1) {
                                boolean isNeedChangeDomain = false;
                                if (changedTablesResponse.getChangedTables() != null) {
                                    for (String item : changedTablesResponse.getChangedTables()) {
                                        // Looks for the domain-change marker among the changed
                                        // table names; only a cached login type of -1 checks for
                                        // it.
                                        if (TextUtils.equals(item, "KEYACTIONCHANGEDOMAIN")) {
                                            isNeedChangeDomain = true;
                                            break;
                                        }
                                    }
                                }
                                syncData();
                                // OnDomainChanged is posted once the sync has been scheduled, not
                                // after it finishes, since syncData only arms a timer.
                                if (isNeedChangeDomain) {
                                    EventBus.getDefault().post(new OnDomainChanged());
                                }
                            } else {
                                syncData();
                            }

                            // Clears the repeat guard one second later, so an identical payload
                            // arriving after that is handled again.
                            new Handler().postDelayed(() -> {
                                try {
                                    DataChanged = "";
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }, 1000);

                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }

                    });
                    activity.runOnUiThread(() -> {
                        Log.d("Socket", object.toString());

                    });
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

    };

    /**
     * Khi kết nối thành công
     */
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Resets the repeat guard on each connect and, while not authenticated, emits
            // AuthentRequest with the room "<company code>_<branch ID>" from cache, e.g.
            // "C01_B02"; a missing cached value becomes the text "null" in the room name.
            try {
                Log.d("Socket", "Connect success");

                DataChanged = "";
                if (!IsAuthenticated) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("Room", CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode") + "_" + CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
                        object.put("Token", "");
                        mSocket.emit("AuthentRequest", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

    };

    /**
     * Khi kết nối không thành công
     */
    private final Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // Serves connect_error, connect_timeout and disconnect. While on HTTP it tears the
            // socket down and re-initialises over HTTPS; initSocket(false) clears mIsHttp, so
            // errors on the HTTPS socket do not loop back into this branch. The log reads args[0],
            // so an event with no arguments throws into the catch after the reset.
            try {
                Log.d("Socket", "Connect failed");

                DataChanged = "";
                IsAuthenticated = false;
                if (mIsHttp) {
                    disconnectSocket();
                    initSocket(false);
                }
                MISALogger.log("Socket onConnectError: " + args[0].toString());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };


    /**
     * Khi hủy môi trường Activity
     */
    public void onDetroy() {
        // Clears the handler and activity so later socket callbacks no longer reach them, cancels
        // the timer so a pending sync does not start, then closes the socket.
        try {
            mDataHandler = null;
            this.activity = null;
            if (timer != null) {
                timer.cancel();
            }
            disconnectSocket();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Single callback for parsed change and payment messages; it is called directly inside the
     * socket listeners, not posted to the UI thread.
     */
    public interface IDataHandle {
        void onHasChangeData(ChangedTablesResponse changedTables);
    }

    /**
     * May be null; each listener checks for a handler before delivering.
     */
    public void setDataHandler(IDataHandle iDataHandle) {
        mDataHandler = iDataHandle;
    }

}
