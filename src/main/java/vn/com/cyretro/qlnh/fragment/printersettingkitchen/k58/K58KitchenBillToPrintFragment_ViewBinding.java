/*
 * Binds and unbinds the nine view fields of K58KitchenBillToPrintFragment, including rootView,
 * which the fragment's layout listener and bitmap capture depend on. The constructor resolves each
 * id in the given view. unbind clears the target reference and then every field.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k58;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class K58KitchenBillToPrintFragment_ViewBinding implements Unbinder {
  private K58KitchenBillToPrintFragment target;

  @UiThread
  public K58KitchenBillToPrintFragment_ViewBinding(K58KitchenBillToPrintFragment target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
    target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
    target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
    target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
    target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    K58KitchenBillToPrintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.containerWaiter = null;
    target.containerOrderDate = null;
    target.containerGuessQuantity = null;
    target.tvKitchenBar = null;
    target.containerSender = null;
    target.tvTitle = null;
    target.llHeader = null;
    target.llContent = null;
  }
}
