/*
 * Builder base that stores the context and an inflater for subclasses. The dialog and contentView
 * fields start null and are left for subclasses to fill.
 */
package vn.com.cyretro.qlnh.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * base class for alert dialog builders
 */
public abstract class BaseDialogBuilder extends AlertDialog.Builder {
    public Context context;
    public LayoutInflater inflater;
    public AlertDialog dialog;
    public View contentView;

    public BaseDialogBuilder(Context context) {
        super(context);

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.setInverseBackgroundForced(true);
        // Dialogs built from here start non-cancelable, so the back key does not dismiss them
        // unless a subclass turns that back on.
        this.setCancelable(false);
    }

}
