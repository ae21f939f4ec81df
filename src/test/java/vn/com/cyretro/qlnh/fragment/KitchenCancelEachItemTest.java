/*
 * Sends an order of two teas to a kitchen printer that listens on a local port, then cancels one
 * tea and sends again, checking the ticket drawn at each step. The printer listener gathers every
 * byte printed. Each later read is sliced from the earlier length, so the cancel ticket is checked
 * apart from the first ticket. The ticket helper reads the print fragment's root layout as one
 * string whose lines are joined by "|".
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;

/**
 * KitchenSendAgainTest's cancel with the kitchen's printer set to print each item on its own
 * ticket.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenCancelEachItemTest {

    @Test
    public void aCancelledLinePrintsATitledLabelledTicketOfItsOwn() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort(), false);
            MainActivity activity = KitchenSendTest.order(R.id.viewBtnSendKitchen, 0, 0);
            // Waits for the kitchen printer's output past byte 0, so the first send is fully
            // received before the ticket on screen is read.
            byte[] first = KitchenSendTest.settled(kitchenPrinter, 0);
            String processTicket = ticket(activity);
            assertTrue(processTicket, processTicket.matches("Process - Table B1\\|Order no 000001\\|Order date [^|]+\\|Waiter employee Nguyen An\\|Tra da: 2 Coc\\|"));

            KitchenSendAgainTest.cancelOneTeaAndSend(activity);
            // second holds everything printed so far. The copy from first.length onward is the
            // cancel ticket alone.
            byte[] second = KitchenSendTest.settled(kitchenPrinter, first.length);
            DrawnScreen.drawPrint(Arrays.copyOfRange(second, first.length, second.length), "kitchen-each-item-cancel-ticket");
            // the cancel ticket as drawn: its title, each value beside its title, then the line
            String cancelTicket = ticket(activity);
            // Only the cancelled tea appears, with its count of 1 out of the 2 sent.
            assertTrue(cancelTicket, cancelTicket.matches("Cancel item - Table B1\\|Order no 000001\\|Order date [^|]+\\|Cancelled: Tra da: 1 Coc\\|"));
        }
    }

    private static String ticket(MainActivity activity) {
        // The print fragment is looked up by tag each time, so whichever ticket was laid out last
        // is the one read.
        return KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
    }
}
