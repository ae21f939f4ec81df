/*
 * Connects an InvoiceNotValidFragment to its inflated layout. The constructor looks up six
 * required views by id into the fragment's fields and routes clicks on ivBack to onClickBack;
 * unbind clears those fields and the listener. The back view is kept only in this object, since
 * the fragment has no field for it, so unbind can still detach its listener. unbind may run only
 * once; a second call throws.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class InvoiceNotValidFragment_ViewBinding implements Unbinder {
  private InvoiceNotValidFragment target;

  private View ivBackView;

  @UiThread
  public InvoiceNotValidFragment_ViewBinding(final InvoiceNotValidFragment target, View source) {
    this.target = target;

    View view;
    target.rvInvoiceNotValid = Utils.findRequiredViewAsType(source, R.id.rvInvoiceNotValid, "field 'rvInvoiceNotValid'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lnCountInvoice = Utils.findRequiredViewAsType(source, R.id.lnCountInvoice, "field 'lnCountInvoice'", LinearLayout.class);
    target.tvTotalInvoiceCount = Utils.findRequiredViewAsType(source, R.id.tvTotalInvoiceCount, "field 'tvTotalInvoiceCount'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    ivBackView = view;
    // The debouncing listener drops repeat taps that arrive before the first has been handled, so
    // a quick double tap pops the back stack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceNotValidFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above rejects a second unbind.
    this.target = null;

    target.rvInvoiceNotValid = null;
    target.tvEmptyView = null;
    target.tvTitle = null;
    target.lnCountInvoice = null;
    target.tvTotalInvoiceCount = null;
    target.refreshLayout = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
