/*
 * Runs the quick-service screen. onCreateData initialises the app controller and loads the menu,
 * categories and time-slot prices into static lists that the other screens read. initView wires
 * the drawer menu and toolbar views. onViewCreated opens the add-order screen and, depending on
 * the cached login type, starts a SignalR hub or a MISA socket that pushes change notifications.
 * Menu choices swap fragments in one container; confirmLeave stands between an order with unsaved
 * changes and any navigation. The push handlers parse notifications, store them, play a sound and
 * post EventBus list-changed events. onDestroy closes the socket and clears
 * AppController.isInitialized.
 */
package vn.com.cyretro.qlnh.quickservice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.NotificationFactory;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.RingSoundController;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.NotificationSound;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.db.NotificationDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.module.tab.switchuser.SwitchUserPopup;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnh.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnh.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnh.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder.InvoicePrintData;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder.ListOrderFragment;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnh.signalrclient.SignalRAndroid;
import vn.com.cyretro.qlnh.sync.MISASocket;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.OrderTypeToggleButton;

/**
 * Màn hình chính của chế độ bán hàng nhanh (quick service), mở từ màn hình đăng nhập: thanh
 * công cụ, menu trượt bên trái và vùng nội dung chứa màn hình thêm order hoặc danh sách order.
 * The static members keep the menu, the sale prices and the session parameters that the
 * quick-service screens read while this screen runs.
 */
public class QSAddOrderActivity extends BaseActivity {
    /**
     * currentMenu starts at 0, which matches neither menu constant, so the first
     * handleMenuSelection call always goes through.
     */
    public static final int MENU_ADD_ORDER = 1;
    public static final int MENU_LIST_ORDER = 2;

    /**
     * Set in onCreateData. It keeps its old value until this screen is created again.
     */
    public static int screenWidth;
    public static CommonParam commonParam;
    /**
     * This list and the next two are replaced, not mutated, by loadMenuData. After a load they are
     * never null, but a reader that kept an older reference still sees the old list.
     */
    public static List<InventoryItem> inventoryItems = new ArrayList<>();
    public static List<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
    public static List<InventoryItemSalePriceByTimeSlot> salePricesByTimeSlot = new ArrayList<>();
    // The order shown on the add-order screen; the bill list reads it when prices are reloaded.
    public static Order currentOrderData;

    /**
     * Null while the order list is shown. showAddOrder sets it, showListOrder clears it, and
     * confirmLeave and checkPaymentThenNavigate read it.
     */
    QSAddOrderFragment addOrderFragment;
    private DrawerLayout drawerLayout;
    private ImageView openDrawerButton;
    private ImageView clearSearchButton;
    private Spinner sortSpinner;
    private AutoCompleteForGrridView searchText;
    private TextView titleToolbar;
    private LinearLayout mainButtonLayout;
    private OrderTypeToggleButton orderTypeToggle;
    /**
     * Holds MENU_ADD_ORDER or MENU_LIST_ORDER once a screen has been shown, and 0 before that.
     */
    private int currentMenu;
    /**
     * Null until setInvoiceData is called; while it is null, signAndIssueInvoice returns without
     * doing anything.
     */
    private InvoicePrintData invoiceData;
    /**
     * Only created for the cloud login, type -1. For other login types it stays null, which is why
     * onDestroy checks it.
     */
    private MISASocket socket;

    /**
     * Chuyển màn hình theo mục menu
     */
    public interface IAddOrderNavigate {
        /**
         * onNothingChanged is the continuation that actually performs the navigation. onOK and
         * onCancel are left to the dialog listeners that receive this object.
         */
        void onOK(int index);

        void onCancel(int index);

        void onNothingChanged();
    }

    /**
     * When this is false, loadMenuData skips the time-slot price query and leaves the price list
     * empty.
     */
    public static boolean isSalePolicyByTimeSlotEnabled() {
        return CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_qs_add_order;
    }

