/*
 * Extends the base print-order binding with the extra views of the cancelled-item K58 print view:
 * the list title row, item number, and the total-quantity row. The base constructor binds the
 * shared fields first, and the base unbind runs last, after this class clears its own four fields.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintEachItemOrderCancelledK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  /**
   * This private target shadows the base one, so each level tracks its own cleared state.
   */
  private PrintEachItemOrderCancelledK58View target;

  @UiThread
  public PrintEachItemOrderCancelledK58View_ViewBinding(PrintEachItemOrderCancelledK58View target,
      View source) {
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.tvItemNumber = Utils.findRequiredViewAsType(source, R.id.tvItemNumber, "field 'tvItemNumber'", TextView.class);
    target.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(source, R.id.lnTotalItemOfSendTimes, "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
    target.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(source, R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintEachItemOrderCancelledK58View target = this.target;
    // The subclass check fires first, so a repeated unbind fails here before reaching the base
    // class.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.tvItemNumber = null;
    target.lnTotalItemOfSendTimes = null;
    target.tvTotalItemInSendTimesQuantity = null;

    super.unbind();
  }
}
