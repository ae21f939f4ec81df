/*
 * Binds the two LinearLayout fields of PrintShiftHandOverDialog to their views by id when it is
 * built, and unbind sets them back to null.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintShiftHandOverDialog_ViewBinding implements Unbinder {
  private PrintShiftHandOverDialog target;

  @UiThread
  public PrintShiftHandOverDialog_ViewBinding(PrintShiftHandOverDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view found is not a LinearLayout.
    target.lnContainerK58 = Utils.findRequiredViewAsType(source, R.id.lnContainerK58, "field 'lnContainerK58'", LinearLayout.class);
    target.lnContainerK80 = Utils.findRequiredViewAsType(source, R.id.lnContainerK80, "field 'lnContainerK80'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintShiftHandOverDialog target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContainerK58 = null;
    target.lnContainerK80 = null;
  }
}
