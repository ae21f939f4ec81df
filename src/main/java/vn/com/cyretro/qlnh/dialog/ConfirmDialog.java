/*
 * A general confirmation dialog whose title, message, button labels, button visibility and click
 * behaviour are set through constructors and setters before it is shown. `initView` reads those
 * fields once and applies them to the layout, so later setter calls do not change a view that is
 * already built. `onClick` routes Accept to `clickButtonPositive(0)` and Cancel to
 * `clickButtonNegative(0)`. The title close button goes to `OnDialogClosedListener`, or falls back
 * to the negative callback when no such listener is set. Accept leaves the dialog open when
 * `keepOpen` is true; Cancel and close always dismiss.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;

public class ConfirmDialog extends BaseDialogFragment {

    private String positiveText;
    private String message;
    private String title;
    private String negativeText;
    private boolean isHtml;
    private boolean emphasis;
    /**
     * By default the close button is shown, both buttons are visible, and Accept dismisses the
     * dialog.
     */
    private boolean showCloseButton = true;
    private boolean hideCancelButton = false;
    private boolean keepOpen = false;

    /**
     * Android needs a public no-argument constructor to recreate the fragment; values given to the
     * other constructors or setters are plain fields and are not restored with it.
     */
    public ConfirmDialog() {
    }

    /**
     * Set NoticeListener and string content
     *
     * @param message       string show
     * @param clickListener clickListener
     */
    private void setContentAndListener(String message, OnClickDialogListener clickListener) {
        // Shared by all message constructors; `clickListener` can later be replaced by
        // `setClickListener`, and the last value set wins.
        this.message = message;
        this.clickListener = clickListener;
    }

    /**
     * Get Dialog panel width
     */
    @Override
    protected int getDialogWidth() {
        // The 200 px fallback applies when measuring throws, for example when `requireActivity`
        // finds no attached activity.
        int width = 200;
        try {
            int screenWidth = CommonUtils.getScreenWidth(requireActivity());
            if (getResources().getBoolean(R.bool.isTab)) {
                // Tablets take half the measured width and phones 90%: a 1600 px tablet gives 800,
                // and a 1080 px phone gives 972.
                width = (int) (screenWidth * 0.5);
            } else {
                width = (int) (screenWidth * 0.9);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return width;
    }

    /**
     * initialization display
     */
    @Override
    public void initView(View mView) {
        TextView tvTitle = mView.findViewById(R.id.tv_dialog_title);
        TextView txtNote = mView.findViewById(R.id.dialog_note_txtNote);
        Button btnAccept = mView.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        Button btnCancel = mView.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);
        if (this.hideCancelButton) {
            btnCancel.setVisibility(View.GONE);
        }
        // `TextUtils.isEmpty` treats null and "" alike, so either one falls back to the
        // `R.string.url_app` title.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(getString(R.string.url_app));
        }
        // Without `setHtmlMessage(true)`, any tags in the message are shown as literal text.
        if (isHtml) {
            txtNote.setText(Html.fromHtml(message));
        } else {
            txtNote.setText(message);
        }
        // With setEmphasis(true) the message is shown in bold.
        if (emphasis) {
            // Passing the current typeface keeps its family and adds only the bold style.
            txtNote.setTypeface(txtNote.getTypeface(), Typeface.BOLD);
        }
        // A null label keeps the layout's default text, while an empty string would blank the
        // button.
        if (positiveText != null) {
            btnAccept.setText(positiveText);
        }
        if (negativeText != null) {
            btnCancel.setText(negativeText);
        }
        LinearLayout btnClose = mView.findViewById(R.id.btn_title_dialog_close);
        // The click listener is attached even when the button is hidden, which is harmless because
        // a GONE view receives no taps.
        btnClose.setVisibility(this.showCloseButton ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(this);
    }

    /**
     * Touch Button
     */
    @Override
    public void onClick(View v) {
        try {
            // This runs before the switch, so it applies to Accept, Cancel and close alike.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    try {
                        if (clickListener != null) {
                            // The callback runs before `dismiss`, so the listener sees the dialog
                            // still showing; with `keepOpen` true it stays up and the caller
                            // decides when to close it.
                            clickListener.clickButtonPositive(0);
                        }
                        if (!keepOpen) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        // `dismiss` shares this try block, so if the listener throws, the dialog
                        // stays open and the error is only logged.
                        CommonUtils.logExceptionWithMessage(e, "Error");
                    }
                    break;
                case R.id.dialog_key_btnCancel:
                    try {
                        if (clickListener != null) {
                            clickListener.clickButtonNegative(0);
                        }
                        // Cancel dismisses regardless of `keepOpen`.
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logExceptionWithMessage(e, "Error");
                    }
                    break;
                case R.id.btn_title_dialog_close:
                    // A caller with both listeners set gets only `onClosed` here;
                    // `clickButtonNegative` is the fallback only when no `OnDialogClosedListener`
                    // is set.
                    if (onDialogClosedListener != null) {
                        onDialogClosedListener.onClosed(this);
                    } else if (clickListener != null) {
                        clickListener.clickButtonNegative(0);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Constructor method
     *
     * @param context       Context of guest
     * @param message       Notification string content
     * @param keepOpen      Status keep Dialog
     * @param clickListener object click listener
     */
    @SuppressLint("ValidFragment")
    public ConfirmDialog(Context context, String message, boolean keepOpen, OnClickDialogListener clickListener) {
        try {
            setContentAndListener(message, clickListener);
            this.keepOpen = keepOpen;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Constructor method
     *
     * @param context       Context of guest
     * @param message       Notification string content
     * @param clickListener object click listener
     */
    @SuppressLint("ValidFragment")
    public ConfirmDialog(Context context, String message, OnClickDialogListener clickListener) {
        try {
            setContentAndListener(message, clickListener);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Constructor method
     *
     * @param context              Context of guest
     * @param message              Notification string content
     * @param positiveText         positiveText
     * @param negativeText         negativeText
     * @param onClickDialogListener object click listener
     */
    @SuppressLint("ValidFragment")
    public ConfirmDialog(Context context, String message, String positiveText, String negativeText, OnClickDialogListener onClickDialogListener) {
        try {
            setContentAndListener(message, onClickDialogListener);
            this.positiveText = positiveText;
            this.negativeText = negativeText;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Like the other setters here, this is read only in `initView`, so it must be called before
     * the view is created.
     */
    public void setHideCancelButton(boolean isHideCancelButton) {
        this.hideCancelButton = isHideCancelButton;
    }

    public void setShowCloseButton(boolean isShow) {
        this.showCloseButton = isShow;
    }

    public void setHtmlMessage(boolean isHtml) {
        this.isHtml = isHtml;
    }

    public void setEmphasis(boolean emphasis) {
        this.emphasis = emphasis;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_when_cancel;
    }

    /**
     * TAG
     *
     * @return TAG
     */
    @Override
    public String getTAG() {
        return ConfirmDialog.class.getSimpleName();
    }

    /**
     * OnClickDialogListener
     */
    private OnClickDialogListener clickListener;
    private OnDialogClosedListener onDialogClosedListener;

    /**
     * set clickListener
     *
     * @param clickListener OnClickDialogListener object
     */
    public void setClickListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnDialogClosedListener(OnDialogClosedListener listener) {
        this.onDialogClosedListener = listener;
    }

    /**
     * Set Button Accept Content
     *
     * @param positiveText Accept Content
     */
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * Set Title Content
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Notified only by the title close button, and used in place of the negative click callback.
     */
    public interface OnDialogClosedListener {
        void onClosed(ConfirmDialog dialog);
    }
}
