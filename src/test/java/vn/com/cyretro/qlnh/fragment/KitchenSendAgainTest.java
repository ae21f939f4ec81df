package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeMap;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;

/**
 * Table B1's two iced teas sent, then the order reopened: one tea cancelled and sent prints only
 * its cancel ticket; one more tea added and sent prints a ticket of that line alone, with no second
 * cancel ticket. The same with the restaurant's server and a sync between the sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenSendAgainTest {

    @Test
    public void aSecondSendPrintsOnlyTheNewLineAndACancelOnce() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            MainActivity activity = KitchenSendTest.sendTwoTeas(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            byte[] first = KitchenSendTest.settled(kitchenPrinter, 0);
            cancelOneTeaAndSend(activity);
            byte[] second = KitchenSendTest.settled(kitchenPrinter, first.length);
            assertEquals(1, tickets(second) - tickets(first));
            DrawnScreen.drawPrint(Arrays.copyOfRange(second, first.length, second.length), "kitchen-cancel-ticket");
            // the cancel ticket as drawn: its title, each value beside its title, the line's name, quantity and unit on one row
            String cancelTicket = lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
            assertTrue(cancelTicket, cancelTicket.matches("Cancel item\\|Table name B1\\|Order no 000001\\|Order date [^|]+\\|"
                    + "Item name Quantity Unit\\|Cancelled: Tra da 1 Coc\\|"));

            // B1's order reopened, one more tea, then Send: its ticket alone
            View orderScreen = reopen(activity);
            TabletSession.click(((RecyclerView) orderScreen.findViewById(R.id.frag_order_recycleview_product)).findViewHolderForAdapterPosition(0).itemView);
            TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
            byte[] third = KitchenSendTest.settled(kitchenPrinter, second.length);
            DrawnScreen.drawPrint(Arrays.copyOfRange(third, second.length, third.length), "kitchen-ticket-second-send");
            assertEquals(1, tickets(third) - tickets(second));
            String ticket = printed(activity);
            assertEquals(ticket, ticket.indexOf("Tra da"), ticket.lastIndexOf("Tra da|1|Coc|"));
            assertEquals(ticket, "000001", TabletSession.value("SELECT group_concat(OrderNo) FROM [Order]"));
            assertEquals("0", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE IFNULL(PrintStatus, 0) = 0"));
            assertEquals("B1", TabletSession.value("SELECT TableName FROM [Order] JOIN DinningTableReference ON RefID = OrderID"));
        }
    }

    /**
     * Signed in to the restaurant's server: T1 sent with two Tra dao and a Ca phe sua, a sync, then
     * one Ca phe den added and sent prints that line alone (the sync brings back no upload of this
     * tablet over the printed mark).
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void withTheServerASecondSendAfterASyncPrintsOnlyTheNewLine() throws Exception {
        CloudStandIn server = CloudStandIn.start(0);
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            CloudSession.startApp(server);
            TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Bep chinh', ?, 0)", server.getBranchId());
            TabletSession.sql("UPDATE InventoryItem SET KitchenID = 'k1', ListKitchenID = 'k1'");
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsAllowMutilServeDishNew', '1')");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort());
            MainActivity activity = TabletSession.startMain();
            String table = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            TabletSession.click(TabletSession.findTagged(activity.getPagerAdapter().getMapFragment().getView(), R.id.view_key_mapobject_id, table));
            View orderScreen = activity.getPagerAdapter().getAddOrderFragment().getView();
            for (String dish : new String[]{"Tra dao", "Tra dao", "Ca phe sua"}) {
                TabletSession.click(dish(orderScreen, dish));
            }
            TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
            byte[] first = KitchenSendTest.settled(kitchenPrinter, 0);
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());

            orderScreen = reopen(activity, table);
            TabletSession.click(dish(orderScreen, "Ca phe den"));
            TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
            byte[] second = KitchenSendTest.settled(kitchenPrinter, first.length);
            assertEquals(1, tickets(second) - tickets(first));
            String ticket = printed(activity);
            assertTrue(ticket, ticket.contains("Ca phe den|1|") && !ticket.contains("Tra dao") && !ticket.contains("Ca phe sua"));
            // the order is kept at the server
            assertEquals(TabletSession.value("SELECT OrderID FROM [Order]"), server.rows("Order").get(0).get("OrderID").getAsString());
        } finally {
            server.stop();
        }
    }

    /**
     * The main screen made again from its saved state (as Android does when a system setting such
     * as the font size changes), then B1's tea sent: one ticket.
     */
    @Test
    public void aSendAfterTheMainScreenIsMadeAgainPrintsOneTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFromLogin", true)).setup().visible();
            main.recreate();
            TabletSession.idle();
            MapContainerFragment mapPage = main.get().getPagerAdapter();
            TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
            View orderScreen = mapPage.getAddOrderFragment().getView();
            TabletSession.click(dish(orderScreen, "Tra da"));
            TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
            assertEquals(1, tickets(KitchenSendTest.settled(kitchenPrinter, 0)));
        }
    }

    /** B1's order reopened, one of the two teas cancelled for a reason, then Send. */
    static void cancelOneTeaAndSend(MainActivity activity) throws Exception {
        TabletSession.sql("INSERT INTO CancelReason (CancelReasonID, CancelReasonName, TypeCancelReason, BranchID) VALUES ('cr1', 'Het hang', 1, 'b1')");
        View orderScreen = reopen(activity);
        TabletSession.click(((RecyclerView) orderScreen.findViewById(R.id.rvOrderDetail)).getChildAt(0).findViewById(R.id.item_detail_bill_imgMenu));
        ListView rowMenu = TableDialog.list(TableDialog.topWindow());
        rowMenu.performItemClick(rowMenu.getChildAt(0), 0, 0);
        TabletSession.idle();
        View cancel = TableDialog.topWindow();
        TabletSession.click(((ListView) cancel.findViewById(R.id.dialog_question_delete_order_listview)).getChildAt(0));
        TabletSession.click(cancel.findViewById(R.id.ivMinus));
        TabletSession.click(cancel.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
    }

    static View reopen(MainActivity activity) throws Exception {
        return reopen(activity, "t1");
    }

    private static View reopen(MainActivity activity, String table) throws Exception {
        MapContainerFragment mapPage = activity.getPagerAdapter();
        TabletSession.click(TableDialog.open(mapPage, table).getDialog().findViewById(R.id.relRootOrderMap));
        return mapPage.getAddOrderFragment().getView();
    }

    /** The texts shown in the view, those side by side on one line, each line followed by a bar. */
    public static String lines(View view) {
        TreeMap<Integer, StringBuilder> lines = new TreeMap<>();
        shown(view, 0, lines);
        StringBuilder out = new StringBuilder();
        for (StringBuilder line : lines.values()) {
            out.append(line.toString().trim()).append('|');
        }
        return out.toString();
    }

    private static void shown(View view, int top, TreeMap<Integer, StringBuilder> lines) {
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.computeIfAbsent(top, at -> new StringBuilder()).append(' ').append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), top + ((ViewGroup) view).getChildAt(i).getTop(), lines);
        }
    }

    /** The menu's tile of the dish named. */
    static View dish(View orderScreen, String name) {
        RecyclerView menu = orderScreen instanceof RecyclerView ? (RecyclerView) orderScreen : orderScreen.findViewById(R.id.frag_order_recycleview_product);
        for (int i = 0; i < menu.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder("|");
            texts(menu.getChildAt(i), texts);
            if (texts.indexOf("|" + name + "|") >= 0) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not on the menu");
    }

    static int tickets(byte[] sent) {
        return new String(sent, StandardCharsets.ISO_8859_1).split("\u001b@\u001dv", -1).length - 1;
    }

    /** The texts of the ticket the print screen drew last, each followed by a bar. */
    private static String printed(MainActivity activity) {
        StringBuilder texts = new StringBuilder();
        texts(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot), texts);
        return texts.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
