/*
 * Starts the app the way a launcher does and checks that the first screen is the login. The test
 * applies a phone or tablet configuration from a system property, builds the splash activity with
 * a launcher intent, and takes the intent it starts. It then builds the login activity from that
 * intent. It gathers the visible texts of the login's view tree depth first, and writes them with
 * a drawn PNG before the final assertion, so the files exist even when that assertion fails.
 */
package vn.com.cyretro.qlnh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.login.LoginV2Activity;

/**
 * The app starts as the host starts it: MyApplication, then the launcher (SplashActivity), which
 * opens the login. With -Dstart.device=phone the screen is a phone's, else a tablet's. What the
 * first screen shows is written to target/start/ (a PNG and its texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Robolectric resource qualifiers for the default device: an 800dp-wide extra-large landscape
     * screen at mdpi.
     */
    static final String TABLET = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi";
    /**
     * Qualifiers chosen only when the start.device property is exactly "phone"; any other value or
     * no value gives TABLET.
     */
    static final String PHONE = "sw360dp-w360dp-h640dp-normal-port-xhdpi";

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        // Any value other than "phone", including a missing property, counts as tablet; the same
        // flag names the output files.
        boolean phone = "phone".equals(System.getProperty("start.device"));
        // Set before any activity is built, so layouts and resources resolve for the chosen
        // screen.
        RuntimeEnvironment.setQualifiers(phone ? PHONE : TABLET);

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The intent the splash asked to start; null would mean it opened nothing.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginV2Activity.class.getName(), next.getComponent().getClassName());

        // Built from the very intent the splash sent, so any extras it added reach the login;
        // visible() attaches the window so the decor view has a size to draw.
        Activity login = Robolectric.buildActivity(LoginV2Activity.class, next).setup().visible().get();
        // Runs tasks posted during setup, so deferred layout or text changes are in place before
        // the tree is read.
        ShadowLooper.idleMainLooper();
        View root = login.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // Written before the last assertion, so the screen's picture and texts are on disk even if
        // that assertion fails.
        write(root, texts, phone ? "phone" : "tablet");
        assertNotNull(root.findViewById(R.id.activity_login_v2));
    }

    /**
     * Walks the tree depth first, parents before children, so texts come out in layout order.
     */
    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so placeholder texts of empty inputs are
            // recorded too.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            // The hint may be null, and empty texts are left out.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Writes name.png (the drawn view) and name.txt (one text per line, UTF-8) under target/start.
     */
    private static void write(View root, List<String> texts, String name) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        // A view not yet laid out has width or height 0, and createBitmap rejects 0, so at least
        // 1x1 is used.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless; the quality 100 is ignored for it.
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter writer = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            for (String text : texts) {
                writer.println(text);
            }
        }
    }
}
