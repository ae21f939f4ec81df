/*
 * Before each test, a new CloudStandIn is started and CloudSession is logged into it; after each
 * test it is stopped, so no two tests share server state. The tests cover several things: the
 * screen opened after the first sync under tablet and phone qualifiers, and the password field's
 * transformation. They also cover forgot-password for an unknown and a known user, the phone
 * layout's geometry, and the new-branch notice kept over a rotation. Per-test qualifiers set
 * screen size and orientation, and tests that draw images use native graphics mode.
 */
package vn.com.cyretro.qlnh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * The login screen's last step, once the session is saved: the first sync, then the main screen
 * that fits the device; the password hidden as typed; Forgot password; and the notice that stops
 * a login at a new branch over data not yet synced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class LoginV2ActivityTest {

    /**
     * Recreated in setUp for every test and stopped in tearDown; several tests type its address
     * into forms.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start(0);
        CloudSession.logIn(cloud);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Builds the activity without showing it, starts the sync directly and waits until the
     * activity has started another one, then returns that component's class name. The one-element
     * array lets the lambda keep the intent it found, because a lambda cannot assign a local
     * variable.
     */
    private String mainScreenAfterTheFirstSync() throws Exception {
        LoginV2Activity activity = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        activity.startSyncData();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // intent is saved on the poll that sees it instead of being fetched again afterwards.
        CloudSession.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aTabletOpensTheTableMap() throws Exception {
        // The phone test runs the same flow and differs only in its qualifiers, so the chosen main
        // screen follows the device configuration.
        assertEquals(MainActivity.class.getName(), mainScreenAfterTheFirstSync());
    }

    @Test
    @Config(qualifiers = "sw360dp-w360dp-h640dp-normal-port-xhdpi")
    public void aPhoneOpensTheMobileMainScreen() throws Exception {
        assertEquals(MobileTabMainActivity.class.getName(), mainScreenAfterTheFirstSync());
    }

    /** The password typed in the login form is hidden as typed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theTypedPasswordIsHidden() throws Exception {
        LoginV2Activity activity = Robolectric.buildActivity(LoginV2Activity.class).setup().visible().get();
        EditText password = activity.findViewById(R.id.etPass);
        password.setText(CloudStandIn.PASSWORD);
        TabletSession.idle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "login-password");
        // The check is on the field's transformation method, so it holds regardless of how the
        // drawn glyphs look.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** Forgot password (on the cloud form) asks the sign-up service of the server the last login named. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void forgotPasswordAnswersAKnownUserAndRefusesAnUnknownOne() throws Exception {
        LoginV2Activity activity = Robolectric.buildActivity(LoginV2Activity.class).setup().visible().get();
        MultiStateToggleButton mode = activity.findViewById(R.id.mstbPageSize);
        // Child 0 of the toggle selects the cloud form, the one the forgot-password button belongs
        // to.
        DrawnScreen.tap(mode.getChildAt(0));
        DrawnScreen.tap(activity.findViewById(R.id.btnForgotPassword));
        TabletSession.idle();
        // The form is taken to be the latest dialog shown after the tap.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_login_address)).setText(cloud.address());
        ((EditText) form.findViewById(R.id.et_login_user_name)).setText("nobody");
        TabletSession.idle();
        DrawnScreen.draw(form.getWindow().getDecorView(), "forgot-password");
        DrawnScreen.tap(form.findViewById(R.id.dialog_key_btnAccept));
        // The unknown user is answered with a toast. The wait ends on any toast, and the last
        // message is then compared with the not-exist text.
        CloudSession.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.login_msg_reset_password_not_exist_user), TabletSession.lastMessage());

        ((EditText) form.findViewById(R.id.et_login_user_name)).setText(CloudStandIn.USER);
        DrawnScreen.tap(form.findViewById(R.id.dialog_key_btnAccept));
        // A known user is answered with a new dialog, so the wait is for the latest dialog to
        // differ from the form.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != form);
        String sent = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
        // The sent text doubles as the failure message, so a failing run shows what was sent.
        assertTrue(sent, sent.startsWith("A new password was sent to ") && sent.endsWith("@standin.vn"));
    }

    /** On a phone the logo stands above the form, the form takes the screen's width and its keys' words are whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "sw360dp-w360dp-h640dp-normal-port-xhdpi")
    public void aPhoneShowsTheLogoAboveTheFormAtFullWidth() throws Exception {
        LoginV2Activity activity = Robolectric.buildActivity(LoginV2Activity.class).setup().visible().get();
        MultiStateToggleButton mode = activity.findViewById(R.id.mstbPageSize);
        // The true flag asks for the toggle to be brought on screen at once, without animation,
        // before it is tapped.
        mode.requestRectangleOnScreen(new Rect(0, 0, mode.getWidth(), mode.getHeight()), true);
        TabletSession.idle();
        DrawnScreen.tap(mode.getChildAt(0));
        TabletSession.idle();
        View screen = activity.getWindow().getDecorView();
        DrawnScreen.draw(screen, "login-phone");
        View logo = activity.findViewById(R.id.logoMisa30);
        View address = activity.findViewById(R.id.etAddress);
        int[] logoAt = new int[2];
        int[] addressAt = new int[2];
        logo.getLocationOnScreen(logoAt);
        address.getLocationOnScreen(addressAt);
        // Index 1 is the vertical position on screen, so the logo's bottom edge must not pass the
        // top of the address field.
        assertTrue(logoAt[1] + logo.getHeight() <= addressAt[1]);
        // Integer arithmetic applies. If the decor view is 720 pixels wide (360dp at xhdpi's
        // factor of two), the bound is 648 and the field must be wider than that.
        assertTrue(address.getWidth() > screen.getWidth() * 9 / 10);
        // A line count of 1 means the button's words fit without wrapping.
        assertEquals(1, ((Button) activity.findViewById(R.id.btnForgotPassword)).getLineCount());
    }

    /**
     * A login at the local server while this device still holds data of another branch not yet
     * synced is stopped by the notice, which keeps its text over a turn of the device.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void theNewBranchNoticeStaysOverATurn() throws Exception {
        // A cached branch that differs from the server's branch, plus one SynchronizeData row
        // inserted next, are the conditions under which this login is expected to raise the
        // notice.
        CachedPreferences.getInstance().putString("Cache_BranchID", "another-branch");
        TabletSession.sql("INSERT INTO SynchronizeData (SynchronizeID, TableName, ObjectID, Action, CreatedDate) VALUES ('s1', 'Order', 'o1', 1, '2026-01-01')");
        // The controller is kept instead of the activity because configurationChange may recreate
        // the activity, so later steps read login.get() each time.
        ActivityController<LoginV2Activity> login = Robolectric.buildActivity(LoginV2Activity.class).setup().visible();
        ((MultiStateToggleButton) login.get().findViewById(R.id.mstbPageSize)).getChildAt(1).performClick();
        ((EditText) login.get().findViewById(R.id.etAddress)).setText(cloud.address());
        ((EditText) login.get().findViewById(R.id.etUser)).setText(CloudStandIn.USER);
        ((EditText) login.get().findViewById(R.id.etPass)).setText(CloudStandIn.PASSWORD);
        login.get().findViewById(R.id.btnLogin).performClick();
        // The login answer is asynchronous, so the wait ends only once a fragment tagged
        // MobileConcurrencyDialog is attached.
        CloudSession.await(() -> login.get().getSupportFragmentManager().findFragmentByTag("MobileConcurrencyDialog") != null);
        // "+port" adds the portrait qualifier to the current ones, and configurationChange then
        // applies the turn to the activity.
        RuntimeEnvironment.setQualifiers("+port");
        login.configurationChange();
        TabletSession.idle();
        // The dialog is looked up by tag again after the turn, and its content must still be the
        // new-branch text.
        DialogFragment notice = (DialogFragment) login.get().getSupportFragmentManager().findFragmentByTag("MobileConcurrencyDialog");
        assertEquals(login.get().getString(R.string.concurency_dialog_new_branch_out_sync),
                ((TextView) notice.getDialog().findViewById(R.id.tvContent)).getText().toString());
    }
}
