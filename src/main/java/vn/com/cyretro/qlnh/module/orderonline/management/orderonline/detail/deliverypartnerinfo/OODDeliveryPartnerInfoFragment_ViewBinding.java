/*
 * The constructor wires OODDeliveryPartnerInfoFragment's view fields, two text watchers and three
 * click handlers to the layout, and unbind undoes all of it. Views are looked up by id under
 * source and stored straight into the fragment's fields. Views that carry a listener are also kept
 * here, so unbind can detach that same listener. unbind may run once only: it clears target, and a
 * second call throws.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.deliverypartnerinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the fields and click handlers of OODDeliveryPartnerInfoFragment to the views of its layout; every view it
 * looks up must be there, or the constructor throws.
 */
public class OODDeliveryPartnerInfoFragment_ViewBinding implements Unbinder {
  private OODDeliveryPartnerInfoFragment target;

  /**
   * Kept only so unbind can remove the watcher from the same view.
   */
  private View viewEdtDeliveryPartnerCode;

  /**
   * Kept so removeTextChangedListener gets the same instance that was added, which is how the view
   * finds it to remove.
   */
  private TextWatcher viewEdtDeliveryPartnerCodeTextWatcher;

  private View viewEdtDeliveryNote;

  private TextWatcher viewEdtDeliveryNoteTextWatcher;

  private View viewLayoutDeliveryReturnPartner;

  private View viewLayoutShipMoney;

  private View viewIvDeliveryPartnerFeeHelp;

  @UiThread
  public OODDeliveryPartnerInfoFragment_ViewBinding(OODDeliveryPartnerInfoFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a listener, before it is cast and stored.
    View view;
    target.tvShipMoney = Utils.findRequiredViewAsType(source, R.id.tvShipMoney, "field 'tvShipMoney'", TextView.class);
    target.tvDeliveryPartnerFeeValue = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPartnerFeeValue, "field 'tvDeliveryPartnerFeeValue'", TextView.class);
    target.spnDeliveryPartner = Utils.findRequiredViewAsType(source, R.id.spnDeliveryPartner, "field 'spnDeliveryPartner'", Spinner.class);
    target.spnDeliveryService = Utils.findRequiredViewAsType(source, R.id.spnDeliveryService, "field 'spnDeliveryService'", Spinner.class);
    target.layoutDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryDiscount, "field 'layoutDeliveryDiscount'", LinearLayout.class);
    target.layoutDeliveryOrderCode = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryOrderCode, "field 'layoutDeliveryOrderCode'", LinearLayout.class);
    target.tvDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscount, "field 'tvDeliveryDiscount'", TextView.class);
    // findRequiredView throws when the id is missing. The message names both the field and the
    // method, so the error shows which binding needed the view.
    view = Utils.findRequiredView(source, R.id.edtDeliveryPartnerCode, "field 'edtDeliveryPartnerCode' and method 'editOrderPartnerCode'");
    // castView throws when the view is not an EditText.
    target.edtDeliveryPartnerCode = Utils.castView(view, R.id.edtDeliveryPartnerCode, "field 'edtDeliveryPartnerCode'", EditText.class);
    viewEdtDeliveryPartnerCode = view;
    // Only afterTextChanged forwards. It runs after every change, including text set from code
    // through setText, and passes the full current text.
    viewEdtDeliveryPartnerCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.editOrderPartnerCode(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtDeliveryPartnerCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.edtDeliveryNote, "field 'edtDeliveryNote' and method 'editDeliveryNote'");
    target.edtDeliveryNote = Utils.castView(view, R.id.edtDeliveryNote, "field 'edtDeliveryNote'", EditText.class);
    viewEdtDeliveryNote = view;
    // Same pattern as the partner code watcher, forwarding to editDeliveryNote.
    viewEdtDeliveryNoteTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.editDeliveryNote(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtDeliveryNoteTextWatcher);
    target.llDeliveryService = Utils.findRequiredViewAsType(source, R.id.llDeliveryService, "field 'llDeliveryService'", LinearLayout.class);
    target.llDeliveryReturnPartner = Utils.findRequiredViewAsType(source, R.id.llDeliveryReturnPartner, "field 'llDeliveryReturnPartner'", LinearLayout.class);
    target.llDeliveryNote = Utils.findRequiredViewAsType(source, R.id.llDeliveryNote, "field 'llDeliveryNote'", LinearLayout.class);
    // This view only gets a click handler and is not stored in a fragment field.
    view = Utils.findRequiredView(source, R.id.layoutDeliveryReturnPartner, "method 'onClickDeliveryReturnPartner'");
    viewLayoutDeliveryReturnPartner = view;
    // Butter Knife's DebouncingOnClickListener ignores a click that comes before its reset is
    // posted on the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeliveryReturnPartner();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutShipMoney, "method 'onClickShipMoney'");
    viewLayoutShipMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShipMoney();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDeliveryPartnerFeeHelp, "method 'showHelpForDeliveryPartnerFee'");
    viewIvDeliveryPartnerFeeHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpForDeliveryPartnerFee();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OODDeliveryPartnerInfoFragment target = this.target;
    // A second unbind fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even a partly finished unbind blocks a repeat.
    this.target = null;

    // After unbind the fragment's fields are null, so fragment code that reads them later gets
    // null.
    target.tvShipMoney = null;
    target.tvDeliveryPartnerFeeValue = null;
    target.spnDeliveryPartner = null;
    target.spnDeliveryService = null;
    target.layoutDeliveryDiscount = null;
    target.layoutDeliveryOrderCode = null;
    target.tvDeliveryDiscount = null;
    target.edtDeliveryPartnerCode = null;
    target.edtDeliveryNote = null;
    target.llDeliveryService = null;
    target.llDeliveryReturnPartner = null;
    target.llDeliveryNote = null;

    ((TextView) viewEdtDeliveryPartnerCode).removeTextChangedListener(viewEdtDeliveryPartnerCodeTextWatcher);
    viewEdtDeliveryPartnerCodeTextWatcher = null;
    viewEdtDeliveryPartnerCode = null;
    ((TextView) viewEdtDeliveryNote).removeTextChangedListener(viewEdtDeliveryNoteTextWatcher);
    viewEdtDeliveryNoteTextWatcher = null;
    viewEdtDeliveryNote = null;
    // The click listeners refer to target, so removing them stops clicks from reaching the
    // fragment after unbind.
    viewLayoutDeliveryReturnPartner.setOnClickListener(null);
    viewLayoutDeliveryReturnPartner = null;
    viewLayoutShipMoney.setOnClickListener(null);
    viewLayoutShipMoney = null;
    viewIvDeliveryPartnerFeeHelp.setOnClickListener(null);
    viewIvDeliveryPartnerFeeHelp = null;
  }
}
