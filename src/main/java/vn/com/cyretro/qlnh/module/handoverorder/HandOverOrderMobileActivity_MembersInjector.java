/*
 * Assigns the activity's presenter field from a Provider. create wraps the provider; injectMembers
 * takes one instance per call and passes it to injectPresenter, which writes the field directly.
 * This direct write is why the field cannot be private.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import dagger.MembersInjector;

import javax.inject.Provider;

@DaggerGenerated
public final class HandOverOrderMobileActivity_MembersInjector implements MembersInjector<HandOverOrderMobileActivity> {
  private final Provider<HandOverOrderPresenter> presenterProvider;

  public HandOverOrderMobileActivity_MembersInjector(
      Provider<HandOverOrderPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HandOverOrderMobileActivity> create(
      Provider<HandOverOrderPresenter> presenterProvider) {
    return new HandOverOrderMobileActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HandOverOrderMobileActivity instance) {
    // The provider is asked again on each call, so whether the activity shares a presenter
    // instance depends on the provider.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderMobileActivity.presenter")
  public static void injectPresenter(HandOverOrderMobileActivity instance,
      HandOverOrderPresenter presenter) {
    instance.presenter = presenter;
  }
}
