/*
 * Day-close extra-info fragment bound to the multi-tax layout.
 */
package app.closebook;

import vn.com.cyretro.qlnh.R;

public class CloseBookExtraInfoMultiTax extends CloseBookExtraInfoBase {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_close_book_day_extra_info_multi_tax;
    }
}
