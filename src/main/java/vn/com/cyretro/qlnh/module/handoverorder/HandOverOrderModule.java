package vn.com.cyretro.qlnh.module.handoverorder;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the hand-over screens their presenter, bound to the screen that builds the module.
 */
@Module
public class HandOverOrderModule {
    private final HandOverOrderView view;

    public HandOverOrderModule(HandOverOrderView view) {
        this.view = view;
    }

    @Provides
    HandOverOrderPresenter getPresenter() {
        return new HandOverOrderPresenter(view);
    }
}
