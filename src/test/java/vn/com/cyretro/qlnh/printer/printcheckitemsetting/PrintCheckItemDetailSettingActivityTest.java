package vn.com.cyretro.qlnh.printer.printcheckitemsetting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.fragment.KitchenSendAgainTest;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;

/**
 * The check-item printer's setting screen, opened as the printer settings open it for a network
 * printer: the sample ticket is drawn as its preview, and Print test sends it to the printer at
 * the address typed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintCheckItemDetailSettingActivityTest {

    @Test
    public void thePreviewIsDrawnAndThePrintTestReachesThePrinter() throws Exception {
        try (NetworkPrinterListener printer = new NetworkPrinterListener()) {
            TabletSession.login();
            // the network printer of the check items, on the listener's port
            PrintInfo checkItemPrinter = new PrintInfo();
            checkItemPrinter.setEConnectType(ConnectType.WIFI);
            checkItemPrinter.setPort(printer.getPort());
            CommonUtils.savePrintInfo(checkItemPrinter);
            PrintCheckItemDetailSettingActivity screen = Robolectric.buildActivity(PrintCheckItemDetailSettingActivity.class,
                    new Intent().putExtra("KEY_CONNECT_PRINT_TYPE", ConnectType.WIFI.getValue())).setup().visible().get();
            // the preview is drawn a moment after the screen opens
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabletSession.idle();
            Drawable preview = ((ImageView) screen.findViewById(R.id.ivPreview)).getDrawable();
            assertTrue(preview != null && preview.getIntrinsicWidth() > 0 && preview.getIntrinsicHeight() > 0);

            ((MISAAutoCompleteTextView) screen.findViewById(R.id.edtIP)).setText("127.0.0.1");
            View printTest = screen.findViewById(R.id.btnPrintDraff);
            assertTrue(printTest.getHeight() > 0);
            TabletSession.click(printTest);
            for (int i = 0; i < 300 && printer.bytes().length < 1000; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            assertTrue("bytes: " + printer.bytes().length, printer.bytes().length >= 1000);
            DrawnScreen.drawPrint(printer.bytes(), "check-item");
            // the ticket as drawn: its title, each value beside its label, a line's columns on one row
            String ticket = KitchenSendAgainTest.lines(((ViewGroup) screen.findViewById(R.id.lnPrint)).getChildAt(0));
            assertTrue(ticket, ticket.matches("Check list\\|Order no: ORD0001 1\\|Table name Table 5\\|Waiter employee Anna\\|"
                    + "Item name Quantity Unit\\|.*\\|Fried rice 1 Plate\\|.*"));
        }
    }
}
