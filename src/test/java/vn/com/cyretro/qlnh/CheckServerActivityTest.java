package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.ConnectOfflineModeActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Check server (the phone's utilities) and connect offline (the no-connection banner) on a phone
 * that works with the local server: the cashier types the server's address and accepts; the app
 * logs in there again, maps its number series, syncs and starts again. An empty address is
 * refused with its message first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class CheckServerActivityTest {

    /**
     * Replaces the address field's text, then presses Accept on the same form.
     */
    private static void connect(FragmentActivity host, View form, String address) throws Exception {
        ((EditText) form.findViewById(R.id.actIP)).setText(address);
        TabletSession.click(form.findViewById(R.id.dialog_key_btnAccept));
    }

    /**
     * The condition both reads and stores the intent, because getNextStartedActivity takes it off
     * Robolectric's list, and a second read would give null.
     */
    private static Intent restart(FragmentActivity host) throws InterruptedException {
        // A one-slot array, since the lambda can only capture effectively final locals yet must
        // hand the intent back.
        Intent[] next = new Intent[1];
        CloudSession.await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theTypedAddressConnectsAndTheAppStartsAgain() throws Exception {
        // Started before the app and stopped in finally, so it does not outlive a failing test.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.startApp(cloud);
            CheckServerActivity check = Robolectric.buildActivity(CheckServerActivity.class).setup().visible().get();
            // The screen shows its connect dialog on setup under this tag; the form is read from
            // that dialog.
            DialogFragment dialog = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("ConnectOfflineDialog");
            // The root view of the Accept button's window, so later lookups search the whole
            // dialog.
            View form = dialog.getDialog().findViewById(R.id.dialog_key_btnAccept).getRootView();
            assertEquals("Connect failed? Read guide", ((TextView) form.findViewById(R.id.tvDetailDocs)).getText().toString());
            // The empty address comes first, and the same form is reused for the valid one.
            connect(check, form, "");
            assertEquals(check.getString(R.string.login_msg_re_check_ip_address_cashier), TabletSession.lastMessage());

            connect(check, form, cloud.address());
            // After a good connect, the app starts again from SplashActivity.
            assertEquals(SplashActivity.class.getName(), restart(check).getComponent().getClassName());
            assertEquals(check.getString(R.string.state_internet_msg_connect_offline_sucess), TabletSession.lastMessage());
            // The typed address is kept as the last address the cashier connected to.
            assertEquals(cloud.address(), CachedPreferences.getInstance().getStringOrNull("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER"));
            assertFalse(cloud.rows("AutoID").isEmpty());

            ConnectOfflineModeActivity offline = Robolectric.buildActivity(ConnectOfflineModeActivity.class).setup().visible().get();
            // On this screen, the form is the fragment host inside the activity, not a dialog.
            connect(offline, offline.findViewById(R.id.flFragmentHost), cloud.address());
            assertEquals(SplashActivity.class.getName(), restart(offline).getComponent().getClassName());
            // The login flag is set after the second connect.
            assertEquals(true, CachedPreferences.getInstance().getBooleanOrFalse("Is_Login"));
        } finally {
            cloud.stop();
        }
    }
}
