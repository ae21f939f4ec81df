/*
 * Binds an InvoiceNotValidAdapter.Holder to its row view. The constructor looks up six required
 * views by id and assigns them to the holder's fields, and unbind sets those fields back to null.
 * A missing id or a view of the wrong type makes the lookup throw, so the row layout must contain
 * every listed view.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class InvoiceNotValidAdapter$Holder_ViewBinding implements Unbinder {
  private InvoiceNotValidAdapter.Holder holder;

  @UiThread
  public InvoiceNotValidAdapter$Holder_ViewBinding(InvoiceNotValidAdapter.Holder target,
      View source) {
    holder = target;

    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
    target.tvRefDate = Utils.findRequiredViewAsType(source, R.id.tvRefDate, "field 'tvRefDate'", TextView.class);
    target.tvRefAmount = Utils.findRequiredViewAsType(source, R.id.tvRefAmount, "field 'tvRefAmount'", TextView.class);
    target.imgEnterRight = Utils.findRequiredViewAsType(source, R.id.imgEnterRight, "field 'imgEnterRight'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceNotValidAdapter.Holder target = holder;
    // The holder reference is cleared first, so a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.tvStatus = null;
    target.tvRefNo = null;
    target.tvRefDate = null;
    target.tvRefAmount = null;
    target.imgEnterRight = null;
    target.rootView = null;
  }
}
