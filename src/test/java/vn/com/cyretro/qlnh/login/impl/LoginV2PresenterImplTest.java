/*
 * Drives LoginV2Activity's login form against the server that CloudStandIn starts, then checks
 * what the login leaves in CachedPreferences and on screen. Each test fills the form through logIn
 * and waits with CloudSession.await until a visible outcome appears, either the licence dialog or
 * the error toast. It asserts only after that wait, because the outcome is polled for rather than
 * available right after the click. setUp puts the server and the cached login type in place before
 * the activity is created, and tearDown stops the server after each test.
 */
package vn.com.cyretro.qlnh.login.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.dialog.license.LicenseDialogBase;
import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The login form, as a user fills it on a tablet: local-server login (type 0) at the stand-in's
 * address, through LoginV2PresenterImpl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class LoginV2PresenterImplTest {

    /**
     * Started again for every test; it supplies the address, the user and the branch ID that the
     * assertions compare against.
     */
    private CloudStandIn cloud;
    private LoginV2Activity activity;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start(0);
        // Written before the activity is built, so the cached login type is already set when
        // LoginV2Activity is created.
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        // setup() takes the activity through create, start and resume, so the form's views can be
        // found and clicked.
        activity = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed, so each test's server is
        // stopped.
        cloud.stop();
    }

    /**
     * Types the server's address, CloudStandIn.USER and the given password, then clicks login; it
     * does not wait for the result, and callers do that with CloudSession.await.
     */
    private void logIn(String password) {
        ((EditText) activity.findViewById(R.id.etAddress)).setText(cloud.address());
        ((EditText) activity.findViewById(R.id.etUser)).setText(CloudStandIn.USER);
        ((EditText) activity.findViewById(R.id.etPass)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Scans the fragments currently in the support fragment manager; it serves both as an await
     * condition and as a negative check.
     */
    private boolean licenceDialogShown() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LicenseDialogBase) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rightPasswordSavesTheSessionThenTheExpiredLicenceStopsTheLogin() throws Exception {
        logIn(CloudStandIn.PASSWORD);
        // The assertions below run only once the licence dialog is up, the step this test expects
        // after the session is saved.
        CloudSession.await(this::licenceDialogShown);

        assertEquals(cloud.getBranchId(), CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        assertEquals(cloud.address(), CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline"));
        // No activity was started, so the login stopped at the licence dialog without opening
        // another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndSavesNoSession() throws Exception {
        logIn("wrong");
        // A local-server (type 0) login names the PIN in its message, as SynchronizeController.startLogin has it.
        String message = activity.getString(R.string.synchronize_login_error_wrong_username_pin);
        // The null check covers the time before any toast has been shown; the text is read from
        // the custom toast's own message view.
        CloudSession.await(() -> ShadowToast.getLatestToast() != null && message.contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.cus_toast_info_txtMessage)).getText()));

        // A refused login leaves no branch ID in the cache.
        assertNull(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        assertFalse(licenceDialogShown());
    }
}
