package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonParser;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * Take money for a counter sale of one 50,000 dish, at a restaurant that takes cash and cards, by a
 * cashier whose shift is open (a tablet in quick-service mode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeMoneyDialogQSTest {

    /**
     * The dialog last opened. paymentType and row look their views up in it, so tests reassign it
     * each time Take money is tapped again.
     */
    private Dialog takeMoney;
    /**
     * The activity's decor view, kept so the first test can check the sale screen's layout after
     * the dialog covers it.
     */
    private View saleScreen;
    /**
     * The sale fragment. The dialog is a child of this fragment, and later taps on the grid and on
     * Save go through it.
     */
    private QSAddOrderFragment sale;

    /**
     * Runs before every test, so each one starts with the dialog open over a one-dish sale and no
     * invoice paid yet.
     */
    @Before
    public void openTakeMoney() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // OriginalPrice is copied from Price, so each dish carries both values when the sale reads
        // it.
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
        // The cached user is written before loadUserRole runs on the next line, so the roles
        // loaded belong to employee e1.
        CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
        AppController.loadUserRole();
        // An open shift for e1: a StartTime and no EndTime. The last-shift test later closes it
        // and books a second invoice to a new shift.
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', 'b1', datetime('now'))");
        // Options inserted before setDBOptions reads them back: cash and card on, the restaurant
        // type, the denominations and the image menu off.
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsUsedPaymentTypeByCash', '1'), ('o2', 'IsUsedPaymentTypeByCard', '1'), ('o3', 'RestaurantType', '3'), ('o4', 'Denomination', '10000;20000;50000;100000;200000;500000'), ('o5', 'DisplayImageMenu', '0')");
        // One card row, so the payment list has three rows in the order the helper's comment
        // gives. aCardPaysTheSale taps that card at position 2.
        TabletSession.sql("INSERT INTO Card (CardID, CardName, SortOrder) VALUES ('k1', 'Visa', 1)");
        // The options are copied into the controller only here, after every insert above, so any
        // option added later in a test must be followed by another setDBOptions call.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        // Lets the activity's queued work finish before the fragment and its lists are read.
        TabletSession.idle();
        sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        // The first category tile fills the dish grid, so the grid has children to tap.
        TabletSession.click(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        // the dish's tile without a picture, as the grid draws it
        DrawnScreen.tap(items.getChildAt(0).findViewById(R.id.item_product_layout_detail));
        saleScreen = activity.getWindow().getDecorView();
        DrawnScreen.draw(saleScreen, "qs-sale");
        // Take money opens a DialogFragment tagged TakeMoneyDialog in the sale's child fragment
        // manager, which the next line reads.
        TabletSession.click(sale.getView().findViewById(R.id.btnCalculatorMoney));
        takeMoney = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
    }

    @Test
    public void cashTypedOnTheKeypadOrSuggestedGivesTheChange() throws Exception {
        // the sale screen: the dish grid's pane beside the pane of the sale's lines, its total and buttons
        View gridPane = (View) saleScreen.findViewById(R.id.gridViewAllInventoryItem).getParent();
        // The parent of the sale's lines list stands for the whole right-hand pane, holding the
        // lines, the total and the buttons.
        View lines = (View) saleScreen.findViewById(R.id.recyclerOrderDetailBill).getParent();
        DrawnScreen.assertOnScreen(gridPane);
        DrawnScreen.assertOnScreen(lines);
        // Inside this method the local int array named sale hides the fragment field of the same
        // name.
        int[] grid = new int[2];
        int[] sale = new int[2];
        gridPane.getLocationInWindow(grid);
        lines.getLocationInWindow(sale);
        // The grid pane's right edge must not pass the lines pane's left edge, so the two panes
        // sit side by side with no overlap.
        assertTrue(grid[0] + gridPane.getWidth() <= sale[0]);
        for (int id : new int[]{R.id.tvTotalPaymentMoney, R.id.btnSaveOrder, R.id.btnCalculatorMoney}) {
            DrawnScreen.assertOnScreen(saleScreen.findViewById(id));
        }
        // take money: the keypad in a grid, what is owed, the methods, the change and the buttons
        View dialog = takeMoney.getWindow().getDecorView();
        DrawnScreen.draw(dialog, "qs-take-money");
        // The keypad's 7 and Clear keys, what is owed, the payment list, the change and the two
        // buttons must all be drawn inside the dialog window.
        for (int id : new int[]{R.id.dialog_key_btnKey7, R.id.dialog_key_btnKeyClear, R.id.tv_payables, R.id.rcv_payments,
                R.id.tv_money_return, R.id.btnFinish, R.id.btnCancel}) {
            DrawnScreen.assertOnScreen(dialog.findViewById(id));
        }
        // Key 0 appears twice. The sequence 1, 0, 0, 000 builds "100" and then "100000", shown as
        // 100,000.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            TabletSession.click(takeMoney.findViewById(key));
        }
        assertEquals("100,000", ((TextView) takeMoney.findViewById(R.id.txt_money)).getText().toString());
        // Cash is tapped after the amount is typed. The change shown is then 100,000 minus the
        // 50,000 owed, which is 50,000.
        DrawnScreen.tap(paymentType(0));
        assertEquals("50,000", ((TextView) takeMoney.findViewById(R.id.tv_money_return)).getText().toString());

        RecyclerView suggested = takeMoney.findViewById(R.id.rcv_suggest_money);
        // The last suggested amount is read through row, which binds a fresh holder for that
        // position, so it works even when that row is not laid out.
        TextView amount = (TextView) row(R.id.rcv_suggest_money, suggested.getAdapter().getItemCount() - 1, R.id.tv_money_suggest);
        TabletSession.click(amount);
        // The commas are stripped before parsing. For example, a suggestion of "200,000" gives
        // 200,000 − 50,000 = 150,000 as the expected change.
        double change = Double.parseDouble(amount.getText().toString().replace(",", "")) - 50000;
        // "%,.0f" groups thousands with commas and drops decimals, matching the dialog's "50,000"
        // style under the test's default locale.
        assertEquals(String.format("%,.0f", change), ((TextView) takeMoney.findViewById(R.id.tv_money_return)).getText().toString());
    }

    @Test
    public void aCardPaysTheSale() throws Exception {
        // Three payment rows: cash, transfer and the one Visa card inserted in setup.
        assertEquals(3, ((RecyclerView) takeMoney.findViewById(R.id.rcv_payments)).getAdapter().getItemCount());
        // Position 2 is the card, after cash and transfer. Finish is tapped with no amount typed.
        DrawnScreen.tap(paymentType(2));
        TabletSession.click(takeMoney.findViewById(R.id.btnFinish));

        // A single SAInvoice row is expected, so the query returns that sale's status after
        // Finish.
        assertEquals("3", TabletSession.value("SELECT PaymentStatus FROM SAInvoice"));
        // The whole 50,000 is booked to the card row k1.
        assertEquals("50000", TabletSession.value("SELECT Amount FROM SAInvoicePayment WHERE CardID = 'k1'"));
    }

    @Test
    public void printAndFinishPrintsTheBill() throws Exception {
        // The listener accepts printer connections on a local port and is closed by
        // try-with-resources when the test ends.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            // The bill printer points at the listener: Wi-Fi, the loopback address and the
            // listener's own port.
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
            // The printer list is stored as JSON under the key the app reads bill printers from,
            // and the printer setting is switched on. Both are written before the dialog is
            // reopened.
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            // back to the sale for a second dish, then take money again with the bill printer set
            DrawnScreen.tap(takeMoney.findViewById(R.id.btnCancel));
            // Grid tile 1 adds the second dish, so the sale is 50,000 plus 5,000, which makes
            // 55,000.
            DrawnScreen.tap(((GridView) sale.getView().findViewById(R.id.gridViewAllInventoryItem)).getChildAt(1).findViewById(R.id.item_product_layout_detail));
            DrawnScreen.tap(sale.getView().findViewById(R.id.btnCalculatorMoney));
            // Cancel closed the earlier dialog, so the newly shown one replaces it in the field
            // before paymentType reads from it.
            takeMoney = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
            // Cash is tapped with no amount typed, then Print and finish saves and prints.
            DrawnScreen.tap(paymentType(0));
            DrawnScreen.tap(takeMoney.findViewById(R.id.btnPrintAndFinish));

            assertEquals("3", TabletSession.value("SELECT PaymentStatus FROM SAInvoice"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the print dialog starts its print 300 ms after it shows
            // The listener waits up to 6000 for text containing the total. The text is returned,
            // and the next assertion checks it holds both dish names and 55,000.
            String bill = printer.awaitText("55,000", 6000);
            // The received text is used as the failure message, so a failing run shows what was
            // printed.
            assertTrue(bill, bill.contains("Pho bo") && bill.contains("Tra da") && bill.contains("55,000"));
        }
    }

    @Test
    public void theBillPrintedAsAnImageReadsTheSaleTotalCashAndChange() throws Exception {
        // The same bill printer setup as the test above, but with template 2 and bitmap printing,
        // so the bill reaches the listener as an image.
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            // the bill printer as a new user leaves it: Wi-Fi, K80, no template (template 2, an image)
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(printer.getPort());
            printInfo.setOnPrint(true);
            printInfo.setEPageType(PageType.K80);
            printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
            printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
            PrintData printData = new PrintData();
            printData.setESendType(SendType.SEND_BILL);
            printData.setPrintInfo(printInfo);
            PrintInfoList printers = new PrintInfoList();
            printers.add(printData);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printers));
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            // take money again, now that the bill printer is set
            DrawnScreen.tap(takeMoney.findViewById(R.id.btnCancel));
            // No second dish is added here, so the sale stays at 50,000.
            DrawnScreen.tap(sale.getView().findViewById(R.id.btnCalculatorMoney));
            takeMoney = ((DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
            // The keys 1, 0, 0, 000 type 100,000 again.
            for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
                TabletSession.click(takeMoney.findViewById(key));
            }
            DrawnScreen.tap(paymentType(0));
            DrawnScreen.tap(takeMoney.findViewById(R.id.btnPrintAndFinish));
            // printedBill returns the bill as a list of text lines, and each expected line is
            // compared whole.
            List<String> bill = DrawnScreen.printedBill(printer, sale.getActivity().getSupportFragmentManager(), "bill-qs");
            // The lines follow from the amounts: total 50,000, cash 100,000, and refund 100,000 −
            // 50,000 = 50,000.
            for (String line : new String[]{"Total amount 50,000", "Cash 100,000", "Refunds 50,000"}) {
                assertTrue(line + " in " + bill, bill.contains(line));
            }
        }
    }

    @Test
    public void aSaleSavedUnpaidIsPaidFromTheOrdersList() throws Exception {
        // back to the sale, a drink added, saved unpaid; then the drawer's Orders and the sale's Pay
        DrawnScreen.tap(takeMoney.findViewById(R.id.btnCancel));
        DrawnScreen.tap(((GridView) sale.getView().findViewById(R.id.gridViewAllInventoryItem)).getChildAt(1).findViewById(R.id.item_product_layout_detail));
        // Save keeps the 55,000 sale unpaid. It is later paid from the orders list, not from the
        // sale screen.
        DrawnScreen.tap(sale.getView().findViewById(R.id.btnSaveOrder));
        FragmentActivity activity = sale.getActivity();
        DrawnScreen.tap(activity.findViewById(R.id.ibnOpenDrawerNavigation));
        DrawnScreen.draw(activity.getWindow().getDecorView(), "qs-drawer"); // the drawer slides in as it is drawn
        DrawnScreen.tap(activity.findViewById(R.id.tvQSMenuListOrder));
        // The drawer's Orders item shows the orders list, found by the tag ListOrderFragment.
        Fragment orders = activity.getSupportFragmentManager().findFragmentByTag("ListOrderFragment");
        // Row 0's take-money button opens the dialog as the first child fragment of the list,
        // which the next line reads without a tag.
        DrawnScreen.tap(((RecyclerView) orders.getView().findViewById(R.id.rcvListOrder)).getChildAt(0).findViewById(R.id.btnQSListOrderTakeMoney));
        takeMoney = ((DialogFragment) orders.getChildFragmentManager().getFragments().get(0)).getDialog();
        // The keys 1, 5, 0, 000 type 150,000. Cash then shows 150,000 − 55,000 = 95,000 in change.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            TabletSession.click(takeMoney.findViewById(key));
        }
        DrawnScreen.tap(paymentType(0));
        assertEquals("95,000", ((TextView) takeMoney.findViewById(R.id.tv_money_return)).getText().toString());
        DrawnScreen.tap(takeMoney.findViewById(R.id.btnFinish));

        // A single invoice means the saved sale was paid, and no second invoice was created for
        // it.
        assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM SAInvoice"));
        assertEquals("95000", TabletSession.value("SELECT ReturnAmount FROM SAInvoice WHERE PaymentStatus = 3"));
        // One invoice detail row for each dish.
        assertEquals("2", TabletSession.value("SELECT COUNT(*) FROM SAInvoiceDetail"));
        // The cash payment row holds the 55,000 owed, not the 150,000 handed over; the 95,000
        // change is kept on the invoice.
        assertEquals("55000", TabletSession.value("SELECT Amount FROM SAInvoicePayment WHERE PaymentType = 1"));
        // The order row carries the PAID value of OrderStatus, compared as text.
        assertEquals(String.valueOf(OrderStatus.PAID.getValue()), TabletSession.value("SELECT OrderStatus FROM [Order]"));
    }

    /** Two sales saved unpaid; the first is paid, the shift is closed and a new one opened, then the second is paid. */
    @Test
    public void aSalePaidAfterANewShiftOpensIsBookedToTheNewShift() throws Exception {
        DrawnScreen.tap(takeMoney.findViewById(R.id.btnCancel));
        // The open dialog is cancelled and the one-dish sale is saved. A second sale with the
        // other dish is then saved too.
        DrawnScreen.tap(sale.getView().findViewById(R.id.btnSaveOrder));
        DrawnScreen.tap(((GridView) sale.getView().findViewById(R.id.gridViewAllInventoryItem)).getChildAt(1).findViewById(R.id.item_product_layout_detail));
        DrawnScreen.tap(sale.getView().findViewById(R.id.btnSaveOrder));
        FragmentActivity activity = sale.getActivity();
        DrawnScreen.tap(activity.findViewById(R.id.ibnOpenDrawerNavigation));
        DrawnScreen.draw(activity.getWindow().getDecorView(), "qs-drawer"); // the drawer slides in as it is drawn
        DrawnScreen.tap(activity.findViewById(R.id.tvQSMenuListOrder));
        Fragment orders = activity.getSupportFragmentManager().findFragmentByTag("ListOrderFragment");
        // Pays the first listed order while shift s1 is still open.
        payTheFirstListedOrder(orders);
        // the cashier closes the shift and opens the next one
        TabletSession.sql("UPDATE ShiftRecord SET EndTime = datetime('now')");
        // Shift s2 starts one minute later, after s1 began.
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s2', 'e1', 'e1', 'b1', datetime('now', '+1 minute'))");
        // The same row 0 is tapped again, and the assertion below expects this payment to land in
        // s2.
        payTheFirstListedOrder(orders);
        // The inner query orders the paid invoices by shift, so the joined text reads "s1,s2" only
        // when one invoice went to each shift.
        assertEquals("s1,s2", TabletSession.value("SELECT GROUP_CONCAT(ShiftRecordID) FROM (SELECT ShiftRecordID FROM SAInvoice WHERE PaymentStatus = 3 ORDER BY ShiftRecordID)"));
    }

    /** Lan's saved sale (120 points, 1 for each 1,000 paid), paid from the orders list with Print points ticked, earns her 50. */
    @Test
    public void aMembersSalePaidWithPrintPointsEarnsHerPoints() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cloud.put("Membership", "MembershipId", JsonParser.parseString("{MembershipId: 7, AvailablePoint: 120, PreferentialPoint: 1, PreferentialAmount: 1000}").getAsJsonObject());
            DrawnScreen.tap(takeMoney.findViewById(R.id.btnCancel));
            DrawnScreen.tap(sale.getView().findViewById(R.id.btnSaveOrder));
            TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, MemberShipCode, MemberShipID) VALUES ('c1', 'Lan', 'M007', 7)");
            // The UPDATE has no WHERE clause and sets Lan on every invoice. Only the one saved
            // just before exists at this point.
            TabletSession.sql("UPDATE SAInvoice SET CustomerID = 'c1', CustomerName = 'Lan'");
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            CachedPreferences.getInstance().putBoolean("Setting_Printer", true); // Print points is offered with a printer set
            FragmentActivity activity = sale.getActivity();
            DrawnScreen.tap(activity.findViewById(R.id.ibnOpenDrawerNavigation));
            DrawnScreen.draw(activity.getWindow().getDecorView(), "qs-drawer"); // the drawer slides in as it is drawn
            DrawnScreen.tap(activity.findViewById(R.id.tvQSMenuListOrder));
            Fragment orders = activity.getSupportFragmentManager().findFragmentByTag("ListOrderFragment");
            DrawnScreen.tap(((RecyclerView) orders.getView().findViewById(R.id.rcvListOrder)).getChildAt(0).findViewById(R.id.btnQSListOrderTakeMoney));
            takeMoney = ((DialogFragment) orders.getChildFragmentManager().getFragments().get(0)).getDialog();
            // Print points is ticked before Cash and Finish.
            DrawnScreen.tap(takeMoney.findViewById(R.id.cbPrintPoint));
            DrawnScreen.tap(paymentType(0));
            DrawnScreen.tap(takeMoney.findViewById(R.id.btnFinish));
            // Each poll idles the main looper for 50 and then checks whether the paid invoice has
            // a RefID. Waiting ends once it does.
            CloudSession.await(() -> { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); return TabletSession.value("SELECT RefID FROM SAInvoice WHERE PaymentStatus = 3") != null; });
            assertEquals("50:120", TabletSession.value("SELECT AddPoint || ':' || AvailablePoint FROM SAInvoice")); // her points before the sale
            assertEquals(170, cloud.rows("Membership").get(0).get("AvailablePoint").getAsInt());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Opens the take-money dialog from row 0 of the list, stores it in takeMoney, and pays the
     * full amount in cash. The list is drawn first, so the row exists to tap.
     */
    private void payTheFirstListedOrder(Fragment orders) throws Exception {
        DrawnScreen.draw(orders.getActivity().getWindow().getDecorView(), "qs-orders");
        DrawnScreen.tap(((RecyclerView) orders.getView().findViewById(R.id.rcvListOrder)).getChildAt(0).findViewById(R.id.btnQSListOrderTakeMoney));
        takeMoney = ((DialogFragment) orders.getChildFragmentManager().getFragments().get(0)).getDialog();
        DrawnScreen.tap(paymentType(0));
        DrawnScreen.tap(takeMoney.findViewById(R.id.btnFinish));
    }

    /** The row of the payment-type list (cash, transfer, then the cards), as the list draws it. */
    private View paymentType(int position) {
        // Only works for rows already laid out, since getChildAt returns the row at that position
        // among the list's drawn children.
        return ((RecyclerView) takeMoney.findViewById(R.id.rcv_payments)).getChildAt(position).findViewById(R.id.rl_root_view);
    }

    /** The tappable view of a list row as the list's adapter makes and binds it. */
    private View row(int list, int position, int view) {
        // A new holder is created and bound for the position, instead of reading a drawn child, so
        // rows off screen can be reached. The holder's view is not attached to the list.
        RecyclerView rows = takeMoney.findViewById(list);
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(position));
        rows.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(view);
    }
}
