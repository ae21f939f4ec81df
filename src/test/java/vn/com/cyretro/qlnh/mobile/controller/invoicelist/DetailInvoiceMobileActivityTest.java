package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.cyretro.qlnh.R;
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
        db.execSQL("INSERT INTO SAInvoice (RefID, RefNo, BranchID, PaymentStatus, TotalAmount) VALUES ('r1', 'HD01', ?, 3, 50000)", new Object[]{MobileSession.BRANCH_ID});
        db.execSQL("INSERT INTO SAVATInfo (VATID, RefID, RefNo, TaxCode, CustomerName, CompanyAddress) VALUES ('v1', 'r1', 'HD01', '0101234567', 'Cong ty A', '1 Pho Hue')");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_INVOICE", "{\"RefID\":\"r1\",\"RefNo\":\"HD01\",\"TotalAmount\":50000}");

        DetailInvoiceMobileActivity detail = Robolectric.buildActivity(DetailInvoiceMobileActivity.class,
                new Intent().putExtra("KEY_BUNDLE_DETAIL_INVOICE", bundle)).setup().visible().get();
        detail.findViewById(R.id.see_issuance_invoice).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewVATInvoiceActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("r1", preview.getStringExtra("ref_id"));

        PreviewVATInvoiceActivity vat = Robolectric.buildActivity(PreviewVATInvoiceActivity.class, preview).setup().visible().get();
        MobileSession.settle();
        assertTrue(vat.getSupportFragmentManager().findFragmentById(R.id.frmContent) instanceof DetailVATInvoiceFragment);
    }
}
