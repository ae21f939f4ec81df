/*
 * Covers the phone's invoice list in five scenarios. The first reads an admin's invoices from the
 * device database, and the second reads a Philippine restaurant's day's invoices from the server.
 * The third searches the server for a cashier's invoice by its number, and the last two issue
 * e-invoices, either from the detail screen or by ticking bills on the not-issued page.
 * Server-backed tests start a CloudStandIn server, store its address under
 * Cache_CompanyCode_Offline and stop it in finally. The helper twoPaidBillsAtTheServer logs in,
 * caches the e-invoice template and writes the same two paid bills to the device and the server.
 * Options kept in statics are reset in finally blocks so later tests do not inherit them.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.CloudSession;


import java.time.OffsetDateTime;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.mobile.MobileSession;

import java.util.Date;

/** An admin on the phone opens the invoice list and sees the day's invoices, whoever made them. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListFragmentTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAdminSeesEveryInvoiceOfTheDay() throws Exception {
        MobileSession.login();
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        CachedPreferences.getInstance().putBoolean(AppConfig.orderCacheKey, true); // as a login leaves it
        // Runs after login and the cached flag, so the role it loads belongs to the session just
        // set up.
        AppController.loadUserRole();
        // The day's trade starts at midnight (minutes since midnight, as the sync stores it).
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                "INSERT INTO DBOption (DBOptionID, OptionID, OptionValue, BranchID) VALUES ('o1', 'StartTimeAsInt', '0', ?)",
                new Object[]{MobileSession.BRANCH_ID});
        // One invoice belongs to the logged-in user and one to another employee id; the list is
        // expected to show both.
        for (String[] row : new String[][]{{"r1", "HD01", MobileSession.USER_ID}, {"r2", "HD02", "e-waiter"}}) {
            // OrderDate and RefDate are the current local time, so both invoices fall inside a day
            // that starts at midnight.
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                    "INSERT INTO SAInvoice (RefID, RefNo, EmployeeID, BranchID, PaymentStatus, TotalAmount, OrderDate, RefDate)"
                            + " VALUES (?, ?, ?, ?, 3, 50000, strftime('%Y-%m-%d %H:%M:%S', 'now', 'localtime'), strftime('%Y-%m-%d %H:%M:%S', 'now', 'localtime'))",
                    new Object[]{row[0], row[1], row[2], MobileSession.BRANCH_ID});
        }

        InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
        MobileSession.settle();

        RecyclerView invoices = activity.findViewById(R.id.rcvSAInvoice);
        // Two items means the other employee's invoice is listed alongside the user's own.
        assertEquals(2, invoices.getAdapter().getItemCount());
        // drawn: both invoices on one screen, each row its own height
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-invoice-list");
        // Checking the second row on screen proves both rows fit the phone screen at once.
        DrawnScreen.assertOnScreen(invoices.getChildAt(1));
    }

    /** In the Philippines the list is the server's: the invoices of the day that devices paid through it, not older ones. */
    @Test
    public void aPhilippineRestaurantListsTheDaysInvoicesFromItsServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            MobileSession.login();
            RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
            CachedPreferences.getInstance().putBoolean(AppConfig.orderCacheKey, true);
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            AppController.loadUserRole();
            // Switching the national language to tl-PH is what moves the list onto the server.
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("UPDATE National SET Language = 'tl-PH'");
            // Permissions are recomputed after the language change; the reset in finally undoes it
            // for later tests.
            PermissionManager.getInstance().reset();
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                    "INSERT INTO DBOption (DBOptionID, OptionID, OptionValue, BranchID) VALUES ('o1', 'StartTimeAsInt', '0', ?)",
                    new Object[]{MobileSession.BRANCH_ID});
            // The third field is days back: r1 and r2 are dated now, r0 two days earlier and must
            // stay out of the list.
            for (String[] paid : new String[][]{{"r1", "000001", "0"}, {"r2", "000002", "0"}, {"r0", "000000", "2"}}) {
                JsonObject invoice = new JsonObject();
                invoice.addProperty("RefID", paid[0]);
                invoice.addProperty("RefNo", paid[1]);
                invoice.addProperty("BranchID", MobileSession.BRANCH_ID);
                invoice.addProperty("EmployeeID", MobileSession.USER_ID);
                invoice.addProperty("PaymentStatus", 3);
                invoice.addProperty("TotalAmount", 50);
                // withNano(0) keeps the timestamp to whole seconds; minusDays turns "2" into a
                // date two days back for r0.
                invoice.addProperty("RefDate", OffsetDateTime.now().withNano(0).minusDays(Integer.parseInt(paid[2])).toString());
                cloud.put("SAInvoice", "RefID", invoice);
            }

            InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
            RecyclerView invoices = activity.findViewById(R.id.rcvSAInvoice);
            // The wait only needs a first item; the assertion after it requires exactly two, so r0
            // being listed would fail.
            CloudSession.await(() -> { MobileSession.settle(); return invoices.getAdapter() != null && invoices.getAdapter().getItemCount() > 0; });
            assertEquals(2, invoices.getAdapter().getItemCount());
        } finally {
            cloud.stop();
            // Reset again so the tl-PH permissions computed here do not carry into other tests.
            PermissionManager.getInstance().reset();
        }
    }

    /** A cashier who may not see the day's takings finds an invoice by its number on the server. */
    @Test
    @Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCashierFindsTheDaysInvoiceByItsNumberOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject option = new JsonObject();
            // NotShowRevenueForCasher set to "1" on the server for its branch is the option that
            // puts the list into search-by-number mode.
            option.addProperty("DBOptionID", "NotShowRevenueForCasher");
            option.addProperty("OptionID", "NotShowRevenueForCasher");
            option.addProperty("OptionValue", "1");
            option.addProperty("BranchID", cloud.getBranchId());
            cloud.put("DBOption", "DBOptionID", option);
            for (String refNo : new String[]{"000001", "000002"}) {
                JsonObject invoice = new JsonObject();
                invoice.addProperty("RefID", "r" + refNo);
                invoice.addProperty("RefNo", refNo);
                invoice.addProperty("BranchID", cloud.getBranchId());
                // RefDate is written in the app's own Gson date format so the server's rows match
                // today when read back.
                invoice.addProperty("RefDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
                invoice.addProperty("TotalAmount", 45000);
                invoice.addProperty("PaymentStatus", 3);
                cloud.put("SAInvoice", "RefID", invoice);
            }
            CloudSession.startApp(cloud);
            vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity.initAppOptions(); // as the main screen loads them at its start
            InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
            TabletSession.idle();
            EditText search = activity.findViewById(R.id.etSearch);
            RecyclerView invoices = activity.findViewById(R.id.rcvSAInvoice);

            // The hint asking for an invoice id confirms the option reached the screen before
            // searching.
            assertEquals(activity.getString(R.string.input_invoice_id_hint), search.getHint().toString());
            // "999" matches neither 000001 nor 000002, so the search should end with the empty
            // message.
            search.setText("999");
            MobileSession.settle();
            DrawnScreen.tap(activity.findViewById(R.id.imgSearch));
            CloudSession.await(() -> "No invoices found".contentEquals(((TextView) activity.findViewById(R.id.tv_result_error_or_empty)).getText()));

            // cleared by its cross, the hint on one line; typed, the number on one line
            DrawnScreen.touch(activity.findViewById(R.id.ivClear));
            MobileSession.settle();
            // The hint's measured width must fit the field's width minus its left and right
            // padding, which keeps it on one line.
            assertTrue(search.getPaint().measureText(search.getHint().toString())
                    <= search.getWidth() - search.getTotalPaddingLeft() - search.getTotalPaddingRight());
            DrawnScreen.type(search, "000002");
            MobileSession.settle();
            // A typed number of six digits must also stay on a single line.
            assertEquals(1, search.getLineCount());
            DrawnScreen.tap(activity.findViewById(R.id.imgSearch));
            // Only one invoice should match "000002" out of the two on the server.
            CloudSession.await(() -> invoices.getAdapter() != null && invoices.getAdapter().getItemCount() == 1);
            MobileSession.settle();
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-invoice-search");
            // The adapter is cast to IncomeInShiftAdapter to read the matched row's model; RefID
            // r000002 proves the number search hit the right invoice.
            assertEquals("r000002", ((vn.com.cyretro.qlnh.mobile.controller.closeshift.IncomeInShiftAdapter) invoices.getAdapter()).getItem(0).getRefID());
            // a finger on the row opens its invoice
            MobileSession.settle();
            // A touch rather than a click, so the row's touch handling is exercised as a finger
            // would.
            DrawnScreen.touch(invoices.getChildAt(0));
            MobileSession.settle();
            assertEquals(DetailInvoiceMobileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            cloud.stop();
            // Left on, the flag would keep later tests' lists in search mode.
            vn.com.cyretro.qlnh.common.CommonUtils.dbOptionValues.setNotShowRevenueForCasher(false); // kept in a static
        }
    }

    /** Where e-invoices are issued the list is the server's: the bill issued shows released, the other not, with the counts; its row opens it with its number. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIssuedEInvoiceShowsReleasedInTheServersList() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // Both bills exist on the device and on the server before anything is issued.
            twoPaidBillsAtTheServer(cloud);
            // the first issued as an e-invoice from its screen
            Bundle bundle = new Bundle();
            // Only r1 is issued; r2 stays not issued to be counted below.
            bundle.putString("KEY_BUNDLE_INVOICE", "{\"RefID\":\"r1\",\"RefNo\":\"000001\",\"BranchID\":\"" + MobileSession.BRANCH_ID + "\",\"TotalAmount\":50000}");
            DetailInvoiceMobileActivity issue = Robolectric.buildActivity(DetailInvoiceMobileActivity.class, new Intent().putExtra("KEY_BUNDLE_DETAIL_INVOICE", bundle)).setup().visible().get();
            DrawnScreen.tap(issue.findViewById(R.id.btnAddVATInvoice));
            MobileSession.settle();
            DrawnScreen.tap(issue.findViewById(R.id.tvDone));
            MobileSession.settle();
            DrawnScreen.tap(issue.findViewById(R.id.btn_issuance_invoice));
            // Same VAT flow as the detail test: add, done, issue, then wait until the status shows
            // 00000001.
            CloudSession.await(() -> { MobileSession.settle(); return ((TextView) issue.findViewById(R.id.tvStatus)).getText().toString().contains("00000001"); });
            // The option row is written after issuing, then loaded below; the list's server mode
            // reads it from AppController.
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o5', 'IsCalculatingMachinePublishing', '1')");
            // Reloading every option into AppController is needed because the row inserted above
            // is not seen until the options are read again.
            AppController.getInstance().setDBOptions(vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL.getInstance().getAllDBOption());

            InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
            RecyclerView invoices = activity.findViewById(R.id.rcvSAInvoice);
            TextView notIssued = activity.findViewById(R.id.tvReceivedCount);
            // Waits for both rows and a filled not-issued count, since the two arrive separately.
            CloudSession.await(() -> { MobileSession.settle(); return invoices.getChildCount() == 2 && notIssued.getText().length() > 0; });
            DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-invoice-list-server");
            // One not issued: r2, because only r1 was issued above.
            assertEquals("1", notIssued.getText().toString());
            assertEquals("Invoices: 2", ((TextView) activity.findViewById(R.id.tvTotalQuantitySAInvoice)).getText().toString());
            // Row 0 is 000001 because its RefDate is one second newer than 000002's, set in the
            // helper.
            View issued = invoices.getChildAt(0), other = invoices.getChildAt(1);
            assertEquals("000001", ((TextView) issued.findViewById(R.id.tvRefNo)).getText().toString());
            assertEquals("50,000", ((TextView) issued.findViewById(R.id.tvRefAmount)).getText().toString());
            // The issued bill hides its status icon while the not-issued one shows it.
            assertEquals(View.GONE, issued.findViewById(R.id.ivIconStatus).getVisibility());
            DrawnScreen.assertOnScreen(other.findViewById(R.id.ivIconStatus));
            // a finger on the issued bill opens it with its e-invoice number
            DrawnScreen.touch(issued);
            MobileSession.settle();
            // Built from the recorded intent so the detail opens with the extras the list passed.
            DetailInvoiceMobileActivity detail = Robolectric.buildActivity(DetailInvoiceMobileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
            // The reopened detail reads back the e-invoice number 00000001 issued earlier.
            assertTrue(((TextView) detail.findViewById(R.id.tvStatus)).getText().toString().contains("00000001"));
        } finally {
            cloud.stop();
            vn.com.cyretro.qlnh.common.CommonUtils.dbOptionValues.setCalculatingMachinePublishing(false); // kept in a static
        }
    }

    /** The stand-in connected to the e-invoice provider with a template, the phone logged in at it, and two bills paid (000001 50,000, the newest, and 000002 30,000) there and on the device. */
    private static void twoPaidBillsAtTheServer(CloudStandIn cloud) throws Exception {
        // JsonParser.parseString accepts the single-quoted, unquoted-key JSON used here because
        // Gson parses it leniently.
        JsonObject template = com.google.gson.JsonParser.parseString("{IPTemplateID: 'tpl-a', InvSeries: 'C25TAA', InvTemplateNo: '1', TemplateName: 'Invoice C25TAA'}").getAsJsonObject();
        cloud.put("EInvTemplate", "IPTemplateID", template);
        // Keyed by branch, tying the e-invoice account to MobileSession's branch.
        cloud.put("MeInvoiceAccount", "BranchID", com.google.gson.JsonParser.parseString("{BranchID: '" + MobileSession.BRANCH_ID + "'}").getAsJsonObject());
        MobileSession.login();
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        AppController.loadUserRole();
        CachedPreferences.getInstance().putString("CACHE_E_INVOICE_TEMPLATES", "[" + template + "]"); // as the main screen keeps them
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        // Points the app at this server; must follow login so the session does not replace it.
        CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
        // two bills paid on the phone, on the device and at the server as the sync keeps them
        for (String[] paid : new String[][]{{"r1", "000001", "50000", "0"}, {"r2", "000002", "30000", "1"}}) {
            // TotalAmount is bound from the string "50000" or "30000"; the other values come from
            // the session.
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO SAInvoice (RefID, RefNo, BranchID, PaymentStatus, TotalAmount) VALUES (?, ?, ?, 3, ?)",
                    new Object[]{paid[0], paid[1], MobileSession.BRANCH_ID, paid[2]});
            // TotalAmount is left unquoted in the built JSON, so the server stores it as a number.
            JsonObject invoice = com.google.gson.JsonParser.parseString("{RefID: '" + paid[0] + "', RefNo: '" + paid[1] + "', BranchID: '" + MobileSession.BRANCH_ID
                    + "', EmployeeID: '" + MobileSession.USER_ID + "', PaymentStatus: 3, TotalAmount: " + paid[2] + "}").getAsJsonObject();
            // The fourth field is seconds back: r1 is dated now and r2 one second earlier, so r1
            // sorts first as the newest.
            invoice.addProperty("RefDate", OffsetDateTime.now().withNano(0).minusSeconds(Integer.parseInt(paid[3])).toString());
            cloud.put("SAInvoice", "RefID", invoice);
        }
    }

    /** On the not-issued page a finger ticks a paid bill and releases it: published with its number, it leaves the page, and the list counts one fewer not issued. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBillTickedOnTheNotIssuedPageIsReleased() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            twoPaidBillsAtTheServer(cloud);
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o5', 'IsCalculatingMachinePublishing', '1')");
            AppController.getInstance().setDBOptions(vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL.getInstance().getAllDBOption());
            InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
            TextView notIssued = activity.findViewById(R.id.tvReceivedCount);
            // The not-issued count starts at "2", both bills, before any release.
            CloudSession.await(() -> { MobileSession.settle(); return "2".contentEquals(notIssued.getText()); });
            // Touching the not-issued count area opens the page that lists those bills.
            DrawnScreen.touch(activity.findViewById(R.id.lnInvoiceNotRelease));
            MobileSession.settle();
            RecyclerView bills = activity.findViewById(R.id.rvInvoiceNotRelease);
            CloudSession.await(() -> { MobileSession.settle(); return bills.getChildCount() == 2; });
            assertEquals("000001", ((TextView) bills.getChildAt(0).findViewById(R.id.tvRefNo)).getText().toString());
            // Ticks only the first bill, 000001, so exactly one is released.
            DrawnScreen.touch(bills.getChildAt(0).findViewById(R.id.cbSelect));
            MobileSession.settle();
            DrawnScreen.touch(activity.findViewById(R.id.btnRelease));
            MobileSession.settle();
            // The confirmation dialog is a child fragment of InvoiceNotReleaseFragment, so that
            // page is found first to reach it.
            androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InvoiceNotReleaseFragment).findFirst().get();
            // Confirming in ConfirmReleaseDialog is what sends the release; without it the bill
            // stays on the page.
            DrawnScreen.touch(page.getChildFragmentManager().findFragmentByTag("ConfirmReleaseDialog").getView().findViewById(R.id.btnConfirm));
            // The page drops to one row once the release has been answered.
            CloudSession.await(() -> { MobileSession.settle(); return bills.getChildCount() == 1; });
            assertEquals("000002", ((TextView) bills.getChildAt(0).findViewById(R.id.tvRefNo)).getText().toString());
            // The server's first EInvoice row is the released bill r1 with number 00000001.
            JsonObject issued = cloud.rows("EInvoice").get(0);
            assertEquals("r1", issued.get("RefID").getAsString());
            assertEquals("00000001", issued.get("InvNo").getAsString());
            // the list opened again counts it issued
            InvoiceListActivity again = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
            // A fresh list reads the counts again from the server and shows one bill not issued.
            CloudSession.await(() -> { MobileSession.settle(); return "1".contentEquals(((TextView) again.findViewById(R.id.tvReceivedCount)).getText()); });
        } finally {
            cloud.stop();
            vn.com.cyretro.qlnh.common.CommonUtils.dbOptionValues.setCalculatingMachinePublishing(false); // kept in a static
        }
    }
}
