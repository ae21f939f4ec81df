package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.InventoryImageAdapter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;

/**
 * The menu items with their pictures, on the phone. With the edit right (KEY_ROLE_EDIT) a row
 * opens the item's picture screen.
 */
public class InventoryItemPictureActivityMobile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_inventory_item_picture);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.rvInventoryItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        InventoryImageAdapter adapter = new InventoryImageAdapter(this, getIntent().getBooleanExtra("KEY_ROLE_EDIT", false));
        recyclerView.setAdapter(adapter);
        try {
            List<InventoryWrapper> wrappers = new ArrayList<>();
            for (InventoryItem item : InventoryItemCache.getActiveInventoryItems()) {
                InventoryWrapper wrapper = new InventoryWrapper();
                wrapper.setInventoryItem(item);
                wrappers.add(wrapper);
            }
            adapter.setData(wrappers);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
