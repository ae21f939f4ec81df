package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.fragment.reservation.IncomingGuestTest;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The Not sent page of the send history (More's reprint entry in the table dialog), in a class of
 * its own: a second test in KitchenSendTest's JVM would see this one's screens answer its events.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListOrderNotSendKitchenBarFragmentTest {

    /** An order saved on t1, never sent, is a row of the history's Not sent page with its lines; the row's send prints them. */
    @Test
    public void notSentPageListsASavedOrderAndSendsIt() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder, KitchenID, ListKitchenID)"
                    + " VALUES ('i3', 'Ca phe', 'CP', 'c1', 5, 20000, 'Coc', 3, 'k1', 'k1')");
            // saved on the table, not sent: its lines stay unsent
            MainActivity activity = KitchenSendTest.order(R.id.viewBtnSave, 0, 0, 1);
            DialogFragment tableDialog = TableDialog.open(activity.getPagerAdapter(), "t1");
            TableDialog.pick(tableDialog, OrderButtonType.RE_PRINT_SEND_KITCHEN);
            DialogFragment history = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendKitChenBarHistoryDialog");
            View window = history.getDialog().getWindow().getDecorView();
            assertEquals(0, ((ViewPager) window.findViewById(R.id.viewpager)).getCurrentItem());
            RecyclerView notSent = history.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcvNotSendKitchenBar);
            CloudSession.await(() -> notSent.getChildCount() > 0);
            assertEquals(1, notSent.getChildCount());
            View row = notSent.getChildAt(0);
            assertTrue(((TextView) row.findViewById(R.id.tvTitle)).getText().toString().contains("B1"));
            assertEquals("Ca phe, Tra da", ((TextView) row.findViewById(R.id.tvContentDetail)).getText().toString());
            DrawnScreen.draw(window, "send_kitchen_bar_not_sent");
            DrawnScreen.tap(row.findViewById(R.id.tvSendKitchenBar));
            // the ticket reaches the kitchen's printer, the lines are sent and the row leaves the page
            assertTrue(KitchenSendTest.settled(kitchenPrinter, 0).length > 1000);
            assertEquals("0", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderDetailStatus = 1"));
            assertEquals("2", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderDetailStatus = 2"));
            // the send is kept in the history (written once printed)
            CloudSession.await(() -> !"0".equals(TabletSession.value("SELECT COUNT(*) FROM SendKitchenHistory")));
            assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM SendKitchenHistory"));
            assertEquals(0, notSent.getChildCount());
        }
    }

    /**
     * Today's booking with a dish not sent (its line with no kitchen of its own, as the booking
     * screen saves it; the restaurant's day starting at midnight) is a row of the page; its send
     * prints the booking's kitchen ticket.
     */
    @Test
    public void aBookingsDishSentFromThePagePrintsItsTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue, BranchID) VALUES ('o1', 'StartTimeAsInt', '0', 'b1')");
            IncomingGuestTest.booking("k1", "Anh Minh", "+0 day", "19:00:00");
            TabletSession.sql("INSERT INTO BookingDetail (BookingDetailID, BookingID, ItemID, ItemName, UnitName, Quantity, BookingDetailStatus, InventoryItemType, SortOrder) VALUES ('d1', 'k1', 'i2', 'Tra da', 'Coc', 1, 1, 5, 1)");
            MainActivity activity = TabletSession.startMain();
            // B1's order saved: its table dialog's More opens the history
            TableDialog.saveOrder(activity.getPagerAdapter(), "t1");
            TableDialog.pick(TableDialog.open(activity.getPagerAdapter(), "t1"), OrderButtonType.RE_PRINT_SEND_KITCHEN);
            DialogFragment history = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendKitChenBarHistoryDialog");
            RecyclerView notSent = history.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcvNotSendKitchenBar);
            CloudSession.await(() -> notSent.getChildCount() > 0);
            View row = notSent.getChildAt(0);
            assertTrue(((TextView) row.findViewById(R.id.tvTitle)).getText().toString().contains("Anh Minh"));
            DrawnScreen.tap(row.findViewById(R.id.tvSendKitchenBar));
            byte[] sent = KitchenSendTest.settled(kitchenPrinter, 0);
            assertEquals(1, KitchenSendAgainTest.tickets(sent));
            DrawnScreen.drawPrint(sent, "kitchen-booking-ticket");
            String ticket = KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
            assertTrue(ticket, ticket.contains("|Guests 4|Customer name Anh Minh|") && ticket.endsWith("|Tra da 1 Coc|"));
        }
    }
}
