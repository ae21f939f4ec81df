package secondscreen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.MediaType;
import vn.com.cyretro.qlnh.object.CacheSecondScreen;

/** The customer display shows the lines and the total of the order being paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCustomerDisplayTest {

    @Test
    public void paymentScreenShowsItsLinesOnTheCustomerDisplay() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        CacheSecondScreen setting = new CacheSecondScreen();
        setting.setUsingSecondScreen(true);
        setting.setDisplayType(MediaType.IMG);
        CommonUtils.saveSecondScreen(setting);
        CustomerDisplayManagerTest.addCustomerDisplay();
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID, CreatedDate)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 105000, 1, datetime('now'), 'B1', 'e1', datetime('now'))");
        TabletSession.sql("INSERT INTO OrderDetail (OrderDetailID, OrderID, ItemID, ItemName, UnitName, Quantity, UnitPrice, Amount, OrderDetailStatus, InventoryItemType, EditMode, SortOrder)"
                + " VALUES ('d1', 'o1', 'i1', 'Pho bo', 'Bat', 2, 50000, 100000, 2, 1, 1, 1), ('d2', 'o1', 'i2', 'Tra da', 'Coc', 1, 5000, 5000, 2, 5, 1, 2)");

        Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("order_id", "o1")).setup().visible();
        TabletSession.idle();

        CustomerDisplayPresentation screen = CustomerDisplayManager.presentation;
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rvOrderDetail)).getAdapter().getItemCount());
        assertEquals("105,000", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());
        CustomerDisplayManager.presentation = null;
    }
}
