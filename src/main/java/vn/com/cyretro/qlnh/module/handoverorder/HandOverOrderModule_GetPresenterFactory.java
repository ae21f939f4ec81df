/*
 * Dagger provider of HandOverOrderPresenter: each get() call goes through the static getPresenter,
 * which asks the module and rejects a null result.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HandOverOrderModule_GetPresenterFactory implements Provider<HandOverOrderPresenter> {
  private final HandOverOrderModule module;

  public HandOverOrderModule_GetPresenterFactory(HandOverOrderModule module) {
    this.module = module;
  }

  @Override
  public HandOverOrderPresenter get() {
    // Nothing is cached, so each call yields the module's new presenter attached to its view.
    return getPresenter(module);
  }

  public static HandOverOrderModule_GetPresenterFactory create(HandOverOrderModule module) {
    return new HandOverOrderModule_GetPresenterFactory(module);
  }

  public static HandOverOrderPresenter getPresenter(HandOverOrderModule instance) {
    // Throws if getPresenter returns null.
    return Preconditions.checkNotNull(instance.getPresenter());
  }
}
