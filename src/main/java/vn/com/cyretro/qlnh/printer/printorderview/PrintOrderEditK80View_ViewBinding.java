/*
 * Adds one binding to the base order-print bindings: the lnTableAndQuantity container of a
 * PrintOrderEditK80View. The constructor binds the base views first. unbind clears this field,
 * marks the binding cleared, then delegates to the base unbind.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderEditK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderEditK80View target;

  @UiThread
  public PrintOrderEditK80View_ViewBinding(PrintOrderEditK80View target, View source) {
    super(target, source);

    this.target = target;

    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderEditK80View target = this.target;
    // A second unbind throws here instead of reaching the base class again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTableAndQuantity = null;

    super.unbind();
  }
}
