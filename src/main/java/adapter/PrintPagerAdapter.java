/*
 * Shows two fixed pages, print settings and print preview. Both are fragment instances supplied by
 * the caller and returned as-is on every request. showPrintInfo passes a print ticket to the
 * preview fragment so it can be displayed. Page titles come from string resources and match the
 * two pages.
 */
package adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.mobile.controller.MobilePrintPreviewFragment;
import vn.com.cyretro.qlnh.mobile.controller.MobilePrintSettingControlFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PrintPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private ConnectType printSettingType;

    private MobilePrintSettingControlFragment settingFragment;
    private MobilePrintPreviewFragment previewFragment;

    public PrintPagerAdapter(Context context, FragmentManager fm, ConnectType printSettingType, MobilePrintSettingControlFragment settingFragment, MobilePrintPreviewFragment previewFragment) {
        // Uses the FragmentStatePagerAdapter constructor that takes only the fragment manager.
        super(fm);
        this.context = context;
        this.printSettingType = printSettingType;
        this.settingFragment = settingFragment;
        this.previewFragment = previewFragment;
    }

    /**
     * Hiển thị thông tin phiếu in lên giao diện
     */
    public void showPrintInfo(PrintInfo info) {
        try {
            // Any exception from the preview, including one caused by a null preview fragment, is
            // logged rather than thrown.
            previewFragment.setPrintInfoAndShow(info);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The same two instances are handed back every time. Position 0 is settings and position 1
        // is preview. Any other position gives null, and getCount keeps the pager from asking for
        // one.
        switch (position) {
            case 0:
                return settingFragment;
            case 1:
                return previewFragment;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.print_setting);
            case 1:
                return context.getResources().getString(R.string.print_preview);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count is fixed at 2, matching the two cases in getItem and getPageTitle.
        return 2;
    }
}
