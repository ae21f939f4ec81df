/*
 * Binds one row of PaymentDonateItemPickerDialog.ItemViewHolder with ButterKnife's Utils. tvName,
 * tvQuantity and chkSelector are found in the row view and stored on the holder, a tap on the
 * quantity runs setQuantity, and a tap on the row root runs clickRoot. unbind reverses all of it
 * and may run only once.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentDonateItemPickerDialog$ItemViewHolder_ViewBinding implements Unbinder {
  private PaymentDonateItemPickerDialog.ItemViewHolder target;

  /**
   * Kept only so unbind can detach the listener set on it; rootView serves the same purpose for
   * the row root.
   */
  private View tvQuantityView;

  private View rootView;

  @UiThread
  public PaymentDonateItemPickerDialog$ItemViewHolder_ViewBinding(
      final PaymentDonateItemPickerDialog.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'setQuantity'");
    target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    tvQuantityView = view;
    // DebouncingOnClickListener drops a tap that comes right after another, so a quick double tap
    // calls setQuantity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setQuantity();
      }
    });
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'clickRoot'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentDonateItemPickerDialog.ItemViewHolder target = this.target;
    // A second call throws instead of doing nothing, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvQuantity = null;
    target.chkSelector = null;

    tvQuantityView.setOnClickListener(null);
    tvQuantityView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
