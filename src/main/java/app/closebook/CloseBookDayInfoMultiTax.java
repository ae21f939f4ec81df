package app.closebook;

import vn.com.cyretro.qlnh.R;

/**
 * Fragment thông tin ca khi bật tính năng nhiều thuế suất
 * Chỉ thay 2 hàm: getLayoutRes() và getItemLayoutRes()
 */
public class CloseBookDayInfoMultiTax extends CloseBookDayInfoBase {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_close_book_day_info_multi_tax;
    }

    @Override
    int getItemLayoutRes() {
        return R.layout.item_close_book_row_child_multi_tax;
    }
}
