/*
 * Lets the user pick the menu layout. Each radio button in rgDisplayMenu stands for the
 * MenuDisplayType at the same index. A click stores that type's value under TYPE_DISPLAY_MENU in
 * CachedPreferences at once; there is no save button.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.enums.MenuDisplayType;

/**
 * Kiểu hiển thị thực đơn: how many columns the order screen shows its menu in (TYPE_DISPLAY_MENU,
 * a MenuDisplayType value).
 */
public class DisplayMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_menu);
        RadioGroup group = findViewById(R.id.rgDisplayMenu);
        // With no saved value, the default 1 is mapped through getEnumTypeDisplayMenu to find the
        // checked button.
        MenuDisplayType current = MenuDisplayType.getEnumTypeDisplayMenu(CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1));
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton option = (RadioButton) group.getChildAt(i);
            // Buttons and types are paired by position, so the group's children must be
            // RadioButtons in MenuDisplayType order. There must not be more of them than there are
            // values, or the array index throws.
            MenuDisplayType type = MenuDisplayType.values()[i];
            option.setChecked(type == current);
            option.setOnClickListener(v -> CachedPreferences.getInstance().putInt("TYPE_DISPLAY_MENU", type.getValue()));
        }
        findViewById(R.id.btnDisplayMenuBack).setOnClickListener(v -> finish());
    }
}
