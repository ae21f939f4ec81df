/*
 * Supplies the two close-book pages to a ViewPager. The fragment class for each page is chosen
 * from whether PermissionManager reports VAT rates as managed, and page titles come from the array
 * given at construction.
 */
package app.closebook2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.closebook.CloseBookDayInfoMultiTax;
import app.closebook.CloseBookExtraInfoMultiTax;
import app.closebook.CloseBookExtraInfoSingleTax;
import app.closebook.BaseFragment;

import vn.com.cyretro.qlnh.controller.PermissionManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must hold at least two entries, because getPageTitle indexes it directly and a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public String[] pageTitles;

    public TabPagerAdapter(@NonNull FragmentManager fm, int behavior, String[] pageTitles) {
        super(fm, behavior);
        this.pageTitles = pageTitles;
    }

    /**
     * Position 0 gives the day-info page and every other position the extra-info page. The
     * permission is read on each call, so a fragment recreated later follows the current setting.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // kh không làm việc với thuế thì bỏ khối thuế đi
            if(PermissionManager.getInstance().isVatRateManaged()) {
                return new CloseBookDayInfoMultiTax();
            } else {
                return new BaseFragment();
            }
        } else {
            if (PermissionManager.getInstance().isVatRateManaged()) {
                return new CloseBookExtraInfoMultiTax();
            } else {
                return new CloseBookExtraInfoSingleTax();
            }
        }
    }

    @Override
    public int getCount() {
        // Fixed at two, which is why pageTitles needs two titles.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return this.pageTitles[position];
    }
}
