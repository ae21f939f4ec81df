/*
 * Fills ListOrderRemindKitchenBarFragment's list, progress bar and no-data text fields by finding
 * their ids in the inflated root and casting them to the field types, and nulls the same three
 * fields in unbind.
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

public class ListOrderRemindKitchenBarFragment_ViewBinding implements Unbinder {
  private ListOrderRemindKitchenBarFragment target;

  @UiThread
  public ListOrderRemindKitchenBarFragment_ViewBinding(ListOrderRemindKitchenBarFragment target,
      View source) {
    this.target = target;

    target.mRcvSendKitchenBar = Utils.findRequiredViewAsType(source, R.id.rcvSendKitchenBar, "field 'mRcvSendKitchenBar'", RecyclerView.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNodata, "field 'tvNodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderRemindKitchenBarFragment target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvSendKitchenBar = null;
    target.prgLoading = null;
    target.tvNodata = null;
  }
}
