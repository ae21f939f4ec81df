/*
 * Drives the settings screen to its subscription page against a CloudStandIn that
 * CloudSession.logIn has been pointed at. The test opens the page, waits for the grid to fill, and
 * reads the title of every item. It then taps the third item and waits for the info view before
 * checking the pack type and the expiry date. The cached licence must read as over its day both
 * before and after the info page opens. The CloudStandIn is stopped in the finally block whatever
 * the outcome.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The tablet's Subscription page after a login at the local server: it asks the server for the
 * licence, which is a lapsed starter pack, and lists what can be done with that pack; its Info
 * shows the pack's history as the server keeps it, each value beside its label (both pages are
 * drawn to target/screens/subscription*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SubscriberFragmentTest {

    @Test
    public void theSubscriptionPageShowsTheLapsedPack() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        // All steps after the start sit inside the try, so the stop in finally runs even when an
        // assertion or a wait fails.
        try {
            CloudSession.logIn(cloud);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
            settings.findViewById(R.id.tvSettingSubscriber).performClick();
            // The server answers asynchronously, so the condition only holds once the grid exists,
            // has an adapter and that adapter holds at least one item. Reading any earlier could
            // meet a null or empty adapter.
            CloudSession.await(() -> {
                GridView grid = settings.findViewById(R.id.grvSubscriber);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            });

            GridView grid = settings.findViewById(R.id.grvSubscriber);
            List<String> titles = new ArrayList<>();
            // Each title comes from a new view that the adapter builds for its position (no view
            // is passed in to reuse), so items that are not laid out yet are counted too.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvTitle)).getText().toString());
            }
            // The expected order is extend, upgrade, info, which is why the child at index 2
            // tapped below is the info item.
            assertEquals(List.of(settings.getString(R.string.more_setting_license_info_extend_title),
                    settings.getString(R.string.more_setting_license_info_upgrade_title),
                    settings.getString(R.string.more_setting_license_info_info_title)), titles);
            assertTrue(LicenseChecker.loadLicenseCache().getData().checkIsOverDay());

            // Info: the history the server keeps, the starter pack that ended yesterday
            TabletSession.idle();
            DrawnScreen.draw(settings.getWindow().getDecorView(), "subscription");
            // getChildAt(2) is the third laid-out child, so it is the info item only while all
            // three items are laid out in adapter order.
            DrawnScreen.tap(grid.getChildAt(2).findViewById(R.id.relSubscriberItem));
            CloudSession.await(() -> settings.findViewById(R.id.tvSubscriberType) != null);
            TabletSession.idle();
            DrawnScreen.draw(settings.getWindow().getDecorView(), "subscription-info");
            TextView type = settings.findViewById(R.id.tvSubscriberType);
            assertEquals("Starter", type.getText().toString());
            DrawnScreen.assertOnScreen(type);
            // The expected text is yesterday's local date written day/month/year with zero
            // padding. For a run on the first of a month, that is the last day of the previous
            // month.
            assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                    ((TextView) settings.findViewById(R.id.tvDateExpired)).getText().toString());
            // Checked again after the info page opens, so viewing the history must leave the
            // cached licence still over its day.
            assertTrue(LicenseChecker.loadLicenseCache().getData().checkIsOverDay());
        } finally {
            cloud.stop();
        }
    }
}
