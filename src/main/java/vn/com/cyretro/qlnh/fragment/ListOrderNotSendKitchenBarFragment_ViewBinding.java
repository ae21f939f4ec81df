/*
 * Fills ListOrderNotSendKitchenBarFragment's list, its no-data and send-all text views and its
 * progress bar by finding each id in the inflated root and casting it to the field's type. A
 * missing id or a mismatched type makes findRequiredViewAsType throw an exception, and the string
 * passed with each lookup names the field in that exception's message. unbind nulls all four
 * fields.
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

public class ListOrderNotSendKitchenBarFragment_ViewBinding implements Unbinder {
  private ListOrderNotSendKitchenBarFragment target;

  @UiThread
  public ListOrderNotSendKitchenBarFragment_ViewBinding(ListOrderNotSendKitchenBarFragment target,
      View source) {
    this.target = target;

    target.mRcvNotSendKitchenBar = Utils.findRequiredViewAsType(source, R.id.rcvNotSendKitchenBar, "field 'mRcvNotSendKitchenBar'", RecyclerView.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNodata, "field 'tvNodata'", TextView.class);
    target.tvSendAllOrder = Utils.findRequiredViewAsType(source, R.id.tvSendAllOrder, "field 'tvSendAllOrder'", TextView.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderNotSendKitchenBarFragment target = this.target;
    // Clearing the target first makes a repeated unbind fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvNotSendKitchenBar = null;
    target.tvNodata = null;
    target.tvSendAllOrder = null;
    target.prgLoading = null;
  }
}
