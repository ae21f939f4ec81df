/*
 * Covers the database at three points: the version recorded when the app starts, an upgrade from a
 * script file written into the quick-support folder, and clearing the data. The upgrade and clear
 * tests first call TestDatabase.fresh(); the start test reads the state the app's start left
 * behind.
 */
package vn.com.cyretro.qlnh.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBLTest;

/**
 * The app's database: opened at the app's start from the shipped blank database, then brought up
 * to date by the scripts of each newer version, and emptied when the restaurant's data is reset.
 */
@RunWith(RobolectricTestRunner.class)
public class MSDBManagerTest {

    @Test
    public void startOpensTheDatabaseCopiedFromTheAssets() {
        // the app's start checked the database and recorded its version
        assertEquals(89, CachedPreferences.getInstance().getIntOrMinusOne("Cached_DB_VersionCode"));
        try (Cursor cursor = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('Order', 'OrderDetail', 'DBOption')", null)) {
            // All three core tables must be present; one missing would make the count lower than
            // 3.
            assertEquals(3, cursor.getCount());
        }
    }

    @Test
    public void upgradeRunsTheScriptsOfNewerVersionsOnly() throws Exception {
        TestDatabase.fresh();
        MSDBManager manager = MSDBManager.getSingleton();
        // The script file goes in the app's private quick-support folder, where the version check
        // reads it.
        File scripts = new File(manager.mContext.getDir(FileUtils.QUICKSUPPORT_DIR, Context.MODE_PRIVATE), "DBVersion.txt");
        try (FileWriter writer = new FileWriter(scripts)) {
            // Version 89 equals the recorded version and 90 is newer, so only the second script
            // should run.
            writer.write("[{\"Version\": 89, \"Scripts\": [\"CREATE TABLE Old (ID TEXT)\"]},"
                    + " {\"Version\": 90, \"Scripts\": [\"CREATE TABLE New (ID TEXT)\"]}]");
        }
        // The flag is set before the check that reads the script file.
        CachedPreferences.getInstance().putBoolean("IS_HAS_QUICK_SUPPORT", true);

        manager.checkDataBaseVersion();

        try (Cursor cursor = manager.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name IN ('Old', 'New')", null)) {
            // Only New exists, so a script whose version equals the current one is skipped.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("New", cursor.getString(0));
        }
        // The script file is gone after the upgrade.
        assertFalse(scripts.exists());
    }

    @Test
    public void clearingTheDatabaseEmptiesTheRestaurantsData() throws Exception {
        TestDatabase.fresh();
        // Saves an order through the order store's own test helper so that there is data to clear.
        String orderID = SQLiteOrderBLTest.newOrder("table-1").getOrderID();

        assertTrue(MSDBManager.getSingleton().clearDB());
        // After the clear, the saved order can no longer be read back.
        assertNull(SQLiteOrderBL.getInstance().getOrderByOrderID(orderID));
    }
}
