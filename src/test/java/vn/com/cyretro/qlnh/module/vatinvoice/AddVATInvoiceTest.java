/*
 * Opens the add-VAT-invoice screen with an intent that carries a paid invoice's number and its
 * SAInvoiceResponse as JSON, types a tax code, saves, and then reads the saved SAVATInfo row from
 * the local database. The checks show where each saved field comes from: the invoice (RefNo,
 * customer name, tel, and the shipping address stored as CompanyAddress), the typed tax code, the
 * cached POS tax registration, and the session's branch.
 */
package vn.com.cyretro.qlnh.module.vatinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice.AddVATInvoiceFragment;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

/** The add-VAT-invoice screen, as the VAT list opens it for a paid invoice found by its number. */
@RunWith(RobolectricTestRunner.class)
public class AddVATInvoiceTest {

    @Test
    public void vatInvoiceIsBuiltFromThePaidInvoiceAndSaved() throws Exception {
        // Set before the activity is built, so its resources resolve as on a large landscape
        // tablet.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        ModuleSession.login();
        // Cached before the screen opens. The saved row must carry this value as PosTaxRD.
        CachedPreferences.getInstance().putString("CACHE_POS_TAX_RD", "RD-7");
        SAInvoice invoice = new SAInvoice();
        invoice.setRefID("r1");
        invoice.setRefNo("HD1");
        invoice.setCustomerName("Lan");
        invoice.setCustomerTel("0909");
        invoice.setShippingAddress("1 Main Street");
        SAInvoiceResponse paid = new SAInvoiceResponse();
        paid.setSaInvoice(invoice);
        // The response goes in as JSON written by the app's default Gson under INVOICE_INFO, and
        // the bare number goes under REF_NO.
        Activity activity = Robolectric.buildActivity(AddVATInvoiceActivity.class, new Intent()
                .putExtra(AddVATInvoiceFragment.REF_NO, "HD1")
                .putExtra(AddVATInvoiceFragment.INVOICE_INFO, GsonHelper.getDefaultGson().toJson(paid)))
                .setup().visible().get();
        // Runs the work that setup posted before the form is edited.
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.edtTaxCode)).setText("0101234567");
        activity.findViewById(R.id.btnSave).performClick();
        // Polls for at most 50 rounds of 20 ms (about one second) until the screen finishes. Each
        // round idles the main looper so that results posted back to it are delivered.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // A finishing activity means the save completed and the screen closed itself. A timeout
        // fails here rather than in the query.
        assertTrue(activity.isFinishing());
        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery(
                "SELECT RefNo, TaxCode, CustomerName, Tel, CompanyAddress, Country, PosTaxRD, BranchID FROM SAVATInfo WHERE RefID = 'r1'", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("HD1", c.getString(0));
            assertEquals("0101234567", c.getString(1));
            assertEquals("Lan", c.getString(2));
            assertEquals("0909", c.getString(3));
            assertEquals("1 Main Street", c.getString(4));
            // The test never sets a country, so this value is filled in by the screen's save path.
            assertEquals("TH", c.getString(5));
            assertEquals("RD-7", c.getString(6));
            // The branch comes from the ModuleSession login, not from the invoice.
            assertEquals(ModuleSession.BRANCH_ID, c.getString(7));
        }
    }
}
