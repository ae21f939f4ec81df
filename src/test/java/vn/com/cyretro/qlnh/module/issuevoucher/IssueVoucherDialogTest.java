package vn.com.cyretro.qlnh.module.issuevoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.CloseShiftInTabletActivityTest;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A voucher issued from its dialog: the cashier ticks the automatic code, picks the customer
 * with a finger on its row in the drop-down, types what was paid and the voucher's value and
 * accepts; the voucher is printed on the bill printer and kept under its code with the cash
 * received in the open shift; the slip reads its value, used and left amounts beside their labels
 * (the dialog and the print are drawn to target/screens/issue-voucher*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueVoucherDialogTest {

    @Test
    public void aVoucherIsIssuedWithAnAutomaticCode() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            IssueVoucherDialog voucher = filled(printer, false);
            Dialog form = voucher.getDialog();
            TextView code = form.findViewById(R.id.etVoucherCode);
            DrawnScreen.draw(form.getWindow().getDecorView(), "issue-voucher");
            DrawnScreen.assertOnScreen(code);
            assertEquals("0909123456", ((TextView) form.findViewById(R.id.tvPhoneNumber)).getText().toString());

            DrawnScreen.assertOnScreen(form.findViewById(R.id.dialog_key_btnAccept));
            form.findViewById(R.id.dialog_key_btnAccept).performClick();
            // the slip, read while its print dialog shows (it prints before the voucher is kept): each value beside its label
            java.util.List<String> slip = DrawnScreen.printedBill(printer, voucher.getChildFragmentManager(), "issue-voucher-print");
            assertTrue(slip.toString(), slip.contains("Value:  120,000") && slip.contains("Used:  0") && slip.contains("Left:  120,000"));
            CloudSession.await(() -> TabletSession.value("SELECT VoucherCardCode FROM VoucherCard") != null);

            assertEquals(code.getText().toString(), TabletSession.value("SELECT VoucherCardCode FROM VoucherCard"));
            assertEquals(120000, Double.parseDouble(TabletSession.value("SELECT VoucherCardAmount FROM VoucherCard")), 0);
            assertEquals("k1", TabletSession.value("SELECT CustomerID FROM VoucherCard"));
            assertEquals(100000, Double.parseDouble(TabletSession.value("SELECT TotalAmount FROM CAReceipt WHERE ShiftRecordID = 's1'")), 0);
        }
    }

    /** A text printer (the slip in ESC/POS text) is sent each label and its value apart. */
    @Test
    public void onATextPrinterTheSlipReadsEachLabelApartFromItsValue() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            filled(printer, true).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
            for (int i = 0; i < 500 && !printer.text().contains("\u001dVB"); i++) {
                Thread.sleep(20);
                org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            String slip = printer.text().replaceAll("[\u001b\u001d][!Ea-].", "");
            for (String line : new String[]{"Issued: " + DateUtils2.formatDateShort(new java.util.Date()), "Valid: No expiry date",
                    "Value: 120,000", "Used: 0", "Left: 120,000"}) {
                assertTrue(slip, slip.contains(line + "\r\n"));
            }
        }
    }

    /** The dialog opened over the main screen, its automatic code ticked, Lan picked with a finger, 100,000 paid for a 120,000 voucher. */
    private static IssueVoucherDialog filled(NetworkPrinterListener printer, boolean textPrinter) throws Exception {
        TabletSession.login();
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsUsedPaymentTypeByCash', '1')");
        TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel) VALUES ('k1', 'Lan', '0909123456')");
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName) VALUES ('sh1', 'Ca sang')");
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, ShiftID, UserID, BranchID, StartTime, OpeningCash) "
                + "VALUES ('s1', 'sh1', 'e1', 'b1', datetime('now', '-1 hours'), 0)");
        CloseShiftInTabletActivityTest.billPrinter(printer.getPort());
        if (textPrinter) {
            PrintInfoList printers = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_DATA_BILL", ""), PrintInfoList.class);
            printers.getPrintDatas().get(0).getPrintInfo().setEPrintType(PrintType2.PRINT_DEFAULT);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
        }
        MainActivity main = TabletSession.startMain();
        IssueVoucherDialog voucher = new IssueVoucherDialog();
        voucher.show(main.getSupportFragmentManager());
        TabletSession.idle();
        Dialog form = voucher.getDialog();

        DrawnScreen.tap(form.findViewById(R.id.cbAutoGenVoucherCode));
        TextView code = form.findViewById(R.id.etVoucherCode);
        CloudSession.await(() -> code.getText().length() > 0);
        AutoCompleteTextView customer = form.<vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView>findViewById(R.id.actCustomer).getAutoCompleteTextView();
        customer.setText("Lan");
        CloudSession.await(() -> customer.isPopupShowing() && customer.getAdapter().getCount() > 0);
        TabletSession.idle();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        DrawnScreen.draw(list.getRootView(), "issue-voucher-customers");
        DrawnScreen.touch(list.getChildAt(0)); // a finger at the row's centre
        amount(voucher, form, R.id.tvPaymentAmount, "100000");
        amount(voucher, form, R.id.tvVoucherAmount, "120000");
        TabletSession.idle();
        return voucher;
    }

    /** Taps the amount and types it on the keypad that opens. */
    private static void amount(IssueVoucherDialog voucher, Dialog form, int field, String typed) throws Exception {
        DrawnScreen.tap(form.findViewById(field));
        DialogFragment keyboard = (DialogFragment) voucher.getChildFragmentManager().findFragmentByTag("KeyboardGeneralDialog");
        ((EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText(typed);
        TabletSession.click(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
    }
}
