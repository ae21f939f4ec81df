/*
 * Binds the sent-items fragment's three view fields by id from a root view and clears them on
 * unbind. Each view is looked up as required, so a missing id or a view of another type throws at
 * bind time instead of leaving a field null. unbind drops the target reference before nulling the
 * fields, which makes any second call fail.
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

public class ListConfirmedSentKitchenWeighItemFragment_ViewBinding implements Unbinder {
  private ListConfirmedSentKitchenWeighItemFragment target;

  @UiThread
  public ListConfirmedSentKitchenWeighItemFragment_ViewBinding(
      ListConfirmedSentKitchenWeighItemFragment target, View source) {
    this.target = target;

    // Each message names the field, so a lookup failure states which binding could not be made.
    target.rvConfirmSentKitchenWeighItem = Utils.findRequiredViewAsType(source, R.id.rvConfirmSentKitchenWeighItem, "field 'rvConfirmSentKitchenWeighItem'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.swRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefreshLayout, "field 'swRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListConfirmedSentKitchenWeighItemFragment target = this.target;
    // Guards against a double unbind: the first call sets target to null, so the second throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvConfirmSentKitchenWeighItem = null;
    target.tvNoData = null;
    target.swRefreshLayout = null;
  }
}
