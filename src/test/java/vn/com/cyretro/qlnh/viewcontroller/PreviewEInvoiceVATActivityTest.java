/*
 * Drives the VAT e-invoice preview end to end under Robolectric on a large landscape screen. It
 * seeds the server with two invoice templates and the branch's e-invoice account, starts the app
 * and MainActivity, and shows IssueVatInvoiceDialog for a two-line invoice. After the buyer is
 * typed, a template picked and Preview clicked, the activity that click started is built from its
 * Intent, and the test waits for its base64Pdf field. The decoded PDF must carry the chosen
 * series, the seller, the buyer, each line and the total, and the loading indicator must be
 * hidden. The server is stopped in finally, so a failing assertion doesn't leave it running.
 */
package vn.com.cyretro.qlnh.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The e-invoice of a payment, previewed before it is published: the cashier types the buyer,
 * picks a template and taps Preview; the server draws the draft from the restaurant's e-invoice
 * account, the template picked and the invoice's lines, and the preview holds that PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class PreviewEInvoiceVATActivityTest {

    /**
     * Amount is quantity times price. For example, 2 x 20000 = 40000, which the PDF must show as
     * 40,000.
     */
    private static SAInvoiceDetail line(String name, double quantity, double price) {
        SAInvoiceDetail detail = new SAInvoiceDetail();
        detail.setItemName(name);
        detail.setQuantity(quantity);
        detail.setUnitPrice(price);
        detail.setAmount(quantity * price);
        return detail;
    }

    @Test
    public void thePreviewShowsTheDraftTheServerDrew() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            for (String series : new String[]{"C25TAA", "C25TBB"}) {
                JsonObject template = new JsonObject();
                template.addProperty("IPTemplateID", "tpl-" + series);
                template.addProperty("InvSeries", series);
                template.addProperty("InvTemplateNo", "1");
                template.addProperty("TemplateName", "Invoice " + series);
                // charAt(5) is the first letter after C25T: A gives SortOrder 0 and B gives 1.
                template.addProperty("SortOrder", series.charAt(5) - 'A');
                cloud.put("EInvTemplate", "IPTemplateID", template);
            }
            // The account is keyed by the same branch the invoice below uses.
            JsonObject account = new JsonObject();
            account.addProperty("BranchID", cloud.getBranchId());
            account.addProperty("CompanyTaxCode", "0312345678");
            account.addProperty("SellerLegalName", "Quan Ca Phe");
            account.addProperty("SellerAddressLine", "12 Le Loi");
            cloud.put("MeInvoiceAccount", "BranchID", account);
            CloudSession.startApp(cloud);
            MainActivity main = TabletSession.startMain();
            SAInvoice invoice = new SAInvoice();
            invoice.setRefID("r1");
            invoice.setBranchID(cloud.getBranchId());
            invoice.setTotalAmount(70000);
            // List.of gives an unmodifiable list, so the lines are copied into an ArrayList. Their
            // amounts, 40000 and 30000, add up to the 70000 total.
            List<SAInvoiceDetail> lines = new ArrayList<>(List.of(line("Ca phe den", 2, 20000), line("Tra dao", 1, 30000)));
            IssueVatInvoiceDialog dialog = new IssueVatInvoiceDialog(invoice, lines, null, null, null,
                    (IssueVatInvoiceDialog.IOnChangedVatInvoice) vat -> { });
            dialog.show(main.getSupportFragmentManager());
            // Runs pending main-thread work so that the dialog exists before getDialog is called.
            TabletSession.idle();
            Dialog form = dialog.getDialog();
            Spinner templates = form.findViewById(R.id.spnTemplate);
            // The templates load asynchronously, and both must be in the spinner before one is
            // picked.
            CloudSession.await(() -> templates.getAdapter().getCount() == 2);
            // Position 1 is expected to hold C25TBB, the series the PDF must show.
            templates.setSelection(1);
            ((EditText) form.findViewById(R.id.edtCustomerName)).setText("Nguyen Van B");
            ((EditText) form.findViewById(R.id.edtCompanyName)).setText("Cong ty B");
            TabletSession.click(form.findViewById(R.id.btnPreview));

            // Builds the preview activity from the Intent that the Preview click started.
            PreviewEInvoiceVATActivity preview = Robolectric.buildActivity(PreviewVatEInvoiceActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().visible().get();
            CloudSession.await(() -> preview.base64Pdf != null);

            // ISO_8859_1 maps each byte to one char, so the binary PDF decodes without loss and
            // its text can be searched.
            String pdf = new String(Base64.decode(preview.base64Pdf, 0), StandardCharsets.ISO_8859_1);
            assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
            // The parentheses are PDF literal-string delimiters, so each of these entries must
            // appear as one string in the document.
            for (String shown : new String[]{"Series C25TBB", "Seller: Quan Ca Phe  Tax code 0312345678", "Buyer: Nguyen Van B  Cong ty B",
                    "(Ca phe den  2 x 20,000 = 40,000)", "(Tra dao  1 x 30,000 = 30,000)", "(Total: 70,000)"}) {
                assertTrue(shown, pdf.contains(shown));
            }
            assertEquals(View.GONE, preview.findViewById(R.id.prgLoading).getVisibility());
        } finally {
            cloud.stop();
        }
    }
}
