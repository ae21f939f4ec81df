/*
 * Connects the take-money dialog's layout to its fields and click handlers, and releases them
 * again. The constructor resolves each view by id from the source view and stores it on the
 * target. Five clickable views get debouncing listeners that forward to the target's click
 * methods, and those views are also kept here. unbind nulls the target's fields, detaches those
 * listeners and clears the stored target, so bindings are used between one construction and one
 * unbind call.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class TakeMoneyDialogInternational_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private TakeMoneyDialogInternational target;

  /**
   * Each clickable view is kept so unbind can remove its listener, whose anonymous class holds a
   * reference to the target.
   */
  private View viewBtnScanCard;

  private View viewBtnCancel;

  private View viewBtnPrintAndFinish;

  private View viewBtnFinish;

  /**
   * The title close button has no field on the target, so this is the only reference to it that
   * unbind can use.
   */
  private View viewBtnTitleDialogClose;

  @UiThread
  public TakeMoneyDialogInternational_ViewBinding(TakeMoneyDialogInternational target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.btnScanCard, "field 'btnScanCard' and method 'clickPaymentWithMPos'");
    target.btnScanCard = view;
    viewBtnScanCard = view;
    // Butterknife's debouncing listener ignores repeated clicks that arrive before the first click
    // has been handled, so a double tap does not start payment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPaymentWithMPos(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = view;
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrintAndFinish, "field 'btnPrintAndFinish' and method 'clickPrintAndFinishPayment'");
    target.btnPrintAndFinish = view;
    viewBtnPrintAndFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPrintAndFinishPayment(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'clickFinishPayment'");
    target.btnFinish = view;
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFinishPayment(v);
      }
    });
    // These views are bound without listeners. The typed lookup also fails if the view with this
    // id is not the expected class.
    target.lnPrintPoint = Utils.findRequiredViewAsType(source, R.id.lnPrintPoint, "field 'lnPrintPoint'", LinearLayout.class);
    target.cbPrintPoint = Utils.findRequiredViewAsType(source, R.id.cbPrintPoint, "field 'cbPrintPoint'", CheckBox.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.llConvertAmount = Utils.findRequiredViewAsType(source, R.id.llConvertAmount, "field 'llConvertAmount'", LinearLayout.class);
    target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
    target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
    target.ivShowCurrencyConvertReturnAmount = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvertReturnAmount, "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
    target.tvTitleOtherPaymentMainCurrency = Utils.findRequiredViewAsType(source, R.id.tvTitleOtherPaymentMainCurrency, "field 'tvTitleOtherPaymentMainCurrency'", TextView.class);
    target.rcvCash = Utils.findRequiredViewAsType(source, R.id.rcvCash, "field 'rcvCash'", RecyclerView.class);
    target.tvTitleAmountPaymentDetail = Utils.findRequiredViewAsType(source, R.id.tvTitleAmountPaymentDetail, "field 'tvTitleAmountPaymentDetail'", TextView.class);
    target.rcvCurrency = Utils.findRequiredViewAsType(source, R.id.rcvCurrency, "field 'rcvCurrency'", RecyclerView.class);
    // Both this title close button and btnCancel call clickCancel.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'clickCancel'");
    viewBtnTitleDialogClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeMoneyDialogInternational target = this.target;
    // A second unbind throws here instead of dereferencing the already-cleared stored views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields so any later call fails the null check
    // above.
    this.target = null;

    target.btnScanCard = null;
    target.btnCancel = null;
    target.btnPrintAndFinish = null;
    target.btnFinish = null;
    target.lnPrintPoint = null;
    target.cbPrintPoint = null;
    target.llBankAccount = null;
    target.spnBankAccount = null;
    target.llConvertAmount = null;
    target.tvLabelConvertedAmount = null;
    target.tvConvertAmount = null;
    target.tvLabelTotalAmount = null;
    target.ivShowCurrencyConvert = null;
    target.ivShowCurrencyConvertReturnAmount = null;
    target.tvTitleOtherPaymentMainCurrency = null;
    target.rcvCash = null;
    target.tvTitleAmountPaymentDetail = null;
    target.rcvCurrency = null;

    // Removing each listener drops the reference from the view back to the target that the
    // anonymous listener captured.
    viewBtnScanCard.setOnClickListener(null);
    viewBtnScanCard = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnPrintAndFinish.setOnClickListener(null);
    viewBtnPrintAndFinish = null;
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
    viewBtnTitleDialogClose.setOnClickListener(null);
    viewBtnTitleDialogClose = null;
  }
}
