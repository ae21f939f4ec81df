/*
 * Wires the six view fields of a hand-over order row holder to views found by id in the row's
 * layout, and clears them again on unbind. The target reference doubles as the bound state: it is
 * non-null while bound and null once cleared.
 */
package vn.com.cyretro.qlnh.module.handoverorder.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecycleViewHandOverOrderMobileAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewHandOverOrderMobileAdapter.ViewHolder target;

  @UiThread
  public RecycleViewHandOverOrderMobileAdapter$ViewHolder_ViewBinding(
      RecycleViewHandOverOrderMobileAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type, so the row layout must hold all six ids.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvCustomerInfo = Utils.findRequiredViewAsType(source, R.id.tvCustomerInfo, "field 'tvCustomerInfo'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewHandOverOrderMobileAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivCheck = null;
    target.tvOrderNo = null;
    target.tvTableName = null;
    target.tvCustomerInfo = null;
    target.tvTotalAmount = null;
  }
}
