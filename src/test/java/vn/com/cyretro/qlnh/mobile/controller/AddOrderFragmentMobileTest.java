/*
 * Exercises the phone order editor end to end: each test logs in through MobileSession with one
 * dish (Pho, 50000) and one table (T1 in area a1), opens the main screen and taps add order, so
 * every test starts on the editor hosted in realcontentother. Steps are driven by performClick or
 * by DrawnScreen touches, with MobileSession.settle after each one so posted work and frames run
 * before the next read. Results are checked through the DB singletons, TabletSession queries and
 * the toast shadow. screen() is fetched again whenever a step swaps the hosted page. Two tests run
 * native graphics to draw dialogs and popups, and reach some of them through reflection.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.RequestOtherDialog;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.mobile.db.CustomerDB;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

/** An order taken on the phone: add order, pick a dish, save, pick the table. */
@RunWith(RobolectricTestRunner.class)
public class AddOrderFragmentMobileTest {

    /**
     * Reassigned by the no-picture test when it reopens the main screen; screen(), keypad() and
     * touch() always read the current value.
     */
    private MobileTabMainActivity activity;

    @Before
    public void openNewOrder() {
        // Must run first: login rebuilds the test database and deletes the rows of every table, so
        // a dish or table added before it would be lost.
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        // startMainScreen settles, for a bounded number of rounds, until a tab is current and
        // btn_add_order exists, so the click below normally finds the button.
        activity = MobileSession.startMainScreen();
        activity.findViewById(R.id.btn_add_order).performClick();
        // Lets the add-order click put the editor into realcontentother before any test calls
        // screen().
        MobileSession.settle();
    }

