/*
 * Connects the dialog's annotated fields and click handlers to its layout. The constructor looks
 * up each required view by id into the dialog's fields, and routes the close and accept buttons to
 * onClickClose and onClickAccept through debouncing listeners. unbind reverses all of this, and
 * the binder cannot be reused afterwards.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;

public class TakeMoneyDialogPhilippines_ViewBinding implements Unbinder {
  /**
   * target is nulled by unbind and serves as the marker that the bindings were already cleared.
   */
  private TakeMoneyDialogPhilippines target;

  /**
   * The two button views are kept so that unbind can detach their listeners.
   */
  private View viewClose;

  private View viewAccept;

  @UiThread
  public TakeMoneyDialogPhilippines_ViewBinding(final TakeMoneyDialogPhilippines target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing view or a view of the wrong type fails here, naming the
    // field it was meant for.
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'etMoney'", MISAEditTextCalculator.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.rcv_suggest_money = Utils.findRequiredViewAsType(source, R.id.rcv_suggest_money, "field 'rcv_suggest_money'", RecyclerView.class);
    target.lnSuggestion = Utils.findRequiredViewAsType(source, R.id.lnSuggestion, "field 'lnSuggestion'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onClickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onClickAccept'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeMoneyDialogPhilippines target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoney = null;
    target.tvTitle = null;
    target.rcv_suggest_money = null;
    target.lnSuggestion = null;

    // Detaching the click listeners drops the references they hold back to the dialog.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
  }
}
