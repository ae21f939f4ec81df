/*
 * Binds the views of a fragment's inflated layout to the fragment's fields, wires two clickable
 * rows to its handlers, and undoes both in unbind. The constructor looks up each view by id in the
 * source view. Utils.findRequiredView throws when an id is absent, and the description string goes
 * into that error message. The two clickable views are also kept in this object, so unbind can
 * detach their listeners after the fragment's fields are nulled. A binding can be unbound only
 * once.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SplitOrderMobileFragment_ViewBinding implements Unbinder {
  private SplitOrderMobileFragment target;

  /**
   * Kept separately from target.lnDelteOrderSplit so the listener can still be removed once the
   * target field is cleared.
   */
  private View lnDelteOrderSplitView;

  private View lnEditOrDoneOrderView;

  @UiThread
  public SplitOrderMobileFragment_ViewBinding(final SplitOrderMobileFragment target, View source) {
    this.target = target;

    View view;
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.chkRequestPayment = Utils.findRequiredViewAsType(source, R.id.chkRequestPayment, "field 'chkRequestPayment'", CheckBox.class);
    target.tvEditOrDoneOrder = Utils.findRequiredViewAsType(source, R.id.tvEditOrDoneOrder, "field 'tvEditOrDoneOrder'", TextView.class);
    target.imgEditOrDoneOrder = Utils.findRequiredViewAsType(source, R.id.imgEditOrDoneOrder, "field 'imgEditOrDoneOrder'", ImageView.class);
    target.tvDeleteOrderSplit = Utils.findRequiredViewAsType(source, R.id.tvDeleteOrderSplit, "field 'tvDeleteOrderSplit'", TextView.class);
    target.imgDeleteOrderSplit = Utils.findRequiredViewAsType(source, R.id.imgDeleteOrderSplit, "field 'imgDeleteOrderSplit'", ImageView.class);
    target.lnButtonBox = Utils.findRequiredViewAsType(source, R.id.lnButtonBox, "field 'lnButtonBox'", LinearLayout.class);
    target.lnFunctionBox = Utils.findRequiredViewAsType(source, R.id.lnFunctionBox, "field 'lnFunctionBox'", LinearLayout.class);
    // Fetched first as a plain View because this one view feeds both the field and the click
    // listener; castView then checks that it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.lnDelteOrderSplit, "field 'lnDelteOrderSplit' and method 'onDeleteOrderClick'");
    target.lnDelteOrderSplit = Utils.castView(view, R.id.lnDelteOrderSplit, "field 'lnDelteOrderSplit'", LinearLayout.class);
    lnDelteOrderSplitView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run
    // onDeleteOrderClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteOrderClick();
      }
    });
    // Same pattern as the delete row: one lookup serves the field, the stored view and the
    // listener.
    view = Utils.findRequiredView(source, R.id.lnEditOrDoneOrder, "field 'lnEditOrDoneOrder' and method 'onEditOrDoneOrderClick'");
    target.lnEditOrDoneOrder = Utils.castView(view, R.id.lnEditOrDoneOrder, "field 'lnEditOrDoneOrder'", LinearLayout.class);
    lnEditOrDoneOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditOrDoneOrderClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderMobileFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call fails the check above.
    this.target = null;

    target.rcvOrderDetail = null;
    target.chkRequestPayment = null;
    target.tvEditOrDoneOrder = null;
    target.imgEditOrDoneOrder = null;
    target.tvDeleteOrderSplit = null;
    target.imgDeleteOrderSplit = null;
    target.lnButtonBox = null;
    target.lnFunctionBox = null;
    target.lnDelteOrderSplit = null;
    target.lnEditOrDoneOrder = null;

    // The anonymous listeners capture the final target parameter, so removing them drops the last
    // references this binding holds to the fragment.
    lnDelteOrderSplitView.setOnClickListener(null);
    lnDelteOrderSplitView = null;
    lnEditOrDoneOrderView.setOnClickListener(null);
    lnEditOrDoneOrderView = null;
  }
}
