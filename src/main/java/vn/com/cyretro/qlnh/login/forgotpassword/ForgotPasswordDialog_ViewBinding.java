/*
 * Links a ForgotPasswordDialog to the views of its layout and later releases them. The constructor
 * finds the title, close button, address and user-name fields and both buttons under the given
 * root view, then writes them into the dialog's fields, which initView and onClick then use.
 * unbind() nulls those six fields and forgets the dialog. It may run once per binding; a second
 * call throws IllegalStateException.
 */
package vn.com.cyretro.qlnh.login.forgotpassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ForgotPasswordDialog_ViewBinding implements Unbinder {
  private ForgotPasswordDialog target;

  @UiThread
  public ForgotPasswordDialog_ViewBinding(ForgotPasswordDialog target, View source) {
    this.target = target;

    // Each lookup fails immediately if the id is absent from the layout or the view is of another
    // type, naming the field in the error.
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.btnTitleDialogClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnTitleDialogClose'", LinearLayout.class);
    target.etLoginAddress = Utils.findRequiredViewAsType(source, R.id.et_login_address, "field 'etLoginAddress'", EditText.class);
    target.etLoginUserName = Utils.findRequiredViewAsType(source, R.id.et_login_user_name, "field 'etLoginUserName'", EditText.class);
    target.dialogKeyBtnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
    target.dialogKeyBtnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored dialog before nulling its fields is what makes the check above reject
    // any later call.
    this.target = null;

    target.tvDialogTitle = null;
    target.btnTitleDialogClose = null;
    target.etLoginAddress = null;
    target.etLoginUserName = null;
    target.dialogKeyBtnCancel = null;
    target.dialogKeyBtnAccept = null;
  }
}
