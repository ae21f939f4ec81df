/*
 * Binds the take-away card's four views (customer name, time, grab icon and total) after the base
 * binding. On unbind it clears them before handing back to the base; no click handler is attached
 * here.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Fills the BringHomeViewHolder's annotated fields from its layout and wires its click handlers; a
 * required view missing from the layout makes the binding throw.
 */
public class RecycleViewAllTableCashierDynamicAdapter$BringHomeViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.BringHomeViewHolder target;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$BringHomeViewHolder_ViewBinding(final RecycleViewAllTableCashierDynamicAdapter.BringHomeViewHolder target, View source) {
    // The base binding fills the shared views first, so this holder's views are added on top of
    // them.
    super(target, source);

    this.target = target;

    View view;
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivGrab = Utils.findRequiredViewAsType(source, R.id.ivGrab, "field 'ivGrab'", ImageView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.BringHomeViewHolder target = this.target;
    // Guards against a second unbind: the first call nulls the stored target, so calling again
    // throws instead of clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvCustomerName = null;
    target.tvTime = null;
    target.ivGrab = null;
    target.tvTotalAmount = null;

    // Base cleanup runs after this holder's fields are cleared, reversing the constructor's order.
    super.unbind();
  }
}
