/*
 * Shows a title, a message and up to three controls: the accept button always, the cancel button
 * only for ButtonType.BOTH, and the title-bar close button only when closeable is set. The
 * constructor fixes content type, button type and title visibility, and the setters supply texts
 * and the listener; initView reads all of them once. Accept reports clickButtonPositive(0), while
 * cancel and close both report clickButtonNegative(0), each before dismissing.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * A notice with one (OK) or two (yes / no) buttons; the content is plain text or HTML.
 */
public class InfoConfirmDialog extends BaseDialogFragment {

    private Context context;
    /**
     * Defaults kept by the no-argument constructor: plain text and a single accept button.
     */
    private ContentType contentType = ContentType.RAW;
    private ButtonType buttonType = ButtonType.OK;
    private boolean titleHidden;
    private boolean closeable;
    private String title;
    private String content;
    private String buttonText;
    private OnClickDialogListener onClickDialogListener;

    public InfoConfirmDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public InfoConfirmDialog(Context context, ContentType contentType, ButtonType buttonType, boolean titleHidden, boolean closeable) {
        this.context = context;
        this.contentType = contentType;
        this.buttonType = buttonType;
        this.titleHidden = titleHidden;
        this.closeable = closeable;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Only affects the view when called before initView runs, since initView reads closeable once.
     */
    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setOnClickDialogListener(OnClickDialogListener onClickDialogListener) {
        this.onClickDialogListener = onClickDialogListener;
    }

    @Override
    protected void initView(View view) {
        TextView titleText = view.findViewById(R.id.tv_dialog_title);
        TextView noteText = view.findViewById(R.id.dialog_note_txtNote);
        Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        View btnClose = view.findViewById(R.id.btn_title_dialog_close);
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        titleText.setVisibility(titleHidden ? View.GONE : View.VISIBLE);
        // An empty or null title keeps the layout's own title text; titleHidden alone decides
        // visibility.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (content != null) {
            // With ContentType.HTML the content is rendered by Html.fromHtml, so "<b>Paid</b>"
            // shows as a bold Paid; RAW shows the string as is, tags included.
            noteText.setText(contentType == ContentType.HTML ? Html.fromHtml(content) : content);
        }
        if (buttonText != null) {
            // A null buttonText keeps the layout's label; the cancel button's label is never
            // changed.
            btnAccept.setText(buttonText);
        }
        btnCancel.setVisibility(buttonType == ButtonType.BOTH ? View.VISIBLE : View.GONE);
        btnClose.setVisibility(closeable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                if (onClickDialogListener != null) {
                    // The listener is called before dismiss, and the argument passed is 0 on every
                    // path.
                    onClickDialogListener.clickButtonPositive(0);
                }
                dismiss();
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                if (onClickDialogListener != null) {
                    onClickDialogListener.clickButtonNegative(0);
                }
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_info_confirm;
    }

    @Override
    protected int getDialogWidth() {
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return InfoConfirmDialog.class.getSimpleName();
    }

    public enum ContentType {
        RAW, HTML
    }

    public enum ButtonType {
        OK, BOTH
    }
}
