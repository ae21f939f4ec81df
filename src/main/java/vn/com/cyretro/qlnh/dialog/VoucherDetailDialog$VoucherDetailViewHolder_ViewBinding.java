/*
 * Connects one voucher row's views to its VoucherDetailDialog.VoucherDetailViewHolder. The
 * constructor finds the three text views and the remove button in the row view, stores them on the
 * holder, and routes remove clicks to removeVoucher; unbind releases them again. The holder's
 * tvName, tvQuantity, tvPrice and removeVoucher must stay visible to this class for this to
 * compile.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class VoucherDetailDialog$VoucherDetailViewHolder_ViewBinding implements Unbinder {
  private VoucherDetailDialog.VoucherDetailViewHolder target;

  /**
   * Kept only so unbind can detach the click listener set on it.
   */
  private View viewImgBtnRemove;

  @UiThread
  public VoucherDetailDialog$VoucherDetailViewHolder_ViewBinding(
      final VoucherDetailDialog.VoucherDetailViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    // A row layout without imgBtnRemove fails here, with an error naming removeVoucher, rather
    // than later on a click.
    view = Utils.findRequiredView(source, R.id.imgBtnRemove, "method 'removeVoucher'");
    viewImgBtnRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeVoucher();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherDetailDialog.VoucherDetailViewHolder target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvQuantity = null;
    target.tvPrice = null;

    viewImgBtnRemove.setOnClickListener(null);
    viewImgBtnRemove = null;
  }
}
