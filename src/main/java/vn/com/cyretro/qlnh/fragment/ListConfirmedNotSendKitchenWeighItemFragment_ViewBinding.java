/*
 * Binds the list fragment's three view fields by id from a root view and clears them again on
 * unbind. The constructor looks each view up as required, so a missing id or a view of another
 * type throws instead of leaving a field null. unbind nulls the target reference before clearing
 * the fields, which makes any second call fail.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListConfirmedNotSendKitchenWeighItemFragment_ViewBinding implements Unbinder {
  private ListConfirmedNotSendKitchenWeighItemFragment target;

  @UiThread
  public ListConfirmedNotSendKitchenWeighItemFragment_ViewBinding(
      ListConfirmedNotSendKitchenWeighItemFragment target, View source) {
    this.target = target;

    // Each message names the field, so a lookup failure states which binding could not be made.
    target.rvConfirmedNotSendKitchenWeighItem = Utils.findRequiredViewAsType(source, R.id.rvConfirmedNotSendKitchenWeighItem, "field 'rvConfirmedNotSendKitchenWeighItem'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.swRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefreshLayout, "field 'swRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListConfirmedNotSendKitchenWeighItemFragment target = this.target;
    // Guards against a double unbind: the first call sets target to null, so the second throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvConfirmedNotSendKitchenWeighItem = null;
    target.tvNoData = null;
    target.swRefreshLayout = null;
  }
}
