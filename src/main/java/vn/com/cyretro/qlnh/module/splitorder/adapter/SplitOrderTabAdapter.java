package vn.com.cyretro.qlnh.module.splitorder.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderTab;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Fragments come from each tab's own object rather than being built here, so the list owns them
 * and must hold one ready fragment per tab.
 */
public class SplitOrderTabAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<SplitOrderTab> splitOrderTabList;

    public SplitOrderTabAdapter(FragmentManager fm, Context context, List<SplitOrderTab> splitOrderTabList) {
        super(fm);
        this.context = context;
        this.splitOrderTabList = splitOrderTabList;
    }

    /**
     * Trả về Fragment của tab tương ứng và gán vị trí tab cho nó
     */

    @Override
    public Fragment getItem(int position) {
        // The fragment learns its tab index here, so it stays in step only while the list order is
        // not changed after pages are created.
        SplitOrderMobileFragment splitOrderMobileFragment = splitOrderTabList.get(position).getFragment();
        splitOrderMobileFragment.setCurrentTabPosition(position);
        return splitOrderMobileFragment;
    }

    /**
     * Trả về vị trí cuối cùng trong danh sách có fragment trùng với object,
     * nếu không có thì trả về POSITION_NONE
     * Nếu xảy ra lỗi thì return super để lấy vị trí mặc định
     */
    @Override
    public int getItemPosition(Object object) {
        try {
            int position = POSITION_NONE;
            for (int i = 0; i < splitOrderTabList.size(); i++) {
                // Compares the object with the fragment of each tab item, so any match keeps
                // the last index; an empty list returns POSITION_NONE.
                if (object == splitOrderTabList.get(i).getFragment()) {
                    position = i;
                }
            }
            return position;
        } catch (Exception e) {
            // Any exception, for example a null object, is logged and the base class answer is
            // used instead.
            CommonUtils.logException(e);
        }
        return super.getItemPosition(object);
    }

    /**
     * Trả về số tab hiện có
     */
    @Override
    public int getCount() {
        return this.splitOrderTabList.size();
    }

    /**
     * Trả về tên của tab
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if position is outside the list, so the count must stay in step with the list.
        return this.splitOrderTabList.get(position).getTitleTabWithOrderNo();
    }
}
