package vn.com.cyretro.qlnh;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.sync.SynchronizeService;

/**
 * What the tablet tests start from: the app's database made from its shipped blank copy, the
 * session that a login of an admin on branch b1 leaves in the preferences (the licence check is
 * not passed by anything here), and rows put straight into the app's tables.
 */
public final class TabletSession {

    private TabletSession() {
    }

    /** Database and signed-in session; call first in each test. */
    public static void login() throws Exception {
        RuntimeEnvironment.setQualifiers(AppStartTest.TABLET);
        // Each test has a new application and files dir: the preferences, the request queue, the
        // database and the store classes that hold it are made again on them.
        reset(CachedPreferences.class, "instance");
        reset(SynchronizeService.class, "INSTANCE");
        // the last test's screens, never destroyed, are still on the event bus and would print too
        reset(EventBus.class, "defaultInstance");
        for (String pkg : new String[]{"database.store", "database", "mobile.db"}) {
            for (String name : new File("target/classes/vn/com/cyretro/qlnh/" + pkg.replace('.', '/')).list()) {
                if (name.endsWith(".class") && !name.contains("$")) {
                    Class<?> store = Class.forName("vn.com.cyretro.qlnh." + pkg + "." + name.replace(".class", ""));
                    for (Field field : store.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                                && field.getType() == store) {
                            reset(store, field.getName());
                        }
                    }
                }
            }
        }
        MSDBManager.getSingleton().checkDataBaseVersion();
        CachedPreferences p = CachedPreferences.getInstance();
        p.putBoolean(AppConfig.orderCacheKey, true);
        p.putInt("Cache_LoginType", -1);
        p.putString("Cache_CompanyCode", "demo");
        p.putString("Cache_BranchID", "b1");
        p.putString("Cache_BranchCode", "CN1");
        p.putString("Cache_UserID", "e1");
        p.putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"1\"}");
        p.putInt("UserRole", 1);
        p.putString("Cache_ListBranch", "[{\"BranchID\":\"b1\",\"BranchCode\":\"CN1\",\"BranchName\":\"Chi nhanh 1\"}]");
        sql("INSERT INTO Employee (EmployeeID, EmployeeCode, FullName, UserName) VALUES ('e1', 'NV01', 'Nguyen An', 'an')");
        sql("INSERT INTO National (Language, NationalName) VALUES ('vi-VN', 'Viet Nam')");
    }

    /** An area a1 with tables t1 and t2, and a menu category with two dishes. */
    public static void restaurant() {
        sql("INSERT INTO Area (AreaID, BranchID, AreaName, MISACode, IsLeaf, Grade) VALUES ('a1', 'b1', 'Tang 1', '0.1', 1, 1)");
        sql("INSERT INTO MapObject (MapObjectID, AreaID, MapObjectName, MapObjectType, LeftPosition, TopPosition, Width, Height, TemplateID, Capacity) VALUES ('t1', 'a1', 'B1', 1, 50, 50, 80, 80, 1, 4)");
        sql("INSERT INTO MapObject (MapObjectID, AreaID, MapObjectName, MapObjectType, LeftPosition, TopPosition, Width, Height, TemplateID, Capacity) VALUES ('t2', 'a1', 'B2', 1, 250, 50, 80, 80, 1, 4)");
        sql("INSERT INTO InventoryItemCategory (InventoryItemCategoryID, ItemCategoryName, ItemCategoryCode) VALUES ('c1', 'Mon chinh', 'MC')");
        sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder) VALUES ('i1', 'Pho bo', 'PB', 'c1', 1, 50000, 'Bat', 1)");
        sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder) VALUES ('i2', 'Tra da', 'TD', 'c1', 5, 5000, 'Coc', 2)");
    }

    public static void sql(String statement, Object... args) {
        MSDBManager.getSingleton().database.execSQL(statement, args);
    }

    public static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isFromLogin", true)).setup().visible().get();
        idle();
        return activity;
    }

    /** Lets the app's background loads finish and their results reach the screen. */
    public static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first value of a query on the app's database, or null when it finds no row. */
    public static String value(String query, String... args) {
        try (Cursor c = MSDBManager.getSingleton().database.rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The view under root that the map, a list or an adapter tagged with the given key and value. */
    public static View findTagged(View root, int key, Object value) {
        if (value.equals(root.getTag(key))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) root).getChildAt(i), key, value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the inner view that takes its clicks (MenuButton, IconButton), as a finger does. */
    public static void click(View view) throws Exception {
        clickable(view).performClick();
        idle();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** The text of the last message the app showed (MessageDialog2 is a toast). */
    public static String lastMessage() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.cus_toast_info_txtMessage)).getText().toString();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
