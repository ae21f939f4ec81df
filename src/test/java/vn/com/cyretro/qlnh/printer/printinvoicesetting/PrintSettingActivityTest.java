package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * The invoice printer settings screen: what is entered and accepted is saved, and read back it
 * chooses the printer that receipts go to.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintSettingActivityTest {

    @Test
    public void acceptedSettingsChooseTheReceiptPrinter() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintSettingActivity.class)
                .putExtra("KEY_CONNECT_PRINT_TYPE", ConnectType.WIFI.getValue());
        PrintSettingActivity activity = Robolectric.buildActivity(PrintSettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        PrintSettingControlFragment control = (PrintSettingControlFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PrintSettingControlFragment.class.getSimpleName());
        control.edtIP.setText("127.0.0.1");
        ((EditText) control.getView().findViewById(R.id.etBranchName)).setText("Nha hang Sen");
        control.mstbPageSize.setValue(PageType.K58.getValue());
        activity.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        PrintInfo saved = PrintCommon.getCachedBillInfo();
        assertEquals("127.0.0.1", saved.getIpMac());
        assertEquals(ConnectType.WIFI, saved.getEConnectType());
        assertEquals(PageType.K58, saved.getEPageType());
        assertTrue(saved.isOnPrint());
        PrintInfoWrapper wrapper = new PrintInfoWrapper();
        wrapper.setPrintInfo(saved);
        assertEquals("127.0.0.1", new ReceiptPrinter(activity, wrapper).getPrintInfo().getIpMac());
    }
}
