package vn.com.cyretro.qlnh.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;

/**
 * Component của màn hình tách order trên mobile
 */
@Component
public interface SplitOrderMobileActivityComponent {
    /**
     * Inject các phụ thuộc vào activity
     */
    void inject(SplitOrderControlMobileActivity splitOrderControlMobileActivity);
}
