/*
 * Runs IDAL calls against a fresh test database. It checks a value list whose length differs from
 * a procedure's parameters, null fields bound on insert, and false returned for statements that
 * break a primary key. It also checks one procedure called from two threads at once, which must
 * keep each caller's values apart.
 */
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
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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

    /**
     * Runs before each test, so each one starts on the database that TestDatabase.fresh builds and
     * on the DAL the application hands out for it.
     */
    @Before
    public void freshDatabase() throws Exception {
        TestDatabase.fresh();
        dal = MyApplication.getInstance().getDefaultDal();
    }

    @Test
    public void refusesAValueListOfAnotherLengthThanTheParameters() throws Exception {
        // With no values for a procedure that takes parameters, excuteNonQuery returns false
        // rather than throwing, while excuteDataTable below throws. The two calls report the same
        // kind of mismatch differently.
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
        // Only OrderID was set, so the row's OrderNo must be stored as SQL NULL, for which "IS
        // NULL" yields 1.
        try (Cursor cursor = MSDBManager.getSingleton().getDatabase()
                .rawQuery("SELECT OrderNo IS NULL FROM [Order] WHERE OrderID = ?", new String[]{"order-1"})) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
        // the same key again breaks the primary key
        assertFalse(dal.insert(order));
    }

    @Test
    public void aValueListRunWithoutCallbackReportsAFailedStatement() throws Exception {
        // The first insert for employee-1 succeeds; the same single value a second time makes
        // excuteNonQuery return false instead of throwing.
        assertTrue(dal.excuteNonQuery("dbo.Proc_InsertAccessTime", Collections.singletonList("employee-1")));
        // the same employee again breaks the primary key
        assertFalse(dal.excuteNonQuery("dbo.Proc_InsertAccessTime", Collections.singletonList("employee-1")));
    }

    @Test
    public void aProcedureRunOnTwoThreadsAtOnceReadsEachCallersOwnValues() throws Exception {
        // The day pages of the booking calendar load the same procedure at once, each for its day.
        for (String id : new String[]{"order-a", "order-b"}) {
            OrderBase order = new OrderBase();
            order.setOrderID(id);
            assertTrue(dal.insert(order));
        }
        // Counts mismatches and exceptions from both threads; the atomic counter lets both of them
        // increment it without a lock.
        AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            String id = t == 0 ? "order-a" : "order-b";
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 300; i++) {
                    try {
                        List<OrderBase> found = dal.excuteDataTable("dbo.Proc_GetOrderByOrderID", Collections.singletonList(id), OrderBase.class);
                        // A result counts as wrong unless it holds exactly one row whose OrderID
                        // is this thread's own id, so a read that picked up the other thread's
                        // value shows up here.
                        if (found.size() != 1 || !id.equals(found.get(0).getOrderID())) {
                            wrong.incrementAndGet();
                        }
                    } catch (Exception ex) {
                        wrong.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        // Both threads are joined before the count is read, so all 600 calls (2 threads, 300 each)
        // are counted.
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }
}
