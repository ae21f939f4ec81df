/*
 * Builds tables in a new area through SQLiteMapObjectBL, gives one of them an order or a booking,
 * and reads the area back through SQLiteAreaBL to check each table's status. Each test starts on a
 * database reset by TestDatabase.fresh, and each area ID is a new UUID, so only the tables saved
 * in that test are listed.
 */
package vn.com.cyretro.qlnh.database.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.MapObjectType;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.object.MapObject;

/**
 * The table map shows a table with an open order as served and the others as free.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteAreaBLTest {

    @Before
    public void freshDatabase() throws Exception {
        // Runs before each test, so nothing opened in an earlier test keeps a connection to that
        // test's database.
        TestDatabase.fresh();
    }

    private static String saveTable(String areaID) {
        MapObject table = new MapObject();
        table.setMapObjectID(CommonUtils.generateUuid());
        table.setAreaID(areaID);
        table.setMapObjectName("B");
        table.setEMapObjectType(MapObjectType.TABLE);
        table.setEEditMode(EditMode.ADD);
        // saveMapObject reports success as a boolean, so a failed save stops the test here rather
        // than later as a missing table.
        assertTrue(SQLiteMapObjectBL.getInstance().saveMapObject(table));
        return table.getMapObjectID();
    }

    @Test
    public void tableWithAnOpenOrderIsServedAndTheOtherFree() throws Exception {
        String areaID = CommonUtils.generateUuid();
        String served = saveTable(areaID);
        String free = saveTable(areaID);
        // Uses the order helper of SQLiteOrderBLTest, which also links the order to this table
        // through a DinningTableReference row.
        SQLiteOrderBLTest.newOrder(served);

        Map<String, TableStatus2> states = new HashMap<>();
        for (MapObject table : SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(areaID)) {
            states.put(table.getMapObjectID(), table.getEStatus());
        }
        assertEquals(TableStatus2.SERVING, states.get(served));
        assertEquals(TableStatus2.EMPTY, states.get(free));
    }

    @Test
    public void aTableBookedYesterdayIsBookedWhenAskedFromTheDayBefore() throws Exception {
        String areaID = CommonUtils.generateUuid();
        String booked = saveTable(areaID);
        // The booking is written by SQL at 19:00 yesterday, local time, so its date follows the
        // day the test runs.
        MSDBManager.getSingleton().database.execSQL("INSERT INTO Booking (BookingID, BookingStatus, BookingDate)"
                + " VALUES ('bk1', 1, date('now', 'localtime', '-1 day') || ' 19:00:00')");
        // The reference row ties booking bk1 to the saved table by its MapObjectID.
        MSDBManager.getSingleton().database.execSQL("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, MapObjectID)"
                + " VALUES ('r1', 'bk1', ?)", new Object[]{booked});
        Calendar dayBefore = Calendar.getInstance();
        // Two days back from now, which is the day before the booking, and the booking must still
        // show.
        dayBefore.add(Calendar.DATE, -2);

        // get(0) is the one table saved in this new area.
        MapObject table = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(areaID, dayBefore.getTime()).get(0);
        assertEquals(TableStatus2.BOOKING, table.getEStatus());
    }
}
