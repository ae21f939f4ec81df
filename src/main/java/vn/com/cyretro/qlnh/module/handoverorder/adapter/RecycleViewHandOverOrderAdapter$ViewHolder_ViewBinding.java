/*
 * Connects the six row views of a hand-over order view holder to their layout ids, and later
 * detaches them. The constructor looks up each id under the inflated row, casts the view to its
 * widget type and stores it in the matching holder field. unbind nulls those fields and may run
 * only once per binding.
 */
package vn.com.cyretro.qlnh.module.handoverorder.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecycleViewHandOverOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewHandOverOrderAdapter.ViewHolder target;

  @UiThread
  public RecycleViewHandOverOrderAdapter$ViewHolder_ViewBinding(
      RecycleViewHandOverOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or holds a different widget type,
    // and the quoted field name is used in that failure message.
    target.cbCheckOrder = Utils.findRequiredViewAsType(source, R.id.cbCheckOrder, "field 'cbCheckOrder'", CheckBox.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvTableOrCustomer = Utils.findRequiredViewAsType(source, R.id.tvTableOrCustomer, "field 'tvTableOrCustomer'", TextView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewHandOverOrderAdapter.ViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheckOrder = null;
    target.tvOrderNo = null;
    target.tvTableOrCustomer = null;
    target.tvCustomerQuantity = null;
    target.tvOrderStatus = null;
    target.tvTotalAmount = null;
  }
}
