/*
 * Wires each annotated field of HeaderPrintDataViewAbstract to its view in a source layout, and
 * clears those fields again on unbind. The constructor performs the lookups, and unbind releases
 * them. A binding can be unbound only once.
 */
package vn.com.cyretro.qlnh.printer.printorderview.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Implements ButterKnife's Unbinder, so the holder passed in can later drop its view references
 * through unbind.
 */
public class HeaderPrintDataViewAbstract_ViewBinding implements Unbinder {
  /**
   * Points to the bound holder until unbind runs. It is then set to null, which is how a repeated
   * unbind is detected.
   */
  private HeaderPrintDataViewAbstract target;

  @UiThread
  public HeaderPrintDataViewAbstract_ViewBinding(HeaderPrintDataViewAbstract target, View source) {
    this.target = target;

    // The lookup order does not matter, since each field is set on its own. A new annotated field
    // needs a matching line here and in unbind.
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.tvReceipt = Utils.findRequiredViewAsType(source, R.id.tvReceipt, "field 'tvReceipt'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.lnWaitingNumber = Utils.findRequiredViewAsType(source, R.id.lnWaitingNumber, "field 'lnWaitingNumber'", LinearLayout.class);
    target.tvWaitingNumber = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumber, "field 'tvWaitingNumber'", TextView.class);
    target.tvPrintCount = Utils.findRequiredViewAsType(source, R.id.tvPrintCount, "field 'tvPrintCount'", TextView.class);
    target.lnTable = Utils.findRequiredViewAsType(source, R.id.lnTable, "field 'lnTable'", LinearLayout.class);
    target.tvTable = Utils.findRequiredViewAsType(source, R.id.tvTable, "field 'tvTable'", TextView.class);
    target.llOrderNoCenter = Utils.findRequiredViewAsType(source, R.id.llOrderNoCenter, "field 'llOrderNoCenter'", LinearLayout.class);
    target.tvOrderNoCenter = Utils.findRequiredViewAsType(source, R.id.tvOrderNoCenter, "field 'tvOrderNoCenter'", TextView.class);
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
    // Unlike every other field, this uses the optional lookup, so a layout without
    // lnTelephoneReceipt gives null instead of an exception.
    target.lnTelephoneReceipt = Utils.findOptionalViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
    target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
    target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
    target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
    target.tvKitchenName = Utils.findRequiredViewAsType(source, R.id.tvKitchenName, "field 'tvKitchenName'", TextView.class);
    target.lnSender = Utils.findRequiredViewAsType(source, R.id.lnSender, "field 'lnSender'", LinearLayout.class);
    target.tvSender = Utils.findRequiredViewAsType(source, R.id.tvSender, "field 'tvSender'", TextView.class);
    target.lnReSender = Utils.findRequiredViewAsType(source, R.id.lnReSender, "field 'lnReSender'", LinearLayout.class);
    target.tvReSender = Utils.findRequiredViewAsType(source, R.id.tvReSender, "field 'tvReSender'", TextView.class);
    // The field name differs from the layout ID here. The lookup uses the ID
    // frag_layout_title_listview.
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
    target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
    target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
    target.tvFoodIndex = Utils.findRequiredViewAsType(source, R.id.tvFoodIndex, "field 'tvFoodIndex'", TextView.class);
    // findRequiredView returns an untyped View with no cast, which matches the View type of the
    // divider fields.
    target.dividerFoodIndex = Utils.findRequiredView(source, R.id.dividerFoodIndex, "field 'dividerFoodIndex'");
    target.tvFoodIndexTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvFoodIndexTimeSendKitchen, "field 'tvFoodIndexTimeSendKitchen'", TextView.class);
    target.dividerFoodIndexTimeSendKitchen = Utils.findRequiredView(source, R.id.dividerFoodIndexTimeSendKitchen, "field 'dividerFoodIndexTimeSendKitchen'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderPrintDataViewAbstract target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a holder is released even if later lines are
    // changed.
    this.target = null;

    // Setting each field to null drops the holder's references to the views, so an unbound holder
    // must not touch them afterwards.
    target.tvReceiptDate = null;
    target.tvReceipt = null;
    target.tvDeliveryReceipt = null;
    target.lnWaitingNumber = null;
    target.tvWaitingNumber = null;
    target.tvPrintCount = null;
    target.lnTable = null;
    target.tvTable = null;
    target.llOrderNoCenter = null;
    target.tvOrderNoCenter = null;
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
    // This field may already be null from the optional lookup. Setting it to null again has no
    // effect.
    target.lnTelephoneReceipt = null;
    target.tvTelephoneReceipt = null;
    target.lnNoteReceipt = null;
    target.tvNoteReceipt = null;
    target.tvKitchenName = null;
    target.lnSender = null;
    target.tvSender = null;
    target.lnReSender = null;
    target.tvReSender = null;
    target.lnTitleListView = null;
    target.lnTitleListViewTimesSendKitchen = null;
    target.lnOrderPartnerCode = null;
    target.tvOrderPartnerCode = null;
    target.tvFoodIndex = null;
    target.dividerFoodIndex = null;
    target.tvFoodIndexTimeSendKitchen = null;
    target.dividerFoodIndexTimeSendKitchen = null;
  }
}
