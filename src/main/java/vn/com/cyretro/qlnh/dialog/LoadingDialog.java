package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogBuilder;

/**
 * Modal progress dialog built and created in the constructor, so show and dismiss can be called
 * right away.
 */
public class LoadingDialog extends BaseDialogBuilder {

    public LoadingDialog(Context context) {
        super(context);

        // initViews must run before setMessage, since messageView is found here.
        contentView = inflater.inflate(R.layout.dialog_loading, null, false);

        initViews(contentView);

        setView(contentView);
        dialog = create();
        // Touching outside does not close the dialog; it stays until dismissDialog is called.
        dialog.setCanceledOnTouchOutside(false);
        this.setInverseBackgroundForced(true);
    }

    private TextView messageView;

    public void dismissDialog() {
        dialog.dismiss();
    }


    /**
     * Same as dismissDialog.
     */
    public void dismiss() {
        dismissDialog();
    }


    /**
     * Chức năng: Chuẩn bị view
     * Tham số vào: view
     */
    public void initViews(View view) {
        messageView = view.findViewById(R.id.tvMessage);
    }

    /**
     * Chức năng: Đặt message
     * Tham số vào: message
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }


    /**
     * Chức năng: Hiển thị dialog
     */
    public void showDialog() {
        dialog.show();
    }


}
