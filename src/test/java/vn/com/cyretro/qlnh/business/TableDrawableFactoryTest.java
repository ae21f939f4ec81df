/*
 * Seeds a logged-in restaurant with an order on table t1, a booking on t2, and a new table t3 that
 * nothing refers to. It then starts the main screen, renders the whole window into one bitmap and
 * compares one pixel per table. colour() finds each table's view inside the map fragment by its
 * tag, checks that the view is large enough, and samples a point near its corner.
 */
package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;

/**
 * The table map draws a served, a booked and a free table apart: each in its own colour, at a size
 * scaled to the room the map gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableDrawableFactoryTest {

    @Test
    public void servedBookedAndFreeTablesLookApart() throws Exception {
        // The rows inserted below refer to t1, t2, a1, b1 and e1 without inserting them; they are
        // expected to exist after these two calls.
        TabletSession.login();
        TabletSession.restaurant();
        // t3 is 80 × 80 at 450, 50, and no reference row points at it, so it is the free table.
        TabletSession.sql("INSERT INTO MapObject (MapObjectID, AreaID, MapObjectName, MapObjectType, LeftPosition, TopPosition, Width, Height, TemplateID, Capacity) VALUES ('t3', 'a1', 'B3', 1, 450, 50, 80, 80, 1, 4)");
        TabletSession.sql("INSERT INTO [Order] (OrderID, BranchID, OrderNo, OrderStatus, OrderType, TotalAmount, EditMode, OrderDate, TableName, EmployeeID)"
                + " VALUES ('o1', 'b1', '000001', 1, 1, 5000, 1, datetime('now'), 'B1', 'e1')");
        // RefType 502 links order o1 to table t1 with OrderStatus 1.
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID, OrderStatus)"
                + " VALUES ('r1', 'o1', 502, 't1', 't1', 'B1', 'a1', 'b1', 1)");
        // The booking is dated now in local time, and its start time is the same.
        TabletSession.sql("INSERT INTO Booking (BookingID, BranchID, BookingStatus, BookingDate, FromTime, CustomerName, NumberOfPeople)"
                + " VALUES ('bk1', 'b1', 1, datetime('now', 'localtime'), datetime('now', 'localtime'), 'Le Hoa', 4)");
        // RefType 503 links booking bk1 to table t2; this row sets no OrderStatus.
        TabletSession.sql("INSERT INTO DinningTableReference (DinningTableReferenceID, RefID, RefType, MapObjectID, DinningTableID, DinningTableName, AreaID, BranchID)"
                + " VALUES ('r2', 'bk1', 503, 't2', 't2', 'B2', 'a1', 'b1')");
        MainActivity main = TabletSession.startMain();
        View root = main.getWindow().getDecorView();
        // The window is rendered once, so all samples read the same frame.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));

        View map = main.getPagerAdapter().getMapFragment().getView();
        int served = colour(screen, map, "t1");
        int booked = colour(screen, map, "t2");
        int free = colour(screen, map, "t3");
        assertNotEquals(served, booked);
        assertNotEquals(booked, free);
        assertNotEquals(served, free);
        // Sampling t3 a second time gives the same value, so the differences above are between
        // tables, not between reads.
        assertEquals(free, colour(screen, map, "t3"));
    }

    /** The colour of a table's shape, a little inside its top-left corner, away from its name. */
    private static int colour(Bitmap screen, View map, String tableId) {
        // Finds the view whose tag under R.id.view_key_mapobject_id equals the table ID.
        View table = TabletSession.findTagged(map, R.id.view_key_mapobject_id, tableId);
        Rect rect = new Rect();
        // Global coordinates are used so they line up with the bitmap rendered from the decor
        // view.
        table.getGlobalVisibleRect(rect);
        // the map is scaled to the room it gets: an 80-unit table on a tablet is no speck
        assertTrue(rect.toShortString(), rect.width() >= 40 && rect.height() >= 40);
        // Samples one fifth of the way in on each side; for an 80 × 80 rectangle at 100, 200 this
        // is pixel 116, 216.
        return screen.getPixel(rect.left + rect.width() / 5, rect.top + rect.height() / 5);
    }
}
