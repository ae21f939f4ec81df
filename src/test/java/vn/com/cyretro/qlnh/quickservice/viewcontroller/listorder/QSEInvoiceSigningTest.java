package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.SynchronizeService;

/**
 * A counter sale's e-invoice, at a restaurant that issues VAT invoices (IsExportVATBill) and whose
 * branch connected its e-invoice account with a signer's device: the VAT invoice of the sale asks
 * for an e-signature, and the cash payment sends the e-invoice to be signed on that device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QSEInvoiceSigningTest {

    private CloudStandIn cloud;
    /**
     * The counter-sale fragment. Its child fragment manager holds every dialog these tests look up
     * by tag.
     */
    private QSAddOrderFragment sale;
    /**
     * The VAT invoice dialog opened by the fixture. Most tests start from it.
     */
    private Dialog vat;

    @Before
    public void openTheSalesVatInvoice() throws Exception {
        cloud = CloudStandIn.start(0);
        JsonObject template = new JsonObject();
        template.addProperty("IPTemplateID", "tpl-a");
        template.addProperty("InvSeries", "C25TAA");
        template.addProperty("InvTemplateNo", "1");
        template.addProperty("TemplateName", "Invoice C25TAA");
        template.addProperty("InvoiceType", 1);
        // This is the one template seeded, and the fixture later waits until the template spinner
        // lists exactly one entry.
        cloud.put("EInvTemplate", "IPTemplateID", template);
        JsonObject account = new JsonObject();
        account.addProperty("BranchID", "b1");
        account.addProperty("CompanyTaxCode", "0312345678");
        account.addProperty("EsgUserName", "Nguyen An");
        account.addProperty("EsgCerNumber", "CA-0312345678");
        account.addProperty("EsgDeviceName", "An's phone");
        // The account belongs to branch b1, the same branch as the shift and the kitchen rows. Its
        // device name is what the signing dialog names as the request's destination.
        cloud.put("MeInvoiceAccount", "BranchID", account);
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
        CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
        // Roles are loaded only after Cache_UserInfo is written, so they come from that JSON.
        AppController.loadUserRole();
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', 'b1', datetime('now'))");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsUsedPaymentTypeByCash', '1'), ('o2', 'RestaurantType', '3'), ('o3', 'IsExportVATBill', '1'), ('o4', 'DisplayImageMenu', '0')");
        // The options are read back into AppController after the inserts. Without this, the
        // inserted rows would not reach the running app; the same step follows the later option
        // inserts.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        AppConfig.setScreenWidth(CommonUtils.getScreenWidth(activity)); // the width the login leaves for the dialogs
        sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        // Opens the first category, then taps the first product tile, which puts one item on the
        // sale.
        TabletSession.click(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        DrawnScreen.tap(((GridView) sale.getView().findViewById(R.id.gridViewAllInventoryItem)).getChildAt(0).findViewById(R.id.item_product_layout_detail));
        // the sale's VAT invoice: ticked, then opened from its line
        DrawnScreen.tap(sale.getView().findViewById(R.id.cbVatInvoiceForCustomer));
        DrawnScreen.tap(sale.getView().findViewById(R.id.tvDetailVatForCustomer));
        // The dialog is found by tag on the sale's child fragment manager, so it stays reachable
        // after the fragment opens it.
        vat = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("IssueVatInvoiceDialog2")).getDialog();
        Spinner templates = vat.findViewById(R.id.spnTemplate);
        // Waits until the template spinner's adapter exists and holds exactly the one seeded
        // template.
        CloudSession.await(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 1);
        TabletSession.idle();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void theDraftIsSentToTheTypedEmail() throws Exception {
        // With no email typed, sending the draft is refused with a message.
        DrawnScreen.tap(vat.findViewById(R.id.btnSendDraftEmail));
        assertEquals("Enter your email", TabletSession.lastMessage());

        ((EditText) vat.findViewById(R.id.edtCustomerEmail)).setText("lan@example.com");
        DrawnScreen.tap(vat.findViewById(R.id.btnSendDraftEmail));
        CloudSession.await(() -> cloud.rows("EInvoiceEmail").size() == 1);
        JsonObject mail = cloud.rows("EInvoiceEmail").get(0);
        assertEquals("lan@example.com", mail.get("Email").getAsString());
        assertEquals(sale.getOrderWrapper().getSaInvoice().getRefID(), mail.get("RefID").getAsString());
        assertEquals("tpl-a", mail.get("InvoiceTemplateID").getAsString());
        // The success message arrives after the request is recorded, so it is awaited separately.
        CloudSession.await(() -> "Email sent".equals(TabletSession.lastMessage()));
    }

    @Test
    public void twoEmailsWithASpaceAfterTheSemicolonAreTaken() throws Exception {
        ((EditText) vat.findViewById(R.id.edtCustomerEmail)).setText("lan@example.com; an@example.com");
        // Two addresses separated by a semicolon and a space must not trigger the invalid-email
        // message, and Issue must close the dialog.
        DrawnScreen.tap(vat.findViewById(R.id.btnIssue));
        assertNotEquals("The email is not valid", TabletSession.lastMessage());
        assertFalse(vat.isShowing());
    }

    @Test
    public void theEInvoiceSignedOnTheSignersDeviceIsKept() throws Exception {
        DialogFragment signing = payAskingForASignature();
        JsonObject eInvoice = cloud.rows("EInvoice").get(0);
        eInvoice.addProperty("Status", "SIGNED"); // the signer approves the request on the device
        cloud.put("EInvoice", "TransactionID", eInvoice);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the dialog reads the signing status every 10 s
        String refId = eInvoice.get("RefID").getAsString();
        // Waits for the signed invoice to be stored locally, then checks that the stored RefID is
        // the e-invoice's own RefID.
        CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAVATInfo") != null);
        assertEquals(refId, TabletSession.value("SELECT RefID FROM SAVATInfo"));
        // The dialog is either gone entirely or no longer showing.
        assertTrue(signing.getDialog() == null || !signing.getDialog().isShowing());
    }

    @Test
    public void aSignatureRefusedOnTheDeviceIsWarnedOf() throws Exception {
        payAskingForASignature();
        JsonObject eInvoice = cloud.rows("EInvoice").get(0);
        eInvoice.addProperty("Status", "REJECTED");
        cloud.put("EInvoice", "TransactionID", eInvoice);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        CloudSession.await(() -> sale.getChildFragmentManager().findFragmentByTag("WarningCommonDialog") != null);
        Dialog warning = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("WarningCommonDialog")).getDialog();
        assertEquals("Could not connect to the e-signing service", ((TextView) warning.findViewById(R.id.dialog_note_txtNote)).getText().toString());
        // Nothing is stored in SAVATInfo when the signature is refused.
        assertEquals(null, TabletSession.value("SELECT RefID FROM SAVATInfo"));
    }

    @Test
    public void aSigningRequestCancelledAtTheCounterIsWithdrawn() throws Exception {
        DialogFragment signing = payAskingForASignature();
        DrawnScreen.tap(signing.getDialog().findViewById(R.id.tvCancel));
        CloudSession.await(() -> "CANCELED".equals(cloud.rows("EInvoice").get(0).get("Status").getAsString()));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // no status check is left waiting
        assertTrue(signing.getDialog() == null || !signing.getDialog().isShowing());
        assertTrue(sale.getChildFragmentManager().getFragments().isEmpty()); // no warning shown
        // No VAT information is kept for a cancelled request.
        assertEquals(null, TabletSession.value("SELECT RefID FROM SAVATInfo"));
    }

    @Test
    public void aStatusAnsweredAfterTheCancelAsksNoMore() throws Exception {
        DialogFragment signing = payAskingForASignature();
        synchronized (cloud) { // the server answers only after Cancel: the status check is still on its way
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            DrawnScreen.tap(signing.getDialog().findViewById(R.id.tvCancel));
        }
        CloudSession.await(() -> "CANCELED".equals(cloud.rows("EInvoice").get(0).get("Status").getAsString()));
        TabletSession.idle();
        // Clears the log, so only what happens after the cancel, during the next 10-second
        // advance, is inspected.
        ShadowLog.clear();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TabletSession.idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // no status check of the closed dialog
            // An IllegalStateException logged after this point would show the closed dialog still
            // handling a status answer.
            assertFalse(item.msg, item.throwable instanceof IllegalStateException);
        }
    }

    /** The server is gone once the e-invoice is made, as its signing request leaves: the cashier is warned of it. */
    @Test
    public void aSigningRequestThatCannotReachTheServerIsWarnedOf() throws Exception {
        RequestQueue.RequestEventListener serverGone = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED && request.getUrl().contains("/SignEInvoice?")) {
                cloud.stop();
            }
        };
        // The request queue comes from a shared instance, so the listener is removed in the
        // finally block and cannot fire during later tests.
        SynchronizeService.getInstance().getRequestQueue().addRequestEventListener(serverGone);
        try {
            DrawnScreen.tap(takeMoneyAskingForASignature().findViewById(R.id.btnFinish));
            CloudSession.await(() -> sale.getChildFragmentManager().findFragmentByTag("WarningCommonDialog") != null);
        } finally {
            SynchronizeService.getInstance().getRequestQueue().removeRequestEventListener(serverGone);
        }
        Dialog warning = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("WarningCommonDialog")).getDialog();
        assertEquals("Could not connect to the e-signing service", ((TextView) warning.findViewById(R.id.dialog_note_txtNote)).getText().toString());
        assertEquals("CREATED", cloud.rows("EInvoice").get(0).get("Status").getAsString());
    }

    /** The tax-code search key fills the company known by its code at the server; an unknown code is refused. */
    @Test
    public void theTaxCodeSearchFillsTheCompany() throws Exception {
        JsonObject company = new JsonObject();
        company.addProperty("taxCode", "0101234567");
        company.addProperty("companyName", "Cong ty Sen");
        company.addProperty("address", "1 Pho Hue, Ha Noi");
        // The company is seeded under its tax code, the code typed first in the test.
        cloud.put("CompanyInfo", "taxCode", company);
        View search = vat.findViewById(R.id.ivSearchTaxCode);
        search.requestRectangleOnScreen(new android.graphics.Rect(0, 0, search.getWidth(), search.getHeight()), true); // scrolled to
        TabletSession.idle();
        ((EditText) vat.findViewById(R.id.edtTaxCode)).setText("0101234567");
        DrawnScreen.tap(search);
        // Waits until the company name field fills, then checks both name and address.
        CloudSession.await(() -> ((EditText) vat.findViewById(R.id.edtCompanyName)).getText().length() > 0);
        assertEquals("Cong ty Sen", ((EditText) vat.findViewById(R.id.edtCompanyName)).getText().toString());
        assertEquals("1 Pho Hue, Ha Noi", ((EditText) vat.findViewById(R.id.edtCompanyAddress)).getText().toString());

        ((EditText) vat.findViewById(R.id.edtTaxCode)).setText("0109999999");
        DrawnScreen.tap(search);
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != vat);
        assertEquals("This tax code does not exist", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
    }

    /** Issued now at the payment, the e-invoice takes its template's first number, which the bill prints. */
    @Test
    public void theEInvoiceIssuedNowPrintsItsNumberOnTheBill() throws Exception {
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o5', 'IsCalculatingMachinePublishing', '1')");
        // The new option is applied to the running app right after it is inserted.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(printer.getPort());
            printInfo.setOnPrint(true);
            printInfo.setEPageType(PageType.K80);
            printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
            PrintData printData = new PrintData();
            printData.setESendType(SendType.SEND_BILL);
            printData.setPrintInfo(printInfo);
            PrintInfoList printers = new PrintInfoList();
            printers.add(printData);
            // The bill printer list lives under its own cached key, apart from the kitchen list.
            // It names one K80 network printer at the listener.
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            // Turns printing on for this device, so Print and finish actually prints the bill.
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            // Taps only when the box is unchecked, because tapping a checked box would clear it.
            if (!((CheckBox) vat.findViewById(R.id.cbIssueVatInvoice)).isChecked()) {
                DrawnScreen.tap(vat.findViewById(R.id.cbIssueVatInvoice));
            }
            DrawnScreen.tap(vat.findViewById(R.id.btnIssue));
            DrawnScreen.tap(sale.getView().findViewById(R.id.btnCalculatorMoney));
            Dialog takeMoney = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
            // Chooses the first payment method row before finishing.
            DrawnScreen.tap(((RecyclerView) takeMoney.findViewById(R.id.rcv_payments)).getChildAt(0).findViewById(R.id.rl_root_view));
            DrawnScreen.tap(takeMoney.findViewById(R.id.btnPrintAndFinish));
            CloudSession.await(() -> cloud.rows("EInvoice").size() == 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the print dialog starts its print 300 ms after it shows
            // Waits up to 6 s for the first invoice number to arrive at the printer.
            String bill = printer.awaitText("00000001", 6000);
            // (?s) lets .* cross line breaks. Between the Ref no label and the number, any run of
            // 3-character sequences that begin with ESC or GS is allowed, and the number must be
            // followed by CR LF.
            assertTrue(bill, bill.matches("(?s).*Ref no: ([\u001b\u001d]..)*00000001\r\n.*"));
            TabletSession.idle(); // the print dialog closes: the sale is published once
            // Exactly one EInvoice row shows the sale was published only once, even after the
            // print dialog closed.
            assertEquals(1, cloud.rows("EInvoice").size());
            assertEquals(TabletSession.value("SELECT RefID FROM SAInvoice"), cloud.rows("EInvoice").get(0).get("RefID").getAsString());
        }
    }

    /** Issued now with sending by e-mail ticked: an empty address is refused at the form; the typed one gets the e-invoice's mail. */
    @Test
    public void theEInvoiceIssuedNowIsMailedToTheTypedEmail() throws Exception {
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o5', 'IsCalculatingMachinePublishing', '1')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        if (!((CheckBox) vat.findViewById(R.id.cbIssueVatInvoice)).isChecked()) {
            DrawnScreen.tap(vat.findViewById(R.id.cbIssueVatInvoice));
        }
        // Ticks sending by e-mail while the email field is still empty, so that the first Issue is
        // refused.
        DrawnScreen.tap(vat.findViewById(R.id.cbSendCustomerEmail));
        ((EditText) vat.findViewById(R.id.edtCustomerName)).setText("Tran Lan");
        DrawnScreen.tap(vat.findViewById(R.id.btnIssue));
        assertEquals("Enter your email", TabletSession.lastMessage());

        ((EditText) vat.findViewById(R.id.edtCustomerEmail)).setText("lan@example.com");
        // The second Issue carries the typed address; the payment that follows issues the
        // e-invoice and mails it.
        DrawnScreen.tap(vat.findViewById(R.id.btnIssue));
        DrawnScreen.tap(sale.getView().findViewById(R.id.btnCalculatorMoney));
        Dialog takeMoney = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
        DrawnScreen.tap(((RecyclerView) takeMoney.findViewById(R.id.rcv_payments)).getChildAt(0).findViewById(R.id.rl_root_view));
        DrawnScreen.tap(takeMoney.findViewById(R.id.btnFinish));
        // Each poll advances the main looper 50 ms. Polling stops on either the success or the
        // failure message, so a failed send shows up as an assertion failure rather than a
        // timeout.
        CloudSession.await(() -> { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); return "Invoice issued and emailed".equals(TabletSession.lastMessage())
                || "The email could not be sent".equals(TabletSession.lastMessage()); });
        assertEquals("Invoice issued and emailed", TabletSession.lastMessage());
        JsonObject eInvoice = cloud.rows("EInvoice").get(0), mail = cloud.rows("EInvoiceEmail").get(0);
        assertEquals("lan@example.com", mail.get("Email").getAsString());
        // The mail is tied to the e-invoice by TransactionID and to the local sale by RefID.
        assertEquals(eInvoice.get("TransactionID").getAsString(), mail.get("TransactionID").getAsString());
        assertEquals(TabletSession.value("SELECT RefID FROM SAInvoice"), mail.get("RefID").getAsString());
    }

    /** Asks for an e-signature on the VAT invoice, pays the sale in cash, and gives the signing request shown. */
    private DialogFragment payAskingForASignature() throws Exception {
        DrawnScreen.tap(takeMoneyAskingForASignature().findViewById(R.id.btnFinish));
        CloudSession.await(() -> sale.getChildFragmentManager().findFragmentByTag("ESigningDialog") != null);
        TabletSession.idle();
        DialogFragment signing = (DialogFragment) sale.getChildFragmentManager().findFragmentByTag("ESigningDialog");
        View request = signing.getDialog().getWindow().getDecorView();
        DrawnScreen.draw(request, "qs-esign-request");
        JsonObject eInvoice = cloud.rows("EInvoice").get(0);
        assertEquals("WAITING", eInvoice.get("Status").getAsString());
        assertEquals(eInvoice.get("RequestCode").getAsString(), ((TextView) request.findViewById(R.id.tvRequestCode)).getText().toString());
        assertEquals("Request sent to An's phone", ((TextView) request.findViewById(R.id.tvRequestSend)).getText().toString());
        return signing;
    }

    /** Asks for an e-signature on the VAT invoice and gives the take-money dialog of the sale, its cash typed and chosen. */
    private Dialog takeMoneyAskingForASignature() throws Exception {
        // Ticks e-signing before Issue, so the payment that follows asks for a signature.
        DrawnScreen.tap(vat.findViewById(R.id.cbEsign));
        DrawnScreen.draw(vat.getWindow().getDecorView(), "qs-vat-invoice");
        DrawnScreen.tap(vat.findViewById(R.id.btnIssue));
        DrawnScreen.tap(sale.getView().findViewById(R.id.btnCalculatorMoney));
        Dialog takeMoney = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
        // The keys 1, 0, 0 and 000 are clicked in that order to type the cash amount.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            TabletSession.click(takeMoney.findViewById(key));
        }
        // Chooses the first payment method. The caller then taps Finish on the dialog returned.
        DrawnScreen.tap(((RecyclerView) takeMoney.findViewById(R.id.rcv_payments)).getChildAt(0).findViewById(R.id.rl_root_view));
        return takeMoney;
    }
}
