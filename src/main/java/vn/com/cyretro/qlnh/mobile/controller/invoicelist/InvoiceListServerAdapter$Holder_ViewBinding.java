/*
 * Looks up the six views of an InvoiceListServerAdapter.Holder inside a row view by resource id
 * and stores them in the holder's fields. Construction fails at once when a view is absent or has
 * another type. unbind reverses this by nulling every field, and it may be called only once per
 * binding.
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

public class InvoiceListServerAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null here marks the binding as already cleared.
   */
  private InvoiceListServerAdapter.Holder target;

  @UiThread
  public InvoiceListServerAdapter$Holder_ViewBinding(InvoiceListServerAdapter.Holder target,
      View source) {
    this.target = target;

    target.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
    target.tvRefDate = Utils.findRequiredViewAsType(source, R.id.tvRefDate, "field 'tvRefDate'", TextView.class);
    target.tvRefAmount = Utils.findRequiredViewAsType(source, R.id.tvRefAmount, "field 'tvRefAmount'", TextView.class);
    target.imgEnterRight = Utils.findRequiredViewAsType(source, R.id.imgEnterRight, "field 'imgEnterRight'", ImageView.class);
    target.ivIconStatus = Utils.findRequiredViewAsType(source, R.id.ivIconStatus, "field 'ivIconStatus'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceListServerAdapter.Holder target = this.target;
    // A second unbind call lands here and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRefNo = null;
    target.tvRefDate = null;
    target.tvRefAmount = null;
    target.imgEnterRight = null;
    target.ivIconStatus = null;
    target.rootView = null;
  }
}
