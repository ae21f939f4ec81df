/*
 * Connects the deposit-cancel dialog's views to its fields and routes its clicks to its handlers,
 * then undoes both on unbind. The constructor looks each required view up by id in source, casts
 * it, and assigns it to the dialog. Cancel and title close both call onCloseDialog, and accept
 * calls onAcceptDilog, each through a DebouncingOnClickListener. The clickable views are kept so
 * unbind can detach their listeners, and unbind works only once.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ConfirmCancelDepositAmountDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private ConfirmCancelDepositAmountDialog target;

  /**
   * These three view references exist only so unbind can remove their click listeners.
   */
  private View cancelButtonView;

  private View acceptButtonView;

  private View closeButtonView;

  @UiThread
  public ConfirmCancelDepositAmountDialog_ViewBinding(ConfirmCancelDepositAmountDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the description string names the
    // field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.radGroup = Utils.findRequiredViewAsType(source, R.id.radGroup, "field 'radGroup'", RadioGroup.class);
    target.radRemoveReceipt = Utils.findRequiredViewAsType(source, R.id.radRemoveReceipt, "field 'radRemoveReceipt'", RadioButton.class);
    target.radCreateDecreaseReceipt = Utils.findRequiredViewAsType(source, R.id.radCreateDecreaseReceipt, "field 'radCreateDecreaseReceipt'", RadioButton.class);
    // The view is looked up once, then serves both as the btnCancel field and as the click source.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onCloseDialog'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnOK' and method 'onAcceptDilog'");
    target.btnOK = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnOK'", Button.class);
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptDilog();
      }
    });
    // The close view fills no field; only its click is routed.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onCloseDialog'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmCancelDepositAmountDialog target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the dialog holding no views from this layout.
    target.tvTitle = null;
    target.radGroup = null;
    target.radRemoveReceipt = null;
    target.radCreateDecreaseReceipt = null;
    target.btnCancel = null;
    target.btnOK = null;

    // Removing the listeners stops later clicks from reaching the dialog after it is unbound.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
