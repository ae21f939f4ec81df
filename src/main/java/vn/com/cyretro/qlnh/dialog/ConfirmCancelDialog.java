/*
 * Yes/no confirmation built on BaseDialogFragment. The caller builds it with a listener and may
 * set a title and note before the view is created. Accept calls clickButtonPositive(0); cancel and
 * the close button call clickButtonNegative(0). Both paths then dismiss the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * class xử lý hiển thị dialog câu hỏi xóa
 */
public class ConfirmCancelDialog extends BaseDialogFragment {
    private OnClickDialogListener listener;
    private Context context;
    private LinearLayout closeButton;
    /**
     * Title and note are read only in initView, so setting them after the view exists has no
     * effect on what is shown.
     */
    private String title;
    private String note;
    private TextView titleView;
    private TextView noteView;

    /**
     * hàm khởi tạo
     */
    public ConfirmCancelDialog() {
    }

    /**
     * hàm khởi tạo
     *
     * @param context
     * @param listener
     */
    @SuppressLint("ValidFragment")
    public ConfirmCancelDialog(Context context, OnClickDialogListener listener) {
        try {
            this.context = context;
            this.listener = listener;
        } catch (Exception exception) {
            CommonUtils.logExceptionWithMessage(exception, "Error");
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * thực hiện inflate view
     *
     * @return int
     */
    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_when_cancel;
    }

    /**
     * Thực hiện init view
     *
     * @param view
     */
    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        noteView = view.findViewById(R.id.dialog_note_txtNote);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // A null title falls back to R.string.url_app; an empty title is shown as-is.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText(getString(R.string.url_app));
        }
        // The note is inserted into the cancel_booking_label_confirm template; a null note leaves
        // the layout's own text.
        if (note != null) {
            noteView.setText(String.format(getString(R.string.cancel_booking_label_confirm), note));
        }
        closeButton = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * bat su kien cua cac nut tren dialog
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel: {
                try {
                    if (listener != null) {
                        listener.clickButtonNegative(0);
                    }
                    // Dismiss runs even without a listener; if the listener throws, the exception
                    // is logged and dismiss is skipped, so the dialog stays open.
                    dismiss();
                } catch (Exception exception) {
                    CommonUtils.logExceptionWithMessage(exception, "Error");
                }
                break;
            }
            case R.id.dialog_key_btnAccept: {
                try {
                    if (listener != null) {
                        listener.clickButtonPositive(0);
                    }
                    // As with cancel, a listener exception here skips dismiss.
                    dismiss();
                } catch (Exception exception) {
                    CommonUtils.logExceptionWithMessage(exception, "Error");
                }
                break;
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is half of AppConfig.screenWidth, e.g. 1000 gives 500 pixels.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    /**
     * lay ve class name
     *
     * @return
     */
    @Override
    public String getTAG() {
        return ConfirmCancelDialog.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
