/*
 * Holds process-wide settings as public static fields that any code can read or overwrite, with no
 * synchronization. Most fields keep their initial defaults, while loadConnectionLogSetting and
 * loadEventSourcingSetting overwrite two flags from the shared cache, so they need
 * CachedPreferences to be usable first. setQuickServiceMode keeps five boolean aliases in step,
 * and setScreenWidth stores the caller's width next to the system display height.
 */
package vn.com.cyretro.qlnh.common;

import android.content.res.Resources;

import vn.com.cyretro.qlnh.service.CommonService;

public class AppConfig {

    public static String changesetFileName = "BuildChangeset.json";
    public static boolean eventSourcingEnabled = true;
    public static boolean connectionLogEnabled = true;
    public static int backupIntervalDays = 7;
    public static int vouchersPerSyncPackage = 3;
    public static boolean productionEnv = true;
    public static boolean debugMode = false;
    public static boolean quickSupportEnabled = true;
    public static String clientVersion = "61.0.0.0";
    public static String serverVersion = "131.3.0.0";
    public static String minSupportedVersion = "131.3.0.0";
    public static boolean fullLoginEnabled = true;
    public static String webViewVersion = "131.3.0.0";
    public static int majorVersion = 131;
    public static String appVersion = "1.0.0.16";
    public static int databaseVersion = 131;
    public static String orderCacheKey = "Cached_IsOrder";

    public static boolean firstRunDone = false;
    public static String helpUrlVietnamese =  "https://help.app-vn.example/vi/kb/r111/";

    public static String helpUrlEnglish = "https://help.app-global.example/en/r108_com.htm";
    public static boolean releaseBuild = false;

    // Of these, isDebugMode, isDebug, isQuickServiceMode and DEBUG hold the quick-service flag
    // (debugMode) under other names; setQuickServiceMode sets them all.
    public static int screenWidth = 0;
    public static boolean isDebugMode = false;
    public static boolean isDebug = false;
    public static boolean isQuickServiceMode = false;
    public static boolean DEBUG = false;
    public static boolean isUsbPrinterSupported = true;
    public static boolean anyPosPrintEnabled = true;
    public static int heightScreen = 0;

    public static void setScreenWidth(int width) {
        screenWidth = width;
        // The height comes from the system-wide display metrics, not from a window or activity.
        // The width is whatever the caller measured, so the two may describe different areas.
        heightScreen = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void setQuickServiceMode(boolean quickService) {
        // All five aliases get the same value, so code reading any of them agrees after this call.
        debugMode = quickService;
        isDebugMode = quickService;
        isDebug = quickService;
        isQuickServiceMode = quickService;
        DEBUG = quickService;
    }

    public static void refreshCaches() {
        // Two singletons are refreshed in turn: the domain environment is reloaded first, then the
        // common service refreshes its domain settings.
        DomainHelper.getInstance().reloadEnvironment();
        vn.com.cyretro.qlnh.service.CommonService.getInstance().refreshDomainSettings();
    }

    public static void loadConnectionLogSetting() {
        // The previous value is always replaced. A key that was never cached reads as true, the
        // same as the field's initial value.
        connectionLogEnabled = CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_CONNECTION_LOG", true);
    }

    public static void loadEventSourcingSetting() {
        // Same pattern as the connection-log flag: a missing key reads as true.
        eventSourcingEnabled = CachedPreferences.getInstance().getBoolean("CACHED_EVENT_SOURCING", true);
    }
}
