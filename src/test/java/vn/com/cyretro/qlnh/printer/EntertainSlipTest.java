/*
 * Builds the entertainment slip view directly from an SAInvoice with number and date set and a
 * WiFi K80 PrintInfo, without reaching a printer. The restaurant address is put into the shared
 * CommonUtils.dbOptionValues first. The test checks only that the slip's address line ends with
 * that address, so a label before it is allowed.
 */
package vn.com.cyretro.qlnh.printer;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintEntertainView;

/**
 * The entertainment slip as a bitmap printer prints it: its view built from the paid invoice on
 * the invoice printer's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainSlipTest {

    @Test
    public void addressLinePrintsTheRestaurantAddress() {
        // Set before the view is built, on static option values that stay set for the rest of the
        // run.
        CommonUtils.dbOptionValues.setRestaurantAddress("12 Hang Bac");
        PrintInfo printInfo = new PrintInfo();
        printInfo.setEConnectType(ConnectType.WIFI);
        printInfo.setEPageType(PageType.K80);
        SAInvoice invoice = new SAInvoice();
        invoice.setRefNo("000123");
        invoice.setRefDate(new Date());

        View slip = new PrintEntertainView(RuntimeEnvironment.getApplication(), invoice, printInfo);
        String line = ((TextView) slip.findViewById(R.id.tvEntertainAddress)).getText().toString();
        // The line itself is the failure message, so a mismatch shows what was printed.
        assertTrue(line, line.endsWith("12 Hang Bac"));
    }
}
