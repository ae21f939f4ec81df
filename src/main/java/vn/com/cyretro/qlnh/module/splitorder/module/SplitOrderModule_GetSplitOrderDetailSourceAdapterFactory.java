/*
 * Provider that gets the detail adapter from a SplitOrderModule through the module's
 * getSplitOrderDetailSourceAdapter method.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailAdapter;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory implements Provider {
    private final SplitOrderModule module;

    public SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory(SplitOrderModule module) {
        this.module = module;
    }

    @Override
    public SplitOrderDetailAdapter get() {
        return getSplitOrderDetailSourceAdapter(this.module);
    }

    /**
     * Binds the provider to one module, and every adapter it yields is built with that module's
     * activity.
     */
    public static SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory create(SplitOrderModule module) {
        return new SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory(module);
    }

    public static SplitOrderDetailAdapter getSplitOrderDetailSourceAdapter(SplitOrderModule instance) {
        // Throws a NullPointerException when the module returns null, so get never yields null.
        return Preconditions.checkNotNull(instance.getSplitOrderDetailSourceAdapter());
    }
}
