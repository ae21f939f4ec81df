/*
 * Starts a server with CloudStandIn, logs in through CloudSession and fills the phone's feedback
 * form. Send is tapped twice. Without a phone number, the app shows its phone-required message and
 * the server holds no Feedback row. With a phone number, the screen finishes and the server holds
 * the record as sent.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Feedback from the phone reaches the restaurant's server once the phone number is given; Send is
 * on the title bar with its word (drawn to target/screens/feedback.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackActivityMobileTest {

    @Test
    public void feedbackIsSentWithWhatTheUserTyped() throws Exception {
        // One server per test, stopped in the finally block so that a failing assertion does not
        // leave it running.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.logIn(cloud);
            FeedBackActivityMobile screen = Robolectric.buildActivity(FeedBackActivityMobile.class).setup().visible().get();
            ((EditText) screen.findViewById(R.id.etFullName)).setText("Lan");
            ((EditText) screen.findViewById(R.id.etEmail)).setText("lan@example.com");
            ((EditText) screen.findViewById(R.id.edContentFeedback)).setText("Print the table name larger");
            DrawnScreen.draw(screen.getWindow().getDecorView(), "feedback");
            TextView send = screen.findViewById(R.id.tvSend);
            assertEquals(screen.getString(R.string.feed_back_title_send), send.getText().toString());
            DrawnScreen.tap(send);
            // The first tap is stopped before sending, because etPhone is still empty.
            assertEquals(screen.getString(R.string.feed_back_phone_required), TabletSession.lastMessage());
            assertTrue(cloud.rows("Feedback").isEmpty());

            ((EditText) screen.findViewById(R.id.etPhone)).setText("0909123456");
            DrawnScreen.tap(send);
            // The screen finishes some time after the tap returns, so the test polls until
            // isFinishing turns true.
            CloudSession.await(() -> screen.isFinishing());

            // The stored row carries the feedback fields under its "feedbackCust" object.
            JsonObject sent = cloud.rows("Feedback").get(0).getAsJsonObject("feedbackCust");
            assertEquals("Print the table name larger", sent.get("FeedbackDetail").getAsString());
            assertEquals("0909123456", sent.get("CustomerTel").getAsString());
            // SubSystem is not a form field; the app fills it with "Table service" itself.
            assertEquals("Table service", sent.get("SubSystem").getAsString());
            assertEquals(screen.getString(R.string.feed_back_success), TabletSession.lastMessage());
        } finally {
            cloud.stop();
        }
    }
}
