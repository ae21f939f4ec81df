/*
 * Provider that asks a SplitOrderMobileModule for its mobile presenter, routing get through the
 * static helper.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory implements Provider {
    private final SplitOrderMobileModule module;

    public SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory(SplitOrderMobileModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderMobilePresenter get() {
        return getSplitOrderMobilePresenter(this.module);
    }

    /**
     * Wraps the module so get can be called repeatedly; each call goes back to the module.
     */
    public static SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory create(SplitOrderMobileModule module) {
        return new SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory(module);
    }

    public static SplitOrderMobilePresenter getSplitOrderMobilePresenter(SplitOrderMobileModule instance) {
        // Throws a NullPointerException on a null presenter instead of returning it.
        return Preconditions.checkNotNull(instance.getSplitOrderMobilePresenter());
    }
}
