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
 * graphics), and a view that a user must reach shown inside it with a size.
 */
public final class Screens {

    private Screens() {
    }

    public static void draw(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder tree = new StringBuilder();
        dumpTree(root, "", tree);
        java.nio.file.Files.writeString(new File(dir, name + ".txt").toPath(), tree);
    }

    private static void dumpTree(View v, String indent, StringBuilder out) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        String id = v.getId() > 0 ? safeName(v) : "";
        out.append(indent).append(v.getClass().getSimpleName()).append(' ').append(id)
                .append(" [").append(loc[0]).append(',').append(loc[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']')
                .append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                .append(v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "").append('\n');
        if (v instanceof android.view.ViewGroup && v.getVisibility() != View.GONE) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dumpTree(((android.view.ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }

    public static void assertOnScreen(View root, View view) {
        Rect rect = new Rect();
        assertTrue(view + " shows", view != null && view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.width() > 0 && rect.height() > 0 && rect.bottom <= root.getHeight() && rect.right <= root.getWidth());
    }
}
