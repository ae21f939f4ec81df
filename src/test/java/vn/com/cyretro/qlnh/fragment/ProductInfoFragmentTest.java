package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

import vn.com.cyretro.qlnh.ProductActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.mobile.MobileSession;

/**
 * The product screen, opened from the phone's utilities as the menu opens it, shows the app's
 * version and its copyright years.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoFragmentTest {

    @Test
    public void theProductScreenShowsTheVersionAndTheCopyright() throws Exception {
        MobileSession.login();
        MobileSession.startMainScreen();
        // visible() attaches the window, without which isShown() would be false.
        Activity product = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup().visible().get();
        MobileSession.settle();

        TextView version = product.findViewById(R.id.tvAppVersion);
        TextView copyright = product.findViewById(R.id.tvCopyRight);
        assertTrue(version.isShown() && version.getText().length() > 0);
        assertTrue(copyright.getText().toString(), copyright.isShown()
                && copyright.getText().toString().contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    /** A backup of 3 MB, named as the app names its backups, counts in the event data's size. */
    @Test
    public void theEventDataSizeCountsTheBackups() throws Exception {
        MobileSession.login();
        MobileSession.startMainScreen();
        File folder = new File(MSDBManagerEventSourcing.getSingleton().getBackupFolderPath());
        folder.mkdirs();
        // setLength gives the file 3,145,728 bytes without writing its contents.
        try (RandomAccessFile backup = new RandomAccessFile(new File(folder, "EventSourcing_C1_01012026_100000"), "rw")) {
            backup.setLength(3 * 1024 * 1024);
        }
        Activity product = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup().visible().get();
        TextView info = product.findViewById(R.id.tvDBAppInfoFile);
        // The info line is filled later, so this settles up to 20 times until the text starts with
        // "DB:".
        for (int i = 0; i < 20 && !info.getText().toString().startsWith("DB:"); i++) {
            MobileSession.settle();
        }
        String size = info.getText().toString().replaceAll(".* - ", "");
        assertEquals(info.getText().toString(), "MB", size.replaceAll(".* ", ""));
        assertTrue(info.getText().toString(), Double.parseDouble(size.replaceAll(" .*", "")) >= 3.0);
    }
}
