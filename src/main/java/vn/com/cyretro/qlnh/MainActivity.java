/*
 * Hosts the tablet's main screen: a four-page pager whose tab labels follow it, a side drawer, and
 * a holder fragment for kitchen printing. onCreate prepares the session (controller, role, common
 * params, employee, DB options, default locations). It then loads the menu data into the public
 * static lists on a worker thread and starts a full sync. A local broadcast receiver, registered
 * between onStart and onStop, forwards sync results and reloads the menu and the shown page after
 * a success. Static helpers expose DB options to other screens.
 */
package vn.com.cyretro.qlnh;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.cyretro.qlnh.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnh.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnh.common.AppCommon;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MenuBookManager;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.AddEditCashPaymentInDrawerDialog;
import vn.com.cyretro.qlnh.dialog.SyncDialog;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnh.fragment.AllOrderFragment;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.InvoiceListFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.fragment.OrderFirstFragment2;
import vn.com.cyretro.qlnh.fragment.ParentServeFragment;
import vn.com.cyretro.qlnh.fragment.ReceiptFragment;
import vn.com.cyretro.qlnh.fragment.ServeFragment;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.bookingdelivery.BookingDeliveryManagementActivity;
import vn.com.cyretro.qlnh.module.issuevoucher.IssueVoucherDialog;
import vn.com.cyretro.qlnh.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnh.module.selfbooking.SelfBookingActivity;
import vn.com.cyretro.qlnh.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnh.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnh.module.tab.switchuser.SwitchUserPopup;
import vn.com.cyretro.qlnh.module.vatinvoice.ListVATInvoiceActivity;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.MenuSlidingItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAViewPager;

/**
 * Màn hình chính trên máy tính bảng, mở từ màn hình đăng nhập: một pager gồm sơ đồ bàn, danh sách
 * order, danh sách phục vụ và phiếu thu, and a side menu (lvMenu) that opens the other screens.
 * The static members keep the menu, the sale prices and the
 * session parameters that the order screens read while this screen runs.
 */
public class MainActivity extends AppCompatActivity implements IPutContentToFragment {
    /**
     * Page indexes. They are also the positions that MainPagerAdapter.getItem switches on and the
     * indexes into tabViews, so reordering one means reordering the other two.
     */
    private static final int TAB_MAP = 0;
    private static final int TAB_ORDER = 1;
    private static final int TAB_SERVE = 2;
    private static final int TAB_RECEIPT = 3;

    /**
     * Static session state, written by loadCommonParam and read by other screens. It lives as long
     * as the process, not as long as this activity.
     */
    public static CommonParam commonParam;
    public static Branch currentBranch;
    public static int deviceWidthPx;
    /**
     * Mirrors whether the network-state service is bound. It is set in the connection callbacks
     * and cleared in onStop.
     */
    public static boolean isServiceBound;
    public static List<InventoryItem> inventoryItems = new ArrayList<>();
    public static List<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
    // Items priced for one time slot or area, keyed by its id (see InventoryItemCache).
    public static HashMap<String, List<InventoryItem>> inventoryItemMapFirst = new HashMap<>();
    /**
     * Emptied on each menu reload, like inventoryItemMapFirst, so nothing built from the previous
     * menu stays in it.
     */
    public static HashMap<String, List<InventoryItem>> inventoryItemsByKey = new HashMap<>();
    public static List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePrices = new ArrayList<>();
    // The same price list, under the names some order screens read it by; reloadMenuData sets all three.
    public static List<InventoryItemSalePriceByTimeSlot> listSalePriceByTimeSlot = inventoryItemSalePrices;
    public static List<InventoryItemSalePriceByTimeSlot> salePricesByTimeSlot = inventoryItemSalePrices;

