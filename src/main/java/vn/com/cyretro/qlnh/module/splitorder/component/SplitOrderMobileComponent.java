/*
 * Declares the single inject entry point that fills a SplitOrderMobileFragment's dependencies.
 */
package vn.com.cyretro.qlnh.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;

/**
 * Implemented by DaggerSplitOrderMobileComponent.
 */
@Component
public interface SplitOrderMobileComponent {
    /**
     * Inject các phụ thuộc vào fragment
     */
    void inject(SplitOrderMobileFragment splitOrderMobileFragment);
}
