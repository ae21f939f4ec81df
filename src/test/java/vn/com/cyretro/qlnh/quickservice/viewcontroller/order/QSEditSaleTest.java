/*
 * Drives the quick-service counter end to end under Robolectric, with database rows set and read
 * through TabletSession's SQL helpers. The setup logs in a cashier with an open shift and cash
 * payment. A one-dish sale is saved unpaid, then reopened in the edit screen by its order ID, a
 * second dish is added and the first raised to two, and the sale is paid through the take-money
 * dialog. pick drives the menu in whichever activity holds the sale fragment, and the asserts show
 * that payment updates the saved invoice at its new total.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.editorder.EditOrderActivity;

/**
 * A counter tablet in quick-service mode, a cashier with an open shift: a sale of one dish is
 * saved unpaid, opened again from the list of sales, a drink is added and the dish raised to two,
 * and Take money, Finish pays it at the new total.
 */
@RunWith(RobolectricTestRunner.class)
public class QSEditSaleTest {

    @Test
    public void anEditedSaleIsPaidAtItsNewTotal() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // Copies each item's Price into OriginalPrice, so both price columns agree before any sale
        // is made.
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price");
        CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
        // The cached user must be stored first, since this call reads the role from it; its
        // EmployeeID e1 matches the shift row below.
        AppController.loadUserRole();
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', 'b1', datetime('now'))");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsUsedPaymentTypeByCash', '1')");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o2', 'RestaurantType', '3')");
        // The inserts only change the table; this call hands all DBOption rows to AppController,
        // so it must follow both of them.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        QSAddOrderActivity counter = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        // Lets pending main-looper work finish so the category list and menu grid have children
        // before pick reads them.
        TabletSession.idle();
        QSAddOrderFragment sale = pick(counter, 0);
        TabletSession.click(sale.getView().findViewById(R.id.btnSaveOrder));
        // Only one order exists at this point, so the single-value query gives its ID.
        String orderId = TabletSession.value("SELECT OrderID FROM [Order]");
        // 50000 is the first dish at quantity 1, saved without payment.
        assertEquals("50000", TabletSession.value("SELECT TotalAmount FROM SAInvoice"));

        // The list of sales opens a sale by its order ID (ListOrderFragment.onItemClick).
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class,
                new Intent().putExtra("QSOrderID", orderId)).setup().visible().get();
        TabletSession.idle();
        // Tile 1 adds the second dish, then tile 0 raises the first dish to 2; the fragment
        // returned is the one whose buttons are used next.
        pick(edit, 1);
        sale = pick(edit, 0);
        TabletSession.click(sale.getView().findViewById(R.id.btnCalculatorMoney));
        // The click opens the dialog, which is found by its tag in the fragment's child manager.
        DialogFragment takeMoney = (DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
        TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));

        // Still one invoice: paying the edited sale updates the saved invoice instead of adding
        // another.
        assertEquals("1", TabletSession.value("SELECT COUNT(*) FROM SAInvoice"));
        // 105000 is 2 × 50000 for the first dish plus 5000 for the added one.
        assertEquals("105000", TabletSession.value("SELECT TotalAmount FROM SAInvoice WHERE PaymentStatus = 3"));
        // The payment rows together cover exactly the new total.
        assertEquals("105000", TabletSession.value("SELECT SUM(Amount) FROM SAInvoicePayment"));
        assertEquals("2", TabletSession.value("SELECT Quantity FROM SAInvoiceDetail WHERE ItemID = 'i1'"));
        assertEquals("2", TabletSession.value("SELECT Quantity FROM OrderDetail WHERE ItemID = 'i1'"));
        assertEquals("1", TabletSession.value("SELECT Quantity FROM SAInvoiceDetail WHERE ItemID = 'i2'"));
    }

    /** Taps the category, then the dish's tile at the given place in the menu grid as drawn. */
    private static QSAddOrderFragment pick(FragmentActivity activity, int dish) throws Exception {
        // Both activities host the sale fragment under this tag, which is why pick takes any
        // FragmentActivity.
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        TabletSession.click(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        // The index counts the grid's children as drawn, not the menu's full item list.
        DrawnScreen.tap(items.getChildAt(dish).findViewById(R.id.item_product_layout_detail));
        return sale;
    }
}
