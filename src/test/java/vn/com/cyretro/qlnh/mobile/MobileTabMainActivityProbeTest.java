package vn.com.cyretro.qlnh.mobile;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MobileTabMainActivityProbeTest {
    @Test
    public void probe() {
        RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp-normal-port-xhdpi");
        MobileSession.login();
        MobileTabMainActivity a = Robolectric.buildActivity(MobileTabMainActivity.class,
                new Intent().putExtra("isFromLogin", true)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        System.out.println("FRAGS " + a.getSupportFragmentManager().getFragments());
    }
}
