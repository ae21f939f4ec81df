package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.dialog.ShowCaseAddOrderDialog;

/**
 * The order list's first start on the tablet: the guide over it names the add button's three
 * choices, and a tap on the dimmed layer away from them closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllOrderCashierFragmentTest {

    @Test
    public void theFirstStartGuideNamesTheChoicesAndClosesOnATapOutside() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity activity = TabletSession.startMain();
        TabletSession.click(activity.findViewById(R.id.tvTabOrder));
        AllOrderCashierFragment orderList = activity.getOrderFragmentHolder().getAllOrderCashierFragment();
        String tag = ShowCaseAddOrderDialog.class.getSimpleName();
        DialogFragment guide = (DialogFragment) orderList.getChildFragmentManager().findFragmentByTag(tag);
        View window = guide.getDialog().getWindow().getDecorView();

        int[] choices = {R.id.layout_add_order_at_restaurant, R.id.layout_add_order_delivery, R.id.layout_add_order_bring_home};
        String[] words = {activity.getString(R.string.delivery_label_dine_in), activity.getString(R.string.order_list_spn_delivery), activity.getString(R.string.order_list_spn_take_away)};
        for (int i = 0; i < choices.length; i++) {
            ViewGroup choice = window.findViewById(choices[i]);
            DrawnScreen.assertOnScreen(choice.getChildAt(0));
            DrawnScreen.assertOnScreen(choice.getChildAt(1));
            assertEquals(words[i], ((TextView) choice.getChildAt(0)).getText().toString());
        }
        DrawnScreen.draw(window, "add_order_guide");

        // a finger on the dimmed layer, at the top left, away from the choices
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 40, 40, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        TabletSession.idle();
        assertNull(orderList.getChildFragmentManager().findFragmentByTag(tag));
    }
}
