/*
 * Binds SplitOrderFragment's views from a given root view. The constructor finds each required
 * view by id and casts it into the fragment's field, and unbind sets them all to null again. No
 * click listeners are installed here.
 */
package vn.com.cyretro.qlnh.module.splitorder.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SplitOrderFragment_ViewBinding implements Unbinder {
  private SplitOrderFragment target;

  @UiThread
  public SplitOrderFragment_ViewBinding(SplitOrderFragment target, View source) {
    this.target = target;

    target.rvcSplitOrder = Utils.findRequiredViewAsType(source, R.id.rvcSplitOrder, "field 'rvcSplitOrder'", RecyclerView.class);
    target.lnContentOrderSplit = Utils.findRequiredViewAsType(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.imgEditOrder = Utils.findRequiredViewAsType(source, R.id.imgEditOrder, "field 'imgEditOrder'", ImageView.class);
    target.imgDeleteOrder = Utils.findRequiredViewAsType(source, R.id.imgDeleteOrder, "field 'imgDeleteOrder'", ImageView.class);
    target.chkRequestPayment = Utils.findRequiredViewAsType(source, R.id.chkRequestPayment, "field 'chkRequestPayment'", CheckBox.class);
    // The field rvcOrderDetail is bound to the id rcvOrderDetail; the two names are spelled
    // differently.
    target.rvcOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rvcOrderDetail'", RecyclerView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    // Found as a plain View with no cast, so lnRootOrderSplit accepts any view type in the layout.
    target.lnRootOrderSplit = Utils.findRequiredView(source, R.id.lnRootOrderSplit, "field 'lnRootOrderSplit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvcSplitOrder = null;
    target.lnContentOrderSplit = null;
    target.tvOrderNo = null;
    target.imgEditOrder = null;
    target.imgDeleteOrder = null;
    target.chkRequestPayment = null;
    target.rvcOrderDetail = null;
    target.btnDone = null;
    target.lnRootOrderSplit = null;
  }
}
