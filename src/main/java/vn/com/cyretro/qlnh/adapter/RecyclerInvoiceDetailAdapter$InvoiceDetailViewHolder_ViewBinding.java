/*
 * Butter Knife binding class for the invoice detail view holder. Its constructor looks up the
 * required view with id root in the source view. Its unbind throws IllegalStateException saying
 * the bindings are already cleared.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder_ViewBinding(RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder target, View source) {
    Utils.findRequiredView(source, R.id.root, "field 'root'");
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
