/*
 * Declares the injection targets in this package: both sync-error dialogs and the dialog manager.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component()
public interface SyncErrorComponent {
    void inject(SyncErrorDialog dialog);
    void inject(SyncErrorDialog.SyncErrorDialogManager dialog);

    void inject(OptionShowSyncErrorDialog dialog);
}
