/*
 * Connects a TakeMoneyDialog to its inflated layout in the ButterKnife way. The constructor looks
 * up the required field views and attaches click handlers that call onClickClose and
 * onClickAccept. unbind later nulls those fields and detaches the handlers. The source view must
 * contain every id looked up here.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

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

public class TakeMoneyDialog_ViewBinding implements Unbinder {
  private TakeMoneyDialog target;

  private View viewClose;

  private View viewAccept;

  @UiThread
  public TakeMoneyDialog_ViewBinding(final TakeMoneyDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'etMoney'", MISAEditTextCalculator.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.rcv_suggest_money = Utils.findRequiredViewAsType(source, R.id.rcv_suggest_money, "field 'rcv_suggest_money'", RecyclerView.class);
    target.lnSuggestion = Utils.findRequiredViewAsType(source, R.id.lnSuggestion, "field 'lnSuggestion'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onClickClose'");
    viewClose = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not close
    // or accept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onClickAccept'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeMoneyDialog target = this.target;
    // A second unbind throws; the keypad buttons are not touched here because the dialog wires
    // them itself in initView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoney = null;
    target.tvTitle = null;
    target.rcv_suggest_money = null;
    target.lnSuggestion = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
  }
}
