package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.printerlib.NetworkPrinterListener;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DiacriticType;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * The layout of a bill printed as text on a network printer: columns by paper width, and the
 * text with or without the Vietnamese marks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrinterTest {

    @Test
    public void k80ReceiptKeepsTheMarksAndFourColumns() throws Exception {
        String text = printBill(PageType.K80, DiacriticType.DIACRITIC);
        assertTrue(text.contains("Nhà hàng Sen"));
        // K80: name, quantity, unit price and amount in columns of 16, 5, 13 and 14 characters
        assertTrue(text.contains("1.Phở bò            2       50,000       100,000"));
        assertTrue(text.contains("2.Tra da            1        5,000         5,000"));
        // the header names the last column Amount
        assertTrue(text.matches("(?s).*Unit price +Amount\r\n.*"));
    }

    @Test
    public void k58ReceiptPutsTheNumbersUnderTheNameWithoutMarks() throws Exception {
        String text = printBill(PageType.K58, DiacriticType.NO_DIACRITIC);
        assertTrue(text.contains("Nha hang Sen"));
        assertTrue(text.contains("\r\n" + repeat('-', 32) + "\r\n"));
        // K58: the name on its own line, then quantity, unit price and amount in 5, 13 and 14
        assertTrue(text.contains("1.Pho bo\r\n    2       50,000       100,000\r\n"));
    }

    @Test
    public void logoOfTheSettingsIsPrintedAboveTheName() throws Exception {
        Bitmap logo = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        MediaUtils.saveLogoPrintSetting(logo);
        PrintInfo printInfo = new PrintInfo();
        printInfo.setCustomLogoEnable(true);
        printInfo.setLogoLocation(LogoPosition.TOP);
        printInfo.setLogoWidth(120);
        printInfo.setLogoHeight(40);
        String text = printBill(printInfo, PageType.K80, DiacriticType.NO_DIACRITIC);
        // centred, then a 120 x 40 dot raster (15 bytes a row), then the restaurant name
        int raster = text.indexOf("\u001ba\u0001\u001dv0\u0000\u000f\u0000\u0028\u0000");
        assertTrue(raster > 0 && raster < text.indexOf("Nha hang Sen"));
    }

    @Test
    public void aReleasedVatInvoicesRefNoReadsAsTheOtherLabels() throws Exception {
        CommonUtils.dbOptionValues.setCalculatingMachinePublishing(true);
        VATSAInvoice vat = new VATSAInvoice();
        vat.setInvoiceSeries("1C26TAA");
        vat.setEInvoiceNumber("00000042");
        vat.setStatusReleaseEInvoice(EInvoiceReleaseStatus.RELEASED.getValue());
        String text = printBill(new PrintInfo(), PageType.K80, DiacriticType.NO_DIACRITIC, vat);
        // as "Template and series: 1C26TAA" above it: the label, then the printer's plain-text settings, then the number
        assertTrue(text.matches("(?s).*Ref no: ([\u001b\u001d]..)*00000042\r\n.*"));
    }

    @Test
    public void aBillInKhmerLeavesTheAppInItsLanguage() throws Exception {
        Locale appLocale = RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0);
        PrintInfo printInfo = new PrintInfo();
        printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_3);
        printBill(printInfo, PageType.K80, DiacriticType.NO_DIACRITIC);
        assertEquals(appLocale, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
    }

    private static String printBill(PageType pageType, DiacriticType diacritics) throws Exception {
        return printBill(new PrintInfo(), pageType, diacritics);
    }

    private static String printBill(PrintInfo printInfo, PageType pageType, DiacriticType diacritics) throws Exception {
        return printBill(printInfo, pageType, diacritics, null);
    }

    private static String printBill(PrintInfo printInfo, PageType pageType, DiacriticType diacritics, VATSAInvoice vat) throws Exception {
        try (NetworkPrinterListener listener = new NetworkPrinterListener()) {
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setIpMac("127.0.0.1");
            printInfo.setPort(listener.getPort());
            printInfo.setEPageType(pageType);
            printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
            printInfo.setELanguageType(diacritics);
            printInfo.setDisplayBranchNameEnable(true);
            CommonUtils.dbOptionValues.setRestaurantName("Nhà hàng Sen");
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);

            SAInvoice invoice = new SAInvoice();
            invoice.setRefID("INV-1");
            invoice.setRefNo("000123");
            List<SAInvoiceDetail> details = new ArrayList<>();
            details.add(detail("Phở bò", 2, 50000));
            details.add(detail("Tra da", 1, 5000));
            invoice.setAmount(105000);
            invoice.setTotalAmount(105000);

            ReceiptPrinter printer = new ReceiptPrinter(RuntimeEnvironment.getApplication(), wrapper);
            boolean[] connected = new boolean[1];
            printer.connect(new IConnectCallback() {
                public void onStartConnecting(String a) { }
                public void onConnectionSuccess(String a) { connected[0] = true; }
                public void onConnectionFailed(String a, String m) { }
                public void onConnectionCancelled(String a) { }
            });
            for (int i = 0; i < 100 && !connected[0]; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(connected[0]);
            String[] result = new String[1];
            printer.printInvoice(false, false, invoice, null, vat, details, new IPrintTextCallback() {
                public void prePrint(String a) { }
                public void printSuccess(String a) { result[0] = "ok"; }
                public void printError(String a, String m) { result[0] = "error " + m; }
            });
            assertEquals("ok", result[0]);
            listener.awaitText("\u001dVB", 2000);
            // text with marks goes out as UTF-8, the commands are ASCII
            return new String(listener.bytes(), StandardCharsets.UTF_8);
        }
    }

    private static SAInvoiceDetail detail(String name, double quantity, double price) {
        SAInvoiceDetail detail = new SAInvoiceDetail();
        detail.setItemName(name);
        detail.setQuantity(quantity);
        detail.setUnitPrice(price);
        detail.setAmount(quantity * price);
        return detail;
    }

    private static String repeat(char c, int count) {
        return new String(new char[count]).replace('\0', c);
    }
}
