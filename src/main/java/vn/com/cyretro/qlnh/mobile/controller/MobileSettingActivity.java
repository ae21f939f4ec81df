/*
 * Backs the mobile settings screen, where tapping a row flips its switch and onCheckedChanged
 * saves the new state to CachedPreferences or, for a few settings, through SQLiteDBOptionBL.
 * onCreate binds views and listeners, then initView loads the stored values and decides from
 * feature flags, permissions and locale which rows are visible. initView also builds the kitchen
 * and bar spinners from the area DB options. A refresh-data row clears the local database and
 * restarts synchronization, and a local broadcast receiver registered only for that run reports
 * the result. The kitchen lists, DB option objects and skip flags are shared between the setup
 * methods and the spinner and switch listeners, and leaving after a map or default-tab change
 * relaunches MobileTabMainActivity.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import base.BaseActivity;
import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.KitchenSpinnerAdapter3;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.FeatureFlags;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.FunctionSettingsDialog;
import vn.com.cyretro.qlnh.dialog.InputDialog;
import vn.com.cyretro.qlnh.dialog.KitchenBarPaymentSettingDialog;
import vn.com.cyretro.qlnh.dialog.SoundSettingDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.fragment.GeneralSettingFragment;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnh.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Acts as the click listener and the checked-change listener for most settings rows and switches,
 * and tells them apart by view ID in onClick and onCheckedChanged.
 */
