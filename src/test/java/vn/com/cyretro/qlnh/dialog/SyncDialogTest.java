package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.Robolectric;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.SyncActivity;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Sync now in the tablet's sync dialog: it shows the change waiting to sync, and with the server
 * up sends it and closes with the success message, the map behind it showing the order it brought
 * down; with the server down its progress box closes and the error shows (the dialog is drawn to
 * target/screens/sync.png). The phone's sync page does the same and goes back with Back (drawn to
 * target/screens/sync-phone.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SyncDialogTest {

    @Test
    public void syncNowEndsWithTheServersAnswer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        CloudSession.startApp(cloud);
        MainActivity activity = TabletSession.startMain();
        InventoryItemBase item = InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").get(0);
        item.setPrice(88000);
        SynchronizeDataDB.getInstance().addSyncRecord("InventoryItem", item, item.getInventoryItemID());
        CloudSession.order(cloud, "o2", "000002", "T2");

        SyncDialog dialog = syncNow(activity, activity.getString(R.string.sync_msg_trade_pending, "1"));
        CloudSession.await(() -> activity.getString(R.string.sync_success).equals(TabletSession.lastMessage()));
        TabletSession.idle();
        assertFalse(dialog.isAdded());
        // the order put at the server for T2 shows on the map without leaving it
        View map = activity.getPagerAdapter().getMapFragment().getView();
        View t2 = TabletSession.findTagged(map, R.id.view_key_mapobject_id, TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T2'"));
        assertEquals(TableStatus2.SERVING.getValue(), t2.getTag(R.id.view_key_status));
        assertTrue(((TextView) map.findViewById(R.id.frag_diagram_txtNumberChairByArea)).getText().toString().contains("3 of 4 tables free"));
        assertTrue(SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData").isEmpty());
        for (JsonObject row : cloud.rows("InventoryItem")) {
            if (row.get("InventoryItemID").getAsString().equals(item.getInventoryItemID())) {
                assertEquals(88000, row.get("Price").getAsDouble(), 0);
            }
        }

        cloud.stop();
        dialog = syncNow(activity, activity.getString(R.string.sync_msg_trade_description));
        CloudSession.await(() -> activity.getString(R.string.sync_error).equals(TabletSession.lastMessage()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    @Config(qualifiers = MobileSession.PHONE)
    public void thePhonesSyncPageSendsTheChangeAndGoesBack() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.logIn(cloud);
            CloudSession.syncAll();
            InventoryItemBase item = InventoryItemDB.getInstance().getAll("SELECT * FROM InventoryItem").get(0);
            item.setPrice(88000);
            SynchronizeDataDB.getInstance().addSyncRecord("InventoryItem", item, item.getInventoryItemID());
            SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().visible().get();
            TabletSession.idle();
            assertEquals(sync.getString(R.string.sync_msg_trade_pending, "1"), ((TextView) sync.findViewById(R.id.tvSyncDescription)).getText().toString());
            DrawnScreen.draw(sync.getWindow().getDecorView(), "sync-phone");

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            DrawnScreen.tap(sync.findViewById(R.id.btnSyncNow));
            CloudSession.await(() -> sync.getString(R.string.sync_success).equals(TabletSession.lastMessage()));
            assertTrue(SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData").isEmpty());
            DrawnScreen.tap(sync.findViewById(R.id.btnLeft));
            assertTrue(sync.isFinishing());
        } finally {
            cloud.stop();
        }
    }

    /**
     * The order screen opened on T1 before a sync: the back office removes Ca phe sua, adds Banh mi
     * and gives Ca phe den a red picture; after Sync now the open screen offers Banh mi and not Ca phe
     * sua, Ca phe den in red (drawn to target/screens/order-after-sync.png), and a finger adds Banh mi.
     */
    @Test
    public void anOrderScreenOpenBeforeASyncOffersTheMenuItBrings() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.option(cloud, "DisplayImageMenu");
            CloudSession.startApp(cloud);
            MainActivity activity = TabletSession.startMain();
            View map = activity.getPagerAdapter().getMapFragment().getView();
            DrawnScreen.tap(TabletSession.findTagged(map, R.id.view_key_mapobject_id, TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'")));
            AddOrderFragment orderScreen = activity.getPagerAdapter().getAddOrderFragment();
            RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
            assertTrue(DrawnScreen.lines(menu).toString().contains("Ca phe sua"));

            changeMenuAndSync(cloud, activity, activity.getString(R.string.sync_msg_trade_description));
            assertFollowsTheSync(activity, menu);
            DrawnScreen.tap(tile(menu, "Banh mi"));
            DrawnScreen.tap(orderScreen.getView().findViewById(R.id.viewBtnSave));
            assertEquals("Banh mi", TabletSession.value("SELECT ItemName FROM OrderDetail WHERE OrderID = (SELECT RefID FROM DinningTableReference WHERE DinningTableName = 'T1')"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * T1's order screen opened, a dish added and sent, back to the map: after Sync now the screen
     * reused for T3 offers the menu the sync brings, and a finger adds Banh mi.
     */
    @Test
    public void anOrderScreenClosedBeforeASyncOffersTheMenuItBringsOnTheNextTable() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.option(cloud, "DisplayImageMenu");
            CloudSession.startApp(cloud);
            MainActivity activity = TabletSession.startMain();
            View map = activity.getPagerAdapter().getMapFragment().getView();
            DrawnScreen.tap(TabletSession.findTagged(map, R.id.view_key_mapobject_id, TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'")));
            AddOrderFragment orderScreen = activity.getPagerAdapter().getAddOrderFragment();
            RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
            DrawnScreen.tap(tile(menu, "Ca phe sua"));
            DrawnScreen.tap(orderScreen.getView().findViewById(R.id.viewBtnSendKitchen));
            TabletSession.idle();
            assertTrue(orderScreen.isHidden());

            changeMenuAndSync(cloud, activity, activity.getString(R.string.sync_msg_trade_pending, "6"));
            DrawnScreen.tap(TabletSession.findTagged(map, R.id.view_key_mapobject_id, TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T3'")));
            assertTrue(activity.getPagerAdapter().getAddOrderFragment() == orderScreen && orderScreen.isVisible());
            assertFollowsTheSync(activity, menu);
            DrawnScreen.tap(tile(menu, "Banh mi"));
            DrawnScreen.tap(orderScreen.getView().findViewById(R.id.viewBtnSave));
            assertEquals("Banh mi", TabletSession.value("SELECT ItemName FROM OrderDetail WHERE OrderID = (SELECT RefID FROM DinningTableReference WHERE DinningTableName = 'T3')"));
        } finally {
            cloud.stop();
        }
    }

    /** The main screen made again from its saved state with Sync open (as Android does after a system setting change): Sync shows again. */
    @Test
    public void syncShowsAgainWhenTheMainScreenIsMadeAgain() throws Exception {
        TabletSession.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFromLogin", true)).setup().visible();
        TabletSession.idle();
        TabletSession.click(main.get().findViewById(R.id.ivOpenMenu));
        shadowOf((ListView) main.get().findViewById(R.id.lvMenu)).clickFirstItemContainingText(main.get().getString(R.string.sliding_menu_item_sync_data));
        TabletSession.idle();
        main.recreate();
        TabletSession.idle();
        SyncDialog dialog = (SyncDialog) main.get().getSupportFragmentManager().findFragmentByTag(SyncDialog.class.getSimpleName());
        assertEquals(main.get().getString(R.string.sync_msg_trade_description), ((TextView) dialog.getDialog().findViewById(R.id.tvSyncDescription)).getText().toString());
    }

    /** Sync now, and the main screen made again (a system setting change) before the server answers: its progress box goes with it. */
    @Test
    public void theProgressBoxGoesWithTheMainScreenMadeAgain() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFromLogin", true)).setup().visible();
            TabletSession.idle();
            Dialog progress;
            // the server busy: the sync waits for its answer
            synchronized (cloud) {
                syncNow(main.get(), main.get().getString(R.string.sync_msg_trade_description));
                progress = ShadowDialog.getLatestDialog();
                assertTrue(progress.isShowing());
                main.recreate();
                TabletSession.idle();
            }
            assertFalse(progress.isShowing());
        } finally {
            cloud.stop();
        }
    }

    /** The back office removes Ca phe sua, adds Banh mi and gives Ca phe den a red picture; then Sync now, with what it says is waiting. */
    private static void changeMenuAndSync(CloudStandIn cloud, MainActivity activity, String waiting) throws Exception {
        JsonObject dish = null;
        for (JsonObject row : cloud.rows("InventoryItem")) {
            if (row.get("InventoryItemCode").getAsString().equals("CF02")) {
                cloud.remove("InventoryItem", row.get("InventoryItemID").getAsString());
                dish = row.deepCopy();
            } else if (row.get("InventoryItemCode").getAsString().equals("CF01")) {
                row.addProperty("FileResourceID", keepRedPicture(cloud));
                row.addProperty("Extension", "png");
                cloud.put("InventoryItem", "InventoryItemID", row);
            }
        }
        dish.addProperty("InventoryItemID", "bm1");
        dish.addProperty("InventoryItemCode", "BM01");
        dish.addProperty("InventoryItemName", "Banh mi");
        cloud.put("InventoryItem", "InventoryItemID", dish);
        syncNow(activity, waiting);
        CloudSession.await(() -> activity.getString(R.string.sync_success).equals(TabletSession.lastMessage()));
        TabletSession.idle();
    }

    /** The menu offers Banh mi and not Ca phe sua, Ca phe den in red (drawn to target/screens/order-after-sync.png). */
    private static void assertFollowsTheSync(MainActivity activity, RecyclerView menu) throws Exception {
        java.util.List<String> shown = DrawnScreen.lines(menu);
        assertTrue(shown.toString(), shown.toString().contains("Banh mi"));
        assertFalse(shown.toString(), shown.toString().contains("Ca phe sua"));
        ImageView picture = tile(menu, "Ca phe den").findViewById(R.id.item_product_img);
        CloudSession.await(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED);
        DrawnScreen.draw(activity.getWindow().getDecorView(), "order-after-sync");
    }

    /** The menu's tile that shows the dish's name. */
    private static View tile(RecyclerView menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (DrawnScreen.lines(menu.getChildAt(i)).toString().contains(name)) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /** A red picture that the back office keeps at the server (its upload, SyncUploadImage): its file id. */
    private static String keepRedPicture(CloudStandIn cloud) throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject file = new JsonObject();
        file.addProperty("FileContent", Base64.getEncoder().encodeToString(png.toByteArray()));
        JsonObject param = new JsonObject();
        param.add("ImageFiles", new JsonArray());
        param.getAsJsonArray("ImageFiles").add(file);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(param.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject body = new JsonObject();
        body.addProperty("param", Base64.getEncoder().encodeToString(zipped.toByteArray()));
        HttpURLConnection call = (HttpURLConnection) new URL("http://" + cloud.address() + "/SyncUploadImage").openConnection();
        call.setDoOutput(true);
        call.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        String reply = JsonParser.parseString(new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsString();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(reply)))) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("NewFileResourceID").getAsString();
        }
    }

    /** Opens Sync from the menu, reads what it says is waiting, and taps Sync now. */
    private static SyncDialog syncNow(MainActivity activity, String waiting) throws Exception {
        ShadowToast.reset();
        TabletSession.click(activity.findViewById(R.id.ivOpenMenu));
        shadowOf((ListView) activity.findViewById(R.id.lvMenu)).clickFirstItemContainingText(activity.getString(R.string.sliding_menu_item_sync_data));
        TabletSession.idle();
        SyncDialog dialog = (SyncDialog) activity.getSupportFragmentManager().findFragmentByTag(SyncDialog.class.getSimpleName());
        assertEquals(waiting, ((TextView) dialog.getDialog().findViewById(R.id.tvSyncDescription)).getText().toString());
        DrawnScreen.draw(dialog.getDialog().getWindow().getDecorView(), "sync");
        // the button takes one tap a second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DrawnScreen.tap(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));
        return dialog;
    }
}
