/*
 * Runs the app's main tabbed screen and ties startup, background sync results, realtime push
 * messages, license checks and shift state to it. onCreate registers with EventBus, may open a
 * realtime channel whose handlers feed handleChangedTables, and starts a full sync. It then calls
 * initMainLayout, which loads options and menu caches and then builds the tabs, badges, print
 * fragments and the network monitor. Each finished sync arrives as a local broadcast carrying a
 * JSON list of changed table names, and handleChangedTableList walks that list to reload caches,
 * options, shift state or floor-plan views. Static fields hold inventory, table and sale-price
 * caches for other screens, and several boolean flags hold back work that needs a visible activity
 * until onResume. Many paths end in logout, which stops sync, unregisters push and returns to the
 * login screen.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import closeshift.ui.ShiftChangedEvent;
import closeshift.ui.ShiftClosedEvent;
import closeshift.ui.ShiftOpenedEvent;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import async.AsyncLoader;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.listener.OnReceivedNotification;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SplashActivity;
import vn.com.cyretro.qlnh.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnh.appservice.LoginRedirectReceiver;
import vn.com.cyretro.qlnh.appservice.MessageDomainChangeIService;
import vn.com.cyretro.qlnh.appservice.MessageServeItemService;
import vn.com.cyretro.qlnh.business.ConfigRefresher;
import vn.com.cyretro.qlnh.business.ConnectionAlertHelper;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.NotificationFactory;
import vn.com.cyretro.qlnh.business.PushNotificationManager;
import vn.com.cyretro.qlnh.business.ResumeChecker;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.business.StartupChecker;
import vn.com.cyretro.qlnh.business.StartupTasks;
import vn.com.cyretro.qlnh.business.SupportConfig;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.AppVersionChecker;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.common.OrderDetailUtils;
import vn.com.cyretro.qlnh.common.RingSoundController;
import vn.com.cyretro.qlnh.common.ServerDateChecker;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MenuBookManager;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.NotificationHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnh.enums.AppLanguage;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.LoginMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.NotificationSound;
import vn.com.cyretro.qlnh.enums.OnlineOrderNotificationType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.event.OnEmployeeInfoChangedEvent;
import vn.com.cyretro.qlnh.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnh.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnh.event.OnEventPaymentMoMo;
import vn.com.cyretro.qlnh.event.OnEventPaymentTCB;
import vn.com.cyretro.qlnh.event.OnEventPaymentVTB;
import vn.com.cyretro.qlnh.event.OrderDetailServeSyncData;
import vn.com.cyretro.qlnh.fragment.GeneralSettingFragment;
import vn.com.cyretro.qlnh.fragment.ReceiptFragment;
import vn.com.cyretro.qlnh.fragment.printcheckitem.PrintCheckItemFragment;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentEmptyMarkerTwo;
import vn.com.cyretro.qlnh.mobile.db.MSC_UserJoinRoleDB;
import vn.com.cyretro.qlnh.mobile.db.NotificationDB;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.dialog.license.IButtonLicenseAlertListener;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TableBase;
import vn.com.cyretro.qlnh.mobile.event.OnChangedEmployee;
import vn.com.cyretro.qlnh.mobile.event.OnLoadSAInvoice;
import vn.com.cyretro.qlnh.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerveCountChange;
import vn.com.cyretro.qlnh.mobile.event.OnProvisionalVoucherCountChangeEvent;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnh.mobile.event.OnRingSound;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.mobile.event.OnSyncListOutOfStock;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnh.module.meinvoice.phone.MeInvoiceDataManager;
import vn.com.cyretro.qlnh.module.orderonline.main.MobileMainOrderOnlineFragment;
import vn.com.cyretro.qlnh.mvp.view.MainActivityView;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.LicenseBranchInfo;
import vn.com.cyretro.qlnh.object.LicenseCache;
import vn.com.cyretro.qlnh.object.LicenseData;
import vn.com.cyretro.qlnh.object.LicenseGerData;
import vn.com.cyretro.qlnh.object.LicenseGerResponse;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.MISAServiceOutputV2;
import vn.com.cyretro.qlnh.object.MenuBook;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderExtension;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnh.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnh.object.event.OnDialogOpenShiftShow;
import vn.com.cyretro.qlnh.object.event.OnDomainChanged;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnh.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnh.object.event.OnOrderCancelOrPayment;
import vn.com.cyretro.qlnh.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnh.object.event.OnReloadSplitOrder;
import vn.com.cyretro.qlnh.object.event.OnStateNetworkChanged;
import vn.com.cyretro.qlnh.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnh.object.event.RequestDraftBill5FoodEvent;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;
import vn.com.cyretro.qlnh.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnh.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnh.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.VersionChecker;
import vn.com.cyretro.qlnh.service.entites.DeviceByInvoiceResult;
import vn.com.cyretro.qlnh.service.entites.RefreshTokenResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.signalrclient.SignalRAndroid;
import vn.com.cyretro.qlnh.sync.MISASocket;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAToastSync;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.RequestDraftBill5FoodToast;
import licensealert.BranchLicenseAlert;
import licensealert.ExpiredLicenseAlert;
import licensealert.LicenseAlert;
import app.order.detail.NotificationDialog;
import app.notification.NotificationTracker;
import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements IPutContentToFragment so child screens can push full-screen fragments into
 * R.id.realcontentother. It also implements MainActivityView, whose getSocket returns the realtime
 * socket; that socket stays null unless the cached login type is -1.
 */
