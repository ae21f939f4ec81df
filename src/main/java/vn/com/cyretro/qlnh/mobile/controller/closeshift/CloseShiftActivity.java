package vn.com.cyretro.qlnh.mobile.controller.closeshift;

import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.CloseShiftInTabletActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Close-shift screen for phones. The close-shift job is the one of the tablet screen; this
 * activity also hosts the shift's income list and income detail, which leave by going back.
 */
public class CloseShiftActivity extends CloseShiftInTabletActivity {

    /**
     * Back from the invoice list of a shift: the list is taken away and the income screen under it
     * shows again.
     */
    public void replaceWithIncomeFragment(Fragment fragment) {
        removeFragment(fragment);
    }

    /**
     * Back from the income detail: the detail is taken away and the shift summary shows again.
     */
    public void showSummaryFragment(Fragment fragment) {
        removeFragment(fragment);
    }

    private void removeFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
