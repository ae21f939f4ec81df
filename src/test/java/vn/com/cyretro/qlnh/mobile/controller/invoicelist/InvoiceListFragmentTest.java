package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.time.OffsetDateTime;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.sync.CloudSession;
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

    /** In the Philippines the list is the server's: the invoices of the day that devices paid through it, not older ones. */
    @Test
    public void aPhilippineRestaurantListsTheDaysInvoicesFromItsServer() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            MobileSession.login();
            RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
            CachedPreferences.getInstance().putBoolean(AppConfig.orderCacheKey, true);
            CachedPreferences.getInstance().putInt("Cache_LoginType", 0);
            CachedPreferences.getInstance().putString("Cache_CompanyCode_Offline", cloud.address());
            AppController.loadUserRole();
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("UPDATE National SET Language = 'tl-PH'");
            PermissionManager.getInstance().reset();
            MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL(
                    "INSERT INTO DBOption (DBOptionID, OptionID, OptionValue, BranchID) VALUES ('o1', 'StartTimeAsInt', '0', ?)",
                    new Object[]{MobileSession.BRANCH_ID});
            for (String[] paid : new String[][]{{"r1", "000001", "0"}, {"r2", "000002", "0"}, {"r0", "000000", "2"}}) {
                JsonObject invoice = new JsonObject();
                invoice.addProperty("RefID", paid[0]);
                invoice.addProperty("RefNo", paid[1]);
                invoice.addProperty("BranchID", MobileSession.BRANCH_ID);
                invoice.addProperty("EmployeeID", MobileSession.USER_ID);
                invoice.addProperty("PaymentStatus", 3);
                invoice.addProperty("TotalAmount", 50);
                invoice.addProperty("RefDate", OffsetDateTime.now().withNano(0).minusDays(Integer.parseInt(paid[2])).toString());
                cloud.put("SAInvoice", "RefID", invoice);
            }

            InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().visible().get();
            RecyclerView invoices = activity.findViewById(R.id.rcvSAInvoice);
            CloudSession.await(() -> { MobileSession.settle(); return invoices.getAdapter() != null && invoices.getAdapter().getItemCount() > 0; });
            assertEquals(2, invoices.getAdapter().getItemCount());
        } finally {
            cloud.stop();
            PermissionManager.getInstance().reset();
        }
    }
}
