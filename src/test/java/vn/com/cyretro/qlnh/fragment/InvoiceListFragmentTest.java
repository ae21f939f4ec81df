/*
 * openList seeds two paid bills with their orders, lines and cash payments, starts the main screen
 * and places a fresh InvoiceListFragment as its content. It also fills the main and list fields
 * that tapRow, giveReason and the tests rely on, so it must run first. Each test taps a row,
 * presses a button and usually gives a reason, then checks printed text, database rows, or how
 * PaymentActivity behaves against a CloudStandIn server.
 */
package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Today's invoices of the branch (two paid bills, HD1 of table B1 and HD2 of table B2): a tapped
 * row is the one the buttons act on; it is printed again, edited on the payment screen or
 * cancelled, each after its reason is given.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListFragmentTest {

    /**
     * Kept so the tests can read the intents the list starts through shadowOf(main).
     */
    private MainActivity main;
    private InvoiceListFragment list;

    private void openList() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Builds order o_i, invoice s_i (HD_i) and table B_i for i = 1 and 2. The order dates are
        // 3 − i minutes back: 2 minutes for HD1 and 1 minute for HD2. tapRow(1) landing on HD1, as
        // the tests assert, fits a list that shows the newer HD2 first.
        for (int i = 1; i <= 2; i++) {
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                    + " VALUES ('o" + i + "', 'b1', '00000" + i + "', 4, 1, 55000, 1, datetime('now', '-" + (3 - i) + " minutes'), 'B" + i + "', 'e1', datetime('now'))");
            // Each order has two lines: Pho bo 50,000 + Tra da 5,000 = 55,000, matching every
            // TotalAmount seeded here.
            TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                    + " VALUES ('d" + i + "a', 'o" + i + "', 'i1', 'Pho bo', 'Bat', 1, 50000, 50000, 2, 1, 1, 1), ('d" + i + "b', 'o" + i + "', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 2)");
            // Both invoices start with PaymentStatus 3. The cancel test expects 4 on the tapped
            // one and 3 still on the other.
            TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, OrderID, OrderNo, BranchID, PaymentStatus, RefDate, OrderDate, TableName, EmployeeID, OrderType, Amount, SaleAmount, TotalItemAmount, TotalAmount, EditMode)"
                    + " VALUES ('s" + i + "', 'HD" + i + "', 'o" + i + "', '00000" + i + "', 'b1', 3, datetime('now'), datetime('now', '-" + (3 - i) + " minutes'), 'B" + i + "', 'e1', 1, 55000, 55000, 55000, 55000, 1)");
            TabletSession.sql("INSERT INTO SAInvoiceDetail (RefDetailID, RefID, OrderDetailID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, SortOrder, EditMode, RefDetailType, InventoryItemType)"
                    + " VALUES ('sd" + i + "a', 's" + i + "', 'd" + i + "a', 'i1', 'Pho bo', 'Bat', 1, 50000, 50000, 1, 1, 1, 1), ('sd" + i + "b', 's" + i + "', 'd" + i + "b', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 1, 1, 5)");
            // One cash payment of 55,000 per invoice, with PaymentType 1. The edit test later
            // expects it replaced by 1:5000.
            TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, PaymentName, Amount, EditMode) VALUES ('p" + i + "', 's" + i + "', 1, 'Cash', 55000, 1)");
        }
        main = TabletSession.startMain();
        list = new InvoiceListFragment();
        main.putContentToFragment(list);
        // Runs the looper so the fragment's view and rows exist before tapRow looks them up.
        TabletSession.idle();
    }

    private void tapRow(int row) throws Exception {
        // getChildAt counts visible child views, not adapter positions. Both rows fit on screen,
        // so index 1 is the second row.
        RecyclerView rows = list.getView().findViewById(R.id.rvInvoice);
        TabletSession.click(rows.getChildAt(row));
    }

    /** Types the reason in the reason dialog the button opened and accepts it. */
    private void giveReason(String reason) throws Exception {
        // The last fragment in the list's child manager is taken as the reason dialog. If another
        // fragment type is there, the cast fails.
        DialogFragment dialog = null;
        for (Fragment fragment : list.getChildFragmentManager().getFragments()) {
            dialog = (DialogFragment) fragment;
        }
        ((TextView) dialog.getDialog().findViewById(R.id.etCancelReason)).setText(reason);
        TabletSession.click(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));
    }

    @Test
    public void theTappedInvoiceIsPrintedAgainInWords() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // One WIFI printer with a K80 page, pointed at the local listener's port and saved as
            // JSON under the bill printers key.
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
            openList();
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            tapRow(1);
            TabletSession.click(list.getView().findViewById(R.id.btnPrintInvoice));
            // Polls at most 300 times, about 6 seconds, and stops once Tra da arrives. Each turn
            // sleeps so the printer connection can deliver, and idles the main looper so the app's
            // callbacks run.
            for (int i = 0; i < 300 && !printer.text().contains("Tra da"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            String receipt = printer.text();
            // HD1 in the text, and not HD2, proves the tapped row was the one printed.
            assertTrue(receipt.contains("HD1") && receipt.contains("Tra da"));
            assertTrue(receipt.contains("Order no") && receipt.contains("Amount"));
            assertFalse(receipt.contains("Print common"));
        }
    }

    @Test
    public void theTappedInvoiceIsCancelledWithItsReason() throws Exception {
        openList();
        tapRow(1);
        TabletSession.click(list.getView().findViewById(R.id.btnCancelInvoice));
        giveReason("Khach doi mon");
        // PaymentStatus and reason are concatenated so one value checks both. HD2 staying at 3
        // shows only the tapped invoice changed.
        assertEquals("4:Khach doi mon", TabletSession.value("SELECT PaymentStatus || ':' || CancelReason FROM SAInvoice WHERE RefNo = 'HD1'"));
        assertEquals("3", TabletSession.value("SELECT PaymentStatus FROM SAInvoice WHERE RefNo = 'HD2'"));
    }

    @Test
    public void theTappedInvoiceIsEditedOnThePaymentScreen() throws Exception {
        openList();
        tapRow(1);
        TabletSession.click(list.getView().findViewById(R.id.btnEditInvoice));
        giveReason("Them mon");
        Intent edit = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), edit.getComponent().getClassName());
        // The edit opens PaymentActivity flagged to edit a cancelled invoice, with s1 as its
        // reference.
        assertTrue(edit.getBooleanExtra("KEY_EDIT_INVOICE_CANCELLED", false));
        assertEquals("s1", edit.getStringExtra("sa_ref_id"));

        // The server starts only after the intent is captured; the payment screen built below from
        // that intent talks to it.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, edit).setup().visible().get();
            TabletSession.idle();
            PaymentFragment screen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            // The paid invoice is edited: its Pho bo is taken off (quantity 0), and the money taken again.
            RecyclerView lines = screen.getView().findViewById(R.id.recyclerOrderDetail);
            DrawnScreen.tap(lines.getChildAt(0).findViewById(R.id.tvQuantity));
            DialogFragment keys = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("KeyboardDialog");
            DrawnScreen.tap(keys.getDialog().findViewById(R.id.dialog_key_btnKey0));
            DrawnScreen.tap(keys.getDialog().findViewById(R.id.dialog_key_btnAccept));
            TabletSession.click(screen.getView().findViewById(R.id.btnTakeMoney));
            DialogFragment takeMoney = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
            TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));
            // The save completes later, so the test waits until the total is no longer 55,000. It
            // should become 55,000 − 50,000 = 5,000.
            CloudSession.await(() -> !"55000".equals(TabletSession.value("SELECT CAST(TotalAmount AS INT) FROM SAInvoice WHERE RefID = 's1'")));
            assertEquals("3:5000", TabletSession.value("SELECT PaymentStatus || ':' || CAST(TotalAmount AS INT) FROM SAInvoice WHERE RefID = 's1'"));
            // The old 55,000 payment is replaced by a single cash row for the new 5,000.
            assertEquals("1:5000", TabletSession.value("SELECT group_concat(PaymentType || ':' || CAST(Amount AS INT)) FROM SAInvoicePayment WHERE RefID = 's1'"));
            // Pho bo stays on the invoice with quantity 0 rather than being deleted.
            assertEquals("Pho bo:0,Tra da:1", TabletSession.value("SELECT group_concat(ItemName || ':' || CAST(Quantity AS INT)) FROM SAInvoiceDetail WHERE RefID = 's1'"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void anInvoiceWhoseEInvoiceWasReleasedIsNotEditedAgain() throws Exception {
        openList();
        tapRow(1);
        TabletSession.click(list.getView().findViewById(R.id.btnEditInvoice));
        giveReason("Them mon");
        Intent edit = Shadows.shadowOf(main).getNextStartedActivity();
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            // the server holds HD1 with its e-invoice released
            JsonObject released = new JsonObject();
            released.addProperty("RefID", "s1");
            released.addProperty("StatusReleaseEInvoice", 1);
            // Status 1 for StatusReleaseEInvoice is the server-side state the test expects to
            // block an edit.
            cloud.put("SAInvoice", "RefID", released);
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, edit).setup().visible().get();
            TabletSession.idle();
            PaymentFragment screen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            TabletSession.click(screen.getView().findViewById(R.id.btnTakeMoney));
            // The warning depends on the server reply, so the test waits for it before reading its
            // text.
            CloudSession.await(() -> screen.getChildFragmentManager().findFragmentByTag("WarningCommonDialog") != null);
            DialogFragment warning = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("WarningCommonDialog");
            assertEquals("This receipt has an e-invoice and can't be edited",
                    ((TextView) warning.getDialog().findViewById(R.id.dialog_note_txtNote)).getText().toString());
            // No take-money dialog opened and the invoice is still 3:55000, so the blocked edit
            // changed nothing.
            assertNull(screen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog"));
            assertEquals("3:55000", TabletSession.value("SELECT PaymentStatus || ':' || CAST(TotalAmount AS INT) FROM SAInvoice WHERE RefID = 's1'"));
        } finally {
            cloud.stop();
        }
    }

    /** A turn of the tablet while that warning shows: the payment screen is made again and the warning still reads its message. */
    @Test
    public void theEInvoiceWarningStaysOverATurn() throws Exception {
        openList();
        tapRow(1);
        TabletSession.click(list.getView().findViewById(R.id.btnEditInvoice));
        giveReason("Them mon");
        Intent edit = Shadows.shadowOf(main).getNextStartedActivity();
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject released = new JsonObject();
            released.addProperty("RefID", "s1");
            released.addProperty("StatusReleaseEInvoice", 1);
            cloud.put("SAInvoice", "RefID", released);
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            // The ActivityController is kept so configurationChange can be called on it later.
            ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, edit).setup().visible();
            TabletSession.idle();
            TabletSession.click(payment.get().findViewById(R.id.btnTakeMoney));
            // The fragment is looked up through payment.get() each time, because recreation
            // replaces the activity and its fragments.
            CloudSession.await(() -> payment.get().getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer)
                    .getChildFragmentManager().findFragmentByTag("WarningCommonDialog") != null);
            // Adds the portrait qualifier, and configurationChange then rebuilds the activity
            // under it.
            RuntimeEnvironment.setQualifiers("+port");
            payment.configurationChange();
            TabletSession.idle();
            // Fetched again after the rebuild: the dialog must come back with the new fragment
            // manager.
            DialogFragment warning = (DialogFragment) payment.get().getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer)
                    .getChildFragmentManager().findFragmentByTag("WarningCommonDialog");
            assertEquals("This receipt has an e-invoice and can't be edited",
                    ((TextView) warning.getDialog().findViewById(R.id.dialog_note_txtNote)).getText().toString());
        } finally {
            cloud.stop();
        }
    }
}
