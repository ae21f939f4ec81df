/*
 * Connects UseLomasPointDialog's annotated fields to the views of its inflated layout and clears
 * them again. The constructor looks up each view by id and assigns it to the matching field of the
 * target, and unbind sets every one of those fields back to null.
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

/**
 * Holds the dialog only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class UseLomasPointDialog_ViewBinding implements Unbinder {
  private UseLomasPointDialog target;

  @UiThread
  public UseLomasPointDialog_ViewBinding(UseLomasPointDialog target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the layout lacks the id or the view
    // has another type, so the layout and these fields must stay in step.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvNumberPhone = Utils.findRequiredViewAsType(source, R.id.tvNumberPhone, "field 'tvNumberPhone'", TextView.class);
    target.tvMembershipLevel = Utils.findRequiredViewAsType(source, R.id.tvMembershipLevel, "field 'tvMembershipLevel'", TextView.class);
    target.tvTotalPoint = Utils.findRequiredViewAsType(source, R.id.tvTotalPoint, "field 'tvTotalPoint'", TextView.class);
    target.tvCardDescription = Utils.findRequiredViewAsType(source, R.id.tvCardDescription, "field 'tvCardDescription'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.lnCardMembershipDesc = Utils.findRequiredViewAsType(source, R.id.lnCardMembershipDesc, "field 'lnCardMembershipDesc'", LinearLayout.class);
    target.lnInputUsePoint = Utils.findRequiredViewAsType(source, R.id.lnInputUsePoint, "field 'lnInputUsePoint'", LinearLayout.class);
    target.tvUsePoint = Utils.findRequiredViewAsType(source, R.id.tvUsedPoint, "field 'tvUsePoint'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnClose'", LinearLayout.class);
    target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
  }

  /**
   * Can run only once per binding; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    UseLomasPointDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before the fields are cleared, so a later call hits the check above
    // instead of clearing twice.
    this.target = null;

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
