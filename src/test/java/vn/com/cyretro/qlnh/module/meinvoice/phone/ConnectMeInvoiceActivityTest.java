package vn.com.cyretro.qlnh.module.meinvoice.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The branch's e-invoice account, connected from the phone with the account the e-invoice provider
 * gave the restaurant (a wrong password refused), then disconnected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectMeInvoiceActivityTest {

    @Test
    public void theBranchConnectsItsEInvoiceAccountThenDisconnectsIt() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject user = new JsonObject();
            user.addProperty("CompanyTaxCode", "0312345673");
            user.addProperty("UserName", "ketoan");
            user.addProperty("Password", "hd@2025");
            // This is the account the form is checked against, stored under its UserName key. The
            // password typed below first leaves off its last character.
            cloud.put("MeInvoiceUser", "UserName", user);
            CloudSession.logIn(cloud);
            ConnectMeInvoiceActivity screen = Robolectric.buildActivity(ConnectMeInvoiceActivity.class).setup().visible().get();
            // The activity opens on the intro fragment, so the wait covers its delayed swap before
            // Connect now is tapped.
            CloudSession.await(() -> shown(screen) instanceof IntroMisaInvoiceFragment);
            DrawnScreen.tap(shown(screen).getView().findViewById(R.id.tvConnectNow));
            Fragment form = shown(screen);
            DrawnScreen.draw(screen.getWindow().getDecorView(), "me-invoice-form");
            // typed by finger, a digit of the password left out; the password shows hidden
            EditText password = form.getView().findViewById(R.id.edtPassword);
            DrawnScreen.type(form.getView().findViewById(R.id.edtTaxCode), "0312345673");
            DrawnScreen.type(form.getView().findViewById(R.id.edtUserName), "ketoan");
            DrawnScreen.type(password, "hd@202");
            TabletSession.idle();
            // Six bullets for the six characters typed show that the field lays out the password
            // masked.
            assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022", password.getLayout().getText().toString());
            DrawnScreen.tap(form.getView().findViewById(R.id.tvConnectNow));
            CloudSession.await(() -> "Could not log in to the e-invoice account".equals(TabletSession.lastMessage()));
            // No MeInvoiceAccount row after the refusal, so a failed login stores nothing.
            assertTrue(cloud.rows("MeInvoiceAccount").isEmpty());

            // Appending 5 turns hd@202 into hd@2025, the stored password.
            DrawnScreen.type(password, "5");
            DrawnScreen.tap(form.getView().findViewById(R.id.tvConnectNow));
            CloudSession.await(() -> shown(screen) instanceof ConnectMeInvoiceFragment);
            JsonObject account = cloud.rows("MeInvoiceAccount").get(0);
            assertEquals(cloud.getBranchId(), account.get("BranchID").getAsString());
            assertEquals(4, account.get("StepIndex").getAsInt());
            TabletSession.idle();
            DrawnScreen.draw(screen.getWindow().getDecorView(), "me-invoice-connected");
            assertTrue(((TextView) shown(screen).getView().findViewById(R.id.tvTaxCode)).getText().toString().contains("0312345673"));

            DrawnScreen.tap(shown(screen).getView().findViewById(R.id.btnDisConnect));
            // Disconnect asks first. Accepting the latest dialog goes on, and the wait ends once
            // the cloud row is gone.
            DrawnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> cloud.rows("MeInvoiceAccount").isEmpty());
        } finally {
            cloud.stop();
        }
    }

    /** The screen's fragment on top, once its delayed swap has run. */
    private static Fragment shown(ConnectMeInvoiceActivity screen) {
        // Half a second of main-looper time lets posted fragment transactions run, so
        // findFragmentById sees the current fragment rather than the one being replaced.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return screen.getSupportFragmentManager().findFragmentById(R.id.frContainer);
    }
}
