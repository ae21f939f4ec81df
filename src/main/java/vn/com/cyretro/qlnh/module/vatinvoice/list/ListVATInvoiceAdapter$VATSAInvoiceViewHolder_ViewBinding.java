/*
 * Attaches a row's four text views and its root view to the holder's fields, and detaches them
 * again. The constructor looks up each view by ID in the row's view. unbind clears the same fields
 * so the holder no longer refers to those views.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListVATInvoiceAdapter$VATSAInvoiceViewHolder_ViewBinding implements Unbinder {
  private ListVATInvoiceAdapter.VATSAInvoiceViewHolder target;

  @UiThread
  public ListVATInvoiceAdapter$VATSAInvoiceViewHolder_ViewBinding(
      ListVATInvoiceAdapter.VATSAInvoiceViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the ID is missing or the view has another type, so a layout
    // mismatch fails as soon as the row is bound.
    target.tvFullReceiptNo = Utils.findRequiredViewAsType(source, R.id.tvFullReceiptNo, "field 'tvFullReceiptNo'", TextView.class);
    target.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvTaxCode = Utils.findRequiredViewAsType(source, R.id.tvTaxCode, "field 'tvTaxCode'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListVATInvoiceAdapter.VATSAInvoiceViewHolder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFullReceiptNo = null;
    target.tvRefNo = null;
    target.tvCustomerName = null;
    target.tvTaxCode = null;
    target.rootView = null;
  }
}