public class MobileTabMainActivity extends BaseActivity
		implements IPutContentToFragment,
		MainActivityView {

	/**
	 * Shared menu list. reloadInventoryCache empties it: in place when run through AsyncLoader, by
	 * swapping in a new list otherwise. The time-slot callback installed by initAppOptions refills
	 * it in place from InventoryItemCache, so any holder of the same list object sees the new
	 * contents.
	 */
	public static ArrayList<InventoryWrapper> cachedInventory;
	/**
	 * Reassigned by initAppOptions from SQLiteSynchronizeConfig.checkTableIsDownload each time
	 * options are reloaded, both at startup and when the DBOption table syncs.
	 */
	public static List<TableBase> cachedTables;
	/**
	 * Assigned only by loadSalePolicyByTimeSlot, and only while the time-slot sale policy option
	 * is on; when the option is off it keeps whatever list it last held.
	 */
	public static List<InventoryItemSalePriceByTimeSlot> salePricesByTimeSlot;
	/**
	 * The most recent denied-draft-bill toast; each RequestDraftBill5FoodEvent with a non-blank
	 * message replaces it.
	 */
	public static RequestDraftBill5FoodToast draftBillToast;
	/**
	 * Holds "1" when checkKitchenAndBar returns true and "0" otherwise. initAppOptions rewrites it
	 * on every options reload.
	 */
	public static DBOption kitchenBarOption = new DBOption();
	/**
	 * Static, so it follows the latest instance: any instance's onDestroy clears it, even if
	 * another instance was created after it.
	 */
	private static boolean running;
	private FragmentTabHost tabHost;

	/**
	 * Badge text views taken from the tab indicator views. In the reduced tab set only
	 * notificationBadge is found, so serveBadge and receiptBadge stay null and their update paths
	 * return without doing anything.
	 */
	private TextView serveBadge;
	private TextView notificationBadge;
	private TextView receiptBadge;
	/**
	 * Two loading overlays, one per locale. onCreate hides the one that does not fit the current
	 * locale, and the delayed task in fillData hides both once the main layout is ready.
	 */
	private FrameLayout firstLoadingFrame;
	private ConstraintLayout firstLoadingViewVi;
	/**
	 * At most one notification dialog is tracked. showNotificationDialog dismisses a visible one
	 * before showing the next, and onDestroy dismisses it and drops the reference.
	 */
	private NotificationDialog notificationDialog;
	private MISASocket socket;
	private SignalRAndroid signalRClient;
	/**
	 * The license alert currently built. onResume skips a new license check while this alert is
	 * showing, so two alerts do not stack up.
	 */
	LicenseAlert licenseAlert;
	/**
	 * Handed to CheckStateNetworkSvc inside the start intent under the "ResultNetworkListener"
	 * extra. startNetworkCheck rebuilds it on each call.
	 */
	private ResultReceiver networkResultListener;
	/**
	 * Created in fillData. Before that, OnDomainChanged passes null as the receiver extra to
	 * MessageDomainChangeIService.
	 */
	private ResultReceiver domainChangeReceiver;

	/**
	 * True for two seconds after a back press at the root screen; a second press in that window
	 * finishes the activity.
	 */
	private boolean backPressedOnce;
	/**
	 * False between onSaveInstanceState and onResumeFragments. Fragment transactions commit
	 * normally while it is true and use commitAllowingStateLoss otherwise, because a plain commit
	 * after state is saved throws IllegalStateException.
	 */
	private boolean fragmentsResumed;
	/**
	 * Set when checkShiftRecord runs while the screen is not resumed, or when its check throws.
	 * onResume then retries the check.
	 */
	private boolean pendingShiftCheck;
	/**
	 * Set by OnDialogOpenShiftShow. onResume shows the open-shift dialog once, and only if the
	 * user may open a shift; fillData resets it to false during startup.
	 */
	private boolean showOpenShiftDialog;
	/**
	 * True between onResume and onPause. It gates the notification dialog, the out-of-stock
	 * notice, the sync error toast and the shift check, so none of them appear over a hidden
	 * screen.
	 */
	public boolean isResumed;
	/**
	 * Set by a PaymentEmptyMarkerTwo event. The next onResume clears it and pops one level of the
	 * fragment back stack if there is one.
	 */
	private boolean popBackStackPending;
	private final boolean initialized = true;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so toastRefreshTask runs on the UI thread.
	 */
	private final Handler mainHandler = new Handler();

	/**
	 * Receives the reply to CommonService.checkLicense sent from checkLicense. A reply is passed
	 * to handleLicense only when both the response and its data are present; request errors are
	 * just logged.
	 */
	private final IRequestListener<LicenseGerResponse> licenseListener = new IRequestListener<LicenseGerResponse>() {

		@Override
		public void onResponse(LicenseGerResponse response) {
			try {
				if (response != null && response.getData() != null) {
					// Success is judged differently by mode: with the offline server it means
					// errorType 0, otherwise isSuccess(). For example, an offline-server reply
					// with errorType 0 but isSuccess() false still reaches handleLicense.
					if (AppController.isServerOffline ? response.getErrorType() == 0 : response.isSuccess()) {
						LicenseGerData data = response.getData();
						handleLicense(data);
					}
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
		}

		@Override
		public void onError(RequestError errorData, String errorMessage) {
			CommonUtils.logException(new Exception(errorMessage));
		}
	};
	/**
	 * Starts true, so every OnSyncCompletedEvent calls checkAccessTime until fillData or
	 * checkAccessTime clears it. Once false, sync completions stop checking; instead an AccessTime
	 * table change calls checkAccessTime, and a user-role table change may end table processing
	 * early.
	 */
	private boolean accessTimeCheckEnabled = true;
	/**
	 * Built by startNetworkCheck and reused by stopNetworkCheck to stop the same service.
	 */
	private Intent networkIntent;
	/**
	 * Makes onResume skip the license check on the first resume, since the delayed task in
	 * fillData runs that check about a second after layout.
	 */
	private boolean firstResume = true;
	/**
	 * Loaded from the DB option in fillData and on DBOption sync, or set directly by
	 * OnStateNetworkNotifyChangeSetting. When false, startNetworkCheck does not start the service
	 * and NetworkResultReceiver drops every result.
	 */
	private boolean networkMonitorEnabled = false;
	/**
	 * Per-slot and per-area inventory maps. reloadInventoryByPolicy clears them (or recreates them
	 * if null) before each refresh. The time-slot callback only checks that the time-slot map is
	 * non-null before refilling cachedInventory.
	 */
	public static HashMap<String, List<InventoryWrapper>> timeSlotInventoryCache = new HashMap<>();
	public static HashMap<String, List<InventoryWrapper>> areaInventoryCache = new HashMap<>();
	/**
	 * Set when the bind completes. stopNetworkCheck and refreshNetworkCheck only act on the
	 * service through this reference, so they treat a null reference as "not running".
	 */
	private CheckStateNetworkSvc networkService;
	/**
	 * Read from the launching intent. showConnectionStateDialog clears it after its first run, so
	 * the offline-login connection notice appears at most once per activity.
	 */
	private boolean fromOfflineLogin;
	/**
	 * Casts the binder to CheckStateNetworkSvc.LocalBinder to reach the service and keeps the
	 * static serviceConnected flag in step with the connection. A failed cast is printed and
	 * leaves networkService unchanged.
	 */
	private final ServiceConnection networkServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				serviceConnected = true;
				CheckStateNetworkSvc.LocalBinder binder = (CheckStateNetworkSvc.LocalBinder) service;
				networkService = binder.getService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceConnected = false;
		}
	};
	/**
	 * Set when the screen turns off. NetworkResultReceiver uses it to handle the first result
	 * after wake-up differently, then clears it.
	 */
	private boolean screenOff = false;
	public static boolean serviceConnected;
	/**
	 * True after startNetworkCheck binds the service and false after stopNetworkCheck. Screen-on
	 * restarts monitoring only while it is false, which avoids binding twice.
	 */
	private boolean networkServiceBound = false;
	/**
	 * From the launching intent; when false, onCreate calls MobileOrderHelper.reLogin because the
	 * screen was not reached through the login flow.
	 */
	private boolean fromLogin;
	/**
	 * Stops network monitoring when the screen turns off and restarts it on screen-on if it is not
	 * already bound. onStart registers it and onStop unregisters it, so it only acts while the
	 * activity is started.
	 */
	BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					if (!networkServiceBound) {
						startNetworkCheck();
						Log.d("NetworkMonitor", "ACTION_SCREEN_ON");
					}
				}
				if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					stopNetworkCheck();
					screenOff = true;
					Log.d("NetworkMonitor", "ACTION_SCREEN_OFF");
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * Re-shows the sync error toast every 15 seconds while the screen is resumed and a sync error
	 * is still pending. onCreate schedules the first run after 2 seconds and onDestroy removes it.
	 * The repost sits inside the try, so if showing the toast throws, the loop is not rescheduled.
	 */
	private final Runnable toastRefreshTask = new Runnable() {

		@Override
		public void run() {
			try {
				if (MobileTabMainActivity.this.isResumed && toastPending) {
					ImagePrintUtils.showSyncErrorToast(syncToast);
				}
				mainHandler.postDelayed(toastRefreshTask, 15000);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	private MISAToastSync syncToast;
	/**
	 * Set by the generic branch of handleSyncError and cleared by the next successful sync; while
	 * it is set, toastRefreshTask keeps re-showing the error toast.
	 */
	private boolean toastPending;
	/**
	 * Handles the local broadcast sent when a sync run finishes. It splits the result three ways:
	 * success, deleted user data, or any other error.
	 */
	private final BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing extra reads as -1, which then goes through the same comparisons as any
				// other code.
				int syncResult = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
				// On success the changed-table list is applied first, so the order list refresh,
				// the online-only reload event and the returned-item count that follow all read
				// data that is already up to date.
				if (syncResult == EnumSyncErrorType.Success.getValue()) {
					toastPending = false;
					handleSyncIntent(intent);
					OrderListFragment orderListFragment = OrderListFragment.instance;
					if (orderListFragment != null) {
						orderListFragment.refreshCurrentTab();
					}
					if (PermissionManager.getInstance().isOrderOnlineOnly()) {
						EventBus.getDefault().post(new OnReloadDataChanged());
					}
					updateReturnedCount();
				} else if (syncResult == EnumSyncErrorType.DELETE_DATA_USER.getValue()) {
					handleDataUserDeleted();
				} else {
					// Any code other than success or deleted user data goes through
					// handleSyncError before the shared sync error dialog is shown. Three codes
					// force a return to login; the rest only raise the toast.
					handleSyncError(syncResult);
					SyncErrorDialog.getManager().showDialog(MobileTabMainActivity.this);
				}
				// Runs for every result, including success, so a sync error dialog from an earlier
				// failure can be closed once a later sync succeeds.
				SyncErrorDialog.getManager().checkToDimissDialog(syncResult);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Startup: marks the screen running, stores the open time, subscribes to EventBus, then builds
	 * the layout and starts socket, version, re-login, startup and sync checks. Each block has its
	 * own try, so a failure in one is logged and later blocks still run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any try block, so isRunning reports true even if the rest of startup throws.
		running = true;
		try {
			CachedPreferences.getInstance().putLong("TIME_LAST_TIME_OPEN_APP", Calendar.getInstance().getTimeInMillis());
			// Subscribed before the socket, sync and layout work below starts, so events they post
			// can reach this activity's @Subscribe methods.
			EventBus.getDefault().register(this);
			CachedPreferences.getInstance().putBoolean(AppConstants.firstTimeRunKey,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			setContentView(R.layout.mobile_tab_activity);
			AppController.init();

			// Starts true so transactions committed during startup use a normal commit.
			// onSaveInstanceState and onResumeFragments toggle it afterwards.
			fragmentsResumed = true;
			fromOfflineLogin = getIntent().getBooleanExtra("isFromLoginOfflineMode", false);
			fromLogin = getIntent().getBooleanExtra("isFromLogin", false);

			AppController.loadEmployeeRole();
			// Khởi tạo RealtimeSocket
			initRealtimeSocket();
			// Clears any pending shift check; checkShiftRecord sets it again when it cannot run.
			pendingShiftCheck = false;

			AppConfig.screenWidth = CommonUtils.getScreenWidth(this);
			AppConfig.setScreenWidth(AppConfig.screenWidth);
			MSDBManagerEventSourcing.getSingleton();
			MSDBManagerEventSourcing.initEventSoucing(true);

			try {
				if (AppConfig.connectionLogEnabled) {
					MSDBManagerConnectionLog.initConnectionLog(true);
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}

			firstLoadingFrame = this.findViewById(R.id.rlFirstLoading);
			firstLoadingViewVi = this.findViewById(R.id.rlFirstLoadingVi);

			// Only the overlay for the current locale stays visible during the first load.
			if (PermissionManager.getLocale() == NationalLocale.VIETNAM) {
				firstLoadingFrame.setVisibility(View.GONE);
			} else {
				firstLoadingViewVi.setVisibility(View.GONE);
			}

			// Kiem tra version
			AppVersionChecker appVersionChecker = new AppVersionChecker(this);
			appVersionChecker.checkAppVersion();


			// When the screen was not opened by the login flow, the session is re-established with
			// MobileOrderHelper.reLogin.
			if (!fromLogin) {
				MobileOrderHelper.reLogin(this);
			}

			if (CommonUtils.isLoginTypeUnset()) {
				NotificationTracker.tracker.trackEvent(this, "MN-3XCI614", false);
			}

			StartupChecker.check(this, getSupportFragmentManager());

			// Starts a sync of every data type. Its outcome comes back as the local broadcast
			// handled by syncResultReceiver, which onStart registers.
			SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
			VersionChecker.getInstance().setChecking(false);
			SyncErrorDialog.getManager().clear();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		try {
			checkStockUpdateDate();
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

		try {
			// First toast check 2 seconds after creation; toastRefreshTask then reposts itself
			// every 15 seconds.
			mainHandler.postDelayed(toastRefreshTask, 2000);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

		// Đăng ký lại nhận thông báo
		PushNotificationManager.getInstance().registerForNotifications();

		try {
			// Set đăng nhập trạng thái có
			CachedPreferences.getInstance().putBoolean("Is_Login", true);

			// Builds tabs, caches and badges through AsyncLoader; see initMainLayout.
			initMainLayout();

			// Logs an analytics event whose name is built from the offline company code with the
			// fixed suffix "OAM".
			String groupCompanyCode = CommonUtils.getOfflineCompanyCode();

			// f1 bắn lên firebase
			MyApplication.getInstance().getAnalytics().logEvent(String.format("CC_%s_%s", groupCompanyCode, "OAM"), new Bundle());

			// lưu ngôn ngữ theo company
			try {
				String language = PermissionManager.getLocale().getCodeLanguage();
				// Event names get underscores instead of hyphens, so a language code shaped like
				// "xx-YY" is logged as "NC_xx_YY_" followed by the company code.
				language = language.replace("-", "_");
				String companyCode = CommonUtils.getOfflineCompanyCode();

				// f1 bắn lên firebase
				MyApplication.getInstance().getAnalytics().logEvent(String.format("NC_%s_%s", language, companyCode), new Bundle());
			} catch (Exception exception) {
				CommonUtils.logException(exception);
			}

		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

		// Observes the menu book tied to this activity's lifecycle; every new value runs
		// reloadInventoryCache(true) through AsyncLoader.
		MenuBookManager.getInstance().getMenuBook().observe(this, this::onMenuBookChanged);

		try {
			MyApplication.getInstance().refreshUserInfo();
		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}

		CommonService.getInstance().checkLicenseAgreement(CommonUtils.getCachedUserId(),
				new LicenseCheckListener(this));

		try {
			// Fetches the e-invoice templates and saves them as the VAT template only after the
			// business token refresh succeeds. Token or template errors are ignored.
			new CommonService().refreshBusinessToken(this, new RefreshTokenResponse() {
				@Override
				public void onSuccess() {
					EInvoiceService.getInstance().getEInvTemplates(new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
						@Override
						public void onResponse(EInvoiceResponse.EInvoiceResult data) {
							CommonUtils.saveVatTemplate(data);
						}

						@Override
						public void onError(RequestError errorData, String errorMessage) {

						}
					});

				}

				@Override
				public void onError() {

				}
			});

		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		// lấy thông tin tài khoản đăng ký hoá đơn điện tử
		getMeInvoiceResources();
	}

	/**
	 * Teardown in reverse of setup: unsubscribe from push and EventBus, stop the toast loop, clear
	 * the flags, leave table mode, clear AppController, close the socket and network monitor, and
	 * drop the notification dialog. Teardown steps that can throw have their own try, so later
	 * steps still run.
	 */
	@Override
	public void onDestroy() {
        try {
            PushNotificationManager.getInstance().clearSubscriptions();
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        try {
            mainHandler.removeCallbacks(toastRefreshTask);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

		isResumed = false;
		running = false;
		if (syncToast != null) {
			syncToast.cancel();
		}
		// Table mode is switched off and AppController cleared so a later instance begins from
		// restoreCurrentShift rather than from this session's state.
		AppController.setTableMode(false);
		AppController.getInstance().clear();

		try {
			if (socket != null) {
				socket.onDetroy();
			}
			stopNetworkCheck();
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
		// The sync receiver is registered in onStart and unregistered in onStop. Unregistering it
		// again here is harmless.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncResultReceiver);
		if (notificationDialog != null) {
			notificationDialog.dismiss();
			notificationDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Delivered on the posting thread, since no thread mode is set. It only records the request;
	 * the actual back-stack pop waits for onResume, when fragment transactions are allowed.
	 */
	@Subscribe
	public void onEvent(PaymentEmptyMarkerTwo marker) {
		try {
			popBackStackPending = true;
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Only the restaurant name and address options are handled; other option IDs in the list are
	 * ignored. Each matching option reloads all DB options first, so the value read afterwards
	 * from CommonUtils.dbOptionValues is the new one.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventDBOptionChanged(DBOptionChangeEvent event) {
		try {
			// update lại db option value
			List<DBOption> dbOptionChangeList = event.getDbOptionChangeList();
			if (dbOptionChangeList == null) return;
			for (DBOption dbOption : dbOptionChangeList) {

				switch (dbOption.getOptionID()) {
					case "PrintRestaurantName":

						reloadDbOptions();
						String nameCache = CachedPreferences.getInstance().getStringOrNull("CACHE_CURRENT_RESTAURANT_NAME_ON_SERVER");
						String nameServer = CommonUtils.dbOptionValues.getPrintRestaurantName();

						// Caches change only when the server value is non-blank and differs from
						// the cached server value. Both the server copy and the local copy are
						// then overwritten. For example, a cached "A" and a server "B" set both
						// keys to "B"; a blank server value leaves both as they are.
						if (!CommonUtils.isNullOrBlank(nameServer)
								&& !StringUtils.equals(nameServer, nameCache)) {

							// cap nhat lai noi dung cache
							CachedPreferences.getInstance().putString(
									"CACHE_CURRENT_RESTAURANT_NAME_ON_SERVER", nameServer);
							CachedPreferences.getInstance().putString("CACHE_RESTAURANT_NAME_LOCAL", nameServer);
						}
						break;
					case "PrintTitleOther":

						reloadDbOptions();
						String addressCache = CachedPreferences.getInstance().getStringOrNull("CACHE_CURRENT_RESTAURANT_ADDRESS_ON_SERVER");
						String addressServer = CommonUtils.dbOptionValues.getPrintTitleOther();

						// Neu company chua co dia chi -> khong update db
						if (!CommonUtils.isNullOrBlank(addressServer)
								&& !StringUtils.equals(addressServer, addressCache)) {

							// cap nhat lai noi dung cache
							CachedPreferences.getInstance().putString(
									"CACHE_CURRENT_RESTAURANT_ADDRESS_ON_SERVER", addressServer);
							CachedPreferences.getInstance().putString("CACHE_RESTAURANT_ADDRESS_LOCAL", addressServer);
						}
						break;
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Shows the out-of-stock notice only while the screen is resumed and the list holds at least
	 * one ID; events arriving in the background are dropped, not queued.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnSyncListOutOfStock outOfStock) {
		try {
			if (isResumed && outOfStock != null) {
				if (outOfStock.getListID() != null
						&& outOfStock.getListID().size() > 0) {
					CommonUtils.notifyOutOfStockOrders(this,
							outOfStock.getListID());
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so dialogs and toasts gated on isResumed stop at once.
		isResumed = false;
		super.onPause();
		NetworkLogger.getInstance().log(NetworkLogger.NetworkLogEvent.OnPause);
	}

	/**
	 * Each resume checks for restart and updates, maybe re-checks the license, validates sync,
	 * keeps the screen on, and then runs the deferred work queued by the flags. One outer try
	 * covers it all, so an exception skips the remaining steps, including the firstResume reset.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			CommonUtils.checkRestartApp(this);
			checkAppUpdate();
			isResumed = true;
			// Skipped on the first resume, because fillData's delayed task checks the license
			// then, and skipped while a license alert is already showing.
			if (!firstResume && (licenseAlert == null || !licenseAlert.isShowing())) {
				checkLicense();
			}

			startValidateSync();

			CommonUtils.setKeepScreenOn(this);

			ResumeChecker.check();
			// Retries a shift check that was deferred because the screen was not resumed or the
			// check threw.
			if (pendingShiftCheck) {
				checkShiftRecord();
			}
			// The flag is cleared before popping, and the pop only happens when the activity back
			// stack is non-empty. popFragmentBackStack may pop a child stack instead.
			if (popBackStackPending) {
				popBackStackPending = false;
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					popFragmentBackStack();
				}
			}

			CommonUtils.deleteUnusedDataOncePerDay(false);

			try {
				// The open-shift dialog is shown at most once per request, and only when the user
				// has permission to open a shift; without permission the flag stays set for later
				// resumes.
				if (showOpenShiftDialog && PermissionManager.getInstance().canOpenShift()) {
					showOpenShiftDialog();
					showOpenShiftDialog = false;
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}

			NetworkLogger.getInstance().log(NetworkLogger.NetworkLogEvent.OnResume);

			NotificationHelper.refresh();

			firstResume = false;

			try {
				MyApplication.getInstance().refreshUserInfo();
			} catch (Exception exception) {
				CommonUtils.logException(exception);
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	@Override
	protected void onResumeFragments() {
		// Set before super.onResumeFragments so fragments resumed inside that call can commit
		// normally.
		fragmentsResumed = true;
		super.onResumeFragments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Cleared before the state is saved, so transactions from here on use
		// commitAllowingStateLoss.
		fragmentsResumed = false;
		super.onSaveInstanceState(outState);
	}

	/**
	 * Registers the sync result receiver and the screen on/off receiver; onStop removes both, so
	 * sync results arriving while stopped are not handled by this instance.
	 */
	@Override
	protected void onStart() {
		try {
			super.onStart();
			LocalBroadcastManager.getInstance(this).registerReceiver(syncResultReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(screenReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncResultReceiver);
	}

	/**
	 * With no fragment in the container, the call falls through to replaceFragment. Otherwise the
	 * current fragment is hidden, not removed, and the new one is added on top under a back-stack
	 * entry named after its class, so popping shows the hidden one again. Any exception restarts
	 * the app at SplashActivity in a fresh task.
	 */
	@Override
	public void putContentToFragment(Fragment fragment) {
		try {
			FragmentManager manager = getSupportFragmentManager();
			Fragment current = manager.findFragmentById(R.id.realcontentother);
			if (current == null) {
				replaceFragment(fragment);
			} else {
				FragmentTransaction fragmentTransaction = manager.beginTransaction();
				fragmentTransaction.hide(current);
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				fragmentTransaction.add(R.id.realcontentother, fragment);
				fragmentTransaction.addToBackStack(fragment.getClass().getName());
				if (fragmentsResumed) {
					fragmentTransaction.commit();
				} else {
					fragmentTransaction.commitAllowingStateLoss();
				}
			}
		} catch (Exception e) {
			Intent intent = new Intent(MobileTabMainActivity.this, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Replaces whatever is in the container and adds an unnamed back-stack entry, so back restores
	 * the previous content.
	 */
	@Override
	public void replaceFragment(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		if (fragmentsResumed) {
			manager.beginTransaction().replace(R.id.realcontentother, fragment).addToBackStack(null).commit();
		} else {
			manager.beginTransaction().replace(R.id.realcontentother, fragment).addToBackStack(null).commitAllowingStateLoss();
		}
	}

	// region Sync

	public void startValidateSync() {
		// Runs a sync validation that needs no token. Only failures matter: their error type goes
		// through handleSyncError, which may force a return to login.
		try {

			SynchronizeController.getInstance().startValidateSyncDataWithoutToken(new IHandlerServiceReponse() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int errorType, String errorMessage) {
					handleSyncError(errorType);
				}
			});
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * The badge shows the notification count from NotificationHelper, plus the count of data still
	 * waiting to sync when updateSyncCount is true. For example, 3 notifications and 2 pending
	 * sync items show "5"; a total of 0 hides the badge. It returns early when the badge view was
	 * never found.
	 */
	void updateNotificationBadge( boolean updateSyncCount ) {

		try {
			if (notificationBadge == null) {
				return;
			}

			int numNotification = NotificationHelper.getNotificationCount(this);


			// CukCuk Sync count
			if(updateSyncCount) {
				numNotification += SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
			}

			if (numNotification > 0) {
				notificationBadge.setVisibility(View.VISIBLE);
				notificationBadge.setText(String.valueOf(numNotification));

			} else {
				notificationBadge.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Shows the count of unpaid provisional invoices on the receipt tab, or hides the badge for 0
	 * or less; returns early in the reduced tab set, where this badge does not exist.
	 */
	private void updateProvisionalBadge( int numProvisional ) {

		try {
			if (receiptBadge == null) {
				return;
			}

			if (numProvisional > 0) {
				receiptBadge.setVisibility(View.VISIBLE);
				receiptBadge.setText(String.valueOf(numProvisional));

			} else {
				receiptBadge.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Loads returned order details for the first branch and keeps only the top-level ones in
	 * unPreserve. It then groups those by inventory item and posts the size of the grouped list,
	 * which the OnOrderDetailRerveCountChange handler shows on the serve badge.
	 */
	private void updateReturnedCount() {
		try {
			List<OrderDetail> allDetails = SQLiteOrderBL.getInstance().getOrderDetailReturned(CommonUtils.getFirstBranchId());
			List<OrderDetail> unPreserve = new ArrayList<>();
			OrderDetailGrouper grouper = new OrderDetailGrouper();
			OrderDetailUtils.fillTopLevelOrderDetails(allDetails, unPreserve);
			allDetails = grouper.groupOrderDetailsByInventoryItem(unPreserve);
			EventBus.getDefault().post(new OnOrderDetailRerveCountChange(allDetails.size()));
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}


	/**
	 * A successful sync counts notifications only. A failed sync also adds the pending sync items,
	 * so unsent data shows on the badge.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnSyncCompletedEvent event) {
		try {
			if (event.isSuccess()) {
				updateNotificationBadge(false);
			} else {
				refreshNotificationBadge();
			}

			// Kiem tra thoi gian truy cap dung sau khi dong bo xong
			if (accessTimeCheckEnabled) {
				checkAccessTime();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Shorthand for the badge count that includes pending sync items.
	 */
	void refreshNotificationBadge() {
		updateNotificationBadge( true );
	}

	// endregion Sync

	public void showNotificationDialog( NotificationBase notification ) {
		// Shown only while resumed and for a non-null notification. A visible earlier dialog is
		// dismissed first, so only the newest notification is on screen.
		try {
			if (isResumed && notification != null) {
				if (notificationDialog != null && notificationDialog.isVisible()) {
					notificationDialog.dismiss();
				}

				notificationDialog = NotificationDialog.newInstance(notification);
				notificationDialog.show(getSupportFragmentManager(), NotificationDialog.class.getSimpleName());
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Any plain String posted on the bus is treated as a JSON array of changed table names and
	 * processed like a sync result, on the posting thread.
	 */
	@Subscribe
	public void onEvent( String value) {
		try {
			handleChangedTableList(value);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent( OnRingSound event) {
		RingSoundController.getInstance().play(this, new NotificationSound[]{event.getRingSoundType()});
	}

	/**
	 * An employee-info change re-runs the login concurrency check, which can end the session.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread( OnEmployeeInfoChangedEvent event ) {
		try {
			MobileOrderHelper.checkLoginConcurrency(this);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * The deny message is built from the order extension. A blank or null message shows nothing,
	 * and draftBillToast keeps its previous value.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread( RequestDraftBill5FoodEvent event ) {
		try {
			OrderExtension orderExtension = event.getExtensionBase();
			if (orderExtension != null) {
				String message = NotificationFactory.getDenyDraftBillMessage(orderExtension);

				if (!CommonUtils.isNullOrBlank(message)) {
					draftBillToast = new RequestDraftBill5FoodToast(this, message);
					draftBillToast.show();
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * With no current shift record, table mode is switched off. With a record that has a non-empty
	 * ID, it posts ShiftOpenedEvent, switches table mode on and caches the ID under
	 * CURRENT_SHIFT_RECORD. A record with an empty ID changes nothing.
	 */
	private void restoreCurrentShift() {
		try {
			ShiftRecord record = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
			if (record == null) {
				// Tắt chế độ có ca
				AppController.setTableMode(false);
			} else {
				if (!TextUtils.isEmpty(record.getShiftRecordID())) {
					EventBus.getDefault().post(new ShiftOpenedEvent());
					// Bật chế độ có ca
					AppController.setTableMode(true);

					CachedPreferences.getInstance().putString(
							"CURRENT_SHIFT_RECORD",
							record.getShiftRecordID()
					);
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Pops the innermost level first. Fragments are scanned from last to first, and the first one
	 * whose child back stack is non-empty has that child stack popped. Only if none has child
	 * entries is the activity's own stack popped. For example, fragments [A, B] with one child
	 * entry in B pop B's child, not the activity entry.
	 */
	public void popFragmentBackStack() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		fragmentManager.getFragments();

		if (fragmentManager.getBackStackEntryCount() > 0) {
			List<Fragment> fragments = fragmentManager.getFragments();
			// lấy danh sách các backstack trong của fragment (con của fragment transaction đang ở trên cùng) và gọi pop
			for (int i = fragments.size() - 1; i >= 0; i--) {
				FragmentManager childFragmentManager = fragments.get(i).getChildFragmentManager();
				if (childFragmentManager.getBackStackEntryCount() > 0) {
					childFragmentManager.popBackStack();
					return;
				}
			}
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Delivered on the posting thread. A total above 0 shows it on the serve badge and 0 hides it;
	 * nothing happens in the reduced tab set, where the badge is null.
	 */
	@Subscribe
	public void onEvent( OnOrderDetailRerveCountChange count ) {
		try {
			if (serveBadge != null) {
				if (count.getTotal() > 0) {
					serveBadge.setVisibility(View.VISIBLE);
					serveBadge.setText(String.valueOf(count.getTotal()));
				} else {
					serveBadge.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread( OrderDetailServeSyncData orderDetailServeSyncData ) {
		// Sends the cooked detail list as JSON to MessageServeItemService, which is started once
		// per event.
		if (orderDetailServeSyncData != null) {
			try {
				Intent orderDetailServeSyncData1 = new Intent(this, MessageServeItemService.class);
				orderDetailServeSyncData1.putExtra(
						"DetailCookList",
						GsonHelper.getGson().toJson(orderDetailServeSyncData.getDetailCookedList()));
				this.startService(orderDetailServeSyncData1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A bare DBOption posted on the bus reapplies the order buttons and refreshes the order list.
	 */
	@Subscribe
	public void onEvent(DBOption dbOption) {
		try {
			applyDBOption(dbOption);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Static so syncCasherOrOrderOption and the Kitchen-table branch can share it. It reloads the
	 * order buttons for the given option, then refreshes the order list only if its instance
	 * currently exists.
	 */
	private static void applyDBOption(DBOption dbOption) {
		try {
			CommonUtils.loadOrderButtons(MyApplication.getContext(), dbOption);
			OrderListFragment orderListFragment = OrderListFragment.instance;
			if (orderListFragment != null)
				orderListFragment.refreshOnStart();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Subscribe
	public void onEvent(OnProvisionalVoucherCountChangeEvent event) {
		try {
			// Forwards the posted count straight to the receipt-tab badge.
			updateProvisionalBadge( event.count );
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnNotificationChange event) {
		try {

			// Any non-null change recounts the badge, including the items still waiting to sync.
			if( event != null ) {
				refreshNotificationBadge();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Turning the notice on starts monitoring. Turning it off stops the service and posts a
	 * network state whose connected and online flags are true and whose third flag is false, plus
	 * an offline-setting change, so listeners drop any no-connection display.
	 */
	@Subscribe
	public void onEvent( OnStateNetworkNotifyChangeSetting event ) {
		try {

			if( event != null ) {
				if( event.isOn() ) {
					networkMonitorEnabled = true;
					startNetworkCheck();
				} else {
					networkMonitorEnabled = false;
					stopNetworkCheck();
					EventBus.getDefault().post( new OnStateNetworkChanged(true, true, false, 0, "") );
					EventBus.getDefault().post( new OnConnectionOfflineSettingChanged() );
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnDialogOpenShiftShow event) {
		try {
			// Only records the request; onResume shows the dialog, because a dialog cannot be
			// shown safely while the screen is paused.
			showOpenShiftDialog = true;
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	@Subscribe
	public void onEvent( OnDomainChanged event ) {
		try {

			// The receiver is the LoginRedirectReceiver created in fillData, or null if the event
			// arrives before then.
			Intent messageDomainChangeIService = new Intent(this, MessageDomainChangeIService.class);
			messageDomainChangeIService.putExtra("DomainChangedReceiver", domainChangeReceiver);
			this.startService(messageDomainChangeIService);

		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/** Whether the main screen is open (created and not yet destroyed). */
	public static boolean isRunning() {
		return running;
	}

	/**
	 * These static getters read CommonUtils.dbOptionValues on each call, so they reflect the most
	 * recently loaded options. isMapTabEnabled returns true unconditionally, so the map tab in
	 * setupFullTabs depends only on the two saved preferences.
	 */
	public static boolean isMergeTableAllowed() {
		return CommonUtils.dbOptionValues.isOptionAllowMergeTable();
	}

	public static boolean isSalePolicyByTimeSlot() {
		return CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot();
	}

	public static boolean isMapTabEnabled() {
		return true;
	}

	public static boolean isTableSelectRequired() {
		return CommonUtils.dbOptionValues.isRequiredSelectTableWhenOD();
	}

	public static boolean isVatForShip() {
		return CommonUtils.dbOptionValues.isVATForShip();
	}

	/**
	 * Moves handling of realtime messages onto the UI thread, where the handlers show dialogs,
	 * update badges and play sounds. The SignalR path uses the first dispatcher and the socket
	 * path the second.
	 */
	private void dispatchChangedTables(ChangedTablesResponse event){
		runOnUiThread(()-> handleChangedTables(event));
	}

	private void dispatchChangedTablesUi(ChangedTablesResponse event){
		runOnUiThread(()-> handleChangedTables(event));
	}

	@Override
	public MISASocket getSocket() {
		return socket;
	}

	/**
	 * Any new menu book value rebuilds the inventory caches through AsyncLoader; the menu book
	 * object itself is not read.
	 */
	private void onMenuBookChanged(MenuBook menuBook){
		reloadInventoryCache(true);
	}

	/**
	 * Accept sets CACHED_MUST_OPEN_SHIFT and opens CloseShiftActivity with KEY_LOG_OUT false, so
	 * closing the shift does not end the session. Cancel logs out, so the user cannot stay on this
	 * screen with the shift left open.
	 */
	private void showCloseShiftDialog(){
		DialogUtils.showConfirmDialogWithCallback(this, getString(R.string.url_app),
				getString(R.string.close_shift_message_confirm_close_shift),
				getString(R.string.common_dialog_btn_ok),
				getString(R.string.common_dialog_btn_cancel),
				new DialogUtils.IConfirmDialog() {
					@Override
					public void onClickAccept() {
						try {
							CachedPreferences.getInstance().putBoolean("CACHED_MUST_OPEN_SHIFT", true);
							Intent intent = new Intent(MobileTabMainActivity.this, CloseShiftActivity.class);
							intent.putExtra("KEY_LOG_OUT", false);
							startActivity(intent);
						} catch (Exception ex) {
							CommonUtils.logException(ex);
						}
					}

					@Override
					public void onClickCancel() {
						try {
							logout();
						} catch (Exception ex) {
							CommonUtils.logException(ex);
						}
					}
				});
	}

	private static void reloadSalePolicy(){
		try {
			loadSalePolicyByTimeSlot();
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Reloads the per-time-slot prices only while that policy is on, then logs the web-view
	 * version together with the option value.
	 */
	private static void loadSalePolicyByTimeSlot() {
		try {
			if (isSalePolicyByTimeSlot()) {
				salePricesByTimeSlot = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
			}
			MISALogger.log("Version App: " + AppConfig.webViewVersion
					+ "______isApplySalePolicyByTimeSlot: " + isSalePolicyByTimeSlot(), new StackTraceElement[0]);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Rebuilds InventoryItemCache by the first policy that applies: time slots, then areas, then
	 * one default entry. For example, with the time-slot option on and three slots, there are
	 * three refreshes of type TIME_SLOT. With the area option on and no areas, there is one
	 * refresh of type AREA under the all-zero ID. With neither option on, there is one TIME_SLOT
	 * refresh under that same ID.
	 */
	private static void reloadInventoryByPolicy() {
		try {
			final SalePolicyHelper helper = new SalePolicyHelper();
			List<TimeSlot> timeSlots = helper.getTimeSlots
					(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));

			if (timeSlotInventoryCache == null) {
				timeSlotInventoryCache = new HashMap<>();
			} else {
				timeSlotInventoryCache.clear();
			}

			if (areaInventoryCache == null) {
				areaInventoryCache = new HashMap<>();
			} else {
				areaInventoryCache.clear();
			}

			// The time-slot branch also needs at least one slot for the branch cached under
			// Cache_BranchID; with none, the area or default branch runs instead.
			if (isSalePolicyByTimeSlot() && timeSlots != null && !timeSlots.isEmpty()) {
				// Quét toàn bộ khung giờ bán lưu lên bộ nhớ đệm.

				for (TimeSlot timeSlot : timeSlots) {
					InventoryItemCache.refreshAllCaches(
							timeSlot.getTimeSlotID(),
							InventoryItemCache.SalePriceType.TIME_SLOT
					);
				}
			} else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
				// Quét toàn bộ khu vực để lưu chính sách bán hàng từng khu vực
				// lên bộ nhớ đệm
				List<Area> areas = SQLiteAreaBL.getInstance().getAllArea();
				if (areas != null && !areas.isEmpty()) {
					for (Area area : areas) {
						InventoryItemCache.refreshAllCaches(
								area.getAreaID(),
								InventoryItemCache.SalePriceType.AREA
						);
					}
				} else {
					// Trường hợp không có khu vực
					InventoryItemCache.refreshAllCaches(
							"00000000-0000-0000-0000-000000000000",
							InventoryItemCache.SalePriceType.AREA
					);
				}
			} else {
				InventoryItemCache.refreshAllCaches(
						"00000000-0000-0000-0000-000000000000",
						InventoryItemCache.SalePriceType.TIME_SLOT
				);
			}


		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}
	/**
	 * With userTriggered true, the work is handed to AsyncLoader with an empty fillData and
	 * cachedInventory is cleared in place. With false, it runs on the calling thread and swaps in
	 * a new empty list; initMainLayout's loadData uses this form because it is already inside an
	 * AsyncLoader task.
	 */
	private void reloadInventoryCache(boolean userTriggered) {
		try {
			if (userTriggered) {
				AsyncLoader.execute(null, new ILoadDataAsync() {
					@Override
					public void fillData() {

					}

					@Override
					public void loadData() {
						try {
							if (cachedInventory == null) {
								cachedInventory = new ArrayList<>();
							}
							cachedInventory.clear();
							reloadInventoryByPolicy();
						} catch (Exception ex) {
							CommonUtils.logException(ex);
						}
					}
				});
			} else {
				cachedInventory = new ArrayList<>();

				reloadInventoryByPolicy();
			}

		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Reads every option row and hands it to AppController, which the dbOptionValues readers used
	 * below rely on.
	 */
	private void reloadDbOptions() {
		try {
			List<DBOption> dbOptions = SQLiteDBOptionBL.getInstance().getAllDBOption();
			AppController.getInstance().setDBOptions(dbOptions);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Seeds the location table from the bundled asset data/LocationDefault.json only when the
	 * table is empty, and only when the asset parses to a non-empty list; later calls leave
	 * existing rows alone.
	 */
	private void loadDefaultLocations() {
		try {
			if( SQLiteLocationBL.getInstance().isEmpty() ) {
				final String json = CommonUtils.readAssetFile(MyApplication.getContext(), "data/LocationDefault.json");

				Type type = new TypeToken<List<Location>>(){}.getType();
				List<Location> obj = null;
				if( !TextUtils.isEmpty(json) ) {
					obj = GsonHelper.getGson().fromJson(json, type);
					if( !CommonUtils.isListEmpty(obj) ) {
						SQLiteLocationBL.getInstance().insertListLocations( obj );
					}
				}
			}
		} catch( Exception ex ) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Static, so it can run from loadData and from the DBOption sync branch. It loads all options
	 * into AppController, installs the time-slot change callback, records whether kitchens and
	 * bars exist, and reloads the table list.
	 */
	public static void initAppOptions(){
		try {
			SQLiteOrderBL.getInstance().getInvoiceNo();
			List<DBOption> dbOptionList = SQLiteDBOptionBL.getInstance().getAllDBOption();
			AppController.getInstance().setDBOptions(dbOptionList);

			AppController.getInstance().setOnChangedAppController(new AppController.OnChangedAppController() {
				@Override
				public void onChangedTimeSlot() {
					// When the time-slot policy is off, the slot name is cleared and
					// cachedInventory is refilled in place from the TIME_SLOT cache under the
					// all-zero ID. When it is on, the slot prices and every policy cache are
					// rebuilt instead.
					try {
						if(!isSalePolicyByTimeSlot()){
							if(SalePriceCache.timeSlotName != null) {
								SalePriceCache.timeSlotName = null;
							}
							if(timeSlotInventoryCache != null) {
								List<InventoryWrapper> newInventory =
										InventoryItemCache.getInventoryWrappers("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
								if(cachedInventory != null) {
									cachedInventory.clear();
									cachedInventory.addAll(newInventory);
								}
							}
						}else {

							reloadSalePolicy();
							reloadInventoryByPolicy();
						}

					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});

			// check xem co bep hay ko
			boolean isSend;
			isSend = checkKitchenAndBar();
			if (isSend)
				kitchenBarOption.setOptionValue("1");
			else
				kitchenBarOption.setOptionValue("0");

			// check xem co table - bố cục bàn chưa
			cachedTables = SQLiteSynchronizeConfig.getInstance().checkTableIsDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Also stores the result in AppController.isDefaultPocOn, which the Kitchen-table sync branch
	 * compares against to detect a change. Returns false if the query throws.
	 */
	public static boolean checkKitchenAndBar() {
		try {

			boolean isKitchenAndBar = SQLiteOrderBL.getInstance().isKitchenAndBar();
			Log.e("isSend",isKitchenAndBar + "");

			AppController.isDefaultPocOn = isKitchenAndBar;

			return isKitchenAndBar;
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

		return false;
	}

	/**
	 * Keeps lastUpdateStockDate at the current business day. The branch's start time decides when
	 * a new day begins, and the value is rewritten only when that day changes.
	 */
	private void checkStockUpdateDate() {
		try {
			String startHouse = SQLiteInventoryItemBL.getInstance().GetDateTimeStart(
					CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
			String lastStockUpdate = CachedPreferences.getInstance().getStringOrNull(
					"lastUpdateStockDate");
			Calendar currentDate = CommonUtils.getGmtCalendar();
			Calendar startHQDate = DateUtils2.parseDate(startHouse, "yyyy-MM-dd hh:mm:ss");

			Calendar calendarCompare = Calendar.getInstance();
			int hourCompare = currentDate.get(Calendar.HOUR_OF_DAY);
			// Before the start hour stored for the branch, this moves the compare time back to the
			// previous day, which is still the current business day.
			if (hourCompare < startHQDate.get(Calendar.HOUR_OF_DAY)) {
				// Calendar is lenient by default, so on the first of a month DAY_OF_MONTH - 1
				// becomes 0 and rolls back to the last day of the previous month.
				calendarCompare.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH) - 1,
						currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), currentDate.get(Calendar.SECOND));
			} else {
				calendarCompare = currentDate;
			}

			// With no stored value the compare time is saved at once. Otherwise it is saved only
			// when its day-of-year differs from the stored one, so repeated launches on the same
			// business day leave it unchanged.
			if (TextUtils.isEmpty(lastStockUpdate)) {
				saveLastStockUpdate(calendarCompare);

			} else {
				Calendar lastUpdateDateTime = DateUtils2.parseDate(lastStockUpdate, "yyyy-MM-dd hh:mm:ss");

				if (calendarCompare.get(Calendar.DAY_OF_YEAR) != lastUpdateDateTime.get(Calendar.DAY_OF_YEAR)) {
					saveLastStockUpdate(calendarCompare);
				}
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Written with the same "yyyy-MM-dd hh:mm:ss" pattern that checkStockUpdateDate uses to parse
	 * it back.
	 */
	private void saveLastStockUpdate(Calendar currentDate) {
		try {
			CachedPreferences.getInstance().putString("lastUpdateStockDate",
					DateUtils2.formatDate(currentDate.getTime(), "yyyy-MM-dd hh:mm:ss"));
		} catch( Exception ex ) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Picks the order option for ORDER and ORDER_PAYMENT roles and the cashier option for any
	 * other role. It reapplies the buttons when the value differs from CommonUtils.dbOption
	 * ignoring case, or when no option was cached yet; in that case the new one is cached first.
	 */
	private void syncCasherOrOrderOption() {

		try {
			DBOption dbOption = null;
			if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT) {
				// lay tuy chon order
				dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getContext().getString(R.string.db_option_id_order));

			} else {
				// Lay tuy chon casher
				dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getContext().getString(R.string.db_option_id_casher));

			}

			if (dbOption != null) {
				if (CommonUtils.dbOption != null) {
					if (!CommonUtils.dbOption.getOptionValue().equalsIgnoreCase(dbOption.getOptionValue())) {
						applyDBOption(dbOption);
					}
				} else {
					CommonUtils.dbOption = dbOption;
					applyDBOption(dbOption);
				}
			}


		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

	}

	/**
	 * Routes each realtime message by event type: new booking delivery, online order (new or
	 * cancelled), self booking (either kind), or manager feedback. Any other type is treated as a
	 * payment message and matched on provider code ignoring case; three provider codes each post
	 * their own payment event and an unknown code posts nothing.
	 */
	private void handleChangedTables(ChangedTablesResponse event) {
		try {
			if (event.getEventType() == OnlineOrderNotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) {
				handleNewBookingDelivery(event);

			} else if (event.getEventType() == OnlineOrderNotificationType.HAS_NEW_ORDER_ONLINE.getType()
					|| event.getEventType() == OnlineOrderNotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
				handleNewOrderOnline(event);

			} else if (event.getEventType() == OnlineOrderNotificationType.HAS_NEW_SELF_BOOKING.getType()
					|| event.getEventType() == OnlineOrderNotificationType.HAS_NEW_SELF_BOOKING_FOREIGN.getType()) {
				handleSelfBooking(event);

			} else if(event.getEventType() == OnlineOrderNotificationType.MANAGER_PUSH_FEEDBACK.getType()){
			    EventBus.getDefault().post(new OnEventFeedBackManager(event.getData()));

            } else {   //momo
                if(event.getProviderCode().equalsIgnoreCase("MoMo"))
                    EventBus.getDefault().post(new OnEventPaymentMoMo(event.getData()));
                else if(event.getProviderCode().equalsIgnoreCase("TECHCOMBANKVIETQR"))
                    EventBus.getDefault().post(new OnEventPaymentTCB(event.getData()));
                else if(event.getProviderCode().equalsIgnoreCase("VIETINBANK"))
                    EventBus.getDefault().post(new OnEventPaymentVTB(event.getData()));
            }
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Parses the data as a booking-delivery notification. Only BOOKING or CANCEL_BOOKING status
	 * stores a notification, updates the badge, shows the dialog and plays the sound. The
	 * list-changed event is posted for every message, even ones that parse to null.
	 */
	final void handleNewBookingDelivery(ChangedTablesResponse event) {
		try {
			String data = event.getData();

			NewBookingDeliveryNotification bookingDeliveryNotification = GsonHelper.getGson().fromJson(
					data, NewBookingDeliveryNotification.class
			);

			if (bookingDeliveryNotification != null
					&& (bookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.BOOKING.getType()
					|| bookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType())) {

				NotificationBase notification = NotificationFactory.buildBookingDeliveryNotification(bookingDeliveryNotification);
				if (notification != null) {
					NotificationDB.getInstance().insert(notification);

					updateNotificationBadge( true );
					showNotificationDialog(notification);
					RingSoundController.getInstance().play(this, new NotificationSound[]{NotificationSound.FIVE_FOOD_SOUND, NotificationSound.NONE});
				}
			}
			EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Parses the data as a partner order notification. If the matching delivery order exists and
	 * the partner state is FAILED or CANCELLED (ignoring case), the order is saved as cancelled
	 * and its notifications are deleted. In that case the new notification is shown and sounded
	 * but not stored or counted on the badge.
	 */
	final void handleGrabOrderNotification(ChangedTablesResponse event) {
		try {
			String data = event.getData();

			GrabOrderNotification grabOrderNotification = GsonHelper.getGson().fromJson(data, GrabOrderNotification.class);

			Order existed = SQLiteOrderBL.getInstance().getOrderByFoodOrderDeliveryID(grabOrderNotification.getFoodOrderDeliveryID());
			// nếu lỗi
			boolean hasFailed = false;
			if (existed != null && (
					grabOrderNotification.getPartnerOrderState().equalsIgnoreCase("FAILED") ||
							grabOrderNotification.getPartnerOrderState().equalsIgnoreCase("CANCELLED"))) {
				existed.setOrderStatus(OrderStatus.CANCELED.getValue()); // Trạng thái đơn bị hủy
				SQLiteOrderBL.getInstance().saveOrder(existed, true);
				// Xóa thong bao neu huy
				SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(grabOrderNotification.getFoodOrderDeliveryID());
				hasFailed = true;
			}

			NotificationBase notification = NotificationFactory.buildGrabOrderNotification(grabOrderNotification);
			if (notification != null) {

				if (!hasFailed) {
					NotificationDB.getInstance().insert(notification);
					updateNotificationBadge( true );
				}

				showNotificationDialog(notification);

				RingSoundController.getInstance().play(this, new NotificationSound[]{NotificationSound.FIVE_FOOD_SOUND, NotificationSound.NONE});
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Unlike the other handlers there is no status filter: every self-booking message is stored,
	 * shown and sounded before the self-booking list is told to reload.
	 */
	final void handleSelfBooking(ChangedTablesResponse event) {
		try {
			NotificationBase notification = NotificationFactory.buildSelfBookingNotification(
					GsonHelper.getGson().fromJson(event.getData(), NewOrderOnlineNotification.class));
			NotificationDB.getInstance().insert(notification);
			showNotificationDialog(notification);
			RingSoundController.getInstance().play(this, new NotificationSound[]{NotificationSound.FIVE_FOOD_SOUND, NotificationSound.NONE});
			EventBus.getDefault().post(new OnEventSelfBookingListChanged());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Resets VersionChecker before each round so update and notification checks run again on every
	 * resume, then shows any dialogs those checks left pending.
	 */
	private void checkAppUpdate() {
		try {
			VersionChecker.getInstance().reset();
			VersionChecker.getInstance().checkUpdate(this, this);
			VersionChecker.getInstance().checkNotification(this, this);
			VersionChecker.getInstance().showPendingDialogs(this, getSupportFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Restaurant type 3 or 4 from the loaded options is compared with the quick-service flag in
	 * the database. When they disagree, for example type 3 with the flag false, the login screen
	 * is opened.
	 */
	private void checkRestaurantType() {
		try {
			boolean isQuickService = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
			if ((CommonUtils.dbOptionValues.getRestaurantType() == 3
					|| CommonUtils.dbOptionValues.getRestaurantType() == 4) != isQuickService) {
				startActivity(new Intent(this, LoginActivity.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only while resumed, otherwise it queues itself through pendingShiftCheck for onResume.
	 * When no current shift record exists, it posts ShiftClosedEvent and shows the closed-shift
	 * dialog, whose buttons do nothing more. A failure re-queues the check.
	 */
	private void checkShiftRecord() {
		if (isResumed) {
			pendingShiftCheck = false;
			try {
				if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
					EventBus.getDefault().post(new ShiftClosedEvent());
					new MobileConcurrencyDialog(this, PushEventType.CLOSED_SHIFT, null,
							new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
								@Override
								public void onCancel( PushEventType eventType ) {
								}

								@Override
								public void onOK( PushEventType eventType ) {
								}
							}).show(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
				pendingShiftCheck = true;
			}
		} else {
			pendingShiftCheck = true;
		}
	}

	/**
	 * Cancel leaves table mode off. Accept switches table mode on and closes the dialog only when
	 * opening succeeded; on failure an error message appears and the dialog stays open for another
	 * try.
	 */
	private void showOpenShiftDialog() {
		try {
			OpenShiftDialog dialog = new OpenShiftDialog();
			dialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {

				@Override
				public void onClickCancel( OpenShiftDialog dialog ) {
					try {
						AppController.setTableMode( false );
						dialog.dismiss();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onClickAccept( OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean result ) {
					try {
						if (result) {
							AppController.setTableMode(true);
							dialog.dismiss();
						} else {
							new MessageDialog2(MobileTabMainActivity.this, getResources().getString(R.string.common_msg_error)).show();
						}
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}

				@Override
				public void onForceFinish( OpenShiftDialog dialog ) {

				}
			});
			dialog.show(getSupportFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Admins get the invoice content settings, and a failed save logs them out. Other users see a
	 * message with a single close button that also logs out, so the session cannot go on without
	 * the tax information.
	 */
	private void showInvoiceContentSetting() {
		try {

			if (CommonUtils.hasAdminRole())
				new InvoiceContentSettingDialog(null, new InvoiceContentSettingDialog.IResult() {
					@Override
					public void saveFailed() {
						try {

							logout();

						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}

					@Override
					public void saveSuccess() {

					}
				}).show(getSupportFragmentManager());
			else {
				//Hiển thị thông báo lỗi không có quyền đăng ký MST
				ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.contact_admin_forr_register_tax_infor), new OnClickDialogListener() {
					@Override
					public void clickButtonPositive(int id) {
						try {
							logout();

						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}

					@Override
					public void clickButtonNegative(int id) {

					}
				});
				dialog.setTitleText(getString(R.string.concurency_dialog_title));
				dialog.setHideCancelButton(true);
				dialog.setShowCloseButton(false);
				dialog.setPositiveText(getString(R.string.common_close));
				dialog.show(getSupportFragmentManager());
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Shows the inactive-device message with only a close button; closing logs out.
	 */
	private void showDeviceInactiveDialog() {
		try {
			ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.device_inactive), new OnClickDialogListener() {
				@Override
				public void clickButtonPositive(int id) {
					try {
						logout();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void clickButtonNegative(int id) {

				}
			});
			dialog.setTitleText(getString(R.string.concurency_dialog_title));
			dialog.setHideCancelButton(true);
			dialog.setShowCloseButton(false);
			dialog.setPositiveText(getString(R.string.common_close));
			dialog.show(getSupportFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Cannot be cancelled. The positive button opens the upgrade URL in a browser and leaves the
	 * dialog open. The negative button and closing both log out, so the session cannot go on with
	 * this package.
	 */
	private void showStarterUpgradeDialog(String upgradeLink) {
		ConfirmDialog dialog = new ConfirmDialog(this,
				getString(R.string.message_dialog_license_procduct_is_starter),
				getString(R.string.license_upgrade_pakage_code),
				getString(R.string.common_btn_close), null);
		dialog.setTitleText(getString(R.string.register_dialog_title));
		dialog.setEmphasis(true);
		dialog.setHideCancelButton(true);
		dialog.setCancelable(false);
		dialog.setClickListener(new OnClickDialogListener() {
			@Override
			public void clickButtonNegative(int id) {
				logout();
				dialog.dismiss();
			}

			@Override
			public void clickButtonPositive(int id) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(CommonService.getInstance().getUpgradeUrl(upgradeLink)));
					startActivity(browserIntent);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
		dialog.setOnDialogClosedListener(new ConfirmDialog.OnDialogClosedListener() {
			@Override
			public void onClosed(ConfirmDialog closedDialog) {
				logout();
				dialog.dismiss();
			}
		});
		dialog.show(getSupportFragmentManager());
	}

	/**
	 * Used when the license data is missing. Both accept and cancel log out before closing the
	 * alert.
	 */
	public void showExpiredLicenseAlert( Context context, FragmentManager fragmentManager ) {
		try {
			String sButton = context.getString(R.string.license_title_case_over_day_30_day);
			String message = context.getString(R.string.license_alert_msg_content_expried_20_day_alert);

			Context contextChange = context;
			final LicenseAlert licenseAlert = new BranchLicenseAlert(contextChange, sButton, message, false);
			licenseAlert.setListener(new IButtonLicenseAlertListener() {
				@Override
				public void onAccept( View view, boolean isRegister, boolean closeApp ) {
					try {
						logout();
						licenseAlert.closeAlert();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onCancel( boolean closeApp ) {
					try {
						logout();
						licenseAlert.closeAlert();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
			licenseAlert.showAlert();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Days remaining and days over come from the branch entry. If licenseBranch is null, the
	 * getter throws, the exception is logged, and no alert appears. Vietnamese companies get the
	 * branch alert with its turn-off setting; others get the expired alert.
	 */
	private void showBranchLicenseAlert( LicenseBranchInfo licenseBranch, LicenseGerData licenseGerData ) {
		try {
			LicenseData licenseData = licenseGerData.getLicenseData();
			String productPackName = licenseData.getProductPackCode();
			int remainDay = licenseBranch.getRemainDay();
			int overDay = licenseBranch.getOverDay();

			if (LicenseChecker.isVietnamCompany(licenseData)) {
				licenseAlert = new BranchLicenseAlert(MobileTabMainActivity.this, productPackName, remainDay, overDay, licenseBranch.isNotifyAllowTurnOff());
			} else {
				licenseAlert = new ExpiredLicenseAlert(MobileTabMainActivity.this, productPackName, remainDay, overDay);
			}

			licenseAlert.setListener(new IButtonLicenseAlertListener() {
				@Override
				public void onAccept( View view, boolean isRegister, boolean closeApp ) {
					try {
						String link = "";
						LinkedHashMap<String, String> mapSUP = SupportConfig.getSupportMap();
						// When the support map's NATIONAL_SUPPORT equals the Vietnamese or OTHER
						// language value, the license's register link (when isRegister) or payment
						// link is used. Otherwise the link is built as a www address from
						// WEBSITE_SUPPORT.
						if (TextUtils.equals(mapSUP.get("NATIONAL_SUPPORT"), AppLanguage.VIETNAMESE.getValue()) ||
								TextUtils.equals(mapSUP.get("NATIONAL_SUPPORT"), AppLanguage.OTHER.getValue())) {
							if (isRegister) {
								link = licenseData.getRegisterLink();
							} else {
								link = licenseData.getPaymentLink();
							}
						} else {
							link = String.format("http://www.%s", mapSUP.get("WEBSITE_SUPPORT"));
						}

						// The browser opens in both cases. With closeApp the session ends first
						// through logout; without it only the alert closes.
						if (closeApp) {
							logout();
						} else {
							licenseAlert.closeAlert();
						}

						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						browserIntent.setData(Uri.parse(link));
						startActivity(browserIntent);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onCancel( boolean closeApp ) {
					try {
						if (closeApp) {
							logout();
						} else {
							licenseAlert.closeAlert();
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});

			licenseAlert.showAlert();

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void showLicenseAlert( LicenseGerData licenseGerData, LicenseBranchInfo licenseBranch) {
		try {
			LicenseData licenseData = licenseGerData.getLicenseData();
			String productPackName = licenseData.getProductPackCode();

			// Branch values override the license-wide ones when a branch entry exists; otherwise
			// the license's own remain days, over days and turn-off setting are used.
			int remainDay = 0;
			int overDay = 0;
			boolean notifyTurnOffEnable = false;

			if (licenseBranch != null) {
				remainDay = licenseBranch.getRemainDay();
				overDay = licenseBranch.getOverDay();
				notifyTurnOffEnable = licenseBranch.isNotifyAllowTurnOff();
			} else {
				remainDay = licenseData.getRemainDay();
				overDay = licenseData.getOverDay();
				notifyTurnOffEnable = licenseData.isNotifyAllowTurnOff();
			}
			if (LicenseChecker.isVietnamCompany(licenseData)) {
				licenseAlert = new BranchLicenseAlert(MobileTabMainActivity.this, productPackName, remainDay, overDay, notifyTurnOffEnable);
			} else {
				licenseAlert = new ExpiredLicenseAlert(MobileTabMainActivity.this, productPackName, remainDay, overDay);
			}

			licenseAlert.setListener(new IButtonLicenseAlertListener() {
				@Override
				public void onAccept( View view, boolean isRegister, boolean closeApp ) {
					try {
						String link = "";
						LinkedHashMap<String, String> mapSUP = SupportConfig.getSupportMap();
						if (TextUtils.equals(mapSUP.get("NATIONAL_SUPPORT"), AppLanguage.VIETNAMESE.getValue()) ||
								TextUtils.equals(mapSUP.get("NATIONAL_SUPPORT"), AppLanguage.OTHER.getValue())) {
							if (isRegister) {
								link = licenseData.getRegisterLink();
							} else {
								link = licenseData.getPaymentLink();
							}
						} else {
							link = String.format("http://www.%s", mapSUP.get("WEBSITE_SUPPORT"));
						}

						if (closeApp) {
							logout();
						} else {
							licenseAlert.closeAlert();
						}

						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						browserIntent.setData(Uri.parse(link));
						startActivity(browserIntent);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onCancel( boolean closeApp ) {
					try {
						if (closeApp) {
							logout();
						} else {
							licenseAlert.closeAlert();
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});

			licenseAlert.showAlert();

		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Two-phase startup. loadData does the database work: options, the current employee, sale
	 * prices, inventory caches, the returned count and default locations. fillData then builds the
	 * fragments, tabs, badges, shift state, network monitor and the dialogs that depend on them.
	 * Each phase has its own try, so a failure in one is logged and does not stop the other.
	 */
	private void initMainLayout() {
		try {
			AsyncLoader.execute(null, new ILoadDataAsync() {

				@Override
				public void loadData() {
					try {
						// Option visibility is refreshed before initAppOptions and the sale policy
						// reload, which read the loaded options.
						CommonUtils.refreshVisibleOptions();

						// check cai dat tuy chon chung cho order - thanh toan
						initAppOptions();
						// Get employee
						AppController.currentEmployee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(CommonUtils.getCachedUserId());

						// Tải lại các chính sách bán theo khung giờ
						reloadSalePolicy();
						// Tải dữ liệu thực đơn mới
						reloadInventoryCache(false);
						updateReturnedCount();
						// Lay du danh sach vi tri
						loadDefaultLocations();
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}

				@Override
				public void fillData() {
					try {
						// check time zone server and client
						checkTimeZone();

						PrintOrderParentFragment parent = new PrintOrderParentFragment();
						// Print fragments are added to frMain by class-name tag with
						// commitAllowingStateLoss, so adding them does not throw if state was
						// already saved. The item-print fragment is added only with that
						// permission.
						getSupportFragmentManager().beginTransaction()
								.add(R.id.frMain, parent,
										PrintOrderParentFragment.class.getSimpleName()).commitAllowingStateLoss();

						// kiểm tra người dùng có quyền in theo mặt hàng không
						if (PermissionManager.getInstance().hasPrintCheckItemPermission()) {
							PrintCheckItemFragment itemFragment = new PrintCheckItemFragment();
							getSupportFragmentManager().beginTransaction()
									.add(R.id.frMain, itemFragment,
											PrintCheckItemFragment.class.getSimpleName()).commitAllowingStateLoss();
						}

						// Online-order-only users get the two-tab layout; everyone else gets the
						// full set with serve and receipt badges.
						if (PermissionManager.getInstance().isOrderOnlineOnly()) {
							setupReducedTabs();
						} else {
							setupFullTabs();
						}

						refreshNotificationBadge();

						// cập nhật badge number của tiếp nhận tạm tính
						int numProvisional = SQLiteSAInvoiceBL.getInstance().getCountSAInvoiceNotPayment(
								CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));

						updateProvisionalBadge( numProvisional );

						// Khôi phục trạng thái bật ca
						restoreCurrentShift();

						// Load ON/OFF setting thong bao trang thai mang
						networkMonitorEnabled = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
						// The DB option is loaded first, so startNetworkCheck only starts the
						// service when monitoring is enabled.
						startNetworkCheck();
						domainChangeReceiver = new LoginRedirectReceiver(MobileTabMainActivity.this,
								null);
						// Kiem tra trang thai ket noi mang
						showConnectionStateDialog();

						// If payment requires closing the shift, the close-shift prompt appears at
						// startup and either opens the close flow or logs out.
						if (CommonUtils.isPaymentShiftCloseRequired()) {
							showCloseShiftDialog();
						}

						showOpenShiftDialog = false;

						CommonUtils.updateAnalyticsUserType(getWindowManager());
						CommonUtils.reportDeviceInformation(MobileTabMainActivity.this, getWindowManager());

						// reset
						accessTimeCheckEnabled = false;
						ConfigRefresher.refresh();
						StartupTasks.run();

						NetworkLogger.getInstance().log(NetworkLogger.NetworkLogEvent.OnCreate);

						SynchronizeController.checkHasOpeningShiftRecordR60();

						try {
							// Converts each received push notification, stores them, and
							// recomputes the badge from the stored notification count plus pending
							// sync items. The badge view is updated on the UI thread. Empty or
							// null lists are ignored.
							ISMAC.setOnReceivedNotification(new OnReceivedNotification() {
								@Override
								public void onReceiced(List<NotificationEntity> list) {
									try {
										if( list != null && !list.isEmpty()) {
											List<Notification> cukcukNotifications = new ArrayList<>();
											for( NotificationEntity notificationEntity : list ) {
												Notification notification = OrderConverter.toNotification(notificationEntity);
												cukcukNotifications.add(notification);
											}

											SQLiteNotificationBL.getInstance().update(cukcukNotifications);

											final int count = SQLiteNotificationBL.getInstance().getNumNotification() + SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														if( count > 0 ) {
															notificationBadge.setVisibility(View.VISIBLE);
															notificationBadge.setText(String.valueOf(count));
														} else {
															notificationBadge.setVisibility(View.GONE);
														}
													} catch( Exception ex ) {
														CommonUtils.logException(ex);
													}
												}
											});
										}
									} catch (Exception e) {
										CommonUtils.logException(e);
									}
								}
							});
						} catch (Exception ex) {
							CommonUtils.logException(ex);
						}

						// Remove loading layout
						final Handler handler = new Handler();
						// About one second after layout, the loading overlays are hidden, then the
						// tax-device check runs when required, then the first license check. That
						// is why onResume skips the check on the first resume.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									firstLoadingFrame.setVisibility(View.GONE);
									firstLoadingViewVi.setVisibility(View.GONE);

									if( PermissionManager.getInstance().isTaxDeviceCheckRequired() ) {
										checkTaxDevice();
									}

									// Check license
									checkLicense();
								} catch( Exception ex ) {
									CommonUtils.logException(ex);
								}
							}
						}, 1000);

						if (PermissionManager.getInstance().hasDeliveryOrderPermission()) {
							CommonService.getInstance().fetchDeliveryOrderShortLink();
						}

						// kiểm tra thay đổi loại đăng nhập
						LoginMode oldLoginMode = LoginMode.getLoginMode(CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType"));
						LoginMode newLoginMode = LoginMode.getLoginMode(CommonUtils.dbOptionValues.getLoginMode());
						checkLoginModeChange(oldLoginMode, newLoginMode);
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}
			});
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	/**
	 * Retry runs the tax-device lookup again; the negative button logs out, so the user cannot
	 * carry on without a result.
	 */
	private void showRetryTaxDialog() {
		try {
			ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.retry_check_device_register_tax_info), new OnClickDialogListener() {
				@Override
				public void clickButtonPositive(int id) {
					try {
						checkTaxDevice();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}

				}

				@Override
				public void clickButtonNegative(int id) {
					try {
						logout();
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}
			});
			dialog.setTitleText(getString(R.string.concurency_dialog_title));
			dialog.show(getSupportFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * A non-cancelable progress dialog blocks the screen until the lookup returns. Transport or
	 * service errors, and replies without success, offer a retry. An inactive device forces
	 * logout. A present invoice auto ID is cached as JSON under CACHE_DEVICE_INFO_TAX_PHILIPPINES.
	 * Blank data, unparseable data or a null ID open the invoice content setting.
	 */
	private void checkTaxDevice() {
		// Show loading....
		ProgressDialog progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage(getString(R.string.loading_check_device_tax_info));
		progress.show();
		CommonService.getInstance().getInvoiceAutoIdByDeviceId(new CommunicateService() {
			@Override
			public String getTag() {
				return null;
			}

			@Override
			public void onErrorResponse( VolleyError error ) {
				try {
					progress.dismiss();
					showRetryTaxDialog();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void onErrorService( String description ) {
				try {
					progress.dismiss();
					showRetryTaxDialog();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void onResponse( JSONObject response ) {
				try {
					progress.dismiss();
					// A null response only dismisses the progress dialog and shows nothing else.
					if( response != null ) {
						MISAServiceOutputV2 capsulesData = GsonHelper.getGson().fromJson( response.toString(), MISAServiceOutputV2.class );
						if( capsulesData != null && capsulesData.isSuccess() ) {
							String data = capsulesData.getData();

							if( !CommonUtils.isNullOrBlank(data) ) {
								DeviceByInvoiceResult invoiceResult = GsonHelper.getGson().fromJson(data, DeviceByInvoiceResult.class);
								if( invoiceResult != null ) {
									if( invoiceResult.isInactive() ) {
										// Device ko hoat dong
										showDeviceInactiveDialog();
									} else {
										if( invoiceResult.getInvoiceAutoID() != null ) {
											CachedPreferences.getInstance().putString("CACHE_DEVICE_INFO_TAX_PHILIPPINES", GsonHelper.getGson().toJson(invoiceResult.getInvoiceAutoID()));
										} else {
											// Cho phep can tai khoan dang ky thong tin hoa don
											showInvoiceContentSetting();
										}
									}
								} else {
									// Cho phep can tai khoan dang ky thong tin hoa don
									showInvoiceContentSetting();
								}
							} else {
								// Cho phep can tai khoan dang ky thong tin hoa don
								showInvoiceContentSetting();
							}
						} else {
							showRetryTaxDialog();
						}
					}
				} catch( Exception ex ) {
					CommonUtils.logException(ex);
				}
			}

			@Override
			public void onStartService() {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * Skips the check when the server zone ID or offset is blank. A positive device offset gets a
	 * "+" prefix, so an offset of 7 becomes "+7", while 0 stays "0" and -5 stays "-5". If either
	 * the zone ID or the offset string matches the server, the server date is checked instead.
	 * Otherwise the device zone is looked up among the zones that share the server's zone code.
	 */
	private void checkTimeZone() {
		try {
			TimeZone currentTimeZone = TimeZone.getDefault();
			String androidZone = TimeZone.getDefault().getID();
			long androidTz = CommonUtils.getTimeZoneOffset(currentTimeZone);
			String serverTz = CommonUtils.dbOptionValues.getTimeZoneValue();
			String serverZoneCode = CommonUtils.dbOptionValues.getTimeZoneCode();
			String serverZone = CommonUtils.dbOptionValues.getZoneID();
			if (CommonUtils.isNullOrBlank(serverZone) || CommonUtils.isNullOrBlank(serverTz))
				return;

			String strAndroidTz = String.valueOf(androidTz);
			if (androidTz > 0) {
				strAndroidTz = "+" + strAndroidTz;
			}

			// Both the ID and the offset must differ to enter this branch. For example, a
			// different zone ID with the same "+7" offset goes on to the server date check.
			if ((!TextUtils.equals(androidZone, serverZone)) && !TextUtils.equals(strAndroidTz, serverTz)) {
				List<TimeZoneInfo> listTimeZoneInfo = CommonUtils.getTimeZones(this);

				// Lấy về các thông tin về time zone trên máy
				ArrayList<String> androidZoneId = new ArrayList<>();
				TimeZoneInfo timeZoneInfo = null;
				String serverTimeZoneCode = null;
				// Every zone with the server's zone code is collected; the description kept for
				// the message is that of the last match.
				if (listTimeZoneInfo != null && !listTimeZoneInfo.isEmpty()) {
					for (TimeZoneInfo item : listTimeZoneInfo) {
						if (TextUtils.equals(item.gettZCode(), serverZoneCode)) {
							timeZoneInfo = item;
							androidZoneId.add(item.gettZoneID());
							serverTimeZoneCode = item.gettZDesc();
						}
					}

				}

				// With no zone matching the server's code, the check ends silently rather than
				// showing a message it cannot fill in.
				if (timeZoneInfo == null && androidZoneId.isEmpty()) {
					return;
				}

				// Kiểm tra xem time zone trên máy android đó có giống time zone trên server ko
				// Nếu không có giống thì thông báo cho user
				boolean isValid = false;
				// The device is accepted when its zone ID is any one of the matching IDs, so zones
				// that differ only by name but share the server's code pass without a dialog.
				for (String zone : androidZoneId) {
					if (TextUtils.equals(zone, androidZone)) {
						isValid = true;
						break;
					}
				}

				// Nếu hợp lệ thì ko hiển thị dialog
				if (isValid) {
					return;
				}

				// Otherwise the user is asked to change the device time zone; accept opens the
				// system date settings and cancel does nothing.
				DialogUtils.showYesNoDialog(this, getString(R.string.url_app),
						String.format(getString(R.string.check_date_time_msg_time_zone_server), serverTimeZoneCode),
						new DialogUtils.IConfirmDialog() {
							@Override
							public void onClickAccept() {
								try {
									startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
								} catch (Exception e) {
									CommonUtils.logException(e);
								}
							}

							@Override
							public void onClickCancel() {
							}
						});
			} else {
				// check servering time
				new ServerDateChecker(this).requestServerDate();
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}


	/**
	 * Receives network check results from CheckStateNetworkSvc. Only result code 101 is handled
	 * and every other code is ignored.
	 */
	public class NetworkResultReceiver extends ResultReceiver {
		public NetworkResultReceiver( Handler handler ) {
			super(handler);
		}

		@Override
		protected void onReceiveResult( int resultCode, final Bundle resultData ) {
			super.onReceiveResult(resultCode, resultData);
			if (resultCode == 101) {
				// Update UI
				try {
					// Results that arrive after monitoring was switched off are dropped.
					if (!networkMonitorEnabled) {
						return;
					}

					boolean isConnected = resultData.getBoolean("isConnected");
					boolean isUserConnectOnline = resultData.getBoolean("isUserConnectOnline");
					int countRequestChecked = resultData.getInt("countRequestChecked");
					final String pingToURL = resultData.getString("pingToURL");

					// The receiver is built with a null Handler, so onReceiveResult may run on any
					// thread; posting to the UI thread keeps preference writes and EventBus posts
					// in order with the rest of the screen.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Log.d("NetworkMonitor", ( isConnected ? "Responsed: " : ("(" + countRequestChecked + ") Not responsed: ")) + pingToURL);

								// Luu trang thai ket noi mang
								CachedPreferences.getInstance().putBoolean("KEY_NO_CONNECTION_VIEW_ENABLE", isConnected);
								// bat su kien thay doi trang thai mang

								if( screenOff ) {
									screenOff = false;
									if( isConnected ) {
										EventBus.getDefault().post(
												new OnStateNetworkChanged( true, isUserConnectOnline, true, countRequestChecked, pingToURL));
									}
								} else {
									EventBus.getDefault().post(
											new OnStateNetworkChanged( isConnected, isUserConnectOnline, true, countRequestChecked, pingToURL));
								}
							} catch( Exception ex ) {
								CommonUtils.logException(ex);
							}
						}
					});
				} catch ( Exception ex ) {
					CommonUtils.logException( ex );
				}
			}
		}
	}

	/**
	 * Does nothing in debug mode. It unbinds and stops the service only when a service reference
	 * exists and reports running, and always clears networkServiceBound so screen-on can start
	 * monitoring again.
	 */
	private void stopNetworkCheck() {
		if (AppConfig.debugMode)
			return;
		if (networkServiceConnection != null
				&& networkService != null
				&& networkService.isRunning())
			getApplicationContext().unbindService(networkServiceConnection);
		if (networkIntent != null
				&& networkService != null
				&& networkService.isRunning())
			getApplicationContext().stopService(networkIntent);

		networkServiceBound = false;
	}

	/**
	 * Does nothing in debug mode. It always rebuilds the result receiver and intent, even with
	 * monitoring off, so stopNetworkCheck has an intent to stop. The service is started and bound
	 * only when monitoring is enabled.
	 */
	private void startNetworkCheck() {
		try {
			if (AppConfig.debugMode)
				return;

			networkResultListener = new NetworkResultReceiver(null);
			networkIntent = new Intent(getApplicationContext(), CheckStateNetworkSvc.class);
			networkIntent.putExtra("ResultNetworkListener", networkResultListener);
			if (networkMonitorEnabled) {
				getApplicationContext().startService(networkIntent);
				getApplicationContext().bindService(networkIntent, networkServiceConnection, Context.BIND_AUTO_CREATE);
				networkServiceBound = true;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Brings the service in line with networkMonitorEnabled after the options change: a running
	 * service is stopped when disabled, and a missing or stopped one is started when enabled.
	 */
	private void refreshNetworkCheck() {
		try {
			if (AppConfig.debugMode)
				return;

			if (networkService != null && networkService.isRunning()) {
				if (!networkMonitorEnabled) {
					stopNetworkCheck();
				}
			} else if (networkService == null || !networkService.isRunning()) {
				if (networkMonitorEnabled) {
					startNetworkCheck();
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Both handlers pass each message to handleChangedTables on the UI thread. The SignalR URL is
	 * built from the cached offline company code.
	 */
	private void initRealtimeSocket() {

		int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");

		// SignalR is used only for login type 0 when the server is offline. The MISA socket is
		// used only when the cached login type is missing (-1). For any other type neither is
		// created and socket stays null, so onDestroy skips socket.onDetroy.
		if (loginType == 0 && AppController.isServerOffline) {

			// region SignalR
			String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
			signalRClient = new SignalRAndroid.Builder()
					.setUrl(companyCode)
					.setHubName("CUKCUKHub")
					.setHubHandle(response -> dispatchChangedTables(response))
					.setActivity(this)
					.build();
			signalRClient.start();
			// endregion SignalR
		} else if (loginType == -1) {

			socket = new MISASocket(this);
			socket.setDataHandler( response -> dispatchChangedTablesUi(response) );
			socket.initSocket( true );
		}
	}

	/**
	 * The CHECK_IS_LOGIN_START flag skips one check and is cleared at the same time. When online,
	 * the server is asked using the cached login type, device ID and app version. When offline,
	 * the cached license is used if one exists, and with no cache nothing is shown.
	 */
	private void checkLicense() {
		try {
			if (CachedPreferences.getInstance().getBoolean("CHECK_IS_LOGIN_START", false)) {
				CachedPreferences.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
				return;
			}
			if (CommonUtils.isNetworkConnected(getBaseContext())) {
				int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
				String deviceId = CommonUtils.getDeviceId();
				String versionName = CommonUtils.getAppVersionName(this);
				int versionCode = CommonUtils.getAppVersionCode(this);
				CommonService.getInstance().checkLicense(loginType, deviceId, versionName, versionCode, 2, licenseListener);
			} else {
				LicenseCache licenseCache = LicenseChecker.getLicenseCache();
				if (licenseCache != null && licenseCache.getData() != null) {
					handleLicense(licenseCache.getData());
				}
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Missing license data shows the expired alert. A blank product pack code returns at once,
	 * without caching. Otherwise an over-day license shows the branch or general alert, and a
	 * starter package that requires device management shows the upgrade dialog. Any other license
	 * goes through the device limit check, and the general alert appears only if that check
	 * returns false and LicenseChecker says to show one. Every path past the pack-code check
	 * caches the license.
	 */
	private void handleLicense(LicenseGerData licenseGerData) {
		try {
			LicenseData licenseData = licenseGerData.getLicenseData();
			if (licenseData == null) {
				showExpiredLicenseAlert(this, getSupportFragmentManager());
			} else {
				if (CommonUtils.isNullOrBlank(licenseData.getProductPackCode())) {
					return;
				}
				LicenseBranchInfo licenseBranch = LicenseChecker.getBranchInfo(CommonUtils.getCachedBranchId(), licenseData);
				boolean isOverDay;
				if (licenseData.isLicenseBranch()) {
					// For branch licenses the branch's own over-day state is used when this branch
					// has an entry; otherwise the license-wide state decides.
					isOverDay = licenseBranch != null ? licenseBranch.checkIsOverDay() : licenseGerData.checkIsOverDay();
				} else {
					isOverDay = licenseGerData.checkIsOverDay();
				}
				if (isOverDay) {
					if (licenseData.isLicenseBranch()) {
						showBranchLicenseAlert(licenseBranch, licenseGerData);
					} else {
						showLicenseAlert(licenseGerData, licenseBranch);
					}
				} else if (licenseGerData.checkIsStarter() && !licenseGerData.checkNotRequireMangeDevice()) {
					showStarterUpgradeDialog(licenseData.getUpgradeLink());
				} else {
					AcceptDialog.OnClickDialogListener logoutListener = new AcceptDialog.OnClickDialogListener() {
						@Override
						public void onClickAccept( AcceptDialog dlAccept ) {
							logout();
						}

						@Override
						public void onClickCancel( AcceptDialog dlAccept ) {
							logout();
						}
					};
					if (!CommonUtils.checkLicenseDeviceLimit(licenseGerData, CommonUtils.getFirstBranchId(), this,
							getSupportFragmentManager(), logoutListener)
							&& LicenseChecker.shouldShowAlert(licenseData, licenseBranch)) {
						showLicenseAlert(licenseGerData, licenseBranch);
					}
				}
			}
			LicenseChecker.cacheLicense(licenseGerData);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * ResetVersion and ChangeServerDeviceID clear the login cache and then show a dialog whose OK
	 * closes this screen and opens login. INACTION shows the same flow without clearing the cache.
	 * Any other code only marks the toast pending and shows it, and only while resumed.
	 */
	private void handleSyncError(int errorType) {
		if (errorType == EnumSyncErrorType.ResetVersion.getValue()) {
			CommonUtils.clearLoginCache();
			new ConcurrencyDialog(this, PushEventType.RESET_VERSION, null,
					new ConcurrencyDialog.IConcurrencyDialogConfirm() {
						@Override
						public void onOK( PushEventType eventType ) {
							finish();
							Intent intent = new Intent(MobileTabMainActivity.this, LoginActivity.class);
							startActivity(intent);
						}

						@Override
						public void onCancel( PushEventType eventType ) {
						}
					}).showDialog(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
		} else if (errorType == EnumSyncErrorType.INACTION.getValue()) {
			new ConcurrencyDialog(this, PushEventType.INACTION, null,
					new ConcurrencyDialog.IConcurrencyDialogConfirm() {
						@Override
						public void onOK( PushEventType eventType ) {
							finish();
							Intent intent = new Intent(MobileTabMainActivity.this, LoginActivity.class);
							startActivity(intent);
						}

						@Override
						public void onCancel( PushEventType eventType ) {
						}
					}).showDialog(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
		} else if (errorType == EnumSyncErrorType.ChangeServerDeviceID.getValue()) {
			CommonUtils.clearLoginCache();
			new ConcurrencyDialog(this, PushEventType.CHANGE_SERVER_DEVICE_ID, null,
					new ConcurrencyDialog.IConcurrencyDialogConfirm() {
						@Override
						public void onOK( PushEventType eventType ) {
							finish();
							Intent intent = new Intent(MobileTabMainActivity.this, LoginActivity.class);
							startActivity(intent);
						}

						@Override
						public void onCancel( PushEventType eventType ) {
						}
					}).showDialog(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
		} else {
			try {
				if (isResumed) {
					toastPending = true;
					ImagePrintUtils.showSyncErrorToast(syncToast);
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
		}
	}

	/**
	 * Runs only for a session started from offline login. When ConnectionAlertHelper says to
	 * notify, it shows one message for the offline-server mode and another otherwise; both buttons
	 * just close it. The flag is cleared whether or not a message was shown.
	 */
	public void showConnectionStateDialog() {
		try {
			if (fromOfflineLogin) {
				if (ConnectionAlertHelper.shouldNotify()) {
					if (AppController.isServerOffline) {
						ConnectionAlertHelper.showAlert(this, getSupportFragmentManager(),
								getString(R.string.state_internet_msg_connect_to_cukcuk_server_success),
								new OnClickDialogListener() {
									@Override
									public void clickButtonNegative(int id) {
									}

									@Override
									public void clickButtonPositive(int id) {
									}
								});
					} else {
						ConnectionAlertHelper.showAlert(this, getSupportFragmentManager(),
								getString(R.string.state_internet_msg_connect_offline_cashier_pc_success),
								new OnClickDialogListener() {
									@Override
									public void clickButtonNegative(int id) {
									}

									@Override
									public void clickButtonPositive(int id) {
									}
								});
					}
				}
				fromOfflineLogin = false;
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	public void handleSyncIntent(Intent intent) {
		// The broadcast's changed-table JSON goes through the same handler as String events on the
		// bus.
		handleChangedTableList(intent.getStringExtra(SynchronizeController.ListTableChanged));
	}

	private void getMeInvoiceResources(){
		// Stores the e-invoice account info on success; errors are ignored, so the manager keeps
		// whatever it held before.
		CommonService.getInstance().getMeInvoiceResource(new IRequestListener<AccountMeInvoiceInfo>() {
			@Override
			public void onResponse(AccountMeInvoiceInfo object) {
				Log.d("dev01 :", object.toString());
				MeInvoiceDataManager.getInstance().setAccountInfo(object);
			}

			@Override
			public void onError(RequestError errorData, String errorMessage) {

			}
		});
	}

	/**
	 * An employee without time-limited access, or a missing unavailable-time setting, turns the
	 * recurring check off. Otherwise the available-time dialog is shown. An unknown employee
	 * changes nothing, so the check keeps running on later syncs.
	 */
	private void checkAccessTime() {
		try {
			Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(CommonUtils.getCachedUserId());
			if (employee != null) {
				if (!employee.isAllowAccessByTime()) {
					accessTimeCheckEnabled = false;
				} else if (SQLiteDBOptionBL.getInstance().getAccessTimeUnavailable() == null) {
					accessTimeCheckEnabled = false;
				} else {
					AvailableTimeRangeDialog dialog = new AvailableTimeRangeDialog(MobileTabMainActivity.this);
					dialog.showDialog(getSupportFragmentManager());
				}
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Removes the network-notice preference, stops sync and push, then finishes and opens login.
	 * The preference step has its own try, so a failure there does not block the rest.
	 */
	private void logout() {
		try {
			if (CachedPreferences.getInstance().contains(GeneralSettingFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY)) {
				CachedPreferences.getInstance().remove(GeneralSettingFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		SynchronizeController.getInstance().stopSyncData();
		PushNotificationManager.getInstance().unregisterForNotifications();

		finish();
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Parses an online-order message. Only UnConfirm or Cancel status stores a notification,
	 * updates the badge and plays the sound; unlike the other handlers, no dialog is shown. The
	 * online-order list is told to reload for every message.
	 */
	final void handleNewOrderOnline(ChangedTablesResponse event) {
		try {

			String data = event.getData();

			NewOrderOnlineNotification orderOnlineNotification = GsonHelper.getGson().fromJson(data, NewOrderOnlineNotification.class);
			if (orderOnlineNotification != null &&
					(orderOnlineNotification.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue() ||
							orderOnlineNotification.getStatus() == DeliveryConfirmStatus.Cancel.getValue())
			) {
				NotificationBase notification = NotificationFactory.buildOnlineOrderNotification(orderOnlineNotification);
				if (notification != null) {
					NotificationDB.getInstance().insert(notification);
					updateNotificationBadge( true );
					RingSoundController.getInstance().play(this, new NotificationSound[]{NotificationSound.FIVE_FOOD_SOUND, NotificationSound.NONE});
				}
			}

			EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Sync is stopped and pending requests cancelled as soon as the dialog is shown, and again on
	 * OK. OK then clears the database and, only when that succeeds, also clears the sync AutoID
	 * table and the sync cache before going to login.
	 */
	private void handleDataUserDeleted() {
		try {
			//Thông báo tài khoản bị xoá dữ liệu
			ConcurrencyDialog dialogConcurrency = new ConcurrencyDialog(this, PushEventType.DATA_USER_DELETED, null,
					new ConcurrencyDialog.IConcurrencyDialogConfirm() {
						@Override
						public void onCancel( PushEventType eventType ) {
						}

						@Override
						public void onOK( PushEventType eventType ) {
							try {
								// Clear database
								SynchronizeController.getInstance().stopSyncData();
								SynchronizeService.getInstance().cancelAllRequestSync();
								if (MSDBManager.getSingleton().clearDB()) {
									MSDBManager.getSingleton().deleteDataFromTable(SynchronizeController.AutoID);
									SynchronizeController.clearCache();
								}

								finish();
								Intent intent = new Intent(MobileTabMainActivity.this, LoginActivity.class);
								startActivity(intent);
							} catch (Exception ex) {
								CommonUtils.logException(ex);
							}
						}
					});
			dialogConcurrency.showDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
			SynchronizeController.getInstance().stopSyncData();
			SynchronizeService.getInstance().cancelAllRequestSync();
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Acts only on an OFFLINE-to-ONLINE or ONLINE-to-OFFLINE change; equal modes or any other pair
	 * do nothing. The message names the new mode, and accept logs out, while cancel leaves the
	 * session running.
	 */
	private void checkLoginModeChange( LoginMode oldLoginMode, LoginMode newLoginMode ) {
		try {
			if( oldLoginMode == LoginMode.OFFLINE && newLoginMode == LoginMode.ONLINE ||
					oldLoginMode == LoginMode.ONLINE && newLoginMode == LoginMode.OFFLINE
			) {
				int idMessage = newLoginMode == LoginMode.OFFLINE ?
						R.string.login_message_error_change_offline :
						R.string.login_message_error_change_online;

				AcceptDialog acceptDialog = new AcceptDialog(getString( idMessage ), new AcceptDialog.OnClickDialogListener() {
					@Override
					public void onClickAccept( AcceptDialog dlAccept ) {
						try {
							logout();
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}

					@Override
					public void onClickCancel( AcceptDialog dlAccept ) {

					}
				});
				acceptDialog.setCloseButtonVisible(false);
				acceptDialog.show(getSupportFragmentManager());
			}
		} catch( Exception ex ) {
			CommonUtils.logException( ex );
		}
	}

	/**
	 * Builds five tabs, or four when the map is hidden. The first two depend on saved preferences:
	 * with Setting_Dont_Show_Map false and Setting_Order_Before_Order true, the order is map,
	 * order, serve, receipt, utilities; with the second flag false, order comes before map. Serve,
	 * receipt and utilities always follow.
	 */
	private void setupFullTabs() {
		final View tvOrderTab = createTabView(
				R.drawable.ic_vector_tab_order,
				R.drawable.ic_vector_tab_order_selected,
				R.string.tab_order_mobile);

		final View tvMapTab = createTabView(
				R.drawable.ic_vector_tab_map,
				R.drawable.ic_vector_tab_map_selected,
				R.string.common_tab_floor_plan);

		final View tvServeTab = createTabView(
				R.drawable.ic_vector_tab_serve,
				R.drawable.ic_vector_tab_serve_selected,
				R.string.common_tab_serve);

		// Each badge is taken from its tab's indicator view, so badge updates show on the tab bar
		// itself.
		serveBadge = tvServeTab.findViewById(R.id.tvBadge);

		final View tvReceiptTab = createTabView(
				R.drawable.ic_vector_tab_promotional_voucher_gray,
				R.drawable.ic_vector_tab_promotional_voucher_blue,
				R.string.common_tab_rereipt_mobile);

		receiptBadge = tvReceiptTab.findViewById(R.id.tvBadge);

		final View tvSwitchSideTab = createTabView(
				R.drawable.ic_vector_tab_more,
				R.drawable.ic_vector_tab_more_selected,
				R.string.common_tab_ultis);

		notificationBadge = tvSwitchSideTab.findViewById(R.id.tvBadge);

		tabHost = findViewById(android.R.id.tabhost);
		if (tabHost != null) {
			// Tab fragments go into realtabcontent, separate from realcontentother, which
			// putContentToFragment uses for pushed screens.
			tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
			if (!CachedPreferences.getInstance().getBooleanOrFalse("Setting_Dont_Show_Map")) {
				if (CachedPreferences.getInstance().getBooleanOrFalse("Setting_Order_Before_Order")) {
					if (isMapTabEnabled()) {
						tabHost.addTab(tabHost.newTabSpec(FloorPlanFragment.class.getName())
								.setIndicator(tvMapTab), FloorPlanFragment.class, null);
					}
					tabHost.addTab(tabHost.newTabSpec(OrderListFragment.class.getName())
							.setIndicator(tvOrderTab), OrderListFragment.class, null);
				} else {
					tabHost.addTab(tabHost.newTabSpec(OrderListFragment.class.getName())
							.setIndicator(tvOrderTab), OrderListFragment.class, null);
					if (isMapTabEnabled()) {
						tabHost.addTab(tabHost.newTabSpec(FloorPlanFragment.class.getName())
								.setIndicator(tvMapTab), FloorPlanFragment.class, null);
					}
				}
			} else {
				tabHost.addTab(tabHost.newTabSpec(OrderListFragment.class.getName())
						.setIndicator(tvOrderTab), OrderListFragment.class, null);
			}
			tabHost.addTab(tabHost.newTabSpec(ServeMainFragment.class.getName())
							.setIndicator(tvServeTab),
					ServeMainFragment.class, null);

			tabHost.addTab(tabHost.newTabSpec(ReceiptFragment.class.getName())
							.setIndicator(tvReceiptTab),
					ReceiptFragment.class, null);

			tabHost.addTab(tabHost.newTabSpec(
							UtilitiesFragment.class.getName())
							.setIndicator(tvSwitchSideTab),
					UtilitiesFragment.class, null);

			// Logs one analytics event per selected tab, keyed by the tab's fragment class name;
			// unmatched IDs log nothing.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					try {
						Bundle bundle = new Bundle();

						if (tabId.equals(OrderListFragment.class.getName())) {
							// Thêm Bundle của f1
							MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectOrderTab", bundle);
						} else if (tabId.equals(FloorPlanFragment.class.getName())) {
							// Thêm Bundle của f1
							MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectLayoutTab", bundle);
						} else if (tabId.equals(ServeMainFragment.class.getName())) {
							// Thêm Bundle của f1
							MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectServeTab", bundle);
						} else if (tabId.equals(ReceiptFragment.class.getName())) {
							// Thêm Bundle của f1
							MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectCheckTab", bundle);
						} else if (tabId.equals(UtilitiesFragment.class.getName())) {
							// Thêm Bundle của f1
							MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectUtilitiesTab", bundle);
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
		}
	}

	/**
	 * Online-order-only layout with an order tab and a utilities tab. Only the notification badge
	 * is looked up, so the serve and receipt badges stay null.
	 */
	private void setupReducedTabs(){
		final View tvOrderTab = createTabView(
				R.drawable.ic_vector_tab_order,
				R.drawable.ic_vector_tab_order_selected,
				R.string.tab_order_mobile);

		final View tvSwitchSideTab = createTabView(
				R.drawable.ic_vector_tab_more,
				R.drawable.ic_vector_tab_more_selected,
				R.string.common_tab_ultis);

		notificationBadge = tvSwitchSideTab.findViewById(R.id.tvBadge);

		tabHost = findViewById(android.R.id.tabhost);
		if (tabHost != null) {
			tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
			tabHost.addTab(tabHost.newTabSpec(MobileMainOrderOnlineFragment.class.getName())
							.setIndicator(tvOrderTab),
					MobileMainOrderOnlineFragment.class,
					null);

			tabHost.addTab(tabHost.newTabSpec(
							UtilitiesFragment.class.getName())
							.setIndicator(tvSwitchSideTab),
					UtilitiesFragment.class, null);

			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					try {
						Bundle bundle = new Bundle();

						if (tabId.equals(MobileMainOrderOnlineFragment.class.getName())) {
							// Thêm Bundle của f1
							MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectOrderTab", bundle);
						} else if (tabId.equals(UtilitiesFragment.class.getName())) {
							// Thêm Bundle của f1
							MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectUtilitiesTab", bundle);
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
		}
	}

	/**
	 * Returns 0 when the tab host was never found or measuring fails, since the exception is
	 * caught and logged.
	 */
	public int getTabWidgetHeight() {
		try {
			return tabHost.getTabWidget().getHeight();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return 0;
	}

	public FragmentTabHost getTabHost() {
		return tabHost;
	}

	/**
	 * StateListDrawable uses the first state that matches. Selected is listed first, so the
	 * selected tab shows the selected icon, and every other enabled tab falls to the second entry.
	 */
	@SuppressLint("ResourceType")
	View createTabView( int iconResourceUnselected,
						int iconResourceSelected,
						int textResource
	) {
		View view = getLayoutInflater().inflate(R.layout.view_tab_main, null);
		ImageView imgTabIcon = view.findViewById(R.id.imgTabIcon);
		TextView tvTabName = view.findViewById(R.id.tvTabName);
		StateListDrawable drawible = new StateListDrawable();
		drawible.addState(new int[]{android.R.attr.state_selected},
				getResources().getDrawable(iconResourceSelected));
		drawible.addState(new int[]{android.R.attr.state_enabled},
				getResources().getDrawable(iconResourceUnselected));
		imgTabIcon.setImageDrawable(drawible);
		tvTabName.setText(textResource);
		return view;
	}

	/**
	 * Parses the JSON list of changed table names and reacts per table, holding back the inventory
	 * reload, shift restore and serve refresh until the loop ends so each runs at most once per
	 * batch. A null JSON string parses to null, the loop then throws, and the catch only prints
	 * the stack trace.
	 */
	public void handleChangedTableList( String json ) {
		try {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			ArrayList<String> tableList = GsonHelper.getGson().fromJson(json, type);
			boolean reloadInventoryCacheRequired = false;
			boolean pendingNotificationUpdate = false;
			boolean pendingLoadTables = false;

			for (String tb : tableList) {
				String tableName = tb;
				// When the user-role table changed after the access-time check was turned off and
				// the role check reports a change, the whole method returns. The remaining tables
				// and the deferred steps are skipped.
				if (tableName.equalsIgnoreCase(MSC_UserJoinRoleDB.getInstance().getTB_Name())) {
					if (!accessTimeCheckEnabled && MobileOrderHelper.checkRoleChanged(this)) {
						return;
					}
				}
				if (tableName.equalsIgnoreCase(SynchronizeController.Order)
						|| tableName.equalsIgnoreCase(SynchronizeController.OrderDetail)
						|| tableName.equalsIgnoreCase(SynchronizeController.Booking)
						|| tableName.equalsIgnoreCase(SynchronizeController.BookingDetail)) {

					pendingNotificationUpdate = true;
				}

				// Inventory table names are matched case-sensitively, unlike most other names
				// here, which ignore case.
				if (tableName.equals(SynchronizeController.InventoryItem) ||
						tableName.equals(SynchronizeController.InventoryItemDetailAddition) ||
						tableName.equals(SynchronizeController.InventoryItemOutOfStock) ||
						tableName.equals(SynchronizeController.InventoryItemCategory) ||
						tableName.equals(SynchronizeController.InventoryItemCategoryReference) ||
						tableName.equals(SynchronizeController.InventoryItemMaterial)
				) {
					reloadInventoryCacheRequired = true;
				}

				// Cap nhat lai options
				if (tableName.equals(SynchronizeController.DBOption)) {
					checkRestaurantType();
					// The old login mode is read before initAppOptions reloads the options and the
					// new one after, so checkLoginModeChange sees both sides of the change.
					LoginMode oldLoginMode = LoginMode.getLoginMode(CommonUtils.dbOptionValues.getLoginMode());
					CommonUtils.dbOptionValues.getOrderDetailMenuSetting();

					// Cap nhat lai option
					initAppOptions();

					LoginMode loginMode = LoginMode.getLoginMode(CommonUtils.dbOptionValues.getLoginMode());
					checkLoginModeChange(oldLoginMode, loginMode);

					syncCasherOrOrderOption();

					// Monitoring follows the reloaded option, and refreshNetworkCheck starts or
					// stops the service to match it.
					networkMonitorEnabled = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
					refreshNetworkCheck();

					ConfigRefresher.refresh();

				} else if (tableName.equalsIgnoreCase(SynchronizeController.InventoryItemSalePriceByTimeSlot)) {
					// Nếu có biến động về chính sách bán hàng theo khung giờ
					loadSalePolicyByTimeSlot();
				} else if (tableName.equalsIgnoreCase(SynchronizeController.InventoryItemSalePriceByArea)) {
					// Nếu có biến động về chính sách bán hàng theo khu vực
				} else if (tableName.equalsIgnoreCase(SynchronizeController.SAInvoice)
						|| tableName.equalsIgnoreCase(SynchronizeController.SAInvoiceDetail)
						|| tableName.equalsIgnoreCase(SynchronizeController.SAInvoicePayment)
				) {
					// cập nhật danh sách tiếp nhận tạm tính
					try {
						// Tells invoice screens to reload and posts the new unpaid count, which
						// the receipt badge handler shows.
						EventBus.getDefault().post(new OnLoadSAInvoice());
						EventBus.getDefault().post(
								new OnProvisionalVoucherCountChangeEvent(
										SQLiteSAInvoiceBL.getInstance().getCountSAInvoiceNotPayment(
												CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"))));
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				} else if (tableName.equalsIgnoreCase(SynchronizeController.Kitchen)) {
					boolean newKitchenAndbar = SQLiteOrderBL.getInstance().isKitchenAndBar();

					// Order buttons are reapplied only when the kitchen-and-bar state differs from
					// the value recorded by the last checkKitchenAndBar call; the option chosen
					// depends on the role, as in syncCasherOrOrderOption.
					if (newKitchenAndbar != AppController.isDefaultPocOn) {
						DBOption dbOption = null;
						if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT) {
							// lay tuy chon order
							dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getContext().getString(R.string.db_option_id_order));
						} else {
							// Lay tuy chon casher
							dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getContext().getString(R.string.db_option_id_casher));
						}
						applyDBOption(dbOption);
					}

					try {
						SQLiteDBOptionBL.getInstance().setDefaultKitchenAreaIfHaveOneKitchenNone();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}

				} else if (tableName.equalsIgnoreCase("AccessTime")) {
					// Handled here only after the recurring access-time check has been turned off;
					// before that, each finished sync already runs the check.
					if (!accessTimeCheckEnabled) {
						checkAccessTime();
					}
				} else if (tableName.equalsIgnoreCase(SynchronizeController.ShiftRecord)) {
					// Shift state is checked only for the order-and-payment role while table mode
					// is on.
					if (AppController.currentRole == UserRole2.ORDER_PAYMENT && AppController.isTableMode()) {
						// Chi kiem tra trang thai ca neu la order_payment
						checkShiftRecord();
					}
				} else if (tableName.equalsIgnoreCase(SynchronizeController.Employee)) {
					try {

						// Reloads the signed-in employee before listeners are told that employee
						// data changed.
						AppController.currentEmployee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(CommonUtils.getCachedUserId());
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
					EventBus.getDefault().post(new OnChangedEmployee());
				}

				// Order also appears in this set, so an Order change reloads the floor plan
				// dialogs as well as the serve list.
				boolean reloadMap = tableName.equalsIgnoreCase(SynchronizeController.DinningTableReference)
						|| tableName.equalsIgnoreCase(SynchronizeController.MapObject)
						|| tableName.equalsIgnoreCase(SynchronizeController.Area)
						|| tableName.equalsIgnoreCase(SynchronizeController.Order);

				if (tableName.equalsIgnoreCase(SynchronizeController.Order) ||
						tableName.equalsIgnoreCase(SynchronizeController.Booking)) {
					EventBus.getDefault().post(new OnOrderCancelOrPayment());
				}

				if (reloadMap) {
					// Neu co su thay doi ve KV, QL thi cap nhat lai doi tuong so do ban
					if (tableName.equalsIgnoreCase(SynchronizeController.Area)) {
						if (FloorPlanFragment.instance != null) {
							FloorPlanFragment.instance.fetchAreas();
						}
					}
					if (tableName.equalsIgnoreCase(SynchronizeController.DinningTableReference)
							|| tableName.equalsIgnoreCase(SynchronizeController.MapObject)) {
						if (FloorPlanFragment.instance != null) {
							FloorPlanFragment.instance.requestReload();
						}
					}
					EventBus.getDefault().post(new OnReloadDialogDiagram());
					try {
						EventBus.getDefault().post(new OnReloadSplitOrder());
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				if (tableName.equals(SynchronizeController.ShiftRecord)) {
					pendingLoadTables = true;
				}
			}

			// The inventory caches rebuild once, through AsyncLoader, however many inventory
			// tables changed in this batch.
			if (reloadInventoryCacheRequired) {
				reloadInventoryCache(true);
			}

			// After a ShiftRecord change, the current shift is restored, the opening shift record
			// is checked, and ShiftChangedEvent is posted. This runs once per batch and does not
			// depend on the role check above.
			if (pendingLoadTables) {
				restoreCurrentShift();
				SynchronizeController.checkHasOpeningShiftRecordR60();
				EventBus.getDefault().post(new ShiftChangedEvent());
			}

			// Posted with null after order or booking changes, so serve screens reload their full
			// list.
			if (pendingNotificationUpdate) {
				EventBus.getDefault().post(new OnOrderDetailRerve(null));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// With any back stack entry, back pops a level, innermost child stack first. At the root
		// it is ignored in kiosk mode. Otherwise a second press within two seconds of the first
		// finishes the activity, and each press shows the exit hint and starts a new two-second
		// reset.
		if( getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
			popFragmentBackStack();
		} else {
			if (CachedPreferences.getInstance().getBooleanOrFalse("Is_Kios_Mode")) {
				return;
			}

			try {
				// Nếu nhấn 2 lần liên tiếp
				if ( backPressedOnce ) {
					finish();
				}

				backPressedOnce = true;
				Toast.makeText(this, getString(R.string.common_msg_press_back_key_to_exit), Toast.LENGTH_SHORT).show();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						backPressedOnce = false;
					}
				}, 2000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
