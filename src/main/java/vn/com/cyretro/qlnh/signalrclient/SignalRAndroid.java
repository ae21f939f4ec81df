/*
 * Keeps a SignalR hub connection open for an Activity and turns server pushes into app actions.
 * start builds the connection and hub proxy, hooks the connected and closed callbacks, then
 * startConnect connects on a background thread and, once per start, calls sendMessage to register
 * the event handlers. A close posts runable, which reconnects after a delay that grows from 5 to
 * 30 seconds until a successful connect resets it. Change pushes go to the IHubHandle, with
 * repeats filtered through the shared DataChanged string, and OnHasChangeData also triggers a
 * debounced full sync. Error pushes can log the user out and show one dialog that leads back to a
 * login screen.
 */
package vn.com.cyretro.qlnh.signalrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.OnlineOrderNotificationType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Instances come from Builder. start must run before sendMessage or stop, since both use the
 * connection and hub it creates. Failures in all three are only logged.
 */
public class SignalRAndroid {
    /**
     * Tag for the lines the SignalR library logs through the Logger passed in start.
     */
    private final String SIGNAR_LOG = "SignalR-Logger";
    /**
     * These event name strings must match the server's method names exactly; with a mismatch the
     * handler is simply never called.
     */
    private final String EVENT_SERVER = "OnHasChangeData";
    private final String EVENT_ON_HAS_ERROR = "OnHasError";
    private final String EVENT_ON_PUSH_NEW_BOOKING_DELIVERY = "PushHasNewBookingDelivery";
    private final String EVENT_ON_PUSH_NEW_ORDER_ONLINE = "PushHasNewOrderOnline";
    private final String ORDER_AHAMOVE = "PaymentSuccess";
    private final String PUSH_PAYMENT_SUCCESS = "PushPaymentSuccess";
    private final String EVENT_PUSH_FEEDBACK_FROM_MANAGER = "PushFeedbackFromManager";
    private final String EVENT_PUSH_HAS_NEW_SELF_ORDER = "PushHasNewSelfOrder";
    private String url;
    private String hubName;
    /**
     * Delay in ms before runable is posted after a close. It starts at 5000, grows by 5000 per
     * reconnect attempt up to 30000, and is reset to 5000 on connect or stop.
     */
    private long TIME_TO_RECONNECT;
    /**
     * Keeps the error dialog to one at a time. It is cleared by the dialog's OK and by every
     * connected callback.
     */
    private boolean isShow;
    private HubConnection connection;
    private HubProxy hub;
    private IHubHandle mHubHandler;
    private Activity activity;
    /**
     * Created in build on the calling thread's Looper and used to post runable. The no-argument
     * Handler constructor needs that thread to have a Looper, such as the main thread.
     */
    private Handler handler;
    /**
     * Debounces the sync after OnHasChangeData: each such event cancels this timer and schedules a
     * fresh one, so a burst of events gives one sync.
     */
    private Timer timer = new Timer();
    /**
     * Stops reconnects from registering the handlers again. It is volatile because the connect
     * thread writes it while start resets it from the caller's thread.
     */
    private volatile boolean isHubSubscribed = false;


