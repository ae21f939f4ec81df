package vn.com.cyretro.qlnh.module.orderonline;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.orderonline.tablet.OrderOnlineManagementActivity;

/** The online-order screen on a phone: the confirmed tab lists the branch's online orders still open. */
@RunWith(RobolectricTestRunner.class)
public class OrderOnlineListTest {

    @Test
    public void confirmedTabListsOnlyOpenOnlineOrders() {
        RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp-normal-port-xhdpi");
        ModuleSession.login();
        ModuleSession.insert("Order", "OrderID", "o1", "OrderNo", "A1", "OrderOnlineID", "w1", "OrderStatus", 1,
                "OrderType", 3, "BranchID", ModuleSession.BRANCH_ID, "TotalAmount", 50, "DeliveryAmount", 10);
        ModuleSession.insert("Order", "OrderID", "o2", "OrderNo", "A2", "OrderOnlineID", "w2", "OrderStatus", 4,
                "OrderType", 3, "BranchID", ModuleSession.BRANCH_ID, "TotalAmount", 70);
        ModuleSession.insert("Order", "OrderID", "o3", "OrderNo", "A3", "OrderStatus", 1,
                "OrderType", 1, "BranchID", ModuleSession.BRANCH_ID, "TotalAmount", 90);
        FragmentActivity activity = Robolectric.buildActivity(OrderOnlineManagementActivity.class,
                OrderOnlineManagementActivity.newIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        RecyclerView list = pager.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
    }
}
