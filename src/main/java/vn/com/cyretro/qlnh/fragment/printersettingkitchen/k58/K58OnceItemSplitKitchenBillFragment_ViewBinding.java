/*
 * Butter Knife view binding for K58OnceItemSplitKitchenBillFragment. The constructor assigns its
 * eleven view fields from a source view by resource id, and unbind nulls them together with its
 * own target. The fragment's setters and showPrintPreview dereference these fields, so the binding
 * has to exist before they run.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class K58OnceItemSplitKitchenBillFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; its null state is what detects a repeated unbind.
   */
  private K58OnceItemSplitKitchenBillFragment target;

  @UiThread
  public K58OnceItemSplitKitchenBillFragment_ViewBinding(
      K58OnceItemSplitKitchenBillFragment target, View source) {
    this.target = target;

    // containerPrint is the ScrollView that showPrintPreview clears and that the child transaction
    // targets by the same id.
    target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
    // Required lookups: a missing id or a view of another class throws an exception that names the
    // field.
    target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
    target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
    target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
    target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
    target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llContentTemp1 = Utils.findRequiredViewAsType(source, R.id.llContentTemp1, "field 'llContentTemp1'", LinearLayout.class);
    target.llContentTemp2 = Utils.findRequiredViewAsType(source, R.id.llContentTemp2, "field 'llContentTemp2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    K58OnceItemSplitKitchenBillFragment target = this.target;
    // A second unbind throws here, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's visibility setters hit null fields and log the exception rather
    // than acting.
    target.containerPrint = null;
    target.containerWaiter = null;
    target.containerOrderDate = null;
    target.containerGuessQuantity = null;
    target.tvKitchenBar = null;
    target.containerSender = null;
    target.tvTitle = null;
    target.llHeader = null;
    target.llContent = null;
    target.llContentTemp1 = null;
    target.llContentTemp2 = null;
  }
}
