/*
 * Connects a ConfirmCancelOrderBookingHasDepositDialog to its layout. The constructor finds each
 * view by id, stores it in the dialog's fields and routes four clicks to the dialog's handlers,
 * and unbind clears those fields and listeners. The clickable views are also kept in this object,
 * because unbind detaches their listeners after the dialog's fields are nulled. The target field
 * is non-null only between construction and unbind.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of a ConfirmCancelOrderBookingHasDepositDialog to its fields; one instance serves one
 * target and may be unbound only once.
 */
public class ConfirmCancelOrderBookingHasDepositDialog_ViewBinding implements Unbinder {
  private ConfirmCancelOrderBookingHasDepositDialog target;

  /**
   * Each of these four views is held only so unbind can remove its click listener.
   */
  private View viewbtntitledialogclose;

  private View viewdialogkeybtnCancel;

  private View viewdialogkeybtnAccept;

  private View viewedRefundDepositAmount;

  /**
   * Runs on the UI thread. A required view missing from source throws, and the quoted text names
   * the field and method in the error.
   */
  @UiThread
  public ConfirmCancelOrderBookingHasDepositDialog_ViewBinding(final ConfirmCancelOrderBookingHasDepositDialog target, View source) {
    this.target = target;

    View view;
    target.radGroup = Utils.findRequiredViewAsType(source, R.id.radGroup, "field 'radGroup'", RadioGroup.class);
    target.radNotRefundDeposit = Utils.findRequiredViewAsType(source, R.id.radNotRefundDeposit, "field 'radNotRefundDeposit'", RadioButton.class);
    // The refund amount box is both a field and a click target, so it is looked up once as a View
    // and then cast to EditText.
    view = Utils.findRequiredView(source, R.id.edRefundDepositAmount, "field 'edRefundDepositAmount' and method 'onClickEnterMoney'");
    target.edRefundDepositAmount = Utils.castView(view, R.id.edRefundDepositAmount, "field 'edRefundDepositAmount'", EditText.class);
    viewedRefundDepositAmount = view;
    // A tap on the amount box calls onClickEnterMoney, which takes no argument, so the tapped view
    // is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEnterMoney();
      }
    });
    target.radRefundDeposit = Utils.findRequiredViewAsType(source, R.id.radRefundDeposit, "field 'radRefundDeposit'", RadioButton.class);
    target.radRemoveDepositReceipt = Utils.findRequiredViewAsType(source, R.id.radRemoveDepositReceipt, "field 'radRemoveDepositReceipt'", RadioButton.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.spnPaymentType = Utils.findRequiredViewAsType(source, R.id.spnPaymentType, "field 'spnPaymentType'", Spinner.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    // The close area in the title bar is a LinearLayout, not a button, yet it takes clicks and
    // calls the same onClickCancel as the cancel button.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "field 'btnCloseDialog' and method 'onClickCancel'");
    target.btnCloseDialog = Utils.castView(view, R.id.btn_title_dialog_close, "field 'btnCloseDialog'", LinearLayout.class);
    viewbtntitledialogclose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    viewdialogkeybtnCancel = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a burst of
    // taps runs onClickCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    // The accept button calls onClickOK, which, like the other handlers here, receives no view.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnOK' and method 'onClickOK'");
    target.btnOK = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnOK'", Button.class);
    viewdialogkeybtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOK();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmCancelOrderBookingHasDepositDialog target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirteen fields set by the constructor are nulled, so the dialog stops referring to the
    // old views.
    target.radGroup = null;
    target.radNotRefundDeposit = null;
    target.edRefundDepositAmount = null;
    target.radRefundDeposit = null;
    target.radRemoveDepositReceipt = null;
    target.tvDescription = null;
    target.spnPaymentType = null;
    target.llBankAccount = null;
    target.spnBankAccount = null;
    target.tvTitle = null;
    target.btnCloseDialog = null;
    target.btnCancel = null;
    target.btnOK = null;

    // Listeners come off before the references are dropped, so the old views can no longer call
    // into the dialog.
    viewbtntitledialogclose.setOnClickListener(null);
    viewbtntitledialogclose = null;
    viewdialogkeybtnCancel.setOnClickListener(null);
    viewdialogkeybtnCancel = null;
    viewdialogkeybtnAccept.setOnClickListener(null);
    viewdialogkeybtnAccept = null;
    viewedRefundDepositAmount.setOnClickListener(null);
    viewedRefundDepositAmount = null;
  }
}
