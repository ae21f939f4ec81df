/*
 * Provider that obtains a control presenter from a SplitOrderActivityModule; get and the static
 * helper share one path.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderActivityModule_GetPresenterFactory implements Provider {
    private final SplitOrderActivityModule module;

    public SplitOrderActivityModule_GetPresenterFactory(SplitOrderActivityModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderControlPresenter get() {
        return getPresenter(this.module);
    }

    public static SplitOrderActivityModule_GetPresenterFactory create(SplitOrderActivityModule module) {
        return new SplitOrderActivityModule_GetPresenterFactory(module);
    }

    public static SplitOrderControlPresenter getPresenter(SplitOrderActivityModule instance) {
        // Dagger's checkNotNull throws a NullPointerException if the module method returns null,
        // so this provider never hands out null.
        return Preconditions.checkNotNull(instance.getPresenter());
    }
}
