/*
 * Binds the PrintCashPaymentFragment container to the LinearLayout with id lnContainer in the
 * fragment's root view, and clears that field again on unbind.
 */
package vn.com.cyretro.qlnh.printer.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintCashPaymentFragment_ViewBinding implements Unbinder {
  private PrintCashPaymentFragment target;

  @UiThread
  public PrintCashPaymentFragment_ViewBinding(PrintCashPaymentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a LinearLayout, so the
    // inflated layout must contain lnContainer.
    target.lnContainer = Utils.findRequiredViewAsType(source, R.id.lnContainer, "field 'lnContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintCashPaymentFragment target = this.target;
    // Nulling target makes each binding single-use: a second unbind throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContainer = null;
  }
}
