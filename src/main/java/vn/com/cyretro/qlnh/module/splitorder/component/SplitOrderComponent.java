package vn.com.cyretro.qlnh.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderFragment;

/**
 * Component of the split order screen that fills the fragment's fields.
 */
@Component
public interface SplitOrderComponent {
    /**
     * Inject các phụ thuộc vào fragment
     */
    void inject(SplitOrderFragment splitOrderFragment);
}
