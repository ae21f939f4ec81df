package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.dialog.license.LicenseDialogBase;
import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;
import vn.com.cyretro.qlnh.sync.CloudSession;

/** The phone main screen's device check at a restaurant whose invoices the tax office numbers (in a JVM of its own: it starts the screen several times). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealTabHost.class)
public class TaxDeviceCheckMobileTest {

    /**
     * A Philippine restaurant at its server: the first start of a new phone that the signed-up owner
     * logs in on (the admin) asks for the device's invoice numbering, each field with its hint, which the
     * owner types and the server keeps; the next start finds it and asks nothing.
     */
    @Test
    public void theDevicesInvoiceNumberingIsAskedOnceAndKeptOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject company = new JsonObject();
            for (String[] field : new String[][]{{"CompanyCode", "pho24"}, {"ContactEmail", "an@pho24.vn"}, {"Password", "Pho24abc"},
                    {"ContactName", "Nguyen An"}, {"BranchID", "b24"}, {"EmployeeID", "e24"}, {"Token", "t24"}, {"RestaurantTypeID", "r1"}}) {
                company.addProperty(field[0], field[1]);
            }
            company.addProperty("IsActive", true);
            cloud.put("Company", "CompanyCode", company);
            MobileTabMainActivity activity = startOnANewPhone(cloud, "an@pho24.vn", "Pho24abc");
            CloudSession.await(() -> { MobileSession.settle(); return dialog(activity, InvoiceContentSettingDialog.class) != null; });
            View form = dialog(activity, InvoiceContentSettingDialog.class).getDialog().getWindow().getDecorView();
            DrawnScreen.draw(form, "invoice-numbering");
            // typed[i] is entered into fields[i], so the two arrays must stay the same length and
            // in the same order.
            String[] typed = {"123-456-789", "MIN0001", "SN-77", "REG-5", "Supplier"};
            int[] fields = {R.id.edtNumberBusiness, R.id.edtNumberBIR, R.id.edtSerialNumber, R.id.edtRegisterNumber, R.id.edtProvider};
            String[] hints = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                EditText field = form.findViewById(fields[i]);
                // Each hint is read before any text is set in its field.
                hints[i] = String.valueOf(field.getHint());
                DrawnScreen.touch(field);
                field.setText(typed[i]);
            }
            assertEquals("[Vat reg tin, Invoice MIN number, Invoice serial number, Invoice register number, Device supplier]",
                    java.util.Arrays.toString(hints));
            DrawnScreen.tap(form.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> { MobileSession.settle(); return dialog(activity, InvoiceContentSettingDialog.class) == null; });
            JsonObject saved = cloud.rows("InvoiceAutoID").get(0);
            StringBuilder kept = new StringBuilder();
            for (String name : new String[]{"BranchID", "VATREGTINCode", "MINCode", "SerialNumber", "RegisterNumber", "DeviceSupplier"}) {
                kept.append(saved.get(name).getAsString()).append('|');
            }
            // b24 is the company's BranchID, and the five typed values follow in form order, each
            // ended by '|'.
            assertEquals("b24|123-456-789|MIN0001|SN-77|REG-5|Supplier|", kept.toString());
            assertNull(dialog(activity, ConfirmDialog.class));
            DrawnScreen.assertOnScreen(activity.findViewById(R.id.btn_add_order));

            MobileTabMainActivity again = MobileSession.startMainScreen();
            // Ten settles are used instead of a wait because the expected outcome is that no
            // dialog opens; they give posted start-up work several passes to open one if it were
            // going to.
            for (int i = 0; i < 10; i++) {
                MobileSession.settle();
            }
            assertNull(dialog(again, InvoiceContentSettingDialog.class));
            assertNull(dialog(again, ConfirmDialog.class));
            // The screen is still running, so the start-up check did not close it.
            assertFalse(again.isFinishing());
        } finally {
            cloud.stop();
            PermissionManager.getInstance().reset();
        }
    }

    /** A cashier's login on a new phone: the first start says that the administrator registers the numbering, and logs out. */
    @Test
    public void aCashierIsToldToAskTheAdministrator() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            MobileTabMainActivity activity = startOnANewPhone(cloud, CloudStandIn.USER, CloudStandIn.PASSWORD);
            CloudSession.await(() -> { MobileSession.settle(); return dialog(activity, ConfirmDialog.class) != null; });
            View told = dialog(activity, ConfirmDialog.class).getDialog().getWindow().getDecorView();
            assertEquals(activity.getString(R.string.contact_admin_forr_register_tax_infor),
                    ((TextView) told.findViewById(R.id.dialog_note_txtNote)).getText().toString());
            assertNull(dialog(activity, InvoiceContentSettingDialog.class));
        } finally {
            cloud.stop();
            PermissionManager.getInstance().reset();
        }
    }

    /**
     * The login typed in the login form of a phone that no one logged in on (it stops at the lapsed
     * licence), then, from the session it leaves, the first start of the main screen at a Philippine restaurant.
     */
    private static MobileTabMainActivity startOnANewPhone(CloudStandIn cloud, String user, String password) throws Exception {
        MobileSession.login();
        // Removing the cached company code and branch ID makes the phone look as if no one has
        // logged in on it.
        CachedPreferences.getInstance().remove("Cache_CompanyCode");
        CachedPreferences.getInstance().remove("Cache_BranchID");
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().visible().get();
        ViewGroup mode = login.findViewById(R.id.mstbPageSize);
        // Asks the form to scroll the mode selector into view, so the tap on its second child
        // lands on a visible view.
        mode.requestRectangleOnScreen(new android.graphics.Rect(0, 0, mode.getWidth(), mode.getHeight()), true); // the form scrolled to it
        DrawnScreen.tap(mode.getChildAt(1));
        ((EditText) login.findViewById(R.id.etAddress)).setText(cloud.address());
        ((EditText) login.findViewById(R.id.etUser)).setText(user);
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
        DrawnScreen.tap(login.findViewById(R.id.btnLogin));
        // For these tests, the login counts as done once the licence dialog is among the login
        // fragments; the test goes on from the session that login leaves.
        CloudSession.await(() -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LicenseDialogBase));
        // Sets the restaurant's language to tl-PH in the session's database before the main screen
        // starts.
        TabletSession.sql("UPDATE National SET Language = 'tl-PH'");
        // Clears the PermissionManager state left by the login form before the main screen starts.
        PermissionManager.getInstance().reset();
        return MobileSession.startMainScreen();
    }

    private static DialogFragment dialog(MobileTabMainActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment of the type without a dialog is skipped, so only a fragment that holds a
            // dialog counts.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        // Null means that no open dialog of the type was found, which the assertNull checks rely
        // on.
        return null;
    }

}