    @Override
    public void onCreateData() {
        // A failure at any step is logged and the remaining steps are skipped. Because
        // loadMenuData assigns only at its end, the earlier static lists stay as they were.
        try {
            AppController.init();
            AppController.loadEmployeeRole();
            // Dialogs size themselves from screenWidth while this screen is the one running.
            AppController.isInitialized = true;
            screenWidth = CommonUtils.getScreenWidth(this);
            commonParam = DetailHelper.getCommonParam();
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            // This is the last step, so a failure in any earlier step leaves the static menu lists
            // as they were.
            loadMenuData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the menu, the menu categories and the time-slot prices that the order screen reads.
     */
    private void loadMenuData() throws UnsupportedEncodingException {
        List<InventoryItem> items = SQLiteInventoryItemBL.getInstance().getAllInventoryItemForMenu();
        List<OrderMenuCategory> categories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryForMenu();
        // When time-slot pricing is off, prices stays null and becomes an empty list below.
        List<InventoryItemSalePriceByTimeSlot> prices = isSalePolicyByTimeSlotEnabled()
                ? SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot() : null;
        // Each query result is checked for null and replaced by an empty list, so readers can
        // iterate the lists without a null check.
        inventoryItems = items != null ? items : new ArrayList<InventoryItem>();
        orderMenuCategories = categories != null ? categories : new ArrayList<OrderMenuCategory>();
        salePricesByTimeSlot = prices != null ? prices : new ArrayList<InventoryItemSalePriceByTimeSlot>();
    }

    @Override
    public void initView() {
        drawerLayout = findViewById(R.id.drawerLayoutQS);
        openDrawerButton = findViewById(R.id.ibnOpenDrawerNavigation);
        searchText = findViewById(R.id.frag_add_order_txtSearch);
        sortSpinner = findViewById(R.id.frag_order_first_spinner);
        clearSearchButton = findViewById(R.id.frag_add_order_imgClear);
        titleToolbar = findViewById(R.id.tvTitleToolbar);
        mainButtonLayout = findViewById(R.id.llQSMainButton);
        orderTypeToggle = findViewById(R.id.tbChangeOrderType);
        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawerNavigation();
            }
        });
        findViewById(R.id.tvQSMenuAddOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuSelection(MENU_ADD_ORDER);
            }
        });
        findViewById(R.id.tvQSMenuListOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuSelection(MENU_LIST_ORDER);
            }
        });
        // Switching user goes through confirmLeave without the delivery check, passing false.
        // SwitchUserNavigate receives the chosen type and user.
        findViewById(R.id.tvQSMenuSwitchUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeDrawerNavigation();
                SwitchUserPopup popup = new SwitchUserPopup(QSAddOrderActivity.this);
                popup.setOnItemClickListener((type, user) -> confirmLeave(new SwitchUserNavigate(QSAddOrderActivity.this, type, user), false));
                popup.showAsDropDown(v);
            }
        });
    }

    @Override
    public void onViewCreated() {
        // This runs before the push channel starts. Since currentMenu is still 0, the add-order
        // screen is always shown.
        handleMenuSelection(MENU_ADD_ORDER);
        try {
            // The local server (login type 0, server offline) pushes changes through SignalR; the
            // cloud login (no cached type) through the MISA socket, which also carries Grab orders.
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            // Any other combination starts no push channel: login type 0 with the server online,
            // or any type other than 0 and -1.
            if (loginType == 0 && AppController.isServerOffline) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
                new SignalRAndroid.Builder()
                        .setUrl(companyCode)
                        .setHubName("CUKCUKHub")
                        .setHubHandle(response -> runOnUiThread(new ChangedTablesEventPoster(this, response)))
                        .setActivity(this)
                        .build()
                        .start();
            } else if (loginType == -1) {
                socket = new MISASocket(this);
                // Socket data is posted to the UI thread the same way, but through the poster that
                // also handles Grab orders.
                socket.setDataHandler(response -> runOnUiThread(new ChangedTablesGrabEventPoster(this, response)));
                socket.initSocket(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (socket != null) {
            // Only the cloud login creates a socket, so the null check covers the local and other
            // login types.
            socket.onDetroy();
        }
        // Cleared before super.onDestroy, which reverses the flag that onCreateData set.
        AppController.isInitialized = false;
        super.onDestroy();
    }

    public void openDrawerNavigation() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void closeDrawerNavigation() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens the screen of a drawer menu item; leaving an order with unsaved changes asks first.
     */
    public void handleMenuSelection(final int menu) {
        // The drawer closes even when the chosen screen is already showing.
        closeDrawerNavigation();
        // Choosing the screen that is already current does nothing. For example, tapping Add Order
        // while currentMenu is 1 returns here.
        if (menu == currentMenu) {
            return;
        }
        // Opening the add-order screen asks nothing. Going to the list goes through confirmLeave
        // with the delivery check.
        if (menu == MENU_ADD_ORDER) {
            showAddOrder();
        } else {
            confirmLeave(new IAddOrderNavigate() {
                @Override
                public void onOK(int index) {
                }

                @Override
                public void onCancel(int index) {
                }

                @Override
                public void onNothingChanged() {
                    // In this path, only onNothingChanged switches to the list; the onOK and
                    // onCancel bodies above are empty.
                    showListOrder();
                }
            }, true);
        }
    }

    private void showAddOrder() {
        // A new fragment replaces any earlier one, and it is created without an order.
        addOrderFragment = QSAddOrderFragment.newInstance(null, OrderScreenType.ADD_ORDER);
        // The fragment drives the activity's toolbar widgets through these getters and does not
        // own them.
        addOrderFragment.setToolbarArgs(new IQSToolbarArgs() {
            @Override
            public TextView getTitleToolbar() {
                return titleToolbar;
            }

            @Override
            public ImageView getClearSearchButton() {
                return clearSearchButton;
            }

            @Override
            public Spinner getSpinnerSortTypeRef() {
                return sortSpinner;
            }

            @Override
            public OrderTypeToggleButton getChangeOrderTypeToggle() {
                return orderTypeToggle;
            }

            @Override
            public AutoCompleteForGrridView getAutoCompleteForGrridViewRef() {
                return searchText;
            }
        });
        setToolbarVisible(true);
        // currentMenu is updated only after the fragment transaction has been committed.
        showContent(addOrderFragment);
        currentMenu = MENU_ADD_ORDER;
    }

    private void showListOrder() {
        // Clearing both references means that confirmLeave finds no pending order and that the
        // shared current order no longer points at the old screen's order.
        addOrderFragment = null;
        currentOrderData = null;
        setToolbarVisible(false);
        titleToolbar.setText(R.string.url_app);
        showContent(new ListOrderFragment());
        currentMenu = MENU_LIST_ORDER;
    }

    /**
     * The same visibility applies to all five toolbar widgets: the search box, the sort spinner,
     * the clear button, the order-type toggle and the main buttons.
     */
    private void setToolbarVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        searchText.setVisibility(visibility);
        sortSpinner.setVisibility(visibility);
        clearSearchButton.setVisibility(visibility);
        orderTypeToggle.setVisibility(visibility);
        mainButtonLayout.setVisibility(visibility);
    }

    private void showContent(Fragment fragment) {
        // The fragment is tagged with its simple class name. commitAllowingStateLoss lets the swap
        // run after the state has been saved, at the risk of the change being lost if that state
        // is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frmQSMain, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * An order with unsaved changes asks to save it first (AddOrderDialogListener, which checks
     * the delivery info too, or AddOrderDialogClickListener); otherwise navigate.onNothingChanged()
     * runs at once.
     */
    void confirmLeave(IAddOrderNavigate navigate, boolean checkDeliveryInfo) {
        // The dialog appears only when all three conditions hold. A fragment that exists but is
        // not visible counts as unchanged and navigates at once.
        if (addOrderFragment != null && addOrderFragment.isVisible() && addOrderFragment.hasUnsavedChanges()) {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.qs_edit_order_save_before_back_to_list_order),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    checkDeliveryInfo ? new AddOrderDialogListener(this, navigate) : new AddOrderDialogClickListener(this, navigate));
            dialog.setTitleText(getString(R.string.url_app));
            dialog.show(getSupportFragmentManager());
        } else {
            navigate.onNothingChanged();
        }
    }

    /**
     * Saves the order once the payment check allows it, then navigates.
     */
    void checkPaymentThenNavigate(final IAddOrderNavigate navigate) {
        // Expects addOrderFragment to be non-null. Of the payment callbacks, only
        // onContinueSavePayment acts; the others are empty.
        OrderDetailWrapperBusiness.notifyContinueSavePayment(this, addOrderFragment.getOrderWrapper().getSaInvoice(),
                addOrderFragment.isEditInvoiceAfterPaid(), new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                    }

                    @Override
                    public void onGetPaymentContinuousError() {
                    }

                    @Override
                    public void onContinueSavePayment(boolean isSaveAndPrint) {
                        try {
                            // The order is saved before navigating, so navigate.onNothingChanged
                            // runs only if saveOrder returns without throwing.
                            addOrderFragment.setEditable(isSaveAndPrint);
                            addOrderFragment.saveOrder(false, null, false, false, false);
                            navigate.onNothingChanged();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuingOpenShift) {
                    }
                });
    }

    public QSAddOrderFragment getQSAddOrderFragment() {
        return addOrderFragment;
    }

    public void showToast(int messageId) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the restaurant info dialog closes: the branch may have changed.
     */
    public void resetState() {
        try {
            // The session parameters are read again before the UI is reloaded, so reloadUI can see
            // the new branch.
            commonParam = DetailHelper.getCommonParam();
            if (addOrderFragment != null) {
                // When the list screen is showing there is no add-order fragment, and only
                // commonParam is refreshed.
                addOrderFragment.reloadUI();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void logout() {
        try {
            // Sync is stopped first, then this screen finishes and the login screen opens.
            SynchronizeController.getInstance().stopSyncData();
            finish();
            startActivity(new Intent(this, LoginV2Activity.class));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Keeps the invoice data that the e-invoice signing sends, so it can be signed again.
     */
    public void setInvoiceData(InvoicePrintData invoiceData) {
        this.invoiceData = invoiceData;
    }

    /**
     * Sends the kept invoice data to be signed and issued again (after a signing timeout).
     */
    public void signAndIssueInvoice() {
        try {
            // Without kept data there is nothing to sign again, so the method returns without a
            // message.
            if (invoiceData == null) {
                return;
            }
            vn.com.cyretro.qlnh.service.CommonService.getInstance().signEInvoice(invoiceData.getSaInvoice(), invoiceData.getVatInvoice(),
                    invoiceData.getPayments(), invoiceData.getDetails(), invoiceData.getNote(), new CommunicateService() {
                        @Override
                        public String getTag() {
                            return "SignEInvoice";
                        }

                        @Override
                        public void onStartService() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // optBoolean returns false when "Success" is missing, so a null
                            // response, a false flag and a missing flag all show the error toast.
                            if (response == null || !response.optBoolean("Success")) {
                                showToast(R.string.common_msg_error);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error shows the same generic error toast as a failed
                            // response.
                            showToast(R.string.common_msg_error);
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A null notification is skipped, so nothing is stored and no sound plays. Otherwise the
     * notification is stored and then the sounds are played.
     */
    private void notifyAndRing(NotificationBase notification) {
        if (notification != null) {
            NotificationDB.getInstance().insert(notification);
            RingSoundController.getInstance().play(this, new NotificationSound[]{NotificationSound.FIVE_FOOD_SOUND, NotificationSound.NONE});
        }
    }

    void onBookingDeliveryNotification(ChangedTablesResponse response) {
        try {
            NewBookingDeliveryNotification booking = GsonHelper.getGson().fromJson(response.getData(), NewBookingDeliveryNotification.class);
            // Only the BOOKING and CANCEL_BOOKING statuses are stored and rung.
            if (booking != null && (booking.getStatus() == EBookingDeliveryStatus.BOOKING.getType()
                    || booking.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType())) {
                notifyAndRing(NotificationFactory.buildBookingDeliveryNotification(booking));
            }
            // The list-changed event is posted for any payload that parses without an exception,
            // even when its status was not notified.
            EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void onOrderOnlineNotification(ChangedTablesResponse response) {
        try {
            NewOrderOnlineNotification online = GsonHelper.getGson().fromJson(response.getData(), NewOrderOnlineNotification.class);
            // Only the UnConfirm and Cancel statuses are stored and rung; other statuses only
            // refresh the list.
            if (online != null && (online.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue()
                    || online.getStatus() == DeliveryConfirmStatus.Cancel.getValue())) {
                notifyAndRing(NotificationFactory.buildOnlineOrderNotification(online));
            }
            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void onGrabOrderNotification(ChangedTablesResponse response) {
        try {
            GrabOrderNotification grab = GsonHelper.getGson().fromJson(response.getData(), GrabOrderNotification.class);
            // Every Grab payload that parses is passed on. notifyAndRing skips it only when the
            // factory returns null.
            notifyAndRing(NotificationFactory.buildGrabOrderNotification(grab));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
