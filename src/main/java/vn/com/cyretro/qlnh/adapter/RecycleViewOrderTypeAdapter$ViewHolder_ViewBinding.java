/*
 * Binds the order-type row holder's tvName TextView by its id when a row view is created, and
 * clears that reference again on unbind.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecycleViewOrderTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewOrderTypeAdapter.ViewHolder target;

  @UiThread
  public RecycleViewOrderTypeAdapter$ViewHolder_ViewBinding(RecycleViewOrderTypeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewOrderTypeAdapter.ViewHolder target = this.target;
    // Unbinding twice throws here, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
