/*
 * Connects the booking-delivery list fragment's layout to its six view fields by id and clears
 * them again on unbind. Each lookup is required, so the layout must contain every id with the
 * matching view type.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class MobileBookingDeliveryListFragment_ViewBinding implements Unbinder {
  private MobileBookingDeliveryListFragment target;

  @UiThread
  public MobileBookingDeliveryListFragment_ViewBinding(MobileBookingDeliveryListFragment target,
      View source) {
    this.target = target;

    // Looks up views under the given source view, so it must run after the fragment's view has
    // been inflated.
    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalOrder = Utils.findRequiredViewAsType(source, R.id.tvTotalOrder, "field 'tvTotalOrder'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBookingDeliveryListFragment target = this.target;
    // A second unbind throws, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared; none of these views had listeners set here, so there is nothing
    // else to detach.
    target.rcvData = null;
    target.tvTotalOrder = null;
    target.tvTotalAmount = null;
    target.swipe = null;
    target.tvEmpty = null;
    target.llEmpty = null;
  }
}
