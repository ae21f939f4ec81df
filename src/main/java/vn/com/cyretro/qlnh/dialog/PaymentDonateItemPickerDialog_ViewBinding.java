/*
 * Finds the recyclerItem list of PaymentDonateItemPickerDialog in the dialog's view and stores it
 * on the dialog. unbind clears it and throws if it is called a second time.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentDonateItemPickerDialog_ViewBinding implements Unbinder {
  private PaymentDonateItemPickerDialog target;

  @UiThread
  public PaymentDonateItemPickerDialog_ViewBinding(PaymentDonateItemPickerDialog target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the layout lacks the view or the
    // view is not a RecyclerView.
    target.recyclerItem = Utils.findRequiredViewAsType(source, R.id.recyclerItem, "field 'recyclerItem'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentDonateItemPickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerItem = null;
  }
}
