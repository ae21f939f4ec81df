/*
 * Two tests open table t1's order screen on the tablet, add the first menu item as a line, tap
 * that line's quantity to open the keypad and press keys. The keypad is found in the order
 * fragment's child fragment manager under KeyboardQuantityDialog's simple name. Accept writes the
 * typed value into the line and Save stores the order, so the SQL checks read the saved
 * OrderDetail and Order rows. The second test sets two quantity decimal digits before opening the
 * table so that a fractional quantity can be typed.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;

/**
 * The number keypad: a line's quantity tapped on the order screen opens it, the keys 1, 2 and 0
 * type 120, and Accept puts the number on the line the order saves.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardGeneralDialogTest {

    @Test
    public void keysTypeTheQuantityOfALine() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MapContainerFragment mapPage = TabletSession.startMain().getPagerAdapter();
        // Table t1 is found on the map through the view tag that holds its map object ID.
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment order = mapPage.getAddOrderFragment();
        RecyclerView menu = order.getView().findViewById(R.id.frag_order_recycleview_product);
        // Adapter position 0 is the item saved as Tra da, the name the queries below look up.
        TabletSession.click(menu.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView lines = order.getView().findViewById(R.id.rvOrderDetail);
        TabletSession.click(lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtQuantity));

        // The fragment stored under KeyboardQuantityDialog's tag is cast to KeyboardGeneralDialog
        // before its view is read.
        KeyboardGeneralDialog keypad = (KeyboardGeneralDialog) order.getChildFragmentManager()
                .findFragmentByTag(KeyboardQuantityDialog.class.getSimpleName());
        View keys = keypad.getView();
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0}) {
            TabletSession.click(keys.findViewById(key));
        }
        // The keys append digits left to right: 1, then 12, then 120.
        assertEquals("120", ((android.widget.TextView) keys.findViewById(R.id.dialog_key_txtMoney)).getText().toString());
        TabletSession.click(keys.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(order.getView().findViewById(R.id.viewBtnSave));

        assertEquals(120, Double.parseDouble(TabletSession.value("SELECT Quantity FROM OrderDetail WHERE ItemName = 'Tra da'")), 0);
        // The order total of 600,000 is 120 times 5,000, the unit amount this total implies for
        // the single line.
        assertEquals(600000, Double.parseDouble(TabletSession.value("SELECT TotalAmount FROM [Order]")), 0);
    }

    /** Backspace at the end of 1.5+20 leaves 1.5+2, whose sum 3.5 becomes the line's quantity. */
    @Test
    public void backspaceKeepsTheOperandsAfterADecimal() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MapContainerFragment mapPage = TabletSession.startMain().getPagerAdapter();
        // This is set after the main screen starts but before the table and keypad are opened; the
        // keys below then type a fractional quantity.
        CommonUtils.dbOptionValues.setQuantityDecimalDigits(2);
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment order = mapPage.getAddOrderFragment();
        RecyclerView menu = order.getView().findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView lines = order.getView().findViewById(R.id.rvOrderDetail);
        TabletSession.click(lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtQuantity));

        View keys = order.getChildFragmentManager().findFragmentByTag(KeyboardQuantityDialog.class.getSimpleName()).getView();
        // The comma key inserts the locale's decimal separator, which is why the expected text is
        // built from decimalFormatSymbols rather than written with a fixed character.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKeyComma, R.id.dialog_key_btnKey5, R.id.tv_key_plus,
                R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKeyBack}) {
            TabletSession.click(keys.findViewById(key));
        }
        assertEquals("1" + CommonUtils.decimalFormatSymbols.getDecimalSeparator() + "5+2",
                ((android.widget.TextView) keys.findViewById(R.id.dialog_key_txtMoney)).getText().toString());
        TabletSession.click(keys.findViewById(R.id.dialog_key_btnAccept));
        TabletSession.click(order.getView().findViewById(R.id.viewBtnSave));

        // The saved quantity is the sum of the expression, not its typed text.
        assertEquals(3.5, Double.parseDouble(TabletSession.value("SELECT Quantity FROM OrderDetail WHERE ItemName = 'Tra da'")), 0);
    }
}