    /**
     * Connects on a new thread because connected.get() blocks until the start attempt ends. A
     * failed attempt is logged, and the thread still goes on to register the handlers if that has
     * not happened yet.
     */
    private void startConnect() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses server-sent events as the transport for this start attempt.
                        ServerSentEventsTransport transport = new ServerSentEventsTransport(connection.getLogger());
                        SignalRFuture<Void> connected = connection.start(transport);
                        connected.get();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    // Runs whether or not the start succeeded, so handlers are registered once per
                    // start() call. Later reconnects made by runable skip this step.
                    if (!isHubSubscribed) {
                        isHubSubscribed = true;
                        sendMessage();
                    }
                }
            }).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * JSON of the last response passed on by five of the handlers, shared among them. If the next
     * response has identical JSON it is dropped and this is cleared, so only the immediate repeat
     * is swallowed. Example: A is delivered, A again is dropped, and A a third time is delivered.
     * Four of those handlers also clear it one second later.
     */
    private String DataChanged = "";

    /**
     * sendMessage calls this straight from the hub callbacks, not through runOnUiThread, so it
     * runs on whatever thread the library delivers on; view work must switch threads itself.
     */
    public interface IHubHandle {
        void onHasChangeData(ChangedTablesResponse response);
    }

    /**
     * Nothing is checked. A missing url or hubName shows up only when start runs, and a missing
     * activity only when an OnHasChangeData or OnHasError event arrives.
     */
    public static class Builder {
        private SignalRAndroid signalRAndroid;
        private String url;
        private String hubName;
        private IHubHandle hubHandler;
        private Activity activity;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHubName(String hub) {
            this.hubName = hub;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHubHandle(IHubHandle hubHandler) {
            this.hubHandler = hubHandler;
            return this;
        }

        /**
         * Returns a new instance on each call, with 5000 ms as the first reconnect delay and
         * isShow cleared.
         */
        public SignalRAndroid build() {

            signalRAndroid = new SignalRAndroid();
            signalRAndroid.url = this.url;
            signalRAndroid.hubName = this.hubName;
            signalRAndroid.mHubHandler = this.hubHandler;
            signalRAndroid.activity = this.activity;
            signalRAndroid.handler = new Handler();
            signalRAndroid.TIME_TO_RECONNECT = 5000L;
            signalRAndroid.isShow = false;
            return signalRAndroid;
        }
    }

    /**
     * Reconnect step posted by the closed callback. It does not repost itself; the next try comes
     * only from another close. Delay trace: 5000 becomes 10000 after the first attempt, then
     * 15000, 20000, 25000, and 30000 after the fifth, where it stays.
     */
    private Runnable runable = new Runnable() {
        @Override
        public void run() {
            try {
                // Skips the start while the library is already connected, connecting or
                // reconnecting, so two start attempts do not overlap.
                if (connection.getState() != ConnectionState.Connected
                        && connection.getState() != ConnectionState.Connecting
                        && connection.getState() != ConnectionState.Reconnecting) {
                    Log.d("SignalR-Logger", "Reconnect");
                    startConnect();
                }
                if (TIME_TO_RECONNECT < 30000) {
                    TIME_TO_RECONNECT += 5000;
                }
                Log.d("SignalR-Logger", "Reconnect" + TIME_TO_RECONNECT);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Registers the hub event handlers on hub, so start has to run first. startConnect calls it at
     * most once per start() through isHubSubscribed.
     */
    public void sendMessage() {
        try {
            // Passes the response on only when the provider code equals one of two exact,
            // case-sensitive values; TextUtils.equals also accepts a null code. Any other code is
            // ignored but still schedules the one-second clear.
            hub.on("PaymentSuccess", response -> {
                if (response != null) {
                    String reponseString = GsonHelper.getDefaultGson().toJson(response);
                    if (mHubHandler != null) {
                        if (TextUtils.equals(response.getProviderCode(), "Logistic")) {
                            // A response identical to the last one passed on is dropped and clears
                            // DataChanged. The return also skips the delayed clear below.
                            if (TextUtils.equals(DataChanged, reponseString)) {
                                DataChanged = "";
                                return;
                            }
                            DataChanged = reponseString;
                            mHubHandler.onHasChangeData(response);
                        }
                    }
                    if (mHubHandler != null) {
                        if (TextUtils.equals(response.getProviderCode(), "Grab")) {
                            if (TextUtils.equals(DataChanged, reponseString)) {
                                DataChanged = "";
                                return;
                            }
                            DataChanged = reponseString;
                            mHubHandler.onHasChangeData(response);
                        }
                    }
                    // Clears DataChanged one second later on the main thread, so an identical
                    // payload arriving after that is delivered again.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DataChanged = "";
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, 1000);
                }
            }, ChangedTablesResponse.class);

            hub.on(EVENT_ON_PUSH_NEW_ORDER_ONLINE, new SubscriptionHandler1<ChangedTablesResponse>() {
                @Override
                public void run(ChangedTablesResponse response) {
                    if (response != null) {
                        String reponseString = GsonHelper.getDefaultGson().toJson(response);
                        // Truncates the event type to an int. A value whose integer part is 0 is
                        // not passed on but still schedules the clear.
                        int EventType = Double.valueOf(response.getEventType()).intValue();
                        if (mHubHandler != null) {
                            if (EventType != 0) {
                                if (TextUtils.equals(DataChanged, reponseString)) {
                                    DataChanged = "";
                                    return;
                                }
                                DataChanged = reponseString;
                                mHubHandler.onHasChangeData(response);
                            }
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DataChanged = "";
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 1000);
                    }
                }
            }, ChangedTablesResponse.class);

            // Handled like PushHasNewOrderOnline. Both share DataChanged, so the same JSON
            // arriving on both events back to back reaches the handler once.
            hub.on(EVENT_ON_PUSH_NEW_BOOKING_DELIVERY, new SubscriptionHandler1<ChangedTablesResponse>() {
                @Override
                public void run(ChangedTablesResponse response) {
                    if (response != null) {
                        String reponseString = GsonHelper.getDefaultGson().toJson(response);
                        int EventType = Double.valueOf(response.getEventType()).intValue();
                        if (mHubHandler != null) {
                            if (EventType != 0) {
                                if (TextUtils.equals(DataChanged, reponseString)) {
                                    DataChanged = "";
                                    return;
                                }
                                DataChanged = reponseString;
                                mHubHandler.onHasChangeData(response);
                            }
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DataChanged = "";
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 1000);
                    }
                }
            }, ChangedTablesResponse.class);

            // No repeat filter here: every response with a nonzero event type goes to the handler.
            // Every event, even a null one, also restarts the 500 ms sync timer.
            hub.on(EVENT_SERVER, new SubscriptionHandler1<ChangedTablesResponse>() {
                @Override
                public void run(ChangedTablesResponse response) {
                    if (response != null) {
                        Log.d("SignalR-Loggerrrr", GsonHelper.getDefaultGson().toJson(response));
                        int EventType = Double.valueOf(response.getEventType()).intValue();
                        if (mHubHandler != null) {
                            if (EventType != 0) {
                                mHubHandler.onHasChangeData(response);
                            }
                        }
                    }
                    // The timer is swapped on the UI thread, and cancel discards the pending sync,
                    // so events less than 500 ms apart collapse into one sync. Example: events at
                    // 0, 200 and 400 ms give a single sync near 900 ms.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A cancelled Timer cannot schedule again, so a fresh one is
                                // created before scheduling.
                                if (timer == null)
                                    timer = new Timer();
                                timer.cancel();

                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Runs on the Timer's own thread, not the UI thread.
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                            Log.e("SYNC_DATA_CHANGE", "SignR");

                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, ChangedTablesResponse.class);


            // Registered with Object.class, then turned back into JSON and parsed as PushError so
            // its fields are read by name. The handling runs on the UI thread because it may show
            // a dialog.
            hub.on(EVENT_ON_HAS_ERROR, new SubscriptionHandler1<Object>() {
                @Override
                public void run(Object s) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d("SignalRRRR", GsonHelper.getDefaultGson().toJson(s));
                                    PushError pushError =
                                            GsonHelper.getDefaultGson().fromJson(
                                                    GsonHelper.getDefaultGson().toJson(s), PushError.class);
                                    Log.d("SignalRRRR", "getErrorType: " + pushError.getErrorType());
                                    boolean isShowDialog = true;

                                    // ErrorType mapping: 6, 5, 4, 3 and 102 each pick their own
                                    // event type, 0 ends with no action, and any other value keeps
                                    // SERVER_INACTIVE.
                                    PushEventType pushEventType = PushEventType.SERVER_INACTIVE;

                                    if (pushError.getErrorType() == 6) {
                                        pushEventType = PushEventType.BRANCH_INACTIVE;
                                    } else if (pushError.getErrorType() == 5) {
                                        pushEventType = PushEventType.RESTAURENT_TYPE_FAST_FOOD;
                                    } else if (pushError.getErrorType() == 4) {
                                        pushEventType = PushEventType.RESET_TRIAL_DB;
                                    } else if (pushError.getErrorType() == 3) {
                                        pushEventType = PushEventType.BRANCH_STOP;
                                    } else if (pushError.getErrorType() == 0) {
                                        return; //Không xử lý gì
                                    } else if (pushError.getErrorType() == 102) {
                                        pushEventType = PushEventType.DEVICE_DELETE;
                                        String tag = pushError.getTag();
                                        // For 102, the logout goes ahead only if Tag is non-blank
                                        // and contains this device's Android ID. Otherwise nothing
                                        // else happens.
                                        isShowDialog = !CommonUtils.isNullOrBlank(tag) && tag.contains(CommonUtils.getAndroidId());
                                    }
                                    if (isShowDialog) {

                                        try {
                                            // Logs out first: clears Is_Login, stops sync and
                                            // stops the hub. These steps run for every qualifying
                                            // error, even when a dialog is already open.
                                            CachedPreferences.getInstance().putBoolean("Is_Login", false);
                                            SynchronizeController.getInstance().stopSyncData();
                                            stop();
                                            PushEventType finalPushEventType = pushEventType;
                                            // Only the first error opens a dialog. Later ones find
                                            // isShow set until OK is pressed or a connected
                                            // callback clears it.
                                            if (!isShow) {
                                                isShow = true;
                                                // OK finishes the activity and opens the login
                                                // screen, using LoginV2Activity when R.bool.isTab is
                                                // true.
                                                new ConcurrencyDialog(activity, finalPushEventType, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                                    @Override
                                                    public void onOK(PushEventType item) {
                                                        try {
                                                            isShow = false;
                                                            activity.finish();
                                                            Intent intent = new Intent(activity, LoginActivity.class);
                                                            final boolean isTab = activity.getResources().getBoolean(R.bool.isTab);
                                                            if (isTab) {
                                                                intent = new Intent(activity, LoginV2Activity.class);
                                                            }
                                                            activity.startActivity(intent);
                                                        } catch (Exception ex) {
                                                            CommonUtils.logException(ex);
                                                        }

                                                    }

                                                    // Cancel does nothing, so isShow stays true and
                                                    // later errors open no dialog until a connected
                                                    // callback clears it.
                                                    @Override
                                                    public void onCancel(PushEventType item) {

                                                    }
                                                }).show();
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }


                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, Object.class);

            // Passes the response on only when its event type equals the MANAGER_PUSH_FEEDBACK
            // type. No repeat filter is applied.
            hub.on(EVENT_PUSH_FEEDBACK_FROM_MANAGER, response -> {
                try {
                    if (response != null &&
                            response.getEventType() == OnlineOrderNotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                        if (mHubHandler != null) {
                            mHubHandler.onHasChangeData(response);
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }, ChangedTablesResponse.class);

            // Provider codes are compared against three values, ignoring case. Unlike
            // PaymentSuccess, no delayed clear is posted, so DataChanged stays set until another
            // response changes it.
            hub.on(PUSH_PAYMENT_SUCCESS, response -> {
                if (response != null) {
                    String reponseString = GsonHelper.getDefaultGson().toJson(response);
                    if (mHubHandler != null) {
                        if (response.getProviderCode().equalsIgnoreCase("MoMo")) {
                            if (TextUtils.equals(DataChanged, reponseString)) {
                                DataChanged = "";
                                return;
                            }
                            DataChanged = reponseString;
                            mHubHandler.onHasChangeData(response);
                        }
                    }

                    if (mHubHandler != null) {
                        if (response.getProviderCode().equalsIgnoreCase("TECHCOMBANKVIETQR")) {
                            if (TextUtils.equals(DataChanged, reponseString)) {
                                DataChanged = "";
                                return;
                            }
                            DataChanged = reponseString;
                            mHubHandler.onHasChangeData(response);
                        }
                    }

                    if (mHubHandler != null) {
                        if (response.getProviderCode().equalsIgnoreCase("VIETINBANK")) {
                            if (TextUtils.equals(DataChanged, reponseString)) {
                                DataChanged = "";
                            } else {
                                DataChanged = reponseString;
                                mHubHandler.onHasChangeData(response);
                            }
                        }
                    }

                }
            }, ChangedTablesResponse.class);

            // New self orders go through the same nonzero event type check, shared repeat filter
            // and one-second clear as new online orders.
            hub.on(EVENT_PUSH_HAS_NEW_SELF_ORDER, new SubscriptionHandler1<ChangedTablesResponse>() {
                @Override
                public void run(ChangedTablesResponse response) {
                    if (response != null) {
                        String responseString = GsonHelper.getDefaultGson().toJson(response);
                        int EventType = Double.valueOf(response.getEventType()).intValue();
                        if (mHubHandler != null) {
                            if (EventType != 0) {
                                if (TextUtils.equals(DataChanged, responseString)) {
                                    DataChanged = "";
                                    return;
                                }
                                DataChanged = responseString;
                                mHubHandler.onHasChangeData(response);
                            }
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DataChanged = "";
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 1000);
                    }
                }
            }, ChangedTablesResponse.class);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public void start() {
        try {
            // Loads the library's Android platform component before any connection is made.
            Platform.loadPlatformComponent(new AndroidPlatformComponent());

            connection = new HubConnection("http://" + url, "", true, new Logger() {
                @Override
                public void log(String message, LogLevel level) {
                    Log.d(SIGNAR_LOG, level.toString() + ": " + message);
                }
            });
            hub = connection.createHubProxy(hubName);
            isHubSubscribed = false;
            // On connect: cancels any pending reconnect, restores the 5000 ms delay and allows the
            // error dialog again.
            connection.connected(new Runnable() {
                @Override
                public void run() {
                    try {
                        isShow = false;
                        TIME_TO_RECONNECT = 5000;
                        handler.removeCallbacks(runable);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // On close: schedules runable after the current delay, which runable then lengthens
            // for the next close.
            connection.closed(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.postDelayed(runable, TIME_TO_RECONNECT);
                        Log.d("SignalR-Logger", "on Closee");
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


            // Callbacks are hooked before connecting so the first connect or close is not missed.
            startConnect();


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Stops the hub, drops any pending reconnect and restores the first delay. If start never
     * created connection, the resulting exception is only logged.
     */
    public void stop() {
        try {
            TIME_TO_RECONNECT = 5000;
            connection.stop();
            handler.removeCallbacks(runable);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
