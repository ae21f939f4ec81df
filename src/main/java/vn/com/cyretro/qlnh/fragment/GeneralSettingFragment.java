/*
 * Runs the general settings screen. It binds switches, radios, spinners and text rows to cached
 * preferences and database option rows, shows or hides each row by role, country, app mode and
 * feature flags, and writes every change back. initView finds the views and wires the listeners,
 * and onViewCreated binds the stored values through bindSettings and then sets visibility. Row
 * taps mostly flip a switch, so saving happens in one place, onCheckedChanged. Three further flows
 * share fragment state: the send-by-area kitchen spinners, the order-button list in
 * functionDbOption, and a full data reload that clears the database, resyncs and waits for a local
 * broadcast.
 */
package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.DisplayMenuActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.KitchenSpinnerAdapter3;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.FeatureFlags;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.DisplayOrderDialog;
import vn.com.cyretro.qlnh.dialog.InputDialog;
import vn.com.cyretro.qlnh.dialog.KitchenBarPaymentSettingDialog;
import vn.com.cyretro.qlnh.dialog.SettingAutoLogoutDialog;
import vn.com.cyretro.qlnh.dialog.FunctionSettingsDialog;
import vn.com.cyretro.qlnh.dialog.SoundSettingDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.event.OnSpeechToOrderSettingChanged;
import vn.com.cyretro.qlnh.event.OnSuggestInventorySettingChanged;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.event.OnReloadEvent;
import vn.com.cyretro.qlnh.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.OrderFunction;
import vn.com.cyretro.qlnh.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnh.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements both listener interfaces so that one onClick and one onCheckedChanged serve every row
 * and switch on the screen, each dispatching on the view id.
 */
