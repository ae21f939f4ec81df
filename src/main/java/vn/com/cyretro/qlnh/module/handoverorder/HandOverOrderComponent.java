package vn.com.cyretro.qlnh.module.handoverorder;

import dagger.Component;

/**
 * Dagger component of the hand-over screens: injects the presenter that HandOverOrderModule gives.
 */
@Component(modules = HandOverOrderModule.class)
public interface HandOverOrderComponent {
    void inject(HandOverOrderActivity activity);

    void inject(HandOverOrderMobileActivity activity);
}
