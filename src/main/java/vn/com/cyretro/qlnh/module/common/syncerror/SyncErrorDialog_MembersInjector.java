/*
 * Sets the presenter field of a SyncErrorDialog for Dagger. injectMembers takes one presenter from
 * the provider on each call and passes it to injectPresenter. That method assigns the
 * package-private field directly, which works because this class shares the dialog's package. The
 * annotation on injectPresenter names the target field.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyncErrorDialog_MembersInjector implements MembersInjector<SyncErrorDialog> {
  private final Provider<SyncErrorPresenter> presenterProvider;

  public SyncErrorDialog_MembersInjector(Provider<SyncErrorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SyncErrorDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static MembersInjector<SyncErrorDialog> create(
      Provider<SyncErrorPresenter> presenterProvider) {
    return new SyncErrorDialog_MembersInjector(presenterProvider);
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.common.syncerror.SyncErrorDialog.presenter")
  public static void injectPresenter(SyncErrorDialog instance, SyncErrorPresenter presenter) {
    instance.presenter = presenter;
  }
}
