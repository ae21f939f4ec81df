/*
 * Fills a FilterOptionAdapter row holder's root layout and option name text from its item view,
 * and clears both again in unbind. unbind may run only once.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class FilterOptionAdapter$Holder_ViewBinding implements Unbinder {
  private FilterOptionAdapter.Holder holder;

  @UiThread
  public FilterOptionAdapter$Holder_ViewBinding(FilterOptionAdapter.Holder holder, View view) {
    this.holder = holder;

    // Throws if either id is missing from the row layout or has the wrong view type.
    holder.rootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", LinearLayout.class);
    holder.tvFilterOptionName = Utils.findRequiredViewAsType(view, R.id.tvFilterOptionName, "field 'tvFilterOptionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterOptionAdapter.Holder holder = this.holder;
    // A second call finds the holder already null and throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.rootView = null;
    holder.tvFilterOptionName = null;
  }
}
