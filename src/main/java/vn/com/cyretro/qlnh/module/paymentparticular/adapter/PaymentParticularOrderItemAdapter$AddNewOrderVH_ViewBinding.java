/*
 * Wires the add-new card to its holder: it finds the required lnContentOrderSplit view, stores it
 * cast to LinearLayout in the holder, and sends debounced clicks on it to onAddNewSplitOrder.
 * unbind undoes this by clearing the field and the listener, and it may run only once.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentParticularOrderItemAdapter$AddNewOrderVH_ViewBinding implements Unbinder {
  private PaymentParticularOrderItemAdapter.AddNewOrderVH target;

  private View addNewSplitOrderView;

  @UiThread
  public PaymentParticularOrderItemAdapter$AddNewOrderVH_ViewBinding(final PaymentParticularOrderItemAdapter.AddNewOrderVH target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit' and method 'onAddNewSplitOrder'");
    target.lnContentOrderSplit = Utils.castView(view, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
    // Keeps its own reference to the clicked view so unbind can remove the listener after the
    // holder's field has been cleared.
    addNewSplitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewSplitOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularOrderItemAdapter.AddNewOrderVH target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContentOrderSplit = null;

    addNewSplitOrderView.setOnClickListener(null);
    addNewSplitOrderView = null;
  }
}
