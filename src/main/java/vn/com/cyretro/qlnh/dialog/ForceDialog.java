/*
 * Shows a one-message dialog with a title and an accept button, configured from a message and a
 * listener passed to the constructor. initView fills in the title, falling back to the app-name
 * string when none was set. It renders the message as HTML or plain text depending on isUseHtml
 * and applies any accept or cancel labels. The title-bar close and accept both report
 * clickButtonPositive before dismissing, so closing counts as accepting.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class ForceDialog extends BaseDialogFragment{

    private Context context;
    private Button acceptButton;
    private LinearLayout closeLayout;
    private TextView titleView;
    private TextView noteView;
    private String acceptText;
    private String cancelText;
    private String message;
    private String title;
    private OnClickDialogListener callback;
    private boolean isUseHtml;
    private Button cancelButton;

    /**
     * Must be set before initView runs to take effect; a null or empty title shows the app-name
     * string.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnClickDialogListener  {
        void clickButtonPositive(ForceDialog mergeOrder);

        void clickButtonNegative(ForceDialog mergeOrder);
    }

@SuppressLint("ValidFragment")
    public ForceDialog(Context context, String message, OnClickDialogListener callback) {
        try {
            configure(context, message,  callback);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    public ForceDialog() {

    }

    private void configure(Context context, String message,OnClickDialogListener callback) {
        this.context = context;
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected int getDialogWidth() {
        // Half of the cached screen width; for example, 1280 gives 640.
        return (int) ( AppConfig.screenWidth * 0.5);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_force;
    }

    @Override
    public void initView(View v) {
        titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
        noteView = (TextView) v.findViewById(R.id.dialog_note_txtNote);
        acceptButton = (Button) v.findViewById(R.id.dialog_key_btnAccept);
        acceptButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getString(R.string.url_app));
        }

        if (isUseHtml) {
            noteView.setText(Html.fromHtml(message));
        } else {
            noteView.setText(message);
        }
        if (acceptText != null)
            acceptButton.setText(acceptText);

        if (cancelText != null)
            cancelButton.setText(cancelText);

        closeLayout = (LinearLayout) v.findViewById(R.id.btn_title_dialog_close);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public String getTAG() {
        return ForceDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close and accept ids share one path, so the listener cannot tell them apart.
        if (id == R.id.btn_title_dialog_close || id == R.id.dialog_key_btnAccept) {
            try {
                // A null listener is skipped, but the dialog still dismisses.
                if (callback != null) {
                    callback.clickButtonPositive(this);
                }
                dismiss();
            } catch (Exception e) {
                CommonUtils.logExceptionWithMessage(e, "Error");
            }
        } else if (id == R.id.dialog_key_btnCancel) {
            // The cancel id is handled the same way, but it calls clickButtonNegative instead.
            try {
                if (callback != null) {
                    callback.clickButtonNegative(this);
                }
                dismiss();
            } catch (Exception e) {
                CommonUtils.logExceptionWithMessage(e, "Error");
            }
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
