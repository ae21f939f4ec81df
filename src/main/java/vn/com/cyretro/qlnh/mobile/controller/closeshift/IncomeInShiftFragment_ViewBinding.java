/*
 * Binds IncomeInShiftFragment to its layout by finding the title, the list and the two total views
 * by id and storing them in the fragment's fields, and routes taps on the back icon to
 * onClickBack. unbind clears those fields and removes the listener. A missing view or a view of
 * the wrong type makes the constructor throw, and a second unbind throws as well.
 */
package vn.com.cyretro.qlnh.mobile.controller.closeshift;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class IncomeInShiftFragment_ViewBinding implements Unbinder {
  private IncomeInShiftFragment target;

  private View backView;

  @UiThread
  public IncomeInShiftFragment_ViewBinding(final IncomeInShiftFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rcvSAInvoice = Utils.findRequiredViewAsType(source, R.id.rcvSAInvoice, "field 'rcvSAInvoice'", RecyclerView.class);
    target.tvTotalQuantitySAInvoice = Utils.findRequiredViewAsType(source, R.id.tvTotalQuantitySAInvoice, "field 'tvTotalQuantitySAInvoice'", TextView.class);
    target.tvTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalSAInvoiceAmount, "field 'tvTotalSAInvoiceAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    backView = view;
    // The debouncing listener ignores taps that come before the current one has been handled, so a
    // quick double tap calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeInShiftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rcvSAInvoice = null;
    target.tvTotalQuantitySAInvoice = null;
    target.tvTotalSAInvoiceAmount = null;

    // backView is kept only so the listener can be removed here.
    backView.setOnClickListener(null);
    backView = null;
  }
}
