package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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

    /** The view shows, with a size, inside its window's root. */
    public static void assertOnScreen(View view) {
        Rect rect = new Rect();
        View root = view == null ? null : view.getRootView();
        assertTrue(view + " shows", view != null && view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.width() > 0 && rect.height() > 0 && rect.bottom <= root.getHeight() && rect.right <= root.getWidth());
    }

    /** Taps the view after checking that a user can see it. */
    public static void tap(View view) throws Exception {
        assertOnScreen(view);
        TabletSession.click(view);
    }
}
