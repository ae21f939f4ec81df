/*
 * Checks that Send all on the not-sent page of the send history prints one kitchen ticket per
 * table and then moves both sends to the Sent page. Two orders are saved on t1 and t2, and t1's
 * table dialog opens the history dialog through the re-print/send action. The started send-all
 * service intent is then run by hand. The printer listener's bytes are polled until two tickets
 * arrive, and afterwards the database, the emptied not-sent list and the Sent page's titles are
 * checked.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.appservice.SendAllOrderKitchenBarIntentService;
import vn.com.cyretro.qlnh.dialog.TableDialog;
import vn.com.cyretro.qlnh.enums.OrderButtonType;

/**
 * Send all on the Not sent page of the send history: orders saved on B1 and B2, never sent, each
 * print their ticket on the kitchen's printer
 * and are then listed on the Sent page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendAllKitchenBarTest {

    @Test
    public void sendAllPrintsEachTablesTicket() throws Exception {
        try (NetworkPrinterListener kitchenPrinter = new NetworkPrinterListener()) {
            // The kitchen printer is set to the listener's port, with the option name passed as
            // given, before the main screen starts, so the send reads this setting.
            KitchenSendTest.kitchen(kitchenPrinter.getPort(), "IsAllowMutilServeDishNew");
            MainActivity activity = TabletSession.startMain();
            TableDialog.saveOrder(activity.getPagerAdapter(), "t1");
            TableDialog.saveOrder(activity.getPagerAdapter(), "t2");
            DialogFragment tableDialog = TableDialog.open(activity.getPagerAdapter(), "t1");
            TableDialog.pick(tableDialog, OrderButtonType.RE_PRINT_SEND_KITCHEN);
            DialogFragment history = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendKitChenBarHistoryDialog");
            View notSentPage = history.getChildFragmentManager().getFragments().get(0).getView();
            RecyclerView notSent = notSentPage.findViewById(R.id.rcvNotSendKitchenBar);
            // The list binds its rows only after the main looper runs, so it is idled up to 20
            // times until two rows show; the assertion below reports a shortfall.
            for (int i = 0; i < 20 && notSent.getChildCount() < 2; i++) TabletSession.idle();
            assertEquals(2, notSent.getChildCount());
            DrawnScreen.tap(notSentPage.findViewById(R.id.tvSendAllOrder));
            // the service runs on its own worker thread, as Android runs it
            Intent sendAll = shadowOf(activity).getNextStartedService();
            // Each getNextStartedService call takes the next queued intent, so services started
            // earlier by the screen are skipped until the send-all one is reached.
            while (!SendAllOrderKitchenBarIntentService.class.getName().equals(sendAll.getComponent().getClassName())) {
                sendAll = shadowOf(activity).getNextStartedService();
            }
            // startCommand passes flags 0 and start id 1 to the created service, which hands the
            // intent on for the send.
            Robolectric.buildService(SendAllOrderKitchenBarIntentService.class, sendAll).create().startCommand(0, 1);
            // a ticket for each table: ESC @ then its raster image, twice (frames draw as time passes)
            int tickets = 0;
            for (int i = 0; i < 30 && tickets < 2; i++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(300);
                tickets = new String(kitchenPrinter.bytes(), StandardCharsets.ISO_8859_1).split("\u001b@\u001dv", -1).length - 1;
            }
            assertEquals(2, tickets);
            // Exactly two detail rows must carry OrderDetailStatus 2 after the send.
            assertEquals("2", TabletSession.value("SELECT COUNT(*) FROM OrderDetail WHERE OrderDetailStatus = 2"));
            assertEquals(0, notSent.getChildCount());
            // the Sent page lists both tables' sends
            DrawnScreen.tap(((ViewGroup) history.getDialog().findViewById(R.id.toggleTab)).getChildAt(1));
            // the pager scrolls to the page as frames draw
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // computeScroll moves the pager on to the Sent page before its list is read and drawn.
            history.getDialog().findViewById(R.id.viewpager).computeScroll();
            // Child fragment 1 is the Sent page, as fragment 0 above is the Not sent page.
            RecyclerView sent = history.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.rcvSendKitchenBar);
            for (int i = 0; i < 20 && sent.getChildCount() < 2; i++) TabletSession.idle();
            DrawnScreen.draw(history.getDialog().getWindow().getDecorView(), "send_all_sent_page");
            DrawnScreen.assertOnScreen(sent);
            // Both titles are joined so that the failure message shows what the two rows read.
            String titles = ((TextView) sent.getChildAt(0).findViewById(R.id.tvTitle)).getText() + " " + ((TextView) sent.getChildAt(1).findViewById(R.id.tvTitle)).getText();
            assertTrue(titles, sent.getChildCount() == 2 && titles.contains("B1") && titles.contains("B2"));
        }
    }
}
