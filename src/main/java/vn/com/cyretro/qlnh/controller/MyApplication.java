/*
 * Application subclass that sets up process-wide services at startup and hands them out afterwards
 * through a static instance. onCreate stores the instance and context, installs logging, time,
 * font and Rx error handling, clears image caches, registers the event-bus handlers, checks the
 * main database, optionally starts network logging, connects the print driver and hooks activity
 * callbacks that attach the customer display. The Volley queue, SQLite DALs and tracker objects
 * are created on first request and reused; the connection-log and event-sourcing DALs can be
 * rebuilt on demand. The static accessors return null until onCreate has run.
 */
package vn.com.cyretro.qlnh.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import net.danlew.android.joda.JodaTimeAndroid;
import timber.log.Timber;

import app.eventhandler.AutoIdChangeHandler;
import app.eventhandler.CloseShiftHandler;
import app.eventhandler.OpenShiftHandler;
import app.eventhandler.OrderChangedDetailHandler;
import app.eventhandler.OrderChangedHandler;
import app.eventhandler.SendKitchenBarViaPcHandler;
import app.eventhandler.SyncDownloadDataHandler;
import app.eventhandler.SyncStartGetChangeHandler;
import app.eventhandler.SyncUploadDataHandler;

import app.firebase.AnalyticsTracker;
import app.firebase.LogUploader;
import app.firebase.RemoteConfigManager;

import java.util.Date;

import libraries.sqlite.IDAL;
import libraries.sqlite.IPaserDateTime;
import libraries.sqlite.SQLiteDAL;

import misa.com.vn.androidcqrs.FakeBus;

import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.FontOverride;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.LogTree;
import vn.com.cyretro.qlnh.common.MemoryUtils;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;

public class MyApplication extends MultiDexApplication {

    /**
     * Default Volley tag used when a caller passes an empty or null tag, so cancelRequests(TAG)
     * cancels all of those requests together.
     */
    public static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set in onCreate; getAppContext and getContext return null before that.
     */
    private static Context appContext;
    private static MyApplication instance;

    /**
     * Created by getRequestQueue on first use; cancelRequests does nothing while it is still null.
     */
    private RequestQueue requestQueue;


    /**
     * Each DAL wraps one SQLite file taken from its manager singleton and is built on first use,
     * so that file's path has to be valid by then.
     */
    private IDAL defaultDal;
    /**
     * Created by registerFakeBusHandlers; stays null if onCreate fails before that call.
     */
    private FakeBus bus;
    private IDAL eventSourcingDal;
    private IDAL connectionLogDal;

