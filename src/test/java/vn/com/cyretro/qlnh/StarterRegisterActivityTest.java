package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Signing up a restaurant: a wrong email is refused with its message; a filled form goes on to ask
 * the sign-up service whether the restaurant's code is free (the maker's cloud, which can't be had
 * here, so its failure is the message the form shows). The form's fields stand beside their labels
 * (drawn to target/screens/register.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarterRegisterActivityTest {

    @Test
    public void registerChecksTheFormThenAsksTheSignUpService() throws Exception {
        TabletSession.login();
        StarterRegisterActivity activity = Robolectric.buildActivity(StarterRegisterActivity.class).setup().visible().get();
        TabletSession.idle();

        for (int field : new int[]{R.id.etInputTel, R.id.etInputEmail, R.id.etInputCompanyCode}) {
            DrawnScreen.tap(activity.findViewById(field));
        }
        ((EditText) activity.findViewById(R.id.etInputTel)).setText("0901234567");
        ((EditText) activity.findViewById(R.id.etInputEmail)).setText("an@pho24");
        ((EditText) activity.findViewById(R.id.etInputCompanyCode)).setText("pho24");
        TabletSession.idle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "register");
        DrawnScreen.tap(activity.findViewById(R.id.btnRegister));
        assertEquals(activity.getString(R.string.register_msg_invalid_email), TabletSession.lastMessage());

        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.etInputEmail)).setText("an@pho24.vn");
        TabletSession.click(activity.findViewById(R.id.btnRegister));
        CloudSession.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.common_msg_error), TabletSession.lastMessage());
    }
}
