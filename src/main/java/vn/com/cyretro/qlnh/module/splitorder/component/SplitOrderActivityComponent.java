package vn.com.cyretro.qlnh.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;

/**
 * Component của màn hình tách order
 */
@Component
public interface SplitOrderActivityComponent {
    /**
     * Inject các phụ thuộc vào activity
     */
    void inject(SplitOrderControlActivity splitOrderControlActivity);
}
