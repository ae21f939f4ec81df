/*
 * Binds the two ButterKnife-annotated fields of the time-group view holder to their views by id,
 * throwing if either view is absent from the row. unbind clears the same fields again.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecycleViewGroupTimeSendKitchenAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewGroupTimeSendKitchenAdapter.ViewHolder target;

  @UiThread
  public RecycleViewGroupTimeSendKitchenAdapter$ViewHolder_ViewBinding(
      RecycleViewGroupTimeSendKitchenAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvGroupTimeNumber = Utils.findRequiredViewAsType(source, R.id.tv_group_time_send_kitchen, "field 'tvGroupTimeNumber'", TextView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewGroupTimeSendKitchenAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupTimeNumber = null;
    target.viewDivider = null;
  }
}
