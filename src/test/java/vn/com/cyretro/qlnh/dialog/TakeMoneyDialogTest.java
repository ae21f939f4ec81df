/*
 * Drives the payment screen's take-money dialog end to end under Robolectric: each test seeds the
 * local database and the server object returned by CloudStandIn.start, opens PaymentActivity for
 * an order, taps keys and payment tiles, presses Finish or Print and finish, then checks the saved
 * SAInvoice and SAInvoicePayment rows, the server's rows, the printer's text or the screen. The
 * helpers build on one another in order: session() makes the login, order o1 of 105,000 and one
 * card; showPayment() opens the payment of orderId; takeMoney() opens the dialog; view, text and
 * payWith act inside it; paid waits for the saved invoice before it queries. The fields cloud,
 * paymentScreen, takeMoney and orderId carry this state from helper to helper, and stopCloud puts
 * back the static settings some tests change. A few tests instead start the whole app from the
 * server's data and reach payment through the table map.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.fragment.PaymentOptionFragment;
import vn.com.cyretro.qlnh.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnh.service.MobileRequestService;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;

/**
 * Take money on the payment of table B1's order (2 Pho bo, 1 Tra da: 105,000): the keypad types
 * what the customer hands over, a payment method takes it, the change is shown and saved with the
 * methods on Finish.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeMoneyDialogTest {

    /**
     * The server every test starts, through session() or directly; tests seed it with put, read
     * what the app sent with rows, and stopCloud stops it after each test.
     */
    private CloudStandIn cloud;
    /**
     * The PaymentFragment of the PaymentActivity built most recently; it is reassigned whenever a
     * new payment activity is built or recreated, so the helpers act on the screen in front.
     */
    private PaymentFragment paymentScreen;
    /**
     * Set by takeMoney() from the "TakeMoneyDialog" tag; tests with currencies set it themselves
     * from the "TakeMoneyDialogInternational" tag instead. view and text read from this dialog, so
     * it must be assigned before they are called.
     */
    private DialogFragment takeMoney;
    /**
     * The order showPayment opens; "o1" matches the rows session() inserts. Tests that seed a
     * second bill set "o2", and payFromTheMap takes it from the Intent the order page starts.
     * JUnit 4 makes a new instance for each test method, so a value set in one test does not reach
     * another.
     */
    private String orderId = "o1";

    /** Opens the payment of order o1 and taps Take money; Finish reaches the stand-in server. */
    private void openTakeMoney() throws Exception {
        openPayment();
        takeMoney();
    }

    private void takeMoney() throws Exception {
        // The dialog is added to the payment fragment's child fragment manager, so it is looked up
        // there by tag straight after the click; with currencies on it carries another tag and
        // this lookup gives null.
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
    }

    private void openPayment() throws Exception {
        session();
        showPayment();
    }

    /** The login's session and table B1's order, as the sync stores them. */
    private void session() throws Exception {
        // Started before the login so its address can be cached below.
        cloud = CloudStandIn.start(0);
        TabletSession.login();
        TabletSession.restaurant();
        // Caches login type 0 and, under the offline company-code key, the address of cloud, so
        // the app's stored connection settings name this server.
        CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
        CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
        // Order o1 for table B1 with a total of 105,000, equal to the sum of the two detail rows
        // inserted next (100,000 + 5,000).
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        // 2 × 50,000 = 100,000 for the pho and 1 × 5,000 = 5,000 for the tea; the tea has
        // SortOrder 2, which is why the split screen's second row is the tea in
        // takeMoneyForTheTea.
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i1', 'Pho bo', 'Bat', 2, 50000, 100000, 2, 1, 1, 1), ('d2', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 2)");
        // Ties o1 to dining table t1 in area a1, named B1 like the order's TableName.
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
        // The only card, c1 "Visa"; it becomes the tile after cash, so payWith(1) picks it, and
        // several tests rename it (VietinBank, QRIS) with an UPDATE that has no WHERE.
        TabletSession.sql("INSERT INTO Card (CardID, CardName, CardType, Icon, Inactive, SortOrder) VALUES ('c1', 'Visa', 1, 0, 0, 1)");
    }

    private void showPayment() throws Exception {
        // setup() and visible() create, start, resume and attach the activity so its fragments
        // have views; "order_id" carries the current orderId.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", orderId).putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true)).setup().visible().get();
        TabletSession.idle();
        // The payment fragment lives in the activity's own manager under the flPaymentContainer
        // container, not by tag.
        paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
    }

    @After
    public void stopCloud() {
        // Static state outlives the test instance, so each piece a test may change is restored
        // here: the offline flag, the request timeout (cut to 1,000 ms by one test, back to 60 ×
        // 1000 = 60,000 ms), and PermissionManager's cached state.
        cloud.stop();
        AppController.isServerOffline = false;
        MobileRequestService.defaultTimeoutMs = 60 * 1000;
        PermissionManager.getInstance().reset();
        // the options a test set (currencies, e-invoices) do not reach the next test
        AppController.getInstance().setDBOptions(new ArrayList<>());
    }

    private View view(int id) {
        // Searches the take-money Dialog's window rather than the fragment's view; a null
        // takeMoney makes this throw.
        return takeMoney.getDialog().findViewById(id);
    }

    private String text(int id) {
        // Only for TextView ids; any other view type throws ClassCastException here.
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the payment method of the given row (0 is cash, then the cards). */
    private void payWith(int row) throws Exception {
        // getChildAt counts the laid-out children of the RecyclerView, so row is a shown position:
        // 0 is cash, then the card tiles in order.
        RecyclerView methods = (RecyclerView) view(R.id.rcv_payments);
        // The tap lands on the item's rl_root_view rather than the item view itself.
        TabletSession.click(methods.getChildAt(row).findViewById(R.id.rl_root_view));
    }

    private String paid(String query) throws Exception {
        // Finish saves in the background, so this waits until o1 has an invoice with PaymentStatus
        // 2 or 3 (the debt test expects 2, the finished ones 3) and only then runs the query. It
        // always keys on o1, whatever orderId holds.
        CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1' AND PaymentStatus IN (2, 3)") != null);
        return TabletSession.value(query);
    }

    @Test
    public void cashHandedOverShowsAndSavesTheChange() throws Exception {
        openTakeMoney();
        // Nothing typed yet, the amount reads "0".
        assertEquals("0", text(R.id.txt_money));
        // Keys 2, 0, 0 and 000 build 200000, which the field shows with a thousands separator as
        // 200,000.
        for (int key : new int[]{R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            TabletSession.click(view(key));
        }
        assertEquals("200,000", text(R.id.txt_money));
        // Cash takes the 200,000 against the 105,000 bill: 200,000 − 105,000 = 95,000 change.
        payWith(0);
        assertEquals("95,000", text(R.id.tv_money_return));

        TabletSession.click(view(R.id.btnFinish));
        // The amount handed over and the change are kept on the invoice, while the single cash
        // payment row (type 1) holds only the bill's 105,000; CAST drops the decimals of the
        // stored amount.
        assertEquals("200000", paid("SELECT ReceiveAmount FROM SAInvoice WHERE OrderID = 'o1'"));
        assertEquals("95000", paid("SELECT ReturnAmount FROM SAInvoice WHERE OrderID = 'o1'"));
        assertEquals("1:105000", paid("SELECT group_concat(PaymentType || ':' || CAST(Amount AS INT)) FROM SAInvoicePayment"));
    }

    /**
     * T1 opened on the map by a finger, Ca phe sua and Tra dao (55,000), Payment, Take money:
     * 10,000 is refused with its message; 100,000 more and Finish pay it, the payment screen and
     * T1's order page close, the map shows again and T2 opens by a finger.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void afterFinishTheMapShowsAgainAndTheNextTableOpens() throws Exception {
        // Here the app is started from the server's data instead of session(), so the map's tables
        // and the menu come from the sync.
        cloud = CloudStandIn.start(0);
        CloudSession.startApp(cloud);
        MainActivity main = TabletSession.startMain();
        MapContainerFragment mapPage = main.getPagerAdapter();
        // Finds the view on the map tagged with T1's MapObjectID, read from the synced MapObject
        // table, and taps it.
        DrawnScreen.tap(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id,
                TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'")));
        View orderPage = mapPage.getAddOrderFragment().getView();
        RecyclerView menu = orderPage.findViewById(R.id.frag_order_recycleview_product);
        // Adapter positions 1 and 2 add the two drinks whose 55,000 the dialog must take.
        DrawnScreen.tap(menu.findViewHolderForAdapterPosition(1).itemView);
        DrawnScreen.tap(menu.findViewHolderForAdapterPosition(2).itemView);
        DrawnScreen.tap(orderPage.findViewById(R.id.viewBtnPayment));
        // The order page starts PaymentActivity through an Intent, which Robolectric records; the
        // test builds the activity from that Intent itself.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        TabletSession.idle();
        paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        takeMoney();
        // Keys 1, 0 and 000 type 10,000, below the 55,000 bill, so Finish must show the refusal
        // message.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            DrawnScreen.tap(view(key));
        }
        payWith(0);
        DrawnScreen.tap(view(R.id.btnFinish));
        assertEquals(takeMoney.getString(R.string.take_money_total_payment_smaller_remain_money), TabletSession.lastMessage());
        // Keys 1, 0, 0 and 000 type 100,000; taken by cash again beside the earlier 10,000, that
        // is 110,000 − 55,000 = 55,000 change.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            DrawnScreen.tap(view(key));
        }
        payWith(0);
        assertEquals("55,000", text(R.id.tv_money_return));
        DrawnScreen.tap(view(R.id.btnFinish));
        // Waits for an invoice with status 3, then advances the main looper by one second so
        // delayed work posted after the save runs.
        CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE PaymentStatus = 3") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TabletSession.idle();
        // The payment activity must be closing once the bill is paid.
        assertTrue(payment.isFinishing());
        DrawnScreen.draw(main.getWindow().getDecorView(), "map-after-payment");
        // The order page of T1 is hidden, so the map is the page in front.
        assertTrue(mapPage.getAddOrderFragment().isHidden());
        DrawnScreen.tap(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id,
                TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T2'")));
        String table = ((TextView) mapPage.getAddOrderFragment().getView().findViewById(R.id.tvTableName)).getText().toString();
        // The table-name view must end with " T2" and the order page be visible; the text read is
        // the assertion's message so a failure shows it.
        assertTrue(table, mapPage.getAddOrderFragment().isVisible() && table.endsWith(" T2"));
    }

    /** With 2 decimals the total reads 21.50 and a typed amount keeps its whole digits: 5 and 0 read 50, which pays 21.50 with 28.50 change. */
    @Test
    public void withTwoDecimalsTypedDigitsStayWhole() throws Exception {
        session();
        // An inserted DBOption row has no effect until setDBOptions reloads AppController's
        // options from the database, which the next line does; every test that inserts options
        // repeats this pair.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'AmountDecimalDigits', '2')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        // Small prices make decimals matter: 2 × 10 = 20 and 1 × 1.5 = 1.5.
        TabletSession.sql("UPDATE OrderDetail SET UnitPrice = 10, Amount = 20 WHERE OrderDetailID = 'd1'");
        TabletSession.sql("UPDATE OrderDetail SET UnitPrice = 1.5, Amount = 1.5 WHERE OrderDetailID = 'd2'");
        // The order's total is set to the details' 20 + 1.5 = 21.5 so both agree.
        TabletSession.sql("UPDATE [Order] SET TotalAmount = 21.5");
        showPayment();
        takeMoney();
        assertEquals("21.50", text(R.id.tvLabelTotalAmount));
        // Keys 5 then 0 read 50, not 0.50: digits typed build whole units even with two decimals.
        TabletSession.click(view(R.id.dialog_key_btnKey5));
        TabletSession.click(view(R.id.dialog_key_btnKey0));
        assertEquals("50", text(R.id.txt_money));
        payWith(0);
        // 50 − 21.50 = 28.50, shown with the two decimals.
        assertEquals("28.50", text(R.id.tv_money_return));
        TabletSession.click(view(R.id.btnFinish));
        // SQLite turns the stored real amounts into text as 50.0 and 28.5 when concatenated with
        // '|'.
        assertEquals("50.0|28.5", paid("SELECT ReceiveAmount || '|' || ReturnAmount FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    /** A German restaurant with gap-free numbers: the paid invoice carries the number its server gives, after the other devices' ones. */
    @Test
    public void germanGapFreeNumberIsTheServers() throws Exception {
        session();
        // The server already holds invoice x1 with RefNo 000001, as if another device had paid
        // first, so the next gap-free number is 000002.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("RefID", "x1");
        earlier.addProperty("RefNo", "000001");
        cloud.put("SAInvoice", "RefID", earlier);
        // The restaurant's language becomes de-DE and PermissionManager's cached state is cleared
        // after the change.
        TabletSession.sql("UPDATE National SET Language = 'de-DE'");
        PermissionManager.getInstance().reset();
        // The gap-free numbering feature is listed for de-DE and switched on by the branch option
        // below.
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'UsingContinuousSAInvoiceRefNo', 'de-DE')");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'UsingContinuousSAInvoiceRefNo', '1')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        // The offline flag is on while the number still comes from the server; stopCloud turns it
        // off again.
        AppController.isServerOffline = true;
        showPayment();
        takeMoney();
        TabletSession.click(view(R.id.btnFinish));
        assertEquals("000002", paid("SELECT RefNo FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    /** The order made from the customer app's self-order s1, paid: s1 is paid at the server, which answers so. */
    @Test
    public void aSelfOrdersBillPaidIsPaidAtTheServer() throws Exception {
        session();
        // Self-order s1 at status 1 is seeded both at the server and locally, and o1 points to it
        // through SelfOrderID.
        JsonObject self = new JsonObject();
        self.addProperty("SelfOrderID", "s1");
        self.addProperty("OrderID", "o1");
        self.addProperty("SelfOrderStatus", 1);
        cloud.put("SelfOrder", "SelfOrderID", self);
        TabletSession.sql("INSERT INTO SelfOrder (SelfOrderID, OrderID, SelfOrderStatus, EditMode) VALUES ('s1', 'o1', 1, 1)");
        TabletSession.sql("UPDATE [Order] SET SelfOrderID = 's1' WHERE OrderID = 'o1'");
        showPayment();
        takeMoney();
        TabletSession.click(view(R.id.btnFinish));
        // Waits until a LOG_SELF_ORDER log line starting "paySelfOrder5Food: " exists, then
        // requires the first such line to read true.
        CloudSession.await(() -> ShadowLog.getLogsForTag("LOG_SELF_ORDER").stream().anyMatch(log -> log.msg.startsWith("paySelfOrder5Food: ")));
        assertEquals("paySelfOrder5Food: true", ShadowLog.getLogsForTag("LOG_SELF_ORDER").get(0).msg);
        // Status 1 has become 4 both at the server and in the local SelfOrder row.
        assertEquals(4, cloud.rows("SelfOrder").get(0).get("SelfOrderStatus").getAsInt());
        assertEquals("4", TabletSession.value("SELECT SelfOrderStatus FROM SelfOrder WHERE SelfOrderID = 's1'"));
    }

    @Test
    public void cardPaymentIsSavedWithItsCard() throws Exception {
        openTakeMoney();
        // Row 1 is the Visa card after cash; the whole 105,000 goes on it, saved as type 2 with
        // its card ID and name. IFNULL turns a missing ID or name into '-' so the check would show
        // it.
        payWith(1);
        TabletSession.click(view(R.id.btnFinish));
        assertEquals("2:c1:Visa:105000", paid("SELECT group_concat(PaymentType || ':' || IFNULL(CardID,'-') || ':' || IFNULL(CardName,'-') || ':' || CAST(Amount AS INT)) FROM SAInvoicePayment"));
    }

    /** The restaurant's Visa and Master cards, put at its server, come down at a sync: both show as tiles and the Master takes the bill. */
    @Test
    public void theServersCardsComeDownAndOneTakesTheBill() throws Exception {
        cloud = CloudStandIn.start(0);
        // Each array holds ID, name and sort order as text, parsed with Integer.parseInt; Visa
        // sorts first with 1, Master second with 2.
        for (String[] card : new String[][]{{"c1", "Visa", "1"}, {"c2", "Master", "2"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("CardID", card[0]);
            row.addProperty("CardName", card[1]);
            row.addProperty("SortOrder", Integer.parseInt(card[2]));
            // Both cards are active, so both must come down as tiles.
            row.addProperty("Inactive", false);
            cloud.put("Card", "CardID", row);
        }
        // The order comes from the server here, and the login and startApp bring it and the cards
        // down.
        CloudSession.order(cloud, "o1", "000001", "T1");
        TabletSession.login();
        CloudSession.startApp(cloud);
        showPayment();
        takeMoney();
        RecyclerView methods = (RecyclerView) view(R.id.rcv_payments);
        // Tiles 1 and 2, after cash, read Visa then Master in sort order; the empty string joins
        // the two line lists as text.
        assertEquals("[Visa][Master]", DrawnScreen.lines(methods.getChildAt(1)) + "" + DrawnScreen.lines(methods.getChildAt(2)));
        // Row 2 is Master, which takes the bill of 70,000 that CloudSession.order made.
        payWith(2);
        TabletSession.click(view(R.id.btnFinish));
        assertEquals("2:c2:Master:70000", paid("SELECT group_concat(PaymentType || ':' || IFNULL(CardID,'-') || ':' || IFNULL(CardName,'-') || ':' || CAST(Amount AS INT)) FROM SAInvoicePayment"));
    }

    /** The VietinBank tile (the bank in use), whose logo is a plain placeholder, reads the card's name. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardWithAPlaceholderLogoReadsItsName() throws Exception {
        session();
        // Renames card c1 and sets Icon to 23; with IsUseVietinBank on, its tile is the one
        // checked below.
        TabletSession.sql("UPDATE Card SET CardName = 'VietinBank', Icon = 23");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsUseVietinBank', '1')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        showPayment();
        takeMoney();
        // Child 1 is the first card tile after cash.
        View tile = ((RecyclerView) view(R.id.rcv_payments)).getChildAt(1);
        DrawnScreen.draw(takeMoney.getDialog().getWindow().getDecorView(), "card-tiles");
        DrawnScreen.assertOnScreen(tile.findViewById(R.id.tv_card_name));
        // The tile's only text line is the card name.
        assertEquals(java.util.Arrays.asList("VietinBank"), DrawnScreen.lines(tile));
    }

    @Test
    public void cashPlusVoucherIsSavedWithBothMethods() throws Exception {
        openPayment();
        // The voucher is inserted after the payment screen is open, before its voucher dialog is
        // opened.
        TabletSession.sql("INSERT INTO Voucher (VoucherID, VoucherName, Inactive) VALUES ('v1', 'Phieu 20k', 0)");
        TabletSession.click(paymentScreen.getView().findViewById(R.id.tvVoucher));
        // The voucher dialog is taken as the last fragment in the child manager, the one the tap
        // just added.
        DialogFragment voucher = (DialogFragment) paymentScreen.getChildFragmentManager().getFragments().get(paymentScreen.getChildFragmentManager().getFragments().size() - 1);
        ((android.widget.Spinner) voucher.getDialog().findViewById(R.id.spn_card_type)).setSelection(1);
        TabletSession.click(voucher.getDialog().findViewById(R.id.rb_all));
        TabletSession.click(voucher.getDialog().findViewById(R.id.txt_money_value));
        // The amount keyboard is the voucher dialog's first child fragment; its field is set to
        // "20,000" directly and then accepted.
        DialogFragment keyboard = (DialogFragment) voucher.getChildFragmentManager().getFragments().get(0);
        ((TextView) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText("20,000");
        TabletSession.click(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(voucher.getDialog().findViewById(R.id.dialog_key_btnAccept));
        takeMoney();
        TabletSession.click(view(R.id.btnFinish));
        // 105,000 − 20,000 on the voucher (type 4) leaves 85,000 in cash (type 1); ordering in the
        // subquery makes group_concat list type 1 first.
        assertEquals("1:85000,4:20000", paid("SELECT group_concat(PaymentType || ':' || CAST(Amount AS INT)) FROM (SELECT * FROM SAInvoicePayment ORDER BY PaymentType)"));
    }

    @Test
    public void cashPaymentOpensTheDrawer() throws Exception {
        // The listener is closed when the try block ends, after the assertion.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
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
            openTakeMoney();
            // The bill printer list, as JSON from the app's default Gson, and the
            // open-drawer-on-cash setting are written once the dialog is open and before Finish.
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", true);
            TabletSession.click(view(R.id.btnFinish));
            // paid is used only to wait for the saved invoice; its result is ignored.
            paid("SELECT RefID FROM SAInvoice");
            // Waits up to 3,000 ms for printer text containing the expected escape sequence.
            assertTrue(printer.awaitText("\u001bp", 3000).contains("\u001bp"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBillPrintedAsAnImageReadsItsLinesTotalCashAndChange() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // the bill printer as a new user leaves it: Wi-Fi, K80, no template (template 2, an image)
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(printer.getPort());
            printInfo.setEPageType(PageType.K80);
            printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
            printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
            printInfo.setOnPrint(true);
            PrintData printData = new PrintData();
            printData.setESendType(SendType.SEND_BILL);
            printData.setPrintInfo(printInfo);
            PrintInfoList printers = new PrintInfoList();
            printers.add(printData);
            // The payment is opened first, then the bill printer and the Setting_Printer switch
            // are cached before the dialog opens.
            openPayment();
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            takeMoney();
            // 200,000 handed over as in the cash test, so the bill should show Cash 200,000 and
            // Refunds 95,000.
            for (int key : new int[]{R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
                TabletSession.click(view(key));
            }
            payWith(0);
            // Print and finish both saves and prints the bill.
            DrawnScreen.tap(view(R.id.btnPrintAndFinish));
            paid("SELECT RefID FROM SAInvoice");
            // printedBill turns what the listener received into text lines, tagged "bill-tablet".
            List<String> bill = DrawnScreen.printedBill(printer, paymentScreen.getActivity().getSupportFragmentManager(), "bill-tablet");
            for (String line : new String[]{"Table name B1", "1. Pho bo 2 50,000 100,000", "2. Tra da 1 5,000 5,000",
                    "Total amount 105,000", "Cash 200,000", "Refunds 95,000"}) {
                // Each expected line must be one of the bill's lines; the message lists the whole
                // bill for a failure.
                assertTrue(line + " in " + bill, bill.contains(line));
            }
        }
    }

    @Test
    public void vatDetailsGivenAtPaymentAreSavedWithTheInvoice() throws Exception {
        session();
        // IsCalculatingMachinePublishing on brings the VAT invoice box and its detail link to the
        // payment screen.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsCalculatingMachinePublishing', '1')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        showPayment();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.cbIssueVatInvoice));
        TabletSession.click(paymentScreen.getView().findViewById(R.id.tvViewVatDetail));
        DialogFragment vat = null;
        // Keeps the last IssueVatInvoiceDialog among the child fragments; vat stays null if none
        // was added.
        for (Fragment fragment : paymentScreen.getChildFragmentManager().getFragments()) {
            if (fragment instanceof IssueVatInvoiceDialog) {
                vat = (DialogFragment) fragment;
            }
        }
        ((TextView) vat.getDialog().findViewById(R.id.edtTaxCode)).setText("0101234567");
        ((CheckBox) vat.getDialog().findViewById(R.id.cbIssueVatInvoice)).setChecked(false);
        // The tax code is typed and the dialog's own issue box unticked before Issue, yet the
        // invoice must still be saved with IsRequestEinvoice 1 and the tax code.
        TabletSession.click(vat.getDialog().findViewById(R.id.btnIssue));
        takeMoney();
        TabletSession.click(view(R.id.btnFinish));
        assertEquals("1", paid("SELECT IsRequestEinvoice FROM SAInvoice WHERE OrderID = 'o1'"));
        // The VAT details are found through the invoice's RefID.
        assertEquals("0101234567", paid("SELECT V.TaxCode FROM SAVATInfo V JOIN SAInvoice I ON I.RefID = V.RefID"));
    }

    @Test
    public void vatAskedForAtEightPercentIsSavedWithItsAmount() throws Exception {
        session();
        // HasVATRateWhenRequire with VATRate 8 lets the payment add VAT on request.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'HasVATRateWhenRequire', '1'), ('op2', 'b1', 'VATRate', '8')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        showPayment();
        DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.chkVatAmount));
        // 8% of the 105,000 of dishes
        assertEquals("8,400", ((TextView) paymentScreen.getView().findViewById(R.id.edVatAmount)).getText().toString());
        takeMoney();
        TabletSession.click(view(R.id.btnFinish));
        // 105,000 + 8,400 = 113,400 is the invoice's TotalAmount; CAST drops the decimals of each
        // value.
        assertEquals("8|8400|113400", paid("SELECT CAST(VATRate AS INT) || '|' || CAST(VATAmount AS INT) || '|' || CAST(TotalAmount AS INT) FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    /**
     * At a restaurant that publishes e-invoices from the register, a bill whose VAT invoice is issued now is published
     * at the server and prints its number; the next bill takes the next number; the VAT details go up with the sync.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
    public void anEInvoiceIssuedNowIsPublishedAndPrintsItsNumber() throws Exception {
        cloud = CloudStandIn.start(0);
        // The server holds one e-invoice template and, for its branch, the company's e-invoice
        // account with a tax code.
        cloud.put("EInvTemplate", "IPTemplateID", JsonParser.parseString("{IPTemplateID: 'tpl-a', InvSeries: 'C25TAA', InvTemplateNo: '1', TemplateName: 'Invoice C25TAA', InvoiceType: 1}").getAsJsonObject());
        cloud.put("MeInvoiceAccount", "BranchID", JsonParser.parseString("{BranchID: '" + cloud.getBranchId() + "', CompanyTaxCode: '0312345678'}").getAsJsonObject());
        // The publishing and VAT-on-request options, plus VATRate 8, are set at the server so the
        // sync brings them down.
        CloudSession.option(cloud, "IsCalculatingMachinePublishing");
        CloudSession.option(cloud, "HasVATRateWhenRequire");
        cloud.put("DBOption", "DBOptionID", JsonParser.parseString("{DBOptionID: 'VATRate', OptionID: 'VATRate', OptionValue: '8', BranchID: '" + cloud.getBranchId() + "'}").getAsJsonObject());
        CloudSession.startApp(cloud);
        // Options are reloaded from the synced database after startApp.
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
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            MainActivity main = TabletSession.startMain();
            // Two rounds: "00000001" on T1, then "00000002" on T2; each number is also the
            // expected count of server EInvoice rows after its round.
            for (String number : new String[]{"00000001", "00000002"}) {
                payFromTheMap(main, number.equals("00000001") ? "T1" : "T2");
                AppConfig.setScreenWidth(CommonUtils.getScreenWidth(paymentScreen.getActivity())); // the width the login leaves for the dialogs
                DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.chkVatAmount));
                DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.cbIssueVatInvoice));
                DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.tvViewVatDetail));
                DialogFragment vat = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("IssueVatInvoiceDialog");
                // Waits until the template spinner has a selected item, meaning the templates have
                // loaded into it.
                CloudSession.await(() -> ((android.widget.Spinner) vat.getDialog().findViewById(R.id.spnTemplate)).getSelectedItem() != null);
                TabletSession.idle();
                // The issue box is tapped only when unticked, so the tap never unticks it.
                if (!((CheckBox) vat.getDialog().findViewById(R.id.cbIssueVatInvoice)).isChecked()) {
                    DrawnScreen.tap(vat.getDialog().findViewById(R.id.cbIssueVatInvoice));
                }
                DrawnScreen.tap(vat.getDialog().findViewById(R.id.btnIssue));
                takeMoney();
                DrawnScreen.tap(view(R.id.btnPrintAndFinish));
                // After round one the server has 1 e-invoice, after round two 2.
                CloudSession.await(() -> cloud.rows("EInvoice").size() == Integer.parseInt(number));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the print dialog starts its print 300 ms after it shows
                // Waits up to 6,000 ms for the number in the printed text.
                String bill = printer.awaitText(number, 6000);
                // The number must follow "Ref no: " after any run of three-character groups that
                // begin with either control character, and end its line with CRLF; (?s) lets .*
                // cross lines.
                assertTrue(bill, bill.matches("(?s).*Ref no: ([\u001b\u001d]..)*" + number + "\r\n.*"));
                // Uses orderId, which payFromTheMap set from the Intent of this round's table.
                String refId = TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = ?", orderId);
                // The local VAT details must carry this round's number and StatusReleaseEInvoice
                // 1.
                assertEquals(number + "|1", TabletSession.value("SELECT EInvoiceNumber || '|' || StatusReleaseEInvoice FROM SAVATInfo WHERE RefID = ?", refId));
                // The server's EInvoice rows are in payment order: row 0 for the first number, row
                // 1 for the second.
                assertEquals(refId, cloud.rows("EInvoice").get(number.equals("00000001") ? 0 : 1).get("RefID").getAsString());
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the map shows a few seconds: the sync the bill's save asks for runs
                CloudSession.await(() -> !vn.com.cyretro.qlnh.sync.SynchronizeController.isSynchronizing);
                TabletSession.idle();
            }
            // A third table is opened to its payment but not paid; the full sync must then
            // succeed.
            payFromTheMap(main, "T3");
            assertEquals(EnumSyncErrorType.Success.getValue(), CloudSession.syncAll());
            // The server's VAT details hold exactly the two numbers; sorting makes the upload
            // order irrelevant.
            assertEquals("[00000001, 00000002]", cloud.rows("SAVATInfo").stream().map(v -> v.get("EInvoiceNumber").getAsString()).sorted().collect(java.util.stream.Collectors.toList()).toString());
        }
    }

    /** The table opened by a finger on the map offers the menu; a dish tapped and Payment open its payment. */
    private void payFromTheMap(MainActivity main, String table) throws Exception {
        // getPagerAdapter returns the MapContainerFragment whose map and order page are used
        // below.
        MapContainerFragment mapPage = main.getPagerAdapter();
        DrawnScreen.tap(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id,
                TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = ?", table)));
        View orderPage = mapPage.getAddOrderFragment().getView();
        RecyclerView menu = orderPage.findViewById(R.id.frag_order_recycleview_product);
        DrawnScreen.tap(((RecyclerView) orderPage.findViewById(R.id.rvMasterCategory)).getChildAt(1)); // the Drink tab
        // Lookaheads require all three drink names somewhere in the menu text, in any order.
        assertTrue(table + " offers " + DrawnScreen.lines(menu), DrawnScreen.lines(menu).toString().matches("(?=.*Ca phe den)(?=.*Ca phe sua)(?=.*Tra dao).*"));
        // Adapter position 1 adds one drink to the table's order.
        DrawnScreen.tap(menu.findViewHolderForAdapterPosition(1).itemView);
        DrawnScreen.tap(orderPage.findViewById(R.id.viewBtnPayment));
        // getNextStartedActivity returns null if Payment started nothing; the message then shows
        // the last message shown to the user.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(table + ": " + TabletSession.lastMessage(), next != null);
        // The new order's ID comes from the Intent, so later queries on orderId find this table's
        // invoice.
        orderId = next.getStringExtra("order_id");
        paymentScreen = (PaymentFragment) Robolectric.buildActivity(PaymentActivity.class, next).setup().visible().get()
                .getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.idle();
    }

    @Test
    public void withCurrenciesTheInternationalDialogHidesTheDebtItDoesNotOffer() throws Exception {
        session();
        // The currency list is passed as a bound parameter: VND at rate 1 and USD at 25,000, both
        // active.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'CurrencyConverter', ?)",
                "[{\"CurrencyID\":\"VND\",\"ExchangeRate\":1,\"IsActive\":true},{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"IsActive\":true}]");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        showPayment();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        // With currencies on, the dialog is found under "TakeMoneyDialogInternational" rather than
        // "TakeMoneyDialog".
        DialogFragment international = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogInternational");
        assertEquals(View.GONE, international.getDialog().findViewById(R.id.ln_Debt).getVisibility());
    }

    /**
     * The bill put on the QRIS card (with currencies) opens its QR payment on Finish; a turn of the
     * tablet then brings the payment back (take money, made again without its bill, closes), and
     * Take money opens again.
     */
    @Test
    public void aTurnWithTheQrPaymentOpenBringsThePaymentBack() throws Exception {
        session();
        // Card c1 becomes QRIS with CardType 2, and IsUseQRIS and IsUsedPaymentTypeByCard are
        // switched on below.
        TabletSession.sql("UPDATE Card SET CardName = 'QRIS', CardType = 2");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op0', 'b1', 'MainCurrency', 'VND'), ('op2', 'b1', 'IsUseQRIS', '1'), ('op3', 'b1', 'IsUsedPaymentTypeByCard', '1'),"
                + " ('op1', 'b1', 'CurrencyConverter', ?)",
                "[{\"CurrencyID\":\"VND\",\"ExchangeRate\":1,\"IsActive\":true},{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"IsActive\":true}]");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        // The ActivityController is kept, not only the activity, so configurationChange can be
        // called on it later.
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", orderId).putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true)).setup().visible();
        TabletSession.idle();
        paymentScreen = (PaymentFragment) payment.get().getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogInternational");
        RecyclerView methods = (RecyclerView) view(R.id.rcv_payments);
        // Clicks every tile whose text contains "QRIS".
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (DrawnScreen.lines(methods.getChildAt(i)).contains("QRIS")) {
                TabletSession.click(methods.getChildAt(i));
            }
        }
        // The QRIS tile opens KeyboardTakeMoneyDialog in the take-money dialog's child manager;
        // Accept keeps the amount it shows.
        DialogFragment keyboard = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag("KeyboardTakeMoneyDialog");
        TabletSession.click(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(view(R.id.btnFinish));
        // Finish with the QRIS card adds QRPaymentDialog inside take money.
        assertTrue(takeMoney.getChildFragmentManager().findFragmentByTag("QRPaymentDialog").isAdded());
        // "+port" switches the qualifiers to portrait; configurationChange recreates the activity,
        // so the fragment is looked up again.
        RuntimeEnvironment.setQualifiers("+port");
        payment.configurationChange();
        TabletSession.idle();
        paymentScreen = (PaymentFragment) payment.get().getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        // Take money opens again on the recreated payment screen.
        assertTrue(paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogInternational").isAdded());
    }

    @Test
    public void lessThanOwedIsRefusedUnlessTheCustomerOwesTheRest() throws Exception {
        session();
        // The order gets customer k1, the one the debt is later put on.
        TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel) VALUES ('k1', 'Lan', '0909')");
        TabletSession.sql("UPDATE [Order] SET CustomerID = 'k1', CustomerName = 'Lan' WHERE OrderID = 'o1'");
        showPayment();
        takeMoney();
        // Keys 5 and 000 type 5,000 against 105,000: 105,000 − 5,000 = 100,000 short, shown in
        // parentheses.
        TabletSession.click(view(R.id.dialog_key_btnKey5));
        TabletSession.click(view(R.id.dialog_key_btnKey000));
        payWith(0);
        assertEquals("(100,000)", text(R.id.tv_money_return));
        TabletSession.click(view(R.id.btnFinish));
        assertEquals(takeMoney.getString(R.string.take_money_total_payment_smaller_remain_money), TabletSession.lastMessage());
        // value is used instead of paid, which would wait for an invoice; no invoice may exist
        // after the refusal.
        assertNull(TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'"));

        // The debt box opens PaymentDebitDialog, found under its simple class name; Accept puts
        // the 100,000 shortfall on debt, so change reads 0.
        TabletSession.click(view(R.id.cb_debt));
        DialogFragment debt = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag(PaymentDebitDialog.class.getSimpleName());
        TabletSession.click(debt.getDialog().findViewById(R.id.dialog_key_btnAccept));
        assertEquals("0", text(R.id.tv_money_return));
        TabletSession.click(view(R.id.btnFinish));
        // A bill partly on debt is saved with PaymentStatus 2.
        assertEquals("2", paid("SELECT PaymentStatus FROM SAInvoice WHERE OrderID = 'o1'"));
        // Cash 5,000 without a customer ('-') and debt (type 3) 100,000 on k1; 5,000 + 100,000 =
        // 105,000.
        assertEquals("1:5000:-,3:100000:k1", paid("SELECT group_concat(PaymentType || ':' || CAST(Amount AS INT) || ':' || IFNULL(CustomerID, '-')) FROM (SELECT * FROM SAInvoicePayment ORDER BY PaymentType)"));
    }

    /** A tap on the debt dialog's Customer name row leaves it open, and its Accept puts the rest on Lan. */
    @Test
    public void theDebtDialogStaysOpenAfterATapOnItsCustomerRow() throws Exception {
        session();
        TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel) VALUES ('k1', 'Lan', '0909')");
        TabletSession.sql("UPDATE [Order] SET CustomerID = 'k1', CustomerName = 'Lan' WHERE OrderID = 'o1'");
        showPayment();
        takeMoney();
        TabletSession.click(view(R.id.dialog_key_btnKey5));
        TabletSession.click(view(R.id.dialog_key_btnKey000));
        payWith(0);
        TabletSession.click(view(R.id.cb_debt));
        DialogFragment debt = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag(PaymentDebitDialog.class.getSimpleName());
        // The tap on the customer row must not dismiss the debt dialog.
        TabletSession.click(debt.getDialog().findViewById(R.id.rl_customer_name));
        assertTrue(debt.isAdded());
        TabletSession.click(debt.getDialog().findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(view(R.id.btnFinish));
        assertEquals("1:5000:-,3:100000:k1", paid("SELECT group_concat(PaymentType || ':' || CAST(Amount AS INT) || ':' || IFNULL(CustomerID, '-')) FROM (SELECT * FROM SAInvoicePayment ORDER BY PaymentType)"));
    }

    /**
     * With USD at 25,000 beside VND, the payment's icon shows the bill in each currency; take money
     * shows the currencies and the notes of the one a finger picks (the restaurant's notes, from its
     * server): 5 dollars of USD notes pay the 105,000 with 20,000 change.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dollarNotesPickedByFingerPayTheBillWithChange() throws Exception {
        session();
        // VND is the main currency, cash by currency is on, and USD is listed at 25,000.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op0', 'b1', 'MainCurrency', 'VND'), ('op2', 'b1', 'IsUsedPaymentTypeByCash', '1'), ('op1', 'b1', 'CurrencyConverter', ?)",
                "[{\"CurrencyID\":\"VND\",\"ExchangeRate\":1,\"IsActive\":true},{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"IsActive\":true}]");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        // The server holds the USD notes 1, 5, 10, 20, 50 and 100 for branch b1.
        JsonObject notes = new JsonObject();
        notes.addProperty("CurrencyID", "USD");
        notes.addProperty("BranchID", "b1");
        notes.add("MoneyList", JsonParser.parseString("[{\"Value\":1},{\"Value\":5},{\"Value\":10},{\"Value\":20},{\"Value\":50},{\"Value\":100}]"));
        cloud.put("CurrencyDenomination", "CurrencyID", notes);
        showPayment();
        // A touch on the convert icon shows a popup; the latest popup window of the application is
        // read.
        DrawnScreen.touch(paymentScreen.getView().findViewById(R.id.ivShowCurrencyConvert));
        TabletSession.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView converted = popup.getContentView().findViewById(R.id.rcvContent);
        // Row 1 converts the bill: 105,000 ÷ 25,000 = 4.2, shown as "4 USD".
        assertEquals("4 USD", ((TextView) converted.getChildAt(1).findViewById(R.id.tvCurrencyRate)).getText().toString());
        popup.dismiss();

        DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogInternational");
        View window = takeMoney.getDialog().getWindow().getDecorView();
        RecyclerView currencies = (RecyclerView) view(R.id.rcvCurrency);
        // USD is the last currency in the list.
        View usd = currencies.getChildAt(currencies.getChildCount() - 1);
        assertEquals("USD", ((TextView) usd.findViewById(R.id.tvCurrencyID)).getText().toString());
        DrawnScreen.touch(usd);
        TabletSession.idle();
        DrawnScreen.draw(window, "take-money-usd");
        DrawnScreen.assertOnScreen(view(R.id.btnFinish));
        View fiveDollars = ((RecyclerView) view(R.id.rcv_suggest_money)).getChildAt(0).findViewById(R.id.tv_money_suggest);
        // The first suggested note is 5, worth 5 × 25,000 = 125,000.
        assertEquals("5", ((TextView) fiveDollars).getText().toString());
        DrawnScreen.touch(fiveDollars);
        TabletSession.idle();
        // 125,000 − 105,000 = 20,000 change, in VND.
        assertEquals("20,000", text(R.id.tv_money_return));
        DrawnScreen.touch(view(R.id.btnFinish));
        TabletSession.idle();
        assertEquals("20000", paid("SELECT CAST(ReturnAmount AS INT) FROM SAInvoice WHERE OrderID = 'o1'"));
        // The cash row keeps the bill's 105,000 with currency USD and rate 25,000.
        assertEquals("1:USD:25000:105000", paid("SELECT group_concat(PaymentType || ':' || CurrencyID || ':' || CAST(ExchangeRate AS INT) || ':' || CAST(Amount AS INT)) FROM SAInvoicePayment"));
    }

    /** USD beside VND with its notes, at the restaurant's local server as its login leaves the tablet (a cashier PC's client). */
    private void currenciesAtTheLocalServer() throws Exception {
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op0', 'b1', 'MainCurrency', 'VND'), ('op2', 'b1', 'IsUsedPaymentTypeByCash', '1'), ('op1', 'b1', 'CurrencyConverter', ?)",
                "[{\"CurrencyID\":\"VND\",\"ExchangeRate\":1,\"IsActive\":true},{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"IsActive\":true}]");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        JsonObject notes = new JsonObject();
        notes.addProperty("CurrencyID", "USD");
        notes.addProperty("BranchID", "b1");
        // Only notes 1, 5 and 10 are at the server here.
        notes.add("MoneyList", JsonParser.parseString("[{\"Value\":1},{\"Value\":5},{\"Value\":10}]"));
        cloud.put("CurrencyDenomination", "CurrencyID", notes);
        // The cached offline-server switch and the static offline flag are both set; stopCloud
        // resets the static one.
        CachedPreferences.getInstance().putBoolean("Is_ConnectServerOffline", true);
        AppController.isServerOffline = true;
    }

    /** The tea of table B1's order paid on its own (the restaurant has the feature): its take money opens. */
    private void takeMoneyForTheTea() throws Exception {
        // The PaymentParticular feature listed for vi-VN makes the split button available.
        TabletSession.sql("INSERT INTO FeatureApply (FeatureApplyID, FeatureCode, Language) VALUES ('f1', 'PaymentParticular', 'vi-VN')");
        showPayment();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnPaymentParticular));
        // The split screen is started by Intent and built from the one the payment activity
        // recorded.
        PaymentParticularControlActivity split = Robolectric.buildActivity(PaymentParticularControlActivity.class,
                shadowOf(paymentScreen.getActivity()).getNextStartedActivity()).setup().visible().get();
        TabletSession.idle();
        // The first split card; child 1 of its detail list is the tea, and its plus moves one tea
        // into this part.
        View card = ((RecyclerView) split.findViewById(R.id.rvcSplitOrder)).getChildAt(0);
        TabletSession.click(((RecyclerView) card.findViewById(R.id.rcvOrderDetail)).getChildAt(1).findViewById(R.id.ivPlus));
        // Calculate starts a new PaymentActivity for the part alone.
        TabletSession.click(card.findViewById(R.id.btnCalculate));
        PaymentActivity part = Robolectric.buildActivity(PaymentActivity.class, shadowOf(split).getNextStartedActivity()).setup().visible().get();
        TabletSession.idle();
        paymentScreen = (PaymentFragment) part.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        // Currencies are on, so the international tag is used.
        takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogInternational");
        handOverTheFirstSuggestedAmount();
    }

    /** The customer hands over the first dollar note that covers the bill. */
    private void handOverTheFirstSuggestedAmount() throws Exception {
        RecyclerView currencies = (RecyclerView) view(R.id.rcvCurrency);
        // Touches the last currency, USD, so its notes are suggested.
        DrawnScreen.touch(currencies.getChildAt(currencies.getChildCount() - 1));
        TabletSession.idle();
        DrawnScreen.touch(((RecyclerView) view(R.id.rcv_suggest_money)).getChildAt(0).findViewById(R.id.tv_money_suggest));
        TabletSession.idle();
    }

    /** The tea's invoice and the rest of the order (the two Pho bo) reach the server together, and the tea's invoice is kept. */
    @Test
    public void aSplitPartIsSavedWithTheRestOfTheOrderAtTheServer() throws Exception {
        session();
        currenciesAtTheLocalServer();
        takeMoneyForTheTea();
        TabletSession.click(view(R.id.btnFinish));
        // Waits for a fully paid invoice, status 3.
        CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE PaymentStatus = 3") != null);

        String refId = TabletSession.value("SELECT RefID FROM SAInvoice WHERE PaymentStatus = 3");
        // The part's invoice holds only the tea at 5,000.
        assertEquals("Tra da:5000", TabletSession.value("SELECT group_concat(ItemName || ':' || CAST(Amount AS INT)) FROM SAInvoiceDetail WHERE RefID = ?", refId));
        // The server's first invoice row is this part's.
        assertEquals(refId, cloud.rows("SAInvoice").get(0).get("RefID").getAsString());
        List<String> rest = new ArrayList<>();
        for (JsonObject detail : cloud.rows("OrderDetail")) {
            // Only the server's o1 rows with a positive quantity are collected; rows at zero are
            // left out.
            if (detail.get("OrderID").getAsString().equals("o1") && detail.get("Quantity").getAsDouble() > 0) {
                rest.add(detail.get("ItemName").getAsString() + ":" + detail.get("Quantity").getAsInt());
            }
        }
        // What remains of o1 at the server is the two Pho bo.
        assertEquals("[Pho bo:2]", rest.toString());
    }

    /** Another device paid the order meanwhile: the server refuses the part, nothing is paid here and the order shows paid. */
    @Test
    public void aSplitPartOfAnOrderPaidElsewhereIsRefused() throws Exception {
        session();
        JsonObject paidElsewhere = new JsonObject();
        paidElsewhere.addProperty("OrderID", "o1");
        paidElsewhere.addProperty("OrderStatus", 4);
        // The server has o1 at status 4 while the local order is still 1.
        cloud.put("Order", "OrderID", paidElsewhere);
        currenciesAtTheLocalServer();
        takeMoneyForTheTea();
        TabletSession.click(view(R.id.btnFinish));
        // Waits until the local order has taken status 4.
        CloudSession.await(() -> "4".equals(TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = 'o1'")));

        // No invoice exists locally nor at the server after the refusal.
        assertNull(TabletSession.value("SELECT RefID FROM SAInvoice"));
        assertTrue(cloud.rows("SAInvoice").isEmpty());
    }

    /**
     * The server is busy past the app's wait (1 s, and 2 s again) while it saves the payment: the
     * app asks it for the invoice by its RefID, finds it paid and keeps it with the server's number.
     */
    @Test
    public void aPaymentWhoseAnswerCameTooLateIsFoundAtTheServer() throws Exception {
        session();
        currenciesAtTheLocalServer();
        showPayment();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogInternational");
        handOverTheFirstSuggestedAmount();
        // Requests time out after 1,000 ms; stopCloud puts back 60,000.
        MobileRequestService.defaultTimeoutMs = 1000;
        // The latch opens only inside the synchronized block, so await returns once the thread
        // holds cloud's monitor; code that synchronizes on the same object then waits up to 4 s.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        Thread server = new Thread(() -> {
            synchronized (cloud) {
                busy.countDown();
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        server.start();
        busy.await();
        TabletSession.click(view(R.id.btnFinish));
        // join waits for the 4 s hold to end before the checks.
        server.join();

        // The invoice must end as paid with RefNo 000001, and the server must hold exactly one
        // invoice.
        assertEquals("000001", paid("SELECT RefNo FROM SAInvoice WHERE OrderID = 'o1' AND PaymentStatus = 3"));
        assertEquals(1, cloud.rows("SAInvoice").size());
    }

    /**
     * With coupons and the membership service on, Check coupon's dialog for the order's member
     * (M007) shows the customer's latest paid invoice that the server keeps: its total and date.
     */
    @Test
    public void checkCouponShowsTheMembersLatestInvoice() throws Exception {
        memberOrder();
        // The last visit is set three days before now.
        java.util.Calendar lastVisit = java.util.Calendar.getInstance();
        lastVisit.add(java.util.Calendar.DAY_OF_MONTH, -3);
        JsonObject earlier = new JsonObject();
        earlier.addProperty("RefID", "x1");
        earlier.addProperty("CustomerID", "k1");
        earlier.addProperty("PaymentStatus", 3);
        earlier.addProperty("TotalAmount", 250000);
        // RefDate is serialized with the app's default Gson.
        earlier.add("RefDate", GsonHelper.getDefaultGson().toJsonTree(lastVisit.getTime()));
        cloud.put("SAInvoice", "RefID", earlier);
        DialogFragment coupon = checkCoupon();
        // Waits until the recent-spending value has text.
        CloudSession.await(() -> ((TextView) coupon.getView().findViewById(R.id.tvRecentSpendingValue)).getText().length() > 0);

        assertEquals("250,000", ((TextView) coupon.getView().findViewById(R.id.tvRecentSpendingValue)).getText().toString());
        assertTrue(((TextView) coupon.getView().findViewById(R.id.tvRecentSpendingDate)).getText().toString()
                .contains(new java.text.SimpleDateFormat("dd/MM/yyyy").format(lastVisit.getTime())));
    }

    /** With coupons and the membership service on, order o1 is member M007's (Lan, 120 points). */
    private void memberOrder() throws Exception {
        session();
        // Coupons and the membership service are switched on.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsPublishCoupon', '1'), ('op2', 'b1', 'IsUseMemberShipLOMAS', '1')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        // Customer k1 has member code M007 and ID 7; coupons for her carry CustomerId 7.
        TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel, MemberShipCode, MemberShipID) VALUES ('k1', 'Lan', '0909', 'M007', 7)");
        TabletSession.sql("UPDATE [Order] SET CustomerID = 'k1', CustomerName = 'Lan' WHERE OrderID = 'o1'");
        JsonObject member = new JsonObject();
        member.addProperty("MembershipId", 7);
        member.addProperty("MembershipCode", "M007");
        member.addProperty("AvailablePoint", 120);
        // The server's Membership row is keyed by MembershipCode, with 120 points available.
        cloud.put("Membership", "MembershipCode", member);
    }

    /** Opens the payment and taps Check coupon: its dialog, once it has asked the server. */
    private DialogFragment checkCoupon() throws Exception {
        showPayment();
        AppConfig.setScreenWidth(CommonUtils.getScreenWidth(paymentScreen.getActivity())); // the width the login leaves for the dialogs
        // PaymentOptionFragment is found in the activity's manager by its container ID.
        PaymentOptionFragment options = (PaymentOptionFragment) paymentScreen.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentPaymentOption);
        TabletSession.click(options.getView().findViewById(R.id.btnCheckCoupon));
        // Takes the first UsePointAndVoucherDialog child; get() throws if there is none.
        DialogFragment coupon = (DialogFragment) options.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UsePointAndVoucherDialog).findFirst().get();
        // Advances the main looper 300 ms so the dialog's first delayed work runs before it is
        // returned.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return coupon;
    }

    /**
     * Check coupon lists the coupons the back office gave the member, not a used one nor another
     * member's; one that asks for a bigger bill can't be ticked, and the one ticked takes 20,000 off.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkCouponAppliesTheMembersCoupon() throws Exception {
        memberOrder();
        // GIAM20 and GIAM50 belong to member 7; DADUNG is used and KHAC belongs to member 8, so
        // only the first two are listed.
        coupons(new Object[][]{{1, "GIAM20", 7, 20000, 0, false}, {2, "GIAM50", 7, 50000, 500000, false}, {3, "DADUNG", 7, 10000, 0, true}, {4, "KHAC", 8, 10000, 0, false}});
        DialogFragment dialog = checkCoupon();
        RecyclerView list = dialog.getView().findViewById(R.id.rcvCoupon);
        // Waits until the adapter holds 2 coupons and both are laid out.
        CloudSession.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        DrawnScreen.draw(dialog.getDialog().getWindow().getDecorView(), "check-coupon");
        View big = list.getChildAt(1);
        assertEquals("GIAM50", ((TextView) big.findViewById(R.id.tvCouponCode)).getText().toString());
        // GIAM50 asks for 500,000, more than the 105,000 bill, so its status says so and its box
        // is INVISIBLE.
        assertEquals("The bill does not reach the coupon minimum", ((TextView) big.findViewById(R.id.tvCouponStatus)).getText().toString());
        assertEquals(View.INVISIBLE, big.findViewById(R.id.cbApplyCoupon).getVisibility());

        // GIAM20 is ticked and accepted, so the payment shows coupon info with 20,000 off.
        DrawnScreen.tap(list.getChildAt(0).findViewById(R.id.cbApplyCoupon));
        DrawnScreen.tap(dialog.getView().findViewById(R.id.dialog_key_btnAccept));
        TabletSession.idle();
        assertEquals(View.VISIBLE, paymentScreen.getView().findViewById(R.id.lnCouponInfo).getVisibility());
        assertEquals("20,000", ((TextView) paymentScreen.getView().findViewById(R.id.tvCouponAmount)).getText().toString());
    }

    /** The back office's coupons: Id, Code, the member's MembershipId, amount off, bill minimum, used. */
    private void coupons(Object[][] coupons) {
        for (Object[] c : coupons) {
            JsonObject row = new JsonObject();
            // The casts require Integer, String, Integer, Integer, Integer and Boolean in that
            // order, or throw ClassCastException.
            row.addProperty("Id", (Integer) c[0]);
            row.addProperty("Code", (String) c[1]);
            row.addProperty("Name", c[1] + " off");
            row.addProperty("CustomerId", (Integer) c[2]);
            // Every row gets DiscountType 2 and a name of its code plus " off".
            row.addProperty("DiscountType", 2);
            row.addProperty("DiscountAmount", (Integer) c[3]);
            row.addProperty("MinInvoiceValue", (Integer) c[4]);
            row.addProperty("IsUsed", (Boolean) c[5]);
            // Rows are keyed by Code.
            cloud.put("Coupon", "Code", row);
        }
    }

    /** GIAM20 ticked on Check coupon is used by the paid bill: the member's next bill offers only GIAM10. */
    @Test
    public void aCouponUsedOnABillIsNotOfferedOnTheNext() throws Exception {
        memberOrder();
        // Both GIAM20 and GIAM10 belong to member 7.
        coupons(new Object[][]{{1, "GIAM20", 7, 20000, 0, false}, {2, "GIAM10", 7, 10000, 0, false}});
        DialogFragment dialog = checkCoupon();
        RecyclerView list = dialog.getView().findViewById(R.id.rcvCoupon);
        CloudSession.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        DrawnScreen.tap(list.getChildAt(0).findViewById(R.id.cbApplyCoupon));
        DrawnScreen.tap(dialog.getView().findViewById(R.id.dialog_key_btnAccept));
        takeMoney();
        TabletSession.click(view(R.id.btnFinish));
        String refId = paid("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'");
        // Waits for the server's first coupon row to get SARefId, which must be the paid invoice's
        // RefID with IsUsed true.
        CloudSession.await(() -> cloud.rows("Coupon").get(0).has("SARefId"));
        JsonObject used = cloud.rows("Coupon").get(0);
        assertEquals(refId + ":true", used.get("SARefId").getAsString() + ":" + used.get("IsUsed").getAsBoolean());

        // A second order o2 for Lan, one Pho bo at 50,000; orderId moves to it so checkCoupon
        // opens its payment.
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate, CustomerID, CustomerName)"
                + " VALUES ('o2', 'b1', '000002', 1, 1, 50000, 1, datetime('now'), 'B2', 'e1', datetime('now'), 'k1', 'Lan')");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d3', 'o2', 'i1', 'Pho bo', 'Bat', 1, 50000, 50000, 2, 1, 1, 1)");
        orderId = "o2";
        RecyclerView next = checkCoupon().getView().findViewById(R.id.rcvCoupon);
        // Only one coupon may now be listed, GIAM10.
        CloudSession.await(() -> next.getAdapter().getItemCount() == 1 && next.getChildCount() == 1);
        assertEquals("GIAM10", ((TextView) next.getChildAt(0).findViewById(R.id.tvCouponCode)).getText().toString());
    }

    /**
     * A code typed by finger into Check coupon's hinted field is asked of the server: an unknown one
     * reads "No coupon"; erased and TANG30 typed, it is found, ticked and takes 30,000 off on OK.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypedCouponCodeIsCheckedAndApplied() throws Exception {
        memberOrder();
        // TANG30 has CustomerId 0, not member 7, so the member's list is empty but the code can
        // still be found by typing.
        coupons(new Object[][]{{5, "TANG30", 0, 30000, 0, false}});
        DialogFragment dialog = checkCoupon();
        TextView message = dialog.getView().findViewById(R.id.tvNoData);
        CloudSession.await(() -> message.getText().toString().equals("The customer has no coupons"));
        TextView code = dialog.getView().findViewById(R.id.edtCoupon);
        assertEquals("Coupon code", code.getHint().toString());
        // SAI01 is a code the server does not hold.
        DrawnScreen.type(code, "SAI01");
        DrawnScreen.touch(dialog.getView().findViewById(R.id.imgSearch));
        CloudSession.await(() -> message.getText().toString().equals("No coupon"));

        // deleteSurroundingText(length, 0) removes every character before the cursor through an
        // input connection, as a keyboard would.
        code.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).deleteSurroundingText(code.length(), 0);
        // Typed in lower case, it must still find TANG30.
        DrawnScreen.type(code, "tang30");
        DrawnScreen.touch(dialog.getView().findViewById(R.id.imgSearch));
        RecyclerView list = dialog.getView().findViewById(R.id.rcvCoupon);
        CloudSession.await(() -> list.getChildCount() == 1 && list.isShown());
        DrawnScreen.draw(dialog.getDialog().getWindow().getDecorView(), "check-coupon-typed");
        assertEquals("TANG30", ((TextView) list.getChildAt(0).findViewById(R.id.tvCouponCode)).getText().toString());
        // The found coupon arrives already ticked.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cbApplyCoupon)).isChecked());
        DrawnScreen.touch(dialog.getView().findViewById(R.id.dialog_key_btnAccept));
        TabletSession.idle();
        assertEquals("30,000", ((TextView) paymentScreen.getView().findViewById(R.id.tvCouponAmount)).getText().toString());
    }

    /** The member's points on the payment, by a finger on its balance, once the membership service's answer shows. */
    private View points() throws Exception {
        // deviceWidthPx is set to the root view's width before the points dialog opens.
        vn.com.cyretro.qlnh.MainActivity.deviceWidthPx = paymentScreen.getView().getRootView().getWidth();
        DrawnScreen.tap(paymentScreen.getView().findViewById(R.id.tvPointBalance));
        View points = ((DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("UsePointDialog")).getDialog().getWindow().getDecorView();
        // The method reference makes isShown the wait condition.
        CloudSession.await(points.findViewById(R.id.lnContent)::isShown);
        TabletSession.idle();
        return points;
    }

    /** Le Hoa (200 points, 1 point pays 100) pays 3,000 of the bill with 30 points: her next bill offers 170. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsUsedOnAPaidBillAreOffTheNextBill() throws Exception {
        session();
        // The membership service is on, with VND as the currency symbol.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsUseMemberShip5Food', '1'), ('op2', 'b1', 'SymbolCurrency', 'VND')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel, MemberShipCode, MemberShipID) VALUES ('k2', 'Le Hoa', '0908', 'M009', 9)");
        TabletSession.sql("UPDATE [Order] SET CustomerID = 'k2', CustomerName = 'Le Hoa'");
        JsonObject member = new JsonObject();
        // 200 points, where 1 point (PreferentialPoint) pays 100 (PreferentialAmount).
        member.addProperty("MembershipId", 9);
        member.addProperty("AvailablePoint", 200);
        member.addProperty("PreferentialPoint", 1);
        member.addProperty("PreferentialAmount", 100);
        member.addProperty("PreferentialType", 1);
        cloud.put("Membership", "MembershipId", member);
        showPayment();
        View points = points();
        DrawnScreen.tap(points.findViewById(R.id.tvUsedPoint));
        DialogFragment keys = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("KeyboardDialog");
        // The keys 3, 0 and Accept enter 30 points.
        for (int key : new int[]{R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey0, R.id.dialog_key_btnAccept}) {
            TabletSession.click(keys.getDialog().findViewById(key));
        }
        DrawnScreen.tap(points.findViewById(R.id.dialog_key_btnAccept));
        takeMoney();
        TabletSession.click(view(R.id.btnFinish));
        // 30 × 100 = 3,000 paid by points (type 6), and 105,000 − 3,000 = 102,000 in cash.
        assertEquals("1:102000,6:3000", paid("SELECT group_concat(PaymentType || ':' || CAST(Amount AS INT)) FROM (SELECT * FROM SAInvoicePayment ORDER BY PaymentType)"));
        // Waits until the server's balance has moved off 200.
        CloudSession.await(() -> cloud.rows("Membership").get(0).get("AvailablePoint").getAsInt() != 200);

        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate, CustomerID, CustomerName)"
                + " VALUES ('o2', 'b1', '000002', 1, 1, 50000, 1, datetime('now'), 'B2', 'e1', datetime('now'), 'k2', 'Le Hoa')");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d3', 'o2', 'i1', 'Pho bo', 'Bat', 1, 50000, 50000, 2, 1, 1, 1)");
        orderId = "o2";
        showPayment();
        View next = points();
        DrawnScreen.draw(next, "next-bill-points");
        // 200 − 30 = 170 points left.
        assertEquals("170", ((TextView) next.findViewById(R.id.tvTotalPoint)).getText().toString());
    }

    /**
     * Le Hoa (120 points, 1 for each 1,000 paid) pays the 105,000 bill with Print points ticked: 105 more, on her
     * next bill; the printed bill reads her points before, earned and now as 120, 105 and 225.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMembersPaidBillEarnsThePointsHerNextBillShows() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            session();
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsUseMemberShip5Food', '1')");
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel, MemberShipCode, MemberShipID) VALUES ('k2', 'Le Hoa', '0908', 'M009', 9)");
            TabletSession.sql("UPDATE [Order] SET CustomerID = 'k2', CustomerName = 'Le Hoa'");
            // 120 points, earning 1 point (PreferentialPoint) per 1,000 (PreferentialAmount) paid.
            cloud.put("Membership", "MembershipId", JsonParser.parseString("{MembershipId: 9, AvailablePoint: 120, PreferentialPoint: 1, PreferentialAmount: 1000, PreferentialType: 1}").getAsJsonObject());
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
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            showPayment();
            takeMoney();
            // Print points adds the points lines to the bill.
            DrawnScreen.tap(view(R.id.cbPrintPoint));
            DrawnScreen.tap(view(R.id.btnPrintAndFinish));
            // AddPoint is 105,000 ÷ 1,000 = 105, and the invoice keeps the 120 available before
            // it.
            assertEquals("105:120", paid("SELECT AddPoint || ':' || AvailablePoint FROM SAInvoice"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the print dialog starts its print 300 ms after it shows
            String bill = printer.awaitText("Points now", 6000);
            // Each points line pads with spaces before its value and ends with CRLF.
            assertTrue(bill, bill.matches("(?s).*Points before +120\r\n.*Points earned +105\r\n.*Points now +225\r\n.*"));
            // 120 + 105 = 225 at the server.
            assertEquals(225, cloud.rows("Membership").get(0).get("AvailablePoint").getAsInt());
        }

        // The listener is closed by now; a second bill for Le Hoa, o2 at 50,000, is opened to read
        // her points.
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate, CustomerID, CustomerName)"
                + " VALUES ('o2', 'b1', '000002', 1, 1, 50000, 1, datetime('now'), 'B2', 'e1', datetime('now'), 'k2', 'Le Hoa')");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d3', 'o2', 'i1', 'Pho bo', 'Bat', 1, 50000, 50000, 2, 1, 1, 1)");
        orderId = "o2";
        showPayment();
        // The next bill's points dialog shows the 225.
        assertEquals("225", ((TextView) points().findViewById(R.id.tvTotalPoint)).getText().toString());
    }
}
