package vn.com.cyretro.qlnh.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnh.DrawnScreen.assertOnScreen;
import static vn.com.cyretro.qlnh.DrawnScreen.draw;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;

/**
 * The order, payment and take-money screens of a tablet, drawn to target/screens/: the menu, the
 * order's lines, the totals, the keypad and the screen's buttons each get room on the screen; a
 * second order opens after the first is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderAndPaymentScreensTest {

    @Test
    public void orderAndPaymentScreensShowTheMenuTheLinesAndTheButtons() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity main = TabletSession.startMain();
        MapContainerFragment mapPage = main.getPagerAdapter();
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment order = mapPage.getAddOrderFragment();
        View screen = order.getView();
        RecyclerView menu = screen.findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(0).itemView);
        View root = main.getWindow().getDecorView();
        draw(root, "order");
        assertOnScreen(menu.getChildAt(0));
        assertOnScreen(((RecyclerView) screen.findViewById(R.id.rvOrderDetail)).getChildAt(0));
        // the line's unit reads as an aside to its name
        assertEquals("Tra da (Coc)", ((TextView) ((RecyclerView) screen.findViewById(R.id.rvOrderDetail)).getChildAt(0)
                .findViewById(R.id.item_detail_bill_txtName)).getText().toString());
        for (int id : new int[]{R.id.viewBtnSave, R.id.viewBtnSendKitchen, R.id.viewBtnPayment, R.id.viewBtnCancel}) {
            assertOnScreen(screen.findViewById(id));
        }

        // saved, the order is paid from the list of orders: the payment screen opens on it
        TabletSession.click(screen.findViewById(R.id.viewBtnSave));
        String orderId = TabletSession.value("SELECT RefID FROM DinningTableReference WHERE MapObjectID = 't1'");

        // a second order, on B2, opens in the same session
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t2"));
        assertTrue(mapPage.getAddOrderFragment().isVisible());
        assertTrue(((TextView) mapPage.getAddOrderFragment().getView().findViewById(R.id.tvTableName)).getText().toString().endsWith("B2"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().visible().get();
        TabletSession.idle();
        root = payment.getWindow().getDecorView();
        // the payment options (customer, card, promotions) open beside the lines
        TabletSession.click(root.findViewById(R.id.imgShowPaymentOption));
        draw(root, "payment");
        assertOnScreen(root.findViewById(R.id.recyclerPromotion));
        assertOnScreen(((RecyclerView) root.findViewById(R.id.recyclerOrderDetail)).getChildAt(0));
        for (int id : new int[]{R.id.btnTakeMoney, R.id.tvTotalAmount, R.id.tvVoucher}) {
            assertOnScreen(root.findViewById(id));
        }

        // take money: its keypad, what is owed, the payment methods and the change, and its buttons
        PaymentFragment paymentScreen = (PaymentFragment) payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        TabletSession.click(root.findViewById(R.id.btnTakeMoney));
        root = ((DialogFragment) paymentScreen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog")).getDialog().getWindow().getDecorView();
        draw(root, "take-money");
        for (int id : new int[]{R.id.dialog_key_btnKey7, R.id.dialog_key_btnKeyClear, R.id.dialog_key_btnKeyBack, R.id.tvLabelTotalAmount,
                R.id.rcv_payments, R.id.rcv_payments_details, R.id.tv_money_return, R.id.btnFinish, R.id.btnCancel}) {
            assertOnScreen(root.findViewById(id));
        }
    }
}
