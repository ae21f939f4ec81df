/*
 * Connects OpenCashBoxSettingDialog to its layout. The constructor looks up the required views,
 * stores them in the dialog's fields and routes button clicks to the dialog's handlers. It also
 * keeps each clicked view so that unbind can later detach the listeners and clear those fields.
 * unbind may run only once per binding.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OpenCashBoxSettingDialog_ViewBinding implements Unbinder {
  private OpenCashBoxSettingDialog target;

  private View btnAcceptView;

  private View btnCancelView;

  private View btnCloseView;

  @UiThread
  public OpenCashBoxSettingDialog_ViewBinding(OpenCashBoxSettingDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the given description if the id is missing from the layout
    // or the view has a different type.
    target.etCommand = Utils.findRequiredViewAsType(source, R.id.etCommand, "field 'etCommand'", EditText.class);
    target.tv_dialog_title = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tv_dialog_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialog_key_btnAccept' and method 'dialog_key_btnAcceptClicked'");
    target.dialog_key_btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialog_key_btnAccept'", Button.class);
    btnAcceptView = view;
    // Debounced listeners drop rapid repeat clicks, so a double tap does not store the command
    // twice or dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialog_key_btnAcceptClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'dialog_key_btnCancelClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialog_key_btnCancelClicked(p0);
      }
    });
    // The title-bar close button and the cancel button share one handler, so both only dismiss.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'dialog_key_btnCancelClicked'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialog_key_btnCancelClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenCashBoxSettingDialog target = this.target;
    // Nulling target first makes any later unbind call throw instead of silently clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCommand = null;
    target.tv_dialog_title = null;
    target.dialog_key_btnAccept = null;

    // Detaching the listeners drops the anonymous listeners' hold on the dialog, and then the
    // stored view references are released.
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
