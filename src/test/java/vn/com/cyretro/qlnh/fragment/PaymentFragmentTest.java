package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * The payment of an order served on table B1: the screen makes the invoice from the order, Take
 * money shows its total, and Finish sends the invoice to the restaurant's server before it is kept
 * on the device. With no server answering, nothing is kept and the cashier is told.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {

    @Test
    public void takeMoneyShowsTheOrderTotalAndKeepsNoInvoiceTheServerDidNotSave() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 1)");
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", "o1").putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true)).setup().visible().get();
        TabletSession.idle();
        PaymentFragment paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));

        DialogFragment takeMoney = (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
        assertNotNull(takeMoney);
        assertEquals("5,000", ((TextView) takeMoney.getDialog().findViewById(R.id.tvLabelTotalAmount)).getText().toString());

        TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));
        assertEquals(payment.getString(R.string.common_msg_something_were_wrong), TabletSession.lastMessage());
        assertNull(TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'"));
    }
}
