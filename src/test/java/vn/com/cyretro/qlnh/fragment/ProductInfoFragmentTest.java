package vn.com.cyretro.qlnh.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import vn.com.cyretro.qlnh.ProductActivity;
import vn.com.cyretro.qlnh.R;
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
        Activity product = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup().visible().get();
        MobileSession.settle();

        TextView version = product.findViewById(R.id.tvAppVersion);
        TextView copyright = product.findViewById(R.id.tvCopyRight);
        assertTrue(version.isShown() && version.getText().length() > 0);
        assertTrue(copyright.getText().toString(), copyright.isShown()
                && copyright.getText().toString().contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }
}
