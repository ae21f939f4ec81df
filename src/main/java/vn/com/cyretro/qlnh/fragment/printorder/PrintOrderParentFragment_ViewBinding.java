/*
 * Butter Knife binding that assigns the parent print fragment's lnRoot from the inflated layout.
 * The lookup fails with an exception if the id is missing or is not a LinearLayout. unbind nulls
 * the field, and a second unbind call throws.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderParentFragment_ViewBinding implements Unbinder {
  private PrintOrderParentFragment target;

  @UiThread
  public PrintOrderParentFragment_ViewBinding(PrintOrderParentFragment target, View source) {
    this.target = target;

    target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintOrderParentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnRoot = null;
  }
}
