/*
 * Shows a dialog with a title, a message, an accept button and a close button in the title bar,
 * and reports the user's choice through OnClickDialogListener. Callers configure it with
 * constructors or setters before it is shown. initView reads the title, content, button text and
 * close-button visibility when the layout is built, and onActivityCreated applies the cancelable
 * flag. Either button calls the matching listener method, if one is set, and then dismisses the
 * dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Dialog yêu cầu thông tin xác nhận với 2 nút xác nhận/hủy bỏ
 */
public class AcceptDialog extends BaseDialogFragment {
    private String title;
    private String content;
    private String buttonText;
    private OnClickDialogListener listener;
    private LinearLayout closeButtonLayout;
    /**
     * Read only in initView, so changing it after the view is built does not affect the dialog on
     * screen.
     */
    private boolean closeButtonVisible = true;
    /**
     * Defaults to false, so unless setCancelable2(true) is called, back press and outside touches
     * do not close the dialog.
     */
    private boolean cancelable;
    /**
     * When true, content is rendered through Html.fromHtml instead of as plain text.
     */
    private boolean html;
    /**
     * Zero means no ratio is set, and getDialogWidth then picks a width by device type.
     */
    private double widthRatio = 0;

    public AcceptDialog() {
    }

    /**
     * Errors here are logged rather than thrown, so construction always completes.
     */
    public AcceptDialog(String content2, OnClickDialogListener listener2) {
        try {
            this.setContentAndListener(content2, listener2);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    public AcceptDialog(String content2, String buttonText2, OnClickDialogListener listener2) {
        try {
            this.setContentAndListener(content2, listener2);
            this.buttonText = buttonText2;
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        this.closeButtonVisible = visible;
    }

    private void setContentAndListener(String content2, OnClickDialogListener listener2) {
        this.content = content2;
        this.listener = listener2;
    }

    @Override
    protected int getDialogWidth() {
        // With screenWidth 1080, a ratio of 0.8 gives 864. With a ratio of 0, a tablet gets 540
        // and a phone gets 972. Any exception falls back to 540.
        try {
            if (this.widthRatio != (double)0) {
                return (int) (widthRatio * AppConfig.screenWidth);
            } else {
                if (getResources().getBoolean(R.bool.isTab)) {
                    return (int) (AppConfig.screenWidth * 0.5);
                } else {
                    return (int) (0.9 * AppConfig.screenWidth);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return (int) (0.5 * AppConfig.screenWidth);
        }
    }

    @Override
    public void initView(View view) {
        TextView title_tv = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView content_txtNote = (TextView) view.findViewById(R.id.dialog_note_txtNote);
        Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        // A null or empty title falls back to the R.string.url_app string.
        if(!TextUtils.isEmpty(this.title)){
            title_tv.setText(title);
        }else {
            title_tv.setText(getString(R.string.url_app));
        }
        if(html){
            content_txtNote.setText(Html.fromHtml(content));
        }
        else {
            content_txtNote.setText(content);
        }
        // A null value keeps the button text defined in the layout.
        if(buttonText != null){
            btnAccept.setText(buttonText);
        }
        closeButtonLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        closeButtonLayout.setOnClickListener(this);
        closeButtonLayout.setVisibility(closeButtonVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Dialog dialog = this.getDialog();
            // This runs after the dialog exists, so the flag stored by setCancelable2 covers both
            // outside touches and back press.
            dialog.setCanceledOnTouchOutside(cancelable);
            setCancelable(cancelable);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_accept;
    }

    @Override
    public String getTAG() {
        return ConfirmDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept: {
                // If the listener throws, the exception is logged and dismiss is skipped, so the
                // dialog stays open.
                try {
                    if (this.listener != null) {
                        this.listener.onClickAccept(this);
                    }
                    this.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            }
            case R.id.btn_title_dialog_close: {
                // Unlike the accept branch, this branch is not wrapped in a try, so an exception
                // from the listener propagates.
                if (this.listener != null) {
                    this.listener.onClickCancel(this);
                }
                this.dismiss();
                break;
            }

        }
    }

    public void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only stores the flag, which onActivityCreated applies, so call this before the dialog is
     * shown.
     */
    public void setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public interface OnClickDialogListener {

        void onClickAccept(AcceptDialog dialog);

        void onClickCancel(AcceptDialog dialog);
    }
}
