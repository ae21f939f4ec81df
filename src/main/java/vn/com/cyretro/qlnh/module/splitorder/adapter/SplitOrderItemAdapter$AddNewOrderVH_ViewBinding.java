/*
 * Connects an AddNewOrderVH holder to its card: the constructor finds the required
 * lnContentOrderSplit view, stores it on the holder and sends its debounced clicks to
 * onAddNewSplitOrder, and unbind clears both the field and the listener.
 */
package vn.com.cyretro.qlnh.module.splitorder.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SplitOrderItemAdapter$AddNewOrderVH_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call fail instead of clearing twice.
   */
  private SplitOrderItemAdapter.AddNewOrderVH target;

  private View lnContentOrderSplitView;

  @UiThread
  public SplitOrderItemAdapter$AddNewOrderVH_ViewBinding(SplitOrderItemAdapter.AddNewOrderVH target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the inflated layout; the description
    // string only appears in that error message.
    view = Utils.findRequiredView(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit' and method 'onAddNewSplitOrder'");
    target.lnContentOrderSplit = Utils.castView(view, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
    // A separate reference is kept so unbind can still detach the listener after the holder field
    // has been cleared.
    lnContentOrderSplitView = view;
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
    SplitOrderItemAdapter.AddNewOrderVH target = this.target;
    // A second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContentOrderSplit = null;

    lnContentOrderSplitView.setOnClickListener(null);
    lnContentOrderSplitView = null;
  }
}
