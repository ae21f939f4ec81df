/*
 * Pairs a rendered bitmap with the print info that goes with it; both are fixed at construction
 * and only read afterwards.
 */
package app.printing;

import android.graphics.Bitmap;

import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintImage {
    public PrintImage(Bitmap bitmap, PrintInfo info) {
        this.bitmap = bitmap;
        this.info = info;
    }

    private Bitmap bitmap;
    private PrintInfo info;

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public PrintInfo getInfo() {
        return this.info;
    }
}
