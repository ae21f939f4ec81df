/*
 * Walks the sign-up pages against a server started by CloudStandIn and stopped in finally, even
 * when an assertion fails. Pages are driven by taps, and each tap waits on one of two helpers.
 * answer expects a toast and compares its text. next records which fragment fills the page
 * container and waits for a different one that holds a given view, failing if a toast comes
 * instead. Verification codes are read from the server's Company rows, so the tests type the code
 * it made. touchLink taps words inside a text by working out their position from the text's
 * layout.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Signing up a restaurant from the login's Register link, at the local server (the stand-in) that
 * the last login named: a taken company code is refused, a free one goes on to the account, a
 * wrong verification code is refused, a code resent, a wrong one refused and then the right one accepted
 * with no resend between, then the success
 * page leads back to the login. Each page drawn to target/screens/register-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class StarterRegisterActivityTest {

    @Test
    public void aRestaurantSignsUpFromTheLoginsRegisterLink() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // Makes this server the one the last login names, so the register pages send their
            // requests to it.
            CloudSession.logIn(cloud);
            LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.draw(login.getWindow().getDecorView(), "register-login");
            DrawnScreen.tap(login.findViewById(R.id.btnRegister));
            // Built from the intent the login's Register tap started, so the page gets whatever
            // that intent carries.
            StarterRegisterActivity activity = Robolectric.buildActivity(StarterRegisterActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().visible().get();
            TabletSession.idle();

            ((EditText) activity.findViewById(R.id.etInputTel)).setText("0901234567");
            ((EditText) activity.findViewById(R.id.etInputEmail)).setText("an@pho24.vn");
            ((EditText) activity.findViewById(R.id.etInputCompanyCode)).setText(CloudStandIn.COMPANY_CODE);
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "register");
            // COMPANY_CODE already exists on the server, so the first try must be refused with the
            // "company code exists" message.
            answer(activity, R.id.btnRegister, activity.getString(R.string.register_msg_company_code_exist));
            ((EditText) activity.findViewById(R.id.etInputCompanyCode)).setText("pho24");
            // "pho24" is free, so the account page, which has the account name field, follows.
            next(activity, R.id.btnRegister, R.id.etInputAccountName);

            ((EditText) activity.findViewById(R.id.etInputAccountName)).setText("Nguyen An");
            ((EditText) activity.findViewById(R.id.etInputPassword)).setText("Pho24abc");
            ((EditText) activity.findViewById(R.id.etInputConfirmPassword)).setText("Pho24abc");
            DrawnScreen.tap(activity.findViewById(R.id.cbConfirm));
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "register-account");
            next(activity, R.id.btnContinueRegister, R.id.etInputVerifyCode);
            // The first Company row, read as the restaurant just registered. Its ContactEmail must
            // be the email typed on the first page.
            JsonObject company = cloud.rows("Company").get(0);
            assertEquals("an@pho24.vn", company.get("ContactEmail").getAsString());

            // A code sure to differ from the real one. If the server made "000000", the wrong code
            // is "111111"; otherwise it is "000000".
            String first = company.get("VerifyCode").getAsString(), wrong = first.equals("000000") ? "111111" : "000000";
            ((EditText) activity.findViewById(R.id.etInputVerifyCode)).setText(wrong);
            answer(activity, R.id.btnActiveCode, activity.getString(R.string.register_msg_verify_code_wrong));
            DrawnScreen.draw(activity.getWindow().getDecorView(), "register-active");
            // Touching the "touch here" words in the description opens the resend page.
            touchLink(activity.findViewById(R.id.tvDescription), activity.getString(R.string.register_label_touch_here));
            TabletSession.idle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "register-resend");
            // The resend page keeps the phone typed on the first page.
            assertEquals("0901234567", ((EditText) activity.findViewById(R.id.etInputTel)).getText().toString());
            // Resending brings up a new verify page. The fragment check in next tells it apart
            // from the earlier one, which had the same field.
            next(activity, R.id.btnResendActiveCode, R.id.etInputVerifyCode);
            assertEquals(View.GONE, activity.findViewById(R.id.layoutStarterLoading).getVisibility());

            ((EditText) activity.findViewById(R.id.etInputVerifyCode)).setText(wrong);
            answer(activity, R.id.btnActiveCode, activity.getString(R.string.register_msg_verify_code_wrong));
            ((EditText) activity.findViewById(R.id.etInputVerifyCode)).setText(company.get("VerifyCode").getAsString());
            next(activity, R.id.btnActiveCode, R.id.btnStart);
            assertTrue(company.get("IsActive").getAsBoolean());
            DrawnScreen.draw(activity.getWindow().getDecorView(), "register-success");
            DrawnScreen.tap(activity.findViewById(R.id.btnStart));
            // Start must lead to LoginActivity, carrying the registration in REGISTER_INFO_OBJ
            // with the email in it.
            Intent back = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(back.getStringExtra("REGISTER_INFO_OBJ").contains("an@pho24.vn"));
        } finally {
            cloud.stop();
        }
    }

    /** The tablet turned on the verification page: the page shown again still activates the account typed. */
    @Test
    public void theVerificationPageTurnedStillActivatesTheAccount() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.logIn(cloud);
            // The controller is kept so the activity can be recreated later, as a turned tablet
            // does.
            ActivityController<StarterRegisterActivity> controller = Robolectric.buildActivity(StarterRegisterActivity.class).setup().visible();
            StarterRegisterActivity activity = controller.get();
            TabletSession.idle();
            ((EditText) activity.findViewById(R.id.etInputTel)).setText("0901234567");
            ((EditText) activity.findViewById(R.id.etInputEmail)).setText("an@pho24.vn");
            ((EditText) activity.findViewById(R.id.etInputCompanyCode)).setText("pho24");
            next(activity, R.id.btnRegister, R.id.etInputAccountName);
            ((EditText) activity.findViewById(R.id.etInputAccountName)).setText("Nguyen An");
            ((EditText) activity.findViewById(R.id.etInputPassword)).setText("Pho24abc");
            ((EditText) activity.findViewById(R.id.etInputConfirmPassword)).setText("Pho24abc");
            DrawnScreen.tap(activity.findViewById(R.id.cbConfirm));
            next(activity, R.id.btnContinueRegister, R.id.etInputVerifyCode);

            // recreate destroys and rebuilds the activity. Its views are looked up again on the
            // new instance, and the old reference is dropped.
            activity = controller.recreate().get();
            TabletSession.idle();
            JsonObject company = cloud.rows("Company").get(0);
            ((EditText) activity.findViewById(R.id.etInputVerifyCode)).setText(company.get("VerifyCode").getAsString());
            next(activity, R.id.btnActiveCode, R.id.btnStart);
            assertTrue(company.get("IsActive").getAsBoolean());
        } finally {
            cloud.stop();
        }
    }

    /** Taps the button and waits for the service's answer: the message shown. */
    private static void answer(StarterRegisterActivity activity, int button, String message) throws Exception {
        // Cleared so that only a toast from this tap ends the wait.
        ShadowToast.reset();
        DrawnScreen.tap(activity.findViewById(button));
        CloudSession.await(() -> ShadowToast.getLatestToast() != null);
        // lastMessage reads the custom toast's message view when it has one, and otherwise the
        // plain toast text.
        assertEquals(message, TabletSession.lastMessage());
    }

    /** Taps the button and waits for the next page, which shows the view. */
    private static void next(StarterRegisterActivity activity, int button, int shown) throws Exception {
        ShadowToast.reset();
        // The identity of the fragment now in the container. Comparing it after the tap tells a
        // new page from the old one, even when both hold the awaited view.
        int page = System.identityHashCode(activity.getSupportFragmentManager().findFragmentById(R.id.flStarterContainer));
        DrawnScreen.tap(activity.findViewById(button));
        // && binds tighter than ||. The wait ends on any toast, or on the awaited view together
        // with a different fragment in the container.
        CloudSession.await(() -> ShadowToast.getLatestToast() != null || activity.findViewById(shown) != null
                && page != System.identityHashCode(activity.getSupportFragmentManager().findFragmentById(R.id.flStarterContainer)));
        // Null when no toast came. When one did, the failure shows its text instead of a bare
        // timeout.
        assertEquals(null, ShadowToast.getLatestToast() == null ? null : TabletSession.lastMessage());
        TabletSession.idle();
    }

    /** A finger on the link's words in the text. */
    private static void touchLink(TextView text, String words) {
        Layout layout = text.getLayout();
        // One past the start of the words, so the touch lands inside their first character. If the
        // words are missing, indexOf gives -1 and the offset is 0.
        int offset = text.getText().toString().indexOf(words) + 1;
        int line = layout.getLineForOffset(offset);
        // Coordinates are relative to the view, so the text's left padding is added to the
        // offset's position within the layout.
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // Vertically, the middle of the line that holds the offset, below the top padding.
        float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A press and a release at the same point and time, which the text's touch handling takes
        // as a tap on the words.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            text.dispatchTouchEvent(event);
            // The event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }
}
