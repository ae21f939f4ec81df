/*
 * Signs the tablet in against a local server, then replaces the cached user with employee e1
 * (Nguyen An) and opens a shift for e1 before the quick-service order screen is built. The test
 * reaches LoginSwitchUserDialog through the switch-user menu's Add user entry and types the
 * server's user name. A wrong password must show the wrong-username-or-PIN message and leave e1
 * cached. The right password must start SplashActivity and cache the first Employee row's ID from
 * the server. The server is stopped in finally, so it is also stopped when an assertion fails.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SplashActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Switch user on the counter screen of a tablet that works with the local server: Nguyen An is
 * signed in; the cashier signs in from the switch-user menu (Add user) with the password, and the
 * app starts again as the cashier. A wrong password is refused with its message first. The
 * dialog is drawn to target/screens/switch-user.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginSwitchUserDialogTest {

    @Test
    public void theRightPasswordChangesTheUser() throws Exception {
        // Created before the try, so the finally block always has a server to stop. The same
        // instance supplies the branch ID, the user name and password typed below, and the
        // Employee rows checked at the end.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            TabletSession.login();
            CloudSession.logIn(cloud);
            // Nguyen An signed in on this tablet after the cashier.
            CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
            CachedPreferences.getInstance().putString("Cache_UserID", "e1");
            // Runs after both cache writes, so the roles it loads are e1's (ListRole 5) and not
            // those of the user cached by the logins.
            AppController.loadUserRole();
            // Opens a shift in the server's branch with e1 as both employee and cashier. The
            // counter screen is built only after this row exists.
            TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', ?, datetime('now'))",
                    cloud.getBranchId());

            QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
            // Lets the screen's posted start-up work finish before the menu is clicked.
            TabletSession.idle();
            TabletSession.click(activity.findViewById(R.id.tvQSMenuSwitchUser));
            // The menu opens a popup window, not a view in the activity, so Add user is looked up
            // in the application's latest popup.
            TabletSession.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnAddUser));
            // The dialog is found by its fragment tag. The null check shows that Add user really
            // opened it.
            DialogFragment switchUser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginSwitchUserDialog");
            assertNotNull(switchUser);
            Dialog dialog = switchUser.getDialog();
            // Idled before drawing, so the dialog window is laid out when it is written to the
            // screen file.
            TabletSession.idle();
            DrawnScreen.draw(dialog.getWindow().getDecorView(), "switch-user");
            EditText user = dialog.findViewById(R.id.edUser);
            assertEquals(activity.getString(R.string.login_hint_username), user.getHint().toString());
            DrawnScreen.tap(user);
            user.setText(CloudStandIn.USER);
            ((EditText) dialog.findViewById(R.id.etPass)).setText("wrong");
            DrawnScreen.tap(dialog.findViewById(R.id.btnLogin));
            String refused = activity.getString(R.string.synchronize_login_error_wrong_username_pin);
            // Both conditions are required: a toast must exist and the last message must equal the
            // refusal text. A toast with some other message does not end the wait.
            CloudSession.await(() -> ShadowToast.getLatestToast() != null && refused.equals(TabletSession.lastMessage()));
            // After a refusal the cached user is still e1.
            assertEquals("e1", CommonUtils.getCachedUserId());

            ((EditText) dialog.findViewById(R.id.etPass)).setText(CloudStandIn.PASSWORD);
            TabletSession.click(dialog.findViewById(R.id.btnLogin));
            // A lambda can only capture effectively final locals, so a one-slot array holds the
            // intent. The assignment inside the condition keeps the exact intent that ended the
            // wait.
            Intent[] next = new Intent[1];
            CloudSession.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

            // The app restarts through SplashActivity, and after the switch the cached user is the
            // server's first employee, not e1.
            assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(cloud.rows("Employee").get(0).get("EmployeeID").getAsString(), CommonUtils.getCachedUserId());
        } finally {
            cloud.stop();
        }
    }
}
