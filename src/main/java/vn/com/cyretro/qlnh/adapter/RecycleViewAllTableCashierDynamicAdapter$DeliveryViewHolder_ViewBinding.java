/*
 * Binds the delivery card's customer name, phone, order-type icon and time after the base binding.
 * Unbind releases them in the same field order before the base cleans up; no click handlers are
 * attached here.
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
 * Fills the DeliveryViewHolder's annotated fields from its layout and wires its click handlers; a
 * required view missing from the layout makes the binding throw.
 */
public class RecycleViewAllTableCashierDynamicAdapter$DeliveryViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.DeliveryViewHolder target;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$DeliveryViewHolder_ViewBinding(final RecycleViewAllTableCashierDynamicAdapter.DeliveryViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvCustomerTel = Utils.findRequiredViewAsType(source, R.id.tvCustomerTel, "field 'tvCustomerTel'", TextView.class);
    // The field and its id differ: ivTypeOrder reads the view with id item_order_card_imgBlank, so
    // renaming that id in the layout breaks this binding.
    target.ivTypeOrder = Utils.findRequiredViewAsType(source, R.id.item_order_card_imgBlank, "field 'ivTypeOrder'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.DeliveryViewHolder target = this.target;
    // The first unbind nulls the target, so a second call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvCustomerName = null;
    target.tvCustomerTel = null;
    target.ivTypeOrder = null;
    target.tvTime = null;

    // Base views are released last, after this holder's own fields.
    super.unbind();
  }
}
