/*
 * Binds the three views of a kitchen/bar send list fragment onto the fragment's fields, and clears
 * them again. The constructor looks up each view by id and type, and a missing view stops binding.
 * unbind nulls the same fields and may run only once.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListOrderSendKitchenBarFragment_ViewBinding implements Unbinder {
  private ListOrderSendKitchenBarFragment target;

  @UiThread
  public ListOrderSendKitchenBarFragment_ViewBinding(ListOrderSendKitchenBarFragment target,
      View source) {
    this.target = target;

    target.mRcvSendKitchenBar = Utils.findRequiredViewAsType(source, R.id.rcvSendKitchenBar, "field 'mRcvSendKitchenBar'", RecyclerView.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNodata, "field 'tvNodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderSendKitchenBarFragment target = this.target;
    // A second unbind call throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvSendKitchenBar = null;
    target.prgLoading = null;
    target.tvNodata = null;
  }
}