    private AnalyticsTracker appRepository;
    private LogUploader settingsStore;
    private RemoteConfigManager dataStore;
    /**
     * Shared by every DAL built here to convert between Date and the text stored in SQLite, with
     * second precision and millisecond variants that add .SSS.
     */
    private IPaserDateTime dateParser = new IPaserDateTime() {

        @Override
        public String parserDateTimeToString(final Date date) {
            return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
        }

        @Override
        public String parserDateTimeToStringWithMinisecond(Date date) {
            return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss.SSS");
        }

        @Override
        public String parserDateToString(Date date) {
            return DateUtils2.formatDate(date, "yyyy-MM-dd");
        }

        @Override
        public Date parserStringToDate(String source) {
            return CommonUtils.parseDate(source, "yyyy-MM-dd HH:mm:ss");
        }

        @Override
        public Date parserStringToDateTime(String source) {
            return CommonUtils.parseDate(source, "yyyy-MM-dd HH:mm:ss");
        }

        @Override
        public Date parserStringToDateTimeWithMinisecond(String source) {
            return CommonUtils.parseDate(source, "yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    static {
        // Runs once when the class loads, before onCreate, so AppCompat can inflate vector
        // drawables referenced from resources on older platform versions.
        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds one line of API level, device, model, product, release and total RAM; any exception
     * while collecting these yields null instead.
     */
    private String getDeviceInfo() {
        try {
            String info = "API: " + android.os.Build.VERSION.SDK_INT;
            info += " - Device: " + android.os.Build.DEVICE;
            info += " - Model: " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
            info += " - RELEASE: " + Build.VERSION.RELEASE;
            long totalRAM = MemoryUtils.getTotalMemoryMb(appContext);
            info += " - MEMORY: " + totalRAM + "mb";
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tags the request so cancelRequests can drop it later, turns off Volley's response cache so
     * each call reaches the network, and queues it on the lazily created queue.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs the secondary dex files before any class in them is loaded; this is the
        // earliest hook the application gets.
        MultiDex.install(this);
    }

    /**
     * Cancels every queued or in-flight request whose tag equals tag.
     */
    public void cancelRequests(final Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * This getter and the two below each build their object on the first call and return the same
     * one afterwards.
     */
    public RemoteConfigManager getDataStore() {
        if (dataStore == null) {
            dataStore = new RemoteConfigManager();
        }
        return dataStore;
    }

    public LogUploader getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new LogUploader();
        }
        return settingsStore;
    }

    public AnalyticsTracker getAppRepository() {
        if (appRepository == null) {
            appRepository = new AnalyticsTracker(this);
        }
        return appRepository;
    }

    /**
     * Built on first use over the main database file, with the proc/ folder and the shared date
     * parser; onCreate runs checkDataBaseVersion before any later use, so the file is in place by
     * then.
     */
    public IDAL getDefaultDal() {
        if (defaultDal == null) {
            defaultDal = new SQLiteDAL.DaoBuilder(MSDBManager.getSingleton().getFullPath(), getApplicationContext())//
                    .setProcFolder("proc/")//
                    .setPaserDateTime(dateParser)//
                    .build();
        }
        return defaultDal;
    }

    /**
     * Rebuilds the DAL when none exists or isReset is true. On reset it also points the
     * connection-log manager's database field at the new DAL's connection so both use one handle;
     * a failure there is only logged and the new DAL is still returned.
     */
    public IDAL getConnectionLogDal(boolean isReset) {

        if (connectionLogDal == null || isReset) {
            connectionLogDal = new SQLiteDAL.DaoBuilder(MSDBManagerConnectionLog.getSingleton().getFullPath(), getApplicationContext())//
                    .setProcFolder("proc/")//
                    .setPaserDateTime(dateParser)//
                    .build();
            if (isReset) {
                try {
                    MSDBManagerConnectionLog.getSingleton().database =  connectionLogDal.getCurrentDatabaseWithNoLocalizedCollators();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
        return connectionLogDal;
    }

    /**
     * Same rebuild rule as getConnectionLogDal, applied to the event-sourcing database file.
     */
    public IDAL getEventSourcingDal(boolean isReset) {
        if (eventSourcingDal == null || isReset) {
            eventSourcingDal = new SQLiteDAL.DaoBuilder(MSDBManagerEventSourcing.getSingleton().getFullPath(), getApplicationContext())//
                    .setProcFolder("proc/")//
                    .setPaserDateTime(dateParser)//
                    .build();

            if (isReset) {
                try {
                    MSDBManagerEventSourcing.getSingleton().database =  eventSourcingDal.getCurrentDatabaseWithNoLocalizedCollators();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
        return eventSourcingDal;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not tied to any activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Reapplies the app's chosen language so it is kept after the system configuration
            // changes.
            LanguageManager.getInstance().localizeContext(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set first because later steps read them, for example the
        // print driver connect through getAppContext.
        instance = this;
        appContext = getApplicationContext();
        // Planting the tree first means Timber calls made during the rest of startup are recorded.
        Timber.plant(new LogTree(this));

        JodaTimeAndroid.init(this);
        MultiDex.install(this);
        // Rx errors that cannot be delivered to any subscriber are dropped here instead of
        // reaching the thread's uncaught-exception handler, which would end the process.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
        FontOverride.setDefaultFont(getApplicationContext(), "SANS", "font/roboto_regular.ttf");
        try {

            // The memory cache is cleared on the main thread, while the disk cache clear runs on a
            // new thread because Glide requires clearDiskCache to run off the main thread.
            Glide.get(this).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(getApplicationContext()).clearDiskCache();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        try {
            MISALogger.initialize(getApplicationContext());
            MISALogger.deleteOldFile(3);
            // If logger initialization throws, this call is skipped, the bus is never created and
            // getBus returns null.
            registerFakeBusHandlers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies the blank database from the assets on first start, else runs its upgrade scripts
        MSDBManager.getSingleton().checkDataBaseVersion();

        // Network logging starts only when it is switched on in AppConfig.
        if (AppConfig.connectionLogEnabled) {
            NetworkLogger.getInstance().start();
        }

        // Connects the built-in printer driver once per launch using the application context.
        SunMiPrintDriver.getInstance().connect(MyApplication.getAppContext(),null);
        // Every callback logs the activity name; only onActivityResumed does more than that.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Log.d("ActivityLifecycle", "onActivityResumed: " + activity.getLocalClassName());
                try {
                    if (CustomerDisplayManager.isEnabled()) {
                        // The cast expects an AppCompatActivity; for any other activity the
                        // ClassCastException is caught and logged and no display is attached.
                        CustomerDisplayManager.attachToActivity((AppCompatActivity) activity);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                Log.d("ActivityLifecycle", "onActivityCreated: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Log.d("ActivityLifecycle", "onActivityDestroyed: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Log.d("ActivityLifecycle", "onActivityPaused: " + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {
                Log.d("ActivityLifecycle", "onActivitySaveInstanceState: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Log.d("ActivityLifecycle", "onActivityStarted: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                Log.d("ActivityLifecycle", "onActivityStopped: " + activity.getLocalClassName());
            }
        });
    }


    /**
     * Creates a new bus on each call and registers the nine handlers on it, replacing the previous
     * bus; anyone still holding the old bus from getBus keeps using it.
     */
    public void registerFakeBusHandlers() {
        bus = new FakeBus();

        bus.registerHandler(new OrderChangedHandler());
        bus.registerHandler(new OrderChangedDetailHandler());
        bus.registerHandler(new CloseShiftHandler());
        bus.registerHandler(new OpenShiftHandler());
        bus.registerHandler(new SyncStartGetChangeHandler());
        bus.registerHandler(new SyncDownloadDataHandler());
        bus.registerHandler(new SyncUploadDataHandler());
        bus.registerHandler(new SendKitchenBarViaPcHandler());
        bus.registerHandler(new AutoIdChangeHandler());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized MyApplication getInstance() {
        // Returns null before onCreate has stored the instance.
        return instance;
    }

    public IDAL getDal() {
        // Delegates to getConnectionLogDal without a reset, so it returns the connection-log DAL,
        // not the default one.
        return getConnectionLogDal(false);
    }

    public String getDeviceInfoText() {
        // Can be null when collecting the device details fails.
        return getDeviceInfo();
    }

    public FakeBus getBus() {
        // Null until registerFakeBusHandlers has run.
        return bus;
    }

    // Other names under which the callers ask for the members above.

    public static Context getContext() {
        // Same value as getAppContext.
        return appContext;
    }

    public AnalyticsTracker getAnalytics() {
        // This getter and the two below all return the one tracker built by getAppRepository.
        return getAppRepository();
    }

    public AnalyticsTracker getTracker() {
        return getAppRepository();
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return getAppRepository();
    }

    public void cancelPendingRequests(String tag) {
        // Matches only requests whose tag equals this string.
        cancelRequests(tag);
    }

    /**
     * Reloads the role of the signed-in user from the cached user info, after a sync has
     * replaced it.
     */
    public void refreshUserInfo() {
        AppController.loadUserRole();
    }


}
