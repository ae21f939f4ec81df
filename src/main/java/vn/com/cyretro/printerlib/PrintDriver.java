package vn.com.cyretro.printerlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.List;

import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.enums.Printer;

/**
 * Base of the print drivers. It builds an ESC/POS print job in a byte buffer (text, styles,
 * images, paper cut) that the driver of each connection type (Wi-Fi, Bluetooth, USB, SunMi,
 * Star) then sends to the printer, and it converts bitmaps to ESC/POS raster and TSPL label
 * commands.
 */
public abstract class PrintDriver {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /** True while a connect task runs. */
    protected boolean mIsConnecting;
    /** The print job being built. */
    protected ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
    /** Whether text keeps its Vietnamese diacritics; without them it is sent as plain ASCII. */
    private boolean mLanguageVN;

    /** Written when the images of printImages are in the buffer. */
    public interface IPrintImage {
        void writeSuccess();
    }

    /**
     * Cancels the connection in progress; the drivers that connect in a task override it.
     */
    public void cancel() throws MISAPrinterException {
        throw new MISAPrinterException("No connection is in progress");
    }

    public ByteArrayOutputStream getByteArrayOutputStream() {
        return mByteArrayOutputStream;
    }

    /** Drops what has been built so far. */
    public void clearDataPrint() {
        mByteArrayOutputStream = new ByteArrayOutputStream();
    }

    /** Starts a new job: an empty buffer and the printer's initialise command (ESC @). */
    public void Begin() {
        mByteArrayOutputStream = new ByteArrayOutputStream();
        write(new byte[]{ESC, 0x40});
    }

    /** Keeps the Vietnamese diacritics in the text (true) or prints it without them (false). */
    public void setLanguageVN(boolean languageVN) {
        mLanguageVN = languageVN;
    }

    /** Plain style: normal size, not bold, not underlined, left aligned. */
    public void SetDefaultSetting() {
        write(new byte[]{ESC, 0x21, 0});
        write(new byte[]{GS, 0x21, 0});
        write(new byte[]{ESC, 0x45, 0});
        write(new byte[]{ESC, 0x2D, 0});
        write(new byte[]{ESC, 0x61, 0});
    }

    /** Bold on (1) or off (0): ESC E n. */
    public void SetBold(byte bold) {
        write(new byte[]{ESC, 0x45, bold});
    }

    /** Alignment 0 left, 1 centre, 2 right: ESC a n. */
    public void SetAlignMode(byte align) {
        write(new byte[]{ESC, 0x61, align});
    }

    /** Character size: GS ! n, the width multiplier minus one in the high nibble, the height in the low. */
    public void SetFontEnlarge(byte size) {
        write(new byte[]{GS, 0x21, size});
    }

    /** Underline off (0), thin (1) or thick (2): ESC - n. */
    public void SetUnderline(byte underline) {
        write(new byte[]{ESC, 0x2D, underline});
    }

    /** Writes the text in the current style. */
    public void BT_Write(String text) {
        if (text == null) {
            return;
        }
        String value = mLanguageVN ? text : removeDiacritics(text);
        write(value.getBytes(mLanguageVN ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII));
    }

    /** Writes raw command or data bytes. */
    public void BT_Write(byte[] data) {
        write(data);
    }

    /** Writes a picture (logo, QR code) in the current alignment, as a raster image. */
    public void BT_WriteLogo(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        write(convertBitmap2Raster(bitmap));
        write(new byte[]{0x0A});
    }

    /** Ends the line: the printer prints it and moves to the next one. */
    public void CR() {
        write(new byte[]{0x0D, 0x0A});
    }

    /** Feeds one empty line. */
    public void LF() {
        write(new byte[]{0x0A});
    }

    /** Feeds the paper so that the last line clears the cutter: ESC d 4. */
    public void endPage() {
        write(new byte[]{ESC, 0x64, 4});
    }

    /** Feeds and cuts the paper: GS V 66 0. */
    public void CutPaper() {
        write(new byte[]{GS, 0x56, 66, 0});
    }

    /**
     * Writes the images one after another, each scaled down to the paper width (page type 1 is
     * K80, any other K58) and followed by a paper cut, then calls back.
     */
    public void printImages(List<Bitmap> bitmaps, int pageType, IPrintImage callback) {
        int maxWidth = pageType == 1 ? Printer.K80.getDotsPerLine() : Printer.K58.getDotsPerLine();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                continue;
            }
            Bitmap image = bitmap;
            if (image.getWidth() > maxWidth) {
                int height = Math.max(1, image.getHeight() * maxWidth / image.getWidth());
                image = Bitmap.createScaledBitmap(image, maxWidth, height, true);
            }
            write(convertBitmap2Raster(image));
            endPage();
            CutPaper();
        }
        if (callback != null) {
            callback.writeSuccess();
        }
    }

    /**
     * One receipt printed from a picture: initialise, the picture as a raster image, feed and cut.
     */
    protected byte[] convertBitmap2ByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ESC);
        out.write(0x40);
        byte[] raster = convertBitmap2Raster(bitmap);
        out.write(raster, 0, raster.length);
        byte[] end = {ESC, 0x64, 4, GS, 0x56, 66, 0};
        out.write(end, 0, end.length);
        return out.toByteArray();
    }

    /**
     * TSPL commands for a label printer: one label per bitmap, of widthMm x heightMm with a gap of
     * gapMm between labels, the picture placed at (offsetX, offsetY) dots.
     */
    protected byte[] convertBitmap2ByteArrayForTSPL(List<Bitmap> bitmaps, int widthMm, int heightMm, int gapMm,
                                                    int offsetX, int offsetY) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                continue;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int widthBytes = (width + 7) / 8;
            String header = "SIZE " + widthMm + " mm," + heightMm + " mm\r\n"
                    + "GAP " + gapMm + " mm,0 mm\r\n"
                    + "CLS\r\n"
                    + "BITMAP " + offsetX + "," + offsetY + "," + widthBytes + "," + height + ",0,";
            byte[] head = header.getBytes(StandardCharsets.US_ASCII);
            out.write(head, 0, head.length);
            // In TSPL a 0 bit is a printed dot.
            byte[] data = new byte[widthBytes * height];
            java.util.Arrays.fill(data, (byte) 0xFF);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (isDark(bitmap.getPixel(x, y))) {
                        data[y * widthBytes + x / 8] &= (byte) ~(0x80 >> (x % 8));
                    }
                }
            }
            out.write(data, 0, data.length);
            byte[] tail = "\r\nPRINT 1,1\r\n".getBytes(StandardCharsets.US_ASCII);
            out.write(tail, 0, tail.length);
        }
        return out.toByteArray();
    }

    /** The picture as an ESC/POS raster image (GS v 0), a dot for each dark pixel. */
    protected static byte[] convertBitmap2Raster(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[8 + widthBytes * height];
        data[0] = GS;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;
        data[4] = (byte) (widthBytes % 256);
        data[5] = (byte) (widthBytes / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isDark(bitmap.getPixel(x, y))) {
                    data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /** Whether the pixel is printed as a dot: opaque and darker than mid grey. */
    private static boolean isDark(int pixel) {
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) > 127 && luminance < 128;
    }

    private static String removeDiacritics(String text) {
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
        return normalized.replaceAll("[^\\x00-\\x7F]", "?");
    }

    private void write(byte[] bytes) {
        mByteArrayOutputStream.write(bytes, 0, bytes.length);
    }
}
