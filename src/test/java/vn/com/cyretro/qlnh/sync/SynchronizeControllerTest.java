package vn.com.cyretro.qlnh.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.db.MapObjectDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * The sync as the app runs it after login (SynchronizeController.syncData: upload, then download)
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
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
    public void aRefusedTokenEndsTheDownloadWithTheServersErrorAndWritesNothing() throws Exception {
        CachedPreferences.getInstance().putString("Cache_Token", "not-issued");
        AtomicReference<String> outcome = new AtomicReference<>();

        SynchronizeController.getInstance().startSyncDownload(CloudSession.handler(outcome), EnumSyncType.ALL.getValue());
        CloudSession.await(() -> outcome.get() != null);

        assertEquals("error " + EnumSyncErrorType.LoginFaild.getValue(), outcome.get());
        assertTrue(InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").isEmpty());
    }

    /** An order another device saved comes down on the next sync: its order event is kept, no date fails to read. */
    @Test
    public void anOrderThatComesDownSendsItsOrderEvent() throws Exception {
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        CloudSession.order(cloud, "o9", "000009", "T1");
        ShadowLog.clear();

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        AtomicReference<String> event = new AtomicReference<>();
        CloudSession.await(() -> {
            try (android.database.Cursor events = MSDBManagerEventSourcing.getSingleton().getDatabase()
                    .rawQuery("SELECT AggregateData FROM Event WHERE AggregateID = 'o9'", null)) {
                return events.moveToFirst() && event.compareAndSet(null, events.getString(0));
            }
        });
        assertTrue(event.get(), event.get().matches("(?s).*LastSyncDateOld\\W+\\d{4}-.*"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.throwable instanceof IllegalArgumentException);
        }
    }

    /**
     * The back office's kitchen, shift, cards and cashier come down at a sync, and a card changed
     * or deleted there changes or goes at the next (issue 111).
     */
    @Test
    public void theBackOfficesKitchenShiftCardsAndCashierComeDownAndFollowItsChanges() throws Exception {
        cloud.put("Kitchen", "KitchenID", row("KitchenID", "k1", "KitchenName", "Bep chinh"));
        cloud.put("Shift", "ShiftID", row("ShiftID", "sh1", "ShiftName", "Ca sang"));
        cloud.put("Card", "CardID", row("CardID", "c1", "CardName", "Visa"));
        cloud.put("Card", "CardID", row("CardID", "c2", "CardName", "Master"));
        cloud.put("Cashier", "CashierID", row("CashierID", "ca1", "CashierName", "Quay 1"));

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        assertEquals("Bep chinh|Ca sang|Visa,Master|Quay 1", TabletSession.value("SELECT (SELECT KitchenName FROM Kitchen) || '|' || "
                + "(SELECT ShiftName FROM Shift) || '|' || (SELECT group_concat(CardName) FROM Card) || '|' || (SELECT CashierName FROM Cashier)"));

        cloud.put("Card", "CardID", row("CardID", "c1", "CardName", "Visa Gold"));
        cloud.remove("Card", "c2");
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        assertEquals("Visa Gold", TabletSession.value("SELECT group_concat(CardName) FROM Card"));
    }

    private static JsonObject row(String key, String id, String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty(key, id);
        row.addProperty(name, value);
        row.addProperty("Inactive", false);
        return row;
    }
}
