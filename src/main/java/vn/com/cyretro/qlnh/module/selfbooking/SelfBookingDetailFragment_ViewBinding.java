/*
 * Fills the fragment's view fields from its inflated layout and clears them again. The constructor
 * looks up each view by ID and assigns it to the matching field; unbind sets those fields back to
 * null. ButterKnife.bind in the fragment's initView returns this Unbinder, and the fragment's
 * onDestroyView calls unbind on it.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SelfBookingDetailFragment_ViewBinding implements Unbinder {
  private SelfBookingDetailFragment target;

  @UiThread
  public SelfBookingDetailFragment_ViewBinding(SelfBookingDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the view is missing or has another type.
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.tvTimeBooking = Utils.findRequiredViewAsType(source, R.id.tvTimeBooking, "field 'tvTimeBooking'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfBookingDetailFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvData = null;
    target.tvTimeBooking = null;
    target.tvTableName = null;
    target.tvTotalAmount = null;
    target.btnAccept = null;
    target.btnCancel = null;
  }
}
