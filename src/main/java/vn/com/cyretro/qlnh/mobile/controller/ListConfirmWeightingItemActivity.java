package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.fragment.ListConfirmWeightingItemFragment;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;

/**
 * Phone screen listing the items waiting to be weighed; it shows the weighing list, whose back
 * closes this screen. A confirmed item opens its order's editor over the list.
 */
public class ListConfirmWeightingItemActivity extends AppCompatActivity implements IPutContentToFragment {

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

    @Override
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flFragmentHost, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void putContentToFragment(Fragment frm) {
        replaceFragment(frm);
    }
}
