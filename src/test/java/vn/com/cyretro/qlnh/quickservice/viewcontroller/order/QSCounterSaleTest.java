package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;

/**
 * A counter sale on a tablet by a cashier whose shift is open, at a restaurant that takes cash:
 * one dish picked from its category, Take money, Finish, and the invoice is kept paid with its
 * dish and the cash that paid it.
 */
@RunWith(RobolectricTestRunner.class)
public class QSCounterSaleTest {

    @Test
    public void aSaleOfOneDishPaidInCashKeepsAPaidInvoice() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("UPDATE InventoryItem SET OriginalPrice = Price"); // as the sync stores a dish's price
        CachedPreferences.getInstance().putString("Cache_UserInfo", "{\"EmployeeID\":\"e1\",\"FullName\":\"Nguyen An\",\"ListRole\":\"5\"}");
        AppController.loadUserRole();
        TabletSession.sql("INSERT INTO ShiftRecord (ShiftRecordID, EmployeeID, CashierID, BranchID, StartTime) VALUES ('s1', 'e1', 'e1', 'b1', datetime('now'))");
        TabletSession.sql("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o1', 'IsUsedPaymentTypeByCash', '1')");
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        QSAddOrderActivity activity = Robolectric.buildActivity(QSAddOrderActivity.class).setup().visible().get();
        TabletSession.idle();
        QSAddOrderFragment sale = (QSAddOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("QSAddOrderFragment");
        TabletSession.click(((RecyclerView) sale.getView().findViewById(R.id.recyclerParentCategory)).getChildAt(0));
        GridView items = sale.getView().findViewById(R.id.gridViewAllInventoryItem);
        // the dish is tapped on the grid as drawn (the empty search box keeps it shown)
        assertTrue(items.isShown());
        TabletSession.click(items.getChildAt(0).findViewById(R.id.item_product_layout_detail));
        // the dish stands in the sale's lines beside the grid
        RecyclerView lines = sale.getView().findViewById(R.id.recyclerOrderDetailBill);
        assertTrue(lines.isShown());
        assertEquals(1, lines.getAdapter().getItemCount());
        TabletSession.click(sale.getView().findViewById(R.id.btnCalculatorMoney));
        DialogFragment takeMoney = (DialogFragment) sale.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
        ShadowLog.clear();
        TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));

        assertEquals("3", TabletSession.value("SELECT PaymentStatus FROM SAInvoice"));
        assertEquals("Pho bo", TabletSession.value("SELECT ItemName FROM SAInvoiceDetail"));
        assertEquals("50000", TabletSession.value("SELECT Amount FROM SAInvoicePayment WHERE PaymentType = 1"));
        // Finish ends with no exception logged where it marks an online order done
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.throwable != null && Log.getStackTraceString(item.throwable).contains("confirmOnlineOrderDone"));
        }
    }
}
