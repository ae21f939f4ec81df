/*
 * Registers and unregisters this device's push token with the notification service. Each public
 * call asks the messaging library for the current token, or uses the cached token when the one
 * received is blank. It then wraps a blocking service call in a Single that runs on an IO thread
 * and is observed on the main thread. Only failures are logged. One lazily created instance keeps
 * every subscription in a CompositeDisposable, which clearSubscriptions disposes while still
 * allowing later requests.
 */
package vn.com.cyretro.qlnh.business;

import com.google.firebase.messaging.FirebaseMessaging;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.Base5FoodServiceResult;
import vn.com.cyretro.qlnh.service.entites.RegisterNotificationParam;
import vn.com.cyretro.qlnh.service.entites.UnregisterNotificationParam;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.SingleEmitter;

public class PushNotificationManager {
    private static PushNotificationManager instance;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Synchronised lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized PushNotificationManager getInstance() {
        if (instance == null) {
            instance = new PushNotificationManager();
        }
        return instance;
    }

    // region ============ Register ==========
    private static void sendRegisterRequest(
            final String deviceTokenID,
            final SingleEmitter callback) {
        // Runs inside Single.create on the IO scheduler, so the blocking service call stays off
        // the main thread. A null result is emitted as false rather than as an error.
        try {
            RegisterNotificationParam info = new RegisterNotificationParam();
            info.setAppName("sale");
            // A new random device ID is generated on every registration.
            info.setDeviceID(CommonUtils.generateUuid());
            info.setDeviceTokenID(deviceTokenID);
            info.setDeviceType(1);
            info.setFEVersion(AppConfig.majorVersion);
            info.setUserID(CommonUtils.getCachedUserId());
            info.setLanguage("vi-VN");
            info.setActive(false);
            info.setBranchID(CommonUtils.getCachedBranchId());
            Base5FoodServiceResult data = CommonService.getInstance().registerNotificationDevice(info);
            if (data != null) {
                callback.onSuccess(data.isSuccess());
            } else {
                callback.onSuccess(false);
            }

        } catch (Throwable ex) {
            // Catching Throwable routes any failure to the Single's error path instead of letting
            // it escape the emitter.
            callback.onError(ex);
        }
    }

    private void registerToken(String newToken) {
        String token = newToken;
        // A blank token falls back to the cached one. If that is blank too, nothing is sent.
        if (CommonUtils.isNullOrBlank(token)) {
            token = CommonUtils.getCachedFirebaseToken();
        }
        if (CommonUtils.isNullOrBlank(token)) {
            return;
        }
        MISALogger.logFirebase("Register: " + token);
        var registerRequest = createRegisterRequest(token);
        var subscription = registerRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> MISALogger.logFirebase("Register failed: " + error));
        // Kept so clearSubscriptions can dispose of requests still in flight.
        compositeDisposable.add(subscription);
    }

    private static void logRegisterTokenError(Exception e) {
        MISALogger.logFirebase("Failed to get FCM token");
        MISALogger.log(e);
    }
    // endregion

    // region ============ Unregister ==========
    private static void sendUnregisterRequest(
            final String deviceTokenID,
            final SingleEmitter callback) {
        try {
            UnregisterNotificationParam info = new UnregisterNotificationParam();
            info.setAppName("sale");
            info.setDeviceType(1);
            info.setDeviceTokenID(deviceTokenID);
            Base5FoodServiceResult data = CommonService.getInstance().unregisterNotificationDevice(info);
            if (data != null) {
                callback.onSuccess(data.isSuccess());
            } else {
                callback.onSuccess(false);
            }
        } catch (Exception ex) {
            // Unlike registration, only Exception is caught here, and the error is also logged
            // besides being emitted.
            callback.onError(ex);
            CommonUtils.logException(ex);
        }
    }

    private void unregisterToken(String newToken) {
        String token = newToken;
        if (CommonUtils.isNullOrBlank(token)) {
            token = CommonUtils.getCachedFirebaseToken();
        }
        if (CommonUtils.isNullOrBlank(token)) {
            return;
        }
        MISALogger.logFirebase("UnRegister: " + token);
        var unregisterRequest = createUnregisterRequest(token);
        var subscription = unregisterRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> MISALogger.logFirebase("UnRegister failed: " + error));
        compositeDisposable.add(subscription);
    }

    private static void logUnregisterTokenError(Exception e) {
        MISALogger.logFirebase("Failed to get FCM token");
        MISALogger.log(e);
    }
    // endregion

    public void registerForNotifications() {
        // The token arrives asynchronously from the messaging library. Success continues to
        // registerToken; failure is only logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(this::registerToken)
                .addOnFailureListener(PushNotificationManager::logRegisterTokenError);
    }

    public void unregisterForNotifications() {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(this::unregisterToken)
                .addOnFailureListener(PushNotificationManager::logUnregisterTokenError);
    }

    private Single<Boolean> createRegisterRequest(final String deviceTokenID) {
        // Deferred: nothing is sent until the Single is subscribed in registerToken.
        return Single.create(callback -> sendRegisterRequest(deviceTokenID, callback));
    }

    private Single<Boolean> createUnregisterRequest(final String deviceTokenID) {
        return Single.create(callback -> sendUnregisterRequest(deviceTokenID, callback));
    }

    public void clearSubscriptions() {
        // Disposes current subscriptions. The container stays usable for later requests.
        compositeDisposable.clear();
    }
}
