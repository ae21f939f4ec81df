package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.OrderFirstFragment;

/**
 * Booking calendar shown on its own screen. Unlike ReservationActivity it works with the branch
 * parameters of MainActivity, which ReversationDayFragment reads when hosted here.
 */
public class ReversationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The calendar is hosted where OrderFirstFragment.replaceFragment looks for it, so a
        // booking's order opens over it (the calendar hidden) and Back returns to it.
        root.setId(R.id.frag_order_first_root);
        setContentView(root);
        try {
            if (MainActivity.commonParam == null) {
                MainActivity.loadCommonParam();
            }
            if (savedInstanceState == null) {
                // OrderFirstFragment holds the calendar and opens a booking's order for its day pages.
                getSupportFragmentManager().beginTransaction()
                        .replace(root.getId(), OrderFirstFragment.newInstance(false),
                                OrderFirstFragment.class.getSimpleName())
                        .commit();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
