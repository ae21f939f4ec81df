/*
 * Looks up the tvTimeNumber text view in a pin item and assigns it to the holder's field. unbind
 * clears that field and the stored holder, and a second unbind throws because target is already
 * null.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SetTimeSendKitchenDialog$RecycleViewPinAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SetTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder target;

  @UiThread
  public SetTimeSendKitchenDialog$RecycleViewPinAdapter$ViewHolder_ViewBinding(
      SetTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws when the id is missing or the view has another type.
    target.tvTimeNumber = Utils.findRequiredViewAsType(source, R.id.tvTimeNumber, "field 'tvTimeNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimeNumber = null;
  }
}
