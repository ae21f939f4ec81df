/*
 * Assigns the title, serve-times information, prepare-to-serve text and kitchen-send header list
 * of PrintOrderRemindK58View, after the base binding has run. unbind nulls these four fields and
 * then calls the base unbind. A second call throws because target is already null.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderRemindK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderRemindK58View target;

  @UiThread
  public PrintOrderRemindK58View_ViewBinding(PrintOrderRemindK58View target, View source) {
    super(target, source);
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvServeTimesInfo = Utils.findRequiredViewAsType(source, R.id.tvServeTimesInfo, "field 'tvServeTimesInfo'", TextView.class);
    target.tvPrepareToServe = Utils.findRequiredViewAsType(source, R.id.tvPrepareToServe, "field 'tvPrepareToServe'", TextView.class);
    // The field name differs from its id: the list header is found under
    // frag_layout_header_listview_times_send_kitchen.
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderRemindK58View target = this.target;
    // The target is cleared before the fields, so only the first unbind clears anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvServeTimesInfo = null;
    target.tvPrepareToServe = null;
    target.lnTitleListViewTimesSendKitchen = null;

    super.unbind();
  }
}
