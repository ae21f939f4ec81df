/*
 * Connects one income row to an IncomeInShiftAdapter.Holder by finding each of its six views by id
 * in the row and storing it in the holder, and unbind later clears them. The constructor has to
 * run on the UI thread before the holder reads any of those fields.
 */
package vn.com.cyretro.qlnh.mobile.controller.closeshift;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class IncomeInShiftAdapter$Holder_ViewBinding implements Unbinder {
  private IncomeInShiftAdapter.Holder holder;

  @UiThread
  public IncomeInShiftAdapter$Holder_ViewBinding(IncomeInShiftAdapter.Holder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws an exception that names the field if the id is missing from the row
    // layout or the view has another type, so a layout change fails here and not later.
    holder.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
    holder.tvRefDate = Utils.findRequiredViewAsType(source, R.id.tvRefDate, "field 'tvRefDate'", TextView.class);
    holder.tvRefAmount = Utils.findRequiredViewAsType(source, R.id.tvRefAmount, "field 'tvRefAmount'", TextView.class);
    holder.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    holder.imgEnterRight = Utils.findRequiredViewAsType(source, R.id.imgEnterRight, "field 'imgEnterRight'", ImageView.class);
    holder.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeInShiftAdapter.Holder holder = this.holder;
    // A second unbind is rejected because the holder reference was already cleared by the first.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.tvRefNo = null;
    holder.tvRefDate = null;
    holder.tvRefAmount = null;
    holder.tvCustomerName = null;
    holder.imgEnterRight = null;
    holder.rootView = null;
  }
}
