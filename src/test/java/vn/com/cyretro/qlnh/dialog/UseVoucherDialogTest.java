/*
 * Drives the payment screen under Robolectric to check voucher payments. Each test opens
 * PaymentActivity on order o1, taps Voucher, works the voucher dialog or voucher card form by
 * finger, and reads what the payment screen or the database then shows. openPayment seeds a
 * logged-in restaurant, then the caller's SQL, then reloads DB options and permissions, so that
 * SQL takes effect; after that it adds a voucher and a 55,000 order. The card test keeps its
 * customer, card and order at a local cloud server and syncs afterwards, so it builds its own
 * order and bill printer set-up. TabletSession.idle sits between each tap and the lookup of
 * whatever the tap opened.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;

/**
 * A voucher used at payment: Voucher opens the voucher dialog, the cashier picks the voucher,
 * types its value on the keypad and accepts; the payment shows what the voucher pays.
 */
@RunWith(RobolectricTestRunner.class)
public class UseVoucherDialogTest {

    /**
     * The order from openPayment totals 55,000 (50,000 + 5,000). Keys 2,0,0,0,0 type 20000, so the
     * voucher shows 20,000 and 55,000 − 20,000 = 35,000 is left to pay.
     */
    @Test
    public void aVoucherPaysPartOfTheInvoice() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        View screen = paymentScreen.getView();

