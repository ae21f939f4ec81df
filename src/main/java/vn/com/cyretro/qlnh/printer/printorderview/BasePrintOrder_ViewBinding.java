/*
 * Binds the views of a print-order layout to the view fields of a BasePrintOrder and later
 * releases them. The constructor looks up each view by id inside the given source view and stores
 * it on the target. unbind sets the same fields back to null and drops the reference to the
 * target. Subclass bindings for specific print views call this constructor first and this unbind
 * last, so the base fields are filled before theirs and cleared after theirs.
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

/**
 * Implements ButterKnife's Unbinder so the owner can release all of these bindings with one unbind
 * call.
 */
public class BasePrintOrder_ViewBinding implements Unbinder {
  /**
   * The object whose fields were filled. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private BasePrintOrder target;

  /**
   * Must run on the UI thread. Each required lookup throws an IllegalStateException carrying the
   * quoted field description when the id is missing from source or the view has another type. A
   * layout used with BasePrintOrder therefore needs every required id listed here.
   */
  @UiThread
  public BasePrintOrder_ViewBinding(BasePrintOrder target, View source) {
    this.target = target;

    target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
    // llTitle is the only optional lookup. It stays null when the layout has no llTitle view, so
    // code using it has to allow for null.
    target.llTitle = Utils.findOptionalViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.tvReceipt = Utils.findRequiredViewAsType(source, R.id.tvReceipt, "field 'tvReceipt'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.lnWaitingNumber = Utils.findRequiredViewAsType(source, R.id.lnWaitingNumber, "field 'lnWaitingNumber'", LinearLayout.class);
    target.tvWaitingNumber = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumber, "field 'tvWaitingNumber'", TextView.class);
    target.tvPrintCount = Utils.findRequiredViewAsType(source, R.id.tvPrintCount, "field 'tvPrintCount'", TextView.class);
    target.lnTable = Utils.findRequiredViewAsType(source, R.id.lnTable, "field 'lnTable'", LinearLayout.class);
    target.tvTable = Utils.findRequiredViewAsType(source, R.id.tvTable, "field 'tvTable'", TextView.class);
    target.lnOrderNo = Utils.findRequiredViewAsType(source, R.id.lnOrderNo, "field 'lnOrderNo'", LinearLayout.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.lnOrderEmployee = Utils.findRequiredViewAsType(source, R.id.lnOrderEmployee, "field 'lnOrderEmployee'", LinearLayout.class);
    target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
    target.lnNumberCustomer = Utils.findRequiredViewAsType(source, R.id.lnNumberCustomer, "field 'lnNumberCustomer'", LinearLayout.class);
    target.tvNumberCustomer = Utils.findRequiredViewAsType(source, R.id.tvNumberCustomer, "field 'tvNumberCustomer'", TextView.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    target.lnFromTime = Utils.findRequiredViewAsType(source, R.id.lnFromTime, "field 'lnFromTime'", LinearLayout.class);
    target.tvFromTime = Utils.findRequiredViewAsType(source, R.id.tvFromTime, "field 'tvFromTime'", TextView.class);
    target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
    target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
    target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
    target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
    target.lnTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
    target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
    target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
    target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
    target.tvKitchenName = Utils.findRequiredViewAsType(source, R.id.tvKitchenName, "field 'tvKitchenName'", TextView.class);
    target.lnSender = Utils.findRequiredViewAsType(source, R.id.lnSender, "field 'lnSender'", LinearLayout.class);
    target.tvSender = Utils.findRequiredViewAsType(source, R.id.tvSender, "field 'tvSender'", TextView.class);
    target.lnReSender = Utils.findRequiredViewAsType(source, R.id.lnReSender, "field 'lnReSender'", LinearLayout.class);
    target.tvReSender = Utils.findRequiredViewAsType(source, R.id.tvReSender, "field 'tvReSender'", TextView.class);
    // The header field is filled from the frag_receipt_header id, not from an id matching the
    // field name, so renaming that id in the layout must be mirrored here.
    target.lnHeader = Utils.findRequiredViewAsType(source, R.id.frag_receipt_header, "field 'lnHeader'", LinearLayout.class);
    target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
    target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
  }

  /**
   * Annotated CallSuper: an overriding binding must call this method so the base fields are
   * cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    BasePrintOrder target = this.target;
    // A second unbind finds target already null and fails rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference means this binding no longer holds the print view.
    this.target = null;

    // Nulling every view field, including the optional llTitle, lets the views be released while
    // the BasePrintOrder object itself stays alive. Each field assigned in the constructor is
    // cleared here.
    target.lnRoot = null;
    target.llTitle = null;
    target.lnContent = null;
    target.tvReceiptDate = null;
    target.tvReceipt = null;
    target.tvDeliveryReceipt = null;
    target.lnWaitingNumber = null;
    target.tvWaitingNumber = null;
    target.tvPrintCount = null;
    target.lnTable = null;
    target.tvTable = null;
    target.lnOrderNo = null;
    target.tvOrderNo = null;
    target.lnOrderEmployee = null;
    target.tvOrderEmployee = null;
    target.lnNumberCustomer = null;
    target.tvNumberCustomer = null;
    target.lnReceiptDate = null;
    target.lnFromTime = null;
    target.tvFromTime = null;
    target.lnDeliveryDateReceipt = null;
    target.tvDeliveryDateReceipt = null;
    target.lnCustomerReceipt = null;
    target.tvCustomerReceipt = null;
    target.lnTelephoneReceipt = null;
    target.tvTelephoneReceipt = null;
    target.lnNoteReceipt = null;
    target.tvNoteReceipt = null;
    target.tvKitchenName = null;
    target.lnSender = null;
    target.tvSender = null;
    target.lnReSender = null;
    target.tvReSender = null;
    target.lnHeader = null;
    target.lnOrderPartnerCode = null;
    target.tvOrderPartnerCode = null;
  }
}
