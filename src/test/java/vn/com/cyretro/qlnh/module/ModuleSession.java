/*
 * Sets up a logged-in state for tests that need no server. login writes a fixed branch, an admin
 * user and the full role into the cached preferences, then returns the app's database.
 * orderWithPhoAndTea and insert add rows to that database through the same singleton, so they are
 * used after login.
 */
package vn.com.cyretro.qlnh.module;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;

/** What a login leaves behind (user, branch, role) and the app's blank database with rows put in. */
public final class ModuleSession {

    /**
     * Fixed IDs let tests match rows by branch and user. BRANCH_ID goes into the preferences and
     * into the order row that orderWithPhoAndTea adds.
     */
    public static final String BRANCH_ID = "b0000000-0000-0000-0000-000000000001";
    public static final String USER_ID = "e0000000-0000-0000-0000-000000000001";

    private ModuleSession() {
    }

    /**
     * The user is cached as JSON and the branch as a one-element JSON list, both written with the
     * app's Gson, so code reading Cache_UserInfo or Cache_ListBranch can deserialize them. The
     * database handle comes from the same singleton that insert uses.
     */
    public static SQLiteDatabase login() {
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
        prefs.putString("Cache_CompanyCode", "demo");
        prefs.putString("Cache_BranchID", BRANCH_ID);
        prefs.putString("Cache_BranchCode", "CN1");
        prefs.putString("Cache_UserInfo", GsonHelper.getGson().toJson(user));
        prefs.putString("Cache_UserID", USER_ID);
        prefs.putInt("UserRole", CommonEnum.Role.Role_Full.getValue());
        prefs.putString("Cache_ListBranch", GsonHelper.getGson().toJson(Collections.singletonList(branch)));
        // Asked before the handle is fetched; its boolean result is ignored.
        MSDBManager.getSingleton().isCreatedDatabase();
        return MSDBManager.getSingleton().getDatabase();
    }

    /** An open order A1 of 3 Pho at 10 (d1) and 1 Tea at 20 (d2): 50 in all, for 2 people. */
    public static void orderWithPhoAndTea(String orderID) {
        insert("Order", "OrderID", orderID, "OrderNo", "A1", "OrderStatus", 1, "OrderType", 1,
                "BranchID", BRANCH_ID, "TotalAmount", 50, "NumberOfPeople", 2, "EditMode", 0);
        insert("OrderDetail", "OrderID", orderID, "OrderDetailID", "d1", "ItemID", "i1", "ItemName", "Pho",
                "Quantity", 3, "UnitPrice", 10, "Amount", 30, "OrderDetailStatus", 1, "InventoryItemType", 1, "SortOrder", 1);
        insert("OrderDetail", "OrderID", orderID, "OrderDetailID", "d2", "ItemID", "i2", "ItemName", "Tea",
                "Quantity", 1, "UnitPrice", 20, "Amount", 20, "OrderDetailStatus", 1, "InventoryItemType", 1, "SortOrder", 2);
    }

    /** Inserts one row; values are given as column, value pairs. */
    public static void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        // Steps by two: even indexes hold column names and odd indexes hold their values. An
        // odd-length array throws ArrayIndexOutOfBoundsException when it reaches the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // Every non-null value is stored as text, so 3 becomes "3" and 10 becomes "10". A null
            // value stores an SQL NULL. A name that is not a String throws ClassCastException.
            values.put((String) pairs[i], value == null ? null : String.valueOf(value));
        }
        // The table name is bracketed because Order is an SQL keyword. insertOrThrow throws
        // SQLException on a failed insert, such as a duplicate key, instead of returning -1.
        MSDBManager.getSingleton().getDatabase().insertOrThrow("[" + table + "]", null, values);
    }
}
