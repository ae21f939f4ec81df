/*
 * Dagger module for the split-order screen that holds an activity and a split-order model. It
 * supplies an item adapter and a detail adapter built on the activity, a no-argument control
 * presenter, and a presenter that wraps the model.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailAdapter;
import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderItemAdapter;
import vn.com.cyretro.qlnh.module.splitorder.model.ISplitOrderModel;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.impl.SplitOrderControlPresenterImp;
import vn.com.cyretro.qlnh.module.splitorder.presenter.impl.SplitOrderPresenterImp;

@dagger.Module
public class SplitOrderModule {

    private FragmentActivity mActivity;

    private ISplitOrderModel splitOrderModel;

    public SplitOrderModule(FragmentActivity mActivity, ISplitOrderModel splitOrderModel) {
        this.mActivity = mActivity;
        this.splitOrderModel = splitOrderModel;
    }

    @Provides
    SplitOrderItemAdapter getSplitOrderAdapter() {
        return new SplitOrderItemAdapter(mActivity);
    }

    @Provides
    SplitOrderControlPresenter getSplitOrderControlPresenter() {
        // Needs no module state; each call returns a fresh presenter, like
        // SplitOrderActivityModule's own provider.
        return new SplitOrderControlPresenterImp();
    }

    @Provides
    SplitOrderDetailAdapter getSplitOrderDetailSourceAdapter() {
        // The second argument is fixed to true here, whereas SplitOrderMobileModule passes its
        // stored root-order flag to its adapter.
        return new SplitOrderDetailAdapter(mActivity, true);
    }

    @Provides
    SplitOrderPresenter getSplitOrderPresenter() {
        return new SplitOrderPresenterImp(splitOrderModel);
    }
}
