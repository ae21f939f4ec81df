package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.view.MISAEditText;

/**
 * A phone order for a customer added from its customer field, sent to the kitchen by the Send that
 * a new order's page shows at a restaurant with a kitchen: the order is saved sent, with its
 * customer (the page is drawn to target/screens/phone-order.png). (A class of its own: the send
 * saves in a transaction, which a second test's application in the same JVM would meet on another
 * connection.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendOrderWithCustomerMobileTest {

    @Test
    public void anOrderSentToTheKitchenKeepsItsCustomer() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        vn.com.cyretro.qlnh.controller.MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                "INSERT INTO Kitchen (KitchenID, KitchenName, BranchID, KitchenType) VALUES ('k1', 'Kitchen', ?, 0)", new Object[]{MobileSession.BRANCH_ID});
        MobileTabMainActivity activity = MobileSession.startMainScreen();
        activity.findViewById(R.id.btn_add_order).performClick();
        MobileSession.settle();
        View edit = screen(activity);

        edit.findViewById(R.id.tvCustomer).performClick();
        Intent addCustomer = shadowOf(activity).getNextStartedActivity();
        AddCustomerActivityMobile form = Robolectric.buildActivity(AddCustomerActivityMobile.class, addCustomer).setup().visible().get();
        ((MISAEditText) form.findViewById(R.id.edt_customer_name)).setText("Lan");
        ((MISAEditText) form.findViewById(R.id.edt_phone_number)).setText("0901234567");
        form.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();
        shadowOf(activity).receiveResult(addCustomer, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        MobileSession.settle();
        ((RecyclerView) edit.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.layoutMain).performClick();
        MobileSession.settle();
        edit.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();

        // Send to the kitchen asks for the table first, then sends and saves the order.
        DrawnScreen.draw(activity.getWindow().getDecorView(), "phone-order");
        // the page's total, in the bar with Summary (each line holds a tvTotal of its own)
        assertEquals(activity.getString(R.string.create_order_label_total_money_with_number, "50,000"),
                ((TextView) ((ViewGroup) edit.findViewById(R.id.ivTB).getParent()).findViewById(R.id.tvTotal)).getText().toString());
        DrawnScreen.tap(edit.findViewById(R.id.ivSendBar));
        MobileSession.settle();
        View picker = screen(activity);
        ((RecyclerView) picker.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        MobileSession.settle();
        picker.findViewById(R.id.btnOk).performClick();
        MobileSession.settle();

        assertEquals(2, OrderDetailDB.getInstance().getAll("SELECT * FROM OrderDetail").get(0).getOrderDetailStatus());
        assertEquals("Lan", OrderDB.getInstance().getAll("SELECT * FROM [Order]").get(0).getCustomerName());
    }

    private static View screen(MobileTabMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
    }
}
