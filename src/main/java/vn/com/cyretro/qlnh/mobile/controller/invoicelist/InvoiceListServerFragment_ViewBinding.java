/*
 * Binds the invoice list screen's views into the fragment's fields and wires five tappable views
 * to fragment handler methods, using ButterKnife lookups that fail fast when a required view id is
 * absent from the inflated layout. The constructor does all lookups and listener setup in one
 * pass; unbind undoes it by nulling the fragment's fields and detaching each listener. The
 * fragment reference held here doubles as the bound/unbound flag, so unbind may run only once
 * after construction.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.view.View;
import android.widget.ImageView;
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
import vn.com.cyretro.qlnh.view.EditTextInput;

public class InvoiceListServerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses it to reject a second call.
   */
  private InvoiceListServerFragment target;

  /**
   * Views that received click listeners are kept here only so unbind can detach those listeners
   * later.
   */
  private View ivFilterView;

  private View clearSearchView;

  private View invoiceNotValidView;

  private View invoiceNotReleaseView;

  private View backView;

  @UiThread
  public InvoiceListServerFragment_ViewBinding(InvoiceListServerFragment target, View source) {
    this.target = target;

    View view;
    target.rcvSAInvoice = Utils.findRequiredViewAsType(source, R.id.rcvSAInvoice, "field 'rcvSAInvoice'", RecyclerView.class);
    target.tvTotalQuantitySAInvoice = Utils.findRequiredViewAsType(source, R.id.tvTotalQuantitySAInvoice, "field 'tvTotalQuantitySAInvoice'", TextView.class);
    target.layoutTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.layoutTotalSAInvoiceAmount, "field 'layoutTotalSAInvoiceAmount'", LinearLayout.class);
    target.tvTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalSAInvoiceAmount, "field 'tvTotalSAInvoiceAmount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvResultErrorOrEmpty = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvResultErrorOrEmpty'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.lnTotal = Utils.findRequiredViewAsType(source, R.id.lnTotal, "field 'lnTotal'", LinearLayout.class);
    target.lnSearchToolbar = Utils.findRequiredViewAsType(source, R.id.lnSearchToolbar, "field 'lnSearchToolbar'", LinearLayout.class);
    target.etSearchToolbar = Utils.findRequiredViewAsType(source, R.id.etSearchToolbar, "field 'etSearchToolbar'", EditTextInput.class);
    target.lnInvoiceList = Utils.findRequiredViewAsType(source, R.id.lnInvoiceList, "field 'lnInvoiceList'", LinearLayout.class);
    // The same view is both stored in the fragment field and given the click handler, so it is
    // looked up once and then cast to its field type.
    view = Utils.findRequiredView(source, R.id.ivFilter, "field 'ivFilter' and method 'onClickIVFilter'");
    target.ivFilter = Utils.castView(view, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    ivFilterView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIVFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClearSearch, "field 'ivClearSearch' and method 'onClearSearch'");
    target.ivClearSearch = Utils.castView(view, R.id.ivClearSearch, "field 'ivClearSearch'", ImageView.class);
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearch();
      }
    });
    target.lnStatusInvoice = Utils.findRequiredViewAsType(source, R.id.lnStatusInvoice, "field 'lnStatusInvoice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lnInvoiceNotValid, "field 'lnInvoiceNotValid' and method 'onClickInvoiceNotValid'");
    target.lnInvoiceNotValid = Utils.castView(view, R.id.lnInvoiceNotValid, "field 'lnInvoiceNotValid'", LinearLayout.class);
    invoiceNotValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInvoiceNotValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnInvoiceNotRelease, "field 'lnInvoiceNotRelease' and method 'onClickReleaseInvoice'");
    target.lnInvoiceNotRelease = Utils.castView(view, R.id.lnInvoiceNotRelease, "field 'lnInvoiceNotRelease'", LinearLayout.class);
    invoiceNotReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReleaseInvoice();
      }
    });
    target.tvReceivedCount = Utils.findRequiredViewAsType(source, R.id.tvReceivedCount, "field 'tvReceivedCount'", TextView.class);
    target.tvFailedCount = Utils.findRequiredViewAsType(source, R.id.tvFailedCount, "field 'tvFailedCount'", TextView.class);
    // The back button gets only a click handler; no fragment field receives it, so it is kept just
    // in backView.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  /**
   * Subclasses overriding this must call super so these fields and listeners are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    InvoiceListServerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field cleanup so any later call hits the exception above instead of
    // running twice.
    this.target = null;

    target.rcvSAInvoice = null;
    target.tvTotalQuantitySAInvoice = null;
    target.layoutTotalSAInvoiceAmount = null;
    target.tvTotalSAInvoiceAmount = null;
    target.tvTitle = null;
    target.tvResultErrorOrEmpty = null;
    target.refreshLayout = null;
    target.lnTotal = null;
    target.lnSearchToolbar = null;
    target.etSearchToolbar = null;
    target.lnInvoiceList = null;
    target.ivFilter = null;
    target.ivClearSearch = null;
    target.lnStatusInvoice = null;
    target.lnInvoiceNotValid = null;
    target.lnInvoiceNotRelease = null;
    target.tvReceivedCount = null;
    target.tvFailedCount = null;

    // Detaching matters because each anonymous listener captures the fragment; a view that
    // outlives this binding would otherwise keep the fragment reachable.
    ivFilterView.setOnClickListener(null);
    ivFilterView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    invoiceNotValidView.setOnClickListener(null);
    invoiceNotValidView = null;
    invoiceNotReleaseView.setOnClickListener(null);
    invoiceNotReleaseView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
