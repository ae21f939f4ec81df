/*
 * Binds the view fields of PrintSaleReportByItemView. The constructor looks up each id in the
 * source view and assigns it to the matching field, and unbind clears those fields again. The
 * target is held until unbind, which can succeed only once.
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
import vn.com.cyretro.qlnh.view.NonScrollListView;

public class PrintSaleReportByItemView_ViewBinding implements Unbinder {
  private PrintSaleReportByItemView target;

  @UiThread
  public PrintSaleReportByItemView_ViewBinding(PrintSaleReportByItemView target, View source) {
    this.target = target;

    target.tvShiftName = Utils.findRequiredViewAsType(source, R.id.tvShiftName, "field 'tvShiftName'", TextView.class);
    target.tvCashier = Utils.findRequiredViewAsType(source, R.id.tvCashier, "field 'tvCashier'", TextView.class);
    target.tvOpenShift = Utils.findRequiredViewAsType(source, R.id.tvOpenShift, "field 'tvOpenShift'", TextView.class);
    target.tvPrintTime = Utils.findRequiredViewAsType(source, R.id.tvPrintTime, "field 'tvPrintTime'", TextView.class);
    target.tvSaleReportUnit = Utils.findRequiredViewAsType(source, R.id.tvSaleReportUnit, "field 'tvSaleReportUnit'", TextView.class);
    target.tvSaleReportTotalLabel = Utils.findRequiredViewAsType(source, R.id.tvSaleReportTotalLabel, "field 'tvSaleReportTotalLabel'", TextView.class);
    target.tvSaleReportTotalQuantity = Utils.findRequiredViewAsType(source, R.id.tvSaleReportTotalQuantity, "field 'tvSaleReportTotalQuantity'", TextView.class);
    target.tvSaleReportTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvSaleReportTotalAmount, "field 'tvSaleReportTotalAmount'", TextView.class);
    target.lnFooter = Utils.findRequiredViewAsType(source, R.id.lnFooter, "field 'lnFooter'", LinearLayout.class);
    target.lvSaleReport = Utils.findRequiredViewAsType(source, R.id.lvSaleReport, "field 'lvSaleReport'", NonScrollListView.class);
    target.layoutDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryDiscountAmount, "field 'layoutDeliveryDiscountAmount'", LinearLayout.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws; clearing the reference before nulling the fields
    // makes any later call fail the same way.
    PrintSaleReportByItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to the inflated views.
    target.tvShiftName = null;
    target.tvCashier = null;
    target.tvOpenShift = null;
    target.tvPrintTime = null;
    target.tvSaleReportUnit = null;
    target.tvSaleReportTotalLabel = null;
    target.tvSaleReportTotalQuantity = null;
    target.tvSaleReportTotalAmount = null;
    target.lnFooter = null;
    target.lvSaleReport = null;
    target.layoutDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountTitle = null;
  }
}
