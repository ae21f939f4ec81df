/*
 * Provider that asks a SplitOrderActivityModule for its split-order fragment; get and the static
 * helper both route through the same module call.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderActivityModule_GetSplitOrderFragmentFactory implements Provider {
    private final SplitOrderActivityModule module;

    public SplitOrderActivityModule_GetSplitOrderFragmentFactory(SplitOrderActivityModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderFragment get() {
        return getSplitOrderFragment(this.module);
    }

    public static SplitOrderActivityModule_GetSplitOrderFragmentFactory create(SplitOrderActivityModule module) {
        return new SplitOrderActivityModule_GetSplitOrderFragmentFactory(module);
    }

    public static SplitOrderFragment getSplitOrderFragment(SplitOrderActivityModule instance) {
        // A null fragment from the module fails here with a NullPointerException; otherwise each
        // call yields whatever new fragment the module builds.
        return Preconditions.checkNotNull(instance.getSplitOrderFragment());
    }
}
