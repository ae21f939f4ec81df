package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Sync now in the tablet's sync dialog: with the server up the dialog closes with the success
 * message; with the server down its progress box closes and the error shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SyncDialogTest {

    @Test
    public void syncNowEndsWithTheServersAnswer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        CloudSession.startApp(cloud);
        MainActivity activity = TabletSession.startMain();

        SyncDialog dialog = syncNow(activity);
        CloudSession.await(() -> activity.getString(R.string.sync_success).equals(TabletSession.lastMessage()));
        TabletSession.idle();
        assertFalse(dialog.isAdded());

        cloud.stop();
        dialog = syncNow(activity);
        CloudSession.await(() -> activity.getString(R.string.sync_error).equals(TabletSession.lastMessage()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.getDialog().isShowing());
    }

    /** Opens Sync from the menu and taps Sync now. */
    private static SyncDialog syncNow(MainActivity activity) throws Exception {
        ShadowToast.reset();
        TabletSession.click(activity.findViewById(R.id.ivOpenMenu));
        shadowOf((ListView) activity.findViewById(R.id.lvMenu)).clickFirstItemContainingText(activity.getString(R.string.sliding_menu_item_sync_data));
        TabletSession.idle();
        SyncDialog dialog = (SyncDialog) activity.getSupportFragmentManager().findFragmentByTag(SyncDialog.class.getSimpleName());
        // the button takes one tap a second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TabletSession.click(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));
        return dialog;
    }
}
