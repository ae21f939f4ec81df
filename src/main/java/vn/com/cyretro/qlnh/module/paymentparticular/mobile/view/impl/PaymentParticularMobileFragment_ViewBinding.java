/*
 * Connects the fragment's rcvOrderDetail field to the RecyclerView with id rcvOrderDetail in the
 * given root view, and clears that field again on unbind.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import androidx.recyclerview.widget.RecyclerView;

public class PaymentParticularMobileFragment_ViewBinding implements Unbinder {
  private PaymentParticularMobileFragment target;

  @UiThread
  public PaymentParticularMobileFragment_ViewBinding(final PaymentParticularMobileFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView, naming the field in the message.
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularMobileFragment target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvOrderDetail = null;
  }
}
