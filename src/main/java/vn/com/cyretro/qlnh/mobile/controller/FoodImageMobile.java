package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.object.InventoryItem;

/**
 * The picture of one menu item, whole, with the item's name; the item is looked up by the ID
 * given under inventoryItemIdExtra.
 */
public class FoodImageMobile extends AppCompatActivity {
    public static final String inventoryItemIdExtra = "INVENTORY_ITEM_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_food_image);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        try {
            InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(getIntent().getStringExtra(inventoryItemIdExtra));
            if (item != null) {
                ((TextView) findViewById(R.id.tvInventoryItemName)).setText(item.getInventoryItemName());
                ImagePrintUtils.loadInventoryFitImage((ImageView) findViewById(R.id.ivFoodImage), item);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