    private MISAViewPager viewPager;
    private DrawerLayout drawerLayout;
    private MenuSlidingAdapter menuAdapter;
    private MainPagerAdapter pagerAdapter;
    private View progressLayout;
    private View notificationLayout;
    private TextView connectionSuccessView;
    /**
     * The four tab labels, indexed by the TAB_ constants; updateSelectedTab marks exactly one of
     * them as selected.
     */
    private final TextView[] tabViews = new TextView[4];
    private TextView serveBadge;
    private TextView receiptBadge;
    /**
     * Taken from the isFromLoginOfflineMode extra. Only when it is true does
     * showConnectionSuccessDialog show its notice.
     */
    private boolean fromOfflineLogin;
    /**
     * Set on the first notice, so the notice shows at most once per activity instance.
     */
    private boolean connectionNoticeShown;
    /**
     * Main-looper handler that brings the worker thread's results back to the UI and hides the
     * connection notice after a delay.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ServiceConnection networkServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The setup steps share one try block. A failure in any of them is logged and skips the
        // rest, but the layout below is still built.
        try {
            fromOfflineLogin = getIntent().getBooleanExtra("isFromLoginOfflineMode", false);
            AppController.init();
            AppController.loadEmployeeRole();
            deviceWidthPx = CommonUtils.getScreenWidth(this);
            // The dialogs size themselves from the screen width kept in AppConfig.
            AppConfig.setScreenWidth(deviceWidthPx);
            loadCommonParam();
            AppController.currentEmployee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(CommonUtils.getCachedUserId());
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            // The shipped places go into an empty table, as the phone's start does: the delivery form reads the restaurant's there.
            if (SQLiteLocationBL.getInstance().isEmpty()) {
                SQLiteLocationBL.getInstance().insertListLocations(GsonHelper.getDefaultGson().fromJson(CommonUtils.readAssetFile(this, "data/LocationDefault.json"), new TypeToken<List<Location>>() {
                }.getType()));
            }
            // Stores the kitchen-and-bar flag in AppController; the returned value is not used
            // here.
            checkKitchenAndBar();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        viewPager = findViewById(R.id.viewPager);
        progressLayout = findViewById(R.id.layoutProgress);
        notificationLayout = findViewById(R.id.layoutNotification);
        connectionSuccessView = findViewById(R.id.tvConnectionSuccess);
        serveBadge = findViewById(R.id.tvServeBadge);
        receiptBadge = findViewById(R.id.tvReceiptBadge);
        tabViews[TAB_MAP] = findViewById(R.id.tvTabMap);
        tabViews[TAB_ORDER] = findViewById(R.id.tvTabOrder);
        tabViews[TAB_SERVE] = findViewById(R.id.tvTabServe);
        tabViews[TAB_RECEIPT] = findViewById(R.id.tvTabReceipt);
        // page is a final copy of i, because the listener cannot capture the changing loop
        // variable and each tab must keep its own index.
        for (int i = 0; i < tabViews.length; i++) {
            final int page = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(page);
                }
            });
        }

        // Created with the activity's own fragment manager, so the pages are top-level fragments.
        // Both findPage and the reload loop in reloadMenuData search there.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // A limit of 3 with four pages keeps the views of every page alive once built, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab labels in step whether the page changes by swipe or through selectPage.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelectedTab(position);
            }
        });
        // The initial page fires no page-change event, so the map label is marked selected here.
        updateSelectedTab(TAB_MAP);
        initMenu();
        // The kitchen tickets are drawn and printed by this fragment, which hears the print events;
        // a screen made again gets it back from its saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flPrintOrder, new PrintOrderParentFragment(), PrintOrderParentFragment.class.getSimpleName())
                    .commit();
        }

        // Made here, on the main thread: its constructor publishes the saved menu book to LiveData.
        MenuBookManager.getInstance();
        // Passes false, so the order screens are not told to reload on this first load.
        reloadMenuData(false);
        try {
            // A full sync starts each time this screen is created, and its result arrives through
            // syncReceiver.
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hands each sync's result to the sync dialog while it is open, as the phone's sync screen takes it;
     * after a successful sync the menu is read again and the shown page reloads, as the phone's main screen does.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as -1.
            int result = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
            // The result reaches the sync dialog only while SyncDialog.currentInstance is set.
            if (SyncDialog.currentInstance != null) {
                SyncDialog.currentInstance.notifiAfterSync(result);
            }
            if (result == EnumSyncErrorType.Success.getValue()) {
                reloadMenuData(true);
                // This runs right away while reloadMenuData is still loading on its thread, so the
                // page reload does not wait for the new menu.
                reloadCurrentFragment();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so sync results are handled only while
        // the screen is visible. A sync that ends while the screen is stopped is not seen here.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
        try {
            Intent intent = new Intent(getApplicationContext(), CheckStateNetworkSvc.class);
            // Bound through the application context rather than the activity, so onStop unbinds
            // through that same context.
            getApplicationContext().bindService(intent, networkServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        try {
            // Unbinding a connection that never bound throws IllegalArgumentException, which this
            // try block logs.
            getApplicationContext().unbindService(networkServiceConnection);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Cleared here as well, because unbinding does not call onServiceDisconnected.
        isServiceBound = false;
        super.onStop();
    }

    /**
     * Opens a screen over the pages (flMainContent), on the back stack so Back returns to the pages.
     */
    @Override
    public void putContentToFragment(Fragment fragment) {
        // Added rather than replaced, so the pages' content underneath stays. The back-stack entry
        // is named after the fragment's class.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flMainContent, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Unlike putContentToFragment, this replaces whatever sits in flMainContent. It still goes on
     * the back stack, so Back restores the previous content.
     */
    @Override
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flMainContent, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back first pops screens opened over the pages; only with an empty back stack do the
        // pages receive it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // The open page handles back first (closing an order, a payment ...), then the map page.
        MapContainerFragment mapContainer = getPagerAdapter();
        // On the order page the order holder may consume Back. A holder that has not been created
        // yet is skipped.
        if (viewPager.getCurrentItem() == TAB_ORDER && getOrderFragmentHolder() != null && getOrderFragmentHolder().handleBack()) {
            return;
        }
        // On the map page the map container gets its own chance to consume Back first.
        if (viewPager.getCurrentItem() == TAB_MAP && mapContainer != null && mapContainer.handleBackPress()) {
            return;
        }
        // Any page other than the map goes back to the map instead of leaving. Only the map page,
        // with nothing left to close, lets the activity handle Back itself.
        if (viewPager.getCurrentItem() != TAB_MAP) {
            selectPage(TAB_MAP);
            return;
        }
        super.onBackPressed();
    }

