/*
 * Assigns the three views declared by PrintOrderRecipesItemsK80View, after the base binding has
 * filled the inherited header and content views. unbind clears these three fields first and then
 * calls the base unbind. Once target has been set to null, a second unbind throws.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderRecipesItemsK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderRecipesItemsK80View target;

  @UiThread
  public PrintOrderRecipesItemsK80View_ViewBinding(PrintOrderRecipesItemsK80View target,
      View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required, so the inflated layout must contain all three ids with the matching
    // view types.
    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.tvPrintRecipesItemsCount = Utils.findRequiredViewAsType(source, R.id.tvPrintRecipesItemsCount, "field 'tvPrintRecipesItemsCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintOrderRecipesItemsK80View target = this.target;
    // Nulling target here means a repeated unbind reaches this check and throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTableAndQuantity = null;
    target.lnTitleListView = null;
    target.tvPrintRecipesItemsCount = null;

    super.unbind();
  }
}
