/*
 * onCreate loads the session data and the menu into static fields, then builds a two-page pager
 * linked to the layout's tabs, then starts a license check. onStart binds the network state
 * service and onStop unbinds it, keeping a static flag in step with the binding. A back press
 * first closes the drawer, then the visible page's own back stack, and only then the activity. The
 * static lists are replaced each time the screen is created and are never cleared when it closes.
 */
package vn.com.cyretro.qlnh.fragment.reservation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAViewPager;

/**
 * Màn hình lễ tân (receptionist) on a tablet, opened from the login screen: a pager with the
 * incoming guests and the bookings waiting for a table. The static members keep the menu, the
 * sale prices and the session parameters that the booking screens read while this screen runs.
 */
public class ReservationActivity extends AppCompatActivity {
    /**
     * Shared through static fields so the booking screens can read them without a reference to
     * this activity. The lists start empty, so a read before loading gets an empty list rather
     * than null.
     */
    public static CommonParam commonParam;
    /**
     * Set by the connection callbacks and reset in onStop.
     */
    public static boolean isNetworkServiceBound;
    public static List<InventoryItem> inventoryItems = new ArrayList<>();
    public static List<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
    public static List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePrices = new ArrayList<>();
    /**
     * Keeps its last value if the read in checkKitchenAndBar fails, which is false before any
     * successful read.
     */
    private static boolean kitchenAndBarMode;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.ivHamburger)
    ImageView ivHamburger;
    @BindView(R.id.tvSyncNumber)
    TextView tvSyncNumber;
    @BindView(R.id.tvNotify)
    TextView tvNotify;
    @BindView(R.id.viewpager)
    MISAViewPager mViewPager;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.act_main_layoutMisaSupport)
    ImageView ivMisaSuport;

    /**
     * Only flips the bound flag; the binder it receives is not used.
     */
    private final ServiceConnection networkServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isNetworkServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isNetworkServiceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        ButterKnife.bind(this);
        // One try for all five steps: if an early step throws, such as getCommonParam, the later
        // steps are skipped and the static fields keep their previous values. The exception is
        // logged and the screen is still built below.
        try {
            AppController.init();
            AppController.loadEmployeeRole();
            commonParam = DetailHelper.getCommonParam();
            checkKitchenAndBar();
            loadMenuData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Runs even when loading failed, so the pages open on whatever data the static fields
        // hold.
        mViewPager.setAdapter(new ReservationPagerAdapter(getSupportFragmentManager()));
        // The tabs come from the layout; the pager and the tabs follow each other.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // A separate try, so a failure to start the license check does not stop the screen from
        // opening.
        try {
            CommonService.getInstance().checkLicenseV2(CommonUtils.getCachedUserId(), new LicenseResponseListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Binds through the application context with BIND_AUTO_CREATE, so the service is
            // created if it is not running. onStop unbinds through the same context and the same
            // connection object, and both must match for the unbind to work.
            Intent intent = new Intent(getApplicationContext(), CheckStateNetworkSvc.class);
            getApplicationContext().bindService(intent, networkServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void onStop() {
        try {
            // Unbinding a connection that is not bound, for example after a failed bind in
            // onStart, throws; here it is only logged.
            getApplicationContext().unbindService(networkServiceConnection);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // onServiceDisconnected does not run on a normal unbind, so the flag has to be cleared by
        // hand here.
        isNetworkServiceBound = false;
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press before anything else.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // The open page closes its booking form first.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only a visible page is asked, and its popBackStack returning true means it handled
            // the press, so the search stops there.
            if (fragment instanceof ReservationContainerFragment && fragment.isVisible() && ((ReservationContainerFragment) fragment).popBackStack()) {
                return;
            }
            if (fragment instanceof ReservationHostFragment && fragment.isVisible() && ((ReservationHostFragment) fragment).popBackStack()) {
                return;
            }
        }
        // Reached only when no drawer was open and no visible page had anything to pop.
        super.onBackPressed();
    }

    /**
     * Loads the menu, the menu categories and the time-slot prices that the booking screen reads.
     */
    private void loadMenuData() throws Exception {
        List<InventoryItem> items = SQLiteInventoryItemBL.getInstance().getAllInventoryItemForMenu();
        List<OrderMenuCategory> categories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryForMenu();
        // Time-slot prices are read only when that sale policy is on; otherwise the list ends up
        // empty.
        List<InventoryItemSalePriceByTimeSlot> prices = CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()
                ? SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot() : null;
        // Null results become empty lists, so the booking screens never see null in these fields.
        inventoryItems = items != null ? items : new ArrayList<InventoryItem>();
        orderMenuCategories = categories != null ? categories : new ArrayList<OrderMenuCategory>();
        inventoryItemSalePrices = prices != null ? prices : new ArrayList<InventoryItemSalePriceByTimeSlot>();
    }

    private static void checkKitchenAndBar() {
        try {
            // On failure the flag keeps its previous value.
            kitchenAndBarMode = SQLiteOrderBL.getInstance().isKitchenAndBar();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Whether the restaurant sends orders to a kitchen or bar, as read when this screen opened.
     */
    public static boolean isKitchenAndBarMode() {
        return kitchenAndBarMode;
    }

    public MISAViewPager getViewPager() {
        return mViewPager;
    }

    @OnClick(R.id.ivHamburger)
    void onClickDrawer() {
        // Toggles the drawer: closes it if open, otherwise opens it.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @OnClick(R.id.act_main_layoutMisaSupport)
    void onClickMisaSuport() {
        CommonUtils.openSupport(this);
    }

    @OnClick(R.id.lnSync)
    void onClickSync(View view) {
        try {
            // Asks for a sync of every data type. A failure is only logged.
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.lnHelp)
    void onClickHelp(View view) {
        CommonUtils.openHelp(this);
    }

    @OnClick(R.id.act_main_layoutNotify)
    void onClickNotification(View view) {
        // Hides the notification text and closes the drawer.
        tvNotify.setVisibility(View.GONE);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The two pages: guests arriving and bookings waiting for a table.
     */
    private class ReservationPagerAdapter extends FragmentPagerAdapter {
        ReservationPagerAdapter(FragmentManager fm) {
            // With this behaviour only the page on screen reaches the resumed state; the other
            // page stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the guests page and any other position is the bookings page. getCount
            // limits positions to 0 and 1. The adapter asks for a page only when it has none for
            // that position, and each call returns a new fragment.
            return position == 0 ? new ReservationContainerFragment() : new ReservationHostFragment();
        }

        @Override
        public int getCount() {
            // Has to match the two tabs in the layout, because the pager and the tabs move each
            // other by position.
            return 2;
        }
    }
}
