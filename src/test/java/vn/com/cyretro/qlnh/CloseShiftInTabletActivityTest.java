package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;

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
        TabletSession.login();
        // opened by the user with 500,000 (outside Germany without a cashier), two invoices paid in it
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, CashierID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', '00000000-0000-0000-0000-000000000000', 'b1', datetime('now', '-2 hours'), 500000)");
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount) VALUES ('r1', '000001', 's1', 3, 100000), ('r2', '000002', 's1', 3, 250000)");
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount) VALUES ('p1', 'r1', 1, 100000)");
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, CardID, PaymentName) VALUES ('p2', 'r2', 2, 250000, 'c1', 'Visa')");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            billPrinter(printer.getPort());
            CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
            TabletSession.idle();

            assertTrue(((TextView) activity.findViewById(R.id.txt_shift_time)).getText().toString().startsWith("Ca sang ("));
            assertEquals("500,000", ((TextView) activity.findViewById(R.id.txt_start_shift)).getText().toString());
            assertEquals("600,000", ((TextView) activity.findViewById(R.id.txt_close_shift)).getText().toString());

            DrawnScreen.draw(activity.getWindow().getDecorView(), "close-shift");
            DrawnScreen.tap(activity.findViewById(R.id.btnPrintHandOver));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintShiftHandOverDialog")).getDialog().getWindow().getDecorView();
            byte[] bytes = printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1");
            assertTrue("ESC @ then a raster image", bytes.length > 100 && bytes[0] == 0x1B && bytes[1] == 0x40);
            DrawnScreen.drawPrint(bytes, "close-shift-print");
            // the report is the paper's width (K80: 576 dots, 72 bytes a row), each amount on its title's row
            assertEquals(72, bytes[6] & 0xFF);
            TextView opening = findText(report, activity.getString(R.string.print_shift_handover_opening_shift_value));
            TextView openingValue = ((View) opening.getParent()).findViewById(R.id.tvValue);
            assertEquals("500,000", openingValue.getText().toString());
            assertEquals(opening.getTop(), openingValue.getTop());

            DrawnScreen.tap(activity.findViewById(R.id.dialog_key_btnAccept));
            for (int i = 0; i < 50 && TabletSession.value("SELECT EndTime FROM ShiftRecord") == null; i++) {
                TabletSession.idle();
            }
            assertNotNull(TabletSession.value("SELECT EndTime FROM ShiftRecord WHERE ShiftRecordID = 's1'"));
            assertEquals("500000.0|600000.0|250000.0", TabletSession.value(
                    "SELECT OpeningCash || '|' || ClosedCash || '|' || SAInvoiceCardAmount FROM ShiftRecord"));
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
        TabletSession.sql("INSERT INTO SAInvoice (RefID, RefNo, ShiftRecordID, PaymentStatus, TotalAmount, CustomerName) VALUES ('r1', '000001', 's1', 3, 100000, ''), ('r2', '000002', 's1', 3, 250000, ''), ('r3', '000003', 's1', 3, 80000, 'Tran Binh')");
        TabletSession.sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, CardID, PaymentName) VALUES ('p1', 'r1', 1, 100000, NULL, NULL), ('p2', 'r2', 2, 250000, 'c1', 'Visa'), ('p3', 'r3', 3, 80000, NULL, NULL)");
        TabletSession.sql("INSERT INTO CAPayment (RefID, RefNo, ShiftRecordID, Reason, TotalAmount, RefDate) VALUES ('ca1', 'PC001', 's1', 'Mua da', 30000, datetime('now'))");
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            billPrinter(printer.getPort());
            AppConfig.pendingSyncCount = 1280; // the screen's width as the login measured it
            CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
            TabletSession.idle();
            DrawnScreen.tap(activity.findViewById(R.id.btnPrintCustomSetting));
            TabletSession.idle();
            Dialog settings = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintCustomCloseShiftDialog")).getDialog();
            for (int box : new int[]{R.id.cbPrintDetailOrder, R.id.cbPrintDetailSAInvoicePayment, R.id.cbPrintShiftSalesDetail}) {
                DrawnScreen.tap(settings.findViewById(box));
            }
            DrawnScreen.tap(settings.findViewById(R.id.btn_accept_and_print));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View report = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrintShiftHandOverDialog")).getDialog().getWindow().getDecorView();
            assertTrue(printer.awaitText("\u001dv0", 30000).length() > 100);
            // ticked: the unpaid order counted and listed, the card's row, the cash sales' row
            TextView unpaid = findText(report, activity.getString(R.string.print_shift_handover_qty_unpaid_orders));
            assertEquals("1", ((TextView) ((View) unpaid.getParent()).findViewById(R.id.tvValue)).getText().toString());
            assertEquals(View.VISIBLE, report.findViewById(R.id.lnUnpaidOrder).getVisibility());
            assertEquals("105,000", ((TextView) report.findViewById(R.id.tvUnpaidOrderTotalAmount)).getText().toString());
            assertEquals("250,000", ((TextView) ((View) findText(report, "Visa").getParent()).findViewById(R.id.tvValue)).getText().toString());
            assertEquals("100,000", ((TextView) ((View) findText(report, activity.getString(R.string.shift_report_label_sale)).getParent()).findViewById(R.id.tvValue)).getText().toString());
            // not ticked: no cash count, payouts or debts
            assertEquals(View.GONE, report.findViewById(R.id.lnFaceValue).getVisibility());
            assertEquals(View.GONE, report.findViewById(R.id.lnCAPayment).getVisibility());
            assertEquals(View.GONE, report.findViewById(R.id.lnSAInvoiceDebit).getVisibility());
        }
    }

    @Test
    public void ordersNotHandedOverAreHandedOverOnYes() throws Exception {
        TabletSession.login();
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) SELECT 'f1', 'OrderHandoverFeature', Language FROM National");
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', 'b1', datetime('now', '-2 hours'), 0)");
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        CloseShiftInTabletActivity activity = Robolectric.buildActivity(CloseShiftInTabletActivity.class).setup().visible().get();
        TabletSession.idle();

        Dialog question = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialog) {
                question = ((DialogFragment) fragment).getDialog();
            }
        }
        DrawnScreen.draw(question.getWindow().getDecorView(), "close-shift-hand-over");
        assertEquals(activity.getString(R.string.handover_order_close_shift_confirm),
                ((TextView) question.findViewById(R.id.dialog_note_txtNote)).getText().toString());
        DrawnScreen.tap(question.findViewById(R.id.dialog_key_btnAccept));
        assertEquals(HandOverOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text view under root whose words, spaces trimmed, are the text. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text.trim())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The bill printer as the printer settings keep it: a network printer on this machine. */
    public static void billPrinter(int port) {
        PrintInfo info = new PrintInfo();
        info.setEConnectType(ConnectType.WIFI);
        info.setIpMac("127.0.0.1");
        info.setPort(port);
        info.setEPageType(PageType.K80);
        info.setOnPrint(true);
        PrintData bill = new PrintData();
        bill.setESendType(SendType.SEND_BILL);
        bill.setPrintInfo(info);
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(Collections.singletonList(bill));
        CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(list));
        CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
    }
}
