/*
 * Checks two paths from the phone's invoice detail screen, each opened with an intent whose bundle
 * carries the invoice as a JSON string. The first seeds an invoice and its VAT row in the device
 * database, taps the preview link and follows the recorded intent to the VAT preview screen. The
 * second puts an e-invoice template and a branch account on a server started with CloudStandIn and
 * points the app at it. It then fills the VAT form and taps issue, waiting until the status shows
 * the number the server gave.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.PreviewVATInvoiceActivity;
import vn.com.cyretro.qlnh.module.vatinvoice.detail.DetailVATInvoiceFragment;

/** An invoice with its VAT information, opened on the phone: its VAT invoice is previewed. */
@RunWith(RobolectricTestRunner.class)
public class DetailInvoiceMobileActivityTest {

    @Test
    public void theVatInvoiceIsPreviewedFromTheInvoice() {
        MobileSession.login();
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        // The branch is bound as a parameter, so the invoice belongs to the logged-in session's
        // branch.
        db.execSQL("INSERT INTO SAInvoice (RefID, RefNo, BranchID, PaymentStatus, TotalAmount) VALUES ('r1', 'HD01', ?, 3, 50000)", new Object[]{MobileSession.BRANCH_ID});
        // Linked to the invoice by RefID 'r1', the same id the preview intent is expected to carry
        // below.
        db.execSQL("INSERT INTO SAVATInfo (VATID, RefID, RefNo, TaxCode, CustomerName, CompanyAddress) VALUES ('v1', 'r1', 'HD01', '0101234567', 'Cong ty A', '1 Pho Hue')");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_INVOICE", "{\"RefID\":\"r1\",\"RefNo\":\"HD01\",\"TotalAmount\":50000}");

        // The invoice bundle is nested inside the KEY_BUNDLE_DETAIL_INVOICE extra rather than put
        // on the intent directly.
        DetailInvoiceMobileActivity detail = Robolectric.buildActivity(DetailInvoiceMobileActivity.class,
                new Intent().putExtra("KEY_BUNDLE_DETAIL_INVOICE", bundle)).setup().visible().get();
        detail.findViewById(R.id.see_issuance_invoice).performClick();
        // The preview screen is only recorded here; it is built from this intent below, so its
        // ref_id extra reaches it.
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewVATInvoiceActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("r1", preview.getStringExtra("ref_id"));

        PreviewVATInvoiceActivity vat = Robolectric.buildActivity(PreviewVATInvoiceActivity.class, preview).setup().visible().get();
        MobileSession.settle();
        // Settling first lets the preview activity's fragment transaction run before frmContent is
        // inspected.
        assertTrue(vat.getSupportFragmentManager().findFragmentById(R.id.frmContent) instanceof DetailVATInvoiceFragment);
    }

    /** The invoice's VAT information entered and Issue tapped: the provider numbers it, and the screen shows the number. */
    @Test
    public void issueNumbersTheEInvoice() throws Exception {
        // Started before login so its address can be stored as the company code further down.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject template = new JsonObject();
            template.addProperty("IPTemplateID", "tpl-a");
            template.addProperty("InvSeries", "C25TAA");
            template.addProperty("InvTemplateNo", "1");
            template.addProperty("TemplateName", "Invoice C25TAA");
            // Stored on the server keyed by IPTemplateID; the same JSON is cached on the phone
            // under CACHE_E_INVOICE_TEMPLATES below.
            cloud.put("EInvTemplate", "IPTemplateID", template);
            JsonObject account = new JsonObject();
            account.addProperty("BranchID", MobileSession.BRANCH_ID);
            // An account row keyed by MobileSession's branch, the same branch the invoice and its
            // bundle carry.
            cloud.put("MeInvoiceAccount", "BranchID", account);
            MobileSession.login();
            RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            // Cache_CompanyCode_Offline holds the server's address, so the screen's requests go to
            // the server started above.
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            CachedPreferences.getInstance().putString("CACHE_E_INVOICE_TEMPLATES", "[" + template + "]"); // as the main screen keeps them
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                    "INSERT INTO SAInvoice (RefID, RefNo, BranchID, PaymentStatus, TotalAmount) VALUES ('r1', 'HD01', ?, 3, 50000)", new Object[]{MobileSession.BRANCH_ID});
            Bundle bundle = new Bundle();
            bundle.putString("KEY_BUNDLE_INVOICE", "{\"RefID\":\"r1\",\"RefNo\":\"HD01\",\"BranchID\":\"" + MobileSession.BRANCH_ID + "\",\"TotalAmount\":50000}");

            DetailInvoiceMobileActivity detail = Robolectric.buildActivity(DetailInvoiceMobileActivity.class,
                    new Intent().putExtra("KEY_BUNDLE_DETAIL_INVOICE", bundle)).setup().visible().get();
            // Add VAT invoice, done, then issue: each tap is settled before the next so the
            // previous step's view changes are in place.
            DrawnScreen.tap(detail.findViewById(R.id.btnAddVATInvoice));
            MobileSession.settle();
            DrawnScreen.tap(detail.findViewById(R.id.tvDone));
            MobileSession.settle();
            DrawnScreen.tap(detail.findViewById(R.id.btn_issuance_invoice));
            TextView status = detail.findViewById(R.id.tvStatus);
            // The settle runs inside the polled condition, so the main looper keeps draining while
            // the server's answer is awaited.
            CloudSession.await(() -> { MobileSession.settle(); return status.getText().toString().contains("00000001"); });
            // The server's EInvoice table now holds a row for invoice r1.
            assertEquals("r1", cloud.rows("EInvoice").get(0).get("RefID").getAsString());
        } finally {
            // Stopping in finally frees the server even when an assertion above fails.
            cloud.stop();
        }
    }
}
