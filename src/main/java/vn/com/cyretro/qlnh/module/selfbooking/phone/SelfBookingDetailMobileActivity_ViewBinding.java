/*
 * Assigns the activity's view fields from its layout and later clears them. The constructor looks
 * up each field by id under the given root view, with a type check where a type is given.
 * ButterKnife's Utils.findRequiredView fails with an exception if an id is absent. unbind nulls
 * every field and the stored target, so it works only once.
 */
package vn.com.cyretro.qlnh.module.selfbooking.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SelfBookingDetailMobileActivity_ViewBinding implements Unbinder {
  private SelfBookingDetailMobileActivity target;

  @UiThread
  public SelfBookingDetailMobileActivity_ViewBinding(
      SelfBookingDetailMobileActivity target) {
    // Without an explicit root, searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfBookingDetailMobileActivity_ViewBinding(
      SelfBookingDetailMobileActivity target,
      View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.layoutContent = Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    // btnReject is read from the btn_print_invoice id.
    target.btnReject = Utils.findRequiredViewAsType(source, R.id.btn_print_invoice, "field 'btnReject'", Button.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.tvTimeBooking = Utils.findRequiredViewAsType(source, R.id.tvTimeBooking, "field 'tvTimeBooking'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfBookingDetailMobileActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before fields are nulled, so the binding holds no reference to the
    // activity afterwards.
    this.target = null;

    target.btnBack = null;
    target.layoutEmpty = null;
    target.btnRetry = null;
    target.layoutContent = null;
    target.btnReject = null;
    target.btnAccept = null;
    target.tvTimeBooking = null;
    target.tvTableName = null;
    target.tvTotalAmount = null;
    target.rvData = null;
  }
}
