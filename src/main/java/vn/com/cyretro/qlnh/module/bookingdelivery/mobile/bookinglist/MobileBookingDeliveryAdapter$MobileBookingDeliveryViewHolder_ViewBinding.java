/*
 * Binds the six views of one MobileBookingDeliveryViewHolder row to its fields by id, and clears
 * them again. The constructor looks up each view in the row's source view and assigns it. It
 * throws IllegalStateException if an id is missing or the view has a different type. unbind nulls
 * the same fields and the target, and throws if it is called a second time.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class MobileBookingDeliveryAdapter$MobileBookingDeliveryViewHolder_ViewBinding implements Unbinder {
  private MobileBookingDeliveryAdapter.MobileBookingDeliveryViewHolder target;

  @UiThread
  public MobileBookingDeliveryAdapter$MobileBookingDeliveryViewHolder_ViewBinding(
      MobileBookingDeliveryAdapter.MobileBookingDeliveryViewHolder target, View source) {
    // Stored so unbind can reach the holder's fields; unbind nulls it, so it is null only after an
    // earlier unbind.
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rlIcon, "field 'rlIcon'", RelativeLayout.class);
    // ivOrderType and rlIcon are bound for every row, although booking rows hide rlIcon when they
    // are bound.
    target.ivOrderType = Utils.findRequiredViewAsType(source, R.id.ivOrderType, "field 'ivOrderType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBookingDeliveryAdapter.MobileBookingDeliveryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvCustomerName = null;
    target.tvPhoneNumber = null;
    target.tvTotalAmount = null;
    target.rlIcon = null;
    target.ivOrderType = null;
  }
}
