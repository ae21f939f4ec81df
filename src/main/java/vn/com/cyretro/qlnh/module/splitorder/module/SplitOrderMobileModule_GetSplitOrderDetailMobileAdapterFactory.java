/*
 * Provider that obtains a mobile detail adapter from a SplitOrderMobileModule; get and the static
 * helper both end in the module call.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailMobileAdapter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory implements Provider {
    private final SplitOrderMobileModule module;

    public SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory(SplitOrderMobileModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderDetailMobileAdapter get() {
        return getSplitOrderDetailMobileAdapter(this.module);
    }

    public static SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory create(SplitOrderMobileModule module) {
        return new SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory(module);
    }

    public static SplitOrderDetailMobileAdapter getSplitOrderDetailMobileAdapter(SplitOrderMobileModule instance) {
        // A null adapter from the module raises a NullPointerException here, so the provider's
        // promise of a non-null value holds.
        return Preconditions.checkNotNull(instance.getSplitOrderDetailMobileAdapter());
    }
}
