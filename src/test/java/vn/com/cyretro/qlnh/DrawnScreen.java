package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A screen as a user sees it: drawn to target/screens/NAME.png (the test class runs with native
 * graphics), and a view tapped only where it shows on the screen with a size.
 */
public final class DrawnScreen {

    private DrawnScreen() {
    }

    public static void draw(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws the raster images (GS v 0) that a printer was sent, one under another, to target/screens/NAME.png. */
    public static void drawPrint(byte[] sent, String name) throws Exception {
        java.util.List<int[]> images = new java.util.ArrayList<>();
        int width = 1, height = 0;
        for (int i = 0; i + 8 <= sent.length; i++) {
            if (sent[i] == 0x1D && sent[i + 1] == 'v' && sent[i + 2] == '0') {
                int bytesWide = (sent[i + 4] & 0xFF) | (sent[i + 5] & 0xFF) << 8;
                int rows = (sent[i + 6] & 0xFF) | (sent[i + 7] & 0xFF) << 8;
                images.add(new int[]{i + 8, bytesWide, rows});
                width = Math.max(width, bytesWide * 8);
                height += rows;
                i += 7 + bytesWide * rows;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        int top = 0;
        for (int[] image : images) {
            for (int y = 0; y < image[2]; y++) {
                for (int x = 0; x < image[1] * 8; x++) {
                    int at = image[0] + y * image[1] + x / 8;
                    if (at < sent.length && (sent[at] >> (7 - x % 8) & 1) == 1) {
                        bitmap.setPixel(x, top + y, 0xFF000000);
                    }
                }
            }
            top += image[2];
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Waits for the bill that a print dialog of the screen draws and sends to the printer as an
     * image; draws what the printer got to target/screens/NAME.png and returns the bill's lines as
     * the image reads them: the texts shown with a size, those side by side on one line.
     */
    public static java.util.List<String> printedBill(vn.com.cyretro.printerlib.NetworkPrinterListener printer,
            androidx.fragment.app.FragmentManager screen, String name) throws Exception {
        View bill = null;
        for (int i = 0; i < 500 && (bill == null || !printer.text().endsWith("\u001dVB\u0000")); i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            bill = bill != null ? bill : billView(screen);
        }
        drawPrint(printer.bytes(), name);
        return lines(bill);
    }

    /** A laid-out slip's lines as they read: the texts shown with a size, those side by side on one line. */
    public static java.util.List<String> lines(View bill) {
        java.util.List<int[]> at = new java.util.ArrayList<>();
        java.util.List<String> texts = new java.util.ArrayList<>();
        shownTexts(bill, 0, 0, at, texts);
        java.util.List<Integer> order = new java.util.ArrayList<>();
        for (int i = 0; i < at.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> at.get(a)[1] != at.get(b)[1] ? at.get(a)[1] - at.get(b)[1] : at.get(a)[0] - at.get(b)[0]);
        java.util.List<String> lines = new java.util.ArrayList<>();
        int bottom = -1;
        for (int i : order) {
            if (at.get(i)[1] < bottom && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " " + texts.get(i));
            } else {
                lines.add(texts.get(i));
                bottom = at.get(i)[1] + at.get(i)[2] / 2;
            }
        }
        return lines;
    }

    private static View billView(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment
                    && ((vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment) fragment).getInvoiceView() != null) {
                return ((vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment) fragment).getInvoiceView();
            }
            // a QR payment's or a voucher's slip, alone in the print fragment; a cash payout's slip
            if (fragment instanceof vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment && fragment.getView() != null
                    && ((android.view.ViewGroup) fragment.getView().findViewById(R.id.lnContainer)).getChildCount() > 0) {
                return fragment.getView().findViewById(R.id.lnContainer);
            }
            if (fragment instanceof vn.com.cyretro.qlnh.printer.fragment.PrintCashPaymentFragment
                    && ((vn.com.cyretro.qlnh.printer.fragment.PrintCashPaymentFragment) fragment).getPrintView() != null) {
                return ((vn.com.cyretro.qlnh.printer.fragment.PrintCashPaymentFragment) fragment).getPrintView();
            }
            View bill = fragment.isAdded() ? billView(fragment.getChildFragmentManager()) : null;
            if (bill != null) {
                return bill;
            }
        }
        return null;
    }

    private static void shownTexts(View view, int left, int top, java.util.List<int[]> at, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            at.add(new int[]{left, top, view.getHeight()});
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                shownTexts(child, left + child.getLeft(), top + child.getTop(), at, texts);
            }
        }
    }

    /** The view shows, with a size, inside its window's root. */
    public static void assertOnScreen(View view) {
        Rect rect = new Rect();
        View root = view == null ? null : view.getRootView();
        assertTrue(view + " shows", view != null && view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.width() > 0 && rect.height() > 0 && rect.bottom <= root.getHeight() && rect.right <= root.getWidth());
    }

    /** A finger's tap at the view's centre, dispatched from its window's root as a touch lands there. */
    public static void touch(View view) {
        assertOnScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger on the field, then the text typed on the keyboard that it opens. */
    public static void type(android.widget.TextView field, String text) {
        touch(field);
        field.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text, 1);
    }

    /** Taps the view after checking that a user can see it. */
    public static void tap(View view) throws Exception {
        assertOnScreen(view);
        TabletSession.click(view);
    }
}
