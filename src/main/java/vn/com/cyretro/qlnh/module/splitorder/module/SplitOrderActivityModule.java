/*
 * Dagger module holding an activity and an order given at construction. It supplies a fresh
 * control presenter and a split-order fragment built from that order.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import android.app.Activity;

import dagger.Provides;

import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.impl.SplitOrderControlPresenterImp;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment;
import vn.com.cyretro.qlnh.object.Order;

@dagger.Module
public class SplitOrderActivityModule {

    private Order order;

    private Activity activity;

    public SplitOrderActivityModule(Activity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Provides
    SplitOrderControlPresenter getPresenter() {
        return new SplitOrderControlPresenterImp();
    }

    @Provides
    SplitOrderFragment getSplitOrderFragment(){
        return SplitOrderFragment.newInstance(order);
    }
}
