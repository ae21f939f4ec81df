/*
 * Fills ListNotWeighItemFragment's three @BindView fields by looking up their ids in the inflated
 * root view and casting them to the field types, and clears those fields again in unbind.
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

public class ListNotWeighItemFragment_ViewBinding implements Unbinder {
  private ListNotWeighItemFragment target;

  @UiThread
  public ListNotWeighItemFragment_ViewBinding(ListNotWeighItemFragment target, View source) {
    this.target = target;

    target.rvNoteWeighItem = Utils.findRequiredViewAsType(source, R.id.rvNoteWeighItem, "field 'rvNoteWeighItem'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.swRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefreshLayout, "field 'swRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListNotWeighItemFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNoteWeighItem = null;
    target.tvNoData = null;
    target.swRefreshLayout = null;
  }
}
