package vn.com.cyretro.qlnh.module.philippines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.CloseShiftInTabletActivityTest;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * The tablet's shift close books: the one a closed shift made shows its cash and card takings and
 * prints on the bill printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloseBookActivityTest {

    @Test
    public void aShiftCloseBookShowsAndPrintsItsTakings() throws Exception {
        TabletSession.login();
        MobileAddCloseBookByDayTest.closedShiftWithTakings("e1", "b1");
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            CloseShiftInTabletActivityTest.billPrinter(printer.getPort());
            CloseBookActivity activity = Robolectric.buildActivity(CloseBookActivity.class, new Intent()
                    .putExtra(CloseBookActivity.KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_SHIFT.getValue())).setup().visible().get();
            TextView cash = activity.findViewById(R.id.tvCashAmountValue);
            CloudSession.await(() -> "100,000".equals(cash.getText().toString()));
            assertEquals("250,000", ((TextView) activity.findViewById(R.id.tvBankCardAmountValue)).getText().toString());

            TabletSession.click(activity.findViewById(R.id.btnPrint));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            byte[] bytes = printer.awaitText("\u001dv0", 30000).getBytes("ISO-8859-1");
            assertTrue("ESC @ then a raster image", bytes.length > 100 && bytes[0] == 0x1B && bytes[1] == 0x40);
            vn.com.cyretro.qlnh.DrawnScreen.drawPrint(bytes, "close-book-print");
        }
    }
}
