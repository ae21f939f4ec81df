/*
 * Adapts SyncErrorModule to a Provider. Each get() delegates to the static getPresenter, which
 * calls the module method. Dagger's Preconditions.checkNotNull throws instead of passing a null
 * presenter on to the injectors.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyncErrorModule_GetPresenterFactory implements Provider<SyncErrorPresenter> {
  private final SyncErrorModule module;

  public SyncErrorModule_GetPresenterFactory(SyncErrorModule module) {
    this.module = module;
  }

  @Override
  public SyncErrorPresenter get() {
    return getPresenter(module);
  }

  public static SyncErrorModule_GetPresenterFactory create(SyncErrorModule module) {
    return new SyncErrorModule_GetPresenterFactory(module);
  }

  public static SyncErrorPresenter getPresenter(SyncErrorModule instance) {
    return Preconditions.checkNotNull(instance.getPresenter());
  }
}
