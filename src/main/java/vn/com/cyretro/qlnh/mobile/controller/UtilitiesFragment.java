/*
 * Builds a utilities screen: a list header showing the employee's name, avatar and company code,
 * followed by a menu whose entries depend on locale, license, app role, feature flags and database
 * options. Tapping an entry logs a named event and opens the matching activity, dialog, browser
 * page or logout flow. Badge counts on entries come from local SQLite stores, NotificationHelper
 * and asynchronous server fetches, and EventBus events and a local broadcast receiver refresh
 * them. EventBus registration runs from onCreate to onDestroy and the receiver from onResume to
 * onDestroyView.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import closeshift.ui.ReportPlaceholder;
import closeshift.ui.ShiftOpenedEvent;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import adapter.UtilitiesMenuAdapter;

import vn.com.cyretro.changesetmanager.DialogChangeset;
import vn.com.cyretro.qlnh.CheckServerActivity;
import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.ProductActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.PushNotificationManager;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.NotificationHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PermissionAction;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnh.event.OrderGrabChange;
import vn.com.cyretro.qlnh.fragment.GeneralSettingFragment;
import vn.com.cyretro.qlnh.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivity;
import vn.com.cyretro.qlnh.mobile.controller.invoicelist.InvoiceListActivity;
import vn.com.cyretro.qlnh.mobile.controller.selforder.FiveFoodSelfOrderListActivityMobile;
import vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.activity.SetUpQRTransferActivity;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.MenuItem;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.event.OnChangedEmployee;
import vn.com.cyretro.qlnh.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnh.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryListActivity;
import vn.com.cyretro.qlnh.module.common.bugreport.BugReportDialog;
import vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderMobileActivity;
import vn.com.cyretro.qlnh.module.meinvoice.phone.ConnectMeInvoiceActivity;
import vn.com.cyretro.qlnh.module.meinvoice.phone.MeInvoiceDataManager;
import vn.com.cyretro.qlnh.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileCloseBookActivity;
import vn.com.cyretro.qlnh.module.selectmenubook.SelectMenuBookDialog;
import vn.com.cyretro.qlnh.module.selfbooking.phone.SelfBookingListMobileActivity;
import vn.com.cyretro.qlnh.module.vatinvoice.MobileListVATInvoiceActivity;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.OrderMenuButton;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnh.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;
import vn.com.cyretro.qlnh.object.service.CheckRoleManageInventoryResponse;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderGrabParam;
import vn.com.cyretro.qlnh.service.entites.ImageFileType;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import vn.com.cyretro.qlnh.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class UtilitiesFragment extends BaseFragment {

    /**
     * Holds the menu; initHeader adds a header view to it, so each list position is one higher
     * than the matching index in menuItems.
     */
    private ListView listView;
    /**
     * Header labels for the employee's full name and the support banner text; tvFullName must be
     * bound before loadEmployeeInfo writes to it.
     */
    private TextView tvFullName, tvSupportText;
    /**
     * Support banner in the header, visible only for the Vietnam locale; it is also the anchor for
     * the one-time support popup.
     */
    private RelativeLayout btnSupport;
    /**
     * Header image that loadAvatar fills from one of three URL sources.
     */
    private ImageView ivLogo;

    /**
     * Menu entries in display order, recreated by each buildMenuItems call; the click listeners
     * index into this field, not into the adapter.
     */
    private ArrayList<MenuItem> menuItems;
    /**
     * Created in initViews before buildMenuItems runs; the badge updaters and event handlers
     * search its items by type.
     */
    private UtilitiesMenuAdapter menuAdapter;

    /**
     * Registered through NotificationHelper in onResume and unregistered in onDestroyView; each
     * broadcast it receives recounts notifications and refreshes the NOTIFICATION badge.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getActivity() returns null once the fragment is detached; any exception from the
                // recount is logged instead of escaping into broadcast dispatch.
                int count = NotificationHelper.syncNotifications(getActivity());
                updateNotificationCount(count);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Inflates the header, wires the support banner, fills in name, avatar and company code, then
     * attaches the header to listView. It needs listView already assigned and must run before
     * buildMenuItems calls setAdapter; any failure is only printed, and the list then has no
     * header.
     */
    private void initHeader() {
        try {
            // Inflated with no parent, so the root layout parameters from the XML are not applied;
            // ListView supplies its own when the header is added.
            View ctViewHeader = getActivity().getLayoutInflater().inflate(R.layout.mobile_utitities_header, null);

            tvFullName = (TextView) ctViewHeader.findViewById(R.id.tvFullname);
            ivLogo = (ImageView) ctViewHeader.findViewById(R.id.ivLogoCompany);
            TextView tvCompanyCode = (TextView) ctViewHeader.findViewById(R.id.tvRole);
            btnSupport = ctViewHeader.findViewById(R.id.btnMisaSupport);
            tvSupportText = ctViewHeader.findViewById(R.id.textView);
            // The label goes through Html.fromHtml so any markup in the string resource is
            // rendered as styled text instead of shown literally.
            tvSupportText.setText(Html.fromHtml(getString(R.string.label_misa_support_vietnam)));
            btnSupport.setOnClickListener(this::onSupportClick);
            // The click listener is set for every locale, but the banner is shown only for
            // Vietnam; GONE also removes the space it would take.
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                btnSupport.setVisibility(View.VISIBLE);
            } else {
                btnSupport.setVisibility(View.GONE);
            }
            // Called only after tvFullName and ivLogo are bound, because loadEmployeeInfo and
            // loadAvatar write straight into both.
            loadEmployeeInfo();

            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");

            // A cached login type of 0 shows the offline company code, or an empty label when that
            // code is null or empty; any other value shows the online company code.
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
                if (companyCode != null && companyCode.length() > 0) {
                    tvCompanyCode.setText(companyCode);
                } else {
                    tvCompanyCode.setText("");
                }
            } else {
                String partner = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
                // The online code is passed through ServiceUrlHelper.toDisplayText with a null
                // second argument before it is shown.
                partner = ServiceUrlHelper.toDisplayText(partner, null);
                tvCompanyCode.setText(partner);
            }

            // The header takes list position 0 and is added before setAdapter runs in
            // buildMenuItems, which is why both item listeners subtract one.
            listView.addHeaderView(ctViewHeader);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reloads every stored database option and applies it through AppController; failures are
     * logged and not rethrown, so the caller goes on to rebuild the menu regardless.
     */
    private void loadDbOptions() {
        try {
            List<DBOption> dbOptions = SQLiteDBOptionBL.getInstance().getAllDBOption();
            AppController.getInstance().applyDBOptions(dbOptions);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Recreates menuItems, installs it in the adapter, attaches the click and long-click listeners
     * and refreshes the sync badge. Entries fall into four groups: utilities, an optional
     * online-order group, help and account info. Group headings are items with isTitle set and no
     * type, so onMenuItemSelected ignores them. Each call replaces every entry, so any badge other
     * than sync has to be reapplied afterwards.
     */
    private void buildMenuItems() {
        menuItems = new ArrayList<>();

        // Read once and reused below: in online-order-only mode the settings, confirm-weighting,
        // kitchen history, web-order and DELIVERY_GRAB entries are all left out.
        boolean isOnlyUseOrderOnline = PermissionManager.getInstance().isOnlyUseOrderOnline();
        if (!isOnlyUseOrderOnline) {
            MenuItem miSetting = new MenuItem();
            miSetting.setIcon(R.drawable.ic_vector_setting_v2);
            miSetting.setType(CommonEnum.MenuItemType.SETTINGS);
            miSetting.setMenu(getString(R.string.sliding_menu_item_settings));
            miSetting.setHasViewBottom(true);
            menuItems.add(miSetting);
        }
        // The menu book entry is added for every locale except Vietnam.
        if (!(PermissionManager.getNationalLocale() == NationalLocale.VIETNAM)) {
            MenuItem miMenuBook = new MenuItem();
            miMenuBook.setIcon(R.drawable.ic_notebook_gray);
            miMenuBook.setType(CommonEnum.MenuItemType.MENU_BOOK);
            miMenuBook.setMenu(getString(R.string.menu_book_title_setting));
            miMenuBook.setHasViewBottom(true);
            menuItems.add(miMenuBook);
        }

        // Print settings are added in every configuration.
        MenuItem miPrintSetting = new MenuItem();
        miPrintSetting.setIcon(R.drawable.ic_vector_print_setting);
        miPrintSetting.setType(CommonEnum.MenuItemType.PRINT_SETTING);
        miPrintSetting.setMenu(getString(R.string.print_setting));
        miPrintSetting.setHasViewBottom(true);
        menuItems.add(miPrintSetting);

        // The invoice content entry is opened through the DEVICE_TAX_INFO_SETTING case and appears
        // only with the Philippines feature.
        if (PermissionManager.getInstance().isUsePhilippinesFeature()) {
            MenuItem miTaxInfo = new MenuItem();
            miTaxInfo.setIcon(R.drawable.ic_vector_device);
            miTaxInfo.setType(CommonEnum.MenuItemType.DEVICE_TAX_INFO_SETTING);
            miTaxInfo.setMenu(getString(R.string.invoice_content_setting));
            miTaxInfo.setHasViewBottom(true);
            menuItems.add(miTaxInfo);
        }

        // SYNC is added in every configuration; its count is filled in by the updateSyncCount call
        // at the end of this method.
        MenuItem miSync = new MenuItem();
        miSync.setHasNotification(true);
        miSync.setIcon(R.drawable.ic_vector_sync);
        miSync.setType(CommonEnum.MenuItemType.SYNC);
        miSync.setMenu(getString(R.string.sliding_menu_item_sync_data));
        miSync.setHasViewBottom(true);
        menuItems.add(miSync);

        // Delivery booking appears only for the admin, order-payment and cashier app roles.
        if (AppController.currentRole == AppUserRole.ADMIN
                || AppController.currentRole == AppUserRole.ORDER_PAYMENT
                || AppController.currentRole == AppUserRole.CASHIER) {
            MenuItem miDeliveryBook = new MenuItem();
            miDeliveryBook.setHasNotification(true);
            miDeliveryBook.setIcon(R.drawable.ic_delivery_item);
            miDeliveryBook.setType(CommonEnum.MenuItemType.DELIVERY_BOOK);
            miDeliveryBook.setMenu(getString(R.string.sliding_menu_item_delivery_booking));
            miDeliveryBook.setHasViewBottom(true);
            menuItems.add(miDeliveryBook);
        }
        if (!isOnlyUseOrderOnline) {
            // Confirm weighting needs the feature enabled and is hidden from the weighting-staff
            // role itself.
            if (PermissionManager.getInstance().isUseConfirmWeighting() && AppController.currentRole != AppUserRole.WEIGHTING_STAFF) {
                MenuItem miConfirmWeighting = new MenuItem();
                miConfirmWeighting.setIcon(R.drawable.ic_vector_confirm_weighting);
                miConfirmWeighting.setMenu(getString(R.string.sliding_menu_item_confirm_weighting));
                miConfirmWeighting.setType(CommonEnum.MenuItemType.CONFIRM_WEIGHTING);
                miConfirmWeighting.setHasViewBottom(true);
                menuItems.add(miConfirmWeighting);
            }
        }
        // A lite license adds COOK_TABLE, which opens inventory items after an optional server
        // role check in onMenuItemSelected.
        if (LicenseChecker.isLiteLicense()) {
            MenuItem miCookTable = new MenuItem();
            miCookTable.setIcon(R.drawable.ic_fork);
            miCookTable.setMenu(getString(R.string.more_setting_category_inventory_title));
            miCookTable.setType(CommonEnum.MenuItemType.COOK_TABLE);
            miCookTable.setHasViewBottom(true);
            menuItems.add(miCookTable);
        }
        // The inventory image entry appears when the login type is unset or the server is offline.
        if (CommonUtils.isLoginTypeUnset() || AppController.isServerOffline) {
            MenuItem miInventoryImage = new MenuItem();
            miInventoryImage.setHasNotification(true);
            miInventoryImage.setIcon(R.drawable.ic_vector_menu_inventoryitem_image);
            miInventoryImage.setType(CommonEnum.MenuItemType.IMAGE_FOOD);
            miInventoryImage.setMenu(getString(R.string.sliding_menu_item_image_inventory));
            miInventoryImage.setHasViewBottom(true);
            menuItems.add(miInventoryImage);
        }

        // Kitchen/bar history needs all four conditions: not online-order-only,
        // CommonUtils.hasKitchenDeviceOrNone, not limited mode, and the HasOrderHistoryStorage
        // option. The option is read here, which is why a change to it triggers a full menu
        // rebuild. The label text depends on whether the locale is Vietnam.
        if (!isOnlyUseOrderOnline && CommonUtils.hasKitchenDeviceOrNone()
                && !AppController.isLimitedMode && CommonUtils.dbOptionValues.isHasOrderHistoryStorage()) {
            MenuItem miSendKitchenHistory = new MenuItem();
            miSendKitchenHistory.setHasNotification(true);
            miSendKitchenHistory.setIcon(R.drawable.ic_vector_history_kitchen_bar);
            miSendKitchenHistory.setType(CommonEnum.MenuItemType.SEND_KITCHEN_BAR_HISTORY);
            miSendKitchenHistory.setMenu(getString(PermissionManager.getNationalLocale() == NationalLocale.VIETNAM ? R.string.title_send_and_remind_kitchen_bar_history : R.string.sliding_menu_item_history_send_kitchenbar));
            miSendKitchenHistory.setHasViewBottom(true);
            menuItems.add(miSendKitchenHistory);
        }
        // Handover is gated only by its system feature flag, independent of role and locale.
        if (PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)) {
            MenuItem miHandover = new MenuItem();
            miHandover.setHasNotification(true);
            miHandover.setIcon(R.drawable.ic_vector_hand_over_order_gray);
            miHandover.setType(CommonEnum.MenuItemType.HANDOVER_ORDER);
            miHandover.setMenu(getString(R.string.handover_order_title));
            miHandover.setHasViewBottom(true);
            menuItems.add(miHandover);
        }

        // Close-book entries need the Philippines feature and a role other than weighting staff or
        // order; the per-day entry is added only when the user also has the admin role, so it
        // always follows the per-shift one.
        if (PermissionManager.getInstance().isUsePhilippinesFeature() && AppController.currentRole != AppUserRole.WEIGHTING_STAFF && AppController.currentRole != AppUserRole.ORDER) {
            MenuItem miCloseBookShift = new MenuItem();
            miCloseBookShift.setHasNotification(true);
            miCloseBookShift.setIcon(R.drawable.ic_khoaso);
            miCloseBookShift.setType(CommonEnum.MenuItemType.CLOSE_BOOK_SHIFT);
            miCloseBookShift.setMenu(getString(R.string.close_book_on_shift));
            miCloseBookShift.setHasViewBottom(true);
            menuItems.add(miCloseBookShift);

            if (CommonUtils.hasAdminRole()) {
                MenuItem miCloseBookDay = new MenuItem();
                miCloseBookDay.setHasNotification(true);
                miCloseBookDay.setIcon(R.drawable.ic_khoaso);
                miCloseBookDay.setType(CommonEnum.MenuItemType.CLOSE_BOOK_DAY);
                miCloseBookDay.setMenu(getString(R.string.close_book_on_day));
                miCloseBookDay.setHasViewBottom(true);
                menuItems.add(miCloseBookDay);
            }
        }
        // Note the negation: isLomas is true when the LOMAS membership option is off; it only
        // decides the close-shift divider further down.
        boolean isLomas = !CommonUtils.dbOptionValues.isUseMemberShipLOMAS();
        boolean hasAccountInvoice = false;
        // Invoice list, VAT invoice list and close shift are offered only to the order-payment app
        // role.
        if (AppController.currentRole == AppUserRole.ORDER_PAYMENT) {
            boolean isChecked = CommonUtils.hasUserRole(UserRole.QL.getValue())
                    || CommonUtils.hasUserRole(UserRole.ADMIN.getValue())
                    || CommonUtils.hasUserRole(UserRole.QLCHUOI.getValue())
                    || CommonUtils.hasUserRole(UserRole.CASHIER.getValue())
                    || CommonUtils.hasUserRole(UserRole.SUPERVISOR.getValue());
            boolean isLiteLicense = LicenseChecker.isLiteLicense();
            AccountMeInvoiceInfo meInvoice = MeInvoiceDataManager.getInstance().getAccountInfo();
            // Outside a lite license the invoice list is always shown here. With a lite license it
            // needs one of the five user roles above or an invoice account at step index 4; for
            // example, a cashier sees it at any step, while a user holding none of those roles at
            // step 3 does not.
            hasAccountInvoice = isLiteLicense ? isChecked || meInvoice.getStepIndex() == 4 : true;
            if (hasAccountInvoice) {
                MenuItem miInvoiceList = new MenuItem();
                miInvoiceList.setHasNotification(true);
                miInvoiceList.setIcon(R.drawable.ic_vector_list_invoice);
                miInvoiceList.setType(CommonEnum.MenuItemType.LIST_INVOICE);
                miInvoiceList.setMenu(getString(R.string.sliding_menu_item_list_bill));
                miInvoiceList.setHasViewBottom(true);
                menuItems.add(miInvoiceList);
            }

            if (PermissionManager.getInstance().isUseVATInvoice()) {
                MenuItem miVATInvoiceList = new MenuItem();
                miVATInvoiceList.setHasNotification(true);
                miVATInvoiceList.setIcon(R.drawable.ic_vector_list_invoice);
                miVATInvoiceList.setType(CommonEnum.MenuItemType.VAT_SAINVOICE);
                miVATInvoiceList.setMenu(getString(R.string.label_title_list_vat_invoice));
                miVATInvoiceList.setHasViewBottom(true);
                menuItems.add(miVATInvoiceList);
            }

            // Close shift is added only while a shift is open; the ShiftOpenedEvent and
            // ReportPlaceholder handlers add or remove this entry later without a full rebuild.
            if (AppController.isShiftOpened()) {
                MenuItem miCloseShift = new MenuItem();
                miCloseShift.setHasNotification(true);
                miCloseShift.setIcon(R.drawable.ic_vector_close_shift_phone);
                miCloseShift.setType(CommonEnum.MenuItemType.CLOSE_SHIFT_PAYMENT);
                miCloseShift.setMenu(getString(R.string.sliding_menu_item_close_shift_mobile));
                // The divider is drawn when isLomas is true or the membership feature is on.
                miCloseShift.setHasViewBottom(isLomas || PermissionManager.getInstance().hasMembershipFeature());
                menuItems.add(miCloseShift);
            }
        }
        // A lite license also adds the invoice connection entry, drawn without a bottom divider.
        if (LicenseChecker.isLiteLicense()) {
            MenuItem miConnectMeInvoice = new MenuItem();
            miConnectMeInvoice.setIcon(R.drawable.ic_meinvoice);
            miConnectMeInvoice.setMenu(getString(R.string.me_invoice_connect_title));
            miConnectMeInvoice.setType(CommonEnum.MenuItemType.CONNECT_ME_INVOICE);
            miConnectMeInvoice.setHasViewBottom(false);
            menuItems.add(miConnectMeInvoice);
        }
        MenuItem miCheckServer = new MenuItem();
        miCheckServer.setHasViewBottom(true);
        miCheckServer.setIcon(R.drawable.ic_vector_ip_v2);
        miCheckServer.setType(CommonEnum.MenuItemType.CHECK_SERVER);
        miCheckServer.setMenu(getString(R.string.check_server));
        // The later call wins, so this entry ends up with no bottom divider.
        miCheckServer.setHasViewBottom(false);
        menuItems.add(miCheckServer);

        MenuItem miSetUpQR = new MenuItem();
        miSetUpQR.setHasViewBottom(true);
        miSetUpQR.setIcon(R.drawable.ic_qr_code);
        miSetUpQR.setType(CommonEnum.MenuItemType.SET_UP_QR_TRANSFER);
        miSetUpQR.setMenu(getString(R.string.set_up_qr_transfer_title));
        menuItems.add(miSetUpQR);

        // && binds tighter than ||, so the heading is added when (not online-order-only and web
        // orders enabled) or (the grab feature is on and the locale is Vietnam). For example, web
        // orders off, grab on and a German locale add no heading.
        if (!isOnlyUseOrderOnline && PermissionManager.getInstance().isUseOrderOnlineWeb() ||
                PermissionManager.getInstance().isUseGrab() && PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
            MenuItem miOnlineOrderTitle = new MenuItem();
            miOnlineOrderTitle.setMenu(getString(R.string.online_order_confirm).toUpperCase());
            miOnlineOrderTitle.setIsTitle(true);
            menuItems.add(miOnlineOrderTitle);
        }

        if (!isOnlyUseOrderOnline && PermissionManager.getInstance().isUseOrderOnlineWeb()) {
            MenuItem miDeliveryOnlineWeb = new MenuItem();
            miDeliveryOnlineWeb.setHasNotification(true);
            miDeliveryOnlineWeb.setIcon(R.drawable.ic_web);
            miDeliveryOnlineWeb.setType(CommonEnum.MenuItemType.DELIVERY_WEB);
            miDeliveryOnlineWeb.setMenu(getString(R.string.delivery_order_online_from_web_title));
            miDeliveryOnlineWeb.setHasViewBottom(true);
            menuItems.add(miDeliveryOnlineWeb);
        }
        // Self booking is the only entry in the online-order group that ignores the
        // online-order-only flag.
        if (PermissionManager.getInstance().isUseSelfBooking()) {
            MenuItem miSelfBooking = new MenuItem();
            miSelfBooking.setHasNotification(true);
            miSelfBooking.setIcon(R.drawable.ic_self_booking);
            miSelfBooking.setType(CommonEnum.MenuItemType.SELF_BOOKING);
            miSelfBooking.setMenu(getString(R.string.self_booking));
            miSelfBooking.setHasViewBottom(true);
            menuItems.add(miSelfBooking);
        }


        if (!isOnlyUseOrderOnline && PermissionManager.getInstance().isUseGrab()) {
            MenuItem miGrabOrder = new MenuItem();
            miGrabOrder.setHasNotification(true);
            miGrabOrder.setIcon(R.drawable.ic_grab_round);
            miGrabOrder.setType(CommonEnum.MenuItemType.DELIVERY_GRAB);
            miGrabOrder.setMenu(getString(R.string.order_online_from_grab));
            miGrabOrder.setHasViewBottom(true);
            menuItems.add(miGrabOrder);
        }

        // Help heading; the entries after it are added in every configuration except device
        // suggestion (left out for Germany) and the live chat and question support entries
        // (Vietnam only).
        MenuItem miHelpTitle = new MenuItem();
        miHelpTitle.setMenu(getString(R.string.sliding_menu_item_help).toUpperCase());
        miHelpTitle.setIsTitle(true);
        menuItems.add(miHelpTitle);

        MenuItem miChangeLanguage = new MenuItem();
        miChangeLanguage.setHasNotification(false);
        miChangeLanguage.setIcon(R.drawable.ic_vector_setting_language_gray);
        miChangeLanguage.setType(CommonEnum.MenuItemType.CHANGE_LANGUAGE);
        miChangeLanguage.setMenu(getString(R.string.sliding_menu_item_change_language));
        miChangeLanguage.setHasViewBottom(true);
        menuItems.add(miChangeLanguage);

        // The notification entry is flagged for a badge; its count arrives later through
        // updateNotificationCount.
        MenuItem miImac = new MenuItem();
        miImac.setHasNotification(true);
        miImac.setIcon(R.drawable.ic_vector_notifications);
        miImac.setType(CommonEnum.MenuItemType.NOTIFICATION);
        miImac.setMenu(getString(R.string.sliding_menu_item_notification));
        miImac.setHasViewBottom(true);
        menuItems.add(miImac);

        MenuItem miKnowledge = new MenuItem();
        miKnowledge.setIcon(R.drawable.ic_khoahoc);
        miKnowledge.setType(CommonEnum.MenuItemType.KNOWLEDGE);
        miKnowledge.setMenu(getString(R.string.sliding_menu_item_knowledge));
        miKnowledge.setHasViewBottom(true);
        menuItems.add(miKnowledge);

        MenuItem miInviteFriend = new MenuItem();
        miInviteFriend.setType(CommonEnum.MenuItemType.INVITE_FRIEND);
        miInviteFriend.setIcon(R.drawable.ic_vector_share_v2);
        miInviteFriend.setMenu(getString(R.string.sliding_menu_item_share_to_friend));
        miInviteFriend.setHasViewBottom(true);
        menuItems.add(miInviteFriend);

        MenuItem miApp = new MenuItem();
        miApp.setType(CommonEnum.MenuItemType.PRIVACY_AND_TERM_OF_USE);
        miApp.setIcon(R.drawable.ic_logo_cukcuk_memu);
        miApp.setMenu(getString(R.string.menu_product_tittle));
        miApp.setHasViewBottom(true);
        menuItems.add(miApp);

        MenuItem miRateApp = new MenuItem();
        miRateApp.setType(CommonEnum.MenuItemType.RATING_APP);
        miRateApp.setIcon(R.drawable.ic_vector_rate_app_v2);
        miRateApp.setMenu(getString(R.string.sliding_menu_item_review));
        miRateApp.setHasViewBottom(true);
        menuItems.add(miRateApp);

        MenuItem miFeedBack = new MenuItem();
        miFeedBack.setIcon(R.drawable.ic_vector_email);
        miFeedBack.setMenu(getString(R.string.sliding_menu_item_feedback));
        miFeedBack.setHasViewBottom(true);
        miFeedBack.setType(CommonEnum.MenuItemType.FEED_BACK);
        menuItems.add(miFeedBack);

        MenuItem miLogCrash = new MenuItem();
        miLogCrash.setIcon(R.drawable.ic_vector_send_error);
        miLogCrash.setMenu(getString(R.string.more_setting_log_crash));
        miLogCrash.setHasViewBottom(true);
        miLogCrash.setType(CommonEnum.MenuItemType.SEND_ERROR);
        menuItems.add(miLogCrash);

        // Device suggestions are shown for every locale except Germany.
        if (!(PermissionManager.getNationalLocale() == NationalLocale.GERMANY)) {
            MenuItem miLogDeviceRecommend = new MenuItem();
            miLogDeviceRecommend.setIcon(R.drawable.ic_vector_device);
            miLogDeviceRecommend.setMenu(getString(R.string.device_suggest));
            miLogDeviceRecommend.setHasViewBottom(true);
            miLogDeviceRecommend.setType(CommonEnum.MenuItemType.DEVICE_SUGGEST);
            menuItems.add(miLogDeviceRecommend);
        }

        MenuItem miAbout = new MenuItem();
        miAbout.setIcon(R.drawable.ic_vector_info_v2);
        miAbout.setMenu(getString(R.string.sliding_menu_item_app_info));
        miAbout.setType(CommonEnum.MenuItemType.ABOUT);
        miAbout.setHasViewBottom(false);
        menuItems.add(miAbout);

        if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
            MenuItem miLiveChat = new MenuItem();
            miLiveChat.setIcon(R.drawable.ic_live_chat);
            miLiveChat.setMenu(getString(R.string.sliding_menu_item_misa_live_chat));
            miLiveChat.setType(CommonEnum.MenuItemType.LIVE_CHAT);
            miLiveChat.setHasViewBottom(false);
            menuItems.add(miLiveChat);
        }

        if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {

            MenuItem miQuestionSupport = new MenuItem();
            miQuestionSupport.setIcon(R.drawable.ic_holiday_question);
            miQuestionSupport.setMenu(getString(R.string.sliding_menu_item_question_support));
            miQuestionSupport.setType(CommonEnum.MenuItemType.QUESTION_SUPPORT);
            miQuestionSupport.setHasViewBottom(false);
            menuItems.add(miQuestionSupport);
        }

        //account info title
        MenuItem miAccountInfoTitle = new MenuItem();
        miAccountInfoTitle.setMenu(getString(R.string.sliding_menu_item_account_info).toUpperCase());
        miAccountInfoTitle.setIsTitle(true);
        menuItems.add(miAccountInfoTitle);

        // Change password is hidden while the server is offline.
        if (!AppController.isServerOffline) {
            //change pass item
            MenuItem miChangePass = new MenuItem();
            miChangePass.setIcon(R.drawable.ic_vector_change_password);
            miChangePass.setType(CommonEnum.MenuItemType.CHANGE_PASS);
            miChangePass.setMenu(getString(R.string.sliding_menu_item_change_password));
            miChangePass.setHasViewBottom(true);
            menuItems.add(miChangePass);
        }

        //log out item
        MenuItem miLogOut = new MenuItem();
        // Logout is added in every configuration and always comes last, so it has no bottom
        // divider.
        miLogOut.setType(CommonEnum.MenuItemType.LOGOUT);
        miLogOut.setIcon(R.drawable.ic_vector_logout_v2);
        miLogOut.setMenu(getString(R.string.sliding_menu_item_logout));
        miLogOut.setHasViewBottom(false);
        menuItems.add(miLogOut);


        // The adapter gets the new list before the listeners and setAdapter; the listeners read
        // the menuItems field, so they follow whichever list the latest rebuild created.
        menuAdapter.setItems(menuItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int ee, long id) {
                // position 0 is the header view
                int positon = ee - 1;
                // A negative value is a tap on the header; title rows still reach
                // onMenuItemSelected but do nothing there because their type is null.
                if (positon >= 0) {
                    try {
                        if (menuItems != null && !menuItems.isEmpty()) {
                            onMenuItemSelected(menuItems.get(positon));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            }
        });
        // Long press is only a toggle on the ABOUT entry: it flips the event-sourcing preference,
        // reloads AppConfig and reports the new state in a toast.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int eInd, long id) {
                // Unlike the click listener, this reads menuItems directly with no null or empty
                // check.
                int index = eInd - 1;
                if (index >= 0) {
                    MenuItem item = menuItems.get(index);
                    if (item != null && item.getType() != null) {
                        switch (item.getType()) {
                            case ABOUT:
                                // The preference defaults to true, so the first long press when
                                // the key was never written stores false.
                                boolean evSourcingEnabled = CachedPreferences.getInstance().getBoolean("CACHED_EVENT_SOURCING", true);

                                CachedPreferences.getInstance().putBoolean("CACHED_EVENT_SOURCING", !evSourcingEnabled);
                                AppConfig.loadEventSourcingSetting();

                                // The toast reports the state AppConfig holds after the reload,
                                // not the local flag.
                                String txtEnabledMessage = AppConfig.eventSourcingEnabled ? "enabled" : "disabled";
                                Toast.makeText(MyApplication.getAppContext(), "Event-Sourcing " + txtEnabledMessage, Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Returning true marks every long press as handled, on any row including the
                // header, so the ListView does not also deliver it as a click.
                return true;
            }
        });

        // Calling setAdapter on each rebuild keeps the header added in initHeader; updateSyncCount
        // then finds the fresh SYNC entry.
        listView.setAdapter(menuAdapter);
        updateSyncCount();
    }

    /**
     * Click handler for the header banner; exceptions from CommonUtils.openSupport are logged
     * instead of reaching the view.
     */
    private void onSupportClick(View view) {
        try {
            openSupport();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Picks the avatar URL in three steps, each overriding the one before: the configured server
     * URL plus the image query; for login type 0, an online URL built from the online company
     * code; and while the server is offline, the image service download URL. An empty or null file
     * name loads nothing and leaves ivLogo as it was.
     */
    private void loadAvatar(String fileResourceName) {
        String avatarQuery = "/Handler/ImageHandler.ashx?FileType=3&FileResource=" + fileResourceName + "&W=108&H=144&IsFit=false";
        if (!TextUtils.isEmpty(fileResourceName)) {
            String strAvatar = "";

            strAvatar = CommonService.getInstance().getServerUrl() + avatarQuery;
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == 0) {
                String companyCode = "";
                companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                strAvatar = String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN) + avatarQuery;
            }

            if (AppController.isServerOffline) {
                ServiceUrlHelper serviceUrl = ServiceUrlHelper.getInstance();
                // The offline URL carries the service device ID, the file name with a .jpg suffix
                // and the employee image file type as query parameters.
                String htmlString = serviceUrl.getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0);
                String serviceDeviceID = CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID");
                htmlString += "?serverDeviceID=" + serviceDeviceID + "&fileResourceName=" + fileResourceName + ".jpg"
                        + "&fileType=" + ImageFileType.Employee.getValue();
                // Offline images are center-cropped and fall back to the default avatar on error;
                // the online path sets no error drawable. Glide.with(getContext()) ties this
                // request to the context, while Glide.with(this) below ties it to the fragment's
                // lifecycle.
                Glide.with(getContext())
                        .load(htmlString)
                        .centerCrop()
                        .error(R.drawable.avatar_defaut_be)
                        .into(ivLogo);
            } else {
                Glide.with(this)
                        .load(strAvatar)
                        .into(ivLogo);
            }
        }
    }

    /**
     * Wraps openInventoryPictures so an exception from the role check or the activity start is
     * logged instead of thrown into the menu handler.
     */
    private void openInventoryImages() {
        try {
            openInventoryPictures();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the support page in an external browser; when no app handles ACTION_VIEW,
     * startActivity throws and the exception is only logged.
     */
    private void openSupportSite() {
        try {
            Intent openSupport = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example"));
            startActivity(openSupport);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Binds the list and creates the adapter, then builds the header and the menu in that order,
     * because initHeader adds a header to listView and buildMenuItems sets the adapter on it. It
     * then adds the no-connection child fragment once and, for Vietnam when the support popup has
     * never been shown, schedules that popup.
     */
    @Override
    public void initViews(View mView) {

        this.listView = mView.findViewById(R.id.lvData);
        menuAdapter = new UtilitiesMenuAdapter(getActivity());
        initHeader();
        buildMenuItems();
        try {
            // The tag lookup keeps a child fragment restored after re-creation from being added a
            // second time; commitAllowingStateLoss lets the add go through even after state was
            // saved, at the cost of not recording it in that state.
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (noConnectToServerFragment == null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
            // Set by showSupportPopup, so the popup is scheduled at most once across launches.
            boolean hasShownSupport = CachedPreferences.getInstance().getBooleanOrFalse("IS_SHOW_DIALOG_MISA_SUPPORT");
            LinearLayout lnRootView = mView.findViewById(R.id.lnRootView);

            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM && !hasShownSupport) {
                // The popup is anchored to btnSupport, so it waits for a global layout pass when
                // the anchor has a position; the listener removes itself so later layout passes do
                // not show it again.
                lnRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        showSupportPopup(btnSupport);
                        lnRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Layout that initViews expects to contain lvData, frmNoConnection and lnRootView.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.mobile_fragment_utilities;
    }

    /**
     * No arguments or saved state are read; setup happens in initViews and onActivityCreated.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    /**
     * Dispatches a tapped entry by type. Most cases log a named event and start one activity;
     * others show dialogs, open browser pages, query the server first or run the logout flow. A
     * null item or a title row (null type) is ignored, and a type with no case falls through the
     * switch doing nothing. The Bundle passed to logEvent is never filled here.
     */
    private void onMenuItemSelected(MenuItem item) {
        if (item != null && item.getType() != null) {
            Bundle bundle = new Bundle();
            switch (item.getType()) {
                // Kitchen history is shown as a fragment inside the host tab activity rather than
                // as its own activity.
                case SEND_KITCHEN_BAR_HISTORY:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_KitchenBarSendingLog", bundle);
                    openSendKitchenHistory();
                    break;
                case SYNC:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_SynchronizeData", bundle);
                    Intent intentSync = new Intent(getActivity(), SyncActivity.class);
                    startActivity(intentSync);
                    break;
                case DELIVERY_BOOK:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_BookDelivery", bundle);
                    Intent intentDeliveryBook = new Intent(getActivity(), ListBookDeliveryActivity.class);
                    startActivity(intentDeliveryBook);
                    break;
                case LIST_INVOICE:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_ListBill", bundle);
                    Intent intentBill = new Intent(getActivity(), InvoiceListActivity.class);
                    startActivity(intentBill);
                    break;
                case VAT_SAINVOICE:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_ListVATBill", bundle);
                    Intent intentVATInvoice = new Intent(getActivity(), MobileListVATInvoiceActivity.class);
                    startActivity(intentVATInvoice);
                    break;
                case CLOSE_SHIFT_PAYMENT:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_CloseShift", bundle);
                    // Role and open shift are checked again at tap time, since the shift state can
                    // change after the menu was built; otherwise a message dialog explains that no
                    // shift is open. KEY_LOG_OUT is false here and true in the logout flow below.
                    if (AppController.currentRole == AppUserRole.ORDER_PAYMENT && AppController.isShiftOpened()) {
                        Intent intentCloseShift = new Intent(getActivity(), CloseShiftActivity.class);
                        intentCloseShift.putExtra("KEY_LOG_OUT", false);
                        startActivity(intentCloseShift);
                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.phone_close_shift_not_open_shift));
                        messageDialog.show();
                    }
                    break;
                case REQUEST_CREATE_ORDER_5FOOD:
                    Intent requestCreateOrder5Food = new Intent(getActivity(), FiveFoodSelfOrderListActivityMobile.class);
                    startActivity(requestCreateOrder5Food);
                    break;
                case INTRODUCE_5FOOD:
                    try {
                        MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_InvitationTo5Food", bundle);
                        Intent intentIntroduce = new Intent(getActivity(), Invitation5FoodActivity.class);
                        startActivity(intentIntroduce);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case PRINT_SETTING:
                    try {
                        MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_PrinterSettings", bundle);
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case CHECK_SERVER:
                    try {
                        MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_CheckServer", bundle);
                        Intent intent = new Intent(getActivity(), CheckServerActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case SET_UP_QR_TRANSFER:
                    try {
                        MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_SetUpQrTransfer", bundle);
                        Intent intent = new Intent(getActivity(), SetUpQRTransferActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case IMAGE_FOOD:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_ItemImage", bundle);
                    openInventoryImages();
                    break;
                case CHANGE_LANGUAGE:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_LanguageSettings", bundle);
                    Intent changeLangIntent = new Intent(getActivity(), MobileChangeLanguageActivity.class);
                    startActivity(changeLangIntent);
                    break;
                case NOTIFICATION:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_ShowNotification", bundle);
                    Intent intentImac = new Intent(getActivity(), IMacActivityMobile.class);
                    startActivity(intentImac);
                    break;
                case INVITE_FRIEND:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_ShareApp", bundle);
                    // Sharing uses a plain-text ACTION_SEND wrapped in a chooser, so the user
                    // picks the target app each time.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sliding_menu_share_content));
                    startActivity(Intent.createChooser(intent, getString(R.string.sliding_menu_content_app_share_title)));
                    break;
                case PRIVACY_AND_TERM_OF_USE:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_Product", bundle);
                    try {
                        Intent intentProduct = new Intent(getActivity(), ProductActivity.class);
                        startActivity(intentProduct);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case RATING_APP:
                    try {
                        MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_RateApp", bundle);
                        // Rating needs a network; without one a message dialog is shown. The
                        // market URL is a string resource formatted with this app's package name.
                        if (!CommonUtils.isNetworkAvailable(getActivity())) {
                            MessageDialog2 dialog = new MessageDialog2(getActivity(), getActivity().getString(R.string.common_msg_require_internet));
                            dialog.show();
                        } else {
                            startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(String.format(getActivity().getString(R.string.common_appirator_market_url), getActivity().getPackageName())
                                            )
                                    )
                            );
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case FEED_BACK:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_Feedback", bundle);
                    Intent intentFeedBack = new Intent(getActivity(), FeedBackActivityMobile.class);
                    startActivity(intentFeedBack);
                    break;

                case HELP:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_Help", bundle);

                    // In production the help page is opened in the browser. Otherwise a
                    // changeset dialog is shown, with view id -1 and the configured file name.
                    if (AppConfig.productionEnv) {
                        Intent intentHelpOffline = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example"));
                        startActivity(intentHelpOffline);
                    } else {
                        DialogChangeset dialog = new DialogChangeset(getActivity(), new DialogChangeset.Config() {
                            @Override
                            public int viewID() {
                                return -1;
                            }

                            @Override
                            public String fileUrl() {
                                return AppConfig.changesetFileName;
                            }
                        });
                        dialog.show();
                    }
                    break;
                // ABOUT, SEND_ERROR and DEVICE_SUGGEST return instead of break; nothing follows
                // the switch, so the effect is the same.
                case ABOUT:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_ProductInformation", bundle);
                    Intent intentAbout = new Intent(getActivity(), AboutActivityMobile.class);
                    startActivity(intentAbout);
                    return;
                case SEND_ERROR:
                    try {
                        MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_SendErrorReport", bundle);
                        // Shown through the child fragment manager, so the bug report dialog
                        // belongs to this fragment.
                        new BugReportDialog().show(getChildFragmentManager());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    return;
                // Device suggestion, live chat and question support open URLs in an external
                // browser and log no event.
                case DEVICE_SUGGEST:
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.getGettingStartedUrl()));
                        startActivity(i);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    return;
                case LIVE_CHAT:
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrlHelper.getChatUrl()));
                        startActivity(i);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case QUESTION_SUPPORT:
                    try {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://faq.example/vi/kb/cau_hoi_thuong_gap_dip_le_tet"));
                        startActivity(intent1);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case LOGOUT:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_Logout", bundle);
                    // An order-payment user with an open shift is asked about closing it first:
                    // accepting opens CloseShiftActivity with KEY_LOG_OUT true, and cancelling
                    // turns table mode off and logs out at once.
                    if (AppController.currentRole == AppUserRole.ORDER_PAYMENT && AppController.isShiftOpened()) {
                        DialogUtils.showYesNoDialogWithButtonNames(getActivity(), getString(R.string.url_app), getString(R.string.sliding_menu_msg_close_shift), new DialogUtils.IConfirmDialog() {

                            @Override
                            public void onClickCancel() {
                                AppController.setTableMode(false);
                                logout();
                            }

                            @Override
                            public void onClickAccept() {
                                Intent intent = new Intent(getActivity(), CloseShiftActivity.class);
                                intent.putExtra("KEY_LOG_OUT", true);
                                startActivity(intent);
                            }
                        }, false, true, null);
                    } else {
                        // Other users get a confirmation whose text depends on unsynced data: a
                        // sync count of 3 selects the unsynced-data warning, 0 keeps the plain
                        // question, and a failing count lookup also keeps the plain question.
                        String message = getString(R.string.sliding_menu_msg_logout_question);

                        try {
                            SQLiteSynchronizeConfig config = SQLiteSynchronizeConfig.getInstance();
                            int syncDataCount = config.getSyncDataCount();

                            message = syncDataCount > 0 ? getString(R.string.sliding_menu_msg_exist_data_not_sync) : getString(R.string.sliding_menu_msg_logout_question);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                        DialogUtils.showQuestionDialog(getActivity(), getString(R.string.sliding_menu_item_logout), message, true, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    logout();
                                    // The current screen is recorded after logout has already
                                    // finished the activity and started the login screen.
                                    MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh \u0111\u0103ng xu\u1ea5t", "M\u00e0n h\u00ecnh \u0111\u0103ng xu\u1ea5t");
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    }
                    break;
                case CHANGE_PASS:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_ChangePassword", bundle);
                    Intent intentChangePass = new Intent(getActivity(), ChangePasswordActivityMobile.class);
                    startActivity(intentChangePass);
                    break;
                case SETTINGS:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_Setting", bundle);
                    Intent intentSetting = new Intent(getActivity(), MobileSettingActivity.class);
                    startActivity(intentSetting);
                    break;

                case HANDOVER_ORDER:
                    MyApplication.getInstance().getAppRepository().logEvent("SlideMenu_OrderHandOver", bundle);
                    Intent intentHandover = new Intent(getActivity(), HandOverOrderMobileActivity.class);
                    startActivity(intentHandover);
                    break;

                case CONFIRM_WEIGHTING:
                    openConfirmWeighting();
                    break;
                case DELIVERY_5FOOD:
                    MyApplication.getInstance().getAppRepository().logEvent("EventSlideMenu_BookingDelivery_5food", bundle);
                    Intent intentBookingDelivery = new Intent(getActivity(), MobileBookingDeliveryListActivity.class);
                    startActivity(intentBookingDelivery);
                    break;

                case DELIVERY_WEB:
                    MyApplication.getInstance().getAppRepository().logEvent("EventSlideMenu_BookingDeliveryWeb", bundle);
                    Intent intentOrderOnlineMobile = new Intent(getActivity(), OrderOnlineManagementActivity.class);
                    startActivity(intentOrderOnlineMobile);
                    break;
                case DEVICE_TAX_INFO_SETTING:
                    openInvoiceContentSetting();
                    break;
                case CLOSE_BOOK_SHIFT:
                    openCloseBookShift();
                    break;
                case CLOSE_BOOK_DAY:
                    openCloseBookDay();
                    break;
                case DELIVERY_GRAB:
                    Intent intentGrabOrder = new Intent(getActivity(), GrabOrderActivity.class);
                    startActivity(intentGrabOrder);
                    break;
                case SELF_BOOKING:
                    Intent intentSelfBooking = new Intent(getActivity(), SelfBookingListMobileActivity.class);
                    startActivity(intentSelfBooking);
                    break;
                case KNOWLEDGE:
                    Intent intentKnowledge = new Intent(getActivity(), MobileKnowLedgeActivity.class);
                    startActivity(intentKnowledge);
                    break;

                case MENU_BOOK:
                    new SelectMenuBookDialog().show(getChildFragmentManager());
                    break;
                case CONNECT_ME_INVOICE:
                    Intent intentMeInvoice = new Intent(getActivity(), ConnectMeInvoiceActivity.class);
                    intentMeInvoice.putExtra("key_from_startup", false);
                    startActivity(intentMeInvoice);
                    break;

                // COOK_TABLE asks the server for inventory rights only when role checking is on
                // and the user is a supervisor; otherwise the inventory screen opens at once with
                // no role data.
                case COOK_TABLE:
                    boolean hasRoleCookTable = PermissionManager.getInstance().isCheckRoleManageInventory() && CommonUtils.hasSupervisorRole();
                    if (hasRoleCookTable) {
                        if (CommonUtils.isNetworkAvailable(getContext())) {
                            // The progress dialog cannot be cancelled, so each response and error
                            // callback dismisses it first; onStartService and onFinish leave it
                            // alone.
                            ProgressDialog progressDialog = new ProgressDialog(getContext());

                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                            progressDialog.show();
                            CommonService.getInstance().checkRoleManageInventory(new CommunicateService() {
                                @Override
                                public void onStartService() {

                                }

                                @Override
                                public void onResponse(JSONObject entity) {
                                    try {
                                        progressDialog.dismiss();
                                        if (entity != null) {
                                            CheckRoleManageInventoryResponse response = GsonHelper.getDefaultGson().fromJson(entity.toString(), CheckRoleManageInventoryResponse.class);
                                            if (response != null && response.isSuccess()) {
                                                // A successful response passes its permission
                                                // mappings on to the inventory screen; a null
                                                // entity, a failed flag or a parse error all end in
                                                // the no-connection dialog.
                                                openInventoryItems(response.getPermissionOfRoleInSubSystemMapings());
                                            } else {
                                                showNoConnectDialog();
                                            }
                                        } else {
                                            showNoConnectDialog();
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                        showNoConnectDialog();
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    showNoConnectDialog();
                                }

                                @Override
                                public void onErrorService(String message) {
                                    progressDialog.dismiss();
                                    showNoConnectDialog();
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public String getTag() {
                                    // No tag is given for this request.
                                    return null;
                                }
                            });
                        } else {
                            // With no network, no request is sent and the no-connection dialog is
                            // shown directly.
                            showNoConnectDialog();
                        }
                    } else {
                        openInventoryItems(null);
                    }

                    break;
            }
        }
    }

    /**
     * Both close-book openers start the same activity and differ only in the CloseBookType value
     * passed under KEY_CLOSE_BOOK_TYPE.
     */
    private void openCloseBookDay() {
        try {
            Intent intent = new Intent(getActivity(), MobileCloseBookActivity.class);
            intent.putExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_DAY.getValue());
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void openCloseBookShift() {
        try {
            Intent intent = new Intent(getActivity(), MobileCloseBookActivity.class);
            intent.putExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_SHIFT.getValue());
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Failures to start the weighting list are logged instead of thrown into the menu handler.
     */
    private void openConfirmWeighting() {
        try {
            Intent intent = new Intent(getActivity(), ListConfirmWeightingItemActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the invoice content dialog for the cached invoice auto-ID with null as its second
     * argument, shown as a child dialog of this fragment.
     */
    private void openInvoiceContentSetting() {
        try {
            InvoiceAutoID invoiceAutoID = CommonUtils.getCachedInvoiceAutoId();
            InvoiceContentSettingDialog dialog = new InvoiceContentSettingDialog(invoiceAutoID, null);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mappings are serialized to JSON under KEY_ROLE_DATA only when the list has entries; null
     * (the path with no check) or empty starts the screen without that extra.
     */
    private void openInventoryItems(List<PermissionOfRoleInSubSystemMaping> response) {
        try {
            Intent intentInventory2 = new Intent(getActivity(), InventoryItemActivityMobile.class);
            if (response != null && !response.isEmpty()) {
                String json = GsonHelper.getDefaultGson().toJson(response);
                intentInventory2.putExtra("KEY_ROLE_DATA", json);
            }
            startActivity(intentInventory2);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same server role check as COOK_TABLE, but the result is reduced to a single KEY_ROLE_EDIT
     * flag. Without role checking or the supervisor role, the picture screen opens with no extra
     * at all.
     */
    private void openInventoryPictures() {
        if (PermissionManager.getInstance().isCheckRoleManageInventory() && CommonUtils.hasSupervisorRole()) {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.show();
                CommonService.getInstance().checkRoleManageInventory(new CommunicateService() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        showNoConnectDialog();
                    }

                    @Override
                    public void onErrorService(String message) {
                        progressDialog.dismiss();
                        showNoConnectDialog();
                    }

                    @Override
                    public void onResponse(JSONObject entity) {
                        try {
                            progressDialog.dismiss();
                            if (entity != null) {
                                CheckRoleManageInventoryResponse response = GsonHelper.getDefaultGson().fromJson(entity.toString(), CheckRoleManageInventoryResponse.class);
                                if (response != null && response.isSuccess()) {
                                    // edit is allowed unless the role mapping says otherwise
                                    boolean hasRoleEdit = true;
                                    if (response.getPermissionOfRoleInSubSystemMapings() != null
                                            && response.getPermissionOfRoleInSubSystemMapings().size() > 0) {
                                        // Each mapping is visited and the last one with the Edit
                                        // permission ID decides: Edit active followed by Edit
                                        // inactive gives false, and no Edit entry leaves true. A
                                        // mapping whose permission ID is null throws into the
                                        // catch below, which shows the no-connection dialog.
                                        for (PermissionOfRoleInSubSystemMaping maping : response.getPermissionOfRoleInSubSystemMapings()) {
                                            if (maping.getPermissionID().equals(PermissionAction.Edit.getValue())) {
                                                hasRoleEdit = maping.isActive();
                                            }
                                        }
                                    }
                                    Intent intent = new Intent(getActivity(), InventoryItemPictureActivityMobile.class);
                                    intent.putExtra("KEY_ROLE_EDIT", hasRoleEdit);
                                    startActivity(intent);
                                } else {
                                    showNoConnectDialog();
                                }
                            } else {
                                showNoConnectDialog();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                            showNoConnectDialog();
                        }
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStartService() {
                    }
                });
            } else {
                showNoConnectDialog();
            }
        } else {
            // Without the extra, the picture screen gets no KEY_ROLE_EDIT value from this path.
            startActivity(new Intent(getActivity(), InventoryItemPictureActivityMobile.class));
        }
    }

    /**
     * Clears session state and then swaps the host activity for the login screen. The settings and
     * permission steps share a try, so a failure there is logged and the rest still runs.
     */
    private void logout() {
        try {
            if (CachedPreferences.getInstance().contains(GeneralSettingFragment.KEY_CACHED_SETTING)) {
                CachedPreferences.getInstance().remove(GeneralSettingFragment.KEY_CACHED_SETTING);
            }
            PermissionManager.getInstance().clearData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Sync is stopped before the cached data and order menu buttons are dropped, and push
        // subscriptions are cleared last before leaving.
        SynchronizeController.getInstance().stopSyncData();
        if (CommonUtils.cachedData != null) {
            CommonUtils.cachedData = null;
        }
        List<OrderMenuButton> orderMenuButtons = CommonUtils.orderMenuButtons;
        if (orderMenuButtons != null) {
            orderMenuButtons.clear();
        }
        PushNotificationManager.getInstance().clearSubscriptions();
        // finish() only schedules the activity's end, so getActivity() still serves as the context
        // for the login intent on the next line.
        getActivity().finish();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    private void openSupport() {
        CommonUtils.openSupport(getContext());
    }

    /**
     * A successful open turns table mode on and closes the dialog; a failed open shows a generic
     * error and keeps the dialog up for another try. Cancel only dismisses, and a forced finish
     * does nothing here.
     */
    private void openShiftDialog() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, ShiftRecord response, boolean isSuccess) {
                    try {
                        if (isSuccess) {
                            AppController.setTableMode(true);
                            openShiftDialog.dismiss();
                        } else {
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_error));
                            messageDialog2.show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows a one-button notice: the cancel button is hidden and both callbacks are empty, so the
     * remaining button does nothing beyond what ConfirmDialog does itself. Every failure path of
     * the inventory role checks ends here.
     */
    private void showNoConnectDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.assistant_no_connect),
                    getResources().getString(R.string.common_btn_close),
                    getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                        }

                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(this.getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Only a MobileTabMainActivity host can show the history fragment; with any other host, or
     * none, the tap does nothing.
     */
    private void openSendKitchenHistory() {
        try {
            if (getActivity() != null && getActivity() instanceof MobileTabMainActivity) {
                SendKitchenHistoryFragment sendKitchenHistoryFragment = new SendKitchenHistoryFragment();
                ((MobileTabMainActivity) getActivity()).putContentToFragment(sendKitchenHistoryFragment);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Marks the popup as shown before building it, so initViews does not schedule it again even if
     * building fails. The popup is full width and wraps its content height; tapping the link
     * closes it and opens the support site, while the close button only closes it.
     */
    private void showSupportPopup(RelativeLayout btnSupport) {
        CachedPreferences.getInstance().putBoolean("IS_SHOW_DIALOG_MISA_SUPPORT", true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_misa_support, null);
        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        PopupWindow supportWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView tvLink = view.findViewById(R.id.tvHyperLink);
        String hyperLink = String.format("%s %s", getResources().getString(R.string.text_url_misa_support), getResources().getString(R.string.text_url_misa_support_here));
        SpannableStringBuilder ssb = new SpannableStringBuilder(hyperLink);
        // underline only the trailing "here" part of the text
        ssb.setSpan(new UnderlineSpan(), getResources().getString(R.string.text_url_misa_support).length() + 1, hyperLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvLink.setText(ssb);
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    supportWindow.dismiss();
                    openSupportSite();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });
        Button btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    supportWindow.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });
        // Placed directly below the support banner passed in.
        supportWindow.showAsDropDown(btnSupport);
    }


    /**
     * Sets the first badge counts: notifications and pending self orders from local storage, then
     * server fetches only for the enabled delivery, web order, self booking and grab features.
     * Each fetch answers asynchronously and updates its badge from its callback.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            int notificationCount = NotificationHelper.syncNotifications(getContext());
            updateNotificationCount(notificationCount);
            List<SelfOrderMaster> selfOrderListForConfirm = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            // A null list leaves the self-order badge untouched instead of setting it to 0.
            if (selfOrderListForConfirm != null) {
                updateSelfOrderCount(selfOrderListForConfirm.size());
            }

            if (PermissionManager.getInstance().isUse5FoodDelivery()) {
                fetchBookingDeliveries();
            }
            if (PermissionManager.getInstance().isUseOrderOnlineWeb()) {
                fetchWebOrders();
            }
            if (PermissionManager.getInstance().isUseSelfBooking()) {
                fetchSelfBookings();
            }
            if (PermissionManager.getInstance().isUseGrab()) {
                fetchGrabOrders();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so subscriber methods can also run
        // between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The notification helper and the receiver are torn down with the view, since the receiver
        // updates the list's adapter; the getActivity() check skips unregistering when no activity
        // is attached.
        NotificationHelper.destroyNotifications();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the receiver on each resume; the matching unregister is in onDestroyView.
        NotificationHelper.register(getActivity(), null, notificationReceiver);
    }

    /**
     * The DELIVERY_WEB badge is the size of the returned list. An empty list also deletes the
     * stored web-order notifications, a null list sets 0 without deleting anything, and request
     * errors leave the badge unchanged.
     */
    public void fetchWebOrders() {
        CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onResponse(List<OrderOnline> orderOnlines) {
                try {
                    int count = 0;
                    if (orderOnlines != null) {
                        count = orderOnlines.size();
                        if (count == 0) {
                            SQLiteNotificationBL.getInstance().deleteNotificationForOrderOnline();
                        }
                    }
                    updateDeliveryWebCount(count);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String errorMessage) {

            }
        });
    }

    /**
     * Mirrors fetchWebOrders for SELF_BOOKING: an empty list deletes the stored self-booking
     * notifications, and errors are ignored.
     */
    public void fetchSelfBookings() {
        CommonService.getInstance().getListSelfBooking(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onResponse(List<OrderOnline> orderOnlines) {
                try {
                    int count = 0;
                    if (orderOnlines != null) {
                        count = orderOnlines.size();
                        if (count == 0) {
                            SQLiteNotificationBL.getInstance().deleteNotificationForSelfBooking();
                        }
                    }
                    updateSelfBookingCount(count);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String errorMessage) {

            }
        });
    }

    /**
     * The DELIVERY_GRAB badge changes only when both the response and its delivery list are
     * non-null; onFailed leaves it as it was, and an exception while sending the request is
     * logged.
     */
    public void fetchGrabOrders() {
        try {
            GetListOrderGrabParam serviceParam = new GetListOrderGrabParam(false);
            CommonService.getInstance().getListOrderGrab(serviceParam, new ICommonListener<OrderGrabResponse>() {
                @Override
                public void onSuccess(OrderGrabResponse grabResponse) {
                    try {
                        if (grabResponse != null && grabResponse.getListFoodOrderDelivery() != null) {
                            updateGrabOrderCount(grabResponse.getListFoodOrderDelivery().size());
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Each updater finds the first entry of its type, marks it as showing a badge, sets the count
     * and redraws; when that feature's entry was not built, nothing changes.
     */
    private void updateDeliveryWebCount(int count) {
        List<MenuItem> items = menuAdapter.getItems();
        for (MenuItem item : items) {
            if (item.getType() == CommonEnum.MenuItemType.DELIVERY_WEB) {
                try {
                    item.setHasNotification(true);
                    item.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void updateSelfBookingCount(int count) {
        List<MenuItem> items = menuAdapter.getItems();
        for (MenuItem item : items) {
            if (item.getType() == CommonEnum.MenuItemType.SELF_BOOKING) {
                try {
                    item.setHasNotification(true);
                    item.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void updateGrabOrderCount(int count) {
        List<MenuItem> items = menuAdapter.getItems();
        for (MenuItem item : items) {
            if (item.getType() == CommonEnum.MenuItemType.DELIVERY_GRAB) {
                try {
                    item.setHasNotification(true);
                    item.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void updateDeliveryFoodCount(int count) {
        List<MenuItem> items = menuAdapter.getItems();
        for (MenuItem item : items) {
            if (item.getType() == CommonEnum.MenuItemType.DELIVERY_5FOOD) {
                try {
                    item.setHasNotification(true);
                    item.setCountNofitication(count);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Same lookup for REQUEST_CREATE_ORDER_5FOOD, with an outer try so a failure reading the
     * adapter items is logged.
     */
    private void updateSelfOrderCount(int count) {
        try {
            List<MenuItem> items = menuAdapter.getItems();
            for (MenuItem item : items) {
                if (item.getType() == CommonEnum.MenuItemType.REQUEST_CREATE_ORDER_5FOOD) {
                    try {
                        item.setHasNotification(true);
                        item.setCountNofitication(count);
                        menuAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same lookup for NOTIFICATION, with failures logged instead of printed.
     */
    private void updateNotificationCount(int count) {
        try {
            List<MenuItem> items = menuAdapter.getItems();
            for (MenuItem item : items) {
                if (item.getType() == CommonEnum.MenuItemType.NOTIFICATION) {
                    try {
                        item.setHasNotification(true);
                        item.setCountNofitication(count);
                        menuAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Unlike the other updaters, it reads the count itself from the unsynced-data store and leaves
     * hasNotification as buildMenuItems set it.
     */
    void updateSyncCount() {
        try {
            List<MenuItem> items = menuAdapter.getItems();
            for (MenuItem item : items) {
                if (item.getType() == CommonEnum.MenuItemType.SYNC) {
                    try {
                        item.setCountNofitication(SQLiteSynchronizeConfig.getInstance().getSyncDataCount());
                        menuAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Most change events refresh the sync badge first and then their own entry's count; MAIN
     * delivery matters because these handlers touch the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnNotificationChange onNotificationChange) {
        updateSyncCount();
        try {
            int count = NotificationHelper.syncNotifications(getContext());
            updateNotificationCount(count);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A finished sync refreshes both the sync and the notification badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSyncCompletedEvent onSyncCompletedEvent) {
        try {
            updateSyncCount();
            int count = NotificationHelper.syncNotifications(getContext());
            updateNotificationCount(count);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Pending self orders are recounted from local storage; a null list leaves the badge as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSelfOrderNotificationChange onSelfOrderNotificationChange) {
        updateSyncCount();
        try {
            List<SelfOrderMaster> list = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            if (list != null) {
                updateSelfOrderCount(list.size());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * The web-order list is fetched again, and its badge changes later in the request callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventOrderOnlineListChanged onEventOrderOnlineListChanged) {
        updateSyncCount();
        try {
            fetchWebOrders();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * The self-booking list is fetched again; its badge is set asynchronously.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventSelfBookingListChanged onEventSelfBookingListChanged) {
        updateSyncCount();
        try {
            fetchSelfBookings();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The booking delivery list is fetched again; its badge is set asynchronously.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventBookingDeliveryListChanged onEventBookingDeliveryListChanged) {
        updateSyncCount();
        try {
            fetchBookingDeliveries();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The grab order list is fetched again; its badge is set asynchronously.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderGrabChange orderGrabChange) {
        updateSyncCount();
        try {
            fetchGrabOrders();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Removes the close-shift entry, deletes all cancelled self-order notifications and, when
     * CommonUtils.isShiftCloseRequired is true, opens the shift dialog. Declared with no thread
     * mode, so it runs on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(ReportPlaceholder reportPlaceholder) {
        try {
            if (menuAdapter != null) {
                List<MenuItem> items = menuAdapter.getItems();
                for (MenuItem item : items) {
                    if (item.getType() == CommonEnum.MenuItemType.CLOSE_SHIFT_PAYMENT) {
                        // The loop stops at the first match, so at most one close-shift entry is
                        // removed per event.
                        menuAdapter.getItems().remove(item);
                        break;
                    }
                }
                menuAdapter.notifyDataSetChanged();
            }
            SQLiteNotificationBL.getInstance().deleteAllCancelSelfOrderNotification();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        if (CommonUtils.isShiftCloseRequired()) {
            openShiftDialog();
        }
    }

    /**
     * Adds the close-shift entry again after a shift opens, unless one is already present.
     * Declared with no thread mode, so it runs on the posting thread.
     */
    @Subscribe
    public void onEvent(ShiftOpenedEvent event) {
        try {
            if (menuAdapter != null) {
                boolean hasCloseShift = false;
                int selectedIndex = 0;

                for (int i = 0; i < menuAdapter.getCount(); i++) {
                    MenuItem item = menuAdapter.getItem(i);
                    // Each match overwrites selectedIndex, so the entry goes right after the last
                    // LIST_INVOICE: with LIST_INVOICE at 5 it is inserted at 6, and with none it
                    // stays 0, so it lands at 1. These are adapter item indices, which do not
                    // count the header.
                    if (item.getType() == CommonEnum.MenuItemType.LIST_INVOICE) {
                        selectedIndex = i;
                    }
                    if (item.getType() == CommonEnum.MenuItemType.CLOSE_SHIFT_PAYMENT) {
                        hasCloseShift = true;
                    }
                }

                if (!hasCloseShift) {
                    MenuItem miCloseShift = new MenuItem();
                    miCloseShift.setHasNotification(true);
                    miCloseShift.setIcon(R.drawable.ic_close_shift_phone);
                    miCloseShift.setType(CommonEnum.MenuItemType.CLOSE_SHIFT_PAYMENT);
                    miCloseShift.setMenu(getString(R.string.sliding_menu_item_close_shift_mobile));
                    miCloseShift.setHasViewBottom(true);
                    menuAdapter.getItems().add(selectedIndex + 1, miCloseShift);
                    menuAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void loadEmployeeInfo() {
        String employeeID = CommonUtils.getCachedUserId();
        SQLiteDBOptionBL DBOptionBL = SQLiteDBOptionBL.getInstance();
        // Looks up the cached user's employee record; a null record throws here, and initHeader
        // and the OnChangedEmployee handler catch it.
        EmployeeBase employeeBase = DBOptionBL.getEmployeeByEmployeeID(employeeID);
        tvFullName.setText(employeeBase.getFullName());
        loadAvatar(employeeBase.getFileResourceID());
    }

    /**
     * Requests the booking delivery list for the date range from BookingDeliveryBusiness, passing
     * 0, 20 and an empty string. On success the data string is parsed and counted, and a count of
     * 0 deletes the stored booking-delivery notifications. The badge is set even after an
     * unsuccessful response, becoming 0; request errors leave it unchanged.
     */
    public void fetchBookingDeliveries() {
        BookingDeliveryBusiness bookingDeliveryBusiness = new BookingDeliveryBusiness();
        BookingDeliveryService.getInstance().fetchBookingDeliveryList(0, 20, "",
                bookingDeliveryBusiness.getBookingDeliveryRangeDate(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult response) {
                        try {
                            int count = 0;
                            if (response != null && response.isSuccess()) {
                                if (response.getData() != null) {
                                    // The data string goes through JSONArray before Gson maps it
                                    // to BookingDelivery objects; invalid JSON throws into the
                                    // catch and leaves the badge untouched.
                                    JSONArray array = new JSONArray(response.getData());
                                    BookingDelivery[] deliveryList = GsonHelper.getDefaultGson().fromJson(array.toString(), BookingDelivery[].class);
                                    count = deliveryList.length;
                                }
                                if (count == 0) {
                                    SQLiteNotificationBL.getInstance().deleteNotificationForBookingDeliveryFiveFood();
                                }
                            }
                            updateDeliveryFoodCount(count);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMessage) {

                    }
                });
    }

    /**
     * A change of employee refreshes the header name and avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangedEmployee onChangedEmployee) {
        try {
            loadEmployeeInfo();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A null change list is ignored; a list that names HasOrderHistoryStorage more than once
     * reloads once per occurrence.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDBOptionChanged(DBOptionChangeEvent event) {
        try {
            List<DBOption> dbOptionChangeList = event.getDbOptionChangeList();
            if (dbOptionChangeList != null) {
                for (DBOption dbOption : dbOptionChangeList) {
                    // Only a change to HasOrderHistoryStorage triggers a reload: options first, so
                    // the rebuilt menu sees the new value, then the rebuild and a badge refresh,
                    // then the once-per-day data clean-up, passing true. Every other option ID is
                    // ignored.
                    switch (dbOption.getOptionID()) {
                        case "HasOrderHistoryStorage":
                            loadDbOptions();
                            // The rebuild creates fresh entries with no counts, which is why each
                            // badge is recomputed right after it; buildMenuItems restores the sync
                            // badge itself.
                            buildMenuItems();
                            updateNotificationCount(NotificationHelper.syncNotifications(getContext()));
                            List<SelfOrderMaster> selfOrders = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
                            if (selfOrders != null) {
                                updateSelfOrderCount(selfOrders.size());
                            }
                            if (PermissionManager.getInstance().isUse5FoodDelivery()) {
                                fetchBookingDeliveries();
                            }
                            if (PermissionManager.getInstance().isUseOrderOnlineWeb()) {
                                fetchWebOrders();
                            }
                            if (PermissionManager.getInstance().isUseSelfBooking()) {
                                fetchSelfBookings();
                            }
                            if (PermissionManager.getInstance().isUseGrab()) {
                                fetchGrabOrders();
                            }

                            CommonUtils.deleteUnusedDataOncePerDay(true);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
