package vn.com.cyretro.qlnh.module.selfbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnh.module.selfbooking.SelfBookingActivityTest.selfOrder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.fragment.KitchenSendAgainTest;
import vn.com.cyretro.qlnh.fragment.KitchenSendTest;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivityTest;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A self-order taken into one of a table's orders, in a JVM of its own: after the other
 * self-order tests in the same JVM, the order's lines were read back from the server before its
 * kitchen ticket printed (state left by them was not found).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SelfOrderIntoAnOrderTest {

    /**
     * A guest's self-order from a table where two orders are served: Accept asks which order takes
     * it; its rows read each order's number, table, guests and amount, and the one a finger picks
     * gets the self-order's lines (drawn to target/screens/self-order-choose-order.png): its kitchen
     * ticket holds them alone, and the order keeps them, sent, with their sum, here and at the server.
     */
    @Test
    public void aSelfOrderAtATableWithTwoOrdersGoesToTheOnePicked() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            CloudSession.order(cloud, "o1", "000001", "T2");
            CloudSession.order(cloud, "o2", "000002", "T2");
            for (JsonObject line : cloud.rows("OrderDetail")) { // both orders' lines already sent and printed
                line.addProperty("OrderDetailStatus", 2);
                line.addProperty("PrintStatus", true);
                cloud.put("OrderDetail", "OrderDetailID", line);
            }
            selfOrder(cloud, "s1", "T2");
            JsonObject self = cloud.rows("OrderOnline").get(0);
            self.addProperty("TableRef", "[{\"MapObjectID\":\"" + cloud.rows("DinningTableReference").get(0).get("MapObjectID").getAsString() + "\"}]");
            cloud.put("OrderOnline", "OrderOnlineID", self);
            CloudSession.startApp(cloud);
            GrabOrderActivityTest.kitchen(cloud, kitchenPrinter);
            TabletSession.startMain();
            SelfBookingActivity screen = Robolectric.buildActivity(SelfBookingActivity.class).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(((RecyclerView) screen.findViewById(R.id.rvData)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parentView));
            TabletSession.idle();
            DrawnScreen.tap(screen.findViewById(R.id.btnAccept));
            TabletSession.idle();
            ChooseOrderForSelfBookingDialog chooser = null;
            for (androidx.fragment.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                chooser = chooser != null ? chooser : (ChooseOrderForSelfBookingDialog) fragment.getChildFragmentManager().findFragmentByTag("ChooseOrderForSelfBookingDialog");
            }
            View window = chooser.getDialog().getWindow().getDecorView();
            DrawnScreen.draw(window, "self-order-choose-order");
            assertEquals(java.util.Arrays.asList("T2", "000001 Table name T2 Guests 2 70,000", "000002 Table name T2 Guests 2 70,000",
                    "Close Accept"), DrawnScreen.lines(window));
            RecyclerView orders = window.findViewById(R.id.rvData);
            DrawnScreen.touch(orders.getChildAt(1).findViewById(R.id.layoutRoot));
            TabletSession.idle();
            assertTrue(orders.getChildAt(1).findViewById(R.id.ivCheck).isShown());
            DrawnScreen.tap(window.findViewById(R.id.tvAccept));
            // the ticket holds the self-order's two lines; the order picked keeps them here, sent, with their sum
            CloudSession.await(() -> { MobileSession.settle(); return kitchenPrinter.bytes().length > 0; });
            KitchenSendTest.settled(kitchenPrinter, 0);
            String ticket = KitchenSendAgainTest.lines(screen.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView());
            assertTrue(ticket, ticket.matches("Process\\|Table name T2\\|Order no 000002\\|Order date [^|]+\\|Waiter employee Cashier\\|Guests 2"
                    + "\\|Item name Quantity Unit\\|Ca phe den 1 Cup\\|Ca phe sua 2 Cup\\|"));
            assertEquals("4 140000", TabletSession.value("SELECT COUNT(*) || ' ' || CAST(MAX(O.TotalAmount) AS INT) FROM OrderDetail D"
                    + " JOIN [Order] O ON O.OrderID = D.OrderID WHERE D.OrderID = 'o2' AND D.OrderDetailStatus = 2"));
            // and at the server, with the self-order's two lines added
            CloudSession.await(() -> { MobileSession.settle(); return cloud.rows("OrderDetail").size() == 6; });
            long o2Lines = cloud.rows("OrderDetail").stream().filter(line -> line.get("OrderID").getAsString().equals("o2")
                    && line.get("OrderDetailStatus").getAsInt() == 2).count();
            assertEquals(4, o2Lines);
            assertEquals(140000, cloud.rows("Order").stream().filter(order -> order.get("OrderID").getAsString().equals("o2"))
                    .findFirst().get().get("TotalAmount").getAsDouble(), 0);
        } finally {
            cloud.stop();
        }
    }
}
