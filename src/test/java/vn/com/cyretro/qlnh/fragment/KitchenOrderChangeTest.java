/*
 * Drives the order screen and the booking calendar through sends whose later change prints an
 * order-change ticket on the kitchen printer. Each test sends once and reads the listener's bytes.
 * It then makes the change and sends again. The count of tickets in the later bytes, minus the
 * earlier count, must be exactly one. The two helpers do the UI steps: one moves a sent order from
 * B1 to a new table V1, and one opens today's booking's order from the calendar and either picks a
 * dish or sets the guests to 6, then saves.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.ReversationActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.fragment.reservation.IncomingGuestTest;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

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
            // Sends two teas to the kitchen with the order-change option on, so the later table
            // move has a saved order to compare against.
            MainActivity activity = KitchenSendTest.sendTwoTeas(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew", "IsSaveDataForChangeOrder");
            byte[] first = KitchenSendTest.settled(kitchenPrinter, 0);
            moveToV1AndSend(activity);
            byte[] second = KitchenSendTest.settled(kitchenPrinter, first.length);
            // The difference of ticket counts must be exactly one, so the move prints only the
            // change ticket and does not resend the dishes.
            assertEquals(1, KitchenSendAgainTest.tickets(second) - KitchenSendAgainTest.tickets(first));
            DrawnScreen.drawPrint(Arrays.copyOfRange(second, first.length, second.length), "kitchen-order-change-ticket");
            String ticket = KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
            // The change ticket names both tables, the old B1 and the new V1 picked in
            // moveToV1AndSend.
            assertTrue(ticket, ticket.matches("Edit order\\|Order no 000001\\|Order date [^|]+\\|Table changed\\|From: B1\\|To: V1\\|"));
        }
    }

    /**
     * A booking (the server's copy marked changed, as the sync stores it) with the kitchen printer
     * showing the guests and the setting to send the kitchen on a change: in its order from the
     * calendar a dish is picked and Save sends it; then the guests go from 4 to 6 and Save prints
     * the order-change ticket alone.
     */
    @Test
    public void aBookingsGuestsChangedAfterASendPrintTheOrderChangeTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew", "IsSaveDataForChangeOrder");
            // Reads the cached print setting and turns on the guest count for the first kitchen's
            // print info. It then stores the setting back as JSON under
            // KEY_PRINT_ORDER_DATA_SETTING.
            PrintOrderDataSettingCache setting = PrintOrderUtils.getCachedOrderDataSetting();
            setting.getListPrintDataKitchen().get(0).getPrintInfo().setmIsDisplayGuessQuantityOneTicket(true);
            CachedPreferences.getInstance().putString("KEY_PRINT_ORDER_DATA_SETTING", GsonHelper.getDefaultGson().toJson(setting));
            // Sets the preference that sends to the kitchen when an order changes, so Save alone
            // prints in both calls below.
            CachedPreferences.getInstance().putBoolean("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER", true);
            IncomingGuestTest.booking("k1", "Anh Minh", "+0 day", "19:00:00");
            TabletSession.sql("UPDATE Booking SET IsBookingChanged = 1");
            MainActivity activity = TabletSession.startMain();
            // The first Save picks a dish. Exactly one ticket must come out of it before the
            // guests change.
            bookingsOrder(false);
            byte[] first = KitchenSendTest.settled(kitchenPrinter, 0);
            assertEquals(1, KitchenSendAgainTest.tickets(first));
            // The second Save changes the guests from the booking's 4 to 6, so the ticket shows
            // To: 6 (+2), since 6 - 4 = 2.
            bookingsOrder(true);
            byte[] second = KitchenSendTest.settled(kitchenPrinter, first.length);
            assertEquals(1, KitchenSendAgainTest.tickets(second) - KitchenSendAgainTest.tickets(first));
            DrawnScreen.drawPrint(Arrays.copyOfRange(second, first.length, second.length), "kitchen-booking-guests-changed");
            String ticket = KitchenSendAgainTest.lines(activity.getSupportFragmentManager().findFragmentByTag("PrintOrderParentFragment").getView().findViewById(R.id.lnRoot));
            assertTrue(ticket, ticket.matches("Edit reservation\\|Order date [^|]+\\|Booking time [^|]+\\|Customer name Anh Minh\\|Customer tel 0900000001\\|"
                    + "Guests changed\\|From: 4\\|To: 6 \\(\\+2\\)\\|"));
        }
    }

    /** Today's booking's Order in the calendar: the menu's first dish picked, or its guests typed as 6; then Save. */
    private static void bookingsOrder(boolean sixGuests) throws Exception {
        // Builds a new calendar activity on each call, so the second call reads the booking as the
        // first call saved it.
        ReversationActivity calendar = Robolectric.buildActivity(ReversationActivity.class).setup().visible().get();
        TabletSession.idle();
        LinearLayout day = calendar.findViewById(R.id.llDay);
        ((ScrollView) calendar.findViewById(R.id.scMain)).scrollTo(0, day.getChildAt(19).getTop());
        TabletSession.idle();
        // The top window after tapping the shown more button is the booking's menu, and its entry
        // 0 is picked.
        DrawnScreen.tap(ReversationDayFragmentTest.shownMore(calendar.getWindow().getDecorView()));
        ListView bookingMenu = TableDialog.list(TableDialog.topWindow());
        bookingMenu.performItemClick(bookingMenu.getChildAt(0), 0, 0);
        TabletSession.idle();
        // The order screen opened from the booking lives in the calendar's own fragment manager,
        // under frag_order_first_root.
        Fragment order = calendar.getSupportFragmentManager().findFragmentById(R.id.frag_order_first_root);
        if (sixGuests) {
            DrawnScreen.tap(order.getView().findViewById(R.id.viewBtnCustomer));
            // The guest keypad is a dialog in the order fragment's child fragment manager, found
            // by its tag.
            View keypad = ((DialogFragment) order.getChildFragmentManager().findFragmentByTag("KeyboardNumberPersonDialog")).getDialog().getWindow().getDecorView();
            // Clear comes before 6 so the count entered is 6 alone.
            DrawnScreen.tap(keypad.findViewById(R.id.dialog_key_btnKeyClear));
            DrawnScreen.tap(keypad.findViewById(R.id.dialog_key_btnKey6));
            DrawnScreen.tap(keypad.findViewById(R.id.dialog_key_btnAccept));
        } else {
            GridView menu = order.getView().findViewById(R.id.frag_order_recycleview_product);
            // Picks the menu grid's first dish with its own item ID. idle then lets the line be
            // added before Save.
            menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
            TabletSession.idle();
        }
        DrawnScreen.tap(order.getView().findViewById(R.id.viewBtnSave));
    }

    /** The sent order reopened, moved from B1 to a new table V1 in the order screen's table picker, and sent again. */
    static void moveToV1AndSend(MainActivity activity) throws Exception {
        // Adds V1 as MapObject t3 in area a1, so the table picker has a free table to move to.
        TabletSession.sql("INSERT INTO MapObject (MapObjectID, AreaID, MapObjectName, MapObjectType, LeftPosition, TopPosition, Width, Height, TemplateID, Capacity) VALUES ('t3', 'a1', 'V1', 1, 50, 250, 80, 80, 1, 6)");
        View orderScreen = KitchenSendAgainTest.reopen(activity);
        DrawnScreen.touch(orderScreen.findViewById(R.id.viewTableSelector));
        TabletSession.idle();
        // The table picker is a dialog under the order fragment's child fragment manager, found by
        // its tag.
        View picker = ((DialogFragment) activity.getPagerAdapter().getAddOrderFragment().getChildFragmentManager().findFragmentByTag("AddOrderSelectTableDialog")).getDialog().getWindow().getDecorView();
        // B1 unticked, V1 ticked, Accept
        for (View key : new View[]{TabletSession.findTagged(picker, R.id.view_key_mapobject_id, "t1"),
                TabletSession.findTagged(picker, R.id.view_key_mapobject_id, "t3"), picker.findViewById(R.id.dialog_key_btnAccept)}) {
            DrawnScreen.touch(key);
            TabletSession.idle();
        }
        // Send only after Accept, so the order carries V1 when it goes to the kitchen.
        TabletSession.click(orderScreen.findViewById(R.id.viewBtnSendKitchen));
    }
}
