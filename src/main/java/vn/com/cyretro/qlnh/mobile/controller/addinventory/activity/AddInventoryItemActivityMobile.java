package vn.com.cyretro.qlnh.mobile.controller.addinventory.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.mobile.controller.addinventory.fragment.AddInventoryItemFragment;

/**
 * Phone screen for adding or editing a menu item. It shows the add-item form, built from what the
 * caller put in the intent; the form opens its category and unit forms over itself in frContent.
 */
public class AddInventoryItemActivityMobile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_add_inventory_item);
        if (savedInstanceState != null) {
            return;
        }
        try {
            AddInventoryItemFragment fragment = AddInventoryItemFragment.newInstance(
                    getIntent().getStringExtra("KEY_INVENTORY_ITEM_ID"),
                    getIntent().getBooleanExtra("KEY_IS_FROM_LIBRARY", false),
                    getIntent().getStringExtra("KEY_MENU_ITEM_CELL_MODEL"),
                    getIntent().getBooleanExtra("KEY_START_USE", false),
                    getIntent().getBooleanExtra("KEY_IS_FROM_AVA", false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frContent, fragment, AddInventoryItemFragment.class.getSimpleName())
                    .commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** A picture picked in the library, or taken into the form's file, goes to the form, which uploads it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AddInventoryItemFragment form = (AddInventoryItemFragment) getSupportFragmentManager().findFragmentByTag(AddInventoryItemFragment.class.getSimpleName());
        if (resultCode == RESULT_OK && requestCode == MediaUtils.REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            form.processImageUri(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == 1003 && form.imageFile != null) {
            form.processImageUri(Uri.fromFile(form.imageFile));
        }
    }
}
