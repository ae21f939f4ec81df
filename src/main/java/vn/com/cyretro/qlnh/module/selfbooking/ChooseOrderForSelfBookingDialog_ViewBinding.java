/*
 * Fills the dialog's annotated view fields from the layout by ID and clears them again on unbind.
 * ButterKnife.bind in the dialog creates this object and returns it as the Unbinder the dialog
 * stores.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * The ViewBinding implementation of {@link ChooseOrderForSelfBookingDialog}
 */
public class ChooseOrderForSelfBookingDialog_ViewBinding implements Unbinder {
    private ChooseOrderForSelfBookingDialog target;

    @UiThread
    public ChooseOrderForSelfBookingDialog_ViewBinding(ChooseOrderForSelfBookingDialog target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the ID is missing from the
        // layout or the view has the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
        // btnClose is declared as a plain View, so it needs no type check.
        target.btnClose = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "field 'btnClose'");
        target.tvClose = Utils.findRequiredViewAsType(source, R.id.tvClose, "field 'tvClose'", TextView.class);
        target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tvAccept, "field 'tvAccept'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseOrderForSelfBookingDialog target = this.target;
        // A second unbind throws; the dialog calls it once, from onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the dialog's references to views that have already been
        // destroyed.
        target.tvTitle = null;
        target.rvData = null;
        target.btnClose = null;
        target.tvClose = null;
        target.tvAccept = null;
    }
}
