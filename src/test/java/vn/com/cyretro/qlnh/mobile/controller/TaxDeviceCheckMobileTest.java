package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.sync.CloudSession;

/** The phone main screen's device check at a restaurant whose invoices the tax office numbers (in a JVM of its own: it starts the screen twice). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealTabHost.class)
public class TaxDeviceCheckMobileTest {

    /**
     * A Philippine restaurant at its server: the phone's first start asks for the device's invoice
     * numbering, which the admin types and the server keeps; the next start finds it and asks nothing.
     */
    @Test
    public void theDevicesInvoiceNumberingIsAskedOnceAndKeptOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            MobileSession.login();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            TabletSession.sql("UPDATE National SET Language = 'tl-PH'");
            PermissionManager.getInstance().reset();
            MobileTabMainActivity activity = MobileSession.startMainScreen();
            CloudSession.await(() -> { MobileSession.settle(); return dialog(activity, InvoiceContentSettingDialog.class) != null; });
            View form = dialog(activity, InvoiceContentSettingDialog.class).getDialog().getWindow().getDecorView();
            String[] typed = {"123-456-789", "MIN0001", "SN-77", "REG-5", "Supplier"};
            int[] fields = {R.id.edtNumberBusiness, R.id.edtNumberBIR, R.id.edtSerialNumber, R.id.edtRegisterNumber, R.id.edtProvider};
            for (int i = 0; i < fields.length; i++) {
                ((EditText) form.findViewById(fields[i])).setText(typed[i]);
            }
            DrawnScreen.tap(form.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> { MobileSession.settle(); return dialog(activity, InvoiceContentSettingDialog.class) == null; });
            assertEquals("MIN0001|SN-77", cloud.rows("InvoiceAutoID").get(0).get("MINCode").getAsString() + "|"
                    + cloud.rows("InvoiceAutoID").get(0).get("SerialNumber").getAsString());

            MobileTabMainActivity again = MobileSession.startMainScreen();
            for (int i = 0; i < 10; i++) {
                MobileSession.settle();
            }
            assertNull(dialog(again, InvoiceContentSettingDialog.class));
            assertNull(dialog(again, ConfirmDialog.class));
            assertFalse(again.isFinishing());
        } finally {
            cloud.stop();
            PermissionManager.getInstance().reset();
        }
    }

    private static DialogFragment dialog(MobileTabMainActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

}
