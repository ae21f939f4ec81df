/*
 * Sets the presenter field of SyncErrorDialogManager for Dagger, in the same way as the dialog's
 * injector. create wraps a Provider, and injectMembers takes one presenter from it on each call
 * and hands it to injectPresenter. The manager's constructor triggers this through the component,
 * so the presenter is ready before isCanShow or showDialog use it.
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
public final class SyncErrorDialog_SyncErrorDialogManager_MembersInjector implements MembersInjector<SyncErrorDialog.SyncErrorDialogManager> {
  private final Provider<SyncErrorPresenter> presenterProvider;

  public SyncErrorDialog_SyncErrorDialogManager_MembersInjector(
      Provider<SyncErrorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SyncErrorDialog.SyncErrorDialogManager instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static MembersInjector<SyncErrorDialog.SyncErrorDialogManager> create(
      Provider<SyncErrorPresenter> presenterProvider) {
    return new SyncErrorDialog_SyncErrorDialogManager_MembersInjector(presenterProvider);
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnh.module.common.syncerror.SyncErrorDialog.SyncErrorDialogManager.presenter")
  public static void injectPresenter(SyncErrorDialog.SyncErrorDialogManager instance,
      SyncErrorPresenter presenter) {
    // Direct assignment works because the field has package access and this class is in the same
    // package.
    instance.presenter = presenter;
  }
}
