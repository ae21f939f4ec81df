/*
 * Connects VoucherDetailDialog's views to the dialog. The constructor stores the voucher list and
 * the total text view on it, and routes clicks on both btnClose and btnCancel to closeDialog.
 * unbind clears those fields and listeners.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class VoucherDetailDialog_ViewBinding implements Unbinder {
  private VoucherDetailDialog target;

  private View viewBtnClose;

  private View viewBtnCancel;

  @UiThread
  public VoucherDetailDialog_ViewBinding(VoucherDetailDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerVoucherList = Utils.findRequiredViewAsType(source, R.id.recyclerVoucherList, "field 'recyclerVoucherList'", RecyclerView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    // Each button gets its own debouncing listener, so a rapid second tap is dropped instead of
    // calling closeDialog twice.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'closeDialog'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'closeDialog'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherDetailDialog target = this.target;
    // Calling unbind twice throws. The two buttons are kept in fields only so their listeners can
    // be removed here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerVoucherList = null;
    target.tvTotalAmount = null;

    // Removing the listeners drops the references they hold back to the dialog.
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