public class GeneralSettingFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private SwitchCompat addOrderSwitch;
    private SwitchCompat autoSendKitchenSwitch;
    private TextView posTaxTitleText;
    private TextView autoLogoutTitleText;
    private TextView posTaxText;
    private SwitchCompat wakeLockSwitch;
    private SwitchCompat ringBellSwitch;
    private ImageView soundNotificationIcon;
    private SwitchCompat receiveNotificationSwitch;
    private SwitchCompat showMapSwitch;
    private SwitchCompat dismissPromotionSwitch;
    private SwitchCompat tabDefaultSwitch;
    private SwitchCompat usingMposSwitch;
    private SwitchCompat sendKitchenSwitch;
    private SwitchCompat networkNotifySwitch;
    private SwitchCompat speechToOrderSwitch;
    private SwitchCompat printSuccessNotifySwitch;
    private SwitchCompat quickTypeOrderSwitch;
    private SwitchCompat inputDeliveryInfoSwitch;
    private TextView ringSoundText;
    private TextView kitchenBarTitleText;
    private ProgressDialog progressDialog;
    private TextView getDataContentText;
    private LinearLayout addOrderLayout;
    private LinearLayout autoSendKitchenLayout;
    private LinearLayout ringBellLayout;
    private LinearLayout receiveNotificationLayout;
    private LinearLayout showTabMapLayout;
    private LinearLayout dismissPromotionLayout;
    private LinearLayout tabDefaultLayout;
    private LinearLayout usingMposLayout;
    private LinearLayout customButtonLayout;
    private LinearLayout displayOrderLayout;
    private LinearLayout displayMenuLayout;
    private LinearLayout sendKitchenSettingLayout;
    private LinearLayout sendKitchenContentLayout;
    private LinearLayout networkNotifyLayout;
    private LinearLayout customerDebtLayout;
    private LinearLayout posTaxLayout;
    private SwitchCompat customerDebtSwitch;
    private LinearLayout printSuccessNotifyLayout;
    private LinearLayout quickTypeOrderLayout;
    private LinearLayout autoLogoutLayout;
    private LinearLayout barSpinnerLayout;
    private LinearLayout kitchenSpinnerLayout;
    private Spinner barSpinner;
    private Spinner kitchenSpinner;
    private View divider;
    private LinearLayout speechLayout;
    private View assistantLayout;
    private View suggestProductLayout;
    private SwitchCompat printCheckItemSwitch;
    private LinearLayout printCheckItemLayout;
    private RadioButton assistantRadio;
    private RadioButton suggestInventoryRadio;
    /**
     * Public keys that onStop writes, holding the current and initial states of the map and
     * default-tab switches. They are not final, so other code can reassign them.
     */
    public static String SHOW_MAP_KEY = "show_map";
    public static String SHOW_TAB_MAP_KEY = "show_tab_map";
    public static String TAB_DEFAULT_KEY = "tab_default";
    public static String TAB_MAP_BEFORE_ORDER_KEY = "tab_map_before_order";
    /**
     * Key used both for the cached flag written from the network-notify switch and for the cache
     * lookups elsewhere that read it.
     */
    public static String ENABLE_STATE_NETWORK_NOTIFY_KEY = "ENABLE_STATE_NETWORK_NOTIFY";
    public static String KEY_CACHED_SETTING = "KEY_CACHED_SETTING";
    /**
     * Captured from the root view in initView. The dialogs, the network check and the local
     * broadcast registration all use it, so it must be set before any click is handled.
     */
    private Context context;
    /**
     * Holds the order-button option row. loadOrderFunctions sets it, either the stored row or a
     * new ADD-mode row, and parseOrderFunctions and saveOrderFunctionOption write through it. It
     * stays null until the display-order dialog is first opened.
     */
    private DBOption functionDbOption;
    /**
     * The three send-by-area option rows are taken from groupSendOptions in
     * loadSendKitchenSettings. They stay null when no option rows exist, and the spinner and
     * switch handlers dereference them.
     */
    private DBOption sendByAreaOption;
    private DBOption kitchenOption;
    private DBOption barOption;
    /**
     * Map and default-tab states captured in bindSettings right after the stored values are
     * applied. isSettingsChanged compares against them, and onStop stores them.
     */
    private boolean initialShowMap;
    private boolean initialTabDefault;
    /**
     * When true, the next network-notify switch change is consumed without saving and the flag is
     * cleared. onEvent also clears it.
     */
    private boolean suppressNetworkNotify;
    /**
     * Cached feature flags loaded in loadAssistantSettings. They decide which assistant rows are
     * shown and whether the radio handlers act at all.
     */
    private boolean pocEnabled;
    private boolean suggestInventoryEnabled;
    /**
     * Filled in bindSettings only for the CASHIER and ADMIN roles. An empty or null list forces
     * the mPOS switch off.
     */
    List<Card> cardList;

    /**
     * areaKitchens is loaded from the database and sorted by name. dishKitchens and drinkKitchens
     * are its dish and drink subsets, and they serve as the spinner adapters' data, so a spinner
     * position indexes straight into them.
     */
    private List<Kitchen> areaKitchens = new ArrayList<>();
    private List<Kitchen> dishKitchens = new ArrayList<>();
    private List<Kitchen> drinkKitchens = new ArrayList<>();

    // When set, the next spinner selection callback is ignored
    private boolean skipKitchenSelection = true;
    /**
     * Bar-spinner counterpart of skipKitchenSelection. It starts true so that the selection
     * callback the Spinner delivers after an adapter is first attached is not saved as a user
     * choice.
     */
    private boolean skipBarSelection = true;

    /**
     * Package-private, unlike the other views. initView and onViewCreated toggle its visibility by
     * permission and role.
     */
    LinearLayout sendKitchenPaymentLayout;

    @Override
    protected int getLayout() {
        // Layout resource for this fragment. It must contain every view id that initView looks up.
        return R.layout.fragment_general_setting;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Finds every view and attaches the listeners. Where a switch gets its stored value before its
     * listener is attached, the binding does not write back. Any exception is logged, and views
     * later in the method stay unbound.
     */
    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            addOrderSwitch = view.findViewById(R.id.swAddOrder);
            autoSendKitchenSwitch = view.findViewById(R.id.swAutoSendKitchenWhenChangeOrder);
            wakeLockSwitch = view.findViewById(R.id.swWakeLock);
            ringBellSwitch = view.findViewById(R.id.swRingBell);
            receiveNotificationSwitch = view.findViewById(R.id.swReceiveNotification);
            tabDefaultSwitch = view.findViewById(R.id.swTabDefault);
            showMapSwitch = view.findViewById(R.id.swShowMap);
            dismissPromotionSwitch = view.findViewById(R.id.swDismissPromotion);
            sendKitchenSwitch = view.findViewById(R.id.swSettingSendKitchen);
            networkNotifySwitch = view.findViewById(R.id.swShowStateNetworkNotify);

            speechLayout = view.findViewById(R.id.layout_feature_4k);
            assistantLayout = view.findViewById(R.id.lnSettingAssistant);
            assistantLayout.setOnClickListener(this);
            suggestProductLayout = view.findViewById(R.id.layout_setting_suggest_product);
            suggestProductLayout.setOnClickListener(this);
            assistantRadio = view.findViewById(R.id.rd_assistant);
            suggestInventoryRadio = view.findViewById(R.id.rd_suggest_inventory);
            speechToOrderSwitch = view.findViewById(R.id.sw_feature_4k);
            quickTypeOrderSwitch = view.findViewById(R.id.sw_choose_quick_type_order);
            posTaxLayout = view.findViewById(R.id.llPosTaxRD);
            posTaxTitleText = view.findViewById(R.id.tvTitlePosTaxRD);
            posTaxText = view.findViewById(R.id.tvPosTaxRd);
            autoLogoutLayout = view.findViewById(R.id.llAutoLogout);
            autoLogoutTitleText = view.findViewById(R.id.tvTitleAutoLogout);
            printSuccessNotifyLayout = view.findViewById(R.id.lnNotifyWhenPrintSuccess);
            printSuccessNotifySwitch = view.findViewById(R.id.swShowStateNotiWhenPrintSuccess);
            // Must run after the speech, assistant and radio views above are found. It sets
            // speechToOrderSwitch before that switch's listener is attached further down, so the
            // stored value is shown without being saved again.
            loadAssistantSettings();
            boolean isGermanyCountry = CommonUtils.isGermanyCountry();
            // With no cached value, quick type order defaults to on only for Germany. Setting it
            // here, before its listener is attached, does not write the default back.
            boolean isQuickTypeOrder = CachedPreferences.getInstance().getBoolean(
                    "QUICK_TYPE_ORDER_WHEN_ADD_ORDER", isGermanyCountry);
            quickTypeOrderSwitch.setChecked(isQuickTypeOrder);
            getDataContentText = view.findViewById(R.id.tv_content_get_data_from_server);

            addOrderLayout = view.findViewById(R.id.ln_add_order);
            printCheckItemLayout = view.findViewById(R.id.ln_print_check_item_when_send_kitchen);
            printCheckItemSwitch = view.findViewById(R.id.sw_print_check_item_when_send_kitchen);
            autoSendKitchenLayout = view.findViewById(R.id.ln_auto_send_kitchen_when_change_order);
            LinearLayout wakeLockLayout = view.findViewById(R.id.ln_wake_lock);
            ringBellLayout = view.findViewById(R.id.ln_ring_bell);
            soundNotificationIcon = view.findViewById(R.id.imgSoundNotification);
            receiveNotificationLayout = view.findViewById(R.id.lnReceiveNotification);
            showTabMapLayout = view.findViewById(R.id.ln_show_tab_map);
            dismissPromotionLayout = view.findViewById(R.id.lnDismissPromotion);
            LinearLayout getDataLayout = view.findViewById(R.id.ln_get_data_server);
            tabDefaultLayout = view.findViewById(R.id.ln_tab_default);
            quickTypeOrderLayout = view.findViewById(R.id.layout_choose_quick_type_order);
            sendKitchenPaymentLayout = view.findViewById(R.id.layout_send_kitchen_when_payment);
            customButtonLayout = view.findViewById(R.id.layout_custom_button_function_add_order);
            customButtonLayout.setOnClickListener(this);
            usingMposLayout = view.findViewById(R.id.lnUsingMPOS);
            usingMposSwitch = view.findViewById(R.id.swUsingMPOS);
            ringSoundText = view.findViewById(R.id.tvSettingRing);
            displayOrderLayout = view.findViewById(R.id.lnDisplayOrder);
            displayMenuLayout = view.findViewById(R.id.lnDisplayMenu);
            sendKitchenSettingLayout = view.findViewById(R.id.lnSettingSendKitchen);
            sendKitchenContentLayout = view.findViewById(R.id.lnSettingSendKitchenContent);
            networkNotifyLayout = view.findViewById(R.id.lnStateNetworkNotifySetting);

            kitchenSpinner = view.findViewById(R.id.spinnerKitchen);
            barSpinner = view.findViewById(R.id.spinnerBar);
            kitchenSpinnerLayout = view.findViewById(R.id.lnSpinnerKitchen);
            barSpinnerLayout = view.findViewById(R.id.lnSpinnerBar);
            divider = view.findViewById(R.id.vLine);

            TextView sendKitchenDesText = view.findViewById(R.id.tvSettingSendKitchenDes);
            // The description string holds HTML markup, which Html.fromHtml renders as styled text
            // instead of showing the tags.
            sendKitchenDesText.setText(Html.fromHtml(getString(R.string.more_setting_general_send_kitchen_bar_by_area_desc)));
            kitchenBarTitleText = view.findViewById(R.id.tv_title_kitchen_bar);

            TextView notificationTitle = view.findViewById(R.id.tv_title_notification);

            // When AppController.isInitialized is set, the kitchen/bar and notification headings
            // and the quick-type row are hidden. onViewCreated hides more rows under the same
            // condition.
            if (AppController.isInitialized) {
                kitchenBarTitleText.setVisibility(View.GONE);
                notificationTitle.setVisibility(View.GONE);
                quickTypeOrderLayout.setVisibility(View.GONE);
            }
            // Defaults to off when nothing is cached. The listener is attached later in initView,
            // so this does not trigger a save.
            printSuccessNotifySwitch.setChecked(CachedPreferences.getInstance()
                    .getBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", false));
            LinearLayout deliveryInfoLayout = view.findViewById(R.id.ln_input_delivery_info_when_add_order);
            inputDeliveryInfoSwitch = view.findViewById(R.id.swInputDeliveryInfo);

            // This row appears only when AppController.isInitialized is set, the reverse of the
            // rows hidden above.
            if (!AppController.isInitialized) {
                deliveryInfoLayout.setVisibility(View.GONE);
            }
            // isDeliveryInfoEnabled seeds the preference on first use, so the switch and the cache
            // agree from the first display.
            inputDeliveryInfoSwitch.setChecked(isDeliveryInfoEnabled());

            // The send-to-kitchen-on-payment row opens a dialog instead of toggling a switch. Its
            // visibility here follows the permission check, and onViewCreated may hide it again by
            // role.
            if (PermissionManager.getInstance().isNotOrderOrReception())
                sendKitchenPaymentLayout.setVisibility(View.VISIBLE);
            else
                sendKitchenPaymentLayout.setVisibility(View.GONE);
            if (PermissionManager.getInstance().isNotDemoMode())
                customButtonLayout.setVisibility(View.VISIBLE);
            else
                customButtonLayout.setVisibility(View.GONE);

            // Shown only for Vietnam when AppController.isInitialized is not set. There is no else
            // branch, so otherwise the row keeps the layout's own visibility until onViewCreated
            // hides it for some roles.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM && !AppController.isInitialized) {
                displayMenuLayout.setVisibility(View.VISIBLE);
            }

            // Every row layout routes to onClick. Most rows flip their switch there, and the save
            // then runs in onCheckedChanged.
            addOrderLayout.setOnClickListener(this);
            printCheckItemLayout.setOnClickListener(this);
            autoSendKitchenLayout.setOnClickListener(this);
            wakeLockLayout.setOnClickListener(this);
            ringBellLayout.setOnClickListener(this);
            soundNotificationIcon.setOnClickListener(this);
            receiveNotificationLayout.setOnClickListener(this);
            showTabMapLayout.setOnClickListener(this);
            dismissPromotionLayout.setOnClickListener(this);
            tabDefaultLayout.setOnClickListener(this);
            usingMposLayout.setOnClickListener(this);
            deliveryInfoLayout.setOnClickListener(this);
            getDataLayout.setOnClickListener(this);
            quickTypeOrderLayout.setOnClickListener(this);
            sendKitchenPaymentLayout.setOnClickListener(this);
            networkNotifyLayout.setOnClickListener(this);

            // Listeners are attached after the values set earlier in initView.
            // receiveNotificationSwitch, sendKitchenSwitch, networkNotifySwitch and
            // customerDebtSwitch are wired elsewhere, each right after its own value is set.
            addOrderSwitch.setOnCheckedChangeListener(this);
            printCheckItemSwitch.setOnCheckedChangeListener(this);
            autoSendKitchenSwitch.setOnCheckedChangeListener(this);
            wakeLockSwitch.setOnCheckedChangeListener(this);
            ringBellSwitch.setOnCheckedChangeListener(this);
            tabDefaultSwitch.setOnCheckedChangeListener(this);
            showMapSwitch.setOnCheckedChangeListener(this);
            dismissPromotionSwitch.setOnCheckedChangeListener(this);
            usingMposSwitch.setOnCheckedChangeListener(this);
            displayOrderLayout.setOnClickListener(this);
            displayMenuLayout.setOnClickListener(this);
            sendKitchenSettingLayout.setOnClickListener(this);
            speechToOrderSwitch.setOnCheckedChangeListener(this);
            quickTypeOrderSwitch.setOnCheckedChangeListener(this);

            inputDeliveryInfoSwitch.setOnCheckedChangeListener(this);
            posTaxLayout.setOnClickListener(this);
            autoLogoutLayout.setOnClickListener(this);
            printSuccessNotifyLayout.setOnClickListener(this);
            printSuccessNotifySwitch.setOnCheckedChangeListener(this);

            // Saves the chosen dish kitchen as the kitchen option row. The first callback is
            // skipped while skipKitchenSelection is set. The position indexes dishKitchens, which
            // is the adapter's list.
            kitchenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (skipKitchenSelection) {
                            skipKitchenSelection = false;
                            return;
                        }
                        // An option still marked ADD keeps that mode, and any other mode becomes
                        // EDIT before saving.
                        if (kitchenOption.getEditMode() != EditMode.ADD.getValue())
                            kitchenOption.setEditMode(EditMode.EDIT.getValue());

                        // Requires kitchenOption to be loaded by loadSendKitchenSettings. A null
                        // option throws here, and the exception is logged.
                        kitchenOption.setOptionValue(dishKitchens.get(position).getKitchenID());
                        SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Same flow as the kitchen spinner for drinks. It writes the selected drinkKitchens id
            // into barOption and saves it, skipping one callback while skipBarSelection is set.
            barSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (skipBarSelection) {
                            skipBarSelection = false;
                            return;
                        }
                        if (barOption.getEditMode() != EditMode.ADD.getValue())
                            barOption.setEditMode(EditMode.EDIT.getValue());
                        barOption.setOptionValue(drinkKitchens.get(position).getKitchenID());
                        SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The cached tax value may be null when nothing has been entered yet. showPosTaxDialog
            // reads the same key to prefill its input.
            String posTaxRD = CachedPreferences.getInstance().getStringOrNull("CACHE_POS_TAX_RD");
            posTaxText.setText(posTaxRD);

            // The tax row and its title are shown or hidden together, driven only by the
            // permission check.
            if (PermissionManager.getInstance().isThaiLandRestricted()) {
                posTaxLayout.setVisibility(View.VISIBLE);
                posTaxTitleText.setVisibility(View.VISIBLE);
            } else {
                posTaxLayout.setVisibility(View.GONE);
                posTaxTitleText.setVisibility(View.GONE);
            }
            // The auto-logout row and its title are shown or hidden together, following the
            // permission's auto-logout flag.
            if (PermissionManager.getInstance().isAutoLogoutWhenCompleted()) {
                autoLogoutLayout.setVisibility(View.VISIBLE);
                autoLogoutTitleText.setVisibility(View.VISIBLE);
            } else {
                autoLogoutLayout.setVisibility(View.GONE);
                autoLogoutTitleText.setVisibility(View.GONE);
            }
            customerDebtLayout = view.findViewById(R.id.lnShowCustomerDebt);
            customerDebtSwitch = view.findViewById(R.id.swCustomerDebt);
            // Defaults to off when not cached. The listener is attached on the next line so that
            // this initial value is not written back.
            customerDebtSwitch.setChecked(CachedPreferences.getInstance()
                    .getBooleanOrFalse("SETTING_SHOW_CUSTOMER_DEBT"));
            customerDebtSwitch.setOnCheckedChangeListener(this);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the delivery-info setting and seeds it on first call. When the key is absent, it
     * stores whether the country is Germany and then reads it back. For example, on a first run
     * outside Germany it stores false and returns false. The default true in getBoolean only
     * applies if the key is still missing, and the method also returns true after a logged
     * exception.
     */
    private boolean isDeliveryInfoEnabled() {
        try {
            if (!CachedPreferences.getInstance().contains("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER")) {
                boolean isGermanCountry = PermissionManager.getNational() == NationalLocale.GERMANY;
                CachedPreferences.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", isGermanCountry);
            }
            return CachedPreferences.getInstance().getBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * Persists each switch change by view id. Most cases write a cached preference. A few go to
     * database options or post EventBus events. The keys named "Dont" store the inverse of the
     * switch state.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            switch (buttonView.getId()) {
                case R.id.swCustomerDebt:
                    CachedPreferences.getInstance().putBoolean("SETTING_SHOW_CUSTOMER_DEBT", customerDebtSwitch.isChecked());
                    break;
                case R.id.swDismissPromotion:
                    CachedPreferences.getInstance().putBoolean("Setting_Dismiss_Promotion", dismissPromotionSwitch.isChecked());
                    break;
                case R.id.swShowStateNotiWhenPrintSuccess:
                    CachedPreferences.getInstance().putBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", isChecked);
                    break;
                case R.id.sw_choose_quick_type_order:
                    CachedPreferences.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", isChecked);
                    break;

                // Turning on send-by-area stores "1", shows the kitchen and bar spinners and
                // builds them. Turning it off stores "0" and hides them. The listener for this
                // switch is attached only in loadSendKitchenSettings, after that method has loaded
                // the option rows.
                case R.id.swSettingSendKitchen:
                    if (sendByAreaOption.getEditMode() != EditMode.ADD.getValue())
                        sendByAreaOption.setEditMode(EditMode.EDIT.getValue());
                    if (sendKitchenSwitch.isChecked()) {
                        sendByAreaOption.setOptionValue("1");
                        sendKitchenContentLayout.setVisibility(View.VISIBLE);
                        setupKitchenSpinner();
                        setupBarSpinner();
                    } else {
                        sendKitchenContentLayout.setVisibility(View.GONE);
                        sendByAreaOption.setOptionValue("0");
                    }
                    // Runs after the value is set and before the save. It returns at once when the
                    // switch is off, so only turning the feature on can replace placeholder
                    // kitchens with the first real row.
                    ensureDefaultKitchens();
                    SQLiteDBOptionBL.getInstance().saveDBOption(sendByAreaOption);
                    break;

                // One change is swallowed while suppressNetworkNotify is set. Otherwise, and only
                // when AppController.isInitialized is not set, the value is written to the cache
                // and the database option, and OnStateNetworkNotifyChangeSetting is posted.
                case R.id.swShowStateNetworkNotify:
                    if (suppressNetworkNotify) {
                        suppressNetworkNotify = false;
                        break;
                    }
                    if (!AppController.isInitialized) {
                        CachedPreferences.getInstance().putBoolean(ENABLE_STATE_NETWORK_NOTIFY_KEY,
                                isChecked);
                        SQLiteDBOptionBL.getInstance().setHasEnableNotifyNetworkState(isChecked);
                        EventBus.getDefault().post(new OnStateNetworkNotifyChangeSetting(isChecked));
                    }

                    break;

                case R.id.swShowMap:
                    // Stored inverted, so an on switch writes false under "Setting_Dont_Show_Map".
                    // The default-tab row is only meaningful with the map on, so it follows this
                    // switch.
                    CachedPreferences.getInstance().putBoolean("Setting_Dont_Show_Map", !showMapSwitch.isChecked());
                    if (showMapSwitch.isChecked()) {
                        tabDefaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabDefaultLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.swAddOrder:
                    CachedPreferences.getInstance().putBoolean("ADD_ORDER_WHEN_SEND_KITCHEN", isChecked);
                    break;
                case R.id.sw_print_check_item_when_send_kitchen:
                    CachedPreferences.getInstance().putBoolean("KEY_CACHE_PRINT_CHECK_ITEM_WHEN_SEND_KITCHEN", isChecked);
                    break;
                case R.id.swAutoSendKitchenWhenChangeOrder:
                    CachedPreferences.getInstance().putBoolean("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER", isChecked);
                    break;
                case R.id.swWakeLock:
                    // Both keys store the inverse of their switch, matching bindSettings, which
                    // reads them negated.
                    CachedPreferences.getInstance().putBoolean("Setting_Dont_Wake_Lock", !wakeLockSwitch.isChecked());
                    break;
                case R.id.swRingBell:
                    CachedPreferences.getInstance().putBoolean("SETTING_RING_BELL", !ringBellSwitch.isChecked());
                    break;
                case R.id.swReceiveNotification:
                    // Saved as a database option rather than a preference, then
                    // OnSettingMyOrderChange is posted so that listeners can react.
                    SQLiteDBOptionBL.getInstance().setHasNotifyOnlyMeWhenReturnFood(receiveNotificationSwitch.isChecked());
                    EventBus.getDefault().post(new OnSettingMyOrderChange());
                    break;
                case R.id.swTabDefault:
                    CachedPreferences.getInstance().putBoolean("Setting_Order_Before_Order", tabDefaultSwitch.isChecked());
                    break;
                case R.id.swInputDeliveryInfo:
                    CachedPreferences.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", isChecked);
                    break;
                // updateAssistantRadios sets speechToOrderSwitch to the state it already has,
                // which does not fire this listener again. The radios are dimmed or restored, the
                // setting is cached and OnSpeechToOrderSettingChanged carries the new state.
                case R.id.sw_feature_4k:
                    updateAssistantRadios(isChecked);
                    CachedPreferences.getInstance().putBoolean(AppConstants.feature4kSettingKey,
                            isChecked);
                    EventBus.getDefault().post(new OnSpeechToOrderSettingChanged(isChecked));
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Handles row taps. ViewUtils.disableViewTemporary runs on the tapped view before dispatch.
     * Toggle rows flip their switch so that onCheckedChanged does the saving, and the others open
     * dialogs, an activity or the data-reload confirmation.
     */
    @Override
    public void onClick(View v) {
        try {
            ViewUtils.disableViewTemporary(v);
            switch (v.getId()) {
                case R.id.llPosTaxRD:
                    showPosTaxDialog();
                    break;
                case R.id.llAutoLogout:
                    showAutoLogoutDialog();
                    break;
                case R.id.ln_add_order:
                    addOrderSwitch.setChecked(!addOrderSwitch.isChecked());
                    break;
                case R.id.layout_send_kitchen_when_payment:
                    showSendKitchenPaymentDialog();
                    break;
                case R.id.ln_print_check_item_when_send_kitchen:
                    printCheckItemSwitch.setChecked(!printCheckItemSwitch.isChecked());
                    break;
                case R.id.ln_auto_send_kitchen_when_change_order:
                    autoSendKitchenSwitch.setChecked(!autoSendKitchenSwitch.isChecked());
                    break;
                case R.id.layout_custom_button_function_add_order:
                    showCustomButtonDialog();
                    break;
                case R.id.ln_wake_lock:
                    wakeLockSwitch.setChecked(!wakeLockSwitch.isChecked());
                    break;
                case R.id.layout_setting_suggest_product:
                    selectSuggestInventory();
                    break;
                case R.id.lnSettingAssistant:
                    selectAssistant();
                    break;
                case R.id.ln_ring_bell:
                    // With the sound setting flag on, the ring-bell row opens the sound dialog,
                    // because onViewCreated hides the switch and shows the icon in that mode.
                    if (FeatureFlags.soundSettingEnabled) {
                        showSoundDialog();
                    } else {
                        ringBellSwitch.setChecked(!ringBellSwitch.isChecked());
                    }
                    break;
                case R.id.imgSoundNotification:
                    showSoundDialog();
                    break;
                case R.id.lnReceiveNotification:
                    receiveNotificationSwitch.setChecked(!receiveNotificationSwitch.isChecked());
                    break;
                case R.id.lnNotifyWhenPrintSuccess:
                    printSuccessNotifySwitch.setChecked(!printSuccessNotifySwitch.isChecked());
                    break;
                case R.id.ln_show_tab_map:
                    showMapSwitch.setChecked(!showMapSwitch.isChecked());
                    break;
                case R.id.lnDismissPromotion:
                    dismissPromotionSwitch.setChecked(!dismissPromotionSwitch.isChecked());
                    break;
                case R.id.ln_tab_default:
                    tabDefaultSwitch.setChecked(!tabDefaultSwitch.isChecked());
                    break;
                case R.id.layout_choose_quick_type_order:
                    toggleQuickTypeOrder();
                    break;
                case R.id.lnUsingMPOS:
                    usingMposSwitch.setChecked(!usingMposSwitch.isChecked());
                    break;
                case R.id.ln_get_data_server:
                    // The reload is offered only with a network connection. Accepting runs
                    // confirmDialog.onClickAccept, and without a connection a message is shown
                    // instead.
                    if (CommonUtils.isNetworkAvailable(context)) {
                        DialogUtils.showHtmlConfirmDialogWithLabels(getActivity(), getString(
                                R.string.more_setting_general_confirm_syncdata_title),
                                getString(R.string.more_setting_general_confirm_syncdata_content),
                                true, confirmDialog);
                    } else {
                        new MessageDialog2(context, getString(R.string.common_msg_not_allow_no_internet)).show();
                    }
                    break;
                case R.id.lnDisplayOrder:
                    showDisplayOrderDialog();
                    break;
                case R.id.lnDisplayMenu:
                    startActivity(new Intent(getContext(), DisplayMenuActivity.class));
                    break;
                // Goes through onCheckedChanged, which only happens once loadSendKitchenSettings
                // has attached this switch's listener.
                case R.id.lnSettingSendKitchen:
                    sendKitchenSwitch.setChecked(!sendKitchenSwitch.isChecked());
                    break;
                case R.id.lnStateNetworkNotifySetting:
                    networkNotifySwitch.setChecked(!networkNotifySwitch.isChecked());
                    break;
                case R.id.ln_input_delivery_info_when_add_order:
                    inputDeliveryInfoSwitch.setChecked(!inputDeliveryInfoSwitch.isChecked());
                    break;
                case R.id.lnShowCustomerDebt:
                    customerDebtSwitch.setChecked(!customerDebtSwitch.isChecked());
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reloads all data on accept. It shows progress, stops syncing and cancels queued requests,
     * then clears the database. On success it drops the last sync date, registers syncReceiver and
     * starts a full sync, and the receiver closes the dialog when that sync finishes.
     */
    DialogUtils.IConfirmDialog confirmDialog = new DialogUtils.IConfirmDialog() {
        @Override
        public void onClickAccept() {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.more_setting_msg_delete_data));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                SynchronizeController.getInstance().stopSyncData();
                SynchronizeService.getInstance().cancelAllRequestSync();
                // The clear flag passed is the inverse of AppController.isInitialized.
                boolean result = MSDBManager.getSingleton().clearDB(!AppController.isInitialized);
                if (result) {
                    // The cached last-sync date is removed once the database is cleared, so the
                    // next sync fetches everything again.
                    CachedPreferences.getInstance().remove("Cache_LastSyncDate");
                    // The Handler is bound to the calling UI thread's looper. One second later it
                    // switches the progress text to the sync message, but only if the fragment is
                    // still attached, since getString needs that.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getActivity() != null && isAdded())
                                    progressDialog.setMessage(getString(R.string.more_setting_msg_sync_data));
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, 1000);
                    // The receiver is registered before syncData starts, so the done broadcast
                    // cannot arrive before anyone is listening.
                    LocalBroadcastManager.getInstance(context)
                            .registerReceiver(syncReceiver,
                                    new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
                    SynchronizeController.getInstance().syncData(0);
                } else {
                    // If the clear fails, the last sync date is kept, the normal sync is started
                    // again and the failure is shown.
                    progressDialog.dismiss();
                    // A sync is still started after a failed clear, and the failure message
                    // appears once the progress dialog is gone.
                    SynchronizeController.getInstance().syncData(0);
                    new MessageDialog2(context, getString(R.string.more_setting_msg_get_data_fail)).show();
                }
            } catch (Exception ex) {
                // progressDialog is null if the exception happened before it was created, hence
                // the check.
                if (progressDialog != null)
                    progressDialog.dismiss();
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onClickCancel() {

        }
    };

    /**
     * Shows the kitchen/bar payment setting dialog on the parent fragment manager. Failures are
     * logged.
     */
    private void showSendKitchenPaymentDialog() {
        try {
            KitchenBarPaymentSettingDialog dialog = new KitchenBarPaymentSettingDialog();
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showCustomButtonDialog() {
        try {
            // Opens the function settings dialog on the parent fragment manager, logging any
            // failure.
            new FunctionSettingsDialog().show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Not wrapped in try/catch. Exceptions propagate to onClick's catch block, which logs them.
     */
    private void showSoundDialog() {
        SoundSettingDialog dialog = new SoundSettingDialog();
        dialog.show(getChildFragmentManager());
    }

    /**
     * loadOrderFunctions runs first and sets functionDbOption. The dialog receives this fragment
     * together with that list.
     */
    private void showDisplayOrderDialog() {
        try {
            ArrayList<OrderFunction> orderFunctions = loadOrderFunctions();
            DisplayOrderDialog dialog = DisplayOrderDialog.newInstance(context,
                    orderFunctions, this);
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prefills the input with the cached tax value, which may be null. On done it hides the
     * keyboard, caches the new value and updates the row text.
     */
    private void showPosTaxDialog(){
        String posTaxRD = CachedPreferences.getInstance().getStringOrNull("CACHE_POS_TAX_RD");
        InputDialog inputDialog = InputDialog.newInstance(posTaxRD);
        inputDialog.setHint(getString(R.string.label_pos_tax_rd));
        inputDialog.setHeaderTitle(getString(R.string.label_pos_tax_rd_setting));
        inputDialog.setInputDoneListener(new InputDialog.IOnInputDoneListener() {
            @Override
            public void onInputDone(String value) {
                try {
                    CommonUtils.hideKeyboardFromActivity(getActivity());
                    CachedPreferences.getInstance().putString("CACHE_POS_TAX_RD", value);
                        posTaxText.setText(value);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        inputDialog.show(getChildFragmentManager());
    }


    /**
     * Opens the auto-logout setting dialog on the child fragment manager.
     */
    private void showAutoLogoutDialog() {
        SettingAutoLogoutDialog autoLogoutDialog = new SettingAutoLogoutDialog();
        autoLogoutDialog.show(getChildFragmentManager());
    }

    /**
     * Turns a semicolon-separated id string into buttons and normalizes it by role. A non-integer
     * entry throws, the exception is logged, and the buttons parsed so far are returned without
     * saving. On success the cleaned list is joined, written to functionDbOption, saved and
     * posted, so the next load reads the cleaned form.
     */
    private ArrayList<OrderFunction> parseOrderFunctions(String functionOption) {
        ArrayList<OrderFunction> orderFunctions = new ArrayList<>();
        try {
            String[] functionOptions = functionOption.split(";");
            for (String optionId : functionOptions) {
                int id = Integer.parseInt(optionId);
                OrderButtonType buttonType = OrderButtonType.getButtonType(id);
                // getButtonType can return null for an unknown id. Those ids and NONE are dropped,
                // so a stored list may shrink here.
                if (buttonType != null && buttonType.getValue() != OrderButtonType.NONE.getValue())
                    orderFunctions.add(new OrderFunction(id,
                            OrderButtonType.getButtonType(id).getName()));
            }

            // ORDER role: CALCULATE_MONEY is removed and SEND_TO_KITCHEN_BAR is guaranteed.
            // Insertion uses min(3, size). For example, with two buttons left it goes at index 2,
            // the end, and with five buttons it becomes the fourth.
            if (AppController.currentRole == UserRole2.ORDER) {
                Iterator<OrderFunction> iterator = orderFunctions.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == OrderButtonType.CALCULATE_MONEY.getValue()) {
                        iterator.remove();
                    }
                }

                boolean hasChef = false;
                for (OrderFunction function : orderFunctions) {
                    if (function.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                        hasChef = true;
                        break;
                    }
                }

                if (!hasChef) {
                    // Inserted at index 3, or at the end when fewer than three entries are left
                    // after filtering.
                    orderFunctions.add(Math.min(3, orderFunctions.size()), new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                            OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                }
            } else {
                // Without a cached login type, or with the server offline, the two
                // checkout-request buttons are removed and CALCULATE_MONEY is kept. The send
                // button is guaranteed in the same way as above.
                if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == -1
                        || AppController.isServerOffline) {
                    Iterator<OrderFunction> iterator = orderFunctions.iterator();
                    while (iterator.hasNext()) {
                        OrderFunction function = iterator.next();
                        if (function.getId() == OrderButtonType.REQUEST_CHECK_OUT.getValue()
                                || function.getId() == OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue()) {
                            iterator.remove();
                        }
                    }
                    boolean hasChef = false;
                    for (OrderFunction function : orderFunctions) {
                        if (function.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                            hasChef = true;
                            break;
                        }
                    }

                    if (!hasChef) {
                        orderFunctions.add(Math.min(3, orderFunctions.size()), new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                                OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                    }
                } else {
                    // Online, non-ORDER roles: the same rule as the ORDER branch, removing
                    // CALCULATE_MONEY and guaranteeing the send button.
                    Iterator<OrderFunction> iterator = orderFunctions.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getId() == OrderButtonType.CALCULATE_MONEY.getValue()) {
                            iterator.remove();
                        }
                    }
                    boolean hasChef = false;
                    for (OrderFunction function : orderFunctions) {
                        if (function.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                            hasChef = true;
                            break;
                        }
                    }

                    if (!hasChef) {
                        orderFunctions.add(Math.min(3, orderFunctions.size()), new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                                OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                    }
                }
            }

            // Saves the filtered list even when nothing changed, so opening the dialog always
            // rewrites and posts the option.
            String value = joinOrderFunctionIds(orderFunctions);
            getFunctionDbOption().setOptionValue(value);
            SQLiteDBOptionBL.getInstance().saveDBOption(getFunctionDbOption());
            EventBus.getDefault().post(getFunctionDbOption());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderFunctions;
    }

    /**
     * Picks the option row for the current role and login state, parses it, and falls back to role
     * defaults. With no cached login type or with the cached offline flag set, ORDER uses the
     * order option id and other roles the cashier id. Online, every role uses the order id.
     */
    private ArrayList<OrderFunction> loadOrderFunctions() {
        ArrayList<OrderFunction> orderFunctions = new ArrayList<>();
        try {
            boolean isOffline = CachedPreferences.getInstance().getBoolean("Is_ConnectServerOffline", false);
            if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == -1
                    || isOffline) {
                if (AppController.currentRole == UserRole2.ORDER) {
                    functionDbOption = SQLiteDBOptionBL.getInstance()
                            .getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_order));
                } else {
                    functionDbOption = SQLiteDBOptionBL.getInstance()
                            .getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_casher));
                }
            } else {
                functionDbOption = SQLiteDBOptionBL.getInstance()
                        .getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_order));
            }
            // An existing row is parsed. A missing row is replaced by a new ADD-mode option with
            // default buttons, whose value parseOrderFunctions does not write.
            if (functionDbOption != null) {
                String functionOption = functionDbOption.getOptionValue();

                // On database version 80 or lower, an option that lacks the print-item-checking
                // button is replaced by a new ADD-mode option. That button's id is appended to the
                // stored buttons before they are parsed.
                if (AppConfig.databaseVersion <= 80) {
                    // The same semicolon format as parseOrderFunctions, and a non-integer entry
                    // throws here too, ending the load with an empty list.
                    String[] functionOptions = functionOption.split(";");
                    List<Integer> options = new ArrayList<>();
                    for (String optionId : functionOptions) {
                        options.add(Integer.parseInt(optionId));
                    }
                    boolean hasPrintCheckItems = false;
                    for (Integer option : options) {
                        if (OrderButtonType.getButtonType(option) == OrderButtonType.PRINT_ITEM_CHECKING) {
                            hasPrintCheckItems = true;
                            break;
                        }
                    }
                    if (!hasPrintCheckItems) {
                        functionDbOption = new DBOption();
                        functionDbOption.setDBOptionID(CommonUtils.generateUuid());
                        if (AppController.currentRole == UserRole2.ORDER) {
                            functionDbOption.setOptionID(getString(R.string.db_option_id_order));
                        } else {
                            functionDbOption.setOptionID(getString(R.string.db_option_id_casher));
                        }
                        functionDbOption.setUserID(CommonUtils.getCachedUserId());
                        functionDbOption.setValueType(1);
                        functionDbOption.setIsDefault(false);
                        functionDbOption.setDescription(getString(R.string.db_option_description));
                        functionDbOption.setIsUserOption(true);
                        functionDbOption.setIsSynchronizeOption(true);
                        functionDbOption.setEditMode(EditMode.ADD.getValue());
                        Date currentDate = CommonUtils.getCurrentGmtDate();
                        functionDbOption.setCreatedDate(currentDate);
                        functionDbOption.setCreatedBy(CommonUtils.getCachedUserFullName());
                        orderFunctions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(),
                                OrderButtonType.PRINT_ITEM_CHECKING.getName()));
                        // The appended id makes the parse below keep the print-item-checking
                        // button and save it into the option.
                        functionOption = functionOption + ";" + OrderButtonType.PRINT_ITEM_CHECKING.getValue();
                    }
                }
                functionDbOption.setEditMode(EditMode.EDIT.getValue());
                // The modification stamp is set before parsing because parseOrderFunctions saves
                // functionDbOption.
                Date currentDate = CommonUtils.getCurrentGmtDate();
                functionDbOption.setModifiedDate(currentDate);
                functionDbOption.setModifiedBy(CommonUtils.getCachedUserFullName());

                orderFunctions = parseOrderFunctions(functionOption);
                // If no valid button survived parsing, the role defaults are returned. They are
                // not saved from here.
                if (orderFunctions == null || orderFunctions.isEmpty()) {
                    orderFunctions = getDefaultOrderFunctions();
                }

            } else {
                // The new option has no value yet. The defaults are returned, and functionDbOption
                // is left in ADD mode for whoever saves it next.
                functionDbOption = new DBOption();
                functionDbOption.setDBOptionID(CommonUtils.generateUuid());
                if (AppController.currentRole == UserRole2.ORDER) {
                    functionDbOption.setOptionID(getString(R.string.db_option_id_order));
                } else {
                    functionDbOption.setOptionID(getString(R.string.db_option_id_casher));
                }
                functionDbOption.setUserID(CommonUtils.getCachedUserId());
                functionDbOption.setValueType(1);
                functionDbOption.setIsDefault(false);
                functionDbOption.setDescription(getString(R.string.db_option_description));
                functionDbOption.setIsUserOption(true);
                functionDbOption.setIsSynchronizeOption(true);
                functionDbOption.setEditMode(EditMode.ADD.getValue());
                Date currentDate = CommonUtils.getCurrentGmtDate();
                functionDbOption.setCreatedDate(currentDate);
                functionDbOption.setCreatedBy(CommonUtils.getCachedUserFullName());
                orderFunctions = getDefaultOrderFunctions();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderFunctions;
    }

    /**
     * Default buttons by role, country and login state. ORDER in Vietnam gets ten, plus
     * REQUEST_DRAFT_BILL_5FOOD when that permission is on. ORDER elsewhere gets nine, with send
     * first. Other roles online get nine, without CALCULATE_MONEY or PRINT_ITEM_CHECKING. Offline
     * or with no login type, Germany with sendKitchenFirst gets eight, and all other cases get
     * nine ending with print-item-checking.
     */
    public ArrayList<OrderFunction> getDefaultOrderFunctions() {
        ArrayList<OrderFunction> orderFunctions = new ArrayList<>();
        try {
            NationalLocale national = PermissionManager.getNational();
            if (AppController.currentRole == UserRole2.ORDER) {
                if (national == NationalLocale.VIETNAM) {
                    orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(),
                            OrderButtonType.DETAIL_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(),
                            OrderButtonType.CHECK_OUT_ITEM.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(),
                            OrderButtonType.REQUEST_CHECK_OUT.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                            OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(),
                            OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(),
                            OrderButtonType.FORWARD_TABLE.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(),
                            OrderButtonType.MERGER_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(),
                            OrderButtonType.CANCEL_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(),
                            OrderButtonType.SPLIT_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(),
                            OrderButtonType.PRINT_ITEM_CHECKING.getName()));
                    if (PermissionManager.getInstance().isPublish5FoodEnabled()) {
                        orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue(),
                                OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getName()));
                    }
                } else {
                    orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                            OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(),
                            OrderButtonType.DETAIL_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(),
                            OrderButtonType.REQUEST_CHECK_OUT.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(),
                            OrderButtonType.FORWARD_TABLE.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(),
                            OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(),
                            OrderButtonType.MERGER_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(),
                            OrderButtonType.CANCEL_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(),
                            OrderButtonType.SPLIT_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(),
                            OrderButtonType.CHECK_OUT_ITEM.getName()));
                }

            } else {
                // The online test matches the one in parseOrderFunctions, a cached login type with
                // the server not offline, so these defaults survive that method's filtering.
                if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") != -1
                        && !AppController.isServerOffline) {
                    orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(),
                            OrderButtonType.DETAIL_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(),
                            OrderButtonType.CHECK_OUT_ITEM.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(),
                            OrderButtonType.REQUEST_CHECK_OUT.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                            OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(),
                            OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(),
                            OrderButtonType.FORWARD_TABLE.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(),
                            OrderButtonType.MERGER_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(),
                            OrderButtonType.CANCEL_ORDER.getName()));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(),
                            OrderButtonType.SPLIT_ORDER.getName()));
                } else {
                    // Only here does SEND_TO_KITCHEN_BAR come directly after CALCULATE_MONEY, and
                    // this list has no print-item-checking button.
                    if (national == NationalLocale.GERMANY && FeatureFlags.sendKitchenFirst) {
                        orderFunctions.add(new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(),
                                OrderButtonType.CALCULATE_MONEY.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                                OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(),
                                OrderButtonType.DETAIL_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(),
                                OrderButtonType.FORWARD_TABLE.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(),
                                OrderButtonType.MERGER_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(),
                                OrderButtonType.CANCEL_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(),
                                OrderButtonType.SPLIT_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(),
                                OrderButtonType.CHECK_OUT_ITEM.getName()));
                    } else {
                        orderFunctions.add(new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(),
                                OrderButtonType.CALCULATE_MONEY.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(),
                                OrderButtonType.DETAIL_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(),
                                OrderButtonType.CHECK_OUT_ITEM.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                                OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(),
                                OrderButtonType.FORWARD_TABLE.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(),
                                OrderButtonType.MERGER_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(),
                                OrderButtonType.CANCEL_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(),
                                OrderButtonType.SPLIT_ORDER.getName()));
                        orderFunctions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(),
                                OrderButtonType.PRINT_ITEM_CHECKING.getName()));
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderFunctions;
    }

    /**
     * Appends the dish and drink kitchens from the given list to the two targets without clearing
     * them first. A null target is skipped.
     */
    public void fillKitchenLists(List<Kitchen> kitchens, List<Kitchen> dishes, List<Kitchen> drinks) {
        try {
            if (dishes != null) {
                List<Kitchen> filteredDishes = InventoryItemListUtils.filterKitchensByType(kitchens, MenuCategoryType.DISH);
                dishes.addAll(filteredDishes);
            }

            if (drinks != null) {
                List<Kitchen> filteredDrinks = InventoryItemListUtils.filterKitchensByType(kitchens, MenuCategoryType.DRINK);
                drinks.addAll(filteredDrinks);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void loadAreaKitchens() {
        try {
            // Loads the area kitchens and sorts them by name, so both spinner lists keep that
            // order with the placeholder appended last.
            areaKitchens = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            InventoryItemListUtils.sortKitchensByName(areaKitchens);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // The empty GUID marks the "not sent by area" entry
    private boolean hasDishNoAreaKitchen() {
        // Lets the spinner setup add the not-by-area placeholder only once, even when the setup
        // runs again on the same list.
        if (dishKitchens != null) {
            for (Kitchen kitchen : dishKitchens) {
                if (TextUtils.equals(kitchen.getKitchenID(), "00000000-0000-0000-0000-000000000000"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Drink counterpart of hasDishNoAreaKitchen, used by setupBarSpinner.
     */
    private boolean hasDrinkNoAreaKitchen() {
        if (drinkKitchens != null) {
            for (Kitchen kitchen : drinkKitchens) {
                if (TextUtils.equals(kitchen.getKitchenID(), "00000000-0000-0000-0000-000000000000"))
                    return true;
            }
        }
        return false;
    }


    /**
     * Builds the send-by-area section. It returns early, hidden, when no option rows exist, and it
     * loads and sorts kitchens only once. The section stays hidden when there are no kitchens or
     * at most one dish and one drink kitchen. Otherwise it binds the three options, sets the
     * switch from the stored value and builds the spinners when the feature is on.
     */
    private void loadSendKitchenSettings() {
        try {
            List<DBOption> sendKitchenOptions = SQLiteDBOptionBL.getInstance().getDBOptionForSendKitchenArea();
            if (sendKitchenOptions == null || sendKitchenOptions.isEmpty()) {
                sendKitchenSettingLayout.setVisibility(View.GONE);
                return;
            }

            if (areaKitchens.isEmpty()) {
                loadAreaKitchens();
            }

            fillKitchenLists(areaKitchens, dishKitchens, drinkKitchens);
            // For example, one dish kitchen and one drink kitchen hide the section, while two dish
            // kitchens and none for drinks show it.
            if (areaKitchens.size() == 0 || hasSingleKitchenOnly(dishKitchens, drinkKitchens)) {
                sendKitchenSettingLayout.setVisibility(View.GONE);
                sendKitchenContentLayout.setVisibility(View.GONE);
            } else {
                sendKitchenSettingLayout.setVisibility(View.VISIBLE);
                HashMap<String, DBOption> mapOption = groupSendOptions(sendKitchenOptions);
                if (mapOption != null) {
                    sendByAreaOption = mapOption.get("SendOrderByArea");
                    kitchenOption = mapOption.get("KitchenID");
                    barOption = mapOption.get("BarID");
                }

                if (sendByAreaOption != null) {
                    // Only the exact value "0" means off. Any other value, including none, turns
                    // the switch on and builds both spinners.
                    if (TextUtils.equals(sendByAreaOption.getOptionValue(), "0")) {
                        sendKitchenSwitch.setChecked(false);
                        sendKitchenContentLayout.setVisibility(View.GONE);
                    } else {
                        sendKitchenSwitch.setChecked(true);
                        sendKitchenContentLayout.setVisibility(View.VISIBLE);
                        setupKitchenSpinner();
                        setupBarSpinner();
                    }
                }
            }
            // The listener is attached after setChecked above, so binding the stored value does
            // not save it again or rerun ensureDefaultKitchens.
            sendKitchenSwitch.setOnCheckedChangeListener(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the bar spinner from drinkKitchens. It refilters when the list is empty and hides the
     * row and the divider when there are no drinks. Otherwise it appends the placeholder once and
     * attaches the adapter. A saved option selects its matching row, or leaves the adapter's
     * default when none matches. An ADD-mode option is set to row 0 and saved.
     */
    private void setupBarSpinner() {
        try {
            if (drinkKitchens == null || drinkKitchens.isEmpty()) {
                drinkKitchens = InventoryItemListUtils.filterKitchensByType(areaKitchens, MenuCategoryType.DRINK);
            }
            if (drinkKitchens != null) {
                if (drinkKitchens.size() == 0) {
                    barSpinnerLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    barSpinnerLayout.setVisibility(View.VISIBLE);
                    if (!hasDrinkNoAreaKitchen()) {
                        Kitchen kitchen = new Kitchen();
                        kitchen.setKitchenName(getString(R.string.more_setting_general_not_send_follow_area));
                        kitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
                        drinkKitchens.add(kitchen);
                    }
                    KitchenSpinnerAdapter3 adapter = new KitchenSpinnerAdapter3(getActivity(), drinkKitchens);
                    barSpinner.setAdapter(adapter);
                    // barOption must already be loaded by loadSendKitchenSettings. Every shown
                    // call path runs after it.
                    if (barOption.getEditMode() != EditMode.ADD.getValue()) {
                        for (int i = 0; i < drinkKitchens.size(); i++) {
                            if (TextUtils.equals(drinkKitchens.get(i).getKitchenID(), barOption.getOptionValue())) {
                                barSpinner.setSelection(i);
                                return;
                            }
                        }
                        return;
                    }
                    if (drinkKitchens.size() >= 1) {
                        // Arms the skip before the selection is set programmatically, so the
                        // listener ignores this selection and does not save it a second time. The
                        // option is saved explicitly below, with row 0's id.
                        skipBarSelection = true;
                        barSpinner.setSelection(0);
                        // Row 0 is the first drink kitchen by name, since the list is sorted and
                        // the placeholder is appended last.
                        barOption.setOptionValue(drinkKitchens.get(0).getKitchenID());
                        SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the kitchen spinner from dishKitchens the same way as the bar spinner: refilter,
     * placeholder, adapter, then either select the saved row or, in ADD mode, select row 0 and
     * save the option.
     */
    private void setupKitchenSpinner() {
        try {
            if (dishKitchens == null || dishKitchens.isEmpty()) {
                dishKitchens = InventoryItemListUtils.filterKitchensByType(areaKitchens, MenuCategoryType.DISH);
            }
            if (dishKitchens != null) {
                if (dishKitchens.size() == 0) {
                    kitchenSpinnerLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    kitchenSpinnerLayout.setVisibility(View.VISIBLE);
                    // The divider is shown with the dish row. Callers set up the bar spinner
                    // afterwards, so with dishes but no drinks the bar setup hides it again.
                    divider.setVisibility(View.VISIBLE);
                    if (!hasDishNoAreaKitchen()) {
                        Kitchen kitchen = new Kitchen();
                        kitchen.setKitchenName(getString(R.string.more_setting_general_not_send_follow_area));
                        kitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
                        dishKitchens.add(kitchen);
                    }
                    KitchenSpinnerAdapter3 adapter = new KitchenSpinnerAdapter3(getActivity(), dishKitchens);
                    kitchenSpinner.setAdapter(adapter);
                    // kitchenOption must already be loaded by loadSendKitchenSettings, and a saved
                    // id selects its matching row.
                    if (kitchenOption.getEditMode() != EditMode.ADD.getValue()) {
                        for (int i = 0; i < dishKitchens.size(); i++) {
                            if (TextUtils.equals(dishKitchens.get(i).getKitchenID(), kitchenOption.getOptionValue())) {
                                kitchenSpinner.setSelection(i);
                                return;
                            }
                        }
                        return;
                    }
                    if (dishKitchens.size() >= 1) {
                        skipKitchenSelection = false;
                        kitchenSpinner.setSelection(0);
                        SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Groups the options by option id. "SendOrderByArea" and "KitchenID" keep their own keys, and
     * any other id lands under "BarID". A later row with the same key replaces an earlier one.
     */
    public HashMap<String, DBOption> groupSendOptions(List<DBOption> options) {
        HashMap<String, DBOption> optionHashMap = new HashMap<>();
        try {
            for (DBOption option : options) {
                if (option.getOptionID().equals("SendOrderByArea")) {
                    optionHashMap.put("SendOrderByArea", option);
                } else if (option.getOptionID().equals("KitchenID")) {
                    optionHashMap.put("KitchenID", option);
                } else {
                    optionHashMap.put("BarID", option);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return optionHashMap;
    }

    /**
     * True when neither list has more than one entry. For example, one dish and no drink kitchens
     * gives true, and two dish kitchens give false.
     */
    public boolean hasSingleKitchenOnly(List<Kitchen> dishKitchens, List<Kitchen> drinkKitchens) {
        return dishKitchens.size() <= 1 && drinkKitchens.size() <= 1;
    }

    /**
     * Joins the button ids with semicolons, the format that parseOrderFunctions splits. For
     * example, ids 2, 5 and 9 give "2;5;9".
     */
    public String joinOrderFunctionIds(ArrayList<OrderFunction> orderFunctions) {
        try {
            StringBuilder functionBuilder = new StringBuilder();
            for (int i = 0; i < orderFunctions.size(); i++) {
                if (i == 0) {
                    functionBuilder.append(orderFunctions.get(i).getId() + "");
                } else {
                    functionBuilder.append(";" + orderFunctions.get(i).getId());
                }
            }

            return functionBuilder.toString();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return "";
    }

    /**
     * Requires functionDbOption to be set by loadOrderFunctions first. It stores the value, saves
     * the row and posts the option itself on EventBus.
     */
    public void saveOrderFunctionOption(String value) {
        functionDbOption.setOptionValue(value);
        SQLiteDBOptionBL.getInstance().saveDBOption(functionDbOption);
        EventBus.getDefault().post(functionDbOption);
    }

    /**
     * The tab-default switch only counts while the map is on. For example, map on both times with
     * the tab changed from off to on gives true, while map off both times gives false whatever the
     * tab did.
     */
    public boolean isSettingsChanged() {
        return !((initialShowMap == showMapSwitch.isChecked())
                && (!showMapSwitch.isChecked() || initialTabDefault == tabDefaultSwitch.isChecked()));
    }
    public DBOption getFunctionDbOption() {
        return functionDbOption;
    }

    /**
     * While send-by-area is on, any kitchen or bar option that still holds the placeholder id, or
     * no id, is moved to the spinner's first row and saved. Both options must already be loaded.
     */
    private void ensureDefaultKitchens() {
            if (!sendKitchenSwitch.isChecked()) return;

            if (dishKitchens.size() > 0 && (kitchenOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")
                    || kitchenOption.getOptionValue().equalsIgnoreCase(""))) {
                kitchenSpinner.setSelection(0);
                kitchenOption.setOptionValue(dishKitchens.get(0).getKitchenID());
                SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
            }
            if (drinkKitchens.size() > 0 && (barOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")
                    || barOption.getOptionValue().equalsIgnoreCase(""))) {
                barSpinner.setSelection(0);
                barOption.setOptionValue(drinkKitchens.get(0).getKitchenID());
                SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
            }
    }

    /**
     * Handles the sync-done broadcast after a reload. It unregisters itself first so that it runs
     * once per reload, then switches to the UI thread. Success shows a message and posts
     * OnReloadEvent with the changed tables. Any other result, including a missing extra, which
     * reads as -1, shows the failure message and logs out.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            LocalBroadcastManager.getInstance(GeneralSettingFragment.this.context)
                    .unregisterReceiver(syncReceiver);
            try {
                // getActivity is null once the fragment is detached. The resulting exception is
                // caught and logged, and no dialog is shown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            int synchronizeResult = intent.getIntExtra(SynchronizeController.SynchronizeResult,
                                    -1);
                            if (synchronizeResult == EnumSyncErrorType.Success.getValue()) {
                                new MessageDialog2(GeneralSettingFragment.this.context,
                                        getString(R.string.more_setting_msg_get_data_success))
                                        .show();
                                String listTableChanged = intent.getStringExtra(SynchronizeController.ListTableChanged);
                                OnReloadEvent ev = new OnReloadEvent(listTableChanged, synchronizeResult);
                                EventBus.getDefault().post(ev);
                            }
                            else {
                                new MessageDialog2(GeneralSettingFragment.this.context,
                                        getString(R.string.more_setting_msg_get_data_fail))
                                        .show();
                                logoutToLogin();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Refreshes the network-notify switch from the database option when the offline setting
     * changes. The listener is detached around setChecked, so the refresh neither saves nor posts
     * an event.
     */
    @Subscribe
    public void onEvent(OnConnectionOfflineSettingChanged event) {
        try {
            suppressNetworkNotify = false;
            networkNotifySwitch.setOnCheckedChangeListener(null);
            networkNotifySwitch.setChecked(SQLiteDBOptionBL.getInstance()
                    .getHasEnableNotifyNetworkStateDBOption());
            networkNotifySwitch.setOnCheckedChangeListener(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Switches the assistant choice to inventory suggestions. It acts only while speech-to-order
     * is on, the POC flag is enabled and the option is not already chosen. It caches both radio
     * flags and posts events turning speech-to-order off and suggestions on.
     */
    private void selectSuggestInventory() {
        if (!speechToOrderSwitch.isChecked()) return;
        if (!pocEnabled) return;
        if (suggestInventoryRadio.isChecked()) return;

        suggestInventoryRadio.setChecked(true);
        assistantRadio.setChecked(false);
        CachedPreferences.getInstance().putBoolean(AppConstants.assistantSettingKey, false);
        CachedPreferences.getInstance().putBoolean(AppConstants.suggestInventorySettingKey, true);

        EventBus.getDefault().post(new OnSpeechToOrderSettingChanged(false));
        EventBus.getDefault().post(new OnSuggestInventorySettingChanged(true));
    }

    /**
     * Acts only when both features are enabled. It sets the speech switch to the given state and
     * dims both radios to 0.3 alpha when off, or restores 1 when on.
     */
    @SuppressLint("NewApi")
    private void updateAssistantRadios(boolean enable4k) {
        if (!pocEnabled || !suggestInventoryEnabled) return;

        if (enable4k) {
            speechToOrderSwitch.setChecked(true);
            assistantRadio.setAlpha(getEnabledAlpha());
            suggestInventoryRadio.setAlpha(getEnabledAlpha());
        } else {
            speechToOrderSwitch.setChecked(false);
            assistantRadio.setAlpha(getDisabledAlpha());
            suggestInventoryRadio.setAlpha(getDisabledAlpha());
        }
    }
    /**
     * Hides the speech section when AppController.isInitialized is set or when both features are
     * off. Otherwise it shows a row per enabled feature. With only one feature on, the other radio
     * is hidden. With both on, the stored choice is restored, defaulting to the assistant, and the
     * dimming follows the speech switch.
     */
    private void loadAssistantSettings() {
        if (AppController.isInitialized) {
            speechLayout.setVisibility(View.GONE);
            return;
        }

        pocEnabled = CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_POC", false);
        suggestInventoryEnabled = CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_SUGGEST_INVENTORY", false);

        if (!pocEnabled && !suggestInventoryEnabled) {
            speechLayout.setVisibility(View.GONE);
        } else {
            speechLayout.setVisibility(View.VISIBLE);

            boolean enable4kSetting = CachedPreferences.getInstance().getBoolean(AppConstants.feature4kSettingKey, false);
            speechToOrderSwitch.setChecked(enable4kSetting);

            assistantLayout.setVisibility(pocEnabled ? View.VISIBLE : View.GONE);
            suggestProductLayout.setVisibility(suggestInventoryEnabled ? View.VISIBLE : View.GONE);

            if (!pocEnabled) {
                suggestInventoryRadio.setVisibility(View.GONE);
            } else if (!suggestInventoryEnabled) {
                assistantRadio.setVisibility(View.GONE);
            } else {
                boolean assistantChecked = CachedPreferences.getInstance().getBoolean(AppConstants.assistantSettingKey, true);

                assistantRadio.setChecked(assistantChecked);
                suggestInventoryRadio.setChecked(!assistantChecked);

                updateAssistantRadios(enable4kSetting);
            }
        }
    }
    /**
     * Mirror of selectSuggestInventory: it requires speech-to-order on, suggest-inventory enabled
     * and the assistant not yet chosen, then caches the choice and posts speech on and suggestions
     * off.
     */
    private void selectAssistant() {
        if (!speechToOrderSwitch.isChecked()) return;
        if (!suggestInventoryEnabled) return;
        if (assistantRadio.isChecked()) return;

        assistantRadio.setChecked(true);
        suggestInventoryRadio.setChecked(false);
        CachedPreferences.getInstance().putBoolean(AppConstants.assistantSettingKey, true);
        CachedPreferences.getInstance().putBoolean(AppConstants.suggestInventorySettingKey, false);

        EventBus.getDefault().post(new OnSpeechToOrderSettingChanged(true));
        EventBus.getDefault().post(new OnSuggestInventorySettingChanged(false));
    }
    private float getDisabledAlpha() {
        return 0.3f;
    }

    private float getEnabledAlpha() {
        return 1f;
    }

    /**
     * Binds the stored values, then sets visibility in layers: the dismiss-promotion rule, then
     * the AppController.isInitialized or role rules, then the print-via-PC and print-check rules,
     * each able to hide rows shown earlier. An exception stops the remaining steps and is logged.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            bindSettings();
            // Without a cached login type, or with the server offline, the dismiss-promotion row
            // appears only if the cached user's semicolon-separated role list holds one of five
            // roles. Missing user info throws and is logged.
            if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == -1
                    || AppController.isServerOffline) {
                UserInfo userInfo = GsonHelper.getDefaultGson()
                        .fromJson(CachedPreferences.getInstance()
                                        .getStringOrNull("Cache_UserInfo"),
                                UserInfo.class);
                String listRole = userInfo.getListRole().trim();
                String[] listRoles = listRole.split(";");
                dismissPromotionLayout.setVisibility(View.GONE);
                for (String role : listRoles) {
                    if (TextUtils.equals(role, String.valueOf(UserRole.CASHIER.getValue())) || TextUtils.equals(role, String.valueOf(UserRole.QL.getValue()))
                    || TextUtils.equals(role, String.valueOf(UserRole.SUPERVISOR.getValue()))
                    || TextUtils.equals(role, String.valueOf(UserRole.ADMIN.getValue()))
                    || TextUtils.equals(role, String.valueOf(UserRole.QLCHUOI.getValue()))){
                        dismissPromotionLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                dismissPromotionLayout.setVisibility(View.GONE);
            }
            if (AppController.isInitialized) {
                kitchenBarTitleText.setVisibility(View.GONE);
                addOrderLayout.setVisibility(View.GONE);
                autoSendKitchenLayout.setVisibility(View.GONE);
                ringBellLayout.setVisibility(View.GONE);
                receiveNotificationLayout.setVisibility(View.GONE);
                showTabMapLayout.setVisibility(View.GONE);
                dismissPromotionLayout.setVisibility(View.GONE);
                tabDefaultLayout.setVisibility(View.GONE);
                usingMposLayout.setVisibility(View.GONE);
                displayOrderLayout.setVisibility(View.GONE);
                displayMenuLayout.setVisibility(View.GONE);
                sendKitchenSettingLayout.setVisibility(View.GONE);
                sendKitchenContentLayout.setVisibility(View.GONE);
                networkNotifyLayout.setVisibility(View.GONE);
                sendKitchenPaymentLayout.setVisibility(View.GONE);
            } else {
                // Receptionists keep the network and ring-bell rows and lose almost every ordering
                // and kitchen row.
                if (AppController.currentRole == UserRole2.RECEPTIONLIST) {
                    networkNotifyLayout.setVisibility(View.VISIBLE);
                    ringBellLayout.setVisibility(View.VISIBLE);
                    kitchenBarTitleText.setVisibility(View.GONE);
                    receiveNotificationLayout.setVisibility(View.GONE);
                    displayOrderLayout.setVisibility(View.GONE);
                    displayMenuLayout.setVisibility(View.GONE);
                    addOrderLayout.setVisibility(View.GONE);
                    printCheckItemLayout.setVisibility(View.GONE);
                    autoSendKitchenLayout.setVisibility(View.GONE);
                    showTabMapLayout.setVisibility(View.GONE);
                    dismissPromotionLayout.setVisibility(View.GONE);
                    tabDefaultLayout.setVisibility(View.GONE);
                    usingMposLayout.setVisibility(View.GONE);
                    sendKitchenSettingLayout.setVisibility(View.GONE);
                    sendKitchenContentLayout.setVisibility(View.GONE);
                    quickTypeOrderLayout.setVisibility(View.GONE);
                    customButtonLayout.setVisibility(View.GONE);
                    sendKitchenPaymentLayout.setVisibility(View.GONE);
                } else if (AppController.currentRole == UserRole2.WEIGHTING_STAFF) {
                    addOrderLayout.setVisibility(View.GONE);
                    printCheckItemLayout.setVisibility(View.GONE);
                    autoSendKitchenLayout.setVisibility(View.GONE);
                    speechLayout.setVisibility(View.GONE);
                    showTabMapLayout.setVisibility(View.GONE);
                    tabDefaultLayout.setVisibility(View.GONE);
                    quickTypeOrderLayout.setVisibility(View.GONE);
                    sendKitchenPaymentLayout.setVisibility(View.GONE);
                    displayOrderLayout.setVisibility(View.GONE);
                    displayMenuLayout.setVisibility(View.GONE);
                    customButtonLayout.setVisibility(View.GONE);
                    dismissPromotionLayout.setVisibility(View.GONE);
                    ringBellLayout.setVisibility(View.GONE);
                    receiveNotificationLayout.setVisibility(View.GONE);
                } else {
                    // Other roles see auto-send-on-change only in Vietnam, in menu mode, with
                    // saving data for order changes enabled.
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM && AppController.isMenuMode()
                            && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                        autoSendKitchenLayout.setVisibility(View.VISIBLE);
                    } else {
                        autoSendKitchenLayout.setVisibility(View.GONE);
                    }
                }

                // The sound flag chooses between the icon, which opens the sound dialog, and the
                // plain ring-bell switch. onClick follows the same flag.
                if (FeatureFlags.soundSettingEnabled) {
                    soundNotificationIcon.setVisibility(View.VISIBLE);
                    ringBellSwitch.setVisibility(View.GONE);
                } else {
                    ringBellSwitch.setVisibility(View.VISIBLE);
                    soundNotificationIcon.setVisibility(View.GONE);
                }
            }

            // When printing goes through a PC, the send-by-area section is hidden for every role.
            // The kitchen heading is hidden only for weighting staff.
            if (KitchenPrintHelper.canPrintViaPc()) {
                sendKitchenSettingLayout.setVisibility(View.GONE);
                sendKitchenContentLayout.setVisibility(View.GONE);

                if (AppController.currentRole == UserRole2.WEIGHTING_STAFF) {
                    kitchenBarTitleText.setVisibility(View.GONE);
                }
            }

            if (!PermissionManager.getInstance().isNonVietnamNotDemo()) {
                printCheckItemLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Saves the current and initial map and default-tab states under the public keys on every
     * stop, so readers can compare them.
     */
    @Override
    public void onStop() {
        CachedPreferences.getInstance().putBoolean(SHOW_MAP_KEY, showMapSwitch.isChecked());
        CachedPreferences.getInstance().putBoolean(SHOW_TAB_MAP_KEY, initialShowMap);
        CachedPreferences.getInstance().putBoolean(TAB_DEFAULT_KEY, tabDefaultSwitch.isChecked());
        CachedPreferences.getInstance().putBoolean(TAB_MAP_BEFORE_ORDER_KEY, initialTabDefault);
        super.onStop();
    }

    /**
     * Reads each stored setting into its switch, with inverted keys read negated. The
     * network-notify switch is set with its listener detached. The initial map and tab states are
     * captured right after their switches are set. The send-by-area section loads only when
     * multi-serve dishes are not allowed.
     */
    private void bindSettings() {
        try {
            addOrderSwitch.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("ADD_ORDER_WHEN_SEND_KITCHEN"));
            printCheckItemSwitch.setChecked(CommonUtils.isCachePrintCheckItemWhenSendKitchen());
            autoSendKitchenSwitch.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER"));
            wakeLockSwitch.setChecked(!CachedPreferences.getInstance().getBooleanOrFalse("Setting_Dont_Wake_Lock"));
            ringBellSwitch.setChecked(!CachedPreferences.getInstance().getBooleanOrFalse("SETTING_RING_BELL"));
            receiveNotificationSwitch.setChecked(SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood());
            receiveNotificationSwitch.setOnCheckedChangeListener(this);
            showMapSwitch.setChecked(!CachedPreferences.getInstance().getBooleanOrFalse("Setting_Dont_Show_Map"));

            // The network-notify row is shown only outside debug mode and while the cached flag is
            // on. The flag defaults to on.
            if (!AppConfig.debugMode && CachedPreferences.getInstance()
                    .getBoolean("CACHED_ENABLE_ON_NETWORK_CHANGE_FRC", true)) {
                networkNotifyLayout.setVisibility(View.VISIBLE);
                boolean isEnableNetworkNotify = SQLiteDBOptionBL.getInstance()
                        .getHasEnableNotifyNetworkStateDBOption();
                networkNotifySwitch.setOnCheckedChangeListener(null);
                networkNotifySwitch.setChecked(isEnableNetworkNotify);
                networkNotifySwitch.setOnCheckedChangeListener(this);
            } else {
                networkNotifyLayout.setVisibility(View.GONE);
            }

            initialShowMap = showMapSwitch.isChecked();
            dismissPromotionSwitch.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Dismiss_Promotion"));
            getDataContentText.setText(Html.fromHtml(getString(R.string.more_setting_general_get_data_content)),
                    TextView.BufferType.SPANNABLE);

            tabDefaultSwitch.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Order_Before_Order"));
            initialTabDefault = tabDefaultSwitch.isChecked();
            // This only shows the default-tab row. Whether it is visible when the map is off
            // depends on the layout, and onViewCreated may hide it by role.
            if (showMapSwitch.isChecked()) tabDefaultLayout.setVisibility(View.VISIBLE);

            if (AppController.currentRole == UserRole2.RECEPTIONLIST) {
                ringSoundText.setText(R.string.more_setting_general_have_ring_sound_receptionist);
            } else if (AppController.currentRole == UserRole2.ORDER) {
                ringSoundText.setText(R.string.more_setting_general_have_ring_sound_phone);
            } else {
                ringSoundText.setText(R.string.more_setting_general_have_ring_sound_tab);
            }

            // The mPOS switch is set only for cashiers and admins. With no cards stored it is
            // forced off whatever is cached.
            if (AppController.currentRole == UserRole2.CASHIER || AppController.currentRole
                    == UserRole2.ADMIN) {
                cardList = SQLiteSAInvoiceBL.getInstance().getAllCard();
                if (cardList != null && cardList.size() > 0) {
                    usingMposSwitch.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Using_MPOS"));
                } else {
                    usingMposSwitch.setChecked(false);
                }
            }

            if (!PermissionManager.getInstance().isMultiServeDishAllowed()) {
                loadSendKitchenSettings();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Flips the quick-type switch, and onCheckedChanged then caches the new value.
     */
    private void toggleQuickTypeOrder() {
        quickTypeOrderSwitch.setChecked(!quickTypeOrderSwitch.isChecked());
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregisters the sync receiver in case a reload is still pending.
            // LocalBroadcastManager does nothing when the receiver is not registered.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroyView();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the unregister call in
        // onDestroy, so onEvent can arrive whenever the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Used after a failed reload. It stops syncing, finishes the current activity and opens the
     * login screen using the captured context.
     */
    private void logoutToLogin(){
        SynchronizeController.getInstance().stopSyncData();
        getActivity().finish();
        Intent loginIntent = new Intent(context, LoginV2Activity.class);
        startActivity(loginIntent);
    }

}
