/*
 * Opens PaymentActivity on an order written by SQL, shows the payment options and reaches
 * AddCustomerCaculatedDialog, which is looked up by its simple class name in the options
 * fragment's child fragment manager. The first two tests save a customer typed into the form, the
 * second across a configuration change to portrait. The last two start a CloudStandIn server,
 * store its address as the offline company code, switch the membership option on and search card
 * codes. A member's code makes her the invoice's customer; a card without a member opens the form
 * prefilled, and saving it either creates a customer with a new member ID or gives the card to the
 * local customer who has the same phone.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.fragment.PaymentOptionFragment;
import vn.com.cyretro.qlnh.sync.CloudSession;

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
        // One-line order o1 of 5000 on table B1, written by SQL so the payment screen has a bill
        // to load.
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 1)");
        // The order ID goes in the intent extra "order_id"; setup and visible take the activity to
        // a resumed, shown state.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", "o1")).setup().visible().get();
        TabletSession.idle();
        // The payment screen is the fragment in flPaymentContainer.
        PaymentFragment paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        View screen = paymentScreen.getView();
        // The options panel is shown first, before the add-customer button is clicked.
        TabletSession.click(screen.findViewById(R.id.imgShowPaymentOption));
        TabletSession.click(screen.findViewById(R.id.btnAddCustomer));
        // The form is a child of the payment options fragment, tagged with its class's simple
        // name.
        AddCustomerCaculatedDialog form = (AddCustomerCaculatedDialog) paymentScreen.getPaymentOptionFragment()
                .getChildFragmentManager().findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName());
        View dialog = form.getView();

        // The first save is pressed with the name still empty.
        TabletSession.click(dialog.findViewById(R.id.bt_add_customer_draft));
        assertEquals(form.getString(R.string.add_customer_msg_require_customer_name), TabletSession.lastMessage());
        // No Customer row is written while the name is missing.
        assertNull(TabletSession.value("SELECT CustomerID FROM Customer"));

        ((EditText) dialog.findViewById(R.id.edt_customer_name)).setText("Tran Binh");
        ((EditText) dialog.findViewById(R.id.edt_phone_number)).setText("0901234567");
        // Same button again, now with a name and a phone.
        TabletSession.click(dialog.findViewById(R.id.bt_add_customer_draft));

        // The phone is stored in Tel as typed.
        assertEquals("0901234567", TabletSession.value("SELECT Tel FROM Customer WHERE CustomerName = 'Tran Binh'"));
        // After the save the customer is the invoice's, read from the payment screen.
        assertEquals("Tran Binh", paymentScreen.getCurrentInvoice().getCustomerName());
    }

    /** A turn of the tablet with the form open: the form shows again, and filled it saves the customer. */
    @Test
    public void theFormStaysOverATurnAndSaves() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", "o1")).setup().visible();
        TabletSession.idle();
        PaymentFragment paymentScreen = (PaymentFragment) payment.get().getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.click(paymentScreen.getView().findViewById(R.id.imgShowPaymentOption));
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnAddCustomer));
        AddCustomerCaculatedDialog form = (AddCustomerCaculatedDialog) paymentScreen.getPaymentOptionFragment()
                .getChildFragmentManager().findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName());
        // Adding the portrait qualifier and calling configurationChange turns the tablet while the
        // form is open.
        RuntimeEnvironment.setQualifiers("+port");
        payment.configurationChange();
        TabletSession.idle();

        // The view is read only after the turn and the idle, so the name and phone go into the
        // form as it shows after the turn.
        View dialog = form.getView();
        ((EditText) dialog.findViewById(R.id.edt_customer_name)).setText("Tran Binh");
        ((EditText) dialog.findViewById(R.id.edt_phone_number)).setText("0901234567");
        TabletSession.click(dialog.findViewById(R.id.bt_add_customer_draft));
        assertEquals("0901234567", TabletSession.value("SELECT Tel FROM Customer WHERE CustomerName = 'Tran Binh'"));
    }

    /** A member's card code at payment takes the member; a customer-app card's opens the add-card form, and saved she is kept as a member. */
    @Test
    public void aCardCodeAtPaymentOpensTheAddCardFormAndKeepsTheNewMember() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running.
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            TabletSession.login();
            TabletSession.restaurant();
            // Login type 0 and the server's address as the offline company code are set before any
            // payment screen opens.
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            // The membership option is written by SQL and loaded through setDBOptions, the way
            // SQLiteDBOptionBLTest loads options.
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsUseMemberShip5Food', '1')");
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                    + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
            JsonObject card = new JsonObject();
            card.addProperty("MembershipCode", "C123");
            card.addProperty("FullName", "Mai");
            card.addProperty("PhoneNumber", "0907654321");
            // Card C123 carries a name and phone but no MembershipId, while member M007 below has
            // ID 7; both rows go under Membership, keyed by MembershipCode.
            cloud.put("Membership", "MembershipCode", card);
            JsonObject member = new JsonObject();
            member.addProperty("MembershipId", 7);
            member.addProperty("MembershipCode", "M007");
            member.addProperty("FullName", "Lan");
            member.addProperty("PhoneNumber", "0909000007");
            cloud.put("Membership", "MembershipCode", member);
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("order_id", "o1")).setup().visible().get();
            TabletSession.idle();
            PaymentFragment paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            PaymentOptionFragment options = paymentScreen.getPaymentOptionFragment();
            TabletSession.click(paymentScreen.getView().findViewById(R.id.imgShowPaymentOption));
            // a member's card code: she is the bill's customer
            ((EditText) options.getView().findViewById(R.id.autoTextCardNo)).setText("M007");
            // The search goes to the server, so the test waits with CloudSession.await instead of
            // asserting at once.
            TabletSession.click(options.getView().findViewById(R.id.imgBtnSearchCardCode));
            CloudSession.await(() -> "Lan".equals(paymentScreen.getCurrentInvoice().getCustomerName()));
            ((EditText) options.getView().findViewById(R.id.autoTextCardNo)).setText("C123");
            // C123 has no MembershipId, and this search opens the add form instead.
            TabletSession.click(options.getView().findViewById(R.id.imgBtnSearchCardCode));
            CloudSession.await(() -> options.getChildFragmentManager().findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName()) != null);
            // Idle after the form appears, so its view is built before it is read.
            TabletSession.idle();
            View form = ((AddCustomerCaculatedDialog) options.getChildFragmentManager()
                    .findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName())).getView();
            // The form is prefilled from the card's FullName.
            assertEquals("Mai", ((EditText) form.findViewById(R.id.edt_customer_name)).getText().toString());
            // Saved without any edits.
            TabletSession.click(form.findViewById(R.id.bt_add_customer_draft));
            // Waits until the local customer with code C123 has a member ID.
            CloudSession.await(() -> TabletSession.value("SELECT MemberShipID FROM Customer WHERE MemberShipCode = 'C123'") != null);

            // The new member's ID is 8, one above the 7 stored for M007; the card's cloud row, put
            // first and so row 0, carries the same 8.
            assertEquals("8", TabletSession.value("SELECT MemberShipID FROM Customer WHERE MemberShipCode = 'C123'"));
            assertEquals(8, cloud.rows("Membership").get(0).get("MembershipId").getAsInt());
            // The new member is also the invoice's customer.
            assertEquals("Mai", paymentScreen.getCurrentInvoice().getCustomerName());
        } finally {
            cloud.stop();
        }
    }

    /** A card whose phone a local customer already has: the form lists that customer, and saved she becomes the member. */
    @Test
    public void aCardWithAKnownPhoneMakesThatCustomerTheMember() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            TabletSession.login();
            TabletSession.restaurant();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            TabletSession.sql("INSERT INTO DBOption (DBOptionID, BranchID, OptionID, OptionValue) VALUES ('op1', 'b1', 'IsUseMemberShip5Food', '1')");
            AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                    + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
            // Local customer c1 has the card's phone, and NormalizedTel is filled with
            // PhoneFormatter's international form of it, so a match by normalized phone can find
            // her.
            TabletSession.sql("INSERT INTO Customer (CustomerID, CustomerName, Tel, NormalizedTel) VALUES ('c1', 'Mai', '0907654321', ?)",
                    PhoneFormatter.toInternationalPhone("0907654321"));
            JsonObject card = new JsonObject();
            card.addProperty("MembershipCode", "C123");
            card.addProperty("FullName", "Mai");
            card.addProperty("PhoneNumber", "0907654321");
            // The card again has no MembershipId.
            cloud.put("Membership", "MembershipCode", card);
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("order_id", "o1")).setup().visible().get();
            TabletSession.idle();
            PaymentFragment paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
            PaymentOptionFragment options = paymentScreen.getPaymentOptionFragment();
            TabletSession.click(paymentScreen.getView().findViewById(R.id.imgShowPaymentOption));
            ((EditText) options.getView().findViewById(R.id.autoTextCardNo)).setText("C123");
            TabletSession.click(options.getView().findViewById(R.id.imgBtnSearchCardCode));
            CloudSession.await(() -> options.getChildFragmentManager().findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName()) != null);
            TabletSession.idle();
            View form = ((AddCustomerCaculatedDialog) options.getChildFragmentManager()
                    .findFragmentByTag(AddCustomerCaculatedDialog.class.getSimpleName())).getView();
            // Saved without changes to the prefilled form.
            TabletSession.click(form.findViewById(R.id.bt_add_customer_draft));
            CloudSession.await(() -> TabletSession.value("SELECT MemberShipCode FROM Customer WHERE CustomerID = 'c1'") != null);

            // The card code went to the existing customer c1.
            assertEquals("C123", TabletSession.value("SELECT MemberShipCode FROM Customer WHERE CustomerID = 'c1'"));
        } finally {
            cloud.stop();
        }
    }
}
