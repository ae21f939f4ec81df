/*
 * Binds the K58 per-item order view's fields to views found in a given root view, and clears them
 * again on unbind. The constructor lets the base binding fill the inherited fields first, then
 * looks up this class's views by ID; unbind reverses that, clearing this class's fields before the
 * base ones.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintEachItemOrderProcessK58View_ViewBinding extends BasePrintOrder_ViewBinding {
    /**
     * Kept so unbind can reach the view; null once unbind has run.
     */
    private PrintEachItemOrderProcessK58View target6;

    @UiThread
    public PrintEachItemOrderProcessK58View_ViewBinding(PrintEachItemOrderProcessK58View target6, View view) {
        super(target6, view);
        this.target6 = target6;
        // Each lookup throws if the ID is missing from the view or the view found is not of the
        // given class; the quoted field text names the field in that error.
        target6.lnTitleListView = Utils.findRequiredViewAsType(view, R.id.frag_layout_title_listview,
                "field 'lnTitleListView'", LinearLayout.class);
        target6.tvItemNumber = Utils.findRequiredViewAsType(view, R.id.tvItemNumber,
                "field 'tvItemNumber'", TextView.class);
        target6.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(view, R.id.lnTotalItemOfSendTimes,
                "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
        target6.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(view,
                R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
    }

    @Override
    public void unbind() {
        PrintEachItemOrderProcessK58View target6 = this.target6;
        if (target6 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so a second unbind call reaches the throw above.
            this.target6 = null;
            target6.lnTitleListView = null;
            target6.tvItemNumber = null;
            target6.lnTotalItemOfSendTimes = null;
            target6.tvTotalItemInSendTimesQuantity = null;
            super.unbind();
        }
    }
}
