/*
 * The view callbacks for the dialog: report a sync result and refresh the count.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import vn.com.cyretro.mvpframework.base.MvpView;

public interface SyncErrorView extends MvpView {
    void notifiAfterSync(int result);

    void updateCountError();
}
