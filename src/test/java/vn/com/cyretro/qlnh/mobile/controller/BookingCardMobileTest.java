/*
 * Drives the phone's main screen through Robolectric to check tonight's bookings. It seeds two
 * bookings with one dish line each, links k1 to table T1, and opens the Reserved page from the
 * title's popup. It then cancels k2 from its card and the confirm dialog, and receives k1 from its
 * card, saving the order that opens. After each action it reads the database back through
 * TabletSession.value. Every tap is followed by MobileSession.settle before the next view lookup.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.OrderListType;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.RealTabHost;

/**
 * The phone's Reserved page lists tonight's bookings as cards: one is cancelled from its card's
 * Cancel and the dialog's Accept, another (booked at T1) received from its Receive table, which opens
 * it as an order to save; the Reserved page, picked again, shows neither.
 * (A class of its own: the cancel writes through the app's database in a transaction, which a
 * database handle left from an earlier test in the same JVM keeps locked.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealTabHost.class)
public class BookingCardMobileTest {

    /** A booking of the branch for tonight, with one dish, as the sync stores it. */
    private static void booking(String id, String guest) {
        // Writes through the MSDBManager singleton's shared handle; the test calls this only after
        // MobileSession.login().
        SQLiteDatabase db = MSDBManager.getSingleton().database;
        // SQLite computes the booking date (today at midnight) and the 23:00 to 23:30 window from
        // 'now' in local time, so the row always falls on the day the test runs. The five ? take
        // id, "DB" plus id (e.g. "DBk2"), branch, guest and employee, in that order.
        db.execSQL("INSERT INTO Booking (BookingID, BookingNo, BookingStatus, BranchID, CustomerName, CustomerTel, NumberOfPeople, BookingDate, FromTime, ToTime, EditMode, EmployeeID, CreatedDate)"
                + " VALUES (?, ?, 1, ?, ?, '0900000001', 4, date('now', 'localtime') || ' 00:00:00', date('now', 'localtime') || ' 23:00:00', date('now', 'localtime') || ' 23:30:00', 1, ?, datetime('now', 'localtime'))",
                new Object[]{id, "DB" + id, MobileSession.BRANCH_ID, guest, MobileSession.USER_ID});
        // One detail per booking, with id plus "-1" (e.g. "k1-1"): quantity 2 at 50000, amount
        // 100000. Item 'i1' matches the item MobileSession.addItem adds, and its quantity 2 is
        // read back from the received order further down.
        db.execSQL("INSERT INTO BookingDetail (BookingDetailID, BookingID, ItemID, ItemName, Quantity, UnitPrice, Price, Amount, InventoryItemType, SortOrder, EditMode, BookingDetailStatus)"
                + " VALUES (?, ?, 'i1', 'Pho bo', 2, 50000, 50000, 100000, 1, 1, 1, 1)", new Object[]{id + "-1", id});
    }

    /** The booking card of the guest on the shown Reserved page. */
    private static View bookingCard(MobileTabMainActivity activity, String guest) {
        // The pager may hold several page views at once.
        ViewGroup pages = activity.findViewById(R.id.viewpager);
        RecyclerView list = null;
        // Only a child whose global visible rect is non-empty counts as shown; if more than one
        // is, the last one wins.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getGlobalVisibleRect(new Rect())) {
                list = pages.getChildAt(i).findViewById(R.id.recycler);
            }
        }
        // If no page was visible, list is still null and this line throws. Only laid-out children
        // are searched, so a card scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // A card matches on either its customer-name text or its bill-code text; contentEquals
            // compares against the CharSequence directly.
            if (guest.contentEquals(((TextView) card.findViewById(R.id.tvCustomerName)).getText())
                    || guest.contentEquals(((TextView) card.findViewById(R.id.item_table_txtBillCode)).getText())) {
                return card;
            }
        }
        // A null result makes the caller's findViewById throw, failing the test at the missing
        // card.
        return null;
    }

    @Test
    public void aBookingIsReceivedAndAnotherCancelledFromTheirCards() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho bo", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        booking("k1", "Lan");
        booking("k2", "Hung");
        // Only k1 gets a table reference (to table t1, named T1, in area a1), which gives its card
        // a table to receive.
        MSDBManager.getSingleton().database.execSQL("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'k1', 501, 't1', 't1', 'T1', 'a1', ?, 1)", new Object[]{MobileSession.BRANCH_ID});
        MobileTabMainActivity activity = MobileSession.startMainScreen();
        // the Reserved page, picked from the list that the title opens
        DrawnScreen.tap(activity.findViewById(R.id.tvTitleOrder));
        MobileSession.settle();
        ListView types = activity.findViewById(R.id.lvPopupMenu);
        // Index 4 of the popup list is taken as the Reserved entry; the assertion below confirms
        // this by the title text.
        types.performItemClick(types.getChildAt(4), 4, 4);
        MobileSession.settle();
        assertEquals(activity.getString(R.string.order_list_spn_reserved),
                ((TextView) activity.findViewById(R.id.tvTitleOrder)).getText().toString());
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-bookings");

        DrawnScreen.tap(bookingCard(activity, "Hung").findViewById(R.id.item_table_layoutCancelOrder));
        MobileSession.settle();
        // getLatestDialog returns the most recently shown dialog, which is the one the Cancel tap
        // opened.
        Dialog cancel = ShadowDialog.getLatestDialog();
        DrawnScreen.draw(cancel.getWindow().getDecorView(), "phone-booking-cancel");
        TextView accept = cancel.findViewById(R.id.tvOK);
        assertEquals(activity.getString(R.string.common_btn_accept), accept.getText().toString());
        DrawnScreen.tap(accept);
        MobileSession.settle();
        // After Accept, k2's status must read back as the text "3".
        assertEquals("3", TabletSession.value("SELECT BookingStatus FROM Booking WHERE BookingID = 'k2'"));

        // The card is looked up again rather than reused, because the list has changed since the
        // cancel.
        DrawnScreen.tap(bookingCard(activity, "Lan").findViewById(R.id.item_table_layoutReceiveTable));
        MobileSession.settle();
        // The received booking opens in the fragment hosted at realcontentother; its view holds
        // the save button.
        View edit = activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-booking-received");
        DrawnScreen.tap(edit.findViewById(R.id.ivSave));
        MobileSession.settle();
        assertEquals("2", TabletSession.value("SELECT BookingStatus FROM Booking WHERE BookingID = 'k1'"));
        // The order tied to k1 must carry the booking's dish quantity 2. replace(".0", "") lets a
        // stored "2.0" compare equal to "2".
        assertEquals("2", TabletSession.value("SELECT Quantity FROM OrderDetail WHERE OrderID = (SELECT OrderID FROM [Order] WHERE BookingID = 'k1')").replace(".0", ""));
        assertEquals("1", TabletSession.value("SELECT OrderStatus FROM [Order] WHERE BookingID = 'k1'"));
        // the order's own page (Serving) shows under its title; Reserved, picked again, lists neither booking
        assertEquals(activity.getString(R.string.order_list_spn_serving),
                ((TextView) activity.findViewById(R.id.tvTitleOrder)).getText().toString());
        DrawnScreen.tap(activity.findViewById(R.id.tvTitleOrder));
        MobileSession.settle();
        // Reuses the ListView found earlier rather than looking it up again, and picks index 4
        // once more.
        types.performItemClick(types.getChildAt(4), 4, 4);
        MobileSession.settle();
        assertEquals(activity.getString(R.string.order_list_spn_reserved),
                ((TextView) activity.findViewById(R.id.tvTitleOrder)).getText().toString());
        // The static fragmentsByType map, keyed by OrderListType.BOOKING's value, gives the
        // Reserved page's fragment directly.
        View page = OrderListFragment2.fragmentsByType.get(OrderListType.BOOKING.getValue()).getView();
        View empty = page.findViewById(R.id.lnNoData);
        DrawnScreen.assertOnScreen(empty);
        // The empty-state text is the no-order hint formatted with the Reserved page's name.
        assertEquals(String.format(activity.getString(R.string.order_list_hint_no_order_mobile), activity.getString(R.string.order_list_spn_reserved)),
                ((TextView) page.findViewById(R.id.tvNodata)).getText().toString());
        Rect list = new Rect();
        Rect cover = new Rect();
        page.findViewById(R.id.recycler).getGlobalVisibleRect(list);
        empty.getGlobalVisibleRect(cover);
        // The no-data view's visible rect must contain the list's visible rect, so the empty
        // message covers the whole list area.
        assertTrue(cover.contains(list));
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-bookings-after");
    }
}
