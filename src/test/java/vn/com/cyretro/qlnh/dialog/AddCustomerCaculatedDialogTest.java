package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;

/**
 * A customer added at payment: Add customer opens the form; a form without a name is refused
 * with its message, the filled form is saved and the customer becomes the invoice's.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerCaculatedDialogTest {

    @Test
    public void aCustomerAddedAtPaymentIsSavedAndTaken() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 1)");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", "o1")).setup().visible().get();
        TabletSession.idle();
        PaymentFragment paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        View screen = paymentScreen.getView();
        TabletSession.click(screen.findViewById(R.id.imgShowPaymentOption));
        TabletSession.click(screen.findViewById(R.id.btnAddCustomer));
        AddCustomerCaculatedDialog form = (AddCustomerCaculatedDialog) paymentScreen.getPaymentOptionFragment()
                .getChildFragmentManager().findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName());
        View dialog = form.getView();

        TabletSession.click(dialog.findViewById(R.id.bt_add_customer_draft));
        assertEquals(form.getString(R.string.add_customer_msg_require_customer_name), TabletSession.lastMessage());
        assertNull(TabletSession.value("SELECT CustomerID FROM Customer"));

        ((EditText) dialog.findViewById(R.id.edt_customer_name)).setText("Tran Binh");
        ((EditText) dialog.findViewById(R.id.edt_phone_number)).setText("0901234567");
        TabletSession.click(dialog.findViewById(R.id.bt_add_customer_draft));

        assertEquals("0901234567", TabletSession.value("SELECT Tel FROM Customer WHERE CustomerName = 'Tran Binh'"));
        assertEquals("Tran Binh", paymentScreen.getCurrentInvoice().getCustomerName());
    }
}
