package vn.com.cyretro.printerlib.common;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Converts pictures to what a thermal printer prints: black or white dots.
 */
public class BitmapConvertUtil {

    private BitmapConvertUtil() {
    }

    /**
     * A copy of the bitmap in pure black and white: a pixel turns black when it is opaque and
     * darker than mid grey, white otherwise.
     */
    public static Bitmap convertToBnW(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isDark(pixels[i]) ? Color.BLACK : Color.WHITE;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Whether the pixel is printed as a dot.
     */
    public static boolean isDark(int pixel) {
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) > 127 && luminance < 128;
    }
}
