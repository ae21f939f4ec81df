/*
 * Supplies SyncErrorPresenter to Dagger as a new SyncErrorPresenterImp on each call.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import dagger.Module;
import dagger.Provides;

@Module
public class SyncErrorModule {
    @Provides
    SyncErrorPresenter getPresenter() {
        return new SyncErrorPresenterImp();
    }
}
