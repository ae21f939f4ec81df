/*
 * Binds the QR-transfer setup screen's views to its fields and routes the back, cancel and accept
 * buttons to onBack, onCancel and onAccept. Each clickable view is also kept in its own field so
 * unbind can detach its listener, and unbind then clears the screen's fields and these references.
 * Binding happens once in the constructor; unbind may run only once.
 */
package vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SetUpQRTransferActivity_ViewBinding implements Unbinder {
  private SetUpQRTransferActivity target;

  private View viewIbBack;

  private View viewBtnCancel;

  private View viewBtnAccept;

  @UiThread
  public SetUpQRTransferActivity_ViewBinding(final SetUpQRTransferActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first, so the same reference serves for the cast, the click
    // listener and later cleanup in unbind.
    view = Utils.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onBack'");
    target.ibBack = Utils.castView(view, R.id.ibBack, "field 'ibBack'", ImageButton.class);
    viewIbBack = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one, so quick double taps do not call onBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // Widgets without click handlers are found and cast in one step.
    target.spnChooseBeneficialAccount = Utils.findRequiredViewAsType(source, R.id.spnChooseBeneficialAccount, "field 'spnChooseBeneficialAccount'", Spinner.class);
    target.edtAccountNumber = Utils.findRequiredViewAsType(source, R.id.edtAccountNumber, "field 'edtAccountNumber'", EditText.class);
    target.edtAccountHolder = Utils.findRequiredViewAsType(source, R.id.edtAccountHolder, "field 'edtAccountHolder'", EditText.class);
    target.edtAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.edtAdditionalInfo, "field 'edtAdditionalInfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onAccept'");
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", Button.class);
    viewBtnAccept = view;
    // Debouncing matters most here: onAccept saves the account and posts an event, and a double
    // tap would repeat both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetUpQRTransferActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.spnChooseBeneficialAccount = null;
    target.edtAccountNumber = null;
    target.edtAccountHolder = null;
    target.edtAdditionalInfo = null;
    target.btnCancel = null;
    target.btnAccept = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds target and would otherwise keep the activity reachable from its views.
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;
  }
}
