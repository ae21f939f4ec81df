/*
 * Runs SynchronizeController's sync under Robolectric against the server CloudStandIn starts, with
 * the app logged in to that server before each test. Most tests shape the server's rows with
 * cloud.put, cloud.remove or CloudSession.order, run CloudSession.syncAll, which must return the
 * Success code, and then read the tablet's database through the app's DB and BL classes or through
 * raw SQL via TabletSession. Where a result arrives asynchronously, such as startSyncDownload's
 * handler outcome or a row in the event-sourcing Event table, the test polls with
 * CloudSession.await. Several tests sync once before the change under test, so that the second
 * sync brings only that change.
 */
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

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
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

    /**
     * The server for the current test: setUp makes a new one and logs the app in to it, and
     * tearDown stops it even when the test fails.
     */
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

    /**
     * Collects InventoryItemName from server rows (JsonObject) and from local rows
     * (InventoryItemBase), so the two sides compare as sets. Order and repeated names don't count,
     * and a row of any other type throws ClassCastException.
     */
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
        // A first sync into the empty database must report the Success code before its rows are
        // checked.
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        // Item names must match as sets; map objects are compared only by count.
        assertEquals(names(cloud.rows("InventoryItem")), names(InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem")));
        assertEquals(cloud.rows("MapObject").size(), MapObjectDB.getInstance().getAll("SELECT * FROM MapObject").size());
    }

    @Test
    public void syncUploadsALocalChangeAndClearsItFromTheQueue() throws Exception {
        // The first sync fills InventoryItem, so get(0) below has a row to take.
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        InventoryItemBase item = InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").get(0);
        item.setPrice(99000);
        // Queues the edited item as a pending sync record; syncAll uploads before it downloads, so
        // the server must then hold Price 99000.
        SynchronizeDataDB.getInstance().addSyncRecord("InventoryItem", item, item.getInventoryItemID());

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        // Keeps the server row whose InventoryItemID matches the edited item; a later match would
        // replace an earlier one.
        JsonObject onServer = null;
        for (JsonObject row : cloud.rows("InventoryItem")) {
            if (row.get("InventoryItemID").getAsString().equals(item.getInventoryItemID())) {
                onServer = row;
            }
        }
        // Delta 0: the uploaded price must come back exactly as 99000.
        assertEquals(99000, onServer.get("Price").getAsDouble(), 0);
        // A successful upload must leave SynchronizeData empty.
        assertTrue(SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData").isEmpty());
    }

    @Test
    public void aRefusedTokenEndsTheDownloadWithTheServersErrorAndWritesNothing() throws Exception {
        // Replaces the cached token with one the server is expected to refuse. Nothing has been
        // synced in this test, so InventoryItem starts empty.
        CachedPreferences.getInstance().putString("Cache_Token", "not-issued");
        AtomicReference<String> outcome = new AtomicReference<>();

        // Runs only the download, not syncAll, and its result comes through the handler, so the
        // test polls until outcome is set.
        SynchronizeController.getInstance().startSyncDownload(CloudSession.handler(outcome), EnumSyncType.ALL.getValue());
        CloudSession.await(() -> outcome.get() != null);

        // The outcome must read "error " followed by the LoginFaild code.
        assertEquals("error " + EnumSyncErrorType.LoginFaild.getValue(), outcome.get());
        assertTrue(InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").isEmpty());
    }

    /** An order another device saved comes down on the next sync: its order event is kept, no date fails to read. */
    @Test
    public void anOrderThatComesDownSendsItsOrderEvent() throws Exception {
        // The first sync brings the base data, so order o9 is the only new row at the second sync.
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        CloudSession.order(cloud, "o9", "000009", "T1");
        // Clears earlier logs so that the check at the end sees only what the second sync logged.
        ShadowLog.clear();

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        AtomicReference<String> event = new AtomicReference<>();
        // The event may be written after syncAll returns, so the query repeats until a row for
        // aggregate o9 exists. compareAndSet keeps the first value read, and each try closes its
        // cursor.
        CloudSession.await(() -> {
            try (android.database.Cursor events = MSDBManagerEventSourcing.getSingleton().getDatabase()
                    .rawQuery("SELECT AggregateData FROM Event WHERE AggregateID = 'o9'", null)) {
                return events.moveToFirst() && event.compareAndSet(null, events.getString(0));
            }
        });
        // (?s) lets .* cross line breaks. The data must hold LastSyncDateOld, then non-word
        // characters such as a quote and colon, then a value starting with four digits and a
        // hyphen.
        assertTrue(event.get(), event.get().matches("(?s).*LastSyncDateOld\\W+\\d{4}-.*"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No throwable logged during the second sync may be an IllegalArgumentException, which
            // is the check that no date failed to read.
            assertFalse(item.msg, item.throwable instanceof IllegalArgumentException);
        }
    }

    /** A forced download that finds the server gone keeps a sync error event: its error and connection state as keys of their own. */
    @Test
    public void aDownloadThatFindsNoServerKeepsItsErrorEvent() throws Exception {
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        // A ForceSynchronizeTable row for InventoryItem makes the next download a forced one.
        TabletSession.sql("INSERT INTO ForceSynchronizeTable (TableName) VALUES ('InventoryItem')");
        // The server is stopped after the first sync, so the forced download finds no server.
        cloud.stop();

        // The handler's outcome is not checked here; only the error event matters.
        SynchronizeController.getInstance().startSyncDownload(CloudSession.handler(new AtomicReference<>()), EnumSyncType.ALL.getValue());

        AtomicReference<String> event = new AtomicReference<>();
        // Polls until a SynchronizeError event exists and keeps the first one's data.
        CloudSession.await(() -> {
            try (android.database.Cursor events = MSDBManagerEventSourcing.getSingleton().getDatabase()
                    .rawQuery("SELECT AggregateData FROM Event WHERE AggregateName = 'SynchronizeError'", null)) {
                return events.moveToFirst() && event.compareAndSet(null, events.getString(0));
            }
        });
        // getString throws JSONException when ErrorDescription is absent, so the first check also
        // fails on a missing key. ConnectState only has to be present.
        org.json.JSONObject data = new org.json.JSONObject(event.get());
        assertTrue(event.get(), data.getString("ErrorDescription").length() > 0);
        assertTrue(event.get(), data.has("ConnectState"));
    }

    /** A back-office row of a table, its fields given as name, value pairs. */
    private void put(String table, String key, Object... fields) {
        // Fields alternate name and value. For example, ("PromotionName", "Tea day", "Priority",
        // 1) gives {PromotionName: "Tea day", Priority: 1}. An odd count throws
        // ArrayIndexOutOfBoundsException, and a name that isn't a String throws
        // ClassCastException. key names the field cloud.put identifies the row by.
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.add((String) fields[i], GsonHelper.getDefaultGson().toJsonTree(fields[i + 1]));
        }
        cloud.put(table, key, row);
    }

    /**
     * A promotion with its item and quantity condition, a recipe line and an item's prices
     * by time, time slot and delivery partner, put at the server by the back office, come down where
     * the app reads them; a promotion renamed and a recipe line removed there follow at the next sync.
     */
    @Test
    public void theBackOfficesPromotionsRecipesAndItemPricesComeDownAndFollowItsChanges() throws Exception {
        // Takes the IDs of the server's first and third items, so the server must start with at
        // least three.
        String tea = cloud.rows("InventoryItem").get(2).get("InventoryItemID").getAsString();
        String coffee = cloud.rows("InventoryItem").get(0).get("InventoryItemID").getAsString();
        // No sync has run before these puts, so all of them come down in the first sync.
        put("Promotion", "PromotionID", "PromotionID", "p1", "PromotionName", "Tea day", "FromDate", new Date(), "PromotionType", 1, "Priority", 1);
        put("PromotionDetailByItem", "PromotionDetailID", "PromotionDetailID", "d1", "PromotionID", "p1", "InventoryItemID", tea,
                "InventoryItemName", "Tra dao", "DiscountRate", 10);
        put("PromotionQuantityCondition", "PromotionQuantityConditionID", "PromotionQuantityConditionID", "q1", "PromotionID", "p1",
                "InventoryItemID", tea, "Quantity", 2);
        put("InventoryItemMaterial", "InventoryItemMaterialID", "InventoryItemMaterialID", "m1", "InventoryItemID", tea,
                "ChildItemID", coffee, "InventoryItemName", "Ca phe den", "Quantity", 1);
        put("InventoryItemPriceByTime", "InventoryItemPriceByTimeID", "InventoryItemPriceByTimeID", "t1", "InventoryItemID", tea, "Price", 35000);
        // These two price tables are put with InventoryItemID as their key field.
        put("InventoryItemSalePriceByTimeSlot", "InventoryItemID", "InventoryItemID", tea, "TimeSlotID", "s1", "SalePrice", 28000);
        put("InventoryItemSalePriceByDeliveryPartner", "InventoryItemID", "InventoryItemID", tea, "DeliveryPartnerID", "g1", "SalePrice", 33000);

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        // Each value is read back through the class the app reads it with, not by raw SQL.
        assertEquals("Tea day", SQLitePromotionBL.getInstance().getPromotionByPromotionID("p1").getPromotionName());
        assertEquals("Tra dao", SQLitePromotionBL.getInstance().getPromotionDetailByItemByPromotionID("p1", "").get(0).getInventoryItemName());
        // Delta 0 compares exactly, for example against the Quantity 2 put above.
        assertEquals(2, SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID("p1").get(0).getQuantity(), 0);
        assertEquals("Ca phe den", SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(tea).get(0).getInventoryItemName());
        assertEquals(35000, SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(tea).get(0).getPrice(), 0);
        assertEquals(28000, SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot().get(0).getSalePrice(), 0);
        assertEquals(33000, SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner("g1").get(0).getSalePrice(), 0);

        // Putting p1 again under the same PromotionID replaces the row. Removing m1 at the server
        // must delete the recipe line on the tablet at the next sync.
        put("Promotion", "PromotionID", "PromotionID", "p1", "PromotionName", "Tea week", "FromDate", new Date(), "PromotionType", 1, "Priority", 1);
        cloud.remove("InventoryItemMaterial", "m1");
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        assertEquals("Tea week", SQLitePromotionBL.getInstance().getPromotionByPromotionID("p1").getPromotionName());
        // The removed material line must be gone for the tea item.
        assertTrue(SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(tea).isEmpty());
    }

    /**
     * The back office's kitchen, shift, cards and cashier come down at a sync, and a card changed
     * or deleted there changes or goes at the next.
     */
    @Test
    public void theBackOfficesKitchenShiftCardsAndCashierComeDownAndFollowItsChanges() throws Exception {
        // All five rows are put before any sync, each with Inactive false.
        put("Kitchen", "KitchenID", "KitchenID", "k1", "KitchenName", "Bep chinh", "Inactive", false);
        put("Shift", "ShiftID", "ShiftID", "sh1", "ShiftName", "Ca sang", "Inactive", false);
        put("Card", "CardID", "CardID", "c1", "CardName", "Visa", "Inactive", false);
        put("Card", "CardID", "CardID", "c2", "CardName", "Master", "Inactive", false);
        put("Cashier", "CashierID", "CashierID", "ca1", "CashierName", "Quay 1", "Inactive", false);

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        // One query joins the four tables' names with '|', cards joined by group_concat's default
        // comma, for example Bep chinh|Ca sang|Visa,Master|Quay 1. Each scalar subquery reads a
        // single row.
        assertEquals("Bep chinh|Ca sang|Visa,Master|Quay 1", TabletSession.value("SELECT (SELECT KitchenName FROM Kitchen) || '|' || "
                + "(SELECT ShiftName FROM Shift) || '|' || (SELECT group_concat(CardName) FROM Card) || '|' || (SELECT CashierName FROM Cashier)"));

        // Putting CardID c1 again renames that card, and c2 is then removed at the server.
        put("Card", "CardID", "CardID", "c1", "CardName", "Visa Gold", "Inactive", false);
        cloud.remove("Card", "c2");
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        // After the second sync only the renamed card is left.
        assertEquals("Visa Gold", TabletSession.value("SELECT group_concat(CardName) FROM Card"));
    }

    /** Two orders paid at another device come down in one sync: the provisional bills of both go. */
    @Test
    public void theProvisionalBillsOfEveryPaidOrderThatComesDownAreDeleted() throws Exception {
        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
        // For i = 1 this makes server order o1 (000001, T1), a local invoice s1 with OrderID o1,
        // and a provisional bill t1 with RefID s1, so each bill links to its order through its
        // invoice. i = 2 does the same with o2, s2 and t2.
        for (int i = 1; i <= 2; i++) {
            CloudSession.order(cloud, "o" + i, "00000" + i, "T" + i);
            TabletSession.sql("INSERT INTO SAInvoice (RefID, OrderID) VALUES (?, ?)", "s" + i, "o" + i);
            TabletSession.sql("INSERT INTO SAInvoiceTemporary (SAInvoiceTemporaryID, RefID) VALUES (?, ?)", "t" + i, "s" + i);
        }
        // Each server order gets OrderStatus 4 and is put back under its OrderID, so both orders
        // change in the same sync.
        for (JsonObject order : cloud.rows("Order")) {
            order.addProperty("OrderStatus", 4);
            cloud.put("Order", "OrderID", order);
        }

        assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

        // Both provisional bills must be gone, not only the first; value returns the count as
        // text.
        assertEquals("0", TabletSession.value("SELECT COUNT(*) FROM SAInvoiceTemporary"));
    }
}
