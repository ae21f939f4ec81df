/*
 * Connects an InvoiceNotReleaseFragment to its inflated layout. The constructor finds each
 * required view by id, stores it in the fragment's fields, and attaches click listeners that
 * forward to onClickHide, onClickRelease and onClickBack; unbind reverses all of it. The three
 * clicked views are also kept in this object's own fields, so unbind can detach their listeners
 * after the fragment fields are nulled. unbind may run only once, and only after the constructor
 * has finished.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class InvoiceNotReleaseFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding was already released.
   */
  private InvoiceNotReleaseFragment target;

  private View btnHideView;

  private View btnReleaseView;

  private View ivBackView;

  @UiThread
  public InvoiceNotReleaseFragment_ViewBinding(final InvoiceNotReleaseFragment target, View source) {
    this.target = target;

    View view;
    target.rvInvoiceNotRelease = Utils.findRequiredViewAsType(source, R.id.rvInvoiceNotRelease, "field 'rvInvoiceNotRelease'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    // The view is both stored as a Button field and given a listener, so it is fetched untyped
    // once and then cast; castView throws if the id resolves to a view that is not a Button.
    view = Utils.findRequiredView(source, R.id.btnHide, "field 'btnHide' and method 'onClickHide'");
    target.btnHide = Utils.castView(view, R.id.btnHide, "field 'btnHide'", Button.class);
    btnHideView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one has been
    // handled, so a fast double tap calls onClickHide once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHide();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRelease, "field 'btnRelease' and method 'onClickRelease'");
    target.btnRelease = Utils.castView(view, R.id.btnRelease, "field 'btnRelease'", Button.class);
    btnReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRelease();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", CheckBox.class);
    target.tvTotalInvoiceCount = Utils.findRequiredViewAsType(source, R.id.tvTotalInvoiceCount, "field 'tvTotalInvoiceCount'", TextView.class);
    target.tvTotalInvoice = Utils.findRequiredViewAsType(source, R.id.tvTotalInvoice, "field 'tvTotalInvoice'", TextView.class);
    target.llSelectAllContainer = Utils.findRequiredView(source, R.id.llSelectAllContainer, "field 'llSelectAllContainer'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // ivBack is used only for its click, so no fragment field receives it; the reference is kept
    // here just for unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    ivBackView = view;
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
    InvoiceNotReleaseFragment target = this.target;
    // target is cleared before the fields are reset, so a second unbind call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvInvoiceNotRelease = null;
    target.tvEmptyView = null;
    target.btnHide = null;
    target.btnRelease = null;
    target.tvTitle = null;
    target.cbSelectAll = null;
    target.tvTotalInvoiceCount = null;
    target.tvTotalInvoice = null;
    target.llSelectAllContainer = null;
    target.refreshLayout = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    btnHideView.setOnClickListener(null);
    btnHideView = null;
    btnReleaseView.setOnClickListener(null);
    btnReleaseView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
