package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.sync.CloudSession;

/** "Send the bill to the customer app" on the phone, for an order of the order list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class SendRequestDraftBillBy5FoodIdFragmentTest {

    /** A customer-app user found by her phone, not yet a customer here, becomes a member and gets the bill request. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBillRequestIsSentToAMemberFoundByPhone() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject person = new JsonObject();
            person.addProperty("MembershipCode", "C123");
            person.addProperty("FullName", "Mai");
            person.addProperty("PhoneNumber", "0907654321");
            person.addProperty("StandardPhoneNumber", "0907654321");
            cloud.put("Membership", "MembershipCode", person);
            MobileSession.login();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            // These preferences are written after login and before the main screen starts, so they
            // are in place before any screen below calls out.
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            MobileSession.addItem("i1", "Pho", 50000);
            MobileSession.addTable("a1", "t1", "T1");
            // takeOrder orders on table T1 and returns the new order's ID, which the activity
            // receives as KEY_BUNDLE_ORDER_ID and the queries below filter on.
            String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
            SendRequestDraftBill5FoodActivity screen = Robolectric.buildActivity(SendRequestDraftBill5FoodActivity.class, new Intent()
                    .putExtra("KEY_BUNDLE_ORDER_ID", orderId).putExtra("KEY_BUNDLE_LOCATION_TYPE", OrderSource.FROM_ORDER_LIST)).setup().visible().get();
            MobileSession.settle();
            View phone = screen.findViewById(R.id.mctvPhoneNumber);
            ((AutoCompleteTextView) phone.findViewById(R.id.etAutoCompleteSearch)).setText("0907654321");
            DrawnScreen.tap(phone.findViewById(R.id.imgSearch));
            MobileSession.settle();
            // The found membership's code appears in et5FoodID once the search reply has arrived.
            CloudSession.await(() -> "C123".equals(((android.widget.TextView) screen.findViewById(R.id.et5FoodID)).getText().toString()));
            DrawnScreen.draw(screen.getWindow().getDecorView(), "phone-send-bill-member");
            DrawnScreen.tap(screen.findViewById(R.id.btnSendRequestPayment));
            MobileSession.settle();
            CloudSession.await(() -> TabletSession.value("SELECT MembershipCode FROM OrderExtension WHERE OrderID = ?", orderId) != null);

            assertEquals("C123", TabletSession.value("SELECT MembershipCode FROM OrderExtension WHERE OrderID = ?", orderId));
            assertEquals("3", TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = ?", orderId));
            // A Customer row with MemberShipCode C123 now exists, although none was seeded.
            assertEquals("1", TabletSession.value("SELECT MemberShipID FROM Customer WHERE MemberShipCode = 'C123'"));
        } finally {
            cloud.stop();
        }
    }

    /** A number cut short after the search is refused with its reason before any invitation is sent. */
    @Test
    public void aTooShortNumberIsRefusedBeforeTheInvitation() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            MobileSession.login();
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            MobileSession.addItem("i1", "Pho", 50000);
            MobileSession.addTable("a1", "t1", "T1");
            String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
            SendRequestDraftBill5FoodActivity screen = Robolectric.buildActivity(SendRequestDraftBill5FoodActivity.class, new Intent()
                    .putExtra("KEY_BUNDLE_ORDER_ID", orderId).putExtra("KEY_BUNDLE_LOCATION_TYPE", OrderSource.FROM_ORDER_LIST)).setup().visible().get();
            MobileSession.settle();
            View phone = screen.findViewById(R.id.mctvPhoneNumber);
            AutoCompleteTextView number = phone.findViewById(R.id.etAutoCompleteSearch);
            number.setText("0901111111");
            DrawnScreen.tap(phone.findViewById(R.id.imgSearch));
            MobileSession.settle();
            // Waits for the not-found panel, which holds the invitation button tapped below.
            CloudSession.await(() -> screen.findViewById(R.id.lnCustomerNotExist).getVisibility() == View.VISIBLE);
            // The number is cut to five digits after the search, so the check made on tapping the
            // invitation sees the short number rather than the one searched.
            number.setText("09011");
            DrawnScreen.tap(screen.findViewById(R.id.btnSendIntrodu5Food));
            MobileSession.settle();

            // lastMessage reads the most recent message shown, which must be the invalid-number
            // text.
            assertEquals(screen.getString(R.string.introduce_5food_msg_number_phone_not_invalid), TabletSession.lastMessage());
        } finally {
            cloud.stop();
        }
    }
}
