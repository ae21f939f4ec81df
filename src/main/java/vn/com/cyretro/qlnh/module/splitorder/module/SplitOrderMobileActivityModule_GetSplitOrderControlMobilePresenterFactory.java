/*
 * Provider that gets a mobile control presenter from a SplitOrderMobileActivityModule; the get
 * method and the static helper share one path.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory implements Provider {
    private final SplitOrderMobileActivityModule module;

    public SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory(SplitOrderMobileActivityModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderControlMobilePresenter get() {
        return getSplitOrderControlMobilePresenter(this.module);
    }

    /**
     * Builds a provider bound to the given module; get then delegates to that module on every
     * call.
     */
    public static SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory create(SplitOrderMobileActivityModule module) {
        return new SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory(module);
    }

    public static SplitOrderControlMobilePresenter getSplitOrderControlMobilePresenter(SplitOrderMobileActivityModule instance) {
        // Rejects a null presenter with a NullPointerException, so callers of get never receive
        // null.
        return Preconditions.checkNotNull(instance.getSplitOrderControlMobilePresenter());
    }
}
