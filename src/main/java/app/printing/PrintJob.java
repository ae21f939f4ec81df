/*
 * Describes one print entry of a display type, built either as a rendered job with a target
 * template, bitmap and info, or as a plain on or off toggle.
 */
package app.printing;

import android.graphics.Bitmap;

import vn.com.cyretro.qlnh.lanprint.TemplateType;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintJob {
    private PrintDisplayType type;
    private TemplateType printer;
    private PrintInfo info;
    private Bitmap bitmap;
    private boolean enabled;

    public PrintJob(PrintDisplayType type, TemplateType printer, Bitmap bitmap, PrintInfo info) {
        this.type = type;
        this.printer = printer;
        this.info = info;
        this.bitmap = bitmap;
    }

    /**
     * Toggle jobs leave the template, bitmap and info null, while rendered jobs leave enabled
     * false.
     */
    public PrintJob(PrintDisplayType type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public TemplateType getPrinter() {
        return this.printer;
    }

    public PrintInfo getInfo() {
        return this.info;
    }

    public PrintDisplayType getType() {
        return this.type;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
