/*
 * Fills the fields of PrintShiftHandOverView with views found by id under a source view, through
 * ButterKnife, and unbind later sets those same fields back to null. No listeners are attached, so
 * the only state this object keeps is the target reference, and unbind has nothing to detach. The
 * constructor must run before unbind, and unbind may run only once, since a second call throws
 * IllegalStateException.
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

/**
 * Binds the views and handlers of PrintShiftHandOverView; every view named here is required.
 */
public class PrintShiftHandOverView_ViewBinding implements Unbinder {
  /**
   * View being bound. It becomes null after unbind, which is what the guard in unbind checks.
   */
  private PrintShiftHandOverView target;

  /**
   * Annotated to run on the main thread. source must contain every id below. Each lookup throws
   * IllegalStateException naming the field when the id is missing or its view is not the field's
   * class, and fields assigned before the failure stay set.
   */
  @UiThread
  public PrintShiftHandOverView_ViewBinding(final PrintShiftHandOverView target, View source) {
    this.target = target;

    // Every binding here is required and typed: TextView for labels and values, LinearLayout for
    // sections, and NonScrollListView for the four lists.
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tvRestaurantName, "field 'tvRestaurantName'", TextView.class);
    target.tvShiftName = Utils.findRequiredViewAsType(source, R.id.tvShiftName, "field 'tvShiftName'", TextView.class);
    target.tvDrawer = Utils.findRequiredViewAsType(source, R.id.tvDrawer, "field 'tvDrawer'", TextView.class);
    target.tvOpenShift = Utils.findRequiredViewAsType(source, R.id.tvOpenShift, "field 'tvOpenShift'", TextView.class);
    target.tvCloseShift = Utils.findRequiredViewAsType(source, R.id.tvCloseShift, "field 'tvCloseShift'", TextView.class);
    target.tvHandoverPerson = Utils.findRequiredViewAsType(source, R.id.tvHandoverPerson, "field 'tvHandoverPerson'", TextView.class);
    target.tvTakeoverPerson = Utils.findRequiredViewAsType(source, R.id.tvTakeoverPerson, "field 'tvTakeoverPerson'", TextView.class);
    target.tvHandoverSignalLabel = Utils.findRequiredViewAsType(source, R.id.tvHandoverSignalLabel, "field 'tvHandoverSignalLabel'", TextView.class);
    target.tvTakeoverSignalLabel = Utils.findRequiredViewAsType(source, R.id.tvTakeoverSignalLabel, "field 'tvTakeoverSignalLabel'", TextView.class);
    target.tvHandoverSignal = Utils.findRequiredViewAsType(source, R.id.tvHandoverSignal, "field 'tvHandoverSignal'", TextView.class);
    target.tvTakeoverSignal = Utils.findRequiredViewAsType(source, R.id.tvTakeoverSignal, "field 'tvTakeoverSignal'", TextView.class);
    target.lnHandOverContent = Utils.findRequiredViewAsType(source, R.id.lnHandOverContent, "field 'lnHandOverContent'", LinearLayout.class);
    target.lnFaceValue = Utils.findRequiredViewAsType(source, R.id.lnFaceValue, "field 'lnFaceValue'", LinearLayout.class);
    target.llFaceValueCurrency = Utils.findRequiredViewAsType(source, R.id.llFaceValueCurrency, "field 'llFaceValueCurrency'", LinearLayout.class);
    target.tvFaceValueTitle = Utils.findRequiredViewAsType(source, R.id.tvFaceValueTitle, "field 'tvFaceValueTitle'", TextView.class);
    target.tvFaceValueLabel = Utils.findRequiredViewAsType(source, R.id.tvFaceValueLabel, "field 'tvFaceValueLabel'", TextView.class);
    target.lnUnpaidOrder = Utils.findRequiredViewAsType(source, R.id.lnUnpaidOrder, "field 'lnUnpaidOrder'", LinearLayout.class);
    target.tvUnpaidOrderTitle = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTitle, "field 'tvUnpaidOrderTitle'", TextView.class);
    target.tvUnpaidOrderOrderNo = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderOrderNo, "field 'tvUnpaidOrderOrderNo'", TextView.class);
    target.tvUnpaidOrderTableOrWaitingNo = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTableOrWaitingNo, "field 'tvUnpaidOrderTableOrWaitingNo'", TextView.class);
    target.tvUnpaidOrderItemCount = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderItemCount, "field 'tvUnpaidOrderItemCount'", TextView.class);
    target.tvUnpaidOrderAmount = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderAmount, "field 'tvUnpaidOrderAmount'", TextView.class);
    target.tvUnpaidOrderTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTotalAmount, "field 'tvUnpaidOrderTotalAmount'", TextView.class);
    target.tvUnpaidOrderTotalLabel = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTotalLabel, "field 'tvUnpaidOrderTotalLabel'", TextView.class);
    // NonScrollListView is a project class; the lookup only checks that the view with this id is
    // an instance of it or a subclass.
    target.lvUnpaidOrder = Utils.findRequiredViewAsType(source, R.id.lvUnpaidOrder, "field 'lvUnpaidOrder'", NonScrollListView.class);
    target.lnCAPayment = Utils.findRequiredViewAsType(source, R.id.lnCAPayment, "field 'lnCAPayment'", LinearLayout.class);
    target.tvCAPaymentTitle = Utils.findRequiredViewAsType(source, R.id.tvCAPaymentTitle, "field 'tvCAPaymentTitle'", TextView.class);
    target.tvCAPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvCAPaymentAmount, "field 'tvCAPaymentAmount'", TextView.class);
    target.lvCAPayment = Utils.findRequiredViewAsType(source, R.id.lvCAPayment, "field 'lvCAPayment'", NonScrollListView.class);
    target.tvRefDescription = Utils.findRequiredViewAsType(source, R.id.tvRefDescription, "field 'tvRefDescription'", TextView.class);
    target.tvStt = Utils.findRequiredViewAsType(source, R.id.tvStt, "field 'tvStt'", TextView.class);
    target.tvFaceValueTotalQuantity = Utils.findRequiredViewAsType(source, R.id.tvFaceValueTotalQuantity, "field 'tvFaceValueTotalQuantity'", TextView.class);
    target.tvFaceValueTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvFaceValueTotalAmount, "field 'tvFaceValueTotalAmount'", TextView.class);
    // The label and value of each total are separate TextViews with separate ids, so each must
    // exist in the layout on its own.
    target.tvTotalAmountSAInvoiceDebitLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountSAInvoiceDebitLabel, "field 'tvTotalAmountSAInvoiceDebitLabel'", TextView.class);
    target.tvTotalAmountSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountSAInvoiceDebit, "field 'tvTotalAmountSAInvoiceDebit'", TextView.class);
    target.tvTotalAmountCAPaymentLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountCAPaymentLabel, "field 'tvTotalAmountCAPaymentLabel'", TextView.class);
    target.tvTotalAmountCAPayment = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountCAPayment, "field 'tvTotalAmountCAPayment'", TextView.class);
    target.tvSttSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvSttSAInvoiceDebit, "field 'tvSttSAInvoiceDebit'", TextView.class);
    target.tvCustomerSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvCustomerSAInvoiceDebit, "field 'tvCustomerSAInvoiceDebit'", TextView.class);
    target.tvTelSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvTelSAInvoiceDebit, "field 'tvTelSAInvoiceDebit'", TextView.class);
    target.tvAmountSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvAmountSAInvoiceDebit, "field 'tvAmountSAInvoiceDebit'", TextView.class);
    target.lnSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.lnSAInvoiceDebit, "field 'lnSAInvoiceDebit'", LinearLayout.class);
    target.tvSAInvoiceDebitTitle = Utils.findRequiredViewAsType(source, R.id.tvSAInvoiceDebitTitle, "field 'tvSAInvoiceDebitTitle'", TextView.class);
    target.lvSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.lvSAInvoiceDebit, "field 'lvSAInvoiceDebit'", NonScrollListView.class);
    target.llFaceValueFooter = Utils.findRequiredViewAsType(source, R.id.llFaceValueFooter, "field 'llFaceValueFooter'", LinearLayout.class);
    target.llFaceValueHeader = Utils.findRequiredViewAsType(source, R.id.llFaceValueHeader, "field 'llFaceValueHeader'", LinearLayout.class);
    target.lvFaceValue = Utils.findRequiredViewAsType(source, R.id.lvFaceValue, "field 'lvFaceValue'", NonScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintShiftHandOverView target = this.target;
    // A second call finds target null and throws, so callers must make sure each binding is
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so the guard sees the binding as released even if a later
    // step fails.
    this.target = null;

    // Clears every field the constructor set, in the same order. When a field binding is added or
    // removed above, the matching line here must change too, or the view stays referenced after
    // unbind.
    target.tvRestaurantName = null;
    target.tvShiftName = null;
    target.tvDrawer = null;
    target.tvOpenShift = null;
    target.tvCloseShift = null;
    target.tvHandoverPerson = null;
    target.tvTakeoverPerson = null;
    target.tvHandoverSignalLabel = null;
    target.tvTakeoverSignalLabel = null;
    target.tvHandoverSignal = null;
    target.tvTakeoverSignal = null;
    target.lnHandOverContent = null;
    target.lnFaceValue = null;
    target.llFaceValueCurrency = null;
    target.tvFaceValueTitle = null;
    target.tvFaceValueLabel = null;
    target.lnUnpaidOrder = null;
    target.tvUnpaidOrderTitle = null;
    target.tvUnpaidOrderOrderNo = null;
    target.tvUnpaidOrderTableOrWaitingNo = null;
    target.tvUnpaidOrderItemCount = null;
    target.tvUnpaidOrderAmount = null;
    target.tvUnpaidOrderTotalAmount = null;
    target.tvUnpaidOrderTotalLabel = null;
    target.lvUnpaidOrder = null;
    target.lnCAPayment = null;
    target.tvCAPaymentTitle = null;
    target.tvCAPaymentAmount = null;
    target.lvCAPayment = null;
    target.tvRefDescription = null;
    target.tvStt = null;
    target.tvFaceValueTotalQuantity = null;
    target.tvFaceValueTotalAmount = null;
    target.tvTotalAmountSAInvoiceDebitLabel = null;
    target.tvTotalAmountSAInvoiceDebit = null;
    target.tvTotalAmountCAPaymentLabel = null;
    target.tvTotalAmountCAPayment = null;
    target.tvSttSAInvoiceDebit = null;
    target.tvCustomerSAInvoiceDebit = null;
    target.tvTelSAInvoiceDebit = null;
    target.tvAmountSAInvoiceDebit = null;
    target.lnSAInvoiceDebit = null;
    target.tvSAInvoiceDebitTitle = null;
    target.lvSAInvoiceDebit = null;
    target.llFaceValueFooter = null;
    target.llFaceValueHeader = null;
    target.lvFaceValue = null;

  }
}
