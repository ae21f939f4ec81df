package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;

/**
 * A served table's dialog on the tablet, against the restaurant's server: Send to kitchen sends the
 * order's new lines, and the server keeps them as sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class ServingDialogTest {

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sendToKitchenFromTheTableDialogIsSavedOnTheServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            DiagramFragment map = TabletSession.startMain().getPagerAdapter().getMapFragment();
            String t1 = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
            TabletSession.click(TabletSession.findTagged(map.getView(), R.id.view_key_mapobject_id, t1));
            ServingDialog serving = (ServingDialog) map.getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
            assertEquals("Table T1", ((TextView) serving.getDialog().findViewById(R.id.tv_dialog_title)).getText().toString());

            // drawn, each action is a button with its word (Send, Pay, ...) on the dialog
            View dialog = serving.getDialog().getWindow().getDecorView();
            DrawnScreen.draw(dialog, "serving");
            DrawnScreen.assertOnScreen(find(dialog, OrderButtonViewLayout.class).kitchenBarButton.iconView);
            TabletSession.click(find(dialog, OrderButtonViewLayout.class).kitchenBarButton);
            CloudSession.await(() -> map.getString(R.string.reprint_kitchen_label_send_kitchenbar_success).equals(TabletSession.lastMessage()));

            for (JsonObject line : cloud.rows("OrderDetail")) {
                assertEquals(OrderDetailStatus.SENT.getValue(), line.get("OrderDetailStatus").getAsInt());
            }
            assertEquals("2,2", TabletSession.value("SELECT group_concat(OrderDetailStatus) FROM OrderDetail WHERE OrderID = 'o1'"));
        } finally {
            cloud.stop();
        }
    }
}
