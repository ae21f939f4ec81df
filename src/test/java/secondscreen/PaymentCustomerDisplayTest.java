/*
 * Turns on the customer display through the Settings screen by touches and puts an order with two
 * lines into the device's tables by SQL. It then opens PaymentActivity on that order and reads the
 * presentation's views: its list, its total, and the change after cash is taken through the Take
 * money dialog's keypad. Both screens are drawn to images, and the controls and labels are checked
 * to lie where they can be seen.
 */
package secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * The customer display, turned on in Settings by finger, shows the lines and the total of the order
 * being paid, and the change of the cash that Take money is handed, each beside its word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class PaymentCustomerDisplayTest {

    @Test
    public void paymentScreenShowsItsLinesOnTheCustomerDisplay() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        // The presentation display is added before any screen is built, so it exists when Settings
        // turns the feature on and when the payment screen opens.
        CustomerDisplayManagerTest.addCustomerDisplay();
        // turned on by finger: Settings, the Customer display row, the page's switch, then Pictures
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        DrawnScreen.touch(settings.findViewById(R.id.tvSettingSecondScreen));
        // Idles after the Customer display page is opened, so its switch and choices exist before
        // they are touched.
        TabletSession.idle();
        DrawnScreen.touch(settings.findViewById(R.id.swUsingSecondScreen));
        DrawnScreen.touch(settings.findViewById(R.id.lnImg));
        TabletSession.idle();
        DrawnScreen.draw(settings.getWindow().getDecorView(), "customer-display-setting");
        for (int id : new int[]{R.id.sw, R.id.edtOrder, R.id.edtPayment, R.id.lnLogo, R.id.lnImg, R.id.lnVid,
                R.id.rlChooseLibrary, R.id.img, R.id.tvFormat, R.id.tvMax5Img, R.id.rvContent}) {
            DrawnScreen.assertOnScreen(settings.findViewById(id));
        }
        // Touching the Pictures row leaves its radio button checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.rbImg)).isChecked());
        settings.finish();
        // The order's TotalAmount of 105000 equals the two lines below, 100000 + 5000, and its
        // OrderID o1 is the one passed to PaymentActivity.
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i1', 'Pho bo', 'Bat', 2, 50000, 100000, 2, 1, 1, 1), ('d2', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 2)");

        // The order_id extra selects the order that the payment screen loads and the display then
        // shows.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("order_id", "o1")).setup().visible().get();
        TabletSession.idle();

        CustomerDisplayPresentation screen = CustomerDisplayManager.presentation;
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rvOrderDetail)).getAdapter().getItemCount());
        // The total read from the display matches the order's 105000, formatted with a comma.
        assertEquals("105,000", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());

        // 200,000 in cash for 105,000: the display shows the change
        Fragment paymentScreen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.click(paymentScreen.getView().findViewById(R.id.btnTakeMoney));
        // The dialog is found by its tag in the payment fragment's child fragment manager, where
        // the Take money click left it.
        Dialog takeMoney = ((DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog();
        // Keys 2, 0, 0 and 000 build 2, 20, 200 and then 200000.
        for (int key : new int[]{R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            TabletSession.click(takeMoney.findViewById(key));
        }
        // The first row of the dialog's payment list is touched; only after it is the display's
        // change read.
        TabletSession.click(((RecyclerView) takeMoney.findViewById(R.id.rcv_payments)).getChildAt(0).findViewById(R.id.rl_root_view));
        TextView change = screen.findViewById(R.id.tvReturnAmount);
        // The change is the cash minus the total: 200000 - 105000 = 95000.
        assertEquals("95,000", change.getText().toString());
        TabletSession.idle();
        View display = screen.getWindow().getDecorView();
        DrawnScreen.draw(display, "customer-display-change");
        DrawnScreen.assertOnScreen(change);
        // The label is the first child of the change's parent, so the word and the amount sit in
        // one container.
        assertEquals(payment.getString(R.string.common_label_change), ((TextView) ((ViewGroup) change.getParent()).getChildAt(0)).getText().toString());
        // a line's name, quantity and price in one row
        View line = ((RecyclerView) screen.findViewById(R.id.rvOrderDetail)).getChildAt(0);
        // Equal tops for the name and the price put them on one row of the line's layout.
        assertEquals(line.findViewById(R.id.tvItemName).getTop(), line.findViewById(R.id.tvPrice).getTop());
        // Clears the static presentation so that later tests do not reuse it.
        CustomerDisplayManager.presentation = null;
    }
}
