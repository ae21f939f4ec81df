package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * KitchenSendTest's send and reprint under the same print setting (this device's printers) with
 * the restaurant's default options.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenSendOneDishAtATimeTest {

    /**
     * With the restaurant's default options (one dish served at a time) the send prints its
     * kitchen ticket: the dishes are sent, the order moved to V1 and sent again, and the history's
     * reprint is kept; one ticket reaches the kitchen's printer.
     */
    @Test
    public void withOneDishServedAtATimeTheSendPrintsItsTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MainActivity activity = KitchenSendTest.sendTwoTeas(kitchenPrinter.getPort());
            assertEquals("2", TabletSession.value("SELECT OrderDetailStatus FROM OrderDetail WHERE ItemName = 'Tra da'"));
            KitchenOrderChangeTest.moveToV1AndSend(activity);
            DialogFragment history = KitchenSendTest.reprintFromTheHistory(activity, "t3", 2);
            TextView change = history.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.tvInfoChange);
            // the send and the move (newest first), each read against the order as it now stands
            DrawnScreen.assertOnScreen(change);
            assertEquals("Table changed From: B1. To: V1", change.getText().toString());

            assertEquals(activity.getString(R.string.reprint_kitchen_label_send_kitchenbar_success), TabletSession.lastMessage());
            assertEquals("1", TabletSession.value("SELECT MAX(ReprintCount) FROM OrderHistory"));
            assertEquals(1, KitchenSendAgainTest.tickets(KitchenSendTest.settled(kitchenPrinter, 0)));
        }
    }
}
