package vn.com.cyretro.qlnh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.fragment.InventoryItemFragment;

/**
 * Danh sách món trên máy tính bảng; the list reads its rights (KEY_ROLE_DATA ...) from this
 * screen's intent.
 */
public class InventoryItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentHost, new InventoryItemFragment())
                    .commit();
        }
    }
}
