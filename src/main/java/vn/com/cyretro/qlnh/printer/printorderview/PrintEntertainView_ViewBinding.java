/*
 * Binds each view of a printed entertainment slip layout into fields of a PrintEntertainView and
 * clears them again. The constructor looks up every view by resource id in the given source view
 * and stores it on the target. unbind nulls the same fields in the same order and drops the target
 * reference, so a binding can be unbound only once. Construction is marked for the UI thread, and
 * a second unbind throws rather than repeating the clearing.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintEntertainView_ViewBinding implements Unbinder {
  /**
   * Also acts as the bound flag: it is non-null from construction until the first unbind, and null
   * after that.
   */
  private PrintEntertainView target;

  /**
   * Each lookup throws if the id is absent from source or the view is not of the requested class.
   * A layout missing any of these 25 views therefore fails here, at bind time, instead of later
   * through a null field. The quoted string only labels the field in that error message.
   */
  @UiThread
  public PrintEntertainView_ViewBinding(PrintEntertainView target, View source) {
    this.target = target;

    target.tvEntertainTitle = Utils.findRequiredViewAsType(source, R.id.tvEntertainTitle, "field 'tvEntertainTitle'", TextView.class);
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tvRestaurantName, "field 'tvRestaurantName'", TextView.class);
    target.tvRestaurantAddress = Utils.findRequiredViewAsType(source, R.id.tvRestaurantAddress, "field 'tvRestaurantAddress'", TextView.class);
    target.tvEntertainNo = Utils.findRequiredViewAsType(source, R.id.tvEntertainNo, "field 'tvEntertainNo'", TextView.class);
    target.tvEntertainDate = Utils.findRequiredViewAsType(source, R.id.tvEntertainDate, "field 'tvEntertainDate'", TextView.class);
    target.tvEntertainDateIn = Utils.findRequiredViewAsType(source, R.id.tvEntertainDateIn, "field 'tvEntertainDateIn'", TextView.class);
    target.tvEntertainDateOut = Utils.findRequiredViewAsType(source, R.id.tvEntertainDateOut, "field 'tvEntertainDateOut'", TextView.class);
    target.tvEntertainAddress = Utils.findRequiredViewAsType(source, R.id.tvEntertainAddress, "field 'tvEntertainAddress'", TextView.class);
    target.tvEntertainDescription = Utils.findRequiredViewAsType(source, R.id.tvEntertainDescription, "field 'tvEntertainDescription'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
    // Both the K58 and K80 footers are bound, along with three signature text views for each
    // further down. The layout must contain both sets, or construction throws.
    target.lnFooterK58 = Utils.findRequiredViewAsType(source, R.id.lnFooterK58, "field 'lnFooterK58'", LinearLayout.class);
    target.lnFooterK80 = Utils.findRequiredViewAsType(source, R.id.lnFooterK80, "field 'lnFooterK80'", LinearLayout.class);
    target.tvEmployeeName = Utils.findRequiredViewAsType(source, R.id.tvEmployeeName, "field 'tvEmployeeName'", TextView.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.tvPersonName, "field 'tvPersonName'", TextView.class);
    target.tvEntertainPurpose = Utils.findRequiredViewAsType(source, R.id.tvEntertainPurpose, "field 'tvEntertainPurpose'", TextView.class);
    target.tvEntertainTotal = Utils.findRequiredViewAsType(source, R.id.tvEntertainTotal, "field 'tvEntertainTotal'", TextView.class);
    target.tvEntertainMoney = Utils.findRequiredViewAsType(source, R.id.tvEntertainMoney, "field 'tvEntertainMoney'", TextView.class);
    target.tvEntertainTip = Utils.findRequiredViewAsType(source, R.id.tvEntertainTip, "field 'tvEntertainTip'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvCustomerEntertainSignalK58 = Utils.findRequiredViewAsType(source, R.id.tvCustomerEntertainSignalK58, "field 'tvCustomerEntertainSignalK58'", TextView.class);
    target.tvToyalCourtRestaurantK58 = Utils.findRequiredViewAsType(source, R.id.tvToyalCourtRestaurantK58, "field 'tvToyalCourtRestaurantK58'", TextView.class);
    target.tvPersonSignalK58 = Utils.findRequiredViewAsType(source, R.id.tvPersonSignalK58, "field 'tvPersonSignalK58'", TextView.class);
    target.tvCustomerEntertainSignalK80 = Utils.findRequiredViewAsType(source, R.id.tvCustomerEntertainSignalK80, "field 'tvCustomerEntertainSignalK80'", TextView.class);
    target.tvToyalCourtRestaurantK80 = Utils.findRequiredViewAsType(source, R.id.tvToyalCourtRestaurantK80, "field 'tvToyalCourtRestaurantK80'", TextView.class);
    target.tvPersonSignalK80 = Utils.findRequiredViewAsType(source, R.id.tvPersonSignalK80, "field 'tvPersonSignalK80'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintEntertainView target = this.target;
    // Without this check, a second call would hit a NullPointerException on the first field
    // assignment below. With it, the error states plainly that the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding stops holding the target. The
    // fields are then nulled through the local copy.
    this.target = null;

    // Nulling releases the bound views so the target no longer references the view tree. Any later
    // read of these fields in the target yields null.
    target.tvEntertainTitle = null;
    target.tvRestaurantName = null;
    target.tvRestaurantAddress = null;
    target.tvEntertainNo = null;
    target.tvEntertainDate = null;
    target.tvEntertainDateIn = null;
    target.tvEntertainDateOut = null;
    target.tvEntertainAddress = null;
    target.tvEntertainDescription = null;
    target.tvOrderDate = null;
    target.lnFooterK58 = null;
    target.lnFooterK80 = null;
    target.tvEmployeeName = null;
    target.tvPersonName = null;
    target.tvEntertainPurpose = null;
    target.tvEntertainTotal = null;
    target.tvEntertainMoney = null;
    target.tvEntertainTip = null;
    target.tvTotalAmount = null;
    target.tvCustomerEntertainSignalK58 = null;
    target.tvToyalCourtRestaurantK58 = null;
    target.tvPersonSignalK58 = null;
    target.tvCustomerEntertainSignalK80 = null;
    target.tvToyalCourtRestaurantK80 = null;
    target.tvPersonSignalK80 = null;
  }
}
