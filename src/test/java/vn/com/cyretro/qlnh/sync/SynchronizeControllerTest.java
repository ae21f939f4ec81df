package vn.com.cyretro.qlnh.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import android.widget.TextView;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.SyncDialog;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.db.MapObjectDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * The sync as the app runs it after login (SynchronizeController.syncData: upload, then download)
 * against the stand-in server, and as the tablet's sync dialog starts it with its Now button (the
 * dialog is drawn to target/screens/sync.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SynchronizeControllerTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start(0);
        CloudSession.logIn(cloud);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static Set<String> names(List<?> rows) {
        Set<String> names = new HashSet<>();
        for (Object row : rows) {
            names.add(row instanceof JsonObject ? ((JsonObject) row).get("InventoryItemName").getAsString()
                    : ((InventoryItemBase) row).getInventoryItemName());
        }
        return names;
    }

    @Test
    public void syncDownloadsTheMenuAndTablesIntoTheDatabase() throws Exception {
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        assertEquals(names(cloud.rows("InventoryItem")), names(InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem")));
        assertEquals(cloud.rows("MapObject").size(), MapObjectDB.getInstance().getAll("SELECT * FROM MapObject").size());
    }

    @Test
    public void syncUploadsALocalChangeAndClearsItFromTheQueue() throws Exception {
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        InventoryItemBase item = InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").get(0);
        item.setPrice(99000);
        SynchronizeDataDB.getInstance().addSyncRecord("InventoryItem", item, item.getInventoryItemID());

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        JsonObject onServer = null;
        for (JsonObject row : cloud.rows("InventoryItem")) {
            if (row.get("InventoryItemID").getAsString().equals(item.getInventoryItemID())) {
                onServer = row;
            }
        }
        assertEquals(99000, onServer.get("Price").getAsDouble(), 0);
        assertTrue(SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData").isEmpty());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theSyncDialogsNowSendsTheChangeWaitingToSync() throws Exception {
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        MainActivity main = TabletSession.startMain();
        InventoryItemBase item = InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").get(0);
        item.setPrice(88000);
        SynchronizeDataDB.getInstance().addSyncRecord("InventoryItem", item, item.getInventoryItemID());
        SyncDialog dialog = new SyncDialog(main);
        dialog.show(main.getSupportFragmentManager(), SyncDialog.class.getSimpleName());
        TabletSession.idle();
        assertEquals(main.getString(R.string.sync_msg_trade_pending, "1"),
                ((TextView) dialog.getDialog().findViewById(R.id.tvSyncDescription)).getText().toString());
        DrawnScreen.draw(dialog.getDialog().getWindow().getDecorView(), "sync");
        // The dialog takes no tap in the first second of the device's clock (its double-tap guard).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        DrawnScreen.tap(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));
        CloudSession.await(() -> SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData").isEmpty());

        for (JsonObject row : cloud.rows("InventoryItem")) {
            if (row.get("InventoryItemID").getAsString().equals(item.getInventoryItemID())) {
                assertEquals(88000, row.get("Price").getAsDouble(), 0);
            }
        }
    }

    @Test
    public void aRefusedTokenEndsTheDownloadWithTheServersErrorAndWritesNothing() throws Exception {
        CachedPreferences.getInstance().putString("Cache_Token", "not-issued");
        AtomicReference<String> outcome = new AtomicReference<>();

        SynchronizeController.getInstance().startSyncDownload(CloudSession.handler(outcome), EnumSyncType.ALL.getValue());
        CloudSession.await(() -> outcome.get() != null);

        assertEquals("error " + EnumSyncErrorType.LoginFaild.getValue(), outcome.get());
        assertTrue(InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").isEmpty());
    }
}
