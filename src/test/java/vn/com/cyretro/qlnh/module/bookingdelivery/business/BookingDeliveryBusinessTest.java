/*
 * Checks BookingDeliveryBusiness.prepareOrderData without a server. ModuleSession.login first
 * fills the preferences and returns the database. A booking and two detail lines are then parsed
 * from JSON and turned into a package, and the test asserts on its order and lines. One line's
 * item is in the item list given to the business object and the other is not, so both a matched
 * and an unmatched line are checked.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.business;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;

/** Accepting a delivery booking: it becomes a delivery order, its items priced as the customer booked them. */
@RunWith(RobolectricTestRunner.class)
public class BookingDeliveryBusinessTest {

    @Test
    public void bookingBecomesADeliveryOrderWithItsItems() {
        // Login comes first so the preferences and database it sets up are in place.
        ModuleSession.login();
        InventoryItem pho = new InventoryItem();
        pho.setInventoryItemID("i1");
        pho.setInventoryItemName("Pho");
        pho.setInventoryItemType(1);
        BookingDelivery booking = GsonHelper.getDefaultGson().fromJson(
                "{\"BookingDeliveryID\":\"b1\",\"OrderId\":\"o9\",\"MembershipName\":\"Lan\",\"Note\":\"no onion\"}", BookingDelivery.class);
        // Item i1 of line x1 is in the item list passed below. Item "gone" of line x2 is not, and
        // that line carries its own MenuName and TotalAmount.
        List<BookingDeliveryDetail> details = GsonHelper.getDefaultGson().fromJson("["
                + "{\"DetailID\":\"x1\",\"ItemID\":\"i1\",\"MenuType\":1,\"Quantity\":2,\"Price\":12},"
                + "{\"DetailID\":\"x2\",\"ItemID\":\"gone\",\"MenuName\":\"Cake\",\"MenuType\":1,\"Quantity\":1,\"Price\":5,\"TotalAmount\":5}]",
                new TypeToken<List<BookingDeliveryDetail>>() { }.getType());
        DeliveryAddress address = new DeliveryAddress();
        address.setNote("Gate 2");
        address.setAddressFull("1 Main Street");
        address.setPhoneNumber("0909");

        // Only the item list, the string t1 and the locale are given; the other two arguments are
        // null.
        BookingDeliveryPackage result = new BookingDeliveryBusiness(Collections.singletonList(pho), null, "t1", null, NationalLocale.VIETNAM)
                .prepareOrderData(booking, details, address);

        // The order reuses the booking's OrderId, o9.
        assertEquals("o9", result.getOrder().getOrderID());
        assertEquals(OrderType.DELIVERY.getValue(), result.getOrder().getOrderType());
        assertEquals(OrderStatus.NOT_PROCESS.getValue(), result.getOrder().getOrderStatus());
        // The address note and the full address are joined with a comma and a space, note first.
        assertEquals("Gate 2, 1 Main Street", result.getOrder().getShippingAddress());
        assertEquals("b1", result.getOrder().getBookingDeliveryID());
        List<OrderDetail> lines = result.getOrderDetailList();
        assertEquals(2, lines.size());
        assertEquals("i1", lines.get(0).getInventoryItemID());
        // 24 = 2 × 12: quantity times price, since this line has no TotalAmount of its own.
        assertEquals(24, lines.get(0).getAmount(), 0);
        assertEquals("Cake", lines.get(1).getItemName());
        // 5 comes from quantity 1 at price 5, which equals the line's TotalAmount.
        assertEquals(5, lines.get(1).getAmount(), 0);
    }
}
