/*
 * Binds eight views of a process-order print layout onto a PrintOrderProcessK58View after the base
 * bindings. These are the same list headers, food index labels and dividers as the cancelled-order
 * bindings, plus an order-number container and its text view. unbind nulls the eight fields, then
 * calls the base unbind. Only the first call gets that far; later calls throw.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderProcessK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderProcessK58View target;

  @UiThread
  public PrintOrderProcessK58View_ViewBinding(PrintOrderProcessK58View target, View source) {
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
    target.tvFoodIndex = Utils.findRequiredViewAsType(source, R.id.tvFoodIndex, "field 'tvFoodIndex'", TextView.class);
    // Divider views are found without a cast, so any View type with this id satisfies the lookup.
    target.dividerFoodIndex = Utils.findRequiredView(source, R.id.dividerFoodIndex, "field 'dividerFoodIndex'");
    target.tvFoodIndexTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvFoodIndexTimeSendKitchen, "field 'tvFoodIndexTimeSendKitchen'", TextView.class);
    target.dividerFoodIndexTimeSendKitchen = Utils.findRequiredView(source, R.id.dividerFoodIndexTimeSendKitchen, "field 'dividerFoodIndexTimeSendKitchen'");
    // Both parts of the order-number pair must exist in the layout, or construction throws with
    // the quoted field name.
    target.llOrderNoCenter = Utils.findRequiredViewAsType(source, R.id.llOrderNoCenter, "field 'llOrderNoCenter'", LinearLayout.class);
    target.tvOrderNoCenter = Utils.findRequiredViewAsType(source, R.id.tvOrderNoCenter, "field 'tvOrderNoCenter'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintOrderProcessK58View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.lnTitleListViewTimesSendKitchen = null;
    target.tvFoodIndex = null;
    target.dividerFoodIndex = null;
    target.tvFoodIndexTimeSendKitchen = null;
    target.dividerFoodIndexTimeSendKitchen = null;
    target.llOrderNoCenter = null;
    target.tvOrderNoCenter = null;

    // The base clean-up runs after this class's own fields are nulled, mirroring the constructor,
    // which bound the base views first.
    super.unbind();
  }
}
