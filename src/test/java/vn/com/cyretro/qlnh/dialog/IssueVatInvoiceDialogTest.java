/*
 * Two tests drive the VAT invoice dialog against a server started for each test and seeded through
 * cloud.put before the app starts. The first seeds two templates, waits for the template spinner
 * to fill, picks one, ticks email, fills the customer fields and taps Issue. It then checks what
 * the callback handed over through an AtomicReference. The second types a tax code, taps the
 * search icon and waits for the company fields to fill, then types an unknown code and reads the
 * message of the dialog that opens.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The e-invoice of a payment: the dialog lists the e-invoice templates that the restaurant keeps
 * on its server, in their order, and the VAT invoice takes the template picked; ticked to be
 * emailed, it takes the customer's name and address (drawn to target/screens/vat-invoice.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class IssueVatInvoiceDialogTest {

    /**
     * Builds one EInvTemplate row keyed by IPTemplateID; only the id, the series (also used in the
     * name) and SortOrder vary between calls.
     */
    private static void template(CloudStandIn cloud, String id, String series, int order) {
        JsonObject template = new JsonObject();
        template.addProperty("IPTemplateID", id);
        template.addProperty("InvSeries", series);
        template.addProperty("InvTemplateNo", "1");
        template.addProperty("TemplateName", "Invoice " + series);
        template.addProperty("InvoiceType", 1);
        template.addProperty("SortOrder", order);
        cloud.put("EInvTemplate", "IPTemplateID", template);
    }

    @Test
    public void theTemplatePickedFromTheServersListGoesOnTheVatInvoice() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The templates are put with SortOrder 2 first and 1 second, so a spinner in insertion
            // order would show tpl-b first; sorted by SortOrder, position 0 is tpl-a and position
            // 1 is tpl-b, the one the assertions expect.
            template(cloud, "tpl-b", "C25TBB", 2);
            template(cloud, "tpl-a", "C25TAA", 1);
            CloudSession.startApp(cloud);
            MainActivity main = TabletSession.startMain();
            SAInvoice invoice = new SAInvoice();
            invoice.setRefID("r1");
            // The callback stores the issued invoice here, and get() stays null until Issue calls
            // it.
            AtomicReference<VATSAInvoice> issued = new AtomicReference<>();
            // The cast fixes the callback interface that the method reference implements.
            IssueVatInvoiceDialog dialog = new IssueVatInvoiceDialog(invoice, new ArrayList<>(), null, null, null,
                    (IssueVatInvoiceDialog.IOnChangedVatInvoice) issued::set);
            dialog.show(main.getSupportFragmentManager());
            TabletSession.idle();
            Dialog form = dialog.getDialog();
            Spinner templates = form.findViewById(R.id.spnTemplate);
            // The templates arrive from the server after the dialog opens, so the test waits for
            // both to be in the adapter before selecting one.
            CloudSession.await(() -> templates.getAdapter().getCount() == 2);

            // Position 1 is tpl-b with series C25TBB, as traced above.
            templates.setSelection(1);
            TabletSession.idle();
            // This tap ticks the email box, which isSendMail reports as true below.
            DrawnScreen.tap(form.findViewById(R.id.cbSendCustomerEmail));
            ((EditText) form.findViewById(R.id.edtCustomerName)).setText("Lan");
            ((EditText) form.findViewById(R.id.edtCustomerEmail)).setText("lan@example.com");
            TabletSession.idle();
            DrawnScreen.draw(form.getWindow().getDecorView(), "vat-invoice");
            DrawnScreen.tap(form.findViewById(R.id.btnIssue));

            // Both the ID and the series on the issued invoice come from the selected template.
            assertEquals("tpl-b", issued.get().getInvoiceTemplateID());
            assertEquals("C25TBB", issued.get().getInvoiceSeries());
            assertTrue(issued.get().isSendMail());
            assertEquals("lan@example.com", issued.get().getEmail());
        } finally {
            cloud.stop();
        }
    }

    /** The tax-code search key fills the company the e-invoice provider knows by its code; an unknown code is refused. */
    @Test
    public void theTaxCodeSearchFillsTheCompanyKeptAtTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // The company row is keyed by taxCode, so a search for that code finds it and a search
            // for any other code finds nothing.
            JsonObject company = new JsonObject();
            company.addProperty("taxCode", "0101234567");
            company.addProperty("companyName", "Cong ty Sen");
            company.addProperty("address", "1 Pho Hue, Ha Noi");
            cloud.put("CompanyInfo", "taxCode", company);
            CloudSession.startApp(cloud);
            MainActivity main = TabletSession.startMain();
            SAInvoice invoice = new SAInvoice();
            invoice.setRefID("r1");
            IssueVatInvoiceDialog dialog = new IssueVatInvoiceDialog(invoice, new ArrayList<>(), null, null, null,
                    (IssueVatInvoiceDialog.IOnChangedVatInvoice) vat -> { });
            dialog.show(main.getSupportFragmentManager());
            TabletSession.idle();
            Dialog form = dialog.getDialog();

            ((EditText) form.findViewById(R.id.edtTaxCode)).setText("0101234567");
            DrawnScreen.tap(form.findViewById(R.id.ivSearchTaxCode));
            // The lookup goes to the server, so the test waits until the company name field is
            // non-empty before reading both fields.
            CloudSession.await(() -> ((EditText) form.findViewById(R.id.edtCompanyName)).getText().length() > 0);
            assertEquals("Cong ty Sen", ((EditText) form.findViewById(R.id.edtCompanyName)).getText().toString());
            assertEquals("1 Pho Hue, Ha Noi", ((EditText) form.findViewById(R.id.edtCompanyAddress)).getText().toString());

            ((EditText) form.findViewById(R.id.edtTaxCode)).setText("0109999999");
            DrawnScreen.tap(form.findViewById(R.id.ivSearchTaxCode));
            // An unknown code opens another dialog; the test waits until the latest dialog is no
            // longer the form and then reads that dialog's tvMessage.
            CloudSession.await(() -> ShadowDialog.getLatestDialog() != form);
            assertEquals("This tax code does not exist", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        } finally {
            // The server is stopped in finally, so a failed assertion still stops it.
            cloud.stop();
        }
    }
}
