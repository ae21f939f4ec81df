/*
 * The unsynced count, the delay gate and its setters, and the sync start that the sync-error
 * dialog needs.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

public interface SyncErrorPresenter {
    int getCountNotSync();

    boolean isCanShowByDelayTime();

    void setDelayTimeOption(int minutes);

    void setDelayTimeOptionSeconds(int seconds);

    void startSync();
}
