/*
 * Fills the three text fields of a related-item row holder from its row view in the constructor.
 * unbind() sets them back to null and throws if it is run a second time.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Links a related-item row's views to the holder fields.
 */
public class AddInventoryItemCommonInfoFragment$RelatedOrderDetailViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). Its null value is what marks the bindings as
   * cleared.
   */
  private AddInventoryItemCommonInfoFragment.RelatedOrderDetailViewHolder target;

  @UiThread
  public AddInventoryItemCommonInfoFragment$RelatedOrderDetailViewHolder_ViewBinding(final AddInventoryItemCommonInfoFragment.RelatedOrderDetailViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view is
    // not a TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'tvCode'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInventoryItemCommonInfoFragment.RelatedOrderDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvCode = null;
    target.tvQuantity = null;
  }
}
