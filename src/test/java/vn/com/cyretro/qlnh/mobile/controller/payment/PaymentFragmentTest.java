package vn.com.cyretro.qlnh.mobile.controller.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.closeshift.IncomeInShiftAdapter;
import vn.com.cyretro.qlnh.mobile.controller.invoicelist.InvoiceListActivity;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * An order taken on the phone that keeps the branch's data, paid in cash while the cashier's shift
 * is open: the receipt shows the total, Cash, the 100,000 the customer pays typed on the keypad of
 * the "Customer pays" row (change 50,000), then Accept keep the paid invoice with its line,
 * payment and the order's customer, and close the order as paid (drawn to
 * target/screens/phone-payment.png). With no shift open, Accept first opens one from the shift
 * dialog (target/screens/phone-open-shift.png), with the opening cash typed, then pays.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void acceptSavesThePaidInvoiceAndMarksTheOrderPaid() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        ContentValues shift = new ContentValues();
        shift.put("ShiftRecordID", "s1");
        shift.put("CashierID", MobileSession.USER_ID);
        shift.put("BranchID", MobileSession.BRANCH_ID);
        shift.put("StartTime", "2020-01-01 00:00:00");
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().insert("ShiftRecord", null, shift);
        // The order carries its customer, as the order screen saves it.
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO Customer (CustomerID, CustomerName) VALUES ('c1', 'Lan')");
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                "UPDATE [Order] SET CustomerID = 'c1', CustomerName = 'Lan' WHERE OrderID = ?", new Object[]{orderId});

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        View screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer).getView();
        DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment");
        DrawnScreen.assertOnScreen(screen.findViewById(R.id.tvTotalMoney));
        assertEquals("50,000", ((TextView) screen.findViewById(R.id.tvTotalMoney)).getText().toString());
        DrawnScreen.tap(screen.findViewById(R.id.btnPaymentByCash));
        MobileSession.settle();
        MobileSession.settle();
        // The customer pays 100,000, typed on the keypad that the row "Customer pays" opens.
        DrawnScreen.tap(screen.findViewById(R.id.tvCustomerTakeAmount));
        MobileSession.settle();
        DialogFragment keypad = (DialogFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer)
                .getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0}) {
            DrawnScreen.tap(keypad.getDialog().findViewById(key));
        }
        DrawnScreen.draw(keypad.getDialog().getWindow().getDecorView(), "phone-payment-take-money");
        DrawnScreen.tap(keypad.getDialog().findViewById(R.id.btnAccept));
        MobileSession.settle();
        DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment-change");
        assertEquals("100,000", ((TextView) screen.findViewById(R.id.tvMoneyCustomerTake)).getText().toString());
        assertEquals("50,000", ((TextView) screen.findViewById(R.id.tvReturnMoney)).getText().toString());
        assertTrue(screen.findViewById(R.id.tvReturnMoney).isShown());
        DrawnScreen.tap(screen.findViewById(R.id.btnAccept));
        CloudSession.await(() -> OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0).getOrderStatus() == 4);

        List<SAInvoiceBase> invoices = SAInvoiceDB.getInstance().getAll("SELECT * FROM SAInvoice");
        assertEquals(1, invoices.size());
        assertEquals(orderId, invoices.get(0).getOrderID());
        assertEquals(50000, invoices.get(0).getTotalAmount(), 0.001);
        assertEquals(50000, invoices.get(0).getReturnAmount(), 0.001);
        assertEquals("c1", invoices.get(0).getCustomerID());
        assertEquals("Lan", invoices.get(0).getCustomerName());
        assertEquals("i1", SAInvoiceDetailDB.getInstance().getAll("SELECT * FROM SAInvoiceDetail").get(0).getItemID());
        assertEquals(50000, SAInvoicePaymentDB.getInstance().getAll("SELECT * FROM SAInvoicePayment").get(0).getAmount(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void acceptWithNoShiftOpenOpensOneFirst() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                "INSERT INTO Shift (ShiftID, ShiftName, StartTimeAsInt, EndTimeAsInt) VALUES ('sh1', 'Morning', 360, 840)");

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        Fragment screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        DrawnScreen.tap(screen.getView().findViewById(R.id.btnPaymentByCash));
        MobileSession.settle();
        DrawnScreen.tap(screen.getView().findViewById(R.id.btnAccept));
        MobileSession.settle();
        DialogFragment shift = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("OpenShiftDialog");
        DrawnScreen.draw(shift.getDialog().getWindow().getDecorView(), "phone-open-shift");
        DrawnScreen.tap(shift.getDialog().findViewById(R.id.tvMoneyFirstShift));
        MobileSession.settle();
        DialogFragment keyboard = (DialogFragment) shift.getChildFragmentManager().findFragmentByTag("KeyboardGeneralDialog");
        ((EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText("200000");
        DrawnScreen.tap(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
        MobileSession.settle();
        DrawnScreen.tap(shift.getDialog().findViewById(R.id.dialog_key_btnAccept));
        CloudSession.await(() -> OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0).getOrderStatus() == 4);

        ShiftRecord opened = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
        assertEquals("sh1", opened.getShiftID());
        assertEquals(200000, opened.getOpeningCash(), 0);
        assertEquals(1, SAInvoiceDB.getInstance().getAll("SELECT * FROM SAInvoice").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOnlineOrderPaidOnThePhoneIsDeliveredAtTheOnlineService() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // the online order w1, confirmed into the phone's order on T1
            JsonObject online = new JsonObject();
            online.addProperty("OrderOnlineID", "w1");
            online.addProperty("ConfirmStatus", 1);
            cloud.put("OrderOnline", "OrderOnlineID", online);
            MobileSession.login();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            MobileSession.addItem("i1", "Pho", 50000);
            MobileSession.addTable("a1", "t1", "T1");
            String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
            android.database.sqlite.SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
            db.execSQL("INSERT INTO ShiftRecord (ShiftRecordID, CashierID, BranchID, StartTime) VALUES ('s1', ?, ?, '2020-01-01 00:00:00')",
                    new Object[]{MobileSession.USER_ID, MobileSession.BRANCH_ID});
            db.execSQL("UPDATE [Order] SET OrderOnlineID = 'w1' WHERE OrderID = ?", new Object[]{orderId});

            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
            MobileSession.settle();
            View screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer).getView();
            DrawnScreen.tap(screen.findViewById(R.id.btnPaymentByCash));
            MobileSession.settle();
            DrawnScreen.tap(screen.findViewById(R.id.btnAccept));
            CloudSession.await(() -> OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0).getOrderStatus() == 4);
            CloudSession.await(() -> cloud.rows("OrderOnline").get(0).get("ConfirmStatus").getAsInt() == 5);
            assertEquals(orderId, SAInvoiceDB.getInstance().getAll("SELECT * FROM SAInvoice").get(0).getOrderID());
        } finally {
            cloud.stop();
        }
    }

    /**
     * A German restaurant's phone, not allowed to save orders at the server, keeps the paid invoice
     * on the device and queues it for the sync, which brings it to the server, whose invoice list
     * the phone reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGermanPhonesPaidInvoiceReachesTheServersInvoiceList() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cloud.rows("National").get(0).addProperty("Language", "de-DE");
            CloudSession.order(cloud, "o1", "000001", "T1");
            // the restaurant's trading day starts at midnight, as its back office keeps it
            JsonObject dayStart = new JsonObject();
            dayStart.addProperty("DBOptionID", "o1");
            dayStart.addProperty("OptionID", "StartTimeAsInt");
            dayStart.addProperty("OptionValue", "0");
            dayStart.addProperty("BranchID", cloud.getBranchId());
            cloud.put("DBOption", "DBOptionID", dayStart);
            MobileSession.login();
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("DELETE FROM National");
            CloudSession.startApp(cloud);
            PermissionManager.getInstance().reset();
            String orderId = "o1";
            RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                    "INSERT INTO ShiftRecord (ShiftRecordID, CashierID, BranchID, StartTime) VALUES ('s1', ?, ?, '2020-01-01 00:00:00')",
                    new Object[]{CommonUtils.getCachedUserId(), cloud.getBranchId()});

            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
            MobileSession.settle();
            View screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer).getView();
            DrawnScreen.tap(screen.findViewById(R.id.btnPaymentByCash));
            MobileSession.settle();
            DrawnScreen.tap(screen.findViewById(R.id.btnAccept));
            CloudSession.await(() -> OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0).getOrderStatus() == 4);
            assertEquals(1, SAInvoiceDB.getInstance().getAll("SELECT * FROM SAInvoice").size());
            // as the clock runs on, the sync that the save starts 2 s later (MSDBManager.endTransaction) uploads it
            CloudSession.await(() -> { MobileSession.settle(); return !cloud.rows("SAInvoice").isEmpty(); });

            InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
            RecyclerView invoices = list.findViewById(R.id.rcvSAInvoice);
            CloudSession.await(() -> { MobileSession.settle(); return invoices.getAdapter() != null && invoices.getAdapter().getItemCount() > 0; });
            SAInvoice listed = ((IncomeInShiftAdapter) invoices.getAdapter()).getItem(0);
            assertEquals(orderId, listed.getOrderID());
            assertEquals(70000, listed.getTotalAmount(), 0.001);
        } finally {
            cloud.stop();
            PermissionManager.getInstance().reset();
        }
    }

    /** The VAT invoice ticked at the payment: its form's tax-code search key fills the company known at the server, and issued now it is published with the bill, which prints its number. After a login at the restaurant's server, the e-invoice templates come down through the main screen (its business token from that server). Print and pay is tapped by a finger on its worded key. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVatFormsTaxCodeSearchFillsTheCompany() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            JsonObject company = new JsonObject();
            company.addProperty("taxCode", "0101234567");
            company.addProperty("companyName", "Cong ty Sen");
            company.addProperty("address", "1 Pho Hue, Ha Noi");
            cloud.put("CompanyInfo", "taxCode", company);
            JsonObject template = com.google.gson.JsonParser.parseString("{IPTemplateID: 'tpl-a', InvSeries: 'C25TAA', InvTemplateNo: '1', TemplateName: 'Invoice C25TAA'}").getAsJsonObject();
            cloud.put("EInvTemplate", "IPTemplateID", template);
            cloud.put("MeInvoiceAccount", "BranchID", com.google.gson.JsonParser.parseString("{BranchID: '" + cloud.getBranchId() + "'}").getAsJsonObject());
            CloudSession.option(cloud, "IsExportVATBill");
            CloudSession.option(cloud, "IsCalculatingMachinePublishing");
            MobileSession.login();
            CloudSession.startApp(cloud); // the cashier's login at the restaurant's server and its first sync
            PermissionManager.getInstance().reset();
            // the main screen fetches the e-invoice templates from the server as it opens
            String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
            CloudSession.await(() -> { MobileSession.settle(); return CachedPreferences.getInstance().getStringOrNull("CACHE_E_INVOICE_TEMPLATES") != null; });
            // the bill printer as the print settings keep it: Wi-Fi, 127.0.0.1, selected
            PrintInfo bill = new PrintInfo();
            bill.setEConnectType(ConnectType.WIFI);
            bill.setIpMac("127.0.0.1");
            bill.setPort(printer.getPort());
            bill.setEPageType(PageType.K80);
            bill.setEPrintType(PrintType2.PRINT_DEFAULT);
            bill.setSelected(true);
            PrintInforList settings = new PrintInforList();
            settings.addToList(bill);
            CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getDefaultGson().toJson(settings));
            CachedPreferences.getInstance().putBoolean("STATE_PRINT_INVOICE", true);
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO ShiftRecord (ShiftRecordID, CashierID, BranchID, StartTime) VALUES ('s1', ?, ?, '2020-01-01 00:00:00')",
                    new Object[]{CommonUtils.getCachedUserId(), cloud.getBranchId()});
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
            MobileSession.settle();
            Fragment screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            View issueVat = screen.getView().findViewById(R.id.cbIssueVat);
            issueVat.requestRectangleOnScreen(new Rect(0, 0, issueVat.getWidth(), issueVat.getHeight()), true); // scrolled to
            MobileSession.settle();
            DrawnScreen.tap(issueVat);
            DrawnScreen.tap(screen.getView().findViewById(R.id.tvDetailIssueVat));
            MobileSession.settle();
            View form = screen.getChildFragmentManager().findFragmentById(R.id.container).getView();
            DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-vat-form");
            ((EditText) form.findViewById(R.id.edtTaxCode)).setText("0101234567");
            DrawnScreen.tap(form.findViewById(R.id.ivSearchTaxCode));
            CloudSession.await(() -> { MobileSession.settle(); return ((EditText) form.findViewById(R.id.edtCompanyName)).getText().length() > 0; });
            assertEquals("Cong ty Sen", ((EditText) form.findViewById(R.id.edtCompanyName)).getText().toString());
            assertEquals("1 Pho Hue, Ha Noi", ((EditText) form.findViewById(R.id.edtCompanyAddress)).getText().toString());
            // issued now with the bill paid in cash (Print and pay): published at the provider, numbered on the device and printed
            DrawnScreen.tap(form.findViewById(R.id.cbIssueVatInvoice));
            DrawnScreen.tap(form.findViewById(R.id.tvDone));
            MobileSession.settle();
            DrawnScreen.tap(screen.getView().findViewById(R.id.btnPaymentByCash));
            MobileSession.settle();
            TextView printAndPay = screen.getView().findViewById(R.id.btn_print_invoice);
            assertEquals("Print and pay", printAndPay.getText().toString());
            DrawnScreen.touch(printAndPay); // a finger on the worded key
            CloudSession.await(() -> { MobileSession.settle(); return vn.com.cyretro.qlnh.TabletSession.value("SELECT EInvoiceNumber FROM SAVATInfo") != null; });
            assertEquals("00000001", vn.com.cyretro.qlnh.TabletSession.value("SELECT EInvoiceNumber FROM SAVATInfo"));
            assertEquals(vn.com.cyretro.qlnh.TabletSession.value("SELECT RefID FROM SAInvoice"), cloud.rows("EInvoice").get(0).get("RefID").getAsString());
            CloudSession.await(() -> { MobileSession.settle(); return printer.text().endsWith("\u001dVB\u0000"); }); // the print dialog connects after its delay
            assertTrue(printer.text(), printer.text().matches("(?s).*Ref no: ([\u001b\u001d]..)*00000001\r\n.*"));
            assertTrue(printer.text(), printer.text().contains("Cong ty Sen"));
        } finally {
            cloud.stop();
        }
    }

    /** A tax code typed on the VAT form, then Back before the suggestions' second is up: the form is gone and no suggestion list opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVatFormLeftWhileATaxCodeIsTypedOpensNoSuggestions() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsExportVATBill', '1')");
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO TaxCode (TaxCodeID, TaxCode, CompanyName) VALUES ('x1', '0101234567', 'Cong ty Sen')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        Fragment screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        View issueVat = screen.getView().findViewById(R.id.cbIssueVat);
        issueVat.requestRectangleOnScreen(new Rect(0, 0, issueVat.getWidth(), issueVat.getHeight()), true); // scrolled to
        MobileSession.settle();
        DrawnScreen.tap(issueVat);
        DrawnScreen.tap(screen.getView().findViewById(R.id.tvDetailIssueVat));
        MobileSession.settle();
        View form = screen.getChildFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) form.findViewById(R.id.edtTaxCode)).setText("0101");
        DrawnScreen.tap(form.findViewById(R.id.ivBack));
        MobileSession.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the second the suggestions wait for
        assertNull(screen.getChildFragmentManager().findFragmentById(R.id.container));
    }

    /** The tax-code search key tapped, then Back before the restaurant's server answers: the answer comes to a form that is gone. */
    @Test
    public void theVatFormLeftBeforeItsTaxCodeSearchIsAnsweredTakesTheAnswerQuietly() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            MobileSession.login();
            MobileSession.addItem("i1", "Pho", 50000);
            MobileSession.addTable("a1", "t1", "T1");
            String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsExportVATBill', '1')");
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
            MobileSession.settle();
            Fragment screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            View issueVat = screen.getView().findViewById(R.id.cbIssueVat);
            issueVat.requestRectangleOnScreen(new Rect(0, 0, issueVat.getWidth(), issueVat.getHeight()), true); // scrolled to
            MobileSession.settle();
            DrawnScreen.tap(issueVat);
            DrawnScreen.tap(screen.getView().findViewById(R.id.tvDetailIssueVat));
            MobileSession.settle();
            View form = screen.getChildFragmentManager().findFragmentById(R.id.container).getView();
            ((EditText) form.findViewById(R.id.edtTaxCode)).setText("0101234567");
            synchronized (cloud) { // the server answers only after Back
                DrawnScreen.tap(form.findViewById(R.id.ivSearchTaxCode));
                DrawnScreen.tap(form.findViewById(R.id.ivBack));
                MobileSession.settle();
            }
            for (int i = 0; i < 10; i++) {
                MobileSession.settle();
            }
            assertNull(screen.getChildFragmentManager().findFragmentById(R.id.container));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsAndCurrencyConversionAnswerTheirButtons() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            pointsAndCurrencyConversion(cloud);
        } finally {
            cloud.stop();
        }
    }

    private static void pointsAndCurrencyConversion(CloudStandIn cloud) throws Exception {
        // The member's points, as the membership service keeps them: 1 point pays 1,000.
        JsonObject member = new JsonObject();
        member.addProperty("MembershipId", 7);
        member.addProperty("MembershipCode", "M007");
        member.addProperty("FullName", "Lan");
        member.addProperty("MembershipCardName", "Gold");
        member.addProperty("AvailablePoint", 120);
        member.addProperty("PreferentialPoint", 1);
        member.addProperty("PreferentialAmount", 1000);
        cloud.put("Membership", "MembershipCode", member);
        MobileSession.login();
        // the membership service at the restaurant's local server
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        android.database.sqlite.SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
        db.execSQL("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o0', 'MainCurrency', 'VND'), ('o1', 'CurrencyConverter', ?)",
                new Object[]{"[{\"CurrencyID\":\"USD\",\"ExchangeRate\":0.00004,\"IsActive\":true}]"});
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        db.execSQL("INSERT INTO Customer (CustomerID, CustomerName, Tel, MemberShipID, MemberShipCode, MemberLevelName) VALUES ('c1', 'Lan', '0901234567', 7, 'M007', 'Gold')");

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        Fragment screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        View points = screen.getView().findViewById(R.id.vUsePoint);
        int[] at = new int[2];
        points.getLocationInWindow(at);
        assertTrue("the points view is on the screen", at[1] + points.getHeight() <= payment.getWindow().getDecorView().getHeight());
        // The member is searched in the points view (its field, in the Customer row, says so) and
        // picked by a finger on its row, and the points button opens the member's points as the
        // membership service keeps them.
        AutoCompleteTextView search = points.findViewById(R.id.etAutoCompleteSearch);
        assertEquals(payment.getString(R.string.list_bill_hint_find_customer), search.getHint().toString());
        assertTrue("the field takes the row", search.getWidth() > screen.getView().getWidth() / 2);
        for (int i = 0; i < 3; i++) MobileSession.settle(); // a user types after a moment
        search.setText("lan");
        for (int i = 0; i < 30 && !search.isPopupShowing(); i++) MobileSession.settle();
        assertEquals(1, search.getAdapter().getCount());
        MobileSession.settle();
        DrawnScreen.touch(ShadowListPopupWindow.getLatestListPopupWindow().getListView().getChildAt(0));
        MobileSession.settle();
        DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment-customer");
        assertEquals("Lan", search.getText().toString());
        Rect row = new Rect();
        Rect name = new Rect();
        screen.getView().findViewById(R.id.lnCustomerReceipt).getGlobalVisibleRect(row);
        search.getGlobalVisibleRect(name);
        assertTrue("the name shows in the Customer row", row.contains(name));
        points.findViewById(R.id.btnPointInfo).performClick();
        MobileSession.settle();
        DialogFragment dialog = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("UseLomasPointDialog");
        assertNotNull(dialog);
        CloudSession.await(() -> ((TextView) dialog.getDialog().findViewById(R.id.tvTotalPoint)).getText().length() > 0);
        assertEquals("120", ((TextView) dialog.getDialog().findViewById(R.id.tvTotalPoint)).getText().toString());
        dialog.dismiss();
        MobileSession.settle();

        screen.getView().findViewById(R.id.ivShowCurrencyConvertReturnAmount).performClick();
        MobileSession.settle();
        assertNotNull(screen.getChildFragmentManager().findFragmentByTag("ConvertCurrencyDialog"));
    }

    /**
     * The back office's promotion, 10% off Ca phe den applied by itself, comes down with
     * its item at the sync after login, and the payment of an order with one Ca phe den and two Ca
     * phe sua (70,000) takes the 2,000 off, on a line of the promotion's name.
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPromotionFromTheServerIsAppliedAtPayment() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject promotion = new JsonObject();
            promotion.addProperty("PromotionID", "p1");
            promotion.addProperty("PromotionName", "Coffee day");
            promotion.add("FromDate", GsonHelper.getDefaultGson().toJsonTree(new java.util.Date(System.currentTimeMillis() - 86_400_000L)));
            promotion.addProperty("PromotionType", 4); // a discount on items
            promotion.addProperty("DiscountItemType", 1); // the items listed
            promotion.addProperty("PromotionObject", 1); // every customer
            promotion.addProperty("IsAutoApplyPromotion", true);
            cloud.put("Promotion", "PromotionID", promotion);
            JsonObject item = new JsonObject();
            item.addProperty("PromotionDetailID", "d1");
            item.addProperty("PromotionID", "p1");
            item.addProperty("PromotionName", "Coffee day");
            item.addProperty("InventoryItemID", cloud.rows("InventoryItem").get(0).get("InventoryItemID").getAsString());
            item.addProperty("DiscountRate", 10);
            cloud.put("PromotionDetailByItem", "PromotionDetailID", item);
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity.initAppOptions(); // as the main screen loads them at its start

            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("KEY_ORDER", "o1")).setup().visible().get();
            MobileSession.settle();
            View screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer).getView();
            DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment-promotion");
            assertEquals("68,000", ((TextView) screen.findViewById(R.id.tvTotalMoney)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Item tax with several VAT rates, Ca phe den at 8% and Ca phe sua at 10%: the
     * payment of one Ca phe den and two Ca phe sua (70,000) takes each dish's own VAT.
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachDishPaysItsOwnVatRate() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cloud.rows("InventoryItem").get(0).addProperty("TaxRate", 8);
            cloud.rows("InventoryItem").get(1).addProperty("TaxRate", 10);
            CloudSession.option(cloud, "HasVATRate");
            CloudSession.option(cloud, "ApplyVATType"); // several rates, each dish its own
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity.initAppOptions();

            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("KEY_ORDER", "o1")).setup().visible().get();
            MobileSession.settle();
            View screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer).getView();
            DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment-vat-rates");
            assertEquals("6,600", ((TextView) screen.findViewById(R.id.tvTotalAmountVAT)).getText().toString());
            assertEquals("76,600", ((TextView) screen.findViewById(R.id.tvTotalMoney)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    /**
     * The payment's Promotion, its discount tab: with Amount picked, the keypad refuses
     * a discount above the 50,000 bill (6, 000, 0 typed stays 6000); with % picked, 150 stays 15.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiscountKeypadRefusesMoreThanTheBill() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        DrawnScreen.tap(payment.findViewById(R.id.tvPromotion));
        MobileSession.settle();
        com.google.android.material.tabs.TabLayout tabs = payment.findViewById(R.id.tabLayout);
        DrawnScreen.touch(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1)); // the discount tab
        MobileSession.settle();
        MobileSession.settle();
        DrawnScreen.draw(payment.getWindow().getDecorView(), "phone-payment-discount"); // a frame drawn: the pager's scroll ends
        View discount = null;
        for (Fragment page : payment.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments()) {
            if (page instanceof vn.com.cyretro.qlnh.mobile.controller.payment.promotion.fragment.DiscountInvoiceFragment) {
                discount = page.getView();
            }
        }
        TextView shown = discount.findViewById(R.id.tvValueInput);
        int[] keys = {R.id.rdMoney, R.id.dialog_key_btnKey6, R.id.dialog_key_btnKey000, R.id.dialog_key_btnKey0,
                R.id.rdPercent, R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey0};
        for (int i = 0; i < keys.length; i++) {
            if (i == 4) { // the amount typed, before % is picked
                assertEquals("6000", shown.getText().toString());
            }
            DrawnScreen.touch(discount.findViewById(keys[i]));
            MobileSession.settle();
        }
        assertEquals("15", shown.getText().toString());
    }

    /** Lan (120 points, 1 for each 1,000 paid) pays her 50,000 bill on the phone: 50 more, on her next bill. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMembersPaidBillEarnsThePointsHerNextBillShows() throws Exception {
        // ButterKnife's click debounce is re-armed by a post to the main looper; an earlier test's last click can leave it
        // off when its looper was reset, so a finger's tap on a bound button would do nothing here
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cloud.put("Membership", "MembershipCode", com.google.gson.JsonParser.parseString(
                    "{MembershipId: 7, MembershipCode: 'M007', FullName: 'Lan', AvailablePoint: 120, PreferentialPoint: 1, PreferentialAmount: 1000}").getAsJsonObject());
            MobileSession.login();
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption()); // the branch's own, not an earlier test's
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            MobileSession.addItem("i1", "Pho", 50000);
            MobileSession.addTable("a1", "t1", "T1");
            android.database.sqlite.SQLiteDatabase db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
            db.execSQL("INSERT INTO ShiftRecord (ShiftRecordID, CashierID, BranchID, StartTime) VALUES ('s1', ?, ?, '2020-01-01 00:00:00')",
                    new Object[]{MobileSession.USER_ID, MobileSession.BRANCH_ID});
            db.execSQL("INSERT INTO Customer (CustomerID, CustomerName, Tel, MemberShipID, MemberShipCode) VALUES ('c1', 'Lan', '0901234567', 7, 'M007')");
            String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
            db.execSQL("UPDATE [Order] SET CustomerID = 'c1', CustomerName = 'Lan' WHERE OrderID = ?", new Object[]{orderId});
            Fragment screen = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get()
                    .getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            MobileSession.settle();
            DrawnScreen.tap(screen.getView().findViewById(R.id.btnPaymentByCash));
            MobileSession.settle();
            DrawnScreen.tap(screen.getView().findViewById(R.id.btnAccept));
            // the membership service's answer comes while the screen draws its frames
            CloudSession.await(() -> { MobileSession.settle(); return OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0).getOrderStatus() == 4; });
            SAInvoiceBase paid = SAInvoiceDB.getInstance().getAll("SELECT * FROM SAInvoice").get(0);
            assertEquals("50:120", paid.getAddPoint() + ":" + paid.getAvailablePoint()); // her points before the bill

            String next = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
            db.execSQL("UPDATE [Order] SET CustomerID = 'c1', CustomerName = 'Lan' WHERE OrderID = ?", new Object[]{next});
            screen = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("KEY_ORDER", next)).setup().visible().get()
                    .getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            MobileSession.settle();
            DrawnScreen.tap(screen.getView().findViewById(R.id.btnPointInfo));
            MobileSession.settle();
            TextView points = ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("UseLomasPointDialog")).getDialog().findViewById(R.id.tvTotalPoint);
            CloudSession.await(() -> points.getText().length() > 0);
            assertEquals("170", points.getText().toString());
        } finally {
            cloud.stop();
        }
    }
}
