/*
 * Drives the manager-confirmation dialog against a CloudStandIn server. In each test, the screen
 * helper signs in a cashier and points the app at that server. The ask helper shows the dialog and
 * fills it in, and fill can repeat that on a re-created dialog. The manager's answer is played by
 * rewriting the server's RequestConfirm row while the main looper's clock is advanced.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.cloud.CloudStandIn;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;

/**
 * Asking a manager to confirm the keep of a birthday promotion: the manager Tran Binh is picked by
 * name, a reason typed and Accept sends the request to the restaurant's server, where the manager
 * answers it; the dialog reads the answer at its next check.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerConfirmDialogV2Test {

    /** The request filled in, the device turned, then sent: the manager's yes reaches the screen that asked. */
    @Test
    public void aRequestSentAfterATurnReachesTheScreenThatAsked() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The activity controller is kept, not just the activity, so the test can turn the
            // device and destroy the screen later.
            ActivityController<AppCompatActivity> screen = screen(cloud);
            AtomicBoolean confirmed = new AtomicBoolean();
            ask(screen, confirmed);
            // Adding the portrait qualifier and calling configurationChange re-creates the
            // activity and its dialog, so the old dialog reference is stale.
            RuntimeEnvironment.setQualifiers("+port");
            screen.configurationChange();
            TabletSession.idle();
            // the form's fields are blank again after the turn: filled in once more
            RequestManagerConfirmDialogV2 ask = fill(dialog(screen));
            TabletSession.click(ask.getView().findViewById(R.id.dialog_key_btnAccept));
            // The request the Accept uploaded is the first RequestConfirm row on the server;
            // status 1 is its state as sent.
            JsonObject request = cloud.rows("RequestConfirm").get(0);
            assertEquals("e2", request.get("ManagerID").getAsString());
            assertEquals(1, request.get("ConfirmStatus").getAsInt());

            // Setting status 2 and putting the row back stands for the manager's answer arriving
            // at the server.
            request.addProperty("ConfirmStatus", 2);
            cloud.put("RequestConfirm", "RequestConfirmID", request);
            // Advancing the main looper's clock by 20 seconds lets the dialog's next timed check
            // run.
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            // The answer shows as a SimpleAlertDialog in the re-created dialog's child manager;
            // its Accept is what reaches the callback and sets confirmed.
            CloudSession.await(() -> ask.getChildFragmentManager().findFragmentByTag(SimpleAlertDialog.class.getSimpleName()) != null);
            SimpleAlertDialog told = (SimpleAlertDialog) ask.getChildFragmentManager().findFragmentByTag(SimpleAlertDialog.class.getSimpleName());
            TabletSession.click(told.getView().findViewById(R.id.btnAccept));
            assertTrue(confirmed.get());
        } finally {
            cloud.stop();
        }
    }

    /** A request waiting when its screen closes: the manager's later answer is asked for no more. */
    @Test
    public void aRequestWaitingWhenItsScreenClosesIsAskedForNoMore() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            ActivityController<AppCompatActivity> screen = screen(cloud);
            TabletSession.click(ask(screen, new AtomicBoolean()).getView().findViewById(R.id.dialog_key_btnAccept));
            JsonObject request = cloud.rows("RequestConfirm").get(0);
            assertEquals(1, request.get("ConfirmStatus").getAsInt());
            // The whole lifecycle down to destroy runs while the request is still waiting.
            screen.pause().stop().destroy();
            TabletSession.idle();

            request.addProperty("ConfirmStatus", 2);
            cloud.put("RequestConfirm", "RequestConfirmID", request);
            // The log is cleared so that only what happens after the answer is checked below.
            ShadowLog.clear();
            // Two 20-second steps give any leftover check two chances to run after the answer.
            for (int i = 0; i < 2; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                TabletSession.idle();
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // no check of the closed dialog's request
                assertFalse(item.msg, item.throwable instanceof IllegalStateException);
            }
        } finally {
            cloud.stop();
        }
    }

    /** A cashier at the stand-in, and Tran Binh a manager of the branch. */
    private static ActivityController<AppCompatActivity> screen(CloudStandIn cloud) throws Exception {
        TabletSession.login();
        // Login type 0 and the company code set to the server's address make the dialog talk to
        // this CloudStandIn server.
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
        // Employee e2 with user u2 is the manager picked by name; the role row ties u2 to branch
        // b1.
        TabletSession.sql("INSERT INTO Employee (EmployeeID, EmployeeCode, FullName, UserName, UserID) VALUES ('e2', 'NV02', 'Tran Binh', 'binh', 'u2')");
        TabletSession.sql("INSERT INTO MSC_UserJoinRole (RoleID, UserID, BranchID) VALUES ('2', 'u2', 'b1')");
        // A plain AppCompatActivity is enough as the dialog's host.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
    }

    /** The dialog opened, Tran Binh picked by name and the reason typed. */
    private static RequestManagerConfirmDialogV2 ask(ActivityController<AppCompatActivity> screen, AtomicBoolean confirmed) throws Exception {
        // The builder sets the reason and callback before show; the callback records only success,
        // and a cancel or reject leaves confirmed false.
        RequestManagerConfirmDialogV2.newInstance(RequestConfirmManagerParam.EnumConfirmType.KEEP_USING_BIRTHDAY_PROMOTION, null)
                .setRequestReason("Keep the birthday promotion")
                .setConfirmCallback(new RequestManagerConfirmDialogV2.IConfirmRequestCallback() {
                    @Override
                    public void onCredentialSuccess() {
                        confirmed.set(true);
                    }

                    @Override
                    public void onCancelOrReject() {
                    }
                })
                .show(screen.get().getSupportFragmentManager());
        // Idling lets the show commit, so the lookup by tag finds the dialog.
        TabletSession.idle();
        return fill(dialog(screen));
    }

    private static RequestManagerConfirmDialogV2 fill(RequestManagerConfirmDialogV2 ask) throws Exception {
        MISAAutoCompleteTextView manager = ask.getView().findViewById(R.id.actChooseManager);
        // "tran" is a partial name that matches Tran Binh.
        manager.getAutoCompleteTextView().setText("tran");
        // Thread.sleep waits 800 ms of real time, which idling the looper alone does not advance,
        // before the suggestion popup is read.
        Thread.sleep(800);
        TabletSession.idle();
        ListView names = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicking the view built for position 0 picks the first suggestion, Tran Binh.
        TabletSession.click(names.getAdapter().getView(0, null, names));
        View reason = ask.getView().findViewById(R.id.edtReason);
        ((EditText) reason.findViewById(R.id.etAutoCompleteSearch)).setText("Birthday yesterday");
        return ask;
    }

    private static RequestManagerConfirmDialogV2 dialog(ActivityController<AppCompatActivity> screen) {
        // The tag is the class's simple name, so this finds whichever instance is attached now;
        // the result is null if none is.
        return (RequestManagerConfirmDialogV2) screen.get().getSupportFragmentManager()
                .findFragmentByTag(RequestManagerConfirmDialogV2.class.getSimpleName());
    }
}
