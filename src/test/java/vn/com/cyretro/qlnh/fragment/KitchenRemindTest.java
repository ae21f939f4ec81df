package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Remind kitchen on the order screen of T1, whose dishes went to the kitchen in round 1, at the
 * restaurant's local server with several dishes served at a time and no PC print hub: the round
 * picked is kept by the server and the tablet prints the reminder on the kitchen's printer; so is
 * one line's own reminder, from the line's popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class KitchenRemindTest {

    @Test
    public void remindKitchenPrintsTheReminderAndTheServerKeepsIt() throws Exception {
        CloudStandIn server = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            CloudSession.order(server, "o1", "000001", "T1");
            // Marks each server line as sent in round 1 before the app syncs, so the rounds dialog
            // has round 1 to offer.
            for (JsonObject line : server.rows("OrderDetail")) {
                line.addProperty("OrderDetailStatus", 2);
                line.addProperty("TimesToSendKitchenInOrder", 1);
            }
            CloudSession.startApp(server);
            // The kitchen and the item links are written after startApp, into the tablet's own
            // database, with the server's branch ID.
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', ?, 0)", server.getBranchId());
            TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
            // Turns on both options, several dishes served at a time and choosing a round to send,
            // each as a DBOption row valued '1'.
            for (String option : new String[]{"IsAllowMutilServeDishNew", "IsChooseTimeToSend"}) {
                TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES (?, ?, '1')", option, option);
            }
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
            MainActivity activity = TabletSession.startMain();
            // Looks up the table's map object ID by name, since the synced table's ID is not set
            // by this test.
            String table = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            DialogFragment tableDialog = TableDialog.open(activity.getPagerAdapter(), table);
            TabletSession.click(tableDialog.getDialog().findViewById(R.id.relRootOrderMap));
            AddOrderFragment orderScreen = activity.getPagerAdapter().getAddOrderFragment();
            DrawnScreen.draw(orderScreen.getView().getRootView(), "order-remind-kitchen");
            DrawnScreen.tap(orderScreen.getView().findViewById(R.id.viewBtnRemindKitchen));

            // The rounds dialog is found by tag in the order screen's fragment manager.
            DialogFragment rounds = (DialogFragment) orderScreen.getFragmentManager().findFragmentByTag("ChooseTimeRemindKitchenBarDialog");
            View dialog = rounds.getDialog().getWindow().getDecorView();
            DrawnScreen.draw(dialog, "remind-kitchen-rounds");
            RecyclerView numbers = dialog.findViewById(R.id.rcvTimeSendKitchen);
            // round 1 starts picked; a tap lets it go, and Remind asks for a round
            DrawnScreen.tap(numbers.getChildAt(0).findViewById(R.id.tvTimeNumber));
            DrawnScreen.tap(dialog.findViewById(R.id.dialog_key_btnRemind));
            // Remind with no round picked shows the message asking for a round and sends nothing.
            assertEquals(activity.getString(R.string.message_remind_kitchen), TabletSession.lastMessage());
            DrawnScreen.tap(numbers.getChildAt(0).findViewById(R.id.tvTimeNumber));
            ((EditText) dialog.findViewById(R.id.edServiceAmount)).setText("Quickly");
            DrawnScreen.tap(dialog.findViewById(R.id.dialog_key_btnRemind));

            // Waits until the server has stored a RemindKitchen row, then checks its order, round,
            // kitchen and note joined by "|".
            CloudSession.await(() -> !server.rows("RemindKitchen").isEmpty());
            JsonObject remind = server.rows("RemindKitchen").get(0);
            assertEquals("o1|000001|1|k1|Quickly", remind.get("OrderID").getAsString() + "|" + remind.get("OrderNo").getAsString() + "|" + remind.get("TimesToSendKitchen").getAsInt()
                    + "|" + remind.get("ListKitchenID").getAsString() + "|" + remind.get("RemindTimesDescription").getAsString());
            byte[] printed = KitchenSendTest.settled(kitchenPrinter, 0);
            DrawnScreen.drawPrint(printed, "kitchen-reminder");
            // The print starts with ESC @, which resets the printer, and GS v, the ESC/POS raster
            // image command, so the reminder is printed as an image.
            assertTrue(new String(printed, StandardCharsets.ISO_8859_1).startsWith("\u001b@\u001dv"));
            // the slip as drawn: the table and the round reminded, and the note
            View slip = activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView();
            assertEquals("Table T1: reminder 1|Quickly", ((TextView) slip.findViewById(R.id.tvServeTimesInfo)).getText()
                    + "|" + ((TextView) slip.findViewById(R.id.tvNoteReceipt)).getText());
            // titled, each value beside its title, the line's name, quantity and round on one row
            String reminder = KitchenSendAgainTest.lines(slip);
            assertTrue(reminder, reminder.matches("Remind kitchen\\|Process\\|Table T1: reminder 1\\|Order no 000001\\|.*Item name Quantity Round\\|.*"));
            // N1 on the line's row is round 1.
            assertEquals(reminder, "Ca phe den 1 N1", KitchenSendTemplatesTest.line(slip));
            TabletSession.idle();
            assertEquals(String.format(activity.getString(R.string.message_remind_kitchen_success), "1", "000001"), TabletSession.lastMessage());
            // Both order lines have a remind count of 1 after the whole-order reminder.
            assertEquals("1,1", TabletSession.value("SELECT GROUP_CONCAT(TimesToRemindKitchen) FROM OrderDetail"));

            // one line's own reminder: a tap on the line, then Remind kitchen in its popup
            RecyclerView lines = orderScreen.getView().findViewById(R.id.rvOrderDetail);
            DrawnScreen.tap(lines.getChildAt(0));
            ListView entries = TableDialog.list(TableDialog.topWindow());
            View remindLine = null;
            for (int i = 0; i < entries.getChildCount(); i++) {
                TextView name = entries.getChildAt(i).findViewById(R.id.item_detail_additional_txtName);
                if (activity.getString(R.string.common_remind_kitchen).contentEquals(name.getText())) {
                    remindLine = entries.getChildAt(i);
                }
            }
            DrawnScreen.tap(remindLine);
            // The line's reminder is the server's second row, flagged as one inventory item and
            // named by it.
            CloudSession.await(() -> server.rows("RemindKitchen").size() == 2);
            JsonObject lineRemind = server.rows("RemindKitchen").get(1);
            assertEquals("true|Ca phe den", lineRemind.get("IsEachInventoryItem").getAsBoolean() + "|" + lineRemind.get("InventoryItemName").getAsString());
            // New bytes past the first reminder show that the line's reminder printed too.
            assertTrue(KitchenSendTest.settled(kitchenPrinter, printed.length).length > printed.length);
            TabletSession.idle();
            assertEquals(String.format(activity.getString(R.string.message_remind_kitchen_order_detail_success), "Ca phe den", "1", "000001"), TabletSession.lastMessage());
            // Only the reminded line goes up to 2. Sorting makes the result "1|2" whichever row
            // comes first.
            assertEquals("1|2", TabletSession.value("SELECT GROUP_CONCAT(TimesToRemindKitchen, '|') FROM (SELECT TimesToRemindKitchen FROM OrderDetail ORDER BY TimesToRemindKitchen)"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
