package vn.com.cyretro.qlnh.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The login screen's last step, once the session is saved: the first sync, then the main screen
 * that fits the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class LoginV2ActivityTest {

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

    private String mainScreenAfterTheFirstSync() throws Exception {
        LoginV2Activity activity = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        activity.startSyncData();
        Intent[] next = new Intent[1];
        CloudSession.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aTabletOpensTheTableMap() throws Exception {
        assertEquals(MainActivity.class.getName(), mainScreenAfterTheFirstSync());
    }

    @Test
    @Config(qualifiers = "sw360dp-w360dp-h640dp-normal-port-xhdpi")
    public void aPhoneOpensTheMobileMainScreen() throws Exception {
        assertEquals(MobileTabMainActivity.class.getName(), mainScreenAfterTheFirstSync());
    }
}
