package vn.com.cyretro.qlnh.mobile;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.db.AreaDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.db.MapObjectDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AreaBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.MapObjectBase;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.MenuItem;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;

/** The session that a successful login leaves behind (SynchronizeController.onResponseLoginByBranched). */
public final class MobileSession {

    public static final String PHONE = "sw360dp-w360dp-h640dp-normal-port-xhdpi";
    public static final String BRANCH_ID = "b0000000-0000-0000-0000-000000000001";
    public static final String USER_ID = "e0000000-0000-0000-0000-000000000001";

    private MobileSession() {
    }

    /**
     * An online login (type -1) of an admin (role list "1") to one branch, on the device that
     * keeps the branch's data (the login's isServer), so orders are saved on the device.
     */
    public static void login() {
        // The store classes are singletons kept across tests: made again on this test's database.
        try {
            TestDatabase.fresh();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CachedPreferences prefs = CachedPreferences.getInstance();
        Branch branch = new Branch();
        branch.setBranchID(BRANCH_ID);
        branch.setBranchCode("CN1");
        branch.setBranchName("Branch 1");
        UserInfo user = new UserInfo();
        user.setEmployeeID(USER_ID);
        user.setFullName("Admin");
        user.setListRole("1");
        prefs.putInt("Cache_LoginType", -1);
        prefs.putBoolean("Is_ConnectServerOffline", true);
        AppController.isServerOffline = true;
        prefs.putString("Cache_CompanyCode", "demo");
        prefs.putString("Cache_CompanyCode_Online", "demo");
        prefs.putString("Cache_BranchID", BRANCH_ID);
        prefs.putString("Cache_BranchCode", "CN1");
        prefs.putString("Cache_UserInfo", GsonHelper.getGson().toJson(user));
        prefs.putString("Cache_UserID", USER_ID);
        prefs.putInt("UserRole", CommonEnum.Role.Role_Full.getValue());
        prefs.putString("Cache_ListBranch", GsonHelper.getGson().toJson(Collections.singletonList(branch)));
        prefs.putString("Cache_DeviceID", "OAM_test_device");
        prefs.putBoolean("CACHED_CANCEL_SHOW_INVENTORY_ITEM_GUIDE", true);
        // A fresh install: the app's database keeps no rows of an earlier test (its manager is a
        // singleton that outlives the test's application), then the rows the first sync
        // downloads for the user and the restaurant's country.
        SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'", null)) {
            while (tables.moveToNext()) {
                db.delete("[" + tables.getString(0) + "]", null, null);
            }
        }
        ContentValues employee = new ContentValues();
        employee.put("EmployeeID", USER_ID);
        employee.put("FullName", "Admin");
        db.insert("Employee", null, employee);
        db.execSQL("INSERT INTO National (Language, NationalName) VALUES ('vi-VN', 'Viet Nam')");
    }

    /** A dish of the menu with its picture, as the sync stores it. */
    public static void addItem(String id, String name, double price) {
        InventoryItemBase item = new InventoryItemBase();
        item.setInventoryItemID(id);
        item.setInventoryItemName(name);
        item.setPrice(price);
        item.setOriginalPrice(price);
        item.setInventoryItemType(1);
        item.setFileResourceID(id);
        item.setExtension("png");
        InventoryItemDB.getInstance().insert(item);
    }

    /** An area with one table, as the sync stores them. */
    public static void addTable(String areaId, String tableId, String tableName) {
        AreaBase area = new AreaBase();
        area.setAreaID(areaId);
        area.setAreaName("Area " + areaId);
        area.setBranchID(BRANCH_ID);
        area.setMISACode("0." + areaId);
        area.setGrade(1);
        area.setIsHasMap(true);
        area.setIsLeaf(true);
        AreaDB.getInstance().insert(area);
        MapObjectBase table = new MapObjectBase();
        table.setMapObjectID(tableId);
        table.setMapObjectName(tableName);
        table.setAreaID(areaId);
        table.setMapObjectType(1);
        table.setCapacity(4);
        table.setMISACode("0." + areaId + "." + tableId);
        MapObjectDB.getInstance().insert(table);
    }

    /**
     * Opens the phone main screen as the login does (LoginV2Activity.openMainScreen), on a phone.
     * Frames run only when the clock moves (settle), because the inventory rows re-lay themselves
     * out on every layout pass.
     */
    public static MobileTabMainActivity startMainScreen() {
        return startMainScreen(PHONE);
    }

    /** The same, on a phone of the given qualifiers. */
    public static MobileTabMainActivity startMainScreen(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        ShadowChoreographer.setPaused(true);
        ActivityController<MobileTabMainActivity> controller = Robolectric.buildActivity(MobileTabMainActivity.class,
                new Intent().putExtra("isFromLogin", true)).create().start().postCreate(null).resume();
        // The tabs come from a background load (up to 60 s on a busy machine); the window is shown
        // once they are there, and the tab host adds the order tab's page as it is attached (tabs
        // added to a tab host already on the window left the order tab without its page).
        TabHost tabHost = controller.get().findViewById(android.R.id.tabhost);
        for (int i = 0; i < 150 && tabHost.getCurrentTabTag() == null; i++) {
            settle();
        }
        MobileTabMainActivity activity = controller.visible().topActivityResumed(true).get();
        for (int i = 0; i < 50 && activity.findViewById(R.id.btn_add_order) == null; i++) {
            settle();
        }
        return activity;
    }

    /**
     * Takes an order on the phone main screen as a waiter does: add order, tap the dish, done,
     * save, pick the table, done. Returns the saved order's ID.
     */
    public static String takeOrder(MobileTabMainActivity activity, String tableName) {
        activity.findViewById(R.id.btn_add_order).performClick();
        settle();
        View edit = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
        ((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain).performClick();
        settle();
        edit.findViewById(R.id.btnOk).performClick();
        settle();
        edit.findViewById(R.id.ivSave).performClick();
        settle();
        View picker = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
        ((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        settle();
        picker.findViewById(R.id.btnOk).performClick();
        settle();
        List<OrderBase> orders = OrderDB.getInstance().getAll("SELECT * FROM [Order] WHERE TableName LIKE '%" + tableName + "%'");
        return orders.isEmpty() ? null : orders.get(0).getOrderID();
    }

    /**
     * Taps the utilities tab (the tab bar needs RealTabHost) and scrolls its menu to the entry of
     * the given type, as a user does; returns the entry's row, with the menu list in its parent.
     */
    public static View utilitiesRow(MobileTabMainActivity activity, CommonEnum.MenuItemType type) throws Exception {
        DrawnScreen.tap(((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4));
        settle();
        ListView menu = activity.findViewById(R.id.lvData);
        int at = 0;
        while (!(menu.getItemAtPosition(at) instanceof MenuItem) || ((MenuItem) menu.getItemAtPosition(at)).getType() != type) {
            at++;
        }
        menu.setSelection(at);
        settle();
        View row = menu.getChildAt(at - menu.getFirstVisiblePosition());
        DrawnScreen.assertOnScreen(row);
        return row;
    }

    /** Lets the main looper run its posted work and a few frames. */
    public static void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
