package vn.com.cyretro.qlnh.printer.printlabelsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import printlabel.LabelJob;
import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.printerlib.enums.ELabelSize;

/**
 * Labels for the items sent: each item is drawn on a label and sent to the label printer in TSPL,
 * one label a copy, at the label size of the settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintLabelManagerTest {

    @Test
    public void labelsOfTheSentItemsReachTheLabelPrinter() throws Exception {
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            PrintLabelInfo info = new PrintLabelInfo();
            info.setEConnectType(ConnectType.WIFI);
            info.setIpMac("127.0.0.1");
            info.setPort(listener.getPort());
            info.setSize(ELabelSize.L40_30);
            Order order = new Order();
            order.setOrderNo("A-15");
            info.updateListOrderType(order.getEOrderType(), true);
            List<OrderDetail> details = new ArrayList<>();
            OrderDetail tea = new OrderDetail();
            tea.setOrderDetailID("D1");
            tea.setItemName("Tra sua");
            tea.setQuantity(2);
            details.add(tea);
            LabelJob job = new LabelJob("A-15", info, "0123", "Nha hang Sen", order,
                    ImagePrintUtils.buildPrintOrderItems(details));

            List<PrintLabelBusiness.PrintResult> results = new ArrayList<>();
            // the caller's callback is held weakly, as a screen is
            PrintLabelBusiness.IPrintLabelCallBack caller = new PrintLabelBusiness.IPrintLabelCallBack() {
                public void onPrintComplete(PrintLabelBusiness.PrintResult result) { results.add(result); }
                public void onPrePrint() { }
            };
            PrintLabelManager.getInstance().printLabel(job, caller);
            for (int i = 0; i < 300 && results.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(caller.toString(), 1, results.size());
            assertTrue(results.get(0).isSuccess());
            String tspl = listener.text();
            // two copies of the item, one 40 x 30 mm label each (320 x 240 dots at 203 dpi)
            assertEquals(2, tspl.split("SIZE 40 mm,30 mm\r\nGAP 3 mm,0 mm\r\nCLS\r\nBITMAP 0,0,40,240,0,", -1).length - 1);
            assertEquals(2, tspl.split("\r\nPRINT 1,1\r\n", -1).length - 1);
            // in TSPL a 0 bit is a dot: a label is mostly white paper, with some text
            int white = tspl.length() - tspl.replace("\u00ff", "").length();
            assertTrue(white > tspl.length() / 2 && white < tspl.length() - 100);
        }
    }
}
