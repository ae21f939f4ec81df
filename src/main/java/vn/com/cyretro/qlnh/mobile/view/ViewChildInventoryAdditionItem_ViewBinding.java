/*
 * Binding helper for ViewChildInventoryAdditionItem. The constructor looks up each required child
 * view by ID in source and writes it into the target's fields, and unbind clears those fields
 * again. It is marked for the UI thread, and unbind works only once per instance.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ViewChildInventoryAdditionItem_ViewBinding implements Unbinder {
  private ViewChildInventoryAdditionItem target;

  @UiThread
  public ViewChildInventoryAdditionItem_ViewBinding(ViewChildInventoryAdditionItem target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description if a view is missing or has
    // another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPriceDescription = Utils.findRequiredViewAsType(source, R.id.tvPriceDescription, "field 'tvPriceDescription'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.lnPriceDescription = Utils.findRequiredViewAsType(source, R.id.lnPriceDescription, "field 'lnPriceDescription'", LinearLayout.class);
    target.lnRootView = Utils.findRequiredViewAsType(source, R.id.lnRootView, "field 'lnRootView'", RelativeLayout.class);
    // These four are stored as plain View, so only their presence is checked.
    target.menuAddInventory = Utils.findRequiredView(source, R.id.menuAddInventory, "field 'menuAddInventory'");
    target.menuNote = Utils.findRequiredView(source, R.id.menuNote, "field 'menuNote'");
    target.menuChangeQuantity = Utils.findRequiredView(source, R.id.menuChangeQuantity, "field 'menuChangeQuantity'");
    target.menuDelete = Utils.findRequiredView(source, R.id.menuDelete, "field 'menuDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewChildInventoryAdditionItem target = this.target;
    // A second unbind finds target already null and throws; subclasses overriding unbind must call
    // this one, per @CallSuper.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first stops this binding from holding the view, even as the fields
    // below are nulled.
    this.target = null;

    target.tvName = null;
    target.tvPriceDescription = null;
    target.tvAmount = null;
    target.lnPriceDescription = null;
    target.lnRootView = null;
    target.menuAddInventory = null;
    target.menuNote = null;
    target.menuChangeQuantity = null;
    target.menuDelete = null;
  }
}
