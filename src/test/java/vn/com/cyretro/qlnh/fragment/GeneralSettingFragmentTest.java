package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.MobileSettingActivity;

/**
 * A setting turned on by a tap on its row: the switch beside the row's words shows it and the
 * setting is kept, on the tablet's general settings and on the phone's settings (the pages and the
 * tablet's printer settings are drawn to target/screens/settings-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneralSettingFragmentTest {

    @Test
    public void aTapOnASettingsRowTurnsItOnBesideItsWords() throws Exception {
        TabletSession.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        TabletSession.idle();
        CompoundButton addOrder = settings.findViewById(R.id.swAddOrder);
        boolean before = addOrder.isChecked();
        DrawnScreen.assertOnScreen(addOrder);
        DrawnScreen.tap(settings.findViewById(R.id.ln_add_order));
        assertEquals(!before, addOrder.isChecked());
        assertEquals(!before, CachedPreferences.getInstance().getBoolean("ADD_ORDER_WHEN_SEND_KITCHEN", before));
        DrawnScreen.draw(settings.getWindow().getDecorView(), "settings-general");
        DrawnScreen.tap(settings.findViewById(R.id.tvSettingPrinter));
        DrawnScreen.assertOnScreen(settings.findViewById(R.id.swUsePrintInvoice));
        DrawnScreen.draw(settings.getWindow().getDecorView(), "settings-printer");

        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        MobileSettingActivity phone = Robolectric.buildActivity(MobileSettingActivity.class).setup().visible().get();
        TabletSession.idle();
        CompoundButton phoneAddOrder = phone.findViewById(R.id.swAddOrder);
        before = phoneAddOrder.isChecked();
        DrawnScreen.tap(phone.findViewById(R.id.lnAddOrder));
        assertEquals(!before, phoneAddOrder.isChecked());
        assertTrue(CachedPreferences.getInstance().getBoolean("Setting_Add_Order", before) != before);
        DrawnScreen.draw(phone.getWindow().getDecorView(), "settings-phone");
    }
}
