/*
 * Looks up a required rbCheck RadioButton in a row view of the other-customer list by its id, but
 * never assigns it to the holder. The constructor then throws, and unbind throws
 * IllegalStateException on every call.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecycleViewOtherCustomerAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public RecycleViewOtherCustomerAdapter$ViewHolder_ViewBinding(
      RecycleViewOtherCustomerAdapter$ViewHolder target, View source) {
    RadioButton rbCheck = Utils.findRequiredViewAsType(source, R.id.rbCheck, "field 'rbCheck'", RadioButton.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
