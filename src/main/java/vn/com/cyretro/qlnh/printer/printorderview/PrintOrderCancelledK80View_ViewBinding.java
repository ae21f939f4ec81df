/*
 * Binds six list-header views of a cancelled-order print layout onto a PrintOrderCancelledK80View,
 * after the base bindings are in place. unbind clears these six fields and marks this binding
 * cleared, then delegates to the base unbind. Construction therefore runs base first, own second,
 * and clean-up runs in the opposite order. A repeated unbind throws before anything is touched.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderCancelledK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderCancelledK80View target;

  @UiThread
  public PrintOrderCancelledK80View_ViewBinding(PrintOrderCancelledK80View target,
      View source) {
    // Base views are looked up first; a missing one throws before this class's lookups run.
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
    target.tvFoodIndex = Utils.findRequiredViewAsType(source, R.id.tvFoodIndex, "field 'tvFoodIndex'", TextView.class);
    // Divider lookups skip the type cast, so they only require that a view with the id exists.
    target.dividerFoodIndex = Utils.findRequiredView(source, R.id.dividerFoodIndex, "field 'dividerFoodIndex'");
    target.tvFoodIndexTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvFoodIndexTimeSendKitchen, "field 'tvFoodIndexTimeSendKitchen'", TextView.class);
    target.dividerFoodIndexTimeSendKitchen = Utils.findRequiredView(source, R.id.dividerFoodIndexTimeSendKitchen, "field 'dividerFoodIndexTimeSendKitchen'");
  }

  @Override
  public void unbind() {
    PrintOrderCancelledK80View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.lnTitleListViewTimesSendKitchen = null;
    target.tvFoodIndex = null;
    target.dividerFoodIndex = null;
    target.tvFoodIndexTimeSendKitchen = null;
    target.dividerFoodIndexTimeSendKitchen = null;

    // The base clean-up comes after this class's fields are nulled, mirroring the constructor,
    // which bound the base views first.
    super.unbind();
  }
}
