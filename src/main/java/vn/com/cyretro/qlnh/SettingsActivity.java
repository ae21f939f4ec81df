/*
 * Runs the tablet settings screen, where a left-hand menu picks which settings fragment fills
 * frFragmentContainer. onCreate wires every menu entry and the two buttons to onClick, then
 * selects the printer or the general page. selectMenu clears the back stack, swaps the page and
 * moves the highlight. Pages push sub-pages themselves and call showBackFragmentButton.
 * onBackPressed and selectMenu hide that button again once no sub-page remains.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.SettingMenuItem;
import vn.com.cyretro.qlnh.fragment.CategorySettingFragment;
import vn.com.cyretro.qlnh.fragment.GeneralSettingFragment;
import vn.com.cyretro.qlnh.fragment.PrinterSettingFragment;
import vn.com.cyretro.qlnh.fragment.ProductInfoFragment;
import vn.com.cyretro.qlnh.fragment.SecondScreenFragment;
import vn.com.cyretro.qlnh.fragment.SubscriberFragment;
import vn.com.cyretro.qlnh.fragment.SystemSettingFragment;

/**
 * Màn hình thiết lập trên máy tính bảng: a menu on the left and the chosen settings page on the
 * right (frFragmentContainer). Callers open the printer settings directly with
 * KEY_BUNDLE_MENU_ITEM_SELECT = PRINT_SETTINGS, KeyOpenPrinterSetting or PRINT_SETTING.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Visible only while a sub-page is stacked on the current settings page.
     */
    private View backFragmentButton;
    /**
     * The highlighted menu entry; null until the first selectMenu.
     */
    private View selectedMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        backFragmentButton = findViewById(R.id.btnBackFragment);
        backFragmentButton.setOnClickListener(this);
        findViewById(R.id.btnSettingClose).setOnClickListener(this);
        // Each id here must be matched in selectMenu; any id that is not matched there opens the
        // general page.
        int[] menus = {R.id.tvSettingGeneral, R.id.tvSettingPrinter, R.id.tvSettingSystem, R.id.tvSettingCategory,
                R.id.tvSettingProductInfo, R.id.tvSettingSubscriber, R.id.tvSettingSecondScreen};
        for (int id : menus) {
            findViewById(id).setOnClickListener(this);
        }
        if (savedInstanceState == null) {
            // On recreation the restored page is kept and no entry is reselected, so selectedMenu
            // stays null until the next tap.
            selectMenu(findViewById(isPrintSettingRequested() ? R.id.tvSettingPrinter : R.id.tvSettingGeneral));
        }
    }

    private boolean isPrintSettingRequested() {
        Serializable item = getIntent().getSerializableExtra("KEY_BUNDLE_MENU_ITEM_SELECT");
        // Any one of the four signals is enough. The extra is compared by identity against
        // constants of two different enums, and a missing extra is null, so it matches neither
        // constant.
        return item == PrintSettingType.PRINT_SETTINGS || item == SettingMenuItem.PRINT_SETTINGS
                || getIntent().hasExtra("KeyOpenPrinterSetting") || getIntent().hasExtra("PRINT_SETTING");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every view registered in onCreate that is not one of the two buttons is a menu entry.
        if (id == R.id.btnBackFragment) {
            onBackPressed();
        } else if (id == R.id.btnSettingClose) {
            finish();
        } else {
            selectMenu(view);
        }
    }

    /**
     * A new fragment is built on every call, so tapping the current entry reloads its page from
     * scratch. A failure is only logged, and the current page and highlight stay as they were.
     */
    private void selectMenu(View menu) {
        try {
            Fragment fragment;
            int id = menu.getId();
            if (id == R.id.tvSettingPrinter) {
                fragment = new PrinterSettingFragment();
            } else if (id == R.id.tvSettingSystem) {
                fragment = new SystemSettingFragment();
            } else if (id == R.id.tvSettingCategory) {
                fragment = new CategorySettingFragment();
            } else if (id == R.id.tvSettingProductInfo) {
                fragment = new ProductInfoFragment();
            } else if (id == R.id.tvSettingSubscriber) {
                fragment = new SubscriberFragment();
            } else if (id == R.id.tvSettingSecondScreen) {
                fragment = SecondScreenFragment.newInstance();
            } else {
                fragment = new GeneralSettingFragment();
            }
            // Clears the old highlight first, so only one entry shows as selected.
            if (selectedMenu != null) {
                selectedMenu.setSelected(false);
            }
            selectedMenu = menu;
            menu.setSelected(true);
            // A new page replaces whatever the previous page had stacked on top of it.
            getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction().replace(R.id.frFragmentContainer, fragment).commit();
            // The back stack was just emptied, so no sub-page remains for the button to return to.
            backFragmentButton.setVisibility(View.GONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shown when a page opens a sub-page on the back stack; it goes back to the page.
     */
    public void showBackFragmentButton() {
        backFragmentButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // popBackStack is asynchronous, so the count read next is still the count before this pop.
        // For example, a count of 1 means the last sub-page is leaving and the button is hidden,
        // while a count of 2 leaves it shown.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                backFragmentButton.setVisibility(View.GONE);
            }
            return;
        }
        // With no sub-page stacked, Back falls through to the default behaviour.
        super.onBackPressed();
    }
}
