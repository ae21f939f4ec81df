package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.KitchenSendTest;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;

/**
 * Send in the table dialog of B1, signed in to the restaurant's local server: the server is
 * pinged while "Please wait" shows, and its answer takes the send on. After a real login, an order
 * taken on this tablet goes up with the sync, and the dialog's Send (offered while its dish waits
 * to be sent) reads it back from the server and prints it on the kitchen's printer. A save of an
 * order that another device changed at the server meanwhile is caught (GetOrderDetail) and not made;
 * its notice says so, and the notice's Accept loads the server's copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ServingDialogSendTest {

    @Test
    public void sendFromTheTableDialogGetsThePingsAnswer() throws Exception {
        CloudStandIn server = CloudStandIn.start(0);
        try {
            TabletSession.login();
            TabletSession.restaurant();
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', 'b1', 0)");
            TableDialog.servedOrder("o1", "000001", "t1", "i2", 1, 1);
            CachedPreferences preferences = CachedPreferences.getInstance();
            preferences.putInt("Cache_LoginType", 0);
            preferences.putBoolean("Is_ConnectServerOffline", true);
            preferences.putString("Cache_CompanyCode_Offline", server.address());
            MainActivity activity = TabletSession.startMain();
            DialogFragment tableDialog = TableDialog.open(activity.getPagerAdapter(), "t1");

            TabletSession.click(tableDialog.getDialog().findViewById(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()));

            Dialog pleaseWait = ShadowDialog.getLatestDialog();
            assertTrue(pleaseWait instanceof ProgressDialog);
            CloudSession.await(() -> !pleaseWait.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void anOrderSavedOnThisTabletGoesUpWithTheSyncAndIsSent() throws Exception {
        CloudStandIn server = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            CloudSession.startApp(server);
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', ?, 0)", server.getBranchId());
            TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsAllowMutilServeDishNew', '1')");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
            MainActivity activity = TabletSession.startMain();
            String table = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            String orderId = TableDialog.saveOrder(activity.getPagerAdapter(), table);

            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            assertEquals(orderId, server.rows("Order").get(0).get("OrderID").getAsString());
            assertEquals("Ca phe den", server.rows("OrderDetail").get(0).get("ItemName").getAsString());

            // the dish is not sent yet, so the dialog offers Send; the send reads the order back
            // from the server (GetOrderByID) and prints it on the kitchen's printer
            DialogFragment tableDialog = TableDialog.open(activity.getPagerAdapter(), table);
            View send = tableDialog.getDialog().findViewById(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue());
            assertTrue(send.isEnabled());
            DrawnScreen.tap(send);
            Dialog pleaseWait = ShadowDialog.getLatestDialog();
            CloudSession.await(() -> !pleaseWait.isShowing());
            TabletSession.idle();
            assertEquals(activity.getString(R.string.reprint_kitchen_label_send_kitchenbar_success), TabletSession.lastMessage());
            assertTrue(KitchenSendTest.settled(kitchenPrinter, 0).length > 1000);
            assertEquals("2", TabletSession.value("SELECT OrderDetailStatus FROM OrderDetail"));
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aSaveOfAnOrderChangedOnAnotherDeviceMeanwhileIsCaught() throws Exception {
        CloudStandIn server = CloudStandIn.start(0);
        try {
            CloudSession.order(server, "o1", "000001", "T1");
            CloudSession.startApp(server);
            MainActivity activity = TabletSession.startMain();
            String table = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            DialogFragment tableDialog = TableDialog.open(activity.getPagerAdapter(), table);
            TabletSession.click(tableDialog.getDialog().findViewById(R.id.relRootOrderMap));
            // another device makes the first line 3 meanwhile (its upload carries the line's edit)
            server.rows("OrderDetail").get(0).addProperty("Quantity", 3);
            server.rows("OrderDetail").get(0).addProperty("EditMode", EditMode.EDIT.getValue());
            AddOrderFragment orderScreen = activity.getPagerAdapter().getAddOrderFragment();
            RecyclerView menu = orderScreen.getView().findViewById(R.id.frag_order_recycleview_product);
            TabletSession.click(menu.findViewHolderForAdapterPosition(2).itemView);
            TabletSession.click(orderScreen.getView().findViewById(R.id.viewBtnSave));

            CloudSession.await(() -> orderScreen.getChildFragmentManager().findFragmentByTag("MobileConcurrencyDialog") != null);
            assertEquals("2", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderID = 'o1'"));
            assertEquals(3, server.rows("OrderDetail").get(0).get("Quantity").getAsInt());

            // the notice says what happened, and its Accept loads the server's copy
            DialogFragment notice = (DialogFragment) orderScreen.getChildFragmentManager().findFragmentByTag("MobileConcurrencyDialog");
            TabletSession.idle();
            View noticeView = notice.getDialog().getWindow().getDecorView();
            TextView message = noticeView.findViewById(R.id.tvContent);
            assertEquals("Order 000001 was changed on another device. The latest copy of order 000001 is loaded, and what this"
                    + " device had not saved is dropped.", message.getText().toString());
            TextView accept = noticeView.findViewById(R.id.tvOK);
            assertEquals("ACCEPT", accept.getText().toString());
            assertTrue(accept.getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
            DrawnScreen.touch(accept);
            TabletSession.idle();
            assertFalse(notice.isAdded());
            assertEquals("3", TabletSession.value("SELECT Quantity FROM OrderDetail WHERE OrderDetailID = 'o1-1'"));
        } finally {
            server.stop();
        }
    }
}
