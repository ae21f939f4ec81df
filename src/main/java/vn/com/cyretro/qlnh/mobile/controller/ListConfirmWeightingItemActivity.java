package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.fragment.ListConfirmWeightingItemFragment;

/**
 * Phone screen listing the items waiting to be weighed; it shows the weighing list, whose back
 * closes this screen.
 */
public class ListConfirmWeightingItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentHost, ListConfirmWeightingItemFragment.newInstance(),
                            ListConfirmWeightingItemFragment.class.getSimpleName())
                    .commit();
        }
    }
}
