/*
 * Tests the phone's order-list button setting. Each test logs in, switches Robolectric to phone
 * qualifiers, loads the user role and builds DisplayOrderFunctionActivityMobile. It then changes
 * the button list and presses OK. A second build of the activity reads back what was saved; the
 * tests also query the DBOption rows directly through DBOptionDB.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.adapter.OrderFunctionAdapter;
import vn.com.cyretro.qlnh.common.OrderItemTouchCallback;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;

/** The order list's button setting: a button hidden and saved stays in the list, hidden. */
@RunWith(RobolectricTestRunner.class)
public class DisplayOrderFunctionActivityMobileTest {

    @Test
    public void aHiddenButtonIsKeptInTheSetting() {
        MobileSession.login();
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        AppController.loadUserRole();
        DisplayOrderFunctionActivityMobile setting = Robolectric.buildActivity(DisplayOrderFunctionActivityMobile.class).setup().visible().get();
        RecyclerView buttons = setting.findViewById(R.id.rvDisplayOrder);
        // The row count taken before the change proves that hiding a button does not remove its
        // row.
        int count = buttons.getAdapter().getItemCount();
        ((CheckBox) buttons.getChildAt(1).findViewById(R.id.cbAction)).performClick();
        setting.findViewById(R.id.btnOk).performClick();

        // A freshly built activity reads the saved setting rather than the first activity's
        // in-memory adapter.
        setting = Robolectric.buildActivity(DisplayOrderFunctionActivityMobile.class).setup().visible().get();
        buttons = setting.findViewById(R.id.rvDisplayOrder);
        assertEquals(count, buttons.getAdapter().getItemCount());
        assertFalse(((CheckBox) buttons.getChildAt(1).findViewById(R.id.cbAction)).isChecked());
        assertTrue(((CheckBox) buttons.getChildAt(0).findViewById(R.id.cbAction)).isChecked());
        // Exactly one DBOption row must exist for the visible-buttons option after saving, so
        // saving adds no duplicate row.
        assertEquals(1, DBOptionDB.getInstance().getAll("SELECT * FROM DBOption WHERE OptionID = 'VisibleOrderFunctionInOrderListSettingOrder'").size());
    }

    @Test
    public void aButtonDraggedPastTwoRowsAtOnceIsSavedWhereItWasDropped() {
        MobileSession.login();
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        AppController.loadUserRole();
        DisplayOrderFunctionActivityMobile setting = Robolectric.buildActivity(DisplayOrderFunctionActivityMobile.class).setup().visible().get();
        RecyclerView buttons = setting.findViewById(R.id.rvDisplayOrder);
        OrderFunctionAdapter adapter = (OrderFunctionAdapter) buttons.getAdapter();
        // The button ids in their displayed order, split on ';', taken before the move.
        String[] ids = adapter.getIdsString().split(";");

        // a fast drag: the touch helper reports the first row's move straight onto the third
        new OrderItemTouchCallback(adapter).onMove(buttons, buttons.findViewHolderForAdapterPosition(0), buttons.findViewHolderForAdapterPosition(2));
        // OK saves the adapter's order as the callback's onMove left it.
        setting.findViewById(R.id.btnOk).performClick();

        // Moving row 0 straight onto row 2 shifts rows 1 and 2 up one place: for ids A;B;C the
        // head becomes B;C;A. Only that three-id prefix is compared.
        String expected = ids[1] + ";" + ids[2] + ";" + ids[0];
        assertEquals(expected, adapter.getIdsString().substring(0, expected.length()));
        setting = Robolectric.buildActivity(DisplayOrderFunctionActivityMobile.class).setup().visible().get();
        // The rebuilt activity must show the same id string, proving the dropped order was stored.
        assertEquals(adapter.getIdsString(), ((OrderFunctionAdapter) ((RecyclerView) setting.findViewById(R.id.rvDisplayOrder)).getAdapter()).getIdsString());
    }

    @Test
    public void aStoredListOfTwoButtonsGetsItsSendButton() {
        MobileSession.login();
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        AppController.loadUserRole();
        DisplayOrderFunctionActivityMobile setting = Robolectric.buildActivity(DisplayOrderFunctionActivityMobile.class).setup().visible().get();
        // A first save, so that the UPDATE below finds option rows to change.
        setting.findViewById(R.id.btnOk).performClick();
        // the list the back office keeps: Serve and Check out, no Send to kitchen
        TabletSession.sql("UPDATE DBOption SET OptionValue = '15;4' WHERE OptionID IN ('OrderFunctionSettingOrder', 'OrderFunctionSettingCashier')");

        // Rebuilt after the stored value in both options became '15;4'.
        setting = Robolectric.buildActivity(DisplayOrderFunctionActivityMobile.class).setup().visible().get();
        String ids = ((OrderFunctionAdapter) ((RecyclerView) setting.findViewById(R.id.rvDisplayOrder)).getAdapter()).getIdsString();
        // Opening the setting appends 6 after the stored two ids; the full string is the failure
        // message.
        assertTrue(ids, ids.endsWith("15;4;6"));
        // The first matching option row already holds the appended list, so opening the setting
        // also writes the change back.
        assertEquals("15;4;6", DBOptionDB.getInstance().getAll("SELECT * FROM DBOption WHERE OptionID IN ('OrderFunctionSettingOrder', 'OrderFunctionSettingCashier')").get(0).getOptionValue());
    }
}
