package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * The order-change ticket from the order screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenOrderChangeTest {

    /**
     * With the option to keep order changes on: B1's order sent, reopened, moved to table V1 in the
     * order screen's table picker, then Send prints the order-change ticket to the dish's kitchen.
     */
    @Test
    public void aTableChangedAfterASendPrintsTheOrderChangeTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MainActivity activity = KitchenSendTest.sendTwoTeas(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew", "IsSaveDataForChangeOrder");
            byte[] first = KitchenSendTest.settled(kitchenPrinter, 0);
            moveToV1AndSend(activity);
            byte[] second = KitchenSendTest.settled(kitchenPrinter, first.length);
            assertEquals(1, KitchenSendAgainTest.tickets(second) - KitchenSendAgainTest.tickets(first));
            DrawnScreen.drawPrint(Arrays.copyOfRange(second, first.length, second.length), "kitchen-order-change-ticket");
            String ticket = KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
            assertTrue(ticket, ticket.matches("Edit order\\|Order no 000001\\|Order date [^|]+\\|Table changed\\|From: B1\\|To: V1\\|"));
        }
    }

    /** The sent order reopened, moved from B1 to a new table V1 in the order screen's table picker, and sent again. */
    static void moveToV1AndSend(MainActivity activity) throws Exception {
        TabletSession.sql("INSERT INTO MapObject (MapObjectID, AreaID, MapObjectName, MapObjectType, LeftPosition, TopPosition, Width, Height, TemplateID, Capacity) VALUES ('t3', 'a1', 'V1', 1, 50, 250, 80, 80, 1, 6)");
        View orderScreen = KitchenSendAgainTest.reopen(activity);
        DrawnScreen.touch(orderScreen.findViewById(R.id.viewTableSelector));
        TabletSession.idle();
        View picker = ((DialogFragment) activity.getPagerAdapter().getAddOrderFragment().getChildFragmentManager().findFragmentByTag("AddOrderSelectTableDialog")).getDialog().getWindow().getDecorView();
        // B1 unticked, V1 ticked, Accept
        for (View key : new View[]{TabletSession.findTagged(picker, R.id.view_key_mapobject_id, "t1"),
                TabletSession.findTagged(picker, R.id.view_key_mapobject_id, "t3"), picker.findViewById(R.id.dialog_key_btnAccept)}) {
            DrawnScreen.touch(key);
            TabletSession.idle();
        }
        TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
    }
}
