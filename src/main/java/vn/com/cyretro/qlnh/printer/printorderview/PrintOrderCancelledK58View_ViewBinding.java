/*
 * Binds six list-header views of a cancelled-order print layout onto a PrintOrderCancelledK58View,
 * on top of what the base binding attaches. The constructor runs the base lookups first, then its
 * own. unbind reverses that order, clearing its own fields before handing off to the base unbind.
 * Only the first unbind gets that far; any later call throws.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderCancelledK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderCancelledK58View target;

  @UiThread
  public PrintOrderCancelledK58View_ViewBinding(PrintOrderCancelledK58View target,
      View source) {
    // The base binding runs first, so a missing shared view fails before these lookups are tried.
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
    target.tvFoodIndex = Utils.findRequiredViewAsType(source, R.id.tvFoodIndex, "field 'tvFoodIndex'", TextView.class);
    // The dividers are found as plain View with no cast, so any view type in the layout satisfies
    // them, unlike the LinearLayout and TextView lookups.
    target.dividerFoodIndex = Utils.findRequiredView(source, R.id.dividerFoodIndex, "field 'dividerFoodIndex'");
    target.tvFoodIndexTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvFoodIndexTimeSendKitchen, "field 'tvFoodIndexTimeSendKitchen'", TextView.class);
    target.dividerFoodIndexTimeSendKitchen = Utils.findRequiredView(source, R.id.dividerFoodIndexTimeSendKitchen, "field 'dividerFoodIndexTimeSendKitchen'");
  }

  @Override
  public void unbind() {
    PrintOrderCancelledK58View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.lnTitleListViewTimesSendKitchen = null;
    target.tvFoodIndex = null;
    target.dividerFoodIndex = null;
    target.tvFoodIndexTimeSendKitchen = null;
    target.dividerFoodIndexTimeSendKitchen = null;

    // Called last, so the base clears its own bindings after this subclass's fields. The null
    // check above stops a repeated unbind before the base is reached.
    super.unbind();
  }
}
