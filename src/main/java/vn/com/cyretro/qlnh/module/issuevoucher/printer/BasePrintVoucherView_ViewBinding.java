/*
 * Binds the BasePrintVoucherView fields to views in its inflated layout and clears them again in
 * unbind. Each lookup requires the view to exist with the stated type, so a layout supplied by a
 * subclass must contain all eleven ids.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.printer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class BasePrintVoucherView_ViewBinding implements Unbinder {
  private BasePrintVoucherView target;

  @UiThread
  public BasePrintVoucherView_ViewBinding(BasePrintVoucherView target) {
    // The view itself is the source, since its layout was inflated into it as the root.
    this(target, target);
  }

  @UiThread
  public BasePrintVoucherView_ViewBinding(BasePrintVoucherView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type, naming
    // the field in the message.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
    target.tvRestaurantNameReceipt = Utils.findRequiredViewAsType(source, R.id.tvRestaurantNameReceipt, "field 'tvRestaurantNameReceipt'", TextView.class);
    target.tvAddressReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressReceipt, "field 'tvAddressReceipt'", TextView.class);
    target.tvTelephoneRestaurantReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneRestaurantReceipt, "field 'tvTelephoneRestaurantReceipt'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvVoucherCode = Utils.findRequiredViewAsType(source, R.id.tvVoucherCode, "field 'tvVoucherCode'", TextView.class);
    target.tvIssueDate = Utils.findRequiredViewAsType(source, R.id.tvIssueDate, "field 'tvIssueDate'", TextView.class);
    target.tvApplicableTime = Utils.findRequiredViewAsType(source, R.id.tvApplicableTime, "field 'tvApplicableTime'", TextView.class);
    target.tvVoucherValue = Utils.findRequiredViewAsType(source, R.id.tvVoucherValue, "field 'tvVoucherValue'", TextView.class);
    target.tvUsedValue = Utils.findRequiredViewAsType(source, R.id.tvUsedValue, "field 'tvUsedValue'", TextView.class);
    target.tvRemainValue = Utils.findRequiredViewAsType(source, R.id.tvRemainValue, "field 'tvRemainValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    BasePrintVoucherView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
    target.tvRestaurantNameReceipt = null;
    target.tvAddressReceipt = null;
    target.tvTelephoneRestaurantReceipt = null;
    target.tvTitle = null;
    target.tvVoucherCode = null;
    target.tvIssueDate = null;
    target.tvApplicableTime = null;
    target.tvVoucherValue = null;
    target.tvUsedValue = null;
    target.tvRemainValue = null;
  }
}
