/*
 * Binds and clears the lnPrint LinearLayout of a NewPrintOrderDialog. The constructor finds
 * R.id.lnPrint in the source view and assigns it to the target, and unbind sets it back to null,
 * throwing IllegalStateException if called twice.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class NewPrintOrderDialog_ViewBinding implements Unbinder {
  private NewPrintOrderDialog target;

  @UiThread
  public NewPrintOrderDialog_ViewBinding(NewPrintOrderDialog target, View source) {
    this.target = target;

    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPrintOrderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnPrint = null;
  }
}
