/*
 * Shows a dialog that cannot be cancelled, with the number of records not yet synced, and offers
 * to start a sync or to close. SyncErrorDialogManager decides when the dialog appears: it asks the
 * presenter for the unsynced count and the delay-time gate, keeps one dialog instance, and copies
 * its listener and notify-again option into that dialog before each show. A sync started from the
 * dialog goes through the presenter. The result comes back through notifiAfterSync, which the
 * manager's checkToDimissDialog forwards; it closes the progress spinner, shows a success or error
 * message and informs the listener. The isShow flag is set on show and cleared on dismiss or
 * detach, so the manager can reuse a hidden dialog and late results are ignored.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Date;

import javax.inject.Inject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SyncErrorDialog extends Dialog implements SyncErrorView, View.OnClickListener {
    /**
     * One manager shared by the whole process, created when the class is loaded and returned by
     * getManager.
     */
    private static SyncErrorDialogManager syncErrorDialogManager;

    static {
        syncErrorDialogManager = new SyncErrorDialogManager();
    }

    /**
     * Injected in the constructor before anything reads it; the count text built at the end of
     * construction depends on it.
     */
    @Inject
    SyncErrorPresenter presenter;

    private final View btnSync;
    private final View dialog_key_btnCancel;
    private final TextView tvCountError;
    private final LayoutInflater inflater;
    private final View rootView;
    private ProgressDialog progressDialog;
    /**
     * Set to 90% of the screen width in the constructor and applied in onStart on phone layouts;
     * for example, 1080 px gives 972.
     */
    private int widthScreen;
    /**
     * True while the dialog is on screen. notifiAfterSync drops results while it is false, and the
     * manager reshows a reused dialog only when it is false.
     */
    private boolean isShow;
    /**
     * When true, Cancel opens the option dialog instead of closing; when false, Cancel dismisses
     * directly and tells the listener.
     */
    private boolean isShowOptionNotifySyncErrorAgain = true;
    private ISyncErrorDialog mSyncErrrorDialogListener;

    public SyncErrorDialog(@NonNull Context context) {
        super(context);

        try {
            // The cast needs an Activity context; anything thrown in this block is logged and
            // construction continues.
            widthScreen = (int) (CommonUtils.getScreenWidth((Activity) context) * 0.9);
            this.setCancelable(false);
            // Android requires the title feature to be requested before setContentView, which is
            // called below.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null)
                getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }


        // Injection must come before the count text at the end of the constructor, which calls
        // presenter.getCountNotSync().
        DaggerSyncErrorComponent.builder().build().inject(this);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_sync_error, null, false);
        setContentView(rootView);
        tvCountError = (TextView) findViewById(R.id.tvCountError);
        btnSync = rootView.findViewById(R.id.btnSync);
        btnSync.setOnClickListener(this);
        dialog_key_btnCancel = rootView.findViewById(R.id.dialog_key_btnCancel);
        dialog_key_btnCancel.setOnClickListener(this);
        // sync_error_count is used as a format string for the unsynced count, and the result is
        // parsed as HTML, so the resource may contain markup.
        tvCountError.setText(Html.fromHtml(String.format(getContext().getString(R.string.sync_error_count), presenter.getCountNotSync())));

        // Dismissing clears isShow, so the manager treats this instance as hidden and can show it
        // again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    isShow = false;
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        isShow = true;
    }

    private void startSyncData() {
        try {
            // With no network, only a message dialog appears and no sync starts. With a network,
            // the sync is requested first, then a spinner that cannot be cancelled stays up until
            // notifiAfterSync closes it.
            if (CommonUtils.isNetworkAvailable(getContext())) {
                presenter.startSync();
                progressDialog = ProgressDialog.show(getContext(), null, getContext().getString(R.string.common_dialog_progress_msg_in_processing));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else
                (new MessageDialog2(getContext(), getContext().getString(R.string.common_msg_no_internet))).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void notifiAfterSync(final int result) {
        try {
            // All UI work is posted to the main looper, so callers can report a result from any
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Results that arrive after dismissal or detachment are ignored, and so is the
                    // listener callback.
                    if (isShow) {
                        // Only the exact Success code counts as success; every other value takes
                        // the failure branch.
                        boolean isSuccess = (result == EnumSyncErrorType.Success.getValue());
                        if (isSuccess) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog.dismiss();
                            }
                            (new MessageDialog2(getContext(), getContext().getString(R.string.sync_success))).show();
                            dismiss();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                (new MessageDialog2(getContext(), getContext().getString(R.string.sync_error))).show();
                            }
                        }

                        // The listener hears both outcomes, after the dialogs above have been
                        // handled.
                        if (mSyncErrrorDialogListener != null) {
                            mSyncErrrorDialogListener.onSyncDataHandle(isSuccess);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnSync:
                    startSyncData();
                    break;
                case R.id.dialog_key_btnCancel:
                    // With the option on, Cancel leaves this dialog open and passes it to
                    // OptionShowSyncErrorDialog. That dialog is not shown for the GERMANY locale,
                    // so there Cancel has no visible effect.
                    if (isShowOptionNotifySyncErrorAgain) {
                        Dialog mDialog = new OptionShowSyncErrorDialog(getContext(), this);
                        if (PermissionManager.getNational() != NationalLocale.GERMANY) {
                            mDialog.show();
                        }
                    } else {
                        // With the option off, Cancel closes the dialog first and then tells the
                        // listener.
                        dismiss();
                        if (mSyncErrrorDialogListener != null) {
                            mSyncErrrorDialogListener.onDismiss();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also clears the flag, so sync results that arrive later are dropped.
        isShow = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Phone layouts get the 90% width set here; when R.bool.isTab is true, the layout's
            // own width is kept.
            if (!getContext().getResources().getBoolean(R.bool.isTab)) {
                if (getWindow() != null)
                    getWindow().setLayout(widthScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void show() {
        super.show();
        isShow = true;
    }

    @Override
    public void updateCountError() {
        try {
            tvCountError.setText(
                    Html.fromHtml(
                            String.format(
                                    getContext().getString(R.string.sync_error_count),
                                    presenter.getCountNotSync()
                            )
                    )
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public static SyncErrorDialogManager getManager() {
        return syncErrorDialogManager;
    }

    /**
     * Each call gives a manager with its own dialog slot, timestamp, option and listener, separate
     * from the shared manager.
     */
    public static SyncErrorDialogManager newInstanceManager() {
        return new SyncErrorDialogManager();
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isShowOptionNotifySyncErrorAgain() {
        return isShowOptionNotifySyncErrorAgain;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setShowOptionNotifySyncErrorAgain(boolean showOptionNotifySyncErrorAgain) {
        isShowOptionNotifySyncErrorAgain = showOptionNotifySyncErrorAgain;
    }

    public void setSyncErrorDialogListener(ISyncErrorDialog syncErrrorDialogListener1) {
        mSyncErrrorDialogListener = syncErrrorDialogListener1;
    }

    /**
     * Client call to receive notification
     */
    public interface ISyncErrorDialog {
        /**
         * Called after Cancel closes the dialog when the notify-again option is off.
         */
        void onDismiss();

        /**
         * Called with the sync outcome, but only while the dialog is showing.
         */
        void onSyncDataHandle(boolean isSyncSuccess);
    }

    /**
     * Holds at most one dialog and shows it only when the presenter's gate allows. Its listener
     * and option are copied into the dialog each time it is shown, so later setter calls reach the
     * dialog only on its next show.
     */
    public static class SyncErrorDialogManager {

        /**
         * Time of the last showDialog call that passed the gate; null until then.
         */
        Date mDateShowErrorDialog;

        @Inject
        SyncErrorPresenter presenter;
        SyncErrorDialog dialog;

        /**
         * When false, showDialog skips the delay-time check and shows whenever the count is
         * positive.
         */
        boolean isShowOptionNotifySyncErrorAgain = true;
        private ISyncErrorDialog mSyncErrrorDialogListener;

        public SyncErrorDialogManager() {
            DaggerSyncErrorComponent.builder().build().inject(this);
        }

        /**
         * Does nothing when no dialog exists, for example after clear. Otherwise the dialog
         * ignores the result unless it is showing.
         */
        public void checkToDimissDialog(int result) {
            if (dialog != null) {
                dialog.notifiAfterSync(result);
            }
        }

        /**
         * Drops the dialog so that the next showDialog builds a new one with the context it is
         * given.
         */
        public void clear() {
            try {
                if (dialog != null)
                    dialog.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            // Reset even if dismiss threw.
            dialog = null;
        }

        /**
         * Looser than the check in showDialog, because any one condition is enough. For example, a
         * count of 0 with the delay elapsed gives true here, while showDialog returns early
         * because the count is 0.
         */
        public boolean isCanShow() {
            return (presenter.getCountNotSync() > 0 ||
                    presenter.isCanShowByDelayTime() ||
                    !isShowOptionNotifySyncErrorAgain);
        }

        public void showDialog(Context context) {
            // Shows only when the count is positive and either the delay has passed or the option
            // is off. With count 3, delay pending and option true it returns early; with option
            // false it continues.
            try {
                // Nếu chưa đến thời gian thì không cần hiển thị dialog
                if (presenter.getCountNotSync() <= 0 ||
                        (
                                !presenter.isCanShowByDelayTime() &&
                                        isShowOptionNotifySyncErrorAgain
                        )
                )
                    return;

                mDateShowErrorDialog = new Date();

                // The first call builds the dialog with the given context; the constructor already
                // fills the count. Later calls ignore the new context and reuse the dialog,
                // reshowing and recounting it only if it is hidden; a dialog already on screen is
                // left alone.
                if (dialog == null) {
                    dialog = new SyncErrorDialog(context);
                    dialog.setSyncErrorDialogListener(mSyncErrrorDialogListener);
                    dialog.setShowOptionNotifySyncErrorAgain(isShowOptionNotifySyncErrorAgain);
                    dialog.show();
                } else if (!dialog.isShow()) {
                    dialog.setSyncErrorDialogListener(mSyncErrrorDialogListener);
                    dialog.setShowOptionNotifySyncErrorAgain(isShowOptionNotifySyncErrorAgain);
                    dialog.show();
                    dialog.updateCountError();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        public Date getDateShowErrorDialog() {
            return mDateShowErrorDialog;
        }

        public boolean isShowOptionNotifySyncErrorAgain() {
            return isShowOptionNotifySyncErrorAgain;
        }

        /**
         * Returns this so setters can be chained before showDialog.
         */
        public SyncErrorDialogManager setShowOptionNotifySyncErrorAgain(boolean showOptionNotifySyncErrorAgain) {
            isShowOptionNotifySyncErrorAgain = showOptionNotifySyncErrorAgain;
            return this;
        }

        public SyncErrorDialogManager setSyncErrorDialogListener(ISyncErrorDialog syncErrrorDialogListener) {
            mSyncErrrorDialogListener = syncErrrorDialogListener;
            return this;
        }
    }
}
