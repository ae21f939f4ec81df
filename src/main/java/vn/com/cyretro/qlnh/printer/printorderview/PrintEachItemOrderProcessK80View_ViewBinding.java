/*
 * Binds the K80 per-item order view's fields to views in a given root view and clears them on
 * unbind. Compared with the K58 binding it also binds the table-and-quantity row. The steps are
 * otherwise the same: base fields through super first, then this class's views by ID, and on
 * unbind this class's fields before super.unbind().
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintEachItemOrderProcessK80View_ViewBinding extends BasePrintOrder_ViewBinding {
    /**
     * Kept for unbind; it is null afterwards, which makes any later unbind call throw.
     */
    private PrintEachItemOrderProcessK80View target7;

    @UiThread
    public PrintEachItemOrderProcessK80View_ViewBinding(PrintEachItemOrderProcessK80View target7, View view) {
        super(target7, view);
        this.target7 = target7;
        // A missing ID, or a view of another class, makes the lookup throw, with the quoted field
        // text naming the field.
        target7.lnTitleListView = Utils.findRequiredViewAsType(view, R.id.frag_layout_title_listview,
                "field 'lnTitleListView'", LinearLayout.class);
        target7.lnTableAndQuantity = Utils.findRequiredViewAsType(view, R.id.lnTableAndQuantity,
                "field 'lnTableAndQuantity'", LinearLayout.class);
        target7.tvItemNumber = Utils.findRequiredViewAsType(view, R.id.tvItemNumber, "field 'tvItemNumber'",
                TextView.class);
        target7.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(view, R.id.lnTotalItemOfSendTimes,
                "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
        target7.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(view,
                R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
    }

    @Override
    public void unbind() {
        PrintEachItemOrderProcessK80View target7 = this.target7;
        if (target7 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulled before the fields, so the binding counts as cleared even for a repeat call.
            this.target7 = null;
            target7.lnTitleListView = null;
            target7.lnTableAndQuantity = null;
            target7.tvItemNumber = null;
            target7.lnTotalItemOfSendTimes = null;
            target7.tvTotalItemInSendTimesQuantity = null;
            // Base fields are cleared last, after this class's own.
            super.unbind();
        }
    }
}
