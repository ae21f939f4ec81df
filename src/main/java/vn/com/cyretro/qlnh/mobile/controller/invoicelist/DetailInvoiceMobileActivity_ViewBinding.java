/*
 * Connects DetailInvoiceMobileActivity's view fields to the views of a source layout and wires
 * three buttons to the activity's click handlers. The unbind method undoes all of this. The
 * constructor looks up each view by id and type. The three clickable views are also kept in this
 * object's fields, so unbind can remove their listeners. A binding can be unbound only once:
 * unbind clears the target reference first, and a second call throws.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISASpinner;

public class DetailInvoiceMobileActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind and serves as the marker that the bindings are cleared.
   */
  private DetailInvoiceMobileActivity target;

  /**
   * Kept only so that unbind can detach this view's click listener.
   */
  private View sendIssuanceInvoiceView;

  private View issuanceInvoiceView;

  private View seeIssuanceInvoiceView;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type. The quoted
   * field and method names are the text used in that error.
   */
  @UiThread
  public DetailInvoiceMobileActivity_ViewBinding(final DetailInvoiceMobileActivity target,
      View source) {
    this.target = target;

    View view;
    target.imgInvoice = Utils.findRequiredViewAsType(source, R.id.imgInvoice, "field 'imgInvoice'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    // Bound as a plain View because no narrower type is asked for.
    target.viewContainer = Utils.findRequiredView(source, R.id.viewContainer, "field 'viewContainer'");
    target.btnPrintInvoice = Utils.findRequiredViewAsType(source, R.id.btn_print_invoice, "field 'btnPrintInvoice'", ImageView.class);
    target.btnAddVATInvoice = Utils.findRequiredViewAsType(source, R.id.btnAddVATInvoice, "field 'btnAddVATInvoice'", Button.class);
    target.imgChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'imgChoosePrint'", ImageView.class);
    target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    // Found once and then cast, so the same view object serves as both the button field and the
    // click target.
    view = Utils.findRequiredView(source, R.id.send_issuance_invoice, "field 'btnSendIssuanceInvoice' and method 'onSendInvoiceClick'");
    target.btnSendIssuanceInvoice = Utils.castView(view, R.id.send_issuance_invoice, "field 'btnSendIssuanceInvoice'", Button.class);
    sendIssuanceInvoiceView = view;
    // A debouncing listener drops a click that follows another too quickly, so a fast double tap
    // calls onSendInvoiceClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendInvoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_issuance_invoice, "field 'btnIssuanceInvoice' and method 'onIssuanceInvoiceClick'");
    target.btnIssuanceInvoice = Utils.castView(view, R.id.btn_issuance_invoice, "field 'btnIssuanceInvoice'", Button.class);
    issuanceInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssuanceInvoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_issuance_invoice, "field 'seeIssuanceInvoice' and method 'onSeeInvoiceClick'");
    target.seeIssuanceInvoice = Utils.castView(view, R.id.see_issuance_invoice, "field 'seeIssuanceInvoice'", Button.class);
    seeIssuanceInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeInvoiceClick();
      }
    });
    // The template spinner is bound last and has no click handler here.
    target.spnTemplate = Utils.findRequiredViewAsType(source, R.id.spnTemplate, "field 'spnTemplate'", MISASpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local, so the field can be nulled before the activity's fields are
    // cleared.
    DetailInvoiceMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to this layout's views.
    target.imgInvoice = null;
    target.tvNoData = null;
    target.viewContainer = null;
    target.btnPrintInvoice = null;
    target.btnAddVATInvoice = null;
    target.imgChoosePrint = null;
    target.tvStateConnect = null;
    target.tvStatus = null;
    target.btnSendIssuanceInvoice = null;
    target.btnIssuanceInvoice = null;
    target.seeIssuanceInvoice = null;
    target.spnTemplate = null;

    // Each saved view's listener is removed before the reference is dropped, so none of the views
    // keeps calling into the activity.
    sendIssuanceInvoiceView.setOnClickListener(null);
    sendIssuanceInvoiceView = null;
    issuanceInvoiceView.setOnClickListener(null);
    issuanceInvoiceView = null;
    seeIssuanceInvoiceView.setOnClickListener(null);
    seeIssuanceInvoiceView = null;
  }
}
