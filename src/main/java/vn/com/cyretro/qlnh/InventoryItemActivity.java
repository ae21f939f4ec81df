package vn.com.cyretro.qlnh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.MediaUtils;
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

    /** A dish's picture picked in the library, or taken into the list's file, goes to the list, which uploads it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InventoryItemFragment list = (InventoryItemFragment) getSupportFragmentManager().findFragmentById(R.id.flFragmentHost);
        if (resultCode == RESULT_OK && requestCode == MediaUtils.REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            list.onImageSelected(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == 1003 && list.photoFile != null) {
            list.onImageSelected(Uri.fromFile(list.photoFile));
        }
    }
}
