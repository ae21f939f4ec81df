/*
 * Checks WifiPrintDriver's output. Text with Vietnamese marks is either stripped to ASCII or sent
 * as UTF-8, and a bitmap becomes a GS v 0 raster in which only dark pixels set bits.
 */
package vn.com.cyretro.printerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The ESC/POS bytes the drivers send: text encoding and pictures as raster images. */
@RunWith(RobolectricTestRunner.class)
public class PrintDriverTest {

    private final PrintDriver driver = new WifiPrintDriver(RuntimeEnvironment.getApplication());

    @Test
    public void textKeepsOrDropsTheVietnameseMarks() {
        // Begin starts the buffer again with ESC @, so the second half's bytes hold only its own
        // text.
        driver.Begin();
        driver.setLanguageVN(false);
        driver.BT_Write("Phở đặc biệt €");
        assertEquals("\u001b@Pho dac biet ?", ascii(driver.getByteArrayOutputStream().toByteArray()));

        driver.Begin();
        driver.setLanguageVN(true);
        driver.BT_Write("Phở");
        byte[] bytes = driver.getByteArrayOutputStream().toByteArray();
        // The first two bytes are the ESC @ that Begin writes; the rest must be the UTF-8 bytes of
        // the text, unchanged.
        assertArrayEquals("Phở".getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(bytes, 2, bytes.length));
    }

    @Test
    public void pictureIsSentAsARasterOfDarkPixels() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 1, Color.DKGRAY);
        bitmap.setPixel(1, 0, Color.LTGRAY);
        // A width of 10 needs 2 bytes a row. Black at (0,0) sets the top bit of row 0's first
        // byte, 0x80. Dark gray at (9,1) is bit 9 of row 1, which is the second byte's 0x40. Light
        // gray at (1,0) is not dark enough to set a bit.
        byte[] raster = PrintDriver.convertBitmap2Raster(bitmap);
        // GS v 0, mode 0, 2 bytes a row, 2 rows
        assertArrayEquals(new byte[]{0x1d, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0x80, 0, 0, 0x40}, raster);
    }

    private static String ascii(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
