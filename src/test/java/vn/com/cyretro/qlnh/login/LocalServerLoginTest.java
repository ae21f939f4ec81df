/*
 * Launches SplashActivity as the launcher would and builds LoginV2Activity from the intent the
 * splash started, with a CloudStandIn running. On the mode toggle it switches from the first
 * button to the second, fills address, user and password from the CloudStandIn, and taps login. It
 * then waits for a LicenseDialogBase fragment and draws every one attached. Finally it checks the
 * cached login type and branch id, and that no further activity was started. The CloudStandIn is
 * stopped in finally even when a step fails.
 */
package vn.com.cyretro.qlnh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.dialog.license.LicenseDialogBase;
import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SplashActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * A new install, as the launcher opens it: the login starts in cloud mode, the user picks the
 * local server on the mode toggle and logs in at the stand-in's address, which stops at the
 * lapsed licence (drawn to target/screens/licence.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class LocalServerLoginTest {

    @Test
    public void aNewInstallPicksTheLocalServerAndReachesTheLicenceDialog() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The splash is only set up, not shown; the intent it starts is handed unchanged to
            // build the login activity.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().visible().get();
            MultiStateToggleButton mode = login.findViewById(R.id.mstbPageSize);
            // Value 0 means the first toggle button is selected. Child 1 is the one labelled with
            // the offline-connection text.
            assertEquals(0, mode.getValue());
            Button local = (Button) mode.getChildAt(1);
            assertEquals(login.getString(R.string.login_label_connect_offline), local.getText().toString());
            local.performClick();
            // The form's title takes the chosen button's text, confirming that the click switched
            // the form.
            assertEquals(local.getText(), ((TextView) login.findViewById(R.id.tvTitleLogin)).getText());

            ((EditText) login.findViewById(R.id.etAddress)).setText(cloud.address());
            ((EditText) login.findViewById(R.id.etUser)).setText(CloudStandIn.USER);
            ((EditText) login.findViewById(R.id.etPass)).setText(CloudStandIn.PASSWORD);
            login.findViewById(R.id.btnLogin).performClick();
            // The server answers the login asynchronously, so the wait ends only when some
            // attached fragment is a licence dialog.
            CloudSession.await(() -> login.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(fragment -> fragment instanceof LicenseDialogBase));

            // Every attached licence dialog is drawn from its dialog window's decor view.
            for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LicenseDialogBase) {
                    TabletSession.idle();
                    DrawnScreen.draw(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "licence");
                }
            }
            // Login type 0 and the server's branch id are already cached, so the session is stored
            // even though the licence dialog holds the user there.
            assertEquals(0, CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType"));
            assertEquals(cloud.getBranchId(), CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
            // No activity was started from the login, so the lapsed licence keeps the user off the
            // main screen.
            assertTrue(shadowOf(login).getNextStartedActivity() == null);
        } finally {
            cloud.stop();
        }
    }
}
