/*
 * Provider for a control presenter drawn from SplitOrderModule rather than the activity module;
 * get and the static helper share one path.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderModule_GetSplitOrderControlPresenterFactory implements Provider {
    private final SplitOrderModule module;

    public SplitOrderModule_GetSplitOrderControlPresenterFactory(SplitOrderModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderControlPresenter get() {
        return getSplitOrderControlPresenter(this.module);
    }

    public static SplitOrderModule_GetSplitOrderControlPresenterFactory create(SplitOrderModule module) {
        return new SplitOrderModule_GetSplitOrderControlPresenterFactory(module);
    }

    public static SplitOrderControlPresenter getSplitOrderControlPresenter(SplitOrderModule instance) {
        // Each call yields a new presenter from the module; a null result throws a
        // NullPointerException.
        return Preconditions.checkNotNull(instance.getSplitOrderControlPresenter());
    }
}
