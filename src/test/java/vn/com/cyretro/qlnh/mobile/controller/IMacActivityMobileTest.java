/*
 * Seeds server tables with cloud.put, each keyed by its id column, then logs in, runs a full sync
 * and starts the phone's main screen. The first test checks that the notification list shows both
 * seeded notifications below its title bar. It also checks that the branch's e-invoice account is
 * fetched. The second checks that a notification marked IsForceRead makes the main screen load its
 * content and start NotificationDetail with the title as an extra.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.module.meinvoice.phone.MeInvoiceDataManager;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The phone's main screen pulls the server's notifications, which the notification list shows, and
 * the branch's e-invoice account. The list stands under its title bar (drawn to
 * target/screens/notifications.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class IMacActivityMobileTest {

    @Test
    public void notificationsPulledOnTheMainScreenAreListed() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // Two notifications, with ids 1 and 2 and titles ending in " 1" and " 2".
            for (int i = 1; i <= 2; i++) {
                JsonObject notification = new JsonObject();
                notification.addProperty("NotificationID", i);
                notification.addProperty("Title", "Menu price change " + i);
                notification.addProperty("SubContent", "New prices from Monday");
                notification.addProperty("CreatedDate", "2025-03-0" + i + "T09:00:00");
                cloud.put("Notification", "NotificationID", notification);
            }
            JsonObject account = new JsonObject();
            // The account is keyed on the server's own branch id, so it belongs to the branch the
            // phone logs into.
            account.addProperty("BranchID", cloud.getBranchId());
            account.addProperty("CompanyTaxCode", "0312345678");
            cloud.put("MeInvoiceAccount", "BranchID", account);
            CloudSession.logIn(cloud);
            // The full sync runs before the main screen is started.
            CloudSession.syncAll();
            MobileSession.startMainScreen();
            MobileSession.settle();
            // the main screen also takes the branch's e-invoice account from the server
            CloudSession.await(() -> MeInvoiceDataManager.getInstance().getAccountInfo() != null);
            assertEquals("0312345678", MeInvoiceDataManager.getInstance().getAccountInfo().getCompanyTaxCode());

            // The list activity is built directly instead of being opened from the main screen.
            IMacActivityMobile list = Robolectric.buildActivity(IMacActivityMobile.class).setup().visible().get();
            ListView rows = list.findViewById(R.id.lvNotification);
            // The adapter fills after the build, so the test waits until it reports exactly two
            // rows.
            CloudSession.await(() -> rows.getAdapter().getCount() == 2);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                titles.add(((Notification) rows.getAdapter().getItem(i)).getTitle());
            }
            // Sorting with a null comparator uses the strings' natural order, so the row order the
            // adapter gives does not matter.
            titles.sort(null);
            assertEquals(List.of("Menu price change 1", "Menu price change 2"), titles);
            MobileSession.settle();
            DrawnScreen.draw(list.getWindow().getDecorView(), "notifications");
            View title = list.findViewById(R.id.title_toolbar);
            DrawnScreen.assertOnScreen(title);
            DrawnScreen.assertOnScreen(rows.getChildAt(0));
            int[] titleAt = new int[2], rowAt = new int[2];
            title.getLocationInWindow(titleAt);
            rows.getChildAt(0).getLocationInWindow(rowAt);
            // Both positions are window coordinates: the title's bottom edge (top y plus height)
            // must be at or above the first row's top.
            assertTrue(titleAt[1] + title.getHeight() <= rowAt[1]);
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void aNotificationThatMustBeReadOpensWithItsContentOnTheMainScreen() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject notification = new JsonObject();
            notification.addProperty("NotificationID", 7);
            notification.addProperty("Title", "Closed on Sunday");
            // IsForceRead true is what the second test relies on to open the detail without any
            // user tap.
            notification.addProperty("IsForceRead", true);
            notification.addProperty("Content", "<p>The restaurant is closed on Sunday</p>");
            notification.addProperty("CreatedDate", "2025-03-01T09:00:00");
            cloud.put("Notification", "NotificationID", notification);
            CloudSession.logIn(cloud);
            CloudSession.syncAll();
            MobileSession.startMainScreen();
            // the main screen asks the server for its content and opens it in the detail screen
            CloudSession.await(() -> { MobileSession.settle(); return !ISMAC.getContentDetail().isEmpty(); });
            assertEquals("<p>The restaurant is closed on Sunday</p>", ISMAC.getContentDetail());
            Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started activities queue up, so intents are popped until one targets
            // NotificationDetail. If none does, getNextStartedActivity gives null and the loop
            // throws.
            while (!NotificationDetail.class.getName().equals(opened.getComponent().getClassName())) {
                opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The detail screen receives the notification's title in the "TITLE" extra.
            assertEquals("Closed on Sunday", opened.getStringExtra("TITLE"));
        } finally {
            cloud.stop();
        }
    }
}
