/*
 * Opens MenuSettingSelectFromLibraryFragment inside frContainer and forwards two optional string
 * extras from the launching intent as its arguments. An extra that is missing or empty is not
 * copied. If neither extra is copied, the fragment gets no arguments bundle at all.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;

public class MenuSettingSelectFromLibraryActivity extends BaseActivity {
    @Override
    public void initView() {
        try {
            Bundle bundle = new Bundle();
            if (getIntent() != null) {
                String id = getIntent().getStringExtra("KEY_RESTAURANT_TYPE_ID");
                // Empty strings are treated like missing ones, so the fragment never receives a
                // blank id or list.
                if (id != null && !id.isEmpty())
                    bundle.putString("KEY_RESTAURANT_TYPE_ID", id);
                String codeList = getIntent().getStringExtra("KEY_RESTAURANT_TYPE_LIST");
                if (codeList != null && !codeList.isEmpty())
                    bundle.putString("KEY_RESTAURANT_TYPE_LIST", codeList);
            }
            Fragment fragment = new MenuSettingSelectFromLibraryFragment();
            // With no extras copied, getArguments on the fragment stays null and no empty bundle
            // is set.
            if (!bundle.isEmpty()) fragment.setArguments(bundle);
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out whatever fragment is already in frContainer rather than stacking
            // another on top.
            fragmentTransaction.replace(R.id.frContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            // Any exception here is printed and swallowed, so the activity stays open with the
            // fragment not added.
            e.printStackTrace();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_menu_setting_select_from_library;
    }
}
