/*
 * Binds the waiting-for-payment card's six views, from the order number under the table to the
 * table container, after the base binding has run. Unbind nulls all six before calling the base
 * unbind. This binding gives the card no click handlers.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Fills the WaitPaymentViewHolder's annotated fields from its layout and wires its click handlers; a
 * required view missing from the layout makes the binding throw.
 */
public class RecycleViewAllTableCashierDynamicAdapter$WaitPaymentViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.WaitPaymentViewHolder target;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$WaitPaymentViewHolder_ViewBinding(final RecycleViewAllTableCashierDynamicAdapter.WaitPaymentViewHolder target, View source) {
    // The base binding fills the shared views before this one adds the payment-specific ones.
    super(target, source);

    this.target = target;

    View view;
    target.tvOrderNoUnderTable = Utils.findRequiredViewAsType(source, R.id.tvOrderNoUnderTable, "field 'tvOrderNoUnderTable'", TextView.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", ImageView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    // The table container must be a LinearLayout, or the typed lookup fails.
    target.llTableContainer = Utils.findRequiredViewAsType(source, R.id.llTableContainer, "field 'llTableContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.WaitPaymentViewHolder target = this.target;
    // The first unbind clears the stored target, so unbinding the same binding twice throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvOrderNoUnderTable = null;
    target.imgState = null;
    target.tvTotalAmount = null;
    target.tvTime = null;
    target.tvTableName = null;
    target.llTableContainer = null;

    // Called last, as CallSuper requires, so the base holder's views are released after these.
    super.unbind();
  }
}
