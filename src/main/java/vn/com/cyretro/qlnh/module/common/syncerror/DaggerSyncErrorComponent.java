/*
 * Supplies SyncErrorPresenter instances to the two sync-error dialogs and to the dialog manager by
 * writing them straight into their presenter fields. One SyncErrorModule, fixed when the component
 * is built, backs every injection. Each inject call asks the module's factory for a presenter
 * afresh; the component itself keeps no presenter.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;


@DaggerGenerated
public final class DaggerSyncErrorComponent implements SyncErrorComponent {
  private final SyncErrorModule syncErrorModule;

  private DaggerSyncErrorComponent(SyncErrorModule syncErrorModuleParam) {
    this.syncErrorModule = syncErrorModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), so the component gets a default SyncErrorModule.
   */
  public static SyncErrorComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(OptionShowSyncErrorDialog dialog) {
    injectOptionShowSyncErrorDialog(dialog);
  }

  @Override
  public void inject(SyncErrorDialog dialog) {
    injectSyncErrorDialog(dialog);
  }

  @Override
  public void inject(SyncErrorDialog.SyncErrorDialogManager dialog) {
    injectSyncErrorDialogManager(dialog);
  }

  /**
   * Returns the same instance so the result can be ignored, as the three public inject methods do.
   */
  @CanIgnoreReturnValue
  private OptionShowSyncErrorDialog injectOptionShowSyncErrorDialog(
      OptionShowSyncErrorDialog instance) {
    OptionShowSyncErrorDialog_MembersInjector.injectPresenter(
        instance, SyncErrorModule_GetPresenterFactory.getPresenter(syncErrorModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private SyncErrorDialog injectSyncErrorDialog(SyncErrorDialog instance) {
    SyncErrorDialog_MembersInjector.injectPresenter(
        instance, SyncErrorModule_GetPresenterFactory.getPresenter(syncErrorModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private SyncErrorDialog.SyncErrorDialogManager injectSyncErrorDialogManager(
      SyncErrorDialog.SyncErrorDialogManager instance) {
    SyncErrorDialog_SyncErrorDialogManager_MembersInjector.injectPresenter(
        instance, SyncErrorModule_GetPresenterFactory.getPresenter(syncErrorModule));
    return instance;
  }

  public static final class Builder {
    private SyncErrorModule syncErrorModule;

    private Builder() {
    }

    public Builder syncErrorModule(SyncErrorModule syncErrorModule) {
      // Passing null throws at once instead of silently falling back to the default module in
      // build.
      this.syncErrorModule = Preconditions.checkNotNull(syncErrorModule);
      return this;
    }

    public SyncErrorComponent build() {
      // The module is optional: if syncErrorModule was never called, build creates a plain
      // SyncErrorModule.
      if (syncErrorModule == null) {
        this.syncErrorModule = new SyncErrorModule();
      }
      return new DaggerSyncErrorComponent(syncErrorModule);
    }
  }
}
