package vn.com.cyretro.qlnh.printer.printlabelsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The label printer settings of a kitchen: a typed printer address takes the test label and is
 * kept, so the settings show it when opened again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintLabelSettingTabActivityTest {

    @Test
    public void aTypedAddressTakesTheTestLabelAndIsKept() throws Exception {
        TabletSession.login();
        TabletSession.sql("INSERT INTO Kitchen (KitchenID, KitchenName, KitchenDevice, BranchID) VALUES ('k1', 'Bep chinh', 0, 'b1')");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // the kitchen's label printer setting, on the listener's port
            PrintLabelData label = PrintLabelManager.getPrintLabelList().get(0);
            PrintLabelInfo info = new PrintLabelInfo();
            info.setEConnectType(ConnectType.WIFI);
            info.setPort(printer.getPort());
            label.setPrintInfo(info);
            PrintLabelManager.saveLabelDataList(Collections.singletonList(label));

            PrintLabelSettingTabActivity activity = Robolectric.buildActivity(PrintLabelSettingTabActivity.class,
                    new Intent().putExtra("KITCHEN_ID", PrintLabelManager.getPrintLabelList().get(0))).setup().visible().get();
            TabletSession.idle();
            View edtIP = activity.findViewById(R.id.edtIP);
            ((EditText) edtIP.findViewById(R.id.etAutoCompleteSearch)).setText("127.0.0.1");
            TabletSession.click(activity.findViewById(R.id.btnPrintDraff));
            String tspl = printer.awaitText("PRINT 1,1", 30000);
            assertTrue(tspl, tspl.startsWith("SIZE ") && tspl.contains("BITMAP 0,0,"));

            // the settings' own Accept (the layout it shares with the phone screen has another)
            TabletSession.click(activity.findViewById(R.id.frmPrintContainer).findViewById(R.id.dialog_key_btnAccept));
            assertEquals("127.0.0.1", PrintLabelManager.getPrintLabelList().get(0).getPrintInfo().getIpMac());
        }
    }

    /** Opened without a kitchen's label data, the screen is still left by Back. */
    @Test
    public void backLeavesTheScreenOpenedWithoutData() throws Exception {
        TabletSession.login();
        PrintLabelSettingTabActivity activity = Robolectric.buildActivity(PrintLabelSettingTabActivity.class,
                new Intent()).setup().visible().get();
        TabletSession.idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
