/*
 * Writes a HandOverOrderPresenter into HandOverOrderActivity's presenter field. The component
 * calls the static injectPresenter directly with a presenter from the module, while injectMembers
 * pulls one from the Provider given to the constructor or to create.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;
import dagger.MembersInjector;


@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HandOverOrderActivity_MembersInjector implements MembersInjector<HandOverOrderActivity> {
  private final Provider<HandOverOrderPresenter> presenterProvider;

  public HandOverOrderActivity_MembersInjector(
      Provider<HandOverOrderPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HandOverOrderActivity> create(
      Provider<HandOverOrderPresenter> presenterProvider) {
    return new HandOverOrderActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HandOverOrderActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderActivity.presenter")
  public static void injectPresenter(HandOverOrderActivity instance,
      HandOverOrderPresenter presenter) {
    // This is a plain field write, so the activity's presenter field cannot be private.
    instance.presenter = presenter;
  }
}
