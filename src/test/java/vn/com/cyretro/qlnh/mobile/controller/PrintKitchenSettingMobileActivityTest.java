/*
 * Seeds a cached list of kitchen print settings that points one kitchen at a local
 * NetworkPrinterListener. It then opens the phone's kitchen print settings for that kitchen, types
 * the printer's IP and taps the test print. Finally it checks the bytes the listener received and
 * the list that Accept writes back to preferences. Try-with-resources closes the listener whether
 * the test passes or fails.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;

/**
 * The phone's print settings of a kitchen: a typed printer address takes a test print and is
 * saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintKitchenSettingMobileActivityTest {

    @Test
    public void aTypedAddressTakesTheTestPrintAndIsSaved() throws Exception {
        // The qualifiers are set before login and before the activity is built, so the phone
        // layout is the one inflated.
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        MobileSession.login();
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // the kitchen's printer setting, on the listener's port
            PrintInfo info = new PrintInfo();
            info.setEConnectType(ConnectType.WIFI);
            // Only the port comes from the listener; the IP is left unset here so that the value
            // typed in the form is the one the save must keep.
            info.setPort(printer.getPort());
            info.setIsPrintInOneTicket(true);
            PrintData kitchen = new PrintData();
            kitchen.setKitchenID("k1");
            kitchen.setKitchenName("Bep chinh");
            kitchen.setESendType(SendType.SEND_KITCHEN);
            kitchen.setPrintInfo(info);
            PrintInfoList list = new PrintInfoList();
            list.setPrintDatas(Collections.singletonList(kitchen));
            // The activity reads this JSON under the same key that the assertions read back after
            // Accept, and the KITCHEN_ID extra "k1" has to match the kitchen ID stored here.
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getDefaultGson().toJson(list));

            PrintKitchenSettingMobileActivity activity = Robolectric.buildActivity(PrintKitchenSettingMobileActivity.class,
                    new Intent().putExtra("KITCHEN_ID", "k1")).setup().visible().get();
            MobileSession.settle();
            Fragment settings = activity.getSupportFragmentManager().findFragmentById(R.id.frmContent);
            // The IP field lives in a control fragment nested in the settings fragment's child
            // manager, and the text goes into the search box inside the composite edtIP view.
            Fragment control = settings.getChildFragmentManager().findFragmentById(R.id.containerControlFrag);
            ((EditText) control.getView().findViewById(R.id.edtIP).findViewById(R.id.etAutoCompleteSearch)).setText("127.0.0.1");

            control.getView().findViewById(R.id.btnPrintDraff).performClick();
            // Runs the main-looper work due within the next two seconds, so posted or delayed
            // steps of the test print can go ahead.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Blocks for up to 30 seconds until the received text holds the raster marker;
            // ISO-8859-1 maps each char back to one byte, so bytes[0] and bytes[1] are the first
            // bytes sent.
            byte[] bytes = printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1");
            assertTrue("ESC @ then a raster image", bytes.length > 100 && bytes[0] == 0x1B && bytes[1] == 0x40);

            settings.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            PrintInfoList saved = GsonHelper.getDefaultGson().fromJson(
                    CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", ""), PrintInfoList.class);
            // With one kitchen seeded, entry 0 of the saved list is that kitchen, now carrying the
            // typed IP.
            assertEquals("k1", saved.getPrintDatas().get(0).getKitchenID());
            assertEquals("127.0.0.1", saved.getPrintDatas().get(0).getPrintInfo().getIpMac());
        }
    }
}
