/*
 * Drives the tablet close-shift screen against rows written straight into the local database after
 * TabletSession.login. Each test builds the activity, idles the main looper, opens dialogs by
 * tapping, and finds them by fragment tag. It then checks shown texts, printed bytes and saved
 * rows. Printing goes to a NetworkPrinterListener that billPrinter stores as the bill printer in
 * cached preferences. Some tests change process-wide state (AppConfig.screenWidth and debugMode,
 * AppController.isServerOffline, the PermissionManager country, CommonUtils.dbOptionValues) and
 * set or reset it themselves. findText, currencyRow and inColumn locate and compare views in the
 * drawn trees.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.AddEditCAPaymentDetailDialog;
import vn.com.cyretro.qlnh.dialog.AddEditCashPaymentInDrawerDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Closing the open shift: the screen shows its opening cash and the cash it took, prints the
 * hand-over report on the bill printer and saves the shift closed with its cash and card takings
 * (drawn to target/screens/close-shift.png). With orders not handed over, the screen asks to hand
 * them over first, and Yes opens the hand-over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloseShiftInTabletActivityTest {

    @Test
    public void closingTheShiftShowsPrintsAndSavesItsTakings() throws Exception {
        // Logs in first, so the inserts below go into the session's database.
        TabletSession.login();
        // opened by the user with 500,000 (outside Germany without a cashier), two invoices paid in it
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        // An open shift, started two hours ago with 500,000 opening cash.
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, CashierID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', '00000000-0000-0000-0000-000000000000', 'b1', datetime('now', '-2 hours'), 500000)");
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount) VALUES ('r1', '000001', 's1', 3, 100000), ('r2', '000002', 's1', 3, 250000)");
        // The 100,000 payment with no card is what the screen later counts as cash taken.
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount) VALUES ('p1', 'r1', 1, 100000)");
        // The 250,000 card payment goes into the card takings, not the drawer.
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, CardID, PaymentName) VALUES ('p2', 'r2', 2, 250000, 'c1', 'Visa')");
        // The listener is closed by try-with-resources, even when an assertion fails.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // Stored before the screen is built, so printing finds a bill printer on the
            // listener's port.
            billPrinter(printer.getPort());
            CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
            TabletSession.idle();

            assertTrue(((TextView) activity.findViewById(R.id.txt_shift_time)).getText().toString().startsWith("Ca sang ("));
            assertEquals("500,000", ((TextView) activity.findViewById(R.id.txt_start_shift)).getText().toString());
            // Cash expected in the drawer: 500,000 opening + 100,000 cash = 600,000; the 250,000
            // by card is left out.
            assertEquals("600,000", ((TextView) activity.findViewById(R.id.txt_close_shift)).getText().toString());

            DrawnScreen.draw(activity.getWindow().getDecorView(), "close-shift");
            // Income details: each takings beside its label (target/screens/close-shift-income.png)
            AppConfig.screenWidth = 1280;
            // The income-details dialog is sized from AppConfig.screenWidth, so it is set before
            // the tap.
            DrawnScreen.tap(activity.findViewById(R.id.btn_detail_income));
            DialogFragment details = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("detailIncomeCloseShiftDialog");
            View income = details.getDialog().getWindow().getDecorView();
            DrawnScreen.draw(income, "close-shift-income");
            // A caption of 0 makes currencyRow use the first child of the value's row, giving
            // "label 100,000".
            assertEquals(activity.getString(R.string.shift_report_label_cash) + " 100,000", currencyRow(income, 0, R.id.txtIncomeMoney));
            View card = income.findViewById(R.id.listCardRevenue);
            DrawnScreen.assertOnScreen(card.findViewById(R.id.tvRevenueCardLabel));
            DrawnScreen.assertOnScreen(card.findViewById(R.id.tvTotalRevenue));
            assertEquals(activity.getString(R.string.detail_income_card) + " 250,000", ((TextView) card.findViewById(R.id.tvRevenueCardLabel)).getText()
                    + " " + ((TextView) card.findViewById(R.id.tvTotalRevenue)).getText());
            // Closes the details dialog before the print button is tapped on the screen beneath
            // it.
            DrawnScreen.tap(income.findViewById(R.id.dialog_key_btnAccept));

            DrawnScreen.tap(activity.findViewById(R.id.btnPrintHandOver));
            // Lets delayed work posted within a second run, so the hand-over dialog exists when it
            // is looked up by tag.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintShiftHandOverDialog")).getDialog().getWindow().getDecorView();
            // ISO-8859-1 maps each character back to one byte, so the printed bytes are recovered
            // unchanged.
            byte[] bytes = printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1");
            assertTrue("ESC @ then a raster image", bytes.length > 100 && bytes[0] == 0x1B && bytes[1] == 0x40);
            DrawnScreen.drawPrint(bytes, "close-shift-print");
            // the report is the paper's width (K80: 576 dots, 72 bytes a row), each amount on its title's row
            assertEquals(72, bytes[6] & 0xFF);
            TextView opening = findText(report, activity.getString(R.string.print_shift_handover_opening_shift_value));
            // The value is looked up in the caption's own parent, so it is the value of that row
            // and no other.
            TextView openingValue = ((View) opening.getParent()).findViewById(R.id.tvValue);
            assertEquals("500,000", openingValue.getText().toString());
            // Equal tops put the caption and its amount on one line.
            assertEquals(opening.getTop(), openingValue.getTop());

            // Accept closes the shift; the save completes only after some idling.
            DrawnScreen.tap(activity.findViewById(R.id.dialog_key_btnAccept));
            // Idles up to 50 rounds until EndTime is written; if it never is, the next assertion
            // fails.
            for (int i = 0; i < 50 && TabletSession.value("SELECT EndTime FROM ShiftRecord") == null; i++) {
                TabletSession.idle();
            }
            assertNotNull(TabletSession.value("SELECT EndTime FROM ShiftRecord WHERE ShiftRecordID = 's1'"));
            // SQLite prints REAL values with ".0". Closed cash is 500,000 + 100,000 = 600,000, and
            // the card amount is 250,000.
            assertEquals("500000.0|600000.0|250000.0", TabletSession.value(
                    "SELECT OpeningCash || '|' || ClosedCash || '|' || SAInvoiceCardAmount FROM ShiftRecord"));
        }
    }

    /**
     * In the Philippines Income details lists the shift's card sales under the Card row, card by
     * card (Visa in two bills, Master in one), and a debt collected by Visa under its row.
     */
    @Test
    public void philippinesIncomeDetailsListTheCardRows() throws Exception {
        TabletSession.login();
        // Changes the country's language, which the PermissionManager reads.
        TabletSession.sql("UPDATE National SET Language = 'tl-PH'");
        // Reset so it reads the country again instead of the one cached by login.
        PermissionManager.getInstance().reset();
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, UserID, CashierID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'e1', '00000000-0000-0000-0000-000000000000', 'b1', datetime('now', '-2 hours'), 0)");
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount) VALUES ('r1', '000001', 's1', 3, 100000), ('r2', '000002', 's1', 3, 150000), ('r3', '000003', 's1', 3, 80000)");
        // Three card payments: 100,000 and 150,000 on card c1, and 80,000 on card c2.
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, CardID, CardName) VALUES ('p1', 'r1', 2, 100000, 'c1', 'Visa'), ('p2', 'r2', 2, 150000, 'c1', 'Visa'), ('p3', 'r3', 2, 80000, 'c2', 'Master')");
        // A 40,000 deposit in the shift paid by card c1, which the screen shows as a debt
        // collected.
        TabletSession.sql("INSERT INTO BADeposit (RefID, ShiftRecordID, RefType, TotalAmount, CardID, CardName) VALUES ('d1', 's1', 5507, 40000, 'c1', 'Visa')");
        CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
        TabletSession.idle();
        AppConfig.setScreenWidth(1280); // as the main screen leaves it
        DrawnScreen.tap(activity.findViewById(R.id.btn_detail_income));
        View income = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("detailIncomeCloseShiftDialog")).getDialog().getWindow().getDecorView();
        View card = income.findViewById(R.id.listCardRevenue);
        // 100,000 + 150,000 + 80,000 = 330,000 across both cards.
        assertEquals("330,000", ((TextView) card.findViewById(R.id.tvTotalRevenue)).getText().toString());
        // Tapping the total opens the card-by-card list beneath it.
        DrawnScreen.tap(card.findViewById(R.id.tvTotalRevenue));
        // One row per card with its bill count: c2 with 1 bill of 80,000, and c1 with 2 bills
        // totalling 250,000, in that order.
        assertEquals(Arrays.asList("Master(1) 80,000", "Visa(2) 250,000"), DrawnScreen.lines(card.findViewById(R.id.rcvRevenueCard)));
        View debt = income.findViewById(R.id.listCardRevenueDebit);
        // The collected debt has its own total, separate from the 330,000 in sales.
        assertEquals("40,000", ((TextView) debt.findViewById(R.id.tvTotalRevenue)).getText().toString());
        DrawnScreen.tap(debt.findViewById(R.id.tvTotalRevenue));
        assertEquals(Arrays.asList("Visa(1) 40,000"), DrawnScreen.lines(debt.findViewById(R.id.rcvRevenueCard)));
        PermissionManager.getInstance().reset(); // the next test reads its own country
    }

    /** A turn of the tablet with Income details open: the screen is made again and still shows the shift's cash. */
    @Test
    public void incomeDetailsStayOverATurn() throws Exception {
        TabletSession.login();
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, UserID, CashierID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'e1', '00000000-0000-0000-0000-000000000000', 'b1', datetime('now', '-2 hours'), 0)");
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount) VALUES ('r1', '000001', 's1', 3, 100000)");
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount) VALUES ('p1', 'r1', 1, 100000)");
        // Keeps the controller, since configurationChange is called on it later.
        ActivityController<CloseShiftInTabletActivity> screen = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible();
        TabletSession.idle();
        AppConfig.setScreenWidth(1280);
        DrawnScreen.tap(screen.get().findViewById(R.id.btn_detail_income));
        // "+port" adds portrait to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+port");
        // After the change, screen.get() gives the activity now in use, so the dialog is looked up
        // again from it.
        screen.configurationChange();
        TabletSession.idle();
        View income = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("detailIncomeCloseShiftDialog")).getDialog().getWindow().getDecorView();
        // 100,000 is the shift's one cash payment, shown again after the turn.
        assertEquals("100,000", ((TextView) income.findViewById(R.id.txtIncomeMoney)).getText().toString());
    }

    /**
     * A cash payout made from the menu at the restaurant's server (Gas 120,000 and Nuoc da 35,000)
     * leaves the drawer: 500,000 opening and a 120,000 cash invoice close at 465,000, and the
     * hand-over prints the 155,000 paid out.
     */
    @Test
    public void aPayoutMadeInTheShiftLeavesTheDrawer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            TabletSession.login();
            CloudSession.startApp(cloud);
            TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
            // Uses the cached user and branch ids, so the shift belongs to the session that makes
            // the payout.
            TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, BranchID, StartTime, OpeningCash) VALUES ('s1', 'sh1', ?, ?, datetime('now', '-2 hours'), 500000)",
                    CommonUtils.getCachedUserId(), CommonUtils.getCachedBranchId());
            TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount) VALUES ('r1', '000001', 's1', 3, 120000)");
            TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount) VALUES ('p1', 'r1', 1, 120000)");
            MainActivity main = TabletSession.startMain();
            TabletSession.click(main.findViewById(R.id.ivOpenMenu));
            // The payout form is opened from the side menu item that carries its label.
            shadowOf((ListView) main.findViewById(R.id.lvMenu)).clickFirstItemContainingText(main.getString(R.string.cash_pay_out_note));
            TabletSession.idle();
            // This form is tagged with its full class name, while the detail dialog below uses the
            // simple name.
            Dialog form = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AddEditCashPaymentInDrawerDialog.class.getName())).getDialog();
            // Two payout lines: 120,000 + 35,000 = 155,000 paid out.
            for (String[] line : new String[][]{{"Gas", "120000"}, {"Nuoc da", "35000"}}) {
                DrawnScreen.tap(form.findViewById(R.id.iv_add_ca_payment_detail));
                Dialog detail = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AddEditCAPaymentDetailDialog.class.getSimpleName())).getDialog();
                ((EditText) detail.findViewById(R.id.etDescription)).setText(line[0]);
                ((EditText) detail.findViewById(R.id.etAmount)).setText(line[1]);
                // Each Accept adds one line to the form before the next add tap.
                TabletSession.click(detail.findViewById(R.id.dialog_key_btnAccept));
            }
            DrawnScreen.tap(form.findViewById(R.id.btnOk));
            // Waits until the payout is saved with a number in this shift, because the numbering
            // goes through the server.
            CloudSession.await(() -> TabletSession.value("SELECT RefNo FROM CAPayment WHERE ShiftRecordID = 's1'") != null);

            billPrinter(printer.getPort());
            CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
            TabletSession.idle();
            // 500,000 opening + 120,000 cash − 155,000 paid out = 465,000.
            assertEquals("465,000", ((TextView) activity.findViewById(R.id.txt_close_shift)).getText().toString());
            DrawnScreen.tap(activity.findViewById(R.id.btnPrintHandOver));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintShiftHandOverDialog")).getDialog().getWindow().getDecorView();
            assertTrue(printer.awaitText("\u001dv0", 30000).length() > 100);
            for (String[] row : new String[][]{{activity.getString(R.string.print_shift_handover_payout_in_shift), "155,000"},
                    {activity.getString(R.string.print_shift_handover_close_shift_value), "465,000"}}) {
                // The label is the message, so a failure names the row whose value differs.
                assertEquals(row[0], row[1], ((TextView) ((View) findText(report, row[0]).getParent()).findViewById(R.id.tvValue)).getText().toString());
            }
        } finally {
            cloud.stop();
            // the server mode and the server's country do not reach the next test
            AppController.isServerOffline = false;
            PermissionManager.getInstance().reset();
        }
    }

    /**
     * Print settings: Unpaid orders, Card payments and Sales details ticked by finger, Cash count,
     * Cash payouts and Debts not; Accept and print prints the ticked sections and no other.
     */
    @Test
    public void printSettingsPrintTheTickedSections() throws Exception {
        TabletSession.login();
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, CashierID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', '00000000-0000-0000-0000-000000000000', 'b1', datetime('now', '-2 hours'), 500000)");
        // The third invoice, with a customer, is paid by the payment type the next test reads as a
        // debt.
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount, CustomerName) VALUES ('r1', '000001', 's1', 3, 100000, ''), ('r2', '000002', 's1', 3, 250000, ''), ('r3', '000003', 's1', 3, 80000, 'Tran Binh')");
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, CardID, PaymentName) VALUES ('p1', 'r1', 1, 100000, NULL, NULL), ('p2', 'r2', 2, 250000, 'c1', 'Visa'), ('p3', 'r3', 3, 80000, NULL, NULL)");
        // A 30,000 payout in the shift, for the payouts section left unticked here.
        TabletSession.sql("INSERT INTO CAPayment (RefID, RefNo, ShiftRecordID, Reason, TotalAmount, RefDate) VALUES ('ca1', 'PC001', 's1', 'Mua da', 30000, datetime('now'))");
        // Order is an SQL keyword, so the table name is bracketed; this order is the unpaid one.
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            billPrinter(printer.getPort());
            AppConfig.screenWidth = 1280; // the screen's width as the login measured it
            CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(activity.findViewById(R.id.btnPrintCustomSetting));
            // Idles so the settings dialog is shown before it is looked up by tag.
            TabletSession.idle();
            Dialog settings = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintCustomCloseShiftDialog")).getDialog();
            // Each tap toggles its box once; the other boxes keep the state the dialog opened
            // with.
            for (int box : new int[]{R.id.cbPrintDetailOrder, R.id.cbPrintDetailSAInvoicePayment, R.id.cbPrintShiftSalesDetail}) {
                DrawnScreen.tap(settings.findViewById(box));
            }
            DrawnScreen.tap(settings.findViewById(R.id.btn_accept_and_print));
            // Lets the print's delayed work run for a second, so the report dialog exists.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintShiftHandOverDialog")).getDialog().getWindow().getDecorView();
            assertTrue(printer.awaitText("\u001dv0", 30000).length() > 100);
            // ticked: the unpaid order counted and listed, the card's row, the cash sales' row
            TextView unpaid = findText(report, activity.getString(R.string.print_shift_handover_qty_unpaid_orders));
            // The unpaid order count is one, for the single order inserted.
            assertEquals("1", ((TextView) ((View) unpaid.getParent()).findViewById(R.id.tvValue)).getText().toString());
            assertEquals(View.VISIBLE, report.findViewById(R.id.lnUnpaidOrder).getVisibility());
            assertEquals("105,000", ((TextView) report.findViewById(R.id.tvUnpaidOrderTotalAmount)).getText().toString());
            // The card row is found by the payment's name, with the card's 250,000.
            assertEquals("250,000", ((TextView) ((View) findText(report, "Visa").getParent()).findViewById(R.id.tvValue)).getText().toString());
            // The sales row shows the 100,000 cash invoice.
            assertEquals("100,000", ((TextView) ((View) findText(report, activity.getString(R.string.shift_report_label_sale)).getParent()).findViewById(R.id.tvValue)).getText().toString());
            // not ticked: no cash count, payouts or debts
            assertEquals(View.GONE, report.findViewById(R.id.lnFaceValue).getVisibility());
            assertEquals(View.GONE, report.findViewById(R.id.lnCAPayment).getVisibility());
            assertEquals(View.GONE, report.findViewById(R.id.lnSAInvoiceDebit).getVisibility());
        }
    }

    /**
     * Unpaid orders, Cash payouts and Debts ticked by finger: each section prints its title in
     * words and each row's cells in black under its header's columns.
     */
    @Test
    public void tickedSectionsPrintTheirRowsInTheirColumns() throws Exception {
        TabletSession.login();
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, CashierID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', '00000000-0000-0000-0000-000000000000', 'b1', datetime('now', '-2 hours'), 500000)");
        // The one debt: an 80,000 invoice with a customer and a phone number.
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount, CustomerName, Tel) VALUES ('r3', '000003', 's1', 3, 80000, 'Tran Binh', '0901234567')");
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount) VALUES ('p3', 'r3', 3, 80000)");
        TabletSession.sql("INSERT INTO CAPayment (RefID, RefNo, ShiftRecordID, Reason, TotalAmount, RefDate) VALUES ('ca1', 'PC001', 's1', 'Mua da', 30000, datetime('now'))");
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            billPrinter(printer.getPort());
            AppConfig.screenWidth = 1280;
            CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(activity.findViewById(R.id.btnPrintCustomSetting));
            Dialog settings = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintCustomCloseShiftDialog")).getDialog();
            // A different set of three boxes from the test above, so each list section is drawn
            // with rows.
            for (int box : new int[]{R.id.cbPrintDetailOrder, R.id.cbPrintDetailCAPayment, R.id.cbPrintDetailSAInvoiceDebit}) {
                DrawnScreen.tap(settings.findViewById(box));
            }
            DrawnScreen.tap(settings.findViewById(R.id.btn_accept_and_print));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintShiftHandOverDialog")).getDialog().getWindow().getDecorView();
            // Draws the printed raster to an image to look at; nothing is asserted on it.
            DrawnScreen.drawPrint(printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1"), "close-shift-sections-print");

            // The titles end with their words after a numbered prefix, so only the end is checked.
            assertTrue(((TextView) report.findViewById(R.id.tvCAPaymentTitle)).getText().toString().endsWith(". Cash payouts"));
            assertTrue(((TextView) report.findViewById(R.id.tvSAInvoiceDebitTitle)).getText().toString().endsWith(". Debts"));
            // Each cell is checked against its own header: count, order number and amount for the
            // unpaid order.
            inColumn(report, R.id.lvUnpaidOrder, "1", R.id.tvUnpaidOrderItemCount);
            inColumn(report, R.id.lvUnpaidOrder, "000001", R.id.tvUnpaidOrderOrderNo);
            inColumn(report, R.id.lvUnpaidOrder, "105,000", R.id.tvUnpaidOrderAmount);
            inColumn(report, R.id.lvCAPayment, "Mua da", R.id.tvRefDescription);
            inColumn(report, R.id.lvCAPayment, "30,000", R.id.tvCAPaymentAmount);
            inColumn(report, R.id.lvSAInvoiceDebit, "Tran Binh", R.id.tvCustomerSAInvoiceDebit);
            inColumn(report, R.id.lvSAInvoiceDebit, "0901234567", R.id.tvTelSAInvoiceDebit);
            inColumn(report, R.id.lvSAInvoiceDebit, "80,000", R.id.tvAmountSAInvoiceDebit);
        }
    }

    /** The cell of the list that reads the text stands in black, as wide as its column's header. */
    private static void inColumn(View report, int list, String text, int header) {
        // The cell is searched only inside the given list, so a same text elsewhere in the report
        // is not matched.
        TextView cell = findText(report.findViewById(list), text);
        View head = report.findViewById(header);
        int[] at = new int[2];
        int[] headAt = new int[2];
        // Window coordinates, so the cell and the header compare on one scale across different
        // parents.
        cell.getLocationInWindow(at);
        head.getLocationInWindow(headAt);
        // Compared as "x+width" strings, so a failure shows both numbers, e.g. "40+120" against
        // "40+118".
        assertEquals(text, headAt[0] + "+" + head.getWidth(), at[0] + "+" + cell.getWidth());
        // The cell must sit below its header.
        assertTrue(text, at[1] > headAt[1]);
        // 0xFF000000 is opaque black; a grey or transparent text fails.
        assertEquals(0xFF000000, cell.getCurrentTextColor());
    }

    /**
     * With USD at 25,000 beside VND, each currency's row shows the cash it hands over, and its
     * count rows their captions: 20 dollars opening and 5 taken give 25 expected and handed over.
     */
    @Test
    public void aSecondCurrencyShowsItsHandOverAndCaptionedCounts() throws Exception {
        TabletSession.login();
        // The options' JSON makes USD a second active currency at 25,000 per unit, beside VND at
        // 1.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op0', 'b1', 'MainCurrency', 'VND'), ('op1', 'b1', 'CurrencyConverter', ?)",
                "[{\"CurrencyID\":\"VND\",\"ExchangeRate\":1,\"IsActive\":true},{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"IsActive\":true}]");
        // Reloads the options into the controller, because inserting rows alone does not reach the
        // options the screen reads.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, CashierID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', '00000000-0000-0000-0000-000000000000', 'b1', datetime('now', '-2 hours'), 500000)");
        // Per-currency shift rows: USD opening 20 and cash 5, VND opening 500,000 and cash
        // 100,000.
        TabletSession.sql("INSERT INTO ShiftRecordByCurrency (ShiftRecordByCurrencyID, ShiftRecordID, CurrencyID, ExchangeRate, OpeningCash, SAInvoiceCashAmount) "
                + "VALUES ('c2', 's1', 'USD', 25000, 20, 5), ('c1', 's1', 'VND', 1, 500000, 100000)");
        CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
        TabletSession.idle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "close-shift-currencies");
        CommonUtils.dbOptionValues.setCurrencyConverter(null); // the options outlive the test's database

        android.view.ViewGroup handOver = activity.findViewById(R.id.llHandOverCashCurrency);
        // VND hands over 500,000 + 100,000 = 600,000 and is expected as the first row.
        assertEquals("VND 600,000", currencyRow(handOver.getChildAt(0), R.id.tvCurrency, R.id.txt_hand_over_value));
        // USD hands over 20 + 5 = 25, in dollars and not converted.
        assertEquals("USD 25", currencyRow(handOver.getChildAt(1), R.id.tvCurrency, R.id.txt_hand_over_value));
        // Child 1 of the per-currency blocks is USD's, the second as in the hand-over list.
        View usd = ((android.view.ViewGroup) activity.findViewById(R.id.llHandOverShiftCurrency)).getChildAt(1);
        assertEquals("Opening cash 20", currencyRow(usd, 0, R.id.txt_start_shift));
        assertEquals("Cash expected in the drawer 25", currencyRow(usd, 0, R.id.txt_close_shift));
        assertEquals(activity.getString(R.string.close_shift_current_cashes) + " 25", currencyRow(usd, 0, R.id.txt_cashes_value));
        // Counted 25 against expected 25 leaves a difference of 0.
        assertEquals("Difference 0", currencyRow(usd, 0, R.id.txt_defference));
        DrawnScreen.assertOnScreen(usd.findViewById(R.id.txt_detail_cashes));
    }

    /** The caption (the view named, or the first text of the value's row) and the value, side by side. */
    private static String currencyRow(View row, int caption, int value) {
        // Caption 0 means the first child of the value's parent is the caption, as in the income
        // rows.
        TextView valueView = row.findViewById(value);
        TextView captionView = caption != 0 ? row.findViewById(caption) : (TextView) ((android.view.ViewGroup) valueView.getParent()).getChildAt(0);
        // The same parent proves the caption and the value belong to one row.
        assertEquals(valueView.getParent(), captionView.getParent());
        // Non-zero widths mean both were laid out, not just filled with text.
        assertTrue(valueView.getWidth() > 0 && captionView.getWidth() > 0);
        return captionView.getText() + " " + valueView.getText();
    }

    @Test
    public void ordersNotHandedOverAreHandedOverOnYes() throws Exception {
        TabletSession.login();
        // The feature row copies the country's own language, so it applies to the country in use.
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) SELECT 'f1', 'OrderHandoverFeature', Language FROM National");
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        // An open shift with one unpaid order below, which makes the screen ask about hand-over
        // when it opens.
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', 'b1', datetime('now', '-2 hours'), 0)");
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
        TabletSession.idle();

        Dialog question = null;
        // The question has no known tag, so it is taken from the fragment list; the last
        // ConfirmDialog found wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialog) {
                question = ((DialogFragment) fragment).getDialog();
            }
        }
        DrawnScreen.draw(question.getWindow().getDecorView(), "close-shift-hand-over");
        assertEquals(activity.getString(R.string.handover_order_close_shift_confirm),
                ((TextView) question.findViewById(R.id.dialog_note_txtNote)).getText().toString());
        // Yes on the question starts the hand-over screen rather than closing the shift.
        DrawnScreen.tap(question.findViewById(R.id.dialog_key_btnAccept));
        assertEquals(HandOverOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A quick-service restaurant (type 3, read as the login reads it) prints the hand-over through
     * the cashier's PC: the shift report its print hub gets is marked quick service and
     * lists the open order, not the delivery on its way.
     */
    @Test
    public void aQuickServiceShiftPrintedThroughThePcIsMarkedQuickService() throws Exception {
        CloudStandIn hub = CloudStandIn.start(0);
        try {
            TabletSession.login();
            // Restaurant type 3 stored as an option row, which the quick-service check below
            // reads.
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'RestaurantType', '3')");
            // The check's result is put into AppConfig.debugMode, which the finally sets back to
            // false.
            AppConfig.debugMode = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
            TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
            TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, BranchID, StartTime, OpeningCash) "
                    + "VALUES ('s1', 'sh1', 'e1', 'b1', datetime('now', '-2 hours'), 500000)");
            // an open order, and a delivery on its way that the quick-service list leaves out
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, EmployeeID, CreatedDate)"
                    + " VALUES ('o1', 'b1', '000001', 1, 1, 50000, 1, datetime('now'), 'e1', datetime('now')), ('o2', 'b1', '000002', 10, 3, 80000, 1, datetime('now'), 'e1', datetime('now'))");
            PrintInfoList viaPc = new PrintInfoList();
            viaPc.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
            viaPc.setPrinterHubIPPC("127.0.0.1");
            viaPc.setPrinterHubIPIDPC("pc1");
            viaPc.setPrinterHubPortPC(hub.address().split(":")[1]);
            // Stored under the same key billPrinter uses, so it replaces any bill printer kept
            // before.
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(viaPc));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
            TabletSession.idle();

            DrawnScreen.tap(activity.findViewById(R.id.btnPrintHandOver));
            // Idles the main looper on each check, so the posted print work runs while the wait
            // goes on.
            CloudSession.await(() -> { ShadowLooper.idleMainLooper(); return !hub.rows("PrintRequest").isEmpty(); });
            // The shift report is read from the first print request the hub got.
            JsonObject shift = hub.rows("PrintRequest").get(0).getAsJsonObject("PrintShiftRecordData");
            JsonObject report = shift.getAsJsonObject("ShiftRecordParam");
            assertTrue(report.toString(), report.get("IsRestaurantTypeQS").getAsBoolean());
            // Only one order is listed; the delivery is left out.
            assertEquals(shift.get("ListOrder").toString(), 1, shift.getAsJsonArray("ListOrder").size());
            assertEquals("000001", shift.getAsJsonArray("ListOrder").get(0).getAsJsonObject().get("OrderNo").getAsString());
        } finally {
            hub.stop();
            AppConfig.debugMode = false;
        }
    }

    /** The text view under root whose words, spaces trimmed, are the text. */
    public static TextView findText(View root, String text) {
        // Both texts are trimmed, so padding in a view's text does not block a match.
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text.trim())) {
            return (TextView) root;
        }
        // Depth first over children; a view that is not a group ends the loop at once.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
            // The first match in tree order is returned; null means no view under root reads the
            // text.
            if (found != null) return found;
        }
        return null;
    }

    /** The bill printer as the printer settings keep it: a network printer on this machine. */
    public static void billPrinter(int port) {
        // A network printer on this machine, so the NetworkPrinterListener on the given port
        // receives the bytes.
        PrintInfo info = new PrintInfo();
        info.setEConnectType(ConnectType.WIFI);
        info.setIpMac("127.0.0.1");
        info.setPort(port);
        // K80 paper, whose width the print tests check as 72 bytes a row.
        info.setEPageType(PageType.K80);
        info.setOnPrint(true);
        PrintData bill = new PrintData();
        // The one entry is for bills, which the hand-over print uses.
        bill.setESendType(SendType.SEND_BILL);
        bill.setPrintInfo(info);
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(Collections.singletonList(bill));
        // Saved as Gson JSON under the key the app reads its bill printers from.
        CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(list));
        // Printing is switched on as well; the printer settings alone are not enough.
        CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
    }
}
