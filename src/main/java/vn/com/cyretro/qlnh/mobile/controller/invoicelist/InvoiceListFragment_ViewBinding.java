/*
 * Finds each view field of InvoiceListFragment in the given source view and assigns it. It then
 * attaches click handlers that call the fragment's onClearText, onClickBack and
 * onSearchInvoiceOnline. The required lookups throw when a view is missing or of another type,
 * while the back and search handlers are attached only when their views are found. unbind reverses
 * everything: the fields are set to null, the listeners are removed and the held views are
 * dropped.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

/**
 * Binds the views and click handlers of InvoiceListFragment; calling unbind releases all of them,
 * and a second call throws.
 */
public class InvoiceListFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is what makes a second unbind throw.
   */
  private InvoiceListFragment target;

  /**
   * The clear icon is kept here so unbind can remove its listener. The fragment also gets it as
   * ivClear.
   */
  private View ivClearView;

  /**
   * Kept for unbind, and stays null when the layout has no such view.
   */
  private View view2131297783_0;

  private View view2131297556_1;

  @UiThread
  public InvoiceListFragment_ViewBinding(InvoiceListFragment target, View source) {
    this.target = target;

    View view;
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'edtSearch'", EditTextInput.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    target.layoutTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.layoutTotalSAInvoiceAmount, "field 'layoutTotalSAInvoiceAmount'", LinearLayout.class);
    target.lnHeader = Utils.findRequiredViewAsType(source, R.id.lnHeader, "field 'lnHeader'", LinearLayout.class);
    target.lnSearch = Utils.findRequiredViewAsType(source, R.id.viewSearch, "field 'lnSearch'", LinearLayout.class);
    target.lnTotal = Utils.findRequiredViewAsType(source, R.id.lnTotal, "field 'lnTotal'", LinearLayout.class);
    target.rcvSAInvoice = Utils.findRequiredViewAsType(source, R.id.rcvSAInvoice, "field 'rcvSAInvoice'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.spnType = Utils.findRequiredViewAsType(source, R.id.spnType, "field 'spnType'", Spinner.class);
    target.tvResultErrorOrEmpty = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvResultErrorOrEmpty'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTotalQuantitySAInvoice = Utils.findRequiredViewAsType(source, R.id.tvTotalQuantitySAInvoice, "field 'tvTotalQuantitySAInvoice'", TextView.class);
    target.tvTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalSAInvoiceAmount, "field 'tvTotalSAInvoiceAmount'", TextView.class);
    // Required because both a field and a click method depend on this view.
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClearText'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    // The debouncing listener ignores a tap that arrives before the previous click has been let
    // through, so a fast double tap clears once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearText();
      }
    });
    // The back id is kept as written on its annotation (the layout has no view with it); the
    // search id on onSearchInvoiceOnline is the search icon, imgSearch.
    view = source.findViewById(2131297783);
    // Stored even when null so unbind can test it before removing the listener.
    view2131297783_0 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBack();
        }
      });
    }
    // imgSearch was bound as a field above. This second lookup only wires its click to the online
    // search.
    view = source.findViewById(R.id.imgSearch);
    view2131297556_1 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSearchInvoiceOnline();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceListFragment target = this.target;
    // Because target is cleared first, a second call throws here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSearch = null;
    target.imgSearch = null;
    target.ivClear = null;
    target.layoutTotalSAInvoiceAmount = null;
    target.lnHeader = null;
    target.lnSearch = null;
    target.lnTotal = null;
    target.rcvSAInvoice = null;
    target.refreshLayout = null;
    target.spnType = null;
    target.tvResultErrorOrEmpty = null;
    target.tvTitle = null;
    target.tvTotalQuantitySAInvoice = null;
    target.tvTotalSAInvoiceAmount = null;

    // No null check is needed: the constructor's required lookup either set this view or threw.
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    if (view2131297783_0 != null) {
      view2131297783_0.setOnClickListener(null);
    }
    view2131297783_0 = null;
    if (view2131297556_1 != null) {
      view2131297556_1.setOnClickListener(null);
    }
    view2131297556_1 = null;
  }
}