        TabletSession.click(screen.findViewById(R.id.tvVoucher));
        // The dialog is found by type among the payment fragment's children. Optional.get throws
        // NoSuchElementException if the tap opened none, so the test fails right there.
        UseVoucherDialog voucherDialog = (UseVoucherDialog) paymentScreen.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UseVoucherDialog).findFirst().get();
        View dialog = voucherDialog.getView();
        ((Spinner) dialog.findViewById(R.id.spn_card_type)).setSelection(1);
        TabletSession.click(dialog.findViewById(R.id.txt_money_value));
        // The keypad opened by the value tap is taken as the voucher dialog's first child
        // fragment, so it must come first in that manager.
        View keypad = voucherDialog.getChildFragmentManager().getFragments().get(0).getView();
        for (int key : new int[]{R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0}) {
            TabletSession.click(keypad.findViewById(key));
        }
        // The keypad's Accept hands the typed value back to the dialog. The dialog's own Accept
        // shares the id but is looked up under the dialog's view, and is pressed second to apply
        // the value.
        TabletSession.click(keypad.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(dialog.findViewById(R.id.dialog_key_btnAccept));

        assertEquals("20,000", ((TextView) screen.findViewById(R.id.tvVoucherAmount)).getText().toString());
        assertEquals("35,000", ((TextView) screen.findViewById(R.id.tvRemainAmount)).getText().toString());
    }

    /** The amount keypad's 000 key shows 000 and types it: 3 then 000 gives 3,000 (drawn to target/screens/voucher-keypad.png). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThousandKeyTypesThreeZeros() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.tvVoucher));
        UseVoucherDialog voucherDialog = (UseVoucherDialog) paymentScreen.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UseVoucherDialog).findFirst().get();
        ((Spinner) voucherDialog.getView().findViewById(R.id.spn_card_type)).setSelection(1);
        DrawnScreen.tap(voucherDialog.getView().findViewById(R.id.txt_money_value));
        // Unlike the first test, the keys are read from the keypad dialog window's decor view, so
        // the drawn picture takes in the whole keypad window.
        KeyboardGeneralDialog keypad = (KeyboardGeneralDialog) voucherDialog.getChildFragmentManager().getFragments().get(0);
        View keys = keypad.getDialog().getWindow().getDecorView();
        DrawnScreen.tap(keys.findViewById(R.id.dialog_key_btnKey3));
        // 3 followed by 000 appends three zeros, giving 3000, shown grouped as 3,000.
        DrawnScreen.tap(keys.findViewById(R.id.dialog_key_btnKey000));
        DrawnScreen.draw(keys, "voucher-keypad");

        assertEquals("000", ((TextView) keys.findViewById(R.id.dialog_key_btnKey000)).getText().toString());
        assertEquals("3,000", ((TextView) keys.findViewById(R.id.dialog_key_txtMoney)).getText().toString());
    }

    /**
     * With voucher cards in use (outside Vietnam) and their search by phone on, the cashier types
     * the customer's phone in the voucher form's search: the customer's card shows its value, used
     * and left amounts and its expiry beside their labels; a finger on it takes it into the form,
     * and Accept pays its 50,000 left (drawn to target/screens/voucher-by-phone.png).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVoucherFoundByTheCustomersPhonePaysItsRemainder() throws Exception {
        // The extra statements set the language to id-ID, enable the IssueVoucherCard feature and
        // phone search for it, and seed a customer with a card. openPayment runs them before
        // reloading options and permissions, so the same Voucher tap as in the first test opens
        // UseVoucherCardDialog instead.
        PaymentFragment paymentScreen = openPayment("UPDATE National SET Language = 'id-ID'",
                "INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'IssueVoucherCard', 'id-ID')",
                "INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('d1', 'IsSearchVoucherCardByPhone', '1')",
                "INSERT INTO Customer (CustomerID, CustomerName, Tel) VALUES ('k1', 'Lan', '0909123456')",
                // as an issued voucher is kept: published, 120,000 of which 70,000 used
                "INSERT INTO VoucherCard (VoucherCardID, BranchID, VoucherCardCode, CustomerID, CustomerName, VoucherCardAmount, RemainAmount,"
                        + " MoneyAmount, ExpiredDate, VoucherDate, ActiveStatus, Inactive) VALUES ('vc1', 'b1', 'VC-0001', 'k1', 'Lan', 120000, 50000,"
                        + " 100000, datetime('now', '+30 days'), datetime('now'), 0, 0)");
        DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.tvVoucher));
        // The form is found by its fragment tag; its dialog's views are read only after the idle
        // that follows.
        vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog form = (vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog)
                paymentScreen.getChildFragmentManager().findFragmentByTag("UseVoucherCardDialog");
        TabletSession.idle();
        DrawnScreen.tap(form.getDialog().findViewById(R.id.btnSearchCodeByPhoneNumber));
        TabletSession.idle();
        // The phone search is a child of the form, so it is looked up in the form's child fragment
        // manager, not the payment's.
        android.app.Dialog search = ((androidx.fragment.app.DialogFragment) form.getChildFragmentManager()
                .findFragmentByTag("SearchVoucherByPhoneDialog")).getDialog();
        DrawnScreen.type(search.findViewById(R.id.edtPhoneNumber), "0909123456");
        DrawnScreen.tap(search.findViewById(R.id.btnSearch));
        androidx.recyclerview.widget.RecyclerView cards = search.findViewById(R.id.rcvVoucherCard);
        // The list can fill after the search tap returns, so the main looper is idled repeatedly
        // until exactly one row is laid out. This also checks that only one card matched the
        // phone.
        vn.com.cyretro.qlnh.sync.CloudSession.await(() -> { org.robolectric.shadows.ShadowLooper.idleMainLooper(); return cards.getChildCount() == 1; });
        TabletSession.idle();
        DrawnScreen.draw(search.getWindow().getDecorView(), "voucher-by-phone");
        View card = cards.getChildAt(0);
        // Used is 120,000 − 50,000 = 70,000. The expected expiry rebuilds the seeded
        // datetime('now', '+30 days') as now plus 30 × 24 × 3600 × 1000 ms, formatted with the
        // app's DateUtils2.formatDateShort.
        assertEquals(Arrays.asList("VC-0001 Valid", "Value:  120,000 Used:  70,000 Left:  50,000", "Expires " + DateUtils2.formatDateShort(
                new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000))), DrawnScreen.lines(card));
        DrawnScreen.touch(card);
        TabletSession.idle();
        DrawnScreen.draw(form.getDialog().getWindow().getDecorView(), "voucher-by-phone-taken");
        assertEquals("50,000", ((TextView) form.getDialog().findViewById(R.id.tvVoucherAmountUseNow)).getText().toString());
        DrawnScreen.tap(form.getDialog().findViewById(R.id.btnAccept));
        TabletSession.idle();
        assertEquals("50,000", ((TextView) paymentScreen.getView().findViewById(R.id.tvVoucherAmount)).getText().toString());
    }

    /**
     * A voucher card at the server (100,000, 40,000 used), found by the customer's phone, pays
     * 60,000 of table T1's 70,000 and Finish takes the rest in cash: what is left on it falls to 0
     * here, with the record of its use, and the next sync takes both to the server.
     */
    @Test
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void aVoucherCardsUseLowersWhatIsLeftOnItHereAndAtTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        // Try-with-resources closes the printer listener when the test ends. billPrinter points
        // the bill printer at this listener.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            JsonObject customer = new JsonObject();
            customer.addProperty("CustomerID", "k1");
            customer.addProperty("CustomerName", "Lan");
            customer.addProperty("Tel", "0909123456");
            cloud.put("Customer", "CustomerID", customer);
            // The card goes up with a 100,000 value and 60,000 remaining, i.e. 40,000 used.
            // BranchID and the two dates are added after parsing: the branch comes from the
            // server, and the dates are serialised by the app's Gson so they read back in its
            // format.
            JsonObject card = JsonParser.parseString("{VoucherCardID: 'vc1', VoucherCardCode: 'CN1-161226-VCA00001', CustomerID: 'k1', CustomerName: 'Lan',"
                    + " VoucherCardAmount: 100000, MoneyAmount: 100000, RemainAmount: 60000, ActiveStatus: 0, Inactive: false}").getAsJsonObject();
            card.addProperty("BranchID", cloud.getBranchId());
            card.addProperty("VoucherDate", GsonHelper.getDefaultGson().toJsonTree(new Date()).getAsString());
            card.addProperty("ExpiredDate", GsonHelper.getDefaultGson().toJsonTree(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)).getAsString());
            cloud.put("VoucherCard", "VoucherCardID", card);
            // Everything the server must hold, customer, card and order o1 on T1, is put before
            // startApp, so the tablet receives it from the server rather than from SQL.
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            AppConfig.setScreenWidth(1280); // the screen's width as the login measured it
            TabletSession.sql("UPDATE National SET Language = 'id-ID'");
            TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'IssueVoucherCard', 'id-ID')");
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('d1', 'IsSearchVoucherCardByPhone', '1')");
            // Options and permissions are reloaded after the SQL, as in openPayment, so the id-ID
            // feature and phone-search option apply before PaymentActivity is built.
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            PermissionManager.getInstance().reset();
            billPrinter(printer);
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("order_id", "o1").putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true)).setup().visible().get();
            TabletSession.idle();
            PaymentFragment paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);

            DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.tvVoucher));
            UseVoucherCardDialog form = (UseVoucherCardDialog) paymentScreen.getChildFragmentManager().findFragmentByTag("UseVoucherCardDialog");
            TabletSession.idle();
            DrawnScreen.tap(form.getDialog().findViewById(R.id.btnSearchCodeByPhoneNumber));
            TabletSession.idle();
            android.app.Dialog search = ((DialogFragment) form.getChildFragmentManager().findFragmentByTag("SearchVoucherByPhoneDialog")).getDialog();
            DrawnScreen.type(search.findViewById(R.id.edtPhoneNumber), "0909123456");
            DrawnScreen.tap(search.findViewById(R.id.btnSearch));
            RecyclerView cards = search.findViewById(R.id.rcvVoucherCard);
            CloudSession.await(() -> { ShadowLooper.idleMainLooper(); return cards.getChildCount() == 1; });
            TabletSession.idle();
            DrawnScreen.touch(cards.getChildAt(0));
            TabletSession.idle();
            DrawnScreen.tap(form.getDialog().findViewById(R.id.btnAccept));
            TabletSession.idle();
            // Take Money opens TakeMoneyDialog; its Finish settles the 70,000 − 60,000 = 10,000
            // still owed after the card.
            DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
            DialogFragment takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
            DrawnScreen.tap(takeMoney.getDialog().findViewById(R.id.btnFinish));
            // Finish completes after the tap returns, so the test waits until an invoice with
            // PaymentStatus 2 or 3 exists.
            CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE PaymentStatus IN (2, 3)") != null);

            // Payment rows are read in descending PaymentType, putting the 60,000 row before the
            // 10,000 row; together they make the order's 70,000.
            assertEquals("4:60000,1:10000", TabletSession.value("SELECT group_concat(PaymentType || ':' || CAST(Amount AS INT)) FROM (SELECT * FROM SAInvoicePayment ORDER BY PaymentType DESC)"));
            // RemainAmount falls from 60,000 by the 60,000 used to 0, and the joined
            // VoucherCardDetail row carries that 60,000.
            assertEquals("0 60000", TabletSession.value("SELECT CAST(C.RemainAmount AS INT) || ' ' || CAST(D.UsedAmount AS INT) FROM VoucherCard C"
                    + " JOIN VoucherCardDetail D ON D.VoucherCardID = C.VoucherCardID"));
            // syncAll must report Success before the server's rows are read.
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            assertEquals(0, cloud.rows("VoucherCard").get(0).get("RemainAmount").getAsDouble(), 0);
            // All server use rows are joined with "; ", so a second row would break the match;
            // orElse(null) makes an empty table fail the assert instead of throwing.
            assertEquals("vc1 60000", cloud.rows("VoucherCardDetail").stream().map(use -> use.get("VoucherCardID").getAsString() + " "
                    + use.get("UsedAmount").getAsInt()).reduce((a, b) -> a + "; " + b).orElse(null));
        } finally {
            // The server is stopped in finally, whether the asserts pass or throw.
            cloud.stop();
        }
    }

    /** The bill printer that a voucher's payment asks for, switched on. */
    private static void billPrinter(NetworkPrinterListener printer) {
        PrintInfo printInfo = new PrintInfo();
        printInfo.setEConnectType(ConnectType.WIFI);
        printInfo.setIpMac("127.0.0.1");
        printInfo.setPort(printer.getPort());
        printInfo.setOnPrint(true);
        PrintData printData = new PrintData();
        printData.setESendType(SendType.SEND_BILL);
        printData.setPrintInfo(printInfo);
        PrintInfoList printers = new PrintInfoList();
        printers.add(printData);
        // The one-entry list is stored as Gson JSON under the cached bill printer key, and
        // printing is switched on. Both are saved before the test builds PaymentActivity.
        CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
        CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
    }

    /**
     * Returns the PaymentFragment in flPaymentContainer once the activity is set up, visible and
     * idled. With no arguments the setup loop does nothing, leaving the default restaurant.
     */
    private static PaymentFragment openPayment(String... setUp) throws Exception {
        TabletSession.login();
        AppConfig.setScreenWidth(1280); // the screen's width as the login measured it
        TabletSession.restaurant();
        for (String statement : setUp) {
            TabletSession.sql(statement);
        }
        vn.com.cyretro.qlnh.controller.AppController.getInstance().setDBOptions(
                vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL.getInstance().getAllDBOption());
        vn.com.cyretro.qlnh.controller.PermissionManager.getInstance().reset(); // the country and features as the setup left them
        // Voucher v1 is inserted after the caller's SQL, so every test opened this way has it.
        TabletSession.sql("INSERT INTO Voucher (VoucherID, VoucherName, Inactive) VALUES ('v1', 'Phieu qua tang', 0)");
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 55000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        // The two lines, 50,000 and 5,000, add up to the order's TotalAmount of 55,000.
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i1', 'Pho bo', 'Bat', 1, 50000, 50000, 2, 1, 1, 1), ('d2', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 2)");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", "o1")).setup().visible().get();
        TabletSession.idle();
        return (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
    }
}
