/*
 * Connects the @BindView fields of K80KitchenBillFragment to views in an inflated layout and
 * disconnects them again, following ButterKnife's Unbinder contract. The constructor fills all
 * nine fields from source. unbind sets them back to null, so the fragment keeps no view references
 * after its view is destroyed.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class K80KitchenBillFragment_ViewBinding implements Unbinder {
  private K80KitchenBillFragment target;

  @UiThread
  public K80KitchenBillFragment_ViewBinding(K80KitchenBillFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from source or the view is not of the given
    // class. The layout therefore needs all nine ids, with containerPrint as a ScrollView.
    target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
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
    K80KitchenBillFragment target = this.target;
    // A second unbind throws instead of passing silently. target is cleared before the fields, so
    // the next call detects the already-unbound state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerPrint = null;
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
