/*
 * Binds the base order-print views for a PrintOrderProcessK80View and also requires an
 * lnTableAndQuantity container in the layout. Its unbind throws IllegalStateException on every
 * call.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderProcessK80View_ViewBinding extends BasePrintOrder_ViewBinding {

  @UiThread
  public PrintOrderProcessK80View_ViewBinding(PrintOrderProcessK80View target, View source) {
    super(target, source);

    // The lookup still checks the layout: construction throws if lnTableAndQuantity is absent or
    // is not a LinearLayout.
    LinearLayout layout = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    // PrintOrderProcessK80View has no field to receive this view.
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
