package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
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

    /**
     * Cancel order on the table dialog, for an order with no printed bill and the manager's
     * confirmation of a cancel off: the cashier cancels it with a reason, asked for no login.
     */
    @Test
    public void theCashierCancelsAPlainOrderWithAReasonAndNoLogin() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            cancelT1(cloud);
            cancelWithAReason();
        } finally {
            cloud.stop();
        }
    }

    /**
     * With the manager's confirmation of a cancel on, the cashier's Cancel order asks for a
     * manager's login; the manager's account typed in it (the password hidden) opens the reason.
     */
    @Test
    public void withTheOptionOnTheManagersLoginCompletesTheCancel() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.option(cloud, "ConfirmAdminWhenCancelOrder");
            JsonObject manager = new JsonObject();
            manager.addProperty("UserName", "binh");
            manager.addProperty("Password", "binh@123");
            manager.addProperty("EmployeeID", "e2");
            manager.addProperty("ListRole", "2");
            manager.addProperty("BranchID", cloud.getBranchId());
            cloud.put("User", "UserName", manager);
            cancelT1(cloud);
            View login = TableDialog.topWindow();
            assertEquals("Login to delete order", ((TextView) login.findViewById(R.id.tv_dialog_title)).getText().toString());
            EditText password = login.findViewById(R.id.txt_password);
            DrawnScreen.type(login.findViewById(R.id.txt_username), "binh");
            DrawnScreen.type(password, "binh@123");
            ShadowLooper.idleMainLooper();
            DrawnScreen.draw(login, "manager-login");
            assertEquals("binh@123", password.getText().toString());
            assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022", password.getLayout().getText().toString());
            DrawnScreen.touch(login.findViewById(R.id.dialog_key_btnAccept));
            CloudSession.await(() -> !login.isAttachedToWindow());
            TabletSession.idle();
            cancelWithAReason();
        } finally {
            cloud.stop();
        }
    }

    /** The cashier's session with order o1 on T1 and the reason "Guest left"; the table dialog's Cancel order tapped. */
    private static void cancelT1(CloudStandIn cloud) throws Exception {
        CloudSession.order(cloud, "o1", "000001", "T1");
        JsonObject reason = new JsonObject();
        reason.addProperty("CancelReasonID", "r1");
        reason.addProperty("CancelReasonName", "Guest left");
        reason.addProperty("TypeCancelReason", 2);
        reason.addProperty("BranchID", cloud.getBranchId());
        cloud.put("CancelReason", "CancelReasonID", reason);
        CloudSession.startApp(cloud);
        MapContainerFragment mapPage = TabletSession.startMain().getPagerAdapter();
        String t1 = TabletSession.value("SELECT MapObjectID FROM MapObject WHERE MapObjectName = 'T1'");
        TableDialog.pick(TableDialog.open(mapPage, t1), OrderButtonType.CANCEL_ORDER);
    }

    /** On the reason dialog on top, the first reason and Accept, by finger; o1 is then cancelled with it. */
    private static void cancelWithAReason() throws Exception {
        View dialog = TableDialog.topWindow();
        ListView reasons = dialog.findViewById(R.id.dialog_question_delete_order_listview);
        DrawnScreen.touch(reasons.getChildAt(0));
        DrawnScreen.touch(dialog.findViewById(R.id.dialog_key_btnAccept));
        CloudSession.await(() -> "5".equals(TabletSession.value("SELECT OrderStatus FROM [Order] WHERE OrderID = 'o1'")));
        assertEquals("Guest left", TabletSession.value("SELECT CancelReasonName FROM [Order] WHERE OrderID = 'o1'"));
    }
}
