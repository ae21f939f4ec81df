/*
 * Dagger module for one mobile split-order screen, holding an activity, a split-order source and a
 * root-order flag. It supplies a detail adapter built from the activity and flag, plus a presenter
 * built from the source.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailMobileAdapter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.impl.SplitOrderMobilePresenterImpl;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;

@dagger.Module
public class SplitOrderMobileModule {

    private FragmentActivity mActivity;
    private SplitOrderWrapper mSplitOrderSource;
    private boolean isRootOrder;

    public SplitOrderMobileModule(FragmentActivity mActivity, SplitOrderWrapper mSplitOrderSource, boolean isRootOrder) {
        this.mActivity = mActivity;
        this.mSplitOrderSource = mSplitOrderSource;
        this.isRootOrder = isRootOrder;
    }

    @Provides
    SplitOrderDetailMobileAdapter getSplitOrderDetailMobileAdapter() {
        // Each adapter takes the flag given to the constructor, so one module yields adapters for
        // a single flag value.
        return new SplitOrderDetailMobileAdapter(mActivity, isRootOrder);
    }

    @Provides
    SplitOrderMobilePresenter getSplitOrderMobilePresenter() {
        return new SplitOrderMobilePresenterImpl(mSplitOrderSource);
    }
}
