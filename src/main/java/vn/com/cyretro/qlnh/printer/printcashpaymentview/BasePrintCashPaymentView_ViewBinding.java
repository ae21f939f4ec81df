/*
 * Finds each TextView in the source view by id and assigns it to the target's field; unbind clears
 * them again. An instance can bind only once, and a second unbind throws.
 */
package vn.com.cyretro.qlnh.printer.printcashpaymentview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class BasePrintCashPaymentView_ViewBinding implements Unbinder {
  private BasePrintCashPaymentView target;

  @UiThread
  public BasePrintCashPaymentView_ViewBinding(BasePrintCashPaymentView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or is not a TextView, so any
    // layout bound this way must contain all nine ids.
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tvRestaurantName, "field 'tvRestaurantName'", TextView.class);
    target.tvRestaurantAddress = Utils.findRequiredViewAsType(source, R.id.tvRestaurantAddress, "field 'tvRestaurantAddress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvCashPaymentNumber = Utils.findRequiredViewAsType(source, R.id.tvCashPaymentNumber, "field 'tvCashPaymentNumber'", TextView.class);
    target.tvObjectReceive = Utils.findRequiredViewAsType(source, R.id.tvObjectReceive, "field 'tvObjectReceive'", TextView.class);
    target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tvReceiver, "field 'tvReceiver'", TextView.class);
    target.tvReceiveAddress = Utils.findRequiredViewAsType(source, R.id.tvReceiveAddress, "field 'tvReceiveAddress'", TextView.class);
    target.tvReasonPayment = Utils.findRequiredViewAsType(source, R.id.tvReasonPayment, "field 'tvReasonPayment'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePrintCashPaymentView target = this.target;
    // Clearing target first makes any later unbind fail at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Marked CallSuper, so a subclass that overrides unbind must call this to clear these fields.
    target.tvRestaurantName = null;
    target.tvRestaurantAddress = null;
    target.tvDate = null;
    target.tvCashPaymentNumber = null;
    target.tvObjectReceive = null;
    target.tvReceiver = null;
    target.tvReceiveAddress = null;
    target.tvReasonPayment = null;
    target.tvTotalAmount = null;
  }
}
