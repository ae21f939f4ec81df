package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;

/**
 * KitchenSendTest's send with the kitchen's printer on 58 mm paper and on templates 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenSendTemplatesTest {

    /**
     * The kitchen's printer on 58 mm paper, then on 80 mm with template 3, then on 58 mm with
     * template 3 and each item on its own ticket: each ticket reads titled, each value beside its
     * title, and the line's name and quantity on one row under the column titles.
     */
    @Test
    public void onK58AndOnTemplate3TheTicketReadsTitledWithTheLineOnOneRow() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort(), true, PageType.K58, PrintTemplate.PRINT_TEMPLATE_2);
            MainActivity activity = KitchenSendTest.order(R.id.viewBtnSendKitchen, 0, 0);
            byte[] sent = KitchenSendTest.settled(kitchenPrinter, 0);
            DrawnScreen.drawPrint(sent, "kitchen-ticket-k58");
            assertTitled(activity, "Process\\|Table name B1\\|", "Tra da 2");

            Object[][] printers = {{true, PageType.K80, "Process\\|Table name B1\\|"}, {false, PageType.K58, "Process - Table B1\\|"}};
            for (Object[] printer : printers) {
                KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort(), (boolean) printer[0], (PageType) printer[1], PrintTemplate.PRINT_TEMPLATE_3);
                View orderScreen = KitchenSendAgainTest.reopen(activity);
                TabletSession.click(((RecyclerView) orderScreen.findViewById(R.id.frag_order_recycleview_product)).findViewHolderForAdapterPosition(0).itemView);
                TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
                int before = sent.length;
                sent = KitchenSendTest.settled(kitchenPrinter, before);
                DrawnScreen.drawPrint(Arrays.copyOfRange(sent, before, sent.length), "kitchen-ticket-template-3-" + printer[1]);
                assertTitled(activity, (String) printer[2], "Tra da 1");
            }
        }
    }

    /**
     * The kitchen's printer on 80 mm with template 2 and its option to number the dishes: the
     * line reads with its number, and the item name's title stands over the item's name.
     */
    @Test
    public void onTemplate2TheNumberedLineSitsUnderItsTitles() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort(), true, PageType.K80, PrintTemplate.PRINT_TEMPLATE_2);
            for (String key : new String[]{"KEY_PRINT_ORDER_DATA_SETTING", "CACHED_LIST_PRINT_INFO"}) {
                CachedPreferences.getInstance().putString(key, CachedPreferences.getInstance().getString(key, "").replace("\"isDisplayFoodIndexKitchen\":false", "\"isDisplayFoodIndexKitchen\":true"));
            }
            MainActivity activity = KitchenSendTest.order(R.id.viewBtnSendKitchen, 0, 0);
            DrawnScreen.drawPrint(KitchenSendTest.settled(kitchenPrinter, 0), "kitchen-ticket-template-2-numbered");
            View ticket = activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView();
            assertEquals(KitchenSendAgainTest.lines(ticket), "1 Tra da 2", line(ticket));
            View title = ((ViewGroup) ticket.findViewById(R.id.frag_layout_title_listview)).getChildAt(2);
            View name = ticket.findViewById(R.id.tvItemName);
            assertEquals(right(title) - title.getWidth(), right(name) - name.getWidth());
        }
    }

    /**
     * Kitchen rounds on (IsChooseTimeToSend): Tra da put in round 1 by a finger on Time and sent on
     * template 1, then a combo added (to round 2, as the order was sent) and sent on template 3:
     * each ticket's titles read with the round column, the line's name, quantity (unit) and round on
     * one row, and the combo's dishes beneath it, their quantities in the quantity column.
     */
    @Test
    public void roundsPrintInTheirColumnWithTheComboItemsBeneath() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew", "IsChooseTimeToSend");
            TabletSession.sql("INSERT INTO InventoryItem (InventoryItemID, InventoryItemName, InventoryItemCode, InventoryItemCategoryID, InventoryItemType, Price, UnitName, SortOrder, KitchenID, ListKitchenID) VALUES ('i3', 'Combo trua', 'CT', 'c1', 4, 60000, 'Suat', 3, 'k1', 'k1')");
            TabletSession.sql("INSERT INTO InventoryItemMaterial (InventoryItemMaterialID, InventoryItemID, ChildItemID, InventoryItemName, UnitName, Quantity, Price, SortOrder) VALUES ('m1', 'i3', 'i1', 'Pho bo', 'Bat', 1, 0, 1), ('m2', 'i3', 'i2', 'Tra da', 'Coc', 1, 0, 2)");
            MainActivity activity = TabletSession.startMain();
            TabletSession.click(TabletSession.findTagged(activity.getPagerAdapter().getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
            View orderScreen = activity.getPagerAdapter().getAddOrderFragment().getView();
            byte[] sent = {};
            Object[][] rounds = {{"Drink", "Tra da", PrintTemplate.PRINT_TEMPLATE_1, "Unit Round", "Tra da 1 Coc N1"},
                    {"Combo", "Combo trua", PrintTemplate.PRINT_TEMPLATE_3, "Round", "Combo trua 1 N2"}};
            for (int round = 1; round <= rounds.length; round++) {
                Object[] dish = rounds[round - 1];
                KitchenSendTest.saveKitchenPrinter(kitchenPrinter.getPort(), true, PageType.K80, (PrintTemplate) dish[2]);
                orderScreen = round == 1 ? orderScreen : KitchenSendAgainTest.reopen(activity);
                TabletSession.click(KitchenSendAgainTest.dish(orderScreen.findViewById(R.id.rvMasterCategory), (String) dish[0]));
                TabletSession.click(KitchenSendAgainTest.dish(orderScreen, (String) dish[1]));
                if (round == 1) {
                    DrawnScreen.touch(orderScreen.findViewById(R.id.viewBtnTime));
                    TabletSession.idle();
                }
                assertEquals("Time " + round + "|", KitchenSendAgainTest.lines(orderScreen.findViewById(R.id.viewSetTimeSendKitchen)));
                TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
                int before = sent.length;
                sent = KitchenSendTest.settled(kitchenPrinter, before);
                View ticket = activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView();
                String text = KitchenSendAgainTest.lines(ticket);
                assertTrue(text, text.contains("|Item name Quantity " + dish[3] + "|" + dish[4] + "|"));
                assertEquals(text, dish[4], line(ticket));
                if (round == 2) {
                    DrawnScreen.drawPrint(Arrays.copyOfRange(sent, before, sent.length), "kitchen-ticket-rounds");
                    assertTrue(text, text.endsWith("|Combo trua 1 N2|Pho bo 1|Tra da 1|"));
                    TextView child = ticket.findViewById(R.id.tvChildQuantity);
                    assertEquals(right(ticket.findViewById(R.id.tvQuantity)), right(child));
                }
            }
        }
    }

    /** The view's right edge in its window. */
    private static int right(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] + view.getWidth();
    }

    /** The ticket drawn last reads its title and values as given, then the line given on one row. */
    private static void assertTitled(MainActivity activity, String title, String line) {
        View ticket = activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView();
        String text = KitchenSendAgainTest.lines(ticket);
        assertTrue(text, text.matches(title + "Order no 000001\\|Order date [^|]+\\|Waiter employee Nguyen An\\|Item name Quantity\\|.*"));
        assertEquals(text, line, line(ticket));
    }

    /** The texts shown beside the ticket's first item name, each on the name's baseline. */
    static String line(View ticket) {
        TextView name = ticket.findViewById(R.id.tvItemName);
        ViewGroup row = (ViewGroup) name.getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView && row.getChildAt(i).getVisibility() == View.VISIBLE && ((TextView) row.getChildAt(i)).length() > 0) {
                TextView cell = (TextView) row.getChildAt(i);
                assertEquals(name.getTop() + name.getBaseline(), cell.getTop() + cell.getBaseline());
                shown.append(' ').append(cell.getText());
            }
        }
        return shown.toString().trim();
    }
}
