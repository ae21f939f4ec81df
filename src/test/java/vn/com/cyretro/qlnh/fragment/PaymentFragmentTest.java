package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The payment of an order served on table B1: the screen makes the invoice from the order, Take
 * money shows its total, and Finish sends the invoice to the restaurant's server before it is kept
 * on the device: with no server answering, nothing is kept and the cashier is told; with the
 * server's answer, the paid invoice is kept under the number the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {

    /** Opens the payment of order o1 (one Tra da, 5,000 on table B1) and taps Take money. */
    private static DialogFragment takeMoney() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        return (DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
    }

    private static PaymentFragment openPayment() throws Exception {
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
        return (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
    }

    @Test
    public void theScreensButtonsDoTheirJobs() throws Exception {
        PaymentFragment paymentScreen = openPayment();
        View options = paymentScreen.getView().findViewById(R.id.fragmentPaymentOption);
        int shown = options.getVisibility();
        TabletSession.click(paymentScreen.getView().findViewById(R.id.imgShowPaymentOption));
        assertNotEquals(shown, options.getVisibility());

        TabletSession.click(paymentScreen.getView().findViewById(R.id.tvShowDetail));
        assertTrue(paymentScreen.getActivity().getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getSimpleName()) instanceof AcceptDialog);

        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnSaveBillDraft));
        assertEquals("1", TabletSession.value("SELECT PaymentStatus FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    @Test
    public void takeMoneyShowsTheOrderTotalAndKeepsNoInvoiceTheServerDidNotSave() throws Exception {
        DialogFragment takeMoney = takeMoney();
        assertNotNull(takeMoney);
        assertEquals("5,000", ((TextView) takeMoney.getDialog().findViewById(R.id.tvLabelTotalAmount)).getText().toString());

        TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));
        assertEquals(takeMoney.getString(R.string.common_msg_something_were_wrong), TabletSession.lastMessage());
        assertNull(TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'"));
    }

    @Test
    public void finishKeepsThePaidInvoiceTheServerSaved() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            DialogFragment takeMoney = takeMoney();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            TabletSession.click(takeMoney.getDialog().findViewById(R.id.btnFinish));
            CloudSession.await(() -> TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'") != null);

            String refId = TabletSession.value("SELECT RefID FROM SAInvoice WHERE OrderID = 'o1'");
            assertEquals(refId, cloud.rows("SAInvoice").get(0).get("RefID").getAsString());
            assertEquals("000001", TabletSession.value("SELECT RefNo FROM SAInvoice WHERE RefID = ?", refId));
            assertEquals("Tra da", TabletSession.value("SELECT ItemName FROM SAInvoiceDetail WHERE RefID = ?", refId));
            assertEquals("5000", TabletSession.value("SELECT Amount FROM SAInvoicePayment WHERE RefID = ?", refId));
            assertEquals("4", TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = 'o1'"));
        } finally {
            cloud.stop();
        }
    }
}
