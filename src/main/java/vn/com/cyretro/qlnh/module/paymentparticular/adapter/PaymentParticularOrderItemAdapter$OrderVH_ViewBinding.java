/*
 * Wires an order card's views to its holder: it looks up five required views by id and stores them
 * in the holder, then routes debounced clicks. A click on btnCalculate goes to onCalculateOrder
 * and a click on imgDeleteOrder goes to onClickDeleteSplitOrder. unbind clears every field and
 * both listeners and throws if called again.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.adapter;

import android.view.View;
import android.widget.Button;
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

public class PaymentParticularOrderItemAdapter$OrderVH_ViewBinding implements Unbinder {
  private PaymentParticularOrderItemAdapter.OrderVH target;

  private View calculateButtonView;

  private View deleteOrderView;

  @UiThread
  public PaymentParticularOrderItemAdapter$OrderVH_ViewBinding(final PaymentParticularOrderItemAdapter.OrderVH target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the layout lacks this id or
    // the view has another type, so a layout mismatch fails here.
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCalculate, "field 'btnCalculate' and method 'onCalculateOrder'");
    target.btnCalculate = Utils.castView(view, R.id.btnCalculate, "field 'btnCalculate'", Button.class);
    // The two clickable views are kept separately from the holder's fields so unbind can still
    // reach them to drop their listeners.
    calculateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalculateOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDeleteOrder, "field 'imgDeleteOrder' and method 'onClickDeleteSplitOrder'");
    target.imgDeleteOrder = Utils.castView(view, R.id.imgDeleteOrder, "field 'imgDeleteOrder'", ImageView.class);
    deleteOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteSplitOrder();
      }
    });
    // lnContentOrderSplit gets no click handler here, unlike the same id on the add-new card.
    target.lnContentOrderSplit = Utils.findRequiredViewAsType(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularOrderItemAdapter.OrderVH target = this.target;
    // target is set to null right after this check, so a repeated unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvOrderDetail = null;
    target.tvOrderNo = null;
    target.btnCalculate = null;
    target.imgDeleteOrder = null;
    target.lnContentOrderSplit = null;

    calculateButtonView.setOnClickListener(null);
    calculateButtonView = null;
    deleteOrderView.setOnClickListener(null);
    deleteOrderView = null;
  }
}