    /**
     * Returns the view of whichever fragment fills realcontentother at the moment; it changes from
     * the editor to the table picker during a save, so callers fetch it again after such a step.
     */
    private View screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
    }

    @Test
    public void orderWithADishIsSavedOnTheChosenTable() {
        View edit = screen();
        RecyclerView menu = edit.findViewById(R.id.recycler);
        // The menu holds only Pho, so row 0 is that dish; tapping its layoutMain adds one of it to
        // the order.
        menu.getChildAt(0).findViewById(R.id.layoutMain).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        // tvUnit reads quantity x price: one Pho at 50000 gives 1 x 50,000.
        assertEquals("1 x 50,000", ((TextView) edit.findViewById(R.id.tvUnit)).getText().toString());

        // Saving with no table first opens the table picker; choosing T1 goes on with the save.
        edit.findViewById(R.id.ivSave).performClick();
        MobileSession.settle();
        // Fetched again because the hosted fragment is now the picker and no longer the editor.
        View picker = screen();
        ((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        // Row 0 of the picker is T1, the only table addTable created.
        MobileSession.settle();
        picker.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();

        // One order with total 50000, which is quantity 1 × price 50000 from the single line.
        List<OrderBase> orders = OrderDB.getInstance().getAll("SELECT * FROM [Order]");
        assertEquals(1, orders.size());
        assertEquals(50000, orders.get(0).getTotalAmount(), 0.001);
        List<OrderDetailBase> details = OrderDetailDB.getInstance().getAll("SELECT * FROM OrderDetail");
        assertEquals(1, details.size());
        assertEquals(orders.get(0).getOrderID(), details.get(0).getOrderID());
        assertEquals(1, details.get(0).getQuantity(), 0.001);
        assertEquals(50000, details.get(0).getAmount(), 0.001);
        // The reference row ties the order (RefID) to map object t1, the table that was picked.
        List<DinningTableReferenceBase> tables = DinningTableReferenceDB.getInstance().getAll("SELECT * FROM DinningTableReference");
        assertEquals(1, tables.size());
        assertEquals("t1", tables.get(0).getMapObjectID());
        assertEquals(orders.get(0).getOrderID(), tables.get(0).getRefID());
    }

    @Test
    public void aReopenedOrdersLineShowsItsPrice() throws Exception {
        View edit = screen();
        ((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.ivSave).performClick();
        MobileSession.settle();
        View picker = screen();
        ((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        MobileSession.settle();
        picker.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        // the saved order reopened by a finger on its card
        DrawnScreen.tap(MobileTabMainActivityTest.card(activity));
        // The card is tapped with a real touch event rather than performClick, so the saved order
        // is opened the way a finger would open it.
        MobileSession.settle();
        // The reopened editor shows the same 1 x 50,000 as before the save, so the line's price is
        // loaded back from the stored order.
        assertEquals("1 x 50,000", ((TextView) screen().findViewById(R.id.tvUnit)).getText().toString());
    }

    @Test
    public void aTableThatAnotherOpenOrderHoldsIsRefused() {
        View edit = screen();
        ((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.ivSave).performClick();
        MobileSession.settle();
        View picker = screen();
        ((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        MobileSession.settle();
        // while T1 is picked, another waiter's open order at T1 comes down with a sync
        TabletSession.sql("INSERT INTO [Order] (OrderID, OrderNo, OrderStatus, OrderType, BranchID) VALUES ('o9', '000009', 1, 1, ?)", MobileSession.BRANCH_ID);
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, BranchID) "
                + "VALUES ('r9', 'o9', 502, 't1', 't1', 'T1', ?)", MobileSession.BRANCH_ID);
        picker.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();

        // The message is the table-in-use text with the table name T1 filled in.
        assertEquals(String.format(activity.getString(R.string.create_order_msg_table_is_used), "T1"), TabletSession.lastMessage());
        // Counting every order except o9: 0 means the refused save stored no order of its own.
        assertEquals("0", TabletSession.value("SELECT COUNT(*) FROM [Order] WHERE OrderID <> 'o9'"));
    }

    @Test
    public void orderWithoutDishesIsNotSaved() throws Exception {
        View edit = screen();
        // btnOk with no dish picked, so the order has no lines.
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        // Clears the toasts shown so far, so the wait below can match only a toast shown after the
        // save.
        ShadowToast.reset();
        edit.findViewById(R.id.ivSave).performClick();
        MobileSession.settle();
        // the message comes once the save's check reaches the screen, another toast may come before it
        String expected = activity.getString(R.string.create_order_msg_pls_choise_atleast_1_items);
        // Polls until a custom toast with that text has been shown; other toasts shown before it
        // do not end the wait early.
        CloudSession.await(() -> ShadowToast.showedCustomToast(expected, R.id.cus_toast_info_txtMessage));
        // The table picker never opened, so the empty order was stopped before that step.
        assertTrue(screen().findViewById(R.id.recyclerMapObject) == null);
        assertEquals(0, OrderDB.getInstance().getAll("SELECT * FROM [Order]").size());
    }

    @Test
    public void aCustomerAddedFromTheOrderIsSavedOnIt() {
        View edit = screen();
        edit.findViewById(R.id.tvCustomer).performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // customer form from that intent itself.
        Intent addCustomer = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCustomerActivityMobile.class.getName(), addCustomer.getComponent().getClassName());

        AddCustomerActivityMobile form = Robolectric.buildActivity(AddCustomerActivityMobile.class, addCustomer).setup().visible().get();
        ((MISAEditText) form.findViewById(R.id.edt_customer_name)).setText("Lan");
        ((MISAEditText) form.findViewById(R.id.edt_phone_number)).setText("0901234567");
        form.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Hands the form's result back to the main activity as if the started activity had
        // returned; this is how tvCustomer receives the name Lan.
        shadowOf(activity).receiveResult(addCustomer, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        MobileSession.settle();
        assertEquals("Lan", ((TextView) edit.findViewById(R.id.tvCustomer)).getText().toString());

        ((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.ivSave).performClick();
        MobileSession.settle();
        View picker = screen();
        ((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        MobileSession.settle();
        picker.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();

        OrderBase order = OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0);
        assertEquals("Lan", order.getCustomerName());
        // The customer row found by the order's CustomerID holds the phone typed on the form, so
        // the new customer was stored along with the order.
        assertEquals("0901234567", CustomerDB.getInstance().getAll("SELECT * FROM Customer WHERE CustomerID = '" + order.getCustomerID() + "'").get(0).getTel());
    }

    @Test
    public void aLineIsSelectedByAFingerAfterASwipeOnTheLines() throws Exception {
        View edit = screen();
        ((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        // The order page is the grandparent of ivTB; its recycler holds the order lines, unlike
        // the menu recycler that edit.findViewById(R.id.recycler) found earlier.
        View orderPage = (View) edit.findViewById(R.id.ivTB).getParent().getParent();
        RecyclerView lines = orderPage.findViewById(R.id.recycler);
        // a frame drawn, as the screen shows it, ends the pager's move to the order page
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-line");
        View line = lines.getChildAt(0);
        DrawnScreen.assertOnScreen(line);
        int[] at = new int[2];
        line.getLocationInWindow(at);
        // The centre of the first line in window coordinates, the same coordinates touch() uses
        // when it sends events to the decor view.
        int x = at[0] + line.getWidth() / 2;
        int y = at[1] + line.getHeight() / 2;

        // a downward swipe past the top of the lines, then a finger at the line's centre
        touch(x, y, MotionEvent.ACTION_DOWN);
        // Five moves 60 px apart take the finger from y down to y + 300, and UP lands there: a
        // downward drag that starts on the line.
        for (int i = 1; i <= 5; i++) {
            touch(x, y + 60 * i, MotionEvent.ACTION_MOVE);
        }
        touch(x, y + 300, MotionEvent.ACTION_UP);
        MobileSession.settle();
        // The drag left the line unselected: layoutSelect is still GONE.
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.layoutSelect).getVisibility());
        DrawnScreen.touch(lines.getChildAt(0));
        MobileSession.settle();

        // A single touch after the drag selects the line, so the swipe did not block later taps.
        assertEquals(View.VISIBLE, lines.getChildAt(0).findViewById(R.id.layoutSelect).getVisibility());
    }

    @Test
    public void aDishWithNoPictureIsOnTheMenuAndOrdered() throws Exception {
        // Unlike addItem, no file resource or extension is set, so this dish has no picture.
        InventoryItemBase tea = new InventoryItemBase();
        tea.setInventoryItemID("i2");
        tea.setInventoryItemName("Tra da");
        tea.setPrice(5000);
        tea.setOriginalPrice(5000);
        tea.setInventoryItemType(1);
        InventoryItemDB.getInstance().insert(tea);
        // Reopened so the menu is loaded again with the new dish; the field now points at this new
        // screen.
        activity = MobileSession.startMainScreen();
        activity.findViewById(R.id.btn_add_order).performClick();
        MobileSession.settle();
        View edit = screen();
        RecyclerView menu = edit.findViewById(R.id.recycler);
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-menu-no-picture");
        // Both dishes are listed, Pho and Tra da, so the one without a picture is not dropped.
        assertEquals(2, menu.getChildCount());
        // Rows are matched by name because the test does not fix their order in the menu.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.tvInventoryName)).getText().toString().equals("Tra da")) {
                DrawnScreen.touch(menu.getChildAt(i).findViewById(R.id.layoutMain));
            }
        }
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();

        // One Tra da at 5000 gives 1 x 5,000.
        assertEquals("1 x 5,000", ((TextView) edit.findViewById(R.id.tvUnit)).getText().toString());
        edit.findViewById(R.id.ivSave).performClick();
        MobileSession.settle();
        View picker = screen();
        ((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        MobileSession.settle();
        picker.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        // The stored line is for i2, the dish with no picture.
        assertEquals("i2", OrderDetailDB.getInstance().getAll("SELECT * FROM OrderDetail").get(0).getItemID());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLineEditIconOpensTheExtrasWhoseCancelReadsItsWordAndCloses() throws Exception {
        View edit = screen();
        ((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        View orderPage = (View) edit.findViewById(R.id.ivTB).getParent().getParent();
        RecyclerView lines = orderPage.findViewById(R.id.recycler);
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-line");
        // The line is selected first; only after that is its imgNote icon touched.
        DrawnScreen.touch(lines.getChildAt(0));
        MobileSession.settle();

        DrawnScreen.touch(lines.getChildAt(0).findViewById(R.id.imgNote));
        MobileSession.settle();
        FragmentManager dialogs = null;
        // The extras dialog belongs to the AddOrderFragmentMobile page, a child of the fragment in
        // realcontentother, so the search goes through both fragment managers.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getChildFragmentManager().getFragments()) {
            if (page instanceof AddOrderFragmentMobile) {
                dialogs = page.getChildFragmentManager();
            }
        }
        // The dialog is tagged with RequestOtherDialog's simple class name.
        DialogFragment extras = (DialogFragment) dialogs.findFragmentByTag(RequestOtherDialog.class.getSimpleName());
        View window = extras.getDialog().getWindow().getDecorView();
        DrawnScreen.draw(window, "phone-line-extras");
        TextView cancel = window.findViewById(R.id.btnCancel);
        assertEquals(activity.getString(R.string.common_btn_cancel), cancel.getText().toString());
        DrawnScreen.touch(cancel);
        MobileSession.settle();
        // Cancel removed the dialog fragment, so the tag no longer finds it.
        assertNull(dialogs.findFragmentByTag(RequestOtherDialog.class.getSimpleName()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void theBookingPageFromMoreCoversTheListBelow() throws Exception {
        View edit = screen();
        DrawnScreen.tap(((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain));
        MobileSession.settle();
        DrawnScreen.tap(edit.findViewById(R.id.btnOk));
        MobileSession.settle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order-page"); // ends the pager's move
        DrawnScreen.tap(edit.findViewById(R.id.ivSetting)); // More
        MobileSession.settle();
        // the popup's list, in the window that opened last
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = (List<View>) views.get(windows);
        // list() returns the first ListView in a depth-first walk of that window.
        ListView more = list(shown.get(shown.size() - 1));
        // Row index 1 is the second entry, Booking.
        DrawnScreen.touch(more.getChildAt(1)); // Booking
        MobileSession.settle();
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-booking-page");
        View page = (View) edit.findViewById(R.id.tv_customer_name).getParent();
        DrawnScreen.assertOnScreen(page.findViewById(R.id.btnOk));
        // The booking page's background is opaque, so it hides the list drawn beneath it.
        assertEquals(PixelFormat.OPAQUE, page.getBackground().getOpacity());
        // the list arrow beside the name lists the bookings; a finger picks one; the back arrow returns to the order
        vn.com.cyretro.qlnh.controller.MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                "INSERT INTO Booking (BookingID, CustomerName, BookingStatus, BookingDate) VALUES (?, ?, 1, datetime('now'))", new Object[]{"bk1", "Lan"});
        // The booking row inserted above is what this arrow is expected to list.
        ImageView arrow = page.findViewById(R.id.dialog_info_customer_imgDropdown);
        assertTrue(arrow.getDrawable() != null && ((ImageView) page.findViewById(R.id.imgBtnPrevious)).getDrawable() != null);
        DrawnScreen.touch(arrow);
        MobileSession.settle();
        android.widget.AutoCompleteTextView name = page.findViewById(R.id.dialog_info_customer_txtName);
        // The suggestions live in the AutoCompleteTextView's private mPopup; its first row is the
        // only booking, Lan.
        View lan = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(name, "mPopup")).getListView().getChildAt(0);
        DrawnScreen.draw(lan.getRootView(), "phone-booking-page-list");
        DrawnScreen.touch(lan);
        MobileSession.settle();
        assertEquals("Lan", ((TextView) page.findViewById(R.id.tv_customer_name)).getText().toString());
        // The pager position is noted here so the previous arrow can be checked to move back
        // exactly one page.
        int booking = MobileOrderEditFragment.instance.getViewPager().getCurrentItem();
        DrawnScreen.touch(page.findViewById(R.id.imgBtnPrevious));
        MobileSession.settle();
        assertEquals(booking - 1, MobileOrderEditFragment.instance.getViewPager().getCurrentItem());
        // back on the delivery page, drawn on its own background over the main screen
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-delivery-page");
        // Like the booking page, the delivery page draws on an opaque background over the main
        // screen.
        assertEquals(PixelFormat.OPAQUE, MobileOrderEditFragment.instance.findFloorFragment().getView().getBackground().getOpacity());
    }

    @Test
    public void aStudentCountRetypedAfterARefusedDigitTakesTheNewDigit() {
        // a restaurant in the Philippines, as the sync keeps its country
        TabletSession.sql("UPDATE National SET Language = 'tl-PH'");
        vn.com.cyretro.qlnh.controller.PermissionManager.getInstance().reset();
        View edit = screen();
        // 4 guests, 1 of them a student
        edit.findViewById(R.id.tvPeople).performClick();
        MobileSession.settle();
        // keypad() finds the dialog tagged for the Philippines keypad, which the tl-PH country set
        // above leads to.
        View pad = keypad();
        // Key 4 for guests, then the student tab, key 1 and accept: 4 guests, 1 of them a student.
        for (int id : new int[]{R.id.btnKey4, R.id.layoutStudent, R.id.btnKey1, R.id.dialog_key_btnAccept}) {
            pad.findViewById(id).performClick();
            MobileSession.settle();
        }
        // the keypad again: on the student tab 5 is refused (more than 4 guests), then 2 is typed
        edit.findViewById(R.id.tvPeople).performClick();
        MobileSession.settle();
        pad = keypad();
        // On the student tab 5 is refused because it is more than the 4 guests.
        for (int id : new int[]{R.id.layoutStudent, R.id.btnKey5}) {
            pad.findViewById(id).performClick();
            MobileSession.settle();
        }
        assertEquals(activity.getString(R.string.warning_number_student), TabletSession.lastMessage());
        pad.findViewById(R.id.btnKey2).performClick();
        MobileSession.settle();
        // After the refused 5, typing 2 gives 2 and not 52: the refused digit was not kept in the
        // value.
        assertEquals("2", ((TextView) pad.findViewById(R.id.tv_value)).getText().toString());
        // The student count is shown out of the guests: 2 of 4 gives 2/4.
        assertEquals("2/4", ((TextView) pad.findViewById(R.id.tvNumberStudent)).getText().toString());
    }

    /**
     * Looks for the keypad dialog in the AddOrderFragmentMobile page's child manager; it returns
     * null when no such page is hosted.
     */
    private View keypad() {
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getChildFragmentManager().getFragments()) {
            if (page instanceof AddOrderFragmentMobile) {
                return ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("MobileKeyboardNumberPersonPhilippines")).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * A depth-first search: a view that is a ListView is returned at once; otherwise each child of
     * a ViewGroup is searched in order, and null means none was found.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void touch(int x, int y, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with meta state 0; callers must
        // send a DOWN before MOVE and UP events so the views see a whole gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched, so it is not used
        // again.
        event.recycle();
    }
}
