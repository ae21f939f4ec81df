/*
 * Provider that yields a split-order tab adapter by calling a SplitOrderMobileActivityModule,
 * through the same static helper that get uses.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderTabAdapter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory implements Provider {
    private final SplitOrderMobileActivityModule module;

    public SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory(SplitOrderMobileActivityModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderTabAdapter get() {
        return getSplitOrderTabAdapter(this.module);
    }

    public static SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory create(SplitOrderMobileActivityModule module) {
        return new SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory(module);
    }

    /**
     * No caching happens here: each call asks the module again, and a null result throws a
     * NullPointerException.
     */
    public static SplitOrderTabAdapter getSplitOrderTabAdapter(SplitOrderMobileActivityModule instance) {
        return Preconditions.checkNotNull(instance.getSplitOrderTabAdapter());
    }
}
