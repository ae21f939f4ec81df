// Stand-in for the USB printer class of the POS device's jar (a device): it turns each call into
// the ESC/POS bytes a receipt printer takes and keeps them in memory instead of sending them to
// the USB printer with the given vendor and product id.
package cn.jaltevex.wtandroidjar;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class UsbPrinter {
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final int vendorId;
    private final int productId;

    public UsbPrinter(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    /** Prints the bitmap as a raster image (GS v 0): dark, opaque pixels are printed dots. */
    public void PRN_PrintDotBitmap1(Bitmap bitmap, int density, int speed) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[8 + widthBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;
        data[4] = (byte) (widthBytes % 256);
        data[5] = (byte) (widthBytes / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        write(data);
    }

    /** Prints text encoded in the given charset. */
    public void PRN_Print(String text, String charsetName) {
        try {
            write(text.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            write(text.getBytes());
        }
    }

    /** Prints what is buffered and feeds the paper the given number of lines (ESC d n). */
    public void PRN_PrintAndFeedLine(int lines) {
        write(new byte[]{0x1B, 0x64, (byte) lines});
    }

    /** Feeds the paper and cuts it (GS V 66 0). */
    public void PRN_CutPaper() {
        write(new byte[]{0x1D, 0x56, 66, 0});
    }

    private static synchronized void write(byte[] bytes) {
        written.write(bytes, 0, bytes.length);
    }

    /** What has been sent to the printer so far. */
    static synchronized byte[] written() {
        return written.toByteArray();
    }
}
