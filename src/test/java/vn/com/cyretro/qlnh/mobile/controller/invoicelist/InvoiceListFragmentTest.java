package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;

/** An admin on the phone opens the invoice list and sees the day's invoices, whoever made them. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListFragmentTest {

    @Test
    public void anAdminSeesEveryInvoiceOfTheDay() {
        MobileSession.login();
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        CachedPreferences.getInstance().putBoolean(AppConfig.orderCacheKey, true); // as a login leaves it
        AppController.loadUserRole();
        // The day's trade starts at midnight (minutes since midnight, as the sync stores it).
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                "INSERT INTO DBOption (DBOptionID, OptionID, OptionValue, BranchID) VALUES ('o1', 'StartTimeAsInt', '0', ?)",
                new Object[]{MobileSession.BRANCH_ID});
        for (String[] row : new String[][]{{"r1", "HD01", MobileSession.USER_ID}, {"r2", "HD02", "e-waiter"}}) {
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                    "INSERT INTO SAInvoice (RefID, RefNo, EmployeeID, BranchID, PaymentStatus, TotalAmount, OrderDate, RefDate)"
                            + " VALUES (?, ?, ?, ?, 3, 50000, strftime('%Y-%m-%d %H:%M:%S', 'now', 'localtime'), strftime('%Y-%m-%d %H:%M:%S', 'now', 'localtime'))",
                    new Object[]{row[0], row[1], row[2], MobileSession.BRANCH_ID});
        }

        InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
        MobileSession.settle();

        RecyclerView invoices = activity.findViewById(R.id.rcvSAInvoice);
        assertEquals(2, invoices.getAdapter().getItemCount());
    }
}
