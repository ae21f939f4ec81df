package vn.com.cyretro.qlnh.module.handoverorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.CloudSession;
import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.module.ModuleSession;

/**
 * Handing open orders over to another employee, on the tablet screen: on the device, or at the
 * restaurant's server where the branch's options have orders saved through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandOverOrderTest {

    /** Selected by a finger on its tick; Chi Mai chosen by a finger among two employees stays chosen through a search. */
    @Test
    public void selectedOrderGoesToTheChosenEmployee() throws Exception {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        ModuleSession.login();
        ModuleSession.orderWithPhoAndTea("o1");
        ModuleSession.insert("Employee", "EmployeeID", "e2", "FullName", "Binh", "UserID", "u2");
        ModuleSession.insert("MSC_UserJoinRole", "RoleID", "r", "UserID", "u2", "BranchID", ModuleSession.BRANCH_ID);
        ModuleSession.insert("Employee", "EmployeeID", "e3", "FullName", "Chi Mai", "UserID", "u3");
        ModuleSession.insert("MSC_UserJoinRole", "RoleID", "r", "UserID", "u3", "BranchID", ModuleSession.BRANCH_ID);
        handOverTheOrderToTheOtherEmployee(true, "Chi Mai");

        try (Cursor c = MSDBManager.getSingleton().getDatabase().rawQuery("SELECT EmployeeID, EmployeeName FROM [Order] WHERE OrderID = 'o1'", null)) {
            c.moveToFirst();
            assertEquals("e3", c.getString(0));
            assertEquals("Chi Mai", c.getString(1));
        }
    }

    @Test
    @Config(application = FreshApplication.class)
    public void withOrdersSavedAtTheServerTheHandOverIsMadeThere() throws Exception {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-xlarge-land-mdpi");
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CloudSession.option(cloud, "AllowSaveAndPrintOrderMobile");
            CloudSession.option(cloud, "IsAllowMutilServeDishNew");
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);
            TabletSession.startMain(); // the main screen reads the options, and its menu opens the hand-over
            ModuleSession.insert("Employee", "EmployeeID", "e2", "FullName", "Binh", "UserID", "u2");
            ModuleSession.insert("MSC_UserJoinRole", "RoleID", "r", "UserID", "u2", "BranchID", cloud.getBranchId());
            handOverTheOrderToTheOtherEmployee(false, "Binh");
            CloudSession.await(() -> { ShadowLooper.idleMainLooper(); return "e2".equals(TabletSession.value("SELECT EmployeeID FROM [Order] WHERE OrderID = 'o1'")); });

            assertEquals("e2", cloud.rows("Order").get(0).get("EmployeeID").getAsString());
            assertEquals("Binh", cloud.rows("Order").get(0).get("EmployeeName").getAsString());
        } finally {
            cloud.stop();
        }
    }

    /** Check all (or a finger on the order's tick), Hand over, a finger on the employee's row, Accept. */
    private static void handOverTheOrderToTheOtherEmployee(boolean byTick, String name) throws Exception {
        AppConfig.screenWidth = 1280; // the screen's width as the login measured it
        FragmentActivity activity = Robolectric.buildActivity(HandOverOrderActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();

        RecyclerView orders = activity.findViewById(R.id.rcHandOver);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("Select all", ((TextView) activity.findViewById(R.id.cbCheckAll)).getText().toString());
        if (byTick) {
            TabletSession.idle(); // the list's rows come from its filter
            DrawnScreen.touch(orders.getChildAt(0).findViewById(R.id.cbCheckOrder));
            ShadowLooper.idleMainLooper();
            assertTrue(activity.findViewById(R.id.btnHandOver).isEnabled());
        } else {
            activity.findViewById(R.id.cbCheckAll).performClick();
        }
        TabletSession.idle(); // the list's filter ends on its own thread
        // with the search box empty the list shows the order that check-all selected
        assertTrue(orders.isShown());
        assertTrue(((CheckBox) orders.getChildAt(0).findViewById(R.id.cbCheckOrder)).isChecked());
        activity.findViewById(R.id.btnHandOver).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        RecyclerView employees = dialog.findViewById(R.id.rcTakeOver);
        int plain = colour(row(employees, name));
        DrawnScreen.touch(row(employees, name));
        ShadowLooper.idleMainLooper();
        // the chosen row shows its selected colour, any other keeps the plain one
        for (int i = 0; i < employees.getChildCount(); i++) {
            View row = employees.getChildAt(i);
            boolean chosen = row == row(employees, name);
            assertEquals(chosen, row.isSelected());
            assertEquals(!chosen, colour(row) == plain);
        }
        if (byTick) {
            DrawnScreen.draw(dialog, "hand_over_employees");
            // "binh" typed in the search hides the chosen Chi Mai and lists Binh unchosen; with
            // the search cleared Chi Mai shows chosen again
            DrawnScreen.type(dialog.findViewById(R.id.edSearch), "binh");
            TabletSession.idle();
            assertEquals(1, employees.getChildCount());
            assertTrue(!row(employees, "Binh").isSelected());
            DrawnScreen.touch(dialog.findViewById(R.id.imgBtnClearSearchText));
            TabletSession.idle();
            assertEquals(2, employees.getChildCount());
            assertTrue(row(employees, name).isSelected() && !row(employees, "Binh").isSelected());
        }
        DrawnScreen.touch(dialog.findViewById(R.id.btnOk));
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView employees, String name) {
        for (int i = 0; i < employees.getChildCount(); i++) {
            View row = employees.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvEmployeeName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static int colour(View row) {
        return ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
