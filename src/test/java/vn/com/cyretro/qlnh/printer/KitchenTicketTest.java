/*
 * Covers kitchen tickets from layout to network printer. The first test builds a one-ticket K80
 * layout with PrintOrderUtils, measures it at paper width, checks its texts and row font size,
 * captures it as a bitmap, and sends it through PrinterManager.printAll to a local listener. It
 * then reads the ESC/POS bytes that arrive. The second test checks that a kitchen without an
 * address does not stop the callback from reporting the one that printed. The third checks that a
 * split ticket keeps an item's addition. The helpers build kitchens, blank bitmaps and details,
 * and collect texts.
 */
package vn.com.cyretro.qlnh.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

/**
 * A kitchen ticket for the items sent: built from the order's details on the kitchen's printer
 * settings, drawn, and sent by PrinterManager to that kitchen's network printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitchenTicketTest {

    @Test
    public void ticketWithTheSentItemsReachesTheKitchenPrinter() throws Exception {
        // The listener accepts the printer connection on a local port and is closed by
        // try-with-resources after the assertions.
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            PrintInfo printInfo = new PrintInfo();
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(listener.getPort());
            printInfo.setEPageType(PageType.K80);
            // Printing in one ticket puts both items on a single view, which is why exactly one
            // child is expected.
            printInfo.setIsPrintInOneTicket(true);
            PrintData printData = new PrintData();
            printData.setPrintInfo(printInfo);
            printData.setKitchenID("K1");
            printData.setKitchenName("Bep chinh");

            Order order = new Order();
            order.setOrderNo("000001");
            order.setTableName("Ban 4");
            List<OrderDetail> details = new ArrayList<>();
            details.add(detail("D1", "Pho bo tai", 2));
            details.add(detail("D2", "Tra dao", 1));

            LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
            parent.setOrientation(LinearLayout.VERTICAL);
            PrintOrderUtils.printK80Orders(RuntimeEnvironment.getApplication(), parent, false, 1, printData,
                    ImagePrintUtils.buildPrintOrderItems(details), order);
            assertEquals(1, parent.getChildCount());
            View ticket = parent.getChildAt(0);
            // The width is fixed at the paper size and the height is unspecified, so the ticket
            // takes its full content height. Layout follows so that captureView draws a placed
            // view.
            ticket.measure(View.MeasureSpec.makeMeasureSpec(printInfo.getPaperSize(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ticket.layout(0, 0, ticket.getMeasuredWidth(), ticket.getMeasuredHeight());
            String texts = texts(ticket, new StringBuilder()).toString();
            assertTrue(texts, texts.contains("Pho bo tai") && texts.contains("Tra dao") && texts.contains("Ban 4"));
            // the rows print at the size of the bill's rows, so no stroke drops out of the raster
            ArrayList<View> dish = new ArrayList<>();
            ticket.findViewsWithText(dish, "Tra dao", View.FIND_VIEWS_WITH_TEXT);
            // The row text must match the K80 receipt content size within half a pixel.
            assertEquals(ticket.getResources().getDimension(R.dimen.font_content_invoice_receipt_k80), ((TextView) dish.get(0)).getTextSize(), 0.5f);
            List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(ImagePrintUtils.captureView(ticket));
            List<Pair<PrintData, List<Bitmap>>> jobs = new ArrayList<>();
            jobs.add(new Pair<>(printData, bitmaps));

            List<String> printed = new ArrayList<>();
            // The callback receives the succeeded and failed pairs, and each succeeded pair's
            // second value is collected. The expected list shows it is the kitchen name.
            new PrinterManager((ok, failed) -> {
                for (Pair<PrintData, String> pair : ok) {
                    printed.add(pair.second);
                }
            }).printAll(jobs);
            // Waits at most 300 × 20 ms, about six seconds, for the callback. The main looper is
            // idled on each round so that a result posted to it arrives.
            for (int i = 0; i < 300 && printed.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("[Bep chinh]", printed.toString());
            // ESC @, then the ticket as a raster image (GS v 0) of the paper's width in bytes
            byte[] bytes = listener.bytes();
            DrawnScreen.drawPrint(bytes, "kitchen-ticket-k80");
            assertEquals(0x1B, bytes[0]);
            assertEquals(0x40, bytes[1]);
            assertEquals(0x1D, bytes[2]);
            assertEquals(0x76, bytes[3]);
            // In the GS v 0 header, byte 6 is the low byte of the width in bytes, so dots are
            // rounded up to a multiple of eight. For example, 576 dots gives (576 + 7) / 8 = 72.
            assertEquals((printInfo.getPaperSize() + 7) / 8, bytes[6] & 0xFF);
            int dots = 0;
            // Raster data starts after the 8-byte GS v 0 header at index 10. Each set bit is one
            // black dot.
            for (int i = 10; i < bytes.length; i++) {
                dots += Integer.bitCount(bytes[i] & 0xFF);
            }
            assertTrue("the drawn text gives dots", dots > 100);
        }
    }

    @Test
    public void aKitchenWithoutAPrinterDoesNotHoldBackTheResult() throws Exception {
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            List<Pair<PrintData, List<Bitmap>>> jobs = new ArrayList<>();
            jobs.add(new Pair<>(kitchen("Bep chinh", "127.0.0.1", listener.getPort()), ticket()));
            // No address and port 0 leave this kitchen without a reachable printer. The callback
            // must still report Bep chinh and nothing for this kitchen.
            jobs.add(new Pair<>(kitchen("Quay bar", "", 0), ticket()));
            List<String> printed = new ArrayList<>();
            new PrinterManager((ok, failed) -> {
                for (Pair<PrintData, String> pair : ok) {
                    printed.add(pair.second);
                }
            }).printAll(jobs);
            for (int i = 0; i < 300 && printed.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("[Bep chinh]", printed.toString());
        }
    }

    private static PrintData kitchen(String name, String ip, int port) {
        PrintInfo printInfo = new PrintInfo();
        printInfo.setEConnectType(ConnectType.WIFI);
        printInfo.setIpMac(ip);
        printInfo.setPort(port);
        printInfo.setEPageType(PageType.K80);
        PrintData printData = new PrintData();
        printData.setPrintInfo(printInfo);
        printData.setKitchenName(name);
        return printData;
    }

    private static List<Bitmap> ticket() {
        List<Bitmap> bitmaps = new ArrayList<>();
        // A blank 576 × 40 bitmap is enough, because only delivery is checked here, not content.
        bitmaps.add(Bitmap.createBitmap(576, 40, Bitmap.Config.ARGB_8888));
        return bitmaps;
    }

    @Test
    public void splitTicketOnTemplateOneKeepsTheItemsAdditions() {
        PrintInfo printInfo = new PrintInfo();
        printInfo.setEPageType(PageType.K80);
        // Split items with each item once and not in one ticket is the template under test. The
        // single expected child shows that the addition stays with its item.
        printInfo.setIsPrintInOneTicket(false);
        printInfo.setIsPrintOnceItem(true);
        printInfo.setIsPrintSplitItems(true);
        PrintData printData = new PrintData();
        printData.setPrintInfo(printInfo);
        Order order = new Order();
        order.setOrderNo("000002");
        List<OrderDetail> details = new ArrayList<>();
        details.add(detail("D1", "Pho bo tai", 1));
        // ParentID D1 and an addition ID make this detail an addition of D1, and its text must
        // still appear on the ticket.
        OrderDetail egg = detail("D2", "Them trung", 1);
        egg.setParentID("D1");
        egg.setInventoryItemAdditionID("A1");
        details.add(egg);

        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        PrintOrderUtils.printK80Orders(RuntimeEnvironment.getApplication(), parent, false, 1, printData,
                ImagePrintUtils.buildPrintOrderItems(details), order);
        assertEquals(1, parent.getChildCount());
        String texts = texts(parent, new StringBuilder()).toString();
        assertTrue(texts, texts.contains("Pho bo tai") && texts.contains("Them trung"));
    }

    private static OrderDetail detail(String id, String name, double quantity) {
        OrderDetail detail = new OrderDetail();
        detail.setOrderDetailID(id);
        // The item ID reuses the detail ID, which keeps the items distinct without another value.
        detail.setItemID(id);
        detail.setItemName(name);
        detail.setQuantity(quantity);
        return detail;
    }

    /**
     * Walks the tree depth first and appends each text view's text followed by a newline. out is
     * returned so calls can be chained.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
