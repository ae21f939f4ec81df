/*
 * Plays the same role as the K58 binding for the K80 cancelled-item print view, binding one more
 * view, lnTableAndQuantity, on top of the title row, item number and total-quantity views.
 * super(target, source) fills the BasePrintOrder fields before these five are looked up, and
 * unbind clears these five before super.unbind clears the rest.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintEachItemOrderCancelledK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintEachItemOrderCancelledK80View target;

  @UiThread
  public PrintEachItemOrderCancelledK80View_ViewBinding(PrintEachItemOrderCancelledK80View target,
      View source) {
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    // lnTableAndQuantity is required, so a K80 layout without that id fails at bind time.
    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    target.tvItemNumber = Utils.findRequiredViewAsType(source, R.id.tvItemNumber, "field 'tvItemNumber'", TextView.class);
    target.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(source, R.id.lnTotalItemOfSendTimes, "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
    target.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(source, R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintEachItemOrderCancelledK80View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.lnTableAndQuantity = null;
    target.tvItemNumber = null;
    target.lnTotalItemOfSendTimes = null;
    target.tvTotalItemInSendTimesQuantity = null;

    // super.unbind comes last because the base class's CallSuper unbind clears the shared fields
    // and its own target.
    super.unbind();
  }
}
