/*
 * Sets the presenter field of an OptionShowSyncErrorDialog in one of two ways. injectMembers takes
 * a presenter from a stored provider. The static injectPresenter, which DaggerSyncErrorComponent
 * calls with a presenter from its module, takes the presenter directly.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;
import dagger.MembersInjector;


@DaggerGenerated
public final class OptionShowSyncErrorDialog_MembersInjector implements MembersInjector<OptionShowSyncErrorDialog> {
  private final Provider<SyncErrorPresenter> presenterProvider;

  public OptionShowSyncErrorDialog_MembersInjector(Provider<SyncErrorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OptionShowSyncErrorDialog> create(
      Provider<SyncErrorPresenter> presenterProvider) {
    return new OptionShowSyncErrorDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OptionShowSyncErrorDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.common.syncerror.OptionShowSyncErrorDialog.presenter")
  public static void injectPresenter(OptionShowSyncErrorDialog instance,
      SyncErrorPresenter presenter) {
    // Direct assignment works because the dialog's presenter field is package-private and this
    // class is in the same package.
    instance.presenter = presenter;
  }
}
