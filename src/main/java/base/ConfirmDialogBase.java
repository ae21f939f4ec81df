package base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import vn.com.cyretro.qlnh.common.BaseDialogBuilder;

/**
 * A dialog drawn from the layout getLayoutId() gives: the constructor inflates it, hands it to
 * initView and builds the dialog, which the caller shows through the dialog field and the
 * subclass closes with closeDialog().
 */
public abstract class ConfirmDialogBase extends BaseDialogBuilder {

    public ConfirmDialogBase(Context context) {
        super(context);
        contentView = inflater.inflate(getLayoutId(), null, false);
        initView(contentView);
        setView(contentView);
        dialog = create();
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    /** Also applies to the dialog once it is built. */
    @Override
    public AlertDialog.Builder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
