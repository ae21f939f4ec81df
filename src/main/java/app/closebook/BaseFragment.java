package app.closebook;

import android.view.View;

/**
 * Base of the close-book tabs: inflates getLayoutRes() and hands the inflated view to
 * bindViews(). Used as it is, with no layout, it is the empty first tab shown when tax rates are
 * not managed.
 */
public class BaseFragment extends vn.com.cyretro.qlnh.base.BaseFragment {

    public int getLayoutRes() {
        return 0;
    }

    public void bindViews(View view) {
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutRes();
    }

    @Override
    protected void initView(View view) {
        bindViews(view);
    }
}
