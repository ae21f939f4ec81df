package libraries.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.Order;

/**
 * How the DAL binds values to a procedure and reports what it could not run.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDALTest {

    private IDAL dal;

    @Before
    public void freshDatabase() throws Exception {
        TestDatabase.fresh();
        dal = MyApplication.getInstance().getDefaultDal();
    }

    @Test
    public void refusesAValueListOfAnotherLengthThanTheParameters() throws Exception {
        assertFalse(dal.excuteNonQuery("dbo.Proc_UpdateOrderDetailAfterPrintWhenCancelOrder", Collections.<String>emptyList()));
        try {
            dal.excuteDataTable("dbo.Proc_GetOrderByOrderID", Arrays.asList("a", "b"), Order.class);
            fail();
        } catch (Exception expected) {
            // the procedure takes one value
        }
    }

    @Test
    public void bindsNullFieldsAsSqlNullAndReportsAFailedStatement() throws Exception {
        OrderBase order = new OrderBase();
        order.setOrderID("order-1");
        assertTrue(dal.insert(order));
        try (Cursor cursor = MSDBManager.getSingleton().getDatabase()
                .rawQuery("SELECT OrderNo IS NULL FROM [Order] WHERE OrderID = ?", new String[]{"order-1"})) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
        // the same key again breaks the primary key
        assertFalse(dal.insert(order));
    }
}
