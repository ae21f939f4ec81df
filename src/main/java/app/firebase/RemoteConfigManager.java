/*
 * Loads Firebase Remote Config at construction and acts on it in two ways. It may zip and upload
 * diagnostic logs for matching domains, branches or devices, and it may switch off event sourcing,
 * connection logging or network-state notifications for listed domains. Both the initial
 * fetchAndActivate and later realtime updates lead to applyRemoteConfig. That method matches the
 * cached company code, device ID and branch ID against semicolon-separated lists. Log collection
 * runs zipAndUploadLogs, then the zip callback uploadLogFiles, which gathers extra files and hands
 * them to the settings store's uploadFiles. Each step catches and logs its own exceptions, so none
 * throws to the caller.
 */
package app.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.api.client.util.Strings;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import logging.AppLogger;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.object.event.OnStateNetworkNotifyChangeSetting;

public class RemoteConfigManager {
    private static final String logTag = "e";
    /**
     * Stays null if getInstance throws in the constructor; applyRemoteConfig checks for that.
     */
    private FirebaseRemoteConfig remoteConfig;

    public RemoteConfigManager() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // Uses the library's default minimum fetch interval, so fetches repeated within that
            // window are served from cache.
            FirebaseRemoteConfigSettings mRCConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS)
                    .build();

            remoteConfig.setConfigSettingsAsync(mRCConfigSettings);

            // Initial path: once fetched values are activated, onFetchComplete applies them.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this::onFetchComplete);

            // Realtime path: pushed values are not active until activate() is called, so the
            // listener activates them first and then checks which keys changed.
            remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                @Override
                public void onUpdate(@NonNull ConfigUpdate configUpdate) {
                    try {
                        remoteConfig.activate()
                                .addOnCompleteListener(task -> onActivated(configUpdate, task));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                private void onActivated(ConfigUpdate configUpdate, Task<Boolean> task) {
                    try {
                        AppLogger.tag(logTag)
                                .debug("Updated keys: %s", configUpdate.getUpdatedKeys());

                        // Only a change to one of these four collection keys re-runs
                        // applyRemoteConfig here, and only if activation succeeded. An update that
                        // touches only the domains_disable_* keys is activated but not applied on
                        // this path.
                        if ((configUpdate.getUpdatedKeys().contains("enable_collect_data") ||
                                configUpdate.getUpdatedKeys().contains("domains_collect_error_log") ||
                                configUpdate.getUpdatedKeys().contains("branches_collect_error_log") ||
                                configUpdate.getUpdatedKeys().contains("devices_collect_error_log")) &&
                                task.isSuccessful()
                        ) {
                            applyRemoteConfig();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(@NonNull FirebaseRemoteConfigException error) {
                    try {
                        AppLogger.tag(logTag)
                                .error(error, "Config update error with code: %s", error.getCode());
                        CommonUtils.logError(error.getMessage());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void zipAndUploadLogs(String domain, String deviceID, String branchID) {
        try {
            // Runs before zipping, so anything it removes is not packed into the archive.
            MISALogger.deleteOldFile(3);

            // The upload step starts from the zip callback and receives the produced file as
            // output.
            new ZipHelper(MyApplication.getAppContext())
                    .zipFile(
                            MISALogger.getLogFolderPath(MyApplication.getAppContext()),
                            CommonUtils.buildCrashLogFileName(MyApplication.getAppContext()),
                            (status, output) ->
                                    uploadLogFiles(domain, deviceID, branchID, status, output)
                    );
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void uploadLogFiles(
            String domain, String deviceID, String branchID,
            boolean status, File output
    ) {
        try {
            // Each source below is optional and a null or missing file is left out, so the list
            // can be empty or hold up to five files.
            List<File> mFilesToUpload = new ArrayList<>();

            if (output != null && output.exists())
                mFilesToUpload.add(output);

            // This block sits only in the outer try, so an exception here skips every later source
            // and the upload itself.
            if (AppConfig.eventSourcingEnabled) {
                File dbFile = MSDBManagerEventSourcing.getSingleton().getCurrentFile();
                if (dbFile != null) {
                    mFilesToUpload.add(dbFile);
                }
            }
            // The connection-log and sync-log sources each have their own try, so a failure in one
            // still lets the others be added.
            try {
                if (AppConfig.connectionLogEnabled) {
                    File fileConnLog = MSDBManagerConnectionLog.getSingleton().getConnectionLogFileZip();
                    if (fileConnLog != null)
                        mFilesToUpload.add(fileConnLog);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            try {
                File synchronizeLogFile = CommonUtils.exportSynchronizeLogFile(MyApplication.getAppContext());
                if (synchronizeLogFile != null) {
                    mFilesToUpload.add(synchronizeLogFile);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // The upload shares this try with the database report, so if zipDatabaseErrorReport
            // throws, nothing is uploaded. Otherwise the gathered list is sent with the domain,
            // device and branch, even when it is empty.
            try {
                File zipFile = CommonUtils.zipDatabaseErrorReport(MyApplication.getAppContext());
                if (zipFile != null)
                    mFilesToUpload.add(zipFile);
                MyApplication
                        .getInstance()
                        .getSettingsStore()
                        .uploadFiles(mFilesToUpload, domain, deviceID, branchID);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Gets the result of the initial fetchAndActivate; values are applied only when that task
     * succeeded.
     */
    private void onFetchComplete(Task task) {
        try {
            AppLogger.tag(logTag)
                    .debug("Config params updated: %s", task.isSuccessful());
            if (task.isSuccessful()) {
                applyRemoteConfig();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void applyRemoteConfig() {
        try {
            if (remoteConfig != null) {
                // Device and branch IDs may be null when not cached. A null never matches a list,
                // because split yields no null entries.
                String domain = CommonUtils.getOfflineCompanyCode();
                String deviceID = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
                String branchID = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");

                //Collect log
                String domainsCollectErrorLog = remoteConfig.getString("domains_collect_error_log");
                String devicesCollectErrorLog = remoteConfig.getString("devices_collect_error_log");
                String branchesCollectErrorLog = remoteConfig.getString("branches_collect_error_log");

                // Collection runs when any one of the three lists names this domain, device or
                // branch and enable_collect_data is true. Example: domains_collect_error_log
                // "A01;B02" with domain "B02" splits to [A01, B02] and matches. An empty value,
                // which getString returns for an absent key, skips that list.
                if (((!Strings.isNullOrEmpty(domainsCollectErrorLog) && Arrays.asList(domainsCollectErrorLog.split(";")).contains(domain)) ||
                        (!Strings.isNullOrEmpty(devicesCollectErrorLog) && Arrays.asList(devicesCollectErrorLog.split(";")).contains(deviceID)) ||
                        (!Strings.isNullOrEmpty(branchesCollectErrorLog) && Arrays.asList(branchesCollectErrorLog.split(";")).contains(branchID))) &&
                        remoteConfig.getBoolean("enable_collect_data")) {
                    zipAndUploadLogs(domain, deviceID, branchID);
                }

                //Config Event source
                String domainsDisableEventSource = remoteConfig.getString("domains_disable_event_source");
                //Config Connection log
                String domainsDisableConnectionLog = remoteConfig.getString("domains_disable_connection_log");
                //Config Network state
                String domainsDisableNetworkState = remoteConfig.getString("domains_disable_network_state");

                // These three settings only ever switch features off. A listed domain writes false
                // to the cached flag, and nothing here sets a flag back to true.
                if (!Strings.isNullOrEmpty(domainsDisableEventSource) && Arrays.asList(domainsDisableEventSource.split(";")).contains(domain)) {
                    CachedPreferences.getInstance().putBoolean("CACHED_EVENT_SOURCING", false);
                    // Reloads after the write so AppConfig reads the new false value.
                    AppConfig.loadEventSourcingSetting();
                }

                if (!Strings.isNullOrEmpty(domainsDisableConnectionLog) && Arrays.asList(domainsDisableConnectionLog.split(";")).contains(domain)) {
                    CachedPreferences.getInstance().putBoolean("CACHED_ENABLE_CONNECTION_LOG", false);
                    AppConfig.loadConnectionLogSetting();
                }
                if (!Strings.isNullOrEmpty(domainsDisableNetworkState) && Arrays.asList(domainsDisableNetworkState.split(";")).contains(domain)) {
                    CachedPreferences.getInstance().putBoolean("CACHED_ENABLE_ON_NETWORK_CHANGE_FRC", false);
                    // Network state has no AppConfig reload; subscribers on the default EventBus
                    // are notified instead.
                    EventBus.getDefault().post(new OnStateNetworkNotifyChangeSetting(false));
                }

            } else {
                AppLogger.tag(logTag)
                        .debug("mRemoteConfig is null");
            }


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