    private void initMenu() {
        drawerLayout = findViewById(R.id.drawerLayoutMain);
        menuAdapter = new MenuSlidingAdapter(this);
        ListView menuList = findViewById(R.id.lvMenu);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                // Closes the drawer before acting on the entry. The clicked row view is passed
                // along as the anchor for the switch-user popup.
                onMenuItemSelected(menuAdapter.getItem(position).getType(), view);
            }
        });
        findViewById(R.id.ivOpenMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first open, the adapter is empty.
                buildMenuItems();
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * The entries that the user's role, the restaurant's options and features allow, read again
     * each time the menu opens (a shift may have been opened meanwhile).
     */
    private void buildMenuItems() {
        List<MenuSlidingItem> items = new ArrayList<>();
        PermissionManager permission = PermissionManager.getInstance();
        // When only online orders are used, the settings, web-order and DELIVERY_GRAB entries are
        // left out.
        boolean isOnlyUseOrderOnline = permission.isOnlyUseOrderOnline();
        // On a tablet the admin and cashier roles take payment (the phone's ORDER_PAYMENT).
        boolean isPaymentRole = AppController.currentRole == UserRole2.ADMIN || AppController.currentRole == UserRole2.CASHIER;
        // Switch user, sync and reservation are listed for every role. The other entries depend on
        // role, options and permissions.
        addMenuItem(items, R.drawable.ic_vector_logout_v2, R.string.sliding_menu_item_switch_user, CommonEnum.MenuItemType.SWITCH_USER);
        if (!isOnlyUseOrderOnline) {
            addMenuItem(items, R.drawable.ic_vector_setting_v2, R.string.sliding_menu_item_settings, CommonEnum.MenuItemType.SETTINGS);
        }
        addMenuItem(items, R.drawable.ic_vector_sync, R.string.sliding_menu_item_sync_data, CommonEnum.MenuItemType.SYNC);
        addMenuItem(items, R.drawable.ic_delivery_item, R.string.reservation_book_label_reservation, CommonEnum.MenuItemType.RESERVATION);
        // ORDER_PAYMENT is accepted alongside admin and cashier, so delivery booking is listed for
        // three roles.
        if (isPaymentRole || AppController.currentRole == UserRole2.ORDER_PAYMENT) {
            addMenuItem(items, R.drawable.ic_delivery_item, R.string.sliding_menu_item_delivery_booking, CommonEnum.MenuItemType.DELIVERY_BOOK);
        }
        // Close-book entries need the Philippines feature and a role other than WEIGHTING_STAFF or
        // ORDER. The day entry also needs admin rights.
        if (permission.isUsePhilippinesFeature() && AppController.currentRole != UserRole2.WEIGHTING_STAFF && AppController.currentRole != UserRole2.ORDER) {
            addMenuItem(items, R.drawable.ic_khoaso, R.string.close_book_on_shift, CommonEnum.MenuItemType.CLOSE_BOOK_SHIFT);
            if (CommonUtils.hasAdminRole()) {
                addMenuItem(items, R.drawable.ic_khoaso, R.string.close_book_on_day, CommonEnum.MenuItemType.CLOSE_BOOK_DAY);
            }
        }
        // The invoice list, cash pay-out and close shift need admin or cashier. The VAT invoice
        // list also needs the VAT option.
        if (isPaymentRole) {
            addMenuItem(items, R.drawable.ic_vector_list_invoice, R.string.sliding_menu_item_list_bill, CommonEnum.MenuItemType.LIST_INVOICE);
            if (permission.isUseVATInvoice()) {
                addMenuItem(items, R.drawable.ic_vector_list_invoice, R.string.label_title_list_vat_invoice, CommonEnum.MenuItemType.VAT_SAINVOICE);
            }
            addMenuItem(items, R.drawable.ic_vector_list_invoice, R.string.cash_pay_out_note, CommonEnum.MenuItemType.CASH_PAYMENT);
            // The close-shift entry appears only while a shift is open.
            if (AppController.isShiftOpened()) {
                addMenuItem(items, R.drawable.ic_vector_close_shift_phone, R.string.sliding_menu_item_close_shift_mobile, CommonEnum.MenuItemType.CLOSE_SHIFT_PAYMENT);
            }
        }
        if (permission.isVoucherCardIssueAllowed()) {
            addMenuItem(items, R.drawable.ic_vector_list_invoice, R.string.issue_voucher, CommonEnum.MenuItemType.ISSUE_VOUCHER);
        }
        if (!isOnlyUseOrderOnline && permission.isUseOrderOnlineWeb()) {
            addMenuItem(items, R.drawable.ic_web, R.string.delivery_order_online_from_web_title, CommonEnum.MenuItemType.DELIVERY_WEB);
        }
        if (permission.isUseSelfBooking()) {
            addMenuItem(items, R.drawable.ic_self_booking, R.string.self_booking, CommonEnum.MenuItemType.SELF_BOOKING);
        }
        if (!isOnlyUseOrderOnline && permission.isUseGrab()) {
            addMenuItem(items, R.drawable.ic_grab_round, R.string.order_online_from_grab, CommonEnum.MenuItemType.DELIVERY_GRAB);
        }
        // Cleared and then refilled, so entries from the previous open do not pile up.
        menuAdapter.clear();
        menuAdapter.addAll(items);
    }

    /**
     * Builds one entry with its icon, the resolved title text and its type. The type is what
     * onMenuItemSelected switches on.
     */
    private void addMenuItem(List<MenuSlidingItem> items, int icon, int title, CommonEnum.MenuItemType type) {
        MenuSlidingItem item = new MenuSlidingItem();
        item.setIcon(icon);
        item.setMenu(getString(title));
        item.setType(type);
        items.add(item);
    }

    /**
     * Opens the screen of a menu entry, as the phone's menu and the quick-service drawer open theirs.
     */
    private void onMenuItemSelected(CommonEnum.MenuItemType type, View anchor) {
        try {
            switch (type) {
                case SWITCH_USER:
                    SwitchUserPopup popup = new SwitchUserPopup(this);
                    // LOGOUT needs no sign-in dialog, so null is passed. Any other choice builds a
                    // LoginSwitchUserDialog for the chosen user's employee id.
                    popup.setOnItemClickListener((userType, user) -> handleSwitchUserDialog(userType,
                            userType == ESwitchUserType.LOGOUT ? null : LoginSwitchUserDialog.newInstance(userType, user.getEmployeeID())));
                    popup.showAsDropDown(anchor);
                    break;
                case SETTINGS:
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                case SYNC:
                    // The sync result reaches this dialog through syncReceiver, via
                    // SyncDialog.currentInstance.
                    new SyncDialog(this).show(getSupportFragmentManager(), SyncDialog.class.getSimpleName());
                    break;
                case RESERVATION:
                    startActivity(new Intent(this, ReversationActivity.class));
                    break;
                case DELIVERY_BOOK:
                    startActivity(new Intent(this, BookingDeliveryManagementActivity.class));
                    break;
                case CLOSE_BOOK_SHIFT:
                case CLOSE_BOOK_DAY:
                    Intent closeBook = new Intent(this, CloseBookActivity.class);
                    // Both close-book entries open the same screen. The extra carries the
                    // CloseBookType value for day or shift.
                    closeBook.putExtra(CloseBookActivity.KEY_CLOSE_BOOK_TYPE, (type == CommonEnum.MenuItemType.CLOSE_BOOK_DAY
                            ? CloseBookType.CLOSE_BOOK_DAY : CloseBookType.CLOSE_BOOK_SHIFT).getValue());
                    startActivity(closeBook);
                    break;
                case LIST_INVOICE:
                    // The invoice list opens over the pages, on the back stack, rather than as its
                    // own activity.
                    putContentToFragment(new InvoiceListFragment());
                    break;
                case VAT_SAINVOICE:
                    startActivity(new Intent(this, ListVATInvoiceActivity.class));
                    break;
                case CASH_PAYMENT:
                    new AddEditCashPaymentInDrawerDialog(null, null, null, true, null).show(getSupportFragmentManager());
                    break;
                case CLOSE_SHIFT_PAYMENT:
                    showCloseShiftDialog();
                    break;
                case ISSUE_VOUCHER:
                    new IssueVoucherDialog().show(getSupportFragmentManager());
                    break;
                case DELIVERY_WEB:
                    startActivity(OrderOnlineManagementActivity.newIntent(this));
                    break;
                case SELF_BOOKING:
                    startActivity(new Intent(this, SelfBookingActivity.class));
                    break;
                case DELIVERY_GRAB:
                    startActivity(new Intent(this, GrabOrderActivityForTab.class));
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any failure while opening a screen is only logged, so the user stays where they
            // were.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Loads the menu, the menu categories and the time-slot prices that the order screens read,
     * off the main thread, with the progress layout shown meanwhile; then, when asked, each order
     * screen that a page holds (shown, or hidden for the next order) reloads its dishes from it.
     */
    private void reloadMenuData(final boolean reloadOrderScreens) {
        // The hide is posted after the try block, so a loading failure that is logged still hides
        // the progress layout.
        progressLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<InventoryItem> items = SQLiteInventoryItemBL.getInstance().getAllInventoryItemForMenu();
                    List<OrderMenuCategory> categories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryForMenu();
                    // With the sale policy by time slot turned off, no prices are read and the
                    // price list ends up empty.
                    List<InventoryItemSalePriceByTimeSlot> prices = isSalePolicyByTimeSlot()
                            ? SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot() : null;
                    // A null from the store leaves an empty list rather than null in the static
                    // field.
                    inventoryItems = items != null ? items : new ArrayList<InventoryItem>();
                    orderMenuCategories = categories != null ? categories : new ArrayList<OrderMenuCategory>();
                    inventoryItemSalePrices = prices != null ? prices : new ArrayList<InventoryItemSalePriceByTimeSlot>();
                    // All three price names are pointed at the new list, because assigning only
                    // one would leave the others on the old one.
                    listSalePriceByTimeSlot = inventoryItemSalePrices;
                    salePricesByTimeSlot = inventoryItemSalePrices;
                    // The per-key maps are emptied in place rather than replaced, so code that
                    // holds the same map objects sees them empty.
                    inventoryItemMapFirst.clear();
                    inventoryItemsByKey.clear();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                // Posted to the main looper because views and fragments may only be touched on the
                // UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                        // With reloadOrderScreens false the loop runs over an empty list, so only
                        // the progress layout is hidden.
                        for (Fragment page : reloadOrderScreens ? getSupportFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                            // Each top-level fragment's child manager is searched for the
                            // AddOrderFragment tag. Pages that are not added are skipped, since
                            // asking a detached fragment for its child manager throws.
                            Fragment orderScreen = page.isAdded() ? page.getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName()) : null;
                            if (orderScreen instanceof AddOrderFragment) {
                                ((AddOrderFragment) orderScreen).reloadInventoryData();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void updateSelectedTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    /**
     * Reads the branch and the signed-in user into commonParam and currentBranch.
     */
    public static void loadCommonParam() {
        // Failures are only logged. If the first call throws, both fields keep their previous
        // values; if the second throws, commonParam is updated but currentBranch is not.
        try {
            commonParam = DetailHelper.getCommonParam();
            currentBranch = AppCommon.getCurrentBranch();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Whether the restaurant sends orders to a kitchen or bar; the answer is kept in
     * AppController.isDefaultPocOn.
     */
    public static boolean checkKitchenAndBar() {
        // On failure, the flag in AppController keeps its previous value and false is returned.
        try {
            boolean isKitchenAndBar = SQLiteOrderBL.getInstance().isKitchenAndBar();
            // Stored as well as returned, so isSendKitchenEnabled and isAddOrderOnSendKitchenOff
            // can read it later.
            AppController.isDefaultPocOn = isKitchenAndBar;
            return isKitchenAndBar;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Reads the flag that checkKitchenAndBar last stored, without querying the database again.
     */
    public static boolean isSendKitchenEnabled() {
        return AppController.isDefaultPocOn;
    }

    public static boolean isMergeTableAllowed() {
        return CommonUtils.dbOptionValues.isOptionAllowMergeTable();
    }

    /**
     * getMapObjectFilter and getTableSearchParam both just return the merge-table option.
     */
    public static boolean getMapObjectFilter() {
        return isMergeTableAllowed();
    }

    public static boolean getTableSearchParam() {
        return isMergeTableAllowed();
    }

    public static boolean isSalePolicyByTimeSlot() {
        return CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot();
    }

    /**
     * Gives the same answer as isSalePolicyByTimeSlot, under a second name.
     */
    public static boolean isApplySalePriceByTimeSlot() {
        return isSalePolicyByTimeSlot();
    }

    public static boolean isSelectTableRequired() {
        return CommonUtils.dbOptionValues.isRequiredSelectTableWhenOD();
    }

    public static boolean isVatForShipAllowed() {
        return CommonUtils.dbOptionValues.isVATForShip();
    }

    /**
     * Whether the user works in the screen with tables, so tables and areas can be searched.
     */
    public static boolean isSyncEnabled() {
        return AppController.isTableMode();
    }

    /**
     * Against the local server the device marks sent items itself; otherwise the server does.
     */
    public static boolean isUpdateSentStatusLocally() {
        return AppController.isServerOffline;
    }

    /**
     * Reads the isTab boolean resource, which can differ by device configuration.
     */
    public boolean isTabletMode() {
        return getResources().getBoolean(R.bool.isTab);
    }

    /**
     * The inverse of isSendKitchenEnabled.
     */
    public boolean isAddOrderOnSendKitchenOff() {
        return !AppController.isDefaultPocOn;
    }

    public MISAViewPager getViewPager() {
        return viewPager;
    }

    public int getFirstTabIndex() {
        return TAB_MAP;
    }

    public int getSecondTabIndex() {
        return TAB_ORDER;
    }

    public void selectPage(int page) {
        // Out-of-range pages are ignored, and the switch happens without animation.
        if (page >= 0 && page < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(page, false);
        }
    }

    /**
     * Returns the map page, found by tag and cast; null until the pager has created it.
     */
    public MapContainerFragment getPagerAdapter() {
        return (MapContainerFragment) findPage(TAB_MAP);
    }

    /**
     * Returns the order page the same way, found by tag, or null before that page exists.
     */
    public OrderFirstFragment2 getOrderFragmentHolder() {
        return (OrderFirstFragment2) findPage(TAB_ORDER);
    }

    private Fragment findPage(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id, a colon and
        // the item id, which defaults to the position. This call rebuilds that tag.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    public void showToast(int messageId) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
    }

    /**
     * This does more than show the layout: it starts a full menu reload, which shows the progress
     * layout and hides it when done.
     */
    public void showProgressLayout() {
        reloadMenuData(false);
    }

    public void hideNotificationLayout() {
        notificationLayout.setVisibility(View.GONE);
    }

    public void onWeighItemShown() {
        hideNotificationLayout();
    }

    /**
     * After a login through the local server, tells once that the connection works.
     */
    public void showConnectionSuccessDialog() {
        if (!fromOfflineLogin || connectionNoticeShown) {
            return;
        }
        connectionNoticeShown = true;
        connectionSuccessView.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectionSuccessView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * The close-shift dialog here is a separate activity.
     */
    public void showCloseShiftDialog() {
        startActivity(new Intent(this, CloseShiftInTabletActivity.class));
    }

    /**
     * Opens the payment of the order that a notification points at, on the map page.
     */
    public void openPayment(String orderId) {
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            MapContainerFragment mapContainer = getPagerAdapter();
            // Nothing happens if the order is not in the local database or the map page does not
            // exist yet.
            if (order != null && mapContainer != null) {
                selectPage(TAB_MAP);
                // Switches to the map page first, so the payment opens where it can be seen.
                mapContainer.showPaymentFragment(order);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Logout goes back to the login; login and switch user open the given sign-in dialog.
     */
    public void handleSwitchUserDialog(ESwitchUserType userType, LoginSwitchUserDialog loginDialog) {
        try {
            if (userType == ESwitchUserType.LOGOUT) {
                // Stops sync, then closes this screen and opens the login screen. finish does not
                // end the method, so startActivity still runs.
                SynchronizeController.getInstance().stopSyncData();
                finish();
                startActivity(new Intent(this, LoginV2Activity.class));
            } else if (loginDialog != null) {
                // A type other than LOGOUT with a null dialog does nothing.
                loginDialog.show(getSupportFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void resetBranchSelection() {
        // Reads the session parameters again, then reloads only the page being shown.
        loadCommonParam();
        reloadCurrentFragment();
    }

    public void refreshOrderList() {
        OrderFirstFragment2 holder = getOrderFragmentHolder();
        // Returns quietly when the order page has not been created yet.
        if (holder == null) {
            return;
        }
        // Both the order list and the cashier order list are refreshed when the holder has them;
        // either one may be null.
        AllOrderFragment orderList = holder.getOrderListFragment();
        if (orderList != null) {
            orderList.reloadOrderList();
        }
        AllOrderCashierFragment cashierList = holder.getAllOrderCashierFragment();
        if (cashierList != null) {
            cashierList.reloadOrders();
        }
    }

    /**
     * Bookings and deliveries show on the table map, so the map reloads its areas.
     */
    public void refreshBookingTab() {
        MapContainerFragment mapContainer = getPagerAdapter();
        // Null-safe along the chain: with no map container or no map fragment, nothing is
        // reloaded.
        DiagramFragment map = mapContainer != null ? mapContainer.getMapFragment() : null;
        if (map != null) {
            map.reloadAreas();
        }
    }

    public void refreshBookingDeliveryCount() {
        refreshBookingTab();
    }

    public void reloadCurrentFragment() {
        int current = viewPager.getCurrentItem();
        // Only the map, order and serve pages refresh here; the receipt page has no reload in this
        // method.
        if (current == TAB_MAP) {
            refreshBookingTab();
        } else if (current == TAB_ORDER) {
            refreshOrderList();
        } else if (current == TAB_SERVE) {
            ParentServeFragment serve = (ParentServeFragment) findPage(TAB_SERVE);
            ServeFragment serveList = serve != null ? serve.getServeFragment() : null;
            if (serveList != null) {
                serveList.reloadData();
            }
        }
    }

    /**
     * updateTabNotificationCount drives the serve badge, and updateTabNotificationBadge drives the
     * receipt badge.
     */
    public void updateTabNotificationCount(int count) {
        showBadge(serveBadge, count);
    }

    public void updateTabNotificationBadge(int count) {
        showBadge(receiptBadge, count);
    }

    private void showBadge(TextView badge, int count) {
        badge.setText(String.valueOf(count));
        // A count of zero or less hides the badge, though its text is still set.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The four pages; each is found again by the tag the pager gives it.
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page being shown is resumed and
            // the others stay started, so a page's onResume work runs when it becomes current.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 to 3 gets the map page, which covers TAB_MAP at 0.
            switch (position) {
                case TAB_ORDER:
                    return new OrderFirstFragment2();
                case TAB_SERVE:
                    return new ParentServeFragment();
                case TAB_RECEIPT:
                    return new ReceiptFragment();
                default:
                    return new MapContainerFragment();
            }
        }

        @Override
        public int getCount() {
            // Fixed at four. selectPage uses it as the upper bound, and tabViews has the same
            // length.
            return 4;
        }
    }
}