public class MobileSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Show-map state as loaded in initView; hasSettingsChanged compares it with the switch when
     * the user navigates back.
     */
    private boolean initialShowMap;
    /**
     * Stored Setting_Order_Before_Order value read in initView; it is compared with swTabDefault
     * only while the map switch is on.
     */
    private boolean initialOrderBeforeOrder;
    /**
     * Options found by mapOptionsById under SendOrderByArea, KitchenID and BarID. They are changed
     * in place and saved back by the switch, spinner and default-selection code.
     */
    private DBOption sendOrderByAreaOption, kitchenOption, barOption;
    private LinearLayout kitchenSpinnerLayout, barSpinnerLayout;
    private SwitchCompat swQuickTypeOrder;
    private LinearLayout lnSendKitchenWhenPayment;
    private LinearLayout lnCustomButtonFunction;
    private LinearLayout lnAutoSendKitchen;
    private SwitchCompat swAutoSendKitchen;
    private LinearLayout lnSoundWhenPrinted;
    private SwitchCompat swSoundWhenPrinted;
    private SwitchCompat swPrintCheckItem;
    private SwitchCompat swAlwaysShowDebit;
    /**
     * When true, the next network-notify switch change is dropped instead of saved, and the flag
     * is cleared; onEvent also resets it to false.
     */
    private boolean ignoreNetworkStateChange;
    private SwitchCompat swAddOrder;
    private SwitchCompat swWakeLock;
    private SwitchCompat swRingBell;
    private SwitchCompat swServePoc;
    private SwitchCompat swReceiveNotification;
    private SwitchCompat swShowMap;
    private SwitchCompat swTabDefault;
    private SwitchCompat swSettingSendKitchen;
    private SwitchCompat swNetworkNotify;
    private Spinner spinnerKitchen;
    private Spinner spinnerBar;
    private LinearLayout lnTabDefault;
    private LinearLayout lnSettingSendKitchen;
    private LinearLayout lnSettingSendKitchenContent;
    private LinearLayout lnNetworkNotifySetting;
    private ImageView imgSoundNotification;
    private LinearLayout lnPosTaxRd;
    private TextView tvPosTax;
    private ProgressDialog progressDialog;
    /**
     * Area kitchens sorted by name in loadKitchens. dishKitchens and drinkKitchens hold its DISH
     * and DRINK subsets and are the spinners' adapter data, so a spinner position indexes straight
     * into them.
     */
    private List<Kitchen> allKitchens = new ArrayList<>();
    private List<Kitchen> dishKitchens = new ArrayList<>();
    private List<Kitchen> drinkKitchens = new ArrayList<>();
    /**
     * Both start true so that the first onItemSelected each spinner reports after its adapter is
     * set is ignored and does not overwrite the stored option. The spinner setup methods set them
     * again in the ADD case.
     */
    private boolean skipKitchenSelection = true;
    private boolean skipBarSelection = true;

    /**
     * Stops background sync before finishing this screen and opening LoginActivity; the refresh
     * flow calls it when the result is not Success.
     */
    private void logoutToLogin() {
        SynchronizeController.getInstance().stopSyncData();
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Handles the refresh-data row. With a network available it asks for confirmation through
     * syncConfirmDialog; otherwise it only shows the no-internet message.
     */
    private View.OnClickListener syncDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (CommonUtils.isNetworkAvailable(MobileSettingActivity.this)) {
                    DialogUtils.showHtmlConfirmDialogWithLabels(MobileSettingActivity.this, getString(R.string.more_setting_general_confirm_syncdata_title), getString(R.string.more_setting_general_confirm_syncdata_content), true, syncConfirmDialog);
                } else {
                    (new MessageDialog2(MobileSettingActivity.this, getString(R.string.common_msg_not_allow_no_internet))).show();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * On accept, syncDoneReceiver is registered before anything else so that the done broadcast of
     * the sync started below is caught. A progress dialog that cannot be cancelled is shown, and
     * the running sync and its queued requests are stopped before the database is cleared.
     */
    DialogUtils.IConfirmDialog syncConfirmDialog = new DialogUtils.IConfirmDialog() {
        @Override
        public void onClickAccept() {
            LocalBroadcastManager.getInstance(MobileSettingActivity.this).registerReceiver(syncDoneReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
            progressDialog = new ProgressDialog(MobileSettingActivity.this);
            progressDialog.setMessage(getString(R.string.more_setting_msg_sync_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
            SynchronizeController.getInstance().stopSyncData();
            SynchronizeService.getInstance().cancelAllRequestSync();
            // Only a successful clear also drops the cached last sync date, so the database and
            // the stored date are reset together before syncData(0) restarts synchronization.
            if (MSDBManager.getSingleton().clearDB()) {
                CachedPreferences.getInstance().remove("Cache_LastSyncDate");
                SynchronizeController.getInstance().syncData(0);
            } else {
                // If clearing fails, the last sync date is kept, the normal sync is started again
                // and the failure is shown. The receiver is removed so that this sync's done
                // broadcast is not taken as the result of a re-download.
                LocalBroadcastManager.getInstance(MobileSettingActivity.this).unregisterReceiver(syncDoneReceiver);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                SynchronizeController.getInstance().syncData(0);
                (new MessageDialog2(MobileSettingActivity.this, getString(R.string.more_setting_msg_get_data_fail))).show();
            }
        }

        // Cancel leaves the data and the sync state untouched.
        @Override
        public void onClickCancel() {

        }
    };

    /**
     * When hasSettingsChanged reports a map or default-tab change, this screen finishes and
     * MobileTabMainActivity is started with NEW_TASK and CLEAR_TOP instead of the default back
     * navigation. Any exception is only logged, so in that case the screen stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            boolean isChangedSettings = hasSettingsChanged();
            if (isChangedSettings) {
                Intent backToMain = new Intent(this, MobileTabMainActivity.class);
                backToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backToMain);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Saves each switch's new state, keyed by view ID. Wake lock, ring bell and show map are
     * stored inverted: turning swWakeLock on writes Setting_Dont_Wake_Lock = false, and initView
     * negates the value when reading it, so the switch shows on. This also runs for setChecked
     * calls from code whenever the state actually changes, which is how row taps in onClick get
     * saved.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            switch (buttonView.getId()) {
                case R.id.swAddOrder:
                    CachedPreferences.getInstance().putBoolean("Setting_Add_Order", isChecked);
                    break;
                case R.id.sw_print_check_item_when_send_kitchen:
                    CachedPreferences.getInstance().putBoolean("KEY_CACHE_PRINT_CHECK_ITEM_WHEN_SEND_KITCHEN", isChecked);
                    break;
                case R.id.swAutoSendKitchenWhenChangeOrder: {
                    CachedPreferences.getInstance().putBoolean("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER", isChecked);
                    break;
                }
                case R.id.swWakeLock:
                    CachedPreferences.getInstance().putBoolean("Setting_Dont_Wake_Lock", !isChecked);
                    break;
                case R.id.swRingBell:
                    CachedPreferences.getInstance().putBoolean("SETTING_RING_BELL", !isChecked);
                    break;
                case R.id.swServePOC:
                    CachedPreferences.getInstance().putBoolean("SETTING_SERVE_POC", isChecked);
                    break;
                case R.id.swReceiveNotification:
                    // Reads the switch itself and then posts OnSettingMyOrderChange, so that
                    // EventBus subscribers learn about the new DB option value.
                    SQLiteDBOptionBL.getInstance().setHasNotifyOnlyMeWhenReturnFood(swReceiveNotification.isChecked());
                    EventBus.getDefault().post(new OnSettingMyOrderChange());
                    break;
                case R.id.swShowMap:
                    // The tab-default row is visible only while the map switch is on, which
                    // matches the rule in initView.
                    CachedPreferences.getInstance().putBoolean("Setting_Dont_Show_Map", !isChecked);
                    if (swShowMap.isChecked()) {
                        lnTabDefault.setVisibility(View.VISIBLE);
                    } else {
                        lnTabDefault.setVisibility(View.GONE);
                    }
                    break;
                case R.id.swTabDefault:
                    CachedPreferences.getInstance().putBoolean("Setting_Order_Before_Order", isChecked);
                    break;
                case R.id.swSettingSendKitchen: {
                    // An option still in ADD mode keeps that mode; any other option is marked EDIT
                    // before it is saved below.
                    if (sendOrderByAreaOption.getEditMode() != EditMode.ADD.getValue()) {
                        sendOrderByAreaOption.setEditMode(EditMode.EDIT.getValue());
                    }
                    // Turning the switch on stores "1" and builds both spinners. Turning it off
                    // stores "0" and hides the spinner area, and the kitchen and bar options keep
                    // their values.
                    if (swSettingSendKitchen.isChecked()) {
                        sendOrderByAreaOption.setOptionValue("1");
                        lnSettingSendKitchenContent.setVisibility(View.VISIBLE);
                        setupKitchenSpinner();
                        setupBarSpinner();
                    } else {
                        lnSettingSendKitchenContent.setVisibility(View.GONE);
                        sendOrderByAreaOption.setOptionValue("0");
                    }
                    // While the switch is on, a kitchen or bar option left at the sentinel ID or
                    // empty is replaced by the first list entry. When the switch is off this call
                    // does nothing.
                    ensureDefaultKitchenSelections();
                    SQLiteDBOptionBL.getInstance().saveDBOption(sendOrderByAreaOption);
                }
                break;
                case R.id.swShowStateNetworkNotify: {
                    // A flagged change is consumed without saving. Otherwise the value goes to the
                    // DB option and to the cache key taken from GeneralSettingFragment, and
                    // OnStateNetworkNotifyChangeSetting carries it to subscribers.
                    if (ignoreNetworkStateChange) {
                        ignoreNetworkStateChange = false;
                    } else {
                        boolean isShowNotifyWhenConnectionOffline = isChecked;
                        SQLiteDBOptionBL.getInstance().setHasEnableNotifyNetworkState(isShowNotifyWhenConnectionOffline);
                        CachedPreferences.getInstance().putBoolean(GeneralSettingFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY, isShowNotifyWhenConnectionOffline);
                        EventBus.getDefault().post(new OnStateNetworkNotifyChangeSetting(isShowNotifyWhenConnectionOffline));
                    }
                }
                break;
                case R.id.swShowStateEnableSoundWhenPrinted:
                    CachedPreferences.getInstance().putBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", isChecked);
                    break;
                case R.id.sw_choose_quick_type_order:
                    CachedPreferences.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", isChecked);
                    break;
                case R.id.sw_always_show_debit_checkbox:
                    CachedPreferences.getInstance().putBoolean("CACHE_ALWAYS_SHOW_DEBIT_CHECKBOX", isChecked);
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Most row taps flip their switch with setChecked, which reaches onCheckedChanged to be saved.
     * The remaining rows open dialogs or another activity.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.imgSoundNotification:
                    // Hiển thị dialog âm báo
                    showSoundNotificationDialog();
                    break;
                case R.id.lnStateEnableSoundWhenPrinted:
                    swSoundWhenPrinted.setChecked(!swSoundWhenPrinted.isChecked());
                    break;
                case R.id.lnWakeLock:
                    swWakeLock.setChecked(!swWakeLock.isChecked());
                    break;
                case R.id.ln_print_check_item_when_send_kitchen:
                    swPrintCheckItem.setChecked(!swPrintCheckItem.isChecked());
                    break;
                case R.id.layout_always_show_debit_checkbox:
                    swAlwaysShowDebit.setChecked(!swAlwaysShowDebit.isChecked());
                    break;
                case R.id.lnAutoSendKitchenWhenChangeOrder:
                    swAutoSendKitchen.setChecked(!swAutoSendKitchen.isChecked());
                    break;
                case R.id.lnAddOrder:
                    swAddOrder.setChecked(!swAddOrder.isChecked());
                    break;
                case R.id.lnRingBell:
                    // With the sound-setting flag on, initView hides the ring-bell switch, so this
                    // row opens the sound dialog instead of toggling the switch.
                    if (FeatureFlags.soundSettingEnabled) {
                        showSoundNotificationDialog();
                    } else {
                        swRingBell.setChecked(!swRingBell.isChecked());
                    }
                    break;
                case R.id.lnServePOC:
                    swServePoc.setChecked(!swServePoc.isChecked());
                    break;
                case R.id.lnReceiveNotification:
                    swReceiveNotification.setChecked(!swReceiveNotification.isChecked());
                    break;
                case R.id.lnShowMap:
                    swShowMap.setChecked(!swShowMap.isChecked());
                    break;
                case R.id.ln_tab_default:
                    swTabDefault.setChecked(!swTabDefault.isChecked());
                    break;
                case R.id.lnSettingSendKitchen:
                    swSettingSendKitchen.setChecked(!swSettingSendKitchen.isChecked());
                    break;
                case R.id.lnStateNetworkNotifySetting:
                    swNetworkNotify.setChecked(!swNetworkNotify.isChecked());
                    break;
                case R.id.layout_choose_quick_type_order:
                    swQuickTypeOrder.setChecked(!swQuickTypeOrder.isChecked());
                    break;
                case R.id.layout_custom_button_function_add_order:
                    showCustomButtonDialog();
                    break;
                case R.id.layout_send_kitchen_when_payment:
                    showSendKitchenPaymentDialog();
                    break;
                // Display-order settings live in their own activity, which this screen starts
                // without waiting for a result.
                case R.id.lnDisplayOrder:
                    Intent displayOrderIntent = new Intent(MobileSettingActivity.this, DisplayOrderFunctionActivityMobile.class);
                    startActivity(displayOrderIntent);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Order matters here: views are bound and listeners attached before initView loads the stored
     * values, and the whole setup is in one try block whose exceptions are only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.mobile_activity_setting);
            EventBus.getDefault().register(this);
            TextView tvTitleToolbar = (TextView) findViewById(R.id.title_toolbar);
            ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
            TextView tvGetDataDiscription = (TextView) findViewById(R.id.tvGetDataDiscription);
            LinearLayout lnGetData = (LinearLayout) findViewById(R.id.lnGetData);
            lnTabDefault = (LinearLayout) findViewById(R.id.ln_tab_default);
            swAddOrder = findViewById(R.id.swAddOrder);
            swPrintCheckItem = findViewById(R.id.sw_print_check_item_when_send_kitchen);
            swWakeLock = findViewById(R.id.swWakeLock);
            swRingBell = findViewById(R.id.swRingBell);
            swServePoc = findViewById(R.id.swServePOC);
            swReceiveNotification = (SwitchCompat) findViewById(R.id.swReceiveNotification);
            swSettingSendKitchen = (SwitchCompat) findViewById(R.id.swSettingSendKitchen);
            swNetworkNotify = (SwitchCompat) findViewById(R.id.swShowStateNetworkNotify);
            lnSoundWhenPrinted = findViewById(R.id.lnStateEnableSoundWhenPrinted);
            swSoundWhenPrinted = (SwitchCompat) findViewById(R.id.swShowStateEnableSoundWhenPrinted);
            TextView tvSettingSendKitchenDes = (TextView) findViewById(R.id.tvSettingSendKitchenDes);
            imgSoundNotification = (ImageView) findViewById(R.id.imgSoundNotification);
            lnPosTaxRd = (LinearLayout) findViewById(R.id.lnPosTaxRd);
            tvPosTax = (TextView) findViewById(R.id.tvPostTax);
            tvSettingSendKitchenDes
                    .setText(Html.fromHtml(getString(R.string.more_setting_general_send_kitchen_bar_by_area_desc)));
            swShowMap = (SwitchCompat) findViewById(R.id.swShowMap);
            swTabDefault = (SwitchCompat) findViewById(R.id.swTabDefault);

            // These listeners are attached before initView sets the stored values. So each loaded
            // value that differs from the layout's initial state is written straight back through
            // onCheckedChanged, and swShowMap's callback also sets the tab-default row's
            // visibility.
            swAddOrder.setOnCheckedChangeListener(this);
            swPrintCheckItem.setOnCheckedChangeListener(this);
            swWakeLock.setOnCheckedChangeListener(this);
            swRingBell.setOnCheckedChangeListener(this);
            swServePoc.setOnCheckedChangeListener(this);
            swReceiveNotification.setOnCheckedChangeListener(this);
            swShowMap.setOnCheckedChangeListener(this);
            swTabDefault.setOnCheckedChangeListener(this);

            LinearLayout lnAddOrder = (LinearLayout) findViewById(R.id.lnAddOrder);
            LinearLayout ln_print_check_item = (LinearLayout) findViewById(R.id.ln_print_check_item_when_send_kitchen);
            LinearLayout lnWakeLock = (LinearLayout) findViewById(R.id.lnWakeLock);
            LinearLayout lnRingBell = (LinearLayout) findViewById(R.id.lnRingBell);
            LinearLayout lnServePoc = (LinearLayout) findViewById(R.id.lnServePOC);
            LinearLayout lnReceiveNotification = (LinearLayout) findViewById(R.id.lnReceiveNotification);
            LinearLayout lnShowMap = (LinearLayout) findViewById(R.id.lnShowMap);
            LinearLayout lnDisplayOrder = (LinearLayout) findViewById(R.id.lnDisplayOrder);

            lnSettingSendKitchen = (LinearLayout) findViewById(R.id.lnSettingSendKitchen);
            lnSettingSendKitchenContent = (LinearLayout) findViewById(R.id.lnSettingSendKitchenContent);
            lnNetworkNotifySetting = (LinearLayout) findViewById(R.id.lnStateNetworkNotifySetting);
            spinnerKitchen = (Spinner) findViewById(R.id.spinnerKitchen);
            spinnerBar = (Spinner) findViewById(R.id.spinnerBar);
            swQuickTypeOrder = (SwitchCompat) findViewById(R.id.sw_choose_quick_type_order);
            LinearLayout lnQuickTypeOrder = (LinearLayout) findViewById(R.id.layout_choose_quick_type_order);
            lnSendKitchenWhenPayment = (LinearLayout) findViewById(R.id.layout_send_kitchen_when_payment);
            lnCustomButtonFunction = findViewById(R.id.layout_custom_button_function_add_order);
            lnCustomButtonFunction.setOnClickListener(this);
            // Quick-type defaults to CommonUtils.isGermanyCountry() when nothing is cached. Its
            // listener is added only after setChecked, so loading does not write the value back.
            boolean isQuickTypeOrder = CachedPreferences.getInstance().getBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", CommonUtils.isGermanyCountry());
            swQuickTypeOrder.setChecked(isQuickTypeOrder);
            swQuickTypeOrder.setOnCheckedChangeListener(this);
            lnQuickTypeOrder.setOnClickListener(this);
            LinearLayout alwaysShowDebitCheckbox = (LinearLayout) findViewById(R.id.layout_always_show_debit_checkbox);
            swAlwaysShowDebit = findViewById(R.id.sw_always_show_debit_checkbox);
            lnAddOrder.setOnClickListener(this);
            ln_print_check_item.setOnClickListener(this);
            lnWakeLock.setOnClickListener(this);
            lnRingBell.setOnClickListener(this);
            lnServePoc.setOnClickListener(this);
            imgSoundNotification.setOnClickListener(this);
            lnReceiveNotification.setOnClickListener(this);
            lnNetworkNotifySetting.setOnClickListener(this);
            lnShowMap.setOnClickListener(this);
            lnTabDefault.setOnClickListener(this);
            lnDisplayOrder.setOnClickListener(this);
            lnSettingSendKitchen.setOnClickListener(this);
            lnSendKitchenWhenPayment.setOnClickListener(this);
            kitchenSpinnerLayout = (LinearLayout) findViewById(R.id.lnSpinnerKitchen);
            barSpinnerLayout = (LinearLayout) findViewById(R.id.lnSpinnerBar);
            lnAutoSendKitchen = (LinearLayout) findViewById(R.id.lnAutoSendKitchenWhenChangeOrder);
            swAutoSendKitchen = (SwitchCompat) findViewById(R.id.swAutoSendKitchenWhenChangeOrder);
            lnAutoSendKitchen.setOnClickListener(this);
            swAutoSendKitchen.setOnCheckedChangeListener(this);

            lnSoundWhenPrinted.setOnClickListener(this);
            swSoundWhenPrinted.setOnCheckedChangeListener(this);
            alwaysShowDebitCheckbox.setOnClickListener(this);
            // The debit switch follows the same pattern: it is loaded with a false default before
            // its listener is attached.
            boolean alwaysShowDebit = CachedPreferences.getInstance().getBoolean("CACHE_ALWAYS_SHOW_DEBIT_CHECKBOX", false);
            swAlwaysShowDebit.setChecked(alwaysShowDebit);
            swAlwaysShowDebit.setOnCheckedChangeListener(this);
            tvGetDataDiscription.setText(Html.fromHtml(getString(R.string.more_setting_general_get_data_content)),
                    TextView.BufferType.SPANNABLE);
            btnLeft.setOnClickListener(backClickListener);
            tvTitleToolbar.setText(getString(R.string.more_setting_title));
            lnGetData.setOnClickListener(syncDataClickListener);
            // Saves the chosen dish kitchen's ID into kitchenOption, except for the skipped first
            // callback. The position maps straight into dishKitchens because that list is the
            // adapter's data, so picking the last entry stores the sentinel ID.
            spinnerKitchen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (skipKitchenSelection) {
                            skipKitchenSelection = false;
                        } else {
                            if (kitchenOption.getEditMode() != EditMode.ADD.getValue()) {
                                kitchenOption.setEditMode(EditMode.EDIT.getValue());
                            }
                            kitchenOption.setOptionValue(dishKitchens.get(position).getKitchenID());
                            SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Bar counterpart of the kitchen listener: it indexes drinkKitchens and saves
            // barOption, with its own skip flag.
            spinnerBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (skipBarSelection) {
                            skipBarSelection = false;
                        } else {
                            if (barOption.getEditMode() != EditMode.ADD.getValue()) {
                                barOption.setEditMode(EditMode.EDIT.getValue());
                            }
                            barOption.setOptionValue(drinkKitchens.get(position).getKitchenID());
                            SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // initView runs after both spinner listeners exist, because setupKitchenSendOptions
            // may set adapters and selections on the spinners.
            initView();
            // The permission check comes after initView, so the print-check-item switch is already
            // loaded when its row gets hidden.
            if (!PermissionManager.getInstance().isShowPrintCheckItemWhenSendKitchen()) {
                ln_print_check_item.setVisibility(View.GONE);
            }
            MyApplication.getInstance().getAppRepository().setCurrentScreen(MobileSettingActivity.this, "Màn hình thiết lập", "Màn hình thiết lập");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The toolbar back button takes the same path as system back, including the settings-changed
     * check.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Unregisters the sync receiver as well as EventBus, in case a refresh is still running. Both
     * calls sit in a try block so that super.onDestroy is reached either way.
     */
    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncDoneReceiver);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }
    /**
     * Reloads the network-notify switch from the DB option with its listener detached, so a value
     * changed elsewhere is shown without being saved again.
     */
    @Subscribe
    public void onEvent(OnConnectionOfflineSettingChanged event) {
        try {
            ignoreNetworkStateChange = false;
            swNetworkNotify.setOnCheckedChangeListener(null);
            swNetworkNotify.setChecked(SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption());
            swNetworkNotify.setOnCheckedChangeListener(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Appends rather than replaces: the DISH and DRINK subsets of source are added to the sinks,
     * and a null sink is skipped.
     */
    private void splitKitchens(List<Kitchen> source, List<Kitchen> dishSink, List<Kitchen> drinkSink) {
        try {
            if (dishSink != null) {
                dishSink.addAll(InventoryItemListUtils.filterKitchensByType(source, MenuCategoryType.DISH));
            }
            if (drinkSink != null) {
                drinkSink.addAll(InventoryItemListUtils.filterKitchensByType(source, MenuCategoryType.DRINK));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Replaces allKitchens with the area kitchens sorted by name; if the query throws, allKitchens
     * keeps its old contents.
     */
    private void loadKitchens() {
        try {
            allKitchens = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            InventoryItemListUtils.sortKitchensByName(allKitchens);
        }catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Decides whether area-based sending can be set up. With no send options the row is hidden and
     * the method returns before the switch listener is attached. The row is also hidden when there
     * are no kitchens, or at most one dish and one drink kitchen: sizes 1 and 1 hide it, while 2
     * dish and 0 drink show it.
     */
    private void setupKitchenSendOptions() {
        try {
            List<DBOption> sendOptions = SQLiteDBOptionBL.getInstance().getDBOptionForSendKitchenArea();
            if (sendOptions == null || sendOptions.isEmpty()) {
                lnSettingSendKitchen.setVisibility(View.GONE);
                return;
            }
            if (allKitchens.isEmpty()) {
                loadKitchens();
            }

            // splitKitchens appends to the lists. They start empty and this method runs once per
            // screen from initView, so each kitchen appears once.
            splitKitchens(allKitchens, dishKitchens, drinkKitchens);
            if (allKitchens.size() == 0 || hasAtMostOneKitchen(dishKitchens, drinkKitchens)) {
                lnSettingSendKitchen.setVisibility(View.GONE);
                lnSettingSendKitchenContent.setVisibility(View.GONE);
            } else {
                lnSettingSendKitchen.setVisibility(View.VISIBLE);
                HashMap<String, DBOption> mMapDbOption = new HashMap<>();
                mMapDbOption =mapOptionsById(sendOptions);
                if (mMapDbOption != null) {
                    sendOrderByAreaOption = mMapDbOption.get("SendOrderByArea");
                    kitchenOption = mMapDbOption.get("KitchenID");
                    barOption = mMapDbOption.get("BarID");
                }
                // Only the exact value "0" means off. Any other value, null included since
                // TextUtils.equals accepts null, turns the switch on and builds the spinners.
                if (sendOrderByAreaOption != null) {
                    String sendByArea = sendOrderByAreaOption.getOptionValue();
                    if (TextUtils.equals(sendByArea, "0")) {
                        swSettingSendKitchen.setChecked(false);
                        lnSettingSendKitchenContent.setVisibility(View.GONE);
                    } else {
                        swSettingSendKitchen.setChecked(true);
                        lnSettingSendKitchenContent.setVisibility(View.VISIBLE);
                        setupKitchenSpinner();
                        setupBarSpinner();
                    }
                }
            }

            // The listener is attached last so that the setChecked above restores the stored state
            // without saving it again.
            swSettingSendKitchen.setOnCheckedChangeListener(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the bar spinner from drinkKitchens, filtering allKitchens again if that list is
     * empty. The sentinel entry is appended, so the spinner holds each drink kitchen plus one; for
     * example, 2 bars give 3 positions with the sentinel at index 2.
     */
    private void setupBarSpinner() {
        try {
            if (drinkKitchens == null || drinkKitchens.isEmpty()) {
                drinkKitchens = InventoryItemListUtils.filterKitchensByType(allKitchens, MenuCategoryType.DRINK);
            }
            if (drinkKitchens != null) {
                if (drinkKitchens.size() == 0) {
                    barSpinnerLayout.setVisibility(View.GONE);
                } else {
                    addNotSendFollowAreaOption(drinkKitchens);
                    barSpinnerLayout.setVisibility(View.VISIBLE);
                    KitchenSpinnerAdapter3 adapter = new KitchenSpinnerAdapter3(this, drinkKitchens);
                    spinnerBar.setAdapter(adapter);
                    // A stored option selects the position whose kitchen ID matches its value. If
                    // no entry matches, the spinner keeps its default selection.
                    if (barOption.getEditMode() != EditMode.ADD.getValue()) {
                        for (int i = 0; i < drinkKitchens.size(); i++) {
                            if (TextUtils.equals(drinkKitchens.get(i).getKitchenID(), barOption.getOptionValue())) {
                                spinnerBar.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        // A new option in ADD mode is set to the first entry and saved at once.
                        // The skip flag stops the next selection callback from saving it a second
                        // time.
                        if (drinkKitchens.size() >= 1) {
                            skipBarSelection = true;
                            spinnerBar.setSelection(0);
                            barOption.setOptionValue(drinkKitchens.get(0).getKitchenID());
                            SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Dish counterpart of setupBarSpinner: it fills spinnerKitchen from dishKitchens, with the
     * sentinel appended last.
     */
    private void setupKitchenSpinner() {
        try {
            if (dishKitchens == null || dishKitchens.isEmpty()) {
                dishKitchens = InventoryItemListUtils.filterKitchensByType(allKitchens, MenuCategoryType.DISH);
            }
            if (dishKitchens != null) {
                if (dishKitchens.size() == 0) {
                    kitchenSpinnerLayout.setVisibility(View.GONE);
                } else {
                    addNotSendFollowAreaOption(dishKitchens);
                    kitchenSpinnerLayout.setVisibility(View.VISIBLE);
                    KitchenSpinnerAdapter3 adapter = new KitchenSpinnerAdapter3(this, dishKitchens);
                    spinnerKitchen.setAdapter(adapter);
                    if (kitchenOption.getEditMode() != EditMode.ADD.getValue()) {
                        for (int i = 0; i < dishKitchens.size(); i++) {
                            if (TextUtils.equals(dishKitchens.get(i).getKitchenID(), kitchenOption.getOptionValue())) {
                                spinnerKitchen.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        // In the ADD case the skip flag is cleared, so the next selection callback
                        // stores the chosen kitchen's ID and saves kitchenOption. The save here
                        // writes the option as it currently stands.
                        if (dishKitchens.size() >= 1) {
                            skipKitchenSelection = false;
                            spinnerKitchen.setSelection(0);
                            SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The sound dialog opens from the sound icon and, when the sound-setting flag is on, from the
     * ring-bell row.
     */
    private void showSoundNotificationDialog() {
        SoundSettingDialog soundSettingDialog = new SoundSettingDialog();
        soundSettingDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the custom-button function dialog through the support fragment manager; failures are
     * only logged.
     */
    private void showCustomButtonDialog() {
        try {
            FunctionSettingsDialog dialog = new FunctionSettingsDialog();
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Opens the kitchen/bar payment-sending dialog through the support fragment manager; failures
     * are only logged.
     */
    private void showSendKitchenPaymentDialog() {
        try {
            KitchenBarPaymentSettingDialog dialog = new KitchenBarPaymentSettingDialog();
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens an input dialog pre-filled with the cached POS tax value. The text entered is saved as
     * it is under CACHE_POS_TAX_RD and shown in tvPosTax, with no check on its content.
     */
    private void showPosTaxRdInput() {
        String oldValue = CachedPreferences.getInstance().getStringOrNull("CACHE_POS_TAX_RD");
        InputDialog inputDialog = InputDialog.newInstance(oldValue);
        inputDialog.setHint(getString(R.string.label_pos_tax_rd));
        inputDialog.setHeaderTitle(getString(R.string.label_pos_tax_rd_setting));
        inputDialog.setInputDoneListener(new InputDialog.IOnInputDoneListener() {
            @Override
            public void onInputDone(String input) {
                try {
                    CachedPreferences.getInstance().putString("CACHE_POS_TAX_RD", input);
                    tvPosTax.setText(input);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        inputDialog.show(getSupportFragmentManager());
    }

    /**
     * Receives the done broadcast for the refresh flow. It unregisters itself first, so it handles
     * one result per confirmed refresh even if the later steps throw.
     */
    private BroadcastReceiver syncDoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LocalBroadcastManager.getInstance(MobileSettingActivity.this).unregisterReceiver(syncDoneReceiver);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Any result other than Success, including a missing extra read as -1 when that
                // differs from Success, shows the failure message and signs out through
                // logoutToLogin.
                int syncResult = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                if (syncResult == EnumSyncErrorType.Success.getValue()) {
                    (new MessageDialog2(MobileSettingActivity.this, getString(R.string.more_setting_msg_get_data_success))).show();
                } else {
                    (new MessageDialog2(MobileSettingActivity.this, getString(R.string.more_setting_msg_get_data_fail))).show();
                    logoutToLogin();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Worked case: the map was on at load and is still on, and tab default went from false to
     * true, so this returns true. The same tab change with the map switched off returns false,
     * because the tab row is then hidden.
     */
    private boolean hasSettingsChanged() {
        boolean isShowMap = initialShowMap;
        boolean isOrderBeforeOrder = initialOrderBeforeOrder;
        return isShowMap != swShowMap.isChecked() || (swShowMap.isChecked() && isOrderBeforeOrder != swTabDefault.isChecked());
    }

    /**
     * True when each list has zero or one entry, for example sizes 1 and 0; a second kitchen in
     * either list makes it false.
     */
    public boolean hasAtMostOneKitchen(List<Kitchen> kitchens, List<Kitchen> barItems) {
        return kitchens.size() <= 1 && barItems.size() <= 1;
    }

    /**
     * Loads every switch from its store and sets row visibility. Wake lock, ring bell and show map
     * negate their stored keys, so a stored false shows those switches on.
     */
    private void initView() {
        try {
            swAddOrder.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Add_Order"));
            swPrintCheckItem.setChecked(CommonUtils.isCachePrintCheckItemWhenSendKitchen());
            swAutoSendKitchen.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER"));
            swWakeLock.setChecked(!CachedPreferences.getInstance()
                    .getBooleanOrFalse("Setting_Dont_Wake_Lock"));
            swRingBell.setChecked(!CachedPreferences.getInstance().getBooleanOrFalse("SETTING_RING_BELL"));
            swServePoc
                    .setChecked(CachedPreferences.getInstance().getBoolean("SETTING_SERVE_POC", false));
            swReceiveNotification.setChecked(SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood());
            swShowMap.setChecked(!CachedPreferences.getInstance().getBooleanOrFalse("Setting_Dont_Show_Map"));
            // The snapshots for hasSettingsChanged are taken here, and the tab-default snapshot
            // comes from the cache rather than from the switch.
            initialShowMap = swShowMap.isChecked();
            swTabDefault.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Order_Before_Order"));
            initialOrderBeforeOrder = CachedPreferences.getInstance().getBooleanOrFalse("Setting_Order_Before_Order");
            // The network-notify row appears only outside debug mode. Its listener is detached
            // around setChecked so that loading neither saves the value nor posts an event.
            if (!AppConfig.debugMode) {
                lnNetworkNotifySetting.setVisibility(View.VISIBLE);
                boolean enable = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
                swNetworkNotify.setOnCheckedChangeListener(null);
                swNetworkNotify.setChecked(enable);
                swNetworkNotify.setOnCheckedChangeListener(this);
            } else {
                lnNetworkNotifySetting.setVisibility(View.GONE);
            }

            boolean isEnableSoundWhenPrinted = CachedPreferences.getInstance().getBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", false);
            swSoundWhenPrinted.setChecked(isEnableSoundWhenPrinted);
            if (swShowMap.isChecked()) {
                lnTabDefault.setVisibility(View.VISIBLE);
            } else {
                lnTabDefault.setVisibility(View.GONE);
            }

            if (FeatureFlags.soundSettingEnabled) {
                imgSoundNotification.setVisibility(View.VISIBLE);
                swRingBell.setVisibility(View.GONE);
            } else {
                swRingBell.setVisibility(View.VISIBLE);
                imgSoundNotification.setVisibility(View.GONE);
            }
            // Area-send setup runs first and may save options in the ADD case. When
            // KitchenPrintHelper.canPrintViaPc() is true, its rows are hidden again afterwards.
            setupKitchenSendOptions();
            if (KitchenPrintHelper.canPrintViaPc()) {
                lnSettingSendKitchen.setVisibility(View.GONE);
                lnSettingSendKitchenContent.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isShowSendKitchenWhenPayment()) {
                lnSendKitchenWhenPayment.setVisibility(View.VISIBLE);
            } else {
                lnSendKitchenWhenPayment.setVisibility(View.GONE);
            }

            if(PermissionManager.getInstance().isShowCustomButtonFunction()) {
                lnCustomButtonFunction.setVisibility(View.VISIBLE);
            } else {
                lnCustomButtonFunction.setVisibility(View.GONE);
            }

            // The auto-send row needs all three conditions: the VIETNAM locale,
            // AppController.isDefaultPocOn and isSaveDataForChangeOrder on the cached DB option
            // values.
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM && AppController.isDefaultPocOn && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                lnAutoSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnAutoSendKitchen.setVisibility(View.GONE);
            }
            // The click listener for the POS tax row is attached only when the row is shown.
            if (PermissionManager.getInstance().isShowPosTaxRd()) {
                lnPosTaxRd.setVisibility(View.VISIBLE);
                String taxRd = CachedPreferences.getInstance().getStringOrNull("CACHE_POS_TAX_RD");
                tvPosTax.setText(taxRd);
                lnPosTaxRd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            showPosTaxRdInput();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                lnPosTaxRd.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Appends one entry labelled with the not-send-follow-area string and the fixed sentinel ID,
     * unless the list already holds that ID. So repeated spinner rebuilds add it once, and because
     * the list is changed in place the entry stays in dishKitchens or drinkKitchens.
     */
    private void addNotSendFollowAreaOption(List<Kitchen> list) {
        boolean canAdd = true;
        for (Kitchen item : list) {
            if (item.getKitchenID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                canAdd = false;
            }
        }
        if (canAdd) {
            Kitchen firstItem = new Kitchen();
            firstItem.setKitchenName(getString(R.string.more_setting_general_not_send_follow_area));
            firstItem.setKitchenID("00000000-0000-0000-0000-000000000000");
            list.add(firstItem);
        }
    }

    /**
     * Applies only while the area switch is on: a kitchen or bar option whose value is the
     * sentinel ID or empty is set to position 0 and saved. Position 0 is a real kitchen, because
     * the sentinel is only appended, at the end, to a list that already has entries.
     */
    private void ensureDefaultKitchenSelections() {
        if (swSettingSendKitchen.isChecked() && dishKitchens.size() > 0
                && (kitchenOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")
                || kitchenOption.getOptionValue().equalsIgnoreCase(""))) {
            spinnerKitchen.setSelection(0);
            kitchenOption.setOptionValue(dishKitchens.get(0).getKitchenID());
            SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
        }
        if (swSettingSendKitchen.isChecked() && drinkKitchens.size() > 0
                && (barOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")
                || barOption.getOptionValue().equalsIgnoreCase(""))) {
            spinnerBar.setSelection(0);
            barOption.setOptionValue(drinkKitchens.get(0).getKitchenID());
            SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
        }
    }
    /**
     * Keys each option by its option ID: SendOrderByArea and KitchenID under their own names, and
     * every other ID under BarID, where a later one replaces an earlier one. An exception stops
     * the loop, and the entries mapped so far are returned.
     */
    public HashMap<String,DBOption> mapOptionsById(List<DBOption> listDbOption){
        HashMap<String,DBOption> kitchenHashMap = new HashMap<>();
        try {
            for (DBOption item: listDbOption) {
                if(item.getOptionID().equals("SendOrderByArea")){
                    kitchenHashMap.put("SendOrderByArea",item);
                }
                else if (item.getOptionID().equals("KitchenID")){
                    kitchenHashMap.put("KitchenID",item);
                }
                else
                {
                    kitchenHashMap.put("BarID",item);
                }
            }

        }catch (Exception e){
            CommonUtils.logException(e);
        }
        return  kitchenHashMap;
    }
    /**
     * Called on every resume, not once in onCreate, so CommonUtils.setKeepScreenOn runs again each
     * time this screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            CommonUtils.setKeepScreenOn(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
