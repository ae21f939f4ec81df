/*
 * Hosts the kitchen print settings page for one kitchen or bar, passing on the KITCHEN_ID extra as
 * given. The page is added only on first creation, because on recreation the fragment manager
 * restores it.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.printer.printkitchensetting.PrintKitchenSettingFragment;

/**
 * Thiết lập in chế biến cho một bếp / bar (KITCHEN_ID).
 */
public class PrintKitchenSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentHost, PrintKitchenSettingFragment.newInstance(getIntent().getStringExtra("KITCHEN_ID")))
                    .commit();
        }
    }
}
