/*
 * Provider that obtains a split-order item adapter from a SplitOrderModule, with get delegating to
 * the static helper.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderItemAdapter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderModule_GetSplitOrderAdapterFactory implements Provider {
    private final SplitOrderModule module;

    public SplitOrderModule_GetSplitOrderAdapterFactory(SplitOrderModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderItemAdapter get() {
        return getSplitOrderAdapter(this.module);
    }

    public static SplitOrderModule_GetSplitOrderAdapterFactory create(SplitOrderModule module) {
        return new SplitOrderModule_GetSplitOrderAdapterFactory(module);
    }

    public static SplitOrderItemAdapter getSplitOrderAdapter(SplitOrderModule instance) {
        // Delegates to the module's getSplitOrderAdapter and throws a NullPointerException if it
        // returns null.
        return Preconditions.checkNotNull(instance.getSplitOrderAdapter());
    }
}
