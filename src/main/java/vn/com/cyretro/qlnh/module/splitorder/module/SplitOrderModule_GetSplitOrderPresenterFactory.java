/*
 * Provider that obtains a split-order presenter from a SplitOrderModule, routing get through the
 * static helper.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderPresenter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderModule_GetSplitOrderPresenterFactory implements Provider {
    private final SplitOrderModule module;

    public SplitOrderModule_GetSplitOrderPresenterFactory(SplitOrderModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderPresenter get() {
        return getSplitOrderPresenter(this.module);
    }

    public static SplitOrderModule_GetSplitOrderPresenterFactory create(SplitOrderModule module) {
        return new SplitOrderModule_GetSplitOrderPresenterFactory(module);
    }

    public static SplitOrderPresenter getSplitOrderPresenter(SplitOrderModule instance) {
        // Each presenter built here wraps the module's model; a null result throws a
        // NullPointerException.
        return Preconditions.checkNotNull(instance.getSplitOrderPresenter());
    }
}
