/*
 * Wires the view fields of UsePointDialog to the views of its inflated layout and clears them
 * again; ButterKnife.bind in the dialog's initView reaches this constructor. The constructor looks
 * up each view by ID and casts it to the field's type, failing if one is missing. unbind nulls
 * every field and the stored target, and may run only once per binding.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class UsePointDialog_ViewBinding implements Unbinder
{
    /**
     * Kept only so unbind knows which dialog to clear; null after unbind.
     */
    private UsePointDialog target;

    @UiThread
    public UsePointDialog_ViewBinding(UsePointDialog target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the ID is absent or the view has another type, and the
        // quoted field name goes into that error message.
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'",
                TextView.class);
        target.tvNumberPhone = Utils.findRequiredViewAsType(source, R.id.tvNumberPhone, "field 'tvNumberPhone'",
                TextView.class);
        target.tvMembershipLevel = Utils.findRequiredViewAsType(source, R.id.tvMembershipLevel,
                "field 'tvMembershipLevel'", TextView.class);
        target.tvTotalPoint = Utils.findRequiredViewAsType(source, R.id.tvTotalPoint, "field 'tvTotalPoint'",
                TextView.class);
        target.tvCardDescription = Utils.findRequiredViewAsType(source, R.id.tvCardDescription,
                "field 'tvCardDescription'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
        target.lnCardMembershipDesc = Utils.findRequiredViewAsType(source, R.id.lnCardMembershipDesc,
                "field 'lnCardMembershipDesc'", LinearLayout.class);
        target.lnInputUsePoint = Utils.findRequiredViewAsType(source, R.id.lnInputUsePoint, "field 'lnInputUsePoint'",
                LinearLayout.class);
        // The field name and the ID differ here, matching the dialog's binding of tvUsePoint to
        // tvUsedPoint.
        target.tvUsePoint = Utils.findRequiredViewAsType(source, R.id.tvUsedPoint, "field 'tvUsePoint'",
                TextView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
        target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'",
                Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'",
                Button.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnClose'",
                LinearLayout.class);
        target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'",
                LinearLayout.class);
        target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'",
                ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Checking and clearing target first makes a second unbind throw instead of clearing a
        // dialog again.
        UsePointDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Dropping these references lets the detached views be collected while the dialog object
        // lives on.
        target.tvCustomerName = null;
        target.tvNumberPhone = null;
        target.tvMembershipLevel = null;
        target.tvTotalPoint = null;
        target.tvCardDescription = null;
        target.tvTitle = null;
        target.lnCardMembershipDesc = null;
        target.lnInputUsePoint = null;
        target.tvUsePoint = null;
        target.tvNoData = null;
        target.btnAccept = null;
        target.btnCancel = null;
        target.btnClose = null;
        target.lnContent = null;
        target.prgLoading = null;
    }
}
