/*
 * Binds a payment fragment's view fields to views looked up by id inside a source view, and routes
 * clicks on the calculate button to the fragment's onCalculateOrderSource through a debouncing
 * listener. The constructor fills the fields. unbind clears them and removes the listener, and it
 * can run only once per binding.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentParticularFragment_ViewBinding implements Unbinder {
  private PaymentParticularFragment target;

  /**
   * Kept so unbind can detach the click listener from the same button after the fragment's field
   * has been cleared.
   */
  private View viewBtnCalculate;

  @UiThread
  public PaymentParticularFragment_ViewBinding(final PaymentParticularFragment target, View source) {
    this.target = target;

    View view;
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.rvcSplitOrder = Utils.findRequiredViewAsType(source, R.id.rvcSplitOrder, "field 'rvcSplitOrder'", RecyclerView.class);
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.imgDeleteOrder = Utils.findRequiredViewAsType(source, R.id.imgDeleteOrder, "field 'imgDeleteOrder'", ImageView.class);
    // The view is fetched once untyped so it can carry the listener, then cast for the Button
    // field; a missing id makes the lookup throw.
    view = Utils.findRequiredView(source, R.id.btnCalculate, "field 'btnCalculate' and method 'onCalculateOrderSource'");
    target.btnCalculate = Utils.castView(view, R.id.btnCalculate, "field 'btnCalculate'", Button.class);
    viewBtnCalculate = view;
    // Clicks go through ButterKnife's debouncing listener, so a quick burst of taps runs
    // onCalculateOrderSource once rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCalculateOrderSource();
      }
    });
    target.lnContentOrderSplit = Utils.findRequiredViewAsType(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently rerunning.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNo = null;
    target.rvcSplitOrder = null;
    target.rcvOrderDetail = null;
    target.imgDeleteOrder = null;
    target.btnCalculate = null;
    target.lnContentOrderSplit = null;

    viewBtnCalculate.setOnClickListener(null);
    viewBtnCalculate = null;
  }
}
